/*
 * Process-wide singleton that wires up a disclaimer banner in an activity's layout and remembers,
 * in memory only, whether the user closed it. setupDisclaimerBanner is meant to run for each
 * activity once its views exist. It finds the banner views, sets the text, applies the session
 * flag and attaches click handlers. The info icon opens a dialog, and the close icon hides the
 * banner and clears the flag. Later setups keep the banner hidden until
 * resetVisibilityForNewSession sets the flag back.
 */
package gk.mokerlib.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import gk.mokerlib.R

class DisclaimerBannerManager private constructor() {
    /**
     * Lives only in the singleton, so it starts true again whenever the process restarts.
     */
    private var isVisibleForCurrentSession = true

    private fun hideDisclaimerForCurrentSession(disclaimerLayout: RelativeLayout) {
        isVisibleForCurrentSession = false
        disclaimerLayout.visibility = View.GONE
    }

    private fun showDisclaimerInfoDialog(context: Context) {
        val titleText = context.getString(R.string.disclaimer_app_wise)
        // An empty string resource falls back to the fixed CBSE text.
        val feedbackEmail = context.getString(R.string.disclaimer_url_app_wise).takeIf { it.isNotEmpty() }
            ?: "CBSE: https://www.cbse.gov.in/"
        val disclaimerDetails = context.getString(R.string.disclaimer_url_app_wise_2)
        val messageText = "$titleText\n\n$feedbackEmail\n$disclaimerDetails"

        val builder = AlertDialog.Builder(context, R.style.CustomAlertDialogStyle)
        builder.setTitle("Disclaimer")
            .setMessage(messageText)
            .setPositiveButton("Close") { dialog, _ ->
                // Close the dialog
                dialog.dismiss()
            }
            .show()
    }

    fun setupDisclaimerBanner(activity: Activity) {
        val disclaimerLayout = activity.findViewById<RelativeLayout>(R.id.disclaimerBanner)
        // If the banner or any child view is missing, the error is logged and no text, visibility
        // or listeners are applied.
        if (disclaimerLayout == null) {
            Log.e(TAG, "Disclaimer layout not found")
            return
        }

        val infoIcon = disclaimerLayout.findViewById<ImageView>(R.id.infoIcon)
        val closeIcon = disclaimerLayout.findViewById<ImageView>(R.id.closeIcon)
        val disclaimerText = disclaimerLayout.findViewById<TextView>(R.id.disclaimerText)

        if (infoIcon == null || closeIcon == null || disclaimerText == null) {
            Log.e(TAG, "One or more views in the disclaimer layout not found")
            return
        }

        disclaimerText.text =
            "Disclaimer: This app is not affiliated with or represents any government entity."

        // Both branches set visibility explicitly, so the banner follows the flag whatever its
        // initial visibility in the layout.
        if (isVisibleForCurrentSession) {
            disclaimerLayout.visibility = View.VISIBLE
        } else {
            disclaimerLayout.visibility = View.GONE
        }

        infoIcon.setOnClickListener {
            showDisclaimerInfoDialog(activity)
        }

        closeIcon.setOnClickListener {
            // Only hides this activity's banner. Other activities pick up the cleared flag on
            // their next setup call.
            hideDisclaimerForCurrentSession(disclaimerLayout)
        }
    }

    fun resetVisibilityForNewSession() {
        isVisibleForCurrentSession = true
    }

    companion object {
        private const val TAG = "DisclaimerBannerManager"

        @Volatile
        private var instance: DisclaimerBannerManager? = null

        fun getInstance(): DisclaimerBannerManager {
            // Double-checked locking: @Volatile makes the published instance visible across
            // threads, and the second null check inside synchronized stops a duplicate from being
            // created.
            return instance ?: synchronized(this) {
                instance ?: DisclaimerBannerManager().also { instance = it }
            }
        }
    }
}
