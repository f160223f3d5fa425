/*
 * Shows the recharge transactions of a downline user picked from a spinner, between two dates
 * chosen with date pickers. When the view is built, the fragment sets both dates to today and
 * posts a request whose JSON array of users fills the spinner, with a placeholder at the top.
 * Tapping the search icon with a real user selected posts the token, dates and username. The
 * returned rows go into a RecyclerView, and the action-bar SearchView filters those rows on each
 * keystroke. The text views, the date strings and the user id are shared state between the click
 * handler, the pickers and getParams.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.DownLineUserListAdapter;
import com.tortetia.mobileapp.Adapter.DownlineRechargeHistoryAdapter;
import com.tortetia.mobileapp.Models.DownLineUserListModel;
import com.tortetia.mobileapp.Models.DownlineTransactionHistoryModel;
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

public class DownlineHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * The from/to fields hold the date last parsed from a text view or picked in a dialog, with
     * the month zero-based as DatePickerDialog uses it. The year, month and day fields hold
     * today's date from setViews, with the month one-based.
     */
    int fromYear,toYear,fromMonth,toMonth,fromDay,toDay,year,month,day;
    private View view;
    private Spinner spinner_users;
    private TextView text_view_from_date, text_view_to_date;
    private ImageView image_view_from_date, image_view_to_date,image_view_search;
    private Calendar mCalender;
    /**
     * The two date strings are sent as dt1 and dt2 in year-month-day order. userId is the selected
     * spinner row's username: empty for the placeholder, and null until the spinner reports a
     * selection.
     */
    private String fromDateYYMMDD,toDateYYMMDD,userId;
    private MyApplication myApplication;

    private ProgressDialog dialog;
    private RecyclerView recyler_view_transactions;
    private LinearLayoutManager layoutManager_transactions;
    private DownlineRechargeHistoryAdapter transactions_adapter;
    private RequestQueue requestQueue;
    /**
     * Spinner position i maps straight to index i of this list, because the placeholder is
     * inserted at 0 before the adapter is built.
     */
    ArrayList<DownLineUserListModel> downLineUserList = new ArrayList<>();
    /**
     * Holds the rows of the latest search, is handed to the RecyclerView adapter, and is the
     * source the search box filters.
     */
    ArrayList<DownlineTransactionHistoryModel> transactionHistorytList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_downline_history, container, false);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();
        // The cast means the host must be a Container_Activity with an action bar, or this line
        // throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("DownLine Transaction History");
        mCalender = Calendar.getInstance();
        // One queue per created view; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));

        // initViews must come first because the listener setup and setViews use the fields it
        // assigns; the user fetch comes last because its callback fills the spinner.
        initViews();
        onClickListner();
        setViews();
        getDownlineUsers();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatch threads, so requests still waiting in it are not
        // sent.
        requestQueue.stop();
    }

    /**
     * Posts only the token and format, builds the spinner rows from the response, and wires the
     * selection listener that sets userId.
     */
    private void getDownlineUsers() {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.GET_DOWNLINE_USERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment has left its activity would find
                        // getActivity() null, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }

                        Log.d("trans_list_response", response);
                        if (dialog.isShowing()) {

                            dialog.dismiss();
                        }
                        if (response != null) {

                            try {

                                // The body must be a top-level JSON array of objects; optString
                                // yields an empty string for a missing username or name.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    DownLineUserListModel model = new DownLineUserListModel(
                                            jsonObject.optString("username"),
                                            jsonObject.optString("name")
                                    );

                                    downLineUserList.add(model);

                                }

                                // The placeholder goes in after the loop, at position 0. When the
                                // adapter is set, the spinner selects position 0 and userId
                                // becomes "", which the search click rejects.
                                downLineUserList.add(0, new DownLineUserListModel("", "--Select User--"));

                                DownLineUserListAdapter adapter = new DownLineUserListAdapter(Objects.requireNonNull(getActivity()), downLineUserList);
                                spinner_users.setAdapter(adapter);

                                spinner_users.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        userId = downLineUserList.get(position).getUsername();
                                        Log.d("user Id", String.valueOf(userId));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            } catch (JSONException e) {
                                // On a malformed body the spinner gets no adapter, and the
                                // exception is only printed.
                                e.printStackTrace();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }

                        Log.d("trans_list_response", String.valueOf(error));
                        if (dialog.isShowing()) {

                            dialog.dismiss();
                        }
                        // A ServerError shows the server message; every other VolleyError,
                        // including no connection, shows the timeout message.
                        Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it builds the form body, so the token is read from
            // preferences at send time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));

                return params;
            }


        };

        requestQueue.add(request);

    }

    /**
     * Both date labels and both request dates start at today, so a search works before any picker
     * is used.
     */
    private void setViews() {

        day = mCalender.get(Calendar.DAY_OF_MONTH);
        year = mCalender.get(Calendar.YEAR);
        month = mCalender.get(Calendar.MONTH) + 1;

        // The labels use day-month-year with a one-based month, the form onClick splits back
        // apart.
        text_view_from_date.setText(day + "-" + month + "-" + year);
        text_view_to_date.setText(day + "-" + month + "-" + year);

        // Only the day is padded: day 5 of month 3 gives year + "-3-05", while day 15 gives year +
        // "-3-15".
        if (String.valueOf(day).length() == 1) {

            toDateYYMMDD = year + "-" + month + "-0" + day;
            fromDateYYMMDD = year + "-" + month + "-0" + day;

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
        recyler_view_transactions = view.findViewById(R.id.recyler_view_transactions);
        spinner_users = view.findViewById(R.id.spinner_users);
    }

    /**
     * The two date icons open pickers seeded from their labels, and the search icon starts the
     * transaction request.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_view_from_date:

                // Splits the label written by setViews or onDateSet. For example, "7-3-" followed
                // by the year gives day 7 and month index 2, because the picker counts months from
                // 0.
                String date_from[] = text_view_from_date.getText().toString().split("-");
                fromDay = Integer.parseInt(date_from[0]);
                fromMonth = Integer.parseInt(date_from[1]) - 1;
                fromYear = Integer.parseInt(date_from[2]);

                // The picker opens on the parsed date; its callback rewrites both the label and
                // fromDateYYMMDD.
                DatePickerDialog dialog_from = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {

                        fromYear = y;
                        fromMonth = m;
                        fromDay = d;

                        // The month goes back to one-based for the label, so the next split and
                        // minus one stay consistent.
                        text_view_from_date.setText(fromDay + "-" + (fromMonth + 1) + "-" + fromYear);

                        if (String.valueOf(fromDay).length() == 1) {

                            // The same day-only padding as in setViews, applied to the picked day.
                            fromDateYYMMDD = fromYear + "-" + (fromMonth + 1) + "-0" + fromDay;

                        } else {

                            fromDateYYMMDD = fromYear + "-" + (fromMonth + 1) + "-" + fromDay;

                        }
                    }
                }, fromYear, fromMonth, fromDay);

                dialog_from.show();

                break;

            case R.id.image_view_to_date:

                // Mirrors the from-date branch for the to date and toDateYYMMDD.
                String date_to[] = text_view_to_date.getText().toString().split("-");
                toDay = Integer.parseInt(date_to[0]);
                toMonth = Integer.parseInt(date_to[1]) - 1;
                toYear = Integer.parseInt(date_to[2]);


                DatePickerDialog dialog_to = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        toYear = y;
                        toMonth = m;
                        toDay = d;

                        text_view_to_date.setText(toDay + "-" + (toMonth + 1) + "-" + toYear);

                        if (String.valueOf(toDay).length() == 1) {

                            toDateYYMMDD = toYear + "-" + (toMonth + 1) + "-0" + toDay;

                        } else {

                            toDateYYMMDD = toYear + "-" + (toMonth + 1) + "-" + toDay;

                        }
                    }
                }, toYear, toMonth, toDay);

                dialog_to.show();

                break;

            case R.id.image_view_search:

                // userId is empty for the placeholder row and null before any selection;
                // TextUtils.isEmpty covers both.
                if (!TextUtils.isEmpty(userId)){

                    getDownlineTransactions(Apiclass.DOWNLINE_TRANSACTION_SEARCH);

                }else {

                    myApplication.showToast(getString(R.string.please_select_a_user));
                }
                break;
        }
    }

    /**
     * Posts the date range and selected user to url and replaces transactionHistorytList with the
     * parsed rows.
     */
    private void getDownlineTransactions(String url) {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("trans_list_response", response);
                        if (dialog.isShowing()) {

                            dialog.dismiss();
                        }
                        if (response != null) {

                            try {

                                // The body must be a JSON array; a JSONException stops parsing
                                // before the list is cleared, so the previous rows stay.
                                JSONArray jsonArray = new JSONArray(response);

                                // results of an earlier search are replaced, not appended to
                                transactionHistorytList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Twelve response keys are read in constructor order; missing
                                    // keys become empty strings through optString.
                                    DownlineTransactionHistoryModel model = new DownlineTransactionHistoryModel(

                                            jsonObject.optString("username"),
                                            jsonObject.optString("uname"),
                                            jsonObject.optString("amountcharged"),
                                            jsonObject.optString("amt"),
                                            jsonObject.optString("mn"),
                                            jsonObject.optString("status"),
                                            jsonObject.optString("providername"),
                                            jsonObject.optString("providertype"),
                                            jsonObject.optString("tranid"),
                                            jsonObject.optString("reqid"),
                                            jsonObject.optString("optranid"),
                                            jsonObject.optString("timestamp")
                                    );

                                    transactionHistorytList.add(model);
                                }

                                // On an empty result the old adapter is emptied, so no rows from
                                // an earlier search stay visible.
                                if (transactionHistorytList.size() > 0) {

                                    // Each non-empty result gets a new adapter and layout manager
                                    // over the same list object.
                                    setUpRecylerView(transactionHistorytList);

                                } else {

                                    if (transactions_adapter != null) {

                                        transactions_adapter.setFilter(transactionHistorytList);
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
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }

                        Log.d("trans_list_response", String.valueOf(error));
                        if (dialog.isShowing()) {

                            dialog.dismiss();
                        }
                        Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", fromDateYYMMDD);
                params.put("dt2", toDateYYMMDD);
                // Asks for rows from offset 0 with a limit of 1000; no further page is requested.
                params.put("offset", "0");
                params.put("format", "json");
                params.put("rows", "1000");
                // userId is non-empty here, because the click handler only calls this method after
                // TextUtils.isEmpty passes.
                params.put("username", userId);
                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));

                return params;
            }
        };

        requestQueue.add(request);


    }

    /**
     * Binds the given list to the RecyclerView and keeps the adapter in transactions_adapter,
     * which the search filter and the empty-result branch use.
     */
    private void setUpRecylerView(ArrayList<DownlineTransactionHistoryModel> transactionHistorytList) {

        layoutManager_transactions = new LinearLayoutManager(getActivity());
        transactions_adapter = new DownlineRechargeHistoryAdapter(getActivity(), transactionHistorytList);
        recyler_view_transactions.setLayoutManager(layoutManager_transactions);
        recyler_view_transactions.setAdapter(transactions_adapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items already in the menu, so only the search menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The SearchView takes the action bar's themed context so it matches that bar; it replaces
        // the item's action view below.
        SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // A non-empty list means a search reached setUpRecylerView, so
                // transactions_adapter is set when setFilter is called below.
                if (transactionHistorytList != null && transactionHistorytList.size() > 0) {

                    // Both sides are lowercased, so matching ignores case; an empty query is
                    // contained in every field and shows all rows.
                    final String text_search = newText.toLowerCase();
                    ArrayList<DownlineTransactionHistoryModel> list = new ArrayList<>();

                    for (DownlineTransactionHistoryModel model : transactionHistorytList) {

                        String uname = model.getUname().toLowerCase();
                        String providername = model.getProvidername().toLowerCase();
                        String mn = model.getMn().toLowerCase();
                        String status = model.getStatus().toLowerCase();
                        String amt = model.getAmt().toLowerCase();
                        String amountcharged = model.getAmountcharged().toLowerCase();

                        // A row matches when any of these six fields contains the text; the
                        // username and transaction ids are not searched.
                        if (uname.contains(text_search) || providername.contains(text_search) ||mn.contains(text_search)
                                || status.contains(text_search) || amt.contains(text_search) || amountcharged.contains(text_search)){

                            list.add(model);
                        }

                    }

                    transactions_adapter.setFilter(list);
                    return true;
                }
                // With no rows loaded, the change is left unhandled.
                return false;
            }
        });
    }



}
