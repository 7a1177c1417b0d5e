/*
 * Shows the full detail of one order inquiry: a list of order lines on one tab and the order
 * totals, addresses, notes and tracking on the other. The launching intent must carry the order
 * header as a "header" JSON extra. onCreate parses it, builds the views, then starts MyWebService
 * with a GetOrderDetails request. The reply comes back as a local broadcast, which mReceiver
 * handles only between onResume and onPause. It parses the "order" object and fills both tabs
 * through displayDetailList and displaySummary. Taps on the refresh button, row images and lot
 * links all go to onClick, which reads the row data back from view tags.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrorel.mobilepos.Object.BillTo;
import com.talrorel.mobilepos.Object.InquiryDetail;
import com.talrorel.mobilepos.Object.InquiryDetailSummary;
import com.talrorel.mobilepos.Object.OrderInquiryHeader;
import com.talrorel.mobilepos.Object.OrderInquiryInfo;
import com.talrorel.mobilepos.Object.ShipTo;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInquiryDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the verbose log of each raw GetOrderDetails response in mReceiver.
     */
    private static String LOG_TAG = "OrderInquiryDetail";
    /**
     * Parsed once from the intent and never replaced, so the status and menu reflect the header as
     * launched even after a refresh.
     */
    private OrderInquiryHeader header;
    private TextView updateTimeText;
    private ListView detailListView;
    private Button refreshBtn;
    private MyPreferences myPre;
    /**
     * Null until the first GetOrderDetails response arrives; onClick reads it for image taps,
     * which can only happen once rows exist.
     */
    private MyArrayAdapter arrayAdapter;
    private TabHost tabHost;
    /**
     * Request code passed with the item image screen launch.
     */
    private static final int ITEM_IMAGE = 1;
    /**
     * Request code passed with the email invoice screen launch.
     */
    private static int EMAIL_INVOICE = 2;
    /**
     * Broadcast action name, filled from the serviceResponse string resource in onResume before
     * the receiver is registered.
     */
    private String PROCESS_RESPONSE = "";
    /**
     * Formats come from MyPreferences and are used by the adapter for unit prices and quantities;
     * line totals use String.format instead.
     */
    private DecimalFormat priceFormat;
    private DecimalFormat qtyFormat;
    private String imageURL = "";
    private String smallImageSuffix = "";
    /**
     * Build-level flag from the foodPackage boolean resource; when set, lines with a non-blank
     * piece UOM show the piece price and catch weight.
     */
    private boolean foodPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_inquiry_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true); // show the up button in the ActionBar
        getActionBar().setTitle("Detail");
        myPre = new MyPreferences(this);
        // Read from resources rather than preferences, so it is fixed for the installed build.
        foodPrice = getResources().getBoolean(R.bool.foodPackage);
        imageURL = myPre.getAppPreference().getImageURL();
        smallImageSuffix = myPre.getAppPreference().getSmallImageSuffix();
        priceFormat = myPre.getPriceFormat();
        qtyFormat = myPre.getQtyFormat();

        // use universal-image-loader lib to load image
        ImageLoader.getInstance().
                init(ImageLoaderConfiguration.createDefault(this));

        // Without extras getExtras() returns null and this line throws, so every caller must put
        // the "header" extra.
        String headerJson = getIntent().getExtras().getString("header");
        //Instantiate a GSON object for parsing the header JSON
        Gson gson = new Gson();
        header = gson.fromJson(headerJson, OrderInquiryHeader.class);
        // Order matters: viewSetup needs the parsed header for the status text and binds
        // updateTimeText, which sendGetInquiryDetailRequest writes to immediately.
        viewSetup();
        sendGetInquiryDetailRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter matches only broadcasts whose action equals this resource string and that
        // carry the default category, which is added next.
        PROCESS_RESPONSE = this.getResources().getString(R.string.serviceResponse);
        IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a response broadcast while the activity is
        // paused is not received, and the refresh button is the way to request it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes this screen and returns to whatever launched it, rather than
        // navigating to a parent activity.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        // emailInv is only reachable when onCreateOptionsMenu made it visible, that is for
        // invoiced orders.
        switch (item.getItemId()) {
            case R.id.emailInv:
                goToEmailInvoice();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void viewSetup() {
        updateTimeText = findViewById(R.id.updateTime);
        refreshBtn = findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        //initialize TabHost
        tabHost = findViewById(R.id.tabHost);
        // A TabHost found by id, not hosted by a TabActivity, must have setup() called before any
        // addTab or it throws.
        tabHost.setup();

        //create 1st Tab
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("Detail");
        // Both tab contents are views already inside this activity's layout; the tabs only toggle
        // which one is shown.
        tabSpec.setContent(R.id.detailTab);
        tabSpec.setIndicator("Detail");
        tabHost.addTab(tabSpec);
        //create 2nd Tab
        tabSpec = tabHost.newTabSpec("Summary");
        tabSpec.setContent(R.id.summaryTab);
        tabSpec.setIndicator("Summary");
        tabHost.addTab(tabSpec);

        //List View
        detailListView = findViewById(R.id.productList);

        //basic header summary info
        TextView status = findViewById(R.id.status);
        // Status comes from the intent header, not from the service response.
        status.setText(header.getStatusDescription());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the AR history row menu; viewDetail is hidden because this screen already is the
        // detail view.
        this.getMenuInflater().inflate(R.menu.arhistory_row_menu, menu);
        MenuItem viewDetail = menu.findItem(R.id.viewDetail);
        MenuItem emailInv = menu.findItem(R.id.emailInv);
        viewDetail.setVisible(false);
        // Trimmed, case-insensitive match, so a status such as "INVOICED " also shows the email
        // option; any other status hides it.
        if (header.getStatusDescription().trim().equalsIgnoreCase("Invoiced")) {
            emailInv.setVisible(true);

        } else {
            emailInv.setVisible(false);
        }
        return true;
    }

    private void goToEmailInvoice() {
        // The email screen gets the order number and back-order code, the same pair that
        // identifies the order in the detail request.
        Intent activity = new Intent(this, EmailInvoiceActivity.class);
        activity.putExtra("order", header.getOrderNo());
        activity.putExtra("backOrd", header.getBackOrderCode());
        startActivityForResult(activity, EMAIL_INVOICE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Fills the summary tab from one GetOrderDetails response. Dates arrive as yyyyMMdd integers,
     * and zero means no date, which is shown as blank text.
     */
    private void displaySummary(InquiryDetailSummary summary, BillTo bill, ShipTo ship, ArrayList<String> trackingInfo) {
        //Order Summary Tab
        //top summary
        TextView orderNo = (TextView) findViewById(R.id.orderNo);
        TextView orderDate = (TextView) findViewById(R.id.orderDate);
        TextView invDate = (TextView) findViewById(R.id.invDate);
        TextView invNo = (TextView) findViewById(R.id.invNo);

        // Displayed as order-backorder, so order 1234 with back-order code 2 shows "1234-2".
        orderNo.setText(Integer.toString(summary.getOrderNo()) + "-" + Integer.toString(summary.getBackOrderCode()));
        if (summary.getOrderDate() != 0) {
            // The integer is turned into its yyyyMMdd digit string and reformatted to weekday,
            // month name, day and year.
            orderDate.setText(S2kUtility.convertDateWithFormat(Integer.toString(summary.getOrderDate()), "yyyyMMdd", "E, MMM dd, yyyy"));
        } else {
            orderDate.setText("");
        }
        if (summary.getInvoiceDate() != 0) {
            invDate.setText(S2kUtility.convertDateWithFormat(Integer.toString(summary.getInvoiceDate()), "yyyyMMdd", "E, MMM dd, yyyy"));
        } else {
            invDate.setText("");
        }
        // An invoice number of zero is treated as not yet invoiced and left blank.
        if (summary.getInvoiceNo() != 0) {
            invNo.setText(Integer.toString(summary.getInvoiceNo()));
        } else {
            invNo.setText("");
        }

        //totals section
        TextView materialTotal = (TextView) findViewById(R.id.materialTotal);
        TextView discount1 = (TextView) findViewById(R.id.discount1);
        TextView discPct1 = (TextView) findViewById(R.id.discPct1);
        TextView discount2 = (TextView) findViewById(R.id.discount2);
        TextView discPct2 = (TextView) findViewById(R.id.discPct2);
        TextView discount3 = (TextView) findViewById(R.id.discount3);
        TextView discPct3 = (TextView) findViewById(R.id.discPct3);
        TextView handling = (TextView) findViewById(R.id.handling);
        TextView freight = (TextView) findViewById(R.id.freight);
        TextView miscCharge = (TextView) findViewById(R.id.miscCharge);
        TextView tax = (TextView) findViewById(R.id.tax);
        TextView orderTotal = (TextView) findViewById(R.id.orderTotal);
        TextView orderDeposit = (TextView) findViewById(R.id.orderDeposit);

        TextView orderNo1 = (TextView) findViewById(R.id.orderNoText);
        TextView orderDate1 = (TextView) findViewById(R.id.orderDateText);
        // Type "R" marks a return: the labels change and the total turns red; any other type is
        // shown as an order with a green total.
        if (summary.getType().equalsIgnoreCase("R")) {
            orderNo1.setText("Return No");
            orderDate1.setText("Return Date");
            orderTotal.setTextColor(getResources().getColor(R.color.red));
        } else {
            orderNo1.setText("Order No");
            orderDate1.setText("Order Date");
            orderTotal.setTextColor(getResources().getColor(R.color.darkGreen));
        }
        // Amounts use two decimals and discount percentages one, e.g. 5.0 shows "5.00" and a 12.5
        // percent discount shows "12.5%"; String.format follows the default locale, so the
        // separator may be a comma.
        materialTotal.setText(String.format("%.2f", summary.getMaterialTotal()));
        discount1.setText(String.format("%.2f", summary.getDiscount1()));
        discPct1.setText(String.format("%.1f", summary.getDiscountPct1()) + "%");
        discount2.setText(String.format("%.2f", summary.getDiscount2()));
        discPct2.setText(String.format("%.1f", summary.getDiscountPct2()) + "%");
        discount3.setText(String.format("%.2f", summary.getDiscount3()));
        discPct3.setText(String.format("%.1f", summary.getDiscountPct3()) + "%");
        handling.setText(String.format("%.2f", summary.getHandlingCharge()));
        freight.setText(String.format("%.2f", summary.getFreight()));
        miscCharge.setText(String.format("%.2f", summary.getMiscCharge()));
        tax.setText(String.format("%.2f", summary.getTax()));
        orderTotal.setText(String.format("%.2f", summary.getOrderTotal()));
        orderDeposit.setText(String.format("%.2f", summary.getOrderDeposit()));


        //ship to
        TextView sname = (TextView) findViewById(R.id.sname);
        TextView saddr1 = (TextView) findViewById(R.id.saddr1);
        TextView saddr2 = (TextView) findViewById(R.id.saddr2);
        TextView saddr3 = (TextView) findViewById(R.id.saddr3);
        TextView accountNo = (TextView) findViewById(R.id.accountId);
        // Account shown as bill-to id and ship-to id joined by a hyphen.
        String accountId = bill.getId() + "-" + ship.getId();
        accountNo.setText(accountId);
        sname.setText(ship.getName().trim());
        saddr1.setText(ship.getAddress1().trim());
        // Each part is trimmed before joining with single spaces, so padded fixed-width fields do
        // not push the text apart.
        saddr2.setText(ship.getAddress2().trim() + " " + ship.getAddress3().trim());
        saddr3.setText(ship.getCity().trim() + " " + ship.getState().trim() + " " + ship.getZip().trim() + " " +
                ship.getCountry().trim());

        //bill to
        TextView cname = (TextView) findViewById(R.id.cname);
        TextView caddr1 = (TextView) findViewById(R.id.caddr1);
        TextView caddr2 = (TextView) findViewById(R.id.caddr2);
        TextView caddr3 = (TextView) findViewById(R.id.caddr3);
        cname.setText(bill.getName().trim());
        caddr1.setText(bill.getAddress1().trim());
        caddr2.setText(bill.getAddress2().trim() + " " + bill.getAddress3().trim());
        caddr3.setText(bill.getCity().trim() + " " + bill.getState().trim() + " " + bill.getZip().trim() + " " +
                bill.getCountry().trim());

        // shipDate, poNumber, and shipVia
        TextView shipDate = (TextView) findViewById(R.id.shipDate);
        TextView poNumber = (TextView) findViewById(R.id.poNumber);
        TextView shipVia = (TextView) findViewById(R.id.shipVia);
        if (summary.getShipDate() != 0) {
            shipDate.setText(S2kUtility.convertDateWithFormat(Integer.toString(summary.getShipDate()), "yyyyMMdd", "E, MMM dd, yyyy"));
        } else {
            shipDate.setText("");
        }
        // PO number is trimmed, while ship-via is shown exactly as received.
        poNumber.setText(summary.getPoNumber().trim());
        shipVia.setText(summary.getShipVia());

        //special instruction
        TextView specialInstructionText = (TextView) findViewById(R.id.specialInstructionTitle);
        RelativeLayout specialInstructionLayout = (RelativeLayout) findViewById(R.id.specialInstructionLayout);
        TextView specialInstruction = (TextView) findViewById(R.id.specialInstruction);
        specialInstruction.setText(summary.getSpecialInstruction());
        // The section hides only on a truly empty string; a whitespace-only instruction still
        // shows the section.
        if (!summary.getSpecialInstruction().isEmpty()) {
            specialInstructionText.setVisibility(View.VISIBLE);
            specialInstructionLayout.setVisibility(View.VISIBLE);
        } else {
            specialInstructionText.setVisibility(View.GONE);
            specialInstructionLayout.setVisibility(View.GONE);
        }

        //comments
        TextView commentText = (TextView) findViewById(R.id.commentsTitle);
        RelativeLayout commentsLayout = (RelativeLayout) findViewById(R.id.commentsLayout);
        TextView comments1 = (TextView) findViewById(R.id.comments1);
        TextView comments2 = (TextView) findViewById(R.id.comments2);
        TextView comments3 = (TextView) findViewById(R.id.comments3);
        comments1.setText(summary.getComment1());
        comments2.setText(summary.getComment2());
        comments3.setText(summary.getComment3());
        // The comments block hides only when all three comment lines are empty; any one non-empty
        // line shows all three.
        if (summary.getComment1().isEmpty() && summary.getComment2().isEmpty() && summary.getComment3().isEmpty()) {
            commentText.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.GONE);
        } else {
            commentText.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
        }

        // tracking information
        TextView trackingInformationText = (TextView) findViewById(R.id.trackingInfoTitle);
        RelativeLayout trackingInfoLayout = (RelativeLayout) findViewById(R.id.trackingInfoLayout);
        TextView trackingInformation = (TextView) findViewById(R.id.trackingInfo);
        // With no tracking entries the section is hidden and the text view keeps whatever it
        // showed before.
        if (!trackingInfo.isEmpty()) {
            trackingInformation.setText(getTrackingInfoString(trackingInfo));
            trackingInformationText.setVisibility(View.VISIBLE);
            trackingInfoLayout.setVisibility(View.VISIBLE);
        } else {
            trackingInformationText.setVisibility(View.GONE);
            trackingInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins entries with a newline between each and none after the last, then trims the whole,
     * e.g. ["A", "B"] gives "A\nB"; an empty list gives "".
     */
    private String getTrackingInfoString(ArrayList<String> trackingInfo) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trackingInfo.size(); i++) {
            sb.append(trackingInfo.get(i));
            if (i < trackingInfo.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString().trim();
    }

    private void sendGetInquiryDetailRequest() {
        // Shown until mReceiver replaces it with the update date; if the response fails to parse
        // it stays as "Updating...".
        updateTimeText.setText("Updating...");
        // The request goes out as a service intent; its answer arrives only as a local broadcast,
        // picked up by mReceiver.
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "GetOrderDetails");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", header.getCompany());
        intent.putExtra("customerId", header.getCustomer());
        // Numeric keys are sent as strings, so the service gets, e.g., "1234" and "2".
        intent.putExtra("orderNo", Integer.toString(header.getOrderNo()));
        intent.putExtra("backOrderCode", Integer.toString(header.getBackOrderCode()));
        startService(intent);
    }

    /**
     * Receives every local broadcast with the service response action, including replies meant for
     * other request types, so it filters on requestType.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json;
            String reqType = intent.getStringExtra("requestType");
            String resp = intent.getStringExtra("response");
            //Instantiate GSON
            Gson gson = new Gson();
            try {
                // The response is parsed as JSON before the type check, so a reply that is not
                // valid JSON is dropped here whatever its type, leaving the screen unchanged.
                JSONObject respObj = new JSONObject(resp);
                if (reqType.equalsIgnoreCase("GetOrderDetails")) {
                    // Only the date is shown, in weekday, month, day and year form, with no time
                    // of day.
                    String currentTime = S2kUtility.generateTimeWithInputFormat("E, MMM dd, yyyy");
                    updateTimeText.setText("Updated: " + currentTime);
                    Log.v(LOG_TAG, resp);
                    // isNull is true both when "order" is missing and when it is JSON null; in
                    // either case nothing on screen changes.
                    if (!respObj.isNull("order")) {
                        json = respObj.getString("order");
                        OrderInquiryInfo orderInquiryInfo = gson.fromJson(json, OrderInquiryInfo.class);
                        if (orderInquiryInfo != null) {
                            // Both tabs are updated together only when a detail list is present;
                            // without one the summary is not shown either.
                            if (orderInquiryInfo.getOrderDetailList() != null) {
                                displayDetailList(orderInquiryInfo.getOrderDetailList());
                                displaySummary(orderInquiryInfo.getOrderSummary(),
                                        orderInquiryInfo.getBillTo(),
                                        orderInquiryInfo.getShipTo(),
                                        orderInquiryInfo.getTrackingInfo());
                            }


                        }


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // One listener serves the refresh button and the views inside each row; the rows carry
        // their data in view tags set in getView.
        int viewId = view.getId();
        int index;
        switch (viewId) {
            //refresh button
            case R.id.refreshBtn:
                this.sendGetInquiryDetailRequest();
                break;
            //item image
            case R.id.itemImage:
                // The tag is the row position stored as an Integer by getView; it indexes the
                // current adapter.
                index = (Integer) view.getTag();
                InquiryDetail detail = arrayAdapter.getItem(index);
                gotoInquiryItemImageActivity(detail);
                break;
            //lots of the line, committed quantities
            case R.id.lotInfo:
                // Here the tag is the InquiryDetail itself, and only its lot list is sent on as
                // JSON, with a flag telling the lot screen where it was opened from.
                startActivity(new Intent(this, LotInformationActivity.class).putExtra("fromOrderInquiryDetail", true)
                        .putExtra("lotsInfoJson", new Gson().toJson(((InquiryDetail) view.getTag()).getLotList())));
                break;
        }
    }

    /**
     * Each response builds a new adapter and replaces the old one, so a refresh redraws the whole
     * list.
     */
    private void displayDetailList(ArrayList<InquiryDetail> detailArray) {
        arrayAdapter = new MyArrayAdapter(this, R.layout.order_inquiry_detail_row, detailArray);
        detailListView.setAdapter(arrayAdapter);
    }

    /**
     * Renders one row per order line, either a comment line or an item line. Row views are
     * recycled, so every visibility and text that one kind of row changes is set again for each
     * row.
     */
    public class MyArrayAdapter extends ArrayAdapter<InquiryDetail> {
        private List<InquiryDetail> detailArray;

        public MyArrayAdapter(@NonNull Context context, int resource, @NonNull List<InquiryDetail> objects) {
            super(context, resource, objects);
            // Keeps the list it was given so rows read the same objects the base adapter returns
            // from getItem.
            this.detailArray = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // convertView is a row reused from earlier; it is inflated only when none is offered.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.order_inquiry_detail_row, parent, false);
            }
            InquiryDetail detail = detailArray.get(position);
            if (view != null) {
                RelativeLayout layout = view.findViewById(R.id.detail);
                TextView desc = view.findViewById(R.id.description);
                // Comment lines show only the two description texts joined by a space and hide the
                // whole item block.
                if (detail.isComment()) { //comment line
                    layout.setVisibility(View.GONE);
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(detail.getDescription1() + " " + detail.getDescription2());
                } else {
                    layout.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    //item code
                    TextView item = view.findViewById(R.id.item);
                    item.setText(detail.getItemNumber());
                    //discount
                    TextView discount_pct = view.findViewById(R.id.discount);
                    // Reset first because a recycled row may still show the previous line's
                    // discount.
                    discount_pct.setVisibility(View.INVISIBLE);
                    if (detail.getDiscount() != 0) {
                        discount_pct.setVisibility(View.VISIBLE);
                        // E.g. a discount of 10 shows "(10% off $X)", where X is the undiscounted
                        // line price in priceFormat.
                        discount_pct.setText("(" + detail.getDiscount() + "% off " + "$" + priceFormat.format(detail.getLinePrice()) + ")");
                    }
                    //desc1
                    TextView desc1 = view.findViewById(R.id.desc1);
                    desc1.setText(detail.getDescription1());
                    //desc2
                    TextView desc2 = view.findViewById(R.id.desc2);
                    desc2.setText(detail.getDescription2());

                    //price, uom, and line total
                    TextView price = view.findViewById(R.id.price);
                    TextView lineTotal = view.findViewById(R.id.lineTotal);
                    TextView lineTotalText = view.findViewById(R.id.lineTotalText);
                    // Hiding pricing keeps the price slot's space with INVISIBLE but removes the
                    // line total and its label with GONE.
                    if (myPre.isHidePricing()) {
                        price.setVisibility(View.INVISIBLE);
                        discount_pct.setVisibility(View.INVISIBLE);
                        lineTotal.setVisibility(View.GONE);
                        lineTotalText.setVisibility(View.GONE);
                    } else {
                        price.setVisibility(View.VISIBLE);
                        lineTotal.setVisibility(View.VISIBLE);
                        lineTotalText.setVisibility(View.VISIBLE);
                        // The discount is shown again here only for non-zero discounts, matching
                        // the rule applied above.
                        if (detail.getDiscount() != 0) {
                            discount_pct.setVisibility(View.VISIBLE);
                        }
                        String priceUOM = "$" + priceFormat.format(detail.getPrice()) + "/" + detail.getUom();
                        price.setText(priceUOM);
                        String lineTotalAmt = "$" + String.format("%.2f", detail.getExtPrice());
                        lineTotal.setText(lineTotalAmt);
                        // In food builds a line with a piece UOM shows its price per that unit
                        // instead, overwriting the standard price per UOM set just before.
                        if (foodPrice && !detail.getPcUOM().trim().isEmpty()) {
                            priceUOM = "$" + priceFormat.format(detail.getPricePcUOM()) + "/" + detail.getPcUOM();
                            price.setText(priceUOM);
                        }
                    }

                    //order qty and ship qty
                    TextView shipQty = view.findViewById(R.id.shipQty);
                    String shipQtyS = qtyFormat.format(detail.getQtyShip());
                    TextView backOrdQty = view.findViewById(R.id.backOrdQty);
                    backOrdQty.setText(qtyFormat.format(detail.getQtyBo()));
                    TextView boQtyText = view.findViewById(R.id.boQtyText);
                    // Back-order quantity shows only when non-zero; INVISIBLE keeps the row layout
                    // from shifting.
                    if (detail.getQtyBo() != 0) {
                        boQtyText.setVisibility(View.VISIBLE);
                        backOrdQty.setVisibility(View.VISIBLE);
                    } else {
                        boQtyText.setVisibility(View.INVISIBLE);
                        backOrdQty.setVisibility(View.INVISIBLE);
                    }

                    if (foodPrice && !detail.getPcUOM().trim().isEmpty()) {
                        // E.g. a ship quantity shown as "3" with catch weight 12.5 and piece UOM
                        // "LB" becomes "3 @12.50 LB".
                        shipQtyS = shipQtyS + " @" + String.format("%.2f", detail.getTotalCatchWeight()) +
                                " " + detail.getPcUOM();
                    }
                    shipQty.setText(shipQtyS);
                    //Lot Info
                    TextView lotInfo = view.findViewById(R.id.lotInfo);
                    // The label is underlined through HTML so it reads as a link.
                    lotInfo.setText(Html.fromHtml("<u>Lot Info</u>"));
                    // The lot link is active only for a non-null, non-empty lot list; its tag
                    // carries the line for onClick.
                    if (detail.getLotList() != null) {
                        if (detail.getLotList().size() > 0) {
                            lotInfo.setVisibility(View.VISIBLE);
                            lotInfo.setTag(detail);
                            lotInfo.setOnClickListener(OrderInquiryDetail.this);
                        } else {
                            lotInfo.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lotInfo.setVisibility(View.INVISIBLE);
                    }

                    //image
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setOnClickListener(OrderInquiryDetail.this);

                    // The row passes true to the image URL helper, while the full image screen
                    // passes false for the same line.
                    if (myPre.getAppPreference().getAllowItemImageLoad()) {
                        String imageURI = S2kUtility.getInquiryDetailImageURL(detail, myPre, true);
                        // The placeholder is set first so a recycled row does not show the
                        // previous line's image while the new one loads.
                        image.setImageResource(R.drawable.no_image);
                        //use universal-image-loader lib to load image
                        ImageLoader.getInstance().displayImage(imageURI, image);
                    } else { // hide ImageView when image load is disabled
                        image.setVisibility(View.GONE);
                    }

                    // Position tag read back by onClick to find the tapped line.
                    image.setTag(position);
                }

                // Alternating backgrounds: even positions get a light blue-grey tint, odd ones
                // white.
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.rgb(247, 248, 253));
                } else {
                    view.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
            return view;
        }
    }

    private void gotoInquiryItemImageActivity(InquiryDetail lastSelectedItem) {

        // The URL is resolved here and sent with the line's full JSON, so the image screen needs
        // no further lookup.
        String imageUrl = S2kUtility.getInquiryDetailImageURL(lastSelectedItem, myPre, false);

        Intent intent = new Intent(this, InquiryItemImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", imageUrl);
        Gson gson = new Gson();
        String json = gson.toJson(lastSelectedItem);
        bundle.putString("inquiryDetailJson", json);
        intent.putExtras(bundle);
        // Started for a result under the ITEM_IMAGE request code, with a slide animation matching
        // the email invoice screen.
        startActivityForResult(intent, ITEM_IMAGE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
