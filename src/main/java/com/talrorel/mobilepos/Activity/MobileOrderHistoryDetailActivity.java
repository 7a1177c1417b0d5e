package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;

import java.text.DecimalFormat;

/**
 * An order placed on this device, as stored: its header (extra orderHeader, OrderHeader JSON), its
 * lines (those given its cartId; returns marked) and the payments taken on it. Read-only.
 */
public class MobileOrderHistoryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_order_history_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Order Detail");

        MyPreferences myPre = new MyPreferences(this);
        DecimalFormat price = myPre.getPriceFormat();
        DecimalFormat qty = myPre.getQtyFormat();
        String currency = myPre.getCurrency();
        OrderHeader o = new Gson().fromJson(getIntent().getStringExtra("orderHeader"), OrderHeader.class);

        ((TextView) findViewById(R.id.header)).setText("Order No: "
                + (o.getS2kOrderNo().trim().isEmpty() ? "NA" : o.getS2kOrderNo().trim())
                + "\nStatus: " + (o.getSyncTimeStamp().trim().isEmpty() ? "Queued" : o.getOrderStatus())
                + "\nOrder Date: " + o.getOrderDate() + "\nPO Number: " + o.getPoNumber()
                + "\nAccount: " + o.getCustomer().trim() + (o.getShipto().trim().isEmpty() ? "" : "-" + o.getShipto().trim())
                + "\n" + o.getShiptoName().trim() + "\n" + (o.getShiptoAddress1().trim() + " " + o.getShiptoAddress2().trim()).trim()
                + "\n" + o.getShiptoCity().trim() + " " + o.getShiptoState().trim() + " " + o.getShiptoZip().trim());

        StringBuilder lines = new StringBuilder();
        OrderDetailDb orderDetailDb = new OrderDetailDb(this);
        orderDetailDb.open();
        for (OrderDetail d : orderDetailDb.getOrderDetailsWithCartId(o.getCompany(), o.getCustomer(), o.getShipto(), o.getCartId())) {
            lines.append(d.getAllowReturn().equals("Y") ? "Return " : "").append(d.getItemNumber()).append("  ")
                    .append(d.getDesc1()).append("\n   ").append(qty.format(d.getQuantity())).append(" @ ").append(currency)
                    .append(price.format(d.getPrice())).append("/").append(d.getUom()).append("  ").append(currency)
                    .append(price.format(d.getQuantity() * d.getPrice())).append("\n");
        }
        orderDetailDb.close();
        ((TextView) findViewById(R.id.lines)).setText(lines.toString().trim());

        ((TextView) findViewById(R.id.totals)).setText("Sub Total: " + currency + o.getSubTotal() + "\nDiscount: "
                + currency + o.getDiscount() + "\nTax: " + currency + o.getTax() + "\nOrder Total: " + currency + o.getOrderTotal());

        StringBuilder payments = new StringBuilder();
        DepositDb depositDb = new DepositDb(this);
        depositDb.open();
        for (Deposit d : depositDb.getDepositList(o.getCompany(), o.getCustomer(), o.getShipto(), o.getCartId())) {
            payments.append(d.getPaymentTypeDisplay()).append(" ").append(d.getCheckNumber()).append(d.getLast4Digits())
                    .append("  ").append(currency).append(price.format(d.getTenderAmt()))
                    .append(d.getVoidStatus().equals("Y") ? " (void)" : "").append("\n");
        }
        depositDb.close();
        ((TextView) findViewById(R.id.payments)).setText(payments.length() == 0 ? "None" : payments.toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
