package callback;

/**
 * Answer of a network request parsed into T.
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(Exception e);
}
