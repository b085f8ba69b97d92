/*
 * Holds the ads library's shared state. Building an AdsPrefs keeps the application context and
 * makes that object the one getInstance returns. The Kotlin helpers read the config and the ad
 * metadata through that object. The interstitial manager is made on first request. showSmartBanner
 * swaps the contents of a slot for a new banner, which takes itself out again if it fails to load.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.midanix.util.AdsCallBack;
import com.midanix.util.AdsPreferences;

import java.util.HashMap;

/**
 * Entry of the ads library: the last one made is the shared instance, holding the settings, the
 * interstitial manager and the banner loader.
 */
public class AdsPrefs {

    private static final String TAG = "AdsPrefs";
    /**
     * This is null until the first construction and is replaced by each later one. While it is
     * null, isAdsReady is false and getAdUnitId gives null.
     */
    private static AdsPrefs instance;

    private final Context context;
    private AdsConfig config = new AdsConfig();
    private InterstitialAdManager interstitialAdManager;
    private final HashMap<String, AdsCallBack> nativeAdsCallBacks = new HashMap<>();

    /**
     * isDebug and packageName are not kept. Only the application context is stored, so this object
     * never holds an activity.
     */
    public AdsPrefs(Context context, boolean isDebug, String packageName) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static AdsPrefs getInstance() {
        return instance;
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        AdsPreferences.setAdsEnabled(context, enabled);
    }

    public Context getContext() {
        return context;
    }

    public AdsConfig getConfig() {
        return config;
    }

    public void setConfig(AdsConfig config) {
        this.config = config;
    }

    public InterstitialAdManager getInterstitialAdManager() {
        // The interstitial ad unit id is read only on this first call, and that id may be null.
        if (interstitialAdManager == null)
            interstitialAdManager = new InterstitialAdManager(context, AdsSdkKt.getAdUnitId(AdsTypeProperty::getInterstitialTypeMetadataProperty));
        return interstitialAdManager;
    }

    public void removeNativeAdsCallBack(String key) {
        nativeAdsCallBacks.remove(key);
    }

    /** Puts a banner into the slot; without an ad the slot stays empty. */
    public void showSmartBanner(RelativeLayout layout, Activity activity, String logKey) {
        String adUnitId = AdsSdkKt.getAdUnitId(AdsTypeProperty::getBannerTypeMetadataProperty);
        // A null slot, or no enabled banner unit, returns early and leaves the slot's current
        // contents, including an earlier banner, untouched.
        if (layout == null || TextUtils.isEmpty(adUnitId))
            return;
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, logKey + ": " + loadAdError.getMessage());
                // Removing and destroying the failed banner leaves the slot empty instead of
                // holding a blank view.
                layout.removeView(adView);
                adView.destroy();
            }
        });
        // Earlier banners are destroyed before removeAllViews so their loading and resources end.
        // Other children are only removed.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof AdView)
                ((AdView) layout.getChildAt(i)).destroy();
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(AdsSdkKt.getAdRequest());
    }
}
