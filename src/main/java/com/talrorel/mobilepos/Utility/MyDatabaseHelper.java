package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The database of products, prices, stock, carts, orders and deposits. Every Db class of this
 * group opens its own helper on the same file, so ProductDb's queries can join the other tables.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "S2KMobilePOSDatabase";
    private static final int DATABASE_VERSION = 1;

    // Read by ProductDb for the order guide search; filled by loadOrderGuides (SyncAccounts).
    private static final String ORDER_GUIDE_CREATE =
            "CREATE TABLE if not exists OrderGuide (company,item,guide)";

    private static final Gson GSON = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Inventory is created before the view ProductByLoc, which joins Product with it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        InventoryDb.onCreate(db);
        ProductDb.onCreate(db);
        db.execSQL(ProductDb.CREATE_VIEW1);
        db.execSQL(ORDER_GUIDE_CREATE);
        OrderDetailDb.onCreate(db);
        OrderHeaderDb.onCreate(db);
        ShoppingCartHeaderDb.onCreate(db);
        DepositDb.onCreate(db);
        InvalidItemDb.onCreate(db);
        ProductTaxDb.onCreate(db);
        MultiStateTaxDb.onCreate(db);
        PriceListDb.onCreate(db);
        PromoPriceListDb.onCreate(db);
        DivPromoPriceDb.onCreate(db);
        CustomerPriceListDb.onCreate(db);
        CustomerDivPriceListDb.onCreate(db);
        LocationDb.onCreate(db);
        SalesDetailListDb.onCreate(db);
        ItemMessageDb.onCreate(db);
        ProductRestrictionDb.onCreate(db);
        ProductUPCListDb.onCreate(db);
        DepartmentDb.onCreate(db);
        DepartmentOfflineDb.onCreate(db);
    }

    /**
     * Every table is dropped and made again, so all stored data, carts included, is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        InventoryDb.onUpgrade(db, oldVersion, newVersion);
        ProductDb.onUpgrade(db, oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS OrderGuide");
        db.execSQL(ORDER_GUIDE_CREATE);
        OrderDetailDb.onUpgrade(db, oldVersion, newVersion);
        OrderHeaderDb.onUpgrade(db, oldVersion, newVersion);
        ShoppingCartHeaderDb.onUpgrade(db, oldVersion, newVersion);
        DepositDb.onUpgrade(db, oldVersion, newVersion);
        InvalidItemDb.onUpgrade(db, oldVersion, newVersion);
        ProductTaxDb.onUpgrade(db, oldVersion, newVersion);
        MultiStateTaxDb.onUpgrade(db, oldVersion, newVersion);
        PriceListDb.onUpgrade(db, oldVersion, newVersion);
        PromoPriceListDb.onUpgrade(db, oldVersion, newVersion);
        DivPromoPriceDb.onUpgrade(db, oldVersion, newVersion);
        CustomerPriceListDb.onUpgrade(db, oldVersion, newVersion);
        CustomerDivPriceListDb.onUpgrade(db, oldVersion, newVersion);
        LocationDb.onUpgrade(db, oldVersion, newVersion);
        SalesDetailListDb.onUpgrade(db, oldVersion, newVersion);
        ItemMessageDb.onUpgrade(db, oldVersion, newVersion);
        ProductRestrictionDb.onUpgrade(db, oldVersion, newVersion);
        ProductUPCListDb.onUpgrade(db, oldVersion, newVersion);
        DepartmentDb.onUpgrade(db, oldVersion, newVersion);
        DepartmentOfflineDb.onUpgrade(db, oldVersion, newVersion);
    }

    static void recreate(SQLiteDatabase db, String table, String create) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        db.execSQL(create);
    }

    /**
     * Row objects are stored field by field under their Gson names: a column takes the field of
     * the same name. Numbers are stored as REAL, booleans and strings as text, lists and nested
     * objects as their JSON in a BLOB, and an absent or null field as NULL.
     */
    static ContentValues values(Object row, String... columns) {
        JsonObject json = row instanceof JsonObject ? (JsonObject) row
                : GSON.toJsonTree(row).getAsJsonObject();
        ContentValues values = new ContentValues();
        for (String column : columns) {
            JsonElement e = json.get(column);
            if (e == null || e.isJsonNull()) values.putNull(column);
            else if (!e.isJsonPrimitive()) values.put(column, e.toString().getBytes(UTF_8));
            else if (e.getAsJsonPrimitive().isNumber()) values.put(column, e.getAsDouble());
            else values.put(column, e.getAsString());
        }
        return values;
    }

    /** The text of a column of the cursor's current row, "" when it is NULL. */
    public static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    /**
     * The reverse of values: the cursor's current row becomes an object of the given class.
     * Columns the class has no field for are ignored, and NULL columns keep the class's default.
     */
    static <T> T read(Cursor cursor, Class<T> type) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: json.addProperty(name, cursor.getLong(i)); break;
                case Cursor.FIELD_TYPE_FLOAT: json.addProperty(name, cursor.getDouble(i)); break;
                case Cursor.FIELD_TYPE_STRING: json.addProperty(name, cursor.getString(i)); break;
                case Cursor.FIELD_TYPE_BLOB:
                    json.add(name, JsonParser.parseString(new String(cursor.getBlob(i), UTF_8)));
            }
        }
        return GSON.fromJson(json, type);
    }

    /**
     * Loads a JSON array of objects into the table, one row per object, in one transaction. A
     * column given as "column:key" takes the value of key, a plain "column" that of the key of its
     * own name; other keys are skipped. Returns the number of rows.
     */
    static int loadRenamed(SQLiteDatabase db, String table, JsonReader reader, String... columns)
            throws IOException {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].split(":")[0];
        }
        int count = 0;
        reader.beginArray();
        db.beginTransaction();
        try {
            while (reader.hasNext()) {
                JsonObject row = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject renamed = new JsonObject();
                for (String column : columns) {
                    String[] pair = column.split(":");
                    renamed.add(pair[0], row.get(pair[pair.length - 1]));
                }
                db.insert(table, null, values(renamed, names));
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        reader.endArray();
        return count;
    }

    /**
     * Replaces the order guides (OrderGuide rows: company, guide, item) with the rows of the array
     * the reader stands on; returns their number.
     */
    public static int loadOrderGuides(Context ctx, JsonReader reader) throws IOException {
        MyDatabaseHelper helper = new MyDatabaseHelper(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("OrderGuide", null, null);
            return loadRenamed(db, "OrderGuide", reader, "company", "item", "guide");
        } finally {
            helper.close();
        }
    }
}
