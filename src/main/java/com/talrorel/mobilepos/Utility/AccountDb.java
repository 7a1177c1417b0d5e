package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.Account;

import java.io.IOException;
import java.util.ArrayList;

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

    /**
     * Stores the account in place of the stored one of the same key, if any.
     */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("company", account.getCompany());
        values.put("customer", account.getCustomer());
        values.put("shipto", account.getShipto());
        values.put("cname", account.getCname());
        values.put("account", MyDatabaseHelper3.GSON.toJson(account));
        mDb.insertWithOnConflict(SQLITE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the Account objects of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        int count = 0;
        reader.beginArray();
        mDb.beginTransaction();
        try {
            while (reader.hasNext()) {
                addAccount(MyDatabaseHelper3.GSON.fromJson(reader, Account.class));
                count++;
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        reader.endArray();
        return count;
    }

    /**
     * The stored account of the key, or null; an empty shipto gives the customer's first ship-to.
     */
    public Account getAccount(String company, String customer, String shipto) {
        ArrayList<Account> list = accounts("company=? AND customer=? AND (shipto=? OR ?='')",
                new String[]{company, customer, shipto, shipto});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The accounts whose number starts with the search or whose name contains it, ignoring case,
     * by number and ship-to; an empty search gives them all.
     */
    public ArrayList<Account> searchAccounts(String search) {
        return accounts("customer LIKE ? OR UPPER(cname) LIKE ?",
                new String[]{search.trim() + "%", "%" + search.trim().toUpperCase() + "%"});
    }

    private ArrayList<Account> accounts(String where, String[] args) {
        ArrayList<Account> list = new ArrayList<Account>();
        Cursor cursor = mDb.query(SQLITE_TABLE, new String[]{"account"}, where, args, null, null,
                "customer, shipto");
        while (cursor.moveToNext()) {
            list.add(MyDatabaseHelper3.GSON.fromJson(cursor.getString(0), Account.class));
        }
        cursor.close();
        return list;
    }
}
