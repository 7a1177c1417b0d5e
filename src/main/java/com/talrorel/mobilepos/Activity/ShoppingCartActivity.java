/*
 * Shows the shopping cart for the account held in MyPreferences: it lists the order lines from
 * OrderDetailDb in the chosen sort order, shows a summary of totals, discount and ship/backorder
 * units, and drives checkout as a chain of web-service requests. Requests go to MyWebService
 * through startService, and replies come back as local broadcasts to mReceiver, which is
 * registered only between onResume and onPause, so a reply that arrives while paused is not
 * received. Checkout runs in a fixed order: unsynced lines are sent first, then invalid items are
 * shown or shipping options are fetched, then the cart header is synced, then the cart is
 * repriced, and finally OrderReviewActivity opens. waitForResponse is set when a request goes out
 * and is cleared by any broadcast, and while set it blocks a second checkout. Child screens are
 * started for results keyed by the request-code constants and handled in onActivityResult.
 */
package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.BulkAsyncTask;
import com.talrorel.mobilepos.Object.FontDrawable;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.PromoInfo;
import com.talrorel.mobilepos.Object.ShipVia;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.FontAwesome;
import com.talrorel.mobilepos.Utility.InvalidItemDb;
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

public class ShoppingCartActivity extends BaseActivity implements OrderDetailRecyclerViewAdapter.CustomItemClickListener,PopupMenu.OnMenuItemClickListener {

    private static final String LOG_TAG = "ShoppingCartActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct. DETAIL_PRODUCT is the code used by gotoStockAlertActivity.
     */
    private static final int DETAIL_PRODUCT = 1;
    private static final int ORDER_REVIEW = 2;
    private static final int ITEM_IMAGE = 3;
    private static final int PRODUCT_DETAIL = 4;
    private static final int INVALID_ITEMS = 5;
    private static final int EDIT_DISCOUNT = 6;

    /**
     * The adapter and layout manager are built once in viewSetup; the scroll listener casts the
     * layout manager to LinearLayoutManager, which holds only because viewSetup installs one.
     */
    private OrderDetailRecyclerViewAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set to true after a service request is sent and reset by every broadcast that mReceiver
     * gets; the checkout menu item does nothing while it is true.
     */
    private boolean waitForResponse = false;
    /**
     * Broadcast action that mReceiver listens for, read from resources in onResume before the
     * filter is built.
     */
    private String PROCESS_RESPONSE = "";

    //member variable
    private MyPreferences myPre;
    private AccountDb myAccountDb;
    private OrderDetailDb myOrderDetailDb;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;
    private MultiStateTaxDb myMultiStateTaxDb;
    private ProductTaxDb myProductTaxDb;
    private InvalidItemDb myInvalidItemDb;

    private Account account;
    /**
     * Backing list for the adapter; displayShoppingCart clears and refills this same instance
     * instead of replacing it, so it stays the object handed to setOrderDetails in viewSetup.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
    /**
     * Filled from the GetShippingOptions reply and handed to OrderReviewActivity as JSON together
     * with deliveryDatesList.
     */
    private ArrayList<ShipVia> shipViaList = new ArrayList<ShipVia>();
    private ArrayList<String> deliveryDatesList = new ArrayList<String>();
    /**
     * Chosen shipping method; it starts as an empty ShipVia, so gotoOrderReview reads its charges
     * from that empty object if no shipping reply has set it.
     */
    private ShipVia matchedShipVia = new ShipVia();
    /**
     * Number of GetProductPricing replies still expected; syncPrice sets it and each pricing reply
     * lowers it by one.
     */
    private int unsyncedCount = 0;
    /**
     * The wait dialog shown by sendCartRepriceRequest; it cannot be cancelled by the user and is
     * dismissed when the CartReprice reply arrives.
     */
    private AlertDialog dialog;


    private String currency;

    private DecimalFormat priceExtFormat;
    private DecimalFormat priceFormat;
    private DecimalFormat qtyFormat;

    //UI
    private View summaryView;
    private Button resetCartBtn;
    private TextView totalUnits_TV;
    private TextView shipQtyText_TV;
    private TextView shipUnits_TV;
    private TextView subTotal_TV;
    private TextView discountText_TV;
    private TextView discount_TV;
    private TextView filter_TV;
    private TextView misc_TV;
    private RecyclerView shoppingListView;

    //filtering
    private String filterBy="Latest at the top";
    /**
     * Sort code passed to getShoppingList and to setFilterFont; the popup menu handler changes it.
     */
    private String filterCode="lasttoFirst";


    /**
     * Handles every service reply, dispatching on the requestType extra; each branch below either
     * updates the local databases or starts the next request in the checkout chain.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String requestType = intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            Gson gson = new Gson();
            Type listType;
            ArrayList<PromoInfo> giftList;
            // Cleared before any parsing, so even a reply that fails to parse re-enables checkout.
            waitForResponse = false;

            try
            {
                // Parsing the whole response first means a body that is not JSON throws here and
                // skips every branch through the outer catch.
                JSONObject json = new JSONObject(response);

                if (requestType.equalsIgnoreCase("SyncOrderDetail"))
                {
                    try
                    {
                        Log.v(LOG_TAG, "SYNC ORDER DETAIL RECEIVED AT SHOPPINGCART");
                        JSONObject detailJson = new JSONObject(response);
                        String detailList = detailJson.getString("detailList");
                        listType = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                        // This local list shadows the field of the same name; the field is
                        // refreshed line by line through updateOrderDetailInList instead.
                        ArrayList<OrderDetail> orderDetailList = gson.fromJson(detailList, listType);

                        for (OrderDetail item : orderDetailList)
                        {
                            // Each returned line carries the server line number and sync id, which
                            // are written back to the stored row matched by docid.
                            myOrderDetailDb.updateLineNoAndStatus(item.getLineNo(),item.getDocid(),item.getSyncId());
                            updateOrderDetailInList(item.getDocid());
                        }
                        displaySummaryInfo();
                        displayShoppingCart(false);

                        // When the online status flag is false, the detail sync that
                        // checkoutBtnClick started is the one step before checkout continues, so
                        // the flow resumes here with the same invalid-item check checkoutBtnClick
                        // makes.
                        if (!myPre.getCurrentOnlineStatus())
                        {
                            List invalidedItems = myInvalidItemDb.getInValidItemList(account.getCompany(),account.getCustomer(),account.getShipto());
                            Log.v(LOG_TAG,"invalidedItems SIZE = "+invalidedItems.size());
                            if (invalidedItems.size()>0)
                            {
                                gotoInvalidItemsActivity();
                            }else{
                                sendGetShippingOptionRequest();
                            }
                        }
                    }catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }else if (requestType.equalsIgnoreCase("GetProductPricing")) {
                    // Counted down on every pricing reply, error or not, so the list is redrawn
                    // exactly once, after the last reply of a syncPrice batch; for example, 3
                    // lines give 3, 2, 1, 0, and the redraw happens at 0.
                    unsyncedCount--;
                    // A line the server rejects is copied to InvalidItemDb and removed from the
                    // cart, so InvalidItemActivity will show it at the next checkout.
                    if (!json.isNull("errorInfo")) {
                        String docId = json.getString("docId");
                        OrderDetail invalidOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                        myInvalidItemDb.addInvalidItem(invalidOrderDetail);
                        myOrderDetailDb.deleteOrderDetail(invalidOrderDetail);

                    }else if (!json.isNull("productInfo")){
                        OrderDetail orderDetail = gson.fromJson(json.getString("productInfo"), OrderDetail.class);
                        orderDetail.setNeedSyncPrice(false);
                        Log.d(LOG_TAG,"get docid from productinfo  = " + orderDetail.getDocid());
                        orderDetail.setShipto(myPre.getAccount().getShipto());
                        myOrderDetailDb.updateAvailQty(orderDetail.getAvailability(), orderDetail.getDocid());
                        // A price the user has overridden is kept; only availability is refreshed
                        // for such lines.
                        if (!orderDetail.getOverridePriceFlag()) {
                            myOrderDetailDb.updatePrice(orderDetail, orderDetail.getDocid());
                        }
                    }
                    if (unsyncedCount==0)
                    {
                        displayShoppingCart(false);
                    }

                }else if (requestType.equalsIgnoreCase("GetShippingOptions"))
                {

                    listType = new TypeToken<ArrayList<ShipVia>>(){}.getType();
                    shipViaList = gson.fromJson(json.getString("shipViaMethods"), listType);

                    // The first method is taken as the default, and any method whose code equals
                    // the account's ship via then replaces it; if several match, the last one
                    // wins. With methods A, B, C and account ship via B, A is picked first and
                    // then B. With no match, A stays. An empty list leaves matchedShipVia
                    // unchanged.
                    for (int i=0; i<shipViaList.size(); i++) {
                        ShipVia shipVia = shipViaList.get(i);
                        if (i == 0 || shipVia.getCode().equals(account.getShipVia())) {
                            myPre.setShipMethod(shipVia);
                            matchedShipVia = shipVia;
                        }
                    }

                    listType = new TypeToken<ArrayList<String>>(){}.getType();
                    // Delivery dates are optional in the reply; without them the previous list,
                    // empty at first, is kept.
                    if (json.has("deliveryDates")) {
                        deliveryDatesList = gson.fromJson(json.getString("deliveryDates"), listType);
                    }
                    // The chosen method's code, shipping and handling charges are stored on the
                    // cart header before the header sync, so the sync sends them.
                    ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
                    myShoppingCartHeaderDb.updateShipViaInfo(matchedShipVia.getCode(),String.valueOf(matchedShipVia.getShippingCharges()), String.valueOf(matchedShipVia.getHandlingCharges()), shoppingCartHeader);
                    syncOrderHeader();

                }else if (requestType.equalsIgnoreCase("SyncOrderHeader"))
                {
                    // Header sync done; repricing follows, and it needs the header's reference id.
                    sendCartRepriceRequest();
                }else if (requestType.equalsIgnoreCase("CartReprice"))
                {
                    // Dismissed first, so the wait dialog closes whether the reply is an error, a
                    // success or fails to parse further below.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // getString throws when the key is missing, which ends the branch through the
                    // outer catch with no alert and no navigation.
                    String errorCode = json.getString("errorCode");
                    if (errorCode != null && !errorCode.isEmpty())
                    {
                        String message = json.getString("message");
                        S2kUtility.getErrorAlert(ShoppingCartActivity.this, message);
                        // For this code, the cart is also emptied after the alert, which resets
                        // tax, discount and the stored header.
                        if (errorCode.equals("ERR001"))
                        {
                            emptyShoppingCart();
                        }
                    }else{
                        // The tax amount is kept only when present; emptyShoppingCart clears it to
                        // an empty string.
                        if (!json.isNull("taxAmount")) {
                            myPre.setTaxAmount(json.getString("taxAmount"));
                        }

                        listType = new TypeToken<ArrayList<PromoInfo>>(){}.getType();
                        // Order review opens only when giftList is null or an empty list.
                        if (json.isNull("giftList"))
                        {
                            gotoOrderReview();
                        }else{
                            giftList = gson.fromJson(json.getString("giftList"), listType);
                            if (giftList.size()>0)
                            {
                                PromoInfo cartGift = giftList.get(0);
                                if (cartGift.getPromoItem()!=null)
                                {
                                    cartGift.getPromoQty();
                                }
                            }else{
                                gotoOrderReview();
                            }
                        }
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    };


    /**
     * Loads the account and number formats from preferences before openDatabase and viewSetup,
     * since the display methods need all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        priceFormat = myPre.getPriceFormat();
        priceExtFormat = myPre.getPriceExtFormat();
        qtyFormat = myPre.getQtyFormat();
        currency = myPre.getCurrency();
        openDatabase();
        viewSetup();

    }

    /**
     * Registers the reply receiver, starts a bulk sync of unsynced lines when the network is up,
     * then redraws the cart with every line marked for a price refresh and attaches the scroll
     * listener.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter= new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        if (S2kUtility.isNetworkAvailable(ShoppingCartActivity.this))
        {
            // Only the count matters here: a bulk sync starts only if at least one line for this
            // company, customer and ship-to is unsynced.
            List orderDetails = myOrderDetailDb.getUnsyncedOrderDetailDocIds(myPre.getAccount().getCompany(),
                    myPre.getAccount().getCustomer(),
                    myPre.getAccount().getShipto());
            if (orderDetails.size() > 0) {
                //if offline, only sync the order details
                if (!myPre.getCurrentOnlineStatus())
                {
                    AsyncTask bulkAsyncTask = new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),true).execute();
                    if (bulkAsyncTask.getStatus()!= AsyncTask.Status.RUNNING){
                        displaySummaryInfo();
                    }
                }else{
                    new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),false).execute();
                }
            }
        }
        // Runs whether or not a sync was started, so the summary always reflects the stored cart
        // on resume.
        displaySummaryInfo();
        // Passing true marks every loaded line as needing a price sync again.
        displayShoppingCart(true);
        addOnScrollListenerToListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard
        // and the scroll listener, which onResume adds, is never added twice
        shoppingListView.clearOnScrollListeners();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shopping_cart, menu);
        return true;
    }

    /**
     * Home closes the screen; checkout first needs a network, then an idle state with no pending
     * reply, and at least one line in the cart.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }else if (id == R.id.checkOut) {

            if (!S2kUtility.isNetworkAvailable(this)) {
                S2kUtility.getErrorAlert(this, "Please check your internet connection");
                return true;
            }

            if (!waitForResponse && orderDetailList.size()>0) {
                checkoutBtnClick(true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of checkout. Unsynced lines are sent through BulkAsyncTask with this activity
     * passed in; when none remain, invalid items block checkout by opening InvalidItemActivity,
     * otherwise shipping options are requested. When the flag is false and lines are still
     * unsynced, nothing happens.
     */
    public void checkoutBtnClick(Boolean callBulkAsyncTaskFirst)
    {
        List unSyncedOrderDetails = myOrderDetailDb.getUnsyncedOrderDetails(account.getCompany(), account.getCustomer(), account.getShipto());
        Log.v(LOG_TAG, "pw000 unSyncedOrderDetails size = "+unSyncedOrderDetails.size());
        if (unSyncedOrderDetails.size() > 0) {
            if (callBulkAsyncTaskFirst)
                new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),true, ShoppingCartActivity.this).execute();
        }else{
            List invalidedItems = myInvalidItemDb.getInValidItemList(account.getCompany(),account.getCustomer(),account.getShipto());
            if (invalidedItems.size()>0)
            {
                gotoInvalidItemsActivity();
            }else{
                sendGetShippingOptionRequest();
            }
        }
    }

    /**
     * Databases are closed before the superclass teardown, since they are opened in onCreate and
     * live for the whole activity.
     */
    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    /**
     * Opens every helper used by the display and checkout code; each one stays open until
     * onDestroy.
     */
    private void openDatabase()
    {
        myAccountDb = new AccountDb(this.getBaseContext());
        myAccountDb.open();
        myOrderDetailDb = new OrderDetailDb(this.getBaseContext());
        myOrderDetailDb.open();
        myShoppingCartHeaderDb = new ShoppingCartHeaderDb(this.getBaseContext());
        myShoppingCartHeaderDb.open();

        myMultiStateTaxDb = new MultiStateTaxDb(this.getBaseContext());
        myMultiStateTaxDb.open();

        myProductTaxDb = new ProductTaxDb(this.getBaseContext());
        myProductTaxDb.open();

        myInvalidItemDb = new InvalidItemDb(this.getBaseContext());
        myInvalidItemDb.open();
    }

    /**
     * Each helper is null-checked, so a failure partway through openDatabase still lets the opened
     * ones close.
     */
    private void closeDatabase()
    {
        if (myAccountDb != null) myAccountDb.close();
        if (myOrderDetailDb != null) myOrderDetailDb.close();
        if (myShoppingCartHeaderDb != null) myShoppingCartHeaderDb.close();
        if (myMultiStateTaxDb != null) myMultiStateTaxDb.close();
        if (myProductTaxDb != null) myProductTaxDb.close();
        if (myInvalidItemDb != null) myInvalidItemDb.close();
    }

    private void viewSetup()
    {
        summaryView = findViewById(R.id.summaryView);
        resetCartBtn = (Button) findViewById(R.id.resetBtn);
        totalUnits_TV = (TextView) findViewById(R.id.totalUnits);
        shipQtyText_TV = (TextView) findViewById(R.id.shipQtyText);
        shipUnits_TV = (TextView) findViewById(R.id.shipQty);
        subTotal_TV = (TextView) findViewById(R.id.subTotal);
        discountText_TV = (TextView) findViewById(R.id.discountText);
        discount_TV = (TextView) findViewById(R.id.discount);
        filter_TV = (TextView) findViewById(R.id.filter);
        misc_TV = (TextView) findViewById(R.id.misc);
        shoppingListView = (RecyclerView) findViewById(R.id.shoppingList);

        // The divider, layout manager and adapter are attached once; this activity is the
        // adapter's click listener, so row, image and plus/minus taps arrive at onItemClick.
        shoppingListView.setHasFixedSize(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        shoppingListView.addItemDecoration(itemDecor);
        mLayoutManager = new LinearLayoutManager(this);
        shoppingListView.setLayoutManager(mLayoutManager);
        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        mAdapter.setOrderDetails(orderDetailList);
        mAdapter.setCustomItemClickListener(this);
        shoppingListView.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the summary from the stored header and order lines through
     * S2kUtility.getSummaryInfo; call it after any change to quantities, discount or header.
     */
    private void displaySummaryInfo()
    {
        ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
        SummaryInfo summaryInfo = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb,myProductTaxDb,myMultiStateTaxDb, shoppingCartHeader, false);

        subTotal_TV.setText(priceExtFormat.format(summaryInfo.getSubTotal()));
        // The summary holds the discount as a fraction; for example, 0.125 becomes 12.5 and shows
        // as "Discount 12.5%".
        Double discountPct = summaryInfo.getDiscountPct()*100;
        discountText_TV.setText(Html.fromHtml("<u>Discount "+String.format("%.1f",discountPct)+"%</u>"));
        discount_TV.setText(priceExtFormat.format(summaryInfo.getDiscount()));
        misc_TV.setText(priceExtFormat.format(summaryInfo.getMiscCharges()));

        totalUnits_TV.setText(qtyFormat.format(summaryInfo.getTotalUnit()));
        shipUnits_TV.setText(qtyFormat.format(summaryInfo.getShipUnit())+"/"+qtyFormat.format(summaryInfo.getBackOrdUnit()));
        filter_TV.setTextColor(ContextCompat.getColor(ShoppingCartActivity.this,R.color.buttonColor));
        SpannableString spanFilterText = setFilterFont(filterCode);
        filter_TV.setText(spanFilterText);

        // The label set above is always replaced here: it is underlined and light blue, and so
        // looks tappable, only when discount override is allowed, which matches the check in
        // checkBtnClick.
        if (myPre.isAllowDiscountOverride())
        {
            discountText_TV.setTextColor(ContextCompat.getColor(this,R.color.lightBlue));
            discountText_TV.setText(Html.fromHtml("<u>Discount "+String.format("%.1f",discountPct)+"%</u>"));
        }else{
            discountText_TV.setTextColor(ContextCompat.getColor(this,R.color.colorDarkGray));
            discountText_TV.setText(Html.fromHtml("Discount "+String.format("%.1f",discountPct)+"%"));
        }

        // INVISIBLE, not GONE, so hiding the ship/backorder units keeps their space in the layout.
        if (myPre.getAppPreference().getDisplayBackorder())
        {
            shipQtyText_TV.setVisibility(View.VISIBLE);
            shipUnits_TV.setVisibility(View.VISIBLE);
        }else{
            shipQtyText_TV.setVisibility(View.INVISIBLE);
            shipUnits_TV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the lines for the current account in filterCode order, clears and refills
     * orderDetailList, then scrolls to the top; with the flag set, each line is marked for a price
     * sync.
     */
    private void displayShoppingCart(boolean resetSyncingPrice)
    {
        account.setSortByTimeStamp(true);
        List<OrderDetail> orderDetails = myOrderDetailDb.getShoppingList(account.getCompany(), account.getCustomer(), account.getShipto(), filterCode);
        Log.v(LOG_TAG, "orderDetailList size = "+orderDetailList);
        orderDetailList.clear();
        for (OrderDetail orderDetail : orderDetails)
        {
            if (resetSyncingPrice){
                orderDetail.setNeedSyncPrice(true);
            }
            orderDetailList.add(orderDetail);
            Log.v(LOG_TAG, "orderDetail "+orderDetail.getItemNumber()+"/ "+orderDetail.getSyncStatus());
        }
        Log.v(LOG_TAG, "itemInfoList size = "+orderDetailList.size());
        mAdapter.notifyDataSetChanged();
        shoppingListView.smoothScrollToPosition(0);
    }

    /**
     * The clicked child view's id tells which part of the row was tapped; position indexes
     * orderDetailList.
     */
    @Override
    public void onItemClick(View v, int position)
    {
        switch (v.getId())
        {
            case R.id.itemImage:
                gotoItemImageActivity(orderDetailList.get(position));
                break;

            case R.id.itemRow:
                Log.v(LOG_TAG, "position "+position+" clicked");
                OrderDetail clickedOrderDetail = orderDetailList.get(position);
                // A line with an error message shows the error instead of opening its detail
                // screen.
                if (clickedOrderDetail.getErrorMessage()!=null)
                {
                    S2kUtility.getErrorAlert(this, clickedOrderDetail.getErrorMessage().getDescription());
                }else{
                    gotoProductDetailActivity(clickedOrderDetail, position);
                }
                break;

            case R.id.plusBtn:
                OrderDetail orderDetail = orderDetailList.get(position);
                // The quantity is changed by one step on the line object, with backorder and
                // decimal-quantity rules applied, then saved through addToCart.
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, 1);
                addToCart(orderDetail,position);
                break;

            case R.id.minusBtn:
                orderDetail = orderDetailList.get(position);
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, -1);
                addToCart(orderDetail,position);
                break;
        }
    }


    /**
     * Saves the changed line; nothing is redrawn if the update fails. A quantity of 0 reloads the
     * whole list from the database, so the positions are rebuilt; any other quantity replaces just
     * that row.
     */
    public void addToCart(OrderDetail orderDetail, int position)
    {
        if (myOrderDetailDb.updateCart(orderDetail, true))
        {
            if (orderDetail.getQuantity() == 0) {
                displayShoppingCart(false);
            }
            else {
                orderDetailList.set(position,orderDetail);
                mAdapter.notifyItemChanged(position);
            }
            displaySummaryInfo();
        }
    }

    /**
     * Click handler for the reset button, the sort label and the discount label, chosen by view
     * id.
     */
    public void checkBtnClick(View v)
    {
        switch(v.getId())
        {
            case R.id.resetBtn:
                // An empty cart gets an alert instead of the confirmation dialog; "No" has no
                // listener, so it only closes the dialog.
                if (orderDetailList.size()==0)
                {
                    S2kUtility.getErrorAlert(this, "Cart is already empty!");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure to reset shopping cart?");
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    emptyShoppingCart();
                                }
                            });

                    builder.setNegativeButton(
                            "No",
                            null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;

            case R.id.filter:
                displayPopupWindow(v);
                break;

            case R.id.discountText:
                if (myPre.isAllowDiscountOverride())
                    gotoEditDiscount();
                break;
        }
    }

    /**
     * Shows the sort menu with each title drawn as text plus an arrow icon; choices come back to
     * onMenuItemClick.
     */
    private void displayPopupWindow(View filterView){
        PopupMenu popup = new PopupMenu(this, filterView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.cart_sort_menu, popup.getMenu());

        //setting menu partial font-awesome
        SpannableString spanFA = setFilterFont("lasttofirst");
        popup.getMenu().findItem(R.id.lasttofirst).setTitle(spanFA);

        spanFA = setFilterFont("asOrdered");
        popup.getMenu().findItem(R.id.asOrdered).setTitle(spanFA);

        spanFA = setFilterFont("itemAsc");
        popup.getMenu().findItem(R.id.itemAsc).setTitle(spanFA);

        spanFA = setFilterFont("itemDsc");
        popup.getMenu().findItem(R.id.itemDsc).setTitle(spanFA);


        spanFA = setFilterFont("productNameAsc");
        popup.getMenu().findItem(R.id.productNameAsc).setTitle(spanFA);

        spanFA = setFilterFont("productNameDsc");
        popup.getMenu().findItem(R.id.productNameDsc).setTitle(spanFA);

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Builds a label with a trailing arrow icon for a sort code; an unknown code returns null.
     * Each label text ends in three spaces, and an image span replaces the first two of them; for
     * example, "Ordered " is 8 characters, so the span covers 8 to 10. The offsets must change
     * whenever the text changes.
     */
    private SpannableString setFilterFont(String filterCode){
        SpannableString spansb = null;
        Typeface font = FontAwesome.getTypeface(getApplicationContext(), "font/awesome_font_regular.ttf");
        FontDrawable upFont = new FontDrawable(this,R.string.font_awesome_arrow_up_icon, true, false);
        FontDrawable downFont = new FontDrawable(this,R.string.font_awesome_arrow_down_icon, true, false);
        upFont.setTypeface(font);
        upFont.setTextSize(20f);
        downFont.setTypeface(font);
        downFont.setTextSize(20f);

        // Bounds must be set, or ImageSpan has no size to draw the icon with.
        upFont.setBounds(0, 0, upFont.getIntrinsicWidth(), upFont.getIntrinsicHeight());
        downFont.setBounds(0, 0, downFont.getIntrinsicWidth(), downFont.getIntrinsicHeight());

        if (filterCode.equalsIgnoreCase("lasttoFirst")){
            spansb = new SpannableString("Ordered "+"   ");
            spansb.setSpan(new ImageSpan(downFont, ImageSpan.ALIGN_BOTTOM), 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (filterCode.equalsIgnoreCase("asOrdered")){
            spansb = new SpannableString("Ordered "+"   ");
            spansb.setSpan(new ImageSpan(upFont, ImageSpan.ALIGN_BOTTOM), 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (filterCode.equalsIgnoreCase("itemAsc")) {
            spansb = new SpannableString("SKU#  "+"   ");
            spansb.setSpan(new ImageSpan(upFont, ImageSpan.ALIGN_BOTTOM), 6, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (filterCode.equalsIgnoreCase("itemDsc")){
            spansb = new SpannableString("SKU#  "+"   ");
            spansb.setSpan(new ImageSpan(downFont, ImageSpan.ALIGN_BOTTOM), 6, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (filterCode.equalsIgnoreCase("productNameAsc")){
            spansb = new SpannableString("Product# "+"   ");
            spansb.setSpan(new ImageSpan(upFont, ImageSpan.ALIGN_BOTTOM), 9, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (filterCode.equalsIgnoreCase("productNameDsc")){
            spansb = new SpannableString("Product# "+"   ");
            spansb.setSpan(new ImageSpan(downFont, ImageSpan.ALIGN_BOTTOM), 9, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spansb;
    }


    /**
     * Clears every line for the account; only on success are the tax amount and discount reset,
     * the header sent with "RESET" if the network is up, and the screen redrawn.
     */
    private void emptyShoppingCart()
    {
        boolean success = myOrderDetailDb.emptyShoppingCart(account.getCompany(), account.getCustomer(), account.getShipto());
        if (success) {
            myPre.setTaxAmount("");
            //reset discount pct
            resetDiscountPct();
            if (S2kUtility.isNetworkAvailable(this)) {
                S2kUtility.sendUnSyncedShoppingCartHeader(this, "RESET");
            }
            displaySummaryInfo();
            displayShoppingCart(false);
        }else{
            S2kUtility.getErrorAlert(this, "Failed to reset shopping cart!");
        }
    }

    /**
     * Puts the account's original order discount back, then writes it to preferences, AccountDb
     * and the cart header, so all three agree.
     */
    private void resetDiscountPct() {
        account.setOrdDiscount(account.getOrginOrdDiscount());
        myPre.setAccount(account);
        myAccountDb.updateDiscountPct(account);
        ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
        myShoppingCartHeaderDb.updateDiscountPct(account.getOrginOrdDiscount(),shoppingCartHeader);
    }

    /**
     * Sends one GetProductPricing request per line and sets unsyncedCount to the line count so the
     * receiver can tell when the batch is done. An empty list sends nothing and leaves the count
     * at 0. Calling this again before all replies arrive resets the count.
     */
    void syncPrice(List<OrderDetail> orderDetailList) {
        unsyncedCount = orderDetailList.size();
        for (OrderDetail orderDetail : orderDetailList) {
            Intent intent = new Intent(this, MyWebService.class);

            intent.putExtra("requestType", "GetProductPricing");
            intent.putExtra("requestURL", myPre.getServiceUrl());
            intent.putExtra("sessionId", myPre.getSessionId());
            intent.putExtra("company", orderDetail.getCompany());
            intent.putExtra("customerId", orderDetail.getCustomer());
            intent.putExtra("shiptoId", orderDetail.getShipto());
            intent.putExtra("itemNumber", orderDetail.getItemNumber());
            intent.putExtra("desc1", orderDetail.getDesc1());
            intent.putExtra("desc2", orderDetail.getDesc2());
            intent.putExtra("location", orderDetail.getLocation());
            intent.putExtra("uom", orderDetail.getUom());
            intent.putExtra("quantity", String.valueOf(orderDetail.getQuantity()));
            intent.putExtra("validateSku","");
            intent.putExtra("docId", orderDetail.getDocid());

            startService(intent);
            waitForResponse = true;

        }
    }

    /**
     * Asks for shipping methods for the cart header's reference id; the reply continues checkout
     * in mReceiver.
     */
    private void sendGetShippingOptionRequest()
    {
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "GetShippingOptions");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", account.getCompany());
        ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
        intent.putExtra("s2kRefernceNo", shoppingCartHeader.getS2kReferenceId());
        startService(intent);
        waitForResponse = true;
    }

    /**
     * An empty mode here, unlike "RESET" in emptyShoppingCart; the SyncOrderHeader reply triggers
     * the reprice.
     */
    private void syncOrderHeader() {
        S2kUtility.sendUnSyncedShoppingCartHeader(ShoppingCartActivity.this,"");
    }

    /**
     * Cart-level promos are deleted before the reprice. With an empty cart nothing is sent and no
     * dialog is shown, so checkout stops at this step.
     */
    private void sendCartRepriceRequest()
    {
        myOrderDetailDb.deleteCartLevelPromos();
        if (orderDetailList.size() > 0) {
            Intent intent = new Intent(this, MyWebService.class);
            intent.putExtra("requestType", "CartReprice");
            intent.putExtra("requestURL", myPre.getServiceUrl());
            intent.putExtra("sessionId", myPre.getSessionId());
            intent.putExtra("company", account.getCompany());
            intent.putExtra("customer", account.getCustomer());
            intent.putExtra("shipto", account.getShipto());
            Log.v("SyncOrderHeader", "comp/cust/ship/userId" + account.getCompany() + "/" + account.getCustomer() + "/" + account.getShipto()+"/"+ myPre.getUserId());
            ShoppingCartHeader header = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
            intent.putExtra("s2kReferenceId", header.getS2kReferenceId());
            Log.v("SyncOrderHeader", "refid" + header.getS2kReferenceId());
            Log.v("SyncOrderHeader", "Header ref ID" + header.getS2kReferenceId());
            startService(intent);
            waitForResponse = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
            builder.setMessage("Please wait while we verify your order ...").setCancelable(
                    false);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Each choice stores its code, updates the label and reloads the list in the new order.
     * Returning false leaves the event to other handlers.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){

            case R.id.lasttofirst:
                filterBy = item.getTitle().toString();
                filterCode="lasttoFirst";
                SpannableString spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
            case R.id.asOrdered:
                filterBy = item.getTitle().toString();
                filterCode="asOrdered";
                spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
            case R.id.itemAsc:
                filterBy = item.getTitle().toString();
                filterCode="itemAsc";
                spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
            case R.id.itemDsc:
                filterBy = item.getTitle().toString();
                filterCode="itemDsc";
                spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
            case R.id.productNameAsc:
                filterBy = item.getTitle().toString();
                filterCode="productNameAsc";
                spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
            case R.id.productNameDsc:
                filterBy = item.getTitle().toString();
                filterCode="productNameDsc";
                spanFilterText = setFilterFont(filterCode);
                filter_TV.setText(spanFilterText);
                displayShoppingCart(false);
                break;
        }
        return false;
    }

    /**
     * Delegates to S2kUtility, which gets the database, the adapter and this list to refresh the
     * row for docid.
     */
    private void updateOrderDetailInList(String docid)
    {
        S2kUtility.updateAndRefreshShoppingList(docid, orderDetailList,myOrderDetailDb,mAdapter);
    }


    /**
     * True only when the new total is strictly above availability; for example, 5 + 1 against 5
     * available is true, and 4 + 1 against 5 is false.
     */
    private boolean willExceedAvailQty(OrderDetail orderDetail, double addQty)
    {
     if ( (orderDetail.getQuantity() + addQty) > orderDetail.getAvailability()) return true;
        else return false;
    }


    /**
     * The line travels as JSON; the result comes back under DETAIL_PRODUCT with docId and
     * position.
     */
    private void gotoStockAlertActivity(OrderDetail orderDetail, double addQty, int position)
    {
        Intent intent = new Intent(this.getBaseContext(), StockAlertActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        extras.putDouble("addQty", addQty);
        extras.putString("orderDetailJson", new Gson().toJson(orderDetail, OrderDetail.class));
        intent.putExtras(extras);
        startActivityForResult(intent, DETAIL_PRODUCT);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**
     * The line is sent as JSON with its position, so the result can replace the same row.
     */
    private void gotoProductDetailActivity(OrderDetail clickedOrderDetail, int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        extras.putBoolean("fromShoppingCart", true);
        extras.putString("orderDetail", new Gson().toJson(clickedOrderDetail));
        intent.putExtras(extras);
        startActivityForResult(intent, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoInvalidItemsActivity() {
        Intent intent = new Intent(this, InvalidItemActivity.class);

        Bundle extras = new Bundle();
        intent.putExtras(extras);
        startActivityForResult(intent, INVALID_ITEMS);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Passes the current discount as the fraction from the summary, not as a percentage.
     */
    private void gotoEditDiscount() {
        Intent intent = new Intent(this, EditDiscountActivity.class);

        Bundle extras = new Bundle();
        ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
        SummaryInfo summaryInfo = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb,myProductTaxDb,myMultiStateTaxDb,shoppingCartHeader,false);

        extras.putDouble("discount", summaryInfo.getDiscountPct());
        intent.putExtras(extras);
        startActivityForResult(intent, EDIT_DISCOUNT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Hands the freight charge of the chosen method and both lists, as JSON, to order review; its
     * RESULT_OK ends this screen too.
     */
    private void gotoOrderReview() {
        Intent intent = new Intent(this, OrderReviewActivity.class);
        Bundle extras = new Bundle();
        Gson gson = new Gson();

        extras.putDouble("freightCharge", matchedShipVia.getShippingCharges());
        extras.putString("shipViaList", gson.toJson(shipViaList));
        extras.putString("deliveryDatesList", gson.toJson(deliveryDatesList));
        intent.putExtras(extras);
        startActivityForResult(intent, ORDER_REVIEW);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoItemImageActivity(OrderDetail clickedOrderDetail)
    {
        String url = S2kUtility.getImageURL(clickedOrderDetail, myPre, false);
        Intent intent = new Intent(this, ItemImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("orderDetailJson", new Gson().toJson(clickedOrderDetail));
        intent.putExtras(extras);
        startActivityForResult(intent, ITEM_IMAGE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both detail results reload the line by docId and put it back at its position. Both are
        // skipped when docId is empty or position is missing (-1).
        if (requestCode == DETAIL_PRODUCT)
        {
            if (resultCode == RESULT_OK )
            {
                Log.v(LOG_TAG, "onActivityResult OK");
                Bundle extras = data.getExtras();
                String docId = extras.getString("docId");
                int position = extras.getInt("position",-1);
                if (!docId.isEmpty() && position != -1)
                {
                    OrderDetail orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                    // Only lines without a price override and with a non-zero quantity are marked
                    // for a price sync.
                    if (orderDetail.getOverridePriceFlag() == false)
                    {
                        if (orderDetail.getQuantity()!=0)
                            orderDetail.setNeedSyncPrice(true);
                    }
                    orderDetailList.set(position,orderDetail);
                    mAdapter.notifyItemChanged(position);
                    displaySummaryInfo();
                    // The full reload after the single-row update rebuilds the list from the
                    // database, then a bulk sync is started.
                    displayShoppingCart(false);
                    new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),false).execute();
                }
            }

        }else if (requestCode == PRODUCT_DETAIL)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle extras = data.getExtras();
                String docId = extras.getString("docId");
                int position = extras.getInt("position",-1);
                if (!docId.isEmpty() && position != -1)
                {
                    OrderDetail orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                    // A bulk sync starts here only when no price sync was marked, that is, when
                    // the price is overridden or the quantity is 0.
                    if (!orderDetail.getOverridePriceFlag() && orderDetail.getQuantity() !=0) {
                        orderDetail.setNeedSyncPrice(true);
                    }else{
                        new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),false).execute();
                    }
                    orderDetailList.set(position,orderDetail);
                    mAdapter.notifyItemChanged(position);
                }
            }
        }else if(requestCode == EDIT_DISCOUNT)
        {
            if (resultCode == RESULT_OK) {
                // The edited discount is read from preferences and rounded to three decimals
                // through text; for example, 0.12345 becomes "0.123" and then 0.123 before it is
                // stored on the header.
                account = myPre.getAccount();
                String updatedDiscount = String.format("%.3f", account.getOrdDiscount() );
                Log.v(LOG_TAG,"back from edit discount discount = "+ updatedDiscount);
                double dbl_updatedDiscount = S2kUtility.safeDoubleValue(updatedDiscount);
                ShoppingCartHeader shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());
                myShoppingCartHeaderDb.updateDiscountPct(dbl_updatedDiscount,shoppingCartHeader);
                displaySummaryInfo();
            }
        }else if(requestCode == ORDER_REVIEW){
                if (resultCode == RESULT_OK)
                {
                    Bundle extras = data.getExtras();
                    boolean afterResendSyncAccount = extras.getBoolean("resendSyncAccount", false);
                    // Order review's result is passed on to this screen's caller through
                    // finishActivity.
                    finishActivity(afterResendSyncAccount);
                }
        }
    }


    /**
     * Returns RESULT_OK with the resendSyncAccount flag, so the caller gets the order review
     * outcome.
     */
    private void finishActivity(boolean afterResendSyncAccount) {
        Intent intent=new Intent();
        Bundle extras = new Bundle();
        extras.putBoolean("resendSyncAccount", afterResendSyncAccount);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Adds the listener that onPause removes; onResume adds it again each time.
     */
    private void addOnScrollListenerToListView()
    {
        shoppingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int startPosition;
            int endPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // While the online status flag is set, every scroll state change, not only the
                // idle state, starts a bulk sync.
                if (myPre.getCurrentOnlineStatus()){
                    new BulkAsyncTask(ShoppingCartActivity.this, myPre.getCurrentOnlineStatus(),false).execute();
                }

                // Visible rows are computed only once scrolling stops; pricing for them is
                // requested only when online, while images are loaded and the visible range is
                // recorded in both cases.
                boolean idleState = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (idleState) {
                    startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    //pricing is only requested while online
                    if (myPre.getCurrentOnlineStatus()){
                        mAdapter.getPricingfor(startPosition,endPosition,mAdapter);
                    }
                    mAdapter.getImageForVisibleItems(startPosition,endPosition,shoppingListView);
                    mAdapter.setVisibleItemStartAndEnd(startPosition,endPosition);
                }
            }
        });
    }
}
