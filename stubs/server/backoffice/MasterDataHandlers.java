/*
 * Stand-in for the back-office server, for development and tests only: GetMasterData.
 * Data key "masterData" {listName: [rows with a "company" field]}; the reply holds every list,
 * keeping the rows of the session user's company (read by StateDb.loadBulkData).
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MasterDataHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("GetMasterData", (user, form) -> masterData(s, user));
    }

    private static JsonObject masterData(BackOfficeServer s, JsonObject user) {
        JsonElement company = user.getAsJsonObject("userInfo").get("company");
        JsonObject r = BackOfficeServer.reply(true);
        for (Map.Entry<String, JsonElement> list : s.data.getAsJsonObject("masterData").entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : list.getValue().getAsJsonArray()) {
                if (company.equals(row.getAsJsonObject().get("company"))) {
                    rows.add(row);
                }
            }
            r.add(list.getKey(), rows);
        }
        return r;
    }
}
