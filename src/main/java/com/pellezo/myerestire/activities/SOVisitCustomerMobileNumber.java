/*
 * Activity where a user finds a customer for a visit by typing either a mobile number or an entry
 * of the form "name - mobile - code", with autocomplete from contacts in the local DBHelper
 * database and up to three shortcut buttons for recently used numbers. The Submit button and any
 * keyboard editor action copy the trimmed text into mCustomerMobileNum and start
 * GetCustomerDetails, whose onPostExecute validates the text, queries DBHelper and acts on the
 * number of matching rows. One match stores the customer in the "customerPreference"
 * SharedPreferences and opens SOCustomerViewActivity. Several matches open SOCustomerCodeActivity
 * so the user can choose a code. No match, or an exception, sets the role in "loginPreference" and
 * shows the MobileNumberNotRegFragment bottom sheet. onCreate blanks the customer preferences, and
 * onResume reloads the recent numbers every time the screen returns.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.MobileNumberNotRegFragment;
import com.pellezo.myerestire.fragments.NewReceiptFragment;
import com.pellezo.myerestire.model.CustomerInfoModel;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.CustomAutoCompleteAdapter;
import com.pellezo.myerestire.utils.CustomListAdapter;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Handles its own clicks through onClick and is told of connectivity changes through
 * onNetworkConnectionChanged.
 */
public class SOVisitCustomerMobileNumber extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    Button bt_cancel;

    Button bt_submit;
    Button btn_cart_count;
    RelativeLayout act_so_home_toolbar_back;
    CustomAutoCompleteAdapter adapter;
    Button act_customer_no_btn_no_1, act_customer_no_btn_no_2, act_customer_no_btn_no_3;
    CustomListAdapter customListAdapter;
    /**
     * mCustomerMobileNum, declared below, is the state shared between the input handlers and
     * GetCustomerDetails: a handler sets it just before execute(), and onPostExecute reads it and
     * strips its newlines.
     */
    String customer_code, mMobile, mValidationResult;
    int mResponseCode;
    Typeface font_Regular, font_Bold, font_SemiBold;
    ImageView iv_right, iv_back, toolbar_logo;
    TextView tvToolbar;
    DBHelper dbHelper;
    Intent intent;
    ProgressDialog progressDialog;
    /**
     * Static, so the callback set through onBindListener belongs to the class rather than to one
     * instance, and a later call replaces the earlier one.
     */
    public static NewReceiptFragment.MobileNumberInterface listener;
    /**
     * Rebuilt as a new list on every lookup that finds rows, with one CustomerInfoModel per row;
     * being public static, it stays reachable after this activity is gone.
     */
    public static ArrayList<CustomerInfoModel> arrayListCustomerInfoModels;
    String mCustomerMobileNum = "",mCustomerName = "", mCustomerAddress = "", mCustomerPin = "", mCustomerMailId = "",
            mCustomerPanNo = "", mCustomerAadhaarNo = "", mPaymentFor = "", mOtfNum = "", mRemark = "", mJobCardNo = "",
            mAmount = "", mOptionalMobileNo = "", mPaymentMode = "";
    /**
     * Accepts an optional leading minus and digits, with an optional fractional tail: "9876543210"
     * and "-5" match, while "" (no digit) and "ABC - 98 - C1" (letters and spaces) do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");
    }
    /**
     * Stores the given callback in the static listener field and replaces any callback stored
     * earlier.
     */
    public static void onBindListener(NewReceiptFragment.MobileNumberInterface _listener) {
        listener = _listener;
    }

    public AutoCompleteTextView order_et_number;

    /**
     * Contact strings that feed the autocomplete dropdown; onCreate replaces this empty list with
     * the database contents before either adapter is built.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_visit_customer_mobile_number);
        dbHelper = new DBHelper(SOVisitCustomerMobileNumber.this);
        // The contacts are read only once, when the activity is created, so contacts added while
        // this screen stays open do not appear in the suggestions.
        list = dbHelper.getAllContacts();

        bt_cancel = findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        act_customer_no_btn_no_1 = findViewById(R.id.act_customer_no_btn_no_1);
        act_customer_no_btn_no_2 = findViewById(R.id.act_customer_no_btn_no_2);
        act_customer_no_btn_no_3 = findViewById(R.id.act_customer_no_btn_no_3);

        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");

        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        act_customer_no_btn_no_1.setOnClickListener(this);
        act_customer_no_btn_no_2.setOnClickListener(this);
        act_customer_no_btn_no_3.setOnClickListener(this);

        tvToolbar = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back_arrow);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        // The toolbar's right icon and cart counter are hidden, because this screen has no use for
        // them.
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo = findViewById(R.id.iv_logo);

        order_et_number = findViewById(R.id.order_et_number);

        iv_back.setImageResource(R.drawable.back_copy);
        iv_back.setOnClickListener(this);
        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);
        bt_cancel.setOnClickListener(this);
        act_so_home_toolbar_back.setOnClickListener(this);

        // The cast requires each shortcut button's background to be a GradientDrawable such as a
        // shape drawable; any other background throws ClassCastException here.
        GradientDrawable mask =
                (GradientDrawable) act_customer_no_btn_no_1.getBackground();
        GradientDrawable mask2 =
                (GradientDrawable) act_customer_no_btn_no_2.getBackground();
        GradientDrawable mask3 =
                (GradientDrawable) act_customer_no_btn_no_3.getBackground();
        // Each recent-number button is filled with white.
        mask.setColor(ContextCompat.getColor(SOVisitCustomerMobileNumber.this,  R.color.colorWhite));
        mask2.setColor(ContextCompat.getColor(SOVisitCustomerMobileNumber.this,  R.color.colorWhite));
        mask3.setColor(ContextCompat.getColor(SOVisitCustomerMobileNumber.this,  R.color.colorWhite));

        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        tvToolbar.setText("CUSTOMER VISIT");

        // The stored customer is blanked every time the activity is created, so values from an
        // earlier lookup do not carry over. These keys match the ones that the single-match branch
        // of onPostExecute writes.
        SharedPreferences mPreferences = getApplicationContext().getSharedPreferences("customerPreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("mobile_number", "");
        editor.putString("customer_code", "");
        editor.putString("customer_name", "");
        editor.putString("address1", "");
        editor.putString("city", "");
        editor.putString("pincode", "");
        editor.putString("email_id", "");
        editor.apply();

        customListAdapter = new CustomListAdapter(SOVisitCustomerMobileNumber.this, R.layout.layout_textview_custom, list);
        // The autocomplete adapter wraps the same list that was loaded from
        // dbHelper.getAllContacts().
        adapter = new CustomAutoCompleteAdapter(SOVisitCustomerMobileNumber.this, list);
        order_et_number.setAdapter(adapter);

        order_et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Once the text is longer than one character, the dropdown threshold is set to 3,
                // so suggestions appear only from the third typed character on, whether or not the
                // text is numeric.
                if (charSequence.length() > 1 ) {
                    if (SOVisitCustomerMobileNumber.this.isNumeric(charSequence.toString())) {
                        Log.e("isNumeric","isNumeric");
                        order_et_number.setThreshold(3);
                    } else {
                        Log.e("isNumeric","isNumericno");
                        order_et_number.setThreshold(3);
                    }

                    Log.e("ddd","d");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returning false lets the touch continue to the view's normal handling, so the cursor is
        // still placed and the keyboard still opens after focusability is turned back on.
        order_et_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                order_et_number.setFocusableInTouchMode(true);
                order_et_number.setFocusable(true);
                return false;
            }
        });

        // Reacts to any editor action, not only Done, with the same lookup as the Submit button.
        // Returning true consumes the action.
        order_et_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // The soft keyboard is hidden before the lookup starts, so it does not cover the
                // bottom sheet or the next screen.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The emptiness check uses the untrimmed text. Input made only of spaces therefore
                // passes here, becomes "" after trim(), and is rejected in onPostExecute by the
                // equals("") test.
                if (!order_et_number.getText().toString().equals("") ) {
                    mCustomerMobileNum = order_et_number.getText().toString().trim();
                    new GetCustomerDetails().execute();
                }
                else {
                    Util.showSnack(SOVisitCustomerMobileNumber.this, "Not a valid Mobile number");
                }
                return true;
            }
        });

    }

    /**
     * The three shortcut buttons copy their number into the input and put the cursor after the
     * last digit, and the lookup still needs Submit or an editor action. Cancel returns to the
     * dashboard, and both back views act like the system Back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_customer_no_btn_no_1:
                order_et_number.setText(act_customer_no_btn_no_1.getText().toString());
                order_et_number.setSelection(act_customer_no_btn_no_1.getText().length());
                break;
            case R.id.act_customer_no_btn_no_2:
                order_et_number.setText(act_customer_no_btn_no_2.getText().toString());
                order_et_number.setSelection(act_customer_no_btn_no_2.getText().length());
                break;
            case R.id.act_customer_no_btn_no_3:
                order_et_number.setText(act_customer_no_btn_no_3.getText().toString());
                order_et_number.setSelection(act_customer_no_btn_no_3.getText().length());
                break;

            case R.id.bt_cancel:
                // finishAffinity closes this activity and every activity below it in the same
                // task, so the dashboard started next becomes the only screen and Back from there
                // does not return here.
                ActivityCompat.finishAffinity(this);
                Intent intent = new Intent(SOVisitCustomerMobileNumber.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
                break;
            case R.id.bt_submit:
                // Same rule as the editor action: blank raw text shows a snackbar, and any other
                // text is trimmed into mCustomerMobileNum before the task starts.
                if (!order_et_number.getText().toString().equals("") ) {
                    mCustomerMobileNum = order_et_number.getText().toString().trim();
                    new GetCustomerDetails().execute();
                } else {
                    Util.showSnack(SOVisitCustomerMobileNumber.this, "Not a valid Mobile number");
                }
                break;
            // The back-arrow container and the arrow image share one case, so a tap on either
            // closes the screen.
            case R.id.rl_back_arrow:
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * super.onBackPressed() is not called: the activity closes itself with finish() and then sets
     * the right-slide transition, which overridePendingTransition needs to follow finish().
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining the connection shows nothing.
        if (!isConnected) {
            Util.showSnack(SOVisitCustomerMobileNumber.this, "Please connect to internet");
        }
    }

    /**
     * A case-insensitive substring test in which null counts as "": contains("ABC-D", "-") is
     * true, and contains(x, null) is true for any x because every string contains "".
     */
    public boolean contains(String full, String part) {
        if (part == null) {
            part = "";
        }
        if (full == null) {
            full = "";
        }
        return full.toLowerCase().contains(
                part.toLowerCase());
    }


    /**
     * The recent-number buttons are reloaded on every resume, so a number saved by
     * insertMobileNumber during a lookup shows up when the user comes back to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCustomerLastSearch();
    }

    /**
     * Fills the shortcut buttons from dbHelper.getMobileNumber() in cursor order. Only row counts
     * of 1, 2 and 3 are handled, and the visible buttons are the first count of them. With 0 rows
     * or more than 3, no branch runs, so the buttons keep their visibility and text from the
     * layout or from the previous call.
     */
    private void getCustomerLastSearch() {

        Cursor cursor = dbHelper.getMobileNumber();
        int count = cursor.getCount();
        Log.e("Count",""+count);
        if (count == 1) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.INVISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                act_customer_no_btn_no_1.setText(mobile_number);
                cursor.moveToNext();
            }
            cursor.close();
        } else if (count == 2) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            cursor.moveToFirst();
            // index maps cursor rows to buttons: row 1 goes to button 1 and row 2 to button 2.
            int index = 1;
            while (!cursor.isAfterLast()) {
                String mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                if (index == 1) {
                    act_customer_no_btn_no_1.setText(mobile_number);
                } else {
                    act_customer_no_btn_no_2.setText(mobile_number);
                }
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        } else if (count == 3){
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.VISIBLE);
            cursor.moveToFirst();
            // With three rows, row 1 goes to button 1, row 2 to button 2, and every later row to
            // button 3.
            int index = 1;
            while (!cursor.isAfterLast()) {
                String mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                if (index == 1) {
                    act_customer_no_btn_no_1.setText(mobile_number);
                } else if (index == 2){
                    act_customer_no_btn_no_2.setText(mobile_number);
                } else {
                    act_customer_no_btn_no_3.setText(mobile_number);
                }
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    /**
     * The lookup runs in onPostExecute, on the UI thread, between showing and dismissing the
     * progress dialog. The SoapObject passed in is never read; all input comes from
     * mCustomerMobileNum and dbHelper.
     */
    private class GetCustomerDetails extends AsyncTask<Void, Void, SoapObject> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so that onPostExecute can dismiss it.
            // Because it is not cancelable, the user cannot start a second lookup while one is
            // running.
            progressDialog = new ProgressDialog(SOVisitCustomerMobileNumber.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Newlines are removed before validation, so an entry that contains a line break
                // is judged as a single line.
                mCustomerMobileNum = mCustomerMobileNum.replace("\n", "");
                // A limit of 3 gives at most three parts, and the last part keeps any further
                // hyphens: "ABC - 9876543210 - C-01" gives "ABC ", " 9876543210 " and " C-01".
                // Text with a single hyphen gives two parts and is later looked up as a mobile
                // number.
                String[] words = mCustomerMobileNum.split("-", 3);
                // Numeric text must be exactly 10 characters long: "12345" is rejected and
                // "9876543210" passes. Empty text is rejected here as well.
                if ((isNumeric(mCustomerMobileNum) && mCustomerMobileNum.length() != 10) || mCustomerMobileNum.equals("")) {
                    Util.showSnack(SOVisitCustomerMobileNumber.this, "Not a valid Mobile number");
                } else if (!isNumeric(mCustomerMobileNum) && !contains(mCustomerMobileNum, "-")) {
                    Util.showSnack(SOVisitCustomerMobileNumber.this, "Not a valid Customer Name/Code");
                } else {
                    // A non-numeric entry of three "-"-separated parts is looked up by name; anything else by mobile number
                    if (!isNumeric(mCustomerMobileNum) && contains(mCustomerMobileNum, "-") && words.length == 3) {

                        // The entry reads "name - mobile - code". All three parts are trimmed, so
                        // spaces around the hyphens do not matter.
                        String mobileNumber = words[1].trim();
                        String customerName = words[0].trim();
                        String customerCode = words[2].trim();
                        Log.e("words[1]", words[1]+" kkk "+words[0]);
                        // The rows must match all three trimmed parts: mobile number, name and
                        // code.
                        Cursor cursor = dbHelper.getCustomerDetailsName(mobileNumber, customerName, customerCode);
                        int count = cursor.getCount();
                        Log.e("Count",""+count);
                        // No matching row means the customer is not registered. The role
                        // "Distribution" is written to "loginPreference", and then the bottom
                        // sheet is shown under the tag "MobileNumberNotRegFragment".
                        if (count == 0) {
                            SharedPreferences preferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("role", "Distribution");
                            editor.apply();
                            MobileNumberNotRegFragment bottomSheetDialogFragment = new MobileNumberNotRegFragment();
                            bottomSheetDialogFragment.newInstance();
                            bottomSheetDialogFragment.bottomSheetInstance(bottomSheetDialogFragment);
                            bottomSheetDialogFragment.show(getSupportFragmentManager(),"MobileNumberNotRegFragment");

                        } else {
                            // The mobile part is saved as a recent number only when it is numeric,
                            // so a malformed middle part never reaches the shortcut buttons.
                            if (isNumeric(mobileNumber)) {
                                dbHelper.insertMobileNumber(mobileNumber);
                            }
                            // Each row becomes a CustomerInfoModel with code, name, address and
                            // pin code. Only the first row gets flag 1 and has its values saved in
                            // "customerPreference". When the loop ends, the local variables hold
                            // the values of the last row.
                            cursor.moveToFirst();
                            arrayListCustomerInfoModels = new ArrayList<>();
                            String customer_code = "";
                            String customer_name = "";
                            String address = "";
                            String pin_code = "";
                            String mail_id = "";
                            int index = 1;
                            while (!cursor.isAfterLast()) {
                                CustomerInfoModel model = new CustomerInfoModel();
                                customer_code = cursor.getString(cursor.getColumnIndex("customer_code"));
                                customer_name = cursor.getString(cursor.getColumnIndex("customer_name"));
                                cursor.getString(cursor.getColumnIndex("mobile_number"));
                                address = cursor.getString(cursor.getColumnIndex("address"));
                                pin_code = cursor.getString(cursor.getColumnIndex("pin_code"));
                                mail_id = cursor.getString(cursor.getColumnIndex("mail_id"));
                                model.setCode(customer_code);
                                model.setName(customer_name);
                                model.setAddress(address);
                                model.setZipcode(pin_code);
                                // The first-row values are saved under "address", while the
                                // single-match branch below saves the address under "address1".
                                SharedPreferences mPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                                if (index == 1) {
                                    model.setFlag(1);
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putString("customer_code", customer_code);
                                    editor.putString("customer_name", customer_name);
                                    editor.putString("address", address);
                                    editor.putString("pincode", pin_code);
                                    editor.putString("email_id", mail_id);
                                    editor.putString("mobile_number", mobileNumber);
                                    editor.apply();
                                } else {
                                    model.setFlag(0);
                                }
                                arrayListCustomerInfoModels.add(model);
                                index++;
                                cursor.moveToNext();
                            }
                            cursor.close();
                            // With exactly one row, the first row is also the last, so the loop
                            // variables hold that customer. They are saved again under the keys
                            // that onCreate blanks, with "city" set to "", and are also passed as
                            // extras to SOCustomerViewActivity.
                            if (arrayListCustomerInfoModels.size() == 1) {
                                SharedPreferences preferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                                Intent intent = new Intent(SOVisitCustomerMobileNumber.this, SOCustomerViewActivity.class);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("mobile_number", mobileNumber);
                                editor.putString("customer_code", customer_code);
                                editor.putString("customer_name", customer_name);
                                editor.putString("address1", address);
                                editor.putString("city", "");
                                editor.putString("pincode", pin_code);
                                editor.putString("email_id", mail_id);
                                editor.apply();
                                // "from" is set to "Visit", and the value goes to
                                // SOCustomerViewActivity along with the customer fields.
                                intent.putExtra("from", "Visit");
                                intent.putExtra("mobile_number", mobileNumber);
                                intent.putExtra("customer_code", customer_code);
                                intent.putExtra("customer_name", customer_name);
                                intent.putExtra("address", address);
                                intent.putExtra("city", "");
                                intent.putExtra("pin_code", pin_code);
                                intent.putExtra("mail_id", mail_id);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else {
                                // several codes: the user picks one, as for a mobile number
                                Intent intent = new Intent(SOVisitCustomerMobileNumber.this, SOCustomerCodeActivity.class);
                                // Only the origin and the mobile part are passed; the rows
                                // themselves are published through the static
                                // arrayListCustomerInfoModels.
                                intent.putExtra("from", "Visit");
                                intent.putExtra("mobile_number", mobileNumber);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            }
                        }

                    } else {
                        // Any entry that reaches this point is used whole as the mobile number: a
                        // valid 10-digit number, or non-numeric text with a hyphen that did not
                        // split into exactly three parts.
                        String customerMobile = mCustomerMobileNum;
                        Cursor cursor = dbHelper.getCustomerDetails(customerMobile);
                        int count = cursor.getCount();
                        Log.e("Count",""+count);
                        if (count == 0) {
                            SharedPreferences preferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("role", "Distribution");
                            editor.apply();
                            MobileNumberNotRegFragment bottomSheetDialogFragment = new MobileNumberNotRegFragment();
                            bottomSheetDialogFragment.newInstance();
                            bottomSheetDialogFragment.bottomSheetInstance(bottomSheetDialogFragment);
                            bottomSheetDialogFragment.show(getSupportFragmentManager(),"MobileNumberNotRegFragment");

                        } else {
                            // Unlike the name branch, this branch saves the entered text as a
                            // recent number without a numeric check, as soon as at least one row
                            // matches.
                            dbHelper.insertMobileNumber(customerMobile);
                            cursor.moveToFirst();
                            arrayListCustomerInfoModels = new ArrayList<>();
                            String customer_code = "";
                            String customer_name = "";
                            String address = "";
                            String pin_code = "";
                            String mail_id = "";
                            int index = 1;
                            // Same row handling as the name branch: one model per row, flag 1 and
                            // saved preferences for the first row only. This query also reads the
                            // pan_number and aadhar_number columns.
                            while (!cursor.isAfterLast()) {
                                CustomerInfoModel model = new CustomerInfoModel();
                                customer_code = cursor.getString(cursor.getColumnIndex("customer_code"));
                                customer_name = cursor.getString(cursor.getColumnIndex("customer_name"));
                                cursor.getString(cursor.getColumnIndex("mobile_number"));
                                address = cursor.getString(cursor.getColumnIndex("address"));
                                pin_code = cursor.getString(cursor.getColumnIndex("pin_code"));
                                mail_id = cursor.getString(cursor.getColumnIndex("mail_id"));
                                cursor.getString(cursor.getColumnIndex("pan_number"));
                                cursor.getString(cursor.getColumnIndex("aadhar_number"));
                                model.setCode(customer_code);
                                model.setName(customer_name);
                                model.setAddress(address);
                                model.setZipcode(pin_code);
                                SharedPreferences mPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                                if (index == 1) {
                                    model.setFlag(1);
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putString("customer_code", customer_code);
                                    editor.putString("customer_name", customer_name);
                                    editor.putString("address", address);
                                    editor.putString("pincode", pin_code);
                                    editor.putString("email_id", mail_id);
                                    // The typed text, not the mobile_number column of the row, is
                                    // saved as the customer's mobile number.
                                    editor.putString("mobile_number", mCustomerMobileNum);
                                    editor.apply();
                                } else {
                                    model.setFlag(0);
                                }
                                arrayListCustomerInfoModels.add(model);
                                index++;
                                cursor.moveToNext();
                            }
                            cursor.close();

                            // One match opens the customer view directly. The same values go both
                            // to "customerPreference" and to the intent extras, so the next screen
                            // can read either.
                            if (arrayListCustomerInfoModels.size() == 1) {
                                SharedPreferences preferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                                Intent intent = new Intent(SOVisitCustomerMobileNumber.this, SOCustomerViewActivity.class);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("mobile_number", mCustomerMobileNum);
                                editor.putString("customer_code", customer_code);
                                editor.putString("customer_name", customer_name);
                                editor.putString("address1", address);
                                editor.putString("city", "");
                                editor.putString("pincode", pin_code);
                                editor.putString("email_id", mail_id);
                                editor.apply();
                                intent.putExtra("from", "Visit");
                                intent.putExtra("mobile_number", mCustomerMobileNum);
                                intent.putExtra("customer_code", customer_code);
                                intent.putExtra("customer_name", customer_name);
                                intent.putExtra("address", address);
                                intent.putExtra("city", "");
                                intent.putExtra("pin_code", pin_code);
                                intent.putExtra("mail_id", mail_id);

                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else {
                                // Before SOCustomerCodeActivity opens, the mobile number is saved
                                // in "customerPreference" as well as passed as an extra.
                                SharedPreferences preferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("mobile_number", mCustomerMobileNum);
                                editor.apply();
                                Intent intent = new Intent(SOVisitCustomerMobileNumber.this, SOCustomerCodeActivity.class);
                                intent.putExtra("from", "Visit");
                                intent.putExtra("mobile_number", mCustomerMobileNum);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // Any exception during validation or the database lookup is handled like an
                // unregistered customer: the stack trace is printed, the same role is written, and
                // the same bottom sheet is shown.
                e.printStackTrace();
                SharedPreferences preferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("role", "Distribution");
                editor.apply();
                MobileNumberNotRegFragment bottomSheetDialogFragment = new MobileNumberNotRegFragment();
                bottomSheetDialogFragment.newInstance();
                bottomSheetDialogFragment.bottomSheetInstance(bottomSheetDialogFragment);
                bottomSheetDialogFragment.show(getSupportFragmentManager(),"MobileNumberNotRegFragment");
            }
        }
    }

    /**
     * Single-method callback that receives a mobile number as a String.
     */
    public interface MobileNumberInterface {
        void getMobileNumber(String mobileNumber);
    }

}
