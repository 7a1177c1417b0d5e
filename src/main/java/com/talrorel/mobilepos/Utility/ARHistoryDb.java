/*
 * Keeps one customer A/R history table in the MyDatabaseHelper3 database. open() must run before
 * any other instance method, because each of them uses the mDb it sets, and close() releases the
 * helper. Reads go through a keyword-search cursor, and getARHistoryDetail turns the cursor's
 * current row into an ARHistory. Writes replace one customer's rows at a time inside a
 * transaction, or empty the whole table.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.ARHistory;

/**
 * A/R history of the customers (ARHistory rows), stored by the SyncARHistory reply.
 */
public class ARHistoryDb {

    public static final String SQLITE_TABLE = "ARHistory";

    /**
     * Only the three amount columns declare a type (real); the others declare none, so SQLite
     * keeps each of their values with the type it was inserted with.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, customer, inv, fileSeq, invDate, recType,"
            + " invAmt real, paidAmt real, taxAmount real, cuspo, payDate, orderNo, bckOrd, transType);";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public ARHistoryDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public ARHistoryDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * True only when at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAllItems() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * The customer's history whose invoice, PO or order number contains the keywords, newest
     * invoice first; columns _id, the ARHistory fields and invoice (= inv).
     */
    public Cursor getARHistoryList(String keywords, String company, String customer) {
        // The keywords go into the pattern as they are, so % or _ in them act as wildcards; an
        // empty keyword gives "%%", which matches any non-null inv, cuspo or orderNo.
        String like = "%" + keywords + "%";
        return mDb.rawQuery("SELECT *, inv AS invoice FROM " + SQLITE_TABLE
                + " WHERE company=? AND customer=? AND (inv LIKE ? OR cuspo LIKE ? OR orderNo LIKE ?)"
                + " ORDER BY invDate DESC, inv DESC", new String[]{company, customer, like, like, like});
    }

    public ARHistory getARHistoryDetail(Cursor cursor) {
        return MyDatabaseHelper3.fromCursor(cursor, ARHistory.class);
    }

    /**
     * For MyWebService (SyncARHistory): the customer's history as the server holds it replaces the
     * stored one.
     */
    public void replaceARHistory(String company, String customer, ARHistory[] rows) {
        // The delete and the inserts share one transaction: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the customer's old rows stay. An
        // empty array leaves the customer with no rows.
        mDb.beginTransaction();
        try {
            mDb.delete(SQLITE_TABLE, "company=? AND customer=?", new String[]{company, customer});
            for (ARHistory row : rows) {
                mDb.insert(SQLITE_TABLE, null, MyDatabaseHelper3.toValues(row));
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }
}
