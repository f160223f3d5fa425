/*
 * Robolectric tests that drive the app's report, history, search, statement, notification and
 * commission screens against the inherited stub server, whose users, transactions, request log and
 * routes every test shares. Each test signs in, creates records either through the real prepaid
 * recharge screen or by writing transfers and fund moves straight into the server, opens a menu
 * item, then waits for the Volley reply before asserting rows, toasts, dialogs or started intents.
 * Some tests reroute one request path to an empty, failing, dropped or unreadable reply to check
 * the error handling. Transaction indices follow the order records are made, so the first recharge
 * of a test is index 0.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import topup.StubServer;

/** The reports and histories, from the menu of the home screen, after a recharge made on its screen. */
public class ReportsTest extends AppTestCase {

    /**
     * Two recharges by the retailer; the list puts the later one first, and the deductions are the
     * amounts less each operator's commission: 100 at 3 % gives 97.00, 50 at 3.5 % gives 48.25.
     */
    @Test
    public void rechargeHistoryListsTheRechargesAndNarrowsByNumberAndSearch() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        recharge(home, "9900000011", "Vodafone", "50");
        Container_Activity history = openItem(home, "Recharge History");
        RecyclerView list = history.findViewById(R.id.recyler_recharge_history);
        // The adapter is set asynchronously when the history reply arrives, so the row count is
        // polled rather than read at once.
        waitUntil("the recharges", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Prepaid Vodafone 9900000011 Rs 50.00", "Prepaid Airtel 9800000011 Rs 100.00"),
                labels(list, R.id.recharge_history_list_status));
        assertEquals(Arrays.asList("48.25", "97.00"), labels(list, R.id.txtview_recharge_history_minimum_balance));

        ((SearchView) history.findViewById(R.id.search_view_data)).setQuery("vodafone", false);
        // A lowercase query matches the "Vodafone" row, so the local filter ignores case; clearing
        // the query restores both rows before the number search.
        assertEquals(Collections.singletonList("Prepaid Vodafone 9900000011 Rs 50.00"), labels(list, R.id.recharge_history_list_status));
        ((SearchView) history.findViewById(R.id.search_view_data)).setQuery("", false);

        // Unlike the search view, this sends a new request narrowed to the entered number, so the
        // count is waited for again.
        enter(history, R.id.recharge_history_search_num, "9800000011");
        history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        waitUntil("one recharge", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Prepaid Airtel 9800000011 Rs 100.00", labels(list, R.id.recharge_history_list_status).get(0));

        // Sharing starts a chooser, so the shared text sits in the intent carried under
        // EXTRA_INTENT, not in the started intent itself.
        row(list, 0).itemView.findViewById(R.id.recharge_history_image_share).performClick();
        String shared = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("User Id :9800000011\n"));
        // The balance traces as the opening 2500.00 less the 97.00 deduction, giving 2403.00.
        assertTrue(shared, shared.contains("Deduction Amount :97.00\nBalance :2403.00\nStatus :SUCCESS\nTransaction Id :TX100001\n"));
    }

    /**
     * The recharge is backdated three days, so the default search, which finds nothing and shows
     * the no-data dialog, must be widened by picking a from-date five days back.
     */
    @Test
    public void rechargeHistoryIsBetweenThePickedDatesAndOfTheStatus() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        // Rewriting the timestamp on the server's stored record is enough, because the history is
        // read from it on each request.
        server.transactions.get(0).getAsJsonObject().addProperty("timestamp", LocalDate.now().minusDays(3) + "T10:00:00.000");
        Container_Activity history = openItem(home, "Recharge History");
        closeNoData();

        history.findViewById(R.id.recharge_history_from_calander).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(history).getLastRequestedPermission();
        // The permission is granted on the application and the result is then fed to the screen by
        // hand, since the request is only recorded, not answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        history.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        pickDate(LocalDate.now().minusDays(5));
        // The field shows the month unpadded and the day as two digits, which is why this pattern
        // and not an ISO date is used.
        assertEquals(LocalDate.now().minusDays(5).format(DateTimeFormatter.ofPattern("yyyy-M-dd")),
                text(history, R.id.recharge_history_from_calander));
        history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        RecyclerView list = history.findViewById(R.id.recyler_recharge_history);
        waitUntil("the recharge of three days ago", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("Prepaid Airtel 9800000011 Rs 100.00"), labels(list, R.id.recharge_history_list_status));

        // Filtering on FAILED excludes the only recharge, so the search ends in the no-data dialog
        // and the list is hidden.
        choose(history.findViewById(R.id.recharge_history_to_transactionstatus), "FAILED");
        history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        closeNoData();
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * An empty reason is rejected on the dialog before any request; the first real complaint flags
     * the transaction, a second one is refused by the server, and a refresh shows the row as
     * pending.
     */
    @Test
    public void aComplaintIsRegisteredOnceAndNeedsAReason() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        Container_Activity history = openItem(home, "Recharge History");
        RecyclerView list = history.findViewById(R.id.recyler_recharge_history);
        waitUntil("the recharge", () -> list.getAdapter() != null);
        View row = row(list, 0).itemView;

        row.findViewById(R.id.txt_complain_recharge_history).performClick();
        EditText reason = ShadowDialog.getLatestDialog().findViewById(R.id.rechage_history_valid_reason);
        ShadowDialog.getLatestDialog().findViewById(R.id.recharge_history_ok).performClick();
        assertEquals("Please Enter Valid Reason", reason.getError().toString());
        // The request log holds paths only, so this proves no complaint request went out for the
        // empty reason.
        assertFalse(server.requests.contains("/ws/mobile/v5/complaint"));

        complain("Not credited");
        waitUntil("the registered complaint", () -> "Your complaint is registered with us, we will contact you soon".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.transactions.get(0).getAsJsonObject().get("isrefundrequest").getAsBoolean());

        // The same row is used again, so the refusal comes from the server's flag rather than from
        // the row hiding its button.
        row.findViewById(R.id.txt_complain_recharge_history).performClick();
        complain("Still not credited");
        waitUntil("the refusal", () -> "Sorry ! ALREADY REQUESTED".equals(ShadowToast.getTextOfLatestToast()));

        history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        waitUntil("the pending complaint", () -> labels(list, R.id.txt_complain_recharge_history).equals(Collections.singletonList("Pending...")));
    }

    /**
     * The recharge comes first, so the transfer is transaction index 1, which the last wait relies
     * on.
     */
    @Test
    public void dmrHistoryListsTheTransfers() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        transfer("9800000001", 1000, 5);
        Container_Activity history = openItem(home, "DMR History");
        RecyclerView list = history.findViewById(R.id.recyler_recharge_history);
        waitUntil("the transfer", () -> list.getAdapter() != null);
        assertEquals(Collections.singletonList("IMPS to 30001234567 Rs 1000.00"), labels(list, R.id.recharge_history_list_status));
        // The deduction is the transfer plus its charge, 1000 + 5 = 1005.00, and the DMR wallet
        // drops from 1200.00 to 195.00.
        assertEquals(Collections.singletonList("1005.00"), labels(list, R.id.txtview_recharge_history_minimum_balance));
        assertEquals(Collections.singletonList("195.00"), labels(list, R.id.txtview_recharge_history_max_balance));

        row(list, 0).itemView.findViewById(R.id.txt_complain_recharge_history).performClick();
        complain("Beneficiary did not get it");
        waitUntil("the registered complaint", () -> server.transactions.get(1).getAsJsonObject().has("complaint"));
    }

    @Test
    public void transactionSearchFindsTheRechargesOfANumber() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        recharge(home, "9900000011", "Vodafone", "50");
        Container_Activity search = searchFor(home, "9800000011");
        RecyclerView list = search.findViewById(R.id.recycler_view_transaction_search);
        // The first seven texts of the row are operator, number, amount, operator reference,
        // status, request id and transaction id; further texts are not checked.
        assertEquals(Arrays.asList("Airtel", "9800000011", "100.00", "OP100001", "SUCCESS", "RQ100001", "TX100001"),
                texts(row(list, 0).itemView).subList(0, 7));
        // The row is taken from the laid-out list, because its buttons look up their adapter
        // position from the list.
        View row = onScreen(list);

        // Granting CALL_PHONE first lets the call button start ACTION_CALL straight away instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.image_button_call).performClick();
        Intent call = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000011", call.getDataString());

        row.findViewById(R.id.image_button_share).performClick();
        String shared = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Provider Name :Airtel\nMobile No :9800000011\nAmount:100.00\n"));

        row.findViewById(R.id.button_request_refund).performClick();
        complain("Not credited");
        waitUntil("the registered complaint", () -> "Your complaint is registered with us, we will contact you soon".equals(ShadowToast.getTextOfLatestToast()));
        // The reason typed in the dialog is what the server stores on transaction 0.
        assertEquals("Not credited", server.transactions.get(0).getAsJsonObject().get("complaint").getAsString());
    }

    /**
     * An empty number is caught on the screen with a toast and sends nothing; an unknown number
     * reaches the server and comes back as "No data Found".
     */
    @Test
    public void transactionSearchNeedsANumberAndSaysWhenNothingIsFound() throws Exception {
        Container_Activity search = openItem(signIn("9800000001", "retail@123"), "Transaction Search");
        search.findViewById(R.id.image_view_search).performClick();
        assertEquals(search.getString(R.string.please_enter_mobile_no), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("/ws/mobile/v5/transearch"));

        enter(search, R.id.search_view, "9800000099");
        search.findViewById(R.id.image_view_search).performClick();
        waitUntil("the answer", () -> "No data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void todayReportSumsBothWalletsBetweenTheDates() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        // Adding 500 to the main wallet and then recharging 100 at 3 % takes it from 2500.00 to
        // 3000.00 and then to 2903.00, with 3.00 shown as commission.
        fund("9800000001", "balance", 500, 0);
        recharge(home, "9800000011", "Airtel", "100");
        transfer("9800000001", 1000, 5);
        Container_Activity report = openItem(home, "Today Report");
        // The main and DMR reports come from separate replies, so the test waits for both closing
        // balances to be filled.
        waitUntil("both reports", () -> !text(report, R.id.report_closingbalance).isEmpty() && !text(report, R.id.report_closingbalance_dmr).isEmpty());
        assertEquals(Arrays.asList("2500.00", "2903.00", "500.00", "0.00", "100.00", "0.00", "3.00", "0.00"), reportOf(report, MAIN));
        // The DMR wallet starts at 1200.00; the 1000.00 transfer is shown as the recharge total
        // and its 5.00 charge as surcharge, leaving 195.00.
        assertEquals(Arrays.asList("1200.00", "195.00", "0.00", "0.00", "1000.00", "0.00", "0.00", "5.00"), reportOf(report, DMR));
        assertEquals("9800000001", text(report, R.id.username_today_report));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        report.findViewById(R.id.today_report_calander_icon_from).performClick();
        // With READ_CALENDAR already granted, each calendar icon opens the date picker directly,
        // without a permission request.
        pickDate(LocalDate.now().minusDays(1));
        report.findViewById(R.id.today_report_calander_icon_to).performClick();
        pickDate(LocalDate.now().minusDays(1));
        report.findViewById(R.id.view_report_today_fragment).performClick();
        waitUntil("yesterday's report", () -> text(report, R.id.report_closingbalance).equals("2500.00"));
        // Nothing was recorded yesterday, so opening and closing balances are equal and every
        // movement is zero.
        assertEquals(Arrays.asList("2500.00", "2500.00", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00"), reportOf(report, MAIN));
    }

    @Test
    public void fundStatementsListWhatCameInToEachWallet() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        fund("9800000001", "balance", 500, 0);
        fund("9800000001", "main_balance", 300, 0);
        Container_Activity main = openItem(home, "Fund Recieved St..");
        // The menu label is abbreviated, so the screen title is checked separately.
        assertEquals("Fund Received Statements", main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.image_view_search).performClick();
        RecyclerView list = main.findViewById(R.id.recyler_view_account_fills);
        waitUntil("the statement", () -> list.getAdapter() != null);
        // Texts one to seven are credit, debit, resulting balance, payment info, payment mode,
        // payer and transaction id; the balance 3000.00 is 2500.00 plus the 500.00 credit.
        assertEquals(Arrays.asList("500.00", "0.00", "3000.00", "Cash at the counter", "Cash", "9800000002", "TX100001"),
                texts(row(list, 0).itemView).subList(1, 8));

        Container_Activity dmr = openItem(home, "DMR Fund Recieved");
        dmr.findViewById(R.id.image_view_search).performClick();
        RecyclerView dmrList = dmr.findViewById(R.id.recyler_view_account_fills);
        waitUntil("the DMR statement", () -> dmrList.getAdapter() != null);
        assertEquals(Collections.singletonList("300.00"), labels(dmrList, R.id.text_view_credit_val));
        // The DMR wallet credit of 300.00 on its 1200.00 opening gives 1500.00.
        assertEquals(Collections.singletonList("1500.00"), labels(dmrList, R.id.text_view_balance_val));
    }

    @Test
    public void downlineReportShowsThePickedUsersTransactions() throws Exception {
        // The retailer's recharge is made first, then the distributor signs in, so the downline
        // report has a transaction to show.
        recharge(signIn("9800000001", "retail@123"), "9800000011", "Airtel", "100");
        Container_Activity report = openItem(signIn("9800000002", "dist@123"), "Downline Report");
        Spinner users = report.findViewById(R.id.spinner_users);
        waitUntil("the users", () -> users.getAdapter() != null);
        // The first spinner entry is a placeholder, so searching before choosing a user is refused
        // with a toast.
        assertEquals(Arrays.asList("--Select User--", "Ravi Kumar"), rows(users));
        report.findViewById(R.id.image_view_search).performClick();
        assertEquals(report.getString(R.string.please_select_a_user), ShadowToast.getTextOfLatestToast());

        choose(users, "Ravi Kumar");
        report.findViewById(R.id.image_view_search).performClick();
        RecyclerView list = report.findViewById(R.id.recyler_view_transactions);
        waitUntil("the transactions", () -> list.getAdapter() != null);
        // Text zero of the row is skipped; the next seven are user, operator, number, amount,
        // deduction, status and transaction id.
        assertEquals(Arrays.asList("Ravi Kumar", "Airtel", "9800000011", "100.00", "97.00", "SUCCESS", "TX100001"),
                texts(row(list, 0).itemView).subList(1, 8));
    }

    @Test
    public void notificationsAreListedAndCleared() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        Container_Activity notifications = openItem(home, "Notifications");
        RecyclerView list = notifications.findViewById(R.id.recycler_view_notification);
        waitUntil("the notifications", () -> list.getAdapter() != null);
        // The recharge leaves a notification whose title, message and timestamp are the row's
        // first three texts.
        List<String> row = texts(row(list, 0).itemView);
        assertEquals(Arrays.asList("Recharge SUCCESS", "Prepaid Airtel 9800000011 Rs 100.00"), row.subList(0, 2));
        // The timestamp is checked by shape only: a capitalised three-letter day, two-digit day of
        // month, capitalised three-letter month, four-digit year and a time to the second.
        assertTrue(row.get(2), row.get(2).matches("[A-Z][a-z]{2} \\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d:\\d\\d"));

        notifications.findViewById(R.id.button_clear_all).performClick();
        // Clearing all closes the screen, so the toast is read after it finishes and a freshly
        // opened screen must show no rows.
        waitUntil("the screen to close", notifications::isFinishing);
        assertEquals("Notification Clear Successful", ShadowToast.getTextOfLatestToast());
        RecyclerView cleared = openItem(home, "Notifications").findViewById(R.id.recycler_view_notification);
        waitUntil("the notifications", () -> cleared.getAdapter() != null);
        assertEquals(0, cleared.getAdapter().getItemCount());
    }

    @Test
    public void rechargeCommissionShowsEachOperatorsPercent() throws Exception {
        RecyclerView list = openItem(signIn("9800000001", "retail@123"), "Recharge Commission").findViewById(R.id.recycler_view_recharge_commission);
        waitUntil("the commissions", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Prepaid", "Postpaid", "Landline", "DTH", "Data Card", "Electricity", "Gas", "Insurance Payment API"),
                labels(list, R.id.text_view_provider_type));
        // Only the Prepaid row's commission text is checked; its percents are the ones that give
        // the recharge deductions in the other tests.
        assertEquals("Airtel : 3 %\nVodafone : 3.5 %\nJio : 2.5 %\nBSNL : 4 %", labels(list, R.id.text_view_commissions).get(0));
    }

    @Test
    public void bankDetailsListTheBanks() throws Exception {
        RecyclerView list = openItem(signIn("9800000001", "retail@123"), "Bank Details").findViewById(R.id.recycler_view_bank_details);
        waitUntil("the banks", () -> list.getAdapter() != null);
        // The first bank row's five texts are bank, account name, account number, branch and IFSC.
        assertEquals(Arrays.asList("State Bank of India", "Topup Services", "30001234567", "Fort, Mumbai", "SBIN0000300"), texts(row(list, 0).itemView));
        assertEquals(Arrays.asList("State Bank of India", "HDFC Bank"), labels(list, R.id.text_view_bank_name_val));
    }

    /**
     * Each report is left while its request to the given path is still without a reply; the test
     * passes if nothing crashes when the reply or error arrives afterwards.
     */
    @Test
    public void aReportLeftBeforeItsReplyComesDoesNotCrash() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        // A transfer is recorded only after the recharge history step, so the DMR history has a
        // row to request.
        leaveBeforeTheReply(path(Apiclass.Transaction), () -> openItem(home, "Recharge History"));
        transfer("9800000001", 1000, 5);
        leaveBeforeTheReply(path(Apiclass.DMR_HISTORY), () -> openItem(home, "DMR History"));
        // The connection drops without a reply, as a lost network would: a NoConnectionError.
        server.route(path(Apiclass.TODAYREPORTDMR), request -> {
            throw new IOException("The line dropped");
        });
        // The route throws before any reply is written, so this screen is left with its request
        // ending in a connection error.
        leaveBeforeTheReply(path(Apiclass.TODAYREPORTDMR), () -> openItem(home, "Today Report"));

        Container_Activity notifications = openItem(home, "Notifications");
        RecyclerView list = notifications.findViewById(R.id.recycler_view_notification);
        waitUntil("the notifications", () -> list.getAdapter() != null);
        // Clear All is the action here, so the notifications list is loaded first to have the
        // button's screen ready.
        leaveBeforeTheReply(path(Apiclass.CLEAR_NOTIFICATION), () -> notifications.findViewById(R.id.button_clear_all).performClick());

        HomwTelecomadindia distributor = signIn("9800000002", "dist@123");
        leaveBeforeTheReply(path(Apiclass.GET_DOWNLINE_USERS), () -> openItem(distributor, "Downline Report"));
    }

    @Test
    public void downlineReportSaysWhenItsRequestsFail() throws Exception {
        HomwTelecomadindia home = signIn("9800000002", "dist@123");
        // The working handler is saved before the path is made to fail, so it can be put back for
        // the second half.
        StubServer.Handler users = server.handler(path(Apiclass.GET_DOWNLINE_USERS));
        failing(path(Apiclass.GET_DOWNLINE_USERS));
        openItem(home, "Downline Report");
        // Exactly one request reached the users path, and the progress dialog is closed after the
        // failure.
        served(path(Apiclass.GET_DOWNLINE_USERS), 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An error status with no body reaches Volley as a plain VolleyError, not a ServerError.
        assertEquals(home.getString(R.string.error_network_timeout), ShadowToast.getTextOfLatestToast());

        // With the users route restored the spinner fills, so only the transaction search fails.
        server.route(path(Apiclass.GET_DOWNLINE_USERS), users);
        Container_Activity report = openItem(home, "Downline Report");
        choose(report.findViewById(R.id.spinner_users), "Ravi Kumar");
        failing(path(Apiclass.DOWNLINE_TRANSACTION_SEARCH));
        // The toast count is taken before the click because the expected message equals the
        // earlier one, so only a new toast proves the second failure was reported.
        int toasts = ShadowToast.shownToastCount();
        report.findViewById(R.id.image_view_search).performClick();
        waitUntil("the message", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.getString(R.string.error_network_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecycledRowShowsItsOwnComplaintState() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        recharge(home, "9800000011", "Airtel", "50");
        // Only the first recharge is flagged as a refund request, so exactly one history row shows
        // "Pending..." and the other "Complain".
        server.transactions.get(0).getAsJsonObject().addProperty("isrefundrequest", true);
        RecyclerView history = openItem(home, "Recharge History").findViewById(R.id.recyler_recharge_history);
        waitUntil("the recharges", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        // The holder of the pending row is rebound to the other row; it must show "Complain", so
        // the complaint label is set on every bind and not carried over.
        View row = recycled(history, labels(history, R.id.txt_complain_recharge_history).indexOf("Pending..."));
        assertEquals("Complain", ((TextView) row.findViewById(R.id.txt_complain_recharge_history)).getText().toString());

        Container_Activity search = searchFor(home, "9800000011");
        RecyclerView found = search.findViewById(R.id.recycler_view_transaction_search);
        // The same check on the search list: a holder that showed the registered complaint,
        // rebound to the unflagged row, must have its refund button enabled again.
        row = recycled(found, labels(found, R.id.button_request_refund).indexOf(search.getString(R.string.complain_registered)));
        assertTrue(row.findViewById(R.id.button_request_refund).isEnabled());
    }

    /**
     * A denied call permission must not call, and a later grant calls once; the started intents
     * are drained and only ACTION_CALL ones are counted, so other started intents such as
     * permission requests do not affect the count of one.
     */
    @Test
    public void transactionSearchAsksForTheCallOnceAndEmptiesItsListWhenNothingIsFound() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        recharge(home, "9800000011", "Airtel", "100");
        Container_Activity search = searchFor(home, "9800000011");
        RecyclerView list = search.findViewById(R.id.recycler_view_transaction_search);
        View call = onScreen(list).findViewById(R.id.image_button_call);
        call.performClick();
        answer(search, PackageManager.PERMISSION_DENIED);
        call.performClick();
        answer(search, PackageManager.PERMISSION_GRANTED);
        int calls = 0;
        for (Intent started; (started = shadowOf(search).getNextStartedActivity()) != null; ) {
            calls += Intent.ACTION_CALL.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, calls);

        enter(search, R.id.search_view, "9800000099");
        search.findViewById(R.id.image_view_search).performClick();
        waitUntil("the answer", () -> "No data Found".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for layout to settle stops rows from the earlier search being counted before the
        // list redraws empty.
        waitUntil("the rows to go", () -> !list.isLayoutRequested() && list.getChildCount() == 0);
    }

    @Test
    public void fundStatementsEmptyTheListWhenASearchFindsNothing() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        fund("9800000001", "balance", 500, 0);
        Container_Activity main = openItem(home, "Fund Recieved St..");
        main.findViewById(R.id.image_view_search).performClick();
        RecyclerView list = main.findViewById(R.id.recyler_view_account_fills);
        waitUntil("the statement", () -> list.getAdapter() != null);
        // Rows are first seen on screen, so the later empty child count proves the list was
        // emptied rather than never drawn.
        onScreen(list);
        // The second search gets an empty array from the statement path.
        server.route(path(Apiclass.FUND_RECEIVED_STATEMENT), request -> new JsonArray());
        main.findViewById(R.id.image_view_search).performClick();
        waitUntil("the rows to go", () -> !list.isLayoutRequested() && list.getChildCount() == 0);
    }

    @Test
    public void aNotificationIsShownWhateverItsColons() throws Exception {
        // Each message is split at its first colon: "Offer:Pay at 10:30" gives title "Offer" and
        // message "Pay at 10:30", and a message with no colon becomes the whole title with an
        // empty message.
        server.route(path(Apiclass.NOTIFICATION), request -> "[{\"message\":\"Welcome to Topup\"},{\"message\":\"Offer:Pay at 10:30\"}]");
        RecyclerView list = openItem(signIn("9800000001", "retail@123"), "Notifications").findViewById(R.id.recycler_view_notification);
        waitUntil("the notifications", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Welcome to Topup", "Offer"), labels(list, R.id.text_view_title));
        assertEquals(Arrays.asList("", "Pay at 10:30"), labels(list, R.id.text_view_message));
    }

    @Test
    public void dmrHistoryIsOfThePickedDateAndSaysWhenItsReplyCannotBeRead() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        transfer("9800000001", 1000, 5);
        Container_Activity history = openItem(home, "DMR History");
        RecyclerView list = history.findViewById(R.id.recyler_recharge_history);
        waitUntil("the transfer", () -> list.getAdapter() != null);
        // Rows are on screen before the failing search, so the final wait shows they were removed.
        onScreen(list);

        history.findViewById(R.id.recharge_history_from_calander).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(history).getLastRequestedPermission();
        // The grant result is given without granting READ_CALENDAR to the application first.
        history.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        pickDate(LocalDate.now().minusDays(1));
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-M-dd")),
                text(history, R.id.recharge_history_from_calander));

        // The reply is plain text, not JSON, so reading it fails; the screen toasts the server
        // error and empties the list.
        server.route(path(Apiclass.DMR_HISTORY), request -> "Service unavailable");
        history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
        waitUntil("the message", () -> history.getString(R.string.error_server_error).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the rows to go", () -> !list.isLayoutRequested() && list.getChildCount() == 0);
    }

    /**
     * Volley starts four dispatcher threads per queue, so an unchanged count after three searches
     * shows each search reuses the screen's queue, and a drop of at least four after leaving shows
     * that queue was stopped.
     */
    @Test
    public void rechargeHistoryKeepsOneRequestQueueAndStopsItWhenLeft() throws Exception {
        Container_Activity history = openItem(signIn("9800000001", "retail@123"), "Recharge History");
        // The screen's first search ends in the no-data dialog, which is closed before counting
        // the threads.
        closeNoData();
        long before = dispatchers();
        for (int i = 0; i < 3; i++) {
            history.findViewById(R.id.searchdata_fragment_rcgarge_history).performClick();
            closeNoData();
        }
        assertEquals(before, dispatchers());
        leave();
        waitUntil("the screen's queue to stop", () -> dispatchers() <= before - 4);
    }

    @Test
    public void todayReportOpensTheDatePickerWhenTheCalendarIsRefused() throws Exception {
        Container_Activity report = openItem(signIn("9800000001", "retail@123"), "Today Report");
        report.findViewById(R.id.today_report_calander_icon_from).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        // Denying the calendar permission still opens the date picker, and the picked date is
        // shown in the from field with the unpadded-month pattern.
        report.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        pickDate(LocalDate.now().minusDays(1));
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-M-dd")),
                text(report, R.id.today_report_textview_calander_from));
    }

    /**
     * Ids of the main wallet's report fields, in the order of the expected value lists: opening,
     * closing, added, transferred, recharged, old refund, commission and surcharge.
     */
    private static final int[] MAIN = {R.id.report_openingbalance, R.id.report_closingbalance, R.id.report_addbalance,
            R.id.report_balancetransfer, R.id.report_total_recharge, R.id.report_old_refund, R.id.report_commision, R.id.report_surcharge};
    /**
     * The DMR wallet's fields in the same order as MAIN, so one expected list shape serves both
     * wallets.
     */
    private static final int[] DMR = {R.id.report_openingbalance_dmr, R.id.report_closingbalance_dmr, R.id.report_addbalance_dmr,
            R.id.report_balance_tranfer_dmr, R.id.report_total_recharge_dmr, R.id.report_add_old_refund_dmr, R.id.report_commision_dmr,
            R.id.report_surchrge_dmr};

    /**
     * Reads each field's text in the order of the ids, so a list compares to the expected values
     * position by position.
     */
    private static List<String> reportOf(Activity report, int[] ids) {
        List<String> values = new ArrayList<>();
        for (int id : ids) {
            values.add(text(report, id));
        }
        return values;
    }

    /** A prepaid recharge made on its screen, from the home screen's tile, once the app has the new balance. */
    private void recharge(HomwTelecomadindia home, String number, String operator, String amount) throws InterruptedException {
        // The recharge screen is opened from the home screen's Prepaid tile and the result dialog
        // must report SUCCESS before the balance is checked.
        prepaidRecharge(open(home, "Prepaid"), number, operator, amount);
        dialogWith("SUCCESS");
        // The expected balance is the server's new balance for the signed-in number, formatted as
        // the server formats money, so it can be compared with the stored text.
        String balance = StubServer.money(server.users.get(pref("mobile_no")).get("balance").getAsDouble());
        // Waiting for the stored balance keeps the next step from starting while the app still
        // holds the old one.
        waitUntil("the refreshed balance", () -> balance.equals(pref("balance")));
    }

    /** What a money transfer records: a transfer from the DMR wallet, with its charge. */
    private void transfer(String username, double amount, double charge) {
        // The details mirror what a transfer record carries, so DMR history and reports can read
        // summary, amount, bank and account fields from it.
        JsonObject details = new JsonObject();
        details.addProperty("kind", "transfer");
        details.addProperty("status", "SUCCESS");
        details.addProperty("amt", StubServer.money(amount));
        details.addProperty("mn", "9800000055");
        // The summary is built from the formatted amount, so 1000 gives "IMPS to 30001234567 Rs
        // 1000.00", the row label the tests expect.
        details.addProperty("summary", "IMPS to 30001234567 Rs " + StubServer.money(amount));
        details.addProperty("opname", "IMPS");
        details.addProperty("remitter", "9800000055");
        details.addProperty("beneficiary", "1");
        details.addProperty("acno", "30001234567");
        details.addProperty("ifsc", "SBIN0000300");
        details.addProperty("bank", "State Bank of India");
        details.addProperty("type", "IMPS");
        details.addProperty("optxn", "IMPS0001");
        details.addProperty("ipay_id", "IP0001");
        // The charge is taken with the amount: 1000 with a charge of 5 moves the wallet by -1005.
        server.record(server.users.get(username), "main_balance", -(amount + charge), details);
    }

    /** What a balance move between users records on the receiving side. */
    private void fund(String username, String wallet, double credit, double debit) {
        JsonObject details = new JsonObject();
        details.addProperty("kind", "fund");
        details.addProperty("status", "SUCCESS");
        // The amount is credit plus debit; with the debit of zero used in the tests it equals the
        // credit.
        details.addProperty("amt", StubServer.money(credit + debit));
        details.addProperty("mn", username);
        details.addProperty("summary", "Balance from 9800000002");
        details.addProperty("CREDIT", StubServer.money(credit));
        details.addProperty("DEBIT", StubServer.money(debit));
        details.addProperty("paymentinfo", "Cash at the counter");
        details.addProperty("PaymentMode", "Cash");
        details.addProperty("paymentby", "9800000002");
        // The wallet moves by the net of credit and debit, so a credit of 500 with no debit adds
        // 500.00.
        server.record(server.users.get(username), wallet, credit - debit, details);
    }

    /** Sets the date picker that is showing to the date, and confirms it. */
    private static void pickDate(LocalDate date) throws InterruptedException {
        // The picker can open after the click returns, so the test waits until a date picker
        // dialog is showing.
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so one is taken from the LocalDate month.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posts, so the picked date is shown
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the complaint dialog that is showing a reason, and sends it. */
    private static void complain(String reason) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rechage_history_valid_reason)).setText(reason);
        // The dialog is looked up again rather than kept, since only the latest dialog is the
        // complaint one.
        ShadowDialog.getLatestDialog().findViewById(R.id.recharge_history_ok).performClick();
    }

    private static void closeNoData() throws InterruptedException {
        // Waits for the no-data dialog and presses its button, so the next step starts with it
        // closed.
        dialogWith("No data found").findViewById(R.id.no_data_found_acceptance).performClick();
    }

    private static String path(String url) {
        // Keeps only the URL's path, dropping scheme, host and query, which is the form the
        // server's request log and routes are keyed by.
        return URI.create(url).getPath();
    }

    /** Opens Transaction Search and searches for the number, until its list is shown. */
    private static Container_Activity searchFor(HomwTelecomadindia home, String number) throws InterruptedException {
        // The search screen is reached from the home menu, then the number is typed and searched.
        Container_Activity search = openItem(home, "Transaction Search");
        enter(search, R.id.search_view, number);
        search.findViewById(R.id.image_view_search).performClick();
        RecyclerView list = search.findViewById(R.id.recycler_view_transaction_search);
        // Returns once the adapter is set, so callers can read rows at once.
        waitUntil("the recharges of " + number, () -> list.getAdapter() != null);
        return search;
    }

    /** Answers the permission request that the screen made last, as the phone's dialog would, for each permission asked. */
    private static void answer(Activity screen, int result) {
        // A permission request is started as an activity, so the next started intent carries the
        // requested names; the same result is given for each name.
        Intent request = shadowOf(screen).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // The reply is delivered as the activity result the system dialog would return, so the
        // screen's own permission callback runs.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** A holder bound to the row at the position, then to the other of two rows, as a list that reuses its rows does. */
    @SuppressWarnings("unchecked")
    private static View recycled(RecyclerView list, int position) {
        // The holder for the given row is rebound to position 1 - position, which is only another
        // row when the list holds exactly two rows and position is 0 or 1.
        RecyclerView.ViewHolder holder = row(list, position);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, 1 - position);
        return holder.itemView;
    }

    /** The Volley network threads alive: four for each request queue that was started and not stopped. */
    private static long dispatchers() {
        // Counts NetworkDispatcher threads across the whole process, so threads of other queues
        // are counted too and the tests compare counts, not absolute values.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** The first row of a list as laid out on screen (its buttons ask the list for their position). */
    private static View onScreen(RecyclerView list) throws InterruptedException {
        // Waits until layout has run and at least one child exists, since the adapter may be set
        // before the rows are laid out.
        waitUntil("the row on screen", () -> !list.isLayoutRequested() && list.getChildCount() > 0);
        return list.getChildAt(0);
    }

}
