/*
 * Shows a searchable, pageable product list whose rows are also cart lines; the user can change
 * quantities, open image or detail screens, or scan a barcode into the search box. Every search
 * trigger goes through getProductListData. Online, that sends a GetProductList request to
 * MyWebService and the list is filled when mReceiver gets the local broadcast; offline, it queries
 * ProductDb at once. Both paths end in displayProductList. The fields waitForResponse, pageNo and
 * isSearchByScroll are shared by the search triggers, the scroll listener and the receiver: they
 * keep one request in flight and decide whether results replace or extend the list.
 */
package com.talrorel.mobilepos.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.firebasebarcodescan.LivePreview;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.BulkAsyncTask;
import com.talrorel.mobilepos.Object.Department;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.WebServiceParam;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the search box, the in-stock checkbox, the scan button and the
 * adapter's row clicks, so each of these routes into getProductListData or the cart and navigation
 * helpers below.
 */
public class ProductSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, OrderDetailRecyclerViewAdapter.CustomItemClickListener {
    //constants
    private static final String LOG_TAG = "ProductSearchActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so each returning screen's result reaches its own branch.
     */
    private static final int STOCK_ALERT = 1;
    private static final int SHOPPING_CART = 2;
    private static final int ITEM_IMAGE = 3;
    private static final int ACCOUNT_SEARCH = 4;
    private static final int PRODUCT_DETAIL = 5;
    private static final int LIVE_PREVIEW = 6;

    //Views
    private SearchView search;
    private ImageButton scanBtn;
    private RecyclerView productList;
    private TextView message;
    private CheckBox inStockCheckBox;

    //variables
    private boolean fromImageOrDetailPage = false;
    /**
     * True when the next result page should be appended instead of replacing the list;
     * displayProductList reads it and then resets it to false, so only one page is appended per
     * scroll request.
     */
    private boolean isSearchByScroll = false;
    /**
     * Totals from the last successful online response; the scroll listener asks for another page
     * only while the count is below the hits.
     */
    private int totalProductCount = 0;
    private int totalProductHits = 0;
    /**
     * onCreate overwrites this initial "1" with the search results limit from the app preference,
     * before the first request is sent from onResume.
     */
    private String ROWS = "1";//number of products return with each request
    /**
     * One-based page sent with each online request; every fresh search resets it to 1 and only the
     * scroll listener increments it.
     */
    private int pageNo = 1;
    /**
     * Set after a request is handed to the service and cleared by the receiver or by onPause.
     * While it is set, online searches, checkbox changes, scroll paging and the cart menu item do
     * nothing.
     */
    private boolean waitForResponse = false;
    /**
     * Mode flags read from the launching intent; they choose which filters the online request and
     * the offline query apply.
     */
    private boolean isFromShopByDept = false;
    private boolean isFromShopPriorHistory = false;
    private boolean isShopByCustParts = false;
    private boolean isFromOrderGuide = false;
    /**
     * When true, the first online resume with no pending request syncs the account before
     * searching, then clears the flag so it happens once.
     */
    private boolean resendSyncAccount = false;

    //variables for receiver
    private String PROCESS_RESPONSE = "";

    //objects
    private MyPreferences myPre;
    private OrderDetailDb myOrderDetailDb;
    private ProductDb myProductDb;
    /**
     * Set only when the intent carries a dept extra; the department branches are guarded by
     * isFromShopByDept, so they never read it while it is null.
     */
    private Department department;
    private MyRequestReceiver myReceiver;
    /**
     * Backing list handed once to the adapter in viewSetup. It is cleared, extended and patched by
     * index, but never reassigned, so the adapter keeps seeing the same list. The local lists
     * named orderDetailList in other methods shadow this field.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<>();

    //variables for recyclerView
    private OrderDetailRecyclerViewAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Reads the launch mode from the intent. Each later mode check overwrites the title set by an
     * earlier one, so order guide wins over customer parts, which wins over prior history, which
     * wins over the department name. The list is not loaded here; the first search runs from
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Get department object
        String dept = getIntent().getStringExtra("dept");
        // Only the presence of the dept extra switches to department mode; its JSON is parsed into
        // the Department used for the title and the division filter.
        if(dept!=null) {
            isFromShopByDept = true;
            Gson gson = new Gson();
            department = gson.fromJson(dept, Department.class);
            Log.v(LOG_TAG, "Department = " + department.getId());
            getActionBar().setTitle(department.getName());
        }
        isFromShopPriorHistory = getIntent().getBooleanExtra("isShopFromPriorHistory", false);
        if(isFromShopPriorHistory){
            getActionBar().setTitle("Shop From Prior History");
        }
        isShopByCustParts = getIntent().getBooleanExtra("isShopByCustParts", false);
        if(isShopByCustParts){
            getActionBar().setTitle("Shop By Customer Parts");
        }
        isFromOrderGuide = getIntent().getBooleanExtra("isFromOrderGuide", false);
        if(isFromOrderGuide){
            getActionBar().setTitle("Shop From Order Guide");
        }
        resendSyncAccount = getIntent().getBooleanExtra("resendSyncAccount", false);

        myPre = new MyPreferences(this);
        // The databases must be open before onResume runs a search or the user touches a row,
        // because the offline query and the cart updates read them.
        openDatabase();
        S2kUtility.actionBarSetup(this, myPre.getCurrentOnlineStatus());
        // Example: a results limit of 25 makes every online page request send rows=25.
        ROWS = Integer.toString(myPre.getAppPreference().getSearchResultsLimit());
        viewSetup();
        // Must come after viewSetup, because it attaches its listener to productList, which
        // viewSetup looks up.
        infiniteScrollView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on every pause, so service
        // replies are handled only while this screen is in the foreground.
        PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        myReceiver = new MyRequestReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,intentFilter);

        // The account is re-synced on the first resume that finds the device online and no
        // request pending, when the caller asked for it. Its response triggers a fresh page-1
        // product search.
        if(myPre.getCurrentOnlineStatus() && !waitForResponse && resendSyncAccount){
            Account account = S2kUtility.getAccountForSync(this);
            sendSyncAccountRequest(account);
            resendSyncAccount = false;
        }
        // Returning from the image or detail screen keeps the current list and page, because
        // onActivityResult, which runs before onResume, has already patched the edited row. Any
        // other resume reloads from page 1.
        isSearchByScroll = false;
        if(!fromImageOrDetailPage) {
            pageNo = 1;
            getProductListData();
        }
        else
            fromImageOrDetailPage = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both databases opened in onCreate, once the screen is gone.
        closeDatabase();
    }

    /**
     * ProductDb is opened and then has a database attached before any product query. OrderDetailDb
     * serves the cart lookups and writes used by addToCart, the result handlers and the order
     * detail sync.
     */
    private void openDatabase(){
        myProductDb = new ProductDb(this);
        myProductDb.open();
        myProductDb.attachDatabase();

        myOrderDetailDb = new OrderDetailDb(this);
        myOrderDetailDb.open();
    }

    /**
     * Each handle is checked for null because either may be unset if onCreate did not reach
     * openDatabase.
     */
    private void closeDatabase(){
        if(myProductDb != null){
            myProductDb.close();
        }
        if(myOrderDetailDb != null){
            myOrderDetailDb.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.your_products, menu);
        return true;
    }

    /**
     * Home closes the screen without setting a result. The cart item opens the cart only when no
     * search is pending, and both the cart item and other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if( id == android.R.id.home){
            finish();
            return  true;
        }

        if(id == R.id.shoppingCart){
            if(!waitForResponse)
                gotoShoppingCart();
        }

        return super.onOptionsItemSelected(item);
    }

    private void viewSetup(){
        scanBtn = findViewById(R.id.scanBtn);
        search = findViewById(R.id.searchView);
        message = findViewById(R.id.message);
        inStockCheckBox = findViewById(R.id.inStockCheckBox);
        productList = findViewById(R.id.productList);

        scanBtn.setOnClickListener(this);
        search.setOnQueryTextListener(this);

        //Hide "In Stock" checkbox when display inventory is N
        if(myPre.getDisplayInventory().equalsIgnoreCase("N")){
            // INVISIBLE rather than GONE keeps the layout space of the hidden checkbox.
            inStockCheckBox.setVisibility(View.INVISIBLE);
        }

        // Attaching the listener only after the visibility check means setup alone never fires a
        // search.
        inStockCheckBox.setOnCheckedChangeListener(this);//Add listener after check displayInventory flag

        //Setup for RecyclerView
        productList.setHasFixedSize(true);
        // use a linear layout manager
        productList.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // A vertical linear layout with dividers. The adapter is bound to orderDetailList, which
        // later code changes in place before notifying the adapter.
        mLayoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(mLayoutManager);
        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        mAdapter.setOrderDetails(orderDetailList);
        mAdapter.setCustomItemClickListener(this);
        productList.setAdapter(mAdapter);

        //Hide keyboard on scroll list
        productList.setOnTouchListener(new View.OnTouchListener() {
            // Hides the soft keyboard whenever the list is touched while a view has focus, so
            // results are not covered while scrolling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(getCurrentFocus()!=null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work.
                return false;
            }
        });

    }

    /**
     * Single entry point for every search; callers set pageNo and isSearchByScroll first. Online,
     * it only starts a request and the list is filled later by the receiver; while a request is
     * pending the call does nothing. Offline, it builds and shows the whole result at once, and
     * pageNo is not used.
     */
    private void getProductListData(){

        String queryString = search.getQuery().toString().trim();

        if(myPre.getCurrentOnlineStatus()){
            if(!waitForResponse) {
                sendGetProductListRequest(queryString);
            }
        }
        else{
            // The offline filter choice mirrors the online request: prior history first, then
            // department, then order guide, and otherwise a promotions list only when the query is
            // empty. Example: no mode flags and an empty search box give pageType PROMO, an empty
            // division and a promo-only message.
            String pageType = "";
            String divisionCode = "";
            boolean needMessage = false;
            if(isFromShopPriorHistory){
                pageType = "SHOPLIST";
            }
            else if(isFromShopByDept){
                divisionCode = department.getId();
            }
            else if(isFromOrderGuide){
                pageType = "ORDERGUIDE";
            }
            else{
                if(queryString.isEmpty()){
                    pageType = "PROMO";
                    needMessage = true;
                }
            }

            Log.v(LOG_TAG,"deptCode = " + divisionCode);

            // The in-stock filter is read from the checkbox on every call, so toggling it and
            // searching again uses the new state.
            boolean searchInStockOnly = inStockCheckBox.isChecked();

            // Offline results are all returned at once, so count and hits are equal. Each row gets
            // the current account info and its cart line's quantities, as online, and is marked
            // for a later price sync.
            ArrayList<OrderDetail> orderDetailList = myProductDb.getOfflineProductList(myPre.getCompany(), myPre.getAccount().getLocation(),
                    queryString, searchInStockOnly, pageType,divisionCode, false);

            // Each offline row is prepared with the same helper and the same OrderDetailDb as
            // online rows, so both paths hand displayProductList rows in one shape.
            for(OrderDetail orderDetail : orderDetailList){

                S2kUtility.prepareOnlinePriceRequestParams(ProductSearchActivity.this,orderDetail,myOrderDetailDb);

                orderDetail.setNeedSyncPrice(true);
            }
            int totalCount = orderDetailList.size();

            // needMessage makes displayProductList show the promotional heading instead of a
            // product count.
            displayProductList(totalCount, totalCount,needMessage, orderDetailList);
        }

    }

    /**
     * Sets the status message from the counts, then merges the rows. Online: equal count and hits
     * show "Found N"; a count below the hits shows "Displaying N of M", for example totalCount 25
     * and totalHits 120 give "Displaying 25 of 120 Product(s)"; a count above the hits clears the
     * text. Offline, more than 500 rows shows "Found 500+". A zero count turns the text red. For a
     * promo-only list, the heading appears only when rows were found.
     */
    private void displayProductList(int totalCount, int totalHits, boolean isDisplayPromoOnly, ArrayList<OrderDetail> orderDetailList){

        message.setTextColor(getResources().getColor(R.color.darkGreen));

        // Special Handling for promo only display
        if(isDisplayPromoOnly){
            if(totalCount == 0) {
                message.setText("");
            }
            else {
                message.setText("Promotional Products");
            }
        }
        else {
            if(myPre.getCurrentOnlineStatus()){
                if(totalCount== totalHits){
                    message.setText("Found " + totalCount + " product(s)");
                    if(totalCount == 0) {
                        message.setTextColor(getResources().getColor(R.color.red));
                    }
                }
                else if(totalCount<totalHits){
                    message.setText("Displaying " + totalCount + " of " + totalHits +" Product(s)");
                }
                else{
                    message.setText("");
                }
            }
            else{
                if(totalCount>500){
                    message.setText("Found 500+ product(s)");
                }
                else{
                    message.setText("Found " + totalCount + " product(s)");
                    if(totalCount == 0) {
                        message.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }

        Log.v(LOG_TAG,"orderDetails size = " + orderDetailList.size());
        // A scroll-triggered page is appended to the rows already shown; any other search replaces
        // them. The flag is then reset, so the next call replaces the list unless the scroll
        // listener sets it again.
        if (!isSearchByScroll)
            this.orderDetailList.clear();
        isSearchByScroll = false;

        this.orderDetailList.addAll(orderDetailList);
        Log.v(LOG_TAG,"orderDetailList size = " + this.orderDetailList.size());
        // A full refresh is used because rows may have been both removed and added in one call.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Submitting always starts a fresh search from page 1. Returning false leaves the SearchView's
     * default submit handling in place. A scanned barcode also arrives here, through setQuery with
     * submit set to true.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        isSearchByScroll = false;
        pageNo = 1;
        getProductListData();
        return false;
    }

    /**
     * When the type-header flag is on, every change at 3 or more characters runs a page-1 search,
     * and so does clearing the box; for example, typing "ab" does nothing and "abc" searches. When
     * the flag is off, only clearing the box reloads, and other text waits for a submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if(myPre.getTypeHeaderSearchFlag()){
            if(newText.length() >= 3 || newText.length() == 0){
                isSearchByScroll = false;
                pageNo = 1;
                getProductListData();
            }
        }else{
            if(newText.length() == 0) {//If search field is empty
                isSearchByScroll = false;
                pageNo = 1;
                getProductListData();
            }
        }

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While a request is pending the checkbox still changes, but no search is sent; the next
        // search picks up the new state.
        if(!waitForResponse) {
            isSearchByScroll = false;
            pageNo = 1;
            getProductListData();
        }
    }

    /**
     * Dispatches on the id of the clicked child view. Image and detail clicks set
     * fromImageOrDetailPage first, so the following onResume keeps the list instead of reloading
     * it. A row that carries an error message only shows that error.
     */
    @Override
    public void onItemClick(View view, int position) {

        int id = view.getId();
        if(id == R.id.itemImage){
            fromImageOrDetailPage = true;
            OrderDetail orderDetail = orderDetailList.get(position);
            gotoItemImageActivity(orderDetail, position);
        }
        else if(id == R.id.itemRow){
            OrderDetail orderDetail = orderDetailList.get(position);
            if(orderDetail.getErrorMessage() != null){
                S2kUtility.getErrorAlert(this,orderDetail.getErrorMessage().getDescription());
            }else{
                fromImageOrDetailPage = true;
                gotoProductDetailActivity(orderDetail, position);
            }
        }
        else if(id == R.id.plusBtn){
            OrderDetail orderDetail = orderDetailList.get(position);
            // Plus and minus change the quantity by one through resolveQtyChange, applying the
            // backorder and decimal-quantity preferences, and then store the result through
            // addToCart.
            double addQty = 1;
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,addQty);
            addToCart(orderDetail,position);
        }
        else if(id == R.id.minusBtn){
            OrderDetail orderDetail = orderDetailList.get(position);
            double addQty = -1;
            S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(),myPre.isAllowDecimalShipQty(),orderDetail,addQty);
            addToCart(orderDetail,position);
        }
    }

    /**
     * Writes the row's quantity to the cart database. A non-empty docid from getItemDocid means
     * the item already has a line, which is updated; otherwise a new line is added. On success the
     * row is reloaded from the database by docid and redrawn, so the list shows the stored values.
     */
    public void addToCart(OrderDetail orderDetail, int position){
        String docid = "";
        String dbDocid = myOrderDetailDb.getItemDocid(orderDetail);

        // The two branches differ only in the second updateCart argument, which carries the online
        // status.
        if(myPre.getCurrentOnlineStatus()){

            if(!dbDocid.isEmpty()) {
                orderDetail.setDocid(dbDocid);
                boolean isSuccess = myOrderDetailDb.updateCart(orderDetail, true);
                if(isSuccess)
                    docid = dbDocid;
            }
            else {
                docid = myOrderDetailDb.addToCart(orderDetail);
            }
        }
        else {
            if(!dbDocid.isEmpty()) {
                orderDetail.setDocid(dbDocid);
                boolean isSuccess = myOrderDetailDb.updateCart(orderDetail, false);
                if(isSuccess)
                    docid = dbDocid;
            }
            else {
                docid = myOrderDetailDb.addToCart(orderDetail);
            }
        }

        // An empty docid, from a failed update or add, leaves the listed row as it was.
        if(docid.isEmpty()){
            return ;
        }

        OrderDetail updatedOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docid);

        orderDetailList.set(position,updatedOrderDetail);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // The barcode preview returns its text to onActivityResult under LIVE_PREVIEW, which
        // submits it as a search.
        if(viewId == R.id.scanBtn){
            Intent intent = new Intent(this, LivePreview.class);
            intent.putExtra("mode", "Barcode");
            startActivityForResult(intent, LIVE_PREVIEW);
        }
    }

    /**
     * Builds the GetProductList intent for MyWebService. When no account is stored it returns
     * before starting the service and before setting waitForResponse, so nothing is left pending
     * and the status text is unchanged.
     */
    private void sendGetProductListRequest(String queryString){

        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType","GetProductList");
        intent.putExtra("requestURL",myPre.getServiceUrl());

        Account currentAccount = myPre.getAccount();
        if(currentAccount == null)
            return ;

        intent.putExtra("sessionId",myPre.getSessionId());
        intent.putExtra("customerId",currentAccount.getCustomer());

        // For user types C, S and A (any case), company and location come from the current
        // account; every other type uses the stored company and the store's location.
        if(myPre.getUserType().equalsIgnoreCase("C") || myPre.getUserType().equalsIgnoreCase("S") || myPre.getUserType().equalsIgnoreCase("A")){
            intent.putExtra("company",currentAccount.getCompany());
            intent.putExtra("location",currentAccount.getLocation());
        }
        else{
            intent.putExtra("company",myPre.getCompany());
            intent.putExtra("location",myPre.getStoreInfo().getLocation());
        }

        // The inStock extra is added only when checked, so an unchecked box sends no in-stock
        // filter at all.
        if(inStockCheckBox.isChecked())
            intent.putExtra("inStock","Y");
        intent.putExtra("queryString",queryString);
        // Prior history sends the ship-to with a blank division and skips the other filters.
        // Otherwise department, order guide and the empty-query promotion flag are tried in that
        // order, and an empty promotion flag is sent when the query has text.
        if(isFromShopPriorHistory){
            intent.putExtra("shiptoId",currentAccount.getShipto());
            intent.putExtra("division","");
            intent.putExtra("withInPriorShopping","Y");
        }
        else{

            if(isFromShopByDept){
                intent.putExtra("division",department.getId());
            }
            else if(isFromOrderGuide){
                String orderGuide = currentAccount.getOrderGuide();
                intent.putExtra("division","");
                intent.putExtra("guideNo",orderGuide);
            }
            else{
                intent.putExtra("division","");
                String promoFlag = "";
                if(queryString.isEmpty()){
                    promoFlag = "Y";
                }
                intent.putExtra("withInPromotions",promoFlag);
            }
        }
        // The customer-parts filter is added on top of whichever branch above was taken.
        if(isShopByCustParts){
            intent.putExtra("withInCustomerItem","Y");
        }

        // Example: the second page with a 25-row limit sends page "2" and rows "25".
        intent.putExtra("page",Integer.toString(pageNo));
        intent.putExtra("rows",ROWS);

        // The pending flag is set only after the service is started. It blocks further searches
        // until the receiver or onPause clears it.
        startService(intent);
        message.setText("Searching, please wait...");
        message.setTextColor(getResources().getColor(R.color.lightBlue));
        waitForResponse = true;
    }

    /**
     * Requests a sync of one account by its company, customer and ship-to. The SyncSingleAccount
     * reply reaches mReceiver, which then sends a fresh page-1 product search.
     */
    private void sendSyncAccountRequest(Account account){

        String serviceUrl = myPre.getServiceUrl();
        String sessionId = myPre.getSessionId();

        WebServiceParam param = new WebServiceParam();
        param.setServiceURL(serviceUrl);
        param.setSessionId(sessionId);
        param.setCompany(account.getCompany());
        param.setCustomer(account.getCustomer());
        param.setShipTo(account.getShipto());

        S2kUtility.sendSyncSingleAccountRequest(param, this);
    }

    /**
     * Handles the service broadcasts registered in onResume. Any reply first clears
     * waitForResponse, then requestType selects one of three handlers: product list results,
     * account sync completion and order detail sync results.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Cleared before parsing, so even a failed or malformed reply unblocks the next
            // search.
            waitForResponse = false;
            String requestType = intent.getStringExtra("requestType");
            String jsonString = intent.getStringExtra("response");
            Gson gson = new Gson();

            if(requestType.equalsIgnoreCase("GetProductList")){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.getBoolean("success")) {

                        int totalCount = 0;
                        int totalHits = 0;
                        boolean needMessage = false;
                        // Missing totals stay 0. With both at 0, the online message reads "Found 0
                        // product(s)" whatever rows arrived, and scroll paging stops because the
                        // count is not below the hits.
                        if(jsonObject.has("totalCount")){
                            totalCount = jsonObject.getInt("totalCount");
                            totalProductCount = totalCount;//Used for scrolling
                        }
                        if(jsonObject.has("totalHits")){
                            totalHits = jsonObject.getInt("totalHits");
                            totalProductHits = totalHits;//Used for scrolling
                        }
                        // A present, non-null withInPromotions field marks the reply as a
                        // promotions-only list and switches the message to the promotional
                        // heading.
                        if(!jsonObject.isNull("withInPromotions")){
                            needMessage = true;
                        }

                        Type type = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                        String productListString = jsonObject.getString("productList");
                        ArrayList<OrderDetail> orderDetailList = gson.fromJson(productListString, type);

                        // Every row is flagged for a later price sync and prepared for it against
                        // the cart database before it is displayed.
                        for(OrderDetail orderDetail : orderDetailList){
                            orderDetail.setNeedSyncPrice(true);

                            // Prepare params for price sync call
                            S2kUtility.prepareOnlinePriceRequestParams(ProductSearchActivity.this,orderDetail,myOrderDetailDb);

                            Log.v(LOG_TAG, "pw000 getPricing prepare price param status: " + orderDetail.getStatus() + " line: " + orderDetail.getLineNo() + " docid: " + orderDetail.getDocid());
                            Log.v(LOG_TAG, "pw000 getPricing uomList" + orderDetail.getUomList());
                            Log.d(LOG_TAG, "pw00000 smallIimage url" + orderDetail.getSmallImage());
                        }

                        displayProductList(totalCount, totalHits, needMessage, orderDetailList);
                    }
                    else{
                        // A reply with success false shows the server's message in a dialog and
                        // leaves the list as it was.
                        String errorMessage = jsonObject.getString("message");
                        AlertDialog.Builder alertDialog;
                        alertDialog = new AlertDialog.Builder(ProductSearchActivity.this);
                        alertDialog.setMessage(errorMessage);
                        alertDialog.setPositiveButton("Ok", null);
                        alertDialog.create().show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    // Reached on malformed JSON or a missing field; the text separates "no network
                    // available" from a failed search.
                    if(S2kUtility.isNetworkAvailable(ProductSearchActivity.this)){
                        message.setText("Search failed, try again later");
                    }else{
                        message.setText("Please check your internet connection");
                    }
                    message.setTextColor(getResources().getColor(R.color.red));
                }
            }
            else if(requestType.equalsIgnoreCase("SyncSingleAccount")){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // On success, the page-1 search goes straight to the service, bypassing the
                    // pending check in getProductListData. A failed sync sends nothing further.
                    if(jsonObject.getBoolean("success")) {

                        // Resend request after account sync
                        String queryString = search.getQuery().toString().trim();
                        // The current search text is reused, so the list reloads with the same
                        // query after the account sync.
                        isSearchByScroll = false;
                        pageNo = 1;
                        sendGetProductListRequest(queryString);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else if(requestType.equalsIgnoreCase("SyncOrderDetail")){

                try {
                    Log.v(LOG_TAG,"SYNC ORDER DETAIL RECEIVED AT YOUR PRODUCT");
                    JSONObject jsonObject = new JSONObject(jsonString);

                    Type type = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                    String detailListString = jsonObject.getString("detailList");
                    ArrayList<OrderDetail> orderDetailList = gson.fromJson(detailListString, type);

                    // For each synced line, the line number, status and sync id are stored by
                    // docid, and the matching visible row, if any, is refreshed from the database.
                    for(OrderDetail orderDetail : orderDetailList){

                        myOrderDetailDb.updateLineNoAndStatus(orderDetail.getLineNo(), orderDetail.getDocid(), orderDetail.getSyncId());

                        updateOrderDetailInList(orderDetail.getDocid());

                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }
    };


    private class MyRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            waitForResponse = false;
            String requestType = intent.getStringExtra("requestType");
            String jsonString = intent.getStringExtra("response");
            Gson gson = new Gson();

            if(requestType.equalsIgnoreCase("GetProductList")){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.getBoolean("success")) {

                        int totalCount = 0;
                        int totalHits = 0;
                        boolean needMessage = false;
                        if(jsonObject.has("totalCount")){
                            totalCount = jsonObject.getInt("totalCount");
                            totalProductCount = totalCount;//Used for scrolling
                        }
                        if(jsonObject.has("totalHits")){
                            totalHits = jsonObject.getInt("totalHits");
                            totalProductHits = totalHits;//Used for scrolling
                        }
                        if(!jsonObject.isNull("withInPromotions")){
                            needMessage = true;
                        }

                        Type type = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                        String productListString = jsonObject.getString("productList");
                        ArrayList<OrderDetail> orderDetailList = gson.fromJson(productListString, type);

                        for(OrderDetail orderDetail : orderDetailList){
                            orderDetail.setNeedSyncPrice(true);

                            // Prepare params for price sync call
                            S2kUtility.prepareOnlinePriceRequestParams(ProductSearchActivity.this,orderDetail,myOrderDetailDb);

                            Log.v(LOG_TAG, "pw000 getPricing prepare price param status: " + orderDetail.getStatus() + " line: " + orderDetail.getLineNo() + " docid: " + orderDetail.getDocid());
                            Log.v(LOG_TAG, "pw000 getPricing uomList" + orderDetail.getUomList());
                            Log.d(LOG_TAG, "pw00000 smallIimage url" + orderDetail.getSmallImage());
                        }

                        displayProductList(totalCount, totalHits, needMessage, orderDetailList);
                    }
                    else{
                        String errorMessage = jsonObject.getString("message");
                        AlertDialog.Builder alertDialog;
                        alertDialog = new AlertDialog.Builder(ProductSearchActivity.this);
                        alertDialog.setMessage(errorMessage);
                        alertDialog.setPositiveButton("Ok", null);
                        alertDialog.create().show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    if(S2kUtility.isNetworkAvailable(ProductSearchActivity.this)){
                        message.setText("Search failed, try again later");
                    }else{
                        message.setText("Please check your internet connection");
                    }
                    message.setTextColor(getResources().getColor(R.color.red));
                }
            }
            else if(requestType.equalsIgnoreCase("SyncSingleAccount")){
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if(jsonObject.getBoolean("success")) {

                        // Resend request after account sync
                        String queryString = search.getQuery().toString().trim();
                        isSearchByScroll = false;
                        pageNo = 1;
                        sendGetProductListRequest(queryString);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            else if(requestType.equalsIgnoreCase("SyncOrderDetail")){

                try {
                    Log.v(LOG_TAG,"SYNC ORDER DETAIL RECEIVED AT YOUR PRODUCT");
                    JSONObject jsonObject = new JSONObject(jsonString);

                    Type type = new TypeToken<ArrayList<OrderDetail>>(){}.getType();
                    String detailListString = jsonObject.getString("detailList");
                    ArrayList<OrderDetail> orderDetailList = gson.fromJson(detailListString, type);

                    for(OrderDetail orderDetail : orderDetailList){

                        myOrderDetailDb.updateLineNoAndStatus(orderDetail.getLineNo(), orderDetail.getDocid(), orderDetail.getSyncId());

                        updateOrderDetailInList(orderDetail.getDocid());

                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Finds the listed row with this docid and replaces it with the stored line. The row is marked
     * as not needing a price sync, because this runs after an order detail sync.
     */
    private void updateOrderDetailInList(String docid){
        int selectedIndex = S2kUtility.getMatchedOrderDetailIndex(docid, orderDetailList);

        // A docid that matches no listed row, index -1, is ignored.
        if(selectedIndex == -1){
            return;
        }

        OrderDetail selectedOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docid);

        // When the line is no longer stored in the database, the listed row is reset in place
        // instead of being replaced.
        if(selectedOrderDetail == null){
            // Not stored in the orderDetail table, reset the listed item instead
            selectedOrderDetail = orderDetailList.get(selectedIndex);
            S2kUtility.resetOrderDetail(selectedOrderDetail,false);
        }
        selectedOrderDetail.setNeedSyncPrice(false);

        orderDetailList.set(selectedIndex,selectedOrderDetail);
        mAdapter.notifyItemChanged(selectedIndex);

        Log.v(LOG_TAG,"Update order detail list position " + selectedIndex + " after sync order detail");
    }

    /**
     * Routes results from the scanner, product detail, item image and cart screens by request
     * code. The detail and image branches use the returned docId and position to patch that single
     * row from the database.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == LIVE_PREVIEW){
            if(resultCode == Activity.RESULT_OK){
                String scanString = data.getStringExtra("barcodeString");
                Log.v(LOG_TAG,"scan content is " + scanString);
                // Passing true submits the query, which runs onQueryTextSubmit and a page-1 search
                // for the scanned text.
                search.setQuery(scanString, true);
            }
        }
        else if(requestCode == STOCK_ALERT){
            if(resultCode == Activity.RESULT_OK){
                Bundle extras = data.getExtras();
                String docid = extras.getString("docId");
                int selectedIndex = extras.getInt("position", -1);
                Log.v(LOG_TAG,"back from stock alert docid " + docid + " row " + selectedIndex);

                if(!docid.isEmpty() && selectedIndex != -1){
                    OrderDetail updatedOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docid);

                    if( !updatedOrderDetail.getOverridePriceFlag() && updatedOrderDetail.getQuantity() != 0 )
                        updatedOrderDetail.setNeedSyncPrice(true);

                    orderDetailList.set(selectedIndex,updatedOrderDetail);
                    Log.v(LOG_TAG,"updated order detail qty =" + updatedOrderDetail.getShipQuantity() + " BOQTY=" + updatedOrderDetail.getBoQuantity());

                    mAdapter.notifyItemChanged(selectedIndex);

                    new BulkAsyncTask(this, myPre.getCurrentOnlineStatus(), false).execute();
                }
            }

        }
        else if(requestCode == PRODUCT_DETAIL){
            if(resultCode == Activity.RESULT_OK){
                Bundle extras = data.getExtras();
                String docid = extras.getString("docId");
                int selectedIndex = extras.getInt("position", -1);
                Log.v(LOG_TAG,"back from stock alert docid " + docid + " row " + selectedIndex);

                // An empty docId, or a missing position (default -1), leaves the list unchanged.
                if(!docid.isEmpty() && selectedIndex != -1){
                    // A line with no price override and a nonzero quantity is marked for a price
                    // sync. Otherwise BulkAsyncTask is started with the current online status.
                    OrderDetail updatedOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docid);
                    // Sync Price if Special Price Override is uncheck
                    if( !updatedOrderDetail.getOverridePriceFlag() && updatedOrderDetail.getQuantity() != 0 ){
                        updatedOrderDetail.setNeedSyncPrice(true);
                    }else {//Sync Order Detail
                        new BulkAsyncTask(this,myPre.getCurrentOnlineStatus(),false).execute();
                    }

                    // The row is replaced at the returned position; that position must still match
                    // the list, which onResume keeps because fromImageOrDetailPage was set.
                    orderDetailList.set(selectedIndex,updatedOrderDetail);
                    Log.v(LOG_TAG,"updated order detail qty =" + updatedOrderDetail.getShipQuantity() + " BOQTY=" + updatedOrderDetail.getBoQuantity());

                    mAdapter.notifyItemChanged(selectedIndex);
                }
            }

        }
        else if(requestCode == ITEM_IMAGE){
            // Same handling as the detail result: the row is reloaded by docId, then either marked
            // for a price sync or followed by a BulkAsyncTask run.
            if(resultCode == Activity.RESULT_OK){
                Bundle extras = data.getExtras();
                String docid = extras.getString("docId");
                int selectedIndex = extras.getInt("position", -1);
                Log.v(LOG_TAG,"back from stock alert docid " + docid + " row " + selectedIndex);

                if(!docid.isEmpty() && selectedIndex != -1){
                    OrderDetail updatedOrderDetail = myOrderDetailDb.getOrderDetailWithDocId(docid);

                    // Sync Price if Special Price Override is uncheck
                    if( !updatedOrderDetail.getOverridePriceFlag() && updatedOrderDetail.getQuantity() != 0 ){
                        updatedOrderDetail.setNeedSyncPrice(true);
                    }
                    else {//Sync Order Detail
                        new BulkAsyncTask(this,myPre.getCurrentOnlineStatus(),false).execute();
                    }

                    orderDetailList.set(selectedIndex,updatedOrderDetail);
                    Log.v(LOG_TAG,"updated order detail qty =" + updatedOrderDetail.getShipQuantity() + " BOQTY=" + updatedOrderDetail.getBoQuantity());

                    mAdapter.notifyItemChanged(selectedIndex);
                }
            }
        }
        else if(requestCode == SHOPPING_CART){
            // Whatever the result, returning from the cart redraws every row and scrolls to the
            // top. This path does not set fromImageOrDetailPage, so onResume then reloads page 1.
            mAdapter.notifyDataSetChanged();
            productList.scrollToPosition(0);
            // An OK result from the cart closes this screen too, passing on the cart's
            // resendSyncAccount flag.
            if(resultCode == Activity.RESULT_OK){
                Bundle extras = data.getExtras();
                boolean resendSyncAccount = extras.getBoolean("resendSyncAccount", false);
                finishActivity(resendSyncAccount);
            }
        }
    }

    /**
     * Returns OK with the given resendSyncAccount value for the caller to act on. The parameter
     * shadows the field of the same name, so the field is not read here.
     */
    private void finishActivity(boolean resendSyncAccount){
        Intent returnIntent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putBoolean("resendSyncAccount", resendSyncAccount);

        returnIntent.putExtras(bundle);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    //Travel to Stock Alert Activity
    private void gotoStockAlertActivity(OrderDetail orderDetail, double addQty, int position){

        Intent intent = new Intent(this, StockAlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putDouble("addQty", addQty);
        Gson gson = new Gson();
        String orderDetailJson = gson.toJson(orderDetail, OrderDetail.class);
        bundle.putString("orderDetailJson", orderDetailJson);
        intent.putExtras(bundle);
        startActivityForResult(intent, STOCK_ALERT);
        overridePendingTransition(R.anim.slide_in_top , R.anim.slide_out_bottom);
    }

    /**
     * Sends the row as JSON together with its list position, so the result can patch the same row.
     */
    private void gotoProductDetailActivity(OrderDetail orderDetail, int position){

        Intent intent = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        Gson gson = new Gson();
        String orderDetailJson = gson.toJson(orderDetail);

        bundle.putString("orderDetail", orderDetailJson);

        // When multiple units of measure are not allowed, a row with a nonzero quantity also
        // carries orderExists set to true.
        if(!myPre.getAppPreference().getAllowMultipleUom()){
            if(orderDetail.getQuantity()!= 0){
                bundle.putBoolean("orderExists", true);
            }
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, PRODUCT_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoShoppingCart(){

        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivityForResult(intent,SHOPPING_CART);
        overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
    }

    /**
     * Builds the image URL from the row and the preferences, and passes it with the row JSON and
     * position; the result comes back under ITEM_IMAGE and updates that row.
     */
    private void gotoItemImageActivity(OrderDetail orderDetail , int position){

        //Travel to Item Image Activity
        String url = S2kUtility.getImageURL(orderDetail, myPre,false);

        Intent intent = new Intent(this, ItemImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putInt("position", position);
        Gson gson = new Gson();
        String orderDetailJson = gson.toJson(orderDetail);
        bundle.putString("orderDetailJson", orderDetailJson);
        intent.putExtras(bundle);
        startActivityForResult(intent, ITEM_IMAGE);
        overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
    }

    /**
     * Adds the scroll listener that handles paging, background sync and loading data for visible
     * rows. When the list cannot scroll further down and no request is pending, an online list
     * asks for the next page while the last count is below the hits, for example 25 of 120. Every
     * scroll state change while online also starts BulkAsyncTask.
     */
    private void infiniteScrollView() {

        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Visible range captured at the last idle state and kept between callbacks in the
            // listener.
            int endPosition;
            int startPosition;


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.v("Scroll", "ing");
                if (!waitForResponse) {

                    // canScrollVertically(1) is false once the list cannot move further down,
                    // meaning the last row is reached.
                    if (!recyclerView.canScrollVertically(1)) {//If reach the bottom

                        Log.v("Scroll", " done");
                        // Offline lists come whole; online, sendGetProductListRequest sets the
                        // pending flag once the page is requested, so later scroll events cannot
                        // request it again before the response arrives.
                        if (myPre.getCurrentOnlineStatus() && totalProductCount < totalProductHits) {
                            pageNo = pageNo + 1;
                            isSearchByScroll = true;
                            getProductListData();
                        }
                    }
                }
                // Bulk sync all unsync items
                if(myPre.getCurrentOnlineStatus())
                    new BulkAsyncTask(ProductSearchActivity.this, myPre.getCurrentOnlineStatus(), false).execute();

                // The visible rows are measured only when scrolling stops, so pricing and image
                // loads are not repeated for each state change during a fling.
                boolean idleState = newState == RecyclerView.SCROLL_STATE_IDLE;
                if(idleState) {
                    Log.v(LOG_TAG, "Scroll");
                    // The casts rely on viewSetup having installed a LinearLayoutManager.
                    startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    Log.v(LOG_TAG, "item/position/start/end =" + String.valueOf(startPosition));
                    Log.v(LOG_TAG, "item/position/start/end =" + String.valueOf(endPosition));
                    // Pricing for the visible range is requested only online, while images and the
                    // stored visible range are updated in both modes.
                    if(myPre.getCurrentOnlineStatus())
                        mAdapter.getPricingfor(startPosition, endPosition, mAdapter);
                    mAdapter.getImageForVisibleItems(startPosition, endPosition, productList);
                    mAdapter.setVisibleItemStartAndEnd(startPosition, endPosition);
                }

            }
        });
    }
}
