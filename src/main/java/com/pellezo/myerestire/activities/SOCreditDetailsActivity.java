/*
 * Shows the credit position of the customer stored in the soCustomerPreference preferences.
 * onCreate fills the name and code straight from those preferences. Each onResume with a
 * connection starts a GetCustomerCreditDetails task that posts the customer code to a SOAP service
 * and fills the remaining labels from the reply. The task shows a non-cancelable progress dialog
 * in onPreExecute, makes the call off the main thread, and in onPostExecute dismisses the dialog
 * and reads a single result row. The progressDialog and getCustomerCreditDetails fields are shared
 * between the task and onPause, which cancels the last task and dismisses its dialog.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * While resumed, registers itself with MyApplication as the connectivity listener, so losing the
 * connection shows a snackbar on this screen.
 */
public class SOCreditDetailsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    TextView act_credit_details_tv1, act_credit_details_tv1_details1, act_credit_details_tv2, act_credit_details_tv3, act_credit_details_tv4, act_credit_details_tv5, act_credit_details_tv6, act_credit_details_tv7, act_credit_details_tv8, tvToolbar;
    ImageView iv_back, iv_right, toolbar_logo;
    Button btn_cart_count;
    Typeface font_Bold, font_Regular, font_SemiBold;
    RelativeLayout act_so_home_toolbar_back;
    ProgressDialog progressDialog;
    /**
     * Holds the most recently started task, which is the only one onPause cancels; it stays null
     * until the first resume that finds a connection.
     */
    GetCustomerCreditDetails getCustomerCreditDetails;
    /**
     * Assigned inside doInBackground on the worker thread, not in onCreate.
     */
    SharedPreferences soCustomerPreferences;
    TextView act_customer_credit_details_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_so_credit_details);
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);
        act_customer_credit_details_btn_back = findViewById(R.id.act_customer_credit_details_btn_back);
        act_credit_details_tv1 = findViewById(R.id.act_credit_details_tv1);
        act_credit_details_tv2 = findViewById(R.id.act_credit_details_tv2);
        act_credit_details_tv3 = findViewById(R.id.act_credit_details_tv3);
        act_credit_details_tv4 = findViewById(R.id.act_credit_details_tv4);
        act_credit_details_tv5 = findViewById(R.id.act_credit_details_tv5);
        act_credit_details_tv6 = findViewById(R.id.act_credit_details_tv6);
        act_credit_details_tv7 = findViewById(R.id.act_credit_details_tv7);
        act_credit_details_tv8 = findViewById(R.id.act_credit_details_tv8);
        act_credit_details_tv1_details1 = findViewById(R.id.act_credit_details_tv1_details1);
        iv_back = findViewById(R.id.iv_back_arrow);
        tvToolbar = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        toolbar_logo = findViewById(R.id.iv_logo);
        iv_back.setImageResource(R.drawable.back_copy);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        tvToolbar.setText(getResources().getString(R.string.cust_credit));
        tvToolbar.setTextSize(18);
        // Both keys default to an empty string when no customer is stored, so the code label then
        // reads only its prefix.
        SharedPreferences sharedPreferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
        act_credit_details_tv1.setText(sharedPreferences.getString("customer_name", ""));
        String customer_id = "Customer ID : " + sharedPreferences.getString("customer_code", "");
        act_credit_details_tv1_details1.setText(customer_id);
        // The footer back button opens the customer dashboard as a new screen and closes this one,
        // instead of returning to whatever screen came before.
        act_customer_credit_details_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOCreditDetailsActivity.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
            }
        });
        // The toolbar arrow only closes this screen, which returns to whatever started it.
        act_so_home_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });
    }


    /**
     * An inner class, so it can reach the activity's labels, preferences and progressDialog field;
     * onResume creates a new instance each time because an AsyncTask can be executed only once.
     */
    public class GetCustomerCreditDetails extends AsyncTask<Void, Void, SoapObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is built for each run and stored in the shared field so onPause can
            // dismiss it; setCancelable(false) keeps the back key from closing it while the call
            // runs.
            progressDialog = new ProgressDialog(SOCreditDetailsActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            soCustomerPreferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            // The request carries one parameter, CustomerCode, read from the same preferences
            // onCreate uses; when no code is stored an empty string is sent.
            stringStringHashMap.put("CustomerCode", soCustomerPreferences.getString("customer_code", ""));
            Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
            JsonServiceHandlerPost myWebServiceClient = new JsonServiceHandlerPost("https://app-service.example/mts/service.asmx", stringStringHashMap, SOCreditDetailsActivity.this, "http://tempuri.org/", "GetCustomerCreditDetails", "http://tempuri.org/GetCustomerCreditDetails");
            // ServiceSoap blocks on the network call, and whatever it returns is passed to
            // onPostExecute on the main thread.
            return myWebServiceClient.ServiceSoap();
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The dialog is dismissed before any parsing, so it closes whether or not a usable
            // result came back; a null result leaves every figure label with its layout text.
            progressDialog.dismiss();
            if (soapObject != null) {
                // The first property of the reply is taken as the result set, and its child count
                // is the number of customer rows.
                SoapObject object = (SoapObject) soapObject.getProperty(0);
                Log.e("Object response 2", "" + object.toString());
                int customerCount = object.getPropertyCount();
                Log.e("customerCount", "" + customerCount);
                // Labels are filled only when exactly one row comes back; zero rows or several
                // rows leave them unchanged.
                if (customerCount == 1) {
                    SoapObject object2 = (SoapObject) object.getProperty(0);
                    // Each field is written only when its text is not anyType{}; otherwise the
                    // label keeps its current text. Amounts are parsed as double and formatted by
                    // Util.roundDecimalsToString, while the lock flags, credit days and the recent
                    // receipt total are shown exactly as received.
                    if (!object2.getProperty("TOTAL_x0020_OUTSTANDING").toString().equals("anyType{}")) {
                        act_credit_details_tv2.setText(Util.roundDecimalsToString(Double.parseDouble(object2.getProperty("TOTAL_x0020_OUTSTANDING").toString())));
                    }
                    if (!object2.getProperty("CREDIT_x0020_LIMIT").toString().equals("anyType{}")) {
                        act_credit_details_tv3.setText(Util.roundDecimalsToString(Double.parseDouble(object2.getProperty("CREDIT_x0020_LIMIT").toString())));
                    }

                    // CR_x0020_LOCK fills tv8 and OS_x0020_LOCK fills tv7, so the label numbering
                    // does not follow the order of the properties.
                    if (!object2.getProperty("CR_x0020_LOCK").toString().equals("anyType{}")) {
                        act_credit_details_tv8.setText(object2.getProperty("CR_x0020_LOCK").toString());
                    }

                    if (!object2.getProperty("OS_x0020_LOCK").toString().equals("anyType{}")) {
                        act_credit_details_tv7.setText(object2.getProperty("OS_x0020_LOCK").toString());
                    }

                    if (!object2.getProperty("CREDIT_x0020_BALANCE").toString().equals("anyType{}")) {
                        act_credit_details_tv4.setText(Util.roundDecimalsToString(Double.parseDouble(object2.getProperty("CREDIT_x0020_BALANCE").toString())));
                    }
                    if (!object2.getProperty("CREDIT_x0020_DAYS").toString().equals("anyType{}")) {
                        act_credit_details_tv5.setText(object2.getProperty("CREDIT_x0020_DAYS").toString());
                    }
                    if (!object2.getProperty("RECENTRECEIPTTOTAL").toString().equals("anyType{}")) {
                        act_credit_details_tv6.setText(object2.getProperty("RECENTRECEIPTTOTAL").toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so that network-change callbacks reach this screen while
        // it is in front.
        MyApplication.getInstance().setConnectivityListener(this);
        if (checkConnection()) {
            getCustomerCreditDetails = new GetCustomerCreditDetails();
            getCustomerCreditDetails.execute();
        } else {
            Util.showSnack(SOCreditDetailsActivity.this, "Please connect to internet");
        }
    }

    /**
     * A fetch still running when the screen is left ends with its dialog; onResume fetches again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) also interrupts the worker thread while it waits on the SOAP call.
        // AsyncTask skips onPostExecute for a cancelled task, so the dialog has to be dismissed
        // here instead.
        if (getCustomerCreditDetails != null) {
            getCustomerCreditDetails.cancel(true);
            progressDialog.dismiss();
        }
    }

    private boolean checkConnection() {
        // Reads the connectivity state at the moment of the call.
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; getting it back does not restart the fetch, which
        // waits for the next onResume.
        if (!isConnected) {
            Util.showSnack(SOCreditDetailsActivity.this, "Please connect to internet");
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the same right-slide animation the toolbar arrow uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
