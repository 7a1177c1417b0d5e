package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.ShoppingCartHeader;

import java.util.UUID;

/**
 * One cart header per account and user: the cart's s2kReferenceId (made here, unique), which the
 * host cart and the cart's payments are known by, its ship via with shipping and handling
 * charges, and its discount (a fraction). Rows are read into ShoppingCartHeader by column name.
 */
public class ShoppingCartHeaderDb {

    public static final String KEY_REFID = "s2kReferenceId";

    public static final String SQLITE_TABLE = "ShoppingCartHeader";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company,customer,shipto,userId,s2kReferenceId,shipVia,shippingCharges,"
            + "handlingCharges,discountPct)";

    private static final String HEADER = "trim(company)=? AND trim(customer)=? AND trim(shipto)=?"
            + " AND trim(userId)=?";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public ShoppingCartHeaderDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public ShoppingCartHeaderDb open() throws SQLException {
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

    /**
     * The header of the account's cart for the user, made on first use with a new
     * s2kReferenceId and nothing else (no discountPct until updateDiscountPct).
     */
    public ShoppingCartHeader getShoppingCartHeader(String company, String customer, String shipto,
                                                    String userId) {
        String[] args = OrderDetailDb.args(company, customer, shipto, userId);
        ShoppingCartHeader header = find(args);
        if (header == null) {
            ContentValues values = new ContentValues();
            values.put("company", args[0]);
            values.put("customer", args[1]);
            values.put("shipto", args[2]);
            values.put("userId", args[3]);
            values.put(KEY_REFID, UUID.randomUUID().toString());
            mDb.insert(SQLITE_TABLE, null, values);
            header = find(args);
        }
        return header;
    }

    private ShoppingCartHeader find(String[] args) {
        Cursor cursor = mDb.query(SQLITE_TABLE, null, HEADER, args, null, null, null);
        try {
            return cursor.moveToFirst()
                    ? MyDatabaseHelper.read(cursor, ShoppingCartHeader.class) : null;
        } finally {
            cursor.close();
        }
    }

    public void updateDiscountPct(double discountPct, ShoppingCartHeader header) {
        ContentValues values = new ContentValues();
        values.put("discountPct", discountPct);
        update(values, header);
    }

    public void updateShipViaInfo(String shipVia, String shippingCharges, String handlingCharges,
                                  ShoppingCartHeader header) {
        ContentValues values = new ContentValues();
        values.put("shipVia", shipVia);
        values.put("shippingCharges", shippingCharges);
        values.put("handlingCharges", handlingCharges);
        update(values, header);
    }

    private void update(ContentValues values, ShoppingCartHeader header) {
        mDb.update(SQLITE_TABLE, values, KEY_REFID + "=?",
                new String[]{header.getS2kReferenceId()});
    }

    /**
     * For OrderReviewActivity: drops the header of a placed cart, so that the account's next cart
     * gets a new s2kReferenceId.
     */
    public void deleteShoppingCartHeader(ShoppingCartHeader header) {
        mDb.delete(SQLITE_TABLE, KEY_REFID + "=?", new String[]{header.getS2kReferenceId()});
    }
}
