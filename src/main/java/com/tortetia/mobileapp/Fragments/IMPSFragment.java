/*
 * Takes a customer mobile number, posts it to the remitter-details endpoint, and chooses the next
 * screen from the returned status code. onCreateView inflates the layout, then initViews runs
 * before onClickListner because the click listener is attached to the button that initViews looks
 * up. A click stores the trimmed number in customer_mobile_no, which both getParams and the
 * response handler read later. "ERR" shows a toast and "RNF" opens the add-remitter screen. "TXN"
 * either opens remitter activation or saves the remitter data and beneficiary list to prefs and
 * starts IMPSMainActivity.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMPSFragment extends Fragment {

    private Button button_validation;
    private EditText edit_text_mobile_no;
    /**
     * Overwritten on every click. It is read when the request's params are built and again when
     * the response builds its intents.
     */
    private String customer_mobile_no;
    private View view;
    private MyApplication myApplication;
    /**
     * Replaced on each validateUserMobile call. Both listeners dismiss whichever dialog is
     * current.
     */
    private ProgressDialog dialog;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_imps, container, false);

        myApplication = MyApplication.getInstance();
        // The cast assumes the host is Container_Activity; any other host throws
        // ClassCastException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Imps");

        initViews();
        onClickListner();

        return view;
    }

    private void initViews() {

        button_validation = view.findViewById(R.id.button_validation);
        edit_text_mobile_no = view.findViewById(R.id.edit_text_mobile_no);

    }

    private void onClickListner() {

        button_validation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input that is only whitespace count as empty, so it gets the
                // toast instead of a request.
                customer_mobile_no = edit_text_mobile_no.getText().toString().trim();

                if (!TextUtils.isEmpty(customer_mobile_no)) {
                    validateUserMobile();
                } else {
                    myApplication.showToast(getString(R.string.please_enter_mobile_no));
                }
            }
        });

    }

    private void validateUserMobile() {


        // Shown before the request is queued. Both listeners dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }

                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the visible field is cleared; customer_mobile_no still holds the number
                // used in the intents below.
                edit_text_mobile_no.setText("");
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns "" when the key is missing, so no branch matches and
                        // the response is ignored.
                        String statusCode = jsonObject.optString("statuscode");

                        if (statusCode.equalsIgnoreCase("ERR")) {

                            myApplication.showToast("Please Enter Valid Mobile No");

                        } else if (statusCode.equalsIgnoreCase("RNF")) {
                            Intent in = new Intent(getActivity(), Container_Activity.class);
                            in.putExtra("frag_transfer", "add_remitter_fragment");
                            in.putExtra("mobile_no", customer_mobile_no);
                            startActivity(in);

                            // Finishing the host after starting the new screen keeps Back from
                            // returning to this entry form.
                            Objects.requireNonNull(getActivity()).finish();
                        } else if (statusCode.equalsIgnoreCase("TXN")) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            // Exact, case-sensitive match. If is_verified is anything other than
                            // "0", this branch does nothing.
                            if (jsonObject.getString("status").equals("OTP sent successfully")) {

                                JSONObject remitterObject = dataObject.getJSONObject("remitter");

                                if (remitterObject.getString("is_verified").equals("0")) {

                                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                                    intent.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                    intent.putExtra("remt_id", remitterObject.getString("id"));
                                    intent.putExtra("mobile", customer_mobile_no);
                                    startActivity(intent);
                                    Objects.requireNonNull(getActivity()).finish();

                                }

                            } else {

                                // Both values go to prefs; IMPSbenifeciary reads the "beneficiary"
                                // key when it builds its list.
                                JSONArray jsonArray = dataObject.getJSONArray("beneficiary");
                                Intent intent = new Intent(getActivity(), IMPSMainActivity.class);
                                myApplication.saveIntoPrefs("data", dataObject.toString());
                                myApplication.saveIntoPrefs("beneficiary", jsonArray.toString());
                                startActivity(intent);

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
                params.put("mobile", customer_mobile_no);
                // the API token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                // Removing the token from the copy leaves the token in the map that is actually
                // sent.
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));

                return params;
            }
        };
        // A 20000 ms timeout with 0 retries and multiplier 1 means exactly one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // A new request queue is created for each call.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

}
