/*
 * Tests the screens that manage a user's downline and wallets: adding users, the user lists,
 * moving balance to or from a user, and raising, accepting and rejecting payment requests. Each
 * test signs in as one of the seeded users, opens a screen from the home menu with openItem, acts
 * on it, and checks toasts, dialogs and the records in server.users, server.seed and
 * server.transactions. The failure tests and the late-reply tests reroute V5 paths on the
 * StubServer. showAgain rebuilds a screen's view to check that lists do not double and forms do
 * not vanish. The private helpers fill forms, find views and pick entries out of the server's
 * records.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import topup.StubServer;

public class DownlineTest extends AppTestCase {

    @Test
    public void distributorAddsARetailerWhoCanSignIn() throws Exception {
        Container_Activity add = openItem(signIn("9800000002", "dist@123"), "Add User", R.id.button_payment_request);
        choose(add.findViewById(R.id.spinner_user_type), "Retailer");
        // For a retailer the package spinner is hidden, and the server stores packageid 2 without
        // a choice being made.
        assertEquals(View.GONE, add.findViewById(R.id.layout_spinner_package).getVisibility());
        fillNewUser(add, "9822222222", "400001");
        add.findViewById(R.id.button_payment_request).performClick();
        waitUntil("the new user", () -> "User Successfully Created".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = server.users.get("9822222222");
        // The server stores a retailer with role "Vendor" and the signed-in distributor as its
        // parent.
        assertEquals("Vendor", user.get("role").getAsString());
        assertEquals("9800000002", user.get("parent").getAsString());
        assertEquals("2", user.get("packageid").getAsString());
        // The add screen finishes after a successful create.
        assertTrue(add.isFinishing());
        // Signing in with the password the server stored shows that the new account works.
        signIn("9822222222", user.get("password").getAsString());
    }

    @Test
    public void withoutADefaultPackageTheUserPicksOne() throws Exception {
        Container_Activity add = openItem(signIn("9800000003", "master@123"), "Add User", R.id.button_payment_request);
        choose(add.findViewById(R.id.spinner_user_type), "Distributor");
        // For a distributor the package spinner shows, and the chosen Premium is stored as
        // packageid 3.
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_spinner_package).getVisibility());
        choose(add.findViewById(R.id.spinner_package), "Premium");
        fillNewUser(add, "9833333333", "400002");
        add.findViewById(R.id.button_payment_request).performClick();
        waitUntil("the new user", () -> server.users.containsKey("9833333333"));
        assertEquals("Dealer", server.users.get("9833333333").get("role").getAsString());
        assertEquals("3", server.users.get("9833333333").get("packageid").getAsString());
    }

    @Test
    public void addUserChecksEachFieldInTurn() throws Exception {
        Container_Activity add = openItem(signIn("9800000002", "dist@123"), "Add User", R.id.button_payment_request);
        // Each step fills the field named first and then clicks; the toast must be for the next
        // field still missing or invalid. Some steps also put a bad value in the next field
        // ("98222" for mobile, "mohan@" for email, "4000" for pincode), so the message checked is
        // for an invalid value rather than an empty one.
        String[][] steps = {{"", "Please Select User To Register"}, {"user type", "Enter Name First"},
                {"name", "Enter Outlet Name"}, {"outlet", "Please Enter Mobile Number"}, {"mobile", add.getString(R.string.enter_valid_email_id)},
                {"email", "Enter Address"}, {"address", "Please Enter Valid Pincode"}};
        for (String[] step : steps) {
            switch (step[0]) {
                case "user type": choose(add.findViewById(R.id.spinner_user_type), "Retailer"); break;
                case "name": enter(add, R.id.edit_text_name_val, "Mohan Das"); break;
                case "outlet": enter(add, R.id.edit_text_outlate_name, "Das Mobiles"); enter(add, R.id.edit_text_mobile_no, "98222"); break;
                case "mobile": enter(add, R.id.edit_text_mobile_no, "9822222222"); enter(add, R.id.edit_text_email, "mohan@"); break;
                case "email": enter(add, R.id.edit_text_email, "mohan@example.com"); break;
                case "address": enter(add, R.id.edit_text_address, "12 Station Road"); enter(add, R.id.edit_text_pincode, "4000"); break;
                default: break;
            }
            add.findViewById(R.id.button_payment_request).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // No step gets as far as the create-user request.
        assertFalse(server.requests.contains("/ws/mobile/v5/createuser"));
    }

    @Test
    public void retailerListSearchesAndResetsAPassword() throws Exception {
        // Seeds a second retailer under the distributor, beside the seeded 9800000001.
        addUser("9844444444", "Vendor", "9800000002", "Sita", "Sita Stores");
        Container_Activity list = openItem(signIn("9800000002", "dist@123"), "Retailer List", R.id.recycler_view_user_details);
        RecyclerView users = list.findViewById(R.id.recycler_view_user_details);
        waitUntil("the retailers", () -> users.getAdapter() != null);
        // The numbers are sorted first, so the check does not depend on the list's order.
        assertEquals(Arrays.asList("9800000001", "9844444444"), sorted(labels(users, R.id.text_view_user_name_val)));
        assertEquals("Retailers List", list.getSupportActionBar().getTitle());

        // The lowercase query finds "Ravi Mobiles", so the search matches regardless of case.
        search(list, "ravi");
        assertEquals(Collections.singletonList("Ravi Mobiles"), labels(users, R.id.text_view_outlet_name));

        ImageView sendPassword = attachedRow(users, 0).findViewById(R.id.image_view_send_password);
        // The reset image must have its drawable loaded before it is tapped.
        assertNotNull("the reset control shows", sendPassword.getDrawable());
        sendPassword.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the new password", () -> "New password sent to the registered mobile number".equals(ShadowToast.getTextOfLatestToast()));
        String password = server.users.get("9800000001").get("password").getAsString();
        // The server's new password differs from the old one, and signing in with it must succeed.
        assertNotEquals("retail@123", password);
        signIn("9800000001", password);
    }

    @Test
    public void eachListShowsItsRoleOfTheUsersDownline() throws Exception {
        Container_Activity distributors = openItem(signIn("9800000003", "master@123"), "Distributor List", R.id.recycler_view_user_details);
        RecyclerView rows = distributors.findViewById(R.id.recycler_view_user_details);
        waitUntil("the distributors", () -> rows.getAdapter() != null);
        assertEquals(Collections.singletonList("9800000002"), labels(rows, R.id.text_view_user_name_val));
        // The distributor's row shows a main balance of 15000.00, the figure the credit and accept
        // tests start from.
        assertEquals("15000.00", ((TextView) row(rows, 0).itemView.findViewById(R.id.text_view_main_balance)).getText().toString());

        Container_Activity masters = openItem(signIn("9800000004", "super@123"), "Master Distributor List", R.id.recycler_view_user_details);
        RecyclerView masterRows = masters.findViewById(R.id.recycler_view_user_details);
        waitUntil("the master distributors", () -> masterRows.getAdapter() != null);
        assertEquals(Collections.singletonList("9800000003"), labels(masterRows, R.id.text_view_user_name_val));
    }

    @Test
    public void creditFromTheListChangesBothMainBalances() throws Exception {
        Container_Activity list = openItem(signIn("9800000002", "dist@123"), "Retailer List", R.id.recycler_view_user_details);
        RecyclerView users = list.findViewById(R.id.recycler_view_user_details);
        waitUntil("the retailers", () -> users.getAdapter() != null);
        attachedRow(users, 0).findViewById(R.id.button_fund_transfer).performClick();
        Container_Activity credit = startedFrom(list, Container_Activity.class);
        waitUntil("the credit screen", () -> credit.findViewById(R.id.edit_text_uid) != null);
        // Opening credit from a row fills in that row's user number.
        assertEquals("9800000001", text(credit, R.id.edit_text_uid));

        moveBalance(credit, R.id.radio_button_credit, R.id.radio_button_main_balance, "500");
        dialogWith("Rs. 500.00 credited to 9800000001");
        // The distributor goes from 15000 to 14500 (15000 − 500), and the retailer from 2500 to
        // 3000 (2500 + 500).
        assertEquals(14500.0, server.users.get("9800000002").get("balance").getAsDouble(), 0.001);
        assertEquals(3000.0, server.users.get("9800000001").get("balance").getAsDouble(), 0.001);
        // The first fund entry is the sender's debit, and the second is the receiver's credit.
        JsonObject debit = fundEntry(0);
        JsonObject received = fundEntry(1);
        assertEquals(Arrays.asList("9800000002", "500.00", "0.00", "Cash Deposit", "9800000002"), Arrays.asList(debit.get("username").getAsString(),
                debit.get("DEBIT").getAsString(), debit.get("CREDIT").getAsString(), debit.get("PaymentMode").getAsString(), debit.get("paymentby").getAsString()));
        // The receiver's entry gives opbalance 2500.00 + CREDIT 500.00 = balance 3000.00.
        assertEquals(Arrays.asList("9800000001", "500.00", "2500.00", "3000.00"), Arrays.asList(received.get("username").getAsString(),
                received.get("CREDIT").getAsString(), received.get("opbalance").getAsString(), received.get("balance").getAsString()));
    }

    @Test
    public void debitTakesDmrBalanceBackButNotPastTheUsersBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        Container_Activity credit = openItem(home, "Credit & Debit Ba..", R.id.button_credit_debit_balance);
        // Both radio options must have room inside their group before the test taps them.
        assertOnScreen(credit, R.id.radio_button_debit, R.id.radio_button_dmr_balance);
        // Submitting before any choice stops at the payment type.
        credit.findViewById(R.id.button_credit_debit_balance).performClick();
        assertEquals("Please Choose Payment Type", ShadowToast.getTextOfLatestToast());
        enter(credit, R.id.edit_text_uid, "9800000001");
        // 1500 is more than the retailer's main_balance of 1200, so the server refuses and nothing
        // moves.
        moveBalance(credit, R.id.radio_button_debit, R.id.radio_button_dmr_balance, "1500");
        dialogWith("Insufficient balance of 9800000001");
        assertEquals(1200.0, server.users.get("9800000001").get("main_balance").getAsDouble(), 0.001);

        // A new credit screen is opened, so the second attempt starts from an empty form.
        Container_Activity debit = openItem(home, "Credit & Debit Ba..", R.id.button_credit_debit_balance);
        enter(debit, R.id.edit_text_uid, "9800000001");
        moveBalance(debit, R.id.radio_button_debit, R.id.radio_button_dmr_balance, "200");
        dialogWith("Rs. 200.00 debited from 9800000001");
        // 1200 − 200 = 1000 is left on the retailer's main_balance. The distributor's main_balance
        // ends at 5200, and the retailer's other wallet, balance, stays at 2500.
        assertEquals(1000.0, server.users.get("9800000001").get("main_balance").getAsDouble(), 0.001);
        assertEquals(5200.0, server.users.get("9800000002").get("main_balance").getAsDouble(), 0.001);
        assertEquals(2500.0, server.users.get("9800000001").get("balance").getAsDouble(), 0.001);
        // The DMR radio moves the main_balance field, and the fund entry names that wallet.
        assertEquals("main_balance", fundEntry(0).get("wallet").getAsString());
    }

    @Test
    public void retailerRaisesAPaymentRequestWithASlipAndSeesIt() throws Exception {
        // The storage read permission is granted up front, so picking a slip photo proceeds
        // straight to the gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity request = openItem(home, "Payment Request", R.id.button_upload_slip);
        fillPaymentRequest(request);

        request.findViewById(R.id.button_upload_slip).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the pending main-looper work so that the pick intent gets started.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(request).getNextStartedActivityForResult();
        // Skips any other activities started for a result until the ACTION_PICK one is found; pick
        // stays null if there is none.
        while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            pick = shadowOf(request).getNextStartedActivityForResult();
        }
        Uri photo = Uri.parse("content://com.example.gallery/photos/7");
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        // Writes a 4000 × 3000 PNG to a temporary file; each open of the content URI gets a new
        // stream over it.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(request.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // Hands the photo back as the gallery's result to the request screen.
        shadowOf(request).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView slip = request.findViewById(R.id.image_view_slip_upload);
        assertEquals(View.VISIBLE, slip.getVisibility());
        Bitmap shown = ((BitmapDrawable) slip.getDrawable()).getBitmap();
        // The shown bitmap is 1000 × 750, a quarter of each side, which keeps the 4:3 shape.
        assertEquals("an ordinary photo is sent scaled down", Arrays.asList(1000, 750), Arrays.asList(shown.getWidth(), shown.getHeight()));

        request.findViewById(R.id.button_payment_request).performClick();
        // The server numbers this request 1002.
        dialogWith("Payment request 1002 is sent");
        JsonArray requests = server.seed.getAsJsonArray("payment_requests");
        // The new request is the last one in the server's list.
        JsonObject sent = requests.get(requests.size() - 1).getAsJsonObject();
        assertEquals(Arrays.asList("9800000001", "2000.00", "main", "3", "2", "Pending"), Arrays.asList(sent.get("username").getAsString(),
                sent.get("amt").getAsString(), sent.get("type").getAsString(), sent.get("paymentmodeid").getAsString(),
                sent.get("bankid").getAsString(), sent.get("status").getAsString()));
        assertFalse(sent.get("slip").getAsString().isEmpty());

        // On the screen opened again, tab 1 lists the user's own requests: the seeded 1000.00 one
        // and the new 2000.00 one.
        Container_Activity again = openItem(home, "Payment Request", R.id.tab_layout_payment_request);
        ((TabLayout) again.findViewById(R.id.tab_layout_payment_request)).getTabAt(1).select();
        waitUntil("the own requests", () -> {
            RecyclerView mine = again.findViewById(R.id.recycler_view_all_payment_request);
            return mine != null && mine.getAdapter() != null;
        });
        RecyclerView mine = again.findViewById(R.id.recycler_view_all_payment_request);
        assertEquals(Arrays.asList("1000.00", "2000.00"), labels(mine, R.id.text_view_amount_val));
        assertEquals(Arrays.asList("Pending", "Pending"), labels(mine, R.id.text_view_status_val));
        assertEquals("UPI", labels(mine, R.id.text_view_payment_mode_val).get(1));
    }

    @Test
    public void paymentRequestChecksEachChoiceInTurn() throws Exception {
        Container_Activity request = openItem(signIn("9800000001", "retail@123"), "Payment Request", R.id.button_payment_request);
        assertOnScreen(request, R.id.radio_button_main_balance, R.id.radio_button_dmr_balance);
        View send = request.findViewById(R.id.button_payment_request);
        // Each click checks one more choice, in the order balance type, payment mode, bank, amount
        // and payment info. Each toast therefore names the first choice still empty.
        send.performClick();
        assertEquals(request.getString(R.string.please_select_balance_type), ShadowToast.getTextOfLatestToast());
        request.findViewById(R.id.radio_button_dmr_balance).performClick();
        send.performClick();
        assertEquals(request.getString(R.string.please_select_payment_mode), ShadowToast.getTextOfLatestToast());
        choose(request.findViewById(R.id.spinner_payment_mode_list), "NEFT");
        send.performClick();
        assertEquals(request.getString(R.string.please_select_bank_name), ShadowToast.getTextOfLatestToast());
        choose(request.findViewById(R.id.spinner_bank_list), "State Bank of India");
        send.performClick();
        assertEquals(request.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast());
        enter(request, R.id.edit_text_amount_val, "100");
        send.performClick();
        assertEquals(request.getString(R.string.please_enter_payment_info), ShadowToast.getTextOfLatestToast());
        // None of the refused sends reaches the payment request path.
        assertFalse(server.requests.contains("/ws/mobile/v5/paymentrequest"));
    }

    @Test
    public void acceptingADownlineRequestCreditsTheirBalance() throws Exception {
        Container_Activity requests = openRequests();
        RecyclerView rows = requests.findViewById(R.id.recycler_view_user_payment_request);
        // The distributor sees one pending request, from 9800000001.
        assertEquals(Collections.singletonList("9800000001"), labels(rows, R.id.text_view_user_name_val));
        attachedRow(rows, 0).findViewById(R.id.button_accept).performClick();
        // Accepting credits 1000.00: the retailer goes from 2500 to 3500, and the distributor from
        // 15000 to 14000.
        dialogWith("Rs. 1000.00 credited to 9800000001");
        waitUntil("the request approved", () -> "Approved".equals(seededRequest().get("status").getAsString()));
        assertEquals(3500.0, server.users.get("9800000001").get("balance").getAsDouble(), 0.001);
        assertEquals(14000.0, server.users.get("9800000002").get("balance").getAsDouble(), 0.001);
        // The signed-in distributor's saved balance is refreshed to match the server's.
        waitUntil("the refreshed balance", () -> "14000.00".equals(pref("balance")));
    }

    @Test
    public void rejectingADownlineRequestLeavesTheBalances() throws Exception {
        Container_Activity requests = openRequests();
        attachedRow(requests.findViewById(R.id.recycler_view_user_payment_request), 0).findViewById(R.id.button_reject).performClick();
        dialogWith("Payment request rejected");
        // Rejecting changes only the request's status, and no addbalance request is made.
        assertEquals("Rejected", seededRequest().get("status").getAsString());
        assertEquals(2500.0, server.users.get("9800000001").get("balance").getAsDouble(), 0.001);
        assertFalse(server.requests.contains("/ws/mobile/v5/addbalance"));
    }

    @Test
    public void anAcceptWhoseRequestStaysPendingSaysSo() throws Exception {
        // Only the status update is answered FAILED. The credit dialog still shows, and the
        // request stays Pending.
        server.route("/ws/mobile/v5/updatepaymentrequeststatus", request -> StubServer.status("FAILED", "Payment request could not be updated"));
        Container_Activity requests = openRequests();
        attachedRow(requests.findViewById(R.id.recycler_view_user_payment_request), 0).findViewById(R.id.button_accept).performClick();
        dialogWith("Rs. 1000.00 credited to 9800000001");
        waitUntil("the failed update", () -> ShadowToast.showedToast("Payment request could not be updated"));
        assertEquals("Pending", seededRequest().get("status").getAsString());
    }

    @Test
    public void failedRequestsOfTheDownlineScreensCloseTheSpinnerAndSaySo() throws Exception {
        // These five paths fail from the start of the test.
        for (String path : new String[]{"forgot", "addbalance", "updatepaymentrequeststatus", "packages", "createuser"}) {
            failing(V5 + path);
        }
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        // The stand-in's empty error reply reaches Volley as a NetworkError.
        int failed = R.string.error_network_timeout;
        int unknown = R.string.error_result_unknown;
        Container_Activity list = openItem(home, "Retailer List", R.id.recycler_view_user_details);
        RecyclerView users = list.findViewById(R.id.recycler_view_user_details);
        waitUntil("the retailers", () -> users.getAdapter() != null);
        attachedRow(users, 0).findViewById(R.id.image_view_send_password).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset password request fails, and its spinner closes with the network message.
        closedSaying(failed);

        Container_Activity requests = openRequests(home);
        attachedRow(requests.findViewById(R.id.recycler_view_user_payment_request), 0).findViewById(R.id.button_accept).performClick();
        // Accepting makes two requests that both fail here, so the test waits for both toasts
        // before checking how the spinner closed.
        waitUntil("both failures of the accept", () -> ShadowToast.shownToastCount() == 2);
        closedSaying(unknown);
        attachedRow(requests.findViewById(R.id.recycler_view_user_payment_request), 0).findViewById(R.id.button_reject).performClick();
        closedSaying(failed);

        Container_Activity credit = openItem(home, "Credit & Debit Ba..", R.id.button_credit_debit_balance);
        enter(credit, R.id.edit_text_uid, "9800000001");
        moveBalance(credit, R.id.radio_button_credit, R.id.radio_button_main_balance, "100");
        closedSaying(unknown);

        Container_Activity add = openItem(home, "Add User", R.id.button_payment_request);
        // Opening Add User loads the packages, which fail; the form is still filled and sent, and
        // the create-user request fails too.
        closedSaying(failed);
        choose(add.findViewById(R.id.spinner_user_type), "Retailer");
        fillNewUser(add, "9822222222", "400001");
        add.findViewById(R.id.button_payment_request).performClick();
        closedSaying(failed);

        // The users and paymentrequests paths fail only now, after the screens above were loaded
        // with them, so opening each list again fails.
        failing(V5 + "users");
        failing(V5 + "paymentrequests");
        openItem(home, "Retailer List");
        closedSaying(failed);
        openItem(home, "User Payment Req..");
        closedSaying(failed);
    }

    @Test
    public void failedRequestsOfThePaymentRequestScreenCloseTheSpinnerAndSaySo() throws Exception {
        failing(V5 + "paymentrequest");
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity request = openItem(home, "Payment Request", R.id.button_payment_request);
        fillPaymentRequest(request);
        request.findViewById(R.id.button_payment_request).performClick();
        closedSaying(R.string.error_result_unknown);

        // With banks failing, opening the screen fails and its spinner closes.
        failing(V5 + "banks");
        openItem(home, "Payment Request");
        closedSaying(R.string.error_network_timeout);
    }

    @Test
    public void downlineScreensLeftBeforeTheirRepliesComeStayUp() throws Exception {
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        // Each pair names a menu item and the V5 path whose reply is held while that screen is
        // left.
        for (String[] screen : new String[][]{{"Add User", "packages"}, {"Credit & Debit Ba..", "paymentmodes"}}) {
            leaveBeforeTheReply(V5 + screen[1], () -> openItem(home, screen[0]));
        }
        Container_Activity credit = openItem(home, "Credit & Debit Ba..", R.id.button_credit_debit_balance);
        enter(credit, R.id.edit_text_uid, "9800000001");
        // The credit screen opened just above sends the held addbalance request.
        leaveBeforeTheReply(V5 + "addbalance", () -> moveBalance(credit, R.id.radio_button_credit, R.id.radio_button_main_balance, "100"));
        Container_Activity requests = openRequests(home);
        leaveBeforeTheReply(V5 + "addbalance", () -> attachedRow(requests.findViewById(R.id.recycler_view_user_payment_request), 0).findViewById(R.id.button_accept).performClick());

        leaveBeforeTheReply(V5 + "banks", () -> openItem(signIn("9800000001", "retail@123"), "Payment Request"));
        // After all the screens above, the payment-mode list must have been served three times.
        served(V5 + "paymentmodes", 3);
    }

    @Test
    public void usersListShownAgainListsEachUserOnce() throws Exception {
        Container_Activity list = openItem(signIn("9800000002", "dist@123"), "Retailer List", R.id.recycler_view_user_details);
        waitUntil("the retailers", () -> list.<RecyclerView>findViewById(R.id.recycler_view_user_details).getAdapter() != null);
        // Rebuilding the view loads the users a second time, yet the list keeps one row per user.
        showAgain(list);
        served(V5 + "users", 2);
        assertEquals(Collections.singletonList("9800000001"), labels(list.findViewById(R.id.recycler_view_user_details), R.id.text_view_user_name_val));
    }

    @Test
    public void paymentRequestShownAgainShowsItsForm() throws Exception {
        Container_Activity request = openItem(signIn("9800000001", "retail@123"), "Payment Request", R.id.button_upload_slip);
        showAgain(request);
        // The rebuilt view must show the form again, inside the new pager.
        waitUntil("the form in the new pager", () -> request.findViewById(R.id.button_upload_slip) != null
                && request.<ViewPager>findViewById(R.id.view_pager_payment_request).getChildCount() > 0);
    }

    /**
     * Path prefix of the server routes that these tests reroute and count.
     */
    private static final String V5 = "/ws/mobile/v5/";

    /** Replaces the screen's fragment and comes back to it, as Back after another screen would: its view is made again. */
    private static void showAgain(Container_Activity screen) {
        // Replacing the screen's fragment with a blank Fragment on the back stack, then popping
        // it, destroys the screen's view and makes it again without finishing the activity. Both
        // the commit and the pop run later on the main looper, so it is idled after each.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        screen.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the payment request form: main balance, UPI to HDFC Bank, 2000 with its reference. */
    private static void fillPaymentRequest(Container_Activity request) throws InterruptedException {
        request.findViewById(R.id.radio_button_main_balance).performClick();
        choose(request.findViewById(R.id.spinner_payment_mode_list), "UPI");
        choose(request.findViewById(R.id.spinner_bank_list), "HDFC Bank");
        enter(request, R.id.edit_text_amount_val, "2000");
        enter(request, R.id.edit_text_payment_info, "UPI ref 9911");
    }

    private Container_Activity openRequests() throws InterruptedException {
        // Opens the requests screen signed in as the distributor 9800000002.
        return openRequests(signIn("9800000002", "dist@123"));
    }

    private Container_Activity openRequests(HomwTelecomadindia home) throws InterruptedException {
        Container_Activity requests = openItem(home, "User Payment Req..", R.id.recycler_view_user_payment_request);
        RecyclerView rows = requests.findViewById(R.id.recycler_view_user_payment_request);
        waitUntil("the requests", () -> rows.getAdapter() != null);
        return requests;
    }

    private JsonObject seededRequest() {
        // The accept and reject tests act on the first seeded payment request.
        return server.seed.getAsJsonArray("payment_requests").get(0).getAsJsonObject();
    }

    /** The n-th "fund" entry the server recorded. */
    private JsonObject fundEntry(int n) {
        // Counts only entries whose kind is "fund". Because seen++ compares before it increments,
        // n = 0 returns the first fund entry and n = 1 the second. Fewer than n + 1 fund entries
        // end in an AssertionError.
        int seen = 0;
        for (JsonElement entry : server.transactions) {
            if (entry.getAsJsonObject().get("kind").getAsString().equals("fund") && seen++ == n) {
                return entry.getAsJsonObject();
            }
        }
        throw new AssertionError("no fund entry " + n);
    }

    private void addUser(String username, String role, String parent, String name, String outlet) {
        // The deep copy leaves the seed's new_user template unchanged for later users.
        JsonObject user = server.seed.getAsJsonObject("new_user").deepCopy();
        user.addProperty("username", username);
        user.addProperty("role", role);
        user.addProperty("parent", parent);
        user.addProperty("first_name", name);
        user.addProperty("outletname", outlet);
        server.users.put(username, user);
    }

    private static void fillNewUser(Container_Activity add, String mobile, String pincode) {
        enter(add, R.id.edit_text_name_val, "Mohan Das");
        enter(add, R.id.edit_text_outlate_name, "Das Mobiles");
        enter(add, R.id.edit_text_mobile_no, mobile);
        enter(add, R.id.edit_text_email, "mohan@example.com");
        enter(add, R.id.edit_text_address, "12 Station Road");
        enter(add, R.id.edit_text_pincode, pincode);
    }

    private static void moveBalance(Container_Activity screen, int direction, int wallet, String amount) throws InterruptedException {
        // Fills the form in the order the screen checks it: direction, wallet, payment mode,
        // amount and info, then submits.
        screen.findViewById(direction).performClick();
        screen.findViewById(wallet).performClick();
        choose(screen.findViewById(R.id.spinner_payment_mode_list), "Cash Deposit");
        enter(screen, R.id.edit_text_amount_val, amount);
        enter(screen, R.id.edit_text_payment_info, "Cash at counter");
        screen.findViewById(R.id.button_credit_debit_balance).performClick();
    }

    /** Each option has room inside its group, so that it shows and can be tapped. */
    private static void assertOnScreen(Container_Activity screen, int... ids) {
        // Idles the main looper first, so the layout pass has given the views their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            View option = screen.findViewById(id);
            // An option passes only if its width is above zero and its right edge lies inside its
            // parent's width.
            assertTrue(option.getWidth() > 0 && option.getRight() <= ((View) option.getParent()).getWidth());
        }
    }

    /** Types into the action bar's search box. */
    private static void search(Container_Activity screen, String text) throws InterruptedException {
        // Searches the whole window for the search box, which may appear only after the menu is
        // made.
        waitUntil("the search box", () -> find(screen.getWindow().getDecorView(), SearchView.class) != null);
        // Sets the query without submitting it, so the list is filtered as the text changes.
        find(screen.getWindow().getDecorView(), SearchView.class).setQuery(text, false);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first: the view itself, then its children in order. The first match wins,
        // and null means none was found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A row as the list shows it, so that its buttons know their position. */
    private static View attachedRow(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null until the row is bound and laid out, so
        // the test polls for it.
        waitUntil("the row on screen", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(list);
        return list;
    }

}
