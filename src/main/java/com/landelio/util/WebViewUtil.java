/*
 * Sets shared WebView options and loads an HTML fragment wrapped in a page with the given
 * background and text colours.
 */
package com.landelio.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Shared WebView setup for the MCQ screens.
 */
public class WebViewUtil {

    public static void enableSettings(WebView... webViews) {
        for (WebView webView : webViews) {
            // Null entries are skipped, so callers can pass views that are not present.
            if (webView == null) continue;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
    }

    public static void setDataWebView(WebView webView, String html, String bgColor, String textColor) {
        if (webView == null) return;
        enableSettings(webView);
        // Colours go into a body style rule; a null fragment gives an empty body.
        String data = "<html><head><style>body{background-color:" + bgColor + ";color:" + textColor + ";}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        // The asset base URL lets relative paths in the fragment load from the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
    }
}
