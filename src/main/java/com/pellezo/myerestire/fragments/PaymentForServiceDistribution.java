/*
 * Shows the customer's name and code and a role-dependent set of payment-purpose radio buttons,
 * reporting the chosen label to one static listener. The role comes from the "role" key in
 * "loginPreference". "Service" keeps two buttons, labelled advance and invoice. "Distribution"
 * relabels all six with the day-range strings. Any other role leaves the layout's own labels,
 * hides nothing and reports nothing. Each click stores the label in the static mPaymentFor and
 * reports it. The first label is reported as the default when no "payment_for" value is stored.
 * init attaches the handlers before mRole is read, which works because each handler checks mRole
 * only when clicked.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class PaymentForServiceDistribution extends Fragment {

    TextView tvPaymentForSelect, tvCustomerName, tvCustomerID, tvPaymentFor1;
    RadioGroup frag_ServDist_paymentfor_rg;
    RadioButton rbFirst, rbSecond, rbThird, rbFourth, radio_button_fifth, radio_button_sixth;
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    Context context;

    /**
     * Static, so it is shared by every instance and outlives a single view; onCreateView resets it
     * to "" each time before choosing the role default.
     */
    static String mPaymentFor;

    String mRole, mCustomerCode;

    /*
     * This Class implementation is to get interface values w.r.t Payment for Service and Distribution
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_servicedistribution_paymentfor, container, false);

        // context must be set before init, which loads the fonts from its assets.
        context = getActivity();

        init(v);

        SharedPreferences preferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        mCustomerCode = preferences.getString("customer_code", "");
        // The role is read from a separate preferences file. A missing key gives "", which matches
        // neither branch below, so no button is hidden or relabelled and no default is reported.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        mRole = sharedPreferences.getString("role", "");
        tvCustomerName.setText(preferences.getString("customer_name", ""));

        if (!mCustomerCode.isEmpty() && !mCustomerCode.equals("")) {
            String customerCode = "Customer Code : " + mCustomerCode;
            tvCustomerID.setText(customerCode);
        } else {
            tvCustomerID.setVisibility(View.GONE);
        }

        // This reset stops an earlier instance's value from lingering. For an unknown role,
        // mPaymentFor stays "".
        mPaymentFor = "";

        // equalsIgnoreCase, so "service" or "SERVICE" take this branch as well.
        if (mRole.equalsIgnoreCase("Service")) {
            // The Service default is the first button's label. Only the first two buttons stay
            // visible, and the third to sixth are hidden.
            mPaymentFor = getResources().getString(R.string.advance);

            //Make Radio Button Visibility gone
            rbThird.setVisibility(View.GONE);
            rbFourth.setVisibility(View.GONE);
            radio_button_fifth.setVisibility(View.GONE);
            radio_button_sixth.setVisibility(View.GONE);

            //Radio button text for first and second from the strings.xml
            rbFirst.setText(getResources().getString(R.string.advance));
            rbSecond.setText(getResources().getString(R.string.invoice));

            // As in the Distribution branch, the default is pushed only when no "payment_for"
            // value is stored, so a stored choice is not overwritten here.
            String paymentForType = preferences.getString("payment_for", "");
            if (paymentForType.equals("")) {
                if (listener != null) {
                    listener.getSelectedPaymentForInfo(mPaymentFor);
                }
            }

        } else if (mRole.equalsIgnoreCase("Distribution")) {
            // The Distribution default is again the first button's label. All six buttons are
            // relabelled in order from first to sixth, matching the strings their click handlers
            // report below.
            mPaymentFor = getResources().getString(R.string.more_than_thirty_days);

            //Radio button text for all from the strings.xml
            rbFirst.setText(getResources().getString(R.string.more_than_thirty_days));
            rbSecond.setText(getResources().getString(R.string.twenty_to_thirty_days));
            rbThird.setText(getResources().getString(R.string.ten_to_twenty_days));
            rbFourth.setText(getResources().getString(R.string.zero_to_ten_days));
            radio_button_fifth.setText(getResources().getString(R.string.thirty_to_ten_days));
            radio_button_sixth.setText(getResources().getString(R.string.sixty_to_ten_days));

            String paymentForType = preferences.getString("payment_for", "");
            if (paymentForType.equals("")) {
                if (listener != null) {
                    listener.getSelectedPaymentForInfo(mPaymentFor);
                }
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
        tvCustomerID = v.findViewById(R.id.tv_CustomerID);
        tvPaymentFor1 = v.findViewById(R.id.tv_PaymentFor1);
        frag_ServDist_paymentfor_rg = v.findViewById(R.id.frag_ServDist_paymentfor_rg);
        rbFirst = v.findViewById(R.id.radio_button_first);
        radio_button_fifth = v.findViewById(R.id.radio_button_fifth);
        radio_button_sixth = v.findViewById(R.id.radio_button_sixth);
        rbSecond = v.findViewById(R.id.radio_button_second);
        rbThird = v.findViewById(R.id.radio_button_third);
        rbFourth = v.findViewById(R.id.radio_button_fourth);

        tvPaymentForSelect.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerID.setTypeface(font_Regular);
        tvPaymentFor1.setTypeface(font_Regular);
        radio_button_sixth.setTypeface(font_Bold);
        radio_button_fifth.setTypeface(font_Bold);
        rbFirst.setTypeface(font_Bold);
        rbSecond.setTypeface(font_Bold);
        rbThird.setTypeface(font_Bold);
        rbFourth.setTypeface(font_Bold);

        // The string reported for a button is chosen by the role at click time. The first two
        // buttons map to different strings per role, and an unknown role makes the click do
        // nothing.
        rbFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Service")) {
                    mPaymentFor = getResources().getString(R.string.advance);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                } else if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.more_than_thirty_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });

        rbSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Service")) {
                    mPaymentFor = getResources().getString(R.string.invoice);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                } else if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.twenty_to_thirty_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });

        // The third to sixth buttons act only under Distribution; under Service they are hidden,
        // and a click would report nothing.
        rbThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.ten_to_twenty_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });

        rbFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.zero_to_ten_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });

        radio_button_fifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.thirty_to_ten_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });

        radio_button_sixth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRole.equalsIgnoreCase("Distribution")) {
                    mPaymentFor = getResources().getString(R.string.sixty_to_ten_days);
                    if (listener != null) {
                        listener.getSelectedPaymentForInfo(mPaymentFor);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    //Method to get interface reference object.
    public static void onBindListener(PaymentForInterface paymentForInterface) {
        // Binding replaces any previous listener for every instance, because the field is static.
        PaymentForServiceDistribution.listener = paymentForInterface;
    }

    /**
     * null until onBindListener is called; the default report and every click report are skipped
     * while it is null.
     */
    public static PaymentForInterface listener;

    public interface PaymentForInterface {
        /**
         * Receives the selected button's label string, the same value stored in mPaymentFor.
         */
        void getSelectedPaymentForInfo(String paymentForInfo);
    }
}
