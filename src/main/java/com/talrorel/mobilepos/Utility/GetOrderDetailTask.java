package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Activity.MyWebService;
import com.talrorel.mobilepos.Object.InquiryDetailSummary;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.Object.OrderInquiryInfo;

import org.json.JSONObject;

/**
 * Reads the live state of an order that reached the host (GetOrderDetails for its host order
 * number) and shows it in the order history row: "Invoiced" once it has an invoice number,
 * "Shipped" once it has a ship date, else "Open"; the ship-to name is the host's. Without an
 * answer the row keeps its stored status.
 */
public class GetOrderDetailTask extends AsyncTask<Void, Void, OrderInquiryInfo> {

    private final TextView status;
    private final TextView statusText;
    private final TextView name;
    private final OrderHeader orderHeader;
    private final Context context;

    public GetOrderDetailTask(TextView status, TextView statusText, TextView name, OrderHeader orderHeader, Context context) {
        this.status = status;
        this.statusText = statusText;
        this.name = name;
        this.orderHeader = orderHeader;
        this.context = context;
    }

    @Override
    protected OrderInquiryInfo doInBackground(Void... voids) {
        Bundle extras = S2kUtility.request(new MyPreferences(context), "GetOrderDetails");
        extras.putString("company", orderHeader.getCompany());
        extras.putString("customerId", orderHeader.getCustomer());
        extras.putString("orderNo", orderHeader.getS2kOrderNo().trim());
        extras.putString("backOrderCode", "0");
        try {
            JSONObject json = new JSONObject(MyWebService.callService(context, extras));
            return json.isNull("order") ? null : new Gson().fromJson(json.getString("order"), OrderInquiryInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(OrderInquiryInfo order) {
        status.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        if (order == null || order.getOrderSummary() == null) return;
        InquiryDetailSummary summary = order.getOrderSummary();
        status.setText(summary.getInvoiceNo() != 0 ? "Invoiced" : summary.getShipDate() != 0 ? "Shipped" : "Open");
        if (order.getShipTo() != null) name.setText(order.getShipTo().getName().trim());
    }
}
