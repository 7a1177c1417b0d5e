package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.OrderHeader;

import java.util.ArrayList;

/**
 * The orders placed on the device (OrderHeader rows under the field names), with the user who
 * placed each one (userId) and its day in the daily summary's form yyyy/MM/dd (dailySummaryDate).
 * An order is known by company, customer, shipto and cartId (the s2kReferenceId of its cart).
 */
public class OrderHeaderDb {

    public static final String KEY_USERID = "userId";
    public static final String KEY_DATE = "dailySummaryDate";

    public static final String SQLITE_TABLE = "OrderHeader";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement,userId,dailySummaryDate,"
            + "company,customer,shipto,cartId,orderDate,shiptoName,shiptoAddress1,shiptoAddress2,"
            + "shiptoAddress3,shiptoCity,shiptoState,shiptoZip,shiptoCountry,orderTotal,"
            + "s2kOrderNo,syncTimeStamp,orderStatus,invoiceNumber,poNumber,orderType,subTotal,"
            + "tax,discount,status,signature)";

    private static final String ACCOUNT = "trim(company)=? AND trim(customer)=? AND trim(shipto)=?";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public OrderHeaderDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OrderHeaderDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public boolean deleteAllItems() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * The user's orders, newest first. With a date (yyyy/MM/dd) those of that day, of every
     * account; without, the account's orders of the last keepDays days. A non-empty search keeps
     * the orders whose host order no, PO, invoice no, customer, shipto or ship-to name contains
     * it, ignoring case. The caller reads the rows with getOrderHeader and closes the cursor.
     */
    public Cursor getHistoryList(String userId, String search, String company, String customer,
                                 String shipto, int keepDays, String date) {
        ArrayList<String> args = new ArrayList<String>();
        String where = KEY_USERID + "=?";
        args.add(String.valueOf(userId).trim());
        if (date != null) {
            where += " AND " + KEY_DATE + "=?";
            args.add(date);
        } else {
            where += " AND " + ACCOUNT + " AND " + KEY_DATE + ">=?";
            for (String arg : OrderDetailDb.args(company, customer, shipto)) args.add(arg);
            args.add(S2kUtility.getFormatedTimeStamp(System.currentTimeMillis() - keepDays * DateUtils.DAY_IN_MILLIS,
                    "yyyy/MM/dd"));
        }
        if (search != null && !search.trim().isEmpty()) {
            where += " AND (s2kOrderNo LIKE ? OR poNumber LIKE ? OR invoiceNumber LIKE ?"
                    + " OR customer LIKE ? OR shipto LIKE ? OR shiptoName LIKE ?)";
            for (int i = 0; i < 6; i++) args.add("%" + search.trim() + "%");
        }
        return mDb.query(SQLITE_TABLE, null, where, args.toArray(new String[0]), null, null,
                "_id DESC");
    }

    public OrderHeader getOrderHeader(Cursor cursor) {
        return MyDatabaseHelper.read(cursor, OrderHeader.class);
    }

    /**
     * The user's order of the account and cart, or an empty OrderHeader when there is none.
     */
    public OrderHeader getOrderHeaderInfo(String company, String customer, String shipto,
                                          String cartId, String userId) {
        Cursor cursor = mDb.query(SQLITE_TABLE, null, ACCOUNT + " AND cartId=? AND userId=?",
                OrderDetailDb.args(company, customer, shipto, cartId, userId), null, null, null);
        try {
            return cursor.moveToFirst() ? getOrderHeader(cursor) : new OrderHeader();
        } finally {
            cursor.close();
        }
    }

    /**
     * For S2kUtility.sendSyncOrders and DailySummaryUtil: all the user's orders, oldest
     * first. The caller closes the cursor.
     */
    public Cursor getOrders(String userId) {
        return mDb.query(SQLITE_TABLE, null, KEY_USERID + "=?", OrderDetailDb.args(userId), null,
                null, "_id");
    }

    /**
     * For S2kUtility.sendSyncOrders: records that the order reached the host.
     */
    public void updateSyncInfo(OrderHeader order, String s2kOrderNo, String orderStatus,
                               String syncTimeStamp) {
        ContentValues values = new ContentValues();
        values.put("s2kOrderNo", s2kOrderNo);
        values.put("orderStatus", orderStatus);
        values.put("syncTimeStamp", syncTimeStamp);
        mDb.update(SQLITE_TABLE, values, ACCOUNT + " AND cartId=?", OrderDetailDb.args(
                order.getCompany(), order.getCustomer(), order.getShipto(), order.getCartId()));
    }

    /**
     * For the order receipt: stores a placed order of the user, dated today for the daily summary.
     */
    public void insertOrderHeader(OrderHeader orderHeader, String userId) {
        JsonObject json = new Gson().toJsonTree(orderHeader).getAsJsonObject();
        ContentValues values = MyDatabaseHelper.values(json, json.keySet().toArray(new String[0]));
        values.put(KEY_USERID, userId);
        values.put(KEY_DATE, S2kUtility.getCurrentTimeWithFormat("yyyy/MM/dd"));
        mDb.insert(SQLITE_TABLE, null, values);
    }
}
