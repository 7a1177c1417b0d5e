/*
 * Keeps the PromoDivPrice table of promotional prices, keyed by division and class instead of by
 * item. An instance needs open before deleteAllItems or loadBulkData, since both use the database
 * that open sets.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Promotional prices by division and class, read by ProductDb under its own column names
 * (prcMatrix, prcGroup, currencyCode, sqty, discountBased).
 */
public class DivPromoPriceDb {

    public static final String SQLITE_TABLE = "PromoDivPrice";

    /**
     * Same layout as CustPrice, except that div and cls replace itemNumber and uom. Several
     * columns are also spelled differently: prcMatrix, prcGroup, sqty, currencyCode and
     * discountBased.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,prcMatrix TEXT,prcGroup TEXT,customer TEXT,fromDate INTEGER,"
            + "toDate INTEGER,location TEXT,div TEXT,cls TEXT,sqty REAL,price REAL,"
            + "priceClass TEXT,currencyCode TEXT,discountRate REAL,discountBased TEXT,"
            + "markup REAL,markupOn TEXT,markupType TEXT)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public DivPromoPriceDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    /**
     * Sets mDb; until this runs, deleteAllItems and loadBulkData have no database to use.
     */
    public DivPromoPriceDb open() throws SQLException {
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
     * Adds the CustDivPriceList rows (wire names) of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        // Each entry names a column, followed after a colon by its JSON key when the two differ.
        // div, cls and sqty arrive under their column names, so each of those columns must keep
        // matching its key.
        return MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader,
                "company", "prcMatrix:prcmatrix", "prcGroup:prcgroup", "customer:cust", "fromDate", "toDate",
                "location:loc", "div", "cls", "sqty", "price", "priceClass:priceclass", "currencyCode:crcd",
                "discountRate:discRate", "discountBased:discBased", "markup", "markupOn", "markupType");
    }
}
