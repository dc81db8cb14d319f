/*
 * Payment amount step of a receipt. It shows the customer name, customer code and payment purpose
 * stored in "customerPreference" and hides the job card field for the Sales role. It sends the
 * trimmed text of the job card, amount and remarks fields to the static PaymentAmountInterface
 * listener on each change. The fragment itself is the single TextWatcher for all three fields, and
 * afterTextChanged finds the field by its Editable. The fields start unfocusable, and a touch on
 * any one of them makes all three focusable.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class PaymentAmountFragment extends Fragment implements TextWatcher {

    Context context;
    /**
     * Each field has this fragment registered as its TextWatcher in init.
     */
    EditText etamount, etremarks, etcardno;
    RelativeLayout frag_amount_payment_rl;
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    TextView tvPaymentForSelect, tvCustomerName, tvCustomerCode, tvPaymentFor;
    /**
     * Filled in onCreateView from customerPreference and loginPreference; a missing key gives "".
     */
    String mCustomerName, mCustomerCode, mPaymentFor, mRole;


    /**
     * Wrappers for the three fields; tilCardNo is hidden and tilAmount moved for the Sales role.
     */
    TextInputLayout tilCardNo, tilAmount, tilRemarks;

    /*Interface*/
    public static PaymentAmountInterface listener;

    /*Constructor*/
    public PaymentAmountFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_amount_payment, container, false);
        context = getActivity();
        // init must come before the text is set, since it looks up the views used below.
        init(view);

        // Read once, when the view is created, from the keys NewReceiptFragment resets to "" on
        // its own view creation.
        SharedPreferences customerPreference = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        mCustomerName = customerPreference.getString("customer_name", "");
        mCustomerCode = customerPreference.getString("customer_code", "");
        mPaymentFor = customerPreference.getString("payment_for", "");

        SharedPreferences loginPref = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        mRole = loginPref.getString("role", "");

        tvCustomerName.setText(mCustomerName);
        // An empty code hides the line with GONE, so the space it took is freed. A code "C102"
        // shows "Customer Code : C102".
        if (!mCustomerCode.isEmpty() && !mCustomerCode.equals("")) {
            String customer_code = "Customer Code : " + mCustomerCode;
            tvCustomerCode.setText(customer_code);
        } else {
            tvCustomerCode.setVisibility(View.GONE);
        }
        tvPaymentFor.setText(mPaymentFor);

        // Case-insensitive, so "sales" also hides the job card field; every other role, including
        // "", keeps it.
        if (mRole.equalsIgnoreCase("Sales")) {
            tilCardNo.setVisibility(View.GONE);
            // Move the amount field up while the job card field is hidden (margin in pixels)
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tilAmount.getLayoutParams();
            // Values are pixels, not dp: 50 px top margin, others 0.
            params.setMargins(0, 50, 0, 0);
            // The changed params are set back so the layout applies the new margin.
            tilAmount.setLayoutParams(params);
        }


        return view;
    }

    private void init(View view) {
        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tvPaymentForSelect = view.findViewById(R.id.tv_PaymentFor_Select);
        tvCustomerName = view.findViewById(R.id.tv_CustomerName);
        tvCustomerCode = view.findViewById(R.id.tv_CustomerCode);
        tvPaymentFor = view.findViewById(R.id.tv_paymentFor);
        etcardno = view.findViewById(R.id.et_cardno);
        // The same watcher goes on all three fields; afterTextChanged tells them apart.
        etcardno.addTextChangedListener(this);
        etamount = view.findViewById(R.id.et_amount);
        etamount.addTextChangedListener(this);
        etremarks = view.findViewById(R.id.et_remarks);
        etremarks.addTextChangedListener(this);
        frag_amount_payment_rl = view.findViewById(R.id.frag_amount_payment_rl);


        tilCardNo = view.findViewById(R.id.til_cardno);
        tilAmount = view.findViewById(R.id.til_amount);
        tilRemarks = view.findViewById(R.id.til_remarks);
        tilCardNo.setTypeface(font_Regular);
        tilAmount.setTypeface(font_Regular);
        tilRemarks.setTypeface(font_Regular);
        etamount.setTypeface(font_Bold);
        etremarks.setTypeface(font_Bold);
        etcardno.setTypeface(font_Bold);
        tvPaymentForSelect.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerCode.setTypeface(font_Regular);
        tvPaymentFor.setTypeface(font_Regular);

        SharedPreferences customerPreference = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        String mPaymentFor = customerPreference.getString("payment_for", "");
        // With payment_for "Booking" the prompt reads "Kindly Enter the Booking Amount for".
        tvPaymentForSelect.setText("Kindly Enter the " + mPaymentFor + " Amount for");
        // Fields start unfocusable so no keyboard opens when the screen appears.
        setFocusEditText();

        // Enable focus on touch
        etamount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on any field makes all three focusable; returning false lets the field
                // still handle the touch and take focus.
                getFocusEditText();
                return false;
            }
        });


        etremarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getFocusEditText();
                return false;
            }
        });

        etcardno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getFocusEditText();
                return false;
            }
        });

    }

    /**
     * Sets focusable in touch mode as well as focusable, because setFocusable(false) also clears
     * touch-mode focusability.
     */
    private void getFocusEditText() {
        etamount.setFocusableInTouchMode(true);
        etamount.setFocusable(true);

        etremarks.setFocusableInTouchMode(true);
        etremarks.setFocusable(true);

        etcardno.setFocusableInTouchMode(true);
        etcardno.setFocusable(true);
    }

    // Disable Focus
    private void setFocusEditText() {
        // In this file only init calls this, so once a touch re-enables focus it stays enabled.
        etamount.setFocusable(false);

        etremarks.setFocusable(false);

        etcardno.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * One watcher serves all three fields. The source is the field whose text is s.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Reference comparison works because each EditText holds its own Editable. Text is
        // trimmed, so " 500 " is sent as "500", and nothing is sent while no listener is bound.
        if (etcardno.getText() == s) {
            if (listener != null) {
                listener.getJobCardNo(etcardno.getText().toString().trim());
            }
        } else if (etamount.getText() == s) {
            if (listener != null) {
                listener.getAmount(etamount.getText().toString().trim());
            }
        } else if (etremarks.getText() == s) {
            if (listener != null) {
                listener.getRemarks(etremarks.getText().toString().trim());
            }
        }
    }

    /**
     * Callbacks for the three fields, each given the trimmed field text after every change.
     */
    public interface PaymentAmountInterface {
        public void getJobCardNo(String jobCardNo);

        public void getAmount(String amount);

        public void getRemarks(String remarks);

    }

    /**
     * Static: it replaces any earlier listener for all instances, and null stops forwarding.
     */
    public static void onBindListener(PaymentAmountInterface paymentAmountInterface) {
        listener = paymentAmountInterface;
    }

}
