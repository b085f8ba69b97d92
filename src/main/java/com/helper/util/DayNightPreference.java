package com.helper.util;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Day or night as the app has set it on AppCompatDelegate.
 */
public class DayNightPreference {

    public static boolean isDayMode() {
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }
}
