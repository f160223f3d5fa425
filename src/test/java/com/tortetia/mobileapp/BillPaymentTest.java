package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tortetia.mobileapp.Fragments.PlanFragment;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class BillPaymentTest extends AppTestCase {


    @Test
    public void dthRechargeShowsTheReplyAndTheNewBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity dth = open(home, "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        enter(dth, R.id.dish_number_amount, "300");
        dth.findViewById(R.id.recharge_dish).performClick();

        assertEquals("Rs 300.00 paid to Airtel DTH for 3012345678, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        waitUntil("the saved balance", () -> "2209.00".equals(pref("balance")));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2209.00"));
        assertEquals("", text(dth, R.id.dish_number_user_id));
        JsonObject entry = server.transactions.get(0).getAsJsonObject();
        assertEquals("DTH", entry.get("providertype").getAsString());
        assertEquals("291.00", entry.get("deduction").getAsString());
    }

    @Test
    public void dthChecksShowTheirErrorsAndSendNothing() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals(dth.getString(R.string.err_consumner_id), error(dth, R.id.dish_number_user_id));

        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals(dth.getString(R.string.err_amount), error(dth, R.id.dish_number_amount));

        enter(dth, R.id.dish_number_amount, "300");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());

        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_amount, "20001");
        dth.findViewById(R.id.recharge_dish).performClick();
        assertEquals("Please Enter less than 20000", error(dth, R.id.dish_number_amount));
        assertFalse(server.requests.contains(RECHARGE));
    }

    @Test
    public void dthCustomerInfoShowsWhatTheServerKnows() throws Exception {
        Container_Activity dth = open(signIn("9800000001", "retail@123"), "Dth");
        choose(dth.findViewById(R.id.spinner_dish), "Airtel DTH");
        enter(dth, R.id.dish_number_user_id, "3012345678");
        dth.findViewById(R.id.dish_customer_info_payment).performClick();

        View card = dth.findViewById(R.id.cardview_monthly_details);
        waitUntil("the customer's card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Name : Meena Iyer", "Plan Name : Value Sports", "Status : Active", "Balance : 112.50",
                "Monthly Recharge : 299", "Next Recharge : 2025-07-18"), texts(card));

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
        assertEquals("DTH Plans (Airtel DTH)", plans.getSupportActionBar().getTitle().toString());
        TabLayout tabs = plans.findViewById(R.id.tabLayout_viewpager_dthplan);
        waitUntil("the tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Plan", tabs.getTabAt(0).getText().toString());
        assertEquals("Add-On Plan", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView addOns = page(plans, "English Add-On");
        assertEquals(Arrays.asList("English Add-On", "English movies and entertainment", "2025-06-02", "1 MONTHS", "Rs.59"),
                shownTexts(row(addOns, 0).itemView));
        tabs.getTabAt(0).select();
        RecyclerView list = page(plans, "Value Sports");
        assertEquals(Arrays.asList("Value Sports", "Hindi Value"), labels(list, R.id.text_view_plan_name));
        RecyclerView.ViewHolder valueSports = row(list, 0);
        assertEquals(Arrays.asList("Value Sports", "Value Sports: 230 channels, 25 HD", "2025-06-02", "1 MONTHS", "Rs.299",
                "3 MONTHS", "Rs.849", "6 MONTHS", "Rs.1649", "1 YEAR", "Rs.3199"), shownTexts(valueSports.itemView));
        valueSports.itemView.findViewById(R.id.linear_layout_three_month).performClick();

        returnResult(dth, plans);
        assertEquals("849", text(dth, R.id.dish_number_amount));
    }

    @Test
    public void broadbandIsPaidWithTheCityChosen() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity broadband = open(home, "Broadband");
        choose(broadband.findViewById(R.id.spinner_electricity), "ACT Fibernet");
        assertEquals(View.GONE, broadband.findViewById(R.id.recharge_viewbill).getVisibility());
        enter(broadband, R.id.electricity_data_mnlabel, "1020304050");
        choose(broadband.findViewById(R.id.spinner_electricity_second_field), "Hyderabad");
        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "799");
        broadband.findViewById(R.id.paybill_electricity).performClick();

        assertEquals("Rs 799.00 paid to ACT Fibernet for 1020304050, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1708.99"));
    }

    @Test
    public void electricityBillIsFetchedForTheBillingUnitThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity electricity = open(home, "Electricity");
        choose(electricity.findViewById(R.id.spinner_electricity), "MSEDCL");
        enter(electricity, R.id.electricity_data_mnlabel, "170012345678");
        choose(electricity.findViewById(R.id.spinner_electricity_second_field), "4637 Pune Rasta Peth");
        fetchBillAndPay(electricity, "Bill Amount : 1285.40");

        assertEquals("Rs 1285.40 paid to MSEDCL for 170012345678, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 1221.03"));
    }

    @Test
    public void gasBillIsFetchedWithTheBillGroupThenPaid() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity gas = open(home, "Gas");
        choose(gas.findViewById(R.id.spinner_electricity), "Mahanagar Gas");
        enter(gas, R.id.electricity_data_mnlabel, "210000123456");
        enter(gas, R.id.electricity_data_second_label, "6");
        fetchBillAndPay(gas, "Bill Amount : 612.00");
        assertNull(error(gas, R.id.electricty_editext_acceptpart_amnt));

        assertEquals("Rs 612.00 paid to Mahanagar Gas for 210000123456, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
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
        waitUntil("the new balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 662.38"));
    }

    @Test
    public void anAmountRefusedByTheCodeOrTheServerLeavesTheBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        Container_Activity broadband = open(home, "Broadband");
        choose(broadband.findViewById(R.id.spinner_electricity), "ACT Fibernet");
        enter(broadband, R.id.electricity_data_mnlabel, "1020304050");
        choose(broadband.findViewById(R.id.spinner_electricity_second_field), "Hyderabad");
        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "25000.50");
        broadband.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Please Enter Less than 25000", error(broadband, R.id.electricty_editext_acceptpart_amnt));
        assertFalse(server.requests.contains(RECHARGE));

        enter(broadband, R.id.electricty_editext_acceptpart_amnt, "50");
        broadband.findViewById(R.id.paybill_electricity).performClick();
        assertEquals("Amount must be between 100 and 25000", texts(dialogWith("FAILED")).get(1));
        waitUntil("the balance", () -> text(home, R.id.text_view_main_balance_telecom).equals("Main 2500.00"));
        assertEquals(0, server.transactions.size());
    }

    /** Fetches the bill, checks the amount it shows and that it fills the amount field, and pays it. */
    private static void fetchBillAndPay(Container_Activity screen, String billAmount) throws InterruptedException {
        screen.findViewById(R.id.recharge_viewbill).performClick();
        waitUntil("the bill", () -> screen.findViewById(R.id.paybill_electricity).getVisibility() == View.VISIBLE);
        assertEquals(billAmount, text(screen, R.id.electricty_view_bilamnt));
        assertEquals(billAmount.substring("Bill Amount : ".length()), text(screen, R.id.electricty_editext_acceptpart_amnt));
        screen.findViewById(R.id.paybill_electricity).performClick();
    }

    /** The list of the plans page that holds the plan, once it is shown. */
    private static RecyclerView page(Container_Activity plans, String plan) throws InterruptedException {
        RecyclerView[] page = new RecyclerView[1];
        waitUntil("the page of " + plan, () -> {
            for (Fragment fragment : plans.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PlanFragment && fragment.getView() != null) {
                    RecyclerView list = fragment.getView().findViewById(R.id.recycler_view_plan_offer);
                    if (list.getAdapter() != null && labels(list, R.id.text_view_plan_name).contains(plan)) {
                        page[0] = list;
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The texts of the visible TextViews under a view. */
    private static List<String> shownTexts(View view) {
        List<String> texts = texts(view);
        texts.removeIf(String::isEmpty);
        return texts;
    }
}
