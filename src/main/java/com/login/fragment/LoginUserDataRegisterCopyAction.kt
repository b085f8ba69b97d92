/*
 * Copies the file at uriFilePath to the uri's path. Then, if the fragment still has an activity,
 * it shows the uri as the fragment's profile image on the UI thread.
 */
package com.login.fragment

import android.net.Uri
import com.login.util.LoginUtil
import iplocation.ImageDefaults

internal class LoginUserDataRegisterCopyAction(
    private val fragment: LoginUserDataFragment,
    private val uriFilePath: String?,
    private val uri: Uri
) {
    fun execute() {
        fragment.copyFile(uriFilePath!!, uri.path!!)
        fragment.activity?.runOnUiThread {
            val imageUrl = uri.toString()
            LoginUtil.loadUserImage(imageUrl, fragment.ivProfilePic, ImageDefaults.defaultImage, false)
        }
    }
}
