package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.CRMType;

import java.io.IOException;

/**
 * CRM codes of one master-data list (CRMType rows: company, crmId, name), one table each: the four
 * CRM*Db classes differ only in their table.
 */
public class CRMTypeDb {

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;
    private final String table;

    CRMTypeDb(Context ctx, String table) {
        this.mCtx = ctx;
        this.table = table;
    }

    private static String create(String table) {
        return "CREATE TABLE if not exists " + table
                + " (_id integer PRIMARY KEY autoincrement, company, crmId, name, UNIQUE (company, crmId));";
    }

    static void onCreate(SQLiteDatabase db, String table) {
        db.execSQL(create(table));
    }

    static void onUpgrade(SQLiteDatabase db, String table) {
        MyDatabaseHelper3.recreate(db, table, create(table));
    }

    public CRMTypeDb open() throws SQLException {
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
        return mDb.delete(table, null, null) > 0;
    }

    /**
     * The company's codes sorted by name, with columns _id, crmId (code) and name (label).
     */
    public Cursor getAll(String company) {
        return mDb.rawQuery("SELECT * FROM " + table + " WHERE company=? ORDER BY name",
                new String[]{company});
    }

    /**
     * Reads the array of the master-data list; the caller has emptied the table.
     */
    public String loadBulkData(JsonReader reader) throws IOException {
        int counter = MyDatabaseHelper3.loadArray(mDb, reader, table, "company", "crmId", "name");
        S2kUtility.startWriteSyncHistoryService(table, "End", counter, false, mCtx);
        return "True";
    }

    /**
     * Never null: an empty CRMType when the code is unknown.
     */
    public CRMType getCRMTypeFromCode(String company, String code) {
        CRMType crmType = MyDatabaseHelper3.first(mDb, "SELECT * FROM " + table
                + " WHERE company=? AND crmId=?", new String[]{company, code}, CRMType.class);
        return crmType != null ? crmType : new CRMType();
    }
}
