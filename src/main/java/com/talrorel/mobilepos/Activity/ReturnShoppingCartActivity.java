/*
 * Shows the current account's return cart from the order-detail database with a totals summary,
 * and sends the cart for online repricing before the return review opens. onCreate reads the
 * account and number formats from preferences, opens five database helpers and binds the
 * RecyclerView adapter to the shared orderDetailList. onResume registers the broadcast receiver
 * and reloads the summary and the list, so edits made in child screens show on return. Checkout
 * starts MyWebService with the cart and summary figures. The receiver saves the returned tax and
 * repriced lines, then opens the review, whose RESULT_OK also closes this screen.
 */
package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.MultiStateTaxDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets row taps back from the adapter through CustomItemClickListener; onItemClick uses the tapped
 * position to index orderDetailList, so that list and the adapter's rows must stay in step.
 */
public class ReturnShoppingCartActivity extends BaseActivity implements OrderDetailRecyclerViewAdapter.CustomItemClickListener{
    private static String LOG_TAG = "ReturnCart";

    /**
     * Request codes for the child screens. onActivityResult handles only the return review's
     * result.
     */
    private final static int RETURN_REVIEW = 1;
    private final static int EDIT_DISCOUNT = 2;
    private final static int RETURN_DETAIL = 3;

    private MyPreferences myPre;
    private Account account;
    private TextView totalUnits,
            subTotal, discount, misc,
            shipUnits, backOrdUnits,
            shipUnitsText, backOrdUnitsText,
            discountText;

    private OrderDetailRecyclerViewAdapter mAdapter;
    private RecyclerView shoppingListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OrderDetailDb myOrderDetailDb;
    private AccountDb myAccountDb;
    /**
     * The same list instance is handed to the adapter in viewSetup and is refilled in place
     * (clear, then add), never replaced, so the adapter keeps seeing it; checkout serializes this
     * list as the order data.
     */
    private ArrayList<OrderDetail> orderDetailList = new ArrayList<>();
    private ProductTaxDb myProductTaxDb;
    private MultiStateTaxDb myMultiStateTaxDb;
    private OrderHeaderDb myOrderHeaderDb;
    private DecimalFormat priceExtFormat, qtyFormat;
    /**
     * Filled by displaySummaryInfo on every resume and after a reset;
     * sendOnlineReturnRepriceRequest reads its discount and charges, and onResume has always run
     * before the menu can be used.
     */
    private SummaryInfo summaryInfo;
    private ProgressDialog progressDialog;
    /**
     * Set true when the reprice request is started and back to false as soon as any broadcast
     * arrives.
     */
    private boolean waitForResponse = false;
    /**
     * Action name loaded from a string resource in onResume; the receiver listens only for local
     * broadcasts with this action and the default category.
     */
    private String PROCESS_RESPONSE = "";

    /***********************************************************************************************
     *
     *                               onCreate for the activity
     *
     **********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_shopping_cart);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Return Cart");

        myPre = new MyPreferences(this);
        // The account fixes whose cart is shown, through its company, customer and ship-to; it is
        // read once, when the screen is created.
        account = myPre.getAccount();
        priceExtFormat = myPre.getPriceExtFormat();
        qtyFormat = myPre.getQtyFormat();

        openDatabase();
        viewSetup();
    }

    /**********************************************************************************************
     *
     *                          onResume life cycle of the activity
     *
     *********************************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);

        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered here and unregistered in onPause, so a reply that arrives while another
        // screen is in front is not handled by this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        // Both calls re-read the database, so changes made in the detail or discount screens
        // appear when this screen comes back.
        displaySummaryInfo();
        displayReturnShoppingCart();
    }

    /**********************************************************************************************
     *
     *                        onPause from the life cycle of the activity
     *
     *********************************************************************************************/
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /***********************************************************************************************
     *
     *                               onDestroy of the activity
     *
     **********************************************************************************************/
    @Override
    protected void onDestroy() {
        // Databases are closed before the superclass teardown; the helpers were opened once in
        // onCreate.
        closeDatabase();
        super.onDestroy();
    }

    /***********************************************************************************************
     *
     *                               onCreateOptionsMenu
     *
     **********************************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.return_cart, menu);
        return true;
    }

    /***********************************************************************************************
     *
     *                                onOptionsItemSelected
     *
     **********************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home){
            finish();
            return true;
        } else if(id == R.id.checkOut) {
            // Checks run in order: an empty cart is rejected first, then a missing network; the
            // request is sent only when both pass.
            if(orderDetailList.size() == 0) {
                S2kUtility.getErrorAlert(this, "Cart is empty!");
            } else if(!S2kUtility.isNetworkAvailable(this)) {
                S2kUtility.getErrorAlert(this, "No internet connection available!");
            } else {
                sendOnlineReturnRepriceRequest();
            }
        }

        // Home returns true itself; after a checkout tap the superclass's return value is used.
        return super.onOptionsItemSelected(item);
    }

    /***********************************************************************************************
     *
     *                                    checkBtnClick
     *
     **********************************************************************************************/
    public void checkBtnClick(View v) {
        // The discount label only opens the editor when discount override is allowed; otherwise a
        // tap on it does nothing, which matches its grey colour set in displaySummaryInfo.
        switch(v.getId()) {
            case R.id.resetBtn:
                if(orderDetailList.size() == 0) {
                    S2kUtility.getErrorAlert(this, "Cart is already empty!");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure to reset return cart?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            emptyShoppingCart();
                        }
                    });
                    // A null listener just closes the dialog and leaves the cart unchanged.
                    builder.setNegativeButton("No", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.discountText:
                if(myPre.isAllowDiscountOverride()) gotoEditDiscount();
                break;
        }
    }

    /***********************************************************************************************
     *
     *                                   openDatabase
     *
     **********************************************************************************************/
    private void openDatabase() {
        myAccountDb = new AccountDb(getBaseContext());
        myAccountDb.open();

        myOrderDetailDb = new OrderDetailDb(getBaseContext());
        myOrderDetailDb.open();

        myOrderHeaderDb = new OrderHeaderDb(getBaseContext());
        myOrderHeaderDb.open();

        myMultiStateTaxDb = new MultiStateTaxDb(getBaseContext());
        myMultiStateTaxDb.open();

        myProductTaxDb = new ProductTaxDb(getBaseContext());
        myProductTaxDb.open();
    }

    /**
     * Each helper is null-checked, so closing still works if openDatabase stopped partway.
     */
    private void closeDatabase() {
        if(myAccountDb != null) myAccountDb.close();
        if(myOrderDetailDb != null) myOrderDetailDb.close();
        if(myOrderHeaderDb != null) myOrderHeaderDb.close();
        if(myMultiStateTaxDb != null) myMultiStateTaxDb.close();
        if(myProductTaxDb != null) myProductTaxDb.close();
    }

    /***********************************************************************************************
     *
     *                                  viewSetup
     *
     **********************************************************************************************/
    private void viewSetup() {
        totalUnits = (TextView)findViewById(R.id.totalUnits);
        shipUnitsText = (TextView)findViewById(R.id.shipQtyText);
        shipUnits = (TextView)findViewById(R.id.shipQty);
        backOrdUnitsText = (TextView)findViewById(R.id.boQtyText);
        backOrdUnits =  (TextView)findViewById(R.id.boQty);
        subTotal = (TextView)findViewById(R.id.subTotal);
        discountText = (TextView)findViewById(R.id.discountText);
        discount = (TextView)findViewById(R.id.discount);
        misc = (TextView)findViewById(R.id.misc);

        shoppingListView = findViewById(R.id.shoppingList);
        shoppingListView.setHasFixedSize(true);
        shoppingListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mLayoutManager = new LinearLayoutManager(this);
        shoppingListView.setLayoutManager(mLayoutManager);

        mAdapter = new OrderDetailRecyclerViewAdapter(this);
        // The adapter gets a reference to orderDetailList, not a copy, which is why
        // displayReturnShoppingCart only needs notifyDataSetChanged.
        mAdapter.setOrderDetails(orderDetailList);

        mAdapter.setReturnCartFlag(true);
        mAdapter.setCustomItemClickListener(this);
        shoppingListView.setAdapter(mAdapter);
    }

    /***********************************************************************************************
     *
     *                              Other Methods
     *
     **********************************************************************************************/
    private void displaySummaryInfo() {
        // Totals are recomputed from the database on every call, not kept in memory.
        summaryInfo = S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, myProductTaxDb, myMultiStateTaxDb, null, true);

        subTotal.setText(priceExtFormat.format(summaryInfo.getSubTotal()));
        // The percent is stored as a fraction: 0.125 × 100 = 12.5, shown as an underlined
        // "Discount 12.5%".
        discountText.setText(Html.fromHtml("<u>Discount " + String.format("%.1f", summaryInfo.getDiscountPct() * 100) + "%</u>"));
        discount.setText(priceExtFormat.format(summaryInfo.getDiscount()));
        misc.setText(priceExtFormat.format(summaryInfo.getMiscCharges()));
        totalUnits.setText(qtyFormat.format(summaryInfo.getTotalUnit()));
        shipUnits.setText(qtyFormat.format(summaryInfo.getShipUnit()));
        backOrdUnits.setText(qtyFormat.format(summaryInfo.getBackOrdUnit()));

        // Light blue marks the label as tappable when discount override is allowed; dark grey when
        // it is not.
        if(myPre.isAllowDiscountOverride()) discountText.setTextColor(ContextCompat.getColor(this, R.color.lightBlue));
        else discountText.setTextColor(ContextCompat.getColor(this,R.color.colorDarkGray));

        if(myPre.getAppPreference().getDisplayBackorder()) {
            shipUnitsText.setVisibility(View.VISIBLE);
            backOrdUnitsText.setVisibility(View.VISIBLE);
            shipUnits.setVisibility(View.VISIBLE);
            backOrdUnits.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
            // shift.
            shipUnitsText.setVisibility(View.INVISIBLE);
            backOrdUnitsText.setVisibility(View.INVISIBLE);
            shipUnits.setVisibility(View.INVISIBLE);
            backOrdUnits.setVisibility(View.INVISIBLE);
        }
    }

    private void displayReturnShoppingCart() {
        List<OrderDetail> orderDetails = myOrderDetailDb.getReturnShoppingList(account.getCompany(), account.getCustomer(), account.getShipto());
        Log.v(LOG_TAG, "orderDetailList size = " + orderDetailList);
        // The list is cleared and refilled in place so the adapter, which holds this same list,
        // sees the new rows.
        orderDetailList.clear();
        for(OrderDetail orderDetail : orderDetails) {
            orderDetailList.add(orderDetail);
        }
        Log.v(LOG_TAG, "orderDetailList size = " + orderDetailList.size());
        mAdapter.notifyDataSetChanged();
    }

    private void emptyShoppingCart() {
        // Deletes the account's return lines from the database, then reloads the list and the
        // totals so both show the empty cart.
        myOrderDetailDb.emptyReturnShoppingCart(account.getCompany(), account.getCustomer(), account.getShipto());
        displayReturnShoppingCart();
        displaySummaryInfo();
    }

    /**********************************************************************************************
     *
     *                               ProgressBar
     *
     *********************************************************************************************/
    private void showProgressBar(String message) {
        // The dialog is created once, as indeterminate, and reused on later requests.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "Please Wait", message, true);
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgressBar() {
        // Dismissing only when it is showing means a broadcast that arrives with no dialog open
        // does no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**********************************************************************************************
     *
     *                              Interface to capture click on item
     *
     *********************************************************************************************/
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.itemRow:	// Click on the row to open the return product detail
                Log.v(LOG_TAG, "position " + position + " clicked");
                OrderDetail orderDetail = orderDetailList.get(position);
                // A line that carries an error message shows that message instead of opening the
                // detail screen.
                if(orderDetail.getErrorMessage() != null) {
                    S2kUtility.getErrorAlert(this, orderDetail.getErrorMessage().getDescription());
                } else {
                    gotoProductDetailActivity(orderDetail, position);
                }
                break;
        }
    }

    /***********************************************************************************************
     *
     *                                 gotoEditDiscount
     *
     **********************************************************************************************/
    private void gotoEditDiscount() {
        Intent intent = new Intent(this, EditDiscountActivity.class);
        Bundle bundle = new Bundle();
        // The percent sent to the editor is recomputed here rather than taken from the summaryInfo
        // field.
        bundle.putDouble("discount", S2kUtility.getSummaryInfo(myPre, myOrderDetailDb, myProductTaxDb, myMultiStateTaxDb, null, true).getDiscountPct());
        intent.putExtras(bundle);
        startActivityForResult(intent, EDIT_DISCOUNT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**********************************************************************************************
     *
     *                             Receiver from IntentService
     *
     *********************************************************************************************/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestType = intent.getStringExtra("requestType");
            String resultValue = intent.getStringExtra("response");
            Gson gson = new Gson();
            // Any broadcast clears the waiting flag and the progress dialog, whatever its request
            // type.
            waitForResponse = false;

            dismissProgressBar();

            // Only ReturnReprice replies are processed; the reply must be JSON with a boolean
            // "success", plus "taxAmount" and "orderDetailList" when it succeeds.
            if(requestType.equalsIgnoreCase("ReturnReprice")){ // request for online return price verification
                try {
                    Log.v(LOG_TAG, "request type : " + requestType + " = " + resultValue);
                    JSONObject jsonObject = new JSONObject(resultValue);
                    if (jsonObject.getBoolean("success")) {
                        Log.v(LOG_TAG, "success is true");
                        String taxAmt = jsonObject.getString("taxAmount");
                        myPre.setReturnTaxAmount(taxAmt);
                        Type listType = new TypeToken<ArrayList<OrderDetail>>() {}.getType();
                        // This local list shadows the field: the repriced lines go only to the
                        // database, and the screen's own list is refreshed on the next resume.
                        ArrayList<OrderDetail> orderDetailList= gson.fromJson(jsonObject.getString("orderDetailList"), listType);
                        myOrderDetailDb.onlineReturnReprice(orderDetailList);
                        // The review opens only after the repriced lines have been written, so the
                        // review sees the new prices.
                        gotoReturnReview();
                    } else {
                        S2kUtility.getErrorAlert(ReturnShoppingCartActivity.this, "Online price verification failed, please check your internet connection and try again!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The reply comes back asynchronously as a local broadcast handled by mReceiver; this method
     * only starts the service and shows the progress dialog.
     */
    private void sendOnlineReturnRepriceRequest() {

        Gson gson = new Gson();

        Intent intent = new Intent(this, MyWebService.class);

        intent.putExtra("requestType", "ReturnReprice");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", account.getCompany());
        intent.putExtra("customerId", account.getCustomer());
        intent.putExtra("shiptoId", account.getShipto());
        intent.putExtra("orderData", gson.toJson(orderDetailList));
        // Numbers travel as text from String.valueOf, e.g. a 10% discount is sent as "0.1".
        intent.putExtra("discountPct", String.valueOf(summaryInfo.getDiscountPct()));
        intent.putExtra("shiptoAddress", gson.toJson(S2kUtility.getShipToAddress(account)));
        intent.putExtra("location", account.getLocation());
        intent.putExtra("miscCharges", String.valueOf(summaryInfo.getMiscCharges()));
        intent.putExtra("freight",String.valueOf(summaryInfo.getFreight()));
        intent.putExtra("handCharges",String.valueOf(summaryInfo.getHandCharges()));

        startService(intent);

        waitForResponse = true;

        // The dialog stays up until the receiver dismisses it when a broadcast arrives.
        showProgressBar("Please wait while we verify online price ...");

    }

    /***********************************************************************************************
     *
     *                                      gotoReturnReview
     *
     **********************************************************************************************/
    private void gotoReturnReview() {
        Intent intent = new Intent(this, ReturnOrderReviewActivity.class);
        startActivityForResult(intent, RETURN_REVIEW);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /***********************************************************************************************
     *
     *                                    gotoProductDetailActivity
     *
     **********************************************************************************************/
    private void gotoProductDetailActivity(OrderDetail orderDetail, int position) {
        Intent intent = new Intent(this, ReturnProductDetailActivity.class);
        Bundle bundle = new Bundle();
        // The row position and the JSON of the line are passed so the detail screen can show the
        // cart entry; fromShoppingCart marks where it was opened from.
        bundle.putInt("position", position);
        bundle.putBoolean("fromShoppingCart", true);
        Gson gson = new Gson();
        bundle.putString("orderDetail", gson.toJson(orderDetail));
        intent.putExtras(bundle);
        startActivityForResult(intent, RETURN_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /***********************************************************************************************
     *
     *                                     onActivityResult
     *
     **********************************************************************************************/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the discount and detail screens are ignored here, since onResume reloads
        // the summary and the list anyway.
        if(requestCode == RETURN_REVIEW && resultCode == RESULT_OK) {
            // The return review finishing with RESULT_OK (submitted) also closes this cart and
            // passes its data back to this screen's caller.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
