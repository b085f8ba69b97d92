/*
 * Checks Google Play for an app update as soon as it is constructed, then starts the Play update
 * flow, immediate or flexible depending on flexibleAllowed. Every step uses the
 * ActivityLifecycleObserver singleton's current activity when there is one, otherwise the activity
 * passed in, and the check runs in that activity's lifecycleScope. For flexible updates an
 * install-state listener waits for the download to finish. A snackbar then lets the user call
 * completeUpdate, or a bottom sheet does if the snackbar can't be shown.
 */
package com.norlevan.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.helper.application.ActivityLifecycleObserver

import resources.R

import kotlinx.coroutines.launch

class InAppUpdateManagerKTX(
        private val flexibleAllowed: Boolean,
        private var activity: Activity
) {

    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * false gives IMMEDIATE and true gives FLEXIBLE; the same value drives the allowed-type check
     * and the update options.
     */
    private val updateType: Int = if (flexibleAllowed.not()) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE

    init {
        // checkForUpdate only if the current activity is valid
        if (getCurrentActivity() != null) {
            checkForUpdate()
        }
    }

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this is assigned after the
     * init block above has run; only registerInstallListener reads it.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        onInstallStateChanged(state)
    }

    /**
     * Removal is tied to ON_DESTROY of the current activity; if that activity isn't a
     * LifecycleOwner, no observer is added and the listener stays registered.
     */
    private fun registerInstallListener() {
        appUpdateManager.registerListener(installStateListener)
        (getCurrentActivity() as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) appUpdateManager.unregisterListener(installStateListener)
        })
    }

    private fun checkForUpdate() {
        Log.d(TAG, "checkUpdate")

        // The coroutine needs the activity's lifecycleScope, so a non-LifecycleOwner activity
        // skips the check and only logs.
        if (getCurrentActivity() is LifecycleOwner) {
            val currentActivity = getCurrentActivity() as LifecycleOwner
            currentActivity.lifecycleScope.launch {
                try {
                    // Suspends until Play answers; any failure in this block reaches the catch
                    // below and is only logged.
                    val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()

                    // Only the first matching branch runs. For example, an available update whose
                    // type isn't allowed skips the first branch and can still reach the DOWNLOADED
                    // check.
                    when {
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(updateType) -> {
                            Log.d(TAG, "UPDATE_AVAILABLE")
                            launchUpdateFlow(appUpdateInfo)
                            // Registered only in flexible mode, where the download runs in the
                            // background and then waits for completeUpdate.
                            if (flexibleAllowed) {
                                registerInstallListener()
                            }
                        }

                        appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                            Log.d(TAG, "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
                            // For an update already in progress, flexible mode offers to install
                            // it, while immediate mode launches the flow again to resume it.
                            if (flexibleAllowed) {
                                showCompleteUpdateSnackbar()
                            } else {
                                launchUpdateFlow(appUpdateInfo)
                            }
                        }

                        appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                            Log.d(TAG, "DOWNLOADED")
                            if (flexibleAllowed) {
                                showCompleteUpdateSnackbar()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking for updates", e)
                }
            }
        } else {
            Log.e(TAG, "Activity is not a LifecycleOwner")
        }
    }

    /**
     * Returns the current active activity from the observer or the fallback activity.
     */
    private fun getCurrentActivity(): Activity? {
        return ActivityLifecycleObserver.getInstance()?.currentActivity ?: activity
    }

    private fun onInstallStateChanged(state: InstallState) {
        // Only DOWNLOADED prompts for install; every other status is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showCompleteUpdateSnackbar()
        }
    }

    private fun showCompleteUpdateSnackbar() {
        Log.d(TAG, "popupSnackbarForCompleteUpdate")
        try {
            // Nothing happens without a current activity. If the content root is missing or
            // building the snackbar throws, the same prompt appears as a bottom sheet.
            getCurrentActivity()?.let { currentActivity ->
                val rootView = currentActivity.findViewById(android.R.id.content) as View?
                if (rootView != null) {
                    try {
                        Log.d(TAG, "show snackbar")
                        Snackbar.make(rootView, "Update Pending", Snackbar.LENGTH_LONG)
                                .setAction("Install") { it -> startUpdateFromSnackbar(it) }
                                .setActionTextColor(ContextCompat.getColor(currentActivity, R.color.snackbar_action_color))
                                .setBackgroundTint(ContextCompat.getColor(currentActivity, R.color.snackbar_background_color))
                                .show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showUpdateDialog(currentActivity, "Update Pending")
                    }
                } else {
                    showUpdateDialog(currentActivity, "Update Pending")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startUpdateFromSnackbar(it: View?) {
        Log.d(TAG, "Update started")
        // Asks Play to install the downloaded update, which restarts the app.
        appUpdateManager.completeUpdate()
    }

    /**
     * Shows a cancelable bottom sheet with the given title whose button completes the install;
     * missing views are skipped and exceptions are only printed.
     */
    fun showUpdateDialog(context: Context, title: String) {
        try {
            val bottomSheetDialog = BottomSheetDialog(context)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            bottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            bottomSheetDialog.setContentView(R.layout.dialog_in_app_update)

            bottomSheetDialog.findViewById<TextView>(R.id.tv_update_title)?.text = title
            bottomSheetDialog.findViewById<View>(R.id.btn_update)?.setOnClickListener {
                startUpdateFromDialog(bottomSheetDialog, it)
            }
            bottomSheetDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startUpdateFromDialog(bottomSheetDialog: BottomSheetDialog, it: View?) {
        Log.d(TAG, "Update started")
        appUpdateManager.completeUpdate()
        bottomSheetDialog.cancel()
    }

    // Launches the in-app update flow
    private fun launchUpdateFlow(updateAvailable: AppUpdateInfo) {
        try {
            // Ensure the activity is not null before launching the update flow
            val currentActivity = getCurrentActivity()
            if (currentActivity != null) {
                // The activity receives the outcome in its result callback under request code 124.
                appUpdateManager.startUpdateFlowForResult(updateAvailable, currentActivity, AppUpdateOptions.defaultOptions(updateType), 124)
            } else {
                Log.e(TAG, "activity == null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "InAppUpdateManager"
    }
}
