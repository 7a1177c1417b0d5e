package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;
import com.talrorel.mobilepos.Utility.StateDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;

	@Before
	public void startServer() throws Exception {
		server = TestHost.server(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private TestHost login(String user, String password) {
		return TestHost.start(LoginActivity.class).type("userId", user).type("password", password).click("loginBtn");
	}

	@Test
	public void showsItsFieldsAndSendsNothingWithoutPassword() {
		TestHost host = TestHost.start(LoginActivity.class);
		assertEquals(View.VISIBLE, host.view("userId").getVisibility());
		assertEquals(View.VISIBLE, host.view("password").getVisibility());
		assertEquals("Version 4.2.1", ((TextView) host.view("version")).getText().toString());

		((TextView) host.view("userId")).setText("REP1");
		host.view("loginBtn").performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void onlineLoginStoresTheUserLoadsMasterDataAndGoesHome() {
		MyPreferences myPre = new MyPreferences(ctx);
		TestHost host = login("REP1", "Sales&1");

		assertTrue(host.current() instanceof HomeMenuActivity);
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
		login("REP1", "Sales&1");
		OrderDetailDb cart = new OrderDetailDb(ctx);
		cart.open();
		OrderDetail line = new OrderDetail();
		line.setItemNumber("A100");
		String docid = cart.addToCart(line);
		new MyPreferences(ctx).setLoggedOut(true);

		login("demo", "demo");
		assertNull(cart.getOrderDetailWithDocId(docid));
		cart.close();
	}

	@Test
	public void refusedLoginShowsTheServersReason() {
		TestHost host = login("REP1", "wrong");
		assertTrue(host.current() instanceof LoginActivity);
		assertEquals("Invalid user id or password.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		host = login("LOCKED1", "Locked&1");
		assertTrue(host.current() instanceof HTTPErrorActivity);
		assertTrue(((TextView) host.view("errorText")).getText().toString().contains("is locked"));
	}

	@Test
	public void serverDownLogsInWithTheStoredPasswordOnly() throws Exception {
		login("REP1", "Sales&1");
		new MyPreferences(ctx).setLoggedOut(true);
		// keeps the port, and fails every login as an unreachable server does (both give "error")
		server.stop();
		server = TestHost.server(data -> data.addProperty("users", "down"));

		assertTrue(login("REP1", "Sales&1").current() instanceof HomeMenuActivity);
		assertTrue(login("REP1", "wrong").current() instanceof LoginActivity);
		assertEquals("Unsuccessful login, network connection failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailyVersionCheckOffersTheUpgrade() throws Exception {
		server.stop();
		server = TestHost.server(data -> data.getAsJsonObject("versionInfo").addProperty("buildNo", 72));
		TestHost.start(LoginActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("App Upgrade", shadowOf(dialog).getTitle().toString());

		// checked once a day
		TestHost.start(LoginActivity.class);
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void storedSessionGoesStraightHome() {
		MyPreferences myPre = new MyPreferences(ctx);
		myPre.setSessionId("abc");
		myPre.setLoggedOut(false);
		assertTrue(TestHost.start(LoginActivity.class).current() instanceof HomeMenuActivity);
	}
}
