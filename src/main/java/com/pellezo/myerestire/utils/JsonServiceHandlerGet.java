package com.pellezo.myerestire.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
            conn.setReadTimeout(120000);
            conn.setConnectTimeout(120000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", "Bearer " + Util.getSharedPrefs(context, "Tokens", ""));
            conn.setRequestProperty("Accept", "application/json");
            int responseCode = conn.getResponseCode();
            Log.e("-=-=-=-", "Response Code " + responseCode);
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                result.append(line);
            }
            reader.close();
            return new JSONObject(result.toString());
        } catch (Exception e) {
            Log.e("Service handler", e.toString());
        }
        return new JSONObject();
    }
}
