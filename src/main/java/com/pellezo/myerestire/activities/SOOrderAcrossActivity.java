/*
 * Collects an optional purchase order number, a date picked from a dialog, and an optional photo
 * from the camera or the gallery. The date is held twice: purchaseOrderDate in yyyy-MM-dd for
 * saving, and the date field in dd-MM-yyyy for display. Both are set only through
 * setPurchaseOrderDate. A photo result arrives in onActivityResult, is read fully into memory by
 * setPhoto, and is published through the static fields bytes and fileSend. No field is required to
 * continue.
 */
package com.pellezo.myerestire.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Purchase-order step of a new order, between the validity date sheet and the confirmation: the
 * customer's purchase order number and date and an optional photo of it. Continue saves
 * "purchase_order_no" and "purchase_order_date" (yyyy-MM-dd, "" without a number) into
 * soCustomerPreference and opens SOCartConfirmationActivity with "from" set to "new".
 */
public class SOOrderAcrossActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The photo, uploaded after the order is created online, and its bytes, stored with an order
     * placed offline. Both are cleared when this screen opens, so a photo never goes with the next
     * order.
     */
    public static File fileSend;
    /**
     * Static, so both outlive this screen and can be read from other classes. They are set
     * together by setPhoto.
     */
    public static byte[] bytes;

    /**
     * Used both for the camera permission request and for the capture result.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 2;

    TextView tv_title;
    EditText act_order_across_et_po_number, act_order_across_et_po_date;
    Button act_order_across_btn_camera, act_order_across_btn_gallery, act_order_across_btn_continue, btn_cart_count;
    ImageView iv_right;
    RelativeLayout rl_back_arrow;
    SimpleDateFormat dateFormatterDisplay, dateFormatterServer;
    /**
     * Always yyyy-MM-dd. onCreate sets it to today, so it is never null by the time Continue runs.
     */
    String purchaseOrderDate;
    /**
     * The file the camera was told to write. It is kept in a field so onActivityResult can read it
     * after the camera returns.
     */
    File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_order_across);
        // Cleared on every open, before any photo can be chosen.
        fileSend = null;
        bytes = null;

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("PURCHASE ORDER");
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        act_order_across_et_po_number = findViewById(R.id.act_order_across_et_po_number);
        act_order_across_et_po_date = findViewById(R.id.act_order_across_et_po_date);
        act_order_across_btn_camera = findViewById(R.id.act_order_across_btn_camera);
        act_order_across_btn_gallery = findViewById(R.id.act_order_across_btn_gallery);
        act_order_across_btn_continue = findViewById(R.id.act_order_across_btn_continue);
        rl_back_arrow.setOnClickListener(this);
        act_order_across_et_po_date.setOnClickListener(this);
        act_order_across_btn_camera.setOnClickListener(this);
        act_order_across_btn_gallery.setOnClickListener(this);
        act_order_across_btn_continue.setOnClickListener(this);

        // Shown as dd-MM-yyyy, saved as yyyy-MM-dd like the validity date. Defaults to today.
        dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Must run after both formatters exist, since setPurchaseOrderDate uses them.
        setPurchaseOrderDate(Calendar.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_arrow:
                onBackPressed();
                break;
            case R.id.act_order_across_et_po_date:
                // The picker opens on today, not on the date already chosen.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar chosen = Calendar.getInstance();
                        // Calendar.set keeps the current time of day. The month is 0-based as
                        // DatePicker reports it, so month 0 is January.
                        chosen.set(year, month, dayOfMonth);
                        setPurchaseOrderDate(chosen);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
                break;
            case R.id.act_order_across_btn_camera:
                // When the permission is missing, only the request is made. This activity does not
                // override onRequestPermissionsResult, so the user must tap the button again after
                // granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else if (Utility.checkPermission(this)) {
                    // With EXTRA_OUTPUT set, the camera saves the full-size picture to this file.
                    cameraFile = new File(Environment.getExternalStorageDirectory(), "PO" + System.currentTimeMillis() + ".jpg");
                    Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(camIntent, REQUEST_CAMERA);
                }
                break;
            case R.id.act_order_across_btn_gallery:
                // Utility.checkPermission decides whether the picker opens. When it returns false,
                // nothing happens here.
                if (Utility.checkPermission(this)) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
                break;
            case R.id.act_order_across_btn_continue:
                String purchaseOrderNo = act_order_across_et_po_number.getText().toString().trim();
                SharedPreferences.Editor editor = getSharedPreferences("soCustomerPreference", MODE_PRIVATE).edit();
                editor.putString("purchase_order_no", purchaseOrderNo);
                // The date is saved only along with a number. A number such as "PO-12" saves the
                // picked day as yyyy-MM-dd, while a blank or all-space number saves "" for the
                // date even if one was picked.
                editor.putString("purchase_order_date", purchaseOrderNo.isEmpty() ? "" : purchaseOrderDate);
                // apply writes to disk later but updates the in-memory preferences at once, so the
                // next screen reads the new values.
                editor.apply();
                Intent intent = new Intent(this, SOCartConfirmationActivity.class);
                intent.putExtra("from", "new");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }

    private void setPurchaseOrderDate(Calendar calendar) {
        // Both texts come from the same Calendar, so the saved date and the shown date always
        // agree.
        purchaseOrderDate = dateFormatterServer.format(calendar.getTime());
        act_order_across_et_po_date.setText(dateFormatterDisplay.format(calendar.getTime()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves bytes and fileSend as they were, so an earlier photo
        // stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // The camera writes straight to cameraFile, so this case needs no data Intent. The
            // gallery case gets the picked content URI from data.
            if (requestCode == REQUEST_CAMERA && cameraFile != null) {
                setPhoto(new FileInputStream(cameraFile));
            } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                setPhoto(getContentResolver().openInputStream(data.getData()));
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            Toast.makeText(this, "The photo could not be read", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the picture as bytes and as a file of its own in the app's cache.
     */
    private void setPhoto(InputStream in) throws IOException {
        // Copies the stream until read returns -1, at most 8192 bytes per read. For example, a
        // 20000-byte picture could arrive as 8192, 8192 and 3616.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        bytes = out.toByteArray();
        // The cache name is fixed, so each new photo overwrites the last copy and fileSend always
        // points at the latest one.
        fileSend = new File(getCacheDir(), "purchase_order.jpg");
        FileOutputStream file = new FileOutputStream(fileSend);
        file.write(bytes);
        file.close();
    }

    @Override
    public void onBackPressed() {
        // Closes without super.onBackPressed so the slide-right animation replaces the default
        // one.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
