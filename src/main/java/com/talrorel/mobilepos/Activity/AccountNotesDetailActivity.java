/*
 * Shows one account note read-only, or an empty editor for a new one, depending on the newNoteFlag
 * extra from the list screen. A new note is stored locally with the current date and time, and
 * then an update request goes to the service. The reply comes back as a local broadcast; a "true"
 * for UpdateAccountNotes ends the screen with RESULT_OK, which makes the list screen sync. The
 * save item shows only for new notes, and waitForResponse blocks repeat saves until a reply comes
 * or the screen pauses.
 */
package com.talrorel.mobilepos.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrorel.mobilepos.Object.AccountNote;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountNoteDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

public class AccountNotesDetailActivity extends BaseActivity{
	
	private static final String LOG_TAG = "AccountNotesDetail";
	
	private TextView comment;  
	private TextView date;
	private TextView time;
	
	private AccountNoteDb myAccountNoteDb;
	private MyPreferences myPre;
	
	private String company;
	private String customer;
	private String customerName;
	
	private String PROCESS_RESPONSE = "";
	private boolean waitForResponse = false;
	
	private boolean newNoteFlag;
	/**
	 * Stays null for a new note, or when the JSON could not be parsed.
	 */
	private AccountNote accountNote = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		   setContentView(R.layout.account_notes_detail);
	       getActionBar().setDisplayHomeAsUpEnabled(true);
	       myPre = new MyPreferences(getBaseContext());  
	       
	       Bundle bundle = this.getIntent().getExtras();      
	       newNoteFlag = bundle.getBoolean("newNoteFlag", false); 
	       company = bundle.getString("company");
	       customer = bundle.getString("customer");
	       customerName = bundle.getString("customerName");
	              
	       // Only existing notes carry JSON; a parse failure is logged and leaves accountNote
	       // null.
	       if(!newNoteFlag){
	    	   String accountNoteJson = bundle.getString("accountNoteJson");
	    	   try {
	    		   	Gson gson = new Gson();
	    		   	accountNote = gson.fromJson(accountNoteJson, AccountNote.class);
	    	   } catch (JsonSyntaxException e) {
	    		   e.printStackTrace();
	    	   }
	       }
	       
	       openDatabase();
	       viewSetup();
	       displayNoteInfo();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The same reply action the list screen listens on, so replies to both request types
		// arrive here.
		PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
		IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mReceiver, filter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mReceiver);
		// a reply that comes while paused is not heard, so save is not kept waiting for it
		waitForResponse = false;
	}


	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		// The database is closed before the superclass teardown.
		closeDatabase();
		super.onDestroy();
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_notes_detail, menu);
        MenuItem item = menu.findItem(R.id.save);
        // Existing notes are read-only, so saving is offered only for new ones.
        item.setVisible(newNoteFlag);
        return true;
    }
        
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()){            
	            case android.R.id.home:            	
	            	finish();
		        	return true;  
	            case R.id.save:  
	            	String newNote = comment.getText().toString().trim();
			 		// Whitespace-only input is rejected, and the saved text is trimmed.
			 		// While a save waits for its reply, another tap does nothing.
			 		if(newNote.isEmpty()){
			 			S2kUtility.getErrorAlert(AccountNotesDetailActivity.this, "Please Enter Your Note");
	            	}else if(!waitForResponse){
	            		saveNote(newNote);
	            	}
		        	return true;
	        }    	
		return super.onOptionsItemSelected(item);
	}   
	    
	private void openDatabase(){		
		myAccountNoteDb = new AccountNoteDb(getBaseContext());
		myAccountNoteDb.open();
    }
		
	private void closeDatabase(){
		if(myAccountNoteDb != null)
			myAccountNoteDb.close();	
    }
			
	private void viewSetup() {	
		comment = (TextView) findViewById(R.id.comment);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
	}
	
	private void displayNoteInfo(){
		
		// INVISIBLE, not GONE, keeps the empty date and time fields taking up their space in the
		// layout.
		if(newNoteFlag){
			setTitle("Add Notes");
			date.setVisibility(View.INVISIBLE);
			time.setVisibility(View.INVISIBLE);
			comment.setEnabled(true);
		}else{
			setTitle("Notes Detail");
			date.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			comment.setEnabled(false);
			
			comment.setText(accountNote.getComment());
			date.setText(S2kUtility.convertDateWithFormat(accountNote.getDate(), "yyyyMMdd", "EEEE, MMM d, yyyy"));
			time.setText(S2kUtility.convertDateWithFormat(accountNote.getTime(), "HHmmss", "hh:mm aaa"));
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
						
			String responseType = intent
					.getStringExtra("requestType");
			String response = intent.getStringExtra("response");
			
			waitForResponse = false;
			
			// Failed updates and other reply types leave the screen open, with the flag already
			// cleared so save can be tapped again.
			if (responseType.trim().equalsIgnoreCase("UpdateAccountNotes")) {

				if (response.trim().equalsIgnoreCase("true")) {
					finishActivity();		
				}
				
			}
		}
	};
    
    
	private void saveNote(String newNote){
		
		//add this note to database
		AccountNote accountNote = new AccountNote();        
                                
        accountNote.setComment(newNote);
        accountNote.setStatus("A");
        accountNote.setCompany(company);
        accountNote.setCustomer(customer);
        accountNote.setUser(myPre.getUserId());
               
        // Date and time are stored in the yyyyMMdd and HHmmss forms that displayNoteInfo and the
        // list screen parse back.
        String date = S2kUtility.getCurrentTimeWithFormat("yyyyMMdd");
        String time = S2kUtility.getCurrentTimeWithFormat("HHmmss");
        
        accountNote.setDate(date);
        accountNote.setTime(time);
        accountNote.setRecordType("CS");
        
	   	// Stored before the request goes out, so the note is in the database whatever the reply.
	   	myAccountNoteDb.addAccountNote(accountNote);    	

	   	//send the note to server
	   	S2kUtility.sendUpdateAccountNotes(AccountNotesDetailActivity.this, myPre.getServiceUrl(), myPre.getSessionId());
	   	waitForResponse = true;
	}

	private void finishActivity(){    			
		// I am done now let go back to previous activity
		setResult(RESULT_OK, new Intent());  
		finish();
	}

    
	
}
