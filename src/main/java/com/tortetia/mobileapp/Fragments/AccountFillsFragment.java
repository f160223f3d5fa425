/*
 * Loads and shows fund received statements for a date range the user picks, with a search box that
 * filters the loaded rows. onCreateView reads the "tag" argument, which picks both the action bar
 * title and the endpoint, then sets both dates to today. The date icons open pickers that update
 * the shown "d-m-y" text and the year-month-day strings sent as dt1 and dt2. The search icon posts
 * those dates through Volley, parses the JSON array reply into fundStatementList and shows it in
 * the RecyclerView. The action bar SearchView then filters that same list.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.AccountFillsAdapter;
import com.tortetia.mobileapp.Models.FundStatementModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the three icon clicks itself through onClick, so every click listener set in
 * onClickListner points back here.
 */
public class AccountFillsFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView text_view_from_date, text_view_to_date;
    private ImageView image_view_from_date, image_view_to_date, image_view_search;
    //check for date
    int fromDay, fromMonth, fromYear;
    int toDay, toMonth, toYear;
    /**
     * Unlike the picker fields, month here is one-based, because setViews adds 1 to
     * Calendar.MONTH.
     */
    int day, month, year;
    /**
     * Only the day is zero-padded and the month is not, so day 5 of one-based month 3 ends in
     * "-3-05".
     */
    private String fromDateYYMMDD, toDateYYMMDD;
    private Calendar mCalender;
    private MyApplication myApplication;
    private RecyclerView recyler_view_account_fills;
    private LinearLayoutManager layoutManager_account_fills;
    /**
     * One list is reused for every response: it is cleared and refilled, handed to the adapter,
     * and used as the source for the search filter.
     */
    private ArrayList<FundStatementModel> fundStatementList = new ArrayList<>();
    private ProgressDialog dialog;
    private AccountFillsAdapter account_fills_adapter;
    /**
     * version stays null if the package lookup in onCreateView fails, and it is then put into the
     * request as is.
     */
    private String tag, version;
    private RequestQueue requestQueue;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_fills, container, false);
        setHasOptionsMenu(true);
        // Throws NullPointerException if the fragment has no arguments or no "tag" value.
        tag = Objects.requireNonNull(getArguments()).getString("tag");
        // Any tag other than fund_received_statement gets the DMR title here and the DMR endpoint
        // in onClick.
        if (Objects.requireNonNull(tag).equalsIgnoreCase("fund_received_statement")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Fund Received Statements");
        } else {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("DMR Fund Received Statements");
        }
        myApplication = MyApplication.getInstance();
        mCalender = Calendar.getInstance();
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        // initViews must run first, because onClickListner and setViews use the view fields it
        // assigns.
        initViews();
        onClickListner();
        setViews();
        try {
            // Reads the version name of the app package; on NameNotFoundException the trace is
            // printed and loading goes on.
            PackageInfo pInfo = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(
                    "com.tortetia.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue this fragment created so that queued requests are not processed after
        // the fragment is destroyed.
        requestQueue.stop();
    }


    private void setViews() {
        // Both dates start at today, shown as unpadded "d-m-y" text that onClick later splits on
        // "-".
        day = mCalender.get(Calendar.DAY_OF_MONTH);
        year = mCalender.get(Calendar.YEAR);
        month = mCalender.get(Calendar.MONTH) + 1;
        text_view_from_date.setText(day + "-" + month + "-" + year);
        text_view_to_date.setText(day + "-" + month + "-" + year);

        if (String.valueOf(day).length() == 1) {
            toDateYYMMDD = year + "-" + month + "-" + "0" + day;
            fromDateYYMMDD = year + "-" + month + "-" + "0" + day;
        } else {
            toDateYYMMDD = year + "-" + month + "-" + day;
            fromDateYYMMDD = year + "-" + month + "-" + day;
        }
    }


    private void onClickListner() {
        image_view_from_date.setOnClickListener(this);
        image_view_to_date.setOnClickListener(this);
        image_view_search.setOnClickListener(this);
    }

    private void initViews() {
        text_view_from_date = view.findViewById(R.id.text_view_from_date);
        text_view_to_date = view.findViewById(R.id.text_view_to_date);
        image_view_from_date = view.findViewById(R.id.image_view_from_date);
        image_view_to_date = view.findViewById(R.id.image_view_to_date);
        image_view_search = view.findViewById(R.id.image_view_search);
        recyler_view_account_fills = view.findViewById(R.id.recyler_view_account_fills);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_from_date: {
                // Parses the shown "d-m-y" text back into picker values, so the dialog opens on
                // the last chosen date; text "7-4-2023" gives day 7, month index 3, year 2023.
                final String frmDate = text_view_from_date.getText().toString();
                String[] dateArr = frmDate.split("-");
                fromDay = Integer.parseInt(dateArr[0]);
                fromMonth = Integer.parseInt(dateArr[1]) - 1;
                fromYear = Integer.parseInt(dateArr[2]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        fromYear = year;
                        fromMonth = month;
                        fromDay = dayOfMonth;
                        text_view_from_date.setText(fromDay + "-" + (fromMonth + 1) + "-" + fromYear);
                        if (String.valueOf(fromDay).length() == 1) {
                            fromDateYYMMDD = fromYear + "-" + (fromMonth + 1) + "-" + "0" + fromDay;
                        } else {
                            fromDateYYMMDD = fromYear + "-" + (fromMonth + 1) + "-" + fromDay;
                        }
                    }
                }, fromYear, fromMonth, fromDay);
                datePickerDialog.show();
                break;
            }
            case R.id.image_view_to_date: {
                // Same parsing as the from date, kept in the separate to fields so the two pickers
                // do not share state.
                String toDate = text_view_to_date.getText().toString();
                String[] dateArr = toDate.split("-");
                toDay = Integer.parseInt(dateArr[0]);
                toMonth = Integer.parseInt(dateArr[1]) - 1;
                toYear = Integer.parseInt(dateArr[2]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        toYear = year;
                        toMonth = month;
                        toDay = dayOfMonth;
                        text_view_to_date.setText(toDay + "-" + (toMonth + 1) + "-" + toYear);
                        if (String.valueOf(toDay).length() == 1) {
                            toDateYYMMDD = toYear + "-" + (toMonth + 1) + "-" + "0" + toDay;
                        } else {
                            toDateYYMMDD = toYear + "-" + (toMonth + 1) + "-" + toDay;
                        }
                    }
                }, toYear, toMonth, toDay);
                datePickerDialog.show();
                break;
            }
            case R.id.image_view_search:
                // Skips the request when either date text is empty.
                if (!TextUtils.isEmpty(text_view_from_date.getText().toString()) && !TextUtils.isEmpty(text_view_to_date.getText().toString())) {
                    // Uses the same tag test as the title, so the statement type in the title
                    // matches the endpoint queried.
                    if (tag.equalsIgnoreCase("fund_received_statement")) {
                        getFundStatements(Apiclass.FUND_RECEIVED_STATEMENT);
                    } else {
                        getFundStatements(Apiclass.FUND_RECEIVED_STATEMENT_DMR);
                    }
                }
                break;
        }
    }


    private void getFundStatements(String url) {
        // A new dialog is created on each search and the field is overwritten; both the success
        // and error listeners dismiss whichever dialog the field holds at that time.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("trans_list_response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                // The list is cleared only after the reply parses as a JSON array,
                                // so a malformed reply throws JSONException and leaves the earlier
                                // rows in place.
                                JSONArray jsonArray = new JSONArray(response);
                                fundStatementList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so
                                    // every model field is non-null even when the server leaves a
                                    // field out.
                                    fundStatementList.add(new FundStatementModel(jobj.optString("CREDIT"), jobj.optString("DEBIT"), jobj.optString("UserId"), jobj.optString("Balance"), jobj.optString("paymentinfo"), jobj.optString("tranid"), jobj.optString("PaymentMode"), jobj.optString("paymentby"), jobj.optString("timestamp")));
                                }
                                // On an empty result the list is already cleared and the old
                                // adapter is emptied, so the earlier rows do not stay visible.
                                if (fundStatementList.size() > 0) {
                                    // A non-empty result builds a new adapter and layout manager
                                    // each time instead of updating the existing adapter.
                                    setUpRecylerView(fundStatementList);
                                } else {
                                    if (account_fills_adapter != null) {
                                        account_fills_adapter.setFilter(fundStatementList);
                                    }
                                    myApplication.showToast("No data Found");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    //If there an error occurs that time we will be get a VolleyError object
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog is closed and the error is only
                        // logged; the list and the screen stay as they were.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d("trans_list_response", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body, reading the date fields when it
                // builds the request, so the dates current at that moment are sent.
                Map<String, String> params = new HashMap<>();

                // The token comes from the app's stored preferences under "apiToken".
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", fromDateYYMMDD);
                params.put("dt2", toDateYYMMDD);
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "50");
                params.put("mn", "");
                params.put("status", "");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Binds the given list directly to a new adapter, so the adapter shows the same list object
     * that the search filter reads from.
     */
    private void setUpRecylerView(ArrayList<FundStatementModel> fundStatementLists) {
        layoutManager_account_fills = new LinearLayoutManager(getActivity());
        account_fills_adapter = new AccountFillsAdapter(getActivity(), fundStatementLists);
        recyler_view_account_fills.setLayoutManager(layoutManager_account_fills);
        recyler_view_account_fills.setAdapter(account_fills_adapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes existing items before inflating, so only the search menu's items remain in this
        // menu.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Built from the action bar's themed context so the search field is styled like the bar it
        // sits in.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling; filtering already happens
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters only once data is loaded. A non-empty list means setUpRecylerView has
                // run, so the adapter exists. Matching is a case-insensitive substring test on
                // credit, debit, balance and payment info, so an empty query matches every row and
                // restores the full list, and "50" keeps a row whose credit is "500".
                if (fundStatementList != null && fundStatementList.size() > 0) {
                    final String query = newText.toLowerCase();
                    ArrayList<FundStatementModel> queryList = new ArrayList<>();
                    for (FundStatementModel model : fundStatementList) {
                        final String credit = model.getCREDIT().toLowerCase();
                        final String debit = model.getDEBIT().toLowerCase();
                        final String balance = model.getBalance().toLowerCase();
                        final String paymentinfo = model.getPaymentinfo().toLowerCase();
                        if (credit.contains(query) || debit.contains(query) || balance.contains(query) || paymentinfo.contains(query)) {
                            queryList.add(model);
                        }
                    }
                    account_fills_adapter.setFilter(queryList);
                    return true;
                }
                // With no loaded rows the change is not consumed and nothing is filtered.
                return false;
            }
        });
    }

}
