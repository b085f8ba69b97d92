/*
 * Runs a bottom-sheet phone OTP check for the stored phone number and shows a sticky
 * profile-completion banner on the host activity. registerReciever must run early, while the
 * activity may still register for activity results. It creates the SMS consent launcher and, on
 * API 26 and up, a receiver for SMS_RETRIEVED broadcasts that is removed on destroy.
 * handleBottomSheetVerifyOtp then sends a code, runs a resend countdown and verifies what the user
 * enters. When Play services delivers a consent intent, the receiver launches it, the returned SMS
 * text is cut to a four-digit code, and smsOTPCallback puts that code into the open sheet's OTP
 * view.
 */
package com.login.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.helper.util.BaseUtil
import com.login.listeners.LibLoginCallback
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.model.LIBLoginBottomSheetVerifyOtpView
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LoginPrimeTruecallerResponse
import com.login.model.LoginRequestStatus
import com.otpview.OTPTextView
import com.util.registerReceiverCompat

import iplocation.Ids
import iplocation.Layouts
import iplocation.Strings
import iplocation.Styles

import progress.ProgressButton
import otp.OtpListener

import app.login.session.LoginManager

import java.util.Locale
import java.util.regex.Pattern

class LibLoginUIUtil(val activity: AppCompatActivity) {
    /**
     * Resend wait in milliseconds, read from the stored LoginRequestStatus each time a sheet
     * opens. For example, a resend time of 30 becomes 30000.
     */
    private var RESEND_WAITING_TIME_IN_MILLIS: Long = 0

    private var resultLauncherSMS: ActivityResultLauncher<Intent>? = null

    /**
     * Remaining countdown, overwritten on every tick so that updateCountDownText can format it.
     */
    private var mTimeLeftInMillis: Long = 0

    /**
     * Assigned by handleBottomSheetVerifyOtp and replaced by each new sheet, so only the latest
     * sheet's OTP view receives codes. Until then, extracted codes go nowhere.
     */
    private var smsOTPCallback: LibLoginCallback<String?>? = null

    // Takes the first four-digit code found in the SMS, or the whole message if none is found
    private fun getOtpFromMessage(message: String): String {
        // Because the first alternative is empty, a match can start anywhere. For example, "Code
        // 123456 is yours" gives "1234", while "Use 98" has no match and returns the whole text.
        val otpPattern = Pattern.compile("(|^)\\d{4}")
        val matcher = otpPattern.matcher(message)
        var otp = message
        if (matcher.find()) {
            otp = matcher.group(0)
        }
        return otp!!
    }
    private fun onResendButtonEnable(isEnabled: Boolean, view: LIBLoginBottomSheetVerifyOtpView) {
        view.btnResendOtp.isEnabled = isEnabled
    }
    private fun onResendButtonText(text: String?, view: LIBLoginBottomSheetVerifyOtpView) {
        view.btnResendOtp.text = text
    }
    private fun registerSmsReceiver() {
        // Below API 26 nothing is registered, so no consent screen is ever launched and the user
        // must type the code.
        if (Build.VERSION.SDK_INT >= 26) {
            val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        if (intent.extras == null) {
                            return
                        }
                        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
                            val extras = intent.extras
                            val status: Status?
                            status = if (Build.VERSION.SDK_INT >= 33) {
                                intent.getParcelableExtra(
                                    "com.google.android.gms.auth.api.phone.EXTRA_STATUS",
                                    Status::class.java
                                )
                            } else {
                                intent.getParcelableExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS")
                            }

                            // Only a SUCCESS status leads to a consent intent. Any other status
                            // code is dropped without a message.
                            status?.let { smsRetrieverStatus ->

                                if (smsRetrieverStatus.statusCode == CommonStatusCodes.SUCCESS) {
                                    var consentIntent: Intent? = null
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        // Get consent intent.
                                        consentIntent =
                                            extras?.getParcelable(
                                                "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT",
                                                Intent::class.java
                                            )
                                    } else {
                                        // Get consent intent.
                                        consentIntent =
                                            extras?.getParcelable<Intent?>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")
                                    }

                                    consentIntent?.let {
                                        // The launcher is null until registerReciever has run.
                                        // Launching the consent screen returns the SMS through
                                        // that launcher's result callback.
                                        if (activity != null && !activity.isFinishing) {
                                            resultLauncherSMS?.let {

                                                it.launch(consentIntent)
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Passing this permission limits the receiver to broadcasts from senders that hold it.
            activity.registerReceiver(
                broadcastReceiver,
                intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null,
                Context.RECEIVER_EXPORTED
            )
            // On ON_DESTROY the observer unregisters the receiver and then removes itself. A
            // failed unregister is only logged.
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        try {
                            activity.unregisterReceiver(broadcastReceiver)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }
    private fun startTimer(view: LIBLoginBottomSheetVerifyOtpView) {
        onResendButtonVisibility(View.VISIBLE, view)
        // Counts down from mTimeLeftInMillis in 1000 ms steps, writing the remaining time onto the
        // resend button. When it finishes, the button is relabelled and enabled again.
        object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(l: Long) {
                mTimeLeftInMillis = l
                updateCountDownText(view)
            }

            override fun onFinish() {
                onResendButtonText("Resend OTP", view)
                onResendButtonEnable(true, view)
            }
        }.start()
    }
    private fun updateCountDownText(view: LIBLoginBottomSheetVerifyOtpView) {
        // Whole seconds are split into minutes and seconds. For example, 95000 ms is 95 s, which
        // shows as "01:35".
        val minutes = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60
        val timeLeftFormatted =
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        onResendButtonText(timeLeftFormatted, view)
    }

    fun bindCardStickyHomePageStatus() {
        val rootView: View? = activity.window.decorView.rootView
        rootView?.let {
            val libLoginStickyHomePageView: RelativeLayout =
                it.findViewById<RelativeLayout>(Ids.lib_profile_status_container)
            val profileProgress: Double = LibLoginUtil.getProfileProgress(activity)
            // A progress of 100 or more hides the banner and returns before any click handler is
            // set.
            if (profileProgress >= 100) {
                libLoginStickyHomePageView.visibility = View.GONE
                return
            }
            val metadata: LIBLoginProfileMetadata? =
                LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
            // The banner is shown only when stored metadata exists and sets the sticky flag. The
            // percentage is truncated, so 72.8 shows as "Profile Completed : 72%".
            if (metadata != null && metadata.is_sticky_home_page_profile_status) {
                libLoginStickyHomePageView.visibility = View.VISIBLE
                libLoginStickyHomePageView.findViewById<TextView?>(Ids.lib_profile_status_text).text =
                    "Profile Completed : " + profileProgress.toInt() + "%"
                libLoginStickyHomePageView.setOnClickListener {
                    // Users with a completed registration go to profile editing, and all others
                    // are sent to the login flow.
                    if (LoginManager.getInstance().isRegComplete) {
                        LoginClassUtil.openUserProfileEdit(activity)
                    } else {
                        LoginManager.getInstance().requireLogin(activity)
                    }
                }
            } else {
                libLoginStickyHomePageView.visibility = View.GONE
            }
        }
    }

    fun handleBottomSheetVerifyOtp(libLoginCallback: LibLoginVerifyOTPCallback) {
        try {
            // Stops with a toast, before any network call or sheet, when no phone number is stored
            // or the device is offline.
            val phone: String? = LoginSharedPrefUtil.getUserPhoneNumber(activity)
            if (TextUtils.isEmpty(phone)) {
                LoginUtil.showToastCentre(activity, "Please update Phone Number")
                return
            }
            if (!BaseUtil.isConnected(activity)) {
                BaseUtil.showToastCentre(activity, "No Internet Connection")
                return
            }
            // If no status JSON is stored, Gson returns null and the chained call throws. The
            // outer catch then logs the error and no sheet is shown.
            RESEND_WAITING_TIME_IN_MILLIS =
                LoginManager.getGson().fromJson(
                    LoginSharedPrefUtil.getLoginRequestStatusJson(activity), LoginRequestStatus::class.java
                ).getSmsResendTime() * 1000

            val dialog = BottomSheetDialog(activity, Styles.bottom_sheet_dialog_theme)
            val view: View = LayoutInflater.from(activity).inflate(Layouts.verify_otp_bottom_sheet, null)
            // The holder wraps only the resend button, and all the timer helpers act through it.
            val viewHolder = LIBLoginBottomSheetVerifyOtpView(
                view.findViewById(Ids.btn_resend_otp)
            )

            val otpView = view.findViewById<OTPTextView>(Ids.otp_view)
            otpView.setOtpListener(object : OtpListener {
                override fun onInteractionListener() {}
                override fun onOTPComplete(s: String) {
                    // Finishing the digits only hides the keyboard. Verification still waits for a
                    // tap on the button.
                    hideKeyboard(otpView)
                }

            })

            // Declared before the verify callback so that its failure branch can stop the spinner.
            // It is assigned further down.
            var progressButton: ProgressButton? = null
            val verifyOtpCallback = object : LibLoginCallback<LoginPrimeTruecallerResponse?> {
                override fun onComplete(status: Boolean, data: LoginPrimeTruecallerResponse?) {
                    try {
                        hideKeyboard(activity.currentFocus)
                        // Login details are saved before onSuccess so listeners see the stored
                        // session. The sheet stays open on failure, with the code marked wrong
                        // and the button ready, so the user can retry.
                        if (status) {
                            data?.userContainer?.let {
                                LoginResponseHelper().saveLoginDetails(activity, it)
                            }
                            libLoginCallback.onSuccess()
                            dialog.dismiss()
                        } else {
                            progressButton?.stopLoading()
                            otpView.showError()
                            libLoginCallback.onFailed(data?.response)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            progressButton = ProgressButton.create(activity, view)
                .setText(activity.getString(Strings.verify_otp))
                .setOnClickListener(object : ProgressButton.ClickListener {
                    override fun onClicked(view: View?) {
                        // An empty or partial code is held back. One of four or more digits goes
                        // to verification.
                        if (TextUtils.isEmpty(otpView.otp) || otpView.otp.length < 4) {
                            otpView.showError()
                        } else {
                            progressButton?.startLoading()
                            // The spinner keeps running until verifyOtpCallback reports back, and
                            // that callback stops it only on failure.
                            LoginNetworkManager.verifyOtpCodeOnly(
                                activity,
                                phone,
                                otpView.otp,
                                "host_login_otp",
                                verifyOtpCallback
                            )
                        }
                    }

                })
            // While the first send is in flight, the generate row is hidden and the resend row
            // shown. generateOtpCallback swaps them back.
            val otpRowGenerate = view.findViewById<LinearLayout>(Ids.otp_row_generate)
            otpRowGenerate.visibility = View.GONE
            val otpRowResend = view.findViewById<LinearLayout>(Ids.otp_row_resend)
            otpRowResend.visibility = View.VISIBLE

            val generateOtpCallback = object : LibLoginCallback<LoginRequestStatus?> {
                // Runs on success and on failure alike, so the countdown and the SMS consent
                // request start even when sending failed.
                override fun onComplete(status: Boolean, data: LoginRequestStatus?) {
                    otpRowResend.visibility = View.GONE
                    otpRowGenerate.visibility = View.VISIBLE
                    resetTimerAndStartTimer(viewHolder)
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Matches the API 26 gate on the receiver, so a consent request is made
                        // only where a receiver can handle its broadcast.
                        startSmsUserConsent()
                    }
                }

            }
            // Send the OTP to the user's phone number
            LoginNetworkManager.sendVerificationCode(
                activity,
                phone,
                "host_login_otp",
                generateOtpCallback
            )
            // A resend goes through the same callback, which restarts the countdown from the full
            // wait. The rows stay flipped until that callback runs.
            viewHolder.btnResendOtp.setOnClickListener {
                LoginNetworkManager.sendVerificationCode(
                    activity,
                    phone,
                    "host_login_otp",
                    generateOtpCallback
                )

                otpRowResend.visibility = View.VISIBLE
                otpRowGenerate.visibility = View.GONE
            }

            // Fills the OTP view only when a code was extracted. Submitting it still needs a tap
            // on the verify button.
            smsOTPCallback = object : LibLoginCallback<String?> {
                override fun onComplete(status: Boolean, data: String?) {
                    if (status) {
                        otpView.setOTP(data)
                    }
                }
            }
            dialog.setContentView(view)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the given view's window token. A null view, such as when nothing has focus, does
     * nothing.
     */
    fun hideKeyboard(view: View?) {
        try {
            view?.let {
                val imm =
                    it.context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun onResendButtonVisibility(visibility: Int, view: LIBLoginBottomSheetVerifyOtpView) {
        view.btnResendOtp.visibility = visibility
    }
    fun registerReciever() {
        // AndroidX requires this registration before the activity reaches STARTED, and throws if
        // it comes later.
        resultLauncherSMS = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    val intentSMS = result.data
                    val message: String? = intentSMS?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    val otp = message?.let { getOtpFromMessage(it) }
                    // An SMS with no message text gives a null code and reports failure, which
                    // leaves the OTP view unchanged.
                    if (!TextUtils.isEmpty(otp)) {
                        smsOTPCallback?.onComplete(true, otp)
                    } else {
                        smsOTPCallback?.onComplete(false, null)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        registerSmsReceiver()
    }
    fun resetTimerAndStartTimer(view: LIBLoginBottomSheetVerifyOtpView) {
        // Shows the full wait at once and disables the button before the first tick, so it cannot
        // be tapped mid-countdown.
        mTimeLeftInMillis = RESEND_WAITING_TIME_IN_MILLIS
        updateCountDownText(view)
        onResendButtonEnable(false, view)
        startTimer(view)
    }

    fun startSmsUserConsent() {
        val client: SmsRetrieverClient = SmsRetriever.getClient(activity)
        // A null sender means consent is requested for the next matching SMS from any sender. A
        // successful request is only logged.
        client.startSmsUserConsent(null)
            .addOnSuccessListener {
                Log.e("startSmsUserConsent", "OnSuccessListener")
            }
            .addOnFailureListener { e ->
                e.printStackTrace()
            }
    }
}
