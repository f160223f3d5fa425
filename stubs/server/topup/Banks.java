/*
 * Stand-in server route for the bank accounts that payments can be made into (seed data).
 */
package topup;

class Banks {

    static void register(StubServer server) {
        server.route("/ws/mobile/v5/banks", request -> server.userOf(request) == null
                ? StubServer.status("FAILED", "Invalid token") : server.seed.getAsJsonArray("banks"));
    }
}
