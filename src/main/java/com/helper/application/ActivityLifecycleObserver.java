/*
 * A single process-wide observer forwards the platform's activity lifecycle events to listeners
 * stored under integer keys and tracks the activity last created or resumed. register attaches it
 * to one Application at a time. addListener and removeListener edit the keyed map, and every
 * callback walks a fresh copy of that map's values. Created, resumed and destroyed also update the
 * current activity before the listeners run.
 */
package com.helper.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.helper.callback.ActivityLifecycleListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers once with the Application, keeps the activity in front and hands every lifecycle
 * event to the listeners added under their keys; moving to another Application drops the old one's listeners.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * observer.
     */
    private static ActivityLifecycleObserver instance;

    /**
     * Listeners are called in the order their keys were first put; putting an existing key
     * replaces its listener but keeps its place, e.g. keys 1, 2, then 1 again still dispatch to 1
     * before 2.
     */
    private final Map<Integer, ActivityLifecycleListener> listeners = new LinkedHashMap<>();
    private Application application;
    private Activity currentActivity;

    public static synchronized ActivityLifecycleObserver getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleObserver();
        }
        return instance;
    }

    public void register(Application application) {
        // Compared by reference; registering the same Application again does nothing, so a caller
        // can call register before every addListener without the observer being registered twice
        // and each event arriving twice.
        if (this.application == application) {
            return;
        }
        // The old Application's callbacks are removed first; its listeners and current activity
        // are dropped with it.
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
            listeners.clear();
            currentActivity = null;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(int key, ActivityLifecycleListener listener) {
        listeners.put(key, listener);
    }

    public void removeListener(int key) {
        listeners.remove(key);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A copy, so a listener that adds or removes listeners while being called does not break the
     * map's iteration; such changes apply from the next event on.
     */
    private List<ActivityLifecycleListener> listeners() {
        return new ArrayList<>(listeners.values());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set here as well as on resume, so getCurrentActivity already has a value between
        // creation and the first resume.
        currentActivity = activity;
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity is cleared; an older activity destroyed after a newer one has
        // resumed leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityDestroyed(activity);
        }
    }
}
