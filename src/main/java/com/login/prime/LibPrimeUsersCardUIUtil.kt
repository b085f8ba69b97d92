/*
 * Fills a prime-membership card inside an activity's view tree: a member count read from shared
 * preferences, a promo headline, an intro line with a banner image, and one action button. The
 * constructor picks the root view, then either fills the card at once from stored data or first
 * asks the network helper to refresh prime users. Both outcomes of that request end in the same
 * fill. The button's behaviour depends on whether a LibPrimeUtil was passed in, and without one
 * the button is hidden.
 */
package com.login.prime

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.login.model.LibPrimeActivatedUsers
import com.login.util.LoginClassUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil

import iplocation.Drawables
import iplocation.Ids

import app.login.session.LoginManager

/**
 * The context must be an AppCompatActivity, because the cast in the field below throws
 * ClassCastException for any other Activity.
 */
class LibPrimeUsersCardUIUtil(
    context: Activity,
    fetchActivated: Boolean,
    private val libPrimeUtil: LibPrimeUtil? = null,
    view: View? = null
) {
    private val activity: AppCompatActivity = context as AppCompatActivity
    private val view: View?

    init {
        // When no view is given, the window's root view is searched, so the card's ids must be
        // present in the activity's own layout.
        this.view =
            if (view == null) activity.window.decorView.rootView else view
        if (fetchActivated) {
            fetchActivatedPrimeUsers()
        } else {
            initUI()
        }
    }

    private fun handleButton(view: View) {
        // Computed once each time the card is filled, and captured by the click handler below, so
        // a click chooses its branch by the prime state at fill time.
        val isButtonVisible: Boolean = !LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity)
        val button = view.findViewById<TextView>(Ids.lib_prime_tv_button)
        button.text =
            if (isButtonVisible) "VIEW PRIME NOW" else "APPLY PRIME NOW"

        if (libPrimeUtil!=null){
            // The "VIEW" state opens the prime users screen. Otherwise the prime dialog is shown,
            // and when it calls back, prime validity is read again to relabel the button.
            button.setOnClickListener { v: View? ->
                if (isButtonVisible) LoginClassUtil.openPrimeUsersActivity(activity)
                else {
                    // Refresh the button label once the prime dialog reports back
                    libPrimeUtil.handlePrimeDialog { event: Boolean ->
                        button?.text =
                            if (LibPrimeBaseUtil.getInstance()
                                    .isPrimeUIValid(activity)
                            ) "APPLY PRIME NOW" else "VIEW PRIME NOW"
                    }
                }
            }
        }else{
            button.visibility= View.GONE
        }

    }

    private fun initUI() {
        if (view == null) return
        val libPrimeActivatedUsers: LibPrimeActivatedUsers? =
            LoginSharedPrefUtil.getLibPrimeActivatedUsers(
                activity
            )
        // With nothing stored yet, the member count keeps whatever text the layout defines.
        libPrimeActivatedUsers?.let {
            view.findViewById<TextView>(Ids.lib_prime_tv_member_count).text = it.memberCount
        }
        handleButton(view)
        view.findViewById<TextView>(Ids.lib_prime_tv_total_users).text = Html.fromHtml(
            "Total <font color='#FFAD3B'>Prime</font></b> NUMBER", Html.FROM_HTML_MODE_LEGACY
        )
        setDataUIPrimeUserRow(
            view.findViewById<TextView>(Ids.lib_prime_tv_users_intro),
            view.findViewById<ImageView>(Ids.lib_prime_iv_user_image_1)
        )
    }

    private fun setDataUIPrimeUserRow(textView: TextView, imageView: ImageView) {
        textView.text = Html.fromHtml("<font color='#FFFFFF'>Benefit yourself with </font><b><font color='#FFAD3B'>Prime</font></b> <b><i><font color='#FFFFFF'>like Jordan Ellis &amp; 136 more students did.</font></i></b>", Html.FROM_HTML_MODE_LEGACY)
        val url =
            "https://cdn.app.example/viewncert/design-april-2022/images/prime-members.png"
        LoginUtil.loadUserImage(url, imageView, Drawables.placeholder, false)
        LoginManager.getInstance().picasso.load(url).into(imageView)
    }

    fun fetchActivatedPrimeUsers() {
        LoginNetworkHelper.getInstance()
            .fetchPrimeUsers(activity, object : LoginNetworkCallback<Boolean> {
                override fun onSuccess(success: Boolean) {
                    // Both callbacks end in initUI, so the card is always filled from whatever the
                    // preferences hold after the request, and on a failed fetch that is older data
                    // or none.
                    initUI()
                }

                override fun onError(error: Exception) {
                    super.onError(error)
                    initUI()
                }
            })
    }
}
