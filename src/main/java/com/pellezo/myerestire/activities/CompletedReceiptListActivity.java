/*
 * Shows one of three lists, chosen by the "from" intent extra: completed orders with their return
 * orders, proforma invoices, or completed receipts. The screen also has a search box and a
 * bottom-sheet filter. Orders and receipts are parsed from a JSON string passed in the intent,
 * while proformas are fetched by a background task that posts the stored employee id; the
 * "Transactions" mode loads no list at all. Filter choices sit in static fields, and each filter
 * callback stores its choice and calls updateFilteredResult, which rebuilds the narrowed list from
 * the full one, sorts it and installs a new adapter. Typing in the search box bypasses those
 * choices: it matches numbers against the full list and replaces the adapter on every keystroke.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.base.Predicate;
import android.support.test.espresso.core.deps.guava.collect.Collections2;
import android.support.test.espresso.core.deps.guava.collect.Lists;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.CompletedOrderViewAdapter;
import com.pellezo.myerestire.adapter.CompletedReceiptViewAdapter;
import com.pellezo.myerestire.adapter.ProformaAdapter;
import com.pellezo.myerestire.fragments.CompletedReceiptFilterFragment;
import com.pellezo.myerestire.fragments.ProformaFilterFragment;
import com.pellezo.myerestire.fragments.SOCompleteFilterFragment;
import com.pellezo.myerestire.model.CompletedOrderModel;
import com.pellezo.myerestire.model.CompletedOrderPartsModel;
import com.pellezo.myerestire.model.CompletedReceiptListModal;
import com.pellezo.myerestire.model.ProformaModel;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the receipt, order and proforma filter sheets and for the
 * order and proforma adapters, so one activity answers all three modes. Each callback only stores
 * a value or starts an activity; the list is rebuilt in updateFilteredResult.
 */
public class CompletedReceiptListActivity extends AppCompatActivity implements CompletedReceiptFilterFragment.CompletedReceiptFilterInterface, CompletedOrderViewAdapter.CompletedOrderViewInterface, SOCompleteFilterFragment.CompletedOrderFilterInterface, ProformaAdapter.ProformaInterface, ProformaFilterFragment.ProformaFilterInterface {

    Toolbar toolbar;
    TextView tvToolbar,tv_noResults;
    TextView tvResult, tvResult1;
    ImageView ivToolbar, iv_back, iv_Notification;
    /**
     * Every receipt parsed from the "jsonobject" extra, in server order until a sort reorders it.
     * Because filterTempPerm may make arrayListFilter point at this same list, sorting the filter
     * can also reorder this one.
     */
    ArrayList<CompletedReceiptListModal> arrayList = new ArrayList<>();
    /**
     * The receipts left after the temporary/permanent and success/failure choices, in the order
     * the adapter shows them. It can be a separate copy or the very same list object as arrayList.
     */
    ArrayList<CompletedReceiptListModal> arrayListFilter = new ArrayList<>();
    /**
     * The full proforma list and its status-filtered view; both are replaced in onPostExecute once
     * the server answers, and they stay empty until then.
     */
    ArrayList<ProformaModel> arrayListProformaModel,arrayListProformaModelFilter;
    Context context;
    RecyclerView recyclerView;
    /**
     * Raw JSON text from the intent. It is parsed for the order and receipt modes only; the
     * proforma mode takes its data from the server instead.
     */
    String jsonobject;
    /**
     * The mode key: "CompletedOrders", "Proforma" and "Transactions" are matched by exact equals,
     * and any other value falls through to the receipt list. equals is called on it directly, so
     * the extra must be present.
     */
    String mFrom;
    /**
     * Suffix appended to every count shown in the header; it starts with two spaces, so 3 orders
     * read "3  Orders are Listing".
     */
    String mheader_From;
    EditText etreceiptno;
    /**
     * Text from the "search" extra. The value "receipt" switches the receipt header to show the
     * first receipt's number and date; any other value is shown as-is above the count.
     */
    String searchOption;
    RelativeLayout rl_filter;
    ImageView iv_filter;
    ArrayList<CompletedOrderPartsModel> arrayListCompletedOrderPartsModels;
    /**
     * Static so that other screens can read the same lists; the filter list is what
     * SOCompleteViewActivity opens rows from.
     */
    public static ArrayList<CompletedOrderModel> arrayListCompletedOrderModels;
    public static ArrayList<CompletedOrderModel> arrayListCompletedOrderModelsFilter;
    /**
     * "All" is the value that none of the filter methods matches, so it leaves the list
     * unnarrowed.
     */
    public static String temporaryOrPermanent = "All";
    public static String successOrFailure = "All";
    public static String ordersOrReOrders = "All";
    public static String proformasOrInvoice = "All";
    public static String firstOrLast = "New Receipts First";
    /**
     * Only "NewFirst" and "OldFirst" trigger a sort in sortOrderFirstLast; any other value keeps
     * the current order.
     */
    public static String firstOrLastOrder = "NewFirst";
    Typeface font_Black;
    Typeface font_Bold;
    Typeface font_Light;
    Typeface font_Regular;
    Typeface font_Thin;
    Typeface font_ExtraLight;
    Typeface font_ExtraBold;
    Typeface font_SemiBold;
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a proforma download that is still running.
     */
    AsyncTask<Void, Void, JSONObject> proformaTask;


    /**
     * The extras are read before init because both init and getListData branch on mFrom and read
     * jsonobject and searchOption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completedreceiptview);
        context = this;

        arrayListProformaModel = new ArrayList<>();
        arrayListProformaModelFilter = new ArrayList<>();

        // These filter choices are static, so they outlive this activity. Resetting them on every
        // create keeps a choice from an earlier visit from silently filtering this one.
        temporaryOrPermanent = "All";
        successOrFailure = "All";
        firstOrLast = "New Receipts First";
        ordersOrReOrders = "All";
        firstOrLastOrder = "NewFirst";
        proformasOrInvoice = "All";

        // "from" is required, since the header text below calls equals on it; "search" and
        // "jsonobject" are read only by the modes that use them.
        Intent i = getIntent();
        searchOption = i.getStringExtra("search");
        jsonobject = i.getStringExtra("jsonobject");

        mFrom = i.getStringExtra("from");
        if (mFrom.equals("Proforma")) {
            mheader_From = "  Proforma(s) are Listing";
        } else if (mFrom.equals("CompletedOrders")) {
            mheader_From = "  Orders are Listing";
        } else {
            mheader_From = "  Receipts are Listing";
        }


        // These lists are created again in getListData when orders are parsed; the early creation
        // keeps them non-null for the search box and the filter callbacks in the other modes.
        arrayListCompletedOrderModels = new ArrayList<>();
        arrayListCompletedOrderModelsFilter = new ArrayList<>();
        arrayListCompletedOrderPartsModels = new ArrayList<>();


        init();
    }


    /**
     * Passes this activity to each adapter and filter sheet through their static onBindListener on
     * every resume, so their selections reach the instance currently in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CompletedReceiptFilterFragment.onBindListener(CompletedReceiptListActivity.this);
        CompletedOrderViewAdapter.onBindListener(CompletedReceiptListActivity.this);
        SOCompleteFilterFragment.onBindListener(CompletedReceiptListActivity.this);
        ProformaAdapter.onBindListener(CompletedReceiptListActivity.this);
        ProformaFilterFragment.onBindListener(CompletedReceiptListActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a proforma list still loading ends with the screen
        if (proformaTask != null) {
            proformaTask.cancel(true);
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed here along with the task.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Binds the views, styles the toolbar for the current mode, wires the search box, filter
     * button and back arrow, then loads the list. getListData runs last because it writes into the
     * views bound here.
     */
    private void init() {
        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");

        tvResult = findViewById(R.id.tvResult);
        tvResult1 = findViewById(R.id.tvResult1);
        tvResult.setTypeface(font_SemiBold);
        tvResult1.setTypeface(font_SemiBold);
        etreceiptno = findViewById(R.id.et_receiptno);


        // The toolbar's own title and home icon are hidden, because the custom toolbar_text and
        // toolbar_iv1 views stand in for them.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);
        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);
        rl_filter = findViewById(R.id.rl_filter);
        iv_filter = findViewById(R.id.iv_filter);
        tv_noResults= findViewById(R.id.tv_noResults);

        iv_back.setImageResource(R.drawable.back_copy);

        recyclerView = findViewById(R.id.recyclerView_CompletedReceipt);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        ivToolbar.setVisibility(View.GONE);

        // Sets the title and search hint for each mode; the receipt mode keeps the hint from the
        // layout.
        if (mFrom.equals("CompletedOrders")) {
            tvToolbar.setText(getResources().getString(R.string.completed_order_normal));
            etreceiptno.setHint(("Search Order No"));
        } else if(mFrom.equals("Proforma")){
            // In proforma mode tvResult is hidden, so every proforma count is written to tvResult1
            // instead.
            tvResult.setVisibility(View.GONE);
            tvToolbar.setText(getResources().getString(R.string.proforma));
            etreceiptno.setHint("Search");
        }else if (mFrom.equals("Transactions")){
            tvToolbar.setText(getResources().getString(R.string.transactions));
            etreceiptno.setHint("Search");
        }
        else {
            tvToolbar.setText(getResources().getString(R.string.completed_receipt_normal));
        }

        tvToolbar.setTypeface(font_SemiBold);
        etreceiptno.setTypeface(font_SemiBold);

        // The search box cannot take focus when the screen opens. The first touch makes it
        // focusable, and returning false lets the normal touch handling go on to place the cursor.
        etreceiptno.setFocusable(false);
        etreceiptno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etreceiptno.setFocusableInTouchMode(true);
                etreceiptno.setFocusable(true);
                return false;
            }
        });

        // Each keystroke rebuilds the shown list from the full list of the current mode, so a
        // search ignores the filter choices made so far, and clearing the box shows every row
        // again.
        etreceiptno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, final int i, int i1, int i2) {
                // The typed text is uppercased, while contains below is case-sensitive: typing
                // "ab1" searches for "AB1" and matches a number such as "XAB12" but not "xab12".
                String typedString = charSequence.toString().toUpperCase();

                // Orders and return orders are both searched by getOrderNumber, which holds
                // order_no or return_order_no.
                if (mFrom.equals("CompletedOrders")) {
                    ArrayList<CompletedOrderModel> arrayListFilter1 = new ArrayList<>();
                    for (int j = 0; j < arrayListCompletedOrderModels.size(); j++) {
                        if (arrayListCompletedOrderModels.get(j).getOrderNumber().contains(typedString)) {

                            arrayListFilter1.add(arrayListCompletedOrderModels.get(j));
                        }
                    }

                    // SOCompleteViewActivity opens the tapped row from the static filter list,
                    // so that list must be the one shown.
                    arrayListCompletedOrderModelsFilter = arrayListFilter1;
                    CompletedOrderViewAdapter recyclerAdapter = new CompletedOrderViewAdapter(context, arrayListFilter1);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                    tvResult.setText(arrayListFilter1.size() + mheader_From);
                } else if (mFrom.equals("Proforma")){
                    // Proformas are matched on their invoice number, and the count goes to
                    // tvResult1 because tvResult is hidden in this mode.
                    ArrayList<ProformaModel> arrayListFilter2 = new ArrayList<>();
                    for (int k = 0; k < arrayListProformaModel.size(); k++) {
                        if (arrayListProformaModel.get(k).getProforma_invoice_no().contains(typedString)) {

                            arrayListFilter2.add(arrayListProformaModel.get(k));
                        }
                    }

                    ProformaAdapter recyclerAdapter = new ProformaAdapter(context, arrayListFilter2);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                    tvResult1.setText(arrayListFilter2.size() + mheader_From);

                }else {
                    // Any mode other than orders and proformas searches arrayList by receipt
                    // number; in "Transactions" that list is empty, so the search always finds
                    // nothing.
                    ArrayList<CompletedReceiptListModal> arrayListFilter = new ArrayList<>();
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (arrayList.get(j).getReceipt_no().contains(typedString)) {

                            arrayListFilter.add(arrayList.get(j));
                        }
                    }

                    CompletedReceiptViewAdapter recyclerAdapter = new CompletedReceiptViewAdapter(context, arrayListFilter);
                    recyclerView.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                    tvResult.setText(arrayListFilter.size() + mheader_From);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Opens the bottom-sheet filter that matches the mode. Its choices come back through the
        // get… callbacks below, each of which reruns updateFilteredResult.
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFrom.equals("CompletedOrders")) {
                    SOCompleteFilterFragment soCompleteFilterFragment = new SOCompleteFilterFragment();
                    soCompleteFilterFragment.newInstance();
                    soCompleteFilterFragment.bottomSheetInstance(soCompleteFilterFragment, "SOCompleteFilterFragment");
                    soCompleteFilterFragment.show(getSupportFragmentManager(), CompletedReceiptListActivity.class.getSimpleName());
                } else if (mFrom.equals("Proforma")){
                    ProformaFilterFragment pfFragment=new ProformaFilterFragment();
                    pfFragment.newInstance();
                    pfFragment.bottomSheetInstance(pfFragment);
                    pfFragment.show(getSupportFragmentManager(),CompletedReceiptListActivity.class.getSimpleName());
                }else {
                    CompletedReceiptFilterFragment completedReceiptFilterFragment = new CompletedReceiptFilterFragment();
                    completedReceiptFilterFragment.newInstance();
                    completedReceiptFilterFragment.bottomSheetInstance(completedReceiptFilterFragment);
                    completedReceiptFilterFragment.show(getSupportFragmentManager(), CompletedReceiptListActivity.class.getSimpleName());
                }
            }
        });


        // Runs only after every view used by getListData has been bound above.
        getListData();

        // Applies the slide-right animation after finish, matching onBackPressed.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });
    }

    /**
     * Fills the list for the current mode. Orders and receipts are parsed synchronously from the
     * intent JSON, proformas are started as a background task, and "Transactions" loads nothing.
     */
    private void getListData() {

        if (mFrom.equals("CompletedOrders")) {

            // Expects an outer object holding "order", which in turn holds an "order" array and a
            // "reorder" array. Either array may be missing, and a missing one simply adds no rows.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonobject);

                JSONObject JsonOrderObject = jsonObject.optJSONObject("order");

                JSONArray array = null;
                JSONArray arrayRe = null;
                if (JsonOrderObject != null) {

                    array = JsonOrderObject.optJSONArray("order");
                    arrayRe = JsonOrderObject.optJSONArray("reorder");


                }

                // Fresh lists, so the rows parsed here replace the ones created in onCreate
                // instead of adding to them.
                arrayListCompletedOrderModels = new ArrayList<>();
                arrayListCompletedOrderModelsFilter = new ArrayList<>();

                JSONObject JsonObjectDetails;

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        CompletedOrderModel completedOrderModel = new CompletedOrderModel();
                        JsonObjectDetails = array.optJSONObject(i);

                        // The flag is what typeEqualsToOrdersReOrders compares against when the
                        // user picks "Orders" or "ReOrders".
                        completedOrderModel.setFlag("Order");
                        completedOrderModel.setOrderNumber(JsonObjectDetails.optString("order_no"));

                        // The pattern yyyy-MM-dd parses a leading date and ignores any trailing
                        // time text; an empty or malformed value leaves date null.
                        String dateString = JsonObjectDetails.optString("order_created_at");
                        SimpleDateFormat pdateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = pdateformat.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Two forms are kept: "dd-MMM yy" for the list row and "dd-MM-yyyy", which
                        // sortOrderFirstLast parses back to compare orders by date.
                        SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MMM yy", Locale.ENGLISH);

                        // an order without a readable date shows none
                        String dateStringFormat = date == null ? "" : sdateformat.format(date);
                        SimpleDateFormat sdateformatNew = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        String dateStringFormatForm = date == null ? "" : sdateformatNew.format(date);


                        completedOrderModel.setOrderCreatedDateList(dateStringFormat);
                        completedOrderModel.setOrderCreatedDateForm(dateStringFormatForm);
                        completedOrderModel.setTotalPrice(JsonObjectDetails.optString("total_price"));
                        completedOrderModel.setCustomerName(JsonObjectDetails.optString("customer_name"));
                        completedOrderModel.setCustomerCode(JsonObjectDetails.optString("customer_code"));
                        completedOrderModel.setAddress(JsonObjectDetails.optString("address1"));

                        JSONArray JsonArrayParts = JsonObjectDetails.optJSONArray("parts");
                        // Each order gets a new parts list, so orders never share or accumulate
                        // each other's parts.
                        arrayListCompletedOrderPartsModels = new ArrayList<>();

                        if (JsonArrayParts != null) {
                            for (int j = 0; j < JsonArrayParts.length(); j++) {
                                CompletedOrderPartsModel completedOrderPartsModel = new CompletedOrderPartsModel();

                                JSONObject jobjParts = JsonArrayParts.optJSONObject(j);
                                completedOrderPartsModel.setPartName(jobjParts.optString("parts_name"));
                                completedOrderPartsModel.setPartNumber(jobjParts.optString("parts_no"));
                                completedOrderPartsModel.setQuantity(jobjParts.optString("quantity"));
                                completedOrderPartsModel.setTotalPrice(jobjParts.optString("total_price"));

                                arrayListCompletedOrderPartsModels.add(completedOrderPartsModel);
                            }
                        }

                        completedOrderModel.setArrayListCompletedOrderPartsModel(arrayListCompletedOrderPartsModels);
                        arrayListCompletedOrderModels.add(completedOrderModel);
                        arrayListCompletedOrderModelsFilter.add(completedOrderModel);


                    }
                }

                // Return orders are parsed the same way as orders, with three differences: the
                // flag is "ReOrder", the number comes from return_order_no, and the timestamp must
                // include a time.
                if (arrayRe != null) {
                    for (int i = 0; i < arrayRe.length(); i++) {
                        CompletedOrderModel completedOrderModel = new CompletedOrderModel();
                        JsonObjectDetails = arrayRe.optJSONObject(i);

                        completedOrderModel.setFlag("ReOrder");
                        completedOrderModel.setOrderNumber(JsonObjectDetails.optString("return_order_no"));

                        String dateString = JsonObjectDetails.optString("order_created_at");
                        Log.e("dateString", dateString);
                        // This pattern requires the time portion, so a value holding only a date
                        // fails to parse and the row shows no date.
                        SimpleDateFormat pdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = pdateformat.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MMM yy", Locale.ENGLISH);

                        // a return without a readable date shows none
                        String dateStringFormat = date == null ? "" : sdateformat.format(date);

                        SimpleDateFormat sdateformatNew = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        String dateStringFormatForm = date == null ? "" : sdateformatNew.format(date);


                        completedOrderModel.setOrderCreatedDateList(dateStringFormat);
                        completedOrderModel.setOrderCreatedDateForm(dateStringFormatForm);
                        completedOrderModel.setTotalPrice(JsonObjectDetails.optString("total_price"));
                        completedOrderModel.setCustomerName(JsonObjectDetails.optString("customer_name"));
                        completedOrderModel.setCustomerCode(JsonObjectDetails.optString("customer_code"));
                        completedOrderModel.setAddress(JsonObjectDetails.optString("address1"));

                        JSONArray jarr_CompletedOrderParts = JsonObjectDetails.optJSONArray("parts");
                        arrayListCompletedOrderPartsModels = new ArrayList<>();

                        if (jarr_CompletedOrderParts != null) {
                            for (int j = 0; j < jarr_CompletedOrderParts.length(); j++) {
                                CompletedOrderPartsModel completedOrderPartsModel = new CompletedOrderPartsModel();

                                JSONObject jobjParts = jarr_CompletedOrderParts.optJSONObject(j);
                                completedOrderPartsModel.setPartName(jobjParts.optString("parts_name"));
                                completedOrderPartsModel.setPartNumber(jobjParts.optString("parts_no"));
                                completedOrderPartsModel.setQuantity(jobjParts.optString("quantity"));
                                completedOrderPartsModel.setTotalPrice(jobjParts.optString("total_price"));

                                arrayListCompletedOrderPartsModels.add(completedOrderPartsModel);
                            }
                        }

                        completedOrderModel.setArrayListCompletedOrderPartsModel(arrayListCompletedOrderPartsModels);
                        arrayListCompletedOrderModels.add(completedOrderModel);
                        arrayListCompletedOrderModelsFilter.add(completedOrderModel);


                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If a JSONException stops parsing partway, the rows read before it are still counted
            // and shown here.
            tvResult1.setText(searchOption);
            // With no orders at all, no adapter is set and tv_noResults keeps its layout
            // visibility.
            if (arrayListCompletedOrderModelsFilter.size() > 0) {
                tvResult.setText(arrayListCompletedOrderModelsFilter.size() + mheader_From);
                tv_noResults.setVisibility(View.GONE);
                // Applies the current static choices; on the first load these are "All" and
                // "NewFirst", so the list is shown newest first.
                updateFilteredResult();
            }

        } else if (mFrom.equals("Proforma")){

            // Returns at once; the list, the counts and the no-results text are filled later in
            // onPostExecute.
            proformaTask = new proformaAsync().execute();

        }else if(!mFrom.equals("Transactions")){

            // The receipt branch: any mode other than orders, proformas and "Transactions". A
            // JSONException keeps the receipts parsed before it.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonobject);

                // A missing "receipt" array leaves arrayList empty, which shows the no-results
                // text below.
                JSONArray JsonArrayResponse = jsonObject.optJSONArray("receipt");
                if (JsonArrayResponse != null) {
                    for (int i = 0; i < JsonArrayResponse.length(); i++) {
                        JSONObject JsonObjectDetails = JsonArrayResponse.optJSONObject(i);

                        CompletedReceiptListModal completedReceiptListModal = new CompletedReceiptListModal();
                        completedReceiptListModal.setId(JsonObjectDetails.optString("id"));
                        completedReceiptListModal.setCustomer_id(JsonObjectDetails.optString("customer_code"));
                        completedReceiptListModal.setCustomer_name(JsonObjectDetails.optString("customer_name"));
                        completedReceiptListModal.setEmployee_id(JsonObjectDetails.optString("employee_id"));

                        // A receipt without a permanent number is a temporary one
                        if(JsonObjectDetails.optString("permanent_receipt_no").equals("")){
                            completedReceiptListModal.setReceipt_no(JsonObjectDetails.optString("receipt_no"));
                            completedReceiptListModal.setPermanentReceiptNo("FALSE");

                        }else{
                            completedReceiptListModal.setReceipt_no(JsonObjectDetails.optString("permanent_receipt_no"));
                            completedReceiptListModal.setPermanentReceiptNo("TRUE");
                        }


                        completedReceiptListModal.setPayment_for(JsonObjectDetails.optString("payment_for"));
                        completedReceiptListModal.setJob_card_number(JsonObjectDetails.optString("job_card_number"));
                        completedReceiptListModal.setBill_no(JsonObjectDetails.optString("bill_no"));
                        completedReceiptListModal.setRemarks(JsonObjectDetails.optString("remarks"));
                        completedReceiptListModal.setTotal_amount(JsonObjectDetails.optString("total_amount"));

                        // The role is read for every receipt: the "Sales" role, in any letter
                        // case, takes the paid amount from "amount", and any other role takes it
                        // from "paid_amount".
                        SharedPreferences pref = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
                        String role = pref.getString("role", "");
                        if (role.equalsIgnoreCase("Sales")) {
                            completedReceiptListModal.setPaid_amount(JsonObjectDetails.optString("amount"));

                        } else {
                            completedReceiptListModal.setPaid_amount(JsonObjectDetails.optString("paid_amount"));
                        }


                        completedReceiptListModal.setTotal_received_amount(JsonObjectDetails.optString("total_received_amount"));
                        completedReceiptListModal.setPayment_mode(JsonObjectDetails.optString("payment_mode"));

                        completedReceiptListModal.setCheque_dd_number(JsonObjectDetails.optString("cheque_dd_number"));
                        completedReceiptListModal.setBank(JsonObjectDetails.optString("bank"));
                        completedReceiptListModal.setDrawn_on(JsonObjectDetails.optString("drawn_on"));
                        completedReceiptListModal.setAmount_in_words(JsonObjectDetails.optString("amount_in_words"));

                        completedReceiptListModal.setService_type(JsonObjectDetails.optString("service_type"));
                        completedReceiptListModal.setMerchant_id(JsonObjectDetails.optString("merchant_id"));
                        completedReceiptListModal.setTerminal_id(JsonObjectDetails.optString("terminal_id"));
                        completedReceiptListModal.setBt_address(JsonObjectDetails.optString("bt_address"));
                        completedReceiptListModal.setBt_name(JsonObjectDetails.optString("bt_name"));
                        completedReceiptListModal.setSession_key(JsonObjectDetails.optString("session_key"));
                        completedReceiptListModal.setMasked_pan(JsonObjectDetails.optString("masked_pan"));
                        completedReceiptListModal.setCard_holder_name(JsonObjectDetails.optString("card_holder_name"));
                        completedReceiptListModal.setCard_type(JsonObjectDetails.optString("card_type"));
                        completedReceiptListModal.setAuth_code(JsonObjectDetails.optString("auth_code"));
                        completedReceiptListModal.setRRN(JsonObjectDetails.optString("RRN"));
                        completedReceiptListModal.setStan(JsonObjectDetails.optString("stan"));
                        completedReceiptListModal.setBatch_number(JsonObjectDetails.optString("batch_number"));

                        completedReceiptListModal.setResult(JsonObjectDetails.optString("result"));
                        completedReceiptListModal.setIs_success(JsonObjectDetails.optString("is_success"));
                        completedReceiptListModal.setIs_pin_entered(JsonObjectDetails.optString("is_pin_entered"));
                        completedReceiptListModal.setLatitude(JsonObjectDetails.optString("latitude"));
                        completedReceiptListModal.setLongitude(JsonObjectDetails.optString("longitude"));

                        completedReceiptListModal.setStatus(JsonObjectDetails.optString("status"));
                        completedReceiptListModal.setCreated_by(JsonObjectDetails.optString("created_by"));

                        // created_at: date part of the transaction timestamp
                        String dateString = JsonObjectDetails.optString("transaction_created_at");
                        // Keeps the date part of a timestamp: "yyyy-MM-dd HH:mm:ss" splits on
                        // spaces into two tokens, and the first one is parsed below.
                        StringTokenizer strTok = new StringTokenizer(dateString, " ");
                        ArrayList<String> myArr = new ArrayList<>();
                        while (strTok.hasMoreElements()) {
                            myArr.add(strTok.nextToken());
                        }
                        // An empty timestamp gives no tokens, so get(0) throws and is caught,
                        // dateString1 stays "", the parse fails and the receipt's created_at
                        // becomes "".
                        String dateString1 = "";
                        try {
                            dateString1 = myArr.get(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        SimpleDateFormat pdateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = pdateformat.parse(dateString1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Stored as dd-MM-yyyy because sortFirstLast parses created_at back with
                        // this same pattern.
                        SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);


                        // a receipt without a readable timestamp shows no date
                        String dateStringFormat = date == null ? "" : sdateformat.format(date);
                        completedReceiptListModal.setCreated_at(dateStringFormat);
                        completedReceiptListModal.setUpdated_at(JsonObjectDetails.optString("updated_at"));

                        completedReceiptListModal.setAddress(JsonObjectDetails.optString("address1"));
                        completedReceiptListModal.setPhonenumber(JsonObjectDetails.optString("mobile_number"));
                        completedReceiptListModal.setEmailid(JsonObjectDetails.optString("email_id"));

                        arrayList.add(completedReceiptListModal);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // In "receipt" search mode the header shows the first receipt's number and "on " plus
            // its created_at. created_at holds no space, so split(" ")[0] returns it unchanged.
            if (searchOption.equals("receipt")) {
                if (arrayList.size() > 0) {
                    CompletedReceiptListModal completedReceiptListModal = arrayList.get(0);
                    String createdDateTime = "on " + completedReceiptListModal.getCreated_at().split(" ")[0];
                    tvResult1.setText(createdDateTime);
                    tvResult.setText(completedReceiptListModal.getReceipt_no());
                }
            } else {
                tvResult1.setText(searchOption);
                tvResult.setText(arrayList.size() + mheader_From);
            }



            // An empty list only shows the no-results text; no adapter is set.
            if (arrayList.size() == 0) {

                tv_noResults.setVisibility(View.VISIBLE);
            }else {

                tv_noResults.setVisibility(View.GONE);

                // The first display uses arrayList directly, in server order; filters and sorting
                // apply only once a filter callback calls updateFilteredResult.
                CompletedReceiptViewAdapter recyclerAdapter = new CompletedReceiptViewAdapter(context, arrayList);
                recyclerView.setAdapter(recyclerAdapter);
            }

        }
    }

    /**
     * Uses the same slide-right exit as the toolbar back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Receipt filter callbacks store the choice in its static field and rebuild the list, so
     * choices made across several calls combine.
     */
    @Override
    public void getTemporaryOrPermanentReceipt(String TemporaryOrPermanentReceipt) {
        temporaryOrPermanent = TemporaryOrPermanentReceipt;
        Log.e("temporaryOrPermanent", TemporaryOrPermanentReceipt);
        updateFilteredResult();
    }

    @Override
    public void getSuccessOrFailureReceipt(String SuccessOrFailureReceipt) {
        successOrFailure = SuccessOrFailureReceipt;
        Log.e("successOrFailure", SuccessOrFailureReceipt);
        updateFilteredResult();
    }

    @Override
    public void getNewReceiptFirstOrLast(String NewReceiptFirstOrLast) {
        firstOrLast = NewReceiptFirstOrLast;
        Log.e("firstOrLast", NewReceiptFirstOrLast);
        updateFilteredResult();
    }

    /**
     * Rebuilds the shown list for the current mode from its full list, using every stored choice,
     * then sets a new adapter and count. It does nothing in "Transactions" mode.
     */
    private void updateFilteredResult() {
        if (mFrom.equals("CompletedOrders")) {

            // Filtering comes before sorting, so only the remaining orders are ordered and the
            // count reflects the filter.
            filterOrdersReOrders(ordersOrReOrders);
            sortOrderFirstLast(firstOrLastOrder);
            tvResult.setText(arrayListCompletedOrderModelsFilter.size() + mheader_From);

            CompletedOrderViewAdapter recyclerAdapter = new CompletedOrderViewAdapter(context, arrayListCompletedOrderModelsFilter);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();

        } else if (mFrom.equals("Proforma")){

            // Proformas are filtered by status only; there is no sort step for them.
            filterProformaOrInvoice(proformasOrInvoice);
               tvResult1.setText(arrayListProformaModelFilter.size() + mheader_From);

            ProformaAdapter recyclerAdapter = new ProformaAdapter(context, arrayListProformaModelFilter);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();

        }else if(!mFrom.equals("Transactions")){
            // The order is required: filterTempPerm starts again from arrayList, filterSuccFail
            // then narrows that result, and sortFirstLast orders what remains.
            filterTempPerm(temporaryOrPermanent);
            filterSuccFail(successOrFailure);
            sortFirstLast(firstOrLast);

            CompletedReceiptViewAdapter recyclerAdapter = new CompletedReceiptViewAdapter(context, arrayListFilter);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
            tvResult.setText(arrayListFilter.size() + mheader_From);

        }

    }

    /**
     * Compares the choice against the string resources; a match keeps receipts flagged "FALSE"
     * (temporary) or "TRUE" (permanent) as set in getListData, and any other value keeps all of
     * them.
     */
    private void filterTempPerm(String TemporaryOrPermanentReceipt) {

        if (TemporaryOrPermanentReceipt.equals(getResources().getString(R.string.temp_receipts))) {
            arrayListFilter = Lists.newArrayList(Collections2.filter(arrayList, nameEqualsToTempPerm("FALSE")));
            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        } else if (TemporaryOrPermanentReceipt.equals(getResources().getString(R.string.perm_receipts))) {
            arrayListFilter = Lists.newArrayList(Collections2.filter(arrayList, nameEqualsToTempPerm("TRUE")));
            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        } else {
            // No copy is made here, so the filter and the full list become the same object until
            // the next narrowing creates a new list.
            arrayListFilter = arrayList;
            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        }

    }

    /**
     * Works on the output of filterTempPerm rather than on arrayList, so it must run after it.
     */
    private void filterSuccFail(String SuccessOrFailureReceipt) {

        if (SuccessOrFailureReceipt.equals(getResources().getString(R.string.success_receipts))) {

            // The match on is_success is exact and case-sensitive against "TRUE" or "FALSE"; any
            // other server value drops the receipt under both choices.
            arrayListFilter = Lists.newArrayList(Collections2.filter(arrayListFilter, nameEqualsToSuccFail("TRUE")));

            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        } else if (SuccessOrFailureReceipt.equals(getResources().getString(R.string.failure_receipts))) {
            arrayListFilter = Lists.newArrayList(Collections2.filter(arrayListFilter, nameEqualsToSuccFail("FALSE")));
            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        } else {
            Log.e("dataPointsCalledAlex", arrayListFilter.size() + "");
        }

    }

    /**
     * Builds the Guava predicates used with Collections2.filter. Each one compares a single field
     * with String.equals, so letter case must match exactly.
     */
    Predicate<CompletedReceiptListModal> nameEqualsToTempPerm(final String str) {
        return new Predicate<CompletedReceiptListModal>() {
            @Override
            public boolean apply(CompletedReceiptListModal listModal) {
                return listModal.getPermanentReceiptNo().equals(str);
            }
        };
    }

    Predicate<CompletedReceiptListModal> nameEqualsToSuccFail(final String str) {
        return new Predicate<CompletedReceiptListModal>() {
            @Override
            public boolean apply(CompletedReceiptListModal listModal) {
                return listModal.getIs_success().equals(str);
            }
        };
    }

    /**
     * Matches the "Order" or "ReOrder" flag that getListData writes.
     */
    Predicate<CompletedOrderModel> typeEqualsToOrdersReOrders(final String str) {
        return new Predicate<CompletedOrderModel>() {
            @Override
            public boolean apply(CompletedOrderModel completedOrderModel) {
                return completedOrderModel.getFlag().equals(str);
            }
        };
    }

    /**
     * Matches the trimmed proforma_status stored in onPostExecute.
     */
    Predicate<ProformaModel> typeEqualsToProformaOrInvoice(final String str) {
        return new Predicate<ProformaModel>() {
            @Override
            public boolean apply(ProformaModel listModal) {
                return listModal.getProforma_status().equals(str);
            }
        };
    }

    /**
     * Sorts arrayListFilter in place by created_at. A choice that matches neither resource string
     * leaves the current order.
     */
    private void sortFirstLast(String NewOrderFirstOrLast) {

        if (NewOrderFirstOrLast.equals(getResources().getString(R.string.new_receipt_first))) {
            Collections.sort(arrayListFilter, new Comparator<CompletedReceiptListModal>() {
                @Override
                public int compare(CompletedReceiptListModal item, CompletedReceiptListModal other) {

                    // These defaults remain when a created_at value fails to parse. The exception
                    // skips the remaining assignment, so any date not yet parsed keeps the time
                    // this comparator ran.
                    Date date1 = new Date();
                    Date date2 = new Date();
                    try {

                        SimpleDateFormat dates = (new SimpleDateFormat("dd-MM-yyyy", Locale.US));
                        date1 = dates.parse(item.getCreated_at());
                        date2 = dates.parse(other.getCreated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Arguments are swapped to get descending order, newest first; the branch
                    // below keeps ascending order.
                    return date2.compareTo(date1);
                }
            });
        } else if (NewOrderFirstOrLast.equals(getResources().getString(R.string.new_receipt_last))) {
            Collections.sort(arrayListFilter, new Comparator<CompletedReceiptListModal>() {
                @Override
                public int compare(CompletedReceiptListModal item, CompletedReceiptListModal other) {

                    Date date1 = new Date();
                    Date date2 = new Date();
                    try {

                        SimpleDateFormat dates = (new SimpleDateFormat("dd-MM-yyyy", Locale.US));
                        date1 = dates.parse(item.getCreated_at());
                        date2 = dates.parse(other.getCreated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Ascending order puts the oldest receipt first.
                    return date1.compareTo(date2);
                }
            });
        }

    }

    /**
     * Maps the sheet's labels onto status codes: "Agreed" keeps status "2", "On - Hold" keeps
     * status "1", and any other label keeps every proforma.
     */
    private void filterProformaOrInvoice(String ProformaOrInvoice) {

        if (ProformaOrInvoice.equals("Agreed")) {
            arrayListProformaModelFilter = Lists.newArrayList(Collections2.filter(arrayListProformaModel, typeEqualsToProformaOrInvoice("2")));
            Log.e("dataPoints", arrayListProformaModelFilter.size() + "");
        } else if (ProformaOrInvoice.equals("On - Hold")) {
            arrayListProformaModelFilter = Lists.newArrayList(Collections2.filter(arrayListProformaModel, typeEqualsToProformaOrInvoice("1")));
            Log.e("dataPoints", arrayListProformaModelFilter.size() + "");
        } else {
            // Aliases the full list, so the adapter then shows every proforma in server order.
            arrayListProformaModelFilter = arrayListProformaModel;
            Log.e("dataPoints", arrayListProformaModelFilter.size() + "");
        }

    }

    /**
     * "Orders" and "ReOrders" keep rows with the matching flag; anything else, including "All",
     * keeps every row.
     */
    private void filterOrdersReOrders(String OrdersOrReOrders) {

        if (OrdersOrReOrders.equals("Orders")) {
            arrayListCompletedOrderModelsFilter = Lists.newArrayList(Collections2.filter(arrayListCompletedOrderModels, typeEqualsToOrdersReOrders("Order")));
            Log.e("dataPoints", arrayListCompletedOrderModelsFilter.size() + "");
        } else if (OrdersOrReOrders.equals("ReOrders")) {
            arrayListCompletedOrderModelsFilter = Lists.newArrayList(Collections2.filter(arrayListCompletedOrderModels, typeEqualsToOrdersReOrders("ReOrder")));
            Log.e("dataPoints", arrayListCompletedOrderModelsFilter.size() + "");
        } else {

            // Aliases the full list, so the sort that follows also reorders
            // arrayListCompletedOrderModels.
            arrayListCompletedOrderModelsFilter = arrayListCompletedOrderModels;
            Log.e("dataPoints", arrayListCompletedOrderModelsFilter.size() + "");
        }
    }

    /**
     * Sorts orders by the dd-MM-yyyy form stored in getListData; an empty form fails to parse, as
     * in sortFirstLast.
     */
    private void sortOrderFirstLast(String OrderNewOldFirst) {

        if (OrderNewOldFirst.equals("NewFirst")) {
            Collections.sort(arrayListCompletedOrderModelsFilter, new Comparator<CompletedOrderModel>() {
                @Override
                public int compare(CompletedOrderModel item, CompletedOrderModel other) {

                    // These defaults remain for any date that fails to parse, with the same effect
                    // as in sortFirstLast.
                    Date date1 = new Date();
                    Date date2 = new Date();
                    try {

                        SimpleDateFormat dates = (new SimpleDateFormat("dd-MM-yyyy", Locale.US));
                        date1 = dates.parse(item.getOrderCreatedDateForm());
                        date2 = dates.parse(other.getOrderCreatedDateForm());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date2.compareTo(date1);
                }
            });
        } else if (OrderNewOldFirst.equals("OldFirst")) {
            Collections.sort(arrayListCompletedOrderModelsFilter, new Comparator<CompletedOrderModel>() {
                @Override
                public int compare(CompletedOrderModel item, CompletedOrderModel other) {

                    Date date1 = new Date();
                    Date date2 = new Date();
                    try {
                        SimpleDateFormat dates = (new SimpleDateFormat("dd-MM-yyyy", Locale.US));
                        date1 = dates.parse(item.getOrderCreatedDateForm());
                        date2 = dates.parse(other.getOrderCreatedDateForm());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date1.compareTo(date2);
                }
            });
        }

    }

    /**
     * Order filter callbacks store the choice and rebuild the list at once.
     */
    @Override
    public void getOrdersOrReOrders(String OrdersOrReOrders) {
        ordersOrReOrders = OrdersOrReOrders;
        Log.e("ordersOrReOrders", OrdersOrReOrders);
        updateFilteredResult();
    }

    @Override
    public void getNewOrderFirstOrLast(String NewOrderFirstOrLast) {

        firstOrLastOrder = NewOrderFirstOrLast;
        Log.e("firstOrLastOrder", NewOrderFirstOrLast);
        updateFilteredResult();
    }


    /**
     * Opens the proforma detail screen, passing the tapped row's values under the extra keys that
     * screen reads, with "from" naming this activity.
     */
    @Override
    public void callProformaDetailsActivity(String ProformaNoOrID,String Proforma_invoice_no,String Proforma_date,String price,String Pstatus) {
        Intent i = new Intent(CompletedReceiptListActivity.this, ProformaDetailsActivity.class);
        i.putExtra("from", "CompletedReceiptListActivity");
        i.putExtra("order_id", ProformaNoOrID);
        i.putExtra("invoic_no", Proforma_invoice_no);
        i.putExtra("invoic_date", Proforma_date);
        i.putExtra("price", price);
        i.putExtra("proforma_status", Pstatus);
        startActivity(i);
    }

    /**
     * Stores the status choice and rebuilds the list; the log line prints a fixed label rather
     * than the chosen value.
     */
    @Override
    public void getProformasOrInvoice(String ProformasOrInvoice) {
        proformasOrInvoice = ProformasOrInvoice;
        Log.e("proformasOrInvoice", "proformasOrInvoice");
        updateFilteredResult();
    }

    @Override
    public void moveToSOCompleteViewActivity() {

    }

    /**
     * Loads the proforma list off the main thread. onPreExecute and onPostExecute run on the main
     * thread and touch the views; doInBackground only makes the request.
     */
    class proformaAsync extends AsyncTask<Void,Void,JSONObject>{

        /**
         * Stays null when the request throws, and that null reaches onPostExecute.
         */
        JSONObject JsonLoginObject;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable dialog blocks the screen until onPostExecute or onDestroy dismisses
            // it.
            progressDialog = new ProgressDialog(CompletedReceiptListActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                Util util = new Util();

                HashMap<String, String> params = new HashMap<>();
                // The stored employee id is sent under the "customer_id" parameter; an unset id is
                // sent as "".
                params.put("customer_id", util.getEmployeePreference(CompletedReceiptListActivity.this, "employee_id", ""));
                JsonLoginObject = new JsonServiceHandlerPost("https://portal.example/api/GetProformaList", params, CompletedReceiptListActivity.this).ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // Dismissed first, so the dialog closes even when parsing below fails.
            progressDialog.dismiss();

            // Fresh lists, so a repeated load replaces the proformas instead of appending to them.
            arrayListProformaModel = new ArrayList<>();
            arrayListProformaModelFilter = new ArrayList<>();

            if (jsonObject != null) {
                try {

                    // getJSONArray throws when "proformaList" is missing; the catch then leaves
                    // the lists empty, and an empty adapter is still installed below.
                    JSONArray listProforma = jsonObject.getJSONArray("proformaList");
                    if (listProforma.length() > 0) {
                        tv_noResults.setVisibility(View.GONE);

                        // The count shows in tvResult1 with two extra spaces on top of
                        // mHeader_From's own leading two.
                        tvResult1.setText(listProforma.length() + "  " + mheader_From);
                        for (int i = 0; i < listProforma.length(); i++) {
                            ProformaModel proformaModel = new ProformaModel();
                            JSONObject obj1 = listProforma.getJSONObject(i);

                            // Values are trimmed, so the search box and the status filter compare
                            // against text without surrounding spaces.
                            proformaModel.setId(obj1.optString("id").trim());
                            proformaModel.setProforma_invoice_no(obj1.optString("proforma_invoice_no").trim());

                            String dateString = obj1.optString("proforma_invoice_date");
                            SimpleDateFormat pdateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Date date = null;
                            try {
                                date = pdateformat.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MMM yy", Locale.ENGLISH);

                            // a proforma without a readable date shows none
                            String dateStringFormat = date == null ? "" : sdateformat.format(date);

                            proformaModel.setProforma_invoice_date(dateStringFormat);
                            proformaModel.setTotal_price(obj1.optString("proforma_total_price").trim());
                            // The status stored here is what filterProformaOrInvoice compares with
                            // "1" and "2".
                            proformaModel.setProforma_status(obj1.optString("proforma_status").trim());
                            arrayListProformaModel.add(proformaModel);
                            arrayListProformaModelFilter.add(proformaModel);

                        }
                    }else{

                        tv_noResults.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The first display shows the full list in server order; status filtering applies
                // only after a choice comes back from the filter sheet.
                ProformaAdapter recyclerAdapter = new ProformaAdapter(context, arrayListProformaModel);
                recyclerView.setAdapter(recyclerAdapter);

                // tvResult is hidden in proforma mode, so this count is not visible; tvResult1
                // above carries the one the user sees.
                tvResult.setText(arrayListProformaModel.size() + mheader_From);

            }
        }
    }


}
