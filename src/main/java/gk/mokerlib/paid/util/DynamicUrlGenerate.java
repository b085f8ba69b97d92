package gk.mokerlib.paid.util;

import android.app.Activity;

/**
 * Makes a share link for a long URL; without a link-shortening service the long URL is the link.
 */
public class DynamicUrlGenerate {
    public DynamicUrlGenerate(Activity activity, String longUrl, int urlType, DynamicUrlGenerateCallBack callBack) {
        if (callBack != null) {
            callBack.onDynamicUrlGenerated(longUrl != null, longUrl);
        }
    }

    public interface DynamicUrlGenerateCallBack {
        void onDynamicUrlGenerated(boolean isSuccess, String url);
    }
}
