/*
 * Sets up a two-tab payment request screen whose tabs and ViewPager stay in step both ways. The
 * tabs are added first, so their count of 2 sizes the PaymentRequestPagerAdapter. A swipe updates
 * the selected tab through TabLayoutOnPageChangeListener, and a tab tap moves the pager through
 * the tab listener.
 */
package com.tortetia.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetia.mobileapp.Adapter.PaymentRequestPagerAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.container.Container_Activity;

import java.util.Objects;

public class PaymentRequestFragment extends Fragment {
    private View view;
    private ViewPager view_pager_payment_request;
    private TabLayout tab_layout_payment_request;


    public PaymentRequestFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_request, container, false);
        // Sets the action bar title through a cast, so the host must be Container_Activity and
        // have a support action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Payment Request");
        initView();
        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText("Payment Request").setIcon(R.drawable.ic_user_girl));
        tab_layout_payment_request.addTab(tab_layout_payment_request.newTab().setText("All Payment Request").setIcon(R.drawable.ic_benlist));
        tab_layout_payment_request.setTabGravity(TabLayout.GRAVITY_FILL);
        // getTabCount is 2 here only because both tabs were added above; if you move this line
        // before them, the adapter gets 0 pages. The child fragment manager keeps the page
        // fragments inside this fragment.
        final PaymentRequestPagerAdapter adapter = new PaymentRequestPagerAdapter(getChildFragmentManager(), tab_layout_payment_request.getTabCount());
        view_pager_payment_request.setAdapter(adapter);
        // Swiping pages moves the tab indicator; the tab listener below handles the other
        // direction.
        view_pager_payment_request.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_payment_request));
        tab_layout_payment_request.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index, so the tab order must match
                // the adapter's page order.
                view_pager_payment_request.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    private void initView() {
        tab_layout_payment_request = view.findViewById(R.id.tab_layout_payment_request);
        view_pager_payment_request = view.findViewById(R.id.view_pager_payment_request);
    }
}
