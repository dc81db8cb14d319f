/*
 * Bridges system connectivity broadcasts to a single static listener. onReceive reads the current
 * state through isConnected and passes the result on, and isConnected can also be called directly
 * at any time to query the state.
 */
package com.pellezo.myerestire.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellezo.myerestire.utils.MyApplication;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and tells the listener set through
 * MyApplication.setConnectivityListener whether the device is still connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so only one listener is active at a time, and a broadcast that arrives while the
     * field is null is dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent arg1) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the next line treats
        // that as disconnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also returns true for a network still being set up, so a true
        // result does not guarantee a request can succeed yet.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
