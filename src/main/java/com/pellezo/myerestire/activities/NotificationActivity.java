/*
 * Shows the user's notifications fetched from a web service. onCreate builds the custom toolbar
 * and a vertical RecyclerView, then starts getDataAsyncTask. That task shows a blocking progress
 * dialog, posts to the notification endpoint off the UI thread, and turns each entry of the
 * "notification" array into a NotificationModal in the shared arrayList. Back on the UI thread it
 * does one of three things: it toasts the no-notifications message, logs out on a 401 code, or
 * attaches a NotificationAdapter. The response code arrives separately through getResponseCode,
 * which stores it in mResponseCode for onPostExecute to read.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.NotificationAdapter;
import com.pellezo.myerestire.model.NotificationModal;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements JsonServiceHandlerPost.ResponseCodeInterface
{

    Toolbar toolbar;
    ImageView ivToolbar,iv_back,iv_Notification;
    TextView tvToolbar;

    Typeface font_Black, font_Bold, font_Light, font_Regular,
            font_Thin, font_SemiBold, font_ExtraLight, font_ExtraBold;

    RecyclerView recyclerView;
    Context context;
    /**
     * Filled only by doInBackground and handed to the adapter in onPostExecute; if the service
     * returns no array it stays empty and an empty list is shown.
     */
    ArrayList<NotificationModal> arrayList=new ArrayList<>();
    /**
     * Stays 0 until getResponseCode runs; only the value 401 changes what onPostExecute does.
     */
    int mResponseCode;
    /**
     * error comes from optString, which yields "" rather than null when the key is absent, so the
     * equals check in onPostExecute always has a string to compare.
     */
    String mUrl,error;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = NotificationActivity.this;

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to JsonServiceHandlerPost as its ResponseCodeInterface, so the HTTP
        // status can come back through getResponseCode.
        JsonServiceHandlerPost.onBindListener(this);
    }

    private void initViews()
    {
        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default action bar title and home button are hidden so only the toolbar's own text
        // and back icon show.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);
        iv_Notification.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.back_copy);
        ivToolbar.setVisibility(View.GONE);
        tvToolbar.setText("NOTIFICATION");
        tvToolbar.setTypeface(font_SemiBold);

        recyclerView=findViewById(R.id.recyclerView_Notification);
        LinearLayoutManager llm=new LinearLayoutManager(NotificationActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(llm);

        // Started after the layout manager is set; the adapter itself is attached later, in
        // onPostExecute.
        new getDataAsyncTask().execute();

        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                // Called after finish so the slide-out animation replaces the default one.
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });
    }

    private class getDataAsyncTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Replaced by the service response in doInBackground; the empty default is never read.
         */
        JSONObject jsonNotificationObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so onPostExecute can dismiss it; it cannot be cancelled, which keeps
            // the screen blocked until the request returns.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            mUrl = "https://service.example/api/GetNotification";
            JsonServiceHandlerPost jsonServiceHandlerPost = new JsonServiceHandlerPost(mUrl, NotificationActivity.this);
            jsonNotificationObj = jsonServiceHandlerPost.ServiceDataMultipart(true);
            error=jsonNotificationObj.optString("error");

            // Every field is read with opt* calls, so a missing key becomes "" rather than an
            // exception.
            JSONArray notificationArray = jsonNotificationObj.optJSONArray("notification");
            if (notificationArray != null) {
                for (int i = 0; i < notificationArray.length(); i++){
                    JSONObject myObject = notificationArray.optJSONObject(i);
                    NotificationModal notificationModal=new NotificationModal();

                    notificationModal.setId(myObject.optString("id"));
                    notificationModal.setEmployee_id(myObject.optString("employee_id"));
                    notificationModal.setType(myObject.optString("type"));
                    notificationModal.setTitle(myObject.optString("title"));
                    notificationModal.setMessage(myObject.optString("message"));
                    notificationModal.setCreated_at(myObject.optString("created_at"));
                    notificationModal.setUpdated_at(myObject.optString("updated_at"));
                    arrayList.add(notificationModal);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();
            // Checks are ordered: an exact match on the no-notifications message wins first, then
            // a 401 code forces logout, and anything else shows the list. For example, error ""
            // with code 200 attaches the adapter.
            if (error.equals("No Notification(s) Available")){
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (mResponseCode==401)
                {
                    Util.logout(NotificationActivity.this);
                }
                else
                {
                    NotificationAdapter notificationAdapter=new NotificationAdapter(context,arrayList);
                    recyclerView.setAdapter(notificationAdapter);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The default handling finishes the activity; the extra finish and the transition only add
        // the slide animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void getResponseCode(int responseCode) {
        // Stores the status for onPostExecute, which reads it once the background work ends.
        this.mResponseCode=responseCode;
    }

}
