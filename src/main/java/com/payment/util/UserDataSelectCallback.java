package com.payment.util;

import com.login.model.LoginUserDataSelectModel;

/**
 * Told which entry the user picked in a selection list.
 */
public interface UserDataSelectCallback {
    void onUserDataSelect(LoginUserDataSelectModel model);
}
