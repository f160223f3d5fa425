/*
 * Shows a list of offer plans passed in as a JSON array string and hands the chosen amount back to
 * the calling activity. newInstance stores the array in the arguments, onCreateView reads it back,
 * and Gson turns it into OfferPlanModel items for an OfferPlanAdapter. The adapter calls sendData,
 * which sets the activity result and finishes the activity.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetia.mobileapp.Adapter.OfferPlanAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

public class OfferFragment extends Fragment {
    View view;
    private MyApplication myApplication;
    private RecyclerView recycler_view_r_offer;

    public OfferFragment() {

    }

    /**
     * The raw JSON array text read from the "array" argument; it is parsed again each time the
     * view is created.
     */
    String plansJson;

    // factory method to pass data through newInstance
    public static OfferFragment newInstance(JSONArray jsonArray) {
        OfferFragment myFragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putString("array", jsonArray.toString());
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_offer, container, false);
        // This needs arguments set by newInstance; a fragment built with the bare constructor
        // throws here.
        plansJson = Objects.requireNonNull(getArguments()).getString("array");
        myApplication = MyApplication.getInstance();
        initViews();
        setRecylerView(plansJson);
        return view;
    }

    // Show data in recyler view
    private void setRecylerView(String plansJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<OfferPlanModel>>() {
        }.getType();
        // Gson gives null only when it finds no value, such as a null string; an empty array "[]"
        // gives an empty list, so no toast is shown and the list stays blank.
        ArrayList<OfferPlanModel> offerList = gson.fromJson(plansJson, type);
        if (offerList != null) {
            recycler_view_r_offer.setLayoutManager(new LinearLayoutManager(getActivity()));
            OfferPlanAdapter plan_offer_adapter = new OfferPlanAdapter(getActivity(), offerList, this);
            recycler_view_r_offer.setAdapter(plan_offer_adapter);
        } else {
            myApplication.showToast("No data Found");
        }
    }


    // Init components of xml
    private void initViews() {
        recycler_view_r_offer = view.findViewById(R.id.recycler_view_r_offer);
    }

    /**
     * Called back from the adapter; returns amount under "result" with RESULT_OK and closes the
     * activity.
     */
    public void sendData(String amount) {
        Intent intent = new Intent();
        intent.putExtra("result", amount);
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        Objects.requireNonNull(getActivity()).finish();
    }
}
