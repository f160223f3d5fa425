/*
 * Home screen that shows the last recharge's number, amount, date and status, the account balance
 * and the service provider, all read from MyApplication preferences. It also shows a coloured
 * scrolling line of notices passed in through the fragment arguments. setUiData runs on creation
 * and again on every resume, so values stored elsewhere appear when the user returns. Tapping the
 * report or history entries opens Container_Activity with a frag_transfer extra naming the screen
 * to show. Refresh runs LoginClass again with the stored credentials and the app version read at
 * creation. The public static TextViews and date let other classes reach this screen's views.
 */
package com.tortetia.mobileapp.Fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tortetia.mobileapp.R;
import com.tortetia.mobileapp.activity.HomwTelecomadindia;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.container.Container_Activity;
import com.tortetia.mobileapp.model.NoticeModel;
import com.tortetia.mobileapp.utils.LoginClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so they are reassigned by onfind on every new instance and always refer to the views
     * of the most recently created one.
     */
    public static TextView text_view_mobile_no_home, text_view_service_provider, text_view_last_recharge_amt,
            text_view_last_recharge_date, text_view_last_recharge_status, text_view_account_balance_main;
    /**
     * Holds the raw stored text last read by setUiData, not the formatted value shown on screen.
     */
    public static String date;
    private View view;
    private TextView today_report_fragment, notices_marquee_text, recharge_history_home, button_refresh;
    private MyApplication myApplication;
    /**
     * Stays null if the package lookup fails; that null is then passed to LoginClass on refresh.
     */
    private String version;
    private ArrayList<NoticeModel> noticeList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        myApplication = MyApplication.getInstance();
        // Arguments are required, otherwise requireNonNull throws. A bundle without notice_list
        // gives null, which hides the marquee in setUiData.
        noticeList = Objects.requireNonNull(getArguments()).getParcelableArrayList("notice_list");
        // onfind must come first, because onclick and setUiData both use the views it assigns.
        onfind();
        onclick();
        setUiData();

        try {
            // The version is looked up by a fixed package name. If no installed package has that
            // name, NameNotFoundException is caught and version stays null.
            PackageInfo pInfo = Objects.requireNonNull(getActivity().getPackageManager()).getPackageInfo("com.tortetia.mobileapp", 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        // onResume also runs after the first onCreateView, so on first display setUiData runs
        // twice.
        super.onResume();
        //refresh ui
        setUiData();
    }

    private void onclick() {
        today_report_fragment.setOnClickListener(this);
        recharge_history_home.setOnClickListener(this);
        button_refresh.setOnClickListener(this);
        text_view_service_provider.setOnClickListener(this);
        text_view_mobile_no_home.setOnClickListener(this);
        text_view_last_recharge_amt.setOnClickListener(this);
        text_view_last_recharge_date.setOnClickListener(this);
        text_view_last_recharge_status.setOnClickListener(this);
        text_view_account_balance_main.setOnClickListener(this);
    }

    public void setUiData() {
        //set ui
        text_view_service_provider.setText(myApplication.getFromPrefs("service_provider"));
        text_view_mobile_no_home.setText(myApplication.getFromPrefs("last_recharge_mn"));
        text_view_last_recharge_amt.setText(myApplication.getFromPrefs("last_recharge_amt"));
        date = myApplication.getFromPrefs("last_recharge_date");
        if (date != null) {
            Date newDate = null;
            try {
                // The first pattern is chosen only when the stored text ends with the literal
                // letters SSS. Every other value, including one that ends in digits, is parsed
                // with the second pattern.
                if (date.endsWith("SSS")) {
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    newDate = spf.parse(date);
                } else {
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    newDate = spf.parse(date);
                }
                Log.d("fsf", String.valueOf(newDate));
                // Shows Date.toString() in the device time zone, not the stored text. For example,
                // a parsed time becomes a form like "Mon Jan 06 10:15:00 GMT+05:30 ...".
                text_view_last_recharge_date.setText(String.valueOf(newDate));
            } catch (ParseException e) {
                // an unparseable date leaves the shown date unchanged
            }
        }
        text_view_last_recharge_status.setText(myApplication.getFromPrefs("last_recharge_status"));
        text_view_account_balance_main.setText(myApplication.getFromPrefs("balance"));
        //append marquee text in the view with color
        if (noticeList != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (NoticeModel noticeModel : noticeList) {
                if (noticeModel.getType().equalsIgnoreCase("0")) {
                    String notice = noticeModel.getMessage() + "    ";
                    SpannableString spanString = new SpannableString(notice);
                    spanString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, notice.length(), 0);
                    builder.append(spanString);
                } else if (noticeModel.getType().equalsIgnoreCase("1")) {
                    String notice = noticeModel.getMessage() + "    ";
                    SpannableString spanString = new SpannableString(notice);
                    spanString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, notice.length(), 0);
                    builder.append(spanString);
                } else if (noticeModel.getType().equalsIgnoreCase("2")) {
                    String notice = noticeModel.getMessage() + "    ";
                    SpannableString spanString = new SpannableString(notice);
                    spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, notice.length(), 0);
                    builder.append(spanString);
                } else if (noticeModel.getType().equalsIgnoreCase("3")) {
                    String notice = noticeModel.getMessage() + "    ";
                    SpannableString spanString = new SpannableString(notice);
                    spanString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, notice.length(), 0);
                    builder.append(spanString);
                }
            }
            notices_marquee_text.setText(builder);
            // A TextView set up for marquee scrolls only while it is selected or focused, so
            // selecting it starts the scroll.
            notices_marquee_text.setSelected(true);
        } else
            notices_marquee_text.setVisibility(View.GONE);
    }

    //returns the string spanned with the given color
    public Spannable getColoredString(String str, int color) {
        // One span covers the whole string with SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted
        // at either end does not take the colour.
        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("color string", spannable.toString());
        return spannable;
    }

    private void onfind() {
        //find view
        today_report_fragment = view.findViewById(R.id.today_report_fragment);
        recharge_history_home = view.findViewById(R.id.recharge_history_home);
        button_refresh = view.findViewById(R.id.button_refresh);
        text_view_service_provider = view.findViewById(R.id.text_view_service_provider);
        text_view_mobile_no_home = view.findViewById(R.id.text_view_mobile_no_home);
        text_view_last_recharge_amt = view.findViewById(R.id.text_view_last_recharge_amt);
        text_view_last_recharge_date = view.findViewById(R.id.text_view_last_recharge_date);
        text_view_last_recharge_status = view.findViewById(R.id.text_view_last_recharge_status);
        text_view_account_balance_main = view.findViewById(R.id.text_view_account_balance_main);
        notices_marquee_text = view.findViewById(R.id.notices_marquee_text);
    }


    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // Both list entries open the same activity; the frag_transfer extra tells it which
            // screen to show.
            case R.id.today_report_fragment:
                i = new Intent(getActivity(), Container_Activity.class);
                i.putExtra("frag_transfer", "today_report_fragment");
                startActivity(i);
                break;
            case R.id.recharge_history_home:
                i = new Intent(getActivity(), Container_Activity.class);
                i.putExtra("frag_transfer", "recharge_fragment");
                startActivity(i);
                break;
            case R.id.button_refresh:
                // Login is repeated with the stored ip, password and mobile number, the current
                // Firebase token, the version read at creation, and "home_fragment" as the caller
                // tag.
                LoginClass loginClass = new LoginClass(getActivity(),
                        myApplication.getFromPrefs("ip"),
                        myApplication.getFromPrefs("password"),
                        myApplication.getFromPrefs("mobile_no"),
                        FirebaseInstanceId.getInstance().getToken(),
                        "json",
                        version,
                        "home_fragment");
                loginClass.loginRequestApi();

                // The other activity's static balance view must already be assigned, otherwise
                // this throws. Preferences are read at the moment loginRequestApi returns, so the
                // label shows the name and balance stored by then, joined by one space.
                HomwTelecomadindia.text_view_main_balance_telecom.setText(myApplication.getFromPrefs("mainwalletname")+
                        " "+ myApplication.getFromPrefs("balance"));

                break;
        }
    }
}
