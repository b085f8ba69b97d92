package com.helper.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.widget.PopupProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by every screen: toasts, the progress dialog, the no-data view, links,
 * connectivity, HTML and colours.
 */
public class BaseUtil {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private static AlertDialog dialog;

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastCentre(Context context, String message) {
        if (context != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * One progress dialog at a time: a new one replaces the one showing.
     */
    public static void showDialog(Context context, String message, boolean cancelable) {
        hideDialog();
        try {
            dialog = PopupProgress.newInstance(context, message).show();
            dialog.setCancelable(cancelable);
        } catch (Exception e) {
            dialog = null;
        }
    }

    public static void hideDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone with its activity
        }
        dialog = null;
    }

    public static void showNoData(View noDataView, int visibility) {
        if (noDataView != null) {
            noDataView.setOnClickListener(null);
            noDataView.setClickable(false);
            noDataView.setVisibility(visibility);
        }
    }

    public static void showNoDataRetry(View noDataView, NetworkListener.Retry retry) {
        showNoDataRetry(noDataView, retry, null);
    }

    /**
     * Shows the no-data view; a tap on it hides it, starts the progress and repeats the request.
     */
    public static void showNoDataRetry(View noDataView, NetworkListener.Retry retry, Response.Progress progress) {
        if (noDataView == null) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setOnClickListener(v -> {
            showNoData(noDataView, View.GONE);
            if (progress != null) {
                progress.onStartProgressBar();
            }
            if (retry != null) {
                retry.retry();
            }
        });
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the link in Chrome, or in any browser when Chrome is missing.
     */
    public static void openLinkInBrowserChrome(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                showToastCentre(context, "No browser found");
            }
        }
    }

    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The colour of a resource as "#RRGGBB".
     */
    public static String getColorValue(Context context, int colorRes) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    /**
     * A server date ("yyyy-MM-dd HH:mm:ss", ISO or a plain date) in the given pattern; the input
     * as it was when it can't be read.
     */
    public static String getTimeInReadableFormat(String date, String outPattern) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
                if (parsed != null) {
                    return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
                }
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }
}
