/*
 * Lists a remitter's beneficiaries in a RecyclerView, filters them as the user types, and handles
 * deletion. onCreateView reads the beneficiary JSON saved under the "beneficiary" pref. It then
 * calls onfind, then ongetdata, then onClickListner; this order matters because the last two use
 * the views that onfind finds. showDialog is public, and the adapter is given this fragment.
 * Confirming a delete calls deleteBeneficiary. An "otp" of "0" in the reply shows a success dialog
 * whose OK button refetches remitter details through validateUserMobile, rebuilding the list. Any
 * other value opens an OTP screen for request code 15, and the "result" JSON it returns rebuilds
 * the list in onActivityResult.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.IMPSBenificiaryAdapter;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.BeneficiaryModel;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMPSbenifeciary extends Fragment {
    private View view;
    private RecyclerView recycler_imps_benificiary;
    /**
     * This one list instance is cleared and refilled by ongetdata, read by filter, and handed to
     * every adapter ongetdata creates.
     */
    private List<BeneficiaryModel> beneficiaryModelList = new ArrayList<>();
    private IMPSBenificiaryAdapter impSbenifeciaryAdapter;
    private BeneficiaryModel beneficiaryModel;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the last raw beneficiary JSON: from prefs at creation, or from the OTP screen's
     * result. A refresh through validateUserMobile does not update it.
     */
    private String array;
    private EditText edit_text_search;
    private String cust_mobile_num;
    private ProgressDialog dialog;
    /**
     * Rebuilt on every filter call and passed to the adapter in place of the full list.
     */
    ArrayList<BeneficiaryModel> newList;


    private MyApplication myApplication;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with the activity's inflater rather than the one passed in.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.impsbenifeciary, container, false);
        myApplication = MyApplication.getInstance();

        array = myApplication.getFromPrefs("beneficiary");
        onfind();
        // This must run after onfind, because it sets the adapter on the RecyclerView that onfind
        // looks up.
        ongetdata(array);
        onClickListner();

        return view;
    }

    private void onClickListner() {

        edit_text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering on afterTextChanged runs once per edit, using the final text.
                filter(editable.toString());
            }
        });


    }

    /**
     * Case-insensitive substring match against bank, account, IFSC and name. For example, "sbin"
     * matches an IFSC of "SBIN0001234". Empty text matches every item, because any string contains
     * "". So clearing the search box restores the full list.
     */
    private void filter(String text) {
       newList = new ArrayList<>();


        // An empty list means ongetdata may never have created an adapter, so the adapter is left
        // untouched.
        if (beneficiaryModelList != null&& beneficiaryModelList.size() > 0 ){

            text=text.toLowerCase();

            for (BeneficiaryModel beneficiaryModel: beneficiaryModelList){

                String getBank=beneficiaryModel.getBank().toLowerCase();
                String getAccount=beneficiaryModel.getAccount().toLowerCase();
                String getIfsc=beneficiaryModel.getIfsc().toLowerCase();
                // The name goes through String.valueOf, so a null name is matched as the text
                // "null".
                String getName=String.valueOf(beneficiaryModel.getName()).toLowerCase();

                if (getBank.contains(text)||getAccount.contains(text)||getIfsc.contains(text) || getName.contains(text)){

                    newList.add(beneficiaryModel);
                }
            }

            // beneficiaryModelList is left unchanged, so every filter starts again from the full
            // list.
            impSbenifeciaryAdapter.setFilter(newList);

        }
    }

    public void showDialog(final String Id, final String mob) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are You Sure! You Want to Delete");
        // A non-cancelable dialog can only be closed with Yes or No.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteBeneficiary(Id, mob);

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the beneficiary id together with the static IMPSMainActivity.remitter_id, which must
     * already be set. This method also creates the dialog field that validateUserMobile later
     * reuses.
     */
    private void deleteBeneficiary(final String id, final String mob) {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Apiclass.REMOVE_BENEFICIARY_BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }

                Log.d("Fsdsdsdf", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status code is matched exactly and case-sensitively here. Any other code
                    // shows the Utils failure dialog.
                    if (jsonObject.getString("statuscode").equals("TXN")) {

                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // If "otp" is missing, optString returns "", which is not "0", so the OTP
                        // screen is opened.
                        if (dataObject.optString("otp").equalsIgnoreCase("0")) {
                            // This calls this fragment's own dialog, whose OK button refreshes the
                            // list, not the Utils version used for failures.
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"),
                                    jsonObject.getString("statuscode"), R.drawable.ic_success);
                        } else {

                            Intent intent = new Intent(getActivity(), Container_Activity.class);
                            intent.putExtra("frag_transfer", "benificiary_delete_validate");
                            intent.putExtra("benificiary_id", id);
                            // Request code 15 is the one onActivityResult checks for.
                            startActivityForResult(intent, 15);

                        }
                    } else {

                        Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"),
                                jsonObject.getString("statuscode"), R.drawable.ic_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.d("fsfs", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("beneficiary_id", id);
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", IMPSMainActivity.remitter_id);

                // the API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    /**
     * Refetches remitter details for the "mobile" pref to refresh the list in place. It is reached
     * only from the success dialog's OK button after deleteBeneficiary, so dialog has already been
     * created.
     */
    private void validateUserMobile() {


        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String statusCode = jsonObject.optString("statuscode");

                        if (statusCode.equalsIgnoreCase("ERR")) {

                            myApplication.showToast("Please Enter Valid Mobile No");

                        } else if (statusCode.equalsIgnoreCase("RNF")) {
                            Intent in = new Intent(getActivity(), Container_Activity.class);
                            in.putExtra("frag_transfer", "add_remitter_fragment");
                            // The number comes from prefs, since this fragment has no input field
                            // for it.
                            in.putExtra("mobile_no", myApplication.getFromPrefs("mobile"));
                            startActivity(in);

                            Objects.requireNonNull(getActivity()).finish();
                        } else if (statusCode.equalsIgnoreCase("TXN")) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            // Exact match. An unverified remitter is sent to activation and this
                            // host is finished.
                            if (jsonObject.getString("status").equals("OTP sent successfully")) {

                                JSONObject remitterObject = dataObject.getJSONObject("remitter");

                                if (remitterObject.getString("is_verified").equals("0")) {

                                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                                    intent.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                    intent.putExtra("remt_id", remitterObject.getString("id"));
                                    intent.putExtra("mobile", myApplication.getFromPrefs("mobile"));
                                    startActivity(intent);
                                    Objects.requireNonNull(getActivity()).finish();

                                }

                            } else {

                                JSONArray jsonArray = dataObject.getJSONArray("beneficiary");

                                // Only the list is rebuilt; the fragment stays open and the array
                                // field keeps its old value.
                                ongetdata(jsonArray.toString());
                            }


                        }
                    } catch (JSONException e) {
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
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", myApplication.getFromPrefs("mobile"));
                // the API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));

                return params;
            }
        };
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is rebuilt only for request 15 with RESULT_OK. The extra "result" must be a
        // beneficiary JSON array string.
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                array = result;
                ongetdata(result);
            }
        }


    }

    /**
     * A custom dialog shows the message and code with the given icon. OK first refetches the
     * beneficiary list, then dismisses.
     */
    public void showDynamicSuccessErrorDialog(Context context, String errormsg, String error,
                                                final int picture) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);
        Button buttonOK = dialog.findViewById(R.id.button_ok);
        TextView textViewError = dialog.findViewById(R.id.text_view_error);
        TextView textViewMessage = dialog.findViewById(R.id.text_view_message);
        final ImageView imageViewError = dialog.findViewById(R.id.image_view_error);

        dialog.show();

        textViewError.setText(error);
        textViewMessage.setText(errormsg);
        imageViewError.setImageResource(picture);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUserMobile();
                dialog.dismiss();


            }
        });

    }

    private void ongetdata(String array) {
        // The list is cleared even when array is null or empty, in which case no new adapter is
        // built.
        beneficiaryModelList.clear();
        if (array != null && !TextUtils.isEmpty(array)) {
            try {
                JSONArray jsonArray = new JSONArray(array);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException for a missing key. That ends the loop and
                    // skips building the adapter, and the catch empties the list again.
                    String name = jsonObject.getString("name");
                    String mobile = jsonObject.getString("mobile");
                    String account = jsonObject.getString("account");
                    String bank = jsonObject.getString("bank");
                    String status = jsonObject.getString("status");
                    String id = jsonObject.getString("id");
                    String date = jsonObject.getString("last_success_date");
                    String imps_name = jsonObject.getString("last_success_name");
                    String last_Imps = jsonObject.getString("last_success_imps");
                    String ifsc = jsonObject.getString("ifsc");
                    String imps = jsonObject.getString("imps");


                    beneficiaryModel = new BeneficiaryModel();
                    beneficiaryModel.setId(id);
                    beneficiaryModel.setName(name);
                    beneficiaryModel.setMobile(mobile);
                    beneficiaryModel.setAccount(account);
                    beneficiaryModel.setBank(bank);
                    beneficiaryModel.setStatus(status);
                    beneficiaryModel.setLastSuccessDate(date);
                    beneficiaryModel.setLastSuccessName(imps_name);
                    beneficiaryModel.setLastSuccessImps(last_Imps);
                    beneficiaryModel.setIfsc(ifsc);
                    beneficiaryModel.setImps(imps);


                    beneficiaryModelList.add(beneficiaryModel);
                }

                // A new adapter is created on every parse and receives this fragment, so the
                // search filter always targets the latest adapter.
                impSbenifeciaryAdapter = new IMPSBenificiaryAdapter(getActivity(), beneficiaryModelList, this);
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recycler_imps_benificiary.setLayoutManager(linearLayoutManager);

                recycler_imps_benificiary.setAdapter(impSbenifeciaryAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
                beneficiaryModelList.clear();
            }
        }
    }

    private void onfind() {

        // These lookups must run before ongetdata and onClickListner, which dereference both
        // views.
        recycler_imps_benificiary = view.findViewById(R.id.recycler_imps_benificiary);
        edit_text_search=view.findViewById(R.id.edit_text_search);

    }
}
