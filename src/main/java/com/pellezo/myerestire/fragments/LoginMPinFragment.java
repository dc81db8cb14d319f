/*
 * Lets a user sign in with a four-digit MPIN typed one digit per field, posts it with a stored
 * IMEI to a server, and opens a next screen based on the role in the reply. onCreateView finds the
 * views through init, then chains focus between the four fields. The login button and the
 * keyboard's done action each join the digits into the shared mPin field and start LoginTask.
 * LoginTask shows the shared progressDialog, posts in the background, and on reply either shows a
 * wrong-credential sheet or stores the user's details, routes by role, and starts the FCM and
 * location services.
 */
package com.pellezo.myerestire.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.BluetoothPairedDevicesActivity;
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
 * Also acts as the connectivity listener, so the app's receiver can report network loss to this
 * screen while it is resumed.
 */
public class LoginMPinFragment extends Fragment implements View.OnClickListener,ConnectivityReceiver.ConnectivityReceiverListener {
    Button frag_login_mpin_btn_login;
    EditText frag_login_mpin_et_pin1,frag_login_mpin_et_pin2,frag_login_mpin_et_pin3,frag_login_mpin_et_pin4;
    TextView frag_login_mpin_tv_generatePin,frag_login_mpin_tv_forgetMPin;
    /**
     * Created by each LoginTask in onPreExecute and dismissed in onPostExecute or onDestroy; a
     * second task replaces the reference to the first dialog.
     */
    ProgressDialog progressDialog;
    final String TAG = "LoginMPinFragment";
    /**
     * Written on the main thread just before a LoginTask starts and read by that task's
     * doInBackground, so it must be set before execute is called.
     */
    String mPin;
    /**
     * Instance used for the employee, customer and acknowledgement preference calls in
     * onPostExecute; the shared-prefs calls go through Util's static methods instead.
     */
    Util util;
    /**
     * Holds the host activity, captured in init, and is used for every preference write and
     * service start after login.
     */
    Context context;

    public LoginMPinFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_mpin, container, false);
        // Must run before the watchers below, since they reference the four fields that init looks
        // up.
        init(view);

        // Typing a digit into the first field moves focus to the second; emptying it does nothing,
        // as there is no earlier field.
        frag_login_mpin_et_pin1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,int start, int count,int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                {
                    frag_login_mpin_et_pin2.requestFocus();
                }
            }
        });

        // A change that leaves one character moves focus forward; any other length, such as 0
        // after a backspace, moves it back to the first field.
        frag_login_mpin_et_pin2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    frag_login_mpin_et_pin3.requestFocus();
                }else{
                    frag_login_mpin_et_pin1.requestFocus();
                }
            }
        });

        // Same forward-or-back rule as the second field, between the second and fourth fields.
        frag_login_mpin_et_pin3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,int start, int count,int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                {
                    frag_login_mpin_et_pin4.requestFocus();
                }else{
                    frag_login_mpin_et_pin2.requestFocus();
                }
            }
        });

        // The last field only moves focus back, to the third field, when it becomes empty; a
        // filled last field keeps focus so the done action can follow.
        frag_login_mpin_et_pin4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                {
                    frag_login_mpin_et_pin3.requestFocus();
                }
            }
        });
        // The keyboard path checks network connectivity but not location providers, while the
        // login button checks location providers but not connectivity.
        frag_login_mpin_et_pin4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    try{
                        View view = getActivity().getCurrentFocus();
                        if (view != null)
                        {
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Empty fields add nothing, so digits 1, 2, blank, 4 give "124", length 3,
                        // and the user sees the blank-MPIN message instead of a login.
                        mPin = frag_login_mpin_et_pin1.getText().toString()
                                .concat(frag_login_mpin_et_pin2.getText().toString())
                                .concat(frag_login_mpin_et_pin3.getText().toString())
                                .concat(frag_login_mpin_et_pin4.getText().toString());
                        if (mPin.length() == 4) {
                            // The network check runs only once the PIN is complete, so an
                            // incomplete PIN never triggers the offline message.
                            if (checkConnection()) {
                                new LoginTask().execute();
                            } else {
                                Util.showSnack(getActivity(), "Please connect to internet");
                            }
                        }else{
                            Util.showSnack(getActivity(),"MPIN cannot be blank");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Returns true for every action, done or not, so the keyboard never applies its
                // own default handling to this field.
                return true;
            }
        });

        return view;
    }

    /**
     * Registers this fragment again on each resume, so connectivity callbacks reach it whenever it
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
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
     * Looks up the four digit fields, the login button and the two text links, and sends every
     * click to onClick.
     */
    private void init(View v) {
        frag_login_mpin_et_pin1 = v.findViewById(R.id.frag_login_mpin_et_pin1);
        frag_login_mpin_et_pin2 = v.findViewById(R.id.frag_login_mpin_et_pin2);
        frag_login_mpin_et_pin3 = v.findViewById(R.id.frag_login_mpin_et_pin3);
        frag_login_mpin_et_pin4 = v.findViewById(R.id.frag_login_mpin_et_pin4);

        frag_login_mpin_btn_login = v.findViewById(R.id.frag_login_mpin_btn_login);
        frag_login_mpin_btn_login.setOnClickListener(this);
        // The cast assumes the button's layout background is a GradientDrawable; any other
        // drawable type throws here and view creation fails.
        GradientDrawable gradientDrawable = (GradientDrawable)frag_login_mpin_btn_login.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorYelloww));
        frag_login_mpin_tv_generatePin = v.findViewById(R.id.frag_login_mpin_tv_generatePin);
        frag_login_mpin_tv_generatePin.setOnClickListener(this);
        frag_login_mpin_tv_forgetMPin = v.findViewById(R.id.frag_login_mpin_tv_forgetMPin);
        frag_login_mpin_tv_forgetMPin.setOnClickListener(this);

        util = new Util();
        // Captured once while the view is built, so later code keeps using this activity reference
        // even after the task finishes it.
        context = getActivity();
    }

    /**
     * Handles the login button and both links; the links differ only in the "from" extra they pass
     * to the same OTP activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_login_mpin_btn_login:
                //hide the keypad
                View view = getActivity().getCurrentFocus();
                if (view != null)
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                mPin = frag_login_mpin_et_pin1.getText().toString()
                        .concat(frag_login_mpin_et_pin2.getText().toString())
                        .concat(frag_login_mpin_et_pin3.getText().toString())
                        .concat(frag_login_mpin_et_pin4.getText().toString());

                // Only the length is logged, not the digits themselves.
                Log.e("mPin Length", "-=-=-=-" + mPin.length());
                if (mPin.length() == 4)
                {
                    // Both flags start false, so if the provider lookup throws they stay false and
                    // the user is sent to location settings instead of logging in.
                    boolean gps_enabled = false;
                    boolean network_enabled = false;
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    try {
                        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Login needs at least one provider: GPS off with network location on gives
                    // network_enabled true, so the task still runs.
                    if (!gps_enabled && !network_enabled) {
                        // notify user
                        Util.displayLocationSettingsRequest(getActivity());
                    }

                    else {
                        new LoginTask().execute();
                    }
                }

                else{
                    // Shown for any length other than 4, including a fully empty PIN.
                    Util.showSnack(getActivity(),"Please fill in all the fields");
                }
                break;

            case R.id.frag_login_mpin_tv_forgetMPin:
                Intent forgetmpinIntent = new Intent(getContext(),GenerateOTPActivity.class);
                // The OTP screen reads this "from" extra to tell the forgot-MPIN flow apart from
                // the generate-MPIN flow.
                forgetmpinIntent.putExtra("from","ForgetMPIN");
                startActivity(forgetmpinIntent);
                getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
           case R.id.frag_login_mpin_tv_generatePin:
                Intent generatePinIntent = new Intent(getContext(),GenerateOTPActivity.class);
                generatePinIntent.putExtra("from","GenerateMPIN");
                startActivity(generatePinIntent);
               getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }

    /**
     * Runs one login request: dialog on the main thread, POST on a background thread, then
     * parsing, storage and navigation back on the main thread.
     */
    private class LoginTask extends AsyncTask<Void,Void,JSONObject> {

        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // Not cancelable, so the user cannot dismiss it with back; only onPostExecute or
            // onDestroy closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... args) {
            try {
                // Reads the device identifier stored earlier under "IMEI" in the "loginPreference"
                // file; if it was never stored, null is put into the map.
                SharedPreferences sharedpreferences = getContext().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                // Getting the all parameter and make a Hashmap for it
                HashMap<String,String> stringStringHashMap = new HashMap<>();
                // The request body has only two entries, the joined PIN and the IMEI.
                stringStringHashMap.put("mpin",mPin);
                stringStringHashMap.put("IMEI_no",sharedpreferences.getString("IMEI",null));
                Log.e("-=-=-=-","stringStringHashMap size" + stringStringHashMap.size());

                String URL_Login = "https://app.example/api/mpin";

                JsonServiceHandlerPost jsonServiceHandler = new JsonServiceHandlerPost(URL_Login,stringStringHashMap, getContext());
                // The result is kept in the task field, so it stays null if the constructor or the
                // call throws before assignment.
                JsonLoginObject = jsonServiceHandler.ServiceDataMultipart(false);
                // Logs only whether a reply arrived, not its content, which carries the token.
                Log.e("JsonObject response", "------>>" + (JsonLoginObject != null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the request throws; onPostExecute then tells the user, as for a request
            // that got no reply.
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before any parsing, so the dialog closes even when the reply is empty or
            // parsing throws.
            progressDialog.dismiss();
            try {
                // a request that failed has no reply to show
                if (jsonObject == null || jsonObject.length() == 0) {
                    Util.showSnack(getActivity(), "Please connect to internet");
                    return;
                }

                // optJSONObject gives null when "user" is missing or not an object, which skips
                // all storage and navigation below.
                JSONObject jsonObjectUser = jsonObject.optJSONObject("user");
                String error = jsonObject.optString("error");
                // This branch does not return, so a reply with both an error and a user object
                // still goes on to store details and navigate.
                if (!error.isEmpty()) {
                    WrongCredentialFragment wrongCredentialFragment = new WrongCredentialFragment();
                    wrongCredentialFragment.newInstance();
                    wrongCredentialFragment.bottomSheetInstance(wrongCredentialFragment, "LoginMPinFragment");
                    wrongCredentialFragment.show(getActivity().getSupportFragmentManager(), WrongCredentialFragment.class.getSimpleName());
                    // Each setText fires that field's watcher with an empty value; working through
                    // the chain, the second, third and fourth fields pull focus back in turn, so
                    // focus ends on the third field.
                    frag_login_mpin_et_pin1.setText("");
                    frag_login_mpin_et_pin2.setText("");
                    frag_login_mpin_et_pin3.setText("");
                    frag_login_mpin_et_pin4.setText("");
                }

                // Fields shared by every role come first; optString returns an empty string for a
                // missing key, so absent values are stored as "".
                if (jsonObjectUser != null) {
                    util.setEmployeePreference(context,"token",jsonObject.optString("token").trim());
                    util.setEmployeePreference(context,"schedule_time",jsonObject.optString("schedule_time").trim());
                    util.setEmployeePreference(context,"today_order",jsonObject.optString("today_order").trim());
                    util.setEmployeePreference(context,"monthly_order",jsonObject.optString("month_order").trim());
                    util.setEmployeePreference(context,"photo",jsonObjectUser.optString("photo").trim());
                    util.setEmployeePreference(context,"status",jsonObjectUser.optString("status").trim());
                    util.setEmployeePreference(context,"employee_id",jsonObjectUser.optString("employee_id").trim());
                    util.setEmployeePreference(context,"role",jsonObjectUser.optString("role").trim());
                    // Unlike its neighbours this value is stored untrimmed.
                    util.setEmployeePreference(context,"first_login",jsonObjectUser.optString("first_login"));
                    util.setEmployeePreference(context,"warehouse",jsonObjectUser.optString("warehouse").trim());

                    // This storage choice compares the role exactly, while the navigation checks
                    // below ignore case, so "customer" stores employee fields yet is routed as a
                    // customer.
                    if (jsonObjectUser.optString("role").trim().equals("Customer"))
                    {
                        util.setCustomerPreference(context,"customer_code",jsonObjectUser.optString("customer_code").trim());
                        util.setCustomerPreference(context,"customer_name",jsonObjectUser.optString("customer_name").trim());
                        util.setCustomerPreference(context,"mobile_number",jsonObjectUser.optString("mobile_number").trim());
                        util.setCustomerPreference(context,"alternate_mobile_number",jsonObjectUser.optString("alternate_mobile_number").trim());
                        util.setCustomerPreference(context,"PAN_no",jsonObjectUser.optString("PAN_no").trim());
                        util.setCustomerPreference(context,"email_id",jsonObjectUser.optString("email_id").trim());
                        util.setCustomerPreference(context,"aadhar_no",jsonObjectUser.optString("aadhar_no").trim());
                        // Both parts are trimmed and joined with one space, so address1 "A" and
                        // empty address2 store "A " with a trailing space.
                        util.setCustomerPreference(context,"address",jsonObjectUser.optString("address1").trim() + " " + jsonObjectUser.optString("address2").trim());
                        util.setCustomerPreference(context,"city",jsonObjectUser.optString("city").trim());
                        util.setCustomerPreference(context,"pincode",jsonObjectUser.optString("pincode").trim());
                        util.setCustomerPreference(context,"order_placed",jsonObject.optString("order_placed").trim());
                        util.setCustomerPreference(context,"proforma_agreed",jsonObject.optString("proforma_agreed").trim());
                        util.setCustomerPreference(context,"proforma_on_hold",jsonObject.optString("proforma_on_hold").trim());
                        util.setCustomerPreference(context,"order_invoiced",jsonObject.optString("order_invoiced").trim());
                    }
                    else{
                        util.setEmployeePreference(context,"company",jsonObjectUser.optString("company").trim());
                        util.setEmployeePreference(context,"employee_code",jsonObjectUser.optString("employee_code").trim());
                        util.setEmployeePreference(context,"employee_name",jsonObjectUser.optString("employee_name").trim());
                        util.setEmployeePreference(context,"TID_number",jsonObjectUser.optString("TID_number").trim());
                        util.setEmployeePreference(context,"MID_number",jsonObjectUser.optString("MID_number").trim());
                        util.setEmployeePreference(context,"type",jsonObjectUser.optString("type").trim());
                        util.setEmployeePreference(context,"email_id",jsonObjectUser.optString("email_id").trim());
                        util.setEmployeePreference(context,"mobile_number",jsonObjectUser.optString("mobile_number").trim());
                        util.setEmployeePreference(context,"reporting_to",jsonObjectUser.optString("reporting_to").trim());
                        util.setEmployeePreference(context,"reporting_to_email",jsonObjectUser.optString("reporting_to_email").trim());
                        util.setEmployeePreference(context,"designation",jsonObjectUser.optString("designation").trim());
                        util.setEmployeePreference(context,"department",jsonObjectUser.optString("department").trim());
                        util.setEmployeePreference(context,"today_revenue",jsonObject.optString("today_total").trim());
                        util.setEmployeePreference(context,"monthly_revenue",jsonObject.optString("month_total").trim());
                    }

                    // Checks run in order and the first match wins: Employee, Distribution, any
                    // non-blank TID, Customer, then everything else to the dashboard.
                    if (jsonObjectUser.optString("role").trim().equalsIgnoreCase("Employee"))
                    {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                    else if (jsonObjectUser.optString("role").trim().equalsIgnoreCase("Distribution"))
                    {
                        Intent intent = new Intent(getActivity(), CustomerDashBoardActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                    else if (!jsonObjectUser.optString("TID_number").trim().equals(""))
                    {
                        //Start login service only if a TID is present
                        Intent loginSrvcIntent = new Intent(getActivity(), LoginService.class);
                        // The TID is trimmed for the check above but passed to the service as
                        // received.
                        loginSrvcIntent.putExtra("TID",jsonObjectUser.optString("TID_number"));
                        // The login service is started only on this TID branch, before the
                        // Bluetooth screen opens.
                        getActivity().startService(loginSrvcIntent);
                        Intent intent = new Intent(getActivity(), BluetoothPairedDevicesActivity.class);
                        // Passes "LoginUsernameFragment" as the origin even though this is the
                        // MPIN screen; the Bluetooth screen reads this value.
                        intent.putExtra("from", "LoginUsernameFragment");
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                    else if (jsonObjectUser.optString("role").trim().equalsIgnoreCase("Customer"))
                    {
                        // Defaults to "0", so a customer with no stored acknowledgement is sent to
                        // the acknowledgement screen first.
                        String agreed = util.getAcknowledge(context, "Agreed", "0");
                        // Only the exact value "1" counts as agreed; any other stored value
                        // reopens the acknowledgement screen.
                        if (agreed.equals("1"))
                        {
                            Intent intent = new Intent(getActivity(), CustomerDashBoardActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        }
                        else{
                            Intent intent = new Intent(getActivity(), AcknowledgementActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        }
                    }
                    else{
                        Intent intent = new Intent(getContext(), DashBoardActivity.class);
                        startActivity(intent);
                        // Every route finishes the host activity after starting the next one, so
                        // back does not return to this login screen.
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                    Log.e("token2222", "token2222" + jsonObjectUser.optString("role").trim());

                    // The role, token and employee id are also written through Util's shared-prefs
                    // helpers, separately from the employee preferences stored above.
                    Util.setSharedPrefs(context,"custrole",jsonObjectUser.optString("role").trim());
                    Util.setSharedPrefs(context,"Tokens",jsonObject.optString("token").trim());
                    Util.setSharedPrefs(context,"employee_id",jsonObjectUser.optString("employee_id").trim());
                    // Both values are read back only to be logged.
                    String result = Util.getSharedPrefs(context,"Tokens","");
                    String role = Util.getSharedPrefs(context,"custrole","");
                    Log.e("rolerole", "resultresult" + role + "rolerole");
                    Log.e("Url service handler", "token stored: " + (result != null && !result.isEmpty()));

                    // FCM Register service
                    Intent regfcmintent = new Intent(context, RegisterFcmService.class);
                    // Both services start on every successful login, whatever the role, after
                    // navigation has already been triggered.
                    context.startService(regfcmintent);

                    // Location tracking Service
                    Intent locationService = new Intent(context, LocationTrackService.class);
                    context.startService(locationService);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a lost connection shows a message; a restored connection is ignored.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected)
        {
            // Guarded because the callback can arrive while the fragment has no usable activity
            // for the snackbar.
            try {
                Util.showSnack(getActivity(),"Please connect to internet");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the receiver's static check for the current state rather than tracking callbacks
     * itself.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }
}
