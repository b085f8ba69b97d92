/*
 * Sends a Google Mobile Ads native request for a holder's slot and uses the result only to set the
 * slot's visibility. The slot is shown when an ad arrives. It is set to GONE when loading fails or
 * when no native unit id is enabled.
 */
package com.midanix.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.midanix.AdsSdkKt;
import com.midanix.AdsTypeProperty;
import com.midanix.NativeAdHolder;

public class NativeAdsUIUtil {

    /** Requests a native ad for the holder's slot; the slot is hidden while there is no ad. */
    public static void bindUnifiedNativeAd(Activity activity, NativeAdHolder holder, boolean isSmall) {
        RelativeLayout layout = holder.getLayout();
        String adUnitId = AdsSdkKt.getAdUnitId(AdsTypeProperty::getNativeTypeMetadataProperty);
        // getAdUnitId gives null when there is no AdsPrefs instance, the metadata or native entry
        // is missing, the native status is off, or the id is absent. All of these cases hide the
        // slot.
        if (TextUtils.isEmpty(adUnitId)) {
            layout.setVisibility(View.GONE);
            return;
        }
        // The visibility stays as it was until the request ends, so a slot hidden by an earlier
        // failure stays hidden while the new ad loads.
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> layout.setVisibility(View.VISIBLE))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        layout.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(AdsSdkKt.getAdRequest());
    }
}
