/*
 * Each instance holds one URL, one parameter map and one context, and the constructor used decides
 * which call can work. ServiceDataMultipart uses the URL, the parameters and the optional from
 * tag, while ServiceSoap also needs the namespace, method name and SOAP action from the
 * six-argument constructor. post builds the whole multipart body in memory and sends it. It then
 * reports the status to the listeners, reads and parses the reply, and, for any status other than
 * 200, toasts the server's error text on the main thread. post also takes a file for subclasses,
 * which it sends as a part named image.
 */
package com.pellezo.myerestire.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts the parameter map over HTTPS as multipart/form-data and returns the reply as a JSONObject,
 * or makes a SOAP 1.1 call with the map as the method's parameters. The calls block, so they must
 * run off the main thread. context may be an Application context (services use it).
 */
public class JsonServiceHandlerPost {

    /**
     * Static, so all instances share one listener and the last one bound replaces any earlier one.
     */
    public static ResponseCodeInterface listener;
    private String url;
    private HashMap<String, String> params;
    protected Context context;
    /**
     * Used only in the log line, to tell the callers of a shared URL apart.
     */
    private String from;
    /**
     * Set only by the six-argument constructor, which is the one ServiceSoap needs.
     */
    private String namespace, methodName, soapAction;

    public JsonServiceHandlerPost(String url, Context context) {
        // An empty map rather than null, so the request body then holds only the closing boundary.
        this(url, new HashMap<String, String>(), context);
    }

    public JsonServiceHandlerPost(String url, HashMap<String, String> params, Context context) {
        this.url = url;
        // The map is stored, not copied, so any entries added before the call are sent with it.
        this.params = params;
        this.context = context;
    }

    public JsonServiceHandlerPost(String url, HashMap<String, String> params, Context context, String from) {
        this(url, params, context);
        this.from = from;
    }

    public JsonServiceHandlerPost(String url, HashMap<String, String> params, Context context, String namespace,
                                  String methodName, String soapAction) {
        this(url, params, context);
        this.namespace = namespace;
        this.methodName = methodName;
        this.soapAction = soapAction;
    }

    /**
     * Never returns null: a failed request yields the empty object, an error status the server's
     * error object. sendToken adds the bearer token saved at login.
     */
    public JSONObject ServiceDataMultipart(boolean sendToken) {
        return post(sendToken, null);
    }

    /**
     * The file may be null. When one is given, its bytes follow the fields as a part named image,
     * labelled image/jpeg whatever the file holds.
     */
    protected JSONObject post(boolean sendToken, File file) {
        // The boundary is built from the current time, so requests made in different milliseconds
        // get different boundaries.
        String boundary = "----" + System.currentTimeMillis();
        // Starts at 0, so the catch block logs 0 when the failure came before any status was
        // received.
        int responseCode = 0;
        try {
            Log.e("Url service handler", url + (from == null ? "" : " from " + from));
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            // 120000 ms is two minutes, applied separately to connecting and to reading.
            conn.setReadTimeout(120000);
            conn.setConnectTimeout(120000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            if (sendToken) {
                conn.setRequestProperty("Authorization", "Bearer " + Util.getSharedPrefs(context, "Tokens", ""));
            }
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The whole body is built in memory so it can be written in one call, which means an
            // attached file is held in memory whole.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty field rather than as the text null.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // Each field is a boundary line, a Content-Disposition header with the key as
                    // its name, a blank line and then the value, all in UTF-8; for key id and
                    // value 7, the part's body line is just 7.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (file != null) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                // Copies the file 8 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary ends with two extra dashes, which marks the end of the
            // multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

            // Opening the output stream commits the request headers, so Content-Type and
            // Authorization must already be set at this point.
            OutputStream os = conn.getOutputStream();
            os.write(body.toByteArray());
            os.close();

            // Blocks until the status line arrives, or until the read timeout throws into the
            // catch below.
            responseCode = conn.getResponseCode();
            Log.e("-=-=-=-", "Response Code " + responseCode);
            // Runs for every status, including 200, before the body is read.
            report(responseCode);

            // An empty or non-JSON body throws in the next step and ends in the catch, which
            // returns the empty object; the status has already been reported by then.
            String result = reply(conn, responseCode);
            Log.e("json", result);
            JSONObject jsonObject = new JSONObject(result);
            // Any status other than 200, including 201, counts as an error here, but a toast
            // appears only when the error field is present and not empty.
            if (responseCode != 200) {
                showError(jsonObject.optString("error"));
            }
            return jsonObject;
        } catch (Exception e) {
            Log.e("Service handler", "Response code " + responseCode + ": " + e.toString());
        }
        return new JSONObject();
    }

    /**
     * The rows of a SOAP call: the response element, whose property 0 holds them, or null when the
     * call fails.
     */
    public SoapObject ServiceSoap() {
        // The request is built from the parameter map, with each key becoming a property name of
        // the SOAP request.
        SoapObject request = new SoapObject(namespace, methodName);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addProperty(entry.getKey(), entry.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // Setting dotNet makes ksoap2 format the request the way ASP.NET web services expect.
        envelope.dotNet = true;
        try {
            // Uses the same two-minute timeout as the HTTPS calls, and the call blocks until the
            // reply is parsed.
            new HttpTransportSE(url, 120000).call(soapAction, envelope);
            // Any other body, such as a SoapFault, falls through to the null return.
            if (envelope.bodyIn instanceof SoapObject) {
                return (SoapObject) envelope.bodyIn;
            }
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
        return null;
    }

    /** The reply's body, or the error body for a status of 400 and above. */
    static String reply(HttpsURLConnection conn, int responseCode) throws IOException {
        // getInputStream throws for statuses of 400 and above, so those statuses read the error
        // stream; when the server sent no body, the stream is null, the reader throws and the
        // caller's catch handles it.
        InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder result = new StringBuilder();
        // Line breaks are dropped while reading, which leaves JSON intact because raw newlines
        // cannot appear inside its strings.
        for (String line; (line = reader.readLine()) != null; ) {
            result.append(line);
        }
        reader.close();
        return result.toString();
    }

    /**
     * Tells the shared listener first, then the request's own context if it listens and is a
     * different object, so no receiver hears one status twice.
     */
    protected void report(int responseCode) {
        if (listener != null) {
            listener.getResponseCode(responseCode);
        }
        // a context that listens hears its own requests even after another one was bound
        if (context instanceof ResponseCodeInterface && context != listener) {
            ((ResponseCodeInterface) context).getResponseCode(responseCode);
        }
    }

    /**
     * Runs on the worker thread, so the toast is posted to the main looper, where toasts must be
     * created.
     */
    private void showError(final String error) {
        // An error status that carries no error field produces no toast, because optString returns
        // an empty string for it.
        if (error.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = Toast.makeText(context, error, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    /**
     * Replaces the shared listener for every instance. Pass null to stop the callbacks.
     */
    public static void onBindListener(ResponseCodeInterface listener) {
        // Assigns the static field, so every instance, including those already created, reports to
        // this listener from then on.
        JsonServiceHandlerPost.listener = listener;
    }

    /**
     * Receives the HTTP status of each request, or nothing when none was received.
     */
    public interface ResponseCodeInterface {
        void getResponseCode(int responseCode);
    }
}
