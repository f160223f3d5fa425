/*
 * Runs a gas bill payment screen. On each resume it reads the host activity's operator JSON array
 * into a spinner, keeping only enabled entries of provider type "Gas", with a placeholder entry
 * first. Choosing an operator sets up the account-number box and up to two extra fields, each
 * shown as a text box or as a dropdown built from JSON. It then shows either a view-bill button or
 * the amount box with a pay button. Viewing a bill posts to the view-bill endpoint and fills the
 * bill views and the amount. Paying checks the input, posts to the recharge endpoint, shows a
 * status dialog, resets the form and sends a login request again; the handlers share providerCode,
 * op_id, s_field1value, s_field2value and maxamnt.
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

public class GasPaymentRechargeFragment extends Fragment {
    /**
     * Root of the inflated layout; onfind looks up every widget from it, so it must be set before
     * onfind runs.
     */
    private View view;
    private MyApplication myApplication;
    private ProgressDialog progressDialog;
    /**
     * App versionName, sent as the "version" parameter of both requests; it stays null if the
     * package lookup fails.
     */
    private String version;
    /**
     * In order: the operator picker, the dropdown for field 1 and the dropdown for field 2.
     */
    private Spinner spinner_Electricity,spinner_electricity_second_field,spinner_electricity_third_field;
    /**
     * In order: the account-number box sent as "mn", the text box for field 1 and the text box for
     * field 2.
     */
    private EditText electricity_data_mnlabel,electricity_data_second_label,electricity_data_third_label;
    /**
     * Tag handed to getdropdown to pick which list and spinner to fill; it must match the exact
     * strings getdropdown compares.
     */
    private String dropdown_spinner;
    OperatorListModel operatorListModel;
    /**
     * An empty providerCode marks the placeholder and makes the pay check fail. op_id is sent as
     * "op". The two field values hold the last non-empty dropdown choice or typed text for the
     * extra fields and are reset whenever a real operator is chosen.
     */
    private String providerCode,op_id,s_field1value="",s_field2value="";
    private Button recharge_viewbill;
    /**
     * Largest account-number length allowed for the chosen operator; it becomes a length filter on
     * the account-number box.
     */
    private int operator_max_length;
    /**
     * Upper limit for the amount, checked before paying; the placeholder sets it to 0.
     */
    private int maxamnt;
    /**
     * Bill detail views, filled from the view-bill response.
     */
    private TextView electricty_view_billnum, electricty_view_bilamnt, electricty_view_bilsmry, electricty_view_bilduedate, electricty_view_acceptpayment, electricty_view_acceptpart_payment;
    /**
     * The amount box holds either the amount typed or the fetched bill amount, and it is sent as
     * "amt".
     */
    private EditText electricty_editext_acceptpart_mn, electricty_editext_acceptpart_amnt;
    private TextView paybill_electricity;



    /**
     * Operator entries in spinner order: index 0 is the placeholder and the rest are enabled Gas
     * operators, so a spinner position indexes this list directly.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();
    /**
     * Dropdown entries for field 1 and field 2; each list is indexed by its own spinner's
     * position, so it must match that spinner's adapter.
     */
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelslist = new ArrayList<>(), electrictyField2DropdownModelslist = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it (false), because the fragment framework adds
        // the returned view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.electrictypaymentrechargefragment,container,false);
        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait ...");
        // The host must be a Container_Activity that has an action bar, or this cast or
        // requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Gas");
        onfind();
        try {
            // The version is read before any request can be built, since both requests send it.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Listeners are set only after onfind has assigned the views they are attached to.
        onclick();

        return view;
    }

    /**
     * Wires the operator and field spinners and the pay and view-bill buttons; all of them read
     * and write the shared selection fields.
     */
    private void onclick() {
        spinner_Electricity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder has an empty provider code. Selecting it hides the field inputs,
                // the amount box and both buttons, and sets providerCode to "" so a pay attempt
                // stops at the operator check.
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
                    // The field values are cleared so values picked under the previous operator
                    // are not sent for this one.
                    providerCode = stringArrayList.get(position).getProvidercode();
                    op_id = stringArrayList.get(position).getProvidercode();
                    s_field1value = "";
                    s_field2value = "";
                    operator_max_length =  stringArrayList.get(position).getMnlengthmax();
                    maxamnt =  stringArrayList.get(position).getMaxamt();
                    // setFilters replaces any filters already on the box. With mnlengthmax 10,
                    // typing stops after 10 characters; with 0, nothing can be typed.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    electricity_data_mnlabel.setFilters(filterArray);
                    electricity_data_mnlabel.setVisibility(View.VISIBLE);
                    electricity_data_second_label.setVisibility(View.GONE);
                    spinner_electricity_third_field.setVisibility(View.GONE);
                    electricity_data_third_label.setVisibility(View.GONE);
                    spinner_electricity_second_field.setVisibility(View.GONE);
                    // Operators that fetch bills show only the view-bill button until a bill is
                    // loaded; the others show the amount box and pay button at once.
                    if (stringArrayList.get(position).getEnablefetchbill().equals(true)){
                        recharge_viewbill.setVisibility(View.VISIBLE);
                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.GONE);
                        paybill_electricity.setVisibility(View.GONE);
                    }
                    else if (stringArrayList.get(position).getEnablefetchbill().equals(false)){
                        electricty_editext_acceptpart_mn.setVisibility(View.GONE);
                        electricty_editext_acceptpart_amnt.setVisibility(View.VISIBLE);
                        paybill_electricity.setVisibility(View.VISIBLE);
                        electricty_editext_acceptpart_amnt.setEnabled(true);
                        recharge_viewbill.setVisibility(View.GONE);
                    }
                    electricity_data_mnlabel.setHint(stringArrayList.get(position).getMnlabel());
                    if (stringArrayList.get(position).getEnablefetchbill().equals(true)){
                        recharge_viewbill.setVisibility(View.VISIBLE);
                    }
                    // A field is shown only when its show flag is true. A "textbox" field shows
                    // its text box with the label as hint, and a "dropdown" field shows its
                    // spinner filled from the field content; any other type leaves both hidden,
                    // since they were hidden above.
                    if (stringArrayList.get(position).getShowfield1().equals(true)) {
                        if (stringArrayList.get(position).getField1type().equals("textbox")) {
                            electricity_data_second_label.setVisibility(View.VISIBLE);
                            spinner_electricity_second_field.setVisibility(View.GONE);
                            electricity_data_second_label.setHint(stringArrayList.get(position).getField1label());
                        } else if (stringArrayList.get(position).getField1type().equals("dropdown")) {
                            spinner_electricity_second_field.setVisibility(View.VISIBLE);
                            electricity_data_second_label.setVisibility(View.GONE);
                            dropdown_spinner="spinner_data_fieild1";
                            getdropdown(stringArrayList.get(position).getField1content(),dropdown_spinner);
                        }
                    }
                    // Field 2 follows the same rules with its own box, spinner and list.
                    if (stringArrayList.get(position).getShowfield2().equals(true)) {
                        if (stringArrayList.get(position).getField2type().equals("textbox")) {
                            electricity_data_third_label.setVisibility(View.VISIBLE);
                            spinner_electricity_third_field.setVisibility(View.GONE);
                            electricity_data_third_label.setHint(stringArrayList.get(position).getField2label());
                        } else if (stringArrayList.get(position).getField2type().equals("dropdown")) {
                            spinner_electricity_third_field.setVisibility(View.VISIBLE);
                            electricity_data_third_label.setVisibility(View.GONE);
                            dropdown_spinner="spinner_data_fieild2";
                            getdropdown(stringArrayList.get(position).getField2content(),dropdown_spinner);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_electricity_second_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes field 1's dropdown list; an empty value leaves
                // s_field1value at its old value.
                if (electrictyFieldDropdownModelslist.get(position).getValue().length()>0){
                    s_field1value = electrictyFieldDropdownModelslist.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_electricity_third_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Same rule as field 1, on field 2's own list: an empty value leaves s_field2value at
                // its old value.
                if (electrictyField2DropdownModelslist.get(position).getValue().length()>0){
                    s_field2value = electrictyField2DropdownModelslist.get(position).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        paybill_electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in turn; the first that fails shows its message and stops the
                // request. An amount that is not a number is refused before parseDouble reads it.
                if (TextUtils.isEmpty(providerCode)){
                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG).show();
                }
                else if (!electricty_editext_acceptpart_amnt.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
                    electricty_editext_acceptpart_amnt.setError("Please Enter Required filled");
                }
                else if (Double.parseDouble(electricty_editext_acceptpart_amnt.getText().toString()) > maxamnt){
                    electricty_editext_acceptpart_amnt.setError("Please Enter Less than " + maxamnt);
                }
                else if (TextUtils.isEmpty(electricity_data_mnlabel.getText().toString())){
                    electricity_data_mnlabel.setError("Please Enter Required filled");
                }
                else {
                   // The dialog is dismissed in the response listener and in the error listener.
                   progressDialog.show();
                    StringRequest stringRequest1 = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The response can arrive after the fragment has left its activity,
                            // when getActivity would return null; such a response is dropped.
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("redsds",response);
                            try {
                                progressDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws if "balance" is missing, which jumps to the
                                // catch before the form is cleared. The dialog has already been
                                // dismissed above, so only the toast shows.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText("Main "+jsonObject.getString("balance"));
                                electricity_data_mnlabel.setText("");
                                electricity_data_second_label.setText("");
                                electricity_data_third_label.setText("");
                                electricty_editext_acceptpart_mn.setText("");
                                electricty_editext_acceptpart_amnt.setText("");
                                // Resetting the operator spinner to the placeholder runs its
                                // listener's placeholder branch whenever the position changes,
                                // which hides the inputs again.
                                spinner_Electricity.setSelection(0);
                                 // Statuses map to icons: SUCCESS to success, REFUND and FAILED to
                                 // fail, PENDING and FREQUENT to pending. Any other status shows
                                 // no dialog, although the form has still been cleared.
                                 if (jsonObject.getString("status").equals("SUCCESS")){
                                    Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_success);
                                 }
                                 else if (jsonObject.getString("status").equals("REFUND")){
                                     Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_fail);
                                 }
                                 else if (jsonObject.getString("status").equals("FAILED")){
                                     Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_fail);
                                 }
                                 else if (jsonObject.getString("status").equals("PENDING")){
                                     Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_pending);
                                 }
                                 else if (jsonObject.getString("status").equals("FREQUENT")){
                                     Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"), R.drawable.ic_pending);
                                 }

                                // Sends the login request again with the credentials stored in
                                // preferences, the Firebase token and the app version, passing
                                // "recharge" as the last argument.
                                new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();


                                // The balance set from the response is replaced here by the wallet
                                // name and balance read from preferences at this moment.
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
                            Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("apiToken",myApplication.getFromPrefs("apiToken"));
                            params.put("mn",electricity_data_mnlabel.getText().toString());
                            params.put("op",op_id);
                            // The field values are read when the request is built: a field shown
                            // as a text box sends what is typed in it, a dropdown field its last
                            // non-empty selection for this operator.
                            params.put("field1",electricity_data_second_label.getVisibility() == View.VISIBLE ? electricity_data_second_label.getText().toString() : s_field1value);
                            params.put("field2",electricity_data_third_label.getVisibility() == View.VISIBLE ? electricity_data_third_label.getText().toString() : s_field2value);
                            // The amount is sent as typed; the checks above have already limited
                            // it to digits with one optional decimal point.
                            params.put("amt",electricty_editext_acceptpart_amnt.getText().toString());
                            params.put("version", version);
                            params.put("format", "json");

                            return params;

                        }
                    };
                    // A 20000 ms timeout with 0 retries means a timed-out payment POST is not sent
                    // again by Volley.
                    stringRequest1.setRetryPolicy(new DefaultRetryPolicy( 20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


                    // Each click creates its own request queue for the activity and adds this one
                    // request to it.
                    RequestQueue requestQueue1 = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                    requestQueue1.add(stringRequest1);
                }
            }
        });
        // Fetches the bill for the entered account and fields; no progress dialog is shown and no
        // input is checked first.
        recharge_viewbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text replaces the stored field value only when the box is not empty, so a
                // dropdown choice survives when the matching text box is hidden and empty.
                if (electricity_data_third_label.getText().toString().length()>0) {
                    s_field2value = electricity_data_third_label.getText().toString();
                }
                if (electricity_data_second_label.getText().toString().length() > 0){
                    s_field1value = electricity_data_second_label.getText().toString();
                }

                StringRequest stringRequest = new StringRequest(Request.Method.POST,Apiclass.VIEW_BILL,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("dfd",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Any "success" value other than "true" leaves the screen unchanged.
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
                                // Every entry in "data" writes the same views, so when there are
                                // several entries the last one is what stays shown; a missing key
                                // in an entry throws and ends the loop.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = jsonArray.getJSONObject(i);
                                    String dueDate = entry.getString("dueDate");
                                    String billAmount = entry.getString("billAmount");
                                    String statusMessage = entry.getString("statusMessage");
                                    String acceptPayment = entry.getString("acceptPayment");
                                    String acceptPartPay = entry.getString("acceptPartPay");
                                    String billNumber = entry.getString("billnumber");
                                    // The fetched amount fills the amount box. An empty amount
                                    // also enables the box so the user can type one.
                                    electricty_editext_acceptpart_amnt.setText(billAmount);
                                    if (billAmount.equals("")){
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                        electricty_editext_acceptpart_amnt.setEnabled(true);
                                    }
                                    else {
                                        electricty_editext_acceptpart_amnt.setText(billAmount);
                                    }
                                    electricty_view_billnum.setText("Bill # : "+billNumber);
                                    electricty_view_bilamnt.setText("Bill Amount : "+billAmount);
                                    electricty_view_bilsmry.setText("Bill Summary : "+statusMessage);
                                    electricty_view_bilduedate.setText("Bill Due Date : "+dueDate);
                                    electricty_view_acceptpayment.setText("Accept Payment : "+acceptPayment);
                                    electricty_view_acceptpart_payment.setText("Accept Part Payment : "+acceptPartPay);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch is only logged, and the screen stays as it was.
                        Log.d("Fsfs", String.valueOf(error));
                    }
                }) {
                    // Unlike the pay request, field1 and field2 here always come from the stored
                    // values updated at the top of this click handler.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("apiToken",myApplication.getFromPrefs("apiToken"));
                        params.put("mn",electricity_data_mnlabel.getText().toString());
                        params.put("op",op_id);
                        params.put("field1",s_field1value);
                        params.put("field2",s_field2value);
                        params.put("version", version);
                        params.put("format", "json");

                        return params;

                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy( 20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                RequestQueue requestQueue1 = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue1.add(stringRequest);
            }
        });
    }

    /**
     * Parses a JSON array of objects with "name" and "value" into the dropdown list of the field
     * named by dropdownname, cleared first, and binds it to that field's spinner.
     */
    private void getdropdown(String fieldContent,String dropdownname) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(fieldContent);
            // Any name other than "spinner_data_fieild2" fills the field 1 list.
            List<ElectrictyFieldDropdownModel> dropdownlist = dropdownname.equals("spinner_data_fieild2") ? electrictyField2DropdownModelslist : electrictyFieldDropdownModelslist;
            // Clearing first keeps the list the same length as the new adapter, so spinner
            // positions map to the right entries.
            dropdownlist.clear();
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String value = jsonObject.getString("value");
                ElectrictyFieldDropdownModel electrictyFieldDropdownModel = new ElectrictyFieldDropdownModel();
                electrictyFieldDropdownModel.setName(name);
                electrictyFieldDropdownModel.setValue(value);
                dropdownlist.add(electrictyFieldDropdownModel);
                // A new adapter is set on each pass over the growing list, so after the last pass
                // the spinner shows every entry. An entry missing "name" or "value" throws, and
                // only the entries parsed before it are kept.
                if (dropdownname.equals("spinner_data_fieild1")){
                    spinner_electricity_second_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownlist));
                }
                else if (dropdownname.equals("spinner_data_fieild2")){
                    spinner_electricity_third_field.setAdapter(new ElectricityDropdownAdapter(Objects.requireNonNull(getActivity()), dropdownlist));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every widget from the inflated view; any id missing from the layout leaves its
     * field null.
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
     * Rebuilds the operator list from the host activity's operator array, starting with a
     * placeholder that has an empty code and zero limits.
     */
    private void ongetoperator() {
        JSONArray jsonArray = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {
            operatorListModel = new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                operatorListModel = new OperatorListModel();
                // Only entries whose "providertype" is "Gas" are read; the others are skipped.
                if (jsonObject.getString("providertype").equals("Gas")) {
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
                    // Every key is read before "isenabled" is checked, so a disabled entry with a
                    // missing key still throws. That ends the loop before the adapter is set, and
                    // the list keeps only the entries added before the failure.
                    boolean isenabled = jsonObject.getBoolean("isenabled");
                    if (isenabled) {
                        stringArrayList.add(operatorListModel);
                    }
                }
            }
            if (stringArrayList!=null) {
                // The spinner gets a new adapter built on the list, so its positions line up with
                // stringArrayList again.
                spinner_Electricity.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so it follows the activity's operator array as it
        // is at that moment.
        ongetoperator();
    }
}
