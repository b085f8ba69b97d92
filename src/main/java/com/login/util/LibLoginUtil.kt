/*
 * Answers profile-completion questions for the login flow from values cached by
 * LoginSharedPrefUtil and session state in LoginManager, and turns policy text into tappable
 * links. Class and stream checks read the saved class selection stored under the class metadata
 * key. getProfileProgress adds the weights of filled user fields and subtracts the mobile field's
 * weight when verification is required for the saved class but not yet done. The link helpers put
 * one ClickableSpan into a SpannableString and set LinkMovementMethod so that taps reach it.
 */
package com.login.util

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.config.util.BaseExtension.Companion.toIntList
import com.helper.util.BaseUtil
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LoginUserDataSelectModel
import app.login.session.LoginManager
import iplocation.Colors
import iplocation.Strings

class LibLoginUtil {
    companion object {

        /**
         * With no cached select-model data this returns true, so missing data never blocks a
         * stream. Otherwise it is true only if some class_exams entry has parent_id equal to
         * classId; for example, classId 5 passes only when an entry with parent_id 5 exists.
         */
        fun isStreamValidForClass(classId: Int): Boolean {
            val loginUserDataSelect = LoginSharedPrefUtil.getDataProfileMetadataSelectModels() ?: return true

            return loginUserDataSelect.class_exams.any { it.parent_id == classId }
        }

        fun checkIfUserDataExist(): Boolean {
            return LoginSharedPrefUtil.getRawModelLoginUserFastResult() != null
        }

        /**
         * Counts as preset only when a cached user exists and its roll number is non-empty, so a
         * null or empty roll number gives false.
         */
        fun checkIfUserDataPreSet(): Boolean {
            val rawModel = LoginSharedPrefUtil.getRawModelLoginUserFastResult() ?: return false
            return !TextUtils.isEmpty(rawModel.appUser.studentRollNumber)
        }

        /**
         * Marks an unfilled stream field as filled, with no user input, when the saved class has
         * no matching stream entries, so progress is not held back by a stream that cannot be
         * chosen. Nothing changes when the stream field is absent, already filled or no class is
         * saved.
         */
        fun handleStreamCaseForValidClass(
            metadata: LIBLoginProfileMetadata,
            context: Context
        ) {
            val classKey = "lib_login_metadata_data_class"
            val streamKey = "lib_login_metadata_data_stream"

            val classField = metadata.user_fields.find { it.key == classKey }
            val classFieldFilled = classField?.isFilled ?: false

            val streamField = metadata.user_fields.find { it.key == streamKey }
            val streamFieldFilled = streamField?.isFilled ?: false

            if (streamField != null && !streamFieldFilled) {
                val selectedClassModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(context, "lib_login_metadata_data_class")
                // A valid class writes false, which leaves the field unfilled as it already was.
                selectedClassModel?.let { streamField.isFilled = !isStreamValidForClass(it.id) }
            }
        }

        fun isClassStreamEnable(context: Context): Boolean {
            val libLoginProfileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(context)
            // Missing metadata counts as enabled; only an explicit disable flag turns stream
            // selection off.
            return !(libLoginProfileMetadata?.is_class_stream_disable ?: false)
        }

        /**
         * Filled weights of 20, 30 and 10 with a mobile weight of 10 give 60, or 50 while a
         * required mobile is unverified. Returns 0.0 before profile data is ready or when no
         * metadata is stored.
         */
        fun getProfileProgress(context: Context): Double {
            if (!LoginManager.getInstance().isProfileDataReady()) {
                return 0.0
            }
            val libLoginProfileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(context) ?: return 0.0
            val mobileVerificationNeeded = isMobileVerificationNeeded(context, libLoginProfileMetadata)

            val sumOfAllFilled = libLoginProfileMetadata.user_fields
                .filter { it.isFilled }
                .sumOf { it.weight }

            val mobileVerifiedFactor = if (mobileVerificationNeeded && !LoginManager.getInstance().isMobileVerified()) {
                libLoginProfileMetadata.user_field_def_mobile?.weight ?: 0.0
            } else {
                0.0
            }

            return sumOfAllFilled - mobileVerifiedFactor
        }

        /**
         * Applies only when global verification is off and a class-id list is set. Then it is true
         * only if a class is saved (id not 0) and that id is in the list; for example, a list
         * giving [3, 7] with saved class 7 yields true. When is_mobile_verify is true this returns
         * false, so callers check that flag separately.
         */
        fun isMobileVerificationNeeded(context: Context, metadata: LIBLoginProfileMetadata): Boolean {
            if (!metadata.is_mobile_verify && !TextUtils.isEmpty(metadata.mobile_verify_class_ids)) {
                val selectedClassId = LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_class")
                if (selectedClassId != 0){
                    val classIds = metadata.mobile_verify_class_ids?.toIntList()
                    return classIds?.contains(LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_class")) ?: false
                }
            }
            return false
        }

        /**
         * Prefers the cached user's uid and falls back to the Firebase user id from LoginManager
         * when there is no cached user or uid.
         */
        fun getUserUuid(context: Context): String {
            return LoginSharedPrefUtil.getRawModelLoginUserFastResult()?.appUser?.uid ?:
            LoginManager.getFirebaseUserId(context)
        }

        fun showErrorMessage(message: String, activity: Activity) {
            LoginToast.failure(activity, message)
        }

        fun openLink(context: Context, title: String, webUrl: String) {
            BaseUtil.openLinkInBrowserChrome(context, webUrl)
        }

        /**
         * Makes the checkbox text from index 13 to the end a link; tapping it ticks the box and
         * opens the terms URL.
         */
        fun setTermPolicyMessage(cbAccept: CheckBox, activity: Activity) {
            val ss = SpannableString(activity.getString(Strings.term_policy_message))
            val terms: ClickableSpan = object : ClickableSpan() {
                private val urlTerms: String = activity.getString(Strings.term_policy_data_gather)
                override fun onClick(textView: View) {
                    // Posting runs the check change after the current click dispatch instead of
                    // inside it.
                    cbAccept.post {
                        cbAccept.isChecked = true
                    }
                    openLink(activity, "Terms", urlTerms)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(activity, Colors.policy_link_color)
                    ds.isUnderlineText = true
                    ds.isFakeBoldText = true
                }
            }
            ss.setSpan(terms, 13, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            cbAccept.text = ss
            // Without LinkMovementMethod the span would be drawn, but taps would never reach
            // onClick.
            cbAccept.movementMethod = LinkMovementMethod.getInstance()
        }

        fun setTermPolicyMessageResult(tvPolicy: TextView, activity: Activity, policyUrl: String) {
            val policyTermTitle = activity.getString(Strings.term_policy_result_login)
            setTermPolicyMessageResult(tvPolicy, activity, policyTermTitle, policyUrl)
        }

        fun setTermPolicyMessageResult(tvPolicy: TextView, activity: Activity, policyUrl: String, urlTint: Int = Colors.policy_link_color) {
            val policyTermTitle = activity.getString(Strings.term_policy_result_login)
            setTermPolicyMessageResult(tvPolicy, activity, policyTermTitle, policyUrl, urlTint)
        }

        /**
         * Makes policyTitle from index 36 to its end a link tinted with urlTint that opens
         * policyUrl; the two overloads above take the title from the login result string resource.
         */
        fun setTermPolicyMessageResult(tvPolicy: TextView, activity: Activity, policyTitle: String, policyUrl: String, urlTint: Int = Colors.policy_link_color) {
            val ss = SpannableString(policyTitle)
            val terms: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    BaseUtil.openLinkInBrowserChrome(activity, policyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(activity, urlTint)
                    ds.isUnderlineText = true
                    ds.isFakeBoldText = true
                }
            }
            ss.setSpan(terms, 36, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPolicy.text = ss
            tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Shows the button whenever the stored metadata requires verification for everyone.
         * Otherwise it shows the button only when the model's id is in the passed metadata's
         * class-id list, and hides it when the model is null or the list is empty. The global flag
         * comes from stored metadata, while the list comes from the argument.
         */
        fun updateVerifyPhoneButtonVisibility(
            activity: Activity,
            libLoginProfileMetadata: LIBLoginProfileMetadata,
            model: LoginUserDataSelectModel?,
            cvVerifyPhoneNumber: View
        ) {
            val classMobileVerifyCases = libLoginProfileMetadata.mobile_verify_class_ids?.toIntList() ?: listOf<Int>()
            if (LoginSharedPrefUtil.getLibLoginProfileMetadata(activity).is_mobile_verify) {
                cvVerifyPhoneNumber.visibility = View.VISIBLE
            } else {
                if (classMobileVerifyCases.isNotEmpty() && model != null &&
                    classMobileVerifyCases.contains(model.id )) {
                    cvVerifyPhoneNumber.visibility = View.VISIBLE
                } else {
                    cvVerifyPhoneNumber.visibility = View.GONE
                }
            }
        }
    }
}
