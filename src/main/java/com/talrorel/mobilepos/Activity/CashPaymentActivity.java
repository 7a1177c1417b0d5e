/*
 * Records a cash payment against the current account's shopping cart. onCreate reads the balance
 * due and the open-AR flag from the launching intent, opens the deposit and cart-header databases,
 * and loads the cart header for the saved account and user. While the tender amount is typed, the
 * change field shows tender minus balance. The done menu item subtracts that shown change from the
 * tender, stores the rest as a Deposit, and returns RESULT_OK. The databases opened in onCreate
 * are closed in onDestroy.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;

import java.text.DecimalFormat;

public class CashPaymentActivity extends BaseActivity implements TextWatcher {

    private static final String LOG_TAG = "CashPaymentActivity";

    private EditText tenderAmt, refNo;
    private TextView balanceDue, changeAmt, validationMsg;

    private MyPreferences myPre;
    private DepositDb myDepositDb;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;
    private double balance;
    private DecimalFormat df;

    private ShoppingCartHeader shoppingCartHeader;

    private Account account;
    private boolean isForARPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_payment_activity);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The balance arrives as a string extra and is parsed with safeDoubleValue. An absent
        // extra is read as an empty string.
        balance = S2kUtility.safeDoubleValue(extras.getString("balance", ""));
        isForARPayment = extras.getBoolean("isForARPayment", false);

        myPre = new MyPreferences(CashPaymentActivity.this);
        openDatabases();

        account = myPre.getAccount();
        // The header is looked up by company, customer, shipto and user id. Its reference id later
        // becomes the deposit's reference number.
        shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());

        // df must be set before viewSetup, because viewSetup formats the balance with it.
        df = myPre.getPriceExtFormat();
        viewSetup();
    }

    @Override
    protected void onDestroy() {
        closeDatabases();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cash_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.done) {
            String tender = tenderAmt.getText().toString().trim();
            String change = changeAmt.getText().toString().trim();
            String ref = refNo.getText().toString().trim();

            if (isInputsValid(tender, ref)){
                // Change is read back from the displayed field rather than recomputed, so the kept
                // amount matches what the cashier saw.
                double actualTenderAmt = getActualTenderAmt(tender, change);
                // A kept amount of zero or less writes no deposit. The screen still closes with
                // RESULT_OK, e.g. a tender of "0" gives 0 - 0 = 0.
                if (actualTenderAmt > 0){
                    submitCashPayment(actualTenderAmt);
                }
                finishActivity();
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both helpers are opened here and stay open until onDestroy calls closeDatabases.
     */
    private void openDatabases(){
        myDepositDb = new DepositDb(getBaseContext());
        myDepositDb.open();

        myShoppingCartHeaderDb = new ShoppingCartHeaderDb(getBaseContext());
        myShoppingCartHeaderDb.open();
    }

    private void closeDatabases(){
        // The null checks let this run safely even if onCreate stopped before a helper was
        // created.
        if(myDepositDb != null){
            myDepositDb.close();
        }

        if(myShoppingCartHeaderDb != null){
            myShoppingCartHeaderDb.close();
        }
    }

    private void viewSetup(){
        balanceDue = (TextView) findViewById(R.id.balanceDue);
        tenderAmt = (EditText) findViewById(R.id.tenderAmt);
        changeAmt = (TextView) findViewById(R.id.changeAmt);
        refNo = (EditText) findViewById(R.id.refNo);
        validationMsg = (TextView) findViewById(R.id.validationMsg);

        tenderAmt.addTextChangedListener(this);

        validationMsg.setVisibility(View.INVISIBLE);

        // The balance is shown once with a "$" prefix; it does not change while this screen is
        // open.
        balanceDue.setText("$" + df.format(balance));
    }

    /**
     * Only the tender is required. The reference number is passed in but not checked, so it may be
     * left blank.
     */
    private boolean isInputsValid(String tender, String ref){
        if (tender.isEmpty()){
            validationMsg.setText("Tender amount is required");
            validationMsg.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to the tender hides a previous "required" message.
        validationMsg.setVisibility(View.INVISIBLE);

        // Change is tender minus balance, floored at zero. For example, balance 25 and tender 40
        // gives 15, while tender 10 gives -15, which shows as 0. getActualTenderAmt then keeps 25
        // and 10 respectively.
        double tester = S2kUtility.safeDoubleValue(tenderAmt.getText().toString().trim()) - balance;

        if (tester < 0) {
            tester = 0;
        }

        changeAmt.setText( df.format(tester));

    }

    // Amount actually kept: tendered amount minus the change handed back
    private double getActualTenderAmt(String amt, String change){
        return S2kUtility.safeDoubleValue(amt) - S2kUtility.safeDoubleValue(change);
    }

    /**
     * The reference field's text is stored as the check number. The payment type is fixed to
     * "Cash", and the summary date is today in yyyy/MM/dd form.
     */
    private void submitCashPayment(double actualTenderAmount){
        Deposit deposit = new Deposit();

        deposit.setCompany(account.getCompany());
        deposit.setCustomer(account.getCustomer());
        deposit.setShipto(account.getShipto());
        deposit.setRefNumber(shoppingCartHeader.getS2kReferenceId());
        deposit.setForOpenAR(isForARPayment);
        deposit.setPaymentType("Cash");
        deposit.setPaymentTypeDisplay("Cash");
        deposit.setTenderAmt(actualTenderAmount);
        deposit.setCheckNumber(refNo.getText().toString().trim());
        deposit.setDailySummaryDate(S2kUtility.getCurrentTimeWithFormat("yyyy/MM/dd"));
        deposit.setCartId("S2kShoppingCart");

        myDepositDb.submitPayment(deposit);
    }

    private void finishActivity(){
        // The result carries no extras; the caller only learns that the payment screen completed.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
