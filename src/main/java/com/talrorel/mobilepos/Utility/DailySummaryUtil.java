/*
 * Totals a user's orders and payments per day into DailySummary objects. A caller opens both
 * tables with openDatabase, runs dailySummaryListConstructor, reads getSummaryArrayList and then
 * calls closeDatabase. Each build clears and refills the shared days map and summaryList, so a
 * list handed out earlier is changed by the next build.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.database.Cursor;

import com.talrorel.mobilepos.Object.DailySummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Builds the user's daily summary, one DailySummary per day (yyyy/MM/dd, newest first) that has
 * orders or payments: orders are counted as quotes (status "quote"), returns (orderType "R") or
 * orders, with their totals; payments taken on an order are deposits, those on open A/R payments,
 * each split by type (Cash, CCard, anything else counts as check). Voided payments are left out.
 */
public class DailySummaryUtil {

    private final Context mCtx;
    private final MyPreferences myPre;
    private OrderHeaderDb myOrderHeaderDb;
    private DepositDb myDepositDb;
    /**
     * Maps each day string to its summary. getDay creates entries here, so the order rows and
     * payment rows of one day add to the same object.
     */
    private final HashMap<String, DailySummary> days = new HashMap<>();
    private final ArrayList<DailySummary> summaryList = new ArrayList<>();

    public DailySummaryUtil(Context ctx) {
        mCtx = ctx;
        myPre = new MyPreferences(ctx);
    }

    public void openDatabase() {
        myOrderHeaderDb = new OrderHeaderDb(mCtx);
        myOrderHeaderDb.open();
        myDepositDb = new DepositDb(mCtx);
        myDepositDb.open();
    }

    public void closeDatabase() {
        if (myOrderHeaderDb != null) myOrderHeaderDb.close();
        if (myDepositDb != null) myDepositDb.close();
    }

    public void dailySummaryListConstructor() {
        days.clear();
        Cursor cursor = myOrderHeaderDb.getOrders(myPre.getUserId());
        while (cursor.moveToNext()) {
            DailySummary day = getDay(MyDatabaseHelper.text(cursor, OrderHeaderDb.KEY_DATE));
            double total = S2kUtility.safeDoubleValue(MyDatabaseHelper.text(cursor, "orderTotal"));
            // Status is tested before orderType, so a row with status " quote " and orderType "R"
            // adds its total to the quotes only. The trim lets padded values match.
            if (MyDatabaseHelper.text(cursor, "status").trim().equals("quote")) {
                day.quoteCount++;
                day.quoteAmount += total;
            } else if (MyDatabaseHelper.text(cursor, "orderType").trim().equals("R")) {
                day.returnCount++;
                day.returnAmount += total;
            } else {
                day.orderCount++;
                day.orderAmount += total;
            }
        }
        cursor.close();
        // Row ids start above 0, so passing 0 reads every stored payment, oldest first.
        cursor = myDepositDb.getDeposits(0);
        while (cursor.moveToNext()) {
            // This is an exact match: only "Y" counts as voided, and any other value, including a
            // padded one, is summed.
            if (MyDatabaseHelper.text(cursor, "voidStatus").equals("Y")) continue;
            DailySummary day = getDay(MyDatabaseHelper.text(cursor, "dailySummaryDate"));
            double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("tenderAmt"));
            String type = MyDatabaseHelper.text(cursor, "paymentType");
            // Only A/R payments are counted and split by type, while order deposits add to their
            // type's amount without a count. Types match case-sensitively, so anything other than
            // "Cash" or "CCard" goes to the check amounts.
            if (MyDatabaseHelper.text(cursor, "forOpenAR").equals("true")) {
                day.paymentCount++;
                day.paymentTotalAmount += amount;
                if (type.equals("Cash")) day.cashAmount += amount;
                else if (type.equals("CCard")) day.creditCardAmount += amount;
                else day.checkAmount += amount;
            } else if (type.equals("Cash")) {
                day.cashDeposit += amount;
            } else if (type.equals("CCard")) {
                day.creditCardDeposit += amount;
            } else {
                day.checkDeposit += amount;
            }
        }
        cursor.close();
        summaryList.clear();
        summaryList.addAll(days.values());
        // Dates compare as strings, newest first. In the yyyy/MM/dd form, text order is the same
        // as calendar order.
        Collections.sort(summaryList, new Comparator<DailySummary>() {
            @Override
            public int compare(DailySummary a, DailySummary b) {
                return b.date.compareTo(a.date);
            }
        });
    }

    public ArrayList<DailySummary> getSummaryArrayList() {
        return summaryList;
    }

    /**
     * A date seen for the first time gets a new summary stamped with the current user id.
     */
    private DailySummary getDay(String date) {
        DailySummary day = days.get(date);
        if (day == null) {
            day = new DailySummary();
            day.userId = myPre.getUserId();
            day.date = date;
            days.put(date, day);
        }
        return day;
    }
}
