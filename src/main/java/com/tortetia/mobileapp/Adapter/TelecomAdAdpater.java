/*
 * Shows recharge category tiles, each with an icon and a name, and opens Container_Activity when a
 * tile is tapped. onCreateViewHolder inflates the tile layout, ViewHolder looks up its three views
 * once, and onBindViewHolder fills them from the model at that position and attaches the click
 * handler. The list passed to the constructor is held by reference, so its current size is what
 * getItemCount reports.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.Rechargeiconmodel;

import java.util.List;

import org.json.JSONArray;

public class TelecomAdAdpater extends RecyclerView.Adapter<TelecomAdAdpater.ViewHolder> {

    private List<Rechargeiconmodel> rechargeiconmodelList;
    private Context context;
    JSONArray jsonArrayoperator;

    /**
     * Context is kept because it is used both to start Glide loads and to launch the activity from
     * the click handler.
     */
    public TelecomAdAdpater(Context context, List<Rechargeiconmodel> rechargeiconmodelList, JSONArray jsonArrayoperator) {
        this.context = context;
        this.rechargeiconmodelList = rechargeiconmodelList;
        this.jsonArrayoperator=jsonArrayoperator;
    }




    @NonNull
    @Override
    public TelecomAdAdpater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rechargetab_telecomad, parent, false);
        return new ViewHolder(view);



    }

    @Override
    public void onBindViewHolder(@NonNull final TelecomAdAdpater.ViewHolder holder, int position) {
        Rechargeiconmodel rechargeiconmodel = rechargeiconmodelList.get(position);
        // The thumbnail is boxed to an Integer so Glide's load(Integer) overload is chosen, which
        // treats the value as an Android drawable resource id rather than a URL or path.
        Glide.with(context).load(Integer.valueOf(rechargeiconmodel.getThumbnail())).into(holder.rechargetab_icon);
        holder.rechargetab_icon_name.setText(rechargeiconmodel.getName());
        holder.layout_recharge_tab_telecom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Container_Activity.class);
                // The extra is read from the label's text at click time, so Container_Activity
                // receives the displayed tile name as the "frag_transfer" value.
                intent.putExtra("frag_transfer", holder.rechargetab_icon_name.getText().toString());

                context.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so an empty list simply shows no tiles.
        return rechargeiconmodelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
     private ImageView rechargetab_icon;
     private TextView rechargetab_icon_name;
     private LinearLayout layout_recharge_tab_telecom;

        public ViewHolder(View view) {
            super(view);

            rechargetab_icon = view.findViewById(R.id.rechargetab_icon);
            rechargetab_icon_name = view.findViewById(R.id.rechargetab_icon_name);
            layout_recharge_tab_telecom=view.findViewById(R.id.layout_recharge_tab_telecom);
        }
    }
}
