/*
 * Shows one customer's credit figures fetched from a SOAP service. onCreate starts
 * GetCustomerCreditDetails once if the device is online. The task sends the stored customer code,
 * and onPostExecute fills the outstanding, limit, balance, days and recent-receipt views from the
 * single row in the reply. The task and progressDialog are kept in fields so onDestroy can cancel
 * and dismiss them. Tapping prl1 opens CustomerTransactionActivity.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class CustomerCreditBalanceActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    RelativeLayout prl1;
    TextView tv_recent_receipt, tv_tot_outstnd, tv_credit_limit, tv_credit_bal, tv_credit_days;
    SharedPreferences soCustomerPreferences;
    /**
     * Created in onCreate before the task starts, so doInBackground can read the customer code
     * through it.
     */
    Util util;
    ImageView activity_iv_back;

    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    GetCustomerCreditDetails getCustomerCreditDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_credit_detail);

        util = new Util();

        init();

        prl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so back from the transaction screen returns here.
                Intent intent = new Intent(CustomerCreditBalanceActivity.this, CustomerTransactionActivity.class);
                startActivity(intent);
            }
        });

        // This is the only place that starts the fetch. Coming back online later only triggers
        // onNetworkConnectionChanged, which never restarts it.
        if (checkConnection()) {
            getCustomerCreditDetails = new GetCustomerCreditDetails();
            getCustomerCreditDetails.execute();
        } else {
            Util.showSnack(CustomerCreditBalanceActivity.this, "Please connect to internet");
        }
    }

    private void init() {
        prl1 = findViewById(R.id.prl1);
        tv_recent_receipt = findViewById(R.id.tv_recent_receipt);
        tv_tot_outstnd = findViewById(R.id.tv_tot_outstnd);
        tv_credit_limit = findViewById(R.id.tv_credit_limit);
        tv_credit_bal = findViewById(R.id.tv_credit_bal);
        tv_credit_days = findViewById(R.id.tv_credit_days);

        activity_iv_back = findViewById(R.id.activity_iv_back);
        // The back arrow closes the screen with the same right-push animation as the back key.
        activity_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a fetch still running ends with the screen that shows it
        if (getCustomerCreditDetails != null) {
            getCustomerCreditDetails.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /*Checking the network*/
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Util.showSnack(CustomerCreditBalanceActivity.this, "Please connect to internet");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    public class GetCustomerCreditDetails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the activity field so both onPostExecute and onDestroy can dismiss it.
            progressDialog = new ProgressDialog(CustomerCreditBalanceActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {

            // A missing customer code is sent as an empty string.
            HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
            stringStringHashMap.put("CustomerCode", util.getCustomerPreference(CustomerCreditBalanceActivity.this, "customer_code", ""));

            Log.e("CustomerCode", util.getCustomerPreference(CustomerCreditBalanceActivity.this, "customer_code", ""));
            Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());

            // Besides the endpoint, the SOAP namespace, method name and action are passed in, and
            // the raw SoapObject reply is returned without JSON parsing.
            JsonServiceHandlerPost jsonServiceHandler = new JsonServiceHandlerPost("https://soap.example/mts/service.asmx", stringStringHashMap, CustomerCreditBalanceActivity.this,
                    "http://tempuri.org/",
                    "GetCustomerCreditDetails",
                    "http://tempuri.org/GetCustomerCreditDetails");
            return jsonServiceHandler.ServiceSoap();
        }

        @Override
        protected void onPostExecute(SoapObject object) {
            super.onPostExecute(object);
            progressDialog.dismiss();
            if (object != null) {

                // The first property holds the result set, and the cast assumes it is itself a
                // SoapObject.
                SoapObject soapObject = (SoapObject) object.getProperty(0);
                Log.e("Object response 2", "" + soapObject.toString());
                int customerCount = soapObject.getPropertyCount();

                Log.e("customerCount", "" + customerCount);
                // Views are filled only when the result holds exactly one row. With zero or
                // several rows, every view keeps its layout text.
                if (customerCount == 1) {
                    SoapObject topObject = (SoapObject) soapObject.getProperty(0);


                    // ksoap2 prints an element with no content as anyType{}, so an empty field
                    // leaves its view unchanged instead of being parsed.
                    if (!topObject.getProperty("TOTAL_x0020_OUTSTANDING").toString().equals("anyType{}")) {
                        // The three amounts are parsed as double and formatted by
                        // Util.roundDecimalsToString. Credit days and the recent receipt total are
                        // shown exactly as sent.
                        double totOutstnd = Double.parseDouble(topObject.getProperty("TOTAL_x0020_OUTSTANDING").toString());
                        String totOutstndStr = Util.roundDecimalsToString(totOutstnd);
                        tv_tot_outstnd.setText(totOutstndStr);
                    }
                    if (!topObject.getProperty("CREDIT_x0020_LIMIT").toString().equals("anyType{}")) {
                        double totOutstnd = Double.parseDouble(topObject.getProperty("CREDIT_x0020_LIMIT").toString());
                        String totOutstndStr = Util.roundDecimalsToString(totOutstnd);
                        tv_credit_limit.setText(totOutstndStr);
                    }
                    if (!topObject.getProperty("CREDIT_x0020_BALANCE").toString().equals("anyType{}")) {
                        double totOutstnd = Double.parseDouble(topObject.getProperty("CREDIT_x0020_BALANCE").toString());
                        String totOutstndStr = Util.roundDecimalsToString(totOutstnd);
                        tv_credit_bal.setText(totOutstndStr);
                    }
                    if (!topObject.getProperty("CREDIT_x0020_DAYS").toString().equals("anyType{}")) {
                        tv_credit_days.setText(topObject.getProperty("CREDIT_x0020_DAYS").toString());
                    }
                    if (!topObject.getProperty("RECENTRECEIPTTOTAL").toString().equals("anyType{}")) {
                        tv_recent_receipt.setText(topObject.getProperty("RECENTRECEIPTTOTAL").toString());
                    }
                }
            }
        }
    }
}
