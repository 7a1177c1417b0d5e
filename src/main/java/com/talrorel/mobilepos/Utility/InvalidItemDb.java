/*
 * Stores copies of cart lines in the InvalidItem table and reads or clears them per account
 * (company, customer, shipto). The columns are OrderDetailDb's plus docid, so an OrderDetail
 * written by addInvalidItem reads back through MyDatabaseHelper.read with the same fields. Call
 * open before any instance method.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.OrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart lines the server rejected when pricing them (OrderDetail rows, same columns as
 * OrderDetail, the line's docid included). While an account has some, checkout shows them first.
 */
public class InvalidItemDb {

    public static final String SQLITE_TABLE = "InvalidItem";

    /**
     * OrderDetailDb.COLUMNS is one comma-separated string, so splitting it gives the names that
     * values() copies out of an OrderDetail. A space after a comma would become part of a name.
     */
    private static final String[] COLUMNS = ("docid," + OrderDetailDb.COLUMNS).split(",");

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (docid," + OrderDetailDb.COLUMNS + ")";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public InvalidItemDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public InvalidItemDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * True when any row was removed; an empty table gives false.
     */
    public boolean deleteAllItem() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Keeps a copy of the line; a null line (its docid was not in the cart) is ignored.
     */
    public void addInvalidItem(OrderDetail orderDetail) {
        if (orderDetail != null) {
            mDb.insert(SQLITE_TABLE, null, MyDatabaseHelper.values(orderDetail, COLUMNS));
        }
    }

    public List<OrderDetail> getInValidItemList(String company, String customer, String shipto) {
        List<OrderDetail> list = new ArrayList<OrderDetail>();
        // Stored values are trimmed before the comparison, so padded codes still match. Ordering
        // by rowid returns the lines in the order they were added.
        Cursor cursor = mDb.query(SQLITE_TABLE, null,
                "trim(company)=? AND trim(customer)=? AND trim(shipto)=?",
                OrderDetailDb.args(company, customer, shipto), null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(MyDatabaseHelper.read(cursor, OrderDetail.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * For InvalidItemActivity: clears the account's invalid items.
     */
    public void deleteInvalidItems(String company, String customer, String shipto) {
        // Uses the same account condition as getInValidItemList, so it removes exactly the lines
        // that list returns.
        mDb.delete(SQLITE_TABLE, "trim(company)=? AND trim(customer)=? AND trim(shipto)=?",
                OrderDetailDb.args(company, customer, shipto));
    }
}
