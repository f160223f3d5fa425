/*
 * Builds and posts a notification for each push message, with a content intent that opens the
 * given screen and the default notification sound. Before each post it makes sure the channel
 * exists on newer Android versions, then takes a fresh id from a static counter shared by all
 * instances. When an image URL is given, the image is downloaded and, if decoded, shown as a big
 * picture. isAppIsInBackground lets callers decide whether to notify or play the sound alone.
 */
package com.tortetia.mobileapp.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tortetia.mobileapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows the push messages as notifications that open the given intent, with a big picture when
 * the message names one, and plays the notification sound.
 */
public class NotificationUtils {

    /**
     * The single channel all these notifications use; its shown name is the app name.
     */
    private static final String CHANNEL_ID = "push_messages";
    /** Each notification has its own id, so that its tap opens its own message. */
    private static int notificationId = (int) System.currentTimeMillis();
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String message, String title, String timeStamp, Intent intent) {
        showNotificationMessage(message, title, timeStamp, intent, null);
    }

    public void showNotificationMessage(String message, String title, String timeStamp, Intent intent, String imageUrl) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one again with the same id does not create
        // a second channel, so calling this on every message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = ++notificationId;
        // The same id is the PendingIntent request code, so FLAG_UPDATE_CURRENT never overwrites
        // the intent of an earlier notification, which has a different code.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_telecom)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The download runs on the calling thread, so this must not be called on the main thread,
        // where Android forbids network access.
        Bitmap bitmap = imageUrl == null ? null : getBitmapFromURL(imageUrl);
        // A failed download or undecodable data leaves bitmap null, and the notification is posted
        // as plain text.
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(bitmap));
        }
        notificationManager.notify(id, builder.build());
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        // Try-with-resources closes the stream on every path; a malformed URL is an IOException
        // too and lands in the catch.
        try (InputStream input = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.d("notification_image", String.valueOf(e));
            return null;
        }
    }

    public void playNotificationSound() {
        // Plays the sound right away, apart from any notification, e.g. while the app is open.
        RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
    }

    /**
     * Whether none of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; the loop then runs zero times and the app counts
        // as in the background.
        for (int i = 0; processes != null && i < processes.size(); i++) {
            if (processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processes.get(i).processName.equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }
}
