/*
 * onCreate opens OpenARDb and DepositDb for the screen's lifetime and registers for MyWebService
 * replies; when the device is online it also requests a SyncOpenAR, whose stored result redraws
 * the list. display rebuilds items and the selected total from the database each time, and
 * setAmount writes one item's amount and then redraws. Each cash, check or card button starts a
 * tender screen for the remaining balance. onActivityResult then sums the deposits stored after
 * lastDeposit; once they reach the total, pay records the payment, marks the items paid and resets
 * total, paid, lastDeposit and chosen for the next payment.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.OpenAR;
import com.talrorel.mobilepos.Object.Payment;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OpenARDb;
import com.talrorel.mobilepos.Utility.OpenARPaymentHeaderDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A/R payment on the current account: its open items (synced from the server into OpenARDb as the
 * screen opens, when online), the amount to pay on each (tap it, enter at most its amount due, Set),
 * their review (SelectedOpenARActivity) and the payment of the selected total with the cash, check
 * or card screen (balance, isForARPayment). The tenders those screens store (Deposits) add up, as in
 * the order review, until they cover the selected total; then they become the payment
 * (OpenARPaymentHeaderDb, transType "PY", transNumber the last deposit's row id, the selected items as
 * its lines), signed where AppPreference arPaymentSignature asks; the items count it as paid, it is
 * sent to the server and, where allowPrint, its receipt is printed.
 */
public class OpenARActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code shared by every tender screen; onActivityResult ignores any other code.
     */
    private static final int PAYMENT = 1;

    private MyPreferences myPre;
    private Account account;
    private AppPreference ap;
    private OpenARDb openARDb;
    private DepositDb depositDb;
    /**
     * Kept in the same order as the rows shown, so a tapped list position indexes it directly.
     */
    private final ArrayList<OpenAR> items = new ArrayList<OpenAR>();
    /**
     * The item tapped last; null before any tap and again after a payment.
     */
    private OpenAR chosen;
    /**
     * total is the sum of the selected amounts rounded to cents. paid is the sum of the tenders
     * stored since lastDeposit and is zero between payments.
     */
    private double total, paid;
    /** The tenders taken for the selection are the deposits after this one. */
    private long lastDeposit;
    private OrderReviewActivity.SignatureView signature;
    private ListView listView;
    private TextView message, chosenItem, selectedTotal;
    private EditText amount;
    /**
     * Two decimals for on-screen amounts, always shown with a "$" sign, not the currency from
     * MyPreferences.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SyncOpenAR".equals(intent.getStringExtra("requestType"))) {
                // Any response other than "true" keeps the stored items and shows a notice; this
                // includes "error" and the server's JSON when success is false. In both cases the
                // list is redrawn from the database.
                message.setText("true".equals(intent.getStringExtra("response")) ? "" : "The open items could not be updated.");
                display();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("A/R Payment");
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        ap = myPre.getAppPreference();
        openARDb = new OpenARDb(this).open();
        depositDb = new DepositDb(this).open();
        listView = (ListView) findViewById(R.id.listView);
        message = (TextView) findViewById(R.id.message);
        chosenItem = (TextView) findViewById(R.id.chosenItem);
        selectedTotal = (TextView) findViewById(R.id.selectedTotal);
        amount = (EditText) findViewById(R.id.amount);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(items.get(position));
            }
        });
        for (int id : new int[]{R.id.setAmountBtn, R.id.reviewBtn, R.id.cashBtn, R.id.checkBtn, R.id.cardBtn, R.id.clearSignatureBtn}) {
            findViewById(id).setOnClickListener(this);
        }
        // Whether a signature is required comes from AppPreference; the pad is always created even
        // when its area is hidden.
        findViewById(R.id.signatureArea).setVisibility(ap.getArPaymentSignature() ? View.VISIBLE : View.GONE);
        signature = new OrderReviewActivity.SignatureView(this);
        ((ViewGroup) findViewById(R.id.signatureBox)).addView(signature);
        IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered in onCreate and removed in onDestroy, so a sync reply that arrives while a
        // tender screen is on top is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Offline, the screen works only from the items stored by an earlier sync.
        if (online()) {
            message.setText("Loading...");
            startService(new Intent(this, MyWebService.class).putExtra("requestType", "SyncOpenAR")
                    .putExtra("requestURL", myPre.getServiceUrl()).putExtra("sessionId", myPre.getSessionId())
                    .putExtra("company", account.getCompany()).putExtra("customerId", account.getCustomer()));
        }
        // Draws the stored items at once; the sync reply redraws them when it arrives.
        display();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        openARDb.close();
        depositDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean online() {
        // Requires both an available network and the user's online status.
        return S2kUtility.isNetworkAvailable(this) && myPre.getCurrentOnlineStatus();
    }

    /** The account's open items with the amounts selected on them, and their total. */
    private void display() {
        items.clear();
        ArrayList<String> rows = new ArrayList<String>();
        total = 0;
        Cursor c = openARDb.getItems(account, "", "", true);
        while (c.moveToNext()) {
            OpenAR item = openARDb.getDetail(c);
            items.add(item);
            // Only selected amounts add to the total; an item with nothing selected adds 0.
            total += item.getCurrentAmount();
            rows.add(item.getInv() + "  " + item.getTransType() + "  " + item.getInvDateLong() + "\nDue $"
                    + df.format(item.getDueAmount()) + (item.getCurrentAmount() > 0 ? "   Paying $" + df.format(item.getCurrentAmount()) : ""));
        }
        c.close();
        // Rounded to cents so that float sums compare cleanly with paid; for example, 10.1 + 19.9
        // summing to 29.999999999999996 becomes 30.0.
        total = Math.round(total * 100) / 100.0;
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        selectedTotal.setText("Amount Selected $" + df.format(total));
        // The balance appears only once part of the total has been tendered.
        if (paid > 0) {
            selectedTotal.append(", Paid $" + df.format(paid) + ", Balance $" + df.format(total - paid));
        }
        // Set only when no other message is showing, so "Loading..." or a sync notice is not
        // overwritten.
        if (items.isEmpty() && message.getText().length() == 0) message.setText("There are no open items.");
    }

    private void choose(OpenAR item) {
        chosen = item;
        chosenItem.setText("Invoice " + item.getInv() + ", due $" + df.format(item.getDueAmount()));
        // Prefills the amount already selected, or else the full amount due; for example, an item
        // due 120.00 with nothing selected shows 120.00.
        amount.setText(df.format(item.getCurrentAmount() > 0 ? item.getCurrentAmount() : item.getDueAmount()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setAmountBtn) {
            setAmount();
        } else if (id == R.id.reviewBtn) {
            startActivity(new Intent(this, SelectedOpenARActivity.class));
        } else if (id == R.id.clearSignatureBtn) {
            signature.clear();
        } else if (total <= 0) {
            message.setText("Enter the amount to pay on an item first.");
        } else if (ap.getArPaymentSignature() && !signature.signed) {
            message.setText("Please sign for the payment.");
        } else {
            // The first tender of a payment fixes lastDeposit, so later tenders for the same
            // selection are summed with it. pay resets paid to 0, so the next payment starts
            // fresh.
            if (paid == 0) {
                lastDeposit = lastDepositId();
            }
            Intent intent = new Intent(this, id == R.id.cashBtn ? CashPaymentActivity.class
                    : id == R.id.cardBtn ? CreditCardPaymentActivity.class : CheckPaymentActivity.class);
            // Sends the remaining amount; for example, a total of 100.00 with 40.00 tendered sends
            // "60.00". Locale.US keeps the decimal point a dot.
            intent.putExtra("balance", String.format(Locale.US, "%.2f", total - paid));
            intent.putExtra("isForARPayment", true);
            intent.putExtra("paymentType", "Check");
            startActivityForResult(intent, PAYMENT);
        }
    }

    /** The amount entered becomes the chosen item's selected amount, from 0 up to its amount due. */
    private void setAmount() {
        if (chosen == null) {
            message.setText("Tap an item first.");
            return;
        }
        double value = S2kUtility.safeDoubleValue(amount.getText().toString().trim());
        // Compared in cents to avoid float error: with 50.00 due, 50.00 passes and 50.01 is
        // refused. An amount of 0 is allowed and takes the item out of the total.
        if (value < 0 || Math.round(value * 100) > Math.round(chosen.getDueAmount() * 100)) {
            message.setText("The amount can be at most the amount due, $" + df.format(chosen.getDueAmount()) + ".");
            return;
        }
        openARDb.setCurrentAmount(account, chosen.getInv(), chosen.getTransType(), value);
        message.setText("");
        display();
    }

    private long lastDepositId() {
        Cursor c = depositDb.getDeposits(0);
        // Returns 0 when there are no deposits, so every deposit stored later counts toward this
        // payment.
        long id = c.moveToLast() ? c.getLong(c.getColumnIndexOrThrow("_id")) : 0;
        c.close();
        return id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PAYMENT) return;
        // Runs whatever the result code is, so a cancelled tender screen only recomputes the same
        // sum.
        Cursor c = depositDb.getDeposits(lastDeposit);
        paid = 0;
        while (c.moveToNext()) {
            paid += c.getDouble(c.getColumnIndexOrThrow("tenderAmt"));
        }
        // Rounded to cents like total, so the comparison below is not thrown off by float error.
        paid = Math.round(paid * 100) / 100.0;
        // moveToLast leaves the cursor on the newest deposit, whose row id becomes the
        // transNumber. For example, with a total of 100.00, tenders of 60.00 and 40.00 pay it,
        // while 60.00 alone only redraws with a balance of 40.00.
        if (c.moveToLast() && paid >= total) {
            pay(c);
        } else {
            display();
        }
        // Closed only after pay, because pay reads its columns from this cursor.
        c.close();
    }

    /** The tenders taken, the last of them the deposit row given, pay the selected amounts. */
    private void pay(Cursor deposit) {
        // The last deposit's row id identifies the payment here and in the receipt job below.
        String transNumber = MyDatabaseHelper.text(deposit, "_id");
        ArrayList<OpenAR> lines = new ArrayList<OpenAR>();
        // items comes from the last display call, so it matches the amounts stored in the
        // database; only items with a selected amount become lines.
        for (OpenAR item : items) {
            if (item.getCurrentAmount() > 0) lines.add(item);
        }
        // Built as JSON and read back into Payment through Gson, so these property names must
        // match Payment's fields.
        Gson gson = new Gson();
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentDate", S2kUtility.getCurrentTime());
        // This is the amount tendered, which exceeds the selected total when the last tender
        // overshoots it.
        payment.addProperty("paymentTotal", String.format(Locale.US, "%.2f", paid));
        payment.addProperty("paymentType", MyDatabaseHelper.text(deposit, "paymentTypeDisplay"));
        payment.addProperty("checkNumber", MyDatabaseHelper.text(deposit, "checkNumber") + MyDatabaseHelper.text(deposit, "last4Digits"));
        payment.addProperty("signature", ap.getArPaymentSignature() ? signature.toBase64() : "");
        payment.add("openARList", gson.toJsonTree(lines));
        OpenARPaymentHeaderDb paymentDb = new OpenARPaymentHeaderDb(this).open();
        paymentDb.insertPayment(account.getCompany(), account.getCustomer(), "PY", transNumber, gson.fromJson(payment, Payment.class));
        paymentDb.close();
        // Items are marked paid only after the payment row has been stored.
        openARDb.paySelected(account);
        // Sent to the server at once only when online.
        if (online()) S2kUtility.sendPaymentsNow(this);
        signature.clear();
        // Reset so that the next tender starts a new payment and takes a fresh lastDeposit.
        paid = 0;
        chosen = null;
        chosenItem.setText("");
        amount.setText("");
        message.setText("Payment of $" + payment.get("paymentTotal").getAsString() + " taken.");
        display();
        // The receipt job finds this payment by transType PY and the deposit row id used as
        // transNumber.
        if (ap.getAllowPrint()) {
            startActivity(new Intent(this, MobilePrintingActivity.class).putExtra("jobType", "arPaymentReceipt")
                    .putExtra("transType", "PY").putExtra("transNumber", transNumber).putExtra("customerId", account.getCustomer()));
        }
    }
}
