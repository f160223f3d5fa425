/*
 * Stand-in server routes for a distributor's downline: packages, new users, the users list,
 * payment modes, moving main or DMR balance to and from a downline user, the banks, and payment
 * requests (raised by a user, approved or rejected by their parent). Payment requests are kept in
 * the state under "payment_requests". Password resets of a downline user are Accounts' "forgot".
 */
package topup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Downline {

    /** The roles from the lowest up: a user creates users of the roles below their own. */
    private static final List<String> ROLES = Arrays.asList("Vendor", "Dealer", "MDealer", "SDealer");

    /** Computes the reply to a request of a signed-in user. */
    interface Route {
        JsonElement handle(JsonObject user, StubServer.Request request);
    }

    static void register(StubServer server) {
        route(server, "packages", (user, request) -> server.seed.get("packages"));
        route(server, "createuser", (user, request) -> createUser(server, user, request));
        route(server, "users", (user, request) -> users(server, user, request.get("role")));
        route(server, "paymentmodes", (user, request) -> server.seed.get("payment_modes"));
        route(server, "addbalance", (user, request) -> moveBalance(server, user, request, true));
        route(server, "reversebalance", (user, request) -> moveBalance(server, user, request, false));
        route(server, "banks", (user, request) -> server.seed.get("banks"));
        route(server, "paymentrequest", (user, request) -> paymentRequest(server, user, request));
        route(server, "mypaymentrequests", (user, request) -> paymentRequests(server, user, false));
        route(server, "paymentrequests", (user, request) -> paymentRequests(server, user, true));
        route(server, "updatepaymentrequeststatus", (user, request) -> updatePaymentRequest(server, user, request));
    }

    /** Serves /ws/mobile/v5/name to signed-in users only. */
    static void route(StubServer server, String name, Route route) {
        server.route("/ws/mobile/v5/" + name, request -> {
            JsonObject user = server.userOf(request);
            return user == null ? StubServer.status("FAILED", "Invalid token") : route.handle(user, request);
        });
    }

    private static JsonElement createUser(StubServer server, JsonObject parent, StubServer.Request request) {
        int role = ROLES.indexOf(request.get("role"));
        String mobile = request.get("mobile");
        if (role < 0 || role >= ROLES.indexOf(text(parent, "role"))) {
            return StubServer.status("FAILED", "You cannot create a user of this type");
        }
        if (find(server.seed.getAsJsonArray("packages"), "id", request.get("packageid")) == null) {
            return StubServer.status("FAILED", "Please select a package");
        }
        if (request.get("name").isEmpty() || !mobile.matches("\\d{10}")) {
            return StubServer.status("FAILED", "Name and a 10 digit mobile number are required");
        }
        if (server.users.containsKey(mobile)) {
            return StubServer.status("FAILED", "Mobile number already registered");
        }
        JsonObject user = server.seed.getAsJsonObject("new_user").deepCopy();
        user.addProperty("username", mobile);
        user.addProperty("parent", text(parent, "username"));
        user.addProperty("role", request.get("role"));
        user.addProperty("first_name", request.get("name"));
        user.addProperty("outletname", request.get("outletname"));
        user.addProperty("email", request.get("email"));
        user.addProperty("address", request.get("Address"));
        user.addProperty("pincode", request.get("pincode"));
        user.addProperty("packageid", request.get("packageid"));
        user.addProperty("password", server.secret("password", mobile));
        server.users.put(mobile, user);
        return StubServer.status("SUCCESS", "User created, the password is sent to " + mobile);
    }

    private static JsonArray users(StubServer server, JsonObject parent, String role) {
        JsonArray list = new JsonArray();
        for (JsonObject user : server.users.values()) {
            if (isChild(parent, user) && text(user, "role").equals(role)) {
                JsonObject row = new JsonObject();
                row.addProperty("username", text(user, "username"));
                row.addProperty("userid", text(user, "username"));
                row.addProperty("name", Reports.name(user));
                row.addProperty("outletname", text(user, "outletname"));
                row.addProperty("balance", StubServer.money(user.get("balance").getAsDouble()));
                row.addProperty("dmrbalance", StubServer.money(user.get("main_balance").getAsDouble()));
                row.addProperty("createdby", text(parent, "username"));
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Credits a downline user from the signed-in user's wallet (add), or takes it back (reverse):
     * "Main" is the main wallet, "DMR" the DMR one. One "fund" entry is recorded on each side.
     */
    private static JsonElement moveBalance(StubServer server, JsonObject user, StubServer.Request request, boolean add) {
        JsonObject other = server.users.get(request.get("uid"));
        String type = request.get("type");
        String wallet = type.equalsIgnoreCase("Main") ? "balance" : type.equalsIgnoreCase("DMR") ? "main_balance" : null;
        JsonObject mode = find(server.seed.getAsJsonArray("payment_modes"), "id", request.get("paymentmodeid"));
        double amount = amount(request.get("amt"));
        if (other == null || !isChild(user, other)) {
            return StubServer.status("FAILED", "User not found in your downline");
        }
        if (wallet == null || mode == null || !(amount > 0)) {
            return StubServer.status("FAILED", "Balance type, payment mode and amount are required");
        }
        JsonObject from = add ? user : other;
        JsonObject to = add ? other : user;
        if (from.get(wallet).getAsDouble() < amount) {
            return StubServer.status("FAILED", "Insufficient balance of " + text(from, "username"));
        }
        JsonObject details = new JsonObject();
        details.addProperty("kind", "fund");
        details.addProperty("status", "SUCCESS");
        details.addProperty("amt", StubServer.money(amount));
        details.addProperty("paymentinfo", request.get("paymentinfo"));
        details.addProperty("PaymentMode", text(mode, "paymentmode"));
        details.addProperty("paymentby", text(user, "username"));
        server.record(from, wallet, -amount, fund(details, text(to, "username"), "DEBIT", "Fund transferred to "));
        server.record(to, wallet, amount, fund(details, text(from, "username"), "CREDIT", "Fund received from "));
        return StubServer.status("SUCCESS", "Rs. " + StubServer.money(amount) + (add ? " credited to " : " debited from ") + text(other, "username"));
    }

    private static JsonObject fund(JsonObject details, String party, String side, String summary) {
        JsonObject entry = details.deepCopy();
        entry.addProperty("mn", party);
        entry.addProperty("CREDIT", side.equals("CREDIT") ? entry.get("amt").getAsString() : "0.00");
        entry.addProperty("DEBIT", side.equals("DEBIT") ? entry.get("amt").getAsString() : "0.00");
        entry.addProperty("summary", summary + party);
        return entry;
    }

    private static JsonElement paymentRequest(StubServer server, JsonObject user, StubServer.Request request) {
        JsonObject mode = find(server.seed.getAsJsonArray("payment_modes"), "id", request.get("paymentmodeid"));
        JsonObject bank = find(server.seed.getAsJsonArray("banks"), "id", request.get("bankid"));
        String type = request.get("type");
        double amount = amount(request.get("amt"));
        if (mode == null || bank == null || !(amount > 0) || !(type.equalsIgnoreCase("main") || type.equalsIgnoreCase("dmr"))) {
            return StubServer.status("FAILED", "Balance type, payment mode, bank and amount are required");
        }
        JsonArray requests = server.seed.getAsJsonArray("payment_requests");
        JsonObject paymentRequest = new JsonObject();
        paymentRequest.addProperty("prid", String.valueOf(1001 + requests.size()));
        paymentRequest.addProperty("username", text(user, "username"));
        paymentRequest.addProperty("name", Reports.name(user));
        paymentRequest.addProperty("paymentmodeid", text(mode, "id"));
        paymentRequest.addProperty("paymentmode", text(mode, "paymentmode"));
        paymentRequest.addProperty("bankid", text(bank, "id"));
        paymentRequest.addProperty("bank", text(bank, "bankname"));
        paymentRequest.addProperty("accountnumber", text(bank, "accountnumber"));
        paymentRequest.addProperty("amt", StubServer.money(amount));
        paymentRequest.addProperty("type", type);
        paymentRequest.addProperty("wallettype", text(user, type.equalsIgnoreCase("main") ? "mainwalletname" : "dmrwalletname"));
        paymentRequest.addProperty("paymentinfo", request.get("paymentinfo"));
        paymentRequest.addProperty("slip", request.get("slip"));
        paymentRequest.addProperty("timestamp", StubServer.now());
        paymentRequest.addProperty("status", "Pending");
        requests.add(paymentRequest);
        return StubServer.status("SUCCESS", "Payment request " + text(paymentRequest, "prid") + " is sent");
    }

    /** The user's own requests, or (downline) the pending requests of the users below them. */
    private static JsonArray paymentRequests(StubServer server, JsonObject user, boolean downline) {
        JsonArray list = new JsonArray();
        for (JsonElement element : server.seed.getAsJsonArray("payment_requests")) {
            JsonObject paymentRequest = element.getAsJsonObject();
            JsonObject from = server.users.get(text(paymentRequest, "username"));
            if (downline ? isChild(user, from) && text(paymentRequest, "status").equals("Pending") : from == user) {
                list.add(paymentRequest);
            }
        }
        return list;
    }

    /** Status "1" approves, "2" rejects; the balance itself is moved by addbalance. */
    private static JsonElement updatePaymentRequest(StubServer server, JsonObject user, StubServer.Request request) {
        for (JsonElement element : paymentRequests(server, user, true)) {
            JsonObject paymentRequest = element.getAsJsonObject();
            if (text(paymentRequest, "prid").equals(request.get("prid")) && request.get("status").matches("[12]")) {
                String status = request.get("status").equals("1") ? "Approved" : "Rejected";
                paymentRequest.addProperty("status", status);
                paymentRequest.addProperty("remark", request.get("remark"));
                return StubServer.status("SUCCESS", "Payment request " + status.toLowerCase());
            }
        }
        return StubServer.status("FAILED", "No such pending payment request");
    }

    private static boolean isChild(JsonObject parent, JsonObject user) {
        return user != null && text(user, "parent").equals(text(parent, "username"));
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
