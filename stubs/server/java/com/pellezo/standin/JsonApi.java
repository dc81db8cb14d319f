/*
 * Stand-in for the app's servers, for tests and the README's start command: the JSON API under
 * /api/ (multipart/form-data and JSON POSTs, one JSON GET). Every answer is worked out from the
 * store; wrong input gets {"error": "..."} with a 4xx status.
 */
package com.pellezo.standin;

import com.pellezo.standin.Http.Request;
import com.pellezo.standin.Http.Response;
import com.pellezo.standin.Http.Upload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.pellezo.standin.Http.fail;
import static com.pellezo.standin.Store.put;

final class JsonApi {

    /** The largest amount one receipt may carry (the app stops at the same figure). */
    private static final BigDecimal RECEIPT_LIMIT = new BigDecimal("199000");

    private final Store store;

    JsonApi(Store store) {
        this.store = store;
    }

    Response handle(String name, Request req) {
        switch (name) {
            case "login": post(req); return login(req);
            case "LoginOTP": post(req); return loginOtp(req);
            case "mpin": post(req); return mpin(req);
            case "PinGeneration": post(req); return otpRequest(req, "pin");
            case "forgetpassword": post(req); return otpRequest(req, "password");
            case "PinConfirmation": post(req); return pinConfirmation(req);
            case "changepassword": post(req); return changePassword(req);
            case "ProfileEdit": post(req); return profileEdit(req);
            case "logout": post(req); return logout(req);
            case "GetNotification": post(req); return notifications(req);
            case "FCMRegistration": post(req); return fcmRegistration(req);
            case "TrackEmployee": post(req); return trackEmployee(req);
            case "UserTransactionDetails": post(req); return Response.ok(store.transactionTotals(auth(req)));
            case "EmployeeOrderDetails": post(req); return Response.ok(store.orderCounters(auth(req)));
            case "partsdetail": return partsDetail(req);
            case "singlepartsdetail": post(req); return singlePartsDetail(req);
            case "ReceiptCreation": post(req); return receiptCreation(req);
            case "ReceiptImg": post(req); return receiptImage(req);
            case "CompletedReceipt": post(req); return completedReceipts(req);
            case "CompletedOrder": post(req); return completedOrders(req);
            case "GetProformaList": post(req); return proformaList(req);
            case "GetSelectedProforma": post(req); return selectedProforma(req);
            case "AgreeProforma": post(req); return agreeProforma(req);
            case "SalesOrderStore": post(req); return storeOrder(req, "order");
            case "ReturnSalesOrderStore": post(req); return storeOrder(req, "return");
            case "orderimg": post(req); return orderImage(req);
            case "CustomerVisit": post(req); return customerVisit(req);
            case "CustomerFeedbackStore": post(req); return customerFeedback(req);
            default: throw fail(404, "No such API: " + name);
        }
    }

    private static void post(Request req) {
        if (!req.method.equals("POST")) {
            throw fail(405, "Use POST for " + req.path);
        }
    }

    /** The user of the request's bearer token; 401 without a valid one. */
    private JSONObject auth(Request req) {
        String token = req.bearer();
        if (token.isEmpty()) {
            throw fail(401, "Unauthenticated: no bearer token");
        }
        JSONObject user = store.userByToken(token);
        if (user == null) {
            throw fail(401, "Unauthenticated: the token is invalid or has expired");
        }
        return user;
    }

    private static String required(Request req, String name) {
        String value = req.param(name);
        if (value.isEmpty()) {
            throw fail(400, "The " + name + " field is required");
        }
        return value;
    }

    private static BigDecimal number(String name, String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw fail(400, "The " + name + " field must be a number");
        }
    }

    private static LocalDate date(String name, String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            throw fail(400, "The " + name + " field must be a date as yyyy-MM-dd");
        }
    }

    // ------------------------------------------------------------------------ login and account

    private JSONObject checkCredentials(Request req) {
        String mobile = required(req, "mobile_number");
        String password = req.param("password");
        if (password.isEmpty()) {
            throw fail(400, "The password field is required");
        }
        JSONObject user = store.userByMobile(mobile);
        if (user == null || !user.optString("password").equals(password)) {
            // 400, not 401: the app treats every 401 as an expired session and logs out
            throw fail(400, "Invalid mobile number or password");
        }
        checkActive(user);
        return user;
    }

    private static void checkActive(JSONObject user) {
        if (!"1".equals(user.optString("status"))) {
            throw fail(403, "Your account is inactive. Please contact your administrator");
        }
    }

    private Response login(Request req) {
        JSONObject user = checkCredentials(req);
        String imei = req.param("IMEI_no");
        if (!Store.hasDevice(user, imei)) {
            String otp = store.issueOtp(user, "login", imei);
            JSONObject reply = new JSONObject();
            put(reply, "message", "OTP sent to your registered mobile number");
            put(reply, "employee_otp", Integer.parseInt(otp));
            JSONObject employee = new JSONObject();
            put(employee, "employee_id", user.optString("employee_id"));
            put(employee, "employee_name", user.optString("employee_name"));
            put(employee, "mobile_number", user.optString("mobile_number"));
            put(reply, "employee", employee);
            return Response.ok(reply);
        }
        return Response.ok(session(user));
    }

    /** The login answer: a new token, the figures of the dashboards and the user. */
    private JSONObject session(JSONObject user) {
        JSONObject reply = new JSONObject();
        put(reply, "message", "Login Successful");
        put(reply, "token", store.issueToken(user));
        put(reply, "schedule_time", store.settings.optInt("schedule_time", 15));
        JSONObject totals = store.transactionTotals(user);
        JSONObject counters = store.orderCounters(user);
        for (JSONObject part : new JSONObject[]{totals, counters}) {
            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                String key = it.next();
                put(reply, key, part.optString(key));
            }
        }
        put(reply, "user", userView(user));
        return reply;
    }

    private JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"employee_id", "employee_code", "employee_name", "role", "type", "designation",
                "department", "mobile_number", "email_id", "photo", "status", "first_login", "warehouse", "company",
                "TID_number", "reporting_to", "reporting_to_email"}) {
            put(view, key, user.optString(key));
        }
        JSONObject terminal = store.terminal(user.optString("TID_number"));
        put(view, "MID_number", terminal == null ? "" : terminal.optString("merchant_id"));
        JSONObject customer = store.customerOf(user);
        for (String key : new String[]{"customer_code", "customer_name", "alternate_mobile_number", "PAN_no", "aadhar_no",
                "address1", "address2", "city", "pincode"}) {
            put(view, key, customer == null ? "" : customer.optString(key));
        }
        put(view, "gstin_number", customer == null ? "" : customer.optString("gstin_number"));
        put(view, "GSTIN_number", customer == null ? "" : customer.optString("gstin_number"));
        return view;
    }

    private Response loginOtp(Request req) {
        JSONObject user = checkCredentials(req);
        String otp = required(req, "OTP");
        JSONObject pending = store.pending(user, "login");
        if (pending == null) {
            throw fail(400, "No OTP was requested for this account. Please login again");
        }
        if (!pending.optString("otp").equals(otp)) {
            throw fail(400, "Invalid OTP");
        }
        String imei = req.param("IMEI_no");
        if (!pending.optString("imei").equals(imei)) {
            throw fail(400, "The OTP was issued for another device");
        }
        Store.addDevice(user, imei);
        store.clearPending(user, "login");
        JSONObject reply = new JSONObject();
        put(reply, "message", "OTP Verified Successfully");
        return Response.ok(reply);
    }

    private Response mpin(Request req) {
        String mpin = required(req, "mpin");
        if (!mpin.matches("\\d{4}")) {
            throw fail(400, "The MPIN must be 4 digits");
        }
        String imei = req.param("IMEI_no");
        boolean known = false;
        for (JSONObject user : store.users) {
            if (Store.hasDevice(user, imei) && !user.optString("mpin").isEmpty()) {
                known = true;
                if (user.optString("mpin").equals(mpin)) {
                    checkActive(user);
                    return Response.ok(session(user));
                }
            }
        }
        throw fail(400, known ? "Invalid MPIN" : "No MPIN is set for this device. Please generate an MPIN");
    }

    private JSONObject userByMobileAndCode(Request req) {
        String mobile = required(req, "mobile_number");
        String code = required(req, "employee_code");
        JSONObject user = store.userByMobile(mobile);
        if (user == null || !user.optString("employee_code").equalsIgnoreCase(code)) {
            throw fail(404, "The mobile number and SE code do not match any user");
        }
        checkActive(user);
        return user;
    }

    /** PinGeneration ("pin") and forgetpassword ("password"): an OTP for the user. */
    private Response otpRequest(Request req, String purpose) {
        JSONObject user = userByMobileAndCode(req);
        String otp = store.issueOtp(user, purpose, req.param("IMEI_no"));
        JSONObject reply = new JSONObject();
        put(reply, "message", "OTP sent to your registered mobile number");
        put(reply, "employee_otp", Integer.parseInt(otp));
        JSONObject employee = new JSONObject();
        put(employee, "employee_id", user.optString("employee_id"));
        put(employee, "employee_name", user.optString("employee_name"));
        put(reply, "employee", employee);
        return Response.ok(reply);
    }

    private Response pinConfirmation(Request req) {
        JSONObject user = userByMobileAndCode(req);
        String pin = required(req, "pin");
        if (!pin.matches("\\d{4}")) {
            throw fail(400, "The PIN must be 4 digits");
        }
        put(user, "mpin", pin);
        Store.addDevice(user, req.param("IMEI_no"));
        store.clearPending(user, "pin");
        JSONObject reply = new JSONObject();
        put(reply, "message", "Your PIN has been Generated. You can login to the application using this PIN.");
        return Response.ok(reply);
    }

    private Response changePassword(Request req) {
        String employeeId = required(req, "employee_id");
        String password = req.param("new_password");
        JSONObject user = store.userById(employeeId);
        if (user == null) {
            throw fail(404, "No user found for this employee id");
        }
        if (password.length() < 6) {
            throw fail(400, "The new password must have at least 6 characters");
        }
        boolean reset = store.pending(user, "password") != null;
        if (!reset && !Store.hasDevice(user, req.param("IMEI_no"))) {
            throw fail(403, "This device is not registered for this account");
        }
        put(user, "password", password);
        put(user, "first_login", "0");
        store.clearPending(user, "password");
        JSONObject reply = new JSONObject();
        put(reply, "message", "Password Changed Successfully");
        return Response.ok(reply);
    }

    /** The app reads "profile" without a null check, so even refusals carry one. */
    private Response profileEdit(Request req) {
        String photo = "";
        try {
            JSONObject user = auth(req);
            photo = user.optString("photo");
            Upload image = req.image();
            if (image == null) {
                throw fail(400, "The image file is required");
            }
            String url = store.saveUpload("photos", user.optString("employee_id"), image.bytes);
            put(user, "photo", url);
            JSONObject profile = new JSONObject();
            put(profile, "message", "Profile Updated Successfully");
            put(profile, "photo", url);
            JSONObject reply = new JSONObject();
            put(reply, "profile", profile);
            return Response.ok(reply);
        } catch (Http.Failure failure) {
            JSONObject profile = new JSONObject();
            put(profile, "message", failure.getMessage());
            put(profile, "photo", photo);
            JSONObject reply = new JSONObject();
            put(reply, "error", failure.getMessage());
            put(reply, "profile", profile);
            return Response.json(failure.status, reply);
        }
    }

    private Response logout(Request req) {
        JSONObject user = auth(req);
        store.tokens.remove(req.bearer());
        String token = req.param("token");
        if (user.optString("employee_id").equals(store.tokens.get(token))) {
            store.tokens.remove(token);
        }
        JSONObject reply = new JSONObject();
        put(reply, "message", "Logged out Successfully");
        return Response.ok(reply);
    }

    private Response notifications(Request req) {
        JSONObject user = auth(req);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject notification : store.notifications) {
            if (notification.optString("employee_id").equals(user.optString("employee_id"))) {
                mine.add(notification);
            }
        }
        if (mine.isEmpty()) {
            return Response.ok(new JSONObject(Map.of("error", "No Notification(s) Available")));
        }
        mine.sort(Comparator.comparing((JSONObject n) -> n.optString("created_at")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject notification : mine) {
            list.put(Store.copy(notification));
        }
        JSONObject reply = new JSONObject();
        put(reply, "notification", list);
        return Response.ok(reply);
    }

    private Response fcmRegistration(Request req) {
        JSONObject user;
        String fcm;
        if (req.has("mToken")) {
            fcm = required(req, "mToken");
            user = store.userById(required(req, "mEmpId"));
            if (user == null) {
                throw fail(404, "No user found for this employee id");
            }
        } else {
            // the password, or a device the user has signed in from (an MPIN login stores no password)
            JSONObject found = store.userByMobile(required(req, "mobile_number"));
            boolean password = found != null && !req.param("password").isEmpty() && found.optString("password").equals(req.param("password"));
            if (found == null || !(password || Store.hasDevice(found, req.param("IMEI_no")))) {
                throw fail(400, "Invalid mobile number or password");
            }
            checkActive(found);
            user = found;
            fcm = required(req, "FCM_reg_id");
        }
        String imei = req.param("IMEI_no");
        store.pushTokens.removeIf(t -> t.optString("employee_id").equals(user.optString("employee_id"))
                && t.optString("IMEI_no").equals(imei));
        JSONObject entry = new JSONObject();
        put(entry, "employee_id", user.optString("employee_id"));
        put(entry, "IMEI_no", imei);
        put(entry, "FCM_reg_id", fcm);
        put(entry, "registered_at", Store.now());
        store.pushTokens.add(entry);
        JSONObject reply = new JSONObject();
        put(reply, "message", "FCM Registration Successful");
        return Response.ok(reply);
    }

    private Response trackEmployee(Request req) {
        JSONObject user = auth(req);
        String latitude = required(req, "latitude");
        String longitude = required(req, "longitude");
        BigDecimal lat = number("latitude", latitude);
        BigDecimal lng = number("longitude", longitude);
        if (lat.abs().compareTo(BigDecimal.valueOf(90)) > 0 || lng.abs().compareTo(BigDecimal.valueOf(180)) > 0) {
            throw fail(400, "The latitude or longitude is out of range");
        }
        JSONObject point = new JSONObject();
        put(point, "employee_id", user.optString("employee_id"));
        put(point, "latitude", latitude);
        put(point, "longitude", longitude);
        put(point, "address", req.param("address"));
        put(point, "tracked_at", Store.now());
        store.tracks.add(point);
        JSONObject reply = new JSONObject();
        put(reply, "message", "Location Updated Successfully");
        return Response.ok(reply);
    }

    // ------------------------------------------------------------------------ parts

    private static final String[] PART_KEYS = {"id", "part_no", "part_description", "tracking_group_name",
            "storage_group_name", "category", "hsn_code", "sgst", "cgst", "igst", "unit_price", "mrp", "uom", "created_at",
            "created_by", "modify_at", "modify_by", "warehouse", "quantity"};

    private static JSONObject partView(JSONObject part) {
        JSONObject view = new JSONObject();
        for (String key : PART_KEYS) {
            put(view, key, part.optString(key));
        }
        return view;
    }

    private Response partsDetail(Request req) {
        if (!req.method.equals("GET")) {
            throw fail(405, "Use GET for " + req.path);
        }
        auth(req);
        JSONArray list = new JSONArray();
        for (JSONObject part : store.parts) {
            list.put(partView(part));
        }
        JSONObject reply = new JSONObject();
        put(reply, "parts", list);
        return Response.ok(reply);
    }

    private Response singlePartsDetail(Request req) {
        auth(req);
        String since = required(req, "transaction_date");
        LocalDateTime from;
        try {
            from = since.length() == 10 ? LocalDate.parse(since).atStartOfDay() : LocalDateTime.parse(since, Store.STAMP);
        } catch (DateTimeParseException e) {
            throw fail(400, "The transaction_date field must be yyyy-MM-dd HH:mm:ss");
        }
        JSONArray list = new JSONArray();
        for (JSONObject part : store.parts) {
            try {
                if (LocalDateTime.parse(part.optString("modify_at"), Store.STAMP).isAfter(from)) {
                    list.put(partView(part));
                }
            } catch (DateTimeParseException ignored) {
                // a part without a modification time is not a change
            }
        }
        JSONObject reply = new JSONObject();
        put(reply, "parts", list);
        return Response.ok(reply);
    }

    // ------------------------------------------------------------------------ receipts

    private Response receiptCreation(Request req) {
        JSONObject user = auth(req);
        if (req.json == null) {
            throw fail(400, "The receipt must be sent as a JSON object");
        }
        String paymentFor = required(req, "payment_for");
        String paymentMode = required(req, "payment_mode");
        String amountText = req.param("amount").isEmpty() ? req.param("paid_amount") : req.param("amount");
        if (amountText.isEmpty()) {
            throw fail(400, "The amount or paid_amount field is required");
        }
        BigDecimal amount = number("amount", amountText);
        if (amount.signum() <= 0) {
            throw fail(400, "The amount must be greater than zero");
        }
        if (amount.compareTo(RECEIPT_LIMIT) > 0) {
            throw fail(400, "A receipt may not exceed " + RECEIPT_LIMIT.toPlainString());
        }
        if (req.param("customer_name").isEmpty() && req.param("customer_code").isEmpty()) {
            throw fail(400, "The customer_name field is required");
        }
        String customerCode = req.param("customer_code");
        if (!customerCode.isEmpty() && store.customer(customerCode) == null) {
            throw fail(404, "Customer " + customerCode + " not found");
        }
        if (paymentMode.equalsIgnoreCase("Cheque") || paymentMode.equalsIgnoreCase("DD")) {
            required(req, "cheque_dd_number");
        }
        JSONObject details = req.json.optJSONObject("invoice_details");
        JSONArray invoiceList = details == null ? null : details.optJSONArray("invoice_list");
        List<JSONObject> paid = new ArrayList<>();
        for (int i = 0; invoiceList != null && i < invoiceList.length(); i++) {
            JSONObject line = invoiceList.optJSONObject(i);
            String number = line == null ? "" : line.optString("invoice_no");
            JSONObject invoice = Store.first(store.invoices, inv -> inv.optString("invoice_no").equals(number)
                    && inv.optString("customer_code").equalsIgnoreCase(customerCode));
            if (invoice == null) {
                throw fail(404, "Invoice " + number + " not found for customer " + customerCode);
            }
            number("paid_amount", line.optString("paid_amount", "0"));
            paid.add(line);
        }

        JSONObject receipt = new JSONObject();
        for (Iterator<String> it = req.json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = req.json.opt(key);
            put(receipt, key, value == null || JSONObject.NULL.equals(value) ? "" : value);
        }
        int id = store.newReceiptId();
        put(receipt, "id", String.valueOf(id));
        put(receipt, "receipt_no", String.format("TR%06d", id));
        put(receipt, "permanent_receipt_no", "");
        put(receipt, "created_by", user.optString("employee_id"));
        put(receipt, "employee_id", user.optString("employee_id"));
        put(receipt, "transaction_created_at", Store.now());
        put(receipt, "updated_at", Store.now());
        put(receipt, "total_amount", "");
        put(receipt, "total_received_amount", "");
        put(receipt, "payment_for", paymentFor);
        store.completeReceipt(receipt);
        if (Store.succeeded(receipt)) {
            for (JSONObject line : paid) {
                JSONObject invoice = Store.first(store.invoices, inv -> inv.optString("invoice_no").equals(line.optString("invoice_no"))
                        && inv.optString("customer_code").equalsIgnoreCase(customerCode));
                BigDecimal received = new BigDecimal(invoice.optString("received", "0")).add(new BigDecimal(line.optString("paid_amount", "0")));
                BigDecimal total = new BigDecimal(invoice.optString("amount", "0"));
                put(invoice, "received", Store.money(received.min(total)));
            }
        }
        store.receipts.add(receipt);
        JSONObject reply = new JSONObject();
        put(reply, "message", "Successfully Receipt Generated");
        put(reply, "receipt_id", String.valueOf(id));
        put(reply, "receipt_no", receipt.optString("receipt_no"));
        return Response.ok(reply);
    }

    private Response receiptImage(Request req) {
        auth(req);
        String id = required(req, "receipt_id");
        JSONObject receipt = Store.first(store.receipts, r -> r.optString("id").equals(id));
        if (receipt == null) {
            throw fail(404, "Receipt " + id + " not found");
        }
        Upload image = req.image();
        if (image == null) {
            throw fail(400, "The image file is required");
        }
        String url = store.saveUpload("receipts", "receipt-" + id, image.bytes);
        put(receipt, "photo", url);
        put(receipt, "updated_at", Store.now());
        JSONObject inner = new JSONObject();
        put(inner, "message", "Receipt Image Updated Successfully");
        put(inner, "photo", url);
        JSONObject reply = new JSONObject();
        put(reply, "receipt", inner);
        return Response.ok(reply);
    }

    /** The from_date/to_date range, or null when searching by number. */
    private static LocalDate[] range(Request req) {
        String number = req.param("receipt_no");
        String from = req.param("from_date");
        String to = req.param("to_date");
        if (!number.isEmpty() && from.isEmpty() && to.isEmpty()) {
            return null;
        }
        if (from.isEmpty() || to.isEmpty()) {
            throw fail(400, "Send from_date and to_date, or receipt_no");
        }
        LocalDate start = date("from_date", from);
        LocalDate end = date("to_date", to);
        if (start.isAfter(end)) {
            throw fail(400, "The from_date must not be after the to_date");
        }
        return new LocalDate[]{start, end};
    }

    private static boolean inRange(LocalDate[] range, String stamp) {
        LocalDate day = Store.day(stamp);
        return day != null && !day.isBefore(range[0]) && !day.isAfter(range[1]);
    }

    private Response completedReceipts(Request req) {
        JSONObject user = auth(req);
        LocalDate[] range = range(req);
        String number = req.param("receipt_no");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject receipt : store.receipts) {
            if (!receipt.optString("created_by").equals(user.optString("employee_id"))) {
                continue;
            }
            boolean match = range == null
                    ? number.equalsIgnoreCase(receipt.optString("receipt_no")) || number.equalsIgnoreCase(receipt.optString("permanent_receipt_no"))
                    : inRange(range, receipt.optString("transaction_created_at"));
            if (match) {
                found.add(receipt);
            }
        }
        if (found.isEmpty()) {
            return Response.ok(new JSONObject(Map.of("message", "No Receipt Found")));
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.optString("transaction_created_at")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject receipt : found) {
            list.put(Store.copy(receipt));
        }
        JSONObject reply = new JSONObject();
        put(reply, "message", found.size() + " Receipt(s) Found");
        put(reply, "receipt", list);
        return Response.ok(reply);
    }

    private Response completedOrders(Request req) {
        JSONObject user = auth(req);
        LocalDate[] range = range(req);
        String number = req.param("receipt_no");
        JSONArray orders = new JSONArray();
        JSONArray returns = new JSONArray();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : store.orders) {
            if (order.optString("created_by").equals(user.optString("employee_id"))) {
                mine.add(order);
            }
        }
        mine.sort(Comparator.comparing((JSONObject o) -> o.optString("order_created_at")).reversed());
        for (JSONObject order : mine) {
            boolean isReturn = order.optString("kind").equals("return");
            String orderNo = order.optString(isReturn ? "return_order_no" : "order_no");
            boolean match = range == null ? number.equalsIgnoreCase(orderNo) : inRange(range, order.optString("order_created_at"));
            if (!match) {
                continue;
            }
            JSONObject view = new JSONObject();
            put(view, isReturn ? "return_order_no" : "order_no", orderNo);
            for (String key : new String[]{"order_created_at", "total_price", "customer_name", "customer_code", "address1"}) {
                put(view, key, order.optString(key));
            }
            JSONArray parts = new JSONArray();
            JSONArray lines = order.optJSONArray("part_details");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                JSONObject part = new JSONObject();
                for (String key : new String[]{"parts_name", "parts_no", "quantity", "total_price"}) {
                    put(part, key, line.optString(key));
                }
                parts.put(part);
            }
            put(view, "parts", parts);
            (isReturn ? returns : orders).put(view);
        }
        if (orders.length() == 0 && returns.length() == 0) {
            // the screen compares this exact text for both of its modes
            return Response.ok(new JSONObject(Map.of("message", "No Receipt Found")));
        }
        JSONObject both = new JSONObject();
        put(both, "order", orders);
        put(both, "reorder", returns);
        JSONObject reply = new JSONObject();
        put(reply, "message", (orders.length() + returns.length()) + " Order(s) Found");
        put(reply, "order", both);
        return Response.ok(reply);
    }

    // ------------------------------------------------------------------------ proformas

    /** Whether the user may see the order's proforma: its customer, or whoever placed it. */
    private boolean mayView(JSONObject user, JSONObject order) {
        JSONObject customer = store.customerOf(user);
        if (customer != null) {
            return order.optString("customer_code").equalsIgnoreCase(customer.optString("customer_code"));
        }
        return order.optString("created_by").equals(user.optString("employee_id"));
    }

    private Response proformaList(Request req) {
        JSONObject user = auth(req);
        String customerId = req.param("customer_id");
        if (!customerId.isEmpty() && !customerId.equals(user.optString("employee_id"))) {
            throw fail(403, "You may only list your own proformas");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject proforma : store.proformas) {
            JSONObject order = store.order(proforma.optString("order_id"));
            if (order != null && mayView(user, order)) {
                mine.add(proforma);
            }
        }
        mine.sort(Comparator.comparing((JSONObject p) -> p.optString("proforma_invoice_date")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject proforma : mine) {
            JSONObject view = new JSONObject();
            put(view, "id", proforma.optString("order_id"));
            put(view, "proforma_invoice_no", proforma.optString("proforma_invoice_no"));
            put(view, "proforma_invoice_date", proforma.optString("proforma_invoice_date"));
            put(view, "proforma_total_price", store.proformaTotal(proforma).toPlainString());
            put(view, "proforma_status", proforma.optString("status"));
            list.put(view);
        }
        JSONObject reply = new JSONObject();
        put(reply, "proformaList", list);
        return Response.ok(reply);
    }

    private JSONObject proformaFor(String orderId) {
        JSONObject proforma = store.proforma(orderId);
        if (proforma == null || store.order(orderId) == null) {
            throw fail(404, "No proforma found for order " + orderId);
        }
        return proforma;
    }

    private Response selectedProforma(Request req) {
        JSONObject user = auth(req);
        JSONObject proforma = proformaFor(required(req, "order_id"));
        if (!mayView(user, store.order(proforma.optString("order_id")))) {
            throw fail(403, "This proforma belongs to another customer");
        }
        JSONArray rows = new JSONArray();
        JSONArray lines = proforma.optJSONArray("lines");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            rows.put(store.proformaLine(proforma, lines.optJSONObject(i)));
        }
        JSONObject reply = new JSONObject();
        put(reply, "selectedProforma", rows);
        return Response.ok(reply);
    }

    private Response agreeProforma(Request req) {
        JSONObject proforma = proformaFor(required(req, "order_id"));
        if (proforma.optString("status").equals("2")) {
            throw fail(409, "This proforma has already been agreed");
        }
        put(proforma, "status", "2");
        put(proforma, "agreed_at", Store.now());
        JSONObject reply = new JSONObject();
        put(reply, "msg", "Proforma Agreed Successfully");
        return Response.ok(reply);
    }

    // ------------------------------------------------------------------------ orders

    private Response storeOrder(Request req, String kind) {
        JSONObject user = auth(req);
        if (req.json == null) {
            throw fail(400, "The order must be sent as a JSON object");
        }
        String code = req.param("customer_code").isEmpty() ? req.param("customer_id") : req.param("customer_code");
        if (code.isEmpty()) {
            throw fail(400, "The customer_code field is required");
        }
        JSONObject customer = store.customer(code);
        if (customer == null) {
            throw fail(404, "Customer " + code + " not found");
        }
        JSONObject own = store.customerOf(user);
        if (own != null && !own.optString("customer_code").equalsIgnoreCase(code)) {
            throw fail(403, "Customers may only order for their own account");
        }
        JSONArray lines = req.json.optJSONArray("part_details");
        if (lines == null || lines.length() == 0) {
            throw fail(400, "The part_details field must list at least one part");
        }
        if (kind.equals("return")) {
            required(req, "invoice_number");
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            if (line == null) {
                throw fail(400, "Each part_details entry must be an object");
            }
            String partNo = line.optString("parts_no").trim();
            JSONObject part = store.part(partNo);
            if (part == null) {
                throw fail(404, "Part " + partNo + " not found");
            }
            int quantity;
            try {
                quantity = new BigDecimal(line.optString("quantity").trim()).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw fail(400, "The quantity of part " + partNo + " must be a whole number");
            }
            if (quantity <= 0) {
                throw fail(400, "The quantity of part " + partNo + " must be greater than zero");
            }
            String price = line.optString("item_price").trim().isEmpty() ? part.optString("unit_price") : line.optString("item_price").trim();
            if (number("item_price", price).signum() < 0) {
                throw fail(400, "The item_price of part " + partNo + " must not be negative");
            }
            JSONObject copy = new JSONObject();
            put(copy, "parts_no", part.optString("part_no"));
            put(copy, "parts_name", line.optString("parts_name").trim().isEmpty() ? part.optString("part_description") : line.optString("parts_name"));
            put(copy, "quantity", String.valueOf(quantity));
            put(copy, "item_price", price);
            stored.put(copy);
        }

        JSONObject order = new JSONObject();
        for (Iterator<String> it = req.json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = req.json.opt(key);
            if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                put(order, key, value == null || JSONObject.NULL.equals(value) ? "" : String.valueOf(value));
            }
        }
        int id = store.newOrderId();
        put(order, "id", String.valueOf(id));
        put(order, "kind", kind);
        put(order, kind.equals("order") ? "order_no" : "return_order_no", String.format(kind.equals("order") ? "SO%06d" : "SR%06d", id));
        put(order, "customer_code", customer.optString("customer_code"));
        put(order, "created_by", user.optString("employee_id"));
        put(order, "order_created_at", Store.now());
        put(order, "part_details", stored);
        store.orders.add(order);
        store.completeOrder(order);
        JSONObject reply = new JSONObject();
        put(reply, "message", kind.equals("order") ? "Successfully Order Created" : "Successfully Return Order Created");
        put(reply, "id", String.valueOf(id));
        put(reply, kind.equals("order") ? "order_no" : "return_order_no", order.optString(kind.equals("order") ? "order_no" : "return_order_no"));
        return Response.ok(reply);
    }

    private Response orderImage(Request req) {
        JSONObject user = auth(req);
        String id = required(req, "id");
        JSONObject order = store.order(id);
        if (order == null) {
            throw fail(404, "Order " + id + " not found");
        }
        if (!order.optString("created_by").equals(user.optString("employee_id"))) {
            throw fail(403, "This order was placed by another user");
        }
        Upload image = req.image();
        if (image == null) {
            throw fail(400, "The image file is required");
        }
        String url = store.saveUpload("orders", "order-" + id, image.bytes);
        put(order, "photo_copy", url);
        JSONObject inner = new JSONObject();
        put(inner, "message", "Order Image Updated Successfully");
        put(inner, "photo", url);
        JSONObject reply = new JSONObject();
        put(reply, "profile", inner);
        return Response.ok(reply);
    }

    // ------------------------------------------------------------------------ visits, feedback

    private JSONObject record(Request req, JSONObject user, String textKey) {
        if (req.json == null) {
            throw fail(400, "The request must be a JSON object");
        }
        String code = req.param("customer_code").isEmpty() ? req.param("customer_id") : req.param("customer_code");
        if (code.isEmpty()) {
            throw fail(400, "The customer_code field is required");
        }
        required(req, textKey);
        number("latitude", required(req, "latitude"));
        number("longitude", required(req, "longitude"));
        JSONObject record = new JSONObject();
        for (Iterator<String> it = req.json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = req.json.opt(key);
            put(record, key, value == null || JSONObject.NULL.equals(value) ? "" : String.valueOf(value));
        }
        put(record, "id", String.valueOf(store.newRecordId()));
        put(record, "customer_code", code);
        put(record, "created_by", user.optString("employee_id"));
        put(record, "created_at", Store.now());
        return record;
    }

    private Response customerVisit(Request req) {
        JSONObject user = auth(req);
        JSONObject visit = record(req, user, "employee_feedback");
        store.visits.add(visit);
        JSONObject reply = new JSONObject();
        put(reply, "message", "Successfully Customer Visit Created");
        put(reply, "id", visit.optString("id"));
        return Response.ok(reply);
    }

    private Response customerFeedback(Request req) {
        JSONObject user = auth(req);
        JSONObject entry = record(req, user, "customer_feedback");
        store.feedback.add(entry);
        JSONObject reply = new JSONObject();
        put(reply, "message", "Successfully Feedback Created");
        put(reply, "id", entry.optString("id"));
        return Response.ok(reply);
    }
}
