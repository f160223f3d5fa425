/*
 * Shows the About Us screen: the installed app version, a button that opens the app's store
 * listing, and a site name and description loaded from the server's settings endpoint.
 * onCreateView inflates the layout, sets the action bar title, then calls initViews before setView
 * because setView writes into the views initViews looks up, and finally starts the settings
 * request. The request callbacks check isAdded before touching the fragment, since the reply can
 * arrive after the screen has been left.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {
    private View view;
    private TextView text_view_app_version, tv_app_name, text_view_about_us_description;
    private Button button_update_app;
    private MyApplication myApplication;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Requires the host to be a Container_Activity with a support action bar; requireNonNull
        // throws rather than silently skipping the title if either is absent.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("About Us");
        myApplication = MyApplication.getInstance();
        initViews();
        setView();
        contactUsApiServices();
        return view;
    }

    private void setView() {
        try {
            // Reads the version name for the literally given package name; if that package is not
            // found, the exception is only logged and the version text keeps its layout default.
            String versionName = Objects.requireNonNull(getActivity()).getPackageManager()
                    .getPackageInfo("com.tortetia.mobileapp", 0).versionName;
            text_view_app_version.setText("Application Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        button_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getActivity().getPackageName();
                try {
                    // Tries the Play Store app through the market: scheme first; when no app
                    // handles it, ActivityNotFoundException leads to the web listing for the same
                    // package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then POSTs to the settings endpoint with the stored apiToken; each
     * callback dismisses the dialog if it is still showing. A new Volley RequestQueue is created
     * on every call.
     */
    private void contactUsApiServices() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Apiclass.GET_SETTINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.d("response_login", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                if (response != null) {
                    try {
                        // Only websitename is used, and optString yields an empty string when it
                        // is absent. With websitename "X", the description becomes "X", the
                        // app_details string, "X" again and the app_details1 string, joined by
                        // single spaces.
                        JSONObject jsonObject = new JSONObject(response);
                        String websitename = jsonObject.optString("websitename");
                        tv_app_name.setText(websitename);
                        text_view_about_us_description.setText(websitename + " " + getString(R.string.app_details) + " " + websitename + " " + getString(R.string.app_details1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing())
                    dialog.dismiss();
                // A ServerError gets the server-error message; any other VolleyError gets the
                // network-timeout message.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                Log.d("params_login", String.valueOf(params));

                return params;

            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);
    }

    private void initViews() {
        text_view_app_version = view.findViewById(R.id.text_view_app_version);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        text_view_about_us_description = view.findViewById(R.id.text_view_about_us_description);
        button_update_app = view.findViewById(R.id.button_update_app);
    }
}
