/*
 * Tests A/R payments against open invoices. Each test logs in, opens the payment screen from the
 * home menu, selects invoices and amounts, and tenders cash, check or card. It then checks the
 * receipt job, the stored payment, the deposits and the balances the server returns later. printed
 * looks up the payment named in the top screen's intent in the local payment header table. sent
 * polls the shared preferences until the background sender has recorded the expected count. The
 * server rule gives each test its own server, which a test can restart with altered data before it
 * logs in.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.Payment;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper3;
import com.talrorel.mobilepos.Utility.OpenARPaymentHeaderDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A/R payments on the open invoices of account 1001-1, through the home menu and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OpenARActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestHost.Server server = new TestHost.Server();

	/** Logs REP1 in (his account 1001-1) and opens the home menu's A/R Payment entry. */
	private static TestHost arPayment() {
		// Every test starts here, so a server restart must come before this call for its data to
		// reach the login.
		return TestHost.login("REP1", "Sales&1").item("menuList", "A/R Payment");
	}

	/** The payment the receipt screen on top is asked to print. */
	private Payment printed(TestHost host) {
		// The receipt screen receives only the payment's keys as intent extras, so the payment is
		// read back from the table with those same keys.
		Intent job = host.current().getIntent();
		assertEquals("arPaymentReceipt", job.getStringExtra("jobType"));
		OpenARPaymentHeaderDb db = new OpenARPaymentHeaderDb(ctx).open();
		Payment payment = db.getPayment(job.getStringExtra("transType"), job.getStringExtra("transNumber"), job.getStringExtra("customerId"));
		db.close();
		return payment;
	}

	/** Waits until n A/R payments have reached the server (they are sent on a thread of their own). */
	private void sent(int n) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, then asserts the exact count, so a
		// timeout fails showing the value reached.
		for (int i = 0; i < 100 && ctx.getSharedPreferences("S2kSharedPrefs", 0).getLong("lastSentARPaymentId", 0) < n; i++) {
			Thread.sleep(50);
		}
		assertEquals(n, ctx.getSharedPreferences("S2kSharedPrefs", 0).getLong("lastSentARPaymentId", 0));
	}

	@Test
	public void twoInvoicesPaidInPartByCheckAndByCardHaveTheirNewBalancesOnTheNextSync() throws Exception {
		TestHost host = arPayment();
		String screen = host.screen();
		// Only the logged-in account's open invoices are listed; 900201 must not appear.
		assertTrue(screen.contains("900101  IN  Mar 3, 2025\nDue $200.00") && screen.contains("900102  IN  Mar 17, 2025\nDue $120.50"));
		assertFalse(screen.contains("900201"));

		// Selects 75 on the first invoice and opens the review of the selection before any tender.
		host.item("listView", 0).type("amount", "75").click("setAmountBtn").click("reviewBtn");
		assertTrue(host.current() instanceof SelectedOpenARActivity);
		assertTrue(host.screen().contains("Amount Selected $75.00"));
		host.back().click("checkBtn").type("checkNumber", "1234").menu("done");
		Payment check = printed(host);
		assertEquals("Check", check.getPaymentType());
		assertEquals("1234", check.getCheckNumber());
		assertEquals("900101", check.getOpenARList().get(0).getInv());
		assertEquals(75.0, check.getOpenARList().get(0).getCurrentAmount(), 0);
		// 200.00 less 75.00 leaves 125.00 on the first invoice.
		assertTrue(host.back().screen().contains("Due $125.00"));
		sent(1);

		// 20.50 on the second invoice, paid by card, leaves 120.50 - 20.50 = 100.00.
		host.item("listView", 1).type("amount", "20.50").click("setAmountBtn").click("cardBtn")
				.type("cardNumber", "4111111111111111").type("securityCode", "123").menu("done");
		assertEquals("Visa", printed(host).getPaymentType());
		host.back();
		sent(2);
		// both tenders count as A/R payments, the card's too
		Cursor deposits = new DepositDb(ctx).open().getDeposits(0);
		// One deposit per tender; both carry forOpenAR "true", the card payment included.
		assertEquals(2, deposits.getCount());
		while (deposits.moveToNext()) {
			assertEquals("true", deposits.getString(deposits.getColumnIndexOrThrow("forOpenAR")));
		}

		// the balances come from the server, not from what the device counted
		new MyDatabaseHelper3(ctx).getWritableDatabase().execSQL("DELETE FROM OpenAR");
		screen = host.back().item("menuList", "A/R Payment").screen();
		assertTrue(screen.contains("900101  IN  Mar 3, 2025\nDue $125.00") && screen.contains("900102  IN  Mar 17, 2025\nDue $100.00"));
	}

	@Test
	public void tendersBelowTheSelectionAddUpUntilTheyPayIt() throws Exception {
		// The added third address line is then expected on the printed receipt.
		server.restart(data -> data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("userInfo")
				.getAsJsonObject("companyInfo").addProperty("address3", "Suite 5"));
		TestHost host = arPayment().item("listView", 0).type("amount", "30").click("setAmountBtn")
				.click("cashBtn").type("tenderAmt", "10").menu("done");
		// 30 selected and 10 tendered leaves 20 to pay, and the screen stays open for another
		// tender.
		assertTrue(host.screen().contains("Due $200.00   Paying $30.00") && host.screen().contains("Paid $10.00, Balance $20.00"));
		host.click("cashBtn").type("tenderAmt", "20").menu("done");
		// The second tender of 20 brings the sum to 30 and completes the payment.
		assertEquals("30.00", printed(host).getPaymentTotal());
		host.type("printerPortName", "BT:PRINTER1").click("modelSMT30").click("printBtn");
		String receipt = new String(Files.readAllBytes(new File(ctx.getFilesDir(), "BT_PRINTER1.prn").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(receipt, receipt.contains("$30.00P") && receipt.contains("Total Payment $30.00") && receipt.contains("Paid using Cash")
				&& receipt.contains("100 Main St\r\nSpringfield, IL 62701\r\nSuite 5, US\r\n"));
		sent(1);
		// After the send, the server's balance is 200.00 - 30.00 = 170.00.
		assertTrue(host.back().back().item("menuList", "A/R Payment").screen().contains("900101  IN  Mar 3, 2025\nDue $170.00"));
	}

	@Test
	public void amountsStopAtTheAmountDueAndTheSignatureIsTakenWhereAsked() throws Exception {
		// Turning arPaymentSignature on in the login data makes the tender buttons require a
		// signature first.
		server.restart(data -> data.getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonObject("appPreferences").addProperty("arPaymentSignature", true));
		TestHost host = arPayment();
		TextView message = (TextView) host.click("cashBtn").view("message");
		// A tender with no amount selected on any item is refused.
		assertEquals("Enter the amount to pay on an item first.", message.getText().toString());
		host.item("listView", 1).type("amount", "120.51").click("setAmountBtn");
		// 120.51 is one cent over the 120.50 due and is rejected; the exact amount due is then
		// accepted.
		assertEquals("The amount can be at most the amount due, $120.50.", message.getText().toString());
		host.type("amount", "120.50").click("setAmountBtn").click("cashBtn");
		assertEquals("Please sign for the payment.", message.getText().toString());

		host.sign("signatureBox").click("cashBtn").type("tenderAmt", "130").menu("done");
		Payment cash = printed(host);
		// 130 is tendered, yet the payment total stays at the 120.50 selected.
		assertEquals("120.50", cash.getPaymentTotal());
		assertFalse(cash.getSignature().isEmpty());
		assertTrue(host.back().screen().contains("900102  IN  Mar 17, 2025\nDue $0.00"));
	}
}
