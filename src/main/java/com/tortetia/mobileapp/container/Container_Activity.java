/*
 * Loads the operator list once per fresh start, then swaps in the fragment chosen by the launching
 * Intent. On a fresh start onCreate POSTs the API token to fetch the operators; on recreation it
 * reads the saved copy instead. The request's reply and its error both end in showFragment, so the
 * screen appears even when the list could not be loaded. showFragment maps the key to a new
 * fragment, copies the Intent's extras as its arguments (adding a "tag" for some keys) and
 * replaces the frame container. HomeActivity overrides showFragment to build its tabs instead.
 */
package com.tortetia.mobileapp.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Fragments.DataCardRechargeFragment;
import com.tortetia.mobileapp.Fragments.DishPaymentRechargeFragment;
import com.tortetia.mobileapp.Fragments.DthPlanFragment;
import com.tortetia.mobileapp.Fragments.ElectricityPaymentRechargeFragment;
import com.tortetia.mobileapp.Fragments.GasPaymentRechargeFragment;
import com.tortetia.mobileapp.Fragments.InsuranceBillRechargeFragment;
import com.tortetia.mobileapp.Fragments.LandlineRechargeFragment;
import com.tortetia.mobileapp.Fragments.MobilePlanFragment;
import com.tortetia.mobileapp.Fragments.PostpaidPaymentRechargeFragment;
import com.tortetia.mobileapp.Fragments.Prepaid_payment_recharge_fragment;
import com.tortetia.mobileapp.Fragments.ROfferFragment;
import com.tortetia.mobileapp.Fragments.AddRemitterFragment;
import com.tortetia.mobileapp.Fragments.IMPSFragment;
import com.tortetia.mobileapp.Fragments.ImpsBeneficiaryActiveFragment;
import com.tortetia.mobileapp.Fragments.ImpsTransferFragment;
import com.tortetia.mobileapp.Fragments.Remitter_validate;
import com.tortetia.mobileapp.Fragments.Remove_Benificiary_Validate_Fragment;
import com.tortetia.mobileapp.Fragments.AboutUsFragment;
import com.tortetia.mobileapp.Fragments.AddUserFragment;
import com.tortetia.mobileapp.Fragments.ChangePasswordFragment;
import com.tortetia.mobileapp.Fragments.CreditDebitBalanceFragment;
import com.tortetia.mobileapp.Fragments.EditProfileFragment;
import com.tortetia.mobileapp.Fragments.FeedBackFragment;
import com.tortetia.mobileapp.Fragments.PanelFragment;
import com.tortetia.mobileapp.Fragments.PaymentRequestFragment;
import com.tortetia.mobileapp.Fragments.UserPaymentRequestFragment;
import com.tortetia.mobileapp.Fragments.UsersListFragment;
import com.tortetia.mobileapp.Fragments.AccountFillsFragment;
import com.tortetia.mobileapp.Fragments.BankDetailsFragment;
import com.tortetia.mobileapp.Fragments.DmrHistory;
import com.tortetia.mobileapp.Fragments.DownlineHistoryFragment;
import com.tortetia.mobileapp.Fragments.NotificationFragment;
import com.tortetia.mobileapp.Fragments.RechargeCommissionFragment;
import com.tortetia.mobileapp.Fragments.RechargeHistory;
import com.tortetia.mobileapp.Fragments.TodayReport_fragment;
import com.tortetia.mobileapp.Fragments.TransactionSearchFragment;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosts the screen named by the "frag_transfer" extra. The operator list is loaded first, so that
 * the recharge screens find it in jsonArrayoperator, which the saved state keeps when the activity
 * is recreated; the Intent's extras become the fragment's arguments.
 */
public class Container_Activity extends AppCompatActivity {

    /**
     * Public and mutable; it is null until the reply, the error path or the saved state sets it,
     * so anything that reads it before then gets null.
     */
    public JSONArray jsonArrayoperator;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        myApplication = MyApplication.getInstance();
        // Only a fresh start fetches from the server. On recreation the saved text is used and
        // showFragment is not called here, which is why HomeActivity calls it itself in that case.
        if (savedInstanceState == null) {
            getOperators();
        } else {
            // Falls back to "[]" when no list was saved, which happens if the activity was torn
            // down before the operator reply arrived.
            readOperators(savedInstanceState.getString("operators", "[]"));
        }
    }

    /** Reads the operator list's text; text that is not a list leaves it empty. */
    private void readOperators(String text) {
        try {
            // The JSONArray constructor throws JSONException for text that is not a JSON array,
            // such as a JSON object or plain text; that case gives an empty list, never null.
            jsonArrayoperator = new JSONArray(text);
        } catch (JSONException e) {
            jsonArrayoperator = new JSONArray();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while the list is still null, so a recreation during the request restores "[]"
        // instead of a list.
        if (jsonArrayoperator != null) {
            outState.putString("operators", jsonArrayoperator.toString());
        }
    }

    private void getOperators() {
        // Sent only on fresh starts; Volley delivers both callbacks on the main thread, where
        // showFragment can use the fragment manager.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.OPERATORS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is set before showFragment runs, so the new fragment never
                        // finds it unset.
                        readOperators(response);
                        showFragment();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("err_operators", String.valueOf(error));
                        // An empty list rather than null, so the screen shown next finds an array
                        // with no operators.
                        jsonArrayoperator = new JSONArray();
                        showFragment();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read from the saved prefs when Volley builds the body.
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // A new queue is created on each call, bound to this activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the screen of the "frag_transfer" key, once the operator list has come.
     */
    protected void showFragment() {
        // Null when the extra is absent; that case, and any key not listed below, leaves fragment
        // null, so nothing is shown in the frame.
        String key = getIntent().getStringExtra("frag_transfer");
        // A copy, so the "tag" values put below do not change the Intent's own extras.
        Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        Fragment fragment = null;
        if (key != null) {
            switch (key) {
                case "Prepaid": fragment = new Prepaid_payment_recharge_fragment(); break;
                case "PostPaid": fragment = new PostpaidPaymentRechargeFragment(); break;
                case "Landline": fragment = new LandlineRechargeFragment(); break;
                case "mobile_plan_fragment": fragment = new MobilePlanFragment(); break;
                case "r_offer_fragment": fragment = new ROfferFragment(); break;
                case "Imps": fragment = new IMPSFragment(); break;
                case "add_remitter_fragment": fragment = new AddRemitterFragment(); break;
                case "fragmentRemiiterActivate": fragment = new Remitter_validate(); break;
                case "fragmentImpsTransfer": fragment = new ImpsTransferFragment(); break;
                case "fragmentImpsActivate": fragment = new ImpsBeneficiaryActiveFragment(); break;
                case "benificiary_delete_validate": fragment = new Remove_Benificiary_Validate_Fragment(); break;
                case "add_user_fragment": fragment = new AddUserFragment(); break;
                // The three user-list keys share one fragment and differ only in the "tag"
                // argument: Vendor, Dealer or MDealer. Any "tag" extra that came with the Intent
                // is overwritten.
                case "retailers_list_fragment": arguments.putString("tag", "Vendor"); fragment = new UsersListFragment(); break;
                case "distributor_list_fragment": arguments.putString("tag", "Dealer"); fragment = new UsersListFragment(); break;
                case "master_distributor_fragment": arguments.putString("tag", "MDealer"); fragment = new UsersListFragment(); break;
                case "credit_debit_fragment": fragment = new CreditDebitBalanceFragment(); break;
                case "payment_request_fragment": fragment = new PaymentRequestFragment(); break;
                case "user_payment_request_fragment": fragment = new UserPaymentRequestFragment(); break;
                case "user_details_fragment": fragment = new EditProfileFragment(); break;
                case "change_password_fragment": fragment = new ChangePasswordFragment(); break;
                // Falls through, so both keys open the same fragment.
                case "about_us_fragment":
                case "contact_us_fragment": fragment = new AboutUsFragment(); break;
                case "share_feedback_fragment": fragment = new FeedBackFragment(); break;
                case "panel_fragment": fragment = new PanelFragment(); break;
                case "Dth": fragment = new DishPaymentRechargeFragment(); break;
                case "dth_plan": fragment = new DthPlanFragment(); break;
                case "Broadband": fragment = new DataCardRechargeFragment(); break;
                case "Electricity": fragment = new ElectricityPaymentRechargeFragment(); break;
                case "Gas": fragment = new GasPaymentRechargeFragment(); break;
                case "Insurance": fragment = new InsuranceBillRechargeFragment(); break;
                case "recharge_fragment": fragment = new RechargeHistory(); break;
                case "dmr_history": fragment = new DmrHistory(); break;
                case "transaction_search_fragment": fragment = new TransactionSearchFragment(); break;
                case "today_report_fragment": fragment = new TodayReport_fragment(); break;
                // Putting the tag after the fragment is created still works, since the arguments
                // are attached only further down.
                case "fund_received_statement_fragment": fragment = new AccountFillsFragment(); arguments.putString("tag", "fund_received_statement"); break;
                case "fund_received_statement_dmr_fragment": fragment = new AccountFillsFragment(); arguments.putString("tag", "fund_received_statement_dmr"); break;
                case "downline_transaction_history_fragment": fragment = new DownlineHistoryFragment(); break;
                case "notification_fragment": fragment = new NotificationFragment(); break;
                case "text_view_recharge_commissions_fragment": fragment = new RechargeCommissionFragment(); break;
                case "bank_details_fragment": fragment = new BankDetailsFragment(); break;
                default:
                    break;
            }
        }
        // isFinishing stops a late reply from starting a transaction on an activity that is
        // already closing.
        if (fragment == null || isFinishing()) {
            return;
        }
        // Every fragment gets all the extras, including frag_transfer itself.
        fragment.setArguments(arguments);
        // commitAllowingStateLoss is used because this can run from a network callback after
        // onSaveInstanceState, when commit() would throw IllegalStateException; the cost is that
        // such a late change may not survive recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
    }
}
