/*
 * Sends an authenticated JSON POST over HTTPS and returns the server's reply as a JSONObject. The
 * bearer token is read from the "loginPreference" shared preferences and sent with the request. If
 * the response carries a refreshed Authorization header, that token is written back to the same
 * key before the status is checked. On a 200 the body is parsed and returned. On error statuses a
 * toast is posted to the UI thread, and the method falls back to the parsed error body or to an
 * empty JSONObject.
 */
package com.pellezo.myerestire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonServiceHandlerPostForJWT {
    private Context context;
    private String url=null;
    private String parameter="";
    /**
     * The parameter string is sent unchanged as the JSON request body. The context must be an
     * Activity whenever a toast is shown, because each error path casts it before calling
     * runOnUiThread.
     */
    public JsonServiceHandlerPostForJWT(String url, String parameter, Context context) {

        this.url=url;
        this.parameter=parameter;
        this.context=context;
    }

    /**
     * Does blocking network I/O on the calling thread, so it must run off the main thread. Any
     * toast it shows is posted back through runOnUiThread. Callers receive an empty JSONObject
     * whenever no body could be parsed.
     */
    public JSONObject ServiceData() {

        String content="";
        JSONObject jobj = new JSONObject();
        int code = 0;
        // The token is read from the same preference file and key that are overwritten further
        // down, so a refresh received here becomes the token sent on the next call.
        SharedPreferences loginPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        HttpsURLConnection client = null;
        String token= loginPreferences.getString("token",null);
        try {
            Log.e("param service handler", this.parameter);
            Log.e("Url service handler",url);
            client = (HttpsURLConnection) new URL(url).openConnection();
            // 2 * 60 * 1000 gives 120000 ms, so both the read and the connect timeout are two
            // minutes.
            client.setReadTimeout(2 * 60 * 1000);
            client.setConnectTimeout(2 * 60 * 1000);
            client.setRequestMethod("POST");
            client.setDoInput(true);
            client.setDoOutput(true);
            Log.e("token", token != null ? "present" : "missing");
            // A missing token is concatenated as the text "null", so the header still goes out as
            // "Bearer null".
            client.setRequestProperty("Authorization", "Bearer " + token);
            client.setRequestProperty("Content-Type", "application/json");
            byte[] postData =
                    this.parameter.getBytes(StandardCharsets.UTF_8);
            // The body must be written before anything reads the response, because the header read
            // just below triggers the actual send.
            client.getOutputStream().write(postData);
            Log.e("-=-=-=-", "reqProperty set: " + (client.getRequestProperty("Authorization") != null));
            // The refreshed JWT comes back in the Authorization response header as "Bearer <token>"
            String resProperty = client.getHeaderField("Authorization");
            // Reading the header sends the request and fetches the response, so the token is saved
            // before the status is checked, for error responses too. Without the header the saved
            // token stays and the reply is read as usual.
            if (resProperty != null) {
                // With a header of "Bearer abc.def" the split yields ["Bearer", "abc.def"], and
                // index 1 is stored. A header without a space makes words[1] throw, and the
                // generic Exception handler then returns the empty object.
                String[] words = resProperty.split(" ");
                String refreshedToken = words[1];

                SharedPreferences.Editor editor = loginPreferences.edit();
                editor.putString("token", refreshedToken);
                editor.apply();
            }

            // Read in the return value
            code = client.getResponseCode();
            Log.e("-=-=-=-", "Response Code " + code);
            if (code == HttpsURLConnection.HTTP_OK)
            {
                Log.e("Entered","200");
                // Lines are joined without separators, which is harmless for JSON but drops
                // newlines inside the body.
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                {
                    content += inputLine;
                }


            }
            else if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                Log.e("Entered","401");
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                {
                    content += inputLine;
                }

                // Expects the error body to be a JSON object with an "error" string, which becomes
                // the toast text.
                JSONObject jsonObjectNew = new JSONObject(content);
                final String errormsg = jsonObjectNew.getString("error");

                 ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast1 = Toast.makeText(context, errormsg, Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                });

            }
            else if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                Log.e("Entered","400");
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                {
                    content += inputLine;
                }
                JSONObject jsonObjectNew = new JSONObject(content);
                final String errormsg = jsonObjectNew.getString("error");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast1 = Toast.makeText(context, errormsg, Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                });

            }
            else if (code == HttpsURLConnection.HTTP_NOT_FOUND) {
                // No body is read for 404, 500 or any other status, so content stays empty for the
                // parse at the end.
                Log.e("Entered","404");

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast1 = Toast.makeText(context, "Requested resource not found", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                });

            }
            else if (code == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                Log.e("Entered","500");

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast1 = Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                });

            }

            else {
                Log.e("Entered",""+code);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast toast1 = Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                });

            }
            Log.e("json", content);
            // For a 200 reply this becomes the return value. When content is still "", as after a
            // 404, the constructor throws JSONException, which is caught below, and the empty jobj
            // created at the start is returned.
            jobj = new JSONObject(content);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // For statuses of 400 and above, HttpURLConnection's getInputStream throws
            // IOException, so this handler is where the error body is read, through
            // getErrorStream. If the error stream is null or not JSON, e1 is caught and the empty
            // jobj is returned.
            try {
                Log.e("Entered","401");
                if(client!=null){
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            client.getErrorStream()));

                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        content += inputLine;
                    }
                    Log.e("error response",content);
                    JSONObject jsonObjectNew = new JSONObject(content);
                    final String errormsg = jsonObjectNew.getString("error");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast toast1 = Toast.makeText(context, errormsg, Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER, 0, 0);
                            toast1.show();
                        }
                    });

                    // Returns the parsed error body itself, so callers can read its "error" field
                    // the same way as a normal reply.
                    return jsonObjectNew;

                }
            }
            catch (Exception e1){
                e1.printStackTrace();
            }

            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("JSON Parser Service Handler", "Error parsing data " + e.toString());
        } catch (Exception e) {
            // Also catches runtime failures such as a ClassCastException when the context is not
            // an Activity, or the missing token part after the split.
            Log.e("Buffer Error", "Error converting result " + e.toString() + "");
        }
        // Still the empty JSONObject from the start unless the parse at the end succeeded.
        return jobj;

    }

    private class HostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostName, SSLSession session) {
            Log.e("HostVerifier3", "HOST NAME " + hostName);
            if (hostName.contains("portal.example") || hostName.contains("service.example") || hostName.contains("203.0.113.36")) {
                Log.e("HostVerifier", "Approving certificate for host " + hostName);
                return true;
            }
            return false;
        }
    }
}
