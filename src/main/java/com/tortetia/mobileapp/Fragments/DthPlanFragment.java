/*
 * Fetches the DTH plans of the operator passed in the "operator" argument and shows them in two
 * tabs, "Plan" and "Add-On Plan". After the view is inflated, one GET request is sent with the
 * stored token and the encoded operator. Its callback fills two plan lists from the "records"
 * object, then adds the tabs, gives the pager an adapter over both lists, and links tab and pager
 * selection both ways.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.tortetia.mobileapp.Adapter.DTHPlanPagerAdapter;
import com.tortetia.mobileapp.Models.Plan;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DthPlanFragment extends Fragment {
    private View view;
    private TabLayout tabLayout_viewpager_dthplan;
    private ViewPager pager_tabLayout_viewpager_dthplan;
    private ProgressDialog dialog;
    private MyApplication myApplication;
    /**
     * One list holds the base plans and the other the add-on packs; both are handed to the pager
     * adapter.
     */
    private ArrayList<Plan> planArrayList = new ArrayList<>();
    private ArrayList<Plan> addOnPlanArrayList = new ArrayList<>();
    /**
     * Holds the operator name from the arguments, shortened for one operator before it appears in
     * the title and the query.
     */
    private String operator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dthplanfragment, container, false);
        myApplication = MyApplication.getInstance();
        // Arguments must be set, or requireNonNull throws; a missing "operator" value makes the
        // check below throw.
        operator = Objects.requireNonNull(getArguments()).getString("operator");

        // The match ignores case, so any casing of that name becomes "Videocon" in both the title
        // and the request.
        if (operator.equalsIgnoreCase("Videocon D2h")) {
            operator = "Videocon";
        }

        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("DTH Plans (" + operator + ")");

        initview();
        ongetdata();

        return view;
    }

    /**
     * Shows a progress dialog, sends the GET request, and builds the tabs only inside the success
     * callback once both arrays have parsed.
     */
    private void ongetdata() {


        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();

        // The token is appended to the URL as it is; the operator, whose name may hold spaces, is
        // encoded.
        StringRequest request = new StringRequest(Request.Method.GET, Apiclass.DTH_BASE_URL + myApplication.getFromPrefs("apiToken") + "&operator=" + Uri.encode(operator) + "&format=json", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // After detaching, getActivity() is null and the child fragment manager is
                // unusable, so the reply is ignored.
                if (!isAdded()) {
                    return;
                }
                Log.d("FDFD", s);
                dialog.dismiss();

                try {
                    // Expects an object with "records" holding the arrays "Plan" and "Add-On
                    // Pack", each item carrying rs, desc, plan_name and last_update.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject record = jsonObject.getJSONObject("records");

                    // The view, and with it this fetch, is made again when the fragment comes back,
                    // so the lists are emptied before they are filled.
                    planArrayList.clear();
                    addOnPlanArrayList.clear();
                    // getJSONArray throws when a key is missing, so neither tabs nor pager adapter
                    // are set up and the exception is only printed.
                    JSONArray plan = record.getJSONArray("Plan");

                    for (int i = 0; i < plan.length(); i++) {

                        JSONObject jsonObjectplan = plan.getJSONObject(i);

                        planArrayList.add(new Plan(jsonObjectplan.optString("rs"), jsonObjectplan.optString("desc"),
                                jsonObjectplan.optString("plan_name"), jsonObjectplan.optString("last_update")));
                    }

                    JSONArray addonplan = record.getJSONArray("Add-On Pack");

                    for (int i = 0; i < addonplan.length(); i++) {

                        JSONObject jsonObjectaddon = addonplan.getJSONObject(i);
                        addOnPlanArrayList.add(new Plan(jsonObjectaddon.optString("rs"), jsonObjectaddon.optString("desc"),
                                jsonObjectaddon.optString("plan_name"), jsonObjectaddon.optString("last_update")));

                    }

                    Log.d("Response", planArrayList.toString());

                    // Both tabs must exist before the adapter is built, because getTabCount(),
                    // here 2, gives the adapter its page count.
                    tabLayout_viewpager_dthplan.addTab(tabLayout_viewpager_dthplan.newTab().setText("Plan"));
                    tabLayout_viewpager_dthplan.addTab(tabLayout_viewpager_dthplan.newTab().setText("Add-On Plan"));
                    tabLayout_viewpager_dthplan.setTabGravity(TabLayout.GRAVITY_FILL);


                    // The pages belong to this fragment's child fragment manager, so they go and come
                    // back with its view.
                    pager_tabLayout_viewpager_dthplan.setAdapter(new DTHPlanPagerAdapter(getChildFragmentManager(), tabLayout_viewpager_dthplan.getTabCount(), planArrayList, addOnPlanArrayList));
                    tabLayout_viewpager_dthplan.setTabMode(TabLayout.MODE_SCROLLABLE);

                    // Listeners in both directions keep the swiped page and the selected tab in
                    // step.
                    pager_tabLayout_viewpager_dthplan.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_viewpager_dthplan));
                    tabLayout_viewpager_dthplan.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            pager_tabLayout_viewpager_dthplan.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isAdded()) {
                    return;
                }
                Log.d("dsds", String.valueOf(volleyError));
                dialog.dismiss();
                // ServerError shows the server message; any other failure shows the timeout
                // message.
                Toast.makeText(getActivity(), volleyError instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        });

        // A new queue is made for each fetch and is not kept in a field.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(request);

    }

    /**
     * Looks up the tab strip and the pager that ongetdata fills.
     */
    private void initview() {

        tabLayout_viewpager_dthplan = view.findViewById(R.id.tabLayout_viewpager_dthplan);
        pager_tabLayout_viewpager_dthplan = view.findViewById(R.id.pager_tabLayout_viewpager_dthplan);
    }
}
