/*
 * A second department table, DepartmentOffline, with DepartmentDb's columns and queries. The
 * constructor points every inherited query at this table, and the static onCreate and onUpgrade
 * build it through the shared create.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * The departments kept for offline use (ShopByDeptActivity with fromOffline), same columns and
 * queries as DepartmentDb.
 */
public class DepartmentOfflineDb extends DepartmentDb {

    public static final String SQLITE_TABLE = "DepartmentOffline";

    public DepartmentOfflineDb(Context ctx) {
        super(ctx, SQLITE_TABLE);
    }

    public static void onCreate(SQLiteDatabase db) {
        create(db, SQLITE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        create(db, SQLITE_TABLE);
    }

    /**
     * Overridden only to return this subclass, so a chained open() keeps the offline type.
     */
    @Override
    public DepartmentOfflineDb open() throws SQLException {
        super.open();
        return this;
    }
}
