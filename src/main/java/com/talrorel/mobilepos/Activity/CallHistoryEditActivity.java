package com.talrorel.mobilepos.Activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.CallHistory;
import com.talrorel.mobilepos.Object.CallHistoryEntryType;
import com.talrorel.mobilepos.Object.CallHistoryPriority;
import com.talrorel.mobilepos.Object.CallHistoryRelatedTo;
import com.talrorel.mobilepos.Object.Contact;
import com.talrorel.mobilepos.Object.Employee;
import com.talrorel.mobilepos.Object.FollowUpReason;
import com.talrorel.mobilepos.Object.MenuOption;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.ContactDb;
import com.talrorel.mobilepos.Utility.FollowUpReasonDb;
import com.talrorel.mobilepos.Utility.MenuOptionAdapter;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity for creating a call history entry for the current account,
 * sent to the web service through the MaintainAccountActivity request.
 */

public class CallHistoryEditActivity
		extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	// --- Log Tag
	private static final String LOG_TAG = "CallHistoryEdit";

	// --- Constants used for passing indicator that sends user to specific activity and get the passed variables.
	private static final int EMPLOYEE_SEARCH = 1;

	// --- View Variables
	private TextView accountName, address1, assignTo, startDate, dueDate;
	private EditText name, phone, email, subject, desc;
	private CheckBox privateEntryNo, privateEntryYes;


	// --- SPINNER Variables
	// Contacts
	private Spinner contactSpinner;
	private MenuOption selectedContactOption;
	private ArrayAdapter<MenuOption> contactAdapter;
	private ArrayList<Contact> contactList;
	private ArrayList<MenuOption> contactMenuOptionList;

	// Entry Type
	private Spinner entryTypeSpinner;
	private MenuOption selectedEntryTypeOption;
	private ArrayAdapter<MenuOption> entryTypeAdapter;
	private ArrayList<MenuOption> entryTypeList;

	// Reason
	private Spinner reasonSpinner;
	private MenuOption selectedReasonMenuOption;
	private ArrayAdapter<MenuOption> reasonAdapter;
	private ArrayList<MenuOption> reasonMenuOptionList;
	private ArrayList<FollowUpReason> reasonList;

	// Priority
	private Spinner prioritySpinner;
	private MenuOption selectedPriorityOption;
	private ArrayAdapter<MenuOption> priorityAdapter;
	private ArrayList<MenuOption> priorityList;

	// Related To
	private Spinner relatedToSpinner;
	private MenuOption selectedRelatedToOption;
	private ArrayAdapter<MenuOption> relatedToAdapter;
	private ArrayList<MenuOption> relatedToList;

	// --- Preference Instance
	private MyPreferences myPreferences;

	// --- Intent Variables
	private int company = 0;
	private String accessKey = "";
	private String contactSeq = "";

	// --- Selected Values
	private Employee selectedEmployee;

	// --- Global Processing Variables
	private FollowUpReasonDb myFollowUpReasonDb;
	private ContactDb myContactDb;

	private SimpleDateFormat dateFormat;
	private Calendar calendar;

	private String PROCESS_RESPONSE = "";
	private boolean waitForResponse = false;
	private boolean isStartDateClicked = true;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_history_edit);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		myPreferences = new MyPreferences(this);

		// Both databases are opened before the list preparation steps below read from them.
		openDatabases();

		// The format must exist before viewSetup, which formats today's date with it.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

		// --- Extract Passed Variables
		Bundle extras = getIntent().getExtras();
		company = extras.getInt("company", 0);
		accessKey = extras.getString("accessKey", "");
		contactSeq = extras.getString("contactSeq", "");

		// --- View Setup
		viewSetup();

		// --- Display Account Info
		displayAccountInfo();

		// --- Display Contact List
		prepareContactMenuOptionList();
		displayContactSpinner();

		// --- Display Reason
		prepareReasonMenuOptionList();
		displayReasonSpinner();

		// --- Entry Type Setup - Default to Call
		selectedEntryTypeOption = new MenuOption(3, "C", "Call");
		displayEntryType();

		// --- Priority
		displayPriorityType();

		// --- Related To
		displayRelatedTo();
	}

	// --- Setting up the Broadcast Receiver Using Local Broadcast Manager
	// We also override onPause and onResume to register and unregister our receivers.
	@Override
	protected void onResume ()
	{
		super.onResume();
		PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
		IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// Responses are only received between onResume and onPause. A broadcast sent while paused
		// is not delivered here.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause ()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		// a reply that comes while paused is not heard, so save is not kept waiting for it
		waitForResponse = false;
	}

	@Override
	protected void onDestroy ()
	{
		closeDatabases();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.call_history_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int id = item.getItemId();

		// --- Navigate Up
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		// --- Saving the Call History Entry
		if (id == R.id.save) {

			// Only one alert is shown. The checks stop at the first missing field in order:
			// contact, subject, name, email, reason, employee.
			// The screen closes once the web service reports the save a success (mReceiver).
			if (isAllFieldsValid()) {
				saveCallHistory();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openDatabases ()
	{

		myContactDb = new ContactDb(getBaseContext());
		myContactDb.open();

		myFollowUpReasonDb = new FollowUpReasonDb(getBaseContext());
		myFollowUpReasonDb.open();

	}

	private void closeDatabases ()
	{

		// Null checks keep closing safe if onDestroy runs before openDatabases assigned these.
		if(myContactDb != null) {
			myContactDb.close();
		}

		if(myFollowUpReasonDb !=  null) {
			myFollowUpReasonDb.close();
		}
	}

	private void viewSetup ()
	{

		accountName = (TextView) findViewById(R.id.accountName);
		address1 = (TextView) findViewById(R.id.addr1);

		entryTypeSpinner = (Spinner) findViewById(R.id.entryType);

		contactSpinner = (Spinner) findViewById(R.id.contact);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);

		prioritySpinner = (Spinner) findViewById(R.id.priority);

		relatedToSpinner = (Spinner) findViewById(R.id.relatedTo);

		privateEntryNo = (CheckBox) findViewById(R.id.privateEntryNo);
		privateEntryYes = (CheckBox) findViewById(R.id.privateEntryYes);
		privateEntryNo.setOnCheckedChangeListener(this);
		privateEntryYes.setOnCheckedChangeListener(this);

		startDate = (TextView) findViewById(R.id.startDate);
		dueDate = (TextView) findViewById(R.id.dueDate);
		reasonSpinner = (Spinner) findViewById(R.id.reason);

		assignTo = (TextView) findViewById(R.id.assignedTo);
		subject = (EditText) findViewById(R.id.subjectDesc);
		desc = (EditText) findViewById(R.id.description);

		// --- Setup Start and Due Dates
		String currentDate = getCurrentDateString();
		startDate.setText(currentDate);
		dueDate.setText(currentDate);

		// --- Setting up the Assigned To Employee
		selectedEmployee = new Employee();
		// The logged-in employee is the default assignee until a search result replaces it.
		selectedEmployee.setEmployee(String.valueOf(myPreferences.getEmployeeNumber()));
		selectedEmployee.setName(myPreferences.getName());
		assignTo.setText(selectedEmployee.getName());

	}

	private void displayAccountInfo ()
	{

		Account acc = myPreferences.getAccount();

		if (acc != null) {

			accountName.setTextColor(Color.BLACK);
			accountName.setText(acc.getCname());

			String addr = "";

			// Each non-blank address line is trimmed and appended in order.
			if (!acc.getCaddress1().trim().isEmpty()) {
				addr += acc.getCaddress1().trim();
			}

			if (!acc.getCaddress2().trim().isEmpty()) {
				addr += (addr.isEmpty() ? "" : ", ") + acc.getCaddress2().trim();
			}

			if (!acc.getCaddress3().trim().isEmpty()) {
				addr += (addr.isEmpty() ? "" : ", ") + acc.getCaddress3().trim();
			}

			address1.setText(addr);

		}
	}

	private void displayEntryType ()
	{

		entryTypeList = CallHistoryEntryType.getEntryTypeList();

		// --- Set Adapter
		entryTypeAdapter = new MenuOptionAdapter (this,
				android.R.layout.simple_spinner_item, entryTypeList);

		// --- Drop down layout style
		entryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		entryTypeSpinner.setAdapter(entryTypeAdapter);

		// finding the selected entry type
		for (int i = 0; i < entryTypeList.size(); i++) {

			MenuOption opt = entryTypeList.get(i);

			// The entry type starts from code "C". If no listed type has that code, nothing is
			// selected and the constructed option is kept. The spinner is disabled below, so this
			// value is what gets saved.
			if (selectedEntryTypeOption == null || selectedEntryTypeOption.getCode().equalsIgnoreCase(opt.getCode())) {
				entryTypeSpinner.setSelection(i);
				selectedEntryTypeOption = opt;
				break;
			}

		}

		// --- Leave Entry Type Read Only
		entryTypeSpinner.setEnabled(false);

	}

	private void prepareContactMenuOptionList ()
	{

		// --- Set the Initial Selected Contact from the passed contactSeq variable
		if (!contactSeq.isEmpty()) {
			// Get Initial Contact
			Contact c = myContactDb.getContact(String.valueOf(company), accessKey, contactSeq);
			// This option is built with id 0 and only carries the row id. displayContactSpinner
			// matches it by code and swaps in the list option with its real id.
			selectedContactOption = new MenuOption(0, c.getRowId(),
					c.getFirstName() + " " + c.getLastName());
		}

		Cursor contactCrs = myContactDb.getContacts(String.valueOf(company), accessKey);

		// --- Iterate contact list and add contacts to menu option
		contactList = myContactDb.getContactList(contactCrs);
		contactMenuOptionList = new ArrayList<MenuOption>();
		contactMenuOptionList.add(new MenuOption(0, "DFT", "Please Select One"));

		int i = 0;

		while (i < contactList.size()) {
			Contact c = contactList.get(i);
			// Option ids run 1..n for contacts because ++i is applied before use. Id 0 is reserved
			// for the "DFT" placeholder, and the validation and change handler both treat id 0 as
			// no contact.
			MenuOption opt = new MenuOption(++i, c.getRowId(),
					c.getFirstName() + " " + c.getLastName());

			contactMenuOptionList.add(opt);

			if(!contactSeq.isEmpty()){
				if(contactSeq.equalsIgnoreCase(c.getContactSeq())){
					selectedContactOption = opt;
				}
			}

		}

	}

	private void displayContactSpinner ()
	{

		contactAdapter = new MenuOptionAdapter (this,
				android.R.layout.simple_spinner_item, contactMenuOptionList);

		// --- Drop down layout style
		contactAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// --- Attaching data adapter to spinner
		contactSpinner.setAdapter(contactAdapter);

		// --- Finding the Selected Contact
		for (int i = 0; i < contactMenuOptionList.size(); i++) {

			MenuOption opt = contactMenuOptionList.get(i);

			// A null selection falls to index 0, the placeholder. The listener is attached after
			// setSelection, and the spinner reports its selection once laid out, which fills name,
			// phone and email for a passed contact.
			if (selectedContactOption == null || selectedContactOption.getCode().equalsIgnoreCase(opt.getCode())) {
				contactSpinner.setSelection(i);
				selectedContactOption = opt;
				break;
			}

		}

		// --- Set Listener
		contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
			{
				selectedContactOption = contactAdapter.getItem(pos);
				contactSpinnerChangeAction();
			}

			@Override
			public void onNothingSelected (AdapterView<?> parent)
			{

			}

		});

	}

	private void contactSpinnerChangeAction ()
	{

		// Choosing the placeholder clears the contact fields and contactSeq, so a later save sends
		// an empty sequence.
		if(selectedContactOption.getOptionId() == 0) {

			// Reset Contact Fields
			name.setText("");
			phone.setText("");
			email.setText("");

			// Reset Contact Seq
			contactSeq = "";

		} else {

			Contact selectedContact = myContactDb.getContactInfo(selectedContactOption.getCode());

			// Set Contact Name
			name.setText(selectedContact.getFirstName()
					+ " " + selectedContact.getMiddleName()
					+ " " + selectedContact.getLastName());

			// Set Contact Phone, falling back to the Account Phone
			if (!selectedContact.getPhone().isEmpty()) {
				phone.setText(selectedContact.getPhone());
			} else {
				Account acc = myPreferences.getAccount();
				if (acc != null) {
					phone.setText(acc.getPhone());
				}
			}

			// Set Contact Email
			email.setText(selectedContact.getEmail());

			// Set Contact Seq
			contactSeq = selectedContact.getContactSeq();

		}

	}

	private void prepareReasonMenuOptionList ()
	{

		Cursor reasonCrs = myFollowUpReasonDb.getAll(String.valueOf(company));
		reasonList = myFollowUpReasonDb.getFollowUpReasonList(reasonCrs);
		// The empty code of this placeholder marks "no reason". Validation rejects it, and the
		// subject is cleared for it.
		reasonList.add(0, new FollowUpReason("", "", "Please Select One", ""));

		reasonMenuOptionList = new ArrayList<MenuOption>();

		for (int i = 0; i < reasonList.size(); i++) {

			FollowUpReason fr = reasonList.get(i);

			MenuOption opt = new MenuOption(i, fr.getCode(), fr.getDescription());
			reasonMenuOptionList.add(opt);

			// The i == 0 test always takes the placeholder first. After that, only a reason whose
			// code is also empty can match, so the initial selection is the placeholder.
			if (selectedReasonMenuOption == null ||
					i == 0 ||
					selectedReasonMenuOption.getCode().equalsIgnoreCase(fr.getCode())) {
				selectedReasonMenuOption = opt;
			}

		}

	}

	private void displayReasonSpinner ()
	{

		reasonAdapter = new MenuOptionAdapter (this,
				android.R.layout.simple_spinner_item, reasonMenuOptionList);

		// --- Drop down layout style
		reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// --- Attaching data adapter to spinner
		reasonSpinner.setAdapter(reasonAdapter);

		// --- Finding the Selected Reason

		for (int i = 0; i < reasonMenuOptionList.size(); i++) {

			MenuOption opt = reasonMenuOptionList.get(i);

			if (selectedReasonMenuOption == null || selectedReasonMenuOption.getCode().equalsIgnoreCase(opt.getCode())) {
				reasonSpinner.setSelection(i);
				selectedReasonMenuOption = opt;

				if(opt.getCode().isEmpty()){
					subject.setText("");
				} else {
					subject.setText(opt.getDesc());
				}

				break;
			}

		}

		reasonSpinner.setOnItemSelectedListener(this);

	}

	private void displayPriorityType ()
	{

		priorityList = CallHistoryPriority.getPriorityList();

		// --- Set Adapter
		priorityAdapter = new MenuOptionAdapter (this,
				android.R.layout.simple_spinner_item, priorityList);

		// --- Drop down layout style
		priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		prioritySpinner.setAdapter(priorityAdapter);

		// finding the selected priority
		for (int i = 0; i < priorityList.size(); i++) {

			MenuOption opt = priorityList.get(i);

			// With no prior selection this picks index 0.
			if (selectedPriorityOption == null || selectedPriorityOption.getCode().equalsIgnoreCase(opt.getCode())) {
				prioritySpinner.setSelection(i);
				selectedPriorityOption = opt;
				break;
			}

		}

		prioritySpinner.setOnItemSelectedListener(this);

	}

	private void displayRelatedTo ()
	{

		relatedToList = CallHistoryRelatedTo.getRelatedToList();

		// --- Set Adapter
		relatedToAdapter = new MenuOptionAdapter (this,
				android.R.layout.simple_spinner_item, relatedToList);

		// --- Drop down layout style
		relatedToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		relatedToSpinner.setAdapter(relatedToAdapter);

		// finding the selected related to option
		for (int i = 0; i < relatedToList.size(); i++) {

			MenuOption opt = relatedToList.get(i);

			if (selectedRelatedToOption == null || selectedRelatedToOption.getCode().equalsIgnoreCase(opt.getCode())) {
				relatedToSpinner.setSelection(i);
				selectedRelatedToOption = opt;
				break;
			}

		}

		relatedToSpinner.setOnItemSelectedListener(this);

	}

	public void checkButtonClick (View v)
	{

		switch (v.getId()) {
			case R.id.startDate:
				isStartDateClicked = true;
				showDatePickerDialog(v);
				break;

			case R.id.dueDate:
				isStartDateClicked = false;
				showDatePickerDialog(v);
				break;

			case R.id.assignedTo:
				// The employee search is blocked while a save request is pending.
				if(waitForResponse == false){
					gotoEmployeeSearch();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemSelected (AdapterView<?> parent, View v, int position, long id)
	{

		// Reason
		if(parent.getId() == R.id.reason){
			selectedReasonMenuOption = reasonAdapter.getItem(position);

			// Every reason change overwrites the subject, replacing anything typed there.
			if(selectedReasonMenuOption.getCode().isEmpty()){
				subject.setText("");
			} else {
				subject.setText(selectedReasonMenuOption.getDesc());
			}

		}

		if(parent.getId() == R.id.priority){
			selectedPriorityOption = priorityAdapter.getItem(position);
		}

		if(parent.getId() == R.id.relatedTo){
			selectedRelatedToOption = relatedToAdapter.getItem(position);
		}

	}

	@Override
	public void onNothingSelected (AdapterView<?> parent)
	{

	}

	@Override
	public void onCheckedChanged (CompoundButton compoundButton, boolean isChecked)
	{
		switch (compoundButton.getId()){
			case R.id.privateEntryNo:
				privateEntryYes.setChecked(false);
				// Re-applying isChecked is needed. Unchecking the other box fires this listener again, and
				// that nested call clears this box too. This line then restores it. Both boxes may
				// end up unchecked, which saves as "N".
				privateEntryNo.setChecked(isChecked);
				break;

			case R.id.privateEntryYes:
				privateEntryNo.setChecked(false);
				privateEntryYes.setChecked(isChecked);
			default:
				break;
		}

	}

	private void showDatePickerDialog (View v)
	{

		// The shared calendar opens at the last picked date, from either field, or at today's date
		// from getCurrentDateString. It must be initialised before any click.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetHandler,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// --- Allow dates up to two weeks in the past
		long previousTime = System.currentTimeMillis() - 1000 - (1000 * 60 * 60 * 24 * 14);
		// Fourteen days is 1,209,600,000 ms, which fits in the int product. Any span past 24 days
		// would overflow int before the subtraction, so a longer window needs long arithmetic.
		datePickerDialog.getDatePicker().setMinDate(previousTime);
		datePickerDialog.show();

	}

	private DatePickerDialog.OnDateSetListener onDateSetHandler = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet (DatePicker view, int year, int month, int dayOfMonth)
		{

			// Only the date fields change. The time of day set by Calendar.getInstance is kept.
			calendar.set(year, month, dayOfMonth);

			// --- Convert Date Info to String
			Date date = calendar.getTime();
			String strDate = dateFormat.format(date);

			// --- Identify which date field triggered the event
			if (isStartDateClicked == true) {
				startDate.setText(strDate);
			} else {
				dueDate.setText(strDate);
			}


		}
	};

	private String getCurrentDateString ()
	{

		// Assigning the calendar here is what gives showDatePickerDialog a non-null calendar, so
		// viewSetup must run before any date click.
		calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String currentDate = dateFormat.format(date);

		return currentDate;
	}

	private boolean isAllFieldsValid ()
	{

		boolean valid = false;

		if(selectedContactOption != null && selectedContactOption.getOptionId() != 0){

			// --- Validate Subject
			if(subject.getText().toString().trim().isEmpty()){
				S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please Enter Subject");
				return valid;
			}

			// --- Validate Contact Name
			if(name.getText().toString().trim().isEmpty()){
				S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please select a contact name");
				return valid;
			}

			// --- Validate Contact Email
			if(email.getText().toString().trim().isEmpty()){
				S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please select a contact email");
				return valid;
			}

			// --- Validate Reason
			if(selectedReasonMenuOption.getCode().trim().isEmpty()){
				S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please select a contact reason");
				return valid;
			}

			// --- Validate Assigned Employee
			if(selectedEmployee.getEmployee().trim().isEmpty()){
				S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please select an employee");
				return valid;
			}

			valid = true;

		} else {
			S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Please select a Contact");
		}

		return valid;

	}

	private void saveCallHistory(){

		CallHistory ch = new CallHistory();

		ch.setCompany(company);
		ch.setAccessKey(accessKey);
		ch.setContactSeq(contactSeq);
		ch.setAccount(myPreferences.getAccount().getCustomer());
		ch.setAccountName(accountName.getText().toString().trim());
		ch.setContact(name.getText().toString().trim());
		ch.setPhone(phone.getText().toString().trim());
		ch.setEmail(email.getText().toString().trim());
		ch.setReason(selectedReasonMenuOption.getCode());

		// The screen shows MM/dd/yyyy, and the request sends yyyyMMdd.
		ch.setEventDate(S2kUtility.convertDateWithFormat(startDate.getText().toString().trim(), "MM/dd/yyyy", "yyyyMMdd"));
		ch.setEventEndDate(S2kUtility.convertDateWithFormat(dueDate.getText().toString().trim(), "MM/dd/yyyy", "yyyyMMdd"));
		// This sends the locale string "en_US".
		ch.setTimeZone(Locale.US.toString());

		ch.setAssignedTo(selectedEmployee.getEmployee());
		ch.setPrivateNote(privateEntryYes.isChecked() ? "Y" : "N");

		ch.setEntryType(selectedEntryTypeOption.getCode());
		ch.setRelatedTo(selectedRelatedToOption.getCode());
		ch.setPriority(selectedPriorityOption.getCode());
		ch.setSubject(subject.getText().toString().trim());
		ch.setNotes(desc.getText().toString().trim());

		ArrayList<CallHistory> callHistoryList = new ArrayList<CallHistory>();
		callHistoryList.add(ch);

		// Only one request is in flight at a time. The flag is cleared by the next broadcast
		// received on the response action, or by a pause.
		if(!waitForResponse) {
			sendMaintainAccountActivityRequest(callHistoryList);
		}

	}

	private void sendMaintainAccountActivityRequest (ArrayList<CallHistory> callHistoryList)
	{
		Intent myIntent = new Intent(this, MyWebService.class);
		myIntent.putExtra("requestURL", myPreferences.getServiceUrl());
		myIntent.putExtra("sessionId", myPreferences.getSessionId());
		myIntent.putExtra("requestType", "MaintainAccountActivity");

		// --- Convert callHistoryList to String (JSON format)
		myIntent.putExtra("activity", new Gson().toJson(callHistoryList));
		startService(myIntent);
		waitForResponse = true;

	}


	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent)
		{

			// --- Capture the response (JSON) from the intent
			String requestType = intent.getStringExtra("requestType");
			String response = intent.getStringExtra("response");

			// The flag is cleared for any response on this action, whatever its requestType.
			waitForResponse = false;

			if (requestType.trim().equalsIgnoreCase("MaintainAccountActivity")) {

				try {

					JSONObject obj = new JSONObject(response);

					boolean isSuccess = obj.getBoolean("success");

					// The screen stays open with the entry when success is false, and shows why; so
					// it does for a reply that is no JSON ("error": no server) or has no "success".
					if (isSuccess) {
						finish();
					} else {
						S2kUtility.getErrorAlert(CallHistoryEditActivity.this, obj.optString("message", "Saving the call failed."));
					}

				} catch (JSONException e){
					S2kUtility.getErrorAlert(CallHistoryEditActivity.this, "Saving the call failed.");
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * Call Employee Search Activity
	 * */
	public void gotoEmployeeSearch(){

		Intent intent = new Intent(this, EmployeeSearchActivity.class);
		Bundle bundle = new Bundle();
		// The company is passed as a String here, unlike the int extra this activity receives.
		bundle.putString("company", String.valueOf(company));
		intent.putExtras(bundle);
		startActivityForResult(intent, EMPLOYEE_SEARCH);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}//end -- gotoEmployeeSearch --//

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case EMPLOYEE_SEARCH:
				if (resultCode == RESULT_OK) {

					// --- Capture Employee Data
					Bundle extras = data.getExtras();
					Employee resultEmployee = extras.getParcelable("employee");

					// A result without an employee leaves the current assignee unchanged.
					if (resultEmployee != null) {
						selectedEmployee = resultEmployee;
						assignTo.setText(selectedEmployee.getName());
					}

				}
				break;

			default:
				break;
		}//end -- switch --//

	}

}
