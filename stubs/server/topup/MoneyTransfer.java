/*
 * Stand-in server routes for IMPS money transfer: remitters with their monthly limit, their
 * beneficiaries (registered, activated and removed with OTPs), the bank list, the account-holder
 * check, transfers and their history. Remitters, beneficiaries, banks and bank accounts live in
 * the seed's own arrays (each server parses its own copy of the seed).
 */
package topup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MoneyTransfer {

    /** What a beneficiary shows of itself in the remitter's details. */
    private static final String[] BENEFICIARY_KEYS = {"id", "name", "mobile", "account", "bank", "ifsc", "status", "imps",
            "last_success_date", "last_success_name", "last_success_imps"};

    private interface Route {
        JsonElement reply(JsonObject user, StubServer.Request request);
    }

    private final StubServer server;
    private final JsonArray remitters, beneficiaries;
    private int beneficiaryCount;

    private MoneyTransfer(StubServer server) {
        this.server = server;
        remitters = server.seed.getAsJsonArray("remitters");
        beneficiaries = server.seed.getAsJsonArray("beneficiaries");
        beneficiaryCount = beneficiaries.size();
    }

    static void register(StubServer server) {
        MoneyTransfer routes = new MoneyTransfer(server);
        routes.route("/ws/ipaydmr/remitter_details", routes::remitterDetails);
        routes.route("/ws/ipaydmr/remitter", routes::addRemitter);
        routes.route("/ws/ipaydmr/remitter_validate", routes::validateRemitter);
        routes.route("/ws/ipaydmr/bank_details", (user, request) -> request.get("account").isEmpty()
                ? StubServer.status("ERR", "Please enter the account number") : txn("Bank list", server.seed.get("imps_banks")));
        routes.route("/ws/ipaydmr/beneficiary_register", routes::registerBeneficiary);
        routes.route("/ws/ipaydmr/beneficiary_register_validate", routes::validateBeneficiary);
        routes.route("/ws/ipaydmr/beneficiary_resend_otp", routes::resendBeneficiaryOtp);
        routes.route("/ws/ipaydmr/beneficiary_remove", routes::removeBeneficiary);
        routes.route("/ws/ipaydmr/beneficiary_remove_validate", routes::validateRemoval);
        routes.route("/ws/ipaydmr/gethistoryipaydmr", routes::history);
        routes.route("/ws/mobile/v5/Recharge", routes::verifyAccount);
        routes.route("/ws/mobile/v5/rechargeipay", routes::transfer);
    }

    /** Every route needs a signed-in user. */
    private void route(String path, Route route) {
        server.route(path, request -> {
            JsonObject user = server.userOf(request);
            if (user == null) {
                return path.startsWith("/ws/ipaydmr/") ? StubServer.status("ERR", "Invalid token") : Recharges.reply("FAILED", "Invalid token", null);
            }
            return route.reply(user, request);
        });
    }

    private JsonElement remitterDetails(JsonObject user, StubServer.Request request) {
        String mobile = request.get("mobile");
        if (!mobile.matches("\\d{10}")) {
            return StubServer.status("ERR", "Invalid mobile number");
        }
        JsonObject remitter = Downline.find(remitters, "mobile", mobile);
        if (remitter == null) {
            return StubServer.status("RNF", "Remitter not found");
        }
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "name", "mobile", "pincode", "is_verified"}) {
            shown.add(key, remitter.get(key));
        }
        JsonObject data = new JsonObject();
        data.add("remitter", shown);
        if (remitter.get("is_verified").getAsString().equals("0")) {
            if (!remitter.has("otp")) {
                remitter.addProperty("otp", server.secret("remitter OTP", mobile));
            }
            return txn("OTP sent successfully", data);
        }
        double total = server.seed.get("remitter_monthly_limit").getAsDouble();
        double consumed = consumed(mobile);
        JsonObject limit = new JsonObject();
        limit.addProperty("total", StubServer.money(total));
        limit.addProperty("consumed", StubServer.money(consumed));
        limit.addProperty("remaining", StubServer.money(total - consumed));
        JsonObject limits = new JsonObject();
        limits.add("limit", limit);
        data.add("remitter_limit", new JsonArray());
        data.getAsJsonArray("remitter_limit").add(limits);
        JsonArray list = new JsonArray();
        for (JsonElement element : beneficiaries) {
            JsonObject beneficiary = element.getAsJsonObject();
            if (beneficiary.get("remitter").getAsString().equals(remitter.get("id").getAsString())) {
                JsonObject row = new JsonObject();
                for (String key : BENEFICIARY_KEYS) {
                    row.addProperty(key, beneficiary.has(key) ? beneficiary.get(key).getAsString() : "");
                }
                list.add(row);
            }
        }
        data.add("beneficiary", list);
        return txn("Transaction Successful", data);
    }

    /** What the remitter has sent this month. */
    private double consumed(String mobile) {
        double sum = 0;
        String month = StubServer.now().substring(0, 7);
        for (JsonElement element : server.transactions) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("kind").getAsString().equals("transfer") && entry.get("remitter").getAsString().equals(mobile)
                    && entry.get("status").getAsString().equals("SUCCESS")
                    && entry.get("timestamp").getAsString().startsWith(month)) {
                sum += entry.get("amt").getAsDouble();
            }
        }
        return sum;
    }

    private JsonElement addRemitter(JsonObject user, StubServer.Request request) {
        String mobile = request.get("mobile");
        if (!mobile.matches("\\d{10}") || request.get("name").isEmpty() || !request.get("pincode").matches("\\d{6}")) {
            return StubServer.status("ERR", "A 10 digit mobile number, the name and a 6 digit pincode are required");
        }
        if (Downline.find(remitters, "mobile", mobile) != null) {
            return StubServer.status("ERR", "Remitter already registered");
        }
        JsonObject remitter = new JsonObject();
        remitter.addProperty("id", "R" + (1001 + remitters.size()));
        remitter.addProperty("mobile", mobile);
        remitter.addProperty("name", request.get("name"));
        remitter.addProperty("pincode", request.get("pincode"));
        remitter.addProperty("is_verified", "0");
        remitter.addProperty("otp", server.secret("remitter OTP", mobile));
        remitters.add(remitter);
        return StubServer.status("TXN", "Remitter registered, OTP sent to " + mobile);
    }

    private JsonElement validateRemitter(JsonObject user, StubServer.Request request) {
        JsonObject remitter = Downline.find(remitters, "id", request.get("remitter_id"));
        if (remitter == null || !remitter.get("mobile").getAsString().equals(request.get("mobile"))) {
            return StubServer.status("ERR", "Remitter not found");
        }
        if (!otpMatches(remitter, "otp", request)) {
            return StubServer.status("ERR", "Invalid OTP");
        }
        remitter.remove("otp");
        remitter.addProperty("is_verified", "1");
        return StubServer.status("TXN", "Remitter verified successfully");
    }

    private JsonElement registerBeneficiary(JsonObject user, StubServer.Request request) {
        JsonObject remitter = Downline.find(remitters, "id", request.get("remitter_id"));
        if (remitter == null || !remitter.get("is_verified").getAsString().equals("1")) {
            return StubServer.status("ERR", "Remitter not found");
        }
        String account = request.get("benificiary_account_no");
        String ifsc = request.get("benificiary_ifsc").toUpperCase();
        if (request.get("benificiary_name").isEmpty() || account.isEmpty()) {
            return StubServer.status("ERR", "Name and account number are required");
        }
        String bank = null;
        for (JsonElement element : server.seed.getAsJsonArray("imps_banks")) {
            JsonObject row = element.getAsJsonObject();
            if (ifsc.length() == 11 && ifsc.startsWith(row.get("ifsc_alias").getAsString())) {
                bank = row.get("bank_name").getAsString();
            }
        }
        if (bank == null) {
            return StubServer.status("ERR", "Invalid IFSC code");
        }
        for (JsonElement element : beneficiaries) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("remitter").equals(remitter.get("id")) && other.get("account").getAsString().equals(account)
                    && other.get("ifsc").getAsString().equals(ifsc)) {
                return StubServer.status("ERR", "Beneficiary already registered");
            }
        }
        JsonObject beneficiary = new JsonObject();
        beneficiary.addProperty("id", "B" + (2001 + beneficiaryCount++));
        beneficiary.add("remitter", remitter.get("id"));
        beneficiary.addProperty("name", request.get("benificiary_name"));
        beneficiary.addProperty("mobile", request.get("benificiary_mobile"));
        beneficiary.addProperty("account", account);
        beneficiary.addProperty("ifsc", ifsc);
        beneficiary.addProperty("bank", bank);
        beneficiary.addProperty("status", "0");
        beneficiary.addProperty("otp", server.secret("beneficiary OTP", remitter.get("mobile").getAsString()));
        beneficiaries.add(beneficiary);
        JsonObject shown = new JsonObject();
        shown.add("id", beneficiary.get("id"));
        shown.add("status", beneficiary.get("status"));
        JsonObject data = new JsonObject();
        data.add("beneficiary", shown);
        return txn("OTP sent to the remitter's mobile number", data);
    }

    /** The remitter's beneficiary that the request names, or null. */
    private JsonObject beneficiaryOf(StubServer.Request request) {
        JsonObject beneficiary = Downline.find(beneficiaries, "id", request.get("beneficiary_id"));
        return beneficiary != null && beneficiary.get("remitter").getAsString().equals(request.get("remitter_id")) ? beneficiary : null;
    }

    private JsonElement validateBeneficiary(JsonObject user, StubServer.Request request) {
        JsonObject beneficiary = beneficiaryOf(request);
        if (beneficiary == null) {
            return StubServer.status("ERR", "Beneficiary not found");
        }
        if (!otpMatches(beneficiary, "otp", request)) {
            return StubServer.status("ERR", "Invalid OTP");
        }
        beneficiary.remove("otp");
        beneficiary.addProperty("status", "1");
        return StubServer.status("TXN", "Beneficiary activated successfully");
    }

    private JsonElement resendBeneficiaryOtp(JsonObject user, StubServer.Request request) {
        JsonObject beneficiary = beneficiaryOf(request);
        if (beneficiary == null || !beneficiary.get("status").getAsString().equals("0")) {
            return StubServer.status("ERR", beneficiary == null ? "Beneficiary not found" : "Beneficiary is already active");
        }
        JsonObject remitter = Downline.find(remitters, "id", request.get("remitter_id"));
        beneficiary.addProperty("otp", server.secret("beneficiary OTP", remitter.get("mobile").getAsString()));
        return StubServer.status("TXN", "OTP sent successfully");
    }

    /** An inactive beneficiary goes at once; an active one needs the OTP sent to the remitter. */
    private JsonElement removeBeneficiary(JsonObject user, StubServer.Request request) {
        JsonObject beneficiary = beneficiaryOf(request);
        if (beneficiary == null) {
            return StubServer.status("ERR", "Beneficiary not found");
        }
        JsonObject data = new JsonObject();
        if (beneficiary.get("status").getAsString().equals("0")) {
            beneficiaries.remove(beneficiary);
            data.addProperty("otp", "0");
            return txn("Beneficiary removed successfully", data);
        }
        JsonObject remitter = Downline.find(remitters, "id", request.get("remitter_id"));
        beneficiary.addProperty("remove_otp", server.secret("beneficiary removal OTP", remitter.get("mobile").getAsString()));
        data.addProperty("otp", "1");
        return txn("OTP sent to the remitter's mobile number", data);
    }

    private JsonElement validateRemoval(JsonObject user, StubServer.Request request) {
        JsonObject beneficiary = beneficiaryOf(request);
        if (beneficiary == null) {
            return StubServer.status("ERR", "Beneficiary not found");
        }
        if (!otpMatches(beneficiary, "remove_otp", request)) {
            return StubServer.status("ERR", "Invalid OTP");
        }
        beneficiaries.remove(beneficiary);
        return StubServer.status("TXN", "Beneficiary removed successfully");
    }

    /** Account verification (op 504): the name of the holder of that account at that IFSC. */
    private JsonElement verifyAccount(JsonObject user, StubServer.Request request) {
        if (!request.get("op").equals("504")) {
            return Recharges.reply("FAILED", "Unknown operator", null);
        }
        for (JsonElement element : server.seed.getAsJsonArray("bank_accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("account").getAsString().equals(request.get("field1"))
                    && account.get("ifsc").getAsString().equalsIgnoreCase(request.get("field2"))) {
                JsonObject reply = Recharges.reply("SUCCESS", "Account holder: " + account.get("name").getAsString(), null);
                reply.add("field1", account.get("name"));
                return reply;
            }
        }
        return Recharges.reply("FAILED", "No account " + request.get("field1") + " at " + request.get("field2"), null);
    }

    /**
     * A transfer (op 503) to an active beneficiary of the remitter, within the remitter's
     * remaining monthly limit and the user's balance: from the DMR wallet when the user has a
     * separate one, else from the main wallet. The reply's balance is the main wallet's, which the
     * app shows as the main balance.
     */
    private JsonElement transfer(JsonObject user, StubServer.Request request) {
        JsonObject remitter = Downline.find(remitters, "mobile", request.get("mn"));
        JsonObject beneficiary = Downline.find(beneficiaries, "id", request.get("field1"));
        double amount;
        try {
            amount = Double.parseDouble(request.get("amt"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String wallet = Reports.dmrWallet(user);
        String refusal = null;
        if (!request.get("op").equals("503")) {
            refusal = "Unknown operator";
        } else if (remitter == null || !remitter.get("is_verified").getAsString().equals("1")) {
            refusal = "Remitter not found";
        } else if (beneficiary == null || !beneficiary.get("remitter").equals(remitter.get("id"))) {
            refusal = "Beneficiary not found";
        } else if (!beneficiary.get("status").getAsString().equals("1")) {
            refusal = "Beneficiary is not active";
        } else if (!request.get("field2").equals("IMPS") && !request.get("field2").equals("NEFT")) {
            refusal = "Choose IMPS or NEFT";
        } else if (amount <= 0) {
            refusal = "Invalid amount";
        } else if (amount > server.seed.get("remitter_monthly_limit").getAsDouble() - consumed(remitter.get("mobile").getAsString())) {
            refusal = "The amount is above the remitter's remaining monthly limit";
        } else if (amount > user.get(wallet).getAsDouble()) {
            refusal = "Insufficient balance";
        }
        if (refusal != null) {
            return Recharges.reply("FAILED", refusal, null);
        }
        String type = request.get("field2");
        String account = beneficiary.get("account").getAsString();
        JsonObject details = new JsonObject();
        details.addProperty("kind", "transfer");
        details.addProperty("status", "SUCCESS");
        details.addProperty("amt", StubServer.money(amount));
        details.addProperty("mn", account);
        details.addProperty("opname", type);
        details.addProperty("summary", type + " of " + StubServer.money(amount) + " to " + beneficiary.get("name").getAsString()
                + ", A/c " + account + ", for remitter " + remitter.get("mobile").getAsString());
        details.add("remitter", remitter.get("mobile"));
        details.add("beneficiary", beneficiary.get("id"));
        details.addProperty("acno", account);
        details.add("ifsc", beneficiary.get("ifsc"));
        details.add("bank", beneficiary.get("bank"));
        details.addProperty("type", type);
        details.addProperty("optxn", String.valueOf(400000000001L + server.transactions.size()));
        details.addProperty("ipay_id", "IPAY" + (700001 + server.transactions.size()));
        JsonObject entry = server.record(user, wallet, -amount, details);
        beneficiary.add("last_success_date", entry.get("timestamp"));
        beneficiary.add("last_success_name", beneficiary.get("name"));
        beneficiary.add("last_success_imps", entry.get("optxn"));
        return Recharges.reply("SUCCESS", entry.get("summary").getAsString() + "<br>Ref no " + entry.get("optxn").getAsString(), user);
    }

    /** The user's transfers for the remitter (whose mobile comes as remitter_id), newest first. */
    private JsonElement history(JsonObject user, StubServer.Request request) {
        JsonArray rows = new JsonArray();
        for (int i = server.transactions.size() - 1; i >= 0; i--) {
            JsonObject entry = server.transactions.get(i).getAsJsonObject();
            if (entry.get("kind").getAsString().equals("transfer") && entry.get("username").equals(user.get("username"))
                    && entry.get("remitter").getAsString().equals(request.get("remitter_id"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"acno", "ifsc", "bank", "optxn", "status", "timestamp", "tranid", "ipay_id", "type"}) {
                    row.add(key, entry.get(key));
                }
                row.addProperty("amount", entry.get("amt").getAsDouble());
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean otpMatches(JsonObject holder, String key, StubServer.Request request) {
        return holder.has(key) && holder.get(key).getAsString().equals(request.get("otp"));
    }

    private static JsonObject txn(String status, JsonElement data) {
        JsonObject reply = StubServer.status("TXN", status);
        reply.add("data", data);
        return reply;
    }
}
