package com.weldavio.bfali.hopital.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the app's notifications.
 */
public class NotificationUtils {

    /**
     * Removes every notification of the app from the notification area.
     */
    public static void clearNotifications(Context context) {
        // getSystemService returns Object, and the cast holds for NOTIFICATION_SERVICE. cancelAll
        // affects only this app's notifications.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
