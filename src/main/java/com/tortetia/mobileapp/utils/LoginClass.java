/*
 * Posts the sign-in form with Volley and, on a reply whose statuscode is SUCCESS, copies the
 * fields of its "data" object into the app's preferences. The tag given to the constructor then
 * picks the path: "login_activity" gathers the notices, opens the home screen with them and closes
 * the current activity, while any other tag only repaints the balance and name views that are
 * open. A failure reply shows a dialog and saves nothing; a network error is only logged.
 */
package com.tortetia.mobileapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Fragments.HomeFragment;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.model.NoticeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in and saves the session: the token, the user's details, balances, wallet names and the
 * flags that turn services and menu items on. The login screen ("login_activity") then opens the
 * home screen; the refresh callers ("home_fragment", "recharge") only update the saved values and
 * the home header.
 */
public class LoginClass {

    /**
     * Preferences read across the app that only the login reply fills.
     */
    private static final String[] SAVED_KEYS = {ParamConstants.API_TOKEN, ParamConstants.ROLE,
            ParamConstants.FIRST_NAME, ParamConstants.LAST_NAME, ParamConstants.EMAIL, ParamConstants.DOB,
            ParamConstants.MAIN_BALANCE, ParamConstants.DMR_BALANCE, ParamConstants.MAIN_BALANCE_NAME,
            ParamConstants.DMR_BALANCE_NAME, ParamConstants.DMR_BALANCE_KEY, ParamConstants.ALLOW_REQUEST_PAYMENT,
            ParamConstants.ALLOW_ADD_BALANCE, ParamConstants.ALLOW_REVERSE_BALANCE, ParamConstants.ENABLEPREPAID,
            ParamConstants.ENABLEPOSTPAID, ParamConstants.ENABLEDTH, ParamConstants.ENABLEBROADBAND,
            ParamConstants.ENABLEMPLAN, ParamConstants.ENABLEGAS, ParamConstants.ENABLELANDLINE,
            ParamConstants.ENABLEINSURANCE, ParamConstants.ENABLEELECTRICITRY, ParamConstants.ENABLEINSTANTPAYDMR,
            ParamConstants.D_PACKAGE, ParamConstants.MASTER_D_PACKAGE, ParamConstants.RETAILER_PACKAGE,
            ParamConstants.LAST_RECHARGE_SERVICE_PROVIDER_NAME, ParamConstants.LAST_RECHARGE_MOBILE_NO,
            ParamConstants.LAST_RECHARGE_AMOUNT, ParamConstants.LAST_RECHARGE_DATE, ParamConstants.LAST_RECHARGE_STATUS};

    private Context context;
    /**
     * Kept from the constructor until the reply comes: the form fields go into getParams and
     * saveLoginData, and tag picks the path after saving, so it must not be null.
     */
    private String ip, password, mobile_no, regid, format, version, tag;
    private MyApplication myApplication;

    public LoginClass(Context context, String ip, String password, String mobile_no, String regid, String format, String version, String tag) {
        this.context = context;
        this.ip = ip;
        this.password = password;
        this.mobile_no = mobile_no;
        this.regid = regid;
        this.format = format;
        this.version = version;
        this.tag = tag;
        myApplication = MyApplication.getInstance();
    }

    public void loginRequestApi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives "" for a missing key, so a reply without statuscode
                            // counts as a failure; the match ignores case, so "success" also
                            // passes.
                            if (!jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                Utils.showDynamicSuccessErrorDialog(context, jsonObject.optString("status"), jsonObject.optString("statuscode"), R.drawable.ic_fail);
                                return;
                            }
                            // Saving comes before any navigation so the next screen reads the new
                            // values. getJSONObject throws when "data" is missing; the catch below
                            // then swallows it, nothing is saved and no screen changes.
                            saveLoginData(jsonObject.getJSONObject("data"));
                            if (tag.equals("login_activity")) {
                                ArrayList<NoticeModel> noticeList = new ArrayList<>();
                                JSONArray notices = jsonObject.optJSONArray("notices");
                                // The null check in the loop condition turns a reply without
                                // "notices" into an empty list instead of a crash.
                                for (int i = 0; notices != null && i < notices.length(); i++) {
                                    // A notice without type or message gets "" for that field,
                                    // through optString.
                                    noticeList.add(new NoticeModel(notices.getJSONObject(i).optString("type"), notices.getJSONObject(i).optString("message")));
                                }
                                Intent intent = new Intent(context, HomwTelecomadindia.class);
                                intent.putExtra("flag_offer", jsonObject.optString("flag_offer"));
                                intent.putParcelableArrayListExtra(ParamConstants.NOTICE_LIST, noticeList);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                setHeaderData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and connection errors are only logged, so the user sees no
                        // dialog and nothing is saved.
                        Log.d("err_login", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ParamConstants.USERNAME, mobile_no);
                params.put(ParamConstants.PASSWORD, password);
                params.put(ParamConstants.IP, ip);
                params.put(ParamConstants.FIREBASE_REGID, regid);
                params.put(ParamConstants.FORMAT, format);
                params.put(ParamConstants.VERSION, version);
                return params;
            }
        };
        // Each call builds its own request queue from the context rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    private void saveLoginData(JSONObject data) {
        for (String key : SAVED_KEYS) {
            // optString stores "" for any key missing from "data", so an absent field blanks the
            // earlier saved value instead of keeping it.
            myApplication.saveIntoPrefs(key, data.optString(key));
        }
        // These three come from the constructor, not from the reply, so the saved values are
        // exactly what was sent.
        myApplication.saveIntoPrefs(ParamConstants.IP, ip);
        myApplication.saveIntoPrefs(ParamConstants.PASSWORD, password);
        myApplication.saveIntoPrefs(ParamConstants.MOBILE_NO, mobile_no);
    }

    /**
     * Shows the refreshed values on the home header and the home tab, where they are open.
     */
    private void setHeaderData() {
        // Each static view is null until its screen has been built, hence the checks. The text is
        // name then amount, e.g. a name "Main" and balance "150.50" give "Main 150.50".
        if (HomwTelecomadindia.text_view_main_balance_telecom != null) {
            HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs(ParamConstants.MAIN_BALANCE_NAME) + " " + myApplication.getFromPrefs(ParamConstants.MAIN_BALANCE));
        }
        if (HomwTelecomadindia.text_view_first_name_telecom != null) {
            HomwTelecomadindia.text_view_first_name_telecom.setText(myApplication.getFromPrefs(ParamConstants.FIRST_NAME));
            // Set under the first-name check, in the same "name amount" form as the main balance.
            HomwTelecomadindia.text_view_dmr_balance_telecom.setText(myApplication.getFromPrefs(ParamConstants.DMR_BALANCE_NAME) + " " + myApplication.getFromPrefs(ParamConstants.DMR_BALANCE));
        }
        if (HomeFragment.text_view_account_balance_main != null) {
            // The home tab shows the bare amount, without the wallet name.
            HomeFragment.text_view_account_balance_main.setText(myApplication.getFromPrefs(ParamConstants.MAIN_BALANCE));
        }
    }
}
