/*
 * Stand-in for the back-office server, for development and tests only: the price check of a return
 * (ReturnReprice). A returned line is credited at the price of the account's latest invoice of the
 * item in that unit ("salesHistory"), else at the price it has; the tax is that of the taxable lines
 * (per the products) less the return's discount, at the account's taxPercent. The return itself
 * reaches the server as an order of type "R" (SyncOrder, OrderHandlers).
 */
package backoffice;

import static backoffice.BackOfficeServer.find;
import static backoffice.BackOfficeServer.number;
import static backoffice.BackOfficeServer.text;
import static backoffice.BackOfficeServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

final class ReturnHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("ReturnReprice", (user, form) -> reprice(s, form));
    }

    private static JsonObject reprice(BackOfficeServer s, Map<String, String> form) {
        JsonArray lines = JsonParser.parseString(form.getOrDefault("orderData", "[]")).getAsJsonArray();
        if (lines.size() == 0) {
            return BackOfficeServer.fail("The return has no lines.");
        }
        double taxable = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject sale = lastSale(s, form, text(line, "itemNumber"), text(line, "uom"));
            if (sale != null) {
                line.add("price", sale.get("lastSaleprice"));
                line.add("linePrice", sale.get("linePrice"));
                line.add("lineDiscount", sale.get("lineDiscount"));
                line.add("priceCode", sale.get("priceCode"));
                line.addProperty("priceSource", "Invoice " + text(sale, "invoice"));
            }
            JsonObject product = find(s.list("products"), "itemNumber", text(line, "itemNumber"));
            if (product != null && "Y".equals(text(product, "taxable"))) {
                taxable += line.get("price").getAsDouble() * line.get("quantity").getAsDouble();
            }
        }
        JsonObject account = find(s.list("accounts"), "company", form.get("company"), "customer", form.get("customerId"),
                "shipto", form.get("shiptoId"));
        double taxPercent = account == null ? 0 : number(account, "taxPercent");
        double afterDiscount = 1 - Double.parseDouble(form.getOrDefault("discountPct", "0"));
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("taxAmount", String.format(Locale.US, "%.2f", Math.round(taxable * afterDiscount * taxPercent) / 100.0));
        r.add("orderDetailList", lines);
        return r;
    }

    /** The account's latest invoice line of the item in the unit, or null. */
    private static JsonObject lastSale(BackOfficeServer s, Map<String, String> form, String item, String uom) {
        JsonObject last = null;
        for (JsonElement e : where(s.list("salesHistory"), "company", form.get("company"), "customer", form.get("customerId"),
                "shipTo", form.get("shiptoId"), "item", item, "soldUom", uom)) {
            JsonObject h = e.getAsJsonObject();
            if (last == null || h.get("invoiceDate").getAsLong() > last.get("invoiceDate").getAsLong()) {
                last = h;
            }
        }
        return last;
    }
}
