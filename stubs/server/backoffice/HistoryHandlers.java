/*
 * Stand-in for the back-office server, for development and tests only: order inquiry, A/R history and
 * invoice e-mails.
 * Data keys: "historyOrders" [the back office's orders as GetOrderDetails answers them (OrderInquiryInfo:
 * orderSummary, orderDetailList, billTo, shipTo, trackingInfo) with company and customer], "arHistory"
 * [ARHistory rows with company, customer], "invoiceEmails" [the invoice e-mails asked for: company,
 * customer, orderNo, backOrderCode, invoiceNo, email, user]. The orders the app uploaded ("orders", kept
 * by OrderHandlers) are answered too, by their s2kOrderNo: open, neither shipped nor invoiced.
 */
package backoffice;

import static backoffice.BackOfficeServer.find;
import static backoffice.BackOfficeServer.number;
import static backoffice.BackOfficeServer.text;
import static backoffice.BackOfficeServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

final class HistoryHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("GetOrderDetails", (user, form) -> orderDetails(s, form));
        s.onSession("SyncARHistory", (user, form) -> arHistory(s, form));
        s.onSession("EmailInvoice", (user, form) -> emailInvoice(s, user, form));
    }

    private static final String[] ADDRESS = {"name", "address1", "address2", "address3", "city", "state", "zip", "country"};

    /** The order of the customer (company, customerId) with orderNo and backOrderCode, or null. */
    private static JsonObject order(BackOfficeServer s, Map<String, String> form) {
        for (JsonElement o : where(s.list("historyOrders"), "company", form.get("company"), "customer", form.get("customerId"))) {
            JsonObject summary = o.getAsJsonObject().getAsJsonObject("orderSummary");
            if (text(summary, "orderNo").equals(form.get("orderNo").trim())
                    && text(summary, "backOrderCode").equals(form.getOrDefault("backOrderCode", "0").trim())) {
                return o.getAsJsonObject();
            }
        }
        return form.getOrDefault("backOrderCode", "0").trim().equals("0") ? uploaded(s, form) : null;
    }

    /** An order the app uploaded, as an inquired order: its lines, ship-to and totals from what was sent. */
    private static JsonObject uploaded(BackOfficeServer s, Map<String, String> form) {
        for (JsonElement e : where(s.list("orders"), "company", form.get("company"), "customerId", form.get("customerId"),
                "s2kOrderNo", form.get("orderNo").trim())) {
            JsonObject o = e.getAsJsonObject(), header = o.getAsJsonObject("orderHeader");
            JsonObject summary = new JsonObject();
            summary.addProperty("orderNo", Integer.parseInt(text(o, "s2kOrderNo")));
            try {
                summary.addProperty("orderDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(
                        new SimpleDateFormat("EEEE, MMM d, yyyy hh:mm aaa", Locale.US).parse(text(header, "orderDate")))));
            } catch (ParseException ex) {
                summary.addProperty("orderDate", 0);
            }
            summary.addProperty("type", text(header, "orderType"));
            summary.addProperty("poNumber", text(header, "poNumber"));
            summary.addProperty("shipVia", text(o, "shipVia"));
            summary.addProperty("materialTotal", number(header, "subTotal"));
            summary.addProperty("tax", number(header, "tax"));
            summary.addProperty("orderTotal", number(header, "orderTotal"));
            JsonArray lines = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("orderData")) {
                JsonObject d = l.getAsJsonObject(), line = new JsonObject();
                line.addProperty("itemNumber", text(d, "itemNumber"));
                line.addProperty("description1", text(d, "desc1"));
                line.addProperty("description2", text(d, "desc2"));
                line.addProperty("uom", text(d, "uom"));
                line.addProperty("pcUOM", "");
                line.addProperty("extPrice", number(d, "price") * number(d, "quantity"));
                String[][] numbers = {{"price", "price"}, {"linePrice", "linePrice"}, {"discount", "lineDiscount"},
                        {"qtyShip", "shipQuantity"}, {"qtyBo", "boQuantity"}, {"pricePcUOM", ""}, {"totalCatchWeight", ""}};
                for (String[] n : numbers) {
                    line.addProperty(n[0], number(d, n[1]));
                }
                lines.add(line);
            }
            JsonObject account = find(s.list("accounts"), "company", text(o, "company"), "customer", text(o, "customerId"));
            if (account == null) {
                account = new JsonObject();
            }
            JsonObject order = new JsonObject(), billTo = new JsonObject(), shipTo = new JsonObject();
            billTo.addProperty("id", text(o, "customerId"));
            shipTo.addProperty("id", text(o, "shiptoId"));
            for (String field : ADDRESS) {
                billTo.addProperty(field, text(account, field.equals("name") ? "cname" : "c" + field));
                shipTo.addProperty(field, text(header, "shipto" + Character.toUpperCase(field.charAt(0)) + field.substring(1)));
            }
            order.add("orderSummary", summary);
            order.add("orderDetailList", lines);
            order.add("billTo", billTo);
            order.add("shipTo", shipTo);
            order.add("trackingInfo", new JsonArray());
            return order;
        }
        return null;
    }

    /** {success, order} with the order's lines, summary, bill-to, ship-to and tracking. */
    private static JsonObject orderDetails(BackOfficeServer s, Map<String, String> form) {
        JsonObject order = order(s, form);
        if (order == null) {
            return BackOfficeServer.fail("Order " + form.get("orderNo") + " was not found.");
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("order", order);
        return r;
    }

    /** {success, company, customer, arHistoryList}: the A/R history of the customer (company, customerId). */
    private static JsonObject arHistory(BackOfficeServer s, Map<String, String> form) {
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("company", form.get("company"));
        r.addProperty("customer", form.get("customerId"));
        r.add("arHistoryList", where(s.list("arHistory"), "company", form.get("company"), "customer", form.get("customerId")));
        return r;
    }

    /** Stores the request to e-mail the invoice of an invoiced order to email. */
    private static JsonObject emailInvoice(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        JsonObject order = order(s, form);
        String invoice = order == null ? "" : text(order.getAsJsonObject("orderSummary"), "invoiceNo");
        if (invoice.isEmpty() || invoice.equals("0")) {
            return BackOfficeServer.fail("Order " + form.get("orderNo") + " has no invoice yet.");
        }
        JsonObject mail = new JsonObject();
        for (String key : new String[]{"company", "orderNo", "backOrderCode", "email"}) {
            mail.addProperty(key, form.get(key));
        }
        mail.addProperty("customer", form.get("customerId"));
        mail.addProperty("invoiceNo", invoice);
        mail.addProperty("user", text(user, "userId"));
        s.list("invoiceEmails").add(mail);
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("message", "Invoice " + invoice + " will be e-mailed to " + form.get("email") + ".");
        return r;
    }
}
