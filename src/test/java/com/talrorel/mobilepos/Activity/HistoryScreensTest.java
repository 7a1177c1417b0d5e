/*
 * Drives the A/R history, order inquiry detail, mobile order history and daily summary screens
 * under Robolectric through TestHost. Before each test, loginWithAnAccount logs in and stores an
 * account that carries an e-mail address. Orders taken on the device are not created through the
 * screens. placeOrder writes them straight into the local cart line, order header and deposit
 * tables, from objects that line and payment build out of JSON. rowMenu and choose open a list
 * row's popup menu and pick an entry in it. waitFor polls the screen for statuses fetched on
 * background threads.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper3;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPopupMenu;

/** Order history, order inquiry, A/R history and the daily summary, through the screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();
	/**
	 * Payments are stamped with this date in the same yyyy/MM/dd form, so the daily summary counts
	 * them as taken today.
	 */
	private final String today = S2kUtility.getCurrentTimeWithFormat("yyyy/MM/dd");

	@Rule
	public final TestHost.Server server = new TestHost.Server();
	/**
	 * Set in loginWithAnAccount; used to read the user id and to change the app preferences.
	 */
	private MyPreferences myPre;

	@Before
	public void loginWithAnAccount() {
		TestHost.login("REP1", "Sales&1");
		myPre = new MyPreferences(ctx);
		myPre.setAccount(gson.fromJson("{company:'1',customer:'1001',shipto:'',cname:'Corner Market',"
				+ "email:'buyer@cornermarket.example'}", Account.class));
	}

	/** An order as the review screen leaves it: its lines given the cart id, its header, its payments. */
	private void placeOrder(String cartId, String header, OrderDetail line, Deposit... payments) {
		OrderDetailDb lines = new OrderDetailDb(ctx);
		lines.open();
		// The line is added to the cart first; updateCartId then gives it the cart id that the
		// header below is stored under.
		lines.addToCart(line);
		lines.updateCartId("1", line.getCustomer(), "", "N", cartId);
		lines.close();
		OrderHeaderDb headers = new OrderHeaderDb(ctx);
		headers.open();
		// The caller's fields are spliced into the JSON after a fixed order date, so they must be
		// valid JSON members with no leading comma. The header is saved under the logged-in user's
		// id.
		headers.insertOrderHeader(gson.fromJson("{company:'1',shipto:'',cartId:'" + cartId + "',orderDate:"
				+ "'Monday, March 04, 2024 10:15 AM'," + header + "}", OrderHeader.class), myPre.getUserId());
		headers.close();
		DepositDb deposits = new DepositDb(ctx);
		deposits.open();
		// With no payments passed, the deposit table is left as it was.
		for (Deposit d : payments) {
			deposits.submitPayment(d);
		}
		deposits.close();
	}

	/**
	 * The quantity and price are concatenated as doubles, so a quantity of 2 is written as 2.0.
	 */
	private OrderDetail line(String customer, String item, double qty, double price) {
		return gson.fromJson("{company:'1',customer:'" + customer + "',shipto:'',itemNumber:'" + item + "',desc1:'"
				+ item + " desc',uom:'EA',quantity:" + qty + ",price:" + price + "}", OrderDetail.class);
	}

	/**
	 * refNumber carries the cart id that ties a payment to its order. An empty one with forOpenAR
	 * true is shown as an A/R payment.
	 */
	private Deposit payment(String customer, String cartId, String type, double amount, boolean forOpenAR) {
		return gson.fromJson("{company:'1',customer:'" + customer + "',shipto:'',refNumber:'" + cartId + "',paymentType:'"
				+ type + "',paymentTypeDisplay:'" + type + "',dailySummaryDate:'" + today + "',tenderAmt:" + amount
				+ ",forOpenAR:" + forOpenAR + "}", Deposit.class);
	}

	private static PopupMenu rowMenu(TestHost host, int row) {
		ListView list = (ListView) host.view("listView");
		// Builds the row's view through the adapter with no view to reuse, and clicks its menu
		// button, which shows a popup.
		list.getAdapter().getView(row, null, list).findViewById(R.id.menuBtn).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	private static TestHost choose(TestHost host, PopupMenu menu, int item) {
		// The popup's listener is called directly with the wanted item, and settle lets what it
		// starts finish.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		return host.settle();
	}

	@Test
	public void arHistoryIsListedSearchedRefreshedAndItsRowsOpen() {
		TestHost host = TestHost.start(ARHistoryActivity.class);
		String list = host.screen();
		assertTrue(list.contains("Updated: ") && list.contains("PO-7") && list.contains("Payment") && list.contains("$86.06"));
		ListView rows = (ListView) host.view("listView");
		// The server returns two rows for the account: an invoice and a payment.
		assertEquals(2, rows.getAdapter().getCount());
		// Kept so the test can check that a search closes it.
		Cursor shown = ((CursorAdapter) rows.getAdapter()).getCursor();

		assertTrue(host.type("searchView", "PO-9").screen().contains("Nothing matches your search criteria!"));
		// the search's list (none here) takes the place of the rows shown, whose cursor is closed
		assertTrue(shown.isClosed());
		// "PO-7" matches one of the two rows, and with a match the status message is empty.
		assertEquals(1, ((ListView) host.type("searchView", "PO-7").view("listView")).getAdapter().getCount());
		assertEquals("", host.text("statusMsg"));

		// the refresh clears the search and the server's rows come back
		MyDatabaseHelper3 db = new MyDatabaseHelper3(ctx);
		// Emptying the table makes sure the rows counted after the refresh came from the server.
		db.getWritableDatabase().execSQL("DELETE FROM ARHistory");
		db.close();
		host.click("refreshBtn");
		assertEquals(2, ((ListView) host.view("listView")).getAdapter().getCount());

		// the payment (first, the newest) has no order to show; the invoice opens its order and its e-mail
		assertFalse(rowMenu(host, 0).getMenu().hasVisibleItems());
		choose(host, rowMenu(host, 1), R.id.viewDetail);
		assertTrue(host.current() instanceof OrderInquiryDetail);
		assertTrue(host.screen().contains("Spring Water") && host.text("status").equals("Invoiced"));
		RoboMenu menu = new RoboMenu(ctx);
		// The e-mail entry is visible on a fresh menu because this order is invoiced.
		assertTrue(host.current().onCreateOptionsMenu(menu) && menu.findItem(R.id.emailInv).isVisible());
		// The e-mail form opens filled with the account's address.
		assertEquals("buyer@cornermarket.example", host.menu("emailInv").text("email"));
		// A malformed address puts the message on the form itself, and nothing is sent.
		assertEquals("Email is not valid!", host.type("email", "ap@").click("sendBtn").text("errorMsg"));
		host.type("email", "ap@cornermarket.example").click("sendBtn");
		assertEquals("Invoice 900123 will be e-mailed to ap@cornermarket.example.", TestHost.alert());
		// The alert's positive button closes it and leaves the order detail open.
		assertTrue(host.dialog(AlertDialog.BUTTON_POSITIVE).current() instanceof OrderInquiryDetail);
		host.back();
		choose(host, rowMenu(host, 1), R.id.emailInv);
		// The invoice names the order as order number and back-order code joined by a dash.
		assertEquals("Invoice of order 500123-0", host.text("invoice"));
		// the cursor of the list still shown is closed when A/R History closes
		shown = ((CursorAdapter) ((ListView) host.back().view("listView")).getAdapter()).getCursor();
		host.back();
		assertTrue(shown.isClosed());
	}

	@Test
	public void arHistoryOpensTheOrderOfNumbersStoredWithSpaces() {
		JsonObject invoice = server.data().getAsJsonArray("arHistory").get(0).getAsJsonObject();
		// The server now sends both numbers padded with spaces, and the row must still open order
		// 500123-0.
		invoice.addProperty("orderNo", "  500123");
		invoice.addProperty("bckOrd", "0 ");
		TestHost host = TestHost.start(ARHistoryActivity.class);
		choose(host, rowMenu(host, 1), R.id.viewDetail);
		assertTrue(host.current() instanceof OrderInquiryDetail);
		assertTrue(host.screen().contains("Spring Water"));
	}

	@Test
	public void invoicedBackOfficeOrderShowsLinesLotsAndImage() {
		// the rows show the item's image where the app preferences allow images
		AppPreference ap = myPre.getAppPreference();
		ap.setAllowItemImageLoad(true);
		myPre.setAppPreference(ap);
		// The screen gets the order header as a JSON extra and fetches its lines and summary
		// itself.
		TestHost host = TestHost.start(new Intent(ctx, OrderInquiryDetail.class).putExtra("header",
				"{statusDescription:'Invoiced',company:'1',customer:'1001',orderNo:500123,backOrderCode:0}"));
		String lines = host.screen();
		assertTrue(lines.contains("Updated: ") && lines.contains("A100") && lines.contains("Leave at the back door")
				&& lines.contains("$55.00"));
		((TabHost) host.view("tabHost")).setCurrentTab(1);
		String summary = host.screen();
		assertTrue(summary.contains("500123-0") && summary.contains("900123") && summary.contains("86.06")
				&& summary.contains("UPS 1Z0000000000000123") && summary.contains("Deliver before 10 am."));
		((TextView) host.view("updateTime")).setText("");
		assertTrue(host.click("refreshBtn").text("updateTime").startsWith("Updated: "));
		((TabHost) host.view("tabHost")).setCurrentTab(0);

		host.screen();
		host.click("itemImage");
		assertTrue(host.current() instanceof InquiryItemImageActivity);
		assertTrue(host.screen().contains("Spring Water"));
		host.back().screen();
		host.click("lotInfo");
		String lots = host.screen();
		assertTrue(host.current() instanceof LotInformationActivity);
		assertTrue(lots.contains("L2609") && lots.contains("September run") && !lots.contains("2027"));
	}

	@Test
	public void orderPlacedHereOpensWithItsLinesAndPayments() {
		placeOrder("C77", "customer:'1001',shiptoName:'Corner Market',shiptoAddress1:'12 Main St',poNumber:'PO-9',"
				+ "orderType:'O',subTotal:'7.00',tax:'0.00',discount:'0.00',orderTotal:'7.00'",
				line("1001", "A100", 2, 3.5), payment("1001", "C77", "Cash", 5.0, false));
		TestHost host = TestHost.start(MobileOrderHistoryActivity.class);
		String list = host.screen();
		// An order not yet sent shows NA where its order number goes, and Queued as its status.
		assertTrue(list.contains("Corner Market") && list.contains("NA") && list.contains("Queued") && list.contains("$7.00"));

		host.item("historyRecyclerView", 0);
		assertTrue(host.current() instanceof MobileOrderHistoryDetailActivity);
		String order = host.screen();
		// The line shows item and description two spaces apart, then 2 × $3.50 = $7.00.
		assertTrue(order.contains("Status: Queued") && order.contains("PO Number: PO-9") && order.contains("A100  A100 desc")
				&& order.contains(" @ $3.50/EA  $7.00") && order.contains("Order Total: $7.00") && order.contains("Cash   $5.00"));
	}

	@Test
	public void dailySummaryTotalsTheDayAndListsItsOrdersAndPayments() {
		// C1 is a plain order of $7.00 with a $5.00 cash payment on it, which counts as a cash
		// deposit.
		placeOrder("C1", "customer:'1001',shiptoName:'Corner Market',orderType:'O',orderTotal:'7.00'",
				line("1001", "A100", 2, 3.5), payment("1001", "C1", "Cash", 5.0, false));
		// C2 has status quote, so it counts as a quote and not an order. Its $20.00 check has an
		// empty reference and forOpenAR true, so it is a payment rather than a deposit.
		placeOrder("C2", "customer:'1002',shiptoName:'Bay Deli',orderType:'O',status:'quote',orderTotal:'3.00'",
				line("1002", "B200", 1, 3.0), payment("1002", "", "Check", 20.0, true));
		// Order type R makes C3 a return of $2.25, with no payment.
		placeOrder("C3", "customer:'1001',orderType:'R',orderTotal:'2.25'", line("1001", "A100", 1, 2.25));
		TestHost host = TestHost.start(DailySummaryActivity.class);
		host.screen();
		String[][] shown = {{"orderCount", "1"}, {"orderTotalAmt", "$7.00"}, {"quoteCount", "1"}, {"quoteTotalAmt", "$3.00"},
				{"returnCount", "1"}, {"returnTotalAmt", "$2.25"}, {"cashDeposit", "$5.00"}, {"checkDeposit", "$0.00"}, {"paymentCount", "1"},
				{"paymentTotalAmt", "$20.00"}, {"checkPayment", "$20.00"}, {"cashPayment", "$0.00"}};
		for (String[] v : shown) {
			// The field's id is the assertion message, so a failure names the total that is wrong.
			assertEquals(v[0], v[1], host.text(v[0]));
		}

		// the day's orders of every account, and its payments
		host.click("orderHistoryBtnText");
		String orders = host.screen();
		assertTrue(host.current() instanceof MobileOrderHistoryActivity);
		assertTrue(orders.contains("Corner Market") && orders.contains("Bay Deli"));
		host.back().screen();
		host.click("paymentHistoryBtnText");
		String payments = host.screen();
		// Each payment row gives type and amount, then the account and either its order number or
		// "A/R payment".
		assertTrue(payments.contains("Cash   $5.00\nAccount 1001, order NA")
				&& payments.contains("Check   $20.00\nAccount 1002, A/R payment"));
	}

	/** Waits for the rows' status requests, which run on threads of their own. */
	private static String waitFor(TestHost host, String text) throws InterruptedException {
		host.await(() -> host.screen().contains(text));
		return host.screen();
	}

	@Test
	public void orderHistoryShowsTheOrdersStatusesAndSendsTheQueuedOnes() throws Exception {
		// C1 was sent before and has a back-office number; the server now reports it as invoiced.
		// C2 has never been sent.
		placeOrder("C1", "customer:'1001',shiptoName:'Corner Market',s2kOrderNo:'500123',orderStatus:'Open',"
				+ "syncTimeStamp:'Saturday, September 12, 2026 09:00 AM',orderTotal:'86.06'", line("1001", "A100", 10, 5.5));
		placeOrder("C2", "customer:'1001',shiptoName:'Corner Market',orderType:'O',subTotal:'11.00',orderTotal:'11.00'",
				line("1001", "A100", 2, 5.5));
		TestHost host = TestHost.start(MobileOrderHistoryActivity.class);
		// invoiced by the back office since it was sent; the new one waits to be sent
		String list = waitFor(host, "Invoiced");
		assertTrue(list.contains("Invoiced") && list.contains("Queued") && list.contains("NA"));

		host.menu("syncOrders");
		// The refresh is clicked again until the server's number for the sent order, 600001,
		// appears.
		host.await(() -> host.click("refreshBtn").screen().contains("600001"));
		// Statuses are fetched again after each refresh, so the invoiced one is waited for before
		// checking.
		list = waitFor(host, "Invoiced");
		assertTrue(list.contains("600001") && list.contains("Open") && !list.contains("Queued"));
	}

	@Test
	public void dailySummarySendsTheOrdersAndPaymentsTakenHere() throws Exception {
		placeOrder("C1", "customer:'1001',shiptoName:'Corner Market',orderType:'O',orderTotal:'11.00'",
				line("1001", "A100", 2, 5.5), payment("1001", "C1", "Cash", 11.0, false));
		TestHost host = TestHost.start(DailySummaryActivity.class).menu("syncTransactions");
		// both go on threads of their own; the payments count as sent once the server has them
		SharedPreferences sent = ctx.getSharedPreferences("S2kSharedPrefs", 0);
		// The stored id stays 0 until the server has taken the payments; the one deposit here has
		// id 1.
		host.await(() -> sent.getLong("lastSentDepositId", 0) != 0);
		assertEquals(1, sent.getLong("lastSentDepositId", 0));
		host.screen();
		host.click("orderHistoryBtnText");
		// As in the order history test, the list is refreshed until the order has the number the
		// server gave it.
		host.await(() -> host.click("refreshBtn").screen().contains("600001"));
		String orders = host.screen();
		assertTrue(orders.contains("600001") && !orders.contains("Queued"));
	}
}
