/*
 * Lets the user edit first name, last name, email and date of birth, with the form prefilled from
 * values kept in MyApplication preferences. onCreateView inflates the layout, titles the host
 * activity's action bar, binds the views and fills them through setView. Pressing save runs
 * isDataValid, which trims the inputs into four fields shared with updateProfileInfo.
 * updateProfileInfo posts those fields with the stored apiToken through Volley. On a SUCCESS
 * status it writes the same values back to preferences and calls setView again, so the form shows
 * what was stored.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    private TextView edit_text_user_id, edit_text_mobile_no;
    private EditText edit_text_last_name, edit_text_first_name, edit_text_email, edit_text_dob;
    private Button button_save_profile;
    private View view;
    private MyApplication myApplication;
    private ProgressDialog dialog;
    /**
     * Filled by isDataValid before every request and read twice afterwards: once when Volley
     * builds the request body and again when the success response saves them to preferences.
     */
    private String firstName, lastName, emailId, dob;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        myApplication = MyApplication.getInstance();
        // The host must be a Container_Activity, otherwise the cast throws. A missing activity or
        // action bar makes requireNonNull throw NullPointerException.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Edit Profile");
        initView();
        setView();
        return view;
    }

    private void setView() {
        //set view as per data fetched from shared preference
        edit_text_user_id.setText(myApplication.getFromPrefs("mobile_no"));
        edit_text_mobile_no.setText(myApplication.getFromPrefs("mobile_no"));
        String last_name = myApplication.getFromPrefs("last_name");
        // A stored literal "null" in any case, as well as an empty value, counts as no value and
        // clears the field. For example, "NULL" shows as blank. The same rule is repeated for
        // first name, email and dob.
        if (!last_name.equalsIgnoreCase("null") && !TextUtils.isEmpty(last_name))
            edit_text_last_name.setText(last_name);
        else
            edit_text_last_name.setText("");
        String first_name = myApplication.getFromPrefs("first_name");
        if (!first_name.equalsIgnoreCase("null") && !TextUtils.isEmpty(first_name))
            edit_text_first_name.setText(first_name);
        else
            edit_text_first_name.setText("");
        String email = myApplication.getFromPrefs("email");
        if (!email.equalsIgnoreCase("null") && !TextUtils.isEmpty(email))
            edit_text_email.setText(email);
        else
            edit_text_email.setText("");
        String dob = myApplication.getFromPrefs("dob");
        if (!dob.equalsIgnoreCase("null") && !TextUtils.isEmpty(dob))
            edit_text_dob.setText(dob);
        else
            edit_text_dob.setText("");
    }

    private void initView() {
        //initialise views
        edit_text_user_id = view.findViewById(R.id.edit_text_user_id);
        edit_text_mobile_no = view.findViewById(R.id.edit_text_mobile_no);
        edit_text_last_name = view.findViewById(R.id.edit_text_last_name);
        edit_text_first_name = view.findViewById(R.id.edit_text_first_name);
        edit_text_email = view.findViewById(R.id.edit_text_email);
        edit_text_dob = view.findViewById(R.id.edit_text_dob);
        button_save_profile = view.findViewById(R.id.button_save_profile);
        button_save_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //click listener
        switch (v.getId()) {
            // The save button is the only view registered in initView, so this is the only case
            // handled.
            case R.id.button_save_profile:
                // Nothing is sent unless every check passes. isDataValid must run first because it
                // sets the fields the request uses.
                if (isDataValid())
                    updateProfileInfo();
                break;
        }
    }

    private void updateProfileInfo() {
        //update profile info
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the fragment has been detached by the time the reply arrives, the
                        // handler returns before touching the dialog, preferences or getString,
                        // which needs an attached fragment.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a statuscode of "SUCCESS", in any case, commits the edits.
                                // Any other status, or a body that is not valid JSON, leaves
                                // preferences and the form unchanged and shows no message.
                                if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                    myApplication.saveIntoPrefs("first_name", firstName);
                                    myApplication.saveIntoPrefs("last_name", lastName);
                                    myApplication.saveIntoPrefs("email", emailId);
                                    myApplication.saveIntoPrefs("dob", dob);
                                    // Reloading from preferences turns the saved values into the
                                    // form's contents, after the same "null"/empty filtering.
                                    setView();
                                    myApplication.showToast(getString(R.string.profile_updated));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            myApplication.showToast("No Data Found");
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the only step is to close the dialog.
                        // Preferences and the form keep their current values.
                        Log.d("err_login", String.valueOf(error));
                        if (dialog.isShowing())
                            dialog.dismiss();

                    }
                }) {
            //passing parameters to server
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server expects fname/lname instead of the view names. The token comes from
                // preferences, not from this screen.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("fname", firstName);
                params.put("lname", lastName);
                params.put("email", emailId);
                params.put("dob", dob);
                // Only the key names are logged, not the values.
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // A new request queue is built for each save. It needs an attached activity, otherwise
        // requireNonNull throws.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    private boolean isDataValid() {
        // The trimmed inputs are stored before any check, so the fields change even when
        // validation fails. For example, "  Ann " becomes "Ann".
        firstName = edit_text_first_name.getText().toString().trim();
        lastName = edit_text_last_name.getText().toString().trim();
        emailId = edit_text_email.getText().toString().trim();
        dob = edit_text_dob.getText().toString().trim();
        //check data validation
        if (TextUtils.isEmpty(firstName)) {
            myApplication.showToast(getString(R.string.enter_your_first_name));
            return false;
        }
        if (TextUtils.isEmpty(lastName)) {
            myApplication.showToast(getString(R.string.enter_your_last_name));
            return false;
        }
        // Unlike the other fields, email is not only checked for emptiness; it must pass
        // Utils.isValidEmail.
        if (!Utils.isValidEmail(emailId)) {
            myApplication.showToast(getString(R.string.enter_valid_email_id));
            return false;
        }
        if (TextUtils.isEmpty(dob)) {
            myApplication.showToast(getString(R.string.enter_your_dob));
            return false;
        }
        return true;
    }
}
