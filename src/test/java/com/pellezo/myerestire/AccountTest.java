package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellezo.myerestire.activities.AcknowledgementActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** Jobs A5 to A16: MPIN and password recovery, profile, photo, logout, notifications, push, tracking, merchant id, terms. */
public class AccountTest extends AppTestBase {

    private static final String OTP_SHEET = "SubmitOtpBottomSheetDialogFragment";

    private SharedPreferences login() {
        return app.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
    }

    /** Logs in with the password; the screen the app opens next (next()) and its services are not yet run. */
    private Activity logIn(String device, String mobile, String password) {
        useDevice(device);
        Activity login = launch();
        type(login, R.id.frag_login_username_et_username, mobile);
        type(login, R.id.frag_login_username_et_password, password);
        click(login, R.id.frag_login_username_btn_login);
        waitFor(login::isFinishing);
        return login;
    }

    private void typePin(Activity activity, String pin, int... boxes) {
        for (int i = 0; i < boxes.length; i++) {
            type(activity, boxes[i], pin.substring(i, i + 1));
        }
    }

    /** Asks for an OTP on the screen the app opened and enters the one the server sent. */
    private GenerateOTPActivity requestOtp(String mobile, String seCode) {
        GenerateOTPActivity otp = next();
        type(otp, R.id.act_generate_opt_et_mobileNumber, mobile);
        type(otp, R.id.act_generate_opt_et_seCode, seCode);
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        waitFor(() -> sheet(otp, OTP_SHEET) != null);
        return otp;
    }

    private void enterOtp(FragmentActivity activity, String otp) {
        ((EditText) sheet(activity, OTP_SHEET).findViewById(R.id.frag_submit_opt_et_otp)).setText(otp);
        idle();
    }

    /** Ends the app's session on the server, as a logout elsewhere does: its token stops working. */
    private void endSessionOnServer() throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://app.example/api/logout").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + login().getString("token", ""));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** Runs the services the app started, as the system would, and returns the tracking service among them. */
    private LocationTrackService startTracking() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        Intent tracking = null;
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(LocationTrackService.class.getName())) {
                tracking = intent;
            } else {
                app.startService(intent);
            }
        }
        runServices();
        assertNotNull("the login started no tracking", tracking);
        return Robolectric.buildService(LocationTrackService.class, tracking).create().startCommand(0, 1).get();
    }

    private Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The device's media store, which the system asks to scan the camera's file:// output. */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the main thread with the clock moving, so that Picasso's batched deliveries arrive. */
    private void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private Bitmap shownPhoto(Activity profile) {
        Drawable drawable = ((ImageView) profile.findViewById(R.id.iv_default)).getDrawable();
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
        enterOtp(otp, StandInServer.store().pendingOtp("102", "pin"));

        CreateMPinActivity create = next();
        typePin(create, "7531", R.id.act_create_mpin_et_pin1, R.id.act_create_mpin_et_pin2, R.id.act_create_mpin_et_pin3, R.id.act_create_mpin_et_pin4);
        typePin(create, "7531", R.id.act_create_mpin_et_repin1, R.id.act_create_mpin_et_repin2, R.id.act_create_mpin_et_repin3, R.id.act_create_mpin_et_repin4);
        click(create, R.id.act_create_mpin_btn_confirm);
        waitFor(create::isFinishing);

        MPinSuccessActivity success = next();
        assertEquals(success.getString(R.string.mpin_created), text(success, R.id.act_mpin_success_tv_message));
        click(success, R.id.act_mpin_success_btn_login);
        FragmentActivity again = (FragmentActivity) next();
        assertTrue(again instanceof LoginActivity);
        click(again, R.id.act_login_iv_mpin);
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
        enterOtp(otp, StandInServer.store().pendingOtp("109", "password"));

        ChangePasswordActivity change = next();
        type(change, R.id.act_change_password_et_enter_pass, "farhan@2025");
        type(change, R.id.act_change_password_et_re_enter_pass, "farhan@2025");
        click(change, R.id.act_change_password_btn_confirm);
        waitFor(change::isFinishing);

        MPinSuccessActivity success = next();
        assertEquals(success.getString(R.string.password_changed), text(success, R.id.act_mpin_success_tv_message));
        click(success, R.id.act_mpin_success_btn_login);
        assertTrue(next() instanceof LoginActivity);
        logIn("358240051111109", "9876500009", "farhan@2025");
        assertTrue(next() instanceof DashBoardActivity);
    }

    @Test
    public void changePasswordFromTheProfile() {
        logIn("358240051111101", "9876500001", "ravi@2024");
        ProfileActivity profile = next();
        click(profile, R.id.bt_event1);
        ChangePasswordActivity change = next();
        type(change, R.id.act_change_password_et_enter_pass, "ravi@2025");
        type(change, R.id.act_change_password_et_re_enter_pass, "ravi@2025");
        click(change, R.id.act_change_password_btn_confirm);
        waitFor(change::isFinishing);
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject user = StandInServer.store().users().stream()
                .filter(u -> u.optString("employee_id").equals("101")).findFirst().get();
        assertEquals("ravi@2025", user.optString("password"));
    }

    @Test
    public void profileShowsTheEmployee() {
        logIn("358240051111101", "9876500001", "ravi@2024");
        ProfileActivity profile = next();
        assertEquals("Ravi Kumar", text(profile, R.id.tv_empName));
        assertEquals("SE1001", text(profile, R.id.tv_empCode1));
        assertEquals("9876500001", text(profile, R.id.tv_no));
        assertEquals("ravi@myers-tyre.example", text(profile, R.id.tv_email));
        assertEquals("Gopal Krishnan", text(profile, R.id.tv_name));
    }

    @Test
    public void photoIsCroppedUploadedAndShown() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        logIn("358240051111101", "9876500001", "ravi@2024");
        ProfileActivity profile = next();
        settle(2000);
        assertNotNull(shownPhoto(profile));

        click(profile, R.id.iv_camera);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("file", crop.getData().getScheme());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_CANCELED, null);

        click(profile, R.id.iv_camera);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor(() -> !login().getString("photo", "").endsWith("101.png"));
        String url = login().getString("photo", "");
        byte[] uploaded = StandInServer.store().uploads().get(url.substring(url.indexOf("/uploads/") + 9));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(180, size.outWidth);
        assertEquals(240, size.outHeight);
        settle(2000);
        // the image shown is cut (centre crop) from the 180x240 upload, not from the former photo
        assertTrue(shadowOf(shownPhoto(profile)).getDescription().contains("width 180 and height 180"));
    }

    @Test
    public void logOutEndsTheSession() {
        logIn("358240051111101", "9876500001", "ravi@2024");
        runServices();
        ProfileActivity profile = next();
        String token = login().getString("token", "");
        assertNotNull(StandInServer.store().userForToken(token));
        click(profile, R.id.bt_event2);
        waitFor(profile::isFinishing);
        assertTrue(next() instanceof LoginActivity);
        assertNull(StandInServer.store().userForToken(token));
        assertEquals("", login().getString("token", null));
        assertEquals(LocationTrackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationsAreListed() {
        logIn("358240051111102", "9876500002", "priya@2024");
        DashBoardActivity dashboard = next();
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        RecyclerView list = notifications.findViewById(R.id.recyclerView_Notification);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Cheque deposited", text(row, R.id.tv_title));
        assertEquals("Cheque 004512 from Kaveri Tyre Works has been deposited.", text(row, R.id.tv_subtitle));
        String created = StandInServer.store().notifications().stream()
                .filter(n -> n.optString("id").equals("3")).findFirst().get().optString("created_at");
        assertEquals(created.substring(8, 10), text(row, R.id.tv_Date));
        assertEquals("06:00 PM", text(row, R.id.tv_time));
    }

    @Test
    public void aPushMessageOpensTheNotifications() {
        logIn("358240051111102", "9876500002", "priya@2024");
        next();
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
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue(next() instanceof NotificationActivity);
    }

    @Test
    public void thePushTokenIsRegisteredAfterLogin() {
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = app.getSharedPreferences("FCMTokenStorage", Context.MODE_PRIVATE).getString("FCM_reg_id", "");
        assertFalse(token.isEmpty());

        logIn("358240051111102", "9876500002", "priya@2024");
        runServices();
        List<JSONObject> tokens = StandInServer.store().pushTokens();
        assertEquals(1, tokens.size());
        assertEquals("102", tokens.get(0).optString("employee_id"));
        assertEquals(token, tokens.get(0).optString("FCM_reg_id"));
    }

    @Test
    public void trackingSendsTheLocation() {
        logIn("358240051111102", "9876500002", "priya@2024");
        LocationTrackService tracking = startTracking();
        next();
        tracking.onLocationChanged(fix(13.0827, 80.2707));
        waitFor(() -> !StandInServer.store().tracks().isEmpty());
        JSONObject point = StandInServer.store().tracks().get(0);
        assertEquals("102", point.optString("employee_id"));
        assertEquals("13.0827", point.optString("latitude"));
        assertEquals("80.2707", point.optString("longitude"));
    }

    @Test
    public void merchantIdIsLookedUpForAPosTerminalUser() {
        logIn("358240051111106", "9876500006", "suresh@2024");
        // the login reply's copy is dropped so that only the look-up can fill it
        login().edit().remove("MID_number").commit();
        runServices();
        assertEquals("MER000771234", login().getString("MID_number", null));
    }

    @Test
    public void aCustomerAcceptsTheTermsOnce() {
        logIn("358240051111201", "9876500011", "lakshmi@2024");
        AcknowledgementActivity terms = next();
        click(terms, R.id.btn);
        assertTrue(next() instanceof CustomerDashBoardActivity);

        logIn("358240051111201", "9876500011", "lakshmi@2024");
        assertTrue(next() instanceof CustomerDashBoardActivity);
    }

    @Test
    public void trackingEndsTheSessionOnA401() throws IOException {
        logIn("358240051111102", "9876500002", "priya@2024");
        LocationTrackService tracking = startTracking();
        next();
        endSessionOnServer();
        tracking.onLocationChanged(fix(13.0827, 80.2707));
        Intent[] stopped = new Intent[1];
        waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(LocationTrackService.class.getName(), stopped[0].getComponent().getClassName());
        assertEquals("", login().getString("token", null));
        assertEquals("", login().getString("employee_id", null));
        assertTrue(StandInServer.store().tracks().isEmpty());
    }

    @Test
    public void notificationsOnAnEndedSessionLogOut() throws IOException {
        logIn("358240051111102", "9876500002", "priya@2024");
        DashBoardActivity dashboard = next();
        endSessionOnServer();
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        waitFor(notifications::isFinishing);
        assertTrue(next() instanceof LoginActivity);
        assertEquals("", login().getString("token", null));
    }

    @Test
    public void noNotificationsIsSaid() {
        logIn("358240051111103", "9876500003", "arun@2024");
        DashBoardActivity dashboard = next();
        click(dashboard, R.id.toolbar_iv2);
        NotificationActivity notifications = next();
        waitFor(() -> "No Notification(s) Available".equals(ShadowToast.getTextOfLatestToast()));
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
        assertEquals("Mobile Number cannot be blank", snack(otp));
        type(otp, R.id.act_generate_opt_et_mobileNumber, "9876500003");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        assertEquals("SE Code cannot be blank", snack(otp));
        type(otp, R.id.act_generate_opt_et_seCode, "SE1002");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        waitFor(() -> sheet(otp, "WrongCredentialFragment") != null);
        assertEquals(otp.getString(R.string.invalid_mobile_secode), text(sheet(otp, "WrongCredentialFragment"), R.id.tv_invalid));
        assertNull(sheet(otp, OTP_SHEET));

        type(otp, R.id.act_generate_opt_et_seCode, "SE1003");
        click(otp, R.id.act_generate_opt_btn_sendOTP);
        waitFor(() -> sheet(otp, OTP_SHEET) != null);
        String sent = StandInServer.store().pendingOtp("103", "pin");
        enterOtp(otp, sent.equals("123456") ? "654321" : "123456");
        assertEquals("Not a valid otp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        enterOtp(otp, sent);
        CreateMPinActivity create = next();
        click(create, R.id.act_create_mpin_btn_confirm);
        assertEquals("MPin field is empty", snack(create));
        typePin(create, "2468", R.id.act_create_mpin_et_pin1, R.id.act_create_mpin_et_pin2, R.id.act_create_mpin_et_pin3, R.id.act_create_mpin_et_pin4);
        typePin(create, "2467", R.id.act_create_mpin_et_repin1, R.id.act_create_mpin_et_repin2, R.id.act_create_mpin_et_repin3, R.id.act_create_mpin_et_repin4);
        click(create, R.id.act_create_mpin_btn_confirm);
        assertEquals("Pin mismatched", snack(create));
        assertFalse(create.isFinishing());
    }

    @Test
    public void aNewPasswordMustBeLongEnoughAndConfirmed() {
        logIn("358240051111101", "9876500001", "ravi@2024");
        ProfileActivity profile = next();
        click(profile, R.id.bt_event1);
        ChangePasswordActivity change = next();
        type(change, R.id.act_change_password_et_enter_pass, "ravi1");
        type(change, R.id.act_change_password_et_re_enter_pass, "ravi1");
        click(change, R.id.act_change_password_btn_confirm);
        assertEquals("Please try password with at least 6 characters.", snack(change));
        type(change, R.id.act_change_password_et_enter_pass, "ravi@2025");
        type(change, R.id.act_change_password_et_re_enter_pass, "ravi@2026");
        click(change, R.id.act_change_password_btn_confirm);
        assertEquals("Password mismatched", snack(change));
        assertFalse(change.isFinishing());
        assertEquals("ravi@2024", StandInServer.store().users().stream()
                .filter(u -> u.optString("employee_id").equals("101")).findFirst().get().optString("password"));
    }
}
