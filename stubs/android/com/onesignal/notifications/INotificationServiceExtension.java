// Stand-in for OneSignal's push service (not served by Maven Central): the app's hook for each
// arriving notification, named in the manifest by the meta-data
// "com.onesignal.NotificationServiceExtension".
package com.onesignal.notifications;

public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
