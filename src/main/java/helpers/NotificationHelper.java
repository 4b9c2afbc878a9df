package helpers;

import notification.NotificationSender;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.splash.SplashActivity;

import logging.ErrorLogger;

/**
 * Helper class for managing and creating notifications.
 */
public abstract class NotificationHelper {

    /**
     * Shows a notification with the given title and message.
     * Also handles creating the necessary notification channel.
     * @param context The context.
     * @param title The title of the notification.
     * @param message The message body of the notification.
     */
    public static final void showNotification(Context context, String title,
            String message) {
        int i = R.string.Exception_81;
        try {
            SplashActivity.Companion.getClass();
            // The intent opens the splash screen with an empty extra value.
            Intent intent = SplashActivity.Companion.newIntent(context, "");

            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK drops any existing task stack first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The returned PendingIntent is attached to the builder below, so tapping the
            // notification launches this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The channel is created on every call, and the id "paypod" must match the one given
            // to the builder below.
            NotificationChannel notificationChannel = new NotificationChannel("paypod", "PayPod",
                    NotificationManager.IMPORTANCE_HIGH);

            // Badges are turned off for this channel.
            notificationChannel.setShowBadge(false);
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builderBuilder = new NotificationCompat.Builder(context, "paypod");

            // Title and text are truncated to the library's maximum character length before they
            // are stored on the builder.
            builderBuilder.setContentTitle(title);
            builderBuilder.setContentText(message);
            builderBuilder.setSmallIcon(R.drawable.ic_default);
            builderBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default));
            // Auto-cancel removes the notification when the user taps it.
            builderBuilder.setAutoCancel(true);
            builderBuilder.setContentIntent(pendingIntent);
            Notification notification = builderBuilder.build();

            new NotificationSender(context).send(notification);
        } catch (Exception exf) {
            // Any failure, including a missing NotificationManager, is logged and the notification
            // is simply not shown.
            ErrorLogger.log(G.App, i, "getString(...)", exf);
        }
    }
}
