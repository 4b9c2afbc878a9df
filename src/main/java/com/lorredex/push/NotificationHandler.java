/*
 * Default notification hooks: both callbacks return true and no activity class is given.
 */
package com.lorredex.push;

import androidx.core.app.NotificationCompat;

public class NotificationHandler {

	public boolean buildNotification(ChabokNotification msg,NotificationCompat.Builder ntfb) {
		return true;
	}

	public boolean notificationOpened(ChabokNotification msg,ChabokNotificationAction action) {
		return true;
	}

	public Class getActivityClass(ChabokNotification msg) {
		return null;
	}

}
