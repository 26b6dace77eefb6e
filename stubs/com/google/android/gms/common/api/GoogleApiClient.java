// Stand-in for Google Play Games' client: connects locally as one player when the device has a connected network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GoogleApiClient {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed();
    }

    private final Context context;
    private final String playerId;
    private final ConnectionListener listener;
    private boolean connected;

    /** The stand-in knows a player by name: the id is the name given, or "Player". */
    public GoogleApiClient(Context context, String playerName, ConnectionListener listener) {
        this.context = context.getApplicationContext();
        this.playerId = playerName != null ? playerName : "Player";
        this.listener = listener;
    }

    public void connect() {
        PendingResult.post(() -> {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Sign-in is not modelled here. Success depends only on whether the active network is
            // connected when the posted task runs, not when connect is called.
            connected = network != null && network.isConnected();
            if (connected) {
                listener.onConnected();
            } else {
                listener.onConnectionFailed();
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPlayerId() {
        return playerId;
    }
}
