// Stand-in for OneSignal's push service (not served by Maven Central): the outcomes table part
// that the copied database provider hands to its database.
package com.onesignal.session.internal.outcomes.impl;

public class OutcomesTableHandler {
}
