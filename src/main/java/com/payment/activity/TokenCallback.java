/*
 * Continues the payment chain after createPayment succeeds. It stores the payment result on the
 * activity, creates an order, stores that too, and saves the request with the plan, source and
 * medium. On a "Success" status it reports the order id through activity.onResult. Each step
 * updates the activity's status text.
 */
package com.payment.activity;

import android.app.Activity;

import com.payment.model.PaymentOrderInfo;
import com.payment.model.TokenResponse;
import com.payment.util.ApiCallback;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentOrder;

class TokenCallback implements ApiCallback<PaymentOrder> {
    final PMTStartPaymentActivity activity;
    final PMTNetworkApi api;


    TokenCallback(PMTStartPaymentActivity activity, PMTNetworkApi api) {
        this.activity = activity;
        this.api = api;
    }

    private void onUpdateResponse(TokenResponse data2) {
        // The status comparison ignores case, and any other status ends the chain without a
        // result.
        if (data2.getStatus().equalsIgnoreCase("Success")) {
            activity.onResult(PMTStartPaymentActivity.getOrderResponse(activity).getOrderId());
        }
    }

    private void onOrderCreated(PMTNetworkApi pmtNetworkApi, PaymentOrderInfo orderData) {
        // The order is stored before saveRequest so that onUpdateResponse can read its id later.
        PMTStartPaymentActivity.setOrderResponse(activity, orderData);
        PMTStartPaymentActivity.updateStatus(activity, "Update server");

        PaymentOrder tokenResult = PMTStartPaymentActivity.getTokenResult(activity);
        Activity hostActivity = PMTStartPaymentActivity.getHostActivity(activity);
        pmtNetworkApi.saveRequest(tokenResult, hostActivity, activity.planModel, activity.source, activity.medium, data2 -> onUpdateResponse(data2));
    }

    @Override
    public void onSuccess(PaymentOrder data) {
        PMTStartPaymentActivity.setTokenResult(activity, data);
        PMTStartPaymentActivity.updateStatus(activity, "Create Order ID");
        api.createOrder(PMTStartPaymentActivity.getHostActivity(activity), PMTStartPaymentActivity.getTokenResult(activity), orderData -> onOrderCreated(api, orderData));
    }

    @Override
    public void onError(Exception error) {
        ApiCallback.super.onError(error);

        // Only errors shaped like "phone...@@message" reach the activity, which clears the email
        // and reopens the details dialog. Other errors get only the default handling.
        if (error.getMessage() != null && error.getMessage().startsWith("phone") && error.getMessage().contains("@@")) {
            PMTStartPaymentActivity.handleErrorMessage(activity, error.getMessage());
        }
    }
}
