/*
 * Stand-in for Firebase's FirebaseInstanceIdService (see FirebaseInstanceId): on
 * com.google.firebase.INSTANCE_ID_EVENT it calls onTokenRefresh(). Nothing here sends that event: on a
 * device Google's push service does; under Robolectric the caller plays it, as the tests do. Written
 * for this project; see stubs/ in the README.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
