/*
 * Shows the cart rows stored in the local database for the current sales-order customer: either
 * the whole cart, or only matching rows once three or more characters are typed in the search
 * field. Each load runs a DBHelper query, copies every cursor row into a RecyclerViewCartModel
 * list held in the static arrayList, and installs a new SOCartAdapter over it. Each load also
 * switches between the list and the empty-cart panel. onResume rebinds this activity as the static
 * listener of the date fragment and the adapter before reloading, so their callbacks can update
 * the part count label or open the order screen.
 */
package com.pellezo.myerestire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pellezo.myerestire.model.RecyclerViewCartModel;

import java.util.ArrayList;

public class SOSearchResultCartActivity extends AppCompatActivity implements SOEnterValidateDateFragment.SOEnterValidateDateInterface, SOCartAdapter.RecyclerViewCartAdapterInterface {
    /**
     * Each load assigns a new list instead of clearing this one, so an adapter built earlier keeps
     * its old list. Because the field is static it is shared, and it keeps its last contents when
     * a search returns no rows.
     */
    public static ArrayList<RecyclerViewCartModel> arrayList;
    ImageView act_cart_iv_back, act_cart_btn_cart, iv_right;
    Button act_cart_iv_round;
    TextView act_cart_et_search, act_cart_tv_part, tv_title, act_cart_tv_customer_name, act_cart_tv_text;
    RecyclerView act_cart_rv;
    DBHelper dbHelper;
    RelativeLayout rl_back_arrow, act_cart_rl_tv_noCart;
    /**
     * mFrom comes from the launching intent's "from" extra and is passed unchanged into every
     * SOCartAdapter. mTotalQuantity starts at "0" and is later set from the row count in onResume
     * or from updateTotalPart.
     */
    String mFrom = "", mTotalPrice = "0", mTotalQuantity = "0";
    SharedPreferences soCustomerPreferences;
    /**
     * Set to 1 while a search filter of three or more characters is applied, and back to 0 when
     * the full cart is shown.
     */
    int mDisable = 0;
    Button btn_cart_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_search_result_cart);
        // init must run first because the watcher and the customer-name line below use the views
        // it looks up.
        init();
        Intent i = getIntent();
        if (i != null) {
            // If the intent has no "from" extra, this becomes null and replaces the "" default.
            mFrom = i.getStringExtra("from");
        }
        // The watcher reads dbHelper only when the text changes, so it relies on the assignment
        // further down in this method having run by then.
        act_cart_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchText = act_cart_et_search.getText().toString();
                Log.e("searchText", searchText + "");
                // Three or more characters switch to the filtered query. For example, "abc"
                // searches, while "ab" or an emptied field falls back to the whole cart in the
                // else branch.
                if (searchText.length() > 2) {
                    mDisable = 1;
                    Cursor cursor = dbHelper.getProductCartSearch(searchText);
                    int count = cursor.getCount();
                    Log.e("Count1", count + "");
                    // The label counts only the matching rows: 4 hits give "4 Parts in Cart", not
                    // the size of the whole cart.
                    String partCart = count + " Parts in Cart";
                    act_cart_tv_part.setText(partCart);
                    if (count > 0) {
                        act_cart_rv.setVisibility(View.VISIBLE);
                        act_cart_rl_tv_noCart.setVisibility(View.GONE);
                        cursor.moveToFirst();
                        arrayList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            RecyclerViewCartModel model = new RecyclerViewCartModel();
                            model.setCustomerCode(cursor.getString(cursor.getColumnIndex("customer_code")));
                            model.setEmployeeId(cursor.getString(cursor.getColumnIndex("employee_id")));
                            model.setPartNumber(cursor.getString(cursor.getColumnIndex("part_number")));
                            model.setPartName(cursor.getString(cursor.getColumnIndex("part_name")));
                            model.setPartPrice(cursor.getString(cursor.getColumnIndex("item_price")));
                            model.setUom(cursor.getString(cursor.getColumnIndex("uom")));
                            // Quantity is read by column position 7 rather than by name, so the
                            // cart queries must keep that column at that index.
                            model.setPartQuantity(cursor.getString(7));
                            model.setMainCategory(cursor.getString(cursor.getColumnIndex("main_category")));
                            model.setAvailableStock(cursor.getString(cursor.getColumnIndex("available_stock")));
                            arrayList.add(model);
                            Log.e("Parts Count", arrayList.size() + "");
                            cursor.moveToNext();
                        }
                        cursor.close();
                        Log.e("Parts Count", arrayList.size() + "");
                        // A new adapter is built for each result instead of updating the old one,
                        // so the list always shows the arrayList that was just built.
                        SOCartAdapter cartAdapter = new SOCartAdapter(SOSearchResultCartActivity.this, arrayList, mFrom, SOSearchResultCartActivity.this);
                        act_cart_rv.setAdapter(cartAdapter);
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        act_cart_rv.setVisibility(View.GONE);
                        act_cart_rl_tv_noCart.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDisable = 0;
                    // Below three characters the unfiltered cart query is used, the same data
                    // onResume loads.
                    Cursor cursor = dbHelper.getCartDetails();
                    int count = cursor.getCount();
                    Log.e("Count", count + "");
                    String partCart = count + " Parts in Cart";
                    act_cart_tv_part.setText(partCart);
                    if (count > 0) {
                        act_cart_rv.setVisibility(View.VISIBLE);
                        act_cart_rl_tv_noCart.setVisibility(View.GONE);
                        cursor.moveToFirst();
                        arrayList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            RecyclerViewCartModel model = new RecyclerViewCartModel();
                            model.setCustomerCode(cursor.getString(cursor.getColumnIndex("customer_code")));
                            model.setEmployeeId(cursor.getString(cursor.getColumnIndex("employee_id")));
                            model.setPartNumber(cursor.getString(cursor.getColumnIndex("part_number")));
                            model.setPartName(cursor.getString(cursor.getColumnIndex("part_name")));
                            model.setPartPrice(cursor.getString(cursor.getColumnIndex("item_price")));
                            model.setUom(cursor.getString(cursor.getColumnIndex("uom")));
                            model.setPartQuantity(cursor.getString(7));
                            model.setMainCategory(cursor.getString(cursor.getColumnIndex("main_category")));
                            model.setAvailableStock(cursor.getString(cursor.getColumnIndex("available_stock")));
                            arrayList.add(model);
                            Log.e("Parts Count", arrayList.size() + "");
                            cursor.moveToNext();
                        }
                        cursor.close();
                        Log.e("Parts Count", arrayList.size() + "");
                        SOCartAdapter cartAdapter = new SOCartAdapter(SOSearchResultCartActivity.this, arrayList, mFrom, SOSearchResultCartActivity.this);
                        act_cart_rv.setAdapter(cartAdapter);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // If the preference has no value, the customer name shows the literal text
        // "customer_name".
        soCustomerPreferences = getSharedPreferences("soCustomerPreference", Context.MODE_PRIVATE);
        String customerName = soCustomerPreferences.getString("customer_name", "customer_name");
        act_cart_tv_customer_name.setText(customerName);
        dbHelper = new DBHelper(this);
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every return to the foreground points the fragment's and adapter's static
        // listeners back at this instance, so their callbacks reach the screen the user sees.
        SOEnterValidateDateFragment.onBindListener(this);
        SOCartAdapter.onBindListener(this);
        // Reloads the full cart on each resume, whatever is typed in the search field, and records
        // the row count as the total quantity.
        Cursor cursor = dbHelper.getCartDetails();
        int count = cursor.getCount();
        Log.e("Count", count + "");
        mTotalQuantity = String.valueOf(count);
        String partCart = count + " Parts in Cart";
        act_cart_tv_part.setText(partCart);
        if (count > 0) {
            act_cart_rv.setVisibility(View.VISIBLE);
            act_cart_rl_tv_noCart.setVisibility(View.GONE);
            cursor.moveToFirst();
            arrayList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                RecyclerViewCartModel model = new RecyclerViewCartModel();
                model.setCustomerCode(cursor.getString(cursor.getColumnIndex("customer_code")));
                model.setEmployeeId(cursor.getString(cursor.getColumnIndex("employee_id")));
                model.setPartNumber(cursor.getString(cursor.getColumnIndex("part_number")));
                model.setPartName(cursor.getString(cursor.getColumnIndex("part_name")));
                model.setPartPrice(cursor.getString(cursor.getColumnIndex("item_price")));
                model.setUom(cursor.getString(cursor.getColumnIndex("uom")));
                model.setPartQuantity(cursor.getString(7));
                model.setMainCategory(cursor.getString(cursor.getColumnIndex("main_category")));
                model.setAvailableStock(cursor.getString(cursor.getColumnIndex("available_stock")));
                arrayList.add(model);
                Log.e("Parts Count", arrayList.size() + "");
                cursor.moveToNext();
            }
            cursor.close();
            Log.e("Parts Count", arrayList.size() + "");
            SOCartAdapter cartAdapter = new SOCartAdapter(this, arrayList, mFrom, this);
            act_cart_rv.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
        } else {
            act_cart_rv.setVisibility(View.GONE);
            act_cart_rl_tv_noCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the views and gives the RecyclerView a vertical LinearLayoutManager, which it needs
     * before an adapter can lay out rows.
     */
    private void init() {
        act_cart_rv = findViewById(R.id.act_cart_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        act_cart_rv.setLayoutManager(linearLayoutManager);
        act_cart_iv_back = findViewById(R.id.iv_back_arrow);
        // This field and iv_right refer to the same toolbar view, so hiding iv_right below hides
        // this one too.
        act_cart_btn_cart = findViewById(R.id.iv_right);
        iv_right = findViewById(R.id.iv_right);
        act_cart_et_search = findViewById(R.id.act_cart_et_search);
        act_cart_tv_part = findViewById(R.id.act_cart_tv_part);
        act_cart_tv_customer_name = findViewById(R.id.act_cart_tv_customer_name);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        act_cart_rl_tv_noCart = findViewById(R.id.act_cart_rl_tv_noCart);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("CART SEARCH RESULT");
        btn_cart_count = findViewById(R.id.btn_cart_count);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
    }

    /**
     * Callback that opens SOOrderAcrossActivity with "from" set to "new", using the same push_left
     * animation pair as the other forward moves.
     */
    @Override
    public void moveToSOOrderAcrossActivity() {
        Intent i = new Intent(this, SOOrderAcrossActivity.class);
        i.putExtra("from", "new");
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    @Override
    public void updateTotalPrice(String tprice) {
        // The price is only stored; nothing on this screen displays it.
        mTotalPrice = tprice;
    }

    @Override
    public void updateTotalPart(String tprice) {
        mTotalQuantity = tprice;
        String partCart = tprice + " Parts in Cart";
        act_cart_tv_part.setText(partCart);
    }

    @Override
    public void onBackPressed() {
        // The back arrow also routes here, so both ways of leaving close the screen with the
        // push_right animation pair.
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
