/*
 * Bottom sheet for choosing a validity date and then continuing. It defaults the date to today
 * and, as soon as the view is created, writes both a dd-MM-yyyy display form and a yyyy-MM-dd form
 * to the "soCustomerPreference" shared preferences. Tapping the date field opens a picker limited
 * to today onward, which updates the field and both strings. Continue writes the current strings
 * again and asks the static listener to move on. A picked date reaches the preferences only
 * through Continue, so leaving via Back keeps the last written values.
 */
package com.pellezo.myerestire.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pellezo.myerestire.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SOEnterValidateDateFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    Context context;
    String mFrom;
    SOEnterValidateDateFragment soEnterValidateDateFragment;

    TextView filter_enter_validate_tv_back;

    EditText filter_enter_validate_et_date;
    Button filter_enter_validate_btn_continue;
    DatePickerDialog validityDatePickerDialog;
    /**
     * Holds the most recently picked day; it stays null until the picker callback runs.
     */
    Calendar newDate;

    /**
     * Both formatters are created in onCreateView and used by onClick and the picker callback, so
     * those can only run after the view exists.
     */
    SimpleDateFormat dateFormatterServer;
    SimpleDateFormat dateFormatterDisplay;

    /**
     * Kept in step with validityDateDisplay: both are set from the same instant, and this
     * yyyy-MM-dd form is stored under "validity_date".
     */
    String validityDate;
    String validityDateDisplay;

    public static SOEnterValidateDateInterface listener;

    public interface SOEnterValidateDateInterface {
        void moveToSOOrderAcrossActivity();
    }


    public SOEnterValidateDateFragment newInstance() {
        return new SOEnterValidateDateFragment();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_enter_validate_date, container, false);
        context = getActivity();

        initViews(view);

        filter_enter_validate_tv_back.setOnClickListener(this);
        filter_enter_validate_btn_continue.setOnClickListener(this);
        filter_enter_validate_et_date.setOnClickListener(this);

        // Locale.US keeps the digits and separators fixed whatever the device locale.
        dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        validityDateDisplay = dateFormatterDisplay.format(calendar.getTime());
        validityDate = dateFormatterServer.format(calendar.getTime());

        filter_enter_validate_et_date.setText(validityDateDisplay);
        // apply() makes the values visible in memory at once and writes them to disk in the
        // background.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE).edit();
        editor.putString("validity_date", validityDate);
        editor.putString("validity_date_display", validityDateDisplay);
        editor.apply();

        return view;
    }


    private void initViews(View view) {

        filter_enter_validate_btn_continue = view.findViewById(R.id.filter_enter_validate_btn_continue);
        filter_enter_validate_et_date = view.findViewById(R.id.filter_enter_validate_et_date);
        filter_enter_validate_tv_back = view.findViewById(R.id.filter_enter_validate_tv_back);
    }

    public void bottomSheetInstance(SOEnterValidateDateFragment soEnterValidateDateFragment, String mFrom) {
        this.soEnterValidateDateFragment = soEnterValidateDateFragment;
        this.mFrom = mFrom;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.filter_enter_validate_tv_back:

                dismiss();
                break;

            case R.id.filter_enter_validate_btn_continue:

                Calendar calendar = Calendar.getInstance();
                System.out.println("Current time => " + calendar.getTime());
                // Today's date is formatted only for the log lines below; the stored values come
                // from the fields.
                String currentDate = dateFormatterDisplay.format(calendar.getTime());
                Log.e("currentDate", currentDate);
                Log.e("validityDateDisplay", validityDateDisplay);
                Log.e("validate", validateDate(currentDate, validityDateDisplay) + "");

                // Written again because the picker callback changes only the fields, not the
                // preferences.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE).edit();
                editor.putString("validity_date", validityDate);
                editor.putString("validity_date_display", validityDateDisplay);
                editor.apply();

                if (listener != null)
                    listener.moveToSOOrderAcrossActivity();

                break;


            case R.id.filter_enter_validate_et_date:


                Calendar cal = Calendar.getInstance();
                // The picker always opens on today, not on the date chosen before.
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);

                validityDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through: month index 2 and day 5 give display 05-03-yyyy and stored
                        // yyyy-03-05.
                        newDate.set(year, month, dayOfMonth);
                        validityDateDisplay = dateFormatterDisplay.format(newDate.getTime());
                        filter_enter_validate_et_date.setText(validityDateDisplay);

                        validityDate = dateFormatterServer.format(newDate.getTime());
                    }
                }, mYear, mMonth, mDay);

                // Days before today are disabled, while today itself stays selectable.
                validityDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                validityDatePickerDialog.show();


                break;


        }
    }

    /**
     * Returns the sign of Date.compareTo: negative, zero or positive as the first date falls
     * before, on or after the second. If a parse fails, that Date keeps the moment it was created.
     * Here the result is only logged.
     */
    private int validateDate(String currentDate, String validityDateDisplay) {

        Date past = new Date(), now = new Date();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            past = format.parse(validityDateDisplay);
            now = format.parse(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int compare = past.compareTo(now);
        return compare;
    }


    /**
     * Replaces the static listener used by Continue; with null, Continue only saves the dates.
     */
    public static void onBindListener(SOEnterValidateDateInterface soEnterValidateDateInterface) {
        listener = soEnterValidateDateInterface;
    }
}
