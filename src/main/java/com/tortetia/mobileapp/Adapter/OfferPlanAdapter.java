/*
 * Lists recharge plan offers with amount, validity, description and last update time, and passes a
 * tapped plan's amount back to the OfferFragment through sendData. The plan list and fragment come
 * from the constructor and are read directly, so the fragment decides what a selection does and
 * the adapter only reports the amount.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Fragments.OfferFragment;
import com.tortetia.mobileapp.Fragments.OfferPlanModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;

public class OfferPlanAdapter extends RecyclerView.Adapter<OfferPlanAdapter.ViewHolder> {
    private Context context;
    private ArrayList<OfferPlanModel> planList;
    private OfferFragment offerFragment;

    public OfferPlanAdapter(Context context, ArrayList<OfferPlanModel> planList, OfferFragment offerFragment) {
        this.context = context;
        this.planList = planList;
        this.offerFragment=offerFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_browse_plan_offer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final OfferPlanModel offerPlanModel = planList.get(position);

        // A validity of "N/A", in any letter case, drops the " Validity" suffix. With amount 199,
        // validity "28 days" shows "Rs. 199/ 28 days Validity", while "N/A" shows "Rs. 199/ N/A".
        if (offerPlanModel.getValidity().equalsIgnoreCase("N/A")){
            holder.text_view_amount_validity.setText("Rs. " + offerPlanModel.getRs() + "/ " + offerPlanModel.getValidity());
        }else {
            holder.text_view_amount_validity.setText("Rs. " + offerPlanModel.getRs() + "/ " + offerPlanModel.getValidity()+" Validity");
        }

        holder.text_view_desc.setText(offerPlanModel.getDesc());
        holder.text_view_time.setText(offerPlanModel.getLast_update());
        // The whole row is the click target, not a separate button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan is looked up at click time through getAdapterPosition, so the amount
                // sent belongs to the row as it currently stands in the list.
                offerFragment.sendData(planList.get(holder.getAdapterPosition()).getRs());

            }
        });

    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_amount_validity, text_view_desc, text_view_time;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_amount_validity = itemView.findViewById(R.id.text_view_amount_validity);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);
            text_view_time = itemView.findViewById(R.id.text_view_time);
        }
    }
}
