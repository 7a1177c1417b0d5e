/*
 * Checks the home menu reached by logging in through TestHost. It covers the account set at login,
 * the entries and options a user's rights allow, logging out, choosing another account, and a data
 * sync that fills the local tables for offline work. Each test logs in for itself. myPre reads the
 * same preferences the screens write, so the test can check the stored account, logout flag and
 * online status directly.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.widget.ListView;

import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.R;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.AccountDb;
import com.talrorel.mobilepos.Utility.DepartmentOfflineDb;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.ProductDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final MyPreferences myPre = new MyPreferences(ctx);

	@Rule
	public final TestHost.Server server = new TestHost.Server();

	@Test
	public void loginSetsTheLastAccountAndAnEntryOpensItsScreen() {
		TestHost host = TestHost.login("REP1", "Sales&1");
		// The last account is shown with its number and name once the login finishes.
		assertTrue(host.screen().contains("1001-1 Corner Market"));

		host.item("menuList", "Account Notes");
		assertTrue(host.current() instanceof AccountNotesActivity);
		// The entry passes the current account's customer number and name to the notes screen as
		// extras.
		assertEquals("1001", host.current().getIntent().getStringExtra("customer"));
		assertEquals("Corner Market", host.current().getIntent().getStringExtra("customerName"));
	}

	@Test
	public void aCustomerGetsHisDefaultAccountAndTheEntriesHisRightsAllow() {
		TestHost host = TestHost.login("CUST1", "Cust&1");
		// A customer user gets his default account without choosing one.
		assertEquals("1001", myPre.getAccount().getCustomer());
		String screen = host.screen();
		assertTrue(screen.contains("Account Notes"));
		assertFalse(screen.contains("Contacts"));
		assertFalse(screen.contains("A/R Payment"));
		Menu menu = new RoboMenu(ctx);
		host.current().onCreateOptionsMenu(menu);
		// Visibility is set when the menu is prepared, so the menu is created first and then
		// prepared, as the platform does.
		host.current().onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.changeAccount).isVisible());
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		TestHost host = TestHost.login("REP1", "Sales&1").menu("logout");
		assertTrue(host.current() instanceof LoginActivity);
		assertTrue(myPre.isLoggedOut());
		// After logging out, the user id field on the login screen is empty.
		assertEquals("", host.text("userId"));
	}

	@Test
	public void anotherAccountIsChosenByNumberOrName() {
		TestHost host = TestHost.login("REP1", "Sales&1").menu("changeAccount");
		assertTrue(host.current() instanceof AccountSearchActivity);
		// "1001" matches two accounts and "lake" one, so the search looks at both number and name.
		assertEquals(2, ((ListView) host.type("searchText", "1001").view("accountList")).getCount());
		assertEquals(1, ((ListView) host.type("searchText", "lake").view("accountList")).getCount());

		host.item("accountList", 0);
		assertTrue(host.current() instanceof HomeMenuActivity);
		// Row 0 of the "lake" search is account 1002, which becomes the current account.
		assertEquals("1002", myPre.getAccount().getCustomer());
		assertTrue(host.screen().contains("1002-1 Lakeside Deli"));
	}

	@Test
	public void dataSyncFillsTheTablesForOfflineWork() {
		TestHost host = TestHost.login("REP1", "Sales&1").menu("syncData");
		// "NEVER" is no longer shown once a sync has run.
		assertFalse(host.screen().contains("NEVER"));

		AccountDb accounts = new AccountDb(ctx).open();
		// An empty search returns every synced account, three here.
		assertEquals(3, accounts.searchAccounts("").size());
		accounts.close();

		ProductDb products = new ProductDb(ctx).open();
		ArrayList<OrderDetail> stock = products.getOfflineProductList("1", "01", "", false, "", "", false);
		assertEquals(4, stock.size());
		assertEquals("A100", stock.get(0).getItemNumber());
		assertEquals(120.0, stock.get(0).getAvailability(), 0);
		// bought before by the current account
		assertEquals(2, products.getOfflineProductList("1", "01", "", false, "SHOPLIST", "", false).size());
		products.close();

		DepartmentOfflineDb departments = new DepartmentOfflineDb(ctx).open();
		assertEquals("Beverages", departments.getDepartmentArray("").get(0).getName());
		departments.close();

		host.menu("onlineStatus");
		// The online status entry switches to offline, which the preferences and the action bar
		// subtitle both show.
		assertFalse(myPre.getCurrentOnlineStatus());
		assertEquals("Offline", host.current().getActionBar().getSubtitle());
	}
}
