/*
 * Records the Application object in a static field during onCreate, so getInstance returns null if
 * it is called before the platform has created the application. setConnectivityListener writes
 * straight into ConnectivityReceiver's static field, replacing whatever listener was there before.
 */
package com.pellezo.myerestire.utils;

import android.app.Application;

import com.pellezo.myerestire.receivers.ConnectivityReceiver;

/**
 * The application object. Holds the one instance so that ConnectivityReceiver can reach a context,
 * and hands the screen in front to ConnectivityReceiver as its listener.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The platform calls onCreate before any activity or receiver runs, so code that runs
        // later can rely on getInstance.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Static in ConnectivityReceiver, so the last screen to call this gets every change.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
