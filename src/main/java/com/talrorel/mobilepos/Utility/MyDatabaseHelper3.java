package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The database of the master (State, Country, CRM, reasons), contact, account and A/R tables.
 * Row objects are stored with their Gson field names as column names; a column whose name ends in
 * "List" holds that list as JSON text.
 */
public class MyDatabaseHelper3 extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "S2KMobilePOSDatabase3";
    private static final int DATABASE_VERSION = 1;
    static final Gson GSON = new Gson();

    public MyDatabaseHelper3(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StateDb.onCreate(db);
        CountryDb.onCreate(db);
        CRMAddressTypeDb.onCreate(db);
        CRMApplicationDb.onCreate(db);
        CRMDepartmentDb.onCreate(db);
        CRMJobTitleDb.onCreate(db);
        FollowUpReasonDb.onCreate(db);
        CreditReasonDb.onCreate(db);
        ContactDb.onCreate(db);
        AccountDb.onCreate(db);
        AccountNoteDb.onCreate(db);
        ARHistoryDb.onCreate(db);
        OpenARDb.onCreate(db);
        OpenARPaymentHeaderDb.onCreate(db);
        OrderInquiryDb.onCreate(db);
        OrderInquiryDetailDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StateDb.onUpgrade(db, oldVersion, newVersion);
        CountryDb.onUpgrade(db, oldVersion, newVersion);
        CRMAddressTypeDb.onUpgrade(db, oldVersion, newVersion);
        CRMApplicationDb.onUpgrade(db, oldVersion, newVersion);
        CRMDepartmentDb.onUpgrade(db, oldVersion, newVersion);
        CRMJobTitleDb.onUpgrade(db, oldVersion, newVersion);
        FollowUpReasonDb.onUpgrade(db, oldVersion, newVersion);
        CreditReasonDb.onUpgrade(db, oldVersion, newVersion);
        ContactDb.onUpgrade(db, oldVersion, newVersion);
        AccountDb.onUpgrade(db, oldVersion, newVersion);
        AccountNoteDb.onUpgrade(db, oldVersion, newVersion);
        ARHistoryDb.onUpgrade(db, oldVersion, newVersion);
        OpenARDb.onUpgrade(db, oldVersion, newVersion);
        OpenARPaymentHeaderDb.onUpgrade(db, oldVersion, newVersion);
        OrderInquiryDb.onUpgrade(db, oldVersion, newVersion);
        OrderInquiryDetailDb.onUpgrade(db, oldVersion, newVersion);
    }

    /** Drops and recreates one table; every upgrade loses its rows until the next sync. */
    static void recreate(SQLiteDatabase db, String table, String create) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL(create);
    }

    /** The row object's non-null fields as column values; lists and objects become JSON text. */
    static ContentValues toValues(Object row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(row).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return values;
    }

    /** The cursor's current row as a row object; null columns leave the object's default. */
    static <T> T fromCursor(Cursor cursor, Class<T> type) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i), value = cursor.getString(i);
            if (value == null) continue;
            if (name.endsWith("List")) o.add(name, JsonParser.parseString(value));
            else o.addProperty(name, value);
        }
        return GSON.fromJson(o, type);
    }

    /**
     * Reads the JSON array the reader is at and inserts the given fields of each object into the
     * table, in one transaction. A missing field is stored as null. Returns the number of rows.
     */
    static int loadArray(SQLiteDatabase db, JsonReader reader, String table, String... fields)
            throws IOException {
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table + " ("
                + TextUtils.join(",", fields) + ") VALUES ("
                + TextUtils.join(",", Collections.nCopies(fields.length, "?")) + ")");
        int counter = 0;
        reader.beginArray();
        db.beginTransaction();
        try {
            while (reader.hasNext()) {
                JsonObject o = GSON.fromJson(reader, JsonObject.class);
                for (int i = 0; i < fields.length; i++) {
                    JsonElement v = o.get(fields[i]);
                    if (v == null || v.isJsonNull()) statement.bindNull(i + 1);
                    else statement.bindString(i + 1, v.getAsString());
                }
                statement.execute();
                counter++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        reader.endArray();
        return counter;
    }

    /** The rows of the cursor as row objects; the cursor is closed. */
    static <T> ArrayList<T> listFromCursor(Cursor cursor, Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        if (cursor == null) return list;
        if (cursor.moveToFirst()) {
            do {
                list.add(fromCursor(cursor, type));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /** The first row of the query as a row object, or null when there is none. */
    static <T> T first(SQLiteDatabase db, String sql, String[] args, Class<T> type) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor, type) : null;
        } finally {
            cursor.close();
        }
    }
}
