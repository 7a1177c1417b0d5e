/*
 * Binds order lines into list rows and keeps their prices current. onBindViewHolder fills each row
 * from the shared list. When a line still needs a price and the app is offline, it prices that
 * line from the local tables first. It loads images only for positions inside the range given by
 * setVisibleItemStartAndEnd. getPricingfor collects the lines of a range that are flagged for a
 * price sync and clears their flags, then either hands them to the cart screen or asks the server
 * on a worker thread, which posts row refreshes back to the main thread.
 */
package com.talrorel.mobilepos.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrorel.mobilepos.Object.ErrorMessage;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.S2kUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows order lines (search results or cart lines) with image, texts and -/+ buttons. The list is
 * the caller's own instance, refilled in place by the caller. Clicks on the row, the image and the
 * buttons are handed to the CustomItemClickListener with the clicked view. Prices of the visible
 * lines are refreshed from the server (offline, from the local price tables as they are shown)
 * and images are loaded only for the visible range.
 */
public class OrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<OrderDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * Gets every click on a row: v is the row, its image or one of the -/+ buttons, and position
     * is the line's adapter position when the click happens.
     */
    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context mContext;
    private final MyPreferences myPre;
    // Display settings, read once
    private final DecimalFormat priceFormat;
    private final DecimalFormat qtyFormat;
    private final String currency;
    private final boolean hidePricing;
    private final boolean hideInventory;
    private final boolean displayBackorder;
    private final boolean loadImages;
    /**
     * The pricing worker thread posts row refreshes through this main-looper handler, because
     * adapter notifications must run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty so getItemCount is 0 before setOrderDetails; after that it is the caller's list
     * itself, not a copy.
     */
    private ArrayList<OrderDetail> orderDetails = new ArrayList<>();
    private CustomItemClickListener listener;
    private boolean returnCart = false;
    // Until the first scroll stops, every bound row loads its image.
    private int visibleStart = 0;
    /**
     * Both bounds are inclusive in onBindViewHolder, and MAX_VALUE leaves no upper limit.
     */
    private int visibleEnd = Integer.MAX_VALUE;

    public OrderDetailRecyclerViewAdapter(Context context) {
        mContext = context;
        myPre = new MyPreferences(context);
        priceFormat = myPre.getPriceFormat();
        qtyFormat = myPre.getQtyFormat();
        currency = myPre.getCurrency();
        hidePricing = myPre.isHidePricing();
        // Inventory is hidden only when the preference is "N" in either case; any other value
        // shows availability.
        hideInventory = myPre.getDisplayInventory().equalsIgnoreCase("N");
        displayBackorder = myPre.isDisplayBackorder();
        loadImages = myPre.getAppPreference().getAllowItemImageLoad();
    }

    /**
     * The list must not be null, because getItemCount reads its size; the caller's later edits
     * show once it notifies the adapter.
     */
    public void setOrderDetails(ArrayList<OrderDetail> list) {
        orderDetails = list;
    }

    /**
     * Return cart lines are edited on the return detail screen, so they show no -/+ buttons.
     */
    public void setReturnCartFlag(boolean flag) {
        returnCart = flag;
    }

    public void setCustomItemClickListener(CustomItemClickListener l) {
        listener = l;
    }

    /**
     * Bounds are inclusive: with start 3 and end 7, rows bound at positions 3 to 7 load their
     * image and all others keep the placeholder.
     */
    public void setVisibleItemStartAndEnd(int start, int end) {
        visibleStart = start;
        visibleEnd = end;
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_row, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One listener serves the row and its three clickable children; it passes on the clicked
        // view so the receiver can tell them apart.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at creation, because the holder is
                // recycled for other lines; NO_POSITION clicks are dropped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(v, position);
            }
        };
        view.setOnClickListener(click);
        holder.itemImage.setOnClickListener(click);
        holder.plusBtn.setOnClickListener(click);
        holder.minusBtn.setOnClickListener(click);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDetail d = orderDetails.get(position);
        // This runs during bind on the main thread and changes the line before its price is shown;
        // online lines wait for getPricingfor instead.
        if (d.isNeedSyncPrice() && !myPre.getCurrentOnlineStatus()) priceOffline(d);
        holder.item.setText(d.getItemNumber());
        holder.desc1.setText(d.getDesc1());
        holder.desc2.setText(d.getDesc2());
        // desc2 is hidden when it is null, empty or only whitespace.
        holder.desc2.setVisibility(d.getDesc2() == null || d.getDesc2().trim().isEmpty() ? View.GONE : View.VISIBLE);
        // With currency "$", a two-decimal priceFormat, price 12.5 and uom "EA", this shows
        // "$12.50 / EA".
        holder.price.setText(currency + priceFormat.format(d.getPrice()) + " / " + d.getUom());
        holder.price.setVisibility(hidePricing ? View.GONE : View.VISIBLE);
        holder.availability.setText("Available: " + qtyFormat.format(d.getAvailability()));
        holder.availability.setVisibility(hideInventory ? View.GONE : View.VISIBLE);
        holder.qty.setText(qtyFormat.format(d.getQuantity()));
        // An error message takes precedence; the backorder note appears only when the setting is
        // on and boQuantity is positive, e.g. "Ship 3 / Back order 2".
        String message = "";
        if (d.getErrorMessage() != null) {
            message = d.getErrorMessage().getDescription();
        } else if (displayBackorder && d.getBoQuantity() > 0) {
            message = "Ship " + qtyFormat.format(d.getShipQuantity()) + " / Back order " + qtyFormat.format(d.getBoQuantity());
        }
        holder.message.setText(message);
        holder.message.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        holder.plusBtn.setVisibility(returnCart ? View.GONE : View.VISIBLE);
        holder.minusBtn.setVisibility(returnCart ? View.GONE : View.VISIBLE);
        // The placeholder is reset first because holders are recycled; without it, a row outside
        // the visible range would keep the previous line's image.
        holder.itemImage.setImageResource(R.drawable.no_image);
        if (position >= visibleStart && position <= visibleEnd) loadImage(holder, d);
    }

    /** Offline, a line that needs a price gets it from the local price tables (for 1 where none is ordered). */
    private void priceOffline(OrderDetail d) {
        // The flag is cleared first so later binds of the same line do not price it again.
        d.setNeedSyncPrice(false);
        double quantity = d.getQuantity();
        // Pricing uses a quantity of at least 1, and the original is restored afterwards: a line
        // of 0 is priced as 1 and then goes back to 0, while 5 stays 5.
        d.setQuantity(Math.max(quantity, 1));
        ProductDb db = new ProductDb(mContext).open();
        S2kUtility.offlineGetProductPricing(myPre.getAccount(), d, myPre.getCompanyInfo().isPriceByLoc(), db);
        db.close();
        d.setQuantity(quantity);
    }

    /**
     * Called for rows that are already laid out; positions with no bound holder return null and
     * are skipped, and the range is clamped to the list.
     */
    public void getImageForVisibleItems(int start, int end, RecyclerView rv) {
        for (int i = Math.max(start, 0); i <= end && i < orderDetails.size(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder instanceof ViewHolder) loadImage((ViewHolder) holder, orderDetails.get(i));
        }
    }

    private void loadImage(ViewHolder holder, OrderDetail d) {
        if (!loadImages) return;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so the default configuration on the application
        // context is set up only on first use.
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
        imageLoader.displayImage(S2kUtility.getImageURL(d, myPre, true), holder.itemImage);
    }

    /**
     * Asks the server (GetProductPricing, synchronously on a worker thread) for the price and
     * availability of each line from start to end that needs a price sync. A reply with productInfo
     * updates the line, and the stored cart line too (price only when not overridden); a reply with
     * errorInfo puts the error on the line. Each updated row is redrawn through the given adapter.
     * On the cart, its own syncPrice sends the requests, and its receiver takes a refused line out.
     */
    public void getPricingfor(int start, int end, final OrderDetailRecyclerViewAdapter adapter) {
        // Lines are chosen and their flags cleared on the calling thread before any request, so an
        // overlapping later call does not request them again; a failed request sets the flag back.
        final ArrayList<OrderDetail> lines = new ArrayList<>();
        for (int i = Math.max(start, 0); i <= end && i < orderDetails.size(); i++) {
            OrderDetail d = orderDetails.get(i);
            if (d.isNeedSyncPrice()) {
                d.setNeedSyncPrice(false);
                lines.add(d);
            }
        }
        if (lines.isEmpty()) return;
        if (mContext instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) mContext).syncPrice(lines);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker opens its own OrderDetailDb, and the finally block closes it even if
                // a request throws.
                OrderDetailDb db = new OrderDetailDb(mContext);
                db.open();
                try {
                    // Requests run one after another, and each successful one is followed by its
                    // own row refresh.
                    for (final OrderDetail d : lines) {
                        if (syncPrice(d, db)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The position is looked up again when the post runs, because
                                    // the list may have changed during the request; a line no
                                    // longer in it gets no refresh.
                                    int position = orderDetails.indexOf(d);
                                    if (position >= 0) adapter.notifyItemChanged(position);
                                }
                            });
                        }
                    }
                } finally {
                    db.close();
                }
            }
        }).start();
    }

    /**
     * Returns true when the reply carried errorInfo or productInfo and the line was changed, and
     * false when the reply had neither or was not valid JSON.
     */
    private boolean syncPrice(OrderDetail d, OrderDetailDb db) {
        Bundle extras = new Bundle();
        extras.putString("requestType", "GetProductPricing");
        extras.putString("requestURL", myPre.getServiceUrl());
        extras.putString("sessionId", myPre.getSessionId());
        extras.putString("company", d.getCompany());
        extras.putString("customerId", d.getCustomer());
        extras.putString("shiptoId", d.getShipto());
        extras.putString("itemNumber", d.getItemNumber());
        extras.putString("desc1", d.getDesc1());
        extras.putString("desc2", d.getDesc2());
        extras.putString("location", d.getLocation());
        extras.putString("uom", d.getUom());
        extras.putString("quantity", String.valueOf(d.getQuantity()));
        extras.putString("validateSku", "");
        extras.putString("docId", d.getDocid());
        Gson gson = new Gson();
        try {
            // A reply that is not a JSON object lands in the catch below.
            JSONObject json = new JSONObject(MyWebService.callService(mContext, extras));
            if (!json.isNull("errorInfo")) {
                d.setErrorMessage(gson.fromJson(json.getString("errorInfo"), ErrorMessage.class));
            } else if (!json.isNull("productInfo")) {
                OrderDetail priced = gson.fromJson(json.getString("productInfo"), OrderDetail.class);
                d.setAvailability(priced.getAvailability());
                d.setErrorMessage(null);
                // Availability and the error are always updated, but the price fields change only
                // when the line's price is not overridden, so a manual price survives.
                if (!d.getOverridePriceFlag()) {
                    d.setPrice(priced.getPrice());
                    d.setLinePrice(priced.getLinePrice());
                    d.setLineDiscount(priced.getLineDiscount());
                    d.setPriceSource(priced.getPriceSource());
                    d.setPriceCode(priced.getPriceCode());
                }
                // The stored line is touched only when the line has a docId and a stored row with
                // that docId exists.
                if (!d.getDocid().isEmpty() && db.getOrderDetailWithDocId(d.getDocid()) != null) {
                    db.updateAvailQty(priced.getAvailability(), d.getDocid());
                    if (!d.getOverridePriceFlag()) db.updatePrice(priced, d.getDocid());
                }
            } else {
                return false;
            }
            return true;
        } catch (JSONException e) {
            // no answer (offline or server error): the line keeps its price and is tried again later
            d.setNeedSyncPrice(true);
            return false;
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemImage;
        final TextView item, desc1, desc2, price, availability, message, qty;
        final View plusBtn, minusBtn;

        ViewHolder(View v) {
            super(v);
            itemImage = v.findViewById(R.id.itemImage);
            item = v.findViewById(R.id.item);
            desc1 = v.findViewById(R.id.desc1);
            desc2 = v.findViewById(R.id.desc2);
            price = v.findViewById(R.id.price);
            availability = v.findViewById(R.id.availability);
            message = v.findViewById(R.id.message);
            qty = v.findViewById(R.id.qty);
            plusBtn = v.findViewById(R.id.plusBtn);
            minusBtn = v.findViewById(R.id.minusBtn);
        }
    }
}
