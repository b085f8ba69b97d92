package com.login.model;

/**
 * Login options of the app; the default syncs the fast-result user id on login.
 */
public class LoginProperty implements Cloneable {
    private boolean fastResultUserIdSync = true;

    public boolean isFastResultUserIdSync() {
        return fastResultUserIdSync;
    }

    public LoginProperty getClone() {
        try {
            return (LoginProperty) clone();
        } catch (CloneNotSupportedException e) {
            return new LoginProperty();
        }
    }
}
