/*
 * Shows the signed-in employee's profile, read from the "loginPreference" SharedPreferences, and
 * lets the user change password, log out or replace the profile photo. The photo flow goes:
 * selectImage dialog, then camera (request 0) or gallery (request 2), then ImageCropFunction
 * (request 1), then onActivityResult writes the cropped bitmap to a file that sendPhotoAsynctask
 * uploads. On success the returned photo URL is stored under "photo" and shown with Picasso;
 * onCreate loads that same key on the next visit. The HTTP status of the upload reaches
 * mResponseCode through getResponseCode, because onResume binds this activity to
 * JsonServiceHandlerPosts. onCreate and onResume both prompt for location settings when no
 * provider is on.
 */
package com.pellezo.myerestire.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.JsonServiceHandlerPosts;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;
import com.pellezo.myerestire.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, JsonServiceHandlerPosts.ResponseCodeInterface {
    Context context;
    TextView tvempName, tvempDesignation, tvempCode, tvdep, tvcontactdetail, tvno, tvemail, tvreporting, tvname, tvemail1, tvempCode1, tvdep1;
    Button bt_Event1, bt_Event2;
    //toolbar title
    TextView tvToolbar;
    //Typeface
    Typeface font_Light, font_Thin, font_Regular, font_Black, font_SemiBold, font_Bold, font_ExtraBold, font_ExtraLight;
    //ToolbarImage
    ImageView ivToolbar;
    ImageView iv_DashBoard, iv_Profile;
    Toolbar toolbar;
    /**
     * Shares the value 1 with the crop request code, but the two never meet: permission results
     * come back through onRequestPermissionsResult and crop results through onActivityResult.
     */
    public static final int RequestPermissionCode = 1;
    ProgressDialog progressDialog;
    ImageView iv_takePhoto;
    ImageView iv_setPhoto;

    Bitmap bitmap;
    /**
     * Target file for the camera shot. ClickImageFromCamera assigns it before the camera starts.
     */
    File file;
    /**
     * Points at the image to crop. It is set either to the camera file's URI or to the URI the
     * gallery returns, and ImageCropFunction reads it, so the crop always uses the latest source.
     */
    Uri imageuri;
    Intent CamIntent, GalIntent, CropIntent;
    String userChoosenTask;
    String imagePath;
    String response;
    /**
     * Written by the getResponseCode callback and read in sendPhotoAsynctask.onPostExecute. It
     * holds the last code reported and stays 0 until the first callback.
     */
    int mResponseCode;
    String mUrl;

    @Override
    protected void onResume() {
        super.onResume();

        // Registering on every resume keeps onNetworkConnectionChanged pointed at this activity
        // whenever it returns to the foreground.
        MyApplication.getInstance().setConnectivityListener(this);

        // Bind for listening to response code
        JsonServiceHandlerPosts.onBindListener(this);
        // context is set in onCreate, and onResume always runs after it, so context is non-null
        // here.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // If isProviderEnabled throws, both flags stay false, so the settings prompt below is
        // still requested.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The prompt appears only when both providers are off. With GPS off but network location
        // on, nothing is shown.
        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(ProfileActivity.this);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        context = this;
        init();
        EnableRuntimePermission();
        SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);

        // The "photo" key holds the URL saved after a successful upload. An absent key reads as
        // "", which skips loading and keeps the layout's default image.
        if (!sharedPreferences.getString("photo", "").equals("")) {
            // The same ic_default drawable serves as both placeholder and error image. The result
            // is resized to the profile dimensions and center-cropped.
            Picasso.with(context).load(sharedPreferences.getString("photo", "")).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).resizeDimen(R.dimen.profile_width, R.dimen.profile_height).centerCrop().into(iv_setPhoto);
        }

        // Same provider check as in onResume. Because onResume follows onCreate on a fresh start,
        // both checks run back to back.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(ProfileActivity.this);
        }

    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * Loads the fonts, binds the views, sets up the toolbar, fills the text from preferences and
     * attaches the click listeners.
     */
    private void init() {

        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");
        tvempName = findViewById(R.id.tv_empName);
        tvempDesignation = findViewById(R.id.tv_empDesignation);
        tvempCode = findViewById(R.id.tv_empCode);
        tvempCode1 = findViewById(R.id.tv_empCode1);
        tvdep = findViewById(R.id.tv_dep);
        tvdep1 = findViewById(R.id.tv_dep1);
        tvcontactdetail = findViewById(R.id.tv_contactdetail);
        tvno = findViewById(R.id.tv_no);
        tvemail = findViewById(R.id.tv_email);
        tvreporting = findViewById(R.id.tv_reporting);
        tvname = findViewById(R.id.tv_name);
        tvemail1 = findViewById(R.id.tv_email1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Toolbar Code
        iv_Profile = toolbar.findViewById(R.id.toolbar_iv1);
        iv_DashBoard = toolbar.findViewById(R.id.toolbar_iv2);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        iv_takePhoto = findViewById(R.id.iv_camera);
        iv_setPhoto = findViewById(R.id.iv_default);

        //set image
        iv_Profile.setImageResource(R.drawable.icon_employee_inactive);
        iv_DashBoard.setImageResource(R.drawable.icon_home);
        tvempName.setTypeface(font_Bold);
        tvempDesignation.setTypeface(font_Regular);
        tvempCode.setTypeface(font_Light);
        tvempCode1.setTypeface(font_SemiBold);
        tvdep.setTypeface(font_Light);
        tvdep1.setTypeface(font_SemiBold);
        tvcontactdetail.setTypeface(font_Light);
        tvno.setTypeface(font_SemiBold);
        tvemail.setTypeface(font_SemiBold);
        tvreporting.setTypeface(font_Bold);
        tvname.setTypeface(font_Regular);
        tvemail1.setTypeface(font_Regular);
        // Hides the logo so the text title alone labels the screen.
        ivToolbar.setVisibility(View.GONE);
        tvToolbar.setText(getResources().getString(R.string.profile));
        tvToolbar.setTypeface(font_SemiBold);
        //Profile page
        bt_Event1 = findViewById(R.id.bt_event1);
        bt_Event2 = findViewById(R.id.bt_event2);
        bt_Event1.setTypeface(font_Bold);
        bt_Event2.setTypeface(font_Regular);
        // The first button shows change password at 14sp and the second shows logout at 24sp, each
        // with its own color and weight.
        bt_Event1.setTextColor(Color.parseColor("#1d1d26"));
        bt_Event2.setTextColor(Color.parseColor("#000000"));
        bt_Event1.setTextSize(14);
        bt_Event2.setTextSize(24);
        bt_Event1.setText(getResources().getString(R.string.change_password));
        bt_Event2.setText(getResources().getString(R.string.logout));

        // Every profile key defaults to "", so a missing value shows as blank text rather than
        // null.
        SharedPreferences sharedpreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        String employee_code = sharedpreferences.getString("employee_code", "");
        String employee_name = sharedpreferences.getString("employee_name", "");
        String designation = sharedpreferences.getString("designation", "");
        String department = sharedpreferences.getString("department", "");
        String email_id = sharedpreferences.getString("email_id", "");
        String mobile_number = sharedpreferences.getString("mobile_number", "");
        String reporting_to = sharedpreferences.getString("reporting_to", "");
        String reporting_to_email = sharedpreferences.getString("reporting_to_email", "");
        String role = sharedpreferences.getString("role", "");

        tvempName = findViewById(R.id.tv_empName);
        tvempDesignation = findViewById(R.id.tv_empDesignation);
        tvempCode = findViewById(R.id.tv_empCode);
        tvempCode1 = findViewById(R.id.tv_empCode1);
        tvdep = findViewById(R.id.tv_dep);
        tvdep1 = findViewById(R.id.tv_dep1);
        tvcontactdetail = findViewById(R.id.tv_contactdetail);
        tvno = findViewById(R.id.tv_no);
        tvemail = findViewById(R.id.tv_email);
        tvreporting = findViewById(R.id.tv_reporting);
        tvname = findViewById(R.id.tv_name);
        tvemail1 = findViewById(R.id.tv_email1);
        tvempName.setText(employee_name);
        // An empty designation hides the view entirely, so the layout keeps no blank line for it.
        if (!designation.isEmpty()) {
            tvempDesignation.setText(designation);
        } else {
            tvempDesignation.setVisibility(View.GONE);
        }
        tvempCode1.setText(employee_code);
        tvdep1.setText(department);
        tvno.setText(mobile_number);
        tvemail.setText(email_id);
        tvname.setText(reporting_to);
        tvemail1.setText(reporting_to_email);


        // The match is exact and case-sensitive. "Employee" hides both toolbar icons, which
        // removes the dashboard shortcut; any other role, or an empty one, keeps them.
        if (role.equals("Employee")) {
            iv_Profile.setVisibility(View.GONE);
            iv_DashBoard.setVisibility(View.GONE);
        }


        //Change password
        bt_Event1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                i.putExtra("from", "EmployeeProfileActivity");
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });

        //logout
        bt_Event2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new logoutAsyncTask().execute();
            }
        });

        // The dashboard icon only closes this screen, returning to whatever activity lies beneath
        // it.
        iv_DashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The camera icon opens the source chooser.
        iv_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // Tapping the current photo does nothing.
        iv_setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    /**
     * Does not call super; it finishes directly so the slide-left transition can be applied.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    /**
     * Names the file "file" plus the current milliseconds plus ".jpg", which makes each shot
     * unique. The camera writes into imageuri, so the result Intent is not needed to find the
     * image.
     */
    public void ClickImageFromCamera() {

        CamIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "file" + System.currentTimeMillis() + ".jpg";
        file = new File(Environment.getExternalStorageDirectory(), fileName);
        imageuri = Uri.fromFile(file);
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        CamIntent.putExtra("return-data", true);
        startActivityForResult(CamIntent, 0);

    }

    /**
     * The gallery replies under request 2 with the picked image's URI in the result data.
     */
    public void GetImageFromGallery() {

        GalIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(GalIntent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the camera, 2 the gallery, 1 the crop. Any result other than
        // RESULT_OK, such as a cancel, falls through with no action.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The camera wrote to imageuri, which ClickImageFromCamera set, so cropping can start
            // without reading data.
            ImageCropFunction();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {


            // A null result from the gallery ends the flow without cropping.
            if (data != null) {
                imageuri = data.getData();
                ImageCropFunction();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Because the crop intent asked for "return-data", the cropped bitmap arrives as the
            // "data" extra rather than as a file.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = bundle.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // If no bitmap came back, baos stays empty and an empty file is written and
                    // uploaded.
                    if (photo != null) {
                        photo.compress(Bitmap.CompressFormat.PNG, 90, baos);
                    }
                    // The fixed name means each crop overwrites the previous file. The field
                    // fileSend is what sendPhotoAsynctask uploads.
                    fileSend = new File(Environment
                            .getExternalStorageDirectory(), "temp.jpg");
                    FileOutputStream fileoutputstream = null;
                    // An IOException is only logged, and the upload below is still attempted with
                    // whatever the file holds.
                    try {
                        fileoutputstream = new FileOutputStream(fileSend);
                        fileoutputstream.write(baos.toByteArray());
                        fileoutputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Connectivity is checked only here, once, before the upload starts.
                    if (checkConnection()) {
                        new sendPhotoAsynctask().execute();
                    } else {
                        Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();


                    }


                }
            }

        }


    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    File fileSend;

    /**
     * Shows a blocking progress dialog, posts fileSend as multipart in the background, then parses
     * the reply on the UI thread.
     */
    private class sendPhotoAsynctask extends AsyncTask<Void, Void, JSONObject> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            HashMap<String, String> mhashmap = new HashMap<>();
            // The parameter map is empty, so the request carries only the file.
            return new JsonServiceHandlerPosts("https://app.example/api/ProfileEdit", mhashmap, ProfileActivity.this, fileSend).ServiceDataMultiparts(true);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            error = jsonObject.optString("error");
            JSONObject jsonObject1 = jsonObject.optJSONObject("profile");
            // a reply without a profile (a failed upload) has no message
            if (jsonObject1 == null) {
                jsonObject1 = new JSONObject();
            }
            // The message is trimmed here, and the success check below compares it ignoring case,
            // so padding or a different letter case still matches.
            response = jsonObject1.optString("message").trim();
            Log.e("response", response);
            imagePath = jsonObject1.optString("photo");
            progressDialog.dismiss();
            // mResponseCode was filled by getResponseCode during the request. A 401 logs the user
            // out.
            if (mResponseCode == 401) {
                Util.logout(ProfileActivity.this);
            }
            // Only this exact message counts as success. Any other reply leaves the displayed
            // photo and stored URL unchanged.
            if (response.equalsIgnoreCase("Profile Updated Successfully")) {
                Log.e("response", response);

                Picasso.with(context).load(imagePath).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).resizeDimen(R.dimen.profile_width, R.dimen.profile_height).centerCrop().into(iv_setPhoto);
                SharedPreferences sharedPreferences = context.getSharedPreferences("loginPreference", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Persisting the URL lets onCreate show the new photo on later visits.
                editor.putString("photo", imagePath);
                editor.apply();
                iv_setPhoto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Asks for a 180x240 output with a matching 3:4 aspect (180/240 = 3/4). The result comes back
     * as a bitmap under request 1. If no app handles the crop action, the exception is logged and
     * the photo flow stops silently.
     */
    public void ImageCropFunction() {
        try {
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(imageuri, "image/*");
            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("outputX", 180);
            CropIntent.putExtra("outputY", 240);
            CropIntent.putExtra("aspectX", 3);
            CropIntent.putExtra("aspectY", 4);
            CropIntent.putExtra("scaleUpIfNeeded", true);
            CropIntent.putExtra("return-data", true);
            startActivityForResult(CropIntent, 1);

        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false before the first request, after a
     * permanent denial and when the permission is already granted. The request is therefore issued
     * in those cases and skipped only when a rationale is due.
     */
    public void EnableRuntimePermission() {

        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                ProfileActivity.this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, RequestPermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // the result is read but not acted upon
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
        }
    }

    /**
     * Builds a three-item chooser. The item's text decides the action, and userChoosenTask records
     * which source was picked.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Utility.checkPermission runs on every tap, Cancel included. A false result means
                // neither the camera nor the gallery is opened.
                boolean result = Utility.checkPermission(ProfileActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        ClickImageFromCamera();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        GetImageFromGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Only losing the connection shows a message. Reconnecting is silent.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Util.showSnack(ProfileActivity.this, "Please connect to internet");
        }
    }

    /**
     * Declares its own progressDialog, so it never touches the activity's field used by the upload
     * task.
     */
    private class logoutAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject jsonLogoutObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SharedPreferences sharedpreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
            // If no token is stored, null is put into the parameters as is.
            String token = sharedpreferences.getString("token", null);

            HashMap<String, String> postParams = new HashMap<>();

            postParams.put("token", token);

            JsonServiceHandlerPost jsonServiceHandler = new JsonServiceHandlerPost("https://app.example/api/logout", postParams, ProfileActivity.this, "ProfileActivity");
            // The server reply is stored, but onPostExecute does not read it, so the local logout
            // below runs whatever the server answered.
            jsonLogoutObj = jsonServiceHandler.ServiceDataMultipart(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void jsonObject) {
            super.onPostExecute(jsonObject);
            progressDialog.dismiss();

            Util.logout(ProfileActivity.this);
        }
    }

    /**
     * Called by JsonServiceHandlerPosts once this activity is bound in onResume. It only stores
     * the code for the upload task to read.
     */
    @Override
    public void getResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }
}
