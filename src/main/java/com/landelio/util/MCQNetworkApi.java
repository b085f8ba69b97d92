/*
 * Gates quiz SDK features on QuizManager being available. Network calls go through its
 * ConfigManager, and banner ads show only when AdsPrefs and the ads preference allow it.
 */
package com.landelio.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.midanix.AdsPrefs;
import com.midanix.util.AdsPreferences;
import com.config.config.ConfigManager;

import java.util.Map;

import app.login.session.LoginManager;

import quiz.QuizManager;

public class MCQNetworkApi {

    private static boolean isValidSdk() {
        return QuizManager.getInstance() != null;
    }

    /**
     * Short form: no activity, no cache, timer value 1; with no activity the timer is not passed
     * on.
     */
    public static void callApi(int type,
                               String appName,
                               String url,
                               Map<String, String> params,
                               ConfigManager.OnNetworkCall onNetworkCall) {
        callApi(null, type, appName, url, params, false, 1, onNetworkCall);
    }

    public static void callApi(Activity activity,
                               int type,
                               String appName,
                               String url,
                               Map<String, String> params,
                               boolean isEnableCache,
                               int isEnableTimer,
                               ConfigManager.OnNetworkCall onNetworkCall) {
        // A null activity picks the ConfigManager overload without activity or timer; otherwise
        // the timer value and an extra true flag are passed.
        if (isValidSdk() && QuizManager.getInstance().getConfigManager() != null) {
            if (activity == null)
                QuizManager.getInstance().getConfigManager().getData(type, appName, url, params, isEnableCache, onNetworkCall);
            else
                QuizManager.getInstance().getConfigManager().getData(activity, isEnableTimer, type, appName, url, params, isEnableCache, true, onNetworkCall);
        } else
            if (onNetworkCall != null)
                onNetworkCall.onComplete(false, "");
    }

    public static boolean isValidLoginDetails() {
        return isValidSdk() &&
				LoginManager.getInstance().isLogComplete();
    }

    /**
     * Shows a banner only when the SDK, AdsPrefs and the ads-enabled preference all pass.
     */
    public static void setSmartBannerAdsOnView(RelativeLayout relativeLayout, Activity activity, String logKey) {
        if (isValidSdk()
                && AdsPrefs.getInstance() != null
                && AdsPreferences.isAdsEnabled(activity))
            AdsPrefs.getInstance().showSmartBanner(relativeLayout, activity, logKey);
    }

    public static void setSmartBannerAdsOnViewForChild(RelativeLayout relativeLayout, Activity activity, String logKey) {
        // Premium users get no banner.
        if (isValidSdk() && !QuizManager.getInstance().isPremium()) {
            setSmartBannerAdsOnView(relativeLayout, activity, logKey);
        }
    }
}
