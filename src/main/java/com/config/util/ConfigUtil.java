package com.config.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import gk.mokerlib.R;

public class ConfigUtil {

    /** System property that points the app at its config address; it wins over the resource. */
    public static final String CONFIG_URL_PROPERTY = "gk.config.url";

    /**
     * The address of the config: the gk.config.url setting when given, else the config_url
     * string resource.
     */
    public static String getConfigUrl(Context context) {
        String url = System.getProperty(CONFIG_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.config_url);
        }
        return url;
    }

    /**
     * The app's signing certificate digest (SHA, Base64 without line breaks), sent with requests
     * as an opaque value; null when the package has no signature.
     */
    public static String getSecurityCode(Context context) {
        String key = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    key = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            Logger.d("getSecurityCode: " + e);
        }
        return key;
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || TextUtils.isEmpty(value.trim()) || value.equalsIgnoreCase("null");
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
