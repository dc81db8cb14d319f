/*
 * Confirms a completed MPIN creation or password change, picking the message from the "from"
 * extra, and returns to login from either the button or the back key. A "from" value other than
 * the two known ones keeps the layout's default text. A missing extra makes the switch throw.
 */
package com.pellezo.myerestire.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellezo.myerestire.R;

public class MPinSuccessActivity extends AppCompatActivity {
    Button act_mpin_success_btn_login;
    TextView act_mpin_success_tv_message;
    String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin_success);
        mFrom = getIntent().getStringExtra("from");
        init();
        switch (mFrom) {
            case "CreateMPinActivity":
                act_mpin_success_tv_message.setText(getResources().getString(R.string.mpin_created));
                break;

            case "ChangePasswordActivity":
                act_mpin_success_tv_message.setText(getResources().getString(R.string.password_changed));
                break;
        }
        act_mpin_success_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(MPinSuccessActivity.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back stack and
                // removes everything above it. A reused instance does not run onCreate again, so
                // its login-data clearing runs only when a new instance is created.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(loginIntent);
                finish();
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            }
        });

    }

    private void init() {
        act_mpin_success_btn_login = findViewById(R.id.act_mpin_success_btn_login);
        act_mpin_success_tv_message = findViewById(R.id.act_mpin_success_tv_message);
        GradientDrawable gd = (GradientDrawable) act_mpin_success_btn_login.getBackground();
        gd.setColor(ContextCompat.getColor(this, R.color.colorYellow));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the user to login as the button does, so back never leads to the earlier OTP or
        // PIN screens.
        Intent loginIntent = new Intent(MPinSuccessActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
    }
}
