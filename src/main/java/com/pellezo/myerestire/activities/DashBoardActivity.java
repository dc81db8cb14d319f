/*
 * Shows a dashboard with today's and this month's collection totals and entry points for new and
 * completed receipts. The totals are cached in the "loginPreference" preferences, shown on start,
 * and refreshed by pull-to-refresh through a background POST whose result rewrites both the cache
 * and the views. The stored role decides what the two toolbar icons show and do. The response-code
 * callback stores the HTTP status in mResponseCode, and the refresh task reads it to decide on
 * logout. Location providers are checked on both create and resume, and a settings prompt is shown
 * when both are off.
 */
package com.pellezo.myerestire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * The connectivity listener reports network loss with a snackbar, and the response-code interface
 * delivers the refresh request's HTTP status into mResponseCode.
 */
public class DashBoardActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, JsonServiceHandlerPost.ResponseCodeInterface {

    Toolbar toolbar;
    ImageView iv_back, ivToolbar, iv_Notification;
    Typeface font_Black, font_Bold, font_Light, font_Regular, font_Thin, SemiBold, font_ExtraLight, font_ExtraBold;
    TextView tvToolbar, act_dashboard_tv_today_coll, act_dashboard_tv_monthly_coll;
    Context context;
    SharedPreferences employeePreferences;
    /**
     * These hold the cached total strings and are empty until the first successful refresh stores
     * values.
     */
    String mTodayCollection, mMonthlyCollection;
    SwipeRefreshLayout swipe;
    Button bt_Event1, bt_Event2;
    ImageView toolbar_iv2;
    /**
     * This is the last status passed to getResponseCode; it stays 0 until a code arrives, so the
     * 401 logout branch cannot fire before then.
     */
    int mResponseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        context = DashBoardActivity.this;

        // One preferences file holds the role, the revenue and order totals, and the transaction
        // track id used by this screen.
        employeePreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        mTodayCollection = employeePreferences.getString("today_revenue", "");
        mMonthlyCollection = employeePreferences.getString("monthly_revenue", "");
        // init assigns the two total TextViews, so it must run before the setText calls below or
        // they would throw a NullPointerException.
        init();

        act_dashboard_tv_today_coll.setText(mTodayCollection);
        act_dashboard_tv_monthly_coll.setText(mMonthlyCollection);

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // If isProviderEnabled throws, both flags stay false, so the settings prompt below is
        // shown.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(this);
        }

    }

    private void init() {
        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Home, up and the title are hidden so only the toolbar's own icon, logo and text views
        // are visible.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);
        iv_Notification.setImageResource(R.drawable.icon_notification);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        tvToolbar.setVisibility(View.GONE);

        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        // When offline no task is started, so the spinner is stopped here; otherwise onPostExecute
        // stops it when the request finishes.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection())
                    new GetTodayAndMonthlyCollection().execute();
                else {
                    swipe.setRefreshing(false);
                    Util.showSnack(DashBoardActivity.this, "Please connect to internet");
                }
            }
        });

        // The role is final so the click listeners below can capture it, and the match ignores
        // case. "Distribution" gets a back arrow and no notification icon; any other value gets a
        // profile icon and notifications.
        final String role = employeePreferences.getString("role", "");
        if (role.equalsIgnoreCase("Distribution")) {
            iv_back.setImageResource(R.drawable.back_copy);
            iv_Notification.setVisibility(View.GONE);
        } else {
            iv_back.setImageResource(R.drawable.icon_employee);
            iv_Notification.setVisibility(View.VISIBLE);
        }

        // For the "Distribution" role the left icon acts as back and closes the dashboard; for any
        // other role it opens the profile screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role.equalsIgnoreCase("Distribution")) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                }
            }
        });

        iv_Notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (role.equalsIgnoreCase("Distribution")) {
                    iv_Notification.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(DashBoardActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            }
        });

        act_dashboard_tv_today_coll = findViewById(R.id.act_dashboard_tv_today_coll);
        act_dashboard_tv_monthly_coll = findViewById(R.id.act_dashboard_tv_monthly_coll);

        bt_Event1 = findViewById(R.id.bt_event1);
        bt_Event2 = findViewById(R.id.bt_event2);

        bt_Event1.setTypeface(font_Regular);
        bt_Event2.setTypeface(font_Regular);
        bt_Event1.setTextColor(getResources().getColor(R.color.colorBlack));
        bt_Event2.setTextColor(getResources().getColor(R.color.colorBlack));
        // The single-argument setTextSize uses scaled pixels, so this is 24sp.
        bt_Event1.setTextSize(24);
        bt_Event2.setTextSize(24);
        bt_Event1.setText(getResources().getString(R.string.new_receipt));
        bt_Event2.setText(getResources().getString(R.string.completed_receipt));

        bt_Event1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Get Date in format yyyyMMddHHmmss
                    long yourmilliseconds = System.currentTimeMillis();
                    Date resultdate = new Date(yourmilliseconds);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    String dateTime = sdf.format(resultdate);

                    // Generate random numbers in range 100000-999999
                    Random rand = new Random();
                    // nextInt(900000) returns 0 to 899999, so adding 100000 always gives a
                    // six-digit number from 100000 to 999999.
                    int value = rand.nextInt(900000) + 100000;

                    // A 14-character timestamp plus six random digits always gives a 20-character
                    // id, and two taps in the same second differ only by the random part.
                    String transactionTrackId = dateTime + value;
                    Log.e("transactionTrackId", transactionTrackId);

                    // Store transactionTrackId into shared preference
                    SharedPreferences userPreference = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userPreference.edit();
                    editor.putString("transaction_track_id", transactionTrackId);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs outside the try, so HomeActivity opens even if building or saving the
                // id failed.
                Intent intent = new Intent(DashBoardActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });

        bt_Event2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, CompletedReceiptActivity.class);
                // The "from" extra tells the receiving screen it was opened from the dashboard.
                intent.putExtra("from", "DashBoardActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers itself on every resume so that response codes from requests reach
        // this instance.
        JsonServiceHandlerPost.onBindListener(this);

        String role = employeePreferences.getString("role", "");

        // A missing or empty role closes the dashboard.
        if (role.equals("")) {
            finish();
            overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
        }
        MyApplication.getInstance().setConnectivityListener(this);

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This repeats the onCreate check so the prompt comes back if location was turned off
        // while the app was in the background.
        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(this);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; getting the connection back shows nothing.
        if (!isConnected) {
            Util.showSnack(DashBoardActivity.this, "Please connect to internet");
        }
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void getResponseCode(int responseCode) {
        this.mResponseCode = responseCode;
    }

    /**
     * Back always finishes the screen with the right-slide animation, the reverse of the
     * left-slide used when opening the next screens.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * doInBackground runs the network call off the main thread, and onPostExecute runs on the main
     * thread, where it can touch the views and the swipe spinner.
     */
    private class GetTodayAndMonthlyCollection extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Any exception leaves this null, and onPostExecute treats null the same as an error
            // response.
            JSONObject jsonObject = null;
            try {
                JsonServiceHandlerPost requestHandlerPost = new JsonServiceHandlerPost("https://portal.example/api/UserTransactionDetails", DashBoardActivity.this);
                jsonObject = requestHandlerPost.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            swipe.setRefreshing(false);

            // Success means a non-null object whose "error" is missing or empty, because optString
            // returns "" for a missing key. For example,
            // {"today_total":"1200","month_total":"35000"} stores and shows "1200" and "35000".
            if (jsonObject != null && jsonObject.optString("error").equals("")) {
                mTodayCollection = jsonObject.optString("today_total");
                mMonthlyCollection = jsonObject.optString("month_total");

                SharedPreferences.Editor editor = employeePreferences.edit();
                editor.putString("today_revenue", mTodayCollection);
                editor.putString("monthly_revenue", mMonthlyCollection);
                // The server's "month_order" value is stored under the key "monthly_order".
                editor.putString("today_order", jsonObject.optString("today_order"));
                editor.putString("monthly_order", jsonObject.optString("month_order"));
                editor.apply();

                act_dashboard_tv_today_coll.setText(mTodayCollection);
                act_dashboard_tv_monthly_coll.setText(mMonthlyCollection);
            } else {
                // Only a stored 401 logs the user out; any other failure keeps the totals shown
                // before the refresh.
                if (mResponseCode == 401) {
                    Util.logout(DashBoardActivity.this);
                }
            }
        }
    }

}
