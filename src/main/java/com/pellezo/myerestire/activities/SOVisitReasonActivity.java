/*
 * Lets a salesperson record why a customer visit produced no order, and sends that reason to the
 * server as a customer visit. Submit trims the reason and, if it is non-empty, starts
 * SubmitCustomerVisitTask. The task shows a blocking progress dialog, builds a JSON request from
 * the login and customer preferences plus the reason, and posts it through
 * JsonServiceHandlerCreateReceipt. On the exact success message it clears the stored transaction
 * track id and opens the result screen. Cancel clears the task's activity stack and returns to the
 * customer dashboard, and while resumed the activity listens for connectivity changes and warns
 * when the network drops.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import org.json.JSONObject;

public class SOVisitReasonActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    Typeface font_SemiBold, font_Bold, font_Regular;
    Button act_so_no_order_btn_cancel, act_so_no_order_btn_submit;
    EditText act_so_no_order_et_reason;
    ImageView iv_back_arrow, iv_right;
    TextView tv_title;
    /**
     * Holds the trimmed reason from the last submit; the background task reads it when building
     * the request.
     */
    String mMessage;
    ProgressDialog progressDialog;
    SharedPreferences customerPreferences, soCustomerPreferences;
    DBHelper dbHelper;
    Button btn_cart_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_visit_reason);
        act_so_no_order_btn_submit = findViewById(R.id.act_so_no_order_btn_submit);
        act_so_no_order_btn_cancel = findViewById(R.id.act_so_no_order_btn_cancel);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        act_so_no_order_et_reason = findViewById(R.id.act_so_no_order_et_reason);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        tv_title.setText("REASON");
        tv_title.setTypeface(font_Regular);
        TextInputLayout mTextInputLayout = findViewById(R.id.act_so_no_order_til);
        mTextInputLayout.setTypeface(font_Regular);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        // On each touch the field is made focusable. Returning false lets the touch continue to
        // the EditText's normal handling, which places the cursor and opens the keyboard.
        act_so_no_order_et_reason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
        iv_back_arrow.setOnClickListener(this);
        act_so_no_order_btn_cancel.setOnClickListener(this);
        act_so_no_order_btn_submit.setOnClickListener(this);
        customerPreferences = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        // The background task looks up its own preference objects rather than reading these
        // fields.
        soCustomerPreferences = getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.act_so_no_order_btn_cancel:
                // finishAffinity closes this activity and every activity below it in the task, so
                // the dashboard started next is the only screen and back does not return here.
                ActivityCompat.finishAffinity(this);
                startActivity(new Intent(this, CustomerDashBoardActivity.class));
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
                break;
            case R.id.act_so_no_order_btn_submit:
                // Trimming turns a reason made only of spaces into "", so it is rejected with the
                // snackbar instead of being sent.
                mMessage = act_so_no_order_et_reason.getText().toString().trim();
                if (!mMessage.isEmpty()) {
                    new SubmitCustomerVisitTask().execute();
                } else {
                    Util.showSnack(this, "Reason field cant be empty");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes this screen the receiver of connectivity changes while
        // it is visible.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Util.showSnack(this, "Please connect to internet");
        }
    }

    /**
     * Runs the upload off the main thread. The progress dialog it creates is stored in the
     * activity field, so onPostExecute dismisses that same instance.
     */
    class SubmitCustomerVisitTask extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SOVisitReasonActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                SharedPreferences loginPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                SharedPreferences customerPreferences = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                // Coordinates are sent as stored; the server checks them, so a missing position
                // leaves the other fields in the request.
                String mLatitude = customerPreferences.getString("latitude", "");
                String mLongitude = customerPreferences.getString("longitude", "");
                Log.e("lat", String.valueOf(mLatitude));
                Log.e("lng", String.valueOf(mLongitude));
                jsonObject.put("export_flag", "1");
                jsonObject.put("status", "1");
                // customer_id and customer_code both carry the stored customer code, and
                // created_by and employee_id both carry the logged-in employee id. Any missing
                // preference is sent as an empty string.
                jsonObject.put("customer_id", customerPreferences.getString("customer_code", ""));
                jsonObject.put("customer_code", customerPreferences.getString("customer_code", ""));
                jsonObject.put("created_by", loginPreferences.getString("employee_id", ""));
                jsonObject.put("employee_id", loginPreferences.getString("employee_id", ""));
                jsonObject.put("employee_feedback", mMessage);
                jsonObject.put("latitude", String.valueOf(mLatitude));
                jsonObject.put("longitude", String.valueOf(mLongitude));
                jsonObject.put("transaction_location", Util.getTrackLocation(SOVisitReasonActivity.this));
                jsonObject.put("transaction_track_id", loginPreferences.getString("transaction_track_id", ""));
                jsonObject.put("customer_name", customerPreferences.getString("customer_name", ""));
                jsonObject.put("mobile_number", customerPreferences.getString("mobile_number", ""));
                // Several keys are always sent empty: alternate_mobile_number, employee_email_id,
                // PAN_no, aadhar_no, address2 and city.
                jsonObject.put("alternate_mobile_number", "");
                jsonObject.put("email_id", customerPreferences.getString("email_id", ""));
                jsonObject.put("employee_email_id", "");
                jsonObject.put("PAN_no", "");
                jsonObject.put("aadhar_no", "");
                jsonObject.put("address1", customerPreferences.getString("address", ""));
                jsonObject.put("address2", "");
                jsonObject.put("city", "");
                jsonObject.put("pincode", customerPreferences.getString("pincode", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("server req", "" + jsonObject.toString());
            // ServiceData makes the call synchronously on this background thread, and its
            // JSONObject result is passed to onPostExecute.
            JsonServiceHandlerCreateReceipt mJsonServiceHandler = new JsonServiceHandlerCreateReceipt("https://erp.example/api/CustomerVisit", jsonObject.toString(), SOVisitReasonActivity.this);
            return mJsonServiceHandler.ServiceData();
        }

        @Override
        protected void onPostExecute(JSONObject Jsonobject) {
            super.onPostExecute(Jsonobject);
            // The dialog is dismissed before the response is examined, so it closes whatever the
            // response holds.
            progressDialog.dismiss();
            try {
                // This local variable shadows the reason field and holds the server's message. If
                // the response is null, this line throws, and the catch only prints the exception.
                String mMessage = Jsonobject.optString("message");
                // Success is recognised only by this exact message text. Any other message leaves
                // the user on this screen with the reason still filled in.
                if (mMessage.equals("Successfully Customer Visit Created")) {
                    SharedPreferences sharedpreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // After a recorded visit the stored track id is set to "", so later requests
                    // read an empty track id until a new one is stored.
                    editor.putString("transaction_track_id", "");
                    editor.apply();
                    Intent iPR = new Intent(SOVisitReasonActivity.this, PaymentResultActivity.class);
                    iPR.putExtra("result", "success");
                    iPR.putExtra("from", "Visit");
                    startActivity(iPR);
                    // Finishing removes this screen, so pressing back on the result screen does
                    // not reopen the reason form.
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
