/*
 * Handles incoming FCM data messages whose "type" is "notification" and shows each one either as a
 * popup screen or as a status-bar notification, saving it to Inbox in both cases.
 * onMessageReceived copies the url, sound, body, title and code values into fields and then
 * dispatches on the sender and the code. Topic messages and most codes go straight to
 * newNotification. ISSUE_SUCCESS and GIFT_CHARGE_SENDING first wait 5000 ms, while CHARGE_SUCCESS
 * and CHARGE_ERROR run at once; both then ring the default tone and send PUSH_RECEIVED to
 * FCMBroadcastReceiver subclasses before newNotification. newNotification also sets the static
 * NotificationInboxActivity.isAppInForeground flag to match the path it took.
 */
package com.lantatix.mobilemancard.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {

    /**
     * These fields hold the values of the most recent message. The no-argument
     * playAlertAndBroadcast reads them, so onMessageReceived must assign them before calling it.
     */
    String notificationUrl;
    String notificationSound;
    String notificationBody;
    String notificationTitle;
    String notificationCode;

    /**
     * Returns true only when a running process is named exactly as the package and has
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds and posts the status-bar notification that opens the given intent. The notify id and
     * PendingIntent request code are both fixed at 0, so each new message replaces the previous
     * notification. FLAG_UPDATE_CURRENT makes the pending intent carry the newest intent's extras.
     */
    private void sendNotification(Intent intent, String messageBody, String messageTitle, boolean sound) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A service context can only start an activity into a new task, so this flag is required
        // for the content intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelName = getString(R.string.default_notification_channel_id);

        // The channel id passed to the constructor comes from a resource, but setChannelId then
        // overrides it with "my_channel_01". That is the id the Android O channel below is created
        // under.
        NotificationCompat.Builder noti = new NotificationCompat.Builder(this.getApplicationContext(), getString(R.string.default_notification_channel_id))
                .setAutoCancel(true).setSmallIcon(R.mipmap.kipaad_notif_icon)
                .setTicker(messageTitle + "\n" +messageBody).setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setContentIntent(pIntent)
                .setChannelId("my_channel_01");

        if (sound) {
            noti.setDefaults(Notification.DEFAULT_SOUND);
        }

        // Notification channels exist only from Android O. Creating the channel again on each
        // message with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        nm.notify(0, noti.build());
    }

    void playAlertAndBroadcast(){
        playAlertAndBroadcast(notificationUrl, notificationSound, notificationBody, notificationTitle);
    }

    /**
     * Ringtone failures are reported and swallowed, so the broadcast and the notification still go
     * out.
     */
    private void playAlertAndBroadcast(String url, String sound, String body, String title){
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);
            r.play();
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }

        Intent intent = new Intent(FCMBroadcastReceiver.PUSH_RECEIVED);
        // Lets the broadcast also reach receivers in packages that are in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        newNotification(url, sound, body, title);
    }

    public void newNotification(String urll, String sound, String detail, String from) {

        boolean HasLink = (urll != null && !urll.equals(null) && urll.length() > 5) ? true : false;

        // Replaces every '+' in the body with a space, so "Top+up+done" becomes "Top up done". A
        // null body throws here, and onMessageReceived's catch reports it.
        if (detail.contains("+")) {
            detail = detail.replace("+", " ");
        }

        // The popup path saves the entry with flag 1 and passes the title and body separated by
        // three line breaks. When HasLink holds, it also attaches an ACTION_VIEW intent for the
        // url as EXTRA_INTENT.
        if (isAppInForeground(this)) { //Show Popup
            Inbox.SaveData(((from + "\n") + detail), urll, 1);
            Intent dialogIntent = new Intent(getApplicationContext(), NotificationScreenActivity.class);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("msg",from +"\n\n\n"+detail);
            dialogIntent.putExtra("HasLink", HasLink ? "yes" : "no");
            if (HasLink) {
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(urll));
                dialogIntent.putExtra(Intent.EXTRA_INTENT, notificationIntent);
            }
            NotificationInboxActivity.isAppInForeground = true;
            startActivity(dialogIntent);

        } else { //notification bar
            // Sound plays only when the value is exactly "yes" (case-sensitive); null or any other
            // text stays silent.
            Inbox.SaveData(((from + "\n") + detail), urll, 0);
            boolean willPlaySound = !(sound == null || !sound.equals("yes"));
            NotificationInboxActivity.isAppInForeground = false;
            Intent resultIntent = new Intent(MyAndroidFirebaseMsgService.this, NotificationInboxActivity.class);
            sendNotification(resultIntent, detail, from, willPlaySound);
        }
    }

    /**
     * Only data payloads with type "notification" are handled; all other messages are ignored.
     * Codes are compared case-insensitively, and a null code falls through to a plain
     * newNotification without ringtone or broadcast.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            String s = remoteMessage.getData().get("type");

            if (s != null && !s.equals(null)) {
                if (s.equals("notification")) {
                    // Topic messages skip the code dispatch and never ring or broadcast.
                    if (remoteMessage.getFrom().startsWith("/topics/")) {
                        notificationUrl = remoteMessage.getData().get("url");
                        notificationSound = remoteMessage.getData().get("sound");
                        notificationBody = remoteMessage.getData().get("body");
                        notificationTitle = remoteMessage.getData().get("title");
                        notificationCode = remoteMessage.getData().get("code");
                        newNotification(notificationUrl, notificationSound, notificationBody, notificationTitle);

                    } else {
                        notificationUrl = remoteMessage.getData().get("url");
                        notificationSound = remoteMessage.getData().get("sound");
                        notificationBody = remoteMessage.getData().get("body");
                        notificationTitle = remoteMessage.getData().get("title");
                        notificationCode = remoteMessage.getData().get("code");
                        if (notificationCode != null) {
                            if (notificationCode.equalsIgnoreCase("ISSUE_SUCCESS") || notificationCode.equalsIgnoreCase("GIFT_CHARGE_SENDING")) {
                                // The values are copied into finals for the delayed Runnable. This
                                // way, a later message that overwrites the fields within the 5000
                                // ms cannot change what this delayed run shows.
                                final String url = notificationUrl;
                                final String sound = notificationSound;
                                final String body = notificationBody;
                                final String title = notificationTitle;
                                // The Runnable is posted to the main looper and runs 5000 ms later
                                // on the main thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            playAlertAndBroadcast(url, sound, body, title);
                                        } catch (Exception e) {
                                            FirebaseCrash.report(e);
                                        }
                                    }
                                }, 5000);
                            } else if (notificationCode.equalsIgnoreCase("CHARGE_SUCCESS") || notificationCode.equalsIgnoreCase("CHARGE_ERROR")){
                                // This uses the fields assigned just above, so it shows the
                                // current message at once.
                                playAlertAndBroadcast();
                            } else {
                                newNotification(notificationUrl, notificationSound, notificationBody, notificationTitle);
                            }
                        } else {
                            newNotification(notificationUrl, notificationSound, notificationBody, notificationTitle);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the dispatch is reported, and that message is dropped.
            FirebaseCrash.report(e);
        }
    }
}
