/*
 * Feedback form with four single-line fields under the customer's name and code, which are read
 * from the customer preferences. Typing 38 characters in a field moves focus to the next one, and
 * the last field is cut to 38 characters. Send joins the four fields with spaces, rejects a blank
 * result, and passes the text to SOConfirmFeedbackActivity with "from" set to "feedback". Cancel
 * clears the task and opens CustomerDashBoardActivity.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.utils.Util;

public class SOFeedbackActivity extends AppCompatActivity {
    TextView tvToolbar, act_feedback_tv1, act_feedback_tv1_details1;
    ImageView iv_right, toolbar_logo;
    ImageView iv_back;
    Button btn_cart_count;
    RelativeLayout act_so_home_toolbar_back;
    Button bt_cancel, bt_send;
    /**
     * Fonts loaded from the app's assets folder in onCreate. Only the semi-bold one is applied, to
     * the toolbar title.
     */
    Typeface font_Bold, font_Regular, font_SemiBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_so_feedback);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_send = findViewById(R.id.bt_send);

        font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Bold.otf");
        font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Regular.otf");
        font_SemiBold = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-SemiBold.otf");

        bt_cancel.setTextColor(Color.parseColor("#8E8E92"));
        tvToolbar = findViewById(R.id.tv_title);
        act_feedback_tv1 = findViewById(R.id.act_feedback_tv1);
        act_feedback_tv1_details1 = findViewById(R.id.act_feedback_tv1_details1);
        iv_right = findViewById(R.id.iv_right);
        btn_cart_count = findViewById(R.id.btn_cart_count);
        toolbar_logo = findViewById(R.id.iv_logo);
        iv_back = findViewById(R.id.iv_back_arrow);
        iv_back.setImageResource(R.drawable.back_copy);
        iv_right.setVisibility(View.GONE);
        btn_cart_count.setVisibility(View.GONE);
        toolbar_logo.setVisibility(View.GONE);
        tvToolbar.setTypeface(font_SemiBold);
        act_so_home_toolbar_back = findViewById(R.id.rl_back_arrow);
        tvToolbar.setText(getResources().getString(R.string.feedback));
        tvToolbar.setTextSize(18);
        getWindowManager().getDefaultDisplay().getWidth();

        final EditText et = findViewById(R.id.et_message);
        final EditText et1 = findViewById(R.id.et_message1);
        final EditText et2 = findViewById(R.id.et_message2);
        final EditText et3 = findViewById(R.id.et_message3);

        //get customer name and code from customer preference
        Util utl = new Util();
        // Missing preferences read as "". With no saved code, the second line shows just the
        // "Customer ID : " prefix.
        act_feedback_tv1.setText(utl.getCustomerPreference(this, "customer_name", ""));
        String CustomerCode = "Customer ID : " + utl.getCustomerPreference(this, "customer_code", "");
        act_feedback_tv1_details1.setText(CustomerCode);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are joined with single spaces, so four empty fields give "   ". That
                // trims to empty and triggers the snackbar. A message of "Good" plus three empty
                // fields passes and is sent with its trailing spaces.
                String message = et.getText().toString() + " " + et1.getText().toString() + " " + et2.getText().toString() + " " + et3.getText().toString();
                Log.e("message", message);
                if (!message.trim().isEmpty()) {
                    Intent confirm = new Intent(SOFeedbackActivity.this, com.pellezo.myerestire.activities.SOConfirmFeedbackActivity.class);
                    confirm.putExtra("message", message);
                    confirm.putExtra("from", "feedback");
                    startActivity(confirm);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                } else {
                    Util.showSnack(SOFeedbackActivity.this, "Message cannot be blank");
                }
            }
        });

        // Makes the first field focusable again when touched. Returning false lets the EditText
        // still handle the touch as usual.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // At 38 or more characters, focus jumps to the next field. The text is not cut, so
                // a longer paste stays in the first field, and each further edit there requests
                // focus again.
                if (s.length() >= 38) {
                    et1.requestFocus();

                }
            }
        });

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same 38-character hand-off as the first field, moving focus to the third field.
                if (s.length() >= 38) {
                    et2.requestFocus();
                }

            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same 38-character hand-off, moving focus to the last field.
                if (s.length() >= 38) {
                    et3.requestFocus();
                }

            }
        });

        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // last line: cut the text off at 38 characters
                if (s.length() >= 38) {
                    // Removes everything from index 38 on. For example, pasting 50 characters
                    // keeps the first 38 and drops 12.
                    s.delete(38, s.length());
                }
            }
        });

        act_so_home_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and the ones below it in the task, then starts the
                // dashboard, so back does not return to the form.
                ActivityCompat.finishAffinity(SOFeedbackActivity.this);
                Intent intent = new Intent(SOFeedbackActivity.this, CustomerDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide-right transition is set after finishing, so the exit animates the same way as
        // the cancel path.
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
