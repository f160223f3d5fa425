/*
 * Binds commission data to RecyclerView rows, one row per provider type, with all of that type's
 * operators joined into a single multi-line text.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.Data;
import com.tortetia.mobileapp.Models.RechargeCommissionModels;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;

/**
 * One row per provider type, listing each operator's commission: a percent of the amount when
 * ispercent is "true", else rupees.
 */
public class RechargeCommissionAdapter extends RecyclerView.Adapter<RechargeCommissionAdapter.ViewHolder> {
    private Context context;
    private ArrayList<RechargeCommissionModels> commissionList;

    public RechargeCommissionAdapter(Context context, ArrayList<RechargeCommissionModels> commissionList) {
        this.context = context;
        this.commissionList = commissionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_recharge_commission, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeCommissionModels model = commissionList.get(position);
        holder.text_view_provider_type.setText(model.getProvidertype());
        // Builds the commission text line by line. For example, Data item A with commission 2 and
        // ispercent "true" and item B with 5 and "false" give "A : 2 %" and then "B : 5 Rs" on the
        // next line.
        StringBuilder commissions = new StringBuilder();
        for (Data data : model.getData()) {
            // The newline goes before every entry but the first, so the text has no trailing line
            // break; an empty data list leaves the text empty.
            if (commissions.length() > 0) {
                commissions.append("\n");
            }
            // Only an ispercent value of "true", in any letter case, gives a percent sign; every
            // other value, including an empty one, is shown as rupees.
            commissions.append(data.getProvidername()).append(" : ").append(data.getCommission())
                    .append(data.getIspercent().equalsIgnoreCase("true") ? " %" : " Rs");
        }
        holder.text_view_commissions.setText(commissions.toString());
    }

    @Override
    public int getItemCount() {
        return commissionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_provider_type, text_view_commissions;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_provider_type = itemView.findViewById(R.id.text_view_provider_type);
            text_view_commissions = itemView.findViewById(R.id.text_view_commissions);
        }
    }
}
