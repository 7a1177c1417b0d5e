/*
 * Shows one row per day of order, quote, return, deposit and payment totals built by
 * DailySummaryUtil, and lets the user open that day's order or payment history. onCreate sets up
 * the action bar, reads the price format, finds the RecyclerView, builds the data list and then
 * attaches MyAdapter. MyAdapter binds each DailySummary into a daily_summary_row, formats amounts
 * with the shared price format, and wires two underlined links that start the history screens with
 * the row's date. The sync menu item pushes pending orders and payments through S2kUtility.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrorel.mobilepos.Object.DailySummary;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DailySummaryUtil;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DailySummaryActivity extends BaseActivity {

    /**
     * Price format from MyPreferences. It is set in onCreate before any row is bound, because
     * onBindViewHolder uses it for every amount.
     */
    private DecimalFormat format;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private MyPreferences myPre;

    /**
     * Request codes passed to startActivityForResult when opening the two history screens.
     */
    private static final int MOBILE_ORDER_HISTORY_INT = 1;
    private static final int MOBILE_PAYMENT_HISTORY_INT = 2;

    /**
     * Starts empty and is replaced by the list from DailySummaryUtil in
     * constructDailySummaryDataList.
     */
    private ArrayList<DailySummary> myDailySummaryDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_summary);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Daily Summary");

        myPre = new MyPreferences(this);
        format = myPre.getPriceExtFormat();

        // Order matters: the RecyclerView must be found and the list built before
        // displaySummaryList attaches the adapter.
        findView();
        constructDailySummaryDataList();
        displaySummaryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daily_summary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                return (true);
            // Sends orders first, then payments; there is no return after the two calls, so
            // control continues to the superclass handler.
            case R.id.syncTransactions:
                S2kUtility.sendSyncOrders(this);
                S2kUtility.sendPaymentsNow(this);
        }

        return super.onOptionsItemSelected(item);
    }

    private void findView(){
        recyclerView = (RecyclerView) findViewById(R.id.summaryList);
    }

    /**
     * Follows DailySummaryUtil's open, build, read, close sequence; dailySummaryListConstructor
     * has to run before getSummaryArrayList for the list to hold the summaries.
     */
    private void constructDailySummaryDataList(){
        DailySummaryUtil dailySummaryUtil = new DailySummaryUtil(this);
        dailySummaryUtil.openDatabase();
        dailySummaryUtil.dailySummaryListConstructor();
        myDailySummaryDataList = dailySummaryUtil.getSummaryArrayList();
        dailySummaryUtil.closeDatabase();
    }

    private void displaySummaryList(){
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        mAdapter = new MyAdapter(myDailySummaryDataList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds each DailySummary to a row and sends clicks on the row's history links back to the
     * outer activity.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private ArrayList<DailySummary> summaryDataList;

        public MyAdapter(ArrayList<DailySummary> myDataset) {
            summaryDataList = myDataset;
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_summary_row, parent, false);

            return(new MyViewHolder(view));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final DailySummary summary = summaryDataList.get(position);
            // Stored dates use yyyy/MM/dd, the pattern CreditCardPaymentActivity writes as a
            // deposit's daily summary date. They are shown in a long form with the day of the
            // week.
            holder.dateText.setText(S2kUtility.convertDateWithFormat(summary.getDate(),
                    "yyyy/MM/dd", "EEEE, MMM d, yyyy"));
            holder.orderCount.setText(String.valueOf(summary.getOrderCount()));
            holder.quoteCount.setText(String.valueOf(summary.getQuoteCount()));
            holder.returnCount.setText(String.valueOf(summary.getReturnCount()));
            // Amounts go through the shared price format with a literal dollar sign in front;
            // counts are shown as plain integers.
            holder.orderTotalAmount.setText("$" + format.format(summary.getOrderAmount()));
            holder.quoteTotalAmount.setText("$" + format.format(summary.getQuoteAmount()));
            holder.returnTotalAmount.setText("$" + format.format(summary.getReturnAmount()));
            holder.cashDepositAmount.setText("$" + format.format(summary.getCashDeposit()));
            holder.checkDepositAmount.setText("$" + format.format(summary.getCheckDeposit()));
            holder.creditCardDepositAmount.setText("$" + format.format(summary.getCreditCardDeposit()));
            holder.paymentCount.setText(String.valueOf(summary.getPaymentCount()));
            holder.paymentTotalAmount.setText("$" +
                    format.format(summary.getPaymentTotalAmount()));
            holder.cashPaymentAmount.setText("$" + format.format(summary.getCashAmount()));
            holder.checkPaymentAmount.setText("$" + format.format(summary.getCheckAmount()));
            holder.creditCardPaymentAmount.setText("$" + format.format(summary.getCreditCardAmount()));

            // Alternates row shading by position: rows 0, 2 and 4 get a pale blue-gray tint, and
            // rows 1, 3 and 5 get plain white. Both branches set a color, so a recycled row never
            // keeps its old shade.
            if(position % 2 == 0){
                holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
            }else{
                holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
            }

            // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags while adding the
            // underline; repeating it on a recycled row changes nothing.
            holder.orderHistoryText.setPaintFlags(holder.orderHistoryText.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);
            holder.paymentHistoryText.setPaintFlags(holder.paymentHistoryText.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);

            // Listeners are set on every bind, replacing those left on a recycled row. Each one
            // captures this row's summary, so a click opens the day that row shows.
            holder.orderHistoryText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    goToOrderHistory(summary);
                }
            });

            holder.paymentHistoryText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    goToPaymentHistory(summary);
                }
            });

            // setOnClickListener already makes a view clickable in Android, so these calls only
            // restate that.
            holder.orderHistoryText.setClickable(true);
            holder.paymentHistoryText.setClickable(true);
        }

        @Override
        public int getItemCount() {
            return summaryDataList.size();
        }

        /**
         * Looks up each TextView in the row once, so binding does not search the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private View view;
            private TextView dateText, orderCount, quoteCount, returnCount, paymentTotalAmount,
                    orderTotalAmount, quoteTotalAmount, returnTotalAmount, paymentCount,
                    cashDepositAmount, checkDepositAmount, creditCardDepositAmount,
                    cashPaymentAmount, checkPaymentAmount, creditCardPaymentAmount, orderHistoryText,
                    paymentHistoryText;


            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                orderHistoryText = this.view.findViewById(R.id.orderHistoryBtnText);
                paymentHistoryText = this.view.findViewById(R.id.paymentHistoryBtnText);
                dateText = this.view.findViewById(R.id.date);
                orderCount = this.view.findViewById(R.id.orderCount);
                quoteCount = this.view.findViewById(R.id.quoteCount);
                returnCount = this.view.findViewById(R.id.returnCount);
                paymentCount = this.view.findViewById(R.id.paymentCount);
                paymentTotalAmount = this.view.findViewById(R.id.paymentTotalAmt);
                orderTotalAmount = this.view.findViewById(R.id.orderTotalAmt);
                quoteTotalAmount = this.view.findViewById(R.id.quoteTotalAmt);
                returnTotalAmount = this.view.findViewById(R.id.returnTotalAmt);
                cashDepositAmount = this.view.findViewById(R.id.cashDeposit);
                checkDepositAmount = this.view.findViewById(R.id.checkDeposit);
                creditCardDepositAmount = this.view.findViewById(R.id.creditCardDeposit);
                paymentCount = this.view.findViewById(R.id.paymentCount);
                paymentTotalAmount = this.view.findViewById(R.id.paymentTotalAmt);
                cashPaymentAmount = this.view.findViewById(R.id.cashPayment);
                checkPaymentAmount = this.view.findViewById(R.id.checkPayment);
                creditCardPaymentAmount = this.view.findViewById(R.id.creditCardPayment);

            }
        }

        /**
         * Passes the row's date under the "date" extra and slides the new screen in from the
         * right.
         */
        private void goToOrderHistory(DailySummary summary){
            Intent intent = new Intent(DailySummaryActivity.this, MobileOrderHistoryActivity.class);
            intent.putExtra("date", summary.date);
            startActivityForResult(intent, MOBILE_ORDER_HISTORY_INT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        /**
         * Works like goToOrderHistory but opens the payment history, with its own request code.
         */
        private void goToPaymentHistory(DailySummary summary){
            Intent intent = new Intent(DailySummaryActivity.this, MobilePaymentHistoryActivity.class);
            intent.putExtra("date", summary.date);
            startActivityForResult(intent, MOBILE_PAYMENT_HISTORY_INT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }
}
