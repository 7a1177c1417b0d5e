/*
 * Lists inventory lots decoded from the JSON in the "lotsInfoJson" extra in a striped
 * RecyclerView. The fromOrderInquiryDetail flag sets each row's columns: either the expiry date
 * with the available quantity, or a hidden date with the committed quantity. Number formats come
 * from MyPreferences. onCreate parses the list, then viewSetup prepares the RecyclerView, then
 * displayInventoryLots attaches the adapter.
 */
package com.talrorel.mobilepos.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.InventoryLots;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class LotInformationActivity extends BaseActivity {
	private static final String LOG_TAG="LotInformationActivity";
	private String inventoryLotsListJson;
	/**
	 * Set only by the parse in onCreate, which leaves it null if the JSON is malformed.
	 */
	private ArrayList<InventoryLots> inventoryLotsList;
	private RecyclerView inventoryLotsRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private DecimalFormat priceFormat;
	private DecimalFormat qtyFormat;
	private MyPreferences myPre;
	/**
	 * Read once from the intent and applied to every row, so every row has the same columns.
	 */
	private boolean fromOrderInquiryDetail;
	
	public LotInformationActivity() {
		super();
	}

	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lot_information);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		inventoryLotsListJson = extras.getString("lotsInfoJson");
		// Defaults to false when the extra is absent, which selects the expiry-date and
		// available-quantity layout.
		fromOrderInquiryDetail = extras.getBoolean("fromOrderInquiryDetail", false);

		try {
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds InventoryLots objects
			// rather than plain maps.
			Type listType = new TypeToken<ArrayList<InventoryLots>>(){}.getType();
			inventoryLotsList = gson.fromJson(inventoryLotsListJson, listType);
		}
		catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		
		myPre = new MyPreferences(this);
		// Both formats are read before any row is bound, because onBindViewHolder uses qtyFormat.
		priceFormat = myPre.getPriceFormat();
		qtyFormat = myPre.getQtyFormat();
		// viewSetup must run first, since displayInventoryLots uses the RecyclerView it finds.
		viewSetup();
		displayInventoryLots();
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
	
	private void viewSetup() {
		inventoryLotsRecyclerView = (RecyclerView) findViewById(R.id.lotInfoList);
		inventoryLotsRecyclerView.setHasFixedSize(true);
		// The divider is added only here, and viewSetup is called only from onCreate, so the list
		// gets one divider decoration.
		inventoryLotsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		mLayoutManager = new LinearLayoutManager(this);
		inventoryLotsRecyclerView.setLayoutManager(mLayoutManager);
	}
	
	private void displayInventoryLots() {
		mAdapter = new MyAdapter(inventoryLotsList);
		inventoryLotsRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * An inner class, so binding can read the activity's fromOrderInquiryDetail and qtyFormat
	 * directly.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		private ArrayList<InventoryLots> inventoryLotsData;
		
		public MyAdapter(ArrayList<InventoryLots> inventoryLots) {
			this.inventoryLotsData = inventoryLots;
		}

		@Override
		public int getItemCount() {
			return this.inventoryLotsData.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RelativeLayout infoRow = (RelativeLayout) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.lot_information_row, parent, false);
			ViewHolder viewHolder = new ViewHolder(infoRow);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			InventoryLots myInventoryLot = inventoryLotsData.get(position);
			holder.lot.setText(myInventoryLot.getLot());
			holder.lotDesc.setText(myInventoryLot.getDescription());
			
			if (! fromOrderInquiryDetail) {
				// Converts the stored yyyyMMdd date text to the "MMM d, yyyy" form for display.
				holder.expDate.setText(S2kUtility.convertDateWithFormat(myInventoryLot.getExpDate(), "yyyyMMdd", "MMM d, yyyy"));
				holder.qty.setText(qtyFormat.format(myInventoryLot.getAvailQty()));			
			}
			else {
				// INVISIBLE keeps the space the date views take, so the quantity column stays
				// where it is.
				holder.expDate.setVisibility(View.INVISIBLE);
				holder.expDateText.setVisibility(View.INVISIBLE);
				holder.qty.setText(qtyFormat.format(myInventoryLot.getCommittedQty()));
			}
			
			// Even positions (0, 2, 4, …) get the light tint and odd positions white. Both
			// branches set a color so a reused row never keeps its old shade.
			if (position % 2 == 0) {
				holder.itemView.setBackgroundColor(Color.rgb(247, 248, 253));
			}
			else {
				holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
		}

		/**
		 * Looks up the row's text views once when the holder is created, so binding does no view
		 * searches.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			private TextView lot;
			private TextView lotDesc;
			private TextView qty;
			private TextView expDate;
			private TextView expDateText;
			

			public ViewHolder(View infoRow) {
				super(infoRow);
				lot = (TextView) infoRow.findViewById(R.id.lot);
				lotDesc = (TextView) infoRow.findViewById(R.id.lotDesc);
				qty = (TextView) infoRow.findViewById(R.id.qty);
				expDate = (TextView) infoRow.findViewById(R.id.exp);
				expDateText = (TextView) infoRow.findViewById(R.id.expText);
			}
		}
	}
}
