/*
 * Lets the user pick a shipping method for the current cart, then has the server reprice the cart
 * before the screen closes. On resume it asks MyWebService for the shipping options, and the
 * local-broadcast receiver fills the list from the GetShippingOptions reply. A row tap saves the
 * choice to preferences and to the cart header, then syncs the header. The SyncOrderHeader reply
 * triggers a CartReprice request behind a wait dialog. A CartReprice reply with no error and no
 * gifts ends the screen with RESULT_OK, and waitForResponse, shared by the receiver, the row taps
 * and onPause, stops taps from starting a second sync while one is pending.
 */
package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.PromoInfo;
import com.talrorel.mobilepos.Object.ShipToAddress;
import com.talrorel.mobilepos.Object.ShipVia;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MultiStateTaxDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingMethodActivity extends BaseActivity {
    private static final String LOG_TAG = "ShippingMethod";
    /**
     * Loaded once in onCreate. Both requests send its S2K reference id, and a row tap writes the
     * chosen ship-via code and charges into it.
     */
    private ShoppingCartHeader shoppingCartHeader;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;
    private OrderDetailDb myOrderDetailDb;
    private ProductTaxDb            myProductTaxDb;
    private MultiStateTaxDb myMultiStateTaxDb;
    private MyPreferences myPre;
    private Account account;

    /**
     * Set true once a header sync or a reprice request is sent. Any broadcast reply and onPause
     * set it false again. While it is true, row taps still store the method in preferences but
     * skip the database update and sync.
     */
    private boolean waitForResponse = false;
    private String PROCESS_RESPONSE = "";

    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private RecyclerView shipViaListView;
    /**
     * The adapter holds this same list object, so displayShipViaList changes it in place instead
     * of replacing it.
     */
    private ArrayList<ShipVia> shipViaList = new ArrayList<>();
    private AlertDialog dialog;
    private DecimalFormat priceExtFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_method);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        myPre = new MyPreferences(this);
        priceExtFormat = myPre.getPriceExtFormat();
        openDatabase();
        account = myPre.getAccount();
        // The cart header is looked up by company, customer, ship-to and the logged-in user id.
        // Every later request reads it, so it must be loaded before viewSetup and onResume run.
        shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
        viewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens on an action name read from a string resource, so replies are only
        // heard if the service broadcasts that same action.
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
        // An intent filter must list every category a broadcast carries, so this lets replies
        // tagged with the default category still match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // The options are fetched again on each resume, because the receiver is unregistered while
        // paused and any reply sent then is lost.
        sendGetShippingOptionRequest();
    }

    @Override
    protected void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard
    }

    @Override
    protected void onDestroy(){
        // The databases are closed before the superclass teardown, matching the order they were
        // opened in onCreate.
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens all four helpers for the life of the activity. Order details and the two tax tables
     * are only read when a reprice is built, and the header table when a row is tapped.
     */
    private void openDatabase(){
        myOrderDetailDb             = new OrderDetailDb(getBaseContext());
        myOrderDetailDb.open();

        myShoppingCartHeaderDb      = new ShoppingCartHeaderDb(getBaseContext());
        myShoppingCartHeaderDb.open();

        myMultiStateTaxDb = new MultiStateTaxDb(getBaseContext());
        myMultiStateTaxDb.open();

        myProductTaxDb = new ProductTaxDb(getBaseContext());
        myProductTaxDb.open();
    }

    private void closeDatabase(){
        if (myOrderDetailDb    != null){
            myOrderDetailDb.close();
        }
        if (myShoppingCartHeaderDb    != null){
            myShoppingCartHeaderDb.close();
        }

        if (myMultiStateTaxDb != null) {
            myMultiStateTaxDb.close();
        }

        if (myProductTaxDb != null) {
            myProductTaxDb.close();
        }
    }

    /**
     * Dispatches replies by their requestType extra. Each reply must carry a JSON object in its
     * response extra, because it is parsed before the type is checked.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestType = intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            Gson gson       = new Gson();

            // Any reply, whatever its type, unblocks row taps. A SyncOrderHeader reply may block
            // them again below if a reprice is sent.
            waitForResponse = false;
            try {
                JSONObject responseJson = new JSONObject(response);
                if (requestType.equalsIgnoreCase("GetShippingOptions")){
                    ArrayList<ShipVia> tempList;
                    Type type = new TypeToken<ArrayList<ShipVia>>() {
                    }.getType();
                    // shipViaMethods holds a JSON array as a string. The TypeToken gives Gson the
                    // element type ArrayList<ShipVia>, which a plain class literal cannot carry.
                    tempList = gson.fromJson(responseJson.getString("shipViaMethods"), type);
                    displayShipViaList(tempList);
                } else if (requestType.equalsIgnoreCase("SyncOrderHeader")){
                    // The header sync has finished, so the cart can now be repriced with the newly
                    // chosen ship method.
                    sendCartRepriceRequest();
                } else if (requestType.equalsIgnoreCase("CartReprice")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // getString throws if errorCode is missing. The catch below then only logs it,
                    // and the finally block still closes the dialog.
                    String errorFlag = responseJson.getString("errorCode");
                    // A non-empty errorCode counts as failure. The server's message is shown, and
                    // the screen stays open so another method can be picked.
                    if (errorFlag != null && !errorFlag.isEmpty()) {
                        S2kUtility.getErrorAlert(ShippingMethodActivity.this, responseJson.getString("message"));
                    } else {
                        ArrayList<PromoInfo> giftList;
                        Type type = new TypeToken<ArrayList<PromoInfo>>() {
                        }.getType();
                        // isNull is true both when giftList is absent and when it is JSON null.
                        // Either case, like an empty array, finishes with RESULT_OK.
                        if (!responseJson.isNull("giftList")) {
                            giftList = gson.fromJson(responseJson.getString("giftList"), type);
                            if (giftList.size() > 0) {
                                // A returned gift keeps this screen open instead of finishing
                                PromoInfo myPromo = giftList.get(0);
                                if (myPromo.getPromoItem() != null) {
                                    myPromo.getPromoQty();
                                }
                            } else {
                                finishActivity();
                            }
                        } else {
                            finishActivity();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                // This runs for every reply, including one that fails to parse, so a reply never
                // leaves the non-cancelable wait dialog on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * No adapter swap happens later. The single adapter is bound here, and only its backing list
     * changes.
     */
    private void viewSetup(){
        shipViaListView   = (RecyclerView) findViewById(R.id.shippingMethods);
        shipViaListView.setHasFixedSize(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(ShippingMethodActivity.this, DividerItemDecoration.VERTICAL);
        shipViaListView.addItemDecoration(itemDecor);

        mLayoutManager = new LinearLayoutManager(this);
        shipViaListView.setLayoutManager(mLayoutManager);

        mAdapter = new MyAdapter(shipViaList);
        shipViaListView.setAdapter(mAdapter);
    }

    private void displayShipViaList(ArrayList<ShipVia> tempList){
        // The list is cleared before adding, so a repeated fetch after a resume replaces the rows
        // instead of appending duplicates.
        shipViaList.clear();
        shipViaList.addAll(tempList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The request is only queued with the service; the answer comes back through mReceiver as
     * GetShippingOptions.
     */
    private void sendGetShippingOptionRequest(){
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "GetShippingOptions");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", account.getCompany());
        intent.putExtra("s2kRefernceNo", shoppingCartHeader.getS2kReferenceId());
        startService(intent);
        // Leaves taps enabled while the options load, since a tap can only follow once rows are
        // shown.
        waitForResponse = false;
    }

    private void syncOrderHeader(){
        // The SyncOrderHeader reply handled in mReceiver is what moves the flow on to the reprice
        // step.
        S2kUtility.sendUnSyncedShoppingCartHeader(ShippingMethodActivity.this, "");
    }

    private void sendCartRepriceRequest() {
        // Cart-level promos are removed from the local order details before the summary is rebuilt
        // and the reprice is sent.
        myOrderDetailDb.deleteCartLevelPromos();
        List<OrderDetail> shoppingList = myOrderDetailDb.getShoppingList(account.getCompany(), account.getCustomer(), account.getShipto());
        // This reads back the method that the last row tap stored. That tap writes preferences
        // even when waitForResponse blocked its sync, so the latest tap wins.
        ShipVia myShipVia = myPre.getShipMethod();
        // Recomputes the cart summary from the local order details and the product and multi-state
        // tax tables for this header.
        S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, myProductTaxDb, myMultiStateTaxDb, shoppingCartHeader, false);
        ShipToAddress myShipTo = new ShipToAddress(account);
        Gson gson = new Gson();
        // With an empty cart nothing is sent and no dialog appears. The receiver has already
        // cleared waitForResponse, so the screen stays open and taps work again.
        if (shoppingList.size() > 0) {
            Intent intent = new Intent(this, MyWebService.class);
            intent.putExtra("requestType", "CartReprice");
            intent.putExtra("requestURL", myPre.getServiceUrl());
            intent.putExtra("sessionId", myPre.getSessionId());
            intent.putExtra("company", account.getCompany());
            intent.putExtra("customer", account.getCustomer());
            intent.putExtra("shipto", account.getShipto());
            intent.putExtra("s2kReferenceId", shoppingCartHeader.getS2kReferenceId());
            intent.putExtra("location", account.getLocation());
            intent.putExtra("shipVia", myShipVia.getCode());
            startService(intent);
            waitForResponse = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please wait while we verify your order ...")
                    .setCancelable(false);
            dialog =  builder.create();
            dialog.show();
        }
    }

    private void sendSyncOrderDetailRequest(){
        boolean saveOnlineStatus = myPre.getCurrentOnlineStatus();
        myPre.setCurrentOnlineStatus(true);
        S2kUtility.sendUnSyncedShoppingCartDetail(ShippingMethodActivity.this, myOrderDetailDb);
        myPre.setCurrentOnlineStatus(saveOnlineStatus);
    }

    /**
     * Returns RESULT_OK with an intent that carries no extras.
     */
    private void finishActivity(){
        Intent intentResult = new Intent();
        setResult(RESULT_OK, intentResult);
        finish();
    }

    /**
     * A single adapter instance is the click listener for every row. It finds the tapped ShipVia
     * through the position stored in the row's tag.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements
            View.OnClickListener {
        private ArrayList<ShipVia> shipVias;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View layout;
            private TextView desc;
            private TextView charge;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                desc = (TextView)v.findViewById(R.id.desc);
                charge = (TextView)v.findViewById(R.id.charge);
            }
        }


        public MyAdapter(ArrayList<ShipVia> shipVias) {
            this.shipVias = shipVias;
        }

        /**
         * Returns null instead of throwing when the position is outside 0 to size-1.
         */
        public ShipVia getItem(int position) {
            if (!isPositionValid(position)) {
                return null;
            }
            return shipVias.get(position);
        }

        public ShipVia removeItem(int position) {
            if (!isPositionValid(position)) {
                return null;
            }
            return shipVias.remove(position);
        }

        /**
         * The position must lie in 0 to size-1. For example, with 3 rows, position 3 or -1 is
         * rejected.
         */
        private boolean isPositionValid(int position) {
            return position >= 0 && position < shipVias.size();
        }

        @Override
        public void onClick(View v){
            // The tag holds the position set at the last bind, which is also the ShipVia's index
            // in the list.
            int position = (int) v.getTag();
            ShipVia shipVia = shipVias.get(position);
            myPre.setShipMethod(shipVia);
            if (!waitForResponse) {
                // Both shipping and handling charges are stored as strings on the cart header,
                // even though only the shipping charge is shown in the row.
                myShoppingCartHeaderDb.updateShipViaInfo(shipVia.getCode(), String.valueOf(shipVia.getShippingCharges()), String.valueOf(shipVia.getHandlingCharges()), shoppingCartHeader);
                syncOrderHeader();
                waitForResponse = true;
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View layout = inflater.inflate(R.layout.shipvia_row, parent, false);
            ViewHolder vh = new ViewHolder(layout);
            // The listener is attached once per created holder. Rebinding only updates the tag, so
            // recycled rows report their new position.
            vh.itemView.setOnClickListener(this);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final ShipVia shipVia = shipVias.get(position);
            holder.desc.setText(shipVia.getDesc());
            // Only the shipping charge is shown, prefixed with the preference currency and
            // formatted with the price-ext format.
            holder.charge.setText(myPre.getCurrency() + priceExtFormat.format(shipVia.getShippingCharges()));
            holder.itemView.setTag(position);

            // Rows alternate by position: 0, 2, 4 get the light tinted background and 1, 3, 5 get
            // white.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
            } else {
                holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }

        @Override
        public int getItemCount() {
            return shipVias.size();
        }
    }
}
