package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OpenAR;

/**
 * Open A/R items of the customers (OpenAR rows with company and customer); currentAmount is the
 * part selected for payment. Invoices have transType "IN".
 */
public class OpenARDb {

    public static final String SQLITE_TABLE = "OpenAR";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, customer, inv, invDateLong, transType,"
            + " invAmt real, paidAmt real, dueAmount real, currentAmount real);";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public OpenARDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OpenARDb open() throws SQLException {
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
     * The account's items in invoice order: those whose invoice number contains keywords, of the
     * given transType unless it is empty, and without invoices unless includeInvoices.
     */
    public Cursor getItems(Account account, String keywords, String transType, boolean includeInvoices) {
        return mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE + " WHERE company=? AND customer=?"
                + " AND inv LIKE ? AND (?='' OR transType=?) AND (? OR transType<>'IN') ORDER BY inv",
                new String[]{account.getCompany(), account.getCustomer(), "%" + keywords + "%",
                        transType, transType, includeInvoices ? "1" : "0"});
    }

    public OpenAR getDetail(Cursor cursor) {
        return MyDatabaseHelper3.fromCursor(cursor, OpenAR.class);
    }

    /**
     * For the open A/R sync: the customer's items become the given ones, none selected.
     */
    public void replaceItems(String company, String customer, OpenAR[] items) {
        mDb.delete(SQLITE_TABLE, "company=? AND customer=?", new String[]{company, customer});
        for (OpenAR item : items) {
            ContentValues values = MyDatabaseHelper3.toValues(item);
            values.put("company", company);
            values.put("customer", customer);
            mDb.insert(SQLITE_TABLE, null, values);
        }
    }

    /** For the A/R payment screen: the amount selected for payment on an item. */
    public void setCurrentAmount(Account account, String inv, String transType, double amount) {
        ContentValues values = new ContentValues();
        values.put("currentAmount", amount);
        mDb.update(SQLITE_TABLE, values, "company=? AND customer=? AND inv=? AND transType=?",
                new String[]{account.getCompany(), account.getCustomer(), inv, transType});
    }

    /** For the A/R payment screen: the account's selected amounts are paid. */
    public void paySelected(Account account) {
        mDb.execSQL("UPDATE " + SQLITE_TABLE + " SET paidAmt=ROUND(paidAmt+currentAmount,2),"
                + " dueAmount=ROUND(dueAmount-currentAmount,2), currentAmount=0 WHERE company=? AND customer=?",
                new Object[]{account.getCompany(), account.getCustomer()});
    }
}
