/*
 * Collects and edits a user's profile (class, stream, board, state, city, date of birth, gender,
 * photo and a second contact) and sends it to the server through LoginNetworkManager. After
 * onViewCreated binds the views, fetchMetaDataServer loads profile metadata, may wait for an IP
 * location lookup, and then fetchBasicProfileData loads the selectable lists and runs the seeding
 * steps in a fixed order. Each selection lives in a selected* field and in shared preferences
 * under a "lib_login_metadata_data_*" key. Every preference change sets isSharedPreferenceChanged,
 * and that flag decides whether save or cancel sends an update request or just finishes the
 * activity.
 */
package com.login.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.config.util.BaseExtension
import com.config.util.ConfigNetworkApiKt
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.activity.LibLoginUserDataActivity
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LibLoginMetadataPreSelect
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModel
import com.login.model.LoginUserDataSelectModelServer
import com.login.prime.LibPrimeBaseUtil
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil
import com.payment.util.SuccessCallback
import com.payment.util.UserDataSelectCallback

import app.login.session.LoginManager

import iplocation.Colors
import iplocation.ConfigIpLocationModel
import iplocation.Drawables
import iplocation.Ids
import iplocation.Layouts
import iplocation.Strings

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers itself as a preference listener in onCreateView and removes itself in onDestroy.
 * Because of this, writes to LoginSharedPrefUtil from this class or from the popups mark the form
 * as changed.
 */
class LoginUserDataFragment : Fragment(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var etClass: EditText
    private lateinit var etState: EditText
    private lateinit var femaleButton: ToggleButton
    /**
     * Parent of the city list: handleSelectionCity offers only cities whose parent_id equals this
     * id, and picking a different state clears selectedCity.
     */
    private var selectedState: LoginUserDataSelectModel? = null
    /**
     * Points at the timestamp-named file created in the crop result handler. syncDataServer sends
     * its string form as the image, or an empty string while it is null.
     */
    private var uriImage: Uri? = null
    private var builder: StringBuilder? = null
    lateinit var ivProfilePic: ImageView
    private lateinit var maleButton: ToggleButton
    private lateinit var tvTitle: TextView
    private lateinit var cvCancel: CardView
    private lateinit var cropImage: ActivityResultLauncher<CropImageContractOptions>
    private lateinit var etStream: EditText

    private lateinit var etBoard: EditText

    private lateinit var etCity: EditText

    private lateinit var etDob: EditText

    private lateinit var etSecond: EditText

    private lateinit var etName: EditText
    private lateinit var rootView: View
    private lateinit var rlStream: RelativeLayout
    private lateinit var rlBoard: RelativeLayout
    private lateinit var rlState: RelativeLayout
    private lateinit var rlClass: RelativeLayout
    private var selectedClass: LoginUserDataSelectModel? = null
    private var selectedStream: LoginUserDataSelectModel? = null
    private var selectedBoard: LoginUserDataSelectModel? = null
    private var selectedCity: LoginUserDataSelectModel? = null
    private lateinit var cbAccept: CheckBox
    private lateinit var llSelectDOBGenderView: LinearLayout
    private lateinit var llSelectPhotoView: LinearLayout
    private lateinit var llSelectOtherStreamDataView: LinearLayout
    private lateinit var llSelectSaveView: LinearLayout
    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null
    /**
     * Set by any preference change and by a successful crop. While false, syncDataServer only
     * finishes the activity and sends no request.
     */
    private var isSharedPreferenceChanged: Boolean = false
    /**
     * Assigned only in fetchBasicProfileData's success callback. Every selection handler and
     * seeding step reads it, so none of them may run before that callback.
     */
    private lateinit var userDataSelectModelServer: LoginUserDataSelectModelServer
    private lateinit var nsvMainContainer: NestedScrollView
    private lateinit var llLoading: LinearLayout
    private lateinit var cvVerifyPhoneNumber: CardView
    /**
     * Set by updatePhoneOrEmailView. True when the login provider is "mobile_otp", in which case
     * the second field asks for an email instead of a phone number.
     */
    private var isUserLoginMobileOtp = false
    /**
     * Holds the picked birth date as year-MM-dd, built in openDateDialog.
     */
    private lateinit var selectedDate: String

    /**
     * Read from the fragment arguments in onCreateView, with a default of 1. Value 1 shows the
     * short class-first form and value 2 shows the full edit form. Other values leave the inflated
     * layout as it is.
     */
    private var STATUS_CODE_PROFILE_EDIT = 1
    /**
     * Loaded from LibLoginUtil once metadata arrives. When false, the class and stream rows are
     * hidden and the rest of the form is shown directly.
     */
    private var isClassStreamEnable: Boolean = true

    companion object {
        /**
         * Stores the mode under the same argument key that onCreateView reads back.
         */
        fun newInstance(statusCodeProfileEdit: Int): LoginUserDataFragment {
            val fragment = LoginUserDataFragment()
            val args = Bundle()
            args.putInt("status_code_profile_edit_user_data", statusCodeProfileEdit)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Loads the selectable lists and then seeds the form in a fixed order. syncDataWithPref writes
     * preferences from the stored user before initData reads them into fields. syncDataPreSelect
     * then fills only the gaps that remain. initLocationByIP does nothing once a city is chosen,
     * and updateUIData finally writes all titles into the fields. Loading is hidden and content
     * shown first, so the views exist when the later steps touch them.
     */
    internal fun fetchBasicProfileData() {
        val call = object :
            LoginNetworkCallback<LoginUserDataSelectModelServer> {
            override fun onSuccess(result: LoginUserDataSelectModelServer) {
                llLoading.visibility = View.GONE
                nsvMainContainer.visibility = View.VISIBLE
                userDataSelectModelServer = result
                // Sorting each list by title in place means every selection popup shows its
                // entries in alphabetical order.
                userDataSelectModelServer.states.sortBy {
                    it.title
                }
                userDataSelectModelServer.class_exams.sortBy {
                    it.title
                }
                userDataSelectModelServer.boards.sortBy {
                    it.title
                }
                userDataSelectModelServer.cities.sortBy {
                    it.title
                }
                syncDataWithPref()
                initData()
                syncDataPreSelect()
                initLocationByIP()
                updateUIData()
            }
        }

        LoginNetworkHelper.getInstance().fetchUserSelectionData(call)
    }

    /**
     * Runs completionHandler once the lookup finishes, whatever it returns. If the metadata has no
     * lookup URL, the handler runs at once on the calling thread.
     */
    private fun fetchLocationByIP(completionHandler: (() -> Unit)? = null) {
        val callback = object :
            ConfigNetworkApiKt.FetchIPLocationCallback() {
            override fun onResult(locationModel: ConfigIpLocationModel?) {
                // This is called whatever the lookup returns, including null, so profile data
                // still loads when the lookup fails. The lookup runs off the main thread, so the
                // handler is posted back to it.
                activity?.runOnUiThread { completionHandler?.invoke() }
            }
        }
        // The lookup is started on the IO dispatcher. The callback above posts the handler back to
        // the UI thread.
        libLoginProfileMetadata?.url_location_ip_base?.let { url ->
            GlobalScope.launch(Dispatchers.IO) {
                activity?.let {
                    ConfigNetworkApiKt.getInstance()
                        .callIPLocationAPI(it, url, callback)
                }
            }
        } ?: kotlin.run {
            completionHandler?.invoke()
        }
    }

    /**
     * The request result itself is not read. On success, the metadata and the class/stream switch
     * are loaded from shared preferences, and the profile lists are fetched, after an IP lookup if
     * one is needed. On failure, a toast is shown and the host activity is closed.
     */
    private fun fetchMetaDataServer() {
        LoginNetworkManager.getLoginRequestStatus(
            activity,
            "host_login_otp",
            object : Response.Callback<LoginRequestStatus> {
                override fun onSuccess(result: LoginRequestStatus) {
                    activity?.let { act ->
                        libLoginProfileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(act)
                        isClassStreamEnable = LibLoginUtil.isClassStreamEnable(act)
                    }
                    // The IP lookup runs only when a lookup URL is configured and no IP data is
                    // cached yet (see isLocationByIP). Otherwise the lists are fetched at once.
                    if (isLocationByIP()) {
                        fetchLocationByIP {
                            fetchBasicProfileData()
                        }
                    } else {
                        fetchBasicProfileData()
                    }
                }

                override fun onFailure(e: Exception?) {
                    activity?.let { act ->
                        BaseUtil.showToastCentre(act, "Error, Please try again")
                        act.finish()
                    }
                }
            })
    }

    /**
     * With no class in mode 1, the rest of the form is hidden so the user picks a class first.
     * With a class, the stream row is shown only if some class_exams entry has that class as
     * parent. For example, class id 10 with entries whose parent_id is 10 shows the row, and with
     * none it is hidden. The second contact view is refreshed in both cases.
     */
    private fun handleClassSelection() {
        if (selectedClass == null) {
            if (STATUS_CODE_PROFILE_EDIT == 1)
            {
                llSelectOtherStreamDataView.visibility = View.GONE
            }
        } else {
            if (isClassStreamEnable()) {
                val streamListFilter = userDataSelectModelServer.class_exams.filter {
                    selectedClass?.let { __user ->
                        it.parent_id == __user.id
                    } ?: kotlin.run {
                        false
                    }
                }
                rlStream.visibility = if (streamListFilter.isEmpty()) View.GONE else View.VISIBLE
            }
            llSelectOtherStreamDataView.visibility = View.VISIBLE
        }
        updatePhoneOrEmailView()
    }

    /**
     * When class and stream are switched off, the remaining fields are shown without waiting for a
     * class pick, and both rows are hidden.
     */
    private fun handleClassStreamUIEnable() {
        if (!isClassStreamEnable()) {
            llSelectOtherStreamDataView.visibility = View.VISIBLE
            rlClass.visibility = View.GONE
            rlStream.visibility = View.GONE
        }
    }

    /**
     * Sets the starting layout for the mode. Mode 2 opens every section except stream, and mode 1
     * shows only the title and the class-first view without save or cancel.
     */
    private fun handleProfileEditUserDataLevel() {
        when (STATUS_CODE_PROFILE_EDIT) {
            2 -> {
                tvTitle.visibility = View.GONE
                llSelectOtherStreamDataView.visibility = View.VISIBLE
                llSelectPhotoView.visibility = View.VISIBLE
                llSelectDOBGenderView.visibility = View.VISIBLE
                llSelectSaveView.visibility = View.VISIBLE
                rlStream.visibility = View.GONE // hide stream
            }
            1 -> {
                tvTitle.visibility = View.VISIBLE
                llSelectOtherStreamDataView.visibility = View.GONE
                llSelectPhotoView.visibility = View.GONE
                llSelectDOBGenderView.visibility = View.GONE
                llSelectSaveView.visibility = View.GONE
                cvCancel.visibility = View.GONE
            }
        }
    }

    /**
     * Mobile OTP users pick an email through the Google drop-in UI, and other users pick a phone
     * number through the phone drop-in UI. The result fills the field, is stored under "userEmail"
     * or "userPhoneVerified", and updates the verify button. Nothing opens unless the host is a
     * LibLoginUserDataActivity.
     */
    private fun handleSecondOptionClick() {
        val successTypeMobileCallback = object : SuccessCallback<String> {
            override fun onSuccessCallback(success: String) {
                etSecond.setText(success)
                LoginSharedPrefUtil.setString(if (isUserLoginMobileOtp) "userEmail" else "userPhoneVerified", success)
                updateVerifyPhoneButtonVisibility()
            }
        }
        if (activity is LibLoginUserDataActivity) {
            if (!isUserLoginMobileOtp) {
                (activity as LibLoginUserDataActivity).loginAuthUtil.openDropInUIPhoneNumber(
                    activity as AppCompatActivity,
                    successTypeMobileCallback
                )
            } else {
                (activity as LibLoginUserDataActivity).loginAuthUtil.openDropInUiGoogle(
                    successTypeMobileCallback
                )
            }
        }
    }

    /**
     * Offers the full sorted board list. The selection goes straight into selectedBoard, and a
     * null pick clears it.
     */
    private fun handleSelectionBoard() {
        val callback = object : UserDataSelectCallback {
            override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                selectedBoard = loginUserDataSelectModel
            }

        }
        openSelectionPopup(
            userDataSelectModelServer.boards,
            "lib_login_metadata_data_board",
            callback
        )
    }

    /**
     * Requires a state first. The offered cities are those whose parent_id equals the selected
     * state's id, so a state with no child cities opens an empty list.
     */
    private fun handleSelectionCity() {
        if (selectedState == null) {
            BaseUtil.showToastCentre(activity, "Please select the state first")
        } else {
            val callback = object : UserDataSelectCallback {
                override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                    selectedCity = loginUserDataSelectModel
                }
            }
            selectedState?.let { __user_state ->
                val cityList = userDataSelectModelServer.cities.filter {
                    it.parent_id == __user_state.id
                }.toMutableList()
                openSelectionPopup(
                    cityList,
                    "lib_login_metadata_data_city",
                    callback
                )
            }

        }
    }

    /**
     * A null pick is ignored. Picking a class other than the current one clears the stream field,
     * its text and its preference, because a stream belongs to one class. Any pick reveals the
     * save view and reruns handleClassSelection.
     */
    private fun handleSelectionClass() {
        val callback = object : UserDataSelectCallback {
            override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                if (loginUserDataSelectModel == null) return
                selectedClass?.let {
                    if (it.id != loginUserDataSelectModel.id) {
                        selectedStream = null
                        etStream.setText("")
                        LoginSharedPrefUtil.setString(
                            "lib_login_metadata_data_stream",
                            null
                        )
                    }
                }
                selectedClass = loginUserDataSelectModel
                llSelectSaveView.visibility = View.VISIBLE
                handleClassSelection()
            }

        }
        // Entries with parent_id 1 are top-level classes, and entries with any other parent are
        // streams of that class.
        var classList: List<LoginUserDataSelectModel> = userDataSelectModelServer.class_exams.filter {
            it.parent_id == 1 // class entries have parent id 1
        }
        // restrict the classes to the ids given by the server metadata
        libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids?.let { ids ->
            if (!TextUtils.isEmpty(ids)) {
                // If the metadata lists class ids, only those classes are offered. For example,
                // classes 5, 6 and 7 with ids limited to 5 and 7 show only 5 and 7. An empty id
                // string leaves the list unfiltered.
                val classIds = BaseExtension.toIntList(ids)
                classList = classList.filter {
                    classIds.contains(it.id)
                }
            }
        }
        openSelectionPopup(
            classList.toMutableList(),
            "lib_login_metadata_data_class",
            callback
        )
    }

    /**
     * A null pick keeps the current state. A different state clears the city field, its text and
     * its preference so that no city from the old state remains.
     */
    private fun handleSelectionState() {
        val callback = object : UserDataSelectCallback {
            override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                if (loginUserDataSelectModel != null) {
                    selectedState?.let { state ->
                        if (state.id != loginUserDataSelectModel.id) {
                            selectedCity = null
                            etCity.setText("")
                            LoginSharedPrefUtil.setString(
                                "lib_login_metadata_data_city",
                                null
                            )
                        }
                    }
                    selectedState = loginUserDataSelectModel
                }
            }
        }
        openSelectionPopup(userDataSelectModelServer.states, "lib_login_metadata_data_state", callback)
    }

    /**
     * Offers the class_exams entries whose parent_id equals the selected class id. Without a
     * selected class, no popup opens.
     */
    private fun handleSelectionStream() {
        val callback = object : UserDataSelectCallback {
            override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                selectedStream = loginUserDataSelectModel
            }
        }
        selectedClass?.let {
            val listModel = userDataSelectModelServer.class_exams.filter { item ->
                item.parent_id == it.id
            }
            libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids?.let { ids ->
                if (!TextUtils.isEmpty(ids)) {
                    val classIds = BaseExtension.toIntList(ids)
                    listModel.filter { item ->
                        classIds.contains(item.id)
                    }
                }
            }
            openSelectionPopup(
                listModel.toMutableList(),
                "lib_login_metadata_data_stream",
                callback
            )
        }
    }

    /**
     * Opens the OTP bottom sheet from the host activity. A successful verification hides the
     * verify button and the phone field, and a failed one leaves both as they are.
     */
    private fun handleVerifyPhoneNumber() {
        val callback = object : LibLoginVerifyOTPCallback {

            override fun onComplete(isVerificationSuccess: Boolean) {
                if (isVerificationSuccess) {
                    cvVerifyPhoneNumber.visibility = View.GONE
                    etSecond.visibility = View.GONE
                }
            }

        }
        if (activity is LibLoginUserDataActivity)
            (activity as LibLoginUserDataActivity).libLoginUIUtil?.handleBottomSheetVerifyOtp(callback)
    }

    /**
     * Reloads every selection field from preferences. This is why it must follow syncDataWithPref,
     * which may have just written them.
     */
    private fun initData() {
        selectedClass = LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_class")
        selectedStream = LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_stream")
        selectedState = LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_state")
        selectedCity = LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_city")
        selectedBoard = LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_board")
    }

    /**
     * Fills state and city from the cached IP location at most once. It returns early if that was
     * already done or if a city is already chosen.
     */
    private fun initLocationByIP() {
        // skip when the location was already applied or a city is already selected
        if (LoginSharedPrefUtil.isLocationByIP() || selectedCity != null)
            return
        val ipData = LoginSharedPrefUtil.getDataProfileMetadataIP()
        if (ipData != null) {
            var regionName = ipData.regionName
            // Maps the long region name to "Delhi" so it can match a state title.
            if (regionName.equals("National Capital Territory of Delhi", ignoreCase = true)) {
                regionName = "Delhi"
            }
            // A state picked earlier is never replaced. The IP region is only used when no state
            // is set.
            if (selectedState == null) {
                userDataSelectModelServer.states.firstOrNull {
                    it.title.equals(regionName, ignoreCase = true)
                }?.let { selectModel ->
                    this.selectedState = selectModel
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_state",
                        selectModel
                    )
                }
            }
            if (selectedState != null) {
                // If the current state differs from the IP region, the method returns before the
                // done flag is set, so the check runs again on the next load. For example, state
                // "Delhi" with region "National Capital Territory of Delhi" matches after mapping,
                // and the city is then searched among Delhi's cities by ipData.city.
                if (!selectedState!!.title.equals(regionName, ignoreCase = true)) {
                    return
                }
                userDataSelectModelServer.cities.filter {
                    it.parent_id == selectedState!!.id
                }.firstOrNull {
                    it.title.equals(ipData.city, ignoreCase = true)
                }?.let {
                    selectedCity = it
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_city",
                        it
                    )
                }
            }

            // Marks the IP step as done. This also happens when no state title matched, in which
            // case state and city stay unset.
            LoginSharedPrefUtil.setLocationByIP(true)
        }
    }

    /**
     * Hides the name field when the session already has a user name, and loads an existing photo.
     * A gender code of 1, which is also the default, checks male, and any other code checks
     * female.
     */
    private fun initPrefDataWithUI() {
        val userName = LoginManager.getInstance().userName
        if (!TextUtils.isEmpty(userName)) {
            etName.visibility = View.GONE
        }
        val photoUrl = LoginManager.getInstance().photoUrl
        if (!TextUtils.isEmpty(photoUrl)) {
            LoginUtil.loadUserImage(photoUrl, ivProfilePic, Drawables.ic_profile_placeholder, false)
        }
        etDob.setText(LoginSharedPrefUtil.getString("user_date_of_birth"))
        val genderCode = LoginSharedPrefUtil.getIntDef("user_gender", 1)
        if (genderCode == 1) {
            maleButton.isChecked = true
            femaleButton.isChecked = false
        } else {
            maleButton.isChecked = false
            femaleButton.isChecked = true
        }

    }

    private fun isClassStreamEnable(): Boolean {
        return isClassStreamEnable
    }

    /**
     * True only when the lookup URL is non-empty and no IP data is cached. For example, a URL with
     * cached data gives false, and the lookup is skipped.
     */
    private fun isLocationByIP(): Boolean {
        return (libLoginProfileMetadata?.url_location_ip_base?.let {
            !TextUtils.isEmpty(it) && LoginSharedPrefUtil.getDataProfileMetadataIP() == null
        } ?: run {
            false
        })
    }

    /**
     * Opens the picker on today's date. The picked month is zero-based, so 1 is added: month index
     * 2 and day 7 become "-03-" and "07". The result is shown and stored under
     * "user_date_of_birth".
     */
    private fun openDateDialog() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]

        activity?.let {
            DatePickerDialog(it, { _, selectedYear, selectedMonth, dayOfMonth ->
                builder = StringBuilder().append(selectedYear)
                    .append(String.format(Locale.ENGLISH, "-%02d-", selectedMonth + 1))
                    .append(String.format(Locale.ENGLISH, "%02d", dayOfMonth))
                selectedDate = builder.toString()
                etDob.setText(selectedDate)
                LoginSharedPrefUtil.setString("user_date_of_birth", selectedDate)
            }, year, month, day).show()
        }

    }

    /**
     * Offers gallery and camera, with a square crop (aspect ratio 1 by 1) and 5 percent padding
     * around the initial crop window.
     */
    private fun openImagePicker() {
        cropImage.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(
                    imageSourceIncludeGallery = true,
                    imageSourceIncludeCamera = true,
                    initialCropWindowPaddingRatio = 0.05f,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1
                )
            )
        )
    }

    /**
     * Wraps the caller's callback so that updateUIData runs after every pick. Field titles and
     * class-dependent visibility then refresh without each handler doing it.
     */
    private fun openSelectionPopup(
        listModel: List<LoginUserDataSelectModel>,
        key: String,
        callback: UserDataSelectCallback
    ) {
        val callbackMain = object : UserDataSelectCallback {
            override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel?) {
                callback.onUserDataSelect(loginUserDataSelectModel)
                updateUIData()
            }
        }
        LibPrimeBaseUtil.getInstance().openSelectionPopup(activity, listModel, key, null, callbackMain)
    }

    /**
     * Registers the crop launcher. It is called from onCreateView because result launchers must be
     * registered before the fragment starts. A successful crop creates a new timestamp-named jpg
     * in the app's external files directory, stores its Uri, marks the form changed, and runs
     * LoginUserDataRegisterCopyAction with the cropped path and that Uri.
     */
    private fun register() {
        cropImage = registerForActivityResult(CropImageContract()) { result ->
            activity?.let {
                if (result.isSuccessful) {
                    // use the returned uri
                    val uriFilePath = result.getUriFilePath(it)

                    // create a new destination file
                    activity?.let { context ->
                        val executor = context.getExternalFilesDir("")
                        if (executor != null && !executor.exists()) {
                            executor.mkdir()
                        }
                        // The millisecond timestamp gives each crop its own file name.
                        val file = File(executor, System.currentTimeMillis().toString() + ".jpg")
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        this.uriImage = Uri.fromFile(file)
                    }
                    uriImage?.let {
                        isSharedPreferenceChanged = true
                        uriFilePath?.let { path -> LoginUserDataRegisterCopyAction(this, path, it).execute() }
                    }
                } else {
                    // an error occurred
                    result.error
                }
            }
        }
    }

    /**
     * Refuses to save until the terms checkbox is checked. A typed name is stored only when it is
     * non-empty. The sync then runs in finishing mode.
     */
    private fun saveData() {
        if (!cbAccept.isChecked) {
            activity?.let {
                LibLoginUtil.showErrorMessage(
                    getString(Strings.login_accept_terms_and_privacy_policy),
                    it
                )
            }
            return
        }
        if (!TextUtils.isEmpty(etName.text)) {
            LoginSharedPrefUtil.setString("userName", etName.text.toString())
        }
        syncDataServer(true)
    }

    /**
     * An id of 0 or less means there is no preset, and an id not in the list is ignored. On a
     * match, the item is written to the preference key before the lambda updates the field.
     */
    private fun <T : LoginUserDataSelectModel> selectItemById(
        id: Int,
        list: List<T>,
        keyForPrefSelect: String,
        l: (T) -> Unit
    ) {
        if (id > 0) {
            list.find {
                it.id == id
            }?.let {
                LoginSharedPrefUtil.setLoginUserDataSelectModel(keyForPrefSelect, it)
                l(it)
            }
        }
    }

    /**
     * Applies the server preset ids for class, board and state, but only to fields that are still
     * empty.
     */
    private fun selectPreSetData(metadataPreSelect: LibLoginMetadataPreSelect) {
        fun <T : LoginUserDataSelectModel> selectData(
            selectModel: T?,
            classId: Int,
            itemList: List<T>,
            key: String,
            view: View,
            typeSelection: Int,
            onSuccess: (T) -> Unit,
        ) {
            var data: T? = selectModel
            if (selectModel == null) {
                selectItemById(
                    classId,
                    itemList,
                    key
                ) {
                    data = it
                    onSuccess.invoke(it)
                }
            }
            // With type_selection 2, a preset id above 0 hides the row once a value exists,
            // including a value the user chose earlier. For example, class_id 12 with type 2 and a
            // class already set hides rlClass.
            if (classId > 0 && data != null) {
                // if userSelection metadata id already selected hide the text view
                if (typeSelection == 2) {
                    view.visibility = View.GONE
                }
            }
        }

        selectData(
            selectedClass,
            metadataPreSelect.class_id,
            userDataSelectModelServer.class_exams,
            "lib_login_metadata_data_class",
            rlClass,
            metadataPreSelect.type_selection,
        ) {
            selectedClass = it
            handleClassSelection()
        }
        selectData(
            selectedBoard,
            metadataPreSelect.board_id,
            userDataSelectModelServer.boards,
            "lib_login_metadata_data_board",
            rlBoard,
            metadataPreSelect.type_selection,
        ) {
            selectedBoard = it
        }
        selectData(
            selectedState,
            metadataPreSelect.state_id,
            userDataSelectModelServer.states,
            "lib_login_metadata_data_state",
            rlState,
            metadataPreSelect.type_selection,
        ) {
            selectedState = it
        }
    }

    /**
     * Whenever preset metadata exists, the save view is shown. If exactly one class is allowed and
     * a preset class id is given, the class selector loses its click listener, so the class cannot
     * be changed.
     */
    private fun syncDataPreSelect() {
        val metadataPreSelect = libLoginProfileMetadata?.pre_select_metadata
        metadataPreSelect?.let {
            val classIds = it.selection_class_ids?.let { ids -> BaseExtension.toIntList(ids) } ?: emptyList()
            llSelectSaveView.visibility = View.VISIBLE
            if (classIds.size == 1 && it.class_id > 0) {
                rootView.findViewById<View>(Ids.login_select_class).setOnClickListener(null)
            }
            selectPreSetData(it)
        }
        handleClassStreamUIEnable()
    }

    /**
     * When nothing changed, the activity finishes without a request. In finishing mode, a loading
     * view covers the form, success closes the activity, and failure only removes the loading
     * view. Otherwise the request runs in the background and its callback changes nothing.
     */
    private fun syncDataServer(isFinishingActivity: Boolean) {

        if (!isSharedPreferenceChanged) {
            activity?.finish()
            return
        }
        if (isFinishingActivity) llLoading.visibility = View.VISIBLE
        val userDetailModel = LoginUtil.getUserDetail()
        val callback = object : Response.Callback<Boolean> {
            override fun onSuccess(result: Boolean) {
                if (isFinishingActivity) {
                    llLoading.visibility = View.GONE
                    activity?.finish()
                }
            }

            override fun onFailure(e: Exception?) {
                if (isFinishingActivity) {
                    llLoading.visibility = View.GONE
                }
            }
        }
        val image = uriImage?.toString() ?: ""
        activity?.let {
            LoginNetworkManager.requestUpdateProfile(
                it.applicationContext,
                userDetailModel,
                image,
                isFinishingActivity,
                callback
            )
        }
    }

    /**
     * Seeds the selection preferences from the stored login user, but only when that user has a
     * class id above 0 and no class preference is stored yet. A missing stored user ends the
     * method at once.
     */
    private fun syncDataWithPref() {
        val loginModelLoginUser = LoginSharedPrefUtil.getLoginUserRaw(activity) ?: return
        if (loginModelLoginUser.classId > 0 && !LoginSharedPrefUtil.containKeyWithNotNullValue("lib_login_metadata_data_class")) {
            llSelectSaveView.visibility = View.VISIBLE
            userDataSelectModelServer.class_exams.filter {
                it.id == loginModelLoginUser.classId
            }.let { list ->
                if (list.isNotEmpty()) {
                    // If the user's class entry has a parent present in class_exams, the entry is
                    // a stream. It is then stored as the stream and its parent as the class. For
                    // example, id 25 with parent 10 gives stream 25 and class 10. Without a
                    // parent, the entry is stored as the class.
                    userDataSelectModelServer.class_exams.filter {
                        it.id == list[0].parent_id
                    }.let {
                        if (it.isEmpty()) {
                            LoginSharedPrefUtil.setLoginUserDataSelectModel(
                                "lib_login_metadata_data_class",
                                list[0]
                            )
                        } else {
                            LoginSharedPrefUtil.setLoginUserDataSelectModel(
                                "lib_login_metadata_data_stream",
                                list[0]
                            )
                            LoginSharedPrefUtil.setLoginUserDataSelectModel(
                                "lib_login_metadata_data_class",
                                it[0]
                            )
                        }
                    }
                }
            }
            // State, city and board each take the first entry whose id matches the stored user's
            // id. When there is no match, that preference is left unset.
            userDataSelectModelServer.states.filter {
                it.id == loginModelLoginUser.stateId
            }.let {
                if (it.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_state",
                        it[0]
                    )
                }
            }
            userDataSelectModelServer.cities.filter {
                it.id == loginModelLoginUser.cityId
            }.let {
                if (it.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_city",
                        it[0]
                    )
                }
            }
            userDataSelectModelServer.boards.filter {
                it.id == loginModelLoginUser.boardId
            }.let {
                if (it.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_board",
                        it[0]
                    )
                }
            }
        }
    }

    /**
     * Compares the login provider with "mobile_otp" ignoring case. Mobile OTP users are asked for
     * an email unless the session has one. Other users are asked for a phone number unless it is
     * verified: a stored phone is prefilled and the verify button updated, and otherwise the hint
     * is set and the button hidden.
     */
    private fun updatePhoneOrEmailView() {
        isUserLoginMobileOtp =
            LoginSharedPrefUtil.getString("login_provider").let { provider ->
                if (!TextUtils.isEmpty(provider)) {
                    provider!!.lowercase(Locale.ROOT) == "mobile_otp".lowercase(
                        Locale.ROOT
                    )
                } else {
                    false
                }
            }
        if (isUserLoginMobileOtp) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().userEmail)) {
                etSecond.visibility = View.GONE
            } else {
                etSecond.visibility = View.VISIBLE
                etSecond.hint = "Email id*"
            }
        } else {
            if (LoginManager.getInstance().isMobileVerified) {
                etSecond.visibility = View.GONE
            } else {
                etSecond.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(LoginManager.getUserPhone(activity))) {
                    etSecond.setText(LoginManager.getUserPhone(activity))
                    updateVerifyPhoneButtonVisibility()
                } else {
                    etSecond.hint = "Mobile No*"
                    cvVerifyPhoneNumber.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Stores 1 for male and 2 for female, the codes initPrefDataWithUI reads back.
     */
    private fun updatePrefForGender(value: Int) {
        LoginSharedPrefUtil.setInt("user_gender", value)
    }

    /**
     * Writes the title of each non-null selection into its field. A cleared selection keeps its
     * text unless its handler blanked it. Class-dependent visibility is then recomputed.
     */
    internal fun updateUIData() {
        selectedClass?.let {
            etClass.setText(it.title)
        }
        selectedStream?.let {
            etStream.setText(it.title)
        }
        selectedBoard?.let {
            etBoard.setText(it.title)
        }
        selectedState?.let {
            etState.setText(it.title)
        }
        selectedCity?.let {
            etCity.setText(it.title)
        }
        handleClassSelection()
    }

    /**
     * Does nothing until the profile metadata is loaded. After that, LibLoginUtil decides the
     * verify button's visibility from the metadata and the selected class.
     */
    private fun updateVerifyPhoneButtonVisibility() {
        activity?.let {
            libLoginProfileMetadata?.let { metadata ->
                LibLoginUtil.updateVerifyPhoneButtonVisibility(
                    it,
                    metadata,
                    selectedClass,
                    cvVerifyPhoneNumber
                )
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. An IOException is printed and not
     * rethrown.
     */
    fun copyFile(sourcePath: String, destinationUriPath: String) {
        try {
            val fis = FileInputStream(File(sourcePath))
            val fos = FileOutputStream(File(destinationUriPath))
            val buffer = ByteArray(1024)
            var length: Int
            while (fis.read(buffer).also { length = it } > 0) {
                fos.write(buffer, 0, length)
            }
            fis.close()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the update without waiting for it and without the loading view, then closes the
     * activity at once.
     */
    fun handleCancel() {
        syncDataServer(false)
        // exit
        activity?.finish()
    }

    /**
     * Routes each bound click by view id. Unknown ids and a null view are ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                Ids.save_button -> {
                    saveData()
                }
                Ids.cancel_button -> {
                    handleCancel()
                }
                Ids.photo_button -> {
                    openImagePicker()
                }
                Ids.login_select_dob -> {
                    openDateDialog()
                }
                Ids.login_select_second -> {
                    handleSecondOptionClick()
                }
                Ids.login_select_city -> {
                    handleSelectionCity()
                }
                Ids.login_select_board -> {
                    handleSelectionBoard()
                }
                Ids.login_select_stream -> {
                    handleSelectionStream()
                }
                Ids.login_select_state -> {
                    handleSelectionState()
                }
                Ids.login_select_class -> {
                    handleSelectionClass()
                }
                Ids.lib_login_cv_profile_verify_number -> {
                    handleVerifyPhoneNumber()
                }
            }
        }
    }

    /**
     * Reads the mode, defaulting to 1. The crop launcher and the preference listener are
     * registered here, and the listener is removed in onDestroy.
     */
    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(Layouts.fragment_login_user_data, container, false)
        arguments?.let {
            STATUS_CODE_PROFILE_EDIT =
                it.getInt("status_code_profile_edit_user_data", 1)
        }
        register()
        LoginSharedPrefUtil.registerOnSharedPreferenceChangeListener(this)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginSharedPrefUtil.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Any key marks the form as changed, including keys this fragment writes itself, such as date
     * of birth, gender and selections.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        isSharedPreferenceChanged = true
    }

    /**
     * Binds every view and click listener. The loading view stays up until fetchBasicProfileData
     * succeeds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            etClass = view.findViewById(Ids.login_et_select_class)
            etStream = view.findViewById(Ids.login_et_select_stream)
            etBoard = view.findViewById(Ids.login_et_select_board)
            etState = view.findViewById(Ids.login_et_select_state)
            etCity = view.findViewById(Ids.login_et_select_city)
            etDob = view.findViewById(Ids.login_et_select_dob)
            etSecond = view.findViewById(Ids.login_et_second)
            etName = view.findViewById(Ids.login_et_name)
            rlStream = view.findViewById(Ids.login_rl_select_stream)
            rlClass = view.findViewById(Ids.login_rl_class_select)
            rlBoard = view.findViewById(Ids.login_rl_select_board)
            rlState = view.findViewById(Ids.login_rl_select_state)
            llSelectOtherStreamDataView = view.findViewById(Ids.login_ll_select_stream_other)
            llSelectPhotoView = view.findViewById(Ids.login_ll_select_photo)
            llSelectDOBGenderView = view.findViewById(Ids.login_ll_select_gender_dob)
            llSelectSaveView = view.findViewById(Ids.login_ll_save)
            cvVerifyPhoneNumber = view.findViewById(Ids.lib_login_cv_profile_verify_number)
            cvVerifyPhoneNumber.setOnClickListener(this@LoginUserDataFragment)
            cvCancel = view.findViewById(Ids.lib_login_cv_profile_cancel)
            tvTitle = view.findViewById(Ids.lib_login_tv_title_select)
            ivProfilePic = view.findViewById(Ids.lib_login_iv_profile)
            nsvMainContainer = view.findViewById(Ids.lib_login_nsv_content)
            llLoading = view.findViewById(Ids.progress_layout)
            llLoading.visibility = View.VISIBLE
            view.findViewById<View>(Ids.login_select_class).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_stream).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_board).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_state).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_city).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_second).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.login_select_dob).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.photo_button).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.cancel_button).setOnClickListener(this@LoginUserDataFragment)
            view.findViewById<View>(Ids.save_button).setOnClickListener(this@LoginUserDataFragment)

            maleButton = view.findViewById(Ids.login_tb_male)
            femaleButton = view.findViewById(Ids.login_tb_female)
            // The two toggles mirror each other. Tapping female sets male unchecked, and male's
            // listener then writes 2 because male is off. Female's listener also writes 2, so the
            // stored gender always follows the checked button.
            maleButton.setOnCheckedChangeListener { _, isChecked ->
                femaleButton.isChecked = !isChecked
                maleButton.setTextColor(
                    if (isChecked) Color.WHITE else ContextCompat.getColor(
                        activity as AppCompatActivity,
                        Colors.toggle_text_unchecked
                    )
                )
                updatePrefForGender(if (maleButton.isChecked) 1 else 2)
            }
            femaleButton.setOnCheckedChangeListener { _, isChecked ->
                maleButton.isChecked = !isChecked
                femaleButton.setTextColor(
                    if (isChecked) Color.WHITE else ContextCompat.getColor(
                        activity as AppCompatActivity,
                        Colors.toggle_text_unchecked
                    )
                )
                updatePrefForGender(if (femaleButton.isChecked) 2 else 1)
            }
            cbAccept = view.findViewById(Ids.lib_login_cb_accept)
            activity?.let {
                LibLoginUtil.setTermPolicyMessage(
                    cbAccept,
                    it
                )
            }
        }

        // The layout mode is applied first. Stored values and the second contact view are then
        // filled in before the server fetch starts.
        handleProfileEditUserDataLevel()
        initPrefDataWithUI()
        updatePhoneOrEmailView()

        // FetchData
        fetchMetaDataServer()

    }


}
