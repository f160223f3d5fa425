/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification
 * that opens HomeActivity. onMessageReceived wraps the message's data map in a JSONObject and
 * hands it to handleDataMessage, which reads the body, title and icon fields and picks the plain
 * or big-image notification path depending on whether an icon is present. Both paths create a
 * NotificationUtils for the given context and set the same launch flags on the intent before
 * showing it.
 */
package com.tortetia.mobileapp.FirebaseServices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortetia.mobileapp.activity.HomeActivity;
import com.tortetia.mobileapp.activity.MyApplication;
import com.tortetia.mobileapp.utils.NotificationUtils;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationUtils notificationUtils;
    private MyApplication myApplication;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        myApplication = MyApplication.getInstance();
        try {
            // Any failure while converting the payload or showing the notification is caught and
            // logged, so a malformed message does not crash the service.
            handleDataMessage(new JSONObject(remoteMessage.getData()));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text instead of throwing.
            String message = json.optString("body");
            String bigImage = json.optString("icon");

            String title = json.optString("title");

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // The body text travels to HomeActivity as the "message" extra.
            intent.putExtra("message", message);
            // An empty or missing icon value selects the text-only notification; any other value
            // is passed on as the image URL.
            if (TextUtils.isEmpty(bigImage)) {
                showNotificationMessage(getApplicationContext(), message, title, "", intent);
            } else {
                showNotificationMessageWithBigImage(getApplicationContext(), message, title, "", intent, bigImage);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String message, String title, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK with CLEAR_TASK makes a tap on the notification start HomeActivity in a fresh
        // task, clearing any activities already in it. handleDataMessage passes an empty timestamp
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(message, title, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String message, String title, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(message, title, timeStamp, intent, imageUrl);
    }
}
