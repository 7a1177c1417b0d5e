/*
 * Stand-in for the back-office server, for development and tests only: the carts, checkout and
 * order upload of the order screens (SyncOrderDetail, SyncOrderHeader, GetShippingOptions,
 * CartReprice, SyncOrder) and the payment upload (SyncPayments).
 * Data key "shipVias" [ShipVia with its "company"]: the shipping methods and their charges.
 * Kept as the app sends them: "carts" [{s2kReferenceId, company, customer, shipto, shipVia,
 * discountPct, lines [OrderDetail with docid, lineNo, syncId]}]; "orders" [{s2kOrderNo,
 * orderStatus, userId, company, customerId, shiptoId, cartId, shipVia, deliveryDate (yyyyMMdd),
 * orderHeader (OrderHeader), orderData [OrderDetail]}]; "deposits" [Deposit] and "arPayments"
 * [Payment], each with the userId that sent it; the A/R payments are applied to the open items
 * (ARHandlers).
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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class OrderHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("SyncOrderDetail", (user, form) -> syncDetail(s, form));
        s.onSession("SyncOrderHeader", (user, form) -> syncHeader(s, form));
        s.onSession("GetShippingOptions", (user, form) -> shippingOptions(s, form));
        s.onSession("CartReprice", (user, form) -> reprice(s, form));
        s.onSession("SyncOrder", (user, form) -> syncOrder(s, user, form));
        s.onSession("SyncPayments", (user, form) -> syncPayments(s, user, form));
    }

    /** Lines changed on the device, by docid: stored with a line number, or dropped at quantity 0. */
    private static JsonObject syncDetail(BackOfficeServer s, Map<String, String> form) {
        JsonObject cart = cart(s, form);
        JsonArray lines = cart.getAsJsonArray("lines");
        JsonArray synced = new JsonArray();
        for (JsonElement e : JsonParser.parseString(form.get("detailList")).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            String docid = line.get("docid").getAsString();
            JsonObject old = find(lines, "docid", docid);
            String lineNo;
            if (old != null) {
                lineNo = old.get("lineNo").getAsString();
                lines.remove(old);
            } else {
                lineNo = String.valueOf(cart.get("nextLineNo").getAsInt());
                cart.addProperty("nextLineNo", cart.get("nextLineNo").getAsInt() + 1);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("docid", docid);
            reply.addProperty("lineNo", lineNo);
            reply.addProperty("syncId", UUID.randomUUID().toString());
            synced.add(reply);
            if (line.get("quantity").getAsDouble() != 0) {
                line.addProperty("lineNo", lineNo);
                lines.add(line);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("detailList", synced);
        return r;
    }

    /** The cart's ship method and discount; mode RESET empties it. */
    private static JsonObject syncHeader(BackOfficeServer s, Map<String, String> form) {
        JsonObject cart = cart(s, form);
        if ("RESET".equalsIgnoreCase(form.get("mode"))) {
            cart.add("lines", new JsonArray());
        }
        cart.addProperty("shipVia", form.getOrDefault("shipVia", ""));
        cart.addProperty("discountPct", Double.parseDouble(form.getOrDefault("discountPct", "0")));
        return BackOfficeServer.reply(true);
    }

    /** The company's shipping methods and the next delivery dates. */
    private static JsonObject shippingOptions(BackOfficeServer s, Map<String, String> form) {
        JsonArray dates = new JsonArray();
        LocalDate day = LocalDate.now();
        while (dates.size() < 3) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                dates.add(day.format(DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("shipViaMethods", where(s.list("shipVias"), "company", form.get("company")));
        r.add("deliveryDates", dates);
        return r;
    }

    /**
     * Checks the cart (ERR001: nothing in it; ERR002: the account's balance, open orders and this
     * order over its credit limit) and computes its tax: the taxable lines (per the products), less
     * the cart discount, at the account's taxPercent.
     */
    private static JsonObject reprice(BackOfficeServer s, Map<String, String> form) {
        JsonObject cart = find(s.list("carts"), "s2kReferenceId", form.get("s2kReferenceId"));
        JsonObject r = new JsonObject();
        if (cart == null || cart.getAsJsonArray("lines").size() == 0) {
            r.addProperty("errorCode", "ERR001");
            r.addProperty("message", "The server holds no lines for this cart; it is emptied.");
            return r;
        }
        if (form.containsKey("shipVia")) {
            cart.addProperty("shipVia", form.get("shipVia"));
        }
        double subTotal = 0, taxable = 0;
        for (JsonElement e : cart.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            double amount = line.get("price").getAsDouble() * line.get("quantity").getAsDouble();
            subTotal += amount;
            JsonObject product = find(s.list("products"), "itemNumber", line.get("itemNumber").getAsString());
            if (product != null && "Y".equals(text(product, "taxable"))) {
                taxable += amount;
            }
        }
        double afterDiscount = 1 - cart.get("discountPct").getAsDouble();
        JsonObject account = find(s.list("accounts"), "company", text(cart, "company"), "customer", text(cart, "customer"),
                "shipto", text(cart, "shipto"));
        if (account == null) {
            account = new JsonObject();
        }
        double tax = Math.round(taxable * afterDiscount * number(account, "taxPercent")) / 100.0;
        double exposure = number(account, "baldue") + number(account, "openOrdAmt") + subTotal * afterDiscount + tax;
        if (number(account, "creditLimit") > 0 && exposure > number(account, "creditLimit")) {
            r.addProperty("errorCode", "ERR002");
            r.addProperty("message", String.format(Locale.US, "This order takes the account over its credit limit of %.2f.",
                    number(account, "creditLimit")));
            return r;
        }
        r.addProperty("errorCode", "");
        r.addProperty("message", "");
        r.addProperty("taxAmount", String.format(Locale.US, "%.2f", tax));
        return r;
    }

    /** Keeps an order (once per cart) with its lines, numbered; its cart is done. */
    private static JsonObject syncOrder(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        JsonObject header = JsonParser.parseString(form.get("orderHeader")).getAsJsonObject();
        String cartId = header.get("cartId").getAsString();
        JsonObject order = find(s.list("orders"), "cartId", cartId);
        if (order == null) {
            JsonArray lines = new JsonArray();
            for (JsonElement e : JsonParser.parseString(form.get("orderData")).getAsJsonArray()) {
                if (e.getAsJsonObject().get("quantity").getAsDouble() != 0) {
                    lines.add(e);
                }
            }
            if (lines.size() == 0) {
                return BackOfficeServer.fail("The order has no lines.");
            }
            long orderNo = 600000;
            for (JsonElement e : s.list("orders")) {
                orderNo = Math.max(orderNo, e.getAsJsonObject().get("s2kOrderNo").getAsLong());
            }
            JsonObject cart = find(s.list("carts"), "s2kReferenceId", cartId);
            order = new JsonObject();
            order.addProperty("s2kOrderNo", String.valueOf(orderNo + 1));
            order.addProperty("orderStatus", "Open");
            order.add("userId", user.get("userId"));
            order.addProperty("company", form.get("company"));
            order.addProperty("customerId", form.get("customerId"));
            order.addProperty("shiptoId", form.get("shiptoId"));
            order.addProperty("cartId", cartId);
            order.addProperty("shipVia", cart == null ? "" : cart.get("shipVia").getAsString());
            order.add("deliveryDate", shippingOptions(s, form).getAsJsonArray("deliveryDates").get(0));
            order.add("orderHeader", header);
            order.add("orderData", lines);
            s.list("orders").add(order);
            s.list("carts").remove(cart);
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("s2kOrderNo", order.get("s2kOrderNo"));
        r.add("orderStatus", order.get("orderStatus"));
        return r;
    }

    private static JsonObject syncPayments(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        for (String kind : new String[]{"deposits", "arPayments"}) {
            for (JsonElement e : JsonParser.parseString(form.getOrDefault(kind, "[]")).getAsJsonArray()) {
                e.getAsJsonObject().add("userId", user.get("userId"));
                s.list(kind).add(e);
                if (kind.equals("arPayments")) {
                    ARHandlers.apply(s, user, e.getAsJsonObject());
                }
            }
        }
        return BackOfficeServer.reply(true);
    }

    /** The cart of the form's s2kReferenceId, made on first use for its account. */
    private static JsonObject cart(BackOfficeServer s, Map<String, String> form) {
        JsonObject cart = find(s.list("carts"), "s2kReferenceId", form.get("s2kReferenceId"));
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("s2kReferenceId", form.get("s2kReferenceId"));
            for (String key : new String[]{"company", "customer", "shipto"}) {
                cart.addProperty(key, form.get(key));
            }
            cart.addProperty("shipVia", "");
            cart.addProperty("discountPct", 0.0);
            cart.addProperty("nextLineNo", 1);
            cart.add("lines", new JsonArray());
            s.list("carts").add(cart);
        }
        return cart;
    }
}
