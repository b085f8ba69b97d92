package payload

import org.json.JSONObject

/**
 * A pushed notification's payload as the notification processor receives it.
 */
class NotificationPayload {
    /**
     * One notification: its id, the raw JSON it came in and when it arrived (milliseconds).
     */
    class NotificationData(
        val id: String,
        val json: JSONObject,
        val timestamp: Long,
    )
}
