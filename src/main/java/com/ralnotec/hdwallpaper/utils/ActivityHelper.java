package com.ralnotec.hdwallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in shared preferences.
 */
public class ActivityHelper {
    private SharedPreferences prefs;

    public ActivityHelper(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Whether push notifications are wanted; on until the user turns them off.
     */
    public Boolean getNotification() {
        return prefs.getBoolean("notification", true);
    }

    public void setNotification(boolean enabled) {
        prefs.edit().putBoolean("notification", enabled).apply();
    }
}
