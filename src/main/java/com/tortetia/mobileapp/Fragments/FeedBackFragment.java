/*
 * Sends user feedback: a category picked from a spinner and a free-text message, posted through
 * Volley with the stored apiToken. onCreateView binds the views, then attaches the submit
 * listener. The listener calls isValid and only then sendFeedbackToServer. On a SUCCESS reply the
 * screen shows the server's status text in lower case and calls the activity's back action to
 * leave.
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
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends Fragment {
    private View view;
    private Spinner spinner_feedback;
    private EditText edit_text_feedback;
    private Button button_submit;
    private MyApplication myApplication;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        myApplication = MyApplication.getInstance();
        // initViews must run before the listener is attached, because onClickListner uses
        // button_submit found here.
        initViews();
        onClickListner();
        return view;
    }

    private void onClickListner() {
        //click listing for sending feedback
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check validation for reason and msg
                if (isValid())
                    sendFeedbackToServer();
            }
        });
    }

    private void sendFeedbackToServer() {
        //send reason of feedback to server
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.SEND_FEEDBACK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment is detached is ignored entirely,
                        // including the dialog dismissal.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a "SUCCESS" statuscode, in any case, shows the message and
                                // leaves the screen. Other statuses and unparseable bodies keep
                                // the user on the form with no message.
                                if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                    myApplication.showToast(jsonObject.optString("status").toLowerCase());
                                    // Going back closes this screen only after a successful
                                    // submit, so the typed message is kept on failure.
                                    Objects.requireNonNull(getActivity()).onBackPressed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only close the dialog. The form stays filled so the user can
                        // retry.
                        Log.d("err_login", String.valueOf(error));
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }
                }) {
            //passing params to server
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // The spinner and message are read when Volley builds the body, not when the
                // button was pressed. The title is the selected item's text itself, not an index.
                params.put("title", spinner_feedback.getSelectedItem().toString());
                params.put("message", edit_text_feedback.getText().toString().trim());
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // A new request queue is built per submit. It needs an attached activity.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private boolean isValid() {
        // The placeholder entry is matched by its text, in any case. Choosing it blocks the submit
        // with a toast.
        if (spinner_feedback.getSelectedItem().toString().equalsIgnoreCase("select feedback category")) {
            myApplication.showToast(getString(R.string.please_select_a_valid_feedback));
            return false;
        }
        // An empty or whitespace-only message is reported as an inline error on the field rather
        // than a toast.
        if (TextUtils.isEmpty(edit_text_feedback.getText().toString().trim())) {
            edit_text_feedback.setError(getString(R.string.enter_a_valid_reason));
            return false;
        }
        return true;

    }

    private void initViews() {
        spinner_feedback = view.findViewById(R.id.spinner_feedback);
        edit_text_feedback = view.findViewById(R.id.edit_text_feedback);
        button_submit = view.findViewById(R.id.button_submit);
    }
}
