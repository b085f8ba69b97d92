package com.midanix

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.midanix.util.AdsPreferences
import com.midanix.util.AdsTypeMetadataProperty
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.lang.ref.WeakReference

/**
 * InterstitialAdManager is responsible for loading, showing, and managing
 * interstitial ads in the app. It handles retries, ad events, and lifecycle
 * integration for displaying full-screen ads at appropriate moments.
 */
class InterstitialAdManager(context: Context, adUnitId: String?) {

    /**
     * Listener callbacks for interstitial ad lifecycle events.
     */
    interface InterstitialListener {
        /**
         * Called when the interstitial ad is successfully loaded and ready to be shown.
         */
        fun onAdLoaded()
        /**
         * Called when the interstitial ad fails to load or is not available to show.
         */
        fun onAdRequestFail()
        /**
         * Called when the interstitial ad is closed by the user.
         */
        fun onAdClose()
    }

    /**
     * Held weakly so the manager does not keep an Activity context alive; once it is collected,
     * both loading and showing return early.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val adUnitId: String?
    private var interstitialAd: InterstitialAd? = null
    private var loading = false
    private var retryCount = 0
    private var listener: InterstitialListener? = null
    private var activityRef: WeakReference<Activity>? = null
    private var shown = false
    private var dismissed = false
    private var finishOnClose = false

    /**
     * Checks if the interstitial ad is ready to be shown.
     * @return true if the ad is loaded and ready, false otherwise
     */
    val isAdReady: Boolean
        get() {
            return interstitialAd != null
        }

    /**
     * Initializes the InterstitialAdManager with the given context and ad unit ID.
     * Automatically loads the ad if the ad unit ID is valid.
     * @param context Application or Activity context
     * @param adUnitId The ad unit ID for the interstitial ad
     */
    init {
        this.adUnitId = adUnitId

        // A non-blank id starts a preload here, so an ad may already be ready by the first show.
        if (!isAdUnitIdBlank(adUnitId))
            loadAd()
    }

    /**
     * Clears the current interstitial ad instance and removes any callbacks.
     */
    private fun clearInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd!!.setFullScreenContentCallback(null)
            interstitialAd = null
        }
    }

    /**
     * Gets the metadata properties for interstitial ads from the ads metadata utility.
     * @return The AdsTypeMetadataProperty for interstitial ads, or null if unavailable
     */
    private fun getInterstitialMetadata(): AdsTypeMetadataProperty? {
        val adsMetadataUtil = getAdsMetadataUtil() ?: return null

        val adsMetadataProperty = adsMetadataUtil.adsMetadataProperty
        if (adsMetadataProperty == null) return null

        val adsTypeProperty = adsMetadataProperty.adsTypeProperty
        if (adsTypeProperty == null) return null

        return adsTypeProperty.interstitialTypeMetadataProperty
    }

    /**
     * Handles the dismissal of the interstitial ad, clears state, notifies listener,
     * and triggers loading of the next ad.
     */
    private fun handleDismissed() {
        // Both the dismiss callback and the failed-to-show callback end up here. The flag makes
        // cleanup, the listener call and the reload run once per ad, and loadAd resets it.
        if (dismissed) return

        dismissed = true
        interstitialAd = null
        shown = false

        if (listener != null)
            // The listener hears of the close before the activity is finished, when finishOnClose
            // was set.
            listener!!.onAdClose()

        if (activityRef != null) {
            val activity = activityRef!!.get()
            if (activity != null) {
                if (finishOnClose) {
                    activity.finish()
                }
            }
        }

        // Preload the next ad so a later show has one ready.
        loadAd()
    }

    /**
     * Loads the interstitial ad if ads are enabled and the ad unit ID is valid.
     * Handles load callbacks, errors, and retry logic.
     */
    private fun loadAd() {
        val context = contextRef.get()
        if (context == null) {
            android.util.Log.w(TAG, "Context is null, cannot load ad.")
            return
        }

        // A load already in flight is never doubled; handleDismissed and retries rely on this
        // guard.
        if (loading) {
            Log.d(TAG, "Ad is already loading, skipping initFullAds.")
            return
        }


        // The old ad and its callback are dropped first, so isAdReady stays false until the new
        // load succeeds.
        clearInterstitialAd()
        loading = true
        dismissed = false

        Log.d(TAG, "initFullAds: Loading interstitial ad.")

        // loading is cleared on this early exit so the guard above does not block a later call.
        if (adConfig == null || !isAdsReady(context) || TextUtils.isEmpty(adUnitId)) {
            loading = false
            Log.d(TAG, "Ads are disabled in AdsSDK.")
            return
        }

        InterstitialAd.load(context, adUnitId!!, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                loading = false
                // A success restores the full retry budget for later failures.
                retryCount = 0
                this@InterstitialAdManager.interstitialAd = interstitialAd
                this@InterstitialAdManager.interstitialAd!!.setFullScreenContentCallback(object :
                    FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "onAdDismissedFullScreenContent called.")
                        handleDismissed()
                    }

                    // A show failure is treated like a close, so the activity still finishes and a
                    // new ad is requested.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent called.")
                        handleDismissed()
                    }
                })
                if (listener != null) {
                    listener!!.onAdLoaded()
                }
                Log.d(TAG, "Interstitial ad loaded successfully.")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loading = false
                interstitialAd = null
                Log.w(TAG, "Failed to load interstitial ad: " + loadAdError.message)


                // The listener is told about every failed attempt, including each retry.
                if (listener != null) listener!!.onAdRequestFail()

                if (adConfig != null) {
                    // Retries start at once with no delay. With maxRetryCount 3 there are four
                    // requests in all. The count resets only on success, so once it is used up,
                    // later failures get no retry until a load succeeds.
                    if (retryCount < adConfig!!.maxRetryCount) {
                        retryCount++
                        loadAd()
                    }
                }
            }
        })
    }

    /**
     * Checks if the given ad event is blocked by metadata configuration.
     * @param event The ad event string
     * @return true if the event is blocked, false otherwise
     */
    private fun isEventBlocked(event: String): Boolean {
        // No metadata means no restriction, while metadata with status off blocks every event.
        val properties = getInterstitialMetadata()
            ?: return false

        if (!properties.status)
            return true

        return !properties.isAdEnableEvent(event)
    }

    /**
     * Sets the listener for interstitial ad events.
     * @param listener The InterstitialListener to receive callbacks
     */
    fun setListener(listener: InterstitialListener?) {
        this.listener = listener
    }

    /**
     * Shows the interstitial ad for the given activity and event, with default finishOnClose=true and no listener.
     * @param activity The activity to show the ad from
     * @param event The ad event string
     */
    fun show(activity: Activity, event: String) {
        showWithListener(activity, true, event, null)
    }

    /**
     * Shows the interstitial ad for the given activity, event, finishOnClose flag, and listener.
     * Handles ad readiness and event blocking logic.
     * @param activity The activity to show the ad from
     * @param finishOnClose Whether to finish the activity when the ad is closed
     * @param event The ad event string
     * @param listener The InterstitialListener to receive callbacks
     */
    fun showWithListener(
        activity: Activity,
        finishOnClose: Boolean,
        event: String,
        listener: InterstitialListener?
    ) {
        // These are stored before any early return, so they also govern the next dismissal when
        // this call does not show an ad.
        activityRef = WeakReference(activity)
        this.finishOnClose = finishOnClose
        this@InterstitialAdManager.setListener(listener)

        Log.d(TAG, "Attempting to show interstitial ad.")
        val context = contextRef.get()
        if (context == null) {
            Log.w(TAG, "Context is null, cannot show ad.")
            return
        }

        // When nothing is shown, finishOnClose finishes the activity at once; otherwise the
        // listener is told the request failed. Neither happens when finishOnClose is false and the
        // listener is null.
        if (!AdsPreferences.isAdsEnabled(context) || isEventBlocked(event)) {
            Log.d(TAG, "Ads are disabled or not enabled for event: $event")
            if (finishOnClose)
                activity.finish()
            else if (listener != null)
                listener.onAdRequestFail()

            return
        }

        if (interstitialAd != null) {
            // Set before showing; handleDismissed clears it.
            shown = true
            interstitialAd!!.show(activity)
            Log.d(TAG, "Interstitial ad is shown.")
        } else {
            Log.d(TAG, "Interstitial ad is not loaded yet.")
            if (finishOnClose) {
                activity.finish()
            } else if (listener != null) {
                listener.onAdRequestFail()
            }
        }

    }

    companion object {
        private const val TAG: String = "AdsInterstitial"
    }
}
