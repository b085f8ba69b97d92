// Stand-in for OneSignal's push service (not served by Maven Central): a received notification,
// with the members the app reads.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    String getNotificationId();

    int getAndroidNotificationId();

    String getTitle();

    String getBody();

    JSONObject getAdditionalData();
}
