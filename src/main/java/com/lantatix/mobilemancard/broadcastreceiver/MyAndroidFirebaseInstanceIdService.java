/*
 * Receives Firebase push messages and push tokens. onMessageReceived splits messages into InTrack
 * pushes (source "inTrack") and app pushes (type "notification"), copies their fields into static
 * fields and passes them to newNotification. In the foreground that opens
 * NotificationScreenActivity at once; in the background it starts MessageCustomTask, which reads
 * the stored inbox and, for "firebase" messages, calls sendNotification, which may start
 * setBitmapCustomTask to add a downloaded picture before posting. The static message fields and
 * the builder and manager fields are shared across these steps, so a message arriving while an
 * earlier task runs changes what that task posts. onNewToken hands each new token to InTrack,
 * AdTrace and local storage.
 */
package com.lantatix.mobilemancard.broadcastreceiver;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.IconCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fileshare.FileShareUtils;

import io.adtrace.sdk.AdTrace;

import ir.beltetra.android.sdk.InTrackPush;
import ir.beltetra.android.sdk.InTrack;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;

public class MyAndroidFirebaseInstanceIdService extends FirebaseMessagingService {

    /**
     * Filled by MessageCustomTask in descending Occurance order; it is set to null at the start of
     * each run, and null or empty afterwards means nothing is posted.
     */
    public List<MsgDataItem> values = new ArrayList<>();
    /**
     * Set true only for a background message whose isOnline is present and not "true"; every other
     * path through newNotification sets it false.
     */
    public static boolean backgroundNotification = false;
    public CustomProgressDialog progressDialog;
    public NotificationCompat.Builder builder;
    /**
     * These fields hold the latest message and are read again in MessageCustomTask.onPostExecute,
     * after the background work finishes.
     */
    public static String title = "";
    public static String code = "";
    public static String body = "";
    public static String imageURL = "";
    public static String buttonTitle = "";
    public static String type = "";
    public static String url = "";
    public static String has_sound = "false";
    public static String isOnline = "true";
    public static String expireTime = "0";
    public static boolean has_sound_boolean = false;
    public List<String> buttonsData = new ArrayList<>();
    /**
     * CHANNEL_ID, name and importance are set by MessageCustomTask just before sendNotification
     * reads them to build the channel and the builder.
     */
    public String CHANNEL_ID;
    public CharSequence name;
    public int importance;
    /**
     * Set by sendNotification and read by setBitmapCustomTask, which posts the notification once
     * the picture has loaded.
     */
    public NotificationManager manager;

    public MyAndroidFirebaseInstanceIdService() {
    }

    /**
     * When the app is in the foreground, the message opens NotificationScreenActivity directly.
     * Otherwise, with isOnline "true" or missing, it is saved and posted as a system notification.
     * With any other isOnline value it only sets backgroundNotification.
     */
    public void newNotification(String URL, String has_sound, String body, String title, String isOnline, String imageURL, String expireTime, String buttonTitle, String type)
    {
        // A link counts only when longer than five characters: "abc.d" (5) gives none, "a.b.cd"
        // (6) does.
        boolean hasLink = URL != null && !URL.equals(null) && URL.length() > 5;
        // Example: "Hi+there" is shown as "Hi there". A null body throws here, and
        // onMessageReceived catches it.
        if(body.contains("+"))
            body = body.replace("+", " ");

        // Foreground means a running process named after the package has foreground importance.
        if(isAppInForeground(MyAndroidFirebaseInstanceIdService.this))
        {

            // Only "firebase" messages go to the inbox, and a present expireTime must parse as a
            // long or the call throws; a missing one is saved as 0. The last argument is 1 in the
            // foreground branch and 0 in the background branch.
            if(type.equals("firebase"))
                Inbox.SaveData(title + "\n" + body, URL, imageURL, expireTime == null ? 0 : Long.parseLong(expireTime) , 1);

            Intent messageIntent = new Intent(getApplicationContext(), NotificationScreenActivity.class);
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            messageIntent.putExtra("msg", title + "\n\n\n" + body);
            messageIntent.putExtra("HasLink", hasLink ? "yes" : "no");
            messageIntent.putExtra("isOnline", isOnline);
            messageIntent.putExtra("imageURL", imageURL);
            messageIntent.putExtra("buttonTitle", buttonTitle);
            messageIntent.putExtra("url", URL);

            // With a link, an ACTION_VIEW intent for the URL travels in EXTRA_INTENT next to the
            // plain "url" extra.
            if(hasLink){
                Intent intentDefault= new Intent(Intent.ACTION_VIEW);
                intentDefault.setData(Uri.parse(URL));
                messageIntent.putExtra(Intent.EXTRA_INTENT,intentDefault);
            }

            // The background branch sets this to false, so NotificationInboxActivity sees the
            // state of the latest message.
            NotificationInboxActivity.isAppInForeground = true;
            backgroundNotification = false;
            startActivity(messageIntent);
        }
        else
        {
            // has_sound_boolean follows the sound flag of the latest background message.
            has_sound_boolean = has_sound != null && has_sound.equals("yes");
            NotificationInboxActivity.isAppInForeground = false;
            // A missing isOnline counts as "true".
            if(isOnline == null || isOnline.equals("true")){

                if(type.equals("firebase"))
                    Inbox.SaveData(title + "\n" + body, URL, imageURL, expireTime == null ? 0 : Long.parseLong(expireTime) , 0);

                backgroundNotification = false;
                // The type passed here decides in onPostExecute whether anything is posted; only
                // "firebase" is.
                new MessageCustomTask().execute(type);
            }
            else
                backgroundNotification = true;

        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Any exception, such as malformed button JSON or a missing title, is printed and drops
        // the message.
        try {
            if(Objects.equals(remoteMessage.getData().getOrDefault("source", null), "inTrack"))
            {
                // Fields are copied and passed on only when handlePushMessage returns true; null
                // or false drops the message here.
                Boolean isInTrack = InTrack.handlePushMessage(App.getAppContext(), remoteMessage.getData(), getString(R.string.intrack_channel_id));
                if (isInTrack != null && isInTrack)
                {
                    title           = remoteMessage.getData().getOrDefault("title",         null);
                    body            = remoteMessage.getData().getOrDefault("message",       null);
                    imageURL        = remoteMessage.getData().getOrDefault("media",         null);
                    String buttons  = remoteMessage.getData().getOrDefault("buttons",       null);

                    // A missing or empty buttons value leaves the link and button title empty.
                    buttonTitle = "";
                    url = "";
                    if(buttons != null && !buttons.equals("") && !buttons.equals("[]"))
                    {
                        // Every element needs string keys "t" and "l", or the message is dropped.
                        // Example: [{"t":"Open","l":"x"},{"t":"More","l":"y"}] gives buttonTitle
                        // "Open" and url "x"; only the first pair is used.
                        JSONArray value =  new JSONArray(buttons);
                        // buttonsData is an instance field, so it is cleared to drop pairs from an
                        // earlier message.
                        buttonsData.clear();
                        for (int i = 0 ; i < value.length() ; i ++)
                        {
                            JSONObject newObject = new JSONObject(value.get(i).toString());
                            buttonsData.add(newObject.getString("t"));
                            buttonsData.add(newObject.getString("l"));
                        }

                        // Entries are added in pairs, so a non-empty list always has an index 1.
                        if(buttonsData.size() > 0)
                        {
                            buttonTitle = buttonsData.get(0);
                            url = buttonsData.get(1);
                        }
                    }

                    // An InTrack push goes on with sound off, online "true" and type "intrack", so
                    // in the background it is neither saved to the inbox nor posted by this class.
                    has_sound           = "false";
                    isOnline            = "true";
                    expireTime          = "0";
                    newNotification(url, "false", body, title, "true", imageURL, "0", buttonTitle, "intrack");
                }
            }
            else
            {
                // A message without "type" is ignored, and only "notification" is handled further.
                type = (String) remoteMessage.getData().getOrDefault("type", null);
                if (type == null || type.equals(null))
                    return;

                if (type.equals("notification"))
                {

                    url              = (String) remoteMessage.getData().getOrDefault("url",         null);
                    has_sound        = (String) remoteMessage.getData().getOrDefault("sound",       null);
                    body             = (String) remoteMessage.getData().getOrDefault("body",        null);
                    title            = (String) remoteMessage.getData().getOrDefault("title",       null);
                    code             = (String) remoteMessage.getData().getOrDefault("code",        null);
                    isOnline         = (String) remoteMessage.getData().getOrDefault("isOnline",    null);
                    imageURL         = (String) remoteMessage.getData().getOrDefault("image",       null);
                    expireTime       = (String) remoteMessage.getData().getOrDefault("expireDate", null);
                    buttonTitle      = (String) remoteMessage.getData().getOrDefault("buttonTitle", null);

                    // A message whose title contains this code point is skipped; a null title
                    // throws and is caught below.
                    String emoji = String.valueOf(Character.toChars(0x1F929)); // &#129321;
                    if(!title.contains(emoji))
                        newNotification(url, has_sound, body, title, isOnline, imageURL, expireTime, buttonTitle, "firebase");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null process list counts as background, and only a process whose name equals the package
     * name is matched.
     */
    public static boolean isAppInForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null)
            return false;

        final String packageName = context.getPackageName();

        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs CHANNEL_ID, name and importance to be set first. URL is the image address: when it is
     * non-empty, setBitmapCustomTask posts the notification after the download; otherwise it is
     * posted here at once. Exceptions are only printed.
     */
    private void sendNotification(Intent intent, String body, String title, boolean has_sound, String URL)
    {
        try
        {
            manager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist from API 26, so earlier versions skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.enableLights(true); // Set if it is enabled or not
                mChannel.setLightColor(Color.YELLOW); // Set led color
                mChannel.enableVibration(true); // Set if it is enabled or not
                mChannel.setVibrationPattern(new long[] { 100, 200, 300 });

                manager.createNotificationChannel(mChannel);

            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent;
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
            // there.
            if(Build.VERSION.SDK_INT >= 31)
                contentIntent = PendingIntent.getActivity(MyAndroidFirebaseInstanceIdService.this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            builder.setAutoCancel(true); // auto cancel
            builder.setSmallIcon(R.mipmap.kipaad_notif_icon);

            String tickerText = title + "\n" + body;
            builder.setTicker(tickerText);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setContentIntent(contentIntent);
            builder.setChannelId(CHANNEL_ID);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (has_sound) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            }

            if(!TextUtils.isEmpty(URL))
            {
                new setBitmapCustomTask().execute(URL);
            }
            else
                manager.notify(0, builder.build());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //region Async Task
    public class MessageCustomTask extends AsyncTask<String, Void, Void> {

        public String messageType = "";
        private MessageCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is made only when none is held; onPostExecute dismisses it and clears
                // the field.
                if(progressDialog == null)
                {
                    progressDialog = new CustomProgressDialog(getApplicationContext());
                    progressDialog.show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(String... strings) {
            messageType = strings[0];
            // Clearing first means a failed open or query leaves values null, so onPostExecute
            // posts nothing.
            values = null;
            DB<MsgDataItem> db;
            try {
                db = new DB<MsgDataItem>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);

            } catch (Exception e) {
                // If the database cannot be opened, the task ends with values still null.
                return null;
            }

            try {
                Cursor query = db.GetCursorDescending("Occurance");
                values = db.GetArrayList(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the query succeeded.
            db.Close();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // With no stored messages, no notification is posted.
                if (values == null || values.size() == 0)
                    return;

                Intent intent1lol = new Intent(getApplicationContext(), NotificationInboxActivity.class);

                Bundle myBundle = new Bundle();
                myBundle.putString("originActivity", "firebaseInstance");
                // values is cast to Serializable, so a list from GetArrayList that is not
                // serializable throws here and is caught below.
                myBundle.putSerializable("messageValues", (Serializable) values);

                intent1lol.putExtra("BUNDLE", myBundle);
                intent1lol.putExtra("isAppInForeground", false);

                int tag = values.size();

                // "intrack" messages stop here, so only "firebase" messages post a notification.
                if(messageType.equals("firebase"))
                {
                    CHANNEL_ID = getString(R.string.firebase_channel_id);
                    name = getString(R.string.default_notification_channel_id);
                    importance = NotificationManager.IMPORTANCE_DEFAULT;

                    // imageURL becomes sendNotification's URL argument, so a message with an image
                    // is posted only after its download.
                    sendNotification(intent1lol, body, title, has_sound_boolean, imageURL);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public class setBitmapCustomTask extends AsyncTask<String, Void, Bitmap> {

        public String url = "";
        public Bitmap bitmap = null;

        private setBitmapCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            // Runs on a background thread; a failed download returns null.
            url = strings[0];
            bitmap = getBitmapFromUrl(url);
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap values) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            IconCompat picture;
            if (values == null) {
                picture = null;
            } else {
                // bitmap-type icon
                picture = IconCompat.createWithBitmap(values);
            }
            // A null bitmap still leads to a post, just without a picture or large icon.
            style.bigPicture(values);
            builder.setStyle(style);
            builder.setLargeIcon(values);
            // Uses the same fixed id 0 as sendNotification, replacing the previous notification.
            manager.notify(0, builder.build());
        }
    }

    private Bitmap getBitmapFromUrl(String path) {

        Bitmap bm = null;
        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(path);
            conn = (HttpURLConnection) aURL.openConnection();
            // The connect and each read give up after 15000 ms, and the timeout exception makes
            // the method return null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            // try-with-resources closes the stream before finally disconnects the connection.
            try (InputStream in = conn.getInputStream()) {
                bm = BitmapFactory.decodeStream(in);
            }

        } catch (Exception e) {
            // Any network or decode error, including a connection or read timeout, yields null
            // rather than an exception.
            return null;
        } finally {
            // Disconnects whether the download succeeded or failed.
            if (conn != null)
                conn.disconnect();
        }
        return bm;
    }

    //endregion

    @Override
    public void onNewToken(@NonNull String s) {
        // The new token is passed to InTrack, AdTrace and stored under "token"; an InTrack failure
        // is swallowed, so the other two still run.
        super.onNewToken(s);
        try
        {
            InTrackPush.registerPushToken(s, InTrack.PushProvider.FCM);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        AdTrace.setPushToken(s, getApplicationContext());

        FileShareUtils.save(getApplicationContext(), "token", s);
    }
}
