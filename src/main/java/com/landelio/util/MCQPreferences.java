/*
 * Reads and writes the quiz screens' values in one private SharedPreferences file, with a fixed
 * key for stored statistics and an offline-sync flag, plus one play-level key per category.
 */
package com.landelio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the quiz screens.
 */
public class MCQPreferences {
    private static final String NAME = "mcq_preferences";
    private static final String STATS_DATA = "mcq_stats_data";
    /**
     * Joined with a category id, for example "play_level_12"; getPlayLevel returns 1 when nothing
     * is stored.
     */
    private static final String PLAY_LEVEL = "play_level_";
    /**
     * Set while results taken offline wait to be sent.
     */
    public static final String OFFLINE_RESULT_SYNC = "offline_result_sync";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isOfflineResultSync(Context context) {
        return get(context).getBoolean(OFFLINE_RESULT_SYNC, false);
    }

    public static String getMCQStatsData(Context context) {
        // Returns "" when no statistics have been stored.
        return get(context).getString(STATS_DATA, "");
    }

    public static void setMCQStatsData(Context context, String data) {
        get(context).edit().putString(STATS_DATA, data).apply();
    }

    public static int getPlayLevel(Context context, int catId) {
        return get(context).getInt(PLAY_LEVEL + catId, 1);
    }
}
