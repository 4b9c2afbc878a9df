package u2;

import android.content.Context;
import android.content.Intent;

import com.lorredex.push.PushConnection;

import core.NetworkUtils;

/** Reconnects the realtime connection when the network comes back, and drops it when it goes. */
public class ConnectionChangeListener implements ConnectivityListener {
    final PushConnection connection;

    public ConnectionChangeListener(PushConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onChange(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            ChabokLogger.d(PushConnection.TAG, "Network is back, reconnect");
            connection.reconnect();
        } else {
            ChabokLogger.d(PushConnection.TAG, "Network is gone");
            connection.cancelReconnect();
            connection.resetState();
        }
    }
}
