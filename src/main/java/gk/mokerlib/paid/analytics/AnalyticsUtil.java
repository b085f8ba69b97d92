package gk.mokerlib.paid.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The paid module's usage events; written to the log, as no analytics service is set up.
 */
public class AnalyticsUtil {
    private static AnalyticsUtil instance;

    public static AnalyticsUtil get(Context context) {
        if (instance == null) {
            instance = new AnalyticsUtil();
        }
        return instance;
    }

    public void setCategoryEvent(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        Log.d("PaidAnalytics", "category " + bundle);
    }
}
