/*
 * Drives the receipt wizard end to end under Robolectric. Each test logs in through the base class
 * helpers, opens New Receipt, and walks the fragments by pressing the shared forward button, then
 * waiting until the named fragment is on top of the back stack. The steps run in order: customer,
 * payment purpose, amount, preview, payment mode and that mode's form. Each submitted receipt is
 * then read back as JSON from StandInServer's store so every sent field can be checked. A shadowed
 * geocoder supplies the transaction location and is switched by one static flag that is reset
 * before every test.
 */
package com.pellezo.myerestire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.pellezo.myerestire.activities.BluetoothPairedDevicesActivity;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.DashBoardActivity;
import com.pellezo.myerestire.activities.HomeActivity;
import com.pellezo.myerestire.activities.PaymentResultActivity;
import com.pellezo.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** Jobs C1 to C9: a new receipt, from a dashboard's New Receipt to the result screen. */
@Config(shadows = ReceiptTest.DeviceGeocoder.class)
public class ReceiptTest extends AppTestBase {

    /** The device's geocoder: an address for any fix, or none where no address is known. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a true value left by one test would carry into later tests in the same run;
         * addressesKnown clears it before each test, and tests set it only just before submitting.
         */
        static boolean noAddress;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (noAddress) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Anna Salai, Chennai 600002");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void addressesKnown() {
        // Runs before every test, so only a test that sets the flag itself sees the no-address
        // case.
        DeviceGeocoder.noAddress = false;
    }

    /** Vijay, Distribution, on the employee's dashboard after its first sync. */
    private CustomerDashBoardActivity vijay() {
        // Logs in and runs the first sync, so the device holds the synced customer list that the
        // lookups by number, name and code depend on.
        return firstSync(login("358240051111110", "9876500010", "vijay@2024"));
    }

    /** A Sales or Service user's dashboard on a device whose customers were synced. */
    private DashBoardActivity onSyncedDevice(String device, String mobile, String password) {
        // The first login's dashboard is discarded. It runs only so the device already has synced
        // customers before the second user logs in, and that order matters because the second
        // login's lookups read that data.
        vijay();
        return login(device, mobile, password);
    }

    private HomeActivity newReceipt(DashBoardActivity dash) {
        // On the dashboard the first event button opens New Receipt, and next() returns the
        // activity that the tap started.
        click(dash, R.id.bt_event1);
        return next();
    }

    private String top(HomeActivity home) {
        FragmentManager fm = home.getSupportFragmentManager();
        // Reads the name of the last back stack entry, which is the fragment currently on top. It
        // assumes the stack holds at least one entry.
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    /** The wizard's button; waits for the screen it leads to. */
    private void go(HomeActivity home, String screen) {
        // Every wizard step uses the same forward button id, so only the back stack name shows
        // which step was reached. The wait polls until that step is on top.
        click(home, R.id.bt_event1);
        waitFor(() -> top(home).equals(screen));
    }

    private void customer(HomeActivity home, String entry, String screen) {
        // The entry field takes a mobile number, a name picked from the suggestions, or a customer
        // code. The target screen depends on what the entry resolves to, for example the code list
        // when one number has several customers.
        type(home, R.id.newreceipt_et_number, entry);
        go(home, screen);
    }

    private void fillForm(HomeActivity home, String number, String bank) {
        type(home, R.id.frag_payment_forms_et_number, number);
        // The date picked here comes back as the receipt's cheque/DD date in year-month-day form,
        // as the cash test asserts.
        pickDate(home.findViewById(R.id.frag_payment_forms_et_date), LocalDate.of(2024, 1, 15));
        type(home, R.id.frag_payment_forms_et_bank, bank);
        type(home, R.id.frag_payment_forms_et_place, "Chennai");
    }

    /** The activity the tap on the view starts for a result. */
    private ShadowActivity.IntentForResult startedForResult(Activity activity, int id) {
        // The empty loop drains every result start queued earlier, so the value returned below is
        // the one caused by this tap and not by an earlier step.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Robolectric lists every started activity here; only the next one counts
        }
        click(activity, id);
        // Peeking leaves the entry in the queue, so the following get still returns it once the
        // wait ends.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Takes a photo for the form with the device's camera; returns its file. */
    private File takePhoto(HomeActivity home) throws IOException {
        // Called before the tap so the camera start below can be captured.
        installMediaStore();
        ShadowActivity.IntentForResult camera = startedForResult(home, R.id.frag_payment_forms_btn_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the output file through EXTRA_OUTPUT. Writing a real 640x480 JPEG there
        // gives the later compression step actual image data to read.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Sends RESULT_OK with no data back to the same intent, and idle lets the form handle the
        // result before the file is returned.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return photo;
    }

    /** Pays and waits for the result screen. */
    private Activity submitted(HomeActivity home) {
        click(home, R.id.bt_event1);
        // The wizard activity finishing is the sign that submission ended and the result screen
        // was started, so next() returns that screen.
        waitFor(home::isFinishing);
        return next();
    }

    private JSONObject lastReceipt() {
        List<JSONObject> receipts = StandInServer.store().receipts();
        // Receipts are stored in arrival order, so the last one belongs to the submission just
        // made. This throws if nothing was recorded.
        return receipts.get(receipts.size() - 1);
    }

    @Test
    public void findTheCustomerByNumberSuggestionOrCode() {
        CustomerDashBoardActivity dash = vijay();
        HomeActivity home = tile(dash, "New Receipt");
        // This number belongs to two customers, so the code list opens instead of the customer
        // view.
        customer(home, "9876500013", "CustomerCodeFragment");
        assertEquals("9876500013", text(home, R.id.frag_customer_code_tv_mobile));
        RecyclerView codes = home.findViewById(R.id.frag_customer_code_rv);
        assertEquals(2, codes.getChildCount());
        assertEquals("C10004", text(codes.getChildAt(1), R.id.item_customer_code_rb));
        RadioButton second = codes.getChildAt(1).findViewById(R.id.item_customer_code_rb);
        // Tapping the checked button a second time must not toggle it off, which the assertion
        // after the repeat confirms.
        second.performClick();
        // tapping the chosen code again keeps it chosen
        second.performClick();
        assertTrue(second.isChecked());
        go(home, "CustomerViewFragment");
        assertEquals("C10004", text(home, R.id.tv_CustomerId1));
        assertEquals("9876500013", text(home, R.id.tv_Number));
        // The second event button backs out of the customer view and closes the whole wizard.
        click(home, R.id.bt_event2);
        assertTrue(home.isFinishing());

        home = tile(dash, "New Receipt");
        // On reopening, the last number used appears as a quick pick button.
        assertEquals("9876500013", text(home, R.id.act_customer_no_btn_no_1));
        type(home, R.id.newreceipt_et_number, "Annai");
        ListAdapter suggestions = ((AutoCompleteTextView) home.findViewById(R.id.newreceipt_et_number)).getAdapter();
        // Suggestions may be filtered off the main thread, so the test waits for exactly one match
        // before it takes item 0.
        waitFor(() -> suggestions.getCount() == 1);
        customer(home, (String) suggestions.getItem(0), "CustomerViewFragment");
        assertEquals("C10006", text(home, R.id.tv_CustomerId1));
        assertEquals("Annai Tyres", text(home, R.id.tv_name1));
        assertEquals("9876500016", text(home, R.id.tv_Number));
    }

    @Test
    public void unknownOrMalformedEntriesAreRefused() {
        HomeActivity home = tile(vijay(), "New Receipt");
        // Five digits fail the mobile format check before any lookup.
        type(home, R.id.newreceipt_et_number, "98765");
        click(home, R.id.bt_event1);
        waitFor(() -> "Not a valid Mobile number".equals(snack(home)));
        // Text that is not a number is checked against synced names and codes, and this one
        // matches neither.
        type(home, R.id.newreceipt_et_number, "Annai Tyres");
        click(home, R.id.bt_event1);
        waitFor(() -> "Not a valid Customer Name/Code".equals(snack(home)));
        // A well-formed but unregistered number opens a sheet instead of a snack. For this user
        // the sheet only asks to check the number and leaves the entry step on top.
        type(home, R.id.newreceipt_et_number, "9876500099");
        click(home, R.id.bt_event1);
        waitFor(() -> sheet(home, "MobileNumberNotRegFragment") != null);
        assertEquals(home.getString(R.string.kindly_check_mobile_num), text(sheet(home, "MobileNumberNotRegFragment"), R.id.tv_try));
        assertEquals("NewReceiptFragment", top(home));
        // turned with the sheet up, its OK still closes it
        HomeActivity turned = controller(home).recreate().get();
        idle();
        click(sheet(turned, "MobileNumberNotRegFragment"), R.id.bt_ok);
        assertNull(sheet(turned, "MobileNumberNotRegFragment"));
    }

    @Test
    public void newCustomerReceipt() {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111103", "9876500003", "arun@2024"));
        type(home, R.id.newreceipt_et_number, "9876500044");
        click(home, R.id.bt_event1);
        waitFor(() -> sheet(home, "MobileNumberNotRegFragment") != null);
        View sheet = sheet(home, "MobileNumberNotRegFragment");
        // Unlike the distribution user's sheet, a Sales user gets the add-new-customer text, and
        // the role check ties that text to the stored Sales role.
        assertEquals(home.getString(R.string.add_new_customer), text(sheet, R.id.tv_try));
        assertEquals("Sales", pref("loginPreference", "role"));
        // OK on this sheet leads to the create form with the unregistered number already filled
        // in.
        click(sheet, R.id.bt_ok);
        waitFor(() -> top(home).equals("CustomerCreateFragment"));
        assertEquals("9876500044", text(home, R.id.tv_Number));
        type(home, R.id.et_aadhaar, "1234");
        // The Aadhaar field adds a dash after each group of four digits as they are typed.
        assertEquals("1234-", text(home, R.id.et_aadhaar));
        // a backspace takes the dash away
        type(home, R.id.et_aadhaar, "1234");
        assertEquals("1234", text(home, R.id.et_aadhaar));
        // The Aadhaar number is optional here, so clearing it does not block the form; the blank
        // address does.
        type(home, R.id.et_aadhaar, "");
        type(home, R.id.et_name, "Kaveri Motors");
        click(home, R.id.bt_event1);
        waitFor(() -> "Address cannot be blank".equals(snack(home)));
        type(home, R.id.et_address, "12 Bazaar Street");
        type(home, R.id.et_pincode, "600017");
        // A newly created customer goes straight to the sales purpose step.
        go(home, "PaymentForSales");
        type(home, R.id.et_otfnumber, "OTF-7001");
        go(home, "PaymentAmountFragment");
        type(home, R.id.et_amount, "2500");
        go(home, "PreviewFragment");
        go(home, "PaymentFragment");
        go(home, "PaymentFormFragment");
        fillForm(home, "CH-5", "Indian Bank");
        assertTrue(submitted(home) instanceof PaymentResultActivity);

        JSONObject receipt = lastReceipt();
        // A customer created in the flow is sent as not existing, with an empty customer code and
        // the name and address typed on the create form.
        assertEquals("NO", receipt.optString("new_existing_status"));
        assertEquals("9876500044", receipt.optString("mobile_number"));
        assertEquals("", receipt.optString("customer_code"));
        assertEquals("Kaveri Motors", receipt.optString("customer_name"));
        // Trimming lets padding around the stored address line pass.
        assertEquals("12 Bazaar Street", receipt.optString("address1").trim());
    }

    @Test
    public void salesReceiptPaidInCash() {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111102", "9876500002", "priya@2024"));
        customer(home, "9876500016", "CustomerViewFragment");
        go(home, "PaymentForSales");
        // On the sales purpose step the second radio button selects Insurance, as the payment_for
        // field asserts.
        click(home, R.id.radio_button_second);
        type(home, R.id.et_otfnumber, "OTF-5521");
        go(home, "PaymentAmountFragment");
        type(home, R.id.et_amount, "15000");
        type(home, R.id.et_remarks, "booking");
        go(home, "PreviewFragment");
        assertEquals("OTF-5521", text(home, R.id.tv_OtfId1));
        assertEquals("15000", text(home, R.id.tv_rupee));
        // rl2, rl3 and rl4 open the optional email, PAN and Aadhaar fields on the preview.
        click(home, R.id.rl2);
        type(home, R.id.et_emailOptional, "owner@annai.example");
        click(home, R.id.rl3);
        type(home, R.id.et_PanOptional, "ABCPA1234Q");
        click(home, R.id.rl4);
        type(home, R.id.et_aadhaaroptional, "1234");
        assertEquals("1234-", text(home, R.id.et_aadhaaroptional));
        // a backspace takes the dash away
        type(home, R.id.et_aadhaaroptional, "1234");
        assertEquals("1234", text(home, R.id.et_aadhaaroptional));
        // A full twelve-digit number typed with its dashes is sent exactly as typed.
        type(home, R.id.et_aadhaaroptional, "1234-5678-9012");
        // No mode is picked on the payment step, so the default mode, Cash, is sent.
        go(home, "PaymentFragment");
        go(home, "PaymentFormFragment");
        fillForm(home, "CH-77", "Indian Bank");
        Activity result = submitted(home);

        JSONObject receipt = lastReceipt();
        assertEquals("C10006", receipt.optString("customer_code"));
        assertEquals("Insurance", receipt.optString("payment_for"));
        assertEquals("OTF-5521", receipt.optString("OTF_number"));
        assertEquals("15000", receipt.optString("amount"));
        assertEquals("booking", receipt.optString("remarks"));
        assertEquals("Cash", receipt.optString("payment_mode"));
        // Even in cash mode the form's number is sent in cheque_dd_number.
        assertEquals("CH-77", receipt.optString("cheque_dd_number"));
        assertEquals("2024-01-15", receipt.optString("cheque_dd_date"));
        assertEquals("owner@annai.example", receipt.optString("email_id"));
        assertEquals("ABCPA1234Q", receipt.optString("PAN_no"));
        assertEquals("1234-5678-9012", receipt.optString("aadhar_no"));
        // The location is the geocoder shadow's single address line, since addresses are known in
        // this test.
        assertEquals("Anna Salai, Chennai 600002", receipt.optString("transaction_location"));

        assertTrue(result instanceof PaymentResultActivity);
        assertEquals(result.getString(R.string.successfully_received), text(result, R.id.act_payment_result_tv3));
        click(result, R.id.act_payment_result_btn);
        // The result screen's button returns to the customer dashboard.
        assertTrue(next() instanceof CustomerDashBoardActivity);
    }

    @Test
    public void serviceAdvanceByNeftWithAPhoto() throws IOException {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111109", "9876500009", "farhan@2024"));
        customer(home, "9876500017", "CustomerViewFragment");
        // For a service user the purpose step defaults to Advance, which goes straight to the
        // amount step without invoices.
        go(home, "PaymentForServiceDistribution");
        go(home, "PaymentAmountFragment");
        // The job card number is entered on the amount step and shown in the preview in the same
        // field the sales flow uses for the OTF number.
        type(home, R.id.et_cardno, "JC-901");
        type(home, R.id.et_amount, "4500");
        go(home, "PreviewFragment");
        assertEquals("JC-901", text(home, R.id.tv_OtfId1));
        go(home, "PaymentFragment");
        // The fifth payment mode is NEFT, and its form number is sent as cheque_dd_number.
        click(home, R.id.radio_button_fifth);
        go(home, "PaymentFormFragment");
        fillForm(home, "UTR0042", "Canara Bank");

        File photo = takePhoto(home);

        click(home, R.id.bt_event1);
        // the first half second passes before the photo is compressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Compression writes a file of the same name under the cache images folder, and a non-zero
        // length shows it has been written.
        File compressed = new File(app.getCacheDir(), "images/" + photo.getName());
        waitFor(() -> compressed.length() > 0);
        // Five short real sleeps, each followed by an idle, let background work finish and post
        // back to the main looper before the timed send.
        for (int i = 0; i < 5; i++) {
            sleep(100);
            idle();
        }
        // the receipt goes at the next half second after the photo was compressed
        settle(500);
        waitFor(home::isFinishing);
        assertTrue(next() instanceof PaymentResultActivity);

        JSONObject receipt = lastReceipt();
        assertEquals("Advance", receipt.optString("payment_for"));
        assertEquals("JC-901", receipt.optString("job_card_number"));
        assertEquals("4500", receipt.optString("paid_amount"));
        assertEquals("NEFT", receipt.optString("payment_mode"));
        assertEquals("UTR0042", receipt.optString("cheque_dd_number"));
        String photoUrl = receipt.optString("photo");
        // The photo URL must end in the uploads path of a file the server actually received. The
        // URL is the failure message.
        assertTrue(photoUrl, StandInServer.store().uploads().keySet().stream().anyMatch(path -> photoUrl.endsWith("/uploads/" + path)));
    }

    @Test
    public void duesPartlyPaidByDdAskForAReason() throws Exception {
        CustomerDashBoardActivity dash = vijay();
        HomeActivity home = tile(dash, "New Receipt");
        customer(home, "9876500011", "CustomerViewFragment");
        go(home, "PaymentForServiceDistribution");
        // With the default purpose, a distribution customer with dues goes to the invoice list.
        go(home, "PaymentInvoiceFragment");
        // fetched again, the invoices' total is stored once
        home.onBackPressed();
        idle();
        go(home, "PaymentInvoiceFragment");
        assertEquals("25400", pref("customerPreference", "total_amount"));
        // The displayed payable total differs from the stored invoice total of 25400.
        assertEquals("20600", text(home, R.id.tv_totalamount1));
        View row = row(home, R.id.recyclerView_amount, "MTS/INV/0003");
        ((EditText) row.findViewById(R.id.et_amount)).setText("10000");
        idle();
        // Typing 10000 into this row lowers the displayed total from 20600 to 15000, a drop of
        // 5600.
        assertEquals("15000", text(home, R.id.tv_totalamount1));
        // unchecked and checked again, the row counts its whole payable
        click(row, R.id.cb_amount);
        // The row is looked up again after the uncheck because the list may rebind its views, and
        // laidOut plus idle let the total refresh.
        click(row(home, R.id.recyclerView_amount, "MTS/INV/0003"), R.id.cb_amount);
        laidOut(home, R.id.recyclerView_amount);
        idle();
        assertEquals("20600", text(home, R.id.tv_totalamount1));
        row = row(home, R.id.recyclerView_amount, "MTS/INV/0003");
        ((EditText) row.findViewById(R.id.et_amount)).setText("10000");
        idle();
        assertEquals("15000", text(home, R.id.tv_totalamount1));

        click(home, R.id.bt_event1);
        // Paying less than the full dues opens a reason sheet tagged with the activity's name
        // before the preview.
        waitFor(() -> sheet(home, "HomeActivity") != null);
        View sheet = sheet(home, "HomeActivity");
        click(sheet, R.id.frag_so_reason_btn_submit);
        // Submitting without a reason only shows a toast and keeps the sheet open.
        assertEquals("Reason should not be empty", toast());
        AutoCompleteTextView reason = sheet.findViewById(R.id.frag_so_reason_tv_reason);
        reason.setText("PRICE DIFFERENCE");
        // The listener is called directly as a pick of entry 3, with the text already set, and
        // then submit is pressed.
        reason.getOnItemClickListener().onItemClick(null, null, 3, 3);
        sheet.findViewById(R.id.frag_so_reason_btn_submit).performClick();
        waitFor(() -> top(home).equals("PreviewFragment"));
        // The preview carries the reduced amount of 15000, not the full payable.
        assertEquals("15000", text(home, R.id.tv_rupee));
        go(home, "PaymentFragment");
        // The third payment mode is DD.
        click(home, R.id.radio_button_third);
        go(home, "PaymentFormFragment");
        fillForm(home, "DD-3301", "State Bank");
        Activity result = submitted(home);

        JSONObject receipt = lastReceipt();
        assertEquals("More than 30 days", receipt.optString("payment_for"));
        assertEquals("More than 30 days", receipt.optString("due_type"));
        assertEquals("DD", receipt.optString("payment_mode"));
        assertEquals("15000", receipt.optString("paid_amount"));
        assertEquals("PRICE DIFFERENCE", receipt.optString("reason"));
        JSONObject details = receipt.getJSONObject("invoice_details");
        // Invoice details carry the stored total of 25400 beside the per-row amounts; the second
        // row holds the edited 10000.
        assertEquals("25400", details.optString("total_amount"));
        JSONArray lines = details.getJSONArray("invoice_list");
        assertEquals(2, lines.length());
        assertEquals("MTS/INV/0003", lines.getJSONObject(1).optString("invoice_no"));
        assertEquals("10000", lines.getJSONObject(1).optString("paid_amount"));

        // the next receipt, paid in full, gives no reason
        click(result, R.id.act_payment_result_btn);
        HomeActivity second = tile(next(), "New Receipt");
        // The same two-customer number is used again, and the code step's default choice sends
        // code C10003.
        customer(second, "9876500013", "CustomerCodeFragment");
        go(second, "CustomerViewFragment");
        go(second, "PaymentForServiceDistribution");
        go(second, "PaymentInvoiceFragment");
        go(second, "PreviewFragment");
        go(second, "PaymentFragment");
        go(second, "PaymentFormFragment");
        fillForm(second, "CH-1", "Indian Bank");
        submitted(second);
        assertEquals("C10003", lastReceipt().optString("customer_code"));
        // A receipt paid in full sends an empty reason.
        assertEquals("", lastReceipt().optString("reason"));
    }

    @Test
    public void serviceInvoicesPaidInFullByCheque() throws Exception {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111109", "9876500009", "farhan@2024"));
        customer(home, "9876500015", "CustomerViewFragment");
        go(home, "PaymentForServiceDistribution");
        // The second purpose button on the service step selects Invoice.
        click(home, R.id.radio_button_second);
        go(home, "PaymentInvoiceFragment");
        assertEquals("19450", text(home, R.id.tv_totalamount1));
        go(home, "PreviewFragment");
        // An invoice payment has no OTF or job card number, so that preview row is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_OtfId).getVisibility());
        // a PAN typed and cleared again is not sent
        click(home, R.id.rl3);
        type(home, R.id.et_PanOptional, "ABCPA1234Q");
        type(home, R.id.et_PanOptional, "");
        go(home, "PaymentFragment");
        // The second payment mode is Cheque.
        click(home, R.id.radio_button_second);
        go(home, "PaymentFormFragment");
        fillForm(home, "004711", "Karur Vysya Bank");
        // the geocoder knows no address here: the receipt goes without one
        DeviceGeocoder.noAddress = true;
        assertTrue(submitted(home) instanceof PaymentResultActivity);

        JSONObject receipt = lastReceipt();
        assertEquals("", receipt.optString("PAN_no"));
        assertEquals("", receipt.optString("transaction_location"));
        assertEquals("Invoice", receipt.optString("payment_for"));
        assertEquals("Cheque", receipt.optString("payment_mode"));
        assertEquals("19450", receipt.optString("paid_amount"));
        // The full displayed total of 19450 is sent as the paid amount with both invoice lines.
        assertEquals(2, receipt.getJSONObject("invoice_details").getJSONArray("invoice_list").length());
    }

    @Test
    public void duesSelectionRules() {
        // distribution() is a different login, synced here before New Receipt opens.
        HomeActivity home = tile(firstSync(distribution()), "New Receipt");
        customer(home, "9876500017", "CustomerViewFragment");
        go(home, "PaymentForServiceDistribution");
        click(home, R.id.bt_event1);
        // A customer with no invoices gets a sheet saying so, with the retry text hidden, instead
        // of the invoice list.
        waitFor(() -> sheet(home, "SelectOnlyAdvanceFragment") != null);
        View none = sheet(home, "SelectOnlyAdvanceFragment");
        assertEquals(home.getString(R.string.no_invoice), text(none, R.id.tv_invalid));
        assertEquals(View.GONE, none.findViewById(R.id.tv_try).getVisibility());
        click(none, R.id.bt_ok);

        // Two back presses return from the purpose step to the entry step so another customer can
        // be entered.
        home.onBackPressed();
        home.onBackPressed();
        idle();
        customer(home, "9876500012", "CustomerViewFragment");
        go(home, "PaymentForServiceDistribution");
        // With the sixth purpose this customer's dues total 4500, from row TVS/INV/0104.
        click(home, R.id.radio_button_sixth);
        go(home, "PaymentInvoiceFragment");
        assertEquals("4500", text(home, R.id.tv_totalamount1));
        // Unchecking the only counted invoice brings the total to 0, and the forward button then
        // refuses with a snack.
        click(row(home, R.id.recyclerView_amount, "TVS/INV/0104"), R.id.cb_amount);
        assertEquals("0", text(home, R.id.tv_totalamount1));
        click(home, R.id.bt_event1);
        waitFor(() -> "Please select an invoice to continue".equals(snack(home)));
    }

    @Test
    public void amountAndFormChecks() {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111102", "9876500002", "priya@2024"));
        customer(home, "9876500016", "CustomerViewFragment");
        go(home, "PaymentForSales");
        click(home, R.id.bt_event1);
        // The OTF number is required on the sales purpose step.
        waitFor(() -> "OTF Number cannot be blank".equals(snack(home)));
        type(home, R.id.et_otfnumber, "OTF-1");
        // The fifth sales purpose is Others, which also requires remarks and shows in the preview
        // as Others plus the remark.
        click(home, R.id.radio_button_fifth);
        click(home, R.id.bt_event1);
        waitFor(() -> "Remarks cannot be blank".equals(snack(home)));
        type(home, R.id.etother, "Fees");
        go(home, "PaymentAmountFragment");
        // an amount typed and cleared again is blank
        type(home, R.id.et_amount, "2500");
        type(home, R.id.et_amount, "");
        click(home, R.id.bt_event1);
        waitFor(() -> "Amount cannot be blank".equals(snack(home)));
        // 199001 goes over the limit and opens the limit sheet, which shows 199000. Since 199000
        // itself passes, the limit is inclusive.
        type(home, R.id.et_amount, "199001");
        click(home, R.id.bt_event1);
        waitFor(() -> sheet(home, "AmountLimitFragment") != null);
        assertEquals("199000", text(sheet(home, "AmountLimitFragment"), R.id.tv_totalamount));
        sheet(home, "AmountLimitFragment").findViewById(R.id.bt_ok).performClick();
        type(home, R.id.et_amount, "199000");
        go(home, "PreviewFragment");
        assertEquals("Others - Fees", text(home, R.id.tv_PaymentFor));
        go(home, "PaymentFragment");
        click(home, R.id.radio_button_second);
        go(home, "PaymentFormFragment");
        // The cheque form checks its fields in order, number, then date, then bank, and stops at
        // the first empty one.
        click(home, R.id.bt_event1);
        assertEquals("Cheque Number field should not be empty", toast());
        type(home, R.id.frag_payment_forms_et_number, "004712");
        click(home, R.id.bt_event1);
        assertEquals("Date field should not be empty", toast());
        fillForm(home, "004712", "");
        click(home, R.id.bt_event1);
        assertEquals("Bank field should not be empty", toast());

        // another mode's form starts empty
        home.onBackPressed();
        idle();
        click(home, R.id.radio_button_fifth);
        go(home, "PaymentFormFragment");
        click(home, R.id.bt_event1);
        assertEquals("UTR Number field should not be empty", toast());
    }

    private void pairedReader() {
        // The permission is granted before the adapter is queried so the bonded device list can be
        // read.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // One bonded and enabled reader; its address later comes back as the receipt's bt_address
        // and its name as the swipe intent's bt_name.
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        ((ShadowBluetoothDevice) Shadow.extract(reader)).setName("PP0616036025");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        shadowOf(adapter).setEnabled(true);
    }

    /** Suresh, a Sales user with a card terminal, from login through the reader pick to a preview for that amount. */
    private HomeActivity cardPreview(String amount) {
        pairedReader();
        vijay();
        Activity readers = login("358240051111106", "9876500006", "suresh@2024");
        // A user with a card terminal lands on the paired devices list instead of the dashboard.
        assertTrue(readers instanceof BluetoothPairedDevicesActivity);
        // Services run before the list is read, and tapping its first row picks the reader and
        // opens the dashboard.
        runServices();
        RecyclerView list = readers.findViewById(R.id.recyclerView_Notification);
        tap(list.getChildAt(0));
        HomeActivity home = newReceipt((DashBoardActivity) next());
        customer(home, "9876500016", "CustomerViewFragment");
        go(home, "PaymentForSales");
        type(home, R.id.et_otfnumber, "OTF-9");
        go(home, "PaymentAmountFragment");
        type(home, R.id.et_amount, amount);
        go(home, "PreviewFragment");
        go(home, "PaymentFragment");
        // The fourth payment mode is Card.
        click(home, R.id.radio_button_fourth);
        return home;
    }

    @Test
    public void cardPayment() {
        // The default verifier is captured before any card step, so the identity check later can
        // show it was not replaced.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HomeActivity home = cardPreview("12000");
        click(home, R.id.bt_event1);
        // A card amount of 12000 opens the limit sheet while 8000 passes, so the card limit lies
        // between them.
        waitFor(() -> sheet(home, "AmountLimitFragment") != null);
        sheet(home, "AmountLimitFragment").findViewById(R.id.bt_ok).performClick();
        // Two back presses return from the payment step to the amount step.
        home.onBackPressed();
        home.onBackPressed();
        idle();
        type(home, R.id.et_amount, "8000");
        go(home, "PreviewFragment");
        go(home, "PaymentFragment");
        click(home, R.id.radio_button_fourth);

        // The forward button on the card mode starts the card app for a result, not the form.
        ShadowActivity.IntentForResult swipe = startedForResult(home, R.id.bt_event1);
        assertEquals("com.agsindia.mpos_integration.ActivitySwipe", swipe.intent.getAction());
        assertEquals("8000", swipe.intent.getStringExtra("amount"));
        assertEquals("PP0616036025", swipe.intent.getStringExtra("bt_name"));
        assertEquals("MER000771234", swipe.intent.getStringExtra("mer_id"));
        String key = swipe.intent.getStringExtra("sessionkey");
        // The session key must be non-empty, and the same key is sent with the receipt.
        assertFalse(key.isEmpty());
        // the session key's request leaves every host's name check as it was
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());

        Intent approved = new Intent().putExtra("Masked_Pan", "XXXXXXXXXXXX4321").putExtra("Card_Holder_Name", "R KUMAR")
                .putExtra("Card_Type", "VISA").putExtra("Auth_Code", "A1B2C3").putExtra("RRN", "412345678901")
                .putExtra("Stan", "000123").putExtra("Batch_Number", "000007").putExtra("Result", "Approved")
                .putExtra("IS_SUCCESS", "TRUE");
        // The card app's result extras are copied into the receipt, as the masked card number and
        // success flag below show.
        shadowOf(home).receiveResult(swipe.intent, Activity.RESULT_OK, approved);
        waitFor(home::isFinishing);
        Activity result = next();
        assertEquals(result.getString(R.string.successfully_received), text(result, R.id.act_payment_result_tv3));

        JSONObject receipt = lastReceipt();
        assertEquals("Card", receipt.optString("payment_mode"));
        assertEquals(key, receipt.optString("session_key"));
        assertEquals("XXXXXXXXXXXX4321", receipt.optString("masked_pan"));
        assertEquals("TRUE", receipt.optString("is_success"));
        assertEquals("00:11:22:33:44:55", receipt.optString("bt_address"));
    }

    @Test
    public void declinedCardShowsTheFailure() {
        HomeActivity home = cardPreview("2500");
        ShadowActivity.IntentForResult swipe = startedForResult(home, R.id.bt_event1);
        // A cancelled result still records a receipt, with success FALSE and the card app's Result
        // text, and shows the cancelled message.
        shadowOf(home).receiveResult(swipe.intent, Activity.RESULT_CANCELED, new Intent().putExtra("Result", "Declined"));
        waitFor(home::isFinishing);
        Activity result = next();
        assertEquals(result.getString(R.string.transaction_cancelled), text(result, R.id.act_payment_result_tv3));
        assertEquals("FALSE", lastReceipt().optString("is_success"));
        assertEquals("Declined", lastReceipt().optString("result"));
    }

    @Test
    public void bluetoothOffLeadsToTheBluetoothSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Bluetooth is turned off before login, so the paired devices screen shows an alert.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(login("358240051111106", "9876500006", "suresh@2024") instanceof BluetoothPairedDevicesActivity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // the device's settings app opens its Bluetooth screen through the public action only
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings$BluetoothSettingsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), settings);
        // With activity checking on, an intent that nothing resolves makes the start throw. Only
        // the public Bluetooth settings action is registered, so the tap passes only if the app
        // uses that action.
        shadowOf(app).checkActivities(true);
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
    }

    @Test
    public void cardAppClosedWithoutAnAnswerShowsTheFailure() {
        HomeActivity home = cardPreview("2500");
        ShadowActivity.IntentForResult swipe = startedForResult(home, R.id.bt_event1);
        // With no data at all, the result is still handled as a failure and a receipt with success
        // FALSE is recorded.
        shadowOf(home).receiveResult(swipe.intent, Activity.RESULT_CANCELED, null);
        waitFor(home::isFinishing);
        assertEquals(app.getString(R.string.transaction_cancelled), text(next(), R.id.act_payment_result_tv3));
        assertEquals("FALSE", lastReceipt().optString("is_success"));
    }

    @Test
    public void failedSubmissionIsMailed() throws IOException {
        HomeActivity home = newReceipt(onSyncedDevice("358240051111102", "9876500002", "priya@2024"));
        customer(home, "9876500016", "CustomerViewFragment");
        go(home, "PaymentForSales");
        type(home, R.id.et_otfnumber, "OTF-0");
        go(home, "PaymentAmountFragment");
        // An amount of 0 passes the app's own checks and is rejected only by the server.
        type(home, R.id.et_amount, "0");
        go(home, "PreviewFragment");
        go(home, "PaymentFragment");
        go(home, "PaymentFormFragment");
        fillForm(home, "CH-0", "Indian Bank");
        // A photo is taken so the submission goes through the photo path too.
        takePhoto(home);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the login and the dashboards started are not this job's
        }
        click(home, R.id.bt_event1);
        // Each poll settles for half a second of timed work before it reads the toast.
        waitFor(() -> {
            settle(500);
            return "The amount must be greater than zero".equals(toast());
        });
        // After the rejection the wizard stays open and the progress dialog is gone.
        assertFalse(home.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The mail is started from a service, so services are run before the started intent is
        // read.
        runServices();
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail text carries the endpoint, the sent JSON, the response code and the server's
        // message.
        assertTrue(text, text.contains("https://receipts.example/api/ReceiptCreation"));
        assertTrue(text, text.contains("\"OTF_number\":\"OTF-0\""));
        assertTrue(text, text.contains("Response code: 400"));
        assertTrue(text, text.contains("The amount must be greater than zero"));
    }
}
