package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * The account's sales history (Object/SalesDetailInfo rows; docid = the product's docid, stored
 * as productDocId, which ProductDb's prior-shopping search reads, and order as orderNo).
 */
public class SalesDetailListDb {

    public static final String SQLITE_TABLE = "SalesDetailList";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,customer TEXT,shipTo TEXT,item TEXT,productDocId INTEGER,"
            + "invoiceDate INTEGER,lastSaleprice REAL,lineDiscount REAL,linePrice REAL,"
            + "soldQty TEXT,soldUom TEXT,orderNo TEXT,backOrder TEXT,line TEXT,invoice TEXT,"
            + "priceCode TEXT,returnQty TEXT,lotList TEXT,pcUOM TEXT,pricePcUOM REAL,"
            + "totalCatchWeight REAL)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public SalesDetailListDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public SalesDetailListDb open() throws SQLException {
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
}
