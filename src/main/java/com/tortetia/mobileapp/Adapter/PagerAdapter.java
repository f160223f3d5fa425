/*
 * Supplies the pages of a tabbed pager. Page 0 is a HomeFragment given the notice list, page 1 is
 * a RechargeTabSelection, and page 2 is a MoreListfragment. The page count comes from the caller
 * and is not tied to the switch.
 */
package com.tortetia.mobileapp.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortetia.mobileapp.Fragments.HomeFragment;
import com.tortetia.mobileapp.Fragments.MoreListfragment;
import com.tortetia.mobileapp.Fragments.RechargeTabSelection;
import com.tortetia.mobileapp.model.NoticeModel;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private int tabCount;
    private ArrayList<NoticeModel> noticeList;
    public PagerAdapter(FragmentManager fm,int tabCount,ArrayList<NoticeModel> noticeList) {
        super(fm);
        this.tabCount=tabCount;
        this.noticeList=noticeList;
    }



    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 falls to the default branch and returns null.
        switch (position){
            case 0:
                // A new Bundle on each call gives every new HomeFragment its own arguments, with
                // the list stored under the key "notice_list".
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("notice_list", noticeList);
                HomeFragment homeFragment=new HomeFragment();
                homeFragment.setArguments(bundle);
                return homeFragment;
            case 1:
                return new RechargeTabSelection();
            case 2:
                return new MoreListfragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
