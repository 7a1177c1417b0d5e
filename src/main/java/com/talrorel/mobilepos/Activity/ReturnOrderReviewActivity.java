/*
 * Shows the return cart of the current account with its totals, and submits it as a return order.
 * onCreate builds the totals from the local tables through getSummaryInfo, but uses the tax stored
 * in the preferences, and keeps summary, tax and total for submit. onClick holds submit back until
 * the signature is drawn, when one is required. Submit then stores the order, moves the lines onto
 * a new cartId, clears the stored tax and syncs when online.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MultiStateTaxDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;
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
        // Kept open for the screen's whole life and closed in onDestroy. The two tax tables are
        // needed only for the summary.
        myOrderDetailDb = new OrderDetailDb(this).open();
        ProductTaxDb productTaxDb = new ProductTaxDb(this).open();
        MultiStateTaxDb multiStateTaxDb = new MultiStateTaxDb(this).open();
        // the summary stores its own tax estimate; the server's figure is the one kept
        String serverTax = myPre.getReturnTaxAmount();
        summary = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, productTaxDb, multiStateTaxDb, null, true);
        // Put back right away, so the server's tax stays stored until submit clears it.
        myPre.setReturnTaxAmount(serverTax);
        productTaxDb.close();
        multiStateTaxDb.close();
        tax = S2kUtility.safeDoubleValue(serverTax);
        // Rounded to cents: subtotal 120.00, discount 12.50 and tax 8.614 give 116.114. Times 100
        // that is 11611.4, which rounds to 11611, so the total is 116.11.
        total = Math.round((summary.getSubTotal() - summary.getDiscount() + tax) * 100) / 100.0;

        ((TextView) findViewById(R.id.accountName)).setText(HomeMenuActivity.label(account));
        RecyclerView list = findViewById(R.id.returnList);
        list.setLayoutManager(new LinearLayoutManager(this));
        OrderDetailRecyclerViewAdapter adapter = new OrderDetailRecyclerViewAdapter(this);
        // Lists only the return lines of the account's company, customer and ship-to.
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
        // The signature view is added even when no signature is required. Only its area is hidden,
        // so onClick can always refer to it.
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
        // A fresh random cartId links the stored order to its lines.
        String cartId = UUID.randomUUID().toString();
        // The signature goes along as Base64 only when one is required; otherwise an empty string
        // is stored.
        OrderReviewActivity.storeOrder(this, account, cartId, summary, tax, total, "", "R", signatureRequired ? signature.toBase64() : "");
        myOrderDetailDb.updateCartId(account.getCompany(), account.getCustomer(), account.getShipto(), "Y", cartId);
        myPre.setReturnTaxAmount("");
        // Orders are sent only with a network and in online mode; otherwise the stored order is
        // not sent from here.
        if (S2kUtility.isNetworkAvailable(this) && myPre.getCurrentOnlineStatus()) {
            S2kUtility.sendSyncOrders(this);
        }
        // resendSyncAccount is set whether or not the orders were sent.
        setResult(RESULT_OK, new Intent().putExtra("resendSyncAccount", true));
        finish();
    }
}
