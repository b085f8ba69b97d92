/*
 * Static helpers that start the login and profile screens with the extras those screens read. The
 * login opener hands off to LoginManager.
 */
package com.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.login.activity.LibLoginUserDataActivity;
import com.login.activity.LibPrimeUsersActivity;

import app.login.session.LoginManager;

/**
 * Opens the login and profile screens.
 */
public class LoginClassUtil {

    public static void openProfileActivity(Context context, boolean isOpenEditProfile) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        context.startActivity(new Intent(context, LibLoginUserDataActivity.class)
                .putExtra("isOpenEditProfile", isOpenEditProfile)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openLoginMobileActivity(Context context, boolean reLogin, boolean forceLogin) {
        LoginManager.getInstance().openLoginFromContext(context, false);
    }

    public static void openUserProfileEdit(Activity activity) {
        // A null activity does nothing. Otherwise the edit screen opens with status 2 in its
        // extras.
        if (activity != null) {
            activity.startActivity(new Intent(activity, LibLoginUserDataActivity.class)
                    .putExtra("isOpenEditProfile", true)
                    .putExtra("status_code_profile_edit_user_data", 2));
        }
    }

    public static void openPrimeUsersActivity(Activity activity) {
        // There is no null check here, so activity must be non-null.
        activity.startActivity(new Intent(activity, LibPrimeUsersActivity.class));
    }
}
