package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;

/**
 * Shown when more of an item is asked for than is in stock: orderDetailJson is the item as priced
 * (JSON OrderDetail, with its availability), addQty the quantity asked for, position the caller's
 * row. The user adds only what is still available, adds all of it (what is not in stock back
 * ordered where back orders are shown), or cancels. The item's cart line is added or updated, and
 * RESULT_OK returns its docId and the position.
 */
public class StockAlertActivity extends BaseActivity implements View.OnClickListener {

    private MyPreferences myPre;
    private OrderDetailDb myOrderDetailDb;
    private OrderDetail line;
    private double addQty;
    private double available;
    private int position;
    /** Started from quick returns: the line is one of the return cart. */
    private boolean forReturns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_alert);
        setTitle("Stock Alert");
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position", -1);
        addQty = extras.getDouble("addQty", 0);
        forReturns = extras.getBoolean("forReturns");
        OrderDetail asked = new Gson().fromJson(extras.getString("orderDetailJson"), OrderDetail.class);
        myPre = new MyPreferences(this);
        myOrderDetailDb = new OrderDetailDb(this);
        myOrderDetailDb.open();

        String docid = forReturns ? myOrderDetailDb.getReturnsItemDocid(asked) : myOrderDetailDb.getItemDocid(asked);
        line = docid.isEmpty() ? null : myOrderDetailDb.getOrderDetailWithDocId(docid);
        if (line == null) {
            line = asked;
            S2kUtility.resetOrderDetail(line, false);
        }
        line.setAvailability(asked.getAvailability());
        available = Math.max(0, asked.getAvailability() - line.getQuantity());

        DecimalFormat qtyFormat = myPre.getQtyFormat();
        ((TextView) findViewById(R.id.message)).setText(line.getItemNumber() + " " + line.getDesc1()
                + "\nAsked for " + qtyFormat.format(addQty) + ", in cart " + qtyFormat.format(line.getQuantity())
                + ", still available " + qtyFormat.format(available) + ".");
        Button addAvailable = findViewById(R.id.addAvailable);
        addAvailable.setText("Add " + qtyFormat.format(Math.min(addQty, available)));
        addAvailable.setVisibility(available > 0 ? View.VISIBLE : View.GONE);
        addAvailable.setOnClickListener(this);
        Button addAll = findViewById(R.id.addAll);
        addAll.setText(myPre.isDisplayBackorder() ? "Add " + qtyFormat.format(addQty) + ", back order the rest"
                : "Add " + qtyFormat.format(addQty));
        addAll.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        myOrderDetailDb.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
            return;
        }
        double qty = v.getId() == R.id.addAvailable ? Math.min(addQty, available) : addQty;
        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), line, qty);
        String docid = line.getDocid();
        if (docid.isEmpty()) {
            docid = forReturns ? myOrderDetailDb.addToReturnCart(line) : myOrderDetailDb.addToCart(line);
        } else if (!myOrderDetailDb.updateCart(line, myPre.getCurrentOnlineStatus())) {
            docid = "";
        }
        setResult(RESULT_OK, new Intent().putExtra("docId", docid).putExtra("position", position));
        finish();
    }
}
