/*
 * Sends each payment call to the server behind the "host_pmt_subscribe" alias through
 * ConfigManager and hands the result to an ApiCallback. Every public method builds a fresh
 * parameter map. The private post adds the user's uuid, checks the reply and only then passes the
 * raw JSON to an Answer. The typed overload's Answer turns that JSON into the requested class with
 * the shared Gson. createOrder and saveRequest take a PaymentOrder, the type that createPayment
 * yields.
 */
package com.payment.util;

import android.app.Activity;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PMTSubscribePlanModel;
import com.payment.model.PaymentConfig;
import com.payment.model.PaymentOrderInfo;
import com.payment.model.TokenResponse;

import java.util.HashMap;
import java.util.Map;

import app.login.session.LoginManager;

/**
 * Requests to the payment server. An answer with an "error" field is reported as that error.
 */
public class PMTNetworkApi {
    private static final String HOST = "host_pmt_subscribe";
    private static PMTNetworkApi instance;

    /**
     * Creates the instance on first use; the class holds no instance fields, so one shared object
     * serves every caller.
     */
    public static PMTNetworkApi getInstance() {
        if (instance == null) {
            instance = new PMTNetworkApi();
        }
        return instance;
    }

    /**
     * Receives the raw reply text, and is called only after post has ruled out failure, empty text
     * and an "error" field.
     */
    private interface Answer {
        void onAnswer(String json);
    }

    /**
     * Default Answer: parses the checked JSON into type with the shared Gson and passes it to
     * onSuccess; getAdsFreePlans supplies its own Answer instead.
     */
    private <T> void post(Activity activity, String endpoint, Map<String, String> params, Class<T> type, ApiCallback<T> callback) {
        post(activity, endpoint, params, callback, json -> callback.onSuccess(ConfigManager.getGson().fromJson(json, type)));
    }

    private void post(Activity activity, String endpoint, Map<String, String> params, ApiCallback<?> callback, Answer answer) {
        // Writes user_uuid into the caller's map, which is why each public method passes a new
        // HashMap.
        params.put("user_uuid", LoginManager.getFirebaseUserId(activity));
        ConfigManager.getInstance().getData(0, HOST, endpoint, params, (isSuccess, response) -> {
            try {
                // A failed call reports the response text as the message when there is any,
                // otherwise the fixed message; an empty body counts as failure even when isSuccess
                // is true.
                if (!isSuccess || TextUtils.isEmpty(response)) {
                    throw new Exception(TextUtils.isEmpty(response) ? "Error from the server, please try later." : response);
                }
                // Malformed JSON makes parseString throw, which also ends in onError.
                JsonElement json = JsonParser.parseString(response);
                // Only a JSON object is checked for "error"; an array or primitive reply goes
                // straight to the Answer. For example, {"error":"Invalid plan"} calls onError with
                // "Invalid plan".
                if (json.isJsonObject() && json.getAsJsonObject().has("error")) {
                    throw new Exception(json.getAsJsonObject().get("error").getAsString());
                }
            } catch (Exception e) {
                callback.onError(e);
                // Returning here keeps the Answer from running after onError.
                return;
            }
            // Runs outside the try, so an exception thrown by the Answer, such as a Gson parse
            // failure, is not turned into onError.
            answer.onAnswer(response);
        });
    }

    /** Also keeps the answer as the cached plan data. */
    public void getAdsFreePlans(Activity activity, ApiCallback<PMTSubscribePlanDataModel> callback) {
        post(activity, "get-ads-free-plans", new HashMap<>(), callback, json -> {
            // The raw text is saved before parsing, and PaymentPrefs.getPlanData parses it again
            // when read.
            PaymentPrefs.setPlanData(activity, json);
            callback.onSuccess(ConfigManager.getGson().fromJson(json, PMTSubscribePlanDataModel.class));
        });
    }

    public void getToken(Activity activity, ApiCallback<PaymentConfig> callback) {
        post(activity, "get-token", new HashMap<>(), PaymentConfig.class, callback);
    }

    public void createPayment(Activity activity, PMTSubscribePlanModel plan, ApiCallback<PaymentOrder> callback) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the id into a string for the string-only map.
        params.put("plan_id", plan.getId() + "");
        params.put("name", PaymentPrefs.getName(activity));
        params.put("email", PaymentPrefs.getEmail(activity));
        params.put("phone", PaymentPrefs.getPhone(activity));
        post(activity, "create-payment", params, PaymentOrder.class, callback);
    }

    public void createOrder(Activity activity, PaymentOrder order, ApiCallback<PaymentOrderInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("payment_id", order.getPaymentId());
        post(activity, "create-order", params, PaymentOrderInfo.class, callback);
    }

    public void saveRequest(PaymentOrder order, Activity activity, PMTSubscribePlanModel plan, String source, String medium, ApiCallback<TokenResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("payment_id", order.getPaymentId());
        params.put("plan_id", plan.getId() + "");
        params.put("source", source);
        params.put("medium", medium);
        post(activity, "save-request", params, TokenResponse.class, callback);
    }

    public void updatePaymentStatus(Activity activity, String orderId, boolean paid, ApiCallback<TokenResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // The boolean becomes the server's "Success" or "Failed" value.
        params.put("status", paid ? "Success" : "Failed");
        post(activity, "update-payment-status", params, TokenResponse.class, callback);
    }
}
