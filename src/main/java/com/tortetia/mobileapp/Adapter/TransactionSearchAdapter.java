/*
 * Lists transaction records, lets the user register a complaint on successful ones, call the
 * number, or share the details as plain text. onBindViewHolder copies each TransactionSearchModel
 * into a row and wires three click handlers. Those handlers look up the row's item through
 * holder.getAdapterPosition() at click time, not the index passed to onBindViewHolder, so they
 * still see the correct item after setFilter replaces the list. The complaint flow goes from the
 * button, to a dialog, to a Volley POST to Apiclass.Complaint, whose JSON statuscode decides which
 * toast is shown. Calls go back to TransactionSearchFragment.actionCallMethod.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Fragments.TransactionSearchFragment;
import com.tortetia.mobileapp.Models.TransactionSearchModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionSearchAdapter extends RecyclerView.Adapter<TransactionSearchAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as the caller's list and is replaced by a fresh copy on every setFilter call. Binding
     * and all click handlers read from this field.
     */
    private ArrayList<TransactionSearchModel> allTransactionList;
    /**
     * Holds whichever model was bound last. It is written on every bind and is not tied to any
     * single row.
     */
    private TransactionSearchModel transactionSearchModel;
    /**
     * Kept only so the call button can hand the mobile number back to the fragment.
     */
    private TransactionSearchFragment transactionSearchFragment;
    private MyApplication myApplication;

    public TransactionSearchAdapter(Context context, ArrayList<TransactionSearchModel> transactionSearchModels, TransactionSearchFragment transactionSearchFragment) {
        this.context = context;
        this.allTransactionList = transactionSearchModels;
        this.transactionSearchFragment = transactionSearchFragment;
        // The application singleton provides the stored "apiToken" that the complaint request
        // sends.
        myApplication=MyApplication.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_transaction_search, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setFilter(List<TransactionSearchModel> filterList)
    {
        // A new list is built and filled instead of keeping filterList itself, so later changes to
        // the caller's list do not alter what the adapter shows until setFilter is called again.
        allTransactionList=new ArrayList<>();
        allTransactionList.addAll(filterList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

        // The status and refund-flag comparisons below call equalsIgnoreCase on these getters, so
        // each model needs non-null values for them.
        transactionSearchModel = allTransactionList.get(i);
        holder.text_view_provider_name_val.setText(transactionSearchModel.getProvidername());
        holder.text_view_mobile_val.setText(transactionSearchModel.getMn());
        holder.text_view_recharge_amount_val.setText(transactionSearchModel.getAmt());
        holder.text_view_op_transaction_id_val.setText(transactionSearchModel.getOptranid());
        holder.text_view_transaction_status_val.setText(transactionSearchModel.getStatus());
        holder.text_view_request_id_val.setText(transactionSearchModel.getReqid());
        holder.text_view_transaction_id_val.setText(transactionSearchModel.getTranid());
        holder.text_view_txt_time_val.setText(transactionSearchModel.getTimestamp());

        // Successful rows with a refund already requested get the "registered" label and a
        // disabled button. Successful rows without one get the "complain" label and an enabled
        // button, whatever a recycled row showed before. For other
        // statuses the label is left unchanged, but the button is hidden just below.
        if (transactionSearchModel.getStatus().equalsIgnoreCase("success")
                && transactionSearchModel.getIsrefundrequest().equalsIgnoreCase("true")){
            holder.button_request_refund.setText(context.getString(R.string.complain_registered));
            holder.button_request_refund.setEnabled(false);
        }
        else if (transactionSearchModel.getStatus().equalsIgnoreCase("success")
                && transactionSearchModel.getIsrefundrequest().equalsIgnoreCase("false")){
            holder.button_request_refund.setText(context.getString(R.string.complain));
            holder.button_request_refund.setEnabled(true);
        }
        //the complaint button is shown only for successful transactions
        if (!transactionSearchModel.getStatus().equalsIgnoreCase("success")){
            holder.button_request_refund.setVisibility(View.GONE);
        }
        else {
            holder.button_request_refund.setVisibility(View.VISIBLE);
        }

        // The action depends on the button's current text, not on the model. A row whose label is
        // neither literal does nothing when tapped. Because the labels above come from string
        // resources, the dialog opens only when the R.string.complain text matches "Complain"
        // exactly.
        holder.button_request_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.button_request_refund.getText().equals("Pending...")) {
                    Toast.makeText(context, "We are under proccess.Please wait ...", Toast.LENGTH_LONG).show();
                } else if (holder.button_request_refund.getText().equals("Complain")) {

                    // A new dialog and a new OK listener are created on each tap. The dialog stays
                    // open until a SUCCESS response dismisses it, so the user can resend after a
                    // FAILED answer.
                    final Dialog refundrequestdialog = new Dialog(context);
                    refundrequestdialog.setContentView(R.layout.recharge_history_complaint_dialog);
                    refundrequestdialog.show();
                    final EditText refund_request_valid_reason = refundrequestdialog.findViewById(R.id.rechage_history_valid_reason);
                    final TextView refund_request_ok = refundrequestdialog.findViewById(R.id.recharge_history_ok);
                    refund_request_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty reason shows an inline error on the field, and no request
                            // is made.
                            if (TextUtils.isEmpty(refund_request_valid_reason.getText().toString())) {
                                refund_request_valid_reason.setError("Please Enter Valid Reason");

                            } else {
                                // The response body is parsed as JSON. "SUCCESS" closes the dialog
                                // with a confirmation toast, "FAILED" shows an already-requested
                                // toast and leaves the dialog open, and any other statuscode or
                                // unparsable body only logs, with no visible change.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.Complaint,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("sdsd", response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    if (jsonObject.optString("statuscode").equals("SUCCESS")) {
                                                        Toast.makeText(context, "Your complaint is registered with us, we will contact you soon", Toast.LENGTH_LONG).show();
                                                        refundrequestdialog.dismiss();
                                                    } else if (jsonObject.optString("statuscode").equals("FAILED")) {
                                                        Toast.makeText(context, "Sorry ! ALREADY REQUESTED", Toast.LENGTH_LONG).show();
                                                    }


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network and HTTP errors are only logged. The dialog
                                        // stays open and the user sees no message.
                                        Log.d("errr", String.valueOf(error));
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // Volley calls getParams when it builds the request body,
                                        // so the reason and the row's id are read when the request
                                        // is sent. They are posted as form fields.
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                                        params.put("reason", refund_request_valid_reason.getText().toString());
                                        params.put("format", "json");
                                        // The "reqid" field is filled from getTranid, the
                                        // transaction id, not from getReqid, and the row is found
                                        // by its current adapter position.
                                        params.put("reqid", allTransactionList.get(holder.getAdapterPosition()).getTranid());
                                        return params;
                                    }
                                };

                                // A new request queue is created for each submission, and the
                                // request is added to it straight away.
                                RequestQueue queue = Volley.newRequestQueue(context);
                                queue.add(stringRequest);
                            }
                        }
                    });

                }

            }
        });

        holder.image_button_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number of the tapped row is passed on. What happens with it is up to
                // the fragment.
                transactionSearchFragment.actionCallMethod(allTransactionList.get(holder.getAdapterPosition()).getMn());
            }
        });

        holder.image_button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
                txtIntent.setType("text/plain");
                // Builds one newline-separated block of all eight fields for the tapped row, each
                // field fetched again through the current adapter position. Example: provider
                // name, mobile number and amount come out as "Provider Name :X", "Mobile No :Y"
                // and "Amount:Z" on separate lines.
                String shareBody = "Provider Name :" + allTransactionList.get(holder.getAdapterPosition()).getProvidername() + "\n" +
                        "Mobile No :" + allTransactionList.get(holder.getAdapterPosition()).getMn() + "\n" +
                        "Amount:" + allTransactionList.get(holder.getAdapterPosition()).getAmt() + "\n" +
                        "OP Trans ID :" + allTransactionList.get(holder.getAdapterPosition()).getOptranid() + "\n" +
                        "Status :" + allTransactionList.get(holder.getAdapterPosition()).getStatus() + "\n" +
                        "Req. ID :" + allTransactionList.get(holder.getAdapterPosition()).getReqid() + "\n" +
                        "Trans. ID :" + allTransactionList.get(holder.getAdapterPosition()).getTranid() + "\n" +
                        "Time :" + allTransactionList.get(holder.getAdapterPosition()).getTimestamp()+"\n";

                txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Wrapping the intent in a chooser makes the system show the app picker every
                // time, titled "Share via".
                context.startActivity(Intent.createChooser(txtIntent, "Share via"));

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list whenever setFilter has been called, otherwise the list given to
        // the constructor.
        return allTransactionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_provider_name_val, text_view_mobile_val, text_view_recharge_amount_val, text_view_op_transaction_id_val,
                text_view_transaction_status_val, text_view_request_id_val, text_view_transaction_id_val, text_view_txt_time_val;
        private ImageButton image_button_call, image_button_share;
        private Button button_request_refund;

        public ViewHolder(View view) {
            super(view);
            text_view_provider_name_val = view.findViewById(R.id.text_view_provider_name_val);
            text_view_mobile_val = view.findViewById(R.id.text_view_mobile_val);
            text_view_recharge_amount_val = view.findViewById(R.id.text_view_recharge_amount_val);
            text_view_op_transaction_id_val = view.findViewById(R.id.text_view_op_transaction_id_val);
            text_view_transaction_status_val = view.findViewById(R.id.text_view_transaction_status_val);
            text_view_request_id_val = view.findViewById(R.id.text_view_request_id_val);
            text_view_transaction_id_val = view.findViewById(R.id.text_view_transaction_id_val);
            text_view_txt_time_val = view.findViewById(R.id.text_view_txt_time_val);
            image_button_call=view.findViewById(R.id.image_button_call);
            image_button_share=view.findViewById(R.id.image_button_share);

            button_request_refund=view.findViewById(R.id.button_request_refund);
        }
    }
}
