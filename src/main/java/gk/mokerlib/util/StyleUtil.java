/*
 * When isDark is true, the window's system UI flags are replaced by the light-status-bar flag
 * alone; false changes nothing.
 */
package gk.mokerlib.util;

import android.app.Activity;
import android.view.View;

public class StyleUtil {
    public static void setStatusBarDarkMode(Activity activity, boolean isDark) {
        if (isDark) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
