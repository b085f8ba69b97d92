/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Written for
 * this build from the app's own calls: every load answers "no fill" through the callbacks the
 * SDK uses, on the main thread, so each ad path of the app runs its no-ad branch. No ad is shown.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
