package com.talrorel.mobilepos.Activity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.talrorel.mobilepos.Object.ARHistory;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AccountNote;
import com.talrorel.mobilepos.Object.Contact;
import com.talrorel.mobilepos.Object.OpenAR;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.ARHistoryDb;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.AccountNoteDb;
import com.talrorel.mobilepos.Utility.ContactDb;
import com.talrorel.mobilepos.Utility.CustomerDivPriceListDb;
import com.talrorel.mobilepos.Utility.CustomerPriceListDb;
import com.talrorel.mobilepos.Utility.DepartmentDb;
import com.talrorel.mobilepos.Utility.DepartmentOfflineDb;
import com.talrorel.mobilepos.Utility.DivPromoPriceDb;
import com.talrorel.mobilepos.Utility.InventoryDb;
import com.talrorel.mobilepos.Utility.LocationDb;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OpenARDb;
import com.talrorel.mobilepos.Utility.PriceListDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.PromoPriceListDb;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.SalesDetailListDb;
import com.talrorel.mobilepos.Utility.StateDb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the back-office server per intent, in the order they were started, and
 * broadcasts the reply (action R.string.serviceResponse, extras requestType and response).
 * Every String extra but requestURL is POSTed as a form field to requestURL. The response is
 * "error" when the server can't be reached or doesn't answer 2xx.
 */
public class MyWebService extends IntentService {

	public MyWebService() {
		super("MyWebService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		Intent reply = new Intent(getString(R.string.serviceResponse));
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("requestType", extras.getString("requestType"));
		reply.putExtra("response", callService(this, extras));
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}

	/**
	 * Does the work of one request on the calling thread and returns the text that would be
	 * broadcast.
	 */
	public static String callService(Context ctx, Bundle extras) {
		HttpURLConnection con = null;
		try {
			StringBuilder form = new StringBuilder();
			for (String key : extras.keySet()) {
				String value = extras.getString(key);
				if (key.equals("requestURL") || value == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			con = (HttpURLConnection) new URL(extras.getString("requestURL")).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();

			if (con.getResponseCode() / 100 != 2) {
				return "error";
			}
			return consume(ctx, extras.getString("requestType"), con.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Switch point for the types whose reply is stored here, before any screen hears of it: such a
	 * case reads the reply from in, stores its rows through the Db classes and returns the text to
	 * broadcast ("true" for the syncs whose screens wait for that). Other types get the reply text.
	 */
	private static String consume(Context ctx, String requestType, InputStream in) throws IOException {
		switch (requestType) {
			case "GetMasterData":
				StateDb stateDb = new StateDb(ctx);
				stateDb.open();
				String status = stateDb.loadBulkData(new JsonReader(new InputStreamReader(in, "UTF-8")));
				stateDb.close();
				if (status.equals("True")) {
					new MyPreferences(ctx).setMasterSyncSuccess(true);
				}
				return status;
			case "SyncContacts":
			case "SyncAccountNotes":
			case "UpdateAccountNotes":
			case "SyncOpenAR":
				// {success, ...}: the contacts of the account (company, access, contactList), the
				// new notes (noteList) or the customer's open A/R items (company, customer,
				// openARList) it carries are stored, and the screens hear "true"
				JsonObject crm = JsonParser.parseString(readText(in)).getAsJsonObject();
				if (!crm.get("success").getAsBoolean()) {
					return crm.toString();
				}
				if (crm.has("contactList")) {
					ContactDb contactDb = new ContactDb(ctx);
					contactDb.open();
					contactDb.replaceContacts(crm.get("company").getAsString(), crm.get("access").getAsString(),
							new Gson().fromJson(crm.get("contactList"), Contact[].class));
					contactDb.close();
				}
				if (crm.has("noteList")) {
					AccountNoteDb noteDb = new AccountNoteDb(ctx);
					noteDb.open();
					for (AccountNote note : new Gson().fromJson(crm.get("noteList"), AccountNote[].class)) {
						noteDb.addAccountNote(note);
					}
					noteDb.close();
				}
				if (crm.has("openARList")) {
					OpenARDb openARDb = new OpenARDb(ctx).open();
					openARDb.replaceItems(crm.get("company").getAsString(), crm.get("customer").getAsString(),
							new Gson().fromJson(crm.get("openARList"), OpenAR[].class));
					openARDb.close();
				}
				return "true";
			case "SyncARHistory":
				// {success, company, customer, arHistoryList}: the customer's A/R history replaces the
				// stored one, and the screen hears "true"
				JsonObject ar = JsonParser.parseString(readText(in)).getAsJsonObject();
				if (!ar.get("success").getAsBoolean()) {
					return ar.toString();
				}
				ARHistoryDb arHistoryDb = new ARHistoryDb(ctx);
				arHistoryDb.open();
				arHistoryDb.replaceARHistory(ar.get("company").getAsString(), ar.get("customer").getAsString(),
						new Gson().fromJson(ar.get("arHistoryList"), ARHistory[].class));
				arHistoryDb.close();
				return "true";
			case "SyncAccounts":
			case "SyncPrices":
			case "SyncInventory":
			case "SyncSalesHistory":
			case "SyncOfflineDepartments":
				return loadSync(ctx, requestType, new JsonReader(new InputStreamReader(in, "UTF-8")));
			case "SyncProducts":
				ProductDb productDb = new ProductDb(ctx).open();
				String loaded = productDb.loadBulkData(new JsonReader(new InputStreamReader(in, "UTF-8")));
				productDb.close();
				if (loaded.equals("true")) {
					MyPreferences myPre = new MyPreferences(ctx);
					myPre.setProductSyncSuccess(true);
					myPre.setProductSyncDate(S2kUtility.getCurrentTime());
				}
				return loaded;
			case "SyncSingleAccount":
				String text = readText(in);
				storeAccount(ctx, text);
				return text;
			case "SyncDepartments":
				// {success, departmentList}: the departments replace those of DepartmentDb
				JsonObject departments = JsonParser.parseString(readText(in)).getAsJsonObject();
				if (!departments.get("success").getAsBoolean()) {
					return departments.toString();
				}
				DepartmentDb departmentDb = new DepartmentDb(ctx).open();
				departmentDb.deleteAllItems();
				departmentDb.loadBulkData(new JsonReader(new StringReader(departments.get("departmentList").toString())));
				departmentDb.close();
				return "true";
			default:
				return readText(in);
		}
	}

	/**
	 * Loads a bulk sync reply, {success, startTime, done, and lists}: each list known to loadList
	 * replaces the rows of its table. Then the sync's server date (startTime, sent back as syncDate
	 * next time), display date and flags are set. Returns "true", or "login" when success is false.
	 */
	private static String loadSync(Context ctx, String requestType, JsonReader reader) throws IOException {
		String startTime = "0";
		boolean done = true;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("success")) {
				if (!reader.nextBoolean()) {
					return "login";
				}
			} else if (name.equals("startTime")) {
				startTime = reader.nextString();
			} else if (name.equals("done")) {
				done = reader.nextBoolean();
			} else {
				loadList(ctx, name, reader);
			}
		}
		reader.endObject();
		MyPreferences myPre = new MyPreferences(ctx);
		String now = S2kUtility.getCurrentTime();
		switch (requestType) {
			case "SyncAccounts":
				myPre.setSyncAccountsServerDate(startTime);
				myPre.setAccountSyncDate(now);
				myPre.setAccountSyncSuccess(true);
				break;
			case "SyncPrices":
				myPre.setSyncPriceServerDate(startTime);
				myPre.setPriceSyncDate(now);
				myPre.setPriceSyncSuccess(true);
				myPre.setDoneSyncListPrice(done);
				break;
			case "SyncInventory":
				myPre.setSyncInventoryServerDate(startTime);
				myPre.setInventorySyncDate(now);
				myPre.setInventorySyncSuccess(true);
				myPre.setDoneSyncInventory(done);
				break;
			case "SyncSalesHistory":
				myPre.setSyncSalesHistoryServerDate(startTime);
				myPre.setSalesHistorySyncDate(now);
				myPre.setSalesHistorySyncSuccess(true);
				myPre.setDoneSyncSalesHistory(done);
				break;
		}
		return "true";
	}

	/** Replaces the rows of the list's table with the list the reader stands on; skips other values. */
	private static void loadList(Context ctx, String name, JsonReader reader) throws IOException {
		switch (name) {
			case "accountList":
				AccountDb accountDb = new AccountDb(ctx).open();
				accountDb.deleteAllItems();
				accountDb.loadBulkData(reader);
				accountDb.close();
				break;
			case "priceList":
				PriceListDb priceListDb = new PriceListDb(ctx).open();
				priceListDb.deleteAllItems();
				priceListDb.loadBulkData(reader);
				priceListDb.close();
				break;
			case "custPriceList":
				CustomerPriceListDb custPriceDb = new CustomerPriceListDb(ctx).open();
				custPriceDb.deleteAllItems();
				custPriceDb.loadBulkData(reader);
				custPriceDb.close();
				break;
			case "custDivPriceList":
				CustomerDivPriceListDb custDivPriceDb = new CustomerDivPriceListDb(ctx).open();
				custDivPriceDb.deleteAllItems();
				custDivPriceDb.loadBulkData(reader);
				custDivPriceDb.close();
				break;
			case "promoPriceList":
				PromoPriceListDb promoPriceDb = new PromoPriceListDb(ctx).open();
				promoPriceDb.deleteAllItems();
				promoPriceDb.loadBulkData(reader);
				promoPriceDb.close();
				break;
			case "promoDivPriceList":
				DivPromoPriceDb promoDivPriceDb = new DivPromoPriceDb(ctx).open();
				promoDivPriceDb.deleteAllItems();
				promoDivPriceDb.loadBulkData(reader);
				promoDivPriceDb.close();
				break;
			case "locationList":
				LocationDb locationDb = new LocationDb(ctx).open();
				locationDb.deleteAllItems();
				locationDb.loadBulkData(reader);
				locationDb.close();
				break;
			case "inventoryList":
				InventoryDb inventoryDb = new InventoryDb(ctx).open();
				inventoryDb.deleteAllItems();
				inventoryDb.loadBulkData(reader);
				inventoryDb.close();
				break;
			case "salesHistoryList":
				SalesDetailListDb salesDb = new SalesDetailListDb(ctx).open();
				salesDb.deleteAllItems();
				salesDb.loadBulkData(reader);
				salesDb.close();
				break;
			case "departmentList":
				DepartmentOfflineDb departmentDb = new DepartmentOfflineDb(ctx).open();
				departmentDb.deleteAllItems();
				departmentDb.loadBulkData(reader);
				departmentDb.close();
				break;
			case "orderGuideList":
				MyDatabaseHelper.loadOrderGuides(ctx, reader);
				break;
			default:
				reader.skipValue();
		}
	}

	/**
	 * Stores the account of a SyncSingleAccount reply {success, account} in AccountDb, and as the
	 * current account when it is that one.
	 */
	private static void storeAccount(Context ctx, String text) {
		JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
		if (!reply.get("success").getAsBoolean()) {
			return;
		}
		Account account = new Gson().fromJson(reply.get("account"), Account.class);
		AccountDb accountDb = new AccountDb(ctx).open();
		accountDb.addAccount(account);
		accountDb.close();
		MyPreferences myPre = new MyPreferences(ctx);
		Account current = myPre.getAccount();
		if (current != null && current.getCompany().equals(account.getCompany())
				&& current.getCustomer().equals(account.getCustomer()) && current.getShipto().equals(account.getShipto())) {
			myPre.setAccount(account);
		}
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			text.write(buffer, 0, n);
		}
		return text.toString("UTF-8");
	}
}
