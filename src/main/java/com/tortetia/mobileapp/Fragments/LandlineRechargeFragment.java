/*
 * Lets the user pay a landline bill: it fills an operator spinner from the host activity's cached
 * operator array, reshapes the form for the chosen operator, and sends bill-view and recharge POST
 * requests with Volley. onCreateView inflates the layout, binds views in onfind, reads the app
 * version and wires every listener in onclick; onResume then rebuilds the operator list in
 * ongetoperator each time the fragment resumes. The operator listener sets fields such as
 * providerCode, op_id, maxamnt and the extra-field values, and the two request builders read those
 * fields later. After a recharge response the form is cleared and the spinner goes back to the
 * placeholder row.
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
 * The fragment must be hosted by Container_Activity, because both onCreateView and ongetoperator
 * cast getActivity() to it; any other host throws ClassCastException.
 */
public class LandlineRechargeFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private TextView paybill_electricity;
    private Spinner spinner_Electricity, spinner_electricity_second_field, spinner_electricity_third_field;
    private ProgressDialog progressDialog;
    private TextView electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate,
            electricty_view_acceptpayment, electricty_view_acceptpart_payment;
    /**
     * Empty for the placeholder row and null before any selection; the pay check uses
     * TextUtils.isEmpty, so both cases block a recharge.
     */
    private String providerCode;
    private EditText electricity_data_mnlabel, electricity_data_second_label, electricity_data_third_label,
            electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    private Button recharge_viewbill;
    OperatorListModel operatorListModel;
    /**
     * Index 0 is always the placeholder built in ongetoperator. Positions match spinner positions
     * because the operator adapter is built from this same list.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    /**
     * Set only when a real operator is chosen and not reset by the placeholder, so it can still
     * hold the last operator's code; both requests send it as "op".
     */
    private String op_id;
    /**
     * Tag passed to getdropdown to choose which spinner and which list get filled.
     */
    private String dropdown_spinner;
    /**
     * Both are copied from the selected operator and stay 0 until one is chosen; maxamnt is the
     * upper bound checked before paying.
     */
    private int maxamnt, operator_max_length;
    /**
     * Stays null if the package lookup fails, and is sent as "version" in both requests.
     */
    private String version;
    /**
     * The second and third spinners read positions from these two lists, one each.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>();
    private List<ElectrictyFieldDropdownModel> electrictyField2DropdownModelslist = new ArrayList<>();
    /**
     * These start empty, are emptied when another operator is chosen, and are otherwise only
     * overwritten by non-empty values.
     */
    private String s_field1value = "", s_field2value = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the returned view
        // itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);
        myApplication = MyApplication.getInstance();
        // One dialog is reused for every recharge request; it is shown before the request and
        // dismissed in both response paths.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Landline");
        // Must run before onclick, because onclick sets listeners on the view fields that onfind
        // assigns.
        onfind();
        try {
            // Looks up versionName by a fixed package name rather than getPackageName().
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        onclick();
        return view;
    }

    private void onclick() {
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder, whose providercode is "", hides the number, extra
                // fields, amount and both buttons, and sets providerCode to "" so a payment cannot
                // start.
                if (stringArrayList.get(position).getProvidercode().equals("")) {
                    providerCode = stringArrayList.get(position).getProvidercode();
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    electricity_data_mnlabel.setVisibility(View.GONE);
                    electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                    paybill_electricity.setVisibility(View.GONE);
                    recharge_viewbill.setVisibility(View.GONE);
                } else {
                    providerCode = stringArrayList.get(position).getProvidercode();
                    op_id = stringArrayList.get(position).getProvidercode();
                    // The length filter caps the number field at the operator's mnlengthmax; for
                    // example, mnlengthmax 10 lets the field accept at most 10 characters.
                    operator_max_length = stringArrayList.get(position).getMnlengthmax();
                    maxamnt = stringArrayList.get(position).getMaxamt();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    electricity_data_mnlabel.setFilters(FilterArray);
                    electricity_data_mnlabel.setVisibility(View.VISIBLE);
                    // Extra fields are hidden and emptied first, then re-shown below only when this
                    // operator enables them. This way an earlier operator's fields and values don't
                    // linger.
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    electricity_data_second_label.setText("");
                    electricity_data_third_label.setText("");
                    s_field1value = "";
                    s_field2value = "";
                    electricity_data_mnlabel.setHint(stringArrayList.get(position).getMnlabel());
                    // With enablefetchbill the user must first press the view-bill button, and the
                    // pay button appears only after a bill comes back. Without it the amount field
                    // and pay button show at once.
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
                    // Field1 uses the second-row views: a "textbox" shows the text field with
                    // field1label as its hint, and a "dropdown" fills the second spinner from the
                    // JSON in field1content.
                    if (stringArrayList.get(position).getShowfield1().equals(true)) {
                        if (stringArrayList.get(position).getField1type().equals("textbox")) {
                            electricity_data_second_label.setVisibility(View.VISIBLE);
                            spinner_electricity_second_field.setVisibility(View.GONE);
                            electricity_data_second_label.setHint(stringArrayList.get(position).getField1label());
                        } else if (stringArrayList.get(position).getField1type().equals("dropdown")) {
                            spinner_electricity_second_field.setVisibility(View.VISIBLE);
                            electricity_data_second_label.setVisibility(View.GONE);
                            dropdown_spinner = "spinner_data_fieild1";
                            getdropdown(stringArrayList.get(position).getField1content(), dropdown_spinner);
                        }
                    }
                    // Field2 works the same way with the third-row views, field2label and
                    // field2content.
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
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A dropdown entry whose value is empty does not overwrite s_field1value, so the
                // last non-empty pick for this operator is kept.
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
                // Same rule as above, for field2, from its own list.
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
                // The checks run in order: operator chosen, amount a number, amount not above the
                // operator's maxamt, number present. Only the first failing one shows its error.
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                } else if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                } else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                } else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                } else {
                    progressDialog.show();
                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment is no longer attached when the reply arrives,
                            // nothing is touched, including the progress dialog.
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("redsds", response);
                            try {
                                progressDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // This shows the balance from the response, and the line after the
                                // login call then overwrites it with the stored wallet name and
                                // balance.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject.getString("balance"));
                                // The form is cleared and the placeholder reselected whatever the
                                // status is, so the operator listener can hide the
                                // operator-specific views again.
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                spinner_Electricity.setSelection(0);
                                // Each known status picks an icon for the result dialog: SUCCESS
                                // shows the success icon, REFUND and FAILED the fail icon, and
                                // PENDING and FREQUENT the pending icon. Any other status shows no
                                // dialog, though the form has already been cleared.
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
                                // This re-runs the login request with stored credentials, which
                                // refreshes the stored values such as the balance.
                                new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();

                                // Reads whatever balance is in preferences at this moment.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("ererere", String.valueOf(error));
                            // Network errors and timeouts dismiss the dialog and show the same
                            // generic toast; the form is left as the user filled it.
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // The body is form-encoded from these values; mn and amt are read from
                            // the fields when Volley builds the request.
                            Map<String, String> params = new HashMap<>();
                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                            params.put("mn", electricity_data_mnlabel.getText().toString());
                            params.put("op", op_id);
                            // A field shown as a text box sends what is typed in it; a dropdown
                            // field sends what was last picked for this operator.
                            params.put("field1", electricity_data_second_label.getVisibility() == View.VISIBLE ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2", electricity_data_third_label.getVisibility() == View.VISIBLE ? electricity_data_third_label.getText().toString() : s_field2value);
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");
                            return params;
                        }
                    };
                    // 20-second timeout and zero retries, so Volley never sends the same recharge
                    // POST a second time after a timeout.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Each press creates a new request queue from the activity context.
                    Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
                }
            }
        });

        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty typed text is copied into the field values, so a dropdown pick
                // made earlier is not replaced by an empty, hidden text box. Unlike the pay
                // request, the bill request sends these stored values directly.
                if (electricity_data_third_label.getText().toString().length() > 0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if (electricity_data_second_label.getText().toString().length() > 0) {
                    s_field1value = electricity_data_second_label.getText().toString();
                }

                // Unlike the pay request, this one shows no progress dialog and does not check
                // isAdded before touching views.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject = null;
                        Log.d("dfd",response);
                        try {
                            jsonObject = new JSONObject(response);
                            // The bill views and pay button appear only when "success" reads as
                            // "true"; any other reply leaves the screen unchanged.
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

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Every entry writes to the same views, so when "data" holds
                                // several bills, the last one is what stays on screen.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String dueDate = object.getString("dueDate");
                                    String billAmount = object.getString("billAmount");
                                    String statusMessage = object.getString("statusMessage");
                                    String acceptPayment = object.getString("acceptPayment");
                                    String acceptPartPay = object.getString("acceptPartPay");
                                    String billnumber = object.getString("billnumber");
                                    // The amount is prefilled with the bill amount. When the bill
                                    // amount is empty the field is also enabled so the user can
                                    // type one; otherwise its enabled state is left as it was.
                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                    if (billAmount.equals("")) {
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                        electricty_editext_acceptpart_amnt.setEnabled(true);
                                    } else {
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                    }
                                    electricty_view_billnum.setText("Bill # : " + billnumber);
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
                    public void onErrorResponse(VolleyError error) {
                        // Request failures are only logged, and the screen does not change.
                        Log.d("Fsfs", String.valueOf(error));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", op_id);
                        // These values come from the dropdown picks or from the text copied at the
                        // start of this click.
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");
                        return params;
                    }
                };

                // Same 20-second timeout with no retries as the pay request.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);

            }
        });
    }

    /**
     * fieldContent is a JSON array of objects that each have "name" and "value". A parse failure
     * leaves the spinner's list cleared or partly filled, depending on where it failed.
     */
    private void getdropdown(String fieldContent, String dropdown_spinner) {
        try {
            JSONArray jsonArray = new JSONArray(fieldContent);
            // The named spinner's own list is cleared before it is refilled.
            List<ElectrictyFieldDropdownModel> dropdownList = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            dropdownList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                String value = object.getString("value");
                ElectrictyFieldDropdownModel dropdownModel = new ElectrictyFieldDropdownModel();
                dropdownModel.setName(name);
                dropdownModel.setValue(value);
                dropdownList.add(dropdownModel);
                // The adapter is rebuilt on every pass, so after the loop the spinner shows all
                // entries. An empty array clears the list but sets no new adapter.
                if (dropdown_spinner.equals("spinner_data_fieild1")) {
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownList));
                } else if (dropdown_spinner.equals("spinner_data_fieild2")) {
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownList));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views from the fragment layout by id; every listener in onclick depends on these
     * fields not being null.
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

    private void ongetoperator() {
        // The operator array is owned by the host activity; this fragment only reads it and never
        // fetches operators itself.
        JSONArray jsonArrayoperator = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {
            stringArrayList.clear();
            // The placeholder has an empty providercode and zero limits; the operator listener
            // relies on that empty code to hide the form.
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);
            for (int i = 0; i < jsonArrayoperator.length(); i++) {
                JSONObject jsonobject = jsonArrayoperator.getJSONObject(i);
                // A model is created for every entry, but only entries whose providertype is
                // "Landline" are filled. Of those, only ones with isenabled true are added to the
                // list.
                operatorListModel = new OperatorListModel();
                if (jsonobject.getString("providertype").equals("Landline")) {
                    operatorListModel.setProvidercode(jsonobject.getString("providercode"));
                    operatorListModel.setProvidername(jsonobject.getString("providername"));
                    operatorListModel.setMnlabel(jsonobject.getString("mnlabel"));
                    operatorListModel.setShowfield1(jsonobject.getBoolean("showfield1"));
                    operatorListModel.setField1label(jsonobject.getString("field1label"));
                    operatorListModel.setField1type(jsonobject.getString("field1type"));
                    operatorListModel.setField1content(jsonobject.getString("field1content"));
                    operatorListModel.setShowfield2(jsonobject.getBoolean("showfield2"));
                    operatorListModel.setField2label(jsonobject.getString("field2label"));
                    operatorListModel.setField2type(jsonobject.getString("field2type"));
                    operatorListModel.setField2content(jsonobject.getString("field2content"));
                    operatorListModel.setMnlengthmax(jsonobject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonobject.getInt("maxamt"));
                    operatorListModel.setEnablefetchbill(jsonobject.getBoolean("enablefetchbill"));
                    if (jsonobject.getBoolean("isenabled")) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }

            // Guards against calling this before onfind has bound the spinner.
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
        // The list and adapter are rebuilt on every resume, so a new adapter replaces the old one
        // each time the fragment comes back.
        ongetoperator();
    }
}
