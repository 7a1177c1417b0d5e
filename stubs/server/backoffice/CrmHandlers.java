/*
 * Stand-in for the back-office server, for development and tests only: contacts, calls (activities),
 * employees and account notes.
 * Data keys: "crmContacts" [Contact rows with company, access, contactSeq], "crmActivities" [CallHistory
 * rows with company (number), accessKey, contactSeq], "crmEmployees" [{company, employee, name}],
 * "crmNotes" [AccountNote rows with noteId, company, customer]. Contacts and calls belong to an account
 * by its accessId, notes by its customer number. What the app sends is stored, and later syncs return it.
 */
package backoffice;

import static backoffice.BackOfficeServer.text;
import static backoffice.BackOfficeServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

final class CrmHandlers {

    static void register(BackOfficeServer s) {
        s.onSession("SyncContacts", (user, form) -> syncContacts(s, form));
        s.onSession("SyncActivities", (user, form) -> syncActivities(s, form));
        s.onSession("MaintainAccountActivity", (user, form) -> maintainActivity(s, user, form));
        s.onSession("GetEmployeeList", (user, form) -> employees(s, form));
        s.onSession("SyncAccountNotes", (user, form) -> syncNotes(s, user, form));
        s.onSession("UpdateAccountNotes", (user, form) -> updateNotes(s, form));
    }

    /**
     * Stores the contacts added (no contactSeq yet: they get the account's next one) or edited on the
     * device, then answers with all the contacts of the account (company, accessId).
     */
    private static JsonObject syncContacts(BackOfficeServer s, Map<String, String> form) {
        String company = form.get("company"), access = form.get("accessId");
        JsonArray all = s.list("crmContacts"), mine = where(all, "company", company, "access", access);
        int lastSeq = 0;
        for (JsonElement c : mine) {
            lastSeq = Math.max(lastSeq, Integer.parseInt(text(c, "contactSeq")));
        }
        for (JsonElement e : JsonParser.parseString(form.getOrDefault("contacts", "[]")).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            c.remove("rowId");
            String seq = text(c, "contactSeq");
            if (seq.isEmpty()) {
                seq = String.valueOf(++lastSeq);
                for (String list : new String[]{"addressList", "applicationList"}) {
                    for (JsonElement row : c.getAsJsonArray(list)) {
                        row.getAsJsonObject().addProperty("contactSeq", seq);
                    }
                }
            }
            c.addProperty("contactSeq", seq);
            for (Iterator<JsonElement> it = mine.iterator(); it.hasNext(); ) {
                JsonElement old = it.next();
                if (text(old, "contactSeq").equals(seq)) {
                    it.remove();
                    all.remove(old);
                }
            }
            all.add(c);
            mine.add(c);
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.addProperty("company", company);
        r.addProperty("access", access);
        r.add("contactList", mine);
        return r;
    }

    /** The calls of an account (company, access), or of one of its contacts when contactSeq is given. */
    private static JsonObject syncActivities(BackOfficeServer s, Map<String, String> form) {
        String seq = form.getOrDefault("contactSeq", "");
        JsonArray list = new JsonArray();
        for (JsonElement a : where(s.list("crmActivities"), "company", form.get("company"), "accessKey", form.get("access"))) {
            if (seq.isEmpty() || text(a, "contactSeq").equals(seq)) {
                list.add(a);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("myActivityList", list);
        return r;
    }

    /** Stores the calls logged on the device (activity), as the server describes them in its replies. */
    private static JsonObject maintainActivity(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        for (JsonElement e : JsonParser.parseString(form.get("activity")).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject description = new JsonObject();
            description.addProperty("notes", text(a, "notes"));
            a.add("description", description);
            a.addProperty("eventTime", new SimpleDateFormat("HHmm").format(new Date()));
            a.addProperty("enteredByName", text(user.getAsJsonObject("userInfo"), "name"));
            for (JsonElement em : where(s.list("crmEmployees"), "company", text(a, "company"), "employee", text(a, "assignedTo"))) {
                a.addProperty("assignedToName", text(em, "name"));
            }
            describe(a, "entryType", "A=Appointment,T=Task,C=Call");
            describe(a, "priority", "1=Low,2=Normal,3=High");
            describe(a, "relatedTo", "A=Account,C=Contact");
            s.list("crmActivities").add(a);
        }
        return BackOfficeServer.reply(true);
    }

    /** Sets field + "Desc" to the text of the field's code among codes ("code=text,..."). */
    private static void describe(JsonObject a, String field, String codes) {
        for (String pair : codes.split(",")) {
            if (pair.startsWith(text(a, field) + "=")) {
                a.addProperty(field + "Desc", pair.substring(pair.indexOf('=') + 1));
            }
        }
    }

    /** The company's employees whose number or name holds searchText (any case). */
    private static JsonObject employees(BackOfficeServer s, Map<String, String> form) {
        String search = form.getOrDefault("searchText", "").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement em : where(s.list("crmEmployees"), "company", form.get("company"))) {
            if ((text(em, "employee") + " " + text(em, "name")).toLowerCase().contains(search)) {
                list.add(em);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("employeeList", list);
        return r;
    }

    /** The notes of the customer (customerId, of the user's company) with a noteId above syncDate. */
    private static JsonObject syncNotes(BackOfficeServer s, JsonObject user, Map<String, String> form) {
        String company = text(user.getAsJsonObject("userInfo"), "company");
        long after = Long.parseLong(form.getOrDefault("syncDate", "0").trim());
        JsonArray list = new JsonArray();
        for (JsonElement n : where(s.list("crmNotes"), "company", company, "customer", form.get("customerId"))) {
            if (n.getAsJsonObject().get("noteId").getAsLong() > after) {
                list.add(n);
            }
        }
        JsonObject r = BackOfficeServer.reply(true);
        r.add("noteList", list);
        return r;
    }

    /** Stores the notes written on the device (notes), each with the next noteId. */
    private static JsonObject updateNotes(BackOfficeServer s, Map<String, String> form) {
        JsonArray all = s.list("crmNotes");
        long lastId = 0;
        for (JsonElement e : all) {
            lastId = Math.max(lastId, e.getAsJsonObject().get("noteId").getAsLong());
        }
        for (JsonElement e : JsonParser.parseString(form.get("notes")).getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("noteId", ++lastId);
            all.add(n);
        }
        return BackOfficeServer.reply(true);
    }
}
