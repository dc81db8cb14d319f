/*
 * Sales order home screen whose buttons and toolbar icons only open other screens; it holds no
 * state beyond view references. The order and receipt buttons both open DashBoardActivity. The
 * first toolbar icon opens ProfileActivity and the second opens NotificationActivity.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class SalesOrderDashboardActivity extends AppCompatActivity implements View.OnClickListener{

    TextView  act_sales_order_dashboard_tv_monthly_order,act_sales_order_dashboard_tv_monthly_coll;
    Button bt_order,bt_receipt;
    ImageView toolbar_iv1, toolbar_iv2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_dashboard);
        init();
    }
    /**
     * Sets the toolbar icon images and registers this activity as the click listener for all four
     * controls. The two monthly text views are looked up here but not filled in.
     */
    private void init(){
        act_sales_order_dashboard_tv_monthly_order = findViewById(R.id.act_sales_order_dashboard_tv_monthly_order);
        act_sales_order_dashboard_tv_monthly_coll = findViewById(R.id.act_sales_order_dashboard_tv_monthly_coll);
        bt_order = findViewById(R.id.bt_order);
        bt_order.setOnClickListener(this);
        bt_receipt =findViewById(R.id.bt_receipt);
        bt_receipt.setOnClickListener(this);
        toolbar_iv1 =findViewById(R.id.toolbar_iv1);
        toolbar_iv1.setImageResource(R.drawable.icon_employee);
        toolbar_iv1.setOnClickListener(this);
        toolbar_iv2 =findViewById(R.id.toolbar_iv2);
        toolbar_iv2.setImageResource(R.drawable.icon_notification);
        toolbar_iv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id, and an id without a case does nothing. The profile
        // screen opens with the push_right animation pair, while the other three use push_left.
        switch (v.getId()) {
            case R.id.bt_order:
                Intent i = new Intent(this, DashBoardActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.bt_receipt:
                Intent o = new Intent(this, DashBoardActivity.class);
                startActivity(o);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.toolbar_iv1:
                Intent p = new Intent(this, ProfileActivity.class);
                startActivity(p);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                break;
            case R.id.toolbar_iv2:
                Intent h = new Intent(this, NotificationActivity.class);
                startActivity(h);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
        }
    }
}
