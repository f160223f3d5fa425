/*
 * Renders IMPS transaction history rows showing bank, account, IFSC, amount, status, transaction
 * id and a converted timestamp, and lets each row be shared as plain text. Binding reads the
 * current list by position. The share button builds its text at click time from the item at the
 * holder's current adapter position, and setFilter swaps in a copy of a filtered list and redraws.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.ImpsTransactionModel;
import com.tortetia.mobileapp.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ImpsTransactionAdapter extends RecyclerView.Adapter<ImpsTransactionAdapter.ViewHolder> {
    private Context context;
    private List<ImpsTransactionModel> impsTransactionModelList;
    private String apiToken;

    public ImpsTransactionAdapter(Context context, List<ImpsTransactionModel> impsTransactionModelList, String apiToken) {
        this.context = context;
        this.impsTransactionModelList = impsTransactionModelList;
        this.apiToken = apiToken;
    }
    /**
     * Replaces the shown list with a copy of the given models, so the constructor's list is no
     * longer read, and redraws every row.
     */
    public void setFilter(List<ImpsTransactionModel>modelList){
       impsTransactionModelList=new ArrayList<>();
       impsTransactionModelList.addAll(modelList);
       notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.imps_transaction_history,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImpsTransactionModel impsTransactionModel=impsTransactionModelList.get(position);
        holder.text_view_bank_name.setText(impsTransactionModel.getBank());
        holder.text_view_bank_acc_number.setText(impsTransactionModel.getAcno());
        holder.text_view_bank_ifsc_code.setText(impsTransactionModel.getIfsc());
        // String.valueOf turns the amount into text whatever its numeric type; a bare int given to
        // setText would be read as a string resource id instead.
        holder.text_view_amount_val.setText(String.valueOf(impsTransactionModel.getAmount()));
        holder.text_view_status.setText(impsTransactionModel.getStatus());
        holder.text_view_tranid.setText(impsTransactionModel.getTranid());
        // If Utils.dateConversion throws ParseException, the stack trace is printed and the
        // timestamp view keeps whatever text it already had.
        try {
            holder.text_view_timestamp.setText(Utils.dateConversion(impsTransactionModel.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.image_view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain, wrapped in a chooser titled "Share via", lets
                // the user pick any app that accepts plain text; the subject is sent as an empty
                // string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The body holds one "Label :value" line per field, each ending in a newline, for
                // example "Amount :500" followed by "Status :<status>". The timestamp is shared
                // raw, not passed through dateConversion as it is in the row.
                String shareBody="Bank Name :"+impsTransactionModelList.get(holder.getAdapterPosition()).getBank()+"\n"+
                        "Account No :"+impsTransactionModelList.get(holder.getAdapterPosition()).getAcno()+"\n"+
                        "IFSC Code:"+impsTransactionModelList.get(holder.getAdapterPosition()).getIfsc()+"\n"+
                        "Amount :"+impsTransactionModelList.get(holder.getAdapterPosition()).getAmount()+"\n"+
                        "Status :"+impsTransactionModelList.get(holder.getAdapterPosition()).getStatus()+"\n"+
                        "Transaction Id :"+impsTransactionModelList.get(holder.getAdapterPosition()).getTranid()+"\n"+
                        "Timestamp :"+impsTransactionModelList.get(holder.getAdapterPosition()).getTimestamp()+"\n";
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return impsTransactionModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_bank_name, text_view_bank_acc_number, text_view_bank_ifsc_code,
                text_view_amount_val, text_view_status , text_view_tranid, text_view_timestamp;
        private ImageView image_view_share;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_bank_name = itemView.findViewById(R.id.text_view_bank_name);
            text_view_bank_acc_number = itemView.findViewById(R.id.text_view_bank_acc_number);
            text_view_bank_ifsc_code = itemView.findViewById(R.id.text_view_bank_ifsc_code);
            text_view_amount_val = itemView.findViewById(R.id.text_view_amount_val);
            text_view_status = itemView.findViewById(R.id.text_view_status);
            text_view_tranid = itemView.findViewById(R.id.text_view_tranid);
            text_view_timestamp = itemView.findViewById(R.id.text_view_timestamp);
            image_view_share = itemView.findViewById(R.id.image_view_share);
        }
    }
}
