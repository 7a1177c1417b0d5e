/*
 * Runs the app's login screen and decides where the user goes next. On create it binds the views,
 * reads the device ID and server URLs, asks for camera and storage permissions, and goes straight
 * to the home menu when a stored session exists and the logout flag is off. Login and
 * version-check requests go to MyWebService as intents, and the replies come back as local
 * broadcasts to mReceiver, which is registered from onStart to onStop. A successful login stores
 * the session, preferences, user info and a salted password hash, wipes local tables for a new
 * user, asks for master data and opens the home menu. When the server can't be reached, the stored
 * hash allows an offline login for the last user, and a version reply can start an APK download
 * followed by the installer.
 */
package com.talrorel.mobilepos.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.AppVersionInfo;
import com.talrorel.mobilepos.Object.UserProfile;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.Utility.ARHistoryDb;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.AccountNoteDb;
import com.talrorel.mobilepos.Utility.CountryDb;
import com.talrorel.mobilepos.Utility.CustomerDivPriceListDb;
import com.talrorel.mobilepos.Utility.CustomerPriceListDb;
import com.talrorel.mobilepos.Utility.DepartmentDb;
import com.talrorel.mobilepos.Utility.DepartmentOfflineDb;
import com.talrorel.mobilepos.Utility.DepositDb;
import com.talrorel.mobilepos.Utility.DivPromoPriceDb;
import com.talrorel.mobilepos.Utility.FontAwesome;
import com.talrorel.mobilepos.Utility.InvalidItemDb;
import com.talrorel.mobilepos.Utility.InventoryDb;
import com.talrorel.mobilepos.Utility.LocationDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OpenARPaymentHeaderDb;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.OrderHeaderDb;
import com.talrorel.mobilepos.Utility.OrderInquiryDb;
import com.talrorel.mobilepos.Utility.OrderInquiryDetailDb;
import com.talrorel.mobilepos.Utility.PriceListDb;
import com.talrorel.mobilepos.Utility.ProductDb;
import com.talrorel.mobilepos.Utility.ProductRestrictionDb;
import com.talrorel.mobilepos.Utility.ProductTaxDb;
import com.talrorel.mobilepos.Utility.PromoPriceListDb;
import com.talrorel.mobilepos.Utility.S2kUtility;
import com.talrorel.mobilepos.Utility.SalesDetailListDb;
import com.talrorel.mobilepos.Utility.ShoppingCartHeaderDb;
import com.talrorel.mobilepos.Utility.StateDb;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private static final String LOG_TAG = "LoginActivity";
	/**
	 * Request codes for startActivityForResult. Only HOME_ACTIVITY is checked in onActivityResult,
	 * so results returned under the other codes are ignored.
	 */
	private static final int HOME_ACTIVITY = 1;
	private static final int NEW_USER_PROFILE_ACTIVITY = 2;
	private static final int HTTP_ERROR = 3;
	private static final int EMAIL_REGISTER_ACTIVITY = 4;
	/**
	 * Day-precision format used both to store and to compare the last version-check day, so the
	 * time of day never affects the comparison.
	 */
	private DateFormat df;
	private String serviceUrl;
	private String demoUrl;
	/**
	 * Set from the package versionName in sendCheckAppVersionRequest and shown in the upgrade
	 * dialog.
	 */
	private String currentVersionString = "";
	
	/**
	 * Prefixed to the password before hashing in both md5 and hash. Changing it makes every stored
	 * password value stop matching, which blocks offline login until the next online login.
	 */
	private static final String secretKey = "OnlyforDeveloperEyes";

	private String androidId;
	private EditText userId;
	private EditText password;
	private ProgressBar progressBar;
	private Button createAccountBtn;
	private TextView resetPassword;
	private TextView emailImage;
	private TextView facebookImage;
	private TextView linkedinImage;
	private TextView twitterImage;
	private MyPreferences myPre;
	/**
	 * Broadcast action read from resources in onStart. A reply from the service is heard only if
	 * it is broadcast with this action.
	 */
	private String PROCESS_RESPONSE = "";
	/**
	 * True from the moment a request is started until any reply arrives or the activity stops.
	 * While true, clicks are ignored and onResume skips the version check.
	 */
	private boolean waitForResponse = false;
	/**
	 * Set in onStop and cleared in onStart. The CheckAppVersion reply handler returns early while
	 * it is true, so no dialog is built for a stopped screen.
	 */
	private boolean isStopped = false;

	/**
	 * Both are set in upgradeApp when the APK download is enqueued.
	 */
	private DownloadManager downloadManager;
	private long downloadReference;
	
	/**
	 * Request code passed with the runtime permission request.
	 */
	private static final int REQUEST_DANGEROUS_PERMISSIONS = 1002;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		viewSetup();

		// Sent as deviceId with each login request.
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		serviceUrl = getResources().getString(R.string.serviceURL);
		demoUrl = getResources().getString(R.string.demoURL);

		myPre = new MyPreferences(this);

		df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		// The version label comes from the package versionName. On NameNotFoundException the label
		// keeps its layout text.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versionStr = info.versionName;
			version.setText("Version " + versionStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// force set URL
		myPre.setServiceUrl(serviceUrl);

		// The trim() calls below need a non-null session value.
		String sessionId = myPre.getSessionId();

		// go to home page if authenticated
		Log.v(LOG_TAG, "sessionId present = " + !sessionId.trim().isEmpty() + " logout " + myPre.isLoggedOut());

		// Runtime permission prompts exist only from API 23 on. Below that level, permissions are
		// granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestDangerousPermissions(); //Ask for all dangerous permissions
		}

		// Auto-login needs both a non-empty session and a cleared logout flag. startPOS also marks
		// the user as authenticated.
		if (!sessionId.trim().isEmpty()) {
			if (myPre.isLoggedOut()) {
				// logout flag is true, stay on login page
			} else {
				startPOS();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The receiver is registered through LocalBroadcastManager, so it only hears broadcasts
		// sent inside this app's process with this action.
		PROCESS_RESPONSE = getBaseContext().getResources().getString(R.string.serviceResponse);
		IntentFilter statusIntentFilter = new IntentFilter(PROCESS_RESPONSE);
		statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		// Registers the response receiver with the Intent filter, until onStop
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, statusIntentFilter);

		isStopped = false; // service can broadcast
	}

	@Override
	protected void onResume() {
		super.onResume();

		userId.requestFocus();

		// Skips the check while a reply is pending, so a login in flight is not joined by a second
		// request. The check is sent when the stored day is earlier than today. It is not sent
		// when the stored day is today. It is also sent when the stored value does not parse, for
		// example an empty value on first run.
		if (!waitForResponse) {
			// check app version
			String previousCheckDate = myPre.getAppVersionCheckDate();

			try {
				Date previousDate = df.parse(previousCheckDate);
				// Today is formatted and then parsed back, which drops the time and makes it
				// comparable with the stored day at the same precision.
				Date currentDate = df.parse(df.format(Calendar.getInstance().getTime()));

				if (previousDate.before(currentDate)) {
					sendCheckAppVersionRequest();
					Log.v(LOG_TAG, "App version checked at " + previousCheckDate + " need to send request");
				} else {
					Log.v(LOG_TAG, "App version checked at " + previousCheckDate + " no need to send request");
				}
			} catch (ParseException e) {
				// date parsing failed, send another app version check request
				sendCheckAppVersionRequest();
				Log.v(LOG_TAG, "App version not checked, need to send request");
			}
		}
		
		// show reset password only if user has authenticated
		if (!myPre.isUserAuthenticated()) {
			resetPassword.setVisibility(View.INVISIBLE);
		} else {
			resetPassword.setVisibility(View.VISIBLE);
		}
		
		resetPassword.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStopped = true; // service can't be broadcast
		waitForResponse = false; // a reply sent from now on is not heard

		// Unregisters received intent listeners
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the views. The progress bar, the create-account button and the reset-password link all
	 * start hidden.
	 */
	private void viewSetup() {
		userId = findViewById(R.id.userId);
		password = findViewById(R.id.password);
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		version = findViewById(R.id.version);

		createAccountBtn = findViewById(R.id.createAccountBtn);
		createAccountBtn.setVisibility(View.INVISIBLE);

		resetPassword = findViewById(R.id.resetPassword);
		resetPassword.setVisibility(View.INVISIBLE);

		
		
		emailImage = findViewById(R.id.emailImage);
		facebookImage = findViewById(R.id.facebookImage);
		linkedinImage = findViewById(R.id.linkedinImage);
		twitterImage = findViewById(R.id.twitterImage);

		// Each label shows as an icon only because of the typeface set on the next line; the
		// character alone has no visible meaning.
		emailImage.setText("\uf0e0");
		emailImage.setTypeface(FontAwesome.getTypeface(getApplicationContext(), "font/awesome_font_regular.ttf"));
		facebookImage.setText("\uf39e");
		facebookImage.setTypeface(FontAwesome.getTypeface(getApplicationContext(), "font/awesome_font_bold.otf"));
		linkedinImage.setText("\uf0e1");
		linkedinImage.setTypeface(FontAwesome.getTypeface(getApplicationContext(), "font/awesome_font_bold.otf"));
		twitterImage.setText("\uf099");
		twitterImage.setTypeface(FontAwesome.getTypeface(getApplicationContext(), "font/awesome_font_bold.otf"));

	}

	/**
	 * Dispatches a click by view ID. The method is public, takes a View and returns void, which
	 * fits handlers wired from the layout.
	 */
	public void checkBtnClick(View v) {
		// Blocks repeat taps so that a second login cannot be sent while the first is pending.
		if (waitForResponse) {
			// no button response while waiting
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.loginBtn) { // login
			String id = userId.getText().toString().trim();
			String pwString = password.getText().toString().trim();

			// If either field is empty after trimming, nothing is sent and no message is shown.
			if (!id.isEmpty() && !pwString.isEmpty()) {

				// check user id to determine which server to use.
				String demoID = getResources().getString(R.string.demoID);
				// The demo ID is matched without regard to case and switches to the demo server.
				// The URL is saved to preferences, so the later master-data and version requests
				// go to the same server.
				if (id.equalsIgnoreCase(demoID)) {
					myPre.setServiceUrl(demoUrl);
				} else {
					myPre.setServiceUrl(serviceUrl);
				}
				sendLoginRequest(id, pwString);
			}
		} else if (viewId == R.id.createAccountBtn) {
			// send to create account view
			Intent intent = new Intent(this, NewUserProfileActivity.class);
			startActivityForResult(intent, NEW_USER_PROFILE_ACTIVITY);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (viewId == R.id.resetPassword) {
			// send to password reset activity
			Intent intent = new Intent(this, PasswordResetActivity.class);
			// Uses the same request code as the new-profile screen. The result is ignored in
			// either case.
			startActivityForResult(intent, NEW_USER_PROFILE_ACTIVITY);
		} else if (viewId == R.id.registerBtn) {
			goToEmailRegistrationActivity();
		} else if (viewId == R.id.emailImage) {
			try {
				// ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps. When no
				// email app is present, the catch shows a toast.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.support_email) });
				startActivity(emailIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(LoginActivity.this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == R.id.facebookImage) {
			String facebookUrl = getResources().getString(R.string.facebook_url);
			openWebLink(facebookUrl);
		} else if (viewId == R.id.linkedinImage) {
			String linkedInUrl = getResources().getString(R.string.linkedIn_url);
			openWebLink(linkedInUrl);
		} else if (viewId == R.id.twitterImage) {
			String twitterUrl = getResources().getString(R.string.twitter_url);
			openWebLink(twitterUrl);
		}
	}

	private void openWebLink(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);
	}

	private void goToEmailRegistrationActivity() {
		Intent intent = new Intent(this, EmailRegistrationActivity.class);
		startActivityForResult(intent, EMAIL_REGISTER_ACTIVITY);
	}

	/**
	 * Hands the login to MyWebService with the trimmed ID and password and the server URL that
	 * checkBtnClick has just saved.
	 */
	private void sendLoginRequest(String id, String pw) {
		Log.v("LoginClicked", "send");

		Intent msgIntent = new Intent(this, MyWebService.class);
		msgIntent.putExtra("requestType", "Login");
		msgIntent.putExtra("requestURL", myPre.getServiceUrl());
		msgIntent.putExtra("userId", id);
		msgIntent.putExtra("password", pw);
		msgIntent.putExtra("deviceId", androidId.trim());
		msgIntent.putExtra("appType", getResources().getString(R.string.appType));
		msgIntent.putExtra("osType", "Android");
		msgIntent.putExtra("appVersion", "4.2.1");
		msgIntent.putExtra("company", getResources().getString(R.string.company_name));

		// The spinner shown here is hidden again only when a Login reply arrives.
		startService(msgIntent);
		waitForResponse = true;
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Called right after a successful login, using the new session ID. mReceiver acts only on
	 * Login and CheckAppVersion replies, so any reply to this request is not handled here.
	 */
	private void sendSyncMasterDataRequest() {
		Intent msgIntent = new Intent(this, MyWebService.class);
		msgIntent.putExtra("requestType", "GetMasterData");
		msgIntent.putExtra("requestURL", myPre.getServiceUrl());
		msgIntent.putExtra("sessionId", myPre.getSessionId());
		startService(msgIntent);
	}

	/**
	 * Sends the package versionCode as buildNo and caches versionName for the dialog. The check
	 * day is saved only after the service has been started, so a NameNotFoundException leaves the
	 * check to be retried on the next resume.
	 */
	private void sendCheckAppVersionRequest() {

		Intent msgIntent = new Intent(this, MyWebService.class);
		msgIntent.putExtra("requestType", "CheckAppVersion");
		msgIntent.putExtra("requestURL", myPre.getServiceUrl());
		msgIntent.putExtra("sessionId", myPre.getSessionId());
		msgIntent.putExtra("appType", getResources().getString(R.string.appType));

		PackageInfo pInfo;
		try {
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			currentVersionString = pInfo.versionName;
			msgIntent.putExtra("buildNo", "" + pInfo.versionCode);
			startService(msgIntent);
			waitForResponse = true;
			// update last app check date
			myPre.setAppVersionCheckDate(df.format(Calendar.getInstance().getTime()));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "VERSION CODE NOT FOUND");
			e.printStackTrace();
		}
	}

	// Receives web service responses
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String requestType = intent.getStringExtra("requestType");
			String responseString = intent.getStringExtra("response");

			// Cleared for every reply before its type is examined, so buttons respond again even
			// when the handling below fails.
			waitForResponse = false;
			Log.v("Login ", "CheckAppVersion");
			if (requestType.trim().equalsIgnoreCase("Login")) {
				Log.v("LoginClicked", "receiver");
				progressBar.setVisibility(View.INVISIBLE);
				// Read before parsing because only the offline path in the catch block uses it.
				String stored_id = myPre.getPreviousUserId().trim();
				try {
					Gson gson = new Gson();

					// Create instances using intent values
					JSONObject obj = new JSONObject(responseString);
					Log.v("LoginClicked", "responseString");
					if (obj.getBoolean("success")) {
						Log.v(LOG_TAG, "Successful Login");
						String sessionId = obj.getString("sessionId");
						UserProfile userInfo = gson.fromJson(obj.getString("userInfo"), UserProfile.class);
						AppPreference appPreferences = gson.fromJson(obj.getString("appPreferences"), AppPreference.class);

						// The session is stored and the logout flag cleared together, so that
						// onCreate's auto-login check passes on the next launch.
						myPre.setSessionId(sessionId);
						myPre.setLoggedOut(false);

						myPre.setAppPreference(appPreferences);

						// The boolean result decides whether the local tables are wiped below.
						boolean newUser = myPre.setUserInfo(userInfo);

						// hashed password, with a salt of its own, for the offline login
						myPre.setPassword(hash(password.getText().toString(), ""));

						// create database
						createDatabase();

						if (newUser) {
							// clear all the app data
							clearDatabases();
						}

						// Master data is requested before leaving, while this activity still holds
						// the session it was just given.
						sendSyncMasterDataRequest(); // sync customer data

						// go to POS page
						startPOS();
					} else {
						// When "errorMessage" is present, its string is passed whole to the HTTP
						// error screen. Otherwise the server's "message" is shown in an alert.
						if (!obj.isNull("errorMessage")) {
							gotoHTTPErrorActivity(obj.getString("errorMessage"));
						} else {
							String msg = obj.getString("message");
							if (msg != null)
								S2kUtility.getErrorAlert(LoginActivity.this, msg);
						}
					}
				} catch (JSONException e1) {
					// Offline login. This branch is reached only when the body is exactly "error"
					// after trimming and the typed ID equals the last stored user ID. A stored
					// value with a colon is "salt:hash": the typed password is hashed with that
					// salt, and the result must equal the stored string. A stored value without a
					// colon is compared against the md5 hex. On a match, the password is stored
					// again with a new salt before the home menu opens.
					if (responseString.trim().equals("error")) {
						// failed to connect to authentication server
						if (userId.getText().toString().trim().equals(stored_id)) {
							String stored = myPre.getPassword();
							// a value kept before the salted hash is the MD5 one
							if (stored.contains(":") ? hash(password.getText().toString(), stored).equals(stored)
									: md5(password.getText().toString()).trim().equals(stored)) {
								// User has logged in before and entered correct
								// id and pw. The password is kept again, salted.
								myPre.setPassword(hash(password.getText().toString(), ""));
								startPOS();
							} else {
								// User has logged in before, but provided wrong
								// pw.
								failedLogin("Unsuccessful login, network connection failed.");

							}
						} else {
							// Covers a different ID while offline. The branch at 466 covers any
							// other malformed reply. Both show the parse error's message.
							serviceUnknownErrorAlert(e1.getMessage());
						}
					} else {
						serviceUnknownErrorAlert(e1.getMessage());
					}
					e1.printStackTrace();
				}
			} else if (requestType.trim().equalsIgnoreCase("CheckAppVersion")) {
				// Returns before the dialog is built, so an AlertDialog is never shown for a
				// stopped activity.
				if (isStopped) {
					// service can't be broadcast if activity is stopped
					return;
				}

				try {
					Log.v("Login 2", "CheckAppVersion");
					Gson gson = new Gson();

					// Create instances using intent values
					JSONObject obj = new JSONObject(responseString);
					// When an update is required, OK starts the download and Cancel stores the
					// version info for later. When no update is required, the stored info is
					// cleared with null. A false "success" is only logged.
					if (obj.getBoolean("success")) {

						final AppVersionInfo appVersionInfo = gson.fromJson(obj.getString("versionInfo"), AppVersionInfo.class);
						if (appVersionInfo.getUpdateRequired()) {

							AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
							builder.setTitle("App Upgrade");
							builder.setMessage("Your current app version is " + currentVersionString + "\nClick OK to latest version " + appVersionInfo.getAppVersion()
									+ " or Cancel to update later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											upgradeApp(appVersionInfo);
										}
									}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// user choose to update later
											myPre.setAppVersionInfo(appVersionInfo);
										}
									});

							builder.create().show();

						} else {
							// no update required, remove stored appVersionInfo
							myPre.setAppVersionInfo(null);
						}

					} else {
						Log.v(LOG_TAG, "CheckAppVersion Failed");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	/**
	 * Shows an alert that includes the exception message from the failed parse.
	 */
	private void serviceUnknownErrorAlert(String msg) {
		S2kUtility.getErrorAlert(this, "Authentication failed, unknown web service error " + msg + " please contact VAI.");
	}

	/**
	 * Passes the server's error JSON, unparsed, to HTTPErrorActivity in the bundle under
	 * "errorJson".
	 */
	private void gotoHTTPErrorActivity(String errorJson) {
		Intent intent = new Intent(this, HTTPErrorActivity.class);

		Bundle dataBundle = new Bundle();
		dataBundle.putString("errorJson", errorJson);

		intent.putExtras(dataBundle);

		startActivityForResult(intent, HTTP_ERROR);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Clear the contents of different database
	 */
	private void clearDatabases() {

		AccountDb accountDb = new AccountDb(getBaseContext());
		accountDb.open();
		accountDb.deleteAllItems();
		accountDb.close();

		ARHistoryDb arHistoryDb = new ARHistoryDb(getBaseContext());
		arHistoryDb.open();
		arHistoryDb.deleteAllItems();
		arHistoryDb.close();

		CountryDb countryDb = new CountryDb(getBaseContext());
		countryDb.open();
		countryDb.deleteAllItem();
		countryDb.close();

		DepartmentDb departmentOnlineDb = new DepartmentDb(getBaseContext());
		departmentOnlineDb.open();
		departmentOnlineDb.deleteAllItems();
		departmentOnlineDb.close();

		DepartmentOfflineDb departmentDb = new DepartmentOfflineDb(getBaseContext());
		departmentDb.open();
		departmentDb.deleteAllItems();
		departmentDb.close();

		OrderInquiryDb orderInquiryDb = new OrderInquiryDb(getBaseContext());
		orderInquiryDb.open();
		orderInquiryDb.deleteAllItems();
		orderInquiryDb.close();

		OrderInquiryDetailDb orderInquiryDetailDb = new OrderInquiryDetailDb(getBaseContext());
		orderInquiryDetailDb.open();
		orderInquiryDetailDb.deleteAllItems();
		orderInquiryDetailDb.close();

		ProductDb productDb = new ProductDb(getBaseContext());
		productDb.open();
		productDb.deleteAllItems();
		productDb.close();

		ProductTaxDb productTaxDb = new ProductTaxDb(getBaseContext());
		productTaxDb.open();
		productTaxDb.deleteAllItems();
		productTaxDb.close();

		StateDb stateDb = new StateDb(getBaseContext());
		stateDb.open();
		stateDb.deleteAllItem();
		stateDb.close();

		InventoryDb inventoryDb = new InventoryDb(getBaseContext());
		inventoryDb.open();
		inventoryDb.deleteAllItems();
		inventoryDb.close();

		LocationDb locationDb = new LocationDb(getBaseContext());
		locationDb.open();
		locationDb.deleteAllItems();
		locationDb.close();

		PromoPriceListDb promoPriceListDb = new PromoPriceListDb(getBaseContext());
		promoPriceListDb.open();
		promoPriceListDb.deleteAllItems();
		promoPriceListDb.close();

		DivPromoPriceDb divPromoPriceDb = new DivPromoPriceDb(getBaseContext());
		divPromoPriceDb.open();
		divPromoPriceDb.deleteAllItems();
		divPromoPriceDb.close();

		CustomerPriceListDb customerPriceListDb = new CustomerPriceListDb(getBaseContext());
		customerPriceListDb.open();
		customerPriceListDb.deleteAllItems();
		customerPriceListDb.close();

		CustomerDivPriceListDb customerDivPriceListDb = new CustomerDivPriceListDb(getBaseContext());
		customerDivPriceListDb.open();
		customerDivPriceListDb.deleteAllItems();
		customerDivPriceListDb.close();

		ProductRestrictionDb productRestrictionDb = new ProductRestrictionDb(getBaseContext());
		productRestrictionDb.open();
		productRestrictionDb.deleteAllItem();
		productRestrictionDb.close();

		PriceListDb priceListDb = new PriceListDb(getBaseContext());
		priceListDb.open();
		priceListDb.deleteAllItems();
		priceListDb.close();

		OrderDetailDb orderDetailDb = new OrderDetailDb(getBaseContext());
		orderDetailDb.open();
		orderDetailDb.deleteAllItems();
		orderDetailDb.close();

		DepositDb depositDb = new DepositDb(getBaseContext());
		depositDb.open();
		depositDb.deleteAllItems();
		depositDb.close();

		OrderHeaderDb orderHeaderDb = new OrderHeaderDb(getBaseContext());
		orderHeaderDb.open();
		orderHeaderDb.deleteAllItems();
		orderHeaderDb.close();

		ShoppingCartHeaderDb shoppingCartHeaderDb = new ShoppingCartHeaderDb(getBaseContext());
		shoppingCartHeaderDb.open();
		shoppingCartHeaderDb.deleteAllItems();
		shoppingCartHeaderDb.close();

		AccountNoteDb accountNoteDb = new AccountNoteDb(getBaseContext());
		accountNoteDb.open();
		accountNoteDb.deleteAllItems();
		accountNoteDb.close();

		OpenARPaymentHeaderDb openARPaymentHeaderDb = new OpenARPaymentHeaderDb(getBaseContext());
		openARPaymentHeaderDb.open();
		openARPaymentHeaderDb.deleteAllItems();
		openARPaymentHeaderDb.close();

		InvalidItemDb invalidItemDb = new InvalidItemDb(getBaseContext());
		invalidItemDb.open();
		invalidItemDb.deleteAllItem();
		invalidItemDb.close();

		SalesDetailListDb salesDetailListDb = new SalesDetailListDb(getBaseContext());
		salesDetailListDb.open();
		salesDetailListDb.deleteAllItems();
		salesDetailListDb.close();

		myPre.setSyncAccountsServerDate("0");
		myPre.setSyncProductsServerDate("0");
		myPre.setSyncPriceServerDate("0");
		myPre.setSyncInventoryServerDate("0");
		myPre.setSyncSalesHistoryServerDate("0");

		myPre.setAccountSyncDate("NEVER");
		myPre.setProductSyncDate("NEVER");
		myPre.setPriceSyncDate("NEVER");
		myPre.setInventorySyncDate("NEVER");
		myPre.setSalesHistorySyncDate("NEVER");
	}

	private void createDatabase() {

	}

	/**
	 * Prefixes the key to the trimmed input, takes the MD5 digest of the bytes in the platform
	 * charset and writes each byte as hex without zero-padding, so byte 0x0A becomes "a" rather
	 * than "0a". The offline comparison depends on this exact format. Returns "" when MD5 is
	 * unavailable.
	 */
	private String md5(String s) {
		try {

			// Create MD5 Hash
			s = secretKey + s.trim();
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * PBKDF2 hash of a password as "salt:hash" (Base64), with the salt of stored ("salt:hash"), else
	 * with a new random salt.
	 */
	private String hash(String s, String stored) {
		// The salt is 16 random bytes, or, when stored has a colon, the Base64 text before the
		// first colon, decoded. The Base64 alphabet has no colon, so that split is exact. The key
		// is PBKDF2-HMAC-SHA1 over the key-prefixed trimmed password, 10000 iterations, 256 bits.
		// Given a stored "S:H", the reused salt encodes back to S, so the output equals "S:H"
		// exactly when the password matches. Returns "" on GeneralSecurityException.
		try {
			byte[] salt = new byte[16];
			if (stored.contains(":")) {
				salt = Base64.decode(stored.substring(0, stored.indexOf(':')), Base64.NO_WRAP);
			} else {
				new SecureRandom().nextBytes(salt);
			}

			// Create PBKDF2 Hash
			s = secretKey + s.trim();
			PBEKeySpec spec = new PBEKeySpec(s.toCharArray(), salt, 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);

		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Shows a long toast anchored to the top-left, offset by the given pixel amounts.
	 */
	private void failedLogin(String displayText) {

		Toast toast = Toast.makeText(getBaseContext(), displayText, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 650, 380);
		toast.show();
	}

	/**
	 * Returns at once when there is no version info or its URL is empty. The app's own download
	 * folder is cleared first, so the fixed APK file name does not clash with an earlier file. The
	 * download runs only on Wi-Fi and never while roaming. Any exception is logged and nothing is
	 * shown to the user.
	 */
	private void upgradeApp(AppVersionInfo appVersionInfo) {

		if (appVersionInfo == null || appVersionInfo.getURL().isEmpty())
			return;

		try {
			// APK info
			final String APK_NAME = getResources().getString(R.string.apkName);
			final String APK_NAME_SUFFIX = getResources().getString(R.string.apkNameSuffix);

			// Clear download folder
			S2kUtility.deleteAllFiles(new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ""));

			Log.v(LOG_TAG, "upgradeApp " + appVersionInfo.getURL());
			String appName = appVersionInfo.getURL();
			Log.v(LOG_TAG, "DOWNLOAD URL " + appName);

			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(appName);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			request.setTitle("App Download");
			request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, APK_NAME + APK_NAME_SUFFIX);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			downloadReference = downloadManager.enqueue(request);

			// The receiver unregisters itself on the first download-complete broadcast, so the
			// installer is launched at most once per call.
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

						// Install downloaded app, once
						unregisterReceiver(this);
						installDownloadedApk(APK_NAME, APK_NAME_SUFFIX);
					}
				}
			};
			// when downloading is completed, install app
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the same path that upgradeApp used as the download destination.
	 */
	private void installDownloadedApk(String APK_NAME, String APK_NAME_SUFFIX) {
		File toInstall = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/" + APK_NAME + APK_NAME_SUFFIX);
		Uri apkUri;

		// file:// URIs can't be shared from API 24 on, use the FileProvider there
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			apkUri = Uri.fromFile(toInstall);
		} else {
			// The authority must match the FileProvider entry in the manifest, or getUriForFile
			// throws.
			apkUri = FileProvider.getUriForFile(this, "com.talrorel.mobilePOSAndvre.fileprovider", toInstall);
		}

		if (apkUri == null) {
			return;
		}

		Log.v(LOG_TAG, "old way file path " + Uri.fromFile(toInstall).toString());
		Log.v(LOG_TAG, "file path " + apkUri.toString());

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets the package installer read the content URI that FileProvider hands out.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Sets the login and authenticated flags before opening the home menu. When the home menu
	 * returns, onActivityResult clears the fields.
	 */
	private void startPOS() {
		myPre.setFromLoginFlag(true);
		myPre.setUserAuthenticated(true);
		Intent intent = new Intent(this, HomeMenuActivity.class);
		startActivityForResult(intent, HOME_ACTIVITY);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Collects only the permissions not yet granted and asks for them in one request. Nothing is
	 * requested when both are already granted.
	 */
	private void requestDangerousPermissions() {
		List<String> permissions = new ArrayList<>();

		// If permission is not granted, add permission to array list

		// Camera Permission
		if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}

		// External storage access permission
		if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (permissions.size() > 0) {
			// Permission request
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_DANGEROUS_PERMISSIONS);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clears the ID and password once the home menu returns, so they are not left filled in on
		// the login screen.
		if (requestCode == HOME_ACTIVITY) {
			userId.setText("");
			password.setText("");
		}
	}
}
