package com.tortetia.mobileapp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.tortetia.mobileapp.Adapter.PagerAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.container.Container_Activity;

/**
 * The tabbed home (home, recharge, more) that a push notification opens. The recharge tab holds
 * the recharge screens, which read the host's operator list, so this is a Container_Activity and
 * its tabs are set up once that list has come, or at once when it is recreated. Its header balance
 * is the home header that the tabs and the balance refreshes write.
 */
public class HomeActivity extends Container_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MyApplication myApplication = MyApplication.getInstance();
        HomwTelecomadindia.text_view_main_balance_telecom = findViewById(R.id.text_view_main_balance_telecom);
        HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
        if (savedInstanceState != null) {
            showFragment();
        }
    }

    @Override
    protected void showFragment() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText("Recharge"));
        tabLayout.addTab(tabLayout.newTab().setText("More"));
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), getIntent().getParcelableArrayListExtra("notice_list")));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
