package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backoffice.BackOfficeServer;

/** Change password, registration, password reset and new user profile, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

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
		new MyPreferences(ctx).setLoggedOut(true);
		return TestHost.start(LoginActivity.class).type("userId", user).type("password", password).click("loginBtn");
	}

	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** Logs REP1 in and opens the screen from home, as the home menu's entry does. */
	private TestHost changePasswordScreen() {
		TestHost host = login("REP1", "Sales&1");
		host.current().startActivity(new Intent(ctx, ChangePasswordActivity.class));
		return host.settle();
	}

	private static TestHost passwords(TestHost host, String current, String newPwd, String confirm) {
		return host.type("currentPwdInput", current).type("newPwdInput", newPwd).type("confirmPwdInput", confirm);
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		TestHost host = changePasswordScreen();
		assertEquals("rep1@example.com", ((TextView) host.view("emailInput")).getText().toString());
		assertTrue(passwords(host, "Sales&1", "Sales2", "Sales2").click("submitBtn").current() instanceof HomeMenuActivity);

		assertTrue(login("REP1", "Sales&1").current() instanceof LoginActivity);
		assertEquals("Invalid user id or password.", dialogMessage());
		assertTrue(login("REP1", "Sales2").current() instanceof HomeMenuActivity);
	}

	@Test
	public void refusedChangeShowsTheServersMessageAndStays() {
		TestHost host = passwords(changePasswordScreen(), "wrong", "Sales2", "Sales2").click("submitBtn");
		assertTrue(host.current() instanceof ChangePasswordActivity);
		assertEquals("Current password is not correct.", dialogMessage());
		assertEquals("", ((TextView) host.view("currentPwdInput")).getText().toString());
	}

	@Test
	public void changePasswordChecksItsInputs() {
		String[][] cases = {
				{ "", "abc", "abc", "a@b.c", "Current password field is empty!" },
				{ "old", "", "abc", "a@b.c", "New password field is empty!" },
				{ "old", "abc", "", "a@b.c", "Confirm password field is empty!" },
				{ "old", "abc", "abc", "", "Email field is empty!" },
				{ "old", "abc", "abd", "a@b.c", "Confirm password is not match new password!" },
				{ "old", "ab", "ab", "a@b.c", "Minimum length of password is 3!" },
				{ "abc", "abc", "abc", "a@b.c", "New password is the same with your current one!" },
				{ "", "pa$s", "x", "a@b.c", "New password should only contain alphanumerics!" } };
		TestHost host = changePasswordScreen();
		for (String[] c : cases) {
			passwords(host, c[0], c[1], c[2]).type("emailInput", c[3]).click("submitBtn");
			assertEquals(c[4], ((TextView) host.view("errorMsg")).getText().toString());
			assertTrue(host.current() instanceof ChangePasswordActivity);
		}
	}

	private static TestHost registration(TestHost host, String... fields) {
		String[] ids = { "contactName", "lastName", "contactEmail", "contactPhone", "city", "state" };
		for (int i = 0; i < ids.length; i++) {
			host.type(ids[i], fields[i]);
		}
		return host;
	}

	@Test
	public void registrationIsAnsweredAndClosesOnOk() {
		TestHost host = registration(TestHost.start(LoginActivity.class).click("registerBtn"),
				"Ann", "Lee", "ann@example.com", "555-0111", "Springfield", "IL").type("companyName", "Ann's Deli").click("submitBtn");
		assertEquals("Thank you, Ann. We will contact you at ann@example.com.", dialogMessage());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void registrationChecksItsInputs() {
		String[][] cases = {
				{ " ", "Lee", "ann@example.com", "1", "C", "S", "First Name is required" },
				{ "Ann", "", "ann@example.com", "1", "C", "S", "Last Name is required" },
				{ "Ann", "Lee", "", "1", "C", "S", "Contact Email is required" },
				{ "Ann", "Lee", "ann@", "1", "C", "S", "Email is not valid" },
				{ "Ann", "Lee", "ann@example.com", "  ", "C", "S", "Contact Phone is required" },
				{ "Ann", "Lee", "ann@example.com", "1", " ", "S", "City is required" },
				{ "Ann", "Lee", "ann@example.com", "1", "C", " ", "State is required" } };
		TestHost host = TestHost.start(LoginActivity.class).click("registerBtn");
		for (String[] c : cases) {
			registration(host, c).click("submitBtn");
			assertEquals(c[6], dialogMessage());
			assertTrue(host.current() instanceof EmailRegistrationActivity);
		}
	}

	@Test
	public void passwordResetMailsAPasswordThatLogsIn() throws Exception {
		TestHost host = TestHost.start(LoginActivity.class).click("resetPassword")
				.type("userIdInput", "REP1").type("emailInput", "rep1@example.com").click("submitBtn");
		assertEquals("A temporary password was sent to rep1@example.com.", dialogMessage());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);

		Field data = BackOfficeServer.class.getDeclaredField("data");
		data.setAccessible(true);
		JsonObject mail = ((JsonObject) data.get(server)).getAsJsonArray("passwordResets").get(0).getAsJsonObject();
		assertTrue(login("REP1", mail.get("password").getAsString()).current() instanceof HomeMenuActivity);
	}

	@Test
	public void newUserProfileLogsIn() {
		TestHost host = TestHost.start(LoginActivity.class).click("createAccountBtn").type("userIdInput", "BUYER2")
				.type("newPwdInput", "Buy2").type("nameInput", "Deli Buyer").type("emailInput", "buyer2@example.com")
				.click("submitBtn");
		assertEquals("All fields are required!", ((TextView) host.view("errorMsg")).getText().toString());

		host.type("accountInput", "1001").click("submitBtn");
		assertEquals("User BUYER2 created, you may log in now.", dialogMessage());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);

		assertTrue(login("BUYER2", "Buy2").current() instanceof HomeMenuActivity);
		assertEquals("Deli Buyer", new MyPreferences(ctx).getName());
	}
}
