/*
 * Covers orders from the three entry screens (order pad, quick order, product search) through
 * cart, checkout, payment and submission. It also covers the cart's summary, discount and reset,
 * and the input checks of checkout, review and the payment screens. Each test logs in against the
 * server rule's own server, then builds or seeds a cart for account 1001, shipto 1, and drives the
 * screens through TestHost by view id. Submitted orders and deposits are read back from what the
 * server held, and local results from the order and deposit tables. Some tests edit the server's
 * data mid-test to change what later requests see.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Orders built on the three entry screens, checked out, paid and submitted through the stand-in
 * server; the cart's summary, discount and reset; the checks of checkout, review and payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final MyPreferences myPre = new MyPreferences(ctx);

	@Rule
	public final TestHost.Server server = new TestHost.Server();
	private TestHost host;

	@Before
	public void login() {
		host = TestHost.login("REP1", "Sales&1");
	}

	/** Opens a screen from the home menu, as its entry does. */
	private TestHost open(Class<? extends Activity> screen) {
		// Started for a result with request code 1 from the current screen; settle lets the new
		// screen come up before the caller drives it.
		host.current().startActivityForResult(new Intent(ctx, screen), 1);
		return host.settle();
	}

	private static OrderDetail line(String item, String uom, double qty, double price, String taxable) {
		// Gson reads this single-quoted, unquoted-key text; shipQuantity repeats quantity and
		// availability is 100.
		return new Gson().fromJson("{company:'1',customer:'1001',shipto:'1',location:'01',uom:'" + uom + "',itemNumber:'" + item
				+ "',desc1:'" + item + "',quantity:" + qty + ",shipQuantity:" + qty + ",price:" + price
				+ ",taxable:'" + taxable + "',availability:100}", OrderDetail.class);
	}

	/** Two lines in the cart of 1001-1: 2 x 5.00 and 3 x 3.99 taxable. */
	private void twoLines() {
		// Written straight to the cart table, bypassing the entry screens: 2 x 5.00 + 3 x 3.99 =
		// 10.00 + 11.97 = 21.97.
		OrderDetailDb lines = new OrderDetailDb(ctx).open();
		lines.addToCart(line("A100", "CS", 2, 5.0, "N"));
		lines.addToCart(line("C100", "PK", 3, 3.99, "Y"));
		lines.close();
	}

	@Test
	public void orderPadOrderBuiltOfflineIsCheckedOutPaidInCashAndHeld() throws Exception {
		// syncData fills the offline tables and onlineStatus then switches the app offline, so the
		// pad below works offline.
		host.menu("syncData").menu("onlineStatus");
		open(OrderPadActivity.class).type("itemEditText", "A100").type("qtyEditText", "2").click("submit")
				.type("itemEditText", "C100").click("submit").type("itemEditText", "C100").type("qtyEditText", "2").click("submit");
		assertTrue(host.screen().contains("C100"));
		// Switched back online before checkout so that the order can be submitted.
		host.back().menu("onlineStatus");
		open(OrderPadActivity.class).menu("shoppingCart").menu("checkOut");
		// 3 x 3.99 taxable at 6.25%, UPS Ground 12.50 + 2.00 handling
		assertEquals("$0.75", host.text("tax"));
		// Tax is 11.97 x 6.25% = 0.748, shown as 0.75; the total is 21.97 + 0.75 + 12.50 + 2.00 =
		// 37.22.
		assertEquals("$37.22", host.text("orderTotal"));
		host.click("cashBtn").type("tenderAmt", "40").menu("done");
		// A 40.00 tender is recorded at the 37.22 due, leaving no balance, and the held deposit
		// carries 37.22 too.
		assertEquals("Cash   $37.22", host.text("payments"));
		assertEquals("$0.00", host.text("balance"));
		host.click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);

		JsonObject order = server.held("orders", 1).get(0).getAsJsonObject();
		assertEquals("37.22", order.getAsJsonObject("orderHeader").get("orderTotal").getAsString());
		assertEquals(2, order.getAsJsonArray("orderData").size());
		assertEquals("UPS", order.get("shipVia").getAsString());
		assertEquals(37.22, server.held("deposits", 1).get(0).getAsJsonObject().get("tenderAmt").getAsDouble(), 0);
	}

	@Test
	public void quickOrderOrderIsPaidByCheckAndHeld() throws Exception {
		// Padding spaces and lower case in the query still find A100.
		open(QuickOrderActivity.class).type("searchView", " a100 ");
		// C100 submitted again before its reply is added once
		SearchView box = (SearchView) host.view("searchView");
		// Submitted twice in a row, before the first reply is handled; only one C100 line must
		// result.
		box.setQuery("C100", true);
		box.setQuery("C100", true);
		// The scan adds A100 a second time, so A100 has 2 units and C100 has 1, for 3.00 in total.
		host.settle().click("scanBtn").type("edit", "A100").click("button1").menu("shoppingCart");
		assertEquals("3.00", host.text("totalUnits"));
		host.menu("checkOut").click("checkBtn").type("checkNumber", "1234").menu("done");
		assertEquals("$0.00", host.text("balance"));
		host.click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);

		JsonArray lines = server.held("orders", 1).get(0).getAsJsonObject().getAsJsonArray("orderData");
		assertEquals("A100", lines.get(0).getAsJsonObject().get("itemNumber").getAsString());
		assertEquals(2, lines.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
		assertEquals("1234", server.held("deposits", 1).get(0).getAsJsonObject().get("checkNumber").getAsString());
	}

	@Test
	public void productSearchOrderShipsAnotherWayIsPaidByCardAndSigned() throws Exception {
		// Set before the flow so that checkout offers a ship-via choice and the order needs a
		// signature.
		AppPreference ap = myPre.getAppPreference();
		ap.setAllowShipViaChange(true);
		ap.setOrderEntrySignature(true);
		myPre.setAppPreference(ap);
		// Renaming the account on the server shows on the home screen only if the account is
		// synced again after submission.
		server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("cname", "Corner Mart");
		host.item("menuList", "Products").type("searchView", "o");
		RecyclerView rows = (RecyclerView) host.view("productList");
		rows.measure(0, 0);
		// Measure and layout give the list its rows; without them findViewHolderForAdapterPosition
		// returns null.
		rows.layout(0, 0, 1080, 5000);
		// Row 0 once and row 1 twice, giving the two order lines checked below.
		for (int row : new int[]{0, 1, 1}) {
			rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.plusBtn).performClick();
			host.settle();
		}
		// Picks the second shipping method, whose freight is 5.00.
		host.menu("shoppingCart").menu("checkOut").click("shipVia").item("shippingMethods", 1);
		assertEquals("Ship Via: Our Truck", host.text("shipVia"));
		assertEquals("$5.00", host.text("freight"));
		host.click("cardBtn").type("cardNumber", "4111111111111111").type("securityCode", "123").menu("done");
		// The payment line shows the card's masked number only.
		assertEquals("Visa ************1111", host.text("payments").split("  ")[0]);
		host.sign("signatureBox").click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);
		// the account is synced again after the order
		assertTrue(host.screen().contains("1001-1 Corner Mart\n"));

		JsonObject order = server.held("orders", 1).get(0).getAsJsonObject();
		assertEquals("OWN", order.get("shipVia").getAsString());
		assertEquals(2, order.getAsJsonArray("orderData").size());
		assertFalse(order.getAsJsonObject("orderHeader").get("signature").getAsString().isEmpty());
		JsonObject card = server.held("deposits", 1).get(0).getAsJsonObject();
		assertEquals("CCard", card.get("paymentType").getAsString());
		// The server receives the full card number and security code with the deposit.
		assertEquals("4111111111111111 123", card.get("cardNumber").getAsString() + " " + card.get("cvv").getAsString());
		// once sent, the device keeps the last four digits alone
		assertTrue(host.await(() -> storedCard().equals("  ************1111")));
	}

	/** The card number, security code and last four digits of the first payment stored. */
	private String storedCard() {
		DepositDb deposits = new DepositDb(ctx).open();
		// getDeposits(0) returns the stored rows; only the first is read.
		Cursor c = deposits.getDeposits(0);
		c.moveToFirst();
		String card = MyDatabaseHelper.text(c, "cardNumber") + " " + MyDatabaseHelper.text(c, "cvv") + " " + MyDatabaseHelper.text(c, "last4Digits");
		c.close();
		deposits.close();
		return card;
	}

	@Test
	public void stockAlertAddsWhatWasAskedForOnTopOfTheCartLine() {
		for (JsonElement stock : server.data().getAsJsonArray("inventory")) {
			// With every item at one unit on hand, a second unit of A100 runs past stock.
			stock.getAsJsonObject().addProperty("onHand", 1.0);
		}
		// one unit against one available is added; one more asks
		open(QuickOrderActivity.class);
		host.type("searchView", "A100");
		assertTrue(host.current() instanceof QuickOrderActivity);
		// The first search fits the one available unit; the second finds 1 already in the cart and
		// 0 left, so the alert asks.
		host.type("searchView", "A100");
		assertTrue(host.screen().contains("Asked for 1.00, in cart 1.00, still available 0.00."));
		host.click("cancel").back();
		// addAll adds the 2 asked for on top of the 1 already in the cart: 3.00.
		open(OrderPadActivity.class).type("itemEditText", "A100").type("qtyEditText", "2").click("submit").click("addAll");
		assertEquals("3.00", host.text("qty"));
	}

	@Test
	public void stockAlertFromAnEmptyPadAddsTheLine() {
		// 40 asked from an empty pad; addAvailable creates the line with what is available, 36.
		open(OrderPadActivity.class).type("itemEditText", "A200").type("qtyEditText", "40").click("submit").click("addAvailable");
		assertEquals("36.00", host.text("qty"));
		assertEquals("36.00", host.menu("shoppingCart").text("totalUnits"));
	}

	@Test
	public void cartShowsItsSummaryTakesADiscountAndResets() {
		twoLines();
		open(ShoppingCartActivity.class);
		assertEquals("21.97", host.text("subTotal"));
		// 2 + 3 units; subtotal 21.97 from twoLines.
		assertEquals("5.00", host.text("totalUnits"));
		assertEquals("Discount 0.0%", host.text("discountText"));

		// 150 is outside 0 to 100 and is refused with a message.
		host.click("discountText").type("discountPct", "150").menu("done");
		assertEquals("Please enter a discount from 0 to 100%", host.text("message"));
		host.type("discountPct", "10").menu("done");
		assertEquals("Discount 10.0%", host.text("discountText"));
		// 10% of 21.97 is 2.197, shown as 2.20.
		assertEquals("2.20", host.text("discount"));

		// Confirming the reset empties the local cart, zeroes the discount and clears the cart's
		// lines held on the server.
		host.click("resetBtn").dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0.00", host.text("subTotal"));
		assertEquals("Discount 0.0%", host.text("discountText"));
		assertEquals(0, server.data().getAsJsonArray("carts").get(0).getAsJsonObject().getAsJsonArray("lines").size());
		host.click("resetBtn");
		// On an empty cart the reset only alerts, with no confirmation dialog.
		assertEquals("Cart is already empty!", TestHost.alert());
	}

	@Test
	public void checkoutStopsAtInvalidItemsAndAtTheServersCheck() {
		twoLines();
		// Withdrawing C100 on the server makes checkout divert to the invalid-item screen that
		// lists it.
		server.data().getAsJsonArray("products").remove(3); // C100 is withdrawn
		open(ShoppingCartActivity.class).menu("checkOut");
		assertTrue(host.current() instanceof InvalidItemActivity);
		assertTrue(host.screen().contains("C100"));

		// Clearing the invalid item returns to the cart.
		host.click("clearBtn");
		for (JsonElement a : server.data().getAsJsonArray("accounts")) {
			// A 5.00 limit is below the order's total, so the server's check stops checkout and
			// the cart screen stays.
			a.getAsJsonObject().addProperty("creditLimit", 5.0);
		}
		host.menu("checkOut");
		assertTrue(host.current() instanceof ShoppingCartActivity);
		assertEquals("This order takes the account over its credit limit of 5.00.", TestHost.alert());
	}

	@Test
	public void reviewAsksForThePoNumberAndTheSignatureWhereNeeded() {
		AppPreference ap = myPre.getAppPreference();
		ap.setOrderEntrySignature(true);
		myPre.setAppPreference(ap);
		Account account = myPre.getAccount();
		// With pomn set to Y, review asks for a PO number.
		account.setPomn("Y");
		myPre.setAccount(account);
		twoLines();
		// Opened directly with zero freight, without going through checkout.
		host.current().startActivityForResult(new Intent(ctx, OrderReviewActivity.class).putExtra("freightCharge", 0.0), 1);
		host.settle().click("submitBtn");
		// Review checks the PO number first and only then the signature.
		assertEquals("A PO number is required for this account", host.text("message"));
		host.type("poNumber", "PO-7").click("submitBtn");
		assertEquals("Please sign for the order", host.text("message"));

		host.sign("signatureBox").click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);
		OrderHeaderDb orders = new OrderHeaderDb(ctx).open();
		Cursor cursor = orders.getOrders(myPre.getUserId());
		assertTrue(cursor.moveToFirst());
		OrderHeader order = orders.getOrderHeader(cursor);
		cursor.close();
		orders.close();
		assertEquals("PO-7", order.getPoNumber());
		assertFalse(order.getSignature().isEmpty());
		OrderDetailDb lines = new OrderDetailDb(ctx).open();
		// After submission the two lines carry the order's cart id and the open cart for 1001-1 is
		// empty.
		assertEquals(2, lines.getOrderDetailsWithCartId("1", "1001", "1", order.getCartId()).size());
		assertEquals(0, lines.getShoppingList("1", "1001", "1").size());
		lines.close();
	}

	@Test
	public void paymentScreensRefuseEmptyAndInvalidInput() {
		host = TestHost.start(new Intent(ctx, CashPaymentActivity.class).putExtra("balance", "42.50")).menu("done");
		assertEquals("Tender amount is required", host.text("validationMsg"));
		host.type("tenderAmt", "50");
		// Change is 50.00 - 42.50 = 7.50.
		assertEquals("7.50", host.text("changeAmt"));

		// With a zero balance and no tender, the amount is refused before the check number is
		// asked for.
		host = TestHost.start(new Intent(ctx, CheckPaymentActivity.class).putExtra("balance", "0").putExtra("paymentType", "Check"));
		host.menu("done");
		assertEquals("Please input a valid amount", host.text("validationMsg"));
		host.type("tenderAmt", "10").menu("done");
		assertEquals("Check Number is required", host.text("validationMsg"));
		// The Offline payment type asks for a reference number instead of a check number.
		host = TestHost.start(new Intent(ctx, CheckPaymentActivity.class).putExtra("balance", "10").putExtra("paymentType", "Offline"));
		host.menu("done");
		assertEquals("Reference Number is required", host.text("validationMsg"));

		// The card screen reports through alerts, checking number, security code and amount in
		// that order, and stays open on failure.
		host = TestHost.start(new Intent(ctx, CreditCardPaymentActivity.class).putExtra("balance", "10")).menu("done");
		assertEquals("Please enter a card number", TestHost.alert());
		host.type("cardNumber", "4111111111111111").menu("done");
		assertEquals("Please enter a security code", TestHost.alert());
		host.type("securityCode", "123").type("tenderAmount", "").menu("done");
		assertEquals("Tender amount is required", TestHost.alert());
		assertTrue(host.current() instanceof CreditCardPaymentActivity);
	}
}
