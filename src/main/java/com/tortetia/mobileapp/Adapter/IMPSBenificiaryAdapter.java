/*
 * Lists IMPS beneficiaries with name, bank, IFSC and account number, each row carrying an action
 * button and a delete button. During binding the action button's label is set from the
 * beneficiary's status, and on click that label is read back to choose a path: "Transfer" starts
 * Container_Activity at once, while "Activate" first asks for confirmation in a dialog and then
 * starts it with a different frag_transfer value. Delete requests are passed to the owning
 * IMPSbenifeciary through showDialog, and setFilter swaps the displayed list for a copy.
 */
package com.tortetia.mobileapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetia.mobileapp.Fragments.IMPSbenifeciary;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.BeneficiaryModel;

import java.util.ArrayList;
import java.util.List;

public class IMPSBenificiaryAdapter extends RecyclerView.Adapter<IMPSBenificiaryAdapter.ViewHolder> {
    private Context context;
    private List<BeneficiaryModel> beneficiaryModelList;
    /**
     * Receives delete requests; the adapter only hands over the beneficiary's id and mobile number
     * and does not remove the row itself.
     */
    private IMPSbenifeciary impSbenifeciary;

    public IMPSBenificiaryAdapter(Context context, List<BeneficiaryModel> beneficiaryModelList,IMPSbenifeciary impSbenifeciary) {
        this.context = context;
        this.beneficiaryModelList = beneficiaryModelList;
        this.impSbenifeciary=impSbenifeciary;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.imps_benificiary_listdata,parent,false);
        return new ViewHolder(v);
    }
    /**
     * Copies the filtered models into a new list, so the list given to the constructor is no
     * longer used, then redraws every row.
     */
    public void setFilter(List<BeneficiaryModel>modelList){
        beneficiaryModelList=new ArrayList<>();
        beneficiaryModelList.addAll(modelList);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final BeneficiaryModel beneficiaryModel=beneficiaryModelList.get(position);
        holder.beniciary_username.setText(beneficiaryModel.getName());
        holder.beniciary_bank.setText(beneficiaryModel.getBank());
        holder.beniciary_ifcocde.setText(beneficiaryModel.getIfsc());
        holder.beniciary_accnumber.setText(beneficiaryModel.getAccount());
        // A status of "0" labels the button "Activate", and any other status labels it "Transfer";
        // the status must be non-null. Because onClick decides by comparing these exact label
        // strings, changing either text here needs the same change in the click handler.
        if (beneficiaryModel.getStatus().equalsIgnoreCase("0")){
           holder.transfer_benificiary.setText("Activate");
        }else {
            holder.transfer_benificiary.setText("Transfer");
        }
        holder.transfer_benificiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Dispatch depends only on the current label text; a label matching neither string
                // makes the click do nothing.
                if (holder.transfer_benificiary.getText().equals("Transfer")){
                    // This path uses the model captured when the row was bound and sends its
                    // fields as extras, with frag_transfer set to fragmentImpsTransfer.
                    Intent i=new Intent(context, Container_Activity.class);
                    i.putExtra("name",beneficiaryModel.getName());
                    i.putExtra("mobile",beneficiaryModel.getMobile());
                    i.putExtra("bank",beneficiaryModel.getBank());
                    i.putExtra("ifsc",beneficiaryModel.getIfsc());
                    i.putExtra("account",beneficiaryModel.getAccount());
                    i.putExtra("id",beneficiaryModel.getId());
                    i.putExtra("frag_transfer","fragmentImpsTransfer");
                    context.startActivity(i);
                }else if(holder.transfer_benificiary.getText().equals("Activate")){
                    showDynamicSuccessErrorDialog(context,R.drawable.ic_error, beneficiaryModel);
                }

            }
        });
        holder.delete_benificiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the beneficiary is looked up at click time through getAdapterPosition, so
                // after filtering the id and mobile belong to the row now shown rather than to the
                // position used at bind time.
                impSbenifeciary.showDialog(beneficiaryModelList.get(holder.getAdapterPosition()).getId(),beneficiaryModelList.get(holder.getAdapterPosition()).getMobile());
            }
        });

    }
    /**
     * Builds the confirmation dialog from attention_dialog with the given icon. No only dismisses
     * it; OK dismisses it, then starts Container_Activity with the same extras as a transfer but
     * with frag_transfer set to fragmentImpsActivate.
     */
    private void showDynamicSuccessErrorDialog(final Context context, int iconError,final BeneficiaryModel beneficiaryModel) {
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.attention_dialog);
        Button button_ok=dialog.findViewById(R.id.button_ok);
        TextView text_view_error=dialog.findViewById(R.id.text_view_error);
        TextView text_view_message=dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error=dialog.findViewById(R.id.image_view_error);
        Button button_no=dialog.findViewById(R.id.button_no);

        // The dialog is shown before its texts and icon are set, so they are filled in while it is
        // already visible.
        dialog.show();
        text_view_error.setText("Attention !");
        text_view_message.setText("Are you sure to active this beneficiary account ?");
        image_view_error.setImageResource(iconError);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i=new Intent(context, Container_Activity.class);
                i.putExtra("name",beneficiaryModel.getName());
                i.putExtra("mobile",beneficiaryModel.getMobile());
                i.putExtra("bank",beneficiaryModel.getBank());
                i.putExtra("ifsc",beneficiaryModel.getIfsc());
                i.putExtra("account",beneficiaryModel.getAccount());
                i.putExtra("id",beneficiaryModel.getId());
                i.putExtra("frag_transfer","fragmentImpsActivate");
                context.startActivity(i);
            }
        });

    }


    @Override
    public int getItemCount() {
        return beneficiaryModelList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView beniciary_username, beniciary_bank, beniciary_ifcocde,beniciary_accnumber;
        private Button delete_benificiary, transfer_benificiary;

        public ViewHolder(View itemView) {
            super(itemView);
            beniciary_username = itemView.findViewById(R.id.beniciary_username);
            beniciary_bank = itemView.findViewById(R.id.beniciary_bank);
            beniciary_ifcocde = itemView.findViewById(R.id.beniciary_ifcocde);
            beniciary_accnumber = itemView.findViewById(R.id.beniciary_accnumber);
            delete_benificiary = itemView.findViewById(R.id.delete_benificiary);
            transfer_benificiary = itemView.findViewById(R.id.transfer_benificiary);
        }
    }
}
