package gk.mokerlib.paid.network;

/**
 * Lets the app register and unregister its broadcast receivers for the paid module.
 */
public interface BroadcastListener {
    void onRegister();

    void onUnregister();
}
