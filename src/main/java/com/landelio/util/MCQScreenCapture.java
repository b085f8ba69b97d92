/*
 * Draws each non-empty view (header, body, footer) onto a white bitmap on the calling thread, then
 * writes the bitmaps as PNG files in the cache directory on a TaskRunner background task. The file
 * Uris reach the callback in section order.
 */
package com.landelio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.helper.task.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Saves pictures of the given screen sections as PNG files and hands back their Uris (header
 * first).
 */
public class MCQScreenCapture {

    public static void takeScreenShotPDF(final String name, View header, View body, View footer, TaskRunner.Callback<Uri[]> callback) {
        final View[] views = {header, body, footer};
        final Bitmap[] bitmaps = new Bitmap[views.length];
        File cacheDir = null;
        // The cache directory comes from the first non-null view.
        for (View v : views) {
            if (v != null) {
                cacheDir = v.getContext().getCacheDir();
                break;
            }
        }
        final File dir = cacheDir;
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // Views that are null or not laid out are skipped, so the Uri array can hold fewer
            // than three entries, still in order.
            if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) continue;
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fills with white first, so transparent areas come out white in the PNG.
            canvas.drawColor(Color.WHITE);
            v.draw(canvas);
            bitmaps[i] = bitmap;
        }
        TaskRunner.getInstance().executeAsync(new Callable<Uri[]>() {
            @Override
            public Uri[] call() throws Exception {
                java.util.List<Uri> uris = new java.util.ArrayList<>();
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] == null) continue;
                    // Files are named name_0, name_1 and name_2 by section, so reusing a name
                    // overwrites the earlier files.
                    File file = new File(dir, name + "_" + i + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    uris.add(Uri.fromFile(file));
                }
                return uris.toArray(new Uri[0]);
            }
        }, callback);
    }
}
