/*
 * A role-based panel of buttons, each of which opens Container_Activity with a different
 * "frag_transfer" value. The stored role and "allowaddbalance" preference decide the action bar
 * title and which buttons are visible. The role is read from preferences before initViews, because
 * initViews branches on it and also sets the title through the host activity.
 */
package com.tortetia.mobileapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;

import java.util.Objects;

public class PanelFragment extends Fragment {
    private View view;
    private Button button_add_user,
            button_credit_debit,
            button_retailer_list,
            button_distributor_list,
            button_master_distributor_list;
    /**
     * Read once when the view is created, so a role change only shows after the view is rebuilt.
     */
    private String role;
    private MyApplication myApplication;

    public PanelFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_panel, container, false);
        myApplication = MyApplication.getInstance();
        // This must run before initViews, which calls equalsIgnoreCase on role.
        role = myApplication.getFromPrefs("role");
        initViews();
        button_credit_debit.setOnClickListener(v -> {
            // The five listeners differ only in the frag_transfer extra they pass, which tells
            // Container_Activity what to open.
            Intent intent = new Intent(getActivity(), Container_Activity.class);
            intent.putExtra("frag_transfer", "credit_debit_fragment");
            startActivity(intent);
        });
        button_add_user.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Container_Activity.class);
            intent.putExtra("frag_transfer", "add_user_fragment");
            startActivity(intent);
        });
        button_retailer_list.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), Container_Activity.class);
            intent.putExtra("frag_transfer", "retailers_list_fragment");
            startActivity(intent);
        });
        button_distributor_list.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), Container_Activity.class);
            intent.putExtra("frag_transfer", "distributor_list_fragment");
            startActivity(intent);
        });
        button_master_distributor_list.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Container_Activity.class);
            intent.putExtra("frag_transfer", "master_distributor_fragment");
            startActivity(intent);
        });
        return view;
    }

    private void initViews() {
        button_add_user = view.findViewById(R.id.button_add_user);
        button_credit_debit = view.findViewById(R.id.button_credit_debit);
        button_retailer_list = view.findViewById(R.id.button_retailer_list);
        button_distributor_list = view.findViewById(R.id.button_distributor_list);
        button_master_distributor_list = view.findViewById(R.id.button_master_distributor_list);
        // Only the text "false", in any case, hides credit/debit; every other stored value shows
        // it.
        if (myApplication.getFromPrefs("allowaddbalance").equalsIgnoreCase("false")) {
            button_credit_debit.setVisibility(View.GONE);
        } else {
            button_credit_debit.setVisibility(View.VISIBLE);
        }
        // dealer hides both distributor lists, and mdealer hides only the master list. sdealer
        // shows all three lists, and any other role keeps the layout's default visibility and
        // title.
        if (role.equalsIgnoreCase("dealer")) {
            // The cast requires the fragment to be hosted by Container_Activity; any other host
            // throws ClassCastException.
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("DistributorPanel");
            button_distributor_list.setVisibility(View.GONE);
            button_master_distributor_list.setVisibility(View.GONE);
        } else if (role.equalsIgnoreCase("mdealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Master DistributorPanel");
            button_master_distributor_list.setVisibility(View.GONE);
        } else if (role.equalsIgnoreCase("sdealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Super DistributorPanel");
            button_retailer_list.setVisibility(View.VISIBLE);
            button_distributor_list.setVisibility(View.VISIBLE);
            button_master_distributor_list.setVisibility(View.VISIBLE);
        }
    }
}
