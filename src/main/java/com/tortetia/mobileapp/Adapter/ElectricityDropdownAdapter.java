/*
 * Supplies dropdown rows (for example in a Spinner) from a list of electricity field models,
 * showing only each model's name. getCount and getView both read the list given to the
 * constructor, and getDropDownView delegates to getView, so the closed selection and the opened
 * popup are drawn with the same row layout and binding.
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

import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.model.ElectrictyFieldDropdownModel;

import java.util.List;

public class ElectricityDropdownAdapter extends ArrayAdapter<ElectrictyFieldDropdownModel> {
    private Context mContext;
    private List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelList;

    public ElectricityDropdownAdapter(@NonNull Context context, List<ElectrictyFieldDropdownModel> electrictyFieldDropdownModelList) {
        super(context, R.layout.operator_list_item);
        this.mContext = context;
        this.electrictyFieldDropdownModelList = electrictyFieldDropdownModelList;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The count comes from the constructor's list, not from ArrayAdapter's own storage, so
        // that list must be non-null, and changes to it appear only after notifyDataSetChanged.
        return electrictyFieldDropdownModelList.size(); }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        // A new row is inflated and given a holder only when no recycled view is offered; a
        // recycled view already carries its holder in its tag, so the findViewById lookups run
        // once per row view.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.electricity_listdata, parent, false);

             holder.mName = convertView.findViewById(R.id.operator_name);
             holder.operator_icon=convertView.findViewById(R.id.operator_icon);
             // The icon is hidden once, at inflation, and binding never touches it again, so every
             // row built here keeps it hidden.
             holder.operator_icon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
             holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(electrictyFieldDropdownModelList.get(position).getName());

        return convertView;
    }

    private static class ViewHolder {
         TextView mName;
        ImageView operator_icon;

    }
}
