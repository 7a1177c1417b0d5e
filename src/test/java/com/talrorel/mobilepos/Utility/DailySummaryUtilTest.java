package com.talrorel.mobilepos.Utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.DailySummary;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The daily summary's sums, from the orders and payments stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryUtilTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();
	private final String today = S2kUtility.getCurrentTimeWithFormat("yyyy/MM/dd");

	private void order(OrderHeaderDb db, String user, String json) {
		db.insertOrderHeader(gson.fromJson("{company:'1',customer:'1001',shipto:''," + json + "}", OrderHeader.class), user);
	}

	private void pay(DepositDb db, String date, String type, double amount, boolean forOpenAR, String voidStatus) {
		db.submitPayment(gson.fromJson("{company:'1',customer:'1001',shipto:'',paymentType:'" + type + "',dailySummaryDate:'"
				+ date + "',tenderAmt:" + amount + ",forOpenAR:" + forOpenAR + ",voidStatus:'" + voidStatus + "'}", Deposit.class));
	}

	private static void assertDay(DailySummary day, String date, int orders, double orderAmt, int quotes, double quoteAmt,
								  int returns, double returnAmt) {
		assertEquals(date, day.date);
		assertEquals(orders, day.orderCount);
		assertEquals(orderAmt, day.orderAmount, 1e-9);
		assertEquals(quotes, day.quoteCount);
		assertEquals(quoteAmt, day.quoteAmount, 1e-9);
		assertEquals(returns, day.returnCount);
		assertEquals(returnAmt, day.returnAmount, 1e-9);
	}

	private static void assertPayments(DailySummary day, double cashDep, double checkDep, double cardDep, int count,
									   double total, double cash, double check, double card) {
		assertEquals(cashDep, day.cashDeposit, 1e-9);
		assertEquals(checkDep, day.checkDeposit, 1e-9);
		assertEquals(cardDep, day.creditCardDeposit, 1e-9);
		assertEquals(count, day.paymentCount);
		assertEquals(total, day.paymentTotalAmount, 1e-9);
		assertEquals(cash, day.cashAmount, 1e-9);
		assertEquals(check, day.checkAmount, 1e-9);
		assertEquals(card, day.creditCardAmount, 1e-9);
	}

	@Test
	public void eachDaySumsItsOrdersQuotesReturnsDepositsAndPayments() {
		String user = new MyPreferences(ctx).getUserId();
		OrderHeaderDb orders = new OrderHeaderDb(ctx).open();
		order(orders, user, "cartId:'A',orderType:'O',orderTotal:'10.00'");
		order(orders, user, "cartId:'B',orderType:'O',orderTotal:'5.50'");
		order(orders, user, "cartId:'C',orderType:'O',status:'quote',orderTotal:'3.00'");
		order(orders, user, "cartId:'D',orderType:'R',orderTotal:'2.25'");
		order(orders, user, "cartId:'E',orderType:'O',orderTotal:'1.00'");
		order(orders, "OTHER", "cartId:'F',orderType:'O',orderTotal:'99.00'");
		MyDatabaseHelper helper = new MyDatabaseHelper(ctx);
		helper.getWritableDatabase().execSQL("UPDATE OrderHeader SET dailySummaryDate='2024/03/04' WHERE cartId='E'");
		helper.close();
		orders.close();

		DepositDb deposits = new DepositDb(ctx).open();
		pay(deposits, today, "Cash", 4, false, "");
		pay(deposits, today, "CCard", 6, false, "");
		pay(deposits, today, "Visa", 1, false, "");
		pay(deposits, today, "Cash", 100, false, "Y");
		pay(deposits, today, "Cash", 20, true, "");
		pay(deposits, today, "CCard", 7, true, "");
		pay(deposits, today, "Check", 8, true, "");
		pay(deposits, today, "Check", 50, true, "Y");
		pay(deposits, "2024/03/04", "Check", 2, true, "");
		deposits.close();

		DailySummaryUtil util = new DailySummaryUtil(ctx);
		util.openDatabase();
		util.dailySummaryListConstructor();
		ArrayList<DailySummary> days = util.getSummaryArrayList();
		util.closeDatabase();

		// newest first; another user's order and the voided payments are left out
		assertEquals(2, days.size());
		assertDay(days.get(0), today, 2, 15.5, 1, 3.0, 1, 2.25);
		assertPayments(days.get(0), 4, 1, 6, 3, 35, 20, 8, 7);
		assertDay(days.get(1), "2024/03/04", 1, 1.0, 0, 0, 0, 0);
		assertPayments(days.get(1), 0, 0, 0, 1, 2, 0, 2, 0);
	}
}
