/*
 * Forwards every notification action broadcast to ChabokFirebaseMessaging.handleClickNotification,
 * then cancels the notification only when an action button was tapped.
 */
package com.lorredex.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.lorredex.push.ChabokFirebaseMessaging;

import u2.ChabokLogger;

/**
 * Passes user actions on notifications on to ChabokFirebaseMessaging.
 */
public class ChabokNotificationOpenedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        ChabokLogger.d(ChabokLogger.TAG, "----> Broadcast received a notification action with " + data);
        ChabokFirebaseMessaging.handleClickNotification(context, data);
        // The notification id comes from "notificationId" and defaults to 1 when that extra is
        // absent.
        if (data.getBooleanExtra("action_button", false)) {
            NotificationManagerCompat.from(context).cancel(data.getIntExtra("notificationId", 1));
        }
    }
}
