/*
 * Looks up combined sales-tax percents in the MultiStateTax table of the shared MyDatabaseHelper
 * database. The helper calls the static onCreate and onUpgrade, while callers call open before
 * getTaxPercent and close afterwards.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Tax rates by state, county and local area.
 */
public class MultiStateTaxDb {

    public static final String SQLITE_TABLE = "MultiStateTax";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,state TEXT,county TEXT,local1 TEXT,local2 TEXT,"
            + "stateTaxPercent REAL,countyTaxPercent REAL,loc1taxPercent REAL,"
            + "loc2taxPercent REAL)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public MultiStateTaxDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops and recreates the table, so every stored rate is lost on an upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public MultiStateTaxDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper(mCtx);
        // mDb is set only here, so getTaxPercent fails unless open ran first.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * For S2kUtility.getSummaryInfo: the state, county and local percents of the area added
     * up, or null when the area has no row.
     */
    public Double getTaxPercent(String company, String state, String county, String local1,
                                String local2) {
        // The four percents are added in SQL. OrderDetailDb.args trims each value and turns null
        // into "", so a state of " TX " matches a stored "TX ".
        Cursor cursor = mDb.rawQuery("SELECT stateTaxPercent+countyTaxPercent+loc1taxPercent"
                + "+loc2taxPercent FROM " + SQLITE_TABLE + " WHERE trim(company)=? AND trim(state)=?"
                + " AND trim(county)=? AND trim(local1)=? AND trim(local2)=?",
                OrderDetailDb.args(company, state, county, local1, local2));
        try {
            // Only the first matching row counts when several share the same keys.
            return cursor.moveToFirst() ? cursor.getDouble(0) : null;
        } finally {
            // Runs even when reading the value throws.
            cursor.close();
        }
    }
}
