package com.helper.util;

import android.util.Log;

/**
 * Error log of the library.
 */
public class Logger {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
