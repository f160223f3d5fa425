/*
 * Binds a list of fund statement entries to RecyclerView rows, one row per entry, with eight text
 * fields per row copied straight from the model. The list passed to the constructor is held by
 * reference and read on every bind and count. setFilter swaps in a fresh copy of a filtered list
 * and redraws everything. Rows are inflated from row_item_account_fills, ViewHolder looks up their
 * text views once, and each bind only refills them.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.FundStatementModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the fund received statement: what came in or went out, the balance after it, and who
 * moved it how.
 */
public class AccountFillsAdapter extends RecyclerView.Adapter<AccountFillsAdapter.ViewHolder> {
    private Context context;
    /**
     * Source of rows, where list item i is row i; setFilter replaces it rather than changing it in
     * place.
     */
    private List<FundStatementModel> fundStatementList;

    public AccountFillsAdapter(Context context, List<FundStatementModel> fundStatementList) {
        this.context = context;
        this.fundStatementList = fundStatementList;
    }

    /**
     * Copies filterList into a new list, so later changes to the caller's list do not reach the
     * adapter; an empty filterList leaves zero rows.
     */
    public void setFilter(List<FundStatementModel> filterList) {
        fundStatementList = new ArrayList<>();
        fundStatementList.addAll(filterList);
        // Redraws every row, since nothing here records which ones changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets its layout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_account_fills, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Values are shown exactly as the model returns them, with no formatting or empty checks.
        FundStatementModel fundStatementModel = fundStatementList.get(position);
        holder.text_view_credit_val.setText(fundStatementModel.getCREDIT());
        holder.text_view_debit_val.setText(fundStatementModel.getDEBIT());
        holder.text_view_balance_val.setText(fundStatementModel.getBalance());
        holder.text_view_payment_info_val.setText(fundStatementModel.getPaymentinfo());
        holder.text_view_payment_mode_val.setText(fundStatementModel.getPaymentMode());
        holder.text_view_payment_by_val.setText(fundStatementModel.getPaymentby());
        holder.text_view_transaction_id_val.setText(fundStatementModel.getTranid());
        holder.text_view_time_val.setText(fundStatementModel.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return fundStatementList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_credit_val, text_view_debit_val, text_view_balance_val, text_view_payment_info_val,
                text_view_payment_mode_val, text_view_payment_by_val, text_view_transaction_id_val, text_view_time_val;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_credit_val = itemView.findViewById(R.id.text_view_credit_val);
            text_view_debit_val = itemView.findViewById(R.id.text_view_debit_val);
            text_view_balance_val = itemView.findViewById(R.id.text_view_balance_val);
            text_view_payment_info_val = itemView.findViewById(R.id.text_view_payment_info_val);
            text_view_payment_mode_val = itemView.findViewById(R.id.text_view_payment_mode_val);
            text_view_payment_by_val = itemView.findViewById(R.id.text_view_payment_by_val);
            text_view_transaction_id_val = itemView.findViewById(R.id.text_view_transaction_id_val);
            text_view_time_val = itemView.findViewById(R.id.text_view_time_val);
        }
    }
}
