/*
 * Drives the order receipt printout end to end under Robolectric. logIn loads a company profile
 * with a third address line and selects a customer account. The test then seeds an order's lines,
 * header and cash payment straight into the local tables and prints from the order history screen
 * on two printer models. printed checks the status line and reads back the bytes the print job
 * wrote to a file in the app's files directory, and assertPrints looks for each expected fragment
 * anywhere in them. Later prints reuse the same order, first under a decimal-comma locale and then
 * with pricing hidden.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class MobilePrintingActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();
	private MyPreferences myPre;

	@Before
	public void logIn() throws Exception {
		// a company address of three lines
		BackOfficeServer server = TestHost.server(data -> data.getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonObject("userInfo").getAsJsonObject("companyInfo").addProperty("address3", "Suite 5"));
		// The server only has to answer the login, since it is stopped right after; everything
		// printed below comes from the local tables and the preferences.
		TestHost.login("REP1", "Sales&1");
		server.stop();
		myPre = new MyPreferences(ctx);
		// The account is set after login so that it is the account in use when the history and
		// print screens read it; its customer 1001 matches the order rows seeded below.
		myPre.setAccount(gson.fromJson("{company:'1',customer:'1001',shipto:'',cname:'Corner Market',"
				+ "caddress1:'12 Oak Ave',ccity:'Springfield',cstate:'IL',czip:'62702',ccountry:'US'}", Account.class));
	}

	/** What the printer got, the logo's raster image first. */
	private String printed(TestHost host) throws Exception {
		assertEquals("Printed on BT:PRINTER1.", ((TextView) host.view("printStatus")).getText().toString());
		// ISO-8859-1 maps each byte to exactly one char, so control bytes survive decoding and the
		// substring checks see the raw output unchanged.
		String out = new String(Files.readAllBytes(new File(ctx.getFilesDir(), "BT_PRINTER1.prn").toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(out.startsWith("\u001dv0\0"));
		return out;
	}

	private static void assertPrints(String out, String... lines) {
		// Each fragment is checked on its own with contains, so the order of fragments is not
		// checked; the message carries the whole output to show what was printed instead.
		for (String line : lines) assertTrue(line + " in " + out, out.contains(line));
	}

	private static OrderDetail line(String item, String desc, double qty, double price) {
		// Only the fields the receipt shows are filled; company and customer match the account
		// chosen in logIn.
		OrderDetail d = new OrderDetail();
		d.setCompany("1");
		d.setCustomer("1001");
		d.setItemNumber(item);
		d.setDesc1(desc);
		d.setUom("EA");
		d.setQuantity(qty);
		d.setPrice(price);
		return d;
	}

	@Test
	public void orderReceiptPrintsOnTheChosenPrinter() throws Exception {
		// the order as its review screen leaves it: cart lines given the cart id, header, payment
		OrderDetailDb lines = new OrderDetailDb(ctx);
		lines.open();
		lines.addToCart(line("A100", "Apple Juice 12oz", 2, 3.5));
		lines.addToReturnCart(line("B200", "Bread Loaf", 1, 2.25));
		// Called once with "N" and once with "Y" so that both the sale line and the return line
		// take cart id C77, which the header's cartId and the payment's refNumber point to.
		lines.updateCartId("1", "1001", "", "N", "C77");
		lines.updateCartId("1", "1001", "", "Y", "C77");
		lines.close();
		OrderHeaderDb headers = new OrderHeaderDb(ctx);
		headers.open();
		// The header totals follow the lines: 2 x 3.50 = 7.00 sold, less 1 x 2.25 returned, gives
		// 4.75.
		headers.insertOrderHeader(gson.fromJson("{company:'1',customer:'1001',shipto:'',cartId:'C77',"
				+ "orderDate:'Monday, March 04, 2024 10:15 AM',shiptoName:'Corner Market',shiptoAddress1:'12 Oak Ave',"
				+ "shiptoCity:'Springfield',shiptoState:'IL',shiptoZip:'62702',shiptoCountry:'US',s2kOrderNo:'5001',"
				+ "invoiceNumber:'0',poNumber:'PO-9',orderType:'O',subTotal:'4.75',tax:'0.00',discount:'0.00',"
				+ "orderTotal:'4.75'}", OrderHeader.class), myPre.getUserId());
		headers.close();
		Deposit cash = new Deposit();
		cash.setCompany("1");
		cash.setCustomer("1001");
		cash.setRefNumber("C77");
		cash.setCartId("S2kShoppingCart");
		cash.setPaymentType("Cash");
		cash.setPaymentTypeDisplay("Cash");
		// 4.00 tendered against 4.75 leaves the 0.75 balance due the receipt must show.
		cash.setTenderAmt(4.0);
		DepositDb deposits = new DepositDb(ctx);
		deposits.open();
		deposits.submitPayment(cash);
		deposits.close();

		// from the order history's print button, which the sample rep's preferences show
		TestHost host = TestHost.start(MobileOrderHistoryActivity.class);
		host.screen();
		assertEquals(View.VISIBLE, host.view("printBtn").getVisibility());
		host.click("printBtn");
		assertTrue(host.screen().contains("Choose the printer"));
		// The printer dialog takes a port name and a model; the file that printed reads is named
		// after this port.
		host.type("printerPortName", "BT:PRINTER1").click("modelSMT30").click("printBtn");
		assertPrints(printed(host), "Sample Foods Co.\r\n100 Main St\r\nSpringfield, IL 62701\r\nSuite 5, US\r\n", "Order Number: 5001", "Mar 04, 2024", "Account Number: 1001",
				"PO Number: PO-9", "Products Returned", "B200", "Credit Total", "A100\r\n", "Apple Juice 12oz\r\n",
				"2.0 @ 3.50/EA", "7.00", "Sales Total", "Order Total", "$4.75", "Received Amt", "$4.00", "Balance Due",
				"$0.75", "Thanks for your business \r\nSam Rep");

		host.click("modelSMT40").click("printBtn");
		// Printing with the other model also stores its name in the preferences.
		assertEquals("SM-T40", myPre.getMobilePrinterModelName());
		assertPrints(printed(host), "Item        Qty Product Sold", "A100", "Apple Juice 12oz", "Product Return",
				"B200", "Line Items 1", "Total $7.00", "Total $-2.25", "Order Date: Mar 04, 2024", "Order Number: 5001",
				"Amt Received", "Balance Due", S2kUtility.getCurrentTimeWithFormat("EEEE, MMMM dd, yyyy"));

		// a device whose locale writes decimal commas prints the same amounts
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			host.click("modelSMT30").click("printBtn");
		} finally {
			// Restored in finally so that a failing print does not leave the JVM's default locale
			// changed for the assertions and tests that follow.
			Locale.setDefault(locale);
		}
		// The amounts keep their decimal points, e.g. 2.25 rather than 2,25.
		assertPrints(printed(host), "Credit Total", "2.25", "7.00", "Sales Total");

		// the wider printer lists the items without their prices where pricing is hidden (as the login sets it)
		ctx.getSharedPreferences("S2kSharedPrefs", 0).edit().putBoolean("hidePricing", true).commit();
		String out = printed(host.click("modelSMT40").click("printBtn"));
		// Without prices, each row carries the item, its quantity and its description; the return
		// line's quantity prints as -1.
		assertPrints(out, "A100           2 Apple Juice 12oz", "B200          -1 Bread Loaf", "Line Items 1");
		assertTrue(out, !out.contains("3.50") && !out.contains("2.25"));
	}
}
