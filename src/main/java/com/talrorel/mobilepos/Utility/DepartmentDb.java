package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.Department;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The departments of the user's company (Object/Department rows: id, name), filled by the
 * SyncDepartments reply. DepartmentOfflineDb keeps the offline copy in a table of its own.
 */
public class DepartmentDb {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    public static final String SQLITE_TABLE = "Department";

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists %s (id,name)";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;
    private final String table;

    public DepartmentDb(Context ctx) {
        this(ctx, SQLITE_TABLE);
    }

    DepartmentDb(Context ctx, String table) {
        this.mCtx = ctx;
        this.table = table;
    }

    public static void onCreate(SQLiteDatabase db) {
        create(db, SQLITE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        create(db, SQLITE_TABLE);
    }

    static void create(SQLiteDatabase db, String table) {
        MyDatabaseHelper.recreate(db, table, String.format(DATABASE_CREATE, table));
    }

    public DepartmentDb open() throws SQLException {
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
        return mDb.delete(table, null, null) > 0;
    }

    /**
     * The departments sorted by name. A non-empty search keeps those whose name or id contains it,
     * ignoring case: "PAI" finds "Paint".
     */
    public ArrayList<Department> getDepartmentArray(String upperSearch) {
        ArrayList<Department> list = new ArrayList<Department>();
        String like = "%" + upperSearch + "%";
        Cursor cursor = mDb.rawQuery("SELECT * FROM " + table + " WHERE UPPER(" + KEY_NAME
                + ") LIKE ? OR UPPER(" + KEY_ID + ") LIKE ? ORDER BY " + KEY_NAME,
                new String[]{like, like});
        try {
            while (cursor.moveToNext()) {
                list.add(MyDatabaseHelper.read(cursor, Department.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds the Department rows of the array the reader stands on; returns their number.
     */
    public int loadBulkData(JsonReader reader) throws IOException {
        return MyDatabaseHelper.loadRenamed(mDb, table, reader, KEY_ID, KEY_NAME);
    }
}
