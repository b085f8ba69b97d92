/*
 * Delivers the ID token on the anonymous sign-in path: on success it caches the token in
 * LoginManager and passes it to the callback, and on failure the callback gets false and an empty
 * string.
 */
package app.login.session;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

class TokenFetchListener implements OnCompleteListener<GetTokenResult> {
    final LoginManager.AuthCallback callback;
    final LoginManager manager;

    TokenFetchListener(LoginManager manager, LoginManager.AuthCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        // A null callback is allowed, and the token is still cached.
        if (task.isSuccessful()) {
            manager.setIdToken(task.getResult());
            if (callback != null) {
                callback.onComplete(true, task.getResult().getToken());
            }
        } else {
            if (callback != null) {
                callback.onComplete(false, "");
            }
        }
    }
}
