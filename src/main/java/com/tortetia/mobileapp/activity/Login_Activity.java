/*
 * Handles sign-in by collecting a user id and password, checking that neither is empty, saving the
 * remember-me choice and handing the credentials to LoginClass for the login request. On Android M
 * and later, onCreate checks the phone state permission: if it is granted the device id is read at
 * once, otherwise it is requested and onRequestPermissionsResult reads the id once granted. Below
 * M the id is read directly. The device id, the checked form values and the app version name are
 * kept in fields so that the login tap can combine them. Text watchers re-run the same checks on
 * every edit, and the other taps open password recovery or registration, or toggle password
 * visibility.
 */
package com.tortetia.mobileapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.utils.LoginClass;
import com.tortetia.mobileapp.utils.ParamConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Login_Activity extends AppCompatActivity implements View.OnClickListener {

    private Button login_button;
    /**
     * Set by validateUserid and validatePassword, so they hold the last checked input; the user id
     * is trimmed and the password is kept exactly as typed.
     */
    private String string_user_id_login, string_password_login;
    private EditText edittext_user_id, edittext_password;
    private CheckBox checkbox_remember_me_login;
    private TextView forgot_passowrd_login, textview_signuplink;
    private ImageView iv_view_password;
    /**
     * String copy of the remember-me checkbox, "true" or "false", written to preferences under the
     * key isloginRemember on each login attempt that passes both checks.
     */
    private String isloginRemember = "false";
    private MyApplication myApplication;
    /**
     * Stays null until ongetdeviceid runs with the phone state permission granted;
     * onLoginRequestApi puts it in front of the user id.
     */
    private String deviceId;
    /**
     * Version name of the installed package, read in onfind; stays null if the package lookup
     * fails.
     */
    private String version;

    private TelephonyManager tel;
    /**
     * Set by checkPermissions and read by requestPermissions, so checkPermissions must run first.
     */
    private int phoneStatePermission;
    private TextInputLayout input_userId, input_password;

    /**
     * False means the password is masked; each tap on the eye icon flips it.
     */
    boolean isVisiblePassword = false;
    private List<String> permissions = new ArrayList<>();

    private String TAG = Login_Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; requestFocus later switches it to
        // always visible after a failed check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_login);

        // An EXIT extra of true closes this activity together with the activities below it in the
        // same task.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            finishAffinity();
        }

        myApplication = MyApplication.getInstance();

        // Views must be bound here because the listeners attached below use them.
        onfind();

        try {
            // Runtime permissions exist only from M; below it the install-time grant is enough, so
            // the id is read directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    ongetdeviceid();
                } else {
                    requestPermissions();
                }
            } else {
                ongetdeviceid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All four clickable views share onClick, which switches on the view id.
        login_button.setOnClickListener(this);
        iv_view_password.setOnClickListener(this);
        forgot_passowrd_login.setOnClickListener(this);
        textview_signuplink.setOnClickListener(this);
    }

    /**
     * @return whether the read phone state permission is granted.
     */
    private boolean checkPermissions() {
        // Kept in the field as well as compared, because requestPermissions reads it afterwards.
        phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return phoneStatePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * It request to user to give read phone state.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        // Queued only when not granted; with nothing queued no system dialog is shown.
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_PHONE_STATE);

        // The answer arrives in onRequestPermissionsResult under ParamConstants.PERMISSION_CODE.
        if (!permissions.isEmpty())
            requestPermissions(permissions.toArray(new String[permissions.size()]), ParamConstants.PERMISSION_CODE);
    }

    /**
     * This method is to check read phone state request is accepted or not.
     *
     * @param requestCode  The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions  The requested permissions.  Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED.  Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ParamConstants.PERMISSION_CODE:
                // Each granted entry triggers a device id read; a denial is only logged, so login
                // can still go ahead with deviceId null.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ongetdeviceid();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                // Codes from other requests go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * It gets the telephony device id of the device.
     */
    private void ongetdeviceid() {
        tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Checked again because this is also reached from the result callback; without the grant
        // the method returns early and deviceId keeps its earlier value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        deviceId = tel.getDeviceId();
        Log.d("device_id", deviceId);
    }

    /**
     * This method is to initialize UI
     */
    private void onfind() {
        login_button = findViewById(R.id.login_button);
        edittext_user_id = findViewById(R.id.edittext_user_id);
        edittext_password = findViewById(R.id.edittext_password);
        checkbox_remember_me_login = findViewById(R.id.checkbox_remember_me_login);
        forgot_passowrd_login = findViewById(R.id.forgot_passowrd_login);
        textview_signuplink = findViewById(R.id.textview_signuplink);
        iv_view_password = findViewById(R.id.iv_view_password);

        // Each watcher keeps its own field, so afterTextChanged knows which check to run; this
        // makes errors appear and clear while the user types.
        edittext_user_id.addTextChangedListener(new MyTextWatcher(edittext_user_id));
        edittext_password.addTextChangedListener(new MyTextWatcher(edittext_password));

        try {
            // Looks up the version under a fixed package name; on NameNotFoundException version
            // stays null and LoginClass receives null.
            PackageInfo pInfo = Objects.requireNonNull(getPackageManager()).getPackageInfo("com.tortetia.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to click functionality
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:

                // The user id is checked first, and the password is not checked if it fails, so a
                // single tap shows at most one field error.
                if (!validateUserid()) {
                    return;
                }

                if (!validatePassword()) {
                    return;
                }

                // The choice is saved before the request is sent, so it is stored even if the
                // login itself fails.
                if (checkbox_remember_me_login.isChecked()) {
                    isloginRemember = "true";
                    myApplication.saveIntoPrefs("isloginRemember", isloginRemember);
                } else {
                    isloginRemember = "false";
                    myApplication.saveIntoPrefs("isloginRemember", isloginRemember);
                }

                // Uses the string fields that the two checks above have just refreshed.
                onLoginRequestApi();

                break;
            case R.id.forgot_passowrd_login:
                startActivity(new Intent(Login_Activity.this, ForgotPasswordActivity.class));
                break;
            case R.id.textview_signuplink:
                startActivity(new Intent(Login_Activity.this, RegisterActivity.class));
                break;
            case R.id.iv_view_password:

                // HideReturnsTransformationMethod shows the plain text and
                // PasswordTransformationMethod masks it again; the icon is swapped to match each
                // state.
                if (!isVisiblePassword) {
                    edittext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_view_password.setImageResource(R.drawable.ic_eye_black);
                    isVisiblePassword = true;
                } else {
                    edittext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_view_password.setImageResource(R.drawable.ic_eye);
                    isVisiblePassword = false;
                }
                break;
            default:
                break;
        }
    }

    private void onLoginRequestApi()
    {
        // The first argument joins deviceId and the user id, so device id 3571 and user 98765 give
        // 357198765. The token comes from FirebaseInstanceId, and json and login_activity are
        // fixed strings.
        new LoginClass(Login_Activity.this, deviceId + string_user_id_login, string_password_login, string_user_id_login, FirebaseInstanceId.getInstance().getToken(), "json", version, "login_activity").loginRequestApi();
    }

    /**
     * This method is to validate password
     */
    private boolean validatePassword() {
        // Not trimmed, so a password made only of spaces passes; only an empty field is rejected.
        string_password_login = edittext_password.getText().toString();
        if (string_password_login.isEmpty()) {
            edittext_password.setError(getString(R.string.err_msg_password));
            requestFocus(edittext_password);
            return false;
        }
        return true;
    }

    /**
     * This method is to validate userId
     */
    private boolean validateUserid() {
        // Trimmed before the checks, so input made only of spaces counts as empty, and the stored
        // id has no outer spaces.
        string_user_id_login = edittext_user_id.getText().toString().trim();

        if (string_user_id_login.isEmpty() || !isValiduserid(string_user_id_login)) {
            edittext_user_id.setError(getString(R.string.err_user_id));
            requestFocus(edittext_user_id);
            return false;
        }
        return true;
    }

    /**
     * Returns true for any non-empty string; no format check is made.
     */
    private boolean isValiduserid(String userid) {
        return !TextUtils.isEmpty(userid);
    }

    private void requestFocus(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Switches on the id of the field this watcher was built for, not on the changed text.
            switch (view.getId()) {
                case R.id.edittext_user_id:
                    validateUserid();
                    break;
                case R.id.edittext_password:
                    validatePassword();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
