/*
 * Confirms a feedback message for the current customer, then sends it to a web service or, when
 * offline, saves it locally. The message arrives as the "message" extra, and connectivity is read
 * from `ConnectivityReceiver` at the moment Send is tapped. Online, `SubmitFeedbackTask` shows a
 * blocking dialog, builds a JSON body from shared preferences, posts it off the main thread, and
 * on the expected success text clears `transaction_track_id` and opens `PaymentResultActivity`.
 * Offline, a row goes to `DBHelper` and the same result screen opens with the same extras. Cancel
 * clears the task and returns to the customer dashboard; back just closes this screen.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import org.json.JSONObject;

/**
 * The listener interface lets `MyApplication` report network changes to this screen once
 * `onResume` has registered it.
 */
public class SOConfirmFeedbackActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    ImageView  iv_back;
    TextView act_feedback_tv1,tvToolbar,act_feedback_tv1_details1,et_message;
    Button bt_cancel,bt_send;
    RelativeLayout act_so_home_toolbar_back;
    /**
     * `mMessage` is set once from the intent and is the text both shown and sent or stored;
     * `customer_code` is never assigned here.
     */
    String mMessage,customer_code;
    Button btn_cart_count;
    ImageView  iv_right;
    ImageView  toolbar_logo;

    SharedPreferences customerPreferences,soCustomerPreferences;
    /**
     * The dialog is created anew for each submission and shared between the task's `onPreExecute`
     * and `onPostExecute`.
     */
    ProgressDialog progressDialog;
    Typeface font_Regular, font_Bold,font_SemiBold;
    Util util;
    DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_so_confirm_feedback);
        dbHelper=new DBHelper(this);
        util=new Util();
        bt_cancel=findViewById(R.id.bt_cancel);
        bt_send=findViewById(R.id.bt_send);
        font_Bold = Typeface.createFromAsset(this.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(this.getAssets(), "fonts/Akrobat-Regular.otf");
        font_SemiBold = Typeface.createFromAsset(this.getAssets(), "fonts/Akrobat-SemiBold.otf");
        bt_cancel.setTextColor(Color.parseColor("#8E8E92"));
        tvToolbar = findViewById(R.id.tv_title);
        act_feedback_tv1 =findViewById(R.id.act_feedback_tv1);
        et_message=findViewById(R.id.et_message);
        act_feedback_tv1_details1=findViewById(R.id.act_feedback_tv1_details1);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        toolbar_logo = findViewById(R.id.iv_logo);

        iv_back = findViewById(R.id.iv_back_arrow);
        iv_back.setImageResource(R.drawable.back_copy);

        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);

        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);


        mMessage=getIntent().getStringExtra("message");
        et_message.setText(mMessage);
        tvToolbar.setText(getResources().getString(R.string.confirmfeedback));
        tvToolbar.setTextSize(18);
        this.getWindowManager().getDefaultDisplay().getWidth();

        customerPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
        // Both handles open the same "customerPreference" file, so values read through either one
        // are identical.
        soCustomerPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);

        util= new Util();
        // The header reads the name and code through `Util`'s customer preference, e.g. code "C42"
        // gives "Customer ID : C42".
        act_feedback_tv1.setText(util.getCustomerPreference(this, "customer_name",""));
        String cus_d="Customer ID : "+util.getCustomerPreference(this,"customer_code","");
        act_feedback_tv1_details1.setText(cus_d);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time rather than taken from the listener
                // callback.
                if (SOConfirmFeedbackActivity.this.checkConnection()) {
                    new SubmitFeedbackTask().execute();
                } else {
                    // Offline: store the feedback locally instead of sending it
                    String id="";
                    // For the "Customer" role the stored employee id stays empty; every other role
                    // records its own `employee_id`.
                    if(!util.getEmployeePreference(SOConfirmFeedbackActivity.this,"role","").equals("Customer")){
                        id=util.getEmployeePreference(SOConfirmFeedbackActivity.this,"employee_id","");
                    }


                    // Arguments are the customer code, export flag "1", employee id, message,
                    // latitude, longitude, tracked location and a fixed final string, taken from
                    // the shared preferences and `Util`.
                    dbHelper.insertFeedbackDetails(soCustomerPreferences.getString("customer_code",""),"1",id,mMessage,
                            customerPreferences.getString("latitude",""),
                            customerPreferences.getString("longitude",""),
                            Util.getTrackLocation(SOConfirmFeedbackActivity.this),"0000000000");

                    // The extras match the online success path, so the result screen shows success
                    // either way, though the offline path leaves `transaction_track_id` in place.
                    Intent i = new Intent(SOConfirmFeedbackActivity.this,PaymentResultActivity.class);
                    i.putExtra("result","success");
                    i.putExtra("from","feedback");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            }
        });
        act_so_home_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `finishAffinity` closes this activity and those below it in the task, so the
                // dashboard started next becomes the root screen.
                ActivityCompat.finishAffinity(SOConfirmFeedbackActivity.this);
                Intent intent = new Intent(SOConfirmFeedbackActivity.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume lets `onNetworkConnectionChanged` show the offline snackbar
        // while this screen is in use.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing and sends nothing on its
        // own.
        if (!isConnected) {
            Util.showSnack(SOConfirmFeedbackActivity.this,"Please connect to internet");
        }
    }
    class SubmitFeedbackTask extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, which keeps Send from being tapped again
            // while a request is running.
            progressDialog = new ProgressDialog(SOConfirmFeedbackActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject obj = new JSONObject();
            try {
                SharedPreferences loginPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
                SharedPreferences customerPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                // Coordinates are sent as stored; the server checks them, so a missing position
                // leaves the other fields in the request.
                String lat = customerPreferences.getString("latitude", "");
                String lngt = customerPreferences.getString("longitude", "");
                Log.e("lat", String.valueOf(lat));
                Log.e("lng", String.valueOf(lngt));

                // `created_by` comes from the login preferences, while `employee_id` comes from
                // `Util`'s employee preference.
                obj.put("export_flag", "1");
                obj.put("customer_id", customerPreferences.getString("customer_code", ""));
                obj.put("created_by", loginPreferences.getString("employee_id", ""));

                Log.e("role","--===--"+util.getEmployeePreference(SOConfirmFeedbackActivity.this,"role",""));
                // The role is trimmed before comparing, so stray spaces still count as "Customer",
                // which sends the employee id "0".
                if(util.getEmployeePreference(SOConfirmFeedbackActivity.this,"role","").trim().equals("Customer")) {
                    obj.put("employee_id", "0");
                }
                else{
                    obj.put("employee_id", util.getEmployeePreference(SOConfirmFeedbackActivity.this,"employee_id",""));

                }

                obj.put("customer_feedback",mMessage);
                obj.put("latitude", String.valueOf(lat));
                obj.put("longitude", String.valueOf(lngt));
                obj.put("transaction_location", Util.getTrackLocation(SOConfirmFeedbackActivity.this));
                obj.put("transaction_track_id", loginPreferences.getString("transaction_track_id", ""));
                obj.put("status", "1");

                obj.put("customer_name", customerPreferences.getString("customer_name", ""));
                obj.put("mobile_number", customerPreferences.getString("mobile_number", ""));
                // Fields with no source on this screen are sent as empty strings.
                obj.put("alternate_mobile_number", "");
                obj.put("email_id", customerPreferences.getString("email_id", ""));
                obj.put("employee_email_id", "");
                obj.put("PAN_no", "");
                obj.put("aadhar_no", "");
                obj.put("address1", customerPreferences.getString("address", ""));
                obj.put("address2", "");
                obj.put("city", "");
                obj.put("pincode", customerPreferences.getString("pincode", ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("server req",obj.toString()+"");
            // The endpoint's response from `ServiceData()` is returned unchanged and becomes the
            // argument of `onPostExecute`.
            JsonServiceHandlerCreateReceipt sh = new JsonServiceHandlerCreateReceipt("https://service.example/api/CustomerFeedbackStore", obj.toString(), SOConfirmFeedbackActivity.this);
            JSONObject jsonObject = sh.ServiceData();
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissing first removes the dialog on every outcome, including responses that fail
            // the check below.
            progressDialog.dismiss();
            try {

                // Success is recognised only by this exact message text. Any other reply, or a
                // null response (which throws inside the try and is caught), leaves the user here
                // with the dialog gone, free to send again.
                if (jsonObject.optString("message").equals("Successfully Feedback Created")) {
                    SharedPreferences  loginPref = getSharedPreferences("loginPreference", MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPref.edit();
                    // Clearing `transaction_track_id` means the next request built from the login
                    // preferences no longer carries the id just sent with this feedback.
                    editor.putString("transaction_track_id", "");
                    editor.apply();
                    Intent i = new Intent(SOConfirmFeedbackActivity.this, PaymentResultActivity.class);
                    i.putExtra("result", "success");
                    i.putExtra("from","feedback");
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
