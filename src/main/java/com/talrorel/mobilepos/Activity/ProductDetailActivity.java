package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One product line (extra orderDetail, JSON OrderDetail) in detail: the user changes its quantity,
 * its unit of measure (unless orderExists says a line of the item is already ordered), its price
 * override (where the user may override prices) and its comment, and Save stores it in the cart.
 * Save returns RESULT_OK with the line's docId and the caller's row position; Back changes nothing.
 * Offline the line is priced from the local price tables. Lot controlled items show their lots
 * (GetInventoryLots, online).
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private MyPreferences myPre;
    private OrderDetail orderDetail;
    private int position;
    private Spinner uomSpinner;
    private EditText qtyEditText;
    private EditText overridePrice;
    private EditText comments;
    private CheckBox overridePriceFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position", -1);
        orderDetail = new Gson().fromJson(extras.getString("orderDetail"), OrderDetail.class);
        myPre = new MyPreferences(this);
        S2kUtility.actionBarSetup(this, myPre.getCurrentOnlineStatus());
        if (!myPre.getCurrentOnlineStatus()) {
            priceOffline();
        }
        DecimalFormat qtyFormat = myPre.getQtyFormat();
        DecimalFormat priceFormat = myPre.getPriceFormat();
        ((TextView) findViewById(R.id.item)).setText(orderDetail.getItemNumber());
        ((TextView) findViewById(R.id.desc1)).setText(orderDetail.getDesc1());
        ((TextView) findViewById(R.id.desc2)).setText(orderDetail.getDesc2());
        TextView price = findViewById(R.id.price);
        price.setText(myPre.getCurrency() + priceFormat.format(orderDetail.getPrice()) + " / " + orderDetail.getUom());
        price.setVisibility(myPre.isHidePricing() ? View.GONE : View.VISIBLE);
        TextView availability = findViewById(R.id.availability);
        availability.setText("Available: " + qtyFormat.format(orderDetail.getAvailability()));
        availability.setVisibility(myPre.getDisplayInventory().equalsIgnoreCase("N") ? View.GONE : View.VISIBLE);

        ArrayList<String> uoms = new ArrayList<>(orderDetail.getUomList());
        if (!uoms.contains(orderDetail.getUom())) {
            uoms.add(0, orderDetail.getUom());
        }
        uomSpinner = findViewById(R.id.uomSpinner);
        uomSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, uoms));
        uomSpinner.setSelection(uoms.indexOf(orderDetail.getUom()));
        uomSpinner.setEnabled(!extras.getBoolean("orderExists", false) && uoms.size() > 1);

        qtyEditText = findViewById(R.id.qtyEditText);
        qtyEditText.setText(qtyFormat.format(orderDetail.getQuantity()));
        overridePriceFlag = findViewById(R.id.overridePriceFlag);
        overridePriceFlag.setChecked(orderDetail.getOverridePriceFlag());
        overridePrice = findViewById(R.id.overridePrice);
        overridePrice.setText(priceFormat.format(orderDetail.getOverridePrice()));
        int override = myPre.isAllowPriceOverride() && !myPre.isHidePricing() ? View.VISIBLE : View.GONE;
        overridePriceFlag.setVisibility(override);
        overridePrice.setVisibility(override);
        comments = findViewById(R.id.comments);
        comments.setText(orderDetail.getGeneralComments());
        View lotInfo = findViewById(R.id.lotInfo);
        lotInfo.setVisibility(orderDetail.getLotControlled().equalsIgnoreCase("Y") && myPre.getCurrentOnlineStatus() ? View.VISIBLE : View.GONE);
        lotInfo.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void priceOffline() {
        ProductDb productDb = new ProductDb(this);
        productDb.open();
        S2kUtility.offlineGetProductPricing(myPre.getAccount(), orderDetail, myPre.getCompanyInfo().isPriceByLoc(), productDb);
        productDb.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lotInfo) {
            Intent intent = new Intent(this, MyWebService.class);
            intent.putExtra("requestType", "GetInventoryLots");
            intent.putExtra("requestURL", myPre.getServiceUrl());
            intent.putExtra("sessionId", myPre.getSessionId());
            intent.putExtra("company", orderDetail.getCompany());
            intent.putExtra("location", orderDetail.getLocation());
            intent.putExtra("itemNumber", orderDetail.getItemNumber());
            startService(intent);
            return;
        }
        boolean online = myPre.getCurrentOnlineStatus();
        orderDetail.setUom((String) uomSpinner.getSelectedItem());
        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail,
                S2kUtility.safeDoubleValue(qtyEditText.getText().toString()) - orderDetail.getQuantity());
        orderDetail.setOverridePriceFlag(overridePriceFlag.isChecked());
        if (overridePriceFlag.isChecked()) {
            orderDetail.setOverridePrice(S2kUtility.safeDoubleValue(overridePrice.getText().toString()));
            orderDetail.setPrice(orderDetail.getOverridePrice());
        }
        orderDetail.setGeneralComments(comments.getText().toString().trim());
        if (!online) {
            priceOffline();
        }

        OrderDetailDb db = new OrderDetailDb(this);
        db.open();
        String docid = orderDetail.getDocid().isEmpty() ? db.getItemDocid(orderDetail) : orderDetail.getDocid();
        if (docid.isEmpty()) {
            docid = db.addToCart(orderDetail);
        } else {
            orderDetail.setDocid(docid);
            if (!db.updateCart(orderDetail, online)) {
                docid = "";
            }
        }
        db.close();
        setResult(RESULT_OK, new Intent().putExtra("docId", docid).putExtra("position", position));
        finish();
    }

    /** GetInventoryLots: {success, lotList: [InventoryLots], message}; the lots open in LotInformationActivity. */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"GetInventoryLots".equals(intent.getStringExtra("requestType"))) {
                return;
            }
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("response"));
                if (json.getBoolean("success")) {
                    startActivity(new Intent(ProductDetailActivity.this, LotInformationActivity.class)
                            .putExtra("lotsInfoJson", json.getString("lotList")));
                } else {
                    S2kUtility.getErrorAlert(ProductDetailActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                S2kUtility.getErrorAlert(ProductDetailActivity.this, "Please check your internet connection");
            }
        }
    };
}
