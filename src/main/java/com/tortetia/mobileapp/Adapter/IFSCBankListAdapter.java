/*
 * Shows bank names from a list of IFSC bank models in a RecyclerView, one row per model. Binding
 * and the item count always read whichever list is current, and setFilter replaces that list with
 * a copy of a filtered list before redrawing.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.IFSCCodeBankListModel;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class IFSCBankListAdapter extends RecyclerView.Adapter<IFSCBankListAdapter.ViewHolder>{
    private Context context;
    private ArrayList<IFSCCodeBankListModel>ifscCodeBankList;

    public IFSCBankListAdapter(Context context, ArrayList<IFSCCodeBankListModel> ifscCodeBankList) {
        this.context = context;
        this.ifscCodeBankList = ifscCodeBankList;
    }
   /**
    * Copies the given models into a fresh ArrayList, so the adapter stops referring to the
    * constructor's list and later edits to the caller's list don't change the rows; an empty list
    * leaves the view with no rows, and notifyDataSetChanged redraws everything.
    */
   public void setFilter(List<IFSCCodeBankListModel> modelList){
       ifscCodeBankList=new ArrayList<>();
       ifscCodeBankList.addAll(modelList);
       notifyDataSetChanged();

   }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.row_item_bank_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IFSCCodeBankListModel ifscCodeBankListModel=ifscCodeBankList.get(position);
        // Only the bank name is shown; the model's other data is not bound to the row.
        holder.text_view_bank_name.setText(ifscCodeBankListModel.getBank_name());
    }

    @Override
    public int getItemCount() {
        return ifscCodeBankList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_view_bank_name;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_bank_name=itemView.findViewById(R.id.text_view_bank_name);

        }
    }
}
