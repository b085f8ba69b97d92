package gk.mokerlib.paid.util;

import android.util.Log;

/**
 * The paid module's debug log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
