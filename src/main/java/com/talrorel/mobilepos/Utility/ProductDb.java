/*
 * Keeps the product catalogue in an SQLite FTS4 table, fills it from a streamed JSON sync, answers
 * product searches joined with inventory, and works out item prices from promotion, customer and
 * list price tables. A caller constructs the object, calls open to get a writable database, uses
 * the loaders and queries, which all share the one connection held in mDb, and then calls close.
 * loadBulkData writes the Product table and hands nested sections of the same JSON stream to three
 * other table loaders. getOfflineProductList and getOrderDetail turn joined rows into order lines.
 * getPrice runs a fixed sequence of price lookups, each asked while no price has been found, and
 * rounds computed prices through one locale-fixed price format.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.InventoryInfo;
import com.talrorel.mobilepos.Object.ItemPrice;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.ProductDetail;
import com.talrorel.mobilepos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * One instance wraps one connection at a time: open replaces mDbHelper and mDb, and every query or
 * load method uses mDb directly, so each needs open to have run and close not to have run yet. The
 * static onCreate and onUpgrade take their database from the caller and only touch the schema.
 */
public class ProductDb {

	private static final String LOG_TAG = "ProductDb";
	
	/**
	 * Name of the FTS4 table and also the left side of every MATCH on it: in FTS4, using the table
	 * name in a MATCH searches all columns, while a column:term token in the query text narrows
	 * that term to one column.
	 */
	public static final String FTS_VIRTUAL_TABLE = "Product";
	
	/**
	 * Not a declared column: docid is the FTS4 row id. loadBulkData binds it only when
	 * partialProductSync is on, so an incoming product carries its own row id and INSERT OR
	 * REPLACE can act on an existing row with that id; otherwise FTS4 assigns the id itself.
	 */
	public static final String KEY_DOCID = "docid";
	public static final String KEY_STATUS = "status";
	public static final String KEY_CMP   = "company";
	public static final String KEY_ITEM   = "item";
	public static final String KEY_DESC1    = "desc1";
	public static final String KEY_DESC2    = "desc2";
	public static final String KEY_DESC3    = "desc3";
	public static final String KEY_LONGDESC    = "longDescription";
	public static final String KEY_UOM    = "uom";
	public static final String KEY_UOMCNV    = "uomCnv";
	public static final String KEY_PKGDESC    = "pkgdesc";
	public static final String KEY_DEPT    = "department";
	public static final String KEY_PBOOK    = "priceBook";
	public static final String KEY_PBDESC    = "priceBookDesc";
	public static final String KEY_TAXABLE    = "taxable";
	public static final String KEY_INDEXSTRING  = "indexString";
	public static final String KEY_DIV    = "division";
	public static final String KEY_ITEMCLS    = "itemClass";
	public static final String KEY_SUBCLS    = "subClass";
	public static final String KEY_SUBSUBCLS    = "subSubClass";
	public static final String KEY_DIVNAME    = "divisionName";
	public static final String KEY_ITEMCLSNAME    = "itemClassName";
	public static final String KEY_SUBCLSNAME    = "subClassName";
	public static final String KEY_SUBSUBCLSNAME    = "subSubClassName";
	public static final String KEY_INNERPACK    = "innerPack";
	public static final String KEY_MASTERPACK    = "masterPack";
	public static final String KEY_SERIALIZED    = "serialized";
	public static final String KEY_UPC    = "upc";
	public static final String KEY_EAN    = "ean";
	public static final String KEY_WEIGHT    = "weight";
	public static final String KEY_WIDTH    = "width";
	public static final String KEY_LENGTH    = "length";
	public static final String KEY_HEIGHT    = "height";
	public static final String KEY_MFG    = "manufacturer";
	public static final String KEY_MFGNAME    = "manufacturerName";
	public static final String KEY_MFGSTOCK    = "manufacturerStockNo";
	public static final String KEY_STYLE    = "style";
	public static final String KEY_SIZE    = "size";
	public static final String KEY_COLOR    = "color";
	public static final String KEY_CWERRFLG    = "cwErrFlg";
	public static final String KEY_UOMLIST    = "uomList";
	public static final String KEY_SMALLIMAGE    = "smallImage";
	public static final String KEY_LARGEIMAGE    = "largeImage";
	public static final String KEY_BRAND    = "brand";
	public static final String NEW_ITEMEXP    = "newItemExpiryDate";
	public static final String KEY_REPLACEMENTITEM    = "replacementItem";
	public static final String KEY_STOCKUOMCNV    = "stockUomCnv";
	public static final String KEY_STOCKUOM    = "stockUom";
	public static final String KEY_LOTCTRL    = "lotControlled";
	public static final String KEY_WEIGHTTYPE    = "weightType";
	public static final String KEY_STDWEIGHT    = "stdWeight";
	public static final String KEY_STDUOM    = "stdUom";
	public static final String KEY_BCITEMTYPE    = "bcItemType";
	public static final String KEY_BCITEM    = "bcItem";
	public static final String KEY_BCUOM    = "bcUom";
	public static final String KEY_BCPCS    = "bcPcs";
	public static final String KEY_CWUNDER    = "cwUnder";
	public static final String KEY_CWMINWGT    = "cwMinWgt";
	public static final String KEY_CWOVER    = "cwOver";
	public static final String KEY_CWMAXWGT    = "cwMaxWgt";
	/**
	 * Holds the text built in loadBulkData from the item number, index string, three descriptions,
	 * long description, package description and manufacturer name, so one column covers all of
	 * them for searching; the ProductByLoc view exposes it too.
	 */
	public static final String KEY_SEARCH    = "searchData";
	/**
	 * Holds the item number and UPC joined by a single space, written by loadBulkData.
	 */
	public static final String KEY_QUICKSCAN    = "quickScan";
	public static final String KEY_TIMESTAMP    = "timeStamp";
	
	/**
	 * These ten columns exist in the table, but the insert in loadBulkData names none of them and
	 * getProductDetail reads none of them, so rows loaded here get no value for them.
	 */
	public static final String KEY_EXTRA1    = "extra1";
	public static final String KEY_EXTRA2    = "extra2";
	public static final String KEY_EXTRA3    = "extra3";
	public static final String KEY_EXTRA4    = "extra4";
	public static final String KEY_EXTRA5    = "extra5";
	public static final String KEY_EXTRA6    = "extra6";	
	public static final String KEY_EXTRA7    = "extra7";
	public static final String KEY_EXTRA8    = "extra8";
	public static final String KEY_EXTRA9    = "extra9";
	public static final String KEY_EXTRA10    = "extra10";	
	
	/**
	 * Every column is part of the full-text index. The //n marks number the columns from 1, and
	 * that number is the bind index loadBulkData uses for the column, up to 62 for the timestamp;
	 * the extra columns after it get no bind index.
	 */
	private static final String DATABASE_CREATE =
			"CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE + " USING fts4(" +
					KEY_STATUS + " TEXT, " + //1
					KEY_CMP + " TEXT, " + //2
					KEY_ITEM + " TEXT, " + //3
					KEY_DESC1 + " TEXT, " +//4
					KEY_DESC2 + " TEXT, " +//5
					KEY_DESC3 + " TEXT, " +//6
					KEY_LONGDESC + " TEXT, " + //7
					KEY_UOM + " TEXT, " +//8
					KEY_UOMCNV + " REAL, " +//9
					KEY_PKGDESC + " TEXT, " +//10
					KEY_DEPT + " TEXT, " + //11
					KEY_PBOOK + " TEXT, " +//12
					KEY_PBDESC + " TEXT, " +//13
					KEY_TAXABLE + " TEXT, " +//14
					KEY_INDEXSTRING + " TEXT, " +//15
					KEY_DIV + " TEXT, " +//16
					KEY_ITEMCLS + " TEXT, " +//17
					KEY_SUBCLS + " TEXT, " +//18
					KEY_SUBSUBCLS + " TEXT, " +//19
					KEY_DIVNAME + " TEXT, " +//20
					KEY_ITEMCLSNAME + " TEXT, " +//21
					KEY_SUBCLSNAME + " TEXT, " +//22
					KEY_SUBSUBCLSNAME + " TEXT, " +//23
					KEY_INNERPACK + " TEXT, " +//24
					KEY_MASTERPACK + " TEXT, " +//25
					KEY_SERIALIZED + " TEXT, " +//26
					KEY_UPC + " TEXT, " + //27
					KEY_EAN + " TEXT, " +//28
					KEY_WEIGHT + " REAL, " +//29
					KEY_WIDTH + " REAL, " + //30
					KEY_LENGTH + " REAL, " +//31
					KEY_HEIGHT + " REAL, " +//32
					KEY_MFG + " TEXT, " +//33
					KEY_MFGNAME + " TEXT, " +//34
					KEY_MFGSTOCK + " TEXT, " +//35
					KEY_STYLE + " TEXT, " +//36
					KEY_SIZE + " TEXT, " +//37
					KEY_COLOR + " TEXT, " +//38
					KEY_CWERRFLG + " TEXT, " +//39
					KEY_UOMLIST + " TEXT, " +//40
					KEY_SMALLIMAGE + " TEXT, " + //41
					KEY_LARGEIMAGE + " TEXT, " +//42
					KEY_BRAND + " TEXT, " + //43
					NEW_ITEMEXP + " TEXT, " +//44
					KEY_REPLACEMENTITEM + " TEXT, " + //45
					KEY_STOCKUOMCNV + " REAL, " + //46
					KEY_STOCKUOM + " TEXT, " + //47
					KEY_LOTCTRL + " TEXT, " + //48
					KEY_WEIGHTTYPE + " TEXT, " + //49
					KEY_STDWEIGHT + " TEXT, " + //50
					KEY_STDUOM + " TEXT, " + //51
					KEY_BCITEMTYPE + " TEXT, " + //52
					KEY_BCITEM + " TEXT, " +//53
					KEY_BCUOM + " TEXT, " + //54
					KEY_BCPCS + " TEXT, " + //55
					KEY_CWUNDER + " REAL, " + //56
					KEY_CWMINWGT + " REAL, " +//57
					KEY_CWOVER + " REAL, " + //58
					KEY_CWMAXWGT + " REAL, " + //59
					KEY_SEARCH + " TEXT, " + //60
					KEY_QUICKSCAN + " TEXT, " + //61
					KEY_TIMESTAMP + " TEXT, " + //62
					KEY_EXTRA1 + " TEXT, " + //63
					KEY_EXTRA2 + " TEXT, " + //64
					KEY_EXTRA3 + " TEXT, " + //65
					KEY_EXTRA4 + " TEXT, " + //66
					KEY_EXTRA5 + " TEXT, " + //67
					KEY_EXTRA6 + " TEXT, " + //68
					KEY_EXTRA7 + " TEXT, " + //69
					KEY_EXTRA8 + " TEXT, " + //70
					KEY_EXTRA9 + " TEXT, " + //71
					KEY_EXTRA10 + " TEXT, " + //72
					")";

	/**
	 * Name of a view pairing products with their Inventory rows by company and item and adding
	 * location and cost; onUpgrade and deleteAllItems drop and rebuild it around changes to the
	 * Product table.
	 */
	public static final String PRODUCT_BYLOC = "ProductByLoc";
	/**
	 * Because of the inner join, a product appears once for each Inventory row with the same
	 * company and item, and a product with no Inventory row does not appear. company and item are
	 * qualified with Product. because Inventory has columns of the same names.
	 */
	public static final String CREATE_VIEW1 = "CREATE VIEW " + PRODUCT_BYLOC +
			" AS SELECT Product." + KEY_CMP + "," +
			"Product." + KEY_ITEM + ","  +
				KEY_DESC1 + "," +
				KEY_DESC2 + "," +
				KEY_DESC3 + "," +
				KEY_UOM + "," +
				KEY_UOMCNV + "," +
				KEY_DEPT + "," +
				KEY_PBOOK + "," +
				KEY_PBDESC + "," +
				KEY_TAXABLE + "," +
				KEY_SEARCH + "," +
				KEY_DIV + "," + KEY_MFGNAME + "," + KEY_UPC + ","+ KEY_QUICKSCAN + "," +
			"location," +
			"cost" +
			" from " + FTS_VIRTUAL_TABLE + 
			" inner join Inventory" + 
			" on " + FTS_VIRTUAL_TABLE + "." + KEY_CMP + "=Inventory.company" + 
			" and " + FTS_VIRTUAL_TABLE + "." + KEY_ITEM + "=Inventory.item;";		
	
	/**
	 * Connection used by every instance method; null until open has run.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;
	/**
	 * Helper that owns mDb; close goes through it, and each open creates a fresh one.
	 */
	private MyDatabaseHelper mDbHelper;
	
	/**
	 * Preferences used for the price format, account data, item-status settings, and the sync
	 * bookkeeping written by loadBulkData.
	 */
	private MyPreferences myPre;
	
	/**
	 * A private clone of the shared price format, so changing its symbols here leaves the instance
	 * from getPriceFormat as it was. Calling format and then Double.valueOf rounds a double to
	 * this format's pattern.
	 */
	private DecimalFormat priceFormat;
	/**
	 * True when the string resource partialProductSync reads true after trimming, in any letter
	 * case; it adds the docid column to the bulk insert.
	 */
	private boolean partialProductSync;
	/**
	 * Set to false in the constructor; when true, getPrice multiplies the prices of weight-typed
	 * items by their standard weight.
	 */
	private boolean foodPricing;

	
	/**
	 * Only reads preferences and resources; no database is touched until open is called.
	 */
	public ProductDb(Context ctx){
		this.mCtx = ctx;
		myPre = new MyPreferences(mCtx);
		// prices are rounded through their text, so the text keeps a decimal point in every locale
		priceFormat = (DecimalFormat) myPre.getPriceFormat().clone();
		priceFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		
        partialProductSync = mCtx.getResources().getString(R.string.partialProductSync).trim().equalsIgnoreCase("true");	
        foodPricing = false;
	}

	/**
	 * Creates only the Product table. The ProductByLoc view is created separately, as onUpgrade
	 * does after calling this.
	 */
	public static void onCreate(SQLiteDatabase database){
		Log.v(LOG_TAG,DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE);
	}
	
	/**
	 * Any version change discards all product data. The view is dropped before the table it reads
	 * from and recreated after that table is rebuilt, so the view never refers to a table that is
	 * missing at that moment.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion){
		Log.v(LOG_TAG,"Upgrading database from version " + oldversion + " to "
				+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP VIEW IF EXISTS " + PRODUCT_BYLOC);
		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);		
		onCreate(db);
		db.execSQL(CREATE_VIEW1);
	}
	
	//Open the table connection
		public ProductDb open() throws SQLException{
			Log.v(LOG_TAG,"open");
			// Each call builds a new helper and takes its writable database into mDb; the instance
			// is returned so construction and open can be chained.
			mDbHelper = new MyDatabaseHelper (mCtx);
			mDb = mDbHelper.getWritableDatabase();
			return this;		
		}
	
		/**
		 * Attaches the database file of the name given here under the schema name myDb1 on this
		 * same connection, so later queries here can address its tables as myDb1.table. The path
		 * is bound as a parameter. SQLite refuses ATTACH while a transaction is open, so this
		 * cannot run inside the productList transaction of loadBulkData.
		 */
		public void attachDatabase() throws SQLException{
			mDb.execSQL("attach database ? as myDb1", new String[] {mCtx.getDatabasePath("S2KMobilePOSPriceDatabase").getPath()});
		}

	//Close the DB
	public void close (){
		// Closing the helper closes the database it handed out; calling close before open does
		// nothing because mDbHelper is still null.
		if (mDbHelper != null){
			mDbHelper.close();
		}	
	}
	

	//Drop all items in list
	public boolean deleteAllItems(){
		// Removes every product row but keeps the table, unlike onUpgrade. The view is dropped
		// before the delete and rebuilt after it.
		mDb.execSQL("DROP VIEW IF EXISTS " + PRODUCT_BYLOC);
	
		int n = 0;
		// A null where clause deletes all rows; the returned count is only logged.
		n = mDb.delete(FTS_VIRTUAL_TABLE, null, null);
		Log.v(LOG_TAG,"delete  table Product" + Integer.toString(n));
		mDb.execSQL(CREATE_VIEW1);
		return false;
	}	
	
	/**
	 * Reads one JSON object from reader and acts on each top-level name as it arrives, skipping
	 * unknown names. Returns "login" whenever success is false, "true" when the whole object was
	 * read, and the empty string when an exception ended the read; in that last case the sync
	 * history gets an Error entry and product sync is marked unsuccessful. On success the reader
	 * is closed here. Status cleanup runs at the end in every case.
	 */
	public String loadBulkData(JsonReader reader){	
		
		String ret = "";	
		Gson g = new Gson();	
		int count = 0;
		
		// The three child loaders read their own sections from this same reader. They are opened
		// once here and closed in the finally block whatever happens.
		ItemMessageDb itMsgDb = new ItemMessageDb(mCtx); 
		itMsgDb.open();
		ProductRestrictionDb productRestrictDb = new ProductRestrictionDb(mCtx); 
		productRestrictDb.open();
		ProductUPCListDb prodUPCListDb = new ProductUPCListDb(mCtx); 
		prodUPCListDb.open();
		
		// Column list in the same order as the bind indexes below; the statement text is built
		// once per call.
		StringBuilder insertGroupQuerySB = new StringBuilder();
		insertGroupQuerySB.append("INSERT OR REPLACE into ").append(FTS_VIRTUAL_TABLE);
		insertGroupQuerySB.append("(").append(KEY_STATUS).append(", ")
		.append(KEY_CMP).append(", ").append(KEY_ITEM).append(", ").append(KEY_DESC1).append(", ")
		.append(KEY_DESC2).append(", ").append(KEY_DESC3).append(", ").append(KEY_LONGDESC).append(", ")
		.append(KEY_UOM).append(", ").append(KEY_UOMCNV).append(", ").append(KEY_PKGDESC).append(", ")
		.append(KEY_DEPT).append(", ").append(KEY_PBOOK).append(", ").append(KEY_PBDESC).append(", ")
		.append(KEY_TAXABLE).append(", ").append(KEY_INDEXSTRING).append(", ").append(KEY_DIV).append(", ")
		.append(KEY_ITEMCLS).append(", ").append(KEY_SUBCLS).append(", ").append(KEY_SUBSUBCLS).append(", ")
		.append(KEY_DIVNAME).append(", ").append(KEY_ITEMCLSNAME).append(", ").append(KEY_SUBCLSNAME).append(", ")
		.append(KEY_SUBSUBCLSNAME).append(", ").append(KEY_INNERPACK).append(", ").append(KEY_MASTERPACK).append(", ")
		.append(KEY_SERIALIZED).append(", ").append(KEY_UPC).append(", ").append(KEY_EAN).append(", ")
		.append(KEY_WEIGHT).append(", ").append(KEY_WIDTH).append(", ").append(KEY_LENGTH).append(", ").append(KEY_HEIGHT).append(", ")
		.append(KEY_MFG).append(", ").append(KEY_MFGNAME).append(", ").append(KEY_MFGSTOCK).append(", ").append(KEY_STYLE).append(", ")
		.append(KEY_SIZE).append(", ").append(KEY_COLOR).append(", ").append(KEY_CWERRFLG).append(", ").append(KEY_UOMLIST).append(", ")
		.append(KEY_SMALLIMAGE).append(", ").append(KEY_LARGEIMAGE).append(", ").append(KEY_BRAND).append(", ")
		.append(NEW_ITEMEXP).append(", ").append(KEY_REPLACEMENTITEM).append(", ").append(KEY_STOCKUOMCNV).append(", ")
		.append(KEY_STOCKUOM).append(", ").append(KEY_LOTCTRL).append(", ").append(KEY_WEIGHTTYPE).append(", ")
		.append(KEY_STDWEIGHT).append(", ").append(KEY_STDUOM).append(", ").append(KEY_BCITEMTYPE).append(", ")
		.append(KEY_BCITEM).append(", ").append(KEY_BCUOM).append(", ").append(KEY_BCPCS).append(", ").append(KEY_CWUNDER).append(", ")
		.append(KEY_CWMINWGT).append(", ").append(KEY_CWOVER).append(", ").append(KEY_CWMAXWGT).append(", ")
		.append(KEY_SEARCH).append(", ").append(KEY_QUICKSCAN).append(", ").append(KEY_TIMESTAMP);
		
		// With partial sync, docid becomes a 63rd column and gets the extra placeholder appended
		// below, so the two partialProductSync checks have to stay in step.
		if (partialProductSync){
			insertGroupQuerySB.append(",").append(KEY_DOCID);
		}
			
		// 62 placeholders, one per column above
		insertGroupQuerySB.append(")VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
		
		if (partialProductSync){
			insertGroupQuerySB.append(",?");
		}	

		insertGroupQuerySB.append(")");

		// Compiled once and executed for every product with fresh bindings, so the SQL is parsed
		// once per load; it is closed in the finally block.
		SQLiteStatement insert = mDb.compileStatement(insertGroupQuerySB.toString());
		
		try {
			Log.v(LOG_TAG,"Start");
			reader.beginObject();
			while (reader.hasNext()){				
				String thisName = reader.nextName();
				Log.v(LOG_TAG,"name is " + thisName);
				 // A false success value stops reading at once and sets the result to "login"; a
				 // true value is consumed and reading continues.
				 if(thisName.equals("success")) {
					 if (!reader.nextBoolean()) {
		            	ret = "login";		
					 	break;
		          	}		          
		        }
				 else if(thisName.equals("syncDate")) {
					 // A syncDate of 0 wipes every stored product; any other value keeps them, so
					 // productList only adds or replaces rows. The wipe acts on whatever is in the
					 // table when this key is read, so it has to come before productList in the
					 // stream to clear old data rather than new.
					 if (reader.nextLong() == 0) deleteAllItems();	          
			        }
				 else if(thisName.equals("startTime")) {
					 // The startTime value is stored as text through setSyncProductsServerDate.
					 myPre.setSyncProductsServerDate(reader.nextString());
			        }				 
				 else if(thisName.equals("productMessages")) {
					 // Clear first, then load. The child loader has to consume exactly this key's
					 // value so the outer loop resumes at the next name; the same holds for the
					 // two branches below.
					 itMsgDb.deleteAllItem();
					 itMsgDb.loadBulkData(reader);	 
			        }
				 else if(thisName.equals("productRestrictions")) {
					 productRestrictDb.deleteAllItem();
					 productRestrictDb.loadBulkData(reader);	 
			        }
				 else if(thisName.equals("productUPCList")) {
					 prodUPCListDb.deleteAllItem();
					 prodUPCListDb.loadBulkData(reader);	 
			        }
				 
				 else if(thisName.equals("productList")) {
					// Sync history gets a Start entry with the count so far, which is 0 unless an
					// earlier productList key in the same object was already read.
					S2kUtility.startWriteSyncHistoryService("Product", "Start", count, false, mCtx);	
					reader.beginArray();

					// All products of the array go into one transaction: they are committed
					// together at the end or rolled back in the catch if any product fails. One
					// transaction is also much faster than an implicit transaction for every row.
					mDb.beginTransaction();
					
					while (reader.hasNext()) {					
						count++;
						
						// Gson reads one product object straight from the stream, leaving the
						// reader at the next array element.
						ProductDetail product = g.fromJson(reader,ProductDetail.class);
						//convert searchdata
						String search = product.getItemNumber() + " " + product.getIndexString() + " " + 
										product.getDesc1() + " " + product.getDesc2() + " " +
										product.getDesc3() + " " + product.getLongDescription() + " " +
										product.getPkgDesc() + " " +  product.getManufacturerName();	
						String quickStr = product.getItemNumber() + " " + product.getUpc();
						
						// Bind indexes follow the column list: 1 is status, 9 the uom conversion
						// as a real, 27 the UPC, and 60 to 62 the derived search text, quick-scan
						// text and load time.
						insert.bindString(1,product.getStatus());	
						insert.bindString(2,product.getCompany());
						insert.bindString(3,product.getItemNumber());
						insert.bindString(4,product.getDesc1());
						insert.bindString(5,product.getDesc2());
						insert.bindString(6,product.getDesc3());
						insert.bindString(7,product.getLongDescription());
						insert.bindString(8,product.getUom());
						insert.bindDouble(9,product.getUomCnv());
						insert.bindString(10,product.getPkgDesc());
						insert.bindString(11,product.getDepartment());
						insert.bindString(12,product.getpBook());
						insert.bindString(13,product.getpBookDesc());
						insert.bindString(14,product.getTaxable());
						insert.bindString(15,product.getIndexString());
						insert.bindString(16,product.getDivision());
						insert.bindString(17,product.getItemClass());
						insert.bindString(18,product.getSubClass());
						insert.bindString(19,product.getSubSubClass());
						insert.bindString(20,product.getDivisionName());
						insert.bindString(21,product.getItemClassName());
						insert.bindString(22,product.getSubClassName());
						insert.bindString(23,product.getSubSubClassName());
						insert.bindString(24,product.getInnerPack());
						insert.bindString(25,product.getMasterPack());
						insert.bindString(26,product.getSerialized());
						insert.bindString(27,product.getUpc());
						insert.bindString(28,product.getEan());
						insert.bindDouble(29,product.getWeight());
						insert.bindDouble(30,product.getWidth());
						insert.bindDouble(31,product.getLength());
						insert.bindDouble(32,product.getHeight());
						insert.bindString(33,product.getManufacturer());
						insert.bindString(34,product.getManufacturerName());
						insert.bindString(35,product.getManufacturerStockNo());
						insert.bindString(36,product.getStyle());
						insert.bindString(37,product.getSize());
						insert.bindString(38,product.getColor());
						insert.bindString(39,product.getCwErrFlg());
						// The uom list is stored as its Gson JSON text; getProductDetail turns it
						// back into a list with S2kUtility.getUomListFromJson.
						insert.bindString(40,g.toJson(product.getUomList()));
						insert.bindString(41,product.getSmallImage());
						insert.bindString(42,product.getLargeImage());
						insert.bindString(43,product.getBrand());
						insert.bindString(44,product.getNewItemExp());
						insert.bindString(45,product.getReplacementItem());
						insert.bindDouble(46,product.getStockingUomCnv());
						insert.bindString(47,product.getStockingUom());
						insert.bindString(48,product.getLotControlled());
						insert.bindString(49,product.getWeightType());
						insert.bindDouble(50,product.getStdWeight());
						insert.bindString(51,product.getStdUom());
						insert.bindString(52,product.getBcItemType());
						insert.bindString(53,product.getBcItem());
						insert.bindString(54,product.getBcUom());
						insert.bindString(55,product.getBcPcs());
						insert.bindDouble(56,product.getCwUnder());
						insert.bindDouble(57,product.getCwMinWgt());
						insert.bindDouble(58,product.getCwOver());
						insert.bindDouble(59,product.getCwMaxWgt());						
						insert.bindString(60,search);
						insert.bindString(61,quickStr);
						// Each row records when this device loaded it, as given by
						// S2kUtility.getCurrentTime.
						insert.bindString(62, S2kUtility.getCurrentTime());
						if (partialProductSync){
							// Index 63 exists only when partial sync added docid to the statement;
							// the server's docid is converted to a long before binding.
							insert.bindLong(63,Long.valueOf(product.getDocid()));
						}	
						
						// Every index is bound again for each product, so no value from the
						// previous product carries over into this execution.
						insert.execute();
					}				
					// Reached only after the whole array was inserted; ending the transaction
					// after it is marked successful commits every product at once.
					mDb.setTransactionSuccessful();
					mDb.endTransaction();
					reader.endArray();
					S2kUtility.startWriteSyncHistoryService("Product", "End", count, false, mCtx);
				}
				 
				 else if(thisName.equals("done")) {
					 // Stores the server's done flag, read as a boolean.
					 boolean done = reader.nextBoolean();
					 myPre.setDoneSyncProductList(done);
				 }
				 
				 else {
					 // Unknown names have their whole value skipped, so nested objects or arrays
					 // under them do not throw the loop off.
					 reader.skipValue();
				 }	
				
			}
			
			reader.endObject();
			
			reader.close();
			// Keeps "login" if success was false; otherwise a fully read object gives "true".
			if (!ret.equals("login")) ret = "true";
			Log.v(LOG_TAG,"Done");
		} catch (Exception e) {
			// a product that failed leaves its transaction open: ended here, with nothing inserted
			if (mDb.inTransaction()) mDb.endTransaction();
			// The Error entry carries the product count reached when the exception hit; during
			// productList that count includes the product being read.
			S2kUtility.startWriteSyncHistoryService("Product", "Error", count, false, mCtx);
			myPre.setProductSyncSuccess(false);
		}
		finally{
			// The compiled statement and the three child databases are released even when loading
			// failed; mDb itself stays open for the caller.
			insert.close();
			itMsgDb.close();
			productRestrictDb.close();
			prodUPCListDb.close();
		}
		// Runs after every call, failed or not, so rows just loaded with a status that is not
		// allowed are removed before the result is returned.
		deleteItemsProcess();
		return ret;
	}
	
	private void deleteItemsProcess(){
		MyPreferences myPre = new MyPreferences(mCtx);
		AppPreference appPre = myPre.getAppPreference();
		if(!appPre.isAllowInactiveItem()) {
			mDb.execSQL("DELETE from "+ FTS_VIRTUAL_TABLE +" where Product MATCH 'status:I'");
		}
		if(!appPre.isAllowSuspendedItem()) {
			mDb.execSQL("DELETE from "+ FTS_VIRTUAL_TABLE +" where Product MATCH 'status:S'");
		}
		mDb.execSQL("DELETE from "+ FTS_VIRTUAL_TABLE +" where Product MATCH 'status:D'");	
	}
	
	/**
	 * Builds one SELECT over Product joined to Inventory at the given location, optionally
	 * narrowed by a promotion, shopping-list or order-guide join, and returns one OrderDetail per
	 * row with stock and location filled in. search selects one of three filters, and dept, onHand
	 * and the inactive-item setting add further conditions. An SQL error is printed and the rows
	 * read so far are returned, so an empty list also covers a failed query.
	 */
	public ArrayList<OrderDetail> getOfflineProductList(String cmp, String location, String search,
			boolean onHand, String loadType, String dept, boolean isUpcEnabled){
		
		ArrayList<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
		
		String sql;
		Cursor mCursor = null;
		
		String joinQuery = "";
		String orderBy = "";
		ArrayList<String> args = new ArrayList<String>();
		
		// Only products stocked at location are returned, and the Inventory columns in each joined
		// row give getOrderDetail its location, onHand and cost.
		joinQuery = " INNER JOIN Inventory ON " +
				"Product.company=Inventory.company AND " +
				"Product.item=Inventory.item AND " +
				"Inventory.location=?";
		args.add(location);
		
		// The extra SQL is appended after the Inventory ON clause, so a SHOPLIST condition becomes
		// part of that ON clause, while PROMO and ORDERGUIDE add further joins. Its values are
		// written into the SQL text, so args needs no entries for it.
		joinQuery += getJoinQueryString(loadType, new MyPreferences(mCtx));
			
		/*
		 * assume that company will always be passed
		 */
		String whereString = "";
		
		// The raw search text is first passed through S2kUtility.getPartialSearchQueryString, and
		// the length of the result picks the branch below.
		String mSearchTerm = S2kUtility.getPartialSearchQueryString(search); 
		if (isUpcEnabled){
			// exact item lookup, no ordering
			whereString = "Product.item = ?";
			args.add(mSearchTerm);
			whereString += " AND Product.company=?";
			args.add(cmp);
		}
		else if (mSearchTerm.length() >= 3){
			whereString = FTS_VIRTUAL_TABLE + " MATCH ?";
			args.add(mSearchTerm + "*");
			whereString += " AND Product.company=?"; 
			args.add(cmp);
			// offsets() returns space-separated integers whose first is the column number of the
			// first matching term. Ordering by its first two characters compares them as text, so
			// "2 " sorts before "59", but "14" also sorts before "2 ".
			orderBy = " ORDER BY SUBSTR(OFFSETS(" + FTS_VIRTUAL_TABLE +"), 1, 2)";
		}
		else{
			// Shorter terms, including an empty one, add no text filter; the company's products
			// stocked at the location are listed in item order.
			whereString = "Product.company=?"; 
			args.add(cmp);
			orderBy = " ORDER BY item";
		}
		
		// An empty dept adds no condition; any other value has to equal the department column.
		if (!dept.isEmpty()){
			whereString += " AND department=? ";
			args.add(dept);
		}
		// With onHand set, only rows with stock above zero at this location are kept.
		if (onHand){
			whereString += " AND Inventory.onHand > 0";
		}
		// When inactive items are not allowed, only Inventory rows with status A are kept.
		if(!myPre.getAppPreference().isAllowInactiveItem()) {
			whereString += " AND Inventory.status = 'A'";
		}
		// At most 501 rows are returned.
		sql = "SELECT * FROM " + FTS_VIRTUAL_TABLE + joinQuery + " WHERE " + whereString +
				orderBy + " LIMIT 501";
		
		try{	
			mCursor =  mDb.rawQuery(sql, args.toArray(new String[args.size()]));
			Log.v(LOG_TAG,"getOfflineProductList query = " + sql);
			// Rows are converted in cursor order, so the list keeps the SQL ordering chosen above.
			if (mCursor != null && mCursor.getCount() > 0){	
				mCursor.moveToFirst();			
				Log.v(LOG_TAG,"pw003 mCursor SIZE = " + mCursor.getCount());	
	            do{
	            	OrderDetail orderDetail = getOrderDetail(mCursor);
	             	orderDetailList.add(orderDetail);
	            }while(mCursor.moveToNext());                
			}	
		}catch (SQLException e){
			e.printStackTrace();
		}
		finally{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		Log.v(LOG_TAG,"pw003 orderDetailList SIZE = " + orderDetailList.size());
		
	    return orderDetailList;		
	}	
	
	/**
	 * Returns extra SQL for the list type. PROMO and ORDERGUIDE give an inner join that keeps only
	 * products with a matching PromoPrice or OrderGuide row, SHOPLIST gives a docid condition, and
	 * any other value, after trimming, gives an empty string and no extra restriction. Account
	 * values are written into the SQL text between single quotes.
	 */
	private String getJoinQueryString(String loadType, MyPreferences myPre){
		String joinQuery = "";
		
		if (loadType.trim().equals("PROMO")){
			String currentDate = getTodaysDate();
			Account account = myPre.getAccount();
			
			// A product joins to every PromoPrice row for the account's company, price matrix and
			// currency whose start quantity is not blank and whose date range covers today,
			// compared as yyyyMMdd numbers. The location must be blank or, when the company prices
			// by location, the account's location, and the row must name this customer, this price
			// group, or neither. A product with several such rows appears once for each of them.
			joinQuery = " inner join PromoPrice" + 
					" on " + FTS_VIRTUAL_TABLE + "." + KEY_CMP + "=PromoPrice.company" + 
					" and " + FTS_VIRTUAL_TABLE + "." + KEY_ITEM + "=PromoPrice.itemNumber" +
					" and PromoPrice.company" +
					"='" + account.getCompany().trim() + "' and " + 
					"PromoPrice.priceMatrix" +
					"='" + account.getPrcmatix().trim() + "' and " +
					"PromoPrice.currenyCode" +
					"='" + account.getCrcd().trim() + "' and " + 
					"startQuantity" + "<> '' and " + 
					"PromoPrice.fromDate" +
					"<=" + currentDate + " and " +
					"PromoPrice.toDate" +
					">=" + currentDate + " and (" +
					"PromoPrice.location" +
					"='" + ((!myPre.getCompanyInfo().isPriceByLoc())? "" : account.getLocation()) + "' or " +
					"PromoPrice.location" + "=''" +
					") and (" +
					"PromoPrice.customer" +
					"='" + account.getCustomer().trim() + "' or " +
					"PromoPrice.priceGroup" +
					"='" + account.getPrcgroup().trim() + "' or (" +
					"PromoPrice.customer" +
					"='' and " +
					"PromoPrice.priceGroup" +
					"=''" +" ))";
					
		}
		else if (loadType.trim().equals("SHOPLIST")){
			Account account = myPre.getAccount();
			// Keeps products whose docid appears as productDocId in SalesDetailList for the
			// account's company, customer and ship-to.
			joinQuery =  " and docid in (SELECT productDocId FROM " + 
		"SalesDetailList" + " WHERE " + "SalesDetailList" + "." + 
		"company" + "='" + account.getCompany() + "' and " + 
		"SalesDetailList" + "." + "customer" + "='" + account.getCustomer().trim() + "' and " + 
		"SalesDetailList" + "." + "shipTo" + "='" + account.getShipto() + "') ";
		}
		else if (loadType.trim().equals("ORDERGUIDE")){	
			// Keeps products listed in the OrderGuide rows of the account's order guide, matched
			// by company and item.
			joinQuery = " inner join OrderGuide" + 
					" on " + FTS_VIRTUAL_TABLE + "." + KEY_CMP + "=OrderGuide.company" + 
					" and " + FTS_VIRTUAL_TABLE + "." + KEY_ITEM + "=OrderGuide.item" +
					" and OrderGuide.guide" +
					"='" + myPre.getAccount().getOrderGuide().trim() + "' ";	
		}
		
		
		return joinQuery;
	}
	
	/**
	 * Finds one product by company and item number. The full-text match narrows candidates by
	 * tokens in the company and item columns, and the exact item comparison then rejects rows
	 * whose item only shares a token, such as an item made of several words, one of them the
	 * searched number. Returns an empty ProductDetail rather than null when nothing matches or the
	 * query fails.
	 */
	public ProductDetail getProductDetail (String cmp, String itemNumber) {
		ProductDetail productDetail = new ProductDetail();
		
		String cleanString1 = S2kUtility.getQueryString(itemNumber);	
		String sql1 = "SELECT * " + " from " + FTS_VIRTUAL_TABLE +
		" where " + FTS_VIRTUAL_TABLE + " MATCH ?" + 
		" and " + KEY_ITEM + "=?";
		// The MATCH text for company 01 starts company:01 item: followed by the item number as
		// cleaned by S2kUtility.getQueryString, and FTS requires both terms; the second argument
		// is the trimmed item number for the equality test.
		String[] args1 = new String[] {
				KEY_CMP + ":" + cmp.trim() + " " + KEY_ITEM +":" + cleanString1,
				itemNumber.trim() };
		
		Cursor mCursor =  mDb.rawQuery(sql1, args1);
		try{		
			Log.v(LOG_TAG, sql1);
			// When several rows match, only the first is used.
			if (mCursor != null && mCursor.getCount() > 0){	
				mCursor.moveToFirst();
				
				productDetail = getProductDetail(mCursor);
			}		    	
		}catch (Exception e){
			e.printStackTrace();
		}	
		finally{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
		
		return productDetail;
	}
	
	/**
	 * Copies the product columns of the current row into a new ProductDetail. The cursor has to be
	 * on a row and contain every column named here, or getColumnIndexOrThrow throws. The derived
	 * search, quick-scan, timestamp, docid and extra columns are not copied.
	 */
	public ProductDetail getProductDetail(Cursor mCursor){
		ProductDetail productDetail = new ProductDetail();
		
		productDetail.setStatus(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STATUS)));
		productDetail.setCompany(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CMP)));
		productDetail.setItemNumber(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_ITEM)));
		productDetail.setDesc1(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DESC1)));
		productDetail.setDesc2(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DESC2)));
		productDetail.setDesc3(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DESC3)));
		productDetail.setLongDescription(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_LONGDESC)));
		productDetail.setUom(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_UOM)));
		productDetail.setUomCnv(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_UOMCNV)));
		productDetail.setPkgDesc(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_PKGDESC)));
		productDetail.setDepartment(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DEPT)));
		productDetail.setpBook(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_PBOOK)));
		productDetail.setpBookDesc(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_PBDESC)));
		productDetail.setTaxable(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_TAXABLE)));
		productDetail.setIndexString(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_INDEXSTRING)));
		productDetail.setDivision(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DIV)));
		productDetail.setItemClass(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_ITEMCLS)));
		productDetail.setSubClass(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SUBCLS)));
		productDetail.setSubSubClass(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SUBSUBCLS)));
		productDetail.setDivisionName(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_DIVNAME)));
		productDetail.setItemClassName(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_ITEMCLSNAME)));
		productDetail.setSubClassName(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SUBCLSNAME)));
		productDetail.setSubSubClassName(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SUBSUBCLSNAME)));
		productDetail.setInnerPack(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_INNERPACK)));
		productDetail.setMasterPack(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_MASTERPACK)));
		productDetail.setSerialized(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SERIALIZED)));
		productDetail.setUpc(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_UPC)));
		productDetail.setEan(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_EAN)));
		productDetail.setWeight(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_WEIGHT)));
		productDetail.setWidth(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_WIDTH)));
		productDetail.setLength(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_LENGTH)));
		productDetail.setHeight(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_HEIGHT)));
		productDetail.setManufacturer(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_MFG)));
		productDetail.setManufacturerName(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_MFGNAME)));
		productDetail.setManufacturerStockNo(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_MFGSTOCK)));
		productDetail.setStyle(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STYLE)));
		productDetail.setSize(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SIZE)));
		productDetail.setColor(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_COLOR)));
		productDetail.setCwErrFlg(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CWERRFLG)));
		// uomList is stored as JSON text and decoded here.
		productDetail.setUomList(S2kUtility.getUomListFromJson(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_UOMLIST))));
		productDetail.setSmallImage(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_SMALLIMAGE)));
		productDetail.setLargeImage(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_LARGEIMAGE)));
		productDetail.setBrand(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_BRAND)));
		productDetail.setNewItemExp(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.NEW_ITEMEXP)));
		productDetail.setReplacementItem(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_REPLACEMENTITEM)));
		productDetail.setStockingUomCnv(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STOCKUOMCNV)));
		productDetail.setStockingUom(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STOCKUOM)));
		productDetail.setLotControlled(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_LOTCTRL)));
		productDetail.setWeightType(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_WEIGHTTYPE)));
		productDetail.setStdWeight(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STDWEIGHT)));
		productDetail.setStdUom(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_STDUOM)));
		productDetail.setBcItemType(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_BCITEMTYPE)));
		productDetail.setBcItem(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_BCITEM)));
		productDetail.setBcUom(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_BCUOM)));
		productDetail.setBcPcs(mCursor.getString(mCursor.getColumnIndexOrThrow(ProductDb.KEY_BCPCS)));
		productDetail.setCwUnder(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CWUNDER)));
		productDetail.setCwMinWgt(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CWMINWGT)));
		productDetail.setCwOver(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CWOVER)));
		productDetail.setCwMaxWgt(mCursor.getDouble(mCursor.getColumnIndexOrThrow(ProductDb.KEY_CWMAXWGT)));		
		
		return productDetail;
	}	
	
	/**
	 * Builds an order line from a Product row joined with Inventory: the product fields come from
	 * getProductDetail, then location and onHand are added, which exist only in the joined row, so
	 * a plain Product cursor makes this throw.
	 */
	public OrderDetail getOrderDetail(Cursor mCursor){
		ProductDetail prodDetail = getProductDetail(mCursor);
		OrderDetail orderDetail = new OrderDetail(prodDetail);
		
		orderDetail.setLocation(mCursor.getString(mCursor.getColumnIndexOrThrow("location")));
		orderDetail.setAvailability(mCursor.getDouble(mCursor.getColumnIndexOrThrow("onHand")));	
		//take the inventory cost only when the item has a single uom
		if (orderDetail.getUomList().size() == 1){
			orderDetail.setCost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("cost")));
		}
		
		return orderDetail;
	}
	
	/**
	 * Prices with no division or class quantity breaks by passing an empty map to the full
	 * overload.
	 */
	public ItemPrice getPrice(Account account, OrderDetail orderDetail, double qty, boolean priceByLocation){
		LinkedHashMap<String, Double> divisionClass = new LinkedHashMap<String, Double>();
		ItemPrice itemPrice = getPrice(account, orderDetail, qty, priceByLocation, divisionClass);
		return itemPrice;
	}
	
	/**
	 * Tries price sources in a fixed order: item promotion and division promotion when the
	 * account's promo flag is Y, then customer item price, customer division price and list price.
	 * A finalPrice of 0 means no price yet, and each later source is asked only while it is 0 or
	 * when the account's best-price flag is Y; in best-price mode a later price wins only when it
	 * is positive and lower than the current one. Food pricing and uom conversion then adjust the
	 * winner.
	 */
	public ItemPrice getPrice(Account account, OrderDetail orderDetail, double qty, 
					boolean priceByLocation, LinkedHashMap<String, Double> divisionClass){
		
		ItemPrice ip = new ItemPrice();
		ItemPrice currentPrice = new ItemPrice();
		Double finalPrice = 0.0;
		
		// Base uom, weight type and standard weight come from the stored product row, looked up by
		// company and item.
		String itemNumber = orderDetail.getItemNumber().trim();
		ProductDetail prodDetail = getProductDetail(account.getCompany().trim(), itemNumber.trim());
		String uom = prodDetail.getUom().trim();
		String selectedUom = orderDetail.getUom().trim();
		
		// Lookups use the order's uom only when it equals the product's base uom, ignoring case;
		// any other uom is priced in the base uom and converted at the end. An order in CS for a
		// product whose base uom is EA is priced per EA.
		String priceUOM = orderDetail.getUom().trim();
		if(!selectedUom.equalsIgnoreCase(uom)) {
			priceUOM = uom;
		}
		
		String division = orderDetail.getDivision().trim();
		String itemClassCode = orderDetail.getItemClass().trim();
		
		// A blank division on the order line takes both division and class from the stored
		// product.
		if(division.isEmpty()) {
			division = prodDetail.getDivision();
			itemClassCode = prodDetail.getItemClass();
		}
		
		// Only an exact Y turns either flag on.
		boolean promoPrice = (account.getPromoFlag().equals("Y"))? true:false;
		boolean bestPrice = (account.getBestPrice().equals("Y"))? true:false;
		
		Log.v(LOG_TAG,"Pricing Start");
		if(promoPrice) {//get promo first
			currentPrice = getPromoPrice(account, itemNumber, priceByLocation, priceUOM, qty);
			finalPrice = currentPrice.getPrice();
			Log.v(LOG_TAG,"Promo Price Done" + finalPrice);
		}
		
		String divClsKey = division + "/" + itemClassCode;
		
		// A key of the form division/class replaces qty with the quantity recorded for that pair,
		// so breaks are tested against that quantity rather than this line's own. With a map
		// holding 10/5 -> 24 and 10 -> 60, an item in division 10, class 5 is priced at qty 24
		// with divQty 60.
		if(divisionClass.containsKey(divClsKey)){//check if division/class has a break level
			qty = divisionClass.get(divClsKey);
		}
		
		Double divQty = 0.0;
		
		// divQty stays 0 unless the map has the bare division as a key; a positive divQty lets
		// class-0 rows in the division lookups qualify on it.
		if(divisionClass.containsKey(division)){
			divQty = divisionClass.get(division);
		}
		
		// Division promotions are asked when promotions apply and either no item promotion price
		// was found or best price is on.
		if((promoPrice) && (finalPrice == 0 || bestPrice)) {
			//get Promo Div
			ip = getDivPromoPrice(account, itemNumber, priceByLocation, priceUOM, qty, division, itemClassCode, divQty);
			Double ipp = ip.getPrice();
			if((finalPrice == 0) || (bestPrice && ipp < finalPrice && ipp > 0)) {
				finalPrice = ipp;
				currentPrice = ip;
			}
		}
		Log.v(LOG_TAG,"DivPromo Price Done" + finalPrice);
		
		// Customer item prices use the possibly replaced qty but not divQty.
		if((finalPrice == 0) || (bestPrice)) {
			//check customer item price
			ip = getCustomerPrice(account, itemNumber, priceByLocation, priceUOM, qty);
			Double ipp = ip.getPrice();
			if((finalPrice == 0) || (bestPrice && ipp < finalPrice && ipp > 0)) {
				finalPrice = ipp;
				currentPrice = ip;
			}
		}
		
		if((finalPrice == 0) || (bestPrice)) {
			//check customer price
			ip = getCustomerDivPrice(account, itemNumber, priceByLocation, priceUOM, qty, division, itemClassCode, divQty);
			Double ipp = ip.getPrice();
			if((finalPrice == 0) || (bestPrice && ipp < finalPrice && ipp > 0)) {
				finalPrice = ipp;
				currentPrice = ip;
			}
		}
		
		Log.v(LOG_TAG,"Customer Div Price Done " + finalPrice);
		
		// The list price is read at the account's own price class.
		if((finalPrice == 0) || (bestPrice)) {
			//check list price
			Double pp = getListPrice(account, itemNumber, priceByLocation, false, "");
			if((finalPrice == 0) || (bestPrice && pp < finalPrice && pp > 0)) {
				finalPrice = pp;
				// A winning list price is written into currentPrice itself, overwriting price,
				// line price, source and code of whatever object an earlier stage left there, and
				// setting its line discount to 0.
				currentPrice.setLinePrice(pp);
				currentPrice.setPrice(pp);
				currentPrice.setLineDiscount(0.0);
				currentPrice.setPriceSource("Price Level " + account.getPriceclass().trim() );
				currentPrice.setPriceCode(account.getPriceclass());
			}

		}
		Log.v(LOG_TAG,"List Price Done " + finalPrice);
		
		// For a weight-typed item both prices become price times standard weight, rounded through
		// priceFormat, and the price before that step is kept as the unit price; a standard weight
		// of 0 or less counts as 1. A 3.50 price with a standard weight of 2.5 gives 8.75.
		if(foodPricing && !prodDetail.getWeightType().trim().equals("")){
			currentPrice.setUnitPrice(currentPrice.getPrice());

			if(prodDetail.getStdWeight()<=0) prodDetail.setStdWeight(1.0);
			
			currentPrice.setLinePrice(Double.valueOf(priceFormat.format(currentPrice.getLinePrice()*prodDetail.getStdWeight())));
			currentPrice.setPrice(Double.valueOf(priceFormat.format(currentPrice.getPrice()*prodDetail.getStdWeight())));
		}

		
		// Converts from the base uom to the ordered uom with the order line's conversion factor,
		// so 2.00 per base unit with a factor of 12 gives 24.00; this product is not rounded.
		if(!selectedUom.equalsIgnoreCase(uom)) {
			currentPrice.setPrice(currentPrice.getPrice()*orderDetail.getUomCnv());
			currentPrice.setLinePrice(currentPrice.getLinePrice()*orderDetail.getUomCnv());
		}
		
		Log.v(LOG_TAG,"Pricing End");
		
		return currentPrice;
	}
	
	/**
	 * Reads one PriceList row for the account's company, price matrix, currency and item and
	 * returns one of its eleven price columns. The column number is the account's price class,
	 * replaced by priceLevel when that is not blank and forced to 0 when fromSharedDb is set.
	 * Returns 0.0 when no row exists or any step throws, including a price class that is not a
	 * number.
	 */
	private Double getListPrice(Account account, String itemNumber, boolean priceByLocation, boolean fromSharedDb, String priceLevel)
		throws SQLException {
		Double tmpPrice = 0.0;
		String sql = "SELECT " + 
				"listprice" + "," +
				"listprice1" + "," +
				"listprice2" + "," +
				"listprice3" + "," +
				"listprice4" + "," +
				"listprice5" + "," +
				"listprice6" + "," +
				"listprice7" + "," +
				"listprice8" + "," +
				"listprice9" + "," +
				"listprice10" + 
				" from " + "PriceList" + 
				" where " + "company" + "=?" +
				" and " + "priceMatrix" + "=?" + 
				" and " + "location" + "=?" +
				" and " + "itemNumber" + "=?" +
				" and " + "currenyCode" + "=?"; 
		// The location argument is the account's location only when priceByLocation is set;
		// otherwise it is blank and selects the row without a location.
		String[] args = new String[] {
				account.getCompany().trim(),
				account.getPrcmatix().trim(),
				((!priceByLocation)? "" : account.getLocation()),
				itemNumber.trim(),
				account.getCrcd().trim() };
		
		Log.v(LOG_TAG, "getListPrice: " + sql);
		
		Cursor mCursor = mDb.rawQuery(sql, args);
		try{
			if (mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				
                String pcode = account.getPriceclass();
                // Integer.parseInt throws for a blank or non-numeric class; the catch below then
                // leaves the result at 0.0.
                int pricecode =  Integer.parseInt(pcode);                
                
                if (!priceLevel.trim().isEmpty()){
                	pricecode =  Integer.parseInt(priceLevel);
                }
                
                if(fromSharedDb){
                	pricecode = 0;
                }
                
				// 0 reads listprice, 1 to 10 read the matching numbered column, and any other
				// number, such as 11 or -1, falls back to listprice1.
				switch (pricecode){
					case 0:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice"));
						break;
					case 1:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice1")); 
						break;
					case 2:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice2")); 
						break;
					case 3:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice3")); 
						break;
					case 4:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice4")); 
						break;
					case 5:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice5")); 
						break;
					case 6:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice6")); 
						break;
					case 7:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice7")); 
						break;
					case 8:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice8")); 
						break;
					case 9:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice9")); 
						break;
					case 10:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice10"));
						break;
					default:
						tmpPrice = mCursor.getDouble(mCursor.getColumnIndexOrThrow("listprice1"));
						break;
				}
			}
		
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}	
		return tmpPrice;
	}
	
	/**
	 * Looks up CustPrice rows for the item in the given uom whose start quantity is at most qty
	 * and whose date range covers today, at this location or the blank one, naming this customer,
	 * this price group, or neither. Each row is turned into a price by getCustomPrice and labelled
	 * by how specific it is. Returns a new empty ItemPrice when no row matches.
	 */
	private ItemPrice getCustomerPrice(Account account, String itemNumber, boolean priceByLocation, 
			String uom, double qty) throws SQLException {
		
		ItemPrice tmpPriceDetail = new ItemPrice();
		ItemPrice itemPriceDetail = new ItemPrice();
		Double finalPrice = 0.0;
		String fdate = getTodaysDate();
		
		boolean bestPrice = (account.getBestPrice().equals("Y"))? true:false;
				
		// The descending sort puts the most specific rows first: a named customer above a blank
		// one, then a named group above a blank one, a named location above a blank one, then the
		// highest start quantity. With breaks at 1 for 5.00 and at 10 for 4.50 and a qty of 12,
		// the 10 break comes first.
		String sql1 = "SELECT " + 
				"customer" + "," +
				"priceGroup" + "," +
				"price" + "," +
				"priceClass" + "," +
				"discountRate" + "," +
				"discountBase" + "," +
				"markup" + "," +
				"markupOn" + "," +
				"markupType" +
				" from " + "CustPrice" + 
				" where " + "company" + "=?" + 
				" and " + "priceMatrix" + "=?" +
				" and " + "currenyCode" + "=?" +
				" and " + "itemNumber" + "=?" +
				" and " + "uom" + "=?" +
				" and " + "startQuantity" + "<=" + qty +
				" and " + "fromDate" + "<=" + fdate + 
				" and " + "toDate" + ">=" + fdate +
				" and (" + "location" + "=?" + " or " + "location" + "=''" + ")" +
				" and (" + "customer" + "=?" + " or " + "priceGroup" + "=?" + 
				" or (" + "customer" + "=''" + " and " + "priceGroup" + "='' )) order by " 
				+ "customer" + " desc, "
				+ "priceGroup" + " desc, "
				+ "location" + " desc, "
				+ "startQuantity" + " desc";
		String[] args1 = new String[] {
				account.getCompany().trim(),
				account.getPrcmatix().trim(),
				account.getCrcd().trim(),
				itemNumber.trim(),
				uom.trim(),
				((!priceByLocation)? "" : account.getLocation()),
				account.getCustomer().trim(),
				account.getPrcgroup().trim() };
		
		// Without best price only the first, most specific row is needed, so LIMIT 1 stops there;
		// with best price every qualifying row is priced.
		if (!bestPrice){
			sql1 += " LIMIT 1";
		}
		Log.v(LOG_TAG, "getCustomerPrice: " + sql1);	
		
		Cursor mCursor1 = mDb.rawQuery(sql1,args1);
		try{
			if (mCursor1.moveToFirst()){  //get best price first		
				
				do{
				
					Double fixedPrice = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("price")); 
					Double discRate = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("discountRate")); 
					String discBase = mCursor1.getString(mCursor1.getColumnIndexOrThrow("discountBase"));
					Double markup = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("markup")); 
					String markupOn = mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupOn"));
					String customer = mCursor1.getString(mCursor1.getColumnIndexOrThrow("customer"));
					String priceGroup = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceGroup"));
					String priceLevel = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceClass"));
					String markType = (mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupType")));
					
					// The row's price column is passed as fixedPrice, so a positive value is used
					// as the price directly.
					tmpPriceDetail = getCustomPrice(account, itemNumber, priceByLocation, fixedPrice, discRate, discBase, markup, markupOn, priceLevel, markType);
					
					if(!customer.trim().isEmpty()) {
						tmpPriceDetail.setPriceSource("Customer & Item");
					}
					else if(!priceGroup.trim().isEmpty()) {
						tmpPriceDetail.setPriceSource("Group and Item");
					}
					else {
						tmpPriceDetail.setPriceSource("Company & Item");
					}
					tmpPriceDetail.setPriceCode(account.getPriceclass());
					Double tmp = tmpPriceDetail.getPrice();
					// A row replaces the kept price when no nonzero price is kept yet, or, in
					// best-price mode, when its price is lower.
					if(finalPrice == 0 || (bestPrice && tmp < finalPrice)) {
						finalPrice = tmp;
						itemPriceDetail = tmpPriceDetail;
					}
				}while(mCursor1.moveToNext());	     
			}	    
		}
		
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(mCursor1 != null && !mCursor1.isClosed())
				mCursor1.close();
		}
		return itemPriceDetail;
	}
	
	/**
	 * Works like getCustomerPrice but over CustDivPrice, matched by division and class instead of
	 * item, where '0' in div or cls marks a row for any division or class. The price source label
	 * records customer, group or company together with whether division and class were specific.
	 */
	private ItemPrice getCustomerDivPrice(Account account, String itemNumber, boolean priceByLocation, 
			String uom, double qty, String division, String classCode, Double divQty) throws SQLException {
		
		ItemPrice tmpPriceDetail = new ItemPrice();
		ItemPrice itemPriceDetail = new ItemPrice();
		Double finalPrice = 0.0;
		String fdate = getTodaysDate();
		boolean bestPrice = (account.getBestPrice().equals("Y"))? true:false;
		
		String qtyCondition = "startQuantity" + "<=" + qty;
		
		// A positive divQty lets a class-0 row also qualify when its start quantity is at most
		// divQty: with qty 4 and divQty 30, a class-0 row starting at 24 matches although 4 is
		// below 24. The condition ends in and so the date tests can follow it directly.
		if(divQty > 0) {
			qtyCondition = "("+ qtyCondition + " or (" + "startQuantity" + "<=" + divQty 
					+ " and " + "cls" + "='0')) and ";
		}
		else {
			qtyCondition += " and ";
		}
				
		// The in-lists accept the item's own division and class or the '0' rows; sorting div and
		// cls in descending text order ranks a specific division or class ahead of '0'.
		String sql1 = "SELECT " + 
				"customer" + "," +
				"priceGroup" + "," +
				"cls" + "," +
				"div" + "," +
				"price" + "," +
				"priceClass" + "," +
				"discountRate" + "," +
				"discountBase" + "," +
				"markup" + "," +
				"markupOn" + "," +
				"markupType" +
				" from " + "CustDivPrice" + 
				" where " + "company" + "=?" + 
				" and " + "priceMatrix" + "=?" +
				" and " + "currenyCode" + "=?" +
				" and " + "div" + " in (?" +
				",'0') and " + "cls" + " in (?" +
				",'0') and " + qtyCondition +  
				"fromDate" + "<=" + fdate + 
				" and " + "toDate" + ">=" + fdate +
				" and " + "location" + " in (?" + ",'')" +
				" and (" + "customer" + "=?" + " or " + "priceGroup" + "=?" + 
				" or (" + "customer" + "=''" + " and " + "priceGroup" + "='' )) order by " 
				+ "customer" + " desc, "
				+ "priceGroup" + " desc, "
				+ "div" + " desc, "
				+ "cls" + " desc, "
				+ "location" + " desc, "
				+ "startQuantity" + " desc";
		String[] args1 = new String[] {
				account.getCompany().trim(),
				account.getPrcmatix().trim(),
				account.getCrcd().trim(),
				division.trim(),
				classCode.trim(),
				((!priceByLocation)? "" : account.getLocation()),
				account.getCustomer().trim(),
				account.getPrcgroup().trim() };
		
		if (!bestPrice){
			sql1 += " LIMIT 1";
		}
		Log.v(LOG_TAG, "getCustomerDivPrice: " + sql1);	
		
		Cursor mCursor1 = mDb.rawQuery(sql1,args1);
		try{
			if (mCursor1.moveToFirst()){  //get best price first		
				
				do{
				
					Double price = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("price")); 
					Double discRate = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("discountRate")); 
					String discBase = mCursor1.getString(mCursor1.getColumnIndexOrThrow("discountBase"));
					Double markup = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("markup")); 
					String markupOn = mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupOn"));
					String customer = mCursor1.getString(mCursor1.getColumnIndexOrThrow("customer"));
					String priceGroup = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceGroup"));
					String tDivision = mCursor1.getString(mCursor1.getColumnIndexOrThrow("div"));
					String tClass = mCursor1.getString(mCursor1.getColumnIndexOrThrow("cls"));
					String priceLevel = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceClass"));
					// div and cls are parsed only to choose the label; a non-numeric value throws
					// and ends the loop with the price kept so far.
					int dv = Integer.parseInt(tDivision);
					int cls = Integer.parseInt(tClass);
					String markType = (mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupType")));
					

					tmpPriceDetail = getCustomPrice(account, itemNumber, priceByLocation, price, discRate, discBase, markup, markupOn, priceLevel, markType);

					Double tmp = tmpPriceDetail.getPrice();
					// A row with division 0 but a specific class gets no label from these
					// branches.
					if(!customer.trim().isEmpty()) {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Cust/Div & Cls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Customer Div");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Cust/Div-*ALL");
					}
					else if(!priceGroup.trim().isEmpty()) {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Group/Div/Cls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Group/Division");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Group/Div-*ALL");
					}
					else {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Comp/Div/Cls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Company/Div");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Cmp/Div-*ALL");
					}
					tmpPriceDetail.setPriceCode(account.getPriceclass());
					
					if(finalPrice == 0 || (bestPrice && tmp < finalPrice)) {
						finalPrice = tmp;
						itemPriceDetail = tmpPriceDetail;
					}	
					
				}while(mCursor1.moveToNext());
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(mCursor1 != null && !mCursor1.isClosed())
				mCursor1.close();
		}
		return itemPriceDetail;
		
	}
	
	/**
	 * Division and class promotion lookup over PromoDivPrice, built the same way as
	 * getCustomerDivPrice, that also stores each row's end date as the promotion expiry. This
	 * table names its columns differently: prcGroup, prcMatrix, currencyCode, sqty and
	 * discountBased.
	 */
	private ItemPrice getDivPromoPrice(Account account, String itemNumber, boolean priceByLocation, String uom, double qty, 
										String division, String classCode, Double divQty) throws SQLException {
		
		ItemPrice tmpPriceDetail = new ItemPrice();
		ItemPrice itemPriceDetail = new ItemPrice();
		Double finalPrice = 0.0;
		String fdate = getTodaysDate();
		boolean bestPrice = (account.getBestPrice().equals("Y"))? true:false;
		
		String qtyCondition = "sqty" + "<=" + qty;
		
		if(divQty > 0) {
			qtyCondition = "("+ qtyCondition + " or (" + "sqty" + "<=" + divQty 
					+ " and " + "cls" + "='0')) and ";
		}
		else {
			qtyCondition += " and ";
		}
		
		String sql1 = "SELECT " + 
				"customer" + "," +
				"prcGroup" + "," +
				"div" + "," +
				"cls" + "," +
				"toDate" + "," +
				"price" + "," +
				"priceClass" + "," +
				"discountRate" + "," +
				"discountBased" + "," +
				"markup" + "," +
				"markupOn" + "," +
				"markupType" +
				" from " + "PromoDivPrice" + 
				" where " + "company" + "=?" + 
				" and " + "prcMatrix" + "=?" +
				" and " + "currencyCode" + "=?" +
				" and " + "div" + " in (?" +
				",'0') and " + "cls" + " in (?" +
				",'0') and " + qtyCondition +
				"fromDate" + "<=" + fdate + 
				" and " + "toDate" + ">=" + fdate +
				" and " + "location" + " in (?" +
				",'')" +				
				" and (" + "customer" + "=?" + " or " + "prcGroup" + "=?" + 
				" or (" + "customer" + "=''" + " and " + "prcGroup" + "='' )) order by " 
				+ "customer" + " desc, "
				+ "prcGroup" + " desc, "
				+ "div" + " desc, "
				+ "cls" + " desc, "
				+ "location" + " desc, "
				+ "sqty" + " desc";
		String[] args1 = new String[] {
				account.getCompany().trim(),
				account.getPrcmatix().trim(),
				account.getCrcd().trim(),
				division.trim(),
				classCode.trim(),
				((!priceByLocation)? "" : account.getLocation()),
				account.getCustomer().trim(),
				account.getPrcgroup().trim() };
		
		if (!bestPrice){
			sql1 += " LIMIT 1";
		}
		Log.v(LOG_TAG, "getDivPromoPrice: " + sql1);	
		
		Cursor mCursor1 = mDb.rawQuery(sql1,args1);
		try{
			if (mCursor1.moveToFirst()){  //get best price first		
				
				do{
				
					Double price = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("price")); 
					Double discRate = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("discountRate")); 
					String discBase = mCursor1.getString(mCursor1.getColumnIndexOrThrow("discountBased"));
					Double markup = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("markup")); 
					String markupOn = mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupOn"));
					String customer = mCursor1.getString(mCursor1.getColumnIndexOrThrow("customer"));
					String priceGroup = mCursor1.getString(mCursor1.getColumnIndexOrThrow("prcGroup"));
					String tClass = mCursor1.getString(mCursor1.getColumnIndexOrThrow("cls"));
					String tDivision = mCursor1.getString(mCursor1.getColumnIndexOrThrow("div"));
					// toDate is read as an integer and passed on as the promotion expiry of this
					// row's price.
					int expDate = mCursor1.getInt(mCursor1.getColumnIndexOrThrow("toDate"));
					String priceLevel = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceClass"));
					int cls = Integer.parseInt(tClass);
					int dv = Integer.parseInt(tDivision);
					String markType = (mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupType")));
					
					
					tmpPriceDetail = getCustomPrice(account, itemNumber, priceByLocation, price, discRate, discBase, markup, markupOn, priceLevel, markType);
					Double tmp = tmpPriceDetail.getPrice();
					if(!customer.trim().isEmpty()) {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Pro/Cust/DivCls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Cust/Div");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Cust/Div*AL");
					}
					else if(!priceGroup.trim().isEmpty()) {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Pro/Grp/Div/Cls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Group/Div");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Grp/Div*ALL");
					}
					else {
						if(dv!=0 && cls!=0) tmpPriceDetail.setPriceSource("Pro/Comp/DivCls");
						else if (dv!=0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Company/Div");
						else if (dv==0 && cls==0) tmpPriceDetail.setPriceSource("Pro/Cmp/Div*ALL");
					}
					
					tmpPriceDetail.setPriceCode(account.getPriceclass());
					tmpPriceDetail.setPromoExpireDate(expDate);
					
					if(finalPrice == 0 || (bestPrice && tmp < finalPrice)) {
						finalPrice = tmp;
						itemPriceDetail = tmpPriceDetail;
					}	
					
				}while(mCursor1.moveToNext());
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(mCursor1 != null && !mCursor1.isClosed())
				mCursor1.close();
		}
		return itemPriceDetail;
		
	}

	/**
	 * Item promotion lookup over PromoPrice with the same filters, ordering and best-price
	 * handling as getCustomerPrice, also recording each row's end date as the promotion expiry.
	 * Failures are logged as warnings rather than printed.
	 */
	private ItemPrice getPromoPrice(Account account, String itemNumber, boolean priceByLocation, 
			String uom, double qty) throws SQLException {
		
		ItemPrice tmpPriceDetail = new ItemPrice();
		ItemPrice itemPriceDetail = new ItemPrice();
		Double finalPrice = 0.0;
		String fdate = getTodaysDate();
		boolean bestPrice = (account.getBestPrice().equals("Y"))? true:false;
		
		String sql1 = "SELECT " + 
				"customer" + "," +
				"priceGroup" + "," +
				"price" + "," +
				"priceClass" + "," +
				"toDate" + "," +
				"discountRate" + "," +
				"discountBase" + "," +
				"markup" + "," +
				"markupOn" + "," +
				"markupType" +
				" from " + "PromoPrice" + 
				" where " + "company" + "=?" + 
				" and " + "priceMatrix" + "=?" +
				" and " + "currenyCode" + "=?" +
				" and " + "itemNumber" + "=?" +
				" and " + "uom" + "=?" +
				" and " + "startQuantity" + "<=" + qty +
				" and " + "fromDate" + "<=" + fdate + 
				" and " + "toDate" + ">=" + fdate +
				" and (" + "location" + "=?" + 
					" or " + "location" + "=''" + ")" +
				" and (" + "customer" + "=?" + " or " + "priceGroup" + "=?" +
				" or (" + "customer" + "='' and " + "priceGroup" + "=''" + " )) order by " 
				+ "customer" + " desc, "
				+ "priceGroup" + " desc, "
				+ "location" + " desc, "
				+ "startQuantity" + " desc";
		String[] args1 = new String[] {
				account.getCompany().trim(),
				account.getPrcmatix().trim(),
				account.getCrcd().trim(),
				itemNumber.trim(),
				uom.trim(),
				((!priceByLocation)? "" : account.getLocation()),
				account.getCustomer().trim(),
				account.getPrcgroup().trim() };
		
		if (!bestPrice){
			sql1 += " LIMIT 1";
		}
		Log.v(LOG_TAG, "getPromoPrice: " + sql1);	
		
		Cursor mCursor1 = mDb.rawQuery(sql1,args1);
		try{
			if (mCursor1.moveToFirst()){  //get best price first		
				
				do{
				
					Double price = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("price")); 
					Double discRate = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("discountRate")); 
					String discBase = mCursor1.getString(mCursor1.getColumnIndexOrThrow("discountBase"));
					Double markup = mCursor1.getDouble(mCursor1.getColumnIndexOrThrow("markup")); 
					String markupOn = mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupOn"));
					String customer = mCursor1.getString(mCursor1.getColumnIndexOrThrow("customer"));
					String priceGroup = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceGroup"));
					int expDate = mCursor1.getInt(mCursor1.getColumnIndexOrThrow("toDate"));
					String priceLevel = mCursor1.getString(mCursor1.getColumnIndexOrThrow("priceClass"));
					String markType = (mCursor1.getString(mCursor1.getColumnIndexOrThrow("markupType")));
					
					
					tmpPriceDetail = getCustomPrice(account, itemNumber, priceByLocation, price, discRate, discBase, markup, markupOn, priceLevel, markType);
					
					if(!customer.trim().isEmpty()) {
						tmpPriceDetail.setPriceSource("Pro/Cust & Item");
					}
					else if(!priceGroup.trim().isEmpty()) {
						tmpPriceDetail.setPriceSource("Pro/Group&Item");
					}
					else {
						tmpPriceDetail.setPriceSource("Pro/Comp & Item");
					}
					
					tmpPriceDetail.setPromoExpireDate(expDate);
					tmpPriceDetail.setPriceCode(account.getPriceclass());
					
					Double tmp = tmpPriceDetail.getPrice();
					if(finalPrice == 0 || (bestPrice && tmp < finalPrice)) {
						finalPrice = tmp;
						itemPriceDetail = tmpPriceDetail;
					}
				}while(mCursor1.moveToNext());     
			}
			// Returning inside the try still runs the finally block, so the cursor is closed on
			// this path too.
			return itemPriceDetail;

		}
		catch (Exception e){
			Log.w(LOG_TAG, e);
		}
		finally{
			if(mCursor1 != null && !mCursor1.isClosed())
				mCursor1.close();
		}
		return itemPriceDetail;
	}
	
	/**
	 * Turns one pricing row into a line price, discount and final price using the first rule that
	 * applies: a positive fixed price, then a positive discount rate, then a positive markup, then
	 * a price level other than 0. With none of these, all three values are 0. Results are rounded
	 * through priceFormat.
	 */
	private ItemPrice getCustomPrice(Account account, String itemNumber,
			boolean priceByLocation, Double fixedPrice, Double discRate,
			String discBase, Double markup, String markupOn, String priceLevel, String markType) {

		Double lp = 0.0;
		Double discAmount = 0.0;
		Double finalP = 0.0;

		
		// A fixed price sets both the line price and the final price.
		if (fixedPrice > 0) {
			lp = fixedPrice;
			finalP = lp;
		}
			
		else if (discRate > 0) {
			if (discBase.trim().equals("S")) {
				lp = getListPrice(account, itemNumber, priceByLocation, true, "");
				finalP = lp * (1 - discRate);
				discAmount = discRate;
			} else {
				// Base L discounts the list price at the account's own price class.
				if (discBase.trim().equals("L")) {
					lp = getListPrice(account, itemNumber, priceByLocation,
							false,"");
					finalP = lp * (1 - discRate);
					discAmount = discRate;
				} else {
					discAmount = discRate; // number like 0.05 = 5%				
				}
			}		
		}
		
		else if(markup > 0) {
			// Markup starts from a cost in the Inventory row at the account's location, and
			// markupOn picks which one: L, A, O, S, M or X, while any other code leaves the base
			// at 0. With no such Inventory row getInventory throws, and the calling lookup's catch
			// ends its loop.
			InventoryInfo ivt = getInventory(account.getCompany().trim(), account.getLocation().trim(), itemNumber);
			
			if(markupOn.trim().equals("L")) {
				finalP = ivt.getLcost();
			}
			else if(markupOn.trim().equals("A")) {
				finalP = ivt.getCost();
			}
			else if(markupOn.trim().equals("O")) {
				finalP = ivt.getOcost();
			}
			else if(markupOn.trim().equals("S")) {
				finalP = ivt.getStdcost();
			}
			else if(markupOn.trim().equals("M")) {
				finalP = ivt.getMarketCost(); //MarketCost
			}
			else if(markupOn.trim().equals("X")) {
				finalP = ivt.getSalemanCost(); //SaleManCost
			}
			
			// With a base cost of 10 and markup 0.2: % gives 10 × 1.2 = 12, M treats the markup as
			// a margin and gives 10 / 0.8 = 12.5, D adds markup × 100 and gives 30, and any other
			// type leaves 10.
			if(markType.trim().equals("%")) {
				lp = finalP * (1 + markup);
			}
			else if(markType.trim().equals("M")) {
				lp = finalP / (1 - markup);
			}
			else if(markType.trim().equals("D")) {
				lp = finalP + ( markup * 100);
			}
			else{
				lp = finalP;
			}
			finalP = lp;
			
		}
		
		else if(!priceLevel.trim().equals("0")) { //priceclass
			// A non-zero price level reads the list price at that level; a level that is not a
			// number makes getListPrice return 0.
			lp = getListPrice(account, itemNumber, priceByLocation, false,priceLevel);
			finalP = lp;
		}
		
		ItemPrice ipPrice = new ItemPrice();

		// Each value goes through the price pattern and back, so 12.3456 becomes 12.35 when the
		// pattern keeps two decimals; the discount rate is rounded with the same pattern.
		lp = Double.valueOf(priceFormat.format(lp));
		discAmount = Double.valueOf(priceFormat.format(discAmount));			
		finalP = Double.valueOf(priceFormat.format(finalP));
		
		ipPrice.setLinePrice(lp);
		ipPrice.setLineDiscount(discAmount);
		ipPrice.setPrice(finalP);
		
		return ipPrice;
	}
	
	/**
	 * Reads costs and on-hand quantity for one company, location and item from Inventory, with all
	 * three keys trimmed. Only the first row is used, and it is read without checking that one
	 * exists, so with no matching row the getDouble calls throw; the finally block still closes
	 * the cursor.
	 */
	public InventoryInfo getInventory(String cmp, String location, String itemno) throws SQLException{
		InventoryInfo mInventory = new InventoryInfo();

		Cursor mCursor = mDb.query(true, "Inventory", new String[] {
				"cost", "lcost", "ocost", "marketCost", "stdcost", "salemanCost", "onHand" }, "company"
				+ " = ? and " + "location" + " = ? and " + "item"
				+ " = ?", new String[] { cmp.trim(), location.trim(), itemno.trim() }, null, null, null, null);
		if(mCursor != null){
			try {
				mCursor.moveToFirst();

				mInventory.setCost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("cost")));
				mInventory.setLcost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("lcost")));
				mInventory.setOcost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("ocost")));
				mInventory.setMarketCost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("marketCost")));
				mInventory.setStdcost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("stdcost")));
				mInventory.setSalemanCost(mCursor.getDouble(mCursor.getColumnIndexOrThrow("salemanCost")));
				mInventory.setOnhand(mCursor.getDouble(mCursor.getColumnIndexOrThrow("onHand")));
			} finally {
				mCursor.close();
			}
		}
		
		return mInventory;
	}

	/**
	 * Today in yyyyMMdd form. Callers put it unquoted into SQL, so the date columns are compared
	 * as numbers, and for this form numeric order matches calendar order.
	 */
	private String getTodaysDate(){
		String CurrentDate = (new SimpleDateFormat("yyyyMMdd", Locale.US)).format(Long.valueOf(System.currentTimeMillis()));
		
		return CurrentDate;
	}
}
