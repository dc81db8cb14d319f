/*
 * Shows a stored payment amount and a set of payment-mode radio buttons, and reports the chosen
 * mode's label string to a callback. onCreateView inflates the layout and calls init, which loads
 * fonts, finds the views and attaches a click handler to each button. It then reads the amount and
 * customer and login details from shared preferences. It checks cash by default and reports it at
 * once. The callback lives in a static field set through onBindListener, so it should be bound
 * before the view is created for that first report to arrive. While it is null, selections are
 * silently ignored.
 */
package com.pellezo.myerestire.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

/**
 * <h1>PaymentFragment</h1>
 * Shows the amount to pay and lets the user pick a payment mode,
 * which is reported to the bound {@link PaymentModeInterface}.
 */
public class PaymentFragment extends Fragment {
    /**
     * Static, so one listener is shared by every instance of this fragment. Every call site checks
     * it for null before use.
     */
    public static PaymentModeInterface listener;
    Typeface font_Black, font_Bold, font_Light, font_Regular,
            font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    TextView tvNo, tvNo1, tvAmountToPay, tv_Rupee, tvPaymentMode;
    Context context;
    View payment_v;
    RadioButton radioButtonFirst, radioButtonSecond, radio_button_fifth,
            radioButtonThird, radioButtonFourth;
    String mRole, mOtfNo, mJobCardNo, mTotalPayedAmount, mAmount, mPaymentFor;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Assigned before init because init reads the font assets through this context.
        context = getActivity();
        init(view);

        Log.e("validateamount", "nljdf" + Util.getSharedPrefs(getActivity().getApplicationContext(), "paymentamount", ""));
        // Shown as stored, with no formatting; if nothing is saved under this key the default
        // empty string leaves the amount blank.
        tv_Rupee.setText(Util.getSharedPrefs(getActivity().getApplicationContext(), "paymentamount", ""));
        mTotalPayedAmount = Util.getSharedPrefs(getActivity().getApplicationContext(), "paymentamount", "");

        // Each customer value defaults to an empty string when its key is absent.
        SharedPreferences custPreferences = getActivity().getSharedPreferences("customerPreference", Activity.MODE_PRIVATE);
        mPaymentFor = custPreferences.getString("payment_for", "");
        mOtfNo = custPreferences.getString("OTF_number", "");
        mJobCardNo = custPreferences.getString("job_card_number", "");
        mAmount = custPreferences.getString("amount", "");

        SharedPreferences loginPreferences = getActivity().getSharedPreferences("loginPreference", Activity.MODE_PRIVATE);
        mRole = loginPreferences.getString("role", "");
        // An empty TID hides the card option further down.
        final String mTid = loginPreferences.getString("TID_number", "");


        // Checking a button in code does not run its OnClickListener, so the cash default is
        // reported to the listener explicitly here.
        radioButtonFirst.setChecked(true);
        if (listener != null) {
            listener.getPaymentMode(getActivity().getResources().getString(R.string.cash));
        }

        // These number views and the payment_v view are always hidden on this screen.
        tvNo.setVisibility(View.GONE);
        tvNo1.setVisibility(View.GONE);
        payment_v.setVisibility(View.GONE);

        // The labels use the same string resources the click handlers report, so the value passed
        // to the listener always matches the visible text.
        radioButtonFirst.setText(getResources().getString(R.string.cash));
        radio_button_fifth.setText(getResources().getString(R.string.nefit));
        radioButtonSecond.setText(getResources().getString(R.string.cheque));
        radioButtonThird.setText(getResources().getString(R.string.dd));

        // Card payment is only offered when a TID number is stored
        if (!mTid.equals("")) {
            radioButtonFourth.setText(getResources().getString(R.string.credit_debit_card));
        } else {
            // GONE also removes the button from the layout, so the card mode can never be clicked
            // or reported.
            radioButtonFourth.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * This method is using for Typeface Class to initialize custom fonts
     * and all the UI operations are declare here.
     *
     * @param view the inflated fragment layout
     */
    private void init(View view) {
        // Typefaces are loaded from assets on every view creation. A missing font file makes
        // createFromAsset throw here.
        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        // init runs before onCreateView uses these fields, so they are all bound by the time text
        // or visibility is set.
        tvNo = view.findViewById(R.id.payment_tv_no);
        tvNo1 = view.findViewById(R.id.payment_tv_no1);
        tvAmountToPay = view.findViewById(R.id.payment_tv_amounttopay);
        tv_Rupee = view.findViewById(R.id.payment_tv_rupee);
        tvPaymentMode = view.findViewById(R.id.payment_tv_paymentmode);
        radioButtonFirst = view.findViewById(R.id.radio_button_first);
        radio_button_fifth = view.findViewById(R.id.radio_button_fifth);
        radioButtonSecond = view.findViewById(R.id.radio_button_second);
        radioButtonThird = view.findViewById(R.id.radio_button_third);
        radioButtonFourth = view.findViewById(R.id.radio_button_fourth);

        payment_v = view.findViewById(R.id.payment_v);


        tvNo.setTypeface(font_Regular);
        tvNo1.setTypeface(font_Bold);
        tvAmountToPay.setTypeface(font_Regular);
        tv_Rupee.setTypeface(font_ExtraLight);
        tvPaymentMode.setTypeface(font_Regular);


        radioButtonFirst.setTypeface(font_Bold);
        radio_button_fifth.setTypeface(font_Bold);
        radioButtonSecond.setTypeface(font_Bold);
        radioButtonThird.setTypeface(font_Bold);
        radioButtonFourth.setTypeface(font_Bold);

        // Each handler looks up its mode string at click time through getActivity. It passes that
        // label, not an index, to the listener.
        radioButtonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getPaymentMode(getActivity().getResources().getString(R.string.cash));
                }
            }
        });

        // The fifth button sits second in the label order set in onCreateView and reports the
        // nefit string.
        radio_button_fifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getPaymentMode(getActivity().getResources().getString(R.string.nefit));
                }
            }
        });


        radioButtonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getPaymentMode(getActivity().getResources().getString(R.string.cheque));
                }
            }
        });

        radioButtonThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getPaymentMode(getActivity().getResources().getString(R.string.dd));
                }
            }
        });

        // Reports the card mode; this handler can only fire when the button is visible, meaning a
        // TID was stored.
        radioButtonFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.getPaymentMode(getActivity().getResources().getString(R.string.credit_debit_card));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Replaces the shared listener for all instances. Passing null stops all notifications.
     */
    public static void onBindListener(PaymentModeInterface mListener) {
        listener = mListener;
    }

    /**
     * Receives the localized label of the selected payment mode each time a button is clicked,
     * plus once for cash when the view is created.
     */
    public interface PaymentModeInterface {
        void getPaymentMode(String paymentMode);
    }
}
