/*
 * Exercises OrderDetailDb's sales cart and return cart, which keep separate lines for the same
 * item and customer. A fresh OrderDetailDb is opened before each test and closed after it.
 * addToCart and addToReturnCart return the new line's docid, and every later lookup uses it.
 */
package com.talrorel.mobilepos.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.OrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailDbTest {

    private OrderDetailDb db;

    @Before
    public void open() {
        db = new OrderDetailDb(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The customer is "C1 " with a trailing space, while the list queries below pass "C1" and
     * still expect to find the line.
     */
    private static OrderDetail line(String item) {
        OrderDetail d = new OrderDetail();
        d.setCompany("1");
        d.setCustomer("C1 ");
        d.setShipto("");
        d.setItemNumber(item);
        d.setUom("EA");
        d.setQuantity(2.0);
        return d;
    }

    @Test
    public void salesAndReturnLinesStayInTheirOwnCart() {
        OrderDetail first = line("A");
        first.setUomList(new ArrayList<String>(Arrays.asList("EA", "CS")));
        first.setOverridePriceFlag(true);
        String sale = db.addToCart(first);
        // A separate OrderDetail with the same fields finds the stored line, so lookup goes by
        // field values, not by object identity.
        assertEquals(sale, db.getItemDocid(line("A")));
        assertEquals("", db.getReturnsItemDocid(line("A")));

        // Comparing Gson trees checks that every serialized field round-trips, uomList and the
        // override flag included. The only expected differences are the assigned docid and
        // syncStatus "N".
        JsonObject stored = new Gson().toJsonTree(db.getOrderDetailWithDocId(sale)).getAsJsonObject();
        JsonObject given = new Gson().toJsonTree(first).getAsJsonObject();
        given.addProperty("docid", sale);
        given.addProperty("syncStatus", "N");
        assertEquals(given, stored);

        String ret = db.addToReturnCart(line("A"));
        assertEquals(ret, db.getReturnsItemDocid(line("A")));
        assertEquals(sale, db.getItemDocid(line("A")));
        assertEquals(sale, db.getShoppingList("1", "C1", "").get(0).getDocid());
        assertEquals(ret, db.getReturnShoppingList("1", "C1", "").get(0).getDocid());

        // Emptying the sales cart still leaves the return line in place.
        assertTrue(db.emptyShoppingCart("1", "C1", ""));
        assertEquals(1, db.getReturnShoppingList("1", "C1", "", true).size());
    }

    @Test
    public void updateKeepsTheHostLineAndMarksItUnsynced() {
        String id = db.addToCart(line("A"));
        db.updateLineNoAndStatus("3", id, "S1");
        // Setting status "S1" takes the line out of the unsynced list.
        assertTrue(db.getUnsyncedOrderDetailDocIds("1", "C1", "").isEmpty());

        OrderDetail shown = db.getOrderDetailWithDocId(id);
        shown.setQuantity(0.0);
        shown.setLineNo("");
        // The asserts expect line number 3 to survive the blank one given here. They also expect
        // the line to be unsynced again, gone from the sorted list, yet still found by
        // getItemDocid.
        assertTrue(db.updateCart(shown, true));

        assertEquals("3", db.getOrderDetailWithDocId(id).getLineNo());
        assertEquals(Collections.singletonList(id), db.getUnsyncedOrderDetailDocIds("1", "C1", ""));
        assertTrue(db.getShoppingList("1", "C1", "", "itemAsc").isEmpty());
        assertEquals(id, db.getItemDocid(line("A")));
    }
}
