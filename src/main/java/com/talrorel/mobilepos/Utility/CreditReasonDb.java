/*
 * Stores credit reasons in one SQLite table keyed by company and code. loadBulkData fills the
 * table from a JSON array after the caller has emptied it with deleteAllItem, and
 * getCreditReasonList reads one company's reasons back as FollowUpReason objects. open() must come
 * first, since every instance method uses the database it sets.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.FollowUpReason;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Credit (return) reasons of master-data list "creditReasonList" (objects company, code,
 * description, as follow-up reasons).
 */
public class CreditReasonDb {

    public static final String SQLITE_TABLE = "CreditReason";

    /**
     * UNIQUE (company, code) lets the table hold at most one row for each code within a company.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, code, description, UNIQUE (company, code));";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public CreditReasonDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public CreditReasonDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * True only if a row was deleted, so an empty table gives false.
     */
    public boolean deleteAllItem() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * Reads the array of the master-data list; the caller has emptied the table.
     */
    public String loadBulkData(JsonReader reader) throws IOException {
        int counter = MyDatabaseHelper3.loadArray(mDb, reader, SQLITE_TABLE, "company", "code", "description");
        // Records the end of this table's load with the row count from loadArray; the method then
        // answers "True" whatever the count is.
        S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "End", counter, false, mCtx);
        return "True";
    }

    /**
     * For ReturnProductDetailActivity: the company's reasons sorted by description, read as
     * FollowUpReason rows (the same company, code, description).
     */
    public ArrayList<FollowUpReason> getCreditReasonList(String company) {
        // Both sides are cast to integers, so "1" matches a stored "01". A non-numeric company
        // casts to 0 and so matches every other non-numeric company.
        return MyDatabaseHelper3.listFromCursor(mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE
                + " WHERE CAST(company AS INTEGER)=CAST(? AS INTEGER) ORDER BY description", new String[]{company}), FollowUpReason.class);
    }
}
