package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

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
import com.talrorel.mobilepos.Utility.InvalidItemDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backoffice.BackOfficeServer;

/**
 * Orders built on the three entry screens, checked out, paid and submitted through the stand-in
 * server; the cart's summary, discount and reset; the checks of checkout, review and payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final MyPreferences myPre = new MyPreferences(ctx);
	private BackOfficeServer server;
	private TestHost host;

	@Before
	public void login() throws Exception {
		server = TestHost.server(null);
		host = TestHost.start(LoginActivity.class).type("userId", "REP1").type("password", "Sales&1").click("loginBtn");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens a screen from the home menu, as its entry does. */
	private TestHost open(Class<? extends Activity> screen) {
		host.current().startActivityForResult(new Intent(ctx, screen), 1);
		return host.settle();
	}

	private JsonObject data() throws Exception {
		Field data = BackOfficeServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return (JsonObject) data.get(server);
	}

	/** The server's rows under key once it has n (orders and payments are sent apart). */
	private JsonArray held(String key, int n) throws Exception {
		for (int i = 0; i < 100 && !(data().has(key) && data().getAsJsonArray(key).size() >= n); i++) {
			Thread.sleep(100);
		}
		return data().getAsJsonArray(key);
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private static String alert() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	private static OrderDetail line(String item, String uom, double qty, double price, String taxable) {
		return new Gson().fromJson("{company:'1',customer:'1001',shipto:'1',location:'01',uom:'" + uom + "',itemNumber:'" + item
				+ "',desc1:'" + item + "',quantity:" + qty + ",shipQuantity:" + qty + ",price:" + price
				+ ",taxable:'" + taxable + "',availability:100}", OrderDetail.class);
	}

	/** Two lines in the cart of 1001-1: 2 x 5.00 and 3 x 3.99 taxable. */
	private void twoLines() {
		OrderDetailDb lines = new OrderDetailDb(ctx).open();
		lines.addToCart(line("A100", "CS", 2, 5.0, "N"));
		lines.addToCart(line("C100", "PK", 3, 3.99, "Y"));
		lines.close();
	}

	@Test
	public void orderPadOrderBuiltOfflineIsCheckedOutPaidInCashAndHeld() throws Exception {
		host.menu("syncData").menu("onlineStatus");
		open(OrderPadActivity.class).type("itemEditText", "A100").type("qtyEditText", "2").click("submit")
				.type("itemEditText", "C100").click("submit").type("itemEditText", "C100").type("qtyEditText", "2").click("submit");
		assertTrue(host.screen().contains("C100"));
		host.back().menu("onlineStatus");
		open(OrderPadActivity.class).menu("shoppingCart").menu("checkOut");
		// 3 x 3.99 taxable at 6.25%, UPS Ground 12.50 + 2.00 handling
		assertEquals("$0.75", text("tax"));
		assertEquals("$37.22", text("orderTotal"));
		host.click("cashBtn").type("tenderAmt", "40").menu("done");
		assertEquals("Cash   $37.22", text("payments"));
		assertEquals("$0.00", text("balance"));
		host.click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);

		JsonObject order = held("orders", 1).get(0).getAsJsonObject();
		assertEquals("37.22", order.getAsJsonObject("orderHeader").get("orderTotal").getAsString());
		assertEquals(2, order.getAsJsonArray("orderData").size());
		assertEquals("UPS", order.get("shipVia").getAsString());
		assertEquals(37.22, held("deposits", 1).get(0).getAsJsonObject().get("tenderAmt").getAsDouble(), 0);
	}

	private TestHost scan(String item) {
		((SearchView) host.view("searchView")).setQuery(item, true);
		return host.settle();
	}

	@Test
	public void quickOrderOrderIsPaidByCheckAndHeld() throws Exception {
		open(QuickOrderActivity.class);
		scan(" a100 ");
		scan("C100").click("scanBtn");
		((TextView) host.current().findViewById(android.R.id.edit)).setText("A100");
		host.current().findViewById(android.R.id.button1).performClick();
		host.settle().menu("shoppingCart");
		assertEquals("3.00", text("totalUnits"));
		host.menu("checkOut").click("checkBtn").type("checkNumber", "1234").menu("done");
		assertEquals("$0.00", text("balance"));
		host.click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);

		JsonArray lines = held("orders", 1).get(0).getAsJsonObject().getAsJsonArray("orderData");
		assertEquals("A100", lines.get(0).getAsJsonObject().get("itemNumber").getAsString());
		assertEquals(2, lines.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
		assertEquals("1234", held("deposits", 1).get(0).getAsJsonObject().get("checkNumber").getAsString());
	}

	@Test
	public void productSearchOrderShipsAnotherWayIsPaidByCardAndSigned() throws Exception {
		AppPreference ap = myPre.getAppPreference();
		ap.setAllowShipViaChange(true);
		ap.setOrderEntrySignature(true);
		myPre.setAppPreference(ap);
		host.item("menuList", "Products");
		((SearchView) host.view("searchView")).setQuery("o", true);
		host.settle();
		RecyclerView rows = (RecyclerView) host.view("productList");
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 5000);
		for (int row : new int[]{0, 1, 1}) {
			rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.plusBtn).performClick();
			host.settle();
		}
		host.menu("shoppingCart").menu("checkOut").click("shipVia").item("shippingMethods", 1);
		assertEquals("Ship Via: Our Truck", text("shipVia"));
		assertEquals("$5.00", text("freight"));
		host.click("cardBtn").type("cardNumber", "4111111111111111").type("securityCode", "123").menu("done");
		assertEquals("Visa ************1111", text("payments").split("  ")[0]);
		ViewGroup pad = (ViewGroup) host.view("signatureBox");
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		host.click("submitBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);

		JsonObject order = held("orders", 1).get(0).getAsJsonObject();
		assertEquals("OWN", order.get("shipVia").getAsString());
		assertEquals(2, order.getAsJsonArray("orderData").size());
		assertFalse(order.getAsJsonObject("orderHeader").get("signature").getAsString().isEmpty());
		assertEquals("CCard", held("deposits", 1).get(0).getAsJsonObject().get("paymentType").getAsString());
	}

	@Test
	public void stockAlertAddsWhatWasAskedForOnTopOfTheCartLine() throws Exception {
		for (JsonElement stock : data().getAsJsonArray("inventory")) {
			stock.getAsJsonObject().addProperty("onHand", 1.0);
		}
		// one unit against one available is added; one more asks
		open(QuickOrderActivity.class);
		scan("A100");
		assertTrue(host.current() instanceof QuickOrderActivity);
		scan("A100");
		assertTrue(host.screen().contains("Asked for 1.00, in cart 1.00, still available 0.00."));
		host.click("cancel").back();
		open(OrderPadActivity.class).type("itemEditText", "A100").type("qtyEditText", "2").click("submit").click("addAll");
		assertEquals("3.00", text("qty"));
	}

	@Test
	public void cartShowsItsSummaryTakesADiscountAndResets() throws Exception {
		twoLines();
		open(ShoppingCartActivity.class);
		assertEquals("21.97", text("subTotal"));
		assertEquals("5.00", text("totalUnits"));
		assertEquals("Discount 0.0%", text("discountText"));

		host.click("discountText").type("discountPct", "150").menu("done");
		assertEquals("Please enter a discount from 0 to 100%", text("message"));
		host.type("discountPct", "10").menu("done");
		assertEquals("Discount 10.0%", text("discountText"));
		assertEquals("2.20", text("discount"));

		host.click("resetBtn").dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0.00", text("subTotal"));
		assertEquals("Discount 0.0%", text("discountText"));
		assertEquals(0, data().getAsJsonArray("carts").get(0).getAsJsonObject().getAsJsonArray("lines").size());
		host.click("resetBtn");
		assertEquals("Cart is already empty!", alert());
	}

	@Test
	public void checkoutStopsAtInvalidItemsAndAtTheServersCheck() throws Exception {
		twoLines();
		InvalidItemDb invalid = new InvalidItemDb(ctx).open();
		invalid.addInvalidItem(line("B100", "CS", 1, 13.0, "Y"));
		invalid.close();
		open(ShoppingCartActivity.class).menu("checkOut");
		assertTrue(host.current() instanceof InvalidItemActivity);
		assertTrue(host.screen().contains("B100"));

		host.click("clearBtn");
		for (JsonElement a : data().getAsJsonArray("accounts")) {
			a.getAsJsonObject().addProperty("creditLimit", 20.0);
		}
		host.menu("checkOut");
		assertTrue(host.current() instanceof ShoppingCartActivity);
		assertEquals("This order takes the account over its credit limit of 20.00.", alert());
	}

	@Test
	public void reviewAsksForThePoNumberAndTheSignatureWhereNeeded() {
		AppPreference ap = myPre.getAppPreference();
		ap.setOrderEntrySignature(true);
		myPre.setAppPreference(ap);
		Account account = myPre.getAccount();
		account.setPomn("Y");
		myPre.setAccount(account);
		twoLines();
		host.current().startActivityForResult(new Intent(ctx, OrderReviewActivity.class).putExtra("freightCharge", 0.0), 1);
		host.settle().click("submitBtn");
		assertEquals("A PO number is required for this account", text("message"));
		host.type("poNumber", "PO-7").click("submitBtn");
		assertEquals("Please sign for the order", text("message"));

		ViewGroup pad = (ViewGroup) host.view("signatureBox");
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		host.click("submitBtn");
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
		assertEquals(2, lines.getOrderDetailsWithCartId("1", "1001", "1", order.getCartId()).size());
		assertEquals(0, lines.getShoppingList("1", "1001", "1").size());
		lines.close();
	}

	@Test
	public void paymentScreensRefuseEmptyAndInvalidInput() {
		host = TestHost.start(new Intent(ctx, CashPaymentActivity.class).putExtra("balance", "42.50")).menu("done");
		assertEquals("Tender amount is required", text("validationMsg"));
		host.type("tenderAmt", "50");
		assertEquals("7.50", text("changeAmt"));

		host = TestHost.start(new Intent(ctx, CheckPaymentActivity.class).putExtra("balance", "0").putExtra("paymentType", "Check"));
		host.menu("done");
		assertEquals("Please input a valid amount", text("validationMsg"));
		host.type("tenderAmt", "10").menu("done");
		assertEquals("Check Number is required", text("validationMsg"));
		host = TestHost.start(new Intent(ctx, CheckPaymentActivity.class).putExtra("balance", "10").putExtra("paymentType", "Offline"));
		host.menu("done");
		assertEquals("Reference Number is required", text("validationMsg"));

		host = TestHost.start(new Intent(ctx, CreditCardPaymentActivity.class).putExtra("balance", "10")).menu("done");
		assertEquals("Please enter a card number", alert());
		host.type("cardNumber", "4111111111111111").menu("done");
		assertEquals("Please enter a security code", alert());
		host.type("securityCode", "123").type("tenderAmount", "").menu("done");
		assertEquals("Tender amount is required", alert());
		assertTrue(host.current() instanceof CreditCardPaymentActivity);
	}
}
