/*
 * Lets a user add a beneficiary from an account number, IFSC code, name and mobile. Each server
 * call is a Volley form POST that reads the form inside getParams, shows the shared progress
 * dialog and branches on the JSON status or statuscode. The bank lookup fills ifscCodeBankList and
 * opens a searchable picker that writes the chosen branch IFSC into the form; searching builds
 * newList, which the picker's click handler then indexes. Validation can fill in the holder's
 * name, and registration either refreshes remitter data into preferences and opens
 * IMPSMainActivity, or starts Container_Activity with the new beneficiary id.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.IFSCBankListAdapter;
import com.tortetia.mobileapp.Models.IFSCCodeBankListModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.RecyclerTouchListener;
import com.tortetia.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles only the IFSC search icon through its own onClick; the submit and validate buttons get
 * separate anonymous listeners in onClickListner.
 */
public class AddBeneficiariesFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText edit_text_account_no_addbeneficiary, edit_text_ifsc_code, edit_text_name_add_beneficiary, edit_text_mobile_no_addbeneficiary, edit_text_search;
    private Button button_submit_add_benifeciary, button_validate_addbeneficiary;
    private ImageView image_view_search_ifsc_code;
    private MyApplication myApplication;
    /**
     * Shared progress dialog that each request method replaces. The response listeners read this
     * field when they run, so they dismiss whichever dialog was assigned last. The dialog helpers
     * declare a local of the same name that hides this field.
     */
    private ProgressDialog dialog;
    private RecyclerView recycler_view_bank_list;
    private LinearLayoutManager layoutManager_bank_list;
    private IFSCBankListAdapter bank_list_adapter;
    /**
     * Bank list from the latest lookup; it is cleared and refilled on each successful fetch, and
     * filter searches it.
     */
    private ArrayList<IFSCCodeBankListModel> ifscCodeBankList = new ArrayList<>();
    /**
     * Search result for the picker. It is null until the first keystroke in the search box and is
     * cleared after a pick. While it is non-empty, picker positions are read from it instead of
     * from ifscCodeBankList.
     */
    ArrayList<IFSCCodeBankListModel> newList;
    /**
     * Beneficiary id from the last registration response, passed to Container_Activity when that
     * response has beneficiary status 0.
     */
    private String id;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initViews looks up every widget through it, so
        // inflation must come first.
        view = inflater.inflate(R.layout.fragment_add_beneficiaries, container, false);
        myApplication = MyApplication.getInstance();
        // Views must be bound before listeners are attached, otherwise onClickListner would
        // dereference null buttons.
        initViews();
        onClickListner();
        return view;
    }

    private void onClickListner() {
        image_view_search_ifsc_code.setOnClickListener(this);
        button_submit_add_benifeciary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getSubmissionlist();
            }
        });
        button_validate_addbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getvalidatebeneficiary();
            }
        });
    }

    private void initViews() {
        // Only the form widgets are bound here; the recycler view and search box live in the
        // picker dialog and are bound in showDialog.
        image_view_search_ifsc_code = view.findViewById(R.id.image_view_search_ifsc_code);
        edit_text_ifsc_code = view.findViewById(R.id.edit_text_ifsc_code_addbeneficiary);
        edit_text_account_no_addbeneficiary = view.findViewById(R.id.edit_text_account_no_addbeneficiary);
        edit_text_name_add_beneficiary = view.findViewById(R.id.edit_text_name_add_beneficiary);
        edit_text_mobile_no_addbeneficiary = view.findViewById(R.id.edit_text_mobile_no_addbeneficiary);
        button_submit_add_benifeciary = view.findViewById(R.id.button_submit_add_benifeciary);
        button_validate_addbeneficiary = view.findViewById(R.id.button_validate_addbeneficiary);
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through with no action.
        switch (view.getId()) {
            case R.id.image_view_search_ifsc_code:
                getBankList();
                break;
        }
    }

    /**
     * Checks the account number, IFSC and name in that order and marks only the first empty one;
     * the mobile field is not required. When all three are filled, it posts the account and IFSC.
     * On a SUCCESS status it copies the response field1 into the name field and hides the validate
     * button.
     */
    private void getvalidatebeneficiary() {
        if (TextUtils.isEmpty(edit_text_account_no_addbeneficiary.getText().toString())) {
            edit_text_account_no_addbeneficiary.setError("Please Enter Account Number");
        } else if (TextUtils.isEmpty(edit_text_ifsc_code.getText().toString())) {
            edit_text_ifsc_code.setError("Please Enter IFSC Code ");
        } else if (TextUtils.isEmpty(edit_text_name_add_beneficiary.getText().toString())) {
            edit_text_name_add_beneficiary.setError("Please Enter Name");
        } else {
            this.dialog = new ProgressDialog(getActivity());
            this.dialog.setMessage("Please wait...");
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.RECHARGE_BASEURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Once the fragment is detached, getActivity returns null, so the response is
                    // dropped before any view or dialog work.
                    if (!isAdded()) {
                        return;
                    }
                    Log.d("Fsdfsdfs", response);
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A status other than the five listed only closes the progress dialog. A
                        // missing status key makes getString throw a JSONException, which is only
                        // logged.
                        if (jsonObject.getString("status").equals("SUCCESS")) {
                            edit_text_name_add_beneficiary.setText(jsonObject.getString("field1"));
                            // With the button gone, the validation cannot be run again from this
                            // screen after it succeeds.
                            button_validate_addbeneficiary.setVisibility(View.GONE);
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_success);
                        } else if (jsonObject.getString("status").equals("REFUND")) {
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                        } else if (jsonObject.getString("status").equals("FAILED")) {
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_fail);
                        } else if (jsonObject.getString("status").equals("PENDING")) {
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                        } else if (jsonObject.getString("status").equals("FREQUENT")) {
                            showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("remark"), jsonObject.getString("status"), R.drawable.ic_pending);
                        }
                    } catch (JSONException E) {
                        E.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Fsfs", String.valueOf(error));
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    // Token and mobile come from stored preferences, not from the form; op and amt
                    // are fixed values sent with every validation.
                    map.put("apiToken", myApplication.getFromPrefs("apiToken"));
                    map.put("format", "json");
                    map.put("mn", myApplication.getFromPrefs("mobile"));
                    map.put("op", "504");
                    map.put("amt", "1");
                    // The account and IFSC are read from the form when Volley builds the POST
                    // body.
                    map.put("field1", edit_text_account_no_addbeneficiary.getText().toString());
                    map.put("field2", edit_text_ifsc_code.getText().toString());
                    return map;
                }
            };
            // Sets a twenty-second timeout with zero retries and a 1.0 backoff multiplier, so each
            // POST is sent once and a timeout goes straight to the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            // A new request queue is created for each call rather than shared across the fragment.
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        }

    }

  /**
   * Uses the same field checks and order as getvalidatebeneficiary, and calls
   * submissionofbeneficiary only when the account, IFSC and name are all non-empty.
   */
  private void getSubmissionlist() {
      if (TextUtils.isEmpty(edit_text_account_no_addbeneficiary.getText().toString())) {
          edit_text_account_no_addbeneficiary.setError("Please Enter Account Number");
      } else if (TextUtils.isEmpty(edit_text_ifsc_code.getText().toString())) {
          edit_text_ifsc_code.setError("Please Enter IFSC Code ");
      } else if (TextUtils.isEmpty(edit_text_name_add_beneficiary.getText().toString())) {
          edit_text_name_add_beneficiary.setError("Please Enter Name");
      } else {
          submissionofbeneficiary();
      }
  }
    private void submissionofbeneficiary() {
        this.dialog = new ProgressDialog(getActivity());
        this.dialog.setMessage("Please wait...");
        this.dialog.show();
        // On success the response has statuscode TXN, with data.beneficiary holding an id and a
        // status. Beneficiary status 1 leads to the success dialog, and status 0 leads to
        // Container_Activity with frag_transfer set to fragmentImpsActivate.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BENEFICIARY_BASEURL, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                Log.d("fdfdf", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        JSONObject object = new JSONObject(jsonObject.getJSONObject("data").toString());
                        JSONObject beneficiaryObject = new JSONObject(object.getJSONObject("beneficiary").toString());
                        // optString yields an empty string when id is absent, and that value is
                        // still stored and passed on.
                        id = beneficiaryObject.optString("id");
                        if (beneficiaryObject.getString("status").equalsIgnoreCase("1")) {
                            // The message is fixed text, and the heading is the statuscode, so it
                            // reads TXN.
                            showDynamicSuccessErrorDialogs(getActivity(), "Beneficiary added successfully", jsonObject.getString("statuscode"), R.drawable.ic_success);

                        } else if (beneficiaryObject.getString("status").equalsIgnoreCase("0")) {
                            Intent intent = new Intent(getActivity(), Container_Activity.class);
                            intent.putExtra("name", edit_text_name_add_beneficiary.getText().toString());
                            // The mobile typed in the form is passed only in this extra.
                            intent.putExtra("mobile", edit_text_mobile_no_addbeneficiary.getText().toString());
                            // Bank, IFSC and account are sent as empty strings, so the receiving
                            // screen gets only the name, mobile and id.
                            intent.putExtra("bank", "");
                            intent.putExtra("ifsc", "");
                            intent.putExtra("account", "");
                            intent.putExtra("id", id);
                            intent.putExtra("frag_transfer", "fragmentImpsActivate");
                            startActivity(intent);
                            // the search field exists only once the bank list dialog has been opened
                            if (edit_text_search != null) {
                                edit_text_search.setText("");
                            }
                            // The form is cleared after startActivity so that the fragment is
                            // blank if the user comes back to it.
                            edit_text_ifsc_code.setText("");
                            edit_text_account_no_addbeneficiary.setText("");
                            edit_text_name_add_beneficiary.setText("");
                            edit_text_mobile_no_addbeneficiary.setText("");
                        }
                    } else if (jsonObject.getString("statuscode").equals("ERR")) {
                        // On ERR, the response status text becomes the message and the statuscode
                        // becomes the heading.
                        showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.d("FSDf", String.valueOf(error));
                dialog.dismiss();
                // Only a ServerError gets the server text; any other Volley error, timeouts and
                // connection failures included, shows the network timeout text.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("apiToken", myApplication.getFromPrefs("apiToken"));
                map.put("format", "json");
                // remitter_id is read from a static field of IMPSMainActivity when the body is
                // built, not from this fragment.
                map.put("remitter_id", IMPSMainActivity.remitter_id);
                map.put("benificiary_name", edit_text_name_add_beneficiary.getText().toString());
                // The beneficiary mobile sent here is the stored user mobile, not the value in the
                // mobile field.
                map.put("benificiary_mobile", myApplication.getFromPrefs("mobile"));
                map.put("benificiary_account_no", edit_text_account_no_addbeneficiary.getText().toString());
                map.put("benificiary_ifsc", edit_text_ifsc_code.getText().toString());
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }
    /**
     * Uses the same layout as showDynamicSuccessErrorDialog, but OK also starts IMPSMainActivity
     * and then calls validateUserMobile to reload remitter data. The local dialog hides the
     * progress dialog field, so OK dismisses this dialog, and validateUserMobile then assigns a
     * new progress dialog to the field.
     */
    private void showDynamicSuccessErrorDialogs(FragmentActivity activity, String successMessage, String strStatustxt, int image) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.server_not_responding);
        Button btnOk = dialog.findViewById(R.id.button_ok);
        TextView textViewErrorHeading = dialog.findViewById(R.id.text_view_error);
        TextView textViewErrorMessage = dialog.findViewById(R.id.text_view_message);
        ImageView imageViewError = dialog.findViewById(R.id.image_view_error);
        dialog.show();
        textViewErrorHeading.setText(strStatustxt);
        textViewErrorMessage.setText(successMessage);
        imageViewError.setImageResource(image);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), IMPSMainActivity.class);
                startActivity(intent);
                dialog.dismiss();
                validateUserMobile();
            }
        });
    }

    /**
     * Posts the stored mobile to fetch remitter details. On TXN it saves the data object and its
     * beneficiary array as strings under the preference keys data and beneficiary, then starts
     * IMPSMainActivity again. Any other statuscode only closes the progress dialog.
     */
    private void validateUserMobile() {
        this.dialog = new ProgressDialog(getActivity());
        this.dialog.setMessage("Please wait...");
        this.dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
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
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string for a missing statuscode, so such a
                        // response matches nothing.
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("TXN")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = object.getJSONArray("beneficiary");
                            Intent intent = new Intent(getActivity(), IMPSMainActivity.class);
                            // Both values are saved before startActivity is called.
                            myApplication.saveIntoPrefs("data", object.toString());
                            myApplication.saveIntoPrefs("beneficiary", jsonArray.toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                dialog.dismiss();
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("apiToken", myApplication.getFromPrefs("apiToken"));
                map.put("format", "json");
                map.put("mobile", myApplication.getFromPrefs("mobile"));
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    /**
     * Shows the shared result layout with a heading, message and icon, and OK only closes it. The
     * final local dialog is what the click listener dismisses, not the progress dialog field.
     */
    private void showDynamicSuccessErrorDialog(FragmentActivity activity, String strErroMessage, String strStatustxt, int image) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.server_not_responding);
        Button btnOk = dialog.findViewById(R.id.button_ok);
        TextView textViewErrorHeading = dialog.findViewById(R.id.text_view_error);
        TextView textViewErrorMessage = dialog.findViewById(R.id.text_view_message);
        ImageView imageViewError = dialog.findViewById(R.id.image_view_error);
        dialog.show();
        textViewErrorHeading.setText(strStatustxt);
        textViewErrorMessage.setText(strErroMessage);
        imageViewError.setImageResource(image);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Requires only the account number, since the bank list is looked up from the account and the
     * IFSC field may still be empty.
     */
    private void getBankList() {
        if (TextUtils.isEmpty(edit_text_account_no_addbeneficiary.getText().toString())) {
            edit_text_account_no_addbeneficiary.setError("Please Enter Account Number");
        } else {
            this.dialog = new ProgressDialog(getActivity());
            this.dialog.setMessage("Please wait...");
            this.dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BANK_LIST, new Response.Listener<String>() {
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
                            JSONObject jsonObject = new JSONObject(response);
                            String statuscode = jsonObject.optString("statuscode");
                            if (statuscode.equalsIgnoreCase("TXN")) {
                                // data is read with optString and parsed again, which works when
                                // it holds a JSON array. If it is missing, optString yields an
                                // empty string and the JSONArray constructor throws, which is
                                // caught and logged.
                                JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));

                                // The list is cleared before refilling so that repeated lookups do
                                // not append to the previous result; filter also searches this
                                // list.
                                if (ifscCodeBankList.size() > 0) {
                                    ifscCodeBankList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each field is read with optString, so a missing key becomes
                                    // an empty string instead of failing the whole list.
                                    ifscCodeBankList.add(new IFSCCodeBankListModel(object.optString("id"),
                                            object.optString("bank_name"),
                                            object.optString("imps_enabled"),
                                            object.optString("aeps_enabled"),
                                            object.optString("bank_sort_name"),
                                            object.optString("branch_ifsc"),
                                            object.optString("ifsc_alias"),
                                            object.optString("bank_iin"),
                                            object.optString("is_down")));
                                }
                                // An empty array gives a toast instead of an empty picker.
                                if (ifscCodeBankList.size() > 0) {
                                    showDialog(ifscCodeBankList);
                                } else {
                                    myApplication.showToast("No data Found");
                                }
                            } else if (statuscode.equalsIgnoreCase("ERR")) {
                                // On ERR, the status text is shown through Utils.showDialog; any
                                // other statuscode does nothing beyond closing the progress
                                // dialog.
                                Utils.showDialog(getActivity(), jsonObject.optString("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    Log.d("err_login", String.valueOf(error));
                    dialog.dismiss();
                    Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("apiToken", myApplication.getFromPrefs("apiToken"));
                    map.put("format", "json");
                    map.put("account", edit_text_account_no_addbeneficiary.getText().toString());
                    return map;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
        }
    }

    /**
     * Binds the picker widgets to fields so that filter and the submit handler can reach the
     * adapter and the search box. The parameter hides the field of the same name, but getBankList
     * passes that field, so both refer to the same list.
     */
    private void showDialog(ArrayList<IFSCCodeBankListModel> ifscCodeBankList) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.setContentView(R.layout.layout_bank_recyler_view);
        recycler_view_bank_list = dialog.findViewById(R.id.recycler_view_banks);
        edit_text_search = dialog.findViewById(R.id.edit_text_search);
        dialog.show();
        layoutManager_bank_list = new LinearLayoutManager(getActivity());
        // Each opening creates a new adapter, and filter later pushes newList into whichever
        // adapter is current through setFilter.
        bank_list_adapter = new IFSCBankListAdapter(getActivity(), ifscCodeBankList);
        recycler_view_bank_list.setLayoutManager(layoutManager_bank_list);
        recycler_view_bank_list.setAdapter(bank_list_adapter);
        recycler_view_bank_list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_view_bank_list, new RecyclerTouchListener.ClickListener() {
            public void onClick(View view, int position) {
                // With no search results, positions map straight to the full list. When the filter
                // matched nothing, newList is empty and a tap also falls back to the full list.
                // Example: after a query that matches two banks, a tap at position 1 reads the
                // second match from newList.
                if (newList == null || newList.size() <= 0) {
                    String ifsc_code = ifscCodeBankList.get(position).getBranch_ifsc();
                    edit_text_ifsc_code.setText(ifsc_code);
                    dialog.dismiss();
                    Log.e("ifsc", ifsc_code);
                    return;
                }
                String ifsc_code2 = newList.get(position).getBranch_ifsc();
                edit_text_ifsc_code.setText(ifsc_code2);
                // Clearing newList after a pick means the next opening starts with positions
                // mapped to the full list.
                newList.clear();
                dialog.dismiss();
                Log.e("ifsc", ifsc_code2);
            }

            public void onLongClick(View view, int position) {
            }
        }));
        edit_text_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit. An empty query matches every bank, because
                // contains with an empty string is true.
                filter(editable.toString());
            }
        });
    }


    /**
     * Builds a fresh newList of banks whose name contains the query, ignoring case, and hands it
     * to the adapter. Example: the query "ank" keeps any name containing "ANK" or "ank". If the
     * full list is empty, newList stays empty and the adapter is not updated.
     */
    private void filter(String text) {
        newList = new ArrayList<>();
        if (ifscCodeBankList != null && ifscCodeBankList.size() > 0) {
            String searchQueryLower = text.toLowerCase();
            for (IFSCCodeBankListModel ifscBanks : ifscCodeBankList) {
                if (ifscBanks.getBank_name().toLowerCase().contains(searchQueryLower)) {
                    newList.add(ifscBanks);
                }
            }
            bank_list_adapter.setFilter(newList);
        }
    }
}
