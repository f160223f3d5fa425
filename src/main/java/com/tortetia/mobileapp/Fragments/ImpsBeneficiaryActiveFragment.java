/*
 * Shows an OTP screen for one IMPS beneficiary and posts either a resend-OTP request or the typed
 * OTP to the server, each with Volley. onCreateView reads the beneficiary fields from the fragment
 * arguments. onfind must run before onclick, because the click listeners are attached to the views
 * it looks up. Both requests send the same identifying parameters: beneficiary_id from the
 * arguments, the stored apiToken and IMPSMainActivity.remitter_id. Each server reply is shown in a
 * dialog built by showDynamicSuccessErrorDialog.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Dialog;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ImpsBeneficiaryActiveFragment extends Fragment {
    private View view;
    /**
     * beneficiary_id is the value sent as "beneficiary_id" in both requests; it stays null if the
     * arguments have no "id" key.
     */
    private String name,mobile,bank,ifsc,account,beneficiary_id;
    private TextView submit_otp;
    private  EditText otp_getdata;
    private MyApplication myApplication;
    private  TextView resend_otp_active_beneficary;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.impsbeneficiaryactivefrag, container, false);
        myApplication = MyApplication.getInstance();
        // The host must be a Container_Activity that has a support action bar. Another host type
        // throws ClassCastException, and a missing action bar throws NullPointerException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("OTP");
        // The fragment must be created with an arguments Bundle, or requireNonNull throws. A
        // missing key only leaves that field null.
        name = Objects.requireNonNull(getArguments()).getString("name");
        mobile = Objects.requireNonNull(getArguments()).getString("mobile");
        bank = Objects.requireNonNull(getArguments()).getString("bank");
        ifsc = Objects.requireNonNull(getArguments()).getString("ifsc");
        account = Objects.requireNonNull(getArguments()).getString("account");
        beneficiary_id = Objects.requireNonNull(getArguments()).getString("id");
        onfind();
        onclick();
        return view;
    }

    private void onclick() {
        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, so input made only of spaces is still
                // submitted.
                if (TextUtils.isEmpty(otp_getdata.getText().toString())){
                    otp_getdata.setError("Please Enter OTP");
                }else {
                    submitotp();
                }


            }
        });
        resend_otp_active_beneficary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendnewotp();
            }
        });
    }

    private void sendnewotp() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.OTP_BENEFICIARY_BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached. In that case
                // getActivity() would give no context for the Dialog, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "statuscode" or "status" throws JSONException. That is
                    // caught below, so no dialog appears.
                    if (jsonObject.getString("statuscode").equals("TXN")){
                        showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"),R.drawable.ic_success);

                    }else {
                        showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"),R.drawable.ic_fail);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged, and the user sees no dialog.
                Log.d("errror", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so remitter_id and apiToken
                // are read at send time, not when the fragment is created.
                Map<String, String> params = new HashMap<>();
                params.put("beneficiary_id", beneficiary_id);
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", IMPSMainActivity.remitter_id);

                return params;

            }
        };
        // The timeout is 20000 ms with 0 retries, so each tap sends the POST exactly once and a
        // timeout is never resent automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Each tap creates a new RequestQueue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);


    }

    /**
     * Submits the entered OTP. As in sendnewotp, only a statuscode of exactly "TXN" gets the
     * success icon; any other value shows the fail icon.
     */
    private void submitotp() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.VALIDATE_BENEFICIARY_BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                Log.d("responses",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("statuscode").equals("TXN")){
                        showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"),R.drawable.ic_fail);

                    }else {
                        showDynamicSuccessErrorDialog(getActivity(), jsonObject.getString("status"), jsonObject.getString("statuscode"),R.drawable.ic_success);

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("errror", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("beneficiary_id", beneficiary_id);
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("remitter_id", IMPSMainActivity.remitter_id);
                // The OTP is taken from the field when Volley builds the body, after the empty
                // check in the click listener has passed.
                params.put("otp", otp_getdata.getText().toString());

                return params;

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    private void onfind() {
        submit_otp = view.findViewById(R.id.submit_otp);
         otp_getdata = view.findViewById(R.id.otp_getdata);
        resend_otp_active_beneficary = view.findViewById(R.id.resend_otp_active_beneficary);
    }





    /**
     * Error, which the callers fill with the statuscode, goes to text_view_error, and Message, the
     * server's status text, goes to text_view_message. The server_not_responding layout is reused
     * for both success and failure, and only imageResource tells them apart. The OK button only
     * dismisses the dialog.
     */
    public void showDynamicSuccessErrorDialog(Context context, String Message, String Error, int imageResource) {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.server_not_responding);

        Button button_ok = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialog.findViewById(R.id.image_view_error);

        dialog.show();

        text_view_error.setText(Error);
        text_view_message.setText(Message);
        image_view_error.setImageResource(imageResource);

        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
