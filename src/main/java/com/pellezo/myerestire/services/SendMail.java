/*
 * Runs on IntentService's worker thread once per start and ignores the intent's extras. It reads
 * five values saved in ReqResPreference, joins them into one text body and starts an app that
 * handles ACTION_SEND with that text.
 */
package com.pellezo.myerestire.services;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.pellezo.myerestire.utils.Util;

/**
 * Reports a failed submission: reads the request and the reply that
 * JsonServiceHandlerCreateReceipt stored in ReqResPreference and hands them to the device's mail
 * app as an e-mail.
 */
public class SendMail extends IntentService {

    public SendMail() {
        super("SendMail");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each missing value reads as its empty default, so a report is still built when nothing
        // was stored.
        String text = "URL: " + Util.getReqResPreference(this, Util.REQUEST_URL, "")
                + "\nToken: " + Util.getReqResPreference(this, Util.REQUEST_TOKEN, "")
                + "\nRequest: " + Util.getReqResPreference(this, Util.REQUEST_STRING, "")
                + "\nResponse code: " + Util.getReqResPreference(this, Util.RESPONSE_CODE, "")
                + "\nResponse: " + Util.getReqResPreference(this, Util.RESPONSE_STRING, "");

        Intent mail = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the offer to apps that handle e-mail.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, "Request failed: " + Util.getReqResPreference(this, Util.REQUEST_URL, ""));
        mail.putExtra(Intent.EXTRA_TEXT, text);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(mail);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, the whole report goes to the log instead of being lost.
            Log.e("SendMail", "no mail app: " + text);
        }
    }
}
