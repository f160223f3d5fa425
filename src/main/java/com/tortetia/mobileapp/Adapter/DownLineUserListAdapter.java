/*
 * Feeds downline users to a spinner, showing only each user's name.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.DownLineUserListModel;
import com.tortetia.mobileapp.R;

import java.util.List;

/**
 * Spinner rows of the downline users; row i is downLineUserList's item i.
 */
public class DownLineUserListAdapter extends ArrayAdapter<DownLineUserListModel> {

    /**
     * The same list the ArrayAdapter superclass received; getView reads names from it by position.
     */
    private List<DownLineUserListModel> downLineUserList;
    private Context mContext;

    public DownLineUserListAdapter(@NonNull Context context, List<DownLineUserListModel> downLineUserListModels) {
        // Borrows the bank list row layout, so the user's name is written into the TextView with
        // id bank_name.
        super(context, R.layout.bank_list_row_item, downLineUserListModels);
        mContext = context;
        downLineUserList = downLineUserListModels;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses getView so that the open drop-down list and the closed spinner render a user the
        // same way.
        return getView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; otherwise just the text is
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_list_row_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bank_name)).setText(downLineUserList.get(position).getName());
        return convertView;
    }
}
