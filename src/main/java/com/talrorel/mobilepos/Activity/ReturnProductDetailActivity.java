/*
 * Edits one return line and saves it to the return cart. onCreate decodes the line from either
 * extra, swaps in the stored copy when the return cart already has it, and fills the quantity,
 * limit and reason fields. The reasons list stays in a field so the spinner position maps back to
 * a code. onClick checks the limit, reloads the line if it was stored in the meantime, applies the
 * quantity change and reason, reprices offline, then adds or updates the line. The database stays
 * open from onCreate to onDestroy.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.FollowUpReason;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.CreditReasonDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One return line in detail: the return cart hands it under orderDetail (with the row position),
 * quick returns under detailString (JSON OrderDetail both). Where the line is in the return cart,
 * the stored line is shown. The user sets the return quantity, no more than the line's
 * returnQtyLimit where it has one (0: none), and the return reason (CreditReasonDb); Save stores the
 * line in the return cart (priced from the local tables offline) and returns RESULT_OK with its
 * docId and the position. Back changes nothing.
 */
public class ReturnProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private MyPreferences myPre;
    private OrderDetailDb myOrderDetailDb;
    private OrderDetail orderDetail;
    private int position;
    private EditText qtyEditText;
    private Spinner reasonSpinner;
    private ArrayList<FollowUpReason> reasons;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_product_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Return Detail");
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position", -1);
        // orderDetail wins when both extras are present; detailString is read only as its default.
        orderDetail = new Gson().fromJson(extras.getString("orderDetail", extras.getString("detailString")), OrderDetail.class);
        myPre = new MyPreferences(this);
        S2kUtility.actionBarSetup(this, myPre.getCurrentOnlineStatus());
        myOrderDetailDb = new OrderDetailDb(this).open();
        // A line without a docid is looked up in the return cart. When a stored copy is found, it
        // replaces the passed one, so the screen starts from what is saved.
        String docid = orderDetail.getDocid().isEmpty() ? myOrderDetailDb.getReturnsItemDocid(orderDetail) : orderDetail.getDocid();
        OrderDetail stored = docid.isEmpty() ? null : myOrderDetailDb.getOrderDetailWithDocId(docid);
        if (stored != null) {
            orderDetail = stored;
        }

        DecimalFormat qtyFormat = myPre.getQtyFormat();
        ((TextView) findViewById(R.id.item)).setText(orderDetail.getItemNumber());
        ((TextView) findViewById(R.id.desc1)).setText(orderDetail.getDesc1());
        TextView price = findViewById(R.id.price);
        price.setText(myPre.getCurrency() + myPre.getPriceFormat().format(orderDetail.getPrice()) + " / " + orderDetail.getUom());
        price.setVisibility(myPre.isHidePricing() ? View.GONE : View.VISIBLE);
        TextView limit = findViewById(R.id.returnLimit);
        limit.setText("Return limit: " + qtyFormat.format(orderDetail.getReturnQtyLimit()));
        // The limit line shows only for a positive limit, matching the check in onClick.
        limit.setVisibility(orderDetail.getReturnQtyLimit() > 0 ? View.VISIBLE : View.GONE);
        qtyEditText = findViewById(R.id.qtyEditText);
        qtyEditText.setText(qtyFormat.format(orderDetail.getQuantity()));
        message = findViewById(R.id.message);

        CreditReasonDb creditReasonDb = new CreditReasonDb(this).open();
        reasons = creditReasonDb.getCreditReasonList(orderDetail.getCompany());
        creditReasonDb.close();
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        for (FollowUpReason reason : reasons) {
            // selected is set before the add, so it is the index the name gets. A match on the
            // third reason gives 2; no match leaves the first reason selected.
            if (reason.getCode().equals(orderDetail.getReturnReasonCode())) {
                selected = names.size();
            }
            names.add(reason.getDescription());
        }
        reasonSpinner = findViewById(R.id.reasonSpinner);
        reasonSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        reasonSpinner.setSelection(selected);
        findViewById(R.id.save).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        double qty = S2kUtility.safeDoubleValue(qtyEditText.getText().toString());
        // With limit 5, typing 6 shows the message and saves nothing. With limit 0, any quantity
        // passes.
        if (orderDetail.getReturnQtyLimit() > 0 && qty > orderDetail.getReturnQtyLimit()) {
            message.setText("No more than " + myPre.getQtyFormat().format(orderDetail.getReturnQtyLimit()) + " can be returned");
            return;
        }
        boolean online = myPre.getCurrentOnlineStatus();
        // the stock alert that quick returns opens with this screen may have stored the line since
        String stored = orderDetail.getDocid().isEmpty() ? myOrderDetailDb.getReturnsItemDocid(orderDetail) : "";
        if (!stored.isEmpty()) {
            orderDetail = myOrderDetailDb.getOrderDetailWithDocId(stored);
        }
        // The difference from the line's current quantity is passed: 2 in the return cart and 5
        // typed passes +3.
        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, qty - orderDetail.getQuantity());
        // An empty reason list stores an empty code instead of reading an index.
        orderDetail.setReturnReasonCode(reasons.isEmpty() ? "" : reasons.get(reasonSpinner.getSelectedItemPosition()).getCode());
        // Offline, the line is repriced from the local tables after the quantity and reason are
        // set.
        if (!online) {
            ProductDb productDb = new ProductDb(this);
            productDb.open();
            S2kUtility.offlineGetProductPricing(myPre.getAccount(), orderDetail, myPre.getCompanyInfo().isPriceByLoc(), productDb);
            productDb.close();
        }
        String docid = orderDetail.getDocid();
        if (docid.isEmpty()) {
            docid = myOrderDetailDb.addToReturnCart(orderDetail);
        } else if (!myOrderDetailDb.updateCart(orderDetail, online)) {
            docid = "";
        }
        // position stays -1 when the caller gave none.
        setResult(RESULT_OK, new Intent().putExtra("docId", docid).putExtra("position", position));
        finish();
    }
}
