/*
 * Lets a user credit or debit a chosen balance for a user id by posting a form to one of two
 * server endpoints. onCreateView inflates the layout, fills the views from stored preferences and
 * the hosting intent, wires the listeners and loads the payment modes. The listeners record the
 * user's choices in fields, isDataValid copies the text inputs into more fields, and the request's
 * getParams reads all of them when Volley sends it. Each server reply is shown in a dialog whose
 * OK button leaves the screen. Both requests share the one progress dialog field.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.PaymentModeAdapter;
import com.tortetia.mobileapp.Models.PaymentModeModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditDebitBalanceFragment extends Fragment {

    /**
     * Filled by getPaymentMaster and indexed by spinner position, so entry i always backs spinner
     * row i; row 0 is the placeholder once loaded.
     */
    ArrayList<PaymentModeModel> paymentModeList = new ArrayList<>();
    /**
     * Shared by both radio group listeners, so each holds the index from whichever group changed
     * last.
     */
    int pos, pos1;
    /**
     * Set to the trimmed text of the checked credit or debit radio; not read elsewhere in this
     * class.
     */
    String type;
    private View view;
    private RadioGroup radio_group_credit_debit;
    private RadioButton radio_button_credit, radio_button_debit;
    private MyApplication myApplication;
    private Button button_credit_debit_balance;
    private ProgressDialog dialog;
    private TextView text_view_main_balance, text_view_dmr_balance;
    private String uidExtra;
    private Spinner spinner_payment_mode_list;
    private String paymentModeId;
    private RadioGroup radio_group_balance_type;
    private RadioButton radio_button_main_balance, radio_button_dmr_balance;
    /**
     * Stays null until the user picks a balance radio; isDataValid treats null as empty and
     * rejects it.
     */
    private String balanceType;
    private EditText edit_text_uid, edit_text_amount_val, edit_text_payment_info;
    private String uid;
    private String amount;
    private String paymentInfo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the soft keyboard stays hidden when the screen opens, even
        // though the form has text fields.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_credit_debit_balance, container, false);
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).
                getSupportActionBar()).setTitle("Credit & Debit Balance");
        myApplication = MyApplication.getInstance();
        // Read before initViews, which uses it to pre-fill the user id field.
        uidExtra = getActivity().getIntent().getStringExtra("uid");
        // initViews must run before onClickListner, because the listeners are attached to the
        // views that initViews looks up.
        initViews();
        onClickListner();
        // Started last, once the spinner and its listener exist, because the response sets the
        // spinner's adapter.
        getPaymentMaster();
        return view;
    }

    private void onClickListner() {
        radio_group_credit_debit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The index of the checked child follows layout order, so index 0 picks credit and
                // 1 picks debit; a child that is not a radio button matches neither case and
                // changes nothing.
                pos = radio_group_credit_debit.indexOfChild(view.findViewById(checkedId));
                pos1 = radio_group_credit_debit.indexOfChild(view.findViewById(radio_group_credit_debit.getCheckedRadioButtonId()));
                switch (pos) {
                    case 0: {
                        radio_button_credit.setChecked(true);
                        type = radio_button_credit.getText().toString().trim();
                        // The label set here is what the submit click handler compares to choose
                        // the endpoint.
                        button_credit_debit_balance.setText("Credit Balance");
                        break;
                    }
                    case 1: {
                        radio_button_debit.setChecked(true);
                        type = radio_button_debit.getText().toString().trim();
                        button_credit_debit_balance.setText("Debit Balance");
                        break;
                    }
                }
            }
        });

        radio_group_balance_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                pos = radio_group_balance_type.indexOfChild(view.findViewById(checkedId));
                pos1 = radio_group_balance_type.indexOfChild(view.findViewById(radio_group_balance_type.getCheckedRadioButtonId()));
                switch (pos) {
                    case 0: {
                        radio_button_main_balance.setChecked(true);
                        // balanceType is sent as the "type" parameter, so the value is fixed as
                        // "Main" or "DMR" whatever the radio shows.
                        balanceType = "Main";
                        radio_button_main_balance.setText("Main Balance");
                        break;
                    }
                    case 1: {
                        radio_button_dmr_balance.setChecked(true);
                        balanceType = "DMR";
                        radio_button_dmr_balance.setText("DMR Balance");
                        break;
                    }
                }
            }
        });

        spinner_payment_mode_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the adapter normally selects row 0, the placeholder, so paymentModeId
                // becomes "" and validation fails until the user picks a real mode.
                paymentModeId = paymentModeList.get(i).getId();
                Log.d("Bank Id", paymentModeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The button label reflects the chosen operation and selects the endpoint
        button_credit_debit_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both comparisons ignore case; until a credit/debit radio fires its listener the
                // label is whatever the layout sets, and any other text falls through to the
                // toast.
                if (button_credit_debit_balance.getText().toString().equalsIgnoreCase("Credit Balance")) {
                    if (isDataValid()) {
                        // isDataValid runs first because it stores uid, amount and paymentInfo in
                        // the fields that getParams reads.
                        creditDebitBalanceServices(Apiclass.ADD_BALANCE);
                    }
                } else if (button_credit_debit_balance.getText().toString().equalsIgnoreCase("Debit Balance")) {
                    if (isDataValid()) {
                        creditDebitBalanceServices(Apiclass.REVERSE_BALANCE);
                    }
                } else {
                    myApplication.showToast("Please Choose Payment Type");
                }
            }
        });
    }

    private boolean isDataValid() {

        // Values are trimmed, so input made only of spaces counts as empty.
        uid = edit_text_uid.getText().toString().trim();
        amount = edit_text_amount_val.getText().toString().trim();
        paymentInfo = edit_text_payment_info.getText().toString().trim();

        // Checks stop at the first failure and show one toast; for example a chosen balance type,
        // a filled user id and the placeholder mode give only the payment mode message. Amount is
        // checked only for being non-empty, not for being a number.
        if (TextUtils.isEmpty(balanceType)) {
            myApplication.showToast(getString(R.string.please_select_balance_type));
            return false;
        } else if (TextUtils.isEmpty(uid)) {
            myApplication.showToast(getString(R.string.please_enter_user_id));
            return false;
        } else if (TextUtils.isEmpty(paymentModeId)) {
            myApplication.showToast(getString(R.string.please_select_payment_mode));
            return false;
        } else if (TextUtils.isEmpty(amount)) {
            myApplication.showToast(getString(R.string.please_enter_amount));
            return false;
        } else if (TextUtils.isEmpty(paymentInfo)) {
            myApplication.showToast(getString(R.string.please_enter_payment_info));
            return false;
        } else {
            return true;
        }
    }

    private void creditDebitBalanceServices(String url) {
        // Overwrites the shared dialog field, so the response handlers below dismiss this dialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Returns early when the fragment is detached, since getActivity and getString
                // need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                Log.d("response_login", response);
                // Both paths dismiss the progress dialog; on a network error a toast says that the
                // result is unknown and the screen stays open.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a statuscode equal to SUCCESS, ignoring case, gets the success
                        // icon; any other code, or a missing one read as "", gets the fail icon.
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                            // The statuscode goes in as message and the status as resCode.
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_success);
                        } else {
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("statuscode"), jsonObject.optString("status"), R.drawable.ic_fail);
                        }
                    } catch (JSONException e) {
                        // On unparsable JSON the progress dialog is already gone and no message is
                        // shown.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so it carries the field values at that
                // moment rather than when the request was created.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("type", balanceType);
                params.put("paymentmodeid", paymentModeId);
                params.put("paymentinfo", paymentInfo);
                params.put("uid", uid);
                params.put("amt", amount);
                // Log without the API token
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("apiToken");
                Log.d("params_login", String.valueOf(logParams));
                return params;
            }
        };
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private void initViews() {
        radio_group_credit_debit = view.findViewById(R.id.radio_group_credit_debit);
        radio_button_credit = view.findViewById(R.id.radio_button_credit);
        radio_button_debit = view.findViewById(R.id.radio_button_debit);
        radio_button_main_balance = view.findViewById(R.id.radio_button_main_balance);
        radio_button_dmr_balance = view.findViewById(R.id.radio_button_dmr_balance);
        button_credit_debit_balance = view.findViewById(R.id.button_credit_debit_balance);
        text_view_main_balance = view.findViewById(R.id.text_view_main_balance);
        text_view_dmr_balance = view.findViewById(R.id.text_view_dmr_balance);
        spinner_payment_mode_list = view.findViewById(R.id.spinner_payment_mode_list);
        radio_group_balance_type = view.findViewById(R.id.radio_group_balance_type);
        edit_text_uid = view.findViewById(R.id.edit_text_uid);
        edit_text_amount_val = view.findViewById(R.id.edit_text_amount_val);
        edit_text_payment_info = view.findViewById(R.id.edit_text_payment_info);

        // uidExtra comes from the hosting activity's "uid" intent extra and pre-fills the user id
        // field; the user can still edit it before validation.
        if (!TextUtils.isEmpty(uidExtra)) {
            // Setting "" otherwise clears any text the layout provides.
            edit_text_uid.setText(uidExtra);
        } else {
            edit_text_uid.setText("");
        }

        // Hides the DMR balance text when the preference "separatedmrbalance" is false, ignoring
        // case.
        if (myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
            text_view_dmr_balance.setVisibility(View.GONE);
        }

        if (myApplication.getFromPrefs("allowreversebalance").equalsIgnoreCase("false")) {
            // Hiding the debit radio leaves credit as the only operation the user can pick.
            radio_button_debit.setVisibility(View.GONE);
        }

        // The DMR text is filled from the main_balance preference and the Main text from the
        // balance preference.
        text_view_dmr_balance.setText("DMR " + myApplication.getFromPrefs("main_balance"));
        text_view_main_balance.setText("Main " + myApplication.getFromPrefs("balance"));
    }

    private void getPaymentMaster() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        // Expects a JSON array of objects with "id" and "paymentmode"; optString yields "" for a
        // missing key.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.PAYMENT_MODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!isAdded()) {
                    return;
                }
                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Clearing first means a repeated load replaces the list rather than
                        // appending to it.
                        paymentModeList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            paymentModeList.add(new PaymentModeModel(
                                    jsonObject.optString("id"),
                                    jsonObject.optString("paymentmode")
                            ));
                        }
                        // Placeholder entry with an empty id, rejected by isDataValid()
                        paymentModeList.add(0, new PaymentModeModel("", "--Select Payment Mode--"));
                        // If parsing throws part way through, the list is left partly filled with
                        // no placeholder and the old adapter stays.
                        spinner_payment_mode_list.setAdapter(new PaymentModeAdapter(Objects.requireNonNull(getActivity()), paymentModeList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // No toast here and no isAdded check; the spinner keeps no adapter, so
                // paymentModeId stays null and validation rejects every submit.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // Log without the API token
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("apiToken");
                Log.d("params_login", String.valueOf(logParams));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    /**
     * message goes to text_view_message, resCode to text_view_error, and imageId is a drawable
     * resource id; OK closes the dialog and pops the screen through onBackPressed.
     */
    public void showDynamicSuccessErrorDialog(Context activity, String message, String resCode, int imageId) {

        // This local dialog hides the ProgressDialog field, so dismissing it leaves that field
        // alone.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.server_not_responding);

        Button button_ok;
        TextView text_view_error, text_view_message;
        ImageView image_view_error;

        button_ok = dialog.findViewById(R.id.button_ok);
        text_view_error = dialog.findViewById(R.id.text_view_error);
        text_view_message = dialog.findViewById(R.id.text_view_message);
        image_view_error = dialog.findViewById(R.id.image_view_error);
        // Shown before the texts are set; the views are updated in place once it is on screen.
        dialog.show();

        text_view_error.setText(resCode);
        text_view_message.setText(message);
        image_view_error.setImageResource(imageId);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Runs after both success and failure, so any server reply closes this screen once
                // the user confirms; it throws if the fragment is already detached.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }
}
