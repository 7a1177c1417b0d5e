/*
 * Lets the signed-in user change their password and email through a background service. A submit
 * validates the fields, then starts MyWebService with an UpdateAccountInfo request carrying the
 * service URL, session id, old and new passwords and email, and clears the password fields. The
 * reply comes back as a local broadcast whose JSON code chooses the outcome: codes starting with
 * ERR or ACT show the message in a dialog, and any other code closes the screen. The
 * waitForResponse flag is shared by the click handler, the receiver and onPause to block repeat
 * submits while a reply is pending. A switch toggles the password fields between masked and plain
 * text.
 */
package com.talrorel.mobilepos.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private MyPreferences myPre;

    private EditText currentPwd, newPwd, confirmPwd, email;
    private Button submitBtn;
    private TextView errMsg;
    private Switch showTextSwitch;

    private boolean waitForResponse = false;
    private String PROCESS_RESPONSE = "";

    /**
     * This receiver is registered only between onResume and onPause, so results that arrive while
     * the screen is paused are not handled here (onPause stops the wait for them).
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String serviceRequest = intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            JSONObject jsonRootObject = null;
            // The flag is cleared for every broadcast on this action, including ones for other
            // request types.
            waitForResponse = false;

            // Only UpdateAccountInfo replies are acted on. Other request types are ignored apart
            // from clearing the flag.
            if (serviceRequest.equalsIgnoreCase("UpdateAccountInfo")) {
                Log.v("here", "response is" + response);
                try {
                    jsonRootObject = new JSONObject(response);
                    // getString throws JSONException when code or message is missing, which sends
                    // the flow to the generic error alert below.
                    String code = jsonRootObject.getString("code");
                    String msg = jsonRootObject.getString("message");

                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                    // ERR and ACT replies build the same dialog, whose Ok button only dismisses
                    // it. The user stays on the screen with the password fields already cleared.
                    if(code.startsWith("ERR")){
                        builder.setMessage(msg);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else if(code.startsWith("ACT")){
                        builder.setMessage(msg);
                        builder.setPositiveButton(
                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else{
                        // Any code that starts with neither prefix is treated as success and
                        // closes the screen.
                        ChangePasswordActivity.this.finish();
                    }
                } catch (JSONException e) {
                    // Because the flag was cleared above, the user can submit again after this
                    // alert.
                    S2kUtility.getErrorAlert(ChangePasswordActivity.this, "Update failed, please try again later.");
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Change User Information");

        myPre = new MyPreferences(ChangePasswordActivity.this);

        viewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The action string comes from resources, so the service must broadcast on that same
        // action for replies to reach mReceiver.
        PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
        IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // a reply that comes while paused is not heard, so a submit is not kept waiting for it
        waitForResponse = false;
    }

    private void viewSetup(){
        currentPwd = (EditText) findViewById(R.id.currentPwdInput);
        newPwd = (EditText) findViewById(R.id.newPwdInput);
        confirmPwd = (EditText) findViewById(R.id.confirmPwdInput);
        email = (EditText) findViewById(R.id.emailInput);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        showTextSwitch = (Switch) findViewById(R.id.showTextSwitch);

        errMsg = (TextView) findViewById(R.id.errorMsg);

        submitBtn.setOnClickListener(this);
        showTextSwitch.setOnCheckedChangeListener(this);

        // The email field is prefilled from preferences, so the user normally only enters
        // passwords.
        email.setText(myPre.getEmail().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Validation runs even while a reply is pending, so error messages still update although
        // no second request is sent.
        boolean isInputsValid = inputValidation();

        if(!waitForResponse && isInputsValid){
            sendChangePasswordRequest();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // HideReturnsTransformationMethod shows the typed characters, and
            // PasswordTransformationMethod masks them again. All three password fields always
            // switch together.
            currentPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else{
            currentPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void sendChangePasswordRequest(){
        // The flag is set before the service starts, so further taps do nothing until a broadcast
        // (or a pause) clears it.
        waitForResponse = true;
        Intent intent = new Intent(ChangePasswordActivity.this, MyWebService.class);
        // The values are trimmed here as they are in inputValidation, so the checked values and
        // the sent values match.
        intent.putExtra("requestType", "UpdateAccountInfo");
        intent.putExtra("requestURL", myPre.getServiceUrl());
        intent.putExtra("sessionId", myPre.getSessionId());
        intent.putExtra("oldPassword", currentPwd.getText().toString().trim());
        intent.putExtra("newPassword", newPwd.getText().toString().trim());
        intent.putExtra("email", email.getText().toString().trim());
        startService(intent);

        // The password fields are cleared right after the service starts, while the email is kept
        // for a retry.
        currentPwd.setText("");
        newPwd.setText("");
        confirmPwd.setText("");
        errMsg.setText("");
    }

    /**
     * The if/else-if chain reports only the first failing rule, and each failure also moves focus
     * to the field at fault. Order matters: empty fields are checked first, then the confirmation
     * match, then a trimmed length of at least 3 (e.g. "ab" fails), then sameness with the current
     * password.
     */
    private boolean inputValidation(){
        boolean result = true;
        String cPwd = currentPwd.getText().toString().trim();
        String nPwd = newPwd.getText().toString().trim();
        String conPwd = confirmPwd.getText().toString().trim();
        String mail = email.getText().toString().trim();

        if(cPwd.isEmpty()){
            errMsg.setText("Current password field is empty!");
            currentPwd.requestFocus();
            result = false;
        }
        else if(nPwd.isEmpty()){
            errMsg.setText("New password field is empty!");
            newPwd.requestFocus();
            result = false;
        }
        else if(conPwd.isEmpty()){
            errMsg.setText("Confirm password field is empty!");
            confirmPwd.requestFocus();
            result = false;
        }
        else if(mail.isEmpty()){
            errMsg.setText("Email field is empty!");
            email.requestFocus();
            result = false;
        }
        else if(!nPwd.equals(conPwd)){
            errMsg.setText("Confirm password is not match new password!");
            confirmPwd.requestFocus();
            result = false;
        }
        else if(nPwd.length()<3){
            errMsg.setText("Minimum length of password is 3!");
            newPwd.requestFocus();
            result = false;
        }
        else if(nPwd.equals(cPwd) && nPwd.equals(conPwd)){
            errMsg.setText("New password is the same with your current one!");
            newPwd.requestFocus();
            result = false;
        }

        // This check runs after the chain whatever its result, so its message and focus replace
        // any earlier one. For example, "ab!" passes the length rule, but the "!" is matched by
        // [^a-zA-Z0-9] and rejected. An empty new password finds no match here.
        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match= pt.matcher(nPwd);
        if (match.find())
        {
            errMsg.setText("New password should only contain alphanumerics!");
            newPwd.requestFocus();
            result = false;
        }

        return result;
    }
}
