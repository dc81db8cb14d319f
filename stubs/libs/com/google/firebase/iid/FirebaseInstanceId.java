/*
 * Stand-in for Firebase's FirebaseInstanceId: no served Firebase version holds the
 * FirebaseInstanceIdService API this app is written against, and the push service itself can't be
 * had here. The token is made once for the installation and kept in the app's own preferences.
 * Written for this project; see stubs/ in the README.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Set by the push services of this stand-in when the system creates them. */
    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FirebaseInstanceId(context.getApplicationContext());
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("the push service has not started");
        }
        return instance;
    }

    public String getToken() {
        SharedPreferences preferences = context.getSharedPreferences("push-service-stand-in", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
