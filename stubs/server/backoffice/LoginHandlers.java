/*
 * Stand-in for the back-office server, for development and tests only: Login and CheckAppVersion.
 * Data keys: "users" [{userId, password, locked?, userInfo (UserProfile), appPreferences (AppPreference)}],
 * "versionInfo" {appVersion, buildNo, URL} (the current app build).
 */
package backoffice;

import com.google.gson.JsonObject;

import java.util.Map;

final class LoginHandlers {

    static void register(BackOfficeServer s) {
        s.on("Login", form -> login(s, form));
        s.on("CheckAppVersion", form -> checkAppVersion(s, form));
    }

    private static JsonObject login(BackOfficeServer s, Map<String, String> form) {
        JsonObject user = s.user(form.getOrDefault("userId", ""));
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            return BackOfficeServer.fail("Invalid user id or password.");
        }
        if (user.has("locked") && user.get("locked").getAsBoolean()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "LOCKED");
            error.addProperty("description", "User " + user.get("userId").getAsString()
                    + " is locked. Please contact your administrator.");
            JsonObject r = BackOfficeServer.reply(false);
            r.add("errorMessage", error);
            return r;
        }
        JsonObject info = user.getAsJsonObject("userInfo").deepCopy();
        info.add("userId", user.get("userId"));
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("sessionId", s.newSession(user));
        r.add("userInfo", info);
        r.add("appPreferences", user.get("appPreferences"));
        return r;
    }

    private static JsonObject checkAppVersion(BackOfficeServer s, Map<String, String> form) {
        JsonObject current = s.data.getAsJsonObject("versionInfo");
        JsonObject info = current.deepCopy();
        info.addProperty("updateRequired",
                Integer.parseInt(form.get("buildNo").trim()) < current.get("buildNo").getAsInt());
        JsonObject r = BackOfficeServer.reply(true);
        r.add("versionInfo", info);
        return r;
    }
}
