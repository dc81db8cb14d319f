/*
 * Lists the customers that match a mobile number and forwards the chosen one to
 * SOCustomerViewActivity. onCreate reads the caller's from and mobile_number extras. When from is
 * Visit it shows the shared list held by SOVisitCustomerMobileNumber, and otherwise the list held
 * by SOCustomerMobileActivity. Continue sends the customer details stored in the
 * soCustomerPreference preferences, not an entry read from the list. Back returns a result that
 * carries from, and cancel clears the task back to the dashboard.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.SOCustomerCodeAdapter;

public class SOCustomerCodeActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_cart_count, act_so_customer_code_bt_continue, act_so_customer_code_bt_cancel;
    Typeface font_SemiBold, font_Regular, font_Bold;
    TextView act_customer_code_tv_mobile, tvToolbar;
    RecyclerView act_customer_code_rv;
    /**
     * mFrom chooses the source list and is passed on unchanged, both to the next screen and in the
     * back result.
     */
    String mMobileNumber, mFrom;
    Intent intent;
    ImageView iv_back_arrow, iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_code);
        init();
        intent = getIntent();
        mFrom = intent.getStringExtra("from");
        mMobileNumber = intent.getStringExtra("mobile_number");
        Log.e("mMobileNumber", mMobileNumber);
        act_customer_code_tv_mobile.setText(mMobileNumber);
        SOCustomerCodeAdapter adapter;
        // The adapter is given the list object owned by the earlier screen, so it shows whatever
        // that screen last loaded into it.
        if (mFrom.equals("Visit")) {
            adapter = new SOCustomerCodeAdapter(SOCustomerCodeActivity.this, SOVisitCustomerMobileNumber.arrayListCustomerInfoModels);
        } else {
            adapter = new SOCustomerCodeAdapter(SOCustomerCodeActivity.this, SOCustomerMobileActivity.arrayListCustomerInfoModels);
        }
        act_customer_code_rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tvToolbar.setTypeface(font_SemiBold);
        tvToolbar.setText(getResources().getString(R.string.customer_code));
        btn_cart_count.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        // onClick
        iv_back_arrow.setOnClickListener(this);
        // The back arrow and cancel are routed through the activity's onClick switch, while
        // continue has its own listener.
        act_so_customer_code_bt_cancel.setOnClickListener(this);
        act_so_customer_code_bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preferences are read at click time, so the values stored last before the tap
                // are what gets forwarded. Pin code and mail id come from the pincode and email_id
                // keys, and any missing key is sent as an empty string.
                SharedPreferences preferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
                Intent intent = new Intent(SOCustomerCodeActivity.this, SOCustomerViewActivity.class);
                intent.putExtra("from", mFrom);
                intent.putExtra("customer_code", preferences.getString("customer_code", ""));
                intent.putExtra("customer_name", preferences.getString("customer_name", ""));
                intent.putExtra("mobile_number", mMobileNumber);
                intent.putExtra("address", preferences.getString("address", ""));
                intent.putExtra("pin_code", preferences.getString("pincode", ""));
                intent.putExtra("mail_id", preferences.getString("email_id", ""));
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });
    }

    /**
     * Must run before onCreate touches the fields: it binds the views, loads the SemiBold font
     * used for the title, and gives the list a vertical linear layout.
     */
    private void init() {
        act_customer_code_tv_mobile = findViewById(R.id.act_customer_code_tv_mobile);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        act_so_customer_code_bt_continue = findViewById(R.id.act_so_customer_code_bt_continue);
        act_so_customer_code_bt_cancel = findViewById(R.id.act_so_customer_code_bt_cancel);
        act_customer_code_rv = findViewById(R.id.act_customer_code_rv);
        tvToolbar = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        LinearLayoutManager manager = new LinearLayoutManager(SOCustomerCodeActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        act_customer_code_rv.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.act_so_customer_code_bt_cancel:
                // finishAffinity closes this screen and the activities below it in the task before
                // the dashboard starts, so pressing back on the dashboard does not lead back into
                // this flow.
                ActivityCompat.finishAffinity(SOCustomerCodeActivity.this);
                startActivity(new Intent(this, CustomerDashBoardActivity.class));
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the result set here is what the caller receives, and RESULT_OK
        // with from is returned even when the user simply goes back.
        Intent intent = new Intent();
        intent.putExtra("from", mFrom);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
