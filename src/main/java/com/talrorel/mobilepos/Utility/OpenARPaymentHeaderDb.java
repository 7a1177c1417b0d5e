package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.Payment;

/**
 * A/R payments taken on the device (Payment rows keyed by company, customer, transType and
 * transNumber; the paid OpenAR lines in openARList as JSON text).
 */
public class OpenARPaymentHeaderDb {

    public static final String SQLITE_TABLE = "OpenARPaymentHeader";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement, company, customer, transType, transNumber, paymentDate,"
            + " paymentTotal, paymentType, checkNumber, signature, openARList);";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    public OpenARPaymentHeaderDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper3.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OpenARPaymentHeaderDb open() throws SQLException {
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
     * Never null: an empty Payment (no lines) when there is no such payment.
     */
    public Payment getPayment(String transType, String transNumber, String custNumber) {
        Payment payment = MyDatabaseHelper3.first(mDb, "SELECT * FROM " + SQLITE_TABLE
                + " WHERE transType=? AND transNumber=? AND customer=?",
                new String[]{transType, transNumber, custNumber}, Payment.class);
        return payment != null ? payment : new Payment();
    }

    /**
     * For S2kUtility.sendPaymentsNow: the payments stored after row lastId, oldest first,
     * with their _id. The caller closes the cursor.
     */
    public Cursor getPayments(long lastId) {
        return mDb.rawQuery("SELECT * FROM " + SQLITE_TABLE + " WHERE _id>? ORDER BY _id",
                new String[]{String.valueOf(lastId)});
    }

    /**
     * For the A/R payment receipt: stores the customer's payment under its transType and
     * transNumber, its paid lines with it.
     */
    public void insertPayment(String company, String customer, String transType,
                              String transNumber, Payment payment) {
        ContentValues values = MyDatabaseHelper3.toValues(payment);
        values.put("company", company);
        values.put("customer", customer);
        values.put("transType", transType);
        values.put("transNumber", transNumber);
        mDb.insert(SQLITE_TABLE, null, values);
    }
}
