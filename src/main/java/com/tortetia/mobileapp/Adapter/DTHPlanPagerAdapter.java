/*
 * Supplies the pages of a DTH plan pager. A fresh PlanFragment is built for each page and given
 * one of two plan lists through its arguments Bundle.
 */
package com.tortetia.mobileapp.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortetia.mobileapp.Fragments.PlanFragment;
import com.tortetia.mobileapp.Models.Plan;

import java.util.ArrayList;

/**
 * The DTH plan tabs: position 0 lists the plans, position 1 the add-on packs.
 */
public class DTHPlanPagerAdapter extends FragmentStatePagerAdapter {
    private int tabCount;
    private ArrayList<Plan> planList;
    private ArrayList<Plan> addOnPlanList;

    public DTHPlanPagerAdapter(FragmentManager fm, int tabCount, ArrayList<Plan> planList, ArrayList<Plan> addOnPlanList) {
        super(fm);
        this.tabCount = tabCount;
        this.planList = planList;
        this.addOnPlanList = addOnPlanList;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Any position other than 0 gets addOnPlanList, and both pages use the same key, planList.
        // Plan has to be Parcelable for this call to compile.
        bundle.putParcelableArrayList("planList", position == 0 ? planList : addOnPlanList);
        PlanFragment planFragment = new PlanFragment();
        planFragment.setArguments(bundle);
        return planFragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
