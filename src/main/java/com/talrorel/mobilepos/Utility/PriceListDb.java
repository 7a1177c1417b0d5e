/*
 * Stores list prices as they arrive from a bulk sync, and lets the table be created, rebuilt and
 * emptied. loadBulkData streams a JSON array from the reader into rows through
 * MyDatabaseHelper.loadRenamed, turning the wire names into the columns ProductDb reads. open must
 * be called first, because loading and deleting both use the database it opens.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * List prices (Object/PriceList rows under the column names ProductDb reads: prcmatrix =
 * priceMatrix, item = itemNumber, currcd = currenyCode).
 */
public class PriceListDb {

    public static final String SQLITE_TABLE = "PriceList";

    /**
     * There is no key or _id, so loading the same prices twice keeps both copies. A full reload
     * needs deleteAllItems first.
     */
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

    /**
     * Adds the PriceList rows (wire names) of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        // In each "column:wire" entry, the field named after the colon is stored under the column
        // before it, as in itemNumber:item. A plain name such as cnvf is the same on both sides.
        // An IOException from the reader reaches the caller.
        return MyDatabaseHelper.loadRenamed(mDb, SQLITE_TABLE, reader,
                "company", "priceMatrix:prcmatrix", "location", "itemNumber:item", "currenyCode:currcd",
                "listprice", "listprice1", "listprice2", "listprice3", "listprice4", "listprice5",
                "listprice6", "listprice7", "listprice8", "listprice9", "listprice10", "cnvf");
    }
}
