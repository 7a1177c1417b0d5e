/*
 * Collects a credit card tender against a balance passed in the launching intent and records it as
 * a deposit in the local deposit store. onCreate reads the balance and AR flag, opens the account,
 * deposit and shopping cart header databases, loads the current account's cart header, then builds
 * the form; onDestroy closes the databases again. Choosing done runs isAllFieldsValid, then
 * submitCreditCardPayment for a positive amount, and returns RESULT_OK to the caller. The inner
 * adapter fills the card type spinner from the payment types held in MyPreferences, showing each
 * type's description.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.PaymentType;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The activity registers itself as the TextWatcher for the tender, card number and security code
 * fields, so any edit in them runs afterTextChanged.
 */
public class CreditCardPaymentActivity extends BaseActivity implements TextWatcher {
    private static final String LOG_TAG = "CreditCardPaymentActivity";
    private Spinner cardTypeSpinner, expireMonthSpinner, expireYearSpinner;
    private TextView balanceDue, message;
    private EditText tenderAmtEditText, cardNumberEditText, cvvEditText;

    private Account account;
    private MyPreferences myPre;
    /**
     * Amount due, parsed from the "balance" string extra; it is shown in the balance label and
     * used as the default tender amount.
     */
    private double balance;
    /**
     * True when the payment settles open AR rather than a cart; it locks the tender field to the
     * full balance and is copied onto the deposit.
     */
    private boolean isForARPayment;
    /**
     * Price format from MyPreferences, used for both the displayed balance and the prefilled
     * tender text.
     */
    private DecimalFormat df;
    private List<String> expiryMonthList, expiryYearList;
    private ArrayAdapter<String> expiryMonthAdapter, expiryYearAdapter;
    private List<PaymentType> paymentTypeList;
    private PaymentTypeSpinnerArrayAdapter cardTypeAdapter;

    private AccountDb myAccountDb;
    private DepositDb myDepositDb;
    private ShoppingCartHeaderDb myShoppingCartHeaderDb;

    /**
     * Cart header for the current account and user; its S2k reference id becomes the deposit's
     * reference number.
     */
    private ShoppingCartHeader shoppingCartHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_payment);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The balance arrives as a string extra, not a double, so it is parsed here; a missing
        // extra reads as the empty string before parsing. getExtras() is dereferenced directly, so
        // the launcher has to supply extras.
        balance = S2kUtility.safeDoubleValue(bundle.getString("balance",""));
        isForARPayment = bundle.getBoolean("isForARPayment",false);

        myPre = new MyPreferences(this);
        df = myPre.getPriceExtFormat();

        // The databases must be open before the cart header lookup below, and viewSetup needs df,
        // so this order is required.
        openDatabases();
        account = myPre.getAccount();
        shoppingCartHeader = myShoppingCartHeaderDb.getShoppingCartHeader(
                account.getCompany(),account.getCustomer(),account.getShipto(),myPre.getUserId());

        viewSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes what openDatabases opened in onCreate.
        closeDatabases();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cash_payment, menu);
        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch(id){
            case android.R.id.home:
                finish();
                return (true);
            // A validation failure shows an alert and keeps the screen open. Once the fields pass,
            // a deposit is written only for an amount above zero, but the screen closes with
            // RESULT_OK either way, so a zero tender ends the flow without recording anything.
            case R.id.done:
                if(isAllFieldsValid()){
                    double enteredAmount = S2kUtility.safeDoubleValue(tenderAmtEditText.getText().toString().trim());
                    if(enteredAmount > 0d) {
                        submitCreditCardPayment();
                    }

                    finishActivity();

                }

                return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    private void openDatabases(){
        myAccountDb = new AccountDb(getBaseContext());
        myAccountDb.open();
        myDepositDb = new DepositDb(getBaseContext());
        myDepositDb.open();
        myShoppingCartHeaderDb = new ShoppingCartHeaderDb(getBaseContext());
        myShoppingCartHeaderDb.open();
    }

    /**
     * Each handle is null-checked, so this still runs if onCreate stopped before openDatabases.
     */
    private void closeDatabases(){
        if(myAccountDb != null) myAccountDb.close();
        if(myDepositDb != null) myDepositDb.close();
        if(myShoppingCartHeaderDb != null) myShoppingCartHeaderDb.close();
    }

    /**
     * Checks fields in a fixed order and reports only the first empty one through an error alert.
     * It tests only for empty trimmed text, so any non-empty value passes.
     */
    private boolean isAllFieldsValid(){
        // Spinner values are read through getSelectedItem().toString(), so the card type check
        // depends on that object's string form.
        String cardTypeStr = cardTypeSpinner.getSelectedItem().toString().trim();
        String expiryMonthStr = expireMonthSpinner.getSelectedItem().toString().trim();
        String expiryYearStr = expireYearSpinner.getSelectedItem().toString().trim();
        String tenderAmountStr = tenderAmtEditText.getText().toString().trim();
        String cardNumberStr = cardNumberEditText.getText().toString().trim();
        String cvvStr = cvvEditText.getText().toString().trim();

        if(cardTypeStr.isEmpty()) {
            S2kUtility.getErrorAlert(this,"Please select a card type");
            return(false);
        }


        if(expiryMonthStr.isEmpty()){
            S2kUtility.getErrorAlert(this,"Please select an expiry month");
            return(false);
        }


        if(expiryYearStr.isEmpty()){
            S2kUtility.getErrorAlert(this,"Please select an expiry year");
            return(false);
        }

        if(tenderAmountStr.isEmpty()) {
            S2kUtility.getErrorAlert(this,"Tender amount is required");
            return(false);
        }


        if(cardNumberStr.isEmpty()) {
            S2kUtility.getErrorAlert(this,"Please enter a card number");
            return(false);
        }


        if(cvvStr.isEmpty()) {
            S2kUtility.getErrorAlert(this,"Please enter a security code");
            return(false);
        }


        return(true);
    }

    private void viewSetup(){

        // Lookup objects in the xml txt layout
        balanceDue = (TextView) findViewById(R.id.balanceDue);
        tenderAmtEditText = (EditText) findViewById(R.id.tenderAmount);

        cardTypeSpinner = (Spinner) findViewById(R.id.cardType);
        cardNumberEditText = (EditText) findViewById(R.id.cardNumber);
        expireMonthSpinner = (Spinner) findViewById(R.id.expiryMonth);
        expireYearSpinner = (Spinner) findViewById(R.id.expiryYear);
        cvvEditText = (EditText) findViewById(R.id.securityCode);

        message = (TextView) findViewById(R.id.message);

        // Now assign variables
        balanceDue.setText("$" + df.format(this.balance));
        // The tender defaults to the whole balance, formatted like the label but without the
        // dollar sign.
        tenderAmtEditText.setText(df.format(this.balance));

        // AR payments are made for the full balance
        if(isForARPayment)
            tenderAmtEditText.setEnabled(false);


        // Setup Listeners
        tenderAmtEditText.addTextChangedListener(this);
        cvvEditText.addTextChangedListener(this);
        cardNumberEditText.addTextChangedListener(this);
        // Now hide payment message completion
        message.setVisibility(View.INVISIBLE);


        // Focus starts on the card number, because the tender field is already prefilled.
        cardNumberEditText.requestFocus();


        // Each spinner gets its own adapter. The card type list comes from stored preferences, and
        // the month and year lists come from S2kUtility.
        displayCardType();
        displayExpiryMonth();
        displayExpiryYear();

    }

    private void displayCardType(){
        // The list is kept in a field; the adapter holds the same list, and
        // submitCreditCardPayment reads items back from it by position.
        paymentTypeList = myPre.getPaymentType();
        cardTypeAdapter = new PaymentTypeSpinnerArrayAdapter(this,android.R.layout.simple_spinner_item, paymentTypeList);
        cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setAdapter(cardTypeAdapter);

    }

    private void displayExpiryMonth(){
        // Spinner Drop down elements
        expiryMonthList = S2kUtility.getExpiryMonthList();
        expiryMonthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, expiryMonthList);
        expiryMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expireMonthSpinner.setAdapter(expiryMonthAdapter);

    }

    private void displayExpiryYear(){
        // Spinner Drop down elements
        expiryYearList = S2kUtility.getExpiryYearList(10);
        expiryYearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, expiryYearList);
        expiryYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expireYearSpinner.setAdapter(expiryYearAdapter);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Any edit to the tender, card number or security code hides the message view again.
        message.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the form again instead of reusing the values checked in isAllFieldsValid. It builds
     * one Deposit tied to the current account and cart reference, and hands it to
     * DepositDb.submitPayment.
     */
    private void submitCreditCardPayment(){
        // The card type comes from the adapter at the selected position, giving the PaymentType
        // whose code and description go on the deposit.
        PaymentType payType = cardTypeAdapter.getItem(cardTypeSpinner.getSelectedItemPosition());
        String expiryMonthStr = expireMonthSpinner.getSelectedItem().toString().trim();
        String expiryYearStr = expireYearSpinner.getSelectedItem().toString().trim();
        String tenderAmountStr = tenderAmtEditText.getText().toString().trim();
        String cardNumberStr = cardNumberEditText.getText().toString().trim();
        String cvvStr = cvvEditText.getText().toString().trim();

        double payAmount = S2kUtility.safeDoubleValue(tenderAmountStr);
        Deposit deposit = new Deposit();
        deposit.setCompany(account.getCompany());
        deposit.setCustomer(account.getCustomer());
        deposit.setShipto(account.getShipto());
        deposit.setRefNumber(shoppingCartHeader.getS2kReferenceId());
        deposit.setForOpenAR(isForARPayment);
        deposit.setPaymentType("CCard"); // S2K deposit code for credit card payment
        deposit.setPaymentTypeDisplay(payType.getPayDesc()); //  payment name
        deposit.setTenderAmt(payAmount);
        deposit.setCardType(payType.getPayType());
        // kept only until the payment is sent (S2kUtility.sendPaymentsNow), with the security code
        deposit.setCardNumber(cardNumberStr);
        // A masked form is stored alongside the full number; see getLastFourDigitsFromCreditCard.
        deposit.setLast4Digits(getLastFourDigitsFromCreditCard(cardNumberStr));
        deposit.setCvv(cvvStr);
        // The year text comes first and the month text second, joined with no separator.
        deposit.setExpDate(expiryYearStr + expiryMonthStr) ;// Exp Date
        // The summary date uses the yyyy/MM/dd pattern, which DailySummaryActivity parses when it
        // shows each day.
        deposit.setDailySummaryDate(S2kUtility.getCurrentTimeWithFormat(
                "yyyy/MM/dd"));
        // Every deposit from this screen gets the same fixed cart id.
        deposit.setCartId("S2kShoppingCart");

        myDepositDb.submitPayment(deposit);

    }

    /**
     * Masks everything but the last four characters with a fixed run of twelve asterisks, whatever
     * the real length. A 16-character 1234567890123456 gives ************3456, and a 15-character
     * number also gets twelve asterisks. A number of four characters or fewer gives an empty
     * string.
     */
    private String getLastFourDigitsFromCreditCard(String cardNumberStr){
        StringBuilder sb = new StringBuilder();
        int ccNumberLength = cardNumberStr.length();

        if(ccNumberLength > 4) {
            sb.append("************");
            sb.append(cardNumberStr.substring(ccNumberLength - 4));
        }

        return(sb.toString());
    }

    /**
     * Returns RESULT_OK with an empty intent, so the caller learns only that the screen completed,
     * not whether a deposit was written.
     */
    private void finishActivity() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Adapter over PaymentType objects that shows the getPayDesc text in both the closed spinner
     * and its drop-down.
     */
    class PaymentTypeSpinnerArrayAdapter extends ArrayAdapter<PaymentType> {

        /**
         * This is the same list handed to the superclass; the count and items are read from this
         * reference.
         */
        private List<PaymentType> paymentTypes;

        public PaymentTypeSpinnerArrayAdapter(final Context context, final int textViewResourceId, final List<PaymentType> payTypes) {
            super(context, textViewResourceId, payTypes);
            this.paymentTypes = payTypes;
        }

        @Override
        public int getCount() {
            return this.paymentTypes.size();
        }

        @Nullable
        @Override
        public PaymentType getItem(final int position) {
            // Out-of-range positions, including the -1 a spinner reports when nothing is selected,
            // return null instead of throwing.
            if(!this.isValidPosition(position)) return null;
            return this.paymentTypes.get(position);
        }

        private boolean isValidPosition(final int position) {
            return (position >= 0) && (position < this.paymentTypes.size());
        }

        /**
         * Casts the row to TextView, which holds for the simple_spinner_item layout passed in
         * displayCardType, then replaces the default text with the payment description.
         */
        @NonNull
        @Override
        public View getView(final int position, @Nullable final View recycled, @NonNull final ViewGroup container) {
            // Get the recycled or inflated view (it is of type TextView in this case)
            final TextView view = (TextView) super.getView(position, recycled, container);

            // Populate the view with the payment description
            view.setText(this.paymentTypes.get(position).getPayDesc());
            return view;
        }

        /**
         * Makes the same text replacement for drop-down rows, which use
         * simple_spinner_dropdown_item.
         */
        @Override
        public View getDropDownView(final int position, @Nullable final View recycled, @NonNull final ViewGroup container) {
            // Set the payment description in the drop-down rows
            final TextView view = (TextView) super.getDropDownView(position, recycled, container);
            view.setText(this.paymentTypes.get(position).getPayDesc());
            return view;
        }
    }

}
