/*
 * Drives the contact, call history and account notes screens under Robolectric through TestHost,
 * checking what they show, which alerts they raise and what the server ends up holding. Before
 * each test, loginWithAnAccount logs in and stores the current account in MyPreferences. The
 * screens read that account, or the extras that callHistory and notes put on their intents. The
 * sql helper edits the local SQLite tables directly. A test can then empty or alter rows and show
 * that reopening a screen, or a refresh or reset, brings the server's rows back.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyDatabaseHelper3;
import com.talrorel.mobilepos.Utility.MyPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contacts, calls and notes of the current account, through the screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CrmScreensTest {

	/**
	 * The Robolectric application, shared by the database helper, the preferences and
	 * startService, so all of them see the same local data.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * As a JUnit rule it is set up and torn down around each test method, so no server data
	 * carries from one test to the next.
	 */
	@Rule
	public final TestHost.Server server = new TestHost.Server();

	/**
	 * The account is stored after the login so every screen opened later finds it. Its two address
	 * fields are what the contact and call screens show joined as "12 Main St, Suite 4".
	 */
	@Before
	public void loginWithAnAccount() {
		TestHost.login("REP1", "Sales&1");
		new MyPreferences(ctx).setAccount(new Gson().fromJson("{company:'1',customer:'1001',shipto:'',accessId:'1001',"
				+ "cname:'Corner Market',caddress1:'12 Main St',caddress2:'Suite 4'}", Account.class));
	}

	/**
	 * Opens a helper for one statement and closes it again, so the change is written before the
	 * next screen reads the tables.
	 */
	private void sql(String statement) {
		MyDatabaseHelper3 db = new MyDatabaseHelper3(ctx);
		db.getWritableDatabase().execSQL(statement);
		db.close();
	}

	@Test
	public void contactIsAddedEditedAndSeenAgainAfterASync() {
		TestHost host = TestHost.start(ContactActivity.class);
		// The list shows first and last name separated by two spaces; this row is a contact the
		// server already holds for the account.
		assertTrue(host.screen().contains("Pat  Miller"));
		assertTrue(host.screen().contains("12 Main St, Suite 4"));

		host.menu("newContact").type("firstName", "Ann").type("lastName", "Lee").type("phone", "555-0122")
				.type("email", "ann@market.example").menu("save");
		// A successful save returns to the list rather than staying on the editor.
		assertTrue(host.current() instanceof ContactActivity);
		assertTrue(host.screen().contains("Ann  Lee"));

		// Row 0 is the contact just added, since its edited phone is the one checked after the
		// sync.
		host.item("contactList", 0);
		assertTrue(host.screen().contains("Billing"));
		host.menu("edit").type("phone", "555-0199").menu("save");
		assertTrue(host.screen().contains("555-0199"));
		host.back();

		// the local rows are replaced by the server's on every sync: what shows came back from it
		sql("DELETE FROM Contact");
		// Starting the list again on an emptied Contact table makes it fill from the server. The
		// old phone 555-0122 being absent shows the server kept the edit and not the first save.
		String list = TestHost.start(ContactActivity.class).screen();
		assertTrue(list.contains("Ann  Lee") && list.contains("555-0199") && list.contains("Pat  Miller"));
		assertFalse(list.contains("555-0122"));
	}

	@Test
	public void contactListClosesTheCursorsItNoLongerShows() {
		TestHost host = TestHost.start(ContactActivity.class);
		// The list's adapter is a CursorAdapter; this is the cursor shown before the editor opens.
		Cursor shown = ((CursorAdapter) ((ListView) host.view("contactList")).getAdapter()).getCursor();
		// back on the list, it is read again
		host.menu("newContact").back();
		assertTrue(shown.isClosed());
		// The cursor read on returning is the one the list now shows, and closing the screen must
		// close it as well.
		shown = ((CursorAdapter) ((ListView) host.view("contactList")).getAdapter()).getCursor();
		host.back();
		assertTrue(shown.isClosed());
	}

	@Test
	public void contactsShowNoAccountWhenNoneIsChosen() {
		// With no account stored, the name label is empty and none of the server's contacts for
		// the account are listed.
		new MyPreferences(ctx).setAccount(null);
		TestHost host = TestHost.start(ContactActivity.class);
		assertEquals("", host.text("accountName"));
		assertFalse(host.screen().contains("Pat  Miller"));
	}

	@Test
	public void contactIsSavedWhenTheCompanyHasNoStatesOrCountries() {
		// With no State or Country rows the editor has nothing to offer in those fields, and both
		// a new save and an edit must still go through.
		sql("DELETE FROM State");
		sql("DELETE FROM Country");
		TestHost host = TestHost.start(ContactActivity.class);
		host.menu("newContact").type("firstName", "Ann").type("lastName", "Lee").type("phone", "555-0122")
				.type("email", "ann@market.example").menu("save");
		assertTrue(host.screen().contains("Ann  Lee"));
		host.item("contactList", 0).menu("edit").type("phone", "555-0199").menu("save");
		// After an edit, the save returns to the detail screen it came from.
		assertTrue(host.current() instanceof ContactDetailActivity);
		assertTrue(host.screen().contains("555-0199"));
	}

	@Test
	public void contactEditChecksTheRequiredFields() {
		// An empty rowId opens the editor for a new contact. Each save reports only the first
		// field that fails, so the fields are filled one at a time in the order checked.
		TestHost host = TestHost.start(new Intent(ctx, ContactEditActivity.class).putExtra("rowId", ""));
		host.menu("save");
		assertEquals("First name is empty", TestHost.alert());
		host.type("firstName", "Ann").menu("save");
		assertEquals("Last name is empty", TestHost.alert());
		host.type("lastName", "Lee").menu("save");
		assertEquals("Phone is empty", TestHost.alert());
		host.type("phone", "555-0122").menu("save");
		assertEquals("Email must be filled out!", TestHost.alert());
		// "ann@" is not empty but has no domain, so the second e-mail message is raised rather
		// than the first.
		host.type("email", "ann@").menu("save");
		assertEquals("Email is not valid!", TestHost.alert());
		// Every save failed, so the editor is still the current screen.
		assertTrue(host.current() instanceof ContactEditActivity);
	}

	/**
	 * Opens the call history of the account with access id 1001, passing an empty contactSeq
	 * extra.
	 */
	private static TestHost callHistory() {
		return TestHost.start(new Intent(RuntimeEnvironment.getApplication(), CallHistoryActivity.class)
				.putExtra("company", "1").putExtra("accessId", "1001").putExtra("contactSeq", ""));
	}

	@Test
	public void callIsLoggedReassignedAndListed() {
		TestHost host = callHistory();
		assertTrue(host.screen().contains("Call back") && host.screen().contains("12 Main St, Suite 4"));

		host.menu("newCall");
		// Picking contact row 1 fills the name field from that contact. The assigned user defaults
		// to the logged-in user's name, as stored at login.
		host.item("contact", 1).item("reason", 2).item("priority", 2).item("relatedTo", 1);
		assertEquals("Pat  Miller", host.text("name"));
		assertEquals("Sam Rep", host.text("assignedTo"));
		host.click("assignedTo");
		assertTrue(host.screen().contains("Bob Stone"));
		((SearchView) host.view("search")).setQuery("ann", true);
		host.settle().item("employeeList", 0);
		assertEquals("Ann Lee", host.text("assignedTo"));
		// The subject is read as the screen filled it, so it can be looked for in the list after
		// the save.
		String subject = host.text("subjectDesc");
		host.type("description", "Visit next Tuesday").menu("save");
		assertTrue(host.current() instanceof CallHistoryActivity);

		// Reopening the history reads the calls again, and row 1 holds the one just saved.
		host = callHistory();
		assertTrue(host.screen().contains(subject));
		host.item("callHistoryList", 1);
		String detail = host.screen();
		assertTrue(detail.contains("Ann Lee") && detail.contains("Visit next Tuesday") && detail.contains("Sam Rep"));
		// Priority row 2 and related-to row 1, picked above, are shown as "High" and "Contact".
		assertEquals("High Contact", host.text("priority") + " " + host.text("relatedTo"));
	}

	@Test
	public void callEditChecksTheRequiredFields() {
		// As with contacts, each save reports only the first check that fails, in the order the
		// messages follow.
		TestHost host = callHistory().menu("newCall").menu("save");
		assertEquals("Please select a Contact", TestHost.alert());
		host.item("contact", 1).menu("save");
		assertEquals("Please Enter Subject", TestHost.alert());
		// Picking a contact filled the name, so it is cleared here to reach the name check.
		host.type("subjectDesc", "Visit").type("name", "").menu("save");
		assertEquals("Please select a contact name", TestHost.alert());
		host.type("name", "Pat").type("email", "").menu("save");
		assertEquals("Please select a contact email", TestHost.alert());
		host.type("email", "pat@cornermarket.example").menu("save");
		assertEquals("Please select a contact reason", TestHost.alert());
		assertTrue(host.current() instanceof CallHistoryEditActivity);
	}

	@Test
	public void callTheServerRefusesStaysWithItsEntry() throws Exception {
		TestHost host = callHistory().menu("newCall").item("contact", 1).item("reason", 2).type("description", "Visit next Tuesday");
		server.restart(null); // the session is gone: the save is refused
		// The refused save keeps the editor open with its typed description, so the entry is not
		// lost.
		assertTrue(host.menu("save").current() instanceof CallHistoryEditActivity);
		assertEquals("Session expired, please log in again.", TestHost.alert());
		assertEquals("Visit next Tuesday", host.text("description"));
	}

	/**
	 * Opens the notes of customer 1001, passing the customer name the screen shows.
	 */
	private static TestHost notes() {
		return TestHost.start(new Intent(RuntimeEnvironment.getApplication(), AccountNotesActivity.class)
				.putExtra("company", "1").putExtra("customer", "1001").putExtra("customerName", "Corner Market"));
	}

	@Test
	public void noteIsAddedAndFoundBySearch() throws Exception {
		TestHost host = notes().menu("add").menu("save");
		assertEquals("Please Enter Your Note", TestHost.alert());
		host.type("comment", "Call before each delivery").menu("save");
		// the note is pushed on a thread of its own
		host.await(() -> host.current() instanceof AccountNotesActivity);
		// The note the server already held for the account is listed beside the new one.
		assertTrue(host.screen().contains("Prefers deliveries"));

		((SearchView) host.view("search")).setQuery("delivery", false);
		assertTrue(host.settle().screen().contains("Call before each delivery"));
		assertEquals(1, ((RecyclerView) host.view("notesList")).getAdapter().getItemCount());
		host.item("notesList", 0);
		assertTrue(host.screen().contains("Notes Detail"));

		// stored by the server: a new device gets it
		sql("DELETE FROM AccountNote");
		// UserSync is emptied as well, so the screen behaves as on a device that has never synced.
		sql("DELETE FROM UserSync");
		assertTrue(notes().screen().contains("Call before each delivery"));
	}

	@Test
	public void noteSavedTwiceBeforeTheReplyIsStoredOnce() throws Exception {
		// The second save is pressed before the first reply arrives.
		TestHost host = notes().menu("add").type("comment", "Gate code 42").menu("save").menu("save");
		host.await(() -> host.current() instanceof AccountNotesActivity);
		// not twice on the server
		assertFalse(host.await(() -> server.data().get("crmNotes").toString().split("Gate code 42").length > 2));
	}

	@Test
	public void syncAnsweredUnderTheNoteDetailLeavesResetWorking() {
		TestHost host = notes();
		// the refresh's pull is answered while the note detail covers the list
		host.view("refresh").performClick();
		// The refresh starts a service; taking its intent here holds the pull back until it is
		// started by hand below.
		Intent pull = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		host.menu("add");
		// The pull is delivered while the note detail screen is on top.
		ctx.startService(pull);
		host.settle().back();

		sql("UPDATE AccountNote SET comment='stale'");
		// Typing an empty search reloads the list that the reset refilled.
		host.menu("reset").type("search", "");
		// If the late pull had broken the list, the stale comment would still show after the
		// reset.
		assertFalse(host.screen().contains("stale"));
	}

	@Test
	public void storedNotesShowWhenTheSyncFails() throws Exception {
		// The first open pulls the server's notes into the local table.
		notes();
		// With UserSync emptied, the next open tries a full pull, and the server refuses it.
		sql("DELETE FROM UserSync");
		server.restart(null); // the session is gone: pull and push are refused
		// The rows already stored are still listed when the pull fails.
		assertTrue(notes().screen().contains("Prefers deliveries before 10 am."));

		// This note exists only locally, so opening the screen tries to push it, and the push is
		// refused as well.
		sql("INSERT INTO AccountNote (company, customer, comment, date, time) VALUES ('1', '1001', 'Gate code 42', '20260101', '090000')");
		TestHost host = notes();
		// The wait covers the push, which runs on its own thread; the local note must show anyway.
		assertTrue(host.await(() -> host.screen().contains("Gate code 42")));
	}

	@Test
	public void notesArePulledAndReset() {
		TestHost host = notes();
		assertTrue(host.screen().contains("Prefers deliveries before 10 am."));
		// "New owner" is not among the notes the server returns for this account.
		assertFalse(host.screen().contains("New owner"));

		sql("UPDATE AccountNote SET comment='stale'");
		// A reset replaces the local rows with the server's, so the stale comment is gone.
		host.menu("reset");
		assertTrue(host.screen().contains("Prefers deliveries before 10 am."));
		assertFalse(host.screen().contains("stale"));
	}
}
