/*
 * Wraps two Activity Result launchers, one for the Google phone-number hint picker and one for
 * FirebaseUI Google sign-in, and passes each result to one SuccessCallback as a String. register
 * must run before either open method, because the launchers are lateinit and only register assigns
 * them; AndroidX also expects registration before the activity starts. Each open call replaces the
 * stored callback, so only the latest caller gets the next result: the signed-in user's email, or
 * the picked number reduced to its national significant digits.
 */
package com.login.util

import android.app.PendingIntent
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.payment.util.SuccessCallback
import iplocation.Styles

class LoginAuthUtil {

    private lateinit var phoneNumberActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var googleActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Requests a hint PendingIntent and launches it. A launch error is only printed and a failed
     * request is ignored, so in those cases the callback is never called.
     */
    fun openDropInUIPhoneNumber(activity: AppCompatActivity, callback: SuccessCallback<String>) {
        dropInUICallback = callback

        val hintRequest: GetPhoneNumberHintIntentRequest = GetPhoneNumberHintIntentRequest.builder()
            .build();

        val intent: Task<PendingIntent> = Identity.getSignInClient(activity).getPhoneNumberHintIntent(hintRequest)

        intent.addOnSuccessListener { result: PendingIntent ->
            try {
                phoneNumberActivityResultLauncher.launch(IntentSenderRequest.Builder(result).build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.addOnFailureListener {
            //do nothing here
        }
    }

    /**
     * Opens FirebaseUI sign-in limited to the Google provider with the app's auth theme; the email
     * comes back through the launcher set up in register.
     */
    fun openDropInUiGoogle(callback: SuccessCallback<String>) {

        dropInUICallback = callback

        val providers: List<AuthUI.IdpConfig> = listOf(
            AuthUI.IdpConfig.GoogleBuilder().build()
        )

        val signInIntent = AuthUI.getInstance().createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setTheme(Styles.auth_ui_theme)
            .build()

        googleActivityResultLauncher.launch(signInIntent)

    }

    /**
     * Shared by both flows and overwritten by each open call.
     */
    private var dropInUICallback: SuccessCallback<String>? = null

    fun register(activity: AppCompatActivity) {
        googleActivityResultLauncher =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == AppCompatActivity.RESULT_OK && activityResult.data != null) {
                    dropInUICallback?.let { callback ->
                        FirebaseAuth.getInstance().currentUser?.apply {
                            email?.let { callback.onSuccessCallback(it) }
                        }
                    }
                }
            }

        phoneNumberActivityResultLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { result ->
                try {
                    var phoneNumber: String = Identity.getSignInClient(activity)
                        .getPhoneNumberFromIntent(result.data);
                    // Keeps the national number, dropping the country code. For example,
                    // "+15551234567" becomes "5551234567" and "+6581234567" becomes "81234567".
                    val phoneNumberUtil = PhoneNumberUtil.getInstance()
                    // Parsing with a null region needs a leading plus and country code; without
                    // them parse throws, and the catch drops the result.
                    phoneNumber = phoneNumberUtil.getNationalSignificantNumber(phoneNumberUtil.parse(phoneNumber, null))
                    dropInUICallback?.let { it.onSuccessCallback(phoneNumber) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
}
