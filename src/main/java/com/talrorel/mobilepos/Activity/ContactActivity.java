/*
 * Lists the contacts of the account stored in preferences and lets the user open, add or look into
 * a contact. onCreate opens the account and contact tables and shows the account name and address.
 * Each onResume registers mReceiver, sends a contact sync request for the account and draws the
 * list from the local contact table. A successful SyncContacts broadcast or a saved edit draws the
 * list again. Tapping a row opens the detail screen with that row's _id, and a row's more-options
 * button opens a popup whose call history item opens that contact's history. onDestroy releases
 * the list cursor and closes both tables.
 */
package com.talrorel.mobilepos.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Contact;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.ContactDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

@SuppressLint ("NewApi")
public class ContactActivity extends BaseActivity implements  PopupMenu.OnMenuItemClickListener {
    private static final String LOG_TAG = "Contacts";
    // Request codes passed to startActivityForResult. onActivityResult acts only on CONTACT_EDIT;
    // a return from the detail screen still reloads the list through onResume.
    private static final int CONTACT_DETAIL = 1;
    private static final int CONTACT_EDIT = 2;
    private MyPreferences myPreferences;
    private AccountDb myAccountDb;
    private ContactDb myContactDb;
    private MyCursorAdapter contactAdapter;
    // Broadcast action string, read from resources in each onResume and used as the IntentFilter
    // action for mReceiver.
    private String PROCESS_RESPONSE = "";
    // Account read from preferences in onCreate. Its company and access id scope both the sync
    // request and the contact query.
    private Account account = null;
    // Contact of the row whose more-options button was last pressed, kept so onMenuItemClick can
    // use it after the popup closes.
    private Contact selectedContact = null;
    private TextView accountName;
    private TextView address1;
    private ListView contactList;

    /** Called when the activity is first created. */
    @SuppressWarnings ("deprecation")
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        myPreferences = new MyPreferences(this);
        // The tables are opened before onResume queries them and stay open until onDestroy.
        openDatabases();
        account = myPreferences .getAccount();
        viewSetup();
        displayAccountInfo();
    }

    // define the listener
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String requestType = intent.getStringExtra("requestType");
            String response = intent.getStringExtra("response");
            // Only a SyncContacts reply whose response is "true" reloads the list; other request
            // types and other responses are ignored. Both extras must be present, because trim is
            // called on each.
            if (requestType.trim().equalsIgnoreCase("SyncContacts")) {
                if (response.trim().equalsIgnoreCase("true")) {
                    displayContactList();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);

        //register the receiver from local broadcast manager
        IntentFilter intentFilter = new IntentFilter(PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is registered here and unregistered in onPause, so sync replies are handled
        // only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        // account was read from preferences in onCreate. With none stored the screen shows no
        // account, as displayAccountInfo leaves it, and no contacts.
        if (account == null) {
            return;
        }
        // The sync request goes out on every resume, and the list is then drawn from the local
        // table at once. If a SyncContacts reply later reports true, mReceiver draws it again.
        S2kUtility.sendContacts(this, myPreferences.getServiceUrl(), myPreferences.getSessionId(), account.getAccessId() , account.getCompany());
        displayContactList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //this will un-register the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        // The list's last cursor and the tables are closed before super.onDestroy; both tables
        // were opened once in onCreate.
        if (contactAdapter != null) { contactAdapter.changeCursor(null); }
        closeDatabases();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                retValue = true;
                break;
            case R.id.newContact:
                Intent newContactIntent = new Intent(this, ContactEditActivity.class);
                Bundle bundle = new Bundle();
                // A new contact gets an empty rowId, where gotoContactDetail passes the selected
                // row's _id. A RESULT_OK from this screen reloads the list.
                bundle.putString("rowId", "");
                newContactIntent.putExtras(bundle);
                startActivityForResult(newContactIntent, CONTACT_EDIT);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void openDatabases(){
        myAccountDb = new AccountDb(getBaseContext());
        myAccountDb.open();
        myContactDb = new ContactDb(getBaseContext());
        myContactDb.open();
    };

    private void closeDatabases(){
        if (myAccountDb != null) { myAccountDb.close(); }
        if (myContactDb != null) { myContactDb.close(); }
    };

    private void viewSetup(){
        accountName = (TextView)findViewById(R.id.accountName);
        address1 = (TextView)findViewById(R.id.addr1);
        contactList = (ListView)findViewById(R.id.contactList);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's item at a position is its cursor moved to that row, so _id is read
                // from the clicked row.
                Cursor selectedItem = (Cursor)contactList.getItemAtPosition(position);
                String rowId = selectedItem.getString(selectedItem.getColumnIndexOrThrow("_id"));
                Log.v(LOG_TAG, "Row id " + rowId );
                gotoContactDetail(rowId);
            }
        });
    }

    private void displayAccountInfo(){
        Account myAccount = myPreferences.getAccount();
        if (myAccount != null) {
            accountName.setTextColor(Color.BLACK);
            accountName.setText(myAccount.getCname());
            String addrStr = "";
            // Non-blank address lines are trimmed and joined with ", ". For example, "12 Main St",
            // "  ", "Suite 4" gives "12 Main St, Suite 4". If no account is stored, the views keep
            // their layout text.
            if (!myAccount.getCaddress1().trim().isEmpty()) {
                addrStr += myAccount.getCaddress1().trim();
            }
            if (!myAccount.getCaddress2().trim().isEmpty()) {
                addrStr += (addrStr.isEmpty() ? "" : ", ") + myAccount.getCaddress2().trim();
            }
            if (!myAccount.getCaddress3().trim().isEmpty()) {
                addrStr += (addrStr.isEmpty() ? "" : ", ") + myAccount.getCaddress3().trim();
            }
            address1.setText(addrStr);
        }
    }

    private void displayContactList() {
        // This needs a non-null account. SimpleCursorAdapter binds only the email column; name and
        // phone are filled in MyCursorAdapter.getView.
        Cursor contactCursor = myContactDb.getContacts(account.getCompany(), account.getAccessId());
        if (contactCursor != null) {

            String [] columns = new String[] {"email"} ;
            int [] views = new int [] {R.id.email};

            // A new adapter replaces the old one on every call, whether from onResume, the sync
            // reply or an edit result, and the old one's cursor is closed.
            if (contactAdapter != null) { contactAdapter.changeCursor(null); }
            contactAdapter = new MyCursorAdapter(this, R.layout.contact_row, contactCursor, columns, views, MyCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            contactList.setAdapter(contactAdapter);
        }
    }

    public void checkButtonClick(View v) {
        if (v.getId()==R.id.moreOptionBtn) {
            PopupMenu popup = new PopupMenu(this, v);

            // get index of view
            View list_item = (View) v.getParent();
            // The row index comes from the tag that getView sets on the row root, so the button
            // must sit directly inside that root view.
            int row = (Integer) list_item.getTag();

            Cursor selectedItem = (Cursor)contactList.getItemAtPosition(row);
            // The contact is built from the cursor moved to the row now, so the popup's later
            // choice does not depend on the list's position.
            selectedContact = myContactDb.getContactFromCursor(selectedItem);

            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.contact_more_option, popup.getMenu());

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(this);
            popup.show();//showing popup menu

        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch(item.getItemId()){
            case(R.id.callHistory):
                gotoCallHistory(selectedContact.getCompany(), selectedContact.getAccess(), selectedContact.getContactSeq());

                break;

        }
        // Returns false for every item, including callHistory after it has started the history
        // screen.
        return false;
    }

    private void gotoContactDetail(String rowId) {
        Intent contactDetailIntent = new Intent(this, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("rowId", rowId);
        contactDetailIntent.putExtras(bundle);
        startActivityForResult(contactDetailIntent, CONTACT_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );

    }

    private void gotoCallHistory(String company, String accessId, String contactSeq) {
        Intent callHistIntent = new Intent(this, CallHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("company", company);
        bundle.putString("accessId", accessId);
        bundle.putString("contactSeq", contactSeq);
        callHistIntent.putExtras(bundle);
        startActivity(callHistIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case (CONTACT_EDIT):
                if (resultCode == RESULT_OK) { // a contact was saved on the edit page, reload the list
                    displayContactList();
                }
                break;
        }
    }

    // SimpleCursorAdapter fills the email view from the cursor; getView adds the full name, the
    // phone, the row tag and alternating background colours on top of that.
    private class MyCursorAdapter extends SimpleCursorAdapter {

        public MyCursorAdapter(Context context, int layout, Cursor c,
                               String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myRow = super.getView(position, convertView, parent);
            // contactList.getItemAtPosition returns this adapter's cursor moved to the given
            // position, so the columns below belong to this row.
            Cursor myCursor = (Cursor)contactList.getItemAtPosition(position);
            TextView fldName = (TextView)myRow.findViewById(R.id.name);
            TextView fldPhone = (TextView)myRow.findViewById(R.id.phone);
            String firstNameStr, middleNameStr, lastNameStr;
            firstNameStr = myCursor.getString(myCursor.getColumnIndexOrThrow("firstName"));
            middleNameStr = myCursor.getString(myCursor.getColumnIndexOrThrow("middleName"));
            lastNameStr = myCursor.getString(myCursor.getColumnIndexOrThrow("lastName"));
            String fullNameStr;
            // A blank middle name leaves two spaces between first and last name, so Ann, "", Lee
            // gives "Ann  Lee". Otherwise the middle name gets a period, as in "Ann B. Lee".
            if (middleNameStr.trim().isEmpty()) {
                fullNameStr = firstNameStr + " " + middleNameStr + " " +  lastNameStr;
            } else {
                fullNameStr = firstNameStr + " " + middleNameStr + ". " +  lastNameStr;
            }
            fldName.setText(fullNameStr);
            fldPhone.setText(myCursor.getString(myCursor.getColumnIndexOrThrow("phone")));

            // checkButtonClick reads this tag back to find the row of a pressed more-options
            // button.
            myRow.setTag(position);

            // Even positions get a light tint and odd positions white, so the rows alternate.
            if (position % 2 == 0) {
                myRow.setBackgroundColor(Color.rgb(247,248,253));
            } else  {
                myRow.setBackgroundColor(Color.rgb(255,255,255));
            }

            return myRow;
        }
    }

}
