/*
 * Loads the commission table for the saved API token and shows it in a RecyclerView. onCreateView
 * sets the host's title and starts getCommissions. getCommissions shows a progress dialog and
 * POSTs the token. On a reply it parses a JSON array of provider-type groups, each with a nested
 * "data" array of providers, into RechargeCommissionModels holding Data lists for
 * RechargeCommissionAdapter. Both the reply and the error path dismiss the dialog, but only a
 * reply that parses sets the adapter.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.RechargeCommissionAdapter;
import com.tortetia.mobileapp.Models.Data;
import com.tortetia.mobileapp.Models.RechargeCommissionModels;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's recharge commission per operator, grouped by provider type.
 */
public class RechargeCommissionFragment extends Fragment {
    private View view;
    private RecyclerView recycler_view_recharge_commission;
    private MyApplication myApplication;
    /**
     * Shared between getCommissions and its two callbacks, which close it however the request
     * ends.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recharge_commission, container, false);
        // Casts the host to Container_Activity, so this fragment must be hosted there;
        // requireNonNull throws if the fragment is detached or the host has no action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Recharge Commission");
        myApplication = MyApplication.getInstance();
        recycler_view_recharge_commission = view.findViewById(R.id.recycler_view_recharge_commission);
        // Runs on every view creation, so coming back to this screen from the back stack loads the
        // list again.
        getCommissions();
        return view;
    }

    private void getCommissions() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE_COMMISION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("commission_response", response);
                // Checked first because the dialog may already be gone, for example after the user
                // cancels it with back.
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    // The reply must be a top-level JSON array; any parse error goes to the catch
                    // below and leaves the list without an adapter.
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<RechargeCommissionModels> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getJSONArray throws when a group has no "data", which drops the whole
                        // reply rather than just that group, while the optString reads below give
                        // "" for missing provider fields.
                        JSONArray data = jsonObject.getJSONArray("data");
                        ArrayList<Data> dataList = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject provider = data.getJSONObject(j);
                            dataList.add(new Data(provider.optString("providername"), provider.optString("providercode"),
                                    provider.optString("ispercent"), provider.optString("commission"),
                                    provider.optString("isslab"), provider.optString("slabcount")));
                        }
                        // A group whose "data" array is empty is still added, with an empty
                        // provider list.
                        items.add(new RechargeCommissionModels(jsonObject.optString("providertype"), jsonObject.optString("icon"),
                                jsonObject.optString("providerscount"), dataList));
                    }
                    // The adapter is replaced whole on each reply; a reply of [] gives an empty
                    // adapter and an empty list on screen.
                    recycler_view_recharge_commission.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recycler_view_recharge_commission.setAdapter(new RechargeCommissionAdapter(getActivity(), items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("commission_response", String.valueOf(volleyError));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the token is read from the saved
                // prefs at that moment.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("apiToken", myApplication.getFromPrefs("apiToken"));
                param.put("format", "json");
                return param;
            }
        };
        // A new queue is created on each call, tied to the host activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
