/*
 * Searches stored parts as the user types and shows the matches in a RecyclerView through
 * SOOrderAdapter. A bottom-sheet filter then narrows the current result by main category. The
 * "from" intent extra read at creation ("new", "return" or "stock") sets the right-hand icon and
 * is passed on to the adapter and to the cart screen. onResume registers this activity as the
 * listener of SOQuantityFragment, SOOrderAdapter and SOSearchResultFragment and reloads the cart
 * count from the database. Item taps then play a fly animation toward the cart icon and raise that
 * count on screen.
 */
package com.pellezo.myerestire.activities;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.base.Predicate;
import android.support.test.espresso.core.deps.guava.collect.Collections2;
import android.support.test.espresso.core.deps.guava.collect.Lists;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.SOOrderAdapter;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SOQuantityFragment;
import com.pellezo.myerestire.fragments.SOSearchResultFragment;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.utils.CircleAnimationUtil;

import java.util.ArrayList;

public class SOSearchResultActivity extends AppCompatActivity implements View.OnClickListener, SOQuantityFragment.SOQuantityInterface, SOOrderAdapter.ProductItemActionListener, SOSearchResultFragment.SOSearchResultFragmentInterface {
    TextView tv_title, activity_search_result_et_search, activity_search_result_tv_parts_list;
    ImageView iv_back_arrow, iv_right;
    Button btn_cart_count;
    RelativeLayout activity_search_result_rl_filter, rl_back_arrow, activity_search_result_rl_rv;
    RecyclerView activity_new_order_recycler_view;
    SOSearchResultFragment filterFragment;
    /**
     * arrayListSOStockDetailsModel holds the latest non-empty search result and is the source the
     * category filter narrows. arrayListFilter holds the shown subset, or the very same list
     * object when "All" is chosen.
     */
    ArrayList<SOStockDetailsModel> arrayListSOStockDetailsModel, arrayListFilter;
    DBHelper dbHelper;
    Intent intent;
    /**
     * Starts from the cart row count loaded in onResume and is then only raised locally, once per
     * finished fly animation; it is not written back to the database here.
     */
    private int itemCounter = 0;
    /**
     * Last category chosen in the filter sheet, handed back to the sheet each time it opens;
     * starts as "All".
     */
    String mFilteredText = "All";

    /**
     * Screen mode taken from the "from" extra; compared against "new", "return" and "stock" and
     * forwarded to the adapter and to SOCartActivity.
     */
    String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_search_result);

        intent = getIntent();
        // Callers must supply the "from" extra, because the equals checks below are called on
        // mFrom.
        mFrom = intent.getStringExtra("from");

        dbHelper = new DBHelper(SOSearchResultActivity.this);
        arrayListSOStockDetailsModel = new ArrayList<SOStockDetailsModel>();
        arrayListFilter = new ArrayList<SOStockDetailsModel>();
        // Must run after setContentView and before any view field is used, since it fills those
        // fields.
        init();

        tv_title.setText("SEARCH RESULT");
        // In "stock" mode the cart icon and the count button are hidden; any other value keeps the
        // layout's default icon.
        if (mFrom.equals("new")) {
            iv_right.setBackgroundResource(R.drawable.cart);
        } else if (mFrom.equals("return")) {
            iv_right.setBackgroundResource(R.drawable.icon_return);
        } else if (mFrom.equals("stock")) {
            iv_right.setBackgroundResource(R.drawable.cart);
            iv_right.setVisibility(View.GONE);
            btn_cart_count.setVisibility(View.GONE);
        }

        activity_search_result_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String searchText = activity_search_result_et_search.getText().toString();
                Log.e("searchText", "" + searchText);
                // Queries only from three characters on. For example, "ab" hides the list, while
                // "abc" runs getProductSearch. Below the threshold the parts-count label keeps its
                // previous text.
                if (searchText.length() > 2) {
                    Cursor cursor = dbHelper.getProductSearch(searchText);

                    int count = cursor.getCount();
                    Log.e("Count1", "" + count);
                    String listCount = count + " parts listing";
                    activity_search_result_tv_parts_list.setText(listCount);
                    if (count > 0) {
                        cursor.moveToFirst();
                        // A fresh list replaces the previous result instead of adding to it, so
                        // filtering always works on the latest matches.
                        arrayListSOStockDetailsModel = new ArrayList<SOStockDetailsModel>();
                        while (!cursor.isAfterLast()) {
                            SOStockDetailsModel model = new SOStockDetailsModel();
                            // The part description column fills both the part name and the
                            // warehouse name. Further down, the unit price column fills both the
                            // cost price and the list price.
                            model.setMainCategoryName(cursor.getString(cursor.getColumnIndex("KEY_PART_category")));
                            model.setSubCategoryName(cursor.getString(cursor.getColumnIndex("KEY_PART_storage_group_name")));
                            model.setPartNumber(cursor.getString(cursor.getColumnIndex("KEY_PART_part_no")));
                            model.setPartName(cursor.getString(cursor.getColumnIndex("KEY_PART_part_description")));
                            model.setWarehouseCode(cursor.getString(cursor.getColumnIndex("KEY_PART_warehouse")));
                            model.setWarehouseName(cursor.getString(cursor.getColumnIndex("KEY_PART_part_description")));
                            Log.e("KEY_STOCK", "" + cursor.getInt(10));
                            model.setStock(cursor.getInt(cursor.getColumnIndex("KEY_PART_quantity")));
                            model.setCostPrice(cursor.getString(cursor.getColumnIndex("KEY_PART_unit_price")));
                            model.setListPrice(cursor.getString(cursor.getColumnIndex("KEY_PART_unit_price")));
                            model.setMrp(cursor.getString(cursor.getColumnIndex("KEY_PART_mrp")));
                            model.setUom(cursor.getString(cursor.getColumnIndex("KEY_PART_uom")));
                            model.setAvailableStock(cursor.getString(cursor.getColumnIndex("available_stock")));

                            arrayListSOStockDetailsModel.add(model);
                            Log.e("Parts Count", "" + arrayListSOStockDetailsModel.size());
                            cursor.moveToNext();
                        }

                        // The cursor is closed in both branches once its rows are copied or found
                        // empty.
                        cursor.close();
                        activity_new_order_recycler_view.setVisibility(View.VISIBLE);
                        // A new adapter is built for every search. It receives mFrom and this
                        // activity, which receives its item callbacks.
                        SOOrderAdapter customizedBillPartsAdapter = new SOOrderAdapter(SOSearchResultActivity.this, arrayListSOStockDetailsModel, mFrom, SOSearchResultActivity.this);
                        activity_new_order_recycler_view.setAdapter(customizedBillPartsAdapter);
                        customizedBillPartsAdapter.notifyDataSetChanged();
                    } else {
                        cursor.close();
                        activity_new_order_recycler_view.setVisibility(View.GONE);
                    }
                } else {
                    activity_new_order_recycler_view.setVisibility(View.GONE);
                }
            }
        });

        // This replaces the listener that init attached to rl_back_arrow, so a tap here finishes
        // directly with the right-push transition.
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });
        // The filter row opens the category bottom sheet through onClick.
        activity_search_result_rl_filter.setOnClickListener(this);
    }

    /**
     * Looks up the views, gives focus to the search field and routes clicks on the container, icon
     * and count button to onClick.
     */
    private void init() {
        tv_title = findViewById(R.id.tv_title);
        activity_search_result_et_search = findViewById(R.id.activity_search_result_et_search);
        activity_search_result_et_search.requestFocus();
        activity_search_result_tv_parts_list = findViewById(R.id.activity_search_result_tv_parts_list);
        activity_search_result_rl_filter = findViewById(R.id.activity_search_result_rl_filter);

        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        rl_back_arrow.setOnClickListener(this);

        activity_search_result_rl_rv = findViewById(R.id.activity_search_result_rl_rv);
        // Tapping the list container only hides the soft keyboard.
        activity_search_result_rl_rv.setOnClickListener(this);

        iv_right = findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        btn_cart_count.setOnClickListener(this);

        activity_new_order_recycler_view = findViewById(R.id.activity_new_order_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A vertical linear layout is set once here; each search or filter swaps only the adapter.
        activity_new_order_recycler_view.setLayoutManager(linearLayoutManager);
    }

    /**
     * The listeners are registered through static methods, so doing it on every resume points them
     * back at this instance after another screen has been shown. The cart count is then reloaded,
     * e.g. 3 cart rows show "3", and 0 rows hide the button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SOQuantityFragment.onBindListener(this);
        SOOrderAdapter.setActionListener(this);
        SOSearchResultFragment.onBindListener(this);
        Cursor cursor_cart_details = dbHelper.getCartDetails();
        int count = cursor_cart_details.getCount();
        cursor_cart_details.close();
        Log.e("Count1", "" + count);
        itemCounter = count;
        if (count > 0) {
            btn_cart_count.setVisibility(View.VISIBLE);
            btn_cart_count.setText(String.valueOf(count));
        } else {
            btn_cart_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks registered in init and onCreate by view id.
        switch (view.getId()) {
            case R.id.activity_search_result_rl_filter:
                hideKeyBoard();

                // Each tap builds a new sheet and passes it the current filter text so it opens on
                // the last choice.
                filterFragment = new SOSearchResultFragment();
                filterFragment.newInstance();
                filterFragment.bottomSheetInstance(filterFragment, "SOSearchResultFragment", mFilteredText);
                filterFragment.show(getSupportFragmentManager(), SOSearchResultFragment.class.getSimpleName());
                break;
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.iv_right:
            case R.id.btn_cart_count:
                // The cart icon and the count button both open the cart, forwarding the same
                // "from" mode.
                Intent intent = new Intent(SOSearchResultActivity.this, SOCartActivity.class);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;
            case R.id.activity_search_result_rl_rv:
                hideKeyBoard();
                break;
            default:
                break;
        }
    }


    @Override
    public void updateList(int position, String quantity) {

    }

    @Override
    public void moveToSOCustomerMobileActivity() {
        Intent intent = new Intent(SOSearchResultActivity.this, SOCustomerMobileActivity.class);
        // This screen is started with the fixed value "StoreToNew", as from SOOrderActivity.
        intent.putExtra("from", "StoreToNew");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

    }

    /**
     * Only the on-screen counter changes, e.g. a count of 2 becomes "3".
     */
    private void addItemToCart() {
        itemCounter++;
        btn_cart_count.setText(String.valueOf(itemCounter));
    }

    private void makeFlyAnimation(ImageView targetView) {
        // Draws a circle from the tapped image to the cart icon, with a yellow border and a 500 ms
        // move. The counter is raised in onAnimationEnd, so the number changes after the circle
        // arrives.
        new CircleAnimationUtil().attachActivity(SOSearchResultActivity.this).setTargetView(targetView).setCircleDuration(1).setBorderColor(ContextCompat.getColor(SOSearchResultActivity.this, R.color.colorYellow)).setMoveDuration(500).setDestView(iv_right).setAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                addItemToCart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).startAnimation();

    }

    /**
     * Shows the count button even when the cart was empty. A null image skips the animation, and
     * then the counter is not raised.
     */
    @Override
    public void onItemTap(ImageView targetView) {
        btn_cart_count.setVisibility(View.VISIBLE);
        if (targetView != null) {
            makeFlyAnimation(targetView);
        }
    }

    /**
     * Tapping an item without an image view only dismisses the keyboard.
     */
    @Override
    public void onItemTap() {
        hideKeyBoard();
    }

    /**
     * With no focused view there is no window token to use, so nothing happens.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The choice is stored before filtering, so the next sheet opens on it.
     */
    @Override
    public void onFilterSelect(String filteredText) {
        mFilteredText = filteredText;
        filterByCategory(filteredText);
    }

    /**
     * "All" reuses the full result list itself, not a copy. Any other name keeps only the items
     * whose main category equals it. For example, 10 results with 4 in that category set the label
     * to "4 parts listing". An empty subset hides the list.
     */
    private void filterByCategory(String filteredText) {
        arrayListFilter = new ArrayList<SOStockDetailsModel>();
        if (filteredText.equals("All")) {
            arrayListFilter = arrayListSOStockDetailsModel;
            Log.e("All count", "" + arrayListFilter.size());
        } else {
            // Guava's filtered collection is a live view, so it is copied into a new ArrayList
            // before it is given to the adapter.
            arrayListFilter = Lists.newArrayList(Collections2.filter(arrayListSOStockDetailsModel, categoryEquals(filteredText)));
            Log.e(filteredText + " count", "" + arrayListFilter.size());
        }
        String listCount = arrayListFilter.size() + " parts listing";
        activity_search_result_tv_parts_list.setText(listCount);
        if (arrayListFilter.size() > 0) {
            activity_new_order_recycler_view.setVisibility(View.VISIBLE);
            SOOrderAdapter customizedBillPartsAdapter = new SOOrderAdapter(SOSearchResultActivity.this, arrayListFilter, mFrom, SOSearchResultActivity.this);
            activity_new_order_recycler_view.setAdapter(customizedBillPartsAdapter);
            customizedBillPartsAdapter.notifyDataSetChanged();
        } else {
            activity_new_order_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Matches with String.equals, so the comparison is exact and case-sensitive. Each model's main
     * category must be non-null, because equals is called on it.
     */
    Predicate<SOStockDetailsModel> categoryEquals(final String name) {
        return new Predicate<SOStockDetailsModel>() {
            @Override
            public boolean apply(SOStockDetailsModel model) {
                return model.getMainCategoryName().equals(name);
            }
        };
    }

    /**
     * Finishes without calling super, so the right-push exit transition is used for both the
     * hardware back key and the arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
