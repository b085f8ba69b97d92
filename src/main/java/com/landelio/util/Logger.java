package com.landelio.util;

import android.util.Log;

import android.text.TextUtils;

/**
 * Log lines of the quiz screens under one tag.
 */
public class Logger {
    private static final String TAG = "MCQ";

    public static void d(String... messages) {
        Log.d(TAG, TextUtils.join(" ", messages));
    }

    public static void e(String... messages) {
        Log.e(TAG, TextUtils.join(" ", messages));
    }

    public static String getClassPath(Class<?> cls, String method) {
        return cls.getName() + "." + method + "()";
    }

    /**
     * The values that were found missing, as one message.
     */
    public static String leak(String... values) {
        return "Missing: " + TextUtils.join(", ", values);
    }
}
