/*
 * Records a check payment or an offline payment against the current account's shopping cart. The
 * paymentType extra, compared case-insensitively with "Check", chooses the title, the number label
 * and the validation wording; any other value is labelled as an offline payment with a reference
 * number. The tender field is prefilled with the balance due and focus goes to the number field.
 * The done item checks for a positive amount and a non-empty number, then stores a Deposit with
 * the typed amount, the number and paymentType, and returns RESULT_OK. The databases opened in
 * onCreate are closed in onDestroy.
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
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;

import java.text.DecimalFormat;

public class CheckPaymentActivity extends BaseActivity implements TextWatcher {

    private static final String LOG_TAG = "CheckPaymentActivity";

    private EditText tenderAmt, checkNumber;
    private TextView balanceDue, validationMsg, checkNumberText;

    private AccountDb myAccountDb;
    private DepositDb myDepositDb;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;
    private double balance;
    private DecimalFormat df;
    private ShoppingCartHeader shoppingCartHeader;
    private Account account;

    private MyPreferences myPre;
    private boolean isForARPayment;
    private String paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_payment);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The balance is parsed from a string extra. An absent extra is read as an empty string.
        balance = S2kUtility.safeDoubleValue(extras.getString("balance", ""));
        // The paymentType string is used both to choose the labels and as the payment type stored
        // on the deposit.
        paymentType = extras.getString("paymentType");
        isForARPayment = extras.getBoolean("isForARPayment", false);

        myPre = new MyPreferences(CheckPaymentActivity.this);
        openDatabases();

        df = myPre.getPriceExtFormat();

        account = myPre.getAccount();
        // The cart header is looked up by company, customer, shipto and user id. Its reference id
        // becomes the deposit's reference number.
        shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(account.getCompany(), account.getCustomer(), account.getShipto(), myPre.getUserId());

        viewSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDatabases();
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
            String tenderStr = tenderAmt.getText().toString().trim();
            String checkNo = checkNumber.getText().toString().trim();

            if (isInputsValid(tenderStr, checkNo)){
                // Valid input already parses above zero, so every valid submit writes a deposit
                // before the screen closes with RESULT_OK.
                double tenderAmount = S2kUtility.safeDoubleValue(tenderStr);
                if (tenderAmount > 0){
                    submitCheckPayment(tenderAmount, checkNo);
                }
                finishActivity();
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openDatabases(){
        myAccountDb = new AccountDb(getBaseContext());
        myAccountDb.open();

        myDepositDb = new DepositDb(getBaseContext());
        myDepositDb.open();

        myShoppingCartHeaderDb = new ShoppingCartHeaderDb(getBaseContext());
        myShoppingCartHeaderDb.open();
    }

    private void closeDatabases(){
        if(myAccountDb != null){
            myAccountDb.close();
        }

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
        validationMsg = (TextView) findViewById(R.id.validationMsg);
        checkNumberText = (TextView) findViewById(R.id.checkNumberText);
        checkNumber = (EditText) findViewById(R.id.checkNumber);

        tenderAmt.addTextChangedListener(this);
        // Both fields are watched, so editing either one hides a shown validation message.
        checkNumber.addTextChangedListener(this);

        if (paymentType.equalsIgnoreCase("Check")){
            setTitle("Check Payment");
            checkNumberText.setText("Check No");
        }
        else{
            setTitle("Offline Payment");
            checkNumberText.setText("Ref No");
        }

        validationMsg.setVisibility(View.INVISIBLE);
        // The amount is prefilled with the formatted balance; for example, a balance of 25 fills
        // both this field and the "$" label with df's rendering of 25.
        tenderAmt.setText(df.format(balance));
        balanceDue.setText("$" + df.format(balance));

        // Focus starts on the number field because the amount is usually already correct.
        checkNumber.requestFocus();
    }

    private boolean isInputsValid(String tender, String checkNo){
        // The amount is checked first, so "0" or "-5" shows only the amount message even if the
        // number is also blank.
        if (S2kUtility.safeDoubleValue(tender) <= 0){
            validationMsg.setText("Please input a valid amount");
            validationMsg.setVisibility(View.VISIBLE);
            tenderAmt.requestFocus();
            return false;
        }
        if (checkNo.isEmpty()){
            // The wording follows the same case-insensitive "Check" test used for the labels in
            // viewSetup.
            if (paymentType.equalsIgnoreCase("Check")){
                validationMsg.setText("Check Number is required");
            }
            else{
                validationMsg.setText("Reference Number is required");
            }

            validationMsg.setVisibility(View.VISIBLE);
            checkNumber.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Unlike the cash screen, no change is subtracted: a balance of 25 with 40 typed stores a
     * deposit of 40. The summary date is today in yyyy/MM/dd form.
     */
    private void submitCheckPayment(double tenderAmount, String refNo){
        Deposit deposit = new Deposit();

        deposit.setCompany(account.getCompany());
        deposit.setCustomer(account.getCustomer());
        deposit.setShipto(account.getShipto());
        deposit.setRefNumber(shoppingCartHeader.getS2kReferenceId());
        deposit.setForOpenAR(isForARPayment);
        deposit.setPaymentType(paymentType);
        deposit.setPaymentTypeDisplay(paymentType);
        deposit.setTenderAmt(tenderAmount);
        deposit.setCheckNumber(refNo);
        deposit.setCartId("S2kShoppingCart");
        deposit.setDailySummaryDate(S2kUtility.getCurrentTimeWithFormat("yyyy/MM/dd"));

        myDepositDb.submitPayment(deposit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        validationMsg.setVisibility(View.INVISIBLE);
    }

    private void finishActivity(){
        // The result carries no extras; the caller only learns that the payment screen completed.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
