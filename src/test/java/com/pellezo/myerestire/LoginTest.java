package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.BluetoothPairedDevicesActivity;
import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.standin.StandInServer;

import org.junit.Test;

/** Jobs A1 to A4: the login screen, password login by role, first login on a device, MPIN login. */
public class LoginTest extends AppTestBase {

    @Test
    public void startShowsTheLoginScreen() {
        Activity activity = launch();

        assertTrue(activity instanceof LoginActivity);
        Button login = activity.findViewById(R.id.frag_login_username_btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void passwordLoginLandsWhereTheRoleSends() {
        assertTrue(login("358240051111102", "9876500002", "priya@2024") instanceof DashBoardActivity);
        assertEquals("Sales", pref("loginPreference", "role"));
        assertTrue(login("358240051111101", "9876500001", "ravi@2024") instanceof ProfileActivity);
        assertTrue(login("358240051111105", "9876500005", "meena@2024") instanceof CustomerDashBoardActivity);
        assertTrue(login("358240051111201", "9876500011", "lakshmi@2024") instanceof AcknowledgementActivity);
        assertEquals("C10001", pref("customerPreference", "customer_code"));
        assertTrue(login("358240051111106", "9876500006", "suresh@2024") instanceof BluetoothPairedDevicesActivity);
    }

    @Test
    public void blankFieldsAndWrongCredentialsAreRefused() {
        FragmentActivity login = tapLogin("358240051111102", "", "priya@2024");
        assertEquals("Username cannot be blank", snack(login));
        type(login, R.id.frag_login_username_et_username, "9876500002");
        type(login, R.id.frag_login_username_et_password, "");
        click(login, R.id.frag_login_username_btn_login);
        assertEquals("Password cannot be blank", snack(login));

        type(login, R.id.frag_login_username_et_password, "wrong-password");
        click(login, R.id.frag_login_username_btn_login);
        waitFor(() -> sheet(login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_username_pass), text(sheet(login, "WrongCredentialFragment"), R.id.tv_invalid));
        assertEquals("", text(login, R.id.frag_login_username_et_username));
    }

    @Test
    public void firstLoginOnADeviceAsksForOtpAndANewPassword() throws Exception {
        FragmentActivity login = tapLogin("358240059999999", "9876500004", "karthik@2024");
        waitFor(() -> sheet(login, OTP_SHEET) != null);
        String otp = StandInServer.store().pendingOtp("104", "login");
        assertNotNull(otp);
        enterOtp(login, otp);
        waitFor(login::isFinishing);

        Activity change = next();
        assertTrue(change instanceof ChangePasswordActivity);
        changePassword(change, "karthik@2025");

        Activity dashboard = next();
        assertTrue(dashboard instanceof DashBoardActivity);
        // the re-login's collection reaches the dashboard as after any other login
        assertFalse(text(dashboard, R.id.act_dashboard_tv_monthly_coll).isEmpty());
        assertEquals("karthik@2025", password("104"));
    }

    @Test
    public void mpinLoginAndWrongMpin() {
        useDevice("358240051111102");
        FragmentActivity login = (FragmentActivity) launch();
        click(login, R.id.act_login_iv_mpin);
        int[] pins = {R.id.frag_login_mpin_et_pin1, R.id.frag_login_mpin_et_pin2, R.id.frag_login_mpin_et_pin3, R.id.frag_login_mpin_et_pin4};
        typePin(login, "9999", pins);
        click(login, R.id.frag_login_mpin_btn_login);
        waitFor(() -> sheet(login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_mpin), text(sheet(login, "WrongCredentialFragment"), R.id.tv_invalid));

        typePin(login, "2580", pins);
        click(login, R.id.frag_login_mpin_btn_login);
        waitFor(login::isFinishing);
        assertTrue(next() instanceof DashBoardActivity);
    }
}
