/*
 * A singleton that sends the login server's list, prime-member and delete-account requests through
 * LoginNetworkManager's post, parse and error helpers. Each request ends in one callback:
 * onSuccess with the parsed or stored answer, or onError with an exception from error. List
 * answers are saved raw to LoginSharedPrefUtil before onSuccess, so screens can read them later.
 * onError's default only prints the stack trace.
 */
package com.login.util;

import android.app.Activity;

import com.login.model.LIBLoginUserDelete;
import com.login.model.LoginUserDataSelectModelServer;

import java.util.HashMap;

/**
 * Profile-list, prime-member and account requests to the login server.
 */
public class LoginNetworkHelper {
    private static LoginNetworkHelper instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static LoginNetworkHelper getInstance() {
        if (instance == null) {
            instance = new LoginNetworkHelper();
        }
        return instance;
    }

    /** Stores the members list for the screens to read, then reports. */
    public void fetchPrimeUsers(Activity activity, LoginNetworkCallback<Boolean> callback) {
        LoginNetworkManager.post(LoginNetworkManager.HOST, "get-prime-users", LoginNetworkManager.userParams(activity), (isSuccess, response) -> {
            // The parse only checks that the answer is non-empty JSON of any shape. The raw text
            // is what gets stored, and the callback gets only true.
            if (isSuccess && LoginNetworkManager.parse(true, response, Object.class) != null) {
                LoginSharedPrefUtil.setLibPrimeActivatedUsers(response);
                callback.onSuccess(true);
            } else {
                // The response text becomes the message only when the call itself failed with a
                // non-empty body.
                callback.onError(LoginNetworkManager.error(isSuccess, response));
            }
        });
    }

    public void deleteUser(Activity activity, LoginNetworkCallback<LIBLoginUserDelete> callback) {
        LoginNetworkManager.post(LoginNetworkManager.HOST, "delete-user", LoginNetworkManager.userParams(activity), (isSuccess, response) -> {
            // A failed, empty or unparseable answer gives null and goes to onError. Reading
            // user_deleted is left to the caller.
            LIBLoginUserDelete result = LoginNetworkManager.parse(isSuccess, response, LIBLoginUserDelete.class);
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(LoginNetworkManager.error(isSuccess, response));
            }
        });
    }

    /** Stores the lists for the stream rule, then reports. */
    public void fetchUserSelectionData(LoginNetworkCallback<LoginUserDataSelectModelServer> callback) {
        // Unlike the other requests, this sends no uid or any other parameter.
        LoginNetworkManager.post(LoginNetworkManager.HOST, "get-user-selection-data", new HashMap<>(), (isSuccess, response) -> {
            LoginUserDataSelectModelServer result = LoginNetworkManager.parse(isSuccess, response, LoginUserDataSelectModelServer.class);
            if (result != null) {
                // Stores the raw text and passes the parsed object to the callback.
                LoginSharedPrefUtil.setDataProfileMetadataSelectModels(response);
                callback.onSuccess(result);
            } else {
                callback.onError(LoginNetworkManager.error(isSuccess, response));
            }
        });
    }
}
