/*
 * Sends one authenticated JSON POST over HTTPS and returns the server's reply as a JSONObject,
 * falling back to an empty object when a request fails. ServiceData reads the bearer token from
 * shared preferences, writes the request body, reports the status code to the static listener,
 * then reads either the success body or the error body. On success it stores the token from the
 * response Authorization header for later requests. On error it records the request and response
 * through sendMail and shows a toast on the UI thread. The context must be an Activity for the
 * error paths, and the call does network I/O, so it has to run off the main thread.
 */
package com.pellezo.myerestire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.pellezo.myerestire.services.SendMail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonServiceHandlerCreateReceipt {

    /**
     * Static, so one listener is shared by every instance, and the last onBindListener call
     * replaces any earlier one. It is called on the request thread, not the UI thread.
     */
    public static ResponseCodeInterface listener;
    /**
     * Held as a field so the IOException handler can still read the error stream of the connection
     * opened in the try block. Null there means the URL never opened.
     */
    HttpsURLConnection conn;
    private String url = null;
    private String parameter = "";
    private Context context;

    /**
     * The parameter is sent unchanged as the request body under a JSON content type, so it must
     * already be serialized JSON. The context is used for preferences, the mail service and
     * toasts.
     */
    public JsonServiceHandlerCreateReceipt(String url, String parameter, Context context) {
        this.url = url;
        this.parameter = parameter;
        this.context = context;
    }

    /**
     * Blocks for up to 120 seconds each for connect and read. No path returns null: the result is
     * the parsed body where one is read, and otherwise the empty jsonObj.
     */
    public JSONObject ServiceData() {

        JSONObject jsonObj = new JSONObject();

        String token = Util.getSharedPrefs(context, "Tokens", "");
        // Stays 0 if the exception comes before the server answers, and that 0 is what the
        // IOException handler logs and mails.
        int responseCode = 0;

        String result = "";
        try {
            Log.e("param service handler", parameter);
            Log.e("Url service handler", url);
            conn = (HttpsURLConnection) new URL(url).openConnection();

            conn.setReadTimeout(120000);
            conn.setConnectTimeout(120000);
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", "Bearer " + token);
            conn.setRequestProperty("Content-Type", "application/json");
            byte[] outputInBytes = parameter.getBytes(StandardCharsets.UTF_8);

            OutputStream os = conn.getOutputStream();
            os.write(outputInBytes);

            // This call sends the request and waits for the status line. An IOException here goes
            // to the handler below with responseCode still 0.
            responseCode = conn.getResponseCode();
            Log.e("-=-=-=-", "Response Code " + responseCode);

            // The listener hears every status code, 200 included, before any body is read, so it
            // cannot rely on the token having been refreshed yet.
            if (listener != null) {
                listener.getResponseCodeForCreateReceipt(responseCode);
            }

            String line = "";

            if (responseCode != 200) {
                BufferedReader reader1;
                if (responseCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    Log.e("Entered", "401");
                    reader1 = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    result = "";
                    while ((line = reader1.readLine()) != null) {
                        result = result + line;
                    }
                    // The body is parsed before sendMail, so a non-JSON body throws JSONException
                    // and no mail is sent. A JSON body without an "error" key still sends the mail
                    // but throws at getString, which skips the toast. Either way the caller gets
                    // the empty object.
                    JSONObject errorObj = new JSONObject(result);
                    sendMail(parameter, url, responseCode + "", result, token);
                    // error1 is final so the Runnable can capture it. The cast below needs an
                    // Activity context; any other Context throws ClassCastException, which the
                    // generic catch turns into the empty result.
                    final String error1 = errorObj.getString("error");

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    error1,
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                } else if (responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                    Log.e("Entered", "400");
                    reader1 = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    result = "";
                    while ((line = reader1.readLine()) != null) {
                        result = result + line;
                    }
                    JSONObject errorObj1 = new JSONObject(result);

                    sendMail(parameter, url, responseCode + "", result, token);
                    final String error1 = errorObj1.getString("error");

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    error1,
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                } else if (responseCode == HttpsURLConnection.HTTP_NOT_FOUND) {
                    // 404 and 500 show a fixed message instead of the body, so their bodies are
                    // not parsed until the shared return after the branches.
                    Log.e("Entered", "404");
                    result = "";
                    reader1 = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    while ((line = reader1.readLine()) != null) {
                        result = result + line;
                    }
                    sendMail(parameter, url, responseCode + "", result, token);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    "Requested resource not found",
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                } else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                    Log.e("Entered", "500");
                    result = "";
                    reader1 = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    while ((line = reader1.readLine()) != null) {
                        result = result + line;
                    }
                    sendMail(parameter, url, responseCode + "", result, token);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    "Something went wrong at server end",
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                } else {
                    // Any other non-200 status, 201 included, takes this branch and reads the
                    // error stream.
                    Log.e("Entered", "" + responseCode);
                    reader1 = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    result = "";
                    while ((line = reader1.readLine()) != null) {
                        result = result + line;
                    }
                    sendMail(parameter, url, responseCode + "", result, token);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            } else {
                Log.e("Entered", "200");
                // Lines are joined without separators. This does no harm to JSON, where newlines
                // are only whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                result = "";

                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                // Store the refreshed bearer token sent back in the response header;
                // a missing header ends in the NullPointerException branch.
                try {
                    String mResponsePropertyAuthorization = conn.getHeaderField("Authorization");
                    // Example: a header of "Bearer abc123" splits into ["Bearer", "abc123"], and
                    // "abc123" is stored. A header with no space gives one element, so index 1
                    // throws ArrayIndexOutOfBoundsException, which the generic catch turns into
                    // the empty object even though the body was read.
                    String[] bearerTokenString = mResponsePropertyAuthorization.split(" ");
                    String bearerToken = bearerTokenString[1];

                    // Saved where every request reads its token from.
                    Util.setSharedPrefs(context, "Tokens", bearerToken);
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                    Log.e("json", result);
                    // The success body is still returned when no token header arrives, and the
                    // saved token stays as it was.
                    return new JSONObject(result);
                }
            }

            Log.e("json", result);
            // Non-200 bodies, read from the error stream, are also parsed and returned here. A
            // non-JSON body gives the empty object.
            return new JSONObject(result);

        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so this catch must come
            // first. It skips the error-stream recovery and ends with the empty object.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

            // Once a response has arrived, the error stream still holds the server's body, so it
            // is read, mailed, parsed and returned. When there is no error stream, getErrorStream
            // gives null, the reader constructor throws, and e1 returns the empty object without
            // mailing.
            try {
                Log.e("Entered", "" + responseCode);
                if (conn != null) {
                    String error = "", line = "";

                    BufferedReader errReader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    while ((line = errReader.readLine()) != null) {
                        error += line;
                    }
                    sendMail(parameter, url, "" + responseCode, error, token);
                    Log.e("error response", error);

                    JSONObject errorObj = new JSONObject(error);
                    final String error1 = errorObj.getString("error");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast mToast;
                            mToast = Toast.makeText(context,
                                    error1,
                                    Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                    // Returns the parsed error body, so the caller sees an "error" key here rather
                    // than the empty object.
                    return errorObj;
                } else
                    return jsonObj;
            } catch (Exception e1) {
                e1.printStackTrace();
                return jsonObj;

            }

        } catch (JSONException e) {
            // Also reached from the 401 and 400 branches when the body is not JSON or has no
            // "error" key.
            Log.e("JSON Parser Service Handler", "Error parsing data " + e.toString());
        } catch (Exception e) {
            // Runtime exceptions from any branch end here and fall through to the empty object.
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return jsonObj;
    }

    /**
     * All five values are written to the request/response preferences before the SendMail service
     * starts. The intent carries no extras, so these stored values are the only data that goes
     * with it. responseCode is already a String here, so the appended "" changes nothing.
     */
    private void sendMail(String requestString, String requestUrl, String responseCode, String responseString, String requestToken) {
        Util.setReqResPreference(context, Util.REQUEST_STRING, requestString);
        Util.setReqResPreference(context, Util.REQUEST_URL, requestUrl);
        Util.setReqResPreference(context, Util.REQUEST_TOKEN, requestToken);

        Util.setReqResPreference(context, Util.RESPONSE_CODE, responseCode + "");
        Util.setReqResPreference(context, Util.RESPONSE_STRING, responseString);
        Intent intent = new Intent(context, SendMail.class);
        context.startService(intent);
    }

    /**
     * Static, so binding needs no instance. Passing null stops notifications, since ServiceData
     * checks for null before calling.
     */
    public static void onBindListener(ResponseCodeInterface listener) {

        JsonServiceHandlerCreateReceipt.listener = listener;
    }

    private class HostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.e("HostVerifier3", "HOST NAME " + hostname);
            if (hostname.contains("portal.example") || hostname.contains("mobile.example") || hostname.contains("203.0.113.36")) {

                Log.e("HostVerifier", "Approving certificate for host " + hostname);
                return true;
            }
            return false;
        }
    }


    /**
     * Receives the raw HTTP status of each ServiceData call. It is called on the request thread,
     * before the body is read.
     */
    public interface ResponseCodeInterface {
        public void getResponseCodeForCreateReceipt(int responseCode);
    }
}
