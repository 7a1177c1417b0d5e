package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.ARHistory;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderInquiryHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.ARHistoryDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;

/**
 * Shows the signed-in account's A/R history from the local database, refreshed through
 * MyWebService, with search and per-row actions.
 */
public class ARHistoryActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener{
    private static int INQUIRY_DETAIL = 1;
    private static int EMAIL_INVOICE = 2;

    private DecimalFormat df = new DecimalFormat("0.00");

    // user information
    private MyPreferences myPre;
    private Account myAccount;

    // the database for ar history
    private ARHistoryDb arHistoryDb;

    // receiving data fields
    private String PROCESS_RESPONSE = "";

    // ui objects
    private SearchView searchView;
    private Button refreshBtn;
    private TextView statusMsg;
    private ListView listView;
    private MyCursorAdapter historyAdapter;

    // special objects
    private ARHistory clickedARHistory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arhistory);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("A/R History");

        // open database
        openDatabases();

        // prepare information
        myPre = new MyPreferences(ARHistoryActivity.this);
        // Replaces the "0.00" default with the price format from preferences, so amounts follow
        // the user's setting. With the default, 12.5 shows as "12.50".
        df = myPre.getPriceFormat();
        myAccount = myPre.getAccount();

        // setup ui
        viewSetup();

        // send the get ar history request to the server
        sendGetARHistoryRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only local broadcasts with this action and the default category reach mReceiver.
        PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered only between onResume and onPause, so a response broadcast
        // while paused is not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the list's last cursor is closed with the screen
        if(historyAdapter != null)
            historyAdapter.changeCursor(null);
        closeDatabases();
    }

    // open the database
    private void openDatabases() {
        // ar history database
        arHistoryDb = new ARHistoryDb(this);
        arHistoryDb.open();
    }
    // close the database
    private void closeDatabases() {
        // Guards against onDestroy running before openDatabases assigned the database.
        if(arHistoryDb != null)
            arHistoryDb.close();
    }


    // setup the view objects
    private void viewSetup() {
        searchView = (SearchView) findViewById(R.id.searchView);
        refreshBtn = (Button) findViewById(R.id.refreshBtn);
        statusMsg = (TextView) findViewById(R.id.statusMsg);
        listView = (ListView) findViewById(R.id.listView);

        refreshBtn.setOnClickListener(ARHistoryActivity.this);
        searchView.setOnQueryTextListener(ARHistoryActivity.this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets scrolling and clicks
                // go on as usual.
                if(getCurrentFocus() != null)
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });

    }
    // send the get ar history request to the server
    private void sendGetARHistoryRequest() {
        statusMsg.setText("Loading...");
        Intent intent = new Intent(ARHistoryActivity.this, MyWebService.class);
        intent.putExtra("requestType", "SyncARHistory");
        intent.putExtra("requestURL", getResources().getString(R.string.serviceURL));
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", myAccount.getCompany().trim());
        intent.putExtra("customerId", myAccount.getCustomer().trim());
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        // clear the search and refresh the history list
        searchView.setQuery("", false);
        sendGetARHistoryRequest();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        displayARHistory();
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke re-queries the local database; no server call is made while searching.
        displayARHistory();
        return false;
    }

    // set the adapter to display the a/r history in this view
    private void displayARHistory() {
        // setup the cursor adapter and display result
        String keywords = searchView.getQuery().toString().trim();

        // get ar history list from local database
        Cursor c = arHistoryDb.getARHistoryList(keywords, myAccount.getCompany(),
                myAccount.getCustomer());

        // the list's earlier cursor is closed: a new adapter or none takes its place below
        if(historyAdapter != null)
            historyAdapter.changeCursor(null);

        // check if the cursor is empty or not
        if(c.getCount() == 0) {
            // no matches
            c.close();
            if(searchView.getQuery().toString().trim().isEmpty())
                statusMsg.setText("Currently there is no A/R history available!");
            else
                statusMsg.setText("Nothing matches your search criteria!");
            // Clearing the adapter removes rows left from an earlier search.
            listView.setAdapter(null);
        } else {
            statusMsg.setText("");
            String[] fromColumn = new String[] {"invoice"};
            int[] toViewId = new int[] {R.id.invNo};
            historyAdapter = new MyCursorAdapter(ARHistoryActivity.this, R.layout.arhistory_row, c,
                    fromColumn, toViewId, MyCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            listView.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
    }


    // custom cursor adapter for the a/r history list
    private class MyCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener {
        public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = super.getView(position, convertView, parent);
            // super.getView has already bound this position, so the item cursor sits on the
            // matching row and getARHistoryDetail reads that row's values.
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            // get each ar history
            final ARHistory arHistory = arHistoryDb.getARHistoryDetail(cursor);

            TextView invoiceNumber  = (TextView) row.findViewById(R.id.invNo);
            TextView invoiceDate = (TextView) row.findViewById(R.id.invDate);
            TextView poNumber = (TextView) row.findViewById(R.id.poNumber);
            TextView paidDate = (TextView) row.findViewById(R.id.paidDate);
            TextView invoiceAmount = (TextView) row.findViewById(R.id.invAmt);
            TextView transType = (TextView) row.findViewById(R.id.transType);
            Button menuBtn = (Button) row.findViewById(R.id.menuBtn);

            menuBtn.setOnClickListener(this);
            // The tag carries this row's ARHistory, so the single click listener shared by all
            // rows knows which record was tapped.
            menuBtn.setTag(arHistory);

            invoiceNumber.setText(arHistory.getInv());
            // Dates are stored as yyyyMMdd and shown as weekday, month, day and year.
            invoiceDate.setText(S2kUtility.convertDateWithFormat(arHistory.getInvDate(), "yyyyMMdd",
                    "E, MMM d, yyyy"));
            poNumber.setText(arHistory.getCuspo());
            paidDate.setText(S2kUtility.convertDateWithFormat(arHistory.getPayDate(), "yyyyMMdd",
                    "E, MMM d, yyyy"));
            invoiceAmount.setText("$"+ df.format(arHistory.getInvAmt()));
            transType.setText(arHistory.getTransType());

            // paint the row background differently with some alteration
            if(position % 2 == 0) {
                row.setBackgroundColor(Color.rgb(247,248,253));
            } else {
                row.setBackgroundColor(Color.rgb(255, 255, 255));
            }

            return row;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.menuBtn) {
                // create a new PopupMenu and show it
                ARHistory ar = (ARHistory) v.getTag();
                // Kept in a field because the popup menu's item handler runs later and needs the
                // record that opened it.
                clickedARHistory = ar;
                PopupMenu popup = new PopupMenu(ARHistoryActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.arhistory_row_menu, popup.getMenu());
                // remove the detail and e-mail options when the invoice or order number is missing
                int invoice = S2kUtility.safeIntValue(clickedARHistory.getInv().trim());
                int order = S2kUtility.safeIntValue(clickedARHistory.getOrderNo().trim());
                // If either number reads as 0, the detail and e-mail items are removed, so those
                // handlers only run for rows whose invoice and order numbers are both nonzero.
                if(invoice == 0 || order == 0) {
                    popup.getMenu().removeItem(R.id.viewDetail);
                    popup.getMenu().removeItem(R.id.emailInv);
                }
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int resId = menuItem.getItemId();
            if(resId == R.id.viewDetail) {
                goToOrderInquiryDetail();
            } else if(resId == R.id.emailInv) {
                goToEmailInvoice();
            }
            // Returning false reports the menu click as not consumed.
            return false;
        }

        // go to the e-mail invoice activity
        private void goToEmailInvoice() {
            Intent intent = new Intent(ARHistoryActivity.this, EmailInvoiceActivity.class);
            intent.putExtra("order", clickedARHistory.getOrderNo());
            intent.putExtra("backOrd", clickedARHistory.getBckOrd());
            startActivityForResult(intent, EMAIL_INVOICE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // goto the order inquiry detail activity
        private void goToOrderInquiryDetail() {
            OrderInquiryHeader header = new OrderInquiryHeader();
            header.setCompany(clickedARHistory.getCompany());
            header.setCustomer(clickedARHistory.getCustomer());
            // the menu offers the detail only for rows with an invoice number: the order is invoiced
            header.setStatusDescription("Invoiced");
            // parseInt throws NumberFormatException unless the order number and back order code,
            // trimmed as the menu checked them (they may be stored with spaces), are integer text.
            header.setOrderNo(Integer.parseInt(clickedARHistory.getOrderNo().trim()));
            header.setBackOrderCode(Integer.parseInt(clickedARHistory.getBckOrd().trim()));

            // create a gson object
            Gson gson = new Gson();
            // convert the header to a json string
            String headerJson = gson.toJson(header);

            Intent intent = new Intent(ARHistoryActivity.this, OrderInquiryDetail.class);
            intent.putExtra("header", headerJson);
            startActivityForResult(intent, INQUIRY_DETAIL);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // broadcast receiver for processing web service responses
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("requestType");
            String resp = intent.getStringExtra("response");

            // for the sync ar history
            if(type.equalsIgnoreCase("SyncARHistory")) {
                // Only a trimmed "true", in any case, counts as success; anything else keeps the
                // current list and shows the failure text.
                if(resp.trim().equalsIgnoreCase("true")) {
                    String nowDate = S2kUtility.generateTimeWithInputFormat("MMM d, yyyy hh:mm aaa");
                    displayARHistory();
                    // the rows shown clear the status line: it tells when they were updated
                    if(listView.getAdapter() != null)
                        statusMsg.setText("Updated: " + nowDate);
                } else {
                    statusMsg.setText("Search failed, try again later");
                }
            }
        }
    };
}
