/*
 * Shows a balance report for a chosen date range, filled by two POST requests: one to the plain
 * report endpoint and one to the DMR endpoint, each writing into its own set of text views.
 * onCreateView binds the views, writes today's date into both the from and to fields, sends both
 * requests at once and then wires the click handlers. The view-report button sends both requests
 * again. The two date text fields hold the range itself: each request reads them as dt1 and dt2,
 * and the date pickers write back into them. Tapping a calendar icon records which end is being
 * edited in cal_selection, then passes through a READ_CALENDAR permission check before a
 * DatePickerDialog opens.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayReport_fragment extends Fragment {
    /**
     * Root view inflated in onCreateView; onfind looks up every widget inside it, so it must be
     * set before onfind runs.
     */
    private View view;
    private MyApplication myApplication;
    /**
     * One dialog shared by both requests: each request shows it, and the first response or error
     * to arrive dismisses it, so it can close while the other request is still pending.
     */
    private ProgressDialog progressDialog;
    /**
     * The from and to fields hold dates as year-month-day, with the month unpadded and the day
     * padded to two digits; toDateDialogform parses this form back, and the requests send it
     * unchanged.
     */
    private TextView username_today_report, today_report_textview_calander_from, today_report_textview_calander_to, view_report_today_fragment,
        report_openingbalance, report_closingbalance, report_addbalance, report_balancetransfer, report_total_recharge, report_old_refund,
            report_commision, report_surcharge, report_openingbalance_dmr, report_closingbalance_dmr, report_addbalance_dmr,
            report_balance_tranfer_dmr, report_total_recharge_dmr, report_add_old_refund_dmr, report_commision_dmr, report_surchrge_dmr;
    private ImageView today_report_calander_icon_from, today_report_calander_icon_to, image_back_today_report;
    /**
     * Read once at creation, so the default range is the day the view was created, not the day a
     * later refresh happens.
     */
    private Calendar mcalendar;
    /**
     * day, month and year hold the from date and set where DateDialogfrom opens; days, months and
     * yearsto hold the to date. Months are zero-based, as in Calendar and DatePicker, and one is
     * added only when a date is written as text.
     */
    private int day, month, year, days, months, yearsto;
    /**
     * Either "from_cal" or "to_cal", set by the icon click before the permission check; it stays
     * set while a permission request is pending, so the picker opened afterwards is still for the
     * right end.
     */
    private String cal_selection;
    /**
     * Request code sent with the READ_CALENDAR request; onRequestPermissionsResult reacts only to
     * this value.
     */
    private  int CALENDER_PERMISSION_CODE = 24;
    /**
     * Queue owned by this fragment: created in onCreateView, used by both report requests, stopped
     * in onDestroy.
     */
    private RequestQueue requestQueue;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.today_report_fragment, container,false);
        myApplication = MyApplication.getInstance();
        mcalendar = Calendar.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        requestQueue = Volley.newRequestQueue(getActivity());
        // Order matters here: onfind binds the fields the later steps use, and ongetdata must fill
        // the date text before the two requests, because their parameters are read from that text.
        onfind();
        ongetdata();
        ongetdatafromapi();
        ongetdatafromdmrapi();
        onclick();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads, so requests still waiting in it are not sent once
        // the fragment is gone.
        requestQueue.stop();
    }

    /**
     * Writes today's date into both fields. Only the day gets padding: for month index 2 and day 5
     * the text ends in "-3-05", while day 15 gives "-3-15".
     */
    private void ongetdata() {
        day = mcalendar.get(Calendar.DAY_OF_MONTH);
        year = mcalendar.get(Calendar.YEAR);
        month = mcalendar.get(Calendar.MONTH);

        // A day from 1 to 9 has one digit, and only that case gets the leading zero.
        if (String.valueOf(day).length() == 1) {
            today_report_textview_calander_from.setText(year +  "-" + (month + 1) + "-" + "0" + day);
            today_report_textview_calander_to.setText(year +  "-" + (month + 1) + "-" + "0" + day);
        } else {
            today_report_textview_calander_from.setText(year +  "-" + (month + 1) + "-" + day);
            today_report_textview_calander_to.setText(year +  "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Registers the four click handlers. All of them use fields bound by onfind, so this runs
     * after it.
     */
    private void onclick() {
        view_report_today_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends both reports again, using whatever dates the two text fields show now.
                ongetdatafromapi();
                ongetdatafromdmrapi();
            }
        });
        today_report_calander_icon_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which end is being edited before the permission check, because the
                // picker may only open later, from onRequestPermissionsResult.
                cal_selection = "from_cal";
                getpermission();
            }
        });
        today_report_calander_icon_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal_selection = "to_cal";
                getpermission();
            }
        });
        image_back_today_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws straight away if the fragment is no longer attached,
                // instead of calling a method on null.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Opens the picker at once if READ_CALENDAR is already granted. Otherwise it requests the
     * permission, and onRequestPermissionsResult opens the picker whatever the answer, as the
     * picker itself needs no permission.
     */
    private void getpermission() {
        if (isReadCalendarAllowed()) {
            getcalenderdate();
            return;
        }
        requestCalendarPermission();
    }

    private void requestCalendarPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR);
        // Uses the fragment's own requestPermissions, so the answer comes back to this fragment's
        // onRequestPermissionsResult with code 24.
        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, CALENDER_PERMISSION_CODE);
    }

    /**
     * Opens the picker for the end named in cal_selection; any other value opens nothing. It runs
     * only after an icon click has set cal_selection.
     */
    private void getcalenderdate() {
        if (cal_selection.equals("from_cal")) {
            DateDialogfrom();
        } else if (cal_selection.equals("to_cal")) {
            toDateDialogform();
        }
    }

    /**
     * Opens the to picker at the date now shown in the to field, read from its text rather than
     * from the stored fields.
     */
    private void toDateDialogform() {
        String texttotmp_date = today_report_textview_calander_to.getText().toString();
        // text is "year-month-day"
        String[] separatedto_date = texttotmp_date.split("-");
        // Text that is not three dash-separated numbers throws here, either NumberFormatException
        // or ArrayIndexOutOfBoundsException.
        yearsto = Integer.parseInt(separatedto_date[0]);
        months = Integer.parseInt(separatedto_date[1]) - 1;
        days = Integer.parseInt(separatedto_date[2]);

        // Stores the picked date for whichever end cal_selection names and writes it back in the
        // same padded form that ongetdata uses.
        DatePickerDialog.OnDateSetListener datetopickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker arg0, int selectedYear, int selectedMonth, int selectedDay) {
                if (cal_selection.equals("from_cal")) {
                    day = selectedDay;
                    year = selectedYear;
                    month = selectedMonth;

                    if (String.valueOf(selectedDay).length() == 1) {
                        today_report_textview_calander_from.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                    } else
                        today_report_textview_calander_from.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (cal_selection.equals("to_cal")) {
                    // Keeping these fields in step with the text means they match the date the
                    // next to picker will parse.
                    days = selectedDay;
                    yearsto = selectedYear;
                    months = selectedMonth;

                    if (String.valueOf(selectedDay).length() == 1) {
                        today_report_textview_calander_to.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                    } else
                        today_report_textview_calander_to.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                }
            }
        };
        // The parsed month is already zero-based, which is what DatePickerDialog expects.
        DatePickerDialog datetypedialog = new DatePickerDialog(getActivity(), datetopickerListener, yearsto, months, days);
        datetypedialog.show();
    }

    /**
     * Opens the from picker at the stored day, month and year: today at first, then the last from
     * date picked.
     */
    private void DateDialogfrom() {
        DatePickerDialog.OnDateSetListener datepickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker arg0, int selectedYear, int selectedMonth, int selectedDay) {
                if (cal_selection.equals("from_cal")) {
                    day = selectedDay;
                    year = selectedYear;
                    month = selectedMonth;

                    if (String.valueOf(selectedDay).length() == 1) {
                        today_report_textview_calander_from.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                    } else
                        today_report_textview_calander_from.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (cal_selection.equals("to_cal")) {
                    // In this branch only the to text changes; toDateDialogform takes its start
                    // date from that text, so the to fields catch up the next time it opens.
                    if (String.valueOf(selectedDay).length() == 1) {
                        today_report_textview_calander_to.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                    } else
                        today_report_textview_calander_to.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                }

            }
        };

        DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), datepickerListener, year, month, day);
        datepickerdialog.show();
    }

    /**
     * Returns true only when READ_CALENDAR is granted at the moment of the call.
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
        // Results for any other request code are ignored.
        if (requestCode == CALENDER_PERMISSION_CODE) {
            getcalenderdate();
        }
    }


    /**
     * Fetches the DMR report for the range dt1 to dt2 and fills the _dmr views and the user name.
     */
    private void ongetdatafromdmrapi() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.TODAYREPORTDMR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("today_report", response);
                        try {
                            // getString throws JSONException when a key is missing. Views set
                            // before that key keep their new values, later ones keep their old
                            // values, and only a stack trace is printed.
                            JSONObject jsonObject = new JSONObject(response);
                            // The user-name view is shared with ongetdatafromapi, so whichever
                            // response arrives last sets it.
                            username_today_report.setText(jsonObject.getString("user"));
                            report_openingbalance_dmr.setText(jsonObject.getString("openingbal"));
                            report_closingbalance_dmr.setText(jsonObject.getString("closingbalance"));
                            report_addbalance_dmr.setText(jsonObject.getString("addbalance"));
                            report_balance_tranfer_dmr.setText(jsonObject.getString("baltransfer"));
                            report_total_recharge_dmr.setText(jsonObject.getString("totalrecharge"));
                            report_add_old_refund_dmr.setText(jsonObject.getString("addoldrefund"));
                            report_commision_dmr.setText(jsonObject.getString("commission"));
                            report_surchrge_dmr.setText(jsonObject.getString("surcharge"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached, getActivity can return null, so the handler
                // returns before any Toast.
                if (!isAdded()) return;
                progressDialog.dismiss();
                Log.d("today_report", String.valueOf(error));
                // In Volley, NoConnectionError is a subclass of NetworkError, so branch order
                // decides the match. Only ServerError gets its own message; the other listed types
                // show the network-timeout text, and a VolleyError of any unlisted type shows no
                // toast.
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
            // Volley calls this when it builds the request body, so dt1 and dt2 are the field
            // texts at send time, in the padded year-month-day form.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("dt1", today_report_textview_calander_from.getText().toString());
                params.put("dt2", today_report_textview_calander_to.getText().toString());
                params.put("format", "json");
                Log.d("params_login", "dt1=" + params.get("dt1") + ", dt2=" + params.get("dt2"));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Works the same way as ongetdatafromdmrapi, but posts to the plain report URL and fills the
     * views without the _dmr suffix.
     */
    private void ongetdatafromapi() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.TODAYREPORT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("today_report", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            username_today_report.setText(jsonObject.getString("user"));
                            report_openingbalance.setText(jsonObject.getString("openingbal"));
                            report_closingbalance.setText(jsonObject.getString("closingbalance"));
                            report_addbalance.setText(jsonObject.getString("addbalance"));
                            report_balancetransfer.setText(jsonObject.getString("baltransfer"));
                            report_total_recharge.setText(jsonObject.getString("totalrecharge"));
                            report_old_refund.setText(jsonObject.getString("addoldrefund"));
                            report_commision.setText(jsonObject.getString("commission"));
                            report_surcharge.setText(jsonObject.getString("surcharge"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detachment guard as in the DMR request: it returns before getActivity is
                // used for a Toast.
                if (!isAdded()) return;
                Log.d("today_report", String.valueOf(error));
                progressDialog.dismiss();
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
            // Sends the same parameters as the DMR request, so both reports always cover the same
            // range.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("dt1", today_report_textview_calander_from.getText().toString());
                params.put("dt2", today_report_textview_calander_to.getText().toString());
                params.put("format", "json");
                Log.d("params_login", "dt1=" + params.get("dt1") + ", dt2=" + params.get("dt2"));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Binds every view field from the inflated layout. It must run before any other method that
     * reads these fields, which is every method in the class except the permission helpers.
     */
    private void onfind() {
        username_today_report = view.findViewById(R.id.username_today_report);
        today_report_calander_icon_from = view.findViewById(R.id.today_report_calander_icon_from);
        today_report_textview_calander_from = view.findViewById(R.id.today_report_textview_calander_from);
        today_report_calander_icon_to = view.findViewById(R.id.today_report_calander_icon_to);
        today_report_textview_calander_to = view.findViewById(R.id.today_report_textview_calander_to);
        view_report_today_fragment = view.findViewById(R.id.view_report_today_fragment);
        report_openingbalance = view.findViewById(R.id.report_openingbalance);
        report_closingbalance = view.findViewById(R.id.report_closingbalance);
        report_addbalance = view.findViewById(R.id.report_addbalance);
        report_balancetransfer = view.findViewById(R.id.report_balancetransfer);
        report_total_recharge = view.findViewById(R.id.report_total_recharge);
        report_old_refund = view.findViewById(R.id.report_old_refund);
        report_commision = view.findViewById(R.id.report_commision);
        report_surcharge = view.findViewById(R.id.report_surcharge);
        image_back_today_report = view.findViewById(R.id.image_back_today_report);
        report_openingbalance_dmr = view.findViewById(R.id.report_openingbalance_dmr);
        report_closingbalance_dmr = view.findViewById(R.id.report_closingbalance_dmr);
        report_addbalance_dmr = view.findViewById(R.id.report_addbalance_dmr);
        report_balance_tranfer_dmr = view.findViewById(R.id.report_balance_tranfer_dmr);
        report_total_recharge_dmr = view.findViewById(R.id.report_total_recharge_dmr);
        report_add_old_refund_dmr = view.findViewById(R.id.report_add_old_refund_dmr);
        report_commision_dmr = view.findViewById(R.id.report_commision_dmr);
        report_surchrge_dmr = view.findViewById(R.id.report_surchrge_dmr);
    }
}
