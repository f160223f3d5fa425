/*
 * Stand-in server routes for the user's own profile: its details, the password, the site's
 * settings (About us / Contact us) and feedback, which is kept in the state under "feedback".
 */
package topup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Profile {

    static void register(StubServer server) {
        Downline.route(server, "updateprofile", (user, request) -> updateProfile(user, request));
        Downline.route(server, "change", (user, request) -> changePassword(user, request));
        Downline.route(server, "getsettings", (user, request) -> server.seed.get("settings"));
        Downline.route(server, "feedback", (user, request) -> feedback(server, user, request));
    }

    private static JsonElement updateProfile(JsonObject user, StubServer.Request request) {
        String[][] fields = {{"fname", "first_name"}, {"lname", "last_name"}, {"email", "email"}, {"dob", "dob"}};
        for (String[] field : fields) {
            if (request.get(field[0]).isEmpty()) {
                return StubServer.status("FAILED", "First name, last name, email and date of birth are required");
            }
        }
        for (String[] field : fields) {
            user.addProperty(field[1], request.get(field[0]));
        }
        return StubServer.status("SUCCESS", "Profile updated");
    }

    private static JsonElement changePassword(JsonObject user, StubServer.Request request) {
        if (!Downline.text(user, "password").equals(request.get("oldpassword"))) {
            return StubServer.status("FAILED", "Old password is wrong");
        }
        if (request.get("newpassword").isEmpty()) {
            return StubServer.status("FAILED", "Please enter a new password");
        }
        user.addProperty("password", request.get("newpassword"));
        return StubServer.status("SUCCESS", "Password changed");
    }

    private static JsonElement feedback(StubServer server, JsonObject user, StubServer.Request request) {
        if (request.get("title").isEmpty() || request.get("message").isEmpty()) {
            return StubServer.status("FAILED", "Category and message are required");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("username", Downline.text(user, "username"));
        feedback.addProperty("title", request.get("title"));
        feedback.addProperty("message", request.get("message"));
        feedback.addProperty("timestamp", StubServer.now());
        server.seed.getAsJsonArray("feedback").add(feedback);
        return StubServer.status("SUCCESS", "Thank you for your feedback");
    }
}
