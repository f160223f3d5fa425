/*
 * Shows notifications in a RecyclerView, one row per model, each with a converted timestamp plus a
 * title and body taken from the message text. The list passed to the constructor is read directly
 * by position and count, so the caller's later changes to it appear once notifyDataSetChanged is
 * called.
 */
package com.tortetia.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetia.mobileapp.Models.NotificationModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private Context context;
    private ArrayList<NotificationModel>notificationList;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.row_item_notification,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationModel notificationModel=notificationList.get(position);
        // On ParseException from Utils.dateConversion the trace is printed and the timestamp view
        // keeps its previous text.
        try {
            holder.text_view_timestamp.setText(Utils.dateConversion(notificationModel.getTimestamp()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The message must be non-null for the split below.
        String message=notificationModel.getMessage();
        // The message is expected as "title:body"; the body keeps any further colons, and a
        // message with no colon is shown as a title with an empty body.
        String[] messageParts=message.split(":", 2);
        // Example: "Offer:Pay by 5:30" gives title "Offer" and body "Pay by 5:30"; "Hello" gives
        // title "Hello" and an empty body.
        String title=messageParts[0];
        String body=messageParts.length > 1 ? messageParts[1] : "";
        holder.text_view_title.setText(title);
        holder.text_view_message.setText(body);


    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_timestamp, text_view_title, text_view_message;

        public ViewHolder(View itemView) {
            super(itemView);
            text_view_timestamp=itemView.findViewById(R.id.text_view_timestamp);
            text_view_title=itemView.findViewById(R.id.text_view_title);
            text_view_message=itemView.findViewById(R.id.text_view_message);
        }
    }
}
