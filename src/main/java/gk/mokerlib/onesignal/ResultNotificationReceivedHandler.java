package gk.mokerlib.onesignal;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.helper.util.Logger;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import gk.mokerlib.MainApplication;
import gk.mokerlib.notification.NotificationIdManager;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

/**
 * Shows in-app UI only for notification IDs not seen before, and only while an activity is
 * resumed.
 */
public class ResultNotificationReceivedHandler implements INotificationServiceExtension {

    private boolean isNotificationUnique = true;

    private void displayNotification(INotificationReceivedEvent notificationReceivedEvent) {
        // When no activity is in the foreground, the event is left untouched, so the default
        // display goes ahead.
        if (MainApplication.getInstance().isActivityResumedState() && MainApplication.getInstance().getCurrentActivity() != null) {
            SupportUtil.handleForegroundNotificationUI(notificationReceivedEvent.getNotification());
            ignoreNotification(notificationReceivedEvent);
        }
    }

    /** Keeps the notification for the inbox (NotificationListFragment). */
    private void saveToInbox(INotification notification) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COLUMN_TITLE, notification.getTitle());
        values.put(DbHelper.COLUMN_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        values.put(DbHelper.COLUMN_DATA, notification.getAdditionalData() == null ? "{}" : notification.getAdditionalData().toString());
        values.put(DbHelper.COLUMN_NOTIFICATION_ID, notification.getAndroidNotificationId());
        values.put(DbHelper.COLUMN_UUID, notification.getNotificationId());
        MainApplication.getInstance().getDbHelper().getSQLiteOpenHelper().insert(DbHelper.TABLE_NOTIFICATION, null, values);
    }

    private void ignoreNotification(INotificationReceivedEvent notificationReceivedEvent) {
        notificationReceivedEvent.preventDefault();
    }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent notificationReceivedEvent) {
        Logger.e("OneSignalExample", "data: " + notificationReceivedEvent.getNotification().getAdditionalData());
        NotificationIdManager notificationIdManager = MainApplication.getInstance().getNotificationIdManager();
        isNotificationUnique = notificationIdManager.isNotificationIdUnique(notificationReceivedEvent.getNotification().getNotificationId());
        if (isNotificationUnique && notificationReceivedEvent.getNotification() != null) {
            // The ID is recorded before display, so any later event with the same ID takes the
            // suppressing branch.
            notificationIdManager.addNotificationId(notificationReceivedEvent.getNotification().getNotificationId());
            saveToInbox(notificationReceivedEvent.getNotification());
            displayNotification(notificationReceivedEvent);
        } else {
            ignoreNotification(notificationReceivedEvent);
        }
    }
}
