/*
 * Runs as the Firebase instance-ID service. When a new FCM token is issued, onTokenRefresh reads
 * it and keeps it in private local preferences. RegisterDeviceToken sends a token and an employee
 * id to a registration endpoint on a background thread pool and only logs the JSON reply.
 */
package com.pellezo.myerestire.fcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps the latest FCM token in the "FCMTokenStorage" preferences.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Token--------", "refreshed");
        SharedPreferences pref = getApplicationContext().getSharedPreferences("FCMTokenStorage", MODE_PRIVATE);
        String registrationId = pref.getString("FCM_reg_id", "");
        // Writes a token that differs from the one saved under "FCM_reg_id", so a refreshed token
        // replaces the old one. commit() writes synchronously.
        if (!registrationId.equals(refreshToken)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("FCM_reg_id", refreshToken);
            editor.commit();
        }
    }

    /**
     * The token and employee id are sent as request headers, not as body fields, through
     * JsonServiceHandlerPost.ServiceDataMultipart(false), which runs in doInBackground off the
     * main thread. executeOnExecutor with THREAD_POOL_EXECUTOR lets several calls run in parallel
     * instead of queuing on the serial default executor.
     */
    protected void RegisterDeviceToken(final String mToken, final String mEmpId) {

        new AsyncTask<Void, Void, Void>() {
            // Holds the service reply, which is only written to the log.
            JSONObject jsonRegistrationObj = new JSONObject();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String registerUrl = "https://service.example/api/FCMRegistration";
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("mToken", mToken);
                headerMap.put("mEmpId", mEmpId);

                JsonServiceHandlerPost jsonServiceHandlerPost = new JsonServiceHandlerPost(registerUrl, headerMap, getApplicationContext());
                jsonRegistrationObj = jsonServiceHandlerPost.ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + jsonRegistrationObj);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
