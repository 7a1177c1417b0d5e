/*
 * Shows an item's image from the URL passed in the launching intent, above a list holding the one
 * order detail decoded from the intent's JSON. The plus and minus buttons on that row change the
 * quantity using rules from MyPreferences, and addToCart writes the change to the cart in
 * OrderDetailDb. The row is then replaced with the stored record and its docid is remembered. When
 * the user leaves through home or back, that docid and the incoming position go back to the caller
 * in the result intent. Both databases are opened in onCreate and closed in onDestroy.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import java.util.ArrayList;

public class ItemImageActivity extends BaseActivity implements OrderDetailRecyclerViewAdapter.CustomItemClickListener{
	private static final String LOG_TAG="ItemImageActivity";
	private final static int STOCK_ALERT = 1;
	private String imageURL;
	private ZoomableImageView itemImageView;
	/**
	 * Stays -1 unless the intent carries "position". The home button uses this together with
	 * updatedDocID to decide whether to return a result.
	 */
	private int updatedPosition = -1;
	/**
	 * Stays empty until addToCart stores a change, so an empty value means nothing was saved on
	 * this screen.
	 */
	private String updatedDocID = "";
	private ProductDb myProductDb;
	private OrderDetailDb myOrderDetailDb;
	private MyPreferences myPre;
	private RecyclerView productList;
	private RecyclerView.LayoutManager mLayoutManager;
	private OrderDetailRecyclerViewAdapter mAdapter;
	/**
	 * Holds the detail decoded in onCreate. Row positions from the adapter index into this list.
	 */
	private ArrayList<OrderDetail> orderDetailList = new ArrayList<OrderDetail>();
	private boolean allowItemImageLoad = false;
	
	public ItemImageActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.item_image);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		// Assumes the launching intent always carries extras, since getExtras is used without a
		// null check.
		imageURL = extras.getString("url");
		
		if (extras.containsKey("position")) {
			updatedPosition = extras.getInt("position", -1);
		}
		
		// If the JSON is malformed, the stack trace is printed and the list stays empty, so no row
		// is shown.
		try {
			Gson gson = new Gson();
			OrderDetail myOrderDetail = gson.fromJson(extras.getString("orderDetailJson"), OrderDetail.class);
			orderDetailList.add(myOrderDetail);
		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		// Preferences and databases must exist before any row click, because addToCart reads both.
		myPre = new MyPreferences(this);
		openDatabase();
		viewSetup();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds a new adapter on every resume from orderDetailList, so edits already stored in
		// the list are shown again.
		displayProductList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		closeDatabase();
		super.onDestroy();
	}
	
	private void openDatabase() {
		myProductDb = new ProductDb(this);
		myProductDb.open();
		
		myOrderDetailDb = new OrderDetailDb(this);
		myOrderDetailDb.open();
	}
	
	
	private void closeDatabase() {
		// Null checks let this run even when openDatabase never completed.
		if (myProductDb != null) {
			myProductDb.close();
		}
		
		if (myOrderDetailDb != null) {
			myOrderDetailDb.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
            // A result is set only when a position was passed in and a cart write succeeded.
            // Otherwise the activity just finishes with no result set.
            if (updatedPosition != -1 && ! updatedDocID.isEmpty()) {
                finishActivity(true, updatedDocID, updatedPosition);
            }
            else {
                finish();
            }
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Packs docId and position into the result extras; isOK picks RESULT_OK or RESULT_CANCELED.
	 */
	private void finishActivity(boolean isOK, String docID, int position) {
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("docId", docID);
		bundle.putInt("position", position);
		returnIntent.putExtras(bundle);
		
	    if (isOK) {
	    	setResult(RESULT_OK, returnIntent);
	    }
	    else {
	    	setResult(RESULT_CANCELED, returnIntent);
	    }
	    finish();
	}
	
	private void viewSetup() {
		itemImageView = (ZoomableImageView) findViewById(R.id.imageView);
		productList = (RecyclerView) findViewById(R.id.productList);
		// The loader is initialised with default settings each time this screen is created, before
		// any image is displayed.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().displayImage(imageURL, itemImageView);
		// Takes whatever drawable the view holds at this point and replaces it with a 600x600
		// scaled copy. The cast requires that drawable to be a BitmapDrawable.
		Bitmap myBitmap = ((BitmapDrawable)itemImageView.getDrawable()).getBitmap();
		itemImageView.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 600, 600, true));
	}
	
	private void displayProductList() {
		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		productList.setHasFixedSize(true);

		// create an Object for Adapter
		mAdapter = new OrderDetailRecyclerViewAdapter(this);
		// addToCart later replaces entries in orderDetailList and calls notifyItemChanged on this
		// adapter to redraw the row.
		mAdapter.setOrderDetails(orderDetailList);
		mAdapter.setCustomItemClickListener(this);
		
		// add a divider after each item for more visual clarity (only once, this runs on every resume)
		if (productList.getItemDecorationCount() == 0) {
			productList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		}
		
	    // set the layout manager
		mLayoutManager = new LinearLayoutManager(this);
		productList.setLayoutManager(mLayoutManager);
		
		productList.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(View itemView, int position) {
		int clickedViewId = itemView.getId();
		
		// Clicks are dispatched by the id of the view that was tapped. A tap on the item image
		// does nothing.
		switch (clickedViewId) {
			case R.id.itemImage:
				break;
			case R.id.itemRow:
				OrderDetail myOrderDetail = orderDetailList.get(position);
				// The alert appears only when the detail carries an error message.
				if (myOrderDetail.getErrorMessage() != null) {
					S2kUtility.getErrorAlert(this, myOrderDetail.getErrorMessage().getDescription());
				}
				break;
			case R.id.plusBtn:
				myOrderDetail = orderDetailList.get(position);
				// Raises the quantity by one under the backorder and decimal-ship-quantity
				// settings, then saves the result to the cart.
				S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), myOrderDetail, 1);
				addToCart(myOrderDetail, position);
				break;
			case R.id.minusBtn:
				myOrderDetail = orderDetailList.get(position);
				// Same as the plus button, but lowers the quantity by one.
				S2kUtility.resolveQtyChange(myPre.isDisplayBackorder(), myPre.isAllowDecimalShipQty(), myOrderDetail, -1);
				addToCart(myOrderDetail, position);
				break;
		}
	}
	
	/**
	 * Adds/Updates cart data and refreshes main adapter data
	 * @param myOrderDetail
	 * @param position
	 */
	public void addToCart(OrderDetail myOrderDetail, int position) {
		// Stays empty if the write fails, which the check after the branches relies on.
		String docID = "";
		String localDocid = myOrderDetailDb.getItemDocid(myOrderDetail);
		
		// Online and offline paths differ only in the flag passed to updateCart. A new item is
		// inserted the same way in both.
		if (myPre.getCurrentOnlineStatus()) {
			// A non-empty local docid means the item is already in the cart, so it is updated in
			// place. Otherwise addToCart inserts it and returns the new docid.
			if (! localDocid.isEmpty()) {
				myOrderDetail.setDocid(localDocid);
				docID = myOrderDetailDb.updateCart(myOrderDetail, true) ? localDocid : "";
			}
			else {
				docID = myOrderDetailDb.addToCart(myOrderDetail);
			}
		}
		else {
			if (! localDocid.isEmpty()) {
				myOrderDetail.setDocid(localDocid);
				docID = myOrderDetailDb.updateCart(myOrderDetail, false) ? localDocid : "";
			}
			else {
				docID = myOrderDetailDb.addToCart(myOrderDetail);
			}
		}
		
		// A failed write leaves the row, the list and updatedDocID unchanged.
		if (docID.isEmpty()) {
			return;
		}
		
		// Reloads the record from the database so the row shows the stored values.
		OrderDetail orderDetailRecord = myOrderDetailDb.getOrderDetailWithDocId(docID);
		orderDetailList.set(position, orderDetailRecord);
		updatedDocID = orderDetailRecord.getDocid();
		mAdapter.notifyItemChanged(position);
	}
	
	/**
	 * Same as the three-argument version, but takes docId and position from the fields.
	 */
	private void finishActivity(boolean isOK) {
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("docId", updatedDocID);
		bundle.putInt("position", updatedPosition);
		returnIntent.putExtras(bundle);
		
	    if (isOK) {
	    	setResult(RESULT_OK, returnIntent);	
	    }
	    else {
	    	setResult(RESULT_CANCELED, returnIntent);
	    }
	    finish();
	}

	/**
	 * Opens StockAlertActivity with request code STOCK_ALERT, passing the position, the added
	 * quantity and the detail as JSON.
	 */
	private void gotoStockAlertActivity(OrderDetail myOrderDetail, double addQty, int position) {
		Intent gotoStockAlertActivity = new Intent(this, StockAlertActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putDouble("addQty", addQty);
		bundle.putString("orderDetailJson", new Gson().toJson(myOrderDetail, OrderDetail.class));

		gotoStockAlertActivity.putExtras(bundle);
		startActivityForResult(gotoStockAlertActivity, STOCK_ALERT);
		this.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onBackPressed() {
		// Back always returns RESULT_OK with the current fields, even when the position is -1 or
		// no docid was saved.
		finishActivity(true, updatedDocID, updatedPosition);
	}
}
