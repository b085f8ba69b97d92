/*
 * IP-location network callback that runs the optional follow-up action on both error and success,
 * after super.onError or after logging the region name.
 */
package com.login.fragment

import android.util.Log
import com.config.util.ConfigNetworkCallback
import iplocation.ConfigIpLocationModel

class LoginUserDataFragmentLocationCallback internal constructor(
    private val additionalAction: (() -> Unit)?
) : ConfigNetworkCallback<ConfigIpLocationModel> {

    override fun onError(error: Exception) {
        super.onError(error)
        additionalAction?.invoke()
    }

    override fun onSuccess(result: ConfigIpLocationModel) {
        Log.e("Location : ", result.regionName)
        additionalAction?.invoke()
    }
}
