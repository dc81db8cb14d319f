/*
 * Drives the app's account screens through Robolectric against StandInServer, and checks both what
 * the screens show and what the server stored: pending OTPs, uploads, session tokens, tracks and
 * push tokens. Most tests log in through inherited helpers and then follow each screen the app
 * opens, so the calls to next() must match the order in which activities start. Private helpers
 * cover the shared steps: requesting and resending an OTP, ending the session behind the app's
 * back, starting tracking as the system would, building a location fix and reading the photo on
 * screen.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CreateMPinActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.GenerateOTPActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.MPinSuccessActivity;
import com.pellezo.myerestire.activities.NotificationActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.myerestire.fcm.FirebaseInstanceIDService;
import com.pellezo.myerestire.fcm.FirebaseMessagingService;
import com.pellezo.myerestire.services.LocationTrackService;
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** Jobs A5 to A16: MPIN and password recovery, profile, photo, logout, notifications, push, tracking, merchant id, terms. */
public class AccountTest extends AppTestBase {

    /** Asks for an OTP on the screen the app opened and enters the one the server sent. */
    private GenerateOTPActivity requestOtp(String mobile, String seCode) {
        // The OTP screen is whatever the previous click opened, so the caller must first tap a
        // forgot or generate link.
        GenerateOTPActivity otp = next();
        type(otp, R.id.act_generate_opt_et_mobileNumber, mobile);
        type(otp, R.id.act_generate_opt_et_seCode, seCode);
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        // The sheet appears only once the server answers, so the test polls instead of asserting
        // right after the click.
        waitFor(() -> sheet(otp, OTP_SHEET) != null);
        return otp;
    }

    /** Taps RESEND OTP on the open sheet: the old OTP is refused afterwards; returns the new one. */
    private String resendOtp(GenerateOTPActivity otp, String employeeId, String purpose) {
        // Read before the resend so the wait below can see when the app's stored OTP changes;
        // employeeId and purpose ("pin" or "password") select the server's pending entry.
        String old = StandInServer.store().pendingOtp(employeeId, purpose);
        click(sheet(otp, OTP_SHEET), R.id.frag_submit_opt_tv_resend);
        waitFor(() -> !old.equals(pref("loginPreference", "employee_otp")));
        // The superseded code must now be refused with a toast, which proves the old OTP stopped
        // working.
        enterOtp(otp, old);
        assertEquals("Not a valid otp", toast());
        // The app keeps the OTP it received in loginPreference, so the new code is read from
        // there.
        return pref("loginPreference", "employee_otp");
    }

    /** Ends the app's session on the server, as a logout elsewhere does: its token stops working. */
    private void endSessionOnServer() throws IOException {
        // Calls the logout endpoint directly with the app's own bearer token and leaves the app's
        // stored token in place, so the app's next request meets an ended session.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://app.example/api/logout").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + pref("loginPreference", "token"));
        // getResponseCode is what sends the request; the code it returns is not checked.
        connection.getResponseCode();
        connection.disconnect();
    }

    /** Runs the services the app started, as the system would, and returns the tracking service among them. */
    private LocationTrackService startTracking() {
        // All started services are drained into a list first, because getNextStartedService
        // removes each intent as it reads it.
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        Intent tracking = null;
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(LocationTrackService.class.getName())) {
                tracking = intent;
            } else {
                // Other services are started for real so runServices runs them; the tracking
                // intent is held back so the test can build that service itself.
                app.startService(intent);
            }
        }
        runServices();
        assertNotNull("the login started no tracking", tracking);
        // Building the service from the held intent and running startCommand gives the test the
        // live instance, so it can call onLocationChanged directly.
        return Robolectric.buildService(LocationTrackService.class, tracking).create().startCommand(0, 1).get();
    }

    private Location fix(double latitude, double longitude) {
        // Stamped with the current time; later asserts check only the latitude and longitude.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private Bitmap shownPhoto(Activity profile) {
        Drawable drawable = ((ImageView) profile.findViewById(R.id.iv_default)).getDrawable();
        // Returns null rather than failing on a cast when the view holds some other kind of
        // drawable, so assertNotNull reports the miss.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void forgotMpinSetsANewMpinThatLogsIn() {
        useDevice("358240051111102");
        FragmentActivity start = (FragmentActivity) launch();
        click(start, R.id.act_login_iv_mpin);
        click(start, R.id.frag_login_mpin_tv_forgetMPin);
        GenerateOTPActivity otp = requestOtp("9876500002", "SE1002");
        assertEquals(otp.getString(R.string.forget_mpin), text(otp, R.id.act_generate_opt_tv_title));
        // The resend comes before the entry, so only the second OTP leads on to the PIN screen.
        enterOtp(otp, resendOtp(otp, "102", "pin"));

        CreateMPinActivity create = next();
        // a PIN of two digits, the same in both rows, is refused before it is sent
        typePin(create, "75", R.id.act_create_mpin_et_pin1, R.id.act_create_mpin_et_pin2);
        typePin(create, "75", R.id.act_create_mpin_et_repin1, R.id.act_create_mpin_et_repin2);
        click(create, R.id.act_create_mpin_btn_confirm);
        // With two digits typed, the other two boxes are still empty, so the app reports an empty
        // field.
        assertEquals("MPin field is empty", snack(create));
        typePin(create, "7531", R.id.act_create_mpin_et_pin1, R.id.act_create_mpin_et_pin2, R.id.act_create_mpin_et_pin3, R.id.act_create_mpin_et_pin4);
        typePin(create, "7531", R.id.act_create_mpin_et_repin1, R.id.act_create_mpin_et_repin2, R.id.act_create_mpin_et_repin3, R.id.act_create_mpin_et_repin4);
        click(create, R.id.act_create_mpin_btn_confirm);
        // The screen finishes only after the server accepts the PIN, and the next screen is read
        // only after that.
        waitFor(create::isFinishing);

        MPinSuccessActivity success = next();
        assertEquals(success.getString(R.string.mpin_created), text(success, R.id.act_mpin_success_tv_message));
        click(success, R.id.act_mpin_success_btn_login);
        FragmentActivity again = (FragmentActivity) next();
        assertTrue(again instanceof LoginActivity);
        click(again, R.id.act_login_iv_mpin);
        // Logging in with the new PIN proves the server stored it, not merely that the screen
        // closed.
        typePin(again, "7531", R.id.frag_login_mpin_et_pin1, R.id.frag_login_mpin_et_pin2, R.id.frag_login_mpin_et_pin3, R.id.frag_login_mpin_et_pin4);
        click(again, R.id.frag_login_mpin_btn_login);
        waitFor(again::isFinishing);
        assertTrue(next() instanceof DashBoardActivity);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        useDevice("358240051111109");
        FragmentActivity start = (FragmentActivity) launch();
        click(start, R.id.frag_login_username_tv_forgetPassword);
        GenerateOTPActivity otp = requestOtp("9876500009", "SE1009");
        assertEquals(otp.getString(R.string.forget_pass), text(otp, R.id.act_generate_opt_tv_title));
        // Purpose "password" selects the pending OTP of the password flow, where the MPIN test
        // used "pin".
        enterOtp(otp, resendOtp(otp, "109", "password"));

        ChangePasswordActivity change = next();
        changePassword(change, "farhan@2025");

        MPinSuccessActivity success = next();
        assertEquals(success.getString(R.string.password_changed), text(success, R.id.act_mpin_success_tv_message));
        click(success, R.id.act_mpin_success_btn_login);
        assertTrue(next() instanceof LoginActivity);
        // The login from another device number with the new password reaches the OTP sheet, which
        // the test takes as proof that the password was accepted.
        FragmentActivity login = tapLogin("358240059999999", "9876500009", "farhan@2025");
        waitFor(() -> sheet(login, OTP_SHEET) != null);
    }

    @Test
    public void changePasswordFromTheProfile() {
        ProfileActivity profile = login("358240051111101", "9876500001", "ravi@2024");
        click(profile, R.id.bt_event1);
        ChangePasswordActivity change = next();
        changePassword(change, "ravi@2025");
        assertEquals("Password Changed Successfully", toast());
        // password("101") reads the server's stored value, so the change is checked end to end.
        assertEquals("ravi@2025", password("101"));
    }

    @Test
    public void profileShowsTheEmployee() {
        ProfileActivity profile = login("358240051111101", "9876500001", "ravi@2024");
        assertEquals("Ravi Kumar", text(profile, R.id.tv_empName));
        assertEquals("SE1001", text(profile, R.id.tv_empCode1));
        assertEquals("9876500001", text(profile, R.id.tv_no));
        assertEquals("ravi@fieldsales.example", text(profile, R.id.tv_email));
        assertEquals("Gopal Krishnan", text(profile, R.id.tv_name));
        assertEquals("Sales Officer", text(profile, R.id.tv_empDesignation));
        assertEquals("Sales", text(profile, R.id.tv_dep1));

        // The second half checks another employee's profile, whose designation and department
        // differ from the first.
        click(distribution(), R.id.iv_profile);
        Activity distributor = start(started());
        assertEquals("Distribution Manager", text(distributor, R.id.tv_empDesignation));
        assertEquals("Distribution", text(distributor, R.id.tv_dep1));
    }

    @Test
    public void photoIsCroppedUploadedAndShown() throws Exception {
        installMediaStore();
        ProfileActivity profile = login("358240051111101", "9876500001", "ravi@2024");
        // Gives the profile time to load the existing photo before it is checked.
        settle(2000);
        assertNotNull(shownPhoto(profile));

        click(profile, R.id.iv_camera);
        // Item 0 of the chooser dialog is the camera; pickAndCrop uses item 1, the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The camera path hands the crop a file uri, where the gallery path passes the picked
        // content uri.
        assertEquals("file", crop.getData().getScheme());
        // Cancelling the crop ends the camera path here; the uploads come from the gallery path
        // below.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_CANCELED, null);

        // an upload that can't reach the server closes its dialog and keeps the photo
        unreachable(() -> {
            pickAndCrop(profile, Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // The preference still names the old file, the one ending in the employee id 101.
        assertTrue(pref("loginPreference", "photo").endsWith("101.png"));

        pickAndCrop(profile, Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888));

        // The upload has finished once the photo preference moves off the old file name.
        waitFor(() -> !pref("loginPreference", "photo").endsWith("101.png"));
        String url = pref("loginPreference", "photo");
        // The server keys uploads by the part after "/uploads/"; the +9 skips exactly those nine
        // characters.
        byte[] uploaded = StandInServer.store().uploads().get(url.substring(url.indexOf("/uploads/") + 9));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the image size is decoded, since the size is all the test checks: the upload must
        // keep the cropped 180x240, not a resized copy.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(180, size.outWidth);
        assertEquals(240, size.outHeight);
        settle(2000);
        // the image shown is cut (centre crop) from the 180x240 upload, not from the former photo
        assertTrue(shadowOf(shownPhoto(profile)).getDescription().contains("width 180 and height 180"));
    }

    /** Picks a picture from the gallery and crops it to that bitmap. */
    private void pickAndCrop(ProfileActivity profile, Bitmap cropped) {
        click(profile, R.id.iv_camera);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A fixed media uri; the test checks only that the crop request carries it on.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop result returns the bitmap in the "data" extra, and that bitmap is what gets
        // uploaded.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void logOutEndsTheSession() {
        // Waiting for the login screen to finish means the login reply has arrived and the next
        // screen has been opened.
        waitFor(tapLogin("358240051111101", "9876500001", "ravi@2024")::isFinishing);
        // Runs the work the login started, including the tracking service that logout is expected
        // to stop.
        runServices();
        ProfileActivity profile = next();
        // Read before logout, because logout empties it.
        String token = pref("loginPreference", "token");
        assertNotNull(StandInServer.store().userForToken(token));
        click(profile, R.id.bt_event2);
        waitFor(profile::isFinishing);
        assertTrue(next() instanceof LoginActivity);
        // The server must no longer map the token to a user; clearing it only in the app would not
        // pass.
        assertNull(StandInServer.store().userForToken(token));
        assertEquals("", pref("loginPreference", "token"));
        // Logout also has to stop the tracking service.
        assertEquals(LocationTrackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationsAreListed() {
        DashBoardActivity dashboard = sales();
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        // The adapter is set only when the reply arrives; laidOut then lays the list out so that
        // row views exist.
        waitFor(() -> ((RecyclerView) notifications.findViewById(R.id.recyclerView_Notification)).getAdapter() != null);
        RecyclerView list = laidOut(notifications, R.id.recyclerView_Notification);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Cheque deposited", text(row, R.id.tv_title));
        assertEquals("Cheque 004512 from Kaveri Tyre Works has been deposited.", text(row, R.id.tv_subtitle));
        String created = StandInServer.store().notifications().stream()
                .filter(n -> n.optString("id").equals("3")).findFirst().get().optString("created_at");
        // The date field shows the day: characters 8 and 9 of created_at, the day in a yyyy-MM-dd
        // value.
        assertEquals(created.substring(8, 10), text(row, R.id.tv_Date));
        assertEquals("06:00 PM", text(row, R.id.tv_time));
    }

    @Test
    public void aPushMessageOpensTheNotifications() {
        sales();
        // The push arrives as the MESSAGING_EVENT intent the messaging service handles, with title
        // and message extras.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("title", "Order invoiced");
        push.putExtra("message", "Order SO000123 has been invoiced.");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order invoiced", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order SO000123 has been invoiced.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        try {
            // Sending the notification's pending intent stands in for a tap and must open
            // NotificationActivity.
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            // Wrapped so that a failure fails the test, since the method declares no checked
            // exception.
            throw new AssertionError(e);
        }
        assertTrue(next() instanceof NotificationActivity);
    }

    @Test
    public void thePushTokenIsRegisteredAfterLogin() {
        // Running the instance id service stores a push token in FCMTokenStorage before any login.
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = pref("FCMTokenStorage", "FCM_reg_id");
        assertFalse(token.isEmpty());

        waitFor(tapLogin("358240051111102", "9876500002", "priya@2024")::isFinishing);
        // runServices sends the stored token; exactly one registration, for employee 102, is
        // expected.
        runServices();
        List<JSONObject> tokens = StandInServer.store().pushTokens();
        assertEquals(1, tokens.size());
        assertEquals("102", tokens.get(0).optString("employee_id"));
        assertEquals(token, tokens.get(0).optString("FCM_reg_id"));

        // the push service refreshes the token: the new one is kept
        dropPrefs("push-service-stand-in", "token");
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // With the push service's stored token dropped, a new one is issued, and FCMTokenStorage
        // must take it.
        assertNotEquals(token, pref("FCMTokenStorage", "FCM_reg_id"));
    }

    @Test
    public void trackingSendsTheLocation() {
        waitFor(tapLogin("358240051111102", "9876500002", "priya@2024")::isFinishing);
        LocationTrackService tracking = startTracking();
        // Takes the screen the login opened out of the way; this test doesn't use it.
        next();
        tracking.onLocationChanged(fix(13.0827, 80.2707));
        waitFor(() -> !StandInServer.store().tracks().isEmpty());
        JSONObject point = StandInServer.store().tracks().get(0);
        assertEquals("102", point.optString("employee_id"));
        // The coordinates reach the server as decimal text and are compared as strings.
        assertEquals("13.0827", point.optString("latitude"));
        assertEquals("80.2707", point.optString("longitude"));
    }

    @Test
    public void merchantIdIsLookedUpForAPosTerminalUser() {
        // Captured before login so assertSame can show that the look-up left the process-wide
        // default verifier as it was.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        waitFor(tapLogin("358240051111106", "9876500006", "suresh@2024")::isFinishing);
        // the login reply's copy is dropped so that only the look-up can fill it
        dropPrefs("loginPreference", "MID_number");
        runServices();
        assertEquals("MER000771234", pref("loginPreference", "MID_number"));
        // the look-up leaves every host's name check as it was
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());

        // a look-up that can't reach the payment host keeps the login's merchant id
        waitFor(tapLogin("358240051111106", "9876500006", "suresh@2024")::isFinishing);
        // The services run while the payment host is unreachable.
        unreachable(this::runServices);
        assertEquals("MER000771234", pref("loginPreference", "MID_number"));
    }

    @Test
    public void aCustomerAcceptsTheTermsOnce() {
        customer();
        // After customer(), the login must land on the customer dashboard.
        assertTrue(login("358240051111201", "9876500011", "lakshmi@2024") instanceof CustomerDashBoardActivity);
    }

    @Test
    public void trackingEndsTheSessionOnA401() throws IOException {
        waitFor(tapLogin("358240051111102", "9876500002", "priya@2024")::isFinishing);
        LocationTrackService tracking = startTracking();
        next();
        // The server session ends while the app still holds its token, so the next track post is
        // rejected.
        endSessionOnServer();
        tracking.onLocationChanged(fix(13.0827, 80.2707));
        // A one-slot array lets the lambda keep the intent it took off the queue.
        Intent[] stopped = new Intent[1];
        waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(LocationTrackService.class.getName(), stopped[0].getComponent().getClassName());
        assertEquals("", pref("loginPreference", "token"));
        assertEquals("", pref("loginPreference", "employee_id"));
        // The rejected post leaves no track stored.
        assertTrue(StandInServer.store().tracks().isEmpty());
    }

    @Test
    public void notificationsOnAnEndedSessionLogOut() throws IOException {
        DashBoardActivity dashboard = sales();
        endSessionOnServer();
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        // The notifications screen closes itself on the ended session and returns to login.
        waitFor(notifications::isFinishing);
        assertTrue(next() instanceof LoginActivity);
        assertEquals("", pref("loginPreference", "token"));
    }

    @Test
    public void noNotificationsIsSaid() {
        DashBoardActivity dashboard = login("358240051111103", "9876500003", "arun@2024");
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        waitFor(() -> "No Notification(s) Available".equals(toast()));
        // With nothing to list, the toast is shown and the adapter stays null.
        assertNull(((RecyclerView) notifications.findViewById(R.id.recyclerView_Notification)).getAdapter());
    }

    @Test
    public void otpRequestsAndAnswersAreChecked() {
        useDevice("358240051111103");
        FragmentActivity start = (FragmentActivity) launch();
        click(start, R.id.act_login_iv_mpin);
        click(start, R.id.frag_login_mpin_tv_generatePin);
        GenerateOTPActivity otp = next();
        assertEquals(otp.getString(R.string.generate_mpin), text(otp, R.id.act_generate_opt_tv_title));
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        // Blank fields are refused in order, mobile first, before anything is sent.
        assertEquals("Mobile Number cannot be blank", snack(otp));
        type(otp, R.id.act_generate_opt_et_mobileNumber, "9876500003");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        assertEquals("SE Code cannot be blank", snack(otp));
        // SE1002 is the code used with another mobile number elsewhere, so this pair is refused on
        // the WrongCredentialFragment sheet and no OTP sheet opens.
        type(otp, R.id.act_generate_opt_et_seCode, "SE1002");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        waitFor(() -> sheet(otp, "WrongCredentialFragment") != null);
        assertEquals(otp.getString(R.string.invalid_mobile_secode), text(sheet(otp, "WrongCredentialFragment"), R.id.tv_invalid));
        assertNull(sheet(otp, OTP_SHEET));

        type(otp, R.id.act_generate_opt_et_seCode, "SE1003");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        waitFor(() -> sheet(otp, OTP_SHEET) != null);
        String sent = StandInServer.store().pendingOtp("103", "pin");
        // Picks a six-digit code that is sure to differ from the one sent.
        enterOtp(otp, sent.equals("123456") ? "654321" : "123456");
        assertEquals("Not a valid otp", toast());
        // A wrong code must open no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        enterOtp(otp, sent);
        CreateMPinActivity create = next();
        // Confirming with every box empty is refused.
        click(create, R.id.act_create_mpin_btn_confirm);
        assertEquals("MPin field is empty", snack(create));
        typePin(create, "2468", R.id.act_create_mpin_et_pin1, R.id.act_create_mpin_et_pin2, R.id.act_create_mpin_et_pin3, R.id.act_create_mpin_et_pin4);
        // The second row differs only in its last digit.
        typePin(create, "2467", R.id.act_create_mpin_et_repin1, R.id.act_create_mpin_et_repin2, R.id.act_create_mpin_et_repin3, R.id.act_create_mpin_et_repin4);
        click(create, R.id.act_create_mpin_btn_confirm);
        assertEquals("Pin mismatched", snack(create));
        assertFalse(create.isFinishing());
    }

    @Test
    public void aNewPasswordMustBeLongEnoughAndConfirmed() {
        ProfileActivity profile = login("358240051111101", "9876500001", "ravi@2024");
        click(profile, R.id.bt_event1);
        ChangePasswordActivity change = next();
        // Five characters, one short of the six-character minimum.
        type(change, R.id.act_change_password_et_enter_pass, "ravi1");
        type(change, R.id.act_change_password_et_re_enter_pass, "ravi1");
        click(change, R.id.act_change_password_btn_confirm);
        assertEquals("Please try password with at least 6 characters.", snack(change));
        type(change, R.id.act_change_password_et_enter_pass, "ravi@2025");
        type(change, R.id.act_change_password_et_re_enter_pass, "ravi@2026");
        click(change, R.id.act_change_password_btn_confirm);
        assertEquals("Password mismatched", snack(change));
        assertFalse(change.isFinishing());
        // After both refusals, the server still holds the old password.
        assertEquals("ravi@2024", password("101"));
    }
}
