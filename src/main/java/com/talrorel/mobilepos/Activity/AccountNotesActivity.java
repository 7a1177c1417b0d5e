/*
 * Lists the account notes stored locally for one company and customer, filtered by the search box,
 * and keeps them in step with a server through MyWebService requests whose replies come back as
 * local broadcasts. On start, if the network is up and the sync for this customer is due, unsynced
 * local notes are uploaded first and a download sync follows a successful upload; otherwise the
 * stored list and last update time are shown. The waitForResponse flag is shared by the receiver,
 * the reset item, the refresh button and the detail-screen result, so those three do not start a
 * request while one is pending. Tapping a row or the add item opens AccountNotesDetailActivity,
 * and a successful return from it starts a fresh sync.
 */
package com.talrorel.mobilepos.Activity;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.AccountNote;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.AccountNoteDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderInquiryDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;

public class AccountNotesActivity extends BaseActivity implements SearchView.OnQueryTextListener{
	
	private static final String LOG_TAG = "AccountNotes";

	/**
	 * Request code for the detail screen; onActivityResult checks it before acting on a result.
	 */
	private static final int ACCOUNT_NOTE_DETAIL = 1;
	
	private SearchView search;
	private TextView message;
	private RecyclerView notesListView;
	
	private AccountNoteDb myAccountNoteDb;
	private OrderInquiryDb myOrderInquiryDb;
	private MyPreferences myPre;
	
	private String company;
	private String customer;
	private String customerName;
	
	/**
	 * Action string of the service reply broadcast, read from resources in onResume; replies to
	 * both request types share it.
	 */
	private String PROCESS_RESPONSE = "";
	private boolean waitForResponse = false;
	
	private RecyclerView.LayoutManager mLayoutManager;
	private MyAdapter mAdapter;
	private ArrayList<AccountNote> notesList = new ArrayList<AccountNote>();
	
	/**
	 * Together with type, identifies this screen's sync timestamp in OrderInquiryDb, for example
	 * company "01" and customer "C100" give the key "01/C100".
	 */
	private String key;
	private String type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		   setContentView(R.layout.account_notes);
	       getActionBar().setDisplayHomeAsUpEnabled(true);
	       myPre = new MyPreferences(getBaseContext());  
	       
	       Bundle bundle = this.getIntent().getExtras();
	       company = bundle.getString("company"); 
	       customer = bundle.getString("customer");
	       customerName = bundle.getString("customerName");
	       
	       key = company + "/" + customer;
	       type = "accountNotes";
	       
	       // Both databases must be open before onStart, because checkUserSyncDataExist reads them
	       // there.
	       openDatabase();
	       viewSetup();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen can trigger a sync once it is due again.
		checkUserSyncDataExist();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Replies reach this screen only between onResume and onPause; waitForResponse is cleared
		// by the receiver, or in onPause for a reply that comes while paused.
		PROCESS_RESPONSE = getResources().getString(R.string.serviceResponse);
		IntentFilter filter = new IntentFilter(PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mReceiver, filter);
	}


	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mReceiver);
		// a reply that comes while paused is not heard; MyWebService stores its notes all the same
		waitForResponse = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDatabase();
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_notes, menu);
        return true;
    }
        
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()){
	            case R.id.add:
	            	gotoAccountNoteDetail(true, null);
	                return true;
	            case android.R.id.home:            	
	            	finish();
		        	return true;  
	            case R.id.reset:  
	            	// While a reply is pending, reset does nothing; it breaks rather than returns,
	            	// so the superclass handler still sees the item.
	            	if(!waitForResponse){
		            	myAccountNoteDb.resetSyncedNotes(company, customer);
		            	sendSyncAccountNotesRequest();
	            	}
		        	break;  
	        }    	
		return super.onOptionsItemSelected(item);
	}   
	    
	private void openDatabase(){		
		myAccountNoteDb = new AccountNoteDb(getBaseContext());
		myAccountNoteDb.open();
		myOrderInquiryDb = new OrderInquiryDb(getBaseContext());
		myOrderInquiryDb.open();
    }
		
	/**
	 * The null checks let this run even if openDatabase never did.
	 */
	private void closeDatabase(){
		if(myAccountNoteDb != null)
			myAccountNoteDb.close();	
		if(myOrderInquiryDb != null)
			myOrderInquiryDb.close();		
    }
	
	@SuppressWarnings("deprecation")
	public void checkUserSyncDataExist(){
		
		//check if it is time to sync
		if(S2kUtility.isNetworkAvailable(AccountNotesActivity.this) && S2kUtility.needToSendRequest(key, myOrderInquiryDb, type)){	
			// Upload comes before download: when unsynced notes exist, the sync request is sent
			// only from the receiver after the update reply is "true".
			if(myAccountNoteDb.isUnsynedNotesExist())
				sendUpdateAccountNotesRequest();
			else
                sendSyncAccountNotesRequest();
		}
		else{
			// Offline or not yet due, nothing is sent and only the cached notes and date show.
			displaySyncDate();
			displayNoteList();  
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void viewSetup() {
		search = (SearchView) findViewById(R.id.search);      
		message = (TextView) findViewById(R.id.message);
		notesListView = (RecyclerView) findViewById(R.id.notesList);
		
		search.setOnQueryTextListener(this);
		search.requestFocus();
		
		notesListView.setHasFixedSize(true);
		notesListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mLayoutManager = new LinearLayoutManager(this);		
		notesListView.setLayoutManager(mLayoutManager);
		// The adapter holds the same notesList instance, so displayNoteList must refill that list
		// in place, not replace it.
		mAdapter = new MyAdapter(notesList);		
		notesListView.setAdapter(mAdapter);
		
		//hide the softkeyboard when user touch on the list
		notesListView.setOnTouchListener(new View.OnTouchListener()    	
        {
        	@Override  
            public boolean onTouch(View v, MotionEvent event) {
            	InputMethodManager mgr = (InputMethodManager) AccountNotesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        		mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        		// Returning false lets the RecyclerView still handle the touch for scrolling and
        		// row clicks.
        		return false;
            }
        });	
	}
	
	private void displaySyncDate(){		

		String initialSyncTime = myPre.getSyncAccountNotesServerDate();	
		long userSyncTime = myOrderInquiryDb.getUserSyncTimeStamp(key, type);
		
		// A value of -1 means no sync is recorded for this customer, so only the date saved in
		// preferences shows; otherwise the timestamp is formatted and the later of the two is
		// chosen.
		if(userSyncTime == -1){
			message.setText("Updated: " + myPre.getSyncAccountNotesServerDate());
		}else{
			
			String sUserSyncTime = S2kUtility.getFormatedTimeStamp(userSyncTime, "EEE, MMM d, yyyy hh:mm aaa");			
			Log.v(LOG_TAG, "initialSyncTime = " + initialSyncTime + "  userSyncTime = " + userSyncTime);
			
			String displaySyncTime = S2kUtility.getLatestTime(initialSyncTime, sUserSyncTime);
			
			message.setText("Updated: " + displaySyncTime);
		}
		
	}
	
	private void displayNoteList(){   
		// The query is trimmed, so "  abc " searches for "abc".
		String searchText = search.getQuery().toString().trim();
		ArrayList<AccountNote> accountNotes = myAccountNoteDb.getAccountNotesList(company, customer, searchText);
        
        notesList.clear();
        notesList.addAll(accountNotes);
        	
		Log.v(LOG_TAG, "notesList size = " + notesList.size() + " accountNotes size = " + accountNotes.size());
        mAdapter.notifyDataSetChanged();
		
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String responseType = intent
					.getStringExtra("requestType");
			String response = intent.getStringExtra("response");
			
			// Cleared for any reply on this action, whatever its type or result.
			waitForResponse = false;
			
			if (responseType.trim().equalsIgnoreCase("SyncAccountNotes")) {

				if (response.trim().equalsIgnoreCase("true")) {
					// Only a successful sync records the timestamp. On failure the stored notes
					// and the last sync date show.
					myOrderInquiryDb.updateUserSync(myPre.getUserId(), key, type);
					// After a successful sync, the date shown comes from the timestamp just
					// recorded.
					displaySyncDate();	
					displayNoteList();
				} else {
					displaySyncDate();
					displayNoteList();
				}

			} else if(responseType.trim().equalsIgnoreCase("UpdateAccountNotes")){
				
				if (response.trim().equalsIgnoreCase("true")) {					
					
					// A successful upload chains into a download; sendSyncAccountNotesRequest sets
					// the flag again.
					sendSyncAccountNotesRequest();
				} else {
					displaySyncDate();
					displayNoteList();
				}
				
			}
		}
	};
    
	@Override
	public boolean onQueryTextSubmit(String query) {
		displayNoteList();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each keystroke re-queries the database; returning false leaves the default handling in
		// place.
		displayNoteList();
		return false;
	}

	public void checkBtnClick(View view) {

		switch (view.getId()) {
		case R.id.refresh:
			// "Updating..." stays until a reply redraws the date, or is replaced at once when a
			// request is already pending.
			message.setText("Updating...");
			
			if(!waitForResponse){				
				if(myAccountNoteDb.isUnsynedNotesExist())
					sendUpdateAccountNotesRequest();
				else
					sendSyncAccountNotesRequest();
			}
			else{
				displaySyncDate();	
				displayNoteList();
			}
			break;
		}
	}
	    	
	/**
	 * Rechecks for unsynced notes, so nothing is sent when they are gone.
	 */
	private void sendUpdateAccountNotesRequest(){
			
        //if no notes to update, return
		if(!myAccountNoteDb.isUnsynedNotesExist())
	       	return;   

		// The flag is set only when the request is actually sent, so nothing blocks later requests
		// when offline; then the stored notes show.
		if (S2kUtility.isNetworkAvailable(AccountNotesActivity.this)) {
			S2kUtility.sendUpdateAccountNotes(AccountNotesActivity.this, myPre.getServiceUrl(), myPre.getSessionId());	
			waitForResponse = true;
		} else {
			displaySyncDate();
			displayNoteList();
		}
	}
	
	private void sendSyncAccountNotesRequest(){
		
    	// The highest stored note id for this customer goes out in the syncDate extra.
    	String maxNoteId = myAccountNoteDb.getMaxNoteId(company, customer);
    	
    	Intent msgIntent = new Intent(this, MyWebService.class);
    	msgIntent.putExtra("requestType", "SyncAccountNotes");
    	msgIntent.putExtra("requestURL", myPre.getServiceUrl());
    	msgIntent.putExtra("sessionId", myPre.getSessionId());
        msgIntent.putExtra("customerId", customer);
        msgIntent.putExtra("syncDate", maxNoteId);        
        startService(msgIntent);
        
        // This blocks reset, refresh and the post-detail sync until the receiver gets a reply, or
        // the screen pauses.
        waitForResponse = true;		
	}
	
	private void gotoAccountNoteDetail(boolean newNoteFlag, AccountNote accountNote){
        Intent gotoAccountNotesDetail = new Intent(this, AccountNotesDetailActivity.class);
        
        Bundle bundle = new Bundle();
        
        bundle.putString("company", company);
    	bundle.putString("customer", customer);
    	bundle.putString("customerName", customerName);
    	bundle.putBoolean("newNoteFlag", newNoteFlag);
        // An existing note travels as Gson JSON in the bundle; a new note carries no JSON.
        if(!newNoteFlag){
	   	   	Gson gson = new Gson(); 
	   	   	String accountNoteJson = gson.toJson(accountNote); 	   
	   	   	bundle.putString("accountNoteJson", accountNoteJson);
	    }        
	       
	    gotoAccountNotesDetail.putExtras(bundle);
        startActivityForResult(gotoAccountNotesDetail, ACCOUNT_NOTE_DETAIL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	   if (requestCode == ACCOUNT_NOTE_DETAIL) 
       {
	       // RESULT_OK comes only after the detail screen's save reply was "true"; leaving by home
	       // or back gives another code, so no sync runs.
	       if (resultCode == RESULT_OK && !waitForResponse) 
	       {
		       sendSyncAccountNotesRequest();			       
	       }
	   }
	}
	
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>  
	implements  View.OnClickListener{
		
		// The same list object as notesList in the activity, so the activity's refills are what
		// the adapter shows.
		private ArrayList<AccountNote> accountNotes;
		
		public MyAdapter(ArrayList<AccountNote> accountNotes){
			this.accountNotes = accountNotes;		
		}	
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			
			private View layout;
			private TextView note;			
			private TextView date;
			private TextView time;
			
			public ViewHolder(View v) {
				super(v);
				
				layout = v;
				note = (TextView) v.findViewById(R.id.note);				
				date = (TextView) v.findViewById(R.id.date);
				time = (TextView) v.findViewById(R.id.time);
			}
		}

		// Both getItem and removeItem return null for an out-of-range position; removeItem does
		// not notify the adapter.
		public AccountNote getItem(int position) {
			return isPositionValid(position) ? accountNotes.get(position) : null;
		}
		
		public AccountNote removeItem(int position) {
			return isPositionValid(position) ? accountNotes.remove(position) : null;
		}
		
		private boolean isPositionValid(int position) {
			return position >= 0 && position < getItemCount();
		}
		
		@Override
        public void onClick(View view){ 
        	// The tag is the position set in onBindViewHolder when the row was last bound.
        	int itemPosition = (Integer) view.getTag();    
        	AccountNote accountNote = accountNotes.get(itemPosition);
        	gotoAccountNoteDetail(false, accountNote);
        }
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Create a new View
		
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.account_note_row, parent, false);
			ViewHolder vh = new ViewHolder(v);  
			
			// One listener, the adapter itself, serves every row; the row's tag tells which note
			// was tapped.
			vh.itemView.setOnClickListener(this); 
			
			return vh;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// set the data in items   
			
			AccountNote accountNote = accountNotes.get(position);	

			holder.note.setText(accountNote.getComment());
			holder.date.setText(S2kUtility.convertDateWithFormat(accountNote.getDate(), "yyyyMMdd", "EEEE, MMM d, yyyy"));
			// Times are stored as HHmmss, so "143005" shows as "02:30 PM".
			holder.time.setText(S2kUtility.convertDateWithFormat(accountNote.getTime(), "HHmmss", "hh:mm aaa"));
			
		    //use for onClick event to know which row is clicked
			holder.itemView.setTag(position);
			
			// Rows alternate colours by position: row 0 is tinted, row 1 white, row 2 tinted
			// again.
			if(position % 2 == 0)
		        holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
		    else
		    	holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			return accountNotes.size();
		}
	}
}
