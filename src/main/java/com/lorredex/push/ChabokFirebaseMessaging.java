/*
 * Turns incoming Firebase Cloud Messaging data messages and token changes into Android
 * notifications and tracked user actions. onMessageReceived filters a payload by SDK state, device
 * id, cancel commands, emptiness and already-seen message ids, then schedules a NotificationTask
 * on the shared single-thread scheduler. sendNotification builds a notification from extras or an
 * attached PushMessage. Its content, delete and button PendingIntents carry the
 * CHABOK_NOTIFICATION, CHABOK_DISMISS_NOTIFICATION and CHABOK_ACTION_BUTTON extras that
 * handleClickNotification later reads to classify what the user did. Shown and clicked actions are
 * built by buildActionJson and passed through postActionEvent to ActionTracker, while the default
 * EventBus carries token, shown and click events to other subscribers.
 */
package com.lorredex.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.R;
import androidx.core.app.NotificationCompat;

import com.lorredex.push.service.ChabokNotificationOpenedReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import preferences.ChabokNoBackupPreferences;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u2.ChabokLogger;
import core.ChabokUtils;
import core.ChannelBuilder;
import core.DeviceTokenEvent;
import core.EventEnvelope;
import core.FcmMessageEvent;
import core.NotificationTask;
import core.SubscribeTask;
import core.UnsubscribeTask;

import views.ExpandedViewBuilder;
import views.NotificationViewBuilder;

public class ChabokFirebaseMessaging extends FirebaseMessagingService {
    public static final String TAG = ChabokFirebaseMessaging.class.getName();
    /**
     * Process-wide source of notification ids: sendNotification pre-increments it, so the first
     * notification gets id 1 and each later one the next number until the process restarts.
     */
    public static int notificationCounter = 0;
    /**
     * One background thread shared by every instance; onMessageReceived schedules each
     * NotificationTask here with zero delay, so tasks run one after another in the order they were
     * scheduled.
     */
    public final static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public EventBus eventBus;

    public ChabokFirebaseMessaging() {
        super();

        // Registering in the constructor lets this instance receive FcmMessageEvent posts through
        // onEvent from creation on; onDestroy unregisters it so the default bus drops its
        // reference.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Simple interface to handle a click notification from your own
     * BroadCastReceiver
     *
     * @param context The application context.
     * @param intent  The Intent that was fired when user clicked on the notification.
     */
    public static void handleClickNotification(final Context context, final Intent intent) {
        // The time is taken first, so actionTs in the action JSON marks when the intent was
        // handled rather than when logging and event posting finish.
        long ts = System.currentTimeMillis();
        // An intent passes if it carries any of the three markers set by sendNotification or
        // addActionButtons; a null intent fails all three tests and returns here, so later steps
        // can read its extras.
        if (!ChabokFirebaseMessaging.isNotificationDismissed(intent) && !ChabokFirebaseMessaging.isActionButtonIntent(intent)
                && (intent == null || !intent.hasExtra("CHABOK_NOTIFICATION"))) {
            ChabokLogger.d(ChabokLogger.TAG, "----> It's not chabok intent :/ = " + intent);
            return;
        }

        ChabokNotificationAction action = new ChabokNotificationAction();

        // The order of checks matters: dismiss and action-button intents also carry
        // CHABOK_NOTIFICATION, copied from the content intent's extras, so the generic Opened case
        // must come last.
        if (ChabokFirebaseMessaging.isNotificationDismissed(intent)) {
            action.type = ChabokNotificationAction.ActionType.Dismissed;
            ChabokLogger.d(ChabokLogger.TAG, "----> Notification dismissed " + intent.getExtras());
        } else if (ChabokFirebaseMessaging.isActionButtonIntent(intent)) {
            action.type = ChabokNotificationAction.ActionType.ActionTaken;
            action.actionID = intent.getStringExtra("CHABOK_ACTION_ID");

            if (intent.hasExtra("CHABOK_ACTION_URL")) {
                action.actionUrl = intent.getStringExtra("CHABOK_ACTION_URL");
            }

            ChabokLogger.d(ChabokLogger.TAG, "----> User tapped on ('" + intent.getStringExtra("CHABOK_ACTION_TITLE") + "') action with id = " + action.actionID
                    + " from the notification");
        } else {
            action.type = ChabokNotificationAction.ActionType.Opened;

            if (intent.hasExtra("clickUrl")) {
                action.actionUrl = intent.getStringExtra("clickUrl");
            }

            ChabokLogger.d(ChabokLogger.TAG, "----> Notification was tapped on");
        }

        JSONObject json = buildActionJson(intent, ts, action);

        // The envelope goes out as a ClickedNotification event; for a dismissal only its status
        // switches to DismissedNotification, and the JSON stays the same.
        EventEnvelope w = new EventEnvelope(json, ChabokEventType.ClickedNotification);

        if (action.type == ChabokNotificationAction.ActionType.Dismissed) {
            w.status = ChabokEventType.DismissedNotification;
        }

        // Posting the envelope, flushing ActionTracker and then tracking the copy happen in that
        // order, so the flush runs before this action is handed to ActionTracker.track.
        EventBus.getDefault().post(w);
        ActionTracker.flush();
        postActionEvent(json);

        // The variable holds the negation of notificationOpened, so the launch branch below runs
        // only when notificationOpened returns true and the intent is not a dismissal; otherwise
        // the else branch only logs.
        boolean eventProcessed = AdpPushClient.get().notificationOpened(intent.getExtras(), action ) == false;
        if (!eventProcessed && isNotificationDismissed(intent) == false) {
            if (action.type == ChabokNotificationAction.ActionType.ActionTaken) {
                // Action buttons are rebroadcast with the button id as the Intent action and all
                // original extras, and then the button URL opens if one was set; no activity is
                // started for them.
                Intent broadcast = new Intent();
                broadcast.setAction(action.actionID);
                broadcast.replaceExtras(intent);
                context.sendBroadcast(broadcast);

                if (intent.hasExtra("CHABOK_ACTION_URL")) {
                    launchUrl(context, intent, "CHABOK_ACTION_URL", "----> Start launch action url = ");
                }

                return;
            } else if (action.type == ChabokNotificationAction.ActionType.Opened) {
                // An opened notification with clickUrl opens that URL instead of the activity;
                // without one, control falls through to the activity launch below, which only the
                // Opened case reaches.
                if (intent.hasExtra("clickUrl")) {
                    launchUrl(context, intent, "clickUrl", "----> Start launch click url = ");
                    return;
                }
            }

            try {
                // getNotifActivityClass picks the target from the notification extras, and any
                // failure, including a missing class, is printed with nothing launched. NEW_TASK
                // is required because startActivity is called from a context that is not an
                // activity.
                Class openActivity = AdpPushClient.get().getNotifActivityClass(intent.getExtras());
                Intent actv = new Intent(context, openActivity);
                actv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ChabokLogger.d(ChabokLogger.TAG, "----> Start launching activity = " + openActivity);
                context.startActivity(actv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else {
            ChabokLogger.d(ChabokLogger.TAG, "-- prevent start activity = " + eventProcessed + " , isDismissed = " + isNotificationDismissed(intent));
        }
    }

    /**
     * Alias of getChabokPreferences; both open the same private preferences file named by
     * ChabokNoBackupPreferences.
     */
    public static SharedPreferences getPushPreferences(Context context) {
        return getChabokPreferences(context);
    }

    public static SharedPreferences getChabokPreferences(Context context) {
        return context.getSharedPreferences(ChabokNoBackupPreferences.SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Resolves a drawable name in the app's own package to its resource id. It returns 0 for null,
     * a single digit, a name with no matching drawable, or missing resources or package name;
     * surrounding whitespace is trimmed first, so " ic_star " looks up ic_star.
     */
    public static int getDrawableResId(String iconName, Context context) {
        if (iconName == null) {
            return 0;
        }

        // a lone digit is not looked up as a drawable name
        iconName = iconName.trim();
        // matches needs the whole string to fit the pattern, so "5" returns 0 here while "55" or
        // "5a" is still looked up.
        if (iconName.matches("^[0-9]")) {
            return 0;
        }

        int iconId = 0;

        Resources res = context.getResources();
        if (res != null) {
            String packageName = context.getPackageName();
            if (packageName != null) {
                iconId = res.getIdentifier(iconName, "drawable", packageName);
            }
        }

        if (iconId != 0) {
            return iconId;
        } else {
            return 0;
        }
    }

    /**
     * Accepts only a leading # followed by exactly three or six hex digits in either case: "#FFF"
     * and "#a1b2c3" match, while "FFF", "#FFFF" and "#a1b2c3ff" do not.
     */
    public static boolean isHexColor(String color) {
        if (color == null) {
            return false;
        }

        Pattern pattern;
        Matcher matcher;

        String HEX_PATTERN = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
        pattern = Pattern.compile(HEX_PATTERN);
        matcher = pattern.matcher(color);

        return matcher.matches();
    }

    /**
     * Expects a string that has already passed isHexColor. The short form is widened by doubling
     * each digit, so "#f80" becomes "#ff8800", because Color.parseColor accepts six or eight
     * digits but not three.
     */
    private static int parseHexColor(String color) {
        if (color.length() == 4) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }

    /**
     * Reads ledColor from the settings, adding a missing #, and returns Color.WHITE for null
     * settings, an absent, blank or invalid value, or a JSON error. For example "00ff00" becomes
     * "#00ff00" and parses to opaque green, while "#12" falls back to white.
     */
    public static int getLedColor(JSONObject notificationSettings) {
        if (notificationSettings == null) {
            return Color.WHITE;
        }

        try {
            if (notificationSettings.has("ledColor")) {
                String ledColor = notificationSettings.getString("ledColor");
                if (ledColor != null && !ledColor.trim().equals("")) {
                    if (!ledColor.startsWith("#")) {
                        ledColor = "#" + ledColor;
                    }
                } else {
                    return Color.WHITE;
                }
                if (isHexColor(ledColor)) {
                    return parseHexColor(ledColor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Color.WHITE;
    }

    /**
     * Runs its gates in order: SDK disabled, push notifications off, null token, null context,
     * each returning without effect. A token equal, ignoring case, to the stored deviceToken is
     * also ignored, so repeated onNewToken calls with the same value post nothing.
     */
    public static void refreshToken(String registrationToken, Context context) {
        if (AdpPushClient.isDisabledSdk()) {
            return;
        }

        if (!AdpPushClient.get().isEnabledPushNotification()) {
            return;
        }
        if (registrationToken == null) {
            ChabokLogger.w(TAG, "Push notification token is null. Please provide valid token");
            return;
        }

        if (context == null) {
            Log.e(TAG, "The context parameter is null in refreshToken method");
            return;
        }

        SharedPreferences chabokPreferences = getChabokPreferences(context);
        String preferencesToken = chabokPreferences.getString("deviceToken", null);

        if (registrationToken.equalsIgnoreCase(preferencesToken)) {
            ChabokLogger.i(TAG, "GOT same token, don't update installation");
            return;
        }
        ChabokLogger.d(TAG, "FCM Registration Token is : " + registrationToken + "\n\n");
        // The new token goes to EventBus subscribers with this class as caller id; this method
        // does not write it to deviceToken itself.
        DeviceTokenEvent deviceTokenEvent = new DeviceTokenEvent(registrationToken);
        deviceTokenEvent.setCallerId(ChabokFirebaseMessaging.class.getCanonicalName());


        EventBus.getDefault().post(deviceTokenEvent);

        // After a token change, every stored subscription except those starting with private/ is
        // subscribed again on the AsyncTask pool, for example public/news but not private/abc.
        for (String s : AdpPushClient.get().getSubscriptions()) {
            if (!s.startsWith("private/")) {
                subscribe(s);
            }
        }
    }

    /**
     * Tracks a copy made by serializing and reparsing, so removing type and dirty leaves the
     * caller's object untouched, and handleClickNotification has already placed that object in a
     * posted envelope. A JSON error skips tracking.
     */
    public static void postActionEvent(JSONObject msg) {
        try {
            JSONObject action = new JSONObject(msg.toString());
            action.remove("type");
            action.remove("dirty");

            ActionTracker.track(action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the action record: type 1, actionTs, msgId and trackId when the extras hold them, and
     * actionType. A null action means the notification was shown (SHOWN); otherwise the action
     * type maps to OPENED, DISMISSED or ACTION_TAKEN, and actionId is added when set. The intent's
     * extras are read without a null check, so the intent must carry extras.
     */
    public static JSONObject buildActionJson(Intent intent, long ts, ChabokNotificationAction action) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", 1);
            msg.put("actionTs", ts);
            String messageId = intent.getExtras().getString("messageId", null);
            ChabokLogger.d(TAG, "-- MessageId is " + messageId);
            if (messageId != null) {
                msg.put("msgId", messageId);
            }

            String trackId = intent.getExtras().getString("trackId");
            ChabokLogger.d(TAG, "-- trackId is " + trackId);
            if (trackId != null) {
                msg.put("trackId", trackId);
            }

            if (action == null) {
                msg.put("actionType", "SHOWN");
            } else {
                if (action.actionID != null) {
                    msg.put("actionId", action.actionID);
                }

                if (action.type == ChabokNotificationAction.ActionType.Opened) {
                    msg.put("actionType", "OPENED");
                } else if (action.type == ChabokNotificationAction.ActionType.Dismissed) {
                    msg.put("actionType", "DISMISSED");
                } else if (action.type == ChabokNotificationAction.ActionType.ActionTaken) {
                    msg.put("actionType", "ACTION_TAKEN");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Only the presence of the fromChabok key counts; its value is not read, and a null map or
     * bundle gives false.
     */
    public static boolean isChabokPushNotification(Map<String, String> data) {
        return data != null && data.containsKey("fromChabok");
    }

    public static boolean isChabokPushNotification(Bundle data) {
        return data != null && data.containsKey("fromChabok");
    }

    /**
     * Builds and posts one notification. Values are layered: the app label is the default title,
     * then the notification extras apply, then the PushMessage fields when a message is attached,
     * each later source overriding the earlier. Everything runs inside one try, so any exception,
     * for example from JSON parsing, is logged and nothing is posted. The mediaUrl and largeIcon
     * downloads block the calling thread.
     */
    @SuppressLint("RestrictedApi")
    @TargetApi(16)
    public static void sendNotification(final Context context, final Class dest,
                                         final ChabokNotification notification) {

        CharSequence chabokTitle = null;
        String chabokMessageBody = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);

            // nonLocalizedLabel is null when the manifest label is a string resource, so the
            // default title can be null.
            chabokTitle = applicationInfo.nonLocalizedLabel;

            Intent intent;

            intent = new Intent(context, ChabokNotificationOpenedReceiver.class);

            if (android.os.Build.VERSION.SDK_INT <= 19) {
                intent.setFlags(0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // handleClickNotification requires this marker for a plain tap; the optional handler
            // class name travels with it.
            intent.putExtra("CHABOK_NOTIFICATION", true);
            if (dest != null) {
                intent.putExtra("CHABOK_NOTIFICATION_HANDLER", dest.getName());
            }

            // The counter value becomes the id passed to notify, which is the same id a
            // cancelNotif payload must name to remove this notification.
            int notificationId = ++notificationCounter;
            if (!intent.hasExtra("notificationId")) {
                intent.putExtra("notificationId", notificationId);
            } else {
                notificationId = intent.getIntExtra("notificationId", notificationId);
            }

            String messageId = notification.getId();
            String trackId = notification.getTrackId();

            Bundle data;
            // Extras are copied into the click intent, and their messageId, trackId, title and
            // body override the notification's own values; body wins over message when both exist.
            if ((data = notification.getExtras()) != null) {
                Log.i(TAG, "Notification Extras " + notification.getExtras());

                intent.putExtras(notification.getExtras());

                if (notification.getExtras().getString("messageId") != null) {
                    messageId = notification.getExtras().getString("messageId");
                }
                if (notification.getExtras().getString("trackId") != null) {
                    trackId = notification.getExtras().getString("trackId");
                }

                if (notification.getExtras().getString("title") != null) {
                    chabokTitle = notification.getExtras().getString("title");
                }

                if (notification.getExtras().getString("body") != null) {
                    chabokMessageBody = notification.getExtras().getString("body");
                } else if (notification.getExtras().getString("message", null) != null) {
                    chabokMessageBody = notification.getExtras().getString("message");
                }
            }

            // topic starts as "default", becomes the display name of the notification's topic, and
            // is replaced by the display name of the message channel when a PushMessage is
            // attached; it later selects the channel id.
            CharSequence topic = "default";
            if (notification.getTopicName() != null) {
                topic = getTopicDisplayName(notification.getTopicName());
            }
            // With a PushMessage, its channel, ids, data, flags and timestamps are written into
            // the click intent so the tap handler sees them, and its alert title replaces the
            // title even when that title is null.
            if (notification.getMessage() != null) {

                topic = getTopicDisplayName(notification.getMessage().getChannel());

                notification.setTopicName(notification.getMessage().getChannel());

                intent.putExtra("collapse_key", notification.getMessage().getChannel());
                intent.putExtra("messageId", notification.getMessage().getId());
                intent.putExtra("trackId", notification.getMessage().getTrackId());

                if (notification.getMessage().getData() != null) {
                    intent.putExtra("data", notification.getMessage().getData().toString());
                }
                intent.putExtra("live", notification.getMessage().isLive());
                intent.putExtra("stateful", notification.getMessage().isStateful());
                intent.putExtra("inapp", notification.getMessage().isInApp());
                intent.putExtra("topicName", notification.getMessage().getChannel());
                intent.putExtra("expireAt", notification.getMessage().getExpireAt());
                intent.putExtra("receivedAt", notification.getMessage().getReceivedAt());
                if (notification.getMessage() instanceof PushMessage) {
                    intent.putExtra("title", notification.getMessage().getAlertTitle());
                    intent.putExtra("body", notification.getMessage().getAlertText());

                    // A blank alert text falls back to the message body for both the intent and
                    // the shown text; for example, an alert of two spaces with body "Hi" shows Hi.
                    if (notification.getMessage().getAlertText() == null || notification.getMessage().getAlertText().trim().isEmpty()) {
                        intent.putExtra("body", notification.getMessage().getBody());
                        chabokMessageBody = notification.getMessage().getBody();
                    } else {
                        chabokMessageBody = notification.getMessage().getAlertText();
                    }
                }

                chabokTitle = notification.getMessage().getAlertTitle();
            }

            // The id is recorded with the client before the notification is built, so it stays
            // recorded even if a later step throws.
            if (messageId != null) {
                AdpPushClient.get().addNotifiedMessage(messageId);
            }
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            boolean notifDelivery = false;
            JSONObject notifSettingJson = null;
            // Settings come from the message's notification JSON when a message exists, otherwise
            // from all extras flattened by bundleToJson. notifDelivery is read only in the extras
            // case, so only those notifications post a ShownNotification event.
            if (notification.getMessage() != null) {
                notifSettingJson = notification.getMessage().getNotification();
            }
            else if (notification.getExtras() != null) {
                String data2 = bundleToJson(notification.getExtras());
                notifSettingJson = new JSONObject(data2);
                if (notifSettingJson != null) {
                    if (notifSettingJson.has("notifDelivery"))
                        notifDelivery = notifSettingJson.getBoolean("notifDelivery");
                }
            }

            // clickUrl is stored on the content intent so a tap opens it through
            // handleClickNotification; the dismiss intent inherits it along with the other extras
            // captured below.
            if (notifSettingJson != null) {
                if (notifSettingJson.has("clickUrl")) {
                    intent.putExtra("clickUrl", notifSettingJson.getString("clickUrl"));
                }
            }

            CharSequence finalChannelId = "default";
            // On Android O and later, a topic equal to the installation id or "This Device" is
            // treated as default, and any topic that is a substring of "Personal default" keeps
            // the default channel. For example "news" becomes the channel id, while "default",
            // "Personal" or "Personal default" stay on "default". Before O the topic is used
            // directly as the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String personal = AdpPushClient.get().getInstallationId();
                if (topic.equals(personal) || topic.equals("This Device")) {
                    topic = "default";
                }
                if (!"Personal ".concat("default").contains(topic)) {
                    finalChannelId = topic;
                }
                int ledColor = getLedColor(notifSettingJson);

                // Every channel is created with the name "Personal default", high importance, the
                // led color and this notification's sound; when ChannelBuilder returns a channel,
                // its id replaces the chosen one.
                NotificationChannel ch = new ChannelBuilder(finalChannelId.toString(), context)
                        .setLightColor(ledColor)
                        .setChannelName("Personal ".concat("default"))
                        .setSound(getSoundName(notification))
                        .setImportance(NotificationManager.IMPORTANCE_HIGH)
                        .build();
                if (ch != null) {
                    finalChannelId = ch.getId();
                }
            } else {
                finalChannelId = topic;
            }

            PendingIntent activity = null;
            PendingIntent dismissActivity = null;
            // The request code is the current time masked to 27 bits and doubled, so it is never
            // negative and stays below 268435456. The content PendingIntent takes the even code and
            // the dismiss PendingIntent the odd one after it, so the two never share a code. Two
            // content PendingIntents made within the same millisecond share a code, and
            // FLAG_UPDATE_CURRENT then overwrites the extras of the first one.
            int requestCode = (int) (System.currentTimeMillis() & 0x7ffffff) << 1;
            activity = PendingIntent.getBroadcast(context,
                    requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            //save the original extras to save them in intent of dismiss button
            Bundle extras = intent.getExtras();

            // The dismiss intent reuses the content extras, which include CHABOK_NOTIFICATION and
            // any clickUrl, and those extras overwrite the messageId and trackId put just before
            // when they hold those keys. handleClickNotification still treats it as a dismissal
            // because it checks that flag first.
            Intent dismissIntent = new Intent(context, ChabokNotificationOpenedReceiver.class);
            dismissIntent.putExtra("CHABOK_DISMISS_NOTIFICATION", true);
            dismissIntent.putExtra("messageId", messageId);
            dismissIntent.putExtra("trackId", trackId);

            if (extras != null) {
                dismissIntent.putExtras(extras);
            }

            dismissActivity = PendingIntent.getBroadcast(context,
                    requestCode | 1, dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder chabokNotificationBuilder = null;

            // type stays 0 unless template.type is set, and only 1 switches to custom views below;
            // androidBadge -1 means the settings carry no badge value.
            int type = 0;
            int androidBadge = -1;
            Bitmap img = null;
            Boolean useAsLargeIcon = false;
            Boolean hideLargeIcon = false;
            if (notifSettingJson != null) {
                try {

                    if (notifSettingJson.has("template") && notifSettingJson.get("template") != null) {
                        JSONObject template = null;
                        // The template may arrive as a JSON string or as a nested object; a parse
                        // error is printed and leaves type and hideLargeIcon at their defaults.
                        if (notifSettingJson.get("template").getClass() == String.class) {
                            String template1 = notifSettingJson.getString("template");
                            template = new JSONObject(template1);
                        } else {
                            template = notifSettingJson.getJSONObject("template");
                        }
                        if (template != null && template.has("type")) {
                            type = template.getInt("type");
                        }
                        if (template != null && template.has("hideLargeIcon")) {
                            hideLargeIcon = template.getBoolean("hideLargeIcon");
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The base builder uses the chosen channel, auto-cancel, high priority, and the
            // notification text as ticker and content; the content and delete PendingIntents
            // connect taps and swipes to ChabokNotificationOpenedReceiver.
            chabokNotificationBuilder = new NotificationCompat.Builder(context,
                    finalChannelId.toString())
                    .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setTicker(notification.getText())
                    .setContentTitle(chabokTitle)
                    .setContentText(notification.getText())
                    .setContentIntent(activity)
                    .setDeleteIntent(dismissActivity);

            if (chabokMessageBody != null && !chabokMessageBody.toString().trim().equals("")) {
                chabokNotificationBuilder.setContentText(chabokMessageBody);
            }
            // Lollipop and later get the client's silhouette icon; a valid smallIcon setting below
            // replaces either icon.
            chabokNotificationBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? AdpPushClient.get().getNotificationIconSilhouette()
                    : AdpPushClient.get().getNotificationIcon());

            // The app icon is the default large icon. mediaUrl with useAsLargeIcon, and then
            // largeIcon, can replace it, and the later one wins.
            chabokNotificationBuilder.setLargeIcon(ChabokUtils.drawableToBitmap(applicationInfo.loadIcon(context.getPackageManager())));

            String groupKey = null;
            boolean groupSummery = false;

            if (notifSettingJson != null) {
                if (notifSettingJson.has("androidBadge"))
                    androidBadge = notifSettingJson.getInt("androidBadge");

                // A smallIcon naming a drawable in the app replaces the small icon; an unknown
                // name leaves the current one.
                if (notifSettingJson.has("smallIcon")) {
                    String smallIcon = notifSettingJson.getString("smallIcon");
                    if (smallIcon != null && smallIcon.trim() != "") {
                        int smallIconId = getDrawableResId(smallIcon, context);
                        if (smallIconId != 0)
                            chabokNotificationBuilder.setSmallIcon(smallIconId);
                    }
                }
                if (notifSettingJson.has("ledColor")) {
                    int color = getLedColor(notifSettingJson);
                    // getLedColor returns Color.WHITE, which is -1 as an int, for any missing or
                    // invalid value, so white and all fallbacks skip setLights; other colors blink
                    // 300 ms on and 3000 ms off.
                    if (color != -1) {
                        chabokNotificationBuilder.setLights(color, 300, 3000);
                    }
                }

                // actions, like template, may be a JSON string or an array; the button intents get
                // the click intent's extras as payload.
                if (notifSettingJson.has("actions")) {
                    JSONArray jsonActions = null;
                    if (notifSettingJson.get("actions").getClass() == String.class) {
                        String actions1 = notifSettingJson.getString("actions");
                        jsonActions = new JSONArray(actions1);
                    } else {
                        jsonActions = notifSettingJson.getJSONArray("actions");
                    }

                    if (jsonActions != null)
                        addActionButtons(chabokNotificationBuilder, jsonActions, context, messageId, trackId, intent.getExtras());
                }

                // The image download runs here, before the notification is posted. A decoded
                // bitmap becomes the big picture, with the title and body as expanded title and
                // summary, and is kept in img for the custom expanded view.
                if (notifSettingJson.has("mediaUrl")) {
                    String mediaUrl = notifSettingJson.getString("mediaUrl");
                    if (mediaUrl != null && mediaUrl.trim() != "") {
                        Bitmap bitmap = downloadBitmap(mediaUrl);
                        if (bitmap != null) {
                            img = bitmap;
                            NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
                            bs.bigPicture(bitmap);
                            if (chabokTitle != null) {
                                bs.setBigContentTitle(chabokTitle);
                            }
                            if (chabokMessageBody != null) {
                                bs.setSummaryText(chabokMessageBody);
                            }
                            chabokNotificationBuilder.setStyle(bs);

                            if (notifSettingJson.has("useAsLargeIcon")) {
                                useAsLargeIcon = notifSettingJson.getBoolean("useAsLargeIcon");
                            }

                            if (useAsLargeIcon)
                                chabokNotificationBuilder.setLargeIcon(bitmap);
                        }
                    }
                }

                // An explicit color is normalized like ledColor. When it is absent, the client's
                // metadata default is used, and a failure there is printed and leaves the color
                // unset; with no settings JSON at all, no color is set.
                if (notifSettingJson.has("color")) {
                    String color = notifSettingJson.getString("color");
                    if (color != null && color.trim() != "") {
                        if (!color.startsWith("#")) {
                            color = "#" + color;
                        }
                        if (isHexColor(color)) {
                            chabokNotificationBuilder.setColor(parseHexColor(color));
                        }
                    }
                } else {
                    try {
                        int color = AdpPushClient.get().getDefaultNotificationColorFromMetadata();
                        chabokNotificationBuilder.setColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // largeIcon is downloaded after mediaUrl, so its bitmap wins over the media image
                // as the large icon; a failed download keeps the earlier icon.
                if (notifSettingJson.has("largeIcon")) {
                    String largeIcon = notifSettingJson.getString("largeIcon");
                    if (largeIcon != null && largeIcon.trim() != "") {
                        Bitmap bitmap = downloadBitmap(largeIcon);
                        if (bitmap != null)
                            chabokNotificationBuilder.setLargeIcon(bitmap);

                    }
                }

                // groupKey and groupSummery pass straight to the builder, letting the payload
                // stack notifications and mark one of them as the group summary.
                if (notifSettingJson.has("groupKey")) {
                    groupKey = notifSettingJson.getString("groupKey");
                    chabokNotificationBuilder.setGroup(groupKey);
                }

                if (notifSettingJson.has("groupSummery")) {
                    groupSummery = notifSettingJson.getBoolean("groupSummery");
                    chabokNotificationBuilder.setGroupSummary(groupSummery);
                }
            }

            // Per-topic settings keyed by topic name override alert and sound; the alert value is
            // parsed from its string form, so only "true" in any letter case turns it on.
            Map<String, HashMap<String, Object>> settings = (Map) AdpPushClient.get().getNotificationSettings();
            if (settings != null && settings.containsKey(notification.getTopicName())) {
                notification.setAlert(
                        Boolean.parseBoolean(settings.get(notification.getTopicName()).get("alert").toString()));
                if (settings.get(notification.getTopicName()).get("sound") != null) {
                    notification
                            .setSound((String) settings.get(notification.getTopicName()).get("sound"));
                }
            }
            else if (settings != null) {
                ChabokLogger.d(TAG, "No Notification settings? " + Arrays.toString(settings.keySet().toArray()) + ", " + notification.getTopicName());
            }
            else {
                ChabokLogger.d(TAG, "No Notification settings = null " + notification.getTopicName());
            }

            Uri soundUri = null;
            // Sound is chosen only for alerting notifications: "null" or "nil" means silent, a
            // name matching a raw resource becomes an android.resource URI, and anything else,
            // including no name, uses the device's default notification sound.
            if (notification.isAlert()) {
                String soundName1 = getSoundName(notification);
                if (soundName1 != null && (soundName1.contentEquals("null") || soundName1.contentEquals("nil"))) {
                    // silent
                } else if (soundName1 != null && ChabokUtils.isResourceFileExists(soundName1, "raw", context)) {
                    soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + soundName1);
                } else {
                    //default applications sound
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }

            }
            if (soundUri != null)
                chabokNotificationBuilder.setSound(soundUri);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chabokNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // hasMedia checks the extras when present and the PushMessage otherwise, and a
            // mediaUrl key counts even if its download failed. Without media, the body is shown as
            // big text at maximum priority, with the extras or message body preferred over the
            // notification text.
            boolean hasMedia = false;
            if (notification.getExtras() != null) {
                Bundle extras1 = notification.getExtras();
                if (extras1.containsKey("mediaUrl")) {
                    hasMedia = true;
                }
            } else if (notification.getMessage() != null) {
                PushMessage pushMessage = notification.getMessage();
                if (pushMessage.getNotification() != null) {
                    if (pushMessage.getNotification().has("mediaUrl")) {
                        hasMedia = true;
                    }
                }
            }
            if (!hasMedia) {
                try {
                    String chabokMessageBody2 = notification.getText();
                    if (notification.getExtras() != null) {
                        Bundle extras1 = notification.getExtras();
                        if (extras1.containsKey("body")) {
                            chabokMessageBody2 = extras1.getString("body");
                        }
                    } else if (notification.getMessage() != null) {
                        PushMessage pushMessage = notification.getMessage();
                        if (pushMessage.getNotification() != null) {
                            if (pushMessage.getNotification().has("body")) {
                                chabokMessageBody2 = pushMessage.getNotification().getString("body");
                            }
                        }
                    }

                    if (chabokMessageBody2 != null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(chabokMessageBody2);
                        chabokNotificationBuilder.setStyle(bigTextStyle);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            chabokNotificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Template type 1 replaces the standard layout with custom views that copy the
            // builder's current title, text and large icon, read by reflection; the builder's own
            // large icon is then cleared in both branches. Up to Marshmallow no style is set and
            // the views align full width, while later versions wrap them in
            // DecoratedCustomViewStyle. Any failure is printed and leaves the standard
            // notification.
            if (type == 1) {
                try {
                    final NotificationViewBuilder builder = new NotificationViewBuilder(context).setTitle((CharSequence) builderField(chabokNotificationBuilder, "mContentTitle")).setBody((CharSequence) builderField(chabokNotificationBuilder, "mContentText"));
                    final ExpandedViewBuilder expandedViewBuilder = new ExpandedViewBuilder(context).setTitle((CharSequence) builderField(chabokNotificationBuilder, "mContentTitle")).setBody((CharSequence) builderField(chabokNotificationBuilder, "mContentText")).setImage(img);
                    if (hideLargeIcon) {
                        builder.setLargeIcon(null);
                        expandedViewBuilder.setLargeIcon(null);
                        chabokNotificationBuilder.setLargeIcon(null);
                    } else {
                        builder.setLargeIcon((Bitmap) builderField(chabokNotificationBuilder, "mLargeIcon"));
                        expandedViewBuilder.setLargeIcon((Bitmap) builderField(chabokNotificationBuilder, "mLargeIcon"));
                        chabokNotificationBuilder.setLargeIcon(null);
                    }

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        chabokNotificationBuilder.setStyle(null);
                        builder.provideFullscreenAlign();
                        expandedViewBuilder.provideFullscreenAlign();
                    } else {
                        chabokNotificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    }

                    chabokNotificationBuilder.setCustomContentView(builder.remoteViewsBuilder());
                    chabokNotificationBuilder.setCustomHeadsUpContentView(builder.remoteViewsBuilder());
                    chabokNotificationBuilder.setCustomBigContentView(expandedViewBuilder.remoteViewsBuilder());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // prepareNotification can veto the notification: when it returns false, nothing is
            // posted, no badge changes and no SHOWN action is tracked.
            if (AdpPushClient.get().prepareNotification(notification, chabokNotificationBuilder)) {
                Notification notification2 = chabokNotificationBuilder.build();
                // Up to Marshmallow, the built content and big views hide the template's icon,
                // right icon and right side areas, using the standard ids from androidx.core R.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    if (notification2.contentView != null ) {
                        notification2.contentView.setViewVisibility(R.id.icon, View.GONE);
                        notification2.contentView.setViewVisibility(R.id.right_icon, View.GONE);
                        notification2.contentView.setViewVisibility(R.id.right_side, View.GONE);
                    }
                    if (notification2.bigContentView != null) {
                        notification2.bigContentView.setViewVisibility(R.id.icon, View.GONE);
                        notification2.bigContentView.setViewVisibility(R.id.right_icon, View.GONE);
                        notification2.bigContentView.setViewVisibility(R.id.right_side, View.GONE);
                    }
                }
                // A badge in the payload sets the count, and ShortcutBadger applies it to the
                // launcher when badges are enabled; without one, the count is incremented only
                // while isBackground reports true.
                if (androidBadge >= 0) {
                    AdpPushClient.get().setBadge(androidBadge);
                    if (AdpPushClient.get().isBadgeEnabled()) {
                        ShortcutBadger.applyNotification(context, notification2, AdpPushClient.get().getBadge());
                    }
                } else if (AdpPushClient.get().isBackground()) {
                    AdpPushClient.get().incBadge();
                }

                notification2.flags |= Notification.FLAG_AUTO_CANCEL;
                mgr.notify(notificationId, notification2);

                // The SHOWN record is built from the click intent, so it carries the same msgId
                // and trackId that a later tap will report.
                JSONObject actionJson = buildActionJson(intent, System.currentTimeMillis(), null);

                if (notifDelivery) {
                    EventEnvelope w = new EventEnvelope(actionJson, ChabokEventType.ShownNotification);
                    EventBus.getDefault().post(w);
                }

                postActionEvent(actionJson);
                ActionTracker.flush();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error notifying user ", ex);
        }
    }

    /**
     * Adds one button per entry with a non-blank id and title, in array order, and skips entries
     * missing either. Each button broadcasts to ChabokNotificationOpenedReceiver with the button
     * id as both extra and Intent action, plus its title, optional url, the message and track ids,
     * and the payload extras. Payload keys are copied after messageId and trackId and overwrite
     * them when present. A non-object entry throws JSONException to the caller.
     */
    public static void addActionButtons(NotificationCompat.Builder chabokNotificationBuilder, JSONArray actionsJSON,
                                         Context context, String messageID, String trackID, Bundle payload) throws JSONException {
        if (actionsJSON != null) {
            long requestBase = System.currentTimeMillis();
            for (int i = 0; i < actionsJSON.length(); i++) {
                JSONObject j = actionsJSON.getJSONObject(i);

                String id = "";
                if (j.has("id"))
                    id = j.getString("id");

                String title = "";
                if (j.has("title"))
                    title = j.getString("title");

                String icon = "";
                if (j.has("icon"))
                    icon = j.getString("icon");

                if (title.trim().isEmpty() || id.trim().isEmpty()) {
                    continue;
                }

                // An empty or unknown icon name resolves to resource id 0, which is passed to
                // addAction as is.
                int resID = getDrawableResId(icon, context);

                Intent intent = new Intent(context, ChabokNotificationOpenedReceiver.class);

                intent.putExtra("CHABOK_ACTION_BUTTON", true);
                intent.putExtra("CHABOK_ACTION_ID", id);
                intent.putExtra("CHABOK_ACTION_TITLE", title);

                if (j.has("url")) {
                    intent.putExtra("CHABOK_ACTION_URL", j.getString("url"));
                }

                if (messageID != null) {
                    intent.putExtra("messageId", messageID);
                }

                if (trackID != null) {
                    intent.putExtra("trackId", trackID);
                }

                if (payload != null) {
                    intent.putExtras(payload);
                }

                intent.putExtra("action_button", true);

                intent.setAction(id);

                PendingIntent activity = null;
                // The request code is the current time plus the button index, and the action is set
                // to the button id. A different action keeps the PendingIntents of different buttons
                // apart, and the time keeps buttons of notifications built at different moments apart.
                activity = PendingIntent.getBroadcast(context, (int) ((requestBase + i) & 0xfffffff), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                chabokNotificationBuilder.addAction(resID, title, activity);

            }
        }
    }

    /**
     * Maps a channel path to a label by its first two slash-separated parts, in this order:
     * public/x gives x, a second part equal to the installation id gives This Device, private/x or
     * a path starting with the user id gives Personal x, any other two-part path gives its first
     * part, and a single part is returned as is. Parts after the second are ignored, and null
     * gives UNKNOWN.
     */
    public static String getTopicDisplayName(String channel) {
        if (channel == null)
            return "UNKNOWN";

        String[] parts = channel.split("/");
        String distinctString = AdpPushClient.get().getInstallationId();
        String publicString = AdpPushClient.get().getUserId();

        String displayName = null;
        if (parts.length > 1) {
            if (parts[0].contentEquals("public")) {
                displayName = parts[1];
            } else if (distinctString != null && parts[1].contentEquals(distinctString)) {
                displayName = "This Device";
            } else if (parts[0].contentEquals("private") || (publicString != null && parts[0].contentEquals(publicString))) {
                displayName = "Personal " + parts[1];
            } else {
                displayName = parts[0];
            }
        } else {
            displayName = parts[0];
        }
        return displayName;
    }

    /**
     * Returns null for a missing or empty sound and otherwise strips the extension that
     * MimeTypeMap finds, so "chime.mp3" becomes "chime", matching the raw resource name that
     * sendNotification checks.
     */
    public static String getSoundName(ChabokNotification notification) {
        String soundName = notification.getSound();
        if (soundName == null || soundName.isEmpty()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(notification.getSound());
        if (extension != null && !extension.equals("")) {
            soundName = soundName.replace("." + extension, "");
        }
        return soundName;
    }

    public static boolean isNotificationDismissed(Intent intent) {
        if (intent != null && intent.getBooleanExtra("CHABOK_DISMISS_NOTIFICATION", false)) {
            return true;
        }
        return false;
    }

    public static boolean isActionButtonIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra("CHABOK_ACTION_BUTTON", false);
    }

    /**
     * Returns null when the string fails the pattern, the connection or TLS setup throws, or the
     * stream does not decode. Connect and read each time out after 15 seconds and block the
     * calling thread. The scheme and host must be lower case to match the pattern.
     */
    public static Bitmap downloadBitmap(String mediaUrl) {
        Bitmap myBitmap = null;
        try {
            // Only strings that look like a host name, optionally with http, https or ftp and a
            // path, go on to a request. The TLS socket factory is set only on https connections.
            Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
            Matcher matcher = pattern.matcher(mediaUrl);
            if (!matcher.find()) {
                return null;
            }
            URL url = new URL(mediaUrl);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory());
            }
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, and the finally block disconnects HTTP and
            // HTTPS connections even when decoding throws.
            try (InputStream input = connection.getInputStream()) {
                myBitmap = BitmapFactory.decodeStream(input);
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return myBitmap;
    }

    /**
     * EventBus finds this subscriber method by its onEvent name, so it runs for each
     * FcmMessageEvent posted while this instance is registered. Only isCanceled decides whether to
     * notify; canNotify is logged but not checked.
     */
    public void onEvent(FcmMessageEvent event) {
        Log.w(TAG, "Should? Notify FCM message (canNotify,isCanceled): " + event.isCanNofity() + "," + event.isCanceled());
        if (!event.isCanceled()) {

            // The title falls back to messageFrom, and the body comes from message only.
            String title = event.getIntent().getExtras().getString("title");
            if (title == null)
                title = event.getIntent().getExtras().getString("messageFrom");

            String id = event.getIntent().getExtras().getString("messageId");
            String body = event.getIntent().getExtras().getString("message");

            // The badge is the stored androidUnseenBadge plus the payload's androidBadge, which
            // defaults to "0": stored 2 and payload "3" give 5.
            int androidUnseenBadge = Integer.valueOf(event.getIntent().getExtras().getString("androidBadge", "0"));

            SharedPreferences pushPreferences = getApplicationContext().getSharedPreferences(ChabokNoBackupPreferences.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            int androidBadge = pushPreferences.getInt("androidUnseenBadge", 0) + androidUnseenBadge;

            Bundle extras = event.getIntent().getExtras();

            ChabokNotification notifObj = new ChabokNotification(id, title, body, androidBadge, extras);

            // This service is the context, and the event's client supplies the activity class used
            // as the handler.
            sendNotification(this, event.getClient().getActivityClass(), notifObj);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The work is delegated to the static overload with the application context.
        onMessageReceived(remoteMessage, getApplicationContext());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Each new token goes through refreshToken, which applies the SDK gates and the same-token
        // check.
        refreshToken(s, getApplicationContext());
    }

    /**
     * Filters in this order: SDK disabled, push off, null context, a deviceId that differs from
     * the installation id ignoring case, a cancelNotif command, an empty title and message, and a
     * message id already received. Each of these ends processing.
     */
    public static void onMessageReceived(RemoteMessage remoteMessage, Context context) {
        if (AdpPushClient.isDisabledSdk()) {
            return;
        }

        if (!AdpPushClient.get().isEnabledPushNotification()) {
            return;
        }
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        ChabokLogger.d(TAG, "Received FCM Notification for " + from
                + " \n\n Data : " + data);

        if (context == null) {
            Log.e(TAG, "The context parameter is null in onMessageReceived method");
            return;
        }

        String deviceId = data.get("deviceId");
        if (deviceId != null) {
            String installationId = AdpPushClient.get().getInstallationId();
            if (!deviceId.equalsIgnoreCase(installationId)) {
                ChabokLogger.w(TAG, "Ignoring FCM, unmatched deviceId " + deviceId + " != " + installationId);
                return;
            }
        }

        // cancelNotif never shows anything: -1 cancels all of this app's notifications, another
        // number cancels that id, and a non-number is printed; every path returns.
        if (data.containsKey("cancelNotif")) {
            Integer notifId = null;
            try {
                notifId = Integer.parseInt(data.get("cancelNotif"));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    if (notifId == -1) {
                        notificationManager.cancelAll();
                    } else {
                        notificationManager.cancel(notifId);
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        String message = data.get("message");
        String title = data.get("title");

        // Null and empty count the same, so a payload with only a title or only a message still
        // goes on.
        if ((message == null || message.equalsIgnoreCase("")) && (title == null || title.equalsIgnoreCase(""))) {
            ChabokLogger.i(TAG, "Silent FCM, no title or text");
            return;
        }

        String messageId = data.get("messageId");
        // The message id is checked twice: here against PushConnection, and again before
        // scheduling against ids the client has already notified.
        if (messageId != null && PushConnection.isMessageReceived(messageId)) {
            ChabokLogger.i(TAG, "MessageId already received, Swallow FCM!");
            return;
        }

        final String push = data.get("push");
        // The expire path joins the app id, user id and collapse_key; a missing key or id is
        // written as the text null.
        final String expire = "app/" + AdpPushClient.get().getAppId() + "/user/" + AdpPushClient.get().getUserId() + "/" + data.get("collapse_key");
        if (title == null) {
            title = data.get("messageFrom");
        }
        int androidBadge = 0;


        if (data.get("androidBadge") != null) {
            androidBadge = Integer.valueOf(data.get("androidBadge"));
        }

        ChabokNotification notifObj = new ChabokNotification(messageId, title, message, androidBadge, data);

        String trackId = data.get("trackId");
        if (trackId != null)
            notifObj.setTrackId(trackId);

        // The topic name lets sendNotification pick the display name and the per-topic settings
        // from collapse_key.
        notifObj.setTopicName((String) data.get("collapse_key"));

        final Bundle extras = notifObj.getExtras();
        try {

            if (messageId != null &&
                    (PushConnection.isMessageReceived(messageId) || AdpPushClient.hasNotified(messageId))) {
                Log.w(TAG, "Don't notify, messageId already delivered!");
                return;
            }

            // getNotifActivityClass resolves the handler from the extras. ClassNotFoundException
            // drops the notification, while any other exception posts it at once on this thread
            // with no handler.
            Class dest = AdpPushClient.get().getNotifActivityClass(extras);

            NotificationTask task = new NotificationTask(push, context, expire, context, dest, notifObj);
            // Zero delay on the single-thread scheduler moves the work off the caller's thread
            // while keeping payloads in arrival order.
            scheduler.schedule(task, 0, TimeUnit.SECONDS);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "cannot send notification when no subscriber for Intents", e);
        } catch (Exception e) {
            Log.e(TAG, "Error handling FCM ", e);
            sendNotification(context, null, notifObj);
        }

    }

    /**
     * Subscribe and unsubscribe run on the shared AsyncTask pool, so several calls can run in
     * parallel and return before they complete.
     */
    public static void subscribe(String channelName) {
        new SubscribeTask(channelName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    public static void unsubscribe(String channelName) {
        new UnsubscribeTask(channelName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Flattens the top level of the bundle into a JSON string; a null value removes its key under
     * JSONObject.put, and values that put rejects are skipped. sendNotification reparses the
     * result as its settings object.
     */
    public static String bundleToJson(Bundle data) {
        final JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, data.get(key));
            } catch (JSONException e) {
                // values that cannot be stored are skipped
            }
        }
        return json.toString();
    }

    public static void launchUrl(Context context, Intent intent, String action_url, String log) {
        try {
            String stringExtra = intent.getStringExtra(action_url);
            if (!stringExtra.contains("://")) {
                stringExtra = "http://" + stringExtra;
            }
            Intent actv = new Intent(Intent.ACTION_VIEW);
            actv.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            actv.setData(Uri.parse(stringExtra));
            ChabokLogger.d(ChabokLogger.TAG, log + stringExtra);
            context.startActivity(actv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The builder keeps its title, text and large icon in fields it does not expose.
    private static Object builderField(NotificationCompat.Builder builder, String name) {
        // Looks up a field declared directly on NotificationCompat.Builder by name and returns
        // null if it is missing or inaccessible; callers cast the result, so each name must match
        // a field of the expected type.
        try {
            java.lang.reflect.Field field = NotificationCompat.Builder.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(builder);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
