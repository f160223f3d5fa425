/*
 * Stand-in server routes for signing in and the account itself: login, forgotten and reset
 * passwords, registration, the operator list, the offer page, and the picture that a push message
 * may name.
 */
package topup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class Accounts {

    /** Kept on the server; never sent in a login reply. */
    private static final String[] PRIVATE_KEYS = {"password", "parent", "showoffer"};

    static void register(StubServer server) throws IOException {
        server.route("/ws/mobile/v5/login", request -> login(server, request));
        server.route("/ws/mobile/v5/forgot", request -> forgot(server, request));
        server.route("/ws/mobile/v5/register", request -> register(server, request));
        server.route("/ws/mobile/v5/operators", request -> server.userOf(request) == null
                ? StubServer.status("FAILED", "Invalid token") : server.seed.getAsJsonArray("operators"));
        server.route("/viewoffer", request -> server.seed.get("offer_html").getAsString());
        byte[] picture = Files.readAllBytes(Path.of("stubs", "server", "notification_image.png"));
        server.route("/images/notification.png", request -> picture);
    }

    private static JsonElement login(StubServer server, StubServer.Request request) {
        JsonObject user = server.users.get(request.get("username"));
        if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
            return StubServer.status("FAILED", "Invalid user id or password");
        }
        JsonObject data = user.deepCopy();
        for (String key : PRIVATE_KEYS) {
            data.remove(key);
        }
        data.addProperty("apiToken", server.newToken(user.get("username").getAsString()));
        data.addProperty("balance", StubServer.money(user.get("balance").getAsDouble()));
        data.addProperty("main_balance", StubServer.money(user.get("main_balance").getAsDouble()));
        JsonObject last = lastRecharge(server, user.get("username").getAsString());
        data.addProperty("service_provider", last == null ? "" : last.get("opname").getAsString());
        data.addProperty("last_recharge_mn", last == null ? "" : last.get("mn").getAsString());
        data.addProperty("last_recharge_amt", last == null ? "" : last.get("amt").getAsString());
        data.addProperty("last_recharge_date", last == null ? "" : last.get("timestamp").getAsString());
        data.addProperty("last_recharge_status", last == null ? "" : last.get("status").getAsString());
        JsonObject reply = StubServer.status("SUCCESS", "Login successful");
        reply.addProperty("flag_offer", String.valueOf(user.get("showoffer").getAsBoolean()));
        reply.add("notices", server.seed.get("notices"));
        reply.add("data", data);
        return reply;
    }

    private static JsonObject lastRecharge(StubServer server, String username) {
        JsonObject last = null;
        for (JsonElement element : server.transactions) {
            JsonObject transaction = element.getAsJsonObject();
            if (transaction.get("username").getAsString().equals(username) && transaction.get("kind").getAsString().equals("recharge")) {
                last = transaction;
            }
        }
        return last;
    }

    /**
     * Sends a new password. With a token, the user must be in the signed-in user's downline;
     * without one, it is a user who forgot their own.
     */
    private static JsonElement forgot(StubServer server, StubServer.Request request) {
        JsonObject user = server.users.get(request.get("uid"));
        if (request.params.containsKey("apiToken")) {
            JsonObject parent = server.userOf(request);
            if (parent == null) {
                return StubServer.status("FAILED", "Invalid token");
            }
            if (user != null && !user.get("parent").getAsString().equals(parent.get("username").getAsString())) {
                user = null;
            }
        }
        if (user == null) {
            return StubServer.status("FAILED", "User not found");
        }
        user.addProperty("password", server.secret("new password", request.get("uid")));
        return StubServer.status("SUCCESS", "New password sent to the registered mobile number");
    }

    private static JsonElement register(StubServer server, StubServer.Request request) {
        String mobile = request.get("mobile");
        if (request.get("name").isEmpty() || mobile.isEmpty() || request.get("email").isEmpty()) {
            return StubServer.status("FAILED", "Name, mobile number and email are required");
        }
        if (server.users.containsKey(mobile)) {
            return StubServer.status("FAILED", "Mobile number already registered");
        }
        JsonObject user = server.seed.getAsJsonObject("new_user").deepCopy();
        user.addProperty("username", mobile);
        user.addProperty("first_name", request.get("name"));
        user.addProperty("email", request.get("email"));
        user.addProperty("password", server.secret("password", mobile));
        server.users.put(mobile, user);
        return StubServer.status("SUCCESS", "Registration successful, your password is sent to " + mobile);
    }
}
