package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.tortetia.mobileapp.activity.ForgotPasswordActivity;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.Login_Activity;
import com.tortetia.mobileapp.activity.RegisterActivity;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.NoticeModel;
import com.tortetia.mobileapp.utils.Apiclass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignInTest extends AppTestCase {

    @Test
    public void appStartsOnTheLoginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this assertion checks that
        // Login_Activity is the declared launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login_Activity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the views exist and are laid out before they
        // are queried.
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, launch).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void signInShowsTheUsersHomeScreen() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");

        assertEquals("Ravi", text(home, R.id.text_view_first_name_telecom));
        assertEquals("9800000001", text(home, R.id.text_view_mobile_no_telecom));
        assertEquals("Main 2500.00", text(home, R.id.text_view_main_balance_telecom));
        assertEquals("DMR 1200.00", text(home, R.id.text_view_dmr_balance_telecom));
        // asList equality is order-sensitive, so the tiles must appear in this order; compare the
        // shorter list for the user with fewer flags in flagsDecideTheTilesAndTheDmrItems.
        assertEquals(Arrays.asList("Prepaid", "PostPaid", "Dth", "Electricity", "Gas", "Broadband", "Insurance", "Landline", "Imps"),
                labels(home.findViewById(R.id.recyclerview_home_telecom), R.id.rechargetab_icon_name));
        List<String> menu = labels(home.findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text);
        // Only the first four rows and the last one are checked, because the rows in between
        // depend on the role (see roleDecidesTheMenuItems).
        assertEquals(Arrays.asList("Payment Request", "DMR Fund Recieved", "DMR History", "Recharge History"), menu.subList(0, 4));
        assertEquals("Logout", menu.get(menu.size() - 1));
        // The notices reach the home screen as a parcelled list in the "notice_list" extra of its
        // intent.
        ArrayList<NoticeModel> notices = home.getIntent().getParcelableArrayListExtra("notice_list");
        assertEquals("Welcome to the retailer app", notices.get(0).getMessage());
        // The session token must be stored, because later screens such as Container_Activity load
        // data with it.
        assertNotNull(pref("apiToken"));
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        Login_Activity login = openLogin();
        // Both fields are empty here, and only the user id error is asserted.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.err_user_id), error(login, R.id.edittext_user_id));

        // The user id is now filled and the password left empty, so the password check is reached.
        signInOn(login, "9800000001", "");
        assertEquals(login.getString(R.string.err_msg_password), error(login, R.id.edittext_password));
        // No request was recorded, so both checks happen in the app before anything is sent.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysOnLogin() throws Exception {
        Login_Activity login = openLogin();
        signInOn(login, "9800000001", "wrong");
        assertTrue(dialogTexts().contains("Invalid user id or password"));
        // Drains every intent the login screen started: implicit ones with no component, such as
        // the permission request, are allowed, while any explicit activity start fails the test.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull("only the permission request is started", next.getComponent());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void offerPageOpensWhenTheLoginAsksForIt() throws Exception {
        // The login reply's flag_offer is built from this property as the string "true", so it has
        // to be set before signing in.
        server.users.get("9800000002").addProperty("showoffer", true);
        signIn("9800000002", "dist@123");
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals(Apiclass.viewoffer, shadowOf(webView).getLastLoadedUrl());
        assertTrue(Apiclass.viewoffer.startsWith(server.baseUrl()));
    }

    @Test
    public void noOfferPageUnlessAsked() throws Exception {
        signIn("9800000001", "retail@123");
        // Clears the recorded dialogs, so the null check below sees only what the second sign-in
        // showed; neither user asks for the offer.
        ShadowDialog.reset();
        signIn("9800000004", "super@123");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshTileShowsTheServersCurrentBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        // The balance is changed only on the server, so the new figure can appear only if the app
        // fetches it again.
        server.users.get("9800000001").addProperty("balance", 3100.5);
        tapRow(home.findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text, "Refresh");
        // Refresh completes asynchronously, so the label is polled; 3100.5 must be shown with two
        // decimals as "Main 3100.50".
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 3100.50"));
    }

    @Test
    public void logoutTileClearsThePreferencesAndOpensLogin() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        tapRow(home.findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text, "Logout");
        startedFrom(home, Login_Activity.class);
        // Mode 0 is MODE_PRIVATE; every entry in the app's preference file, the stored token
        // included, must be gone.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ClareInfotech", 0).getAll().isEmpty());
        // The home screen must finish itself, or Back would return to it after logout.
        assertTrue("Back no longer shows the home screen", home.isFinishing());
    }

    @Test
    public void forgotPasswordSendsANewPassword() throws Exception {
        Login_Activity login = openLogin();
        login.findViewById(R.id.forgot_passowrd_login).performClick();
        ForgotPasswordActivity forgot = startedFrom(login, ForgotPasswordActivity.class);
        // Submitting with an empty user id must set a field error and send nothing.
        forgot.findViewById(R.id.button_submit).performClick();
        assertNotNull(((EditText) forgot.findViewById(R.id.edit_text_user_id)).getError());
        assertTrue(server.requests.isEmpty());

        enter(forgot, R.id.edit_text_user_id, "9800000001");
        forgot.findViewById(R.id.button_submit).performClick();
        assertTrue(dialogTexts().contains("New password sent to the registered mobile number"));
        // The server replaced the stored password, so it is read back from the user record.
        String password = server.users.get("9800000001").get("password").getAsString();
        assertFalse(password.equals("retail@123"));
        // Signing in with the replacement proves the old password was actually changed on the
        // server.
        signIn("9800000001", password);
    }

    @Test
    public void forgotPasswordOfAnUnknownUserIsRefused() throws Exception {
        // Opened directly rather than from the login screen; 9999999999 is not a seeded user, so
        // the server refuses it.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        enter(forgot, R.id.edit_text_user_id, "9999999999");
        forgot.findViewById(R.id.button_submit).performClick();
        assertTrue(dialogTexts().contains("User not found"));
    }

    @Test
    public void registerCreatesAUserWhoCanSignIn() throws Exception {
        Login_Activity login = openLogin();
        login.findViewById(R.id.textview_signuplink).performClick();
        RegisterActivity register = startedFrom(login, RegisterActivity.class);
        enter(register, R.id.edit_text_name, "Meena");
        enter(register, R.id.edit_text_mobile_no, "9811111111");
        register.findViewById(R.id.button_submit).performClick();
        // Name and mobile are filled but email is not, so the form must stop at the email field.
        assertNotNull(((EditText) register.findViewById(R.id.edit_text_email)).getError());
        assertTrue(server.requests.isEmpty());

        enter(register, R.id.edit_text_email, "meena@example.com");
        register.findViewById(R.id.button_submit).performClick();
        assertTrue(dialogTexts().contains("Registration successful, your password is sent to 9811111111"));
        // Registration generates the password on the server, so it is read from the new user
        // record.
        HomwTelecomadindia home = signIn("9811111111", server.users.get("9811111111").get("password").getAsString());
        assertEquals("Meena", text(home, R.id.text_view_first_name_telecom));

        // Clears the earlier dialogs, so the check below sees only the reply to resubmitting the
        // same form.
        ShadowDialog.reset();
        register.findViewById(R.id.button_submit).performClick();
        // The same mobile number is now registered, so the second submit is refused as a
        // duplicate.
        assertTrue(dialogTexts().contains("Mobile number already registered"));
    }

    @Test
    public void eachTileAndMenuItemOpensItsScreen() throws Exception {
        // This user has the full menu (24 rows, see roleDecidesTheMenuItems), so every mapped row
        // can be tapped.
        HomwTelecomadindia home = signIn("9800000004", "super@123");
        RecyclerView tiles = home.findViewById(R.id.recyclerview_home_telecom);
        for (String tile : labels(tiles, R.id.rechargetab_icon_name)) {
            tapRow(tiles, R.id.rechargetab_icon_name, tile);
            // Each tile starts an activity whose "frag_transfer" extra is the tile's own label.
            assertEquals(tile, shadowOf(home).getNextStartedActivity().getStringExtra("frag_transfer"));
        }
        Map<String, String> keys = new LinkedHashMap<>();
        // Flat label/key pairs: each even index is a row label exactly as the menu shows it,
        // truncated forms included, and the following odd index is the fragment key that row must
        // send.
        String[] pairs = {"Payment Request", "payment_request_fragment", "DMR Fund Recieved", "fund_received_statement_dmr_fragment",
                "DMR History", "dmr_history", "Add User", "add_user_fragment", "Credit & Debit Ba..", "credit_debit_fragment",
                "Retailer List", "retailers_list_fragment", "Distributor List", "distributor_list_fragment",
                "Master Distributor List", "master_distributor_fragment", "Downline Report", "downline_transaction_history_fragment",
                "User Payment Req..", "user_payment_request_fragment", "Recharge History", "recharge_fragment",
                "Transaction Search", "transaction_search_fragment", "Bank Details", "bank_details_fragment",
                "Recharge Commission", "text_view_recharge_commissions_fragment", "Fund Recieved St..", "fund_received_statement_fragment",
                "Today Report", "today_report_fragment", "Notifications", "notification_fragment", "Profile", "user_details_fragment",
                "Change Password", "change_password_fragment", "About Us", "about_us_fragment", "Contact Us", "contact_us_fragment",
                "Share your Feedback", "share_feedback_fragment"};
        // Steps by two over 44 entries, which gives 22 pairs; the array length must stay even.
        for (int i = 0; i < pairs.length; i += 2) {
            keys.put(pairs[i], pairs[i + 1]);
        }
        RecyclerView menu = home.findViewById(R.id.recyclerview_menulist_telecom);
        List<String> labels = labels(menu, R.id.menulistdata_telecom_text);
        // The menu must have exactly two rows that are not in the map; 22 + 2 = 24 for this user.
        assertEquals(keys.size() + 2, labels.size());
        for (Map.Entry<String, String> item : keys.entrySet()) {
            tapRow(menu, R.id.menulistdata_telecom_text, item.getKey());
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Container_Activity.class.getName(), intent.getComponent().getClassName());
            // The row label is the assertion message, so a failure names the row whose key is
            // wrong.
            assertEquals(item.getKey(), item.getValue(), intent.getStringExtra("frag_transfer"));
        }
    }

    @Test
    public void containerLoadsTheOperatorsWithTheSessionToken() throws Exception {
        signIn("9800000001", "retail@123");
        // Opened without going through the home screen, so the only session it can use is the one
        // the signIn above stored.
        Container_Activity container = Robolectric.buildActivity(Container_Activity.class,
                new Intent().putExtra("frag_transfer", "Prepaid")).setup().get();
        // The operator list is filled asynchronously, so the field is polled until it is set.
        waitUntil("the operators", () -> container.jsonArrayoperator != null);
        assertEquals("Airtel", container.jsonArrayoperator.getJSONObject(0).getString("providername"));
        assertNotNull(container.getSupportActionBar());
    }

    @Test
    public void roleDecidesTheMenuItems() throws Exception {
        List<String> vendor = menuOf("9800000001", "retail@123");
        // This user's role gets 17 rows and no user-management items.
        assertEquals(17, vendor.size());
        assertFalse(vendor.contains("Add User"));
        List<String> dealer = menuOf("9800000002", "dist@123");
        // This role's menu starts with user-management rows instead of Payment Request, which its
        // flags remove.
        assertEquals(Arrays.asList("Add User", "Credit & Debit Ba..", "Retailer List", "Downline Report", "User Payment Req..",
                "Recharge History"), dealer.subList(0, 6));
        List<String> master = menuOf("9800000003", "master@123");
        assertTrue(master.contains("Distributor List"));
        // This role may list distributors but not master distributors.
        assertFalse(master.contains("Master Distributor List"));
        assertEquals(24, menuOf("9800000004", "super@123").size());
    }

    @Test
    public void flagsDecideTheTilesAndTheDmrItems() throws Exception {
        // This user's flags drop the Gas and Insurance tiles and the DMR items that the first user
        // gets.
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        assertEquals(Arrays.asList("Prepaid", "PostPaid", "Dth", "Electricity", "Broadband", "Landline", "Imps"),
                labels(home.findViewById(R.id.recyclerview_home_telecom), R.id.rechargetab_icon_name));
        // The DMR balance is hidden entirely (GONE), not shown empty.
        assertEquals(View.GONE, home.findViewById(R.id.text_view_dmr_balance_telecom).getVisibility());
        List<String> menu = labels(home.findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text);
        assertFalse(menu.contains("Payment Request"));
        assertFalse(menu.contains("DMR History"));
    }

    /**
     * Performs a fresh sign-in on every call, so each role's menu is built from its own login
     * reply.
     */
    private List<String> menuOf(String user, String password) throws Exception {
        return labels(signIn(user, password).findViewById(R.id.recyclerview_menulist_telecom), R.id.menulistdata_telecom_text);
    }
}
