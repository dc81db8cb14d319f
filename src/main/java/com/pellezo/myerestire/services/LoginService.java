/*
 * Looks up a merchant id for a terminal id over SOAP when started with a "TID" extra, and stores
 * it as "MID_number" in the "loginPreference" settings. onHandleIntent runs on the IntentService
 * worker thread and calls downloadMerchantID, which sends a "search" request and keeps the last
 * "|"-separated field of the reply. downloadSessionKey and HostVerifier follow the same endpoint
 * pattern but are not reached from onHandleIntent.
 */
package com.pellezo.myerestire.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginService extends IntentService {

    /**
     * Shared between onHandleIntent and downloadMerchantID, which resets it to null before each
     * look-up.
     */
    String mMerchantId, mSessionKey;

    public LoginService() {
        // Names the worker thread that runs onHandleIntent.
        super("Login");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // Now, we make calls to server to retrieve the MID
            Log.e("TID", "" + intent.getStringExtra("TID"));
            // Without a TID extra nothing is requested and nothing is stored.
            if (intent.getStringExtra("TID") != null) {

                mMerchantId = downloadMerchantID(intent.getStringExtra("TID"));
                // a failed look-up keeps the merchant id the login stored
                if (mMerchantId != null) {
                    SharedPreferences.Editor editor = getSharedPreferences("loginPreference", MODE_PRIVATE).edit();
                    editor.putString("MID_number", mMerchantId);
                    editor.apply();
                }
            }
        }
    }

    private String downloadMerchantID(String tid) {

        SoapObject request = new SoapObject("http://tempuri.org/", "search");

        request.addProperty("terminal_id", tid);
        request.addProperty("device_id", "?");
        request.addProperty("imei", "?");
        request.addProperty("sim_id", "?");
        request.addProperty("platform_type", "?");
        request.addProperty("app_ver", "?");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 encode the request in the form .NET web services expect.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://203.0.113.10:7600/ISO8583Service.asmx");
        SoapPrimitive soapPrimitive = null;
        // null unless this look-up succeeds
        mMerchantId = null;

        try {
            androidHttpTransport.call("http://tempuri.org/search", envelope);
            // A response that is not a SoapPrimitive throws ClassCastException, which is caught
            // below and leaves the result null.
            soapPrimitive = (SoapPrimitive) envelope.getResponse();
            String string = soapPrimitive.toString(), del = "|";

            // The merchant id is the last "|"-separated field of the response
            StringTokenizer st = new StringTokenizer(string, del);
            ArrayList<String> stringArrayList = new ArrayList<>();


            while (st.hasMoreElements()) {
                stringArrayList.add(st.nextToken());
            }

            // A reply "a|b|c" yields "c"; an empty reply leaves the list empty, so get(-1) throws
            // and the catch leaves the result null.
            mMerchantId = stringArrayList.get(stringArrayList.size() - 1);
            Log.e("MID", mMerchantId);
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }
        return mMerchantId;
    }

    private String downloadSessionKey(String strTID, String strMID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "getSessionKey");

        request.addProperty("terminal_id", strTID);
        request.addProperty("merchant_id", strMID);
        request.addProperty("platform_type", "?");
        request.addProperty("app_ver", "?");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://203.0.113.10:7600/ISO8583Service.asmx");
        SoapPrimitive soapPrimitive = null;

        try {
            androidHttpTransport.call("http://tempuri.org/getSessionKey", envelope);
            soapPrimitive = (SoapPrimitive) envelope.getResponse();
            Log.e("Session Key", "received");
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }

        // Returns null when the call or the cast fails.
        return soapPrimitive != null ? soapPrimitive.toString() : null;
    }

    /**
     * Returns true only for a host name equal to the one fixed address it compares against, and
     * false for every other name.
     */
    public class HostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String urlHostName, SSLSession session) {
            Log.e("HostVerifier", "HOST NAME " + urlHostName);
            if (urlHostName.contentEquals("203.0.113.10")) {
                Log.e("HostVerifier", "Approving certificate for host " + urlHostName);
                return true;
            }
            return false;
        }
    }

}
