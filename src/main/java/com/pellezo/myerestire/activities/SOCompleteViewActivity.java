/*
 * Shows a read-only preview of one completed order, taken from the static filtered list
 * `CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter`. The list index arrives as
 * the string extra "position" and is parsed on every use. The "type" extra becomes the heading.
 * The order's header fields fill the text views, and its parts list is handed to
 * `SOCompleteAdapter` in a vertical RecyclerView. The list must be filled before this screen
 * starts, and the position must be a numeric index inside it, or `onCreate` throws. The toolbar
 * back arrow, its container and the system back key all close the screen with a slide-right
 * animation.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.SOCompleteAdapter;

/**
 * Implementing `View.OnClickListener` lets one `onClick` serve both the back arrow image and its
 * surrounding layout.
 */
public class SOCompleteViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both extras are kept as raw strings; `position` is converted with `Integer.parseInt` at each
     * lookup rather than once.
     */
    String mType, position;
    TextView frag_complete_tv_order, frag_complete_tv_order_num, frag_complete_tv_name, frag_complete_tv_id, frag_complete_tv_addr1,
            frag_complete_tv_orderval, frag_complete_tv_otherDetail, frag_complete_tv_fuel_pump_rp, tvToolbar;
    RecyclerView frag_complete_rv;
    Button btn_cart_count;
    Typeface font_SemiBold;
    ImageView iv_right, toolbar_logo, iv_back;
    RelativeLayout act_so_home_toolbar_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order_preview);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        position = intent.getStringExtra("position");

        frag_complete_tv_order = findViewById(R.id.frag_complete_tv_order);
        frag_complete_tv_order.setText(mType);

        frag_complete_tv_order_num = findViewById(R.id.frag_complete_tv_order_num);
        frag_complete_tv_name = findViewById(R.id.frag_complete_tv_name);
        frag_complete_tv_id = findViewById(R.id.frag_complete_tv_id);
        frag_complete_tv_addr1 = findViewById(R.id.frag_complete_tv_addr1);
        frag_complete_tv_orderval = findViewById(R.id.frag_complete_tv_orderval);
        frag_complete_tv_otherDetail = findViewById(R.id.frag_complete_tv_otherDetail);
        frag_complete_tv_fuel_pump_rp = findViewById(R.id.frag_complete_tv_fuel_pump_rp);
        frag_complete_rv = findViewById(R.id.frag_complete_rv);

        btn_cart_count = findViewById(R.id.btn_cart_count);

        // The typeface is loaded from the app's assets on every creation and applied only to the
        // toolbar title.
        font_SemiBold = Typeface.createFromAsset(this.getAssets(), "fonts/Akrobat-SemiBold.otf");
        tvToolbar = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back_arrow);
        iv_right = findViewById(R.id.iv_right);
        toolbar_logo = findViewById(R.id.iv_logo);

        iv_back.setImageResource(R.drawable.back_copy);
        iv_back.setOnClickListener(this);
        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);

        // The toolbar layout is shared with other screens, so the right icon, cart badge and logo
        // are hidden here to leave only back and title.
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);

        tvToolbar.setTypeface(font_SemiBold);
        tvToolbar.setText("ORDER PREVIEW");

        act_so_home_toolbar_back.setOnClickListener(this);
        // A default `LinearLayoutManager` lays the parts out in a single vertical list.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        frag_complete_rv.setLayoutManager(llm);

        // Each field re-parses `position` and re-reads the same list entry. For example, "3" reads
        // the fourth order, and its number and creation date are joined with " / ".
        frag_complete_tv_order_num.setText(CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getOrderNumber()+" / "+CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getOrderCreatedDateForm());
        frag_complete_tv_name.setText(CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getCustomerName());
        frag_complete_tv_id.setText("Customer ID : "+CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getCustomerCode());
        frag_complete_tv_addr1.setText(CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getAddress());
        frag_complete_tv_fuel_pump_rp.setText(CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getTotalPrice());

        // The adapter receives the selected order's own parts list, so the rows show only that
        // order's items.
        SOCompleteAdapter adapter = new SOCompleteAdapter(this, CompletedReceiptListActivity.arrayListCompletedOrderModelsFilter.get(Integer.parseInt(position)).getArrayListCompletedOrderPartsModel());
        frag_complete_rv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-right transition is set after `finish()` so that it replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and its container both go back. Any other view routed to this listener
        // does nothing.
        if (v.getId()==R.id.rl_back_arrow || v.getId()==R.id.iv_back_arrow) {
            onBackPressed();
        }
    }

}
