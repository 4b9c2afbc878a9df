/*
 * Handles incoming push data messages and branches on the "type" entry of their data map. A
 * "notification" message is saved to Inbox. If the app's process is in the foreground,
 * NotificationScreenActivity opens at once; otherwise a system notification is posted that opens
 * InboxActivity. An "activation" message broadcasts its code to this app's own package and also
 * posts a notification with sound. Every notification goes through showNotification with the fixed
 * id 1, so a new one replaces the one before it.
 */
package com.lantatix.mobilecharge.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.lantatix.mobilecharge.ui.InboxActivity;
import com.lantatix.mobilemancard.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{

  
    /**
     * Wraps the given intent in an activity PendingIntent and posts it as an auto-cancelling
     * notification. Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching
     * intent updates the extras of the existing PendingIntent instead of creating a new one.
     */
    private void showNotification(Intent intent, String msg, String title, boolean enableSound)
    {

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // An activity started from a notification runs outside any activity context, so it needs
        // its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                                                                               .setAutoCancel(true).setSmallIcon(R.drawable.message_actionbar_1)
                                                                               .setTicker(title + "\n" + msg)
                                                                               .setContentTitle(title)
                                                                               .setContentText(msg)
                                                                               .setContentIntent(pIntent);

        // Only the default sound is requested; vibration and lights are left unset.
        if(enableSound)
        {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // The fixed id 1 makes each call replace this service's previous notification, so only the
        // latest message stays visible.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Returns true only when a running process has IMPORTANCE_FOREGROUND and a process name equal
     * to the package name, so a separately named process such as "pkg:remote" does not count. A
     * null process list is treated as not in the foreground.
     */
    private static boolean isAppInForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        if(runningProcesses != null)
        {

            String packageName = context.getPackageName();

            for(ActivityManager.RunningAppProcessInfo info : runningProcesses)
            {
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    if(info.processName.equals(packageName))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * The third Inbox.SaveData argument tells the two paths apart: 1 when the message is shown
     * directly, 0 when it is posted as a notification.
     */
    public void showMessage(String url, String sound, String msg, String title)
    {

        boolean HasLink = false;
        // A url counts as a link only if it is longer than five characters: "a.com" (5) gives no
        // link, while "a.com/" (6) gives one.
        if(url != null && !url.equals(null) && url.length() > 5)
        {
            HasLink = true;
        }
        Log.d("FireBaseMessaging", "sound 0 input = " + sound);
        if(isAppInForeground(this))
        {

            Inbox.SaveData(title + "\n" + msg, url, 1);

            Intent intent = new Intent(getApplicationContext(), NotificationScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msg", title + "\n" + msg);
            // The flag is passed as the string "yes" or "no". When there is a link, a ready
            // ACTION_VIEW intent for the url travels under EXTRA_INTENT.
            intent.putExtra("HasLink", HasLink ? "yes" : "no");

            if(HasLink)
            {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                intent.putExtra(Intent.EXTRA_INTENT, viewIntent);
            }

            // Starting an activity from a Service requires FLAG_ACTIVITY_NEW_TASK, which was set
            // on the intent above.
            this.startActivity(intent);
        }
        else
        {

            Inbox.SaveData(title + "\n" + msg, url, 0);
            // launch notification
            Log.d("FireBaseMessaging", "sound 1 input = " + sound);
            // Only the exact value "yes" turns sound on; null, "Yes" or any other value stays
            // silent.
            boolean hasSound = sound != null && sound.equals("yes");
            Log.d("FirebaseMsgService", "has sound 2" + hasSound);
            // The url is not put into this intent; it reaches InboxActivity only through the saved
            // Inbox entry.
            showNotification(new Intent(FirebaseMessagingService.this, InboxActivity.class), msg, title, hasSound);
        }

    }


    /**
     * Only the data map is read. A message without a "type" entry, or with any type other than the
     * two handled, is ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("FirebaseMsgService", "firebase message received");

        String type = remoteMessage.getData().get("type");

        if(type == null || type.equals(null))
        {
            return;
        }
        if(type.equals("notification"))
        {
            // A missing key yields null. In showMessage's string concatenation, a null title or
            // body then appears as the text "null".
            String url = remoteMessage.getData().get("url");
            String sound = remoteMessage.getData().get("sound");
            String msg = remoteMessage.getData().get("body");
            String title = remoteMessage.getData().get("title");
            // send message to user
            showMessage(url, sound, msg, title);
        }
        else if(type.equals("activation"))
        {
            String activationCode = remoteMessage.getData().get("activationcode");
            Intent intent = new Intent("com.lantatix.mobilecharge.Broadcastsms");
            // setPackage limits delivery to this app's receivers. FLAG_INCLUDE_STOPPED_PACKAGES
            // lets the broadcast reach them even while the package is in the stopped state.
            intent.setPackage(getPackageName());
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("activationcode", activationCode);
            sendBroadcast(intent);
            // The same intent is reused as the tap action. The broadcast has already been sent
            // without FLAG_ACTIVITY_NEW_TASK, and showNotification then wraps the intent with
            // PendingIntent.getActivity, so a tap starts an activity for this action rather than
            // resending the broadcast.
            showNotification(intent, "کد فعالسازی شما: " + activationCode, "من کارت", true);
        }


    }

}
