/*
 * Supplies the pages of the payment request pager, creating a new fragment each time a page is
 * needed.
 */
package com.tortetia.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortetia.mobileapp.Fragments.AllPaymentRequestFragment;
import com.tortetia.mobileapp.Fragments.NewPaymentRequestFragment;

/**
 * The pages of the payment request screen: a new request, then the user's own requests.
 */
public class PaymentRequestPagerAdapter extends FragmentStatePagerAdapter {

    private int numOfTabs;

    public PaymentRequestPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0, including any beyond 1 if numOfTabs is larger, gets the
        // request list page.
        return position == 0 ? new NewPaymentRequestFragment() : new AllPaymentRequestFragment();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
