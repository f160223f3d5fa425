/*
 * Loads the user's payment requests from the server each time the view is created and shows them
 * in a RecyclerView. getAllPaymentRequests posts the stored API token to
 * Apiclass.All_PAYMENT_REQUEST through Volley. The response listener parses a JSON array into
 * AllPaymentRequestModel items and only then sets the layout manager and adapter. Until a response
 * is parsed, or if the request or parsing fails, the list shows nothing.
 */
package com.tortetia.mobileapp.Fragments;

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
import com.tortetia.mobileapp.Adapter.AllPaymentRequestAdapter;
import com.tortetia.mobileapp.Models.AllPaymentRequestModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "All Payment Request" tab: the payment requests the user has raised, with their status.
 */
public class AllPaymentRequestFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private RecyclerView recycler_view_all_payment_request;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_payment_request, container, false);
        myApplication = MyApplication.getInstance();
        recycler_view_all_payment_request = view.findViewById(R.id.recycler_view_all_payment_request);
        // Fires the request before the view is returned; the rows arrive later on the main thread
        // when Volley calls back.
        getAllPaymentRequests();
        return view;
    }

    private void getAllPaymentRequests() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.All_PAYMENT_REQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                try {
                    // The body must be a top-level JSON array; anything else throws JSONException
                    // and leaves the list empty.
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<AllPaymentRequestModel> allPaymentRequestList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_response = jsonArray.getJSONObject(i);
                        // optString yields an empty string for a missing key, so a partial record
                        // still becomes a model instead of stopping the loop.
                        allPaymentRequestList.add(new AllPaymentRequestModel(json_response.optString("prid"),
                                json_response.optString("amt"),
                                json_response.optString("paymentmode"),
                                json_response.optString("paymentmodeid"),
                                json_response.optString("paymentinfo"),
                                json_response.optString("timestamp"),
                                json_response.optString("type"),
                                json_response.optString("wallettype"),
                                json_response.optString("status"),
                                json_response.optString("slip")));
                    }
                    // The layout manager and adapter are attached only after parsing succeeds,
                    // each time a response arrives.
                    recycler_view_all_payment_request.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recycler_view_all_payment_request.setAdapter(new AllPaymentRequestAdapter(getActivity(), allPaymentRequestList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged, and no message reaches the user.
                Log.d("err_login", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body: the stored apiToken, and format set to
                // json.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // A new request queue is created on every call; getActivity must be non-null here, or
        // requireNonNull throws.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
