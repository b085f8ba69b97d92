/*
 * Wraps one private SharedPreferences file in static getters and setters for the statistics flag,
 * the encrypted uuid, the ads metadata JSON and cached response bodies. Writes use apply, so the
 * in-memory value changes at once while the disk write is queued.
 */
package com.config.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the config library keeps between starts.
 */
public class ConfigPreferences {

    private static final String NAME = "config_preferences";
    private static final String ENABLE_STATISTICS = "enable_statistics";
    private static final String UUID_ENCRYPT = "uuid_encrypt";
    private static final String ADS_METADATA = "ads_metadata";
    private static final String CACHE_PREFIX = "cache_";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same preferences whatever context the
        // caller passes.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnableStatistics(Context context) {
        return prefs(context).getBoolean(ENABLE_STATISTICS, false);
    }

    public static void setEnableStatistics(Context context, boolean enable) {
        prefs(context).edit().putBoolean(ENABLE_STATISTICS, enable).apply();
    }

    public static String getUuidEncrypt(Context context) {
        // Returns an empty string, not null, when unset, unlike the ads metadata and cache
        // getters, which return null.
        return prefs(context).getString(UUID_ENCRYPT, "");
    }

    public static void setUuidEncrypt(Context context, String value) {
        prefs(context).edit().putString(UUID_ENCRYPT, value).apply();
    }

    public static void setAdsMetadata(Context context, String json) {
        prefs(context).edit().putString(ADS_METADATA, json).apply();
    }

    public static String getAdsMetadata(Context context) {
        return prefs(context).getString(ADS_METADATA, null);
    }

    /** The last good response body stored under a request key, or null. */
    public static String getCache(Context context, String key) {
        // Cache entries share the file with the other keys and are kept apart by the cache_
        // prefix; this class never removes them, so each distinct request key adds one entry.
        return prefs(context).getString(CACHE_PREFIX + key, null);
    }

    public static void setCache(Context context, String key, String body) {
        prefs(context).edit().putString(CACHE_PREFIX + key, body).apply();
    }
}
