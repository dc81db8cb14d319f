/*
 * Stand-in for Firebase's FirebaseMessagingService: firebase-messaging 20 and later come with
 * AndroidX and the push service can't be had here. On com.google.firebase.MESSAGING_EVENT, with the
 * message's data as extras, onMessageReceived() gets a RemoteMessage holding them. Nothing here sends
 * that event: on a device Google's push service does; under Robolectric the caller plays it, as the
 * tests do. Written for this project; see stubs/ in the README.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
