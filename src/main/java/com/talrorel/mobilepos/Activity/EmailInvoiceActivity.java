package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has the server e-mail the invoice of a back-office order of the current account: extras order and
 * backOrd (a String from the A/R history, an int from the order inquiry), an address prefilled from
 * the account. Request EmailInvoice (company, customerId, orderNo, backOrderCode, email); reply
 * {success, message}. Finishes with RESULT_OK once sent.
 */
public class EmailInvoiceActivity extends BaseActivity {
    private MyPreferences myPre;
    private Account account;
    private String order, backOrd;
    private EditText email;
    private TextView errMsg;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"EmailInvoice".equals(intent.getStringExtra("requestType"))) {
                return;
            }
            try {
                JSONObject reply = new JSONObject(intent.getStringExtra("response"));
                final boolean success = reply.getBoolean("success");
                new AlertDialog.Builder(EmailInvoiceActivity.this).setMessage(reply.getString("message"))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (success) {
                                    EmailInvoiceActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }).show();
            } catch (JSONException e) {
                errMsg.setText("The server could not be reached.");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_invoice);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("E-mail Invoice");
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        // the A/R history puts them as Strings, the order inquiry as ints
        order = String.valueOf(getIntent().getExtras().get("order")).trim();
        backOrd = String.valueOf(getIntent().getExtras().get("backOrd")).trim();
        ((TextView) findViewById(R.id.invoice)).setText("Invoice of order " + order + "-" + backOrd);
        email = (EditText) findViewById(R.id.email);
        email.setText(account.getEmail().trim());
        errMsg = (TextView) findViewById(R.id.errorMsg);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send(View v) {
        String address = email.getText().toString().trim();
        if (!S2kUtility.isValidFieldPattern(address, S2kUtility.FieldType.Email)) {
            errMsg.setText("Email is not valid!");
            return;
        }
        errMsg.setText("");
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "EmailInvoice");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("company", account.getCompany().trim());
        intent.putExtra("customerId", account.getCustomer().trim());
        intent.putExtra("orderNo", order);
        intent.putExtra("backOrderCode", backOrd);
        intent.putExtra("email", address);
        startService(intent);
    }
}
