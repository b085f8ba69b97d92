package com.notification;

/**
 * Types of the app's own (in-house) notifications.
 */
public class ConfigNotificationUtil {

    /** An in-house notification as the server sends it. */
    public static class NotificationData {

        private String mobile_extra_paramas;

        public String getMobile_extra_paramas() {
            return mobile_extra_paramas;
        }
    }
}
