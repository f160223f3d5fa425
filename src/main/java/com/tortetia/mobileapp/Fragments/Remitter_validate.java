/*
 * Runs the OTP step that verifies a money-transfer remitter. It then routes the user according to
 * the remitter's state on the server. The remitter id and mobile number arrive as fragment
 * arguments "remt_id" and "mobile". Tapping submit posts them with the typed OTP, and the outcome
 * is shown in a result dialog. Closing that dialog always triggers a remitter-details lookup, and
 * that response decides which screen opens next. The same ProgressDialog field covers both network
 * calls and is dismissed in every success and error callback.
 */
package com.tortetia.mobileapp.Fragments;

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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remitter_validate extends Fragment {

    private View view;
    /**
     * Both values are copied from the fragment arguments in onCreateView and sent with both
     * requests.
     */
    private String remitter_id,cust_mobile_num;
    private TextView submit_otp,resend_otp_active_beneficary;
    private EditText otp_getdata;
    private MyApplication myApplication;
    /**
     * Shared progress indicator for submitotp and validateUserMobile; a call shows it before
     * queuing its request and dismisses it in both of that request's callbacks.
     */
    private ProgressDialog dialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).
                inflate(R.layout.impsbeneficiaryactivefrag, container, false);
        myApplication = MyApplication.getInstance();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");

        // Assumes the host is Container_Activity with a support action bar; any other host fails
        // the cast.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("OTP");
        // getArguments() must be non-null and carry "remt_id", otherwise this line or the log call
        // below throws.
        remitter_id = getArguments().getString("remt_id");
        cust_mobile_num = getArguments().getString("mobile");
        Log.d("sfs",remitter_id);

        onfind();
        onClick();
        return view;
    }

    private void onClick() {
        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty OTP only shows an inline error on the field and sends no request.
                if (TextUtils.isEmpty(otp_getdata.getText().toString())) {
                    otp_getdata.setError("Please Enter OTP");
                } else {
                    submitotp();
                }
            }
        });
    }

    /**
     * Posts the OTP for validation and shows the server's status text in a result dialog, with the
     * fail icon only when statuscode is exactly "ERR". Every other code gets the success icon.
     */
    private void submitotp() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VALIDATE_REMITTER_BASEURL,
                response -> {
                    Log.d("responses", response);

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Clears the OTP box after any response that parses as JSON, whether the
                        // OTP was accepted or not.
                        otp_getdata.setText("");

                        // getString throws JSONException if statuscode or status is absent. The
                        // catch below then only prints the trace, so no dialog appears.
                        if (jsonObject.getString("statuscode").equals("ERR")) {
                            showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"),
                                    jsonObject.getString("statuscode"), R.drawable.ic_fail);
                        } else {

                            showDynamicSuccessErrorDialogs(getActivity(), jsonObject.getString("status"),
                                    jsonObject.getString("statuscode"), R.drawable.ic_success);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    Log.d("errror", String.valueOf(error));
                    dialog.dismiss();
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", remitter_id);
                params.put("mobile", cust_mobile_num);
                params.put("otp",otp_getdata.getText().toString());
                return params;
            }
        };

        // 20-second timeout, zero retries and backoff multiplier 1, so a slow server gives one
        // attempt and then the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1));
        // Each call creates its own request queue from the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);


    }

    /**
     * Fills the shared result layout with heading, message and icon. This dialog is a local that
     * shadows the ProgressDialog field inside this method.
     */
    private void showDynamicSuccessErrorDialogs(Context context, String message, String heading, int icon) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);

        Button ok = dialog.findViewById(R.id.button_ok);

        TextView error = dialog.findViewById(R.id.text_view_error);
        TextView textmessage = dialog.findViewById(R.id.text_view_message);
        ImageView iconImageView = dialog.findViewById(R.id.image_view_error);


        dialog.show();
        error.setText(heading);
        textmessage.setText(message);
        iconImageView.setImageResource(icon);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss here closes the result dialog, not the ProgressDialog. Because
                // validateUserMobile runs after either result, success and failure both lead to a
                // fresh remitter lookup.
                dialog.dismiss();
                validateUserMobile();
            }
        });
    }


    private void onfind() {
        submit_otp = view.findViewById(R.id.submit_otp);
        otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary = view.findViewById(R.id.resend_otp_active_beneficary);
        // Hides the resend control, so this screen offers no way to request another OTP.
        resend_otp_active_beneficary.setVisibility(View.GONE);
    }

    /**
     * Looks up the remitter by mobile number and routes on statuscode, compared without regard to
     * case. "ERR" shows a toast. "RNF" opens the add-remitter screen. "TXN" either reopens
     * activation or enters the transfer home. Any other code only dismisses the progress dialog.
     */
    private void validateUserMobile() {
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REMITTER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responses) {

                        Log.d("response_login", responses);
                        dialog.dismiss();

                        if (responses != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(responses);
                                // optString returns an empty string when the key is absent, and
                                // that falls through every branch below.
                                String statuscode = jsonObject.optString("statuscode");
                                if (statuscode.equalsIgnoreCase("ERR")) {
                                    myApplication.showToast("Please Enter Valid Mobile No");
                                } else {
                                    if (statuscode.equalsIgnoreCase("RNF")) {
                                        Intent intent = new Intent(getActivity(), Container_Activity.class);
                                        intent.putExtra("frag_transfer", "add_remitter_fragment");
                                        intent.putExtra("mobile_no", cust_mobile_num);
                                        startActivity(intent);
                                        // Finishing the host activity removes this OTP screen from
                                        // the back stack once the next screen starts.
                                        Objects.requireNonNull(getActivity()).finish();
                                    } else {

                                        if (statuscode.equalsIgnoreCase("TXN")) {

                                            JSONObject object = jsonObject.getJSONObject("data");
                                            // An exact "OTP sent successfully" status means the
                                            // server issued a new OTP. The activation screen is
                                            // reopened only when the remitter's is_verified is
                                            // "0"; any other value leaves the user here.
                                            if (jsonObject.getString("status").equals("OTP sent successfully")) {
                                                JSONObject remitterObject = object.getJSONObject("remitter");
                                                String is_verified = remitterObject.getString("is_verified");
                                                if (is_verified.equals("0")) {
                                                    Intent intent = new Intent(getActivity(), Container_Activity.class);
                                                    intent.putExtra("frag_transfer", "fragmentRemiiterActivate");
                                                    intent.putExtra("remt_id", remitterObject.getString("id"));
                                                    intent.putExtra("mobile", cust_mobile_num);
                                                    startActivity(intent);
                                                    Objects.requireNonNull(getActivity()).finish();
                                                }
                                            } else {
                                                JSONArray beneficiary = object.getJSONArray("beneficiary");
                                                Intent intent = new Intent(getActivity(), IMPSMainActivity.class);
                                                // The whole data object and its beneficiary array
                                                // are saved to preferences as JSON text, and
                                                // IMPSMainActivity is started right after.
                                                myApplication.saveIntoPrefs("data", object.toString());
                                                myApplication.saveIntoPrefs("beneficiary", beneficiary.toString());
                                                startActivity(intent);
                                                Objects.requireNonNull(getActivity()).finish();
                                            }
                                        }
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
                dialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("mobile", cust_mobile_num);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);

    }


}
