package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.Contact;

import java.util.ArrayList;

/**
 * Contacts of the accounts (Contact rows; addressList and applicationList as JSON text). rowId is
 * the row's _id. A contact added or edited on the device gets syncStatus "N" until it is sent.
 * The call history screens pass the company as a number ("1" for "01"), so it is compared as one.
 */
public class ContactDb {

    public static final String SQLITE_TABLE = "Contact";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, access, contactSeq, firstName, middleName,"
            + " lastName, phone, email, contactMethod, addressType, department, jobTitle, addressList,"
            + " applicationList, syncStatus);";

    private static final String SELECT = "SELECT *, _id AS rowId FROM " + SQLITE_TABLE;
    private static final String BY_ACCESS = " WHERE CAST(company AS INTEGER)=CAST(? AS INTEGER) AND access=?";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public ContactDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public ContactDb open() throws SQLException {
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
     * The account's contacts sorted by name; columns _id, the Contact fields and rowId.
     */
    public Cursor getContacts(String company, String accessId) {
        return mDb.rawQuery(SELECT + BY_ACCESS + " ORDER BY firstName, lastName",
                new String[]{company, accessId});
    }

    public Contact getContactFromCursor(Cursor cursor) {
        return MyDatabaseHelper3.fromCursor(cursor, Contact.class);
    }

    /**
     * The rows of a getContacts cursor, which is closed.
     */
    public ArrayList<Contact> getContactList(Cursor cursor) {
        return MyDatabaseHelper3.listFromCursor(cursor, Contact.class);
    }

    /**
     * Never null: an empty Contact when no row has this id (a new contact).
     */
    public Contact getContactInfo(String rowId) {
        Contact contact = MyDatabaseHelper3.first(mDb, SELECT + " WHERE _id=?", new String[]{rowId}, Contact.class);
        return contact != null ? contact : new Contact();
    }

    /**
     * Null when the account has no contact with this sequence.
     */
    public Contact getContact(String company, String accessId, String contactSeq) {
        return MyDatabaseHelper3.first(mDb, SELECT + BY_ACCESS + " AND contactSeq=?",
                new String[]{company, accessId, contactSeq}, Contact.class);
    }

    public void addContact(Contact contact) {
        mDb.insert(SQLITE_TABLE, null, unsynced(contact));
    }

    public void updateContactInfo(String rowId, Contact contact) {
        mDb.update(SQLITE_TABLE, unsynced(contact), "_id=?", new String[]{rowId});
    }

    private ContentValues unsynced(Contact contact) {
        ContentValues values = MyDatabaseHelper3.toValues(contact);
        values.remove("rowId");
        values.put("syncStatus", "N");
        return values;
    }

    /**
     * For S2kUtility.sendContacts: the account's contacts added or edited on the device.
     */
    public ArrayList<Contact> getUnsyncedContacts(String company, String accessId) {
        return getContactList(mDb.rawQuery(SELECT + BY_ACCESS + " AND syncStatus='N'",
                new String[]{company, accessId}));
    }

    /**
     * For MyWebService (SyncContacts): the account's contacts as the server now holds them
     * replace the stored ones; they are synced (syncStatus null).
     */
    public void replaceContacts(String company, String accessId, Contact[] contacts) {
        mDb.beginTransaction();
        try {
            mDb.delete(SQLITE_TABLE, "CAST(company AS INTEGER)=CAST(? AS INTEGER) AND access=?",
                    new String[]{company, accessId});
            for (Contact contact : contacts) {
                ContentValues values = MyDatabaseHelper3.toValues(contact);
                values.remove("rowId");
                mDb.insert(SQLITE_TABLE, null, values);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }
}
