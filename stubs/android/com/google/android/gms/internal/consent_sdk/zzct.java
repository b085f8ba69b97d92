/*
 * Stand-in for Google UMP consent (user-messaging-platform), which no registry here serves: the
 * internal helper that the app's consent/ package asks whether debug settings are forced on.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzct {

    /** Debug settings are never forced on by this stand-in. */
    public static boolean zza(boolean value) {
        return false;
    }
}
