/*
 * Runs the payment start sequence for a plan passed in the intent. On creation it checks that a
 * name, phone and email are stored. If any is missing, a non-cancelable dialog collects them;
 * otherwise init reads the intent, takes the callback listener from ConfigManager and requests a
 * token. After that, createPayment hands off to TokenCallback, which creates an order and saves
 * the request. A "Success" reply comes back through onResult, which passes the order id to the
 * listener. Static accessors let TokenCallback read and write this activity's private token and
 * order state.
 */
package com.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.config.config.ConfigManager;
import com.helper.util.BaseUtil;
import com.payment.model.PMTSubscribePlanModel;
import com.payment.model.PaymentConfig;
import com.payment.model.PaymentOrderInfo;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentOrder;
import com.payment.util.PaymentPrefs;
import com.payment.util.PaymentHelper;
import com.payment.util.ResultListener;

import iplocation.Styles;

public class PMTStartPaymentActivity extends AppCompatActivity implements ResultListener {

    String medium, source;
    private PaymentOrder tokenResult;
    PMTSubscribePlanModel planModel;
    private Dialog dialog;

    ResultListener listener;
    private Activity hostActivity;
    private TextView statusView;
    String defaultErrorMessage = "Error from the server, please try later.";
    private ProgressBar progressBar;
    private PaymentOrderInfo orderResponse;

    /**
     * These package-level static helpers expose private fields and methods to TokenCallback, which
     * stores the token and order here as each network step completes.
     */
    static Activity getHostActivity(PMTStartPaymentActivity activity) {
        return activity.hostActivity;
    }

    static PaymentOrderInfo getOrderResponse(PMTStartPaymentActivity activity) {
        return activity.orderResponse;
    }

    static PaymentOrder getTokenResult(PMTStartPaymentActivity activity) {
        return activity.tokenResult;
    }

    static void setOrderResponse(PMTStartPaymentActivity activity, PaymentOrderInfo orderResponse) {
        activity.orderResponse = orderResponse;
    }

    static void setTokenResult(PMTStartPaymentActivity activity, PaymentOrder tokenResult) {
        activity.tokenResult = tokenResult;
    }

    static void handleErrorMessage(PMTStartPaymentActivity activity, String message) {
        activity.handleError(message);
    }

    static void updateStatus(PMTStartPaymentActivity activity, String status) {
        activity.updateStatus(status);
    }

    private void handleError(String str) {
        // The expected form is a tag and a message joined by "@@". For example, "phone@@Invalid
        // number" splits into ["phone", "Invalid number"], and input without a second part is
        // ignored.
        String[] errorMessages = str.split("@@");
        if (errorMessages.length < 2) {
            return;
        }

        // Clearing the email makes checkCredentials show the details dialog again, so the user can
        // correct the details before retrying.
        PaymentPrefs.setEmail(hostActivity, "");
        // Posted to the UI thread because the dialog and toast must be created there.
        PMTStartPaymentActivity.this.runOnUiThread(() -> showErrorAndResume(errorMessages));
    }

    private void showErrorAndResume(String[] errorMessages) {
        checkCredentials();
        // errorMessages[1] is the message part after the first "@@".
        BaseUtil.showToast(hostActivity, errorMessages[1]);
    }

    private void request(PMTNetworkApi pmtNetworkApi, PaymentConfig config) {
        Log.e("PaymentProcess", "callTokenAPI success");
        updateStatus("Create Payment Id");

        // createPayment receives the plan and a TokenCallback, whose onSuccess continues with
        // order creation.
        pmtNetworkApi.createPayment(this, planModel, new TokenCallback(this, pmtNetworkApi));
    }

    private void updateStatus(String status) {
        Log.e("PaymentProcess", status);
        // Posted with runOnUiThread so that callers on any thread can report progress.
        runOnUiThread(() -> {
            if (statusView != null) {
                statusView.setText(status);
            }
        });
    }

    private void requestToken() {
        progressBar.setVisibility(View.VISIBLE);
        updateStatus("Generate Token");
        PMTNetworkApi pmtNetworkApi = PMTNetworkApi.getInstance();
        pmtNetworkApi.getToken(this, config -> request(pmtNetworkApi, config));
    }

    private void checkCredentials() {
        // All three stored values must be non-empty to skip the dialog. This check runs at start,
        // after the dialog is submitted, and after a phone error clears the email.
        if (TextUtils.isEmpty(PaymentPrefs.getName(hostActivity)) ||
                TextUtils.isEmpty(PaymentPrefs.getPhone(hostActivity)) ||
                TextUtils.isEmpty(PaymentPrefs.getEmail(hostActivity))) {
            showCredentialDialog();
        } else {
            init();
        }
    }

    private void init() {
        initData();
        // listener is assigned inside initData, so it is still null here if initData returned
        // early.
        if (listener != null) {
            listener.onNext(this);
        }
    }

    private void initData() {
        try {

            if (getIntent().getSerializableExtra("data") == null) {
                PaymentHelper.showError(this);
                finish();
            }

            planModel = (PMTSubscribePlanModel) getIntent().getSerializableExtra("data");
            source = getIntent().getStringExtra("source");
            medium = getIntent().getStringExtra("medium");

            // A missing source or medium falls back to "default"; both are later sent with the
            // saved request.
            if (TextUtils.isEmpty(source)) {
                source = "default";
            }

            if (TextUtils.isEmpty(medium)) {
                medium = "default";
            }

            if (planModel == null) {
                PaymentHelper.showError(this);
                finish();
                return;
            }

            // The payment callback must be registered with ConfigManager before this screen
            // starts; without it the activity closes.
            if (ConfigManager.getInstance() == null
                    || ConfigManager.getInstance().getPmtInstamojoPaymentCallback() == null
            ) {
                BaseUtil.showToast(hostActivity, "Error in initializing. Please restart app.");
                finish();
                return;
            }

            listener = ConfigManager.getConfigManager().getPmtInstamojoPaymentCallback();
            requestToken();
        } catch (Exception e) {
            e.printStackTrace();
            PaymentHelper.showError(this);
            finish();
        }
    }

    public void showCredentialDialog() {
        try {
            dialog = new Dialog(hostActivity, Styles.dialog_theme);
            dialog.setContentView(iplocation.Layouts.dialog_user_details);
            View view = dialog.findViewById(iplocation.Ids.dialog_content);
            String deviceId = PaymentPrefs.getName(hostActivity);
            String phone = PaymentPrefs.getPhone(hostActivity);
            String email = PaymentPrefs.getEmail(hostActivity);

            EditText edName = view.findViewById(iplocation.Ids.et_name);
            // Each field that is already stored is shown read-only, disabled and with no key
            // listener, so only missing values can be typed.
            if (!TextUtils.isEmpty(deviceId)) {
                edName.setText(deviceId);
                edName.setEnabled(false);
                edName.setKeyListener(null);
            }

            EditText edConPhone = view.findViewById(iplocation.Ids.et_phone);
            if (!TextUtils.isEmpty(phone)) {
                edConPhone.setText(phone);
                edConPhone.setEnabled(false);
                edConPhone.setKeyListener(null);
            }

            EditText edConEmail = view.findViewById(iplocation.Ids.et_email);
            if (!TextUtils.isEmpty(email)) {
                edConEmail.setText(email);
                edConEmail.setEnabled(false);
                edConEmail.setKeyListener(null);
            }

            // Cancel closes both the dialog and the whole payment screen, because the flow cannot
            // continue without the details.
            view.findViewById(iplocation.Ids.btn_cancel).setOnClickListener(v -> closeDialog(v));
            view.findViewById(iplocation.Ids.btn_submit).setOnClickListener(v -> saveCredentials(edName, edConPhone, edConEmail, v));

            // Not cancelable, so back presses or outside taps cannot dismiss it; the user must
            // choose Cancel or Submit.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDialog(View v) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (hostActivity != null) {
                hostActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCredentials(EditText edName, EditText edConPhone, EditText edConEmail, View v) {
        try {
            if (TextUtils.isEmpty(edName.getText().toString().trim())) {
                // The field's hint doubles as the error message when that field is empty.
                BaseUtil.showToast(hostActivity, edName.getHint().toString());
                return;
            }

            if (TextUtils.isEmpty(edConPhone.getText().toString().trim())) {
                BaseUtil.showToast(hostActivity, edConPhone.getHint().toString());
                return;
            }

            if (TextUtils.isEmpty(edConEmail.getText())) {
                BaseUtil.showToast(hostActivity, edConEmail.getHint().toString());
                return;
            }

            if (!PaymentHelper.isValidEmail(edConEmail.getText().toString())) {
                // For an invalid address the hint is reused with "your" swapped for "valid"; for
                // example, "Enter your email" becomes "Enter valid email".
                BaseUtil.showToast(hostActivity, edConEmail.getHint().toString().replace("your", "valid"));
                return;
            }

            // Values are trimmed when saved. The name and phone checks above see the trimmed
            // text.
            PaymentPrefs.setName(hostActivity, edName.getText().toString().trim());
            PaymentPrefs.setPhone(hostActivity, edConPhone.getText().toString().trim());
            PaymentPrefs.setEmail(hostActivity, edConEmail.getText().toString().trim());

            // With all three values now stored, this call goes on to init and starts the payment
            // chain.
            checkCredentials();

            // The dialog is dismissed only after the chain has been started.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String orderId) {
        Log.e("PaymentProcess", "openPaymentSDK");
        if (listener != null) {
            listener.onResult(orderId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(iplocation.Layouts.activity_start_payment);
        // hostActivity is set before checkCredentials because the prefs, dialog and toasts all use
        // it.
        hostActivity = this;

        statusView = findViewById(iplocation.Ids.tv_status);
        progressBar = findViewById(iplocation.Ids.progress_payment);
        checkCredentials();
    }

}
