/*
 * Builds the app's "more" menu screen: it inflates a layout of tappable text rows, looks up every
 * row by id, registers itself as their single click listener, and then shows or hides rows from
 * three stored preference values. `onCreateView` must run `initView` before `onClickListner`,
 * because the second method uses the fields the first one fills. `onClick` routes taps by view id.
 * Logout clears the host activity's private preferences, opens the login screen and finishes the
 * host. Every other row opens `Container_Activity` with a `frag_transfer` string naming the screen
 * to show.
 */
package com.tortetia.mobileapp.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.Login_Activity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;

import java.util.Objects;

public class MoreListfragment extends Fragment implements View.OnClickListener
{
    /**
     * Root view inflated in `onCreateView`; `initView` searches it for every row, so it must be
     * assigned before `initView` runs.
     */
    private View view;
    private MyApplication myApplication;
    RecyclerView recycler_view;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Menu rows looked up by id in `initView`; all of them except `logout` are also the targets
     * whose ids `onClick` switches on.
     */
    private TextView text_view_profile_section,
            text_view_bank_details,
            text_view_change_password,
            text_view_contact_us,
            logout, text_view_about_us,
            text_view_payment_request,
            text_view_transaction_search,
            text_view_fund_received_statement,
            text_view_fund_received_statement_dmr,
            text_view_share_feedback,
            text_view_notifications,
            text_view_recharge_commissions,
            text_view_distributor_panel,
            text_view_downline_transaction_history,
            text_view_user_payment_request,
            recharge_history_morelist, dmr_history_morelist;

    /**
     * Plain views that are hidden or shown together with the text rows they belong to, so the menu
     * has no stray gaps for the DMR and downline features.
     */
    private View view_distributor_panel, view_downline_transaction_history, view_user_payment_request,
            view_dmr_balance, view_dmr_balance_separator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Keeps the soft keyboard hidden while this menu is on screen; `requireNonNull` fails fast
        // if the fragment is not attached to an activity.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // `attachToRoot` is false because the fragment framework adds the returned view to
        // `container` itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.morelistdata, container, false);
        myApplication = MyApplication.getInstance();
        // Order matters: `onClickListner` calls `setOnClickListener` on the fields assigned here,
        // so swapping these two calls would throw on null fields.
        initView();
        onClickListner();
        // The three stored values steer visibility below; each is compared with
        // `equalsIgnoreCase`, so case does not matter.
        String role = myApplication.getFromPrefs("role");
        String paymentrequest = myApplication.getFromPrefs("allowrequestpayment");
        String separatedmrbalance = myApplication.getFromPrefs("separatedmrbalance");

        // Only the exact text "false", in any case, hides the payment request row; any other
        // stored value, such as "no", leaves it visible.
        if(paymentrequest.equalsIgnoreCase("false")){
            text_view_payment_request.setVisibility(View.GONE);
        }else {
            text_view_payment_request.setVisibility(View.VISIBLE);
        }

        // The same "false" test controls four views as one group: the DMR fund statement row, the
        // DMR history row and the two DMR balance views.
        if(separatedmrbalance.equalsIgnoreCase("false")){
            text_view_fund_received_statement_dmr.setVisibility(View.GONE);
            dmr_history_morelist.setVisibility(View.GONE);
            view_dmr_balance.setVisibility(View.GONE);
            view_dmr_balance_separator.setVisibility(View.GONE);
        }else {
            text_view_fund_received_statement_dmr.setVisibility(View.VISIBLE);
            dmr_history_morelist.setVisibility(View.VISIBLE);
            view_dmr_balance.setVisibility(View.VISIBLE);
            view_dmr_balance_separator.setVisibility(View.VISIBLE);
        }


       // Picks row visibility by role. Vendor hides the three downline rows and their views, while
       // Dealer, MDealer and SDealer show them. A role matching none of the four strings leaves
       // those rows as the layout declares them.
       if (role.equalsIgnoreCase("Vendor")) {
            view_distributor_panel.setVisibility(View.GONE);
            view_downline_transaction_history.setVisibility(View.GONE);
            view_user_payment_request.setVisibility(View.GONE);
            text_view_distributor_panel.setVisibility(View.GONE);
            text_view_downline_transaction_history.setVisibility(View.GONE);
            text_view_user_payment_request.setVisibility(View.GONE);

        } else if (role.equalsIgnoreCase("Dealer")) {
            view_distributor_panel.setVisibility(View.VISIBLE);
            view_downline_transaction_history.setVisibility(View.VISIBLE);
            view_user_payment_request.setVisibility(View.VISIBLE);
            text_view_distributor_panel.setVisibility(View.VISIBLE);
            // The three dealer roles share the same rows and differ only in this label. For
            // example, a stored role of "mdealer" matches the MDealer branch and shows "Master
            // Distributor Panel".
            text_view_distributor_panel.setText("Distributor Panel");
            text_view_downline_transaction_history.setVisibility(View.VISIBLE);
            text_view_user_payment_request.setVisibility(View.VISIBLE);
        } else if (role.equalsIgnoreCase("MDealer")) {
            view_distributor_panel.setVisibility(View.VISIBLE);
            view_downline_transaction_history.setVisibility(View.VISIBLE);
            view_user_payment_request.setVisibility(View.VISIBLE);
            text_view_distributor_panel.setVisibility(View.VISIBLE);
            text_view_distributor_panel.setText("Master Distributor Panel");
            text_view_downline_transaction_history.setVisibility(View.VISIBLE);
            text_view_user_payment_request.setVisibility(View.VISIBLE);
        } else if (role.equalsIgnoreCase("SDealer")) {
            view_distributor_panel.setVisibility(View.VISIBLE);
            view_downline_transaction_history.setVisibility(View.VISIBLE);
            view_user_payment_request.setVisibility(View.VISIBLE);
            text_view_distributor_panel.setVisibility(View.VISIBLE);
            text_view_distributor_panel.setText("Super Distributor Panel");
            text_view_downline_transaction_history.setVisibility(View.VISIBLE);
            text_view_user_payment_request.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Binds every row and grouping view from the inflated `view`. The layout must contain each of
     * these ids, or the field stays null and the later visibility or listener call on it fails.
     */
    private void initView()
    {

        logout = view.findViewById(R.id.logout);
        text_view_bank_details = view.findViewById(R.id.text_view_bank_details);
        text_view_profile_section = view.findViewById(R.id.text_view_profile_section);
        text_view_change_password = view.findViewById(R.id.text_view_change_password);
        text_view_contact_us = view.findViewById(R.id.text_view_contact_us);
        text_view_about_us = view.findViewById(R.id.text_view_about_us);
        text_view_payment_request = view.findViewById(R.id.text_view_payment_request);
        text_view_transaction_search = view.findViewById(R.id.text_view_transaction_search);
        text_view_fund_received_statement = view.findViewById(R.id.text_view_fund_received_statement);
        text_view_fund_received_statement_dmr = view.findViewById(R.id.text_view_fund_received_statement_dmr);
        text_view_share_feedback = view.findViewById(R.id.text_view_share_feedback);
        text_view_notifications = view.findViewById(R.id.text_view_notifications);
        text_view_recharge_commissions = view.findViewById(R.id.text_view_recharge_commissions);
        view_distributor_panel = view.findViewById(R.id.view_distributor_panel);
        view_downline_transaction_history = view.findViewById(R.id.view_downline_transaction_history);
        view_user_payment_request = view.findViewById(R.id.view_user_payment_request);
        text_view_distributor_panel = view.findViewById(R.id.text_view_distributor_panel);
        text_view_downline_transaction_history = view.findViewById(R.id.text_view_downline_transaction_history);
        text_view_user_payment_request = view.findViewById(R.id.text_view_user_payment_request);
        recharge_history_morelist = view.findViewById(R.id.recharge_history_morelist);
        dmr_history_morelist = view.findViewById(R.id.dmr_history_morelist);
        view_dmr_balance = view.findViewById(R.id.view_dmr_balance);
        view_dmr_balance_separator = view.findViewById(R.id.view_dmr_balance_separator);
    }

    /**
     * Registers this fragment as the one listener for all 18 clickable rows, so every tap arrives
     * in `onClick` and is told apart by view id. The grouping views are not registered and do not
     * react to taps.
     */
    private void onClickListner()
    {
        logout.setOnClickListener(this);
        text_view_bank_details.setOnClickListener(this);
        text_view_profile_section.setOnClickListener(this);
        text_view_change_password.setOnClickListener(this);
        text_view_contact_us.setOnClickListener(this);
        text_view_about_us.setOnClickListener(this);
        text_view_payment_request.setOnClickListener(this);
        text_view_transaction_search.setOnClickListener(this);
        text_view_fund_received_statement.setOnClickListener(this);
        text_view_fund_received_statement_dmr.setOnClickListener(this);
        text_view_share_feedback.setOnClickListener(this);
        text_view_recharge_commissions.setOnClickListener(this);
        text_view_distributor_panel.setOnClickListener(this);
        text_view_downline_transaction_history.setOnClickListener(this);
        text_view_user_payment_request.setOnClickListener(this);
        text_view_notifications.setOnClickListener(this);
        recharge_history_morelist.setOnClickListener(this);
        dmr_history_morelist.setOnClickListener(this);
    }

    /**
     * Maps each registered view id to one action. Each of the 18 ids registered in
     * `onClickListner` has a matching case, so no tap falls through without starting an activity.
     */
    @Override
    public void onClick(View view)
    {
        // Each case assigns its own `Intent`, so this initial null is only read after a case has
        // replaced it.
        Intent intent = null;
        switch (view.getId())
        {
            // Every non-logout case follows this pattern: build an explicit intent to
            // `Container_Activity`, put the screen name under the extra key `frag_transfer`, and
            // start it. Only the string value differs between these cases.
            case R.id.text_view_profile_section:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "user_details_fragment");
                startActivity(intent);
                break;
            // Logout starts a fresh login activity and finishes the host activity, so pressing
            // back does not return to this menu.
            case R.id.logout:
                intent = new Intent(getActivity(), Login_Activity.class);
                // Obtains an editor for the host activity's private preferences file;
                // `requireNonNull` guards against a detached fragment at tap time.
                SharedPreferences.Editor editor = Objects.requireNonNull(getActivity()).getSharedPreferences("ClareInfotech", Context.MODE_PRIVATE).edit();
                // `clear` followed by `apply` removes every stored key in that file, including
                // role and the feature flags read in `onCreateView`. `apply` commits in memory at
                // once and writes to disk in the background.
                editor.clear();
                editor.apply();
                // The login intent was built before the preferences were cleared, but it is only
                // started after they were cleared, so the login screen starts with the stored
                // values already removed.
                startActivity(intent);
                // Finishing the host after `startActivity` closes the screen this fragment lives
                // in; `getActivity` was already checked non-null just above.
                getActivity().finish();
                break;
            case R.id.text_view_change_password:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "change_password_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_bank_details:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "bank_details_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_contact_us:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "contact_us_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_about_us:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "about_us_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_payment_request:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "payment_request_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_transaction_search:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "transaction_search_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_fund_received_statement:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "fund_received_statement_fragment");
                startActivity(intent);
                break;
            // Reachable only when the separate DMR balance setting was not "false", because
            // `onCreateView` otherwise hides this row.
            case R.id.text_view_fund_received_statement_dmr:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "fund_received_statement_dmr_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_share_feedback:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "share_feedback_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_notifications:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "notification_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_recharge_commissions:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "text_view_recharge_commissions_fragment");
                startActivity(intent);
                break;
            // This row's label changes by role, but the same `panel_fragment` value is sent for
            // Dealer, MDealer and SDealer alike, so the opened screen gets no role from this
            // intent.
            case R.id.text_view_distributor_panel:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "panel_fragment");
                startActivity(intent);
                break;
            case R.id.text_view_downline_transaction_history:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "downline_transaction_history_fragment");
                startActivity(intent);
                break;
            // Like the panel and downline rows, this row is reachable only for the dealer roles or
            // for a role left at the layout's default visibility.
            case R.id.text_view_user_payment_request:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "user_payment_request_fragment");
                startActivity(intent);
                break;
            // Opens the recharge history screen; unlike the DMR history row below, it is never
            // hidden by the preference checks.
            case R.id.recharge_history_morelist:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "recharge_fragment");
                startActivity(intent);
                break;
            // Reachable only when the DMR setting was not "false", together with the DMR statement
            // row above.
            case R.id.dmr_history_morelist:
                intent = new Intent(getActivity(), Container_Activity.class);
                intent.putExtra("frag_transfer", "dmr_history");
                startActivity(intent);
                break;
        }
    }
}
