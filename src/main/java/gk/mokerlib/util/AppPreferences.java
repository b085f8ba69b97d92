/*
 * Typed getters and setters over the app's default preferences, with one private key per setting.
 * Each getter carries its own default for a missing key. The URL getters chain: with nothing
 * stored, the PDF viewer URL wraps the download URL, which falls back to the base URL and then to
 * AppConstant.HOST_DOMAIN.
 */
package gk.mokerlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in the default preferences file. */
public class AppPreferences {
    private static final String HOSTNAME_FLUSH = "hostname_flush";
    private static final String DAY_MODE = "day_mode";
    private static final String URL_PDF_OPEN = "url_pdf_open";
    private static final String URL_PDF_DOWNLOAD = "url_pdf_download";
    private static final String BASE_URL = "base_url";
    private static final String BASE_URL_3 = "base_url_3";
    private static final String FONT_SIZE = "font_size";
    private static final String ZOOM_SIZE = "zoom_size";
    private static final String DESC_OVERLAY = "desc_overlay";
    private static final String KEY_TRANS = "key_trans";

    public static SharedPreferences getSharedPreferenceObj(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key) {
        // Reads any boolean key, false when absent.
        return getSharedPreferenceObj(context).getBoolean(key, false);
    }

    public static boolean isHostnameFlush(Context context) {
        return getBoolean(context, HOSTNAME_FLUSH);
    }

    public static void setHostnameFlush(Context context, boolean value) {
        getSharedPreferenceObj(context).edit().putBoolean(HOSTNAME_FLUSH, value).apply();
    }

    public static boolean isDayMode(Context context) {
        // True when unset, so a fresh install starts in day mode.
        return getSharedPreferenceObj(context).getBoolean(DAY_MODE, true);
    }

    public static void setDayMode(Context context, boolean value) {
        getSharedPreferenceObj(context).edit().putBoolean(DAY_MODE, value).apply();
    }

    public static String getUrlPdfOpen(Context context) {
        // The default appends the download URL, stored or chained, to the viewer prefix. A stored
        // URL_PDF_OPEN replaces the whole default.
        return getSharedPreferenceObj(context).getString(URL_PDF_OPEN, "https://docs.google.com/gview?embedded=true&url=" + getUrlPdfDownload(context));
    }

    public static String getUrlPdfDownload(Context context) {
        // A stored base URL therefore also moves PDF downloads, unless URL_PDF_DOWNLOAD is set.
        return getSharedPreferenceObj(context).getString(URL_PDF_DOWNLOAD, getBaseUrl(context));
    }

    public static String getBaseUrl(Context context) {
        return getSharedPreferenceObj(context).getString(BASE_URL, AppConstant.HOST_DOMAIN);
    }

    public static String getBaseUrl_3(Context context) {
        // Falls back to AppConstant.HOST_TRANSLATOR, independent of the base URL chain.
        return getSharedPreferenceObj(context).getString(BASE_URL_3, AppConstant.HOST_TRANSLATOR);
    }

    public static int getFontSize(Context context) {
        // 16 when unset.
        return getSharedPreferenceObj(context).getInt(FONT_SIZE, 16);
    }

    public static void setFontSize(Context context, int value) {
        getSharedPreferenceObj(context).edit().putInt(FONT_SIZE, value).apply();
    }

    public static int getZoomSize(Context context) {
        // 100 when unset. setZoomSize also writes is_zoom_size as true, the only sign that a value
        // was saved, since a saved 100 reads the same as the default.
        return getSharedPreferenceObj(context).getInt(ZOOM_SIZE, 100);
    }

    public static void setZoomSize(Context context, int value) {
        getSharedPreferenceObj(context).edit().putInt(ZOOM_SIZE, value).putBoolean("is_zoom_size", true).apply();
    }

    public static boolean getDescOverlay(Context context) {
        // True when unset.
        return getSharedPreferenceObj(context).getBoolean(DESC_OVERLAY, true);
    }

    public static void setDescOverlay(Context context, boolean value) {
        getSharedPreferenceObj(context).edit().putBoolean(DESC_OVERLAY, value).apply();
    }

    public static String getKeyTrans(Context context) {
        // Empty text when unset.
        return getSharedPreferenceObj(context).getString(KEY_TRANS, "");
    }
}
