/*
 * success and failure differ only in the colour passed to show, parsed from a hex string on each
 * call.
 */
package com.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts that tell success from failure by colour where the platform still lets a toast be tinted.
 */
public class AppToast {

    public static void success(Context context, String message) {
        show(context, message, Color.parseColor("#2E7D32"));
    }

    public static void failure(Context context, String message) {
        show(context, message, Color.parseColor("#C62828"));
    }

    private static void show(Context context, String message, int color) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // For text toasts in apps targeting API 30 and above, getView returns null, so the tint is
        // skipped and a plain toast is shown.
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            // SRC_IN paints the colour only where the background is drawn, so its shape and
            // rounded corners stay.
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }
}
