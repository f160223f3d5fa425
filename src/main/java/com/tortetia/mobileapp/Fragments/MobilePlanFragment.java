/*
 * Shows recharge offers for the operator passed in the arguments, grouped into tabs by plan
 * category. Choosing a circle in the spinner calls getPlans, which GETs the plans for that circle
 * and operator. Each key of the reply's records object becomes a tab, and its array is handed to
 * an OfferFragment page through PlansPagerAdapter. Choosing the Select Circle entry hides the
 * tabs, dividers and pager instead.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlanFragment extends Fragment {


    private View view;
    private Spinner spinner_circle;
    private String operator;
    private TextView text_view_operator;
    private MyApplication myApplication;
    /**
     * Holds the last plans URL built by getPlans.
     */
    private String request;
    /**
     * Replaced by a new progress dialog on each getPlans call.
     */
    private ProgressDialog dialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View view_top,view_below;
    private List<String> tabTitle;

    public MobilePlanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mobile_plan, container, false);
        // The host must be a Container_Activity with a support action bar, or the cast or
        // requireNonNull fails.
        Objects.requireNonNull(((Container_Activity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Recharge Offers");

        // operator must be present in the arguments; it is both shown on screen and sent with
        // every plans request.
        operator = Objects.requireNonNull(getArguments()).getString("operator");
        myApplication = MyApplication.getInstance();
        initViews();

        setView();
        onclick();

        return view;
    }

    private void onclick() {
        spinner_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder entry hides the plan views, and any other circle name is
                // passed unchanged to getPlans.
                if (spinner_circle.getSelectedItem().toString().equalsIgnoreCase("Select Circle")) {
                    tabLayout.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_below.setVisibility(View.GONE);

                    viewPager.setVisibility(View.GONE);

                } else {

                    getPlans(spinner_circle.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

    private void setView() {
        text_view_operator.setText(operator);
    }

    private void initViews() {

        spinner_circle = view.findViewById(R.id.spinner_circle);
        text_view_operator = view.findViewById(R.id.text_view_operator);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        view_top = view.findViewById(R.id.view_top);
        view_below = view.findViewById(R.id.view_below);

    }


    private void getPlans(String circle) {
        // The apiToken is appended to the URL as given, the circle and operator URL-encoded. For
        // example, circle X and operator Y add "&cricle=X&operator=Y&format=json" after the token.
        request = Apiclass.MOBILE_BASE_URL +
                myApplication.getFromPrefs("apiToken") +
                "&cricle=" +
                Uri.encode(circle) +
                "&operator=" +
                Uri.encode(operator) +
                "&format=json";

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, request, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Skips the update if the fragment was detached while the request was in flight.
                if (!isAdded()) {
                    return;
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {

                    // records maps each plan category name to a JSONArray of plans. A missing
                    // records key or a non-array value throws JSONException, which is only logged
                    // and leaves the earlier tabs as they were.
                    JSONObject object = response.getJSONObject("records");
                    Iterator<String> keys = object.keys();
                    HashMap<String, JSONArray> plansByCategory = new HashMap<>();
                    if (plansByCategory.size() > 0) {
                        plansByCategory.clear();
                    }

                    while (keys.hasNext()) {

                        String nextKey = keys.next();
                        JSONArray value = object.getJSONArray(nextKey);
                        Log.d("Error.Response", value.toString());
                        plansByCategory.put(nextKey, value);

                    }


                    Log.e("test", plansByCategory.toString());

                    // Tabs from an earlier circle are removed first, so a new selection replaces
                    // them instead of appending to them.
                    if (tabLayout.getTabCount() > 0) {
                        tabLayout.removeAllTabs();
                        tabLayout.setVisibility(View.GONE);
                        view_top.setVisibility(View.GONE);
                        view_below.setVisibility(View.GONE);


                    }

                    tabLayout.setVisibility(View.VISIBLE);
                    view_top.setVisibility(View.VISIBLE);
                    view_below.setVisibility(View.VISIBLE);

                    viewPager.setVisibility(View.VISIBLE);



                    // Tab titles follow keySet while PlansPagerAdapter.getItem indexes into values
                    // of the same map. Page i matches tab i because an unchanged HashMap walks its
                    // keys and values in the same order, which is hash order, not the order of the
                    // reply.
                    tabTitle = new ArrayList<>(plansByCategory.keySet());
                    for (String title : tabTitle) {
                        tabLayout.addTab(tabLayout.newTab().setText(title));
                    }


                    // The tab count is read after the tabs are added, so the pager gets exactly
                    // one page per category.
                    PlansPagerAdapter adapter = new PlansPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), plansByCategory, tabLayout.getTabCount());

                    viewPager.setAdapter(adapter);
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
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
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is closed; the tabs keep whatever they showed
                // before.
                Log.d("Error.Response", error.toString());
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(jsonObjectRequest);


    }

    /**
     * Serves one OfferFragment per plan category, created by position as the pager asks for pages.
     */
    public class PlansPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;
        private HashMap<String, JSONArray> plansByCategory;

        PlansPagerAdapter(FragmentManager fm, HashMap<String, JSONArray> plansByCategory, int tabCount) {
            super(fm);
            this.plansByCategory = plansByCategory;
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            // A new list of the map's values is built on each call. position stays below tabCount,
            // which equals the number of map entries.
            return OfferFragment.newInstance(new ArrayList<>(plansByCategory.values()).get(position));
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
