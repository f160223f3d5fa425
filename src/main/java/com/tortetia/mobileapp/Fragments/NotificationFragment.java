/*
 * Shows the user's notifications in a list and lets them clear all of them, using two POST
 * requests sent through Volley. As soon as the view is inflated, getNotifications sends the stored
 * apiToken and turns the JSON array it gets back into NotificationModel rows for a
 * NotificationAdapter. The clear button sends the same parameters to a second endpoint. If the
 * server answers SUCCESS, the user goes back. Both requests share one progress dialog field, which
 * each response or error callback dismisses.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.NotificationAdapter;
import com.tortetia.mobileapp.Models.NotificationModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private View view;
    private RecyclerView recyler_view_notification;
    private LinearLayoutManager layoutManager_notification;
    private NotificationAdapter notification_adapter;
    private MyApplication myApplication;
    private ImageButton image_back_notification;
    private Button button_clear_all;
    

    /**
     * Holds the progress dialog from the most recent request; each request method replaces it, and
     * both callbacks dismiss whatever it holds when they run.
     */
    private ProgressDialog dialog;

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_notification,container,false);
        myApplication=MyApplication.getInstance();
        recyler_view_notification=view.findViewById(R.id.recycler_view_notification);
        image_back_notification=view.findViewById(R.id.image_back_notification);
        button_clear_all=view.findViewById(R.id.button_clear_all);
        // Starts the fetch before the listeners are wired, so the progress dialog shows while the
        // screen is still being built.
        getNotifications();
        image_back_notification.setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });
        button_clear_all.setOnClickListener(v -> {
            clearAllNotifications();
        });
        return view;
    }

    /**
     * Posts apiToken and format=json to the clear endpoint under a progress dialog; only a SUCCESS
     * status changes the screen.
     */
    private void clearAllNotifications() {
        dialog =new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.CLEAR_NOTIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns early when the fragment has been detached, so getActivity and the toast
                // are never touched; the dialog is also left undismissed in that case.
                if (!isAdded()) return;
                Log.d("response_login", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                if(response!=null) {
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String status_msg=jsonObject.optString("statuscode");
                         // The status is compared case-insensitively, so "success" also passes;
                         // any other status, or a missing key (optString gives ""), just closes
                         // the dialog with no message.
                         if (status_msg.equalsIgnoreCase("SUCCESS")){
                             myApplication.showToast("Notification Clear Successful");
                             Objects.requireNonNull(getActivity()).onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("err_login",String.valueOf(volleyError));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }){
            @Override
            protected java.util.Map<String, String> getParams() {
                // Both requests use the same two form fields; the token comes from the app's
                // stored preferences at the moment Volley builds the body.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("apiToken",myApplication.getFromPrefs("apiToken"));
                param.put("format","json");
                Log.d("params_login",String.valueOf(param.keySet()));
                return param;
            }

        };
        // A new RequestQueue is built on every call, so getActivity must be non-null here or
        // requireNonNull throws.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the notification list; the response must be a top-level JSON array, and on success the
     * RecyclerView gets a fresh layout manager and adapter.
     */
    private void getNotifications() {
        dialog =new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.NOTIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                if (dialog.isShowing())
                    dialog.dismiss();
                if(response!=null) {
                    try {
                        // A JSON object or plain text here throws JSONException, which is only
                        // printed, and the list stays empty.
                        JSONArray jsonArray=new JSONArray(response);
                        ArrayList<NotificationModel> items = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // optString turns a missing key into an empty string, so a row is
                            // still added for an object that has no id or message.
                            String _id=jsonObject.optString("id");
                            String message=jsonObject.optString("message");
                            String timestamp=jsonObject.optString("timestamp");
                            String opname=jsonObject.optString("opname");
                            items.add(new NotificationModel(_id,message,timestamp,opname));
                        }
                        // The adapter is built only after every element has parsed; one bad
                        // element skips the whole list.
                        layoutManager_notification=new LinearLayoutManager(getActivity());
                        notification_adapter=new NotificationAdapter(getActivity(),items);
                        recyler_view_notification.setLayoutManager(layoutManager_notification);
                        recyler_view_notification.setAdapter(notification_adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("err_login",String.valueOf(volleyError));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }){
            @Override
            protected java.util.Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("apiToken",myApplication.getFromPrefs("apiToken"));
                param.put("format","json");
                Log.d("params_login",String.valueOf(param.keySet()));
                return param;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
}
