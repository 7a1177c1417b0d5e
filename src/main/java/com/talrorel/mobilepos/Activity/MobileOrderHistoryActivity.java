/*
 * Lists the user's past orders from the local order header database, filtered by the search text,
 * the account's company, customer and ship-to, the user id, the history keep-days setting and an
 * optional date passed in the intent. onCreate opens the database, wires up the views and then
 * loads the list, and onDestroy closes the database. Each load rebuilds orderHeaderArrayList and a
 * new adapter. A tap on a row or on its print button finds its order by the position stored in the
 * row's tag and opens either the detail screen or the printing screen.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.GetOrderDetailTask;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;

public class MobileOrderHistoryActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener{

    private static final String LOG_TAG = "MobileOrderHistory";
    /**
     * Request code used when starting the detail screen.
     */
    private static int ORDER_HISTORY_DETAIL_INT = 1;
    /**
     * Request code used when starting the printing screen.
     */
    private static final int PRINTER_JOB = 2;

    private OrderHeaderDb orderHeaderDb;
    /**
     * Rows currently shown; the positions stored in row tags index into this list, and it is
     * replaced on every reload.
     */
    private ArrayList<OrderHeader> orderHeaderArrayList = new ArrayList<OrderHeader>();
    private RecyclerView historyRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Account myAccount;
    private MyPreferences myPre;
    /**
     * Stays null unless the intent carries "date"; it is passed as the last filter to
     * getHistoryList.
     */
    private String dailySummaryDate;

    private SearchView searchView;
    private Button refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_order_history);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Order History");

        myPre= new MyPreferences(this);
        myAccount= myPre.getAccount();

        if(getIntent().hasExtra("date")){
            dailySummaryDate=getIntent().getStringExtra("date");

        }

        // Order matters: the database must be open and the search view and recycler view found
        // before displayHistoryListView reads the query and sets the adapter.
        openDatabases();
        viewSetup();
        displayHistoryListView();
    }

    protected void onDestroy() {
        super.onDestroy();
        closeDatabases();
    }

    private void openDatabases() {
        orderHeaderDb= new OrderHeaderDb(this);
        orderHeaderDb.open();
    }

    private void closeDatabases() {
        // Skips closing when the database object was never created.
        if(orderHeaderDb!=null)
            orderHeaderDb.close();

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.order_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Falls through to the superclass call after starting the sync, so its result is what
            // gets returned.
            case R.id.syncOrders:
                S2kUtility.sendSyncOrders(this);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void viewSetup() {
        searchView= (SearchView) findViewById(R.id.searchView);

        refreshBtn= (Button)findViewById(R.id.refreshBtn);


        historyRecyclerView= (RecyclerView)findViewById(R.id.historyRecyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(mLayoutManager);

        searchView.setOnQueryTextListener(this);
        refreshBtn.setOnClickListener(this);

        // Hide the soft keyboard when the list is touched
        historyRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                return false;
            }
        });

    }
    @Override
    public void onClick(View v) {
        // One listener serves the refresh button, each row's print button and each row itself,
        // told apart by view id.
        int viewId=v.getId();
        if(viewId==R.id.refreshBtn){
            displayHistoryListView();
        }
        if(viewId==R.id.printBtn){
            // The print button has no tag of its own; this relies on its parent being the row view
            // whose tag onBindViewHolder sets to the adapter position.
            int index= (Integer) ((View)v.getParent()).getTag();
            printOrderReceipt(orderHeaderArrayList.get(index));
        }

        if(viewId==R.id.historyRow){
            // The row's tag holds its adapter position, which indexes orderHeaderArrayList.
            int index= (Integer) v.getTag();
            gotoMobileOrderHistoryDetail(orderHeaderArrayList.get(index));
        }
    }

    private void printOrderReceipt(OrderHeader orderHeader) {
        // The printing screen gets the order by its company, customer, ship-to and cart id rather
        // than the whole header.
        Bundle bundle= new Bundle();
        bundle.putString("jobType", "orderReceipt");
        bundle.putString("company", orderHeader.getCompany());
        bundle.putString("customerId", orderHeader.getCustomer());
        bundle.putString("shiptoId", orderHeader.getShipto());
        bundle.putString("cartId", orderHeader.getCartId());

        Intent printerJobIntent= new Intent(this, MobilePrintingActivity.class);
        printerJobIntent.putExtras(bundle);
        startActivityForResult(printerJobIntent, PRINTER_JOB);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void gotoMobileOrderHistoryDetail(OrderHeader orderHeader) {
        Intent mobileOrderHistoryDetailIntent= new Intent(this, MobileOrderHistoryDetailActivity.class);
        // The header travels as a Gson JSON string extra, so the detail screen must parse it back.
        mobileOrderHistoryDetailIntent.putExtra("orderHeader", new Gson().toJson(orderHeader));
        startActivityForResult(mobileOrderHistoryDetailIntent, ORDER_HISTORY_DETAIL_INT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    private void displayHistoryListView() {
        // A new list each time, so rows from an earlier query or filter never linger.
        orderHeaderArrayList= new ArrayList<OrderHeader>();
        // The trimmed search text is sent as a filter, so an empty query gives an empty filter
        // string.
        Cursor cur=orderHeaderDb.getHistoryList(myPre.getUserId(), searchView.getQuery().toString().trim(), myAccount.getCompany(), myAccount.getCustomer(), myAccount.getShipto(), myPre.getHistoryKeepDays(), dailySummaryDate);
        // A null or empty cursor leaves the list empty, and an empty adapter is still set below.
        if (cur!=null && cur.getCount()>0) {
            cur.moveToFirst();
            do {
                // The Cursor is now set to the right position
                OrderHeader orderHeader=orderHeaderDb.getOrderHeader(cur);
                Log.v(LOG_TAG,"pw001 order header orderDate "+orderHeader.getOrderDate());
                orderHeaderArrayList.add(orderHeader);
            }
            while (cur.moveToNext());
        }
        // the rows are copied into the list: the cursor is done with
        if (cur != null)
            cur.close();
        // A fresh adapter bound to the new list replaces the old one on every load.
        mAdapter= new MyAdapter(orderHeaderArrayList);
        historyRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        displayHistoryListView();
        // Returning false leaves the default submit handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // With type-ahead search on, the list reloads once the text is 3 or more characters or
        // cleared; typing "abc" reloads at "abc" but not at "a" or "ab". With it off, only
        // clearing reloads here, and other searches wait for submit.
        if(myPre.getTypeHeaderSearchFlag()){
            if(s.length() >=3 || s.length()==0){
                displayHistoryListView();
            }
        }else{
            if(s.length()==0){
                displayHistoryListView();
            }
        }
        return false;
    }

    public class  MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        /**
         * Same list object as orderHeaderArrayList at the time the adapter was built.
         */
        private ArrayList<OrderHeader> headers;

        public MyAdapter(ArrayList<OrderHeader> historyList) {
            headers= historyList;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_row, parent, false);
            MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            OrderHeader orderHeader = headers.get(position);

            // Shows only the customer when there is no ship-to, otherwise "customer-shipto", for
            // example "1001-02".
            if (orderHeader.getShipto().trim().isEmpty()) {
                holder.storeId.setText(orderHeader.getCustomer().trim());
            } else {
                holder.storeId.setText(orderHeader.getCustomer().trim() + "-" + orderHeader.getShipto().trim());
            }
            holder.name.setText(orderHeader.getShiptoName().trim());
            // The outer trim drops the trailing space when the second address line is empty.
            holder.addr1.setText((orderHeader.getShiptoAddress1().trim() + " " + orderHeader.getShiptoAddress2().trim()).trim());
            holder.addr2.setText(orderHeader.getShiptoCity().trim() + " " + orderHeader.getShiptoState().trim() + " " + orderHeader.getShiptoZip().trim() + " " + orderHeader.getShiptoCountry().trim());
            holder.orderTotal.setText(myPre.getAppPreference().getCurrency() + orderHeader.getOrderTotal());
            // Shows "NA" until the order has an order number.
            holder.orderNo.setText(orderHeader.getS2kOrderNo().trim().isEmpty() ? "NA" : orderHeader.getS2kOrderNo().trim());

            // Visibility is set in both branches because row views are recycled; INVISIBLE keeps
            // the button's space in the layout.
            if (myPre.getAppPreference().getBluetoothPrint() && !orderHeader.getS2kOrderNo().isEmpty()) {
                holder.printBtn.setVisibility(View.VISIBLE);
            }else{
                holder.printBtn.setVisibility(View.INVISIBLE);
            }
            Log.v("STATUSIS","s");
            // S2kUtility reformats the stored date text between the two patterns given, and the
            // sync timestamp below is handled the same way.
            holder.orderDate.setText(S2kUtility.convertDateWithFormat(orderHeader.getOrderDate(), "EEEE, MMM d, yyyy hh:mm aaa", "MMM d, yyyy hh:mm aaa"));
            holder.syncDate.setText(S2kUtility.convertDateWithFormat(orderHeader.getSyncTimeStamp(), "EEEE, MMM d, yyyy hh:mm aaa", "MMM d, yyyy hh:mm aaa"));
            // Online orders that have an order number show the stored status first, then a
            // GetOrderDetailTask is started with this row's status, status label and name views;
            // every bind starts a new task, including rebinds while scrolling.
            if (S2kUtility.isNetworkAvailable(MobileOrderHistoryActivity.this) && !orderHeader.getS2kOrderNo().isEmpty()) {

                if (!orderHeader.getOrderStatus().trim().isEmpty()) {
                    holder.status.setText(orderHeader.getOrderStatus());
                }
                Log.v("STATUSIS","ifs");
                new GetOrderDetailTask(holder.status, holder.statusText, holder.name ,orderHeader ,MobileOrderHistoryActivity.this).execute();
            } else {
                Log.v("STATUSIS","els");
                // Offline, or before an order number exists, both status views are shown, and an
                // order with no sync timestamp reads "Queued".
                holder.status.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);

                if(orderHeader.getSyncTimeStamp().trim().isEmpty()){
                    holder.status.setText("Queued");
                }else{
                    holder.status.setText(orderHeader.getOrderStatus());
                }
            }

            // The position stored here is what onClick reads back to find the order.
            holder.itemView.setTag(position);

            // Rows alternate colors: even positions get a pale blue-grey (247, 248, 253), odd
            // positions white.
            if(position % 2 == 0){
                holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
            }else{
                holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }

        @Override
        public int getItemCount() {
            // Counts the activity's list rather than headers; the two match because
            // displayHistoryListView passes that list into each new adapter.
            return orderHeaderArrayList.size();
        }

        /**
         * Looks up the row's views once per inflated row, and sends both the row and its print
         * button to the activity's onClick.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView storeId;
            private TextView name;
            private TextView addr1;
            private TextView addr2;
            private TextView orderTotal;
            private TextView orderNo;
            private TextView orderDate;
            private TextView syncDate;
            private ImageButton printBtn;
            private TextView status,statusText;

            public ViewHolder(View itemView) {
                super(itemView);
                storeId=(TextView)itemView.findViewById(R.id.storeId);
                name=(TextView)itemView.findViewById(R.id.name);
                addr1=(TextView)itemView.findViewById(R.id.addr1);
                addr2=(TextView)itemView.findViewById(R.id.addr2);
                orderTotal=(TextView)itemView.findViewById(R.id.orderTotal);
                orderNo=(TextView)itemView.findViewById(R.id.orderNo);
                orderDate=(TextView)itemView.findViewById(R.id.orderDate);
                syncDate=(TextView)itemView.findViewById(R.id.syncDate);
                printBtn=(ImageButton)itemView.findViewById(R.id.printBtn);
                status=(TextView)itemView.findViewById(R.id.status);
                statusText =(TextView)itemView.findViewById(R.id.statusText);

                printBtn.setOnClickListener(MobileOrderHistoryActivity.this);
                itemView.setOnClickListener(MobileOrderHistoryActivity.this);
            }
        }

    }

}
