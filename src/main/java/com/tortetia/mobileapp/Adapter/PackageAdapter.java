/*
 * Shows package names in a spinner, using a PackageModel list passed in at construction. getCount
 * takes its size from that list. getView inflates a row only when no recycled view is offered,
 * keeps the name TextView in the view's tag, and then writes the name for the given position.
 * getDropDownView reuses getView, so the open list looks the same as the closed spinner.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.PackageModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.OperatorListModel;

import java.util.List;
import java.util.Objects;

/**
 * Backs a spinner with its own list of PackageModel rather than the ArrayAdapter's storage, so
 * getCount and getView must both read packageList and the base list stays empty.
 */
public class PackageAdapter extends ArrayAdapter<OperatorListModel> {

    private List<PackageModel> packageList;
    private Context mContext;
    private static class ViewHolder {
        TextView mName;
        RadioButton radio_button_bank;
        RadioGroup radio_group_bank;
    }

    public PackageAdapter(@NonNull Context context, List<PackageModel> packageListModels) {
        // The layout passed to the base class is not the one used for rows. getView inflates
        // bank_list_row_item itself, and getDropDownView goes through getView.
        super(context, R.layout.operator_list_item);
        mContext = context;
        packageList = packageListModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A new holder is made on every call, but it is replaced by the tagged one when
        // convertView is reused, so only newly inflated rows keep it.
        ViewHolder mViewHolder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // requireNonNull throws NullPointerException if the context returns no inflater
            // service, rather than failing later inside inflate.
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.bank_list_row_item, parent, false);
            mViewHolder.mName = convertView.findViewById(R.id.bank_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // position must be below packageList.size(). The list is kept by reference, so changes the
        // caller makes show up on the next bind.
        mViewHolder.mName.setText(packageList.get(position).getName());
        return convertView;
    }
}
