/*
 * One process-wide instance is made on the first getInstance call from the application context. It
 * gathers the click setup: the target activity class, a duplicate-free list of listeners, and a
 * weak link to the activity in front.
 */
package com.notification;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a click on an in-house notification needs: the activity class it opens, the
 * listeners told of the click, and the activity in front.
 */
public class ConfigNotificationManager {

    public interface OnNotificationClick {
        void onClick(ConfigNotificationUtil.NotificationData data);
    }

    private static ConfigNotificationManager instance;

    private final Context context;
    private final List<OnNotificationClick> clickListeners = new ArrayList<>();
    private Class<?> notificationClickClass;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private ConfigNotificationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot both create an instance. Once one exists, the
     * context passed to later calls is ignored.
     */
    public static synchronized ConfigNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigNotificationManager(context);
        }
        return instance;
    }

    public void setNotificationClickClass(Class<?> notificationClickClass) {
        this.notificationClickClass = notificationClickClass;
    }

    public void addClickListner(OnNotificationClick listener) {
        // Null listeners and ones already added are skipped, so a screen that registers on every
        // start is listed only once.
        if (listener != null && !clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public void setCurrentActivity(Activity activity) {
        // The weak reference lets the activity be collected after it is destroyed. Passing null
        // clears the link.
        currentActivity = new WeakReference<>(activity);
    }
}
