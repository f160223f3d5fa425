/*
 * Lets the user file a payment request: they choose a balance type, payment mode and bank, enter
 * an amount and payment details, and can attach a photo of a payment slip. Everything is then
 * posted to the server. onCreateView binds the widgets, wires the listeners and starts two POST
 * requests whose JSON arrays fill the bank and payment-mode spinners. The selection listeners copy
 * choices into the type, bankId and paymentModeId fields. A camera or gallery image is kept as
 * Base64 text, and isDataValid copies the text inputs before makePaymentRequestService reads all
 * these fields in getParams. The server's reply appears in a dialog whose OK button leaves the
 * screen.
 */
package com.tortetia.mobileapp.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortetia.mobileapp.Adapter.BankListAdapter;
import com.tortetia.mobileapp.Adapter.PaymentModeAdapter;
import com.tortetia.mobileapp.Models.BankListModel;
import com.tortetia.mobileapp.Models.PaymentModeModel;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.Apiclass;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class NewPaymentRequestFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Spinner spinner_bank_list , spinner_payment_mode_list;
    private Button button_upload_slip , button_payment_request;
    private ImageView image_view_slip_upload;
    /**
     * Backing lists for the two spinners. Once loaded, each has a placeholder with an empty id at
     * index 0, so a spinner position maps straight to an index here.
     */
    ArrayList<BankListModel> banksList = new ArrayList<>();
    ArrayList<PaymentModeModel> paymentModeList = new ArrayList<PaymentModeModel>();
    /**
     * Base64 PNG of the slip image. It stays empty until a camera or gallery image is decoded, and
     * whatever it holds is sent as the slip parameter.
     */
    private String baseSixtyFourImage = "";
    private MyApplication myApplication;
    /**
     * Progress dialog shared by getBankMaster and makePaymentRequestService. Each call replaces it
     * with a new instance, and the matching response or error callback dismisses whichever one is
     * current.
     */
    private ProgressDialog dialog;
    private RadioButton radio_button_main_balance , radio_button_dmr_balance;
    private EditText edit_text_amount_val , edit_text_payment_info;
    /**
     * type, bankId and paymentModeId are set by the selection listeners, and amount and
     * paymentInfo by isDataValid. Each is null until first set.
     */
    private String type , bankId , paymentModeId , amount , paymentInfo;
    private RadioGroup radio_group_balance_type;
    private int pos , pos1;
    /**
     * Permission names to request. Entries are appended by requestPermissions and
     * requestGalleryPermissions, and the whole list is sent each time.
     */
    private List<String> permissions = new ArrayList<>();
    /**
     * Last checkSelfPermission results. checkPermissions or checkGalleryPermissions must run
     * before the matching request method reads them.
     */
    private int hasExtCameraPermission;
    private int hasExtGalleryPermission;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen opens.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = inflater.inflate(R.layout.fragment_new_payment_request , container , false);
        // myApplication must be set before initView, which reads a preference through it. initView
        // must run before onClickListner, which attaches listeners to the views initView finds.
        myApplication = MyApplication.getInstance();
        initView();
        onClickListner();
        // Both lookups run asynchronously and the spinners stay empty until their replies arrive.
        // A submit before then fails validation because the ids are still null.
        getBankMaster();
        getPaymentMaster();
        return view;
    }

    private void onClickListner() {
        button_upload_slip.setOnClickListener(this);
        button_payment_request.setOnClickListener(this);
        spinner_bank_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes banksList directly. Position 0 is the placeholder with an
                // empty id, which leaves bankId empty so isDataValid reports that no bank is
                // selected.
                bankId = banksList.get(i).getId();
                Log.d("Bank Id", bankId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_payment_mode_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same scheme as the bank spinner: choosing index 0 yields an empty paymentModeId.
                paymentModeId = paymentModeList.get(i).getId();
                Log.d("Bank Id", paymentModeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        radio_group_balance_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's index among the group's children decides the type, so the
                // layout must keep the main balance button first and the DMR button second. For
                // example, checking the second child gives pos 1 and type "dmr". Any other index
                // leaves type unchanged.
                pos = radio_group_balance_type.indexOfChild(view.findViewById(checkedId));
                pos1 = radio_group_balance_type.indexOfChild(view.findViewById(radio_group_balance_type.getCheckedRadioButtonId()));
                switch (pos) {
                    case 0:
                        radio_button_main_balance.setChecked(true);
                        type = "main";
                        break;
                    case 1:
                        radio_button_dmr_balance.setChecked(true);
                        type = "dmr";
                        break;
                }
            }
        });
    }

    private void initView() {
        button_upload_slip = view.findViewById(R.id.button_upload_slip);
        image_view_slip_upload = view.findViewById(R.id.image_view_slip_upload);
        spinner_bank_list = view.findViewById(R.id.spinner_bank_list);
        spinner_payment_mode_list = view.findViewById(R.id.spinner_payment_mode_list);
        radio_group_balance_type = view.findViewById(R.id.radio_group_balance_type);
        radio_button_main_balance = view.findViewById(R.id.radio_button_main_balance);
        radio_button_dmr_balance = view.findViewById(R.id.radio_button_dmr_balance);
        edit_text_amount_val = view.findViewById(R.id.edit_text_amount_val);
        edit_text_payment_info = view.findViewById(R.id.edit_text_payment_info);
        button_payment_request = view.findViewById(R.id.button_payment_request);


        // Only a stored value equal to "false", ignoring case, hides the DMR option; any other
        // value shows it. While it is hidden, the user can only pick the main balance.
        if(myApplication.getFromPrefs("separatedmrbalance").equalsIgnoreCase("false")) {
            radio_button_dmr_balance.setVisibility(View.GONE);
        } else {
            radio_button_dmr_balance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this fragment as their click listener.
        switch (view.getId()) {
            case R.id.button_upload_slip:
                showDialog();
                break;
            case R.id.button_payment_request:
                // Validation also copies the amount and payment info into the fields that the
                // request's getParams reads, so it must run before the request is built.
                if(isDataValid()) {
                    makePaymentRequestService();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first empty value, showing one toast for that
     * field. The amount is only checked for being non-blank after trimming. The slip image is not
     * checked, so a request can go out with an empty slip.
     */
    private boolean isDataValid() {
        amount = edit_text_amount_val.getText().toString().trim();
        paymentInfo = edit_text_payment_info.getText().toString().trim();

        if(TextUtils.isEmpty(type)) {
            myApplication.showToast(getString(R.string.please_select_balance_type));
            return false;
        }

        if(TextUtils.isEmpty(paymentModeId)) {
            myApplication.showToast(getString(R.string.please_select_payment_mode));
            return false;
        }

        if(TextUtils.isEmpty(bankId)) {
            myApplication.showToast(getString(R.string.please_select_bank_name));
            return false;
        }

        if(TextUtils.isEmpty(amount)) {
            myApplication.showToast(getString(R.string.please_enter_amount));
            return false;
        }

        if(TextUtils.isEmpty(paymentInfo)) {
            myApplication.showToast(getString(R.string.please_enter_payment_info));
            return false;
        }
        return true;
    }

    private void showDialog() {
        // The positive button opens the camera and the negative button the gallery. On Android 6.0
        // and later, each first checks its runtime permission; if it is missing, it asks for it
        // and leaves the actual opening to onRequestPermissionsResult.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Choose Your Action");//AlertDialog Message
        // Cancelable, so back or a tap outside closes the dialog without any action.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                myApplication = MyApplication.getInstance();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermissions()) {
                            openCamera();
                        } else {
                            requestPermissions();
                        }
                    } else {
                        // Before Android 6.0, permissions granted at install time are enough, so
                        // the camera opens directly.
                        openCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkGalleryPermissions()) {
                            openGallery();
                        } else {
                            requestGalleryPermissions();
                        }
                    } else {
                        openGallery();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialogBuilder.create().show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The intent starts only if some installed app can handle it; otherwise nothing happens.
        // Request code 53 routes the result to the camera branch of onActivityResult.
        if (takePictureIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 53);
        }
    }

    /*Permission for Camera*/
    private boolean checkPermissions() {
        // Stores the result in hasExtCameraPermission, which requestPermissions then reads.
        hasExtCameraPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA);
        return hasExtCameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        if (hasExtCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!permissions.isEmpty()) {
            // Code 55 sends the user's answer to the camera branch of onRequestPermissionsResult.
            requestPermissions(permissions.toArray(new String[permissions.size()]), 55);
        }

    }

    /*Permission for Gallery*/
    private boolean checkGalleryPermissions() {
        hasExtGalleryPermission = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE);
        return hasExtGalleryPermission == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestGalleryPermissions() {

        if (hasExtGalleryPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            // Code 56 sends the user's answer to the gallery branch of onRequestPermissionsResult.
            requestPermissions(permissions.toArray(new String[permissions.size()]), 56);
        }

    }

    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] permission, @NonNull int[] grantResult) {

        // Each granted entry in the answer opens the camera (55) or the gallery (56) once, and
        // denied entries are only logged. Request codes this fragment did not issue go to the
        // superclass.
        switch (request) {

            case 55:
                for (int i = 0; i < permission.length; i++) {
                    if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permission[i]);
                    }
                }
                break;

            //Gallery
            case 56:
                for (int i = 0; i < permission.length; i++) {
                    if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permission[i]);
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(request, permission, grantResult);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        switch (requestCode) {
            //camera
            case 53:
                if (resultCode == RESULT_OK) {
                    // With no output URI in the intent, the camera app returns only a small
                    // thumbnail Bitmap in the "data" extra, and that thumbnail is what gets shown
                    // and encoded here.
                    Bitmap imageBitmap = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
                    image_view_slip_upload.setVisibility(View.VISIBLE);
                    image_view_slip_upload.setImageBitmap(imageBitmap);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect. The bytes become
                    // the Base64 text sent as slip, replacing any earlier image.
                    Objects.requireNonNull(imageBitmap).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    baseSixtyFourImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                }
                break;

            //gallery
            case 54:
                if (resultCode == RESULT_OK) {
                    // Content URI of the image chosen through ACTION_PICK.
                    Uri imageUri = data.getData();
                    image_view_slip_upload.setVisibility(View.VISIBLE);
                    image_view_slip_upload.setImageURI(imageUri);
                    Bitmap bitmap = null;
                    try {
                        // A gallery image is decoded at a power-of-two fraction of its size that is
                        // at most 1024 pixels a side, so that a large photo neither exhausts memory
                        // nor makes a huge POST body.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight
                        // and returns no bitmap.
                        BitmapFactory.decodeStream(Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(Objects.requireNonNull(imageUri)), null, options);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;
                        // Example: a 4000 by 3000 photo gives 4000 at size 1 and 2000 at size 2,
                        // both over 1024, then 1000 at size 4. It therefore decodes at 1000 by
                        // 750. An image at most 1024 a side keeps size 1.
                        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                            options.inSampleSize *= 2;
                        }
                        // A fresh stream is opened because the bounds pass has already read the
                        // first one.
                        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageUri), null, options);
                        image_view_slip_upload.setVisibility(View.VISIBLE);
                        image_view_slip_upload.setImageBitmap(bitmap);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Same PNG and Base64 step as the camera branch; the result replaces any
                        // earlier slip.
                        Objects.requireNonNull(bitmap).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        baseSixtyFourImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void openGallery() {
        // Picks from the shared external image store. Code 54 routes the result to the gallery
        // branch of onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 54);
    }

    private void makePaymentRequestService() {
        // Shown until either callback dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        // Volley sends this request off the main thread and runs both listeners on the main
        // thread.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Apiclass.PAYMENT_REQUEST,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // The fragment may have been detached by the time the reply arrives.
                        // Returning early keeps getActivity and getString from being used without
                        // an activity.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing())
                            dialog.dismiss();

                        if(response != null) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // optString gives an empty string when the key is missing. A reply
                                // whose statuscode is neither SUCCESS nor FAILED (ignoring case)
                                // closes the progress dialog and shows nothing else.
                                String statusCode = jsonObject.optString("statuscode");
                                if(statusCode.equalsIgnoreCase("SUCCESS")) {
                                    // The dialog title is the status code and its body is the
                                    // status text. A missing status key makes getString throw;
                                    // that exception is caught below and only logged.
                                    showDynamicSuccessErrorDialog(getActivity() , jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_success);
                                } else if(statusCode.equalsIgnoreCase("FAILED")) {
                                    showDynamicSuccessErrorDialog(getActivity() , jsonObject.getString("status"), jsonObject.getString("statuscode"), R.drawable.ic_fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Log.d("err_login", String.valueOf(error));
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Every Volley failure gets the same generic message here.
                        Toast.makeText(getActivity(), R.string.error_result_unknown, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                params.put("amt", amount);
                params.put("type", type);
                params.put("paymentmodeid", paymentModeId);
                params.put("bankid", bankId);
                params.put("paymentinfo", paymentInfo);
                params.put("slip", baseSixtyFourImage);

                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(postRequest);
    }

    /**
     * Builds a one-off dialog from the server_not_responding layout and fills its two text views
     * and its image with the given values.
     */
    private void showDynamicSuccessErrorDialog(final FragmentActivity activity, String message, String error, int errorImage) {

        final Dialog dialog = new Dialog(getContext());

        dialog.setContentView(R.layout.server_not_responding);
        Button button_ok = dialog.findViewById(R.id.button_ok);
        TextView text_view_error = dialog.findViewById(R.id.text_view_error);
        TextView text_view_message = dialog.findViewById(R.id.text_view_message);
        ImageView image_view_error = dialog.findViewById(R.id.image_view_error);

        dialog.show();
        text_view_error.setText(error);
        text_view_message.setText(message);
        image_view_error.setImageResource(errorImage);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK closes the dialog and goes back through the activity, leaving this screen
                // after both success and failure replies.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Fetches the bank list with the stored API token and replaces banksList. Of the two startup
     * loads, only this one shows a progress dialog.
     */
    private void getBankMaster() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Apiclass.BANKS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if (dialog.isShowing())
                            dialog.dismiss();

                        if(response != null) {
                            try {

                                JSONArray jsonArray = new JSONArray(response);
                                // Cleared before refilling, so a repeated load does not duplicate
                                // entries.
                                banksList.clear();
                                for(int i=0; i<jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BankListModel bankListModel = new BankListModel(jsonObject.optString("id"),
                                            jsonObject.optString("bankname"),
                                            jsonObject.optString("accountname"),
                                            jsonObject.optString("accountnumber"),
                                            jsonObject.optString("branchname"),
                                            jsonObject.optString("ifsc"));
                                    banksList.add(bankListModel);
                                }
                                // The placeholder is added after the loop so it sits at index 0,
                                // ahead of every server entry. An empty JSON array leaves only the
                                // placeholder.
                                banksList.add(0 , new BankListModel("" , "--Select Bank--" , "" , "" , "" ,""));
                                // A new adapter is set on each load.
                                spinner_bank_list.setAdapter(new BankListAdapter(Objects.requireNonNull(getActivity()), banksList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Log.d("err_login", String.valueOf(error));
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // A ServerError, meaning an HTTP error status, gets the server message.
                        // Any other failure, such as a timeout or no connection, gets the timeout
                        // message.
                        Toast.makeText(getActivity(), error instanceof ServerError ? R.string.error_server_error : R.string.error_network_timeout, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");

                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(postRequest);
    }

    /**
     * Loads the payment modes the same way getBankMaster loads banks, but with no progress dialog,
     * and its errors are only logged.
     */
    private void getPaymentMaster() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Apiclass.PAYMENT_MODE,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // Same detached-fragment guard as the other callbacks.
                        if (!isAdded()) return;
                        Log.d("response_login", response);
                        if(response != null) {
                            try {

                                JSONArray jsonArray = new JSONArray(response);
                                paymentModeList.clear();
                                for(int i=0; i<jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PaymentModeModel paymentModeModel = new PaymentModeModel(jsonObject.optString("id"),
                                            jsonObject.optString("paymentmode"));
                                    paymentModeList.add(paymentModeModel);
                                }
                                // Placeholder at index 0 with an empty id, matching the bank list,
                                // so choosing it fails validation.
                                paymentModeList.add(0 , new PaymentModeModel("" , "--Select Payment Mode--"));
                                spinner_payment_mode_list.setAdapter(new PaymentModeAdapter(Objects.requireNonNull(getActivity()), paymentModeList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs, so on failure the payment-mode spinner stays empty and
                        // validation keeps rejecting the form.
                        Log.d("err_login", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");

                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("apiToken");
                Log.d("params_login", String.valueOf(loggedParams));
                return params;
            }
        };
        // Each call creates its own RequestQueue from the activity context.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(postRequest);
    }
}
