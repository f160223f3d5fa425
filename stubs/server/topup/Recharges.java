/*
 * Stand-in server routes for recharges and bill payments: the recharge itself, bill fetch, the
 * operator of a mobile number, the plans and R-offers of an operator, DTH plans and a DTH
 * subscriber's details, and the operator icons. They work for any operator in the seed by its
 * fields (providertype, limits, showfield1/2, enablefetchbill, commission); bills, number series,
 * plans and R-offers are seed data.
 */
package topup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class Recharges {

    static void register(StubServer server) throws IOException {
        server.route("/ws/mobile/v5/recharge", request -> recharge(server, request));
        server.route("/ws/viewbill", request -> viewBill(server, request));
        server.route("/apiservice.asmx/GetOperator", request -> operatorOfNumber(server, request));
        server.route("/ws/plans/simple", request -> plans(server, request));
        server.route("/ws/plans/roffer", request -> rOffers(server, request));
        server.route("/ws/plans/dthplans", request -> dthPlans(server, request));
        server.route("/ws/plans/dthcustomerinfo", request -> dthCustomerInfo(server, request));
        byte[] icon = Files.readAllBytes(Path.of("stubs", "server", "operator_icon.png"));
        for (JsonElement operator : server.seed.getAsJsonArray("operators")) {
            server.route("/opimages/" + operator.getAsJsonObject().get("providername").getAsString() + ".png", request -> icon);
        }
    }

    static JsonObject operator(StubServer server, String providercode) {
        return Downline.find(server.seed.getAsJsonArray("operators"), "providercode", providercode);
    }

    /**
     * Checks the number and amount against the operator's limits, that the fields it shows are
     * filled, and the deduction (the amount less the operator's commission) against the balance;
     * then takes it off and records it.
     */
    private static JsonElement recharge(StubServer server, StubServer.Request request) {
        JsonObject user = server.userOf(request);
        if (user == null) {
            return reply("FAILED", "Invalid token", null);
        }
        JsonObject op = operator(server, request.get("op"));
        String mn = request.get("mn");
        double amt = Downline.amount(request.get("amt"));
        String refusal = null;
        if (op == null || !op.get("isenabled").getAsBoolean()) {
            refusal = "Invalid operator";
        } else if (!mn.matches("[0-9]+") || mn.length() < op.get("mnlengthmin").getAsInt() || mn.length() > op.get("mnlengthmax").getAsInt()) {
            refusal = "Invalid " + op.get("mnlabel").getAsString();
        } else if (!(amt >= op.get("minamt").getAsInt() && amt <= op.get("maxamt").getAsInt())) {
            refusal = "Amount must be between " + op.get("minamt").getAsInt() + " and " + op.get("maxamt").getAsInt();
        }
        for (String field : new String[]{"field1", "field2"}) {
            if (refusal == null && op.has("show" + field) && op.get("show" + field).getAsBoolean() && request.get(field).isEmpty()) {
                refusal = "Please enter " + op.get(field + "label").getAsString();
            }
        }
        double comm = refusal == null ? Math.round(amt * op.get("commission").getAsDouble()) / 100.0 : 0;
        double deduction = amt - comm;
        if (refusal == null && deduction > user.get("balance").getAsDouble()) {
            refusal = "Insufficient balance";
        }
        if (refusal != null) {
            return reply("FAILED", refusal, user);
        }
        String opname = op.get("providername").getAsString();
        String number = String.valueOf(100001 + server.transactions.size());
        JsonObject details = new JsonObject();
        details.addProperty("kind", "recharge");
        details.addProperty("status", "SUCCESS");
        details.addProperty("amt", StubServer.money(amt));
        details.addProperty("mn", mn);
        details.addProperty("summary", op.get("providertype").getAsString() + " " + opname + " " + mn + " Rs " + StubServer.money(amt));
        details.addProperty("op", op.get("providercode").getAsString());
        details.addProperty("opname", opname);
        details.addProperty("providertype", op.get("providertype").getAsString());
        details.addProperty("deduction", StubServer.money(deduction));
        details.addProperty("comm", StubServer.money(comm));
        details.addProperty("optranid", "OP" + number);
        details.addProperty("reqid", "RQ" + number);
        details.addProperty("isrefundrequest", false);
        details.addProperty("isrefundprocessed", 0);
        JsonObject entry = server.record(user, "balance", -deduction, details);
        return reply("SUCCESS", "Rs " + StubServer.money(amt) + " paid to " + opname + " for " + mn + ", transaction id "
                + entry.get("tranid").getAsString(), user);
    }

    static JsonObject reply(String status, String remark, JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("remark", remark);
        if (user != null) {
            reply.addProperty("balance", StubServer.money(user.get("balance").getAsDouble()));
        }
        return reply;
    }

    /** The seeded bill of the operator and number, when the fields the operator shows match it. */
    private static JsonElement viewBill(StubServer server, StubServer.Request request) {
        if (server.userOf(request) == null) {
            return bill(false, "Invalid token");
        }
        JsonObject op = operator(server, request.get("op"));
        if (op == null || !op.has("enablefetchbill") || !op.get("enablefetchbill").getAsBoolean()) {
            return bill(false, "Bill fetch is not available for this operator");
        }
        for (JsonElement element : server.seed.getAsJsonArray("bills")) {
            JsonObject bill = element.getAsJsonObject().deepCopy();
            if (!bill.remove("op").getAsString().equals(request.get("op")) || !bill.remove("mn").getAsString().equals(request.get("mn"))) {
                continue;
            }
            for (String field : new String[]{"field1", "field2"}) {
                JsonElement value = bill.remove(field);
                if (op.get("show" + field).getAsBoolean() && !value.getAsString().equals(request.get(field))) {
                    return bill(false, "Invalid " + op.get(field + "label").getAsString());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", "true");
            reply.add("data", new JsonArray());
            reply.getAsJsonArray("data").add(bill);
            return reply;
        }
        return bill(false, "No bill due for " + request.get("mn"));
    }

    private static JsonObject bill(boolean success, String statusMessage) {
        JsonObject data = new JsonObject();
        data.addProperty("statusMessage", statusMessage);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", String.valueOf(success));
        reply.add("data", new JsonArray());
        reply.getAsJsonArray("data").add(data);
        return reply;
    }

    /** The operator of a mobile number's series; the app posts the number as a JSON body. */
    private static JsonElement operatorOfNumber(StubServer server, StubServer.Request request) {
        String mn = "";
        for (String key : request.params.keySet()) {
            if (key.startsWith("{")) {
                mn = new JsonParser().parse(key).getAsJsonObject().get("mn").getAsString();
            }
        }
        JsonObject series = server.seed.getAsJsonObject("number_series");
        JsonObject d = new JsonObject();
        d.addProperty("provider", mn.length() >= 4 && series.has(mn.substring(0, 4)) ? series.get(mn.substring(0, 4)).getAsString() : "");
        JsonObject reply = new JsonObject();
        reply.add("d", d);
        return reply;
    }

    /** The plans of an operator and circle, by category. */
    private static JsonElement plans(StubServer server, StubServer.Request request) {
        if (server.userOf(request) == null) {
            return StubServer.status("FAILED", "Invalid token");
        }
        JsonObject records = new JsonObject();
        for (JsonElement element : server.seed.getAsJsonArray("plans")) {
            JsonObject plan = element.getAsJsonObject().deepCopy();
            if (plan.remove("operator").getAsString().equals(request.get("operator")) && plan.remove("circle").getAsString().equals(request.get("cricle"))) {
                String category = plan.remove("category").getAsString();
                if (!records.has(category)) {
                    records.add(category, new JsonArray());
                }
                records.getAsJsonArray(category).add(plan);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("records", records);
        return reply;
    }

    /** The R-offers of a number on an operator; "time" is "null" for an operator the server does not know. */
    private static JsonElement rOffers(StubServer server, StubServer.Request request) {
        if (server.userOf(request) == null) {
            return StubServer.status("FAILED", "Invalid token");
        }
        JsonObject offers = server.seed.getAsJsonObject("roffers");
        JsonObject reply = new JsonObject();
        reply.addProperty("tel", request.get("tel"));
        reply.addProperty("operator", request.get("operator"));
        if (!offers.has(request.get("operator"))) {
            reply.addProperty("time", "null");
            return reply;
        }
        JsonArray records = new JsonArray();
        for (JsonElement element : offers.getAsJsonArray(request.get("operator"))) {
            JsonObject offer = element.getAsJsonObject().deepCopy();
            if (offer.remove("tel").getAsString().equals(request.get("tel"))) {
                records.add(offer);
            }
        }
        reply.add("records", records);
        reply.addProperty("time", StubServer.now());
        return reply;
    }

    /** The DTH plans and add-on packs of an operator, each with its prices by duration. */
    private static JsonElement dthPlans(StubServer server, StubServer.Request request) {
        if (server.userOf(request) == null) {
            return StubServer.status("FAILED", "Invalid token");
        }
        JsonObject plans = server.seed.getAsJsonObject("dth_plans");
        if (!plans.has(request.get("operator"))) {
            return StubServer.status("FAILED", "No plans for " + request.get("operator"));
        }
        JsonObject reply = new JsonObject();
        reply.add("records", plans.get(request.get("operator")).deepCopy());
        return reply;
    }

    /** A DTH subscriber's name, plan, status, balance, monthly recharge and next recharge date. */
    private static JsonElement dthCustomerInfo(StubServer server, StubServer.Request request) {
        if (server.userOf(request) == null) {
            return StubServer.status("FAILED", "Invalid token");
        }
        JsonObject record = null;
        for (JsonElement element : server.seed.getAsJsonArray("dth_customers")) {
            JsonObject customer = element.getAsJsonObject().deepCopy();
            if (customer.remove("operator").getAsString().equals(request.get("operator")) && customer.remove("tel").getAsString().equals(request.get("tel"))) {
                record = customer;
            }
        }
        if (record == null) {
            record = new JsonObject();
            for (String key : new String[]{"customerName", "planname", "Balance", "MonthlyRecharge", "NextRechargeDate"}) {
                record.addProperty(key, "");
            }
            record.addProperty("status", "No subscriber " + request.get("tel") + " on " + request.get("operator"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("tel", request.get("tel"));
        reply.addProperty("operator", request.get("operator"));
        reply.add("records", new JsonArray());
        reply.getAsJsonArray("records").add(record);
        return reply;
    }
}
