/*
 * Takes a DTH recharge: the hosting activity's operator JSON array is filtered into a spinner, and
 * choosing an operator stores its code, name and limits in fields. The recharge button checks the
 * user ID, the amount and the operator, then POSTs them with Volley. The reply updates the main
 * balance label, clears the form and shows a status dialog. Two side paths fill the form or a
 * details card: a customer-info GET, and a plan screen that returns an amount under request code
 * 12. State flows only through fields that listeners and validators write and that later requests
 * read.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.tortetia.mobileapp.Adapter.OperatorAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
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
 * Holds no saved state of its own, so every selection and typed value lives in fields that are
 * filled again each time the view is created.
 */
public class DishPaymentRechargeFragment extends Fragment {
   private View view;
    private EditText dish_number_user_id,dish_number_amount;
    /**
     * string_user_id and string_amount are set only by the validators. operatorName, providerCode
     * and op_id are set by the spinner listener. version is set once in onCreateView.
     */
    private String string_user_id,string_amount,result,operatorName,providerCode,op_id,version;
    private Button recharge_dish,dish_customer_info_payment,dish_dthplan_info_payment;
    private MyApplication myApplication;
    private ProgressDialog progressDialog;
    /**
     * Static, so one value is shared by every instance of this fragment. It is written only by the
     * spinner cases that set it, and read when the customer-info URL is built.
     */
    public static String spinner_dish_name;
    /**
     * Limits of the operator last chosen in the spinner. operator_max_amount caps the amount in
     * ongetrecharge.
     */
    private int operator_max_length,operator_max_amount;
    /**
     * Used only for the customer-info request; progressDialog covers the recharge request.
     */
    private ProgressDialog dialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.dish_payment_recharge, container, false);
        myApplication=MyApplication.getInstance();
        progressDialog =new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait ...");
        // Casting the activity means this fragment must be hosted by Container_Activity, or a
        // ClassCastException follows.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Dish");
        // onfind must run first, because onclick and ongetoperator both use the views it looks up.
        onfind();
        onclick();
        ongetoperator();
        try {
            // If the package lookup fails, version stays null, and getParams then sends a null
            // version.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(
                    "com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Index 0 is always the placeholder entry, so spinner positions line up with this list.
     */
    private List<OperatorListModel> stringArrayList=new ArrayList<>();
    private Spinner spinner_dish;
    private void ongetoperator() {
        // The array comes from a field on the host activity and must be non-null; only
        // JSONException is caught below.
        JSONArray jsonArrayoperator=((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;
        stringArrayList.clear();
        try {
            stringArrayList.clear();
            // The placeholder has an empty provider code, and the rest of the fragment reads that
            // as "no operator chosen".
            OperatorListModel operatorListModel=new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);
            for (int j = 0; j < jsonArrayoperator.length(); j++) {
                // getString, getBoolean and getInt throw JSONException on a missing key. That ends
                // the loop, and because the catch skips the adapter line, the spinner gets no
                // items.
                JSONObject jsonObject = jsonArrayoperator.getJSONObject(j);
                OperatorListModel operator=new OperatorListModel();
                // Only entries whose providertype is exactly "DTH" are read. Others are skipped
                // before any field is touched.
                if (jsonObject.getString("providertype").equals("DTH")){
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
                    boolean status =   jsonObject.getBoolean("isenabled");
                    // Disabled operators are parsed but not added. A list with none enabled leaves
                    // only the placeholder.
                    if (status){
                        stringArrayList.add(operator);
                    }
                }
            }

            if (stringArrayList != null) {
                spinner_dish.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()),stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CardView cardview_monthly_details;
    private TextView text_balance_plan,text_monthly_recharge_plan,text_nextrecharge_plan,text_name_plan,text_plan_name_plan,text_status_plan;
    private void onclick() {
        spinner_dish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The placeholder is picked, for example after a recharge resets the spinner to 0.
               // providerCode becomes empty, so the recharge and plan buttons stop at "Please
               // Select Operator".
               if (stringArrayList.get(position).getProvidercode().equals("")){
                  providerCode=stringArrayList.get(position).getProvidercode();
                  cardview_monthly_details.setVisibility(View.GONE);
                  operatorName=stringArrayList.get(position).getProvidername();
               }else {
                   operatorName=stringArrayList.get(position).getProvidername();
                   providerCode=stringArrayList.get(position).getProvidercode();
                   // op_id is the value sent as "op" in the recharge POST. It is the same provider
                   // code as providerCode.
                   op_id=stringArrayList.get(position).getProvidercode();
                   operator_max_length=stringArrayList.get(position).getMnlengthmax();
                   InputFilter[] fArray = new InputFilter[1];
                   // The length limit is taken from the operator's mnlengthmax. For example, a
                   // value of 4 lets the field hold at most four characters.
                   fArray[0] = new InputFilter.LengthFilter(operator_max_length);
                   dish_number_amount.setFilters(fArray);
                   operator_max_amount=stringArrayList.get(position).getMaxamt();
                   // Names must match a case label exactly, including trailing spaces. A name that
                   // matches no label leaves the buttons' visibility and spinner_dish_name as the
                   // last match set them.
                   switch (stringArrayList.get(position).getProvidername()) {

                       case "Dish TV ":
                           spinner_dish_name = "Dishtv";
                           dish_customer_info_payment.setVisibility(View.VISIBLE);
                           dish_dthplan_info_payment.setVisibility(View.VISIBLE);
                           break;
                       // This case hides both info buttons and does not change spinner_dish_name.
                       case "Big TV ":
                           dish_customer_info_payment.setVisibility(View.GONE);
                           dish_dthplan_info_payment.setVisibility(View.GONE);
                           break;
                       case "Airtel DTH":
                           spinner_dish_name="Airteldth";
                           dish_customer_info_payment.setVisibility(View.VISIBLE);
                           dish_dthplan_info_payment.setVisibility(View.VISIBLE);
                           break;
                       case "Videocon D2h":
                           spinner_dish_name="Videocon";
                           dish_customer_info_payment.setVisibility(View.VISIBLE);
                           dish_dthplan_info_payment.setVisibility(View.VISIBLE);
                           break;
                       case "Tata Sky":
                           spinner_dish_name="TataSky";
                           dish_customer_info_payment.setVisibility(View.VISIBLE);
                           dish_dthplan_info_payment.setVisibility(View.VISIBLE);
                           break;
                       case "Sun Direct":
                           spinner_dish_name="Sundirect";
                           dish_customer_info_payment.setVisibility(View.VISIBLE);
                           dish_dthplan_info_payment.setVisibility(View.VISIBLE);
                           break;

                   }
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recharge_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // validateUserid and validateAmount store string_user_id and string_amount, which
               // ongetrecharge and getParams read later. Both must run before ongetrecharge.
               if (!validateUserid()){
                   return;
               }else if (!validateAmount()){
                   return;
               }else if (TextUtils.isEmpty(providerCode)){
                   Toast.makeText(getActivity(),"Please Select Operator",Toast.LENGTH_LONG).show();
               }else {
                   ongetrecharge();
               }
            }
        });
        // Opens the plan screen. It needs a user ID and an operator, but not an amount, since the
        // amount can come back from that screen.
        dish_dthplan_info_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateUserid()){
                    return;
                }else if (TextUtils.isEmpty(providerCode)){
                    Toast.makeText(getActivity(),"Please Select Operator",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                    intent.putExtra("frag_transfer","dth_plan");
                    intent.putExtra("operator",operatorName);
                    // Request code 12 is the one onActivityResult checks before it copies the
                    // returned amount.
                    startActivityForResult(intent,12);
                }
            }
        });
        dish_customer_info_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the raw text without trimming, so a user ID of only spaces passes here,
                // unlike validateUserid.
                if (TextUtils.isEmpty(dish_number_user_id.getText().toString())) {
                   dish_number_user_id.setError("Please Enter User ID");
                } else {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setTitle("Please Wait...");
                    dialog.show();
                    // The user ID is URI-encoded before it goes into the query. The operator key
                    // is whatever spinner_dish_name last held.
                    String url = Apiclass.CUSTOMER_INFO_BASEURL + myApplication.getFromPrefs("apiToken")+ "&offer=roffer&tel=" + Uri.encode(dish_number_user_id.getText().toString()) + "&operator=" +spinner_dish_name + "&format=json";
                    // A new request queue is created on each click.
                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Fsdfdsf", response);
                                    dialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                                        // Every record writes to the same six text views, so only
                                        // the last record's values stay on screen.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject record = jsonArray.getJSONObject(i);
                                            text_plan_name_plan.setText("Plan Name : " + record.getString("planname"));
                                            text_name_plan.setText("Name : " + record.getString("customerName"));
                                            text_status_plan.setText("Status : " + record.getString("status"));
                                            text_balance_plan.setText("Balance : " + record.getString("Balance"));
                                            text_monthly_recharge_plan.setText("Monthly Recharge : " + record.getString("MonthlyRecharge"));
                                            text_nextrecharge_plan.setText("Next Recharge : " + record.getString("NextRechargeDate"));
                                        }
                                        // Reached even when "records" is empty, which shows the
                                        // card with whatever text it held before. A missing key
                                        // throws first and leaves the card hidden.
                                        cardview_monthly_details.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Ff", String.valueOf(error));
                            // On a network error the dialog is closed and nothing else changes.
                            dialog.dismiss();
                        }
                    });
                    queue.add(stringRequest);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // amount picked on the DTH plan screen
        if (requestCode == 12) {
            // A cancelled plan screen leaves the amount field unchanged.
            if(resultCode == Activity.RESULT_OK)
            {
                // The plan screen returns its amount as the "result" extra. It is placed in the
                // amount field, where the length filter still applies.
                result=data.getStringExtra("result");
                dish_number_amount.setText(result);
            }
        }
    }
    private void ongetrecharge() {
        // string_amount must be numeric, as the amount field takes only digits; it is read as a
        // double, so a long run of digits is refused too. An amount equal to operator_max_amount
        // is allowed.
        if (Double.parseDouble(string_amount)>operator_max_amount){
            // For example, with maxamt 500 an amount of "750" gives 750.0 > 500, so the field
            // shows an error and no request is sent.
            dish_number_amount.setError("Please Enter less than "+operator_max_amount);
        }else {
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Stops if the fragment has been detached before the reply arrives,
                            // since getActivity and the views may be gone.
                            if (!isAdded()) {
                                return;
                            }
                            Log.d("rechrage_prepaid", response);
                            try {
                                progressDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // The balance shown first is taken from the reply. A missing
                                // "balance" key jumps to the catch before the form is cleared.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + jsonObject.getString("balance"));
                                dish_number_user_id.setText("");
                                dish_number_amount.setText("");
                                // Going back to the placeholder triggers the spinner listener,
                                // which empties providerCode for the next attempt.
                                spinner_dish.setSelection(0);
                                // SUCCESS shows the success icon, REFUND and FAILED show the fail
                                // icon, and PENDING and FREQUENT show the pending icon. Any other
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
                                new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "recharge").loginRequestApi();
                                // Overwrites the label set above with the wallet name and balance
                                // read from preferences at this moment.
                                HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The dialog was already dismissed at the start of the try, so a
                                // bad reply leaves no spinner showing.
                                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    Log.d("error_rechage", String.valueOf(error));
                    progressDialog.dismiss();
                    // The form is kept after an error, so the user can resubmit without typing
                    // again.
                    Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                    params.put("mn", string_user_id);
                    params.put("op", op_id);
                    params.put("amt", string_amount);
                    // Both extra fields are always sent empty, whatever the operator's showfield
                    // flags say.
                    params.put("field1", "");
                    params.put("field2", "");
                    params.put("version", version);
                    params.put("format", "json");
                    Log.d("params_login", String.valueOf(params));
                    return params;
                }
            };
            int socketTimeout = 20000;
            // Sets a 20-second timeout with zero retries and a multiplier of 1, so a recharge that
            // times out is not sent a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1));
            RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Must run after view is inflated. It also attaches the text watchers to both input fields.
     */
    private void onfind() {
        recharge_dish = view.findViewById(R.id.recharge_dish);
        dish_number_user_id=view.findViewById(R.id.dish_number_user_id);
        dish_number_amount=view.findViewById(R.id.dish_number_amount);
        spinner_dish=view.findViewById(R.id.spinner_dish);
        dish_customer_info_payment=view.findViewById(R.id.dish_customer_info_payment);
        text_status_plan = view.findViewById(R.id.text_status_plan);
        text_plan_name_plan = view.findViewById(R.id.text_plan_name_plan);
        dish_customer_info_payment = view.findViewById(R.id.dish_customer_info_payment);
        text_balance_plan = view.findViewById(R.id.text_balance_plan);
        text_monthly_recharge_plan = view.findViewById(R.id.text_monthly_recharge_plan);
        text_nextrecharge_plan = view.findViewById(R.id.text_nextrecharge_plan);
        cardview_monthly_details = view.findViewById(R.id.cardview_monthly_details);
        text_name_plan = view.findViewById(R.id.text_name_plan);
        dish_dthplan_info_payment = view.findViewById(R.id.dish_dthplan_info_payment);
        dish_number_user_id.addTextChangedListener(new MyTextWatcher(dish_number_user_id));
        dish_number_amount.addTextChangedListener(new MyTextWatcher(dish_number_amount));
    }

    /**
     * Meant to validate as the user types. It dispatches on the id of the watched view, but the ids
     * it checks are not those of this screen's fields, so typing here runs no validation.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        /**
         * Stores the EditText so afterTextChanged can branch on its id.
         */
        MyTextWatcher(EditText view) {
            this.view = view;
        }

        /**
         * Left empty: only afterTextChanged is used, but the interface needs all three methods.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edittext_user_id:
                    validateUserid();
                    break;
                case R.id.edittext_password:
                    validateAmount();
                    break;
            }
        }
    }

    /**
     * Trims the input before checking it, so a user ID of only spaces counts as empty. The trimmed
     * value is what the recharge sends as "mn".
     */
    private boolean validateUserid() {
        string_user_id = dish_number_user_id.getText().toString().trim();
        if (string_user_id.isEmpty()) {
            dish_number_user_id.setError(getString(R.string.err_consumner_id));
            requestFocus(dish_number_user_id);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the amount is not empty. The upper limit is checked in ongetrecharge, which
     * parses this stored string.
     */
    private boolean validateAmount() {
        string_amount = dish_number_amount.getText().toString().trim();
        if (string_amount.isEmpty()) {
            dish_number_amount.setError(getString(R.string.err_amount));
            requestFocus(dish_number_amount);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
