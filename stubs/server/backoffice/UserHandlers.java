/*
 * Stand-in for the back-office server, for development and tests only: the user's own account.
 * UpdateAccountInfo (a logged-in user's password and e-mail), RegistrationEmail (a request to be set
 * up, kept under "registrations"), PasswordReset (a temporary password; the mail that would carry it is
 * kept under "passwordResets" {userId, email, password} and printed) and NewUserProfile (a customer
 * user added to "users").
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Binds four request types on the given BackOfficeServer. UpdateAccountInfo is registered through
 * onSession, and its handler receives a user object besides the form and edits it in place. The
 * other three read only the form and change the server's shared lists. UpdateAccountInfo answers
 * with a bare code and message, while the others answer with BackOfficeServer.reply(true) plus a
 * message, or with fail.
 */
final class UserHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("UpdateAccountInfo", UserHandlers::updateAccountInfo);
        s.on("RegistrationEmail", form -> registration(s, form));
        s.on("PasswordReset", form -> passwordReset(s, form));
        s.on("NewUserProfile", form -> newUserProfile(s, form));
    }

    /** Codes: ERR… and ACT… are shown to the user, any other means done. */
    private static JsonObject updateAccountInfo(JsonObject user, Map<String, String> form) {
        JsonObject info = user.getAsJsonObject("userInfo");
        if (!info.get("allowPasswordUpdate").getAsBoolean()) {
            return code("ACT01", "This user may not change the account information.");
        }
        if (!user.get("password").getAsString().equals(form.get("oldPassword"))) {
            return code("ERR01", "Current password is not correct.");
        }
        user.addProperty("password", form.get("newPassword"));
        info.addProperty("email", form.get("email"));
        return code("OK", "Account information updated.");
    }

    private static JsonObject registration(BackOfficeServer s, Map<String, String> form) {
        String email = form.getOrDefault("contactEmail", "");
        for (JsonElement e : s.list("registrations")) {
            if (e.getAsJsonObject().get("contactEmail").getAsString().equalsIgnoreCase(email)) {
                return BackOfficeServer.fail("A registration for " + email + " is already on file.");
            }
        }
        JsonObject request = new JsonObject();
        form.forEach((k, v) -> request.addProperty(k, v));
        request.remove("requestType");
        s.list("registrations").add(request);
        return done("Thank you, " + form.get("firstName") + ". We will contact you at " + email + ".");
    }

    private static JsonObject passwordReset(BackOfficeServer s, Map<String, String> form) {
        JsonObject user = s.user(form.get("userId"));
        JsonObject info = user == null ? null : user.getAsJsonObject("userInfo");
        if (info == null || !info.get("email").getAsString().equalsIgnoreCase(form.get("email"))) {
            return BackOfficeServer.fail("No user with this user id and e-mail.");
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        user.addProperty("password", password);
        JsonObject mail = new JsonObject();
        mail.add("userId", user.get("userId"));
        mail.add("email", info.get("email"));
        mail.addProperty("password", password);
        s.list("passwordResets").add(mail);
        System.out.println("Mail to " + mail.get("email").getAsString() + ": temporary password " + password);
        return done("A temporary password was sent to " + info.get("email").getAsString() + ".");
    }

    private static JsonObject newUserProfile(BackOfficeServer s, Map<String, String> form) {
        if (s.user(form.get("userId")) != null) {
            return BackOfficeServer.fail("User id " + form.get("userId") + " is taken.");
        }
        JsonObject info = new JsonObject();
        info.addProperty("company", form.get("company"));
        info.addProperty("userType", "C");
        info.addProperty("name", form.get("name"));
        info.addProperty("email", form.get("email"));
        info.addProperty("dftAccount", form.get("account"));
        info.addProperty("allowPasswordUpdate", true);
        info.add("linkedReps", new JsonArray());
        for (JsonElement e : s.list("users")) {
            JsonObject other = e.getAsJsonObject().getAsJsonObject("userInfo");
            if (other != null && other.get("company").getAsString().equals(form.get("company"))) {
                info.add("companyInfo", other.get("companyInfo"));
                info.add("storeInfo", other.get("storeInfo"));
                break;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", form.get("userId"));
        user.addProperty("password", form.get("password"));
        user.add("userInfo", info);
        user.add("appPreferences", new JsonObject());
        s.list("users").add(user);
        return done("User " + form.get("userId") + " created, you may log in now.");
    }

    private static JsonObject code(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject done(String message) {
        JsonObject o = BackOfficeServer.reply(true);
        o.addProperty("message", message);
        return o;
    }
}
