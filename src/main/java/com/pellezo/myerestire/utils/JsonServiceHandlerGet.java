/*
 * Opens an HTTPS connection, sends the token saved under "Tokens" in shared preferences and parses
 * the reply body through JsonServiceHandlerPost.reply, which reads the error stream for statuses
 * of 400 and above.
 */
package com.pellezo.myerestire.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches JSON over HTTPS with a GET and the saved bearer token. The call blocks, so it must run off
 * the main thread.
 */
public class JsonServiceHandlerGet {

    private Context context;

    public JsonServiceHandlerGet(Context context) {
        this.context = context;
    }

    /**
     * Never returns null: any failure yields the empty object.
     */
    public JSONObject ServiceDataApplicationJson(String url) {
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            // Connecting and reading each get their own two-minute limit.
            conn.setReadTimeout(120000);
            conn.setConnectTimeout(120000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", "Bearer " + Util.getSharedPrefs(context, "Tokens", ""));
            conn.setRequestProperty("Accept", "application/json");
            int responseCode = conn.getResponseCode();
            Log.e("-=-=-=-", "Response Code " + responseCode);
            // A body that is not a JSON object, including an empty body, throws here and falls
            // through to the empty object below.
            return new JSONObject(JsonServiceHandlerPost.reply(conn, responseCode));
        } catch (Exception e) {
            // Unlike the POST handler, this class reports no status to ResponseCodeInterface and
            // shows no toast, so the caller sees only the server's error object or an empty one.
            Log.e("Service handler", e.toString());
        }
        return new JSONObject();
    }
}
