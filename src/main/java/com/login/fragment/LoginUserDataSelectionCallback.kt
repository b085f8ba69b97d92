/*
 * Selection callback wrapper: forwards each selected model, possibly null, to the wrapped
 * callback, then has the fragment refresh its displayed data.
 */
package com.login.fragment

import com.login.model.LoginUserDataSelectModel
import com.payment.util.UserDataSelectCallback

class LoginUserDataSelectionCallback internal constructor(
    private val callback: UserDataSelectCallback,
    private val fragment: LoginUserDataFragment
) : UserDataSelectCallback {

    override fun onUserDataSelect(model: LoginUserDataSelectModel?) {
        callback.onUserDataSelect(model)
        fragment.updateUIData()
    }
}
