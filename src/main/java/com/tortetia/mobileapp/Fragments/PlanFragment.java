/*
 * Lists Plan items passed in as a parcelable list under "planList" and returns the chosen price to
 * the calling activity. initViews builds the RecyclerView, layout manager and adapter, and
 * setRecylerView attaches them only when the list is present. The adapter calls sendData, which
 * keeps the part of the price after the first dot, sets it as the result and finishes the
 * activity.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetia.mobileapp.Adapter.PlanRecylerAdapter;
import com.tortetia.mobileapp.Models.Plan;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;

import java.util.ArrayList;
import java.util.Objects;

public class PlanFragment extends Fragment {
    private View view;
    private RecyclerView recycler_view_plan_offer;
    private LinearLayoutManager layoutManager_plan_offer;
    private PlanRecylerAdapter plan_offer_adapter;

    /**
     * Null when the arguments have no "planList" entry; that null is passed to the adapter and
     * causes the "No data Found" toast.
     */
    private ArrayList<Plan> planList;
    private MyApplication myApplication;

    public PlanFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan, container, false);
        myApplication = MyApplication.getInstance();
        planList = Objects.requireNonNull(getArguments()).getParcelableArrayList("planList");
        // initViews must run first because it assigns the fields that setRecylerView attaches.
        initViews(planList);
        setRecylerView();
        return view;
    }

    // Show data in recyler view
    private void setRecylerView() {
        // An empty but non-null list still gets attached, so no toast is shown and the list stays
        // blank.
        if (planList != null) {
            recycler_view_plan_offer.setLayoutManager(layoutManager_plan_offer);
            recycler_view_plan_offer.setAdapter(plan_offer_adapter);
        } else {
            myApplication.showToast("No data Found");
        }
    }


    // Init components of xml
    private void initViews(ArrayList<Plan> planList) {
        recycler_view_plan_offer = view.findViewById(R.id.recycler_view_plan_offer);
        layoutManager_plan_offer = new LinearLayoutManager(getActivity());
        plan_offer_adapter = new PlanRecylerAdapter(getActivity(), planList, this);
    }

    /**
     * Called from PlanRecylerAdapter with the chosen plan's price; the caller receives the trimmed
     * amount as "result" with RESULT_OK.
     */
    public void sendData(String price) {
        // Keeps the part after the first dot, e.g. "Rs.299" gives "299"; a price with no dot throws
        // ArrayIndexOutOfBoundsException.
        String amount = price.split("\\.")[1];
        Intent intent = new Intent();
        intent.putExtra("result", amount);
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        Objects.requireNonNull(getActivity()).finish();
    }
}
