/*
 * Holds the Inventory table of stock on hand, several cost figures and a status for each company,
 * item and location. Rows come in through loadBulkData after open has set the database, and
 * deleteAllItems removes them all and reports whether there were any.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Stock and costs per company, location and item; ProductDb joins it (view ProductByLoc, offline
 * search, markup pricing).
 */
public class InventoryDb {

    public static final String SQLITE_TABLE = "Inventory";

    /**
     * onHand and the cost columns have REAL affinity, so SQLite stores well-formed numeric text
     * from the feed as numbers.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,item TEXT,location TEXT,onHand REAL,cost REAL,lcost REAL,"
            + "ocost REAL,marketCost REAL,stdcost REAL,salemanCost REAL,status TEXT)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public InventoryDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public InventoryDb open() throws SQLException {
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
     * True only when at least one row was deleted.
     */
    public boolean deleteAllItems() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Adds the rows of the array the reader stands on, keyed by the column names; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        // No entry has a colon mapping, so every JSON key must equal its column name, such as
        // salemanCost.
        return MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader, "company", "item", "location", "onHand", "cost",
                "lcost", "ocost", "marketCost", "stdcost", "salemanCost", "status");
    }
}
