package com.login.util;

/**
 * Told how a login flow ended.
 */
public interface OnLoginCallback {
    void onLoginSuccess();

    void onLoginFailure(Exception e);

    default void onLoginSkipped() {
    }

    /**
     * Supplies the app's own login screen in place of the default one.
     */
    interface Custom {
        Class<?> getAppLoginActivity();
    }
}
