/*
 * Captures a one-time code from an SMS through the SMS User Consent API. startSmsUserConsent
 * registers a broadcast receiver and starts listening. When the SMS arrives, the receiver launches
 * the consent intent, and the launcher's result takes the first four-digit run from the message
 * and reports it to the callback. The receiver is dropped before each new start and when the
 * activity is destroyed. The launcher is registered in the constructor, since the ActivityResult
 * API needs registration before the activity starts.
 */
package com.login.authutil

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.login.listeners.LibLoginCallback
import com.login.util.LoginAuthUtil

/**
 * Reads the OTP from the SMS the user consents to share and hands it to the callback; also holds
 * the phone-number and Google pickers. Must be built before the activity is started.
 */
class MobileSmsUtil(private val activity: AppCompatActivity, private val callback: LibLoginCallback<String?>) {

    var loginAuthUtil: LoginAuthUtil? = LoginAuthUtil().apply { register(activity) }

    private val smsLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Example: "Your code is 4821 for login" gives "4821"; a message with no
                // four-digit run gives null, so the callback gets false and null. A declined
                // consent is not RESULT_OK and calls nothing.
                val otp = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { Regex("\\d{4}").find(it)?.value }
                callback.onComplete(otp != null, otp)
            }
        }

    private val consentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val consent: Intent? = intent.extras?.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
            // The consent screen is launched only while the activity is not finishing.
            if (consent != null && !activity.isFinishing) smsLauncher.launch(consent)
        }
    }

    /**
     * Tracks registration so unregisterReceiver is never called for a receiver that is not
     * registered, which would throw.
     */
    private var receiverRegistered = false

    private fun unregisterConsentReceiver() {
        if (receiverRegistered) {
            activity.unregisterReceiver(consentReceiver)
            receiverRegistered = false
        }
    }

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unregisterConsentReceiver()
        })
    }

    fun startSmsUserConsent() {
        try {
            // Unregistering first means repeated starts keep one registration, not several.
            unregisterConsentReceiver()
            // Exported so the Play services broadcast can arrive; SEND_PERMISSION limits delivery
            // to senders holding that permission.
            activity.registerReceiver(consentReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
            receiverRegistered = true
            SmsRetriever.getClient(activity).startSmsUserConsent(null)
        } catch (e: Exception) {
            // On any failure the stack trace is printed and the callback is not called.
            e.printStackTrace()
        }
    }
}
