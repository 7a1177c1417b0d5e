/*
 * Collects a user id and an e-mail, starts MyWebService with a PasswordReset request, and shows
 * the server's reply in a dialog. Control runs from the submit button through submit to the
 * service, and the answer comes back as a local broadcast to mReceiver. The receiver is registered
 * only between onResume and onPause, so a reply that arrives while the screen is paused is not
 * handled here. It checks requestType because the same broadcast action also carries replies to
 * other requests, such as GetInventoryLots.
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
 * Asks the server for a new password for a user id: it sends a "PasswordReset" request with the user id
 * and the e-mail on file, and the server mails a temporary password there.
 */
public class PasswordResetActivity extends BaseActivity {
    private EditText userId, email;
    private TextView errMsg;

    /**
     * Expects a JSON reply with success and message. The message is always shown, and OK closes
     * the screen only on success, so after a failure the user stays here to correct the input.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"PasswordReset".equals(intent.getStringExtra("requestType"))) {
                return;
            }
            try {
                JSONObject reply = new JSONObject(intent.getStringExtra("response"));
                final boolean success = reply.getBoolean("success");
                new AlertDialog.Builder(PasswordResetActivity.this).setMessage(reply.getString("message"))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (success) {
                                    finish();
                                }
                            }
                        }).show();
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks success or message, is reported inline
                // instead of in a dialog.
                errMsg.setText("The server could not be reached.");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        getActionBar().setTitle("Reset Password");

        userId = (EditText) findViewById(R.id.userIdInput);
        email = (EditText) findViewById(R.id.emailInput);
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
        // Registered here and unregistered in onPause, so broadcasts reach this screen only while
        // it is in the foreground.
        IntentFilter filter = new IntentFilter(getString(R.string.serviceResponse));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private void submit(View v) {
        // Both values are trimmed first, so input of only spaces counts as empty. The trimmed
        // values are also what gets sent.
        if (userId.getText().toString().trim().isEmpty() || email.getText().toString().trim().isEmpty()) {
            errMsg.setText("User ID and e-mail are required!");
            return;
        }
        // Clears an earlier error before the request goes out.
        errMsg.setText("");
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestType", "PasswordReset");
        intent.putExtra("requestURL", new MyPreferences(this).getServiceUrl());
        intent.putExtra("userId", userId.getText().toString().trim());
        intent.putExtra("email", email.getText().toString().trim());
        startService(intent);
    }
}
