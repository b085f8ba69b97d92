package gk.mokerlib.paid.listeners;

import android.content.Context;

/**
 * How the paid module asks the app to sign the user in or show the profile.
 */
public interface MCQPaidLoginCallback {
    void openLoginWindow(Context context, LoginSuccessful loginSuccessful);

    void openProfileWindow(Context context, boolean isFollowMode);

    interface LoginSuccessful {
        void onLoginSuccessful();
    }
}
