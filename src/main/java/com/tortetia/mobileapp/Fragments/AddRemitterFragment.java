/*
 * Shows a form prefilled with the mobile number from the host activity's intent, collects a name
 * and pincode, and on a button tap posts them with the stored API token to the add-remitter
 * endpoint. isValidData stores the trimmed name and pincode in fields that getParams reads when
 * Volley builds the request body, so validation must run before the request is queued. A "TXN"
 * status code shows the server's status text as a toast and goes back; an "ERR" status shows it in
 * a dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemitterFragment extends Fragment {

    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    private EditText edit_text_customer_mobile_no, edit_text_name, edit_text_pincode;
    /**
     * mobileNo is set once in onCreateView from the "mobile_no" extra, while name and pincode are
     * refreshed on every validation; all three are read by getParams.
     */
    private String mobileNo, name, pincode;
    private Button button_add_remitter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_remitter, container, false);

        // The cast requires the host to be a Container_Activity, and requireNonNull throws if the
        // activity or its action bar is missing.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Add Remitter");
        myApplication = MyApplication.getInstance();

        initViews();

        // getStringExtra yields null when the intent has no "mobile_no" extra, and that null is
        // what getParams later sends.
        mobileNo = getActivity().getIntent().getStringExtra("mobile_no");
        edit_text_customer_mobile_no.setText(mobileNo);

        return view;
    }

    private void initViews() {
        edit_text_customer_mobile_no = view.findViewById(R.id.edit_text_customer_mobile_no);
        edit_text_name = view.findViewById(R.id.edit_text_name);
        edit_text_pincode = view.findViewById(R.id.edit_text_pincode);
        button_add_remitter = view.findViewById(R.id.button_add_remitter);

        button_add_remitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()){
                    addRemitterService();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so if both fields are blank
     * only the name message appears; trimming makes whitespace-only input count as empty.
     */
    private boolean isValidData(){
        name = edit_text_name.getText().toString().trim();
        pincode = edit_text_pincode.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            myApplication.showToast(getString(R.string.please_enter_name));
            return false;
        }
        else if (TextUtils.isEmpty(pincode)){
            myApplication.showToast(getString(R.string.please_enter_pincode));
            return false;
        }
        return true;
    }

    private void addRemitterService(){
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_REMITTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has been detached; returning here
                // avoids calling getActivity on a detached fragment, at the cost of leaving the
                // progress dialog as it is.
                if (!isAdded()) {
                    return;
                }
                Log.d("response_login",response);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String statuscode = jsonObject.optString("statuscode");
                        // Status codes other than "TXN" and "ERR" only dismiss the dialog and show
                        // nothing; a body that is not a JSON object is only printed as a stack
                        // trace.
                        if (statuscode.equalsIgnoreCase("TXN")){
                            myApplication.showToast(jsonObject.optString("status"));
                            Objects.requireNonNull(getActivity()).onBackPressed();
                        }
                        else if (statuscode.equalsIgnoreCase("ERR")){
                            Utils.showDialog(getActivity(), jsonObject.optString("status"));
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
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // Only ServerError gets the server message; every other VolleyError, such as no
                // connection or a parse failure, shows the network-timeout text.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", mobileNo);
                params.put("name", name);
                params.put("pincode", pincode);
                // The API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // Each submission builds a new request queue from the activity context; it must run while
        // the fragment is attached, or requireNonNull throws.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
