/*
 * Feeds BankListModel items to a spinner, showing only each bank's name in a bank_list_row_item
 * row.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.BankListModel;
import com.tortetia.mobileapp.R;

import java.util.List;

/**
 * Spinner rows of the bank accounts a payment can be made into; row i is bankList's item i.
 */
public class BankListAdapter extends ArrayAdapter<BankListModel> {

    /**
     * The same list the ArrayAdapter superclass was given; getView reads names from it by
     * position.
     */
    private List<BankListModel> bankList;
    private Context mContext;

    public BankListAdapter(@NonNull Context context, List<BankListModel> bankListModels) {
        super(context, R.layout.bank_list_row_item, bankListModels);
        mContext = context;
        bankList = bankListModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses getView so that the open drop-down list and the closed spinner show the same row.
        return getView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is reused as it is and only its text is replaced; a new row is
        // inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_list_row_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bank_name)).setText(bankList.get(position).getBankname());
        return convertView;
    }
}
