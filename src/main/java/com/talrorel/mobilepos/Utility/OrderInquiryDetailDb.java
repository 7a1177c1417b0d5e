/*
 * Holds the lines of inquired orders in a table whose columns are untyped except the quantity and
 * price columns, which are declared real. Only table creation, upgrade and emptying are done here.
 * open must come before deleteAllItems, which uses the database it opens.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Lines of inquired orders (InquiryDetail rows with their order's company, customer, orderNo and
 * backOrderCode).
 */
public class OrderInquiryDetailDb {

    public static final String SQLITE_TABLE = "OrderInquiryDetail";

    /**
     * There is no unique key, so an order line stored twice stays twice until deleteAllItems
     * empties the whole table.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, customer, orderNo, backOrderCode, lineNo,"
            + " comment, itemNumber, location, description1, description2, qtyShip real, qtyBo real, uom,"
            + " price real, linePrice real, discount real, priceCode, taxable, etaDate, extPrice real,"
            + " serialList, lotList, pcUOM, pricePcUOM real, totalCatchWeight real);";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public OrderInquiryDetailDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Like OrderInquiryDb, this table goes through MyDatabaseHelper3 rather than
        // MyDatabaseHelper. The version numbers are ignored.
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OrderInquiryDetailDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper3(mCtx);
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
}
