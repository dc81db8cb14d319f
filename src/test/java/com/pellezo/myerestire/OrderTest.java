/*
 * Walks sales orders end to end under Robolectric after a first sync on a distribution or customer
 * login. A dashboard tile opens a customer search or a parts list, and parts go into a cart
 * through a quantity sheet. The cart continues through a validity date, a purchase order and a
 * confirmation to a result screen. The private helpers chain these steps, each returning the
 * screen next() finds started, so a test reads as one chain from tile to cart. Server-side effects
 * are checked through StandInServer's store of orders and uploads; offline orders are checked in
 * the app's SQLite tables, then pushed by PushPlacedOrderToServerService.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.PaymentResultActivity;
import com.pellezo.myerestire.activities.SOCartActivity;
import com.pellezo.myerestire.activities.SOCustomerMobileActivity;
import com.pellezo.myerestire.activities.SOOrderAcrossActivity;
import com.pellezo.myerestire.activities.SOOrderActivity;
import com.pellezo.myerestire.database.DBHelper;
import com.pellezo.myerestire.services.PushPlacedOrderToServerService;
import com.pellezo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs E1 to E9: sales orders from the dashboard's tiles (New Order, Return Order, Stock) and a
 * customer's New Order, over the parts and customers of the dashboard's first sync.
 */
public class OrderTest extends AppTestBase {

    // ------------------------------------------------------------------------------------ helpers

    /** On the customer search screen: looks the mobile number up; returns the customer's details. */
    private Activity customerDetails(Activity search, String mobile) {
        assertTrue(search instanceof SOCustomerMobileActivity);
        // lookUp submits the number, and next() takes the details screen that the search started;
        // callers then continue from it or cancel it.
        lookUp(search, mobile);
        return next();
    }

    /** Picks the customer and continues from the details. */
    private FragmentActivity pickCustomer(Activity search, String mobile) {
        Activity details = customerDetails(search, mobile);
        // Continue on the details screen opens the parts list for that customer, in whichever mode
        // the tile chose.
        click(details, R.id.act_so_customer_info_bt_continue);
        return (FragmentActivity) next();
    }

    /** Runs the services the app started and waits until each push service has been stopped by both its tasks. */
    private void push() {
        String push = PushPlacedOrderToServerService.class.getName();
        // The starts are counted before the services run. Each run is expected to be stopped
        // twice, once per task, so the wait ends when the stop intents for this class reach 2 ×
        // runs. For example, one start must produce two stops, and two starts must produce four.
        // Stop intents of other services are drained and not counted.
        long runs = shadowOf(app).getAllStartedServices().stream().filter(i -> i.getComponent().getClassName().equals(push)).count();
        assertTrue(runs > 0);
        runServices();
        // A one-element array lets the lambda below add to the counter, since a plain local would
        // have to be effectively final.
        int[] stopped = {0};
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped[0] += intent.getComponent().getClassName().equals(push) ? 1 : 0;
            }
            return stopped[0] == 2 * runs;
        });
    }

    /** The parts screen with its first category loaded. */
    private FragmentActivity loaded(FragmentActivity parts) {
        assertTrue(parts instanceof SOOrderActivity);
        // The list's adapter appears once the first category has loaded, so any row lookup before
        // this wait would find nothing.
        waitFor(() -> ((RecyclerView) parts.findViewById(R.id.activity_new_order_recycler_view)).getAdapter() != null);
        return parts;
    }

    /** Taps the part's ADD/RETURN button and returns the quantity sheet. */
    private View quantitySheet(FragmentActivity screen, int listId, String partNo) {
        // The same sheet tag, SOQuantityFragment, is used in new, return and stock modes, so one
        // helper serves them all.
        tap(row(screen, listId, partNo).findViewById(R.id.activity_new_order_button));
        return sheet(screen, "SOQuantityFragment");
    }

    /** Adds the part with the quantity (raised with "+") and lets the fly-to-cart animation end. */
    private void add(FragmentActivity screen, int listId, String partNo, int quantity) {
        View sheet = quantitySheet(screen, listId, partNo);
        // The sheet starts at quantity 1, so quantity − 1 taps on plus reach the wanted value: 3
        // takes two taps, and 1 takes none.
        for (int i = 1; i < quantity; i++) {
            sheet.findViewById(R.id.frag_so_quantity_iv_plus).performClick();
        }
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        // settle advances time past the fly-to-cart animation; the cart badge is checked only
        // after it.
        settle(1000);
    }

    private FragmentActivity cart(FragmentActivity parts) {
        // The badge doubles as the cart button and starts the cart screen.
        click(parts, R.id.btn_cart_count);
        return (FragmentActivity) next();
    }

    /** Continue on the confirmation; returns the result screen. */
    private Activity submit(Activity confirmation) {
        // The send is asynchronous, so the wait is on the confirmation finishing. After an
        // unreachable send it stays open, as E5 shows, and both orders and returns end on
        // PaymentResultActivity.
        click(confirmation, R.id.act_so_customer_info_bt_continue);
        waitFor(confirmation::isFinishing);
        Activity result = next();
        assertTrue(result instanceof PaymentResultActivity);
        return result;
    }

    private List<JSONObject> orders() {
        // These are the orders the server side has received, read back to check what the app sent.
        return StandInServer.store().orders();
    }

    private JSONObject lastOrder() {
        List<JSONObject> orders = orders();
        // The last stored order is taken as the one just submitted; with no orders, get(-1)
        // throws.
        return orders.get(orders.size() - 1);
    }

    // --------------------------------------------------------------------------------------- jobs

    /** E1: the New Order tile, a customer, then the parts of the local database by category. */
    @Test
    public void browsePartsByCategory() {
        // Each job starts the same way: a first sync on the distribution login, the New Order
        // tile, a customer found by mobile number, and the parts screen once its first category is
        // loaded.
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        assertEquals("NEW ORDER", text(parts, R.id.tv_title));
        // only the central rows are listed: AT-1001 is also stocked at WH-CHN
        assertEquals("2 parts listing", text(parts, R.id.activity_new_order_tv_parts_list));
        View tube = row(parts, R.id.activity_new_order_recycler_view, "AT-1001");
        assertEquals("Automotive Tube 2.75-18", text(tube, R.id.row_order_tv_fuel));
        // The list shows prices as the raw double ("185.0"), while cart and confirmation amounts
        // show no decimals.
        assertEquals("185.0", text(tube, R.id.activity_new_order_tv_search_num));
        assertEquals("ADD", text(tube, R.id.activity_new_order_button));

        click(parts, R.id.activity_new_order_tv_shaft);
        // Switching category reloads the list asynchronously. The wait needs a row of the new
        // category as well as the count, because the count was already "2 parts listing" before
        // the switch.
        waitFor(() -> text(parts, R.id.activity_new_order_tv_parts_list).equals("2 parts listing")
                && shows(parts.findViewById(R.id.activity_new_order_recycler_view), "RK-2002"));
        assertEquals("299.0", text(row(parts, R.id.activity_new_order_recycler_view, "RK-2002"), R.id.activity_new_order_tv_search_num));
    }

    /** E2: search by name or category (the login stored warehouses) and filter the hits by category. */
    @Test
    public void searchPartsAndFilterByCategory() {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        click(parts, R.id.activity_new_order_rl_search);
        FragmentActivity search = (FragmentActivity) next();
        assertEquals("SEARCH RESULT", text(search, R.id.tv_title));

        // Results follow the typed text without a submit; "tool" matches by name or category and
        // gives two hits.
        type(search, R.id.activity_search_result_et_search, "tool");
        assertEquals("2 parts listing", text(search, R.id.activity_search_result_tv_parts_list));
        row(search, R.id.activity_new_order_recycler_view, "HT-4001");
        row(search, R.id.activity_new_order_recycler_view, "TL-1201");

        click(search, R.id.activity_search_result_rl_filter);
        View filter = sheet(search, "SOSearchResultFragment");
        // The filter sheet stays up while its radio button narrows the hits to one; reset brings
        // both back without closing it.
        tap(filter.findViewById(R.id.filter_rb_tools));
        assertEquals("1 parts listing", text(search, R.id.activity_search_result_tv_parts_list));
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.activity_new_order_recycler_view)).getAdapter().getItemCount());
        tap(filter.findViewById(R.id.frag_so_search_result_filter_tv_reset));
        assertEquals("2 parts listing", text(search, R.id.activity_search_result_tv_parts_list));
        // turned with the filter up, the filter still shows and Apply closes it
        click(search, R.id.activity_search_result_rl_filter);
        FragmentActivity turned = controller(search).recreate().get();
        idle();
        // Apply on the recreated activity's sheet must close it, which shows the sheet's buttons
        // were rebound after the rebuild.
        click(sheet(turned, "SOSearchResultFragment"), R.id.frag_so_search_result_filter_tv_apply);
        assertNull(sheet(turned, "SOSearchResultFragment"));

        type(search, R.id.activity_search_result_et_search, "to");
        // With "to", the list is hidden entirely (GONE) instead of showing an empty list.
        assertEquals(View.GONE, search.findViewById(R.id.activity_new_order_recycler_view).getVisibility());
    }

    /** E3 and its quantity rules: +/- (never below 1), the price, a cleared quantity refused and kept out of the cart, the badge. */
    @Test
    public void addPartToCartWithQuantity() {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        View sheet = quantitySheet(parts, R.id.activity_new_order_recycler_view, "AT-1002");
        assertEquals("Automotive Tube 3.00-17", text(sheet, R.id.frag_so_quantity_tv_part_name));
        assertEquals("Available Stock - 80", text(sheet, R.id.frag_so_quantity_tv_availability));
        // Minus at 1 leaves 1. Two plus taps give 3 at 595.5, that is 198.5 each, and typing 4
        // later gives 4 × 198.5 = 794, shown without decimals.
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_minus));
        assertEquals("1", text(sheet, R.id.frag_so_quantity_et_count));
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_plus));
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_plus));
        assertEquals("595.5", text(sheet, R.id.frag_so_quantity_tv_price));

        ((TextView) sheet.findViewById(R.id.frag_so_quantity_et_count)).setText("");
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        assertEquals("Quantity can't be empty or 0", toast());
        assertNotNull(sheet(parts, "SOQuantityFragment"));

        ((TextView) sheet.findViewById(R.id.frag_so_quantity_et_count)).setText("4");
        // Typing a count directly recomputes the price just as the plus and minus buttons do.
        assertEquals("794", text(sheet, R.id.frag_so_quantity_tv_price));
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        assertNull(sheet(parts, "SOQuantityFragment"));
        settle(1000);
        // The badge shows one line after the animation, and the cart shows that line with the
        // quantity typed last.
        assertEquals("1", text(parts, R.id.btn_cart_count));

        FragmentActivity cart = cart(parts);
        assertEquals("1 Parts in Cart", text(cart, R.id.act_cart_tv_part));
        assertEquals("QTY 4", text(row(cart, R.id.act_cart_rv, "AT-1002"), R.id.row_so_cart_btn_qua));
    }

    /** E4: cart totals, a changed quantity, a deleted line, search in the cart, an empty cart, cancel. */
    @Test
    public void cartTotalsChangeDeleteSearchAndCancel() {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        // The cart gets two AT-1002 and one MY-6002 from a second category. The badge counts
        // lines, not units, so it reads 2 for three units.
        add(parts, R.id.activity_new_order_recycler_view, "AT-1002", 2);
        click(parts, R.id.activity_new_order_tv_clutch);
        waitFor(() -> shows(parts.findViewById(R.id.activity_new_order_recycler_view), "MY-6002"));
        add(parts, R.id.activity_new_order_recycler_view, "MY-6002", 1);
        assertEquals("2", text(parts, R.id.btn_cart_count));

        // the cart stays underneath the cart search and resumes when it closes
        click(parts, R.id.btn_cart_count);
        // The cart is built from the intent the badge started instead of taken with next(). The
        // test thereby holds its controller, so it can pause and resume it around the cart search.
        ActivityController<SOCartActivity> screen = Robolectric.buildActivity(SOCartActivity.class, started()).setup();
        SOCartActivity cart = screen.get();
        idle();
        assertEquals("CART", text(cart, R.id.tv_title));
        assertEquals("Lakshmi Traders", text(cart, R.id.act_cart_tv_customer_name));
        assertEquals("2 Parts in Cart", text(cart, R.id.act_cart_tv_part));
        // The total 525 is 397 for two AT-1002 plus 128 for one MY-6002.
        assertEquals("525", text(cart, R.id.act_socart_tv_total_amount));
        assertEquals("397", text(row(cart, R.id.act_cart_rv, "AT-1002"), R.id.row_so_cart_tv_price_amount1));

        tap(row(cart, R.id.act_cart_rv, "MY-6002").findViewById(R.id.row_so_cart_btn_qua));
        View sheet = sheet(cart, "SOQuantityFragment");
        assertEquals("1", text(sheet, R.id.frag_so_quantity_et_count));
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_plus));
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_plus));
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        assertEquals("781", text(cart, R.id.act_socart_tv_total_amount));
        assertEquals("QTY 3", text(row(cart, R.id.act_cart_rv, "MY-6002"), R.id.row_so_cart_btn_qua));

        tap(row(cart, R.id.act_cart_rv, "AT-1002").findViewById(R.id.row_so_cart_iv_delete));
        View delete = sheet(cart, "SODeleteConfirmationFragment");
        assertEquals("Automotive Tube 3.00-17", text(delete, R.id.delete_tv_product_name));
        // Confirming the delete removes the AT-1002 line, so the count drops to one and the total
        // to MY-6002's 384.
        tap(delete.findViewById(R.id.delete_bt_ok));
        assertEquals("1 Parts in Cart", text(cart, R.id.act_cart_tv_part));
        assertEquals("384", text(cart, R.id.act_socart_tv_total_amount));

        click(cart, R.id.act_cart_et_search);
        // The cart search opens its own screen. Pausing the controller by hand stands for the cart
        // going into the background, and resuming it after the search finishes brings the cart
        // back.
        screen.pause();
        Activity inCart = next();
        assertEquals("CART SEARCH RESULT", text(inCart, R.id.tv_title));
        type(inCart, R.id.act_cart_et_search, "ra-4");
        assertEquals("1 Parts in Cart", text(inCart, R.id.act_cart_tv_part));
        // "tube" finds nothing because the tube line was deleted before the search.
        type(inCart, R.id.act_cart_et_search, "tube");
        assertEquals("0 Parts in Cart", text(inCart, R.id.act_cart_tv_part));
        inCart.finish();
        screen.resume();
        idle();

        // Deleting the last line shows the empty-cart view and a zero total, and placing an order
        // is then refused with a snackbar.
        tap(row(cart, R.id.act_cart_rv, "MY-6002").findViewById(R.id.row_so_cart_iv_delete));
        tap(sheet(cart, "SODeleteConfirmationFragment").findViewById(R.id.delete_bt_ok));
        assertEquals("0", text(cart, R.id.act_socart_tv_total_amount));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.act_cart_rl_tv_noCart).getVisibility());
        click(cart, R.id.act_cart_btn_place_order);
        assertEquals("There are no part in Cart", snack(cart));

        click(cart, R.id.act_cart_tv_cancel);
        // Cancel on the cart returns to the customer dashboard.
        assertTrue(next() instanceof CustomerDashBoardActivity);
    }

    /** E5: validity date, purchase order with a photo from the gallery, confirmation, submit, result. */
    @Test
    public void employeeOrderWithPurchaseOrderAndPhoto() throws Exception {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        add(parts, R.id.activity_new_order_recycler_view, "AT-1002", 2);
        FragmentActivity first = cart(parts);
        click(first, R.id.act_cart_btn_place_order);
        // turned with the validity sheet up, its Back still closes it
        FragmentActivity cart = controller(first).recreate().get();
        idle();
        click(sheet(cart, "SOEnterValidateDateFragment"), R.id.filter_enter_validate_tv_back);
        assertNull(sheet(cart, "SOEnterValidateDateFragment"));
        click(cart, R.id.act_cart_btn_place_order);
        View validity = sheet(cart, "SOEnterValidateDateFragment");
        // The validity date defaults to today, shown as dd-MM-yyyy on screen but sent to the
        // server as yyyy-MM-dd.
        assertEquals(day(0, "dd-MM-yyyy"), text(validity, R.id.filter_enter_validate_et_date));
        tap(validity.findViewById(R.id.filter_enter_validate_btn_continue));

        Activity across = next();
        assertTrue(across instanceof SOOrderAcrossActivity);
        assertEquals(day(0, "dd-MM-yyyy"), text(across, R.id.act_order_across_et_po_date));
        type(across, R.id.act_order_across_et_po_number, "LT/PO/778");
        String poDate = day(3, "yyyy-MM-dd");
        pickDate(across.findViewById(R.id.act_order_across_et_po_date), LocalDate.parse(poDate));
        click(across, R.id.act_order_across_btn_gallery);
        // started() gives the intent the gallery button fired. Its result is fed back with a file
        // Uri under the stub.data directory, and the file's bytes are kept to compare with the
        // upload.
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = Paths.get(System.getProperty("stub.data"), "uploads", "photos", "101.png").toFile();
        byte[] photo = Files.readAllBytes(picked.toPath());
        shadowOf(across).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(across, R.id.act_order_across_btn_continue);

        Activity confirmation = next();
        assertEquals("Lakshmi Traders", text(confirmation, R.id.act_confirm_order_tv1));
        assertEquals("Customer ID : C10001", text(confirmation, R.id.act_confirm_order_tv1_details1));
        // The confirmation joins the purchase order number and the picked date with " / ", the
        // date in yyyy-MM-dd form.
        assertEquals("LT/PO/778 / " + poDate, text(confirmation, R.id.act_confirm_order_tv_order_num1));
        assertEquals(day(0, "dd-MM-yyyy"), text(confirmation, R.id.tv_address1));
        // 397 is the cart's total for two AT-1002.
        assertEquals("397", text(confirmation, R.id.tv_pincode1));
        // an order the server can't be reached for closes its dialog, and can be sent again
        unreachable(() -> {
            click(confirmation, R.id.act_so_customer_info_bt_continue);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // The failed send left the confirmation open, so the same screen submits again below.
        assertFalse(confirmation.isFinishing());
        Activity result = submit(confirmation);
        assertEquals(result.getString(R.string.order1), text(result, R.id.act_payment_result_tv2));

        JSONObject order = lastOrder();
        assertEquals("C10001", order.optString("customer_code"));
        // An employee's order with a purchase order carries the employee id and order_type "po";
        // E6's customer order sends "0" and "npo" instead.
        assertEquals("105", order.optString("employee_id"));
        assertEquals("po", order.optString("order_type"));
        assertEquals("LT/PO/778", order.optString("purchase_order_no"));
        assertEquals(poDate, order.optString("purchase_order_date"));
        assertEquals(day(0, "yyyy-MM-dd"), order.optString("validity_date"));
        JSONObject line = order.optJSONArray("part_details").optJSONObject(0);
        assertEquals("AT-1002", line.optString("parts_no"));
        assertEquals("2", line.optString("quantity"));
        assertEquals("397", order.optString("total_price"));
        String url = order.optString("photo_copy");
        // The photo URL names the order by its server id. The bytes the store holds under the
        // URL's part from "orders/" on must equal the picked file exactly.
        assertTrue(url, url.contains("/orders/order-" + order.optString("id")));
        assertTrue(Arrays.equals(photo, StandInServer.store().uploads().get(url.substring(url.indexOf("orders/")))));
    }

    /** E6: a customer's own order goes from the cart straight to the confirmation, without a purchase order. */
    @Test
    public void customerPlacesOwnOrder() {
        // On a customer login, New Order goes straight to the parts list for the logged-in
        // customer with no search, and the sheet hides the available stock.
        FragmentActivity parts = loaded(tile(firstSync(customer()), "New Order"));
        View sheet = quantitySheet(parts, R.id.activity_new_order_recycler_view, "AT-1001");
        assertEquals(View.GONE, sheet.findViewById(R.id.frag_so_quantity_tv_availability).getVisibility());
        tap(sheet.findViewById(R.id.frag_so_quantity_iv_plus));
        // One plus tap makes the quantity 2, so the total is 2 × 185 = 370.
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        settle(1000);
        FragmentActivity cart = cart(parts);
        assertEquals("Lakshmi Traders", text(cart, R.id.act_cart_tv_customer_name));
        click(cart, R.id.act_cart_btn_place_order);
        // Place Order shows no validity sheet here; a customer's order skips the validity date and
        // the purchase-order screen.
        assertNull(sheet(cart, "SOEnterValidateDateFragment"));

        Activity confirmation = next();
        assertEquals("Customer ID : C10001", text(confirmation, R.id.act_confirm_order_tv1_details1));
        assertEquals(View.GONE, confirmation.findViewById(R.id.act_confirm_order_rl1).getVisibility());
        assertEquals("370", text(confirmation, R.id.tv_pincode1));
        submit(confirmation);

        JSONObject order = lastOrder();
        assertEquals("C10001", order.optString("customer_code"));
        // An order a customer places carries created_by "201" and employee_id "0", with order_type
        // "npo".
        assertEquals("201", order.optString("created_by"));
        assertEquals("0", order.optString("employee_id"));
        assertEquals("npo", order.optString("order_type"));
        assertEquals("370", order.optString("total_price"));
    }

    /** E7: the Return Order tile; invoice number, date, reason and quantity; a blank invoice refused. */
    @Test
    public void returnOrder() {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "Return Order"), "9876500011"));
        assertEquals("RETURN ORDER", text(parts, R.id.tv_title));
        // In return mode the sheet's button reads RETURN and its quantity row is hidden; the
        // quantity is asked for later on the invoice sheet.
        View sheet = quantitySheet(parts, R.id.activity_new_order_recycler_view, "AT-1001");
        assertEquals("RETURN", text(sheet, R.id.frag_so_quantity_btn));
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_quantity).getVisibility());
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));
        settle(1000);

        FragmentActivity cart = cart(parts);
        assertEquals("Return Order", text(cart, R.id.act_cart_btn_place_order));
        click(cart, R.id.act_cart_btn_place_order);
        View invoice = sheet(cart, "SOReturnQuantityFragment");
        assertEquals(day(0, "dd-MM-yyyy"), text(invoice, R.id.frag_return_quantity_et_date));
        // The invoice sheet checks the invoice number before the quantity: a blank number is
        // refused first, then a quantity of 0, and 3 then passes. The invoice date defaults to
        // today.
        tap(invoice.findViewById(R.id.frag_return_quantity_bt_continue));
        assertEquals("Invoice number cannot be blank", toast());
        ((TextView) invoice.findViewById(R.id.frag_return_quantity_et_invoice_no)).setText("MTS/INV/0002");
        ((TextView) invoice.findViewById(R.id.return_et)).setText("Wrong size");
        ((TextView) invoice.findViewById(R.id.frag_return_quantity_et_number)).setText("0");
        tap(invoice.findViewById(R.id.frag_return_quantity_bt_continue));
        assertEquals("Quantity can't be empty or 0", toast());
        ((TextView) invoice.findViewById(R.id.frag_return_quantity_et_number)).setText("3");
        tap(invoice.findViewById(R.id.frag_return_quantity_bt_continue));

        Activity confirmation = next();
        assertEquals(View.GONE, confirmation.findViewById(R.id.act_confirm_order_rl1).getVisibility());
        Activity result = submit(confirmation);
        assertEquals(result.getString(R.string.return_order1), text(result, R.id.act_payment_result_tv2));

        JSONObject back = lastOrder();
        // Returns reach the store as "return" records, with the invoice sheet's quantity sent as
        // billed_quantity.
        assertEquals("return", back.optString("kind"));
        assertEquals("C10001", back.optString("customer_code"));
        assertEquals("MTS/INV/0002", back.optString("invoice_number"));
        assertEquals(day(0, "yyyy-MM-dd"), back.optString("invoice_date"));
        assertEquals("Wrong size", back.optString("reason"));
        assertEquals("3", back.optString("billed_quantity"));
        assertEquals("AT-1001", back.optJSONArray("part_details").optJSONObject(0).optString("parts_no"));
    }

    /**
     * E8: offline, an order and a return are kept in SQLite; the next dashboard resume online
     * starts the push service, which posts each once and forgets it, so a later resume posts
     * nothing.
     */
    @Test
    public void offlineOrdersAreStoredThenPushedOnce() throws Exception {
        FragmentActivity parts = loaded(pickCustomer(tile(firstSync(distribution()), "New Order"), "9876500011"));
        add(parts, R.id.activity_new_order_recycler_view, "AT-1002", 3);
        FragmentActivity cart = cart(parts);
        click(cart, R.id.act_cart_btn_place_order);
        View validity = sheet(cart, "SOEnterValidateDateFragment");
        // A validity ten days ahead is picked, so the check after the push shows that the stored
        // order kept the chosen date instead of today.
        LocalDate validUntil = LocalDate.now().plusDays(10);
        pickDate(validity.findViewById(R.id.filter_enter_validate_et_date), validUntil);
        tap(validity.findViewById(R.id.filter_enter_validate_btn_continue));
        Activity across = next();
        type(across, R.id.act_order_across_et_po_number, "LT/PO/901");
        click(across, R.id.act_order_across_btn_gallery);
        File picked = Paths.get(System.getProperty("stub.data"), "uploads", "photos", "105.png").toFile();
        shadowOf(across).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(across, R.id.act_order_across_btn_continue);
        Activity confirmation = next();
        // before holds the server's order count, so the checks below count only what this test
        // adds.
        int before = orders().size();
        offline();
        // While offline, submit still finishes the confirmation; the order is stored as one row in
        // placed_order_details and one part row.
        Activity result = submit(confirmation);
        assertEquals(1, count("placed_order_details"));
        assertEquals(1, count("placed_order_part_details"));
        // the purchase order's photo is stored as its bytes
        DBHelper db = new DBHelper(app);
        try (Cursor stored = db.getReadableDatabase().rawQuery("SELECT photo_copy FROM placed_order_details", null)) {
            stored.moveToFirst();
            // The blob holds the same bytes as SOOrderAcrossActivity's static bytes field.
            assertArrayEquals(SOOrderAcrossActivity.bytes, stored.getBlob(0));
        } finally {
            db.close();
        }

        click(result, R.id.act_payment_result_btn);
        // The result's button leads back to the dashboard. From there the Return Order tile and a
        // second customer give an offline return, which adds a second stored row while the
        // server's count stays at before.
        parts = loaded(pickCustomer(tile(next(), "Return Order"), "9876500015"));
        add(parts, R.id.activity_new_order_recycler_view, "AT-1001", 1);
        cart = cart(parts);
        click(cart, R.id.act_cart_btn_place_order);
        View invoice = sheet(cart, "SOReturnQuantityFragment");
        ((TextView) invoice.findViewById(R.id.frag_return_quantity_et_invoice_no)).setText("MTS/INV/0011");
        tap(invoice.findViewById(R.id.frag_return_quantity_bt_continue));
        result = submit(next());
        assertEquals(2, count("placed_order_details"));
        assertEquals(before, orders().size());

        online();
        // Back online, reaching the dashboard again resumes it and starts the push service.
        click(result, R.id.act_payment_result_btn);
        FragmentActivity dashboard = (FragmentActivity) next();
        // no position stored for the address: the orders go without one
        dropPrefs("customerPreference", "latitude", "longitude");
        push();
        assertEquals(before + 2, orders().size());
        // The records arrive in the order they were stored, the purchase order first and the
        // return second, each with its own fields intact.
        JSONObject order = orders().get(before);
        assertEquals("LT/PO/901", order.optString("purchase_order_no"));
        assertEquals(validUntil.toString(), order.optString("validity_date"));
        assertEquals("po", order.optString("order_type"));
        JSONObject line = order.optJSONArray("part_details").optJSONObject(0);
        assertEquals("AT-1002", line.optString("parts_no"));
        assertEquals("3", line.optString("quantity"));
        JSONObject back = orders().get(before + 1);
        assertEquals("return", back.optString("kind"));
        assertEquals("C10005", back.optString("customer_code"));
        assertEquals("MTS/INV/0011", back.optString("invoice_number"));
        // Both tables are empty after the push, so the next run has nothing left to post.
        assertEquals(0, count("placed_order_details"));
        assertEquals(0, count("placed_order_part_details"));

        // back on the dashboard: the service runs again and has nothing to post
        click(customerDetails(tile(dashboard, "New Order"), "9876500011"), R.id.act_so_customer_info_bt_cancel);
        assertTrue(next() instanceof CustomerDashBoardActivity);
        push();
        assertEquals(before + 2, orders().size());
    }

    /** E9: the Stock tile shows the stock; adding a part picks a customer and continues into a new order. */
    @Test
    public void stockCheckStartsAnOrderForACustomer() {
        FragmentActivity stock = loaded(tile(firstSync(distribution()), "Stock"));
        assertEquals("STOCK", text(stock, R.id.tv_title));
        // The Stock tile opens the parts list without choosing a customer, so the cart icon is
        // hidden.
        assertEquals(View.GONE, stock.findViewById(R.id.iv_right).getVisibility());
        View tube = row(stock, R.id.activity_new_order_recycler_view, "AT-1001");
        // Each row shows its stock on the stock button, and the sheet repeats it as available
        // stock.
        assertEquals("STOCK - 120", text(tube, R.id.activity_new_order_button_stock));
        View sheet = quantitySheet(stock, R.id.activity_new_order_recycler_view, "AT-1001");
        assertEquals("Available Stock - 120", text(sheet, R.id.frag_so_quantity_tv_availability));
        // The sheet's button in stock mode leads to a customer search instead of adding to a cart.
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));

        FragmentActivity order = loaded(pickCustomer(next(), "9876500012"));
        assertEquals("NEW ORDER", text(order, R.id.tv_title));
        // After a customer is picked, the new order already holds the part from the stock sheet as
        // one cart line.
        assertEquals("1", text(order, R.id.btn_cart_count));
        FragmentActivity cart = cart(order);
        assertEquals("Sri Balaji Auto Spares", text(cart, R.id.act_cart_tv_customer_name));
        // The total 185 is one AT-1001 at its list price.
        assertEquals("185", text(cart, R.id.act_socart_tv_total_amount));
    }

    /** E9 from the search: the part found in stock mode also continues into a new order. */
    @Test
    public void stockSearchAlsoStartsAnOrder() {
        FragmentActivity stock = loaded(tile(firstSync(distribution()), "Stock"));
        click(stock, R.id.activity_new_order_rl_search);
        FragmentActivity search = (FragmentActivity) next();
        // "kit" finds RK-2002 in stock mode, and its sheet continues into a customer search just
        // as the stock list does.
        type(search, R.id.activity_search_result_et_search, "kit");
        View sheet = quantitySheet(search, R.id.activity_new_order_recycler_view, "RK-2002");
        tap(sheet.findViewById(R.id.frag_so_quantity_btn));

        FragmentActivity order = loaded(pickCustomer(next(), "9876500012"));
        assertEquals("NEW ORDER", text(order, R.id.tv_title));
        // The new order starts with the part found by the search already in the cart.
        assertEquals("1", text(order, R.id.btn_cart_count));
    }
}
