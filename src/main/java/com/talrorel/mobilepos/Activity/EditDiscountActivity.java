package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.Locale;

/**
 * Edits the order discount of a cart: discount (extra) is the current fraction, shown and typed as a
 * percentage from 0 to 100. Done stores the new fraction as the ordDiscount of the current account
 * in MyPreferences, where the cart reads it back, and returns RESULT_OK.
 */
public class EditDiscountActivity extends BaseActivity {

    private EditText discountPct;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_discount);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Discount");
        discountPct = (EditText) findViewById(R.id.discountPct);
        message = (TextView) findViewById(R.id.message);
        double discount = getIntent().getDoubleExtra("discount", 0) * 100;
        discountPct.setText(String.format(Locale.US, "%.3f", discount).replaceAll("\\.?0+$", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cash_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.done) {
            String text = discountPct.getText().toString().trim();
            double pct = S2kUtility.safeDoubleValue(text);
            if (!text.matches("\\d+(\\.\\d*)?|\\.\\d+") || pct > 100) {
                message.setText("Please enter a discount from 0 to 100%");
                return true;
            }
            MyPreferences myPre = new MyPreferences(this);
            Account account = myPre.getAccount();
            account.setOrdDiscount(pct / 100);
            myPre.setAccount(account);
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
