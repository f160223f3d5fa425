/*
 * Fetches the remitter's IMPS transaction history with one Volley POST, parses the JSON array
 * reply into ImpsTransactionModel rows and binds them to a RecyclerView through a new
 * ImpsTransactionAdapter. A text watcher on the search box re-filters impsTransactionModelList on
 * every edit. The filtered result goes to the adapter through setFilter. impsTransactionModelList
 * is the state shared by the two: ongetdata fills it and filter only reads it.
 */
package com.tortetia.mobileapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.ImpsTransactionAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.model.ImpsTransactionModel;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpsTransactionFragment extends Fragment
{
    private View view;
    private RecyclerView recycler_imps_benificiary;
    private ImpsTransactionAdapter impsTransactionAdapter;
    private MyApplication myApplication;
    private ImpsTransactionModel impsTransactionModel;
    private LinearLayoutManager linearLayoutManager;
    private EditText edit_text_search;
    /**
     * The full, unfiltered rows. filter reads this list and never changes it, so clearing the
     * search restores every row.
     */
    private List<ImpsTransactionModel> impsTransactionModelList = new ArrayList<>();
    private String mobile;
    /**
     * Rebuilt on every keystroke and handed to the adapter as the visible subset.
     */
    ArrayList<ImpsTransactionModel> newList;
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.impsbenifeciary, container, false);
        myApplication = MyApplication.getInstance();
        initViews();
        // The host activity must be an IMPSMainActivity, or the cast throws ClassCastException.
        mobile = ((IMPSMainActivity) Objects.requireNonNull(getActivity())).mobile;
        ongetdata();
        onClickListner();
        return view;
    }

    private void onClickListner() {
        edit_text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
    }

    /**
     * Matching is case-insensitive on bank, account number, IFSC, amount and transaction id. For
     * example, "sbi" matches bank "SBI Bank", and "50" matches amounts 500 and 1500. An empty
     * query matches every row, because contains("") is true.
     */
    private void filter( String text) {
        newList = new ArrayList<>();

        // The list holds rows only after a full successful parse, and the adapter is created right
        // after that parse. So while the list is empty, nothing is filtered and the adapter is
        // never touched.
        if (impsTransactionModelList != null && impsTransactionModelList.size() > 0) {
            text = text.toLowerCase();

            for (ImpsTransactionModel transaction : impsTransactionModelList) {

                String strBank = transaction.getBank().toLowerCase();
                String strAcno = transaction.getAcno().toLowerCase();
                String strIfsc = transaction.getIfsc().toLowerCase();
                String strAmount = String.valueOf(transaction.getAmount()).toLowerCase();
                String strTranid = String.valueOf(transaction.getTranid()).toLowerCase();

                if (strBank.contains(text) || strAcno.contains(text)|| strIfsc.contains(text) || strAmount.contains(text) ||strTranid.contains(text)){

                    newList.add(transaction);


                }
            }

            impsTransactionAdapter.setFilter(newList);
        }
    }

    private void initViews() {
        recycler_imps_benificiary = view.findViewById(R.id.recycler_imps_benificiary);
        edit_text_search = view.findViewById(R.id.edit_text_search);
    }

    private void ongetdata() {
        // The reply must be a top-level JSON array. An object reply, or any element missing one of
        // the ten keys, aborts the whole parse.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.TRANSACTION_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("fddsdssf",response);
                // The list is cleared before parsing, and again when a parse fails partway
                // through, so the search never filters rows that no adapter shows.
                impsTransactionModelList.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String acno = jsonObject.getString("acno");
                        String ifsc = jsonObject.getString("ifsc");
                        String bank = jsonObject.getString("bank");
                        String optxn = jsonObject.getString("optxn");
                        String status = jsonObject.getString("status");
                        // getInt truncates a fractional amount, so 12.5 becomes 12, and a numeric
                        // string such as "300" is converted to 300.
                        int amount = jsonObject.getInt("amount");
                        String timestamp = jsonObject.getString("timestamp");
                        String tranid = jsonObject.getString("tranid");
                        String ipayId = jsonObject.getString("ipay_id");
                        String type = jsonObject.getString("type");

                        impsTransactionModel = new ImpsTransactionModel();

                        impsTransactionModel.setAcno(acno);
                        impsTransactionModel.setIfsc(ifsc);
                        impsTransactionModel.setBank(bank);
                        impsTransactionModel.setOptxn(optxn);
                        impsTransactionModel.setStatus(status);
                        impsTransactionModel.setAmount(amount);
                        impsTransactionModel.setTimestamp(timestamp);
                        impsTransactionModel.setTranid(tranid);
                        impsTransactionModel.setIpayId(ipayId);
                        impsTransactionModel.setType(type);

                        impsTransactionModelList.add(impsTransactionModel);
                    }
                    // A new adapter is built on each successful reply and given the stored
                    // apiToken. The RecyclerView is bound only here, so a failed load leaves it
                    // without an adapter.
                    impsTransactionAdapter = new ImpsTransactionAdapter(getActivity(),impsTransactionModelList,myApplication.getFromPrefs("apiToken"));
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    recycler_imps_benificiary.setLayoutManager(linearLayoutManager);
                    recycler_imps_benificiary.setAdapter(impsTransactionAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                    impsTransactionModelList.clear();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the list simply stays empty on screen.
                Log.d("dsdssfs", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // remitter_id is sent from the stored "mobile" preference, not from the mobile
                // value read off IMPSMainActivity.
                params.put("remitter_id", myApplication.getFromPrefs("mobile"));
                return params;
            }
        };
        // The timeout is 20000 ms with 0 retries, so a slow server yields one logged error and no
        // second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
