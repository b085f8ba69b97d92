package com.landelio.listeners;

import android.content.Context;

/**
 * Opens the host app's login screen for the quiz screens.
 */
public interface MCQLoginCallback {
    void openLoginWindow(Context context, LoginSuccessful callback);

    interface LoginSuccessful {
        void onLoginSuccessful(boolean isSuccessful);
    }
}
