package com.helper.application;

import android.app.Application;

import com.helper.callback.ActivityLifecycleListener;

/**
 * Application base of the library. onCreate sets up the libraries only; the subclass calls init()
 * itself once its own state is ready.
 */
public abstract class BaseApplication extends Application {

    public abstract void init();

    public abstract void initLibs();

    public abstract boolean isDebugMode();

    @Override
    public void onCreate() {
        super.onCreate();
        initLibs();
    }

    public void addActivityLifecycleListener(int key, ActivityLifecycleListener listener) {
        ActivityLifecycleObserver observer = ActivityLifecycleObserver.getInstance();
        observer.register(this);
        observer.addListener(key, listener);
    }
}
