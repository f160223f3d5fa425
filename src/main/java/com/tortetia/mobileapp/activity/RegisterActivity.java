/*
 * Checks that the name, mobile number and email are not blank, then POSTs them with a format field
 * to the registration endpoint. The reply's status and statuscode are shown in a dialog with a
 * success or fail icon. Nothing checks the form of the number or the email, only that each field
 * has text.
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
 * Sends a new retailer's name, mobile number and email for registration, and shows the reply.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText edit_text_name, edit_text_mobile_no, edit_text_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        edit_text_name = findViewById(R.id.edit_text_name);
        edit_text_mobile_no = findViewById(R.id.edit_text_mobile_no);
        edit_text_email = findViewById(R.id.edit_text_email);
        Button button_submit = findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // || stops at the first blank field, so only that field gets an error; if the name
                // and email are both blank, only the name is marked, and the email is marked once
                // the name is filled in.
                if (isEmpty(edit_text_name, R.string.please_enter_name) || isEmpty(edit_text_mobile_no, R.string.please_enter_mobile_no)
                        || isEmpty(edit_text_email, R.string.enter_valid_email_id)) {
                    return;
                }
                sendRegistration();
            }
        });
    }

    /**
     * Returns true and sets the error text on the field when its trimmed text is empty, and false
     * otherwise; error is a string resource id.
     */
    private boolean isEmpty(EditText editText, int error) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(getString(error));
            return true;
        }
        return false;
    }

    private void sendRegistration() {
        // Volley calls the listeners on the main thread, so the dialog can be shown from them
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.REGISTRATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A statuscode of "SUCCESS" in any case picks the success icon;
                            // anything else, including a missing code read as "", picks the fail
                            // icon.
                            boolean success = jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS");
                            Utils.showDynamicSuccessErrorDialog(RegisterActivity.this, jsonObject.optString("status"),
                                    jsonObject.optString("statuscode"), success ? R.drawable.ic_success : R.drawable.ic_fail);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object is only printed, and the user sees
                            // no dialog.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged, and nothing is shown on
                        // screen.
                        Log.d("err_register", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley reads the fields again when it builds the body, so the values sent are
                // trimmed like the ones checked.
                params.put(ParamConstants.NAME, edit_text_name.getText().toString().trim());
                params.put(ParamConstants.MOBILE, edit_text_mobile_no.getText().toString().trim());
                params.put(ParamConstants.EMAIL, edit_text_email.getText().toString().trim());
                params.put(ParamConstants.FORMAT, ParamConstants.JSON);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
