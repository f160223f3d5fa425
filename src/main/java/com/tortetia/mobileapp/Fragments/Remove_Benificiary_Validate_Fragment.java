/*
 * Collects an OTP that confirms removal of a beneficiary, posts it, and then reloads the
 * remitter's details so the caller sees the updated beneficiary list. onCreateView reads the
 * "benificiary_id" argument, binds the views and wires the submit button. Submitting posts the
 * OTP; any statuscode other than "ERR" opens a result dialog whose OK button starts
 * validateUserMobile. That reload either routes to another screen through Container_Activity or
 * finishes the host activity with the refreshed list as its result. One ProgressDialog field is
 * shared by both requests: it is shown before each request and dismissed in each callback.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remove_Benificiary_Validate_Fragment extends Fragment {

    private TextView submit_otp, resend_otp_active_beneficary;
    private View view;
    private EditText otp_getdata;
    private MyApplication myApplication;
    /**
     * Shared wait indicator for both network calls; each response or error callback dismisses it
     * only if it is still showing.
     */
    private ProgressDialog dialog;
    private String cust_mobile_num, benificiary_id;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.impsbeneficiaryactivefrag, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        // Throws if the fragment is not attached, if the host is not a Container_Activity, or if
        // that activity has no support action bar.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("OTP");

        // The caller must supply arguments containing "benificiary_id"; a missing bundle throws
        // here, before any view is bound.
        Bundle bundle = this.getArguments();
        benificiary_id=bundle.getString("benificiary_id");
        Log.d("sfs",benificiary_id);
        // Must run before onClick, because onClick attaches its listener to submit_otp, which
        // onfind assigns.
        onfind();
        onClick();
        return view;
    }

    private void onClick() {
        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the OTP's length and digits are left to the server to
                // judge.
                if (TextUtils.isEmpty(otp_getdata.getText().toString())) {
                    otp_getdata.setError("Please Enter OTP");
                } else {
                    submitotp();
                }
            }
        });
    }

    private void submitotp() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Beneficiary_remove_validate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responses", response);
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Clears the OTP field on every response that parses as JSON, so a
                            // failed attempt requires typing the code again.
                            otp_getdata.setText("");
                            // A missing "statuscode" or "status" throws JSONException, which is
                            // only logged; the wait dialog is already dismissed, so the screen
                            // simply stays as it was.
                            if(jsonObject.getString("statuscode").equals("ERR")){
                                // "ERR" shows the shared utility dialog and the flow stops; every
                                // other code uses the local dialog below, whose OK button triggers
                                // the remitter reload.
                                Utils.showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);
                            } else {

                                showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_success);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("errror",String.valueOf(error));
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }
        ) {
            // Volley calls this when it builds the request body, so the OTP is read from the field
            // at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The remitter id comes from a static field on IMPSMainActivity rather than from
                // this fragment's arguments.
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                params.put("beneficiary_id",benificiary_id);
                params.put("otp", otp_getdata.getText().toString());
                Log.d("padfdrams_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Sets a 20-second timeout with zero retries; because nothing is retried, the backoff
        // multiplier of 1 has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // Creates a new request queue for every submission instead of reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }

    // Shows the result; on OK the remitter details are fetched again
    private void showDynamicSuccessErrorDialogs(Context context, String message, final String code, int icon) {
        // This local Dialog hides the ProgressDialog field. The dismiss in the OK handler closes
        // this result dialog, while validateUserMobile shows the shared wait indicator.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);
        Button button_ok = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialog.findViewById(R.id.image_view_error);

        dialog.show();
        text_view_error.setText(code);
        text_view_message.setText(message);
        image_view_error.setImageResource(icon);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reload runs only after the user taps OK; closing the dialog any other way leaves
                // the beneficiary list unrefreshed.
                validateUserMobile();
            }
        });
    }

    private void onfind() {
        submit_otp = view.findViewById(R.id.submit_otp);
        otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary=view.findViewById(R.id.resend_otp_active_beneficary);
        // Hides the resend control from the shared layout, so this screen offers no way to request
        // a new OTP.
        resend_otp_active_beneficary.setVisibility(View.GONE);
    }

    private void validateUserMobile() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString yields an empty string when the key is absent. An empty code
                        // matches no branch, so nothing happens and the user stays on this screen.
                        String statuscode = jsonObject.optString("statuscode");
                        if (statuscode.equalsIgnoreCase("ERR")) {
                            myApplication.showToast("Please Enter Valid Mobile No");
                        } else if (statuscode.equalsIgnoreCase("RNF")) {
                            // "RNF" sends the user to the add-remitter screen and closes the
                            // current activity.
                            Intent intent = new Intent(getActivity(), Container_Activity.class);
                            intent.putExtra("frag_transfer","add_remitter_fragment");
                            intent.putExtra("mobile_no", cust_mobile_num);
                            startActivity(intent);
                            Objects.requireNonNull(getActivity()).finish();
                        } else if (statuscode.equalsIgnoreCase("TXN")) {
                            // Under "TXN", a missing "data" object throws and is only logged.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Matches the exact status text. When an OTP was sent and the
                            // remitter's is_verified is "0", the activation screen opens. Any
                            // other is_verified value leaves the screen unchanged.
                            if (jsonObject.getString("status").equals("OTP sent successfully")) {
                                JSONObject obj_remitter = dataObject.getJSONObject("remitter");
                                if (obj_remitter.getString("is_verified").equals("0")) {
                                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                                    intent.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                    intent.putExtra("remt_id", obj_remitter.getString("id"));
                                    intent.putExtra("mobile", cust_mobile_num);
                                    startActivity(intent);
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            } else {
                                // Every other "TXN" response must carry a "beneficiary" array.
                                // That array goes to preferences, together with the whole data
                                // object, and also into the result intent.
                                JSONArray jsonArray1 = dataObject.getJSONArray("beneficiary");
                                Intent intent = new Intent();
                                intent.putExtra("result",jsonArray1.toString());
                                myApplication.saveIntoPrefs("data",dataObject.toString());
                                myApplication.saveIntoPrefs("beneficiary",jsonArray1.toString());
                                // RESULT_OK tells the caller to read "result" as the new
                                // beneficiary JSON array.
                                Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK,intent);
                                Objects.requireNonNull(getActivity()).finish();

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
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The mobile number is read from saved preferences, not from cust_mobile_num.
                params.put("mobile", myApplication.getFromPrefs("mobile"));
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        // Throws if the fragment has been detached by the time the user taps OK in the result
        // dialog.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);

    }


}
