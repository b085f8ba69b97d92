/*
 * Reads and writes the paid module's flags, strings and numbers in one private file kept apart
 * from the app's default preferences. A missing key reads as false, an empty string or 0, and each
 * write is saved with apply, in the background.
 */
package gk.mokerlib.paid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The paid module's settings, in the preferences file "<package>_advance_mcq".
 */
public class SharedPrefUtil {
    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(context.getPackageName() + "_advance_mcq", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
