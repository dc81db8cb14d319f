/*
 * Dashboard that shows cached monthly order and collection figures and refreshes them on swipe.
 * onCreate fills the text views from the "loginPreference" cache. A swipe checks connectivity and
 * runs GetMonthlyOrderAndCollection, whose onPostExecute caches the new figures and shows them.
 * The HTTP status arrives separately through getResponseCode, bound in onResume via
 * JsonServiceHandlerPost.onBindListener. A failed refresh logs the user out when that status is
 * 401. The buttons and toolbar icons only navigate.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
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

import org.json.JSONObject;

public class SODashboardActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener,
        JsonServiceHandlerPost.ResponseCodeInterface {

    TextView act_so_dashboard_tv_monthly_order, act_so_dashboard_tv_monthly_coll;
    Button act_so_dashboard_bt_order, act_so_dashboard_bt_receipt, act_so_dashboard_bt_visit;
    String mMonthlyOrder, mMonthlyCollection;
    /**
     * Last status reported through getResponseCode, read by onPostExecute to detect 401. It stays
     * 0 until a callback arrives.
     */
    int mResponseCode;
    ImageView toolbar_iv1, toolbar_iv2;
    SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_so_dashboard);
        init();

        // The cached values appear at once, or as empty text if no refresh has stored them yet.
        SharedPreferences settings = getSharedPreferences("loginPreference", MODE_PRIVATE);
        act_so_dashboard_tv_monthly_order.setText(settings.getString("monthly_order", ""));
        act_so_dashboard_tv_monthly_coll.setText(settings.getString("monthly_revenue", ""));

        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped here, because no task will run to stop it
                // later.
                if (checkConnection()) {
                    new GetMonthlyOrderAndCollection().execute();
                } else {
                    swipe.setRefreshing(false);
                    Util.showSnack(SODashboardActivity.this, "Please connect to internet");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the connectivity and response-code listeners each time the activity resumes.
        MyApplication.getInstance().setConnectivityListener(this);
        JsonServiceHandlerPost.onBindListener(this);
        // generateTrackId is called on every resume, and also before the receipt and visit screens
        // open.
        Util.generateTrackId(this);
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    private void init(){
        act_so_dashboard_tv_monthly_order = findViewById(R.id.act_so_dashboard_tv_monthly_order);
        act_so_dashboard_tv_monthly_coll = findViewById(R.id.act_so_dashboard_tv_monthly_coll);
        act_so_dashboard_bt_order = findViewById(R.id.act_so_dashboard_bt_order);
        act_so_dashboard_bt_order.setOnClickListener(this);
        act_so_dashboard_bt_receipt = findViewById(R.id.act_so_dashboard_bt_receipt);
        act_so_dashboard_bt_visit= findViewById(R.id.act_so_dashboard_bt_visit);
        act_so_dashboard_bt_receipt.setOnClickListener(this);
        act_so_dashboard_bt_visit.setOnClickListener(this);
        toolbar_iv1 = findViewById(R.id.toolbar_iv1);
        toolbar_iv1.setImageResource(R.drawable.icon_employee);
        toolbar_iv1.setOnClickListener(this);
        toolbar_iv2 = findViewById(R.id.toolbar_iv2);
        toolbar_iv2.setImageResource(R.drawable.icon_notification);
        toolbar_iv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_so_dashboard_bt_order:
                Intent home = new Intent(SODashboardActivity.this, SOHomeActivity.class);
                startActivity(home);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.act_so_dashboard_bt_receipt:
                Util.generateTrackId(this);
                Intent dashboard = new Intent(SODashboardActivity.this, DashBoardActivity.class);
                startActivity(dashboard);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.act_so_dashboard_bt_visit:
                Util.generateTrackId(this);
                Intent visit = new Intent(SODashboardActivity.this, SOVisitCustomerMobileNumber.class);
                startActivity(visit);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.toolbar_iv1:
                Intent profile = new Intent(SODashboardActivity.this, ProfileActivity.class);
                startActivity(profile);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                break;
            case R.id.toolbar_iv2:
                Intent notification = new Intent(SODashboardActivity.this,NotificationActivity.class);
                startActivity(notification);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }

    /**
     * Runs the monthly-figures request off the main thread and applies the result on the main
     * thread.
     */
    private class GetMonthlyOrderAndCollection extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try{
                String url = "https://service.example/api/UserTransactionDetails";
                // Posts to the transactions endpoint through JsonServiceHandlerPost with this
                // activity as context.
                JsonServiceHandlerPost jsh = new JsonServiceHandlerPost(url, SODashboardActivity.this);
                jsonObject = jsh.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + jsonObject);
            }catch(Exception e){
                // Any exception is only printed, and null is returned. onPostExecute treats null
                // as a failure.
                e.printStackTrace();
            }
            return jsonObject;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The spinner is stopped before the branch, so it ends on both success and failure.
            swipe.setRefreshing(false);
            // Counts as success when the result is non-null and "error" is empty or missing, since
            // optString returns "" for an absent key. For example,
            // {"month_order":"12","month_total":"4500"} shows 12 and 4500 and caches both.
            if (result != null && result.optString("error").equals("")) {
                mMonthlyOrder = result.optString("month_order");
                mMonthlyCollection = result.optString("month_total");

                SharedPreferences settings = getSharedPreferences("loginPreference", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The today figures are cached but not shown here. The monthly keys match the ones
                // onCreate reads, so the next launch shows these values.
                editor.putString("today_revenue", result.optString("today_total"));
                editor.putString("monthly_revenue", mMonthlyCollection);
                editor.putString("today_order", result.optString("today_order"));
                editor.putString("monthly_order", mMonthlyOrder);
                editor.apply();

                act_so_dashboard_tv_monthly_order.setText(mMonthlyOrder);
                act_so_dashboard_tv_monthly_coll.setText(mMonthlyCollection);
            } else {
                // Only a last reported status of 401 logs the user out. Any other failure keeps
                // the previous text.
                if (mResponseCode == 401) {
                    Util.logout(SODashboardActivity.this);
                }
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Util.showSnack(this, "Please connect to internet");
        }
    }

    @Override
    public void getResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }
}
