/*
 * Lists the payments recorded on the device for one daily-summary date. onCreate walks every
 * deposit row in DepositDb, keeps those whose dailySummaryDate matches the date extra, looks up
 * each one's order header in OrderHeaderDb for the host order number, and builds one two-line row
 * per deposit for a simple ListView. Both databases are opened before the cursor walk and closed
 * after it, so the whole list is built once, synchronously, as the screen is created.
 */
package com.talrorel.mobilepos.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The payments taken on the device on one day of the daily summary (extra date, yyyy/MM/dd), as
 * stored: order deposits (with the order's host number, NA until sent) and open-A/R payments, with
 * their type, account and amount; voided ones are marked.
 */
public class MobilePaymentHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_payment_history);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Payment History");

        // Compared as text with each row's dailySummaryDate, so it must be in the same yyyy/MM/dd
        // form the summary stores.
        String date = getIntent().getStringExtra("date");
        MyPreferences myPre = new MyPreferences(this);
        DecimalFormat price = myPre.getPriceFormat();
        String currency = myPre.getCurrency();
        ArrayList<String> rows = new ArrayList<String>();
        DepositDb depositDb = new DepositDb(this);
        depositDb.open();
        OrderHeaderDb orderHeaderDb = new OrderHeaderDb(this);
        orderHeaderDb.open();
        // Starting after row id 0 gives every deposit; the day is filtered in the loop, not in the
        // query.
        Cursor c = depositDb.getDeposits(0);
        while (c.moveToNext()) {
            if (!date.equals(MyDatabaseHelper.text(c, "dailySummaryDate"))) continue;
            String shipto = MyDatabaseHelper.text(c, "shipto").trim();
            // The header is found by company, customer, trimmed shipto, refNumber and the
            // logged-in user, even for A/R rows; only its host number is used, trimmed so a blank
            // one prints NA below.
            String orderNo = orderHeaderDb.getOrderHeaderInfo(MyDatabaseHelper.text(c, "company"),
                    MyDatabaseHelper.text(c, "customer"), shipto, MyDatabaseHelper.text(c, "refNumber"),
                    myPre.getUserId()).getS2kOrderNo().trim();
            // For example, a check 1234 of 25.5 with currency "$" and a two-decimal price format,
            // customer C1 and shipto S2 gives "Check 1234  $25.50" over "Account C1-S2, order NA";
            // checkNumber and last4Digits are joined with no space between them.
            rows.add(MyDatabaseHelper.text(c, "paymentTypeDisplay") + " " + MyDatabaseHelper.text(c, "checkNumber")
                    + MyDatabaseHelper.text(c, "last4Digits") + "  "
                    + currency + price.format(c.getDouble(c.getColumnIndexOrThrow("tenderAmt")))
                    + (MyDatabaseHelper.text(c, "voidStatus").equals("Y") ? " (void)" : "")
                    + "\nAccount " + MyDatabaseHelper.text(c, "customer").trim() + (shipto.isEmpty() ? "" : "-" + shipto)
                    + (MyDatabaseHelper.text(c, "forOpenAR").equals("true") ? ", A/R payment"
                    : ", order " + (orderNo.isEmpty() ? "NA" : orderNo)));
        }
        // The cursor is closed before the database that produced it.
        c.close();
        depositDb.close();
        orderHeaderDb.close();
        ((TextView) findViewById(R.id.statusMsg)).setText(S2kUtility.convertDateWithFormat(date, "yyyy/MM/dd",
                "EEEE, MMM d, yyyy") + (rows.isEmpty() ? "\nNo payments on this day" : ""));
        ((ListView) findViewById(R.id.paymentList)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
