package com.midanix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ads library's stored switch: ads are shown only while it is on (on until set off).
 */
public class AdsPreferences {

    private static final String NAME = "ads_preferences";
    private static final String ADS_ENABLED = "ads_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAdsEnabled(Context context) {
        return prefs(context).getBoolean(ADS_ENABLED, true);
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(ADS_ENABLED, enabled).apply();
    }
}
