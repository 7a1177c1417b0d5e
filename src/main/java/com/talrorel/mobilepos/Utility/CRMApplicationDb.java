package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.CRMType;

import java.io.IOException;

/**
 * CRM codes of master-data list "crmApplicationList" (CRMType rows: company, crmId, name).
 */
public class CRMApplicationDb {

    public static final String SQLITE_TABLE = "CRMApplication";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, crmId, name, UNIQUE (company, crmId));";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public CRMApplicationDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public CRMApplicationDb open() throws SQLException {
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

    /**
     * The company's codes sorted by name, with columns _id, crmId (code) and name (label).
     */
    public Cursor getAll(String company) {
        return mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE + " WHERE company=? ORDER BY name",
                new String[]{company});
    }

    /**
     * Reads the array of the master-data list; the caller has emptied the table.
     */
    public String loadBulkData(JsonReader reader) throws IOException {
        int counter = MyDatabaseHelper3.loadArray(mDb, reader, SQLITE_TABLE, "company", "crmId", "name");
        S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "End", counter, false, mCtx);
        return "True";
    }

    /**
     * Never null: an empty CRMType when the code is unknown.
     */
    public CRMType getCRMTypeFromCode(String company, String code) {
        CRMType crmType = MyDatabaseHelper3.first(mDb, "SELECT * FROM " + SQLITE_TABLE
                + " WHERE company=? AND crmId=?", new String[]{company, code}, CRMType.class);
        return crmType != null ? crmType : new CRMType();
    }
}
