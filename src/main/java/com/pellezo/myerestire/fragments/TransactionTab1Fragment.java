/*
 * Lists receipt transactions for the customer code kept in Util's customer preferences. Each time
 * the view is created, GetCustomerReceiptDetails shows a progress dialog the user cannot cancel
 * and calls the GetCustomerReceiptDetails SOAP operation in the background. onPostExecute then
 * turns each child of the response's first property into a CustomerTransactionModel with voucher,
 * formatted date and unsigned amount, and hands the list to CustomerTransactionAdapter. A null
 * response or an empty list shows tv_noResults instead.
 */
package com.pellezo.myerestire.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.adapter.CustomerTransactionAdapter;
import com.pellezo.myerestire.model.CustomerTransactionModel;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class TransactionTab1Fragment extends Fragment {
    TextView tv_noResults, tv_transaction_listing;
    RecyclerView recyclerView;
    ArrayList<CustomerTransactionModel> arrayListReceipt = new ArrayList<>();
    ProgressDialog progressDialog;
    Util util;
    public TransactionTab1Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_fragment_transaction_receipt, container, false);

        tv_transaction_listing = v.findViewById(R.id.tv_transaction_listing);
        tv_noResults = v.findViewById(R.id.tv_noResults);
        recyclerView = v.findViewById(R.id.recyclerView_CompletedReceipt);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // util must exist before the task starts, because doInBackground reads the customer code
        // through it.
        util = new Util();

        // Runs on every view creation, so coming back to this tab fetches the receipts again.
        new GetCustomerReceiptDetails().execute();

        return v;
    }

    public class GetCustomerReceiptDetails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... voids) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();

            // The customer code is the only request parameter; if none is stored, an empty string
            // is sent.
            stringStringHashMap.put("Customercode", util.getCustomerPreference(getContext(), "customer_code", ""));

            Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());

            // ServiceSoap blocks until the call finishes, which is why it is made here on the
            // background thread.
            JsonServiceHandlerPost jsonServiceHandlerPost = new JsonServiceHandlerPost("https://service.example/mts/service.asmx", stringStringHashMap, getContext(), "http://tempuri.org/", "GetCustomerReceiptDetails", "http://tempuri.org/GetCustomerReceiptDetails");
            SoapObject so = jsonServiceHandlerPost.ServiceSoap();
            return so;

        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            // The dialog is closed before the response is checked, so it closes on both the data
            // and the no-result paths.
            progressDialog.dismiss();
            if (soapObject != null) {
                // The rows are the children of the result's first property, and each row is cast
                // to SoapObject.
                SoapObject soapObject1 = (SoapObject) soapObject.getProperty(0);
                Log.e("Object response 2", "" + soapObject1.toString());

                int count = soapObject1.getPropertyCount();
                Log.e("customerCount", "" + count);
                if (count > 0) {
                    tv_noResults.setVisibility(View.GONE);
                    ArrayList<CustomerTransactionModel> list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        SoapObject soapObject2 = (SoapObject) soapObject1.getProperty(i);
                        CustomerTransactionModel customerTransactionModel = new CustomerTransactionModel();
                        // A field whose text is "anyType{}" is left unset on the model.
                        if (!soapObject2.getProperty("Voucher").toString().equals("anyType{}")) {
                            customerTransactionModel.setInvoiceNo(soapObject2.getProperty("Voucher").toString());
                        }
                        String date = null;
                        if (!soapObject2.getProperty("TransDate").toString().equals("anyType{}")) {
                            String givenDateString = null;
                            try {
                                // Only the part before "T" is kept, so a timestamp in
                                // yyyy-MM-ddThh:mm:ss form becomes yyyy-MM-dd.
                                givenDateString = soapObject2.getProperty("TransDate").toString().split("T")[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Date mDate = null;
                            try {
                                mDate = sdf.parse(givenDateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Locale.ENGLISH keeps the month abbreviation in English whatever the
                            // device language is.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM yy", Locale.ENGLISH);
                            date = sdf2.format(mDate);

                            customerTransactionModel.setDate(date);
                        }

                        if (!soapObject2.getProperty("AmountCur").toString().equals("anyType{}")) {

                            // The amount is parsed as a double and rounded by Util; if the rounded
                            // text starts with "+" or "-", that one character is removed, so
                            // credits and debits show as the same magnitude.
                            String amount = Util.roundDecimalsToString(Double.parseDouble(soapObject2.getProperty("AmountCur").toString()));
                            String firstChar = amount.substring(0, 1);
                            Log.e("firstChar", firstChar);
                            Log.e("amount", amount);
                            if (firstChar.equals("+") || firstChar.equals("-")) {
                                amount = amount.substring(1, amount.length());
                            }

                            customerTransactionModel.setAmount(amount);
                        }
                        list.add(customerTransactionModel);
                        // A new adapter is built and set for every row, so after the last row the
                        // list shows all of them and the header shows the final count.
                        CustomerTransactionAdapter adapter = new CustomerTransactionAdapter(getContext(),list);
                        recyclerView.setAdapter(adapter);
                        tv_transaction_listing.setText(list.size() + " Transactions are Listing");
                    }
                } else {
                    // With zero rows only tv_noResults changes, and the listing header keeps its
                    // layout text.
                    tv_noResults.setVisibility(View.VISIBLE);
                }
            } else {
                tv_noResults.setVisibility(View.VISIBLE);
            }
        }
    }
}
