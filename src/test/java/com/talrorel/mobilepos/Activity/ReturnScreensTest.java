/*
 * Drives the return screens through TestHost against the back-office server that the rule starts
 * for each test. Each test begins on the home menu after the @Before login, then either enters
 * lines through quick returns or writes them straight into OrderDetailDb. It acts on views by id
 * and checks what the screens show, the return cart of customer 1001 ship-to 1 as read back by
 * returnCart, and the rows the server holds. The priced helper injects a pricing reply in place of
 * a server answer, so availability can be set per test.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.DailySummaryUtil;
import com.talrorel.mobilepos.Utility.OrderDetailDb;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.List;

/**
 * Returns entered on quick returns, edited on the return detail, repriced by the stand-in, reviewed,
 * signed and submitted; the return cart's summary, discount and reset; the mended slips of quick
 * returns and of the return cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnScreensTest {

	/**
	 * The application context, shared by the intents, the preferences and the database helpers
	 * below.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestHost.Server server = new TestHost.Server();
	private TestHost host;

	@Before
	public void login() {
		// The host keeps the screen stack; tests go on from the home screen this login leaves.
		host = TestHost.login("REP1", "Sales&1");
	}

	/** Quick returns as the home menu opens it. */
	private TestHost quickReturns(boolean forReturns) {
		// Request code 1 makes TestHost record the start as for a result, so a result is handed
		// back when the screen finishes. With forReturns true an added item's detail opens; with
		// false the screen stays (see the tests below).
		host.current().startActivityForResult(new Intent(ctx, QuickReturnsActivity.class).putExtra("forReturns", forReturns), 1);
		return host.settle();
	}

	/** A GetProductPricing reply for one unit of item, as MyWebService hands it to the screens. */
	private TestHost priced(String item, double availability) {
		// Builds {success:true, productInfo:{...line fields..., availability}}, where the given
		// availability replaces the 100 that line sets.
		JsonObject reply = new JsonObject();
		reply.addProperty("success", true);
		JsonObject info = new Gson().toJsonTree(line(item, 1, 5.0)).getAsJsonObject();
		info.addProperty("availability", availability);
		reply.add("productInfo", info);
		// The broadcast carries the request type and the JSON as extras and is delivered on the
		// next settle.
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ctx.getString(R.string.serviceResponse))
				.addCategory(Intent.CATEGORY_DEFAULT).putExtra("requestType", "GetProductPricing").putExtra("response", reply.toString()));
		return host.settle();
	}

	/**
	 * Gson reads this single-quoted, unquoted-name form because fromJson parses leniently; for
	 * example, line("A100", 2, 5.0) gives quantity and shipQuantity 2.0 at price 5.0.
	 */
	private static OrderDetail line(String item, double qty, double price) {
		return new Gson().fromJson("{company:'1',customer:'1001',shipto:'1',location:'01',uom:'CS',itemNumber:'" + item
				+ "',desc1:'" + item + "',quantity:" + qty + ",shipQuantity:" + qty + ",price:" + price + ",availability:100}", OrderDetail.class);
	}

	/**
	 * Opens and closes the database on each call, so every assertion reads what the screens last
	 * wrote.
	 */
	private List<OrderDetail> returnCart() {
		OrderDetailDb db = new OrderDetailDb(ctx).open();
		List<OrderDetail> lines = db.getReturnShoppingList("1", "1001", "1");
		db.close();
		return lines;
	}

	@Test
	public void returnOfSeveralLinesIsEnteredRepricedReviewedSignedAndHeld() throws Exception {
		// With askCRSignature on, submit asks for a signature (checked below).
		ctx.getSharedPreferences("S2kSharedPrefs", 0).edit().putBoolean("askCRSignature", true).commit();
		host.menu("syncData").menu("onlineStatus");
		quickReturns(true);
		// Each search submits and settles; the second A100 adds to its existing line instead of
		// adding a third.
		host.type("searchView", "A100").type("searchView", "B100").type("searchView", "A100");
		assertEquals(2.0, returnCart().get(0).getQuantity(), 0);
		host.back().menu("onlineStatus");
		quickReturns(true).menu("shoppingCart").menu("checkOut");
		// credited at the last invoice: 2 x 5.50 and 1 x 13.00 taxable at 6.25%
		assertEquals("$0.81", host.text("tax"));
		// 2 x 5.50 + 1 x 13.00 = 24.00, and 13.00 x 6.25% = 0.8125 rounds to 0.81, so the total is
		// 24.81.
		assertEquals("$24.81", host.text("returnTotal"));
		host.click("submitBtn");
		// A first submit without a signature is refused with a message on the same screen.
		assertEquals("Please sign for the return", host.text("validationMsg"));
		host.sign("signatureBox").click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);
		assertEquals(0, returnCart().size());

		// held waits up to about 10 s, because the order reaches the server from a thread of its
		// own.
		JsonObject order = server.held("orders", 1).get(0).getAsJsonObject();
		assertEquals("R", order.getAsJsonObject("orderHeader").get("orderType").getAsString());
		assertEquals("24.81", order.getAsJsonObject("orderHeader").get("orderTotal").getAsString());
		// Two rows, since the repeated A100 was merged into one line.
		assertEquals(2, order.getAsJsonArray("orderData").size());
		DailySummaryUtil summary = new DailySummaryUtil(ctx);
		// The database must be opened before the list is built, and closed after.
		summary.openDatabase();
		summary.dailySummaryListConstructor();
		summary.closeDatabase();
		assertEquals(1, summary.getSummaryArrayList().get(0).returnCount);
	}

	/** Two return lines of 1001-1: 2 x 5.00 of A100 and 1 x 13.00 of B100, of which 2 may be returned. */
	private void twoLines() {
		OrderDetailDb db = new OrderDetailDb(ctx).open();
		// Written straight into the database, without going through the screens.
		db.addToReturnCart(line("A100", 2, 5.0));
		OrderDetail b = line("B100", 1, 13.0);
		b.setReturnQtyLimit(2.0);
		db.addToReturnCart(b);
		db.close();
	}

	@Test
	public void returnCartTakesADiscountWithoutClosingAndResets() {
		twoLines();
		host.current().startActivityForResult(new Intent(ctx, ReturnShoppingCartActivity.class), 1);
		host.settle();
		// 2 x 5.00 + 1 x 13.00 = 23.00; a 10% discount then gives 2.30.
		assertEquals("23.00", host.text("subTotal"));
		host.click("discountText").type("discountPct", "10").menu("done");
		assertTrue(host.current() instanceof ReturnShoppingCartActivity);
		assertEquals("Discount 10.0%", host.text("discountText"));
		assertEquals("2.30", host.text("discount"));

		// Confirming the reset dialog empties both the screen and the stored cart.
		host.click("resetBtn").dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0.00", host.text("subTotal"));
		assertEquals(0, returnCart().size());
	}

	@Test
	public void returnDetailKeepsTheQuantityWithinTheLimitAndTheReason() {
		twoLines();
		host.current().startActivityForResult(new Intent(ctx, ReturnShoppingCartActivity.class), 1);
		// Row 1 is B100, the line carrying the return limit of 2.
		host.settle().item("shoppingList", 1);
		assertEquals("Return limit: 2.00", host.text("returnLimit"));
		// A quantity of 3 exceeds the limit of 2, so the save is refused and the detail stays.
		host.type("qtyEditText", "3").click("save");
		assertEquals("No more than 2.00 can be returned", host.text("message"));
		host.item("reasonSpinner", 1).type("qtyEditText", "2").click("save");
		assertTrue(host.current() instanceof ReturnShoppingCartActivity);
		// 2 units of A100 plus the 2 now saved for B100.
		assertEquals("4.00", host.text("totalUnits"));
		assertEquals("EXP", returnCart().get(1).getReturnReasonCode());
	}

	@Test
	public void quickReturnAddsOneUnitAgainstOneAvailableAndOpensItsDetail() {
		quickReturns(true);
		// forReturns is true, so the detail opens with the one unit that was added.
		priced("A100", 1);
		assertTrue(host.current() instanceof ReturnProductDetailActivity);
		assertEquals("1.00", host.text("qtyEditText"));
		host.back();
		assertTrue(host.current() instanceof QuickReturnsActivity);
		assertEquals(1.0, returnCart().get(0).getQuantity(), 0);
	}

	@Test
	public void staffReturnOverStockStartsAtOneUnit() {
		// User type "S" skips the stock alert when availability is 0; the default user in the next
		// test gets it.
		ctx.getSharedPreferences("S2kSharedPrefs", 0).edit().putString("userType", "S").commit();
		quickReturns(false);
		priced("B100", 0);
		assertTrue(host.current() instanceof QuickReturnsActivity);
		assertEquals(1.0, returnCart().get(0).getQuantity(), 0);
	}

	@Test
	public void repReturnOverStockGoesThroughTheStockAlertIntoTheReturnCart() {
		quickReturns(false);
		priced("B100", 0);
		assertTrue(host.current() instanceof StockAlertActivity);
		host.click("addAll");
		assertEquals(1.0, returnCart().get(0).getQuantity(), 0);
		OrderDetailDb db = new OrderDetailDb(ctx).open();
		// The sales cart stays empty; only the return cart gets the line.
		assertEquals(0, db.getShoppingList("1", "1001", "1").size());
		db.close();
	}

	@Test
	public void plusChangesTheReturnLineNotTheSalesCart() {
		OrderDetailDb db = new OrderDetailDb(ctx).open();
		db.addToReturnCart(line("A100", 1, 5.0));
		quickReturns(false);
		RecyclerView list = (RecyclerView) host.view("productList");
		// A RecyclerView creates its view holders only once laid out; before that
		// findViewHolderForAdapterPosition returns null.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 5000);
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plusBtn).performClick();
		host.settle();
		assertEquals(2.0, returnCart().get(0).getQuantity(), 0);
		assertEquals(0, db.getShoppingList("1", "1001", "1").size());
		db.close();
	}

	@Test
	public void aSearchSubmittedAgainBeforeItsReplyAddsOneUnit() {
		SearchView box = (SearchView) quickReturns(false).view("searchView");
		// setQuery does not settle, so no reply has been delivered between the two submits.
		box.setQuery("A100", true);
		box.setQuery("A100", true);
		host.settle();
		assertEquals(1.0, returnCart().get(0).getQuantity(), 0);
	}

	@Test
	public void quickReturnOfAnItemOutOfStockGivesOneLine() {
		// the stock alert opens over its detail
		quickReturns(true).type("searchView", "B100").click("addAll").type("qtyEditText", "2").click("save");
		assertEquals(1, returnCart().size());
		assertEquals(2.0, returnCart().get(0).getQuantity(), 0);
	}
}
