/*
 * Lets a signed-in user set a new password. The two fields are read and trimmed, then checked for
 * a length of at least 6 and for matching. If the connectivity receiver reports a connection,
 * ChangePasswordTask posts the new password with the stored IMEI and employee_id. The "from" extra
 * read in onCreate picks what follows a success message: opening MPinSuccessActivity, closing with
 * a centred toast, or running LoginTasks. LoginTasks stores the new password, logs in again, saves
 * the returned user fields to preferences and routes by role. Both tasks share one progress
 * dialog, created by ChangePasswordTask and dismissed by whichever step ends the flow.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.services.LocationTrackService;
import com.pellezo.myerestire.services.LoginService;
import com.pellezo.myerestire.services.RegisterFcmService;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles clicks on the confirm button and the cancel text, and receives connectivity changes once
 * onResume has registered it with MyApplication.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    EditText act_change_password_et_enter_pass, act_change_password_et_re_enter_pass;
    Button act_change_password_btn_confirm;
    /**
     * mNewPassword is written on the UI thread before a task starts and read later in both tasks'
     * background steps. mValidationResult holds the last passwordValidation outcome. mFrom holds
     * the caller tag that the success branch switches on.
     */
    String mNewPassword, mConfirmPassword, mValidationResult, mFrom;
    TextView act_change_password_tv_cancel;
    /**
     * Shared by both tasks; created in ChangePasswordTask.onPreExecute, so it is non-null before
     * either task's onPostExecute runs.
     */
    ProgressDialog progressDialog;
    Util util;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        util = new Util();
        context = this;
        // Read once here; only the values "ForgetPassword", "EmployeeProfileActivity",
        // "CustomerProfileActivity" and "LoginUsernameFragment" lead anywhere after a successful
        // change.
        mFrom = getIntent().getStringExtra("from");
        // init assigns the view fields, so it must run before the listeners below are attached to
        // them.
        init();
        // Pressing Done on the second field runs the same validate, connectivity-check and submit
        // steps as the confirm button. Returning true consumes every editor action, not only Done.
        act_change_password_et_re_enter_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden first so the snackbar or progress dialog that follows
                    // is not covered.
                    View views = getCurrentFocus();
                    if (views != null) {
                        InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imms.hideSoftInputFromWindow(views.getWindowToken(), 0);
                    }
                    mNewPassword = act_change_password_et_enter_pass.getText().toString().trim();
                    mConfirmPassword = act_change_password_et_re_enter_pass.getText().toString().trim();
                    mValidationResult = passwordValidation(mNewPassword, mConfirmPassword);
                    // "success" is the sentinel from passwordValidation; any other value is a
                    // user-facing message shown as-is.
                    if (mValidationResult.equals("success")) {
                        if (checkConnection()) {
                            new ChangePasswordTask().execute();
                        } else
                            Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");
                    } else {
                        Util.showSnack(ChangePasswordActivity.this, mValidationResult);
                    }
                }
                return true;
            }
        });
        // Text grows to size 30 as soon as any edit begins and drops back to 18 only when the
        // field becomes empty. For example, deleting the last character first sets 30 in
        // beforeTextChanged, then afterTextChanged sees length 0 and sets 18.
        act_change_password_et_enter_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                act_change_password_et_enter_pass.setTextSize(30);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (act_change_password_et_enter_pass.getText().length() == 0)
                    act_change_password_et_enter_pass.setTextSize(18);
            }
        });

        // Same sizing rule as the first field, applied to the confirmation field.
        act_change_password_et_re_enter_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                act_change_password_et_re_enter_pass.setTextSize(30);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (act_change_password_et_re_enter_pass.getText().length() == 0)
                    act_change_password_et_re_enter_pass.setTextSize(18);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so onNetworkConnectionChanged reports drops while this
        // screen is in front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void init() {
        act_change_password_et_enter_pass = findViewById(R.id.act_change_password_et_enter_pass);
        // Both fields load the same font asset; the asset must exist or createFromAsset throws
        // during onCreate.
        act_change_password_et_enter_pass.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf"));
        act_change_password_et_re_enter_pass = findViewById(R.id.act_change_password_et_re_enter_pass);
        act_change_password_et_re_enter_pass.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf"));
        act_change_password_btn_confirm = findViewById(R.id.act_change_password_btn_confirm);
        act_change_password_btn_confirm.setOnClickListener(this);
        act_change_password_tv_cancel = findViewById(R.id.act_change_password_tv_cancel);
        act_change_password_tv_cancel.setOnClickListener(this);
        // The confirm button's background must be a GradientDrawable for this cast to succeed;
        // only its fill colour is changed, keeping the shape from the layout.
        GradientDrawable shapeDrawable = (GradientDrawable) act_change_password_btn_confirm.getBackground();
        shapeDrawable.setColor(ContextCompat.getColor(this, R.color.colorYelloww));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_change_password_btn_confirm:
                // Trimming means "  abc123 " is validated and sent as "abc123", which has 6
                // characters and passes the length rule.
                mNewPassword = act_change_password_et_enter_pass.getText().toString().trim();
                mConfirmPassword = act_change_password_et_re_enter_pass.getText().toString().trim();
                mValidationResult = passwordValidation(mNewPassword, mConfirmPassword);
                if (mValidationResult.equals("success")) {
                    if (checkConnection()) {
                        new ChangePasswordTask().execute();
                    } else
                        Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");
                } else {
                    Util.showSnack(ChangePasswordActivity.this, mValidationResult);
                }
                break;

            case R.id.act_change_password_tv_cancel:
                // Cancel reuses the back handling, so it gets the same finish and slide-right
                // animation.
                onBackPressed();
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, and the outcome is also written to the
     * mValidationResult field. Length is checked before equality. "abc12" fails on length even
     * when both fields match, while "abcdef" against "abcdeg" yields the mismatch message.
     */
    private String passwordValidation(String mNewPassword, String mConfirmPassword) {
        if (mNewPassword.length() >= 6) {
            if (mConfirmPassword.equals(mNewPassword))
                mValidationResult = "success";
            else
                mValidationResult = "Password mismatched";
        } else
            mValidationResult = "Please try password with at least 6 characters.";
        return mValidationResult;
    }

    private boolean checkConnection() {
        // Checked once at submit time; a connection lost afterwards surfaces only as a null
        // response in onPostExecute.
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Sends the change request. A null result is its only failure signal, and the "from" tag
     * decides where a success leads.
     */
    class ChangePasswordTask extends AsyncTask<Void, Void, JSONObject> {

        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChangePasswordActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // Not cancelable, so the user cannot dismiss it while the request is in flight; each
            // outcome branch below is responsible for dismissing it, or for passing that job to
            // LoginTasks.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {

                // The IMEI defaults to null here but employee_id defaults to an empty string, so a
                // missing employee_id is still sent as a key with an empty value.
                SharedPreferences sharedPreferencess = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                HashMap<String, String> stringStringHashMap = new HashMap<>();

                stringStringHashMap.put("IMEI_no", sharedPreferencess.getString("IMEI", null));
                stringStringHashMap.put("new_password", mNewPassword);
                stringStringHashMap.put("employee_id", sharedPreferencess.getString("employee_id", ""));
                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                String url = "https://service.example/api/changepassword";

                // Any exception from building or sending the request is caught below, leaving
                // JsonLoginObject null for onPostExecute.
                JsonLoginObject = new JsonServiceHandlerPost(url, stringStringHashMap, ChangePasswordActivity.this).ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // A null response only closes the dialog; no message appears and the user stays on the
            // screen to retry.
            if (jsonObject == null) {
                progressDialog.dismiss();
                return;
            }
            // optString yields an empty string when "message" is missing, so this comparison
            // cannot throw and falls to the else branch.
            String mmessage = jsonObject.optString("message");
            // Success is recognised only by this exact message text; any other text, including a
            // differently cased one, is treated as a failure and shown to the user.
            if (mmessage.equals("Password Changed Successfully")) {
                switch (mFrom) {
                    case "ForgetPassword":
                        // After a forgotten-password reset the flow continues to
                        // MPinSuccessActivity, tagged with this activity's name, and this screen
                        // closes.
                        Intent intent = new Intent(ChangePasswordActivity.this, MPinSuccessActivity.class);
                        intent.putExtra("from", "ChangePasswordActivity");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        break;
                    case "EmployeeProfileActivity":
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(ChangePasswordActivity.this, mmessage, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        finish();
                        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                        break;
                    case "CustomerProfileActivity":
                        progressDialog.dismiss();
                        Toast toasttt = Toast.makeText(ChangePasswordActivity.this, mmessage, Toast.LENGTH_SHORT);
                        toasttt.setGravity(Gravity.CENTER, 0, 0);
                        toasttt.show();
                        finish();
                        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                        break;

                    case "LoginUsernameFragment":
                        // The dialog is deliberately left showing here; LoginTasks dismisses it
                        // when the follow-up login completes.
                        new LoginTasks().execute();
                        break;

                }
            } else {
                // The server's message is shown as the failure reason, centred on screen.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(ChangePasswordActivity.this, mmessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Logs in again with the new password after a change started from the login screen. It then
     * caches the returned profile and opens the screen for the user's role.
     */
    class LoginTasks extends AsyncTask<Void, Void, JSONObject> {

        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                // The new password is stored under "password" before the request is built. apply
                // updates the in-memory preferences at once, so the read of "password" a few lines
                // down returns the new value.
                SharedPreferences sharedPreferencess = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferencess.edit();
                editor.putString("password", mNewPassword);
                editor.apply();
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                // Mobile number and IMEI come from the same "loginPreference" file written at
                // login, defaulting to empty strings.
                stringStringHashMap.put("mobile_number", sharedPreferencess.getString("mobile_number", ""));
                stringStringHashMap.put("password", sharedPreferencess.getString("password", ""));
                stringStringHashMap.put("IMEI_no", sharedPreferencess.getString("IMEI", ""));
                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());

                String url = "https://service.example/api/login";
                // Any exception leaves JsonLoginObject null, which onPostExecute handles inside
                // its try block.
                JsonLoginObject = new JsonServiceHandlerPost(url, stringStringHashMap, ChangePasswordActivity.this).ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + (JsonLoginObject != null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Closes the dialog that ChangePasswordTask left open for the "LoginUsernameFragment"
            // case.
            progressDialog.dismiss();
            // The whole handler is wrapped, so a null response or a failing preference write is
            // caught here and the user stays on this screen.
            try {
                // The success toast appears whenever "error" is absent or empty, even if no "user"
                // object follows.
                if (jsonObject.optString("error").equals("")) {
                    Toast toast2 = Toast.makeText(ChangePasswordActivity.this, "Password Changed Successfully", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                }
                // Every preference write and all navigation below depend on a "user" object being
                // present; without it only the toast above can happen.
                JSONObject user = jsonObject.optJSONObject("user");
                if (user != null) {
                    util.setEmployeePreference(context, "token", jsonObject.optString("token").trim());
                    util.setEmployeePreference(context, "schedule_time", jsonObject.optString("schedule_time").trim());
                    util.setEmployeePreference(context, "today_order", jsonObject.optString("today_order").trim());
                    // Note the key mapping: "month_order" in the response is stored as
                    // "monthly_order".
                    util.setEmployeePreference(context, "monthly_order", jsonObject.optString("month_order").trim());
                    util.setEmployeePreference(context, "photo", user.optString("photo").trim());
                    util.setEmployeePreference(context, "status", user.optString("status").trim());
                    util.setEmployeePreference(context, "employee_id", user.optString("employee_id").trim());
                    util.setEmployeePreference(context, "role", user.optString("role").trim());
                    util.setEmployeePreference(context, "first_login", user.optString("first_login"));
                    util.setEmployeePreference(context, "warehouse", user.optString("warehouse").trim());

                    // This case-sensitive check picks which preference set is written, while
                    // navigation below compares case-insensitively. A role of "customer" therefore
                    // gets the employee fields saved but can still reach the Customer navigation
                    // branch.
                    if (user.optString("role").trim().equals("Customer")) {
                        util.setCustomerPreference(context, "customer_code", user.optString("customer_code").trim());
                        util.setCustomerPreference(context, "customer_name", user.optString("customer_name").trim());
                        util.setCustomerPreference(context, "mobile_number", user.optString("mobile_number").trim());
                        util.setCustomerPreference(context, "alternate_mobile_number", user.optString("alternate_mobile_number").trim());
                        util.setCustomerPreference(context, "PAN_no", user.optString("PAN_no").trim());
                        util.setCustomerPreference(context, "email_id", user.optString("email_id").trim());
                        util.setCustomerPreference(context, "aadhar_no", user.optString("aadhar_no").trim());
                        util.setCustomerPreference(context, "GSTIN_number", user.optString("GSTIN_number").trim());
                        // The two address lines are joined with one space, so "A" and "" give "A
                        // ".
                        util.setCustomerPreference(context, "address", user.optString("address1").trim() + " " + user.optString("address2").trim());
                        util.setCustomerPreference(context, "city", user.optString("city").trim());
                        util.setCustomerPreference(context, "pincode", user.optString("pincode").trim());
                        util.setCustomerPreference(context, "order_placed", jsonObject.optString("order_placed").trim());
                        util.setCustomerPreference(context, "proforma_agreed", jsonObject.optString("proforma_agreed").trim());
                        util.setCustomerPreference(context, "proforma_on_hold", jsonObject.optString("proforma_on_hold").trim());
                        util.setCustomerPreference(context, "order_invoiced", jsonObject.optString("order_invoiced").trim());

                    } else {
                        util.setEmployeePreference(context, "company", user.optString("company").trim());
                        util.setEmployeePreference(context, "employee_code", user.optString("employee_code").trim());
                        util.setEmployeePreference(context, "employee_name", user.optString("employee_name").trim());
                        util.setEmployeePreference(context, "TID_number", user.optString("TID_number").trim());
                        util.setEmployeePreference(context, "MID_number", user.optString("MID_number").trim());
                        util.setEmployeePreference(context, "type", user.optString("type").trim());
                        util.setEmployeePreference(context, "email_id", user.optString("email_id").trim());
                        util.setEmployeePreference(context, "mobile_number", user.optString("mobile_number").trim());
                        util.setEmployeePreference(context, "reporting_to", user.optString("reporting_to").trim());
                        util.setEmployeePreference(context, "reporting_to_email", user.optString("reporting_to_email").trim());
                        util.setEmployeePreference(context, "designation", user.optString("designation").trim());
                        util.setEmployeePreference(context, "department", user.optString("department").trim());
                        // Revenue totals come from the top-level response, not from "user", and
                        // are renamed to "today_revenue" and "monthly_revenue".
                        util.setEmployeePreference(context, "today_revenue", jsonObject.optString("today_total").trim());
                        util.setEmployeePreference(context, "monthly_revenue", jsonObject.optString("month_total").trim());
                    }

                    // The order of these checks decides the route: Employee, then Distribution,
                    // then any user with a non-empty TID_number, then Customer, otherwise the
                    // dashboard. A Customer that has a TID_number therefore takes the TID branch.
                    if (user.optString("role").trim().equalsIgnoreCase("Employee")) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    } else if (user.optString("role").trim().equalsIgnoreCase("Distribution")) {
                        Intent intent = new Intent(context, CustomerDashBoardActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    } else if (!user.optString("TID_number").trim().equals("")) {
                        // The untrimmed TID_number is passed to LoginService; the paired-devices
                        // screen is tagged "LoginUsernameFragment" so it can tell where it was
                        // opened from.
                        Intent serviceIntent = new Intent(context, LoginService.class);
                        serviceIntent.putExtra("TID", user.optString("TID_number"));
                        startService(serviceIntent);
                        Intent intent = new Intent(context, BluetoothPairedDevicesActivity.class);
                        intent.putExtra("from", "LoginUsernameFragment");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    } else if (user.optString("role").trim().equalsIgnoreCase("Customer")) {
                        // Only a stored acknowledgement of "1" skips AcknowledgementActivity; a
                        // missing value defaults to "0".
                        if (util.getAcknowledge(context, "Agreed", "0").equals("1")) {
                            Intent intent = new Intent(ChangePasswordActivity.this, CustomerDashBoardActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        } else {
                            Intent intent = new Intent(ChangePasswordActivity.this, AcknowledgementActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        }
                    } else {
                        Intent intent = new Intent(context, DashBoardActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                    Log.e("token2222", "token2222" + user.optString("role").trim());
                    // Role, token and employee_id are also written through Util.setSharedPrefs, a
                    // separate store from the employee and customer preferences above.
                    Util.setSharedPrefs(context, "custrole", user.optString("role").trim());

                    Util.setSharedPrefs(context, "Tokens", jsonObject.optString("token").trim());
                    Util.setSharedPrefs(context, "employee_id", user.optString("employee_id").trim());
                    // These values are read back here only for the log lines that follow.
                    String result = Util.getSharedPrefs(context, "Tokens", "");
                    String results = Util.getSharedPrefs(context, "custrole", "");


                    Log.e("rolerole", "resultresult" + results + "rolerole");
                    Log.e("Url service handler", "token saved: " + !"".equals(result));
                    // The FCM registration and location tracking services are started for every
                    // role, after whichever navigation above has already been triggered.
                    Intent intent = new Intent(context, RegisterFcmService.class);
                    context.startService(intent);
                    Intent intents = new Intent(context, LocationTrackService.class);
                    context.startService(intents);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is announced; regaining it shows nothing.
        if (!isConnected) {
            Util.showSnack(ChangePasswordActivity.this, "Please connect to internet");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the system back key and the cancel text end here, closing with the slide-right pair
        // also used when returning to the profile screens.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
