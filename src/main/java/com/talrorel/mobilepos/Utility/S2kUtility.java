package com.talrorel.mobilepos.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Activity.MyWebService;
import com.talrorel.mobilepos.Activity.OrderDetailRecyclerViewAdapter;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.Deposit;
import com.talrorel.mobilepos.Object.InquiryDetail;
import com.talrorel.mobilepos.Object.ItemPrice;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.Object.OrderHeader;
import com.talrorel.mobilepos.Object.Payment;
import com.talrorel.mobilepos.Object.ShipToAddress;
import com.talrorel.mobilepos.Object.ShoppingCartHeader;
import com.talrorel.mobilepos.Object.SummaryInfo;
import com.talrorel.mobilepos.Object.WebServiceParam;
import com.talrorel.mobilepos.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: alerts, network state, dates, numbers, quantity and summary rules,
 * image URLs, offline pricing, and the requests that push local data (cart, notes, contacts,
 * orders, payments) to the server through MyWebService.
 */
public class S2kUtility {

    private static final String LOG_TAG = "S2kUtility";
    /** Format of the time stamps kept in the tables (getCurrentTime). */
    private static final String TIME_FORMAT = "EEEE, MMM d, yyyy hh:mm aaa";
    /** A local table synced more recently than this is not requested again (needToSendRequest). */
    private static final long SYNC_INTERVAL_MS = 30 * 60 * 1000L;

    public enum FieldType { Email }

    public static void getErrorAlert(Context ctx, String msg) {
        new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void actionBarSetup(Activity a, boolean online) {
        a.getActionBar().setSubtitle(online ? "Online" : "Offline");
    }

    public static boolean isValidFieldPattern(String value, FieldType type) {
        return type == FieldType.Email && value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    // ---------------------------------------------------------------- numbers and dates

    public static int safeIntValue(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double safeDoubleValue(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Re-formats a date, e.g. ("20240131", "yyyyMMdd", "MMM d, yyyy") gives "Jan 31, 2024". Text that
     * does not match inFormat (empty, "0", 20241331) gives "".
     */
    public static String convertDateWithFormat(String date, String inFormat, String outFormat) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat(outFormat, Locale.US).format(in.parse(date.trim()));
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    public static String getCurrentTimeWithFormat(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static String generateTimeWithInputFormat(String format) {
        return getCurrentTimeWithFormat(format);
    }

    public static String getCurrentTime() {
        return getCurrentTimeWithFormat(TIME_FORMAT);
    }

    public static String getFormatedTimeStamp(long ts, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(ts));
    }

    /**
     * Returns the later of two times written as "EEE, MMM d, yyyy hh:mm aaa"; a time that cannot be
     * read loses to the other one.
     */
    public static String getLatestTime(String t1, String t2) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm aaa", Locale.US);
        try {
            Date d1 = f.parse(t1);
            try {
                return f.parse(t2).after(d1) ? t2 : t1;
            } catch (ParseException e) {
                return t1;
            }
        } catch (ParseException | RuntimeException e) {
            return t2;
        }
    }

    /**
     * True when the data of key/type was never synced or was synced longer ago than
     * SYNC_INTERVAL_MS.
     */
    public static boolean needToSendRequest(String key, OrderInquiryDb db, String type) {
        long last = db.getUserSyncTimeStamp(key, type);
        return last == -1 || System.currentTimeMillis() - last > SYNC_INTERVAL_MS;
    }

    /** Months "01".."12" of a card expiry date. */
    public static List<String> getExpiryMonthList() {
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(String.format(Locale.US, "%02d", m));
        return months;
    }

    /** The current year and the years after it, "yyyy", years entries in all. */
    public static List<String> getExpiryYearList(int years) {
        List<String> list = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < years; i++) list.add(String.valueOf(year + i));
        return list;
    }

    // ---------------------------------------------------------------- files and product search text

    /** Deletes everything inside dir (not dir itself); a missing dir is left alone. */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteAllFiles(f);
            f.delete();
        }
    }

    /** The search text without the characters that have a meaning in an FTS MATCH expression. */
    public static String getPartialSearchQueryString(String s) {
        return s.replaceAll("[\"*]", " ").trim();
    }

    /** An item number as one FTS phrase, so that "AB-100" matches the item and not "AB" NOT "100". */
    public static String getQueryString(String s) {
        return "\"" + s.replace("\"", " ").trim() + "\"";
    }

    public static ArrayList<String> getUomListFromJson(String json) {
        ArrayList<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    /** Sync history goes to the log: table, phase (Start/End/Error) and rows loaded. */
    public static void startWriteSyncHistoryService(String table, String phase, int count, boolean b, Context ctx) {
        Log.i("SyncHistory", table + " " + phase + " " + count + " " + getCurrentTime());
    }

    // ---------------------------------------------------------------- order lines

    /**
     * Changes the ordered quantity by delta (never below 0) and splits it into ship and back order
     * quantities. Without back orders shown, all of it ships. With back orders, no more than the
     * availability ships (a whole number when decimal ship quantities are not allowed) and the rest
     * is back ordered: ordered 6 with 4.5 available ships 4 (or 4.5) and back orders 2 (or 1.5).
     */
    public static void resolveQtyChange(boolean displayBackorder, boolean allowDecimalShipQty, OrderDetail d, double delta) {
        double qty = Math.max(0, d.getQuantity() + delta);
        double ship = qty;
        if (displayBackorder) {
            ship = Math.max(0, Math.min(qty, d.getAvailability()));
            if (!allowDecimalShipQty) ship = Math.floor(ship);
        }
        d.setQuantity(qty);
        d.setShipQuantity(ship);
        d.setBoQuantity(qty - ship);
    }

    /**
     * True when oldQty + qty is more than available; users of type C, S and A may always order.
     */
    public static boolean willExceedAvailQty(String userType, double oldQty, Double availability, Double qty) {
        if (userType.equalsIgnoreCase("C") || userType.equalsIgnoreCase("S") || userType.equalsIgnoreCase("A")) return false;
        return oldQty + qty > availability;
    }

    public static void setAccountInfoToOrderDetail(Account a, OrderDetail d) {
        d.setCompany(a.getCompany());
        d.setCustomer(a.getCustomer());
        d.setShipto(a.getShipto());
        d.setLocation(a.getLocation());
    }

    /**
     * Zeroes the quantities of a listed product that is not (or no longer) in the cart and drops its
     * cart keys; resetPrice also clears its price.
     */
    public static void resetOrderDetail(OrderDetail d, boolean resetPrice) {
        d.setDocid("");
        d.setLineNo("");
        d.setSyncId("");
        d.setSyncStatus("");
        d.setQuantity(0.0);
        d.setShipQuantity(0.0);
        d.setBoQuantity(0.0);
        if (resetPrice) {
            d.setPrice(0.0);
            d.setLinePrice(0.0);
            d.setLineDiscount(0.0);
        }
    }

    /**
     * Makes a product of a search ready for pricing and for the +/- buttons: it gets the
     * current account, and the quantities and keys of its cart line when the item is in the cart.
     */
    public static void prepareOnlinePriceRequestParams(Context ctx, OrderDetail d, OrderDetailDb db) {
        setAccountInfoToOrderDetail(new MyPreferences(ctx).getAccount(), d);
        String docid = db.getItemDocid(d);
        OrderDetail line = docid.isEmpty() ? null : db.getOrderDetailWithDocId(docid);
        if (line == null) {
            resetOrderDetail(d, false);
            return;
        }
        d.setDocid(docid);
        d.setLineNo(line.getLineNo());
        d.setSyncId(line.getSyncId());
        d.setSyncStatus(line.getSyncStatus());
        d.setQuantity(line.getQuantity());
        d.setShipQuantity(line.getShipQuantity());
        d.setBoQuantity(line.getBoQuantity());
        d.setOverridePriceFlag(line.getOverridePriceFlag());
        if (line.getOverridePriceFlag()) d.setPrice(line.getPrice());
    }

    public static int getMatchedOrderDetailIndex(String docid, ArrayList<OrderDetail> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDocid().equals(docid)) return i;
        }
        return -1;
    }

    /** Reloads the listed line docid from the table and redraws its row. */
    public static void updateAndRefreshShoppingList(String docid, ArrayList<OrderDetail> list, OrderDetailDb db,
                                                    OrderDetailRecyclerViewAdapter adapter) {
        int index = getMatchedOrderDetailIndex(docid, list);
        OrderDetail line = index == -1 ? null : db.getOrderDetailWithDocId(docid);
        if (line == null) return;
        list.set(index, line);
        adapter.notifyItemChanged(index);
    }

    /**
     * Prices a line from the local price tables (ProductDb.getPrice) for its quantity; a line with
     * an overridden price keeps it.
     */
    public static void offlineGetProductPricing(Account a, OrderDetail d, boolean priceByLoc, ProductDb db) {
        if (d.getOverridePriceFlag()) return;
        ItemPrice ip = db.getPrice(a, d, d.getQuantity(), priceByLoc);
        d.setPrice(ip.getPrice());
        d.setLinePrice(ip.getLinePrice());
        d.setLineDiscount(ip.getLineDiscount());
        d.setPriceSource(ip.getPriceSource());
        d.setPriceCode(ip.getPriceCode());
    }

    /**
     * The picture of a line: its own smallImage/largeImage (a full URL, or a file name under the
     * image URL), else the image URL + item number + the small/large suffix.
     */
    public static String getImageURL(OrderDetail d, MyPreferences p, boolean small) {
        String image = small ? d.getSmallImage() : d.getLargeImage();
        if (image != null && !image.trim().isEmpty()) {
            return image.trim().startsWith("http") ? image.trim() : p.getAppPreference().getImageURL() + image.trim();
        }
        return getItemImageURL(d.getItemNumber(), p, small);
    }

    public static String getInquiryDetailImageURL(InquiryDetail d, MyPreferences p, boolean small) {
        return getItemImageURL(d.getItemNumber(), p, small);
    }

    private static String getItemImageURL(String item, MyPreferences p, boolean small) {
        return p.getAppPreference().getImageURL() + item.trim()
                + (small ? p.getAppPreference().getSmallImageSuffix() : p.getAppPreference().getLargeImageSuffix());
    }

    public static ShipToAddress getShipToAddress(Account a) {
        return new ShipToAddress(a);
    }

    public static Account getAccountForSync(Context ctx) {
        return new MyPreferences(ctx).getAccount();
    }

    // ---------------------------------------------------------------- cart summary

    /**
     * Totals of the account's sales cart (header given) or return cart (header null): subtotal =
     * sum of price x quantity; discount = subtotal x the discount fraction of the cart header, or of
     * the account when the header has none or for returns; units = sums of quantity, ship and back
     * order quantities. The tax estimate, (taxable subtotal - its discount) x rate / 100, is stored
     * as the tax amount (return tax amount) until the server's figure replaces it; the rate is that
     * of the ship-to area (MultiStateTaxDb) when multi-state tax is on and known, else the account's
     * taxPercent, and a line is taxable per ProductTaxDb for the ship-to state, else its own flag.
     * Misc, freight and handling charges stay 0.
     */
    public static SummaryInfo getSummaryInfo(MyPreferences p, OrderDetailDb od, ProductTaxDb pt, MultiStateTaxDb mst,
                                             ShoppingCartHeader h, boolean isReturn) {
        Account a = p.getAccount();
        List<OrderDetail> lines = isReturn ? od.getReturnShoppingList(a.getCompany(), a.getCustomer(), a.getShipto())
                : od.getShoppingList(a.getCompany(), a.getCustomer(), a.getShipto());
        double discountPct = h != null && h.getDiscountPct() != null ? h.getDiscountPct() : a.getOrdDiscount();
        Double taxPct = null;
        if (p.getAppPreference() != null && p.getAppPreference().getMultiStateTax()) {
            taxPct = mst.getTaxPercent(a.getCompany(), a.getSstate(), a.getCounty(), a.getLocal1(), a.getLocal2());
        }
        if (taxPct == null) taxPct = a.getTaxPercent();
        double subTotal = 0, taxable = 0, units = 0, ship = 0, backOrder = 0;
        for (OrderDetail d : lines) {
            double amount = d.getPrice() * d.getQuantity();
            subTotal += amount;
            if (pt.isTaxable(a.getCompany(), d.getItemNumber(), a.getSstate(), d.getTaxable())) taxable += amount;
            units += d.getQuantity();
            ship += d.getShipQuantity();
            backOrder += d.getBoQuantity();
        }
        SummaryInfo summary = new SummaryInfo();
        summary.setSubTotal(subTotal);
        summary.setDiscountPct(discountPct);
        summary.setDiscount(subTotal * discountPct);
        summary.setTotalUnit(units);
        summary.setShipUnit(ship);
        summary.setBackOrdUnit(backOrder);
        String tax = String.format(Locale.US, "%.2f", taxable * (1 - discountPct) * taxPct / 100);
        if (isReturn) p.setReturnTaxAmount(tax);
        else p.setTaxAmount(tax);
        return summary;
    }

    // ---------------------------------------------------------------- requests to the server

    static Bundle request(MyPreferences p, String requestType) {
        Bundle extras = new Bundle();
        extras.putString("requestType", requestType);
        extras.putString("requestURL", p.getServiceUrl());
        extras.putString("sessionId", p.getSessionId());
        return extras;
    }

    private static void startRequest(Context ctx, Bundle extras) {
        ctx.startService(new Intent(ctx, MyWebService.class).putExtras(extras));
    }

    /** Hands a reply got by callService to the screens, as MyWebService does. */
    private static void broadcast(Context ctx, String requestType, String response) {
        Intent reply = new Intent(ctx.getString(R.string.serviceResponse));
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("requestType", requestType);
        reply.putExtra("response", response);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(reply);
    }

    /**
     * SyncContacts: company, accessId and the account's contacts added or edited on the device
     * (contacts, JSON [Contact]); the server answers "true" once it has them and MyWebService has
     * stored the account's contacts as the server now holds them.
     */
    public static void sendContacts(Context ctx, String url, String sessionId, String accessId, String company) {
        ContactDb db = new ContactDb(ctx);
        db.open();
        Bundle extras = new Bundle();
        extras.putString("requestType", "SyncContacts");
        extras.putString("requestURL", url);
        extras.putString("sessionId", sessionId);
        extras.putString("company", company);
        extras.putString("accessId", accessId);
        extras.putString("contacts", new Gson().toJson(db.getUnsyncedContacts(company, accessId)));
        db.close();
        startRequest(ctx, extras);
    }

    /**
     * UpdateAccountNotes: the notes written on the device (notes, JSON [AccountNote]). When the
     * server answers "true" they are dropped here (the next SyncAccountNotes brings them back with
     * their ids); the reply then goes to the screens.
     */
    public static void sendUpdateAccountNotes(final Context ctx, final String url, final String sessionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountNoteDb db = new AccountNoteDb(ctx);
                db.open();
                try {
                    Bundle extras = new Bundle();
                    extras.putString("requestType", "UpdateAccountNotes");
                    extras.putString("requestURL", url);
                    extras.putString("sessionId", sessionId);
                    extras.putString("notes", new Gson().toJson(db.getUnsyncedNotes()));
                    String response = MyWebService.callService(ctx, extras);
                    if (response.trim().equalsIgnoreCase("true")) db.deleteUnsyncedNotes();
                    broadcast(ctx, "UpdateAccountNotes", response);
                } finally {
                    db.close();
                }
            }
        }).start();
    }

    /** SyncSingleAccount: company, customerId, shiptoId; the server answers {success}. */
    public static void sendSyncSingleAccountRequest(WebServiceParam param, Context ctx) {
        Bundle extras = new Bundle();
        extras.putString("requestType", "SyncSingleAccount");
        extras.putString("requestURL", param.getServiceURL());
        extras.putString("sessionId", param.getSessionId());
        extras.putString("company", param.getCompany());
        extras.putString("customerId", param.getCustomer());
        extras.putString("shiptoId", param.getShipTo());
        startRequest(ctx, extras);
    }

    /**
     * SyncOrderHeader: company, customer, shipto, s2kReferenceId (the cart), mode ("" or "RESET" when
     * the cart was emptied), shipVia (code of the chosen ship method, or "") and discountPct. Any
     * reply will do.
     */
    public static void sendUnSyncedShoppingCartHeader(Context ctx, String mode) {
        MyPreferences p = new MyPreferences(ctx);
        Account a = p.getAccount();
        ShoppingCartHeaderDb db = new ShoppingCartHeaderDb(ctx);
        db.open();
        ShoppingCartHeader h = db.getShoppingCartHeader(a.getCompany(), a.getCustomer(), a.getShipto(), p.getUserId());
        db.close();
        Bundle extras = request(p, "SyncOrderHeader");
        extras.putString("company", a.getCompany());
        extras.putString("customer", a.getCustomer());
        extras.putString("shipto", a.getShipto());
        extras.putString("s2kReferenceId", h.getS2kReferenceId());
        extras.putString("mode", mode);
        extras.putString("shipVia", p.getShipMethod() == null ? "" : p.getShipMethod().getCode());
        extras.putString("discountPct", String.valueOf(h.getDiscountPct() != null ? h.getDiscountPct() : a.getOrdDiscount()));
        startRequest(ctx, extras);
    }

    /**
     * SyncOrderDetail: company, customer, shipto, s2kReferenceId and the cart lines changed since
     * their last sync (detailList, JSON [OrderDetail], quantity 0 = line removed). The server
     * answers {detailList: [{docid, lineNo, syncId}]}. Null when no line needs it.
     */
    private static Bundle detailSyncRequest(Context ctx, MyPreferences p, OrderDetailDb db) {
        Account a = p.getAccount();
        if (a == null) return null;
        List<OrderDetail> lines = db.getUnsyncedOrderDetails(a.getCompany(), a.getCustomer(), a.getShipto());
        if (lines.isEmpty()) return null;
        ShoppingCartHeaderDb headerDb = new ShoppingCartHeaderDb(ctx);
        headerDb.open();
        ShoppingCartHeader h = headerDb.getShoppingCartHeader(a.getCompany(), a.getCustomer(), a.getShipto(), p.getUserId());
        headerDb.close();
        Bundle extras = request(p, "SyncOrderDetail");
        extras.putString("company", a.getCompany());
        extras.putString("customer", a.getCustomer());
        extras.putString("shipto", a.getShipto());
        extras.putString("s2kReferenceId", h.getS2kReferenceId());
        extras.putString("detailList", new Gson().toJson(lines));
        return extras;
    }

    /** Sends the unsynced cart lines in online mode; the screens apply the reply. */
    public static void sendUnSyncedShoppingCartDetail(Context ctx, OrderDetailDb db) {
        MyPreferences p = new MyPreferences(ctx);
        Bundle extras = p.getCurrentOnlineStatus() ? detailSyncRequest(ctx, p, db) : null;
        if (extras != null) startRequest(ctx, extras);
    }

    /**
     * Sends the unsynced cart lines and waits for the reply, then stores each line's host line
     * number and sync id (marking it synced). Runs off the main thread (BulkAsyncTask).
     */
    public static void bulkDetailSync(Context ctx) {
        MyPreferences p = new MyPreferences(ctx);
        OrderDetailDb db = new OrderDetailDb(ctx);
        db.open();
        try {
            Bundle extras = detailSyncRequest(ctx, p, db);
            if (extras == null) return;
            JSONObject reply = new JSONObject(MyWebService.callService(ctx, extras));
            ArrayList<OrderDetail> synced = new Gson().fromJson(reply.getString("detailList"),
                    new TypeToken<ArrayList<OrderDetail>>() {}.getType());
            for (OrderDetail d : synced) db.updateLineNoAndStatus(d.getLineNo(), d.getDocid(), d.getSyncId());
        } catch (JSONException e) {
            Log.v(LOG_TAG, "bulkDetailSync: no reply");
        } finally {
            db.close();
        }
    }

    /**
     * SyncOrder, one per order of the user not yet on the host (no syncTimeStamp): company,
     * customerId, shiptoId, orderHeader (JSON OrderHeader) and orderData (JSON [OrderDetail], the
     * lines of its cartId). The server answers {success, s2kOrderNo, orderStatus}; on success the
     * order gets them and the time stamp. Stops at the first order without an answer.
     */
    public static void sendSyncOrders(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyPreferences p = new MyPreferences(ctx);
                OrderHeaderDb headerDb = new OrderHeaderDb(ctx);
                OrderDetailDb detailDb = new OrderDetailDb(ctx);
                headerDb.open();
                detailDb.open();
                try {
                    ArrayList<OrderHeader> queued = new ArrayList<>();
                    Cursor cursor = headerDb.getOrders(p.getUserId());
                    while (cursor.moveToNext()) {
                        OrderHeader o = headerDb.getOrderHeader(cursor);
                        if (o.getSyncTimeStamp().trim().isEmpty()) queued.add(o);
                    }
                    cursor.close();
                    Gson gson = new Gson();
                    for (OrderHeader o : queued) {
                        Bundle extras = request(p, "SyncOrder");
                        extras.putString("company", o.getCompany());
                        extras.putString("customerId", o.getCustomer());
                        extras.putString("shiptoId", o.getShipto());
                        extras.putString("orderHeader", gson.toJson(o));
                        extras.putString("orderData", gson.toJson(detailDb.getOrderDetailsWithCartId(o.getCompany(),
                                o.getCustomer(), o.getShipto(), o.getCartId())));
                        JSONObject reply = new JSONObject(MyWebService.callService(ctx, extras));
                        if (reply.getBoolean("success")) {
                            headerDb.updateSyncInfo(o, reply.getString("s2kOrderNo"), reply.optString("orderStatus"), getCurrentTime());
                        }
                    }
                } catch (JSONException e) {
                    Log.v(LOG_TAG, "sendSyncOrders: no reply");
                } finally {
                    headerDb.close();
                    detailDb.close();
                }
            }
        }).start();
    }

    /**
     * SyncPayments: the payments stored since the last successful send, deposits (JSON [Deposit],
     * order and A/R tenders) and arPayments (JSON [Payment], A/R payments with their invoices). The
     * server answers {success}; on success they count as sent (the last row ids are kept in the
     * preferences) and the deposits keep no card number or security code.
     */
    public static void sendPaymentsNow(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sent = ctx.getSharedPreferences("S2kSharedPrefs", Context.MODE_PRIVATE);
                long lastDeposit = sent.getLong("lastSentDepositId", 0);
                long lastPayment = sent.getLong("lastSentARPaymentId", 0);
                Gson gson = new Gson();
                JsonArray deposits = new JsonArray();
                JsonArray payments = new JsonArray();
                DepositDb depositDb = new DepositDb(ctx);
                depositDb.open();
                Cursor cursor = depositDb.getDeposits(lastDeposit);
                while (cursor.moveToNext()) {
                    deposits.add(gson.toJsonTree(MyDatabaseHelper.read(cursor, Deposit.class)));
                    lastDeposit = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }
                cursor.close();
                depositDb.close();
                OpenARPaymentHeaderDb paymentDb = new OpenARPaymentHeaderDb(ctx);
                paymentDb.open();
                cursor = paymentDb.getPayments(lastPayment);
                while (cursor.moveToNext()) {
                    payments.add(gson.toJsonTree(MyDatabaseHelper3.fromCursor(cursor, Payment.class)));
                    lastPayment = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }
                cursor.close();
                paymentDb.close();
                if (deposits.size() == 0 && payments.size() == 0) return;
                Bundle extras = request(new MyPreferences(ctx), "SyncPayments");
                extras.putString("deposits", deposits.toString());
                extras.putString("arPayments", payments.toString());
                try {
                    if (new JSONObject(MyWebService.callService(ctx, extras)).getBoolean("success")) {
                        sent.edit().putLong("lastSentDepositId", lastDeposit).putLong("lastSentARPaymentId", lastPayment).apply();
                        depositDb.open();
                        depositDb.clearCardNumbers(lastDeposit);
                        depositDb.close();
                    }
                } catch (JSONException e) {
                    Log.v(LOG_TAG, "sendPaymentsNow: no reply");
                }
            }
        }).start();
    }
}
