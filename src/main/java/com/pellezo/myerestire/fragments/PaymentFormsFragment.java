package com.pellezo.myerestire.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Details form for a cash, NEFT, cheque or DD payment. The argument "name" is the mode label
 * (the cash or NEFT string, "Cheque" or "DD") and decides what the number field asks for: challan
 * number for cash, UTR number for NEFT, cheque number or DD number. The form also takes the date
 * (dd-MM-yyyy, from a date picker), bank and place, and an optional photo from the camera or the
 * gallery. Every value goes to the static listener as it changes; the host's DONE button
 * validates and submits them.
 */
public class PaymentFormsFragment extends Fragment {

    /**
     * Static, so one listener is shared by every instance and a new bind replaces the old one.
     * While it is null nothing is reported.
     */
    public static PaymentFormFragmentInterface listener;

    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_PHOTO_PERMISSIONS = 3;
    /**
     * Longest side, in pixels, of the preview decoded from the photo.
     */
    private static final int PREVIEW_SIZE = 512;

    private static final String TAKE_PHOTO = "Take Photo";
    private static final String CHOOSE_FROM_LIBRARY = "Choose from Library";
    private static final String CANCEL = "Cancel";

    private static final String STATE_PHOTO_PATH = "photo_path";
    private static final String STATE_CAMERA_PATH = "camera_path";

    Context context;
    Typeface font_Bold, font_Regular, font_ExtraLight;
    TextView tvTitle, tvCustomerName, tvCustomerCode, tvPaymentFor, tvAmountToPay, tvRupee, tvPhoto;
    TextInputLayout tilNumber, tilDate, tilBank, tilPlace;
    EditText etNumber, etDate, etBank, etPlace;
    Button btPhoto;
    ImageView ivPhoto;

    /**
     * The mode label passed in "name".
     */
    String mMode = "";
    /**
     * The photo handed to the listener, or null while none is attached.
     */
    File photoFile;
    /**
     * Where the camera was asked to write the picture being taken.
     */
    File cameraFile;
    /**
     * The photo source chosen while the permissions were being asked for.
     */
    String pendingChoice = "";

    public PaymentFormsFragment() {
        // Required empty public constructor
    }

    /**
     * Receives the form's values. Each method gets the whole current value after every change.
     */
    public interface PaymentFormFragmentInterface {
        /**
         * Cheque, DD, UTR (NEFT) or challan (cash) number, trimmed.
         */
        void getNumber(String number);

        /**
         * The picked date as dd-MM-yyyy, or "" while none is picked.
         */
        void getdate(String date);

        void getbank(String bank);

        void getplace(String place);

        /**
         * The photo attached to the receipt. Called only with an existing, readable image file.
         */
        void submitCustomerDetailForm(File file);
    }

    /**
     * Replaces the single listener shared by every instance.
     */
    public static void onBindListener(PaymentFormFragmentInterface paymentFormFragmentInterface) {
        listener = paymentFormFragmentInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here, before any result from the camera or the gallery can arrive.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            if (photoPath != null) {
                photoFile = new File(photoPath);
            }
            String cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment_forms, container, false);
        context = getActivity();

        if (getArguments() != null) {
            mMode = getArguments().getString("name", "");
        }

        init(view);

        SharedPreferences customerPreference = getActivity().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        String mCustomerName = customerPreference.getString("customer_name", "");
        String mCustomerCode = customerPreference.getString("customer_code", "");
        String mPaymentFor = customerPreference.getString("payment_for", "");

        tvTitle.setText("Kindly enter the " + mMode + " details for");
        tvCustomerName.setText(mCustomerName);
        // An empty customer code hides the line instead of showing a bare label.
        if (!mCustomerCode.isEmpty()) {
            String customerCode = "Customer Code : " + mCustomerCode;
            tvCustomerCode.setText(customerCode);
        } else {
            tvCustomerCode.setVisibility(View.GONE);
        }
        tvPaymentFor.setText(mPaymentFor);
        // The same amount the payment-mode screen shows.
        tvRupee.setText(Util.getSharedPrefs(getActivity().getApplicationContext(), "paymentamount", ""));

        tilNumber.setHint(getNumberLabel());
        // Cheque and DD numbers are digits only; UTR and challan numbers may hold letters.
        if (isMode(getString(R.string.cheque)) || isMode(getString(R.string.dd))) {
            etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            etNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

        if (photoFile != null && photoFile.exists()) {
            showPhoto(photoFile);
        } else {
            photoFile = null;
        }

        return view;
    }

    private void init(View view) {
        font_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        font_ExtraLight = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-ExtraLight.otf");

        tvTitle = (TextView) view.findViewById(R.id.frag_payment_forms_tv_title);
        tvCustomerName = (TextView) view.findViewById(R.id.frag_payment_forms_tv_customer_name);
        tvCustomerCode = (TextView) view.findViewById(R.id.frag_payment_forms_tv_customer_code);
        tvPaymentFor = (TextView) view.findViewById(R.id.frag_payment_forms_tv_payment_for);
        tvAmountToPay = (TextView) view.findViewById(R.id.frag_payment_forms_tv_amount_to_pay);
        tvRupee = (TextView) view.findViewById(R.id.frag_payment_forms_tv_rupee);
        tvPhoto = (TextView) view.findViewById(R.id.frag_payment_forms_tv_photo);

        tilNumber = (TextInputLayout) view.findViewById(R.id.frag_payment_forms_til_number);
        tilDate = (TextInputLayout) view.findViewById(R.id.frag_payment_forms_til_date);
        tilBank = (TextInputLayout) view.findViewById(R.id.frag_payment_forms_til_bank);
        tilPlace = (TextInputLayout) view.findViewById(R.id.frag_payment_forms_til_place);

        etNumber = (EditText) view.findViewById(R.id.frag_payment_forms_et_number);
        etDate = (EditText) view.findViewById(R.id.frag_payment_forms_et_date);
        etBank = (EditText) view.findViewById(R.id.frag_payment_forms_et_bank);
        etPlace = (EditText) view.findViewById(R.id.frag_payment_forms_et_place);

        btPhoto = (Button) view.findViewById(R.id.frag_payment_forms_btn_photo);
        ivPhoto = (ImageView) view.findViewById(R.id.frag_payment_forms_iv_photo);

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

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getNumber(etNumber.getText().toString().trim());
                }
            }
        });

        // The date is only picked, never typed, so it always reads dd-MM-yyyy.
        etDate.setFocusable(false);
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        etDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getdate(etDate.getText().toString());
                }
            }
        });

        etBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getbank(etBank.getText().toString().trim());
                }
            }
        });

        etPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.getplace(etPlace.getText().toString().trim());
                }
            }
        });

        btPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host binds its listener in its own onResume, which runs before this one. Sending the
        // whole form again keeps it in step with what is shown, also after the host was recreated
        // or after an earlier form left other values behind.
        reportAll();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_PATH, photoFile.getAbsolutePath());
        }
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_PATH, cameraFile.getAbsolutePath());
        }
    }

    private void reportAll() {
        if (listener == null || etNumber == null) {
            return;
        }
        listener.getNumber(etNumber.getText().toString().trim());
        listener.getdate(etDate.getText().toString());
        listener.getbank(etBank.getText().toString().trim());
        listener.getplace(etPlace.getText().toString().trim());
        if (photoFile != null) {
            listener.submitCustomerDetailForm(photoFile);
        }
    }

    private boolean isMode(String label) {
        return mMode.equalsIgnoreCase(label);
    }

    /**
     * What the number is called in this mode, as the host's validation messages name it.
     */
    private String getNumberLabel() {
        if (isMode(getString(R.string.cheque))) {
            return "Cheque Number";
        } else if (isMode(getString(R.string.nefit))) {
            return "UTR Number";
        } else if (isMode(getString(R.string.cash))) {
            return "Challan Number";
        } else {
            return "DD Number";
        }
    }

    /**
     * Opens on the date already picked, or on today.
     */
    private void showDatePicker() {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String current = etDate.getText().toString();
        if (!current.isEmpty()) {
            try {
                Date date = dateFormatter.parse(current);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                etDate.setText(dateFormatter.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void selectImage() {
        final CharSequence[] items = {TAKE_PHOTO, CHOOSE_FROM_LIBRARY, CANCEL};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(TAKE_PHOTO)) {
                    startPhotoChoice(TAKE_PHOTO);
                } else if (items[item].equals(CHOOSE_FROM_LIBRARY)) {
                    startPhotoChoice(CHOOSE_FROM_LIBRARY);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for whatever permission the choice still lacks, and goes on once they are granted.
     */
    private void startPhotoChoice(String choice) {
        List<String> needed = new ArrayList<>();
        if (TAKE_PHOTO.equals(choice)) {
            needed.add(Manifest.permission.CAMERA);
        }
        needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (!missing.isEmpty()) {
            pendingChoice = choice;
            requestPermissions(missing.toArray(new String[0]), REQUEST_PHOTO_PERMISSIONS);
        } else if (TAKE_PHOTO.equals(choice)) {
            clickImageFromCamera();
        } else {
            getImageFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PHOTO_PERMISSIONS) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        String choice = pendingChoice;
        pendingChoice = "";
        if (granted && !choice.isEmpty()) {
            startPhotoChoice(choice);
        } else if (!granted) {
            Toast.makeText(context, "Please allow camera and storage permissions to add a photo", Toast.LENGTH_LONG).show();
        }
    }

    private void clickImageFromCamera() {
        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp in the name gives each capture its own file in external storage. With
        // EXTRA_OUTPUT set, the camera saves the full-size picture there.
        String fileName = "receipt" + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(Environment.getExternalStorageDirectory(), fileName);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(camIntent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            cameraFile = null;
            Toast.makeText(context, "No camera app found", Toast.LENGTH_LONG).show();
        }
    }

    private void getImageFromGallery() {
        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(galIntent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No gallery app found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            File taken = cameraFile;
            cameraFile = null;
            if (resultCode == Activity.RESULT_OK && taken != null && taken.exists() && taken.length() > 0) {
                setPhoto(taken);
            } else if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(context, "The photo could not be saved", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // A result without data changes nothing.
            if (data != null && data.getData() != null) {
                File copy = copyToFile(data.getData());
                if (copy != null) {
                    setPhoto(copy);
                } else {
                    Toast.makeText(context, "The photo could not be read", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies a picked picture into the app's cache, so it can be handed over as a File.
     */
    private File copyToFile(Uri uri) {
        File file = new File(context.getCacheDir(), "receipt" + System.currentTimeMillis() + ".jpg");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the photo and hands it to the listener. A file that is not a readable image is
     * refused, since it could not be compressed and sent.
     */
    private void setPhoto(File file) {
        if (!showPhoto(file)) {
            Toast.makeText(context, "Not a valid image", Toast.LENGTH_LONG).show();
            return;
        }
        photoFile = file;
        Log.e("photoFile", file.getAbsolutePath());
        if (listener != null) {
            listener.submitCustomerDetailForm(file);
        }
    }

    /**
     * Decodes a small copy of the photo into the preview. Returns false if it cannot be decoded.
     */
    private boolean showPhoto(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= PREVIEW_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        ivPhoto.setImageBitmap(bitmap);
        ivPhoto.setVisibility(View.VISIBLE);
        btPhoto.setText("CHANGE PHOTO");
        return true;
    }
}
