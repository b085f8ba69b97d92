package push

import com.onesignal.user.internal.subscriptions.SubscriptionStatus

/**
 * Interface for push notification registration.
 */
interface PushRegistration {
    /**
     * Result of push registration
     * @property id The push subscription ID, may be null
     * @property status The subscription status
     */
    class RegistrationResult(
        val id: String?,
        val status: SubscriptionStatus,
    )

    /**
     * Register for push notifications
     * @return RegistrationResult with subscription ID and status
     */
    suspend fun registerForPush(): RegistrationResult
}
