/*
 * Shows how complete the user's profile is. On the first resume it requests a login request status
 * and then the user selection data from the network; once that data is cached, every resume goes
 * straight to init. init hides the loading layout, reads the profile metadata from shared
 * preferences and computes the progress value. It then edits the isFilled flags of the stream and
 * mobile entries in the metadata's user_fields list, in place, and binds that list to the
 * RecyclerView with a percentage label and progress bar. Views must be bound in onViewCreated
 * before init runs, and the Fragment lifecycle places onViewCreated before onResume.
 */
package com.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.adapter.LibLoginUserProfileCompleteAdapter
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LIBLoginProfileMetadataUserField
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModelServer
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import iplocation.Ids
import iplocation.Layouts
import app.login.session.LoginManager

class LibLoginProfileCompleteStatusFragment : Fragment() {
    private lateinit var rvProfileCompleteStatus: RecyclerView
    private lateinit var tvProfileCompleteStatus: TextView
    private lateinit var lpiProfileCompleteStatus: LinearProgressIndicator
    private lateinit var llLoading: LinearLayout
    private lateinit var llContainer: LinearLayout
    private lateinit var tvError: TextView
    /**
     * Re-read from preferences on every init; its user_fields list is changed in place and then
     * given to the adapter as is.
     */
    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null
    /**
     * Stays null until the first network fetch succeeds; once set, onResume skips the network
     * entirely.
     */
    private var userDataSelectModelServer: LoginUserDataSelectModelServer? = null
    /**
     * Used twice in updateDataUI: the label shows the full value and the indicator gets it
     * truncated by toInt, so 72.5 gives "72.5%" and indicator progress 72.
     */
    private var progress: Double = 0.0
    private var view: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(Layouts.fragment_profile_complete_status, container, false)
        return view
    }

    /**
     * Later resumes re-run init, so changes saved to preferences elsewhere show up when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        if (userDataSelectModelServer != null)
            init()
        else
            fetchMetaDataServer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvProfileCompleteStatus = view.findViewById(Ids.rv_profile_complete_status)
        tvProfileCompleteStatus = view.findViewById(Ids.tv_profile_complete_status)
        lpiProfileCompleteStatus = view.findViewById(Ids.lpi_profile_complete_status)
        llContainer = view.findViewById(Ids.ll_lib_login_parent)
        // The container stays hidden and the loading layout stays visible until init swaps them.
        llContainer.visibility = View.GONE
        llLoading = view.findViewById(Ids.progress_layout)
        llLoading.visibility = View.VISIBLE
        tvError = view.findViewById(Ids.lib_login_tv_error)
    }

    /**
     * The status result itself is not used; success only starts the selection-data fetch. The
     * failure toast and error text appear only while the fragment has an activity.
     */
    private fun fetchMetaDataServer() {
        val response = object : Response.Callback<LoginRequestStatus> {
            override fun onFailure(exception: Exception?) {
                activity?.let {
                    BaseUtil.showToastCentre(it, "Error, Please try again")
                    tvError.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(result: LoginRequestStatus) {
                fetchUserDataSelectModel()
            }
        }
        LoginNetworkManager.getLoginRequestStatus(activity, "host_login_otp", response)
    }

    private fun fetchUserDataSelectModel() {
        val callback: LoginNetworkCallback<LoginUserDataSelectModelServer> =
            object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
                // Caches the response so later resumes skip both requests, then builds the screen.
                override fun onSuccess(response: LoginUserDataSelectModelServer) {
                    userDataSelectModelServer = response
                    init()
                }
            }
        LoginNetworkHelper.getInstance().fetchUserSelectionData(callback)
    }

    /**
     * initData must come before processData, because both processing steps return early while the
     * metadata is null. updateDataUI comes last so the adapter sees the edited flags.
     */
    private fun init() {
        llLoading.visibility = View.GONE
        llContainer.visibility = View.VISIBLE
        initData()
        processData()
        updateDataUI()
    }

    private fun initData() {
        // When preferences return null, the early return keeps any metadata from an earlier init
        // and leaves progress unchanged.
        libLoginProfileMetadata = fetchUserProfileMetadata() ?: return
        updateProfileProgress()
    }

    private fun fetchUserProfileMetadata(): LIBLoginProfileMetadata? {
        return LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
    }

    private fun updateProfileProgress() {
        // If the fragment is detached, progress keeps its previous value.
        activity?.let {
            progress =
                LibLoginUtil.getProfileProgress(it)
        }

    }

    private fun processData() {
        // The stream step runs before the mobile step, which may insert a new entry at index 0.
        processDataUserStream()
        processDataUserMobileNumber()
    }

    private fun processDataUserMobileNumber() {
        val libLoginProfileMetadata = libLoginProfileMetadata ?: return
        val isMobileApproved = libLoginProfileMetadata.is_mobile_verify
        // The mobile entry is considered only when the number is not verified and
        // mobile_verify_class_ids is non-empty.
        val mobileVerificationNeeded =
            !isMobileApproved && !TextUtils.isEmpty(libLoginProfileMetadata.mobile_verify_class_ids)
        // Despite its name, this flag says whether the mobile number is verified, and it becomes
        // the mobile entry's filled state.
        val userId = LoginManager.getInstance().isMobileVerified
        if (mobileVerificationNeeded) {
            addUserFieldMobile(userId)
        }
    }

    private fun addUserFieldMobile(userId: Boolean) {
        val libLoginProfileMetadata = libLoginProfileMetadata ?: return
        val activity = activity ?: return
        val isMobileVerificationNeeded =
            LibLoginUtil.isMobileVerificationNeeded(
                activity,
                libLoginProfileMetadata
            )

        // A second check through LibLoginUtil must also agree before the list is touched.
        if (!isMobileVerificationNeeded) return
        val userFieldDefMobile = libLoginProfileMetadata.user_field_def_mobile ?: return
        val userField = findUserFieldByKey(userFieldDefMobile.key)
        if (userField != null) {
            markUserFieldAsFilled(userField, userId)
        } else {
            userFieldDefMobile.isFilled = userId
            val userFields = libLoginProfileMetadata.user_fields
            if (userFields != null) {
                userFields.add(0, userFieldDefMobile)
            }
        }
    }

    private fun processDataUserStream() {
        val userFieldStreamKey = buildDataStreamKey()
        val userField = findUserFieldByKey(userFieldStreamKey) ?: return
        // A field that is already filled is left alone, so this step can only turn a flag to true.
        if (userField.isFilled) return
        processUserFieldStream(userField)
    }

    // The stream field counts as filled unless some exam belongs to the selected class
    private fun processUserFieldStream(userField: LIBLoginProfileMetadataUserField) {
        // The selected class comes from preferences; with no saved class the stream field stays as
        // it is.
        val selectedClassId: Int? = getSelectedClassId()

        if (selectedClassId == null)
            return

        val exams = userDataSelectModelServer?.class_exams

        // If class_exams is null, the field is marked filled. For selected class 5 and exam parent
        // ids [3, 7], nothing matches and the field is marked filled; if any exam has parent 5, it
        // is left unfilled.
        if (exams != null) {
            val canFieldBeFilledAsYes: Boolean = exams.none { exam ->
                exam.parent_id == selectedClassId
            }

            if (!canFieldBeFilledAsYes)
                return
        }
        markUserFieldAsFilled(userField, true)
    }

    private fun markUserFieldAsFilled(
        userField: LIBLoginProfileMetadataUserField,
        userHasConfirmed: Boolean
    ) {
        // indexOf matches by equals, and the element at that index is then updated. A null list or
        // a missing field makes this a no-op.
        val fieldIndex = libLoginProfileMetadata?.user_fields?.indexOf(userField)
        if (fieldIndex == null)
            return
        if (fieldIndex <= -1) return
        val fieldToUpdate = libLoginProfileMetadata?.user_fields?.get(fieldIndex)
        if (fieldToUpdate != null) {
            fieldToUpdate.isFilled = userHasConfirmed
        }
    }

    private fun buildDataStreamKey(): String {
        return "lib_login_metadata_lib_login_metadata_data_stream"
    }

    /**
     * Returns the first entry whose key matches, or null when the list is null or has no such key.
     */
    private fun findUserFieldByKey(userFieldKey: String): LIBLoginProfileMetadataUserField? {
        val userFields = libLoginProfileMetadata?.user_fields ?: return null

        var userField: LIBLoginProfileMetadataUserField? = null

        for (field in userFields) {
            if (field.key == userFieldKey) {
                userField = field
                break
            }
        }
        return userField
    }

    private fun getSelectedClassId(): Int? {
        // Reads the class selection stored under this key; returns null when nothing is saved.
        val model = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_class"
        )
        return model?.id

    }

    private fun updateDataUI() {
        // Each call creates a new layout manager and adapter. With null metadata the list is not
        // touched, but the label and indicator are still set.
        libLoginProfileMetadata?.let {
            rvProfileCompleteStatus.layoutManager = LinearLayoutManager(activity)
            val adapter = LibLoginUserProfileCompleteAdapter(
                activity as Activity,
                it.user_fields
            )
            rvProfileCompleteStatus.adapter = adapter
        }
        tvProfileCompleteStatus.text = "Profile Completed: $progress%"
        lpiProfileCompleteStatus.progress = progress.toInt()
    }
}
