/*
 * Wraps one receiver and its context. register goes through registerReceiverCompat, which marks
 * the receiver not exported from Android 13 on, and the flag lets unregister act only after
 * register.
 */
package gk.mokerlib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.util.UtilExtensionFunctionKt;

/** Registers one receiver for the app's own broadcast action and removes it again. */
public class BroadcastManager {
    private final Context context;
    private final BroadcastReceiver receiver;
    private boolean isRegistered;

    public BroadcastManager(Context context, BroadcastReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public void register(String action) {
        UtilExtensionFunctionKt.registerReceiverCompat(context, receiver, new IntentFilter(action));
        isRegistered = true;
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second call, or a call before register, does nothing.
        if (isRegistered) {
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }
}
