package com.talrorel.mobilepos.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talrorel.mobilepos.Object.OrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart lines (OrderDetail rows). Each account (company, customer, shipto) has a sales cart and
 * a return cart: lines with allowReturn "N" or "Y". The open carts hold the lines whose cartId is
 * empty; lines given a cartId belong to that order and are read back for its receipt.
 * The docid is the row id. A line added or changed has syncStatus "N" until
 * updateLineNoAndStatus stores the host's line number and sets it to "Y".
 */
public class OrderDetailDb {

    public static final String KEY_DOCID = "docid";
    public static final String KEY_ALLOWRETURN = "allowReturn";
    public static final String KEY_CARTID = "cartId";
    public static final String KEY_LINENO = "lineNo";
    public static final String KEY_SYNCID = "syncId";
    public static final String KEY_SYNCSTATUS = "syncStatus";
    public static final String KEY_AVAIL = "availability";

    public static final String SQLITE_TABLE = "OrderDetail";

    /**
     * The fields of OrderDetail and ProductDetail under their own names, except docid (the key)
     * and needSyncPrice, which the screens set after each load.
     */
    static final String COLUMNS = "status,company,itemNumber,desc1,desc2,desc3,longDescription,"
            + "uom,uomCnv,pkgDesc,department,pBook,pBookDesc,taxable,indexString,division,"
            + "itemClass,subClass,subSubClass,divisionName,itemClassName,subClassName,"
            + "subSubClassName,innerPack,masterPack,serialized,upc,ean,weight,width,length,height,"
            + "manufacturer,manufacturerName,manufacturerStockNo,style,size,color,cwErrFlg,"
            + "uomList,smallImage,largeImage,brand,newItemExp,replacementItem,stockingUomCnv,"
            + "stockingUom,lotControlled,weightType,stdWeight,stdUom,bcItemType,bcItem,bcUom,"
            + "bcPcs,cwUnder,cwMinWgt,cwOver,cwMaxWgt,location,"
            + "userId,customer,shipto,customerItemNo,webid,priceSource,priceCode,price,"
            + "linePrice,lineDiscount,cost,availability,quantity,lineNo,prodDocid,shipQuantity,"
            + "boQuantity,productPromos,promoItem,xRefDocId,promoType,promoCode,overridePrice,"
            + "overridePriceFlag,allowReturn,unitPrice,capturedWeight,capturedQty,cartId,"
            + "timeStamp,syncStatus,pickup,s2kRefernceId,syncId,generalComments,"
            + "internalComments,detailLineSerialNoList,statusDescription,inStock,errorMessage,"
            + "returnKey,returnQtyLimit,creditReasonCode,orderNo,backOrdNo";

    static final String[] ALL_COLUMNS = COLUMNS.split(",");

    private static final String[] PRICE_COLUMNS = {"price", "linePrice", "lineDiscount",
            "unitPrice", "priceSource", "priceCode"};

    // Kept by updateCart: set when the line is added, by a sync, or by the order it goes to.
    private static final String[] KEPT_COLUMNS = {KEY_ALLOWRETURN, KEY_CARTID, KEY_LINENO,
            KEY_SYNCID};

    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + SQLITE_TABLE
            + " (docid integer PRIMARY KEY autoincrement," + COLUMNS + ")";

    private static final String SALE = "N";
    private static final String RETURN = "Y";
    private static final String UNSYNCED = "N";
    private static final String SYNCED = "Y";

    // The open sales or return cart of an account: company, customer, shipto, allowReturn.
    private static final String CART = "trim(company)=? AND trim(customer)=? AND trim(shipto)=?"
            + " AND cartId='' AND allowReturn=?";
    private static final String LISTED = CART + " AND quantity<>0";
    private static final String LAST_FIRST = "docid DESC";

    private SQLiteDatabase mDb;
    private MyDatabaseHelper mDbHelper;
    private final Context mCtx;

    public OrderDetailDb(Context ctx) {
        this.mCtx = ctx;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyDatabaseHelper.recreate(db, SQLITE_TABLE, DATABASE_CREATE);
    }

    public OrderDetailDb open() throws SQLException {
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
     * The docid of the open sales-cart line with the same account, item and uom as the given
     * line (a line of quantity 0 included), or "" when there is none.
     */
    public String getItemDocid(OrderDetail orderDetail) {
        return findDocid(orderDetail, SALE);
    }

    /**
     * As getItemDocid, in the return cart.
     */
    public String getReturnsItemDocid(OrderDetail orderDetail) {
        return findDocid(orderDetail, RETURN);
    }

    private String findDocid(OrderDetail d, String kind) {
        Cursor cursor = mDb.rawQuery("SELECT docid FROM " + SQLITE_TABLE + " WHERE " + CART
                + " AND trim(itemNumber)=? AND trim(uom)=? ORDER BY docid", args(d.getCompany(),
                d.getCustomer(), d.getShipto(), kind, d.getItemNumber(), d.getUom()));
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the line to the account's sales cart, not yet synced and with no host line number.
     * Returns its docid, or "" when it could not be stored.
     */
    public String addToCart(OrderDetail orderDetail) {
        return add(orderDetail, SALE);
    }

    public String addToReturnCart(OrderDetail orderDetail) {
        return add(orderDetail, RETURN);
    }

    private String add(OrderDetail d, String kind) {
        ContentValues values = MyDatabaseHelper.values(d, ALL_COLUMNS);
        values.put(KEY_ALLOWRETURN, kind);
        values.put(KEY_CARTID, "");
        values.put(KEY_LINENO, "");
        values.put(KEY_SYNCID, "");
        values.put(KEY_SYNCSTATUS, UNSYNCED);
        long id = mDb.insert(SQLITE_TABLE, null, values);
        return id == -1 ? "" : String.valueOf(id);
    }

    /**
     * Stores the line over the row of its docid, which stays in its cart with its host line
     * number, and marks it unsynced, online or not. Returns false when no row has that docid.
     */
    public boolean updateCart(OrderDetail orderDetail, boolean online) {
        ContentValues values = MyDatabaseHelper.values(orderDetail, ALL_COLUMNS);
        for (String column : KEPT_COLUMNS) {
            values.remove(column);
        }
        values.put(KEY_SYNCSTATUS, UNSYNCED);
        return update(values, orderDetail.getDocid());
    }

    private boolean update(ContentValues values, String docid) {
        return mDb.update(SQLITE_TABLE, values, KEY_DOCID + "=?",
                new String[]{String.valueOf(docid)}) == 1;
    }

    /**
     * The line with this docid, or null.
     */
    public OrderDetail getOrderDetailWithDocId(String docid) {
        List<OrderDetail> list = list(KEY_DOCID + "=?", new String[]{String.valueOf(docid)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The sales-cart lines whose quantity is not 0, in the order they were added.
     */
    public List<OrderDetail> getShoppingList(String company, String customer, String shipto) {
        return getShoppingList(company, customer, shipto, false);
    }

    /**
     * As above; lastFirst puts the line added last first.
     */
    public List<OrderDetail> getShoppingList(String company, String customer, String shipto,
                                             boolean lastFirst) {
        return list(LISTED, args(company, customer, shipto, SALE),
                lastFirst ? LAST_FIRST : "docid");
    }

    /**
     * As above, sorted by the cart screen's code: lasttoFirst, asOrdered, itemAsc, itemDsc,
     * productNameAsc, productNameDsc (desc1), in any case; an unknown code sorts as ordered.
     */
    public List<OrderDetail> getShoppingList(String company, String customer, String shipto,
                                             String sortCode) {
        String order = "docid";
        if ("lasttoFirst".equalsIgnoreCase(sortCode)) order = LAST_FIRST;
        else if ("itemAsc".equalsIgnoreCase(sortCode)) order = "itemNumber, docid";
        else if ("itemDsc".equalsIgnoreCase(sortCode)) order = "itemNumber DESC, docid";
        else if ("productNameAsc".equalsIgnoreCase(sortCode)) order = "desc1, docid";
        else if ("productNameDsc".equalsIgnoreCase(sortCode)) order = "desc1 DESC, docid";
        return list(LISTED, args(company, customer, shipto, SALE), order);
    }

    /**
     * The return-cart lines whose quantity is not 0, in the order they were added.
     */
    public List<OrderDetail> getReturnShoppingList(String company, String customer, String shipto) {
        return getReturnShoppingList(company, customer, shipto, false);
    }

    public List<OrderDetail> getReturnShoppingList(String company, String customer, String shipto,
                                                   boolean lastFirst) {
        return list(LISTED, args(company, customer, shipto, RETURN),
                lastFirst ? LAST_FIRST : "docid");
    }

    /**
     * Deletes every line of the account's open sales cart. False when there was none.
     */
    public boolean emptyShoppingCart(String company, String customer, String shipto) {
        return mDb.delete(SQLITE_TABLE, CART, args(company, customer, shipto, SALE)) > 0;
    }

    public void emptyReturnShoppingCart(String company, String customer, String shipto) {
        mDb.delete(SQLITE_TABLE, CART, args(company, customer, shipto, RETURN));
    }

    /**
     * Stores the prices of the repriced return lines, each on the row of its docid.
     */
    public void onlineReturnReprice(ArrayList<OrderDetail> orderDetails) {
        for (OrderDetail d : orderDetails) {
            updatePrice(d, d.getDocid());
        }
    }

    /**
     * The sales-cart lines not synced since their last change, those of quantity 0 included.
     */
    public List<OrderDetail> getUnsyncedOrderDetails(String company, String customer,
                                                     String shipto) {
        return list(CART + " AND syncStatus<>'" + SYNCED + "'",
                args(company, customer, shipto, SALE), "docid");
    }

    public ArrayList<String> getUnsyncedOrderDetailDocIds(String company, String customer,
                                                          String shipto) {
        ArrayList<String> docids = new ArrayList<String>();
        for (OrderDetail d : getUnsyncedOrderDetails(company, customer, shipto)) {
            docids.add(d.getDocid());
        }
        return docids;
    }

    /**
     * Deletes the promotion lines that belong to no other line (xRefDocId empty) from every open
     * cart.
     */
    public void deleteCartLevelPromos() {
        mDb.delete(SQLITE_TABLE, "promoItem='Y' AND xRefDocId='' AND cartId=''", null);
    }

    public void deleteOrderDetail(OrderDetail orderDetail) {
        if (orderDetail != null) {
            mDb.delete(SQLITE_TABLE, KEY_DOCID + "=?",
                    new String[]{String.valueOf(orderDetail.getDocid())});
        }
    }

    /**
     * Stores the host's line number and sync id of a synced line and marks it synced.
     */
    public void updateLineNoAndStatus(String lineNo, String docid, String syncId) {
        ContentValues values = new ContentValues();
        values.put(KEY_LINENO, lineNo);
        values.put(KEY_SYNCID, syncId);
        values.put(KEY_SYNCSTATUS, SYNCED);
        update(values, docid);
    }

    public void updateAvailQty(Double availability, String docid) {
        ContentValues values = new ContentValues();
        values.put(KEY_AVAIL, availability);
        update(values, docid);
    }

    /**
     * Stores price, linePrice, lineDiscount, unitPrice, priceSource and priceCode of the given
     * line on the row of the docid.
     */
    public void updatePrice(OrderDetail orderDetail, String docid) {
        update(MyDatabaseHelper.values(orderDetail, PRICE_COLUMNS), docid);
    }

    /**
     * The lines of a placed order: those of the account whose cartId is the order's.
     */
    public ArrayList<OrderDetail> getOrderDetailsWithCartId(String company, String customer,
                                                            String shipto, String cartId) {
        return list("trim(company)=? AND trim(customer)=? AND trim(shipto)=? AND cartId=?",
                args(company, customer, shipto, cartId), "docid");
    }

    private ArrayList<OrderDetail> list(String where, String[] args, String orderBy) {
        ArrayList<OrderDetail> list = new ArrayList<OrderDetail>();
        Cursor cursor = mDb.query(SQLITE_TABLE, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(MyDatabaseHelper.read(cursor, OrderDetail.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // Query values are compared trimmed; null counts as "".
    static String[] args(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = values[i] == null ? "" : values[i].trim();
        }
        return args;
    }

    /**
     * For the order receipt: the lines of the account's open sales ("N") or return ("Y") cart
     * become the lines of the order cartId.
     */
    public void updateCartId(String company, String customer, String shipto, String allowReturn,
                             String cartId) {
        ContentValues values = new ContentValues();
        values.put(KEY_CARTID, cartId);
        mDb.update(SQLITE_TABLE, values, CART, args(company, customer, shipto, allowReturn));
    }
}
