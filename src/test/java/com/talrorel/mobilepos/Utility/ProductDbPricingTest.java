/*
 * Checks which source ProductDb.getPrice picks for one item and account, from rows written
 * straight into the price tables. fillTables resets preferences, inserts Product A100 and a
 * PriceList row with list prices 11, 10 and 9, and sets the account fields. Each test then adds
 * rows with price() and reads the one-unit result through assertPrice. The expected source string
 * names the table or level that won. Together the tests fix the order in which sources are tried
 * and when the lowest one wins instead.
 */
package com.talrorel.mobilepos.Utility;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.ItemPrice;
import com.talrorel.mobilepos.Object.OrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;

/**
 * The offline price of item A100 (division 10, class 5) for customer 1001 of price group G1, from
 * the price tables as the sync fills them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDbPricingTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Account account = new Account();
    private MyDatabaseHelper helper;
    private SQLiteDatabase db;
    private ProductDb products;

    @Before
    public void fillTables() {
        // Resets the stored preferences to a default AppPreference at the start of each test.
        new MyPreferences(ctx).setAppPreference(new AppPreference());
        helper = new MyDatabaseHelper(ctx);
        db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Product(status,company,item,uom,division,itemClass) VALUES('A','1','A100','EA','10','5')");
        // Column names such as currenyCode are spelled as the table has them, or insertOrThrow
        // would fail. listprice, listprice1 and listprice2 hold 11, 10 and 9 for the price-level
        // tests.
        insert("PriceList", "company", "1", "priceMatrix", "M", "location", "", "itemNumber", "A100", "currenyCode", "USD",
                "listprice", "11", "listprice1", "10", "listprice2", "9");
        account.setCompany("1");
        account.setCustomer("1001");
        account.setPrcgroup("G1");
        account.setPrcmatix("M");
        account.setCrcd("USD");
        account.setPriceclass("2");
        account.setLocation("01");
        account.setPromoFlag("N");
        account.setBestPrice("N");
        products = new ProductDb(ctx).open();
    }

    @After
    public void close() {
        products.close();
        helper.close();
    }

    /**
     * pairs must alternate column and value with an even length. insertOrThrow turns a bad column
     * or constraint into a test failure instead of a -1 return.
     */
    private void insert(String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        db.insertOrThrow(table, null, values);
    }

    /** A price row of table for the whole company, current, from quantity 0, changed by pairs. */
    private void price(String table, String price, String... pairs) {
        // PromoDivPrice names several columns differently (prcMatrix, prcGroup, sqty,
        // currencyCode, discountBased), so base picks the name by table. Base gives price class 0,
        // dates 20000101 to 29991231, quantity 0, and empty customer, group and location.
        boolean promoDiv = table.equals("PromoDivPrice");
        ContentValues values = new ContentValues();
        String[] base = {"company", "1", promoDiv ? "prcMatrix" : "priceMatrix", "M", promoDiv ? "prcGroup" : "priceGroup", "",
                "customer", "", "fromDate", "20000101", "toDate", "29991231", "location", "",
                promoDiv ? "sqty" : "startQuantity", "0", "price", price, "priceClass", "0",
                promoDiv ? "currencyCode" : "currenyCode", "USD", "discountRate", "0", promoDiv ? "discountBased" : "discountBase", "",
                "markup", "0", "markupOn", "", "markupType", ""};
        // base is put first and pairs second, so a pair such as "customer","1001" replaces base's
        // empty customer through ContentValues.put.
        for (String[] list : new String[][]{base, pairs}) {
            for (int i = 0; i < list.length; i += 2) {
                values.put(list[i], list[i + 1]);
            }
        }
        db.insertOrThrow(table, null, values);
    }

    /**
     * Only item and unit are set on the line; customer, group, class and currency come from
     * account.
     */
    private ItemPrice priceOf(double qty) {
        OrderDetail d = new OrderDetail();
        d.setItemNumber("A100");
        d.setUom("EA");
        return products.getPrice(account, d, qty, false);
    }

    private void assertPrice(double price, String source) {
        ItemPrice p = priceOf(1);
        assertEquals(price, p.getPrice(), 1e-9);
        assertEquals(source, p.getPriceSource());
    }

    @Test
    public void listPriceFollowsThePriceClass() {
        // Class 2 takes listprice2 (9) and class 0 takes listprice (11), and the source names the
        // class given. Class 12 falls back to listprice1, which is 10.
        assertPrice(9, "Price Level 2");
        account.setPriceclass("0");
        assertPrice(11, "Price Level 0");
        // a class without a column of its own takes listprice1
        account.setPriceclass("12");
        assertPrice(10, "Price Level 12");
    }

    @Test
    public void customerDivisionPriceComesBeforeTheListPrice() {
        price("CustDivPrice", "8", "customer", "1001", "div", "10", "cls", "0");
        // This row is cheaper at 7 but belongs to customer 2002, so it must not apply to 1001.
        price("CustDivPrice", "7", "customer", "2002", "div", "10", "cls", "0");
        assertPrice(8, "Customer Div");
    }

    @Test
    public void customerItemPriceComesBeforeTheDivisionPrice() {
        price("CustDivPrice", "8", "customer", "1001", "div", "10", "cls", "0");
        price("CustPrice", "7.5", "customer", "1001", "itemNumber", "A100", "uom", "EA");
        assertPrice(7.5, "Customer & Item");

        // from 10 up the price group's 10% off the list price
        price("CustPrice", "0", "priceGroup", "G1", "itemNumber", "A100", "uom", "EA", "startQuantity", "10",
                "discountRate", "0.1", "discountBase", "L");
        // Only the group row is left in CustPrice after this delete.
        db.execSQL("DELETE FROM CustPrice WHERE customer='1001'");
        assertPrice(8, "Customer Div");
        // At quantity 10 the group row applies: the account's class 2 list price 9, less 10%,
        // gives 8.1. At quantity 1 the row has not started yet, so division price 8 wins.
        assertEquals(8.1, priceOf(10).getPrice(), 1e-9);
        assertEquals("Group and Item", priceOf(10).getPriceSource());
    }

    @Test
    public void markupOnTheSalesmanCost() {
        insert("Inventory", "company", "1", "location", "01", "item", "A100", "cost", "3", "salemanCost", "4");
        price("CustPrice", "0", "customer", "1001", "itemNumber", "A100", "uom", "EA", "markup", "0.25", "markupOn", "X",
                "markupType", "%");
        // The 0.25 "%" markup gives 5 = 4 × 1.25, built on salemanCost 4 rather than cost 3 (which
        // would give 3.75). The inventory row is for location 01, the account's location.
        assertPrice(5, "Customer & Item");
    }

    /** A product sync the server refuses, or that breaks on a row, is no success, and the next one is kept. */
    @Test
    public void productSyncOnlySucceedsWhenItLoads() {
        // A refused sync returns "login" instead of an empty string.
        assertEquals("login", products.loadBulkData(new JsonReader(new StringReader("{\"success\":false}"))));
        String sync = "{\"success\":true,\"productList\":[{\"company\":\"1\",\"itemNumber\":\"B100\",\"status\":\"A\",\"desc1\":%s}]}";
        // A null desc1 makes the load return "", and the following load still returns "true" and
        // writes B100.
        assertEquals("", products.loadBulkData(new JsonReader(new StringReader(String.format(sync, "null")))));
        assertEquals("true", products.loadBulkData(new JsonReader(new StringReader(String.format(sync, "\"Bread\"")))));
        products.close();
        products = new ProductDb(ctx).open();
        assertEquals("Bread", products.getProductDetail("1", "B100").getDesc1());
    }

    @Test
    public void promotionsCountOnlyForPromotionAccounts() {
        price("CustPrice", "7.5", "customer", "1001", "itemNumber", "A100", "uom", "EA");
        price("PromoPrice", "6", "priceGroup", "G1", "itemNumber", "A100", "uom", "EA");
        price("PromoDivPrice", "5", "div", "10", "cls", "5");
        // With promoFlag "N" the promo rows are ignored, so 7.5 stands although 6 and 5 are lower.
        assertPrice(7.5, "Customer & Item");

        account.setPromoFlag("Y");
        assertPrice(6, "Pro/Group&Item");
        db.execSQL("DELETE FROM PromoPrice");
        // Once the group promo is gone, the division/class promo 5 still beats customer price 7.5.
        assertPrice(5, "Pro/Comp/DivCls");
    }

    @Test
    public void bestPriceTakesTheLowestOfAllSources() {
        account.setPromoFlag("Y");
        price("PromoPrice", "8.5", "customer", "1001", "itemNumber", "A100", "uom", "EA");
        price("CustPrice", "7.5", "customer", "1001", "itemNumber", "A100", "uom", "EA");
        price("CustDivPrice", "6.8", "div", "10", "cls", "5");
        // Without best price the customer promo 8.5 wins over 7.5 and 6.8, so the order of sources
        // decides, not the amount.
        assertPrice(8.5, "Pro/Cust & Item");

        account.setBestPrice("Y");
        // Best price takes the least of 8.5, 7.5, 6.8 and list 9. Moving to class 9 with
        // listprice9 at 6.5 then makes the list price lowest.
        assertPrice(6.8, "Comp/Div/Cls");
        account.setPriceclass("9");
        db.execSQL("UPDATE PriceList SET listprice9=6.5");
        assertPrice(6.5, "Price Level 9");
    }
}
