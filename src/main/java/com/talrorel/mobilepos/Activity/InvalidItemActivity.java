package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.InvalidItemDb;
import com.talrorel.mobilepos.Utility.MyPreferences;

import java.util.ArrayList;

/**
 * The lines of the current account that the server no longer prices (InvalidItemDb), taken out of
 * the cart at checkout; Clear forgets them, so that checkout can go on, and returns RESULT_OK.
 */
public class InvalidItemActivity extends BaseActivity implements View.OnClickListener {

    private InvalidItemDb myInvalidItemDb;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_item);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invalid Items");
        account = new MyPreferences(this).getAccount();
        myInvalidItemDb = new InvalidItemDb(this);
        myInvalidItemDb.open();
        ArrayList<String> rows = new ArrayList<>();
        for (OrderDetail d : myInvalidItemDb.getInValidItemList(account.getCompany(), account.getCustomer(), account.getShipto())) {
            rows.add(d.getItemNumber() + "  " + d.getDesc1() + "  " + d.getUom());
        }
        ((ListView) findViewById(R.id.invalidList)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.clearBtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        myInvalidItemDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        myInvalidItemDb.deleteInvalidItems(account.getCompany(), account.getCustomer(), account.getShipto());
        setResult(RESULT_OK);
        finish();
    }
}
