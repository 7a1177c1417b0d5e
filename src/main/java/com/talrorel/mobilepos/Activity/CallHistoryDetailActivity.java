/*
 * Shows one call history entry as read-only fields. onCreate rebuilds the entry from the JSON
 * string passed under "callHistoryJson", opens FollowUpReasonDb, looks up the views and then fills
 * them in displayDetail. Most fields are copied as they are. Priority codes, the private flag, the
 * end date and the reason code are turned into readable text, the last through a database lookup.
 * The database stays open until onDestroy.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrorel.mobilepos.Object.CallHistory;
import com.talrorel.mobilepos.Object.CallHistoryDescription;
import com.talrorel.mobilepos.Object.FollowUpReason;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.FollowUpReasonDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

public class CallHistoryDetailActivity extends BaseActivity {
    private static final String LOG_TAG = "CallHistoryDetail";
    private CallHistory callHistory;
    private TextView accountName;
    private TextView entryType;
    private TextView contact;
    private TextView name;
    private TextView phone;
    private TextView email;
    private TextView priority;
    private TextView relatedTo;
    private TextView privateEntry;
    private TextView startDate;
    private TextView dueDate;
    private TextView reason;
    private TextView assignTo;
    private TextView subjectDesc;
    private TextView desc;
    private FollowUpReasonDb myFollowUpReasonDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_history_detail);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // A missing extra gives an empty string, and a parse error only prints a trace, so
        // callHistory can end up null; displayDetail expects it to be set.
        String jsonCallHistory = extras.getString("callHistoryJson", "");
        try {
            Gson gson = new Gson();
            callHistory = gson.fromJson(jsonCallHistory, CallHistory.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The database must be open before displayDetail runs, because the reason text comes from
        // it.
        openDatabases();

        // Views are looked up first, since displayDetail writes into them.
        viewSetup();
        displayDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDatabases();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call_history_detail, menu);
        return true;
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

    private void openDatabases() {
        myFollowUpReasonDb = new FollowUpReasonDb(getBaseContext());
        myFollowUpReasonDb.open();
    }

    private void closeDatabases() {
        if (myFollowUpReasonDb != null) {
            myFollowUpReasonDb.close();
        }
    }

    private void viewSetup() {
        accountName = (TextView) findViewById(R.id.accountName);
        entryType = (TextView) findViewById(R.id.entryType);
        contact = (TextView) findViewById(R.id.contact);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        priority = (TextView) findViewById(R.id.priority);
        relatedTo = (TextView) findViewById(R.id.relatedTo);
        privateEntry = (TextView) findViewById(R.id.privateEntry);
        startDate = (TextView) findViewById(R.id.startDate);
        dueDate = (TextView) findViewById(R.id.dueDate);
        reason = (TextView) findViewById(R.id.reason);
        assignTo = (TextView) findViewById(R.id.assignedTo);
        subjectDesc = (TextView) findViewById(R.id.subjectDesc);
        desc = (TextView) findViewById(R.id.description);
    }

    private void displayDetail() {
        accountName.setText(callHistory.getAccountName());
        entryType.setText(callHistory.getEntryTypeDesc());
        contact.setText(callHistory.getContact());
        name.setText(callHistory.getEnteredByName());
        phone.setText(callHistory.getPhone());
        email.setText(callHistory.getEmail());
        // priority
        if (callHistory.getPriority().equalsIgnoreCase("1")) {
            priority.setText("Low");
        } else if (callHistory.getPriority().equalsIgnoreCase("2")) {
            priority.setText("Normal");
        } else if (callHistory.getPriority().equalsIgnoreCase("3")) {
            priority.setText("High");
        } else if (!callHistory.getPriorityDesc().isEmpty()) {
            priority.setText(callHistory.getPriorityDesc());
        } else {
            priority.setText("N/A");
        }

        relatedTo.setText(callHistory.getRelatedToDesc());
        // Only "Y", in either case, shows "Private"; any other value shows "NO".
        privateEntry.setText(callHistory.getPrivateNote().equalsIgnoreCase("Y") ? "Private" : "NO");
        // The "dd" pattern pads the day to two digits, unlike the single "d" used by the list
        // rows.
        startDate.setText(S2kUtility.convertDateWithFormat(callHistory.getEventDate(), "yyyyMMdd", "E, MMM dd, yyyy"));

        // An end date of "0" means none, so the due date is left blank.
        if (callHistory.getEventEndDate().equalsIgnoreCase("0")) {
            dueDate.setText("");
        } else {
            dueDate.setText(S2kUtility.convertDateWithFormat(callHistory.getEventEndDate(), "yyyyMMdd", "E, MMM dd, yyyy"));
        }

        // reason
        FollowUpReason followUpReason =
                myFollowUpReasonDb.getFollowUpReasonFromCode(String.valueOf(callHistory.getCompany()), callHistory.getReason());
        reason.setText(followUpReason.getDescription());

        assignTo.setText(callHistory.getAssignedToName());
        subjectDesc.setText(callHistory.getSubject());
        CallHistoryDescription description = callHistory.getDescription();
        desc.setText(getDescriptionString(description));
    }

    private String getDescriptionString(CallHistoryDescription description) {
        // Concatenating with "" turns the notes into a String, so a null notes value is shown as
        // the text "null".
        return "" + description.getNotes();
    }
}
