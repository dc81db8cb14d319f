/*
 * Shows one order's proforma invoice and lets the user agree to it or leave. The order id comes
 * from an "order_id" extra when a "from" extra is present, otherwise from the last path segment of
 * the launch URI. Without a stored employee id the user is sent to login instead.
 * GetProformaDetails posts that id, turns each entry of "selectedProforma" into a row, sums the
 * row prices into the total, and hides the action panel for status "2". The agree button runs
 * GetAgreeProforma, which posts the same id and opens the result screen on one exact success
 * message.
 */
package com.pellezo.myerestire.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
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
import com.pellezo.myerestire.adapter.ProformaDetailsAdapter;
import com.pellezo.myerestire.model.ProformaDetailsModel;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back arrow, agree button and cancel text itself through onClick, so init must run
 * before any of those views can be tapped.
 */
public class ProformaDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_agree;
    RecyclerView rv;
    ImageView iv_back_arrow, iv_right;
    Util util;
    Button btn_cart_count;
    TextView tv_title, tv_customer_name, tv_customer_id, tv_invoice_no, tv_invoice_date, tv_total_order_value;
    private ArrayList<ProformaDetailsModel> arrayList;
    RelativeLayout rl_back_arrow;
    TextView tv_cancel;
    /**
     * order_id is set once in onCreate and read by both tasks; invoic_no, invoic_date and price
     * are overwritten on every row, so the last row's values are the ones shown.
     */
    String order_id = "", invoic_no = "", invoic_date = "", price = "";
    String proforma_status = "";
    ConstraintLayout cl;
    /**
     * Running sum of every row's proforma_price, filled in GetProformaDetails.onPostExecute and
     * rounded only after the loop ends.
     */
    double total_price = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proforma_details);
        util = new Util();
        init();

        // Both labels come from customer preferences with an empty default, so a missing value
        // shows a blank name and "Customer ID : " with nothing after it.
        tv_customer_name.setText(util.getCustomerPreference(this, "customer_name", ""));
        tv_customer_id.setText("Customer ID : " + util.getCustomerPreference(this, "customer_code", ""));

        Intent intent = getIntent();
        // No "from" extra means the screen was opened from a URI; a URI whose path ends in
        // "/orders/123" gives order_id "123", and a missing URI leaves order_id as "".
        if (intent.getStringExtra("from") == null) {
            Uri data = intent.getData();
            if (data != null) {
                order_id = data.getLastPathSegment();
                Log.e("order_id", order_id);
            }

        } else {
            order_id = intent.getStringExtra("order_id");
            Log.e("order_id", order_id);

        }
        // An empty employee id counts as signed out: finishAffinity closes this task's activities
        // and login is started instead of loading the proforma.
        if (!util.getEmployeePreference(ProformaDetailsActivity.this, "employee_id", "").equals("")) {
            new GetProformaDetails().execute();
        } else {
            ActivityCompat.finishAffinity(this);
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent1);
            finish();
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

        }

    }

    /**
     * Binds the views and wires this activity as the click listener; the right icon and cart badge
     * are hidden because this screen shows no cart.
     */
    private void init() {
        arrayList = new ArrayList<>();
        cl = findViewById(R.id.cl);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        tv_title = findViewById(R.id.tv_title);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        iv_back_arrow.setOnClickListener(this);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        btn_cart_count.setVisibility(View.GONE);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_id = findViewById(R.id.tv_customer_id);
        tv_invoice_no = findViewById(R.id.tv_invoice_no);
        tv_invoice_date = findViewById(R.id.tv_invoice_date);
        tv_total_order_value = findViewById(R.id.tv_total_order_value);
        btn_agree = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rv = findViewById(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        tv_title.setText("PROFORMA");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.btn_agree:
                // Each tap starts a new agree request for the current order_id.
                new GetAgreeProforma().execute();

                break;
            case R.id.tv_cancel:
                // Cancel clears every activity in the task and opens the customer dashboard with
                // the slide-right animation.
                ActivityCompat.finishAffinity(this);
                Intent intent = new Intent(this, CustomerDashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The finish() call and overridePendingTransition come after the default back handling so
        // the slide-right animation plays on exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    /**
     * Loads the proforma rows; the dialog is shown on the UI thread before the request and
     * dismissed in onPostExecute, also on the UI thread.
     */
    class GetProformaDetails extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProformaDetailsActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            // A non-cancelable dialog blocks input until onPostExecute dismisses it, so the user
            // cannot tap agree while rows are still loading.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("order_id", order_id);

                JsonServiceHandlerPost sh = new JsonServiceHandlerPost("https://portal.example/api/GetSelectedProforma", params, ProformaDetailsActivity.this);

                JsonLoginObject = sh.ServiceDataMultipart(true);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the request throws, the field is still null and null is handed to
            // onPostExecute, which then shows no rows.
            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            progressDialog.dismiss();

            try {
                // optJSONArray gives null when the key is missing or is not an array; then no rows
                // are added and the total stays 0.
                JSONArray jsonArray = response.optJSONArray("selectedProforma");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProformaDetailsModel model = new ProformaDetailsModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        model.setPartName(jsonObject.optString("parts_name"));
                        model.setPartNo(jsonObject.optString("parts_no"));
                        model.setQuantity(jsonObject.optString("quantity"));
                        model.setProforma_qnty(jsonObject.optString("proforma_quantity"));
                        model.setUnitPrice(jsonObject.optString("item_price"));
                        model.setBillingPrice(jsonObject.optString("billing_price"));
                        model.setTotalPrice(jsonObject.optString("proforma_price"));
                        model.setTax(jsonObject.optString("tax_percentage"));
                        model.setDiscount(jsonObject.optString("discount_percentage"));
                        // Each row adds its proforma_price, so rows priced "100.5" and "49.5"
                        // bring the total to 150.0 before rounding.
                        total_price = total_price + Double.parseDouble(model.getTotalPrice());
                        invoic_no = jsonObject.optString("proforma_invoice_no");
                        // Converts the invoice date from yyyy-MM-dd to dd/MM/yyyy using the
                        // device's default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        try {
                            Date date = sdf.parse(jsonObject.optString("proforma_invoice_date"));
                            invoic_date = sdf1.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        price = jsonObject.optString("proforma_price");
                        // optInt falls back to 0 when the status is missing; it is turned into a
                        // string for the "2" check below.
                        proforma_status = String.valueOf(jsonObject.optInt("proforma_status", 0));
                        arrayList.add(model);
                    }
                }

                total_price = Util.roundTwoDecimals(total_price);

                tv_invoice_no.setText(invoic_no);
                tv_invoice_date.setText(invoic_date);
                tv_total_order_value.setText(String.valueOf(total_price));

                // status "2": proforma already agreed, hide the agree/cancel actions
                if (proforma_status.equals("2")) {
                    cl.setVisibility(View.GONE);
                }


            } catch (JSONException | NullPointerException e) {
                // NullPointerException: the request failed and there is no reply
                e.printStackTrace();
            }

            // The adapter is set even when parsing failed, so the list shows whatever rows were
            // added before the exception, or none.
            ProformaDetailsAdapter adapter = new ProformaDetailsAdapter(arrayList);
            rv.setAdapter(adapter);
        }
    }

    /**
     * Sends the agreement for order_id, showing the same blocking dialog while the request runs.
     */
    class GetAgreeProforma extends AsyncTask<Void, Void, JSONObject> {
        JSONObject JsonLoginObject;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProformaDetailsActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("order_id", order_id);

                JsonServiceHandlerPost sh = new JsonServiceHandlerPost("https://portal.example/api/AgreeProforma", params, ProformaDetailsActivity.this);

                JsonLoginObject = sh.ServiceDataMultipart(false);
                Log.e("JsonObject response", "------>>" + JsonLoginObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return JsonLoginObject;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            progressDialog.dismiss();

            try {
                // Only this exact message opens the result screen; any other reply leaves the user
                // here. A null response throws, and the catch below absorbs it.
                if (response.optString("msg").equals("Proforma Agreed Successfully")) {
                    Intent intent = new Intent(ProformaDetailsActivity.this, PaymentResultActivity.class);
                    intent.putExtra("result", "success");
                    // Tags "ProformaDetails" as the source screen for PaymentResultActivity.
                    intent.putExtra("from", "ProformaDetails");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
