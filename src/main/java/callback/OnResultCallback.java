package callback;

import com.helper.callback.NetworkListener;

/**
 * Answer of a task or request: a result, a failure, or a retry handle when the network failed.
 * The one callback that the tasks, the repository and the screens share.
 */
public interface OnResultCallback<T> {
    void onSuccess(T result);

    default void onFailure(Exception e) {
    }

    default void onRetry(NetworkListener.Retry retry) {
    }
}
