package com.login.model;

/**
 * The login server's settings: OTP resend wait (seconds), profile metadata and feature limits.
 */
public class LoginRequestStatus {
    private long sms_resend_time;
    private LIBLoginProfileMetadata profile_metadata;
    private LIBLoginFeatureMetadata feature_metadata;

    public long getSmsResendTime() {
        return sms_resend_time;
    }

    public LIBLoginProfileMetadata getProfileMetadata() {
        return profile_metadata;
    }

    public LIBLoginFeatureMetadata getFeatureMetadata() {
        return feature_metadata;
    }
}
