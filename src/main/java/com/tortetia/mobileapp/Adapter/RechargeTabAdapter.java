package com.tortetia.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the recharge tab: one screen per enabled service, in the order of its tabs.
 */
public class RechargeTabAdapter extends FragmentStatePagerAdapter {
    private int tabCount;
    private List<Fragment> fragmentList;

    public RechargeTabAdapter(FragmentManager fm, int tabCount, List<Fragment> fragmentList) {
        super(fm);
        this.tabCount = tabCount;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
