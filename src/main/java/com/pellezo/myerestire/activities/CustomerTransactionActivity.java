/*
 * Sets up a header with a back arrow and a title, then places a two-page ViewPager under a
 * TabLayout. The Pager adapter gets the support fragment manager and the page count.
 * setupWithViewPager keeps the tabs and pages in step and takes tab titles from the adapter. The
 * back arrow and the system back button both close the screen with the same slide-right animation.
 */
package com.pellezo.myerestire.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.Pager;

/**
 * Lists the logged-in customer's transactions in two tabs, "Receipt" and "Invoice". Each tab
 * fragment fetches its own list over SOAP when it is created. Opened from the credit balance
 * screen with no extras.
 */
public class CustomerTransactionActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    Pager pager;
    TextView tvToolbar;
    ImageView iv_back, iv_right, toolbar_logo;
    Button btn_cart_count;
    RelativeLayout rl_back_arrow;
    /**
     * Loaded in init and used only for the title.
     */
    Typeface font_SemiBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_transaction);

        init();
    }

    private void init() {
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");

        // Header: back arrow and title only; the cart icon, its badge and the logo are hidden.
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        iv_back = findViewById(R.id.iv_back_arrow);
        tvToolbar = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        toolbar_logo = findViewById(R.id.iv_logo);
        iv_back.setImageResource(R.drawable.back_copy);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        tvToolbar.setText(getResources().getString(R.string.transactions));
        // setTextSize(float) takes scaled pixels, so 18 means 18sp.
        tvToolbar.setTextSize(18);

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish directly rather than going through onBackPressed.
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });

        // Two tabs: position 0 is the receipt list, position 1 the invoice list. The tab titles
        // come from Pager.getPageTitle.
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        // The support fragment manager owns the tab fragments, and 2 is the page count handed to
        // Pager.
        pager = new Pager(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pager);
        // Must come after setAdapter, because setupWithViewPager reads the adapter to create one
        // tab per page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // The override after super swaps in the slide-right exit transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
