/*
 * Lets the user enter a mobile number, posts it with the stored API token to the
 * transaction-search endpoint through Volley, and shows the returned JSON array as rows in a
 * RecyclerView. Once rows exist, the action-bar SearchView filters them in memory by provider
 * name, number, amount, status or operator transaction id. actionCallMethod dials a number: on
 * Android M and later it first checks CALL_PHONE and, if needed, requests it, then places the call
 * when the grant arrives. The result list, the adapter and the last dialled number are fields
 * shared by the network callback, the filter and the permission flow.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.TransactionSearchAdapter;
import com.tortetia.mobileapp.Models.TransactionSearchModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.ParamConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionSearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null until the first search that returns rows, because only setView creates it; the
     * null check before setFilter in the empty-result branch relies on this.
     */
    private TransactionSearchAdapter transaction_search_adapter;
    private View view;
    private EditText search_view;
    private RecyclerView recycler_view_transaction_search;
    private Button image_view_search;
    /**
     * Trimmed number read by isDataValid and passed on to getAllTransactionList.
     */
    private String mn;

    private LinearLayoutManager layoutManager_transaction_search;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Refilled by each successful response and never replaced by the filter, so every query
     * filters the full last result.
     */
    ArrayList<TransactionSearchModel> allTransactionList = new ArrayList<>();
    /**
     * Kept in a field so the number is still known when the permission result arrives later.
     */
    private String mobileNo;
    private List<String> permissions = new ArrayList<>();
    /**
     * Written by checkPermissions and read by requestPermissions, so the check must run first;
     * actionCallMethod keeps that order.
     */
    private int hasExtCallPermission;
    /**
     * Created for each new view and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transaction_search, container, false);
        // Without this flag onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        // The host must be Container_Activity with an action bar; a detached fragment or missing
        // bar throws here.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Transaction Search");
        myApplication = MyApplication.getInstance();
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        initViews();
        onClickListner();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatching once the fragment is destroyed.
        requestQueue.stop();
    }

    private void onClickListner() {
        // Only the search button is wired; onClick picks the action by view id.
        image_view_search.setOnClickListener(this);
    }

    private void initViews() {
        search_view = view.findViewById(R.id.search_view);
        image_view_search = view.findViewById(R.id.image_view_search);
        recycler_view_transaction_search = view.findViewById(R.id.recycler_view_transaction_search);
    }


    /**
     * Each call creates and shows a new progress dialog; both the response and the error callback
     * dismiss it.
     */
    private void getAllTransactionList(final String mn) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.TRANSACTION_SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the full raw response body.
                        Log.d("response_login", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (response != null) {
                            try {
                                // A body that is not a JSON array throws and is caught below,
                                // leaving the old list and rows as they were with no toast.
                                JSONArray jsonArray = new JSONArray(response);
                                // Drop results of a previous search before adding the new ones
                                allTransactionList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TransactionSearchModel model;
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // optString yields an empty string for a missing key, so the
                                    // model never holds null and the filter can call toLowerCase
                                    // safely.
                                    model = new TransactionSearchModel(jsonObject.optString("timestamp"),
                                            jsonObject.optString("providername"),
                                            jsonObject.optString("mn"),
                                            jsonObject.optString("amt"),
                                            jsonObject.optString("optranid"),
                                            jsonObject.optString("status"),
                                            jsonObject.optString("isrefundrequest"),
                                            jsonObject.optString("isrefundprocessed"),
                                            jsonObject.optString("reqid"),
                                            jsonObject.optString("tranid"));
                                    allTransactionList.add(model);
                                }
                                // An empty array clears the list and empties the old adapter,
                                // so no stale rows stay visible while the toast says nothing was
                                // found.
                                if (allTransactionList.size() > 0)
                                    setView(allTransactionList);
                                else {
                                    if (transaction_search_adapter != null)
                                        transaction_search_adapter.setFilter(allTransactionList);
                                    myApplication.showToast("No data Found");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the user sees the dialog close and nothing
                // else.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("apiToken", myApplication.getFromPrefs("apiToken"));
                map.put("format", "json");
                map.put("mn", mn);
                // Only the parameter names are logged so the token stays out of the log
                Log.d("params_login", String.valueOf(map.keySet()));
                return map;
            }
        };
        requestQueue.add(request);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items the activity already added so only this fragment's search item shows.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = null;
        // The action bar's themed context gives the SearchView the same styling as the bar.
        searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // With no results yet there is nothing to filter and the adapter may still be
                // null, so it returns false.
                if (allTransactionList != null && allTransactionList.size() > 0) {
                    // Matching is a case-insensitive substring test; for example "Succ" becomes
                    // "succ" and matches a status of "SUCCESS". An empty query matches every row,
                    // so clearing the box restores the full list.
                    final String query = s.toLowerCase();
                    final ArrayList<TransactionSearchModel> filteredModelList = new ArrayList<>();
                    for (TransactionSearchModel model : allTransactionList) {
                        final String providername = model.getProvidername().toLowerCase();
                        final String text_mn = model.getMn().toLowerCase();
                        final String amt = model.getAmt().toLowerCase();
                        final String status = model.getStatus().toLowerCase();
                        final String optranid = model.getOptranid().toLowerCase();

                        if (providername.contains(query) || text_mn.contains(query)
                                || amt.contains(query) || status.contains(query) || optranid.contains(query)) {

                            filteredModelList.add(model);
                        }
                    }
                    // A new list goes to the adapter while allTransactionList stays whole for the
                    // next query.
                    transaction_search_adapter.setFilter(filteredModelList);
                    return true;
                } else
                    return false;
            }
        });
    }

    /**
     * Empties the number field after a successful search and attaches a new layout manager and
     * adapter each time.
     */
    private void setView(ArrayList<TransactionSearchModel> allTransactionList) {
        search_view.setText("");
        layoutManager_transaction_search = new LinearLayoutManager(getActivity());
        transaction_search_adapter = new TransactionSearchAdapter(getActivity(), allTransactionList,this);
        recycler_view_transaction_search.setLayoutManager(layoutManager_transaction_search);
        recycler_view_transaction_search.setAdapter(transaction_search_adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_search:
                if (isDataValid()) {
                    getAllTransactionList(mn);
                }
                break;
            default:
                break;
        }
    }

    private boolean isDataValid() {

        // Spaces are trimmed first, so an input of only spaces counts as empty and shows the
        // toast.
        mn = search_view.getText().toString().trim();
        if (TextUtils.isEmpty(mn)) {
            myApplication.showToast(getString(R.string.please_enter_mobile_no));
            return false;
        }
        return true;
    }

    /**
     * Below Android M CALL_PHONE is granted at install time, so the call is placed directly; on M
     * and later a runtime check decides between calling now and asking first. Exceptions on the
     * direct path are caught and printed.
     */
    public void actionCallMethod(String mobile_no) {
        mobileNo = mobile_no;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions())
                    actionCall(mobileNo);
                else {
                    requestPermissions();
                }
            } else
                actionCall(mobileNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ACTION_CALL starts the call without a confirmation screen and needs CALL_PHONE granted.
     */
    private void actionCall(String mobileno) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobileno));
        startActivity(callIntent);
    }

    private boolean checkPermissions() {
        // Throws if the fragment is no longer attached to an activity.
        hasExtCallPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CALL_PHONE);
        return hasExtCallPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This private no-argument overload calls the fragment's own two-argument requestPermissions,
     * whose result comes back to this fragment's onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        // The list is a field: it is emptied first, so a request repeated after a denial holds
        // CALL_PHONE once.
        permissions.clear();
        // When reached from actionCallMethod the check has just failed, so this adds CALL_PHONE.
        if (hasExtCallPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (!permissions.isEmpty()) {
            // The request code must match the case in onRequestPermissionsResult, or the pending
            // call is never placed after the user grants permission.
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.CALL_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionsList, @NonNull int[] grantResults) {
        // Codes other than the call request go on to the superclass.
        switch (requestCode) {
            case ParamConstants.CALL_PERMISSION_CODE:
                // Each granted entry triggers actionCall; the list holds CALL_PHONE once, so the
                // call starts once.
                for (int i = 0; i < permissionsList.length; i++) {
                    // grantResults lines up index by index with permissionsList; if the request is
                    // cancelled both arrays are empty, the loop does nothing and no call is made.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        actionCall(mobileNo);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissionsList[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        }
    }

}
