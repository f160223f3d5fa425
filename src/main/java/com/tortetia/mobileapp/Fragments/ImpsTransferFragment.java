/*
 * Collects an amount for a money transfer to one beneficiary, confirms it in a dialog and posts it
 * to the transfer endpoint. onCreate reads the beneficiary details from the fragment arguments.
 * onsetText shows them once onfind has bound the views, and the send button validates the amount
 * before calling ongetdata. ongetdata picks NEFT or IMPS from the radio buttons and shows a
 * confirmation dialog. On confirm it sends a Volley POST whose reply status chooses the icon of
 * the result dialog, and that dialog's OK button finishes the host activity and opens
 * IMPSMainActivity.
 */
package com.tortetia.mobileapp.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.IMPSMainActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpsTransferFragment extends Fragment {
    /**
     * Beneficiary details are copied from the arguments, and transfer_mode is set only by
     * ongetdata and sent as field2 of the POST.
     */
    private String name, mobile, bank, ifsc, account,beneficiary_id,transfer_mode;
    private ProgressDialog progressDialog;
    private TextView beniciary_username,beniciary_bank,beniciary_ifcocde,beniciary_accnumber;
    private RadioGroup radiogrp_imps;
    private RadioButton radibutton_neft,radiobutton_impsfund_imps;
    private  EditText imps_transfer_amount;
    private Button imps_transfer_button;
    /**
     * Supplies the apiToken and mobile values stored in preferences that go into each POST.
     */
    private MyApplication  myApplication;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must exist or requireNonNull throws NullPointerException, while a
        // missing key just leaves its field null. The mobile value read here is not sent; the POST
        // uses the mobile stored in preferences instead.
        name = Objects.requireNonNull(getArguments()).getString("name");
        mobile = Objects.requireNonNull(getArguments()).getString("mobile");
        bank = Objects.requireNonNull(getArguments()).getString("bank");
        ifsc = Objects.requireNonNull(getArguments()).getString("ifsc");
        account = Objects.requireNonNull(getArguments()).getString("account");
        beneficiary_id = Objects.requireNonNull(getArguments()).getString("id");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.impstransation_fragment,container,false);
        myApplication = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        // onfind must run first, because onsetText and onclick dereference the views it looks up.
        onfind();
        onsetText();
        onclick();
        return view;
    }
    private void onclick() {
        imps_transfer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Empty input is rejected first, then any input of two characters or fewer. So
                    // 99 is refused while 100 or 150 go on to the confirmation dialog; only the
                    // character count is tested, not the numeric value.
                    if (TextUtils.isEmpty(imps_transfer_amount.getText().toString())) {
                        imps_transfer_amount.setError("Please Enter Amount");
                    }else if (imps_transfer_amount.getText().toString().length()<=2){
                        imps_transfer_amount.setError("Please Enter Amount above 100");
                    } else {
                        ongetdata();
                    }
            }
        });
    }



    private void ongetdata() {
        // If neither button is checked, transfer_mode keeps its previous value, which is null
        // before the first send.
        if (radibutton_neft.isChecked()){
            transfer_mode = "NEFT";
        }else if (radiobutton_impsfund_imps.isChecked()){
            transfer_mode = "IMPS";
        }
        // The dialog is rebuilt on every press of the send button, so its labels show the account,
        // name and amount current at that moment.
        final Dialog  dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.setContentView(R.layout.dialog_imps_transfer);

        final TextView acccount_num_dialog,acccount_name_dialog,acccount_number_dialog,
                amount_dialog;
        final Button cancel_dialog_data,confirm_dialog_data;
        acccount_num_dialog = dialog.findViewById(R.id.acccount_num_dialog);
        acccount_name_dialog = dialog.findViewById(R.id.acccount_name_dialog);
        acccount_number_dialog = dialog.findViewById(R.id.acccount_number_dialog);
        amount_dialog = dialog.findViewById(R.id.amount_dialog);
        cancel_dialog_data = dialog.findViewById(R.id.cancel_dialog_data);
        confirm_dialog_data = dialog.findViewById(R.id.confirm_dialog_data);

        dialog.show();
        // The account number appears twice in the dialog, once plain and once in parentheses.
        acccount_num_dialog.setText(account);
        acccount_name_dialog.setText(name);
        acccount_number_dialog.setText("("+account+ ")");
        amount_dialog.setText("Amount "+imps_transfer_amount.getText().toString());
        cancel_dialog_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming closes the dialog, so each confirmed transfer is posted once; a new request
        // queue is used every time.
        confirm_dialog_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressDialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, Apiclass.MONEY_TRANSFER_BASEURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley may deliver after the user has left. Returning when the fragment
                        // is detached avoids touching its views and a null activity.
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("fdsf",response);
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The amount field is set to a single space before the status is
                            // checked, so it is reset for every reply that parses as JSON.
                            imps_transfer_amount.setText(" ");
                           // SUCCESS and PENDING also write the returned balance into the static
                           // balance view of HomwTelecomadindia. REFUND and FAILED use the fail
                           // icon and FREQUENT the pending icon, and any other status shows
                           // nothing. A missing status, remark or balance key throws JSONException
                           // and ends in the toast below.
                           if (jsonObject.getString("status").equals("SUCCESS")){
                                showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"),R.drawable.ic_success);
                               HomwTelecomadindia.text_view_main_balance_telecom.setText(jsonObject.getString("balance"));
                           }else if (jsonObject.getString("status").equals("REFUND")) {
                                showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"),R.drawable.ic_fail);

                           }else if (jsonObject.getString("status").equals("FAILED")) {
                                showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"),R.drawable.ic_fail);
                           }else if (jsonObject.getString("status").equals("PENDING")) {
                                showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"),R.drawable.ic_pending);
                               HomwTelecomadindia.text_view_main_balance_telecom.setText(jsonObject.getString("balance"));
                           }else  if (jsonObject.getString("status").equals("FREQUENT")) {
                                showDynamicSuccessErrorDialog(getActivity(),jsonObject.getString("remark"),jsonObject.getString("status"),R.drawable.ic_pending);
                           }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("FSf",String.valueOf(error));
                        // Any network error or timeout dismisses the spinner and shows the same
                        // generic message as an unparsable reply.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param_imps = new HashMap<>();
                        param_imps.put("apiToken", myApplication.getFromPrefs("apiToken"));
                        param_imps.put("format", "json");
                        param_imps.put("mn", myApplication.getFromPrefs("mobile"));
                        param_imps.put("op", "503");
                        param_imps.put("amt", imps_transfer_amount.getText().toString());
                        param_imps.put("field1", beneficiary_id);
                        param_imps.put("field2", transfer_mode);
                        return param_imps;
                    }
                };
                // With a 20000 ms timeout and zero retries, a slow reply is reported through the
                // error listener instead of the transfer being posted a second time.
                request.setRetryPolicy(new DefaultRetryPolicy(20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(getActivity()).add(request);
            }
        });


    }

    private void onsetText() {
        beniciary_username.setText(name);
        beniciary_ifcocde.setText(ifsc);
        beniciary_bank.setText(bank);
        beniciary_accnumber.setText(account);
        beniciary_username.setText(name);
    }

    private void onfind() {
        radiogrp_imps = view.findViewById(R.id.radiogrp_imps);
        radibutton_neft = view.findViewById(R.id.radibutton_neft);
        radiobutton_impsfund_imps = view.findViewById(R.id.radiobutton_impsfund_imps);
        beniciary_username = view.findViewById(R.id.beniciary_username);
        beniciary_bank = view.findViewById(R.id.beniciary_bank);
        beniciary_ifcocde = view.findViewById(R.id.beniciary_ifcocde);
        beniciary_accnumber = view.findViewById(R.id.beniciary_accnumber);
        imps_transfer_amount = view.findViewById(R.id.imps_transfer_amount);
        imps_transfer_button = view.findViewById(R.id.imps_transfer_button);
    }



    /**
     * Used for every result status: heading is the status text, errorMessage is rendered as HTML
     * and drawable picks the icon. It also resets the amount field. OK closes the current activity
     * and starts IMPSMainActivity with setscroll set to transfer.
     */
    public void showDynamicSuccessErrorDialog(Context activity,String errorMessage,String heading,int drawable)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.server_not_responding);

        Button button_ok;
        TextView text_view_error,text_view_message;
        ImageView image_view_error;

        button_ok = dialog.findViewById(R.id.button_ok);
        text_view_error = dialog.findViewById(R.id.text_view_error);
        text_view_message = dialog.findViewById(R.id.text_view_message);
        image_view_error = dialog.findViewById(R.id.image_view_error);
        dialog.show();
        text_view_error.setText(heading);
        text_view_message.setText(Html.fromHtml(errorMessage));
        image_view_error.setImageResource(drawable);
        imps_transfer_amount.setText(" ");


        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();

                Intent intent = new Intent(getActivity(),IMPSMainActivity.class);
                intent.putExtra("setscroll","transfer");
                startActivity(intent);
            }
        });
    }
}
