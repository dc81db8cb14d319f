/*
 * Stand-in for Firebase's RemoteMessage (see FirebaseMessagingService): a push message with the
 * data map it was delivered with. Written for this project; see stubs/ in the README.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            data.put(key, value == null ? null : value.toString());
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
