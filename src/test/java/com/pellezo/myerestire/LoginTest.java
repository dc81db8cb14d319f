/*
 * Drives the login screen under Robolectric on top of AppTestBase. It covers password login for
 * several accounts, each landing on the screen its role leads to, and refusals for blank fields,
 * wrong credentials and an unreachable server. It also covers the phone-state permission granted
 * late or refused, a device's first login with an OTP and a new password, and MPIN login across
 * recreated activities. Each test launches the app or uses tapLogin, then follows the started
 * screens with next(). Results are checked through views, stored preferences or the records in
 * StandInServer's store.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs A1 to A4: the login screen, password login by role, first login on a device, MPIN login. */
public class LoginTest extends AppTestBase {

    @Test
    public void startShowsTheLoginScreen() {
        // A fresh start must open LoginActivity on its password tab, with that tab's login button
        // shown.
        Activity activity = launch();

        assertTrue(activity instanceof LoginActivity);
        Button login = activity.findViewById(R.id.frag_login_username_btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void passwordLoginLandsWhereTheRoleSends() {
        // Each call logs in with a device id, a mobile number and a password, and the returned
        // activity is where that account's role sends it. The preference checks show that login
        // stores the role, and stores a customer code for the account that lands on
        // AcknowledgementActivity.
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
        // Blank fields are refused with a snackbar. Here the username is blank; the username is
        // then filled so that the blank-password check is reached with the same screen.
        FragmentActivity login = tapLogin("358240051111102", "", "priya@2024");
        assertEquals("Username cannot be blank", snack(login));
        type(login, R.id.frag_login_username_et_username, "9876500002");
        type(login, R.id.frag_login_username_et_password, "");
        click(login, R.id.frag_login_username_btn_login);
        assertEquals("Password cannot be blank", snack(login));

        type(login, R.id.frag_login_username_et_password, "wrong-password");
        click(login, R.id.frag_login_username_btn_login);
        // Wrong credentials show a bottom sheet tagged WrongCredentialFragment, not a snackbar,
        // and only after the server replies, hence the waitFor. The username field is emptied
        // afterwards, so it is typed again before the offline attempt.
        waitFor(() -> sheet(login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_username_pass), text(sheet(login, "WrongCredentialFragment"), R.id.tv_invalid));
        assertEquals("", text(login, R.id.frag_login_username_et_username));

        // with the server out of reach the login says so
        type(login, R.id.frag_login_username_et_username, "9876500002");
        type(login, R.id.frag_login_username_et_password, "priya@2024");
        // unreachable runs the block with the server out of reach, so the same valid credentials
        // must end in the no-connection snackbar instead of a login.
        unreachable(() -> {
            click(login, R.id.frag_login_username_btn_login);
            waitFor(() -> "Please connect to internet".equals(snack(login)));
        });
    }

    @Test
    public void theDeviceIdIsSentWhenThePhonePermissionComesLateOrNotAtAll() {
        // first start: the user grants the phone permission in the dialog, then logs in with Done
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE denied, the login screen asks for it on launch. The test reads the
        // recorded request and answers it itself through onRequestPermissionsResult, passing that
        // request's code and permissions with granted results.
        useDevice("358240051111102");
        FragmentActivity login = (FragmentActivity) launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant array answers each requested permission with PERMISSION_GRANTED.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        type(login, R.id.frag_login_username_et_username, "9876500002");
        type(login, R.id.frag_login_username_et_password, "priya@2024");
        ((EditText) login.findViewById(R.id.frag_login_username_et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(login::isFinishing);
        assertTrue(next() instanceof DashBoardActivity);

        // a later start where the permission is refused sends the device id kept from before
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity again = tapLogin("358240051111102", "9876500002", "priya@2024");
        waitFor(again::isFinishing);
        assertTrue(next() instanceof DashBoardActivity);
    }

    @Test
    public void firstLoginOnADeviceAsksForOtpAndANewPassword() throws Exception {
        // This device id is new for the account, so the server answers with an OTP sheet instead
        // of logging in. The OTP is read from StandInServer's store under the keys "104" and
        // "login" and typed into that sheet.
        FragmentActivity login = tapLogin("358240059999999", "9876500004", "karthik@2024");
        waitFor(() -> sheet(login, OTP_SHEET) != null);
        String otp = StandInServer.store().pendingOtp("104", "login");
        assertNotNull(otp);
        enterOtp(login, otp);
        waitFor(login::isFinishing);

        Activity change = next();
        assertTrue(change instanceof ChangePasswordActivity);
        // After the OTP the app demands a new password, and saving it leads on to the dashboard.
        changePassword(change, "karthik@2025");

        Activity dashboard = next();
        assertTrue(dashboard instanceof DashBoardActivity);
        // the re-login's collection reaches the dashboard as after any other login
        assertFalse(text(dashboard, R.id.act_dashboard_tv_monthly_coll).isEmpty());
        // The server now holds the new password, so the change reached it before the app logged in
        // again.
        assertEquals("karthik@2025", password("104"));
    }

    @Test
    public void mpinLoginAndWrongMpin() {
        useDevice("358240051111102");
        FragmentActivity start = (FragmentActivity) launch();
        // The MPIN tab is opened before recreate, so the rebuilt activity starts with the MPIN
        // form showing.
        click(start, R.id.act_login_iv_mpin);
        // turned on the MPIN tab, the screen still switches back to the password tab and again
        FragmentActivity login = controller(start).recreate().get();
        // idle lets the recreated activity finish its posted work before its views are clicked.
        idle();
        click(login, R.id.act_login_iv_username);
        assertNotNull(login.findViewById(R.id.frag_login_username_btn_login));
        click(login, R.id.act_login_iv_mpin);
        int[] pins = {R.id.frag_login_mpin_et_pin1, R.id.frag_login_mpin_et_pin2, R.id.frag_login_mpin_et_pin3, R.id.frag_login_mpin_et_pin4};
        // A correct PIN sent while the server is out of reach must report no connection rather
        // than log in.
        unreachable(() -> {
            typePin(login, "2580", pins);
            click(login, R.id.frag_login_mpin_btn_login);
            waitFor(() -> "Please connect to internet".equals(snack(login)));
        });
        typePin(login, "9999", pins);
        click(login, R.id.frag_login_mpin_btn_login);
        // A wrong PIN uses the same WrongCredentialFragment sheet as a wrong password, with the
        // invalid_mpin text instead.
        waitFor(() -> sheet(login, "WrongCredentialFragment") != null);
        assertEquals(login.getString(R.string.invalid_mpin), text(sheet(login, "WrongCredentialFragment"), R.id.tv_invalid));
        // turned with the sheet up, the sheet keeps its text and OK closes it
        FragmentActivity turned = controller(login).recreate().get();
        idle();
        assertEquals(login.getString(R.string.invalid_mpin), text(sheet(turned, "WrongCredentialFragment"), R.id.tv_invalid));
        click(sheet(turned, "WrongCredentialFragment"), R.id.bt_ok);
        assertNull(sheet(turned, "WrongCredentialFragment"));

        // The PIN is typed on the recreated activity, because recreate replaced the one the
        // earlier taps went to.
        typePin(turned, "2580", pins);
        click(turned, R.id.frag_login_mpin_btn_login);
        waitFor(turned::isFinishing);
        assertTrue(next() instanceof DashBoardActivity);
    }
}
