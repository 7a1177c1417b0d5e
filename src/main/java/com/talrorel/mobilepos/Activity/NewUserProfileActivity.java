/*
 * Collects a new user's id, password, name, e-mail and account number, checks that none is blank,
 * and hands them with the company name to MyWebService as a NewUserProfile request posted to the
 * service URL. The reply comes back as a local broadcast. mReceiver, registered only between
 * onResume and onPause, keeps that request type, shows the server's message in a dialog, and
 * closes the screen on OK when success was true. A reply that arrives while the screen is paused
 * is not received.
 */
package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a login for a new user of a customer account: it sends a "NewUserProfile" request with the
 * user id, password, name, e-mail and account number, and the server adds the user.
 */
public class NewUserProfileActivity extends BaseActivity {
    private EditText userId, password, name, email, account;
    private TextView errMsg;

    /**
     * Listens for MyWebService replies and turns a NewUserProfile reply into a dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every MyWebService reply shares one action, so replies to other request types are
            // ignored here.
            if (!"NewUserProfile".equals(intent.getStringExtra("requestType"))) {
                return;
            }
            try {
                JSONObject reply = new JSONObject(intent.getStringExtra("response"));
                // Declared final so the dialog's click listener can read it after onReceive
                // returns.
                final boolean success = reply.getBoolean("success");
                new AlertDialog.Builder(NewUserProfileActivity.this).setMessage(reply.getString("message"))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (success) {
                                    finish();
                                }
                            }
                        }).show();
            } catch (JSONException e) {
                // MyWebService sends the plain text "error" when the request fails or the server
                // answers outside 2xx; that text is not JSON, so it lands here.
                errMsg.setText("The server could not be reached.");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_profile);
        getActionBar().setTitle("New User Profile");

        userId = (EditText) findViewById(R.id.userIdInput);
        password = (EditText) findViewById(R.id.newPwdInput);
        name = (EditText) findViewById(R.id.nameInput);
        email = (EditText) findViewById(R.id.emailInput);
        account = (EditText) findViewById(R.id.accountInput);
        errMsg = (TextView) findViewById(R.id.errorMsg);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the action and category that MyWebService puts on its reply intent.
        IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private void submit(View v) {
        // Fields are checked in form order, so focus moves to the first blank one; values are
        // trimmed, so a field holding only spaces counts as blank.
        for (EditText field : new EditText[] { userId, password, name, email, account }) {
            if (field.getText().toString().trim().isEmpty()) {
                errMsg.setText("All fields are required!");
                field.requestFocus();
                return;
            }
        }
        errMsg.setText("");
        // MyWebService posts every String extra except requestURL as a form field, so these extra
        // keys become the field names the server reads.
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "NewUserProfile");
        intent.putExtra("requestURL", new MyPreferences(this).getServiceUrl());
        intent.putExtra("userId", userId.getText().toString().trim());
        // The password is trimmed like the other fields before it is sent.
        intent.putExtra("password", password.getText().toString().trim());
        intent.putExtra("name", name.getText().toString().trim());
        intent.putExtra("email", email.getText().toString().trim());
        intent.putExtra("account", account.getText().toString().trim());
        // The company name is taken from the app's resources rather than entered by the user.
        intent.putExtra("company", getString(R.string.company_name));
        startService(intent);
    }
}
