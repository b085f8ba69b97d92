/*
 * Handles each incoming OneSignal notification. A notification whose id the NotificationIdManager
 * has not seen before is recorded, stored in the database, and shown through the app's own UI
 * while an activity is resumed. Repeated ids are suppressed.
 */
package gk.mokerlib.onesignal;

import com.helper.util.Logger;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import gk.mokerlib.MainApplication;
import gk.mokerlib.notification.NotificationIdManager;
import gk.mokerlib.util.SupportUtil;

public class ResultNotificationReceivedHandler implements INotificationServiceExtension {

    /**
     * Overwritten on every received notification and only read inside onNotificationReceived, so
     * it holds the result for the latest event.
     */
    private boolean isNotificationUnique = true;

    private void displayNotification(INotificationReceivedEvent notificationReceivedEvent) {
        // When the app is in the foreground with a current activity, the app's own UI shows the
        // notification and the default display is prevented, so it is not shown twice. Otherwise
        // the default display goes ahead.
        if (MainApplication.getInstance().isActivityResumedState() && MainApplication.getInstance().getCurrentActivity() != null) {
            SupportUtil.handleForegroundNotificationUI(notificationReceivedEvent.getNotification());
            ignoreNotification(notificationReceivedEvent);
        }
    }

    private void ignoreNotification(INotificationReceivedEvent notificationReceivedEvent) {
        notificationReceivedEvent.preventDefault();
    }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent notificationReceivedEvent) {
        Logger.e("OneSignalExample", "data: " + notificationReceivedEvent.getNotification().getAdditionalData());
        NotificationIdManager notificationIdManager = MainApplication.getInstance().getNotificationIdManager();
        // The uniqueness check runs before addNotificationId, so a second delivery of the same id
        // fails the check and takes the ignore branch.
        isNotificationUnique = notificationIdManager.isNotificationIdUnique(notificationReceivedEvent.getNotification().getNotificationId());
        if (isNotificationUnique && notificationReceivedEvent.getNotification() != null) {
            notificationIdManager.addNotificationId(notificationReceivedEvent.getNotification().getNotificationId());
            MainApplication.getInstance().getDbHelper().insertNotification(notificationReceivedEvent.getNotification());
            displayNotification(notificationReceivedEvent);
        } else {
            ignoreNotification(notificationReceivedEvent);
        }
    }
}
