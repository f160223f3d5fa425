/*
 * Fetches the bank accounts from the server, lists them, and sets the host's action bar title to
 * Bank Details. getBankDetails shows a progress dialog and posts the API token to
 * Apiclass.BANK_DETAILS through Volley. The main-thread callback dismisses the dialog before
 * parsing a JSON array into BankListModel items for BankDetailsAdapter. The dialog field is shared
 * by the request setup and both callbacks.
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
import com.tortetia.mobileapp.Adapter.BankDetailsAdapter;
import com.tortetia.mobileapp.Models.BankListModel;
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
 * Shows the bank accounts that payments can be made into.
 */
public class BankDetailsFragment extends Fragment {
    private View view;
    private RecyclerView recycler_view_bank_details;
    private MyApplication myApplication;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bank_details, container, false);
        // The host must be Container_Activity with a support action bar; any other host fails the
        // cast, and a missing bar makes requireNonNull throw.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Bank Details");
        myApplication = MyApplication.getInstance();
        recycler_view_bank_details = view.findViewById(R.id.recycler_view_bank_details);
        // Called on every view creation, so returning to this screen fetches the list again.
        getBankDetails();
        return view;
    }

    private void getBankDetails() {
        // Shown before the request is queued and dismissed by either the success or the error
        // callback.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BANK_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("bank_response", response);
                // Dismissed before parsing, so a malformed body, which only prints a stack trace,
                // does not leave the dialog up.
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    // A top-level JSON array is required. Each object becomes one row, and missing
                    // keys become empty strings through optString.
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<BankListModel> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        items.add(new BankListModel(jsonObject.optString("id"),
                                jsonObject.optString("bankname"),
                                jsonObject.optString("accountname"),
                                jsonObject.optString("accountnumber"),
                                jsonObject.optString("branchname"),
                                jsonObject.optString("ifsc")));
                    }
                    // The adapter is set only on a parsed response, so after an error the list
                    // stays empty.
                    recycler_view_bank_details.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recycler_view_bank_details.setAdapter(new BankDetailsAdapter(getActivity(), items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are logged under the same tag as responses, and no message is shown to
                // the user.
                Log.d("bank_response", String.valueOf(volleyError));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body: the saved apiToken, and format set to json.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("apiToken", myApplication.getFromPrefs("apiToken"));
                param.put("format", "json");
                return param;
            }
        };
        // A fresh request queue is made per call, which requires the fragment to still have an
        // activity.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
