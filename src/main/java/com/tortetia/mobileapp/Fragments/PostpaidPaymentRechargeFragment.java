/*
 * Runs the postpaid bill-payment screen. Each onResume rebuilds the operator spinner from the host
 * activity's operator array: a placeholder comes first, then only operators whose providertype is
 * "Postpaid" and whose isenabled is true. Picking an operator sets the number's length limit and
 * hint. It shows each extra field as a text box or a JSON-filled dropdown. It also decides whether
 * the user fetches the bill first or enters an amount directly. Listeners share state through
 * op_id, providerCode, maxamnt and s_field1value/s_field2value. The view-bill and pay requests
 * read that state when Volley asks for their POST params.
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
import com.android.volley.RetryPolicy;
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

@SuppressWarnings("ALL")
public class PostpaidPaymentRechargeFragment  extends Fragment {
    /**
     * Root of the inflated layout; onfind looks up every widget in it, so it must be assigned
     * before onfind runs.
     */
    private View view;
    /**
     * electricity_data_mnlabel is the number input sent as "mn", and its length limit comes from
     * the operator. The second and third labels are the text-box forms of field1 and field2.
     * electricty_editext_acceptpart_amnt holds the amount sent as "amt".
     * electricty_editext_acceptpart_mn is only ever hidden or cleared in this class.
     */
    private EditText electricity_data_mnlabel, electricity_data_second_label, electricity_data_third_label, electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    /**
     * paybill_electricity is the tappable pay control. The six electricty_view_* views show the
     * details of a fetched bill.
     */
    private TextView paybill_electricity, electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate, electricty_view_acceptpayment, electricty_view_acceptpart_payment;
    /**
     * Backs spinner_Electricity, so a spinner position is also an index into this list. Index 0 is
     * always the placeholder, whose provider code is empty.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    /**
     * op_id and providerCode both receive the chosen operator's provider code. providerCode is
     * what the pay check tests for emptiness, while op_id is what gets sent as "op". version stays
     * null if the package lookup fails.
     */
    private String op_id, providerCode, dropdown_spinner, version;
    private Spinner spinner_Electricity, spinner_electricity_second_field, spinner_electricity_third_field;
    private Button recharge_viewbill;
    private ProgressDialog progressDialog;
    /**
     * Per-operator limits copied on selection. Both start at 0 until a real operator is picked.
     */
    private int operator_max_length, maxamnt;
    /**
     * Backs the field1 dropdown. The field1 spinner listener indexes into it by position, so its
     * order must match the adapter built from it in getdropdown.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>();
    /**
     * Backs the field2 dropdown and is kept separate from the field1 list, so filling one dropdown
     * never disturbs the other's positions.
     */
    private List<ElectrictyFieldDropdownModel> electrictyField2DropdownModelslist = new ArrayList<>();
    private MyApplication myApplication;
    /**
     * Current values for the two extra fields. They are reset to empty on every operator change
     * and then set from dropdown picks or, at view-bill time, from typed text.
     */
    private String s_field1value = "", s_field2value = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated here, before onfind, which reads the widget references from it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment, container, false);
        myApplication = MyApplication.getInstance();

        // Casts the host to Container_Activity, so this fragment only works inside that activity.
        // requireNonNull throws if there is no activity or no action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Postpaid");
        // This dialog covers only the pay request; the view-bill request runs without it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        // Widgets must be found before onclick, because onclick attaches listeners to them.
        onfind();

        try {
            // Reads the installed app's versionName, which both requests send as "version". If the
            // package is not found, the exception is printed and version stays null.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        onclick();
        return view;
    }

    /**
     * Wires five listeners: operator choice, the two dropdown fields, pay, and view bill. Only the
     * operator listener reconfigures the form; the others read the state it leaves behind.
     */
    private void onclick() {
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder at index 0 has an empty code. Choosing it hides the number,
                // extra fields, amount, pay and view-bill controls, and sets providerCode to "" so
                // the pay check stops at "Please Select Operator".
                if (stringArrayList.get(i).getProvidercode().equals("")) {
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
                    // Limits how many characters the number input accepts. For example, an
                    // operator with mnlengthmax 10 lets at most 10 characters be typed.
                    operator_max_length = stringArrayList.get(i).getMnlengthmax();
                    maxamnt = stringArrayList.get(i).getMaxamt();
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    electricity_data_mnlabel.setFilters(filterArray);
                    electricity_data_mnlabel.setVisibility(View.VISIBLE);
                    // Both extra fields are hidden and emptied first. They are shown again below
                    // only if the operator enables them, so fields and values from a previously
                    // chosen operator do not stay on screen or get sent.
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    electricity_data_second_label.setText("");
                    electricity_data_third_label.setText("");
                    s_field1value = "";
                    s_field2value = "";

                    // With fetch-bill enabled, only the view-bill button is offered, and amount
                    // and pay stay hidden until a fetch succeeds. Without it, the amount field and
                    // pay control appear at once and the amount is made editable.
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

                    // The operator's mnlabel becomes the number input's hint.
                    electricity_data_mnlabel.setHint(stringArrayList.get(i).getMnlabel());
                    if (stringArrayList.get(i).getEnablefetchbill().equals(true)) {
                        recharge_viewbill.setVisibility(View.VISIBLE);

                    }


                    // A "textbox" field1 shows the EditText with field1label as its hint. A
                    // "dropdown" field1 shows the spinner and fills it from the field1content
                    // JSON. Any other type string leaves both hidden, as set above.
                    if (stringArrayList.get(i).getShowfield1().equals(true)) {

                        if (stringArrayList.get(i).getField1type().equals("textbox")) {
                            electricity_data_second_label.setVisibility(View.VISIBLE);
                            spinner_electricity_second_field.setVisibility(View.GONE);
                            electricity_data_second_label.setHint(stringArrayList.get(i).getField1label());
                        } else if (stringArrayList.get(i).getField1type().equals("dropdown")) {
                            spinner_electricity_second_field.setVisibility(View.VISIBLE);
                            electricity_data_second_label.setVisibility(View.GONE);

                            dropdown_spinner = "spinner_data_fieild1";
                            getdropdown(stringArrayList.get(i).getField1content(), dropdown_spinner);
                        }
                    }
                    // Same handling as field1, applied to field2 with its own widgets, content and
                    // dropdown list.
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

        // Records the picked field1 value, but an entry with an empty value leaves s_field1value
        // as it was. For example, with entries "Select"/"" and "North"/"N1", picking index 1 sets
        // "N1" and picking index 0 keeps the previous value.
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
        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The field-2 spinner reads from its own dropdown model list.
                if (electrictyField2DropdownModelslist.get(i).getValue().length() > 0) {

                    s_field2value = electrictyField2DropdownModelslist.get(i).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Validates the form and posts the payment to Apiclass.RECHARGE.
        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: operator chosen, amount a number, amount not above the
                // operator's maxamt, number present. The first failing one shows its error, and
                // the request is sent only when all pass.
                if (TextUtils.isEmpty(providerCode)) {
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                }
                else if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    // Shown when the amount is not digits with at most one decimal point. "12",
                    // "12.", "12.5" and ".5" pass; "", "1,000" and "-5" end up here.
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");

                }
                else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt) {
                    // Reached only after the pattern matched, so parseDouble cannot throw here.
                    // With maxamnt 5000, "5000" passes and "5000.01" shows "Please Enter Less than
                    // 5000".
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                }
                else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())) {
                    // Only emptiness is checked here; the length limit was already enforced while
                    // typing.
                    electricity_data_mnlabel.setError("Please Enter Required filled");

                } else {

                    // Shown before the request is queued and dismissed by the response or error
                    // listener.
                    progressDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley may deliver after the fragment is detached, when getActivity
                            // would return null, so the listener returns early.
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("redsds", response);
                            progressDialog.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without "balance" throws JSONException before the
                                // fields are cleared. In that case the form keeps its input and a
                                // toast asks the user to check the history.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject.getString("balance"));
                                // Reached only after the balance was read. The inputs are cleared
                                // and the operator spinner is reset to the placeholder, which runs
                                // the placeholder branch above and hides the form.
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                spinner_Electricity.setSelection(0);

                                // Maps the status to an icon. SUCCESS gets ic_success, REFUND and
                                // FAILED get ic_fail, and PENDING and FREQUENT get ic_pending. Any
                                // other status shows no dialog, and a missing "remark" or "status"
                                // falls to the catch after the form was already cleared.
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

                                // Builds a LoginClass from the stored ip, password and mobile
                                // number, the Firebase token, "json", version and "recharge", then
                                // calls loginRequestApi.
                                new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();
                                // Replaces the balance just set from the response with the stored
                                // wallet name and balance from preferences.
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
                            progressDialog.dismiss();
                            // Network and server errors give the same generic toast, and the form
                            // keeps its input.
                            Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();

                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() {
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


                            // The logged copy drops apiToken, so the token is not written to the
                            // log, while the returned map still carries it.
                            Map<String, String> loggedParams = new HashMap<>(params);
                            loggedParams.remove("apiToken");
                            Log.d("params_post", String.valueOf(loggedParams));
                            return params;
                        }
                    };
                    // A 20-second timeout with 0 retries, so Volley sends each payment POST at
                    // most once and never repeats it on a timeout.
                    int socketTimeout = 20000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);

                    // A new request queue is created on each tap, rather than a shared one being
                    // used.
                    RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue.add(stringRequest);
                }

            }
        });


        // Fetches the bill for the entered number and extra fields from Apiclass.VIEW_BILL and
        // fills the bill views.
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Typed text overrides a field's value only when non-empty. A dropdown field's
                // hidden text box was emptied on operator change, so its dropdown pick survives.
                if (electricity_data_third_label.getText().toString().length() > 0) {

                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if (electricity_data_second_label.getText().toString().length() > 0) {

                    s_field1value = electricity_data_second_label.getText().toString();
                }

                // No progress dialog for this request, and failures are only logged.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VIEW_BILL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("dfd", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);


                            // "success" is compared as text, and org.json's getString turns a
                            // boolean into its string, so both true and "true" match. Any value
                            // other than "true" or "false" does nothing.
                            if (jsonObject.getString("success").equals("true")) {

                                // A successful fetch reveals the amount field, all six bill views
                                // and the pay control, even when the operator first hid them.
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


                                // Every entry writes to the same views, so with several entries
                                // the last one is what stays on screen. A missing key throws and
                                // stops the loop partway.
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    JSONObject entry = jsonArray.getJSONObject(j);
                                    String dueDate = entry.getString("dueDate");
                                    String billAmount = entry.getString("billAmount");
                                    String statusMessage = entry.getString("statusMessage");
                                    String acceptPayment = entry.getString("acceptPayment");
                                    String acceptPartPay = entry.getString("acceptPartPay");
                                    String billNumber = entry.getString("billnumber");
                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                    // An empty bill amount also enables the amount field so the
                                    // user can type one. A non-empty amount is filled in without
                                    // changing whether the field is enabled.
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

                            } else if (jsonObject.getString("success").equals("false")) {

                                try {

                                    JSONArray jsonArray = jsonObject.getJSONArray("data");


                                    for (int j = 0; j < jsonArray.length(); j++) {

                                        JSONObject entry = jsonArray.getJSONObject(j);
                                        Utils.showDialog(getActivity(), entry.getString("statusMessage"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the pay request, an error here gives the user no message; it is
                        // only logged.
                        Log.d("Fsfs", String.valueOf(error));
                    }
                }) {
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() {
                        // field1 and field2 come from s_field1value/s_field2value, which by now
                        // hold typed text or the dropdown pick. "amt" is not part of this request.
                        Map<String, String> params = new HashMap<>();
                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        params.put("mn", electricity_data_mnlabel.getText().toString());
                        params.put("op", op_id);
                        params.put("field1", s_field1value);
                        params.put("field2", s_field2value);
                        params.put("version", version);
                        params.put("format", "json");
                        Map<String, String> loggedParams = new HashMap<>(params);
                        loggedParams.remove("apiToken");
                        Log.d("params_login", String.valueOf(loggedParams));
                        return params;
                    }
                };


                // Same single-attempt policy as the pay request: 20 seconds and no retries.
                int socketTimeout = 20000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(stringRequest);
            }
        });
    }

    /**
     * Parses fieldNcontent as a JSON array of objects with "name" and "value" strings. Once it
     * parses, the dropdown list of the spinner named by the dropdown_spinner tag is cleared and each
     * entry appended to it, and the adapter is attached to that spinner.
     */
    private void getdropdown(String fieldContent, String dropdown_spinner) {
        try {

            // If fieldContent is not a JSON array, the exception is thrown here, before anything
            // is cleared, so the spinner keeps its previous entries.
            JSONArray jsonArray = new JSONArray(fieldContent);
            // Only the exact field2 tag selects the field2 list; any other tag writes into the
            // field1 list.
            List<ElectrictyFieldDropdownModel> dropdownList = dropdown_spinner.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            // Clearing first keeps entries from a previously chosen operator out of the new
            // dropdown.
            dropdownList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");

                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                dropdownList.add(electrictyFieldDropdownModel);


                // A fresh adapter is attached after each appended entry, so the one attached last
                // covers the whole list. An empty array clears the list and attaches no adapter in
                // this call.
                if (dropdown_spinner.equals("spinner_data_fieild1")) {
                    ElectricityDropdownAdapter electricityDropdownAdapter = new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownList);
                    spinner_electricity_second_field.setAdapter(electricityDropdownAdapter);

                } else if (dropdown_spinner.equals("spinner_data_fieild2")) {
                    ElectricityDropdownAdapter electricityDropdownAdapter = new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownList);
                    spinner_electricity_third_field.setAdapter(electricityDropdownAdapter);

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after view is inflated. It only fetches references and sets no state.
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
     * Rebuilds stringArrayList from the host's jsonArrayoperator: the placeholder first, then
     * postpaid operators.
     */
    private void ongetoperator() {

        JSONArray jsonArray = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;

        try {

            stringArrayList.clear();
            // The placeholder has an empty provider code and zero limits. The operator listener
            // keys on the empty code, so it must stay at index 0.
            OperatorListModel operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OperatorListModel operator = new OperatorListModel();
                // Every field is read before isenabled is checked, so any postpaid entry with a
                // missing or mistyped key throws. That stops the loop, and the adapter below is
                // not attached.
                if (jsonObject.getString("providertype").equals("Postpaid")) {
                    operator.setProvidercode(jsonObject.getString("providercode"));
                    operator.setProvidername(jsonObject.getString("providername"));
                    operator.setMnlabel(jsonObject.getString("mnlabel"));

                    operator.setShowfield1(jsonObject.getBoolean("showfield1"));
                    operator.setField1label(jsonObject.getString("field1label"));
                    operator.setField1type(jsonObject.getString("field1type"));
                    operator.setField1content(jsonObject.getString("field1content"));

                    operator.setShowfield2(jsonObject.getBoolean("showfield2"));
                    operator.setField2label(jsonObject.getString("field2label"));
                    operator.setField2type(jsonObject.getString("field2type"));
                    operator.setField2content(jsonObject.getString("field2content"));
                    operator.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operator.setMaxamt(jsonObject.getInt("maxamt"));
                    operator.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));

                    // Disabled operators are fully parsed but left out of the spinner.
                    if (jsonObject.getBoolean("isenabled")) {

                        stringArrayList.add(operator);
                    }

                }

            }

            if (stringArrayList != null) {
                // Attaching the adapter makes spinner positions equal list indices, which every
                // listener in onclick relies on.
                OperatorAdapter operatorAdapter = new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList);
                spinner_Electricity.setAdapter(operatorAdapter);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the operator list is rebuilt from the host's current array
        // whenever the screen returns to the foreground.
        ongetoperator();
    }
}
