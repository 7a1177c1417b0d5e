/*
 * Answers, per company, item and state, whether an item is taxed, falling back to the line's own
 * flag when no row exists. getSummaryInfo asks it for every cart line, and open must have run
 * first.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Whether an item is taxed in a state.
 */
public class ProductTaxDb {

    public static final String SQLITE_TABLE = "ProductTax";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,item TEXT,state TEXT,taxable TEXT)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public ProductTaxDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public ProductTaxDb open() throws SQLException {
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
     * For S2kUtility.getSummaryInfo: whether the item is taxed in the state, by its row
     * here, else by the given taxable flag ("Y" = taxed).
     */
    public boolean isTaxable(String company, String item, String state, String taxable) {
        // The stored company, item and state are trimmed for the comparison, so surrounding spaces
        // in the table do not stop a match.
        Cursor cursor = mDb.query(SQLITE_TABLE, new String[]{"taxable"},
                "trim(company)=? AND trim(item)=? AND trim(state)=?",
                OrderDetailDb.args(company, item, state), null, null, null);
        try {
            // A row's value wins over the flag: a row of "N" with a flag of "Y" gives false, while
            // no row with a flag of "Y" gives true. The test is exact, so "y", "Y " or a null
            // value count as not taxed. If several rows match, whichever the query returns first
            // decides.
            return "Y".equals(cursor.moveToFirst() ? cursor.getString(0) : taxable);
        } finally {
            cursor.close();
        }
    }
}
