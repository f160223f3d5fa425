/*
 * Lists recharge transactions between two dates, optionally narrowed by status and mobile number,
 * and filters the loaded rows as the user types. onCreateView binds the widgets, fills both date
 * fields with today, wires the listeners and reads the app version. It then makes the first POST
 * through a queue that onDestroy stops. Tapping a date field records which one in cal_selection,
 * checks READ_CALENDAR and opens a date picker that writes back "year-month-day" text. The search
 * button posts again with the current fields. Each reply is parsed by hand into
 * RechargeHistoryModel rows held in one list shared with the adapter, and an empty array opens a
 * no-data dialog.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class RechargeHistory extends Fragment {

    private View view;


    private RechargeHistoryAdapter recharge_adapter;
    private RechargeHistoryModel rechargeHistoryModel;
    private MyApplication myApplication;
    private RecyclerView recyler_recharge_history;
    private LinearLayoutManager linearLayoutManager_rechrge_hiatory;
    private Spinner recharge_history_to_transactionstatus;
    private Calendar mcalendar,mcalendars;
    private TextView recharge_history_from_calander, recharge_history_to_calander;
    /**
     * day, year and month hold the from-date, and days, yearsto and months hold the to-date. Both
     * months count from 0, as in Calendar and DatePickerDialog.
     */
    private int day, year, month,days,yearsto,months;
    /**
     * Holds "from_cal" or "to_cal". It is set by a tap and read later by the picker listeners and
     * by onRequestPermissionsResult, which may run after the permission prompt.
     */
    private String cal_selection;
    private Button searchdata_fragment_rcgarge_history;
    private EditText recharge_history_search_num;
    private Dialog dialog;
    /**
     * The one list shared with every adapter built here. Each reply clears and refills it in place
     * rather than replacing it.
     */
    private List<RechargeHistoryModel> rechargeHistoryModelslList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the calendar permission
     * prompt.
     */
    private int CALENDER_PERMISSION_CODE=23;
    /**
     * selectedstatus is the status sent to the server. version is the app's versionName, sent with
     * every request.
     */
    private String selectedstatus,version;
    private ImageView image_back_rechage_history;
    private SearchView search_view_data;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.recharge_history, container, false);


         progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        // Created once and reused by every getlistoftransaction call until onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The widgets must be bound before the date fields are written and the listeners are
        // attached below.
        onfind();
        // Must be set before getlistoftransaction, because getParams reads the token through it.
        myApplication = MyApplication.getInstance();
        mcalendar = Calendar.getInstance();
        mcalendars= Calendar.getInstance();
        day = mcalendar.get(Calendar.DAY_OF_MONTH);
        year = mcalendar.get(Calendar.YEAR);
        month = mcalendar.get(Calendar.MONTH);
        // Only the day gets a leading zero. The month is written as month + 1 without padding,
        // because Calendar.MONTH counts from 0. For month index 2 and day 5 the text is
        // "<year>-3-05".
        if (String.valueOf(day).length() == 1) {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-0" + day);

            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-0" + day);
        }else {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + day);
            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + day);
        }
        onclick();
        try {
            // Reads this package's versionName. If the lookup fails, the exception is only printed
            // and version stays null.
            version= Objects.requireNonNull(getActivity()).getPackageManager()
                    .getPackageInfo("com.tortetia.mobileapp",0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first load uses today in both fields and whatever the status spinner shows at start.
        getlistoftransaction();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared queue when the fragment is destroyed, so it no longer dispatches
        // requests.
        requestQueue.stop();
    }

    private void onclick() {

        recharge_history_from_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored in a field because, without permission, the picker opens
                // only later from the permission callback.
                cal_selection="from_cal";
                getpermission();
            }
        });
        recharge_history_to_calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal_selection="to_cal";
                getpermission();
            }
        });
        searchdata_fragment_rcgarge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getlistoftransaction();
            }
        });

        search_view_data.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks a submit as handled. Filtering happens on each text change
                // instead.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after a non-empty result was loaded
                if (recharge_adapter != null) {
                    recharge_adapter.filter(newText);
                }
                return true;
            }
        });
        image_back_rechage_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the activity's back handling.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * With permission already granted, the picker opens at once. Otherwise it opens from
     * onRequestPermissionsResult after the user grants it.
     */
    private void getpermission() {
        if (isReadCalendarAllowed()) {
            getcalenderdate();
            return;
        }
        requestCalendarPermission();
    }

    private void getcalenderdate() {
        // cal_selection is always set by the tap listener just before this path runs, so it is not
        // null here.
        if (cal_selection.equals("from_cal")) {
            DateDialogfrom();
        } else if (cal_selection.equals("to_cal")) {
            toDateDialogform();
        }
    }

    /**
     * The picker is seeded from the to-field text, so that text must be "year-month-day" with
     * numeric parts. The month is lowered by 1 for the zero-based picker, so "<year>-3-05" opens
     * at month index 2, day 5.
     */
    private void toDateDialogform() {
        String toDate = recharge_history_to_calander.getText().toString();
        String toDateParts[] = toDate.split("-");
        yearsto = Integer.parseInt(toDateParts[0]);
        months = Integer.parseInt(toDateParts[1]) - 1;
        days = Integer.parseInt(toDateParts[2]);
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // The branch depends on cal_selection at the moment a date is picked, not when the
                // dialog was opened.
                if (cal_selection.equals("from_cal")) {
                    day=dayOfMonth;
                    RechargeHistory.this.year=year;
                    RechargeHistory.this.month=month;
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_from_calander.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    }else {
                        recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }else if (cal_selection.equals("to_cal")) {
                    // Stores the picked to-date, then writes it back as text with the same
                    // day-only zero padding.
                    days = dayOfMonth;
                    yearsto = year;
                    months = month;

                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_to_calander.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    }else {
                        recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, yearsto, months, days);
        datePickerDialog.show();
    }

    private void DateDialogfrom() {
        // Before the picker opens, both fields are rewritten from the stored from-date, so the
        // to-field also takes the from value.
        if (String.valueOf(day).length() == 1) {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-0" + day);

            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-0" + day);
        }else {
            recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + day);
            recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + day);
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                if (cal_selection.equals("from_cal")) {
                    day=dayOfMonth;
                    RechargeHistory.this.year=year;
                    RechargeHistory.this.month=month;
                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_from_calander.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    }else {
                        recharge_history_from_calander.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }else if (cal_selection.equals("to_cal")) {
                    // In this listener, a "to_cal" pick updates the stored from-date fields as
                    // well as the to-field text.
                    day = dayOfMonth;
                    RechargeHistory.this.year = year;
                    RechargeHistory.this.month = month;

                    if (String.valueOf(dayOfMonth).length() == 1) {
                        recharge_history_to_calander.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    }else {
                        recharge_history_to_calander.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }
            }
        };

        // The picker opens at the stored from-date, whose month is already zero-based.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        datePickerDialog.show();
    }

    private void requestCalendarPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR);
        //Ask for the permission
        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, CALENDER_PERMISSION_CODE);
    }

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
        //Checking the request code of our request
        if (requestCode == CALENDER_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant opens the picker chosen by cal_selection, so the tap that triggered the
                // prompt still gets its dialog.
                getcalenderdate();

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getlistoftransaction() {
        // Shown before the request is queued. Each callback dismisses it, unless the fragment is
        // detached by then.
        progressDialog.show();

        // The spinner entry "ALL" is sent as an empty status. Any other entry's text is sent as
        // is.
        if (recharge_history_to_transactionstatus.getSelectedItem().toString().equals("ALL")) {
            selectedstatus="";
        }else {
            selectedstatus=recharge_history_to_transactionstatus.getSelectedItem().toString();
        }
        // The form fields are supplied by getParams when Volley builds the request, so they take
        // the dates, number and status in effect at that point.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Transaction,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips replies that arrive after the fragment is detached, when
                        // getActivity() and the views can no longer be used.
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("trans_list_response", response);
                        progressDialog.dismiss();

                        try {
                            // The old rows are cleared before parsing; a malformed reply notifies
                            // the old adapter, which shares this list, and says so.
                            rechargeHistoryModelslList.clear();
                            // The reply must be a top-level JSON array. An object or plain text
                            // throws JSONException, which the catch below handles.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() <= 0) {
                                // The dialog is kept in a field so the error callback can dismiss
                                // it on a later failed request.
                                dialog = new Dialog(getActivity());
                                dialog.setContentView(R.layout.no_data_found);
                                Button acceptance = dialog.findViewById(R.id.no_data_found_acceptance);
                                dialog.show();
                                // Not cancelable, so only the acceptance button closes it.
                                dialog.setCancelable(false);
                                acceptance.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Hides the list, so rows from an earlier search are not left on
                                // screen.
                                recyler_recharge_history.setVisibility(View.GONE);
                            }else {
                                for (int i = 0; i < jsonArray.length(); i++) {


                             // Every key is required. getString, getBoolean and getInt throw on a
                             // missing or unconvertible value, and rows parsed before that point
                             // stay in the list.
                             JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                String timestamp=jsonObjects.getString("timestamp");
                                String summary=jsonObjects.getString("summary");
                                String  amt=jsonObjects.getString("amt");
                                String  mn=jsonObjects.getString("mn");
                                String  deduction=jsonObjects.getString("deduction");
                                String  opbalance=jsonObjects.getString("opbalance");
                                String  balance=jsonObjects.getString("balance");
                                String  status=jsonObjects.getString("status");
                                boolean  isrefundrequest=jsonObjects.getBoolean("isrefundrequest");
                                Integer  isrefundprocessed=jsonObjects.getInt("isrefundprocessed");
                                String  tranid=jsonObjects.getString("tranid");
                                String  opname=jsonObjects.getString("opname");
                                String  comm=jsonObjects.getString("comm");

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
                                    rechargeHistoryModel.setIsrefundprocessed(isrefundprocessed);
                                    rechargeHistoryModel.setIsrefundrequest(isrefundrequest);
                                 rechargeHistoryModelslList.add(rechargeHistoryModel);

                                    // Volley delivers this callback on the main thread, so each
                                    // posted runnable runs after the loop has ended and sees the
                                    // full list. The adapter from the last runnable is the one
                                    // left attached and used for filtering.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyler_recharge_history.setVisibility(View.VISIBLE);
                                            linearLayoutManager_rechrge_hiatory = new LinearLayoutManager(getActivity());
                                            recharge_adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryModelslList,myApplication);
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
                            // A malformed reply shows the server error message, the same one a
                            // ServerError gets.
                            Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.d("trans_list_response", String.valueOf(error));
                // The no-data dialog from an earlier empty result is also closed.
                progressDialog.dismiss();
                // The no-data dialog is only created after an empty result
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Only ServerError gets the server message. Timeouts, lost connections, auth
                // failures, other network errors and parse errors all show the timeout text, and
                // any other error type shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.error_network_timeout),Toast.LENGTH_LONG).show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.error_network_timeout),Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.error_server_error),Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.error_network_timeout),Toast.LENGTH_LONG).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.error_network_timeout),Toast.LENGTH_LONG).show();

                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("dt1", recharge_history_from_calander.getText().toString());
                params.put("dt2",  recharge_history_to_calander.getText().toString());
                // Paging is fixed: offset is always 0, so no later page is ever requested.
                params.put("offset", "0");
                params.put("format", "json");
                params.put("version",  version);
                params.put("rows", "500");
                // An empty number field sends an empty "mn".
                params.put("mn", recharge_history_search_num.getText().toString());
                params.put("status",  selectedstatus);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void onfind() {
        // All widgets are looked up in the inflated view. This must run before any field below is
        // used.
        recyler_recharge_history=view.findViewById(R.id.recyler_recharge_history);

        recyler_recharge_history = view.findViewById(R.id.recyler_recharge_history);
        recharge_history_from_calander=view.findViewById(R.id.recharge_history_from_calander);
        recharge_history_to_calander=view.findViewById(R.id.recharge_history_to_calander);
        recharge_history_to_transactionstatus=view.findViewById(R.id.recharge_history_to_transactionstatus);
        searchdata_fragment_rcgarge_history=view.findViewById(R.id.searchdata_fragment_rcgarge_history);
        recharge_history_search_num=view.findViewById(R.id.recharge_history_search_num);
        search_view_data=view.findViewById(R.id.search_view_data);
        image_back_rechage_history=view.findViewById(R.id.image_back_rechage_history);

    }
}
