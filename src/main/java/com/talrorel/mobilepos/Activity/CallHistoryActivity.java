/*
 * Shows one contact's call and activity history, loaded from the server and listed on screen.
 * onCreate reads the company, access and contact keys from the launching intent and looks up the
 * contact in the local ContactDb. It then starts MyWebService with a "SyncActivities" request,
 * asks S2kUtility to send contacts, and fills the header from the contact or, failing that, the
 * stored account. Responses come back as local broadcasts on the action named by the
 * serviceResponse string, but only while the screen sits between onResume and onPause; a
 * successful reply replaces the list and rebinds the adapter. The waitForResponse flag is set when
 * the request goes out and cleared by any broadcast, and row taps are ignored while it is set.
 * Tapping a row opens the detail screen with that entry as JSON, and the menu's new-call item
 * opens the edit screen.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.CallHistory;
import com.talrorel.mobilepos.Object.Contact;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.ContactDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallHistoryActivity extends BaseActivity {
    private static final String LOG_TAG = "CallHistory";
    /**
     * Request codes that tell the two child screens apart when they are started for a result.
     */
    private static final int CALL_HISTORY_DETAIL = 1;
    private static final int CALL_HISTORY_EDIT = 2;

    /**
     * Filled from resources in onResume, so it is empty until the screen first resumes.
     */
    private String PROCESS_RESPONSE = "";
    /**
     * Set by sendSyncCallHistoryRequest and cleared on any broadcast received; while true,
     * onCreate skips sending and row taps do nothing.
     */
    private boolean waitForResponse = false;
    private String company;
    private String contactSeq;
    private String accessId;
    private Contact contact;
    private TextView accountName;
    private TextView address1;
    private ListView callHistoryListView;
    private MyPreferences myPreferences;
    private ContactDb myContactDb;
    /**
     * Starts empty and is replaced as a whole by each successful sync, never appended to.
     */
    private ArrayList<CallHistory> callHistoryList = new ArrayList<CallHistory>();

    /**
     * The flag is cleared before the request type is checked, so any broadcast on this action
     * unblocks row taps. Only a "SyncActivities" reply with success true changes the list; on a
     * JSONException the trace is printed and the old list stays.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestType = intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            waitForResponse = false;

            if (requestType.trim().equalsIgnoreCase("SyncActivities")) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    if (responseObj.getBoolean("success")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CallHistory>>(){}.getType();

                        // The value under "myActivityList" is itself a JSON array string; the
                        // TypeToken lets Gson build an ArrayList<CallHistory> from it. The result
                        // is a new list object, so the adapter has to be rebuilt to show it.
                        callHistoryList = gson.fromJson(responseObj.getString("myActivityList"), type);

                        displayCallHistoryList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_history);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        myPreferences = new MyPreferences(CallHistoryActivity.this);

        openDatabases();

        Bundle extras = getIntent().getExtras();
        company = extras.getString("company", "");
        accessId = extras.getString("accessId", "");
        contactSeq = extras.getString("contactSeq", "");

        // The contact is looked up only when all three extras are non-empty; otherwise it stays
        // null and the header falls back to the stored account.
        if (!company.isEmpty() && !accessId.isEmpty() && !contactSeq.isEmpty()) {
            contact = myContactDb.getContact(company, accessId, contactSeq);
        }

        // In a new instance the flag starts false, so onCreate always sends both requests.
        if (!waitForResponse) {
            // send activity request
            sendSyncCallHistoryRequest(company, accessId, contactSeq);
            // update contact info from server
            S2kUtility.sendContacts(CallHistoryActivity.this,
                    myPreferences.getServiceUrl(), myPreferences.getSessionId(),
                    accessId, company);
        }

        // viewSetup must run first, because displayHeadView writes into the TextViews that it
        // finds.
        viewSetup();
        displayHeadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so a reply that arrives while the screen is
        // paused is not delivered and waitForResponse stays true.
        PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDatabases();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.newCall) {
            Intent intent = new Intent(CallHistoryActivity.this,
                    CallHistoryEditActivity.class);
            Bundle extras = new Bundle();
            // company is parsed with Integer.valueOf, so an empty or non-numeric company throws
            // NumberFormatException. The edit screen gets it as an int, and the access id goes
            // under "accessKey".
            extras.putInt("company", Integer.valueOf(company));
            extras.putString("accessKey", accessId);
            extras.putString("contactSeq", contactSeq);
            intent.putExtras(extras);
            startActivityForResult(intent, CALL_HISTORY_EDIT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openDatabases() {
        // Opened in onCreate before getContact needs it, and closed in onDestroy.
        myContactDb = new ContactDb(getBaseContext());
        myContactDb.open();
    }

    private void closeDatabases() {
        if (myContactDb != null) {
            myContactDb.close();
        }
    }

    private void viewSetup() {
        accountName = (TextView) findViewById(R.id.accountName);
        address1 = (TextView) findViewById(R.id.addr1);

        callHistoryListView = (ListView) findViewById(R.id.callHistoryList);

        accountName.setTextColor(Color.BLACK);

        callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until the pending sync reply clears the flag.
                if (!waitForResponse) {
                    CallHistory callHistory = (CallHistory) parent.getItemAtPosition(position);
                    gotoCallHistoryDetail(callHistory);
                }
            }
        });
    }

    private void displayHeadView() {
        if (contact != null) {
            // Parts are joined with single spaces even when empty, so a blank middle name gives
            // two spaces, as in "Ann  Lee".
            String fullName = contact.getFirstName() + " " + contact.getMiddleName() + " " + contact.getLastName();
            accountName.setText(fullName);
            address1.setText(contact.getEmail());
        } else {
            displayAccountInfo();
        }
    }

    /**
     * If no account is stored, both header fields keep the text from the layout.
     */
    private void displayAccountInfo() {
        Account account = myPreferences.getAccount();

        if (account != null) {
            accountName.setText(account.getCname());

            // Non-blank address lines are trimmed and joined with ", ", so "12 Main St" and "Suite 4"
            // become "12 Main St, Suite 4".
            String addressStr = "";
            if (!account.getCaddress1().trim().isEmpty()) {
                addressStr += account.getCaddress1().trim();
            }
            if (!account.getCaddress2().trim().isEmpty()) {
                addressStr += (addressStr.isEmpty() ? "" : ", ") + account.getCaddress2().trim();
            }
            if (!account.getCaddress3().trim().isEmpty()) {
                addressStr += (addressStr.isEmpty() ? "" : ", ") + account.getCaddress3().trim();
            }

            address1.setText(addressStr);
        }
    }

    private void displayCallHistoryList() {
        // A new adapter wraps the current list on every refresh, because the receiver replaces the
        // list object.
        MyArrayAdapter adapter = new MyArrayAdapter(CallHistoryActivity.this, R.layout.call_history_row, callHistoryList);
        callHistoryListView.setAdapter(adapter);
    }

    /**
     * The access id travels under the key "access". The flag is set only after startService has
     * been called.
     */
    private void sendSyncCallHistoryRequest(String company, String accessKey, String contactSeq) {
        // create intent to perform background service
        Intent intent = new Intent(this, MyWebService.class);
        intent.putExtra("requestURL", myPreferences.getServiceUrl());
        intent.putExtra("sessionId", myPreferences.getSessionId());
        intent.putExtra("requestType", "SyncActivities");
        intent.putExtra("company", company);
        intent.putExtra("access", accessKey);
        intent.putExtra("contactSeq", contactSeq);
        // start service
        startService(intent);
        waitForResponse = true;
    }

    private void gotoCallHistoryDetail(CallHistory callHistory) {
        Intent intent = new Intent(CallHistoryActivity.this, CallHistoryDetailActivity.class);
        Bundle extras = new Bundle();
        Gson gson = new Gson();
        // The whole entry is serialized to JSON so the detail screen can rebuild it without
        // another request.
        extras.putString("callHistoryJson", gson.toJson(callHistory));
        intent.putExtras(extras);
        startActivityForResult(intent, CALL_HISTORY_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Binds each CallHistory to a call_history_row view for the list.
     */
    private class MyArrayAdapter extends ArrayAdapter<CallHistory> {

        public MyArrayAdapter(Context context, int textViewResourceId, ArrayList<CallHistory> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Recycled views are reused, and a row is inflated only when none is given;
            // attachToRoot is false because the ListView adds the row itself.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.call_history_row, parent, false);
            }

            CallHistory callHistory = getItem(position);

            if (v != null) {
                TextView subject = (TextView) v.findViewById(R.id.subject);
                TextView phone = (TextView) v.findViewById(R.id.phone);
                TextView eventDate = (TextView) v.findViewById(R.id.date);
                TextView eventTime = (TextView) v.findViewById(R.id.time);
                TextView eventPriority = (TextView) v.findViewById(R.id.priority);

                subject.setText(callHistory.getSubject());
                phone.setText(callHistory.getPhone());
                // Event dates come as yyyyMMdd and are shown with weekday, month name, day and
                // year; times come as HHmm, so "1430" is shown as "02:30 PM".
                eventDate.setText(S2kUtility.convertDateWithFormat(
                        callHistory.getEventDate(), "yyyyMMdd", "E, MMM d, yyyy"));

                eventTime.setText(S2kUtility.convertDateWithFormat(
                        callHistory.getEventTime(), "HHmm", "hh:mm aaa"));
                Log.v(LOG_TAG, "callHistory.getEventTime() " + callHistory.getEventTime());

                eventPriority.setText(callHistory.getPriorityDesc());

                // The row view carries its entry as a tag.
                v.setTag(callHistory);

                // Rows alternate: even positions get a light blue-grey and odd ones white. Both
                // colours are set explicitly because a recycled view keeps its old background.
                if (position % 2 == 0) {
                    v.setBackgroundColor(Color.rgb(247, 248, 253));
                } else {
                    v.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            }
            return v;
        }
    }


}
