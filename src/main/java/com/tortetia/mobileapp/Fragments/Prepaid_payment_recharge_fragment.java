/*
 * Runs a prepaid mobile recharge screen. The user enters a number and an amount, picks an operator
 * from a spinner built from the host activity's operator JSON, and confirms in a dialog before a
 * form POST is sent. Typing four or more characters into the number field starts an operator
 * lookup, and its reply reselects the spinner by operator name. The contact picker, offer screen
 * and plan screen hand values back through onActivityResult under request codes 1, 10 and 11. The
 * selected spinner row fills the shared operator fields that the three buttons and the request
 * read later.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
 * Every call to getActivity() that touches the action bar or jsonArrayoperator casts it to
 * Container_Activity, so any other host activity would throw ClassCastException.
 */
public class Prepaid_payment_recharge_fragment extends Fragment {

    private Button recharge_prepaid, button_r_offer, button_browse_plan;

    private EditText prepaid_number_user_id,prepaid_number_amount;

    private ProgressDialog progressDialog;

    /**
     * Set only when a real operator row is selected, and sent to the server as the "op" parameter.
     */
    private String op_id;

    private MyApplication myApplication;

    /**
     * Index 0 is always the placeholder row, and positions match spinner positions, because the
     * selection listener indexes this list with the spinner position.
     */
    List<OperatorListModel> stringArrayList = new ArrayList<>();

    /**
     * Filled by validateUserid and validateAmount, so the request and the intents carry whatever
     * those methods last read from the fields.
     */
    private String string_user_id, string_amount;

    private String s_provider,providerCode,operatorName;

    /**
     * Holds the last "result" extra returned by the offer or plan screen, which is then copied
     * into the amount field.
     */
    public String result;



    private View view;

    /**
     * Stays null if the package lookup in onCreateView fails, and is sent as the "version"
     * parameter.
     */
    private String version;

    private ImageView fetch_contact;

    private LinearLayout layout_mplan;

    private Spinner spinner_prepaid;

    OperatorListModel operatorListModel;

    /**
     * Both are copied from the selected operator row, and ongetrecharge compares the entered
     * amount against operator_max_amount.
     */
    private int operator_max_length,operator_max_amount;

    /**
     * Lets onRequestPermissionsResult tell the contacts permission reply apart from any other
     * request.
     */
    private static final int CONTACT_PERMISSION_CODE = 26;

    /**
     * Created once per view and used only for operator lookups, while rechargestart builds its own
     * queue for each recharge.
     */
    private RequestQueue lookupQueue;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.prepaid_payment_recharge_fragment,container,false);

        // Must run before onfind, because onfind reads the m_plan preference through
        // myApplication.
        myApplication=MyApplication.getInstance();
        progressDialog=new ProgressDialog(getActivity());
        lookupQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Prepaid");

        progressDialog.setMessage("Please Wait ...");

        // The order matters: onfind binds the views that onclick attaches listeners to and that
        // ongetoperator fills.
        onfind();

        onclick();

        ongetoperator();

        try {
            // Reads this package's versionName so it can be sent with the recharge request.
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Rebuilds stringArrayList from the host activity's operator JSON, keeping only entries whose
     * providertype is "Prepaid", and puts a placeholder row with an empty code and zero limits
     * first. If any entry lacks one of the keys read here, getString or getInt throws
     * JSONException, the loop stops, and the adapter is not replaced.
     */
    private void ongetoperator() {
        JSONArray jsonArray = ((Container_Activity) Objects.requireNonNull(getActivity())).jsonArrayoperator;

       // Clearing first keeps repeated calls from the lookup path from stacking duplicate rows.
       stringArrayList.clear();
        try {
            operatorListModel=new OperatorListModel();
            operatorListModel.setProvidername("--- Please Select ---");
            operatorListModel.setProvidercode("");
            operatorListModel.setMnlengthmax(0);
            operatorListModel.setMaxamt(0);
            stringArrayList.add(operatorListModel);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                operatorListModel = new OperatorListModel();

                if (jsonObject.getString("providertype").equals("Prepaid")) {
                    operatorListModel.setProvidername(jsonObject.getString("providername"));
                    operatorListModel.setProvidercode(jsonObject.getString("providercode"));
                    operatorListModel.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    operatorListModel.setMaxamt(jsonObject.getInt("maxamt"));

                    stringArrayList.add(operatorListModel);

                }

            }
            if (stringArrayList != null) {

                // A new adapter is set on every call, which moves the selection back to the first
                // row; ongetoperatorName saves and restores the position around this call for that
                // reason.
                spinner_prepaid.setAdapter(new OperatorAdapter(Objects.requireNonNull(getActivity()), stringArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onclick() {
        
        // Choosing the placeholder sets providerCode to "", which the three button handlers treat
        // as "no operator"; choosing a real operator also copies its op id and limits.
        spinner_prepaid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (stringArrayList.get(i).getProvidercode().equals("")) {

                    providerCode = stringArrayList.get(i).getProvidercode();
                    operatorName = stringArrayList.get(i).getProvidername();

                } else {

                    providerCode = stringArrayList.get(i).getProvidercode();
                    operatorName = stringArrayList.get(i).getProvidername();
                    op_id = stringArrayList.get(i).getProvidercode();
                    operator_max_length = stringArrayList.get(i).getMnlengthmax();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(operator_max_length);
                    prepaid_number_amount.setFilters(FilterArray);

                    // This is the value that ongetrecharge compares against the entered amount.
                    operator_max_amount = stringArrayList.get(i).getMaxamt();


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        

       // Checks run in order: number, then amount, then operator. Only when all pass does
       // ongetrecharge run its maximum-amount check and open the confirmation dialog.
       recharge_prepaid.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (!validateUserid()) {
                   return;
               }

               if (!validateAmount()) {
                   return;
               }

               if (TextUtils.isEmpty(providerCode)) {

                   Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG)
                           .show();

               } else {
                   ongetrecharge();
               }
           }
       });

        fetch_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getcontactpermission();
            }
        });

        // The offer screen needs both a number and an operator. It is opened with request code 10,
        // and a returned "result" extra becomes the amount.
        button_r_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!validateUserid()){
                    return;
                }

                if (TextUtils.isEmpty(providerCode)) {

                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG)
                            .show();

                } else {
                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                    intent.putExtra("frag_transfer", "r_offer_fragment");
                    intent.putExtra("operator", operatorName);
                    intent.putExtra("mobile", string_user_id);
                    startActivityForResult(intent, 10);
                }
            }
        });

        // A valid number is required here even though only the operator name is passed; request
        // code 11 routes the chosen plan amount back into the amount field.
        button_browse_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!validateUserid()){
                    return;
                }
                if (TextUtils.isEmpty(providerCode)) {

                    Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_LONG)
                            .show();

                } else {

                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                    intent.putExtra("frag_transfer", "mobile_plan_fragment");
                    intent.putExtra("operator", operatorName);
                    startActivityForResult(intent, 11);
                }
            }
        });
    }



    /**
     * When the permission is already granted, the picker opens at once. Otherwise the request is
     * made, and onRequestPermissionsResult opens the picker if the user grants it.
     */
    private void getcontactpermission(){
        if (isReadContactsAllowed()) {
            //If permission is already granted then opening the contact picker
            //Exiting the method with return
            getcontactList();
            return;
        }

        //And finally ask for the permission
        requestContactsPermission();
    }

    //We are calling this method to check the permission status
    private boolean isReadContactsAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_CONTACTS);

        //If permission is granted returning true, otherwise false
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //Requesting permission
    private void requestContactsPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), Manifest.permission.READ_CONTACTS);

        //And finally ask for the permission
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_PERMISSION_CODE);
    }

    /**
     * Limiting the picker to the phone content type means the returned URI points at a phone row,
     * whose NUMBER column onActivityResult reads under request code 1.
     */
    private void getcontactList(){

        Intent i = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i,1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == CONTACT_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is interrupted, is handled the same
            // way as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               getcontactList();
            } else {
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Example: with operator_max_amount 500 and an amount of "650", the field shows "Please Enter
     * less than 500" and no dialog opens, while "499" opens the confirmation.
     */
    private void ongetrecharge() {
        if (Double.parseDouble(string_amount) > operator_max_amount) {
            prepaid_number_amount.setError("Please Enter less than " + operator_max_amount);
        } else {
            final Dialog d = new Dialog(getActivity());
            d.setContentView(R.layout.dialog_recharge_confirmation);
            TextView tv_operatorname = d.findViewById(R.id.dialog_recharge_operatorname);
            TextView tv_numberprice = d.findViewById(R.id.dialog_recharge_numberprice);
            TextView tv_cancel = d.findViewById(R.id.dialog_recharge_cancel);
            TextView tv_confirm = d.findViewById(R.id.dialog_recharge_confirm);
            tv_operatorname.setText(operatorName);
            // Shows the raw field texts, for example "9876543210 = 199", so the user confirms
            // exactly what was typed.
            tv_numberprice.setText(prepaid_number_user_id.getText().toString() + " = " + prepaid_number_amount.getText().toString());
            d.show();
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog is closed before the request starts, so a second tap on confirm
                    // cannot start another request from it.
                    d.dismiss();
                    rechargestart();
                }
            });
        }
    }

    /**
     * Posts the recharge as a form request and shows the progress dialog until one of the two
     * callbacks dismisses it. A parsed reply updates the balance label, clears the form and shows
     * a dialog chosen by status.
     */
    private void rechargestart() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity, when
                // getActivity() would be null; the guard drops such replies.
                if (!isAdded()) {
                    return;
                }
                Log.d("rechrage_prepaid",response);
                try {
                    // Dismissing before parsing means the progress dialog also closes when the
                    // reply is not valid JSON.
                    progressDialog.dismiss();

                    JSONObject object=new JSONObject(response);

                    // A reply without "balance" throws here and goes to the catch, which leaves
                    // the form filled and shows the unknown-result toast.
                    HomwTelecomadindia.text_view_main_balance_telecom.setText("Main " + object.getString("balance"));

                    // Clearing the fields fires MyTextWatcher, which sets the empty-field errors;
                    // resetting the spinner to 0 selects the placeholder, so providerCode becomes
                    // "".
                    prepaid_number_user_id.setText("");
                    prepaid_number_amount.setText("");
                    spinner_prepaid.setSelection(0);


                    // Five status values are mapped: SUCCESS gets the success icon, REFUND and
                    // FAILED get the fail icon, and PENDING and FREQUENT get the pending icon. Any
                    // other status shows no dialog.
                    if (object.getString("status").equals("SUCCESS")) {

                        Utils.showDynamicSuccessErrorDialog(getActivity(), object.getString("remark"),object.getString("status"), R.drawable.ic_success);
                    } else if (object.getString("status").equals("REFUND")) {

                        Utils.showDynamicSuccessErrorDialog(getActivity(), object.getString("remark"),object.getString("status"), R.drawable.ic_fail);
                    } else if (object.getString("status").equals("FAILED")) {

                        Utils.showDynamicSuccessErrorDialog(getActivity(), object.getString("remark"),object.getString("status"), R.drawable.ic_fail);
                    } else if (object.getString("status").equals("PENDING")) {

                        Utils.showDynamicSuccessErrorDialog(getActivity(), object.getString("remark"),object.getString("status"), R.drawable.ic_pending);
                    } else if(object.getString("status").equals("FREQUENT")){
                        Utils.showDynamicSuccessErrorDialog(getActivity(), object.getString("remark"),object.getString("status"), R.drawable.ic_pending);
                    }

                    // Passes the stored credentials, the Firebase token, "json", the app version
                    // and the tag "recharge" to LoginClass.
                    new LoginClass(getActivity(), myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"),
                            myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(),"json",
                            version,"recharge").loginRequestApi();

                    // Rebuilds the balance label from the stored wallet name and balance
                    // preferences, replacing the text set from the reply above.
                    HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname")
                            + " " + myApplication.getFromPrefs("balance"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path, so a late failure does not touch a detached
                // fragment.
                if (!isAdded()) {
                    return;
                }
                Log.d("error_rechage",String.valueOf(error));
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("mn", string_user_id);
                params.put("op", op_id);
                params.put("amt", string_amount);
                params.put("field1", "");
                params.put("field2", "");
                params.put("version", version);
                params.put("format", "json");
                // the api token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // A 20000 ms timeout with zero retries means one attempt: after 20 seconds without a reply
        // the error callback runs, and the recharge is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    /**
     * Binds every view the other methods use and attaches one MyTextWatcher to each input field;
     * the watcher tells them apart by view id.
     */
    private void onfind() {
        recharge_prepaid = view.findViewById(R.id.recharge_prepaid);
        button_r_offer = view.findViewById(R.id.button_r_offer);
        button_browse_plan = view.findViewById(R.id.button_browse_plan);

        prepaid_number_user_id =  view.findViewById(R.id.prepaid_number_user_id);
        prepaid_number_amount =  view.findViewById(R.id.prepaid_number_amount);

        spinner_prepaid =  view.findViewById(R.id.spinner_prepaid);

        fetch_contact = view.findViewById(R.id.fetch_contact);

        layout_mplan = view.findViewById(R.id.layout_mplan);

        prepaid_number_user_id.addTextChangedListener(new Prepaid_payment_recharge_fragment.MyTextWatcher(prepaid_number_user_id));

        prepaid_number_amount.addTextChangedListener(new Prepaid_payment_recharge_fragment.MyTextWatcher(prepaid_number_amount));


        // Only a value of "false", compared without regard to case, hides the plan layout; any
        // other stored value shows it.
        if (myApplication.getFromPrefs("m_plan").equalsIgnoreCase("false")){
            layout_mplan.setVisibility(View.GONE);
        }else {
            layout_mplan.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the contact picker, 10 the offer screen and 11 the plan screen, and
        // each accepts a result only when the result code is RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri contactData = null;
            try {
                contactData = data.getData();
                // Only the first row's NUMBER value is used. Any failure here, such as a null URI,
                // is caught and printed, and the field stays unchanged.
                Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(Objects.requireNonNull(contactData), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    prepaid_number_user_id.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                prepaid_number_amount.setText(result);
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                result = data.getStringExtra("result");
                prepaid_number_amount.setText(result);
            }
        }
    }


    /**
     * Posts {"mn": <current number text>} to the operator lookup API. From the reply it reads
     * d.provider, rebuilds the spinner and selects the row whose name matches.
     */
    private void ongetoperatorName() {
        JSONObject job_check = new JSONObject();
        try {
            job_check.put("mn",prepaid_number_user_id.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Apiclass.OPERATOR_SELECTION, job_check,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }

                        Log.d("response_operator_name", String.valueOf(response));


                        try {
                            // If the reply has no "d" object or no "provider" key, JSONException
                            // is caught and the spinner is not rebuilt.
                            JSONObject jsonObject=response.getJSONObject("d");
                            s_provider = jsonObject.getString("provider");

                            Log.d("Fdfdf",s_provider);

                            // After a lookup succeeds, the spinner is rebuilt from the activity's
                            // operator list and the looked-up operator is selected; without one,
                            // the operator chosen before stays selected.
                            int chosen = spinner_prepaid.getSelectedItemPosition();
                            ongetoperator();
                            spinner_prepaid.setSelection(chosen);
                            // Names are compared without regard to case, and because the loop does
                            // not stop, the last matching row is the one left selected.
                            for (int i = 0; i < stringArrayList.size(); i++) {
                                if (stringArrayList.get(i).getProvidername().equalsIgnoreCase(s_provider)) {
                                    spinner_prepaid.setSelection(i);
                                }
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup is only logged, and the spinner keeps its current selection.
                Log.d("errrr", String.valueOf(error));

            }
        });
        lookupQueue.add(jsonObjectRequest);
    }

    /**
     * Trims and stores the amount and rejects only an empty value; the numeric check against the
     * operator maximum is done later in ongetrecharge.
     */
    private boolean validateAmount() {

        string_amount = prepaid_number_amount.getText().toString().trim();

        if (string_amount.isEmpty()) {

            prepaid_number_amount.setError(getString(R.string.err_amount));
            requestFocus(prepaid_number_amount);
            return false;

        }


        return true;
    }


    /**
     * Trims and stores the number and rejects only an empty value, so any non-empty text passes.
     */
    private boolean validateUserid() {

        string_user_id = prepaid_number_user_id.getText().toString().trim();

        if (string_user_id.isEmpty()) {

            prepaid_number_user_id.setError(getString(R.string.err_user_id));
            requestFocus(prepaid_number_user_id);
            return false;

        }


        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles both input fields: each change to the number field can start an operator lookup, and
     * each change to either field revalidates it.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        MyTextWatcher(EditText view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing a 10-digit number fires a lookup on the 4th through the 10th
            // character, seven requests in all. The amount field never triggers a lookup.
            if (s.length() >= 4) {
                if (view.getId() == R.id.prepaid_number_user_id) {
                       ongetoperatorName();
                }
            }
        }

        /**
         * Running validation after every edit means that clearing a field shows its error at once.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.prepaid_number_amount:
                    validateAmount();
                    break;
                case R.id.prepaid_number_user_id:
                    validateUserid();
                    break;
            }
        }
    }

}
