/*
 * Shows the dthplan_offer_fragment layout inflated from its own context, with no data loading or
 * listeners.
 */
package com.tortetia.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetia.mobileapp.R;

public class Dthplan_offer_fragment extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=LayoutInflater.from(getContext()).inflate(R.layout.dthplan_offer_fragment,container,false);

        return view;
    }
}
