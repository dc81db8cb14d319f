/*
 * Fills its header from customerPreference and the saved payment amount, labels the number field
 * from the mode argument, and then reports every field change to the static listener as the user
 * types. The listener is a single static slot set through onBindListener. The host must bind
 * before the form is shown for the initial reset and the text watchers to reach it, and each bind
 * replaces the previous host. The photo path runs from clickImageFromCamera, through a permission
 * request if needed, to the camera. onActivityResult then hands the saved file to
 * submitCustomerDetailForm.
 */
package com.pellezo.myerestire.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Details form for a cash, NEFT, cheque or DD payment. The argument "name" is the mode label and
 * decides what the number is called: challan (cash), UTR (NEFT), cheque or DD number. It takes the
 * number, a date (dd-MM-yyyy, from a date picker), the bank, the place and an optional photo from
 * the camera, and reports each to the static listener; the host's Done button checks and submits.
 */
public class PaymentFormsFragment extends Fragment {

    /**
     * Serves both the permission request and the capture, so onRequestPermissionsResult and
     * onActivityResult both test this value.
     */
    private static final int REQUEST_CAMERA = 0;

    /**
     * Static, so every instance shares it and it keeps whichever host bound last. While it is
     * null, every report is dropped.
     */
    public static PaymentFormFragmentInterface listener;

    Context context;
    Typeface font_Bold, font_Regular, font_ExtraLight;
    TextView tvTitle, tvCustomerName, tvCustomerCode, tvPaymentFor, tvAmountToPay, tvRupee, tvPhoto;
    TextInputLayout tilNumber, tilDate, tilBank, tilPlace;
    EditText etNumber, etDate, etBank, etPlace;
    Button btPhoto;
    /**
     * Stays "" until the "name" argument is read. An empty or unknown mode falls through to the DD
     * label.
     */
    String mMode = "";
    /**
     * Kept as a field so onActivityResult can check the file the camera was told to write.
     */
    File cameraFile;

    public PaymentFormsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment_forms, container, false);
        context = getActivity();
        if (getArguments() != null) {
            // With no arguments the mode stays "", which gives the title "Kindly enter the
            // details for".
            mMode = getArguments().getString("name", "");
        }
        init(view);

        // getActivity is used without a null check, which holds here because onCreateView runs
        // only while the fragment is attached.
        SharedPreferences customerPreference = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        String mCustomerCode = customerPreference.getString("customer_code", "");
        tvTitle.setText("Kindly enter the " + mMode + " details for");
        tvCustomerName.setText(customerPreference.getString("customer_name", ""));
        // An empty code hides the line instead of showing a bare label.
        if (!mCustomerCode.isEmpty()) {
            tvCustomerCode.setText("Customer Code : " + mCustomerCode);
        } else {
            tvCustomerCode.setVisibility(View.GONE);
        }
        tvPaymentFor.setText(customerPreference.getString("payment_for", ""));
        // The amount comes from Util's shared preferences under "paymentamount", not from
        // customerPreference, and is shown as stored.
        tvRupee.setText(Util.getSharedPrefs(getActivity().getApplicationContext(), "paymentamount", ""));

        // named as HomeActivity's check names the missing number
        if (mMode.equals(getString(R.string.cheque))) {
            tilNumber.setHint("Cheque Number");
        } else if (mMode.equals(getString(R.string.nefit))) {
            tilNumber.setHint("UTR Number");
        } else if (mMode.equals(getString(R.string.cash))) {
            tilNumber.setHint("Challan Number");
        } else {
            tilNumber.setHint("DD Number");
        }
        // a new form starts empty, whatever an earlier one reported
        if (listener != null) {
            // Only the four text values are reset. Any photo the host was given earlier is not
            // cleared here.
            listener.getNumber("");
            listener.getdate("");
            listener.getbank("");
            listener.getplace("");
        }
        return view;
    }

    private void init(View view) {
        // context must already be set, because it supplies the assets here and the date picker
        // later.
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

        tvTitle = view.findViewById(R.id.frag_payment_forms_tv_title);
        tvCustomerName = view.findViewById(R.id.frag_payment_forms_tv_customer_name);
        tvCustomerCode = view.findViewById(R.id.frag_payment_forms_tv_customer_code);
        tvPaymentFor = view.findViewById(R.id.frag_payment_forms_tv_payment_for);
        tvAmountToPay = view.findViewById(R.id.frag_payment_forms_tv_amount_to_pay);
        tvRupee = view.findViewById(R.id.frag_payment_forms_tv_rupee);
        tvPhoto = view.findViewById(R.id.frag_payment_forms_tv_photo);
        tilNumber = view.findViewById(R.id.frag_payment_forms_til_number);
        tilDate = view.findViewById(R.id.frag_payment_forms_til_date);
        tilBank = view.findViewById(R.id.frag_payment_forms_til_bank);
        tilPlace = view.findViewById(R.id.frag_payment_forms_til_place);
        etNumber = view.findViewById(R.id.frag_payment_forms_et_number);
        etDate = view.findViewById(R.id.frag_payment_forms_et_date);
        etBank = view.findViewById(R.id.frag_payment_forms_et_bank);
        etPlace = view.findViewById(R.id.frag_payment_forms_et_place);
        btPhoto = view.findViewById(R.id.frag_payment_forms_btn_photo);

        tvTitle.setTypeface(font_Regular);
        tvCustomerName.setTypeface(font_Bold);
        tvCustomerCode.setTypeface(font_Regular);
        tvPaymentFor.setTypeface(font_Regular);
        tvAmountToPay.setTypeface(font_Regular);
        tvRupee.setTypeface(font_ExtraLight);
        tvPhoto.setTypeface(font_Regular);
        tilNumber.setTypeface(font_Regular);
        tilDate.setTypeface(font_Regular);
        tilBank.setTypeface(font_Regular);
        tilPlace.setTypeface(font_Regular);
        etNumber.setTypeface(font_Bold);
        etDate.setTypeface(font_Bold);
        etBank.setTypeface(font_Bold);
        etPlace.setTypeface(font_Bold);
        btPhoto.setTypeface(font_Bold);

        // Added each time the view is created, so every new view gets fresh watchers that all
        // report to the same static listener.
        etNumber.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Number, bank and place are trimmed before they are reported.
                    listener.getNumber(s.toString().trim());
                }
            }
        });
        etDate.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // The date goes out untrimmed, since only the picker writes it.
                    listener.getdate(s.toString());
                }
            }
        });
        etBank.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getbank(s.toString().trim());
                }
            }
        });
        etPlace.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getplace(s.toString().trim());
                }
            }
        });

        // the date is picked, never typed, so it always reads dd-MM-yyyy
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date already in the field.
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // set keeps the current time of day, and the month is 0-based as the
                        // picker gives it.
                        picked.set(year, month, dayOfMonth);
                        // Setting the text fires the date watcher, which passes the new value to
                        // the listener.
                        etDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(picked.getTime()));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImageFromCamera();
            }
        });
    }

    private void clickImageFromCamera() {
        // Without the permission it asks and returns. After a grant, onRequestPermissionsResult
        // calls this method again, and this check then passes.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Fragment.requestPermissions sends the answer to this fragment's own
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // the camera saves the full-size picture to this file
        cameraFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "receipt" + System.currentTimeMillis() + ".jpg");
        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(camIntent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            clickImageFromCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass. A cancelled capture, or one that wrote no file, leaves the
        // button text and the listener untouched.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // Only the label changes; no preview is shown.
            btPhoto.setText("CHANGE PHOTO");
            if (listener != null) {
                listener.submitCustomerDetailForm(cameraFile);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all reports.
     */
    public static void onBindListener(PaymentFormFragmentInterface paymentFormFragmentInterface) {
        listener = paymentFormFragmentInterface;
    }

    /**
     * Implemented by the host. The get methods are callbacks that receive values; they are not
     * getters.
     */
    public interface PaymentFormFragmentInterface {
        /**
         * Called with the camera file after a successful capture.
         */
        void submitCustomerDetailForm(File file);

        void getNumber(String number);

        void getdate(String date);

        void getbank(String bank);

        void getplace(String place);
    }

    /**
     * Gives the two unused TextWatcher methods empty bodies, so each field's watcher only has to
     * write afterTextChanged.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
