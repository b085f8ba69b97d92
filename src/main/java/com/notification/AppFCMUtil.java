package com.notification;

import android.content.Context;

import com.config.util.Logger;

/**
 * Plain stand-in for the push-token upload: this build has no push messaging service, so there is
 * no token to send and sendFCMTokenUserToServer only logs that.
 */
public class AppFCMUtil {

    private static AppFCMUtil instance;

    private final Context context;
    private final int appId;

    private AppFCMUtil(Context context, int appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public static synchronized AppFCMUtil getInstance(Context context, int appId) {
        if (instance == null) {
            instance = new AppFCMUtil(context, appId);
        }
        return instance;
    }

    public void sendFCMTokenUserToServer() {
        Logger.d("No push token in this build (app " + appId + ", " + context.getPackageName() + ")");
    }
}
