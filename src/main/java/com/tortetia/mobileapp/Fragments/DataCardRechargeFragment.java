/*
 * Lets a user pick a data card operator, then either pay a recharge amount or first fetch a bill
 * for the account number. Each time the fragment resumes, it rebuilds the operator list from the
 * host Container_Activity's jsonArrayoperator. The list keeps only enabled "Data Card" entries,
 * placed behind a placeholder at index 0. Choosing an operator shows the account number box, up to
 * two extra fields (text box or dropdown) and either a view-bill button or the amount and pay
 * controls. The selection handler copies op_id and the operator's limits into fields that the pay
 * and view-bill handlers read when they build their Volley POST requests.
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
 * One recharge screen whose state lives in fields shared by the anonymous listeners below, so the
 * order in which the user picks an operator, types and taps decides what each request sends.
 */
public class DataCardRechargeFragment extends Fragment {
    private View view;
    /**
     * Operator entries behind spinner_Electricity, indexed by spinner position; ongetoperator
     * clears and refills it with the placeholder first.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    /**
     * Reused by ongetoperator for each entry it builds; after that loop it still points at the
     * last entry built.
     */
    OperatorListModel operatorListModel;
    /**
     * op_id and providerCode get the chosen operator's provider code, but only providerCode is
     * reset when the placeholder is picked; s_field1value and s_field2value hold extra field
     * values; version is the app's versionName sent with every request; dropdown_spinner is the
     * tag handed to getdropdown.
     */
    private String op_id, providerCode, version, s_field1value = "", s_field2value = "", dropdown_spinner;
    /**
     * Limits copied from the operator last chosen: the account number length cap used as an input
     * filter, and the highest amount the pay handler accepts.
     */
    private int operator_max_length, maxamnt;
    private MyApplication myApplication;
    private ProgressDialog dialog, progressDialog;
    private Spinner spinner_Electricity, spinner_electricity_second_field, spinner_electricity_third_field;
    private EditText electricity_data_second_label, electricity_data_mnlabel, electricity_data_third_label,
            electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    private TextView electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate,
            electricty_view_acceptpayment, electricty_view_acceptpart_payment, paybill_electricity;
    private Button recharge_viewbill;
    /**
     * Options of the first and second extra dropdown fields, filled by getdropdown and read by the
     * position each spinner reports.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>(), electrictyField2DropdownModelslist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in view because onfind looks up every widget under it, so
        // onfind must run after this line.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);
        myApplication = MyApplication.getInstance();
        // The host must be a Container_Activity or the cast throws; requireNonNull throws if the
        // fragment has no activity or that activity has no action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Datacard");
        // Shown only while the recharge request runs; the view-bill request does not use it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        onfind();
        try {
            // If the package lookup fails, the exception is only printed and version stays null
            // for the requests built later.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(
                    "com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Listeners are attached after onfind so every widget field is set; the operator spinner
        // only gets its adapter later, in onResume.
        onclick();
        return view;
    }

    private void onclick() {
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Chooses by the provider code of the selected entry. The placeholder that
                // ongetoperator puts at index 0 has an empty code, so selecting it lands in the
                // first case.
                switch (stringArrayList.get(position).getProvidercode()) {
                    case "":
                        // Storing the empty code makes the pay handler's isEmpty check ask for an
                        // operator again; op_id and the limits keep the previous operator's
                        // values.
                        providerCode = stringArrayList.get(position).getProvidercode();
                        // Hides the extra fields, the account number box, the amount box and both
                        // action buttons, so neither request can be started from this state.
                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);
                        electricity_data_mnlabel.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                        paybill_electricity.setVisibility(View.GONE);
                        recharge_viewbill.setVisibility(View.GONE);
                        break;
                    case "--- Please Select ---":
                        // This case only hides the field inputs and leaves the buttons and amount
                        // box as they were.
                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);
                        electricity_data_mnlabel.setVisibility(View.GONE);
                        break;
                    // A real operator was chosen. The fields read here (op_id, maxamnt, length
                    // limit) are what the pay and view-bill requests later use; the extra field
                    // values of the previous operator are dropped.
                    default:
                        providerCode = stringArrayList.get(position).getProvidercode();
                        op_id = stringArrayList.get(position).getProvidercode();
                        s_field1value = "";
                        s_field2value = "";
                        operator_max_length = stringArrayList.get(position).getMnlengthmax();
                        maxamnt = stringArrayList.get(position).getMaxamt();
                        // Caps the account number box at the operator's mnlengthmax; with 10, at
                        // most 10 characters can be typed. setFilters replaces any filter set for
                        // an earlier operator.
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                        electricity_data_mnlabel.setFilters(FilterArray);

                        // Both extra fields are hidden first and shown again below only if this
                        // operator turns them on, so fields from the previous operator disappear.
                        electricity_data_second_label.setVisibility(View.GONE);
                        spinner_electricity_third_field.setVisibility(View.GONE);
                        electricity_data_third_label.setVisibility(View.GONE);
                        spinner_electricity_second_field.setVisibility(View.GONE);
                        electricity_data_mnlabel.setVisibility(View.VISIBLE);
                        electricity_data_mnlabel.setHint(stringArrayList.get(position).getMnlabel());

                        // Operators with bill fetch show only the view-bill button; the amount box
                        // and pay button appear once a bill is fetched.
                        if (stringArrayList.get(position).getEnablefetchbill().equals(true)) {
                            recharge_viewbill.setVisibility(View.VISIBLE);
                            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                            electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                            paybill_electricity.setVisibility(View.GONE);
                        } else if (stringArrayList.get(position).getEnablefetchbill().equals(false)) {
                            electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                            electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                            paybill_electricity.setVisibility(View.VISIBLE);
                            electricty_editext_acceptpart_amnt.setEnabled(true);
                            recharge_viewbill.setVisibility(View.GONE);
                        }

                        // field1type picks the widget: "textbox" shows the second EditText with
                        // field1label as hint, "dropdown" shows the second spinner filled from
                        // field1content; any other type leaves both hidden.
                        if (stringArrayList.get(position).getShowfield1().equals(true)) {
                            if (stringArrayList.get(position).getField1type().equals("textbox")) {
                                electricity_data_second_label.setVisibility(View.VISIBLE);
                                spinner_electricity_second_field.setVisibility(View.GONE);
                                electricity_data_second_label.setHint(stringArrayList.get(position).getField1label());

                            } else if (stringArrayList.get(position).getField1type().equals("dropdown")) {
                                spinner_electricity_second_field.setVisibility(View.VISIBLE);
                                electricity_data_second_label.setVisibility(View.GONE);
                                // The tag tells getdropdown which list and spinner to fill; field
                                // 2 overwrites it below, so the field holds only the last tag
                                // used.
                                dropdown_spinner = "spinner_data_fieild1";
                                getdropdown(stringArrayList.get(position).getField1content(), dropdown_spinner);
                            }
                        }

                        // Same choice for field 2, using the third EditText and the third spinner
                        // with field2label and field2content.
                        if (stringArrayList.get(position).getShowfield2().equals(true)) {
                            if (stringArrayList.get(position).getField2type().equals("textbox")) {

                                electricity_data_third_label.setVisibility(View.VISIBLE);
                                spinner_electricity_third_field.setVisibility(View.GONE);
                                electricity_data_third_label.setHint(stringArrayList.get(position).getField2label());
                            } else if (stringArrayList.get(position).getField2type().equals("dropdown")) {
                                spinner_electricity_third_field.setVisibility(View.VISIBLE);
                                electricity_data_third_label.setVisibility(View.GONE);
                                dropdown_spinner = "spinner_data_fieild2";
                                getdropdown(stringArrayList.get(position).getField2content(), dropdown_spinner);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a non-empty option value is stored, so picking an option whose value is
                // empty keeps whatever s_field1value held before.
                if (electrictyFieldDropdownModelslist.get(position).getValue().length() > 0) {
                    s_field1value = electrictyFieldDropdownModelslist.get(position).getValue();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes field 2's own list, which getdropdown fills for this spinner.
                if (electrictyField2DropdownModelslist.get(position).getValue().length() > 0) {
                    s_field2value = electrictyField2DropdownModelslist.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // providerCode is null before any selection and empty after the placeholder is
                // chosen; isEmpty covers both.
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                    return;
                }

                // Accepts digits with an optional decimal part, or a dot followed by digits:
                // "150", "150.", "150.5" and ".5" pass, while an empty box, "1,000" and "-5" fail.
                if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                    return;
                } else {
                    // The parsed amount is compared with the operator's whole-number maximum; with
                    // maxamnt 500, "500" passes and "500.01" is rejected.
                    if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt) {
                        electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                        return;
                    }
                }

                // The account number is checked last; an empty box only shows an error and nothing
                // is sent.
                if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                } else {
                    // Both listeners dismiss the dialog, but only when the fragment is still
                    // added.
                    progressDialog.show();
                    StringRequest postRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // If the fragment was detached while the request ran, all UI
                                    // work is skipped because getActivity and the views can no
                                    // longer be relied on.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Log.d("redsds", response);
                                    try {
                                        progressDialog.dismiss();
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString throws if "balance" is missing, which jumps to
                                        // the catch before the form is cleared; a missing "status"
                                        // is only hit after the clearing below.
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject.getString("balance"));
                                        electricity_data_mnlabel.setText("");
                                        electricity_data_second_label.setText("");
                                        electricity_data_third_label.setText("");
                                        electricty_editext_acceptpart_mn.setText("");
                                        electricty_editext_acceptpart_amnt.setText("");
                                        // Moving back to position 0 selects the placeholder, so
                                        // when the selection changes, the operator listener's
                                        // empty-code case hides the form.
                                        spinner_Electricity.setSelection(0);
                                        // Each known status opens the result dialog with the
                                        // remark: REFUND and FAILED share the fail icon, PENDING
                                        // and FREQUENT share the pending icon, and any other
                                        // status shows no dialog.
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
                                        // Runs LoginClass with the stored ip, password and mobile
                                        // number plus the current push token; the next line then
                                        // replaces the balance text with the wallet name and
                                        // balance read from prefs.
                                        new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (!isAdded()) {
                                return;
                            }
                            // Any network or server error, including a timeout, ends here with
                            // only a generic message.
                            Log.d("ererere", String.valueOf(volleyError));
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // A field shown as a text box sends what is typed in it; a dropdown
                            // field sends its choice. s_field1value and s_field2value are reset to
                            // "" when an operator is picked and only replaced by non-empty values,
                            // so fields the operator does not use are sent as empty strings.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            // mn is the typed account number, limited in length by the operator's
                            // input filter.
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", op_id);
                            params.put("field1", electricity_data_second_label.getVisibility() == View.VISIBLE ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getVisibility() == View.VISIBLE ? electricity_data_third_label.getText().toString() : s_field2value);
                            // amt is sent exactly as typed, after passing the pattern and the
                            // maxamnt check.
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");
                            return params;
                        }
                    };
                    // With 0 retries Volley sends the request once and reports an error after
                    // 20000 ms without a reply.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // A queue is built from the activity for this click and the request added;
                    // Volley sends it off the main thread and runs the listeners on the main
                    // thread.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(postRequest);
                }
            }
        });

        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-empty text in the extra text boxes takes precedence over dropdown values for
                // this request; empty boxes leave the stored values as they are.
                if (electricity_data_third_label.getText().toString().length() > 0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }

                if (electricity_data_second_label.getText().toString().length() > 0) {
                    s_field1value = electricity_data_second_label.getText().toString();
                }

                StringRequest postRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("dfd", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The success field is compared as text with "true"; any other
                                    // value leaves the screen as it was, and no message is shown.
                                    if (jsonObject.getString("success").equals("true")) {
                                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                                        electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                                        electricty_view_billnum.setVisibility(View.VISIBLE);
                                        electricty_view_bilamnt.setVisibility(View.VISIBLE);
                                        electricty_view_bilsmry.setVisibility(View.VISIBLE);
                                        electricty_view_bilduedate.setVisibility(View.VISIBLE);
                                        electricty_view_acceptpayment.setVisibility(View.VISIBLE);
                                        electricty_view_acceptpart_payment.setVisibility(View.VISIBLE);
                                        paybill_electricity.setVisibility(View.VISIBLE);


                                        // Every entry writes to the same views, so with several
                                        // entries the last one is what stays shown and fills the
                                        // amount box.
                                        JSONArray JsonArrayData = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < JsonArrayData.length(); i++) {
                                            JSONObject entry = JsonArrayData.getJSONObject(i);
                                            String dueDate = entry.getString("dueDate");
                                            String billAmount = entry.getString("billAmount");
                                            String statusMessage = entry.getString("statusMessage");
                                            String acceptPayment = entry.getString("acceptPayment");
                                            String acceptPartPay = entry.getString("acceptPartPay");
                                            String billNumber = entry.getString("billnumber");
                                            // The bill amount prefills the amount box that the pay
                                            // handler later checks and sends; an empty amount also
                                            // enables the box so the user can type one.
                                            electricty_editext_acceptpart_amnt.setText(billAmount);
                                            if (billAmount.equals("")) {
                                                electricty_editext_acceptpart_amnt.setText(billAmount);
                                                electricty_editext_acceptpart_amnt.setEnabled(true);
                                            } else {
                                                electricty_editext_acceptpart_amnt.setText(billAmount);
                                            }
                                            electricty_view_billnum.setText("Bill # : " + billNumber);
                                            electricty_view_bilamnt.setText("Bill Amount : " + billAmount);
                                            electricty_view_bilsmry.setText("Bill Summary : " + statusMessage);
                                            electricty_view_bilduedate.setText("Bill Due Date : " + dueDate);
                                            electricty_view_acceptpayment.setText("Accept Payment : " + acceptPayment);
                                            electricty_view_acceptpart_payment.setText("Accept Part Payment : " + acceptPartPay);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only logged; the user sees no message and the bill views
                        // stay as they were.
                        Log.d("Fsfs", String.valueOf(volleyError));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", op_id);
                        // Unlike the pay request, these send the stored values rather than reading
                        // the visible text boxes.
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");
                        return params;
                    }
                };
                postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(postRequest);
            }
        });

    }

    /**
     * Parses a JSON array of objects with "name" and "value" into the dropdown list of the field
     * picked by the tag, then attaches it to that field's spinner. If the array string does not parse, the
     * exception is thrown before the clear, so the list keeps its old entries.
     */
    private void getdropdown(String fieldContent, String dropdown_spinner) {
        try {
            JSONArray JsonArrayData = new JSONArray(fieldContent);
            List<ElectrictyFieldDropdownModel> dropdownlist = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            dropdownlist.clear();
            for (int i = 0; i < JsonArrayData.length(); i++) {
                JSONObject option = JsonArrayData.getJSONObject(i);
                String name = option.getString("name");
                String value = option.getString("value");
                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                dropdownlist.add(electrictyFieldDropdownModel);

                // Any tag other than the two known ones leaves both spinners unchanged, though
                // field 1's list is still refilled.
                if (dropdown_spinner.equals("spinner_data_fieild1")) {
                    // Each pass of the loop sets a fresh adapter over the same list, so after the
                    // loop the spinner lists every parsed option; an empty array sets no adapter
                    // in this call.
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
     * Binds every widget field from the inflated view; it has to run before onclick, whose
     * listeners use these references.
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
     * Rebuilds the operator list on every resume from the host activity's jsonArrayoperator. A
     * JSONException on any entry stops the loop and skips setAdapter, so the spinner gets no new
     * adapter while the list already holds only the placeholder and the entries parsed so far.
     */
    private void ongetoperator() {
        JSONArray jsonArray = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {
            operatorListModel = new OperatorListModel();
            // The placeholder has an empty provider code and zero limits, which the operator
            // listener treats as "no operator chosen".
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Entries of other provider types are skipped. For "Data Card" entries every key
                // read below must be present, since getString, getBoolean and getInt throw when
                // one is missing.
                if (jsonObject.getString("providertype").equals("Data Card")) {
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

                    // Disabled operators are parsed but not added, so they never appear in the
                    // spinner.
                    if (jsonObject.getBoolean("isenabled")) {
                        stringArrayList.add(operatorListModel);
                    }
                }

            }
            // onCreateView, and with it onfind, runs before onResume, so the spinner is normally
            // set when this line is reached.
            if (spinner_Electricity != null) {
                spinner_Electricity.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up any change the host activity made to jsonArrayoperator while
        // this fragment was paused.
        ongetoperator();
    }
}
