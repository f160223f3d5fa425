/*
 * Fills a spinner with payment mode names from a PaymentModeModel list passed in at construction.
 * That list is kept apart from the ArrayAdapter's own storage. getCount takes its size from the
 * list. getView inflates or reuses a row, keeps the name TextView in the view's tag, and writes
 * the entry's payment mode. getDropDownView calls getView, so the open list matches the selected
 * view.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.PaymentModeModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.OperatorListModel;

import java.util.List;
import java.util.Objects;

public class PaymentModeAdapter extends ArrayAdapter<OperatorListModel> {

    private List<PaymentModeModel> paymentModeList;
    private Context mContext;
    private static class ViewHolder {
        TextView mName;
    }

    public PaymentModeAdapter(@NonNull Context context, List<PaymentModeModel> paymentModeListModels) {
        // The layout resource passed to the base class is not used for rows here. getView inflates
        // bank_list_row_item for both the closed and the drop-down views.
        super(context, R.layout.operator_list_item);
        mContext = context;
        paymentModeList = paymentModeListModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return paymentModeList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        // Inflation and the findViewById lookup happen only for new rows. A reused view brings its
        // holder back from its tag, which skips the lookup.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.bank_list_row_item, parent, false);
            mViewHolder.mName = convertView.findViewById(R.id.bank_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // position must be below paymentModeList.size(). Only getPaymentmode of that entry is
        // shown; other fields of the model are not used here.
        mViewHolder.mName.setText(paymentModeList.get(position).getPaymentmode());
        return convertView;
    }
}
