/*
 * Lists the stock parts of one category at a time, read from the local database, in one of three
 * modes chosen by the "from" extra: "new", "return" or "stock". Tapping a category tab first
 * resets every tab icon through changeToUnselectedState, then marks the tapped tab, then calls
 * getPartDetails. That method fills arrayListSOStockDetailsModel on a background thread and binds
 * a new SOOrderAdapter on the main thread. Each onResume sets the cart badge from the database
 * cart rows and registers this activity with SOQuantityFragment, whose onItemTap callback plays a
 * fly animation that adds one to the badge when it ends. The mode string is forwarded to every
 * screen opened from here and returned to the caller on back.
 */
package com.pellezo.myerestire.activities;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.pellezo.myerestire.adapter.SOOrderAdapter;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.fragments.SOQuantityFragment;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.utils.CircleAnimationUtil;

import java.util.ArrayList;

/**
 * Handles clicks for every tappable view through one onClick, and receives the SOQuantityFragment
 * callbacks onItemTap and updateList.
 */
public class SOOrderActivity extends AppCompatActivity implements View.OnClickListener ,SOQuantityFragment.SOQuantityInterface{

    /**
     * Shows one row per part of the current category; getPartDetails gives it a new adapter on
     * each load that finds parts.
     */
    RecyclerView activity_new_order_recycler_view;

    Intent intent;
    /**
     * Mode taken from the launch intent; it picks the title and right icon and is passed on to the
     * search, cart and back result.
     */
    String mFrom;

    /**
     * Most of these are category tabs whose top drawable is swapped to show selection; tv_no_parts
     * and tv_parts_list are status labels set after each load.
     */
    TextView tv_title, activity_new_order_tv_search, activity_new_order_tv_bearing, activity_new_order_tv_body_chassis_parts, activity_new_order_tv_brake_system,
            activity_new_order_tv_cables, activity_new_order_tv_child_parts, activity_new_order_tv_clutch, activity_new_order_tv_consumables,
            activity_new_order_tv_cooling_system, activity_new_order_tv_e_and_e, activity_new_order_tv_engine, activity_new_order_tv_fasteners,
            activity_new_order_tv_filter_air, activity_new_order_tv_frame_assemblies, activity_new_order_tv_front_axie, activity_new_order_tv_fully_built_parts,
            activity_new_order_tv_gear_box, activity_new_order_tv_lubrication, activity_new_order_tv_shaft, activity_new_order_tv_rear_axie,
            activity_new_order_tv_rubber, activity_new_order_tv_steering, activity_new_order_tv_suspension, activity_new_order_tv_tools,
            activity_new_order_tv_others, activity_new_order_tv_no_parts, activity_new_order_tv_parts_list;


    RelativeLayout activity_new_order_rl_search, rl_back_arrow;

    ImageView iv_back_arrow, iv_right;

    /**
     * Cart badge that shows the number of cart rows and also opens the cart when tapped.
     */
    Button btn_cart_count;

    /**
     * Mirrors the number on the badge; onResume resets it from the database and addItemToCart
     * raises it by one.
     */
    private int itemCounter = 0;

    ProgressDialog progressDialog;

    /**
     * Parts currently bound to the list; each getPartDetails run replaces it with a new list
     * before the adapter receives it.
     */
    ArrayList<SOStockDetailsModel> arrayListSOStockDetailsModel;

    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view in it.
        setContentView(R.layout.activity_so_neworder);

        // Views must be bound before the mode branches below, which write to tv_title, iv_right
        // and btn_cart_count.
        init();

        intent = getIntent();

        mFrom = intent.getStringExtra("from");

        Log.e("mFrom", mFrom);

        // "new" shows the cart icon, "return" shows the return icon, and "stock" hides both the
        // right icon and the badge; any other value keeps the title and icon from the layout.
        if (mFrom.equals("new")) {
            tv_title.setText("NEW ORDER");
            iv_right.setBackgroundResource(R.drawable.cart);
        } else if (mFrom.equals("return")) {
            tv_title.setText("RETURN ORDER");
            iv_right.setBackgroundResource(R.drawable.icon_return);
        } else if (mFrom.equals("stock")) {
            tv_title.setText("STOCK");
            iv_right.setBackgroundResource(R.drawable.cart);
            iv_right.setVisibility(View.GONE);
            // onResume runs after onCreate and sets the badge visibility again from the cart
            // count, so this hide lasts only while the cart is empty.
            btn_cart_count.setVisibility(View.GONE);
        }

        // Starts empty so the field is not null before the first background load finishes.
        arrayListSOStockDetailsModel = new ArrayList<SOStockDetailsModel>();

        // Created before getPartDetails and before onResume, both of which query through it.
        dbHelper = new DBHelper(this);

        // Loads the same category as the bearing tab's case in onClick, so the first screen
        // matches that tab; its icon is left as set in the layout.
        getPartDetails("Automotive Tubes");



    }

    /**
     * Binds all views, registers this activity as their click listener and gives the recycler a
     * layout manager; the no-parts and parts-count labels get no listener, and search taps are
     * taken by the surrounding RelativeLayout.
     */
    private void init() {

        tv_title = findViewById(R.id.tv_title);
        activity_new_order_rl_search = findViewById(R.id.activity_new_order_rl_search);
        activity_new_order_tv_search = findViewById(R.id.activity_new_order_tv_search);


        activity_new_order_tv_bearing = findViewById(R.id.activity_new_order_tv_bearing);
        activity_new_order_tv_body_chassis_parts = findViewById(R.id.activity_new_order_tv_body_chassis_parts);
        activity_new_order_tv_brake_system = findViewById(R.id.activity_new_order_tv_brake_system);
        activity_new_order_tv_cables = findViewById(R.id.activity_new_order_tv_cables);
        activity_new_order_tv_child_parts = findViewById(R.id.activity_new_order_tv_child_parts);
        activity_new_order_tv_clutch = findViewById(R.id.activity_new_order_tv_clutch);
        activity_new_order_tv_consumables = findViewById(R.id.activity_new_order_tv_consumables);
        activity_new_order_tv_cooling_system = findViewById(R.id.activity_new_order_tv_cooling_system);
        activity_new_order_tv_e_and_e = findViewById(R.id.activity_new_order_tv_e_and_e);
        activity_new_order_tv_engine = findViewById(R.id.activity_new_order_tv_engine);
        activity_new_order_tv_fasteners = findViewById(R.id.activity_new_order_tv_fasteners);
        activity_new_order_tv_filter_air = findViewById(R.id.activity_new_order_tv_filter_air);
        activity_new_order_tv_frame_assemblies = findViewById(R.id.activity_new_order_tv_frame_assemblies);
        activity_new_order_tv_front_axie = findViewById(R.id.activity_new_order_tv_front_axie);
        activity_new_order_tv_fully_built_parts = findViewById(R.id.activity_new_order_tv_fully_built_parts);
        activity_new_order_tv_gear_box = findViewById(R.id.activity_new_order_tv_gear_box);
        activity_new_order_tv_lubrication = findViewById(R.id.activity_new_order_tv_lubrication);
        activity_new_order_tv_shaft = findViewById(R.id.activity_new_order_tv_shaft);
        activity_new_order_tv_rear_axie = findViewById(R.id.activity_new_order_tv_rear_axie);
        activity_new_order_tv_rubber = findViewById(R.id.activity_new_order_tv_rubber);
        activity_new_order_tv_steering = findViewById(R.id.activity_new_order_tv_steering);
        activity_new_order_tv_suspension = findViewById(R.id.activity_new_order_tv_suspension);
        activity_new_order_tv_tools = findViewById(R.id.activity_new_order_tv_tools);
        activity_new_order_tv_others = findViewById(R.id.activity_new_order_tv_others);
        activity_new_order_tv_no_parts = findViewById(R.id.activity_new_order_tv_no_parts);
        activity_new_order_tv_parts_list = findViewById(R.id.activity_new_order_tv_parts_list);

        btn_cart_count = findViewById(R.id.btn_cart_count);
        btn_cart_count.setOnClickListener(this);

        iv_back_arrow = findViewById(R.id.iv_back_arrow);

        rl_back_arrow = findViewById(R.id.rl_back_arrow);

        rl_back_arrow.setOnClickListener(this);

        iv_right = findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);

        activity_new_order_rl_search.setOnClickListener(this);
        activity_new_order_tv_bearing.setOnClickListener(this);
        activity_new_order_tv_body_chassis_parts.setOnClickListener(this);
        activity_new_order_tv_brake_system.setOnClickListener(this);
        activity_new_order_tv_cables.setOnClickListener(this);
        activity_new_order_tv_child_parts.setOnClickListener(this);
        activity_new_order_tv_clutch.setOnClickListener(this);
        activity_new_order_tv_consumables.setOnClickListener(this);
        activity_new_order_tv_cooling_system.setOnClickListener(this);
        activity_new_order_tv_e_and_e.setOnClickListener(this);
        activity_new_order_tv_engine.setOnClickListener(this);
        activity_new_order_tv_fasteners.setOnClickListener(this);
        activity_new_order_tv_filter_air.setOnClickListener(this);
        activity_new_order_tv_frame_assemblies.setOnClickListener(this);
        activity_new_order_tv_front_axie.setOnClickListener(this);
        activity_new_order_tv_fully_built_parts.setOnClickListener(this);
        activity_new_order_tv_gear_box.setOnClickListener(this);
        activity_new_order_tv_lubrication.setOnClickListener(this);
        activity_new_order_tv_shaft.setOnClickListener(this);
        activity_new_order_tv_rear_axie.setOnClickListener(this);
        activity_new_order_tv_rubber.setOnClickListener(this);
        activity_new_order_tv_steering.setOnClickListener(this);
        activity_new_order_tv_suspension.setOnClickListener(this);
        activity_new_order_tv_tools.setOnClickListener(this);
        activity_new_order_tv_others.setOnClickListener(this);

        activity_new_order_recycler_view = findViewById(R.id.activity_new_order_recycler_view);

        // A RecyclerView lays out no rows until it has a layout manager; this one gives a vertical
        // scrolling list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        activity_new_order_recycler_view.setLayoutManager(linearLayoutManager);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the fragment on every resume, so quantity taps reach
        // onItemTap and updateList here.
        SOQuantityFragment.onBindListener(this);


        // Reads the cart size straight from the database; for example 3 cart rows give a visible
        // badge showing "3", and 0 rows hide it.
        int count = dbHelper.getCartDetails().getCount();

        Log.e("Count1", ""+count);

        // Resyncs the counter so later fly animations add to the stored count and not to a stale
        // one.
        itemCounter = count;

        if(itemCounter > 0) {
            btn_cart_count.setVisibility(View.VISIBLE);
            btn_cart_count.setText(String.valueOf(count));
        } else {
            btn_cart_count.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by view id into three groups: search, category tabs, and cart or back
     * navigation.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the search screen with the same mode so it can behave like this one.
            case R.id.activity_new_order_rl_search:

                Intent intent = new Intent(SOOrderActivity.this, SOSearchResultActivity.class);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                break;

            // Each category case runs in the same order: reset all tab icons, set this tab's
            // active icon, then load the category; resetting after the active icon would wipe it.
            // The category string loaded is the one written in each case, which need not match the
            // view id name, for example the bearing tab loads "Automotive Tubes".
            case R.id.activity_new_order_tv_bearing:
                changeToUnselectedState();
                activity_new_order_tv_bearing.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.automotive_tube1, 0, 0);
                // Passes the literal string unchanged to dbHelper.getPartDetails, so exact
                // spelling and case are what the query receives.
                getPartDetails("Automotive Tubes");

                break;

            case R.id.activity_new_order_tv_body_chassis_parts:
                changeToUnselectedState();

                activity_new_order_tv_body_chassis_parts.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bvc1, 0, 0);

                getPartDetails("BVC");
                break;

            case R.id.activity_new_order_tv_brake_system:
                changeToUnselectedState();
                activity_new_order_tv_brake_system.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cyclesheet, 0, 0);

                getPartDetails("Cycle Sheet");
                break;

            case R.id.activity_new_order_tv_cables:
                changeToUnselectedState();
                activity_new_order_tv_cables.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.handtools, 0, 0);

                getPartDetails("HAND TOOLS");
                break;


            case R.id.activity_new_order_tv_child_parts:
                changeToUnselectedState();
                activity_new_order_tv_child_parts.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kwik_klean1, 0, 0);

                getPartDetails("KWIK KLEAN");
                break;



            case R.id.activity_new_order_tv_clutch:
                changeToUnselectedState();
                activity_new_order_tv_clutch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.myers1, 0, 0);

                getPartDetails("MYERS");
                break;

            case R.id.activity_new_order_tv_consumables:
                changeToUnselectedState();
                activity_new_order_tv_consumables.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pwpp1, 0, 0);

                getPartDetails("PWPP");
                break;

            case R.id.activity_new_order_tv_cooling_system:
                changeToUnselectedState();
                activity_new_order_tv_cooling_system.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.repaircements, 0, 0);

                getPartDetails("REPAIR CEMENT");
                break;

            case R.id.activity_new_order_tv_e_and_e:
                changeToUnselectedState();
                activity_new_order_tv_e_and_e.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.repair_gum1, 0, 0);

                getPartDetails("REPAIR GUMS");
                break;

            case R.id.activity_new_order_tv_engine:
                changeToUnselectedState();
                activity_new_order_tv_engine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.strings_monofils1, 0, 0);

                getPartDetails("STRINGS & MONOFILS");
                break;

            case R.id.activity_new_order_tv_fasteners:
                changeToUnselectedState();
                activity_new_order_tv_fasteners.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tools1, 0, 0);

                getPartDetails("Tools");
                break;


            case R.id.activity_new_order_tv_filter_air:
                changeToUnselectedState();
                activity_new_order_tv_filter_air.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tube_patches1, 0, 0);

                getPartDetails("TUBE PATCHES");
                break;


            case R.id.activity_new_order_tv_frame_assemblies:
                changeToUnselectedState();
                activity_new_order_tv_frame_assemblies.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tyrepatches, 0, 0);

                getPartDetails("TYRE PATCHES");
                break;


            case R.id.activity_new_order_tv_front_axie:
                changeToUnselectedState();
                activity_new_order_tv_front_axie.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tyre_sealant1, 0, 0);

                getPartDetails("TYRE SEALANT");
                break;


            case R.id.activity_new_order_tv_fully_built_parts:
                changeToUnselectedState();
                activity_new_order_tv_fully_built_parts.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.valves1, 0, 0);

                getPartDetails("VALVES");
                break;


            case R.id.activity_new_order_tv_gear_box:
                changeToUnselectedState();
                activity_new_order_tv_gear_box.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wheel_weights1, 0, 0);

                getPartDetails("WHEEL WEIGHTS");
                break;


            case R.id.activity_new_order_tv_lubrication:
                changeToUnselectedState();
                activity_new_order_tv_lubrication.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mushroom_patches_active, 0, 0);

                getPartDetails("MUSHROOM PATCHES");
                break;



            case R.id.activity_new_order_tv_others:
                changeToUnselectedState();
                activity_new_order_tv_others.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.others_active, 0, 0);

                getPartDetails("Others");
                break;

            case R.id.activity_new_order_tv_shaft:
                changeToUnselectedState();
                activity_new_order_tv_shaft.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.repairkit_active, 0, 0);

                getPartDetails("REPAIR KIT");
                break;

            // The badge and the right icon both open SOCartActivity with the current mode, so
            // either one reaches the same cart.
            case R.id.btn_cart_count:
                Intent intentCart = new Intent(this, SOCartActivity.class);
                intentCart.putExtra("from", mFrom);
                startActivity(intentCart);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;

            case R.id.iv_right:
                Intent intentRight = new Intent(this, SOCartActivity.class);
                intentRight.putExtra("from", mFrom);
                startActivity(intentRight);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                break;

            // Goes through onBackPressed so a tap on the arrow sets the same result as the system
            // back key.
            case R.id.rl_back_arrow:
                onBackPressed();
                break;

            // The rear axle, rubber, steering, suspension and tools views have listeners but no
            // case, so their taps land here and do nothing.
            default:
                break;
        }



    }

    /**
     * Pre-increment makes the badge show the new total, for example a counter of 2 displays "3";
     * only the badge changes, not the database.
     */
    private void addItemToCart() {
        btn_cart_count.setText(String.valueOf(++itemCounter));
    }

    /**
     * Animates a circle from the tapped item's image to the right icon, with a 500 millisecond
     * move and white border; the badge rises only in onAnimationEnd, so a count is added once each
     * animation ends.
     */
    private void makeFlyAnimation(ImageView targetView) {
        new CircleAnimationUtil().attachActivity(this)
                .setTargetView(targetView)
                .setCircleDuration(1)
                .setBorderColor(ContextCompat.getColor(this,R.color.colorWhite))
                .setMoveDuration(500)
                .setDestView(iv_right)
                .setAnimationListener(new Animator.AnimatorListener() {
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
     * Opens the customer mobile screen with the fixed mode "StoreToNew" instead of mFrom; it also
     * replaces the intent field that onCreate had set to the launch intent.
     */
    public void moveToSOCustomerMobileActivity() {
        intent = new Intent(SOOrderActivity.this, SOCustomerMobileActivity.class);
        intent.putExtra("from", "StoreToNew");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }

    /**
     * Shows the badge first whether or not a view is given; with a null view the badge appears but
     * no animation runs, so the counter does not change.
     */
    @Override
    public void onItemTap(ImageView targetView) {

        btn_cart_count.setVisibility(View.VISIBLE);

        if(targetView!=null) {
            makeFlyAnimation(targetView);
        }
    }

    /**
     * Receives quantity updates from the fragment; nothing is done with them here.
     */
    @Override
    public void updateList(int adapterPosition, String quantity) {

    }

    /**
     * Puts the inactive drawable back on each of the 19 tabs that have a case in onClick, so only
     * the tab set afterwards shows as active.
     */
    private void changeToUnselectedState() {
        activity_new_order_tv_bearing.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_tube, 0, 0);
        activity_new_order_tv_body_chassis_parts.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bvc, 0, 0);
        activity_new_order_tv_brake_system.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cyclesheet1, 0, 0);
        activity_new_order_tv_cables.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hand_tools, 0, 0);
        activity_new_order_tv_child_parts.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.kwik_klean, 0, 0);

        activity_new_order_tv_clutch.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.myers, 0, 0);
        activity_new_order_tv_consumables.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pwpp, 0, 0);
        activity_new_order_tv_cooling_system.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.repair_cements, 0, 0);
        activity_new_order_tv_e_and_e.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.repair_gums, 0, 0);
        activity_new_order_tv_engine.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.strings_monofils, 0, 0);

        activity_new_order_tv_fasteners.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tools, 0, 0);
        activity_new_order_tv_filter_air.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tube_patches, 0, 0);
        activity_new_order_tv_frame_assemblies.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tyre_patches, 0, 0);
        activity_new_order_tv_front_axie.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tyre_sealant, 0, 0);
        activity_new_order_tv_fully_built_parts.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.valves, 0, 0);
        activity_new_order_tv_gear_box.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.wheel_weights, 0, 0);
        activity_new_order_tv_lubrication.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.mushroom_patches, 0, 0);


        activity_new_order_tv_shaft.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.repair_kit, 0, 0);
        activity_new_order_tv_others.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_others_normal, 0, 0);
    }

    /**
     * Runs the category query in doInBackground and touches views only in onPostExecute, which
     * runs on the main thread; the category is final so the anonymous task can read it.
     */
    private void getPartDetails(final String mCategory) {


        new AsyncTask<Void, Void, String>() {


            // Row count written by the background step and read again in onPostExecute for the
            // label.
            int count;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {

                Log.e("GetPartDetails", "Called");

                Cursor cursor = dbHelper.getPartDetails(mCategory);

                // Drives both the branch below and the label, for example 12 rows give "12 parts
                // listing".
                count = cursor.getCount();

                Log.e("Count", ""+count);

                if (count > 0) {
                    cursor.moveToFirst();

                    // A fresh list per load keeps the previous category's rows out of the new
                    // result.
                    arrayListSOStockDetailsModel = new ArrayList<SOStockDetailsModel>();

                    while (!cursor.isAfterLast()) {
                        SOStockDetailsModel soStockDetailsModel = new SOStockDetailsModel();
                        // Columns are found by name; getColumnIndex returns -1 for a name not in
                        // the cursor, and reading at -1 throws, so the query must return every
                        // name used here.
                        soStockDetailsModel.setMainCategoryName(cursor.getString(cursor.getColumnIndex("KEY_PART_category")));
                        soStockDetailsModel.setSubCategoryName(cursor.getString(cursor.getColumnIndex("KEY_PART_storage_group_name")));
                        soStockDetailsModel.setPartNumber(cursor.getString(cursor.getColumnIndex("KEY_PART_part_no")));
                        soStockDetailsModel.setPartName(cursor.getString(cursor.getColumnIndex("KEY_PART_part_description")));
                        soStockDetailsModel.setWarehouseCode(cursor.getString(cursor.getColumnIndex("KEY_PART_warehouse")));

                        soStockDetailsModel.setWarehouseName(cursor.getString(cursor.getColumnIndex("KEY_PART_part_description")));


                        Log.e("KEY_STOCK", ""+cursor.getInt(10));
                        // Stock is read as an int while prices are strings; cost price and list
                        // price both come from the same unit price column.
                        soStockDetailsModel.setStock(cursor.getInt(cursor.getColumnIndex("KEY_PART_quantity")));
                        soStockDetailsModel.setCostPrice(cursor.getString(cursor.getColumnIndex("KEY_PART_unit_price")));
                        soStockDetailsModel.setListPrice(cursor.getString(cursor.getColumnIndex("KEY_PART_unit_price")));

                        soStockDetailsModel.setMrp(cursor.getString(cursor.getColumnIndex("KEY_PART_mrp")));
                        soStockDetailsModel.setUom(cursor.getString(cursor.getColumnIndex("KEY_PART_uom")));
                        // This column name has no KEY_PART_ prefix, so the cursor from
                        // dbHelper.getPartDetails must contain a column with exactly this name.
                        soStockDetailsModel.setAvailableStock(cursor.getString(cursor.getColumnIndex("available_stock")));
                        arrayListSOStockDetailsModel.add(soStockDetailsModel);
                        cursor.moveToNext();
                    }
                    cursor.close();

                    Log.e("Parts Count", ""+arrayListSOStockDetailsModel.size());

                } else {
                    // With zero rows the list becomes empty, which makes onPostExecute show the
                    // no-parts label.
                    arrayListSOStockDetailsModel = new ArrayList<SOStockDetailsModel>();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Updated on every load, so an empty category shows "0 parts listing".
                activity_new_order_tv_parts_list.setText(count + " " + "parts listing");

                if(arrayListSOStockDetailsModel.size()>0) {
                    activity_new_order_tv_no_parts.setVisibility(View.GONE);
                    activity_new_order_recycler_view.setVisibility(View.VISIBLE);
                    // The activity is passed both as context and as the adapter's listener,
                    // together with the mode, so rows can act differently per mode.
                    SOOrderAdapter itemAdapter2 = new SOOrderAdapter(SOOrderActivity.this, arrayListSOStockDetailsModel, mFrom,SOOrderActivity.this);
                    activity_new_order_recycler_view.setAdapter(itemAdapter2);
                    itemAdapter2.notifyDataSetChanged();
                } else {
                    // An empty result hides the list and shows the no-parts message in its place.
                    activity_new_order_tv_no_parts.setVisibility(View.VISIBLE);
                    activity_new_order_recycler_view.setVisibility(View.GONE);
                }

            }
        }.execute();
    }



    @Override
    public void onBackPressed() {
        // Returns the mode to the caller with RESULT_OK so it can tell which mode this screen was
        // opened in.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("from", mFrom);
        setResult(RESULT_OK, returnIntent);
        finish();
        // Called after finish so the slide-right animation is used for this screen's exit.
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
