/*
 * Shows a remitter's transfer screen: a header with the remitter's name, mobile number and
 * transfer limits, parsed from the JSON stored under the "data" pref, above a three-tab pager. The
 * start page is chosen from the intent and from the stored beneficiary list. Back first returns
 * the pager to the first tab before the two-press exit applies, and every restart jumps to the
 * Transactions tab.
 */
package com.tortetia.mobileapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortetia.mobileapp.Adapter.IMPSPagerAdapter;
import com.tortetia.mobileapp.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMPSMainActivity extends AppCompatActivity {
    public static TextView text_view_total_limit, text_view_consumed, text_view_remaining, text_view_user_name;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyApplication myApplication;
    public String mobile, beneficiary_list;
    /**
     * Public static and rewritten with the remitter's "id" each time setHeaderData parses
     * successfully.
     */
    public static String remitter_id;
    private String data, total, consumed, remaining, name;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_impsmain);
        myApplication = MyApplication.getInstance();
        data = myApplication.getFromPrefs("data");
        beneficiary_list = myApplication.getFromPrefs("beneficiary");
        initView();
        // Must follow initView, because it writes into the header TextViews that initView looks
        // up.
        setHeaderData(data);
        tabLayout.addTab(tabLayout.newTab().setText("Beneficiaries").setIcon(R.drawable.ic_beneficiaries));
        tabLayout.addTab(tabLayout.newTab().setText("Transactions").setIcon(R.drawable.ic_report));
        tabLayout.addTab(tabLayout.newTab().setText("Add").setIcon(R.drawable.ic_add_user));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count is taken from the tab count, so it is 3 here; adding a tab above also
        // changes the number of pager pages.
        final IMPSPagerAdapter adapter = new IMPSPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Attached before the setCurrentItem calls below, so the selected tab follows the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if (getIntent().getStringExtra("setscroll") != null) {
            if (Objects.requireNonNull(getIntent().getStringExtra("setscroll"))
                    .equalsIgnoreCase("transfer")) {
                // Tab and pager are both moved, so the indicator matches the Transactions page.
                tabLayout.setScrollPosition(1, 0f, true);
                viewPager.setCurrentItem(1);
            }
        }
        // Checked after the "setscroll" branch, so when the stored list is exactly "[]", ignoring
        // case, the Add tab wins even if "transfer" was requested.
        if (beneficiary_list.equalsIgnoreCase("[]")) {
            tabLayout.setScrollPosition(2, 0f, true);
            viewPager.setCurrentItem(2);
        }
        // The tab-to-pager listener and the pager-to-tab listener above together keep swipes and
        // tab taps in sync.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        text_view_total_limit = findViewById(R.id.text_view_total_limit);
        text_view_consumed = findViewById(R.id.text_view_consumed);
        text_view_remaining = findViewById(R.id.text_view_remaining);
        text_view_user_name = findViewById(R.id.text_view_user_name);
    }

    private void setHeaderData(String data) {
        try {
            // getJSONObject throws if the data is not valid JSON, if "remitter" is missing or if
            // any limit entry lacks "limit". The catch then skips the rest, so the limits are not
            // shown and "mobile" is not saved. The optString fields return an empty string instead
            // of throwing.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject json_remitter = jsonObject.getJSONObject("remitter");
            name = json_remitter.optString("name");
            mobile = json_remitter.optString("mobile");
            remitter_id = json_remitter.optString("id");
            text_view_user_name.setText(name + "(" + mobile + ")");
            JSONArray remitter_limit = jsonObject.optJSONArray("remitter_limit");
            // When there are several limit entries, only the last one's values are shown. If
            // "remitter_limit" is absent, optJSONArray returns null and the limits stay blank.
            for (int i = 0; remitter_limit != null && i < remitter_limit.length(); i++) {
                JSONObject object = remitter_limit.getJSONObject(i);
                JSONObject innerobject = object.getJSONObject("limit");
                total = innerobject.optString("total");
                consumed = innerobject.optString("consumed");
                remaining = innerobject.optString("remaining");
            }
            // Runs only after all parsing succeeded, so a failed parse leaves any earlier "mobile"
            // pref untouched.
            myApplication.saveIntoPrefs("mobile", mobile);
            text_view_total_limit.setText(total);
            text_view_consumed.setText(consumed);
            text_view_remaining.setText(remaining);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * From any page other than the first, back jumps to page 0 without animation and does not arm
     * the exit flag. Only from page 0 do two presses within 2000 ms leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0)
        {
            viewPager.setCurrentItem(0, false);

        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            myApplication.showToast("Please click again to exit");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Runs whenever the activity returns from the stopped state, for example after another screen
     * closes. It forces the Transactions page and discards whichever tab was open before.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tabLayout.setScrollPosition(1, 0f, true);
        viewPager.setCurrentItem(1);
    }
}
