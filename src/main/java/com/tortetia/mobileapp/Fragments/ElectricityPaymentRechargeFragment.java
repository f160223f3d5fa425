/*
 * Builds an electricity bill payment screen. On resume it loads the enabled electricity operators
 * from the host activity's operator JSON into a spinner, with a placeholder first. Choosing an
 * operator shows or hides the account-number field, up to two extra fields (text boxes or
 * dropdowns filled from the operator's JSON) and either a view-bill button or the amount field and
 * pay button. The view-bill click posts the entered values to the bill endpoint and shows the
 * returned bill details. The pay click checks the inputs, posts the recharge, shows a status
 * dialog, clears the form and updates the balance label. Shared fields such as the provider code,
 * maximum amount and chosen dropdown values carry state from the selection listener to both
 * requests.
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
 * Fragment that owns the electricity payment form; its state lives in fields written by the
 * spinner listeners and read by the two click handlers' request parameters.
 */
public class ElectricityPaymentRechargeFragment extends Fragment {
    private View view;
    private Spinner spinner_Electricity;
    OperatorListModel operatorListModel;
    /**
     * Operator rows backing the operator spinner; index 0 is always the placeholder, so a spinner
     * position maps straight to a list index.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    /**
     * Empty after the placeholder is chosen, which is how the pay handler detects that no operator
     * is selected; op_id is set only for a real operator and is what the requests send.
     */
    private String providerCode;
    private TextView paybill_electricity;
    private EditText electricity_data_mnlabel, electricity_data_second_label, electricity_data_third_label, electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    private String op_id, dropdown_spinner;
    private String version;
    private Spinner spinner_electricity_second_field, spinner_electricity_third_field;
    private Button recharge_viewbill;
    private TextView electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate, electricty_view_acceptpayment, electricty_view_acceptpart_payment;
    /**
     * Copied from the selected operator: the maximum account-number length becomes the input
     * filter, and the maximum amount caps the payment amount.
     */
    private int operator_max_length, maxamnt;
    /**
     * Backing lists for the two dropdown spinners; getdropdown refills them in place, and the
     * dropdown listeners read them by the selected position.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>(), electrictyField2DropdownModelslist = new ArrayList<>();
    /**
     * Values of the two extra fields sent with the requests; reset to empty on each operator
     * change so a previous operator's choice is not sent.
     */
    private String s_field1value = "", s_field2value = "";
    private MyApplication myApplication;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the form layout; onfind then looks up every widget from this view, so it must
        // run after this line.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);
        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        // Casts the host to Container_Activity to set the toolbar title, so the fragment can only
        // run inside that activity.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Electricity");
        onfind();
        try {
            // Reads the app's version name for the version parameter of both requests; if the
            // package lookup fails, version stays null.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Listeners are attached here, but the operator spinner gets its adapter only in onResume
        // through ongetoperator.
        onclick();
        return view;
    }

    private void onclick() {

        // Reconfigures the whole form for each selected operator, toggling which inputs, dropdowns
        // and buttons are visible.
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder row has an empty provider code; this branch hides every input
                // and both action buttons and never reads the flags and labels the placeholder
                // leaves unset.
                if (stringArrayList.get(i).getProvidercode().equals("")) {
                    providerCode = stringArrayList.get(i).getProvidercode();
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(view.GONE);
                    electricity_data_third_label.setVisibility(view.GONE);
                    spinner_electricity_second_field.setVisibility(view.GONE);
                    electricity_data_mnlabel.setVisibility(View.GONE);
                    electricty_editext_acceptpart_amnt.setVisibility(view.GONE);
                    paybill_electricity.setVisibility(view.GONE);
                    recharge_viewbill.setVisibility(view.GONE);

                } else {
                    providerCode = stringArrayList.get(i).getProvidercode();
                    op_id = stringArrayList.get(i).getProvidercode();
                    // Clearing both extra-field values on each real operator change means a field
                    // the new operator doesn't use is sent as an empty string.
                    s_field1value = "";
                    s_field2value = "";
                    operator_max_length = stringArrayList.get(i).getMnlengthmax();
                    maxamnt = stringArrayList.get(i).getMaxamt();

                    // Limits typing in the account-number field to the operator's maximum; for
                    // example, mnlengthmax 10 lets at most 10 characters be entered.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    electricity_data_mnlabel.setFilters(filterArray);

                    electricity_data_mnlabel.setVisibility(View.VISIBLE);
                    // Starts with both extra fields and dropdowns hidden; the showfield blocks
                    // below then reveal only what this operator needs.
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(view.GONE);
                    electricity_data_third_label.setVisibility(view.GONE);
                    spinner_electricity_second_field.setVisibility(view.GONE);
                    electricity_data_mnlabel.setHint(stringArrayList.get(i).getMnlabel());

                    // Operators that fetch bills show only the view-bill button, and the pay
                    // button appears after a successful bill fetch; other operators get the amount
                    // field and pay button straight away.
                    if (stringArrayList.get(i).getEnablefetchbill().equals(true)) {
                        recharge_viewbill.setVisibility(View.VISIBLE);
                        electricty_editext_acceptpart_mn.setVisibility(view.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(view.GONE);
                        paybill_electricity.setVisibility(view.GONE);
                    } else if (stringArrayList.get(i).getEnablefetchbill().equals(false)) {
                        electricty_editext_acceptpart_mn.setVisibility(view.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(view.VISIBLE);
                        paybill_electricity.setVisibility(view.VISIBLE);
                        electricty_editext_acceptpart_amnt.setEnabled(true);
                        recharge_viewbill.setVisibility(view.GONE);
                    }
                    // Field 1 is either a free text box or a dropdown whose options come from the
                    // operator's field1content JSON array.
                    if (stringArrayList.get(i).getShowfield1().equals(true)) {

                        if (stringArrayList.get(i).getField1type().equals("textbox")) {

                            electricity_data_second_label.setVisibility(View.VISIBLE);
                            spinner_electricity_second_field.setVisibility(view.GONE);
                            electricity_data_second_label.setHint(stringArrayList.get(i).getField1label());

                        } else if (stringArrayList.get(i).getField1type().equals("dropdown")) {

                            spinner_electricity_second_field.setVisibility(view.VISIBLE);
                            electricity_data_second_label.setVisibility(view.GONE);
                            // The tag tells getdropdown which backing list and spinner to fill.
                            dropdown_spinner = "spinner_data_fieild1";
                            getdropdown(stringArrayList.get(i).getField1content(), dropdown_spinner);
                        }
                    }

                    // Field 2 follows the same text-box-or-dropdown rule as field 1, using the
                    // third-row widgets.
                    if (stringArrayList.get(i).getShowfield2().equals(true)) {
                        if (stringArrayList.get(i).getField2type().equals("textbox")) {

                            electricity_data_third_label.setVisibility(View.VISIBLE);
                            spinner_electricity_third_field.setVisibility(view.GONE);
                            electricity_data_third_label.setHint(stringArrayList.get(i).getField2label());

                        } else if (stringArrayList.get(i).getField2type().equals("dropdown")) {
                            spinner_electricity_third_field.setVisibility(view.VISIBLE);
                            electricity_data_third_label.setVisibility(view.GONE);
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


        // Records the value of the chosen field 1 option; an option with an empty value leaves the
        // previously stored value in place.
        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (electrictyFieldDropdownModelslist.get(i).getValue().length() > 0) {

                    s_field1value = electrictyFieldDropdownModelslist.get(i).getValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Same as the field 1 listener, but for the second dropdown and s_field2value.
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (electrictyField2DropdownModelslist.get(i).getValue().length() > 0) {
                    s_field2value = electrictyField2DropdownModelslist.get(i).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Validates the form in order and stops at the first failure, posting the payment only
        // when every check passes.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True while the placeholder is selected, because its provider code is empty.
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                } else if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                } else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt) {
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                } else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                } else {
                    // The dialog is dismissed in both the success and error listeners.
                    progressDialog.show();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Skips handling if the fragment has been detached while the
                                    // request was in flight, since its activity and views would no
                                    // longer be usable.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Log.d("redsds", response);

                                    try {
                                        progressDialog.dismiss();
                                        JSONObject jsonObject_recharge = new JSONObject(response);
                                        // Shows the balance returned by the recharge call; the
                                        // label is set again below from stored preferences.
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject_recharge.getString("balance"));
                                        electricity_data_mnlabel.setText("");
                                        electricity_data_second_label.setText("");
                                        electricity_data_third_label.setText("");
                                        electricty_editext_acceptpart_mn.setText("");
                                        electricty_editext_acceptpart_amnt.setText("");
                                        // Returning the spinner to the placeholder lets the
                                        // operator listener hide the operator-specific fields.
                                        spinner_Electricity.setSelection(0);

                                        // Picks the dialog icon by status: success icon for
                                        // SUCCESS, fail icon for REFUND and FAILED, pending icon
                                        // for PENDING and FREQUENT; any other status shows no
                                        // dialog.
                                        if (jsonObject_recharge.getString("status").equals("SUCCESS")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject_recharge.getString("remark"), jsonObject_recharge.getString("status"), (R.drawable.ic_success));
                                        } else if (jsonObject_recharge.getString("status").equals("REFUND")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject_recharge.getString("remark"), jsonObject_recharge.getString("status"), (R.drawable.ic_fail));
                                        } else if (jsonObject_recharge.getString("status").equals("FAILED")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject_recharge.getString("remark"), jsonObject_recharge.getString("status"), (R.drawable.ic_fail));
                                        } else if (jsonObject_recharge.getString("status").equals("PENDING")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject_recharge.getString("remark"), jsonObject_recharge.getString("status"), (R.drawable.ic_pending));
                                        } else if (jsonObject_recharge.getString("status").equals("FREQUENT")) {
                                            Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject_recharge.getString("remark"), jsonObject_recharge.getString("status"), (R.drawable.ic_pending));
                                        }
                                        // Log in again to refresh the stored balance
                                        new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();

                                        // Shows the wallet name and balance held in preferences.
                                        HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A response that is not JSON, or that lacks balance,
                                        // status or remark, ends up here with a generic error
                                        // toast.
                                        Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) {
                                return;
                            }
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
                            // Sends the text box's contents when field 1 is shown as a text box;
                            // otherwise sends the stored dropdown value, which is empty if field 1
                            // is not used.
                            params.put("field1", electricity_data_second_label.getVisibility() == View.VISIBLE ? electricity_data_second_label.getText().toString() : s_field1value);
                            // Same choice for field 2 between its text box and its dropdown value.
                            params.put("field2", electricity_data_third_label.getVisibility() == View.VISIBLE ? electricity_data_third_label.getText().toString() : s_field2value);
                            // The amount is the text validated above, sent as typed rather than as
                            // the parsed number.
                            params.put("amt", electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");

                            return params;
                        }
                    };
                    // A 20-second timeout with zero retries, so Volley does not resend the payment
                    // after a timeout.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Builds a new request queue on each click and adds the payment request to it.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(stringRequest);
                }
            }
        });


        // Fetches the bill for the entered account and extra fields, and reveals the bill summary
        // and pay button when the server reports success.
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text in the field boxes overrides the stored values; when a box is empty,
                // the dropdown selection kept in s_field values is sent instead.
                if (electricity_data_third_label.getText().toString().length() > 0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if (electricity_data_second_label.getText().toString().length() > 0) {
                    s_field1value = electricity_data_second_label.getText().toString();
                }

                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("dfd", response);

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Compares the string form of the success flag with "true";
                                    // any other value leaves the form unchanged.
                                    if (jsonObject.getString("success").equals("true")) {
                                        electricty_editext_acceptpart_mn.setVisibility(view.GONE);
                                        electricty_editext_acceptpart_amnt.setVisibility(view.VISIBLE);

                                        electricty_view_billnum.setVisibility(view.VISIBLE);
                                        electricty_view_bilamnt.setVisibility(view.VISIBLE);
                                        electricty_view_bilsmry.setVisibility(view.VISIBLE);
                                        electricty_view_bilduedate.setVisibility(view.VISIBLE);
                                        electricty_view_acceptpayment.setVisibility(view.VISIBLE);
                                        electricty_view_acceptpart_payment.setVisibility(view.VISIBLE);
                                        paybill_electricity.setVisibility(view.VISIBLE);
                                        // Each entry writes to the same widgets, so when the data
                                        // array holds several bills the last one is what stays on
                                        // screen.
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String billaduedate = object.getString("dueDate");
                                            String billamt = object.getString("billAmount");
                                            String bilsmrystatus = object.getString("statusMessage");
                                            String bil_acpt_payment = object.getString("acceptPayment");
                                            String bil_acpt_parrpayment = object.getString("acceptPartPay");
                                            String billnumber = object.getString("billnumber");
                                            // This status message also triggers a fail dialog, but
                                            // the bill details below are still filled in.
                                            if (bilsmrystatus.equals("Invalid or Empty spkey")) {
                                                Utils.showDynamicSuccessErrorDialog(getActivity(), (object.getString("statusMessage")), "", (R.drawable.ic_fail));
                                            }
                                            // The bill amount pre-fills the payment amount; an
                                            // empty bill amount leaves the field empty and
                                            // editable for manual entry.
                                            electricty_editext_acceptpart_amnt.setText(billamt);
                                            if (billamt.equals("")) {
                                                electricty_editext_acceptpart_amnt.setText(billamt);
                                                electricty_editext_acceptpart_amnt.setEnabled(true);

                                            } else {
                                                electricty_editext_acceptpart_amnt.setText(billamt);
                                            }

                                            // Each summary line is a fixed label followed by the
                                            // raw string from the response.
                                            electricty_view_billnum.setText("Bill # : " + billnumber);
                                            electricty_view_bilamnt.setText("Bill Amount : " + billamt);
                                            electricty_view_bilsmry.setText("Bill Summary : " + bilsmrystatus);
                                            electricty_view_bilduedate.setText("Bill Due Date : " + billaduedate);
                                            electricty_view_acceptpayment.setText("Accept Payment : " + bil_acpt_payment);
                                            electricty_view_acceptpart_payment.setText("Accept Part Payment : " + bil_acpt_parrpayment);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs failures; no message is shown on this path.
                        Log.d("Fsfs", String.valueOf(error));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", op_id);
                        // Sends the field values resolved at the start of the click, which come
                        // either from the text boxes or from the dropdown listeners.
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");

                        return params;
                    }
                };
                // Same single-attempt, 20-second policy as the payment request.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(stringRequest);
            }
        });

    }


    /**
     * Parses a JSON array of name/value objects into the dropdown list chosen by the tag and binds
     * it to the matching spinner.
     */
    private void getdropdown(String content, String dropdown_spinner) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            // The field 2 tag selects the second list; any other tag fills the field 1 list.
            List<ElectrictyFieldDropdownModel> dropdownlist = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            // The list is cleared in place, so the spinner listeners, which read these same list
            // objects, see the new options.
            dropdownlist.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");
                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                dropdownlist.add(electrictyFieldDropdownModel);
                // The adapter is rebuilt after every added item, so after the loop the spinner
                // shows the full list; an empty array clears the list without setting a new
                // adapter.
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
     * Binds every widget field from the inflated view; all listeners and requests rely on these
     * references, so it runs before onclick.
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
     * Rebuilds the operator list from the host activity's JSON array and attaches it to the
     * operator spinner.
     */
    private void ongetoperator() {
        JSONArray jsonArrayoperator = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        // Clearing first keeps repeated calls from onResume from duplicating operators.
        stringArrayList.clear();
        try {
            // Placeholder entry shown first in the operator spinner
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArrayoperator.length(); i++) {

                JSONObject jsonObject = jsonArrayoperator.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries whose providertype is Electricity are read; other operator types
                // are skipped.
                if (jsonObject.getString("providertype").equals("Electricity")) {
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

                    // A missing key or a wrong type in any electricity entry throws, which skips
                    // the adapter assignment below.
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
            // The adapter is set only after the whole array parses; the placeholder then sits at
            // position 0.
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
        // Reloads operators each time the fragment resumes, after onCreateView has bound the
        // spinner and its listener.
        ongetoperator();
    }
}
