/*
 * Builds the home screen: a horizontal row of service tiles, a three-column grid of menu entries
 * and a header with the user's name, mobile number and wallet balances, all driven by values read
 * through MyApplication.getFromPrefs. onCreate fixes the order. The offer dialog opens first if
 * requested, then onfind wires the views and adapters, then the two lists are filled, and only
 * then is the header written. setHeaderData relies on the TextViews that onfind looks up. A back
 * press exits only when it comes within two seconds of an earlier one.
 */
package com.tortetia.mobileapp.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortetia.mobileapp.Adapter.TelecomAdAdpater;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.Menuiconmodel;
import com.tortetia.mobileapp.model.NoticeModel;
import com.tortetia.mobileapp.model.Rechargeiconmodel;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class HomwTelecomadindia extends AppCompatActivity {
    RecyclerView recyclerview_home_telecom;
    RecyclerView recyclerview_menulist_telecom;
    List<Rechargeiconmodel> rechargeiconmodelList = new ArrayList<>();
    Rechargeiconmodel rechargeiconmodel;
    List<Menuiconmodel> menuiconmodelList = new ArrayList<>();
    private Menuiconmodel menuiconmodel;
    private MyApplication myApplication;
    /**
     * version is passed to MenulistAdapter in onfind; it stays null if the package lookup in
     * onCreate fails.
     */
    private String role, version;
    private ArrayList<NoticeModel> noticeList;
    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable; a second
     * press while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Replaced by the "flag_offer" intent extra when present; the offer dialog opens only when
     * that extra is exactly "true" (case-sensitive equals).
     */
    private String show_offer = "false";
    public JSONArray jsonArrayoperator;
    /**
     * Declared public static, so these views can be reached through the class without holding an
     * instance; they are assigned in onfind.
     */
    public static TextView text_view_first_name_telecom, text_view_main_balance_telecom, text_view_dmr_balance_telecom;
    private TextView text_view_mobile_no_telecom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homw_telecomadindia);
        // The null check keeps the "false" default when the extra is absent, so show_offer.equals
        // below never runs on null.
        if (getIntent().getStringExtra("flag_offer") != null) {
            show_offer = getIntent().getStringExtra("flag_offer");
        }
        myApplication = MyApplication.getInstance();
        noticeList = getIntent().getParcelableArrayListExtra("notice_list");
        role = myApplication.getFromPrefs("role");
        try {
            // A NameNotFoundException is only printed, leaving version null for the menu adapter.
            version = Objects.requireNonNull(getPackageManager()).getPackageInfo("com.tortetia.mobileapp", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (show_offer.equals("true")) {
            showOfferDialog();
        }
        // onfind must run before setHeaderData, because setHeaderData writes into the TextViews
        // that onfind assigns; the two lists are filled after their adapters are constructed.
        onfind();
        onreadyarraylist();
        onreadyMenulist();
        setHeaderData();
    }

    /**
     * Shows a Dialog with a WebView and enables JavaScript before loading Apiclass.viewoffer;
     * show() comes before findViewById here.
     */
    private void showOfferDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_offer_webview);
        dialog.show();
        WebView webView = dialog.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(Apiclass.viewoffer);
    }

    /**
     * Menu entries are opt-out: each flag-guarded entry is added unless its pref equals "false",
     * ignoring case. Role-specific entries come next, and then 14 entries that every user gets, in
     * a fixed order.
     */
    private void onreadyMenulist() {
        // Any value other than "false", ignoring case, adds "Payment Request" as the first grid
        // item.
        if (!myApplication.getFromPrefs("allowrequestpayment").equalsIgnoreCase("false")) {
            menuiconmodel = new Menuiconmodel("Payment Request", R.drawable.ic_payment_request_telecom);
            menuiconmodelList.add(menuiconmodel);
        }
        // The separate-DMR flag controls two entries here and also whether the DMR balance line is
        // visible in setHeaderData.
        if (!myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
            menuiconmodel = new Menuiconmodel("DMR Fund Recieved", R.drawable.ic_statement_telecom);
            menuiconmodelList.add(menuiconmodel);
            menuiconmodel = new Menuiconmodel("DMR History", R.drawable.ic_dmr_history_telecom);
            menuiconmodelList.add(menuiconmodel);
        }
        // "Vendor" and any role that matches none of the three names below get no role-specific
        // entries. Dealer gets 5, MDealer 6 (adds Distributor List) and SDealer 7 (adds Master
        // Distributor List). For example, a Dealer with both flags enabled ends up with 1 + 2 + 5
        // + 14 = 22 items, which fill 8 rows of the 3-column grid.
        if (!role.equalsIgnoreCase("Vendor")) {
            if (role.equalsIgnoreCase("Dealer")) {
                menuiconmodel = new Menuiconmodel("Add User", R.drawable.ic_add);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Credit & Debit Ba..", R.drawable.ic_cr_dr);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Retailer List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Downline Report", R.drawable.ic_downline_transaction_telecom);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("User Payment Req..", R.drawable.ic_user_payment_request_telecom);
                menuiconmodelList.add(menuiconmodel);
            } else if (role.equalsIgnoreCase("MDealer")) {
                menuiconmodel = new Menuiconmodel("Add User", R.drawable.ic_add);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Credit & Debit Ba..", R.drawable.ic_cr_dr);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Retailer List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Distributor List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Downline Report", R.drawable.ic_downline_transaction_telecom);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("User Payment Req..", R.drawable.ic_user_payment_request_telecom);
                menuiconmodelList.add(menuiconmodel);
            } else if (role.equalsIgnoreCase("SDealer")) {
                menuiconmodel = new Menuiconmodel("Add User", R.drawable.ic_add);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Credit & Debit Ba..", R.drawable.ic_cr_dr);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Retailer List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Distributor List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Master Distributor List", R.drawable.ic_list);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("Downline Report", R.drawable.ic_downline_transaction_telecom);
                menuiconmodelList.add(menuiconmodel);
                menuiconmodel = new Menuiconmodel("User Payment Req..", R.drawable.ic_user_payment_request_telecom);
                menuiconmodelList.add(menuiconmodel);
            }
        }
        // Appended for every role; their order after the role entries is the order shown in the
        // grid.
        menuiconmodel = new Menuiconmodel("Recharge History", R.drawable.ic_hourglass_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Transaction Search", R.drawable.ic_transaction_search_dmr_history);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Bank Details", R.drawable.ic_bank_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Recharge Commission", R.drawable.ic_my_commission_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Fund Recieved St..", R.drawable.ic_payment_sumarry_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Today Report", R.drawable.ic_todays_report_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Notifications", R.drawable.ic_notification_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Refresh", R.drawable.ic_refresh_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Profile", R.drawable.ic_profile_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Change Password", R.drawable.ic_change_password_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("About Us", R.drawable.ic_about_us_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Contact Us", R.drawable.ic_contact_us_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Share your Feedback", R.drawable.ic_share_your_feedback_telecom);
        menuiconmodelList.add(menuiconmodel);
        menuiconmodel = new Menuiconmodel("Logout", R.drawable.ic_logout_telecom);
        menuiconmodelList.add(menuiconmodel);
    }

    /**
     * Fills the header from prefs. When separatedmrbalance is "false", ignoring case, the DMR line
     * is hidden but its text is still set.
     */
    private void setHeaderData() {
        if (myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
            text_view_dmr_balance_telecom.setVisibility(View.GONE);
        }
        text_view_first_name_telecom.setText(myApplication.getFromPrefs("first_name"));
        text_view_mobile_no_telecom.setText(myApplication.getFromPrefs("mobile_no"));
        // Wallet name and amount are joined with one space, for example a wallet named "Main" with
        // balance 150 shows "Main 150".
        text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
        // The DMR line takes its amount from the "main_balance" key, while the main wallet line
        // above uses "balance".
        text_view_dmr_balance_telecom.setText(myApplication.getFromPrefs("dmrwalletname") + " " + myApplication.getFromPrefs("main_balance"));
    }

    /**
     * Service tiles are opt-in: a tile is added only when its pref equals "true", ignoring case.
     * This is the reverse of the opt-out menu flags. Tiles keep this fixed order, so with only
     * enablemobile and enabledth set to "true" the row is [Prepaid, Dth].
     */
    private void onreadyarraylist() {
        if (myApplication.getFromPrefs("enablemobile").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Prepaid", R.drawable.ic_prepaid_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enablepostpaid").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("PostPaid", R.drawable.ic_postpaid_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enabledth").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Dth", R.drawable.ic_dth_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enableelectricity").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Electricity", R.drawable.ic_electricity_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enablegas").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Gas", R.drawable.ic_gas_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enablebroadband").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Broadband", R.drawable.ic_broadband_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enableinsurance").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Insurance", R.drawable.ic_insurance_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enablelandline").equalsIgnoreCase("true")) {
            // Landline reuses the postpaid icon.
            rechargeiconmodel = new Rechargeiconmodel("Landline", R.drawable.ic_postpaid_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
        if (myApplication.getFromPrefs("enableinstantpaydmr").equalsIgnoreCase("true")) {
            rechargeiconmodel = new Rechargeiconmodel("Imps", R.drawable.ic_imps_telecom);
            rechargeiconmodelList.add(rechargeiconmodel);
        }
    }

    /**
     * The tile row scrolls horizontally and the menu is a 3-column grid. The adapters receive the
     * same list objects that onreadyarraylist and onreadyMenulist fill afterwards.
     */
    private void onfind() {
        recyclerview_home_telecom = findViewById(R.id.recyclerview_home_telecom);
        recyclerview_menulist_telecom = findViewById(R.id.recyclerview_menulist_telecom);
        recyclerview_home_telecom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerview_home_telecom.setAdapter(new TelecomAdAdpater(this, rechargeiconmodelList, jsonArrayoperator));
        recyclerview_menulist_telecom.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview_menulist_telecom.setAdapter(new MenulistAdapter(this, menuiconmodelList, myApplication, version));
        text_view_first_name_telecom = findViewById(R.id.text_view_first_name_telecom);
        text_view_mobile_no_telecom = findViewById(R.id.text_view_mobile_no_telecom);
        text_view_main_balance_telecom = findViewById(R.id.text_view_main_balance_telecom);
        text_view_dmr_balance_telecom = findViewById(R.id.text_view_dmr_balance_telecom);
    }


    /**
     * The first press only arms the flag and shows a toast. A second press within 2000 ms reaches
     * super.onBackPressed and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        myApplication.showToast("Please click again to exit");
        // A no-argument Handler posts to the looper of the calling thread, here the main thread,
        // so the reset runs on the UI thread after two seconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
