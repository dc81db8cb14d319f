/*
 * Finds a customer for a sales action, either by a typed 10-digit mobile number or by a "name -
 * mobile - code" suggestion picked from contacts stored in the local database. onCreate loads the
 * suggestion strings from DBHelper and sets the toolbar title from the caller's "from" extra.
 * onResume fills up to three shortcut buttons with recently searched numbers. Submit checks the
 * text and queries DBHelper. A match records the number, saves the first row to
 * "soCustomerPreference" and opens the view screen for one row or the code screen for several. No
 * match or any exception sets the "Distribution" role and shows a bottom sheet.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.MobileNumberNotRegFragment;
import com.pellezo.myerestire.model.CustomerInfoModel;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.CustomAutoCompleteAdapter;
import com.pellezo.myerestire.utils.CustomListAdapter;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LocationListener, but every location callback below is empty, so only click and
 * connectivity events drive this screen.
 */
public class SOCustomerMobileActivity extends AppCompatActivity implements View.OnClickListener, LocationListener ,
        ConnectivityReceiver.ConnectivityReceiverListener {
    Button bt_cancel, btn_cart_count;
    ImageView iv_back, iv_right, toolbar_logo;
    TextView tvToolbar;
    RelativeLayout act_so_home_toolbar_back;
    Typeface font_Regular, font_SemiBold, font_Bold;
    AutoCompleteTextView actv_name;
    Button bt_submit;
    Intent intent;
    String mFrom,data;
    SharedPreferences soCustomerPreferences;
    /**
     * Rebuilt from scratch on each successful submit with one model per matching row, in cursor
     * order; only the first model gets flag 1.
     */
    public static ArrayList<CustomerInfoModel> arrayListCustomerInfoModels;
    /**
     * Suggestion strings from DBHelper; onItemClick reads from this list by position, so it must
     * be the same list handed to the adapter.
     */
    List<String> list = new ArrayList<>();
    Button act_customer_no_btn_no_1, act_customer_no_btn_no_2, act_customer_no_btn_no_3;
    DBHelper dbHelper;
    CustomListAdapter adapterAutocompleteNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_cmno);
        dbHelper = new DBHelper(this);
        // Loaded once per creation; contacts added while the activity lives do not appear until it
        // is recreated.
        list = dbHelper.getAllContacts();
        intent = getIntent();
        // The caller is expected to supply "from": the value is compared with equals below and
        // forwarded to every screen opened from here.
        mFrom = intent.getStringExtra("from");
        Log.e("mFrom", mFrom);
        soCustomerPreferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
        arrayListCustomerInfoModels = new ArrayList<>();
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
        btn_cart_count= findViewById(R.id.btn_cart_count);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo = findViewById(R.id.iv_logo);
        iv_back.setImageResource(R.drawable.back_copy);
        iv_back.setOnClickListener(this);
        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);
        bt_cancel.setOnClickListener(this);
        act_so_home_toolbar_back.setOnClickListener(this);
        // The casts need the three shortcut buttons' layout backgrounds to be GradientDrawable
        // shapes; each is then filled white.
        GradientDrawable drawable = (GradientDrawable) act_customer_no_btn_no_1.getBackground();
        GradientDrawable drawable_1 = (GradientDrawable) act_customer_no_btn_no_2.getBackground();
        GradientDrawable drawable_2 = (GradientDrawable) act_customer_no_btn_no_3.getBackground();
        drawable.setColor(ContextCompat.getColor(this, R.color.colorWhite));
        drawable_1.setColor(ContextCompat.getColor(this, R.color.colorWhite));
        drawable_2.setColor(ContextCompat.getColor(this, R.color.colorWhite));
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        // The new-order title is the default, so a "from" value that matches no branch below keeps
        // it.
        tvToolbar.setText(getResources().getString(R.string.new_order));
        if (mFrom.equals("new")) {
            tvToolbar.setText(getResources().getString(R.string.new_order));
        } else if (mFrom.equals("return")) {
            tvToolbar.setText("RETURN ORDER");
        } else if (mFrom.equals("credits")) {
            tvToolbar.setText("CREDITS");
        } else if (mFrom.equals("feedback")) {
            tvToolbar.setText("FEEDBACK");
        }else if (mFrom.equals("reciept")) {
            tvToolbar.setText("NEW RECIEPT");
        }else if (mFrom.equals("visit")) {
            tvToolbar.setText("VISIT");
        }
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        bt_cancel.setTextColor(Color.parseColor("#8E8E92"));
        final TextInputLayout tilCustomerName = findViewById(R.id.tilNo);
        actv_name = findViewById(R.id.actv_name);
        actv_name.setTypeface(font_Bold);

        // This local adapter shadows the field of the same name and is the one attached to the
        // text view; the field set on the next line is a separate CustomListAdapter.
        final CustomAutoCompleteAdapter adapterAutocompleteNames = new CustomAutoCompleteAdapter(this, list);
        this.adapterAutocompleteNames = new CustomListAdapter(this, R.layout.layout_textview_custom, list);
        actv_name.setAdapter(adapterAutocompleteNames);
        actv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        actv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches set the same threshold, so from the second typed character onward
                // suggestions need at least three characters, whatever the input looks like.
                if (s.length() > 1) {
                    if (isNumeric(s.toString())) {
                        Log.e("isNumeric", "isNumeric");
                        actv_name.setThreshold(3);
                    } else {
                        Log.e("isNumeric", "isNumericno");
                        actv_name.setThreshold(3);
                    }
                    Log.e("ddd", "d");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only logs the choice; the widget itself puts the chosen text into the field, and submit
        // parses that text.
        actv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = list.get(position);
                Log.d("your selected item", "" + selectedItem);
            }
        });

        tilCustomerName.setTypeface(font_Regular);

    }

    /**
     * Matches an optional minus, digits, then optionally any single character followed by digits,
     * because the dot is unescaped. "9876543210" and "12.5" pass, and so do "12a5" and "98-76"; ""
     * and "abc" fail. Submit uses it to tell numbers from names.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a number recorded by a successful submit
        // shows on a shortcut button when the user comes back.
        getCustomerLastSearch();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Case-insensitive substring test that treats null as "". For example, full "Ravi - 98" with
     * word "-" gives true, and null with "" gives true.
     */
    public boolean contains(String full, String word) {
        return (full != null ? full : "").toLowerCase().contains((word != null ? word : "").toLowerCase());
    }

    @Override
    public void onClick(View v) {
        // These hold the values of the last row read by the cursor loop; after the loop they feed
        // the extras for the next screen.
        String mobilenumber = "";
        String customercode = "";
        String address = "";
        String pincode = "";
        String name = "";
        String mailid = "";
        switch (v.getId()) {
            case R.id.bt_submit:
                try {
                    Log.e("mFrom", mFrom);
                    // Trimmed and stripped of newlines. split with limit 3 gives at most three
                    // parts, with any further hyphens kept in the third. "Ravi - 9876543210 -
                    // C001" gives name "Ravi ", mobile " 9876543210 " and code " C001", which are
                    // trimmed later.
                    String search = actv_name.getText().toString().trim().replace("\n", "");
                    String[] words = search.split("-", 3);
                    // Empty text fails, as does numeric text whose length is not 10. Length counts
                    // every character, so "-987654321" (10 characters) passes. "98-76" counts as
                    // numeric, is 5 long, and fails here.
                    if ((isNumeric(search) && search.length() != 10) || search.equals("")) {
                        Util.showSnack(this, "Not a valid Mobile number");
                    } else if (!isNumeric(search) && !contains(search, "-")) {
                        Util.showSnack(this, "Not a valid Customer Name/Code");
                    } else if (!isNumeric(search) && contains(search, "-") && words.length == 3) {
                        Log.e("words[1]", search);
                        String mobileNumber = words[1].trim();
                        String customerName = words[0].trim();
                        String customerCode = words[2].trim();
                        Log.e("words[1]", words[1] + " kkk " + words[0]);
                        // Looks up by all three parts together; the parts are name, mobile and
                        // code in that order.
                        Cursor cursor = dbHelper.getCustomerDetailsName(mobileNumber, customerName, customerCode);
                        int count = cursor.getCount();
                        Log.e("Count", "" + count);
                        if (count != 0) {
                            // Only a numeric middle part is recorded as a recent search, so only
                            // numbers reach the shortcut buttons through this branch.
                            if (isNumeric(mobileNumber)) {
                                dbHelper.insertMobileNumber(mobileNumber);
                            }
                            cursor.moveToFirst();
                            // A counter that singles out the first row, whose details become the
                            // saved current customer.
                            int flag = 1;
                            arrayListCustomerInfoModels = new ArrayList<>();
                            while (!cursor.isAfterLast()) {
                                CustomerInfoModel customerInfoModel = new CustomerInfoModel();
                                customercode = cursor.getString(cursor.getColumnIndex("customer_code"));
                                name = cursor.getString(cursor.getColumnIndex("customer_name"));
                                mobilenumber = cursor.getString(cursor.getColumnIndex("mobile_number"));
                                address = cursor.getString(cursor.getColumnIndex("address"));
                                pincode = cursor.getString(cursor.getColumnIndex("pin_code"));
                                mailid = cursor.getString(cursor.getColumnIndex("mail_id"));
                                cursor.getString(cursor.getColumnIndex("pan_number"));
                                cursor.getString(cursor.getColumnIndex("aadhar_number"));
                                Log.e("KEY_CUSTOMER_CODE", customercode);
                                Log.e("KEY_CUSTOMER_NAME", name);
                                Log.e("KEY_MOBILE_NUMBER", mobilenumber);
                                Log.e("KEY_ADDRESS", address);
                                Log.e("KEY_PIN_CODE", pincode);

                                customerInfoModel.setCode(customercode);
                                customerInfoModel.setName(name);
                                customerInfoModel.setAddress(address);
                                customerInfoModel.setZipcode(pincode);
                                if (flag == 1) {
                                    customerInfoModel.setFlag(1);
                                    SharedPreferences.Editor editor = soCustomerPreferences.edit();
                                    editor.putString("customer_code", customercode);
                                    editor.putString("customer_name", name);
                                    editor.putString("address", address);
                                    editor.putString("pincode", pincode);
                                    editor.putString("email_id", mailid);
                                    // Saves the whole typed suggestion string, not the row's own
                                    // mobile number, under "mobile_number".
                                    editor.putString("mobile_number", search);
                                    editor.apply();
                                } else {
                                    customerInfoModel.setFlag(0);
                                }
                                arrayListCustomerInfoModels.add(customerInfoModel);
                                flag++;
                                cursor.moveToNext();
                            }
                            cursor.close();
                            // One row goes to the detail view with request code 1, so
                            // onActivityResult can read its reply. Several rows go to the code
                            // chooser with only "from" and the last row's mobile number.
                            if (arrayListCustomerInfoModels.size() == 1) {
                                Intent intent = new Intent(this, SOCustomerViewActivity.class);
                                intent.putExtra("from", mFrom);
                                intent.putExtra("customer_code", customercode);
                                intent.putExtra("customer_name", name);
                                intent.putExtra("mobile_number", mobilenumber);
                                intent.putExtra("address", address);
                                intent.putExtra("pin_code", pincode);
                                intent.putExtra("mail_id", mailid);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else {
                                Intent intent = new Intent(this, SOCustomerCodeActivity.class);
                                intent.putExtra("from", mFrom);
                                intent.putExtra("mobile_number", mobilenumber);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            }
                        } else {
                            // No matching row: the role in "loginPreference" is set before the
                            // not-registered bottom sheet is shown.
                            SharedPreferences.Editor editor = getSharedPreferences("loginPreference", MODE_PRIVATE).edit();
                            editor.putString("role", "Distribution");
                            editor.apply();
                            MobileNumberNotRegFragment mobileNumberNotRegFragment = new MobileNumberNotRegFragment();
                            mobileNumberNotRegFragment.newInstance();
                            mobileNumberNotRegFragment.bottomSheetInstance(mobileNumberNotRegFragment);
                            // Shown through the support fragment manager under a fixed tag.
                            mobileNumberNotRegFragment.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                        }
                    } else {
                        // Unlike the hyphen branch, this text is not trimmed, so surrounding
                        // spaces reach the query and the recorded number.
                        String search_query = actv_name.getText().toString().replace("\n", "");
                        // Reached by 10-digit numbers and by non-numeric text with exactly one
                        // hyphen.
                        Cursor cursor = dbHelper.getCustomerDetails(search_query);
                        int count = cursor.getCount();
                        Log.e("Count", "" + count);
                        if (count != 0) {
                            // Records the query text whenever rows exist, whether or not it is a
                            // number.
                            dbHelper.insertMobileNumber(search_query);
                            cursor.moveToFirst();
                            int flag = 1;
                            arrayListCustomerInfoModels = new ArrayList<>();
                            while (!cursor.isAfterLast()) {
                                CustomerInfoModel customerInfoModel = new CustomerInfoModel();
                                customercode = cursor.getString(cursor.getColumnIndex("customer_code"));
                                name = cursor.getString(cursor.getColumnIndex("customer_name"));
                                mobilenumber = cursor.getString(cursor.getColumnIndex("mobile_number"));
                                address = cursor.getString(cursor.getColumnIndex("address"));
                                pincode = cursor.getString(cursor.getColumnIndex("pin_code"));
                                mailid = cursor.getString(cursor.getColumnIndex("mail_id"));
                                cursor.getString(cursor.getColumnIndex("pan_number"));
                                cursor.getString(cursor.getColumnIndex("aadhar_number"));
                                Log.e("KEY_CUSTOMER_CODE", customercode);
                                Log.e("KEY_CUSTOMER_NAME", name);
                                Log.e("KEY_MOBILE_NUMBER", mobilenumber);
                                Log.e("KEY_ADDRESS", address);
                                Log.e("KEY_PIN_CODE", pincode);

                                customerInfoModel.setCode(customercode);
                                customerInfoModel.setName(name);
                                customerInfoModel.setAddress(address);
                                customerInfoModel.setZipcode(pincode);
                                if (flag == 1) {
                                    customerInfoModel.setFlag(1);
                                    SharedPreferences.Editor editor = soCustomerPreferences.edit();
                                    editor.putString("customer_code", customercode);
                                    editor.putString("customer_name", name);
                                    editor.putString("address", address);
                                    editor.putString("pincode", pincode);
                                    editor.putString("email_id", mailid);
                                    // Saves the raw query text as the customer's mobile number for
                                    // later screens.
                                    editor.putString("mobile_number", search_query);
                                    editor.apply();
                                } else {
                                    customerInfoModel.setFlag(0);
                                }
                                arrayListCustomerInfoModels.add(customerInfoModel);
                                flag++;
                                cursor.moveToNext();
                            }
                            cursor.close();
                            // Same routing as the hyphen branch: one row opens the detail view for
                            // a result, and more than one opens the code chooser.
                            if (arrayListCustomerInfoModels.size() == 1) {
                                Intent intent = new Intent(this, SOCustomerViewActivity.class);
                                intent.putExtra("from", mFrom);
                                intent.putExtra("customer_code", customercode);
                                intent.putExtra("customer_name", name);
                                intent.putExtra("mobile_number", mobilenumber);
                                intent.putExtra("address", address);
                                intent.putExtra("pin_code", pincode);
                                intent.putExtra("mail_id", mailid);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            } else {
                                Intent intent = new Intent(this, SOCustomerCodeActivity.class);
                                intent.putExtra("from", mFrom);
                                intent.putExtra("mobile_number", mobilenumber);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            }
                        } else {
                            // No row: handled the same way as an unmatched suggestion.
                            SharedPreferences.Editor editor = getSharedPreferences("loginPreference", MODE_PRIVATE).edit();
                            editor.putString("role", "Distribution");
                            editor.apply();
                            MobileNumberNotRegFragment mobileNumberNotRegFragment = new MobileNumberNotRegFragment();
                            mobileNumberNotRegFragment.newInstance();
                            mobileNumberNotRegFragment.bottomSheetInstance(mobileNumberNotRegFragment);
                            mobileNumberNotRegFragment.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                        }
                    }
                } catch (Exception e) {
                    // Any exception on submit, such as a column missing from the cursor, ends on
                    // the same not-registered path as a lookup with no rows.
                    e.printStackTrace();
                    SharedPreferences.Editor editor = getSharedPreferences("loginPreference", MODE_PRIVATE).edit();
                    editor.putString("role", "Distribution");
                    editor.apply();
                    MobileNumberNotRegFragment mobileNumberNotRegFragment = new MobileNumberNotRegFragment();
                    mobileNumberNotRegFragment.newInstance();
                    mobileNumberNotRegFragment.bottomSheetInstance(mobileNumberNotRegFragment);
                    mobileNumberNotRegFragment.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                }
                break;
            // The shortcut buttons only copy their number into the field and move the cursor to
            // its end; the user still has to press submit.
            case R.id.act_customer_no_btn_no_1:
                actv_name.setText(act_customer_no_btn_no_1.getText().toString());
                actv_name.setSelection(act_customer_no_btn_no_1.getText().length());
                break;
            case R.id.act_customer_no_btn_no_2:
                actv_name.setText(act_customer_no_btn_no_2.getText().toString());
                actv_name.setSelection(act_customer_no_btn_no_2.getText().length());
                break;
            case R.id.act_customer_no_btn_no_3:
                actv_name.setText(act_customer_no_btn_no_3.getText().toString());
                actv_name.setSelection(act_customer_no_btn_no_3.getText().length());
                break;
            case R.id.bt_cancel:
                // Cancel behaves like back, including the slide-right transition.
                onBackPressed();
                break;
            case R.id.rl_back_arrow:
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply to the detail view (request code 1) with RESULT_OK is read. It replaces
        // mFrom for later submits, but the toolbar title is set only in onCreate and stays
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mFrom = data.getStringExtra("from");
        }
    }

    // Method to manually check connection status
    private boolean checkConnection() {
        // Reads the receiver's connection state on demand, unlike the push callback below.
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; reconnecting shows nothing.
        if (!isConnected){
            Util.showSnack(this, "Please connect to internet");
        }
    }

    /**
     * Fills the shortcut buttons in the cursor order returned by getMobileNumber. A count of 0 or
     * more than 3 matches no branch and leaves the buttons' visibility and text unchanged.
     */
    private void getCustomerLastSearch() {
        Cursor cursor = dbHelper.getMobileNumber();
        int count = cursor.getCount();
        Log.e("Count", "" + count);
        // One number: the first button shows it, and the other two become invisible but keep their
        // space in the layout.
        if (count == 1) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.INVISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String mobilenumber = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobilenumber);
                act_customer_no_btn_no_1.setText(mobilenumber);
                cursor.moveToNext();
            }
            cursor.close();
        } else if (count == 2) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            cursor.moveToFirst();
            int flag = 1;
            while (!cursor.isAfterLast()) {
                String mobilenumber = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobilenumber);
                // The first row goes to button 1 and the second to button 2.
                if (flag == 1)
                    act_customer_no_btn_no_1.setText(mobilenumber);
                else 
                    act_customer_no_btn_no_2.setText(mobilenumber);
                flag++;
                cursor.moveToNext();
            }
            cursor.close();
        } else if (count == 3) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.VISIBLE);
            cursor.moveToFirst();
            int flag = 1;
            while (!cursor.isAfterLast()) {
                String mobilenumber = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobilenumber);
                // Rows 1, 2 and 3 go to buttons 1, 2 and 3; a fourth row would also go to button
                // 3, but this branch runs only when the count is exactly 3.
                if (flag == 1)
                    act_customer_no_btn_no_1.setText(mobilenumber);
                else if (flag == 2)
                    act_customer_no_btn_no_2.setText(mobilenumber);
                else
                    act_customer_no_btn_no_3.setText(mobilenumber);
                flag++;
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity with the slide-right animation; cancel and both back controls in
        // onClick route here.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Location updates are ignored; this and the next three callbacks only satisfy
     * LocationListener.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
