/*
 * Shares text through the system chooser, with a store link appended that is built from the
 * running app's package name.
 */
package com.helper.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SocialUtil {

    /**
     * Shares the text followed by the app's store link through the share sheet.
     */
    public static void share(Context context, String text) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // When the text is null or empty, only the link is sent; otherwise the link goes on its
        // own line after the text.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? link : text + "\n" + link);
        Intent chooser = Intent.createChooser(intent, "Share via");
        // Without NEW_TASK, starting an activity from a non-activity context such as the
        // application context fails.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
