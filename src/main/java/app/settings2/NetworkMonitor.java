/*
 * Reports whether the device has a connected active network through ConnectivityManager, and
 * remembers the last state seen so checkConnectionChanged can report transitions between calls.
 */
package app.settings2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    private final Context context;
    /**
     * Starts true, so the first check reports a change only when the device is offline.
     */
    private boolean connected = true;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Czy zmienil sie stan polaczenia
     */
    public boolean checkConnectionChanged() {
        final boolean connectionStatus = isConnected();
        final boolean connectionChanged = connected != connectionStatus;
        connected = connectionStatus;
        return connectionChanged;
    }

    public boolean isConnected() {

        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)
                this.context.getSystemService(this.context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager or no active network counts as disconnected.
        if (cm != null) {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isConnected();
        }
        return connected;
    }
}
