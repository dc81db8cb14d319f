/*
 * Shows the signed-in user's dashboard. The header holds a name, a code and counters read from
 * stored preferences. Below it is a two-column grid of tiles that open other screens: five tiles
 * for a customer, ten for anyone else. On each resume the activity rebinds the adapter,
 * response-code and connectivity listeners, requests a location fix that is saved to the
 * customerPreference file, clears the cart table, starts the order-push service when online, and
 * stores a new transaction track id. The sync buttons empty the local parts table and download
 * parts as JSON. For non-customers they also empty the customer table and refill it over SOAP. The
 * SyncFirstTime preference and the static firstSyncFlag together decide whether the first-sync
 * overlay is shown, while pull-to-refresh reloads the role's counters.
 */
package com.pellezo.myerestire.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.CustomerDashBoardAdapter;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SyncFragment;
import com.pellezo.myerestire.model.CustomerDashboardModel;
import com.pellezo.myerestire.model.SOCustomerDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModelChange;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.services.PushPlacedOrderToServerService;
import com.pellezo.myerestire.utils.CircleImageView;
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
 * Dashboard Activity
 */
public class CustomerDashBoardActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        LocationListener, CustomerDashBoardAdapter.DashboardIntentInterface, JsonServiceHandlerPost.ResponseCodeInterface {
    /**
     * Header counters for the employee view, the ones shown inside rl_count1.
     * tv_order_invoice_count belongs to the customer view in rl_count2. Each value comes from a
     * preference, so a counter shows its stored value (or "0") until a refresh overwrites it.
     */
    TextView tv_order_invoice_count, tv_customer_name, tv_customer_id,tv_today_order_count,tv_monthly_order_count,tv_today_collection_count,
            tv_monthly_collection_count;
    RecyclerView rv;
    /**
     * rl_count1 and rl_count2 are the employee and customer counter panels, and init shows exactly
     * one of them. act_so_home_rl_first is the first-sync overlay that onResume toggles.
     * rl_disable swallows taps.
     */
    RelativeLayout rl_view, rl_disable, act_so_home_rl_first,rl_count1, rl_count2;
    /**
     * Tile models built once in init and handed to the adapter. Their titles must match the
     * strings tested in getIntentString.
     */
    ArrayList<CustomerDashboardModel> arrayListCustomerDashboard;
    CustomerDashboardModel customerDashboardModel;
    /**
     * 0 until the first-sync icon is tapped while online, and 1 after that. Both failure paths
     * (stock download, customer download) set it back to 0. Because it is static, it survives
     * recreation of this activity for as long as the process lives, and onResume reads it only
     * when SyncFirstTime is not "No".
     */
    public static int firstSyncFlag;
    Util util;
    ImageView act_so_home_iv_sync_first, iv_sync_btn;
    CircleImageView iv_profile;
    SwipeRefreshLayout swipe;
    CustomerDashBoardAdapter customerDashBoardAdapter;
    /**
     * Customer-only counters (order placed, proforma agreed, proforma on hold) plus the label that
     * reads either "Customer ID : " or "Employee Code : ".
     */
    TextView tv_cust_id, tv_odr_placed_count, tv_proforma_agreed_count, tv_proforma_onhold_count, tv_view_profile;
    DBHelper dbHelper;
    /**
     * Last code passed in through getResponseCode. The two swipe tasks check it for 401 after a
     * failed result. It is never cleared here, so it keeps whatever code came last.
     */
    int mResponseCode;
    /**
     * Customer lists filled by the customer download tasks. The "Update" list holds records whose
     * created and modified stamps differ. Each task replaces these lists with new ones before
     * filling them.
     */
    ArrayList<SOCustomerDetailsModel> arrayListSOCustomerDetailsModel, arrayListSOCustomerDetailsUpdateModel;
    /**
     * Stock lists used by GetLiveStockDetails, split by the same created-versus-modified rule as
     * the customer lists.
     */
    ArrayList<SOStockDetailsModel> arrayListSOStockDetailsModel, arrayListSOStockDetailsUpdateModel;
    /**
     * Parts parsed from the JSON download. GetStockDetailsOffline replaces this list on every run
     * before passing it to insertStockOffline.
     */
    ArrayList<SOStockDetailsModelChange> arrayListSOStockDetailsModel1 = new ArrayList<>();
    /**
     * Set from background threads: productCount by the stock tasks, customerCount by the customer
     * tasks. Both are static, so any class can read the latest count.
     */
    public static int customerCount, productCount;

    /**
     * Interface notified when sync is complete
     */
    public interface SOHomeActivityInterface {

        /**
         * Called from GetLiveStockDetails.onPostExecute on the main thread once that task ends.
         */
        void onSyncComplete();
    }

    /**
     * Static, so whatever object is bound stays referenced after this activity is gone, until
     * onBindListener replaces it.
     */
    public static SOHomeActivityInterface listener;

    /**
     * Replaced by a new sheet each time GetStockDetailsOffline starts. The error paths in the live
     * tasks dismiss whichever sheet was created last.
     */
    SyncFragment syncFragment;
    LocationManager locationManager;
    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    int REQUEST_ACCESS_LOCATION = 11;
    /**
     * Request code used when opening this app's system settings page from getLocation.
     */
    final int REQUEST_PERMISSION_SETTING = 8;
    /**
     * Last fix read by getLocation. Once it is non-null, later calls skip both provider blocks and
     * return it unchanged, because onLocationChanged writes only to preferences and not to this
     * field.
     */
    Location location;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * 0.0 doubles as "no fix yet": getLocation tries the network provider only while latitude is
     * still 0.0.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Set layout
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);
        init();
    }

    /**
     * Set interface and listener
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter calls back into getIntentString when a tile is tapped. Binding here rather
        // than in onCreate re-attaches it after other screens have been shown.
        customerDashBoardAdapter.onBindListener(this);
        // Bound on every resume, as DashBoardActivity does, so the refresh tasks see a 401.
        JsonServiceHandlerPost.onBindListener(this);
        // Routes connectivity changes to onNetworkConnectionChanged while this screen is in front.
        MyApplication.getInstance().setConnectivityListener(this);
        // Runs on every resume, so turning a provider on in settings and coming back triggers a
        // new attempt.
        getLocation();
        // An empty photo preference skips Picasso, and the view keeps whatever image the layout
        // gave it.
        String photo = util.getEmployeePreference(CustomerDashBoardActivity.this, "photo", "");
        if (!photo.equals("")) {
            Picasso.with(CustomerDashBoardActivity.this)
                    .load(photo)
                    .placeholder(R.drawable.group_40)   // optional
                    .error(R.drawable.group_40)
                    .resizeDimen(R.dimen.profile_width,R.dimen.profile_height)
                    .centerCrop()
                    .into(iv_profile);
        }
        // SyncFirstTime is set to "No" after a successful parts download and cleared to "" when
        // the customer download fails.
        SharedPreferences prefs = getSharedPreferences("SyncPreference", MODE_PRIVATE);
        String syncFirstTime = prefs.getString("SyncFirstTime", "");
        // Case by case: "No" hides the overlay and shows the sync icon. If it is not "No" and the
        // flag is 0, the overlay is shown and the grid is made unclickable. If it is not "No" and
        // the flag is 1 (a first sync is in progress), neither branch runs and the views keep
        // their current state.
        if (syncFirstTime.equals("No")) {
            act_so_home_rl_first.setVisibility(View.GONE);
            iv_sync_btn.setVisibility(View.VISIBLE);
            rv.setClickable(true);
        } else if (firstSyncFlag == 0) {
            act_so_home_rl_first.setVisibility(View.VISIBLE);
            iv_sync_btn.setVisibility(View.GONE);
            rv.setClickable(false);
        }
        // The cart_details table is emptied every time the dashboard comes back into view.
        dbHelper.deleteDetails("cart_details");
        // The push service is started only when connected. Offline, queued orders wait for a later
        // resume.
        if(checkConnection()) {
            Intent intent = new Intent(CustomerDashBoardActivity.this, PushPlacedOrderToServerService.class);
            startService(intent);
        }
        // A new track id is generated and stored on every resume, replacing the previous one.
        util.setEmployeePreference(CustomerDashBoardActivity.this,"transaction_track_id", Util.generateTrackIds(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registrations made by getLocation and onRequestPermissionsResult.
        // locationManager is null only if getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }



    /**
     * Wires up views, the role-specific header, the tile grid and every click handler. It depends
     * on the layout already being set, and onResume depends on the adapter, util and dbHelper it
     * creates.
     */
    private void init() {


        dbHelper = new DBHelper(this);
        arrayListSOCustomerDetailsModel = new ArrayList<>();
        arrayListSOCustomerDetailsUpdateModel = new ArrayList<>();
        arrayListSOStockDetailsModel = new ArrayList<>();
        arrayListSOStockDetailsUpdateModel = new ArrayList<>();
        rv = findViewById(R.id.rv);
        rl_view = findViewById(R.id.rl_view);
        rl_disable = findViewById(R.id.rl_disable);
        tv_cust_id = findViewById(R.id.tv_cust_id);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_id = findViewById(R.id.tv_customer_id);
        tv_view_profile = findViewById(R.id.tv_view_profile);
        tv_odr_placed_count = findViewById(R.id.tv_odr_placed_count);
        tv_proforma_agreed_count = findViewById(R.id.tv_proforma_agreed_count);
        tv_proforma_onhold_count = findViewById(R.id.tv_proforma_onhold_count);
        tv_order_invoice_count = findViewById(R.id.tv_order_invoice_count);
        tv_today_order_count = findViewById(R.id.tv_today_order_count);
        tv_monthly_order_count = findViewById(R.id.tv_monthly_order_count);
        tv_today_collection_count = findViewById(R.id.tv_today_collection_count);
        tv_monthly_collection_count = findViewById(R.id.tv_monthly_collection_count);
        iv_profile = findViewById(R.id.iv_profile);
        iv_sync_btn = findViewById(R.id.iv_sync_btn);
        act_so_home_iv_sync_first = findViewById(R.id.act_so_home_iv_sync_first);
        rl_count1 = findViewById(R.id.rl_count1);
        rl_count2 = findViewById(R.id.rl_count2);
        act_so_home_rl_first = findViewById(R.id.act_so_home_rl_first);
        // The role here comes from the loginPreference file and is compared case-insensitively.
        // The other role checks in this class read "role" through util.getEmployeePreference.
        SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        String role = sharedPreferences.getString("role", "");
        util = new Util();
        // A role of "customer" in any letter case counts as a customer. Any other value, including
        // an empty string, gets the employee header.
        if (role.equalsIgnoreCase("Customer")) {
            rl_count1.setVisibility(View.GONE);
            rl_count2.setVisibility(View.VISIBLE);
            tv_cust_id.setText("Customer ID : ");
            tv_customer_name.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "customer_name", ""));
            tv_customer_id.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "customer_code", ""));
            tv_odr_placed_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "order_placed", "0"));
            tv_proforma_agreed_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "proforma_agreed", "0"));
            tv_proforma_onhold_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "proforma_on_hold", "0"));
            tv_order_invoice_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "order_invoiced", "0"));
        } else {
            rl_count1.setVisibility(View.VISIBLE);
            rl_count2.setVisibility(View.GONE);
            tv_cust_id.setText("Employee Code : ");
            tv_customer_name.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "employee_name", ""));
            tv_customer_id.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "employee_code", ""));
            tv_today_order_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "today_order", "0"));
            tv_monthly_order_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "monthly_order", "0"));
            tv_today_collection_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "today_revenue", "0"));
            tv_monthly_collection_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "monthly_revenue", "0"));
        }
        // Tile order in this list is grid order: items fill two columns row by row.
        arrayListCustomerDashboard = new ArrayList<>();
        // Customer set of five tiles: New Order, Proforma, Credits, Order History, Feedback. In
        // the two-column grid this gives three rows, with Feedback alone in the last row.
        if (role.equalsIgnoreCase("Customer")) {
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("New Order");
            customerDashboardModel.setIcon(R.drawable.order_new);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Proforma");
            customerDashboardModel.setIcon(R.drawable.group_2);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Credits");
            customerDashboardModel.setIcon(R.drawable.credit_card_copy);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Order History");
            customerDashboardModel.setIcon(R.drawable.completed_order);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Feedback");
            customerDashboardModel.setIcon(R.drawable.feedback);
            arrayListCustomerDashboard.add(customerDashboardModel);
        } else {
            // Employee set of ten tiles, which fills five full rows of two.
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("New Order");
            customerDashboardModel.setIcon(R.drawable.order_new);
            arrayListCustomerDashboard.add(customerDashboardModel);

            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("New Receipt");
            customerDashboardModel.setIcon(R.drawable.invoice_7);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Return Order");
            customerDashboardModel.setIcon(R.drawable.return_order);
            arrayListCustomerDashboard.add(customerDashboardModel);

            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Visit");
            customerDashboardModel.setIcon(R.drawable.store);
            arrayListCustomerDashboard.add(customerDashboardModel);

            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Order History");
            customerDashboardModel.setIcon(R.drawable.completed_order);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Completed Receipt");
            customerDashboardModel.setIcon(R.drawable.group_18);
            arrayListCustomerDashboard.add(customerDashboardModel);

            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Credits");
            customerDashboardModel.setIcon(R.drawable.credit_card_copy);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Stock");
            customerDashboardModel.setIcon(R.drawable.group_5);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Feedback");
            customerDashboardModel.setIcon(R.drawable.feedback);
            arrayListCustomerDashboard.add(customerDashboardModel);
            customerDashboardModel = new CustomerDashboardModel();
            customerDashboardModel.setTitle("Notifications");
            customerDashboardModel.setIcon(R.drawable.notification_2_copy);
            arrayListCustomerDashboard.add(customerDashboardModel);
        }
        // Keeps the grid from taking focus, so focus does not jump to it when the screen opens.
        rv.setFocusable(false);
        // Two columns. For example, tile index 3 ("Visit" for employees) lands in row 1, column 1,
        // counting from zero.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CustomerDashBoardActivity.this, 2);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the grid does not run its own nested scrolling inside
        // the page.
        rv.setNestedScrollingEnabled(false);
        // A HORIZONTAL divider draws a line after each item along the row, which gives the
        // vertical line between the two columns.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rv.getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(CustomerDashBoardActivity.this, R.drawable.vertical_divider));
        rv.addItemDecoration(dividerItemDecoration);
        // The adapter gets the activity and the tile list; onResume later binds the tap callback
        // on it.
        customerDashBoardAdapter = new CustomerDashBoardAdapter(this, arrayListCustomerDashboard);
        rv.setAdapter(customerDashBoardAdapter);
        // The empty listener makes this layer clickable, so taps on it are consumed and do not
        // reach views beneath it.
        rl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The header block and the avatar both open the profile screen for the current role.
        rl_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToProfile();
            }
        });
        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToProfile();
            }
        });
        // First-sync button. It sets the flag, swaps the overlay for the normal sync icon, then
        // empties and re-downloads parts. Non-customers also get the customer table emptied and
        // re-downloaded. A failure in either download puts the first-sync state back.
        act_so_home_iv_sync_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    firstSyncFlag = 1;
                    act_so_home_rl_first.setVisibility(View.GONE);
                    iv_sync_btn.setVisibility(View.VISIBLE);
                    // The parts table is emptied before the download starts, so it stays empty if
                    // the download then fails.
                    dbHelper.deleteDetails("part_details");
                    // Both tasks use execute, which on the default serial executor runs the
                    // customer download only after the stock download's background work has ended.
                    new GetStockDetailsOffline().execute();
                    // This role check reads the employee preference and is case-sensitive, so only
                    // exactly "Customer" skips the customer download.
                    if(!util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer")) {
                        dbHelper.deleteDetails("customer_details");
                        new GetCustomerDetailsOffline().execute();
                    }
                } else {
                    Util.showSnack(CustomerDashBoardActivity.this, "Please connect to internet");
                }
            }
        });
        // Later syncs follow the same steps as the first sync but change neither the flag nor the
        // overlay.
        iv_sync_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnection()) {
                    dbHelper.deleteDetails("part_details");
                    new GetStockDetailsOffline().execute();
                    if(!util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer"))
                    {
                        dbHelper.deleteDetails("customer_details");
                        new GetCustomerDetailsOffline().execute();
                    }
                } else {
                    Util.showSnack(CustomerDashBoardActivity.this, "Please connect to internet");
                }
            }
        });
        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reloads the header counters for the current role. Each task stops the
        // spinner in its onPostExecute.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (checkConnection()) {
                    if(util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer")) {
                        new GetSwipeDetailsForCustomer().execute();
                    } else
                    {
                        new GetSwipeDetailsForEmployee().execute();                    }

                } else {
                    // Offline, no task runs, so the spinner must be stopped here or it keeps
                    // spinning.
                    swipe.setRefreshing(false);
                    Util.showSnack(CustomerDashBoardActivity.this, "Please connect to internet");
                }
            }
        });
    }

    /**
     * Unlike the sync checks, the role comparison here ignores case.
     */
    private void goToProfile() {
        if (util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equalsIgnoreCase("Customer")) {
            startActivity(new Intent(CustomerDashBoardActivity.this, CustomerProfileActivity.class));
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        } else {
            startActivity(new Intent(CustomerDashBoardActivity.this, ProfileActivity.class));
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }

    /**
     * Function to get location
     */
    public Location getLocation() {
        // Any exception inside is printed and swallowed, and the method then returns whatever the
        // location field holds.
        try {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            // The provider flags are re-read on every call, so they reflect the current system
            // settings.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, the method only asks the user to turn location on and
            // returns the cached location, which may be null.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Util.displayLocationSettingsRequest(CustomerDashBoardActivity.this);
            } else {
                // canGetLocation is set here but not read anywhere in this class.
                this.canGetLocation = true;
                if (location == null) {
                    // The dialog opens only when neither fine nor coarse permission is held. The
                    // result arrives later in onRequestPermissionsResult, while this method
                    // carries on straight away.
                    if (ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CustomerDashBoardActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
                    }
                    // Zero minimum time and zero minimum distance ask for every GPS update, each
                    // of which reaches onLocationChanged.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0 , 0, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        // The last known GPS fix, if any, is used immediately instead of waiting
                        // for a fresh update.
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            // The coordinates are stored as strings in customerPreference, the
                            // same keys onLocationChanged writes.
                            SharedPreferences sharedPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("latitude", String.valueOf(latitude));
                            editor.putString("longitude", String.valueOf(longitude));
                            editor.apply();
                        }
                    }
                }
                // Network fallback, tried only when GPS left latitude at 0.0. Example: with GPS
                // off and network on, the GPS block above still runs but yields no fix, latitude
                // stays 0.0, and this block reads the network fix. A real fix at latitude exactly
                // 0.0 would also trigger it.
                if (latitude == 0.0 && isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0 , 0, this);
                    Log.e("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            SharedPreferences sharedPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("latitude", String.valueOf(latitude));
                            editor.putString("longitude", String.valueOf(longitude));
                            editor.apply();
                        } else if (ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // No fix and no location permission. The user is sent to this app's
                            // system settings page, under request code REQUEST_PERMISSION_SETTING.
                            // With the permission, a fix arrives later in onLocationChanged.
                            Toast.makeText(CustomerDashBoardActivity.this, "Please Allow Location Permission", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be null when no provider has produced a fix yet.
        return location;
    }

    /**
     * Override method onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call lets the framework deliver results to any fragments as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the first permission in the request made by getLocation, which is
        // coarse location. An empty array (a cancelled dialog) is ignored.
        if (requestCode == REQUEST_ACCESS_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The re-check returns early unless fine or coarse permission is actually held.
                if (ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CustomerDashBoardActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Only GPS updates are registered here. No last-known fix is read, so the
                // coordinates arrive through onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);                            }
            }
    }



    /**
     * check network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only losing the connection shows a message; reconnecting is silent.
        if (!isConnected) {
            Util.showSnack(CustomerDashBoardActivity.this, "Please connect to internet");

        }
    }

    /**
     * Every network action in this class is gated by this check.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }


    /**
     * Method to check intent string to redirect to specify activity
     */
    @Override
    public void getIntentString(String titleName) {
        // Maps a tapped tile title to its screen by exact, case-sensitive match against the titles
        // set in init. The "from" extra tells a shared screen which flow to run, so
        // SOCustomerMobileActivity serves new orders, returns, credits and feedback.
        Intent intent = null;
        if (titleName.equals("New Order")) {
            // A customer goes straight to ordering. An employee first picks a customer by mobile
            // number.
            if (util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer")) {
                intent = new Intent(CustomerDashBoardActivity.this, SOOrderActivity.class);
                intent.putExtra("from", "new");
            } else {
                intent = new Intent(CustomerDashBoardActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "new");
            }
        } else if (titleName.equals("New Receipt")) {
            intent = new Intent(CustomerDashBoardActivity.this, HomeActivity.class);
        } else if (titleName.equals("Return Order")) {
            intent = new Intent(CustomerDashBoardActivity.this, SOCustomerMobileActivity.class);
            intent.putExtra("from", "return");
        } else if (titleName.equals("Stock")) {
            // Stock reuses the order screen in a "stock" mode.
            intent = new Intent(CustomerDashBoardActivity.this, SOOrderActivity.class);
            intent.putExtra("from", "stock");
        } else if(titleName.equals("Visit")) {
            intent = new Intent(CustomerDashBoardActivity.this,SOVisitCustomerMobileNumber.class);
        } else if (titleName.equals("Proforma")) {
            // Proforma opens the receipt list screen with its own "from" value.
            intent = new Intent(CustomerDashBoardActivity.this, CompletedReceiptListActivity.class);
            intent.putExtra("from", "Proforma");
        } else if (titleName.equals("Credits")) {
            // Customers see their own credit balance, while employees must pick a customer first.
            if (util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer")) {
            intent = new Intent(CustomerDashBoardActivity.this, CustomerCreditBalanceActivity.class);}
            else {
                intent = new Intent(CustomerDashBoardActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "credits");
            }
        } else if (titleName.equals("Order History")) {
            // Order History and Completed Receipt share one screen and differ only in the "from"
            // extra.
            intent = new Intent(CustomerDashBoardActivity.this, CompletedReceiptActivity.class);
            intent.putExtra("from", "CompletedOrders");
        } else if (titleName.equals("Completed Receipt")) {
            intent = new Intent(CustomerDashBoardActivity.this, CompletedReceiptActivity.class);
            intent.putExtra("from", "CompletedReceipts");
        } else if (titleName.equals("Feedback")) {
            if (util.getEmployeePreference(CustomerDashBoardActivity.this, "role", "").equals("Customer")) {
                intent = new Intent(CustomerDashBoardActivity.this, SOFeedbackActivity.class);
            } else {
                intent = new Intent(CustomerDashBoardActivity.this, SOCustomerMobileActivity.class);
                intent.putExtra("from", "feedback");
            }
        } else if (titleName.equals("Notifications")) {
            intent = new Intent(CustomerDashBoardActivity.this, NotificationActivity.class);
        }
        // The slide-in animation matches the one used by goToProfile.
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    /**
     * Method to store latitude and longitude in preference when location
     * changed
     */
    @Override
    public void onLocationChanged(Location location) {
        // The parameter shadows the location field. Only the stored preferences are updated, while
        // the latitude, longitude and location fields keep their old values.
        SharedPreferences sharedPreferences = getSharedPreferences("customerPreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.apply();
        Log.e("latitude", String.valueOf(location.getLatitude()));
        Log.e("longitude", String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String name, int i, Bundle b) {
    }

    @Override
    public void onProviderEnabled(String name) {
    }

    @Override
    public void onProviderDisabled(String name) {
    }

    /**
     * Override method to get response code
     */
    @Override
    public void getResponseCode(int responseCode) {
        // Called by JsonServiceHandlerPost, bound in onResume, with the status of a post. The
        // swipe tasks read the stored value after their request ends.
        mResponseCode = responseCode;
    }

    /**
     * Method to bind listener
     */
    public
    static void onBindListener(SOHomeActivityInterface listener) {
        // Stores the callback statically, for GetLiveStockDetails to call when it ends.
        CustomerDashBoardActivity.listener = listener;
    }


    /**
     * Async task to update swipe details of employee
     */
    private class
    GetSwipeDetailsForEmployee extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Any exception leaves the result null, and onPostExecute treats null as a failure.
            JSONObject jsonObject = null;
            try {
                String employeeSwipeDetailsUrl = "https://orders.example/api/UserTransactionDetails";
                JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(employeeSwipeDetailsUrl, CustomerDashBoardActivity.this);
                // Runs on the background thread. The response-code callback fires through the
                // listener bound in onResume.
                jsonObject = jsh.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The spinner is stopped first, so it stops on success and on failure alike.
            swipe.setRefreshing(false);
            // Success means a non-null object whose "error" value is missing or empty; optString
            // returns "" for a missing key. Any other outcome skips the update and keeps the old
            // counters.
            if (result != null && result.optString("error").equals("")) {
                // Server fields are saved under local keys with different names, for example
                // today_total becomes today_revenue. A missing field is saved as an empty string.
                util.setEmployeePreference(CustomerDashBoardActivity.this, "today_revenue", result.optString("today_total"));
                util.setEmployeePreference(CustomerDashBoardActivity.this, "monthly_revenue", result.optString("month_total"));
                util.setEmployeePreference(CustomerDashBoardActivity.this, "today_order", result.optString("today_order"));
                util.setEmployeePreference(CustomerDashBoardActivity.this, "monthly_order", result.optString("month_order"));
                // The views are refreshed from the preferences just written, so init and this path
                // show the same source.
                tv_today_order_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "today_order", "0"));
                tv_monthly_order_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "monthly_order", "0"));
                tv_today_collection_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "today_revenue", "0"));
                tv_monthly_collection_count.setText(util.getEmployeePreference(CustomerDashBoardActivity.this, "monthly_revenue", "0"));
            } else {
                // A failed result logs the user out only when the last stored response code is
                // 401. Other failures leave the screen unchanged.
                if (mResponseCode == 401) {
                    Util.logout(CustomerDashBoardActivity.this);
                }
            }
        }
    }

    /**
     * Async task to update swipe details of customer
     */
    private class
    GetSwipeDetailsForCustomer extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;

            try {
                String customerSwipeDetailsUrl = "https://orders.example/api/EmployeeOrderDetails";
                JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(customerSwipeDetailsUrl, CustomerDashBoardActivity.this);
                jsonObject = jsh.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            swipe.setRefreshing(false);
            // Same success rule as the employee task. Here the four order-status counters are
            // stored under customer preference keys with the same names as the response fields.
            if (result != null && result.optString("error").equals("")) {
                util.setCustomerPreference(CustomerDashBoardActivity.this, "order_placed", result.optString("order_placed"));
                util.setCustomerPreference(CustomerDashBoardActivity.this, "proforma_agreed", result.optString("proforma_agreed"));
                util.setCustomerPreference(CustomerDashBoardActivity.this, "proforma_on_hold", result.optString("proforma_on_hold"));
                util.setCustomerPreference(CustomerDashBoardActivity.this, "order_invoiced", result.optString("order_invoiced"));
                tv_odr_placed_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "order_placed", "0"));
                tv_proforma_agreed_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "proforma_agreed", "0"));
                tv_proforma_onhold_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "proforma_on_hold", "0"));
                tv_order_invoice_count.setText(util.getCustomerPreference(CustomerDashBoardActivity.this, "order_invoiced", "0"));
            } else {
                if (mResponseCode == 401) {
                    Util.logout(CustomerDashBoardActivity.this);
                }
            }
        }
    }

    /**
     * Async task to get stock details
     */
    private class GetStockDetailsOffline extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Kept as a field so doInBackground's result is the raw response, which onPostExecute
         * checks for a "parts" array.
         */
        JSONObject JsonLoginObject = null;
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download, so the sheet is on screen before any
            // network work.
            super.onPreExecute();
            // The bottom sheet is not cancelable, so the user cannot leave it while the parts
            // download runs. showNow resumes it before the download starts, so it is already the
            // DBHelper listener when the inserts report progress and completion.
            syncFragment = new SyncFragment();

            syncFragment.newInstance();
            syncFragment.bottomSheetInstance(syncFragment);

            syncFragment.showNow(getSupportFragmentManager(), CustomerDashBoardActivity.class.getSimpleName());
            syncFragment.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            Log.e("GetStockDetails", "Called");
            String partDetailsUrl = "https://orders.example/api/partsdetail";
            JsonServiceHandlerGet jsh = new JsonServiceHandlerGet(CustomerDashBoardActivity.this);
            // A GET for the full parts list as JSON.
            JsonLoginObject = jsh.ServiceDataApplicationJson(partDetailsUrl);
            Log.e("jsonObjectvvvvvvvvvvv","" +   JsonLoginObject);
            try {
                JSONObject jsonObject = null;

                // getJSONArray throws JSONException when "parts" is missing. The catch below then
                // skips the insert, and onPostExecute reports failure.
                JSONArray jsonArray = JsonLoginObject.getJSONArray("parts");
                // productCount becomes the number of parts received, for example 250 for a
                // 250-element array.
                productCount = jsonArray.length();
                    arrayListSOStockDetailsModel1 = new ArrayList<>();
                    SOStockDetailsModelChange soStockDetailsModel;
                Log.e("order_no",  jsonArray.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonObject = jsonArray.getJSONObject(i);
                        // Each array element becomes one model, and any missing field is read as
                        // "".
                        soStockDetailsModel = new SOStockDetailsModelChange(jsonObject.optString("id"), jsonObject.optString("part_no"), jsonObject.optString("part_description"),
                                jsonObject.optString("tracking_group_name"), jsonObject.optString("storage_group_name"), jsonObject.optString("category"),
                                jsonObject.optString("hsn_code"), jsonObject.optString("sgst"),
                                jsonObject.optString("cgst"), jsonObject.optString("igst"),
                                jsonObject.optString("unit_price"), jsonObject.optString("mrp"),
                                jsonObject.optString("uom"), "1",
                                jsonObject.optString("created_at"), jsonObject.optString("created_by"),
                                jsonObject.optString("modify_at"), jsonObject.optString("modify_by"),jsonObject.optString("warehouse"),jsonObject.optString("quantity"));
                        Log.e("order_no",  (jsonObject.optString("id")));
                        arrayListSOStockDetailsModel1.add(soStockDetailsModel);
                    }
                    // The whole parsed list is handed to DBHelper in one call. The activity is
                    // passed as the second argument.
                    dbHelper.insertStockOffline(arrayListSOStockDetailsModel1,CustomerDashBoardActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
         // Returned even when parsing failed, so onPostExecute makes its own check on "parts".
         return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A failed download is not a first sync: its sheet closes and the panel is offered
            // again.
            if (result == null || result.optJSONArray("parts") == null) {
                // This method dismisses the sheet only here, on failure.
                syncFragment.dismiss();
                firstSyncFlag = 0;
                act_so_home_rl_first.setVisibility(View.VISIBLE);
                iv_sync_btn.setVisibility(View.GONE);
                return;
            }
            // A day-only stamp in year-month-day form, with no time part. The live tasks send it
            // back as their start date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String currentDateTimeString = dateFormat.format(date);
            Log.e("currentDateTimeString", currentDateTimeString);
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the hidden first-sync overlay depends on this value.
            editor.putString("SyncFirstTime", "No");
            // Recorded together with SyncFirstTime, once the parts array has arrived.
            editor.putString("LastUpdatedSync", currentDateTimeString);
            editor.apply();
        }
    }

    /**
     * Async task to get customer details
     */
    private class GetCustomerDetailsOffline extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            Log.e("GetCustomerDetails", "Called");
            String url = "https://erp.example/mts/service.asmx";
            String namespaceURL = "http://tempuri.org/";
            String methodName = "GetCustomerDetailsOffline";
            String soapActionLink = "http://tempuri.org/GetCustomerDetailsOffline";
            // A SOAP call with null arguments, so the whole customer list is requested.
            JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(url, null, CustomerDashBoardActivity.this, namespaceURL, methodName, soapActionLink);
            SoapObject soapResponse = jsh.ServiceSoap();
            SoapObject customerDetailsObject, customerSubDetailsObject;
            SOCustomerDetailsModel soCustomerDetailsModel;
            // A new list is created before the call, so a null response still reaches
            // insertCustomersOffline as an empty list.
            arrayListSOCustomerDetailsModel = new ArrayList<>();
            if (soapResponse != null) {
                try {
                    // The first property of the response wraps the records, and each of its child
                    // properties is one customer.
                    customerDetailsObject = (SoapObject) soapResponse.getProperty(0);
                    Log.e("Object response 2", "" + customerDetailsObject.toString());
                    // The record count is stored statically before parsing, so it reflects what
                    // the server sent even if a later record fails to parse.
                    customerCount = customerDetailsObject.getPropertyCount();
                    Log.e("customerCount", "" + customerCount);
                    for (int i = 0; i < customerCount; i++) {
                        soCustomerDetailsModel = new SOCustomerDetailsModel();
                        customerSubDetailsObject = (SoapObject) customerDetailsObject.getProperty(i);
                        // A property whose text is "anyType{}" carries no value, so the setter is
                        // skipped and the model keeps its default.
                        if (!customerSubDetailsObject.getProperty("AccountNum").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setCustomerCode(customerSubDetailsObject.getProperty("AccountNum").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("Name").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setCustomerName(customerSubDetailsObject.getProperty("Name").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("Address").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setAddress(customerSubDetailsObject.getProperty("Address").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("ZipCode").toString().equals("anyType{}")) {
                            try {
                                // A ZipCode that is not a plain integer, such as "12A", is
                                // skipped; the pin code keeps its default and the customer is
                                // still added.
                                soCustomerDetailsModel.setPinCode(Integer.parseInt(customerSubDetailsObject.getProperty("ZipCode").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!customerSubDetailsObject.getProperty("MobileNumber").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setMobileNumber(customerSubDetailsObject.getProperty("MobileNumber").toString());
                        }
                        arrayListSOCustomerDetailsModel.add(soCustomerDetailsModel);
                    }
                    // All parsed customers are stored in one call after the loop. If any record
                    // throws first, nothing is stored.
                    dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // nothing was stored: the download counts as failed
                    soapResponse = null;
                }
            } else {
                // A null response still calls the insert, with the empty list.
                dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);
            }
            return soapResponse;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            // A failed customer download leaves the first sync to be done again at the next
            // resume. This runs after the stock download's onPostExecute.
            if (result == null) {
                // Clearing SyncFirstTime undoes the "No" written by the stock task, so the next
                // onResume shows the first-sync overlay again.
                getSharedPreferences("SyncPreference", MODE_PRIVATE).edit().putString("SyncFirstTime", "").apply();
                firstSyncFlag = 0;
            }
        }
    }

    /**
     * Async task to update live stock
     */
    private class GetLiveStockDetails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            Log.e("GetStockDetails", "Called");
            // Reads the day stamp written by the last sync. Before any sync, an empty string is
            // sent.
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference", MODE_PRIVATE);
            String url = "https://erp.example/mts/service.asmx";
            String namespaceURL = "http://tempuri.org/";
            String methodName = "GetLiveStockDetails";
            String soapActionLink = "http://tempuri.org/GetLiveStockDetails";
            HashMap<String, String> stringHashMap = new HashMap<>();
            // The stock query names its date argument StockDate, while the customer query uses
            // TransDate.
            stringHashMap.put("StockDate", sharedPreferences.getString("LastUpdatedSync", ""));
            Log.e("stringHashMap size", "" + stringHashMap.size());
            JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(url, stringHashMap, CustomerDashBoardActivity.this, namespaceURL, methodName, soapActionLink);
            // A null response skips all parsing, and the task still reaches onPostExecute.
            SoapObject soapResponse = jsh.ServiceSoap();
            if (soapResponse != null) {
                try {
                    SoapObject stockDetailsObject, stockRecDetails;
                    SOStockDetailsModel soStockDetailsModel;
                    // Same layout as the customer response: the first property wraps one child per
                    // stock record.
                    stockDetailsObject = (SoapObject) soapResponse.getProperty(0);
                    Log.e("Object response 2", "" + stockDetailsObject.toString());
                    productCount = stockDetailsObject.getPropertyCount();
                    Log.e("stockCount", "" + productCount);
                    // A single record and several records are handled by separate copies of the
                    // same parsing code. A count of 0 goes to the loop branch and yields two empty
                    // lists.
                    if (productCount == 1) {

                        arrayListSOStockDetailsModel = new ArrayList<>();
                        arrayListSOStockDetailsUpdateModel = new ArrayList<>();
                        soStockDetailsModel = new SOStockDetailsModel();
                        // The lists are replaced before parsing, so values from an earlier run
                        // never mix into this one.
                        stockRecDetails = (SoapObject) stockDetailsObject.getProperty(0);

                        Log.e("Object response 3", "" + stockRecDetails.toString());
                        Log.e("Object response count 3", "" + stockRecDetails.getPropertyCount());
                        Log.e("MainCategoryName", stockRecDetails.getProperty("MainCategoryName").toString());
                        Log.e("SubCategoryname", stockRecDetails.getProperty("SubCategoryname").toString());
                        Log.e("PART NO", stockRecDetails.getProperty("ItemID").toString());
                        Log.e("PART NAME", stockRecDetails.getProperty("ItemName").toString());
                        Log.e("WAREHOUSE CODE", stockRecDetails.getProperty("inventsiteid").toString());
                        Log.e("WAREHOUSE NAME", stockRecDetails.getProperty("SiteDescription").toString());
                        Log.e("COST PRICE", stockRecDetails.getProperty("CostPrice").toString());
                        Log.e("LIST PRICE", stockRecDetails.getProperty("ListPrice").toString());
                        Log.e("MRP", stockRecDetails.getProperty("MRP").toString());
                        Log.e("CreatedDateTime", stockRecDetails.getProperty("CreatedDateTime").toString());
                        Log.e("ModifiedDateTime", stockRecDetails.getProperty("ModifiedDateTime").toString());
                        // The logging calls here read every property, including the parse of
                        // Stock, before any field is set.
                        Log.e("STOCK", "" + (int) Double.parseDouble(stockRecDetails.getProperty("Stock").toString()));

                        if (!stockRecDetails.getProperty("MainCategoryName").toString().equals("anyType{}")) {
                            soStockDetailsModel.setMainCategoryName(stockRecDetails.getProperty("MainCategoryName").toString());
                        }
                        if (!stockRecDetails.getProperty("SubCategoryname").toString().equals("anyType{}")) {
                            soStockDetailsModel.setSubCategoryName(stockRecDetails.getProperty("SubCategoryname").toString());
                        }
                        if (!stockRecDetails.getProperty("ItemID").toString().equals("anyType{}")) {
                            soStockDetailsModel.setPartNumber(stockRecDetails.getProperty("ItemID").toString());
                        }
                        if (!stockRecDetails.getProperty("ItemName").toString().equals("anyType{}")) {
                            soStockDetailsModel.setPartName(stockRecDetails.getProperty("ItemName").toString());
                        }
                        if (!stockRecDetails.getProperty("inventsiteid").toString().equals("anyType{}")) {
                            soStockDetailsModel.setWarehouseCode(stockRecDetails.getProperty("inventsiteid").toString());
                        }
                        if (!stockRecDetails.getProperty("SiteDescription").toString().equals("anyType{}")) {
                            soStockDetailsModel.setWarehouseName(stockRecDetails.getProperty("SiteDescription").toString());
                        }
                        if (!stockRecDetails.getProperty("Stock").toString().equals("anyType{}")) {
                            try {
                                // Stock may come as a decimal string. The cast truncates toward
                                // zero, so "12.75" becomes 12 and "-3.9" becomes -3. A non-numeric
                                // value leaves the model's default stock.
                                soStockDetailsModel.setStock((int) Double.parseDouble(stockRecDetails.getProperty("Stock").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!stockRecDetails.getProperty("CostPrice").toString().equals("anyType{}")) {
                            soStockDetailsModel.setCostPrice(stockRecDetails.getProperty("CostPrice").toString());
                        }
                        if (!stockRecDetails.getProperty("ListPrice").toString().equals("anyType{}")) {
                            soStockDetailsModel.setListPrice(stockRecDetails.getProperty("ListPrice").toString());
                        }
                        if (!stockRecDetails.getProperty("MRP").toString().equals("anyType{}")) {
                            soStockDetailsModel.setMrp(stockRecDetails.getProperty("MRP").toString());
                        }
                        // UOM is read only in this single-record branch; the loop branch below
                        // does not set it.
                        if (!stockRecDetails.getProperty("UOM").toString().equals("anyType{}")) {
                            soStockDetailsModel.setUom(stockRecDetails.getProperty("UOM").toString());
                        }
                        // Unchanged records are new, modified ones are updates
                        if (stockRecDetails.getProperty("CreatedDateTime").toString().equals(stockRecDetails.getProperty("ModifiedDateTime").toString())) {
                            // Stamps are compared as strings, so only identical text counts as
                            // unchanged.
                            arrayListSOStockDetailsModel.add(soStockDetailsModel);
                        } else {
                            arrayListSOStockDetailsUpdateModel.add(soStockDetailsModel);
                        }
                    } else {
                        arrayListSOStockDetailsModel = new ArrayList<>();
                        arrayListSOStockDetailsUpdateModel = new ArrayList<>();
                        for (int i = 0; i < productCount; i++) {
                            soStockDetailsModel = new SOStockDetailsModel();
                            stockRecDetails = (SoapObject) stockDetailsObject.getProperty(i);
                            Log.e("Object response 3", "" + stockRecDetails.toString());
                            Log.e("Object response count 3", "" + stockRecDetails.getPropertyCount());
                            Log.e("MainCategoryName", stockRecDetails.getProperty("MainCategoryName").toString());
                            Log.e("SubCategoryname", stockRecDetails.getProperty("SubCategoryname").toString());
                            Log.e("PART NO", stockRecDetails.getProperty("ItemID").toString());
                            Log.e("PART NAME", stockRecDetails.getProperty("ItemName").toString());
                            Log.e("WAREHOUSE CODE", stockRecDetails.getProperty("inventsiteid").toString());
                            Log.e("WAREHOUSE NAME", stockRecDetails.getProperty("SiteDescription").toString());
                            // The stock value is parsed once, truncated for the log, and reused
                            // for setStock below.
                            double stockValue = Double.parseDouble(stockRecDetails.getProperty("Stock").toString());
                            Log.e("STOCK", "" + (int) stockValue);
                            Log.e("COST PRICE", stockRecDetails.getProperty("CostPrice").toString());
                            Log.e("LIST PRICE", stockRecDetails.getProperty("ListPrice").toString());
                            Log.e("MRP", stockRecDetails.getProperty("MRP").toString());
                            Log.e("CreatedDateTime", stockRecDetails.getProperty("CreatedDateTime").toString());
                            Log.e("ModifiedDateTime", stockRecDetails.getProperty("ModifiedDateTime").toString());
                            if (!stockRecDetails.getProperty("MainCategoryName").toString().equals("anyType{}")) {
                                soStockDetailsModel.setMainCategoryName(stockRecDetails.getProperty("MainCategoryName").toString());
                            }
                            if (!stockRecDetails.getProperty("SubCategoryname").toString().equals("anyType{}")) {
                                soStockDetailsModel.setSubCategoryName(stockRecDetails.getProperty("SubCategoryname").toString());
                            }
                            if (!stockRecDetails.getProperty("ItemID").toString().equals("anyType{}")) {
                                soStockDetailsModel.setPartNumber(stockRecDetails.getProperty("ItemID").toString());
                            }
                            if (!stockRecDetails.getProperty("ItemName").toString().equals("anyType{}")) {
                                soStockDetailsModel.setPartName(stockRecDetails.getProperty("ItemName").toString());
                            }
                            if (!stockRecDetails.getProperty("inventsiteid").toString().equals("anyType{}")) {
                                soStockDetailsModel.setWarehouseCode(stockRecDetails.getProperty("inventsiteid").toString());
                            }
                            if (!stockRecDetails.getProperty("SiteDescription").toString().equals("anyType{}")) {
                                soStockDetailsModel.setWarehouseName(stockRecDetails.getProperty("SiteDescription").toString());
                            }
                            if (!stockRecDetails.getProperty("Stock").toString().equals("anyType{}")) {
                                try {
                                    soStockDetailsModel.setStock((int) stockValue);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!stockRecDetails.getProperty("CostPrice").toString().equals("anyType{}")) {
                                soStockDetailsModel.setCostPrice(stockRecDetails.getProperty("CostPrice").toString());
                            }
                            if (!stockRecDetails.getProperty("ListPrice").toString().equals("anyType{}")) {
                                soStockDetailsModel.setListPrice(stockRecDetails.getProperty("ListPrice").toString());
                            }
                            if (!stockRecDetails.getProperty("MRP").toString().equals("anyType{}")) {
                                soStockDetailsModel.setMrp(stockRecDetails.getProperty("MRP").toString());
                            }
                            // Same split as the single-record branch: identical created and
                            // modified stamps mean new, anything else means changed.
                            if (stockRecDetails.getProperty("CreatedDateTime").toString().equals(stockRecDetails.getProperty("ModifiedDateTime").toString())) {
                                arrayListSOStockDetailsModel.add(soStockDetailsModel);
                            } else {
                                arrayListSOStockDetailsUpdateModel.add(soStockDetailsModel);
                            }
                        }
                    }
                    // Only the changed list is written here, through updateLiveStock, and only
                    // when it has at least one record.
                    if (arrayListSOStockDetailsUpdateModel.size() > 0) {
                        dbHelper.updateLiveStock(arrayListSOStockDetailsUpdateModel);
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
            // The bound listener, if any, is told on the main thread that this task has ended,
            // whether or not the response was null.
            if (listener != null) {
                listener.onSyncComplete();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String currentDateTimeString = dateFormat.format(date);
            Log.e("currentDateTimeString", currentDateTimeString);
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The day stamp is advanced in every case, so the next query starts from today.
            editor.putString("LastUpdatedSync", currentDateTimeString);
            editor.apply();
        }
    }

    /**
     * Async task to update live customer details
     */
    private class GetLiveCustomerDetails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            Log.e("GetCustomerDetails", "Called");
            SharedPreferences sharedPreferences = getSharedPreferences("SyncPreference",
                    MODE_PRIVATE);
            String url = "https://erp.example/mts/service.asmx";
            String namespaceURL = "http://tempuri.org/";
            String methodName = "GetLiveCustomerDetails";
            String soapActionLink = "http://tempuri.org/GetLiveCustomerDetails";
            HashMap<String, String> stringHashMap = new HashMap<>();
            // Uses the same stored day stamp as the stock query, under the argument name
            // TransDate.
            stringHashMap.put("TransDate", sharedPreferences.getString("LastUpdatedSync", ""));
            Log.e("stringHashMap size", "" + stringHashMap.size());
            JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(url, stringHashMap, CustomerDashBoardActivity.this, namespaceURL, methodName, soapActionLink);
            SoapObject soapResponse = jsh.ServiceSoap();
            SoapObject customerDetailsObject = null, customerSubDetailsObject = null;
            SOCustomerDetailsModel soCustomerDetailsModel;
            try {
                // Both lists are replaced before the call, so a null response leaves them empty.
                arrayListSOCustomerDetailsModel = new ArrayList<>();
                arrayListSOCustomerDetailsUpdateModel = new ArrayList<>();
                if (soapResponse != null) {
                    customerDetailsObject = (SoapObject) soapResponse.getProperty(0);
                    Log.e("Object response 2", "" + customerDetailsObject.toString());
                    // customerCount is updated here too, overwriting the value from the full
                    // download.
                    customerCount = customerDetailsObject.getPropertyCount();
                    Log.e("customerCount", "" + customerCount);
                    // Each record, the only one or one of several, is split by its created and
                    // modified stamps.
                    if (customerCount == 1) {
                        soCustomerDetailsModel = new SOCustomerDetailsModel();
                        customerSubDetailsObject = (SoapObject) customerDetailsObject.getProperty(0);
                        Log.e("Object response 3", "" + customerSubDetailsObject.toString());
                        Log.e("Object response count 3", "" + customerSubDetailsObject.getPropertyCount());
                        Log.e("AccountNum", customerSubDetailsObject.getProperty("AccountNum").toString());
                        Log.e("Name", customerSubDetailsObject.getProperty("Name").toString());
                        Log.e("Address", customerSubDetailsObject.getProperty("Address").toString());
                        Log.e("ZipCode", customerSubDetailsObject.getProperty("ZipCode").toString());
                        Log.e("MobileNumber", customerSubDetailsObject.getProperty("MobileNumber").toString());
                        if (!customerSubDetailsObject.getProperty("AccountNum").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setCustomerCode(customerSubDetailsObject.getProperty("AccountNum").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("Name").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setCustomerName(customerSubDetailsObject.getProperty("Name").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("Address").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setAddress(customerSubDetailsObject.getProperty("Address").toString());
                        }
                        if (!customerSubDetailsObject.getProperty("ZipCode").toString().equals("anyType{}")) {
                            try {
                                soCustomerDetailsModel.setPinCode(Integer.parseInt(customerSubDetailsObject.getProperty("ZipCode").toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!customerSubDetailsObject.getProperty("MobileNumber").toString().equals("anyType{}")) {
                            soCustomerDetailsModel.setMobileNumber(customerSubDetailsObject.getProperty("MobileNumber").toString());
                        }
                        if (customerSubDetailsObject.getProperty("CreatedDateTime").toString().equals(customerSubDetailsObject.getProperty("ModifiedDateTime").toString())) {
                            arrayListSOCustomerDetailsModel.add(soCustomerDetailsModel);
                        } else {
                            arrayListSOCustomerDetailsUpdateModel.add(soCustomerDetailsModel);
                        }
                    } else {
                        for (int i = 0; i < customerCount; i++) {
                            soCustomerDetailsModel = new SOCustomerDetailsModel();
                            customerSubDetailsObject = (SoapObject) customerDetailsObject.getProperty(i);
                            Log.e("Object response 3", "" + customerSubDetailsObject.toString());
                            Log.e("Object response count 3", "" + customerSubDetailsObject.getPropertyCount());
                            Log.e("AccountNum", customerSubDetailsObject.getProperty("AccountNum").toString());
                            Log.e("Name", customerSubDetailsObject.getProperty("Name").toString());
                            Log.e("Address", customerSubDetailsObject.getProperty("Address").toString());
                            Log.e("ZipCode", customerSubDetailsObject.getProperty("ZipCode").toString());
                            Log.e("MobileNumber", customerSubDetailsObject.getProperty("MobileNumber").toString());
                            if (!customerSubDetailsObject.getProperty("AccountNum").toString().equals("anyType{}")) {
                                soCustomerDetailsModel.setCustomerCode(customerSubDetailsObject.getProperty("AccountNum").toString());
                            }
                            if (!customerSubDetailsObject.getProperty("Name").toString().equals("anyType{}")) {
                                soCustomerDetailsModel.setCustomerName(customerSubDetailsObject.getProperty("Name").toString());
                            }
                            if (!customerSubDetailsObject.getProperty("Address").toString().equals("anyType{}")) {
                                soCustomerDetailsModel.setAddress(customerSubDetailsObject.getProperty("Address").toString());
                            }
                            if (!customerSubDetailsObject.getProperty("ZipCode").toString().equals("anyType{}")) {
                                try {
                                    soCustomerDetailsModel.setPinCode(Integer.parseInt(customerSubDetailsObject.getProperty("ZipCode").toString()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!customerSubDetailsObject.getProperty("MobileNumber").toString().equals("anyType{}")) {
                                soCustomerDetailsModel.setMobileNumber(customerSubDetailsObject.getProperty("MobileNumber").toString());
                            }

                            if (customerSubDetailsObject.getProperty("CreatedDateTime").toString().equals(customerSubDetailsObject.getProperty("ModifiedDateTime").toString())) {
                                arrayListSOCustomerDetailsModel.add(soCustomerDetailsModel);
                            } else {
                                arrayListSOCustomerDetailsUpdateModel.add(soCustomerDetailsModel);
                            }
                        }
                    }
                    // Changed customers go through updateLiveCustomer, and new ones are appended
                    // with insertCustomersOffline. The update runs first, and only when the list
                    // is non-empty.
                    if (arrayListSOCustomerDetailsUpdateModel.size() > 0) {
                        dbHelper.updateLiveCustomer(arrayListSOCustomerDetailsUpdateModel);
                    }
                    dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);
                } else {
                    // With no response, the insert receives the empty list created above.
                    dbHelper.insertCustomersOffline(arrayListSOCustomerDetailsModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                syncFragment.dismiss();
            }
            return soapResponse;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            // Nothing runs after this task ends; no listener is called and no stamp is written.
            super.onPostExecute(result);

        }
    }

}
