/*
 * Passes changes of the device's default network to one listener. setListener replaces the stored
 * listener on every call, but registers the system callback only once, on the first call that
 * finds a context and a ConnectivityManager. The callback reads whichever listener is current when
 * it fires.
 */
package app.sdk.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import ad.bridge.AdBridge;

/** Watches the network: tells the listener when the device goes on line (true) or off line (false). */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private Listener listener;
    private boolean registered;

    public interface Listener {
        void onChanged(boolean connected);
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        Context context = AdBridge.sharedInstance().getContext();
        // Once registered, later calls only swap the listener. With no context yet nothing is
        // registered, so a later call tries again.
        if (registered || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListener(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListener(false);
            }
        });
        registered = true;
    }

    private void notifyListener(boolean connected) {
        // Reads the field once so the null check and the call use the same listener object.
        Listener l = listener;
        if (l != null) {
            l.onChanged(connected);
        }
    }
}
