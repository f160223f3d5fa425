/*
 * Drives the DTH, broadband, electricity, gas and insurance payment screens against a StubServer.
 * It types into fields, chooses spinner rows and clicks the pay buttons as a user would. Each test
 * signs in, opens a screen from a home tile, then checks dialogs, toasts, field errors, the saved
 * and shown balance, and what the server recorded in server.requests and server.transactions.
 * Several tests reroute a server path so that it answers with an empty object, fails, or holds its
 * reply on a latch. They then check the message the screen shows, or leave the screen while the
 * reply is still pending.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import topup.StubServer;

public class BillPaymentTest extends AppTestCase {


    @Test
    public void dthRechargeShowsTheReplyAndTheNewBalance() throws Exception {
        // User 9800000001 starts with a main balance of 2500.00;
        // anAmountRefusedByTheCodeOrTheServerLeavesTheBalance shows that figure unchanged after a
        // refused payment.
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity dth = open(home, "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        enter(dth, R.id.dish_number_amount, "300");
        dth.findViewById(R.id.recharge_dish).performClick();

        // The second text of the SUCCESS dialog carries the server's message for the payment,
        // naming the amount, operator, number and transaction id.
        assertEquals("Rs 300.00 paid to Airtel DTH for 3012345678, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // The saved preference and the home screen's label are updated separately, so each is
        // polled on its own. 2500.00 less the 291.00 deducted gives 2209.00.
        waitUntil("the saved balance", () -> "2209.00".equals(pref("balance")));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2209.00"));
        // A successful payment clears the consumer number field.
        assertEquals("", text(dth, R.id.dish_number_user_id));
        JsonObject entry = server.transactions.get(0).getAsJsonObject();
        assertEquals("DTH", entry.get("providertype").getAsString());
        // The server's record charges the wallet 291.00 for the 300 paid, which is the figure
        // behind 2209.00 above.
        assertEquals("291.00", entry.get("deduction").getAsString());
    }

    @Test
    public void dthChecksShowTheirErrorsAndSendNothing() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        // With every field empty, the checks run in the order consumer id, amount, operator. Each
        // click therefore reports only the first check that fails, and each later step fills one
        // more field.
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals(dth.getString(R.string.err_consumner_id), error(dth, R.id.dish_number_user_id));

        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals(dth.getString(R.string.err_amount), error(dth, R.id.dish_number_amount));

        enter(dth, R.id.dish_number_amount, "300");
        dth.findViewById(R.id.recharge_dish).performClick();
        // The operator check comes after the two text checks and reports through a toast rather
        // than a field error.
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());

        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_amount, "20001");
        dth.findViewById(R.id.recharge_dish).performClick();
        // 20001 is refused with the 20000 limit message on the amount field.
        assertEquals("Please Enter less than 20000", error(dth, R.id.dish_number_amount));
        // 3012345678 is larger than Integer.MAX_VALUE (2147483647), and the test expects the same
        // limit message for it rather than a failure while the number is read.
        enter(dth, R.id.dish_number_amount, "3012345678");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals("Please Enter less than 20000", error(dth, R.id.dish_number_amount));
        // None of these refusals sends a recharge request to the server.
        assertFalse(server.requests.contains(RECHARGE));
    }

    @Test
    public void aDthPayReplyThatFailsCannotBeReadOrComesAfterLeavingIsHandled() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        enter(dth, R.id.dish_number_amount, "300");
        // Keeps the server's normal recharge handler so it can be wrapped now and put back later.
        StubServer.Handler pay = server.handler(RECHARGE);
        // The wrapper still lets the server process the payment but answers with an empty JSON
        // object, which the screen cannot read as a result.
        server.route(RECHARGE, request -> {
            pay.handle(request);
            return new JsonObject();
        });
        dth.findViewById(R.id.recharge_dish).performClick();
        waitUntil("the message", () -> dth.getString(R.string.error_result_unknown).equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded toasts so the next check cannot pass on the message already shown.
        ShadowToast.reset();
        // The next click's request fails, and the progress spinner must close with the same
        // unknown-result message.
        failing(RECHARGE);
        dth.findViewById(R.id.recharge_dish).performClick();
        closedSaying(R.string.error_result_unknown);

        server.route(RECHARGE, pay);
        // The restored handler's reply is held until the latch is counted down, so the screen can
        // be left while the request is still pending.
        CountDownLatch reply = holding(RECHARGE);
        dth.findViewById(R.id.recharge_dish).performClick();
        leave();
        // Releases the held reply only after the screen has gone, then waits until the server has
        // served recharge twice, so the late reply has been delivered before the test ends.
        reply.countDown();
        served(RECHARGE, 2);
    }

    @Test
    public void aDthPlanRequestThatFailsOrIsAnsweredAfterLeavingIsHandled() throws Exception {
        // The plans are requested on the path part of Apiclass.DTH_BASE_URL, so only that path is
        // routed and counted on the stub server.
        String path = URI.create(Apiclass.DTH_BASE_URL).getPath();
        StubServer.Handler plansRoute = server.handler(path);
        failing(path);
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.dish_dthplan_info_payment).performClick();
        // The plans button starts a second Container_Activity, which makes the plan request
        // itself.
        Container_Activity plans = startedFrom(dth, Container_Activity.class);
        served(path, 1);
        // After the failed request the progress dialog is closed, and the toast shows one of the
        // two network messages.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Volley takes the stand-in's error status without a body, on a GET, for a failed connection
        assertTrue(Arrays.asList(plans.getString(R.string.error_server_error), plans.getString(R.string.error_network_timeout))
                .contains(ShadowToast.getTextOfLatestToast()));
        leave();

        // Puts the normal plans handler back before holding its reply.
        server.route(path, plansRoute);
        CountDownLatch reply = holding(path);
        dth.findViewById(R.id.dish_dthplan_info_payment).performClick();
        Container_Activity late = startedFrom(dth, Container_Activity.class);
        // The screen is left only once the plans fragment has a view, so the held reply arrives
        // for a fragment that had been shown.
        waitUntil("the plans screen", () -> shown(late) != null && shown(late).getView() != null);
        leave();
        reply.countDown();
        served(path, 2);
    }

    @Test
    public void theDthPlansShowOnceWhenTheirScreenIsMadeAgain() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.dish_dthplan_info_payment).performClick();
        Container_Activity plans = startedFrom(dth, Container_Activity.class);
        page(plans, "Value Sports");
        Fragment fragment = shown(plans);
        // Detaching and attaching the fragment makes its view again and requests the plans a
        // second time, as the count of 2 checks. The list must still hold each plan once, not
        // twice.
        plans.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        plans.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        served(URI.create(Apiclass.DTH_BASE_URL).getPath(), 2);
        assertEquals(Arrays.asList("Value Sports", "Hindi Value"), labels(page(plans, "Value Sports"), R.id.text_view_plan_name));
    }

    @Test
    public void dthCustomerInfoShowsWhatTheServerKnows() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.dish_customer_info_payment).performClick();

        // The customer card stays hidden until the info reply arrives.
        View card = dth.findViewById(R.id.cardview_monthly_details);
        waitUntil("the customer's card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Name : Meena Iyer", "Plan Name : Value Sports", "Status : Active", "Balance : 112.50",
                "Monthly Recharge : 299", "Next Recharge : 2025-07-18"), texts(card));

        // An unknown subscriber number puts the server's status text in the status line and leaves
        // the name empty after its "Name : " label.
        enter(dth, R.id.dish_number_user_id, "3099999999");
        dth.findViewById(R.id.dish_customer_info_payment).performClick();
        waitUntil("the server's answer", () -> text(dth, R.id.text_status_plan).equals("Status : No subscriber 3099999999 on Airteldth"));
        assertEquals("Name : ", text(dth, R.id.text_name_plan));
    }

    @Test
    public void aDthPlanPriceFillsTheAmount() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.dish_dthplan_info_payment).performClick();
        Container_Activity plans = startedFrom(dth, Container_Activity.class);
        waitUntil("the plans screen", () -> shown(plans) != null && shown(plans).getView() != null);
        // The plans screen's title names the operator chosen on the DTH screen.
        assertEquals("DTH Plans (Airtel DTH)", plans.getSupportActionBar().getTitle().toString());
        TabLayout tabs = plans.findViewById(R.id.tabLayout_viewpager_dthplan);
        waitUntil("the tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Plan", tabs.getTabAt(0).getText().toString());
        assertEquals("Add-On Plan", tabs.getTabAt(1).getText().toString());
        // The add-on tab is checked first and the main tab selected again afterwards; page finds
        // each tab's list by a plan name it holds.
        tabs.getTabAt(1).select();
        RecyclerView addOns = page(plans, "English Add-On");
        assertEquals(Arrays.asList("English Add-On", "English movies and entertainment", "2025-06-02", "1 MONTHS", "Rs.59"),
                shownTexts(row(addOns, 0).itemView));
        tabs.getTabAt(0).select();
        RecyclerView list = page(plans, "Value Sports");
        assertEquals(Arrays.asList("Value Sports", "Hindi Value"), labels(list, R.id.text_view_plan_name));
        RecyclerView.ViewHolder valueSports = row(list, 0);
        // A plan row shows its name, description, date and four durations, each followed by its
        // price, in this order.
        assertEquals(Arrays.asList("Value Sports", "Value Sports: 230 channels, 25 HD", "2025-06-02", "1 MONTHS", "Rs.299",
                "3 MONTHS", "Rs.849", "6 MONTHS", "Rs.1649", "1 YEAR", "Rs.3199"), shownTexts(valueSports.itemView));
        // Choosing the three-month price closes the plan list with that price. returnResult hands
        // the plans screen's result back to the DTH screen, so Rs.849 becomes the amount 849.
        valueSports.itemView.findViewById(R.id.linear_layout_three_month).performClick();

        returnResult(dth, plans);
        assertEquals("849", text(dth, R.id.dish_number_amount));
    }

    @Test
    public void broadbandIsPaidWithTheCityChosen() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity broadband = open(home, "Broadband");
        choose(broadband.findViewById(R.id.spinner_electricity), "ACT Fibernet");
        // The view-bill button stays hidden for this operator, so the amount is typed in directly.
        assertEquals(View.GONE, broadband.findViewById(R.id.recharge_viewbill).getVisibility());
        enter(broadband, R.id.electricity_data_mnlabel, "1020304050");
        choose(broadband.findViewById(R.id.spinner_electricity_second_field), "Hyderabad");
        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "799");
        broadband.findViewById(R.id.paybill_electricity).performClick();

        assertEquals("Rs 799.00 paid to ACT Fibernet for 1020304050, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // 2500.00 − 1708.99 = 791.01 is taken from the wallet for the 799 paid.
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1708.99"));
    }

    @Test
    public void electricityBillIsFetchedForTheBillingUnitThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity electricity = open(home, "Electricity");
        choose(electricity.findViewById(R.id.spinner_electricity), "MSEDCL");
        enter(electricity, R.id.electricity_data_mnlabel, "170012345678");
        // The billing unit is chosen before the bill is fetched, as the fetch is made for it.
        choose(electricity.findViewById(R.id.spinner_electricity_second_field), "4637 Pune Rasta Peth");
        fetchBillAndPay(electricity, "Bill Amount : 1285.40");

        assertEquals("Rs 1285.40 paid to MSEDCL for 170012345678, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // 2500.00 − 1221.03 = 1278.97 is taken from the wallet for the 1285.40 bill.
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1221.03"));
    }

    @Test
    public void gasBillIsFetchedWithTheBillGroupThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity gas = open(home, "Gas");
        choose(gas.findViewById(R.id.spinner_electricity), "Mahanagar Gas");
        enter(gas, R.id.electricity_data_mnlabel, "210000123456");
        // For gas the second field is a text box rather than a list, so the bill group is typed.
        enter(gas, R.id.electricity_data_second_label, "6");
        fetchBillAndPay(gas, "Bill Amount : 612.00");
        // The amount filled from the fetched bill carries no error before it is paid.
        assertNull(error(gas, R.id.electricty_editext_acceptpart_amnt));

        assertEquals("Rs 612.00 paid to Mahanagar Gas for 210000123456, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // 2500.00 − 1891.67 = 608.33 is taken from the wallet for the 612.00 bill.
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1891.67"));
    }

    @Test
    public void insurancePremiumIsFetchedWithTheEmailThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity insurance = open(home, "Insurance");
        choose(insurance.findViewById(R.id.spinner_electricity), "LIC of India");
        enter(insurance, R.id.electricity_data_mnlabel, "512345678");
        enter(insurance, R.id.electricity_data_second_label, "anil@example.com");
        fetchBillAndPay(insurance, "Bill Amount : 1845.00");

        assertEquals("Rs 1845.00 paid to LIC of India for 512345678, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        // 2500.00 − 662.38 = 1837.62 is taken from the wallet for the 1845.00 premium.
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 662.38"));
    }

    @Test
    public void anAmountRefusedByTheCodeOrTheServerLeavesTheBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity broadband = open(home, "Broadband");
        choose(broadband.findViewById(R.id.spinner_electricity), "ACT Fibernet");
        enter(broadband, R.id.electricity_data_mnlabel, "1020304050");
        choose(broadband.findViewById(R.id.spinner_electricity_second_field), "Hyderabad");
        // 25000.50 is over the 25000 limit, so the screen refuses it without sending a request.
        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "25000.50");
        broadband.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Please Enter Less than 25000", error(broadband, R.id.electricty_editext_acceptpart_amnt));
        assertFalse(server.requests.contains(RECHARGE));

        // 50 passes the screen's check, but the server refuses it as under its minimum of 100. The
        // FAILED dialog carries the server's message, no transaction is recorded, and the balance
        // stays at 2500.00.
        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "50");
        broadband.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Amount must be between 100 and 25000", texts(dialogWith("FAILED")).get(1));
        waitUntil("the balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2500.00"));
        assertEquals(0, server.transactions.size());
    }

    @Test
    public void broadbandSendsTheFieldsOfTheOperatorChosen() throws Exception {
        // Each screen passes its own provider type, so the two operators seeded for the run have
        // the type that screen lists.
        payWithTwoListsThenATextBox("Broadband", "Data Card");
    }

    @Test
    public void electricitySendsTheFieldsOfTheOperatorChosen() throws Exception {
        payWithTwoListsThenATextBox("Electricity", "Electricity");
    }

    @Test
    public void gasSendsTheFieldsOfTheOperatorChosen() throws Exception {
        payWithTwoListsThenATextBox("Gas", "Gas");
    }

    @Test
    public void insuranceSendsTheFieldsOfTheOperatorChosen() throws Exception {
        payWithTwoListsThenATextBox("Insurance", "Insurance Payment API");
    }

    /**
     * Template for a seeded operator. Its placeholders, in order, are code, name, provider type,
     * field 1 type, field 1 content, whether field 2 shows, and field 2 content. Every operator
     * made from it takes 10-digit account numbers and amounts from 100 to 5000, and has bill fetch
     * off.
     */
    private static final String OPERATOR = "{providercode: '%s', providername: '%s', providertype: '%s', isenabled: true, mnlabel: 'Account',"
            + " mnlengthmin: 10, mnlengthmax: 10, minamt: 100, maxamt: 5000, commission: 1, enablefetchbill: false,"
            + " showfield1: true, field1label: 'Zone', field1type: '%s', field1content: '%s',"
            + " showfield2: %s, field2label: 'Plan', field2type: 'dropdown', field2content: '%s'}";

    /**
     * On a bill screen without bill fetch: refuses amounts above the operator's limit or not a number; pays with an
     * operator whose two fields are lists, then with one whose field is a text box, whose reply cannot be read; then
     * leaves the screen before a third reply comes.
     */
    private void payWithTwoListsThenATextBox(String tile, String type) throws Exception {
        // Each list row has a shown name and the value that is sent; the first row, with an empty
        // value, is the prompt.
        String zones = "[{\"name\": \"Select Zone\", \"value\": \"\"}, {\"name\": \"North\", \"value\": \"N\"}, {\"name\": \"South\", \"value\": \"S\"}]";
        String plans = "[{\"name\": \"Select Plan\", \"value\": \"\"}, {\"name\": \"Home\", \"value\": \"H\"}, {\"name\": \"Office\", \"value\": \"O\"}]";
        // The list operator shows both fields as dropdowns. The text-box operator hides field 2
        // and gives field 1 no content.
        server.seed.getAsJsonArray("operators").add(new JsonParser().parse(String.format(OPERATOR, "TWOL", "Two Lists", type, "dropdown", zones, true, plans)));
        server.seed.getAsJsonArray("operators").add(new JsonParser().parse(String.format(OPERATOR, "TBOX", "Text Box", type, "textbox", "", false, "")));
        List<Map<String, String>> sent = new ArrayList<>();
        StubServer.Handler pay = server.handler(RECHARGE);
        // Records each recharge request's parameters before handing it to the normal handler, so
        // later checks can read the field1 and field2 that were sent.
        StubServer.Handler keep = request -> {
            sent.add(request.params);
            return pay.handle(request);
        };
        server.route(RECHARGE, keep);
        Container_Activity screen = open(signIn("9800000001", "retail@123"), tile);

        choose(screen.findViewById(R.id.spinner_electricity), "Two Lists");
        Spinner zone = screen.findViewById(R.id.spinner_electricity_second_field);
        assertEquals(Arrays.asList("Select Zone", "North", "South"), rows(zone));
        choose(zone, "South");
        choose(screen.findViewById(R.id.spinner_electricity_third_field), "Office");
        enter(screen, R.id.electricity_data_mnlabel, "1234567890");
        enter(screen, R.id.electricty_editext_acceptpart_amnt, "5000.5");
        screen.findViewById(R.id.paybill_electricity).performClick();
        // 5000.5 is above the operator's maxamt of 5000 and is refused on the screen.
        assertEquals("Please Enter Less than 5000", error(screen, R.id.electricty_editext_acceptpart_amnt));
        // A lone "." is not a number, and it is reported as a required field rather than as over
        // the limit.
        enter(screen, R.id.electricty_editext_acceptpart_amnt, ".");
        screen.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Please Enter Required filled", error(screen, R.id.electricty_editext_acceptpart_amnt));
        assertFalse(server.requests.contains(RECHARGE));
        enter(screen, R.id.electricty_editext_acceptpart_amnt, "200");
        // Holding the reply keeps the progress dialog up long enough to check it.
        CountDownLatch reply = holding(RECHARGE);
        screen.findViewById(R.id.paybill_electricity).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        reply.countDown();
        dialogWith("SUCCESS");
        // The progress dialog closes once the success dialog has come.
        assertFalse(progress.isShowing());
        // The values sent are the value keys of the chosen rows, not their names: South gives "S"
        // and Office gives "O".
        assertEquals(Arrays.asList("S", "O"), Arrays.asList(sent.get(0).get("field1"), sent.get(0).get("field2")));

        // Switching operators on the same screen turns field 1 into a text box and hides field 2.
        choose(screen.findViewById(R.id.spinner_electricity), "Text Box");
        enter(screen, R.id.electricity_data_mnlabel, "1234567890");
        enter(screen, R.id.electricity_data_second_label, "anil@example.com");
        enter(screen, R.id.electricty_editext_acceptpart_amnt, "300");
        server.route(RECHARGE, request -> {
            keep.handle(request);
            return new JsonObject();
        });
        screen.findViewById(R.id.paybill_electricity).performClick();
        waitUntil("the message", () -> screen.getString(R.string.error_result_unknown).equals(ShadowToast.getTextOfLatestToast()));
        // The text box value goes out as field1, and the hidden field 2 is sent empty.
        assertEquals(Arrays.asList("anil@example.com", ""), Arrays.asList(sent.get(1).get("field1"), sent.get(1).get("field2")));
        ShadowToast.reset();
        failing(RECHARGE);
        screen.findViewById(R.id.paybill_electricity).performClick();
        closedSaying(R.string.error_result_unknown);

        server.route(RECHARGE, keep);
        // Puts the recording handler back, then leaves the screen while a payment reply is still
        // pending.
        leaveBeforeTheReply(RECHARGE, () -> screen.findViewById(R.id.paybill_electricity).performClick());
    }

    /** Fetches the bill, checks the amount it shows and that it fills the amount field, and pays it. */
    private static void fetchBillAndPay(Container_Activity screen, String billAmount) throws InterruptedException {
        screen.findViewById(R.id.recharge_viewbill).performClick();
        // The pay button appears only once the fetched bill has arrived.
        waitUntil("the bill", () -> screen.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        assertEquals(billAmount, text(screen, R.id.electricty_view_bilamnt));
        // Strips the "Bill Amount : " prefix, so "Bill Amount : 612.00" must leave "612.00" in the
        // amount field.
        assertEquals(billAmount.substring("Bill Amount : ".length()), text(screen, R.id.electricty_editext_acceptpart_amnt));
        screen.findViewById(R.id.paybill_electricity).performClick();
    }

    /** The list of the plans page that holds the plan, once it is shown. */
    private static RecyclerView page(Container_Activity plans, String plan) throws InterruptedException {
        // A one-element array lets the polling lambda store the list it finds.
        RecyclerView[] page = new RecyclerView[1];
        waitUntil("the page of " + plan, () -> {
            ViewGroup pager = plans.findViewById(R.id.pager_tabLayout_viewpager_dthplan);
            // The pager may not exist yet on early polls. Pages are scanned in child order, and
            // the last one holding the plan wins.
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view_plan_offer);
                // A page without an adapter is not filled yet and is skipped.
                if (list != null && list.getAdapter() != null && labels(list, R.id.text_view_plan_name).contains(plan)) {
                    page[0] = list;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The texts of the visible TextViews under a view. */
    private static List<String> shownTexts(View view) {
        List<String> texts = texts(view);
        // Drops empty texts, so the compared lists hold only labels that print something.
        texts.removeIf(String::isEmpty);
        return texts;
    }
}
