/*
 * Drives the account screens through TestHost against the back-office server that the Server rule
 * starts for each test. That server reloads its data file every time, so a password changed in one
 * test does not carry over to the next. changePasswordScreen logs REP1 in first; the other tests
 * start a host at LoginActivity and reach registration, reset and new-profile through its buttons.
 * Outcomes are read from view texts, from the latest alert, and from whether a later
 * TestHost.login ends on home or stays on login. The validation tests loop over rows of inputs
 * paired with their expected message on one reused screen.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change password, registration, password reset and new user profile, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

	/**
	 * Used to build intents and to read the preferences after a login.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestHost.Server server = new TestHost.Server();

	/** Logs REP1 in and opens the screen from home, as the home menu's entry does. */
	private TestHost changePasswordScreen() {
		TestHost host = TestHost.login("REP1", "Sales&1");
		// Started without a request code, so TestHost hands no result back when the screen
		// finishes.
		host.current().startActivity(new Intent(ctx, ChangePasswordActivity.class));
		return host.settle();
	}

	private static TestHost passwords(TestHost host, String current, String newPwd, String confirm) {
		// Each type settles before the next field is filled.
		return host.type("currentPwdInput", current).type("newPwdInput", newPwd).type("confirmPwdInput", confirm);
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		TestHost host = changePasswordScreen();
		// The email field comes filled from REP1's profile.
		assertEquals("rep1@example.com", host.text("emailInput"));
		assertTrue(passwords(host, "Sales&1", "Sales2", "Sales2").click("submitBtn").current() instanceof HomeMenuActivity);

		// Each login starts a new host and closes the screens of the earlier one.
		assertTrue(TestHost.login("REP1", "Sales&1").current() instanceof LoginActivity);
		assertEquals("Invalid user id or password.", TestHost.alert());
		assertTrue(TestHost.login("REP1", "Sales2").current() instanceof HomeMenuActivity);
	}

	@Test
	public void refusedChangeShowsTheServersMessageAndStays() {
		TestHost host = passwords(changePasswordScreen(), "wrong", "Sales2", "Sales2").click("submitBtn");
		assertTrue(host.current() instanceof ChangePasswordActivity);
		assertEquals("Current password is not correct.", TestHost.alert());
		// On refusal the current-password field is also cleared.
		assertEquals("", host.text("currentPwdInput"));
	}

	@Test
	public void replyMissedWhileAwayLeavesSubmitWorking() {
		TestHost host = passwords(changePasswordScreen(), "Sales&1", "Sales2", "Sales2");
		Activity screen = host.current();
		host.view("submitBtn").performClick();
		// Taking the intent off the queue keeps settle from running it before the pause;
		// startService queues it again.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// answered while the user is briefly away from the screen
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		device.callActivityOnPause(screen);
		ctx.startService(sent);
		host.settle();
		device.callActivityOnResume(screen);

		// Sales2 is accepted as the current password, so the change answered while paused did take
		// effect, and submit still works.
		assertTrue(passwords(host, "Sales2", "Sales3", "Sales3").click("submitBtn").current() instanceof HomeMenuActivity);
	}

	@Test
	public void changePasswordChecksItsInputs() {
		// Columns: current, new, confirm, email, expected message; each row fails one check. The
		// last row has an empty current password yet expects the alphanumeric message, so that
		// check comes before the empty-field check. "ab" fails because its length 2 is under the
		// minimum of 3.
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
			// The same screen is reused, and every row retypes all four fields.
			passwords(host, c[0], c[1], c[2]).type("emailInput", c[3]).click("submitBtn");
			assertEquals(c[4], host.text("errorMsg"));
			assertTrue(host.current() instanceof ChangePasswordActivity);
		}
	}

	private static TestHost registration(TestHost host, String... fields) {
		// fields needs at least six entries; any more (such as a case's expected message at index
		// 6) are ignored.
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
		assertEquals("Thank you, Ann. We will contact you at ann@example.com.", TestHost.alert());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void registrationChecksItsInputs() {
		// Columns: the six fields, then the message. Blank values such as " " count as missing,
		// and "ann@" is rejected as an email.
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
			assertEquals(c[6], TestHost.alert());
			assertTrue(host.current() instanceof EmailRegistrationActivity);
		}
	}

	@Test
	public void passwordResetMailsAPasswordThatLogsIn() {
		TestHost host = TestHost.start(LoginActivity.class).click("resetPassword")
				.type("userIdInput", "REP1").type("emailInput", "rep1@example.com").click("submitBtn");
		assertEquals("A temporary password was sent to rep1@example.com.", TestHost.alert());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);

		// The server keeps the mailed password under passwordResets, and logging in with it
		// reaches home.
		JsonObject mail = server.data().getAsJsonArray("passwordResets").get(0).getAsJsonObject();
		assertTrue(TestHost.login("REP1", mail.get("password").getAsString()).current() instanceof HomeMenuActivity);
	}

	@Test
	public void newUserProfileLogsIn() {
		TestHost host = TestHost.start(LoginActivity.class).click("createAccountBtn").type("userIdInput", "BUYER2")
				.type("newPwdInput", "Buy2").type("nameInput", "Deli Buyer").type("emailInput", "buyer2@example.com")
				.click("submitBtn");
		// The account number is left out on the first submit, so it is refused.
		assertEquals("All fields are required!", host.text("errorMsg"));

		host.type("accountInput", "1001").click("submitBtn");
		assertEquals("User BUYER2 created, you may log in now.", TestHost.alert());
		host.dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof LoginActivity);

		assertTrue(TestHost.login("BUYER2", "Buy2").current() instanceof HomeMenuActivity);
		// After the login, the profile's name is in the preferences.
		assertEquals("Deli Buyer", new MyPreferences(ctx).getName());
	}
}
