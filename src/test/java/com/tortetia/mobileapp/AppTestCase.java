package com.tortetia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.Login_Activity;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import topup.StubServer;

/**
 * Starts the stand-in server for each test, points the app's URLs at it, and drives the screens as
 * a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String RECHARGE = "/ws/mobile/v5/recharge";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        pointApiclassAt(server.baseUrl());
    }

    /** The latches of holding(), released before the stand-in stops, so that a failed test cannot hang it. */
    private final List<CountDownLatch> held = new ArrayList<>();

    @After
    public void stopServer() {
        held.forEach(CountDownLatch::countDown);
        server.stop();
    }

    /** The app's own URLs, as Apiclass holds them before any test changes them. */
    private static final Map<Field, String> APP_URLS = new HashMap<>();

    /** Replaces the real server's prefix in every URL of Apiclass. */
    static void pointApiclassAt(String baseUrl) throws IllegalAccessException {
        if (APP_URLS.isEmpty()) {
            for (Field field : Apiclass.class.getFields()) {
                APP_URLS.put(field, (String) field.get(null));
            }
        }
        for (Map.Entry<Field, String> url : APP_URLS.entrySet()) {
            if (url.getValue().startsWith(StubServer.APP_PREFIX)) {
                url.getKey().set(null, baseUrl + url.getValue().substring(StubServer.APP_PREFIX.length()));
            }
        }
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Makes the stand-in answer the path with an error status and no body from now on (Volley reports a plain VolleyError). */
    protected void failing(String path) {
        server.route(path, request -> null);
    }

    /** Holds the stand-in's replies to the path until the latch is counted down, as a slow server would. */
    protected CountDownLatch holding(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        held.add(latch);
        StubServer.Handler handler = server.handler(path);
        server.route(path, request -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return handler.handle(request);
        });
        return latch;
    }

    /** Leaves the screen that startedFrom started last, as Back would, before its replies have come. */
    protected static void leave() {
        started.pause().stop().destroy();
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Takes the step with the path's reply held, leaves the screen once the path is asked, then lets the reply come. */
    protected void leaveBeforeTheReply(String path, Step step) throws Exception {
        int times = Collections.frequency(server.requests, path) + 1;
        CountDownLatch reply = holding(path);
        try {
            step.run();
            waitUntil(path + " to be asked", () -> Collections.frequency(server.requests, path) >= times);
            leave();
        } finally {
            reply.countDown();
        }
        served(path, times);
    }

    /** Waits until the toast says the message and the progress dialog shown last is closed, as a failed request leaves a screen. */
    protected static void closedSaying(int message) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitUntil("\"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** Waits until the stand-in has served the path the given number of times, then lets its reply be delivered. */
    protected void served(String path, int times) throws InterruptedException {
        waitUntil(path + " to be served", () -> server.requests.stream().filter(path::equals).count() >= times);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The controller of the activity that startedFrom started last, to turn the phone with. */
    protected static ActivityController<? extends Activity> started;

    /** Starts the activity that the given one asked for, as the phone would. */
    protected static <T extends Activity> T startedFrom(Activity from, Class<T> type) throws InterruptedException {
        waitUntil(type.getSimpleName() + " to be started", () -> {
            // Permission requests are started too: pass over them.
            while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        started = Robolectric.buildActivity(type, intent).setup();
        T activity = type.cast(started.get());
        if (activity instanceof Container_Activity) {
            // Its screen is shown once the operator list has come.
            waitUntil("the operators", () -> ((Container_Activity) activity).jsonArrayoperator != null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    protected static Login_Activity openLogin() {
        return Robolectric.buildActivity(Login_Activity.class).setup().get();
    }

    protected static void signInOn(Login_Activity login, String userId, String password) {
        ((TextView) login.findViewById(R.id.edittext_user_id)).setText(userId);
        ((TextView) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    protected static HomwTelecomadindia signIn(String userId, String password) throws InterruptedException {
        Login_Activity login = openLogin();
        signInOn(login, userId, password);
        return startedFrom(login, HomwTelecomadindia.class);
    }

    /** The labels of a list's rows, bound one by one, whether or not they are on screen. */
    protected static List<String> labels(RecyclerView list, int labelId) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(list, i).itemView.findViewById(labelId)).getText().toString());
        }
        return labels;
    }

    @SuppressWarnings("unchecked")
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Taps the row whose label is the given text. */
    protected static void tapRow(RecyclerView list, int labelId, String label) {
        int position = labels(list, labelId).indexOf(label);
        assertTrue(label + " is not in the list", position >= 0);
        row(list, position).itemView.performClick();
    }

    /** The texts of a dialog's TextViews, once one is shown. */
    protected static List<String> dialogTexts() throws InterruptedException {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog());
    }

    /** The texts of every TextView under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps a service tile of the home screen and waits for its screen. */
    protected static Container_Activity open(HomwTelecomadindia home, String tile) throws InterruptedException {
        return openFrom(home, R.id.recyclerview_home_telecom, R.id.rechargetab_icon_name, tile);
    }

    /** Taps a menu item of the home screen and waits for its screen. */
    protected static Container_Activity openItem(HomwTelecomadindia home, String item) throws InterruptedException {
        return openFrom(home, R.id.recyclerview_menulist_telecom, R.id.menulistdata_telecom_text, item);
    }

    /** Taps a menu item of the home screen and waits for its screen to show the given view. */
    protected static Container_Activity openItem(HomwTelecomadindia home, String item, int viewId) throws InterruptedException {
        Container_Activity container = openItem(home, item);
        waitUntil(item, () -> container.findViewById(viewId) != null);
        return container;
    }

    private static Container_Activity openFrom(HomwTelecomadindia home, int listId, int labelId, String label) throws InterruptedException {
        tapRow(home.findViewById(listId), labelId, label);
        Container_Activity container = startedFrom(home, Container_Activity.class);
        waitUntil("the " + label + " screen", () -> shown(container) != null && shown(container).getView() != null);
        return container;
    }

    protected static Fragment shown(Container_Activity container) {
        return container.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Hands the result of the screen that finished back to the screen that started it. */
    protected static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ClareInfotech", 0).getString(key, null);
    }

    /** The dialog that shows the text, once it is shown. */
    protected static Dialog dialogWith(String text) throws InterruptedException {
        waitUntil("a dialog that shows \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }


    /** The labels of a spinner's rows. */
    protected static List<String> rows(Spinner spinner) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            rows.add(texts(spinner.getAdapter().getView(i, null, spinner)).get(0));
        }
        return rows;
    }

    /** Fills in the prepaid screen that the activity shows, sends the recharge and confirms it. */
    protected static void prepaidRecharge(Activity screen, String number, String operator, String amount) throws InterruptedException {
        enterNumber(screen, number);
        choose(screen.findViewById(R.id.spinner_prepaid), operator);
        enter(screen, R.id.prepaid_number_amount, amount);
        screen.findViewById(R.id.recharge_prepaid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_confirm).performClick();
    }

    /** Types the number on the prepaid screen, and waits for its operator lookup, whose reply resets the operator list. */
    protected static void enterNumber(Activity prepaid, String number) throws InterruptedException {
        Spinner operators = prepaid.findViewById(R.id.spinner_prepaid);
        Object before = operators.getAdapter();
        enter(prepaid, R.id.prepaid_number_user_id, number);
        waitUntil("the operator lookup", () -> operators.getAdapter() != before);
    }

    protected static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Picks the row of a spinner whose label is the given text, as a tap in its list would. */
    protected static void choose(Spinner spinner, String label) throws InterruptedException {
        waitUntil("the choice " + label, () -> spinner.getAdapter() != null && rows(spinner).contains(label));
        int position = rows(spinner).indexOf(label);
        // setSelection(int) of Robolectric's spinner calls the listener once more than a phone does
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
