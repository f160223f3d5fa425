/*
 * Fetches a user's transaction history from the server and shows it in a scrolling list, filtered
 * by a date range, a status and a number. onCreateView binds the views, sets both date fields to
 * today, wires the listeners, reads the app version and sends the first request at once.
 * getlistoftransaction posts the current filters to Apiclass.DMR_HISTORY, parses the JSON array
 * reply into RechargeHistoryModel records and binds them to a RechargeHistoryAdapter. Tapping a
 * date field opens a DatePickerDialog only once READ_CALENDAR is granted, either right away or
 * later through onRequestPermissionsResult. The shared cal_selection field tells the picker's
 * listener which field to fill.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.RechargeHistoryAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.model.RechargeHistoryModel;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment owns one Volley queue per view creation and stops it in onDestroy; all filter state
 * lives in the view fields and in the members below.
 */
public class DmrHistory extends Fragment {

    /**
     * This is the single list the adapter is built over; each reply clears and refills it in
     * place, so the adapter object sees the new records without getting a new list.
     */
    private List<RechargeHistoryModel> rechargeHistoryModelslList = new ArrayList<>();
    private RecyclerView recyler_recharge_history;
    private LinearLayoutManager linearLayoutManager_rechrge_hiatory;
    private RechargeHistoryModel rechargeHistoryModel;
    private RechargeHistoryAdapter recharge_adapter;
    private Dialog dialog;
    private Calendar mcalendar;
    private MyApplication myApplication;
    private View view;
    private TextView recharge_history_from_calander, recharge_history_to_calander;
    private Spinner recharge_history_to_transactionstatus;
    private Button searchdata_fragment_rcgarge_history;
    private EditText recharge_history_search_num;
    /**
     * Holds the status sent to the server; it is empty when the spinner shows "ALL".
     */
    private String selectedstatus;
    private ImageView image_back_rechage_history;
    private SearchView search_view_data;
    /**
     * These hold the date the next picker opens at, with a zero-based month. They start as today
     * and are overwritten by whichever picker was set last, so the from and to pickers share them.
     */
    private int day, month, year;

    private String version;
    /**
     * Holds "from_cal" or "to_cal". A date field's click listener sets it, and onDateSet reads it
     * to choose which text to change.
     */
    private String cal_selection;
    /**
     * This request code is matched in onRequestPermissionsResult to tell this permission answer
     * apart from others.
     */
    private int CALENDER_PERMISSION_CODE = 23;
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_history, container, false);
        // This must run before anything else here, since the date texts, the listeners and the
        // first request all read the view fields it fills.
        onfind();
        requestQueue = Volley.newRequestQueue(getActivity());
        myApplication = MyApplication.getInstance();
        mcalendar = Calendar.getInstance();
        day = mcalendar.get(Calendar.DAY_OF_MONTH);
        year = mcalendar.get(Calendar.YEAR);
        // zero-based, like the date picker uses
        month = mcalendar.get(Calendar.MONTH);

        // Only the day gets a leading zero: day 5 is written "05", while month index 2 is written
        // "3" with no padding. Both fields start at the same day, so the first search covers a
        // single day.
        if (String.valueOf(day).length() == 1) {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + "0" + day);
            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + "0" + day);
        } else {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + day);
            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + day);
        }
        onclick();
        try {
            // The version is read before the first request is queued: getParams, which Volley
            // calls on its own thread, sends it.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first request goes out with today's range, the spinner's initial selection and an
        // empty number.
        getlistoftransaction();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment's queue. A new one is made in each onCreateView, so every view has
        // its own.
        requestQueue.stop();
    }


    private void onclick() {

        recharge_history_from_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set before the permission check because the picker may open later, from
                // onRequestPermissionsResult, and still needs to know which field it fills.
                cal_selection = "from_cal";
                getpermission();


            }
        });

        recharge_history_to_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal_selection = "to_cal";
                getpermission();


            }
        });

        searchdata_fragment_rcgarge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the request again with the current dates, status and number; the reply
                // replaces the list rather than adding to it.
                getlistoftransaction();


            }
        });

        search_view_data.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter is null until a non-empty reply has been shown, so typing before
                // that changes nothing.
                if (recharge_adapter != null) {
                    recharge_adapter.filter(s);
                }

                // Returning false leaves the SearchView's own handling in place.
                return false;
            }
        });

        image_back_rechage_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * The picker is shown only while READ_CALENDAR is granted. Otherwise the permission is
     * requested, and onRequestPermissionsResult opens the picker if the user allows it.
     */
    private void getpermission() {


        if (isReadCalendarAllowed()) {
            getcalenderdate();


        } else {

            requestCalendarPermission();

        }

    }

    private void getcalenderdate() {
        DateDialogfrom();


    }


    private void DateDialogfrom() {

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so one is added when it is written, with the same
                // day-only padding as onCreateView.
                if (cal_selection.equals("from_cal")) {
                    // The picked values are stored back so that the next dialog, for either field,
                    // opens at this date.
                    day = dayOfMonth;
                    DmrHistory.this.year = year;
                    month = monthOfYear;
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_from_calander.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);

                    } else {
                        recharge_history_from_calander.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                } else if (cal_selection.equals("to_cal")) {
                    day = dayOfMonth;
                    DmrHistory.this.year = year;
                    month = monthOfYear;
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_to_calander.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);

                    } else {
                        recharge_history_to_calander.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }


            }

        };

        // The dialog opens at the shared day, month and year, which is today or the last picked
        // date.
        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), dateListener, year, month, day);

        dpDialog.show();


    }


    private void requestCalendarPermission() {
        // The same request is made whether or not a rationale would be shown; the answer arrives
        // in onRequestPermissionsResult under CALENDER_PERMISSION_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR)) {
            //And finally ask for the permission
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, CALENDER_PERMISSION_CODE);
        } else {
            //And finally ask for the permission
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, CALENDER_PERMISSION_CODE);
        }

    }


    /**
     * The grant state is read fresh on every tap, so a permission revoked in settings is noticed
     * the next time a field is tapped.
     */
    private boolean isReadCalendarAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == CALENDER_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                getcalenderdate();
            } else {
                // A denial leaves both date fields as they were; the user can tap again to be
                // asked once more.
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void getlistoftransaction() {
        // The spinner text "ALL" becomes an empty status, and any other selected text is sent as
        // it is. getSelectedItem must not be null here, so the spinner needs entries.
        if (recharge_history_to_transactionstatus.getSelectedItem().toString().equals("ALL")) {
            selectedstatus = "";
        } else {
            selectedstatus = recharge_history_to_transactionstatus.getSelectedItem().toString();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.DMR_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, when getActivity
                // returns null, so nothing is touched then.
                if (!isAdded()) {
                    return;
                }
                Log.d("dmr_list_response", response);
                try {
                    // The list is cleared before parsing so that a new search replaces the old
                    // results instead of adding to them. The adapter shares this list object, so it
                    // is notified if the reply cannot be read.
                    rechargeHistoryModelslList.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array shows a dialog that cannot be cancelled and closes only
                    // through its button. The recycler is hidden, and the list has already been
                    // cleared above.
                    if (jsonArray.length() <= 0) {

                        dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.no_data_found);
                        Button acceptance;
                        acceptance = dialog.findViewById(R.id.no_data_found_acceptance);
                        dialog.show();
                        dialog.setCancelable(false);
                        acceptance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        recyler_recharge_history.setVisibility(View.GONE);
                    } else {
                        // Every key is read with a strict getter. If any key is missing or has the
                        // wrong type, a JSONException stops the loop. Records added before that
                        // point stay in the list, and the user is told.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String timestamp = jsonObject.getString("timestamp");
                            String summary = jsonObject.getString("summary");
                            String amt = jsonObject.getString("amt");
                            String mn = jsonObject.getString("mn");
                            String deduction = jsonObject.getString("deduction");
                            String opbalance = jsonObject.getString("opbalance");
                            String balance = jsonObject.getString("balance");
                            String status = jsonObject.getString("status");
                            boolean isrefundrequest = jsonObject.getBoolean("isrefundrequest");
                            Integer isrefundprocessed = jsonObject.getInt("isrefundprocessed");
                            String tranid = jsonObject.getString("tranid");
                            String opname = jsonObject.getString("opname");
                            String comm = jsonObject.getString("comm");

                            rechargeHistoryModel = new RechargeHistoryModel();
                            rechargeHistoryModel.setTimestamp(timestamp);
                            rechargeHistoryModel.setSummary(summary);
                            rechargeHistoryModel.setAmt(amt);
                            rechargeHistoryModel.setMn(mn);
                            rechargeHistoryModel.setDeduction(deduction);
                            rechargeHistoryModel.setOpbalance(opbalance);
                            rechargeHistoryModel.setBalance(balance);
                            rechargeHistoryModel.setStatus(status);
                            rechargeHistoryModel.setTranid(tranid);
                            rechargeHistoryModel.setOpname(opname);
                            rechargeHistoryModel.setComm(comm);
                            rechargeHistoryModel.setIsrefundrequest(isrefundrequest);
                            rechargeHistoryModel.setIsrefundprocessed(isrefundprocessed);

                            //adding the record to the history list
                            rechargeHistoryModelslList.add(rechargeHistoryModel);


                            //showing the list
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyler_recharge_history.setVisibility(View.VISIBLE);
                                    linearLayoutManager_rechrge_hiatory = new LinearLayoutManager(getActivity());
                                    recharge_adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryModelslList, myApplication);
                                    recyler_recharge_history.setLayoutManager(linearLayoutManager_rechrge_hiatory);
                                    recyler_recharge_history.setAdapter(recharge_adapter);
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (recharge_adapter != null) {
                        recharge_adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.d("dmr_list_response", String.valueOf(error));
                // Timeouts, lost connections, auth failures, other network errors and parse errors
                // all show the timeout text. ServerError, a subclass of NetworkError in Volley, is
                // tested before NetworkError so that server replies get the server error text. Any
                // other error type only logs.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_server_error), Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters

                Map<String, String> params = new HashMap<>();

                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", recharge_history_from_calander.getText().toString());
                params.put("dt2", recharge_history_to_calander.getText().toString());
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version", version);
                params.put("rows", "500");
                // The number box is sent as typed; a blank box sends an empty mn.
                params.put("mn", recharge_history_search_num.getText().toString());
                params.put("status", selectedstatus);
                // the token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                //returning parameter
                return params;
            }
        };
        //Adding the string request to the queue
        requestQueue.add(stringRequest);

    }


    /**
     * Looks up each view in the inflated layout; every id must exist in recharge_history, or the
     * field stays null and the first call on it throws.
     */
    private void onfind() {
        recyler_recharge_history = view.findViewById(R.id.recyler_recharge_history);
        recyler_recharge_history = view.findViewById(R.id.recyler_recharge_history);
        recharge_history_from_calander = view.findViewById(R.id.recharge_history_from_calander);
        recharge_history_to_calander = view.findViewById(R.id.recharge_history_to_calander);
        recharge_history_to_transactionstatus = view.findViewById(R.id.recharge_history_to_transactionstatus);
        searchdata_fragment_rcgarge_history = view.findViewById(R.id.searchdata_fragment_rcgarge_history);
        recharge_history_search_num = view.findViewById(R.id.recharge_history_search_num);
        search_view_data = view.findViewById(R.id.search_view_data);
        image_back_rechage_history = view.findViewById(R.id.image_back_rechage_history);
    }
}
