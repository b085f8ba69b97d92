/*
 * Lets subclasses react to network changes while the remote config has not loaded. onCreate checks
 * the config once; if it is missing, it registers the network monitor on the host activity and
 * adds a listener keyed by this fragment's hashCode. The first callback reporting a network
 * forwards the state to onNetworkStateChanged and then unregisters both, and onDestroy unregisters
 * as well when the check had failed.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.config.config.ConfigManager;
import com.config.network.ConnectivityListener;

import gk.mokerlib.MainApplication;
import gk.mokerlib.paid.fragment.BaseFragment;

/**
 * Base fragment that listens for connectivity changes while the config is not loaded.
 */
public abstract class BaseConfigFragment extends BaseFragment {

    /**
     * Result of the check in onCreate; onDestroy uses it to know whether anything was registered.
     */
    private boolean isConfigNotLoaded = false;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        isConfigNotLoaded = isConfigNotLoaded();

        if (isConfigNotLoaded) {
            registerReceiverCallBacks();
            detectConnectivityChange();
        }
    }

    private boolean isConfigNotLoaded() {
        return !MainApplication.getInstance().getConfigManagerInstance().isConfigLoaded();
    }

    private void detectConnectivityChange() {
        if (MainApplication.isConfigAvailable()) {
            final ConfigManager instance = MainApplication.getInstance().getConfigManagerInstance();
            // The listener is added only when MainApplication reports the config as available; the
            // subclass is called before removal, so it also sees the state that ends listening.
            instance.getNetworkMonitor().setConnectivityListener(hashCode(), new ConnectivityListener() {
                @Override
                public void onNetworkStateChanged(boolean networkPresent, boolean isInternetAvailable) {
                    BaseConfigFragment.this.onNetworkStateChanged(networkPresent, isInternetAvailable);
                    if (networkPresent)
                        removeListener();
                }
            });
        }
    }

    private void registerReceiverCallBacks() {
        final ConfigManager instance = MainApplication.getInstance().getConfigManagerInstance();
        instance.getNetworkMonitor().register(activity);
    }


    /**
     * Called on each reported state change until a network is present.
     */
    public abstract void onNetworkStateChanged(boolean networkPresent, boolean isInternetAvailable);

    private void removeListener() {
        if (MainApplication.isConfigAvailable()) {
            final ConfigManager instance = MainApplication.getInstance().getConfigManagerInstance();
            instance.getNetworkMonitor().unregister(activity);
            instance.getNetworkMonitor().removeConnectivityListener(hashCode());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isConfigNotLoaded) {
            removeListener();
        }
    }
}
