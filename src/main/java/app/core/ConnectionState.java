/*
 * Shared state for NetworkChangeReceiver: the last reported network type, the connectivity manager
 * it queries and the listener it notifies.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectionState {

    public Listener listener = null;
    public boolean receiverRegistered = false;
    public ConnectivityManager connectivityManager = null;
    public NetworkChangeReceiver receiver = null;
    public String networkType = "";
    public Context context = null;

    public interface Listener {
    }
}
