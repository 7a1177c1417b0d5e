/*
 * Fixes CRMTypeDb to table CRMJobTitle: the constructor passes the name to the base instance, and
 * the static hooks forward it to the base create and upgrade, so every instance call reads this
 * table.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * CRM codes of master-data list "crmJobTitleList".
 */
public class CRMJobTitleDb extends CRMTypeDb {

    public static final String SQLITE_TABLE = "CRMJobTitle";

    public CRMJobTitleDb(Context ctx) {
        super(ctx, SQLITE_TABLE);
    }

    public static void onCreate(SQLiteDatabase db) {
        onCreate(db, SQLITE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, SQLITE_TABLE);
    }
}
