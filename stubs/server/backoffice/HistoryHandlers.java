/*
 * Stand-in for the back-office server, for development and tests only: order inquiry, A/R history and
 * invoice e-mails.
 * Data keys: "historyOrders" [the back office's orders as GetOrderDetails answers them (OrderInquiryInfo:
 * orderSummary, orderDetailList, billTo, shipTo, trackingInfo) with company and customer], "arHistory"
 * [ARHistory rows with company, customer], "invoiceEmails" [the invoice e-mails asked for: company,
 * customer, orderNo, backOrderCode, invoiceNo, email, user].
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HistoryHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("GetOrderDetails", (user, form) -> orderDetails(s, form));
        s.onSession("SyncARHistory", (user, form) -> arHistory(s, form));
        s.onSession("EmailInvoice", (user, form) -> emailInvoice(s, user, form));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The order of the customer (company, customerId) with orderNo and backOrderCode, or null. */
    private static JsonObject order(BackOfficeServer s, Map<String, String> form) {
        for (JsonElement e : s.list("historyOrders")) {
            JsonObject o = e.getAsJsonObject(), summary = o.getAsJsonObject("orderSummary");
            if (text(o, "company").equals(form.get("company")) && text(o, "customer").equals(form.get("customerId"))
                    && text(summary, "orderNo").equals(form.get("orderNo").trim())
                    && text(summary, "backOrderCode").equals(form.getOrDefault("backOrderCode", "0").trim())) {
                return o;
            }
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
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("arHistory")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "company").equals(form.get("company")) && text(row, "customer").equals(form.get("customerId"))) {
                list.add(row);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("company", form.get("company"));
        r.addProperty("customer", form.get("customerId"));
        r.add("arHistoryList", list);
        return r;
    }

    /** Stores the request to e-mail the invoice of an invoiced order to email. */
    private static JsonObject emailInvoice(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        JsonObject order = order(s, form);
        String invoice = order == null ? "0" : text(order.getAsJsonObject("orderSummary"), "invoiceNo");
        if (invoice.equals("0")) {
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
