/*
 * Binds bank account entries to RecyclerView rows, filling five text views per row from a
 * BankListModel: bank name, account name, account number, branch and IFSC.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.BankListModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;

/**
 * Holds the list handed to the constructor by reference and reads it on every bind and count, so
 * row i shows bankDetailsList item i. The model's id is carried in the list but not displayed
 * here.
 */
public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<BankListModel> bankDetailsList;

    public BankDetailsAdapter(Context context, ArrayList<BankListModel> bankDetailsList) {
        this.context = context;
        this.bankDetailsList = bankDetailsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_bank_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fields are set verbatim from the model, without formatting or checks for empty values.
        BankListModel bankListModel = bankDetailsList.get(position);
        holder.text_view_bank_name_val.setText(bankListModel.getBankname());
        holder.text_view_account_name_val.setText(bankListModel.getAccountname());
        holder.text_view_account_no_val.setText(bankListModel.getAccountnumber());
        holder.text_view_branch_name_val.setText(bankListModel.getBranchname());
        holder.text_view_ifsc_val.setText(bankListModel.getIfsc());
    }

    @Override
    public int getItemCount() {
        return bankDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding a recycled row does no view searches.
         */
        private TextView text_view_bank_name_val, text_view_account_name_val, text_view_account_no_val, text_view_branch_name_val, text_view_ifsc_val;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_bank_name_val = itemView.findViewById(R.id.text_view_bank_name_val);
            text_view_account_name_val = itemView.findViewById(R.id.text_view_account_name_val);
            text_view_account_no_val = itemView.findViewById(R.id.text_view_account_no_val);
            text_view_branch_name_val = itemView.findViewById(R.id.text_view_branch_name_val);
            text_view_ifsc_val = itemView.findViewById(R.id.text_view_ifsc_val);
        }
    }
}
