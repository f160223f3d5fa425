/*
 * Maps the tab positions of an IMPS pager to freshly created fragments: the beneficiary list, the
 * transactions and add-beneficiary.
 */
package com.tortetia.mobileapp.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortetia.mobileapp.Fragments.AddBeneficiariesFragment;
import com.tortetia.mobileapp.Fragments.IMPSbenifeciary;
import com.tortetia.mobileapp.Fragments.ImpsTransactionFragment;

/**
 * The pages of IMPSMainActivity's tabs: Beneficiaries (0), Transactions (1) and Add (2).
 */
public class IMPSPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager. getItem builds pages only for positions 0 to 2, so a value
     * above 3 would hand the pager null for the extra pages.
     */
    private int tabCount;

    public IMPSPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Created anew on each call; FragmentStatePagerAdapter keeps each page's saved
                // state itself.
                return new IMPSbenifeciary();
            case 1:
                return new ImpsTransactionFragment();
            case 2:
                return new AddBeneficiariesFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
