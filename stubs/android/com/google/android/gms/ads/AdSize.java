/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Written for
 * this build from the app's own calls: every load answers "no fill" through the callbacks the
 * SDK uses, on the main thread, so each ad path of the app runs its no-ad branch. No ad is shown.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
