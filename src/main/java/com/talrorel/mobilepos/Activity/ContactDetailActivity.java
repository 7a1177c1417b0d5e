/*
 * Shows one stored contact, picked by the rowId extra, as read-only text. onCreate opens eight
 * tables, which onDestroy closes. Each onResume reloads the contact from the contact table and
 * turns its coded fields into names through the per-company lookup tables for address type, state,
 * country, department, job title and application. getContactDesc turns the contact method code
 * into a label. The edit menu item opens ContactEditActivity with the same rowId, and the reload
 * in onResume shows any changes when the user comes back.
 */
package com.talrorel.mobilepos.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.CRMType;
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
import com.talrorel.mobilepos.Utility.StateDb;

import java.util.ArrayList;

public class ContactDetailActivity extends BaseActivity {
    /**
     * Request code for the edit screen. No result handler is defined here; the fields are redrawn
     * in onResume on return instead.
     */
    private static final int CONTACT_EDIT = 1;

    private MyPreferences myPre;
    private String rowId;
    private AccountDb accountDb;
    private ContactDb contactDb;
    private StateDb stateDb;
    private CountryDb countryDb;
    private CRMAddressTypeDb crmAddressTypeDb;
    private CRMDepartmentDb crmDepartmentDb;
    private CRMJobTitleDb crmJobTitleDb;
    private CRMApplicationDb crmApplicationDb;

    private TextView firstName;
    private TextView middleName;
    private TextView lastName;
    private TextView contactMethod;
    private TextView phone;
    private TextView email;
    private TextView addressType;
    private TextView address1;
    private TextView address2;
    private TextView address3;
    private TextView city;
    private TextView zip;
    private TextView state;
    private TextView country;
    private TextView department;
    private TextView jobTitle;
    private TextView application;

    private Account account;
    /**
     * Parallel arrays: codeList[i] is a stored contact method code and descList[i] is its label,
     * so both must keep the same order and length.
     */
    private final String[] descList = {"By Phone", "By Mail", "By E-Mail", "By Fax", "By Others"};
    private final String[] codeList = {"Phone", "Mail", "Email", "Fax", "Others"};

    /** Called when the activity is first created. */
    @SuppressWarnings ("deprecation")
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must supply extras holding rowId; ContactActivity passes the list row's _id.
        rowId = getIntent().getExtras().getString("rowId");
        // All tables must be open before onResume calls displayContactInfo.
        openDatabase();
        myPre = new MyPreferences(this);
        account = myPre.getAccount();
        viewSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The contact is reloaded on every resume, so edits saved on the edit screen show when it
        // returns here.
        displayContactInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes each of the eight tables opened in onCreate, skipping any that were never
        // created.
        closeDatabases();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_detail, menu);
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
            case R.id.edit:

                gotoContactEdit(rowId);
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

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

    private void closeDatabases(){
        if (accountDb != null) { accountDb.close(); }
        if (contactDb != null) { contactDb.close(); }
        if (stateDb != null) { stateDb.close(); }
        if (countryDb != null) { countryDb.close(); }
        if (crmAddressTypeDb != null) { crmAddressTypeDb.close(); }
        if (crmDepartmentDb != null) { crmDepartmentDb.close(); }
        if (crmJobTitleDb != null) { crmJobTitleDb.close(); }
        if (crmApplicationDb != null) { crmApplicationDb.close(); }
    }

    private void viewSetup() {
        firstName = (TextView)findViewById(R.id.firstName);
        middleName = (TextView)findViewById(R.id.middleName);
        lastName = (TextView)findViewById(R.id.lastName);
        contactMethod = (TextView)findViewById(R.id.contactMethod);
        phone = (TextView)findViewById(R.id.phone);
        email = (TextView)findViewById(R.id.email);
        addressType = (TextView)findViewById(R.id.addressType);
        address1 = (TextView)findViewById(R.id.address1);
        address2 = (TextView)findViewById(R.id.address2);
        address3 = (TextView)findViewById(R.id.address3);
        city = (TextView)findViewById(R.id.city);
        zip = (TextView)findViewById(R.id.zip);
        state = (TextView)findViewById(R.id.state);
        country = (TextView)findViewById(R.id.country);
        department = (TextView)findViewById(R.id.department);
        jobTitle = (TextView)findViewById(R.id.jobTitle);
        application = (TextView)findViewById(R.id.application);
    }

    private void displayContactInfo() {

        // Each coded field is turned into a display name by looking up its code for the contact's
        // company in that field's own table.
        Contact contactInfo = contactDb.getContactInfo(rowId) ;
        firstName.setText(contactInfo.getFirstName());
        middleName.setText(contactInfo.getMiddleName());
        lastName.setText(contactInfo.getLastName());
        String contactMethodDesc = getContactDesc(contactInfo.getContactMethod());
        contactMethod.setText(contactMethodDesc);
        phone.setText(contactInfo.getPhone());
        email.setText(contactInfo.getEmail());
        CRMType myAddrType = crmAddressTypeDb.getCRMTypeFromCode(contactInfo.getCompany(), contactInfo.getAddressType());
        addressType.setText(myAddrType.getName());

        ArrayList<ContactAddress> addressList = contactInfo.getAddressList();
        ArrayList<ContactApplication> applicationList = contactInfo.getApplicationList();
        // Only the first address is shown. With a null or empty list, the address, city, zip,
        // state and country views keep their layout text.
        if (addressList != null) {
            if (addressList.size() > 0 ) {
                ContactAddress address = addressList.get(0); // currently only interested in the first one
                address1.setText(address.getAddress1());
                address2.setText(address.getAddress2());
                address3.setText(address.getAddress3());
                city.setText(address.getCity());
                zip.setText(address.getZip());

                CRMType myState = stateDb.getCRMTypeFromCode(contactInfo.getCompany(), address.getState());
                state.setText(myState.getName());

                CRMType myCountry = countryDb.getCRMTypeFromCode(contactInfo.getCompany(), address.getCountry());
                country.setText(myCountry.getName());
            }
        }

        CRMType myDepartment = crmDepartmentDb.getCRMTypeFromCode(contactInfo.getCompany(), contactInfo.getDepartment());
        department.setText(myDepartment.getName());

        CRMType myJobTitle = crmJobTitleDb.getCRMTypeFromCode(contactInfo.getCompany(), contactInfo.getJobTitle());
        jobTitle.setText(myJobTitle.getName());

        // Likewise only the first application is shown; with none, the application view keeps its
        // layout text.
        if (applicationList != null) {
            if (applicationList.size() > 0) {
                ContactApplication app = applicationList.get(0); // just get the first one first
                CRMType myApplication = crmApplicationDb.getCRMTypeFromCode(contactInfo.getCompany(), app.getContactApp());
                application.setText(myApplication.getName());
            }
        }

    }

    private void gotoContactEdit(String rowId) {
        Intent editIntent = new Intent(this, ContactEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("rowId", rowId);
        editIntent.putExtras(bundle);
        startActivityForResult(editIntent, CONTACT_EDIT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
    }

    public String getContactDesc(String contactMeth) {
        int i;
        // The match against codeList ignores case, so "email" stops the loop at i = 2 and yields
        // "By E-Mail".
        for (i = 0; i < codeList.length; i++) {
            if (contactMeth.equalsIgnoreCase(codeList[i]))
                break;
        }

        // With no match the loop ends at i = 5, the length of both arrays, so an unknown code
        // falls back to "By Phone".
        if (i >= descList.length ){
            return descList[0];
        } else {
            return descList[i];
        }

    }

}
