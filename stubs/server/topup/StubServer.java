/*
 * Stand-in for the recharge service's server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that serves the paths the app calls. Its state lives in memory, seeded from
 * stubs/server/seed.json; every reply is computed from that state and the request. The routes of
 * each part of the app are in the classes beside this one.
 */
package topup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** The prefix of every URL in the app's Apiclass. */
    public static final String APP_PREFIX = "https://www.topupservice.example";

    /** One request: its method and its query and form parameters together. */
    public static class Request {
        public final String method;
        public final Map<String, String> params;

        Request(String method, Map<String, String> params) {
            this.method = method;
            this.params = params;
        }

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    /** Computes the reply to a request: a JsonElement, a String of HTML, or the bytes of a PNG. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    public final JsonObject seed;
    public final Map<String, JsonObject> users = new HashMap<>();
    public final JsonArray transactions;
    /** The path of every request served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    public StubServer(Path seedFile) throws IOException {
        seed = new JsonParser().parse(Files.readString(seedFile)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject().deepCopy());
        }
        transactions = seed.getAsJsonArray("transactions").deepCopy();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        Accounts.register(this);
        Recharges.register(this);
        MoneyTransfer.register(this);
        Downline.register(this);
        Profile.register(this);
        Reports.register(this);
    }

    /** Starts a server seeded from stubs/server/seed.json, on any free port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(Path.of("stubs", "server", "seed.json"));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** What replaces APP_PREFIX in the app's URLs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The signed-in user that the request's token names, or null. */
    public JsonObject userOf(Request request) {
        String token = request.params.containsKey("apiToken") ? request.get("apiToken") : request.get("apitoken");
        String username = tokens.get(token);
        return username == null ? null : users.get(username);
    }

    public String newToken(String username) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        return token;
    }

    /** A code that the real service would send by SMS: made up here, and printed. */
    public String secret(String what, String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("[stub server] " + what + " for " + to + ": " + code);
        return code;
    }

    /**
     * Changes a wallet of the user ("balance" is the main wallet, "main_balance" the DMR one) by
     * the given amount, and records the entry with the balances before and after, so that the
     * histories and reports find it. The details say what it was: "kind" ("recharge", "transfer"
     * or "fund"), status, number, operator and the rest.
     */
    public JsonObject record(JsonObject user, String wallet, double change, JsonObject details) {
        double before = user.get(wallet).getAsDouble();
        user.addProperty(wallet, before + change);
        JsonObject entry = details.deepCopy();
        entry.addProperty("tranid", "TX" + (100001 + transactions.size()));
        entry.addProperty("username", user.get("username").getAsString());
        entry.addProperty("wallet", wallet);
        entry.addProperty("timestamp", now());
        entry.addProperty("opbalance", money(before));
        entry.addProperty("balance", money(before + change));
        transactions.add(entry);
        return entry;
    }

    public static JsonObject status(String statuscode, String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", statuscode);
        reply.addProperty("status", status);
        return reply;
    }

    public static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The time now, in the shape the app parses: 2024-01-31T10:20:30.123 */
    public static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        requests.add(exchange.getRequestURI().getPath());
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        Object reply;
        String type;
        int code = 200;
        try {
            reply = handler == null ? null : handler.handle(new Request(exchange.getRequestMethod(), params));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
            code = 500;
        }
        byte[] body;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = "image/png";
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (reply != null) {
            body = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = new byte[0];
            type = "text/plain";
            code = code == 200 ? 404 : code;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads "a=1&b=2&" (Volley ends its bodies with an "&") into params. */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
