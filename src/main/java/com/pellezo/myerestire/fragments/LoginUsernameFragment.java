/*
 * Signs a user in with mobile number and password, then sends them to a screen chosen by the role
 * in the server's reply. At creation the fragment reads a device id once permission allows, and
 * saves it. A login press checks the input, the connection and the location providers, then runs
 * LoginTask, which posts the credentials and device id. Depending on the reply, the task shows a
 * wrong-credential sheet, stores the profile and opens a role screen, or stores an OTP and opens
 * an OTP sheet. That sheet calls back resendOtp or validateOtp, and validateOtp runs LoginOTPTask.
 * Both tasks read the shared fields mUsername, mPassword and mIMEI, which the UI thread sets
 * before each execute, and they reuse progressDialog.
 */
package com.pellezo.myerestire.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.BluetoothPairedDevicesActivity;
import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.GenerateOTPActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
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
 * Serves as its own click listener, its own connectivity listener and the OTP sheet's callback
 * target, so all three kinds of event arrive at methods of this class.
 */
public class LoginUsernameFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, SubmitOtpBottomSheetDialogFragment.OtpInterface {

    /**
     * Built once in onCreate and reused for every OTP prompt this fragment shows.
     */
    public SubmitOtpBottomSheetDialogFragment bottomSheetDialogFragment;
    /**
     * Built once in onCreate and shown each time a login reply carries an error.
     */
    WrongCredentialFragment wrongCredentialFragment;
    EditText frag_login_username_et_username;
    ShowHidePasswordEditText frag_login_username_et_password;
    Button frag_login_username_btn_login;
    TextView frag_login_username_tv_forgetPassword;
    /**
     * The tasks read these fields on a background thread, so each caller sets them before execute.
     * mValidationResult holds either "success" or the message to show the user.
     */
    String mUsername, mPassword, mValidationResult, mIMEI;
    /**
     * Each task's onPreExecute replaces this dialog with a new one, and its onPostExecute
     * dismisses whichever dialog is current.
     */
    ProgressDialog progressDialog;
    /**
     * Set in init to the hosting activity. The task callbacks and the Toasts use it, so it stays
     * null until onCreateView has run.
     */
    Context context;
    /**
     * onRequestPermissionsResult matches on this code to know the answer belongs to the request
     * made in onCreate.
     */
    final int REQUEST_READ_PHONE_STATE = 1;
    final int REQUEST_ACCESS_LOCATION = 2;
    final String TAG = "LoginUsernameFragment";
    Util util;
    /**
     * Static, so it is shared by every instance. LoginTask checks it before showing the OTP sheet:
     * a nonzero value skips one showing and is then reset to 0.
     */
    public static int resentOtpFlag = 0;

    public LoginUsernameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made only when READ_PHONE_STATE is missing. The SMS and location
        // permissions ride on the same request, but only the first result decides whether the id
        // gets read.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // asked by the fragment, so that the answer comes back to its onRequestPermissionsResult
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_READ_PHONE_STATE);
        } else {
            // With the permission already held, the id is read and saved right away.
            getIMEI();
        }
        // Both sheets exist before any view does, so the task callbacks can show them later
        // without building them.
        bottomSheetDialogFragment = new SubmitOtpBottomSheetDialogFragment();
        bottomSheetDialogFragment.newInstance();
        wrongCredentialFragment = new WrongCredentialFragment();
        wrongCredentialFragment.newInstance();
    }

    /**
     * Gets the id from getDeviceId and saves it under "IMEI" in "loginPreference", where onClick
     * looks for it before each login. getDeviceId catches its own errors and returns "" on
     * failure, so an empty id can end up both in mIMEI and in the preference.
     */
    @SuppressWarnings("MissingPermission")
    private void getIMEI() {
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            Log.e("Get Phone count", "" + telephonyManager.getPhoneType());
            mIMEI = getDeviceId();
            Log.e("mIMEI", "" + mIMEI);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("IMEI", mIMEI);
            editor.apply();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMEI();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_username, container, false);
        init(view);

        // Pressing Done on the password keyboard runs the same blank-field and connection checks
        // as the login button. It does not refresh the device id or check the location providers.
        frag_login_username_et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    View view = getActivity().getCurrentFocus();
                    if (view != null) {  //to hide keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    mUsername = frag_login_username_et_username.getText().toString();
                    mPassword = frag_login_username_et_password.getText().toString();

                    mValidationResult = loginValidation(mUsername, mPassword);
                    if (!mValidationResult.equals("success")) {
                        Util.showSnack(getActivity(), mValidationResult);
                    } else {
                        if (checkConnection()) {
                            new LoginTask().execute();
                        } else {
                            Util.showSnack(getActivity(), "Please connect to internet");
                        }
                    }
                }
                // Returns true for every editor action, so the event is consumed even when the
                // action is not Done.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
        // Hands this fragment to the OTP sheet class as the receiver of resendOtp and validateOtp.
        // Doing it on each resume keeps the callbacks pointed at the live instance.
        SubmitOtpBottomSheetDialogFragment.onBindListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a login still running when the screen goes ends without its dialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the views, applies the font and button colour, and sets context and util, which later
     * task callbacks depend on.
     */
    private void init(View v) {
        frag_login_username_et_username = v.findViewById(R.id.frag_login_username_et_username);
        frag_login_username_et_username.requestFocus();
        frag_login_username_et_password = v.findViewById(R.id.frag_login_username_et_password);
        frag_login_username_et_password.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Akrobat-Bold.otf"));
        frag_login_username_btn_login = v.findViewById(R.id.frag_login_username_btn_login);
        frag_login_username_btn_login.setOnClickListener(this);

        // The cast requires the button's background in the layout to be a GradientDrawable; any
        // other drawable throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) frag_login_username_btn_login.getBackground();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        frag_login_username_tv_forgetPassword = v.findViewById(R.id.frag_login_username_tv_forgetPassword);
        frag_login_username_tv_forgetPassword.setOnClickListener(this);

        context = getActivity();
        util = new Util();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_login_username_btn_login:
                View view = getActivity().getCurrentFocus();
                if (view != null) {  //to hide keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // An empty stored id means it was never saved, for example when the permission was
                // first refused. In that case getIMEI tries again and sets mIMEI itself.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                mIMEI = sharedPreferences.getString("IMEI", "");
                if (mIMEI.equals("")) {
                    getIMEI();
                }

                mUsername = frag_login_username_et_username.getText().toString();
                mPassword = frag_login_username_et_password.getText().toString();

                mValidationResult = loginValidation(mUsername, mPassword);
                if (!mValidationResult.equals("success")) {
                    Util.showSnack(getActivity(), mValidationResult);
                } else {
                    if (checkConnection()) {
                        // If isProviderEnabled throws, both flags stay false. That case is handled
                        // the same as both providers being off.
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = false;
                        boolean network_enabled = false;

                        try {
                            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no location provider on, the activity goes to
                        // Util.displayLocationSettingsRequest and no login starts, so the user has
                        // to press login again.
                        if (!gps_enabled && !network_enabled) {
                            Util.displayLocationSettingsRequest(getActivity());
                        } else {
                            new LoginTask().execute();
                        }
                    } else {
                        Util.showSnack(getActivity(), "Please connect to internet");
                    }
                }
                break;

            case R.id.frag_login_username_tv_forgetPassword:
                // Forgot-password opens the OTP generation screen, with "from" telling it which
                // flow started it.
                Intent intent = new Intent(getContext(), GenerateOTPActivity.class);
                intent.putExtra("from", "ForgetPassword");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }

    /**
     * Posts the login and branches on the reply. A non-empty "error" means bad credentials, an
     * empty "employee_otp" means a full sign-in, and anything else means an OTP step.
     */
    private class LoginTask extends AsyncTask<Void, Void, JSONObject> {

        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancellable dialog keeps the back key from leaving the screen while the
            // request runs.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);  //to prevent going back on progress
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("mobile_number", mUsername);
                stringStringHashMap.put("password", mPassword);
                stringStringHashMap.put("IMEI_no", mIMEI);

                Log.e("mobile_number", mUsername);
                Log.e("IMEI_no", "" + mIMEI);

                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                JsonLoginObject = new JsonServiceHandlerPost("https://service.example/api/login", stringStringHashMap, getContext()).ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject JsonLoginObject) {
            super.onPostExecute(JsonLoginObject);

            progressDialog.dismiss();
            try {
                // a request that failed has no reply to show
                if (JsonLoginObject == null || JsonLoginObject.length() == 0) {
                    Util.showSnack(getActivity(), "Please connect to internet");
                    return;
                }
                // optString returns "" for a missing key. So a reply without "error" counts as
                // success, and one without "employee_otp" takes the full sign-in path.
                JSONObject jsonUserObj = JsonLoginObject.optJSONObject("user");
                String error = JsonLoginObject.optString("error");
                String employee_otp = JsonLoginObject.optString("employee_otp");
                Log.e("11111234311","1111");

                if (!error.isEmpty()) {

                    Log.e("11111","1111");
                    // After the sheet is shown, both fields are cleared so the next attempt starts
                    // from blank input.
                    wrongCredentialFragment.bottomSheetInstance(wrongCredentialFragment, "LoginUsernameFragment");
                    wrongCredentialFragment.show(getActivity().getSupportFragmentManager(), WrongCredentialFragment.class.getSimpleName());

                    frag_login_username_et_username.setText("");
                    frag_login_username_et_password.setText("");

                } else {
                    if (employee_otp.equals("")) {

                        Log.e("2222","2222");
                        // If the reply has no "user" object, this branch does nothing beyond the
                        // dialog dismissal already done.
                        if (jsonUserObj != null) {
                            Intent intent;
                            // These keys are written for every role. Some stored names differ from
                            // the reply keys; for example "monthly_order" is filled from
                            // "month_order".
                            util.setEmployeePreference(context, "token", JsonLoginObject.optString("token").trim());
                            util.setEmployeePreference(context, "schedule_time", JsonLoginObject.optString("schedule_time").trim());
                            util.setEmployeePreference(context, "today_order", JsonLoginObject.optString("today_order").trim());
                            util.setEmployeePreference(context, "monthly_order", JsonLoginObject.optString("month_order").trim());
                            util.setEmployeePreference(context, "username", mUsername);
                            util.setEmployeePreference(context, "password", mPassword);
                            util.setEmployeePreference(context, "photo", jsonUserObj.optString("photo").trim());
                            util.setEmployeePreference(context, "status", jsonUserObj.optString("status").trim());
                            util.setEmployeePreference(context, "employee_id", jsonUserObj.optString("employee_id").trim());
                            util.setEmployeePreference(context, "role", jsonUserObj.optString("role").trim());
                            util.setEmployeePreference(context, "first_login", jsonUserObj.optString("first_login"));
                            util.setEmployeePreference(context, "warehouse", jsonUserObj.optString("warehouse").trim());

                            // An exact, case-sensitive "Customer" selects the customer field set.
                            // The address joins both trimmed parts with a space: "12 Main St" and
                            // "Block B" give "12 Main St Block B", while an empty address2 leaves
                            // a trailing space.
                            if (jsonUserObj.optString("role").trim().equals("Customer")) {
                                util.setCustomerPreference(context, "customer_code", jsonUserObj.optString("customer_code").trim());
                                util.setCustomerPreference(context, "customer_name", jsonUserObj.optString("customer_name").trim());
                                util.setCustomerPreference(context, "mobile_number", jsonUserObj.optString("mobile_number").trim());
                                util.setCustomerPreference(context, "alternate_mobile_number", jsonUserObj.optString("alternate_mobile_number").trim());
                                util.setCustomerPreference(context, "PAN_no", jsonUserObj.optString("PAN_no").trim());
                                util.setCustomerPreference(context, "email_id", jsonUserObj.optString("email_id").trim());
                                util.setCustomerPreference(context, "aadhar_no", jsonUserObj.optString("aadhar_no").trim());
                                util.setCustomerPreference(context, "gstin_number", jsonUserObj.optString("gstin_number").trim());
                                util.setCustomerPreference(context, "address", jsonUserObj.optString("address1").trim() + " " + jsonUserObj.optString("address2").trim());
                                util.setCustomerPreference(context, "city", jsonUserObj.optString("city").trim());
                                util.setCustomerPreference(context, "pincode", jsonUserObj.optString("pincode").trim());
                                util.setCustomerPreference(context, "order_placed", JsonLoginObject.optString("order_placed").trim());
                                util.setCustomerPreference(context, "proforma_agreed", JsonLoginObject.optString("proforma_agreed").trim());
                                util.setCustomerPreference(context, "proforma_on_hold", JsonLoginObject.optString("proforma_on_hold").trim());
                                util.setCustomerPreference(context, "order_invoiced", JsonLoginObject.optString("order_invoiced").trim());

                            } else {
                                // Every other role gets the employee field set. The revenue values
                                // come from the reply's top-level "today_total" and "month_total",
                                // not from "user".
                                util.setEmployeePreference(context, "company", jsonUserObj.optString("company").trim());
                                util.setEmployeePreference(context, "employee_code", jsonUserObj.optString("employee_code").trim());
                                util.setEmployeePreference(context, "employee_name", jsonUserObj.optString("employee_name").trim());
                                util.setEmployeePreference(context, "TID_number", jsonUserObj.optString("TID_number").trim());
                                util.setEmployeePreference(context, "MID_number", jsonUserObj.optString("MID_number").trim());
                                util.setEmployeePreference(context, "type", jsonUserObj.optString("type").trim());
                                util.setEmployeePreference(context, "email_id", jsonUserObj.optString("email_id").trim());
                                util.setEmployeePreference(context, "mobile_number", jsonUserObj.optString("mobile_number").trim());
                                util.setEmployeePreference(context, "reporting_to", jsonUserObj.optString("reporting_to").trim());
                                util.setEmployeePreference(context, "reporting_to_email", jsonUserObj.optString("reporting_to_email").trim());
                                util.setEmployeePreference(context, "designation", jsonUserObj.optString("designation").trim());
                                util.setEmployeePreference(context, "department", jsonUserObj.optString("department").trim());
                                util.setEmployeePreference(context, "today_revenue", JsonLoginObject.optString("today_total").trim());
                                util.setEmployeePreference(context, "monthly_revenue", JsonLoginObject.optString("month_total").trim());
                            }

                            // The checks run in order, so Employee and Distribution win over a
                            // TID. Any other role with a non-empty TID_number starts LoginService
                            // and goes to Bluetooth pairing, even a Customer. A Customer without a
                            // TID goes by its acknowledgement flag, and every other role goes to
                            // DashBoardActivity.
                            if (jsonUserObj.optString("role").trim().equalsIgnoreCase("Employee")) {
                                intent = new Intent(getActivity(), ProfileActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else if (jsonUserObj.optString("role").trim().equalsIgnoreCase("Distribution")) {
                                intent = new Intent(getActivity(), CustomerDashBoardActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else if (!jsonUserObj.optString("TID_number").trim().equals("")) {
                                Intent loginIntent = new Intent(getActivity(), LoginService.class);
                                loginIntent.putExtra("TID", jsonUserObj.optString("TID_number"));
                                getActivity().startService(loginIntent);
                                intent = new Intent(getActivity(), BluetoothPairedDevicesActivity.class);
                                intent.putExtra("from", "LoginUsernameFragment");
                                startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else if (jsonUserObj.optString("role").trim().equalsIgnoreCase("Customer")) {
                                // The acknowledgement flag defaults to "0", so a customer with no
                                // stored answer is sent to AcknowledgementActivity.
                                if (util.getAcknowledge(context, "Agreed", "0").equals("1")) {
                                    intent = new Intent(getActivity(), CustomerDashBoardActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                                } else {
                                    intent = new Intent(getActivity(), AcknowledgementActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                                }
                            } else {
                                intent = new Intent(getContext(), DashBoardActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            }
                            // The code after this point still runs, because finish() only
                            // schedules the activity's end. These calls go through context, which
                            // still refers to that activity.
                            Log.e("token2222", "token2222" + jsonUserObj.optString("role").trim());
                            // Role, token, number and employee id are also written to the store
                            // behind Util.setSharedPrefs, apart from the employee preferences.
                            // They are read back just below only to log them.
                            Util.setSharedPrefs(context, "custrole", jsonUserObj.optString("role").trim());
                            Util.setSharedPrefs(context, "Tokens", JsonLoginObject.optString("token").trim());
                            Util.setSharedPrefs(context, "mobilenos", mUsername);
                            Util.setSharedPrefs(context, "employee_id", jsonUserObj.optString("employee_id").trim());

                            String result = Util.getSharedPrefs(context, "Tokens", "");
                            String result3 = Util.getSharedPrefs(context, "custrole", "");
                            Log.e("rolerole", "resultresult" + result3 + "rolerole");

                            Log.e("Url service handler", result + "token");
                            // Both services start after every sign-in that returned a "user"
                            // object, whichever screen was opened.
                            Intent fcmIntent = new Intent(context, RegisterFcmService.class);
                            context.startService(fcmIntent);
                            Intent intent1 = new Intent(context, LocationTrackService.class);
                            context.startService(intent1);
                        }
                    } else {

                        Log.e("33333","1111");
                        // OTP step: the number, password, OTP and employee id are saved so that
                        // LoginOTPTask and the sheet can use them.
                        JSONObject employee = JsonLoginObject.optJSONObject("employee");
                        Util.setSharedPrefs(context, "mobilenos", mUsername);
                        util.setEmployeePreference(context, "mobile_number", mUsername);
                        util.setEmployeePreference(context, "password", mPassword);
                        // The OTP is read as an int and stored as text: 4821 becomes "4821", and a
                        // non-numeric value becomes "0".
                        util.setEmployeePreference(context, "employee_otp", String.valueOf(JsonLoginObject.optInt("employee_otp")));
                        util.setEmployeePreference(context, "employee_id", employee.optString("employee_id"));

                        // A zero flag shows the OTP sheet with the same credentials and endpoint.
                        // A nonzero flag suppresses this one showing and resets the flag.
                        if (resentOtpFlag == 0) {
                            Util.showBottomSheet(bottomSheetDialogFragment, getActivity().getSupportFragmentManager(), mUsername, mPassword, "https://service.example/api/login", "LoginUsernameFragment", getContext());
                        } else {
                            resentOtpFlag = 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * isEmpty and equals("") are the same test, so whitespace-only input such as "  " passes. The
     * username is checked first, so when both fields are blank only the username message is
     * returned.
     */
    String loginValidation(String mUsername, String mPassword) {
        if (mUsername.isEmpty() || mUsername.equals("")) {
            return "Username cannot be blank";
        } else if (mPassword.isEmpty() || mPassword.equals("")) {
            return "Password cannot be blank";
        } else {
            return "success";
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            try {
                Util.showSnack(getActivity(), "Please connect to internet");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resendOtp() {
        if (checkConnection()) {
            new LoginTask().execute();
        } else {
            Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void validateOtp() {
        if (checkConnection()) {
            new LoginOTPTask().execute();
        } else {
            Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Android 10 and later this returns ANDROID_ID. Earlier versions use the telephony device
     * id and fall back to ANDROID_ID when that id is null. Any exception, such as a
     * SecurityException from a missing permission, gives "".
     */
    private String getDeviceId() {
        String deviceId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getDeviceId() != null) {
                    deviceId = tm.getDeviceId();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Verifies the OTP against its own endpoint, and on success registers FCM and opens the
     * password change screen.
     */
    class LoginOTPTask extends AsyncTask<Void, Void, JSONObject> {

        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);  //to prevent going back on progress
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("mobile_number", mUsername);
                stringStringHashMap.put("password", mPassword);
                stringStringHashMap.put("IMEI_no", mIMEI);
                // The OTP is taken from "loginPreference" under "employee_otp", defaulting to ""
                // when absent. The other three fields are the same ones LoginTask sent.
                stringStringHashMap.put("OTP", sharedPreferences.getString("employee_otp", ""));
                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                JsonLoginObject = new JsonServiceHandlerPost("https://service.example/api/LoginOTP", stringStringHashMap, getContext()).ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                // A null reply makes optString throw, and the catch below prints it. In that case
                // the user sees nothing except the dialog closing.
                String error = result.optString("error");
                String message = result.optString("message");
                Intent intent;
                // A non-empty "error" shows an invalid-OTP Toast. Only the exact message "OTP
                // Verified Successfully" moves on; any other reply just closes the dialog.
                if (!error.isEmpty()) {
                    Toast.makeText(context, "Not a valid OTP", Toast.LENGTH_LONG).show();
                } else if (message.equals("OTP Verified Successfully")) {
                    Intent fcmIntent = new Intent(context, RegisterFcmService.class);
                    context.startService(fcmIntent);
                    intent = new Intent(context, ChangePasswordActivity.class);
                    intent.putExtra("from", "LoginUsernameFragment");
                    context.startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
