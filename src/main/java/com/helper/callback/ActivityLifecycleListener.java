/*
 * Every method has an empty default body, so a listener given to
 * ActivityLifecycleObserver.addListener overrides only the events it handles and receives the same
 * activity and Bundle the platform passed.
 */
package com.helper.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events as handed out by ActivityLifecycleObserver; override only what is needed.
 */
public interface ActivityLifecycleListener {
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
