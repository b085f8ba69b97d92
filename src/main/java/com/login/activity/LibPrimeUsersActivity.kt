/*
 * Shows the list of prime members. It always renders from the list cached in login preferences.
 * Offline, it uses that cache, or shows a toast and finishes when there is none. Online, it calls
 * fetchPrimeUsers and renders afterwards whether the call succeeds or fails, so a failed fetch
 * falls back to whatever is cached. Rendering shows the content layout and heading and creates the
 * card UI. It then rewrites each member's photo URL and date in place before binding them to the
 * adapter.
 */
package com.login.activity

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midanix.BaseAdsActivity
import com.helper.util.BaseUtil
import com.login.model.LibPrimeActivatedUser
import com.login.model.LibPrimeActivatedUsers
import com.login.prime.LibPrimeUsersCardUIUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil
import iplocation.Ids
import iplocation.Layouts
import unnamed.LibPrimeUsersAdapter

class LibPrimeUsersActivity : BaseAdsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_prime_users)
        supportActionBar?.let {
            it.setTitle("Prime Members")
            it.setDisplayHomeAsUpEnabled(true)
        }
        fetchData()
    }

    private fun fetchData(){
        // check is internet available
        if(BaseUtil.isConnected(this).not()){
            // case 1 : if activated_user is available in cache, show cache data
            // case 2 : if activated_user is not available in cache, show error toast
            val non_prime_user = LoginSharedPrefUtil.getLibPrimeActivatedUsers(this)
            if(non_prime_user==null){
                BaseUtil.showToastCentre(this,"Error, please try later")
                // Without a network and without a cache there is nothing to show, so the screen
                // closes.
                this.finish()
            }else{
                initUI()
            }
            return
        }else{
            fetchActivatedPrimeUsers()
        }
    }

    fun fetchActivatedPrimeUsers(){
        val callback: LoginNetworkCallback<Boolean> = object : LoginNetworkCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                // The Boolean result is ignored; initUI reads the list from preferences instead.
                initUI()
            }

            override fun onError(exception: Exception) {
                super.onError(exception)
                // A failed fetch still renders, using whatever list is already cached.
                initUI()
            }
        }
        LoginNetworkHelper.getInstance().fetchPrimeUsers(this, callback)
    }

    private fun modifyUserList(activated_user: LibPrimeActivatedUsers) {
        for(user in activated_user.member_list){
            if(!isPhotoUrlValid(user)){
                // Relative photo paths get the image base path in front, so "a.jpg" with
                // user_image_path "base/" becomes "base/a.jpg".
                user.photo_url= activated_user.user_image_path + user.photo_url
            }
            // created_at is overwritten with the "MMM dd, yyyy" rendering of itself. Each initUI
            // call reads a fresh object from preferences, so the value is formatted once per read.
            user.created_at=BaseUtil.getTimeInReadableFormat(user.created_at,"MMM dd, yyyy")
        }

        setupUserList(activated_user)
    }

    private fun setupUserList(activated_user: LibPrimeActivatedUsers) {
        val recycler = findViewById<RecyclerView>(Ids.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recycler.layoutManager = layoutManager
        val adapter = LibPrimeUsersAdapter(activated_user.member_list)
        recycler.adapter = adapter
    }

    private fun isPhotoUrlValid(user: LibPrimeActivatedUser) : Boolean{
        // A null URL counts as valid, so it is never prefixed. Any URL starting with "http" is
        // left alone, which includes "https".
        return user.photo_url?.startsWith("http")?:true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun initUI(){
        val activated_users = LoginSharedPrefUtil.getLibPrimeActivatedUsers(this)
        if(activated_users!=null) {
            findViewById<View>(Ids.layout_content).visibility = View.VISIBLE
            findViewById<View>(Ids.ll_no_data).visibility = View.GONE
            val message_text = findViewById<TextView>(Ids.tv_heading)
            val non_prime_message = "<i><b>Our Latest <font color='#2D81F7'>Prime</font></b> students</i></b>"
            // FROM_HTML_MODE_LEGACY is the flag form of Html.fromHtml, which needs API level 24 or
            // higher.
            message_text.text = Html.fromHtml(non_prime_message, Html.FROM_HTML_MODE_LEGACY)

            handleCardUI()
            modifyUserList(activated_users)
        }else{
            // With no cached list, only the no-data view is shown, and the content layout keeps
            // its layout-defined visibility.
            BaseUtil.showNoData(findViewById<View>(Ids.ll_no_data), View.VISIBLE)
        }
    }

    fun handleCardUI(){
        // The instance is created and not kept.
        LibPrimeUsersCardUIUtil(this,false)
    }
}
