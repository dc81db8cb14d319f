/*
 * Shows the customer's name and code from the "customerPreference" shared preferences, plus a
 * radio group of payment purposes, and reports each choice and typed value to one static listener.
 * onCreateView inflates the layout and calls init, which wires views and handlers, and only then
 * reads the preferences. If no "payment_for" value is stored, it reports the advance string as the
 * default. Fixed options report a string resource. The others option reveals a free-text field,
 * and the watcher added in onResume reports the others string, " - " and the typed text on every
 * edit. The number field reports its trimmed text on every change. The listener must be bound
 * through onBindListener before the view is created, or the default report is lost.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class PaymentForSales extends Fragment {

    TextView tvPaymentForSelect, tvCustomerName, tvCustomerCode, tvPaymentFor1;
    EditText etother, etotfnumber;
    RadioGroup radioGp;
    RadioButton rb_Accessories, rb_insurance, rb_temporary_reg, rb_advance, rb_others;
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    Context context;

    //Customer details preference values
    String mCustomerName, mCustomerCode;

    /*
     * This Class implementation is to get interface values w.r.t Payment for Sales
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_sales_paymentfor, container, false);
        // context must be set before init, because init loads every font from context's assets and
        // would dereference null otherwise.
        context = getActivity();
        init(v);
        // Missing keys give the empty string, never null, so the isEmpty and equals checks below
        // are always safe to call.
        SharedPreferences preferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        mCustomerName = preferences.getString("customer_name", "");
        mCustomerCode = preferences.getString("customer_code", "");

        tvCustomerName.setText(mCustomerName);

        // An empty code hides the code line entirely rather than showing a bare label; a code
        // "C12" is shown as "Customer Code : C12".
        if (!mCustomerCode.isEmpty() && !mCustomerCode.equals("")) {
            String customerCode = "Customer Code : " + mCustomerCode;
            tvCustomerCode.setText(customerCode);
        } else {
            tvCustomerCode.setVisibility(View.GONE);
        }

        // The default is pushed only when no "payment_for" value is stored; a stored value leaves
        // the listener untouched here, and no radio button is checked in code either way.
        String paymentForType = preferences.getString("payment_for", "");
        if (paymentForType.equals("")) {
            if (listener != null) {
                listener.getSelectedPaymentForSale(getResources().getString(R.string.advance));
            }
        }
        return v;
    }

    //Method to load the styled fonts and set up the views.
    private void init(View v) {
        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tvPaymentForSelect = v.findViewById(R.id.tv_PaymentFor_Select);
        tvCustomerName = v.findViewById(R.id.tv_CustomerName);
        tvCustomerCode = v.findViewById(R.id.tv_CustomerCode);
        tvPaymentFor1 = v.findViewById(R.id.tv_PaymentFor1);
        radioGp = v.findViewById(R.id.radioGp);
        rb_advance = v.findViewById(R.id.fragmentSales_rb_first);
        rb_insurance = v.findViewById(R.id.radio_button_second);
        rb_temporary_reg = v.findViewById(R.id.radio_button_third);
        rb_Accessories = v.findViewById(R.id.radio_button_fourth);
        rb_others = v.findViewById(R.id.radio_button_fifth);
        TextInputLayout textInputLayout = v.findViewById(R.id.til_otfnumber);

        etother = v.findViewById(R.id.etother);
        etotfnumber = v.findViewById(R.id.et_otfnumber);

        etother.setTypeface(font_Bold);
        etotfnumber.setTypeface(font_Bold);
        tvPaymentForSelect.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerCode.setTypeface(font_Regular);
        tvPaymentFor1.setTypeface(font_Regular);
        rb_advance.setTypeface(font_Bold);
        rb_insurance.setTypeface(font_Bold);
        rb_temporary_reg.setTypeface(font_Bold);
        rb_Accessories.setTypeface(font_Bold);
        rb_others.setTypeface(font_Bold);
        textInputLayout.setTypeface(font_Regular);

        // The free-text field starts hidden; only the others option makes it visible.
        etother.setVisibility(View.GONE);

        // The number field starts non-focusable, and the touch listener makes it focusable on the
        // first touch. Returning false lets the normal touch handling run afterwards, so the same
        // touch can still focus the field and place the cursor.
        etotfnumber.setFocusable(false);
        etotfnumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etotfnumber.setFocusableInTouchMode(true);
                etotfnumber.setFocusable(true);
                return false;
            }
        });

        // Each edit reports the whole trimmed text, not the change; typing " 42 " reports "42".
        etotfnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getOtfNumber(etotfnumber.getText().toString().trim());
                }
            }
        });

        // Each fixed option hides the free-text field and makes the number field non-focusable
        // again until it is next touched, then reports its own string resource.
        rb_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etother.setVisibility(View.GONE);
                etotfnumber.setFocusable(false);

                if (listener != null) {
                    listener.getSelectedPaymentForSale(getResources().getString(R.string.advance));
                }
            }
        });

        rb_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etother.setVisibility(View.GONE);
                etotfnumber.setFocusable(false);

                if (listener != null) {
                    listener.getSelectedPaymentForSale(getResources().getString(R.string.insurance));
                }
            }
        });

        rb_temporary_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etother.setVisibility(View.GONE);
                etotfnumber.setFocusable(false);

                if (listener != null) {
                    listener.getSelectedPaymentForSale(getResources().getString(R.string.temporary_registration));
                }
            }
        });

        rb_Accessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etother.setVisibility(View.GONE);
                etotfnumber.setFocusable(false);

                if (listener != null) {
                    listener.getSelectedPaymentForSale(getResources().getString(R.string.accessories));
                }
            }
        });

        rb_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is cleared only when the field is hidden, so clicking others again
                // while it is visible keeps what was typed. Clearing it fires the onResume
                // watcher, which reports the others string, " - " and an empty tail.
                if (!etother.isShown()) {
                    etother.setText("");
                    etother.setVisibility(View.VISIBLE);
                }
                etother.setFocusableInTouchMode(true);
                etother.setFocusable(true);
                etother.requestFocus();
                // Before anything is typed, the reported value is the others string followed by "
                // - "; the onResume watcher later appends the typed text to the same prefix.
                String othersType = getResources().getString(R.string.others) + " - ";

                if (listener != null) {
                    listener.getSelectedPaymentForSale(othersType);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The watcher is added in onResume, after init has run. Unlike the number field, the text
        // is not trimmed: typing " Fee" reports the others string, " - " and " Fee". The watcher
        // also forces the field visible on every edit.
        etother.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String paymentForType = getResources().getString(R.string.others) + " - " + etother.getText().toString();
                if (listener != null) {
                    listener.getSelectedPaymentForSale(paymentForType);
                }

                etother.setVisibility(View.VISIBLE);
            }
        });

    }

    //Method to get interface reference object.
    public static void onBindListener(PaymentForSaleInterface paymentForSaleInterface) {
        // The listener is static, so it is shared by every instance of this fragment, and binding
        // again replaces the previous listener.
        PaymentForSales.listener = paymentForSaleInterface;
    }

    /**
     * null until onBindListener is called; every report in this class is skipped while it is null.
     */
    public static PaymentForSaleInterface listener;

    /**
     * getSelectedPaymentForSale receives the purpose text, including any others text; getOtfNumber
     * receives the trimmed number field text.
     */
    public interface PaymentForSaleInterface {
        void getSelectedPaymentForSale(String paymentForInfo);

        void getOtfNumber(String otfNumber);
    }
}
