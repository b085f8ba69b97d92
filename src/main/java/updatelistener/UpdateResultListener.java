package updatelistener;

import review.UpdateResult;

/**
 * Told how an in-app update ended, or why the check failed.
 */
public interface UpdateResultListener {
    void onComplete(String type, UpdateResult result);

    void onError(String error);
}
