// Stand-in for OneSignal's push service (not served by Maven Central): told of each tap on a
// notification.
package com.onesignal.notifications;

public interface INotificationClickListener {
    void onClick(INotificationClickEvent event);
}
