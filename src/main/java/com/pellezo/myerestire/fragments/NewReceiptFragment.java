/*
 * Screen where a customer mobile number is entered to start a receipt. The number field
 * autocompletes from contacts loaded through DBHelper, and up to three numbers from
 * dbHelper.getMobileNumber() appear as quick-pick buttons, refreshed on every resume. Every text
 * change, button pick or editor action sends the field text to the static MobileNumberInterface
 * listener when one is bound. onCreateView also blanks a fixed set of keys in
 * "customerPreference", so data left from an earlier customer or payment does not carry into the
 * new receipt. The field starts unfocusable and becomes focusable on the first touch.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.CustomAutoCompleteAdapter;
import com.pellezo.myerestire.utils.CustomListAdapter;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NewReceiptFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener {

    /**
     * Label above the number field, set to the bold font in init.
     */
    TextView tvNumber;

    /**
     * Number field; its full text is what the listener receives.
     */
    public AutoCompleteTextView newreceipt_et_number;
    Typeface font_Bold, font_Regular;
    Context context;
    Button act_customer_no_btn_no_1, act_customer_no_btn_no_2, act_customer_no_btn_no_3;
    DBHelper dbHelper;
    /**
     * Replaced in onCreateView by dbHelper.getAllContacts(); the autocomplete adapter is built
     * from it.
     */
    List<String> list = new ArrayList<>();
    CustomListAdapter customListAdapter;
    CustomAutoCompleteAdapter adapter;

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them; the
     * last onBindListener call wins.
     */
    public static MobileNumberInterface listener;

    public NewReceiptFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_new_receipt, container, false);
        context = getActivity();
        // init must come first because it looks up newreceipt_et_number, which setAdapter and the
        // watcher below need.
        init(view);

        // Created here so getCustomerLastSearch, called from onResume after onCreateView, has a
        // helper to query.
        dbHelper = new DBHelper(context);
        list = dbHelper.getAllContacts();
        customListAdapter = new CustomListAdapter(context,R.layout.layout_textview_custom,list);
        adapter = new CustomAutoCompleteAdapter(context,list);
        newreceipt_et_number.setAdapter(adapter);

        // First of two watchers on the field; this one only tunes the autocomplete.
        newreceipt_et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once more than one character is present, the threshold is set to 3 on either
                // branch, so suggestions show from the third character.
                if (s.length() > 1) {
                    if (isNumeric(s.toString())) {
                        Log.e("isNumeric", "isNumeric");
                newreceipt_et_number.setThreshold(3);
                    } else {
                        Log.e("isNumeric", "isNumericno");
                        newreceipt_et_number.setThreshold(3);
                    }
                    Log.e("ddd", "d");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // Every key is overwritten with "" rather than removed. PaymentAmountFragment reads
        // customer_name, customer_code and payment_for with a default of "", so after this reset
        // it sees empty values either way. apply() writes in the background.
        SharedPreferences customerPreference = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor customerEditor = customerPreference.edit();
        customerEditor.putString("mobile_number","");
        customerEditor.putString("customer_code","");
        customerEditor.putString("customer_name","");
        customerEditor.putString("address1","");
        customerEditor.putString("city","");
        customerEditor.putString("pincode","");
        customerEditor.putString("email_id","");
        customerEditor.putString("PAN_no","");
        customerEditor.putString("aadhar_no","");
        customerEditor.putString("OTF_number","");
        customerEditor.putString("payment_for","");
        customerEditor.putString("job_card_number","");
        customerEditor.putString("amount","");
        customerEditor.putString("remarks","");
        customerEditor.putString("payment_mode","");
        customerEditor.putString("total_paid_amount","");
        customerEditor.putString("total_amount","");
        customerEditor.putString("cheque_dd_number","");
        customerEditor.putString("cheque_dd_date","");
        customerEditor.putString("bank","");
        customerEditor.putString("place","");
        customerEditor.putString("latitude","");
        customerEditor.putString("longitude","");
        customerEditor.putString("masked_pan","");
        customerEditor.putString("card_holder_name","");
        customerEditor.putString("card_type","");
        customerEditor.putString("auth_code","");
        customerEditor.putString("RRN","");
        customerEditor.putString("stan","");
        customerEditor.putString("batch_number","");
        customerEditor.putString("result","");
        customerEditor.putString("is_success","");
        customerEditor.putString("is_pin_entered","");
        customerEditor.putString("alternate_mobile_number","");
        customerEditor.putString("reason","");
        customerEditor.apply();

        return view;
    }

    /**
     * Needs at least one digit, with an optional leading minus: "9876543210" and "-12" match,
     * "98ab" and "" do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");
    }

    private void init(View view) {
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        tvNumber = view.findViewById(R.id.tv_Number);
        newreceipt_et_number = view.findViewById(R.id.newreceipt_et_number);
        act_customer_no_btn_no_1 = view.findViewById(R.id.act_customer_no_btn_no_1);
        act_customer_no_btn_no_2 = view.findViewById(R.id.act_customer_no_btn_no_2);
        act_customer_no_btn_no_3 = view.findViewById(R.id.act_customer_no_btn_no_3);

        act_customer_no_btn_no_1.setOnClickListener(this);
        act_customer_no_btn_no_2.setOnClickListener(this);
        act_customer_no_btn_no_3.setOnClickListener(this);

        // The casts assume each button background is a GradientDrawable; any other background
        // throws ClassCastException here.
        GradientDrawable gradientDrawableNo1 = (GradientDrawable) act_customer_no_btn_no_1.getBackground();
        GradientDrawable gradientDrawableNo2 = (GradientDrawable) act_customer_no_btn_no_2.getBackground();
        GradientDrawable gradientDrawableNo3 = (GradientDrawable) act_customer_no_btn_no_3.getBackground();
        gradientDrawableNo1.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        gradientDrawableNo2.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        gradientDrawableNo3.setColor(ContextCompat.getColor(context, R.color.colorWhite));

        tvNumber.setTypeface(font_Bold);
        newreceipt_et_number.setTypeface(font_Bold);
        // Kept unfocusable so the keyboard does not open when the screen appears; the touch
        // listener below re-enables focus.
        newreceipt_et_number.setFocusable(false);

        newreceipt_et_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                newreceipt_et_number.setFocusableInTouchMode(true);
                newreceipt_et_number.setFocusable(true);

                // Returning false leaves the touch unconsumed, so the field still places the
                // cursor and opens the keyboard.
                return false;
            }
        });
        // Second watcher, which sends the whole text after each edit. setText from a quick-pick
        // button also fires it, so picked numbers reach the listener too.
        newreceipt_et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (listener != null) {
                    listener.getMobileNumber(newreceipt_et_number.getText().toString());
                }
            }
        });

        newreceipt_et_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Current focus can be null, in which case there is no window token to hide the
                // keyboard from.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if (listener != null) {
                    listener.getMobileNumber(newreceipt_et_number.getText().toString());
                }
                // Returning true marks the action handled, so the default action for that key is
                // not run.
                return true;
            }
        });

    }

    /**
     * The quick-pick buttons are reloaded on each resume, so numbers searched while away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCustomerLastSearch();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a lost connection is reported; a true value changes nothing on screen.
        if (!isConnected) {
            Util.showSnack(getActivity(), "Please connect to internet");
        }
    }

    public interface MobileNumberInterface {
        public void getMobileNumber(String mobileNumber);
    }

    /**
     * Static: it replaces any earlier listener for all instances, and null stops forwarding.
     */
    public static void onBindListener(MobileNumberInterface mobileListener) {
        listener = mobileListener;
    }


    @Override
    public void onClick(View v) {

        // Each case copies the button's number into the field and puts the cursor at its end. For
        // "9876543210" the selection index is 10.
        switch (v.getId()) {
            case R.id.act_customer_no_btn_no_1:
                newreceipt_et_number.setText(act_customer_no_btn_no_1.getText().toString());
                newreceipt_et_number.setSelection(act_customer_no_btn_no_1.getText().length());
                break;

            case R.id.act_customer_no_btn_no_2:
                newreceipt_et_number.setText(act_customer_no_btn_no_2.getText().toString());
                newreceipt_et_number.setSelection(act_customer_no_btn_no_2.getText().length());
                break;

            case R.id.act_customer_no_btn_no_3:
                newreceipt_et_number.setText(act_customer_no_btn_no_3.getText().toString());
                newreceipt_et_number.setSelection(act_customer_no_btn_no_3.getText().length());
                break;
        }
    }

    /**
     * Rows go to the buttons in cursor order, first row to button 1. For a count of 0 or above 3,
     * no branch runs, so the buttons keep the visibility and text from the layout or an earlier
     * call.
     */
    private void getCustomerLastSearch() {
        String mobile_number = "";
        Cursor cursor = dbHelper.getMobileNumber();

        int n = cursor.getCount();
        Log.e("Count", "" + n);
        // With one row, only button 1 shows. Unused buttons are INVISIBLE rather than GONE, so
        // they still hold their space and the visible ones do not move.
        if (n == 1) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.INVISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            // looping through the cursor (all rows)
            cursor.moveToFirst();
            // With a count of 1 the loop runs exactly once.
            while (!cursor.isAfterLast()) {
                mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                act_customer_no_btn_no_1.setText(mobile_number);

                cursor.moveToNext();
            }
            cursor.close();
        } else if (n == 2) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.INVISIBLE);
            // looping through the cursor (all rows)
            cursor.moveToFirst();
            // Position of the current row, starting at 1; it picks which button receives the
            // number.
            int current_id = 1;
            while (!cursor.isAfterLast()) {
                mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                switch (current_id) {
                    case 1:
                        act_customer_no_btn_no_1.setText(mobile_number);
                        break;
                    case 2:
                        act_customer_no_btn_no_2.setText(mobile_number);
                        break;
                }
                ++current_id;
                cursor.moveToNext();
            }
            cursor.close();
        } else if (n == 3) {
            act_customer_no_btn_no_1.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_2.setVisibility(View.VISIBLE);
            act_customer_no_btn_no_3.setVisibility(View.VISIBLE);
            // looping through the cursor (all rows)
            cursor.moveToFirst();
            int current_id = 1;
            while (!cursor.isAfterLast()) {
                mobile_number = cursor.getString(cursor.getColumnIndex("mobile_number"));
                Log.e("KEY_MOBILE_NUMBER", mobile_number);
                switch (current_id) {
                    case 1:
                        act_customer_no_btn_no_1.setText(mobile_number);
                        break;
                    case 2:
                        act_customer_no_btn_no_2.setText(mobile_number);
                        break;
                    case 3:
                        act_customer_no_btn_no_3.setText(mobile_number);
                }
                ++current_id;
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

}
