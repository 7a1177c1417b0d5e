/*
 * Tests the product screens: search with paging and a stock filter, the shopping modes, pricing,
 * scanning, the item detail and image screens, and departments. Each runs online against the
 * server or offline from the synced tables. Each test logs in itself, so a test can restart the
 * server with extra data first. open passes fromOffline from the current online status plus any
 * mode flags. items reduces the screen dump to the item numbers listed, scroll lays the product
 * list out and nudges it, and cartLine reads a line back from the local cart.
 */
package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The product screens of account 1001-1 (Corner Market, REP1), online through the stand-in server
 * and offline from the tables the data sync fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final MyPreferences myPre = new MyPreferences(ctx);

	@Rule
	public final TestHost.Server server = new TestHost.Server();
	private TestHost host;

	private void login() {
		host = TestHost.login("REP1", "Sales&1");
	}

	/** Opens a screen from the home menu, as its entry does (ShopByDept reads fromOffline). */
	private TestHost open(Class<? extends Activity> screen, String... flags) {
		// fromOffline is the inverse of the stored online status, so each screen opens in the mode
		// the app is in.
		Intent intent = new Intent(ctx, screen).putExtra("fromOffline", !myPre.getCurrentOnlineStatus());
		for (String flag : flags) {
			// Every flag named is passed as true, selecting a mode such as prior history or order
			// guide.
			intent.putExtra(flag, true);
		}
		host.current().startActivityForResult(intent, 1);
		return host.settle();
	}

	/** The item numbers listed. */
	private String items() {
		StringBuilder items = new StringBuilder();
		for (String line : host.screen().split("\n")) {
			if (line.contains("#item:")) {
				// Keeps the text starting two characters past the line's first colon, skipping the
				// colon and a space: "#item: A100" gives "A100"; numbers are joined by single
				// spaces.
				items.append(items.length() == 0 ? "" : " ").append(line.substring(line.indexOf(':') + 2));
			}
		}
		return items.toString();
	}

	/** Scrolls the list a little and lets it come to rest. */
	private void scroll() {
		RecyclerView list = (RecyclerView) host.view("productList");
		list.measure(0, 0);
		// Without measure and layout the list has no rows and the scroll has nothing to move.
		list.layout(0, 0, 1080, 5000);
		// A one-pixel scroll stopped at once is what the search test relies on to bring in the
		// next page.
		list.smoothScrollBy(0, 1);
		list.stopScroll();
		host.settle();
	}

	private OrderDetail cartLine(String item) {
		OrderDetailDb db = new OrderDetailDb(ctx).open();
		List<OrderDetail> lines = db.getShoppingList("1", "1001", "1");
		db.close();
		for (OrderDetail line : lines) {
			if (line.getItemNumber().equals(item)) {
				return line;
			}
		}
		// Null when the item is not in the cart, so a caller's getQuantity or getPrice then
		// throws.
		return null;
	}

	@Test
	public void searchShowsThePromotionsThenPagesThroughTheQueryKeepsThePagesAndKeepsToStock() {
		login();
		AppPreference pre = myPre.getAppPreference();
		// A limit of 2 splits the three matches of "x" over two pages.
		pre.setSearchResultsLimit(2);
		myPre.setAppPreference(pre);
		// the account is synced again once, on opening
		open(ProductSearchActivity.class, "resendSyncAccount");
		// Opened without a query, the screen lists the promotional items, only A100.
		assertEquals("Promotional Products", host.text("message"));
		assertEquals("A100", items());

		host.type("searchView", "x");
		assertEquals("Displaying 2 of 3 Product(s)", host.text("message"));
		scroll();
		assertEquals("Found 3 product(s)", host.text("message"));
		assertEquals("A100 A200 B100", items());
		// Opening an image and coming back keeps both pages listed.
		host.click("itemImage").back();
		assertEquals("A100 A200 B100", items());

		host.click("inStockCheckBox");
		// The in-stock filter drops B100.
		assertEquals("A100 A200", items());
	}

	@Test
	public void theShoppingModesListTheirItems() {
		login();
		open(ProductSearchActivity.class, "isShopFromPriorHistory");
		assertEquals("Shop From Prior History", host.current().getActionBar().getTitle());
		assertEquals("A100 B100", items());
		host.back();
		open(ProductSearchActivity.class, "isShopByCustParts");
		assertEquals("A200 C100", items());
		host.back();
		open(ProductSearchActivity.class, "isFromOrderGuide");
		assertEquals("A200 B100", items());
	}

	@Test
	public void plusAddsTheLineAndTheServerPricesItsQuantity() throws Exception {
		// Adds a price of 8.25 for A200 by the case from quantity 10 on; at 1 the list shows 8.75.
		server.restart(data -> data.getAsJsonArray("custPriceLists").add(JsonParser.parseString(
				"{company:'1',prcmatrix:'1',prcgroup:'',cust:'1001',fromDate:20240101,toDate:20991231,loc:'',item:'A200',"
						+ "uom:'CS',sqty:10,price:8.25,priceclass:'',crcd:'USD',discRate:0,discBased:''}")));
		login();
		open(ProductSearchActivity.class);
		host.type("searchView", "cola");
		assertTrue(host.screen().contains("$8.75 / CS"));
		host.click("plusBtn");
		assertEquals(1, cartLine("A200").getQuantity(), 0);

		host.item("productList", 0).type("qtyEditText", "10").click("save");
		scroll();
		// the price is stored on the pricing thread, and the row repainted after it on the main thread
		assertTrue(host.await(() -> cartLine("A200").getPrice() == 8.25 && host.screen().contains("$8.25 / CS")));
		assertEquals(10, cartLine("A200").getQuantity(), 0);
		assertTrue(host.screen().contains("$8.25 / CS"));
	}

	@Test
	public void theScannedCodeIsSearched() {
		login();
		open(ProductSearchActivity.class).click("scanBtn").type("edit", "012345002009").click("button1");
		assertTrue(host.current() instanceof ProductSearchActivity);
		// The scanned code matches A200 alone.
		assertEquals("A200", items());
	}

	@Test
	public void theDetailShowsTheLotsAndSavesQuantityPriceAndComment() {
		login();
		open(ProductSearchActivity.class);
		host.type("searchView", "water").item("productList", 0).click("lotInfo");
		assertTrue(host.current() instanceof LotInformationActivity);
		assertTrue(host.screen().contains("L2604"));

		host.back().type("qtyEditText", "3").type("comments", "leave at the back door").click("overridePriceFlag")
				.type("overridePrice", "4.5").click("save");
		assertTrue(host.current() instanceof ProductSearchActivity);
		assertTrue(host.screen().contains("#qty: 3.00"));
		OrderDetail line = cartLine("A100");
		assertEquals(3, line.getQuantity(), 0);
		assertEquals(4.5, line.getPrice(), 0);
		assertTrue(line.getOverridePriceFlag());
		assertEquals("leave at the back door", line.getGeneralComments());

		host.back();
		open(ShoppingCartActivity.class);
		// The cart screen shows the override price, and the stored price stays 4.5.
		assertTrue(host.screen().contains("$4.50 / "));
		assertEquals(4.5, cartLine("A100").getPrice(), 0);
	}

	@Test
	public void theImageScreenShowsTheServersPictureAndChangesTheQuantity() throws Exception {
		login();
		open(ProductSearchActivity.class);
		assertEquals("A100", items());
		host.click("itemImage");
		assertEquals("http://localhost:8631/images/A100_l.png", host.current().getIntent().getStringExtra("url"));
		ZoomableImageView image = (ZoomableImageView) host.view("imageView");
		// The picture loads asynchronously, so the test waits until the drawable is the
		// 200-pixel-wide bitmap.
		assertTrue(host.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200));

		// Two presses on the image screen take A100 from none to 2 units.
		host.click("plusBtn").click("plusBtn").back();
		assertTrue(host.current() instanceof ProductSearchActivity);
		assertTrue(host.screen().contains("#qty: 2.00"));
		assertEquals(2, cartLine("A100").getQuantity(), 0);
	}

	@Test
	public void departmentsAreSyncedAndSearched() {
		login();
		open(ShopByDeptActivity.class);
		String screen = host.screen();
		// Departments are listed in alphabetical order.
		assertTrue(screen.indexOf("Beverages") < screen.indexOf("Household") && screen.indexOf("Household") < screen.indexOf("Snacks"));
		// left again before the sync asked for on coming back is answered: the next return asks again
		host.home().home().settle().menu("shoppingCart");
		assertTrue(host.current() instanceof ShoppingCartActivity);
		host.back();

		host.item("deptList", 0);
		assertEquals("Beverages", host.current().getActionBar().getTitle());
		// The first department's title and its two items.
		assertEquals("A100 A200", items());
	}

	@Test
	public void offlineARowShowsAndAddsToItsCartLine() {
		login();
		// Two units of A200 are added online, then the app syncs and goes offline; the offline row
		// shows the 2, and plus makes 3.
		open(ProductSearchActivity.class).type("searchView", "cola").click("plusBtn").click("plusBtn").back().menu("syncData").menu("onlineStatus");
		open(ProductSearchActivity.class).type("searchView", "cola");
		assertTrue(host.screen().contains("#qty: 2.00"));
		host.click("plusBtn");
		assertEquals(3, cartLine("A200").getQuantity(), 0);
	}

	@Test
	public void offlineTheSyncedTablesAreSearchedAndPriced() {
		login();
		host.menu("syncData").menu("onlineStatus");
		assertFalse(myPre.getCurrentOnlineStatus());
		open(ProductSearchActivity.class);
		assertEquals("A100", items());
		host.type("searchView", "potato");
		assertEquals("B100", items());
		// Offline, the price comes from the synced tables: 13.00 by the case, stored on the line
		// by plus.
		assertTrue(host.screen().contains("$13.00 / CS"));
		host.click("plusBtn");
		assertEquals(13.0, cartLine("B100").getPrice(), 0);
		host.back();
		open(ProductSearchActivity.class, "isShopFromPriorHistory");
		assertEquals("A100 B100", items());
		host.back();
		open(ProductSearchActivity.class, "isFromOrderGuide");
		assertEquals("A200 B100", items());
		host.back();

		open(ShopByDeptActivity.class).item("deptList", 0);
		assertEquals("A100 A200", items());
		host.item("productList", 1);
		// Offline, A200 shows its 8.75 list price, which saving a quantity of 2 stores on the cart
		// line.
		assertTrue(host.screen().contains("$8.75 / CS"));
		host.type("qtyEditText", "2").click("save");
		assertEquals(8.75, cartLine("A200").getPrice(), 0);
	}
}
