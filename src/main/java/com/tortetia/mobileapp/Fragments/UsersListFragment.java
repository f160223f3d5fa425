/*
 * Shows the users of one role in a searchable list. The role comes from the required "tag"
 * argument, which sets the action-bar title and is posted as role to GET_USERS_LIST. The JSON
 * array reply fills userDetailsList, which backs UserDetailsAdapter. The search menu filters that
 * same list as the user types and hands each filtered copy to the adapter.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.UserDetailsAdapter;
import com.tortetia.mobileapp.Models.UserDetailsModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersListFragment extends Fragment {

    private String tag;
    private View view;
    private ProgressDialog dialog;
    private MyApplication myApplication;
    private RecyclerView recycler_view_user_details;
    private UserDetailsAdapter user_details_adapter;
    private LinearLayoutManager layoutManager_user_details;
    /**
     * Full result of the last load, cleared before each refill; search filters a copy and does not
     * change it.
     */
    ArrayList<UserDetailsModel>userDetailsList=new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_users_list, container, false);
        setHasOptionsMenu(true);
        myApplication = MyApplication.getInstance();
        // Arguments carrying a "tag" string are required; requireNonNull throws if the bundle or
        // the tag is missing.
        tag = Objects.requireNonNull(getArguments()).getString("tag");

        // The match is case-insensitive, so "vendor" also gives "Retailers List". A tag that
        // matches none of the three keeps the current title but is still sent as the role.
        if (Objects.requireNonNull(tag).equalsIgnoreCase("Vendor")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Retailers List");
        } else if (tag.equalsIgnoreCase("Dealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Distributors List");
        } else if (tag.equalsIgnoreCase("MDealer")) {
            Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Master Distributors List");
        }
        initViews();
        // Runs after initViews because the response callback attaches the adapter to the
        // RecyclerView that initViews looked up.
        getUsersDetails(tag);
        return view;
    }

    private void initViews() {

        recycler_view_user_details=view.findViewById(R.id.recycler_view_user_details);
    }
    /**
     * Posts apiToken, format=json, the tag as role and an empty user, then builds one
     * UserDetailsModel per array element.
     */
    private void getUsersDetails(String tag) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.GET_USERS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response_login", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response != null) {

                    try {
                        // A body that is not a JSON array throws before the clear, leaving the
                        // current list and adapter in place.
                        JSONArray jsonArray = new JSONArray(response);
                        userDetailsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_response = jsonArray.getJSONObject(i);

                            // optString gives an empty string for an absent key, so no value
                            // passed to the model is null. An element that is not an object throws
                            // and ends the loop before the adapter is set.
                            userDetailsList.add(new UserDetailsModel(json_response.optString("username"),
                                    json_response.optString("name"),
                                    json_response.optString("balance"),
                                    json_response.optString("dmrbalance"),
                                    json_response.optString("userid"),
                                    json_response.optString("outletname"),
                                    json_response.optString("islocked"),
                                    json_response.optString("createdby"),
                                    json_response.optString("balanced"),
                                    json_response.optString("dmrbalanced")));
                        }
                        // The adapter is set even when there are zero rows, which shows an empty
                        // list with no message.
                        layoutManager_user_details = new LinearLayoutManager(getActivity());
                        user_details_adapter = new UserDetailsAdapter(getActivity(), userDetailsList, myApplication);
                        recycler_view_user_details.setLayoutManager(layoutManager_user_details);
                        recycler_view_user_details.setAdapter(user_details_adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Does nothing once the fragment is detached, since getActivity would return null.
                if (!isAdded()) {
                    return;
                }
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A ServerError gets its own text; every other error shows the network-timeout
                // message.
                Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("role", tag);
                params.put("user", "");
                // Only the parameter names are logged, which keeps the token value out of logcat.
                Log.d("params_login", String.valueOf(params.keySet()));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already in the menu before inflating the search menu.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = new SearchView(Objects.requireNonNull(((Container_Activity)Objects.requireNonNull(getActivity())).getSupportActionBar()).getThemedContext());
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returns false while the list is still empty, such as before the first load or
                // when the server sent no rows.
                if (userDetailsList != null && userDetailsList.size() > 0) {
                    // Case-insensitive substring match on username, name, balance and dmrbalance.
                    // For example, "250" matches a balance of "1250.00". An empty query matches
                    // all rows and restores the full list.
                    final String userInput = newText.toLowerCase();
                    final ArrayList<UserDetailsModel> newList = new ArrayList<>();
                    for (UserDetailsModel userDetailsModel : userDetailsList) {
                        String username = userDetailsModel.getUsername().toLowerCase();
                        String name = userDetailsModel.getName().toLowerCase();
                        String balance = userDetailsModel.getBalance().toLowerCase();
                        String dmrbalance = userDetailsModel.getDmrbalance().toLowerCase();

                        if (username.contains(userInput)|| name.contains(userInput) || balance.contains(userInput) || dmrbalance.contains(userInput)) {
                            newList.add(userDetailsModel);
                        }
                    }
                    // The adapter gets a fresh list on each keystroke; filtering does not modify
                    // userDetailsList.
                    user_details_adapter.setFilter(newList);
                    return true;
                }
                return false;
            }

        });
    }
}
