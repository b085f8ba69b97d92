/*
 * Holds a debug flag and a geography value for consent requests. A nested builder makes them:
 * build decides the flag once from three checks and copies the builder's geography into the
 * immutable result.
 */
package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzct;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final int debugGeography;
    private final boolean debugEnabled;

    private ConsentDebugSettings(boolean debugEnabled, DebugSettingsBuilder builder) {
        this.debugEnabled = debugEnabled;
        this.debugGeography = builder.geography;
    }

    public int getDebugGeography() {
        return debugGeography;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static class DebugSettingsBuilder {

        private final Context context;
        private final List testDeviceIds = new ArrayList();
        private int geography = 0;
        private boolean forceDebug;

        public DebugSettingsBuilder(@RecentlyNonNull Context context) {
            // Keeps the application context rather than the one passed in; it is read again only
            // inside build.
            this.context = context.getApplicationContext();
        }

        @RecentlyNonNull
        public ConsentDebugSettings build() {
            boolean debugEnabled = false;
            // Any one check is enough: the zzct.zza result, the test list holding the zzcl.zza
            // value for this context, or forceDebug. With none of them true the flag stays false.
            if (zzct.zza(true) || testDeviceIds.contains(zzcl.zza(context)) || forceDebug) {
                debugEnabled = true;
            }

            return new ConsentDebugSettings(debugEnabled, this);
        }
    }
}
