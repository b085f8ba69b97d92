/*
 * Runs a delete-account screen. The button opens a confirmation dialog, and choosing Delete swaps
 * the button for a progress bar and calls LoginNetworkHelper.deleteUser. If the server reports the
 * user deleted, the activity clears login preferences, requests deletion of the Firebase current
 * user, resets the stored Firebase user and tells ConfigManager. Any successful response finishes
 * the activity, including one that reports the user was not deleted. A network error restores the
 * button so the user can try again.
 */
package com.login.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.config.config.ConfigManager
import com.helper.util.BaseUtil
import com.login.model.LIBLoginUserDelete
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil
import app.login.session.LoginManager
import iplocation.Ids
import iplocation.Layouts
import iplocation.Strings
import iplocation.Styles

class LibLoginUserDeleteActivity: AppCompatActivity() {

    private lateinit var btnShowPopup: Button
    /**
     * Looked up in deleteUser before the request starts, so onError can always reach it.
     */
    private lateinit var progressBar: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_login_user_delete)
        initUI()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(Strings.delete_account))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow just finishes this screen, with no confirmation.
        if(item.itemId == android.R.id.home){
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initUI(){
        btnShowPopup = findViewById<Button>(Ids.btnShowPopup)
        btnShowPopup.setOnClickListener {
            showAlertEmailVerify()
        }
    }

    private fun showAlertEmailVerify() {
        val builder = AlertDialog.Builder(this, Styles.AlertDialogTheme)
        builder.setTitle(getString(Strings.delete_account))
            .setMessage("Are you sure you want to delete your account?")
            .setPositiveButton("Delete") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the request starts, so a second tap cannot reach
                // Delete again without reopening it.
                deleteUser()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun deleteUser(){
        progressBar = findViewById<ProgressBar>(Ids.lib_login_pb)
        btnShowPopup.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        val callback = object : LoginNetworkCallback<LIBLoginUserDelete> {
            override fun onSuccess(data: LIBLoginUserDelete) {
                // A successful response can still say the user was not deleted; that case only
                // shows a toast.
                if(data.isUserDeleted()) {
                    BaseUtil.showToastCentre(
                        this@LibLoginUserDeleteActivity,
                        "User Account is Deleted"
                    )
                    LoginSharedPrefUtil.deleteAllLoginSharedPreferences()
                    // The safe-call chain skips this when there is no auth instance or no
                    // signed-in user, and nothing here waits for the deletion to complete.
                    LoginManager.getInstance().getFirebaseAuth()?.currentUser?.delete()
                    LoginManager.getInstance().resetFirebaseUser()
                    ConfigManager.getInstance().userDeleted()
                }else{
                    BaseUtil.showToastCentre(
                        this@LibLoginUserDeleteActivity,
                        "Unable to delete user account. Please try later"
                    )
                }
                // Runs after both outcomes, so even a refused deletion closes the screen.
                finish()
            }

            // On error the delete button comes back with a toast, and the activity stays open.
            override fun onError(exception: Exception) {
                super.onError(exception)
                progressBar.visibility = View.GONE
                btnShowPopup.visibility = View.VISIBLE
                BaseUtil.showToastCentre(this@LibLoginUserDeleteActivity, "Unable to delete user account. Please try later")

            }
        }
        LoginNetworkHelper.getInstance().deleteUser(this,callback)
    }
}
