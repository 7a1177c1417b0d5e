/*
 * Keeps one time stamp per pair of syncKey and type, so callers can tell how stale a locally
 * cached inquiry is. updateUserSync writes the current clock after a sync, and
 * getUserSyncTimeStamp reads it back for S2kUtility.needToSendRequest to compare with its
 * 30-minute interval. open must run before either of them, since both use the database it opens.
 */
package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * When each per-customer inquiry (type, e.g. "accountNotes", and key, e.g. "01/C100") was last
 * synced from the server, in milliseconds since 1970.
 */
public class OrderInquiryDb {

    public static final String SQLITE_TABLE = "UserSync";

    /**
     * The UNIQUE pair is what makes updateUserSync's CONFLICT_REPLACE overwrite a row instead of
     * adding one. userId is outside the pair, so one user's sync of a key and type stands for
     * every user.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, userId, syncKey, type, timeStamp integer,"
            + " UNIQUE (syncKey, type));";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public OrderInquiryDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * The version numbers are not looked at, so every upgrade treats this table the same way.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OrderInquiryDb open() throws SQLException {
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
     * The last sync time, or -1 when it never synced.
     */
    public long getUserSyncTimeStamp(String key, String type) {
        Cursor cursor = mDb.rawQuery("SELECT timeStamp FROM " + SQLITE_TABLE + " WHERE syncKey=? AND type=?",
                new String[]{key, type});
        // No row gives -1. For example, a stamp of 1,000,000 read at 2,900,000 is 1,900,000 ms
        // old, which is past 1,800,000, so needToSendRequest asks the server again.
        long timeStamp = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return timeStamp;
    }

    /**
     * Records now as the last sync time.
     */
    public void updateUserSync(String userId, String key, String type) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("syncKey", key);
        values.put("type", type);
        values.put("timeStamp", System.currentTimeMillis());
        // Replacing removes the old row with the same syncKey and type and inserts a new one, so
        // its _id changes and userId becomes the caller's.
        mDb.insertWithOnConflict(SQLITE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
