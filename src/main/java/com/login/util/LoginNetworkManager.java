/*
 * Sends every login request through ConfigManager to a named host and turns each answer into a
 * model with Gson. Requests start from userParams, which carries the stored Firebase id as uid,
 * plus their own fields. Each answer passes through parse. A usable one is saved to
 * LoginSharedPrefUtil or updates LoginManager's flags before the callback fires; anything else
 * becomes one failure whose message comes from error. Both the OTP sending and verifying steps
 * have two callback styles that share the same request and checks.
 */
package com.login.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.helper.callback.Response;
import com.login.listeners.LibLoginCallback;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LibLoginSignUpResponseFastResult;
import com.login.model.LoginPrimeTruecallerResponse;
import com.login.model.LoginRequestStatus;

import java.util.HashMap;
import java.util.Map;

import app.login.session.LoginManager;

/**
 * Login requests to the login server; each answer is stored where the screens read it, then reported.
 */
public class LoginNetworkManager {
    /**
     * Host name handed to ConfigManager for the default login server. getLoginRequestStatus and
     * the OTP methods take their host as an argument instead.
     */
    static final String HOST = "login_host";

    static void post(String host, String endpoint, Map<String, String> params, ConfigManager.OnNetworkCall callback) {
        // Every call here passes 0 as the first argument; host and endpoint choose the server and
        // path.
        ConfigManager.getInstance().getData(0, host, endpoint, params, callback);
    }

    /** The answer as the given type, or null when the call failed or the answer does not parse. */
    static <T> T parse(boolean isSuccess, String response, Class<T> type) {
        // Example: a failed call, or a success with a null or "" body, both give null, so callers
        // need only one null check.
        if (!isSuccess || TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return ConfigManager.getGson().fromJson(response, type);
        } catch (Exception e) {
            // Malformed JSON is caught and turned into null, so no parse exception reaches a
            // callback.
            e.printStackTrace();
            return null;
        }
    }

    static Exception error(boolean isSuccess, String response) {
        // Example: a failed call with body "Invalid phone" gives that text as the message. A
        // successful call whose answer did not parse, or any empty body, gives the fixed retry
        // message.
        return new Exception(isSuccess || TextUtils.isEmpty(response) ? "Error, please try later." : response);
    }

    static Map<String, String> userParams(Context context) {
        // Each call builds a new map, so callers can add their own keys without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginSharedPrefUtil.getUserFirebaseId(context));
        return params;
    }

    public static void requestLoginSignup(Context context, boolean isSignup, Response.Callback<LibLoginModelLoginUser> callback) {
        Map<String, String> params = userParams(context);
        // Name, email and photo are read from stored prefs by key, not taken as arguments, so they
        // must be saved before this call.
        params.put("name", LoginSharedPrefUtil.getString(context, "userName"));
        params.put("email", LoginSharedPrefUtil.getString(context, "userEmail"));
        params.put("photo_url", LoginSharedPrefUtil.getString(context, "photoUrl"));
        params.put("signup", isSignup ? "1" : "0");
        post(HOST, "login-signup", params, (isSuccess, response) -> {
            LibLoginModelLoginUser user = parse(isSuccess, response, LibLoginModelLoginUser.class);
            // An answer that parses but has no uuid counts as a failure, and nothing is stored.
            if (user != null && !TextUtils.isEmpty(user.getUuid())) {
                // Stored before onSuccess so the callback already sees the new details.
                LoginSharedPrefUtil.setUserDetail(user, true, true);
                callback.onSuccess(user);
            } else {
                callback.onFailure(error(isSuccess, response));
            }
        });
    }

    public static void registerFastResultUser(Context context, Response.Callback<Boolean> callback) {
        post(HOST, "register-fast-result-user", userParams(context), (isSuccess, response) -> {
            LibLoginSignUpResponseFastResult result = parse(isSuccess, response, LibLoginSignUpResponseFastResult.class);
            // Registration counts only when appUser is present. The answer is then saved and
            // LoginManager's registration flag is set, both before onSuccess.
            if (result != null && result.getAppUser() != null) {
                LoginSharedPrefUtil.saveRawModelLoginUserFastResult(result);
                LoginManager.getInstance().setRegComplete(true);
                callback.onSuccess(true);
            } else {
                callback.onFailure(error(isSuccess, response));
            }
        });
    }

    public static void getLoginRequestStatus(Context context, String host, Response.Callback<LoginRequestStatus> callback) {
        post(host, "get-login-request-status", userParams(context), (isSuccess, response) -> {
            LoginRequestStatus status = parse(isSuccess, response, LoginRequestStatus.class);
            if (status != null) {
                LoginSharedPrefUtil.setLibLoginProfileMetadata(status.getProfileMetadata());
                // Keeps the whole raw answer as well as the profile metadata. LibPrimeBaseUtil
                // parses this JSON again later to read the download limits.
                LoginSharedPrefUtil.setLoginRequestStatusJson(response);
                callback.onSuccess(status);
            } else {
                callback.onFailure(error(isSuccess, response));
            }
        });
    }

    private static Map<String, String> otpParams(Activity activity, String phone) {
        // OTP requests are the uid parameters plus phone.
        Map<String, String> params = userParams(activity);
        params.put("phone", phone);
        return params;
    }

    /**
     * Reports only whether the answer parsed, along with the parsed status or null; any server
     * message is lost here.
     */
    public static void sendVerificationCode(Activity activity, String phone, String host, LibLoginCallback<LoginRequestStatus> callback) {
        post(host, "send-verification-code", otpParams(activity, phone), (isSuccess, response) -> {
            LoginRequestStatus status = parse(isSuccess, response, LoginRequestStatus.class);
            callback.onComplete(status != null, status);
        });
    }

    /**
     * Reports the fixed text "OTP sent" on success, or the exception from error.
     */
    public static void sendVerificationCode(Activity activity, String phone, String host, Response.Callback<String> callback) {
        post(host, "send-verification-code", otpParams(activity, phone), (isSuccess, response) -> {
            if (parse(isSuccess, response, LoginRequestStatus.class) != null) {
                callback.onSuccess("OTP sent");
            } else {
                callback.onFailure(error(isSuccess, response));
            }
        });
    }

    private static void verifyOtp(Activity activity, String phone, String otp, String host, ConfigManager.OnNetworkCall callback) {
        Map<String, String> params = otpParams(activity, phone);
        // The code is sent with the same uid and phone as the send request.
        params.put("otp", otp);
        post(host, "verify-otp", params, callback);
    }

    /** A verified code marks the mobile number verified. */
    private static LoginPrimeTruecallerResponse verified(boolean isSuccess, String response) {
        LoginPrimeTruecallerResponse result = parse(isSuccess, response, LoginPrimeTruecallerResponse.class);
        // Only an answer whose status is true marks the mobile number verified. Both
        // verifyOtpCodeOnly variants pass through here, so the flag is set before either callback
        // runs.
        if (result != null && result.isStatus()) {
            LoginManager.getInstance().setMobileVerified(true);
        }
        return result;
    }

    public static void verifyOtpCodeOnly(Activity activity, String phone, String otp, String host, LibLoginCallback<LoginPrimeTruecallerResponse> callback) {
        verifyOtp(activity, phone, otp, host, (isSuccess, response) -> {
            LoginPrimeTruecallerResponse result = verified(isSuccess, response);
            // An answer with status false still reaches the callback, with false, so the caller
            // can read its response text.
            callback.onComplete(result != null && result.isStatus(), result);
        });
    }

    public static void verifyOtpCodeOnly(Activity activity, String phone, String otp, String host, Response.Callback<String> callback) {
        verifyOtp(activity, phone, otp, host, (isSuccess, response) -> {
            LoginPrimeTruecallerResponse result = verified(isSuccess, response);
            if (result != null && result.isStatus()) {
                callback.onSuccess(result.getResponse());
            } else {
                // Uses the server's own message when the answer parsed with status false;
                // otherwise the message comes from error.
                callback.onFailure(result != null ? new Exception(result.getResponse()) : error(isSuccess, response));
            }
        });
    }

    /**
     * Sends the profile; the user the server answers is stored. imageUri is the picked photo, or
     * empty when unchanged.
     */
    public static void requestUpdateProfile(Context context, LibLoginModelLoginUser user, String imageUri, boolean showToast, Response.Callback<Boolean> callback) {
        Map<String, String> params = userParams(context);
        params.put("name", user.getName());
        params.put("email", user.getEmail());
        // Example: a phone of 0 or below is sent as "", while 123456 is sent as "123456".
        params.put("phone", user.getPhone() > 0 ? user.getPhone() + "" : "");
        params.put("dob", user.getDob());
        // Numbers go out as decimal text, so an unset id or gender is sent as "0".
        params.put("gender", user.getGender() + "");
        params.put("class_id", user.getClassId() + "");
        params.put("state_id", user.getStateId() + "");
        params.put("city_id", user.getCityId() + "");
        params.put("board_id", user.getBoardId() + "");
        // Without a picked image the image key is left out of the request.
        if (!TextUtils.isEmpty(imageUri)) {
            params.put("image", imageUri);
        }
        post(HOST, "update-profile", params, (isSuccess, response) -> {
            LibLoginModelLoginUser updated = parse(isSuccess, response, LibLoginModelLoginUser.class);
            // The same uuid rule as login: an answer without one counts as failed, and nothing is
            // stored.
            if (updated != null && !TextUtils.isEmpty(updated.getUuid())) {
                LoginSharedPrefUtil.setUserDetail(updated, true, true);
                // showToast decides only whether a toast appears; the callback is called either
                // way.
                if (showToast) {
                    LoginToast.success(context, "Profile updated");
                }
                callback.onSuccess(true);
            } else {
                if (showToast) {
                    // error is built twice from the same inputs, so the toast and the failure
                    // carry the same message.
                    LoginToast.failure(context, error(isSuccess, response).getMessage());
                }
                callback.onFailure(error(isSuccess, response));
            }
        });
    }
}
