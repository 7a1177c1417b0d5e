/*
 * Shows the departments stored locally and opens a product search for the tapped one. When the app
 * is online, each resume first sends a SyncDepartments request; its reply redraws the list from
 * the database using the current search text. Offline, the list is drawn at once from the table
 * that the fromOffline extra selects. A RESULT_OK from the product search or the shopping cart
 * closes this screen too, passing its resendSyncAccount flag back to the caller. On resume, if the
 * network is up, the app is online and unsynced order details exist, a BulkAsyncTask is also
 * started.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.BulkAsyncTask;
import com.talrorel.mobilepos.Object.Department;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepartmentDb;
import com.talrorel.mobilepos.Utility.DepartmentOfflineDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;

public class ShopByDeptActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    private static final String LOG_TAG = "ShopByDeptActivity";
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView deptList;
    private SearchView searchView;
    private MyAdapter deptAdapter;


    private MyPreferences myPre;
    private OrderDetailDb myOrderDetailDb;
    private DepartmentDb myDepartmentDb;
    private DepartmentOfflineDb myDepartmentOfflineDb;

    /**
     * True only from sending the department request until a reply or onPause. While it is true the
     * cart menu item does nothing.
     */
    private boolean waitForResponse = false;
    private ArrayList<Department> deptArray = new ArrayList<>();
    private String PROCESS_RESPONSE = "";
    /**
     * Chosen once from the launching intent. It decides whether the offline or the regular
     * department table feeds the list.
     */
    private Boolean fromOffline = false;
    
    /**
     * Both request codes get the same handling in onActivityResult; they only tell the two child
     * screens apart.
     */
    private static final int SHOPPING_CART_INT = 1;
    private static int PRODUCT_SEARCH_INT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_by_dept);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Shop By Department");
        Intent myIntent = getIntent();
        // The launching intent must carry an extras bundle; fromOffline defaults to false when the
        // key is absent.
        fromOffline = myIntent.getExtras().getBoolean("fromOffline", false);
        myPre = new MyPreferences(this);
        openDatabase();
        // The action bar is set up once, from the online status at creation time.
        S2kUtility.actionBarSetup(this, myPre.getCurrentOnlineStatus());
        viewSetup();
    }

    @Override
    protected void onResume(){
        super.onResume();
        PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
        IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // When online, the list is not drawn here but only when the SyncDepartments reply arrives.
        // Until then no adapter is set on a first start.
        if (myPre.getCurrentOnlineStatus()) {
            if (!waitForResponse) {
                // The search box is cleared before the request so that the refreshed list is shown
                // unfiltered.
                searchView.setQuery("", false);
                sendGetDeptRequest();
            }
        } else {
            displayDepartmentListFromDb("");
        }
        if (S2kUtility.isNetworkAvailable(this)){
            // Unsynced order detail document ids are collected for the saved account's company,
            // customer and ship-to.
            ArrayList<String> unsyncDoc = myOrderDetailDb.getUnsyncedOrderDetailDocIds(myPre.getAccount().getCompany(), myPre.getAccount().getCustomer(), myPre.getAccount().getShipto());
            if ((unsyncDoc.size() > 0) && myPre.getCurrentOnlineStatus()){
                // Runs only when the network is available, the app is online and at least one
                // unsynced document exists.
                new BulkAsyncTask(this, myPre.getCurrentOnlineStatus(), false).execute();
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        waitForResponse = false; // a reply sent from now on is not heard: onResume asks again
    }

    @Override
    protected void onDestroy(){
        closeDatabase();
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
        }
        if (id == R.id.shoppingCart) {
            if (!waitForResponse) {
                gotoShoppingCart();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void openDatabase(){
        myDepartmentDb          = new DepartmentDb(ShopByDeptActivity.this);
        myDepartmentDb.open();
        myOrderDetailDb         = new OrderDetailDb(ShopByDeptActivity.this);
        myOrderDetailDb.open();
        myDepartmentOfflineDb   = new DepartmentOfflineDb(ShopByDeptActivity.this);
        myDepartmentOfflineDb.open();
    }

    private void closeDatabase(){
        if (myDepartmentDb  != null){myDepartmentDb.close();}
        if (myDepartmentOfflineDb  != null){myDepartmentOfflineDb.close();}
        if (myOrderDetailDb != null){myOrderDetailDb.close();}
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any reply re-enables the cart button, not only a department reply.
            waitForResponse = false;
            String requestType  = intent.getStringExtra("requestType");
            String response     = intent.getStringExtra("response");
            Log.v(LOG_TAG, response);
            Gson gson           = new Gson();
            // Replies of other request types are ignored apart from clearing the flag above.
            if (requestType.equalsIgnoreCase("SyncDepartments")) {
                // The current query is reused, trimmed, so the refreshed list keeps the user's
                // filter.
                String searchString = searchView.getQuery().toString().trim();
                displayDepartmentListFromDb(searchString);
            }
        }
    };

    private void viewSetup(){
        searchView  = (SearchView)  findViewById(R.id.searchView);
        deptList    = (RecyclerView) findViewById(R.id.deptList);

        // No adapter is set here. One is created on each display, once a department list exists.
        searchView.setOnQueryTextListener(this);
        deptList.setHasFixedSize(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(ShopByDeptActivity.this, DividerItemDecoration.VERTICAL);
        deptList.addItemDecoration(itemDecor);

        mLayoutManager = new LinearLayoutManager(this);
        deptList.setLayoutManager(mLayoutManager);
    }

    private void sendGetDeptRequest(){
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "SyncDepartments");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", myPre.getAccount().getCompany());
        intent.putExtra("location", myPre.getAccount().getLocation());
        startService(intent);
        // Set only after the request starts. It blocks the cart button until the receiver, or
        // onPause, clears it.
        waitForResponse = true;
    }

    /**
     * The search text is upper-cased before the lookup, so typing hard searches for HARD, and an
     * empty string passes through unchanged.
     */
    private void displayDepartmentListFromDb(String searchText){
        if (fromOffline) {
            deptArray = myDepartmentOfflineDb.getDepartmentArray(searchText.toUpperCase());
        } else {
            deptArray = myDepartmentDb.getDepartmentArray(searchText.toUpperCase());
        }
        displayDeptList(deptArray);
    }

    private void displayDeptList(ArrayList<Department> deptArray){
        // A new adapter is created for each result, and onClick reads deptAdapter's list, so taps
        // always resolve against the list now on screen.
        deptAdapter = new MyAdapter(deptArray);
        deptList.setAdapter(deptAdapter);
        deptAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v){
        // Only the row view with the deptRow id opens a product search; clicks from any other view
        // are ignored.
        if(v.getId() == R.id.deptRow){
            // The tag holds the row's bound position, an index into the current adapter's list.
            int position = (int) v.getTag();
            Department myDept = deptAdapter.deptArray.get(position);
            goToProductSearchByDept(myDept);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Filtering runs only for an empty query or at least 3 characters. Typing ab leaves the
        // previous list, while clearing the box shows every department.
        if (str.length() >= 3 || str.length() == 0) {
            displayDepartmentListFromDb(str);
        }
        // Returning false leaves the SearchView's own handling of the event in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        if (str.length() >= 3 || str.length() == 0) {
            displayDepartmentListFromDb(str);
        }
        return false;
    }

    private void goToProductSearchByDept(Department myDept){
        Intent intent = new Intent(this, ProductSearchActivity.class);
        // The department is passed as Gson JSON under the dept key for the product search to read.
        intent.putExtra("dept", new Gson().toJson(myDept));
        startActivityForResult(intent, PRODUCT_SEARCH_INT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void gotoShoppingCart(){
        Intent intent = new Intent(ShopByDeptActivity.this, ShoppingCartActivity.class);
        startActivityForResult(intent, SHOPPING_CART_INT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK from either child closes this screen as well. The returned intent must have
        // an extras bundle, and resendSyncAccount defaults to false.
        if (requestCode == PRODUCT_SEARCH_INT || requestCode == SHOPPING_CART_INT) {
            if (resultCode == RESULT_OK) {
                boolean resendSyncAccount  = intent.getExtras().getBoolean("resendSyncAccount", false);
                finishActivity(resendSyncAccount);
            }
        }
    }

    /**
     * Passes the child's resendSyncAccount flag up to this screen's caller, inside a bundle on a
     * RESULT_OK intent.
     */
    private void finishActivity(boolean resendSyncAccount){
        Intent intentResult = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("resendSyncAccount", resendSyncAccount);
        intentResult.putExtras(bundle);
        setResult(RESULT_OK, intentResult);
        finish();
    }

    /**
     * Holds the list it was built with. Every row view shares the activity as its click listener,
     * set when its holder is created.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private ArrayList<Department> deptArray;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView deptName;

            public ViewHolder(View v) {
                super(v);
                deptName = (TextView)v.findViewById(R.id.selectOption);
                v.setOnClickListener(ShopByDeptActivity.this);
            }
        }

        public MyAdapter(ArrayList<Department> deptArray) {
            this.deptArray = deptArray;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dept_row, parent, false);
            ViewHolder vh = new ViewHolder(layout);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Department myDept = deptArray.get(position);
            // The department name is trimmed before it is shown.
            holder.deptName.setText(myDept.getName().trim());

            // The position goes into the tag for onClick to read. Rows alternate backgrounds: even
            // positions tinted, odd positions white.
            holder.itemView.setTag(position);
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
            } else {
                holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }

        @Override
        public int getItemCount() {
            return deptArray.size();
        }
    }
}
