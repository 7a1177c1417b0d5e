/*
 * Keeps one SQLite table of state rows per company and refreshes several related lookup tables
 * from a single streamed JSON sync response. The static onCreate and onUpgrade methods define the
 * schema, and an instance must call open() before any query, because mDb is only set there.
 * loadBulkData walks the JSON object key by key: it inserts stateList rows through one compiled
 * statement inside a transaction and hands each other known list to its own table class, which
 * reads from the same reader. Lookups by company and code map a row onto a CRMType.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.CRMType;
import com.talrorel.mobilepos.Object.PaymentType;
import com.talrorel.mobilepos.Object.State;

import java.util.ArrayList;

public class StateDb {

    /**
     * These names must match the column list in DATABASE_CREATE, so renaming one means editing
     * both.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CODE = "code";
    public static final String KEY_DESC = "description";
    public static final String KEY_CMP = "company";
    public static final String KEY_CHARGEMISCTAX = "chargeMiscTax";
    public static final String KEY_CHARGEHANDLINGTAX = "chargeHandlingTax";
    public static final String KEY_CHARGEFREIGHTTAX = "chargeFreightTax";
    public static final String KEY_TIMESTAMP = "timeStamp";

    public static final String KEY_EXTRA1 = "extra1";
    public static final String KEY_EXTRA2 = "extra2";
    public static final String KEY_EXTRA3 = "extra3";
    public static final String KEY_EXTRA4 = "extra4";
    public static final String KEY_EXTRA5 = "extra5";
    public static final String KEY_EXTRA6 = "extra6";
    public static final String KEY_EXTRA7 = "extra7";
    public static final String KEY_EXTRA8 = "extra8";
    public static final String KEY_EXTRA9 = "extra9";
    public static final String KEY_EXTRA10 = "extra10";

    private static final String LOG_TAG = "StateDb";

    private MyPreferences myPreferences;

    public static final String SQLITE_TABLE = "State";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper3 mDbHelper;
    private final Context mCtx;

    /**
     * Columns carry no declared type, so SQLite stores values with whatever storage class they
     * arrive in. With INSERT OR REPLACE, a row repeating an existing company, code and description
     * removes the old row and inserts a new one with a new _id.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE
            + " (_id integer PRIMARY KEY autoincrement,"
            + "company,code,description,chargeMiscTax,chargeFreightTax,chargeHandlingTax,timeStamp, "
            + "extra1,extra2,extra3,extra4,extra5,extra6,extra7,extra8,extra9,extra10, "
            + "UNIQUE (company,code,description));";


    public StateDb(Context ctx) {
        this.mCtx = ctx;
        myPreferences = new MyPreferences(ctx);
    }

    /**
     * "if not exists" makes a repeated call leave an existing table and its rows untouched.
     */
    public static void onCreate(SQLiteDatabase db) {

        Log.v(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Whatever the two version numbers are, the table is dropped and recreated, so every stored
     * row is lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(LOG_TAG, "Upgrading database from version" + oldVersion + "to" + newVersion
                + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

    /**
     * Each call creates a fresh helper and database handle; it returns this so that new
     * StateDb(ctx).open() can be chained.
     */
    public StateDb open() throws SQLException {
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
     * Returns true only when at least one row was removed, so clearing an empty table reports
     * false.
     */
    public boolean deleteAllItem() {

        int doneDelete = 0;
        doneDelete = mDb.delete(SQLITE_TABLE, null, null);
        return doneDelete > 0;
    }

    /**
     * The caller owns the returned cursor and must close it. On an empty table, moveToFirst finds
     * no row, so callers must check the position before reading.
     */
    public Cursor getAll(String tag) throws SQLException {
        String sql = "";

        sql = "Select * from " + SQLITE_TABLE + " " + "ORDER BY " + KEY_DESC + " ASC";
        Cursor mCursor = mDb.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }


    /**
     * Reads one JSON object whose keys name lists. stateList is loaded here; the other known lists
     * go to their own tables, and unknown keys are skipped. The status returned is from the last
     * list processed, or empty if none matched or the load failed.
     */
    public String loadBulkData(JsonReader reader) {
        // Counts rows read from stateList; the count is passed to the sync history service on both
        // the end and the error paths.
        int counter = 0;
        String status = "";
        Gson gson = new Gson();

        // Every helper is opened up front, whichever keys the JSON contains, so the finally block
        // can close all of them unconditionally.
        CountryDb countryDb = new CountryDb(mCtx);
        countryDb.open();

        CRMDepartmentDb crmDepartmentDb = new CRMDepartmentDb(mCtx);
        crmDepartmentDb.open();

        CRMAddressTypeDb crmAddressTypeDb = new CRMAddressTypeDb(mCtx);
        crmAddressTypeDb.open();

        CRMApplicationDb crmApplicationDb = new CRMApplicationDb(mCtx);
        crmApplicationDb.open();

        CRMJobTitleDb crmJobTitleDb = new CRMJobTitleDb(mCtx);
        crmJobTitleDb.open();

        FollowUpReasonDb followUpReasonDb = new FollowUpReasonDb(mCtx);
        followUpReasonDb.open();

        CreditReasonDb creditReasonDb = new CreditReasonDb(mCtx);
        creditReasonDb.open();


        // Only seven columns are bound, so each replaced or new row has null extra1 to extra10.
        String sql =
                "INSERT OR REPLACE into " + SQLITE_TABLE + "("
                        + KEY_CMP + ","
                        + KEY_CODE + ","
                        + KEY_DESC + ","
                        + KEY_CHARGEMISCTAX + ","
                        + KEY_CHARGEHANDLINGTAX + ","
                        + KEY_CHARGEFREIGHTTAX + ","
                        + KEY_TIMESTAMP + ")"
                        + " VALUES " + "(?,?,?,?,?,?,?)";

        // Compiled once and re-bound for every row, rather than building SQL per row.
        SQLiteStatement statement = mDb.compileStatement(sql);

        try {

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("stateList")) {
                    // The table is cleared before the transaction begins, so the clear stays
                    // committed independently of the inserts that follow.
                    deleteAllItem();
                    reader.beginArray();

                    mDb.beginTransaction();
                    while (reader.hasNext()) {
                        counter++;
                        // Gson consumes exactly one array element from the stream per iteration.
                        // Because bindString rejects null, a State with any null field ends the
                        // load in the catch block.
                        State model = gson.fromJson(reader, State.class);
                        statement.bindString(1, model.getCompany());
                        statement.bindString(2, model.getCode());
                        statement.bindString(3, model.getDesc());
                        statement.bindString(4, model.getChargeMiscTax());
                        statement.bindString(5, model.getChargeHandlingTax());
                        statement.bindString(6, model.getChargeFreightTax());
                        // Each row gets the time of its own insert, so timestamps within one load
                        // can differ.
                        statement.bindString(7, S2kUtility.getCurrentTime());
                        statement.execute();
                    }

                    // Marking success before endTransaction is what commits the inserted rows;
                    // ending without it rolls them back.
                    mDb.setTransactionSuccessful();
                    mDb.endTransaction();

                    reader.endArray();
                    status = "True";
                    Log.v(LOG_TAG, "Done loading data.");

                    S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "End", counter,
                            false, mCtx);

                    status = "True";

                } else if (name.equals("countryList")) {
                    countryDb.deleteAllItem();
                    status = countryDb.loadBulkData(reader);
                } else if (name.equals("crmDepartmentList")) {
                    crmDepartmentDb.deleteAllItems();
                    status = crmDepartmentDb.loadBulkData(reader);
                } else if (name.equals("crmAddressTypeList")) {
                    crmAddressTypeDb.deleteAllItems();
                    status = crmAddressTypeDb.loadBulkData(reader);
                } else if (name.equals("crmApplicationList")) {
                    crmApplicationDb.deleteAllItems();
                    status = crmApplicationDb.loadBulkData(reader);
                } else if (name.equals("crmJobTitleList")) {
                    crmJobTitleDb.deleteAllItems();
                    status = crmJobTitleDb.loadBulkData(reader);
                } else if (name.equals("followUpreasonList")) {
                    followUpReasonDb.deleteAllItem();
                    status = followUpReasonDb.loadBulkData(reader);
                } else if (name.equals("creditReasonList")) {
                    creditReasonDb.deleteAllItem();
                    status = creditReasonDb.loadBulkData(reader);
                } else if (name.equals("paymentTypes")) {
                    // Payment types go to preferences, not a table, and leave status unchanged.
                    new MyPreferences(mCtx).setPaymentType(gson.<ArrayList<PaymentType>>fromJson(reader, new TypeToken<ArrayList<PaymentType>>() {}.getType()));
                } else {
                    // Unknown keys must still have their values consumed, or the next nextName
                    // call would fail.
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();

        } catch (Exception e) {
            // a row that failed leaves its transaction open: ended here, with nothing inserted
            if (mDb.inTransaction()) mDb.endTransaction();
            S2kUtility.startWriteSyncHistoryService(SQLITE_TABLE, "Error", counter,
                    false, mCtx);
            // A failure anywhere in the object, including in a delegated list, marks the whole
            // master sync as unsuccessful.
            myPreferences.setMasterSyncSuccess(false);
            status = "";
            e.printStackTrace();
        } finally {
            // The compiled statement and every helper are closed on success and failure alike.
            statement.close();
            countryDb.close();
            crmDepartmentDb.close();
            crmAddressTypeDb.close();
            crmApplicationDb.close();
            crmJobTitleDb.close();
            followUpReasonDb.close();
            creditReasonDb.close();
        }
        return status;
    }

    /**
     * Returns an empty CRMType rather than null when nothing matches. String.valueOf turns a null
     * argument into the text "null", which is then compared as a literal value.
     */
    public CRMType getCRMTypeFromCode(String cmp, String code) {
        CRMType crmType = new CRMType();
        Cursor cursor = null;
        String sql = "SELECT * FROM " + SQLITE_TABLE
                + " WHERE " + KEY_CMP + "=?"
                + " AND " + KEY_CODE  + "=?";

        try {
            cursor = mDb.rawQuery(sql, new String[]{String.valueOf(cmp), String.valueOf(code)});

            // The UNIQUE constraint also includes description, so several rows may share company
            // and code; only the first row returned is used.
            if (cursor.moveToFirst()) {
                crmType = getCRMTypeFromCursor(cursor);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return crmType;
    }

    /**
     * The code column fills crmId and the description column fills name. getColumnIndexOrThrow
     * throws IllegalArgumentException if the cursor lacks one of these columns.
     */
    public CRMType getCRMTypeFromCursor(Cursor cursor) {
        CRMType crmType = new CRMType();
        crmType.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CMP)));
        crmType.setCrmId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODE)));
        crmType.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DESC)));
        return crmType;
    }
}
