/*
 * Lists offer records. Each row shows the amount with a "Rs. " prefix and the record's
 * description. Tapping a row passes that record's raw getRs value, without the prefix, to
 * ROfferFragment.sendData. The record list and the fragment are held by reference, so changes the
 * caller makes to the list show after the adapter is notified.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Fragments.ROfferFragment;
import com.tortetia.mobileapp.Models.RecordsModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;

public class ROfferAdapter extends RecyclerView.Adapter<ROfferAdapter.ViewHolder> {
    private Context context;
    private ArrayList<RecordsModel> rOfferList;
    private ROfferFragment rOfferFragment;

    public ROfferAdapter(Context context, ArrayList<RecordsModel> rOfferList, ROfferFragment rOfferFragment) {
        this.context = context;
        this.rOfferList = rOfferList;
        this.rOfferFragment=rOfferFragment;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.row_item_r_offer,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ROfferAdapter.ViewHolder holder, int position) {
        RecordsModel recordsModel = rOfferList.get(position);
        // The "Rs. " prefix is for display only. The click handler sends getRs from the model, not
        // this text.
        holder.text_view_rs.setText("Rs. "+recordsModel.getRs());
        holder.text_view_desc.setText(recordsModel.getDesc());
        // The listener is replaced on every bind, so a reused holder never keeps a listener tied
        // to an earlier record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The record is looked up with getAdapterPosition at click time rather than the
                   // position captured at bind, so a row that has moved since binding still sends
                   // its current record.
                   rOfferFragment.sendData(rOfferList.get(holder.getAdapterPosition()).getRs());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rOfferList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView text_view_rs,text_view_desc;
        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are found once per inflated row and reused on every later bind of this
            // holder.
            text_view_rs = itemView.findViewById(R.id.text_view_rs);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);

        }
    }
}
