/*
 * Takes a user id, checks that it is not blank, and POSTs it with a format field to the
 * forgot-password endpoint. The reply's status and statuscode are then shown in a dialog, whose
 * icon depends on whether statuscode says SUCCESS.
 */
package com.tortetia.mobileapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.ParamConstants;
import com.tortetia.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a new password for a user id, and shows its reply.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText edit_text_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edit_text_user_id = findViewById(R.id.edit_text_user_id);
        Button button_submit = findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so an id of only spaces counts as empty: the field
                // shows the error and nothing is sent.
                if (TextUtils.isEmpty(edit_text_user_id.getText().toString().trim())) {
                    edit_text_user_id.setError(getString(R.string.please_enter_user_id));
                    return;
                }
                sendForgotPassword();
            }
        });
    }

    private void sendForgotPassword() {
        // Volley runs the listeners below on the main thread, so they can show a dialog directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.FORGOT_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Case is ignored, so "success" and "Success" both pass; a missing
                            // statuscode reads as "" through optString and gets the fail icon.
                            boolean success = jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS");
                            Utils.showDynamicSuccessErrorDialog(ForgotPasswordActivity.this, jsonObject.optString("status"),
                                    jsonObject.optString("statuscode"), success ? R.drawable.ic_success : R.drawable.ic_fail);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object only prints a stack trace, and no
                            // dialog is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged, so the user sees no message.
                        Log.d("err_forgot", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley reads the field again when it builds the body, trimmed the same way as
                // the check, so leading and trailing spaces are never sent.
                params.put(ParamConstants.UID, edit_text_user_id.getText().toString().trim());
                params.put(ParamConstants.FORMAT, ParamConstants.JSON);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
