/*
 * Lets a user register a downline account. The user-type spinner is filled from a string array
 * chosen by the stored role, and a package list is fetched from the server into a second spinner.
 * Picking a type shows the package spinner only when the matching stored default package equals
 * the text "null"; otherwise that stored default is used. On submit, isDataValid maps the type to
 * a role code, picks the package id and validates the inputs, then addUserService posts them; the
 * fields it sets are read by getParams when Volley builds the body.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.PackageAdapter;
import com.tortetia.mobileapp.Models.PackageModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserFragment extends Fragment {
    private View view;
    /**
     * Its visibility is both display and state: the user-type listener sets it, and isDataValid
     * reads it to choose between the spinner's package id and the stored default.
     */
    LinearLayout layout_spinner_package;
    private MyApplication myApplication;
    /**
     * Shared by getPackage and addUserService; each call replaces it with a new dialog, and the
     * callbacks dismiss whichever dialog the field holds at that moment.
     */
    private ProgressDialog dialog;
    private Spinner spinner_user_type, spinner_package;
    private EditText edit_text_name_val,edit_text_outlate_name,
            edit_text_mobile_no, edit_text_email, edit_text_address, edit_text_pincode;
    private Button button_payment_request;
    String role;
    /**
     * Holds the fetched packages in spinner order; the package spinner's listener indexes it by
     * position, so it must be the same list that was given to the adapter.
     */
    ArrayList<PackageModel> packageList = new ArrayList<>();

    /**
     * Written by isDataValid and, for spinner_package_id, by the package listener, then read by
     * getParams; packageId stays null if no type branch matched.
     */
    private String add_user_role, name,outlet_name,mobile_no,email,address, pincode, packageId, spinner_package_id;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_add_user, container, false);

        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Add User");
        myApplication = MyApplication.getInstance();

        // initViews reads the role through myApplication, so myApplication has to be assigned
        // first; the package fetch starts before the listeners are attached.
        initViews();
        getPackage();
        onClick();

        return view;
    }

    private void onClick(){
        spinner_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with "Distributor" selected and a stored "downlinedistributorpackage"
                // of "null", the package spinner is shown; any other stored value hides it, and
                // that stored value becomes the package id on submit.
                if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Select User Type")){
                    layout_spinner_package.setVisibility(View.GONE);
                }
                else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("retailer")){
                    if (myApplication.getFromPrefs("downlineretailerpackage").equalsIgnoreCase("null")){
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    }
                    else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                }
                else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Distributor")){
                    if (myApplication.getFromPrefs("downlinedistributorpackage").equalsIgnoreCase("null")){
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    }
                    else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                }
                else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Master Distributor")){
                    if (myApplication.getFromPrefs("downlinemasterdistpackage").equalsIgnoreCase("null")){
                        layout_spinner_package.setVisibility(View.VISIBLE);
                    }
                    else {
                        layout_spinner_package.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_package.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires once getPackage has set the adapter; the position maps straight into
                // packageList, for example position 2 gives the third fetched package's id.
                spinner_package_id = packageList.get(position).getId();
                Log.d("package Id", spinner_package_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button_payment_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataValid()){
                    addUserService();
                }
            }
        });
    }

    private void addUserService(){
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                Log.d("response_login",response);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                try {
                    if (response != null){
                        JSONObject jsonObject = new JSONObject(response);

                        String statusCode = jsonObject.optString("statuscode");
                        // Only "SUCCESS" is acted on; any other status code, or a body that is not
                        // a JSON object, just dismisses the dialog with no message to the user.
                        if (statusCode.equalsIgnoreCase("SUCCESS")){
                            myApplication.showToast("User Successfully Created");
                            Objects.requireNonNull(getActivity()).onBackPressed();
                        }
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
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // A ServerError shows the server-error text; any other failure, including no
                // connection, shows the network-timeout text.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("role", add_user_role);
                params.put("name", name);
                params.put("outletname", outlet_name);
                params.put("mobile", mobile_no);
                params.put("email", email);
                // The key is sent as "Address" with a capital A, unlike the other lowercase keys.
                params.put("Address", address);
                params.put("pincode", pincode);
                params.put("packageid", packageId);
                // The API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    /**
     * Role and package are resolved before any check runs, so they are set even when validation
     * then fails. Example: "retailer" gives role "Vendor", "Distributor" gives "Dealer" and
     * "Master Distributor" gives "MDealer".
     */
    private boolean isDataValid(){
        name = edit_text_name_val.getText().toString().trim();
        outlet_name = edit_text_outlate_name.getText().toString().trim();
        mobile_no = edit_text_mobile_no.getText().toString().trim();
        email = edit_text_email.getText().toString().trim();
        address = edit_text_address.getText().toString().trim();
        pincode = edit_text_pincode.getText().toString().trim();

        if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("retailer")){
            add_user_role = "Vendor";
            if (layout_spinner_package.getVisibility() == View.VISIBLE){
                packageId = spinner_package_id;
            }
            else {
                packageId = myApplication.getFromPrefs("downlineretailerpackage");
            }
        }
        else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Distributor")){
            add_user_role = "Dealer";
            if (layout_spinner_package.getVisibility() == View.VISIBLE){
                packageId = spinner_package_id;
            }
            else {
                packageId = myApplication.getFromPrefs("downlinedistributorpackage");
            }
        }
        else if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Master Distributor")){
            add_user_role = "MDealer";
            if (layout_spinner_package.getVisibility() == View.VISIBLE){
                packageId = spinner_package_id;
            }
            else {
                packageId = myApplication.getFromPrefs("downlinemasterdistpackage");
            }
        }

        // The placeholder item fails first and also clears add_user_role left from an earlier
        // attempt.
        if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("Select User Type")){
            myApplication.showToast("Please Select User To Register");
            add_user_role = "";
            return false;
        }
        else if (TextUtils.isEmpty(name)){
            myApplication.showToast("Enter Name First");
            edit_text_name_val.setFocusable(true);
            return false;
        }
        else if (TextUtils.isEmpty(outlet_name)){
            myApplication.showToast("Enter Outlet Name");
            edit_text_outlate_name.setFocusable(true);
            return false;
        }
        else if (TextUtils.isEmpty(mobile_no) || mobile_no.length()!= 10){
            myApplication.showToast("Please Enter Mobile Number");
            edit_text_mobile_no.setFocusable(true);
            return false;
        }
        else if (!Utils.isValidEmail(email)){
            myApplication.showToast(getString(R.string.enter_valid_email_id));
            edit_text_mobile_no.setFocusable(true);
            return false;
        }
        else if (TextUtils.isEmpty(address)){
            myApplication.showToast("Enter Address");
            edit_text_address.setFocusable(true);
            return false;
        }
        else if (TextUtils.isEmpty(pincode) || pincode.length()!= 6){
            myApplication.showToast("Please Enter Valid Pincode");
            return false;
        }
        return true;
    }

    /**
     * Fetches the selectable packages. The response is expected to be a JSON array of objects with
     * "id" and "name". packageList is cleared before the entries are added.
     */
    private void getPackage(){
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        // The response must be a top-level JSON array; otherwise JSONArray throws before clear
        // runs, so the earlier packageList and adapter stay in place.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_PACKAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                Log.d("response_login",response);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                if (response != null){
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        packageList.clear();
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // optString returns an empty string when "id" or "name" is absent, so
                            // such entries are still added rather than skipped.
                            PackageModel packageModel = new PackageModel(jsonObject.optString("id"),
                                    jsonObject.optString("name"));

                            packageList.add(packageModel);
                        }
                        PackageAdapter packageAdapter = new PackageAdapter(Objects.requireNonNull(getActivity()), packageList);
                        spinner_package.setAdapter(packageAdapter);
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
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // The error path leaves packageList and the spinner unchanged, so an empty list
                // stays empty.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private void initViews() {
        spinner_user_type = view.findViewById(R.id.spinner_user_type);
        spinner_package = view.findViewById(R.id.spinner_package);
        edit_text_name_val = view.findViewById(R.id.edit_text_name_val);
        edit_text_outlate_name = view.findViewById(R.id.edit_text_outlate_name);
        edit_text_mobile_no = view.findViewById(R.id.edit_text_mobile_no);
        edit_text_email = view.findViewById(R.id.edit_text_email);
        edit_text_address = view.findViewById(R.id.edit_text_address);
        edit_text_pincode = view.findViewById(R.id.edit_text_pincode);
        button_payment_request = view.findViewById(R.id.button_payment_request);
        layout_spinner_package = view.findViewById(R.id.layout_spinner_package);

        // The stored role picks the downline choices: "dealer" uses distributor_downline,
        // "mdealer" uses master_distributor_downline and "sdealer" uses
        // super_distributor_downline, compared ignoring case. Any other role leaves the user-type
        // spinner without an adapter here.
        role = myApplication.getFromPrefs("role");
        if (role.equalsIgnoreCase("dealer")){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.distributor_downline, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(adapter);
            if (spinner_user_type.getSelectedItem().toString().equalsIgnoreCase("reatailer")){
                if (TextUtils.isEmpty(myApplication.getFromPrefs("downlineretailerpackage"))){
                    layout_spinner_package.setVisibility(View.VISIBLE);
                }
                else {
                    layout_spinner_package.setVisibility(View.GONE);
                }
            }
        }
        else if (role.equalsIgnoreCase("mdealer")){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.master_distributor_downline, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(adapter);
        }
        else if (role.equalsIgnoreCase("sdealer")){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Objects.requireNonNull(getActivity()),
                    R.array.super_distributor_downline, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_user_type.setAdapter(adapter);
        }
    }
}
