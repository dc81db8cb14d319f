/*
 * Shows the customer details passed in the launching intent, saves them to customer preferences
 * through Util, and routes the continue button by the "from" extra. onCreate reads the extras,
 * stores them, binds the views in init and then collapses each row whose value is empty. The route
 * key mFrom is shared state. It is set in onCreate, may be replaced in onActivityResult when the
 * order screen started with request code 2 returns OK, and is handed back to the caller in
 * onBackPressed. Cancel clears the task and opens CustomerDashBoardActivity.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

public class SOCustomerViewActivity extends AppCompatActivity implements View.OnClickListener {
    Intent intent;
    TextView tv_CustomerId, tv_name, tv_address, tv_pincode , tv_email, tv_title;
    TextView tv_CustomerId1, tv_name1, tv_address1, tv_pincode1 , tv_email1 ,tv_Number;
    TextView tv_EnterDetail;
    RelativeLayout rl_back_arrow;
    Button act_so_customer_info_bt_continue, act_so_customer_info_bt_cancel, btn_cart_count;
    ImageView iv_right;
    /**
     * Route key that picks the continue target. It comes from the "from" extra, can be overwritten
     * by the result of request code 2, and is returned to the caller on back.
     */
    String mFrom;
    /**
     * Separators that are hidden together with their rows: v1 customer id, v2 name, v3 address, v4
     * pincode and v5 email.
     */
    View v1, v2, v3, v4, v5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_customer_view);

        intent = getIntent();
        mFrom = intent.getStringExtra("from");
        Log.e("mFrom", mFrom);

        //Hide Email id and add mobile number.
        String CustomerCode = intent.getStringExtra("customer_code");
        String CustomerName = intent.getStringExtra("customer_name");
        String MobileNumber = intent.getStringExtra("mobile_number");
        String Address = intent.getStringExtra("address");
        String Pincode = intent.getStringExtra("pin_code");
        String Email = intent.getStringExtra("mail_id");

        Util utl = new Util();
        // The values are saved before any view work so later screens can read them;
        // SOFeedbackActivity reads "customer_name" and "customer_code". Some keys differ from the
        // extra names: "pin_code" is saved as "pincode" and "mail_id" as "email_id".
        utl.setCustomerPreference(this, "customer_code", CustomerCode);
        utl.setCustomerPreference(this, "customer_name", CustomerName);
        utl.setCustomerPreference(this, "address", Address);
        utl.setCustomerPreference(this, "pincode", Pincode);
        utl.setCustomerPreference(this, "email_id", Email);
        utl.setCustomerPreference(this, "mobile_number", MobileNumber);

        // init has to run before the checks below, because the view fields stay null until it
        // binds them.
        init();

        // An empty value hides the label, the value and the row's separator, so the row collapses.
        // For example, an empty customer_code removes tv_CustomerId, tv_CustomerId1 and v1.
        if (CustomerCode.isEmpty()) {
            tv_CustomerId1.setVisibility(View.GONE);
            tv_CustomerId.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);

        } else {
            tv_CustomerId1.setText(CustomerCode);
        }

        if (CustomerName.isEmpty()) {
            tv_name1.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
        } else {
            tv_name1.setText(CustomerName);
        }

        // The mobile row has no separator, so only the number and its tv_EnterDetail label are
        // hidden.
        if (MobileNumber.isEmpty()) {
            tv_Number.setVisibility(View.GONE);
            tv_EnterDetail.setVisibility(View.GONE);
        } else {
            tv_Number.setText(MobileNumber);
        }

        if (Address.isEmpty()) {
            tv_address1.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        } else {
            tv_address1.setText(Address);
        }

        if (Pincode.isEmpty()) {
            tv_pincode1.setVisibility(View.GONE);
            tv_pincode.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
        } else {
            tv_pincode1.setText(Pincode);
        }

        //Hide Email id.
        tv_email.setVisibility(View.GONE);
        tv_email1.setVisibility(View.GONE);
        v5.setVisibility(View.GONE);
    }
    /**
     * Binds the views, hides the right icon and the cart count, and registers this activity as the
     * click listener for back, continue and cancel.
     */
    private void init() {
        tv_email = findViewById(R.id.tv_email);
        tv_Number = findViewById(R.id.tv_Number);
        tv_CustomerId1 = findViewById(R.id.tv_CustomerId1);
        tv_name1 = findViewById(R.id.tv_name1);
        tv_address1 = findViewById(R.id.tv_address1);
        tv_pincode1 = findViewById(R.id.tv_pincode1);
        tv_email1 = findViewById(R.id.tv_email1);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        iv_right = findViewById(R.id.iv_right);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);
        tv_CustomerId = findViewById(R.id.tv_CustomerId);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_pincode = findViewById(R.id.tv_pincode);
        tv_EnterDetail = findViewById(R.id.tv_EnterDetail);
        iv_right.setVisibility(View.GONE);
        rl_back_arrow.setOnClickListener(this);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        btn_cart_count.setVisibility(View.GONE);
        act_so_customer_info_bt_continue = findViewById(R.id.act_so_customer_info_bt_continue);
        act_so_customer_info_bt_continue.setOnClickListener(this);
        act_so_customer_info_bt_cancel = findViewById(R.id.act_so_customer_info_bt_cancel);
        act_so_customer_info_bt_cancel.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("CUSTOMER DETAILS");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_back_arrow:
                onBackPressed();
                break;
            case R.id.act_so_customer_info_bt_continue:
                Log.e("mFrom", mFrom);
                // String matches are case-sensitive. "new" and "return" go to SOOrderActivity with
                // the same key, "credits" and "feedback" start their screens without extras, and
                // "Visit" goes to SOVisitReasonActivity. Any other value does nothing.
                if (mFrom.equals("new")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOOrderActivity.class);
                    intent.putExtra("from", mFrom);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else if (mFrom.equals("return")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOOrderActivity.class);
                    intent.putExtra("from", mFrom);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else if (mFrom.equals("credits")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOCreditDetailsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else if (mFrom.equals("feedback")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOFeedbackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else if (mFrom.equals("Visit")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOVisitReasonActivity.class);
                    intent.putExtra("from", mFrom);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else if (mFrom.equals("StoreToNew")) {
                    Intent intent = new Intent(SOCustomerViewActivity.this, SOOrderActivity.class);
                    intent.putExtra("from", "new");
                    startActivityForResult(intent,2);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }

                break;
            case R.id.act_so_customer_info_bt_cancel:
                // finishAffinity closes this activity and the ones below it in the task before the
                // dashboard is started. This gives the dashboard a fresh back stack.
                ActivityCompat.finishAffinity(SOCustomerViewActivity.this);
                Intent intent = new Intent(SOCustomerViewActivity.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. On RESULT_OK, mFrom takes the returned "from"; for
        // example, a returned "new" makes the next continue tap take the "new" branch. Any other
        // result code leaves mFrom unchanged.
        switch (requestCode){
            case 2:
                if (resultCode == RESULT_OK) {
                  mFrom = data.getStringExtra("from");
                }
                break;
        }
    }
    @Override
    public void onBackPressed(){

        // super is not called. The activity instead reports the current mFrom as RESULT_OK, so the
        // caller learns the route even if it changed here.
        Intent gottoFragment = new Intent();
        gottoFragment.putExtra("from", mFrom);
        setResult(RESULT_OK,gottoFragment);
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
