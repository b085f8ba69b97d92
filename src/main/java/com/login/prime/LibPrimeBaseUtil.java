package com.login.prime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.login.model.LIBLoginFeatureMetadata;
import com.login.model.LoginRequestStatus;
import com.login.model.LoginUserDataSelectModel;
import com.login.util.LoginSharedPrefUtil;
import com.payment.util.UserDataSelectCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.login.session.LoginManager;

/**
 * Prime rules: a prime user is logged in with an email and a verified mobile number; the others
 * are offered prime, and the free downloads before login or prime are counted against the login
 * server's limits.
 */
public class LibPrimeBaseUtil {
    private static LibPrimeBaseUtil instance;

    public static LibPrimeBaseUtil getInstance() {
        if (instance == null) {
            instance = new LibPrimeBaseUtil();
        }
        return instance;
    }

    public boolean isPrimeUser(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        return loginManager.isLoggedIn() && !TextUtils.isEmpty(loginManager.getUserEmail()) && loginManager.isMobileVerified();
    }

    /** Whether the prime offer is shown: to a logged-in user who is not prime yet. */
    public boolean isPrimeUIValid(Context context) {
        return LoginManager.getInstance().isLoggedIn() && !isPrimeUser(context);
    }

    /** As above, and for a download type only once its free prime downloads are used. */
    public boolean isPrimeUIValid(Context context, LIBLoginFeatureMetadata.TypeDownload type) {
        return isPrimeUIValid(context) && (type == null || isFeatureEnable(context, type, true));
    }

    /** Whether the login (isPrime false) or prime (true) gate applies: the free downloads are used up. */
    public boolean isFeatureEnable(Context context, LIBLoginFeatureMetadata.TypeDownload type, boolean isPrime) {
        String key = "lib_login_metadata_" + (type == LIBLoginFeatureMetadata.TypeDownload.PDF ? "pdf" : "mcq")
                + "_download_" + (isPrime ? "prime" : "login");
        LIBLoginFeatureMetadata metadata = getFeatureMetadata(context);
        int limit = metadata == null ? 0 : metadata.getLimit(type, isPrime);
        return LoginSharedPrefUtil.getFeatureDownloadCount(key) >= limit;
    }

    private LIBLoginFeatureMetadata getFeatureMetadata(Context context) {
        try {
            LoginRequestStatus status = LoginManager.getGson().fromJson(LoginSharedPrefUtil.getLoginRequestStatusJson(context), LoginRequestStatus.class);
            return status == null ? null : status.getFeatureMetadata();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isMCQSolutionValid(Context context) {
        return isPrimeUser(context) || !isFeatureEnable(context, LIBLoginFeatureMetadata.TypeDownload.MCQ, LoginManager.getInstance().isLoggedIn());
    }

    public boolean isPrimeUserTargetAudience(Context context) {
        return isPrimeUIValid(context);
    }

    /** Lists the entries by ranking; the pick is stored under prefKey and handed to the callback. */
    public void openSelectionPopup(Activity activity, List<LoginUserDataSelectModel> list, String prefKey, String title, UserDataSelectCallback callback) {
        if (activity == null || list == null) {
            return;
        }
        List<LoginUserDataSelectModel> items = new ArrayList<>(list);
        items.sort(Comparator.comparingInt(LoginUserDataSelectModel::getRanking));
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(titles, (dialog, which) -> {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(prefKey, items.get(which));
                    callback.onUserDataSelect(items.get(which));
                })
                .show();
    }
}
