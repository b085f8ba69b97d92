/*
 * Hosts one of two profile fragments, chosen by the "isOpenEditProfile" extra, which defaults to
 * true. Edit mode attaches LoginUserDataFragment at once with a status code from the intent. View
 * mode attaches LibLoginProfileViewFragment directly when offline. When online, it shows the
 * loading layout and waits for the "host_login_otp" request-status call, then attaches the
 * fragment on success and on failure alike. The back icon lets the edit fragment handle cancelling
 * and otherwise goes through the back dispatcher.
 */
package com.login.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.fragment.LibLoginProfileViewFragment
import com.login.fragment.LoginUserDataFragment
import com.login.model.LoginRequestStatus
import com.login.util.LibLoginUIUtil
import com.login.util.LoginAuthUtil
import com.login.util.LoginNetworkManager
import iplocation.Ids
import iplocation.Layouts

class LibLoginUserDataActivity : AppCompatActivity(){

    /**
     * Assigned only on the online view-mode path, before fetchMetaDataServer starts, so its
     * callbacks can always use it.
     */
    private lateinit var llLoading : LinearLayout
    lateinit var loginAuthUtil: LoginAuthUtil
        private set

    var libLoginUIUtil:LibLoginUIUtil? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_login_user_data)

        libLoginUIUtil = LibLoginUIUtil(this)
        libLoginUIUtil?.registerReciever()

        loginAuthUtil = LoginAuthUtil()
        loginAuthUtil.register(this)

        val isOpenEditProfile = intent.getBooleanExtra("isOpenEditProfile",true)
        val fragment = if(isOpenEditProfile){
            val statusCode =
                intent.getIntExtra("status_code_profile_edit_user_data", 2)
            LoginUserDataFragment.newInstance(statusCode)
        }else{
            LibLoginProfileViewFragment()
        }

        if(isOpenEditProfile){
            attachFragment(fragment)
        }else{
            val isInternetAvailable = BaseUtil.isConnected(this)
            if (!isInternetAvailable) {
                attachFragment(fragment)
            } else {
                val layoutLoading = findViewById<LinearLayout>(Ids.progress_layout)
                llLoading = layoutLoading
                llLoading.visibility = View.VISIBLE
                fetchMetaDataServer(fragment)
            }
        }

        findViewById<ImageView>(Ids.iv_back).setOnClickListener {
            // Both checks must hold: the is-check smart-casts the fragment so handleCancel can be
            // called on it.
            if(isOpenEditProfile && fragment is LoginUserDataFragment){
                fragment.handleCancel()
            }else{
                handleOnBackPress()
            }
        }
    }

    private fun fetchMetaDataServer(fragment: Fragment) {
        // The callback ignores the returned status; both outcomes only hide the loader and attach
        // the fragment.
        LoginNetworkManager.getLoginRequestStatus(this,"host_login_otp",object :
            Response.Callback<LoginRequestStatus>{
            override fun onSuccess(result: LoginRequestStatus) {
                llLoading.visibility = View.GONE
                attachFragment(fragment)
            }

            override fun onFailure(exception: Exception?) {
                llLoading.visibility = View.GONE
                attachFragment(fragment)
            }
        })
    }

    private fun attachFragment(fragment: Fragment){
        try {
            // The callback can arrive after the activity has started finishing; a commit after the
            // state is saved throws IllegalStateException, which the catch below absorbs.
            if (!isFinishing) {
                supportFragmentManager.beginTransaction().replace(Ids.container, fragment).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleOnBackPress() {
        onBackPressedDispatcher.onBackPressed()
    }
}
