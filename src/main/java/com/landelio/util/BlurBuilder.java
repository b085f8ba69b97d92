/*
 * Blurs a bitmap by shrinking it to one fifth of its size, averaging each pixel with its 7×7
 * neighbourhood, then scaling it back to the original size. Working at the small size keeps the
 * loop cheap, and the upscale softens it further.
 */
package com.landelio.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (used over solutions the user may not see yet).
 */
public class BlurBuilder {
    private static final float SCALE = 0.2f;
    private static final int RADIUS = 3;

    public static Bitmap blur(Context context, Bitmap image) {
        // For example, 1000×500 becomes 200×100; each side stays at least 1.
        int width = Math.max(1, Math.round(image.getWidth() * SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * SCALE));
        // Copied as mutable ARGB_8888, so setPixels can write the result back.
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] src = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(src, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx, yy = y + dy;
                        // Neighbours outside the image are skipped, so edge pixels average fewer
                        // values; a corner pixel averages 16.
                        if (xx < 0 || yy < 0 || xx >= width || yy >= height) continue;
                        int c = src[yy * width + xx];
                        // Each channel is summed separately; the unsigned shift keeps alpha at
                        // 0–255.
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }
}
