package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.BluetoothPairedDevicesActivity;
import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.standin.StandInServer;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs A1 to A4: the login screen, password login by role, first login on a device, MPIN login. */
public class LoginTest extends AppTestBase {

    private Activity loginWithPassword(String device, String mobile, String password) {
        useDevice(device);
        Activity login = launch();
        type(login, R.id.frag_login_username_et_username, mobile);
        type(login, R.id.frag_login_username_et_password, password);
        click(login, R.id.frag_login_username_btn_login);
        return login;
    }

    private Activity landing(Activity login) {
        waitFor(login::isFinishing);
        return next();
    }

    @Test
    public void startShowsTheLoginScreen() {
        Activity activity = launch();

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.frag_login_username_et_username) instanceof EditText);
        assertTrue(activity.findViewById(R.id.frag_login_username_et_password) instanceof ShowHidePasswordEditText);
        Button login = activity.findViewById(R.id.frag_login_username_btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void passwordLoginLandsWhereTheRoleSends() {
        assertTrue(landing(loginWithPassword("358240051111102", "9876500002", "priya@2024")) instanceof DashBoardActivity);
        assertEquals("Sales", app.getSharedPreferences("loginPreference", 0).getString("role", ""));
        assertTrue(landing(loginWithPassword("358240051111101", "9876500001", "ravi@2024")) instanceof ProfileActivity);
        assertTrue(landing(loginWithPassword("358240051111105", "9876500005", "meena@2024")) instanceof CustomerDashBoardActivity);
        assertTrue(landing(loginWithPassword("358240051111201", "9876500011", "lakshmi@2024")) instanceof AcknowledgementActivity);
        assertEquals("C10001", app.getSharedPreferences("customerPreference", 0).getString("customer_code", ""));

        Activity pos = loginWithPassword("358240051111106", "9876500006", "suresh@2024");
        waitFor(pos::isFinishing);
        assertTrue(next() instanceof BluetoothPairedDevicesActivity);
    }

    @Test
    public void blankFieldsAndWrongCredentialsAreRefused() {
        Activity login = loginWithPassword("358240051111102", "", "priya@2024");
        assertEquals("Username cannot be blank", snack(login));
        type(login, R.id.frag_login_username_et_username, "9876500002");
        type(login, R.id.frag_login_username_et_password, "");
        click(login, R.id.frag_login_username_btn_login);
        assertEquals("Password cannot be blank", snack(login));

        type(login, R.id.frag_login_username_et_password, "wrong-password");
        click(login, R.id.frag_login_username_btn_login);
        waitFor(() -> sheet((FragmentActivity) login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_username_pass),
                text(sheet((FragmentActivity) login, "WrongCredentialFragment"), R.id.tv_invalid));
        assertEquals("", text(login, R.id.frag_login_username_et_username));
    }

    @Test
    public void firstLoginOnADeviceAsksForOtpAndANewPassword() throws Exception {
        FragmentActivity login = (FragmentActivity) loginWithPassword("358240059999999", "9876500004", "karthik@2024");
        waitFor(() -> sheet(login, "SubmitOtpBottomSheetDialogFragment") != null);
        String otp = StandInServer.store().pendingOtp("104", "login");
        assertNotNull(otp);
        ((EditText) sheet(login, "SubmitOtpBottomSheetDialogFragment").findViewById(R.id.frag_submit_opt_et_otp)).setText(otp);
        waitFor(login::isFinishing);

        Activity change = next();
        assertTrue(change instanceof ChangePasswordActivity);
        type(change, R.id.act_change_password_et_enter_pass, "karthik@2025");
        type(change, R.id.act_change_password_et_re_enter_pass, "karthik@2025");
        click(change, R.id.act_change_password_btn_confirm);
        waitFor(change::isFinishing);

        Activity dashboard = next();
        assertTrue(dashboard instanceof DashBoardActivity);
        // the re-login's collection reaches the dashboard as after any other login
        assertFalse(text(dashboard, R.id.act_dashboard_tv_monthly_coll).isEmpty());
        JSONObject user = StandInServer.store().users().stream()
                .filter(u -> u.optString("employee_id").equals("104")).findFirst().get();
        assertEquals("karthik@2025", user.optString("password"));
    }

    @Test
    public void mpinLoginAndWrongMpin() {
        useDevice("358240051111102");
        FragmentActivity login = (FragmentActivity) launch();
        click(login, R.id.act_login_iv_mpin);
        int[] pins = {R.id.frag_login_mpin_et_pin1, R.id.frag_login_mpin_et_pin2, R.id.frag_login_mpin_et_pin3, R.id.frag_login_mpin_et_pin4};
        String wrong = "9999";
        for (int i = 0; i < 4; i++) {
            type(login, pins[i], wrong.substring(i, i + 1));
        }
        click(login, R.id.frag_login_mpin_btn_login);
        waitFor(() -> sheet(login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_mpin), text(sheet(login, "WrongCredentialFragment"), R.id.tv_invalid));

        String right = "2580";
        for (int i = 0; i < 4; i++) {
            type(login, pins[i], right.substring(i, i + 1));
        }
        click(login, R.id.frag_login_mpin_btn_login);
        assertTrue(landing(login) instanceof DashBoardActivity);
    }
}
