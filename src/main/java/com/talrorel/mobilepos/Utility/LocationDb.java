/*
 * Holds the Location table, one name for each company and location code, loaded from a JSON array
 * once open has set the database.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * The company's locations.
 */
public class LocationDb {

    public static final String SQLITE_TABLE = "Location";

    /**
     * The table has no key or uniqueness rule, so loading the same array twice stores each
     * location twice.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,location TEXT,name TEXT)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public LocationDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public LocationDb open() throws SQLException {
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
     * Returns true only when rows were removed; an empty table gives false.
     */
    public boolean deleteAllItems() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Adds the {company, location, name} rows of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        // No entry carries a colon mapping, so the JSON keys must equal the column names.
        return MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader, "company", "location", "name");
    }
}
