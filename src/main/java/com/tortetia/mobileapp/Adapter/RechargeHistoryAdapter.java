/*
 * Shows recharge history entries. From each entry the user can share the details as plain text or
 * raise a refund complaint on a successful recharge. The adapter keeps two lists. One is the
 * caller's list, which it displays and which filter clears and refills in place. The other is a
 * private copy taken at construction, which filter searches. Each row's complaint button text is
 * derived from the refund fields, and that text alone then decides what a click does. A click
 * either shows a status toast or opens a dialog that posts a reason to Apiclass.Complaint with the
 * stored API token.
 */
package com.tortetia.mobileapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.model.RechargeHistoryModel;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * This is the caller's own list and is what the RecyclerView shows. filter empties and refills
     * it in place, so the caller's list changes too.
     */
    private List<RechargeHistoryModel> rechargeHistoryModelList;
    /**
     * This copy is taken once in the constructor. Entries added to the caller's list later are not
     * in it, so they drop out the next time filter runs.
     */
    private List<RechargeHistoryModel> rechargeHistoryModelList_filter;
    private MyApplication myApplication;
    public RechargeHistoryAdapter(Context context, List<RechargeHistoryModel> rechargeHistoryModelList, MyApplication myApplication) {
        this.context = context;
        this.rechargeHistoryModelList = rechargeHistoryModelList;
        this.myApplication=myApplication;
        this.rechargeHistoryModelList_filter= new ArrayList<RechargeHistoryModel>();
        // addAll copies the element references, so both lists share the same model objects while
        // being separate lists.
        this.rechargeHistoryModelList_filter.addAll(this.rechargeHistoryModelList);
    }
    @NonNull
    @Override
    public RechargeHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.recharge_history_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RechargeHistoryAdapter.ViewHolder holder, int position) {
            // Every text view is set on every bind, so a reused holder shows nothing from the
            // entry it held before.
            final RechargeHistoryModel rechargeHistory = rechargeHistoryModelList.get(position);
            holder.txtview_recharge_history_minimum_balance.setText(String.valueOf(rechargeHistory.getDeduction()));
            // The status text set here is read back further down to decide whether the complaint
            // button is shown.
            holder.rechrge_history_list_addrefund.setText(rechargeHistory.getStatus());
            holder.txtview_recharge_history_max_balance.setText(String.valueOf(rechargeHistory.getBalance()));
            holder.recharge_history_list_status.setText(rechargeHistory.getSummary());
            holder.rechrge_history_list_time.setText(rechargeHistory.getTimestamp());
            // The share listener captures this row's model, so the message is built from the entry
            // bound when the listener was set.
            holder.recharge_history_image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The message is seven labelled lines, one per field, each ending in a
                    // newline: user id, time, summary, deduction, balance, status and transaction
                    // id.
                    String message="User Id :"+rechargeHistory.getMn()+"\n"+"Date Time :"+rechargeHistory.getTimestamp()+"\n"+"Summary:"+rechargeHistory.getSummary()+"\n"+"Deduction Amount :"+rechargeHistory.getDeduction()+"\n"+"Balance :"+rechargeHistory.getBalance()+"\n"+"Status :"+rechargeHistory.getStatus()+"\n"+"Transaction Id :"+rechargeHistory.getTranid()+"\n";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // Wrapping the intent in a chooser asks the user to pick a target app each
                    // time, titled "Share via".
                    context.startActivity(Intent.createChooser(sendIntent, "Share via"));

                }
            });

            // Refund state sets the button text when a request exists; otherwise it is set back
            // to "Complain", so a recycled row does not keep another row's text.
            if(rechargeHistory.getIsrefundrequest().equals(true)){
                // Only the codes 0, 1 and 2 set a label. Any other code leaves whatever text the
                // button had from a previous bind.
                if(rechargeHistory.getIsrefundprocessed().equals(0)){
                    holder.txt_complain_recharge_history.setText("Pending...");
                }
                else if(rechargeHistory.getIsrefundprocessed().equals(1)){
                    holder.txt_complain_recharge_history.setText("Processed...");
                }
                else if(rechargeHistory.getIsrefundprocessed().equals(2)){
                    holder.txt_complain_recharge_history.setText("Declined...");
                }
            }
            else{
                holder.txt_complain_recharge_history.setText("Complain");
            }
            // The button shows only when the status text equals "SUCCESS" exactly, with matching
            // case. For any other status it is hidden, whatever the refund state.
            if(holder.rechrge_history_list_addrefund.getText().equals("SUCCESS")){
                holder.txt_complain_recharge_history.setVisibility(View.VISIBLE);
            }
            else{
                holder.txt_complain_recharge_history.setVisibility(View.GONE);
            }
            // The click handler branches on the button's current text, not on the model. The four
            // labels compared here must match the ones set above exactly, or a click does nothing.
            holder.txt_complain_recharge_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.txt_complain_recharge_history.getText().equals("Pending...")){
                        Toast.makeText(context, "We are under proccess.Please wait ...", Toast.LENGTH_LONG).show();
                    }
                    else if(holder.txt_complain_recharge_history.getText().equals("Processed...")){
                        Toast.makeText(context, "Complaint already processed..", Toast.LENGTH_LONG).show();
                    }
                    else if(holder.txt_complain_recharge_history.getText().equals("Declined...")){
                        Toast.makeText(context, "Complaint Declined..", Toast.LENGTH_LONG).show();
                    }
                    else  if(holder.txt_complain_recharge_history.getText().equals("Complain")){
                        // A new dialog is built on each click, so the reason field always starts
                        // empty.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.recharge_history_complaint_dialog);
                        dialog.show();
                        final EditText rechage_history_valid_reason=dialog.findViewById(R.id.rechage_history_valid_reason);
                        TextView recharge_history_ok=dialog.findViewById(R.id.recharge_history_ok);
                        TextView recharge_history_cancel_comaplaint=dialog.findViewById(R.id.recharge_history_cancel_comaplaint);
                        recharge_history_cancel_comaplaint.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        recharge_history_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty reason puts an error on the field and sends nothing.
                                // The dialog stays open for another try.
                                if(TextUtils.isEmpty(rechage_history_valid_reason.getText().toString())){
                                    rechage_history_valid_reason.setError("Please Enter Valid Reason");
                                }
                                else{
                                    // This is a POST form request. Volley runs the listeners on
                                    // the main thread, so the toasts and dismiss below can touch
                                    // the UI directly.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Complaint, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("sdsd", response);
                                            try {
                                                final JSONObject jsonObject = new JSONObject(response);
                                                // "SUCCESS" shows a confirmation and closes the
                                                // dialog. "FAILED" is reported as an earlier request
                                                // and leaves the dialog open. Any other status code
                                                // does nothing. A missing statuscode key throws a
                                                // JSONException, which is caught and printed.
                                                if (jsonObject.getString("statuscode").equals("SUCCESS")) {
                                                    Toast.makeText(context, "Your complaint is registered with us, we will contact you soon", Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                
                                                } else if (jsonObject.getString("statuscode").equals("FAILED")) {
                                                    Toast.makeText(context, "Sorry ! ALREADY REQUESTED", Toast.LENGTH_LONG).show();

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Network and server errors are only logged. The user
                                            // sees no message, and the dialog stays open.
                                            Log.d("errr", String.valueOf(error));
                                        }
                                    }) {

                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            // The API token is read from the app's stored
                                            // preferences through MyApplication on each request.
                                            params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                                            params.put("reason",rechage_history_valid_reason.getText().toString());
                                            params.put("format", "json");
                                            // reqid carries this entry's transaction id, which
                                            // links the complaint to the recharge shown in the
                                            // row.
                                            params.put("reqid",rechargeHistory.getTranid());
                                            return params;
                                        }
                                    };

                                    // A new request queue is created for each submission, and the
                                    // request is queued on it right away.
                                    RequestQueue queue = Volley.newRequestQueue(context);
                                    queue.add(stringRequest);
                                }

                            }
                        });

                    }

                }
            });

    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so after a filter it is the number of matches, not
        // the size of the copy.
        return rechargeHistoryModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtview_recharge_history_minimum_balance,txtview_recharge_history_max_balance,recharge_history_list_status,rechrge_history_list_time,rechrge_history_list_addrefund;
        private ImageView recharge_history_image_share;
        /**
         * Despite its name, this field is a Button. Its text doubles as the refund state that the
         * click handler reads.
         */
        private Button txt_complain_recharge_history;
        public ViewHolder(View itemView) {
            super(itemView);
            txtview_recharge_history_minimum_balance=itemView.findViewById(R.id.txtview_recharge_history_minimum_balance);
            rechrge_history_list_addrefund=itemView.findViewById(R.id.rechrge_history_list_addrefund);
            txtview_recharge_history_max_balance=itemView.findViewById(R.id.txtview_recharge_history_max_balance);
            recharge_history_list_status=itemView.findViewById(R.id.recharge_history_list_status);
            txt_complain_recharge_history=itemView.findViewById(R.id.txt_complain_recharge_history);
            rechrge_history_list_time=itemView.findViewById(R.id.rechrge_history_list_time);
            recharge_history_image_share=itemView.findViewById(R.id.recharge_history_image_share);
        }
    }

    /**
     * Lowercases the query with the default locale, empties the displayed list, and refills it
     * from the copy. An empty query restores every entry. Otherwise only entries whose lowercased
     * summary contains the query are kept. For example, the query "rech" keeps an entry with the
     * summary "Mobile Recharge".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        rechargeHistoryModelList.clear();
        if (charText.length() == 0) {
            rechargeHistoryModelList.addAll(rechargeHistoryModelList_filter);
        } else {
            for (RechargeHistoryModel model : rechargeHistoryModelList_filter) {
                if (model.getSummary().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    rechargeHistoryModelList.add(model);
                }
            }
        }
        // The whole list is redrawn because the matches can change anywhere in it, with no single
        // inserted or removed range to report.
        notifyDataSetChanged();
    }
}
