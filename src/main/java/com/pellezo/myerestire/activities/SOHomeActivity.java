/*
 * Runs the sales user's home screen. It shows today's and this month's order counts, downloads the
 * parts and customer catalogues into the local database, and opens the order, return, credit,
 * feedback, stock and completed-receipt screens. Two SyncPreference keys, SyncFirstTime and
 * LastUpdatedSync, carry sync state between runs. Until a full parts download sets SyncFirstTime
 * to "No", onResume keeps the first-sync panel up and the tiles unclickable; after that, the sync
 * button fetches only records changed since LastUpdatedSync. Each network call is an AsyncTask
 * that parses its response and writes through DBHelper in doInBackground, then updates preferences
 * and views in onPostExecute on the main thread.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SyncFragment;
import com.pellezo.myerestire.model.SOCustomerDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModelChange;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.services.PushPlacedOrderToServerService;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.JsonServiceHandlerGet;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own click handler, location listener, connectivity listener and
 * response-code receiver. onResume registers it with MyApplication and JsonServiceHandlerPost, and
 * getLocation registers it with LocationManager.
 */
public class SOHomeActivity extends AppCompatActivity implements View.OnClickListener,
        LocationListener, ConnectivityReceiver.ConnectivityReceiverListener, JsonServiceHandlerPost.ResponseCodeInterface {

    /**
     * Request code passed to ActivityCompat.requestPermissions in getLocation.
     * onRequestPermissionsResult only reacts to results that carry this code.
     */
    int REQUEST_ACCESS_LOCATION = 11;
    /**
     * getLocation sets this flag and the next one from LocationManager.isProviderEnabled on every
     * call. When both are false, it asks for location settings instead of registering for updates.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Set to true once at least one provider is enabled. Nothing in this class resets it.
     */
    boolean canGetLocation = false;
    /**
     * Holds getLocation's last result, and onResume assigns it on each resume. Once it is
     * non-null, getLocation skips the GPS block on later calls.
     */
    Location location;
    /**
     * The value 0.0 is read as "no fix yet": getLocation tries the network provider only while
     * latitude is still 0. The check is on latitude alone, so longitude plays no part in choosing
     * the fallback.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    LocationManager locationManager;
    /**
     * Request code for the app-details settings screen that getLocation opens when there is no fix
     * and no location permission.
     */
    final int REQUEST_PERMISSION_SETTING = 8;
    /**
     * Each customer download splits its records into two lists. The first holds records whose
     * CreatedDateTime equals ModifiedDateTime (new); the second holds the rest (changed). The
     * download tasks replace both lists, so they hold only the latest download.
     */
    ArrayList<SOCustomerDetailsModel> arrayListSOCustomerDetailsModel, arrayListSOCustomerDetailsUpdateModel;
    /**
     * Static, so the listener outlives any one activity instance. onBindListener sets it, and
     * GetLiveStockDetails calls it once per live sync.
     */
    public static SOHomeActivityInterface listener;
    /**
     * The background tasks write these statics: customerCount and productCount get the number of
     * records in the last download. firstSyncFlag is 1 from the first-sync tap until a download
     * fails. While it is 1, onResume does not bring the first-sync panel back.
     */
    public static int customerCount, productCount, firstSyncFlag;
    ImageView iv_back, act_so_home_iv_sync_first, act_so_home_iv_sync;
    RelativeLayout act_so_home_toolbar_back;
    LinearLayout ll1_new, ll2_return, ll3_credits, ll4_feedback, ll5_stock, ll6_completed;
    /**
     * Filled from loginPreference in onCreate, and again after each successful swipe refresh.
     */
    TextView act_sohome_tv_today_order, act_sohome_tv_monthly_order;
    String mTodayOrder, mMonthlyOrder;
    /**
     * Last HTTP status reported through getResponseCode. GetTodayAndMonthlyOrder reads it only
     * when its response is missing or carries an error, and a 401 there logs the user out.
     */
    int mResponseCode;
    /**
     * Stock counterpart of the customer lists. GetLiveStockDetails replaces both, filling the
     * first with new records and the second with changed ones.
     */
    ArrayList<SOStockDetailsModel> arrayListSOStockDetailsModel, arrayListSOStockDetailsUpdateModel;
    DBHelper dbHelper;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipe;
    /**
     * Bottom sheet shown while a sync runs. GetStockDetailsOffline and GetLiveCustomerDetails each
     * put a fresh instance here in onPreExecute. A dismiss from another task acts on whichever
     * instance was stored last.
     */
    SyncFragment syncFragment;
    /**
     * GetStockDetailsOffline fills this list and nothing in this class clears it, so it holds
     * every part added by this activity instance.
     */
    ArrayList<SOStockDetailsModelChange> arrayListSOStockDetailsModel1 = new ArrayList<>();
    /**
     * Panel that offers the first full sync. It is shown while SyncFirstTime is not "No" and
     * firstSyncFlag is 0.
     */
    RelativeLayout act_so_home_rl_first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, or the findViewById calls inside init return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_home);
        init();

        // Shows the counts cached by the last successful refresh, so the screen has values before
        // any network call. Before the first refresh, both fields read "".
        SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        act_sohome_tv_today_order.setText(loginPreference.getString("today_order", ""));
        act_sohome_tv_monthly_order.setText(loginPreference.getString("monthly_order", ""));

        // The click handlers call dbHelper, so it must exist before the listeners below are
        // attached.
        dbHelper = new DBHelper(this);
        act_so_home_iv_sync_first.setOnClickListener(this);
        act_so_home_iv_sync.setOnClickListener(this);
        act_so_home_toolbar_back.setOnClickListener(this);

        ll1_new.setOnClickListener(this);
        ll2_return.setOnClickListener(this);
        ll3_credits.setOnClickListener(this);
        ll4_feedback.setOnClickListener(this);
        ll5_stock.setOnClickListener(this);
        ll6_completed.setOnClickListener(this);

        // Start as empty lists so they are never null before a download. Each download task
        // replaces them with new lists.
        arrayListSOCustomerDetailsModel = new ArrayList<>();
        arrayListSOCustomerDetailsUpdateModel = new ArrayList<>();

        arrayListSOStockDetailsModel = new ArrayList<>();
        arrayListSOStockDetailsUpdateModel = new ArrayList<>();

    }

    /**
     * Binds the views that the rest of the class uses, and wires pull-to-refresh to reload the
     * order counts.
     */
    private void init() {
        iv_back = findViewById(R.id.toolbar_iv1);
        act_so_home_iv_sync_first = findViewById(R.id.act_so_home_iv_sync_first);
        act_so_home_iv_sync = findViewById(R.id.act_so_home_iv_sync);
        ll1_new = findViewById(R.id.ll1_new);
        ll2_return = findViewById(R.id.ll2_return);
        ll3_credits = findViewById(R.id.ll3_credits);
        ll4_feedback = findViewById(R.id.ll4_feedback);
        ll5_stock = findViewById(R.id.ll5_stock);
        ll6_completed = findViewById(R.id.ll6_completed);
        act_so_home_toolbar_back = findViewById(R.id.act_so_home_toolbar_back);

        act_so_home_rl_first = findViewById(R.id.act_so_home_rl_first);
        act_sohome_tv_today_order = findViewById(R.id.act_sohome_tv_today_order);
        act_sohome_tv_monthly_order = findViewById(R.id.act_sohome_tv_monthly_order);

        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Offline, no task will run to end the refresh, so the spinner is stopped here.
                // Online, GetTodayAndMonthlyOrder.onPostExecute stops it.
                if (checkConnection()) {
                    new GetTodayAndMonthlyOrder().execute();
                } else {
                    swipe.setRefreshing(false);
                    Util.showSnack(SOHomeActivity.this, "Please connect to internet");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each tile that opens another screen first calls Util.generateTrackId. New, return and
        // stock also start a background refresh of single parts, which is not awaited, so the next
        // screen opens at once.
        switch (v.getId()) {

            case R.id.act_so_home_iv_sync_first:
                if (checkConnection()) {

                    // Set before the downloads start, so an onResume during the sync leaves the
                    // panel hidden and does not disable the tiles.
                    firstSyncFlag = 1;
                    act_so_home_rl_first.setVisibility(View.GONE);
                    act_so_home_iv_sync.setVisibility(View.VISIBLE);
                    // Both tables are emptied so the full download below replaces the stored
                    // catalogue rather than adding duplicates to it.
                    dbHelper.deleteDetails("customer_details");
                    dbHelper.deleteDetails("part_details");
                    // With execute(), AsyncTasks run one after another on a single background
                    // thread. The stock download therefore finishes before the customer download
                    // starts.
                    new GetStockDetailsOffline().execute();
                    new GetCustomerDetailsOffline().execute();

                } else {
                    Util.showSnack(SOHomeActivity.this, "Please connect to internet");
                }

                break;

            case R.id.act_so_home_iv_sync:
                if (checkConnection()) {
                    // Executed in this order, the customer task reads LastUpdatedSync before the
                    // stock task's onPostExecute overwrites it with today's date. Both requests
                    // therefore ask from the same starting date.
                    new GetLiveCustomerDetails().execute();
                    new GetLiveStockDetails().execute();
                } else {
                    Util.showSnack(SOHomeActivity.this, "Please connect to internet");
                }
                break;

            case R.id.act_so_home_toolbar_back:

                // Delegates to onBackPressed, so the toolbar back arrow and the system back key
                // leave this screen the same way.
                onBackPressed();

                break;

            case R.id.ll1_new:

                // Fetches changed parts into the local stock table while the next screen opens.
                // This screen takes no action on the result.
                new SinglePartDetailsUpdate().execute();

                Util.generateTrackId(this);

                intent = new Intent(SOHomeActivity.this, SOCustomerMobileActivity.class);
                // The "from" extra tells SOCustomerMobileActivity which flow to run: "new",
                // "return", "credits" or "feedback".
                intent.putExtra("from", "new");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                break;

            case R.id.ll2_return:

                new SinglePartDetailsUpdate().execute();

                Util.generateTrackId(this);

                intent = new Intent(SOHomeActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "return");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                break;

            case R.id.ll3_credits:
                Util.generateTrackId(this);
                intent = new Intent(SOHomeActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "credits");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                break;

            case R.id.ll4_feedback:
                Util.generateTrackId(this);
                intent = new Intent(SOHomeActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "feedback");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;

            case R.id.ll5_stock:

                new SinglePartDetailsUpdate().execute();

                Util.generateTrackId(this);
                // Stock opens SOOrderActivity directly, with no customer lookup first.
                intent = new Intent(SOHomeActivity.this, SOOrderActivity.class);
                intent.putExtra("from", "stock");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                break;

            case R.id.ll6_completed:
                Util.generateTrackId(this);
                // Completed receipts also skip the customer lookup, and they do not refresh parts.
                intent = new Intent(SOHomeActivity.this, CompletedReceiptActivity.class);
                intent.putExtra("from", "CompletedOrders");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new track id is generated on every resume, as well as before each screen change in
        // onClick.
        Util.generateTrackId(this);

        // Both registrations run on every resume, so this instance is the one that receives
        // connectivity changes and HTTP status codes while it is in front.
        MyApplication.getInstance().setConnectivityListener(this);
        JsonServiceHandlerPost.onBindListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", Context.MODE_PRIVATE);
        // "No" means a full parts download has succeeded at some point. An empty value (never
        // synced, or reset after a failed customer download) keeps the first-sync gate in place.
        String firstTimeSync = sharedPreferences.getString("SyncFirstTime", "");

        if (firstTimeSync.equals("No")) {

            act_so_home_rl_first.setVisibility(View.GONE);
            act_so_home_iv_sync.setVisibility(View.VISIBLE);

            ll1_new.setClickable(true);
            ll2_return.setClickable(true);
            ll3_credits.setClickable(true);
            ll4_feedback.setClickable(true);
            ll5_stock.setClickable(true);
            ll6_completed.setClickable(true);

        } else {
            // firstSyncFlag is 1 while a first sync started from this screen is still pending. The
            // views are then left as onClick set them, so the panel does not reappear mid-sync.
            if (firstSyncFlag == 0) {

                act_so_home_rl_first.setVisibility(View.VISIBLE);
                act_so_home_iv_sync.setVisibility(View.GONE);
                // The tiles stay unclickable until GetStockDetailsOffline.onPostExecute enables
                // them after a successful parts download.
                ll1_new.setClickable(false);
                ll2_return.setClickable(false);
                ll3_credits.setClickable(false);
                ll4_feedback.setClickable(false);
                ll5_stock.setClickable(false);
                ll6_completed.setClickable(false);
            }
        }

        // Starts the service that sends orders placed offline, but only when connected. Offline,
        // nothing retries until the next resume.
        if (checkConnection())
            startService(new Intent(this, PushPlacedOrderToServerService.class));


        // Registers for location updates and returns the best fix available now. The result is
        // null until a provider has a last known location.
        location = getLocation();

        // The cart is emptied on every return to this screen, so an order left unfinished
        // elsewhere does not carry over.
        dbHelper.deleteDetails("cart_details");

        SharedPreferences soCustomerPreference = getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = soCustomerPreference.edit();
        // Blanks the selected customer's details with empty strings rather than removing the keys.
        // Readers that default to "" see the same value either way.
        editor.putString("validity_date", "");
        editor.putString("customer_code", "");
        editor.putString("customer_name", "");
        editor.putString("address", "");
        editor.putString("pincode", "");
        editor.putString("email_id", "");
        editor.putString("purchase_order_no", "");
        editor.putString("purchase_order_date", "");
        editor.apply();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates that getLocation and onRequestPermissionsResult registered.
        // locationManager stays null if getLocation threw before assigning it.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Reports connectivity through ConnectivityReceiver's static check. It does not probe the
     * server.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }


    /**
     * Registers this activity for GPS updates, and for network updates while latitude is still 0.
     * Any last known fix is copied into latitude, longitude and the customerPreference strings.
     * Any exception, including a SecurityException from registering without permission, is caught
     * and printed, and the method returns location as it stood.
     */
    public Location getLocation() {

        try {
            // The manager is stored in the field so onDestroy can remove the updates registered
            // here.
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                // With both providers off, nothing is registered. The method returns the current
                // location, which is null on the first call.
                Util.displayLocationSettingsRequest(this);
            } else {
                this.canGetLocation = true;
                // After one non-null fix, later calls skip the GPS block. Updates registered
                // earlier stay active until onDestroy.
                if (location == null) {
//                Requesting GPS first
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // The permission request is asynchronous. The requestLocationUpdates call
                        // below still runs at once, and onRequestPermissionsResult registers GPS
                        // again if access is granted.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
                    }
                    // Time and distance limits of 0 ask for every update the provider delivers.
                    // Each one goes to onLocationChanged.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0,
                            0, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            // Coordinates are stored as strings, for example 12.9716 becomes
                            // "12.9716", under the same keys onLocationChanged writes.
                            SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = customerPreference.edit();
                            editor.putString("latitude", String.valueOf(latitude));
                            editor.putString("longitude", String.valueOf(longitude));
                            editor.apply();
                        }
                    }
                }

                // Fall back to the network provider when GPS gave no fix
                if (latitude == 0) {
                    // Only the network provider's enabled flag matters here. If the GPS block
                    // above found a fix, latitude is no longer 0 and this block is skipped.
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                0, 0, this);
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
                            } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // no fix and no location permission; with it, a fix arrives later
                                Toast.makeText(SOHomeActivity.this, "Please Allow Location Permission", Toast.LENGTH_LONG).show();
                                // Opens this app's system settings page. The permission switch
                                // there is the only way back once the runtime prompt stops
                                // appearing.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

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
     * Handles the answer to the prompt raised in getLocation. On a grant, it registers GPS
     * updates, and the fix then arrives through onLocationChanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ACCESS_LOCATION && grantResults.length > 0) {
            // Only the first result is checked. That is coarse location, the first entry in the
            // array getLocation requests.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Checks the permission again before calling requestLocationUpdates. With neither
                // permission held, it returns without registering.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0, this);

                // Reads payment_for and the stored latitude. The branch below takes no action for
                // any value.
                SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                String paymentFor = customerPreference.getString("payment_for", "");

                if (!paymentFor.equals("")) {
                    String latitude = customerPreference.getString("latitude", "");
                    if (!latitude.equals("")) {

                    }
                }
            }
        }
    }


    /**
     * Runs for every update from either provider. It overwrites the stored coordinates but leaves
     * the activity's latitude and longitude fields as getLocation set them.
     */
    @Override
    public void onLocationChanged(Location location) {

        // The parameter shadows the location field, so that field keeps its value from
        // getLocation.
        SharedPreferences customerPreference = getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customerPreference.edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.apply();

        Log.e("latitude", String.valueOf(location.getLatitude()));
        Log.e("longitude", String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Only a loss of connection is acted on. Reconnecting does not restart any sync or push.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Util.showSnack(SOHomeActivity.this, "Please connect to internet");
        }
    }

    /**
     * JsonServiceHandlerPost calls this after a request, once onResume has bound this instance.
     * The stored code stays until the next report overwrites it.
     */
    @Override
    public void getResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * Static setter for the sync-complete callback. A later call replaces the earlier listener,
     * and it stays set after this activity is destroyed.
     */
    public static void onBindListener(SOHomeActivityInterface listener) {
        SOHomeActivity.listener = listener;
    }

    /**
     * Callback that GetLiveStockDetails.onPostExecute fires after every live sync, successful or
     * not.
     */
    public interface SOHomeActivityInterface {
        void onSyncComplete();
    }


    /**
     * Posts to the transaction-details endpoint and refreshes the cached counts. It caches revenue
     * totals in loginPreference but does not show them here.
     */
    private class GetTodayAndMonthlyOrder extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = null;
            try {
                JsonServiceHandlerPost jParser = new JsonServiceHandlerPost("https://api.example/api/UserTransactionDetails", SOHomeActivity.this);
                // ServiceDataMultipart(true) returns the parsed response. Any exception is printed
                // and leaves json null, which onPostExecute treats as a failure.
                json = jParser.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + json);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject apiResponse) {
            super.onPostExecute(apiResponse);

            // Ends the pull-to-refresh spinner whatever the outcome, since onRefresh only ends it
            // when no request was made.
            swipe.setRefreshing(false);

            // optString returns "" for a missing key, so a response without an "error" field
            // counts as success. A request that threw gives no response.
            if (apiResponse != null && apiResponse.optString("error").equals("")) {

                // optString yields "" for missing keys, so a reply without counts blanks the
                // displayed values and the cache.
                mTodayOrder = apiResponse.optString("today_order");
                mMonthlyOrder = apiResponse.optString("month_order");

                SharedPreferences loginPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = loginPreference.edit();
                editor.putString("today_revenue", apiResponse.optString("today_total"));
                editor.putString("monthly_revenue", apiResponse.optString("month_total"));
                editor.putString("today_order", mTodayOrder);
                editor.putString("monthly_order", mMonthlyOrder);
                editor.apply();

                act_sohome_tv_today_order.setText(mTodayOrder);
                act_sohome_tv_monthly_order.setText(mMonthlyOrder);

            } else {

                // A 401 on a failed refresh means the session is no longer accepted, so the user
                // is logged out. Other codes are silently ignored.
                if (mResponseCode == 401) {
                    Util.logout(SOHomeActivity.this);
                }
            }


        }
    }

    /**
     * Downloads stock records changed since LastUpdatedSync through a SOAP call and writes the
     * changed ones to the local stock table.
     */
    private class GetLiveStockDetails extends AsyncTask<Void, Void, SoapObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            Log.e("GetStockDetails", "Called");
            // LastUpdatedSync is a yyyy-MM-dd string. An empty string is sent when no sync has
            // stamped it yet.
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", Context.MODE_PRIVATE);
            String lastUpdatedData = sharedPreferences.getString("LastUpdatedSync", "");
            HashMap<String, String> stringHashMap = new HashMap<String, String>();
            stringHashMap.put("StockDate", lastUpdatedData);

            Log.e("stringHashMap size", "" + stringHashMap.size());

            JsonServiceHandlerPost jHandler = new JsonServiceHandlerPost("https://soap.example/mts/service.asmx", stringHashMap, SOHomeActivity.this, "http://tempuri.org/", "GetLiveStockDetails", "http://tempuri.org/GetLiveStockDetails");
            SoapObject soapResponse = jHandler.ServiceSoap();

            if (soapResponse != null) {
                try {

                    // The result rows are the children of the response's first property.
                    // productCount is the number of those rows, possibly 0, in which case the loop
                    // below runs no times.
                    SoapObject records = (SoapObject) soapResponse.getProperty(0);
                    Log.e("Object response 2", "" + records.toString());
                    productCount = records.getPropertyCount();
                    Log.e("stockCount", "" + productCount);

                    // The single-record branch builds the same model as the loop below, and it
                    // also replaces both lists first.
                    if (productCount == 1) {
                        arrayListSOStockDetailsModel = new ArrayList<>();
                        arrayListSOStockDetailsUpdateModel = new ArrayList<>();
                        SOStockDetailsModel sOStockDetailsModel = new SOStockDetailsModel();
                        SoapObject record = (SoapObject) records.getProperty(0);
                        Log.e("Object response 3", "" + record.toString());
                        int attributesCount = record.getPropertyCount();
                        Log.e("Object response count 3", "" + attributesCount);
                        Log.e("MainCategoryName", "" + record.getProperty("MainCategoryName").toString());
                        Log.e("SubCategoryname", "" + record.getProperty("SubCategoryname").toString());
                        Log.e("PART NO", "" + record.getProperty("ItemID").toString());
                        Log.e("PART NAME", "" + record.getProperty("ItemName").toString());
                        Log.e("WAREHOUSE CODE", "" + record.getProperty("inventsiteid").toString());
                        Log.e("WAREHOUSE NAME", "" + record.getProperty("SiteDescription").toString());
                        Log.e("COST PRICE", "" + record.getProperty("CostPrice").toString());
                        Log.e("LIST PRICE", "" + record.getProperty("ListPrice").toString());
                        Log.e("MRP", "" + record.getProperty("MRP").toString());
                        Log.e("CreatedDateTime", "" + record.getProperty("CreatedDateTime").toString());
                        Log.e("ModifiedDateTime", "" + record.getProperty("ModifiedDateTime").toString());
                        // Stock is parsed as a double and cast to int, which truncates toward
                        // zero: "12.75" becomes 12 and "-3.5" becomes -3.
                        Log.e("STOCK", "" + (int) Double.parseDouble(record.getProperty("Stock").toString()));

                        // A field whose text is "anyType{}" leaves its setter uncalled, so the
                        // model keeps that field's default value.
                        if (!record.getProperty("MainCategoryName").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setMainCategoryName(record.getProperty("MainCategoryName").toString());
                        }

                        if (!record.getProperty("SubCategoryname").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setSubCategoryName(record.getProperty("SubCategoryname").toString());
                        }

                        if (!record.getProperty("ItemID").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setPartNumber(record.getProperty("ItemID").toString());
                        }


                        if (!record.getProperty("ItemName").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setPartName(record.getProperty("ItemName").toString());
                        }

                        if (!record.getProperty("inventsiteid").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setWarehouseCode(record.getProperty("inventsiteid").toString());
                        }

                        if (!record.getProperty("SiteDescription").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setWarehouseName(record.getProperty("SiteDescription").toString());
                        }

                        if (!record.getProperty("Stock").toString().equals("anyType{}")) {
                            try {
                                sOStockDetailsModel.setStock((int) Double.parseDouble(record.getProperty("Stock").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!record.getProperty("CostPrice").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setCostPrice(record.getProperty("CostPrice").toString());
                        }

                        if (!record.getProperty("ListPrice").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setListPrice(record.getProperty("ListPrice").toString());
                        }

                        if (!record.getProperty("MRP").toString().equals("anyType{}")) {
                            sOStockDetailsModel.setMrp(record.getProperty("MRP").toString());
                        }

                        // Equal created and modified stamps mark a record that was never edited.
                        // For example, equal stamps put a part in the new list, and a later
                        // ModifiedDateTime puts it in the update list.
                        boolean isNew = record.getProperty("CreatedDateTime").toString().equals(record.getProperty("ModifiedDateTime").toString());

                        if (isNew) {
                            arrayListSOStockDetailsModel.add(sOStockDetailsModel);
                        } else {
                            arrayListSOStockDetailsUpdateModel.add(sOStockDetailsModel);
                        }

                    } else {
                        arrayListSOStockDetailsModel = new ArrayList<>();
                        arrayListSOStockDetailsUpdateModel = new ArrayList<>();
                        // Each row gets its own model, and rows are appended in response order.
                        for (int i = 0; i < productCount; i++) {
                            SOStockDetailsModel sOStockDetailsModel = new SOStockDetailsModel();
                            SoapObject record = (SoapObject) records.getProperty(i);
                            Log.e("Object response 3", "" + record.toString());
                            int attributesCount = record.getPropertyCount();
                            Log.e("Object response count 3", "" + attributesCount);
                            Log.e("MainCategoryName", "" + record.getProperty("MainCategoryName").toString());
                            Log.e("SubCategoryname", "" + record.getProperty("SubCategoryname").toString());
                            Log.e("PART NO", "" + record.getProperty("ItemID").toString());
                            Log.e("PART NAME", "" + record.getProperty("ItemName").toString());
                            Log.e("WAREHOUSE CODE", "" + record.getProperty("inventsiteid").toString());
                            Log.e("WAREHOUSE NAME", "" + record.getProperty("SiteDescription").toString());
                            Log.e("STOCK", "" + (int) Double.parseDouble(record.getProperty("Stock").toString()));
                            Log.e("COST PRICE", "" + record.getProperty("CostPrice").toString());
                            Log.e("LIST PRICE", "" + record.getProperty("ListPrice").toString());
                            Log.e("MRP", "" + record.getProperty("MRP").toString());
                            Log.e("CreatedDateTime", "" + record.getProperty("CreatedDateTime").toString());
                            Log.e("ModifiedDateTime", "" + record.getProperty("ModifiedDateTime").toString());

                            if (!record.getProperty("MainCategoryName").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setMainCategoryName(record.getProperty("MainCategoryName").toString());
                            }

                            if (!record.getProperty("SubCategoryname").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setSubCategoryName(record.getProperty("SubCategoryname").toString());
                            }

                            if (!record.getProperty("ItemID").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setPartNumber(record.getProperty("ItemID").toString());
                            }


                            if (!record.getProperty("ItemName").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setPartName(record.getProperty("ItemName").toString());
                            }

                            if (!record.getProperty("inventsiteid").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setWarehouseCode(record.getProperty("inventsiteid").toString());
                            }

                            if (!record.getProperty("SiteDescription").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setWarehouseName(record.getProperty("SiteDescription").toString());
                            }

                            // A non-numeric Stock value that reaches this parse is caught here,
                            // leaving the model's stock at its default while the other fields are
                            // still set.
                            if (!record.getProperty("Stock").toString().equals("anyType{}")) {
                                try {
                                    sOStockDetailsModel.setStock((int) Double.parseDouble(record.getProperty("Stock").toString()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!record.getProperty("CostPrice").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setCostPrice(record.getProperty("CostPrice").toString());
                            }

                            if (!record.getProperty("ListPrice").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setListPrice(record.getProperty("ListPrice").toString());
                            }

                            if (!record.getProperty("MRP").toString().equals("anyType{}")) {
                                sOStockDetailsModel.setMrp(record.getProperty("MRP").toString());
                            }

                            boolean isNew = record.getProperty("CreatedDateTime").toString().equals(record.getProperty("ModifiedDateTime").toString());

                            if (isNew) {
                                arrayListSOStockDetailsModel.add(sOStockDetailsModel);
                            } else {
                                arrayListSOStockDetailsUpdateModel.add(sOStockDetailsModel);
                            }

                        }

                    }

                    // Only records edited on the server are written, through updateLiveStock. The
                    // new-record list is collected but not stored.
                    if (arrayListSOStockDetailsUpdateModel.size() > 0) {
                        dbHelper.updateLiveStock(arrayListSOStockDetailsUpdateModel);
                    }

                    if (arrayListSOStockDetailsModel.size() > 0) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    syncFragment.dismiss();
                }
            }

            return soapResponse;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // The listener is called and the sync date is stamped for every result, null included.
            if (listener != null) {
                listener.onSyncComplete();
            }

            // The stamp has day precision in yyyy-MM-dd form. The next live sync asks for changes
            // from that day onward.
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTimeString = df2.format(new Date());
            Log.e("currentDateTimeString", currentDateTimeString);
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("LastUpdatedSync", currentDateTimeString);
            editor.apply();

        }
    }

    /**
     * Downloads customer records changed since LastUpdatedSync, inserts new ones and updates
     * edited ones in the local database. It also opens the sync sheet for the whole live sync.
     */
    private class GetLiveCustomerDetails extends AsyncTask<Void, Void, SoapObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The sheet is not cancelable, so back press cannot close it. In this class it is
            // dismissed from the parsing catch blocks. showNow resumes it before the download
            // starts, so it is already the listener when the inserts report completion.
            syncFragment = new SyncFragment();
            syncFragment.newInstance();
            syncFragment.bottomSheetInstance(syncFragment);
            syncFragment.showNow(getSupportFragmentManager(), SOHomeActivity.class.getSimpleName());
            syncFragment.setCancelable(false);
        }

        @Override
        protected SoapObject doInBackground(Void... params) {

            Log.e("GetCustomerDetails", "Called");
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", Context.MODE_PRIVATE);
            // Sends the same StockDate key and date as the stock task. It runs first, so it reads
            // the stamp written by the previous sync.
            String lastUpdatedData = sharedPreferences.getString("LastUpdatedSync", "");
            HashMap<String, String> stringHashMap = new HashMap<String, String>();
            stringHashMap.put("StockDate", lastUpdatedData);

            Log.e("stringHashMap size", "" + stringHashMap.size());

            JsonServiceHandlerPost jHandler = new JsonServiceHandlerPost("https://soap.example/mts/service.asmx", stringHashMap, SOHomeActivity.this, "http://tempuri.org/", "GetLiveCustomerDetails", "http://tempuri.org/GetLiveCustomerDetails");
            SoapObject soapResponse = jHandler.ServiceSoap();

            if (soapResponse != null) {
                try {

                    // Same response shape as the stock download: each child of the first property
                    // is one customer.
                    SoapObject records = (SoapObject) soapResponse.getProperty(0);
                    Log.e("Object response 2", "" + records.toString());
                    customerCount = records.getPropertyCount();
                    Log.e("customerCount", "" + customerCount);

                    // Both lists are replaced before parsing, so a download with no rows leaves
                    // them empty and nothing is written.
                    arrayListSOCustomerDetailsModel = new ArrayList<>();
                    arrayListSOCustomerDetailsUpdateModel = new ArrayList<>();

                    // With exactly one customer, the record is split by its timestamps as in the
                    // loop below.
                    if (customerCount == 1) {
                        SOCustomerDetailsModel sOCustomerDetailsModel = new SOCustomerDetailsModel();
                        SoapObject record = (SoapObject) records.getProperty(0);
                        Log.e("Object response 3", "" + record.toString());
                        int attributesCount = record.getPropertyCount();
                        Log.e("Object response count 3", "" + attributesCount);
                        Log.e("AccountNum", "" + record.getProperty("AccountNum").toString());
                        Log.e("Name", "" + record.getProperty("Name").toString());
                        Log.e("Address", "" + record.getProperty("Address").toString());
                        Log.e("ZipCode", "" + record.getProperty("ZipCode").toString());
                        Log.e("MobileNumber", "" + record.getProperty("MobileNumber").toString());


                        if (!record.getProperty("AccountNum").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setCustomerCode(record.getProperty("AccountNum").toString());
                        }

                        if (!record.getProperty("Name").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setCustomerName(record.getProperty("Name").toString());
                        }


                        if (!record.getProperty("Address").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setAddress(record.getProperty("Address").toString());
                        }


                        if (!record.getProperty("ZipCode").toString().equals("anyType{}")) {
                            try {
                                // ZipCode must be plain digits for Integer.parseInt: "560001"
                                // becomes 560001. A code with spaces or letters is caught, and the
                                // pin code keeps its default.
                                sOCustomerDetailsModel.setPinCode(Integer.parseInt(record.getProperty("ZipCode").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!record.getProperty("MobileNumber").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setMobileNumber(record.getProperty("MobileNumber").toString());
                        }


                        // The same created-equals-modified test as in the loop below decides
                        // whether the single record is inserted or updated.
                        if (record.getProperty("CreatedDateTime").toString().equals(record.getProperty("ModifiedDateTime").toString())) {
                            arrayListSOCustomerDetailsModel.add(sOCustomerDetailsModel);
                        } else {
                            arrayListSOCustomerDetailsUpdateModel.add(sOCustomerDetailsModel);
                        }

                    } else {

                        for (int i = 0; i < customerCount; i++) {
                            SOCustomerDetailsModel sOCustomerDetailsModel = new SOCustomerDetailsModel();
                            SoapObject record = (SoapObject) records.getProperty(i);
                            Log.e("Object response 3", "" + record.toString());
                            int attributesCount = record.getPropertyCount();
                            Log.e("Object response count 3", "" + attributesCount);
                            Log.e("AccountNum", "" + record.getProperty("AccountNum").toString());
                            Log.e("Name", "" + record.getProperty("Name").toString());
                            Log.e("Address", "" + record.getProperty("Address").toString());
                            Log.e("ZipCode", "" + record.getProperty("ZipCode").toString());
                            Log.e("MobileNumber", "" + record.getProperty("MobileNumber").toString());

                            if (!record.getProperty("AccountNum").toString().equals("anyType{}")) {
                                sOCustomerDetailsModel.setCustomerCode(record.getProperty("AccountNum").toString());
                            }

                            if (!record.getProperty("Name").toString().equals("anyType{}")) {
                                sOCustomerDetailsModel.setCustomerName(record.getProperty("Name").toString());
                            }

                            if (!record.getProperty("Address").toString().equals("anyType{}")) {
                                sOCustomerDetailsModel.setAddress(record.getProperty("Address").toString());
                            }

                            if (!record.getProperty("ZipCode").toString().equals("anyType{}")) {
                                try {
                                    sOCustomerDetailsModel.setPinCode(Integer.parseInt(record.getProperty("ZipCode").toString()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!record.getProperty("MobileNumber").toString().equals("anyType{}")) {
                                sOCustomerDetailsModel.setMobileNumber(record.getProperty("MobileNumber").toString());
                            }

                            boolean isNew = record.getProperty("CreatedDateTime").toString().equals(record.getProperty("ModifiedDateTime").toString());

                            if (isNew) {
                                arrayListSOCustomerDetailsModel.add(sOCustomerDetailsModel);
                            } else {
                                arrayListSOCustomerDetailsUpdateModel.add(sOCustomerDetailsModel);
                            }
                        }
                    }

                    // Edited customers are written first, then new ones are inserted. Either write
                    // is skipped when its list is empty.
                    if (arrayListSOCustomerDetailsUpdateModel.size() > 0) {
                        dbHelper.updateLiveCustomer(arrayListSOCustomerDetailsUpdateModel);
                    }

                    if (arrayListSOCustomerDetailsModel.size() > 0) {
                        dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    syncFragment.dismiss();
                }
            }

            return soapResponse;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads the full customer list during the first sync and inserts every record, with no
     * split by timestamps, into the table that onClick emptied.
     */
    private class GetCustomerDetailsOffline extends AsyncTask<Void, Void, SoapObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            Log.e("GetCustomerDetails", "Called");
            // The null parameter map sends the request without a date filter, so all customers
            // come back.
            JsonServiceHandlerPost jHandler = new JsonServiceHandlerPost("https://soap.example/mts/service.asmx", null, SOHomeActivity.this, "http://tempuri.org/", "GetCustomerDetailsOffline", "http://tempuri.org/GetCustomerDetailsOffline");
            SoapObject soapResponse = jHandler.ServiceSoap();

            if (soapResponse != null) {
                try {

                    SoapObject records = (SoapObject) soapResponse.getProperty(0);
                    // customerCount is the number of rows in the full customer list, which can be
                    // 0.
                    customerCount = records.getPropertyCount();

                    arrayListSOCustomerDetailsModel = new ArrayList<>();

                    for (int i = 0; i < customerCount; i++) {
                        SOCustomerDetailsModel sOCustomerDetailsModel = new SOCustomerDetailsModel();
                        SoapObject record = (SoapObject) records.getProperty(i);


                        if (!record.getProperty("AccountNum").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setCustomerCode(record.getProperty("AccountNum").toString());
                        }


                        if (!record.getProperty("Name").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setCustomerName(record.getProperty("Name").toString());
                        }


                        if (!record.getProperty("Address").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setAddress(record.getProperty("Address").toString());
                        }


                        if (!record.getProperty("ZipCode").toString().equals("anyType{}")) {
                            try {
                                sOCustomerDetailsModel.setPinCode(Integer.parseInt(record.getProperty("ZipCode").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!record.getProperty("MobileNumber").toString().equals("anyType{}")) {
                            sOCustomerDetailsModel.setMobileNumber(record.getProperty("MobileNumber").toString());
                        }


                        arrayListSOCustomerDetailsModel.add(sOCustomerDetailsModel);
                    }

                    // Inserted in one call after all rows are parsed, so a parse exception before
                    // this line stores no customers.
                    dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);

                } catch (Exception e) {
                    e.printStackTrace();
                    // nothing was stored: the download counts as failed
                    soapResponse = null;
                }


            }

            return soapResponse;
        }

        /**
         * Runs on the main thread. On failure, it clears SyncFirstTime and resets firstSyncFlag,
         * so the first-sync gate applies again.
         */
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // A failed customer download leaves the first sync to be done again at the next
            // resume. This runs after the stock download's onPostExecute.
            if (result == null) {
                getSharedPreferences("SyncPreference", Context.MODE_PRIVATE).edit().putString("SyncFirstTime", "").apply();
                firstSyncFlag = 0;
            }
        }
    }

    /**
     * Downloads the full parts list as JSON during the first sync and inserts it into the stock
     * table. On success, it marks the first sync as done and unlocks the tiles.
     */
    private class GetStockDetailsOffline extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Kept in a field so doInBackground can return the same object it parsed. onPostExecute
         * checks it again.
         */
        JSONObject JsonLoginObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showNow, so the sheet is the DBHelper listener before the inserts report progress.
            syncFragment = new SyncFragment();
            syncFragment.newInstance();
            syncFragment.bottomSheetInstance(syncFragment);
            syncFragment.showNow(getSupportFragmentManager(), SOHomeActivity.class.getSimpleName());
            syncFragment.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            Log.e("GetStockDetails", "Called");

            JsonServiceHandlerGet jsonServiceHandlerGet = new JsonServiceHandlerGet(SOHomeActivity.this);
            // ServiceDataApplicationJson performs a GET and returns the parsed object.
            JsonLoginObject = jsonServiceHandlerGet.ServiceDataApplicationJson("https://api.example/api/partsdetail");

            Log.e("jsonObjectvvvvvvvvvvv", "" + JsonLoginObject);

            try {
                JSONArray partsArray = JsonLoginObject.getJSONArray("parts");
                // productCount gets the number of parts in the full list, the same count the loop
                // below walks.
                productCount = partsArray.length();
                String partsString = partsArray.toString();
                Log.e("order_no", partsString);

                for (int i = 0; i < partsArray.length(); i++) {
                    JSONObject proObject = partsArray.getJSONObject(i);

                    // Every field is read with optString, so a missing key becomes "". The
                    // fourteenth constructor argument is always "1".
                    SOStockDetailsModelChange partDetailsModelChange = new SOStockDetailsModelChange(
                            proObject.optString("id"),
                            proObject.optString("part_no"),
                            proObject.optString("part_description"),
                            proObject.optString("tracking_group_name"),
                            proObject.optString("storage_group_name"),
                            proObject.optString("category"),
                            proObject.optString("hsn_code"),
                            proObject.optString("sgst"),
                            proObject.optString("cgst"),
                            proObject.optString("igst"),
                            proObject.optString("unit_price"),
                            proObject.optString("mrp"),
                            proObject.optString("uom"),
                            "1",
                            proObject.optString("created_at"),
                            proObject.optString("created_by"),
                            proObject.optString("modify_at"),
                            proObject.optString("modify_by"),
                            proObject.optString("warehouse"),
                            proObject.optString("quantity")
                    );

                    Log.e("order_no", proObject.optString("id"));

                    arrayListSOStockDetailsModel1.add(partDetailsModelChange);

                }

                // All parts go in with one call. The activity is passed along with the list, and a
                // JSONException before this point skips the insert entirely.
                dbHelper.insertStockOffline(arrayListSOStockDetailsModel1, SOHomeActivity.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return JsonLoginObject;
        }

        /**
         * The success test matches doInBackground: a null reply or one without a "parts" array
         * counts as a failed first sync.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A failed download is not a first sync: its sheet closes and the panel is offered
            // again.
            if (result == null || result.optJSONArray("parts") == null) {
                // The panel is shown again and firstSyncFlag reset, so the user can retry the
                // first sync at once without leaving the screen.
                syncFragment.dismiss();
                firstSyncFlag = 0;
                act_so_home_rl_first.setVisibility(View.VISIBLE);
                act_so_home_iv_sync.setVisibility(View.GONE);
                return;
            }

            // The first sync stamps today's date, so the first live sync asks only for changes
            // from today onward.
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTimeString = df2.format(new Date());
            Log.e("currentDateTimeString", currentDateTimeString);
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SyncFirstTime", "No");
            editor.putString("LastUpdatedSync", currentDateTimeString);
            editor.apply();

            // The tiles become usable once parts are stored, whether or not the customer download
            // that follows succeeds.
            ll1_new.setClickable(true);
            ll2_return.setClickable(true);
            ll3_credits.setClickable(true);
            ll4_feedback.setClickable(true);
            ll5_stock.setClickable(true);
            ll6_completed.setClickable(true);

        }
    }

    /**
     * Posts a request body to the single-parts endpoint and inserts any parts returned into the
     * stock table. onClick starts it before the new, return and stock screens.
     */
    class SinglePartDetailsUpdate extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject;
        /**
         * This list shadows the activity field of the same name. Each run starts with an empty
         * list and leaves the first-sync list untouched.
         */
        ArrayList<SOStockDetailsModelChange> arrayListSOStockDetailsModel1 = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("fdfgdf", "frg");


        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // The request body carries one key, transaction_date, set to the fixed string below.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("transaction_date", "2017-09-21 11:18:55");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("server req", "" + jsonObject.toString());

            JsonServiceHandlerCreateReceipt jsonServiceHandler = new JsonServiceHandlerCreateReceipt("https://api.example/api/singlepartsdetail", jsonObject.toString(), SOHomeActivity.this);
            // ServiceData returns the parsed reply. A reply without a "parts" array throws
            // JSONException, which is caught, so no insert happens.
            JsonLoginObject = jsonServiceHandler.ServiceData();
            try {
                JSONArray partsArray = JsonLoginObject.getJSONArray("parts");
                String partsString = partsArray.toString();
                Log.e("order_no", partsString);

                // An empty parts array skips the insert call.
                if (partsArray.length() != 0) {
                    for (int i = 0; i < partsArray.length(); i++) {
                        JSONObject proObject = partsArray.getJSONObject(i);

                        SOStockDetailsModelChange partDetailsModelChange = new SOStockDetailsModelChange(
                                proObject.optString("id"),
                                proObject.optString("part_no"),
                                proObject.optString("part_description"),
                                proObject.optString("tracking_group_name"),
                                proObject.optString("storage_group_name"),
                                proObject.optString("category"),
                                proObject.optString("hsn_code"),
                                proObject.optString("sgst"),
                                proObject.optString("cgst"),
                                proObject.optString("igst"),
                                proObject.optString("unit_price"),
                                proObject.optString("mrp"),
                                proObject.optString("uom"),
                                "1",
                                proObject.optString("created_at"),
                                proObject.optString("created_by"),
                                proObject.optString("modify_at"),
                                proObject.optString("modify_by"),
                                proObject.optString("warehouse"),
                                proObject.optString("quantity")
                        );

                        Log.e("order_no", proObject.optString("id"));

                        arrayListSOStockDetailsModel1.add(partDetailsModelChange);

                    }

                    dbHelper.insertStockOffline(arrayListSOStockDetailsModel1, SOHomeActivity.this);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return JsonLoginObject;
        }

        /**
         * No UI reacts to this refresh. Its only effect is the database insert above.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Back does not return to an earlier screen. It finishes this activity and the ones below it
     * in the task, then opens the dashboard with a right-slide transition.
     */
    @Override
    public void onBackPressed() {

        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(this, SODashboardActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

}
