/*
 * Shows plans as cards, each with a name, a description, a last update time, and up to four price
 * tiles for one, three and six months and one year. Tile prices come from a JSON object string
 * returned by the plan's getRs. A tile is shown only when its period key is present, and it is
 * hidden and cleared otherwise. Tapping a visible tile passes that tile's displayed price text to
 * PlanFragment.sendData. The list and the fragment are held by reference, not copied.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Fragments.PlanFragment;
import com.tortetia.mobileapp.Models.Plan;
import com.tortetia.mobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanRecylerAdapter extends RecyclerView.Adapter<PlanRecylerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Plan> planList;
    private PlanFragment planFragment;

    public PlanRecylerAdapter(Context context, ArrayList<Plan> planList, PlanFragment planFragment) {
        this.context = context;
        this.planList = planList;
        this.planFragment=planFragment;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card is inflated with the parent for layout parameters but not attached, as the
        // RecyclerView attaches it itself.
        View v= LayoutInflater.from(context).inflate(R.layout.row_item_plan_offer,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // This is the plan bound to the row. The loop below reads only this plan.
        final Plan plan = planList.get(position);
        holder.text_view_plan_name.setText(plan.getPlan_name());
        holder.text_view_desc.setText(plan.getDesc());
        holder.text_view_date.setText(plan.getLast_update());
        // Logs the whole plan list on every bind.
        Log.d("Fvfd",  String.valueOf(planList));
        // The loop body never reads i, so each of the planList.size() passes parses the same rs
        // text and sets the same views. The row ends up exactly as it would after a single pass.
        for (int i = 0; i < planList.size(); i++) {
            try {
                // rs must hold JSON object text. If it does not, the JSONException is printed and
                // all four tiles keep whatever state the reused holder had from an earlier bind.
                final JSONObject rsObj=new JSONObject(plan.getRs());
                // Example: for rs {"1 MONTHS":"149","1 YEAR":"1499"}, the one-month tile shows
                // "Rs.149" and the one-year tile shows "Rs.1499", while the three-month and
                // six-month tiles are hidden with empty text.
                if (rsObj.has("1 MONTHS")) {
                    holder.linear_layout_one_month.setVisibility(View.VISIBLE);
                    holder.tv_one_month.setText("1 MONTHS");
                    holder.tv_one_month_price.setText("Rs." + rsObj.getString("1 MONTHS"));
                } else {
                    holder.linear_layout_one_month.setVisibility(View.GONE);
                    holder.tv_one_month.setText("");
                    holder.tv_one_month_price.setText("");
                }
                if (rsObj.has("3 MONTHS")) {
                    holder.linear_layout_three_month.setVisibility(View.VISIBLE);
                    holder.tv_three_month.setText("3 MONTHS");
                    holder.tv_three_month_price.setText("Rs." + rsObj.getString("3 MONTHS"));
                } else {
                    holder.linear_layout_three_month.setVisibility(View.GONE);
                    holder.tv_three_month.setText("");
                    holder.tv_three_month_price.setText("");
                }

                if (rsObj.has("6 MONTHS")) {
                    holder.linear_layout_six_month.setVisibility(View.VISIBLE);
                    holder.tv_six_month.setText("6 MONTHS");
                    holder.tv_six_month_price.setText("Rs." + rsObj.getString("6 MONTHS"));
                } else {
                    holder.linear_layout_six_month.setVisibility(View.GONE);
                    holder.tv_six_month.setText("");
                    holder.tv_six_month_price.setText("");
                }
                if (rsObj.has("1 YEAR")) {
                    holder.linear_layout_one_year.setVisibility(View.VISIBLE);
                    holder.tv_one_year.setText("1 YEAR");
                    holder.tv_one_year_price.setText("Rs." + rsObj.getString("1 YEAR"));
                } else {
                    holder.linear_layout_one_year.setVisibility(View.GONE);
                    holder.tv_one_year.setText("");
                    holder.tv_one_year_price.setText("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Listeners are set on every bind, replacing the previous ones. They read the price
        // TextView only when clicked, so sendData gets exactly the text shown, prefix included,
        // for example "Rs.149" rather than "149".
        holder.linear_layout_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_one_month_price.getText().toString());
            }
        });
        holder.linear_layout_three_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_three_month_price.getText().toString());
            }
        });
        holder.linear_layout_six_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_six_month_price.getText().toString());
            }
        });
        holder.linear_layout_one_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planFragment.sendData(holder.tv_one_year_price.getText().toString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return planList.size();
    }
    /**
     * Looks up every text and tile view once per inflated row, so onBindViewHolder only sets
     * values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView text_view_plan_name,text_view_desc,text_view_date;
        private TextView tv_one_month,tv_one_month_price,tv_three_month,tv_three_month_price,tv_six_month,tv_six_month_price,tv_one_year,tv_one_year_price;
        private CardView linear_layout_one_month,linear_layout_three_month,linear_layout_six_month,linear_layout_one_year;
        public ViewHolder(View itemView) {
            super(itemView);
            text_view_plan_name = itemView.findViewById(R.id.text_view_plan_name);
            text_view_desc = itemView.findViewById(R.id.text_view_desc);
            text_view_date = itemView.findViewById(R.id.text_view_date);
            tv_one_month = itemView.findViewById(R.id.tv_one_month);
            tv_one_month_price = itemView.findViewById(R.id.tv_one_month_price);
            tv_three_month = itemView.findViewById(R.id.tv_three_month);
            tv_three_month_price = itemView.findViewById(R.id.tv_three_month_price);
            tv_six_month = itemView.findViewById(R.id.tv_six_month);
            tv_six_month_price = itemView.findViewById(R.id.tv_six_month_price);
            tv_one_year = itemView.findViewById(R.id.tv_one_year);
            tv_one_year_price = itemView.findViewById(R.id.tv_one_year_price);

            linear_layout_one_month = itemView.findViewById(R.id.linear_layout_one_month);
            linear_layout_three_month = itemView.findViewById(R.id.linear_layout_three_month);
            linear_layout_six_month = itemView.findViewById(R.id.linear_layout_six_month);
            linear_layout_one_year = itemView.findViewById(R.id.linear_layout_one_year);
        }
    }
}
