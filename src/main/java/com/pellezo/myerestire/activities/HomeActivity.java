/*
 * Runs a multi-step receipt wizard in one frame layout. Each step is a fragment pushed on the back
 * stack under a name, and the toolbar's submit button reads the top entry's name to validate that
 * step's input and push the next step. Step fragments report their input through listener
 * callbacks bound in onResume, which store it in fields. Validated values are copied into the
 * customerPreference store, which the background tasks read. Customers are looked up in the local
 * database, invoices or dues come from a SOAP service, and card payments use a session key and an
 * external card activity. SubmitCustomerDetails posts the assembled receipt, sometimes followed by
 * a photo upload.
 */
package com.pellezo.myerestire.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.AmountLimitFragment;
import com.pellezo.myerestire.fragments.ConfirmAmountFragment;
import com.pellezo.myerestire.fragments.CustomerCodeFragment;
import com.pellezo.myerestire.fragments.CustomerCreateFragment;
import com.pellezo.myerestire.fragments.CustomerViewFragment;
import com.pellezo.myerestire.fragments.MobileNumberNotRegFragment;
import com.pellezo.myerestire.fragments.NewReceiptFragment;
import com.pellezo.myerestire.fragments.PaymentAmountFragment;
import com.pellezo.myerestire.fragments.PaymentForSales;
import com.pellezo.myerestire.fragments.PaymentForServiceDistribution;
import com.pellezo.myerestire.fragments.PaymentFormsFragment;
import com.pellezo.myerestire.fragments.PaymentFragment;
import com.pellezo.myerestire.fragments.PaymentInvoiceFragment;
import com.pellezo.myerestire.fragments.PreviewFragment;
import com.pellezo.myerestire.fragments.SOReasonFragment;
import com.pellezo.myerestire.fragments.SelectOnlyAdvanceFragment;
import com.pellezo.myerestire.model.CustomerInfoModel;
import com.pellezo.myerestire.model.InvoiceDetailsModel;
import com.pellezo.myerestire.model.InvoiceDetailsModelHelper;
import com.pellezo.myerestire.model.InvoiceDetailsModelSubmit;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.JsonServiceHandlerPosts;
import com.pellezo.myerestire.utils.Util;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements every step's callback interface, so one instance collects the whole wizard's input.
 * The two ResponseCodeInterface callbacks put HTTP status codes into mResponseCode, which
 * SubmitCustomerDetails checks for 401 after posting the receipt.
 */
public class HomeActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        LocationListener, NewReceiptFragment.MobileNumberInterface, CustomerCreateFragment.GetCustomerDetailsInterface,
        PaymentForServiceDistribution.PaymentForInterface, PaymentForSales.PaymentForSaleInterface, PaymentAmountFragment.PaymentAmountInterface,
        PreviewFragment.PreviewInterface, PaymentFragment.PaymentModeInterface, ConfirmAmountFragment.ConfirmAmountInterface,
        PaymentFormsFragment.PaymentFormFragmentInterface, SOReasonFragment.SOReasonInterface
        , JsonServiceHandlerPost.ResponseCodeInterface, JsonServiceHandlerCreateReceipt.ResponseCodeInterface {
    /**
     * Bytes per kibibyte. The photo size check divides file.length() by it, so 6,000,000 bytes
     * becomes 5859 by integer division and is over the 5000 limit.
     */
    private static final long KiB = 1024L;

    Context context;

    Typeface font_Black, font_Bold, font_ExtraBold, font_ExtraLight, font_Light, font_Regular, font_SemiBold, font_Thin;
    Toolbar toolbar;
    ImageView ivToolbar;
    TextView tvToolbar;
    Button bt_Event1, bt_Event2;
    ImageView iv_back, iv_Notification;
    RelativeLayout toolbar_rl;
    /**
     * Holds the last validator's answer. The literal "success" means the step may proceed; any
     * other value is the message shown to the user in a snackbar or toast.
     */
    String mValidationResult;
    DBHelper dbHelper;
    /**
     * Separate "soCustomerPreference" store that receives the first matched customer row during
     * lookup. The receipt payload is built from customerPreference instead, so changing this store
     * does not change what is posted.
     */
    SharedPreferences soCustomerPreferences;
    /**
     * Assigned only when a new customer passes validation; every other path reads the role from
     * loginPreference directly.
     */
    String role;
    /**
     * file is the photo reported by submitCustomerDetailForm and decides whether an upload follows
     * the receipt. compressedImage is set later, off the caller's flow, by compressImage's
     * subscriber, and it is what the upload sends.
     */
    File file, compressedImage;
    ProgressDialog progressDialog;
    /**
     * Last HTTP status reported through getResponseCode or getResponseCodeForCreateReceipt.
     * SubmitCustomerDetails.onPostExecute reads it to catch 401 before looking at the reply body.
     */
    int mResponseCode;


    // created a final integer variable
    final int REQUEST_PERMISSION_SETTING = 8;
    /**
     * Last amount parsed in getAmount. It keeps its old value when new text does not parse, and
     * the amount step refuses anything above 199000 even when the text passed the blank check.
     */
    long validateamount = 0;
    /**
     * receiptid takes the receipt_id from a successful receipt post and is sent with the photo
     * upload, so the image is attached to that receipt.
     */
    String receiptid = "", pathdetails = "";


    //Customer Create
    String mCustomerMobileNum = "", mCustomerName = "", mCustomerAddress = "", mCustomerPin = "", mCustomerMailId = "",
            mCustomerPanNo = "", mCustomerAadhaarNo = "";

    //Payment For
    String mPaymentFor = "", mOtfNum = "", mRemark = "", mJobCardNo = "", mAmount = "", mOptionalMobileNo = "",
            mPaymentMode = "", mCustomerCode = "";

    /**
     * Three parallel lists, built row by row from the invoice or dues response, where every row
     * starts with flag 1; only the Submit list is read when the payload is built. Each reset
     * assigns new lists rather than clearing them, so any code still holding an old reference
     * keeps the old rows.
     */
    public static ArrayList<InvoiceDetailsModel> arrayListInvoiceDetailsModel;
    public static ArrayList<InvoiceDetailsModelHelper> arrayListInvoiceDetailsModelHelper;
    public static ArrayList<InvoiceDetailsModelSubmit> arrayListInvoiceDetailsModelSubmit;

    /**
     * Customers matched by the last lookup: the first is flagged 1 and the rest 0. Its size
     * decides between going to the details view and going to the code picker.
     */
    public static ArrayList<CustomerInfoModel> arrayListCustomerInfoModels;

    /**
     * Sum of the rounded invoice amounts from the last invoice or dues fetch. It is stored as
     * total_amount only when that fetch returns a non-null result.
     */
    int mTotalInvoiceAmount = 0;
    /**
     * sTotalAmount is the amount to be paid in non-Sales flows; sTotalAmountClone is its value
     * right after the invoice fetch. A later mismatch sends the user through the reason sheet.
     * Example: fetched payable total 4000, changed to 3000, so SOReasonFragment opens instead of
     * the preview.
     */
    public static int sTotalAmount = 0, sTotalAmountClone = 0;
    public static int ssTotalAmount = 0;


    /* Location(GPS) */
    int REQUEST_ACCESS_LOCATION = 11;

    /**
     * Set by getLocation from the provider states. canGetLocation becomes true once either
     * provider is enabled and is never set back to false in this class.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    LocationManager locationManager;
    Location location;
    /**
     * Both start at 0. getLocation treats latitude 0 as "no GPS fix yet" and then falls back to
     * the network provider.
     */
    double latitude = 0, longitude = 0;

    // cheque,dd,nefit
    String mChequeDdNo = "", mChequeDdDate = "", mBank = "", mPlace = "";

    /**
     * Adds NewReceiptFragment as the bottom back-stack entry named NewReceiptFragment, so with a
     * single entry both back and the toolbar control finish the activity. The invoice lists and
     * sTotalAmount are reset because they are static and would otherwise keep values from an
     * earlier instance of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        context = this;
        Log.e("rolerole", Util.getSharedPrefs(HomeActivity.this, "custrole", "") + "rolerole");
        Log.e("role", role + "role" + Util.getSharedPrefs(HomeActivity.this, "custrole", ""));

        init();
        dbHelper = new DBHelper(HomeActivity.this);

        soCustomerPreferences = getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);

        NewReceiptFragment newReceiptFragment = new NewReceiptFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.act_dashboard_frameLayout, newReceiptFragment);
        transaction.addToBackStack("NewReceiptFragment");
        transaction.commit();

        arrayListInvoiceDetailsModel = new ArrayList<>();
        arrayListInvoiceDetailsModelHelper = new ArrayList<>();
        arrayListInvoiceDetailsModelSubmit = new ArrayList<>();

        sTotalAmount = 0;
    }

    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Compresses file on the io scheduler and delivers the result on the main thread into
     * compressedImage. The call returns at once, so callers must wait for compressedImage to
     * become non-null, as the form step does by polling. Errors are only printed. Nothing happens
     * when file is null.
     */
    public void compressImage() {
        if (file != null) {
            new Compressor(this)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            compressedImage = file;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        }
    }

    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads a last known position, first from GPS and then, while latitude is still 0, from the
     * network provider. Any fix is copied into customerPreference as strings for
     * SubmitCustomerDetails and the payment step. Updates are also requested, so onLocationChanged
     * keeps the stored values current. With both providers off it only shows the location settings
     * request. Any exception is printed, and the current location field, possibly null, is
     * returned.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Neither provider is enabled, so there is nothing to read and only the settings
            // prompt is shown.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Util.displayLocationSettingsRequest(HomeActivity.this);
            } else {
                canGetLocation = true;

                // Queries only while no location is held. A later call keeps the first fix and
                // goes straight to the latitude check.
                if (location == null) {
                    // With neither location permission granted, the runtime request is made. The
                    // answer arrives in onRequestPermissionsResult under REQUEST_ACCESS_LOCATION.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
                    }
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    Log.d("GPS Enabled", "GPS Enabled");

                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = customerPreference.edit();
                            editor.putString("latitude", String.valueOf(latitude));
                            editor.putString("longitude", String.valueOf(longitude));
                            editor.apply();
                        }
                    }
                }

                // latitude 0 means the GPS branch produced no fix, so the network provider is
                // tried next.
                if (latitude == 0) {
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                        Log.e("Network", "Network");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = customerPreference.edit();
                                editor.putString("latitude", String.valueOf(latitude));
                                editor.putString("longitude", String.valueOf(longitude));
                                editor.apply();
                            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // The network provider gave no last location and neither
                                // permission is granted, so the user is sent to this app's
                                // settings screen. The result code REQUEST_PERMISSION_SETTING is
                                // not matched in onActivityResult, which reacts only to request
                                // code 1.
                                Toast.makeText(HomeActivity.this, "Please Allow Location Permission", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                i.setData(uri);
                                startActivityForResult(i, REQUEST_PERMISSION_SETTING);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Reacts only to the location request, and only when the first result is granted. GPS updates
     * then start. If a payment purpose and a latitude are already stored, the receipt is posted
     * right away through SubmitCustomerDetails.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @Nullable int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_ACCESS_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-checks both permissions before using the location manager; with neither granted
            // it stops here.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, HomeActivity.this);

            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);

            if (!customerPreference.getString("payment_for", "").equals("") && !customerPreference.getString("latitude", "").equals("")) {
                new SubmitCustomerDetails().execute();
            }
        }
    }

    /**
     * Loads the fonts and turns the toolbar into a bare action bar with no title or home button.
     * It then wires three controls: bt_Event1 runs the current step's submit logic, bt_Event2
     * finishes the activity, and the toolbar layout acts as a back control that mirrors
     * onBackPressed.
     */
    private void init() {
        //Font Declaration
        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");


        //Top Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        // These views are looked up inside the toolbar, while the two buttons below are looked up
        // in the activity layout.
        toolbar_rl = toolbar.findViewById(R.id.toolbar_rl);
        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);

        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        tvToolbar.setTypeface(font_SemiBold);

        bt_Event1 = findViewById(R.id.bt_event1);
        bt_Event2 = findViewById(R.id.bt_event2);

        bt_Event1.setTypeface(font_Regular);
        bt_Event2.setTypeface(font_Bold);

        // bt_Event1 is styled as the main action (large, black, regular weight) and bt_Event2 as a
        // small grey secondary action.
        bt_Event1.setTextColor(Color.parseColor("#000000"));
        bt_Event2.setTextColor(Color.parseColor("#8E8E92"));

        bt_Event1.setTextSize(24);
        bt_Event2.setTextSize(14);

        iv_back.setImageResource(R.drawable.back_copy);
        iv_Notification.setVisibility(View.GONE);
        ivToolbar.setVisibility(View.GONE);

        bt_Event1.setText(getResources().getString(R.string.submit));
        bt_Event2.setText(getResources().getString(R.string.cancel));
        tvToolbar.setText(getResources().getString(R.string.new_receipt));

        // The submit button drives the whole wizard. The keyboard is hidden first, then
        // changeFragmentTransactionOnButtonClick acts on whichever step is on top of the back
        // stack.
        bt_Event1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                changeFragmentTransactionOnButtonClick();
            }
        });

        // Cancel leaves the wizard from any step. Nothing stored in customerPreference is cleared
        // here; the next lookup clears it.
        bt_Event2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });


        // Keep this in step with onBackPressed, which it copies. This copy has no PaymentFragment
        // case, so going back to the payment step from here leaves the title as it was.
        toolbar_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index count-2 is the entry that becomes the top after the pop, so its name picks
                // the restored title. Example: a stack of NewReceiptFragment and
                // CustomerViewFragment gives index 0, which restores the submit label and the
                // new-receipt title.
                int i = getSupportFragmentManager().getBackStackEntryCount() - 2;
                String fragmentName = "";
                Log.e("BackStackEntryCount", "" + getSupportFragmentManager().getBackStackEntryCount());
                Log.e("BackStackEntry index", "" + i);
                if (i >= 0) {
                    fragmentName = getSupportFragmentManager().getBackStackEntryAt(i).getName();
                    Log.e("fragmentName", "" + fragmentName);
                }

                // With only the root entry left, popping would empty the frame, so the activity
                // finishes instead.
                if (getSupportFragmentManager().getBackStackEntryCount() - 1 == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                } else {
                    getSupportFragmentManager().popBackStack();
                }

                // fragmentName stays empty when only one entry existed, so no case matches after
                // finishing.
                switch (fragmentName) {
                    case "PreviewFragment":
                        tvToolbar.setText(getResources().getString(R.string.preview));

                        bt_Event1.setText(getResources().getString(R.string.pay));
                        break;

                    case "PaymentInvoiceFragment":
                        tvToolbar.setText(getResources().getString(R.string.payment_for));
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                        break;

                    case "PaymentAmountFragment":
                        tvToolbar.setText(getResources().getString(R.string.amount));
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                        break;

                    case "PaymentForSales":
                        tvToolbar.setText(getResources().getString(R.string.payment_for));
                        break;

                    case "PaymentForServiceDistribution":
                        tvToolbar.setText(getResources().getString(R.string.payment_for));
                        break;

                    case "CustomerCreateFragment":
                        tvToolbar.setText(getResources().getString(R.string.new_customer));
                        break;

                    case "CustomerViewFragment":
                        tvToolbar.setText(getResources().getString(R.string.customer_details));
                        break;

                    case "CustomerCodeFragment":
                        tvToolbar.setText(getResources().getString(R.string.customer_code_title));
                        break;

                    case "NewReceiptFragment":
                        bt_Event1.setText(getResources().getString(R.string.submit));
                        tvToolbar.setText(getResources().getString(R.string.new_receipt));
                        break;
                }
            }
        });

    }

    /**
     * Uses the focused view's window token. With no focused view there is no keyboard to hide, and
     * nothing happens.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Re-binds this instance as the static listener of every step fragment and both service
     * handlers on each resume. Callbacks therefore reach the live activity after returning from
     * the card or pairing screens. It also refreshes the location each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NewReceiptFragment.onBindListener(this);
        CustomerCreateFragment.onBindListener(this);
        PaymentForServiceDistribution.onBindListener(this);
        PaymentForSales.onBindListener(this);
        PaymentAmountFragment.onBindListener(this);
        PreviewFragment.onBindListener(this);
        SOReasonFragment.onBindListener(this);
        PaymentFragment.onBindListener(this);
        ConfirmAmountFragment.onBindListener(this);
        PaymentFormsFragment.onBindListener(this);
        JsonServiceHandlerPost.onBindListener(this);
        JsonServiceHandlerCreateReceipt.onBindListener(this);

        getLocation();

    }

    /**
     * Stops the GPS and network updates that were registered with this activity as the listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * NewReceiptFragment is added on top without animation; every other step replaces the frame
     * with slide animations. Both push a back-stack entry under fragmentName, which the submit and
     * back logic later switch on. An IllegalStateException from committing, as after the activity
     * state is saved, is printed and the step is not shown.
     */
    public void changeFragmentTransaction(Fragment fragment, String fragmentName) {
        try {
            if (fragmentName.equals("NewReceiptFragment")) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.act_dashboard_frameLayout, fragment);
                transaction.addToBackStack("NewReceiptFragment");
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit
                        , R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                transaction.replace(R.id.act_dashboard_frameLayout, fragment);
                transaction.addToBackStack(fragmentName);
                transaction.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as the wizard's state machine: the name of the top back-stack entry tells which step
     * the user just submitted. Each case clears the fields and stored keys that belong to this and
     * later steps, so going back and resubmitting carries no stale values forward. It then
     * validates this step's input, writes it to customerPreference and pushes the next step.
     * Validators return "success" or a message for the user.
     */
    public void changeFragmentTransactionOnButtonClick() {
        String fragmentName = "";

        // The top entry is at count-1. onCreate adds a root entry, and the back logic finishes the
        // activity rather than pop it, so the index does not go negative while the activity runs.
        int i = getSupportFragmentManager().getBackStackEntryCount() - 1;
        Log.e("BackStackEntryCount", "" + getSupportFragmentManager().getBackStackEntryCount());
        Log.e("BackStackEntry index", "" + i);

        fragmentName = getSupportFragmentManager().getBackStackEntryAt(i).getName();
        Log.e("fragmentName", "" + fragmentName);

        // One editor serves every case; each apply commits whatever puts came before it in that
        // case.
        SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customerPreference.edit();

        switch (fragmentName) {
            // First step: the entered mobile number or name-number-code text is resolved by
            // getCustomerDetails, whose task chooses the next screen itself.
            case "NewReceiptFragment":
                getCustomerDetails();

                break;

            // Existing customer confirmed: all customer and payment fields are reset and
            // payment_for is blanked, then the login role picks the purpose screen. A role other
            // than Sales, Service or Distribution pushes nothing, but the title still changes.
            case "CustomerViewFragment":
                mCustomerName = "";
                mCustomerAddress = "";
                mCustomerPin = "";
                mCustomerMailId = "";
                mCustomerPanNo = "";
                mCustomerAadhaarNo = "";
                mPaymentFor = "";
                mOtfNum = "";
                mRemark = "";
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";

                arrayListInvoiceDetailsModel = new ArrayList<>();
                arrayListInvoiceDetailsModelHelper = new ArrayList<>();
                arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
                sTotalAmount = 0;

                editor.putString("payment_for", "");
                editor.apply();

                String currentRole = loginPreference.getString("role", "");

                if (currentRole.equalsIgnoreCase("Sales")) {
                    changeFragment(new PaymentForSales(), "PaymentForSales");
                } else if (currentRole.equalsIgnoreCase("Service") || currentRole.equalsIgnoreCase("Distribution")) {
                    changeFragment(new PaymentForServiceDistribution(), "PaymentForServiceDistribution");
                }

                tvToolbar.setText(getResources().getString(R.string.payment_for));
                break;

            // New customer: the stored identity keys are blanked first, so a failed validation
            // leaves no earlier customer in the store. Only after the name, address and pin checks
            // pass are the entered values saved and the role's purpose screen pushed.
            case "CustomerCreateFragment":
                mPaymentFor = "";
                mOtfNum = "";
                mRemark = "";
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";

                arrayListInvoiceDetailsModel = new ArrayList<>();
                arrayListInvoiceDetailsModelHelper = new ArrayList<>();
                arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
                sTotalAmount = 0;

                editor.putString("customer_name", "");
                editor.putString("address1", "");
                editor.putString("pincode", "");
                editor.putString("email_id", "");
                editor.putString("PAN_no", "");
                editor.putString("aadhar_no", "");
                editor.putString("payment_for", "");
                editor.apply();

                mValidationResult = newCustomerValidation(mCustomerName, mCustomerAddress, mCustomerPin);
                if (mValidationResult.equals("success")) {
                    editor.putString("customer_name", mCustomerName);
                    editor.putString("address1", mCustomerAddress);
                    editor.putString("pincode", mCustomerPin);
                    editor.putString("email_id", mCustomerMailId);
                    editor.putString("PAN_no", mCustomerPanNo);
                    editor.putString("aadhar_no", mCustomerAadhaarNo);
                    editor.apply();

                    role = loginPreference.getString("role", "");
                    Log.e("rolesssss", role + " role " + Util.getSharedPrefs(HomeActivity.this, "custrole", ""));
                    if (role.equalsIgnoreCase("Sales")) {
                        changeFragment(new PaymentForSales(), "PaymentForSales");
                    } else if (role.equalsIgnoreCase("Service") || role.equalsIgnoreCase("Distribution")) {
                        changeFragment(new PaymentForServiceDistribution(), "PaymentForServiceDistribution");
                    }
                    tvToolbar.setText(getResources().getString(R.string.payment_for));
                } else {
                    Util.showSnack(HomeActivity.this, mValidationResult);
                }
                break;

            // Several customers matched the number; this step only moves on to the details view
            // and sets its labels.
            case "CustomerCodeFragment":
                changeFragmentTransaction(new CustomerViewFragment(), "CustomerViewFragment");
                bt_Event1.setText(getResources().getString(R.string.continue_));
                tvToolbar.setText(getResources().getString(R.string.customer_details));
                break;

            // Service or Distribution purpose chosen. Advance goes straight to the amount step.
            // Invoice fetches invoices only when a customer code is known. Each dues-age option
            // fetches dues. The fetch then pushes PaymentInvoiceFragment or shows the advance-only
            // sheet.
            case "PaymentForServiceDistribution":
                mOtfNum = "";
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";

                arrayListInvoiceDetailsModel = new ArrayList<>();
                arrayListInvoiceDetailsModelHelper = new ArrayList<>();
                arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
                sTotalAmount = 0;

                // stored before GetInvoiceOrDuesDetails starts, as it reads it in the background
                editor.putString("payment_for", mPaymentFor);
                editor.putString("total_amount", "");
                editor.apply();

                Log.e("mPaymentFor", "" + mPaymentFor);
                // mPaymentFor must equal a resource text exactly. Any other value, including
                // empty, matches no branch, and the user stays on this step.
                if (mPaymentFor.equals(getResources().getString(R.string.advance))) {
                    changeFragment(new PaymentAmountFragment(), "PaymentAmountFragment");
                    tvToolbar.setText(getResources().getString(R.string.amount));

                } else if (mPaymentFor.equals(getResources().getString(R.string.invoice))) {
                    // With no customer code, as after the new-customer path, invoices cannot be
                    // looked up, so the sheet offering only Advance opens with the NewCustomer
                    // tag.
                    if (!customerPreference.getString("customer_code", "").equals("")) {
                        new GetInvoiceOrDuesDetails().execute();
                    } else {
                        SelectOnlyAdvanceFragment selectOnlyAdvanceFragment = new SelectOnlyAdvanceFragment();
                        selectOnlyAdvanceFragment.newInstance();
                        selectOnlyAdvanceFragment.bottomSheetInstance(selectOnlyAdvanceFragment, "NewCustomer");
                        selectOnlyAdvanceFragment.show(getSupportFragmentManager(), "SelectOnlyAdvanceFragment");
                    }
                } else if (mPaymentFor.equals(getResources().getString(R.string.thirty_to_ten_days)) || mPaymentFor.equals(getResources().getString(R.string.sixty_to_ten_days))
                        || mPaymentFor.equals(getResources().getString(R.string.zero_to_ten_days)) || mPaymentFor.equals(getResources().getString(R.string.ten_to_twenty_days))
                        || mPaymentFor.equals(getResources().getString(R.string.twenty_to_thirty_days)) || mPaymentFor.equals(getResources().getString(R.string.more_than_thirty_days))) {
                    new GetInvoiceOrDuesDetails().execute();
                }
                break;

            // Sales purpose chosen: OTF_number and payment_for are blanked first and written only
            // after paymentForSalesValidation passes, so a failed attempt leaves both empty.
            case "PaymentForSales":
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";

                arrayListInvoiceDetailsModel = new ArrayList<>();
                arrayListInvoiceDetailsModelHelper = new ArrayList<>();
                arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
                sTotalAmount = 0;

                editor.putString("OTF_number", "");
                editor.putString("payment_for", "");
                editor.apply();

                mValidationResult = paymentForSalesValidation(mOtfNum);
                if (mValidationResult.equals("success")) {
                    editor.putString("OTF_number", mOtfNum);
                    editor.putString("payment_for", mPaymentFor);
                    editor.apply();

                    changeFragment(new PaymentAmountFragment(), "PaymentAmountFragment");

                    tvToolbar.setText(getResources().getString(R.string.amount));
                } else {
                    Util.showSnack(HomeActivity.this, mValidationResult);
                }
                break;

            // Amount step: Sales validates the typed amount, and other roles validate sTotalAmount
            // as set by getAmount. Amounts above 199000 open the limit sheet with the Validate tag
            // instead of the preview. Example: 200000 passes the blank check but is stopped;
            // 150000 goes on to the preview.
            case "PaymentAmountFragment":
                mOptionalMobileNo = "";
                mPaymentMode = "";


                editor.putString("job_card_number", "");
                editor.putString("amount", "");
                editor.putString("remarks", "");
                editor.putString("total_paid_amount", "");
                editor.apply();

                if (loginPreference.getString("role", "").equalsIgnoreCase("Sales")) {
                    mValidationResult = paymentAmountValidation(mJobCardNo, mAmount);
                } else {
                    mValidationResult = paymentAmountValidation(mJobCardNo, String.valueOf(sTotalAmount));
                }
                // validateamount is checked for every role, because getAmount fills it no matter
                // which role is logged in.
                if (mValidationResult.equals("success") && validateamount <= 199000) {
                    editor.putString("job_card_number", mJobCardNo);
                    editor.putString("amount", mAmount);
                    // Both amount keys are written for every role. The payload later sends amount
                    // for Sales and total_paid_amount for the other roles.
                    editor.putString("total_paid_amount", String.valueOf(sTotalAmount));
                    editor.putString("remarks", mRemark);
                    editor.apply();

                    changeFragment(new PreviewFragment(), "PreviewFragment");

                    tvToolbar.setText(getResources().getString(R.string.preview));
                    bt_Event1.setText(getResources().getString(R.string.pay));
                } else {
                    if (validateamount > 199000) {
                        AmountLimitFragment amountLimitFragment = new AmountLimitFragment();
                        amountLimitFragment.newInstance();
                        amountLimitFragment.bottomSheetInstances(amountLimitFragment, "Validate");
                        amountLimitFragment.show(getSupportFragmentManager(), "AmountLimitFragment");
                    } else {
                        Util.showSnack(HomeActivity.this, mValidationResult);
                    }

                }
                break;

            // Invoice selection step: the total to pay must be positive. If it differs from the
            // fetched total, SOReasonFragment asks for a reason, and getReason later pushes the
            // preview.
            case "PaymentInvoiceFragment":
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";
                // paymentamount is saved through Util before the positive check, so it is written
                // even when the step is rejected.
                Util.setSharedPrefs(HomeActivity.this, "paymentamount", "" + sTotalAmount);
                if (sTotalAmount > 0) {
                    // The blank put is replaced by the next put in the same editor, so only the
                    // current total is committed.
                    editor.putString("total_paid_amount", "");
                    editor.putString("total_paid_amount", String.valueOf(sTotalAmount));
                    editor.apply();
                    Log.e("sTotalAmountClone", sTotalAmountClone + "cc" + sTotalAmount);
                    // Example: a fetched total of 4000 left unchanged goes to the preview; 3000
                    // opens the reason sheet.
                    if (sTotalAmount == sTotalAmountClone) {
                        changeFragment(new PreviewFragment(), "PreviewFragment");

                        tvToolbar.setText(getResources().getString(R.string.preview));
                        bt_Event1.setText(getResources().getString(R.string.pay));
                    } else {
                        SOReasonFragment bottomSheet = new SOReasonFragment();
                        bottomSheet.newInstance();
                        bottomSheet.bottomSheetInstance(bottomSheet, context);
                        bottomSheet.show(getSupportFragmentManager(), HomeActivity.class.getSimpleName());
                    }
                } else {
                    Util.showSnack(HomeActivity.this, "Please select an invoice to continue");
                }
                break;

            // Payment mode step: the chosen mode is stored, then the step needs a stored latitude.
            // Without one it asks for permission or reads the location again, and the user has to
            // press the button once more.
            case "PaymentFragment":
                Log.e("mPaymentMode", mPaymentMode);


                editor.putString("payment_mode", "");
                editor.putString("payment_mode", mPaymentMode);
                editor.apply();
                Log.e("latitude", customerPreference.getString("latitude", ""));
                if (!customerPreference.getString("latitude", "").equals("")) {

                    // Cash, cheque, nefit and DD all open PaymentFormsFragment with a name
                    // argument. Cheque and DD pass fixed words, while cash and nefit pass the
                    // resource text.
                    if (mPaymentMode.equals(getResources().getString(R.string.cash))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", getResources().getString(R.string.cash));
                        PaymentFormsFragment paymentFormsFragment = new PaymentFormsFragment();
                        paymentFormsFragment.setArguments(bundle);
                        // The entry name PaymentFormFragment, without the s, is what the
                        // PaymentFormFragment case below matches, so keep the two names identical.
                        changeFragment(paymentFormsFragment, "PaymentFormFragment");
                    } else if (mPaymentMode.equals(getResources().getString(R.string.cheque))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "Cheque");
                        PaymentFormsFragment paymentFormsFragment = new PaymentFormsFragment();
                        paymentFormsFragment.setArguments(bundle);
                        changeFragment(paymentFormsFragment, "PaymentFormFragment");
                    } else if (mPaymentMode.equals(getResources().getString(R.string.nefit))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", getResources().getString(R.string.nefit));
                        PaymentFormsFragment paymentFormsFragment = new PaymentFormsFragment();
                        paymentFormsFragment.setArguments(bundle);
                        changeFragment(paymentFormsFragment, "PaymentFormFragment");
                    } else if (mPaymentMode.equals(getResources().getString(R.string.dd))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "DD");
                        PaymentFormsFragment paymentFormsFragment = new PaymentFormsFragment();
                        paymentFormsFragment.setArguments(bundle);
                        changeFragment(paymentFormsFragment, "PaymentFormFragment");
                    } else if (mPaymentMode.equals(getResources().getString(R.string.credit_debit_card))) {


                        // Card: the charge comes from the stored amount for Sales or from
                        // total_paid_amount for the other roles. Above 10000 the limit sheet
                        // opens; with no paired reader name stored the pairing screen opens;
                        // otherwise a session key is fetched and the card activity starts.
                        // Example: 12000 opens the sheet, while 8000 with a paired reader goes on.
                        int total_amount;
                        if (loginPreference.getString("role", "").equalsIgnoreCase("Sales")) {
                            total_amount = Integer.parseInt(customerPreference.getString("amount", "0"));
                        } else {
                            total_amount = Integer.parseInt(customerPreference.getString("total_paid_amount", "0"));
                        }

                        if (total_amount > 10000) {
                            AmountLimitFragment amountLimitFragment = new AmountLimitFragment();
                            amountLimitFragment.newInstance();
                            amountLimitFragment.bottomSheetInstance(amountLimitFragment);
                            amountLimitFragment.show(getSupportFragmentManager(), "AmountLimitFragment");
                        } else if(loginPreference.getString("bt_name", "").equals("")) {
                            Intent intent = new Intent(HomeActivity.this,BluetoothPairedDevicesActivity.class);
                            intent.putExtra("from","HomeActivity");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_enter,R.anim.push_left_exit);
                        }else {

                            getSessionKey(total_amount);

                        }
                    }
                } else {
                    // No stored latitude yet: if neither permission is granted, ask and leave;
                    // otherwise call getLocation, whose fix is written to the store for the next
                    // press.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
                        return;
                    }
                    getLocation();
                }
                break;

            // Preview confirmed: the optional contact fields go into the store and is_success is
            // preset to TRUE. A card result or card failure later overwrites is_success, and
            // SubmitCustomerDetails uses it to choose the result screen.
            case "PreviewFragment":
                mPaymentMode = "";

                editor.putString("alternate_mobile_number", "");
                editor.putString("email_id", "");
                editor.putString("PAN_no", "");
                editor.putString("aadhar_no", "");
                editor.putString("is_success", "");

                editor.putString("alternate_mobile_number", mOptionalMobileNo);
                editor.putString("email_id", mCustomerMailId);
                editor.putString("PAN_no", mCustomerPanNo);
                editor.putString("aadhar_no", mCustomerAadhaarNo);
                editor.putString("is_success", "TRUE");
                editor.apply();

                changeFragment(new PaymentFragment(), "PaymentFragment");

                tvToolbar.setText(getResources().getString(R.string.payment_caps));
                bt_Event1.setText(getResources().getString(R.string.done));

                break;

            // Handles a top entry named SOReasonFragment, which holds a PreviewFragment pushed
            // under that name. The positive-total and equal-total checks of the invoice step are
            // repeated here.
            case "SOReasonFragment":
                mJobCardNo = "";
                mAmount = "";
                mOptionalMobileNo = "";
                mPaymentMode = "";

                if (sTotalAmount > 0) {
                    editor.putString("total_paid_amount", "");
                    editor.putString("total_paid_amount", String.valueOf(sTotalAmount));
                    editor.apply();
                    if (sTotalAmount == sTotalAmountClone) {
                        changeFragment(new PreviewFragment(), "PreviewFragment");

                        tvToolbar.setText(getResources().getString(R.string.preview));
                        bt_Event1.setText(getResources().getString(R.string.pay));
                    } else {

                        // Pushed under the SOReasonFragment name, so the next submit lands in this
                        // same case, now with the reason title and a continue label.
                        changeFragment(new PreviewFragment(), "SOReasonFragment");

                        tvToolbar.setText(getResources().getString(R.string.reason));
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                    }
                } else {
                    Util.showSnack(HomeActivity.this, "Please select an invoice to continue");
                }
                break;

            // Cheque, DD, nefit or cash form: a date typed as dd-MM-yyyy is stored as yyyy-MM-dd,
            // and empty or unparsable input stores an empty date. The form fields are stored
            // before validation, so a rejected form still leaves them in customerPreference. With
            // no photo the receipt is posted at once; with a photo up to 5000 KiB it is compressed
            // first.
            case "PaymentFormFragment":

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date date = null;
                try {
                    date = simpleDateFormat.parse(mChequeDdDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String chequeDate = "";
                if (date != null) {
                    chequeDate = simpleDateFormat.format(date);
                }

                // A second editor on the same customerPreference store; the editor created at the
                // top of the method is not used in this case.
                SharedPreferences customerPreferences = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor customerPreferenceEditor = customerPreferences.edit();
                customerPreferenceEditor.putString("cheque_dd_number", mChequeDdNo);
                customerPreferenceEditor.putString("cheque_dd_date", chequeDate);
                customerPreferenceEditor.putString("bank", mBank);
                customerPreferenceEditor.putString("place", mPlace);
                customerPreferenceEditor.apply();
                mValidationResult = chequeDdValidation(mChequeDdNo, mChequeDdDate, mBank);
                // Whether file is set decides between posting the receipt alone and compressing
                // then uploading the photo after it.
                if (mValidationResult.equals("success") && file == null) {
                    new SubmitCustomerDetails().execute();
                } else if (mValidationResult.equals("success") && file != null) {
                    if (file != null) {
                        // Size in KiB by integer division. Example: 5,200,000 bytes gives 5078,
                        // which is over 5000 and is refused with a toast.
                        long file_size = file.length() / KiB;
                        Log.e("megabytes", " " + file_size + " ");
                        if (file_size > 5000) {
                            Toast.makeText(HomeActivity.this, "Cannot Upload Image Size greater than 5mb", Toast.LENGTH_LONG).show();
                        } else {
                            compressImage();
                            // Polls every 500 ms on the main thread until compressImage's
                            // subscriber sets compressedImage, then posts the receipt. The later
                            // upload sends compressedImage, not file.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressedImage != null) {
                                        new SubmitCustomerDetails().execute();
                                    } else {
                                        // the photo is still being compressed
                                        handler.postDelayed(this, 500);
                                    }
                                }
                            }, 500);

                        }

                    }
                } else {
                    Toast.makeText(HomeActivity.this, mValidationResult, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    public String getReadableFileSize(long size) {
        //format file size
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(KiB));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(KiB, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Starts a new lookup. Every customer and payment field, the static invoice lists and the
     * total are cleared. When connected, the stored customer keys are blanked too, so a failed
     * lookup cannot leave an earlier customer in the receipt. Offline, only the snackbar appears
     * and the store is left as it was.
     */
    private void getCustomerDetails() {
        mCustomerName = "";
        mCustomerAddress = "";
        mCustomerPin = "";
        mCustomerMailId = "";
        mCustomerPanNo = "";
        mCustomerAadhaarNo = "";
        mPaymentFor = "";
        mOtfNum = "";
        mRemark = "";
        mJobCardNo = "";
        mAmount = "";
        mOptionalMobileNo = "";
        mPaymentMode = "";

        arrayListInvoiceDetailsModel = new ArrayList<>();
        arrayListInvoiceDetailsModelHelper = new ArrayList<>();
        arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
        sTotalAmount = 0;

        if (checkConnection()) {
            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customerPreference.edit();


            editor.putString("mobile_number", "");
            editor.putString("customer_code", "");
            editor.putString("customer_name", "");
            editor.putString("address1", "");
            editor.putString("city", "");
            editor.putString("pincode", "");
            editor.putString("email_id", "");
            editor.apply();

            new GetCustomerDetails().execute();
        } else {
            Util.showSnack(HomeActivity.this, "Please connect to internet");
        }
    }


    /**
     * Shows a blocking progress dialog and does no work in the background. It resolves the entered
     * text against the local database in onPostExecute, on the main thread.
     */
    private class GetCustomerDetails extends AsyncTask<Void, Void, Void> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            try {
                // The input takes one of three shapes: a 10-digit number; "name - number - code",
                // split on hyphens into at most three parts; or anything else, which is looked up
                // as a number. Example: "Name - 1234567890 - C01" gives the name, the number
                // 1234567890 and the code C01 after trimming.
                String pos = mCustomerMobileNum.trim();
                String[] words = pos.split("-", 3);

                // Read as (numeric and not 10 characters long) or empty, so "12345" and "" are
                // rejected while "1234567890" continues.
                if (isNumeric(pos) && pos.length() != 10 || pos.equals("")) {
                    Util.showSnack(HomeActivity.this, "Not a valid Mobile number");
                } else if (!isNumeric(pos) && !contains(pos, "-")) {
                    Util.showSnack(HomeActivity.this, "Not a valid Customer Name/Code");
                } else if (!isNumeric(pos) && contains(pos, "-") && words.length == 3) {

                    String mobileNumber = words[1].trim();
                    String customerName = words[0].trim();
                    String customerCode = words[2].trim();
                    Log.e("words[1]", words[1] + " kkk " + words[0]);
                    Cursor customerDetailsName = dbHelper.getCustomerDetailsName(mobileNumber, customerName, customerCode);
                    int count = customerDetailsName.getCount();
                    Log.e("Count", "" + count);
                    // No matching row shows the not-registered sheet and stops.
                    if (count == 0) {
                        MobileNumberNotRegFragment bottomSheet = new MobileNumberNotRegFragment();
                        bottomSheet.newInstance();
                        bottomSheet.bottomSheetInstance(bottomSheet);
                        bottomSheet.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                        return;
                    }

                    // Only a numeric middle part is recorded with insertMobileNumber.
                    if (isNumeric(mobileNumber)) {
                        dbHelper.insertMobileNumber(mobileNumber);
                    }
                    customerDetailsName.moveToFirst();

                    arrayListCustomerInfoModels = new ArrayList<>();
                    String customer_code = "",
                            customer_name = "",
                            customer_mobile_number = "",
                            customer_address = "",
                            pin_code = "",
                            mail_id = "";
                    // flag starts at 1, so only the first row is marked 1 and copied into
                    // soCustomerPreference; later rows get 0.
                    int flag = 1;

                    while (!customerDetailsName.isAfterLast()) {
                        CustomerInfoModel customerInfoModel = new CustomerInfoModel();

                        customer_code = customerDetailsName.getString(customerDetailsName.getColumnIndex("customer_code"));
                        customer_name = customerDetailsName.getString(customerDetailsName.getColumnIndex("customer_name"));
                        customer_mobile_number = customerDetailsName.getString(customerDetailsName.getColumnIndex("mobile_number"));
                        customer_address = customerDetailsName.getString(customerDetailsName.getColumnIndex("address"));
                        pin_code = customerDetailsName.getString(customerDetailsName.getColumnIndex("pin_code"));
                        mail_id = customerDetailsName.getString(customerDetailsName.getColumnIndex("mail_id"));

                        customerInfoModel.setCode(customer_code);
                        customerInfoModel.setName(customer_name);
                        customerInfoModel.setAddress(customer_address);
                        customerInfoModel.setZipcode(pin_code);

                        if (flag == 1) {
                            customerInfoModel.setFlag(1);
                            SharedPreferences.Editor customerPreferenceEditor = soCustomerPreferences.edit();
                            customerPreferenceEditor.putString("customer_code", customer_code);
                            customerPreferenceEditor.putString("customer_name", customer_name);
                            customerPreferenceEditor.putString("address", customer_address);
                            customerPreferenceEditor.putString("pincode", pin_code);
                            customerPreferenceEditor.putString("email_id", mail_id);
                            customerPreferenceEditor.putString("mobile_number", mobileNumber);
                            customerPreferenceEditor.apply();
                        } else {
                            customerInfoModel.setFlag(0);
                        }

                        arrayListCustomerInfoModels.add(customerInfoModel);
                        flag++;
                        customerDetailsName.moveToNext();
                    }
                    customerDetailsName.close();

                    // Exactly one match is stored in customerPreference and the details view is
                    // pushed. On this name path, several matches change nothing on screen.
                    if (arrayListCustomerInfoModels.size() == 1) {
                        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = customerPreference.edit();
                        editor.putString("mobile_number", mobileNumber);
                        editor.putString("customer_code", customer_code);
                        editor.putString("customer_name", customer_name);
                        editor.putString("address1", customer_address);
                        editor.putString("city", "");
                        editor.putString("pincode", pin_code);
                        editor.putString("email_id", mail_id);
                        editor.apply();

                        CustomerViewFragment customerViewFragment = new CustomerViewFragment();
                        changeFragmentTransaction(customerViewFragment, "CustomerViewFragment");
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                        tvToolbar.setText(getResources().getString(R.string.customer_details));

                    }


                } else {

                    // Number path: rows come from getCustomerDetails on the whole entered text.
                    // With none, the text is still saved as mobile_number before the
                    // not-registered sheet opens.
                    Cursor customerDetails = dbHelper.getCustomerDetails(mCustomerMobileNum);
                    int count = customerDetails.getCount();
                    Log.e("Count", "" + count);
                    if (count == 0) {
                        getSharedPreferences("customerPreference", Context.MODE_PRIVATE).edit().putString("mobile_number", mCustomerMobileNum).apply();
                        MobileNumberNotRegFragment bottomSheet = new MobileNumberNotRegFragment();
                        bottomSheet.newInstance();
                        bottomSheet.bottomSheetInstance(bottomSheet);
                        bottomSheet.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                        return;
                    }
                    // Recorded for every number that has at least one row, before the rows are
                    // read.
                    dbHelper.insertMobileNumber(mCustomerMobileNum);
                    customerDetails.moveToFirst();

                    arrayListCustomerInfoModels = new ArrayList<>();
                    String customer_code = "",
                            customer_name = "",
                            customer_mobile_number = "",
                            customer_address = "",
                            pin_code = "",
                            mail_id = "",
                            pan_number = "",
                            aadhar_number = "";
                    int flag = 1;

                    while (!customerDetails.isAfterLast()) {
                        CustomerInfoModel customerInfoModel = new CustomerInfoModel();

                        customer_code = customerDetails.getString(customerDetails.getColumnIndex("customer_code"));
                        customer_name = customerDetails.getString(customerDetails.getColumnIndex("customer_name"));
                        customer_mobile_number = customerDetails.getString(customerDetails.getColumnIndex("mobile_number"));
                        customer_address = customerDetails.getString(customerDetails.getColumnIndex("address"));
                        pin_code = customerDetails.getString(customerDetails.getColumnIndex("pin_code"));
                        mail_id = customerDetails.getString(customerDetails.getColumnIndex("mail_id"));
                        pan_number = customerDetails.getString(customerDetails.getColumnIndex("pan_number"));
                        aadhar_number = customerDetails.getString(customerDetails.getColumnIndex("aadhar_number"));

                        customerInfoModel.setCode(customer_code);
                        customerInfoModel.setName(customer_name);
                        customerInfoModel.setAddress(customer_address);
                        customerInfoModel.setZipcode(pin_code);

                        if (flag == 1) {
                            customerInfoModel.setFlag(1);
                            SharedPreferences.Editor customerPreferenceEditor = soCustomerPreferences.edit();
                            customerPreferenceEditor.putString("customer_code", customer_code);
                            customerPreferenceEditor.putString("customer_name", customer_name);
                            customerPreferenceEditor.putString("address", customer_address);
                            customerPreferenceEditor.putString("pincode", pin_code);
                            customerPreferenceEditor.putString("email_id", mail_id);
                            customerPreferenceEditor.putString("mobile_number", mCustomerMobileNum);
                            customerPreferenceEditor.apply();
                        } else {
                            customerInfoModel.setFlag(0);
                        }

                        arrayListCustomerInfoModels.add(customerInfoModel);
                        flag++;
                        customerDetails.moveToNext();
                    }
                    customerDetails.close();

                    // One row is stored and its details shown. Several rows keep only the number
                    // in the store and push CustomerCodeFragment so the user can choose a
                    // customer.
                    if (arrayListCustomerInfoModels.size() == 1) {
                        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = customerPreference.edit();
                        editor.putString("mobile_number", mCustomerMobileNum);
                        editor.putString("customer_code", customer_code);
                        editor.putString("customer_name", customer_name);
                        editor.putString("address1", customer_address);
                        editor.putString("city", "");
                        editor.putString("pincode", pin_code);
                        editor.putString("email_id", mail_id);
                        editor.apply();

                        CustomerViewFragment customerViewFragment = new CustomerViewFragment();
                        changeFragmentTransaction(customerViewFragment, "CustomerViewFragment");
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                        tvToolbar.setText(getResources().getString(R.string.customer_details));

                    } else if (arrayListCustomerInfoModels.size() > 1) {
                        getSharedPreferences("customerPreference", Context.MODE_PRIVATE).edit().putString("mobile_number", mCustomerMobileNum).apply();
                        changeFragmentTransaction(new CustomerCodeFragment(), "CustomerCodeFragment");
                        bt_Event1.setText(getResources().getString(R.string.continue_));
                        tvToolbar.setText(getResources().getString(R.string.customer_code_title));

                    } else {
                        MobileNumberNotRegFragment bottomSheet = new MobileNumberNotRegFragment();
                        bottomSheet.newInstance();
                        bottomSheet.bottomSheetInstance(bottomSheet);
                        bottomSheet.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                MobileNumberNotRegFragment bottomSheet = new MobileNumberNotRegFragment();
                bottomSheet.newInstance();
                bottomSheet.bottomSheetInstance(bottomSheet);
                bottomSheet.show(getSupportFragmentManager(), "MobileNumberNotRegFragment");
            }
        }
    }

    /**
     * Handles only request code 1, the card activity started from getSessionKey. On success the
     * card extras are copied into customerPreference. Any other result stores is_success FALSE
     * with the returned Result text, or an empty text when no data came back. Both paths then post
     * the receipt, so a declined or cancelled card still produces a receipt record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customerPreference.edit();
            if (resultCode == RESULT_OK) {
                try {
                    Log.e("Masked Pan", data.getStringExtra("Masked_Pan"));
                    Log.e("Card_Holder_Name", data.getStringExtra("Card_Holder_Name"));
                    Log.e("Card_Type", data.getStringExtra("Card_Type"));
                    Log.e("Auth_Code", data.getStringExtra("Auth_Code"));
                    Log.e("RRN", data.getStringExtra("RRN"));
                    Log.e("Stan", data.getStringExtra("Stan"));
                    Log.e("Batch_Number", data.getStringExtra("Batch_Number"));
                    Log.e("Result", data.getStringExtra("Result"));
                    Log.e("IS_SUCCESS", data.getStringExtra("IS_SUCCESS"));


                    // Blanks first, then the real values in the same editor; only the last put per
                    // key is committed. is_pin_entered is only blanked, so it is sent empty.
                    editor.putString("masked_pan", "");
                    editor.putString("card_holder_name", "");
                    editor.putString("card_type", "");
                    editor.putString("auth_code", "");
                    editor.putString("RRN", "");
                    editor.putString("stan", "");
                    editor.putString("batch_number", "");
                    editor.putString("result", "");
                    editor.putString("is_success", "");
                    editor.putString("is_pin_entered", "");

                    editor.putString("masked_pan", data.getStringExtra("Masked_Pan"));
                    editor.putString("card_holder_name", data.getStringExtra("Card_Holder_Name"));
                    editor.putString("card_type", data.getStringExtra("Card_Type"));
                    editor.putString("auth_code", data.getStringExtra("Auth_Code"));
                    editor.putString("RRN", data.getStringExtra("RRN"));
                    editor.putString("stan", data.getStringExtra("Stan"));
                    editor.putString("batch_number", data.getStringExtra("Batch_Number"));
                    editor.putString("result", data.getStringExtra("Result"));
                    editor.putString("is_success", data.getStringExtra("IS_SUCCESS"));

                    editor.apply();
                    new SubmitCustomerDetails().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String result = data == null ? "" : data.getStringExtra("Result");
                    Log.e("Error Result", "" + result);
                    editor.putString("is_success", "FALSE");
                    editor.putString("result", result);
                    editor.apply();
                    new SubmitCustomerDetails().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the receipt JSON from customerPreference, loginPreference and the static Submit
     * invoice list, posts it in the background and routes on the reply. When a photo is present
     * and the receipt succeeds, the progress dialog it opens stays up through the upload, because
     * sendPhotoAsyncTask is what dismisses it in that case.
     */
    class SubmitCustomerDetails extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Address line from reverse geocoding, sent as transaction_location. It stays empty when
         * geocoding fails.
         */
        String addressResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject postData = new JSONObject();
            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
            SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

            try {
                // Reverse-geocodes the stored latitude and longitude strings. An empty or
                // unparsable value throws NumberFormatException, which the catch below takes,
                // leaving addressResult empty and the post still going ahead.
                Geocoder geocoder = new Geocoder(HomeActivity.this);

                // up to 10 results are requested
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(customerPreference.getString("latitude", "")), Double.parseDouble(customerPreference.getString("longitude", "")), 10);

                // A null or empty first answer is retried once with the same arguments. A second
                // empty answer makes get(0) throw into the same catch.
                if (addresses == null || addresses.isEmpty()) {
                    addresses = geocoder.getFromLocation(Double.parseDouble(customerPreference.getString("latitude", "")), Double.parseDouble(customerPreference.getString("longitude", "")), 10);
                }

                Log.d("Addresses", "Start to print the ArrayList");

                Address addres = addresses.get(0);
                for (int i = 0; i <= addres.getMaxAddressLineIndex(); i++) {
                    addressResult = addres.getAddressLine(0);
                }

                Log.d("Addresses: ", addressResult);


            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }

            try {
                postData.put("employee_mobile_number", loginPreference.getString("mobile_number", ""));
                postData.put("OTF_number", customerPreference.getString("OTF_number", ""));
                postData.put("status", "1");
                postData.put("job_card_number", customerPreference.getString("job_card_number", ""));
                postData.put("drawn_on", "");
                postData.put("amount_in_words", "");

                // An empty code, or one starting with TMP, is sent as a new customer with an empty
                // code; any other code is sent as existing. Example: TMP123 sends NO and an empty
                // code, while C01 sends YES and C01.
                if (customerPreference.getString("customer_code", "").equals("")) {
                    postData.put("new_existing_status", "NO");
                    postData.put("customer_code", "");
                }else{
                    String customerCode = customerPreference.getString("customer_code", "");
                    String tmp = customerCode.substring(0,3);
                    Log.e("customerCode",tmp);
                    if (tmp.equals("TMP")){
                        postData.put("new_existing_status", "NO");
                        postData.put("customer_code", "");
                    }else {
                        postData.put("new_existing_status", "YES");
                        postData.put("customer_code", customerPreference.getString("customer_code", ""));
                    }

                }

                postData.put("customer_id", "");
                postData.put("customer_name", customerPreference.getString("customer_name", ""));
                postData.put("mobile_number", customerPreference.getString("mobile_number", ""));
                postData.put("alternate_mobile_number", customerPreference.getString("alternate_mobile_number", ""));
                postData.put("email_id", customerPreference.getString("email_id", ""));
                postData.put("employee_email_id", loginPreference.getString("email_id", ""));
                postData.put("PAN_no", customerPreference.getString("PAN_no", ""));
                postData.put("aadhar_no", customerPreference.getString("aadhar_no", ""));
                postData.put("address1", customerPreference.getString("address1", ""));
                postData.put("address2", "");
                postData.put("city", customerPreference.getString("city", ""));
                postData.put("pincode", customerPreference.getString("pincode", ""));
                postData.put("type", loginPreference.getString("type", ""));
                postData.put("role", loginPreference.getString("role", ""));
                postData.put("reason", customerPreference.getString("reason", ""));

                // The dues_within_45 option is sent as Dues; other purposes are sent as stored.
                if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.dues_within_45)))
                    postData.put("payment_for", "Dues");
                else
                    postData.put("payment_for", customerPreference.getString("payment_for", ""));

                postData.put("remarks", customerPreference.getString("remarks", ""));

                // Card mode is sent as Card; other modes are sent as the stored mode text.
                if (customerPreference.getString("payment_mode", "").equals(HomeActivity.this.getResources().getString(R.string.credit_debit_card)))
                    postData.put("payment_mode", "Card");
                else
                    postData.put("payment_mode", customerPreference.getString("payment_mode", ""));

                postData.put("cheque_dd_number", customerPreference.getString("cheque_dd_number", ""));
                postData.put("cheque_dd_date", customerPreference.getString("cheque_dd_date", ""));
                postData.put("bank", customerPreference.getString("bank", ""));
                postData.put("place", customerPreference.getString("place", ""));

                // due_type is filled only for Distribution, where the dues_within_45 option maps
                // to Over Dues and others pass through unchanged.
                if (loginPreference.getString("role", "").equalsIgnoreCase("Distribution")) {
                    if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.dues_within_45)))
                        postData.put("due_type", "Over Dues");
                    else
                        postData.put("due_type", customerPreference.getString("payment_for", ""));

                } else
                    postData.put("due_type", "");

                // Sales sends the typed amount; other roles send total_paid_amount, the invoice or
                // dues total chosen earlier.
                if (loginPreference.getString("role", "").equalsIgnoreCase("Sales")) {
                    postData.put("amount", customerPreference.getString("amount", ""));
                    postData.put("paid_amount", "");
                } else {

                    postData.put("amount", "");
                    postData.put("paid_amount", customerPreference.getString("total_paid_amount", ""));
                }

                // Reader and session values come from loginPreference, and card results from
                // customerPreference.
                postData.put("merchant_id", loginPreference.getString("MID_number", ""));
                postData.put("terminal_id", loginPreference.getString("TID_number", ""));
                postData.put("bt_address", loginPreference.getString("bt_address", ""));
                postData.put("bt_name", loginPreference.getString("bt_name", ""));
                postData.put("session_key", loginPreference.getString("session_key", ""));
                postData.put("masked_pan", customerPreference.getString("masked_pan", ""));
                postData.put("card_holder_name", customerPreference.getString("card_holder_name", ""));
                postData.put("card_type", customerPreference.getString("card_type", ""));
                postData.put("auth_code", customerPreference.getString("auth_code", ""));
                postData.put("RRN", customerPreference.getString("RRN", ""));
                postData.put("stan", customerPreference.getString("stan", ""));
                postData.put("batch_number", customerPreference.getString("batch_number", ""));
                postData.put("result", customerPreference.getString("result", ""));
                postData.put("is_success", customerPreference.getString("is_success", ""));
                postData.put("is_pin_entered", customerPreference.getString("is_pin_entered", ""));
                postData.put("latitude", customerPreference.getString("latitude", ""));
                postData.put("longitude", customerPreference.getString("longitude", ""));
                postData.put("transaction_location", addressResult);
                postData.put("transaction_track_id", Util.generateTrackIds(HomeActivity.this));
                String emp_id = Util.getSharedPrefs(context,"employee_id","");
                postData.put("employee_id", emp_id);
                postData.put("created_by",emp_id);

                JSONObject data1 = new JSONObject();
                JSONArray invoice = new JSONArray();

                // Sales and Advance send an empty invoice list with blank totals; every other case
                // lists the rows whose flag is 1.
                if (loginPreference.getString("role", "").equalsIgnoreCase("Sales")) {
                    data1.put("invoice_list", invoice);
                    data1.put("total_amount", "");
                    data1.put("total_paid_amount", "");
                    postData.put("invoice_details", data1);
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.advance))) {
                    data1.put("invoice_list", invoice);
                    data1.put("total_amount", "");
                    data1.put("total_paid_amount", "");
                    postData.put("invoice_details", data1);
                } else {
                    // total_amount sums the invoiceAmount of flagged rows, while each row's
                    // paid_amount is its payable amount. Example: flagged rows of 1500 and 2500
                    // give total_amount 4000. Rows built by GetInvoiceOrDuesDetails store
                    // invoiceAmount as a whole number, so parseInt accepts them.
                    int totalAmount = 0;
                    for (int i = 0; i < arrayListInvoiceDetailsModelSubmit.size(); i++) {
                        JSONObject data = new JSONObject();
                        InvoiceDetailsModelSubmit model = arrayListInvoiceDetailsModelSubmit.get(i);
                        if (model.getFlag() == 1) {
                            data.put("invoice_no", model.getInvoiceNo());
                            data.put("date", model.getInvoiceDate());
                            data.put("actual_amount", model.getInvoiceAmount());
                            data.put("paid_amount", String.valueOf(model.getPayableAmount()));
                            invoice.put(data);

                            totalAmount += Integer.parseInt(model.getInvoiceAmount());

                        }
                    }
                    data1.put("invoice_list", invoice);
                    data1.put("total_amount", String.valueOf(totalAmount));
                    data1.put("total_paid_amount", customerPreference.getString("total_paid_amount", ""));
                    postData.put("invoice_details", data1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute reads mResponseCode, which only the two response-code callbacks of
            // this class set.
            JsonServiceHandlerCreateReceipt jsonServiceHandler = new JsonServiceHandlerCreateReceipt("https://receipts.example/api/ReceiptCreation", postData.toString(), HomeActivity.this);
            return jsonServiceHandler.ServiceData();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A 401 logs out without looking at the reply body.
            if (mResponseCode == 401) {
                Util.logout(HomeActivity.this);
            } else if (file != null) {
                if (jsonObject.optString("message").equals("Successfully Receipt Generated")) {
                    receiptid = jsonObject.optString("receipt_id");
                    new sendPhotoAsyncTask().execute();
                } else {
                    progressDialog.dismiss();
                }


            } else {
                progressDialog.dismiss();

                Log.e("result", "" + jsonObject.toString());

                // The success message must match exactly. On success the track id in
                // loginPreference is cleared, and is_success picks the success or failure result
                // screen, finishing this activity. An is_success that is neither TRUE nor FALSE
                // leads nowhere further.
                if (jsonObject.optString("message").equals("Successfully Receipt Generated")) {
                    SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPreference.edit();
                    editor.putString("transaction_track_id", "");
                    editor.apply();

                    SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                    if (customerPreference.getString("is_success", "").equals("TRUE")) {

                        Intent intent = new Intent(HomeActivity.this, PaymentResultActivity.class);
                        intent.putExtra("from", "receipt");
                        intent.putExtra("result", "success");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                    } else if (customerPreference.getString("is_success", "").equals("FALSE")) {
                        Intent intent = new Intent(HomeActivity.this, PaymentResultActivity.class);
                        intent.putExtra("from", "receipt");
                        intent.putExtra("result", "failure");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                } else if (!jsonObject.optString("error").equals("")) {
                    Toast.makeText(HomeActivity.this, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                }


            }
        }
    }

    /**
     * Uploads compressedImage as multipart with receipt_id and the custrole value. It then routes
     * to the result screen the same way as a receipt without a photo, and closes the dialog that
     * SubmitCustomerDetails left open.
     */
    private class sendPhotoAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            Log.e("role", role + "role" + Util.getSharedPrefs(HomeActivity.this, "custrole", ""));
            HashMap<String, String> params = new HashMap<>();
            params.put("receipt_id", receiptid);
            params.put("role", Util.getSharedPrefs(HomeActivity.this, "custrole", ""));
            JsonServiceHandlerPosts postDataMultiparts = new JsonServiceHandlerPosts("https://receipts.example/api/ReceiptImg", params, HomeActivity.this, compressedImage);
            return postDataMultiparts.ServiceDataMultiparts(true);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressDialog.dismiss();
            // The reply nests the outcome under receipt. Without that object nothing else happens,
            // and the top-level error field is shown only when receipt exists.
            JSONObject jsonObject1 = jsonObject.optJSONObject("receipt");
            if (jsonObject1 != null) {
                if (jsonObject1.optString("message").equals("Receipt Image Updated Successfully")) {
                    SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = loginPreference.edit();
                    editor.putString("transaction_track_id", "");
                    editor.apply();

                    SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                    if (customerPreference.getString("is_success", "").equals("TRUE")) {

                        Intent intent = new Intent(HomeActivity.this, PaymentResultActivity.class);
                        intent.putExtra("from", "receipt");
                        intent.putExtra("result", "success");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                    } else if (customerPreference.getString("is_success", "").equals("FALSE")) {
                        Intent intent = new Intent(HomeActivity.this, PaymentResultActivity.class);
                        intent.putExtra("from", "receipt");
                        intent.putExtra("result", "failure");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);


                    }
                } else if (!jsonObject.optString("error").equals("")) {
                    Toast.makeText(HomeActivity.this, jsonObject.optString("error"), Toast.LENGTH_LONG).show();
                }
            }


        }
    }

    /**
     * Fetches invoices or dues for the stored customer over SOAP and rebuilds the three invoice
     * lists and the totals. It returns null for an empty row, so that onPostExecute can offer
     * Advance only.
     */
    private class GetInvoiceOrDuesDetails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);

            JsonServiceHandlerPost jsonServiceHandlerPost;
            String mInvoiceDetails = "", mSoapActionInvoiceDetail = "", mDueDetails = "", mSoapActionDueDetails = "";

            Log.e("Company", loginPreference.getString("company", ""));
            // The stored company value chooses the operation and SOAP action names; with any other
            // value all four stay empty.
            if (loginPreference.getString("company", "").equals("TVS")) {
                mInvoiceDetails = "GetUserDetails";
                mDueDetails = "GetDistributionDuesDetails";
                mSoapActionInvoiceDetail = "http://tempuri.org/GetUserDetails";
                mSoapActionDueDetails = "http://tempuri.org/GetDistributionDuesDetails";
            } else if (loginPreference.getString("company", "").equals("MTS")) {
                mInvoiceDetails = "GetMYERSInvoiceDetails";
                mDueDetails = "GetMYERSInvoiceDetails";
                mSoapActionInvoiceDetail = "http://tempuri.org/GetMYERSInvoiceDetails";
                mSoapActionDueDetails = "http://tempuri.org/GetMYERSInvoiceDetails";
            }

            // The invoice purpose sends the customer code and both mobile numbers; every dues
            // option also adds Function and a Duesid.
            if (customerPreference.getString("payment_for", "").equals(getResources().getString(R.string.invoice))) {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("CustomerCode", customerPreference.getString("customer_code", ""));
                stringStringHashMap.put("MobileNumber", customerPreference.getString("mobile_number", ""));
                stringStringHashMap.put("SEMobileNumber", loginPreference.getString("mobile_number", ""));

                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());

                Log.e("mInvoiceDetails", mInvoiceDetails);
                Log.e("SoapActionInvoiceDetail", mSoapActionInvoiceDetail);

                jsonServiceHandlerPost = new JsonServiceHandlerPost("https://billing.example/mts/service.asmx",
                        stringStringHashMap, HomeActivity.this, "http://tempuri.org/",
                        mInvoiceDetails, mSoapActionInvoiceDetail);
            } else {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("MobileNumber", customerPreference.getString("mobile_number", ""));
                stringStringHashMap.put("CustomerCode", customerPreference.getString("customer_code", ""));
                stringStringHashMap.put("SEMobileNumber", loginPreference.getString("mobile_number", ""));
                stringStringHashMap.put("Function", "PSmart");

                // Duesid follows the option: sixty_to_ten_days 1, thirty_to_ten_days 2,
                // zero_to_ten_days 3, ten_to_twenty_days 4, twenty_to_thirty_days 5,
                // more_than_thirty_days 6. A purpose matching none of them sends no Duesid.
                if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.sixty_to_ten_days))) {
                    stringStringHashMap.put("Duesid", "1");
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.thirty_to_ten_days))) {
                    stringStringHashMap.put("Duesid", "2");
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.zero_to_ten_days))) {
                    stringStringHashMap.put("Duesid", "3");
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.ten_to_twenty_days))) {
                    stringStringHashMap.put("Duesid", "4");
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.twenty_to_thirty_days))) {
                    stringStringHashMap.put("Duesid", "5");
                } else if (customerPreference.getString("payment_for", "").equals(HomeActivity.this.getResources().getString(R.string.more_than_thirty_days))) {
                    stringStringHashMap.put("Duesid", "6");
                }

                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());

                Log.e("mDueDetails", mDueDetails);
                Log.e("mSoapActionDueDetails", mSoapActionDueDetails);

                jsonServiceHandlerPost = new JsonServiceHandlerPost("https://billing.example/mts/service.asmx",
                        stringStringHashMap, HomeActivity.this, "http://tempuri.org/",
                        mDueDetails, mSoapActionDueDetails);
            }

            SoapObject clientResponse = jsonServiceHandlerPost.ServiceSoap();
            if (clientResponse != null) {
                // Rows sit under the first property of the response. Each row is a SoapObject
                // holding number, date, amount and received amount in positions 0 to 3.
                SoapObject invoiceList = (SoapObject) clientResponse.getProperty(0);

                Log.e("Object response 2", "" + invoiceList.toString());
                int count = invoiceList.getPropertyCount();
                Log.e("Object response count 2", "" + count);

                arrayListInvoiceDetailsModel = new ArrayList<>();
                arrayListInvoiceDetailsModelHelper = new ArrayList<>();
                arrayListInvoiceDetailsModelSubmit = new ArrayList<>();
                sTotalAmount = 0;
                mTotalInvoiceAmount = 0;

                for (int i = 0; i < count; i++) {
                    SoapObject invoiceRow = (SoapObject) invoiceList.getProperty(i);
                    Log.e("Object response 3", "" + invoiceRow.toString());
                    int count1 = invoiceRow.getPropertyCount();
                    Log.e("Object response count 3", "" + count1);

                    // A row that prints as anyType{} means an empty result. Returning null makes
                    // onPostExecute open the advance-only sheet with the InvoiceZero tag, even if
                    // earlier rows were already added.
                    if (invoiceRow.toString().equals("anyType{}")) {
                        return null;
                    }

                    if (count1 > 0) {

                        InvoiceDetailsModel invoiceDetailsModel = new InvoiceDetailsModel();
                        invoiceDetailsModel.setInvoiceNo(invoiceRow.getProperty(0).toString());
                        invoiceDetailsModel.setInvoiceDate(invoiceRow.getProperty(1).toString());
                        invoiceDetailsModel.setInvoiceAmount(invoiceRow.getProperty(2).toString());
                        invoiceDetailsModel.setReceivedAmount(invoiceRow.getProperty(3).toString());

                        InvoiceDetailsModelHelper invoiceDetailsModelHelper = new InvoiceDetailsModelHelper();
                        invoiceDetailsModelHelper.setInvoiceNo(invoiceRow.getProperty(0).toString());
                        invoiceDetailsModelHelper.setInvoiceDate(invoiceRow.getProperty(1).toString());
                        invoiceDetailsModelHelper.setInvoiceAmount(invoiceRow.getProperty(2).toString());
                        invoiceDetailsModelHelper.setReceivedAmount(invoiceRow.getProperty(3).toString());

                        InvoiceDetailsModelSubmit invoiceDetailsModelSubmit = new InvoiceDetailsModelSubmit();
                        invoiceDetailsModelSubmit.setInvoiceNo(invoiceRow.getProperty(0).toString());
                        invoiceDetailsModelSubmit.setInvoiceDate(invoiceRow.getProperty(1).toString());
                        double invoiceAmounts = Double.parseDouble(invoiceRow.getProperty(2).toString());
                        // DecimalFormat("######") rounds to a whole number in its default
                        // half-even mode, so the Submit list keeps an integer string that
                        // SubmitCustomerDetails can parse.
                        String s = new DecimalFormat("######").format(invoiceAmounts);
                        invoiceDetailsModelSubmit.setInvoiceAmount(s);
                        invoiceDetailsModelSubmit.setReceivedAmount(invoiceRow.getProperty(3).toString());

                        // The payable amount is the rounded amount minus the rounded received
                        // amount. Example: amount 1500.75 and received 500.25 give 1501 - 500 =
                        // 1001. A parse failure leaves payable at 0 for that row, but the row is
                        // still added.
                        int payableAmount = 0;
                        try {
                            double amounts = Double.parseDouble(invoiceRow.getProperty(2).toString());
                            double paidAmounts = Double.parseDouble(invoiceRow.getProperty(3).toString());
                            String cost = new DecimalFormat("######").format(amounts);
                            int costValue = Integer.parseInt(cost);

                            mTotalInvoiceAmount += costValue;

                            String paid = new DecimalFormat("######").format(paidAmounts);
                            int paidAmount = Integer.parseInt(paid);

                            payableAmount = costValue - paidAmount;
                        } catch (final NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // sTotalAmountClone is updated after every row, so it ends equal to the
                        // full payable total that the invoice and reason steps compare against.
                        sTotalAmount += payableAmount;
                        sTotalAmountClone = sTotalAmount;
                        invoiceDetailsModel.setPayableAmount(payableAmount);
                        invoiceDetailsModel.setFlag(1);

                        invoiceDetailsModelHelper.setPayableAmount(payableAmount);
                        invoiceDetailsModelHelper.setFlag(1);

                        invoiceDetailsModelSubmit.setPayableAmount(payableAmount);
                        invoiceDetailsModelSubmit.setFlag(1);


                        arrayListInvoiceDetailsModel.add(invoiceDetailsModel);
                        arrayListInvoiceDetailsModelHelper.add(invoiceDetailsModelHelper);
                        arrayListInvoiceDetailsModelSubmit.add(invoiceDetailsModelSubmit);
                    }
                }

                Log.e("-=-=-=-=-", "arrayListInvoiceDetailsModel size ->" + arrayListInvoiceDetailsModel.size());
                Log.e("-=-=-=-=-", "arrayListInvoiceDetailsModelHelper size ->" + arrayListInvoiceDetailsModelHelper.size());
                Log.e("-=-=-=-=-", "arrayListInvoiceDetailsModelSubmit size ->" + arrayListInvoiceDetailsModelSubmit.size());
            }
            return jsonServiceHandlerPost.ServiceSoap();
        }

        /**
         * A non-null result stores total_amount and pushes PaymentInvoiceFragment under the amount
         * title; null opens the advance-only sheet with the InvoiceZero tag.
         */
        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            progressDialog.dismiss();

            if (soapObject != null) {
                SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = customerPreference.edit();
                editor.putString("total_amount", String.valueOf(mTotalInvoiceAmount));
                editor.apply();

                PaymentInvoiceFragment paymentInvoiceFragment = new PaymentInvoiceFragment();
                changeFragment(paymentInvoiceFragment, "PaymentInvoiceFragment");
                tvToolbar.setText(getResources().getString(R.string.amount));

            } else {
                SelectOnlyAdvanceFragment selectOnlyAdvanceFragment = new SelectOnlyAdvanceFragment();
                selectOnlyAdvanceFragment.newInstance();
                selectOnlyAdvanceFragment.bottomSheetInstance(selectOnlyAdvanceFragment, "InvoiceZero");
                selectOnlyAdvanceFragment.show(getSupportFragmentManager(), "SelectOnlyAdvanceFragment");
            }
        }
    }

    /**
     * Only a lost connection is reported; regaining it shows nothing.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Util.showSnack(HomeActivity.this, "Please connect to internet");
        }
    }

    /**
     * Newlines are removed so that isNumeric and the 10-character check see only the typed text.
     * Example: "1234567890\n" becomes a valid 10-digit number.
     */
    @Override
    public void getMobileNumber(String mCustomerMobileNum) {
        this.mCustomerMobileNum = mCustomerMobileNum.replace("\n", "");
    }

    /**
     * This and the other simple setters only store what the step fragments report; nothing is
     * validated until the submit button runs that step's case.
     */
    @Override
    public void getCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    @Override
    public void getCustomerAddress(String mCustomerAddress) {
        this.mCustomerAddress = mCustomerAddress;
    }

    @Override
    public void getCustomerPinCode(String mCustomerPin) {
        this.mCustomerPin = mCustomerPin;
    }

    @Override
    public void getCustomerMailId(String mCustomerMailId) {
        this.mCustomerMailId = mCustomerMailId;
    }

    @Override
    public void getCustomerPanNo(String mCustomerPanNo) {
        this.mCustomerPanNo = mCustomerPanNo;
    }

    @Override
    public void getCustomerAadhaarNo(String mCustomerAadhaarNo) {
        this.mCustomerAadhaarNo = mCustomerAadhaarNo;
    }


    @Override
    public void getSelectedPaymentForInfo(String mPaymentFor) {
        this.mPaymentFor = mPaymentFor;
    }

    @Override
    public void getSelectedPaymentForSale(String mPaymentFor) {
        this.mPaymentFor = mPaymentFor;
    }


    @Override
    public void getOtfNumber(String mOtfNum) {
        this.mOtfNum = mOtfNum;
    }

    @Override
    public void getJobCardNo(String mJobCardNo) {
        this.mJobCardNo = mJobCardNo;
    }

    /**
     * Saves the raw text as paymentamount and parses it into validateamount, keeping the old value
     * on failure. Sales keeps the text in mAmount; other roles rebuild sTotalAmount from it, with
     * 0 for empty or unparsable text. Example: "2500" sets both to 2500. "3000000000" fits the
     * long but not the int, so sTotalAmount becomes 0 while validateamount triggers the limit
     * sheet.
     */
    @Override
    public void getAmount(String mAmount) {
        Util.setSharedPrefs(HomeActivity.this, "paymentamount", mAmount);
        try {
            validateamount = Long.parseLong(mAmount);

        } catch (final NumberFormatException e) {

        }
        Log.e("validateamount", validateamount + "nljdf" + Util.getSharedPrefs(context, "paymentamount", ""));

        SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        if (loginPreference.getString("role", "").equalsIgnoreCase("Sales")) {
            this.mAmount = mAmount;
        } else {
            sTotalAmount = 0;
            if (!mAmount.equals("")) {
                try {
                    sTotalAmount = Integer.parseInt(mAmount);
                } catch (final NumberFormatException e) {

                }
            }
        }
    }

    @Override
    public void getRemarks(String mRemark) {
        this.mRemark = mRemark;
    }

    @Override
    public void getOptionalMobileNo(String mOptionalMobileNo) {
        this.mOptionalMobileNo = mOptionalMobileNo;
    }

    @Override
    public void getOptionalEmailId(String mCustomerMailId) {
        this.mCustomerMailId = mCustomerMailId;
    }

    @Override
    public void getOptionalPanNo(String mCustomerPanNo) {
        this.mCustomerPanNo = mCustomerPanNo;
    }

    @Override
    public void getOptionalAadhaarNo(String mCustomerAadhaarNo) {
        this.mCustomerAadhaarNo = mCustomerAadhaarNo;
    }

    @Override
    public void getPaymentMode(String mPaymentMode) {
        Log.e("paymentMode", mPaymentMode);
        this.mPaymentMode = mPaymentMode;
    }


    /**
     * Sales needs any non-empty amount. Other roles need a job card number and an amount other
     * than "0". Example: a non-Sales sTotalAmount of 0 arrives as "0" and gets the blank-amount
     * message.
     */
    private String paymentAmountValidation(String mJobCardNo, String mAmount) {
        SharedPreferences loginPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        if (loginPreferences.getString("role", "").equalsIgnoreCase("Sales")) {
            if (!mAmount.isEmpty()) {
                return "success";
            } else {
                return "Amount cannot be blank";
            }
        } else {
            if (!mJobCardNo.isEmpty()) {
                if (!mAmount.equals("0")) {
                    return "success";
                } else {
                    return "Amount cannot be blank";
                }
            } else {
                return "Job Card Number cannot be blank";
            }
        }
    }

    /**
     * The OTF number must be present, and the purpose must not be exactly "Others - ". That
     * purpose gets the remarks message whatever mRemark holds.
     */
    private String paymentForSalesValidation(String mOtfNum) {
        if (!mOtfNum.isEmpty()) {
            if (!mPaymentFor.equals("Others - ")) {
                return "success";
            } else {
                return "Remarks cannot be blank";
            }
        } else {
            return "OTF Number cannot be blank";
        }
    }

    /**
     * Checked in the order name, address, pin. The pin must be exactly 6 characters, so "56001" is
     * rejected while any 6-character text passes.
     */
    private String newCustomerValidation(String mCustomerName, String mCustomerAddress, String mCustomerPin) {
        if (!mCustomerName.isEmpty()) {
            if (!mCustomerAddress.isEmpty()) {
                if (mCustomerPin.length() == 6) {
                    return "success";
                } else {
                    return "Not a valid pin code";
                }
            } else {
                return "Address cannot be blank";
            }
        } else {
            return "Customer Name cannot be blank";
        }
    }

    /**
     * Case-insensitive substring test in which null on either side counts as empty. An empty
     * search string therefore matches every input.
     */
    public boolean contains(String str, String searchStr) {
        if (str == null)
            str = "";
        if (searchStr == null)
            searchStr = "";

        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Same as the non-root branch of changeFragmentTransaction, but without catching
     * IllegalStateException, so a commit after the state is saved throws to the caller.
     */
    public void changeFragment(Fragment f, String fragmentName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.replace(R.id.act_dashboard_frameLayout, f);
        transaction.addToBackStack(fragmentName);
        transaction.commit();
    }

    /**
     * Provider changes are ignored; getLocation reads the provider states again on every resume.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Every update overwrites the stored coordinates, so the latest fix is what the payment step's
     * latitude check and the receipt payload see. The latitude, longitude and location fields are
     * not touched here.
     */
    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customerPreference.edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.apply();
        Log.e("latitude", String.valueOf(location.getLatitude()));
        Log.e("longitude", String.valueOf(location.getLongitude()));
    }

    /**
     * The okay callback posts the receipt straight away, outside the submit-button step checks.
     */
    @Override
    public void onOkayButtonClicked() {
        new SubmitCustomerDetails().execute();
    }

    /**
     * Keeps the photo file that decides, at the form step, whether an upload follows the receipt.
     * The existence check only logs, so a missing file is still kept and still sent to
     * compression.
     */
    @Override
    public void submitCustomerDetailForm(File file) {
        Log.e("pathpath", file + "path");
        this.file = file;
        if (file.exists()) {
            Log.e("Key222222222", "Value");
            Log.e("Key222222222", "Value" + file.getParent());

        } else {
            Log.e("Key1111111111", "Value");
        }
    }


    /**
     * Form fields are stored as typed; the date is converted and the fields are validated only at
     * the form step.
     */
    @Override
    public void getNumber(String mChequeDdNo) {
        this.mChequeDdNo = mChequeDdNo;
    }

    @Override
    public void getdate(String mChequeDdDate) {
        this.mChequeDdDate = mChequeDdDate;
    }

    @Override
    public void getbank(String mBank) {
        this.mBank = mBank;
    }

    @Override
    public void getplace(String mPlace) {
        this.mPlace = mPlace;
    }


    /* Credit Card Integration Start */

    protected void getSessionKey(int total_amount) {
        // Runs the session-key SOAP call, then starts the card activity. total_amount is captured
        // from getSessionKey, so the amount that passed the limit check is the one sent to the
        // card activity.
        class AsyncTaskCall extends AsyncTask<Void, Void, SoapPrimitive> {

            String mSessionKey = "";
            /**
             * Read once when the task object is created on the main thread, then used for both the
             * request and saving the key.
             */
            SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(HomeActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("loading");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected SoapPrimitive doInBackground(Void... voids) {
                SoapObject request = new SoapObject("http://tempuri.org/", "getSessionKey");
                request.addProperty("terminal_id", loginPreference.getString("TID_number", ""));
                request.addProperty("merchant_id", loginPreference.getString("MID_number", ""));
                request.addProperty("platform_type", "?");
                request.addProperty("app_ver", "?");

                // SOAP 1.1 envelope with dotNet set, which changes how ksoap2 encodes the request
                // for a .NET service.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;

                HttpTransportSE transportSe = new HttpTransportSE("https://203.0.113.10:7600/ISO8583Service.asmx");

                SoapPrimitive resultString = null;
                try {
                    transportSe.call("http://tempuri.org/getSessionKey", envelope);
                    // A failed call or a reply that is not a primitive leaves null, so
                    // onPostExecute only closes the dialog and the card step does not start.
                    resultString = (SoapPrimitive) envelope.getResponse();

                } catch (Exception e) {
                    Log.e("Error::", e.toString());
                }
                return resultString;
            }

            @Override
            protected void onPostExecute(SoapPrimitive result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if (result != null) {
                    // The key is stored in loginPreference first, then read back with the reader
                    // details for the intent. SubmitCustomerDetails later sends the same stored
                    // key with the receipt.
                    mSessionKey = result.toString();

                    SharedPreferences.Editor editor = loginPreference.edit();
                    editor.putString("session_key", mSessionKey);
                    editor.apply();


                    String mer_id = loginPreference.getString("MID_number", "");
                    String ter_id = loginPreference.getString("TID_number", "");
                    String bt_address = loginPreference.getString("bt_address", "");
                    String bt_name = loginPreference.getString("bt_name", "");
                    String sessionKey = loginPreference.getString("session_key", "");
                    Log.e("mer_id", mer_id);
                    Log.e("ter_id", ter_id);
                    Log.e("bt_address", bt_address);
                    Log.e("bt_name", bt_name);
                    Log.e("amount", total_amount + "");

                    // The card activity is started by its intent action with request code 1, which
                    // onActivityResult matches; the amount is sent as a string.
                    Intent intent = new Intent("com.agsindia.mpos_integration.ActivitySwipe");
                    intent.putExtra("serviceType", "sale");
                    intent.putExtra("mer_id", mer_id);
                    intent.putExtra("ter_id", ter_id);
                    intent.putExtra("bt_address", bt_address);
                    intent.putExtra("bt_name", bt_name);
                    intent.putExtra("amount", String.valueOf(total_amount));
                    intent.putExtra("sessionkey", sessionKey);
                    startActivityForResult(intent, 1);
                }
            }
        }
        new AsyncTaskCall().execute();
    }

    private class HostVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.e("HostVerifier", "HOST NAME " + hostname);
            if (hostname.contentEquals("203.0.113.10")) {
                Log.e("HostVerifier", "Approving certificate for host " + hostname);
                return true;
            }

            return false;
        }
    }

    /* Credit Card Integration End */


    @Override
    public void getResponseCode(int responseCode) {
        // Both handlers write the same field, so it holds whichever status was reported last.
        mResponseCode = responseCode;
    }

    @Override
    public void getResponseCodeForCreateReceipt(int responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * Stores the reason from SOReasonFragment and moves on to the preview. The reason is sent in
     * the payload's reason field.
     */
    @Override
    public void getReason(String mResult) {

        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customerPreference.edit();
        editor.putString("reason", mResult);
        editor.apply();

        changeFragment(new PreviewFragment(), "PreviewFragment");
        tvToolbar.setText(getResources().getString(R.string.preview));
        bt_Event1.setText(getResources().getString(R.string.pay));
    }

    /**
     * Checks the number, then the date, then the bank. The missing-number message follows the
     * payment mode, and any mode other than cheque, nefit or cash is called DD. The date is
     * checked only for being non-empty, so text that does not parse passes here and is stored
     * empty.
     */
    private String chequeDdValidation(String mChequeDdNo, String mChequeDdDate, String mBank) {
        if (!mChequeDdNo.isEmpty()) {
            if (!mChequeDdDate.isEmpty()) {
                if (!mBank.isEmpty()) {
                    return "success";
                } else {
                    return "Bank field should not be empty";
                }
            } else {
                return "Date field should not be empty";
            }
        } else {
            if (mPaymentMode.equals(getResources().getString(R.string.cheque))) {
                return "Cheque Number field should not be empty";
            } else if (mPaymentMode.equals(getResources().getString(R.string.nefit))) {
                return "UTR Number field should not be empty";
            } else if (mPaymentMode.equals(getResources().getString(R.string.cash))) {
                return "Challan Number field should not be empty";
            } else {
                return "DD Number field should not be empty";
            }
        }
    }

    /**
     * Pops one step, or finishes the activity at the root entry, then restores the toolbar for the
     * step now on top. Unlike the toolbar back control, it also covers PaymentFragment, for which
     * it sets the payment-for title.
     */
    @Override
    public void onBackPressed() {
        String fragmentName = "";

        // count-2 is the entry about to be shown. With one entry the index is -1, no name is read,
        // and no case below matches.
        int i = getSupportFragmentManager().getBackStackEntryCount() - 2;
        Log.e("BackStackEntryCount", "" + getSupportFragmentManager().getBackStackEntryCount());
        Log.e("BackStackEntry index", "" + i);

        if (i >= 0) {
            fragmentName = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            Log.e("fragmentName", "" + fragmentName);
        }

        if (getSupportFragmentManager().getBackStackEntryCount() - 1 == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
        } else {
            // Remove the topmost fragment from the stack
            getSupportFragmentManager().popBackStack();
        }

        switch (fragmentName) {
            case "PreviewFragment":
                tvToolbar.setText(getResources().getString(R.string.preview));

                bt_Event1.setText(getResources().getString(R.string.pay));
                break;

            case "PaymentInvoiceFragment":
                tvToolbar.setText(getResources().getString(R.string.payment_for));
                bt_Event1.setText(getResources().getString(R.string.continue_));
                break;

            case "PaymentAmountFragment":
                tvToolbar.setText(getResources().getString(R.string.amount));
                bt_Event1.setText(getResources().getString(R.string.continue_));
                break;

            case "PaymentForSales":
                tvToolbar.setText(getResources().getString(R.string.payment_for));
                break;

            case "PaymentFragment":
                tvToolbar.setText(getResources().getString(R.string.payment_for));
                break;

            case "PaymentForServiceDistribution":
                tvToolbar.setText(getResources().getString(R.string.payment_for));
                break;

            case "CustomerCreateFragment":
                tvToolbar.setText(getResources().getString(R.string.new_customer));
                break;

            case "CustomerViewFragment":
                tvToolbar.setText(getResources().getString(R.string.customer_details));
                break;

            case "CustomerCodeFragment":
                tvToolbar.setText(getResources().getString(R.string.customer_code_title));
                break;

            case "NewReceiptFragment":
                bt_Event1.setText(getResources().getString(R.string.submit));
                tvToolbar.setText(getResources().getString(R.string.new_receipt));
                break;
        }
    }
}
