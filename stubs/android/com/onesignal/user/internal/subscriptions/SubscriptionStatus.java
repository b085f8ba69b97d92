// Stand-in for OneSignal's push service (not served by Maven Central): the state of a push
// subscription, as the copied push registration reports it.
package com.onesignal.user.internal.subscriptions;

public enum SubscriptionStatus {
    SUBSCRIBED,
    NO_PERMISSION,
    UNSUBSCRIBE,
    ERROR
}
