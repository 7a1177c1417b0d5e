package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * List prices (Object/PriceList rows under the column names ProductDb reads: prcmatrix =
 * priceMatrix, item = itemNumber, currcd = currenyCode).
 */
public class PriceListDb {

    public static final String SQLITE_TABLE = "PriceList";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (company TEXT,priceMatrix TEXT,location TEXT,itemNumber TEXT,currenyCode TEXT,"
            + "listprice REAL,listprice1 REAL,listprice2 REAL,listprice3 REAL,listprice4 REAL,"
            + "listprice5 REAL,listprice6 REAL,listprice7 REAL,listprice8 REAL,listprice9 REAL,"
            + "listprice10 REAL,cnvf REAL)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public PriceListDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public PriceListDb open() throws SQLException {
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
}
