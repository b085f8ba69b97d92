// Stand-in for OneSignal's push service (not served by Maven Central): the notifications side of
// the SDK, which keeps the click listeners.
package com.onesignal.notifications;

public interface INotificationsManager {
    void addClickListener(INotificationClickListener listener);

    void removeClickListener(INotificationClickListener listener);
}
