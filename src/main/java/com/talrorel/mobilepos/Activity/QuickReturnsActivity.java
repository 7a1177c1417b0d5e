/*
 * Builds a returns cart for the current account from item numbers that are typed in or scanned.
 * Each submitted item is priced either by the background web service (when online) or from the
 * local product database (when offline), then merged into an existing return line or added as a
 * new one, and the list is reloaded from the order-detail database. Service replies arrive as
 * local broadcasts, which are heard only between onResume and onPause. While a pricing request is
 * pending, waitForResponse blocks new searches and opening the cart. Plus and minus buttons on
 * list rows change quantities and save them through addToCart.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.firebasebarcodescan.LivePreview;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.ErrorMessage;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickReturnsActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener,
        OrderDetailRecyclerViewAdapter.CustomItemClickListener {

    private static final String LOG_TAG = "QuickOrderActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on LIVE_PREVIEW and
     * SHOPPING_CART, so results from the detail, stock alert and image screens are ignored.
     */
    private static final int SHOPPING_CART = 1;
    private static final int PRODUCT_DETAIL = 2;
    private static final int STOCK_ALERT = 3;
    private static final int ITEM_IMAGE = 4;
    private static final int LIVE_PREVIEW = 5;

    private ProductDb myProductDb;
    private OrderDetailDb myOrderDetailDb;
    private RecyclerView shoppingList;
    private RecyclerView.LayoutManager mLayoutManager;
    private OrderDetailRecyclerViewAdapter mAdapter;
    private ImageButton scanBtn;
    private SearchView searchView;
    private TextView message;
    private MyPreferences myPre;
    /**
     * Set to true right after the pricing service is started, and cleared when any broadcast is
     * received or the activity pauses.
     */
    private boolean waitForResponse = false;
    private Account myAccount = null;
    /**
     * Broadcast action for the receiver's filter, read from a string resource on each resume.
     */
    private String PROCESS_RESPONSE = "";
    /**
     * The single list instance given to the adapter. displayShoppingList clears and refills it in
     * place, and adapter click positions index into it.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
    /**
     * Static, so it is shared by all instances of this class. It is set from the launching intent
     * in onCreate, and when true a priced product also opens the returns detail screen.
     */
    private static Boolean forReturns = false;

    /**
     * Handles two reply types, SyncOrderDetail and GetProductPricing. Any other request type is
     * parsed and then dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestType = intent.getStringExtra("requestType");
            String resultData = intent.getStringExtra("response");
            Gson gson = new Gson();
            JSONObject json;

            // Cleared before parsing, so a malformed reply still lets the user search again.
            waitForResponse = false;
            try {
                // A JSONException from any later get call jumps to the outer catch, which skips
                // the rest of the handling.
                json = new JSONObject(resultData);

                if (requestType.equalsIgnoreCase("SyncOrderDetail")) {
                    try {
                        Log.v(LOG_TAG, "SYNC ORDER DETAIL RECEIVED AT QUICKORDER");
                        json = new JSONObject(resultData);
                        Type resultType = new TypeToken<ArrayList<OrderDetail>>() {}.getType();
                        // Writes each synced line's number and sync id back to the database, then
                        // refreshes the matching on-screen row by its docid.
                        ArrayList<OrderDetail> orderDetailArrayList = gson.fromJson(json.getString("detailList"), resultType);
                        for (OrderDetail orderDetail : orderDetailArrayList) {
                            myOrderDetailDb.updateLineNoAndStatus(orderDetail.getLineNo(), orderDetail.getDocid(),
                                    orderDetail.getSyncId());
                            updateOrderDetailInList(orderDetail.getDocid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType.equalsIgnoreCase("GetProductPricing")) {
                    // A reply with success false is ignored.
                    if (json.getBoolean("success")) {
                        // errorInfo is checked first, so a reply that carries both fields only
                        // shows the error alert.
                        if (!json.isNull("errorInfo")) {
                            ErrorMessage errorMessage;
                            errorMessage = gson.fromJson(json.getString("errorInfo"), ErrorMessage.class);
                            S2kUtility.getErrorAlert(QuickReturnsActivity.this, errorMessage.getDescription());
                        } else if (!json.isNull("productInfo")) {
                            OrderDetail orderDetail = gson.fromJson(json.getString("productInfo"), OrderDetail.class);

                            // Opening the detail screen does not stop the cart update below, which
                            // still runs.
                            if (forReturns) {
                                gotoReturnsDetailActivity(orderDetail);
                            }

                            // The asked quantity plus the quantity already in the return cart (0
                            // when the item has no return line) against availability: 1 asked with
                            // 1 available is added, 1 more on a return line of 1 exceeds.
                            String returnDocid = myOrderDetailDb.getReturnsItemDocid(orderDetail);
                            if(willExceedAvailQty(orderDetail, returnDocid.isEmpty() ? 0 : myOrderDetailDb.getOrderDetailWithDocId(returnDocid).getQuantity())) {
                                // User types C, S and A may return more than is available: the
                                // line is created or raised by one anyway. All other users get the
                                // stock alert with addQty 1 and position 0.
                                if (myPre.getUserType().equalsIgnoreCase("C") ||
                                        myPre.getUserType().equalsIgnoreCase("S") ||
                                        myPre.getUserType().equalsIgnoreCase("A")) {
                                    // reuse the returns cart line if the product is already there
                                    String docId = myOrderDetailDb.getReturnsItemDocid(orderDetail);
                                    Log.v(LOG_TAG, "docId = " + docId);
                                    if (docId.isEmpty()) {
                                        // A new line starts at zero so that resolveQtyChange
                                        // brings it to one unit.
                                        orderDetail.setQuantity(0.0);
                                        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail, 1);
                                        docId = myOrderDetailDb.addToReturnCart(orderDetail);
                                        orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                    } else {
                                        OrderDetail cartDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),cartDetail, 1);
                                        cartDetail.setNeedSyncPrice(true);
                                        myOrderDetailDb.updateCart(cartDetail, myPre.getCurrentOnlineStatus());
                                        myOrderDetailDb.getOrderDetailWithDocId(orderDetail.getDocid());
                                    }
                                } else
                                    gotoStockAlertActivity(orderDetail, 1, 0);
                            }
                            else {
                                String docId = myOrderDetailDb.getReturnsItemDocid(orderDetail);

                                if (docId.isEmpty()) {
                                    // No overflow: a new line ships the quantity the service
                                    // returned for a request that asks for 1.
                                    orderDetail.setShipQuantity(orderDetail.getQuantity());
                                    docId = myOrderDetailDb.addToReturnCart(orderDetail);
                                    orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                }
                                else {
                                    // The stored line is reloaded, raised by one, flagged for a
                                    // price resync and saved with the current online status.
                                    orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                    S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail, 1);
                                    orderDetail.setNeedSyncPrice(true);
                                    orderDetail.setDocid(docId);
                                    myOrderDetailDb.updateCart(orderDetail, myPre.getCurrentOnlineStatus());
                                    orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                }
                            }
                            // Runs after each add or merge branch, so the list shows what the
                            // database now holds.
                            displayShoppingList();
                        } else {
                            // A reply with success true but neither errorInfo nor productInfo is
                            // only logged.
                            Log.v(LOG_TAG, "Check service " + requestType);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_returns);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before anything else, because the receiver consults this flag on every pricing
        // reply.
        forReturns = getIntent().getBooleanExtra("forReturns",false);

        myPre = new MyPreferences(this);
        // Each query and request for this screen uses this account's company, customer, ship-to
        // and location.
        myAccount = myPre.getAccount();

        // Databases must be open before onResume calls displayShoppingList, and onCreate always
        // runs first.
        openDatabases();
        S2kUtility.actionBarSetup(QuickReturnsActivity.this, myPre.getCurrentOnlineStatus());
        viewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter uses the resource action plus CATEGORY_DEFAULT, and it is registered on every
        // resume.
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        // Reloaded on each resume so that changes made in the detail or cart screens appear.
        displayShoppingList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard
    }
    @Override
    protected void onDestroy() {
        // Databases are closed before the superclass teardown.
        closeDatabases();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.your_products, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.shoppingCart:
                // The cart opens only when no pricing reply is pending. Either way, the superclass
                // result is returned.
                if (!waitForResponse)
                    gotoReturnsCartActivity();
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openDatabases() {
        myProductDb = new ProductDb(this);
        myProductDb.open();
        // The product database is attached only after it has been opened.
        myProductDb.attachDatabase();
        myOrderDetailDb = new OrderDetailDb(this);
        myOrderDetailDb.open();
    }


    private void closeDatabases() {
        // Null checks cover a destroy that happens before openDatabases has run.
        if(myProductDb != null)
            myProductDb.close();
        if(myOrderDetailDb != null)
            myOrderDetailDb.close();
    }


    private void viewSetup() {
        scanBtn = (ImageButton) findViewById(R.id.scanBtn);
        searchView = (SearchView) findViewById(R.id.searchView);
        message = (TextView) findViewById(R.id.message);
        shoppingList = (RecyclerView) findViewById(R.id.productList);
        mLayoutManager = new LinearLayoutManager(this);

        scanBtn.setOnClickListener(this);
        shoppingList.setLayoutManager(mLayoutManager);
        searchView.setOnQueryTextListener(this);

        message.setText("");
    }

    private void displayShoppingList() {
        // Loads the return lines for the current account's company, customer and ship-to.
        List<OrderDetail> itemInfoList = myOrderDetailDb.getReturnShoppingList(myAccount.getCompany(), myAccount.getCustomer(), myAccount.getShipto(),true);

        orderDetailList.clear();
        for (OrderDetail orderDetail : itemInfoList) {
            // Every displayed line is marked as needing a price sync.
            orderDetail.setNeedSyncPrice(true);
            orderDetailList.add(orderDetail);
        }

        Log.v(LOG_TAG,"itemInfoList size = " + orderDetailList.size());

        // adding items to the list
        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        mAdapter.setOrderDetails(orderDetailList);
        mAdapter.setCustomItemClickListener(QuickReturnsActivity.this);
        shoppingList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; only submitting a query starts a search.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.scanBtn:
                Intent intent = new Intent(this, LivePreview.class);
                intent.putExtra("mode", "Barcode");
                // The scanned code comes back in onActivityResult under LIVE_PREVIEW.
                startActivityForResult(intent, LIVE_PREVIEW);
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!waitForResponse) {
            // Example: " ab12 " becomes "AB12". While a reply is pending, the whole submit is
            // ignored and the box is not cleared.
            query = query.trim().toUpperCase();

            if (query.isEmpty())
                message.setText("Please Enter/Scan Item");
            else {
                message.setText("");
                searchProduct(query);
            }
            // The search box is cleared after every submit that was handled.
            searchView.setQuery("", false);
        }

        return false;
    }

    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();

        switch(id) {
            case R.id.itemImage:
                gotoItemImageActivity(orderDetailList.get(position));
                break;
            case R.id.itemRow:
                Log.v(LOG_TAG, "position " + position + " clicked");
                OrderDetail orderDetail = orderDetailList.get(position);
                // A row that carries an error message shows the error instead of opening the
                // detail screen.
                if (orderDetail.getErrorMessage() != null)
                    S2kUtility.getErrorAlert(this, orderDetail.getErrorMessage().getDescription());
                else
                    gotoReturnsDetailActivity(orderDetail);
                break;
            case R.id.plusBtn:
                orderDetail = orderDetailList.get(position);
                // The quantity changes by one on the list object, and addToCart then saves it.
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, 1);

                addToCart(orderDetail, position);
                break;
            case R.id.minusBtn:
                orderDetail = orderDetailList.get(position);
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, -1);
                addToCart(orderDetail, position);
                break;
        }
    }

    /**
     * Looks for an existing return line for the product: if found, the line is updated, otherwise
     * a new one is added. The online status is passed only to updateCart. If the update fails,
     * itemDocId stays empty and the row is left as it is. Otherwise the stored line replaces the
     * list entry at position and only that row is redrawn.
     */
    public void addToCart(OrderDetail orderDetail, int position) {
        String itemDocId = "";
        String docId = "";
        boolean updated = false;

        docId = myOrderDetailDb.getReturnsItemDocid(orderDetail);

        if (myPre.getCurrentOnlineStatus()) {
            if (!docId.isEmpty()) {
                orderDetail.setDocid(docId);
                updated = myOrderDetailDb.updateCart(orderDetail, true);
                if (updated)
                    itemDocId = docId;
            }
            else {
                itemDocId = myOrderDetailDb.addToReturnCart(orderDetail);
            }
        }
        else {
            if (!docId.isEmpty()) {
                orderDetail.setDocid(docId);
                updated = myOrderDetailDb.updateCart(orderDetail, false);
                if (updated)
                    itemDocId = docId;
            } else {
                itemDocId = myOrderDetailDb.addToReturnCart(orderDetail);
            }
        }

        if (itemDocId.isEmpty()) {
            return;
        }
        orderDetail = myOrderDetailDb.getOrderDetailWithDocId(itemDocId);
        orderDetailList.set(position, orderDetail);
        mAdapter.notifyItemChanged(position);
    }

    private boolean willExceedAvailQty(OrderDetail orderDetail, double addQty) {
            // Example: quantity 2, addQty 0 and availability 3 give 2 > 3, which is false, so the
            // item fits.
            return orderDetail.getQuantity() + addQty > orderDetail.getAvailability();
    }

    private void resetQty(OrderDetail orderDetail) {
        // Zeroes ordered, ship and backorder quantities so a product new to the cart starts empty
        // before its first increment.
        orderDetail.setQuantity(0.0);
        orderDetail.setShipQuantity(0.0);
        orderDetail.setBoQuantity(0.0);
    }

    private void updateOrderDetailInList(String docId) {
        // Delegates to the shared helper, which refreshes the row for docId in the displayed list
        // through mAdapter.
        S2kUtility.updateAndRefreshShoppingList(docId, orderDetailList, myOrderDetailDb, mAdapter);
    }

    private void searchProduct(String itemNumber) {
        // Checked again here because this method can be reached without going through
        // onQueryTextSubmit's guard.
        if (waitForResponse)
            return;
        if (myPre.getCurrentOnlineStatus()) // if online, request pricing from the service
            sendGetProductPricingRequest(itemNumber);
        else
            offlineProductPricing(itemNumber);
    }

    private void offlineProductPricing(String itemNumber) {
        OrderDetail orderDetail;
        // The offline lookup must match exactly one product. Zero or several matches show "Item
        // Not Found".
        ArrayList<OrderDetail> orderDetailList = myProductDb.getOfflineProductList(myPre.getCompany(),
                myPre.getAccount().getLocation(), itemNumber, false, "", "", true);

        if (orderDetailList.size() == 1) {
            orderDetail = orderDetailList.get(0);
            S2kUtility.setAccountInfoToOrderDetail(myPre.getAccount(), orderDetail);
            orderDetail.setNeedSyncPrice(true);
            String docId = myOrderDetailDb.getReturnsItemDocid(orderDetail);

            // An existing line keeps its stored quantities; a new one starts from zero. Either way
            // it is then raised by one.
            if (!docId.isEmpty())
                orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
            else
                resetQty(orderDetail);

            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail, 1);
            // Pricing runs after the quantity change, using the company's price-by-location
            // setting.
            S2kUtility.offlineGetProductPricing(myPre.getAccount(), orderDetail, myPre.getCompanyInfo().isPriceByLoc(), myProductDb);

            if (docId.isEmpty()) {
                docId = myOrderDetailDb.addToReturnCart(orderDetail);
            }
            else {
                orderDetail.setDocid(docId);
                myOrderDetailDb.updateCart(orderDetail, myPre.getCurrentOnlineStatus());
            }

            displayShoppingList();
        }
        else {
            message.setText("Item Not Found");
            searchView.setQuery("", false);
        }
    }

    private void sendGetProductPricingRequest(String itemNumber) {
        // The reply to this request comes back through mReceiver as a GetProductPricing broadcast.
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "GetProductPricing");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", myAccount.getCompany());
        intent.putExtra("customerId", myAccount.getCustomer());
        intent.putExtra("shiptoId", myAccount.getShipto());
        intent.putExtra("itemNumber", itemNumber.trim().toUpperCase());
        intent.putExtra("location", myAccount.getLocation());
        intent.putExtra("uom", "");
        // Always asks for a single unit with no unit of measure and no existing docid.
        intent.putExtra("quantity", "1");
        intent.putExtra("validateSku", "Y");
        intent.putExtra("docId", "");
        this.startService(intent);
        // Set only after the service starts; it blocks further searches until a broadcast arrives
        // or the activity pauses.
        waitForResponse = true;
    }

    private void gotoItemImageActivity(OrderDetail orderDetail) {
        // Passes the image URL and the serialized line to the image screen.
        String imgPath = S2kUtility.getImageURL(orderDetail, myPre, false);
        Intent intent = new Intent(this, ItemImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", imgPath);
        Gson gson = new Gson();
        String orderDetailJson = gson.toJson(orderDetail);
        bundle.putString("orderDetailJson", orderDetailJson);
        intent.putExtras(bundle);
        startActivityForResult(intent, ITEM_IMAGE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoStockAlertActivity(OrderDetail orderDetail, double addQty, int position) {
        Intent intent = new Intent(getBaseContext(), StockAlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putDouble("addQty", addQty);
        // Always true here, whatever value the static forReturns field holds.
        bundle.putBoolean("forReturns", true);
        String orderDetailString = new Gson().toJson(orderDetail, OrderDetail.class);
        bundle.putString("orderDetailJson", orderDetailString);
        intent.putExtras(bundle);
        startActivityForResult(intent, STOCK_ALERT);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    private void gotoReturnsDetailActivity(OrderDetail orderDetail) {
        Intent intent = new Intent(this, ReturnProductDetailActivity.class);
        Bundle bundle = new Bundle();
        String detailString = new Gson().toJson(orderDetail);
        // Tells the detail screen it was opened from quick returns, not from the shopping cart.
        bundle.putBoolean("fromShoppingCart",false);
        bundle.putBoolean("fromQuickReturn",true);
        bundle.putString("detailString", detailString);
        intent.putExtras(bundle);
        startActivityForResult(intent, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoReturnsCartActivity() {
        Intent intent = new Intent(this, ReturnShoppingCartActivity.class);
        startActivityForResult(intent, SHOPPING_CART);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == LIVE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("barcodeString");
                Log.v(LOG_TAG, "scan content is " + contents);

                // Submitting with true calls onQueryTextSubmit, so a scanned code follows the same
                // path as a typed one.
                searchView.setQuery(contents, true);

            }
        } else if (requestCode == SHOPPING_CART) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                // When the cart closes with RESULT_OK, this activity also finishes and passes its
                // resendSyncAccount flag (false if absent) to its caller.
                boolean resendSyncAccount = bundle.getBoolean("resendSyncAccount", false);
                finishActivity(resendSyncAccount);
            }
        }
    }

    /**
     * Returns RESULT_OK with the resendSyncAccount flag to whichever activity started this one.
     */
    private void finishActivity(boolean resendSyncAccount) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("resendSyncAccount", resendSyncAccount);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
