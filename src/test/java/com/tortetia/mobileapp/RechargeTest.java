/*
 * Drives the app's recharge and bill-payment screens against the server and checks the dialogs,
 * fields, saved balance and server records that result. Prepaid tests cover operator lookup as the
 * number is typed, validation order, the plan browser, R-offers, the contact picker and the
 * confirm dialog. Postpaid and landline tests cover the bill fetch and the fields each operator
 * shows, and what each operator sends with a payment. Several tests alter the server first. They
 * edit or copy its seed operators, wrap a route's handler to record requests, hold a reply or make
 * a route fail. Helper methods at the end find operators, count request queues and lookups, and
 * locate and tap plan rows.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortetia.mobileapp.Fragments.OfferFragment;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import topup.StubServer;

public class RechargeTest extends AppTestCase {

    @Test
    public void prepaidRechargeShowsTheReplyAndTheNewBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity prepaid = prepaidFor(home, "9800000011", "Airtel");
        enter(prepaid, R.id.prepaid_number_amount, "100");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        // The confirm dialog lists the operator, "number = amount" and its two buttons before
        // anything is sent.
        assertEquals(Arrays.asList("Airtel", "9800000011 = 100", "Cancel", "Confirm"), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_confirm).performClick();

        List<String> status = texts(dialogWith("SUCCESS"));
        // The second text of the SUCCESS dialog carries the amount, the operator, the number and
        // the transaction id.
        assertEquals("Rs 100.00 paid to Airtel for 9800000011, transaction id TX100001", status.get(1));
        // Worked numbers: the starting balance is 2500.00; the 100 recharge earns 3.00 commission,
        // so 97.00 is deducted and 2403.00 is saved to preferences and shown on the home header.
        waitUntil("the saved balance", () -> "2403.00".equals(pref("balance")));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2403.00"));
        // The number field is cleared after a successful recharge.
        assertEquals("", text(prepaid, R.id.prepaid_number_user_id));
        JsonObject entry = server.transactions.get(0).getAsJsonObject();
        assertEquals("recharge", entry.get("kind").getAsString());
        assertEquals("3.00", entry.get("comm").getAsString());
        assertEquals("97.00", entry.get("deduction").getAsString());
        assertEquals("2403.00", entry.get("balance").getAsString());
    }

    @Test
    public void prepaidChecksShowTheirErrorsAndSendNothing() throws Exception {
        Container_Activity opened = open(signIn("9800000001", "retail@123"), "Prepaid");
        // Turning the phone recreates the screen; it keeps its operators without asking again.
        List<String> operators = rows(opened.findViewById(R.id.spinner_prepaid));
        // Recreating the activity, as turning the phone does, must keep the operator list; the
        // single operators request shows the list was not fetched again.
        Container_Activity prepaid = (Container_Activity) started.recreate().get();
        assertEquals(operators, rows(prepaid.findViewById(R.id.spinner_prepaid)));
        assertEquals(1, Collections.frequency(server.requests, "/ws/mobile/v5/operators"));

        // The checks run in a fixed order: number, then amount, then operator, then the 5000
        // limit; each click shows only the first failure.
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals(prepaid.getString(R.string.err_user_id), error(prepaid, R.id.prepaid_number_user_id));

        enterNumber(prepaid, "9100000011");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals(prepaid.getString(R.string.err_amount), error(prepaid, R.id.prepaid_number_amount));

        enter(prepaid, R.id.prepaid_number_amount, "100");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());

        choose(prepaid.findViewById(R.id.spinner_prepaid), "Airtel");
        enter(prepaid, R.id.prepaid_number_amount, "5001");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals("Please Enter less than 5000", error(prepaid, R.id.prepaid_number_amount));
        // An amount past an int's range is refused the same way.
        enter(prepaid, R.id.prepaid_number_amount, "30123456789");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals("Please Enter less than 5000", error(prepaid, R.id.prepaid_number_amount));
        // None of the refused attempts reached the recharge endpoint.
        assertFalse(server.requests.contains(RECHARGE));
    }

    @Test
    public void rechargeOverTheBalanceIsRefusedAndTheBalanceStays() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity prepaid = prepaidFor(home, "9800000011", "Airtel");
        enter(prepaid, R.id.prepaid_number_amount, "3000");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_confirm).performClick();

        // 3000 exceeds the 2500.00 balance; the server refuses with "Insufficient balance" inside
        // a FAILED dialog.
        assertEquals("Insufficient balance", texts(dialogWith("FAILED")).get(1));
        // After a failed recharge the app signs in again to refresh the header, so a login request
        // follows the recharge request.
        waitUntil("the refreshed header", () -> server.requests.lastIndexOf("/ws/mobile/v5/login") > server.requests.indexOf(RECHARGE));
        waitUntil("the balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2500.00"));
        // The server balance stays 2500 and no transaction is recorded.
        assertEquals(2500.0, server.users.get("9800000001").get("balance").getAsDouble(), 0);
        assertEquals(0, server.transactions.size());
    }

    @Test
    public void typingTheNumberLooksUpItsOperator() throws Exception {
        Container_Activity prepaid = open(signIn("9800000001", "retail@123"), "Prepaid");
        long queues = requestQueues();
        EditText number = prepaid.findViewById(R.id.prepaid_number_user_id);
        // Appending one digit at a time fires the text watcher per digit, as typing would.
        for (char digit : "98000".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        // Lookups start from the fourth digit: "9800" and "98000" give two.
        waitUntil("two lookups", () -> lookups() == 2);
        // The short sleep gives any extra lookup time to arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals("lookups from the fourth digit on", 2, lookups());
        // The number of CacheDispatcher threads is unchanged, so the lookups reuse the screen's
        // queue rather than making new ones.
        assertEquals("the lookups share the screen's request queue", queues, requestQueues());

        number.setText("9900012345");
        Spinner operators = prepaid.findViewById(R.id.spinner_prepaid);
        // A full number of another series selects the operator the lookup returns, and that
        // operator is the one the confirm dialog shows.
        waitUntil("the looked-up operator", () -> "Vodafone".equals(rows(operators).get(operators.getSelectedItemPosition())));
        enter(prepaid, R.id.prepaid_number_amount, "100");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals("Vodafone", dialogTexts().get(0));
    }

    @Test
    public void aPlanPickedFromTheBrowserFillsTheAmount() throws Exception {
        Container_Activity prepaid = prepaidFor(signIn("9800000001", "retail@123"), "9800000011", "Airtel");
        prepaid.findViewById(R.id.button_browse_plan).performClick();
        Container_Activity plans = startedFrom(prepaid, Container_Activity.class);
        waitUntil("the plans screen", () -> shown(plans) != null && shown(plans).getView() != null);
        assertEquals("Airtel", text(plans, R.id.text_view_operator));
        choose(plans.findViewById(R.id.spinner_circle), "Mumbai");
        // Mumbai is chosen first and its plans are awaited; the switch to Delhi then has to
        // replace them.
        waitUntil("the Mumbai plans", () -> page(plans, "Rs. 349/ 28 days Validity") != null);
        choose(plans.findViewById(R.id.spinner_circle), "Delhi");

        TabLayout tabs = plans.findViewById(R.id.tabLayout);
        // Delhi's plans come in two categories, each a tab; the Data tab is found by its title,
        // since the tab order is not fixed here.
        waitUntil("the categories", () -> tabs.getTabCount() == 2);
        List<String> categories = tabTitles(tabs);
        assertTrue(categories.containsAll(Arrays.asList("Talktime", "Data")));
        tabs.getTabAt(categories.indexOf("Data")).select();
        waitUntil("the Data plans", () -> page(plans, "Rs. 299/ 28 days Validity") != null);
        // Tapping the plan row ends the plans screen with a result; returnResult hands that result
        // back to the prepaid screen, which fills the amount from "Rs. 299".
        tapShown(page(plans, "Rs. 299/ 28 days Validity"), R.id.text_view_amount_validity, "Rs. 299/ 28 days Validity");

        returnResult(prepaid, plans);
        assertEquals("299", text(prepaid, R.id.prepaid_number_amount));
    }

    @Test
    public void anROfferPickedForTheNumberFillsTheAmount() throws Exception {
        Container_Activity prepaid = prepaidFor(signIn("9800000001", "retail@123"), "9800000011", "Airtel");
        prepaid.findViewById(R.id.button_r_offer).performClick();
        Container_Activity offers = startedFrom(prepaid, Container_Activity.class);
        RecyclerView list = offers.findViewById(R.id.recycler_view_r_offer);
        waitUntil("the offers", () -> list.getAdapter() != null);
        assertEquals("9800000011", text(offers, R.id.text_view_mobile));
        // Offers are listed for the number shown, in the order the server returns them.
        assertEquals(Arrays.asList("Rs. 179", "Rs. 49"), labels(list, R.id.text_view_rs));
        tapShown(list, R.id.text_view_rs, "Rs. 49");

        returnResult(prepaid, offers);
        assertEquals("49", text(prepaid, R.id.prepaid_number_amount));
    }

    @Test
    public void rOffersOfAnOperatorTheServerDoesNotKnowAreRefused() throws Exception {
        Container_Activity prepaid = prepaidFor(signIn("9800000001", "retail@123"), "9400000011", "BSNL");
        prepaid.findViewById(R.id.button_r_offer).performClick();
        Container_Activity offers = startedFrom(prepaid, Container_Activity.class);
        // The server has no R-offers for BSNL, so the offers screen closes itself with a toast.
        waitUntil("the refusal", offers::isFinishing);
        assertEquals("Please Select Correct Operaor", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts, with one contact. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets the provider be registered and queried.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the NUMBER column the prepaid screen reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"9900000011"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports each URI as a single phone item.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not used by these tests: nothing is stored, and zero rows are reported
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aNumberPickedFromTheContactsFillsTheNumber() throws Exception {
        // Registers the provider under the contacts authority so the phone URI below resolves to
        // it.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        Container_Activity prepaid = open(signIn("9800000001", "retail@123"), "Prepaid");
        prepaid.findViewById(R.id.fetch_contact).performClick();
        // Robolectric records the permission request; the test grants the permission and delivers
        // the result itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(prepaid).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        prepaid.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant the screen starts a pick of phone-type contacts.
        Intent picker = shadowOf(prepaid).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.getType());
        // Returning a phone URI as the pick result makes the screen query it and fill the number
        // from the provider's row.
        shadowOf(prepaid).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("9900000011", text(prepaid, R.id.prepaid_number_user_id));
    }

    @Test
    public void postpaidBillIsFetchedThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity postpaid = open(home, "PostPaid");
        choose(postpaid.findViewById(R.id.spinner_electricity), "Airtel Postpaid");
        enter(postpaid, R.id.electricity_data_mnlabel, "9800000021");
        postpaid.findViewById(R.id.recharge_viewbill).performClick();

        // The pay button becomes visible only once the fetched bill is shown.
        waitUntil("the bill", () -> postpaid.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        assertEquals("Bill # : APB-20871", text(postpaid, R.id.electricty_view_billnum));
        assertEquals("Bill Amount : 649.00", text(postpaid, R.id.electricty_view_bilamnt));
        assertEquals("Bill Due Date : 2025-07-28", text(postpaid, R.id.electricty_view_bilduedate));
        assertEquals("Bill Summary : Bill of Asha Verma", text(postpaid, R.id.electricty_view_bilsmry));
        // The payable amount is prefilled with the bill amount.
        assertEquals("649.00", text(postpaid, R.id.electricty_editext_acceptpart_amnt));
        postpaid.findViewById(R.id.paybill_electricity).performClick();

        assertEquals("Rs 649.00 paid to Airtel Postpaid for 9800000021, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // The paid amount raises no field error.
        assertNull(error(postpaid, R.id.electricty_editext_acceptpart_amnt));
        // Worked numbers: 2500.00 minus 1857.49 is a deduction of 642.51 for the 649.00 bill, 6.49
        // below the bill.
        waitUntil("the saved balance", () -> "1857.49".equals(pref("balance")));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1857.49"));
    }

    @Test
    public void landlineBillIsFetchedWithTheAccountNumberThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity landline = open(home, "Landline");
        choose(landline.findViewById(R.id.spinner_electricity), "BSNL Landline");
        enter(landline, R.id.electricity_data_mnlabel, "01123456789");
        enter(landline, R.id.electricity_data_second_label, "1000456789");
        landline.findViewById(R.id.recharge_viewbill).performClick();

        waitUntil("the bill", () -> landline.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        // Landline needs the account number as a second field for the fetch.
        assertEquals("Bill Amount : 845.50", text(landline, R.id.electricty_view_bilamnt));
        landline.findViewById(R.id.paybill_electricity).performClick();

        assertEquals("Rs 845.50 paid to BSNL Landline for 01123456789, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // Worked numbers: 2500.00 minus 1664.65 is a deduction of 835.35 for the 845.50 bill,
        // 10.15 below it.
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1664.65"));
        assertEquals("845.50", server.transactions.get(0).getAsJsonObject().get("amt").getAsString());
    }

    @Test
    public void theOperatorDecidesTheFieldsAndTheFlow() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity postpaid = open(home, "PostPaid");
        Spinner operators = postpaid.findViewById(R.id.spinner_electricity);
        choose(operators, "Vodafone Postpaid");
        Spinner circles = postpaid.findViewById(R.id.spinner_electricity_second_field);
        // Vodafone Postpaid shows a circle dropdown and pays with no bill fetch, so view-bill is
        // hidden and pay is shown.
        assertEquals(View.VISIBLE, circles.getVisibility());
        assertEquals(Arrays.asList("Select Circle", "Delhi", "Mumbai"), rows(circles));
        assertEquals(View.GONE, postpaid.findViewById(R.id.recharge_viewbill).getVisibility());
        assertEquals(View.VISIBLE, postpaid.findViewById(R.id.paybill_electricity).getVisibility());

        choose(operators, "Airtel Postpaid");
        // Airtel Postpaid uses the opposite flow, with a fetch and no circle.
        assertEquals(View.GONE, circles.getVisibility());
        assertEquals(View.VISIBLE, postpaid.findViewById(R.id.recharge_viewbill).getVisibility());
        assertEquals(View.GONE, postpaid.findViewById(R.id.paybill_electricity).getVisibility());
        choose(operators, "Vodafone Postpaid");
        // Choosing Vodafone again gives the same three rows, so switching operators replaces the
        // circle list instead of adding to it.
        assertEquals(Arrays.asList("Select Circle", "Delhi", "Mumbai"), rows(circles));

        Container_Activity landline = open(home, "Landline");
        choose(landline.findViewById(R.id.spinner_electricity), "BSNL Landline");
        EditText account = landline.findViewById(R.id.electricity_data_second_label);
        assertEquals(View.VISIBLE, account.getVisibility());
        // For BSNL Landline both text fields take the operator's own hints.
        assertEquals("Account Number", account.getHint().toString());
        assertEquals("Landline Number with STD Code", ((EditText) landline.findViewById(R.id.electricity_data_mnlabel)).getHint().toString());
    }

    @Test
    public void landlineAmountOverTheOperatorsMaximumIsNotSent() throws Exception {
        Container_Activity landline = open(signIn("9800000001", "retail@123"), "Landline");
        choose(landline.findViewById(R.id.spinner_electricity), "BSNL Landline");
        enter(landline, R.id.electricity_data_mnlabel, "01123456789");
        enter(landline, R.id.electricity_data_second_label, "1000456789");
        landline.findViewById(R.id.recharge_viewbill).performClick();
        waitUntil("the bill", () -> landline.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        // 10000.50 is just over the operator's 10000 maximum and is refused on the field.
        enter(landline, R.id.electricty_editext_acceptpart_amnt, "10000.50");
        landline.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Please Enter Less than 10000", error(landline, R.id.electricty_editext_acceptpart_amnt));
        assertFalse(server.requests.contains(RECHARGE));
    }

    @Test
    public void aBillFetchTheServerRefusesShowsItsMessage() throws Exception {
        Container_Activity postpaid = open(signIn("9800000001", "retail@123"), "PostPaid");
        choose(postpaid.findViewById(R.id.spinner_electricity), "Airtel Postpaid");
        // The server has no bill for this number and answers with its own message.
        enter(postpaid, R.id.electricity_data_mnlabel, "9800000099");
        postpaid.findViewById(R.id.recharge_viewbill).performClick();
        dialogWith("No bill due for 9800000099");
        // After a refused fetch the pay button stays hidden.
        assertEquals(View.GONE, postpaid.findViewById(R.id.paybill_electricity).getVisibility());
    }

    @Test
    public void anOperatorChosenForANumberOfNoKnownSeriesStaysWhenTheNumberIsEdited() throws Exception {
        // No known series starts with 91, so the lookup picks no operator and the manual choice of
        // Jio stands.
        Container_Activity prepaid = prepaidFor(signIn("9800000001", "retail@123"), "9100000011", "Jio");
        enterNumber(prepaid, "9100000012");
        Spinner operators = prepaid.findViewById(R.id.spinner_prepaid);
        assertEquals("Jio", rows(operators).get(operators.getSelectedItemPosition()));
        enter(prepaid, R.id.prepaid_number_amount, "100");
        prepaid.findViewById(R.id.recharge_prepaid).performClick();
        assertEquals("Jio", dialogTexts().get(0));
    }

    @Test
    public void aTwoWordOperatorGetsItsPlansAndROffersAndAFailedAskIsShown() throws Exception {
        // Copies the Airtel operator under a two-word name to test how plan and R-offer requests
        // carry such a name.
        addOperator("AT", "DCDMA", "Docomo CDMA", "Prepaid");
        List<String> asked = new CopyOnWriteArrayList<>();
        for (String path : new String[]{"/ws/plans/simple", "/ws/plans/roffer"}) {
            // The original handler is taken before rerouting, so the wrapper can delegate to it
            // and still record the operator.
            StubServer.Handler handler = server.handler(path);
            server.route(path, request -> {
                asked.add(request.get("operator"));
                return handler.handle(request);
            });
        }
        Container_Activity prepaid = prepaidFor(signIn("9800000001", "retail@123"), "9100000011", "Docomo CDMA");
        prepaid.findViewById(R.id.button_browse_plan).performClick();
        Container_Activity plans = startedFrom(prepaid, Container_Activity.class);
        waitUntil("the plans screen", () -> shown(plans) != null && shown(plans).getView() != null);
        choose(plans.findViewById(R.id.spinner_circle), "Delhi");
        served("/ws/plans/simple", 1);

        prepaid.findViewById(R.id.button_r_offer).performClick();
        waitUntil("the refusal", startedFrom(prepaid, Container_Activity.class)::isFinishing);
        assertEquals("Please Select Correct Operaor", ShadowToast.getTextOfLatestToast());
        // The operator values recorded, in order: the plans request, then the R-offer request.
        assertEquals(Arrays.asList("Docomo CDMA", "Tata CDMA"), asked);

        // From here the R-offer route answers with an error.
        failing("/ws/plans/roffer");
        prepaid.findViewById(R.id.button_r_offer).performClick();
        startedFrom(prepaid, Container_Activity.class);
        // An error status without a body reaches Volley's listener as a plain VolleyError, not a ServerError.
        waitUntil("the message", () -> prepaid.getString(R.string.error_network_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // After the error the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachOperatorSendsItsOwnFieldValuesAndOnlyACheckedAmount() throws Exception {
        // operator returns the live seed object, so these edits change what the server serves:
        // Vodafone Postpaid gets a plan dropdown as its second field, and BSNL Landline no bill
        // fetch.
        JsonObject vodafone = operator("VPOS");
        vodafone.addProperty("showfield2", true);
        vodafone.addProperty("field2type", "dropdown");
        vodafone.addProperty("field2content", "[{\"name\": \"Select Plan\", \"value\": \"\"}, {\"name\": \"Red\", \"value\": \"RED\"}]");
        operator("BSLL").addProperty("enablefetchbill", false);
        // The copies carry the edited settings onto the other screen type, so each screen has one
        // dropdown operator and one textbox operator.
        addOperator("VPOS", "VLL", "Vodafone Landline", "Landline");
        addOperator("BSLL", "BPOS", "BSNL Postpaid", "Postpaid");
        List<String> sent = new CopyOnWriteArrayList<>();
        StubServer.Handler recharge = server.handler(RECHARGE);
        // Records field1 and field2 of each recharge before passing it on.
        server.route(RECHARGE, request -> {
            sent.add(request.get("field1") + "/" + request.get("field2"));
            return recharge.handle(request);
        });
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        for (String[] screen : new String[][]{{"PostPaid", "Vodafone Postpaid", "BSNL Postpaid"}, {"Landline", "Vodafone Landline", "BSNL Landline"}}) {
            Container_Activity form = open(home, screen[0]);
            Spinner operators = form.findViewById(R.id.spinner_electricity);
            choose(operators, screen[1]);
            Spinner circles = form.findViewById(R.id.spinner_electricity_second_field);
            Spinner plans = form.findViewById(R.id.spinner_electricity_third_field);
            assertEquals(Arrays.asList("Select Circle", "Delhi", "Mumbai"), rows(circles));
            assertEquals(Arrays.asList("Select Plan", "Red"), rows(plans));
            choose(circles, "Mumbai");
            choose(plans, "Red");
            enter(form, R.id.electricity_data_mnlabel, "9800000021");
            form.findViewById(R.id.paybill_electricity).performClick();
            // An empty amount and a lone "." are both refused as missing; 10000.50 is over the
            // maximum; only 100 goes through.
            assertEquals("Please Enter Required filled", error(form, R.id.electricty_editext_acceptpart_amnt));
            enter(form, R.id.electricty_editext_acceptpart_amnt, ".");
            form.findViewById(R.id.paybill_electricity).performClick();
            assertEquals("Please Enter Required filled", error(form, R.id.electricty_editext_acceptpart_amnt));
            enter(form, R.id.electricty_editext_acceptpart_amnt, "10000.50");
            form.findViewById(R.id.paybill_electricity).performClick();
            assertEquals("Please Enter Less than 10000", error(form, R.id.electricty_editext_acceptpart_amnt));
            enter(form, R.id.electricty_editext_acceptpart_amnt, "100");
            form.findViewById(R.id.paybill_electricity).performClick();
            served(RECHARGE, sent.size() + 1);

            // The textbox operator pays without a bill fetch; nothing of the dropdowns goes with it.
            choose(operators, screen[2]);
            enter(form, R.id.electricity_data_mnlabel, "01123456789");
            enter(form, R.id.electricity_data_second_label, "1000456789");
            enter(form, R.id.electricty_editext_acceptpart_amnt, "100");
            form.findViewById(R.id.paybill_electricity).performClick();
            served(RECHARGE, sent.size() + 1);
        }
        // Dropdown operators send the circle and plan values; textbox operators send the account
        // number and an empty field2. Each screen adds one pair, so two screens give four
        // recharges.
        assertEquals(Arrays.asList("MB/RED", "1000456789/", "MB/RED", "1000456789/"), sent);
        assertEquals(4, server.transactions.size());
    }

    @Test
    public void aRechargeWithoutAClearReplyAsksToCheckTheHistory() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity prepaid = prepaidFor(home, "9800000011", "Airtel");
        enter(prepaid, R.id.prepaid_number_amount, "100");
        Container_Activity postpaid = open(home, "PostPaid");
        choose(postpaid.findViewById(R.id.spinner_electricity), "Vodafone Postpaid");
        choose(postpaid.findViewById(R.id.spinner_electricity_second_field), "Delhi");
        enter(postpaid, R.id.electricity_data_mnlabel, "9800000021");
        enter(postpaid, R.id.electricty_editext_acceptpart_amnt, "100");
        Container_Activity landline = open(home, "Landline");
        choose(landline.findViewById(R.id.spinner_electricity), "BSNL Landline");
        enter(landline, R.id.electricity_data_mnlabel, "01123456789");
        enter(landline, R.id.electricity_data_second_label, "1000456789");
        landline.findViewById(R.id.recharge_viewbill).performClick();
        waitUntil("the bill", () -> landline.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);

        StubServer.Handler recharge = server.handler(RECHARGE);
        // Each of the three payments is first answered without a balance, then made to fail; both
        // cases should end in the error_result_unknown toast.
        String message = home.getString(R.string.error_result_unknown);
        for (Runnable pay : Arrays.<Runnable>asList(() -> {
            prepaid.findViewById(R.id.recharge_prepaid).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_confirm).performClick();
        }, () -> postpaid.findViewById(R.id.paybill_electricity).performClick(), () -> landline.findViewById(R.id.paybill_electricity).performClick())) {
            // The money moves, but the reply has no balance.
            server.route(RECHARGE, request -> {
                JsonObject reply = (JsonObject) recharge.handle(request);
                reply.remove("balance");
                return reply;
            });
            // Holding the reply keeps the request pending, so the progress dialog can be checked
            // while it is still up.
            CountDownLatch reply = holding(RECHARGE);
            // Resetting the toasts stops the message of the previous round from passing the wait
            // early.
            ShadowToast.reset();
            pay.run();
            Dialog progress = ShadowDialog.getLatestDialog();
            // The dialog state is read before the reply is released; reading it afterwards would
            // race with the dismissal.
            boolean shown = progress instanceof ProgressDialog && progress.isShowing();
            reply.countDown();
            assertTrue("the progress dialog shows until the reply comes", shown);
            waitUntil("the message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());

            // This second attempt fails on the server, so it adds no transaction.
            failing(RECHARGE);
            ShadowToast.reset();
            pay.run();
            waitUntil("the message for no reply", () -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        }
        // One transaction per payment type, all from the replies without a balance.
        assertEquals(3, server.transactions.size());
    }

    @Test
    public void leavingAScreenBeforeItsReplyComesCrashesNothing() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        // The server knows no R-offers of BSNL: that reply closes the R-offer screen.
        Container_Activity prepaid = prepaidFor(home, "9400000011", "BSNL");
        prepaid.findViewById(R.id.button_browse_plan).performClick();
        Container_Activity plans = startedFrom(prepaid, Container_Activity.class);
        waitUntil("the plans screen", () -> shown(plans) != null && shown(plans).getView() != null);
        // Each step leaves its screen with the request still pending; the test passes if no late
        // reply crashes the app.
        leaveBeforeTheReply("/ws/plans/simple", () -> choose(plans.findViewById(R.id.spinner_circle), "Mumbai"));
        leaveBeforeTheReply("/ws/plans/roffer", () -> {
            prepaid.findViewById(R.id.button_r_offer).performClick();
            startedFrom(prepaid, Container_Activity.class);
        });

        Container_Activity typed = open(home, "Prepaid");
        leaveBeforeTheReply("/apiservice.asmx/GetOperator", () -> enter(typed, R.id.prepaid_number_user_id, "9800000011"));
        Container_Activity paid = prepaidFor(home, "9800000011", "Airtel");
        enter(paid, R.id.prepaid_number_amount, "100");
        leaveBeforeTheReply(RECHARGE, () -> {
            paid.findViewById(R.id.recharge_prepaid).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_confirm).performClick();
        });

        Container_Activity postpaid = open(home, "PostPaid");
        choose(postpaid.findViewById(R.id.spinner_electricity), "Airtel Postpaid");
        enter(postpaid, R.id.electricity_data_mnlabel, "9800000099");
        leaveBeforeTheReply("/ws/viewbill", () -> postpaid.findViewById(R.id.recharge_viewbill).performClick());
        Container_Activity vodafone = open(home, "PostPaid");
        choose(vodafone.findViewById(R.id.spinner_electricity), "Vodafone Postpaid");
        choose(vodafone.findViewById(R.id.spinner_electricity_second_field), "Delhi");
        enter(vodafone, R.id.electricity_data_mnlabel, "9800000021");
        enter(vodafone, R.id.electricty_editext_acceptpart_amnt, "100");
        leaveBeforeTheReply(RECHARGE, () -> vodafone.findViewById(R.id.paybill_electricity).performClick());

        Container_Activity landline = open(home, "Landline");
        choose(landline.findViewById(R.id.spinner_electricity), "BSNL Landline");
        enter(landline, R.id.electricity_data_mnlabel, "01123456789");
        enter(landline, R.id.electricity_data_second_label, "1000456789");
        landline.findViewById(R.id.recharge_viewbill).performClick();
        waitUntil("the bill", () -> landline.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        leaveBeforeTheReply(RECHARGE, () -> landline.findViewById(R.id.paybill_electricity).performClick());
        // The three recharges whose replies were left still completed on the server.
        assertEquals(3, server.transactions.size());
    }

    /** The prepaid screen with the number typed (its operator lookup answered) and the operator chosen. */
    private Container_Activity prepaidFor(HomwTelecomadindia home, String number, String operator) throws InterruptedException {
        // enterNumber waits for the operator lookup, so the operator chosen afterwards is not
        // overwritten by the lookup's answer.
        Container_Activity prepaid = open(home, "Prepaid");
        enterNumber(prepaid, number);
        choose(prepaid.findViewById(R.id.spinner_prepaid), operator);
        return prepaid;
    }


    /** The stand-in's operator of the code, as the operator list serves it. */
    private JsonObject operator(String code) {
        // A linear search by providercode; the object returned is the one in the seed array, so
        // edits to it change what is served.
        for (JsonElement operator : server.seed.getAsJsonArray("operators")) {
            if (operator.getAsJsonObject().get("providercode").getAsString().equals(code)) {
                return operator.getAsJsonObject();
            }
        }
        // An unknown code fails the test and names the code.
        throw new AssertionError(code);
    }

    /** Adds to the stand-in's operators a copy of the one of the code, under another code, name and type. */
    private void addOperator(String from, String code, String name, String type) {
        // A deep copy is needed so that changing the code, name and type leaves the original
        // operator as it was.
        JsonObject copy = operator(from).deepCopy();
        copy.addProperty("providercode", code);
        copy.addProperty("providername", name);
        copy.addProperty("providertype", type);
        server.seed.getAsJsonArray("operators").add(copy);
    }

    /** The request queues made so far: each starts one cache thread, which runs until the queue is stopped. */
    private static long requestQueues() {
        // Counts live CacheDispatcher threads; a stopped queue's thread ends and drops out of the
        // count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof CacheDispatcher).count();
    }

    private int lookups() {
        // Every GetOperator request counts, repeats included.
        int count = 0;
        for (String path : server.requests) {
            count += path.equals("/apiservice.asmx/GetOperator") ? 1 : 0;
        }
        return count;
    }

    /** The list of the plans page that holds the plan. */
    private static RecyclerView page(Container_Activity plans, String plan) {
        // Searches the attached OfferFragments for a list whose rows include the plan; null means
        // the page is not built yet, so callers poll it.
        for (Fragment fragment : plans.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OfferFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view_r_offer);
                if (list.getAdapter() != null && labels(list, R.id.text_view_amount_validity).contains(plan)) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Taps the row on screen whose label is the given text (these rows ask the list for their position). */
    private static void tapShown(RecyclerView list, int labelId, String label) throws InterruptedException {
        // Waits for layout to finish so the rows exist as child views; only the rows on screen can
        // match.
        waitUntil(label + " on screen", () -> !list.isLayoutRequested());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(labelId)).getText().toString().equals(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A label with no visible row fails the test instead of tapping nothing.
        throw new AssertionError(label + " is not on screen");
    }

}
