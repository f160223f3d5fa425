/*
 * Binds a list of UserPaymentRequestModel rows into a RecyclerView, one row per payment request,
 * showing the requester's details and a formatted time. Each row's accept and reject buttons pass
 * the request's id, type, payment-mode id, username and amount back to the owning
 * UserPaymentRequestFragment through updateStatus, which carries out the actual status change. The
 * fragment can narrow the visible rows by passing a filtered list to setFilter, which swaps the
 * adapter's backing list and redraws every row.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortetia.mobileapp.Fragments.UserPaymentRequestFragment;
import com.tortetia.mobileapp.Models.UserPaymentRequestModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class UserPaymentRequestAdapter extends RecyclerView.Adapter<UserPaymentRequestAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing list read by getItemCount, onBindViewHolder and both click handlers; setFilter
     * replaces it with a fresh copy, so after the first filter it is no longer the list the
     * constructor received.
     */
    private ArrayList<UserPaymentRequestModel> userPaymentRequestList;
    /**
     * Receives the accept and reject actions; the adapter itself does no network or status work.
     */
    private UserPaymentRequestFragment userPaymentRequestFragment;

    public UserPaymentRequestAdapter(Context context, ArrayList<UserPaymentRequestModel> userPaymentRequestList, UserPaymentRequestFragment userPaymentRequestFragment) {
        this.context = context;
        this.userPaymentRequestList = userPaymentRequestList;
        this.userPaymentRequestFragment = userPaymentRequestFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_user_payment_request, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Copies the given rows into a new list instead of keeping the caller's reference, so later
     * edits to filteredList do not change what is shown; an empty list clears the view.
     * notifyDataSetChanged redraws all rows because no per-item change is tracked.
     */
    public void setFilter(List<UserPaymentRequestModel> filteredList) {
        userPaymentRequestList = new ArrayList<>();
        userPaymentRequestList.addAll(filteredList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_user_name_val, text_view_name_val, text_view_payment_mode_val, text_view_amount_val, text_view_type_val, text_view_bank_val, text_view_account_no_val, text_view_time_val;
        private Button button_accept, button_reject;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_user_name_val = itemView.findViewById(R.id.text_view_user_name_val);
            text_view_name_val = itemView.findViewById(R.id.text_view_name_val);
            text_view_payment_mode_val = itemView.findViewById(R.id.text_view_payment_mode_val);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_type_val = itemView.findViewById(R.id.text_view_type_val);
            text_view_bank_val = itemView.findViewById(R.id.text_view_bank_val);
            text_view_account_no_val = itemView.findViewById(R.id.text_view_account_no_val);
            text_view_time_val = itemView.findViewById(R.id.text_view_time_val);
            button_accept = itemView.findViewById(R.id.button_accept);
            button_reject = itemView.findViewById(R.id.button_reject);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final UserPaymentRequestModel userPaymentRequestModel = userPaymentRequestList.get(position);
        holder.text_view_user_name_val.setText(userPaymentRequestModel.getUsername());
        holder.text_view_name_val.setText(userPaymentRequestModel.getName());
        holder.text_view_payment_mode_val.setText(userPaymentRequestModel.getPaymentmode());
        holder.text_view_amount_val.setText(userPaymentRequestModel.getAmt());
        holder.text_view_type_val.setText(userPaymentRequestModel.getType());
        holder.text_view_bank_val.setText(userPaymentRequestModel.getBank());
        holder.text_view_account_no_val.setText(userPaymentRequestModel.getAccountnumber());
        // dateConversion may throw ParseException on a timestamp it cannot read; that is only
        // logged, and the time view is not set during this bind.
        try {
            holder.text_view_time_val.setText(Utils.dateConversion(userPaymentRequestModel.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both handlers look the row up again by getAdapterPosition at click time instead of using
        // the bound position, so the data sent matches where the row sits in the list when tapped.
        holder.button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject sends status code "2" to the fragment along with the request's id, type,
                // payment-mode id, username and amount.
                userPaymentRequestFragment.updateStatus("2",userPaymentRequestList.get(holder.getAdapterPosition()).getPrid(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getType(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getPaymentmodeid(),
                        "Accept",
                        userPaymentRequestList.get(holder.getAdapterPosition()).getUsername(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getAmt());
            }
        });
        holder.button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept sends status code "1"; the other arguments are read from the same fields
                // as in the reject handler.
                userPaymentRequestFragment.updateStatus("1",userPaymentRequestList.get(holder.getAdapterPosition()).getPrid(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getType(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getPaymentmodeid(),
                        "Accept",
                        userPaymentRequestList.get(holder.getAdapterPosition()).getUsername(),
                        userPaymentRequestList.get(holder.getAdapterPosition()).getAmt());
            }
        });
    }

    @Override
    public int getItemCount() {
        return userPaymentRequestList.size();
    }
}
