/*
 * Stand-in for the back-office server, for development and tests only: the open A/R items of the
 * customers (SyncOpenAR) and the A/R payments applied to them (apply, called by SyncPayments).
 * Data key "openAR" [OpenAR with its "company" and "customer"]: each item with its amount paid and
 * due; an item paid in full stays (dueAmount 0) but is no longer sent.
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ARHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("SyncOpenAR", (user, form) -> openAR(s, user, form));
    }

    /** {success, company, customer, openARList}: the items of the user's company and customerId still due. */
    private static JsonObject openAR(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        String company = company(user), customer = form.getOrDefault("customerId", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : s.list("openAR")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("company").getAsString().equals(company) && item.get("customer").getAsString().equals(customer)
                    && item.get("dueAmount").getAsDouble() > 0) {
                items.add(item);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("company", company);
        r.addProperty("customer", customer);
        r.add("openARList", items);
        return r;
    }

    /**
     * Applies an A/R payment (Payment) of the user: each of its lines (OpenAR) pays its currentAmount
     * on the item of the user's company with its invoice number and transType.
     */
    static void apply(BackOfficeServer s, JsonObject user, JsonObject payment) {
        for (JsonElement e : payment.getAsJsonArray("openARList")) {
            JsonObject line = e.getAsJsonObject();
            for (JsonElement i : s.list("openAR")) {
                JsonObject item = i.getAsJsonObject();
                if (item.get("company").getAsString().equals(company(user))
                        && item.get("inv").equals(line.get("inv")) && item.get("transType").equals(line.get("transType"))) {
                    double paid = line.get("currentAmount").getAsDouble();
                    item.addProperty("paidAmt", round(item.get("paidAmt").getAsDouble() + paid));
                    item.addProperty("dueAmount", round(item.get("dueAmount").getAsDouble() - paid));
                }
            }
        }
    }

    private static String company(JsonObject user) {
        return user.getAsJsonObject("userInfo").get("company").getAsString();
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
