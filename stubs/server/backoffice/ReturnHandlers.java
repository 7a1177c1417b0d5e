/*
 * Stand-in for the back-office server, for development and tests only: the price check of a return
 * (ReturnReprice). A returned line is credited at the price of the account's latest invoice of the
 * item in that unit ("salesHistory"), else at the price it has; the tax is that of the taxable lines
 * (per the products) less the return's discount, at the account's taxPercent. The return itself
 * reaches the server as an order of type "R" (SyncOrder, OrderHandlers).
 */
package backoffice;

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
        JsonObject account = null;
        for (JsonElement e : s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "company").equals(form.get("company")) && text(a, "customer").equals(form.get("customerId"))
                    && text(a, "shipto").equals(form.get("shiptoId"))) {
                account = a;
            }
        }
        double taxPercent = account != null && account.has("taxPercent") ? account.get("taxPercent").getAsDouble() : 0;
        double discount = 1 - Double.parseDouble(form.getOrDefault("discountPct", "0"));
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("taxAmount", String.format(Locale.US, "%.2f", Math.round(taxable * discount * taxPercent) / 100.0));
        r.add("orderDetailList", lines);
        return r;
    }

    /** The account's latest invoice line of the item in the unit, or null. */
    private static JsonObject lastSale(BackOfficeServer s, Map<String, String> form, String item, String uom) {
        JsonObject last = null;
        for (JsonElement e : s.list("salesHistory")) {
            JsonObject h = e.getAsJsonObject();
            if (text(h, "company").equals(form.get("company")) && text(h, "customer").equals(form.get("customerId"))
                    && text(h, "shipTo").equals(form.get("shiptoId")) && text(h, "item").equals(item)
                    && text(h, "soldUom").equals(uom)
                    && (last == null || h.get("invoiceDate").getAsLong() > last.get("invoiceDate").getAsLong())) {
                last = h;
            }
        }
        return last;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }
}
