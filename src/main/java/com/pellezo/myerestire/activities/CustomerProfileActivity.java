/*
 * Builds a read-only profile screen. init sets up the toolbar, fills every detail row from
 * customerPreference through Util.getCustomerPreference, and wires three actions. Change password
 * opens ChangePasswordActivity, the home icon and back both close with a slide-right animation,
 * and logout runs logoutAsyncTask, which posts the stored token and then calls Util.logout.
 * Nothing is fetched from the server to load the profile. Values are read once in init, so the
 * screen shows only what was stored before it opened.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Profile screen for the Customer role. It shows the customer details stored in
 * customerPreference at login and offers change-password and logout. Opened from the customer
 * dashboard with no extras.
 */
public class CustomerProfileActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before init runs, because the preference reads in init and
     * setValue pass it on.
     */
    Context context;
    Util util;
    Toolbar toolbar;
    //toolbar title
    TextView tvToolbar;
    //ToolbarImage
    ImageView ivToolbar, iv_Profile, iv_DashBoard;
    TextView tv_customer_name, tv_customer_code, tv_mobile_number, tv_alternate_mobile_number, tv_email_id,
            tv_pan_no, tv_aadhar_no, tv_gstin_number, tv_address, tv_city, tv_pincode;
    Button bt_Event1, bt_Event2;
    /**
     * Loaded once in init from assets. The bold face marks the name and the main button, and the
     * regular face marks the rest.
     */
    Typeface font_Regular, font_SemiBold, font_Bold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);
        context = this;
        util = new Util();
        // context and util must both be assigned before this call, since init reads preferences
        // through them.
        init();
    }

    private void init() {
        // Typeface.createFromAsset throws if a font file is missing from assets, so the screen
        // would fail to open.
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar makes the toolbar the action bar. The calls below hide its own title
        // and home arrow so only the custom views inside the toolbar show.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // These views sit inside the toolbar layout, so they are looked up on the toolbar, not on
        // the activity.
        iv_Profile = toolbar.findViewById(R.id.toolbar_iv1);
        iv_DashBoard = toolbar.findViewById(R.id.toolbar_iv2);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        // The profile icon shows its inactive style and the dashboard icon shows home. The logo is
        // hidden so the title text takes its place.
        iv_Profile.setImageResource(R.drawable.icon_employee_inactive);
        iv_DashBoard.setImageResource(R.drawable.icon_home);
        ivToolbar.setVisibility(View.GONE);
        tvToolbar.setText(getResources().getString(R.string.profile));
        tvToolbar.setTypeface(font_SemiBold);

        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_code = findViewById(R.id.tv_customer_code);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_alternate_mobile_number = findViewById(R.id.tv_alternate_mobile_number);
        tv_email_id = findViewById(R.id.tv_email_id);
        tv_pan_no = findViewById(R.id.tv_pan_no);
        tv_aadhar_no = findViewById(R.id.tv_aadhar_no);
        tv_gstin_number = findViewById(R.id.tv_gstin_number);
        tv_address = findViewById(R.id.tv_address);
        tv_city = findViewById(R.id.tv_city);
        tv_pincode = findViewById(R.id.tv_pincode);
        tv_customer_name.setTypeface(font_Bold);
        tv_customer_code.setTypeface(font_Regular);

        // Every value comes from customerPreference, written by the login. A missing value shows
        // as "-".
        tv_customer_name.setText(util.getCustomerPreference(context, "customer_name", ""));
        // Unlike the rows below, name and code skip setValue. A missing code therefore shows as
        // "Customer ID : " with nothing after it, and a missing name shows as an empty line.
        tv_customer_code.setText("Customer ID : " + util.getCustomerPreference(context, "customer_code", ""));
        // Keys are case-sensitive: "PAN_no" is spelled unlike the others and must match the key
        // that was stored.
        setValue(tv_mobile_number, "mobile_number");
        setValue(tv_alternate_mobile_number, "alternate_mobile_number");
        setValue(tv_email_id, "email_id");
        setValue(tv_pan_no, "PAN_no");
        setValue(tv_aadhar_no, "aadhar_no");
        setValue(tv_gstin_number, "gstin_number");
        setValue(tv_address, "address");
        setValue(tv_city, "city");
        setValue(tv_pincode, "pincode");

        bt_Event1 = findViewById(R.id.bt_event1);
        bt_Event2 = findViewById(R.id.bt_event2);
        bt_Event1.setTypeface(font_Bold);
        bt_Event2.setTypeface(font_Regular);
        // The first button is styled as the main action (bold, primary colour) and the second as
        // the secondary one (regular, black).
        bt_Event1.setTextColor(getResources().getColor(R.color.colorPrimary));
        bt_Event2.setTextColor(getResources().getColor(R.color.colorBlack));
        bt_Event1.setText(getResources().getString(R.string.change_password));
        bt_Event2.setText(getResources().getString(R.string.logout));

        //Change password
        bt_Event1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChangePasswordActivity shows a toast and finishes on success for this "from",
                // which brings the user back here.
                Intent i = new Intent(CustomerProfileActivity.this, ChangePasswordActivity.class);
                // The "from" text is what ChangePasswordActivity tests, so editing it here changes
                // which success path that screen takes.
                i.putExtra("from", "CustomerProfileActivity");
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });

        //logout
        bt_Event2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each click because an AsyncTask instance can run only
                // once. Its dialog is modal and not cancelable, so the screen can't be tapped
                // while it runs.
                new logoutAsyncTask().execute();
            }
        });

        iv_DashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon just closes this screen with the same animation as back.
                onBackPressed();
            }
        });
    }

    /**
     * Reads one key with "" as the default and shows "-" when the value is empty or only spaces.
     * For example "  " shows "-", while " Pune " shows with its spaces kept, because only the test
     * trims.
     */
    private void setValue(TextView textView, String key) {
        String value = util.getCustomerPreference(context, key, "");
        textView.setText(value.trim().equals("") ? "-" : value);
    }

    @Override
    public void onBackPressed() {
        // finish is called without super.onBackPressed, so the slide-right animation set next
        // replaces the default exit.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Tells the server to end the session, then signs out locally whatever the server answered.
     */
    private class logoutAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CustomerProfileActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The token comes from loginPreference, a different file from customerPreference. If
            // none is stored it is null and still goes into the map.
            SharedPreferences sharedpreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
            String token = sharedpreferences.getString("token", null);

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("token", token);

            JsonServiceHandlerPost jsonServiceHandler = new JsonServiceHandlerPost("https://app.example/api/logout", postParams, CustomerProfileActivity.this, "CustomerProfileActivity");
            // Runs on the background thread. The returned JSONObject is handed to onPostExecute
            // but never read there.
            return jsonServiceHandler.ServiceDataMultipart(true);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The dialog was made not cancelable, so this dismiss is the only thing that closes
            // it. It must run whatever the request returned.
            progressDialog.dismiss();
            Util.logout(CustomerProfileActivity.this);
        }
    }
}
