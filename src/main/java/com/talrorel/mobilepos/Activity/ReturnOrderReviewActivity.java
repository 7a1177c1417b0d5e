package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MultiStateTaxDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The review of a repriced return: the return cart's lines and its totals, with the tax that the
 * server's ReturnReprice gave (the return tax amount), and the customer's signature where the
 * preferences ask for one on returns (isAskCRSignature). Submit stores the return as an order of
 * type "R" (OrderHeaderDb, the return cart's lines given its new cartId, so that the cart is empty),
 * sends the orders to the server and returns RESULT_OK with resendSyncAccount. No extras.
 */
public class ReturnOrderReviewActivity extends BaseActivity implements View.OnClickListener {

    private MyPreferences myPre;
    private Account account;
    private OrderDetailDb myOrderDetailDb;
    private SummaryInfo summary;
    private double tax, total;
    private boolean signatureRequired;
    private OrderReviewActivity.SignatureView signature;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_order_review);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Return Review");
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        myOrderDetailDb = new OrderDetailDb(this).open();
        ProductTaxDb productTaxDb = new ProductTaxDb(this).open();
        MultiStateTaxDb multiStateTaxDb = new MultiStateTaxDb(this).open();
        // the summary stores its own tax estimate; the server's figure is the one kept
        String serverTax = myPre.getReturnTaxAmount();
        summary = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, productTaxDb, multiStateTaxDb, null, true);
        myPre.setReturnTaxAmount(serverTax);
        productTaxDb.close();
        multiStateTaxDb.close();
        tax = S2kUtility.safeDoubleValue(serverTax);
        total = Math.round((summary.getSubTotal() - summary.getDiscount() + tax) * 100) / 100.0;

        ((TextView) findViewById(R.id.accountName)).setText(HomeMenuActivity.label(account));
        RecyclerView list = findViewById(R.id.returnList);
        list.setLayoutManager(new LinearLayoutManager(this));
        OrderDetailRecyclerViewAdapter adapter = new OrderDetailRecyclerViewAdapter(this);
        adapter.setOrderDetails(new ArrayList<OrderDetail>(myOrderDetailDb.getReturnShoppingList(account.getCompany(), account.getCustomer(), account.getShipto())));
        adapter.setReturnCartFlag(true);
        list.setAdapter(adapter);
        setMoney(R.id.subTotal, summary.getSubTotal());
        setMoney(R.id.discount, summary.getDiscount());
        setMoney(R.id.tax, tax);
        setMoney(R.id.returnTotal, total);

        message = (TextView) findViewById(R.id.validationMsg);
        signatureRequired = myPre.isAskCRSignature();
        findViewById(R.id.signatureArea).setVisibility(signatureRequired ? View.VISIBLE : View.GONE);
        signature = new OrderReviewActivity.SignatureView(this);
        ((ViewGroup) findViewById(R.id.signatureBox)).addView(signature);
        findViewById(R.id.clearSignatureBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        myOrderDetailDb.close();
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

    private void setMoney(int id, double amount) {
        ((TextView) findViewById(id)).setText(myPre.getCurrency() + myPre.getPriceExtFormat().format(amount));
    }

    private static String text(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clearSignatureBtn) {
            signature.clear();
        } else if (signatureRequired && !signature.signed) {
            message.setText("Please sign for the return");
        } else {
            submit();
        }
    }

    private void submit() {
        String cartId = UUID.randomUUID().toString();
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
        order.addProperty("orderType", "R");
        order.addProperty("signature", signatureRequired ? signature.toBase64() : "");
        OrderHeaderDb orderHeaderDb = new OrderHeaderDb(this).open();
        orderHeaderDb.insertOrderHeader(new Gson().fromJson(order, OrderHeader.class), myPre.getUserId());
        orderHeaderDb.close();
        myOrderDetailDb.updateCartId(account.getCompany(), account.getCustomer(), account.getShipto(), "Y", cartId);
        myPre.setReturnTaxAmount("");
        if (S2kUtility.isNetworkAvailable(this) && myPre.getCurrentOnlineStatus()) {
            S2kUtility.sendSyncOrders(this);
        }
        setResult(RESULT_OK, new Intent().putExtra("resendSyncAccount", true));
        finish();
    }
}
