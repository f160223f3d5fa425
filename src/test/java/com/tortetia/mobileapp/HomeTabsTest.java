/*
 * Robolectric tests for the tabbed home screen. They cover a push message turning into a
 * notification that opens HomeActivity, the Home tab's last recharge and balance refresh, and the
 * Recharge tab's service list for each user. They also cover the More tab entries for each role,
 * logout, and the distributor panel buttons. Each test signs in against the test server, whose
 * user records it can edit through server.users, then builds HomeActivity with homeTabs. homeTabs
 * also stores the controller in the shared static started, so a test can recreate the activity
 * later. Views that fill in after network replies are awaited with waitUntil before any assertion.
 */
package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tortetia.mobileapp.FirebaseServices.MyFirebaseMessagingService;
import com.tortetia.mobileapp.Fragments.IMPSFragment;
import com.tortetia.mobileapp.Fragments.Prepaid_payment_recharge_fragment;
import com.tortetia.mobileapp.activity.HomeActivity;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.Login_Activity;
import com.tortetia.mobileapp.container.Container_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabsTest extends AppTestCase {

    @Test
    public void pushMessageBecomesANotificationThatOpensHome() throws Exception {
        // One map serves both messages, which is safe because receive copies it and joins the
        // delivery thread before returning, so removing the icon and changing the body cannot
        // alter the first message.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Cashback");
        data.put("body", "2% back on DTH today");
        // The icon URL is served by the test server, so only this first message can yield a
        // notification carrying a picture.
        data.put("icon", server.baseUrl() + "/images/notification.png");
        receive(data);
        data.remove("icon");
        data.put("body", "Plain text only");
        receive(data);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(2, notifications.size());
        // The order of getAllNotifications is not relied on; the notification whose text starts
        // with "2%" is taken as the one with the picture, and the other as the plain one.
        Notification withPicture = notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("2%")
                ? notifications.get(0) : notifications.get(1);
        Notification plain = withPicture == notifications.get(0) ? notifications.get(1) : notifications.get(0);
        assertEquals("Cashback", withPicture.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Plain text only", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));

        // Sending the content intent stands in for a tap; the next started activity must be
        // HomeActivity, carrying the message body under "message".
        withPicture.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("2% back on DTH today", tapped.getStringExtra("message"));
        // Starting HomeActivity from that tapped intent checks that the notification's extras do
        // not stop the activity from setting up.
        Robolectric.buildActivity(HomeActivity.class, tapped).setup();
    }

    @Test
    public void homeTabShowsTheLastRechargeAndRefreshesTheBalance() throws Exception {
        HomwTelecomadindia home = signIn("9800000001", "retail@123");
        prepaidRecharge(open(home, "Prepaid"), "9800000011", "Airtel", "100");
        // The Home tab is opened only once the last recharged number is in preferences, since its
        // last-recharge fields are asserted straight away.
        waitUntil("the last recharge saved", () -> "9800000011".equals(pref("last_recharge_mn")));
        // Passing the login screen's intent carries its extras into HomeActivity, as the login
        // would.
        HomeActivity tabs = homeTabs(home.getIntent());

        // The 100 entered is expected back as "100.00", so amounts are shown with two decimals.
        assertEquals(Arrays.asList("Airtel", "9800000011", "100.00", "SUCCESS"), Arrays.asList(text(tabs, R.id.text_view_service_provider),
                text(tabs, R.id.text_view_mobile_no_home), text(tabs, R.id.text_view_last_recharge_amt), text(tabs, R.id.text_view_last_recharge_status)));
        assertEquals("2403.00", text(tabs, R.id.text_view_account_balance_main));
        assertEquals("Main 2403.00", text(tabs, R.id.text_view_main_balance_telecom));
        assertTrue(text(tabs, R.id.notices_marquee_text).contains("Welcome to the retailer app"));

        // Each shortcut starts an activity whose "frag_transfer" extra names the fragment to show;
        // getNextStartedActivity consumes that intent, so each click is checked separately.
        tabs.findViewById(R.id.today_report_fragment).performClick();
        assertEquals("today_report_fragment", shadowOf(tabs).getNextStartedActivity().getStringExtra("frag_transfer"));
        tabs.findViewById(R.id.recharge_history_home).performClick();
        assertEquals("recharge_fragment", shadowOf(tabs).getNextStartedActivity().getStringExtra("frag_transfer"));

        // The user record on the server is changed before the refresh click, so the header can
        // only read 5000.00 if the balance is fetched again rather than kept.
        server.users.get("9800000001").addProperty("balance", 5000.0);
        tabs.findViewById(R.id.button_refresh).performClick();
        waitUntil("the refreshed header", () -> text(tabs, R.id.text_view_main_balance_telecom).equals("Main 5000.00"));
        assertEquals("5000.00", text(tabs, R.id.text_view_account_balance_main));
    }

    @Test
    public void rechargeTabHoldsEachEnabledServiceAndRecharges() throws Exception {
        signIn("9800000001", "retail@123");
        // An empty intent adds no extras, so the tabs open as a plain launch would.
        HomeActivity tabs = homeTabs(new Intent());
        // Page 1 of the top pager is the Recharge tab, matching the titles Home, Recharge, More
        // checked further down.
        tabs.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        TabLayout services = tabs.findViewById(R.id.tabLayout_recharge);
        // The retailer sees all nine services; the distributor test below expects GAS and
        // Insurance to be missing.
        assertEquals(Arrays.asList("Prepaid", "PostPaid", "DTH", "ELETRICITY", "GAS", "BroadBand", "Insurance", "LandLine", "IMPS"), tabTitles(services));
        ViewPager pages = tabs.findViewById(R.id.pager_tabLayout_recharge);
        assertTrue(shownPage(pages) instanceof Prepaid_payment_recharge_fragment);
        // Tab 8 is IMPS, the last of the nine. Idling the main looper lets the pager switch pages
        // before shownPage reads the current item.
        services.getTabAt(8).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(pages) instanceof IMPSFragment);

        services.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        prepaidRecharge(tabs, "9800000011", "Airtel", "100");
        // The second text of the SUCCESS dialog names amount, operator, number and transaction id.
        assertEquals("Rs 100.00 paid to Airtel for 9800000011, transaction id TX100001", texts(dialogWith("SUCCESS")).get(1));
        waitUntil("the new balance", () -> text(tabs, R.id.text_view_main_balance_telecom).equals("Main 2403.00"));

        // Recreating through the stored controller rebuilds the activity as a configuration change
        // would, and the three top tabs must come back.
        HomeActivity turned = (HomeActivity) started.recreate().get();
        assertEquals(Arrays.asList("Home", "Recharge", "More"), tabTitles(turned.findViewById(R.id.tabLayout)));
    }

    @Test
    public void rechargeTabLeavesOutTheServicesThatAreOff() throws Exception {
        signIn("9800000002", "dist@123");
        HomeActivity tabs = homeTabs(new Intent());
        tabs.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        assertEquals(Arrays.asList("Prepaid", "PostPaid", "DTH", "ELETRICITY", "BroadBand", "LandLine", "IMPS"),
                tabTitles(tabs.findViewById(R.id.tabLayout_recharge)));
    }

    @Test
    public void moreTabOpensEachEntryAndLogsOut() throws Exception {
        signIn("9800000004", "super@123");
        HomeActivity tabs = homeTabs(new Intent());
        // Page 2 is the More tab. Its views exist only after paging, so the test waits for the
        // logout entry before looking anything up.
        tabs.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(2);
        waitUntil("the more tab", () -> tabs.findViewById(R.id.logout) != null);
        // ids and expected are parallel arrays of 17 entries each, so index i of one must stay
        // paired with index i of the other when either is edited.
        int[] ids = {R.id.text_view_profile_section, R.id.text_view_change_password, R.id.text_view_payment_request,
                R.id.recharge_history_morelist, R.id.text_view_transaction_search, R.id.text_view_fund_received_statement,
                R.id.text_view_fund_received_statement_dmr, R.id.dmr_history_morelist, R.id.text_view_recharge_commissions,
                R.id.text_view_bank_details, R.id.text_view_notifications, R.id.text_view_distributor_panel,
                R.id.text_view_downline_transaction_history, R.id.text_view_user_payment_request, R.id.text_view_about_us,
                R.id.text_view_contact_us, R.id.text_view_share_feedback};
        String[] expected = {"user_details_fragment", "change_password_fragment", "payment_request_fragment", "recharge_fragment",
                "transaction_search_fragment", "fund_received_statement_fragment", "fund_received_statement_dmr_fragment", "dmr_history",
                "text_view_recharge_commissions_fragment", "bank_details_fragment", "notification_fragment", "panel_fragment",
                "downline_transaction_history_fragment", "user_payment_request_fragment", "about_us_fragment", "contact_us_fragment",
                "share_feedback_fragment"};
        for (int i = 0; i < ids.length; i++) {
            View entry = tabs.findViewById(ids[i]);
            // Every entry must be visible for this super distributor; the retailer and distributor
            // tests expect some of these rows to be GONE.
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            // The entry's own text is the assertion message, so a failure names the row whose
            // fragment key was wrong.
            assertEquals(((TextView) entry).getText().toString(), expected[i], shadowOf(tabs).getNextStartedActivity().getStringExtra("frag_transfer"));
        }
        // For this role the panel entry reads "Super Distributor Panel", while a distributor sees
        // "Distributor Panel".
        assertEquals("Super Distributor Panel", text(tabs, R.id.text_view_distributor_panel));

        tabs.findViewById(R.id.logout).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        // Logout must start the login screen, finish the tabs and leave the app's shared
        // preferences file with no entries.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ClareInfotech", 0).getAll().isEmpty());
    }

    @Test
    public void moreTabShowsWhatTheRoleAndFlagsAllow() throws Exception {
        // Two users are signed in one after the other in this test, each with a fresh
        // HomeActivity, so the visibility checks reflect the current sign-in.
        signIn("9800000001", "retail@123");
        HomeActivity retailer = homeTabs(new Intent());
        retailer.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(2);
        waitUntil("the more tab", () -> retailer.findViewById(R.id.logout) != null);
        assertEquals(View.GONE, retailer.findViewById(R.id.text_view_distributor_panel).getVisibility());
        assertEquals(View.GONE, retailer.findViewById(R.id.text_view_user_payment_request).getVisibility());

        signIn("9800000002", "dist@123");
        HomeActivity distributor = homeTabs(new Intent());
        distributor.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(2);
        waitUntil("the more tab", () -> distributor.findViewById(R.id.logout) != null);
        assertEquals("Distributor Panel", text(distributor, R.id.text_view_distributor_panel));
        // A distributor loses payment request and DMR history, while a retailer loses the
        // distributor panel and user payment request.
        assertEquals(View.GONE, distributor.findViewById(R.id.text_view_payment_request).getVisibility());
        assertEquals(View.GONE, distributor.findViewById(R.id.dmr_history_morelist).getVisibility());
    }

    @Test
    public void distributorPanelOpensUserManagement() throws Exception {
        signIn("9800000002", "dist@123");
        HomeActivity tabs = homeTabs(new Intent());
        tabs.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(2);
        waitUntil("the more tab", () -> tabs.findViewById(R.id.text_view_distributor_panel) != null);
        tabs.findViewById(R.id.text_view_distributor_panel).performClick();
        // The panel opens in Container_Activity titled DistributorPanel; a plain distributor gets
        // neither the distributor list nor the master distributor list.
        Container_Activity panel = startedFrom(tabs, Container_Activity.class);
        assertEquals("DistributorPanel", panel.getSupportActionBar().getTitle());
        assertEquals(View.GONE, panel.findViewById(R.id.button_distributor_list).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.button_master_distributor_list).getVisibility());
        int[] buttons = {R.id.button_add_user, R.id.button_credit_debit, R.id.button_retailer_list};
        String[] keys = {"add_user_fragment", "credit_debit_fragment", "retailers_list_fragment"};
        for (int i = 0; i < buttons.length; i++) {
            panel.findViewById(buttons[i]).performClick();
            assertEquals(keys[i], shadowOf(panel).getNextStartedActivity().getStringExtra("frag_transfer"));
        }

        // allowaddbalance is switched off on the server before signing in, so the flag can only
        // reach the panel through that sign-in, and the credit/debit button must then be hidden.
        server.users.get("9800000004").addProperty("allowaddbalance", "false");
        signIn("9800000004", "super@123");
        // The panel is opened directly with the "panel_fragment" key, the same key the More tab's
        // panel entry sends.
        Container_Activity superPanel = Robolectric.buildActivity(Container_Activity.class,
                new Intent().putExtra("frag_transfer", "panel_fragment")).setup().get();
        waitUntil("the panel", () -> superPanel.findViewById(R.id.button_master_distributor_list) != null);
        assertEquals(View.VISIBLE, superPanel.findViewById(R.id.button_master_distributor_list).getVisibility());
        assertEquals(View.GONE, superPanel.findViewById(R.id.button_credit_debit).getVisibility());
    }

    /** Hands the push message to the app's messaging service, on a worker thread as the deliverer does. */
    private static void receive(Map<String, String> data) throws InterruptedException {
        // setupService creates the service and runs its onCreate before any message is handed
        // over.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The handler runs off the main thread, and the lambda copies the map at call time.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage("push-sender", new HashMap<>(data))));
        delivery.start();
        // Joining makes receive return only after onMessageReceived has returned, so the test
        // reads the notification manager afterwards.
        delivery.join();
    }

    /** The tabbed home, started as a notification or the login would start it, once its tabs are there. */
    private static HomeActivity homeTabs(Intent from) throws InterruptedException {
        // putExtras copies the extras of the given intent; with an empty Intent none are added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(from);
        // The controller is kept in the static started so a test can recreate the same activity
        // later.
        started = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity tabs = (HomeActivity) started.get();
        // The main balance view stands as the sign that the tabs are in place.
        waitUntil("the tabs", () -> tabs.findViewById(R.id.text_view_account_balance_main) != null);
        return tabs;
    }

    private static Fragment shownPage(ViewPager pages) {
        // instantiateItem returns the fragment the adapter holds for the current position,
        // creating it if it is not there, so the page's type can be checked.
        return (Fragment) ((FragmentStatePagerAdapter) pages.getAdapter()).instantiateItem(pages, pages.getCurrentItem());
    }
}
