/*
 * Holds price rows in table CustDivPrice, opened through MyDatabaseHelper rather than the
 * MyDatabaseHelper3 that the other tables here use. loadBulkData maps each JSON object of an array
 * onto the columns, and deleteAllItems empties the table; no method in this class reads the table
 * back. open() must run before either of them.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Customer, price group and company prices by division and class, read by ProductDb
 * (Object/CustDivPriceList rows under the column names ProductDb reads).
 */
public class CustomerDivPriceListDb {

    public static final String SQLITE_TABLE = "CustDivPrice";

    /**
     * Unlike the other tables here, this one has no _id column and no unique key, so nothing in
     * the schema stops duplicate rows. Dates are declared INTEGER and amounts REAL.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,priceMatrix TEXT,priceGroup TEXT,customer TEXT,fromDate INTEGER,"
            + "toDate INTEGER,location TEXT,div TEXT,cls TEXT,startQuantity REAL,price REAL,"
            + "priceClass TEXT,currenyCode TEXT,discountRate REAL,discountBase TEXT,"
            + "markup REAL,markupOn TEXT,markupType TEXT)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public CustomerDivPriceListDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public CustomerDivPriceListDb open() throws SQLException {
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
     * True only when at least one row was removed.
     */
    public boolean deleteAllItems() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Adds the CustDivPriceList rows (wire names) of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        // Each spec names a column, with the wire field after a colon where the two differ; for
        // example, "customer:cust" fills column customer from field cust, and "div" uses one name
        // for both.
        return MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader,
                "company", "priceMatrix:prcmatrix", "priceGroup:prcgroup", "customer:cust", "fromDate",
                "toDate", "location:loc", "div", "cls", "startQuantity:sqty", "price",
                "priceClass:priceclass", "currenyCode:crcd", "discountRate:discRate",
                "discountBase:discBased", "markup", "markupOn", "markupType");
    }
}
