/*
 * Stand-in for the back-office server, for development and tests only: the open A/R items of the
 * customers (SyncOpenAR) and the A/R payments applied to them (apply, called by SyncPayments).
 * Data key "openAR" [OpenAR with its "company" and "customer"]: each item with its amount paid and
 * due; an item paid in full stays (dueAmount 0) but is no longer sent.
 */
package backoffice;

import static backoffice.BackOfficeServer.number;
import static backoffice.BackOfficeServer.text;
import static backoffice.BackOfficeServer.where;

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
        for (JsonElement item : where(s.list("openAR"), "company", company, "customer", customer)) {
            if (number(item, "dueAmount") > 0) {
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
            for (JsonElement i : where(s.list("openAR"), "company", company(user), "inv", text(e, "inv"),
                    "transType", text(e, "transType"))) {
                JsonObject item = i.getAsJsonObject();
                double paid = number(e, "currentAmount");
                item.addProperty("paidAmt", round(number(item, "paidAmt") + paid));
                item.addProperty("dueAmount", round(number(item, "dueAmount") - paid));
            }
        }
    }

    private static String company(JsonObject user) {
        return text(user.getAsJsonObject("userInfo"), "company");
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
