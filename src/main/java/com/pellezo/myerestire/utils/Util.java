/*
 * Holds app-wide constants and the helpers screens share: preference file names and keys, SOAP
 * method and action names, category labels, and static or instance methods for snackbars, the OTP
 * bottom sheet, preference reads and writes, the location-settings prompt, logout, reverse
 * geocoding, number formatting and id generation. State between calls lives in SharedPreferences
 * files rather than in fields. EMPLOYEE_PREFERENCE is written by the employee setters, cleared by
 * logout and receives the id from generateTrackId, while CUSTOMER_PREFERENCE supplies the latitude
 * and longitude that getTrackLocation turns into a street line. Six accessors are instance
 * methods, so callers need a Util object for them, while the rest are static.
 */
package com.pellezo.myerestire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.fragments.SubmitOtpBottomSheetDialogFragment;
import com.pellezo.myerestire.services.LocationTrackService;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Util {

    /**
     * Tag for the logs written by displayLocationSettingsRequest's callback.
     */
    private static String TAG = "Util Class";

    /**
     * Ends with a slash, so a path segment can be appended directly.
     */
    public static final String DOMAIN = "https://service-one.example/api/";

    /**
     * These two names differ only by a trailing 's' and name separate files. The employee
     * accessors, logout and generateTrackId use the first, while setSharedPrefs and getSharedPrefs
     * use the second, so a value written through one is not seen through the other.
     */
    public static final String EMPLOYEE_PREFERENCE = "loginPreference";
    public static final String EMPLOYEE_PREFERENCEs = "loginPreferences";

    public static final String REQUEST_URL = "requestUrl";
    public static final String REQUEST_TOKEN = "requestToken";
    public static final String REQUEST_STRING = "requestString";
    public static final String RESPONSE_STRING = "responseString";
    public static final String RESPONSE_CODE = "responseCode";

    public static final String employee_id = "employee_id";
    public static final String mobileno = "mobilenos";
    public static final String role = "custrole";

    /**
     * Preference file names. CUSTOMER_PREFERENCE is also read directly by getTrackLocation for the
     * "latitude" and "longitude" keys.
     */
    public static final String CUSTOMER_PREFERENCE = "customerPreference";
    public static final String SO_CUSTOMER_PREFERENCE = "soCustomerPreference";
    public static final String Amount_payment = "paymentamount";
    public static final String ACKNOWLEDGEMENT_PREFERENCE = "acknowledgementPreference";
    public static final String FEEDBACK_RATE_PREFERENCE = "feedbackRate";
    public static final String FCM_PREFERENCE = "FCMTokenStorage";


    public static final String Pretoken = "Tokens";

    public static final String METHOD_NAME_MID = "search";
    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Method names that pair with the SOAP_ACTION constants below. Some of these share one value,
     * so those pairs name the same remote operation.
     */
    public static final String METHOD_NAME_SESSION_KEY = "getSessionKey";
    public static final String METHOD_NAME_INVOICE_DETAILS = "GetUserDetails";
    public static final String METHOD_NAME_INVOICE_DETAILS_ASL = "GetMYERSInvoiceDetails";
    public static final String METHOD_NAME_CUSTOMER_DETAILS = "GetMYERSCustomerDetails";
    public static final String METHOD_NAME_CUSTOMER_DETAILS_ASL = "GetMYERSCustomerDetails";
    public static final String METHOD_NAME_CUSTOMER_CREDIT_DETAILS = "GetCustomerCreditDetails";
    public static final String METHOD_NAME_CUSTOMER_INVOICE_DETAILS = "GetCustomerInvoiceDetails";
    public static final String METHOD_NAME_CUSTOMER_RECEIPT_DETAILS = "GetCustomerReceiptDetails";
    public static final String METHOD_NAME_DUES_DETAILS = "GetDistributionDuesDetails";
    public static final String METHOD_NAME_DUES_DETAILS_ASL = "GetMYERSInvoiceDetails";
    public static final String METHOD_NAME_STOCK_DETAILS_LIVE = "GetLiveStockDetails";
    public static final String METHOD_NAME_STOCK_DETAILS_OFFLINE = "GetStockDetailsOffline";
    public static final String METHOD_NAME_CUSTOMER_DETAILS_OFFLINE = "GetCustomerDetailsOffline";
    public static final String METHOD_NAME_LIVE_CUSTOMER_DETAILS  = "GetLiveCustomerDetails";

    /**
     * Each action string is NAMESPACE followed by the matching METHOD_NAME value, so renaming a
     * method means changing both constants.
     */
    public static final String SOAP_ACTION_MID = "http://tempuri.org/search";
    public static final String SOAP_ACTION_SESSION_KEY = "http://tempuri.org/getSessionKey";
    public static final String SOAP_ACTION_INVOICE_DETAILS = "http://tempuri.org/GetUserDetails";
    public static final String SOAP_ACTION_INVOICE_DETAILS_ASL = "http://tempuri.org/GetMYERSInvoiceDetails";
    public static final String SOAP_ACTION_CUSTOMER_DETAILS = "http://tempuri.org/GetMYERSCustomerDetails";
    public static final String SOAP_ACTION_CUSTOMER_DETAILS_ASL = "http://tempuri.org/GetMYERSCustomerDetails";
    public static final String SOAP_ACTION_CUSTOMER_CREDIT_DETAILS = "http://tempuri.org/GetCustomerCreditDetails";
    public static final String SOAP_ACTION_CUSTOMER_INVOICE_DETAILS = "http://tempuri.org/GetCustomerInvoiceDetails";
    public static final String SOAP_ACTION_CUSTOMER_RECEIPT_DETAILS = "http://tempuri.org/GetCustomerReceiptDetails";
    public static final String SOAP_ACTION_DUES_DETAILS = "http://tempuri.org/GetDistributionDuesDetails";
    public static final String SOAP_ACTION_DUES_DETAILS_ASL = "http://tempuri.org/GetMYERSInvoiceDetails";
    public static final String SOAP_ACTION_STOCK_DETAILS_LIVE = "http://tempuri.org/GetLiveStockDetails";
    public static final String SOAP_ACTION_STOCK_DETAILS_OFFLINE = "http://tempuri.org/GetStockDetailsOffline";
    public static final String SOAP_ACTION_CUSTOMER_DETAILS_OFFLINE = "http://tempuri.org/GetCustomerDetailsOffline";
    public static final String SOAP_ACTION_LIVE_CUSTOMER_DETAILS = "http://tempuri.org/GetLiveCustomerDetails";

    public static final String ORDER_DATE = "orderdate";

    public static final String URL_ONGO = "https://203.0.113.10:7600/ISO8583Service.asmx";

    public static final String URL_TVS = "https://service-two.example/mts/service.asmx";

    public static final String PROPELLER_SHAFT = "Propeller Shaft";
    public static final String CABLES = "Cables";
    public static final String GEAR_BOX = "Gear Box";
    public static final String REAR_AXLE = "Rear Axle";
    public static final String STEERING = "Steering";
    public static final String BREAK_SYSTEM = "Brake System";
    public static final String COOLING_SYSTEM = "Cooling System";
    public static final String SUSPENSION_SYSTEM = "Suspension System";
    public static final String FRAME_ASSEMBES = "Frame Assembles";
    public static final String ENGINE = "Engine";
    public static final String FRONT_AXLE = "Front Axle";
    public static final String EE = "E & E";
    public static final String CLUTCH = "Clutch";
    public static final String OTHERS = "Others";
    public static final String FASTENERS = "Fasteners";
    public static final String BEARINGS = "Bearings";
    public static final String FULLY_BUILT_PARTS = "Fully Built Parts";
    public static final String BODY_CHESSIS_PARTS = "Body & Chassis Parts";
    public static final String LUBRICATION = "Lubrication";
    public static final String CHILD_PARTS = "Child Parts";
    public static final String FILL_ALL_FIELDS = "Please fill in all the fields";
    public static final String NETWORK_TOAST = "Please connect to internet";

    public static final String TOOLS = "Tools";
    public static final String CONSUMABLES = "Consumables";
    public static final String FILTERS = "Filters/Air In-Take";

    public static final String TYREPATCHES = "TYRE PATCHES";
    public static final String WHEELWEIGHTS = "WHEEL WEIGHTS";
    public static final String VALVES = "VALVES";
    public static final String TYRESEALANT = "TYRE SEALANT";
    public static final String REPAIRKIT = "REPAIR KIT";
    public static final String STRINGSMONOFILS = "STRINGS & MONOFILS";
    public static final String TUBEPATCHES = "TUBE PATCHES";
    public static final String REPAIRCEMENT = "REPAIR CEMENT";
    public static final String MUSHROOMPATCHES = "MUSHROOM PATCHES";
    public static final String KWIKKLEAN = "KWIK KLEAN";
    public static final String REPAIRGUMS = "REPAIR GUMS";
    public static final String RUBBER = "Rubber";
    public static final String ALL = "All";

    public static final String HANDTOOLS = "HAND TOOLS";

    public static final String CYCLESHEET = "CYCLE SHEET";
    public static final String PWPP = "PWPP";
    public static final String MYERS = "MYERS";

    /**
     * Hands the mobile number, code, address, origin and context to the fragment through
     * bottomSheetInstance before showing it, so the sheet is configured before it is displayed.
     * The class's simple name is the tag, so the FragmentManager can find the sheet by that tag.
     */
    public static void showBottomSheet(SubmitOtpBottomSheetDialogFragment mBottomSheetDialogFragment, FragmentManager manager, String mMobile,
                                       String mSeCode, String mUrl, String mFrom, Context mContext) {
        mBottomSheetDialogFragment.bottomSheetInstance(mBottomSheetDialogFragment, mMobile, mSeCode, mUrl, mFrom, mContext);
        mBottomSheetDialogFragment.show(manager, SubmitOtpBottomSheetDialogFragment.class.getSimpleName());
    }

    /**
     * Anchors the snackbar to the android.R.id.content root, so it works from any activity without
     * a specific layout view.
     */
    public static void showSnack(Activity mActivity, String message) {
        Snackbar snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // Reaches the snackbar's text view through the design library's snackbar_text id to
        // recolour it. The font asset is loaded on every call, and createFromAsset throws if
        // fonts/Akrobat-Regular.otf is missing from assets.
        TextView mTV = view.findViewById(R.id.snackbar_text);
        mTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorYellow));
        mTV.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/Akrobat-Regular.otf"));
        view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Instance method, so a Util object is needed. apply() updates the in-memory values at once
     * and writes to disk in the background. A null context drops the value silently.
     */
    public void setEmployeePreference(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(EMPLOYEE_PREFERENCE, Context.MODE_PRIVATE).edit();
            sharedPreferences.putString(key, value);
            sharedPreferences.apply();
        }
    }

    /**
     * Returns defaultValue both when the context is null and when the key was never stored.
     */
    public String getEmployeePreference(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;
        return context.getSharedPreferences(EMPLOYEE_PREFERENCE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void setCustomerPreference(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(CUSTOMER_PREFERENCE, Context.MODE_PRIVATE).edit();
            sharedPreferences.putString(key, value);
            sharedPreferences.apply();
        }
    }

    /**
     * Same null handling as getEmployeePreference, against the customer file.
     */
    public String getCustomerPreference(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;

        return context.getSharedPreferences(CUSTOMER_PREFERENCE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * An instance method, while its setter setAcknowledge is static, so the two are called in
     * different ways.
     */
    public String getAcknowledge(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;

        return context.getSharedPreferences(ACKNOWLEDGEMENT_PREFERENCE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setAcknowledge(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(ACKNOWLEDGEMENT_PREFERENCE, Context.MODE_PRIVATE).edit();
            sharedPreferences.putString(key, value);
            sharedPreferences.apply();
        }
    }

    /**
     * An instance getter paired with the static setFeedbackRate below. It returns defaultValue
     * when the context is null.
     */
    public String getFeedbackRate(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;

        return context.getSharedPreferences(FEEDBACK_RATE_PREFERENCE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setFeedbackRate(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(FEEDBACK_RATE_PREFERENCE, Context.MODE_PRIVATE).edit();
            sharedPreferences.putString(key, value);
            sharedPreferences.apply();
        }
    }

    /**
     * A null context makes this a no-op.
     */
    public static void setSharedPrefs(Context context, String key, String value) {
        // Writes to EMPLOYEE_PREFERENCEs, the plural file, not the one used by
        // setEmployeePreference or cleared by logout.
        SharedPreferences.Editor sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences(EMPLOYEE_PREFERENCEs, Context.MODE_PRIVATE).edit();
            sharedPreferences.putString(key, value);
            sharedPreferences.apply();
        }
    }

    public static String getSharedPrefs(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;

        return context.getSharedPreferences(EMPLOYEE_PREFERENCEs, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Asks for high-accuracy location and, when the device settings fall short, shows the system
     * dialog to change them. connect() runs asynchronously, and the settings check is issued right
     * after it returns.
     */
    public static void displayLocationSettingsRequest(final Activity action) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(action)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        // Ten-second interval, with a fastest interval of 10000 / 2 = 5000 ms.
        locationRequest.setFastestInterval(10000 / 2);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks the system dialog to appear without a "never" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result1) {

                final Status status = result1.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.e(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Starts the system resolution dialog. Its outcome reaches the
                            // activity's onActivityResult with request code 0, so a caller that
                            // wants the answer must handle that code.
                            status.startResolutionForResult(action, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // SUCCESS and this case only log. Any other status code matches no case and
                    // does nothing.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Ends the session. The listed keys are overwritten with "" rather than removed, so after
     * logout getEmployeePreference returns "" for them, not the caller's default. Keys not in the
     * list, such as transaction_track_id, and every other preference file keep their values. Then
     * the tracking service stops, the task's activities close and LoginActivity starts.
     */
    public static void logout(Activity mActivity) {
        SharedPreferences pref = mActivity.getSharedPreferences(EMPLOYEE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Clear the User session data
        editor.putString("token", "");
        editor.putString("company", "");
        editor.putString("schedule_time", "");
        editor.putString("first_login", "");
        editor.putString("employee_id", "");
        editor.putString("employee_code", "");
        editor.putString("employee_name", "");
        editor.putString("TID_number", "");
        editor.putString("MID_number", "");
        editor.putString("designation", "");
        editor.putString("department", "");
        editor.putString("type", "");
        editor.putString("email_id", "");
        editor.putString("mobile_number", "");
        editor.putString("reporting_to", "");
        editor.putString("reporting_to_email", "");
        editor.putString("photo", "");
        editor.putString("employee_otp", "");
        editor.putString("otp", "");
        editor.putString("today_revenue", "");
        editor.putString("monthly_revenue", "");
        editor.putString("bt_address", "");
        editor.putString("bt_name", "");
        editor.putString("masked_pan", "");
        editor.putString("card_holder_name", "");
        editor.putString("card_type", "");
        editor.putString("auth_code", "");
        editor.putString("RRN", "");
        editor.putString("stan", "");
        editor.putString("batch_number", "");
        editor.putString("result", "");
        editor.putString("is_success", "");
        editor.putString("is_pin_entered", "");
        // apply() makes the cleared values visible in memory at once, before the activities below
        // are finished.
        editor.apply();

        mActivity.stopService(new Intent(mActivity, LocationTrackService.class));
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. The launch of LoginActivity that follows starts the new screen.
        ActivityCompat.finishAffinity(mActivity);

        final Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    /**
     * Turns the customer position stored as text in CUSTOMER_PREFERENCE into the first address
     * line of the first Geocoder match, asking for at most 10 results. Missing keys default to
     * "0.0", so the lookup uses 0,0. A stored value that is not a number throws
     * NumberFormatException, which the IOException handler does not catch. The method returns ""
     * when no address comes back or the geocoder throws IOException.
     */
    public static String getTrackLocation(Activity mActivity) {
        String street = "";
        SharedPreferences customerLocationPreference = mActivity.getSharedPreferences(Util.CUSTOMER_PREFERENCE, Context.MODE_PRIVATE);
        try {
            Geocoder mGeocoder = new Geocoder(mActivity);
            List<Address> addresses = mGeocoder.getFromLocation(Double.parseDouble(customerLocationPreference.getString("latitude", "0.0")), Double.parseDouble(customerLocationPreference.getString("longitude", "0.0")), 10);

            // When the first lookup returns nothing, the same lookup is made once more with the
            // same coordinates.
            if (addresses == null || addresses.isEmpty())
                addresses = mGeocoder.getFromLocation(Double.parseDouble(customerLocationPreference.getString("latitude", "0.0")), Double.parseDouble(customerLocationPreference.getString("longitude", "0.0")), 10);

            Log.d("Addresses", "Start to print the ArrayList");

            // No address found for the stored position
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                for (int s = 0; s <= address.getMaxAddressLineIndex(); s++) {
                    street = address.getAddressLine(0);
                }
            }
            Log.d("Addresses: ", street);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return street;
    }

    /**
     * setMaximumFractionDigits(10) overrides the two places that "#.##" allows, so up to ten
     * decimals survive. For example, 3.14159 comes back as 3.14159. The text always uses '.' as
     * the decimal separator, which Double.valueOf needs, whatever the default locale.
     */
    public static double roundTwoDecimals(double d) {
        Log.e("double 1", d + "");
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        twoDForm.setMaximumFractionDigits(10);
        Log.e("double 2", twoDForm.format(d) + "");
        Log.e("double 3", Double.valueOf(twoDForm.format(d)) + "");
        // The value goes through text and back. '#' allows zero integer digits, so 0.456 formats
        // as ".456", which Double.valueOf still reads as 0.456.
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Keeps at most two decimals, using DecimalFormat's default half-even rounding, and drops
     * trailing zeros. For example, 3.14159 becomes "3.14", 1.125 becomes "1.12", 2.50 becomes
     * "2.5" and 7.0 becomes "7". A value below 1 has no leading zero, so 0.456 becomes ".46".
     */
    public static String roundTwoDecimalss(double d) {
        Log.e("double 1", d + "");
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        Log.e("double 2", twoDForm.format(d) + "");
        Log.e("double 3", Double.valueOf(twoDForm.format(d)) + "");
        return twoDForm.format(d);
    }

    /**
     * Gives the same text that roundTwoDecimals parses, returned without parsing it. Up to ten
     * decimals are kept, so 1.23456 stays "1.23456" and 2.0 becomes "2".
     */
    public static String roundDecimalsToString(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        twoDForm.setMaximumFractionDigits(10);
        Log.e("double 2", twoDForm.format(d) + "");
        Log.e("double 3", Double.valueOf(twoDForm.format(d)) + "");
        return twoDForm.format(d);
    }

    /**
     * Builds an id from the current local time as 14 digits (yyyyMMddHHmmss) followed by a
     * six-digit random number, 20 characters in all. Two ids made in the same second differ only
     * through the random part. The result is "" if anything throws.
     */
    public static String generateTrackIds(Context context) {
        String strTransaction = "";
        try {
            long utcTime = System.currentTimeMillis();
            Date date = new Date(utcTime);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            // (999999 - 100000) + 1 = 900000, so nextInt gives 0 to 899999, and adding 100000 maps
            // that to 100000 to 999999, which always has six digits.
            strTransaction = dateFormat.format(date) + (new Random().nextInt((999999 - 100000) + 1) + 100000);
            Log.e("transactionTrackId", strTransaction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTransaction;
    }

    /**
     * Builds the same 20-character id as generateTrackIds but returns nothing. It stores the id
     * under "transaction_track_id" in EMPLOYEE_PREFERENCE, a key that logout does not clear. With
     * a null context the id is logged first, and the NullPointerException that follows is
     * swallowed by the catch.
     */
    public static void generateTrackId(Context context) {
        try {
            long utcTime = System.currentTimeMillis();
            Date date = new Date(utcTime);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            String str = dateFormat.format(date) + (new Random().nextInt((999999 - 100000) + 1) + 100000);
            Log.e("transactionTrackId", str);
            SharedPreferences preferences = context.getSharedPreferences(Util.EMPLOYEE_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("transaction_track_id", str);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its own "ReqResPreference" file. Unlike the other setters, it has no null check, so the
     * context must not be null.
     */
    public static void setReqResPreference(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences("ReqResPreference", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString(key, value);
        sharedPreferences.apply();
    }

    /**
     * Returns defaultValue only for a missing key. A null context throws here.
     */
    public static String getReqResPreference(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("ReqResPreference", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
