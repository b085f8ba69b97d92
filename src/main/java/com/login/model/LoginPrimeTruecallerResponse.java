package com.login.model;

/**
 * Answer of an OTP verification: the verified user, or the error message.
 */
public class LoginPrimeTruecallerResponse {
    private boolean status;
    private LibLoginModelLoginUser userContainer;
    private String response;

    public boolean isStatus() {
        return status;
    }

    public LibLoginModelLoginUser getUserContainer() {
        return userContainer;
    }

    public String getResponse() {
        return response;
    }
}
