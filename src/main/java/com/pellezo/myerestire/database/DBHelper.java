/*
 * Keeps the app's offline SQLite store of customers, part stock, recently entered mobile numbers,
 * the cart, placed orders with their part lines, and feedback. Customer and part sync batches are
 * written or updated inside one transaction each, and they report per-row progress and completion
 * to one static listener. Part searches read the user's warehouse codes from the "loginPreference"
 * shared preferences and turn them into an OR filter. An order is stored as a header row plus part
 * lines that carry the header's id. Cart queries group rows by part number and sum their
 * quantities, and every reader returns a raw Cursor that the caller owns.
 */
package com.pellezo.myerestire.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pellezo.myerestire.activities.SOHomeActivity;
import com.pellezo.myerestire.model.SOCustomerDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModel;
import com.pellezo.myerestire.model.SOStockDetailsModelChange;
import com.pellezo.myerestire.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Opens the database at schema version 1 through SQLiteOpenHelper. The first call to
 * getReadableDatabase or getWritableDatabase creates the file and runs onCreate.
 */
public class DBHelper extends SQLiteOpenHelper {


    /**
     * Changing this name makes the helper open a new, empty database instead of migrating the
     * existing one.
     */
    private static final String DATABASE_NAME = "Myers.db";
    /**
     * Used to read the "loginPreference" shared preferences that the warehouse-filtered queries
     * need.
     */
    private final Context context;
    /**
     * Running row counters for the listener. Each batch resets its counter to zero and adds one
     * per row, so progress reads 1, 2, 3 and so on. The insert and update methods for the same
     * kind of record share a counter.
     */
    int customerCount = 0;
    int productCount = 0;

    public DBHelper(Context context) {
        // Raising this version makes onUpgrade drop every table and recreate it.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * Static, so one listener serves every DBHelper instance and the last call to onBindListener
     * wins. Every use checks for null, so batches also run with no listener bound.
     */
    private static DBHelperInterface listener;


    //tables
    public static final String TABLE_CUSTOMER_DETAILS = "customer_details";
    public static final String TABLE_PART_DETAILS = "part_details";
    /**
     * Holds each mobile number passed to insertMobileNumber, one row per call. getMobileNumber
     * reads them back.
     */
    public static final String TABLE_MOBILE_NUMBERS = "mobile_numbers";
    public static final String TABLE_CART_DETAILS = "cart_details";
    public static final String TABLE_PLACED_ORDER_DETAILS = "placed_order_details";
    public static final String TABLE_PLACED_ORDER_PART_DETAILS = "placed_order_part_details";
    public static final String TABLE_FEEDBACK_DETAILS = "feedback_details";

    //customer table
    public static final String KEY_CUSTOMER_CODE = "customer_code";
    public static final String KEY_CUSTOMER_NAME = "customer_name";
    public static final String KEY_MOBILE_NUMBER = "mobile_number";
    public static final String KEY_ALTERNATE_MOBILE_NUMBER = "alternate_mobile_number";

    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PIN_CODE = "pin_code";
    public static final String KEY_MAIL_ID = "mail_id";

    public static final String KEY_PAN_NUMBER = "pan_number";
    public static final String KEY_AADHAR_NUMBER = "aadhar_number";


    //part details table
    public static final String KEY_PART_NAME = "part_name";
    /**
     * The column name "item_price" differs from the constant's name, so SQL must use the constant
     * and not the name.
     */
    public static final String KEY_PART_PRICE = "item_price";
    public static final String KEY_LIST_PRICE = "list_price";
    public static final String KEY_COST_PRICE = "cost_price";
    public static final String KEY_MRP = "mrp";
    public static final String KEY_SUB_CATEGORY = "sub_category";
    public static final String KEY_WAREHOUSE_CODE = "warehouse_code";
    public static final String KEY_WAREHOUSE_NAME = "warehouse_name";
    public static final String KEY_STOCK = "stock";
    public static final String KEY_AVAILABLE_STOCK = "available_stock";
    public static final String KEY_PART_NUMBER = "part_number";
    public static final String KEY_MAIN_CATEGORY = "main_category";
    /**
     * Quantities are stored as TEXT. The SUM in the cart queries converts them numerically, and
     * any text that is not a number counts as 0.
     */
    public static final String KEY_PART_QUANTITY = "item_quantity";


    //cart details table
    public static final String KEY_EMPLOYEE_ID = "employee_id";
    public static final String KEY_UOM = "uom";

    //placed orders table

    public static final String KEY_ORDER_VALIDITY_DATE = "order_validity_date";
    public static final String KEY_CREATED_BY = "created_by";
    public static final String KEY_ORDER_TYPE = "order_type";
    public static final String KEY_PURCHASE_ORDER_NUMBER = "purchase_order_no";
    public static final String KEY_PURCHASE_ORDER_DATE = "purchase_order_date";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_TRANSACTION_LOCATION = "transaction_location";
    public static final String KEY_TRANSACTION_TRACK_ID = "transaction_track_id";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_ORDER_TOTAL_PRICE = "order_total_price";
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_ADDRESS1 = "address1";
    public static final String KEY_ADDRESS2 = "address2";
    public static final String KEY_CITY = "city";
    public static final String KEY_INVOICE_NUMBER = "invoice_number";
    public static final String KEY_INVOICE_DATE = "invoice_date";

    public static final String KEY_BILLED_QUANTITY = "billed_quantity";
    public static final String KEY_ORDER_TOTAL_QUANTITY = "order_total_quantity";
    /**
     * This is the autoincrement primary key in every table. A placed order's id is the value its
     * part lines store in KEY_ORDER_ID.
     */
    public static final String KEY_ID = "id";
    /**
     * This is the only BLOB column. It holds the photo bytes given to insertPlacedOrderDetails.
     */
    public static final String KEY_PHOTO_COPY = "photo_copy";
    private static final String KEY_CUSTOMER_FEEDBACK = "customer_feedback";
    public static final String KEY_EMPLOYEE_EMAIL_ID = "employee_email_id";


    //placed orders part details table
    private static final String KEY_ORDER_ID = "order_id";


    //**************creating queries****************************************************************************************************


    //customer table
    private static final String CREATE_TABLE_CUSTOMER_DETAILS = "CREATE TABLE "
            + TABLE_CUSTOMER_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_CUSTOMER_CODE + " TEXT," +
            KEY_CUSTOMER_NAME + " TEXT," +
            KEY_MOBILE_NUMBER + " TEXT," +
            KEY_ADDRESS + " TEXT," +
            KEY_PIN_CODE + " INTEGER," +

            KEY_MAIL_ID + " TEXT," +
            KEY_PAN_NUMBER + " TEXT," +
            KEY_AADHAR_NUMBER + " TEXT" + ")";


    //part details table


    public static final String KEY_PART_id = "KEY_PART_id";
    /**
     * The KEY_PART_ values equal their own constant names. Because of this, the raw SELECT strings
     * in getPartDetails and getProductSearch spell these column names literally. Changing a value
     * means editing those strings as well.
     */
    public static final String KEY_PART_part_no = "KEY_PART_part_no";
    public static final String KEY_PART_part_description = "KEY_PART_part_description";
    public static final String KEY_PART_tracking_group_name = "KEY_PART_tracking_group_name";
    public static final String KEY_PART_storage_group_name = "KEY_PART_storage_group_name";
    public static final String KEY_PART_category = "KEY_PART_category";
    public static final String KEY_PART_hsn_code = "KEY_PART_hsn_code";
    public static final String KEY_PART_sgst = "KEY_PART_sgst";
    public static final String KEY_PART_cgst = "KEY_PART_cgst";
    public static final String KEY_PART_igst = "KEY_PART_igst";
    public static final String KEY_PART_unit_price = "KEY_PART_unit_price";
    public static final String KEY_PART_mrp = "KEY_PART_mrp";
    public static final String KEY_PART_uom = "KEY_PART_uom";
    public static final String KEY_PART_quantity = "KEY_PART_quantity";
    public static final String KEY_PART_created_at = "KEY_PART_created_at";
    public static final String KEY_PART_created_by = "KEY_PART_created_by";
    public static final String KEY_PART_modify_at = "KEY_PART_modify_at";
    public static final String KEY_PART_modify_by = "KEY_PART_modify_by";
    public static final String KEY_PART_warehouse = "KEY_PART_warehouse";

    /**
     * A part number may appear in several rows here, such as one per warehouse. The search queries
     * collapse these rows with GROUP BY, while getWarehouseDetails returns them one by one. The
     * table also stores available_stock next to the KEY_PART_ columns.
     */
    private static final String CREATE_TABLE_PART_DETAILS = "CREATE TABLE "
            + TABLE_PART_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_PART_id + " TEXT," +
            KEY_PART_part_no + " TEXT," +
            KEY_PART_part_description + " TEXT," +
            KEY_PART_tracking_group_name + " TEXT," +
            KEY_PART_storage_group_name + " TEXT," +
            KEY_PART_category + " TEXT," +
            KEY_PART_hsn_code + " INTEGER," +
            KEY_PART_sgst + " TEXT," +
            KEY_PART_cgst + " TEXT," +
            KEY_PART_igst + " TEXT," +
            KEY_PART_unit_price + " TEXT," +
            KEY_PART_mrp + " TEXT," +
            KEY_PART_uom + " TEXT," +
            KEY_PART_quantity + " TEXT," +
            KEY_PART_created_at + " TEXT," +
            KEY_PART_created_by + " TEXT," +
            KEY_PART_modify_at + " TEXT," +
            KEY_PART_warehouse + " TEXT," +
            KEY_AVAILABLE_STOCK + " TEXT," +
            KEY_PART_modify_by + " TEXT" + ")";


    //mobile_numbers table
    private static final String CREATE_TABLE_MOBILE_NUMBERS = "CREATE TABLE "
            + TABLE_MOBILE_NUMBERS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_MOBILE_NUMBER + " TEXT " + ")";


    //cart details table
    private static final String CREATE_TABLE_CART_DETAILS = "CREATE TABLE "
            + TABLE_CART_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_CUSTOMER_CODE + " TEXT," +
            KEY_EMPLOYEE_ID + " TEXT," +
            KEY_PART_NUMBER + " TEXT," +
            KEY_PART_NAME + " TEXT," +
            KEY_PART_PRICE + " TEXT," +
            KEY_PART_QUANTITY + " TEXT," +
            KEY_MAIN_CATEGORY + " TEXT, " +
            KEY_UOM + " TEXT, " +
            KEY_AVAILABLE_STOCK + " TEXT)";


    //placed orders table
    private static final String CREATE_TABLE_PLACED_ORDER_DETAILS = "CREATE TABLE "
            + TABLE_PLACED_ORDER_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_FLAG + " TEXT," +
            KEY_ORDER_VALIDITY_DATE + " TEXT," +
            KEY_CREATED_BY + " TEXT," +
            KEY_CUSTOMER_CODE + " TEXT," +
            KEY_EMPLOYEE_ID + " TEXT," +
            KEY_ORDER_TYPE + " TEXT," +
            KEY_PURCHASE_ORDER_NUMBER + " TEXT," +
            KEY_PURCHASE_ORDER_DATE + " TEXT," +
            KEY_PHOTO_COPY + " BLOB," +
            KEY_LATITUDE + " TEXT," +
            KEY_LONGITUDE + " TEXT," +
            KEY_TRANSACTION_LOCATION + " TEXT," +
            KEY_TRANSACTION_TRACK_ID + " TEXT, " +
            KEY_CUSTOMER_ID + " TEXT," +
            KEY_ORDER_TOTAL_PRICE + " TEXT," +
            KEY_CUSTOMER_NAME + " TEXT," +
            KEY_MOBILE_NUMBER + " TEXT," +
            KEY_ALTERNATE_MOBILE_NUMBER + " TEXT," +
            KEY_MAIL_ID + " TEXT," +
            KEY_EMPLOYEE_EMAIL_ID + " TEXT," +
            KEY_PAN_NUMBER + " TEXT," +
            KEY_AADHAR_NUMBER + " TEXT," +
            KEY_ADDRESS1 + " TEXT," +
            KEY_ADDRESS2 + " TEXT," +
            KEY_CITY + " TEXT," +
            KEY_PIN_CODE + " TEXT," +
            KEY_INVOICE_NUMBER + " TEXT," +
            KEY_INVOICE_DATE + " TEXT," +
            KEY_BILLED_QUANTITY + " TEXT," +
            KEY_ORDER_TOTAL_QUANTITY + " TEXT)";


    /**
     * order_id holds the id of a placed_order_details row. The schema declares no foreign key, so
     * deleting an order header leaves its lines in place until deletePlacedOrderPartsDetails runs
     * for the same id.
     */
    private static final String CREATE_TABLE_PLACED_ORDER_PART_DETAILS = "CREATE TABLE "
            + TABLE_PLACED_ORDER_PART_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_ORDER_ID + " INTEGER," +
            KEY_PART_NUMBER + " TEXT," +
            KEY_PART_NAME + " TEXT," +
            KEY_PART_QUANTITY + " TEXT," +
            KEY_PART_PRICE + " TEXT" + ")";


    /**
     * Each call to insertFeedbackDetails adds one row. Location and track id are stored as text.
     */
    private static final String CREATE_TABLE_FEEDBACK_DETAILS = "CREATE TABLE "
            + TABLE_FEEDBACK_DETAILS + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_CUSTOMER_CODE + " TEXT," +
            KEY_EMPLOYEE_ID + " TEXT," +
            KEY_CREATED_BY + " TEXT," +
            KEY_CUSTOMER_FEEDBACK + " TEXT," +
            KEY_LATITUDE + " TEXT," +
            KEY_LONGITUDE + " TEXT," +
            KEY_TRANSACTION_LOCATION + " TEXT," +
            KEY_TRANSACTION_TRACK_ID + " TEXT " + ")";



    /**
     * Runs only when the database file does not exist yet. The tables have no foreign keys between
     * them, so the creation order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CUSTOMER_DETAILS);
        db.execSQL(CREATE_TABLE_PART_DETAILS);
        db.execSQL(CREATE_TABLE_MOBILE_NUMBERS);
        db.execSQL(CREATE_TABLE_CART_DETAILS);
        db.execSQL(CREATE_TABLE_PLACED_ORDER_DETAILS);
        db.execSQL(CREATE_TABLE_PLACED_ORDER_PART_DETAILS);
        db.execSQL(CREATE_TABLE_FEEDBACK_DETAILS);
    }


    /**
     * Every version change drops all seven tables. This loses the cart, stored orders and
     * feedback, and onCreate then rebuilds an empty schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PART_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOBILE_NUMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACED_ORDER_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACED_ORDER_PART_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDBACK_DETAILS);

        onCreate(db);
    }


    //******************Fetching from tables********************************************************************************************

    public Cursor getCustomerDetails(String mobileNumber) {

        // Exact match on mobile_number. More than one customer can share a number, so the cursor
        // may hold several rows.
        String sql = "SELECT * FROM " + TABLE_CUSTOMER_DETAILS + " where " + KEY_MOBILE_NUMBER + " = ? ";


        SQLiteDatabase db = this.getReadableDatabase();
        // For a null String, String.valueOf returns the text "null", so that text is bound instead
        // of SQL NULL, which rawQuery would reject as a bind argument.
        return db.rawQuery(sql, new String[]{String.valueOf(mobileNumber)});
    }

    public Cursor getCustomerDetailsName(String mobileNumber, String customerName, String customerCode) {

        // All three values must match exactly. A customer whose stored name differs only in case
        // or spacing is not returned.
        String sql = "SELECT * FROM " + TABLE_CUSTOMER_DETAILS + " where " + KEY_MOBILE_NUMBER + " = ? AND " + KEY_CUSTOMER_NAME + " = ? AND " + KEY_CUSTOMER_CODE + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Log.e("sql", "sql" + sql);
        return db.rawQuery(sql, new String[]{String.valueOf(mobileNumber), String.valueOf(customerName), String.valueOf(customerCode)});
    }

    public Cursor getMobileNumber() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Returns at most three rows, from the newest inserts first, and DISTINCT drops repeated
        // numbers.
        return database.rawQuery(" SELECT DISTINCT " + KEY_MOBILE_NUMBER + " FROM " + TABLE_MOBILE_NUMBERS + " ORDER BY " + KEY_ID + " DESC LIMIT 3", null);
    }

    public Cursor getPartDetails(String partSelected) {
        String concatCondition = "KEY_PART_warehouse = ''";


        Log.e("concatCondition", concatCondition);
        // Result column indexes are: part number 0, id 1, description 2, tracking group 3, storage
        // group 4, category 5, HSN 6, SGST 7, CGST 8, IGST 9, unit price 10, MRP 11, UOM 12,
        // quantity 13, created at 14, created by 15, modified at 16, modified by 17, warehouse 18,
        // summed quantity 19, available stock 20. Columns outside the SUM come from one row of
        // each part-number group.
        String sql = "SELECT KEY_PART_part_no, KEY_PART_id, KEY_PART_part_description, KEY_PART_tracking_group_name, KEY_PART_storage_group_name, KEY_PART_category, KEY_PART_hsn_code, KEY_PART_sgst, KEY_PART_cgst, KEY_PART_igst, KEY_PART_unit_price, KEY_PART_mrp, KEY_PART_uom, KEY_PART_quantity, KEY_PART_created_at, KEY_PART_created_by, KEY_PART_modify_at, KEY_PART_modify_by, KEY_PART_warehouse, SUM(KEY_PART_quantity), " + KEY_AVAILABLE_STOCK + " FROM " + TABLE_PART_DETAILS + " where ( " + concatCondition + " ) AND KEY_PART_category = ? COLLATE NOCASE GROUP BY KEY_PART_part_no";
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, new String[]{String.valueOf(partSelected)});

    }

    public Cursor getProductSearch(String productSearch) {
        String concatCondition = "";
        // The "warehouse" entry is a comma separated list of codes, and an empty string is used
        // when it is missing.
        SharedPreferences loginPreference = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        String warehouseCode = loginPreference.getString("warehouse", "");

        // the stored warehouse preference is a comma separated list of codes
        StringTokenizer st2 = new StringTokenizer(warehouseCode, ",");
        List<String> warehouseCodes = new ArrayList<>();
        while (st2.hasMoreElements()) {
            warehouseCodes.add((String) st2.nextElement());
        }

        // One code gives "KEY_PART_warehouse = 'A'". Two codes "A,B" give "KEY_PART_warehouse =
        // 'A' OR KEY_PART_warehouse = 'B'", with no OR after the last code.
        if (warehouseCodes.size() == 1) {
            concatCondition = KEY_PART_warehouse + " = '" + warehouseCodes.get(0) + "'";
        }
        if (warehouseCodes.size() > 1) {
            for (int i = 0; i < warehouseCodes.size(); i++) {
                if (i != warehouseCodes.size() - 1) {
                    concatCondition += KEY_PART_warehouse + " = '" + warehouseCodes.get(i) + "'" + " OR ";
                } else {
                    concatCondition += KEY_PART_warehouse + " = '" + warehouseCodes.get(i) + "'";
                }
            }
        }

        Log.e("concatCondition", concatCondition);
        String sql;
        // When no warehouse codes are stored, the query has no warehouse condition and searches
        // every part row.
        if (concatCondition.equals("")) {
            sql = "SELECT KEY_PART_part_no, KEY_PART_id, KEY_PART_part_description, KEY_PART_tracking_group_name, KEY_PART_storage_group_name, KEY_PART_category, KEY_PART_hsn_code, KEY_PART_sgst, KEY_PART_cgst, KEY_PART_igst, KEY_PART_unit_price, KEY_PART_mrp, KEY_PART_uom, KEY_PART_quantity, KEY_PART_created_at, KEY_PART_created_by, KEY_PART_modify_at, KEY_PART_modify_by, KEY_PART_warehouse, SUM(KEY_PART_quantity), " + KEY_AVAILABLE_STOCK + " FROM " + TABLE_PART_DETAILS + " where KEY_PART_part_no LIKE ? OR KEY_PART_part_description LIKE ? OR KEY_PART_category LIKE ? COLLATE NOCASE GROUP BY KEY_PART_part_no";
        } else {
            sql = "SELECT KEY_PART_part_no, KEY_PART_id, KEY_PART_part_description, KEY_PART_tracking_group_name, KEY_PART_storage_group_name, KEY_PART_category, KEY_PART_hsn_code, KEY_PART_sgst, KEY_PART_cgst, KEY_PART_igst, KEY_PART_unit_price, KEY_PART_mrp, KEY_PART_uom, KEY_PART_quantity, KEY_PART_created_at, KEY_PART_created_by, KEY_PART_modify_at, KEY_PART_modify_by, KEY_PART_warehouse, SUM(KEY_PART_quantity), " + KEY_AVAILABLE_STOCK + " FROM " + TABLE_PART_DETAILS + " where ( " + concatCondition + " ) AND KEY_PART_part_no LIKE ? OR KEY_PART_part_description LIKE ? OR KEY_PART_category LIKE ? COLLATE NOCASE GROUP BY KEY_PART_part_no";
        }

        Log.e("sql", sql);
        // The search text is wrapped so it can match anywhere. For example, "brake" becomes
        // "%brake%" and matches "Front brake pad". A % or _ typed by the user also acts as a LIKE
        // wildcard.
        String pattern = "%" + productSearch + "%";
        SQLiteDatabase database = this.getReadableDatabase();
        // The same pattern fills all three placeholders: part number, description and category.
        return database.rawQuery(sql, new String[]{pattern, pattern, pattern});
    }

    public Cursor getProductCartSearch(String productSearch) {

        // Same result columns and grouping as getCartDetails, limited to cart rows whose part
        // number, name or main category contains the search text.
        String sql = "SELECT " + KEY_PART_NUMBER + ", " + KEY_ID + ", " + KEY_PART_NAME + ", " + KEY_PART_PRICE + ", " + KEY_MAIN_CATEGORY + ", " + KEY_CUSTOMER_CODE + ", " + KEY_EMPLOYEE_ID + ", SUM(" + KEY_PART_QUANTITY + "), " + KEY_UOM + ", " + KEY_AVAILABLE_STOCK + " FROM " + TABLE_CART_DETAILS + " where " + KEY_PART_NUMBER + " LIKE ? OR " + KEY_PART_NAME + " LIKE ? OR " + KEY_MAIN_CATEGORY + " LIKE ? COLLATE NOCASE GROUP BY " + KEY_PART_NUMBER;
        Log.e("sql", sql);
        String pattern = "%" + productSearch + "%";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, new String[]{pattern, pattern, pattern});
    }


    /**
     * Returns the ungrouped rows for one part number in the user's warehouses. This lets a caller
     * list stock for each warehouse row.
     */
    public Cursor getWarehouseDetails(String partNumber) {
        SharedPreferences loginPreference = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        String warehouseCode = loginPreference.getString("warehouse", "");

        // StringTokenizer skips empty tokens but keeps spaces. "W1,,W2" gives two codes, "W1, W2"
        // gives "W1" and " W2", and an empty string gives none.
        StringTokenizer st2 = new StringTokenizer(warehouseCode, ",");
        List<String> warehouseCodes = new ArrayList<>();
        while (st2.hasMoreElements()) {
            warehouseCodes.add((String) st2.nextElement());
        }

        String concatCondition = "";
        if (warehouseCodes.size() == 1) {
            concatCondition = KEY_PART_warehouse + " = '" + warehouseCodes.get(0) + "'";
        }
        // For the codes "W1,W2" this builds "KEY_PART_warehouse = 'W1' OR KEY_PART_warehouse =
        // 'W2'". The parentheses added below keep the part-number condition applied to both
        // warehouses.
        if (warehouseCodes.size() > 1) {
            for (int i = 0; i < warehouseCodes.size(); i++) {
                if (i != warehouseCodes.size() - 1) {
                    concatCondition += KEY_PART_warehouse + " = '" + warehouseCodes.get(i) + "'" + " OR ";
                } else {
                    concatCondition += KEY_PART_warehouse + " = '" + warehouseCodes.get(i) + "'";
                }
            }
        }


        Log.e("concatCondition", concatCondition);


        // With no warehouse codes saved, the part's rows are not filtered by warehouse.
        String sql = "SELECT * FROM " + TABLE_PART_DETAILS + " where " + (concatCondition.equals("") ? "" : "( " + concatCondition + " ) AND ") + KEY_PART_part_no + " = ?";
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, new String[]{String.valueOf(partNumber)});
    }

    public Cursor getPlacedOrderDetails(String flag) {

        // Returns every stored order header whose flag equals the argument exactly.
        String sql = "SELECT * FROM " + TABLE_PLACED_ORDER_DETAILS + " where " + KEY_FLAG + " = ?";
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, new String[]{String.valueOf(flag)});
    }

    public Cursor getPlacedOrderPartsDetails(int orderId) {
        // orderId is placed in the SQL as a quoted literal. Because order_id has INTEGER affinity,
        // SQLite converts '12' to 12 before comparing, so order 12 still matches.
        String sql = "SELECT * FROM " + TABLE_PLACED_ORDER_PART_DETAILS + " where " + KEY_ORDER_ID + " = '" + orderId + "'";
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, null);
    }

    public Cursor getCartDetails() {

        // Returns one row per part number. Column indexes are: part number 0, id 1, name 2, price
        // 3, main category 4, customer code 5, employee id 6, summed quantity 7, UOM 8, available
        // stock 9. For example, two rows of part P with quantities "2" and "3" come back as one
        // row with 5 at index 7.
        String sql = "SELECT " + KEY_PART_NUMBER + ", " + KEY_ID + ", " + KEY_PART_NAME + ", " + KEY_PART_PRICE + ", " + KEY_MAIN_CATEGORY + ", " + KEY_CUSTOMER_CODE + ", " + KEY_EMPLOYEE_ID + ", SUM(" + KEY_PART_QUANTITY + "), " + KEY_UOM + ", " + KEY_AVAILABLE_STOCK + " FROM " + TABLE_CART_DETAILS + " GROUP BY " + KEY_PART_NUMBER;
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, null);
    }


    public Cursor getCartDetailsByPartNumber(String partNumber) {
        // Returns the raw, ungrouped cart rows, so a part added twice gives two rows.
        String sql = "SELECT * FROM " + TABLE_CART_DETAILS + " where " + KEY_PART_NUMBER + " = ?";
        Log.e("sql", sql);
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, new String[]{String.valueOf(partNumber)});
    }

    public Cursor getLastInsertedRowId() {
        // last_insert_rowid() gives the rowid of the most recent successful insert on the
        // connection running this query. The result is a single row with a single column. Read
        // right after an insert, it is that row's id.
        String sql = "SELECT last_insert_rowid()";
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery(sql, null);
    }

    /**
     * Builds one "name - mobile - code" string per customer from columns 2, 3 and 1, whose indexes
     * follow the customer table's column order. For example, name "A", mobile "9000" and code
     * "C01" give "A - 9000 - C01".
     */
    public List<String> getAllContacts() {
        List<String> contactsList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_CUSTOMER_DETAILS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                String contact = cursor.getString(2) + " - " + cursor.getString(3) + " - " + cursor.getString(1);
                contactsList.add(contact);
                Log.e("dddd", cursor.getString(2).trim() + "-" + cursor.getString(3).trim() + " - " + cursor.getString(1));

            } while (cursor.moveToNext());
        }


        return contactsList;
    }


    //**************************Inserting into tables***********************************************************************************

    public void insertCustomersOffline(ArrayList<SOCustomerDetailsModel> customerArrayList) {
        // With an empty list no transaction is opened, but firstSyncFlag is still cleared and
        // completion is still signalled. The listener therefore always hears that the customer
        // step has finished.
        if (customerArrayList.size() > 0) {

            SQLiteDatabase db = this.getWritableDatabase();
            // One transaction covers the whole batch, so the rows are committed together. If any
            // step throws, setTransactionSuccessful is skipped and endTransaction rolls back every
            // row of the batch.
            db.beginTransaction();
            try {
                // One ContentValues is reused for every row. All five keys are put again on each
                // pass, so no value carries over from the previous customer.
                ContentValues cv = new ContentValues();

                customerCount = 0;
                for (SOCustomerDetailsModel model : customerArrayList) {
                    cv.put(KEY_CUSTOMER_CODE, model.getCustomerCode());
                    cv.put(KEY_CUSTOMER_NAME, model.getCustomerName());
                    cv.put(KEY_MOBILE_NUMBER, model.getMobileNumber());
                    cv.put(KEY_ADDRESS, model.getAddress());
                    cv.put(KEY_PIN_CODE, model.getPinCode());
                    // insert returns -1 on an SQL error instead of throwing. Such a row is still
                    // counted, and the transaction still commits.
                    db.insert(TABLE_CUSTOMER_DETAILS, null, cv);

                    customerCount += 1;
                    Log.e("customerCount", "" + customerCount);
                    if (listener != null) {
                        // Called once per row with the running count and the label " customer",
                        // which starts with a space.
                        listener.syncInsertCount(customerCount, " customer");
                    }

                }
                Log.e("Transaction", "Successful");
                db.setTransactionSuccessful();
            } finally {
                Log.e("Transaction", "Ended");
                db.endTransaction();

                // This runs in the finally block, so SOHomeActivity.firstSyncFlag is set to 0 and
                // completion is signalled after a rollback too.
                SOHomeActivity.firstSyncFlag = 0;
                if (listener != null) {
                    listener.callOnProcessComplete();
                }

            }
        } else {
            SOHomeActivity.firstSyncFlag = 0;
            if (listener != null) {
                listener.callOnProcessComplete();
            }
        }
    }


    public void insertMobileNumber(String mobile_number) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = " INSERT INTO " + TABLE_MOBILE_NUMBERS + " ( " +
                "" + KEY_MOBILE_NUMBER + " " +
                ") VALUES ( " +
                " ? " +
                ") ";

        // Repeated numbers are stored again as new rows. getMobileNumber removes duplicates when
        // reading.
        sqLiteDatabase.execSQL(sql, new Object[]{mobile_number});
    }

    /**
     * The context parameter is used only for the role lookup after the transaction. Queries use
     * the field context.
     */
    public void insertStockOffline(ArrayList<SOStockDetailsModelChange> sohModelArrayList, Context context) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            Log.e("arrayList size", "-=-==-=-=-=-" + sohModelArrayList.size());
            // Reset here so that each stock batch counts from 1 and does not continue from an
            // earlier part batch.
            productCount = 0;
            for (SOStockDetailsModelChange model : sohModelArrayList) {
                // All twenty keys are put again for every model, so the shared ContentValues never
                // keeps a value from the previous part.
                cv.put(KEY_PART_id, model.getId());
                cv.put(KEY_PART_part_no, model.getPart_no());
                cv.put(KEY_PART_part_description, model.getPart_description());
                cv.put(KEY_PART_tracking_group_name, model.getTracking_group_name());
                cv.put(KEY_PART_storage_group_name, model.getStorage_group_name());
                cv.put(KEY_PART_category, model.getCategory());
                cv.put(KEY_PART_hsn_code, model.getHsn_code());
                cv.put(KEY_PART_sgst, model.getSgst());
                cv.put(KEY_PART_cgst, model.getCgst());
                cv.put(KEY_PART_igst, model.getIgst());

                cv.put(KEY_PART_unit_price, model.getUnit_price());
                cv.put(KEY_PART_mrp, model.getMrp());
                cv.put(KEY_PART_uom, model.getUom());
                cv.put(KEY_PART_quantity, model.getQuantity());
                cv.put(KEY_PART_created_at, model.getCreated_at());
                cv.put(KEY_PART_created_by, model.getCreated_by());
                cv.put(KEY_PART_modify_at, model.getModify_at());

                cv.put(KEY_PART_modify_by, model.getModify_by());
                cv.put(KEY_PART_warehouse, model.getWarehouse());
                cv.put(KEY_AVAILABLE_STOCK, model.getAvailableStock());

                // As with customers, a row that insert rejects returns -1, is still counted, and
                // does not stop the commit.
                db.insert(TABLE_PART_DETAILS, null, cv);

                productCount += 1;
                Log.e("count", "" + productCount);
                if (listener != null) {
                    // Called once per row with the running count and the label " part".
                    listener.syncInsertCount(productCount, " part");
                }


            }
            Log.e("Insertion", "Completed Successfully");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            Log.e("Insertion", "Transaction Ended");


            // The role is read after the transaction has ended, whether it committed or rolled
            // back. For any role other than "Customer", this method leaves firstSyncFlag unchanged
            // and does not call callOnProcessComplete.
            Util util = new Util();
            String roles = util.getEmployeePreference(context, "role", "");
            // only the customer role finishes the first sync after the stock insert
            if (roles.equals("Customer")) {
                SOHomeActivity.firstSyncFlag = 0;
                if (listener != null) {
                    listener.callOnProcessComplete();
                }
            }


        }
    }

    /**
     * The parameter order is not the column order: totalOrderQty is listed early but bound last.
     */
    public void insertPlacedOrderDetails(String flag, String orderValidityDate, String createdBy, String customerCode, String employeeId, String orderType,
                                         String purchaseOrderNo, String purchaseOrderDate, byte[] photoCopy,
                                         String latitude, String longitude, String transactionLocation, String trackId,
                                         String orderTotalPrice, String totalOrderQty, String customerId, String customerName,
                                         String customerMobileNumber, String altCustomerMobileNumber, String customerMailId,
                                         String employeeEmailId, String customerPanNumber, String aadharNumber, String address1,
                                         String address2, String city, String pinCode, String invoiceNumber, String invoiceDate, String billedQty) {

        // execSQL binds each argument by its Java type. The byte array is stored as a BLOB,
        // Strings as TEXT, and null arguments as NULL.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Every value, the photo's bytes among them, is bound to a "?" slot: 30 values for 30
        // columns.
        String sql = " INSERT INTO " + TABLE_PLACED_ORDER_DETAILS + " ( " +
                KEY_FLAG + ", " +
                KEY_ORDER_VALIDITY_DATE + ", " +
                KEY_CREATED_BY + ", " +
                KEY_CUSTOMER_CODE + ", " +
                KEY_EMPLOYEE_ID + ", " +
                KEY_ORDER_TYPE + ", " +
                KEY_PURCHASE_ORDER_NUMBER + ", " +
                KEY_PURCHASE_ORDER_DATE + ", " +
                KEY_PHOTO_COPY + ", " +
                KEY_LATITUDE + ", " +
                KEY_LONGITUDE + ", " +
                KEY_TRANSACTION_LOCATION + ", " +
                KEY_TRANSACTION_TRACK_ID + ", " +
                KEY_ORDER_TOTAL_PRICE + ", " +
                KEY_CUSTOMER_ID + ", " +
                KEY_CUSTOMER_NAME + ", " +
                KEY_MOBILE_NUMBER + ", " +
                KEY_ALTERNATE_MOBILE_NUMBER + ", " +
                KEY_MAIL_ID + ", " +
                KEY_EMPLOYEE_EMAIL_ID + ", " +
                KEY_PAN_NUMBER + ", " +
                KEY_AADHAR_NUMBER + ", " +
                KEY_ADDRESS1 + ", " +
                KEY_ADDRESS2 + ", " +
                KEY_CITY + ", " +
                KEY_PIN_CODE + ", " +
                KEY_INVOICE_NUMBER + ", " +
                KEY_INVOICE_DATE + ", " +
                KEY_BILLED_QUANTITY + ", " +
                KEY_ORDER_TOTAL_QUANTITY + " " +
                ") VALUES ( " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ? " +
                ") ";
        // Values must follow the column list above. A swap here silently stores data in the wrong
        // columns, because every column but the photo is TEXT.
        sqLiteDatabase.execSQL(sql, new Object[]{flag, orderValidityDate, createdBy, customerCode, employeeId, orderType,
                purchaseOrderNo, purchaseOrderDate, photoCopy, latitude, longitude, transactionLocation, trackId, orderTotalPrice,
                customerId, customerName, customerMobileNumber, altCustomerMobileNumber, customerMailId, employeeEmailId,
                customerPanNumber, aadharNumber, address1, address2, city, pinCode, invoiceNumber, invoiceDate, billedQty,
                totalOrderQty});
    }

    /**
     * Call this once per ordered part, after the order header exists, passing that header's id.
     * Lines whose id matches no header are still stored.
     */
    public void insertPlacedOrderPartDetails(int orderId, String partNumber, String partName, String itemQty, String itemPrice) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // orderId is written into the SQL directly as a number. Only the text values use
        // placeholders.
        String sql = " INSERT INTO " + TABLE_PLACED_ORDER_PART_DETAILS + " ( " +
                KEY_ORDER_ID + ", " +
                KEY_PART_NUMBER + ", " +
                KEY_PART_NAME + ", " +
                KEY_PART_QUANTITY + ", " +
                KEY_PART_PRICE + " " +
                ") VALUES ( " +
                " " + orderId + ", " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ? " +
                ") ";
        // Quantity and price are bound as text in the same order as the column list.
        sqLiteDatabase.execSQL(sql, new Object[]{partNumber, partName, itemQty, itemPrice});
    }


    public void insertFeedbackDetails(String customerCode, String createdBy, String employeeId,
                                      String customerFeedback, String latitude, String longitude, String transactionLocationName, String transactionTrackId) {


        // The parameters follow the column list, so they are bound in the order received. The
        // table's own column order does not affect this insert.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = " INSERT INTO " + TABLE_FEEDBACK_DETAILS + " ( " +
                KEY_CUSTOMER_CODE + ", " +
                KEY_CREATED_BY + ", " +
                KEY_EMPLOYEE_ID + ", " +
                KEY_CUSTOMER_FEEDBACK + ", " +
                KEY_LATITUDE + ", " +
                KEY_LONGITUDE + ", " +
                KEY_TRANSACTION_LOCATION + ", " +
                KEY_TRANSACTION_TRACK_ID + " " +
                ") VALUES ( " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ? " +
                ") ";
        sqLiteDatabase.execSQL(sql, new Object[]{customerCode, createdBy, employeeId, customerFeedback, latitude,
                longitude, transactionLocationName, transactionTrackId});
    }

    /**
     * Each call adds a new row, even for a part already in the cart. The grouped cart queries sum
     * these rows, and updateCartDetails merges them into one.
     */
    public void insertCartDetails(String customerCode, String employeeId, String partNumber, String partName, String partPrice, String uom, String partQuantity, String mainCategory, String availableStock) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = " INSERT INTO " + TABLE_CART_DETAILS + " ( " +
                KEY_CUSTOMER_CODE + ", " +
                KEY_EMPLOYEE_ID + ", " +
                KEY_PART_NUMBER + ", " +
                KEY_PART_NAME + ", " +
                KEY_PART_PRICE + ", " +
                KEY_PART_QUANTITY + ", " +
                KEY_MAIN_CATEGORY + ", " +
                KEY_UOM + ", " +
                KEY_AVAILABLE_STOCK + " " +
                ") VALUES ( " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ?, " +
                " ? " +

                ") ";
        // The parameters take uom before partQuantity, but here partQuantity is bound before uom
        // to follow the column list.
        sqLiteDatabase.execSQL(sql, new Object[]{customerCode, employeeId, partNumber, partName, partPrice,
                partQuantity, mainCategory, uom, availableStock});

    }


    //****************updating part, customer and cart details**************************************************************************

    public void updateLiveStock(ArrayList<SOStockDetailsModel> sohModelArrayList) {
        // Rows are matched by part number only. Every row sharing that number receives the same
        // values, and part numbers with no row change nothing but are still counted. No rows are
        // inserted, and this method does not signal completion.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            Log.e("arrayList size", "-=-==-=-=-=-" + sohModelArrayList.size());
            productCount = 0;
            for (SOStockDetailsModel model : sohModelArrayList) {
                // The model fields map to the part columns this way: name to description, main
                // category to category, sub category to storage group, stock to available_stock,
                // and list price to unit_price. The quantity column is not touched, so the summed
                // quantity in searches keeps the value from the last full stock insert.
                cv.put(KEY_PART_part_description, model.getPartName());
                cv.put(KEY_PART_warehouse, model.getWarehouseCode());
                cv.put(KEY_PART_category, model.getMainCategoryName());
                cv.put(KEY_PART_storage_group_name, model.getSubCategoryName());
                cv.put(KEY_AVAILABLE_STOCK, model.getStock());
                cv.put(KEY_PART_unit_price, model.getListPrice());
                cv.put(KEY_PART_mrp, model.getMrp());
                cv.put(KEY_PART_uom, model.getUom());

                db.update(TABLE_PART_DETAILS, cv, KEY_PART_part_no + " = ?", new String[]{String.valueOf(model.getPartNumber())});

                productCount += 1;
                Log.e("count", "" + productCount);
                if (listener != null) {
                    listener.syncInsertCount(productCount, " part");
                }

            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


    }

    public void updateLiveCustomer(ArrayList<SOCustomerDetailsModel> customerArrayList) {
        // Rows are matched by customer code. Only name, address and pin code change, while mobile
        // number and code stay as stored. Codes with no matching row change nothing but still
        // advance the counter.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            customerCount = 0;
            for (SOCustomerDetailsModel model : customerArrayList) {
                cv.put(KEY_CUSTOMER_NAME, model.getCustomerName());
                cv.put(KEY_ADDRESS, model.getAddress());
                cv.put(KEY_PIN_CODE, model.getPinCode());

                // String.valueOf turns a null code into the text "null", so a model without a code
                // updates no row unless some row stores that text.
                db.update(TABLE_CUSTOMER_DETAILS, cv, KEY_CUSTOMER_CODE + " = ?", new String[]{String.valueOf(model.getCustomerCode())});

                customerCount += 1;
                Log.e("customerCount", "" + customerCount);
                if (listener != null) {
                    listener.syncInsertCount(customerCount, " customer");
                }

            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


    }


    /**
     * Sets the quantity of this part number in the cart: the part keeps one row, so the summed
     * cart queries show the quantity set.
     */
    public void updateCartDetails(String partNumber, String partQuantity) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Deletes every row of this part except the one with the lowest id. For example, with rows
        // id 4 (quantity "2") and id 7 (quantity "3") for part P, row 7 is removed.
        sqLiteDatabase.execSQL("DELETE FROM " + TABLE_CART_DETAILS + " WHERE " + KEY_PART_NUMBER + " = ? AND " + KEY_ID
                + " <> (SELECT MIN(" + KEY_ID + ") FROM " + TABLE_CART_DETAILS + " WHERE " + KEY_PART_NUMBER + " = ?)", new Object[]{partNumber, partNumber});
        // Sets the quantity on the single remaining row. Continuing the example, a call with "5"
        // leaves row 4 at "5", so the summed quantity reads 5 and not 8. If the part is not in the
        // cart, both statements change nothing.
        String sql = " UPDATE " + TABLE_CART_DETAILS + " SET " +
                KEY_PART_QUANTITY + " = ? " +
                "WHERE " + KEY_PART_NUMBER + " = ?";
        sqLiteDatabase.execSQL(sql, new Object[]{partQuantity, partNumber});

    }


    //************deleting from tables**************************************************************************************************

    public void deleteDetails(String tableName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // With a null where clause, delete removes every row. tableName is placed into the SQL as
        // a name and not bound, so an unknown name throws SQLiteException.
        sqLiteDatabase.delete(tableName, null, null);
    }

    public void deleteCartPartDetails(String partNumber) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // Removes every cart row for the part, whatever the quantity, including rows added
        // separately for the same part number.
        String sql = " DELETE FROM " + TABLE_CART_DETAILS + " where " + KEY_PART_NUMBER + " = ? ";
        sqLiteDatabase.execSQL(sql, new Object[]{partNumber});
    }

    public void deletePlacedOrderDetails(String order_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // Removes only the order header. Its part lines stay until deletePlacedOrderPartsDetails
        // is called with the same id. The text id matches the integer key through SQLite's type
        // affinity.
        String sql = " DELETE FROM " + TABLE_PLACED_ORDER_DETAILS + " where " + KEY_ID + " = ? ";
        sqLiteDatabase.execSQL(sql, new Object[]{order_id});
    }

    public void deletePlacedOrderPartsDetails(String order_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String sql = " DELETE FROM " + TABLE_PLACED_ORDER_PART_DETAILS + " where " + KEY_ORDER_ID + " = ? ";
        // Removes all lines stored for the order id, and the header is left unchanged. A text id
        // such as "12" matches order_id 12 because the column has INTEGER affinity.
        sqLiteDatabase.execSQL(sql, new Object[]{order_id});
    }

    //common interface used by other classes in code
    public interface DBHelperInterface {
        /**
         * Called once for each row inserted or updated in a batch. It receives the running count
         * and a label, " customer" or " part".
         */
        void syncInsertCount(int productCount, String records);

        /**
         * Called when the customer insert finishes, whether empty, committed or rolled back. It is
         * also called after a stock insert, but only when the employee role is "Customer".
         */
        void callOnProcessComplete();
    }


    /**
     * Replaces the shared static listener for every DBHelper instance. Passing null stops the
     * callbacks, because each call site checks for null first.
     */
    public static void onBindListener(DBHelperInterface listener) {
        DBHelper.listener = listener;

    }


}
