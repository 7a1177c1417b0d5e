package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.Account;

/**
 * The accounts (ship-tos) of the user: the whole Account as Gson JSON in column "account", with its
 * key (company, customer, shipto) and name (cname) as columns to search on.
 */
public class AccountDb {

    public static final String SQLITE_TABLE = "Account";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, customer, shipto, cname, account,"
            + " UNIQUE (company, customer, shipto));";

    private static final String BY_KEY = "company=? AND customer=? AND shipto=?";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public AccountDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public AccountDb open() throws SQLException {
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
     * Stores the account's order discount (ordDiscount) in its stored row; nothing else changes.
     */
    public void updateDiscountPct(Account account) {
        String[] key = {account.getCompany(), account.getCustomer(), account.getShipto()};
        Cursor cursor = mDb.query(SQLITE_TABLE, new String[]{"account"}, BY_KEY, key, null, null, null);
        if (cursor.moveToFirst()) {
            Account stored = MyDatabaseHelper3.GSON.fromJson(cursor.getString(0), Account.class);
            stored.setOrdDiscount(account.getOrdDiscount());
            ContentValues values = new ContentValues();
            values.put("account", MyDatabaseHelper3.GSON.toJson(stored));
            mDb.update(SQLITE_TABLE, values, BY_KEY, key);
        }
        cursor.close();
    }
}
