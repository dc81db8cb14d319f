/*
 * Registers the device for push messages by posting the stored login credentials, device IMEI and
 * saved FCM token to the registration endpoint. The reply is only logged.
 */
package com.pellezo.myerestire.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellezo.myerestire.utils.JsonServiceHandlerPost;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterFcmService extends IntentService {

    public RegisterFcmService(){
        super("RegisterFcm");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        // The values come from two preference files. A missing key is sent as the empty string
        // rather than left out of the request.
        SharedPreferences loginSharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        SharedPreferences fcmTokenPreference = getSharedPreferences("FCMTokenStorage", Context.MODE_PRIVATE);

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("mobile_number", loginSharedPreferences.getString("mobile_number", ""));
        stringStringHashMap.put("password", loginSharedPreferences.getString("password", ""));
        stringStringHashMap.put("IMEI_no", loginSharedPreferences.getString("IMEI", ""));
        stringStringHashMap.put("FCM_reg_id",  fcmTokenPreference.getString("FCM_reg_id", ""));

        // The map always holds its four distinct keys, so this log prints a size of 4.
        Log.e("-=-=-=-","stringStringHashMap size" + stringStringHashMap.size());

        // Runs on the IntentService worker thread, so the blocking post stays off the main thread.
        // Nothing from the reply is stored.
        JSONObject jsonObject = new JsonServiceHandlerPost("https://orders.example/api/FCMRegistration", stringStringHashMap, getApplicationContext()).ServiceDataMultipart(false);

        Log.e("JsonObject response", "------>>" + jsonObject);

    }

}
