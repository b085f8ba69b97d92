// Stand-in for OneSignal's push service (not served by Maven Central): a notification as it
// arrives, before it is displayed; preventDefault() keeps it from the system tray.
package com.onesignal.notifications;

public interface INotificationReceivedEvent {
    INotification getNotification();

    void preventDefault();
}
