/*
 * Places native-ad layouts into a RelativeLayout container and wraps the container in a holder.
 */
package com.landelio.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midanix.NativeAdHolder;
import com.midanix.NativeAdHolderImpl;

public class AdsSupportUtil {

    /**
     * Clears the container before adding, so the inflated view is its only child; the holder wraps
     * the container, not that view.
     */
    private static NativeAdHolder getNative(RelativeLayout adsLayout, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(adsLayout.getContext());
        View adview = inflater.inflate(layoutRes, null, false);
        adsLayout.removeAllViews();
        adsLayout.addView(adview);
        return new NativeAdHolderImpl(adsLayout);
    }

    // Native ads are not loaded here.
    public static void loadNativeAds(Activity activity, RelativeLayout nativeLayout, int layoutRes, boolean isExit) {
    }

}
