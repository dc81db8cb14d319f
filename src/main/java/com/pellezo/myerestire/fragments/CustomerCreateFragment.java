/*
 * Collects a new customer's details from eight text fields and passes them, on every edit, to one
 * static GetCustomerDetailsInterface listener bound through onBindListener. onCreateView inflates
 * the layout, init looks up and styles the views and wires the listeners, and the stored mobile
 * number is shown above the form. The fields start unfocusable and become focusable on the first
 * touch of any of them. The fragment is the TextWatcher for all eight fields, so afterTextChanged
 * runs after each edit. It reports the name, pin code, mail and PAN, and when the matching field
 * changed it also reports the joined address or the hyphenated Aadhaar number.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class CustomerCreateFragment extends Fragment implements TextWatcher{

    TextView tvNumber,tvEnterDetail;
    EditText etname, etaddress, etaddress1, etaddress2, etpincode, etemail, etpan,etaadhaar;
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, font_SemiBold, font_ExtraLight, font_ExtraBold;
    Context context;
    /**
     * Set by onTextChanged just before afterTextChanged runs for the same edit; it is true when
     * the edit removed more characters than it inserted, so the Aadhaar hyphen is not re-added
     * while backspacing.
     */
    boolean deleting;

    /**
     * Static, so one receiver is shared by every instance of this fragment and outlives any one
     * view; it stays null until onBindListener is called, and afterTextChanged reports nothing
     * while it is null.
     */
    public static GetCustomerDetailsInterface listener;

    /**
     * Creating interface for get customer details.
     */
    public interface GetCustomerDetailsInterface
    {
        /**
         * Each method receives one field's current value after every edit; the name, pin code,
         * mail, PAN and Aadhaar values arrive trimmed, the address does not.
         */
        void getCustomerName(String customerName);
        void getCustomerAddress(String customerAddress);
        void getCustomerPinCode(String customerPinCode);
        void getCustomerMailId(String customerMail);
        void getCustomerPanNo(String customerPanNo);
        void getCustomerAadhaarNo(String customerAadhaarNo);
    }

    public CustomerCreateFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_customer_create, container, false);
        // context must be set before init, which loads the fonts from its assets.
        context = getActivity();
        init(view);
        // Reads the same "customerPreference" store as CustomerViewFragment; a missing
        // mobile_number shows as an empty string.
        SharedPreferences sharedPreferences = context.getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        tvNumber.setText(sharedPreferences.getString("mobile_number",""));

        return view;
    }

    /**
     * Initializing all objects.
     * @param view {@link View}
     */
    private void init(final View view)
    {
        font_Black = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tvNumber = view.findViewById(R.id.tv_Number);

        tvEnterDetail = view.findViewById(R.id.tv_EnterDetail);

        etname = view.findViewById(R.id.et_name);
        // The fragment itself watches all eight fields, so afterTextChanged cannot tell from its
        // argument alone which field changed and has to compare the edited text with the fields.
        etname.addTextChangedListener(this);

        etaddress = view.findViewById(R.id.et_address);
        etaddress.addTextChangedListener(this);

        etaddress1 = view.findViewById(R.id.et_address1);
        etaddress1.addTextChangedListener(this);

        etaddress2 = view.findViewById(R.id.et_address2);
        etaddress2.addTextChangedListener(this);

        etpincode = view.findViewById(R.id.et_pincode);
        etpincode.addTextChangedListener(this);

        etemail = view.findViewById(R.id.et_email);
        etemail.addTextChangedListener(this);

        etpan = view.findViewById(R.id.et_pan);
        etpan.addTextChangedListener(this);

        etaadhaar = view.findViewById(R.id.et_aadhaar);
        etaadhaar.addTextChangedListener(this);

        tvNumber.setTypeface(font_Bold);
        tvEnterDetail.setTypeface(font_Regular);

        etname.setTypeface(font_Bold);
        etaddress.setTypeface(font_Bold);
        etaddress1.setTypeface(font_Bold);
        etaddress2.setTypeface(font_Bold);
        etpincode.setTypeface(font_Bold);
        etemail.setTypeface(font_Bold);
        etpan.setTypeface(font_Bold);
        etaadhaar.setTypeface(font_Bold);


        TextInputLayout tilname = view.findViewById(R.id.til_name);
        TextInputLayout tiladdress = view.findViewById(R.id.til_address);
        TextInputLayout tilpincode = view.findViewById(R.id.til_pincode);
        TextInputLayout tilemail = view.findViewById(R.id.til_email);
        TextInputLayout tilpan = view.findViewById(R.id.til_pan);
        TextInputLayout tiladhhar = view.findViewById(R.id.til_aadhaar);

        tilname.setTypeface(font_Regular);
        tiladdress.setTypeface(font_Regular);
        tilpincode.setTypeface(font_Regular);
        tilemail.setTypeface(font_Regular);
        tilpan.setTypeface(font_Regular);
        tiladhhar.setTypeface(font_Regular);


        // Runs after the listeners are attached, so no field can hold focus when the form first
        // appears, until the user touches one.
        setFocusEditText();

        // Each touch listener returns false so the touch still reaches the EditText and places the
        // cursor; the first touch on any field makes all eight focusable again.
        etname.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etaddress.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etaddress1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etaddress2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etpincode.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etemail.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etpan.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        etaadhaar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                getFocusEditText();

                return false;
            }
        });

        // On Done the keyboard is hidden from whichever view holds focus; if nothing has focus,
        // nothing happens.
        etaadhaar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    View viewCurrent = getActivity().getCurrentFocus();
                    if(viewCurrent!=null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(viewCurrent.getWindowToken(), 0);
                    }
                }

                // Returns true for every action id, not just Done, so the Aadhaar field consumes
                // all editor actions.
                return true;
            }
        });

    }

    /**
     * Clears focusability on all eight fields; on Android this also clears focusability in touch
     * mode, which is why getFocusEditText sets both flags back.
     */
    private void setFocusEditText() {
        etname.setFocusable(false);
        etaddress.setFocusable(false);
        etaddress1.setFocusable(false);
        etaddress2.setFocusable(false);
        etpincode.setFocusable(false);
        etemail.setFocusable(false);
        etpan.setFocusable(false);
        etaadhaar.setFocusable(false);


    }

    /**
     * Sets both focus flags on every field; it runs on each touch, so after the first call it only
     * writes values that are already true.
     */
    private void getFocusEditText() {
        etname.setFocusableInTouchMode(true);
        etname.setFocusable(true);
        etaddress.setFocusableInTouchMode(true);
        etaddress.setFocusable(true);
        etaddress1.setFocusableInTouchMode(true);
        etaddress1.setFocusable(true);
        etaddress2.setFocusableInTouchMode(true);
        etaddress2.setFocusable(true);
        etpincode.setFocusableInTouchMode(true);
        etpincode.setFocusable(true);
        etemail.setFocusableInTouchMode(true);
        etemail.setFocusable(true);
        etpan.setFocusableInTouchMode(true);
        etpan.setFocusable(true);
        etaadhaar.setFocusableInTouchMode(true);
        etaadhaar.setFocusable(true);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * OnBinding listener.
     * @param getCustomerDetailsInterface {@link GetCustomerDetailsInterface}
     */
    public static void onBindListener(GetCustomerDetailsInterface getCustomerDetailsInterface)
    {
        // Replaces any earlier listener; passing null stops all reporting from afterTextChanged.
        listener = getCustomerDetailsInterface;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The arguments are start, before and count. Typing one character gives before 0 and count
        // 1, so deleting is false; a backspace gives before 1 and count 0, so deleting is true.
        // Replacing 4 characters with 5, as the setText below does, counts as not deleting.
        deleting = i2 < i1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (listener!=null) {
            // Name, pin code, mail and PAN are sent again after an edit to any of the eight
            // fields, whichever one changed.
            listener.getCustomerName(etname.getText().toString().trim());

            // The address is reported only when the edited text is one of the three address
            // fields, matched by hash code against the Editable just changed.
            if (etaddress.getText().hashCode() == editable.hashCode() ||
                    etaddress1.getText().hashCode() == editable.hashCode() ||
                    etaddress2.getText().hashCode() == editable.hashCode()) {
                // The three parts are joined with single spaces and not trimmed, so the parts "12
                // Main", "" and "City" give "12 Main  City" with two spaces.
                listener.getCustomerAddress(etaddress.getText().toString() + " " + etaddress1.getText().toString() + " " + etaddress2.getText().toString());
            }
            listener.getCustomerPinCode(etpincode.getText().toString().trim());
            listener.getCustomerMailId(etemail.getText().toString().trim());
            listener.getCustomerPanNo(etpan.getText().toString().trim());
            // Matched by comparing the edited text's contents with the Aadhaar field's text.
            if(etaadhaar.getText().toString().equals(editable.toString())) {
                // Insert a hyphen after each group of four digits, but not while deleting
                if(!deleting && (etaadhaar.getText().length()==4 || etaadhaar.getText().length()==9))
                {

                    // setText fires this watcher again, and the nested afterTextChanged sees
                    // length 5 or 10, which matches neither check, so only one hyphen is added.
                    // Typing "1234" gives "1234-", and typing "5678" after that gives
                    // "1234-5678-".
                    etaadhaar.setText(etaadhaar.getText()+"-");
                    // Moves the cursor to the end, after the new hyphen, so the next digit is
                    // typed after it.
                    etaadhaar.setSelection(etaadhaar.getText().length());

                }
                // Runs after any hyphen is added, so both the nested call from setText and this
                // call report the hyphenated text, such as "1234-" rather than "1234".
                listener.getCustomerAadhaarNo(etaadhaar.getText().toString().trim());
            }

        }

    }
}
