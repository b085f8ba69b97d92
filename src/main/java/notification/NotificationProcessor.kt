package notification

import payload.NotificationPayload.NotificationData

/**
 * Interface for notification processing operations.
 */
interface NotificationProcessor {
    /**
     * Process and display notifications.
     */
    suspend fun process()

    /**
     * Process and display a single notification payload.
     *
     * @param notification The notification data to process
     * @param androidNotificationId The Android notification ID, defaults to 0.
     */
    suspend fun processNotification(
        notification: NotificationData,
        androidNotificationId: Int = 0,
    )
}
