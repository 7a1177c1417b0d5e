package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.FollowUpReason;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Follow-up reasons of master-data list "followUpreasonList" (objects company, code, description).
 * The call history screens pass the company as a number ("1" for "01"), so it is compared as one.
 */
public class FollowUpReasonDb {

    public static final String SQLITE_TABLE = "FollowUpReason";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, code, description, UNIQUE (company, code));";

    private static final String BY_COMPANY = " WHERE CAST(company AS INTEGER)=CAST(? AS INTEGER)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public FollowUpReasonDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public FollowUpReasonDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public boolean deleteAllItem() {
        return mDb.delete(SQLITE_TABLE, null, null) > 0;
    }

    /**
     * The company's reasons sorted by description.
     */
    public Cursor getAll(String company) {
        return mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE + BY_COMPANY + " ORDER BY description",
                new String[]{company});
    }

    /**
     * The rows of a getAll cursor, which is closed.
     */
    public ArrayList<FollowUpReason> getFollowUpReasonList(Cursor cursor) {
        return MyDatabaseHelper3.listFromCursor(cursor, FollowUpReason.class);
    }

    /**
     * Never null: a reason with an empty description when the code is unknown.
     */
    public FollowUpReason getFollowUpReasonFromCode(String company, String code) {
        FollowUpReason reason = MyDatabaseHelper3.first(mDb, "SELECT * FROM " + SQLITE_TABLE + BY_COMPANY
                + " AND code=?", new String[]{company, code}, FollowUpReason.class);
        return reason != null ? reason : new FollowUpReason(company, code, "", "");
    }

    /**
     * Reads the array of the master-data list; the caller has emptied the table.
     */
    public String loadBulkData(JsonReader reader) throws IOException {
        int counter = MyDatabaseHelper3.loadArray(mDb, reader, SQLITE_TABLE, "company", "code", "description");
        S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "End", counter, false, mCtx);
        return "True";
    }
}
