/*
 * Shows the current account's cart lines and lets the user add items by typing or scanning an item
 * number. When online, the item is priced by the MyWebService service, whose reply comes back as a
 * local broadcast to mReceiver; when offline, it is priced from the local product database. Both
 * paths add a new cart line or raise the quantity of an existing one in OrderDetailDb, then
 * rebuild the list with displayShoppingList. The waitForResponse flag is shared by these paths and
 * blocks new searches and the cart menu while a reply is pending. The databases stay open from
 * onCreate to onDestroy, and the receiver and scroll listener are attached only between onResume
 * and onPause.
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.firebasebarcodescan.LivePreview;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.BulkAsyncTask;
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

/**
 * The activity handles three listener roles itself: clicks on the scan button, submissions from
 * the search box, and row clicks passed up by the adapter.
 */
public class QuickOrderActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener, OrderDetailRecyclerViewAdapter.CustomItemClickListener{
    private static final String LOG_TAG = "QuickOrderActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult branches only on LIVE_PREVIEW and
     * SHOPPING_CART, so the other screens' results are not acted on here.
     */
    private static final int PRODUCT_DETAIL = 2;
    private static final int ITEM_IMAGE = 4;
    private static final int LIVE_PREVIEW = 5;
    private static final int STOCK_ALERT = 3;
    private static final int SHOPPING_CART = 1;
    private SearchView searchView;
    private TextView message;
    private ImageButton scanBtn;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyPreferences myPre;
    private ProductDb myProductDb;
    private OrderDetailDb myOrderDetailDb;
    /**
     * Filled in onResume from a string resource and used as the broadcast action that mReceiver is
     * registered for.
     */
    private String PROCESS_RESPONSE = "";
    private RecyclerView shoppingList;
    private OrderDetailRecyclerViewAdapter mAdapter;
    /**
     * While true (a pricing request is pending), search submissions and the cart menu item are
     * ignored. Every received broadcast clears it, and so does onPause.
     */
    private boolean waitForResponse = false;
    /**
     * Read once in onCreate. Its company, customer, ship-to and location key the cart queries and
     * the pricing request.
     */
    private Account myAccount = null;
    /**
     * This is the same list instance handed to each new adapter. displayShoppingList clears and
     * refills it, and addToCart replaces single entries, so adapter positions index straight into
     * it.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_order);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        myPre = new MyPreferences(this);
        myAccount = myPre.getAccount();
        // The databases must be open before onResume, because displayShoppingList reads
        // myOrderDetailDb there.
        openDatabases();
        S2kUtility.actionBarSetup(this,myPre.getCurrentOnlineStatus());
        viewSetup();
    }

    /**
     * Opens both stores for the whole life of the activity. Only closeDatabases in onDestroy
     * closes them.
     */
    private void openDatabases(){
        myProductDb = new ProductDb(this);
        myProductDb.open();
        myProductDb.attachDatabase();
        myOrderDetailDb = new OrderDetailDb(this);
        myOrderDetailDb.open();
    }

    /**
     * The null checks cover a store that openDatabases never assigned.
     */
    private void closeDatabases(){
        if (myProductDb != null) {
            myProductDb.close();
        }
        if (myOrderDetailDb != null) {
            myOrderDetailDb.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.your_products, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // While a pricing reply is pending, the tap is ignored. This case falls through to the
            // superclass result instead of returning true.
            case R.id.shoppingCart:
                if (!waitForResponse) {
                    gotoShoppingCartActivity();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewSetup(){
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
    @Override
    protected void onResume() {
        super.onResume();
        // The action is looked up again on every resume and registered with the default category.
        // Because the receiver is dropped in onPause, replies only arrive while the screen is in
        // front.
        PROCESS_RESPONSE =getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,intentFilter);
        // The cart is reloaded from the database on each resume, so changes made in the cart or
        // detail screens show up. The scroll listener is added again here after onPause removed
        // it, which keeps it from being added twice.
        displayShoppingList();
        infiniteScrollView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard
        // onResume adds the scroll listener again
        shoppingList.clearOnScrollListeners();
    }

    /**
     * Hands resendSyncAccount back to the caller with RESULT_OK. It is reached only when the
     * shopping cart screen itself returns OK.
     */
    private void finishActivity(boolean resendSyncAccount){
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("resendSyncAccount",resendSyncAccount);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The stores are closed before super.onDestroy, as the last use of the handles.
        closeDatabases();
        super.onDestroy();
    }

    /**
     * Each call builds a fresh adapter over orderDetailList and replaces the old one. mAdapter
     * then points to the new adapter, which is the one addToCart and the scroll listener use.
     * Every loaded line is flagged for a price sync.
     */
    private void displayShoppingList(){
        List<OrderDetail> itemInfoList = myOrderDetailDb.getShoppingList(myAccount.getCompany(), myAccount.getCustomer(), myAccount.getShipto(), true);
        orderDetailList.clear();
        for (int i = 0; i < itemInfoList.size(); i++) {
            itemInfoList.get(i).setNeedSyncPrice(true);
            orderDetailList.add(itemInfoList.get(i));
        }
        Log.v(LOG_TAG, "itemInfoList size = " + orderDetailList.size());
        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        mAdapter.setOrderDetails(orderDetailList);
        mAdapter.setCustomItemClickListener(this);
        shoppingList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the scan button is wired here. It opens LivePreview in barcode mode, and the scanned
     * value comes back in onActivityResult under LIVE_PREVIEW.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanBtn:
                Intent intent = new Intent(this,LivePreview.class);
                intent.putExtra("mode","Barcode");
                startActivityForResult(intent,LIVE_PREVIEW);
        }
    }
    //#
    //##############################################       searchView       ####################################################"
    //#
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!waitForResponse) {
            // The entry is normalized before searching, so " abc12 " becomes "ABC12". An empty
            // entry only shows the prompt. While a reply is pending, the text is neither searched
            // nor cleared.
            query = query.trim().toUpperCase();
            if (query.isEmpty()) {
                message.setText("Please Enter/Scan Item");

            } else {
                message.setText("");
                searchProduct(query);
            }
            // Clears the box with submit=false so that clearing does not trigger another
            // submission.
            searchView.setQuery("", false);
        }
        // Returning false lets the SearchView also carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * This repeats the pending check because scan results also arrive here through
     * onQueryTextSubmit. The online status chosen in preferences decides between the service and
     * the local database.
     */
    private void searchProduct(String barcode){
        if (waitForResponse) {
            return;
        }
        if (myPre.getCurrentOnlineStatus()) {
            sendGetProductPricingRequest(barcode);
        }else{
            offlineProductPricing(barcode);
        }
    }
    //#
    //##############################################       Offline Product Pricing       ####################################################"
    //#
    private void offlineProductPricing(String itemNumber){
        ArrayList<OrderDetail> itemList = myProductDb.getOfflineProductList(myPre.getCompany(),myPre.getAccount().getLocation(), itemNumber, false, "", "", true);
        if(itemList.size() == 1){
            OrderDetail orderDetail = itemList.get(0);
            S2kUtility.setAccountInfoToOrderDetail(myPre.getAccount(),orderDetail);
            orderDetail.setNeedSyncPrice(true);
            String docId = myOrderDetailDb.getItemDocid(orderDetail);
            if(!docId.isEmpty()){
                orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
            }else{
                resetQty(orderDetail);
            }
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,1.0);
            S2kUtility.offlineGetProductPricing(myPre.getAccount(),orderDetail,myPre.getCompanyInfo().isPriceByLoc(),myProductDb);
            // An empty docId means the item has no cart line yet, so it is inserted. Otherwise the
            // existing line is updated. As in addToCart, the docid is set on the line before
            // updateCart.
            if(docId.isEmpty()) {
                myOrderDetailDb.addToCart(orderDetail);
            }else{
                orderDetail.setDocid(docId);
                myOrderDetailDb.updateCart(orderDetail,myPre.getCurrentOnlineStatus());
            }
            displayShoppingList();
        }else{
            message.setText("Item Not Found");
            searchView.setQuery("",false);
        }
    }
    //#
    //##############################################       send getProductPricing       ####################################################"
    //#
    private void sendGetProductPricingRequest(String itemNumber){
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType","GetProductPricing");
        intent.putExtra("requestURL",myPre.getServiceUrl());
        intent.putExtra("sessionId",myPre.getSessionId());
        intent.putExtra("company",myAccount.getCompany());
        intent.putExtra("customerId",myAccount.getCustomer());
        intent.putExtra("shiptoId",myAccount.getShipto());
        intent.putExtra("itemNumber",itemNumber.trim().toUpperCase());
        intent.putExtra("location",myAccount.getLocation());
        intent.putExtra("uom","");
        intent.putExtra("quantity","1");
        intent.putExtra("validateSku","Y");
        intent.putExtra("docId","");
        startService(intent);
        waitForResponse = true;
    }
    //#
    //##############################################       BroadcastReceiver       ####################################################"
    //#
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json;
            String originalRequest =intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            final Gson gson = new Gson();
            waitForResponse = false;
            try {
                json = new JSONObject(response);
                if(originalRequest.equalsIgnoreCase("SyncOrderDetail")){
                    try {
                        Log.v(LOG_TAG,"SYNC ORDER DETAIL RECEIVED AT QUICKORDER");
                        JSONObject jsonObject = new JSONObject(response);
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic ArrayList from the class alone.
                        Type type = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                        ArrayList<OrderDetail> detailList = gson.fromJson(jsonObject.getString("detailList"),type);
                        // Each synced line has its line number and sync id written under its
                        // docid, and then its entry in the visible list is refreshed.
                        for(OrderDetail detail: detailList){
                            myOrderDetailDb.updateLineNoAndStatus(detail.getLineNo(),detail.getDocid(),detail.getSyncId());
                            updateOrderDetailInList(detail.getDocid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(originalRequest.equalsIgnoreCase("GetProductPricing")){
                    // A reply with success false changes nothing. With success, errorInfo takes
                    // precedence over productInfo, and a reply with neither is only logged.
                    if (json.getBoolean("success")) {
                        if(!json.isNull("errorInfo")){
                            ErrorMessage errorMessage = gson.fromJson(json.getString("errorInfo"),ErrorMessage.class);
                            S2kUtility.getErrorAlert(QuickOrderActivity.this,errorMessage.getDescription());
                        }else if(!json.isNull("productInfo")) {
                            OrderDetail orderDetail = gson.fromJson(json.getString("productInfo"), OrderDetail.class);
                            double addQty = 1;
                            // The asked quantity plus the quantity already in the cart (0 when the
                            // item has no cart line) against availability: 1 asked with 1 available
                            // is added, 1 more on a cart line of 1 exceeds.
                            if(willExceedAvailQty(orderDetail,myOrderDetailDb.getItemDocid(orderDetail).isEmpty() ? 0 : myOrderDetailDb.getOrderDetailWithDocId(myOrderDetailDb.getItemDocid(orderDetail)).getQuantity())){
                                // When the quantity would exceed availability, users of type "C",
                                // "S" or "A" still get the unit added. Any other type is sent to
                                // the stock alert screen with addQty 1 and position 0 instead.
                                if(myPre.getUserType().equalsIgnoreCase("C") || myPre.getUserType().equalsIgnoreCase("S") ||myPre.getUserType().equalsIgnoreCase("A")) {
                                    String docId = myOrderDetailDb.getItemDocid(orderDetail);
                                    Log.v(LOG_TAG,"docId = "+docId);
                                    if(docId.isEmpty()){
                                        //add to cart
                                        orderDetail.setQuantity(0.0);
                                        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,1.0);
                                        docId = myOrderDetailDb.addToCart(orderDetail);
                                        myOrderDetailDb.getOrderDetailWithDocId(docId);
                                    }else{
                                        //update cart
                                        OrderDetail item = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                        // For an existing line, the stored record rather than the
                                        // service record is incremented by 1.0 and flagged for a
                                        // price sync.
                                        S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),item,1.0);
                                        item.setNeedSyncPrice(true);
                                        myOrderDetailDb.updateCart(item,myPre.getCurrentOnlineStatus());
                                        myOrderDetailDb.getOrderDetailWithDocId(orderDetail.getDocid());
                                    }
                                }else {
                                    gotoStockAlertActivity(orderDetail, addQty, 0);
                                }
                            }else{
                                String docId = myOrderDetailDb.getItemDocid(orderDetail);
                                if(docId.isEmpty()){
                                    //add to cart
                                    orderDetail.setShipQuantity(orderDetail.getQuantity());
                                    docId = myOrderDetailDb.addToCart(orderDetail);
                                    myOrderDetailDb.getOrderDetailWithDocId(docId);
                                }else{
                                    //update cart
                                    OrderDetail item = myOrderDetailDb.getOrderDetailWithDocId(docId);
                                    S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),item,1.0);
                                    item.setNeedSyncPrice(true);
                                    item.setDocid(docId);
                                    myOrderDetailDb.updateCart(item,myPre.getCurrentOnlineStatus());
                                    myOrderDetailDb.getOrderDetailWithDocId(docId);
                                }
                            }
                            // The list is rebuilt on every productInfo path, including the
                            // stock-alert one, before that screen returns.
                            displayShoppingList();
                        }else{
                            Log.v(LOG_TAG,"Check service "+originalRequest);
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //#
    //####################################################################    Misc Methods    ##################################################"
    //#
    private void gotoStockAlertActivity(OrderDetail orderDetail,double addQty,int position){
        Intent intent = new Intent(getBaseContext(),StockAlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putDouble("addQty",addQty);
        bundle.putString("orderDetailJson", new Gson().toJson(orderDetail, OrderDetail.class));
        intent.putExtras(bundle);
        startActivityForResult(intent,STOCK_ALERT);
        this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);

    }
    /**
     * The comparison is strict, so reaching availability exactly is allowed. A quantity of 1 plus
     * 2 against an availability of 3 gives false, while the same sum against an availability of 2
     * gives true.
     */
    private boolean willExceedAvailQty(OrderDetail detail, double addQty){
        if(detail.getQuantity() + addQty > detail.getAvailability()){
            return true;
        }
        return false;
    }
    /**
     * Clears the ordered, ship and backorder quantities of a fresh product record so that the
     * following +1 starts from zero.
     */
    private void resetQty(OrderDetail orderDetail){
        orderDetail.setQuantity(0.0);
        orderDetail.setShipQuantity(0.0);
        orderDetail.setBoQuantity(0.0);
    }
    //#
    //####################################################################    Quantity update part    ##################################################"
    //#
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.itemImage:
                gotoItemImageActivity(orderDetailList.get(position));
                break;
            case R.id.itemRow:
                Log.v(LOG_TAG, "position " + position + " clicked");
                OrderDetail orderDetail = orderDetailList.get(position);
                if (orderDetail.getErrorMessage() != null) {
                    S2kUtility.getErrorAlert(QuickOrderActivity.this, orderDetail.getErrorMessage().getDescription());
                } else {
                    gotoProductDetailActivity(orderDetail, position);
                }
                break;
            case R.id.plusBtn:
                orderDetail = orderDetailList.get(position);
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,1.0);
                addToCart(orderDetail,position);
                break;
            case R.id.minusBtn:
                orderDetail = orderDetailList.get(position);
                S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,-1.0);
                addToCart(orderDetail,position);
                break;
        }
    }
    /**
     * Saves a changed line and redraws only its row. The online and offline branches differ only
     * in the flag passed to updateCart. An existing line is matched by item and updated under its
     * docid, and a new line is inserted. If updateCart returns false or the insert yields no
     * docid, the method returns before the row is reloaded.
     */
    public void addToCart(OrderDetail orderDetail,int position){
        String docId = "";
        String itemDocid = myOrderDetailDb.getItemDocid(orderDetail);
        if(myPre.getCurrentOnlineStatus()){
            if(!itemDocid.isEmpty()){
                orderDetail.setDocid(itemDocid);
                boolean isUpdated = myOrderDetailDb.updateCart(orderDetail,true);
                if(isUpdated) {
                    docId = itemDocid;
                }
            }else{
                docId = myOrderDetailDb.addToCart(orderDetail);
            }
        }else{
            if(!itemDocid.isEmpty()){
                orderDetail.setDocid(itemDocid);
                boolean isUpdated = myOrderDetailDb.updateCart(orderDetail,false);
                if(isUpdated) {
                    docId = itemDocid;
                }
            }else{
                docId = myOrderDetailDb.addToCart(orderDetail);
            }
        }
        if(docId.isEmpty()){
            return;
        }
        // The row is reloaded from the database so that it shows the stored values, then replaced
        // at the same position and redrawn with notifyItemChanged.
        orderDetail = myOrderDetailDb.getOrderDetailWithDocId(docId);
        orderDetailList.set(position,orderDetail);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Refreshes the entry with this docid through the shared S2kUtility helper, which is given the
     * list, the store and the adapter.
     */
    private void updateOrderDetailInList(String docId){
        S2kUtility.updateAndRefreshShoppingList(docId,orderDetailList,myOrderDetailDb,mAdapter);
    }
    //#
    //#                                       Goto Activities
    //#
    private void gotoItemImageActivity(OrderDetail orderDetail){
        String url = S2kUtility.getImageURL(orderDetail,myPre,false);
        Intent intent = new Intent(this,ItemImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("orderDetailJson",new Gson().toJson(orderDetail));
        intent.putExtras(bundle);
        startActivityForResult(intent,ITEM_IMAGE);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The orderExists key is added only when multiple units of measure are not allowed and the
     * line already has a non-zero quantity. Otherwise the key is left out.
     */
    private void gotoProductDetailActivity(OrderDetail orderDetail,int position){
        Intent intent = new Intent(this,ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("orderDetail",new Gson().toJson(orderDetail));
        if(!myPre.getAppPreference().getAllowMultipleUom()) {
            if (orderDetail.getQuantity() != 0) {
                bundle.putBoolean("orderExists", true);
            }
        }
        intent.putExtras(bundle);
        startActivityForResult(intent,PRODUCT_DETAIL);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * If the cart screen returns RESULT_OK, onActivityResult closes this screen too.
     */
    private void gotoShoppingCartActivity(){
        Intent intent = new Intent(this,ShoppingCartActivity.class);
        startActivityForResult(intent,SHOPPING_CART);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A scanned barcode is put in the search box with submit=true, which calls
        // onQueryTextSubmit and so takes the same path as a typed entry. A cancelled scan is
        // ignored.
        if(requestCode == LIVE_PREVIEW) {
            if(resultCode == RESULT_OK) {
                String barcode = data.getStringExtra("barcodeString");
                searchView.setQuery(barcode, true);
            }
        }else if(requestCode == SHOPPING_CART){
            if(resultCode == RESULT_OK){
                // If the cart screen did not set the flag, it defaults to false.
                boolean resendSyncAccount = data.getExtras().getBoolean("resendSyncAccount",false);
                finishActivity(resendSyncAccount);
            }
        }
    }

    /**
     * While online, every scroll state change starts a new BulkAsyncTask, so one fling that moves
     * through dragging, settling and idle starts three of them. Only on idle is the visible range
     * read and passed to the adapter for pricing (online only) and for images.
     */
    private void infiniteScrollView(){
        shoppingList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int startPosition;
            int endPosition;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(myPre.getCurrentOnlineStatus()){
                    new BulkAsyncTask(QuickOrderActivity.this, myPre.getCurrentOnlineStatus(), false).execute();
                }
                boolean idleState = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (idleState) {
                    // The cast is valid because viewSetup installs a LinearLayoutManager. When the
                    // list is empty, both positions are RecyclerView.NO_POSITION (-1) and are
                    // passed on unchanged.
                    startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if(myPre.getCurrentOnlineStatus()) {
                        mAdapter.getPricingfor(startPosition, endPosition, mAdapter);
                    }
                    mAdapter.getImageForVisibleItems(startPosition, endPosition, shoppingList);
                    mAdapter.setVisibleItemStartAndEnd(startPosition,endPosition);
                }
            }
        });
    }


}
