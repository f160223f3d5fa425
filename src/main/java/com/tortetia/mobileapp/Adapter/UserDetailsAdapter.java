/*
 * Lists user accounts with their balances and offers two actions per row: opening
 * Container_Activity on the credit/debit screen for that user, or resetting the user's password
 * after a confirmation. The password reset runs from showDialog, on "Yes", to
 * forgotPasswordService, which shows a progress dialog and POSTs the username to
 * Apiclass.SEND_PASSWORD. The shared dialog field ties the request to its response handler.
 * setFilter swaps in a fresh list, and click handlers resolve their row through the holder's
 * current adapter position.
 */
package com.tortetia.mobileapp.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Models.UserDetailsModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsAdapter extends RecyclerView.Adapter<UserDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the most recent progress dialog. Each reset request replaces it, so the response
     * handler dismisses whichever dialog was created last.
     */
    private ProgressDialog dialog;
    private ArrayList<UserDetailsModel> userDetailsList;
    private MyApplication myApplication;

    /**
     * myApplication supplies both the stored "apiToken" and the toast helper used after a
     * successful reset.
     */
    public UserDetailsAdapter(Context context, ArrayList<UserDetailsModel> userDetailsModels, MyApplication myApplication) {
        this.context = context;
        this.myApplication=myApplication;
        this.userDetailsList = userDetailsModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_user_details, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_view_user_name_val, text_view_outlet_name, text_view_main_balance, text_view_dmr_balance;
        Button button_fund_transfer;
        ImageView image_view_send_password;


        public ViewHolder(View view) {
            super(view);
            text_view_user_name_val = view.findViewById(R.id.text_view_user_name_val);
            text_view_outlet_name = view.findViewById(R.id.text_view_outlet_name);
            text_view_main_balance = view.findViewById(R.id.text_view_main_balance);
            text_view_dmr_balance = view.findViewById(R.id.text_view_dmr_balance);
            button_fund_transfer = view.findViewById(R.id.button_fund_transfer);
            image_view_send_password=view.findViewById(R.id.image_view_send_password);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        UserDetailsModel userDetailsModel = userDetailsList.get(i);
        holder.text_view_user_name_val.setText(userDetailsModel.getUsername());
        holder.text_view_outlet_name.setText(userDetailsModel.getOutletname());
        holder.text_view_main_balance.setText(userDetailsModel.getBalance());
        holder.text_view_dmr_balance.setText(userDetailsModel.getDmrbalance());

        holder.image_view_send_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username comes from the row's current position at tap time, so it stays
                // correct after the list is filtered.
                showDialog(userDetailsList.get(holder.getAdapterPosition()).getUsername());
            }
        });


        holder.button_fund_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Container_Activity.class);
                // Container_Activity gets a fixed "credit_debit_fragment" selector plus the tapped
                // row's username as "uid".
                intent.putExtra("frag_transfer", "credit_debit_fragment");
                intent.putExtra("uid", userDetailsList.get(holder.getAdapterPosition()).getUsername());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Copies the filtered items into a new list, so later changes to the caller's list do not
     * reach the adapter, then redraws every row.
     */
    public void setFilter(List<UserDetailsModel>filteredList)
    {
        userDetailsList=new ArrayList<>();
        userDetailsList.addAll(filteredList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return userDetailsList.size();
    }

    public void showDialog(final String username){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage("Are you sure to reset the password ?");
        // Not cancelable, so the user must answer Yes or No. Tapping outside or pressing back does
        // not close it.
        builder.setCancelable(false);

        // Only "Yes" sends the reset request, and the username is the one captured when the dialog
        // was built.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                forgotPasswordService(username);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    private void forgotPasswordService(final String userName) {
        // The progress dialog is shown before the request is queued and closed in both listeners.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.SEND_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        // isShowing is checked so a dialog that was already closed is not
                        // dismissed again.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A toast with the server's "status" text appears only for a
                                // SUCCESS statuscode, in any letter case. Any other statuscode, or
                                // a body that is not JSON, shows nothing.
                                if (jsonObject.optString("statuscode").equalsIgnoreCase("SUCCESS")) {
                                    myApplication.showToast(jsonObject.optString("status"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("err_login", String.valueOf(error));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posted as form fields: the stored token, the response format, and the username
                // as "uid".
                Map<String, String> params = new HashMap<String, String>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("uid", userName);
                return params;
            }
        };

        // requireNonNull throws NullPointerException straight away if the adapter was built with a
        // null context. A new queue is created for every reset request.
        RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(context));
        queue.add(stringRequest);

    }
}
