/*
 * Runs an order pad screen: the user types or scans an item number and a quantity, the item is
 * priced and written to the local cart table, and the cart list is redrawn. Online, pricing goes
 * to the MyWebService service, and its reply comes back as a local broadcast that is only received
 * while the screen is resumed. Offline, pricing is done against the local product database. The
 * waitForResponse flag stops a second lookup and the cart menu while a reply is pending. Row taps
 * and results from the stock alert, product detail and cart screens update orderDetailList by
 * position, which is kept in step with the adapter.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.BulkAsyncTask;
import com.talrorel.mobilepos.Object.ErrorMessage;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.InputFilterMinMax;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the row click listener for its own adapter and as the editor action listener for the
 * item field, so both kinds of callback land in this class.
 */
public class OrderPadActivity extends BaseActivity implements OrderDetailRecyclerViewAdapter.CustomItemClickListener, TextView.OnEditorActionListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult has branches for
     * STOCK_ALERT, PRODUCT_DETAIL and SHOPPING_CART.
     */
    private static final int SHOPPING_CART = 1;

    private static final String LOG_TAG = "OrderPadActivity";
    private static final int STOCK_ALERT = 2;
    private static final int PRODUCT_DETAIL = 3;
    private static final int ITEM_IMAGE = 4;

    /**
     * Read once in onCreate; its company, customer, shipto and location key every cart query and
     * pricing request.
     */
    private Account myAccount = null;

    private ProductDb myProductDb;
    private OrderDetailDb myOrderDetailDb;

    private EditText itemEditTextSearch;

    private EditText qtyEditText;
    private TextView message;

    private RecyclerView shoppingListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OrderDetailRecyclerViewAdapter mAdapter;

    private MyPreferences myPre;
    /**
     * Broadcast action that the service reply must carry; it is loaded from resources in onResume,
     * before the receiver is registered with it.
     */
    private String PROCESS_RESPONSE = "";
    /**
     * Set true right after a pricing request is sent; cleared by any received broadcast or by
     * onPause.
     */
    private boolean waitForResponse = false;
    /**
     * The same list instance is handed to every adapter built here, so list index equals adapter
     * position and each set or add must be followed by a notify call.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pad);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences and the account must exist before openDatabases and viewSetup, which read
        // them, and both must be ready before onResume loads the list.
        myPre = new MyPreferences(this);
        myAccount = myPre.getAccount();
        openDatabases();

        S2kUtility.actionBarSetup(this, myPre.getCurrentOnlineStatus());
        viewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering here and unregistering in onPause means replies are delivered only while
        // this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        // Reloads the cart from the database on every resume, so changes made on other screens
        // show up here.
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
        // The databases are closed before the superclass teardown runs.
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
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.shoppingCart) {
            // While a pricing reply is pending the cart tap is ignored; either way the call falls
            // through to super for its return value.
            if(!waitForResponse)gotoShoppingCartActivity();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Both databases are opened once in onCreate and closed in onDestroy; closeDatabases skips any
     * that were never created.
     */
    private void openDatabases() {
        myProductDb = new ProductDb(this);
        myProductDb.open();
        myProductDb.attachDatabase();
        myOrderDetailDb = new OrderDetailDb(this);
        myOrderDetailDb.open();
    }

    private void closeDatabases(){
        if (myProductDb != null) myProductDb.close();
        if(myOrderDetailDb!=null)myOrderDetailDb.close();
    }

    private void viewSetup() {
        qtyEditText = (EditText) findViewById(R.id.qtyEditText);
        message = (TextView) findViewById(R.id.message);

        itemEditTextSearch = (EditText) findViewById(R.id.itemEditText);
        shoppingListView = (RecyclerView) findViewById(R.id.productList);
        mLayoutManager = new LinearLayoutManager(this);
        shoppingListView.setLayoutManager(mLayoutManager);
        itemEditTextSearch.setFocusable(true);
        itemEditTextSearch.requestFocus();
        itemEditTextSearch.setOnEditorActionListener(this);
        // Limits what can be typed into the quantity field to the range 0 to the configured
        // maximum.
        qtyEditText.setFilters(new InputFilter[]{new InputFilterMinMax(0, myPre.getMaxQtyLimit())});
        qtyEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter or D-pad center in the quantity field submits just like the submit button,
                // once, on key down. That is why checkBtnClick also accepts the qtyEditText id.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) checkBtnClick(view);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Rebuilds orderDetailList in place (clear, then add), so its reference never changes, then
     * builds a fresh adapter over it. Every row is marked as needing a price sync.
     */
    private void displayShoppingList() {
        //pull cart info from database
        List<OrderDetail> orderDetails = myOrderDetailDb.getShoppingList(myAccount.getCompany(), myAccount.getCustomer(), myAccount.getShipto(), true);
        orderDetailList.clear();
        for(OrderDetail o : orderDetails){
            o.setNeedSyncPrice(true);
            orderDetailList.add(o);
            Log.v(LOG_TAG, "quantity = "+o.getQuantity() + " / sQty = "+ o.getShipQuantity());
        }
        Log.v(LOG_TAG, "itemInfoList size = "+orderDetailList.size());
        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        mAdapter.setOrderDetails(orderDetailList);
        mAdapter.setCustomItemClickListener(this);
        shoppingListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called for the submit button and, through the key listener, for the quantity field. A blank
     * quantity becomes "1", so scanning item ABC with no quantity asks for 1. The fields are
     * cleared right after searchProduct, even when it returns early because a reply is pending.
     */
    public void checkBtnClick(View view) {
        int myViewID = view.getId();
        if (myViewID == R.id.submit || myViewID == R.id.qtyEditText) {

            String item_num = itemEditTextSearch.getText().toString().trim();
            String qty = qtyEditText.getText().toString().trim();

            if(qty.isEmpty())qty = "1";
            double dQty = S2kUtility.safeDoubleValue(qty);

            if (item_num.isEmpty()) {
                message.setText("Please Enter/Scan Item");
                itemEditTextSearch.requestFocus();

            } else if (dQty > myPre.getMaxQtyLimit()) {
                S2kUtility.getErrorAlert(OrderPadActivity.this, "Exceed the quantity limit " + myPre.getMaxQtyLimit());
            } else {
                message.setText("");
                searchProduct(item_num, qty);
                itemEditTextSearch.setText("");
                qtyEditText.setText("");
                itemEditTextSearch.requestFocus();
            }
        }
    }

    @Override
    public void onItemClick(View row, int position) {
        int myViewID = row.getId();
        OrderDetail orderDetail;
        if(myViewID==R.id.itemImage){
            orderDetail = orderDetailList.get(position);
            gotoItemImageActivity(orderDetail);
        }else if(myViewID == R.id.itemRow) {
            //get order detail and pass it to Product detail
            orderDetail = orderDetailList.get(position);
            // A row that carries an error message shows that error instead of opening product
            // detail.
            if (orderDetail.getErrorMessage() != null) S2kUtility.getErrorAlert(OrderPadActivity.this, orderDetail.getErrorMessage().getDescription());
            else gotoProductDetailActivity(orderDetail, position);
        }else if(myViewID == R.id.plusBtn) {
            orderDetail = orderDetailList.get(position);
            // Plus and minus pass a change of one unit to resolveQtyChange, then addToCart stores
            // the row and redraws it.
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, 1.0);
            addToCart(orderDetail, position);
        }else if(myViewID == R.id.minusBtn) {
            orderDetail = orderDetailList.get(position);
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, -1.0);
            addToCart(orderDetail, position);
        }
    }

    /**
     * Looks for an existing cart line with getItemDocid; an empty id means a new line is inserted,
     * otherwise the line is updated. The online and offline branches differ only in the flag
     * passed to updateCart. Only when the write yields a docId is the row re-read from the
     * database and replaced at its position. For example, plus on row 2 whose line is X updates X,
     * reloads it, and notifies row 2.
     */
    public void addToCart(OrderDetail orderDetail, int position){
        String docId = "";
        String tempDocId = myOrderDetailDb.getItemDocid(orderDetail);
        if (myPre.getCurrentOnlineStatus()) {
            if (tempDocId.isEmpty()) docId = myOrderDetailDb.addToCart(orderDetail);
            else {
                orderDetail.setDocid(tempDocId);
                if (myOrderDetailDb.updateCart(orderDetail, true)) docId = tempDocId;
            }
        } else {
            if (tempDocId.isEmpty()) docId = myOrderDetailDb.addToCart(orderDetail);
            else {
                orderDetail.setDocid(tempDocId);
                if (myOrderDetailDb.updateCart(orderDetail, false)) docId = tempDocId;
            }
        }
        if (docId.isEmpty()) return;
        OrderDetail tempOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
        orderDetailList.set(position, tempOrderDetail);
        mAdapter.notifyItemChanged(position);
    }

    private void searchProduct(String item_num, String qty) {
        // Only one lookup runs at a time; a request made while a reply is pending is dropped.
        if (waitForResponse) return;
        if (myPre.getCurrentOnlineStatus()) sendGetProductPricingRequest(item_num, qty);
        else offlineProductPricing(item_num, qty);
    }

    /**
     * Needs exactly one matching product; zero or several matches show "Item Not Found". For an
     * item already in the cart, the stored line is loaded and the entered quantity is passed to
     * resolveQtyChange as the change, so a line of 3 plus an entry of 2 goes through
     * resolveQtyChange with 2. A new line has its quantities zeroed first. The line is then priced
     * offline, written back and the list reloaded.
     */
    private void offlineProductPricing(String itemNo, String quantity) {
        //Search for product
        ArrayList<OrderDetail> tempProductList = myProductDb.getOfflineProductList(myPre.getCompany(), myPre.getAccount().getLocation(), itemNo, false, "", "", true);
        String docId;
        if (tempProductList.size() == 1) {
            OrderDetail singleProduct = tempProductList.get(0);
            S2kUtility.setAccountInfoToOrderDetail(myPre.getAccount(), singleProduct);
            singleProduct.setNeedSyncPrice(true);
            OrderDetail orderDetail;
            double newQty = S2kUtility.safeDoubleValue(quantity);
            docId = myOrderDetailDb.getItemDocid(singleProduct);
            if (!docId.isEmpty()) {
                orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
            } else {
                orderDetail = singleProduct;
                resetQty(orderDetail);
            }
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), orderDetail, newQty);

            //call offline getPrice method
            S2kUtility.offlineGetProductPricing(myPre.getAccount(), orderDetail, myPre.getCompanyInfo().isPriceByLoc(), myProductDb);

            if(docId.isEmpty()){
                myOrderDetailDb.addToCart(orderDetail);
            }else {
                orderDetail.setDocid(docId);
                myOrderDetailDb.updateCart(orderDetail, myPre.getCurrentOnlineStatus());
            }
            displayShoppingList();
        } else {
            message.setText("Item Not Found");
            itemEditTextSearch.requestFocus();
        }
    }

    /**
     * Clears waitForResponse before parsing, so any reply, even a malformed one, unblocks further
     * lookups. A reply that is not valid JSON is caught by the outer handler and changes nothing
     * else.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestType = intent.getStringExtra("requestType");
            String responseMsg = intent.getStringExtra("response");
            Gson gson = new Gson();
            waitForResponse = false;
            try {
                JSONObject jsonResp = new JSONObject(responseMsg);
                if (requestType.equalsIgnoreCase("SyncOrderDetail")) {
                    try {
                        Log.v(LOG_TAG, "Sync Order Detail in OrderPad");
                        jsonResp = new JSONObject(responseMsg);
                        Type collectionType = new TypeToken<ArrayList<OrderDetail>>() {}.getType();
                        // detailList is a JSON string inside the reply; Gson turns it into order
                        // details whose line number, status and sync id are written back, and the
                        // matching row is refreshed.
                        ArrayList<OrderDetail> list = gson.fromJson(jsonResp.getString("detailList"), collectionType);
                        for (OrderDetail o : list) {
                            myOrderDetailDb.updateLineNoAndStatus(o.getLineNo(), o.getDocid(), o.getSyncId());
                            updateOrderDetailInList(o.getDocid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType.equalsIgnoreCase("GetProductPricing")) {
                    if (jsonResp.getBoolean("success")) {
                        // A successful call can still carry errorInfo, such as an unknown item;
                        // its description is shown and the fields are kept for correction.
                        if (!jsonResp.isNull("errorInfo")) {
                            ErrorMessage errorMessage = gson.fromJson(jsonResp.getString("errorInfo"), ErrorMessage.class);
                            message.setText(errorMessage.getDescription());
                            itemEditTextSearch.requestFocus();
                        } else if (!jsonResp.isNull("productInfo")) {
                            OrderDetail orderDetail, tempOrderDetail = null;
                            orderDetail = gson.fromJson(jsonResp.getString("productInfo"), OrderDetail.class);
                            // An existing cart line supplies oldQty for the availability check; a
                            // new line checks against 0.
                            String docId = myOrderDetailDb.getItemDocid(orderDetail);
                            double oldQty = 0;

                            if (!docId.isEmpty()) {
                                tempOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                oldQty = tempOrderDetail.getQuantity();
                            }
                            //check if exceeds availability
                            if (S2kUtility.willExceedAvailQty(myPre.getUserType(), oldQty, orderDetail.getAvailability(), orderDetail.getQuantity())) {
                                // the stock alert adds what was asked for to the cart line
                                double qty = orderDetail.getQuantity();
                                // The requested quantity is saved before zeroing, so the alert
                                // gets a zero-quantity copy of the product plus the amount to add
                                // as addQty.
                                resetQty(orderDetail);
                                orderDetail.setDocid(docId);
                                // the row of the item's line, or the row after the last for a new line
                                int row = S2kUtility.getMatchedOrderDetailIndex(docId, orderDetailList);
                                gotoStockAlertActivity(orderDetail, qty, row == -1 ? orderDetailList.size() : row);
                            } else {
                                // The stored quantity and the replied quantity are added: a line
                                // of 3 and a reply of 2 give 5, which resolveQtyChange applies to
                                // the zeroed new order before it overwrites the line.
                                resolveQtyForAddToCart(tempOrderDetail, orderDetail);
                                if (docId.isEmpty()) {
                                    myOrderDetailDb.addToCart(orderDetail);
                                } else {
                                    orderDetail.setDocid(docId);
                                    myOrderDetailDb.updateCart(orderDetail, myPre.getCurrentOnlineStatus());
                                }
                            }
                            // Runs in both branches, so the list is redrawn before the stock alert
                            // returns; onActivityResult then patches the affected row.
                            displayShoppingList();
                            itemEditTextSearch.setText("");
                            qtyEditText.setText("");
                            itemEditTextSearch.requestFocus();
                        }else {
                            // A successful reply with neither errorInfo nor productInfo is only
                            // logged; a reply with success false does nothing beyond clearing the
                            // wait flag.
                            Log.v(LOG_TAG, "Check service " + requestType);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void sendGetProductPricingRequest(String item_num, String qty) {
        // Sends the item and the entered quantity string, with a blank uom and docId, to the
        // service. The reply arrives through mReceiver, and the flag is set once the service has
        // been started.
        Intent intent = new Intent(OrderPadActivity.this, MyWebService.class);
        intent.putExtra("requestType", "GetProductPricing");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", myAccount.getCompany());
        intent.putExtra("customerId", myAccount.getCustomer());
        intent.putExtra("shiptoId", myAccount.getShipto());

        intent.putExtra("itemNumber", item_num);
        intent.putExtra("location", myAccount.getLocation());
        intent.putExtra("uom", "");
        intent.putExtra("quantity", qty);
        intent.putExtra("validateSku", "Y");
        intent.putExtra("docId", "");
        startService(intent);
        waitForResponse = true;
        Log.v(LOG_TAG, "sendGetProductPricingRequest ORDERPAD");
    }

    private void updateOrderDetailInList(String orderDetailId) {
        // Delegates refreshing of the row for this docId to the shared helper, using the same list
        // and adapter.
        S2kUtility.updateAndRefreshShoppingList(orderDetailId, orderDetailList, myOrderDetailDb, mAdapter);
    }

    /**
     * Returns the new order's quantity plus the existing line's quantity, or only the new quantity
     * when there is no line; 2 and 3 give 5.
     */
    private double getQtyChange(OrderDetail order, OrderDetail newOrder) {
        double newQty = newOrder.getQuantity();
        if (order != null) newQty += order.getQuantity();
        return newQty;
    }

    /**
     * Zeroes the ordered, shipped and back-ordered quantities together so that resolveQtyChange
     * can rebuild them from a single total.
     */
    private void resetQty(OrderDetail orderDetail) {
        orderDetail.setQuantity(0.0);
        orderDetail.setShipQuantity(0.0);
        orderDetail.setBoQuantity(0.0);
    }

    /**
     * Computes the combined total before resetQty, because resetting first would wipe the new
     * quantity that is being added.
     */
    private void resolveQtyForAddToCart(OrderDetail order, OrderDetail newOrder) {
        double qty = getQtyChange(order, newOrder);
        resetQty(newOrder);
        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), newOrder, qty);
    }
//===============================
// INTENTS
//===============================

    private void gotoItemImageActivity(OrderDetail orderDetail){
        final Intent intent;
        // The image screen gets the image URL and the whole row serialized as JSON.
        String urlPath = S2kUtility.getImageURL(orderDetail, myPre, false);
        intent = new Intent(OrderPadActivity.this, ItemImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", urlPath);
        bundle.putString("orderDetailJson", new Gson().toJson(orderDetail));
        intent.putExtras(bundle);
        startActivityForResult(intent, ITEM_IMAGE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoStockAlertActivity(OrderDetail newProduct, double qty, int position) {
        // Passes the target row, the quantity to add and the zeroed product, whose docId is empty
        // for an item not yet in the cart.
        Intent intent = new Intent(getBaseContext(), StockAlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putDouble("addQty", qty);
        bundle.putString("orderDetailJson", new Gson().toJson(newProduct, OrderDetail.class));
        intent.putExtras(bundle);
        startActivityForResult(intent, STOCK_ALERT);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    private void gotoProductDetailActivity(OrderDetail orderDetail, int position) {
        // The detail screen is expected to send back the docId of the line it changed and the same
        // position.
        Intent productDetailIntent = new Intent(OrderPadActivity.this, ProductDetailActivity.class);
        Bundle orderBundle = new Bundle();
        orderBundle.putInt("position", position);
        orderBundle.putString("orderDetail", new Gson().toJson(orderDetail));
        productDetailIntent.putExtras(orderBundle);
        startActivityForResult(productDetailIntent, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoShoppingCartActivity() {
        // Opened only when no pricing reply is pending; its result closes this screen as well.
        startActivityForResult(new Intent(this, ShoppingCartActivity.class), SHOPPING_CART);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // ============================================================
    // Overridden Methods
    // ============================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STOCK_ALERT) {
            if (resultCode == RESULT_OK) {
                // An empty docId or a missing position leaves the list unchanged. Otherwise the
                // line is re-read from the database, and it is marked for a price sync unless it
                // has an override price or a zero quantity.
                Bundle extras = data.getExtras();
                String updatedDocId = extras.getString("docId");
                int position = extras.getInt("position", -1);
                Log.v(LOG_TAG, "backfrom stock alert docid "+updatedDocId + " row "+position);
                if (updatedDocId.isEmpty() || position == -1) return;

                OrderDetail tempOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(updatedDocId);
                if(!tempOrderDetail.getOverridePriceFlag() && tempOrderDetail.getQuantity() != 0)
                    tempOrderDetail.setNeedSyncPrice(true);

                // a new line (the pad hands the alert the row after the last) is not in the list yet
                if (position < orderDetailList.size()) orderDetailList.set(position, tempOrderDetail);
                else orderDetailList.add(tempOrderDetail);
                Log.v(LOG_TAG, "updated order detail qty =" +tempOrderDetail.getShipQuantity()+ " BOQTY="+tempOrderDetail.getBoQuantity());
                mAdapter.notifyItemChanged(position);

                // After every accepted stock alert result a bulk sync runs, whatever the price
                // flags are.
                new BulkAsyncTask(OrderPadActivity.this, myPre.getCurrentOnlineStatus(), false).execute();
            }
        } else if (requestCode == PRODUCT_DETAIL) {
            if (resultCode == RESULT_OK) {
                // A bulk sync runs here only when the line has an override price or a zero
                // quantity. The position came from an existing row, so it is replaced with set and
                // not appended.
                Bundle extras = data.getExtras();
                String updatedDocId = extras.getString("docId");
                int position = extras.getInt("position",-1);
                Log.v(LOG_TAG, "backfrom PRODUCT_DETAIL docid "+updatedDocId + " row "+position);
                if (updatedDocId.isEmpty() || position == -1) return;

                OrderDetail tempOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(updatedDocId);

                // Items without an override price and with a quantity need price sync; otherwise run a bulk sync
                if(!tempOrderDetail.getOverridePriceFlag() && tempOrderDetail.getQuantity()!= 0)
                    tempOrderDetail.setNeedSyncPrice(true);
                else new BulkAsyncTask(this, myPre.getCurrentOnlineStatus(), false).execute();

                orderDetailList.set(position, tempOrderDetail);
                Log.v(LOG_TAG, "updated order detail qty =" + tempOrderDetail.getShipQuantity() + " BOQTY=" + tempOrderDetail.getBoQuantity());
                mAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == SHOPPING_CART) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // When the cart finishes OK, its resendSyncAccount flag is passed up to this
                // screen's caller and the pad closes too.
                setResult(RESULT_OK, new Intent().putExtra("resendSyncAccount", extras.getBoolean("resendSyncAccount",false)));
                finish();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The Next action on the item field moves focus to the quantity field; other actions
        // return false and keep their default handling.
        if(actionId == EditorInfo.IME_ACTION_NEXT){
            qtyEditText.requestFocus();
            return true;
        }else{
            return false;
        }
    }
}
