/*
 * Lets a user create a contact or edit a stored one: name, phone, e-mail, one address, and lookup
 * values picked from spinners. An empty "rowId" extra means a new contact. Otherwise the contact
 * with that row id is loaded, its values are copied into the selected* fields, and each display
 * method uses those fields to preselect its spinner row. Choosing an address type reloads the
 * stored address of that type into the address fields and rebuilds the state and country spinners.
 * On save, the required fields are checked, a Contact with one address and one application is
 * built from the current widgets and written through ContactDb, and the screen finishes with
 * RESULT_OK.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Contact;
import com.talrorel.mobilepos.Object.ContactAddress;
import com.talrorel.mobilepos.Object.ContactApplication;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.CRMAddressTypeDb;
import com.talrorel.mobilepos.Utility.CRMApplicationDb;
import com.talrorel.mobilepos.Utility.CRMDepartmentDb;
import com.talrorel.mobilepos.Utility.CRMJobTitleDb;
import com.talrorel.mobilepos.Utility.ContactDb;
import com.talrorel.mobilepos.Utility.CountryDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.StateDb;

import java.util.ArrayList;

/**
 * Each lookup spinner is backed by a cursor from its own database helper, filtered by the
 * account's company. The spinner shows one column while the save methods store another, either
 * "crmId" or "code".
 */
public class ContactEditActivity extends BaseActivity {

    private static final String LOG_TAG = "ContactEdit";

    /**
     * The eight helpers are opened together in openDatabase and closed in closeDatabase; every
     * lookup and save on this screen goes through them.
     */
    private AccountDb accountDb;
    private ContactDb contactDb;
    private StateDb stateDb;
    private CountryDb countryDb;
    private CRMAddressTypeDb crmAddressTypeDb;
    private CRMDepartmentDb crmDepartmentDb;
    private CRMJobTitleDb crmJobTitleDb;
    private CRMApplicationDb crmApplicationDb;

    /**
     * The account supplies the company that filters every lookup list; it is read here in onCreate
     * and read again in addNewContact.
     */
    private MyPreferences myPre;
    private Account account;
    /**
     * Row id from the launching intent. An empty or blank value means a new contact, and that test
     * decides both whether onCreate loads a contact and whether save adds or updates.
     */
    private String rowId;
    /**
     * Each holds a stored code rather than display text. Address type, department, job title and
     * application hold a "crmId", state and country hold a "code", and the contact method holds an
     * entry of CODELIST. They carry values from the loaded contact into the display methods, and
     * from the spinners into the save methods.
     */
    private String selectedAddrType, selectedState, selectedCountry, selectedDepartment, selectedJobTitle, selectedApplication, selectedContactMethod;

    private EditText firstName, lastName, middleName, phone, email, address1, address2, address3, city, zip;
    private Spinner addressTypeSpinner, stateSpinner, countrySpinner, departmentSpinner, jobTitleSpinner, applicationSpinner, contactMethodSpinner;
    /**
     * The six cursor adapters are kept so onDestroy can release their cursors and the save methods
     * can read the row under each spinner's selection. An adapter stays null when its lookup
     * returned no rows.
     */
    private SimpleCursorAdapter addressTypeAdapter, stateAdapter, countryAdapter, departmentAdapter, jobTitleAdapter, applicationAdapter;
    private ArrayAdapter<String> contactMethodAdapter;

    /**
     * DESCLIST holds the texts shown in the contact method spinner and CODELIST the values stored.
     * The two are parallel, so index 2 shows "By E-Mail" and saves "Email".
     */
    private final String[] DESCLIST = {"By Phone", "By Mail", "By E-Mail", "By Fax", "By Others"};
    private final String[] CODELIST = {"Phone", "Mail", "Email", "Fax", "Others"};

    /**
     * The order of steps matters. The views must exist before displayContactInfo writes to them,
     * and the contact must be loaded before the display methods run, because they pick each
     * spinner's row from the selected* values it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry a "rowId" string extra; an empty or blank value selects
        // a new contact.
        rowId = getIntent().getExtras().getString("rowId");

        openDatabase();
        viewSetup();
        myPre = new MyPreferences(this);
        account = myPre.getAccount();

        // Starting every selection at "" makes each display method fall back to its first row when
        // no contact is loaded or the contact has no value for that list.
        selectedAddrType = "";
        selectedDepartment = "";
        selectedJobTitle = "";
        selectedApplication = "";
        selectedContactMethod = "";
        selectedState = "";
        selectedCountry = "";

        if(!rowId.trim().isEmpty()) {
            displayContactInfo();
        }

        // Once the address type spinner has a selection, its listener runs
        // addressTypeChangeAction. That call can replace the e-mail and address fields and rebuild
        // the state and country spinners set up below.
        displayAddressType();
        displayContactMethod();
        displayState();
        displayCountry();
        displayDepartment();
        displayJobTitle();
        displayApplication();

        Log.v(LOG_TAG, "selectedContactMethod is " + selectedContactMethod);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the spinners' cursors are closed with the screen
        for (CursorAdapter adapter : new CursorAdapter[] {addressTypeAdapter, stateAdapter, countryAdapter,
                departmentAdapter, jobTitleAdapter, applicationAdapter}) {
            if (adapter != null) { adapter.changeCursor(null); }
        }
        // The database helpers are closed only after the adapters above have released their
        // cursors.
        closeDatabase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button leaves without saving and without setting a result.
        if(id == android.R.id.home) {
            finish();
            return true;
        }

        if(id == R.id.save) {
            // When fieldCheck fails, an alert has already been shown and nothing is saved. The
            // screen stays open and control falls through to the superclass handling.
            if(fieldCheck() == true) {
                if(rowId.trim().isEmpty()) {
                    addNewContact();
                }
                else {
                    updateContact();
                }
                // The caller receives RESULT_OK only after a save has been attempted.
                setResult(RESULT_OK, new Intent());
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every helper is built on the base context and opened before the display methods query it.
     * closeDatabase null-checks each one, so it also copes with a partly completed openDatabase.
     */
    private void openDatabase() {
        accountDb = new AccountDb(getBaseContext());
        accountDb.open();

        contactDb = new ContactDb(getBaseContext());
        contactDb.open();

        stateDb = new StateDb(getBaseContext());
        stateDb.open();

        countryDb = new CountryDb(getBaseContext());
        countryDb.open();

        crmAddressTypeDb = new CRMAddressTypeDb(getBaseContext());
        crmAddressTypeDb.open();

        crmDepartmentDb = new CRMDepartmentDb(getBaseContext());
        crmDepartmentDb.open();

        crmJobTitleDb = new CRMJobTitleDb(getBaseContext());
        crmJobTitleDb.open();

        crmApplicationDb = new CRMApplicationDb(getBaseContext());
        crmApplicationDb.open();
    }

    private void closeDatabase() {
        if(accountDb != null) { accountDb.close(); }
        if(contactDb != null) { contactDb.close(); }
        if(stateDb != null) { stateDb.close(); }
        if(countryDb != null) { countryDb.close(); }
        if(crmAddressTypeDb != null) { crmAddressTypeDb.close(); }
        if(crmDepartmentDb != null) { crmDepartmentDb.close(); }
        if(crmJobTitleDb != null) { crmJobTitleDb.close(); }
        if(crmApplicationDb != null) { crmApplicationDb.close(); }
    }

    private void viewSetup() {
        firstName = (EditText)findViewById(R.id.firstName);
        middleName = (EditText)findViewById(R.id.middleName);
        lastName = (EditText)findViewById(R.id.lastName);
        phone = (EditText)findViewById(R.id.phone);
        email = (EditText)findViewById(R.id.email);
        address1 = (EditText)findViewById(R.id.address1);
        address2 = (EditText)findViewById(R.id.address2);
        address3 = (EditText)findViewById(R.id.address3);
        city = (EditText)findViewById(R.id.city);
        zip = (EditText)findViewById(R.id.zip);
        contactMethodSpinner = (Spinner)findViewById(R.id.contactMethodSpinner);
        addressTypeSpinner = (Spinner)findViewById(R.id.addressTypeSpinner);
        stateSpinner = (Spinner)findViewById(R.id.stateSpinner);
        countrySpinner = (Spinner)findViewById(R.id.countrySpinner);
        departmentSpinner = (Spinner)findViewById(R.id.departmentSpinner);
        jobTitleSpinner = (Spinner)findViewById(R.id.jobTitleSpinner);
        applicationSpinner = (Spinner)findViewById(R.id.applicationSpinner);

        //Address Type spinner listener
        addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the chosen position is the cursor moved to that row, so its
                // "crmId" column is the chosen address type's code.
                Cursor cursor = (Cursor)parent.getItemAtPosition(position);
                selectedAddrType = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));

                addressTypeChangeAction();
            }

            @Override
            public void onNothingSelected(AdapterView<?>parent) {

            }
        });
    }

    /**
     * This method should be call when address type is changed.
     * It is responsible to retrieve corresponding address info
     * if such info already exist in DB
     */
    private void addressTypeChangeAction() {
        // Loads the contact again by rowId and fills the fields from the first stored address
        // whose type equals the selection, ignoring case and the stored type's surrounding spaces.
        // With no match, the fields keep their current text. For example, stored types "BILL" and
        // "ship" with selection "SHIP" fill the fields from the "ship" address.
        ArrayList<ContactAddress> addrList = contactDb.getContactInfo(rowId).getAddressList();

        if(addrList != null && addrList.size() > 0) {
            for (ContactAddress addr : addrList) {
                if (addr.getAddressType().trim().equalsIgnoreCase(selectedAddrType)) {
                    // The address's e-mail replaces the contact-level e-mail that
                    // displayContactInfo put into the same field.
                    email.setText(addr.getEmailId());
                    address1.setText(addr.getAddress1());
                    address2.setText(addr.getAddress2());
                    address3.setText(addr.getAddress3());
                    city.setText(addr.getCity());
                    zip.setText(addr.getZip());
                    selectedState = addr.getState();
                    selectedCountry = addr.getCountry();

                    // Rebuilding both spinners reselects their rows from the new selectedState and
                    // selectedCountry codes.
                    displayState();
                    displayCountry();

                    return;
                }
            }
        }
    }

    /**
     * Fills the text fields and sets the selected* codes from the stored contact. Only the first
     * address and the first application are read; any further entries are ignored here.
     */
    private void displayContactInfo() {
        Contact ct = contactDb.getContactInfo(rowId);

        firstName.setText(ct.getFirstName());
        middleName.setText(ct.getMiddleName());
        lastName.setText(ct.getLastName());
        phone.setText(ct.getPhone());
        email.setText(ct.getEmail());
        selectedContactMethod = ct.getContactMethod();
        selectedAddrType = ct.getAddressType();
        selectedDepartment = ct.getDepartment();
        selectedJobTitle = ct.getJobTitle();

        ArrayList<ContactAddress> addrList = ct.getAddressList();
        ArrayList<ContactApplication> appList = ct.getApplicationList();

        // With no stored address, the address fields stay empty and state and country keep "", so
        // their spinners fall back to the first row.
        if(addrList != null && addrList.size() > 0) {
            ContactAddress addr = addrList.get(0);

            address1.setText(addr.getAddress1());
            address2.setText(addr.getAddress2());
            address3.setText(addr.getAddress3());
            city.setText(addr.getCity());
            zip.setText(addr.getZip());
            selectedState = addr.getState();
            selectedCountry = addr.getCountry();
        }

        if(appList != null && appList.size() > 0) {
            ContactApplication app = appList.get(0);
            selectedApplication = app.getContactApp();
        }

        //Place cursor after the trimmed first name
        firstName.setSelection(firstName.getText().toString().trim().length());
    }

    private void displayContactMethod() {
        contactMethodAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DESCLIST);
        contactMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactMethodSpinner.setAdapter(contactMethodAdapter);

        // position counts the entries passed so far, so it equals the CODELIST index of the match.
        // An empty selection picks index 0 ("Phone"), and "email" matches "Email" at index 2 and
        // is normalised to "Email". A value that matches no code leaves the spinner at its default
        // row and the field unchanged.
        int position = 0;

        for (String code : CODELIST) {
            if (selectedContactMethod.isEmpty()|| selectedContactMethod.trim().equalsIgnoreCase(code.trim())) {
                contactMethodSpinner.setSelection(position);
                selectedContactMethod = code;
                break;
            }

            position++;
        }
    }

    private void displayAddressType() {
        Cursor items = crmAddressTypeDb.getAll(account.getCompany());

        // Only a non-empty cursor becomes the spinner's adapter; address types are shown by "name"
        // and matched by "crmId".
        if (items.getCount() > 0) {
           String columns[] = new String[] { "name" };
           int resIds[] = new int[] { android.R.id.text1 };
           addressTypeAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
           addressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           addressTypeSpinner.setAdapter(addressTypeAdapter);

            // Selects the first row whose trimmed "crmId" equals the trimmed selection
            // (case-sensitive), or the first row when nothing is selected. For example, rows "HQ",
            // "SHIP", "BILL" with selection " SHIP " select position 1 and store "SHIP". Without a
            // match, the spinner keeps its default row and selectedAddrType keeps its old text.
            int position = 0;

           if (items.moveToFirst())
           {
               do {
                   String code = items.getString(items.getColumnIndexOrThrow("crmId"));

                   if (selectedAddrType.isEmpty() || selectedAddrType.trim().equals(code.trim())) {
                       addressTypeSpinner.setSelection(position);
                       selectedAddrType = code.trim();
                       break;
                   }

                   position++;

               }while(items.moveToNext());
           }
        } else {
            // no spinner shows an empty cursor: it is closed here, as in the other display methods
            items.close();
        }
    }

    /**
     * Runs from onCreate, and again from addressTypeChangeAction whenever a stored address of the
     * chosen type is found. Rows show "description" and are matched and saved by "code".
     */
    private void displayState() {
        Cursor items = stateDb.getAll(account.getCompany());

        if (items.getCount() > 0) {
            String columns[] = new String[] { "description" };
            int resIds[] = new int[] { android.R.id.text1 };
            // a rebuild (addressTypeChangeAction) closes the earlier adapter's cursor
            if (stateAdapter != null) { stateAdapter.changeCursor(null); }
            stateAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);

            // Same search as for the address type: the first row whose trimmed "code" equals the
            // trimmed selectedState, or the first row when the selection is empty.
            int position = 0;

            if (items.moveToFirst())
            {
                do {
                    String code = items.getString(items.getColumnIndexOrThrow("code"));

                    if (selectedState.isEmpty() || selectedState.trim().equals(code.trim())) {
                        stateSpinner.setSelection(position);
                        selectedState = code.trim();
                        break;
                    }

                    position++;

                }while(items.moveToNext());
            }
        } else {
            // An empty result installs no adapter, so an earlier stateAdapter, if there is one,
            // stays on the spinner.
            items.close();
        }
    }

    private void displayCountry() {
        Cursor items = countryDb.getAll(account.getCompany());

        // A null cursor is skipped and leaves both the spinner and countryAdapter unchanged.
        if (items != null && items.getCount() > 0) {
            String columns[] = new String[] { "description" };
            int resIds[] = new int[] { android.R.id.text1 };
            // a rebuild (addressTypeChangeAction) closes the earlier adapter's cursor
            if (countryAdapter != null) { countryAdapter.changeCursor(null); }
            countryAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);

            // Matching uses the trimmed "code" column against selectedCountry, with the same
            // first-row fallback as the state spinner.
            int position = 0;

            if (items.moveToFirst())
            {
                do {
                    String code = items.getString(items.getColumnIndexOrThrow("code"));

                    if (selectedCountry.isEmpty() || selectedCountry.trim().equals(code.trim())) {
                        countrySpinner.setSelection(position);
                        selectedCountry = code.trim();
                        break;
                    }

                    position++;

                }while(items.moveToNext());
            }
        } else if (items != null) {
            items.close();
        }
    }

    private void displayDepartment() {
        Cursor items = crmDepartmentDb.getAll(account.getCompany());

        // The department, job title and application lists are built once in onCreate; like the
        // address type, they show "name" and match on "crmId".
        if (items != null && items.getCount() > 0) {
            String columns[] = new String[] { "name" };
            int resIds[] = new int[] { android.R.id.text1 };
            departmentAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            departmentSpinner.setAdapter(departmentAdapter);

            int position = 0;

            if (items.moveToFirst())
            {
                do {
                    String code = items.getString(items.getColumnIndexOrThrow("crmId"));

                    // A loaded department code missing from the list leaves the spinner on its
                    // default row while selectedDepartment keeps the stored code. The save methods
                    // then read the code of the row the spinner shows instead.
                    if (selectedDepartment.isEmpty() || selectedDepartment.trim().equals(code.trim())) {
                        departmentSpinner.setSelection(position);
                        selectedDepartment = code.trim();
                        break;
                    }

                    position++;

                }while(items.moveToNext());
            }
        } else if (items != null) {
            items.close();
        }
    }

    private void displayJobTitle() {
        Cursor items = crmJobTitleDb.getAll(account.getCompany());

        if (items != null && items.getCount() > 0) {
            String columns[] = new String[] { "name" };
            int resIds[] = new int[] { android.R.id.text1 };
            jobTitleAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            jobTitleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            jobTitleSpinner.setAdapter(jobTitleAdapter);

            int position = 0;

            if (items.moveToFirst())
            {
                do {
                    String code = items.getString(items.getColumnIndexOrThrow("crmId"));

                    // An empty selectedJobTitle takes the first row's code, so a new contact saves
                    // a job title even if this spinner is never touched.
                    if (selectedJobTitle.isEmpty() || selectedJobTitle.trim().equals(code.trim())) {
                        jobTitleSpinner.setSelection(position);
                        selectedJobTitle = code.trim();
                        break;
                    }

                    position++;

                }while(items.moveToNext());
            }
        } else if (items != null) {
            items.close();
        }
    }

    private void displayApplication() {
        Cursor items = crmApplicationDb.getAll(account.getCompany());

        if (items != null && items.getCount() > 0) {
            String columns[] = new String[] { "name" };
            int resIds[] = new int[] { android.R.id.text1 };
            applicationAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, items, columns, resIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            applicationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            applicationSpinner.setAdapter(applicationAdapter);

            int position = 0;

            if (items.moveToFirst())
            {
                do {
                    String code = items.getString(items.getColumnIndexOrThrow("crmId"));

                    // Only the first stored application can preselect a row, because
                    // displayContactInfo reads just the first entry of the application list.
                    if (selectedApplication.isEmpty() || selectedApplication.trim().equals(code.trim())) {
                        applicationSpinner.setSelection(position);
                        selectedApplication = code.trim();
                        break;
                    }

                    position++;

                }while(items.moveToNext());
            }
        } else if (items != null) {
            items.close();
        }
    }

    private boolean fieldCheck() {
        String fName = firstName.getText().toString().trim();
        String lName = lastName.getText().toString().trim();
        String phoneNum = phone.getText().toString().trim();
        String eMail = email.getText().toString().trim();

        String warning = "";

        // The checks run in order and only the first failure is reported; with both names empty,
        // the alert says "First name is empty". The e-mail must be non-empty and then match
        // S2kUtility's e-mail pattern. Middle name and the address fields are optional.
        if(fName.isEmpty()) { warning = "First name is empty"; }
        else if(lName.isEmpty()) { warning = "Last name is empty"; }
        else if(phoneNum.isEmpty()) { warning = "Phone is empty"; }
        else if(eMail.isEmpty()) { warning = "Email must be filled out!"; }
        else if(!S2kUtility.isValidFieldPattern(eMail, S2kUtility.FieldType.Email)) { warning = "Email is not valid!"; }

        if(!warning.isEmpty()) {
            S2kUtility.getErrorAlert(this, warning);
            return false;
        }

        return true;
    }

    /**
     * Builds a new Contact from the trimmed text fields and from the rows under each spinner's
     * current selection, with exactly one address and one application, then passes it to
     * ContactDb.addContact.
     */
    public void addNewContact() {
        Contact newContact = new Contact();

        newContact.setFirstName(firstName.getText().toString().trim());
        newContact.setMiddleName(middleName.getText().toString().trim());
        newContact.setLastName(lastName.getText().toString().trim());;
        newContact.setPhone(phone.getText().toString().trim());
        newContact.setEmail(email.getText().toString().trim());

        //Get Company and Access from account setting
        Account account = myPre.getAccount();

        newContact.setCompany(account.getCompany());
        newContact.setAccess(account.getAccessId());
        // The contact sequence is set to "" and copied into the address and the application, so
        // all three carry the same company, access and sequence values.
        newContact.setContactSeq("");

        //Set contact method
        int index = contactMethodSpinner.getSelectedItemPosition();
        // Reading the spinner position rather than selectedContactMethod means a stored code that
        // matched no entry is replaced by the code of the row shown.
        selectedContactMethod = getSelectedContactMethod(index);
        newContact.setContactMethod(selectedContactMethod);

        Log.v(LOG_TAG, "ADD selectedContactMethod " + selectedContactMethod);

        //Get selected address type, department, and job title to contact
        if (addressTypeAdapter != null && addressTypeAdapter.getCount() > 0) {
            // The adapter item at the spinner's selected position is the cursor on that row.
            // Without an adapter, the value left by onCreate (for a new contact, "") is saved
            // unchanged.
            Cursor cursor = (Cursor) addressTypeAdapter.getItem(addressTypeSpinner.getSelectedItemPosition());
            selectedAddrType = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        newContact.setAddressType(selectedAddrType);

        if (departmentAdapter != null && departmentAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) departmentAdapter.getItem(departmentSpinner.getSelectedItemPosition());
            selectedDepartment = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        if (jobTitleAdapter != null && jobTitleAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) jobTitleAdapter.getItem(jobTitleSpinner.getSelectedItemPosition());
            selectedJobTitle = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        newContact.setDepartment(selectedDepartment);
        newContact.setJobTitle(selectedJobTitle);

        //Add new address list
        ArrayList<ContactAddress> addrList = new ArrayList<ContactAddress>();
        ContactAddress addr = new ContactAddress();
        addr.setCompany(newContact.getCompany());
        addr.setAccess(newContact.getAccess());
        addr.setContactSeq(newContact.getContactSeq());
        addr.setAddressType(selectedAddrType);
        // The address repeats the contact's phone and e-mail from the same fields.
        addr.setPhone(phone.getText().toString().trim());
        addr.setEmailId(email.getText().toString().trim());
        addr.setAddress1(address1.getText().toString().trim());
        addr.setAddress2(address2.getText().toString().trim());
        addr.setAddress3(address3.getText().toString().trim());
        addr.setCity(city.getText().toString().trim());
        addr.setZip(zip.getText().toString().trim());

        // The selected state and country rows supply their "code" column, not the displayed
        // description; with no rows for them (no adapter) the state or country stays as it was.
        if (stateAdapter != null && stateAdapter.getCount() > 0) {
            Cursor c = (Cursor) stateAdapter.getItem(stateSpinner.getSelectedItemPosition());
            selectedState = c.getString(c.getColumnIndexOrThrow("code"));
        }

        if (countryAdapter != null && countryAdapter.getCount() > 0) {
            Cursor c = (Cursor) countryAdapter.getItem(countrySpinner.getSelectedItemPosition());
            selectedCountry = c.getString(c.getColumnIndexOrThrow("code"));
        }
        Log.v(LOG_TAG, "selectedCountry " + selectedCountry);

        addr.setState(selectedState);
        addr.setCountry(selectedCountry);

        addrList.add(addr);
        newContact.setAddressList(addrList);

        //Add new application list
        ArrayList<ContactApplication> appList = new ArrayList<ContactApplication>();
        ContactApplication app = new ContactApplication();
        // The application code comes from the selected row's "crmId", or stays as loaded when
        // there is no application adapter.
        if (applicationAdapter != null && applicationAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) applicationAdapter.getItem(applicationSpinner.getSelectedItemPosition());
            selectedApplication = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        app.setContactApp(selectedApplication);
        app.setCompany(newContact.getCompany());
        app.setAccess(newContact.getAccess());
        app.setContactSeq(newContact.getContactSeq());

        appList.add(app);
        newContact.setApplicationList(appList);

        //Send data to DB
        contactDb.addContact(newContact);
    }

    public void updateContact() {
        // Starts from the stored contact so its company, access and contact sequence, which this
        // screen never edits, are kept and copied into the new address and application.
        Contact contact = contactDb.getContactInfo(rowId);
        contact.setFirstName(firstName.getText().toString().trim());
        contact.setMiddleName(middleName.getText().toString().trim());
        contact.setLastName(lastName.getText().toString().trim());;
        contact.setPhone(phone.getText().toString().trim());
        contact.setEmail(email.getText().toString().trim());

        //Set contact method
        int index = contactMethodSpinner.getSelectedItemPosition();
        // As in addNewContact, the saved method comes from the spinner position, so a stored code
        // that matched no entry is replaced by the shown row's code.
        selectedContactMethod = getSelectedContactMethod(index);
        contact.setContactMethod(selectedContactMethod);

        Log.v(LOG_TAG, "UPDATE selectedContactMethod " + selectedContactMethod);

        //Get selected address type, department, and job title
        if (addressTypeAdapter != null && addressTypeAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) addressTypeAdapter.getItem(addressTypeSpinner.getSelectedItemPosition());
            selectedAddrType = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        contact.setAddressType(selectedAddrType);

        if (departmentAdapter != null && departmentAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) departmentAdapter.getItem(departmentSpinner.getSelectedItemPosition());
            selectedDepartment = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        if (jobTitleAdapter != null && jobTitleAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) jobTitleAdapter.getItem(jobTitleSpinner.getSelectedItemPosition());
            selectedJobTitle = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        contact.setDepartment(selectedDepartment);
        contact.setJobTitle(selectedJobTitle);

        //Update address list
        ArrayList<ContactAddress> addrList = new ArrayList<ContactAddress>();
        // The contact's address list is replaced by a single address built from the screen and
        // typed with the currently selected address type; the application list below is replaced
        // the same way.
        ContactAddress addr = new ContactAddress();

        addr.setAddressType(selectedAddrType);
        addr.setPhone(phone.getText().toString().trim());
        addr.setEmailId(email.getText().toString().trim());
        addr.setAddress1(address1.getText().toString().trim());
        addr.setAddress2(address2.getText().toString().trim());
        addr.setAddress3(address3.getText().toString().trim());
        addr.setCity(city.getText().toString().trim());
        addr.setZip(zip.getText().toString().trim());

        // with no state or country rows (no adapter) the stored state or country is kept
        if (stateAdapter != null && stateAdapter.getCount() > 0) {
            // State and country are taken from the "code" column of the selected rows, not from
            // the displayed description.
            Cursor c = (Cursor) stateAdapter.getItem(stateSpinner.getSelectedItemPosition());
            selectedState = c.getString(c.getColumnIndexOrThrow("code"));
        }

        if (countryAdapter != null && countryAdapter.getCount() > 0) {
            Cursor c = (Cursor) countryAdapter.getItem(countrySpinner.getSelectedItemPosition());
            selectedCountry = c.getString(c.getColumnIndexOrThrow("code"));
        }

        addr.setState(selectedState);
        addr.setCountry(selectedCountry);
        addr.setCompany(contact.getCompany());
        addr.setAccess(contact.getAccess());
        addr.setContactSeq(contact.getContactSeq());
        addrList.add(addr);
        contact.setAddressList(addrList);

        //Update application list
        ArrayList<ContactApplication> appList = new ArrayList<ContactApplication>();
        ContactApplication app = new ContactApplication();

        // The application code is read from the selected row, or kept from displayContactInfo when
        // no application adapter exists.
        if (applicationAdapter != null && applicationAdapter.getCount() > 0) {
            Cursor cursor = (Cursor) applicationAdapter.getItem(applicationSpinner.getSelectedItemPosition());
            selectedApplication = cursor.getString(cursor.getColumnIndexOrThrow("crmId"));
        }

        app.setContactApp(selectedApplication);
        app.setCompany(contact.getCompany());
        app.setAccess(contact.getAccess());
        app.setContactSeq(contact.getContactSeq());
        appList.add(app);
        contact.setApplicationList(appList);

        //Send data to DB
        contactDb.updateContactInfo(rowId, contact);
    }

    /**
     * This method returns contact method based on the given index
     *
     * @param selectedIndex - is the index of selected method
     * @return contact method if valid index, otherwise default value
     */
    private String getSelectedContactMethod(int selectedIndex) {
        Log.v(LOG_TAG, "selected contact method index is " + selectedIndex);

        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing is
        // selected. That value, and any index outside CODELIST, falls back to "Phone": index 3
        // gives "Fax", while -1 or 5 gives "Phone".
        if (selectedIndex < 0 || selectedIndex >= CODELIST.length) {
            return CODELIST[0];
        }

        return CODELIST[selectedIndex];
    }
}
