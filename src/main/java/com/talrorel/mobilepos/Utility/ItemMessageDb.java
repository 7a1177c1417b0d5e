/*
 * Keeps per-item messages in the ItemMessage table, filled from a JSON array by loadBulkData once
 * open has set the database. Unlike the other loaders in this package, it reports its result as a
 * string and does not throw.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.stream.JsonReader;

/**
 * Messages shown for items (product sync key productMessages).
 */
public class ItemMessageDb {

    private static final String LOG_TAG = "ItemMessageDb";

    public static final String SQLITE_TABLE = "ItemMessage";

    /**
     * These serve as both the column names and the JSON keys, and are passed to loadRenamed
     * unchanged.
     */
    private static final String[] COLUMNS = {"company", "item", "message"};

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company,item,message)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public ItemMessageDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public ItemMessageDb open() throws SQLException {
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
     * True when any row was deleted.
     */
    public boolean deleteAllItem() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Adds the rows of the array the reader stands on, [{company, item, message}, ...]. Returns
     * "True", or "" when the array cannot be read.
     */
    public String loadBulkData(JsonReader reader) {
        // Any failure while reading is logged and turned into an empty string, so the caller
        // checks for "True" instead of catching IOException.
        try {
            int count = MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader, COLUMNS);
            // The count goes to the verbose log only; the caller sees just the string.
            Log.v(LOG_TAG, "loaded " + count);
            return "True";
        } catch (Exception e) {
            Log.w(LOG_TAG, e);
            return "";
        }
    }
}
