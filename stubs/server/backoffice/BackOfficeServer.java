/*
 * Stand-in for the back-office server, for development and tests only: the real server can't be had.
 * The core: HTTP, the in-memory data (loaded from a plain JSON file), sessions, dispatch on the form
 * field requestType, the users, and the small JSON helpers the areas share. Each area of requests is
 * one *Handlers class with a static register(BackOfficeServer); add an area by writing its class and
 * listing it in the constructor.
 * Run: mvn -q test-compile exec:java@backoffice [-Dbackoffice.port=8631] [-Dbackoffice.data=stubs/backoffice-data.json]
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BackOfficeServer {

    /** Answers one request; form holds the decoded form fields. */
    interface Handler {
        JsonObject handle(Map<String, String> form);
    }

    /** Answers one request of a logged-in user (an element of "users"). */
    interface SessionHandler {
        JsonObject handle(JsonObject user, Map<String, String> form);
    }

    /** The whole data file, worked on in memory; areas keep their own top-level keys. */
    public final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer http;

    private BackOfficeServer(int port, String dataFile) throws IOException {
        try (FileReader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        LoginHandlers.register(this);
        MasterDataHandlers.register(this);
        UserHandlers.register(this);
        CrmHandlers.register(this);
        ProductHandlers.register(this);
        HistoryHandlers.register(this);
        SyncHandlers.register(this);
        OrderHandlers.register(this);
        ReturnHandlers.register(this);
        ARHandlers.register(this);
        // One dispatcher thread (no executor): requests are served one at a time.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/images/", ex -> ProductHandlers.image(this, ex));
        http.start();
    }

    /** Starts a server on port (0 = any free one) with the data of dataFile. */
    public static BackOfficeServer start(int port, String dataFile) throws IOException {
        return new BackOfficeServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        BackOfficeServer s = start(Integer.getInteger("backoffice.port", 8631),
                System.getProperty("backoffice.data", "stubs/backoffice-data.json"));
        System.out.println("Back-office stand-in listening on http://localhost:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void on(String requestType, Handler handler) {
        handlers.put(requestType, handler);
    }

    /** Registers a handler that only runs for a known sessionId; others get success false. */
    void onSession(String requestType, SessionHandler handler) {
        on(requestType, form -> {
            JsonObject user = sessions.get(form.getOrDefault("sessionId", ""));
            return user == null ? fail("Session expired, please log in again.") : handler.handle(user, form);
        });
    }

    /** Starts a session for user (an element of "users") and returns its id. */
    String newSession(JsonObject user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    /** The array under key in the data, added empty when absent. */
    JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    static JsonObject reply(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = reply(false);
        o.addProperty("message", message);
        return o;
    }

    /** The user (an element of "users") of userId, in any case, or null. */
    JsonObject user(String userId) {
        for (JsonElement e : list("users")) {
            if (e.getAsJsonObject().get("userId").getAsString().equalsIgnoreCase(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text of a row's field, "" when it has none. */
    static String text(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A row's field as a number, 0 when it has none. */
    static double number(JsonElement row, String field) {
        String value = text(row, field).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** The rows whose fields equal the values given (field, value, ...). */
    static JsonArray where(JsonArray rows, String... match) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            boolean same = true;
            for (int i = 0; i < match.length; i += 2) {
                same &= text(row, match[i]).equals(match[i + 1]);
            }
            if (same) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first of those rows, or null. */
    static JsonObject find(JsonArray rows, String... match) {
        JsonArray found = where(rows, match);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String type = form.get("requestType");
        Handler handler = type == null ? null : handlers.get(type);
        int status = 200;
        String text;
        try {
            text = (handler == null ? fail("Unknown requestType: " + type) : handler.handle(form)).toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            text = e.toString();
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
