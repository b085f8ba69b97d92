/*
 * Keeps one string under a fixed key in a private preferences file, and get returns null until
 * store has run. Each getInstance call builds a new wrapper over the application context's
 * preferences. store writes asynchronously through apply.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers that the in-app review was asked for.
 */
public class ReviewStorage {
    private static final String KEY = "review_requested";
    private final SharedPreferences preferences;

    private ReviewStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("in_app_review", Context.MODE_PRIVATE);
    }

    public static ReviewStorage getInstance(Context context) {
        return new ReviewStorage(context);
    }

    public void store(String value) {
        preferences.edit().putString(KEY, value).apply();
    }

    public String get() {
        return preferences.getString(KEY, null);
    }
}
