/*
 * Covers S2kUtility's static helpers: splitting a quantity change into ship and back-order parts,
 * the availability check by user type, the cart summary, and date text. The summary test writes
 * the account and preferences to MyPreferences and the lines through OrderDetailDb. getSummaryInfo
 * then reads those and leaves the tax estimates in the preferences, where the test reads them.
 */
package com.talrorel.mobilepos.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.Object.SummaryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class S2kUtilityTest {

    /**
     * The split compares the quantity against availability; ship and back-order quantities start
     * unset.
     */
    private static OrderDetail line(double qty, double availability) {
        OrderDetail d = new OrderDetail();
        d.setQuantity(qty);
        d.setAvailability(availability);
        return d;
    }

    private static void assertSplit(OrderDetail d, double qty, double ship, double backOrder) {
        assertEquals(qty, d.getQuantity(), 1e-9);
        assertEquals(ship, d.getShipQuantity(), 1e-9);
        assertEquals(backOrder, d.getBoQuantity(), 1e-9);
    }

    @Test
    public void qtyChangeSplitsShipAndBackOrderByAvailability() {
        OrderDetail d = line(4, 5);
        S2kUtility.resolveQtyChange(true, false, d, 1);
        // 4 + 1 = 5 fits availability 5, so all 5 ship. The next +1 makes 6, which ships 5 and
        // back-orders 1.
        assertSplit(d, 5, 5, 0);
        S2kUtility.resolveQtyChange(true, false, d, 1);
        assertSplit(d, 6, 5, 1);

        // whole ship quantities unless decimals are allowed
        d = line(2, 2.5);
        S2kUtility.resolveQtyChange(true, false, d, 1);
        // Three units against 2.5 available ship a whole 2 and back-order 1. With decimals allowed
        // they ship 2.5 and back-order 0.5.
        assertSplit(d, 3, 2, 1);
        d = line(2, 2.5);
        S2kUtility.resolveQtyChange(true, true, d, 1);
        assertSplit(d, 3, 2.5, 0.5);

        // without back orders everything ships; never below zero, nothing ships from negative stock
        d = line(6, 5);
        S2kUtility.resolveQtyChange(false, false, d, 1);
        // With back orders off, all 7 ship even though only 5 are available.
        assertSplit(d, 7, 7, 0);
        d = line(0.5, 5);
        S2kUtility.resolveQtyChange(true, true, d, -1);
        // 0.5 − 1 would be −0.5; it is clamped to 0 with nothing shipped or back-ordered.
        assertSplit(d, 0, 0, 0);
        d = line(1, -3);
        S2kUtility.resolveQtyChange(true, false, d, 1);
        // With availability −3, none of the 2 ship and both are back-ordered.
        assertSplit(d, 2, 0, 2);
    }

    @Test
    public void exceedingAvailabilityCountsOnlyForUsersOtherThanCSA() {
        assertFalse(S2kUtility.willExceedAvailQty("R", 3, 5.0, 2.0));
        assertTrue(S2kUtility.willExceedAvailQty("R", 3, 4.0, 2.0));
        // An empty user type is treated like the non-CSA types and can exceed.
        assertTrue(S2kUtility.willExceedAvailQty("", 0, 0.5, 0.75));
        // Lower-case "c" behaves like the CSA types. "S" and "A" give false even with 0.0, where
        // "R" with 4.0 gives true.
        assertFalse(S2kUtility.willExceedAvailQty("c", 3, 4.0, 2.0));
        assertFalse(S2kUtility.willExceedAvailQty("S", 3, 0.0, 2.0));
        assertFalse(S2kUtility.willExceedAvailQty("A", 3, 0.0, 2.0));
    }

    @Test
    public void summaryTotalsTheCartWithTheHeaderDiscountAndEstimatesTax() {
        Application app = RuntimeEnvironment.getApplication();
        MyPreferences pre = new MyPreferences(app);
        AppPreference appPre = new AppPreference();
        appPre.setMultiStateTax(false);
        pre.setAppPreference(appPre);
        Account account = new Account();
        account.setCompany("1");
        account.setCustomer("C1");
        account.setShipto("");
        account.setOrdDiscount(0.05);
        account.setTaxPercent(8.0);
        pre.setAccount(account);

        OrderDetailDb od = new OrderDetailDb(app).open();
        ProductTaxDb pt = new ProductTaxDb(app).open();
        MultiStateTaxDb mst = new MultiStateTaxDb(app).open();
        ShoppingCartHeaderDb headerDb = new ShoppingCartHeaderDb(app).open();
        od.addToCart(cartLine("A", 10.0, 2, 2, 0, "Y"));
        od.addToCart(cartLine("B", 5.0, 3, 1, 2, "N"));
        od.addToReturnCart(cartLine("A", 10.0, 1, 1, 0, "Y"));
        ShoppingCartHeader header = headerDb.getShoppingCartHeader("1", "C1", "", pre.getUserId());
        headerDb.updateDiscountPct(0.1, header);
        // The header is read again so the stored 0.1 discount is in the object passed on.
        header = headerDb.getShoppingCartHeader("1", "C1", "", pre.getUserId());

        // Subtotal is A 10 × 2 = 20 plus B 5 × 3 = 15, giving 35, and the header's 10% gives 3.5.
        // Units are 2 + 3 = 5, ship 2 + 1 = 3, back order 0 + 2 = 2. Tax is (20 − 2) × 8% = 1.44.
        SummaryInfo sales = S2kUtility.getSummaryInfo(pre, od, pt, mst, header, false);
        assertEquals(35.0, sales.getSubTotal(), 1e-9);
        assertEquals(0.1, sales.getDiscountPct(), 1e-9);
        assertEquals(3.5, sales.getDiscount(), 1e-9);
        assertEquals(5.0, sales.getTotalUnit(), 1e-9);
        assertEquals(3.0, sales.getShipUnit(), 1e-9);
        assertEquals(2.0, sales.getBackOrdUnit(), 1e-9);
        // only A is taxable: 20 less 10% at 8%
        assertEquals("1.44", pre.getTaxAmount());

        // the return cart has no header: the account's discount applies
        SummaryInfo returns = S2kUtility.getSummaryInfo(pre, od, pt, mst, null, true);
        // The single returned A at 10 gets the account's 5% (0.5), and tax is (10 − 0.5) × 8% =
        // 0.76.
        assertEquals(10.0, returns.getSubTotal(), 1e-9);
        assertEquals(0.5, returns.getDiscount(), 1e-9);
        assertEquals("0.76", pre.getReturnTaxAmount());
        od.close();
        pt.close();
        mst.close();
        headerDb.close();
    }

    private static OrderDetail cartLine(String item, double price, double qty, double ship, double backOrder,
                                        String taxable) {
        OrderDetail d = line(qty, 0);
        d.setCompany("1");
        d.setCustomer("C1");
        d.setShipto("");
        d.setItemNumber(item);
        d.setUom("EA");
        d.setPrice(price);
        d.setShipQuantity(ship);
        d.setBoQuantity(backOrder);
        d.setTaxable(taxable);
        return d;
    }

    @Test
    public void datesConvertAndUnreadableOnesGiveEmptyText() {
        assertEquals("Jan 31, 2024", S2kUtility.convertDateWithFormat("20240131", "yyyyMMdd", "MMM d, yyyy"));
        assertEquals("02:30 PM", S2kUtility.convertDateWithFormat("1430", "HHmm", "hh:mm aaa"));
        assertEquals("", S2kUtility.convertDateWithFormat("0", "yyyyMMdd", "MMM d, yyyy"));
        // Month 13 gives "" instead of rolling into the next year, so parsing is strict.
        assertEquals("", S2kUtility.convertDateWithFormat("20241331", "yyyyMMdd", "MMM d, yyyy"));
        assertEquals("", S2kUtility.convertDateWithFormat("", "MM/dd/yyyy", "yyyyMMdd"));
        assertEquals("", S2kUtility.convertDateWithFormat(null, "MM/dd/yyyy", "yyyyMMdd"));

        String later = "Tue, Jan 2, 2024 09:00 AM";
        // The later time wins in either order, and an unreadable side ("0", "NEVER") yields the
        // other.
        assertEquals(later, S2kUtility.getLatestTime("Mon, Jan 1, 2024 10:00 PM", later));
        assertEquals(later, S2kUtility.getLatestTime(later, "Mon, Jan 1, 2024 10:00 PM"));
        assertEquals(later, S2kUtility.getLatestTime("0", later));
        assertEquals(later, S2kUtility.getLatestTime(later, "NEVER"));
    }
}
