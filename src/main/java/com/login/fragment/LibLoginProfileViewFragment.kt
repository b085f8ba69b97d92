/*
 * Shows the signed-in user's profile: name, photo, completion percentage, class, stream, state,
 * city, board, email and phone with verification ticks. Views are looked up once in onViewCreated.
 * Every onResume re-reads LoginManager and shared preferences through bindDataUI, so changes made
 * on other screens appear when the user returns. The fragment handles its own clicks: the edit
 * container opens profile editing, and the verify card opens an OTP bottom sheet through the
 * hosting LibLoginUserDataActivity. A successful verification rebinds only the email and phone
 * section.
 */
package com.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.login.activity.LibLoginUserDataActivity
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.util.LibLoginUtil
import com.login.util.LoginClassUtil
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil
import iplocation.ImageDefaults
import iplocation.Ids
import iplocation.Layouts
import app.login.session.LoginManager

class LibLoginProfileViewFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the inflated root from onCreateView; inside onViewCreated the parameter of the same
     * name shadows it.
     */
    private lateinit var view: View
    private lateinit var tvTitle: TextView
    private lateinit var ivProfilePic: ImageView
    private lateinit var cpiProfileProgress: CircularProgressIndicator
    private lateinit var tvProfileProgress: TextView
    private lateinit var tvClass: TextView
    private lateinit var tvStream: TextView
    private lateinit var tvStreamHeader: TextView
    private lateinit var tvState: TextView
    private lateinit var tvCity: TextView
    private lateinit var tvBoard: TextView
    private lateinit var tvEmail: TextView
    private lateinit var tvNumber: TextView
    private lateinit var llClassStreamContainer: LinearLayout
    private lateinit var cvVerifyNumber: CardView
    private lateinit var ivMobileNumberVerifyTick: ImageView
    private lateinit var ivEmailVerifyTick: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(Layouts.profileView, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both clickable views use this fragment as their listener, and onClick tells them apart
        // by view id.
        cvVerifyNumber = view.findViewById(Ids.verifyNumberCard)
        cvVerifyNumber.setOnClickListener(this)
        ivMobileNumberVerifyTick = view.findViewById(Ids.numberVerifyTick)
        ivEmailVerifyTick = view.findViewById(Ids.emailVerifyTick)
        tvTitle = view.findViewById(Ids.titleText)
        ivProfilePic = view.findViewById(Ids.profileImage)
        cpiProfileProgress = view.findViewById(Ids.profileProgressIndicator)
        tvProfileProgress = view.findViewById(Ids.profileProgressText)
        tvClass = view.findViewById(Ids.classText)
        tvStream = view.findViewById(Ids.streamText)
        tvStreamHeader = view.findViewById(Ids.streamHeaderText)
        tvState = view.findViewById(Ids.stateText)
        tvCity = view.findViewById(Ids.cityText)
        tvBoard = view.findViewById(Ids.boardText)
        tvEmail = view.findViewById(Ids.emailText)
        tvNumber = view.findViewById(Ids.numberText)
        llClassStreamContainer = view.findViewById(Ids.classStreamContainer)
        view.findViewById<LinearLayout>(Ids.editProfileContainer).setOnClickListener(this)
    }

    /**
     * Binding runs here rather than once in onViewCreated, so values edited on another screen are
     * shown each time this screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        bindDataUI()
    }

    private fun bindDataUI() {
        bindPrefDataWithUI()
        bindUserNumberEmailVerifyView()
        bindUserClassState()
    }

    private fun bindPrefDataWithUI() {
        // The name and photo replace what is shown only when non-empty; an empty value leaves the
        // layout default or the previous bind in place.
        val userNameEmpty = TextUtils.isEmpty(LoginManager.getInstance().userName)
        if (!userNameEmpty) {
            tvTitle.text = LoginManager.getInstance().userName
        }
        val photoUrlEmpty = TextUtils.isEmpty(LoginManager.getInstance().photoUrl)
        if (!photoUrlEmpty) {
            LoginUtil.loadUserImage(LoginManager.getInstance().photoUrl, ivProfilePic, ImageDefaults.defaultImage, false)
        }

        // When the fragment is detached, the rest is skipped, because progress and the
        // class/stream switch both need an activity.
        val activity = activity ?: return

        // The value passes through toInt, so a fractional result such as 66.7 would display as 66
        // and "66%".
        val percentProgress = LibLoginUtil.getProfileProgress(activity).toInt()
        cpiProfileProgress.progress = percentProgress
        tvProfileProgress.text = "$percentProgress%"

        val isClassStreamEnable = LibLoginUtil.isClassStreamEnable(activity)
        // The container is only ever hidden here, never shown again, so once hidden it stays gone
        // for this view instance.
        if (!isClassStreamEnable) {
            llClassStreamContainer.visibility = View.GONE
        }
    }

    private fun bindUserClassState() {
        bindDataSharedPrefModel(tvClass, "lib_login_metadata_data_class")
        // The callback gets the raw stream title after the default text is set. If no class model
        // is stored, the let block is skipped and the "  --" placeholder stays.
        bindDataSharedPrefModel(tvStream, "lib_login_metadata_data_stream") { text ->
            LoginSharedPrefUtil.getLoginUserDataSelectModel(activity as Context, "lib_login_metadata_data_class")?.let {
                // Clear the stream fields when no stream is set and the selected class has none
                if (TextUtils.isEmpty(text) && !LibLoginUtil.isStreamValidForClass(it.id)) {
                    tvStream.text = ""
                    tvStreamHeader.text = ""
                } else {
                    // Reached when a stream title exists, or the class allows a stream. An empty
                    // title then replaces the "  --" placeholder with blank text under the
                    // restored header.
                    tvStreamHeader.text = "Stream"
                    tvStream.text = text
                }
            }
        }
        bindDataSharedPrefModel(tvState, "lib_login_metadata_data_state")
        bindDataSharedPrefModel(tvCity, "lib_login_metadata_data_city")
        bindDataSharedPrefModel(tvBoard, "lib_login_metadata_data_board")
    }

    /**
     * Shows the stored title, or "  --" when it is null or empty. The callback then receives the
     * untouched title, possibly null, so the caller can override that text.
     */
    private fun bindDataSharedPrefModel(textView: TextView, metaDataType: String, callback: ((String?) -> Unit)? = null) {
        val activity = activity as Context
        val title = LoginSharedPrefUtil.getLoginUserDataSelectModelTitle(activity, metaDataType)
        if (!TextUtils.isEmpty(title)) {
            textView.text = title
        } else {
            textView.text = "  --"
        }
        callback?.invoke(title)
    }

    private fun bindUserNumberEmailVerifyView() {
        val email = LoginManager.getInstance().userEmail
        if (!TextUtils.isEmpty(email)) {
            tvEmail.text = email
            // Clearing the tint shows the tick drawable in its own colours. Nothing here
            // re-applies the tint, and when a value is empty the text and tick are left unchanged.
            ivEmailVerifyTick.setImageTintList(null)
        }

        val number = LoginManager.getUserPhone(context)
        if (!TextUtils.isEmpty(number)) {
            tvNumber.text = number
            // When the number is verified, the verify card is hidden and the tick untinted.
            // Otherwise LibLoginUtil decides the card's visibility from the profile metadata and
            // the selected class.
            if (LoginManager.getInstance().isMobileVerified) {
                cvVerifyNumber.visibility = View.GONE
                ivMobileNumberVerifyTick.setImageTintList(null)
            } else {
                updateVerifyPhoneButtonVisibility()
            }
        }
    }

    private fun updateVerifyPhoneButtonVisibility() {
        // Does nothing when the fragment has no activity.
        activity?.let {
            val loginMetaData = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
            val loginSelectData = LoginSharedPrefUtil.getLoginUserDataSelectModel(it, "lib_login_metadata_data_class")
            LibLoginUtil.updateVerifyPhoneButtonVisibility(it, loginMetaData, loginSelectData, cvVerifyNumber)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            Ids.editProfileContainer -> {
                LoginClassUtil.openUserProfileEdit(activity)
            }
            Ids.verifyNumberCard -> {
                // Only a successful verification rebinds the email and phone section; a failure
                // leaves the screen as it was.
                val callback = object : LibLoginVerifyOTPCallback {
                    override fun onComplete(success: Boolean) {
                        if (success) {
                            bindUserNumberEmailVerifyView()
                        }
                    }
                }

                val fragActivity = activity
                // The bottom sheet opens only when the host is LibLoginUserDataActivity and its
                // libLoginUIUtil is non-null; otherwise the tap has no effect.
                if (fragActivity is LibLoginUserDataActivity) {
                    fragActivity.libLoginUIUtil
                        ?.handleBottomSheetVerifyOtp(callback)
                }
            }
        }
    }
}
