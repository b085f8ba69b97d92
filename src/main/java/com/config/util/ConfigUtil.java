package com.config.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import gk.mokerlib.R;
import gk.mokerlib.util.SupportUtil;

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
     * The app's signing certificate digest, from the app's own {@link SupportUtil#getSecurityCode}.
     */
    public static String getSecurityCode(Context context) {
        return SupportUtil.getSecurityCode(context);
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
