package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.AccountNote;

import java.util.ArrayList;

/**
 * Notes on customer accounts (AccountNote rows). A note from the server carries its numeric
 * noteId; a note written on the device has none (null) until the server has it, which is what
 * "unsynced" means here.
 */
public class AccountNoteDb {

    public static final String SQLITE_TABLE = "AccountNote";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, noteId integer, company, customer, user, date, time,"
            + " comment, status, recordType);";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public AccountNoteDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public AccountNoteDb open() throws SQLException {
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

    public void addAccountNote(AccountNote note) {
        mDb.insert(SQLITE_TABLE, null, MyDatabaseHelper3.toValues(note));
    }

    /**
     * Drops the customer's notes that came from the server, so that the next sync (from note id 0)
     * fetches them all again. Unsynced notes stay.
     */
    public void resetSyncedNotes(String company, String customer) {
        mDb.delete(SQLITE_TABLE, "company=? AND customer=? AND noteId IS NOT NULL",
                new String[]{company, customer});
    }

    public boolean isUnsynedNotesExist() {
        Cursor cursor = mDb.rawQuery("SELECT 1 FROM " + SQLITE_TABLE + " WHERE noteId IS NULL LIMIT 1", null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * The highest note id of the customer, "0" when there is none.
     */
    public String getMaxNoteId(String company, String customer) {
        Cursor cursor = mDb.rawQuery("SELECT IFNULL(MAX(noteId), 0) FROM " + SQLITE_TABLE
                + " WHERE company=? AND customer=?", new String[]{company, customer});
        cursor.moveToFirst();
        String maxNoteId = cursor.getString(0);
        cursor.close();
        return maxNoteId;
    }

    /**
     * The customer's notes whose comment contains the search text, newest first.
     */
    public ArrayList<AccountNote> getAccountNotesList(String company, String customer, String search) {
        return MyDatabaseHelper3.listFromCursor(mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE
                + " WHERE company=? AND customer=? AND comment LIKE ? ORDER BY date DESC, time DESC",
                new String[]{company, customer, "%" + search + "%"}), AccountNote.class);
    }

    /**
     * For S2kUtility.sendUpdateAccountNotes: the notes written on the device.
     */
    public ArrayList<AccountNote> getUnsyncedNotes() {
        return MyDatabaseHelper3.listFromCursor(mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE
                + " WHERE noteId IS NULL", null), AccountNote.class);
    }

    /**
     * For S2kUtility.sendUpdateAccountNotes: drops the notes written on the device once the
     * server has them; the next SyncAccountNotes brings them back with their note ids.
     */
    public void deleteUnsyncedNotes() {
        mDb.delete(SQLITE_TABLE, "noteId IS NULL", null);
    }
}
