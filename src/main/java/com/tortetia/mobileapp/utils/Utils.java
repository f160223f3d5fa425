/*
 * Groups stateless static helpers: string trimming, an email check, two modal dialogs built on one
 * shared layout, a timestamp reformatter and an installed-version lookup. dateConversion is the
 * only method here that calls others. It uses getDayName to turn the Calendar weekday number into
 * a name, then firstThreeCharacter to cut that name to three letters. Each dialog helper creates
 * its own Dialog, shows it, and dismisses it from the OK button's listener.
 */
package com.tortetia.mobileapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetia.mobileapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Returns at most the first three characters, and shorter strings come back unchanged. For
     * example, "Sunday" gives "Sun" and "Mo" stays "Mo". A null argument throws
     * NullPointerException.
     */
    public static String firstThreeCharacter(String str) {
        if (str.length() >= 3) {
            return str.substring(0, 3);
        } else {
            return str;
        }
    }

    /**
     * There is no length check. "12.50" gives "12", but a string shorter than three characters
     * makes the end index negative, and substring throws StringIndexOutOfBoundsException.
     */
    public static String removeLastThreeCharacter(String str) {
        return str.substring(0, str.length() - 3);
    }

    public static boolean isValidEmail(String emailID) {
        final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(emailID);
        return matcher.matches();
    }


    public static void showDialog(Context context, String error) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);
        Button button = dialog.findViewById(R.id.button_ok);
        TextView textView = dialog.findViewById(R.id.text_view_error);
        dialog.show();
        textView.setText(error);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Turns "yyyy-MM-ddTHH:mm:ss.fff" into e.g. "Mon 01 Jan 2024 HH:mm:ss"
    public static String dateConversion(String dateTime) throws ParseException {

        String currentDayOfTheWeek = "";

        // Null or empty input skips all parsing and returns "".
        if (!TextUtils.isEmpty(dateTime)) {

            String convertedDate = dateTime.replace("T", " ");
            // Drops the fractional seconds by cutting at the last '.'. Input with no '.' makes
            // lastIndexOf return -1, and substring then throws.
            String finalDateTime = convertedDate.substring(0, convertedDate.lastIndexOf("."));

            // Splits on the space left by replacing 'T'. For example, "...T10:15:30.123" leaves
            // the time as "10:15:30".
            String[] dataTime = finalDateTime.split(" ");
            String date = dataTime[0];
            String time = dataTime[1];

            // Both formats use the device's default locale, so the month abbreviation depends on
            // it, while the weekday comes from getDayName in English. A date part not in
            // yyyy-MM-dd form throws ParseException to the caller.
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
            Date convertDate = originalFormat.parse(date);

            Calendar c = Calendar.getInstance();
            c.setTime(convertDate);

            // Calendar numbers the days from Sunday as 1 to Saturday as 7, the same numbering that
            // getDayName switches on.
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            currentDayOfTheWeek = getDayName(dayOfWeek);
            currentDayOfTheWeek = firstThreeCharacter(currentDayOfTheWeek) + " " + targetFormat.format(convertDate) + " " + time;

        }
        return currentDayOfTheWeek;
    }

    public static void showDynamicSuccessErrorDialog(Context context, String error, String heading, int imageId) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.server_not_responding);
        Button button = dialog.findViewById(R.id.button_ok);
        // The heading goes into text_view_error, the view that showDialog uses for its message,
        // and the message goes into text_view_message.
        TextView textViewHeading = dialog.findViewById(R.id.text_view_error);
        TextView textViewError = dialog.findViewById(R.id.text_view_message);
        ImageView imageView = dialog.findViewById(R.id.image_view_error);
        dialog.show();
        textViewHeading.setText(heading);
        textViewError.setText(error);
        imageView.setImageResource(imageId);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = null;
        String version = "";
        try {
            // Looks up a fixed package name rather than the context's own package. If nothing is
            // installed under that name, the exception is printed and "" is returned. A null
            // context throws NullPointerException from requireNonNull.
            packageInfo = Objects.requireNonNull(context).getPackageManager().getPackageInfo("com.tortetia.mobileapp", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Any number outside 1 to 7 matches no case and returns null.
     */
    public static String getDayName (int dayNumber){
        String day = null ;
        switch (dayNumber) {

            case 1:
                day = "Sunday";
                break;
            case 2:
                day = "Monday";
                break;
            case 3:
                day = "Tuesday";
                break;
            case 4:
                day = "Wednesday";
                break;
            case 5:
                day = "Thursday";
                break;
            case 6:
                day = "Friday";
                break;
            case 7:
                day = "Saturday";
                break;
        }
        return day;
    }
}
