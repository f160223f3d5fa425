/*
 * Runs the insurance bill payment screen inside the hosting Container_Activity. Each time the
 * fragment resumes, it reads the activity's operator JSON array and keeps enabled entries of type
 * "Insurance Payment API", behind a placeholder entry. Picking an operator sets up the inputs: a
 * number field capped to that operator's length, up to two extra fields shown as a textbox or a
 * dropdown, and either a View Bill button or the amount field with Pay. View Bill posts to the
 * bill endpoint and fills the bill details. Pay checks the inputs, posts the payment, shows the
 * status, clears the form and refreshes the balance. The spinner listeners write providerCode,
 * op_id, maxamnt and the two field values, and both request builders read them back.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortetia.mobileapp.Adapter.ElectricityDropdownAdapter;
import com.tortetia.mobileapp.Adapter.OperatorAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.ElectrictyFieldDropdownModel;
import com.tortetia.mobileapp.model.OperatorListModel;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.LoginClass;
import com.tortetia.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is cast to Container_Activity for the title and the operator array, so this
 * fragment fails with a ClassCastException under any other host.
 */
public class InsuranceBillRechargeFragment extends Fragment {


    /**
     * Gives access to stored preferences such as the API token, login details and wallet balance.
     */
    private MyApplication myApplication;
    private View view;
    /**
     * Created once per view and shared by the pay flow: shown before the payment request and
     * dismissed by both of its listeners.
     */
    private ProgressDialog progressDialog;


    private Spinner spinner_Electricity;
    private EditText electricity_data_mnlabel, electricity_data_second_label, electricity_data_third_label;
    private Spinner spinner_electricity_second_field, spinner_electricity_third_field;
    private TextView electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate, electricty_view_acceptpayment, electricty_view_acceptpart_payment, paybill_electricity;
    private EditText electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    private Button recharge_viewbill;
    /**
     * Empty while the placeholder is selected, and the pay button checks it first to reject a
     * payment with no operator.
     */
    private String providerCode;
    OperatorListModel operatorListModel;
    /**
     * op_id is sent as the "op" parameter by both requests. It only changes when a real operator
     * is picked.
     */
    private String version, dropdown_spinner, op_id;
    /**
     * Set from the selected operator's mnlengthmax and used only to build the length filter on the
     * number field.
     */
    private int operator_max_length;
    /**
     * Highest amount allowed for the selected operator. The pay check compares the parsed double
     * against this int, and it stays 0 until a real operator is picked.
     */
    private int maxamnt;
    /**
     * Index 0 is always the placeholder added by ongetoperator, so spinner positions map straight
     * onto this list.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<OperatorListModel>();
    /**
     * Backing lists for the two dropdown adapters. getdropdown refills them in place, so the
     * position-based listeners always read the options currently shown.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<ElectrictyFieldDropdownModel>(), electrictyField2DropdownModelslist = new ArrayList<ElectrictyFieldDropdownModel>();
    /**
     * Values from the extra fields. A dropdown selection sets them, View Bill copies non-empty
     * textbox text into them, and picking an operator resets them to "".
     */
    private String s_field1value = "", s_field2value = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared layout used for bill payments. The view is kept in a field because
        // onfind looks up every widget from it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);

        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");

        // Both requireNonNull calls throw if the fragment has no activity or the activity has no
        // action bar, instead of failing later on a null.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Insurance");


        // onfind must run before onclick, because onclick attaches listeners to the widget fields
        // that onfind fills.
        onfind();
        onclick();
        try {
            // The version name is sent with every request. If the package lookup fails, version
            // stays null.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return view;
    }

    private void onclick() {

        // Fires on each operator selection, including the initial selection after ongetoperator
        // sets the adapter.
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only the placeholder has an empty provider code, so this branch hides every
                // input and the pay and view buttons.
                if (stringArrayList.get(i).getProvidercode().equals("")) {
                    // Sets providerCode to "", which makes a later pay click show the "Please
                    // Select Operator" toast.
                    providerCode = stringArrayList.get(i).getProvidercode();
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    electricity_data_mnlabel.setVisibility(View.GONE);
                    electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                    paybill_electricity.setVisibility(View.GONE);
                    recharge_viewbill.setVisibility(View.GONE);


                } else {
                    providerCode = stringArrayList.get(i).getProvidercode();
                    op_id = stringArrayList.get(i).getProvidercode();
                    // The field values are cleared so that values chosen under the previous
                    // operator are not sent with this one.
                    s_field1value = "";
                    s_field2value = "";
                    operator_max_length = stringArrayList.get(i).getMnlengthmax();
                    maxamnt = stringArrayList.get(i).getMaxamt();
                    // A LengthFilter rejects input past the limit. With mnlengthmax 10 an eleventh
                    // character is refused, and a value of 0 blocks all typing.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    electricity_data_mnlabel.setFilters(FilterArray);
                    electricity_data_mnlabel.setVisibility(View.VISIBLE);
                    // All extra-field widgets are hidden first. The showfield checks below then
                    // reveal only what this operator needs, and a field type other than "textbox"
                    // or "dropdown" leaves that field hidden.
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    electricity_data_mnlabel.setHint(stringArrayList.get(i).getMnlabel());
                    // Operators that can fetch bills show only View Bill, and the amount and Pay
                    // appear after a bill comes back. Other operators get the amount field and Pay
                    // right away.
                    if (stringArrayList.get(i).getEnablefetchbill().equals(true)) {
                        recharge_viewbill.setVisibility(View.VISIBLE);
                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                        paybill_electricity.setVisibility(View.GONE);
                    } else if (stringArrayList.get(i).getEnablefetchbill().equals(false)) {
                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                        paybill_electricity.setVisibility(View.VISIBLE);
                        electricty_editext_acceptpart_amnt.setEnabled(true);
                        recharge_viewbill.setVisibility(View.GONE);
                    }
                    if (stringArrayList.get(i).getShowfield1().equals(true)) {
                        if (stringArrayList.get(i).getField1type().equals("textbox")) {
                            electricity_data_second_label.setVisibility(View.VISIBLE);
                            spinner_electricity_second_field.setVisibility(View.GONE);
                            electricity_data_second_label.setHint(stringArrayList.get(i).getField1label());
                        } else if (stringArrayList.get(i).getField1type().equals("dropdown")) {
                            spinner_electricity_second_field.setVisibility(View.VISIBLE);
                            electricity_data_second_label.setVisibility(View.GONE);
                            // The tag tells getdropdown which list to refill and which spinner
                            // gets the new adapter.
                            dropdown_spinner = "spinner_data_fieild1";
                            getdropdown(stringArrayList.get(i).getField1content(), dropdown_spinner);
                        }

                    }
                    if (stringArrayList.get(i).getShowfield2().equals(true)) {
                        if (stringArrayList.get(i).getField2type().equals("textbox")) {
                            electricity_data_third_label.setVisibility(View.VISIBLE);
                            spinner_electricity_third_field.setVisibility(View.GONE);
                            electricity_data_third_label.setHint(stringArrayList.get(i).getField2label());
                        } else if (stringArrayList.get(i).getField2type().equals("dropdown")) {
                            spinner_electricity_third_field.setVisibility(View.VISIBLE);
                            electricity_data_third_label.setVisibility(View.GONE);
                            dropdown_spinner = "spinner_data_fieild2";
                            getdropdown(stringArrayList.get(i).getField2content(), dropdown_spinner);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each dropdown spinner reads from its own list, which getdropdown refills when an operator
        // is picked.
        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a non-empty value replaces s_field1value. Choosing an option whose value is
                // "" keeps whatever value was stored before.
                if (electrictyFieldDropdownModelslist.get(i).getValue().length() > 0) {
                    s_field1value = electrictyFieldDropdownModelslist.get(i).getValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule for the second field: an option with an empty value leaves
                // s_field2value unchanged.
                if (electrictyField2DropdownModelslist.get(i).getValue().length() > 0) {
                    s_field2value = electrictyField2DropdownModelslist.get(i).getValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The checks run in order (operator, amount format, amount limit, number), and only the
        // first failing one is reported.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                } else if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                } else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);

                } else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    electricity_data_mnlabel.setError("Please Enter Required filled");

                } else {
                    // The dialog is shown before the request is queued. Each listener below
                    // dismisses it once it has checked that the fragment is still added.
                    progressDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Once the fragment is detached, the reply is dropped without
                                    // touching any views.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Log.d("redsds", response);
                                    try {
                                        // The dialog is dismissed before parsing. If the reply is
                                        // not valid JSON, the dialog is still closed, and the user
                                        // is told that no clear reply came.
                                        progressDialog.dismiss();
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString throws if "balance" is missing. The catch then
                                        // skips the form reset and status dialog and shows the
                                        // unknown-result toast.
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject.getString("balance"));

                                        // Every input is cleared after any parsed reply, whatever
                                        // the status, so a repeat Pay needs the fields filled in
                                        // again.
                                        electricity_data_mnlabel.setText("");
                                        electricity_data_second_label.setText("");
                                        electricity_data_third_label.setText("");
                                        electricty_editext_acceptpart_mn.setText("");
                                        electricty_editext_acceptpart_amnt.setText("");

                                        // Each known status shows a dialog with the server's
                                        // remark: SUCCESS gets the success icon, REFUND and FAILED
                                        // the fail icon, and PENDING and FREQUENT the pending
                                        // icon. Any other status shows no dialog.
                                        if (jsonObject.getString("status").equals("SUCCESS")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_success);
                                        } else if (jsonObject.getString("status").equals("REFUND")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                        } else if (jsonObject.getString("status").equals("FAILED")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                                        } else if (jsonObject.getString("status").equals("PENDING")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                        } else if (jsonObject.getString("status").equals("FREQUENT")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                                        }

                                        // Repeats the login call with the stored ip, password and
                                        // mobile number, tagged "recharge", after the status
                                        // dialog is shown.
                                        new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();

                                        // Replaces the balance set above with the stored wallet
                                        // name and balance. For example, prefs "Main" and "120.50"
                                        // display "Main 120.50".
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Network and server errors are logged, the dialog is closed
                                    // and a generic toast is shown. No fields are cleared, so the
                                    // user can retry.
                                    Log.d("ererere", String.valueOf(error));
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();

                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", op_id);
                            // A visible textbox sends its own text. Otherwise the value chosen in
                            // the dropdown is sent. A field the operator does not show sends
                            // s_field1value, which was reset to "" when the operator was picked.
                            params.put("field1", electricity_data_second_label.getVisibility() == View.VISIBLE ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getVisibility() == View.VISIBLE ? electricity_data_third_label.getText().toString() : s_field2value);
                            // The amount is sent exactly as typed, not as the parsed double, so
                            // "12." goes out as "12.".
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");

                            return params;
                        }
                    };
                    // A 20-second timeout with zero retries, so Volley never sends a payment POST
                    // a second time after a timeout.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // A new request queue is created for each Pay click.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(stringRequest);

                }
            }

        });
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Textbox text replaces the stored value only when it is non-empty. With an empty
                // textbox, the value chosen in the dropdown, or "", is kept.
                if (electricity_data_third_label.getText().toString().length() > 0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if (electricity_data_second_label.getText().toString().length() > 0) {
                    s_field1value = electricity_data_second_label.getText().toString();
                }

                // The bill lookup has no progress dialog, and its reply updates views without the
                // isAdded check that the pay flow uses.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("dfd", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Android's getString turns a JSON boolean into text, so both
                                    // true and "true" match here. Any other reply leaves the
                                    // screen unchanged.
                                    if (jsonObject.getString("success").equals("true")) {

                                        // The bill detail views and Pay appear only after a
                                        // successful fetch. This is what reveals payment for
                                        // operators that fetch bills.
                                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                                        electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                                        electricty_view_billnum.setVisibility(View.VISIBLE);
                                        electricty_view_bilamnt.setVisibility(View.VISIBLE);
                                        electricty_view_bilsmry.setVisibility(View.VISIBLE);
                                        electricty_view_bilduedate.setVisibility(View.VISIBLE);
                                        electricty_view_acceptpayment.setVisibility(View.VISIBLE);
                                        electricty_view_acceptpart_payment.setVisibility(View.VISIBLE);
                                        paybill_electricity.setVisibility(View.VISIBLE);

                                        // Each entry writes to the same views, so with several
                                        // bills the last entry's values are the ones left on
                                        // screen.
                                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject entry = jsonarray.getJSONObject(i);
                                            // Each key is read with getString, so one missing key
                                            // throws out of the loop, and the views keep whatever
                                            // earlier entries wrote.
                                            String duedate = entry.getString("dueDate");
                                            String billAmount = entry.getString("billAmount");
                                            String billsummy = entry.getString("statusMessage");
                                            String acceptpayment = entry.getString("acceptPayment");
                                            String acceptpart_payment = entry.getString("acceptPartPay");
                                            String billnumber = entry.getString("billnumber");

                                            electricty_editext_acceptpart_amnt.setText(billAmount);
                                            // An empty bill amount enables the amount field so the
                                            // user can type one. A non-empty amount leaves the
                                            // field's enabled state as it was.
                                            if (billAmount.equals("")) {
                                                electricty_editext_acceptpart_amnt.setText(billAmount);
                                                electricty_editext_acceptpart_amnt.setEnabled(true);
                                            } else {
                                                electricty_editext_acceptpart_amnt.setText(billAmount);
                                            }


                                            electricty_view_billnum.setText("Bill # : " + billnumber);
                                            electricty_view_bilamnt.setText("Bill Amount : " + billAmount);
                                            electricty_view_bilsmry.setText("Bill Summary : " + billsummy);
                                            electricty_view_bilduedate.setText("Bill Due Date : " + duedate);
                                            electricty_view_acceptpayment.setText("Accept Payment : " + acceptpayment);
                                            electricty_view_acceptpart_payment.setText("Accept Part Payment : " + acceptpart_payment);

                                        }

                                    }

                                } catch (JSONException e) {
                                    // Bad JSON in the bill reply is only logged, and the user sees
                                    // no message.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed bill request is only logged, and the screen stays as it
                                // was.
                                Log.d("Fsfs", String.valueOf(error));

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Unlike the pay request, this one sends no amount and uses only the
                        // stored field values, which the click handler above has already updated.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", op_id);
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");

                        return params;
                    }
                };
                // Same 20-second timeout with no retries as the pay request.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(stringRequest);
            }

        });

    }

    /**
     * Parses the JSON array of name/value options and loads it into the spinner named by the tag.
     * That field's list is cleared first. If parsing fails partway, the options read so far are
     * kept.
     */
    private void getdropdown(String fieldContent, String dropdown_spinner) {
        try {
            JSONArray jsonArray = new JSONArray(fieldContent);
            // Only the exact tag "spinner_data_fieild2" picks the second list. Any other tag picks
            // the first.
            List<ElectrictyFieldDropdownModel> dropdownlist = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            // The list is cleared in place rather than replaced, because the spinner listeners
            // index these same list objects.
            dropdownlist.clear();

            // Each option needs both "name" and "value". A missing key ends the loop, and the
            // options already added stay.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");

                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                dropdownlist.add(electrictyFieldDropdownModel);
                // A new adapter is set after each option is added, so once the loop ends the
                // spinner shows every parsed option. An empty array sets no adapter.
                if (dropdown_spinner.equals("spinner_data_fieild1")) {
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownlist));
                } else if (dropdown_spinner.equals("spinner_data_fieild2")) {
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownlist));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Depends on view already being inflated. Each ID must exist in the layout, or that field is
     * null and onclick fails when it adds a listener.
     */
    private void onfind() {
        spinner_Electricity = view.findViewById(R.id.spinner_electricity);
        electricity_data_mnlabel = view.findViewById(R.id.electricity_data_mnlabel);
        spinner_electricity_second_field = view.findViewById(R.id.spinner_electricity_second_field);
        electricity_data_second_label = view.findViewById(R.id.electricity_data_second_label);
        recharge_viewbill = view.findViewById(R.id.recharge_viewbill);
        spinner_electricity_third_field = view.findViewById(R.id.spinner_electricity_third_field);
        electricity_data_third_label = view.findViewById(R.id.electricity_data_third_label);
        electricty_view_billnum = view.findViewById(R.id.electricty_view_billnum);
        electricty_view_bilamnt = view.findViewById(R.id.electricty_view_bilamnt);
        electricty_view_bilsmry = view.findViewById(R.id.electricty_view_bilsmry);
        electricty_view_bilduedate = view.findViewById(R.id.electricty_view_bilduedate);
        electricty_view_acceptpayment = view.findViewById(R.id.electricty_view_acceptpayment);
        electricty_view_acceptpart_payment = view.findViewById(R.id.electricty_view_acceptpart_payment);
        electricty_editext_acceptpart_mn = view.findViewById(R.id.electricty_editext_acceptpart_mn);
        electricty_editext_acceptpart_amnt = view.findViewById(R.id.electricty_editext_acceptpart_amnt);
        paybill_electricity = view.findViewById(R.id.paybill_electricity);

    }

    /**
     * Rebuilds the operator list from the activity's JSON array. The placeholder always goes
     * first, so position 0 means "no operator".
     */
    private void ongetoperator() {

        JSONArray jsonArrayoperator = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        // Clearing before refilling stops entries from piling up over repeated resumes.
        stringArrayList.clear();
        try {
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);


            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries of this provider type are read. Reading a matching entry needs
                // every key below, and one missing key throws, which stops the loop and skips the
                // adapter update.
                if (jsonObject.getString("providertype").equals("Insurance Payment API")) {
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setMnlabel(jsonObject.getString("mnlabel"));
                    operatorListModel.setShowfield1(jsonObject.getBoolean("showfield1"));
                    operatorListModel.setField1label(jsonObject.getString("field1label"));
                    operatorListModel.setField1type(jsonObject.getString("field1type"));
                    operatorListModel.setField1content(jsonObject.getString("field1content"));
                    operatorListModel.setShowfield2(jsonObject.getBoolean("showfield2"));
                    operatorListModel.setField2label(jsonObject.getString("field2label"));
                    operatorListModel.setField2type(jsonObject.getString("field2type"));
                    operatorListModel.setField2content(jsonObject.getString("field2content"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));
                    // Disabled operators are fully parsed but never added, so they never show in
                    // the spinner.
                    boolean isenabled = jsonObject.getBoolean("isenabled");
                    if (isenabled) {
                        stringArrayList.add(operatorListModel);
                    }
                }


            }

            // The adapter is set only after the loop finishes, inside the try, so a parse error
            // leaves the spinner with its previous adapter.
            if (spinner_Electricity != null) {
                spinner_Electricity.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The operator list is rebuilt on every resume, so it follows whatever array the activity
     * holds at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        ongetoperator();

    }
}
