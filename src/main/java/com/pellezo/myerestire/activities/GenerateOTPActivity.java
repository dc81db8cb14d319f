/*
 * Runs the one-time-code request for three flows (MPIN generation, MPIN reset and password reset),
 * chosen by the "from" intent extra. onCreate picks the title, the button label and the endpoint.
 * The Send button and the keyboard Done action both validate the two inputs, check connectivity
 * and start OtpRequestTask. That task posts the inputs and the stored IMEI, saves a six-character
 * OTP into the "loginPreference" store, and opens the shared submit sheet. The sheet calls back
 * through resendOtp and validateOtp, which onResume rebinds each time the activity returns to the
 * foreground.
 */
package com.pellezo.myerestire.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.fragments.LoginUsernameFragment;
import com.pellezo.myerestire.fragments.SubmitOtpBottomSheetDialogFragment;
import com.pellezo.myerestire.fragments.WrongCredentialFragment;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class GenerateOTPActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, SubmitOtpBottomSheetDialogFragment.OtpInterface {
    EditText act_generate_opt_et_mobileNumber;
    ShowHidePasswordEditText act_generate_opt_et_seCode;
    Button act_generate_opt_btn_sendOTP;
    /**
     * mMobile and mSeCode hold the inputs from the last validated submission, and OtpRequestTask
     * reads them when it runs, including on a resend. mUrl is set once in onCreate.
     */
    String mMobile, mSeCode, mValidationResult, mFrom, mUrl;
    TextView act_generate_opt_tv_title, act_generate_opt_tv_cancel;
    /**
     * Created once in init and passed to Util.showBottomSheet on every successful response, so the
     * same sheet object is reused.
     */
    public SubmitOtpBottomSheetDialogFragment bottomSheetDialogFragment;
    SharedPreferences sharedPreferencesLogin;
    /**
     * Shared between the task's onPreExecute, which creates and shows it, and onPostExecute, which
     * dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_otp);
        // Must run before the switch below, because the switch restyles views that init looks up.
        init();
        sharedPreferencesLogin = getSharedPreferences("loginPreference", Activity.MODE_PRIVATE);
        // The caller must supply this extra, since a switch on a null String throws
        // NullPointerException.
        mFrom = getIntent().getStringExtra("from");

        // All branches set the same text and background colours and differ only in title, button
        // label and endpoint. For example, "ForgetMPIN" uses the PIN endpoint, while any other
        // value, such as "ForgotPassword", falls to the password endpoint with the Submit label.
        switch (mFrom) {
            case "GenerateMPIN":
                act_generate_opt_tv_title.setText(getResources().getString(R.string.generate_mpin));
                act_generate_opt_btn_sendOTP.setText(getResources().getString(R.string.send_otp));
                act_generate_opt_btn_sendOTP.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                GradientDrawable gradientDrawable = (GradientDrawable) act_generate_opt_btn_sendOTP.getBackground();
                gradientDrawable.setColor(ContextCompat.getColor(this, R.color.colorYelloww));
                mUrl = "https://service.example/api/PinGeneration";
                break;
            case "ForgetMPIN":
                act_generate_opt_tv_title.setText(getResources().getString(R.string.forget_mpin));
                act_generate_opt_btn_sendOTP.setText(getResources().getString(R.string.send_otp));
                act_generate_opt_btn_sendOTP.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                GradientDrawable gradientDrawable1 = (GradientDrawable) act_generate_opt_btn_sendOTP.getBackground();
                gradientDrawable1.setColor(ContextCompat.getColor(this, R.color.colorYelloww));
                mUrl = "https://service.example/api/PinGeneration";
                break;

            default:
                act_generate_opt_tv_title.setText(getResources().getString(R.string.forget_pass));
                act_generate_opt_btn_sendOTP.setText(getResources().getString(R.string.submit));
                act_generate_opt_btn_sendOTP.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                GradientDrawable gradientDrawable2 = (GradientDrawable) act_generate_opt_btn_sendOTP.getBackground();
                gradientDrawable2.setColor(ContextCompat.getColor(this, R.color.colorYelloww));
                mUrl = "https://service.example/api/forgetpassword";
                break;
        }

        // The Done key on the code field repeats the Send button's path: hide the keyboard,
        // validate, check the network, then request.
        act_generate_opt_et_seCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    mMobile = act_generate_opt_et_mobileNumber.getText().toString();
                    mSeCode = act_generate_opt_et_seCode.getText().toString();
                    mValidationResult = loginValidation(mMobile, mSeCode);
                    if (!mValidationResult.equals("success")) {
                        Util.showSnack(GenerateOTPActivity.this, mValidationResult);
                    } else {
                        if (checkConnection()) {
                            new OtpRequestTask().execute();

                        } else {
                            Util.showSnack(GenerateOTPActivity.this, "Please connect to internet");
                        }

                    }
                }
                // Returns true for every action id, so the field never falls back to its default
                // handling, even for actions other than Done.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so that connectivity changes and sheet callbacks reach
        // this instance rather than whichever screen registered last.
        MyApplication.getInstance().setConnectivityListener(this);
        SubmitOtpBottomSheetDialogFragment.onBindListener(this);
    }

    private void init() {
        act_generate_opt_et_mobileNumber = findViewById(R.id.act_generate_opt_et_mobileNumber);
        act_generate_opt_et_seCode = findViewById(R.id.act_generate_opt_et_seCode);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        act_generate_opt_et_seCode.setTypeface(face);
        act_generate_opt_btn_sendOTP = findViewById(R.id.act_generate_opt_btn_sendOTP);
        act_generate_opt_btn_sendOTP.setOnClickListener(this);
        // This colour is replaced in onCreate by the flow-specific colour set just after init
        // returns.
        GradientDrawable gd = (GradientDrawable) act_generate_opt_btn_sendOTP.getBackground();
        gd.setColor(ContextCompat.getColor(this, R.color.colorYellow));

        act_generate_opt_tv_title = findViewById(R.id.act_generate_opt_tv_title);
        act_generate_opt_tv_cancel = findViewById(R.id.act_generate_opt_tv_cancel);
        act_generate_opt_tv_cancel.setOnClickListener(this);
        bottomSheetDialogFragment = new SubmitOtpBottomSheetDialogFragment();
        bottomSheetDialogFragment.newInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_generate_opt_btn_sendOTP:
                // Hides the keyboard first so that the snackbar or progress dialog that follows is
                // not covered.
                View views = getCurrentFocus();
                if (views != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(views.getWindowToken(), 0);
                }
                mMobile = act_generate_opt_et_mobileNumber.getText().toString();
                mSeCode = act_generate_opt_et_seCode.getText().toString();
                // Any result other than the literal "success" is an error message shown as-is.
                mValidationResult = loginValidation(mMobile, mSeCode);
                if (!mValidationResult.equals("success")) {
                    Util.showSnack(GenerateOTPActivity.this, mValidationResult);
                } else {
                    // A request starts only when the receiver reports a connection. Otherwise no
                    // task is created.
                    if (checkConnection()) {
                        new OtpRequestTask().execute();

                    } else {
                        Util.showSnack(GenerateOTPActivity.this, "Please connect to internet");
                    }

                }
                break;

            case R.id.act_generate_opt_tv_cancel:
                finish();
                // Plays the right-push animation, matching onBackPressed.
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                break;
        }
    }

    /**
     * Returns either "success" or the first failing message. The mobile number is checked first,
     * so when both fields are blank only the mobile message appears. Whitespace-only input is not
     * empty and passes.
     */
    String loginValidation(String mobile, String seCode) {
        String validation;
        if (mobile.isEmpty() || mobile.equals("")) {
            validation = "Mobile Number cannot be blank";
        } else if (seCode.isEmpty() || seCode.equals("")) {
            validation = "SE Code cannot be blank";
        } else {
            validation = "success";
        }
        return validation;
    }

    /**
     * Shows a blocking dialog, posts on a background thread, then handles the JSON result on the
     * main thread.
     */
    class OtpRequestTask extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GenerateOTPActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // Not cancelable, so the user cannot dismiss it while the request runs. Only
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            try {

                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("mobile_number", mMobile);
                stringStringHashMap.put("employee_code", mSeCode);
                // The IMEI comes from the login store. If it was never saved, the map holds null
                // for this key.
                stringStringHashMap.put("IMEI_no", sharedPreferencesLogin.getString("IMEI", null));
                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(mUrl, stringStringHashMap, GenerateOTPActivity.this);
                // If this call throws, JsonLoginObject keeps its initial empty object. If it
                // returns null, null is passed to onPostExecute.
                JsonLoginObject = jsh.ServiceDataMultipart(false);
                // The response carries the OTP, so only its presence is logged
                Log.e("JsonObject response", "------>>" + (JsonLoginObject != null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {

                // An "error" field shows the wrong-credential sheet, but parsing continues below.
                // Such a response normally lacks a six-character code, so no OTP sheet follows.
                if (!response.optString("error").equals("")) {
                    WrongCredentialFragment credentialFragment = new WrongCredentialFragment();
                    credentialFragment.newInstance();
                    credentialFragment.bottomSheetInstance(credentialFragment, "GenerateOTPActivity");
                    credentialFragment.show(getSupportFragmentManager(), WrongCredentialFragment.class.getSimpleName());
                }
                // optString yields "" when the key is absent, so the length checks below fail
                // cleanly instead of throwing.
                String employee_otp = response.optString("employee_otp");

                String employee_id = "";
                JSONObject employeeObject = response.optJSONObject("employee");
                if (employeeObject != null) {
                    employee_id = employeeObject.optString("employee_id");
                }

                String message_for_mobile = response.optString("message_for_mobile");
                // Only a value exactly six characters long counts as an OTP. For example, "482913"
                // is saved together with the employee id and the sheet opens, while "4829" or ""
                // skips this branch.
                if (employee_otp.length() == 6) {
                    SharedPreferences spref_login = getSharedPreferences("loginPreference", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editorlogin = spref_login.edit();
                    editorlogin.putString("mobile_number", mMobile);
                    editorlogin.putString("employee_code", mSeCode);
                    editorlogin.putString("employee_otp", employee_otp);
                    editorlogin.putString("employee_id", employee_id);
                    editorlogin.apply();
                    showOtpSheet();
                } else if (message_for_mobile.length() == 6) {
                    SharedPreferences spref_login = getSharedPreferences("loginPreference", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editorlogin = spref_login.edit();
                    editorlogin.putString("mobile_number", mMobile);
                    editorlogin.putString("employee_code", mSeCode);
                    editorlogin.putString("employee_otp", message_for_mobile);
                    editorlogin.apply();
                    showOtpSheet();
                }


            } catch (Exception e) {
                // A null response makes the first optString call throw, and the stack trace is
                // printed here, so no sheet opens.
                e.printStackTrace();

            }
        }
    }

    // A resent OTP is checked by the sheet that is already open.
    private void showOtpSheet() {
        // Reads and resets a static flag owned by LoginUsernameFragment. Zero opens the sheet. Any
        // other value is cleared back to zero so that the next fresh request opens it again.
        if (LoginUsernameFragment.resentOtpFlag == 0) {
            Util.showBottomSheet(bottomSheetDialogFragment, getSupportFragmentManager(), mMobile, mSeCode, mUrl, mFrom, GenerateOTPActivity.this);
        } else {
            LoginUsernameFragment.resentOtpFlag = 0;
        }
    }

    private boolean checkConnection() {
        // Delegates to the receiver's static connectivity check, used before each request.
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same right-push exit animation as the Cancel text.
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a lost connection is reported. Regaining it is silent.
        if (!isConnected) {
            Util.showSnack(this, "Please connect to internet");
        }

    }

    @Override
    public void resendOtp() {
        if (checkConnection()) {
            // Resends using the stored mMobile and mSeCode. The input fields are not read again,
            // so edits made after the first submit are ignored.
            new OtpRequestTask().execute();
        } else {
            Util.showSnack(GenerateOTPActivity.this, "Please connect to internet");
        }
    }

    @Override
    public void validateOtp() {
        // The sheet itself opens CreateMPinActivity or ChangePasswordActivity for these flows.
    }

}
