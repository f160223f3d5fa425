/*
 * Builds the recharge screen: a tab strip plus a swipeable pager whose pages are chosen at view
 * creation from boolean-like preference flags. Each enabled flag appends one tab and one fragment
 * in the same step, so tab position i and fragmentList index i always name the same service. The
 * pager adapter receives that list and the tab count, and two listeners keep the tab strip and the
 * pager in step in both directions.
 */
package com.tortetia.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tortetia.mobileapp.Adapter.RechargeTabAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RechargeTabSelection extends Fragment {

    private View view;
    private TabLayout tabLayout_recharge;
    private ViewPager pager_tabLayout_recharge;
    private MyApplication myApplication;
    /**
     * Tab titles are set directly on the TabLayout, so this list is never filled.
     */
    private List<String> tabNameList = new ArrayList<>();
    /**
     * Pages in the order their tabs were added; the adapter indexes into this list by page
     * position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though several child pages
        // contain text inputs.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = LayoutInflater.from(getActivity()).
                inflate(R.layout.recharge_tab_selection, container, false);
        myApplication = MyApplication.getInstance();

        // The tab and pager views must be bound before the flag checks below, which add tabs to
        // tabLayout_recharge.
        initView();

        // A flag counts as enabled only when its stored text equals "true", ignoring case.
        // Example: with only enablemobile and enabledth set, the tabs are "Prepaid" at 0 and "DTH"
        // at 1, and fragmentList holds the prepaid and dish fragments at the same indices.
        if (myApplication.getFromPrefs("enablemobile").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("Prepaid"));
            fragmentList.add(new Prepaid_payment_recharge_fragment());
        }
        if (myApplication.getFromPrefs("enablepostpaid").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("PostPaid"));
            fragmentList.add(new PostpaidPaymentRechargeFragment());
        }
        if (myApplication.getFromPrefs("enabledth").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("DTH"));
            fragmentList.add(new DishPaymentRechargeFragment());
        }
        if (myApplication.getFromPrefs("enableelectricity").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("ELETRICITY"));
            fragmentList.add(new ElectricityPaymentRechargeFragment());
        }
        if (myApplication.getFromPrefs("enablegas").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("GAS"));
            fragmentList.add(new GasPaymentRechargeFragment());
        }
        if (myApplication.getFromPrefs("enablebroadband").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("BroadBand"));
            fragmentList.add(new DataCardRechargeFragment());
        }
        if (myApplication.getFromPrefs("enableinsurance").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("Insurance"));
            fragmentList.add(new InsuranceBillRechargeFragment());
        }
        if (myApplication.getFromPrefs("enablelandline").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("LandLine"));
            fragmentList.add(new LandlineRechargeFragment());
        }
        if (myApplication.getFromPrefs("enableinstantpaydmr").equalsIgnoreCase("true")) {
            tabLayout_recharge.addTab(tabLayout_recharge.newTab().setText("IMPS"));
            fragmentList.add(new IMPSFragment());
        }

        Log.d("fragmentList", fragmentList.toString());

        tabLayout_recharge.setTabGravity(TabLayout.GRAVITY_FILL);



        // The adapter is built after every tab has been added, so getTabCount() equals
        // fragmentList.size(). It uses the activity's fragment manager rather than this fragment's
        // child manager.
        pager_tabLayout_recharge.setAdapter(new RechargeTabAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),tabLayout_recharge.getTabCount(),fragmentList));

        // Scrollable mode lets up to nine tabs overflow horizontally instead of being squeezed
        // into the screen width.
        tabLayout_recharge.setTabMode(TabLayout.MODE_SCROLLABLE);

        // A swipe in the pager moves the tab indicator and selects the matching tab.
        pager_tabLayout_recharge.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_recharge));
        tabLayout_recharge.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap on a tab moves the pager to the same index, which is valid because tabs
                // and pages were added together.
                pager_tabLayout_recharge.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("ss","ss");        }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("aa","aa");
            }
        });


        return view;
    }

    private void initView() {

        tabLayout_recharge=view.findViewById(R.id.tabLayout_recharge);
        pager_tabLayout_recharge=view.findViewById(R.id.pager_tabLayout_recharge);
    }
}
