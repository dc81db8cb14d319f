/*
 * Uploads orders saved locally through DBHelper to a server in two passes, both started from
 * onHandleIntent. Rows of type "New" go to the sales order endpoint and rows of type "Return" go
 * to the return endpoint. Each pass runs in its own AsyncTask and walks its order cursor, building
 * one JSON request per order with its part lines and a geocoded address. It posts that request and
 * deletes the order and its parts only when the reply carries the expected success message. Both
 * passes share the dbHelper and arrayList fields, and each pass ends by asking the service to
 * stop.
 */
package com.pellezo.myerestire.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.model.RecyclerViewCartModel;
import com.pellezo.myerestire.utils.JsonServiceHandlerCreateReceipt;
import com.pellezo.myerestire.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IntentService worker thread only queues the two upload tasks, and onHandleIntent returns as
 * soon as both are queued. The network and database work then runs on AsyncTask's background
 * thread, not on the service's worker thread.
 */
public class PushPlacedOrderToServerService extends IntentService {

    /**
     * Set in onHandleIntent before either task is queued. Both tasks read it, so it must exist
     * before execute is called.
     */
    DBHelper dbHelper;
    /**
     * Replaced for every order in both passes. It holds only the current order's part lines while
     * the part_details array is built from them.
     */
    ArrayList<RecyclerViewCartModel> arrayList;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public PushPlacedOrderToServerService(){
        super("Login");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent uploads nothing and leaves dbHelper unset.
        if (intent != null){
            dbHelper = new DBHelper(PushPlacedOrderToServerService.this);

            //Push the PLACED Orders
            pushPlacedOrderNewToServer();

            //Push the RETURN Orders
            pushPlacedOrderReturnToServer();

        }

    }

    /**
     * Queues the upload of every locally placed order of type "New". It returns at once, and all
     * the work happens in doInBackground.
     */
    private void pushPlacedOrderNewToServer() {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // When the cursor for the "New" type is empty, the loop is skipped and control
                // goes straight to the stopService call.
                Cursor placedNewOrderCursor = dbHelper.getPlacedOrderDetails("New");

                if (placedNewOrderCursor.getCount() > 0){

                    // Walks the cursor one order per pass until isAfterLast. It advances at the
                    // bottom of the loop, after the upload and any delete.
                    placedNewOrderCursor.moveToFirst();

                    while(!placedNewOrderCursor.isAfterLast()){

                        // A fresh request object is made for each order. If a JSONException stops
                        // the fill partway, the catch only prints it, and the fields put so far
                        // are still sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Every new order sends the constant strings "1" for status,
                            // export_flag and order_no, and an empty permanent_order_no.
                            jsonObject.put("status", "1");
                            jsonObject.put("export_flag", "1");
                            jsonObject.put("permanent_order_no", "");
                            jsonObject.put("order_no", "1");
                            jsonObject.put("validity_date", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("order_validity_date")));
                            // created_by and employee_id both take the row's employee_id, and
                            // customer_id repeats customer_code.
                            jsonObject.put("created_by", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("employee_id")));
                            jsonObject.put("customer_id", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("customer_code")));
                            jsonObject.put("employee_id", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("employee_id")));
                            // The purchase order number decides order_type: an empty string gives
                            // "npo", and any other text gives "po". The column is expected to hold
                            // a string rather than NULL, since isEmpty is called on it directly.
                            if (!placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("purchase_order_no")).isEmpty()){
                                jsonObject.put("order_type", "po");
                            }else {
                                jsonObject.put("order_type", "npo");
                            }
                            // photo_copy is a fixed string and is not read from the order row.
                            jsonObject.put("photo_copy", "http://www.bookletemplate.org/wp-content/uploads/2016/06/purchase-order-sample-44386800.png");
                            jsonObject.put("purchase_order_no", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("purchase_order_no")));
                            jsonObject.put("purchase_order_date", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("purchase_order_date")));
                            // latitude and longitude come from the order row. The geocoded
                            // transaction_location below uses the position stored in
                            // customerPreference instead, so the two can describe different
                            // places.
                            jsonObject.put("latitude", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("latitude")));
                            jsonObject.put("longitude", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("longitude")));

                            // The Geocoder uses the device's default locale and is created again
                            // for each order.
                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                            List<Address> addressList;
                            try {
                                // Asks for at most one address. An empty stored string makes
                                // Double.parseDouble throw NumberFormatException, a subclass of
                                // IllegalArgumentException, so the handler below catches it.
                                addressList = geocoder.getFromLocation(Double.parseDouble(sharedPreferences.getString("latitude", "")), Double.parseDouble(sharedPreferences.getString("longitude", "")), 1);
                            } catch (IOException | IllegalArgumentException e) {
                                e.printStackTrace();
                                // A geocoder IOException, or no readable stored position, leaves
                                // the list null, so transaction_location is sent as an empty string.
                                addressList = null;
                            }
                            String address = "";
                            // Only the first match is used, and a null or empty list leaves
                            // address as the empty string.
                            if (addressList != null && addressList.size() > 0) {
                                Address addressObj = addressList.get(0);
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i <= addressObj.getMaxAddressLineIndex(); i++) {
                                    sb.append(addressObj.getAddressLine(i)).append("\n");
                                }
                                sb.append(addressObj.getCountryName());
                                address = sb.toString();
                                Log.e("address", address);
                            }
                            jsonObject.put("transaction_location", address);
                            // The remaining fields are copied as strings from the cursor under
                            // different names: email_id reads mail_id, PAN_no reads pan_number,
                            // aadhar_no reads aadhar_number and pincode reads pin_code.
                            jsonObject.put("transaction_track_id", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("transaction_track_id")));
                            jsonObject.put("total_price", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("order_total_price")));
                            jsonObject.put("total_quantity", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("order_total_quantity")));
                            jsonObject.put("customer_code", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("customer_code")));
                            jsonObject.put("customer_name", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("customer_name")));
                            jsonObject.put("mobile_number", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("mobile_number")));
                            jsonObject.put("alternate_mobile_number", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("alternate_mobile_number")));
                            jsonObject.put("email_id", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("mail_id")));
                            jsonObject.put("employee_email_id", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("employee_email_id")));
                            jsonObject.put("PAN_no", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("pan_number")));
                            jsonObject.put("aadhar_no", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("aadhar_number")));
                            jsonObject.put("address1", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("address1")));
                            jsonObject.put("address2", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("address2")));
                            jsonObject.put("city", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("city")));
                            jsonObject.put("pincode", placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("pin_code")));

                            // Part lines are looked up by the order's integer id. When there are
                            // none, arrayList stays empty and part_details is sent as an empty
                            // array.
                            Cursor orderedPartsCursor = dbHelper.getPlacedOrderPartsDetails(placedNewOrderCursor.getInt(placedNewOrderCursor.getColumnIndex("id")));
                            arrayList = new ArrayList<>();
                            if (orderedPartsCursor.getCount() > 0){
                                orderedPartsCursor.moveToFirst();
                                while(!orderedPartsCursor.isAfterLast()){
                                    RecyclerViewCartModel partsModel = new RecyclerViewCartModel();
                                    partsModel.setPartNumber(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("part_number")));
                                    partsModel.setPartName(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("part_name")));
                                    partsModel.setPartQuantity(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("item_quantity")));
                                    partsModel.setPartPrice(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("item_price")));
                                    arrayList.add(partsModel);
                                    orderedPartsCursor.moveToNext();
                                }
                                orderedPartsCursor.close();
                            }

                            JSONArray jsonArray = new JSONArray();

                            // Each entry in arrayList becomes one object in part_details, in
                            // cursor order.
                            for (int i=0; i<arrayList.size(); i++){
                                RecyclerViewCartModel partsDetails = arrayList.get(i);
                                JSONObject object = new JSONObject();
                                object.put("parts_no", partsDetails.getPartNumber());
                                object.put("parts_name", partsDetails.getPartName());
                                object.put("quantity", partsDetails.getPartQuantity());
                                object.put("item_price", partsDetails.getPartPrice());
                                // The line total is quantity times price, both parsed as doubles,
                                // then passed through Util.roundTwoDecimals; quantity "3" and
                                // price "12.5" give a product of 37.5. A non-numeric quantity or
                                // price makes parseDouble throw NumberFormatException, which the
                                // JSONException catch does not handle, so it escapes
                                // doInBackground.
                                object.put("total_price", String.valueOf(Util.roundTwoDecimals(Double.parseDouble(partsDetails.getPartQuantity()) * Double.parseDouble(partsDetails.getPartPrice()))));
                                jsonArray.put(object);
                            }

                            jsonObject.put("part_details", jsonArray);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        Log.e("server req", "" + jsonObject.toString());

                        // Posts the request body as text and blocks this background thread until
                        // ServiceData returns the parsed reply. The next order is sent only after
                        // this one is answered.
                        JSONObject jsonObject1 = new JsonServiceHandlerCreateReceipt("https://orders.example/api/SalesOrderStore", jsonObject.toString(), PushPlacedOrderToServerService.this).ServiceData();

                        Log.e("jsonObject1", jsonObject1.toString());

                        // Local rows are removed only on this exact message text. Any other reply,
                        // or one with no message (optString then gives ""), keeps the order and
                        // its parts so a later run sends them again.
                        if (jsonObject1.optString("message").equals("Successfully Order Created")){
                            // The order row and its part rows are both deleted by the same id,
                            // read here as a string.
                            dbHelper.deletePlacedOrderDetails(placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("id")));
                            dbHelper.deletePlacedOrderPartsDetails(placedNewOrderCursor.getString(placedNewOrderCursor.getColumnIndex("id")));
                        }

                        placedNewOrderCursor.moveToNext();
                    }

                    placedNewOrderCursor.close();
                }

                // Each of the two tasks sends this stop request when it finishes, whether or not
                // any order was uploaded.
                Intent stopServiceIntent = new Intent(getApplicationContext(), PushPlacedOrderToServerService.class);
                getApplicationContext().stopService(stopServiceIntent);

                return null;
            }

        };

        // execute returns immediately after queuing the task on AsyncTask's executor.
        asyncTask.execute();

    }

    /**
     * Follows the same flow as the new-order pass, but for orders of type "Return". It sends a
     * different set of fields, posts to the return endpoint and expects a different success
     * message.
     */
    private void pushPlacedOrderReturnToServer() {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // Return orders read their part lines through the same DBHelper parts query as new
                // orders, keyed by order id.
                Cursor placedReturnOrderCursor = dbHelper.getPlacedOrderDetails("Return");

                if (placedReturnOrderCursor.getCount() > 0){

                    placedReturnOrderCursor.moveToFirst();

                    while(!placedReturnOrderCursor.isAfterLast()){

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Unlike new orders, return requests carry no order_no,
                            // permanent_order_no, order_type, photo_copy or purchase order fields.
                            jsonObject.put("status", "1");
                            jsonObject.put("export_flag", "1");
                            jsonObject.put("created_by", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("employee_id")));
                            jsonObject.put("customer_id", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("customer_code")));
                            jsonObject.put("employee_id", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("employee_id")));
                            jsonObject.put("latitude", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("latitude")));
                            jsonObject.put("longitude", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("longitude")));

                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("customerPreference", Context.MODE_PRIVATE);
                            List<Address> addressList;
                            try {
                                // Same lookup as for new orders: it reads the location saved in
                                // "customerPreference", and an IOException or no readable position
                                // leaves transaction_location empty.
                                addressList = geocoder.getFromLocation(Double.parseDouble(sharedPreferences.getString("latitude", "")), Double.parseDouble(sharedPreferences.getString("longitude", "")), 1);
                            } catch (IOException | IllegalArgumentException e) {
                                e.printStackTrace();
                                addressList = null;
                            }
                            String address = "";
                            if (addressList != null && addressList.size() > 0) {
                                Address addressObj = addressList.get(0);
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i <= addressObj.getMaxAddressLineIndex(); i++) {
                                    sb.append(addressObj.getAddressLine(i)).append("\n");
                                }
                                sb.append(addressObj.getCountryName());
                                address = sb.toString();
                                Log.e("address", address);
                            }
                            jsonObject.put("transaction_location", address);
                            jsonObject.put("transaction_track_id", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("transaction_track_id")));
                            jsonObject.put("total_price", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("order_total_price")));
                            jsonObject.put("total_quantity", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("order_total_quantity")));
                            jsonObject.put("customer_code", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("customer_code")));
                            jsonObject.put("customer_name", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("customer_name")));
                            jsonObject.put("mobile_number", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("mobile_number")));
                            jsonObject.put("alternate_mobile_number", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("alternate_mobile_number")));
                            jsonObject.put("email_id", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("mail_id")));
                            jsonObject.put("employee_email_id", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("employee_email_id")));
                            jsonObject.put("PAN_no", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("pan_number")));
                            jsonObject.put("aadhar_no", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("aadhar_number")));
                            jsonObject.put("address1", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("address1")));
                            jsonObject.put("address2", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("address2")));
                            jsonObject.put("city", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("city")));
                            jsonObject.put("pincode", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("pin_code")));
                            // The invoice fields and billed_quantity appear only in the return
                            // request.
                            jsonObject.put("invoice_number", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("invoice_number")));
                            jsonObject.put("invoice_date", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("invoice_date")));
                            jsonObject.put("billed_quantity", placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("billed_quantity")));

                            Cursor orderedPartsCursor = dbHelper.getPlacedOrderPartsDetails(placedReturnOrderCursor.getInt(placedReturnOrderCursor.getColumnIndex("id")));
                            arrayList = new ArrayList<>();
                            if (orderedPartsCursor.getCount() > 0){
                                orderedPartsCursor.moveToFirst();
                                while(!orderedPartsCursor.isAfterLast()){
                                    RecyclerViewCartModel partsModel = new RecyclerViewCartModel();
                                    partsModel.setPartNumber(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("part_number")));
                                    partsModel.setPartName(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("part_name")));
                                    partsModel.setPartQuantity(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("item_quantity")));
                                    partsModel.setPartPrice(orderedPartsCursor.getString(orderedPartsCursor.getColumnIndex("item_price")));
                                    arrayList.add(partsModel);
                                    orderedPartsCursor.moveToNext();
                                }
                                orderedPartsCursor.close();
                            }

                            JSONArray jsonArray = new JSONArray();

                            for (int i=0; i<arrayList.size(); i++){
                                RecyclerViewCartModel partsDetails = arrayList.get(i);
                                JSONObject object = new JSONObject();
                                object.put("parts_no", partsDetails.getPartNumber());
                                object.put("parts_name", partsDetails.getPartName());
                                object.put("quantity", partsDetails.getPartQuantity());
                                object.put("item_price", partsDetails.getPartPrice());
                                // The line total is computed as in the new-order pass: quantity
                                // times price, then Util.roundTwoDecimals, with the same
                                // NumberFormatException on non-numeric text.
                                object.put("total_price", String.valueOf(Util.roundTwoDecimals(Double.parseDouble(partsDetails.getPartQuantity()) * Double.parseDouble(partsDetails.getPartPrice()))));
                                jsonArray.put(object);
                            }

                            jsonObject.put("part_details", jsonArray);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        Log.e("server req", "" + jsonObject.toString());

                        // Blocks until the return endpoint answers, so return orders are also sent
                        // strictly one at a time.
                        JSONObject jsonObject1 = new JsonServiceHandlerCreateReceipt("https://orders.example/api/ReturnSalesOrderStore", jsonObject.toString(), PushPlacedOrderToServerService.this).ServiceData();

                        Log.e("jsonObject1", jsonObject1.toString());

                        // Only this exact text, which differs from the new-order message, removes
                        // the local return order and its parts. Any other reply keeps them for a
                        // later run.
                        if (jsonObject1.optString("message").equals("Successfully Return Order Created")){
                            dbHelper.deletePlacedOrderDetails(placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("id")));
                            dbHelper.deletePlacedOrderPartsDetails(placedReturnOrderCursor.getString(placedReturnOrderCursor.getColumnIndex("id")));
                        }

                        placedReturnOrderCursor.moveToNext();
                    }

                    placedReturnOrderCursor.close();
                }

                // The same stop request as at the end of the new-order pass.
                Intent stopServiceIntent = new Intent(getApplicationContext(), PushPlacedOrderToServerService.class);
                getApplicationContext().stopService(stopServiceIntent);

                return null;
            }

        };

        // Queued from the same onHandleIntent call, right after the new-order task.
        asyncTask.execute();

    }

}
