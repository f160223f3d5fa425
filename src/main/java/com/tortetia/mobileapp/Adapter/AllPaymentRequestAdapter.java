/*
 * Binds the user's payment requests to RecyclerView rows, one per AllPaymentRequestModel, showing
 * the amount, payment mode, wallet type, status and a converted timestamp. The list from the
 * constructor is kept by reference and read on each bind and count, and nothing here replaces it.
 * ViewHolder looks up the five text views once per inflated row.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.AllPaymentRequestModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the user's own payment requests: amount, payment mode, balance type, status and time.
 */
public class AllPaymentRequestAdapter extends RecyclerView.Adapter<AllPaymentRequestAdapter.ViewHolder> {
    private Context context;
    /**
     * Row i shows item i, and the list's size is the row count.
     */
    private ArrayList<AllPaymentRequestModel> allPaymentRequestList;

    public AllPaymentRequestAdapter(Context context, ArrayList<AllPaymentRequestModel> allPaymentRequestList) {
        this.context = context;
        this.allPaymentRequestList = allPaymentRequestList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_all_payment_request, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_amount_val, text_view_payment_mode_val, text_view_type_val, text_view_status_val, text_view_time_val;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_payment_mode_val = itemView.findViewById(R.id.text_view_payment_mode_val);
            text_view_type_val = itemView.findViewById(R.id.text_view_type_val);
            text_view_status_val = itemView.findViewById(R.id.text_view_status_val);
            text_view_time_val = itemView.findViewById(R.id.text_view_time_val);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllPaymentRequestModel allPaymentRequestModel = allPaymentRequestList.get(position);
        holder.text_view_amount_val.setText(allPaymentRequestModel.getAmt());
        holder.text_view_payment_mode_val.setText(allPaymentRequestModel.getPaymentmode());
        // The type column shows the model's wallet type, not its separate type field.
        holder.text_view_type_val.setText(allPaymentRequestModel.getWallettype());
        holder.text_view_status_val.setText(allPaymentRequestModel.getStatus());
        // The timestamp goes through Utils.dateConversion; when that throws ParseException the
        // trace is printed and the time view is not set for this row, while the other four fields
        // are already filled.
        try {
            holder.text_view_time_val.setText(Utils.dateConversion(allPaymentRequestModel.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return allPaymentRequestList.size();
    }
}
