/*
 * Drives the field-sales screens from start to finish against the server whose store the tests
 * read directly. Each test signs in through distribution() or customer(). Where a look-up needs
 * stored customers, it runs the first sync. It then taps dashboard tiles and checks what each
 * screen shows and what the server's store received. refusedForThePositionAlone is shared by the
 * visit and feedback tests: it clears the saved latitude and longitude, expects the server's
 * refusal, then writes them back so the following send succeeds. Tests that call
 * StandInServer.reset() do so last, since every later request is then refused and the screen logs
 * out.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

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
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs F1 to F5: customer look-up, visits, credit details, feedback and the sales-order home screens. */
public class CustomerTest extends AppTestBase {

    /**
     * Sends with no position stored: the request still names its customer, so the server asks for
     * the position alone. The position is stored again afterwards.
     */
    private void refusedForThePositionAlone(Activity screen, int send) {
        // The saved position is read first so it can be written back unchanged at the end.
        String latitude = pref("customerPreference", "latitude");
        String longitude = pref("customerPreference", "longitude");
        // With both keys gone, the request lacks only the position while its customer fields stay
        // filled, so latitude is the first thing the server refuses.
        dropPrefs("customerPreference", "latitude", "longitude");
        click(screen, send);
        // The answer arrives asynchronously, so the check polls until the toast holds this exact
        // message instead of reading it at once.
        waitFor(() -> "The latitude field is required".equals(toast()));
        // commit() writes synchronously, so the very next click already reads the restored
        // position; mode 0 is Context.MODE_PRIVATE.
        app.getSharedPreferences("customerPreference", 0).edit().putString("latitude", latitude).putString("longitude", longitude).commit();
    }

    @Test
    public void findACustomerByMobileNameOrCode() {
        // The first sync has to run before any look-up, because the customer search reads the
        // customers that sync stored locally.
        FragmentActivity dashboard = firstSync(distribution());
        FragmentActivity find = tile(dashboard, "New Order");
        assertTrue(find instanceof SOCustomerMobileActivity);
        assertEquals(find.getString(R.string.new_order), text(find, R.id.tv_title));

        // A five-digit entry is refused as a mobile number, and the screen stays put.
        lookUp(find, "98765");
        assertEquals("Not a valid Mobile number", snack(find));
        // A plain name is refused, unlike the "name - mobile - code" entry tried further down.
        lookUp(find, "Ganesh Motors");
        assertEquals("Not a valid Customer Name/Code", snack(find));
        // A well-formed number that no customer holds opens a bottom sheet tagged
        // MobileNumberNotRegFragment rather than a new screen; bt_ok closes it so the next look-up
        // starts from the bare screen.
        lookUp(find, "9876500099");
        View notRegistered = sheet(find, "MobileNumberNotRegFragment");
        assertEquals(find.getString(R.string.kindly_check_mobile_num), text(notRegistered, R.id.tv_try));
        click(notRegistered, R.id.bt_ok);

        // two codes share the number: pick the second, see it, and go on to the order
        lookUp(find, "9876500013");
        // 9876500013 belongs to both C10003 and C10004, so the search opens the code chooser
        // instead of the customer view.
        Activity codes = next();
        assertTrue(codes instanceof SOCustomerCodeActivity);
        RecyclerView list = codes.findViewById(R.id.act_customer_code_rv);
        // getChildCount counts laid-out rows; with only two codes both rows fit, so the count
        // equals the number of codes.
        assertEquals(2, list.getChildCount());
        assertEquals("C10003", text(list.getChildAt(0), R.id.item_customer_code_rb));
        assertEquals("C10004", text(list.getChildAt(1), R.id.item_customer_code_rb));
        RadioButton second = list.getChildAt(1).findViewById(R.id.item_customer_code_rb);
        second.performClick();
        // tapping the chosen code again keeps it chosen
        second.performClick();
        assertTrue(second.isChecked());
        // Continue carries the checked code, C10004 from the second row, on to the customer view.
        click(codes, R.id.act_so_customer_code_bt_continue);
        Activity view = next();
        assertTrue(view instanceof SOCustomerViewActivity);
        assertEquals("C10004", text(view, R.id.tv_CustomerId1));
        assertEquals("Kaveri Tyre Works - Bypass Road", text(view, R.id.tv_name1));
        assertEquals("9876500013", text(view, R.id.tv_Number));
        assertEquals("625016", text(view, R.id.tv_pincode1));
        click(view, R.id.act_so_customer_info_bt_continue);
        // The mode "new" set by the tile survives the trip through chooser and view to the order
        // screen.
        assertOpens(started(), SOOrderActivity.class, "new");

        // the number searched is offered again; a "name - mobile - code" entry finds its one customer
        Activity again = tile(dashboard, "Return Order");
        assertEquals("RETURN ORDER", text(again, R.id.tv_title));
        // The button offers 9876500013 only because the New Order search above saved it, so this
        // check depends on that earlier step.
        assertEquals("9876500013", text(again, R.id.act_customer_no_btn_no_1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.act_customer_no_btn_no_1).getVisibility());
        // The code is part of the text, so this entry resolves straight to C10007 without the
        // chooser.
        lookUp(again, "Velan Auto Care - 9876500017 - C10007");
        Activity velan = next();
        assertEquals("C10007", text(velan, R.id.tv_CustomerId1));
        assertEquals("9876500017", text(velan, R.id.tv_Number));
        click(velan, R.id.act_so_customer_info_bt_continue);
        // The Return Order tile's mode reaches the order screen as "return".
        assertOpens(started(), SOOrderActivity.class, "return");
    }

    @Test
    public void recordAVisitWithItsReason() {
        FragmentActivity dashboard = firstSync(distribution());
        Activity find = tile(dashboard, "Visit");
        assertTrue(find instanceof SOVisitCustomerMobileNumber);
        // a "name - mobile - code" entry stands for the mobile number it holds
        type(find, R.id.order_et_number, "Sri Balaji Auto Spares - 9876500012 - C10002");
        click(find, R.id.bt_submit);
        Activity byName = next();
        assertEquals("9876500012", text(byName, R.id.tv_Number));
        // The look-up saves the resolved number here; it is the same number the visit record below
        // carries.
        assertEquals("9876500012", pref("customerPreference", "mobile_number"));
        // Finishing this view returns to the search screen, so the same customer can be found
        // again by plain number.
        byName.finish();
        type(find, R.id.order_et_number, "9876500012");
        click(find, R.id.bt_submit);
        Activity view = next();
        assertEquals("Sri Balaji Auto Spares", text(view, R.id.tv_name1));
        click(view, R.id.act_so_customer_info_bt_continue);
        Activity reason = next();
        assertTrue(reason instanceof SOVisitReasonActivity);

        // An empty reason is refused on the screen itself.
        click(reason, R.id.act_so_no_order_btn_submit);
        assertEquals("Reason field cant be empty", snack(reason));
        type(reason, R.id.act_so_no_order_et_reason, "Collected the new price list");
        // With a reason typed, the missing position is the one refusal left, and the helper
        // provokes it and then repairs it.
        refusedForThePositionAlone(reason, R.id.act_so_no_order_btn_submit);
        click(reason, R.id.act_so_no_order_btn_submit);
        // The screen finishes only after the send succeeds; waiting for that keeps next() from
        // reading the screen stack too early.
        waitFor(reason::isFinishing);
        Activity result = next();
        assertTrue(result instanceof PaymentResultActivity);
        assertEquals(result.getString(R.string.your_visit), text(result, R.id.act_payment_result_tv2));

        // Exactly one visit reached the server, so the empty-reason and no-position attempts
        // stored nothing.
        List<JSONObject> visits = StandInServer.store().visits();
        assertEquals(1, visits.size());
        JSONObject visit = visits.get(0);
        assertEquals("C10002", visit.optString("customer_code"));
        // The employee id comes with the distribution login; the customer fields come from the
        // look-up, and the latitude from the position the helper restored.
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
        FragmentActivity dashboard = firstSync(distribution());
        Activity find = tile(dashboard, "Credits");
        assertEquals("CREDITS", text(find, R.id.tv_title));
        lookUp(find, "9876500012");
        Activity view = next();
        click(view, R.id.act_so_customer_info_bt_continue);
        Activity credits = next();
        assertTrue(credits instanceof SOCreditDetailsActivity);
        // left and shown again while the figures load: no dialog stays over the screen
        controller(credits).pause().resume();
        // "-" is the placeholder until the figures arrive, so any other value means the answer has
        // been applied.
        waitFor(() -> !text(credits, R.id.act_credit_details_tv2).equals("-"));
        // The short sleep and idle() let work posted after the values were set run before the
        // dialogs are inspected.
        sleep(200);
        idle();
        // Every dialog ever shown is listed here, so each one must now be closed, not merely
        // absent.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        assertEquals("Sri Balaji Auto Spares", text(credits, R.id.act_credit_details_tv1));
        assertEquals("Customer ID : C10002", text(credits, R.id.act_credit_details_tv1_details1));
        // The three figures agree: 150000 minus 52200 is 97800.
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
        FragmentActivity dashboard = firstSync(customer());

        Activity feedback = tile(dashboard, "Feedback");
        assertTrue(feedback instanceof SOFeedbackActivity);
        // With a customer login, the screen shows the signed-in customer directly, with no
        // look-up.
        assertEquals("Lakshmi Traders", text(feedback, R.id.act_feedback_tv1));
        assertEquals("Customer ID : C10001", text(feedback, R.id.act_feedback_tv1_details1));
        // A blank message is refused on the screen before the confirm step.
        click(feedback, R.id.bt_send);
        assertEquals("Message cannot be blank", snack(feedback));
        // Both message fields end up in one text; the confirm screen shows it joined by a space
        // and ending in two spaces, and the check keeps that padding exactly.
        type(feedback, R.id.et_message, "Tyres arrived on time");
        type(feedback, R.id.et_message1, "and well packed");
        click(feedback, R.id.bt_send);
        Activity confirm = next();
        assertTrue(confirm instanceof SOConfirmFeedbackActivity);
        assertEquals("Tyres arrived on time and well packed  ", text(confirm, R.id.et_message));
        // The confirm screen sends, so the missing-position refusal is checked there.
        refusedForThePositionAlone(confirm, R.id.bt_send);
        click(confirm, R.id.bt_send);
        waitFor(confirm::isFinishing);
        Activity result = next();
        assertEquals(result.getString(R.string.your_feedback), text(result, R.id.act_payment_result_tv2));

        List<JSONObject> sent = StandInServer.store().feedback();
        assertEquals(1, sent.size());
        assertEquals("C10001", sent.get(0).optString("customer_id"));
        // A customer's send carries employee_id "0" and the customer's own pincode, 600017.
        assertEquals("0", sent.get(0).optString("employee_id"));
        assertEquals("Tyres arrived on time and well packed  ", sent.get(0).optString("customer_feedback"));
        assertEquals("600017", sent.get(0).optString("pincode"));

        // offline, the feedback stays on the device
        Activity second = tile(dashboard, "Feedback");
        // Only et_message is filled this time; the stored text below ends in three spaces.
        type(second, R.id.et_message, "Please call before delivery");
        click(second, R.id.bt_send);
        Activity confirmOffline = next();
        // Going offline only after reaching the confirm screen makes the send itself the step that
        // falls back to the local table.
        offline();
        click(confirmOffline, R.id.bt_send);
        assertTrue(next() instanceof PaymentResultActivity);
        // The result screen opened, yet the server still holds just the first feedback.
        assertEquals(1, StandInServer.store().feedback().size());
        // count() takes the table name and WHERE clause as one string.
        assertEquals(1, count("feedback_details WHERE customer_code = 'C10001'"
                + " AND customer_feedback = 'Please call before delivery   '"));
    }

    @Test
    public void salesOrderHomeSyncsAndOpensItsTiles() {
        // distribution() is called only for its login; the home screen is started directly, not
        // through a tile.
        distribution();
        FragmentActivity home = start(new Intent(app, SOHomeActivity.class));
        // Until a first sync succeeds, the first-sync prompt shows and the feedback tile cannot be
        // clicked.
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        assertFalse(home.findViewById(R.id.ll4_feedback).isClickable());
        offline();
        click(home, R.id.act_so_home_iv_sync_first);
        assertEquals("Please connect to internet", snack(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        online();
        // a first sync that can't reach the servers closes its sheet and is offered again
        unreachable(() -> {
            home.findViewById(R.id.act_so_home_iv_sync_first).performClick();
            sheet(home, "SOHomeActivity").findViewById(R.id.act_so_home_iv_sync_rotate).clearAnimation();
            waitFor(() -> sheet(home, "SOHomeActivity") == null);
            // the customers' download, queued behind the parts', has failed too
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            try {
                assertTrue(drained.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        // After the failed attempt SyncFirstTime is not "No", which is why the prompt is still
        // shown.
        assertNotEquals("No", pref("SyncPreference", "SyncFirstTime"));
        // The successful first sync hides the prompt and makes the feedback tile clickable.
        firstSync(home);
        assertEquals(View.GONE, home.findViewById(R.id.act_so_home_rl_first).getVisibility());
        assertTrue(home.findViewById(R.id.ll4_feedback).isClickable());

        // the first sync filled the customers the look-up reads
        click(home, R.id.ll4_feedback);
        Activity find = next();
        assertEquals("FEEDBACK", text(find, R.id.tv_title));
        lookUp(find, "9876500015");
        Activity view = next();
        assertEquals("Ganesh Motors", text(view, R.id.tv_name1));
        click(view, R.id.act_so_customer_info_bt_continue);
        assertOpens(started(), SOFeedbackActivity.class);

        // the New tile also stores the parts changed since the app was built
        click(home, R.id.ll1_new);
        assertEquals(home.getString(R.string.new_order), text(next(), R.id.tv_title));
        // The parts are stored in the background, so this polls until exactly two RK-2002 rows
        // exist.
        waitFor(() -> count("part_details WHERE KEY_PART_part_no = 'RK-2002'") == 2);

        // the live sync's sheet ends when its stock half is done; the one customer changed today
        // is updated, not stored twice
        click(sync(home, R.id.act_so_home_iv_sync), R.id.bt_re_sync);
        assertNull(sheet(home, "SOHomeActivity"));
        assertEquals(1, count("customer_details WHERE customer_code = 'C10008'"));

        pull(home);
        // No order is placed in this test, so the refreshed counter for today reads 0.
        assertEquals("0", text(home, R.id.act_sohome_tv_today_order));
        // the session ended on the server: the next refresh logs out
        StandInServer.reset();
        pull(home);
        assertTrue(home.isFinishing());
        assertOpens(started(), LoginActivity.class);
    }

    @Test
    public void salesOrderDashboardsOpenTheirScreens() {
        distribution();
        Activity landing = start(new Intent(app, SalesOrderDashboardActivity.class));
        // The Order and Receipt buttons both lead to DashBoardActivity.
        click(landing, R.id.bt_order);
        assertOpens(started(), DashBoardActivity.class);
        click(landing, R.id.bt_receipt);
        assertOpens(started(), DashBoardActivity.class);
        click(landing, R.id.toolbar_iv1);
        assertOpens(started(), ProfileActivity.class);
        click(landing, R.id.toolbar_iv2);
        assertOpens(started(), NotificationActivity.class);

        Activity dashboard = start(new Intent(app, SODashboardActivity.class));
        // The monthly collection saved at login must show on screen and be unchanged by the
        // refresh below.
        String collection = pref("loginPreference", "monthly_revenue");
        assertFalse(collection.isEmpty());
        assertEquals(collection, text(dashboard, R.id.act_so_dashboard_tv_monthly_coll));
        pull(dashboard);
        assertEquals(collection, text(dashboard, R.id.act_so_dashboard_tv_monthly_coll));
        click(dashboard, R.id.act_so_dashboard_bt_order);
        assertOpens(started(), SOHomeActivity.class);
        click(dashboard, R.id.act_so_dashboard_bt_receipt);
        assertOpens(started(), DashBoardActivity.class);
        click(dashboard, R.id.act_so_dashboard_bt_visit);
        assertTrue(next() instanceof SOVisitCustomerMobileNumber);

        // the session ended on the server: the next refresh logs out
        StandInServer.reset();
        pull(dashboard);
        assertTrue(dashboard.isFinishing());
        assertOpens(started(), LoginActivity.class);
    }
}
