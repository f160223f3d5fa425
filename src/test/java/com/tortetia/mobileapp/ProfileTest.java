/*
 * Drives the app's account screens (profile edit, password change, About Us, Contact Us and
 * feedback) from a signed-in home screen and checks both the screens and the server's records.
 * Each test signs in, opens a menu item into a Container_Activity, types into its fields and taps
 * its button. It then waits on an asynchronous sign: a toast, a dialog or a changed view. The
 * checks then read the server's users, requests and seed data and the saved preferences.
 * Validation tests also assert that a refused form sent no request at all.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.Login_Activity;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileTest extends AppTestCase {

    @Test
    public void editedProfileIsSavedAndTheHomeHeaderFollows() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity profile = openItem(home, "Profile", R.id.button_save_profile);
        assertEquals("Edit Profile", profile.getSupportActionBar().getTitle());
        // The form opens already filled from the signed-in user's record, so the first name and
        // the user id read back as stored.
        assertEquals("Ravi", text(profile, R.id.edit_text_first_name));
        assertEquals("9800000001", text(profile, R.id.edit_text_user_id));
        enter(profile, R.id.edit_text_first_name, "Ravindra");
        enter(profile, R.id.edit_text_email, "ravindra@example.com");
        profile.findViewById(R.id.button_save_profile).performClick();
        // Saving is asynchronous; the profile_updated toast is the sign that the reply came back,
        // so the server record is read only after it.
        waitUntil("the saved profile", () -> profile.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = server.users.get("9800000001");
        // Only the first name and the email were typed; the last name "Kumar" is kept, showing the
        // whole form is sent and not just the changed fields.
        assertEquals(Arrays.asList("Ravindra", "Kumar", "ravindra@example.com"), Arrays.asList(user.get("first_name").getAsString(),
                user.get("last_name").getAsString(), user.get("email").getAsString()));
        assertEquals("ravindra@example.com", pref("email"));

        // The home header is not updated by the save; tapping the Refresh row reloads the user and
        // only then shows the new first name.
        tapRow(home.findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text, "Refresh");
        waitUntil("the new name on the home screen", () -> text(home, R.id.text_view_first_name_telecom).equals("Ravindra"));
    }

    @Test
    public void profileNeedsEachFieldAndAValidEmail() throws Exception {
        Container_Activity profile = openItem(signIn("9800000001", "retail@123"), "Profile", R.id.button_save_profile);
        // Clearing the last name is refused first, with its own toast, before the email is looked
        // at.
        enter(profile, R.id.edit_text_last_name, "");
        profile.findViewById(R.id.button_save_profile).performClick();
        assertEquals(profile.getString(R.string.enter_your_last_name), ShadowToast.getTextOfLatestToast());
        enter(profile, R.id.edit_text_last_name, "Kumar");
        // An address with no dot after the at-sign, as in "ravi@example", is refused as invalid.
        enter(profile, R.id.edit_text_email, "ravi@example");
        profile.findViewById(R.id.button_save_profile).performClick();
        assertEquals(profile.getString(R.string.enter_valid_email_id), ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server's update endpoint.
        assertFalse(server.requests.contains("/ws/mobile/v5/updateprofile"));
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity change = openItem(home, "Change Password", R.id.button_change_password);
        enter(change, R.id.edit_text_old_password, "retail@12");
        enter(change, R.id.edit_text_new_password, "ravi#2024");
        change.findViewById(R.id.button_change_password).performClick();
        // A wrong old password is rejected by the server, whose stored password stays the same.
        dialogWith("Old password is wrong");
        assertEquals("retail@123", server.users.get("9800000001").get("password").getAsString());

        // Only the old password is corrected; the new one typed before is still in its field.
        enter(change, R.id.edit_text_old_password, "retail@123");
        change.findViewById(R.id.button_change_password).performClick();
        dialogWith("Password changed");
        assertEquals("ravi#2024", pref("password"));

        // After the change, the old password no longer signs in and the new one does.
        Login_Activity login = openLogin();
        signInOn(login, "9800000001", "retail@123");
        dialogWith("Invalid user id or password");
        signIn("9800000001", "ravi#2024");
    }

    @Test
    public void aboutUsAndContactUsShowTheVersionAndTheSiteName() throws Exception {
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        // Both menu items show the same layout and are checked the same way.
        for (String item : new String[]{"About Us", "Contact Us"}) {
            Container_Activity about = openItem(home, item, R.id.tv_app_name);
            waitUntil("the site name", () -> text(about, R.id.tv_app_name).equals("Topup Service"));
            assertEquals("Application Version 1.0", text(about, R.id.text_view_app_version));
            // The description begins with the site name followed by the app_details text.
            assertTrue(text(about, R.id.text_view_about_us_description).startsWith("Topup Service " + about.getString(R.string.app_details)));
        }
    }

    @Test
    public void feedbackNeedsACategoryAndAMessage() throws Exception {
        Container_Activity feedback = openItem(signIn("9800000002", "dist@123"), "Share your Feedback", R.id.button_submit);
        feedback.findViewById(R.id.button_submit).performClick();
        // With nothing chosen, the category is refused by a toast; once a category is set, an
        // empty message is flagged as an error on its field instead.
        assertEquals(feedback.getString(R.string.please_select_a_valid_feedback), ShadowToast.getTextOfLatestToast());
        choose(feedback.findViewById(R.id.spinner_feedback), "Recharge");
        feedback.findViewById(R.id.button_submit).performClick();
        assertEquals(feedback.getString(R.string.enter_a_valid_reason), error(feedback, R.id.edit_text_feedback));
        assertFalse(server.requests.contains("/ws/mobile/v5/feedback"));

        enter(feedback, R.id.edit_text_feedback, "Plans load slowly in the evening");
        feedback.findViewById(R.id.button_submit).performClick();
        waitUntil("the thanks", () -> "thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of the seed's feedback array is the one this test sent.
        JsonObject sent = server.seed.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("9800000002", "Recharge", "Plans load slowly in the evening"), Arrays.asList(sent.get("username").getAsString(),
                sent.get("title").getAsString(), sent.get("message").getAsString()));
        // The screen closes itself once the feedback is accepted.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void profileScreensLeftBeforeTheirRepliesComeStayUp() throws Exception {
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        // Each step leaves its screen while its request is still out; the test passes when the
        // late replies crash nothing.
        leaveBeforeTheReply("/ws/mobile/v5/getsettings", () -> openItem(home, "About Us"));

        Container_Activity profile = openItem(home, "Profile", R.id.button_save_profile);
        leaveBeforeTheReply("/ws/mobile/v5/updateprofile", () -> profile.findViewById(R.id.button_save_profile).performClick());

        Container_Activity feedback = openItem(home, "Share your Feedback", R.id.button_submit);
        choose(feedback.findViewById(R.id.spinner_feedback), "Recharge");
        enter(feedback, R.id.edit_text_feedback, "Plans load slowly in the evening");
        leaveBeforeTheReply("/ws/mobile/v5/feedback", () -> feedback.findViewById(R.id.button_submit).performClick());
    }

    @Test
    public void aboutUsThatCannotLoadClosesTheSpinnerAndSaysSo() throws Exception {
        failing("/ws/mobile/v5/getsettings");
        openItem(signIn("9800000002", "dist@123"), "About Us", R.id.tv_app_name);
        // The stand-in's empty error reply reaches Volley as a NetworkError.
        closedSaying(R.string.error_network_timeout);
    }
}
