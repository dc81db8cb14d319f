/*
 * Checks the dashboards reached after each kind of login: the sales one from sales(), the employee
 * one from distribution() and the customer one from customer(). Each test signs in fresh and
 * compares the figures the login stored in shared preferences with the screen. It then taps tiles
 * and checks which activity, and with which mode, each one starts. Some tests change conditions
 * part way, with StandInServer.reset() ending every session or offline() cutting the network, so
 * later steps expect refusals. The sync tests compare local table counts with the server store's
 * lists, so a second sync must replace rows, not add them.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellezo.myerestire.activities.ChangePasswordActivity;
import com.pellezo.myerestire.activities.CompletedReceiptActivity;
import com.pellezo.myerestire.activities.CompletedReceiptListActivity;
import com.pellezo.myerestire.activities.CustomerCreditBalanceActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.CustomerProfileActivity;
import com.pellezo.myerestire.activities.CustomerTransactionActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.HomeActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.NotificationActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.myerestire.activities.SOCustomerMobileActivity;
import com.pellezo.myerestire.activities.SOFeedbackActivity;
import com.pellezo.myerestire.activities.SOHomeActivity;
import com.pellezo.myerestire.activities.SOOrderActivity;
import com.pellezo.myerestire.activities.SOVisitCustomerMobileNumber;
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/** Jobs B1 to B7: the dashboards, first sync, profile, customer credit balance and transactions. */
public class DashboardTest extends AppTestBase {

    /**
     * The sync sheet is found by the customer dashboard's class name, which serves as its tag.
     */
    private static final String SHEET = CustomerDashBoardActivity.class.getSimpleName();

    /**
     * Only laid-out rows are counted, so the titles come back in on-screen order and are complete
     * only while every tile fits on screen.
     */
    private List<String> tiles(Activity dashboard) {
        RecyclerView rv = dashboard.findViewById(R.id.rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(text(rv.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    // ------------------------------------------------------------------------ B1

    @Test
    public void salesDashboardShowsAndRefreshesTheCollectionAndOpensItsScreens() {
        Activity dashboard = sales();
        String today = pref("loginPreference", "today_revenue");
        String month = pref("loginPreference", "monthly_revenue");
        // Only the monthly figure must be non-empty; today's may be blank and still has to match
        // the screen.
        assertFalse(month.isEmpty());
        assertEquals(today, text(dashboard, R.id.act_dashboard_tv_today_coll));
        assertEquals(month, text(dashboard, R.id.act_dashboard_tv_monthly_coll));

        // Dropping the stored figures before the pull shows that the refresh writes them back
        // rather than just showing the old values.
        dropPrefs("loginPreference", "monthly_revenue", "monthly_order");
        pull(dashboard);
        assertEquals(month, text(dashboard, R.id.act_dashboard_tv_monthly_coll));
        assertEquals(month, pref("loginPreference", "monthly_revenue"));
        assertFalse(pref("loginPreference", "monthly_order").isEmpty());

        click(dashboard, R.id.bt_event1);
        assertOpens(started(), HomeActivity.class, null);
        click(dashboard, R.id.bt_event2);
        assertOpens(started(), CompletedReceiptActivity.class, "DashBoardActivity");
        click(dashboard, R.id.toolbar_iv2);
        assertOpens(started(), NotificationActivity.class, null);
        click(dashboard, R.id.toolbar_iv1);
        assertOpens(started(), ProfileActivity.class);
    }

    @Test
    public void aRefreshTheServerAnswersWith401LogsOut() {
        Activity dashboard = sales();
        StandInServer.reset(); // the server forgets every session
        pull(dashboard);
        assertTrue(dashboard.isFinishing());
        assertOpens(started(), LoginActivity.class, null);

        // The same logout is checked for the employee and customer logins; each pass signs in
        // again because the previous reset ended that session.
        for (Supplier<Activity> login : Arrays.<Supplier<Activity>>asList(this::distribution, this::customer)) {
            Activity home = login.get();
            StandInServer.reset();
            pull(home);
            assertTrue(home.isFinishing());
            assertOpens(started(), LoginActivity.class, null);
        }
    }

    @Test
    public void offlineTheScreensSaySoAndCallNothing() {
        Activity dashboard = sales();
        offline();
        pull(dashboard);
        assertEquals("Please connect to internet", snack(dashboard));

        online();
        Activity home = customer();
        offline();
        pull(home);
        assertEquals("Please connect to internet", snack(home));
        // The first-sync button offline leaves the prompt visible and stores no parts.
        click(home, R.id.act_so_home_iv_sync_first);
        assertEquals("Please connect to internet", snack(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        assertEquals(0, count("part_details"));
        // The credits screen still opens offline, but it cannot load, so its limit stays at 0.
        Activity credit = tile(home, "Credits");
        assertEquals("Please connect to internet", snack(credit));
        assertEquals("0", text(credit, R.id.tv_credit_limit));
    }

    // ------------------------------------------------------------------------ B2

    @Test
    public void employeeDashboardShowsTheEmployeeAndRoutesEveryTile() {
        Activity dashboard = distribution();
        // The label ends in a space because the code sits in a separate view.
        assertEquals("Employee Code : ", text(dashboard, R.id.tv_cust_id));
        assertEquals("Meena Iyer", text(dashboard, R.id.tv_customer_name));
        assertEquals(pref("loginPreference", "employee_code"), text(dashboard, R.id.tv_customer_id));
        assertEquals(pref("loginPreference", "monthly_order"), text(dashboard, R.id.tv_monthly_order_count));
        assertEquals(pref("loginPreference", "monthly_revenue"), text(dashboard, R.id.tv_monthly_collection_count));
        // The employee's monthly counters sit in rl_count1; the customer dashboard shows rl_count2
        // instead.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_count1).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_count2).getVisibility());

        assertEquals(Arrays.asList("New Order", "New Receipt", "Return Order", "Visit", "Order History", "Completed Receipt",
                "Credits", "Stock", "Feedback", "Notifications"), tiles(dashboard));
        // tapTile returns the started intent; the mode string tells the shared look-up screen
        // which flow it serves: new, return, credits or feedback.
        assertOpens(tapTile(dashboard, "New Order"), SOCustomerMobileActivity.class, "new");
        assertOpens(tapTile(dashboard, "New Receipt"), HomeActivity.class, null);
        assertOpens(tapTile(dashboard, "Return Order"), SOCustomerMobileActivity.class, "return");
        assertOpens(tapTile(dashboard, "Visit"), SOVisitCustomerMobileNumber.class, null);
        assertOpens(tapTile(dashboard, "Order History"), CompletedReceiptActivity.class, "CompletedOrders");
        assertOpens(tapTile(dashboard, "Completed Receipt"), CompletedReceiptActivity.class, "CompletedReceipts");
        assertOpens(tapTile(dashboard, "Credits"), SOCustomerMobileActivity.class, "credits");
        // Stock reuses the order screen in its "stock" mode.
        assertOpens(tapTile(dashboard, "Stock"), SOOrderActivity.class, "stock");
        assertOpens(tapTile(dashboard, "Feedback"), SOCustomerMobileActivity.class, "feedback");
        assertOpens(tapTile(dashboard, "Notifications"), NotificationActivity.class, null);

        click(dashboard, R.id.iv_profile);
        assertOpens(started(), ProfileActivity.class);
    }

    @Test
    public void customerDashboardShowsTheCustomerAndRoutesEveryTile() {
        Activity dashboard = customer();
        assertEquals("Customer ID : ", text(dashboard, R.id.tv_cust_id));
        assertEquals("Lakshmi Traders", text(dashboard, R.id.tv_customer_name));
        assertEquals("C10001", text(dashboard, R.id.tv_customer_id));
        assertEquals(pref("customerPreference", "order_placed"), text(dashboard, R.id.tv_odr_placed_count));
        assertEquals(pref("customerPreference", "order_invoiced"), text(dashboard, R.id.tv_order_invoice_count));
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_count1).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rl_count2).getVisibility());

        assertEquals(Arrays.asList("New Order", "Proforma", "Credits", "Order History", "Feedback"), tiles(dashboard));
        // A customer skips the look-up, so its New Order opens the order screen directly.
        assertOpens(tapTile(dashboard, "New Order"), SOOrderActivity.class, "new");
        assertOpens(tapTile(dashboard, "Proforma"), CompletedReceiptListActivity.class, "Proforma");
        assertOpens(tapTile(dashboard, "Credits"), CustomerCreditBalanceActivity.class, null);
        assertOpens(tapTile(dashboard, "Order History"), CompletedReceiptActivity.class, "CompletedOrders");
        assertOpens(tapTile(dashboard, "Feedback"), SOFeedbackActivity.class, null);
    }

    // ------------------------------------------------------------------------ B3

    @Test
    public void firstSyncStoresPartsAndCustomersAndReSyncReplacesThem() {
        FragmentActivity dashboard = distribution();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.act_so_home_rl_first).getVisibility());
        // The sheet returned here stays open with a summary until OK is tapped.
        View sheet = sync(dashboard, R.id.act_so_home_iv_sync_first);
        int customers = StandInServer.store().customers().size();
        // If the store served, say, 8 customers, the line would read "8 out of 8 customer".
        assertEquals(customers + " out of " + customers + " customer", text(sheet, R.id.act_so_home_tv_sync_update));
        assertEquals("OK", text(sheet, R.id.bt_re_sync));
        assertEquals(StandInServer.store().parts().size(), count("part_details"));
        assertEquals(customers, count("customer_details"));
        assertEquals("No", pref("SyncPreference", "SyncFirstTime"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.act_so_home_rl_first).getVisibility());

        // After OK closes the sheet, the sync from iv_sync runs again; the counts must still equal
        // the server's lists rather than double.
        click(sheet, R.id.bt_re_sync);
        assertNull(sheet(dashboard, SHEET));
        sync(dashboard, R.id.iv_sync_btn);
        assertEquals(StandInServer.store().parts().size(), count("part_details"));
        assertEquals(customers, count("customer_details"));
    }

    @Test
    public void aCustomersSyncStoresThePartsOnly() {
        FragmentActivity dashboard = customer();
        View sheet = sync(dashboard, R.id.act_so_home_iv_sync_first);
        int parts = StandInServer.store().parts().size();
        assertEquals(parts + " out of " + parts + " part", text(sheet, R.id.act_so_home_tv_sync_update));
        assertEquals(parts, count("part_details"));
        // A customer's sync downloads no customer list, so customer_details stays empty.
        assertEquals(0, count("customer_details"));
    }

    @Test
    public void screensAskForTheLocationWhileTheyLiveAndSendNobodyWithThePermissionToSettings() {
        // a device with the location permission but no fix yet
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last-known fix from either provider, each screen has to wait for updates and so
        // must register a listener.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        CustomerDashBoardActivity dashboard = distribution();
        Activity receipt = tile(dashboard, "New Receipt");
        Activity home = start(new Intent(app, SOHomeActivity.class));
        // This drains every intent started so far; none may open the app's details settings, since
        // the permission is already held.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()));
        }
        for (Activity screen : Arrays.asList(dashboard, receipt, home)) {
            assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen));
            // Each screen must be a location listener while it lives and no longer be one once
            // pause, stop and destroy have run in lifecycle order.
            controller(screen).pause().stop().destroy();
            assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(screen));
        }
    }

    // ------------------------------------------------------------------------ B4

    @Test
    public void pullToRefreshReloadsTheCountersOfEmployeeAndCustomer() {
        Activity dashboard = distribution();
        String monthOrders = pref("loginPreference", "monthly_order");
        // The dropped counter has to come back from the refresh, both in preferences and on
        // screen.
        dropPrefs("loginPreference", "monthly_order");
        pull(dashboard);
        assertEquals(monthOrders, pref("loginPreference", "monthly_order"));
        assertEquals(monthOrders, text(dashboard, R.id.tv_monthly_order_count));
        assertEquals(pref("loginPreference", "monthly_revenue"), text(dashboard, R.id.tv_monthly_collection_count));

        dashboard = customer();
        String placed = pref("customerPreference", "order_placed");
        dropPrefs("customerPreference", "order_placed");
        pull(dashboard);
        assertEquals(placed, pref("customerPreference", "order_placed"));
        assertEquals(placed, text(dashboard, R.id.tv_odr_placed_count));
        // proforma_agreed was not dropped, so it only has to match what is stored.
        assertEquals(pref("customerPreference", "proforma_agreed"), text(dashboard, R.id.tv_proforma_agreed_count));
    }

    // ------------------------------------------------------------------------ B5

    @Test
    public void customerProfileShowsTheCustomerChangesThePasswordAndLogsOut() {
        Activity dashboard = customer();
        click(dashboard, R.id.rl_view);
        Activity profile = next();
        assertTrue(profile instanceof CustomerProfileActivity);
        assertEquals("Lakshmi Traders", text(profile, R.id.tv_customer_name));
        assertEquals("Customer ID : C10001", text(profile, R.id.tv_customer_code));
        assertEquals("9876500011", text(profile, R.id.tv_mobile_number));
        assertEquals("9876500021", text(profile, R.id.tv_alternate_mobile_number));
        assertEquals("accounts@lakshmitraders.example", text(profile, R.id.tv_email_id));
        assertEquals("33AABCL1234F1Z5", text(profile, R.id.tv_gstin_number));
        assertEquals("-", text(profile, R.id.tv_aadhar_no));
        assertEquals("12 Anna Salai T Nagar", text(profile, R.id.tv_address));
        assertEquals("600017", text(profile, R.id.tv_pincode));

        click(profile, R.id.bt_event1);
        Activity change = next();
        assertTrue(change instanceof ChangePasswordActivity);
        // The new password is read back from the server for user 201.
        changePassword(change, "lakshmi@2025");
        assertEquals("Password Changed Successfully", toast());
        assertEquals("lakshmi@2025", password("201"));
        // Changing the password leaves the profile open; only the logout below finishes it.
        assertFalse(profile.isFinishing());

        // The token is saved before logout so the server can be asked afterwards whether it still
        // maps to a user.
        String token = pref("loginPreferences", "Tokens");
        click(profile, R.id.bt_event2);
        waitFor(profile::isFinishing);
        assertNull(StandInServer.store().userForToken(token));
        assertOpens(started(), LoginActivity.class, null);
    }

    // ------------------------------------------------------------------------ B6, B7

    private Activity creditBalance() {
        // For a customer, the Credits tile opens CustomerCreditBalanceActivity.
        return tile(customer(), "Credits");
    }

    @Test
    public void creditBalanceShowsTheCustomersCredit() {
        Activity credit = creditBalance();
        // The screen shows 0 until the answer arrives, so this waits for the served limit.
        waitFor(() -> text(credit, R.id.tv_credit_limit).equals("200000"));
        assertEquals("39500", text(credit, R.id.tv_tot_outstnd));
        assertEquals("200000", text(credit, R.id.tv_credit_limit));
        // 200000 minus 39500 is 160500.
        assertEquals("160500", text(credit, R.id.tv_credit_bal));
        assertEquals("30", text(credit, R.id.tv_credit_days));
    }

    @Test
    public void transactionsListTheCustomersReceiptsAndInvoices() {
        Activity credit = creditBalance();
        click(credit, R.id.prl1);
        Activity transactions = next();
        assertTrue(transactions instanceof CustomerTransactionActivity);
        TabLayout tabs = transactions.findViewById(R.id.tab_layout);
        assertEquals("Receipt", tabs.getTabAt(0).getText().toString());
        assertEquals("Invoice", tabs.getTabAt(1).getText().toString());
        ViewPager pager = transactions.findViewById(R.id.pager);
        View receipts = pager.getChildAt(0);
        View invoices = pager.getChildAt(1);
        // The two pages load separately, so the wait lasts until both counters have text.
        waitFor(() -> !text(receipts, R.id.tv_transaction_listing).isEmpty() && !text(invoices, R.id.tv_transaction_listing).isEmpty());
        // The expected receipt count is the customer's transactions plus its receipts whose status
        // is not "failure"; for example, 3 transactions and 2 such receipts give "5 Transactions
        // are Listing".
        long vouchers = StandInServer.store().transactions().stream().filter(t -> t.optString("customer_code").equals("C10001")).count()
                + StandInServer.store().receipts().stream().filter(r -> r.optString("customer_code").equals("C10001")
                && !r.optString("status").equals("failure")).count();
        assertEquals(vouchers + " Transactions are Listing", text(receipts, R.id.tv_transaction_listing));
        // The filtering is done on a new ArrayList, so the store's own list is left unchanged.
        List<JSONObject> invoiced = new ArrayList<>(StandInServer.store().invoices());
        invoiced.removeIf(i -> !i.optString("customer_code").equals("C10001"));
        assertEquals(invoiced.size() + " Transactions are Listing", text(invoices, R.id.tv_transaction_listing));
        // The first invoice row must be the one whose raw date string compares greatest.
        JSONObject newest = invoiced.stream().max(Comparator.comparing(i -> i.optString("date"))).get();

        View receipt = ((RecyclerView) receipts.findViewById(R.id.recyclerView_CompletedReceipt)).getChildAt(0);
        assertEquals("TR000001", text(receipt, R.id.tv_InvoiceNo));
        assertEquals("5000", text(receipt, R.id.tv_amount)); // a payment is booked negative; the sign is dropped
        View invoice = ((RecyclerView) invoices.findViewById(R.id.recyclerView_CompletedReceipt)).getChildAt(0);
        assertEquals(newest.optString("invoice_no"), text(invoice, R.id.tv_InvoiceNo));
        // The first ten characters are parsed as an ISO date and shown as a two-digit day, a short
        // English month and a two-digit year.
        assertEquals(LocalDate.parse(newest.optString("date").substring(0, 10)).format(DateTimeFormatter.ofPattern("dd-MMM yy", Locale.ENGLISH)),
                text(invoice, R.id.tv_Date));
        assertEquals("12500", text(invoice, R.id.tv_amount));
    }
}
