/*
 * Sends a password change to the server and reports the outcome in a dialog. A tap on the button
 * trims both fields and calls changePassword, which shows a progress dialog and posts the API
 * token with the old and new passwords to Apiclass.UPDATE_PASSWORD. The response callback
 * dismisses the dialog, stores the new password only on success, and shows the server's status
 * with a success or fail icon.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.tortetia.mobileapp.utils.ParamConstants;
import com.tortetia.mobileapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the user's password: the old and the new one are sent, and the server's reply is shown.
 * The saved password follows, since the balance refreshes sign in again with it.
 */
public class ChangePasswordFragment extends Fragment {
    private View view;
    private EditText edit_text_old_password, edit_text_new_password;
    private MyApplication myApplication;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Requires the host to be Container_Activity with a support action bar; otherwise the cast
        // or requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Change Password");
        myApplication = MyApplication.getInstance();
        edit_text_old_password = view.findViewById(R.id.edit_text_old_password);
        edit_text_new_password = view.findViewById(R.id.edit_text_new_password);
        Button button_change_password = view.findViewById(R.id.button_change_password);
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed from both passwords before they are
                // sent, so " abc " goes out as "abc".
                changePassword(edit_text_old_password.getText().toString().trim(), edit_text_new_password.getText().toString().trim());
            }
        });
        return view;
    }

    /**
     * The parameters are final because the anonymous listener and request read them later, when
     * the reply arrives and when the body is built.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                // Dismissed before parsing, so a body that is not a JSON object does not leave the
                // dialog showing.
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means statuscode equals SUCCESS in any letter case. Any other value,
                    // or a missing key, which optString turns into an empty string, counts as
                    // failure.
                    boolean success = jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS");
                    if (success) {
                        // The new password is saved only after the server accepts it, so a
                        // rejected change leaves the stored one as it was.
                        myApplication.saveIntoPrefs(ParamConstants.PASSWORD, newPassword);
                    }
                    // The dialog shows the server's status and statuscode text, and the icon comes
                    // from the same success test.
                    Utils.showDynamicSuccessErrorDialog(getActivity(), jsonObject.optString("status"), jsonObject.optString("statuscode"),
                            success ? R.drawable.ic_success : R.drawable.ic_fail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and only close the progress dialog; no result dialog
                // appears.
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body; the keys for the old and new passwords come from
                // ParamConstants.
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put(ParamConstants.OLD_PASSWORD, oldPassword);
                params.put(ParamConstants.NEW_PASSWORD, newPassword);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
