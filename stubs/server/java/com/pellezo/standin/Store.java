/*
 * Stand-in for the app's servers, for tests and the README's start command: the data store. It
 * loads the seed data from <stub.data>/seed.json, keeps everything the app sends (passwords,
 * MPINs, devices, tokens, orders, returns, receipts, images, visits, feedback, push tokens, track
 * points) and computes totals and counters from what it holds. Records are org.json objects whose
 * values are strings, so what the handlers answer never carries JSON null.
 */
package com.pellezo.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();

    JSONObject settings = new JSONObject();
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> customers = new ArrayList<>();
    final List<JSONObject> warehouses = new ArrayList<>();
    final List<JSONObject> terminals = new ArrayList<>();
    final List<JSONObject> parts = new ArrayList<>();
    final List<JSONObject> invoices = new ArrayList<>();
    final List<JSONObject> transactions = new ArrayList<>();
    final List<JSONObject> receipts = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> proformas = new ArrayList<>();
    final List<JSONObject> notifications = new ArrayList<>();
    final List<JSONObject> visits = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> tracks = new ArrayList<>();
    final List<JSONObject> pushTokens = new ArrayList<>();
    /** Uploaded files by path under /uploads/. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Bearer token → employee_id. */
    final Map<String, String> tokens = new HashMap<>();
    /** employee_id + "/" + purpose ("login", "pin", "password") → {otp, imei}. */
    final Map<String, JSONObject> pendingOtps = new HashMap<>();

    private int nextOrderId;
    private int nextReceiptId;
    private int nextRecordId;

    Store(Path dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    // ---------------------------------------------------------------- read access for tests

    public synchronized List<JSONObject> users() { return copy(users); }
    public synchronized List<JSONObject> customers() { return copy(customers); }
    public synchronized List<JSONObject> parts() { return copy(parts); }
    public synchronized List<JSONObject> invoices() { return copy(invoices); }
    public synchronized List<JSONObject> transactions() { return copy(transactions); }
    public synchronized List<JSONObject> receipts() { return copy(receipts); }
    /** Sales orders and return orders; "kind" tells them apart ("order" or "return"). */
    public synchronized List<JSONObject> orders() { return copy(orders); }
    public synchronized List<JSONObject> proformas() { return copy(proformas); }
    public synchronized List<JSONObject> notifications() { return copy(notifications); }
    public synchronized List<JSONObject> visits() { return copy(visits); }
    public synchronized List<JSONObject> feedback() { return copy(feedback); }
    public synchronized List<JSONObject> tracks() { return copy(tracks); }
    public synchronized List<JSONObject> pushTokens() { return copy(pushTokens); }
    public synchronized Map<String, byte[]> uploads() { return Collections.unmodifiableMap(new LinkedHashMap<>(uploads)); }
    /** The user a bearer token belongs to, or null. */
    public synchronized JSONObject userForToken(String token) {
        JSONObject user = userByToken(token);
        return user == null ? null : copy(user);
    }
    /** The OTP last handed out to the user for "login", "pin" or "password", or null. */
    public synchronized String pendingOtp(String employeeId, String purpose) {
        JSONObject pending = pendingOtps.get(employeeId + "/" + purpose);
        return pending == null ? null : pending.optString("otp");
    }

    // ---------------------------------------------------------------- seed

    /** Forgets everything and loads the seed data again. */
    synchronized void reset() {
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + dataDir.resolve("seed.json") + ": " + e, e);
        }
        for (List<JSONObject> list : List.of(users, customers, warehouses, terminals, parts, invoices, transactions,
                receipts, orders, proformas, notifications, visits, feedback, tracks, pushTokens)) {
            list.clear();
        }
        uploads.clear();
        tokens.clear();
        pendingOtps.clear();
        settings = seed.optJSONObject("settings") == null ? new JSONObject() : seed.optJSONObject("settings");

        load(seed, "users", users);
        load(seed, "customers", customers);
        load(seed, "warehouses", warehouses);
        load(seed, "terminals", terminals);
        load(seed, "parts", parts);
        load(seed, "invoices", invoices);
        load(seed, "transactions", transactions);
        load(seed, "receipts", receipts);
        load(seed, "orders", orders);
        load(seed, "proformas", proformas);
        load(seed, "notifications", notifications);

        for (JSONObject user : users) {
            if (!(user.opt("devices") instanceof JSONArray)) {
                put(user, "devices", new JSONArray());
            }
        }
        for (JSONObject customer : customers) {
            resolveDate(customer, "modified_at", true);
        }
        for (JSONObject invoice : invoices) {
            resolveDate(invoice, "date", false);
        }
        for (JSONObject transaction : transactions) {
            resolveDate(transaction, "date", false);
        }
        for (JSONObject notification : notifications) {
            resolveDate(notification, "created_at", true);
            if (notification.optString("updated_at").isEmpty()) {
                put(notification, "updated_at", notification.optString("created_at"));
            }
        }
        for (JSONObject order : orders) {
            resolveDate(order, "order_created_at", true);
            completeOrder(order);
        }
        for (JSONObject proforma : proformas) {
            resolveDate(proforma, "proforma_invoice_date", false);
        }
        for (JSONObject receipt : receipts) {
            resolveDate(receipt, "transaction_created_at", true);
            completeReceipt(receipt);
        }
        nextOrderId = maxInt(orders, "id") + 1;
        nextReceiptId = maxInt(receipts, "id") + 1;
        nextRecordId = 1;
    }

    private static void load(JSONObject seed, String key, List<JSONObject> into) {
        JSONArray array = seed.optJSONArray(key);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.optJSONObject(i);
            if (record != null) {
                into.add(copy(record));
            }
        }
    }

    /**
     * Seed records may give their date as "days_ago" (and an optional "time") instead of a fixed
     * one, so today's and this month's figures stay meaningful whenever the tests run.
     */
    private static void resolveDate(JSONObject record, String field, boolean withTime) {
        if (!record.optString(field).isEmpty() || !record.has("days_ago")) {
            record.remove("days_ago");
            record.remove("time");
            return;
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDate day = LocalDate.now().minusDays(record.optInt("days_ago"));
        LocalTime time = record.optString("time").isEmpty() ? LocalTime.of(10, 30) : LocalTime.parse(record.optString("time"));
        LocalDateTime at = day.atTime(time);
        if (at.isAfter(now)) {
            at = now;
        }
        put(record, field, withTime ? at.format(STAMP) : day.toString());
        record.remove("days_ago");
        record.remove("time");
    }

    // ---------------------------------------------------------------- users, tokens, OTPs

    JSONObject userByMobile(String mobile) {
        return first(users, u -> u.optString("mobile_number").equals(mobile));
    }

    JSONObject userById(String employeeId) {
        return first(users, u -> u.optString("employee_id").equals(employeeId));
    }

    JSONObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String employeeId = tokens.get(token);
        return employeeId == null ? null : userById(employeeId);
    }

    static boolean hasDevice(JSONObject user, String imei) {
        JSONArray devices = user.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            if (devices.optString(i).equals(imei)) {
                return true;
            }
        }
        return false;
    }

    static void addDevice(JSONObject user, String imei) {
        if (!hasDevice(user, imei)) {
            user.optJSONArray("devices").put(imei);
        }
    }

    String issueToken(JSONObject user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user.optString("employee_id"));
        return token.toString();
    }

    /** A fresh 6-digit OTP without a leading zero, remembered for the user and purpose. */
    String issueOtp(JSONObject user, String purpose, String imei) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        JSONObject pending = new JSONObject();
        put(pending, "otp", otp);
        put(pending, "imei", imei);
        pendingOtps.put(user.optString("employee_id") + "/" + purpose, pending);
        return otp;
    }

    JSONObject pending(JSONObject user, String purpose) {
        return pendingOtps.get(user.optString("employee_id") + "/" + purpose);
    }

    void clearPending(JSONObject user, String purpose) {
        pendingOtps.remove(user.optString("employee_id") + "/" + purpose);
    }

    String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- customers, parts, terminals

    JSONObject customer(String code) {
        return first(customers, c -> c.optString("customer_code").equalsIgnoreCase(code));
    }

    JSONObject part(String partNo) {
        return first(parts, p -> p.optString("part_no").equalsIgnoreCase(partNo));
    }

    JSONObject terminal(String terminalId) {
        return first(terminals, t -> t.optString("terminal_id").equals(terminalId));
    }

    String warehouseName(String code) {
        JSONObject warehouse = first(warehouses, w -> w.optString("code").equals(code));
        return warehouse == null ? "" : warehouse.optString("name");
    }

    /** The customer record behind a Customer user, or null. */
    JSONObject customerOf(JSONObject user) {
        return "Customer".equalsIgnoreCase(user.optString("role")) ? customer(user.optString("customer_code")) : null;
    }

    // ---------------------------------------------------------------- orders and proformas

    int newOrderId() {
        return nextOrderId++;
    }

    int newReceiptId() {
        return nextReceiptId++;
    }

    int newRecordId() {
        return nextRecordId++;
    }

    /** Fills a seeded or stored order's names, prices, customer details and totals from the store. */
    void completeOrder(JSONObject order) {
        JSONArray lines = order.optJSONArray("part_details");
        if (lines == null) {
            lines = new JSONArray();
            put(order, "part_details", lines);
        }
        BigDecimal total = BigDecimal.ZERO;
        int quantity = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            JSONObject part = part(line.optString("parts_no"));
            if (line.optString("parts_name").isEmpty() && part != null) {
                put(line, "parts_name", part.optString("part_description"));
            }
            if (line.optString("item_price").isEmpty() && part != null) {
                put(line, "item_price", part.optString("unit_price"));
            }
            BigDecimal price = new BigDecimal(line.optString("item_price", "0"));
            int q = Integer.parseInt(line.optString("quantity", "0"));
            BigDecimal lineTotal = price.multiply(BigDecimal.valueOf(q));
            put(line, "quantity", String.valueOf(q));
            put(line, "total_price", money(lineTotal));
            total = total.add(lineTotal);
            quantity += q;
        }
        put(order, "total_price", money(total));
        put(order, "total_quantity", String.valueOf(quantity));
        JSONObject customer = customer(order.optString("customer_code"));
        if (customer != null) {
            for (String key : new String[]{"customer_name", "mobile_number", "email_id", "address1", "pincode"}) {
                if (order.optString(key).isEmpty()) {
                    put(order, key, customer.optString(key));
                }
            }
        }
        if (order.optString("employee_id").isEmpty()) {
            put(order, "employee_id", order.optString("created_by"));
        }
        for (String key : new String[]{"status", "invoice_no", "validity_date", "order_type", "purchase_order_no",
                "purchase_order_date", "photo_copy"}) {
            if (!order.has(key)) {
                put(order, key, key.equals("status") ? "1" : "");
            }
        }
    }

    JSONObject order(String id) {
        return first(orders, o -> o.optString("id").equals(id));
    }

    JSONObject proforma(String orderId) {
        return first(proformas, p -> p.optString("order_id").equals(orderId));
    }

    /** Orders a user stands for: a Customer's own account, anyone else's own entries. */
    List<JSONObject> ordersOf(JSONObject user, String kind) {
        JSONObject customer = customerOf(user);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject order : orders) {
            boolean mine = customer != null
                    ? order.optString("customer_code").equalsIgnoreCase(customer.optString("customer_code"))
                    : order.optString("created_by").equals(user.optString("employee_id"));
            if (mine && order.optString("kind").equals(kind)) {
                result.add(order);
            }
        }
        return result;
    }

    /** One proforma line with its billing price and amount worked out. */
    JSONObject proformaLine(JSONObject proforma, JSONObject line) {
        JSONObject order = order(proforma.optString("order_id"));
        JSONObject orderLine = null;
        JSONArray orderLines = order == null ? null : order.optJSONArray("part_details");
        for (int i = 0; orderLines != null && i < orderLines.length(); i++) {
            if (orderLines.optJSONObject(i).optString("parts_no").equalsIgnoreCase(line.optString("parts_no"))) {
                orderLine = orderLines.optJSONObject(i);
            }
        }
        JSONObject part = part(line.optString("parts_no"));
        String name = orderLine != null ? orderLine.optString("parts_name") : part != null ? part.optString("part_description") : "";
        String itemPrice = orderLine != null ? orderLine.optString("item_price") : part != null ? part.optString("unit_price") : "0";
        String ordered = orderLine != null ? orderLine.optString("quantity") : line.optString("proforma_quantity");
        BigDecimal discount = new BigDecimal(line.optString("discount_percentage", "0"));
        BigDecimal tax = new BigDecimal(line.optString("tax_percentage", "0"));
        BigDecimal discounted = new BigDecimal(itemPrice).multiply(BigDecimal.valueOf(100).subtract(discount))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        BigDecimal amount = discounted.multiply(new BigDecimal(line.optString("proforma_quantity", "0")))
                .multiply(BigDecimal.valueOf(100).add(tax)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        JSONObject row = new JSONObject();
        put(row, "parts_name", name);
        put(row, "parts_no", line.optString("parts_no"));
        put(row, "quantity", ordered);
        put(row, "proforma_quantity", line.optString("proforma_quantity"));
        put(row, "item_price", itemPrice);
        // the billing price is the line's total after discount and tax
        put(row, "billing_price", amount.toPlainString());
        put(row, "tax_percentage", line.optString("tax_percentage", "0"));
        put(row, "discount_percentage", line.optString("discount_percentage", "0"));
        put(row, "proforma_price", amount.toPlainString());
        put(row, "proforma_invoice_no", proforma.optString("proforma_invoice_no"));
        put(row, "proforma_invoice_date", proforma.optString("proforma_invoice_date"));
        try {
            row.put("proforma_status", Integer.parseInt(proforma.optString("status", "1")));
        } catch (JSONException | NumberFormatException e) {
            put(row, "proforma_status", proforma.optString("status"));
        }
        return row;
    }

    BigDecimal proformaTotal(JSONObject proforma) {
        BigDecimal total = BigDecimal.ZERO;
        JSONArray lines = proforma.optJSONArray("lines");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            total = total.add(new BigDecimal(proformaLine(proforma, lines.optJSONObject(i)).optString("proforma_price")));
        }
        return total;
    }

    // ---------------------------------------------------------------- receipts

    /** The keys the completed-receipt list reads, all present (as "" when unknown). */
    static final String[] RECEIPT_KEYS = {"id", "customer_code", "customer_name", "employee_id", "permanent_receipt_no",
            "receipt_no", "payment_for", "job_card_number", "bill_no", "remarks", "total_amount", "amount", "paid_amount",
            "total_received_amount", "payment_mode", "cheque_dd_number", "cheque_dd_date", "bank", "drawn_on",
            "amount_in_words", "service_type", "merchant_id", "terminal_id", "bt_address", "bt_name", "session_key",
            "masked_pan", "card_holder_name", "card_type", "auth_code", "RRN", "stan", "batch_number", "result",
            "is_success", "is_pin_entered", "latitude", "longitude", "status", "created_by", "transaction_created_at",
            "updated_at", "address1", "mobile_number", "email_id"};

    /** Fills a receipt's derived fields: customer details, totals, status. */
    void completeReceipt(JSONObject receipt) {
        JSONObject customer = customer(receipt.optString("customer_code"));
        if (customer != null) {
            for (String key : new String[]{"customer_name", "mobile_number", "email_id", "address1", "city", "pincode"}) {
                if (receipt.optString(key).isEmpty()) {
                    put(receipt, key, customer.optString(key));
                }
            }
        }
        if (receipt.optString("employee_id").isEmpty()) {
            put(receipt, "employee_id", receipt.optString("created_by"));
        }
        BigDecimal value = receiptValue(receipt);
        if (receipt.optString("total_received_amount").isEmpty()) {
            put(receipt, "total_received_amount", money(value));
        }
        if (receipt.optString("total_amount").isEmpty()) {
            JSONObject details = receipt.optJSONObject("invoice_details");
            String invoiced = details == null ? "" : details.optString("total_amount");
            put(receipt, "total_amount", invoiced.isEmpty() ? money(value) : invoiced);
        }
        boolean card = "Card".equalsIgnoreCase(receipt.optString("payment_mode"));
        put(receipt, "status", card && "FALSE".equalsIgnoreCase(receipt.optString("is_success")) ? "failure" : "success");
        if (receipt.optString("updated_at").isEmpty()) {
            put(receipt, "updated_at", receipt.optString("transaction_created_at"));
        }
        for (String key : RECEIPT_KEYS) {
            if (!receipt.has(key)) {
                put(receipt, key, "");
            }
        }
    }

    /** What a receipt collected: "amount" for Sales receipts, else "paid_amount". */
    static BigDecimal receiptValue(JSONObject receipt) {
        for (String key : new String[]{"amount", "paid_amount"}) {
            String text = receipt.optString(key).trim();
            if (!text.isEmpty()) {
                try {
                    return new BigDecimal(text);
                } catch (NumberFormatException ignored) {
                    // not a number: try the other key
                }
            }
        }
        return BigDecimal.ZERO;
    }

    static boolean succeeded(JSONObject receipt) {
        return !"failure".equals(receipt.optString("status"));
    }

    // ---------------------------------------------------------------- totals and counters

    /** today_order, month_order, today_total, month_total for the user, from stored data. */
    JSONObject transactionTotals(JSONObject user) {
        LocalDate today = LocalDate.now();
        int todayOrders = 0;
        int monthOrders = 0;
        for (JSONObject order : orders) {
            if (order.optString("kind").equals("order") && order.optString("created_by").equals(user.optString("employee_id"))) {
                LocalDate day = day(order.optString("order_created_at"));
                if (today.equals(day)) {
                    todayOrders++;
                }
                if (sameMonth(today, day)) {
                    monthOrders++;
                }
            }
        }
        BigDecimal todayTotal = BigDecimal.ZERO;
        BigDecimal monthTotal = BigDecimal.ZERO;
        for (JSONObject receipt : receipts) {
            if (succeeded(receipt) && receipt.optString("created_by").equals(user.optString("employee_id"))) {
                LocalDate day = day(receipt.optString("transaction_created_at"));
                if (today.equals(day)) {
                    todayTotal = todayTotal.add(receiptValue(receipt));
                }
                if (sameMonth(today, day)) {
                    monthTotal = monthTotal.add(receiptValue(receipt));
                }
            }
        }
        JSONObject totals = new JSONObject();
        put(totals, "today_order", String.valueOf(todayOrders));
        put(totals, "month_order", String.valueOf(monthOrders));
        put(totals, "today_total", money(todayTotal));
        put(totals, "month_total", money(monthTotal));
        return totals;
    }

    /** order_placed, proforma_agreed, proforma_on_hold, order_invoiced for the user. */
    JSONObject orderCounters(JSONObject user) {
        int placed = 0;
        int invoiced = 0;
        int agreed = 0;
        int onHold = 0;
        for (JSONObject order : ordersOf(user, "order")) {
            placed++;
            if (!order.optString("invoice_no").isEmpty()) {
                invoiced++;
            }
            JSONObject proforma = proforma(order.optString("id"));
            if (proforma != null) {
                if (proforma.optString("status").equals("2")) {
                    agreed++;
                } else if (proforma.optString("status").equals("1")) {
                    onHold++;
                }
            }
        }
        JSONObject counters = new JSONObject();
        put(counters, "order_placed", String.valueOf(placed));
        put(counters, "proforma_agreed", String.valueOf(agreed));
        put(counters, "proforma_on_hold", String.valueOf(onHold));
        put(counters, "order_invoiced", String.valueOf(invoiced));
        return counters;
    }

    /** Days since the invoice date. */
    static long age(JSONObject invoice) {
        LocalDate day = day(invoice.optString("date"));
        return day == null ? 0 : ChronoUnit.DAYS.between(day, LocalDate.now());
    }

    static BigDecimal due(JSONObject invoice) {
        return new BigDecimal(invoice.optString("amount", "0")).subtract(new BigDecimal(invoice.optString("received", "0")));
    }

    // ---------------------------------------------------------------- uploads

    /** Keeps an uploaded file and answers the URL it is served at. */
    String saveUpload(String folder, String name, byte[] bytes) {
        String path = folder + "/" + name + "-" + newRecordId() + extension(bytes);
        uploads.put(path, bytes);
        return "https://app.example/uploads/" + path;
    }

    /** An uploaded file, or one shipped with the seed data under <stub.data>/uploads. */
    byte[] upload(String path) {
        byte[] bytes = uploads.get(path);
        if (bytes != null) {
            return bytes;
        }
        Path root = dataDir.resolve("uploads").normalize();
        Path file = root.resolve(path).normalize();
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            try {
                return Files.readAllBytes(file);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    static String extension(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return ".png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        return ".bin";
    }

    // ---------------------------------------------------------------- helpers

    static String money(BigDecimal value) {
        BigDecimal scaled = value.setScale(2, RoundingMode.HALF_UP);
        return scaled.stripTrailingZeros().scale() <= 0 ? scaled.setScale(0, RoundingMode.UNNECESSARY).toPlainString() : scaled.toPlainString();
    }

    static LocalDate day(String stamp) {
        if (stamp == null || stamp.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(stamp.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static boolean sameMonth(LocalDate a, LocalDate b) {
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(STAMP);
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> copy(List<JSONObject> list) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject object : list) {
            result.add(copy(object));
        }
        return Collections.unmodifiableList(result);
    }

    static JSONObject first(List<JSONObject> list, Predicate<JSONObject> test) {
        for (JSONObject object : list) {
            if (test.test(object)) {
                return object;
            }
        }
        return null;
    }

    private static int maxInt(List<JSONObject> list, String key) {
        int max = 0;
        for (JSONObject object : list) {
            try {
                max = Math.max(max, Integer.parseInt(object.optString(key)));
            } catch (NumberFormatException ignored) {
                // not numeric
            }
        }
        return max;
    }

    static Path dataDir() {
        String dir = System.getProperty("stub.data");
        if (dir == null || dir.isEmpty()) {
            throw new IllegalStateException("System property stub.data (the folder of seed.json) is not set");
        }
        return Paths.get(dir);
    }
}
