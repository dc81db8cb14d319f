/*
 * Shared harness for the app's Robolectric tests. startDevice runs before every test, resetting
 * the server and the app's static fields and setting up permissions and a location fix. The screen
 * helpers build activities through controllers they record, so controller() can later drive the
 * one that built a given activity. Background work is awaited by polling in waitFor, which idles
 * the main looper between checks. Every UI helper idles after acting, so posted callbacks have run
 * before the next assertion. The login helpers chain launch, typing, waitFor and next, and the
 * dashboard helpers build on row and started.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.SOHomeActivity;
import com.pellezo.myerestire.activities.SOOrderAcrossActivity;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


/**
 * Runs the app under Robolectric against the stand-in server of stubs/server. Robolectric records
 * started activities and services without running them: next() and runServices() do what Android
 * would, through the intents the app itself sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Fragment tag under which sheet() and enterOtp look up the OTP sheet; the receipt detail
     * sheets of the subclass tests are found under it too.
     */
    protected static final String OTP_SHEET = "SubmitOtpBottomSheetDialogFragment";
    protected Application app;
    /**
     * Every controller start() builds, in order of starting, so that controller() can map a
     * running activity back to what drives its lifecycle; JUnit makes a new instance per test, so
     * the list never spans tests.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startDevice() {
        // The server is started before it is reset, and both run before every test, so no test
        // builds on what an earlier one left on the server.
        StandInServer.start();
        StandInServer.reset();
        // Robolectric keeps the app's static fields from one test to the next; a new process has none
        CustomerDashBoardActivity.firstSyncFlag = 0;
        SOHomeActivity.firstSyncFlag = 0;
        DBHelper.onBindListener(null);
        SOHomeActivity.onBindListener(null);
        SOOrderAcrossActivity.fileSend = null;
        SOOrderAcrossActivity.bytes = null;

        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the app's permission checks pass without a request
        // dialog the test would have to answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers report as enabled, so whichever one the app asks for is on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The fix is stamped with the current time; without setTime its time would be 0.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes the fix the manager's last known location and hands it to any
        // registered listener.
        shadowOf(lm).simulateLocation(fix);
    }

    // ------------------------------------------------------------------------ device

    /** The device's id, which the app sends as its IMEI; the seed data knows each user's device. */
    protected void useDevice(String id) {
        // The id is written into secure settings, so it must be set before launch, as tapLogin
        // does, for the app to read it at login.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The device's media store, which scans the file the camera is to write (the file keeps its Uri). */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * The other operations do nothing: queries and inserts return null, deletes and updates
         * touch 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Installs the device's media store, which the system asks to scan a camera's file:// output. */
    protected void installMediaStore() {
        // Registered under MediaStore.AUTHORITY, so resolver calls to that authority reach
        // DeviceMediaStore; it must be installed before the step that takes a picture.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Runs the step with the servers out of reach: every HTTPS connection is refused. */
    protected void unreachable(Runnable step) {
        // The previous value is kept so the finally block can put it back.
        String port = System.getProperty("https.proxyPort");
        // Binding to port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so a proxy on that port refuses every connection; e.g. the
        // system picks 54321 and https.proxyPort becomes "54321".
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // finally restores the port even when the step fails an assertion, so the rest of the test
        // reaches the server again.
        try {
            step.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Takes the device off the network. */
    protected void offline() {
        // With no active network info the manager reports no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Puts the device back on a Wi-Fi network. */
    protected void online() {
        // A connected, available Wi-Fi network of subtype 0 becomes the active network again.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** A string the app keeps in that preference file, or null. */
    protected String pref(String file, String key) {
        // Reads the app's private file; a missing key gives null, not an empty string.
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Removes the keys from that preference file. */
    protected void dropPrefs(String file, String... keys) {
        SharedPreferences.Editor editor = app.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // commit writes synchronously, so the keys are gone when the next line of the test runs.
        editor.commit();
    }

    /** The number of rows of the app's SQLite table, with an optional WHERE clause ("table WHERE ..."). */
    protected int count(String from) {
        DBHelper db = new DBHelper(app);
        // The argument follows FROM as given: count("t WHERE x = 1") runs SELECT count(*) FROM t
        // WHERE x = 1. count(*) always yields exactly one row, so moveToFirst lands on it.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT count(*) FROM " + from, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            // Each call opens its own DBHelper and closes it here, after the cursor has been
            // closed by the try.
            db.close();
        }
    }

    /** The password the stand-in server holds for the employee. */
    protected String password(String employeeId) {
        // Takes the first user whose employee_id matches; get() fails the test when none does.
        return StandInServer.store().users().stream()
                .filter(u -> u.optString("employee_id").equals(employeeId)).findFirst().get().optString("password");
    }

    /** The day that many days ago, in that pattern. */
    protected static String day(int daysAgo, String pattern) {
        // day(0, pattern) is today on the device clock, which is the date the app itself shows, so
        // assertions built with it hold on any day the tests run.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern));
    }

    // ------------------------------------------------------------------------ screens

    /** Starts the app as the launcher does. */
    protected Activity launch() {
        // The package manager's launch intent names the launcher activity, which start resolves
        // from the intent's component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the component name, so only intents that name their class
            // explicitly can be run this way.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new activity through create, start, post-create, resume and
            // visible, as the system does for a launched screen.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            // Runs what the activity posted while starting, so the test sees it after its first
            // frame of work.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What drives the running activity as the system does: recreate (a rotation), pause, destroy. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(T activity) {
        // Matched by identity. After recreate() the same controller returns the new activity, so
        // callers replace their reference with controller(...).recreate().get().
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** The next activity the app started (waiting for background work to start one), now running. */
    protected <T extends Activity> T next() {
        // peek leaves the intent queued; polling happens only when nothing has been started yet,
        // so a screen started right away by a tap is taken without waiting.
        if (shadowOf(app).peekNextStartedActivity() == null) {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        // getNextStartedActivity removes the intent from the queue, so the following next() sees
        // the one after it.
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The intent of the next activity the app started, which is not run. */
    protected Intent started() {
        // Removing the intent keeps a later next() or started() from seeing it again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    protected void assertOpens(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The intent names the screen and carries that "from" extra (null: none). */
    protected void assertOpens(Intent intent, Class<? extends Activity> screen, String from) {
        assertOpens(intent, screen);
        assertEquals(from, intent.getStringExtra("from"));
    }

    /** Runs every service the app has started, as the system would, until none is left. */
    protected void runServices() {
        Intent intent;
        // Each intent is popped from the queue, and services started by a service being run join
        // the same queue, so the loop ends only when nothing is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                // An IntentService is handed its intent directly through the protected
                // onHandleIntent, hence setAccessible, which runs its work on the test thread, so
                // it is done when runServices returns.
                if (controller.get() instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(controller.get(), intent);
                } else {
                    // Any other service gets onStartCommand with flags 0 and start id 1.
                    controller.startCommand(0, 1);
                }
                // Runs what the service posted to the main thread before the next one starts.
                idle();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ------------------------------------------------------------------------ the main thread

    /** Runs what is queued on the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (AsyncTasks, the server) finish: idles the main thread until done. */
    protected void waitFor(BooleanSupplier done) {
        // Deadline of 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling comes before the check, so results background work posted to the main thread
            // are delivered. The check comes before the deadline test, so a condition met on the
            // last idle still passes.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets background threads make progress between idles.
            sleep(20);
        }
    }

    /**
     * Runs the main thread with its clock moved on by that much, a quarter second at a time, with a
     * pause between steps so that what background threads deliver (Picasso's batches) arrives.
     */
    protected void settle(long millis) {
        // Steps of 250 ms, the last one shorter: settle(600) idles for 250, 250, then 100 ms, so
        // the clock moves on by exactly millis.
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, millis - t)));
            sleep(50);
        }
    }

    /**
     * An interrupt becomes an AssertionError, so callers need not declare InterruptedException.
     */
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------------ views

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Lets work that the field's text watchers posted run.
        idle();
    }

    protected void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void click(View root, int id) {
        tap(root.findViewById(id));
    }

    /**
     * performClick runs the listener at once; idle then runs what it posted, such as a fragment
     * transaction that shows a sheet.
     */
    protected void tap(View view) {
        view.performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the activity shows, or null. */
    protected String snack(Activity activity) {
        // R.id.snackbar_text is the message view inside a snackbar; with no snackbar up,
        // findViewById returns null.
        TextView view = activity.findViewById(R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** The text of the latest toast, or null. */
    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of the bottom sheet shown under that tag, or null. */
    protected View sheet(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still known to the manager but no longer added, as after a dismiss, counts as
        // no sheet.
        return fragment == null || !fragment.isAdded() ? null : fragment.getView();
    }

    /** The list, laid out tall enough for every row to be a child, top to bottom. */
    protected RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact 1080 by 4000 pixel size is tall enough for the tests' lists to bind every row
        // as a child at once, so child i is the i-th row from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of the list (or the dashboard tile) showing the text, scrolled into view. */
    protected View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Each position is scrolled to and idled, so its view holder is bound before
        // findViewHolderForAdapterPosition is asked for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // The match is on the whole text of some TextView inside the row, not a substring.
            if (shows(item, text)) {
                return item;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view or one inside it shows the text. */
    protected static boolean shows(View view, String text) {
        // Depth first: the view itself, then each child in turn, stopping at the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The loop condition tests for ViewGroup on every pass, so a leaf view stops after its own
        // text check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the date field and picks the day in the date picker it opens. */
    protected void pickDate(View field, LocalDate day) {
        tap(field);
        // The latest dialog is the picker the tap on the field has just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 while LocalDate's run from 1, so a day in March (3) is
        // passed as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button calls the dialog's date-set listener, which is where the app fills
        // the field.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Pulls the screen's SwipeRefreshLayout down, as the user's drag does, and waits for it to stop. */
    protected void pull(Activity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        try {
            // The listener the screen registered is held in the private mListener, and
            // SwipeRefreshLayout calls it only on a real drag, so it is read by reflection and
            // called directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is switched on first, as a drag does; without it isRefreshing would
            // already be false and the wait below would return before the app's refresh had run.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> !swipe.isRefreshing());
    }

    // ------------------------------------------------------------------------ login

    /** Launches the app on the device, types the mobile number and password and taps Login; returns the login screen. */
    protected FragmentActivity tapLogin(String device, String mobile, String password) {
        // The device id goes in before launch, so the app reads it when logging in.
        useDevice(device);
        FragmentActivity login = (FragmentActivity) launch();
        type(login, R.id.frag_login_username_et_username, mobile);
        type(login, R.id.frag_login_username_et_password, password);
        click(login, R.id.frag_login_username_btn_login);
        return login;
    }

    /** Logs in with the password and returns the screen the app opens. */
    protected <T extends Activity> T login(String device, String mobile, String password) {
        Activity login = tapLogin(device, mobile, password);
        // Login runs in the background and the login screen finishes only when the app moves on,
        // so the wait polls for that.
        waitFor(login::isFinishing);
        // next() runs the screen the login started, waiting if it has not been started yet.
        return next();
    }

    /** Priya, Sales, on the collection dashboard. */
    protected DashBoardActivity sales() {
        return login("358240051111102", "9876500002", "priya@2024");
    }

    /** Meena, Distribution (TVS, warehouses WH-CBE and WH-MDU), on the employee's dashboard. */
    protected CustomerDashBoardActivity distribution() {
        return login("358240051111105", "9876500005", "meena@2024");
    }

    /** Lakshmi Traders (C10001), Customer: accepts the terms, then is on the customer's dashboard. */
    protected CustomerDashBoardActivity customer() {
        // This user's login first opens the acknowledgement screen; its button leads to the
        // dashboard, which next() runs.
        AcknowledgementActivity terms = login("358240051111201", "9876500011", "lakshmi@2024");
        click(terms, R.id.btn);
        return next();
    }

    /** Types the pin into the boxes, one digit each. */
    protected void typePin(Activity activity, String pin, int... boxes) {
        for (int i = 0; i < boxes.length; i++) {
            // One character per box, in the order the ids are given: "1234" with four ids types 1,
            // 2, 3 and 4. The pin needs at least as many digits as there are boxes.
            type(activity, boxes[i], pin.substring(i, i + 1));
        }
    }

    /** Enters the OTP in the OTP sheet, which checks it at once. */
    protected void enterOtp(FragmentActivity activity, String otp) {
        ((EditText) sheet(activity, OTP_SHEET).findViewById(R.id.frag_submit_opt_et_otp)).setText(otp);
        // No button is tapped; the sheet acts on the text change, and idle runs what that posts.
        idle();
    }

    /** Sets the new password on the change-password screen and waits for it to close. */
    protected void changePassword(Activity change, String password) {
        type(change, R.id.act_change_password_et_enter_pass, password);
        type(change, R.id.act_change_password_et_re_enter_pass, password);
        click(change, R.id.act_change_password_btn_confirm);
        // Confirming talks to the server, so the wait polls until the screen finishes.
        waitFor(change::isFinishing);
    }

    // ------------------------------------------------------------------------ dashboards

    /** Taps the dashboard tile with that title; returns the intent of the screen it opens, not yet run. */
    protected Intent tapTile(Activity dashboard, String title) {
        // Tiles are rows of the dashboard's R.id.rv list, found by their exact title.
        tap(row(dashboard, R.id.rv, title));
        return started();
    }

    /** Taps the dashboard tile with that title and returns the screen it opens, now running. */
    protected <T extends Activity> T tile(Activity dashboard, String title) {
        return start(tapTile(dashboard, title));
    }

    /**
     * Taps a sync button of the dashboard or the sales-order home and returns its sheet once it says
     * "Data Synchronized". The sheet is up, and listening, before the download starts. Its icon
     * spins until the sync ends, and Robolectric, idling, would draw its frames for ever: the spin
     * is stopped before its first frame.
     */
    protected View sync(FragmentActivity activity, int button) {
        // The sync sheet is added under the activity's simple class name, e.g.
        // "DashBoardActivity".
        String tag = activity.getClass().getSimpleName();
        // performClick with no idle: the assertion below then checks that the sheet was shown and
        // resumed by the click itself, before any queued work ran.
        activity.findViewById(button).performClick();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("the sync sheet is not up when the download starts", shown != null && shown.isResumed());
        // The animation is cleared before anything idles, because an endless animation would keep
        // the looper drawing frames.
        shown.getView().findViewById(R.id.act_so_home_iv_sync_rotate).clearAnimation();
        // sheet() is looked up afresh on every poll, so the text is read from the sheet as it
        // stands.
        waitFor(() -> text(sheet(activity, tag), R.id.act_so_home_tv_sync).equals("Data Synchronized"));
        return sheet(activity, tag);
    }

    /** Runs the dashboard's first sync and closes its sheet with OK. */
    protected <T extends FragmentActivity> T firstSync(T dashboard) {
        View sheet = sync(dashboard, R.id.act_so_home_iv_sync_first);
        // The OK button is bt_re_sync, which must be visible once the sync has finished.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bt_re_sync).getVisibility());
        click(sheet, R.id.bt_re_sync);
        // OK dismisses the sheet, so no added fragment is left under the tag.
        assertNull(sheet(dashboard, dashboard.getClass().getSimpleName()));
        return dashboard;
    }

    /** On a customer search screen (SOCustomerMobileActivity), looks the entry up. */
    protected void lookUp(Activity search, String entry) {
        type(search, R.id.actv_name, entry);
        click(search, R.id.bt_submit);
    }
}
