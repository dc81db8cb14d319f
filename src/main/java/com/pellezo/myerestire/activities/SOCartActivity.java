/*
 * Shows the parts cart in one of three modes, "new", "return" or "stock", taken from the "from"
 * extra. Each onResume rebuilds the static list from the DBHelper cart cursor and sets the total
 * to the sum of price × quantity. The same onResume registers this activity as listener on
 * SOCartAdapter and the two bottom-sheet fragments. Their callbacks update the shown total and
 * part count, or move on to the order or confirmation screens. The place-order button works only
 * when mTotalPrice is not "0". It first saves the total price and part count in
 * "soCustomerPreference", then picks the next step from the mode and the user's role. A customer
 * in "new" mode goes straight to confirmation; other roles and modes get a bottom sheet.
 */
package com.pellezo.myerestire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.SOCartAdapter;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SOEnterValidateDateFragment;
import com.pellezo.myerestire.fragments.SOReturnQuantityFragment;
import com.pellezo.myerestire.model.RecyclerViewCartModel;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;

public class SOCartActivity extends AppCompatActivity implements SOEnterValidateDateFragment.SOEnterValidateDateInterface, SOCartAdapter.RecyclerViewCartAdapterInterface, SOReturnQuantityFragment.SOReturnQuantityInterface {

    Button act_cart_btn_place_order, btn_cart_count;
    RecyclerView act_cart_rv;
    DBHelper dbHelper;
    /**
     * mFrom holds the mode; mTotalPrice and mTotalQuantity are strings where "0" marks an empty
     * cart, and the place-order check depends on that exact value.
     */
    String mFrom = "", mTotalPrice = "0", mTotalQuantity = "0";
    /**
     * Replaced with a new list on each onResume that finds cart rows; left as it was when the cart
     * is empty.
     */
    public static ArrayList<RecyclerViewCartModel> arrayList;
    TextView act_cart_et_search, tv_title, act_cart_tv_part, act_socart_tv_total, act_cart_tv_customer_name, act_socart_tv_total_amount, act_cart_tv_cancel;
    ImageView act_cart_iv_back, iv_right;
    RelativeLayout act_cart_rl_search;
    RelativeLayout act_cart_rl_tv_noCart;
    SharedPreferences soCustomerPreferences;
    RelativeLayout rl_back_arrow;
    /**
     * Reset to 0 at the start of every onResume, then accumulated row by row.
     */
    double totalCartAmount = 0;
    Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_cart);

        util = new Util();

        init();

        // The cast requires the button background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable gradientDrawable = (GradientDrawable) act_cart_btn_place_order.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(getApplicationContext(),
                R.color.colorYelloww));


        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getStringExtra("from");
        }
        // "new" and "stock" share the place-order label and cart icon; "return" uses its own label
        // and icon; any other mode keeps the layout's defaults.
        if (mFrom.equals("new")) {
            act_cart_btn_place_order.setText("PLACE ORDER");
            iv_right.setBackgroundResource(R.drawable.cart);


        } else if (mFrom.equals("return")) {
            act_cart_btn_place_order.setText("Return Order");
            iv_right.setBackgroundResource(R.drawable.icon_return);
        } else if (mFrom.equals("stock")) {
            act_cart_btn_place_order.setText("PLACE ORDER");
            iv_right.setBackgroundResource(R.drawable.cart);
        }

        // The search row and the search text both open the search screen and pass the current mode
        // on.
        act_cart_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOCartActivity.this, SOSearchResultCartActivity.class);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });

        act_cart_et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOCartActivity.this, SOSearchResultCartActivity.class);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });
        soCustomerPreferences = getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);

        String customer_name;
        // A "Customer" role reads its own name from customer preferences; other roles read the
        // selected customer from soCustomerPreference, where a missing entry shows the literal
        // "customer_name".
        if (util.getEmployeePreference(SOCartActivity.this, "role", "").equals("Customer")) {
            customer_name = util.getCustomerPreference(this, "customer_name", "");
        } else {
            customer_name = soCustomerPreferences.getString("customer_name", "customer_name");
        }


        act_cart_tv_customer_name.setText(customer_name);

        dbHelper = new DBHelper(SOCartActivity.this);
        act_cart_btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Total and part count are written with apply(), an asynchronous save, before any
                // screen or sheet opens.
                if (!mTotalPrice.equals("0")) {
                    SharedPreferences.Editor editor = soCustomerPreferences.edit();
                    editor.putString("total_price", mTotalPrice);
                    editor.putString("total_quantity", mTotalQuantity);
                    editor.apply();
                    if (mFrom.equals("new")) {
                        // Customers skip the date bottom sheet and go straight to confirmation,
                        // tagged "cart".
                        if (util.getEmployeePreference(SOCartActivity.this, "role", "").equals("Customer")) {
                            Intent intent = new Intent(SOCartActivity.this, SOCartConfirmationActivity.class);
                            intent.putExtra("from", "cart");
                            startActivity(intent);
                        } else {
                            SOEnterValidateDateFragment fragment = new SOEnterValidateDateFragment();
                            fragment.newInstance();
                            fragment.bottomSheetInstance(fragment, mFrom);
                            fragment.show(getSupportFragmentManager(), SOEnterValidateDateFragment.class.getSimpleName());
                        }


                    } else if (mFrom.equals("return")) {
                        // Return mode asks for return quantities in its own bottom sheet instead
                        // of the date sheet.
                        SOReturnQuantityFragment fragment = new SOReturnQuantityFragment();
                        fragment.newInstance();
                        fragment.bottomSheetInstance(fragment, mFrom);
                        fragment.show(getSupportFragmentManager(), "SOReturnQuantityFragment");
                    } else if (mFrom.equals("stock")) {
                        SOEnterValidateDateFragment fragment = new SOEnterValidateDateFragment();
                        fragment.newInstance();
                        fragment.bottomSheetInstance(fragment, mFrom);
                        fragment.show(getSupportFragmentManager(), SOEnterValidateDateFragment.class.getSimpleName());
                    }
                } else {
                    Util.showSnack(SOCartActivity.this, "There are no part in Cart");
                }

            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        act_cart_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes every activity in the task and opens the customer dashboard.
                ActivityCompat.finishAffinity(SOCartActivity.this);
                Intent intent = new Intent(SOCartActivity.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are bound again on every resume so the fragments and adapter call back into
        // the instance now on screen.
        SOEnterValidateDateFragment.onBindListener(this);
        SOCartAdapter.onBindListener(this);
        SOReturnQuantityFragment.onBindListener(this);
        act_cart_tv_part.setText("");

        totalCartAmount = 0;
        Cursor cartDetails = dbHelper.getCartDetails();
        // The count is the number of cart rows (distinct parts), not the sum of their quantities,
        // and it becomes mTotalQuantity.
        int cartItemCount1 = cartDetails.getCount();
        Log.e("Count", +cartItemCount1 + "");
        mTotalQuantity = String.valueOf(cartItemCount1);
        String count = cartItemCount1 + " Parts in Cart";
        act_cart_tv_part.setText(count);
        if (cartItemCount1 > 0) {
            act_cart_rv.setVisibility(View.VISIBLE);
            act_cart_rl_tv_noCart.setVisibility(View.GONE);
            cartDetails.moveToFirst();
            arrayList = new ArrayList<>();
            while (!cartDetails.isAfterLast()) {

                RecyclerViewCartModel model = new RecyclerViewCartModel();
                model.setCustomerCode(cartDetails.getString(cartDetails.getColumnIndex("customer_code")));
                model.setEmployeeId(cartDetails.getString(cartDetails.getColumnIndex("employee_id")));
                model.setPartNumber(cartDetails.getString(cartDetails.getColumnIndex("part_number")));
                model.setPartName(cartDetails.getString(cartDetails.getColumnIndex("part_name")));
                model.setPartPrice(cartDetails.getString(cartDetails.getColumnIndex("item_price")));
                model.setUom(cartDetails.getString(cartDetails.getColumnIndex("uom")));
                // column 7 holds the part quantity
                model.setPartQuantity(cartDetails.getString(7));
                model.setMainCategory(cartDetails.getString(cartDetails.getColumnIndex("main_category")));
                model.setAvailableStock(cartDetails.getString(cartDetails.getColumnIndex("available_stock")));
                // Adds price × quantity for the row; item_price "12.50" with quantity "4" adds
                // 50.0. Both values are parsed from strings.
                totalCartAmount = totalCartAmount + (Double.parseDouble(cartDetails.getString(cartDetails.getColumnIndex("item_price")))) * (Double.parseDouble(cartDetails.getString(7)));
                arrayList.add(model);
                Log.e("Parts Count", +arrayList.size() + "");
                cartDetails.moveToNext();

            }
            cartDetails.close();
            Log.e("Parts Count", +arrayList.size() + "");

            // The rounded string becomes mTotalPrice, which place-order checks and saves to
            // preferences.
            mTotalPrice = Util.roundDecimalsToString(totalCartAmount);
            act_socart_tv_total_amount.setText(mTotalPrice);

            // The adapter receives the list, the mode and this activity, which it uses for its
            // update callbacks.
            SOCartAdapter cart_adapter = new SOCartAdapter(this, arrayList, mFrom, SOCartActivity.this);
            act_cart_rv.setAdapter(cart_adapter);
            cart_adapter.notifyDataSetChanged();

        } else {
            // With an empty cart the list is hidden, the empty view is shown, and mTotalPrice "0"
            // makes place-order show the snack message.
            act_cart_rv.setVisibility(View.GONE);
            act_cart_rl_tv_noCart.setVisibility(View.VISIBLE);
            mTotalPrice = "0";
            act_socart_tv_total_amount.setText("0");
        }
    }

    /**
     * Binds views, puts a vertical LinearLayoutManager on the list, and hides the right icon and
     * cart badge.
     */
    private void init() {
        act_cart_btn_place_order = findViewById(R.id.act_cart_btn_place_order);
        act_cart_rv = findViewById(R.id.act_cart_rv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SOCartActivity.this);
        act_cart_rv.setLayoutManager(mLayoutManager);

        act_cart_iv_back = findViewById(R.id.iv_back_arrow);
        iv_right = findViewById(R.id.iv_right);
        act_cart_et_search = findViewById(R.id.act_cart_et_search);
        act_cart_tv_part = findViewById(R.id.act_cart_tv_part);
        act_socart_tv_total = findViewById(R.id.act_socart_tv_total);
        act_cart_tv_customer_name = findViewById(R.id.act_cart_tv_customer_name);
        act_socart_tv_total_amount = findViewById(R.id.act_socart_tv_total_amount);
        act_cart_tv_cancel = findViewById(R.id.act_cart_tv_cancel);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        act_cart_rl_tv_noCart = findViewById(R.id.act_cart_rl_tv_noCart);
        act_cart_rl_search = findViewById(R.id.act_cart_rl_search);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("CART");
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
    }

    /**
     * Callback that always opens the order screen in "new" mode, whatever the cart's own mode is.
     */
    @Override
    public void moveToSOOrderAcrossActivity() {
        Intent intent = new Intent(SOCartActivity.this, SOOrderAcrossActivity.class);
        intent.putExtra("from", "new");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    @Override
    public void updateTotalPrice(String updatePrice) {

        // An update of exactly "0.0" is stored as "0" so the place-order check treats the cart as
        // empty; any other value is stored and shown as given.
        if (updatePrice.equals("0.0")) {
            mTotalPrice = "0";
            act_socart_tv_total_amount.setText("0");
        } else {
            mTotalPrice = updatePrice;
            act_socart_tv_total_amount.setText(updatePrice);
        }
    }

    @Override
    public void updateTotalPart(String updateQuantity) {
        // A count of "0" switches to the empty view; a non-zero count only updates the label.
        mTotalQuantity = updateQuantity;
        act_cart_tv_part.setText(updateQuantity + " Parts in Cart");

        if (updateQuantity.equals("0")) {
            act_cart_rv.setVisibility(View.GONE);
            act_cart_rl_tv_noCart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Handles back without calling super, finishing directly with the slide-right animation.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void moveToSOCartConfirmationActivity() {
        // Callback that opens confirmation tagged "return".
        Intent intent = new Intent(SOCartActivity.this, SOCartConfirmationActivity.class);
        intent.putExtra("from", "return");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }
}
