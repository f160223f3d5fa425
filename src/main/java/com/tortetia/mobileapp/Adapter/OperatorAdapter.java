/*
 * Supplies operator dropdown rows showing each provider's name and an icon loaded with Glide.
 * getCount and getView read the constructor's list, getDropDownView reuses getView so the popup
 * and the closed selection look the same, and each row's holder is cached in the view tag so
 * recycled rows skip the view lookups.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.OperatorListModel;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.List;
import java.util.Objects;

public class OperatorAdapter extends ArrayAdapter<OperatorListModel> {
    private Context mContext;
    private List<OperatorListModel> operatorListModels;

    public OperatorAdapter(@NonNull Context context, List<OperatorListModel> operatorListModels) {
        super(context, R.layout.operator_list_item);
        this.mContext = context;
        this.operatorListModels = operatorListModels;
    }


    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The count comes from the constructor's list rather than ArrayAdapter's own storage, so
        // that list must be non-null.
        return operatorListModels.size(); }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // requireNonNull makes a missing inflater service fail right here with a
            // NullPointerException instead of later.
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.operator_list_item, parent, false);

             holder.mName = convertView.findViewById(R.id.operator_name);
             holder.operator_icon=convertView.findViewById(R.id.operator_icon);
            convertView.setTag(holder);
        } else {
             holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(operatorListModels.get(position).getProvidername());

        // The icon URL is Apiclass.ImageBaseUrl followed by the provider name and ".png", so a
        // provider "X" loads ImageBaseUrl + "X.png". The image is resized to 100×100, and the
        // placeholder is shown while it loads and also if loading fails.
        Glide.with(mContext).load(Apiclass.ImageBaseUrl+operatorListModels.get(position).getProvidername()+".png").apply(new RequestOptions().override(100, 100).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).into(holder.operator_icon);


        return convertView;
    }

    private static class ViewHolder {
         TextView mName;
        ImageView operator_icon;
    }
}
