/*
 * Shows the recharge offers for one mobile number and operator and hands a chosen amount back to
 * the host activity. onCreateView reads the "operator" and "mobile" arguments and rewrites three
 * operator spellings. It then calls initView to bind the widgets, and setView fills them, builds
 * the GET URL and passes it to getROffers. The JSON reply is parsed with Gson into an ROfferModel,
 * whose records feed an ROfferAdapter that is given this fragment. sendData then sets the activity
 * result and finishes the activity. A progress dialog, kept in a field, stays up from the request
 * until one of the two Volley callbacks dismisses it.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tortetia.mobileapp.Adapter.ROfferAdapter;
import com.tortetia.mobileapp.Models.ROfferModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.Objects;

import org.json.JSONObject;

public class ROfferFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private String operator, mobile;
    private TextView text_view_operator, text_view_mobile;
    private RecyclerView recycler_view_r_offer;
    private LinearLayoutManager layoutManager_r_offer;
    private ROfferAdapter r_offer_adapter;
    private ProgressDialog dialog;
    private String request;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_roffer, container, false);

        // Assumes the host is a Container_Activity with a support action bar. Any other host
        // throws ClassCastException, and a missing bar throws NullPointerException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("View R-Offers");
        myApplication = MyApplication.getInstance();

        // The fragment must be created with an arguments bundle that holds "operator", or this
        // throws NullPointerException. Matching ignores case, so "airtel" and "AIRTEL" both become
        // "Airtel". Any other value is kept as given.
        operator = Objects.requireNonNull(getArguments()).getString("operator");
        if (Objects.requireNonNull(operator).equalsIgnoreCase("AirTel")) {
            operator = "Airtel";
        } else if (Objects.requireNonNull(operator).equalsIgnoreCase("Docomo")) {
            operator = "Tata Docomo";
        } else if (Objects.requireNonNull(operator).equalsIgnoreCase("Docomo CDMA")) {
            operator = "Tata CDMA";
        }
        mobile = Objects.requireNonNull(getArguments()).getString("mobile");

        // initView must run before setView, because setView writes into the views that initView
        // looks up.
        initView();
        setView();

        return view;
    }

    private void initView() {

        text_view_operator = view.findViewById(R.id.text_view_operator);
        text_view_mobile = view.findViewById(R.id.text_view_mobile);
        recycler_view_r_offer = view.findViewById(R.id.recycler_view_r_offer);
    }

    private void setView() {

        text_view_operator.setText(operator);
        text_view_mobile.setText(mobile);

        // The token is appended straight after ROFFER_BASE_URL, so it must end where the token
        // value starts. Mobile and operator are URL-encoded, so an operator like "Tata Docomo"
        // keeps its space.
        request = Apiclass.ROFFER_BASE_URL + myApplication.getFromPrefs("apiToken") + "&offer=roffer&tel=" + Uri.encode(mobile) + "&operator=" + Uri.encode(operator) + "&format=json";
        getROffers(request);
    }

    private void getROffers(String request) {

        // A new dialog is created on each call and kept in the field so that either callback can
        // dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, request, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Volley can deliver after the fragment is detached. Returning early keeps
                // getActivity() and the views from being used once the fragment is gone.
                if (!isAdded()) {
                    return;
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // optString gives an empty string for a missing key and the text "null" for a key
                // holding JSON null, so only the second case takes the error branch.
                String time = response.optString("time");

                if (time.equalsIgnoreCase("null")) {
                    myApplication.showToast("Please Select Correct Operaor");
                    // The activity is finished without setResult, so the caller gets no "result"
                    // extra.
                    Objects.requireNonNull(getActivity()).finish();
                } else {

                    // The reply is turned back into text so Gson can map it onto ROfferModel. If
                    // the JSON has no records field, getRecords() is null and the "No data Found"
                    // toast is shown.
                    ROfferModel r_offer_model = new Gson().fromJson(response.toString(), ROfferModel.class);

                    if (r_offer_model != null) {

                        if (r_offer_model.getRecords() != null) {

                            layoutManager_r_offer = new LinearLayoutManager(getActivity());
                            // The adapter is given this fragment, whose public sendData returns a
                            // picked amount to the caller.
                            r_offer_adapter = new ROfferAdapter(getActivity(), r_offer_model.getRecords(), ROfferFragment.this);
                            recycler_view_r_offer.setLayoutManager(layoutManager_r_offer);
                            recycler_view_r_offer.setAdapter(r_offer_adapter);
                        } else {
                            myApplication.showToast("No data Found");
                        }
                    } else {
                        myApplication.showToast("Something went wrong Please try again");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }

                Log.d("Error.Response", error.toString());
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only ServerError, an error status from the server, gets the server message.
                // Every other failure, including parse errors, shows the network timeout text.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        });

        // A new request queue is created for every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns the chosen offer's amount under the "result" extra with RESULT_OK and closes the host
     * activity.
     */
    public void sendData(String amount) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", amount);
        // setResult has to come before finish for the result to reach the activity that started
        // this one.
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, resultIntent);
        Objects.requireNonNull(getActivity()).finish();
    }
}
