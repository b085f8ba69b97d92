/*
 * Keeps one connectivity broadcast receiver registered on the application context only while
 * something needs it: a registered activity, a connectivity listener or a pending config-loaded
 * callback. Each change to those collections ends in updateRegistration, which decides. On each
 * broadcast the monitor starts a config load if the device is connected and the config is not
 * loaded, then tells every listener. ConfigManager calls onConfigLoaded after a good load, which
 * hands each callback the current state and drops those returning true. Nothing here is
 * synchronized; the receiver runs on the main thread.
 */
package com.config.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches the device's connectivity while anyone listens: tells each ConnectivityListener of a
 * change, loads the config when a network comes back before it was loaded, and tells each
 * OnConfigLoadedCallback when the config has loaded.
 */
public class NetworkMonitor {

    public interface OnConfigLoadedCallback {
        /** Returns true when the callback is done and wants no further calls. */
        boolean onConfigLoaded(boolean isConnected);
    }

    private final Context context;
    private final ConfigManager configManager;
    /**
     * Keyed by a caller-chosen int, so reusing a key replaces the listener; LinkedHashMap calls
     * listeners in the order their keys were first added.
     */
    private final Map<Integer, ConnectivityListener> listeners = new LinkedHashMap<>();
    private final List<OnConfigLoadedCallback> configLoadedCallbacks = new ArrayList<>();
    /**
     * Activities are stored by hashCode, so unregister must pass the same activity object; two
     * activities with equal hash codes share one entry.
     */
    private final Set<Integer> activities = new HashSet<>();
    private boolean isRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The state is read anew from the application context rather than from the intent.
            onNetworkChanged(ConfigUtil.isConnected(context));
        }
    };

    public NetworkMonitor(Context context, ConfigManager configManager) {
        this.context = context.getApplicationContext();
        this.configManager = configManager;
    }

    /** Keeps the monitor watching while this activity is registered. */
    public void register(Activity activity) {
        if (activity != null) {
            activities.add(activity.hashCode());
            updateRegistration();
        }
    }

    public void unregister(Activity activity) {
        if (activity != null) {
            activities.remove(activity.hashCode());
            updateRegistration();
        }
    }

    public void setConnectivityListener(int key, ConnectivityListener listener) {
        listeners.put(key, listener);
        updateRegistration();
    }

    public void removeConnectivityListener(int key) {
        listeners.remove(key);
        updateRegistration();
    }

    public void setOnConfigLoadedList(OnConfigLoadedCallback callback) {
        // A callback already present is not added twice.
        if (callback != null && !configLoadedCallbacks.contains(callback)) {
            configLoadedCallbacks.add(callback);
        }
        updateRegistration();
    }

    /** Called by ConfigManager on the main thread after the config loaded. */
    public void onConfigLoaded() {
        boolean connected = ConfigUtil.isConnected(context);
        // Iterates over a copy so that removing finished callbacks, or a callback adding another,
        // does not break the loop.
        for (OnConfigLoadedCallback callback : new ArrayList<>(configLoadedCallbacks)) {
            if (callback.onConfigLoaded(connected)) {
                configLoadedCallbacks.remove(callback);
            }
        }
        updateRegistration();
    }

    void onNetworkChanged(boolean connected) {
        if (connected && !configManager.isConfigLoaded()) {
            configManager.loadConfig();
        }
        for (ConnectivityListener listener : new ArrayList<>(listeners.values())) {
            // Both flags get the same value: being connected is taken to mean internet is
            // available.
            listener.onNetworkStateChanged(connected, connected);
        }
    }

    private void updateRegistration() {
        boolean needed = !activities.isEmpty() || !listeners.isEmpty() || !configLoadedCallbacks.isEmpty();
        if (needed && !isRegistered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // On API 33 and later the receiver is registered as not exported, so only the system
            // and this app can deliver to it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            isRegistered = true;
        } else if (!needed && isRegistered) {
            // isRegistered mirrors the receiver state, so unregisterReceiver is never called on a
            // receiver that is not registered, which would throw.
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }
}
