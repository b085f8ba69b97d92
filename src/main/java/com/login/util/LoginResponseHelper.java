package com.login.util;

import android.app.Activity;

import com.login.model.LibLoginModelLoginUser;

/**
 * Stores the user that a login answer brings.
 */
public class LoginResponseHelper {

    public void saveLoginDetails(Activity activity, LibLoginModelLoginUser user) {
        LoginSharedPrefUtil.setUserDetail(user, true, true);
    }
}
