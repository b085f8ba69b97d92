/*
 * Stand-in for Google UMP consent (user-messaging-platform), which no registry here serves: the
 * internal helper that the app's consent/ package calls for this device's test id.
 */
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.provider.Settings;

public final class zzcl {

    /** This device's id as consent test-device lists hold it: the MD5 of ANDROID_ID in upper-case hex. */
    public static String zza(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
