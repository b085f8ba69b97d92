package com.login.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.login.model.LibLoginModelLoginUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.login.session.LoginManager;

/**
 * Small helpers of the login screens.
 */
public class LoginUtil {

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s.trim()) || s.equalsIgnoreCase("null");
    }

    public static void showToastCentre(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void loadUserImage(String url, ImageView imageView, int placeholderRes) {
        loadUserImage(url, imageView, placeholderRes, false);
    }

    /**
     * Loads the photo into the view, with the placeholder while loading or when there is none;
     * isCircle crops it round.
     */
    public static void loadUserImage(String url, ImageView imageView, int placeholderRes, boolean isCircle) {
        if (imageView == null) {
            return;
        }
        if (isEmptyOrNull(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        RequestCreator request = Picasso.get().load(url).placeholder(placeholderRes).error(placeholderRes);
        if (isCircle) {
            request.transform(new CircleTransform());
        }
        request.into(imageView);
    }

    /**
     * The stored user with the profile form's choices, as the profile update sends it. The class
     * id is the stream's when a stream is chosen.
     */
    public static LibLoginModelLoginUser getUserDetail() {
        LibLoginModelLoginUser user = LoginSharedPrefUtil.getUserDetail();
        Context context = LoginManager.getInstance().getAppContext();
        int streamId = LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_stream");
        user.setClassId(streamId > 0 ? streamId : LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_class"));
        user.setStateId(LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_state"));
        user.setCityId(LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_city"));
        user.setBoardId(LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, "lib_login_metadata_data_board"));
        return user;
    }
}
