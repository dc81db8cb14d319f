package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellezo.myerestire.activities.AcknowledgementActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.NotificationActivity;
import com.pellezo.myerestire.activities.PaymentResultActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.myerestire.activities.SOConfirmFeedbackActivity;
import com.pellezo.myerestire.activities.SOCreditDetailsActivity;
import com.pellezo.myerestire.activities.SOCustomerCodeActivity;
import com.pellezo.myerestire.activities.SOCustomerMobileActivity;
import com.pellezo.myerestire.activities.SOCustomerViewActivity;
import com.pellezo.myerestire.activities.SODashboardActivity;
import com.pellezo.myerestire.activities.SOFeedbackActivity;
import com.pellezo.myerestire.activities.SOHomeActivity;
import com.pellezo.myerestire.activities.SOOrderActivity;
import com.pellezo.myerestire.activities.SOVisitCustomerMobileNumber;
import com.pellezo.myerestire.activities.SOVisitReasonActivity;
import com.pellezo.myerestire.activities.SalesOrderDashboardActivity;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs F1 to F5: customer look-up, visits, credit details, feedback and the sales-order home screens. */
public class CustomerTest extends AppTestBase {

    private static final String DASHBOARD_SHEET = CustomerDashBoardActivity.class.getSimpleName();
    private static final String HOME_SHEET = SOHomeActivity.class.getSimpleName();

    @Before
    public void freshProcess() {
        // Robolectric keeps the app's static fields from one test to the next; a new process has none
        CustomerDashBoardActivity.firstSyncFlag = 0;
        SOHomeActivity.firstSyncFlag = 0;
        DBHelper.onBindListener(null);
        SOHomeActivity.onBindListener(null);
    }

    private Activity login(String device, String mobile, String password) {
        useDevice(device);
        Activity login = launch();
        type(login, R.id.frag_login_username_et_username, mobile);
        type(login, R.id.frag_login_username_et_password, password);
        click(login, R.id.frag_login_username_btn_login);
        waitFor(login::isFinishing);
        return next();
    }

    /** Meena (Distribution, TVS) on her dashboard after its first sync has filled the local tables. */
    private FragmentActivity distributionDashboard() {
        FragmentActivity dashboard = (FragmentActivity) login("358240051111105", "9876500005", "meena@2024");
        assertTrue(dashboard instanceof CustomerDashBoardActivity);
        sync(dashboard, R.id.act_so_home_iv_sync_first, DASHBOARD_SHEET);
        return dashboard;
    }

    /** Taps a sync button and waits for its sheet to say the data is synchronized, then taps OK. */
    private void sync(FragmentActivity activity, int button, String tag) {
        // The server answers once the sheet is up, as a network is slower than a screen.
        synchronized (StandInServer.store()) {
            activity.findViewById(button).performClick();
            while (activity.getSupportFragmentManager().findFragmentByTag(tag) == null
                    || !activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The sheet's icon turns until the sync ends; Robolectric, idling, would draw its frames
            // for ever: it is stopped before its first frame.
            sheet(activity, tag).findViewById(R.id.act_so_home_iv_sync_rotate).clearAnimation();
        }
        waitFor(() -> text(sheet(activity, tag), R.id.act_so_home_tv_sync).equals("Data Synchronized"));
        View ok = sheet(activity, tag).findViewById(R.id.bt_re_sync);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        idle();
        assertEquals(null, sheet(activity, tag));
    }

    private void tile(Activity dashboard, String title) {
        RecyclerView rv = dashboard.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (title.equals(text(child, R.id.tv_title))) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private void search(Activity find, String text) {
        type(find, R.id.actv_name, text);
        click(find, R.id.bt_submit);
    }

    /** Pulls the screen's SwipeRefreshLayout down, as the widget does, and waits for the refresh to end. */
    private void pull(Activity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> !swipe.isRefreshing());
    }

    private int rows(String sql) {
        DBHelper db = new DBHelper(app);
        try (Cursor cursor = db.getReadableDatabase().rawQuery(sql, null)) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Class<?> nextStarted() {
        return classOf(shadowOf(app).getNextStartedActivity());
    }

    /** next(), once background work has started an activity. */
    private Activity nextWhenStarted() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void findACustomerByMobileNameOrCode() {
        FragmentActivity dashboard = distributionDashboard();
        tile(dashboard, "New Order");
        FragmentActivity find = (FragmentActivity) next();
        assertTrue(find instanceof SOCustomerMobileActivity);
        assertEquals(find.getString(R.string.new_order), text(find, R.id.tv_title));

        search(find, "98765");
        assertEquals("Not a valid Mobile number", snack(find));
        search(find, "Ganesh Motors");
        assertEquals("Not a valid Customer Name/Code", snack(find));
        search(find, "9876500099");
        View notRegistered = sheet(find, "MobileNumberNotRegFragment");
        assertEquals(find.getString(R.string.kindly_check_mobile_num), text(notRegistered, R.id.tv_try));
        notRegistered.findViewById(R.id.bt_ok).performClick();
        idle();

        // two codes share the number: pick the second, see it, and go on to the order
        search(find, "9876500013");
        Activity codes = next();
        assertTrue(codes instanceof SOCustomerCodeActivity);
        RecyclerView list = codes.findViewById(R.id.act_customer_code_rv);
        assertEquals(2, list.getChildCount());
        assertEquals("C10003", text(list.getChildAt(0), R.id.item_customer_code_rb));
        assertEquals("C10004", text(list.getChildAt(1), R.id.item_customer_code_rb));
        list.getChildAt(1).findViewById(R.id.item_customer_code_rb).performClick();
        click(codes, R.id.act_so_customer_code_bt_continue);
        Activity view = next();
        assertTrue(view instanceof SOCustomerViewActivity);
        assertEquals("C10004", text(view, R.id.tv_CustomerId1));
        assertEquals("Kaveri Tyre Works - Bypass Road", text(view, R.id.tv_name1));
        assertEquals("9876500013", text(view, R.id.tv_Number));
        assertEquals("625016", text(view, R.id.tv_pincode1));
        click(view, R.id.act_so_customer_info_bt_continue);
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(SOOrderActivity.class, classOf(order));
        assertEquals("new", order.getStringExtra("from"));

        // the number searched is offered again; a "name - mobile - code" entry finds its one customer
        tile(dashboard, "Return Order");
        Activity again = next();
        assertEquals("RETURN ORDER", text(again, R.id.tv_title));
        assertEquals("9876500013", text(again, R.id.act_customer_no_btn_no_1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.act_customer_no_btn_no_1).getVisibility());
        search(again, "Velan Auto Care - 9876500017 - C10007");
        Activity velan = next();
        assertEquals("C10007", text(velan, R.id.tv_CustomerId1));
        assertEquals("9876500017", text(velan, R.id.tv_Number));
        click(velan, R.id.act_so_customer_info_bt_continue);
        assertEquals("return", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void recordAVisitWithItsReason() {
        FragmentActivity dashboard = distributionDashboard();
        tile(dashboard, "Visit");
        Activity find = next();
        assertTrue(find instanceof SOVisitCustomerMobileNumber);
        type(find, R.id.order_et_number, "9876500012");
        click(find, R.id.bt_submit);
        Activity view = nextWhenStarted();
        assertEquals("Sri Balaji Auto Spares", text(view, R.id.tv_name1));
        click(view, R.id.act_so_customer_info_bt_continue);
        Activity reason = next();
        assertTrue(reason instanceof SOVisitReasonActivity);

        click(reason, R.id.act_so_no_order_btn_submit);
        assertEquals("Reason field cant be empty", snack(reason));
        type(reason, R.id.act_so_no_order_et_reason, "Collected the new price list");
        click(reason, R.id.act_so_no_order_btn_submit);
        waitFor(reason::isFinishing);
        Activity result = next();
        assertTrue(result instanceof PaymentResultActivity);
        assertEquals(result.getString(R.string.your_visit), text(result, R.id.act_payment_result_tv2));

        List<JSONObject> visits = StandInServer.store().visits();
        assertEquals(1, visits.size());
        JSONObject visit = visits.get(0);
        assertEquals("C10002", visit.optString("customer_code"));
        assertEquals("105", visit.optString("employee_id"));
        assertEquals("Collected the new price list", visit.optString("employee_feedback"));
        assertEquals("Sri Balaji Auto Spares", visit.optString("customer_name"));
        assertEquals("9876500012", visit.optString("mobile_number"));
        assertEquals("45 Avinashi Road, Peelamedu, Coimbatore", visit.optString("address1"));
        assertEquals("641004", visit.optString("pincode"));
        assertEquals("12.9716", visit.optString("latitude"));
    }

    @Test
    public void creditDetailsOfTheChosenCustomer() {
        FragmentActivity dashboard = distributionDashboard();
        tile(dashboard, "Credits");
        Activity find = next();
        assertEquals("CREDITS", text(find, R.id.tv_title));
        search(find, "9876500012");
        Activity view = next();
        click(view, R.id.act_so_customer_info_bt_continue);
        Activity credits = next();
        assertTrue(credits instanceof SOCreditDetailsActivity);
        waitFor(() -> !text(credits, R.id.act_credit_details_tv2).equals("-"));

        assertEquals("Sri Balaji Auto Spares", text(credits, R.id.act_credit_details_tv1));
        assertEquals("Customer ID : C10002", text(credits, R.id.act_credit_details_tv1_details1));
        assertEquals("52200", text(credits, R.id.act_credit_details_tv2));
        assertEquals("150000", text(credits, R.id.act_credit_details_tv3));
        assertEquals("97800", text(credits, R.id.act_credit_details_tv4));
        assertEquals("45", text(credits, R.id.act_credit_details_tv5));
        assertEquals("5350.50", text(credits, R.id.act_credit_details_tv6));
        assertEquals("Yes", text(credits, R.id.act_credit_details_tv7));
        assertEquals("No", text(credits, R.id.act_credit_details_tv8));
    }

    @Test
    public void customerFeedbackIsSentOrStoredOffline() {
        Activity terms = login("358240051111201", "9876500011", "lakshmi@2024");
        assertTrue(terms instanceof AcknowledgementActivity);
        click(terms, R.id.btn);
        FragmentActivity dashboard = (FragmentActivity) next();
        sync(dashboard, R.id.act_so_home_iv_sync_first, DASHBOARD_SHEET);

        tile(dashboard, "Feedback");
        Activity feedback = next();
        assertTrue(feedback instanceof SOFeedbackActivity);
        assertEquals("Lakshmi Traders", text(feedback, R.id.act_feedback_tv1));
        assertEquals("Customer ID : C10001", text(feedback, R.id.act_feedback_tv1_details1));
        click(feedback, R.id.bt_send);
        assertEquals("Message cannot be blank", snack(feedback));
        type(feedback, R.id.et_message, "Tyres arrived on time");
        type(feedback, R.id.et_message1, "and well packed");
        click(feedback, R.id.bt_send);
        Activity confirm = next();
        assertTrue(confirm instanceof SOConfirmFeedbackActivity);
        assertEquals("Tyres arrived on time and well packed  ", text(confirm, R.id.et_message));
        click(confirm, R.id.bt_send);
        waitFor(confirm::isFinishing);
        Activity result = next();
        assertEquals(result.getString(R.string.your_feedback), text(result, R.id.act_payment_result_tv2));

        List<JSONObject> sent = StandInServer.store().feedback();
        assertEquals(1, sent.size());
        assertEquals("C10001", sent.get(0).optString("customer_id"));
        assertEquals("0", sent.get(0).optString("employee_id"));
        assertEquals("Tyres arrived on time and well packed  ", sent.get(0).optString("customer_feedback"));
        assertEquals("600017", sent.get(0).optString("pincode"));

        // offline, the feedback stays on the device
        tile(dashboard, "Feedback");
        Activity second = next();
        type(second, R.id.et_message, "Please call before delivery");
        click(second, R.id.bt_send);
        Activity confirmOffline = next();
        offline();
        click(confirmOffline, R.id.bt_send);
        assertTrue(next() instanceof PaymentResultActivity);
        assertEquals(1, StandInServer.store().feedback().size());
        assertEquals(1, rows("SELECT * FROM feedback_details WHERE customer_code = 'C10001'"
                + " AND customer_feedback = 'Please call before delivery   '"));
    }

    @Test
    public void salesOrderHomeSyncsAndOpensItsTiles() {
        login("358240051111105", "9876500005", "meena@2024");
        FragmentActivity home = start(new Intent(app, SOHomeActivity.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        assertFalse(home.findViewById(R.id.ll4_feedback).isClickable());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        offline();
        click(home, R.id.act_so_home_iv_sync_first);
        assertEquals("Please connect to internet", snack(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        sync(home, R.id.act_so_home_iv_sync_first, HOME_SHEET);
        assertEquals(View.GONE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        assertTrue(home.findViewById(R.id.ll4_feedback).isClickable());

        // the first sync filled the customers the look-up reads
        click(home, R.id.ll4_feedback);
        Activity find = next();
        assertEquals("FEEDBACK", text(find, R.id.tv_title));
        search(find, "9876500015");
        Activity view = next();
        assertEquals("Ganesh Motors", text(view, R.id.tv_name1));
        click(view, R.id.act_so_customer_info_bt_continue);
        assertEquals(SOFeedbackActivity.class, nextStarted());

        // the New tile also stores the parts changed since the app was built
        click(home, R.id.ll1_new);
        assertEquals(home.getString(R.string.new_order), text(next(), R.id.tv_title));
        waitFor(() -> rows("SELECT * FROM part_details WHERE KEY_PART_part_no = 'RK-2002'") == 2);

        // the live sync's sheet ends when its stock half is done
        sync(home, R.id.act_so_home_iv_sync, HOME_SHEET);

        pull(home);
        assertEquals("0", text(home, R.id.act_sohome_tv_today_order));
        // the session ended on the server: the next refresh logs out
        StandInServer.reset();
        pull(home);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, nextStarted());
    }

    @Test
    public void salesOrderDashboardsOpenTheirScreens() {
        login("358240051111105", "9876500005", "meena@2024");
        Activity landing = start(new Intent(app, SalesOrderDashboardActivity.class));
        click(landing, R.id.bt_order);
        assertEquals(DashBoardActivity.class, nextStarted());
        click(landing, R.id.bt_receipt);
        assertEquals(DashBoardActivity.class, nextStarted());
        click(landing, R.id.toolbar_iv1);
        assertEquals(ProfileActivity.class, nextStarted());
        click(landing, R.id.toolbar_iv2);
        assertEquals(NotificationActivity.class, nextStarted());

        Activity dashboard = start(new Intent(app, SODashboardActivity.class));
        String collection = app.getSharedPreferences("loginPreference", 0).getString("monthly_revenue", "");
        assertFalse(collection.isEmpty());
        assertEquals(collection, text(dashboard, R.id.act_so_dashboard_tv_monthly_coll));
        pull(dashboard);
        assertEquals(collection, text(dashboard, R.id.act_so_dashboard_tv_monthly_coll));
        click(dashboard, R.id.act_so_dashboard_bt_order);
        assertEquals(SOHomeActivity.class, nextStarted());
        click(dashboard, R.id.act_so_dashboard_bt_receipt);
        assertEquals(DashBoardActivity.class, nextStarted());
        click(dashboard, R.id.act_so_dashboard_bt_visit);
        assertTrue(next() instanceof SOVisitCustomerMobileNumber);

        // the session ended on the server: the next refresh logs out
        StandInServer.reset();
        pull(dashboard);
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class, nextStarted());
    }
}
