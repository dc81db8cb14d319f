/*
 * Runs a search screen for completed orders or completed receipts, with the mode chosen by the
 * "from" intent extra. The user either picks a from-date and a to-date with date pickers or types
 * a number, and the View button checks which of these was given before starting a background POST.
 * The activity registers itself with JsonServiceHandlerPost in onResume and keeps the reported
 * response code in a field. When the request ends, a 401 logs the user out, a "No Receipt Found"
 * message is shown as a toast, and any other result opens CompletedReceiptListActivity with the
 * JSON and a search label.
 */
package com.pellezo.myerestire.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;
import com.pellezo.myerestire.utils.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the response-code callback so the background request can hand back its HTTP status,
 * which onPostExecute checks for 401.
 */
public class CompletedReceiptActivity extends AppCompatActivity implements JsonServiceHandlerPost.ResponseCodeInterface{

    Toolbar toolbar;

    TextView tvNumber, tvOr, tvToolbar;
    /**
     * et_no is used in receipt mode and et_no1 in order mode; only the one whose TextInputLayout
     * is visible can be typed into.
     */
    EditText etfromdate, ettodate, et_no, et_no1;
    ImageView iv_back, iv_Notification, ivToolbar;

    DatePickerDialog fromDatePickerDialog;
    SimpleDateFormat dateFormatterDisplay, dateFormatterServer;
    /**
     * fromDate and toDate hold the server form yyyy-MM-dd and stay empty until a date is picked;
     * receiptNo is read from the visible number field on each View click; search is the label
     * passed to the list screen.
     */
    String fromDate = "", toDate = "", receiptNo = "", search = "";

    Typeface font_Thin, font_Light, font_Regular, font_Bold, font_Black, font_SemiBold, font_ExtraLight, font_ExtraBold;
    Context context;

    Calendar newDate;
    Button bt_Event1, bt_Event2;

    ProgressDialog progressDialog;

    /**
     * mFrom is "CompletedOrders" for order mode, and any other value means receipt mode; mUrl is
     * set on the background thread just before the request.
     */
    String mFrom = "", mUrl;

    /**
     * Last status code passed to getResponseCode, read by onPostExecute after the request
     * finishes.
     */
    int mResponseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receiptcompleted);

        context = this;
        // Read before init(), because init() chooses the titles, visible field and listeners from
        // this value.
        mFrom = getIntent().getStringExtra("from");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here rather than in onCreate registers this activity again each time it comes
        // back to the foreground.
        JsonServiceHandlerPost.onBindListener(CompletedReceiptActivity.this);
    }

    private void init() {

        // Fonts are loaded from assets on each activity creation and applied to the views below.
        font_Black = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.otf");
        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Light = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Light.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_Thin = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Thin.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");
        font_ExtraLight = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraLight.otf");
        font_ExtraBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-ExtraBold.otf");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar supplies its own back icon and title text, so the built-in home button and
        // title are turned off.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        iv_back = toolbar.findViewById(R.id.toolbar_iv1);
        iv_Notification = toolbar.findViewById(R.id.toolbar_iv2);
        ivToolbar = toolbar.findViewById(R.id.toolbar_logo);
        tvToolbar = toolbar.findViewById(R.id.toolbar_text);

        tvNumber = findViewById(R.id.tv_Number);
        etfromdate = findViewById(R.id.et_fromdate);
        ettodate = findViewById(R.id.et_todate);
        tvOr = findViewById(R.id.tv_Or);
        et_no = findViewById(R.id.et_no);
        et_no1 = findViewById(R.id.et_no1);
        bt_Event1 = findViewById(R.id.bt_event1);
        bt_Event2 = findViewById(R.id.bt_event2);
        TextInputLayout tilNo = findViewById(R.id.til_no);
        TextInputLayout tilNo1 = findViewById(R.id.til_no1);

        tilNo.setTypeface(font_Regular);
        tilNo1.setTypeface(font_Regular);
        tvNumber.setTypeface(font_SemiBold);
        etfromdate.setTypeface(font_Regular);
        ettodate.setTypeface(font_Regular);
        tvOr.setTypeface(font_Bold);
        et_no.setTypeface(font_Bold);
        et_no1.setTypeface(font_Bold);
        bt_Event1.setTypeface(font_Regular);
        bt_Event2.setTypeface(font_Bold);
        tvToolbar.setTypeface(font_SemiBold);

        bt_Event1.setTextColor(getResources().getColor(R.color.colorBlack));
        bt_Event2.setTextColor(Color.parseColor("#8E8E92"));
        bt_Event1.setTextSize(24f);
        bt_Event2.setTextSize(14f);

        iv_back.setImageResource(R.drawable.back_copy);
        iv_Notification.setVisibility(View.GONE);
        ivToolbar.setVisibility(View.GONE);
        bt_Event1.setText(getResources().getString(R.string.view));
        bt_Event2.setText(getResources().getString(R.string.cancel));

        // Order mode shows the til_no1 field and hides til_no; receipt mode does the opposite, so
        // each mode reads a different EditText.
        if (mFrom.equals("CompletedOrders")) {
            tvToolbar.setText(getResources().getString(R.string.completed_order_normal));
            tvNumber.setText(getResources().getString(R.string.date_or_order_no));
            tilNo.setVisibility(View.GONE);
            tilNo1.setVisibility(View.VISIBLE);
        } else {
            tvToolbar.setText(getResources().getString(R.string.completed_receipt_normal));
            tvNumber.setText(getResources().getString(R.string.date_or_receipt_no));
            tilNo.setVisibility(View.VISIBLE);
            tilNo1.setVisibility(View.GONE);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });

        bt_Event1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFrom.equals("CompletedOrders")) {
                    receiptNo = et_no1.getText().toString();
                    // Dates take priority: when both are picked, any typed number is cleared so
                    // the request is a pure date-range search.
                    if (!fromDate.isEmpty() && !toDate.isEmpty()) {
                        receiptNo = "";
                        new putDataAsyncTask().execute();
                    } else if (fromDate.isEmpty() && toDate.isEmpty() && !receiptNo.isEmpty()) {
                        new putDataAsyncTask().execute();
                    } else if (fromDate.isEmpty() && toDate.isEmpty() && receiptNo.isEmpty()) {
                        Toast.makeText(context, "Choose From Date and To Date or Order No", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Receipt mode shows the til_no field, so the number is read from et_no
                    receiptNo = et_no.getText().toString();
                    if (!fromDate.isEmpty() && !toDate.isEmpty()) {
                        receiptNo = "";
                        new putDataAsyncTask().execute();
                    } else if (fromDate.isEmpty() && toDate.isEmpty() && !receiptNo.isEmpty()) {
                        new putDataAsyncTask().execute();
                    } else if (fromDate.isEmpty() && toDate.isEmpty() && receiptNo.isEmpty()) {
                        Toast.makeText(context, "Choose From Date and To Date or Receipt No", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        bt_Event2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
            }
        });

        etfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Formatters are recreated on each click and shared with the to-date picker; the
                // display form is dd-MM-yyyy and the server form is yyyy-MM-dd.
                dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                // The picker opens on today's date each time, not on any date picked earlier.
                Calendar newCalendar = Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass through
                        // unchanged, e.g. day 5 and monthOfYear 2 show as 05-03-yyyy and are
                        // stored as yyyy-03-05.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        etfromdate.setTypeface(font_Bold);
                        etfromdate.setText(dateFormatterDisplay.format(newDate.getTime()));
                        fromDate = dateFormatterServer.format(newDate.getTime());
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.show();
            }
        });

        ettodate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                dateFormatterServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                Calendar newCalendar = Calendar.getInstance();
                // The to-date picker reuses the fromDatePickerDialog field; only the callback
                // differs, writing to ettodate and toDate.
                fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        ettodate.setTypeface(font_Bold);
                        ettodate.setText(dateFormatterDisplay.format(newDate.getTime()));
                        toDate = dateFormatterServer.format(newDate.getTime());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
            }
        });

        et_no1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard, and only for the view that has focus at
                // that moment.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View v1 = getCurrentFocus();
                    if (v1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                }
                // Returning true consumes every editor action on this field, so no default IME
                // handling runs after this listener.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the extra calls run so the right-push
        // exit animation is applied.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }

    @Override
    public void getResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * Posts the search fields to the order or receipt endpoint off the main thread and routes the
     * JSON result on the main thread.
     */
    private class putDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        JSONObject jsonCompletedReceiptObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... avoid) {
            // The endpoint follows the screen mode; both accept the same three parameters.
            if(mFrom.equals("CompletedOrders")) {
                mUrl = "https://api.example/api/CompletedOrder";
            } else {
                mUrl = "https://api.example/api/CompletedReceipt";
            }
            // All three keys are always sent, with an empty string for unused ones, e.g. a date
            // search sends receipt_no as "" and a number search sends empty dates.
            HashMap<String, String> postDataParams = new HashMap<String,String>();
            postDataParams.put("from_date",fromDate);
            postDataParams.put("to_date",toDate);
            postDataParams.put("receipt_no",receiptNo);
            jsonCompletedReceiptObj = new JsonServiceHandlerPost(mUrl, postDataParams,
                    CompletedReceiptActivity.this).ServiceDataMultipart(true);

            Log.e("JsonObject response", "------>>" + jsonCompletedReceiptObj);
            return jsonCompletedReceiptObj;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonCompletedReceiptObj) {
            super.onPostExecute(jsonCompletedReceiptObj);

            progressDialog.dismiss();

            // optString returns "" for a missing key, so the comparisons below work when the reply
            // has no message.
            String message = jsonCompletedReceiptObj.optString("message");
            String error = jsonCompletedReceiptObj.optString("error");

            // Checked before the message so an unauthorized reply logs the user out and skips all
            // further handling.
            if(mResponseCode == 401) {
                Util.logout(CompletedReceiptActivity.this);
                return;
            }

            if(message.equals("No Receipt Found")) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // The search fields are cleared, so dates must be picked again; receiptNo is read
                // again from the text field on the next click.
                fromDate = "";
                toDate = "";
                receiptNo = "";
            } else {
                // Empty dates mean this was a number search, so the label is just "receipt" in
                // both modes.
                if (fromDate.isEmpty() && toDate.isEmpty()) {
                    search = "receipt";
                } else if (receiptNo.isEmpty()) {
                    Date fromDate1 = null, toDate1 = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        // Parses the stored yyyy-MM-dd strings back into dates so they can be
                        // shown in the dd-MM-yyyy form the user picked.
                        fromDate1 = sdf.parse(fromDate);
                        toDate1 = sdf.parse(toDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    String fromdate = dateFormat.format(fromDate1);
                    String todate = dateFormat.format(toDate1);

                    // For example, stored dates yyyy-03-05 and yyyy-03-09 give "From 05-03-yyyy to
                    // 09-03-yyyy".
                    search = "From " + fromdate + " to " + todate;
                }
                // Both branches open the same list screen with the full JSON as a string; only the
                // "from" extra differs, giving "CompletedOrders" or "DashboardActivity".
                if (mFrom.equals("CompletedOrders")) {
                    Intent intent = new Intent(CompletedReceiptActivity.this, CompletedReceiptListActivity.class);
                    intent.putExtra("jsonobject", jsonCompletedReceiptObj.toString());
                    intent.putExtra("search", search);
                    intent.putExtra("from", "CompletedOrders");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else {
                    Intent intent = new Intent(CompletedReceiptActivity.this, CompletedReceiptListActivity.class);
                    intent.putExtra("jsonobject", jsonCompletedReceiptObj.toString());
                    intent.putExtra("search", search);
                    intent.putExtra("from", "DashboardActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
            }
        }
    }
}
