package review;

import android.util.Log;

/**
 * Writes the in-app review messages to the log.
 */
public final class ReviewLogger {
    private ReviewLogger() {
    }

    public static void log(String message) {
        Log.d("InAppReview", message);
    }
}
