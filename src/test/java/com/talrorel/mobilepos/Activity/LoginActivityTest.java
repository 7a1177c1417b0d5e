/*
 * Checks the login screen against the server run by the TestHost rule. It covers the fields shown,
 * online login and the data it stores, clearing local tables when another user logs in, refused
 * and locked logins, offline login with the stored password, the daily version check, and a stored
 * session going straight home. TestHost.login fills and submits the form, and MyPreferences is
 * read to see what the login stored. The server is restarted with changed data where a test needs
 * it down, refusing, or reporting a newer build.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.StateDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestHost.Server server = new TestHost.Server();

	@Test
	public void showsItsFieldsAndSendsNothingWithoutPassword() {
		TestHost host = TestHost.start(LoginActivity.class);
		assertEquals(View.VISIBLE, host.view("userId").getVisibility());
		assertEquals(View.VISIBLE, host.view("password").getVisibility());
		assertEquals("Version 4.2.1", host.text("version"));

		((TextView) host.view("userId")).setText("REP1");
		host.view("loginBtn").performClick();
		// Without a password the button starts no service, so no request is sent.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void onlineLoginStoresTheUserLoadsMasterDataAndGoesHome() {
		MyPreferences myPre = new MyPreferences(ctx);
		TestHost host = TestHost.login("REP1", "Sales&1");

		assertTrue(host.current() instanceof HomeMenuActivity);
		// A successful online login stores the session, the user's name and the app preferences,
		// and loads the states for company 1.
		assertFalse(myPre.getSessionId().isEmpty());
		assertEquals("Sam Rep", myPre.getName());
		assertTrue(myPre.getAppPreference().getCollectARPayments());
		StateDb states = new StateDb(ctx);
		states.open();
		assertTrue(states.getAll("1").getCount() > 0);
		states.close();
	}

	@Test
	public void anotherUserClearsTheLocalTables() {
		TestHost.login("REP1", "Sales&1");
		OrderDetailDb cart = new OrderDetailDb(ctx);
		cart.open();
		OrderDetail line = new OrderDetail();
		line.setItemNumber("A100");
		// The line is stored under the first user, and the database handle is kept open across the
		// second login.
		String docid = cart.addToCart(line);

		TestHost.login("demo", "demo");
		// A login by a different user empties the cart table, so the line is gone.
		assertNull(cart.getOrderDetailWithDocId(docid));
		cart.close();
	}

	@Test
	public void refusedLoginShowsTheServersReason() {
		TestHost host = TestHost.login("REP1", "wrong");
		assertTrue(host.current() instanceof LoginActivity);
		// A refused password stays on the login screen with the server's reason in an alert.
		assertEquals("Invalid user id or password.", TestHost.alert());

		host = TestHost.login("LOCKED1", "Locked&1");
		// A locked user is sent to the error screen instead.
		assertTrue(host.current() instanceof HTTPErrorActivity);
		assertTrue(host.text("errorText").contains("is locked"));
	}

	@Test
	public void serverDownLogsInWithTheStoredPasswordOnly() throws Exception {
		MyPreferences myPre = new MyPreferences(ctx);
		TestHost.login("REP1", "Sales&1");
		String stored = myPre.getPassword();
		TestHost.login("REP1", "Sales&1");
		// kept with a salt of its own: the same password is stored apart each time
		assertNotEquals(stored, myPre.getPassword());
		// keeps the port, and fails every login as an unreachable server does (both give "error")
		server.restart(data -> data.addProperty("users", "down"));

		// With the server down, the stored password still lets the same user in offline, while a
		// wrong one fails with a toast.
		assertTrue(TestHost.login("REP1", "Sales&1").current() instanceof HomeMenuActivity);
		assertTrue(TestHost.login("REP1", "wrong").current() instanceof LoginActivity);
		assertEquals("Unsuccessful login, network connection failed.", ShadowToast.getTextOfLatestToast());

		// a password kept by the earlier, unsalted MD5 form still logs in, and is kept salted then
		StringBuilder md5 = new StringBuilder();
		// Each byte becomes hex with no zero padding, so 0x0a gives "a". The stored value must
		// match this form to be accepted.
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest("OnlyforDeveloperEyesSales&1".getBytes())) md5.append(Integer.toHexString(0xFF & b));
		myPre.setPassword(md5.toString());
		assertTrue(TestHost.login("REP1", "Sales&1").current() instanceof HomeMenuActivity);
		// The stored value now contains ":", the salted form, so the old value was rewritten on
		// this login.
		assertTrue(myPre.getPassword().contains(":"));
	}

	@Test
	public void screenPausedAndResumedGoesHomeOnce() {
		TestHost host = TestHost.start(LoginActivity.class);
		// as the permission dialog of the first start does
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		device.callActivityOnPause(host.current());
		device.callActivityOnResume(host.current());
		host.type("userId", "REP1").type("password", "Sales&1").click("loginBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);
		// One back press returns to the login screen, so only one home screen was opened after the
		// pause and resume.
		assertTrue(host.back().current() instanceof LoginActivity);
	}

	@Test
	public void dailyVersionCheckOffersTheUpgrade() throws Exception {
		// The server now reports a newer build number, which makes the check offer the upgrade.
		server.restart(data -> data.getAsJsonObject("versionInfo").addProperty("buildNo", 72));
		TestHost.start(LoginActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("App Upgrade", shadowOf(dialog).getTitle().toString());

		// checked once a day
		TestHost.start(LoginActivity.class);
		// The second start raised no new dialog; the latest is still the first one.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void storedSessionGoesStraightHome() {
		MyPreferences myPre = new MyPreferences(ctx);
		myPre.setSessionId("abc");
		// A stored session with the logged-out flag off is what sends the login screen straight
		// home.
		myPre.setLoggedOut(false);
		// on a device the day's version check is answered once the home menu covers the login screen
		Intent[] check = new Intent[1];
		// The post runs once the main looper turns during the start, and takes the version check's
		// service intent before it is delivered.
		new Handler(Looper.getMainLooper()).post(() -> check[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		TestHost host = TestHost.start(LoginActivity.class);
		assertTrue(host.current() instanceof HomeMenuActivity);
		// The check is delivered only now, while the home menu covers the login screen.
		ctx.startService(check[0]);
		// Logging out and in again must still reach the home menu after that late reply.
		host.settle().menu("logout").type("userId", "REP1").type("password", "Sales&1").click("loginBtn");
		assertTrue(host.current() instanceof HomeMenuActivity);
	}
}
