/*
 * Collects an invoice number, invoice date, return reason and quantity for a sales-order return in
 * a bottom sheet, and saves them under fixed keys in the "soCustomerPreference" SharedPreferences.
 * onCreateView inflates the layout, routes every click to onClick, and writes today's date and the
 * starting quantity at once, so those two keys hold values even if continue is never pressed. The
 * quantity lives in mQuantity and changes through the plus and minus buttons and through typing.
 * The date picker changes both date strings. A valid continue writes all four values and calls the
 * shared static listener.
 */
package com.pellezo.myerestire.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SOReturnQuantityFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    Context context;
    EditText frag_return_quantity_et_date;
    TextInputLayout frag_return_quantity_et_invoice;
    EditText frag_return_quantity_et_invoice_no;
    EditText frag_return_quantity_et_number, return_et;
    ImageView frag_return_quantity_iv_minus;
    ImageView frag_return_quantity_iv_plus;
    TextView frag_return_quantity_tv_back;
    Button frag_return_quantity_bt_continue;
    /**
     * Set only by bottomSheetInstance; the back link dismisses this instance, so that call must
     * happen before back is tapped.
     */
    SOReturnQuantityFragment soReturnQuantityFragment;
    DatePickerDialog validityDatePickerDialog;
    /**
     * The field shows day-month-year, while the value saved to preferences uses year-month-day.
     */
    SimpleDateFormat dateFormatterDisplay, dateFormatterServer;
    Calendar newDate;
    /**
     * validityDate is the year-month-day form that gets saved; validityDateDisplay is the text
     * shown in the date field.
     */
    String validityDate, validityDateDisplay;
    String mPrice, mFrom;
    int mPosition;
    /**
     * Starts at 1, and the minus button never takes it lower.
     */
    int mQuantity = 1;
    /**
     * Static, so one listener is shared by every instance of this fragment; onBindListener sets
     * it.
     */
    public static SOReturnQuantityInterface listener;


    /**
     * An instance method, so an existing object is needed to call it; it returns a new fragment
     * with no arguments.
     */
    public SOReturnQuantityFragment newInstance() {
        return new SOReturnQuantityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_so_return_quantity, container, false);
        context = getActivity();
        initViews(view);


        frag_return_quantity_tv_back.setOnClickListener(this);
        frag_return_quantity_et_date.setOnClickListener(this);
        frag_return_quantity_bt_continue.setOnClickListener(this);
        frag_return_quantity_iv_minus.setOnClickListener(this);
        frag_return_quantity_iv_plus.setOnClickListener(this);


        // The date picker callback in onClick also uses these formatters, so they must exist
        // before the date field can be tapped.
        dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        validityDateDisplay = dateFormatterDisplay.format(c.getTime());
        validityDate = dateFormatterServer.format(c.getTime());
        frag_return_quantity_et_date.setText(validityDateDisplay);

        // Saves the default date and the quantity of 1 now, so a later reader of these keys sees
        // values even if the sheet is closed without continuing.
        SharedPreferences preferences = getContext().getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("invoice_date", validityDate);
        editor.putString("billed_quantity", String.valueOf(mQuantity));

        editor.apply();


        return view;
    }

    private void initViews(View view) {
        frag_return_quantity_et_invoice = view.findViewById(R.id.frag_return_quantity_et_invoice);
        frag_return_quantity_bt_continue = view.findViewById(R.id.frag_return_quantity_bt_continue);
        frag_return_quantity_et_date = view.findViewById(R.id.frag_return_quantity_et_date);
        frag_return_quantity_et_invoice_no = view.findViewById(R.id.frag_return_quantity_et_invoice_no);
        return_et = view.findViewById(R.id.return_et);
        frag_return_quantity_et_number = view.findViewById(R.id.frag_return_quantity_et_number);
        frag_return_quantity_tv_back = view.findViewById(R.id.frag_return_quantity_tv_back);
        frag_return_quantity_iv_minus = view.findViewById(R.id.frag_return_quantity_iv_minus);
        frag_return_quantity_iv_plus = view.findViewById(R.id.frag_return_quantity_iv_plus);


        // The font is loaded from assets and applied to the invoice input layout only.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Akrobat-Regular.otf");
        frag_return_quantity_et_invoice.setTypeface(typeface);


        frag_return_quantity_et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves mQuantity unchanged. If the field shows 3 and is cleared,
                // mQuantity stays 3, and plus then shows 4.
                if (frag_return_quantity_et_number.getText().length() > 0) {
                    mQuantity = (Integer.parseInt(frag_return_quantity_et_number.getText().toString()));
                }

            }
        });
    }

    public void bottomSheetInstance(SOReturnQuantityFragment soReturnQuantityFragment, String tag) {
        this.soReturnQuantityFragment = soReturnQuantityFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_return_quantity_et_date:
                // The picker always opens on today's date, not on the date chosen last.
                Calendar c = Calendar.getInstance();
                validityDatePickerDialog = new DatePickerDialog(
                        context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so the month is passed
                        // on unchanged.
                        newDate.set(year, month, dayOfMonth);
                        validityDateDisplay = dateFormatterDisplay.format(newDate.getTime());
                        frag_return_quantity_et_date.setText(validityDateDisplay);

                        validityDate = dateFormatterServer.format(newDate.getTime());


                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

                validityDatePickerDialog.show();
                break;

            case R.id.frag_return_quantity_bt_continue:
                // The invoice number is checked before the quantity. With an invoice filled in and
                // a quantity of "0", only the quantity toast shows and nothing is saved.
                if (!frag_return_quantity_et_invoice_no.getText().toString().isEmpty()) {
                    if (!frag_return_quantity_et_number.getText().toString().trim().isEmpty() && Integer.parseInt(frag_return_quantity_et_number.getText().toString()) >= 1) {

                        SharedPreferences preferences = getContext().getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);


                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("invoice_number", frag_return_quantity_et_invoice_no.getText().toString());
                        editor.putString("reasons_return", return_et.getText().toString());
                        editor.putString("invoice_date", validityDate);
                        // Saves mQuantity rather than the field text; the two match after any
                        // non-empty edit.
                        editor.putString("billed_quantity", String.valueOf(mQuantity));

                        editor.apply();

                        // With no listener bound, the values are still saved but nothing moves on.
                        if (listener != null) {
                            listener.moveToSOCartConfirmationActivity();

                        }
                    } else
                        Toast.makeText(getActivity(), "Quantity can't be empty or 0", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getActivity(), "Invoice number cannot be blank", Toast.LENGTH_LONG).show();
                break;

            case R.id.frag_return_quantity_tv_back:
                soReturnQuantityFragment.dismiss();
                break;
            case R.id.frag_return_quantity_iv_minus:
                hideKeyboard();
                // The lower bound is 1: a quantity of 2 becomes 1, and at 1 nothing happens.
                if (mQuantity > 1) {
                    mQuantity--;
                    // setText fires afterTextChanged, which parses the same number back into
                    // mQuantity.
                    frag_return_quantity_et_number.setText(String.valueOf(mQuantity));
                    // Moves the cursor to the end of the new number.
                    frag_return_quantity_et_number.setSelection(frag_return_quantity_et_number.getText().length());
                }
                break;
            case R.id.frag_return_quantity_iv_plus:
                hideKeyboard();


                // There is no upper bound on the quantity here.
                mQuantity++;
                frag_return_quantity_et_number.setText(String.valueOf(mQuantity));
                frag_return_quantity_et_number.setSelection(frag_return_quantity_et_number.getText().length());
                break;
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view in the activity has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the shared listener for all instances.
     */
    public static void onBindListener(SOReturnQuantityInterface listener1) {
        listener = listener1;
    }

    /**
     * Implemented by the host to continue to cart confirmation once the return details are saved.
     */
    public interface SOReturnQuantityInterface {
        void moveToSOCartConfirmationActivity();
    }
}
