/*
 * Reads and writes string and boolean values in one private SharedPreferences file per app
 * package. The plan JSON that PMTNetworkApi stores is parsed on each read. isPaymentDisabled and
 * getSubscriptionStatus build on that parse and treat missing or unreadable data as absent. Daily
 * popups are tracked per source by storing today's date as text and comparing it on the next
 * check.
 */
package com.payment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.SubscriptionStatus2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Payment settings kept on the device: the buyer's details, the last plan data and which popups
 * were shown.
 */
public class PaymentPrefs {

    private static SharedPreferences prefs(Context context) {
        // The file name is the package name plus ".payment", so each app that uses this code gets
        // its own file.
        return context.getSharedPreferences(context.getPackageName() + ".payment", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // An absent key yields "", so the string getters return empty text rather than null for
        // missing values.
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getName(Context context) {
        return get(context, "name");
    }

    public static String getEmail(Context context) {
        return get(context, "email");
    }

    public static String getPhone(Context context) {
        return get(context, "phone");
    }

    public static void setName(Context context, String name) {
        put(context, "name", name);
    }

    public static void setEmail(Context context, String email) {
        put(context, "email", email);
    }

    public static void setPhone(Context context, String phone) {
        put(context, "phone", phone);
    }

    /**
     * Package-private, so only code in this package, such as PMTNetworkApi, stores the plan JSON.
     */
    static void setPlanData(Context context, String json) {
        put(context, "plan_data", json);
    }

    public static PMTSubscribePlanDataModel getPlanData(Context context) {
        String json = get(context, "plan_data");
        try {
            // The JSON is parsed again on every call; empty or unparsable text gives null.
            return TextUtils.isEmpty(json) ? null : ConfigManager.getGson().fromJson(json, PMTSubscribePlanDataModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPaymentDisabled(Context context) {
        PMTSubscribePlanDataModel planData = getPlanData(context);
        // With no stored plan data, payment counts as enabled.
        return planData != null && planData.isPaymentDisabled();
    }

    public static SubscriptionStatus2 getSubscriptionStatus(Context context) {
        PMTSubscribePlanDataModel planData = getPlanData(context);
        return planData == null ? null : planData.getSubscriptionStatus();
    }

    private static String today() {
        // Uses the local date as yyyy-MM-dd, so the value changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** Shown today for this source. */
    public static boolean wasDailyPopupShown(Context context, String source) {
        // A date stored on an earlier day no longer matches today's, so the check turns false
        // again the next day without any reset.
        return today().equals(get(context, "daily_popup_" + source));
    }

    public static void markDailyPopupShown(Context context, String source) {
        put(context, "daily_popup_" + source, today());
    }

    public static boolean isPopupSuppressed(Context context) {
        return prefs(context).getBoolean("popup_suppressed", false);
    }

    public static boolean isRenewalShown(Context context) {
        return prefs(context).getBoolean("renewal_shown", false);
    }

    public static void markRenewalShown(Context context) {
        prefs(context).edit().putBoolean("renewal_shown", true).apply();
    }
}
