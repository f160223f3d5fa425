/*
 * Drives the IMPS money-transfer screens end to end under Robolectric against a server whose
 * routes, seed records, user records, transaction list and request log the tests both read and
 * rewrite. Almost every test reaches its screen through lookUp, which opens the Imps row from the
 * home screen and submits a remitter's mobile number, so the server's record for that number
 * decides which activity starts next. Tests then tap views, wait for dialogs by their text and
 * check both the screen and the server's data. Failure and timing tests swap a route's handler,
 * make it fail or hold its reply on a latch, and put the saved handler back when a later step
 * needs it.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortetia.mobileapp.Fragments.AddBeneficiariesFragment;
import com.tortetia.mobileapp.Fragments.IMPSbenifeciary;
import com.tortetia.mobileapp.Fragments.ImpsTransactionFragment;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import topup.StubServer;

public class MoneyTransferTest extends AppTestCase {

    /**
     * Request paths of the routes the tests override, fail, hold or count: remitter details, a
     * transfer, the transaction history, beneficiary removal, beneficiary registration and the
     * bank list.
     */
    private static final String DETAILS = "/ws/ipaydmr/remitter_details", TRANSFER = "/ws/mobile/v5/rechargeipay",
            HISTORY = "/ws/ipaydmr/gethistoryipaydmr", REMOVE = "/ws/ipaydmr/beneficiary_remove",
            REGISTER = "/ws/ipaydmr/beneficiary_register", BANKS = "/ws/ipaydmr/bank_details";

    /**
     * Home screen of the signed-in user, shared by the helpers within one test. impsScreen signs
     * in as the retailer only while this is null, so a test wanting another user signs in first
     * and stores the result here. JUnit 4 builds a fresh instance per test, so it starts null each
     * time.
     */
    private HomwTelecomadindia home;

    /**
     * The server's record for a number picks the screen: a known verified remitter opens the main
     * transfer screen, an unknown number opens Add Remitter with the number filled in, and an
     * unverified one opens the OTP screen carrying its remitter id while the server already holds
     * an OTP for it.
     */
    @Test
    public void lookUpOpensTheRemittersScreenAddRemitterOrTheOtpScreen() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        // Header order is name(mobile), total limit, consumed, remaining; nothing is consumed yet,
        // so remaining equals the total.
        assertEquals(Arrays.asList("Anil Sharma(9876500001)", "25000.00", "0.00", "25000.00"), header(main));

        Container_Activity add = lookUp("9876500009", Container_Activity.class);
        assertEquals("9876500009", text(add, R.id.edit_text_customer_mobile_no));
        assertEquals("Add Remitter", add.getSupportActionBar().getTitle());

        Container_Activity otp = lookUp("9876500002", Container_Activity.class);
        assertEquals("fragmentRemiiterActivate", otp.getIntent().getStringExtra("frag_transfer"));
        assertEquals("R1002", otp.getIntent().getStringExtra("remt_id"));
        assertEquals(View.VISIBLE, view(otp, R.id.submit_otp).getVisibility());
        assertTrue(remitter("9876500002").has("otp"));
    }

    /**
     * Registering closes the add screen. A second lookUp of the same number lands on the OTP
     * screen because the remitter is still unverified, and the OTP typed is read back from the
     * server's seed rather than fixed in the test.
     */
    @Test
    public void addedRemitterIsVerifiedWithItsOtp() throws Exception {
        Container_Activity add = lookUp("9876500009", Container_Activity.class);
        type(add, R.id.edit_text_name, "Ramesh Gupta");
        type(add, R.id.edit_text_pincode, "560001");
        add.findViewById(R.id.button_add_remitter).performClick();
        waitUntil("the add screen to close", add::isFinishing);
        assertEquals("Remitter registered, OTP sent to 9876500009", ShadowToast.getTextOfLatestToast());

        Container_Activity otp = lookUp("9876500009", Container_Activity.class);
        type(otp, R.id.otp_getdata, remitter("9876500009").get("otp").getAsString());
        otp.findViewById(R.id.submit_otp).performClick();
        dialogWith("Remitter verified successfully").findViewById(R.id.button_ok).performClick();
        // Confirming the verified dialog starts the main screen for the new remitter with its full
        // limit.
        IMPSMainActivity main = startedFrom(otp, IMPSMainActivity.class);
        assertEquals(Arrays.asList("Ramesh Gupta(9876500009)", "25000.00", "0.00", "25000.00"), header(main));
    }

    /**
     * The beneficiary page lists both seeded beneficiaries, and its search box filters the same
     * adapter the list shows.
     */
    @Test
    public void beneficiaryListIsSearchedByNameBankAccountAndIfsc() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        View page = page(main, IMPSbenifeciary.class);
        RecyclerView list = page.findViewById(R.id.recycler_imps_benificiary);
        assertEquals(Arrays.asList("Suresh Patel", "Priya Nair"), labels(list, R.id.beniciary_username));
        // The second row's button reads Activate; the activation test below relies on that row
        // being the inactive one.
        assertEquals(Arrays.asList("Transfer", "Activate"), labels(list, R.id.transfer_benificiary));
        TextView search = page.findViewById(R.id.edit_text_search);
        // Each query matches only the second beneficiary, by a different field each time: name,
        // bank, account digits, IFSC prefix. All are lower case, so matching must ignore case. The
        // query doubles as the assertion message to show which one failed.
        for (String text : new String[]{"priya", "hdfc bank", "5010001", "hdfc0"}) {
            search.setText(text);
            assertEquals(text, Arrays.asList("Priya Nair"), labels(list, R.id.beniciary_username));
        }
        // Clearing the query must bring both rows back.
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Pager item 2 holds the add-beneficiary form.
     */
    @Test
    public void beneficiaryIsAddedWithTheIfscFromTheBankSearchAndTheVerifiedName() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        main.<ViewPager>findViewById(R.id.pager).setCurrentItem(2);
        View page = page(main, AddBeneficiariesFragment.class);
        ((TextView) page.findViewById(R.id.edit_text_account_no_addbeneficiary)).setText("000405012345");
        // The IFSC search opens a dialog whose bank list appears only once the bank list reply
        // arrives, so the test waits for the list view inside the latest dialog.
        page.findViewById(R.id.image_view_search_ifsc_code).performClick();
        waitUntil("the bank list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_banks) != null);
        View banks = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) banks.findViewById(R.id.edit_text_search)).setText("icici");
        // The bank row is tapped with real touch events rather than performClick; the first row
        // left after the icici filter fills the form's IFSC.
        touch(banks.findViewById(R.id.recycler_view_banks), 0);
        assertEquals("ICIC0000456", ((TextView) page.findViewById(R.id.edit_text_ifsc_code_addbeneficiary)).getText().toString());

        ((TextView) page.findViewById(R.id.edit_text_name_add_beneficiary)).setText("K");
        page.findViewById(R.id.button_validate_addbeneficiary).performClick();
        dialogWith("Account holder: Kiran Desai").dismiss();
        assertEquals("Kiran Desai", ((TextView) page.findViewById(R.id.edit_text_name_add_beneficiary)).getText().toString());

        // The server stores a new beneficiary with status 0, so submitting leads straight to the
        // activation OTP screen with its id, where resend is shown.
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        Container_Activity otp = startedFrom(main, Container_Activity.class);
        assertEquals("fragmentImpsActivate", otp.getIntent().getStringExtra("frag_transfer"));
        JsonObject added = beneficiary(otp.getIntent().getStringExtra("id"));
        assertEquals("Kiran Desai", added.get("name").getAsString());
        assertEquals("ICICI Bank", added.get("bank").getAsString());
        assertEquals("0", added.get("status").getAsString());
        assertEquals(View.VISIBLE, view(otp, R.id.resend_otp_active_beneficary).getVisibility());
        assertEquals("OTP", otp.getSupportActionBar().getTitle());
    }

    /**
     * Confirming the Activate prompt on row 1 opens the OTP screen for that beneficiary. The OTP
     * is read from the seed after the resend, so it is the value the server holds when the code is
     * submitted; success turns the status to 1.
     */
    @Test
    public void inactiveBeneficiaryIsActivatedWithTheOtpSentAgain() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        row(list, 1).itemView.findViewById(R.id.transfer_benificiary).performClick();
        dialogWith("Are you sure to active this beneficiary account ?").findViewById(R.id.button_ok).performClick();
        Container_Activity otp = startedFrom(main, Container_Activity.class);
        assertEquals("B2002", otp.getIntent().getStringExtra("id"));

        view(otp, R.id.resend_otp_active_beneficary).performClick();
        dialogWith("OTP sent successfully").dismiss();
        type(otp, R.id.otp_getdata, beneficiary("B2002").get("otp").getAsString());
        otp.findViewById(R.id.submit_otp).performClick();
        dialogWith("Beneficiary activated successfully");
        assertEquals("1", beneficiary("B2002").get("status").getAsString());
    }

    /**
     * The second beneficiary is removed by the server straight away, while removing the first
     * needs an OTP screen whose code is the remove_otp the server stored. After that screen
     * finishes, its result is handed back to main, the list is empty and the server no longer
     * holds the record.
     */
    @Test
    public void beneficiariesAreDeletedAtOnceOrWithTheOtpTheServerAsksFor() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        delete(list, "Priya Nair");
        dialogWith("Beneficiary removed successfully").findViewById(R.id.button_ok).performClick();
        // The list reloads after the dialog, so the test waits for the one remaining row instead
        // of checking once.
        waitUntil("the list without her", () -> labels(list, R.id.beniciary_username).equals(Arrays.asList("Suresh Patel")));

        delete(list, "Suresh Patel");
        Container_Activity otp = startedFrom(main, Container_Activity.class);
        assertEquals("B2001", otp.getIntent().getStringExtra("benificiary_id"));
        type(otp, R.id.otp_getdata, beneficiary("B2001").get("remove_otp").getAsString());
        otp.findViewById(R.id.submit_otp).performClick();
        dialogWith("Beneficiary removed successfully").findViewById(R.id.button_ok).performClick();
        waitUntil("the OTP screen to close", otp::isFinishing);
        returnResult(main, otp);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(beneficiary("B2001"));
    }

    /**
     * Choosing NEFT and sending 500 must be recorded as a NEFT transfer from the remitter to the
     * first beneficiary, with the retailer's main_balance and balance fields left as asserted,
     * then show up in the transaction list and the share text.
     */
    @Test
    public void transferTakesTheAmountOffTheDmrWalletAndTheLimitAndShowsInTheTransactions() throws Exception {
        Container_Activity transfer = transferScreen("9876500001", "Suresh Patel");
        // The first four texts in the frame are the beneficiary's name, bank, IFSC and account
        // number.
        assertEquals(Arrays.asList("Suresh Patel", "State Bank of India", "SBIN0001234", "123456789012"),
                texts(view(transfer, R.id.frame_container)).subList(0, 4));
        type(transfer, R.id.imps_transfer_amount, "500");
        transfer.findViewById(R.id.radibutton_neft).performClick();
        transfer.findViewById(R.id.imps_transfer_button).performClick();
        dialogWith("Amount 500").findViewById(R.id.confirm_dialog_data).performClick();
        Dialog result = dialogWith("SUCCESS");
        JsonObject user = server.users.get("9800000001");
        assertEquals(700.0, user.get("main_balance").getAsDouble(), 0);
        assertEquals(2500.0, user.get("balance").getAsDouble(), 0);
        JsonObject entry = server.transactions.get(0).getAsJsonObject();
        assertEquals(Arrays.asList("transfer", "NEFT", "500.00", "9876500001", "B2001"), Arrays.asList(entry.get("kind").getAsString(),
                entry.get("type").getAsString(), entry.get("amt").getAsString(), entry.get("remitter").getAsString(), entry.get("beneficiary").getAsString()));

        result.findViewById(R.id.button_ok).performClick();
        // After OK the main screen opens on pager item 1, the transaction list, which must show
        // the new entry with the tranid the server recorded.
        IMPSMainActivity main = startedFrom(transfer, IMPSMainActivity.class);
        assertEquals(1, main.<ViewPager>findViewById(R.id.pager).getCurrentItem());
        RecyclerView history = page(main, ImpsTransactionFragment.class).findViewById(R.id.recycler_imps_benificiary);
        waitUntil("the transfer in the list", () -> history.getAdapter() != null && history.getChildCount() == 1);
        assertEquals(Arrays.asList("500"), labels(history, R.id.text_view_amount_val));
        assertEquals(Arrays.asList(entry.get("tranid").getAsString()), labels(history, R.id.text_view_tranid));
        history.getChildAt(0).findViewById(R.id.image_view_share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual share intent, so the text
        // is read from that inner intent.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Amount :500\nStatus :SUCCESS\nTransaction Id :" + entry.get("tranid").getAsString()));
        // Selecting tab 0 must move the pager back to the first page.
        main.<TabLayout>findViewById(R.id.tabLayout).getTabAt(0).select();
        assertEquals(0, main.<ViewPager>findViewById(R.id.pager).getCurrentItem());

        // A fresh lookUp shows the header after the transfer: total 25000.00, consumed 500.00, and
        // remaining 25000 - 500 = 24500.00.
        assertEquals(Arrays.asList("Anil Sharma(9876500001)", "25000.00", "500.00", "24500.00"), header(lookUp("9876500001", IMPSMainActivity.class)));
    }

    /**
     * Opens the Imps screen without lookUp so the mobile field can be left empty or short. An
     * empty field is refused on screen with no details request; a 5 digit number is refused by a
     * toast the test waits for.
     */
    @Test
    public void lookUpNeedsAValidMobileNumber() throws Exception {
        home = signIn("9800000001", "retail@123");
        tapRow(home.findViewById(R.id.recyclerview_home_telecom), R.id.rechargetab_icon_name, "Imps");
        Container_Activity imps = startedFrom(home, Container_Activity.class);
        view(imps, R.id.button_validation).performClick();
        assertEquals(imps.getString(R.string.please_enter_mobile_no), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("/ws/ipaydmr/remitter_details"));
        type(imps, R.id.edit_text_mobile_no, "98765");
        imps.findViewById(R.id.button_validation).performClick();
        waitUntil("the refusal", () -> "Please Enter Valid Mobile No".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Name and then pincode are checked on screen before any request. A 4 digit pincode passes
     * those checks, but the server refuses it and stores no remitter.
     */
    @Test
    public void addRemitterChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        Container_Activity add = lookUp("9876500009", Container_Activity.class);
        add.findViewById(R.id.button_add_remitter).performClick();
        assertEquals(add.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_text_name, "Ramesh Gupta");
        add.findViewById(R.id.button_add_remitter).performClick();
        assertEquals(add.getString(R.string.please_enter_pincode), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("/ws/ipaydmr/remitter"));

        type(add, R.id.edit_text_pincode, "5600");
        add.findViewById(R.id.button_add_remitter).performClick();
        dialogWith("A 10 digit mobile number, the name and a 6 digit pincode are required");
        assertNull(remitter("9876500009"));
    }

    /**
     * An empty OTP is refused as a field error; a wrong one shows Invalid OTP, whose OK reopens
     * the OTP screen, and the remitter stays unverified.
     */
    @Test
    public void wrongRemitterOtpIsRefused() throws Exception {
        Container_Activity otp = lookUp("9876500002", Container_Activity.class);
        view(otp, R.id.submit_otp).performClick();
        assertEquals("Please Enter OTP", ((TextView) otp.findViewById(R.id.otp_getdata)).getError().toString());
        type(otp, R.id.otp_getdata, "000000");
        otp.findViewById(R.id.submit_otp).performClick();
        dialogWith("Invalid OTP").findViewById(R.id.button_ok).performClick();
        Container_Activity again = startedFrom(otp, Container_Activity.class);
        assertEquals("fragmentRemiiterActivate", again.getIntent().getStringExtra("frag_transfer"));
        assertEquals("0", remitter("9876500002").get("is_verified").getAsString());
    }

    /**
     * Covers the activation OTP and the removal OTP. After a wrong activation code, the validate
     * route is replaced to answer status RNF, and the resulting dialog must carry the failure
     * icon. A wrong removal code leaves its screen open and the beneficiary still active.
     */
    @Test
    public void wrongBeneficiaryOtpsAreRefused() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        row(list, 1).itemView.findViewById(R.id.transfer_benificiary).performClick();
        dialogWith("Are you sure to active this beneficiary account ?").findViewById(R.id.button_ok).performClick();
        Container_Activity activate = startedFrom(main, Container_Activity.class);
        type(activate, R.id.otp_getdata, "000000");
        activate.findViewById(R.id.submit_otp).performClick();
        dialogWith("Invalid OTP").dismiss();
        // route replaces only this path's handler, for the rest of the test.
        server.route("/ws/ipaydmr/beneficiary_register_validate", request -> StubServer.status("RNF", "Beneficiary not found"));
        activate.findViewById(R.id.submit_otp).performClick();
        ImageView icon = dialogWith("Beneficiary not found").findViewById(R.id.image_view_error);
        assertEquals(R.drawable.ic_fail, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("0", beneficiary("B2002").get("status").getAsString());

        delete(list, "Suresh Patel");
        Container_Activity remove = startedFrom(main, Container_Activity.class);
        type(remove, R.id.otp_getdata, "000000");
        remove.findViewById(R.id.submit_otp).performClick();
        dialogWith("Invalid OTP");
        assertFalse(remove.isFinishing());
        assertEquals("1", beneficiary("B2001").get("status").getAsString());
    }

    /**
     * Each button checks the fields it needs before sending: IFSC search needs the account,
     * validation also needs the IFSC, and submit also needs the name. The loop confirms no bank
     * list, account validation or register request went out.
     */
    @Test
    public void addBeneficiaryChecksItsFieldsTheAccountAndTheIfsc() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        main.<ViewPager>findViewById(R.id.pager).setCurrentItem(2);
        View page = page(main, AddBeneficiariesFragment.class);
        TextView account = page.findViewById(R.id.edit_text_account_no_addbeneficiary);
        TextView ifsc = page.findViewById(R.id.edit_text_ifsc_code_addbeneficiary);
        TextView name = page.findViewById(R.id.edit_text_name_add_beneficiary);
        page.findViewById(R.id.image_view_search_ifsc_code).performClick();
        assertEquals("Please Enter Account Number", account.getError().toString());
        account.setText("111111");
        page.findViewById(R.id.button_validate_addbeneficiary).performClick();
        assertEquals("Please Enter IFSC Code ", ifsc.getError().toString());
        ifsc.setText("SBIN0001234");
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        assertEquals("Please Enter Name", name.getError().toString());
        for (String path : new String[]{"/ws/ipaydmr/bank_details", "/ws/mobile/v5/Recharge", "/ws/ipaydmr/beneficiary_register"}) {
            assertFalse(path, server.requests.contains(path));
        }

        // With every field filled the server's refusals show: an account unknown at that IFSC,
        // then an IFSC it rejects. The seed still holds only its two beneficiaries afterwards.
        name.setText("Someone");
        page.findViewById(R.id.button_validate_addbeneficiary).performClick();
        dialogWith("No account 111111 at SBIN0001234").dismiss();
        ifsc.setText("XXXX0001234");
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        dialogWith("Invalid IFSC code");
        assertEquals(2, server.seed.getAsJsonArray("beneficiaries").size());
    }

    /**
     * Amount checks run on screen first: empty, then 99, under the 100 minimum. The server then
     * refuses 500 when the seeded monthly limit is 300, and again with the limit back at 25000 but
     * main_balance at 400, so no transaction is recorded.
     */
    @Test
    public void transferChecksTheAmountTheRemittersLimitAndTheBalance() throws Exception {
        Container_Activity transfer = transferScreen("9876500001", "Suresh Patel");
        TextView amount = (TextView) view(transfer, R.id.imps_transfer_amount);
        transfer.findViewById(R.id.imps_transfer_button).performClick();
        assertEquals("Please Enter Amount", amount.getError().toString());
        amount.setText("99");
        transfer.findViewById(R.id.imps_transfer_button).performClick();
        assertEquals("Please Enter Amount above 100", amount.getError().toString());

        server.seed.addProperty("remitter_monthly_limit", 300.0);
        send(transfer, "500");
        dialogWith("The amount is above the remitter's remaining monthly limit").dismiss();
        server.seed.addProperty("remitter_monthly_limit", 25000.0);
        server.users.get("9800000001").addProperty("main_balance", 400.0);
        send(transfer, "500");
        dialogWith("Insufficient balance");
        assertEquals(0, server.transactions.size());
    }

    /**
     * Signs in as the second user before any lookUp so impsScreen keeps that session. Without
     * choosing NEFT the transfer goes as IMPS; this user's balance field ends at 14500 while
     * main_balance is 5000, and the home screen's static balance text shows 14500.00.
     */
    @Test
    public void withoutASeparateDmrBalanceTheTransferComesOffTheMainWallet() throws Exception {
        home = signIn("9800000002", "dist@123");
        Container_Activity transfer = transferScreen("9876500001", "Suresh Patel");
        send(transfer, "500");
        dialogWith("SUCCESS");
        assertEquals("IMPS", server.transactions.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(14500.0, server.users.get("9800000002").get("balance").getAsDouble(), 0);
        assertEquals(5000.0, server.users.get("9800000002").get("main_balance").getAsDouble(), 0);
        assertEquals("14500.00", HomwTelecomadindia.text_view_main_balance_telecom.getText().toString());
    }

    /**
     * Wraps the saved details handler so its reply lacks remitter_limit and carries one empty
     * beneficiary object, and makes history return one full entry plus an empty one. The header's
     * limit fields then show blank, and searching both lists with the bad rows in place must not
     * throw.
     */
    @Test
    public void remitterWithoutLimitsAndListsWithABadRowStillOpenAndSearch() throws Exception {
        StubServer.Handler details = server.handler(DETAILS);
        server.route(DETAILS, request -> {
            JsonObject reply = (JsonObject) details.handle(request);
            reply.getAsJsonObject("data").remove("remitter_limit");
            reply.getAsJsonObject("data").getAsJsonArray("beneficiary").add(new JsonObject());
            return reply;
        });
        server.route(HISTORY, request -> new JsonParser().parse("[{\"acno\":\"123456789012\",\"ifsc\":\"SBIN0001234\","
                + "\"bank\":\"State Bank of India\",\"optxn\":\"400000000001\",\"status\":\"SUCCESS\",\"amount\":500,"
                + "\"timestamp\":\"2024-01-31T10:20:30.123\",\"tranid\":\"TX100001\",\"ipay_id\":\"IPAY700001\",\"type\":\"IMPS\"},{}]"));
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        assertEquals(Arrays.asList("Anil Sharma(9876500001)", "", "", ""), header(main));
        assertEquals("9876500001", pref("mobile"));
        ((TextView) page(main, IMPSbenifeciary.class).findViewById(R.id.edit_text_search)).setText("priya");
        // The count passed to served is cumulative for the path within a test; here the history
        // has been fetched once.
        served(HISTORY, 1);
        ((TextView) page(main, ImpsTransactionFragment.class).findViewById(R.id.edit_text_search)).setText("500");
    }

    /**
     * Each failure is checked with closedSaying and the message shown. Failing details or
     * add-remitter requests report a network timeout. A transfer's failure, whether a failing call
     * or an HTML body instead of JSON, reports error_result_unknown, with the confirm dialog
     * already closed.
     */
    @Test
    public void failedLookUpAddRemitterAndTransferCloseTheirDialogAndSaySo() throws Exception {
        // The real handler is kept so the route can be restored for the next step.
        StubServer.Handler details = server.handler(DETAILS);
        failing(DETAILS);
        Container_Activity imps = impsScreen();
        type(imps, R.id.edit_text_mobile_no, "9876500001");
        imps.findViewById(R.id.button_validation).performClick();
        served(DETAILS, 1);
        closedSaying(R.string.error_network_timeout);

        server.route(DETAILS, details);
        Container_Activity add = lookUp("9876500009", Container_Activity.class);
        failing("/ws/ipaydmr/remitter");
        type(add, R.id.edit_text_name, "Ramesh Gupta");
        type(add, R.id.edit_text_pincode, "560001");
        add.findViewById(R.id.button_add_remitter).performClick();
        served("/ws/ipaydmr/remitter", 1);
        closedSaying(R.string.error_network_timeout);

        Container_Activity transfer = transferScreen("9876500001", "Suresh Patel");
        failing(TRANSFER);
        type(transfer, R.id.imps_transfer_amount, "500");
        transfer.findViewById(R.id.imps_transfer_button).performClick();
        Dialog confirm = dialogWith("Amount 500");
        confirm.findViewById(R.id.confirm_dialog_data).performClick();
        assertFalse(confirm.isShowing());
        served(TRANSFER, 1);
        closedSaying(R.string.error_result_unknown);
        // Clearing the last toast keeps the second check from passing on the first failure's
        // message.
        ShadowToast.reset();
        server.route(TRANSFER, request -> "<html>Service unavailable</html>");
        send(transfer, "500");
        // Count is 2: the failing call above plus this one.
        served(TRANSFER, 2);
        closedSaying(R.string.error_result_unknown);
    }

    /**
     * Removal, the reload after it, the bank list and registration each fail in turn and must
     * close their dialog with a timeout message.
     */
    @Test
    public void failedBeneficiaryRequestsCloseTheirDialogAndSaySo() throws Exception {
        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        StubServer.Handler removal = server.handler(REMOVE);
        failing(REMOVE);
        delete(list, "Priya Nair");
        served(REMOVE, 1);
        closedSaying(R.string.error_network_timeout);
        server.route(REMOVE, removal);
        delete(list, "Priya Nair");
        Dialog removed = dialogWith("Beneficiary removed successfully");
        failing(DETAILS);
        removed.findViewById(R.id.button_ok).performClick();
        // Confirming a removal reloads the remitter details, so the details count reaches 2
        // (lookUp, then reload) and that failing reload is reported.
        served(DETAILS, 2);
        closedSaying(R.string.error_network_timeout);

        main.<ViewPager>findViewById(R.id.pager).setCurrentItem(2);
        View page = page(main, AddBeneficiariesFragment.class);
        failing(BANKS);
        ((TextView) page.findViewById(R.id.edit_text_account_no_addbeneficiary)).setText("000405012345");
        page.findViewById(R.id.image_view_search_ifsc_code).performClick();
        served(BANKS, 1);
        closedSaying(R.string.error_network_timeout);
        StubServer.Handler register = server.handler(REGISTER);
        failing(REGISTER);
        ((TextView) page.findViewById(R.id.edit_text_ifsc_code_addbeneficiary)).setText("ICIC0000456");
        ((TextView) page.findViewById(R.id.edit_text_name_add_beneficiary)).setText("Kiran Desai");
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        served(REGISTER, 1);
        closedSaying(R.string.error_network_timeout);
        // Registration is wrapped to answer status 1, so the add succeeds without an OTP step;
        // confirming it triggers a third details reload, which still fails because DETAILS was
        // never restored.
        server.route(REGISTER, request -> {
            JsonObject reply = (JsonObject) register.handle(request);
            reply.getAsJsonObject("data").getAsJsonObject("beneficiary").addProperty("status", "1");
            return reply;
        });
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        dialogWith("Beneficiary added successfully").findViewById(R.id.button_ok).performClick();
        served(DETAILS, 3);
        closedSaying(R.string.error_network_timeout);
    }

    /**
     * Each request is held on a latch, the screen is left, and only then is the latch released, so
     * the reply or failure lands after the screen is gone; the test passes if nothing throws. The
     * lookUp runs twice, once answered and once failing.
     */
    @Test
    public void leavingAScreenBeforeItsReplyComesCrashesNothing() throws Exception {
        StubServer.Handler details = server.handler(DETAILS);
        lookUpAndLeave(holding(DETAILS));
        served(DETAILS, 1);
        failing(DETAILS);
        lookUpAndLeave(holding(DETAILS));
        served(DETAILS, 2);
        server.route(DETAILS, details);

        Container_Activity add = lookUp("9876500009", Container_Activity.class);
        type(add, R.id.edit_text_name, "Ramesh Gupta");
        type(add, R.id.edit_text_pincode, "560001");
        CountDownLatch reply = holding("/ws/ipaydmr/remitter");
        add.findViewById(R.id.button_add_remitter).performClick();
        leaveThenAnswer(reply);
        served("/ws/ipaydmr/remitter", 1);

        Container_Activity transfer = transferScreen("9876500001", "Suresh Patel");
        reply = holding(TRANSFER);
        send(transfer, "500");
        leaveThenAnswer(reply);
        served(TRANSFER, 1);

        IMPSMainActivity main = lookUp("9876500001", IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        row(list, 1).itemView.findViewById(R.id.transfer_benificiary).performClick();
        dialogWith("Are you sure to active this beneficiary account ?").findViewById(R.id.button_ok).performClick();
        Container_Activity otp = startedFrom(main, Container_Activity.class);
        // Resend and validate are both held and released together.
        String[] paths = {"/ws/ipaydmr/beneficiary_resend_otp", "/ws/ipaydmr/beneficiary_register_validate"};
        CountDownLatch resend = holding(paths[0]), check = holding(paths[1]);
        view(otp, R.id.resend_otp_active_beneficary).performClick();
        type(otp, R.id.otp_getdata, "000000");
        otp.findViewById(R.id.submit_otp).performClick();
        leaveThenAnswer(resend, check);
        for (String path : paths) {
            served(path, 1);
        }

        main = lookUp("9876500001", IMPSMainActivity.class);
        list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        paths = new String[]{REMOVE, BANKS, "/ws/mobile/v5/Recharge", REGISTER};
        CountDownLatch removal = holding(paths[0]), banks = holding(paths[1]), account = holding(paths[2]), register = holding(paths[3]);
        delete(list, "Priya Nair");
        // Waits until the removal request is logged before leaving the list page, so it is held
        // rather than still unsent.
        waitUntil("the removal to be sent", () -> server.requests.contains(REMOVE));
        main.<ViewPager>findViewById(R.id.pager).setCurrentItem(2);
        View page = page(main, AddBeneficiariesFragment.class);
        ((TextView) page.findViewById(R.id.edit_text_account_no_addbeneficiary)).setText("000405012345");
        ((TextView) page.findViewById(R.id.edit_text_ifsc_code_addbeneficiary)).setText("ICIC0000456");
        ((TextView) page.findViewById(R.id.edit_text_name_add_beneficiary)).setText("Kiran Desai");
        page.findViewById(R.id.image_view_search_ifsc_code).performClick();
        page.findViewById(R.id.button_validate_addbeneficiary).performClick();
        page.findViewById(R.id.button_submit_add_benifeciary).performClick();
        leaveThenAnswer(removal, banks, account, register);
        for (String path : paths) {
            served(path, 1);
        }
    }

    // ---- helpers ----

    private <T extends Activity> T lookUp(String mobile, Class<T> next) throws Exception {
        // Returns the activity of the given type that the Imps screen starts after the number is
        // submitted; callers pass the type that the server's record for that number leads to.
        Container_Activity imps = impsScreen();
        type(imps, R.id.edit_text_mobile_no, mobile);
        imps.findViewById(R.id.button_validation).performClick();
        return startedFrom(imps, next);
    }

    /** Opens the Imps screen from the home screen, signed in as the retailer unless a test signed in. */
    private Container_Activity impsScreen() throws Exception {
        if (home == null) {
            home = signIn("9800000001", "retail@123");
        }
        tapRow(home.findViewById(R.id.recyclerview_home_telecom), R.id.rechargetab_icon_name, "Imps");
        return startedFrom(home, Container_Activity.class);
    }

    /** Looks up a remitter and leaves the Imps screen before the held reply comes. */
    private void lookUpAndLeave(CountDownLatch reply) throws Exception {
        Container_Activity imps = impsScreen();
        type(imps, R.id.edit_text_mobile_no, "9876500001");
        imps.findViewById(R.id.button_validation).performClick();
        leaveThenAnswer(reply);
    }

    /**
     * Leaves first, then counts each latch down in the order given, so every held reply is
     * released only once the screen is gone.
     */
    private static void leaveThenAnswer(CountDownLatch... replies) {
        leave();
        for (CountDownLatch reply : replies) {
            reply.countDown();
        }
    }


    /** Opens the transfer screen for the remitter's beneficiary. */
    private Container_Activity transferScreen(String remitter, String name) throws Exception {
        IMPSMainActivity main = lookUp(remitter, IMPSMainActivity.class);
        RecyclerView list = page(main, IMPSbenifeciary.class).findViewById(R.id.recycler_imps_benificiary);
        // Finds the row by its shown name, so the order in which the server lists beneficiaries
        // does not matter.
        row(list, labels(list, R.id.beniciary_username).indexOf(name)).itemView.findViewById(R.id.transfer_benificiary).performClick();
        return startedFrom(main, Container_Activity.class);
    }

    /** Sends the amount in the mode chosen on screen, and confirms it. */
    private static void send(Container_Activity transfer, String amount) throws InterruptedException {
        type(transfer, R.id.imps_transfer_amount, amount);
        transfer.findViewById(R.id.imps_transfer_button).performClick();
        // The confirm dialog's text carries the amount, which is how the right dialog is found.
        dialogWith("Amount " + amount).findViewById(R.id.confirm_dialog_data).performClick();
    }

    /** Taps the row's delete button and confirms. */
    private static void delete(RecyclerView list, String name) throws InterruptedException {
        // Scrolls first and waits for layout to settle, since a row's view holder exists only
        // while the row is laid out on screen.
        int position = labels(list, R.id.beniciary_username).indexOf(name);
        list.scrollToPosition(position);
        waitUntil("the row on screen", () -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        // The delete confirmation is an AlertDialog whose positive button is tapped.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete_benificiary).performClick();
        ((AlertDialog) dialogWith("Are You Sure! You Want to Delete")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static View view(Activity activity, int id) throws InterruptedException {
        // Fragments can attach after the activity starts, so every view lookup waits for the id to
        // appear.
        waitUntil("the screen's views", () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) throws InterruptedException {
        ((TextView) view(activity, id)).setText(text);
    }

    /**
     * Order: name(mobile), total limit, consumed, remaining, matching the lists the tests compare
     * against.
     */
    private static List<String> header(IMPSMainActivity main) throws InterruptedException {
        return Arrays.asList(text(main, R.id.text_view_user_name), text(main, R.id.text_view_total_limit),
                text(main, R.id.text_view_consumed), text(main, R.id.text_view_remaining));
    }

    /** The view of the money-transfer screen's page that shows the given fragment. */
    private static View page(IMPSMainActivity main, Class<? extends Fragment> type) throws InterruptedException {
        // A one-element array holds the match because the lambda can't assign a local. The last
        // matching fragment with a view wins, and the wait retries until one exists.
        Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** Taps the shown row at the position as a finger would. */
    private static void touch(RecyclerView list, int position) throws InterruptedException {
        // position counts shown child views, not adapter positions, so the row must be among the
        // laid-out children.
        waitUntil("the rows to be laid out", () -> !list.isLayoutRequested() && list.getChildCount() > position);
        View row = list.getChildAt(position);
        // Center of the row in list coordinates; a row at x 0 that is 1080 wide gives x 540.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time, dispatched to the list itself so the list's own
        // touch handling decides the tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the server's live record, including fields it adds later such as otp or is_verified.
     */
    private JsonObject remitter(String mobile) {
        return find("remitters", "mobile", mobile);
    }

    /**
     * Reads the server's live record, including otp, remove_otp and status as they change.
     */
    private JsonObject beneficiary(String id) {
        return find("beneficiaries", "id", id);
    }

    /**
     * Scans the named seed array and returns the first object whose key matches as a string, or
     * null when none does; the tests assert on that null after a removal.
     */
    private JsonObject find(String array, String key, String value) {
        for (JsonElement element : server.seed.getAsJsonArray(array)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
