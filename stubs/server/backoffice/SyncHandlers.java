/*
 * Stand-in for the back-office server, for development and tests only: the data syncs of the home
 * menu (SyncAccounts, SyncProducts, SyncPrices, SyncInventory, SyncSalesHistory,
 * SyncOfflineDepartments) and SyncSingleAccount.
 * Data keys, rows in wire shape, each with its "company": "accounts" [Account], "products"
 * [ProductDetail], "priceLists" [PriceList], "custPriceLists" and "promoPriceLists" [CustPriceList],
 * "custDivPriceLists" and "promoDivPriceLists" [CustDivPriceList], "locations" [{company, location,
 * name}], "inventory" [{company, location, item, onHand, cost, lcost, ocost, marketCost, stdcost,
 * status}], "salesHistory" [SalesDetailInfo], "departments" [{company, id, name}].
 * A user gets the rows of his company; of the rows with a "customer" (accounts, sales history) only
 * those of the customers he serves: his own (dftAccount) for a customer user (userType C), else
 * those with an account of one of his linkedReps. Every sync is a full refresh (syncDate 0).
 */
package backoffice;

import static backoffice.BackOfficeServer.find;
import static backoffice.BackOfficeServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class SyncHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("SyncAccounts", (user, form) -> sync(s, user, "accountList", "accounts",
                "orderGuideList", "orderGuides"));
        s.onSession("SyncProducts", (user, form) -> sync(s, user, "productList", "products"));
        s.onSession("SyncPrices", (user, form) -> sync(s, user, "priceList", "priceLists",
                "custPriceList", "custPriceLists", "custDivPriceList", "custDivPriceLists",
                "promoPriceList", "promoPriceLists", "promoDivPriceList", "promoDivPriceLists"));
        s.onSession("SyncInventory", (user, form) -> sync(s, user, "locationList", "locations",
                "inventoryList", "inventory"));
        s.onSession("SyncSalesHistory", (user, form) -> sync(s, user, "salesHistoryList", "salesHistory"));
        s.onSession("SyncOfflineDepartments", (user, form) -> sync(s, user, "departmentList", "departments"));
        s.onSession("SyncSingleAccount", (user, form) -> singleAccount(s, user, form));
    }

    /** {success, syncDate 0, startTime, then each reply list (name, data key) in turn, done}. */
    private static JsonObject sync(BackOfficeServer s, JsonObject user, String... lists) {
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("syncDate", 0);
        r.addProperty("startTime", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i < lists.length; i += 2) {
            r.add(lists[i], rows(s, user, lists[i + 1]));
        }
        r.addProperty("done", true);
        return r;
    }

    /** The user's account of company, customerId and shiptoId: {success, account}. */
    private static JsonObject singleAccount(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        JsonObject account = find(rows(s, user, "accounts"), "company", form.get("company"), "customer", form.get("customerId"),
                "shipto", form.get("shiptoId"));
        if (account == null) {
            return BackOfficeServer.fail("Account not found.");
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("account", account);
        return r;
    }

    private static JsonArray rows(BackOfficeServer s, JsonObject user, String key) {
        JsonObject info = user.getAsJsonObject("userInfo");
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list(key)) {
            JsonObject row = e.getAsJsonObject();
            if (info.get("company").equals(row.get("company"))
                    && (!row.has("customer") || serves(s, info, row.get("customer").getAsString()))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean serves(BackOfficeServer s, JsonObject info, String customer) {
        if (info.get("userType").getAsString().equals("C")) {
            return customer.equals(info.get("dftAccount").getAsString());
        }
        for (JsonElement account : where(s.list("accounts"), "customer", customer)) {
            for (JsonElement rep : info.getAsJsonArray("linkedReps")) {
                if (rep.getAsJsonObject().get("salesrep").getAsInt() == account.getAsJsonObject().get("salesrep").getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }
}
