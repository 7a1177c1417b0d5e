package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.CRMType;

import java.io.IOException;

/**
 * Countries of master-data list "countryList" (objects company, code, description).
 */
public class CountryDb {

    public static final String SQLITE_TABLE = "Country";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, code, description, UNIQUE (company, code));";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public CountryDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public CountryDb open() throws SQLException {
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
     * The company's countries sorted by description, with columns _id, code and description.
     */
    public Cursor getAll(String company) {
        return mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE + " WHERE company=? ORDER BY description",
                new String[]{company});
    }

    /**
     * Reads the array of the master-data list; the caller has emptied the table.
     */
    public String loadBulkData(JsonReader reader) throws IOException {
        int counter = MyDatabaseHelper3.loadArray(mDb, reader, SQLITE_TABLE, "company", "code", "description");
        S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "End", counter, false, mCtx);
        return "True";
    }

    /**
     * Never null: code as crmId and description as name, or an empty CRMType when unknown.
     */
    public CRMType getCRMTypeFromCode(String company, String code) {
        CRMType crmType = MyDatabaseHelper3.first(mDb, "SELECT company, code AS crmId, description AS name FROM "
                + SQLITE_TABLE + " WHERE company=? AND code=?", new String[]{company, code}, CRMType.class);
        return crmType != null ? crmType : new CRMType();
    }
}
