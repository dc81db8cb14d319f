/*
 * Builds a read-only payment summary from values stored in the "customerPreference" and
 * "loginPreference" shared preferences, and offers four optional inputs (mobile number, email,
 * PAN, Aadhaar) that open under tappable rows. onCreateView inflates the layout and has initViews
 * load fonts and wire the listeners, then reads the stored values and picks the reference line and
 * amount to show from the stored role. The fragment is the TextWatcher for all four inputs:
 * afterTextChanged works out which field changed and forwards that field's full text to the static
 * listener set through onBindListener. Opening one row's input closes the other three, and the
 * four hiddenStatus strings track which rows are open.
 */
package com.pellezo.myerestire.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;

/**
 * Implementing TextWatcher lets one instance serve all four EditTexts. The callbacks are not told
 * which view was edited, so afterTextChanged identifies the field by comparing Editable
 * references.
 */
public class PreviewFragment extends Fragment implements TextWatcher {

    Context context;
    /**
     * Copies of the stored customer and login values, filled once per onCreateView; a missing key
     * gives an empty string rather than null.
     */
    String mCustomerName, mCustomerCode, mPaymentFor, mOtfNo, mJobCardNo, mAmount, mTotalPayedAmount, mEmailId, mPanNo, mAadhaarNo, mRole;

    /**
     * Loaded from the app's assets in initViews each time the view is created; only some of these
     * weights are applied to views below.
     */
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;

    TextView tvPaymentForSelect, tvCustomerName, tvCustomerCode, tvPaymentFor, tvOtfId, tvOtfId1, tvamountToPay, tvrupee,
            tvNoOptional, tvEmailOptional, tvPANOptional, tvAadhaarOptional,
            tvNoOptional1, tvEmailOptional1, tvPANOptional1, tvAadhaarOptional1;

    View v2;

    EditText etnoOptional, etemailOptional, etPANOptional, etAadhaarOptional;
    /**
     * Written by onTextChanged and read in the afterTextChanged that follows it for the same edit;
     * true when that edit removed more characters than it inserted.
     */
    boolean deleting;

    /**
     * One flag per row rl1 to rl4: "initial" means the row's input is closed and the next tap
     * opens it, and "final" means it is open and the next tap closes it.
     */
    String hiddenStatus1 = "initial", hiddenStatus2 = "initial", hiddenStatus3 = "initial", hiddenStatus4 = "initial";

    RelativeLayout rl1, rl2, rl3, rl4;

    /**
     * Static, so one listener is shared by every PreviewFragment instance and stays in place until
     * onBindListener replaces it; while it is null, edits are not reported.
     */
    public static PreviewInterface listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_preview, container, false);

        // This must be set before initViews, which loads fonts through context.getAssets().
        context = getActivity();

        initViews(view);

        // Every value read below defaults to an empty string, so the checks further down never see
        // null for a missing key.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        mCustomerName = sharedPreferences.getString("customer_name", "");

        mCustomerCode = sharedPreferences.getString("customer_code", "");

        mPaymentFor = sharedPreferences.getString("payment_for", "");

        mOtfNo = sharedPreferences.getString("OTF_number", "");

        mJobCardNo = sharedPreferences.getString("job_card_number", "");

        mAmount = sharedPreferences.getString("amount", "");

        mTotalPayedAmount = sharedPreferences.getString("total_paid_amount", "");

        // Only the email value is trimmed, so stored leading or trailing spaces are dropped from
        // it alone.
        mEmailId = sharedPreferences.getString("email_id", "").trim();

        mPanNo = sharedPreferences.getString("PAN_no", "");

        mAadhaarNo = sharedPreferences.getString("aadhar_no", "");

        SharedPreferences loginPreference = getActivity().getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

        mRole = loginPreference.getString("role", "");


        tvCustomerName.setText(mCustomerName);
        // A non-empty code is shown with a prefix; for example, a stored "C001" is shown as
        // "Customer Code : C001". An empty code hides the line entirely instead of showing the
        // prefix alone.
        if (!((mCustomerCode.isEmpty()) || (mCustomerCode.equals("")))){
            String customerCode = "Customer Code : "+mCustomerCode;
            tvCustomerCode.setText(customerCode);
        }else {
            tvCustomerCode.setVisibility(View.GONE);
        }

        tvPaymentFor.setText(mPaymentFor);

        // Roles are matched without regard to case. "Distribution" hides the reference row and the
        // divider v2 and shows the total paid. "Sales" shows the OTF label, the OTF number and
        // mAmount. "Service" depends on the payment type. For any other role these views keep
        // their layout defaults and no amount is set.
        if (mRole.equalsIgnoreCase("Distribution")){
            tvOtfId.setVisibility(View.GONE);
            tvOtfId1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            tvrupee.setText(mTotalPayedAmount);

        }else if (mRole.equalsIgnoreCase("Sales")) {
            tvOtfId.setText(getResources().getString(R.string.otf_num));
            tvOtfId1.setText(mOtfNo);
            tvrupee.setText(mAmount);
        }else if (mRole.equalsIgnoreCase("Service")){
            // This is an exact, case-sensitive match against the string resource, so the stored
            // payment type must equal that text. Any other value shows the job card number; a
            // match hides the reference row in the same way as "Distribution".
            if (!(mPaymentFor.equals(getResources().getString(R.string.invoice)))){
                tvOtfId.setText(getResources().getString(R.string.job_card_num));
                tvOtfId1.setText(mJobCardNo);
                tvrupee.setText(mTotalPayedAmount);
            }else {
                tvOtfId.setVisibility(View.GONE);
                tvOtfId1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                tvrupee.setText(mTotalPayedAmount);
            }
        }

        return view;
    }

    /**
     * Must run before onCreateView fills in the text views, because it assigns every view field.
     * Besides finding views and setting typefaces, it registers this fragment as the watcher on
     * each optional input and attaches the four row toggles.
     */
    private void initViews(View view) {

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
        tvPaymentFor = view.findViewById(R.id.tv_PaymentFor);
        tvOtfId = view.findViewById(R.id.tv_OtfId);
        tvOtfId1 = view.findViewById(R.id.tv_OtfId1);
        tvamountToPay = view.findViewById(R.id.tv_amountToPay);
        tvrupee = view.findViewById(R.id.tv_rupee);
        tvNoOptional = view.findViewById(R.id.tv_NoOptional);
        tvEmailOptional = view.findViewById(R.id.tv_EmailOptional);
        tvNoOptional1 = view.findViewById(R.id.tv_NoOptional1);
        tvEmailOptional1 = view.findViewById(R.id.tv_EmailOptional1);
        tvPANOptional = view.findViewById(R.id.tv_PanOptional);
        tvPANOptional1 = view.findViewById(R.id.tv_PanOptional1);
        tvAadhaarOptional = view.findViewById(R.id.tv_aadhaaroptional);
        tvAadhaarOptional1 = view.findViewById(R.id.tv_aadhaaroptional1);

        etnoOptional = view.findViewById(R.id.et_noOptional);
        // The same watcher instance is added to each of the four inputs, which is why
        // afterTextChanged has to work out which field changed.
        etnoOptional.addTextChangedListener(this);

        etemailOptional = view.findViewById(R.id.et_emailOptional);
        etemailOptional.addTextChangedListener(this);

        etPANOptional = view.findViewById(R.id.et_PanOptional);
        etPANOptional.addTextChangedListener(this);

        etAadhaarOptional = view.findViewById(R.id.et_aadhaaroptional);
        etAadhaarOptional.addTextChangedListener(this);


        rl1 = view.findViewById(R.id.rl1);
        rl2 = view.findViewById(R.id.rl2);
        rl3 = view.findViewById(R.id.rl3);
        rl4 = view.findViewById(R.id.rl4);

        v2 = view.findViewById(R.id.v2);

        tvPaymentForSelect.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerCode.setTypeface(font_Regular);
        tvPaymentFor.setTypeface(font_Regular);
        tvOtfId.setTypeface(font_Regular);
        tvOtfId1.setTypeface(font_Bold);
        tvamountToPay.setTypeface(font_Regular);
        tvrupee.setTypeface(font_ExtraLight);
        tvNoOptional.setTypeface(font_Bold);
        tvEmailOptional.setTypeface(font_Bold);
        tvNoOptional1.setTypeface(font_Bold);
        tvEmailOptional1.setTypeface(font_Bold);
        etnoOptional.setTypeface(font_Bold);
        etemailOptional.setTypeface(font_Bold);
        tvPANOptional.setTypeface(font_Bold);
        tvPANOptional1.setTypeface(font_Bold);
        etPANOptional.setTypeface(font_Bold);
        tvAadhaarOptional.setTypeface(font_Bold);
        tvAadhaarOptional1.setTypeface(font_Bold);
        etAadhaarOptional.setTypeface(font_Bold);

        // Each row handler uses the same pattern. Opening a row makes its input visible and
        // focusable, focuses it, marks it "final", hides the other three inputs and resets their
        // flags. Closing a row hides only its own input and resets its flag.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hiddenStatus1.equals("initial")) {                         //show the mobile number field and hide the others
                    etnoOptional.setVisibility(View.VISIBLE);
                    // Focusability is restored before requestFocus because the closing branch
                    // cleared it, and requestFocus has no effect on a view that cannot take focus.
                    etnoOptional.setFocusableInTouchMode(true);
                    etnoOptional.setFocusable(true);
                    etnoOptional.requestFocus();
                    hiddenStatus1 = "final";

                    etemailOptional.setVisibility(View.GONE);
                    etemailOptional.setFocusableInTouchMode(false);
                    etemailOptional.setFocusable(false);
                    // Resetting the flag of a row that was closed from outside means its next tap
                    // opens the row instead of trying to close an input that is already hidden.
                    hiddenStatus2 = "initial";


                    etPANOptional.setVisibility(View.GONE);
                    etPANOptional.setFocusableInTouchMode(false);
                    etPANOptional.setFocusable(false);
                    hiddenStatus3 = "initial";

                    etAadhaarOptional.setVisibility(View.GONE);
                    etAadhaarOptional.setFocusableInTouchMode(false);
                    etAadhaarOptional.setFocusable(false);
                    hiddenStatus4 = "initial";
                } else {
                    etnoOptional.setVisibility(View.GONE);
                    etnoOptional.setFocusableInTouchMode(false);
                    etnoOptional.setFocusable(false);                     //else hide the mobile number field
                    hiddenStatus1 = "initial";
                }
            }

        });

        // This handler toggles the email input with the same rules as the mobile row: opening it
        // closes the mobile, PAN and Aadhaar inputs.
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenStatus2.equals("initial")) {                //show the email field and hide the others
                    etemailOptional.setVisibility(View.VISIBLE);
                    etemailOptional.setFocusableInTouchMode(true);
                    etemailOptional.setFocusable(true);
                    etemailOptional.requestFocus();
                    hiddenStatus2 = "final";

                    etnoOptional.setVisibility(View.GONE);
                    etnoOptional.setFocusableInTouchMode(false);
                    etnoOptional.setFocusable(false);
                    hiddenStatus1 = "initial";

                    etPANOptional.setVisibility(View.GONE);
                    etPANOptional.setFocusableInTouchMode(false);
                    etPANOptional.setFocusable(false);
                    hiddenStatus3 = "initial";

                    etAadhaarOptional.setVisibility(View.GONE);
                    etAadhaarOptional.setFocusableInTouchMode(false);
                    etAadhaarOptional.setFocusable(false);
                    hiddenStatus4 = "initial";
                } else {
                    etemailOptional.setVisibility(View.GONE);
                    etemailOptional.setFocusableInTouchMode(false);
                    etemailOptional.setFocusable(false);
                    hiddenStatus2 = "initial";
                }
            }
        });

        // This handler toggles the PAN input. Opening it closes the other three inputs and resets
        // their flags to "initial".
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenStatus3.equals("initial")) {                      //show the PAN field and hide the others
                    etPANOptional.setVisibility(View.VISIBLE);
                    etPANOptional.setFocusableInTouchMode(true);
                    etPANOptional.setFocusable(true);
                    etPANOptional.requestFocus();
                    hiddenStatus3 = "final";

                    etnoOptional.setVisibility(View.GONE);
                    etnoOptional.setFocusableInTouchMode(false);
                    etnoOptional.setFocusable(false);
                    hiddenStatus1 = "initial";

                    etemailOptional.setVisibility(View.GONE);
                    etemailOptional.setFocusableInTouchMode(false);
                    etemailOptional.setFocusable(false);
                    hiddenStatus2 = "initial";

                    etAadhaarOptional.setVisibility(View.GONE);
                    etAadhaarOptional.setFocusableInTouchMode(false);
                    etAadhaarOptional.setFocusable(false);
                    hiddenStatus4 = "initial";
                } else {
                    etPANOptional.setVisibility(View.GONE);
                    etPANOptional.setFocusableInTouchMode(false);
                    etPANOptional.setFocusable(false);                       //else hide the PAN field
                    hiddenStatus3 = "initial";
                }
            }
        });

        // This handler toggles the Aadhaar input. Opening it closes the other three inputs and
        // resets their flags to "initial".
        rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenStatus4.equals("initial")) {                      //show the Aadhaar field and hide the others
                    etAadhaarOptional.setVisibility(View.VISIBLE);
                    etAadhaarOptional.setFocusableInTouchMode(true);
                    etAadhaarOptional.setFocusable(true);
                    etAadhaarOptional.requestFocus();
                    hiddenStatus4 = "final";

                    etnoOptional.setVisibility(View.GONE);
                    etnoOptional.setFocusableInTouchMode(false);
                    etnoOptional.setFocusable(false);
                    hiddenStatus1 = "initial";

                    etemailOptional.setVisibility(View.GONE);
                    etemailOptional.setFocusableInTouchMode(false);
                    etemailOptional.setFocusable(false);
                    hiddenStatus2 = "initial";

                    etPANOptional.setVisibility(View.GONE);
                    etPANOptional.setFocusableInTouchMode(false);
                    etPANOptional.setFocusable(false);
                    hiddenStatus3 = "initial";
                } else {
                    etAadhaarOptional.setVisibility(View.GONE);
                    etAadhaarOptional.setFocusableInTouchMode(false);
                    etAadhaarOptional.setFocusable(false);                       //else hide the Aadhaar field
                    hiddenStatus4 = "initial";

                }
            }
        });

    }

    /**
     * The fragment adds no resume-time work of its own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A backspace replaces 1 character with 0 (count 0 < before 1), so deleting is true.
        // Typing one character gives count 1 and before 0, so it is false. Pasting "12" over one
        // character gives count 2 and before 1, so it is also false.
        deleting = count < before;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The changed field is the one whose text is s.
        if (etnoOptional.getText() == s) {
            // Edits made before a listener is bound are dropped, not queued.
            if (listener != null) {
                // The full current text is sent on every keystroke, so the receiver always holds
                // the latest value rather than a difference.
                listener.getOptionalMobileNo(etnoOptional.getText().toString());
            }
        } else if (etemailOptional.getText() == s) {
            if (listener != null) {
                listener.getOptionalEmailId(etemailOptional.getText().toString());
            }
        } else if (etPANOptional.getText() == s) {
            if (listener != null) {
                listener.getOptionalPanNo(etPANOptional.getText().toString());
            }
        } else if (etAadhaarOptional.getText() == s) {
            // insert a dash after each group of four digits, but not while deleting
            if (!deleting && (etAadhaarOptional.getText().length() == 4 || etAadhaarOptional.getText().length() == 9)){
                // This formats the number as 4-4-4. Typing "1234" becomes "1234-", and "1234-5678"
                // becomes "1234-5678-". setText re-enters afterTextChanged, but the new length (5
                // or 10) does not match again, so there is no loop. Deleting the dash leaves it
                // deleted.
                etAadhaarOptional.setText(etAadhaarOptional.getText()+"-");
                // Moves the cursor to the end after setText, so typing continues after the
                // inserted dash.
                etAadhaarOptional.setSelection(etAadhaarOptional.getText().length());
            }

            // The value passed on includes the inserted dashes, for example "1234-5678-9012".
            if (listener != null) {
                listener.getOptionalAadhaarNo(etAadhaarOptional.getText().toString());
            }
        }
    }

    /**
     * The listener is static, so this replaces it for every instance; passing null stops all
     * reporting.
     */
    public static void onBindListener(PreviewInterface previewInterface) {
        listener = previewInterface;
    }

    /**
     * Each method is called from afterTextChanged after every edit of the matching input, with
     * that input's whole text.
     */
    public interface PreviewInterface {

        void getOptionalMobileNo(String optional_mobile_no);

        void getOptionalEmailId(String optional_email_id);

        void getOptionalPanNo(String optional_pan_no);

        void getOptionalAadhaarNo(String optional_aadhar_no);
    }
}
