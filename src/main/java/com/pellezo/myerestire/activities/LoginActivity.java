/*
 * Shows the login screen with two tabs, username and MPIN, by swapping fragments in one container,
 * and tracks the active tab in flag. Each time it is created or resumed, it prompts for location
 * settings when both GPS and network providers are off. It also tries to turn off the system
 * show-password setting. On a fresh start it adds the username fragment and blanks the stored
 * login data. A restored instance keeps its fragment and its stored data.
 */
package com.pellezo.myerestire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pellezo.myerestire.R;
import com.pellezo.myerestire.fragments.LoginMPinFragment;
import com.pellezo.myerestire.fragments.LoginUsernameFragment;
import com.pellezo.myerestire.utils.Util;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    ImageView act_login_iv_username, act_login_iv_mpin;
    FrameLayout act_login_fl;
    /**
     * 0 means the username tab is active and 1 means the MPIN tab. onClick and state restore keep
     * it matched to the fragment shown.
     */
    int flag = 0;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            // If either query throws, both flags can stay false, which leads to the settings
            // prompt below.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(LoginActivity.this);
        }

        // Settings.System.putInt needs the write-settings permission on newer Android versions.
        // The resulting SecurityException is caught and only printed.
        writeSettings();
        init();
        if (findViewById(R.id.act_login_fl) != null) {
            if (savedInstanceState != null) {
                // the restored fragment tells which tab is shown
                if (getSupportFragmentManager().findFragmentById(R.id.act_login_fl) instanceof LoginMPinFragment) {
                    // Restores the MPIN tab's state and icons. A restored username fragment keeps
                    // the defaults set in init.
                    flag = 1;
                    act_login_iv_username.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_gen_normal));
                    act_login_iv_mpin.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_mpin_active));
                }
                // Returning here skips adding a second fragment and also skips the clearing below,
                // so data saved before recreation survives.
                return;
            }
            LoginUsernameFragment loginUsernameFragment = new LoginUsernameFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.act_login_fl, loginUsernameFragment).commit();
        }
        /* Clear all stored login data */
        SharedPreferences spref_login = getSharedPreferences("loginPreference", Activity.MODE_PRIVATE);
        // Keys are overwritten with empty strings rather than removed, so later reads get "" and
        // not their defaults. "IMEI" is not in this list and is kept for the OTP request.
        SharedPreferences.Editor editorlogin = spref_login.edit();
        editorlogin.putString("token", "");
        editorlogin.putString("schedule_time", "");
        editorlogin.putString("password", "");
        editorlogin.putString("first_login", "");
        editorlogin.putString("employee_id", "");
        editorlogin.putString("employee_code", "");
        editorlogin.putString("employee_name", "");
        editorlogin.putString("TID_number", "");
        editorlogin.putString("MID_number", "");
        editorlogin.putString("session_key", "");
        editorlogin.putString("designation", "");
        editorlogin.putString("department", "");
        editorlogin.putString("type", "");
        editorlogin.putString("role", "");
        editorlogin.putString("email_id", "");
        editorlogin.putString("mobile_number", "");
        editorlogin.putString("reporting_to", "");
        editorlogin.putString("reporting_to_email", "");
        editorlogin.putString("photo", "");
        editorlogin.putString("employee_otp", "");
        editorlogin.putString("otp", "");
        editorlogin.putString("today_revenue", "");
        editorlogin.putString("monthly_revenue", "");
        editorlogin.putString("bt_address", "");
        editorlogin.putString("bt_name", "");
        editorlogin.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so the prompt appears again after returning from settings while both
        // providers are still off.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gps_enabled && !network_enabled) {
            Util.displayLocationSettingsRequest(LoginActivity.this);
        }
    }

    private void init() {
        act_login_iv_username = findViewById(R.id.act_login_iv_username);
        act_login_iv_username.setOnClickListener(this);
        act_login_iv_mpin = findViewById(R.id.act_login_iv_mpin);
        act_login_iv_mpin.setOnClickListener(this);
        act_login_fl = findViewById(R.id.act_login_fl);
        act_login_iv_username.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_gen_active));
        act_login_iv_mpin.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_mpin_normal));
    }

    private void writeSettings() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 0);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (view.getId()) {
            case R.id.act_login_iv_username:
                // A tap on the tab that is already active does nothing, which avoids replacing a
                // fragment with a copy of itself.
                if (flag == 1) {
                    flag = 0;
                    act_login_iv_username.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_gen_active));
                    act_login_iv_mpin.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_mpin_normal));
                    ft.replace(R.id.act_login_fl, new LoginUsernameFragment());
                    ft.commit();
                    overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
                }
                break;

            case R.id.act_login_iv_mpin:
                // Switches to the MPIN tab with the left-push animation, mirroring the username
                // case above.
                if (flag == 0) {
                    flag = 1;
                    act_login_iv_username.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_gen_normal));
                    act_login_iv_mpin.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_mpin_active));
                    ft.replace(R.id.act_login_fl, new LoginMPinFragment());
                    ft.commit();
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_enter, R.anim.push_right_exit);
    }
}
