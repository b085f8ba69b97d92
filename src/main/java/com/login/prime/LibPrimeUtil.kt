/*
 * Drives login and premium-upgrade dialogs for a single Activity. Download requests go through
 * handleDownload, which sends logged-out users to a login popup and logged-in users to a Prime
 * dialog, and bumps a per-feature download count in shared preferences only when the caller may
 * proceed. The Prime dialog asks the user to verify the contact detail they did not sign in with:
 * a Google email picker for mobile-OTP users, otherwise a phone picker followed by OTP send and
 * verify steps. The dialog, OTP view and progress button live in shared fields, so callbacks act
 * on the most recently built dialog and button. Network failures in these flows still pass true to
 * onContinue, so the caller proceeds.
 */
package com.login.prime

import progress.ProgressButton
import otp.OtpListener
import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.login.session.LoginManager
import com.helper.callback.Response
import com.login.authutil.MobileSmsUtil
import com.login.listeners.LibLoginCallback
import com.login.model.LIBLoginFeatureMetadata
import com.login.model.LibLoginModelLoginUser
import com.login.util.LibLoginUIUtil
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginToast
import com.login.util.LoginUtil
import com.login.util.OnLoginCallback
import com.otpview.OTPTextView
import com.payment.util.SuccessCallback
import iplocation.Drawables
import iplocation.Ids
import iplocation.Layouts
import iplocation.Strings
import iplocation.Styles
import java.util.Locale

/**
 * Takes an Activity but casts it to AppCompatActivity at construction, so passing any other
 * Activity type throws ClassCastException.
 */
class LibPrimeUtil(context: Activity) {

    internal val activity: AppCompatActivity = context as AppCompatActivity

    private val libLoginUIUtil: LibLoginUIUtil

    /**
     * Holds the last dialog built by handlePrimeDialog or showLoginPopup. Every callback dismisses
     * through this field, so opening a second dialog points them all at the newer one.
     */
    var dialog: Dialog? = null
    private var otpView: OTPTextView? = null
    private var mobileSmsUtil: MobileSmsUtil? = null

    /**
     * Created in handleMobileAuth and reused by handleOTPProcess, which replaces its click
     * listener to turn it from an OTP sender into an OTP verifier.
     */
    var progressButton: ProgressButton? = null

    /**
     * Receives the code read by MobileSmsUtil's SMS consent flow and writes it into the OTP view.
     * It does nothing until handleOTPProcess has set otpView.
     */
    private var smsOTPCallback: LibLoginCallback<String?> = object : LibLoginCallback<String?> {
        override fun onComplete(success: Boolean, data: String?) {
            if (data != null && otpView != null) {
                otpView?.setOTP(data)
            }
        }
    }

    /**
     * MobileSmsUtil is built here with smsOTPCallback. Kotlin runs property initializers and init
     * blocks in declaration order, so the callback field must stay declared above this block.
     */
    init {
        libLoginUIUtil = LibLoginUIUtil(activity)
        mobileSmsUtil = MobileSmsUtil(activity, smsOTPCallback)
    }

    /**
     * Shows the login popup only when the feature is enabled for this download type, and otherwise
     * continues with true. When a user is already logged in, it returns without invoking
     * onContinue.
     */
    fun handleLoginPopup(
        activity: Activity, type_download: LIBLoginFeatureMetadata.TypeDownload, onContinue: (Boolean) -> Unit
    ) {
        if (LoginManager.getInstance().isLoggedIn) return

        if (LibPrimeBaseUtil.getInstance().isFeatureEnable(activity, type_download, false)) {
            showLoginPopup(activity, onContinue)
        } else {
            onContinue(true)
        }
    }

    fun handlePDFDownload(onContinue: (Boolean) -> Unit) {
        handleDownload(true, onContinue)
    }

    fun handleMCQDownload(onContinue: (Boolean) -> Unit) {
        handleDownload(false, onContinue)
    }

    /**
     * Picks the TypeDownload and the matching pair of preference keys. For example, isPdf=false
     * gives MCQ with the mcq login and prime keys. Logged-in users go through the Prime check and
     * are counted under the prime key. Others go through the login check and are counted under the
     * login key, in each case only when onContinue receives true.
     */
    private fun handleDownload(isPdf: Boolean, onContinue: (Boolean) -> Unit) {
        val typDownload: LIBLoginFeatureMetadata.TypeDownload = if (isPdf) {
            LIBLoginFeatureMetadata.TypeDownload.PDF
        } else {
            LIBLoginFeatureMetadata.TypeDownload.MCQ
        }
        val pdfLoginKey = "lib_login_metadata_pdf_download_login"
        val pdfPrimeKey = "lib_login_metadata_pdf_download_prime"
        val mcqLoginKey = "lib_login_metadata_mcq_download_login"
        val mcqPrimeKey = "lib_login_metadata_mcq_download_prime"

        val loginKey = if (isPdf) {
            pdfLoginKey
        } else {
            mcqLoginKey
        }
        val primeKey = if (isPdf) {
            pdfPrimeKey
        } else {
            mcqPrimeKey
        }
        if (LoginManager.getInstance().isLoggedIn) {
            handlePrimePopup(typDownload) { isSuccess ->
                if (isSuccess) LoginSharedPrefUtil.increaseFeatureDownloadCount(primeKey)
                onContinue(isSuccess)
            }
        } else {
            handleLoginPopup(activity, typDownload) { isSuccess ->
                if (isSuccess) LoginSharedPrefUtil.increaseFeatureDownloadCount(loginKey)
                onContinue(isSuccess)
            }
        }
    }

    /**
     * Opens the Prime dialog only when isPrimeUIValid says the Prime UI applies to this download
     * type. Otherwise it continues immediately with true.
     */
    fun handlePrimePopup(
        type_download: LIBLoginFeatureMetadata.TypeDownload,
        onContinue: (Boolean) -> Unit
    ) {
        if (LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity, type_download)) {
            handlePrimeDialog(onContinue)
        } else {
            onContinue(true)
        }
    }

    /**
     * Reveals an embedded Prime banner inside an existing view when the Prime UI is valid with no
     * download type (null), and wires its buy button to the Prime dialog. Once the dialog's flow
     * reports back, validity is checked again and the banner is hidden if it no longer applies.
     */
    fun handlePrimeEmbedLayout(view: View) {
        if (!LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity, null)) {
            return
        }
        // Views that lack this layout are left untouched, and no buy listener is attached.
        val primeLayout = view.findViewById<View>(Ids.lib_prime_embed_layout)
        if (primeLayout != null) {
            primeLayout.visibility = View.VISIBLE
            val btnBuy = view.findViewById<View>(Ids.lib_prime_btn_buy)
            btnBuy.setOnClickListener {
                handlePrimeDialog { success ->
                    if (primeLayout != null) {
                        val isValid = LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity)
                        primeLayout.visibility = if (isValid) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * The dialog is stored in the field before its content is populated, because the close button
     * and the later callbacks dismiss it through this.dialog. An exception during inflation or
     * show is only printed, and onContinue is then never called.
     */
    fun handlePrimeDialog(onContinue: (Boolean) -> Unit) {
        try {
            val dialog = Dialog(activity, Styles.lib_prime_dialog_theme)
            this.dialog = dialog
            dialog.setContentView(Layouts.lib_prime_dialog)
            val root: View = dialog.findViewById(Ids.lib_prime_root)
            setDataInPrimeView(root, onContinue)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both the Google button and the sign-up text start the same login flow with the same
     * callback. Success continues with true and dismisses the popup, skipping continues with
     * false, and a failure still continues with true. The close button dismisses the popup without
     * calling onContinue.
     */
    fun showLoginPopup(activity: Activity, onContinue: (Boolean) -> Unit) {
        val callback: OnLoginCallback = object : OnLoginCallback {
            override fun onLoginSuccess() {
                onContinue(true)
                dialog?.dismiss()
            }

            override fun onLoginSkipped() {
                super.onLoginSkipped()
                onContinue(false)
            }

            override fun onLoginFailure(error: Exception?) {
                onContinue(true)
            }
        }
        try {
            val dialog = Dialog(activity, Styles.lib_prime_dialog_theme)
            this.dialog = dialog
            dialog.setContentView(Layouts.lib_prime_login_dialog)

            val tvSignup = dialog.findViewById<TextView>(Ids.lib_prime_tv_sign_up)
            tvSignup.text = Html.fromHtml(
                "New ? <b><font color='#2D81F7'>Sign Up</font></b>", Html.FROM_HTML_MODE_LEGACY
            )

            val tvPolicy: TextView = dialog.findViewById(Ids.lib_prime_tv_result_policy)
            setDataUIPolicy(tvPolicy, activity)

            val btnCancel = dialog.findViewById<View>(Ids.lib_prime_btn_close)
            btnCancel.setOnClickListener { dialog.dismiss() }

            val btnGoogle = dialog.findViewById<View>(Ids.lib_prime_btn_login)
            btnGoogle.setOnClickListener {
                LoginManager.getInstance().addLoginCallback(callback)
                    .startLoginFlow(activity, false, false)
            }

            tvSignup.setOnClickListener {
                LoginManager.getInstance().addLoginCallback(callback)
                    .startLoginFlow(activity, false, false)
            }

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the Prime dialog: policy text, close button, user row, then the verification section.
     * The close button cancels the stored dialog rather than reporting to onContinue.
     */
    fun setDataInPrimeView(view: View, onContinue: (Boolean) -> Unit) {
        val tvPolicy: TextView = view.findViewById(Ids.lib_prime_tv_result_policy)
        setDataUIPolicy(tvPolicy, activity)
        val btnClose = view.findViewById<View>(Ids.lib_prime_btn_close)
        btnClose.setOnClickListener { dialog?.cancel() }
        val tvUsersIntro: TextView = view.findViewById(Ids.lib_prime_tv_users_intro)
        val ivUsers: ImageView = view.findViewById(Ids.lib_prime_iv_user_image_1)
        setDataUIPrimeUserRow(tvUsersIntro, ivUsers)
        // set up mobile or email verification
        handleAuth(view, onContinue)
    }

    /**
     * Sets the promotional intro text, then loads the member image into ivUsers twice: once
     * through LoginUtil with a placeholder, then through the LoginManager Picasso instance.
     */
    private fun setDataUIPrimeUserRow(tvUsersIntro: TextView, ivUsers: ImageView) {
        val message =
            "<font color='#7A8B94'>Benefit yourself with </font><b><font color='#2D81F7'>Prime</font></b> <b><i><font color='#374957'>like Sam Rivera &amp; 136 more students did.</font></i></b>"
        tvUsersIntro.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        // SHOW IMAGE
        val imageUrl =
            "https://www.prime-app.example/viewncert/design-april-2022/images/prime-members.png"
        LoginUtil.loadUserImage(imageUrl, ivUsers, Drawables.placeholderImage, false)
        LoginManager.getInstance().picasso
            .load(imageUrl)
            .into(ivUsers)
    }

    /**
     * The whole policy text is one tap target. It opens the URL from string resources, with no
     * separate links for the two highlighted phrases.
     */
    private fun setDataUIPolicy(tvPolicy: TextView, activity: Activity) {
        tvPolicy.text = Html.fromHtml(
            "By continueing, you agree to our <b><font color='#2D81F7'>terms</font> and <font color='#2D81F7'>privacy policy</font></b>.",
            Html.FROM_HTML_MODE_LEGACY
        )
        tvPolicy.setOnClickListener {
            val url = activity.getString(Strings.term_policy_data_gather)
            LibLoginUtil.openLink(activity, "Privacy policy", url)
        }
    }

    /**
     * Chooses which verification to show, then sets the title after the chosen handler has
     * adjusted the layout.
     */
    private fun handleAuth(
        primeLayout: View, onContinue: (Boolean) -> Unit
    ) {
        val loginTypeRaw = LoginSharedPrefUtil.getString("login_provider")
        // The comparison ignores case. For example, "MOBILE_OTP" selects email verification, while
        // an empty or missing provider selects mobile verification.
        val isMobile = !TextUtils.isEmpty(loginTypeRaw) && loginTypeRaw.lowercase(Locale.ROOT) == "mobile_otp".lowercase(Locale.ROOT)

        // a user signed in by mobile verifies the email instead
        val verificationType = if (isMobile) "email" else "mobile number"

        if (isMobile) {
            handleEmailAuth(primeLayout, onContinue)
        } else {
            handleMobileAuth(primeLayout, onContinue)
        }
        val tvMobile = primeLayout.findViewById<TextView>(Ids.lib_prime_tv_verify_title)
        tvMobile.text = "Verify your $verificationType to become"
    }

    /**
     * Hides the mobile section and shows an email button that opens a Google account picker. The
     * chosen email is saved under userEmail and then pushed to the server by syncEmailToServer,
     * which closes the flow.
     */
    private fun handleEmailAuth(
        primeLayout: View, onContinue: (Boolean) -> Unit
    ) {
        // hide mobile elements
        primeLayout.findViewById<View>(Ids.lib_prime_layout_mobile).visibility = View.GONE
        // show email based view
        primeLayout.findViewById<View>(Ids.lib_prime_btn_email).visibility = View.VISIBLE
        val callback = object : SuccessCallback<String> {
            override fun onSuccessCallback(s: String) {
                // sync with server details
                LoginSharedPrefUtil.setString("userEmail", s)
                syncEmailToServer(true, onContinue)
            }
        }
        primeLayout.findViewById<View>(Ids.lib_prime_btn_email).setOnClickListener {
            mobileSmsUtil?.loginAuthUtil?.openDropInUiGoogle(callback)
        }
    }

    /**
     * Two steps share this layout. A picker fills the phone field and saves the number, and the
     * progress button sends an OTP. The button starts disabled when no number is stored.
     * handleMobileNumberClick later switches the same button to verification.
     */
    private fun handleMobileAuth(
        primeLayout: View, onContinue: (Boolean) -> Unit
    ) {
        val callback = object : SuccessCallback<String> {
            override fun onSuccessCallback(s: String) {
                val phoneNosEditText = primeLayout.findViewById<EditText>(Ids.lib_prime_et_mobile)
                phoneNosEditText.setText(s)
                LoginSharedPrefUtil.setString("userPhoneVerified", s)
                progressButton?.showSuccess()
            }
        }

        val mobileListener = View.OnClickListener {
            mobileSmsUtil?.loginAuthUtil?.openDropInUIPhoneNumber(activity, callback)
        }
        primeLayout.findViewById<View>(Ids.lib_prime_btn_pick_mobile).setOnClickListener(mobileListener)

        // On a successful send, the layout switches to OTP entry. On failure, the error message is
        // shown, the caller proceeds with true and the dialog closes, so verification never blocks
        // the caller.
        val generateOtpCallback: Response.Callback<String> = object : Response.Callback<String> {
            override fun onSuccess(s: String?) {
                progressButton?.stopLoading()
                handleMobileNumberClick(primeLayout, onContinue)
            }

            override fun onFailure(e: Exception?) {
                if (e != null) {
                    e.printStackTrace()
                    e.message?.let { LibLoginUtil.showErrorMessage(it, activity) }
                }
                progressButton?.stopLoading()
                onContinue(true) // IGNORE AND PROCEED
                dialog?.dismiss()
            }
        }
        val listener = object : ProgressButton.ClickListener {
            override fun onClicked(v: View) {
                // The number is read from preferences at click time, not from the text field. Text
                // typed into the field is not what gets sent.
                if (TextUtils.isEmpty(LoginSharedPrefUtil.getUserPhoneNumber(activity))) {
                    return
                }
                progressButton?.startLoading()
                LoginNetworkManager.sendVerificationCode(
                    activity,
                    LoginSharedPrefUtil.getUserPhoneNumber(activity),
                    "host_login_otp",
                    generateOtpCallback
                )
            }
        }
        // Assigned to the field so that the picker callback and the OTP flow can reach this same
        // button.
        progressButton =
            ProgressButton.create(activity, primeLayout.findViewById(Ids.lib_prime_btn_progress)).setText("Get OTP")
                .setOnClickListener(listener)

        if (!TextUtils.isEmpty(LoginSharedPrefUtil.getUserPhoneNumber(activity))) {
            val phoneNosEditText = primeLayout.findViewById<EditText>(Ids.lib_prime_et_mobile)
            phoneNosEditText.setText(LoginSharedPrefUtil.getUserPhoneNumber(activity))
        } else {
            progressButton?.disable()
        }
    }

    /**
     * Swaps the number input and hint for the OTP entry area and relabels the shared progress
     * button. It then hands off to handleOTPProcess, which rebinds the button's click.
     */
    fun handleMobileNumberClick(view: View, onContinue: (Boolean) -> Unit) {
        view.findViewById<View>(Ids.lib_prime_layout_mobile_input).visibility = View.GONE
        view.findViewById<View>(Ids.lib_prime_tv_mobile_hint).visibility = View.GONE
        progressButton?.setText("Verify OTP")
        view.findViewById<View>(Ids.lib_prime_layout_otp).visibility = View.VISIBLE
        view.findViewById<View>(Ids.lib_prime_otp_container).visibility = View.VISIBLE
        val mobileOtp: TextView = view.findViewById(Ids.lib_prime_tv_otp_text)
        setHTMLMobileOtp(mobileOtp)
        handleOTPProcess(view, onContinue)
    }

    /**
     * Stores the OTP view in the field before starting SMS user consent, so a code delivered
     * through smsOTPCallback can be written into it. Verification success and failure both
     * continue with true and close the dialog. Only success shows the congratulation toast.
     */
    private fun handleOTPProcess(
        primeLayout: View?, onContinue: (Boolean) -> Unit
    ) {
        otpView = primeLayout?.findViewById(Ids.lib_prime_otp_view)
        // SMS
        mobileSmsUtil?.startSmsUserConsent()

        otpView?.setOtpListener(object : OtpListener {
            override fun onInteractionListener() {}
            override fun onOTPComplete(otp: String) {
                libLoginUIUtil.hideKeyboard(otpView)
            }
        })

        val callback: Response.Callback<String> = object : Response.Callback<String> {
            override fun onSuccess(s: String?) {
                LoginToast.success(
                    activity, "Congratulations! Your mobile number is now verified."
                )
                onContinue(true)
                dialog?.dismiss()
            }

            override fun onFailure(e: Exception?) {
                e?.message?.let { LibLoginUtil.showErrorMessage(it, activity) }
                onContinue(true) // skip verification
                dialog?.dismiss()
            }
        }
        val listener = object : ProgressButton.ClickListener {
            override fun onClicked(v: View) {
                otpView?.let {
                    // Codes shorter than 4 characters, such as "123", are rejected locally with an
                    // error state and no request. A code of 4 or more characters is sent along
                    // with the stored phone number.
                    if ((TextUtils.isEmpty(it.getOtp()) || it.getOtp().length < 4)) {
                        it.showError()
                        return
                    }
                    progressButton?.startLoading()
                    LoginNetworkManager.verifyOtpCodeOnly(
                        activity,
                        LoginSharedPrefUtil.getUserPhoneNumber(activity),
                        it.getOtp(),
                        "host_login_otp",
                        callback
                    )
                }
            }
        }
        progressButton?.setOnClickListener(listener)
    }

    /**
     * The number shown comes from preferences, which matches the number used for sending and
     * verifying the OTP.
     */
    private fun setHTMLMobileOtp(mobileOtp: TextView) {
        mobileOtp.text = Html.fromHtml(
            "Please enter OTP sent to <b>" + LoginSharedPrefUtil.getUserPhoneNumber(activity) + "</b>",
            Html.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * Sends the current user detail from LoginUtil to the profile update request. With
     * shouldDisplayToast true, success shows a toast and failure shows the error message, and both
     * dismiss the dialog. Either way the caller continues with true. The only caller here passes
     * true.
     */
    private fun syncEmailToServer(shouldDisplayToast: Boolean, onContinue: (Boolean) -> Unit) {
        val loginRequest = LoginUtil.getUserDetail()
        val libLoginCallback: Response.Callback<Boolean> =
            object : Response.Callback<Boolean> {
                override fun onSuccess(saved: Boolean?) {
                    if (shouldDisplayToast) {
                        LoginToast.success(activity, "Success")
                        dialog?.dismiss()
                    }
                    onContinue(true)
                }

                override fun onFailure(e: java.lang.Exception?) {
                    if (shouldDisplayToast) {
                        e?.let { LoginToast.failure(activity, it.message) }
                        dialog?.dismiss()
                    }
                    onContinue(true)
                }
            }
        activity?.let {
            LoginNetworkManager.requestUpdateProfile(
                it.applicationContext,
                loginRequest,
                null,
                shouldDisplayToast,
                libLoginCallback
            )
        }
    }
}
