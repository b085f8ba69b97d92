package com.payment.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import com.helper.util.BaseUtil;
import com.payment.activity.PMTPremiumListActivity;
import com.payment.model.TokenResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the payment screens.
 */
public class PaymentHelper {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    public static void openScreen(Activity activity, String medium) {
        activity.startActivity(new Intent(activity, PMTPremiumListActivity.class).putExtra("source", medium));
    }

    public static void restartActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    public static int getColor(Activity activity, int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    /** 2 = pending, 4 = failed, 1 = success. */
    public static int getStatusCode(String status) {
        if ("pending".equalsIgnoreCase(status)) {
            return 2;
        }
        if ("failed".equalsIgnoreCase(status)) {
            return 4;
        }
        return 1;
    }

    public static void showError(Activity activity) {
        BaseUtil.showToast(activity, "Something went wrong, please try later.");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The payment gateway's answer for an order: the server records it, the user is told, and the
     * payment screen closes. Only a paid answer makes the user premium. When the server cannot
     * record it, the user gets the error and the screen closes too.
     */
    public static void onPaymentResult(Activity activity, String orderId, boolean paid) {
        PMTNetworkApi.getInstance().updatePaymentStatus(activity, orderId, paid, new ApiCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse result) {
                BaseUtil.showToast(activity, paid ? "Payment successful" : "Payment not completed. You are not subscribed.");
                activity.finish();
            }

            @Override
            public void onError(Exception e) {
                ApiCallback.super.onError(e);
                showError(activity);
                activity.finish();
            }
        });
    }
}
