package com.pellezo.myerestire.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Purchase-order step of a new order, between the validity date sheet and the confirmation
 * screen. The user may enter the customer's purchase order number and date and attach a photo of
 * the purchase order, taken with the camera or picked from the gallery. All of it is optional: an
 * order without a number is placed as a non-PO order.
 * <p>
 * Continue saves "purchase_order_no" and "purchase_order_date" (yyyy-MM-dd, the same form as the
 * validity date; "" when there is no number) into soCustomerPreference and opens
 * SOCartConfirmationActivity with "from" set to "new". The photo is handed over through the
 * static fileSend (uploaded after the order is created online) and bytes (stored with an offline
 * order). Both are null when no photo is attached, and both are cleared every time this screen
 * opens, so a photo never carries over to the next order.
 */
public class SOOrderAcrossActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The prepared photo (a scaled-down JPEG in the app's files folder), or null without a photo.
     */
    public static File fileSend;
    /**
     * The same JPEG as fileSend, as bytes, or null without a photo.
     */
    public static byte[] bytes;

    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_PERMISSION_CAMERA = 201;
    private static final int REQUEST_PERMISSION_GALLERY = 202;
    /**
     * Longest side of the prepared photo, in pixels. Large enough to read a printed purchase
     * order, small enough to upload on a slow connection.
     */
    private static final int MAX_PHOTO_SIDE = 1600;
    private static final String PHOTO_FILE_NAME = "purchase_order_copy.jpg";
    private static final String STATE_CAMERA_PATH = "camera_path";
    private static final String STATE_PHOTO_PATH = "photo_path";
    private static final String STATE_PO_DATE = "po_date";

    TextView tv_title, act_order_across_tv_remove_photo;
    EditText act_order_across_et_po_number, act_order_across_et_po_date;
    Button act_order_across_btn_camera, act_order_across_btn_gallery, act_order_across_btn_continue, btn_cart_count;
    ImageView act_order_across_iv_photo, iv_right;
    RelativeLayout rl_back_arrow;

    SimpleDateFormat dateFormatterDisplay, dateFormatterServer;
    /**
     * The chosen purchase order date in the stored form yyyy-MM-dd. Defaults to today.
     */
    String purchaseOrderDate;
    /**
     * File the camera was asked to write to, kept until its result comes back.
     */
    File cameraFile;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_order_across);

        init();

        dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (savedInstanceState == null) {
            // A fresh visit: nothing from an earlier order may be sent with this one.
            fileSend = null;
            bytes = null;
            setPurchaseOrderDate(Calendar.getInstance());
        } else {
            // Recreated while the camera or gallery was open (rotation, or the system freeing
            // memory): keep what this visit had already chosen.
            String cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
            String photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            if (photoPath != null && fileSend == null) {
                restorePhoto(new File(photoPath));
            }
            String savedDate = savedInstanceState.getString(STATE_PO_DATE);
            Calendar calendar = Calendar.getInstance();
            if (savedDate != null) {
                try {
                    calendar.setTime(dateFormatterServer.parse(savedDate));
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
            setPurchaseOrderDate(calendar);
        }
        showPhoto();
    }

    private void init() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("PURCHASE ORDER");
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        rl_back_arrow.setOnClickListener(this);

        act_order_across_et_po_number = findViewById(R.id.act_order_across_et_po_number);
        act_order_across_et_po_date = findViewById(R.id.act_order_across_et_po_date);
        act_order_across_et_po_date.setOnClickListener(this);

        act_order_across_btn_camera = findViewById(R.id.act_order_across_btn_camera);
        act_order_across_btn_camera.setOnClickListener(this);
        act_order_across_btn_gallery = findViewById(R.id.act_order_across_btn_gallery);
        act_order_across_btn_gallery.setOnClickListener(this);

        act_order_across_iv_photo = findViewById(R.id.act_order_across_iv_photo);
        act_order_across_tv_remove_photo = findViewById(R.id.act_order_across_tv_remove_photo);
        act_order_across_tv_remove_photo.setOnClickListener(this);

        act_order_across_btn_continue = findViewById(R.id.act_order_across_btn_continue);
        act_order_across_btn_continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_arrow:
                onBackPressed();
                break;
            case R.id.act_order_across_et_po_date:
                hideKeyboard();
                showDatePicker();
                break;
            case R.id.act_order_across_btn_camera:
                hideKeyboard();
                if (hasPermissions(cameraPermissions(), REQUEST_PERMISSION_CAMERA)) {
                    openCamera();
                }
                break;
            case R.id.act_order_across_btn_gallery:
                hideKeyboard();
                if (hasPermissions(galleryPermissions(), REQUEST_PERMISSION_GALLERY)) {
                    openGallery();
                }
                break;
            case R.id.act_order_across_tv_remove_photo:
                fileSend = null;
                bytes = null;
                showPhoto();
                break;
            case R.id.act_order_across_btn_continue:
                hideKeyboard();
                moveToSOCartConfirmationActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the purchase order number and date and opens the confirmation of the new order. The
     * date is only kept together with a number, so a non-PO order carries no PO date.
     */
    private void moveToSOCartConfirmationActivity() {
        String purchaseOrderNo = act_order_across_et_po_number.getText().toString().trim();
        SharedPreferences.Editor editor = getSharedPreferences(Util.SO_CUSTOMER_PREFERENCE, MODE_PRIVATE).edit();
        editor.putString("purchase_order_no", purchaseOrderNo);
        editor.putString("purchase_order_date", purchaseOrderNo.isEmpty() ? "" : purchaseOrderDate);
        editor.apply();

        Intent intent = new Intent(SOOrderAcrossActivity.this, SOCartConfirmationActivity.class);
        intent.putExtra("from", "new");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    /**
     * A purchase order is issued before the order is placed, so days after today are disabled.
     */
    private void showDatePicker() {
        Calendar current = Calendar.getInstance();
        try {
            current.setTime(dateFormatterServer.parse(purchaseOrderDate));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // month is zero-based, as Calendar.set expects.
                chosen.set(year, month, dayOfMonth);
                setPurchaseOrderDate(chosen);
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Shows the day as dd-MM-yyyy and keeps it as yyyy-MM-dd for saving.
     */
    private void setPurchaseOrderDate(Calendar calendar) {
        purchaseOrderDate = dateFormatterServer.format(calendar.getTime());
        act_order_across_et_po_date.setText(dateFormatterDisplay.format(calendar.getTime()));
    }

    private String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private String[] galleryPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * True when every permission is held. Otherwise asks for the missing ones; the action then
     * continues in onRequestPermissionsResult.
     */
    private boolean hasPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, "Camera permission is needed to take a photo", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PERMISSION_GALLERY) {
            if (granted) {
                openGallery();
            } else {
                Toast.makeText(this, "Storage permission is needed to pick a photo", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the camera app to write the full-size photo to a new file. If no file can be made, the
     * camera's small preview bitmap is used instead.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_LONG).show();
            return;
        }
        cameraFile = createCameraFile();
        if (cameraFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private File createCameraFile() {
        File folder = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!folder.exists() && !folder.mkdirs()) {
                folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
        }
        if (folder == null) {
            return null;
        }
        return new File(folder, "PO_" + System.currentTimeMillis() + ".jpg");
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                deleteCameraFile();
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                new PreparePhotoTask(null, cameraFile, null).execute();
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                deleteCameraFile();
                new PreparePhotoTask(null, null, (Bitmap) data.getExtras().get("data")).execute();
            } else {
                deleteCameraFile();
                Toast.makeText(this, "The photo could not be read, please try again", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                new PreparePhotoTask(data.getData(), null, null).execute();
            } else {
                Toast.makeText(this, "The photo could not be read, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void deleteCameraFile() {
        if (cameraFile != null && cameraFile.exists() && cameraFile.length() == 0) {
            cameraFile.delete();
        }
        cameraFile = null;
    }

    /**
     * Scales the chosen photo down, turns it upright and writes it as a JPEG into the app's files
     * folder. On success the result becomes fileSend and bytes.
     */
    private class PreparePhotoTask extends AsyncTask<Void, Void, Boolean> {
        private final Uri uri;
        private final File file;
        private Bitmap bitmap;
        private byte[] jpeg;
        private File output;

        PreparePhotoTask(Uri uri, File file, Bitmap bitmap) {
            this.uri = uri;
            this.file = file;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SOOrderAcrossActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                int rotation = 0;
                if (file != null) {
                    bitmap = decodeScaled(getContentResolver(), null, file);
                    rotation = exifRotation(file);
                } else if (uri != null) {
                    bitmap = decodeScaled(getContentResolver(), uri, null);
                    rotation = mediaStoreRotation(getContentResolver(), uri);
                }
                if (bitmap == null) {
                    return false;
                }
                bitmap = fitAndRotate(bitmap, rotation);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                jpeg = stream.toByteArray();

                output = new File(getFilesDir(), PHOTO_FILE_NAME);
                FileOutputStream fileOutputStream = new FileOutputStream(output);
                try {
                    fileOutputStream.write(jpeg);
                } finally {
                    fileOutputStream.close();
                }
                // The camera's full-size original is not needed once the copy is written.
                if (file != null) {
                    file.delete();
                }
                return true;
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                Log.e("SOOrderAcrossActivity", "photo not prepared", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean prepared) {
            super.onPostExecute(prepared);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (file != null) {
                cameraFile = null;
            }
            if (prepared) {
                fileSend = output;
                bytes = jpeg;
            } else {
                Toast.makeText(SOOrderAcrossActivity.this, "The photo could not be read, please try again", Toast.LENGTH_LONG).show();
            }
            if (isFinishing()) {
                return;
            }
            showPhoto();
        }
    }

    /**
     * Shows the attached photo with its Remove link, or hides both when there is none.
     */
    private void showPhoto() {
        Bitmap preview = null;
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            preview = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        if (preview != null) {
            act_order_across_iv_photo.setImageBitmap(preview);
            act_order_across_iv_photo.setVisibility(View.VISIBLE);
            act_order_across_tv_remove_photo.setVisibility(View.VISIBLE);
        } else {
            act_order_across_iv_photo.setImageDrawable(null);
            act_order_across_iv_photo.setVisibility(View.GONE);
            act_order_across_tv_remove_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a photo prepared before the activity was recreated back into fileSend and bytes.
     */
    private void restorePhoto(File photo) {
        if (!photo.exists()) {
            return;
        }
        try {
            InputStream inputStream = new java.io.FileInputStream(photo);
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }
                bytes = stream.toByteArray();
                fileSend = photo;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file or a content uri at the smallest power-of-two reduction that still keeps the
     * longest side at or above MAX_PHOTO_SIDE.
     */
    private static Bitmap decodeScaled(ContentResolver resolver, Uri uri, File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (file != null) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        } else {
            InputStream inputStream = resolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(inputStream, null, bounds);
            } finally {
                inputStream.close();
            }
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_PHOTO_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        InputStream inputStream = resolver.openInputStream(uri);
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }

    private static int exifRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Gallery pictures from the media store carry their rotation in a column. Other providers
     * give 0.
     */
    private static int mediaStoreRotation(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // Not a media store uri.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Shrinks the bitmap so its longest side is at most MAX_PHOTO_SIDE and turns it upright.
     */
    private static Bitmap fitAndRotate(Bitmap source, int rotation) {
        int longest = Math.max(source.getWidth(), source.getHeight());
        float scale = longest > MAX_PHOTO_SIDE ? (float) MAX_PHOTO_SIDE / longest : 1f;
        if (scale == 1f && rotation == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_PATH, cameraFile.getAbsolutePath());
        }
        if (fileSend != null) {
            outState.putString(STATE_PHOTO_PATH, fileSend.getAbsolutePath());
        }
        outState.putString(STATE_PO_DATE, purchaseOrderDate);
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
