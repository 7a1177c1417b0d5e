package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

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

    /**
     * Adds the SalesDetailInfo rows (wire names) of the array the reader stands on and links each
     * to its product: productDocId is the docid of the company's item in table Product, so the
     * products are synced first. Returns the number of rows.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        int count = MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader, "company", "customer", "shipTo", "item",
                "invoiceDate", "lastSaleprice", "lineDiscount", "linePrice", "soldQty", "soldUom", "orderNo:order",
                "backOrder", "line", "invoice", "priceCode", "returnQty", "lotList", "pcUOM", "pricePcUOM",
                "totalCatchWeight");
        mDb.execSQL("UPDATE " + SQLITE_TABLE + " SET productDocId = (SELECT docid FROM Product"
                + " WHERE Product.company = " + SQLITE_TABLE + ".company AND Product.item = " + SQLITE_TABLE + ".item)");
        return count;
    }
}
