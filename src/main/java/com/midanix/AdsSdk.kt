package com.midanix

import android.content.Context
import com.config.config.ConfigManager
import com.config.config.ConfigPreferences
import com.google.android.gms.ads.AdRequest
import com.midanix.util.AdsPreferences
import com.midanix.util.AdsTypeMetadataProperty

// State of the ads library shared by its ad managers.

val adConfig: AdsConfig?
    get() = AdsPrefs.getInstance()?.config

val adRequest: AdRequest
    get() = AdRequest.Builder().build()

fun isAdsReady(context: Context): Boolean = AdsPrefs.getInstance() != null && AdsPreferences.isAdsEnabled(context)

fun isAdUnitIdBlank(adUnitId: String?): Boolean = adUnitId.isNullOrBlank()

fun getAdsMetadataUtil(): AdsMetadataUtil? = AdsPrefs.getInstance()?.let { AdsMetadataUtil(it.context) }

/** The ad unit id that the ads metadata gives an ad type that is on, or null. */
fun getAdUnitId(type: (AdsTypeProperty) -> AdsTypeMetadataProperty?): String? =
    getAdsMetadataUtil()?.adsMetadataProperty?.adsTypeProperty?.let(type)?.takeIf { it.status }?.adUnitId

/** Reads the "ads_metadata" that the config library keeps. */
class AdsMetadataUtil(context: Context) {
    val adsMetadataProperty: AdsMetadataProperty? = ConfigPreferences.getAdsMetadata(context)
        ?.let { ConfigManager.getGson().fromJson(it, AdsMetadataProperty::class.java) }
}

class AdsMetadataProperty(val adsTypeProperty: AdsTypeProperty?)

class AdsTypeProperty(
    val interstitialTypeMetadataProperty: AdsTypeMetadataProperty?,
    val bannerTypeMetadataProperty: AdsTypeMetadataProperty?,
    val nativeTypeMetadataProperty: AdsTypeMetadataProperty?
)
