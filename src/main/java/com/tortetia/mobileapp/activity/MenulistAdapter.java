/*
 * Shows a list of menu entries, each a label with a thumbnail loaded by Glide, and turns taps into
 * navigation. onBindViewHolder fills a row from the Menuiconmodel at its position and attaches a
 * click listener that compares the shown label with fixed strings. Most labels start
 * Container_Activity with a frag_transfer extra naming the screen to show. Refresh repeats the
 * login request with values read from preferences through MyApplication. Logout clears the shared
 * preferences file and returns to Login_Activity. The context passed to the constructor is used to
 * start activities and, on logout, is cast to Activity so it can be finished.
 */
package com.tortetia.mobileapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.Menuiconmodel;
import com.tortetia.mobileapp.utils.LoginClass;

import java.util.List;
import java.util.Objects;

class MenulistAdapter extends RecyclerView.Adapter<MenulistAdapter.ViewHolder> {
    /**
     * Backing list read by position; its size is the item count, so any change to it needs the
     * adapter to be notified before the RecyclerView shows it.
     */
    List<Menuiconmodel> menuiconmodelList;
    /**
     * Must be an Activity for the Logout branch, which casts it in order to finish the screen;
     * Glide loads images with it as well.
     */
    Context context;
    MyApplication myApplication;
    /**
     * Version name passed on to LoginClass when Refresh is tapped.
     */
    String version;

    public MenulistAdapter(Context context, List<Menuiconmodel> menuiconmodelList, MyApplication myApplication, String version) {
        this.context = context;
        this.menuiconmodelList = menuiconmodelList;
        this.myApplication = myApplication;
        this.version = version;
    }

    @NonNull
    @Override
    public MenulistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menulistdata, parent, false);
        return new MenulistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenulistAdapter.ViewHolder holder, int position) {

        final Menuiconmodel menuiconmodel = menuiconmodelList.get(position);

        holder.menulistdata_telecom_text.setText(menuiconmodel.getName());
        // Glide loads the thumbnail in the background; when a holder is reused, a new load on the
        // same view replaces the earlier one.
        Glide.with(context).load(menuiconmodel.getThumbnail()).into(holder.menulistdata_telecom);

        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a tap always acts on the current label.
        holder.linear_home_activity_recharge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shown in the row decides the action, so these strings must match the
                // model names exactly, including cut-off ones; a label with no branch does nothing
                // when tapped.
                if (holder.menulistdata_telecom_text.getText().equals("Recharge History")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    // frag_transfer tells Container_Activity which screen to show, and each label
                    // below maps to its own value.
                    intent.putExtra("frag_transfer", "recharge_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("DMR History")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "dmr_history");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Transaction Search")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "transaction_search_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Add User")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "add_user_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Credit & Debit Ba..")) {
                    // Matched against the shortened label text, so this string has to change
                    // whenever the shown name changes, for example to Credit & Debit Balance.
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "credit_debit_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Retailer List")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "retailers_list_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Distributor List")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "distributor_list_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Master Distributor List")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "master_distributor_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Downline Report")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "downline_transaction_history_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Bank Details")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "bank_details_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Payment Request")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "payment_request_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("User Payment Req..")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "user_payment_request_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Recharge Commission")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "text_view_recharge_commissions_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Fund Recieved St..")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "fund_received_statement_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Today Report")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "today_report_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Notifications")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "notification_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Refresh")) {
                    // Refresh sends the login request again without changing screens. It takes ip,
                    // password and mobile_no from preferences and passes home_fragment where the
                    // login screen passes login_activity. After Logout clears preferences, these
                    // values read as empty strings.
                    new LoginClass(context, myApplication.getFromPrefs("ip"), myApplication.getFromPrefs("password"), myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(), "json", version, "home_fragment").loginRequestApi();
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Profile")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "user_details_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Change Password")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "change_password_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("About Us")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "about_us_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Contact Us")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "contact_us_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("DMR Fund Recieved")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "fund_received_statement_dmr_fragment");
                    context.startActivity(intent);
                }
                else  if (holder.menulistdata_telecom_text.getText().equals("Share your Feedback")) {
                    Intent intent = new Intent(context, Container_Activity.class);
                    intent.putExtra("frag_transfer", "share_feedback_fragment");
                    context.startActivity(intent);
                }
                else if (holder.menulistdata_telecom_text.getText().equals("Logout")) {
                    // Logout removes every key in the preferences file that MyApplication reads
                    // and writes, including the remember-me flag, then opens the login screen and
                    // finishes the current one.
                    Intent intent = new Intent(context, Login_Activity.class);
                    SharedPreferences.Editor editor = Objects.requireNonNull(context).getSharedPreferences("ClareInfotech", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    // apply writes in the background, whereas MyApplication uses commit.
                    editor.apply();
                    // The cast that follows needs the adapter's context to be an Activity; any
                    // other context throws ClassCastException at that point.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list on every call, so the list must not be null.
        return menuiconmodelList.size();
    }

    /**
     * Holds the three views, found once per row, so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView menulistdata_telecom;
        private TextView menulistdata_telecom_text;
        /**
         * The whole row container takes the clicks, not just the icon or the text.
         */
        private LinearLayout linear_home_activity_recharge_history;

        public ViewHolder(View itemView) {
            super(itemView);

            menulistdata_telecom = itemView.findViewById(R.id.menulistdata_telecom);
            menulistdata_telecom_text = itemView.findViewById(R.id.menulistdata_telecom_text);
            linear_home_activity_recharge_history = itemView.findViewById(R.id.linear_home_activity_recharge_history);
        }
    }
}
