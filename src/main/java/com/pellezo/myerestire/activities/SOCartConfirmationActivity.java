/*
 * Confirms a sales order or sales return built in the cart, then submits it. onCreate reads the
 * customer details and totals from preferences, choosing the source by the logged-in role, and
 * shows them. The continue button then starts one of four AsyncTasks, chosen by the "from" extra
 * and by whether the device is connected. The online tasks post JSON to the server, and the
 * offline tasks write the order and its lines to the local database. All tasks read cart lines
 * from SOCartActivity.arrayList and share the progressDialog field. Each successful path clears
 * transaction_track_id and opens PaymentResultActivity.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.model.RecyclerViewCartModel;
import com.pellezo.myerestire.receivers.ConnectivityReceiver;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.JsonServiceHandlerPosts;
import com.pellezo.myerestire.utils.MyApplication;
import com.pellezo.myerestire.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SOCartConfirmationActivity extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * act_confirm_order_rl1 holds the purchase-order line and is hidden for "return" and "cart";
     * rl2 is hidden only in those two modes.
     */
    RelativeLayout act_confirm_order_rl1,act_confirm_order_rl2,act_so_home_toolbar_back;
    TextView act_confirm_order_tv1,act_confirm_order_tv1_details1,act_confirm_order_tv_order_num1,
            tv_address1,tv_name1,tv_pincode1,tvToolbar;
    Button act_so_customer_info_bt_cancel,act_so_customer_info_bt_continue,btn_cart_count;
    Typeface font_Bold,font_Regular,font_SemiBold;
    SharedPreferences soCustomerPreferences,customerPreferences,employeePreference;
    String mobile_number="",customer_name="",customer_code="",email_id="",address="",pincode="";
    ImageView iv_right,toolbar_logo,iv_back;

    Intent intent;
    DBHelper dbHelper;
    Util util;
    ProgressDialog progressDialog;
    /**
     * Running sum of integer cart quantities, filled while a request body is built and sent as
     * total_quantity; only the return task resets it to 0 before summing.
     */
    int total_quantityy=0;
    /**
     * orderId is the server id of a just-created order and is read by sendPhotoAsyncTask, so it
     * must be set before that task starts; the validity fields stay empty for the Customer role.
     */
    String orderId,validity_date,validity_date_display;
    /**
     * mFrom is the mode taken from the "from" extra; the purchase-order fields are read only when
     * the mode is neither "return" nor "cart", and otherwise keep their empty defaults.
     */
    String mPurchaseOrderNumber = "",mFrom,mPurchaseOrderDate="",total_price,total_quantity;

    /**
     * Builds the screen from preferences and wires the three buttons; the mode in the "from" extra
     * decides both which panels show and which task the continue button starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_place_order_view);
        util=new Util();
        intent = getIntent();
        mFrom = intent.getStringExtra("from");
        dbHelper=new DBHelper(this);
        employeePreference=getSharedPreferences("loginPreference",MODE_PRIVATE);
        act_so_customer_info_bt_cancel=findViewById(R.id.act_so_customer_info_bt_cancel);
        act_so_customer_info_bt_continue=findViewById(R.id.act_so_customer_info_bt_continue);
        act_confirm_order_rl1 = findViewById(R.id.act_confirm_order_rl1);
        act_confirm_order_rl2 = findViewById(R.id.act_confirm_order_rl2);
        act_confirm_order_tv1 = findViewById(R.id.act_confirm_order_tv1);
        act_confirm_order_tv1_details1 = findViewById(R.id.act_confirm_order_tv1_details1);
        act_confirm_order_tv_order_num1 = findViewById(R.id.act_confirm_order_tv_order_num1);
        tv_address1 =findViewById(R.id.tv_address1);
        tv_name1 =findViewById(R.id.tv_name1);
        tv_pincode1 =findViewById(R.id.tv_pincode1);
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        act_so_customer_info_bt_cancel.setTextColor(Color.parseColor("#8E8E92"));
        tvToolbar = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        toolbar_logo = findViewById(R.id.iv_logo);
        iv_back = findViewById(R.id.iv_back_arrow);
        iv_back.setImageResource(R.drawable.back_copy);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        act_so_home_toolbar_back=findViewById(R.id.rl_back_arrow);
        tvToolbar.setText(getResources().getString(R.string.confirmation));
        tvToolbar.setTextSize(18);

        customerPreferences=getSharedPreferences("customerPreference",MODE_PRIVATE);
        soCustomerPreferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
        // The Customer role reads its own profile through Util.getCustomerPreference; any other
        // role reads the customer picked for the order from soCustomerPreference, which also
        // supplies the validity dates.
        if (util.getEmployeePreference(SOCartConfirmationActivity.this, "role", "").equals("Customer")) {
            customer_name = util.getCustomerPreference(SOCartConfirmationActivity.this,"customer_name","");
            customer_code = util.getCustomerPreference(SOCartConfirmationActivity.this,"customer_code","");
            mobile_number = util.getCustomerPreference(SOCartConfirmationActivity.this,"mobile_number","");
            email_id = util.getCustomerPreference(SOCartConfirmationActivity.this,"email_id","");
            address = util.getCustomerPreference(SOCartConfirmationActivity.this,"address","");
            pincode = util.getCustomerPreference(SOCartConfirmationActivity.this,"pincode","");
            validity_date_display = "" ;
            validity_date = "" ;
        }
        else {
            customer_name = soCustomerPreferences.getString("customer_name", "");
            customer_code = soCustomerPreferences.getString("customer_code", "");
            mobile_number = soCustomerPreferences.getString("mobile_number", "");
            email_id = soCustomerPreferences.getString("email_id", "");
            address = soCustomerPreferences.getString("address", "");
            pincode = soCustomerPreferences.getString("pincode", "");
            validity_date_display = soCustomerPreferences.getString("validity_date_display", "");
            validity_date = soCustomerPreferences.getString("validity_date", "");
        }

        // Totals always come from soCustomerPreference, whatever the role, and are shown as the
        // stored strings without recomputation.
        total_price = soCustomerPreferences.getString("total_price", "");
        total_quantity = soCustomerPreferences.getString("total_quantity", "");

        act_confirm_order_tv1.setText(customer_name);
        act_confirm_order_tv1_details1.setText("Customer ID : " + customer_code);
        // The views are filled by content rather than by their ids: the validity date goes to
        // tv_address1, the quantity to tv_name1 and the price to tv_pincode1.
        tv_address1.setText(validity_date_display);
        tv_name1.setText(total_quantity);
        tv_pincode1.setText(total_price);

        if (mFrom.equals("return")){
            act_confirm_order_rl1.setVisibility(View.GONE);
            act_confirm_order_rl2.setVisibility(View.GONE);
        }
        else if (mFrom.equals("cart")){
            act_confirm_order_rl1.setVisibility(View.GONE);
            act_confirm_order_rl2.setVisibility(View.GONE);
        }
        else  {
            mPurchaseOrderNumber     = soCustomerPreferences.getString("purchase_order_no", "");
            mPurchaseOrderDate     = soCustomerPreferences.getString("purchase_order_date", "");

            if (mPurchaseOrderNumber.isEmpty()){
                act_confirm_order_rl1.setVisibility(View.GONE);
            }
            else {
                act_confirm_order_rl1.setVisibility(View.VISIBLE);
                soCustomerPreferences = getSharedPreferences("soCustomerPreference", MODE_PRIVATE);
                act_confirm_order_tv_order_num1.setText(mPurchaseOrderNumber+" / "+mPurchaseOrderDate);
            }
        }

        act_so_customer_info_bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time is stored under "orderdate" before any task runs, so both
                // online and offline submissions see the same stamp.
                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss ");
                String formattedDate = sdf.format(cal.getTime());
                Log.e("formattedDate",formattedDate);
                Util.setSharedPrefs(SOCartConfirmationActivity.this,"orderdate",formattedDate);
                // Without a connection the order is stored locally instead of being posted
                switch (mFrom){
                    case "new":
                        if(!checkConnection()) {
                            new SOCartConfirmationActivity.SubmitCartConfirmationOrderTaskOffline().execute();
                        }
                        else {
                            new SOCartConfirmationActivity.SubmitCartConfirmationOrderTask().execute();
                        }
                        break;
                    case "return":
                        if(!checkConnection()) {
                            new SOCartConfirmationActivity.SubmitCartConfirmationReturnTaskOffline().execute();
                        }
                        else {
                            new SOCartConfirmationActivity.SubmitCartConfirmationReturnTask().execute();
                        }
                        break;
                    case "cart":
                        if(!checkConnection()) {
                            new SOCartConfirmationActivity.SubmitCartConfirmationOrderTaskOffline().execute();
                        }
                        else {
                            new SOCartConfirmationActivity.SubmitCartConfirmationOrderTask().execute();
                        }
                        break;
                }
            }
        });

        act_so_home_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Cancel clears every activity of this task and starts the dashboard fresh, so the cart
        // screens cannot be reached again with the back button.
        act_so_customer_info_bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAffinity(SOCartConfirmationActivity.this);
                intent=new Intent(SOCartConfirmationActivity.this,CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
            }
        });
    }

    /**
     * Registers this activity as the application-wide connectivity listener each time it returns
     * to the foreground, so onNetworkConnectionChanged reaches the visible screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Reads the receiver's static state at click time; the result picks between the online and
     * offline task.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Closes without calling the superclass, so the right-push animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Only a lost connection is reported; regaining it shows nothing, and a task already running
     * is not switched.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Util.showSnack(SOCartConfirmationActivity.this,"Please connect to internet");
        }
    }

    /**
     * Posts a new order. On success, it either finishes or hands the dialog it opened to
     * sendPhotoAsyncTask when a photo is waiting.
     */
    private class SubmitCartConfirmationOrderTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute or the photo
            // task dismisses it.
            progressDialog = new ProgressDialog(SOCartConfirmationActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Builds the order JSON from the fields loaded in onCreate, then posts it on the worker
         * thread and returns the parsed reply.
         */
        protected JSONObject doInBackground(Void... arg0) {
            {
                JSONObject serverRequest = new JSONObject();

                try {
                    serverRequest.put("status", "1");
                    serverRequest.put("export_flag", "1");
                    serverRequest.put("permanent_order_no","");

                    serverRequest.put("order_no", "1");
                    serverRequest.put("validity_date", validity_date);
                    serverRequest.put("created_by", employeePreference.getString("employee_id",""));
                    serverRequest.put("customer_id", customer_code);

                    // A customer ordering for themselves is sent with employee_id "0"; staff send
                    // their own id, with "0" if none is stored.
                    if (util.getEmployeePreference(SOCartConfirmationActivity.this, "role", "").equals("Customer")) {
                        serverRequest.put("employee_id", "0");
                    }
                    else {
                        serverRequest.put("employee_id", employeePreference.getString("employee_id", "0"));
                    }

                    // The order type follows the purchase-order number: any non-empty number gives
                    // "po", an empty one "npo".
                    if (!mPurchaseOrderNumber.isEmpty()) {
                        serverRequest.put("order_type", "po");
                    }
                    else {
                        serverRequest.put("order_type", "npo");
                    }

                    serverRequest.put("photo_copy", "");
                    serverRequest.put("purchase_order_no", mPurchaseOrderNumber);
                    serverRequest.put("purchase_order_date", mPurchaseOrderDate);

                    // Coordinates come from the customer preference as strings and default to
                    // "0.0" when absent.
                    String latitude = customerPreferences.getString("latitude", "0.0");
                    String  longitude = customerPreferences.getString("longitude", "0.0");
                    serverRequest.put("latitude", latitude);
                    serverRequest.put("longitude", longitude);
                    serverRequest.put("transaction_location", Util.getTrackLocation(SOCartConfirmationActivity.this));
                    serverRequest.put("transaction_track_id", employeePreference.getString("transaction_track_id", ""));

                    serverRequest.put("total_price", total_price);

                    serverRequest.put("customer_code", customer_code);
                    serverRequest.put("customer_name", customer_name);
                    serverRequest.put("mobile_number", mobile_number);
                    serverRequest.put("alternate_mobile_number", "");
                    serverRequest.put("email_id", email_id);
                    serverRequest.put("employee_email_id", "");
                    serverRequest.put("PAN_no", "");
                    serverRequest.put("aadhar_no", "");
                    serverRequest.put("address1", address);
                    serverRequest.put("address2", "");
                    serverRequest.put("city", "");
                    serverRequest.put("pincode", pincode);


                    JSONArray partDetailsArray = new JSONArray();
                    // Each cart line needs its quantity as integer text and its price as decimal
                    // text. For example, quantity "3" at price "12.5" gives a line total of 37.5
                    // via Util.roundTwoDecimalss. Quantities 2 and 3, starting from the initial 0,
                    // give total_quantity 5.
                    for(int i=0;i<SOCartActivity.arrayList.size();i++){
                        RecyclerViewCartModel model=SOCartActivity.arrayList.get(i);
                        JSONObject partDetails =new JSONObject();
                        partDetails.put("parts_no",model.getPartNumber());
                        partDetails.put("parts_name",model.getPartName());
                        partDetails.put("quantity",model.getPartQuantity());
                        partDetails.put("item_price",model.getPartPrice());
                        partDetails.put("total_price",Util.roundTwoDecimalss(Double.parseDouble(model.getPartQuantity())*Double.parseDouble(model.getPartPrice())));
                        total_quantityy=total_quantityy+Integer.parseInt(model.getPartQuantity());
                        partDetailsArray.put(partDetails);
                    }
                    Log.e("total_quantityy",total_quantityy+"vvv");
                    serverRequest.put("total_quantity", total_quantityy);

                    serverRequest.put("part_details", partDetailsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("server req", "" + serverRequest.toString());
                JsonServiceHandlerCreateReceipt jsh = new JsonServiceHandlerCreateReceipt("https://erp.example/api/SalesOrderStore", (serverRequest).toString(),SOCartConfirmationActivity.this);
                return jsh.ServiceData();
            }
        }

        /**
         * Runs on the UI thread with the server reply; the photo branch leaves the dialog open
         * because sendPhotoAsyncTask dismisses it.
         */
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            try{
                String message=response.optString("message");

                // Success is recognised only by this exact message text. Any other reply,
                // including a missing "message", only closes the dialog.
                if(message.equals("Successfully Order Created")) {
                    // The server id is stored in the field before the photo task starts, because
                    // that task sends it as the "id" parameter.
                    orderId=response.optString("id");

                    if(SOOrderAcrossActivity.fileSend != null){
                        new sendPhotoAsyncTask().execute();
                    }else {
                        progressDialog.dismiss();
                        // Clearing transaction_track_id in loginPreference ends the tracked
                        // transaction, so the next order starts with an empty id. The result
                        // screen gets "new" even in "cart" mode.
                        SharedPreferences.Editor editor=getSharedPreferences("loginPreference",MODE_PRIVATE).edit();
                        editor.putString("transaction_track_id","");
                        editor.apply();
                        Intent intent=new Intent(SOCartConfirmationActivity.this,PaymentResultActivity.class);
                        intent.putExtra("result","success");
                        intent.putExtra("from","new");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    }
                } else {
                    // a refused order leaves the screen usable; the request showed the error
                    progressDialog.dismiss();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts a sales return with the invoice details that were saved to soCustomerPreference
     * earlier.
     */
    private class SubmitCartConfirmationReturnTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SOCartConfirmationActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Resets the quantity sum first, then builds the return JSON. It differs from the order
         * request in that employee_id is always the stored employee id and coordinates default to
         * empty strings.
         */
        protected JSONObject doInBackground(Void... arg0) {
            {
                total_quantityy=0;
                JSONObject serverRequest = new JSONObject();

                try {
                    serverRequest.put("status", "1");
                    serverRequest.put("export_flag", "1");
                    serverRequest.put("created_by", employeePreference.getString("employee_id",""));
                    serverRequest.put("customer_id", customer_code);
                    serverRequest.put("employee_id", employeePreference.getString("employee_id",""));
                    serverRequest.put("total_price", total_price);

                    String latitude = customerPreferences.getString("latitude", "");
                    String  longitude = customerPreferences.getString("longitude", "");
                    serverRequest.put("latitude", latitude);
                    serverRequest.put("longitude", longitude);
                    serverRequest.put("transaction_location", Util.getTrackLocation(SOCartConfirmationActivity.this));
                    serverRequest.put("transaction_track_id", employeePreference.getString("transaction_track_id", ""));

                    serverRequest.put("customer_code", customer_code);
                    serverRequest.put("customer_name", customer_name);
                    serverRequest.put("mobile_number", mobile_number);
                    serverRequest.put("alternate_mobile_number", "");
                    serverRequest.put("email_id", email_id);
                    serverRequest.put("employee_email_id", "");
                    serverRequest.put("PAN_no", "");
                    serverRequest.put("aadhar_no", "");
                    serverRequest.put("address1", address);
                    serverRequest.put("address2", "");
                    serverRequest.put("city", "");
                    serverRequest.put("pincode", pincode);

                    // The return reason is stored under "reasons_return" but sent as "reason"; the
                    // invoice fields are sent as the stored strings.
                    serverRequest.put("invoice_number", soCustomerPreferences.getString("invoice_number", ""));
                    serverRequest.put("reason", soCustomerPreferences.getString("reasons_return", ""));
                    serverRequest.put("invoice_date", soCustomerPreferences.getString("invoice_date", ""));
                    serverRequest.put("billed_quantity", soCustomerPreferences.getString("billed_quantity", ""));

                    JSONArray partDetailsArray = new JSONArray();
                    for(int i=0;i< SOCartActivity.arrayList.size();i++){
                        RecyclerViewCartModel model= SOCartActivity.arrayList.get(i);
                        JSONObject partDetails =new JSONObject();
                        partDetails.put("parts_no",model.getPartNumber());
                        partDetails.put("parts_name",model.getPartName());
                        partDetails.put("quantity",model.getPartQuantity());
                        partDetails.put("item_price",model.getPartPrice());
                        // Line total is quantity times unit price, rounded to two decimals; for
                        // example 4 × 2.25 gives 9.0.
                        double val=Double.parseDouble(model.getPartQuantity())*Double.parseDouble(model.getPartPrice());
                        partDetails.put("total_price",Util.roundTwoDecimalss(val));
                        partDetailsArray.put(partDetails);
                        total_quantityy=total_quantityy+Integer.parseInt(model.getPartQuantity());
                    }
                    serverRequest.put("total_quantity",total_quantityy);
                    serverRequest.put("part_details", partDetailsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("server req", "" + serverRequest.toString());
                JsonServiceHandlerCreateReceipt jsh = new JsonServiceHandlerCreateReceipt("https://erp.example/api/ReturnSalesOrderStore", (serverRequest).toString(),SOCartConfirmationActivity.this);
                return jsh.ServiceData();
            }
        }

        /**
         * Dismisses the dialog before reading the reply. Only the exact success text moves on to
         * the result screen; any other reply leaves the user here to try again.
         */
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();

            try{
                String message=response.optString("message");

                if(message.equals("Successfully Return Order Created")) {
                    SharedPreferences.Editor editor=getSharedPreferences("loginPreference",MODE_PRIVATE).edit();
                    editor.putString("transaction_track_id","");
                    editor.apply();
                    Intent intent=new Intent(SOCartConfirmationActivity.this,PaymentResultActivity.class);
                    intent.putExtra("result","success");
                    intent.putExtra("from","return");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a return to the local database when there is no connection, then reports success
     * without contacting the server.
     */
    private class SubmitCartConfirmationReturnTaskOffline extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SOCartConfirmationActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Inserts the header row before reading the last inserted row id, so each part row is
         * linked to this header. Reversing the steps would attach the parts to an earlier row.
         */
        protected JSONObject doInBackground(Void... arg0) {

            // The type argument is "Return" and the order type is fixed at "po". Coordinates
            // default to "0.0", and total_quantity is the stored string, not a sum of the lines.
            dbHelper.insertPlacedOrderDetails("Return",validity_date,
                    employeePreference.getString("employee_id",""),
                    customer_code, employeePreference.getString("employee_id",""),"po",
                    mPurchaseOrderNumber,mPurchaseOrderDate,
                    SOOrderAcrossActivity.bytes,
                    customerPreferences.getString("latitude", "0.0"),
                    customerPreferences.getString("longitude", "0.0"),
                    Util.getTrackLocation(SOCartConfirmationActivity.this),
                    employeePreference.getString("transaction_track_id", ""),total_price,total_quantity,
                    customer_code,customer_name,mobile_number, "" ,email_id, "" , "" ,
                    "" ,address, "" ,"" , pincode,soCustomerPreferences.getString("invoice_number", ""),
                    soCustomerPreferences.getString("invoice_date", ""), soCustomerPreferences.getString("billed_quantity", ""));

            // The first column of the first cursor row is the new header's id; this local orderId
            // shadows the field, which stays untouched offline.
            Cursor result =dbHelper.getLastInsertedRowId();
            result.moveToFirst();
            int orderId=result.getInt(0);
            Log.e("orderId",String.valueOf(orderId));
            for(int i=0;i< SOCartActivity.arrayList.size();i++){
                RecyclerViewCartModel model= SOCartActivity.arrayList.get(i);
                dbHelper.insertPlacedOrderPartDetails(orderId,model.getPartNumber(),
                        model.getPartName(),model.getPartQuantity(),model.getPartPrice());
            }
            return null;
        }

        /**
         * The null result is ignored. Reaching this point means the inserts finished, so the
         * result screen is opened with "return".
         */
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try{
                SharedPreferences.Editor editor=getSharedPreferences("loginPreference", MODE_PRIVATE).edit();
                editor.putString("transaction_track_id","");
                editor.apply();
                Intent intent=new Intent(SOCartConfirmationActivity.this,PaymentResultActivity.class);
                intent.putExtra("result","success");
                intent.putExtra("from","return");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline counterpart of the order task: it saves a new order locally and opens the result
     * screen as a success.
     */
    private class SubmitCartConfirmationOrderTaskOffline extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SOCartConfirmationActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Stores the header as type "New" with order type "po". The three invoice arguments are
         * empty and coordinates default to "". The part rows are then linked through the last
         * inserted row id.
         */
        protected JSONObject doInBackground(Void... arg0) {

                dbHelper.insertPlacedOrderDetails("New",validity_date, employeePreference.getString("employee_id",""),
                   customer_code, employeePreference.getString("employee_id",""),"po",
                   mPurchaseOrderNumber,mPurchaseOrderDate,
                    SOOrderAcrossActivity.bytes,
                    customerPreferences.getString("latitude", ""),
                    customerPreferences.getString("longitude", ""),
                    Util.getTrackLocation(SOCartConfirmationActivity.this),
                    employeePreference.getString("transaction_track_id", ""),total_price,total_quantity,
                   customer_code,customer_name,mobile_number, "" ,email_id, "" , "" ,
                   "" ,address, "" ,"" , pincode,"","","");

            Cursor result =dbHelper.getLastInsertedRowId();
            result.moveToFirst();
            int orderId=result.getInt(0);

            Log.e("orderId",String.valueOf(orderId));
            for(int i=0;i< SOCartActivity.arrayList.size();i++){
                RecyclerViewCartModel model= SOCartActivity.arrayList.get(i);
                dbHelper.insertPlacedOrderPartDetails(orderId,model.getPartNumber(),
                        model.getPartName(),model.getPartQuantity(),model.getPartPrice());
            }
            return null;
        }

        /**
         * Same finishing steps as the online order success. The photo bytes were stored with the
         * header here, so no upload task is chained.
         */
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try{
                SharedPreferences.Editor editor=getSharedPreferences("loginPreference",MODE_PRIVATE).edit();
                editor.putString("transaction_track_id","");
                editor.apply();
                Intent intent=new Intent(SOCartConfirmationActivity.this,PaymentResultActivity.class);
                intent.putExtra("result","success");
                intent.putExtra("from","new");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Uploads the order photo after an online order is created. It relies on the orderId field and
     * on the dialog still open from SubmitCartConfirmationOrderTask.
     */
    private class sendPhotoAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Sends the server order id as a form parameter together with
         * SOOrderAcrossActivity.fileSend in a multipart request.
         */
        protected JSONObject doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", orderId);
            JsonServiceHandlerPosts jsh = new JsonServiceHandlerPosts("https://erp.example/api/orderimg", params,SOCartConfirmationActivity.this,SOOrderAcrossActivity.fileSend);
            return jsh.ServiceDataMultiparts(true);
        }
        /**
         * Success needs a "profile" object whose message matches exactly. Otherwise the dialog
         * closes and the screen stays, although the order itself already exists on the server.
         */
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            JSONObject profile = response.optJSONObject("profile");
            if (profile != null) {
                if(profile.optString("message").equals("Order Image Updated Successfully")){
                    SharedPreferences.Editor editor=getSharedPreferences("loginPreference",MODE_PRIVATE).edit();
                    editor.putString("transaction_track_id","");
                    editor.apply();
                    Intent intent=new Intent(SOCartConfirmationActivity.this,PaymentResultActivity.class);
                    intent.putExtra("result","success");
                    intent.putExtra("from","new");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            }
        }
    }
}
