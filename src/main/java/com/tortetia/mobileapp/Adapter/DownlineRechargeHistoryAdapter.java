/*
 * Binds a downline user's transaction history to RecyclerView rows, with eight text fields per row
 * taken directly from DownlineTransactionHistoryModel. The constructor's list is read by reference
 * on every bind and count until setFilter replaces it with a copy of a filtered list and redraws
 * all rows. ViewHolder finds each row's text views once, after which each bind only sets their
 * text.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.DownlineTransactionHistoryModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a downline user's transactions: who, which operator and number, the amount and what was
 * charged for it, and the status.
 */
public class DownlineRechargeHistoryAdapter extends RecyclerView.Adapter<DownlineRechargeHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Row i shows item i; setFilter replaces this list rather than changing it in place.
     */
    private List<DownlineTransactionHistoryModel> transactionHistoryList;

    public DownlineRechargeHistoryAdapter(Context context, List<DownlineTransactionHistoryModel> transactionHistoryList) {
        this.context = context;
        this.transactionHistoryList = transactionHistoryList;
    }

    /**
     * Copies filterList into a new ArrayList, so the caller may keep changing its own list without
     * affecting the rows; an empty filter list gives zero rows.
     */
    public void setFilter(List<DownlineTransactionHistoryModel> filterList) {
        transactionHistoryList = new ArrayList<>();
        transactionHistoryList.addAll(filterList);
        // No finer change events are tracked, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_downline_transaction, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The amount and the amount charged are shown side by side exactly as the model returns
        // them, with no arithmetic or formatting; the timestamp is shown raw as well.
        DownlineTransactionHistoryModel model = transactionHistoryList.get(position);
        holder.text_view_user_name_val.setText(model.getUname());
        holder.text_view_provider_name_val.setText(model.getProvidername());
        holder.text_view_mobile_val.setText(model.getMn());
        holder.text_view_amount_val.setText(model.getAmt());
        holder.text_view_amount_charged_val.setText(model.getAmountcharged());
        holder.text_view_status_val.setText(model.getStatus());
        holder.text_view_transaction_id_val.setText(model.getTranid());
        holder.text_view_time_val.setText(model.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return transactionHistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_user_name_val, text_view_provider_name_val, text_view_mobile_val, text_view_amount_val,
                text_view_amount_charged_val, text_view_status_val, text_view_transaction_id_val, text_view_time_val;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_user_name_val = itemView.findViewById(R.id.text_view_user_name_val);
            text_view_provider_name_val = itemView.findViewById(R.id.text_view_provider_name_val);
            text_view_mobile_val = itemView.findViewById(R.id.text_view_mobile_val);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_amount_charged_val = itemView.findViewById(R.id.text_view_amount_charged_val);
            text_view_status_val = itemView.findViewById(R.id.text_view_status_val);
            text_view_transaction_id_val = itemView.findViewById(R.id.text_view_transaction_id_val);
            text_view_time_val = itemView.findViewById(R.id.text_view_time_val);
        }
    }
}
