/*
 * Shows the current cart's totals and turns the cart into a stored order. onCreate opens five
 * local tables, reads the cart header and the extras, and wires the buttons. onResume recomputes
 * every total through display, so a payment or ship method chosen on another screen shows on
 * return; onDestroy closes the tables. submit checks the PO number and the signature, then calls
 * storeOrder and moves the lines before it deletes the header. The static storeOrder is also
 * reachable from other classes in the package.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.Object.ShipVia;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MultiStateTaxDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The review of a checked-out cart: its totals (the tax as the server's reprice gave it, the ship
 * method's charges), the ship method (ShippingMethodActivity, where the preferences allow a change,
 * reprices), the delivery date the server offers first, the PO number (required where the account's
 * pomn is "Y"), the payments taken on it (the cash, check, offline and card screens, for the
 * balance), and the signature where AppPreference asks for one. Submit stores the order (OrderHeaderDb,
 * the cart's lines given its s2kReferenceId as cartId), drops the cart header so that the next cart
 * gets a new reference, sends the orders and payments to the server and returns RESULT_OK with
 * resendSyncAccount.
 * Extras: freightCharge (double), shipViaList and deliveryDatesList (JSON [ShipVia], [String yyyyMMdd]).
 */
public class OrderReviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes let onActivityResult tell which screen returned; only the shipping method
     * result is acted on.
     */
    private static final int SHIPPING_METHOD = 1;
    private static final int PAYMENT = 2;

    private MyPreferences myPre;
    private Account account;
    private OrderDetailDb myOrderDetailDb;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;
    private DepositDb myDepositDb;
    private ProductTaxDb myProductTaxDb;
    private MultiStateTaxDb myMultiStateTaxDb;
    private ShoppingCartHeader header;
    private DecimalFormat priceExtFormat;
    private String currency;
    private boolean signatureRequired;
    private SignatureView signature;
    private EditText poNumber;
    private TextView message;

    /**
     * Comes from the freightCharge extra and is replaced by the ship method's shipping charges
     * after a change.
     */
    private double freight;
    private SummaryInfo summary;
    /**
     * These hold the figures of the last display: the payment buttons send balance, and submit
     * stores tax and total.
     */
    private double tax, total, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Order Review");
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        priceExtFormat = myPre.getPriceExtFormat();
        currency = myPre.getCurrency();
        myOrderDetailDb = new OrderDetailDb(this).open();
        myShoppingCartHeaderDb = new ShoppingCartHeaderDb(this).open();
        myDepositDb = new DepositDb(this).open();
        myProductTaxDb = new ProductTaxDb(this).open();
        myMultiStateTaxDb = new MultiStateTaxDb(this).open();
        // The header must exist, because display and submit read its reference id without a null
        // check.
        header = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, since getExtras is used without a null check.
        freight = extras.getDouble("freightCharge", 0);
        Gson gson = new Gson();
        // A missing list defaults to "[]" and parses to an empty list.
        ArrayList<ShipVia> shipVias = gson.fromJson(extras.getString("shipViaList", "[]"), new TypeToken<ArrayList<ShipVia>>() {}.getType());
        ArrayList<String> dates = gson.fromJson(extras.getString("deliveryDatesList", "[]"), new TypeToken<ArrayList<String>>() {}.getType());
        AppPreference ap = myPre.getAppPreference();

        ((TextView) findViewById(R.id.accountName)).setText(HomeMenuActivity.label(account));
        TextView deliveryDate = (TextView) findViewById(R.id.deliveryDate);
        // Only the first offered date is shown, converted from yyyyMMdd to month, day and year.
        deliveryDate.setText(dates.isEmpty() ? "" : "Delivery Date: " + S2kUtility.convertDateWithFormat(dates.get(0), "yyyyMMdd", "MMM d, yyyy"));
        // The ship method row gets a listener only when the preferences allow a change and more
        // than one method is offered; otherwise tapping it does nothing.
        if (ap.getAllowShipViaChange() && shipVias.size() > 1) {
            findViewById(R.id.shipVia).setOnClickListener(this);
        }
        poNumber = (EditText) findViewById(R.id.poNumber);
        message = (TextView) findViewById(R.id.message);
        // When payments are not collected, the button group is hidden but the buttons still get
        // listeners below.
        findViewById(R.id.paymentButtons).setVisibility(ap.getCollectOrderPayments() ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.cashBtn, R.id.checkBtn, R.id.offlineBtn, R.id.cardBtn, R.id.clearSignatureBtn, R.id.submitBtn}) {
            findViewById(id).setOnClickListener(this);
        }
        signatureRequired = ap.getOrderEntrySignature();
        findViewById(R.id.signatureArea).setVisibility(signatureRequired ? View.VISIBLE : View.GONE);
        // The pad is always added; only its area is hidden when no signature is required.
        signature = new SignatureView(this);
        ((ViewGroup) findViewById(R.id.signatureBox)).addView(signature);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so freight from a new ship method is included in
        // this redisplay.
        display();
    }

    @Override
    protected void onDestroy() {
        myOrderDetailDb.close();
        myShoppingCartHeaderDb.close();
        myDepositDb.close();
        myProductTaxDb.close();
        myMultiStateTaxDb.close();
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

    private void display() {
        // the summary stores its own tax estimate; the server's figure is the one kept
        String serverTax = myPre.getTaxAmount();
        summary = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, myProductTaxDb, myMultiStateTaxDb, header, false);
        // The server's tax must be read before getSummaryInfo and written back after it; otherwise
        // the preference would keep the local estimate.
        myPre.setTaxAmount(serverTax);
        tax = S2kUtility.safeDoubleValue(serverTax);
        ShipVia shipVia = myPre.getShipMethod();
        double handling = shipVia == null ? 0 : shipVia.getHandlingCharges();
        // Subtotal 100, discount 10, freight 5, handling 2 and tax 7.25 give a total of 104.25,
        // rounded to cents.
        total = round(summary.getSubTotal() - summary.getDiscount() + freight + handling + tax);
        // Paid is the amount of the payments recorded against this cart's reference id.
        double paid = myDepositDb.getPaidAmount(account.getCompany(), account.getCustomer(), account.getShipto(), header.getS2kReferenceId());
        // The balance is not clamped, so an overpayment shows as a negative balance.
        balance = round(total - paid);
        setMoney(R.id.subTotal, summary.getSubTotal());
        setMoney(R.id.discount, summary.getDiscount());
        setMoney(R.id.freight, freight);
        setMoney(R.id.handling, handling);
        setMoney(R.id.tax, tax);
        setMoney(R.id.orderTotal, total);
        setMoney(R.id.paid, paid);
        setMoney(R.id.balance, balance);
        ((TextView) findViewById(R.id.shipVia)).setText("Ship Via: " + (shipVia == null ? "" : shipVia.getDesc()));
        StringBuilder payments = new StringBuilder();
        for (Deposit d : myDepositDb.getDepositList(account.getCompany(), account.getCustomer(), account.getShipto(), header.getS2kReferenceId())) {
            payments.append(d.getPaymentTypeDisplay()).append(' ').append(d.getCheckNumber()).append(d.getLast4Digits())
                    .append("  ").append(currency).append(priceExtFormat.format(d.getTenderAmt())).append('\n');
        }
        ((TextView) findViewById(R.id.payments)).setText(payments.toString().trim());
    }

    /**
     * Rounds to cents through Math.round: 19.996 becomes 1999.6, which rounds to 2000 and gives
     * 20.0.
     */
    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private void setMoney(int id, double amount) {
        ((TextView) findViewById(id)).setText(currency + priceExtFormat.format(amount));
    }

    /**
     * Locale.US keeps the decimal point a '.', whatever the device locale: 20 becomes "20.00" for
     * the payment screens and the stored order.
     */
    private static String text(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shipVia) {
            startActivityForResult(new Intent(this, ShippingMethodActivity.class), SHIPPING_METHOD);
        } else if (id == R.id.cashBtn || id == R.id.checkBtn || id == R.id.offlineBtn || id == R.id.cardBtn) {
            // Cash and card open their own screens, while the check and offline buttons both open
            // CheckPaymentActivity.
            Intent intent = new Intent(this, id == R.id.cashBtn ? CashPaymentActivity.class
                    : id == R.id.cardBtn ? CreditCardPaymentActivity.class : CheckPaymentActivity.class);
            intent.putExtra("balance", text(balance));
            intent.putExtra("isForARPayment", false);
            // Only the check button sends "Check"; every other payment button, cash and card
            // included, sends "Offline".
            intent.putExtra("paymentType", id == R.id.checkBtn ? "Check" : "Offline");
            startActivityForResult(intent, PAYMENT);
        } else if (id == R.id.clearSignatureBtn) {
            signature.clear();
        } else if (id == R.id.submitBtn) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only freight is updated here; the display in onResume recomputes everything else.
        if (requestCode == SHIPPING_METHOD && resultCode == RESULT_OK) {
            freight = myPre.getShipMethod().getShippingCharges();
        }
    }

    private void submit() {
        String po = poNumber.getText().toString().trim();
        // The PO number is required when pomn is "Y" in either case.
        if (account.getPomn().equalsIgnoreCase("Y") && po.isEmpty()) {
            message.setText("A PO number is required for this account");
            return;
        }
        if (signatureRequired && !signature.signed) {
            message.setText("Please sign for the order");
            return;
        }
        // The reference id is taken before the header is deleted, because the stored order and the
        // moved lines both need it.
        String cartId = header.getS2kReferenceId();
        storeOrder(this, account, cartId, summary, tax, total, po, "O", signatureRequired ? signature.toBase64() : "");
        myOrderDetailDb.updateCartId(account.getCompany(), account.getCustomer(), account.getShipto(), "N", cartId);
        myShoppingCartHeaderDb.deleteShoppingCartHeader(header);
        // Clearing the tax keeps this order's server tax from showing on the next cart.
        myPre.setTaxAmount("");
        // Orders and payments are sent only when the network is up and the user is online;
        // otherwise they stay in the local tables.
        if (S2kUtility.isNetworkAvailable(this) && myPre.getCurrentOnlineStatus()) {
            S2kUtility.sendSyncOrders(this);
            S2kUtility.sendPaymentsNow(this);
        }
        setResult(RESULT_OK, new Intent().putExtra("resendSyncAccount", true));
        finish();
    }

    /**
     * Stores a placed order of the account (orderType "O", or "R" for a return) for the lines given
     * cartId: the account's ship-to address, the totals, the PO number and the signature.
     */
    static void storeOrder(Context ctx, Account account, String cartId, SummaryInfo summary, double tax, double total,
                           String po, String orderType, String signature) {
        // Gson maps these properties onto OrderHeader by name, so each name must match an
        // OrderHeader field, or its value is ignored; amounts go in as two-decimal text.
        JsonObject order = new JsonObject();
        order.addProperty("company", account.getCompany());
        order.addProperty("customer", account.getCustomer());
        order.addProperty("shipto", account.getShipto());
        order.addProperty("cartId", cartId);
        order.addProperty("orderDate", S2kUtility.getCurrentTime());
        order.addProperty("shiptoName", account.getSname());
        order.addProperty("shiptoAddress1", account.getSaddress1());
        order.addProperty("shiptoAddress2", account.getSaddress2());
        order.addProperty("shiptoAddress3", account.getSaddress3());
        order.addProperty("shiptoCity", account.getScity());
        order.addProperty("shiptoState", account.getSstate());
        order.addProperty("shiptoZip", account.getSzip());
        order.addProperty("shiptoCountry", account.getScountry());
        order.addProperty("orderTotal", text(total));
        order.addProperty("subTotal", text(summary.getSubTotal()));
        order.addProperty("tax", text(tax));
        order.addProperty("discount", text(summary.getDiscount()));
        order.addProperty("invoiceNumber", "0");
        order.addProperty("poNumber", po);
        order.addProperty("orderType", orderType);
        order.addProperty("signature", signature);
        OrderHeaderDb orderHeaderDb = new OrderHeaderDb(ctx).open();
        // Because the method is static, the user id comes from a new MyPreferences on the given
        // context.
        orderHeaderDb.insertOrderHeader(new Gson().fromJson(order, OrderHeader.class), new MyPreferences(ctx).getUserId());
        orderHeaderDb.close();
    }

    /** The pad the customer signs on; toBase64 gives the strokes as a PNG. */
    static class SignatureView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set on any touch, so even a single tap counts as a signature; clear resets it.
         */
        boolean signed;

        SignatureView(Context ctx) {
            super(ctx);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // ACTION_DOWN starts a new subpath and every other action extends it, so separate
            // strokes stay apart.
            if (e.getAction() == MotionEvent.ACTION_DOWN) path.moveTo(e.getX(), e.getY());
            else path.lineTo(e.getX(), e.getY());
            signed = true;
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        String toBase64() {
            // The size is at least 1 by 1 because createBitmap rejects a zero width or height, as
            // for a view not yet laid out; white is painted because the new bitmap starts
            // transparent.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // NO_WRAP returns the PNG as a single line of Base64 with no line breaks.
            return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        }
    }
}
