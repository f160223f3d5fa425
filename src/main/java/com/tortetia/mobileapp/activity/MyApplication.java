/*
 * Application class that keeps a static reference to itself and wraps toasts and one private
 * shared preferences file. onCreate stores the instance, so getInstance and getContext return null
 * until the application has been created. Every save and read helper opens the same file, so the
 * keys written here are the ones the login screen and menu read and the ones Logout clears.
 */
package com.tortetia.mobileapp.activity;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.RequestQueue;

public class MyApplication extends Application {

    public static final String TAG = "MyApplication";

    private RequestQueue mRequestQueue;

    /**
     * Set in onCreate; it is static so that activities can reach the application without holding a
     * context.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication getContext() {
        return mInstance;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastAtCenter(Activity activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void saveIntoPrefs(String key, String value) {
        // commit writes synchronously, so the value is saved by the time the call returns.
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveIntoPrefs(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveIntoPrefs(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences("ClareInfotech", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        // A missing key gives an empty string; for missing keys getIntFromPrefs gives -1 and
        // getBooleanFromPrefs gives false.
        return prefs.getString(key, "");
    }

    public int getIntFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        return prefs.getInt(key, -1);
    }

    public boolean getBooleanFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("ClareInfotech", MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

}
