/*
 * Lists the payment requests fetched from the server and lets the user accept or reject one.
 * onCreateView loads the list by POST into userPaymentRequestList and hands it to
 * UserPaymentRequestAdapter, which is given this fragment; the options menu filters that same list
 * as the user types. Accepting (status "1" in updateStatus) posts a balance request and a status
 * update at the same time, while rejecting (status "2") posts only the status update. All four
 * requests send the apiToken kept in preferences. Each request uses the dialog field as its
 * progress spinner, and whichever response or error comes back dismisses it.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortetia.mobileapp.Adapter.UserPaymentRequestAdapter;
import com.tortetia.mobileapp.Models.UserPaymentRequestModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;
import com.tortetia.mobileapp.utils.LoginClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPaymentRequestFragment extends Fragment {

    /**
     * Looked up in initViews; the adapter is attached only after a non-empty list arrives.
     */
    private RecyclerView recycler_view_user_payment_request;
    private LinearLayoutManager layoutManager_user_payment_request;
    /**
     * Filled by getUserPaymentRequests, cleared before each fill. The search filter always works
     * from this full list, so a filtered view never loses rows.
     */
    ArrayList<UserPaymentRequestModel>userPaymentRequestList=new ArrayList<>();
    /**
     * Created only when the fetched list is non-empty; the search listener likewise acts only when
     * the list is non-empty.
     */
    private UserPaymentRequestAdapter user_payment_request_adapter;
    /**
     * Progress spinner for the requests. Each new load or updateStatus call replaces it, and each
     * callback dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog dialog;
    private MyApplication myApplication;
    private View view;
    /**
     * Version name read in onCreateView and passed to LoginClass after a successful balance
     * request; it stays null if the package lookup throws.
     */
    private String version;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_payment_request, container, false);
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();
        // Throws if the host is not a Container_Activity with a support action bar: the cast fails
        // or requireNonNull throws.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("User Payment Request");
        try {
            version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initViews must run before the fetch, because the response callback writes to the
        // RecyclerView it looks up.
        initViews();
        getUserPaymentRequests();
        return view;
    }

    private void initViews() {

        recycler_view_user_payment_request=view.findViewById(R.id.recycler_view_user_payment_request);
    }
    /**
     * Posts apiToken and format=json, then reads the reply as a JSON array of request objects and
     * fills userPaymentRequestList from it. Volley delivers the reply on the main thread.
     */
    private void getUserPaymentRequests() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.USER_PAYMENT_REQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response_logins", response);
                // Dismissed before parsing, so a malformed body still clears the spinner.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {
                    try {
                        // A body that is not a JSON array throws here, before the clear, so the
                        // list keeps its old rows and the view is not rebuilt.
                        JSONArray jsonArray = new JSONArray(response);
                        userPaymentRequestList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_response = jsonArray.getJSONObject(i);
                            // optString yields an empty string for a missing key, so no value
                            // passed to the model is null. An element that is not an object makes
                            // getJSONObject throw, which ends the loop with the rows read so far
                            // and skips the adapter setup.
                            userPaymentRequestList.add(new UserPaymentRequestModel(json_response.optString("prid"),
                                    json_response.optString("username"),
                                    json_response.optString("name"),
                                    json_response.optString("paymentmode"),
                                    json_response.optString("paymentmodeid"),
                                    json_response.optString("timestamp"),
                                    json_response.optString("type"),
                                    json_response.optString("amt"),
                                    json_response.optString("bankid"),
                                    json_response.optString("bank"),
                                    json_response.optString("accountnumber"),
                                    json_response.optString("slip")));
                        }
                        // A fresh layout manager and adapter are built on each load. With zero
                        // rows the RecyclerView is left as it was and only a toast is shown.
                        if (userPaymentRequestList.size() > 0) {
                            layoutManager_user_payment_request = new LinearLayoutManager(getActivity());
                            user_payment_request_adapter = new UserPaymentRequestAdapter(getActivity(), userPaymentRequestList, UserPaymentRequestFragment.this);
                            recycler_view_user_payment_request.setLayoutManager(layoutManager_user_payment_request);
                            recycler_view_user_payment_request.setAdapter(user_payment_request_adapter);
                        } else {
                            myApplication.showToast("No data Found");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Skips all UI work once the fragment is detached, since getActivity would then
                // return null.
                if (!isAdded()) {
                    return;
                }
                Log.d("err_login",String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only a ServerError gets the server message; any other failure, such as a timeout
                // or no connection, shows the network-timeout text.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                // Only the parameter names are logged, so the token value does not reach logcat.
                Log.d("params_logins", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Each call builds its own RequestQueue from the activity, so the fragment must still be
        // attached or requireNonNull throws.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));

        requestQueue.add(stringRequest);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever items the menu already holds before inflating the search menu, so this
        // screen shows only its own entry.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Built from the action bar's themed context so the search field is styled to match the
        // bar.
        final SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView handle submit in its default way; filtering
                // already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Before any rows have loaded, returns false and leaves the adapter alone.
                if (userPaymentRequestList != null && userPaymentRequestList.size() > 0) {
                    // Matching is a case-insensitive substring test over seven fields. For
                    // example, the input "SBI" becomes "sbi" and matches a row whose bank is "SBI
                    // Main". An empty query matches every row because contains("") is true, which
                    // restores the full list.
                    final String userInput = newText.toLowerCase();
                    final ArrayList<UserPaymentRequestModel> newList = new ArrayList<>();
                    for (UserPaymentRequestModel userPaymentRequestModel : userPaymentRequestList) {
                        final String userName = userPaymentRequestModel.getUsername().toLowerCase();
                        String name = userPaymentRequestModel.getName().toLowerCase();
                        String paymentmode = userPaymentRequestModel.getPaymentmode().toLowerCase();
                        String amt = userPaymentRequestModel.getAmt().toLowerCase();
                        String type = userPaymentRequestModel.getType().toLowerCase();
                        String bank = userPaymentRequestModel.getBank().toLowerCase();
                        String accountnumber = userPaymentRequestModel.getAccountnumber().toLowerCase();

                        if (userName.contains(userInput) || name.contains(userInput) || paymentmode.contains(userInput) || amt.contains(userInput) || type.contains(userInput) || bank.contains(userInput) || accountnumber.contains(userInput)) {
                            newList.add(userPaymentRequestModel);
                        }
                    }
                    // The adapter receives a new filtered list each time; userPaymentRequestList
                    // itself is not changed here.
                    user_payment_request_adapter.setFilter(newList);
                    return true;
                }
                return false;
            }

        });
    }
    /**
     * Shows the spinner, then branches on status, which must be non-null. "1" fires addbalance and
     * updateAcceptedPaymentRequest together on separate queues, so their replies can come back in
     * either order and the first one dismisses the spinner. "2" sends only updatepaymentrequest.
     * Only these two values lead to a request.
     */
    public void updateStatus( String status,  String prid,  String type,  String paymentmodeid,  String accept,  String username,  String amt) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        if (status.equals("1")){
            addbalance(status,  prid,  type,  paymentmodeid,  accept,  username,  amt);
            updateAcceptedPaymentRequest(status,  prid,  type,  paymentmodeid,  accept,  username,  amt);
        }
        else if (status.equals("2")){
            updatepaymentrequest(status,  prid,  type,  paymentmodeid,  accept,  username,  amt);
        }
    }
    /**
     * Used on the accept path. Only a failure is shown, in a toast that the result dialog of
     * addbalance does not hide; addbalance reports the credit to the user.
     */
    private void updateAcceptedPaymentRequest( String status,  String prid,  String type,  String paymentmodeid,  String accept,  String username,  String amt) {
        // Posts prid and status with an empty remark. A reply whose statuscode is not SUCCESS
        // (compared case-insensitively) shows the server's status text in a toast.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PAYMENT_REQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {

                    try {
                        JSONObject json_response = new JSONObject(response);

                        String statuscode = json_response.optString("statuscode");
                        if (!statuscode.equalsIgnoreCase("SUCCESS")) {
                            myApplication.showToast(json_response.optString("status"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On the accept path every failure shows the same unknown-result text, whatever
                // the error type.
                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("prid", prid);
                params.put("status",status);
                params.put("remark","");
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
    /**
     * Reject path. It posts the same fields to the same endpoint as updateAcceptedPaymentRequest,
     * but reports a parsed reply in the result dialog, whose OK button leaves the screen.
     */
    private void updatepaymentrequest( String status,  String prid,  String type,  String paymentmodeid,  String accept,  String username,  String amt) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.UPDATE_PAYMENT_REQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!isAdded()) {
                    return;
                }
                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {

                    try {
                        JSONObject json_response = new JSONObject(response);

                        String statuscode = json_response.optString("statuscode");
                        // Because equalsIgnoreCase is used, "success" or "Success" also count as
                        // success. Any other statuscode, including the empty one a missing key
                        // gives, gets the fail icon.
                        if (statuscode.equalsIgnoreCase("SUCCESS")) {
                            showDynamicSuccessErrorDialog(getActivity(), statuscode, json_response.optString("status"), R.drawable.ic_success);
                        } else {
                            showDynamicSuccessErrorDialog(getActivity(), statuscode, json_response.optString("status"), R.drawable.ic_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("prid", prid);
                params.put("status",status);
                params.put("remark","");
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
    /**
     * Posts the balance request to ADD_BALANCE. It sends username as uid, amt, type and
     * paymentmodeid, and passes the accept value as paymentinfo.
     */
    private void addbalance( String status,  String prid,  String type,  String paymentmodeid,  String accept,  String username,  String amt) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.ADD_BALANCE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!isAdded()) {
                    return;
                }
                Log.d("response_login_add", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {

                    try {
                        JSONObject json_response = new JSONObject(response);

                        String statuscode = json_response.optString("statuscode");
                        if (statuscode.equalsIgnoreCase("SUCCESS")) {
                            showDynamicSuccessErrorDialog(getActivity(), statuscode, json_response.optString("status"), R.drawable.ic_success);
                            // On success, starts LoginClass's login request. It uses the ip,
                            // password and mobile number kept in preferences, the current Firebase
                            // token, and the version read in onCreateView, which is null if that
                            // lookup failed.
                            LoginClass loginClass = new LoginClass(getActivity(),
                                    myApplication.getFromPrefs("ip"),
                                    myApplication.getFromPrefs("password"),
                                    myApplication.getFromPrefs("mobile_no"),
                                    FirebaseInstanceId.getInstance().getToken(), "json", version,"recharge");
                            loginClass.loginRequestApi();
                        } else {
                            showDynamicSuccessErrorDialog(getActivity(), statuscode, json_response.optString("status"), R.drawable.ic_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("type", type);
                params.put("paymentmodeid", paymentmodeid);
                params.put("paymentinfo", accept);
                params.put("uid", username);
                params.put("amt", amt);
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Sets a 20-second timeout, zero retries and a backoff multiplier of 1, so Volley sends
        // this request once and does not resend it after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(stringRequest);
    }
    /**
     * Shows a one-button result dialog. The local dialog shadows the progress-dialog field and
     * leaves that field untouched.
     */
    public void showDynamicSuccessErrorDialog(Context context, String title, String message, int icon) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);
        Button button_ok = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialog.findViewById(R.id.image_view_error);
        dialog.show();

        // The arguments are swapped relative to the view names: message (the server's status text)
        // goes to text_view_error, and title (the statuscode) goes to text_view_message.
        text_view_error.setText(message);
        text_view_message.setText(title);
        image_view_error.setImageResource(icon);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Closing the dialog also goes back from this screen; requireNonNull throws if the
                // fragment has been detached by then.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }
}
