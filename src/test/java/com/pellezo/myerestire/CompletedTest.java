/*
 * Tests of the completed-records screens a dashboard opens: a search screen takes a date range or
 * a number, view() sends it and next() runs the list that comes back, and rows() reads the numbers
 * that list shows from top to bottom. open() runs a record's own screen, while a receipt opens in
 * a sheet on the list. Filters live in a bottom sheet, tagged SHEET for all three lists, that the
 * list's filter button opens. The tests' assertions show a radio button there re-filters or
 * re-sorts the list at once, without Apply. Each test logs in through AppTestBase, so the server
 * holds its seed data and the dates are counted back from today.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellezo.myerestire.activities.CompletedReceiptActivity;
import com.pellezo.myerestire.activities.CompletedReceiptListActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.LoginActivity;
import com.pellezo.myerestire.activities.PaymentResultActivity;
import com.pellezo.myerestire.activities.ProformaDetailsActivity;
import com.pellezo.myerestire.activities.SOCompleteViewActivity;
import com.pellezo.myerestire.utils.Util;
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Jobs D1 to D3: completed receipts, completed orders and proformas. */
public class CompletedTest extends AppTestBase {

    /**
     * The filter sheet's tag; the order and proforma lists use the same one as the receipt list.
     */
    private static final String SHEET = "CompletedReceiptListActivity";

    /** The search form, sent: the list it opens. */
    private Activity view(Activity search) {
        // bt_event1 sends the search; next() waits for the list the app opens once the server
        // answers.
        click(search, R.id.bt_event1);
        return next();
    }

    private Activity byDates(Activity search, int fromDaysAgo) {
        // The from date is picked first, then today as the to date, each through the date picker.
        pickDate(search.findViewById(R.id.et_fromdate), LocalDate.now().minusDays(fromDaysAgo));
        pickDate(search.findViewById(R.id.et_todate), LocalDate.now());
        return view(search);
    }

    /** The numbers the list shows, top to bottom. */
    private List<String> rows(Activity list) {
        // laidOut binds every row as a child, so the loop reads each row once, in display order.
        RecyclerView view = laidOut(list, R.id.recyclerView_CompletedReceipt);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // tv_InvoiceNo holds the row's number, be it a receipt, an order or a proforma.
            out.add(text(view.getChildAt(i), R.id.tv_InvoiceNo));
        }
        return out;
    }

    private Activity open(Activity list, String number) {
        // row() scrolls to the row that shows the number; next() runs the screen the tap opens.
        tap(row(list, R.id.recyclerView_CompletedReceipt, number));
        return next();
    }

    private View filters(Activity list) {
        // sheet() returns null when the filter sheet did not come up.
        click(list, R.id.rl_filter);
        return sheet((FragmentActivity) list, SHEET);
    }

    /**
     * Lets rows whose relative order the test does not fix be compared without their order.
     */
    private static <T> HashSet<T> set(List<T> list) {
        return new HashSet<>(list);
    }

    // ------------------------------------------------------------------ D1 completed receipts

    @Test
    public void completedReceiptsByDateRangeOpenInASheet() {
        Activity dashboard = sales();
        click(dashboard, R.id.bt_event2);
        Activity search = next();
        assertTrue(search instanceof CompletedReceiptActivity);

        // A range of 10 days back holds three receipts of the seed data.
        Activity list = byDates(search, 10);
        assertTrue(list instanceof CompletedReceiptListActivity);
        assertEquals("3  Receipts are Listing", text(list, R.id.tvResult));
        assertEquals("From " + day(10, "dd-MM-yyyy") + " to " + day(0, "dd-MM-yyyy"), text(list, R.id.tvResult1));
        List<String> rows = rows(list);
        // The first two rows are compared as a set; only the third row's place is fixed.
        assertEquals(set(Arrays.asList("TR000001", "TR000002")), set(rows.subList(0, 2)));
        assertEquals("MYR/R/24-25/0412", rows.get(2));

        // a row tapped twice quickly opens its receipt twice
        View first = row(list, R.id.recyclerView_CompletedReceipt, "TR000001");
        // Both clicks land before the main thread runs either one's work, as a quick double tap
        // does; tv_back then closes one of the two sheets this opens, leaving the other up.
        first.performClick();
        tap(first);
        click(sheet((FragmentActivity) list, "SubmitOtpBottomSheetDialogFragment"), R.id.tv_back);
        // turned with the receipt open, the sheet shows it again
        list = controller(list).recreate().get();
        idle();
        View sheet = sheet((FragmentActivity) list, "SubmitOtpBottomSheetDialogFragment");
        assertEquals("TR000001", text(sheet, R.id.tv_receiptno1));
        assertEquals(day(0, "dd-MM-yyyy"), text(sheet, R.id.tv_date));
        assertEquals("Lakshmi Traders", text(sheet, R.id.tv_EnterDetail));
        assertEquals("Customer Code : C10001", text(sheet, R.id.tv_CustomerId));
        assertEquals("5000.00", text(sheet, R.id.payment_tv_rupee));
        assertEquals("Cash", text(sheet, R.id.tv_Payment));
        click(sheet, R.id.tv_back);
        assertNull(sheet((FragmentActivity) list, "SubmitOtpBottomSheetDialogFragment"));
    }

    @Test
    public void receiptNumberSearchAndWhatItRefuses() {
        Activity dashboard = sales();
        click(dashboard, R.id.bt_event2);
        Activity search = next();

        // With neither dates nor a number the search is refused with a toast.
        click(search, R.id.bt_event1);
        assertEquals("Choose From Date and To Date or Receipt No", toast());
        type(search, R.id.et_no, "TR999999");
        click(search, R.id.bt_event1);
        // An unknown number is only refused after the server answers, so the toast is polled for;
        // no list is started.
        waitFor(() -> "No Receipt Found".equals(toast()));
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(search, R.id.et_no, "MYR/R/24-25/0412");
        Activity list = view(search);
        // For a number search the header shows the number, and the line below it the receipt's
        // date.
        assertEquals("MYR/R/24-25/0412", text(list, R.id.tvResult));
        assertEquals("on " + day(3, "dd-MM-yyyy"), text(list, R.id.tvResult1));
        assertEquals(Arrays.asList("MYR/R/24-25/0412"), rows(list));

        // an expired session logs out, and nothing else opens over the login screen
        Util.setSharedPrefs(app, "Tokens", "expired");
        click(search, R.id.bt_event1);
        waitFor(search::isFinishing);
        // The null peek shows that the login screen is the only activity started.
        assertTrue(next() instanceof LoginActivity);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void receiptFiltersSortAndSearch() {
        Activity dashboard = sales();
        click(dashboard, R.id.bt_event2);
        // Sixty days back also takes in a fourth, older receipt.
        Activity list = byDates(next(), 60);
        assertEquals("4  Receipts are Listing", text(list, R.id.tvResult));

        View sheet = filters(list);
        // Each radio button re-filters at once, without Apply, and the header count follows: two
        // temporary receipts give "2  Receipts".
        click(sheet, R.id.filter_rb_temporary);
        assertEquals(set(Arrays.asList("TR000001", "TR000002")), set(rows(list)));
        assertEquals("2  Receipts are Listing", text(list, R.id.tvResult));
        click(sheet, R.id.filter_rb_permanent);
        assertEquals(Arrays.asList("MYR/R/24-25/0412", "MYR/R/24-25/0301"), rows(list));
        // By default the newer permanent receipt is on top; newReceiptLast turns the order around.
        click(sheet, R.id.filter_rb_newReceiptLast);
        assertEquals(Arrays.asList("MYR/R/24-25/0301", "MYR/R/24-25/0412"), rows(list));
        click(sheet, R.id.filter_rb_tempAndPermReceipts);
        assertEquals(Arrays.asList("MYR/R/24-25/0301", "MYR/R/24-25/0412"), rows(list).subList(0, 2));
        click(sheet, R.id.filter_rb_success);
        // With success chosen, none of these receipts is listed.
        assertEquals(0, rows(list).size());
        click(sheet, R.id.filter_tv_apply);
        assertNull(sheet((FragmentActivity) list, SHEET));

        sheet = filters(list);
        // The reopened sheet still shows the choices made before Apply.
        assertTrue(((RadioButton) sheet.findViewById(R.id.filter_rb_success)).isChecked());
        assertTrue(((RadioButton) sheet.findViewById(R.id.filter_rb_newReceiptLast)).isChecked());
        click(sheet, R.id.filter_tv_reset);
        // Reset brings back all four in the default order, the oldest permanent receipt at the
        // bottom.
        assertEquals("MYR/R/24-25/0301", rows(list).get(3));
        assertEquals("4  Receipts are Listing", text(list, R.id.tvResult));
        // turned with the filters up, Apply still closes them
        list = controller(list).recreate().get();
        idle();
        click(sheet((FragmentActivity) list, SHEET), R.id.filter_tv_apply);
        assertNull(sheet((FragmentActivity) list, SHEET));

        // The search ignores case and matches anywhere: "r/24-25/03" lies inside
        // "MYR/R/24-25/0301" but not inside "MYR/R/24-25/0412".
        type(list, R.id.et_receiptno, "r/24-25/03");
        assertEquals(Arrays.asList("MYR/R/24-25/0301"), rows(list));
        // A receipt row opens its details in a sheet on the list, not as a new activity.
        tap(row(list, R.id.recyclerView_CompletedReceipt, "MYR/R/24-25/0301"));
        View receipt = sheet((FragmentActivity) list, "SubmitOtpBottomSheetDialogFragment");
        assertEquals("MYR/R/24-25/0301", text(receipt, R.id.tv_receiptno1));
        assertEquals("Annai Tyres", text(receipt, R.id.tv_EnterDetail));
    }

    @Test
    public void cardReceiptsBySuccessOrFailure() {
        // This user's login lands on another screen first, and Back leaves it for the dashboard.
        Activity readers = login("358240051111106", "9876500006", "suresh@2024");
        readers.onBackPressed();
        idle();
        Activity dashboard = next();
        assertTrue(dashboard instanceof DashBoardActivity);
        click(dashboard, R.id.bt_event2);
        Activity list = byDates(next(), 10);
        // A successful card receipt's number is drawn in one colour and a failed one's in another,
        // compared as parsed colour ints.
        assertEquals(Color.parseColor("#68b60e"),
                ((TextView) row(list, R.id.recyclerView_CompletedReceipt, "TR000008").findViewById(R.id.tv_InvoiceNo)).getCurrentTextColor());
        assertEquals(Color.parseColor("#f05346"),
                ((TextView) row(list, R.id.recyclerView_CompletedReceipt, "TR000007").findViewById(R.id.tv_InvoiceNo)).getCurrentTextColor());

        View sheet = filters(list);
        click(sheet, R.id.filter_rb_success);
        assertEquals(Arrays.asList("TR000008"), rows(list));
        click(sheet, R.id.filter_rb_failure);
        assertEquals(Arrays.asList("TR000007"), rows(list));
        click(sheet, R.id.filter_rb_sucAndFailReceipts);
        assertEquals(2, rows(list).size());
    }

    // ------------------------------------------------------------------ D2 completed orders

    /** Vijay (Distribution) placed order SO000002 two days ago and return SR000005 yesterday. */
    private Activity orders() {
        // The Order History tile opens the same search screen the receipts use.
        Activity dashboard = login("358240051111110", "9876500010", "vijay@2024");
        Activity search = tile(dashboard, "Order History");
        assertTrue(search instanceof CompletedReceiptActivity);
        return search;
    }

    @Test
    public void completedOrdersByDateOpenAnOrder() {
        Activity list = byDates(orders(), 10);
        assertEquals("2  Orders are Listing", text(list, R.id.tvResult));
        // Newest first: yesterday's return above the order of two days ago.
        assertEquals(Arrays.asList("SR000005", "SO000002"), rows(list));

        Activity order = open(list, "SO000002");
        assertTrue(order instanceof SOCompleteViewActivity);
        assertEquals("Order ID / Date", text(order, R.id.frag_complete_tv_order));
        assertEquals("SO000002 / " + day(2, "dd-MM-yyyy"), text(order, R.id.frag_complete_tv_order_num));
        assertEquals("Kaveri Tyre Works", text(order, R.id.frag_complete_tv_name));
        assertEquals("Customer ID : C10003", text(order, R.id.frag_complete_tv_id));
        // The total is compared with the total_price the server stores for that order, so it
        // follows the seed data.
        JSONObject stored = StandInServer.store().orders().stream()
                .filter(o -> o.optString("order_no").equals("SO000002")).findFirst().get();
        assertEquals(stored.optString("total_price"), text(order, R.id.frag_complete_tv_fuel_pump_rp));
        // The order has two part lines; the first line's part code and quantity are checked.
        RecyclerView parts = laidOut(order, R.id.frag_complete_rv);
        assertEquals(2, parts.getChildCount());
        assertEquals("TP-1301", text(parts.getChildAt(0), R.id.frag_complete_tv_fuel_pump_num));
        assertEquals("QTY : 4", text(parts.getChildAt(0), R.id.frag_complete_tv_fuel_pump_qty));

        click(order, R.id.iv_back_arrow);
        assertTrue(order.isFinishing());
    }

    @Test
    public void orderFiltersSortAndSearch() {
        Activity search = orders();
        click(search, R.id.bt_event1);
        // The empty search is refused with the same toast, worded for order numbers.
        assertEquals("Choose From Date and To Date or Order No", toast());
        Activity list = byDates(search, 10);

        View sheet = filters(list);
        click(sheet, R.id.filter_rb_place_order);
        assertEquals(Arrays.asList("SO000002"), rows(list));
        assertEquals("1  Orders are Listing", text(list, R.id.tvResult));
        click(sheet, R.id.filter_rb_return_order);
        assertEquals(Arrays.asList("SR000005"), rows(list));
        click(sheet, R.id.filter_so_complete_rb_all);
        // All orders, sorted with the newest last, put the order of two days ago above yesterday's
        // return.
        click(sheet, R.id.filter_rb_newOrderLast);
        assertEquals(Arrays.asList("SO000002", "SR000005"), rows(list));
        // Reset closes the sheet and brings back the newest-first order.
        click(sheet, R.id.filter_so_complete_tv_reset);
        assertNull(sheet((FragmentActivity) list, SHEET));
        assertEquals(Arrays.asList("SR000005", "SO000002"), rows(list));

        // the order tapped after a text search is the one opened
        type(list, R.id.et_receiptno, "so");
        assertEquals(Arrays.asList("SO000002"), rows(list));
        Activity order = open(list, "SO000002");
        assertEquals("SO000002 / " + day(2, "dd-MM-yyyy"), text(order, R.id.frag_complete_tv_order_num));
    }

    // ------------------------------------------------------------------ D3 proformas

    private Activity proformas(Activity dashboard) {
        Activity list = tile(dashboard, "Proforma");
        // The list's adapter is set only after the server answers, so the wait polls until it is
        // there.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView_CompletedReceipt)).getAdapter() != null);
        return list;
    }

    private Activity details(Activity list, String number) {
        Activity details = open(list, number);
        // The details screen fills its lines from the server too, so the wait polls for its
        // adapter.
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.rv)).getAdapter() != null);
        return details;
    }

    @Test
    public void proformaListOpenAndAgree() {
        Activity list = proformas(customer());
        // The proforma list's header is tvResult1, worded with four spaces.
        assertEquals("3    Proforma(s) are Listing", text(list, R.id.tvResult1));
        assertEquals(Arrays.asList("PI/MTS/24-25/0210", "PI/MTS/24-25/0198", "PI/MTS/24-25/0171"), rows(list));

        // a device that writes decimals with a comma opens it too
        Locale locale = Locale.getDefault();
        // The default locale writes decimals with a comma only while the details open; finally
        // restores it, so later parsing in this test and in later tests uses the usual locale.
        Locale.setDefault(Locale.GERMANY);
        Activity proforma;
        try {
            proforma = details(list, "PI/MTS/24-25/0198");
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(proforma instanceof ProformaDetailsActivity);
        assertEquals("PI/MTS/24-25/0198", text(proforma, R.id.tv_invoice_no));
        assertEquals(day(4, "dd/MM/yyyy"), text(proforma, R.id.tv_invoice_date));
        assertEquals("Lakshmi Traders", text(proforma, R.id.tv_customer_name));
        assertEquals("Customer ID : C10001", text(proforma, R.id.tv_customer_id));
        RecyclerView lines = laidOut(proforma, R.id.rv);
        assertEquals(1, lines.getChildCount());
        assertEquals("TS-1501", text(lines.getChildAt(0), R.id.tv_id));
        assertEquals("Proforma Qty : 12", text(lines.getChildAt(0), R.id.tv_proforma_quantity));
        assertEquals("Total price after tax : ₹ 3796.72", text(lines.getChildAt(0), R.id.tv_billing_price));
        String price = text(lines.getChildAt(0), R.id.tv_price).replace("₹ ", "");
        // The line's price without its "₹ " prefix must equal the order total to within 0.005.
        assertEquals(Double.parseDouble(price), Double.parseDouble(text(proforma, R.id.tv_total_order_value)), 0.005);
        // cl holds the Agree button, which is shown for a proforma not yet agreed.
        assertEquals(View.VISIBLE, proforma.findViewById(R.id.cl).getVisibility());

        click(proforma, R.id.btn_agree);
        Activity result = next();
        assertTrue(result instanceof PaymentResultActivity);
        assertEquals("ProformaDetails", result.getIntent().getStringExtra("from"));
        // Agreeing changes the server's record: its status becomes "2".
        assertEquals("2", StandInServer.store().proformas().stream()
                .filter(p -> p.optString("proforma_invoice_no").equals("PI/MTS/24-25/0198")).findFirst().get().optString("status"));
    }

    @Test
    public void proformaFiltersSearchAndAgreedOnes() {
        Activity dashboard = customer();
        Activity list = proformas(dashboard);

        View sheet = filters(list);
        // Agreed picks out the one agreed proforma, and on hold the other two, newest first.
        click(sheet, R.id.filter_rb_agreed);
        assertEquals(Arrays.asList("PI/MTS/24-25/0171"), rows(list));
        assertEquals("1  Proforma(s) are Listing", text(list, R.id.tvResult1));
        click(sheet, R.id.filter_rb_on_hold);
        assertEquals(Arrays.asList("PI/MTS/24-25/0210", "PI/MTS/24-25/0198"), rows(list));
        click(sheet, R.id.filter_rb_agreed);
        // Apply keeps the agreed filter, so the list holds only the agreed proforma.
        click(sheet, R.id.filter_so_complete_tv_apply);

        // an agreed proforma cannot be agreed again
        Activity agreed = details(list, "PI/MTS/24-25/0171");
        // For an agreed proforma the Agree block is hidden.
        assertEquals(View.GONE, agreed.findViewById(R.id.cl).getVisibility());
        agreed.onBackPressed();

        // A part of the number is enough: "0198" finds PI/MTS/24-25/0198.
        type(list, R.id.et_receiptno, "0198");
        assertEquals(Arrays.asList("PI/MTS/24-25/0198"), rows(list));
        sheet = filters(list);
        // Reset closes the sheet and lists all three again.
        click(sheet, R.id.filter_so_complete_tv_reset);
        assertNull(sheet((FragmentActivity) list, SHEET));
        assertEquals(3, rows(list).size());

        // a filter chosen on an earlier visit is not shown as chosen on the next, which lists all
        click(filters(list), R.id.filter_rb_agreed);
        list.onBackPressed();
        Activity again = proformas(dashboard);
        assertEquals(3, rows(again).size());
        assertTrue(((RadioButton) filters(again).findViewById(R.id.filter_rb_all)).isChecked());
    }
}
