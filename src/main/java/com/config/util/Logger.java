package com.config.util;

import android.util.Log;

/**
 * Debug log of the config library.
 */
public class Logger {

    private static final String TAG = "Config";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
