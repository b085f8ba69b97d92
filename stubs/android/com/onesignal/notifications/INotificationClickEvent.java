// Stand-in for OneSignal's push service (not served by Maven Central): the tap on a notification.
package com.onesignal.notifications;

public interface INotificationClickEvent {
    INotification getNotification();
}
