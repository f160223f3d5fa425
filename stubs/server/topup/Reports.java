/*
 * Stand-in server routes for reports and histories, read from the recorded transactions: recharge
 * and DMR histories, transaction search, complaints, the day report, fund statements, the
 * downline's users and transactions, notifications, and the commission of each operator.
 */
package topup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

class Reports {

    static void register(StubServer server) {
        Downline.route(server, "transactions", (user, request) -> history(server, user, request, "recharge"));
        Downline.route(server, "transactionsdmr", (user, request) -> history(server, user, request, "transfer"));
        Downline.route(server, "transearch", (user, request) -> search(server, user, request));
        Downline.route(server, "complaint", (user, request) -> complaint(server, user, request));
        Downline.route(server, "todaysreport", (user, request) -> dayReport(server, user, request, "balance"));
        Downline.route(server, "todaysreportdmr", (user, request) -> dayReport(server, user, request, dmrWallet(user)));
        Downline.route(server, "fundreceivedstatement", (user, request) -> fundStatement(server, user, request, "balance"));
        Downline.route(server, "fundreceivedstatementdmr", (user, request) -> fundStatement(server, user, request, dmrWallet(user)));
        Downline.route(server, "getdownlineusers", (user, request) -> downlineUsers(server, user));
        Downline.route(server, "getdownlinetransactions", (user, request) -> downlineTransactions(server, user, request));
        Downline.route(server, "notifications", (user, request) -> notifications(server, user));
        Downline.route(server, "clearnotifications", (user, request) -> {
            user.addProperty("notifications_cleared", server.transactions.size());
            return StubServer.status("SUCCESS", "Notifications cleared");
        });
        Downline.route(server, "commission", (user, request) -> commission(server));
    }

    /** Transfers go to the main wallet of a user without a separate DMR balance. */
    static String dmrWallet(JsonObject user) {
        return user.get("separatedmrbalance").getAsString().equals("false") ? "balance" : "main_balance";
    }

    private static String text(JsonObject entry, String key, String otherwise) {
        return entry.has(key) ? entry.get(key).getAsString() : otherwise;
    }

    private static double number(JsonObject entry, String key) {
        return entry.has(key) ? entry.get(key).getAsDouble() : 0;
    }

    /** What the entry changed its wallet by. */
    private static double change(JsonObject entry) {
        return number(entry, "balance") - number(entry, "opbalance");
    }

    private static LocalDate day(JsonObject entry) {
        return LocalDate.parse(entry.get("timestamp").getAsString().substring(0, 10));
    }

    /** The app sends dates as "2024-3-05" (day padded, month not) or "2024-03-05". */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The user's entries between the request's dates dt1 and dt2, newest first. */
    private static List<JsonObject> between(StubServer server, String username, StubServer.Request request) {
        LocalDate from = date(request.get("dt1"));
        LocalDate to = date(request.get("dt2"));
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : server.transactions) {
            JsonObject entry = element.getAsJsonObject();
            if (from != null && to != null && entry.get("username").getAsString().equals(username)
                    && !day(entry).isBefore(from) && !day(entry).isAfter(to)) {
                entries.add(0, entry);
            }
        }
        return entries;
    }

    /** The rows from "offset" on, at most "rows" of them. */
    private static JsonArray page(List<JsonObject> rows, StubServer.Request request) {
        int offset = request.get("offset").isEmpty() ? 0 : Integer.parseInt(request.get("offset"));
        int count = request.get("rows").isEmpty() ? rows.size() : Integer.parseInt(request.get("rows"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + count; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Recharges or transfers between the dates, of the status and number asked for ("" = any). */
    private static JsonElement history(StubServer server, JsonObject user, StubServer.Request request, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : between(server, user.get("username").getAsString(), request)) {
            if (entry.get("kind").getAsString().equals(kind)
                    && (request.get("status").isEmpty() || request.get("status").equalsIgnoreCase(text(entry, "status", "")))
                    && (request.get("mn").isEmpty() || request.get("mn").equals(text(entry, "mn", "")))) {
                JsonObject row = entry.deepCopy();
                row.addProperty("deduction", text(entry, "deduction", StubServer.money(-change(entry))));
                row.addProperty("opname", text(entry, "opname", text(entry, "bank", "")));
                row.addProperty("comm", text(entry, "comm", StubServer.money(0)));
                row.addProperty("isrefundrequest", entry.has("isrefundrequest") && entry.get("isrefundrequest").getAsBoolean());
                row.addProperty("isrefundprocessed", (int) number(entry, "isrefundprocessed"));
                rows.add(row);
            }
        }
        return page(rows, request);
    }

    /** The user's recharges and transfers to a number, newest first. */
    private static JsonElement search(StubServer server, JsonObject user, StubServer.Request request) {
        JsonArray rows = new JsonArray();
        for (int i = server.transactions.size() - 1; i >= 0; i--) {
            JsonObject entry = server.transactions.get(i).getAsJsonObject();
            if (entry.get("username").equals(user.get("username")) && !entry.get("kind").getAsString().equals("fund")
                    && text(entry, "mn", "").equals(request.get("mn"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"timestamp", "mn", "amt", "status", "tranid"}) {
                    row.addProperty(key, text(entry, key, ""));
                }
                row.addProperty("providername", text(entry, "opname", text(entry, "bank", "")));
                row.addProperty("optranid", text(entry, "optranid", text(entry, "optxn", "")));
                row.addProperty("reqid", text(entry, "reqid", text(entry, "ipay_id", "")));
                row.addProperty("isrefundrequest", String.valueOf(entry.has("isrefundrequest") && entry.get("isrefundrequest").getAsBoolean()));
                row.addProperty("isrefundprocessed", String.valueOf((int) number(entry, "isrefundprocessed")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** A complaint on one of the user's successful transactions, once; it waits to be processed. */
    private static JsonElement complaint(StubServer server, JsonObject user, StubServer.Request request) {
        for (JsonElement element : server.transactions) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("tranid").getAsString().equals(request.get("reqid")) && entry.get("username").equals(user.get("username"))) {
                if (!text(entry, "status", "").equals("SUCCESS") || request.get("reason").isEmpty()) {
                    return StubServer.status("ERROR", "A complaint needs a successful transaction and a reason");
                }
                if (entry.has("isrefundrequest") && entry.get("isrefundrequest").getAsBoolean()) {
                    return StubServer.status("FAILED", "Already requested");
                }
                entry.addProperty("isrefundrequest", true);
                entry.addProperty("isrefundprocessed", 0);
                entry.addProperty("complaint", request.get("reason"));
                return StubServer.status("SUCCESS", "Complaint registered");
            }
        }
        return StubServer.status("ERROR", "No such transaction");
    }

    /**
     * A wallet between two dates: the balance before the first day and after the last, funds in
     * and out, what was spent on recharges and transfers, refunds, commission, and what was charged
     * over the amount.
     */
    private static JsonElement dayReport(StubServer server, JsonObject user, StubServer.Request request, String wallet) {
        LocalDate from = date(request.get("dt1"));
        LocalDate to = date(request.get("dt2"));
        if (from == null || to == null) {
            return StubServer.status("FAILED", "Invalid dates");
        }
        double opening = user.get(wallet).getAsDouble();
        double closing = opening;
        double added = 0, transferred = 0, spent = 0, refunds = 0, commission = 0, surcharge = 0;
        for (JsonElement element : server.transactions) {
            JsonObject entry = element.getAsJsonObject();
            if (!entry.get("username").equals(user.get("username")) || !entry.get("wallet").getAsString().equals(wallet)) {
                continue;
            }
            LocalDate day = day(entry);
            opening -= day.isBefore(from) ? 0 : change(entry);
            closing -= day.isAfter(to) ? change(entry) : 0;
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            if (entry.get("kind").getAsString().equals("fund")) {
                added += number(entry, "CREDIT");
                transferred += number(entry, "DEBIT");
            } else if (change(entry) > 0) {
                refunds += change(entry);
            } else {
                spent += text(entry, "status", "").equals("SUCCESS") ? number(entry, "amt") : 0;
                commission += number(entry, "comm");
                surcharge += Math.max(0, -change(entry) - number(entry, "amt"));
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("user", user.get("username").getAsString());
        report.addProperty("openingbal", StubServer.money(opening));
        report.addProperty("closingbalance", StubServer.money(closing));
        report.addProperty("addbalance", StubServer.money(added));
        report.addProperty("baltransfer", StubServer.money(transferred));
        report.addProperty("totalrecharge", StubServer.money(spent));
        report.addProperty("addoldrefund", StubServer.money(refunds));
        report.addProperty("commission", StubServer.money(commission));
        report.addProperty("surcharge", StubServer.money(surcharge));
        return report;
    }

    /** Funds credited to or debited from a wallet between the dates. */
    private static JsonElement fundStatement(StubServer server, JsonObject user, StubServer.Request request, String wallet) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : between(server, user.get("username").getAsString(), request)) {
            if (entry.get("kind").getAsString().equals("fund") && entry.get("wallet").getAsString().equals(wallet)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"CREDIT", "DEBIT", "paymentinfo", "tranid", "PaymentMode", "paymentby", "timestamp"}) {
                    row.addProperty(key, text(entry, key, ""));
                }
                row.addProperty("UserId", entry.get("username").getAsString());
                row.addProperty("Balance", entry.get("balance").getAsString());
                rows.add(row);
            }
        }
        return page(rows, request);
    }

    /** Everyone below the user, at any depth. */
    private static List<JsonObject> downline(StubServer server, JsonObject user) {
        List<JsonObject> downline = new ArrayList<>();
        for (JsonObject other : server.users.values()) {
            if (text(other, "parent", "").equals(user.get("username").getAsString())) {
                downline.add(other);
                downline.addAll(downline(server, other));
            }
        }
        return downline;
    }

    static String name(JsonObject user) {
        return (text(user, "first_name", "") + " " + text(user, "last_name", "")).trim();
    }

    private static JsonElement downlineUsers(StubServer server, JsonObject user) {
        JsonArray users = new JsonArray();
        for (JsonObject other : downline(server, user)) {
            JsonObject row = new JsonObject();
            row.addProperty("username", other.get("username").getAsString());
            row.addProperty("name", name(other));
            users.add(row);
        }
        return users;
    }

    /** The recharges and transfers of a user below the signed-in one, between the dates. */
    private static JsonElement downlineTransactions(StubServer server, JsonObject user, StubServer.Request request) {
        JsonObject other = server.users.get(request.get("username"));
        if (other == null || !downline(server, user).contains(other)) {
            return StubServer.status("FAILED", "Not a user of your downline");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : between(server, other.get("username").getAsString(), request)) {
            if (!entry.get("kind").getAsString().equals("fund")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"username", "amt", "mn", "status", "tranid", "timestamp"}) {
                    row.addProperty(key, text(entry, key, ""));
                }
                row.addProperty("uname", name(other));
                row.addProperty("amountcharged", StubServer.money(-change(entry)));
                row.addProperty("providername", text(entry, "opname", text(entry, "bank", "")));
                row.addProperty("providertype", text(entry, "providertype", text(entry, "type", "")));
                row.addProperty("optranid", text(entry, "optranid", text(entry, "optxn", "")));
                row.addProperty("reqid", text(entry, "reqid", text(entry, "ipay_id", "")));
                rows.add(row);
            }
        }
        return page(rows, request);
    }

    /** A notification for each of the user's transactions since they last cleared them, newest first. */
    private static JsonElement notifications(StubServer server, JsonObject user) {
        JsonArray notifications = new JsonArray();
        for (int i = server.transactions.size() - 1; i >= number(user, "notifications_cleared"); i--) {
            JsonObject entry = server.transactions.get(i).getAsJsonObject();
            if (entry.get("username").equals(user.get("username"))) {
                String kind = entry.get("kind").getAsString();
                JsonObject notification = new JsonObject();
                notification.addProperty("id", entry.get("tranid").getAsString());
                notification.addProperty("message", Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " "
                        + text(entry, "status", "") + ":" + text(entry, "summary", ""));
                notification.addProperty("timestamp", entry.get("timestamp").getAsString());
                notification.addProperty("opname", text(entry, "opname", ""));
                notifications.add(notification);
            }
        }
        return notifications;
    }

    /** The operators' commission percent, grouped by provider type. */
    private static JsonElement commission(StubServer server) {
        JsonArray groups = new JsonArray();
        JsonObject byType = new JsonObject();
        for (JsonElement element : server.seed.getAsJsonArray("operators")) {
            JsonObject operator = element.getAsJsonObject();
            String type = operator.get("providertype").getAsString();
            if (!byType.has(type)) {
                JsonObject group = new JsonObject();
                group.addProperty("providertype", type);
                group.add("data", new JsonArray());
                byType.add(type, group);
                groups.add(group);
            }
            JsonObject data = new JsonObject();
            data.addProperty("providername", operator.get("providername").getAsString());
            data.addProperty("providercode", operator.get("providercode").getAsString());
            data.addProperty("ispercent", "true");
            data.addProperty("commission", operator.get("commission").getAsString());
            data.addProperty("isslab", "false");
            data.addProperty("slabcount", "0");
            byType.getAsJsonObject(type).getAsJsonArray("data").add(data);
        }
        for (JsonElement group : groups) {
            group.getAsJsonObject().addProperty("providerscount", String.valueOf(group.getAsJsonObject().getAsJsonArray("data").size()));
        }
        return groups;
    }
}
