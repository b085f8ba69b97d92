package com.config.network;

/**
 * Told of each change of the device's network state.
 */
public interface ConnectivityListener {
    void onNetworkStateChanged(boolean networkPresent, boolean isInternetAvailable);
}
