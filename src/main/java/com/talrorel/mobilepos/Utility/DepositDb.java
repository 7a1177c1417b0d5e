package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talrorel.mobilepos.Object.Deposit;

import java.util.ArrayList;

/**
 * Payments taken on the device (Deposit rows under the field names), for an order (refNumber = the
 * cart's s2kReferenceId, forOpenAR "false") or for open A/R invoices (forOpenAR "true").
 */
public class DepositDb {

    public static final String SQLITE_TABLE = "Deposit";

    private static final String[] COLUMNS = {"company", "customer", "shipto", "refNumber",
            "paymentType", "paymentTypeDisplay", "dailySummaryDate", "cartId", "cardType",
            "cardNumber", "last4Digits", "cvv", "expDate", "checkNumber", "voidStatus",
            "forOpenAR", "tenderAmt"};

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement," + TextUtils.join(",", COLUMNS) + ")";

    // The order payments of an account and cart: company, customer, shipto, refNumber.
    private static final String ORDER = "trim(company)=? AND trim(customer)=? AND trim(shipto)=?"
            + " AND refNumber=? AND forOpenAR='false'";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public DepositDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public DepositDb open() throws SQLException {
        mDbHelper = new MyDatabaseHelper(mCtx);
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

    public void submitPayment(Deposit deposit) {
        mDb.insert(SQLITE_TABLE, null, MyDatabaseHelper.values(deposit, COLUMNS));
    }

    /**
     * The payments up to row lastId have been sent (S2kUtility.sendPaymentsNow): their card numbers
     * and security codes are kept no longer (the receipts and lists show last4Digits).
     */
    public void clearCardNumbers(long lastId) {
        ContentValues values = new ContentValues();
        values.put("cardNumber", "");
        values.put("cvv", "");
        mDb.update(SQLITE_TABLE, values, "_id<=?", new String[]{String.valueOf(lastId)});
    }

    /**
     * The order payments of the account's cart cartId (voided ones included), in the order taken.
     */
    public ArrayList<Deposit> getDepositList(String company, String customer, String shipto,
                                             String cartId) {
        ArrayList<Deposit> list = new ArrayList<Deposit>();
        Cursor cursor = mDb.query(SQLITE_TABLE, null, ORDER,
                OrderDetailDb.args(company, customer, shipto, cartId), null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(MyDatabaseHelper.read(cursor, Deposit.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The sum of the same payments, voided ones (voidStatus "Y") left out.
     */
    public double getPaidAmount(String company, String customer, String shipto, String cartId) {
        Cursor cursor = mDb.rawQuery("SELECT TOTAL(tenderAmt) FROM " + SQLITE_TABLE + " WHERE "
                + ORDER + " AND voidStatus<>'Y'",
                OrderDetailDb.args(company, customer, shipto, cartId));
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * For S2kUtility.sendPaymentsNow and DailySummaryUtil: the payments stored after row
     * lastId (0 for all), oldest first, with their _id. The caller closes the cursor.
     */
    public Cursor getDeposits(long lastId) {
        return mDb.query(SQLITE_TABLE, null, "_id>?", new String[]{String.valueOf(lastId)}, null,
                null, "_id");
    }
}
