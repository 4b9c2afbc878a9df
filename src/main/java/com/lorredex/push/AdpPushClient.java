package com.lorredex.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.CheckBox;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorredex.push.config.Environment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.ChabokNoBackupPreferences;
import api.ChabokPreferences;
import api.InstallationModel;
import api.ModelRepository;
import de.greenrobot.event.EventBus;
import configuration.ChabokConfig;
import configuration.ConfigLoader;
import core.ActivityLifecycleHandler;
import core.AppForegroundListener;
import core.AttributesLoginCallback;
import core.BoundedSet;
import core.BundlePublishEventTask;
import core.ChannelBuilder;
import core.ClientEventFallback;
import core.CommunicateFallbackMachine;
import core.CryptoHelper;
import core.DecrementAttributeCallback;
import core.DeferredDeepLinkCallback;
import core.DeleteInstallationCallback;
import core.DeleteInstallationHandler;
import core.DeviceTokenEvent;
import core.DeviceTokenTask;
import core.EmitCallback;
import core.EventEnvelope;
import core.GcmMessageEvent;
import core.GcmMessageHandler;
import core.IncrementAttributeCallback;
import core.IncrementAttributeFallback;
import core.InstallReferrerCallback;
import core.InstallReferrerFetcher;
import core.InstallationBeforeSendHook;
import u2.ChabokLogger;
import core.LoginTopicsCallback;
import core.ManufacturerIdHelper;
import core.NetworkUtils;
import core.NotifyMessageTask;
import core.PendingIncrementFallback;
import core.PendingRegisterListener;
import core.PreferencesStore;
import core.ProtectedAppsClickListener;
import core.PublishEventTask;
import core.RegisterRetryTask;
import core.RegisterTask;
import core.RequestCodeCallback;
import core.SaveInstallationTask;
import core.SecretLoginCallback;
import core.ServerConfig;
import core.SkipProtectedAppsListener;
import core.TokenCanceledListener;
import core.TokenRetryTask;
import core.TrackEventFallback;
import core.UpdateInstallationCallback;
import core.UpdateInstallationTask;
import core.UserAttributesCallback;
import core.UserHashLoginCallback;
import core.VerificationCodeCallback;
import core.VerifyCodeCallback;
import hooks.BeforeSendHook;
import rest.JsonSerializer;
import rest.ModelPropertyFactory;
import rest.RestRepository;

/**
 * One instance per process, created by init and returned by get. Many instance fields mirror
 * SharedPreferences keys and are written together with them, as _register does for userId and
 * channels.
 */
@SuppressWarnings({"unused", "deprecation"})
public class AdpPushClient {
    public final static String TAG = AdpPushClient.class.getName();
    // Sent as appVersion on each installation object built by getLocalInstallation,
    // updateRegistration and updateInstallation.
    public static final String SDK_VERSION = "3.3.0";

    // Manifest meta-data key read by isBadgeEnabled; the value "disable", in any letter case,
    // turns launcher badges off.
    public static final String USE_BADGE_COUNT = "com.lorredex.push.client.BadgeCount";
    public static final String SHOW_ONLY_CHABOK_NOTIFICATIONS = "com.lorredex.push.client.SHOW_ONLY_CHABOK_NOTIFICATIONS";
    // Manifest key that isEnabledRealtime only detects and logs as no longer supported; realtime
    // is decided by the config or by the CHK_DISABLE_REALTIME preference.
    public static final String DISABLE_REALTIME = "com.lorredex.push.client.DISABLE_REALTIME";
    // Manifest meta-data key read by isAdvertisingIdEnabled; "disable", in any letter case, keeps
    // fetchAndSetAdId from reading the advertising id.
    public static final String ADVERTISING_ID_ENABLED = "com.lorredex.push.client.ADVERTISING_ID_ENABLED";
    public static final String PUSH_MSG_RECEIVED_INTENT = "com.lorredex.push.client.MSGRECEIVE";
    public static final String PUSH_DELIVERY_RECEIVED_INTENT = "com.lorredex.push.client.DLVRECEIVE";
    public static final String PUSH_MSG_RECEIVED_TOPIC = "com.lorredex.push.client.MSGRECVD_TOPIC";
    public static final String PUSH_MSG_RECEIVED_MSG = "com.lorredex.push.client.MSGRECVD_MSGBODY";
    // Fallback meta-data keys for the default notification icon and color; the Firebase keys on
    // the next lines win when present and non-negative.
    public static final String CHABOK_DEFAULT_NOTIFICATION_ICON = "com.lorredex.push.client.default_notification_icon";
    public static final String CHABOK_DEFAULT_NOTIFICATION_COLOR = "com.lorredex.push.client.default_notification_color";
    public static final String FB_DEFAULT_NOTIFICATION_ICON = "com.google.firebase.messaging.default_notification_icon";
    public static final String FB_DEFAULT_NOTIFICATION_COLOR = "com.google.firebase.messaging.default_notification_color";

    public static final int PUSH_NOTIFICATION_UPDATE = 2;
    // Key under which the date metadata from prepareMetaData travels next to "data" in tracked and
    // published payloads.
    private static final String META_DATA = "__meta";
    private static final String GUEST_TAG = "CHABOK_GUEST";

    // Upper bound on retryRegistrationBackoff attempts; past it no retry is scheduled.
    private static final int TOTAL_RETRIES = 10;
    // Single-thread scheduler, so a RegisterTask and any RegisterRetryTask run one at a time on
    // the same thread.
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    // Separate single-thread scheduler for TokenRetryTask, so token retries do not wait behind
    // registration work queued on worker.
    private static final ScheduledExecutorService tokenWorker = Executors.newSingleThreadScheduledExecutor();

    // Static count of token retries; retryGetTokenBackoff stops scheduling once it passes 5.
    private  static int tokenRetries = 0;
    // Application context for the whole process. It is set by setApplicationContext and replaced
    // by sendInstallReferrer, and init, getSharedPreferences and most helpers need it non-null.
    public static Context context;
    public static String packageName;

    public final static String PURCHASE_EVENT_NAME = "purchase";
    public final static String APPLICATION_LAUNCH = "AppLaunched";
    public final static String APPLICATION_LAUNCH_TS = "AppLaunchTs";

    // Ids of messages already shown, built with a capacity argument of 200. They are reloaded from
    // the "notifs" preference in validateAndPopulate, written back on each addNotifiedMessage, and
    // checked by notifyNewMessage to skip duplicates.
    private static Collection<String> notifs = new BoundedSet<>(200);
    // Default activity opened from notifications. It is filled from the launcher intent in
    // setApplicationContext and can be replaced by setActivityClass or by a handler's answer.
    private static Class activityClass;
    private static AdpPushClient pushClientInstance;
    private static Environment chabokEnvironment;
    // Non-null once the lifecycle handler has been registered, which keeps
    // registerOnActivityLifeCycle from adding it a second time.
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public boolean restartServiceState = false;
    public boolean isFreshStart = false;

    public  ForegroundManager foreground;
    private ChabokPreferences adapter;

    public boolean registeredOnce = false;
    // Set by doRegister. While it is true, _register parks new requests on a
    // PendingRegisterListener and doRegister returns without scheduling.
    public boolean registering = false;

    private String apiKey;
    private String appId;

    public boolean isNewInstall = false;
    public boolean isLaunched = false;
    // A HashSet, so handlers run in no fixed order. Where the last non-null handler answer wins,
    // the winner is undefined when several handlers answer.
    private Set<NotificationHandler> handlers = new HashSet<>();

    private ChabokConfig config;

    public EventBus eventBus = EventBus.getDefault();
    private long lastLaunchTime;
    // First-run time in epoch milliseconds, stored once under "installDate" and sent with each
    // saveInstallation.
    private long installDate;

    private ChabokNotification lastNotificationData;

    public boolean isLoggedIn = false;

    public final Object _installationLock = new Object();
    public final Object _tokenLock = new Object();

    // Shared buffer whose ready event data is attached as "eventData" to every installation save
    // and update built here.
    private CommunicateFallbackMachine communicateFallbackMachine = CommunicateFallbackMachine.getInstance();
    // Per-name JSON of {"sound", "alert"}, persisted under "notificationSettings" and converted to
    // maps by getNotificationSettings.
    private JSONObject notificationSettings;
    // Last attribute map passed to saveUserAttributes; it is sent as "userInfo" whenever it is
    // non-empty.
    private HashMap<String, Object> userInfo = new HashMap<>();
    // Subscribed topics in the old naming convention ("public/x", or a bare name for a private
    // topic). The list starts as {"default"} and is rebuilt from stored topics in
    // validateAndPopulate.
    private String[] channels = new String[]{"default"};

    private ChabokNotificationAction lastNotificationAction;

    // useSecure selects https hosts and port 4443 in initializeAdapter. useDev is re-read from
    // preferences there, defaulting to true, so this initial value is overwritten on first use.
    private boolean useSecure = true;
    private boolean useDev = true;

    // -1 means no explicit icon was set; getNotificationIcon then falls back to meta-data and then
    // to the app icon.
    private int notificationIcon = -1;
    private int notificationIconSilhouette = -1;

    // Held weakly so the client does not keep a finished activity alive; it is used for the Play
    // Services dialog and for the screen size.
    public WeakReference<Activity> currentActivity;
    public OnDeeplinkResponseListener onDeeplinkResponseListener;
    public Callback<String> registerCallback;
    public String userHash;
    public String userId;

    // Static kill switch checked first by most entry points. While it is true they return without
    // calling their callbacks.
    private static boolean disableSdk = false;
    private static String defaultTracker = null;

    // Attempts made by retryRegistrationBackoff; _register resets it to 0 before each new
    // registration.
    public static int installationRetries = 0;

    // Static, so it is shared process-wide; when true, shouldBeSticky returns true regardless of
    // Play Services.
    private static boolean FORCE_STICKY = false;

    // Passes a null device id, so the guest path reuses a stored guest id or generates a random
    // one.
    public static void configureEnvironment(Environment environment) {
        configureEnvironment(environment, null);
    }

    public static void configureEnvironment(Environment environment, String deviceId) {
        // Fails fast when setApplicationContext has not run in this process, since init and every
        // preference read need the static context.
        if (context == null) {
            throw new IllegalStateException("AdpPushClient is not initialized in this process " + ProcessUtils.getMyProcessName() + ". Make sure to call AdpPushClient.setApplicationContext(Context) first.");
        }

        // ConfigLoader returns null when the environment has no usable configuration; nothing is
        // initialized in that case.
        ChabokConfig config = ConfigLoader.getConfiguration(environment);
        if (config == null) {
            throw new IllegalStateException("AdpPushClient not initialized, Make sure to configure correct environment. Please see http://docs.example/setup");
        }

        // init reads the static context and activityClass, and only the first call in the process
        // builds the instance; later calls keep the existing appId and apiKey.
        init(config.appId(), config.apiKey(), config.username(), config.password());
        // Stored only after init, so the constructor's first initializeAdapter used whatever
        // setEnvironment had set earlier. initializeAdapter runs again through setDevelopment
        // below and reads it to pick the dev or sandbox host when both dev and secure are on.
        chabokEnvironment = environment;

        // A null environment and any non-production environment both select development;
        // setDevelopment persists the choice and rebuilds the adapter.
        if (chabokEnvironment == null) {
            get().setDevelopment(true);
        } else {
            get().setDevelopment(chabokEnvironment != Environment.PRODUCTION);
        }

        get().setEnableRealtime(config.realtime());

        get().setConfiguration(config);

        // A previously stored user id wins over deviceId; registration then runs through register,
        // or through the guest path when no user is stored.
        String uId = get().getUserId();
        if (uId != null) {
            get().register(uId);
        } else {
            get().registerAsGuest(deviceId);
        }
    }

    // Returns true when Play Services are usable or only need an update. Other results return
    // false, after the system resolution dialog is shown when the error is user-resolvable, an
    // activity is held, the dialog is enabled and the SDK is on.
    private boolean checkPlayServices() {
        try {

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
            if (result != ConnectionResult.SUCCESS) {
                if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    return true;
                }

                if (googleAPI.isUserResolvableError(result)) {
                    if (currentActivity != null && currentActivity.get() != null) {
                        try {
                            if (isEnabledAlertForNotSupportingGcm() && !isDisabledSdk()) {
                                googleAPI.getErrorDialog(currentActivity.get(), result, 9000).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                ChabokLogger.i(TAG, "This device is not supported, but google api is available");
                return false;
            }
            return true;
        } catch (NoClassDefFoundError e) {
            ChabokLogger.i(TAG, "This device is not supported and google api is not available");
        }
        return false;
    }

    // Maps a topic to the stored form: "private/news" gives "news", "public/news" stays as it is,
    // and "news" becomes "public/news".
    private String convertChannelName2OldConvention(String topic) {

        if (topic.startsWith("private/")) {
            return topic.substring(topic.indexOf("/") + 1);
        }

        if (topic.startsWith("public/")) {
            return topic;
        }

        return "public/" + topic;
    }

    // Inverse used by getSubscriptions: "news" gives "private/news", "public/news" gives "news",
    // and "private/news" stays, so stored names round-trip back to the form callers used.
    private String convertChannelName2newConvention(String topic) {
        if (topic.startsWith("private/")) {
            return topic;
        }

        if (topic.startsWith("public/")) {
            return topic.substring(topic.indexOf("/") + 1);
        }

        return "private/" + topic;
    }

    // Clears every key in the SDK preference file, including the user, guest and installation ids.
    private void cleanData() {
        getSharedPreferences().edit().clear().apply();
    }

    // Builds an installation model from local values and asks the server to destroy it;
    // DeleteInstallationHandler receives the result together with the prefs object.
    private void deleteInstallation(Callback callback) {
        ModelRepository<InstallationModel> installationRepository = adapter.createRepository("installation");
        ChabokNoBackupPreferences installation = new ChabokNoBackupPreferences(getApplicationContext(), adapter);
        InstallationModel installationModel = installationRepository.createModel(ModelPropertyFactory.getProperties(installation, false, false));
        installationModel.putAll(installation.getRequireParams());
        // Without a stored installation id there is nothing to delete, and the callback is not
        // invoked on this path.
        if (installationModel.getId() == null) {
            ChabokLogger.w(TAG, "------ Warning : Device was unregistered before!! -------");
            return;
        }
        installationModel.destroy(new DeleteInstallationHandler(this, callback, installation));
    }

    // Stores the advertising id only when one is returned, then stores the tracking-enabled flag.
    // An exception is logged and leaves earlier stored values in place.
    private void fetchAndSetAdId(ChabokNoBackupPreferences installationPrefs) {
        if (isAdvertisingIdEnabled() && checkPlayServices()) {
            ChabokLogger.d(ChabokLogger.TAG, "\n\n ==================================== \n\n" +
                    "Start getting AdvertisingId at " + System.currentTimeMillis() + "\n\n ==================================== \n\n");

            try {
                String id = getPlayAdId(context);
                if (id != null) {
                    installationPrefs.setAdId(id);
                }
                installationPrefs.setAdIdEnabled(isPlayTrackingEnabled(context));
            } catch (Exception exception) {
                ChabokLogger.e(TAG, "Exception happen for get advertisingId doInBackground: -----> ", exception);
                exception.printStackTrace();
            }
            ChabokLogger.d(ChabokLogger.TAG, "\n\n ==================================== \n\n" +
                    "Get AdvertisingId = " + installationPrefs.getAdId() + " at " + System.currentTimeMillis() +
                    "\n\n ==================================== \n\n");
        }
    }

    // Logs a warning on every call while the switch is set, so frequent callers log repeatedly.
    public static boolean isDisabledSdk() {
        if (disableSdk) {
            ChabokLogger.w(TAG, "Chabok has been disabled by calling setDisableSdk(boolean) method.");
            return true;
        }
        return false;
    }

    // Static, so it applies to all later calls in the process; clearing it does not rerun work
    // that was skipped while it was set.
    public static void setDisableSdk(boolean disableSdk) {
        AdpPushClient.disableSdk = disableSdk;
        if (disableSdk) {
            ChabokLogger.w(TAG, "Chabok has been disabled.");
        }
    }

    public static void setEnvironment(Environment environment) {
        AdpPushClient.chabokEnvironment = environment;
    }

    public static void setLogLevel(LogLevel level) {
        ChabokLogger.setLogLevel(level);
    }

    // Needs userId already set by _register. isNetworkCall is handed to RegisterTask unchanged.
    private void doRegister(boolean isNetworkCall) {
        if (isDisabledSdk()) {
            return;
        }

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            return;
        }
        if (registering) {
            ChabokLogger.d(TAG, "Register already in progress for " + this.userId);
            return;
        }
        // Set before scheduling, so a second call within the 250 ms delay returns early instead of
        // scheduling a second RegisterTask.
        registering = true;
        ChabokLogger.d(TAG, "-- Post Event REGISTERING");
        eventBus.post(AppState.REGISTERING);
        // Rebuilt here so the task sees the current useDev and useSecure settings and the current
        // apiKey.
        initializeAdapter();
        worker.schedule(new RegisterTask(this, isNetworkCall), 250, TimeUnit.MILLISECONDS);
    }

    public final void doRegister() {
        doRegister(false);
    }

    // Private shortcut that reuses the static context and the launcher activity class.
    private static AdpPushClient init(String appId, String apiKey, String username, String password) {
        return init(context, activityClass, appId, apiKey, username, password);
    }

    // Double-checked creation: only the first call constructs the instance and posts INITIALIZED.
    // The context and activityClass parameters are not read; the static context is, so
    // setApplicationContext must run first.
    @Deprecated
    public static AdpPushClient init(Context context, final Class activityClass, String appId, String apiKey, String username, String password) {

        if (pushClientInstance == null) {
            synchronized (AdpPushClient.class) {
                if (pushClientInstance == null) {
                    // packageName is set only when the instance is first built.
                    packageName = AdpPushClient.context.getPackageName();
                    pushClientInstance = new AdpPushClient(appId, apiKey, username, password);
                    EventBus.getDefault().post(AppState.INITIALIZED);
                }
            }
        }

        return pushClientInstance;
    }

    // Synchronized read of the singleton; throws IllegalStateException until init has created it.
    public static synchronized AdpPushClient get() {
        if (pushClientInstance == null) {
            throw new IllegalStateException("AdpPushClient not initialized, " +
                    "Make sure to call AdpPushClient.configureEnvironment(Environment) in onCreate() method of your Application class. " +
                    "Please see http://docs.example/setup");
        }
        return pushClientInstance;
    }

    public static Context getContext() {
        return context;
    }

    public static void setActivityClass(Class activityClass) {
        AdpPushClient.activityClass = activityClass;
    }

    public static void setDefaultTracker(String defaultTracker) {
        AdpPushClient.defaultTracker = defaultTracker;
    }

    // Prefers the application context so no activity is retained, and falls back to the given
    // context when getApplicationContext returns null. Lifecycle callbacks are registered only
    // when the kept context is an Application.
    public static void setApplicationContext(Context context) {
        ChabokLogger.d(TAG, "setApplicationContext is called with context = " + context);
        if (context.getApplicationContext() == null) {
            AdpPushClient.context = context;
        } else {
            AdpPushClient.context = context.getApplicationContext();
        }
        if(AdpPushClient.context instanceof Application){
            registerOnActivityLifeCycle(((Application) AdpPushClient.context));
        }
        // Overwrites any class set earlier by setActivityClass; getActivityClass returns null when
        // no launcher activity resolves.
        AdpPushClient.activityClass = getActivityClass(AdpPushClient.context);
    }

    // Chooses the REST url, host and port from useSecure, useDev and the environment. It persists
    // host, port and useSecure and then replaces the adapter. appId must already be set, since the
    // secure branch reads it.
    private void initializeAdapter() {
        String url = "http://" + ServerConfig.HOST + ":80/api/";
        String host = ServerConfig.HOST;
        String port = ":1880";

        // The default of true means development hosts are used until setDevelopment(false) has
        // stored otherwise.
        useDev = getSharedPreferences().getBoolean("useDev", true);

        if (useSecure) {
            port = ":4443";
            String addr = "";
            // Except for the listed app ids, the secure host gets a subdomain taken from the app
            // id. Both "shop-demo" and "shop" give "shop.", because split returns the whole string
            // when "-demo" is absent.
            if (!this.appId.equalsIgnoreCase("example-demo")
                    && !this.appId.equalsIgnoreCase("example-push")
                    && !this.appId.equalsIgnoreCase("example-demo")) {
                addr = this.appId.split("-demo")[0] + ".";
            }
            url = "https://" + addr + ServerConfig.HOST + ":443/api/";
            host = addr + ServerConfig.HOST;
        }

        // Development overrides the url and host chosen above; the port goes back to 1880 until
        // the next check.
        if (useDev) {
            url = "http://sandbox.push.example:80/api/";
            host = "sandbox.push.example";
            port = ":1880";
        }

        // Secure development keeps port 4443 and picks the dev host when no environment was
        // configured, otherwise the sandbox host. For example, configureEnvironment with a
        // non-production environment lands on the sandbox host.
        if (useDev && useSecure) {
            port = ":4443";
            if (chabokEnvironment == null) {
                url = "https://dev.push.example:443/api/";
                host = "dev.push.example";
            } else {
                url = "https://sandbox.push.example:443/api/";
                host = "sandbox.push.example";
            }
        }

        // Written before the adapter is built, so readers of "host" and "port" see the same target
        // as the adapter.
        getSharedPreferences().edit().putString("host", host).putString("port", port).putBoolean("useSecure", useSecure).apply();

        adapter = new ChabokPreferences(getApplicationContext(), url);
        adapter.setAccessToken(apiKey);
    }

    // True when at least one activity can handle the intent with default matching.
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // Defaults to true, so the Play Services error dialog is shown unless
    // setEnableAlertForNotSupportingGcm(false) stored otherwise.
    private boolean isEnabledAlertForNotSupportingGcm() {
        return getSharedPreferences().getBoolean("CHK_SHOW_DIALOG_FOR_NOT_SUPPORT_GCM", true);
    }

    // Up to three rounds, each trying the Play Services provider and then the fallback provider.
    // The first non-null answer ends the loop, and three null rounds yield false.
    private boolean isPlayTrackingEnabled(Context context) {
        Boolean result = null;
        for (int i = 0; i < 3; i++) {
            try {
                result = AdvertisingInfoProvider.getGooglePlayServicesInfo(context).isTrackingEnabled();
                if (result != null) break;
            } catch (Exception ignore) {
                // fall back to the secondary provider below
            }

            result = FallbackAdIdProvider.isTrackingEnabled(context);

            if (result != null) break;

        }

        if (result == null) {
            return false;
        }
        return result;

    }

    // Touches getInstance first so the connection singleton exists before the static lookup. The
    // callback is answered synchronously with the boolean.
    private void isReceivedMessage(String messageId, Callback callback) {

        PushConnection.getInstance(getApplicationContext());
        callback.onSuccess(PushConnection.hasReceivedMessage(messageId));
    }

    // Accepts 1 to 64 characters with no whitespace, '#', '+', '/', '*' or backslash: "user_42"
    // passes, while "user 42" and "a/b" fail.
    private boolean isValid(String statement) {
        if (TextUtils.isEmpty(statement)) {
            return false;
        }
        return (statement.length() > 0 &&
                statement.length() <= 64 &&
                !statement.matches(".*(\\s|#|\\+|/|\\*|\\\\).*")
        );
    }

    // Never returns null; a missing key, a decryption failure or bad JSON all give an empty map.
    private HashMap<String, Object> loadMap(String key) {

        HashMap<String, Object> outputMap = new HashMap<>();
        try {
            String jsonString = getSharedPreferences().getString(key, null);
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(CryptoHelper.decrypt(context, jsonString));
                Iterator<?> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String objKey = (String) keysItr.next();
                    Object value = jsonObject.get(objKey);
                    outputMap.put(objKey, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    // Mutates data: each Datetime value is replaced by getTime() and noted as {"type":"date"}. So
    // {"born": date, "n": 3} returns {"keys":{"born":{"type":"date"}}}, and null comes back when
    // no value is a Datetime or data is null.
    private JSONObject prepareMetaData(JSONObject data) {

        try {
            if (data == null)
                return null;

            JSONObject metaData = new JSONObject();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (data.get(key) instanceof Datetime) {
                    metaData.put(key, new JSONObject().put(
                            "type", "date"));
                    data.put(key, ((Datetime) data.get(key)).getTime());
                }
            }
            if (metaData.length() > 0) {
                JSONObject result = new JSONObject();
                result.put("keys", metaData);

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private AdpPushClient reRegister(String userId) {
        return reRegister(userId, new String[0]);
    }

    private AdpPushClient register(String userId) {
        return register(userId, new String[0], null);
    }

    private AdpPushClient registerAsGuest() {
        return _registerAsGuest(null, null);
    }

    // Holds the instance lock for the whole advertising-id lookup, so synchronized calls such as
    // updateDeviceToken from other threads wait meanwhile. Then it either posts a "disabled" token
    // event when push notifications are off in the config, or requests a Firebase token with
    // retry.
    private synchronized void registerInBackground(ChabokNoBackupPreferences installationPrefs) {
        ChabokLogger.d(TAG, String.format(Locale.getDefault(),
                "registerInBackground called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));

        fetchAndSetAdId(installationPrefs);

        boolean isEnabledPushNotification = isEnabledPushNotification();
        if (!isEnabledPushNotification) {
            // The literal token "disabled" is posted instead of fetching a token, and getToken is
            // skipped.
            DeviceTokenEvent event = new DeviceTokenEvent("disabled");
            event.setCallerId(AdpPushClient.class.getCanonicalName());
            EventBus.getDefault().post(event);
            return;
        }
        ChabokLogger.d(TAG, "registerInBackground...");
        getToken(true);
    }

    // The static null check keeps the handler from being registered twice when
    // setApplicationContext runs more than once.
    private static void registerOnActivityLifeCycle(Application application) {
        try {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new ActivityLifecycleHandler();
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            ChabokLogger.e(TAG, "can not register activity life cycle listener", e);
        }
    }

    // Requests a code through the verification repository's requestCode; the public
    // requestVerificationCode(userId, callback) leads here.
    private void requestCode(String userId, Callback callback) {
        if (isDisabledSdk()) {
            return;
        }
        adapter.createRepository("verification").requestCode(userId, new VerificationCodeCallback(this, callback));
    }

    // A change of scheme needs a new adapter, because url, host and port are fixed when it is
    // built.
    private AdpPushClient setSecure(boolean isSecure) {
        useSecure = isSecure;
        initializeAdapter();
        return this;
    }

    // Shows the dialog until the user opts out through the "skipProtectedAppsMessage" flag in the
    // "ProtectedApps" preferences. Devices without the vendor's protect activity get the flag set
    // at once, so the lookup is not repeated.
    private void showGuide(Activity context, String title, String message) {
        getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);

        if (!settings.getBoolean("skipProtectedAppsMessage", false)) {
            final SharedPreferences.Editor editor = settings.edit();

            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            // The checkbox is handled by SkipProtectedAppsListener with the same editor, and the
            // positive button by ProtectedAppsClickListener.
            if (isCallable(intent)) {
                final CheckBox checkBox = new CheckBox(getApplicationContext());
                checkBox.setTextColor(Color.BLACK);
                checkBox.setText("     \u062f\u06cc\u06af\u0631 \u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u0631\u0627 \u0646\u0634\u0627\u0646 \u0646\u062f\u0647");
                checkBox.setOnCheckedChangeListener(new SkipProtectedAppsListener(this, editor));

                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(title)
                        .setMessage(message)
                        .setView(checkBox)
                        .setPositiveButton("\u0628\u0631\u0648 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u0645\u062d\u0627\u0641\u0638\u062a \u0634\u062f\u0647", new ProtectedAppsClickListener(this))
                        .setNegativeButton("\u0644\u063a\u0648", null)
                        .show();
            } else {
                editor.putBoolean("skipProtectedAppsMessage", true);
                editor.apply();
            }

        }
    }

    // Fills in fixed default texts when title or message is null or empty; the default message is
    // a format string that receives appName.
    public void showProtectedAppSettings(Activity activity, String appName, String title, String message) {
        if (isDisabledSdk()) {
            return;
        }
        showGuide(activity,
                title == null || title.isEmpty()
                        ? "\u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u0645\u062d\u0627\u0641\u0638\u062a \u0634\u062f\u0647"
                        : title,
                message == null || message.isEmpty()
                        ? String.format("\u0628\u0631\u0646\u0627\u0645\u0647 %s \u0628\u0631\u0627\u06cc \u06a9\u0627\u0631\u06a9\u0631\u062f \u062f\u0631\u0633\u062a \u0645\u06cc\u200c\u0628\u0627\u06cc\u0633\u062a \u062f\u0631 \u0644\u06cc\u0633\u062a \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u0645\u062d\u0627\u0641\u0638\u062a \u0634\u062f\u0647 \u0641\u0639\u0627\u0644 \u0634\u0648\u062f.%n",
                        appName)
                        : message);
    }

    // Launches the vendor protect activity through an "am start" shell command. From API 17 the
    // command names the current user serial, and an IOException is dropped silently.
    public final void huaweiProtectedApps() {
        try {
            // getUserSerial returns "" when its lookup fails, which leaves "--user " with no value
            // in the command.
            String command = Build.VERSION.SDK_INT >= 17
                    ? "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial()
                    : "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            Runtime.getRuntime().exec(command);
        } catch (IOException ignored) {
        }
    }

    // Posts UpdatingInstallation and builds the local installation. It then adds launch, realtime
    // and identity fields to the caller's map in place before sending.
    private void updateInstallation(Map<String, Object> map, Callback<ChabokNoBackupPreferences> callback) {
        eventBus.post(ChabokEventType.UpdatingInstallation);
        ChabokNoBackupPreferences installationPrefs = new ChabokNoBackupPreferences(getApplicationContext(), adapter);
        installationPrefs.setAppId(getAppId());
        installationPrefs.setAppVersion(SDK_VERSION);
        installationPrefs.setUserId(this.getUserId());
        installationPrefs.setSubscriptions(this.channels);

        map.put("launched", this.isLaunched);
        map.put("newInstall", this.isNewInstall);
        map.put("launchTime", this.getAppLaunchTime());
        map.put("realtime", isEnabledRealtime());
        // lastLaunchTime is -1 when no earlier launch was stored and 0 before updateLaunchStats
        // runs, so the key is sent only after a previous launch was recorded.
        if (this.getLastAppLaunchTime() > 0) {
            map.put("lastLaunchTime", this.getLastAppLaunchTime());
        }
        String uniqueID = getUniqueID();
        if (uniqueID != null && !uniqueID.isEmpty()) {
            map.put("uniqueId", getUniqueID());
        }
        // Buffered event data rides along with this update.
        JSONArray readyToSendEventData = this.communicateFallbackMachine.getReadyToSendEventData();
        if (readyToSendEventData != null) {
            map.put("eventData", readyToSendEventData);
        }


        if (this.userInfo != null && !this.userInfo.isEmpty()) {
            map.put("userInfo", this.userInfo);
        }

        updateInstallation(installationPrefs, map, callback);
    }

    // Later putAll calls override earlier ones, so a key in map replaces the same key from the
    // prefs properties and required params. The send runs on the shared AsyncTask thread pool.
    private void updateInstallation(ChabokNoBackupPreferences installation, Map<String, ?> map, Callback<ChabokNoBackupPreferences> callback) {
        ModelRepository<InstallationModel> installationRepository = adapter.createRepository("installation");
        InstallationModel installationModel = installationRepository.createModel(ModelPropertyFactory.getProperties(installation, false, false));
        installationModel.putAll(installation.getRequireParams());
        installationModel.putAll(map);
        new UpdateInstallationTask(this, installationModel, callback, installation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
    }

    /**
     * Validates the user ID and registers it, re-registering when it differs from the stored one.
     */
    public final AdpPushClient _register(String userId, String[] topics, final Callback<String> callback) {

        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        String newUserId = null;
        // Rejects null, blank and the literal text "null" after trimming. The callback hears of it
        // through onFailure, and the singleton is returned unchanged.
        if (userId != null && !userId.trim().equals("") && !userId.trim().equals("null")) {
            newUserId = userId;
        } else {
            ChabokLogger.e(TAG, "Please provide a user ID to register with Example server: " + userId);
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("Please provide a user ID to register with Example server: " + userId));
            }
            return pushClientInstance;
        }

        // The length and character rules come from isValid.
        if (!isValid(newUserId)) {
            ChabokLogger.e(TAG, "User ID is not valid: " + newUserId);
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("User ID is not valid: " + newUserId));
            }
            return pushClientInstance;
        }

        // A register request arriving mid-registration is parked on a PendingRegisterListener on
        // the bus with its topics and callback. This call then returns without touching stored
        // state.
        if (this.registering) {
            ChabokLogger.w(TAG, "Already in registering...");
            eventBus.register(new PendingRegisterListener(this, userId, topics, callback));
            return this;
        }

        //Schedule re-registration Callback when registration done
        this.registerCallback = callback;

        // A notification channel whose id equals the installation id is removed before
        // registering.
        if (hasNotificationChannel(getInstallationId())) {
            deleteNotificationChannel(getInstallationId());
        }

        String registeredNewUserId = getUserId();

        // The comparison ignores case. A first registration also counts as a change because the
        // stored id is null, so CHK_REGISTER_TS is stamped then too.
        if (!newUserId.equalsIgnoreCase(registeredNewUserId)) {
            setRegisterTs(System.currentTimeMillis());
        }

        // Switching from one stored user to another goes through reRegister, which unregisters
        // while keeping the installation and comes back here with no stored user.
        if (registeredNewUserId != null && !newUserId.equalsIgnoreCase(registeredNewUserId)) {
            return reRegister(newUserId, topics);
        }

        // registeredOnce is reset for this registration run.
        this.registeredOnce = false;
        this.userId = newUserId;
        PreferencesStore.setUserId(context, newUserId);

        Set<String> topicsStorage = new HashSet<>(Arrays.asList(channels));
        List<String> filterd = new ArrayList<>();
        boolean dirtySubs = false;
        // Each topic is converted to the old convention, and one not already stored marks the
        // subscriptions dirty. For example, adding "news" when only "default" is stored saves
        // "public/news" and sets "subscriptionDirty".
        for (String topic : topics) {
            topic = convertChannelName2OldConvention(topic);
            filterd.add(topic);
            if (!topicsStorage.contains(topic)) {
                dirtySubs = true;
            }
        }
        topicsStorage.addAll(filterd);
        if (dirtySubs) {
            makeSubsDirty();
        }
        PreferencesStore.setTopics(getApplicationContext(), topicsStorage);

        this.channels = topicsStorage.toArray(new String[topicsStorage.size()]);

        // Fresh retry budget for this registration.
        installationRetries = 0;
        // The stored flag means "no Play Services": it is set true when the check fails, and
        // isPlayServicesSupported returns its negation.
        if (!checkPlayServices()) {
            PreferencesStore.setIsSupportPlayServices(getApplicationContext(), true);

            ChabokLogger.w(TAG, "No valid Google Play Services found.");
        } else {
            PreferencesStore.setIsSupportPlayServices(getApplicationContext(), false);
        }

        // Starts an install referrer fetch whose result arrives through InstallReferrerCallback,
        // independently of the registration below.
        getApplicationInstallReferrer();

        // doRegister can still return early, for example when userId is null or a registration is
        // already running.
        doRegister();

        return this;
    }

    // Resolution order: an explicit guestId that differs from the stored one replaces it;
    // otherwise the stored id is reused; with neither, a random UUID without dashes (32 hex
    // characters) is generated and stored.
    private AdpPushClient _registerAsGuest(String guestId, final Callback<String> callback) {

        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        String current = getGuestUserId();
        if ((guestId != null && current == null) || (guestId != null && !guestId.contentEquals(current))) {
            setGuestUserId(guestId);
        } else {
            guestId = current;
        }

        if (guestId == null) {
            guestId = UUID.randomUUID().toString().replace("-", "");
            setGuestUserId(guestId);
        }

        // A guest is not logged in and carries an empty userHash, so saveInstallation leaves out
        // both fields.
        isLoggedIn = false;
        this.userHash = "";

        // The topic list is empty, so a guest keeps only the topics already stored.
        return _register(guestId, new String[0], callback);

    }

    // Sends no attribute values, only metadata of the form
    // {"keys":{key:{"operation":"addToArray","type":"array","value":[...]}}}. Bad input is only
    // logged, and the callback is not invoked.
    private void addToUserAttributeArrayInternal(String key, Object[] values, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (key == null || key.isEmpty()) {
            ChabokLogger.e(TAG, "attribute key parameter should has a value.");
            return;
        }

        if (values == null || values.length <= 0) {
            ChabokLogger.e(TAG, "attribute values parameter should have a value.");
            return;
        }

        JSONObject metaData = new JSONObject();
        try {
            metaData.put("keys", new JSONObject()
                    .put(key, new JSONObject()
                            .put("operation", "addToArray")
                            .put("type", "array")
                            .put("value", JsonUtils.toJsonArray(values))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is sent while the device has no stored installation id.
        setUserAttributesInternal(new HashMap<String, Object>(), metaData, callback);

    }

    // Same payload shape as the add case, with the operation "removeFromArray".
    private void removeFromUserAttributeArrayInternal(String key, Object[] values, Callback callback) {
        if (isDisabledSdk()) {
            return;
        }

        if (key == null || key.isEmpty()) {
            ChabokLogger.e(TAG, "attribute key parameter should has a value.");
            return;
        }

        if (values == null || values.length <= 0) {
            ChabokLogger.e(TAG, "attribute values parameter should have a value.");
            return;
        }

        JSONObject metaData = new JSONObject();
        try {
            metaData.put("keys", new JSONObject()
                    .put(key, new JSONObject()
                            .put("operation", "removeFromArray")
                            .put("type", "array")
                            .put("value", JsonUtils.toJsonArray(values))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setUserAttributesInternal(new HashMap<String, Object>(), metaData, callback);

    }

    // Wraps the event as {"id", "createdAt", "data", "__meta", "influence"}. Metadata is dropped
    // when data is null, and "direct" is added to the influence object only when it is true.
    private void trackInternal(String eventName, JSONObject data, JSONObject metaData) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", UUID.randomUUID().toString());
            json.put("createdAt", System.currentTimeMillis());

            if (data != null) {
                if (metaData != null)
                    json.put(META_DATA, metaData);
                json.put("data", data);
            }

            JSONObject influence = InfluenceTracker.getInfluence();
            if (influence != null) {
                if (InfluenceTracker.isDirect()) {
                    influence.put("direct", InfluenceTracker.isDirect());
                }
                json.put("influence", influence);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without an installation id, the payload goes to a TrackEventFallback registered on the
        // bus instead of being emitted now.
        if (getInstallationId() == null) {
            eventBus.register(new TrackEventFallback(this, eventName, json));
        } else {
            ChabokLogger.d(TAG, "Track event: " + eventName);
            // Tracking emits with retry on and force off.
            emit(EmitType.track, eventName, getInstallationId(), json, true, false);
        }

    }

    // saveMessages true keeps the server installation, device token and installation id, as
    // reRegister needs; false deletes all three. Both paths clear the user id, topics and caches,
    // and send DISCONNECT.
    private void unregister(boolean saveMessages) {
        if (!saveMessages) {
            deleteInstallation(new DeleteInstallationCallback(this));
        }
        PreferencesStore.removeUserId(context);

        try {
            // With a stored guest id, the key is removed only when no user is in memory or the
            // in-memory user is that guest. Without a stored guest id the removal changes nothing.
            if (getGuestUserId() != null) {
                if (this.userId == null || this.userId.equalsIgnoreCase(getGuestUserId())) {
                    getSharedPreferences().edit().remove("CHK_GUI").apply();
                }
            } else {
                getSharedPreferences().edit().remove("CHK_GUI").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!saveMessages) {
            getSharedPreferences().edit().remove("deviceToken").apply();
            getSharedPreferences().edit().remove("installationId").apply();
        }

        PreferencesStore.removeTopicsFromStorage(getApplicationContext());
        getSharedPreferences().edit().remove("subscriptionDirty").apply();
        getSharedPreferences().edit().remove("offlineCache").apply();
        getSharedPreferences().edit().remove("pendingInAppMsgs").apply();
        getSharedPreferences().edit().remove("dataCache").apply();
        // Channels return to the initial {"default"} list, matching the cleared topic storage.
        this.channels = new String[]{"default"};

        PushService.performAction(getApplicationContext(), "DISCONNECT");
    }

    private void updateInstallation(Map<String, Object> map) {
        updateInstallation(map, new UpdateInstallationCallback(this));
    }

    private void addToUserAttributeArray(String attribute, Integer[] values) {
        addToUserAttributeArrayInternal(attribute, values, null);
    }

    private void removeFromUserAttributeArray(String attribute, Integer[] values) {
        removeFromUserAttributeArrayInternal(attribute, values, null);
    }

    // Validates like _register, then leaves guest mode when the new id differs from the stored
    // guest id. Calling it with the guest id itself keeps the guest state.
    private AdpPushClient register(String userId, String[] topics, Callback<String> callback) {

        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        if (userId == null || userId.trim().equals("") || userId.trim().equals("null")) {
            ChabokLogger.e(TAG, "Please provide a user ID to register with Example server: " + userId);
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("Please provide a user ID to register with Example server: " + userId));
            }
            return pushClientInstance;
        }

        if (!isValid(userId)) {
            ChabokLogger.e(TAG, "User ID is not valid: " + userId);
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("User ID is not valid: " + userId));
            }
            return pushClientInstance;
        }

        String current = getGuestUserId();

        // Marks the user as logged in and removes the encrypted guest id.
        if (current != null && !userId.contentEquals(current)) {
            isLoggedIn = true;
            setGuestUserId(null);
        }

        return _register(userId, topics, callback);

    }

    private AdpPushClient registerAsGuest(String guestId) {
        return _registerAsGuest(guestId, null);
    }

    private AdpPushClient registerAsGuest(String guestId, Callback<String> callback) {
        return _registerAsGuest(guestId, callback);
    }

    private AdpPushClient register(String userId, Callback<String> callback) {
        return register(userId, new String[0], callback);
    }

    private AdpPushClient registerAsGuest(Callback<String> callback) {
        return _registerAsGuest(null, callback);
    }

    // A null Bundle is an error, while an empty Bundle is how a caller clears attributes. The
    // Bundle is turned into metadata first, then into a map that is saved locally and sent.
    private void setUserAttributes(Bundle attributes, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributes == null) {
            ChabokLogger.e(TAG, "attributes parameter should have a value. To removing attributes data, provide an empty Bundle");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributes parameter should have a value. To removing attributes data, provide an empty Bundle"));
            }
            return;
        }
        // The Bundle variant only records which keys hold dates; it does not rewrite the values.
        final JSONObject metaData = prepareMetaData(attributes);
        HashMap<String, Object> attr = (HashMap<String, Object>) JsonUtils.bundleToMap(attributes);
        if (attr == null) {
            ChabokLogger.e(TAG, "cannot convert attributes parameter to map.");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("cannot convert attributes parameter to map."));
            }
            return;
        }
        // Saved locally even when the device is not registered, in which case nothing is sent.
        saveUserAttributes(attr);
        setUserAttributesInternal(attr, metaData, callback);
    }

    // Rejects a null or empty event name through the callback, then converts the Bundle to JSON
    // and sends it with its date metadata.
    private void track(String eventName, Bundle data, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (eventName == null) {
            ChabokLogger.e(TAG, "eventName is null, please provide an eventName.");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("eventName is null, please provide an eventName."));
            }
            return;
        }
        if (eventName.isEmpty()) {
            ChabokLogger.e(TAG, "eventName is empty, please provide an eventName.");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("eventName is null, please provide an eventName."));
            }
            return;
        }

        final JSONObject metaData = prepareMetaData(data);
        JSONObject json = JsonUtils.bundleToJson(data);
        trackInternal(eventName, json, metaData);
    }

    // Needs a user id, a non-empty token and a stored installation id; each missing piece is
    // reported through the callback when one is given.
    private synchronized void updateDeviceToken(DeviceTokenEvent event, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            if (callback != null) {
                callback.onFailure(new Throwable("userId not initialized yet"));
            }
            return;
        }

        if (event == null || TextUtils.isEmpty(event.getToken())) {
            ChabokLogger.e(TAG, "updateDeviceToken: token is empty");
            if (callback != null) {
                callback.onFailure(new Throwable("updateDeviceToken: token is empty"));
            }
            return;
        }

        if (get().getInstallationId() != null) {

            // Example payload: {"createdAt": now, "userId": "u1", "installationId": id,
            // "deviceType": "android", "deviceToken": t}, plus "tokenError" {code, message} and
            // "tokenStatus" when the event carries them.
            Map<String, Object> tokenMap = new HashMap<>();
            long timestampMillis = System.currentTimeMillis();
            String userId = this.getUserId();
            String installationId = this.getInstallationId();

            Map<String, Object> tokenErrorMap = null;
            if (event.getTokenErr() != null) {
                tokenErrorMap = new HashMap<>();
                tokenErrorMap.put("code", event.getTokenErrCode());
                tokenErrorMap.put("message", event.getTokenErr());
            }

            tokenMap.put("createdAt", timestampMillis);
            tokenMap.put("userId", userId);
            tokenMap.put("installationId", installationId);
            tokenMap.put("deviceType", "android");
            tokenMap.put("deviceToken", event.getToken());
            if (tokenErrorMap != null) {
                tokenMap.put("tokenError", tokenErrorMap);
            }

            if (event.getTokenStatus() != null) {
                tokenMap.put("tokenStatus", event.getTokenStatus());
            }

            ChabokNoBackupPreferences installation = getLocalInstallation();
            installation.updateDeviceToken(tokenMap, callback);
        } else {
            ChabokLogger.e(TAG, "Not initialized yet to update device token...");
            if (callback != null) {
                callback.onFailure(new Throwable("Not initialized yet to update device token..."));
            }
        }
    }

    // Sent as the "clientEvent" event with retry on. Without an installation id, the payload goes
    // to a ClientEventFallback on the bus.
    public void publishClientEvents(String id, JSONArray eventData) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("createdAt", System.currentTimeMillis());
            if (eventData != null) {
                json.put("eventData", eventData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getInstallationId() == null) {
            eventBus.register(new ClientEventFallback(this, json));
        } else {
            ChabokLogger.d(TAG, "-- Publish cached data " + eventData);
            emit(EmitType.event, "clientEvent", getInstallationId(), json, true, false);
        }
    }

    /**
     * <p>
     * Publishes an event with its data.
     *
     * @param eventName The event name
     * @param data      The data related to the event
     */

    public void publishEvent(String eventName, final JSONObject data) {

        publishEvent(eventName, data, true, false);
    }

    // The messageId fills the installation-id slot of the event topic, and the payload is only
    // {"ts": now}. Failures are logged, not thrown.
    public void publishMessageEvent(String eventName, String messageId) {

        if (isDisabledSdk()) {
            return;
        }

        try {
            JSONObject data = new JSONObject();
            data.put("ts", System.currentTimeMillis());
            emit(EmitType.event, eventName, messageId, data, true, false);
        } catch (Exception e) {
            ChabokLogger.e(TAG, "Couldnt publish message event " + messageId, e);
        }

    }

    public void setUserAttributes(Bundle attributes) {
        setUserAttributes(attributes, null);
    }

    // HashMap variant: replaces each Datetime value in place with getTime() and returns
    // {"keys":{...}}, or null. Replacing values of existing keys does not change the key set being
    // iterated.
    private JSONObject prepareMetaData(HashMap<String, Object> data) {

        try {
            if (data == null)
                return null;
            JSONObject metaData = new JSONObject();
            for (String key : data.keySet()) {
                if (data.get(key) instanceof Datetime) {
                    metaData.put(key, new JSONObject().put(
                            "type", "date"));
                    data.put(key, ((Datetime) data.get(key)).getTime());
                }
            }
            if (metaData.length() > 0) {
                JSONObject result = new JSONObject();
                result.put("keys", metaData);

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Only collects the date keys; the values stay as Datetime objects in the Bundle.
    private JSONObject prepareMetaData(Bundle data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject metaData = new JSONObject();
            for (String key : data.keySet()) {
                if (data.get(key) instanceof Datetime) {
                    metaData.put(key, new JSONObject().put("type", "date"));
                }
            }
            if (metaData.length() > 0) {
                JSONObject result = new JSONObject();
                result.put("keys", metaData);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // A null map is an error, while an empty map clears attributes. Date values are converted in
    // place before the map is saved and sent.
    private void setUserAttributes(final HashMap<String, Object> attribute, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attribute == null) {
            ChabokLogger.e(TAG, "attribute parameter should has a value. To removing attribute data, provide an empty HashMap");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attribute parameter should has a value. To removing attribute data, provide an empty HashMap"));
            }
            return;
        }

        final JSONObject metaData = prepareMetaData(attribute);
        saveUserAttributes(attribute);
        setUserAttributesInternal(attribute, metaData, callback);
    }

    // Does nothing, and does not call the callback, when no installation id is stored.
    private void setUserAttributesInternal(final HashMap<String, Object> attribute, JSONObject metaData, Callback callback) {
        if (isRegistered()) {
            ChabokNoBackupPreferences installation = getLocalInstallation();
            installation.userInfo(getInstallationId(), attribute, metaData, new UserAttributesCallback(this, callback));
        }
    }

    // Keeps the same map instance as userInfo and stores it encrypted as JSON under CHK_USER_INFO.
    // An encryption or JSON failure leaves only the in-memory copy updated.
    public final void saveUserAttributes(final HashMap<String, Object> attribute) {
        if (attribute == null) {
            return;
        }
        this.userInfo = attribute;
        try {
            JSONObject userInfo = new JSONObject(this.userInfo);
            getSharedPreferences().edit().putString("CHK_USER_INFO", CryptoHelper.encrypt(context, userInfo.toString())).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unsetUserAttribute(String attribute) {
        unsetUserAttributes(new String[]{attribute});
    }

    // Sends an empty attribute map with {"keys":{name:{"operation":"unset"}}} for each given name,
    // so ["a","b"] gives two unset entries.
    public void unsetUserAttributes(String[] attributes) {
        if (isDisabledSdk()) {
            return;
        }

        if (attributes == null || attributes.length == 0) {
            ChabokLogger.e(TAG, "attribute keys parameter should has a value.");
            return;
        }

        JSONObject metaData = new JSONObject();
        try {
            JSONObject keys = new JSONObject();
            for (String attribute : attributes) {
                keys.put(attribute, new JSONObject().put("operation", "unset"));
            }
            metaData.put("keys", keys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setUserAttributesInternal(new HashMap<String, Object>(), metaData, null);
    }

    public void track(String eventName) {
        track(eventName, (Bundle) null);
    }

    public void track(String eventName, Bundle data) {
        track(eventName, data, null);
    }

    public void track(String eventName, JSONObject data) {
        track(eventName, data, (Callback) null);
    }

    // JSONObject variant; prepareMetaData converts the Datetime values inside data before the
    // event is wrapped.
    private void track(String eventName, JSONObject data, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (eventName == null) {
            ChabokLogger.e(TAG, "eventName is null, please provide an eventName.");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("eventName is null, please provide an eventName."));
            }
            return;
        }
        if (eventName.isEmpty()) {
            ChabokLogger.e(TAG, "eventName is empty, please provide an eventName.");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("eventName is null, please provide an eventName."));
            }
            return;
        }

        JSONObject metaData = prepareMetaData(data);
        trackInternal(eventName, data, metaData);

    }

    public final synchronized void updateDeviceToken(DeviceTokenEvent event) {
        updateDeviceToken(event, null);
    }

    private void incrementUserAttribute(String attributeName, Callback callback) {
        incrementUserAttribute(attributeName, 1, callback);
    }

    // Single-attribute form. The value is added as it is, so a negative value decrements.
    private void incrementUserAttribute(String attributeName, double value, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributeName == null) {
            ChabokLogger.e(TAG, "attributeName is null. Please provide an attributeName");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributeName is null. Please provide an attributeName"));
            }
            return;
        }

        HashMap<String, Double> attr = new HashMap<>();
        attr.put(attributeName, value);
        incrementUserAttribute(attr, callback);
    }

    // Each named attribute is sent with a delta of -1.
    private void decrementUserAttribute(ArrayList<String> attributes, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributes == null) {
            ChabokLogger.e(TAG, "attributes is null. Please provide an attribute");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributes is null. Please provide an attribute"));
            }
            return;
        }

        HashMap<String, Double> attr = new HashMap<>();
        for (String attribute : attributes) {
            attr.put(attribute, (double) -1);
        }
        incrementUserAttribute(attr, callback);
    }

    private void addToUserAttributeArray(String attribute, Integer value) {
        addToUserAttributeArrayInternal(attribute, new Integer[]{value}, null);
    }

    private void removeFromUserAttributeArray(String attribute, Integer value) {
        removeFromUserAttributeArrayInternal(attribute, new Integer[]{value}, null);
    }

    public void login(String userId, String[] topics) {
        login(userId, topics, null);
    }

    // The registration result goes to a LoginTopicsCallback that wraps the topics and the caller's
    // callback.
    private void login(String userId, String[] topics, Callback<String> callback) {
        register(userId, new LoginTopicsCallback(this, topics, callback));
    }

    /**
     * Registers with user ID and user hash
     *
     * @param username String
     * @param userHash generated hash
     */
    private void login(String username, String userHash, final Callback<String> callback) {
        // The hash is stored before register, so saveInstallation can send it as "userHash".
        this.userHash = userHash;

        register(username, new UserHashLoginCallback(this, callback));
    }

    public void login(String username, HashMap<String, Object> userInfo) {
        login(username, userInfo, null);
    }

    // The attribute map travels inside AttributesLoginCallback; register itself does not send it.
    private void login(String username, HashMap<String, Object> userInfo, final Callback<String> callback) {
        register(username, new AttributesLoginCallback(this, userInfo, callback));
    }

    public void login(String username, String secret, JSONObject userInfo) {
        login(username, secret, userInfo, null);
    }

    // The secret and userInfo travel inside SecretLoginCallback rather than through register.
    private void login(String username, String secret, JSONObject userInfo, final Callback<String> callback) {
        register(username, new SecretLoginCallback(this, secret, userInfo, callback));
    }

    // Any empty tag aborts the whole call before anything is sent.
    public void addTag(String[] tags, final Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            if (callback != null) {
                callback.onFailure(new Throwable("userId not initialized yet"));
            }
            return;
        }
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) {
                ChabokLogger.e(TAG, "addTags: tag is empty");
                if (callback != null) {
                    callback.onFailure(new Throwable("addTags: tag is empty"));
                }
                return;
            }
        }
        ChabokNoBackupPreferences installation = getLocalInstallation();
        installation.addTag(tags, callback);
    }

    // Unlike addTag, this requires a non-null callback, because failures call it directly.
    public void removeTag(String[] tags, final Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            callback.onFailure(new Throwable("userId not initialized yet"));
            return;
        }
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) {
                ChabokLogger.e(TAG, "removeTag: tag is empty");
                callback.onFailure(new Throwable("removeTag: tag is empty"));
                return;
            }
        }
        ChabokNoBackupPreferences installation = getLocalInstallation();
        installation.removeTag(tags, callback);
    }

    // Calls the verification repository's remote "requestCode" method with userId, appId and
    // media; the result goes to RequestCodeCallback.
    public void requestVerificationCode(String userId, String media, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        RestRepository verificationRepo = adapter.createRepository("verification");
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("userId", userId);
        requestData.put("appId", this.appId);
        requestData.put("media", media);

        verificationRepo.invokeStaticMethod("requestCode", requestData, new RequestCodeCallback(this, callback));
    }

    // Calls the remote "verifyCode" method with userId and code; VerifyCodeCallback gets the
    // outcome.
    public void verifyUserCode(String userId, String code, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        RestRepository verificationRepo = adapter.createRepository("verification");
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("userId", userId);
        requestData.put("code", code);

        verificationRepo.invokeStaticMethod("verifyCode", requestData, new VerifyCodeCallback(this, callback));
    }

    // Builds [{"attribute": name, "value": delta}] from the map, so {"score": 2.0} gives
    // [{"attribute":"score","value":2.0}]. Without an installation id, a PendingIncrementFallback
    // on the bus receives the map instead.
    private void incrementUserAttribute(HashMap<String, Double> attr, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attr == null) {
            ChabokLogger.e(TAG, "attributes parameter is null. please, provide an attribute");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributes parameter is null. please, provide an attribute"));
            }
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, Double> entry : attr.entrySet()) {
            JSONObject json = new JSONObject();
            try {
                json.put("attribute", entry.getKey());
                json.put("value", entry.getValue());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isRegistered()) {
            ChabokNoBackupPreferences installation = getLocalInstallation();
            installation.incrementAttribute(getInstallationId(), jsonArray, new IncrementAttributeCallback(this, attr, callback));
        } else {
            ChabokLogger.d(TAG, "User not registered yet, try to increment attributes (" + attr.toString() + ") after send successfully installation request");
            eventBus.register(new PendingIncrementFallback(this, attr));
        }
    }

    public void incrementUserAttribute(HashMap<String, Double> attr) {
        incrementUserAttribute(attr, null);
    }

    // Negates each value, so {"score": 2.0} is sent as -2.0 through the same increment endpoint.
    // The not-registered path uses IncrementAttributeFallback.
    private void decrementUserAttribute(HashMap<String, Double> attributes, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributes == null) {
            ChabokLogger.e(TAG, "attributes parameter is null. please, provide an attribute");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributes parameter is null. please, provide an attribute"));
            }
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, Double> entry : attributes.entrySet()) {
            JSONObject json = new JSONObject();
            try {
                json.put("attribute", entry.getKey());
                json.put("value", -1 * entry.getValue());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isRegistered()) {
            ChabokNoBackupPreferences installation = getLocalInstallation();
            installation.incrementAttribute(getInstallationId(), jsonArray, new DecrementAttributeCallback(this, attributes, callback));
        } else {
            ChabokLogger.d(TAG, "User not registered yet, try to increment attributes (" + attributes.toString() + ") after send successfully installation request");
            eventBus.register(new IncrementAttributeFallback(this, attributes));
        }
    }

    // Builds the topic url from the type and sends data as a string, or "" when data is null.
    // retry and isForce go to PushConnection.send unchanged.
    public final void emit(EmitType type, String topic, String installationId, JSONObject data, boolean retry, boolean isForce) {

        String dataString = "";
        if (data != null) {
            dataString = data.toString();
            ChabokLogger.d(TAG, "emit: data: " + dataString + " , subject: " + installationId);
        }

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());
        String url = "";
        switch (type) {
            case event:
                url = pushConnection.eventTopic(topic, installationId);
                break;

            // Track urls are built here as "app/<appId>/track/<event>/<installationId>"; event
            // urls come from eventTopic.
            case track:
                url = "app/" + pushConnection.appId + "/track/" + topic + "/" + installationId;
                break;

            default:
                url = pushConnection.eventTopic(topic, installationId);
        }

        pushConnection.send(url, dataString, retry, isForce, new EmitCallback(pushConnection));
    }

    // Each call returns a new hook bound to this client.
    public final BeforeSendHook beforeSend() {
        return new InstallationBeforeSendHook(this);
    }

    // Asynchronous: the Firebase instance-id request returns at once. TokenCompleteListener or
    // TokenCanceledListener receives the outcome together with the retry flag.
    public final synchronized void getToken(boolean retry) {
        ChabokLogger.d(TAG, String.format(Locale.getDefault(), "getToken called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenCompleteListener(this, retry)).addOnCanceledListener(new TokenCanceledListener(this, retry));
    }

    // The guest id is kept encrypted under "CHK_GUI"; null means the current user is not a guest.
    private String getGuestUserId() {
        SharedPreferences prefs = getSharedPreferences();
        String explicitUid = prefs.getString("CHK_GUI", null);

        if (explicitUid != null) {
            return CryptoHelper.decrypt(context, explicitUid);
        }

        return null;
    }

    // Null removes the key, which makes isGuestUser false.
    private void setGuestUserId(String guestUserId) {
        if (guestUserId == null) {
            getSharedPreferences().edit().remove("CHK_GUI").apply();
        } else {
            getSharedPreferences().edit().putString("CHK_GUI", CryptoHelper.encrypt(context, guestUserId)).apply();
        }
    }

    public AdpPushClient setSticky(boolean sticky) {
        FORCE_STICKY = sticky;
        return this;
    }

    // Sticky when forced, or when the stored flag says Play Services are missing.
    public boolean shouldBeSticky() {
        if (FORCE_STICKY) {
            return true;
        }
        return !isPlayServicesSupported();
    }

    // The manufacturer is lower-cased with the default locale and matched against two listed
    // manufacturer names.
    public boolean hasProtectedAppSupport() {
        String manufacturer = getDeviceManufacturer().toLowerCase();
        return !TextUtils.isEmpty(manufacturer) && (manufacturer.contains("huawei") || manufacturer.contains("xiaomi"));
    }

    private String getDeviceManufacturer() {
        String deviceMan = android.os.Build.MANUFACTURER;
        ChabokLogger.d("deviceMan", deviceMan);
        return deviceMan;
    }

    // Collects device, app, launch, referrer and user fields into one map and hands it to
    // SaveInstallationTask on the thread pool; registrationRequested is passed through unchanged.
    public final void saveInstallation(ChabokNoBackupPreferences installationPrefs, boolean registrationRequested) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("launchCount", getAppLaunchCount());
        map.put("launchTime", getAppLaunchTime());
        map.put("realtime", isEnabledRealtime());

        if (getLastAppLaunchTime() > 0) {
            map.put("lastLaunchTime", getLastAppLaunchTime());
        }

        // All three referrer keys must exist, and the decrypted referrer must be non-null, before
        // the referrer fields are sent.
        if (hasInstallReferrerData()) {
            String referrer = getInstallReferrer();
            if (referrer != null) {
                map.put("referrer", referrer);
                map.put("refClickTs", getInstallReferrerClickTs());
                map.put("refBeginTs", getInstallReferrerInstallBeginTs());
            }
        }

        // The raw referrer stored by sendInstallReferrer is sent on its own, independently of the
        // fields above.
        if (getRawInstallReferrer() != null) {
            map.put("rawReferrer", getRawInstallReferrer());
            map.put("rawRefClickTs", getRawInstallReferrerClickTs());
        }

        if (defaultTracker != null && !defaultTracker.trim().isEmpty()) {
            map.put("defaultTracker", defaultTracker);
        }

        JSONArray readyToSendEventData = this.communicateFallbackMachine.getReadyToSendEventData();
        if (readyToSendEventData != null) {
            map.put("eventData", readyToSendEventData);
        }

        map.put("deviceId", getDeviceId());

        String uniqueID = getUniqueID();
        if (uniqueID != null && !uniqueID.trim().isEmpty()) {
            map.put("uniqueId", uniqueID);
        }
        // -1 marks missing Play Services; otherwise the installed package's versionCode is sent,
        // and a failed lookup leaves the key out.
        if (!checkPlayServices()) {
            map.put("gpsVersionFound", -1);
        } else {

            try {
                if (context != null && context.getPackageManager() != null) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    map.put("gpsVersionFound", packageInfo.versionCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("gpsVersionRequired", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        map.put("connection", NetworkUtils.getNetworkClass(getApplicationContext()));
        map.put("osVersion", android.os.Build.VERSION.RELEASE);
        map.put("deviceManufacturer", android.os.Build.MANUFACTURER);
        map.put("deviceModel", android.os.Build.MODEL);
        map.put("osBuild", android.os.Build.ID);
        map.put("locale", Locale.getDefault());
        map.put("clientVersion", getClientVersion());
        map.put("launched", this.isLaunched);
        map.put("newInstall", this.isNewInstall);

        if (this.isLoggedIn) {
            map.put("isLoggedIn", this.isLoggedIn);
        }

        if (this.userHash != null && !this.userHash.isEmpty()) {
            map.put("userHash", this.userHash);
        }

        if (this.userInfo != null && !this.userInfo.isEmpty()) {
            map.put("userInfo", this.userInfo);
        }

        HashMap<String, HashMap> notificationSettings = getNotificationSettings();
        if (notificationSettings != null) {
            map.put("notificationSettings", notificationSettings);
        }

        map.put("installSource", getInstallSource());
        map.put("installDate", this.installDate);

        String screenResolution = getDeviceScreenResolution();
        if (screenResolution != null) {
            map.put("screenResolution", screenResolution);
        }

        String reregisteredFrom = this.getReregisteredFrom();
        if (reregisteredFrom != null) {
            map.put("reregisteredFrom", reregisteredFrom);
        }

        if (context != null && context.getPackageName() != null) {
            map.put("appBundleId", context.getPackageName());
        }

        // The token status is filled only once, from the current notification permission state; an
        // existing status is not overwritten here.
        if (installationPrefs.getTokenStatus() == null) {
            try {
                boolean enabledNotificationListener = NotificationManagerCompat.from(context).areNotificationsEnabled();
                if (enabledNotificationListener) {
                    installationPrefs.setTokenStatus("ALLOWED");
                } else {
                    installationPrefs.setTokenStatus("DENIED");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always true, whatever useDev says.
        map.put("isProduction", Boolean.TRUE);
        new SaveInstallationTask(this, installationPrefs, map, this, registrationRequested).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
    }

    // ANDROID_ID from secure settings; callers leave it out when it is null or empty.
    public final String getUniqueID() {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    // The installer package reported by the PackageManager, or "notSet" when it is unknown or any
    // step fails.
    private String getInstallSource() {
        try {
            if (context != null
                    && context.getPackageManager() != null) {
                final PackageManager packageManager = context.getPackageManager();
                if (context.getPackageName() != null) {
                    String installer = packageManager.getInstallerPackageName(context.getPackageName());
                    if (installer != null) {
                        return installer;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "notSet";
    }

    // A new prefs object on each call, filled with the current app id, SDK version, user id and
    // channels, so a change to channels shows on the next call.
    private ChabokNoBackupPreferences getLocalInstallation() {
        ChabokNoBackupPreferences installation = new ChabokNoBackupPreferences(getApplicationContext(), adapter);
        installation.setAppId(getAppId());
        installation.setAppVersion(SDK_VERSION);
        installation.setUserId(getUserId());
        installation.setSubscriptions(channels);
        return installation;
    }

    // restartServiceState is stored before registerInBackground, which holds the instance lock
    // while it reads the advertising id.
    public final AdpPushClient updateRegistration(boolean restartServiceState) {
        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        ChabokNoBackupPreferences installationPrefs = new ChabokNoBackupPreferences(getApplicationContext(), adapter);
        installationPrefs.setAppId(getAppId());
        installationPrefs.setAppVersion(SDK_VERSION);
        installationPrefs.setUserId(getUserId());
        installationPrefs.setSubscriptions(channels);
        this.restartServiceState = restartServiceState;
        registerInBackground(installationPrefs);
        return this;
    }

    // Runs from the constructor and requires a context, a username and a password. The username is
    // stored before the password is checked, so a missing password throws after the username is
    // saved; apiKey is not checked.
    private void validateAndPopulate(String appId, String apiKey, String username, String password) {
        if (context == null) {
            throw new IllegalArgumentException("No Context passed, Please call AdpPushClient.setApplicationContext(getApplicationContext()) method before Chabok init method.");
        }
        if (username == null) {
            throw new IllegalArgumentException("Please provide your username");
        }
        PreferencesStore.setUsername(getApplicationContext(), username);
        if (password == null) {
            throw new IllegalArgumentException("Please provide your password");
        }
        PreferencesStore.setPassword(getApplicationContext(), password);
        if (appId == null) {
            throw new IllegalArgumentException("Pleas provide your application ID");
        }

        // Strips anything after a "/", so "app/123" becomes "app"; only the two-part form logs the
        // notice.
        String[] appIdParts = appId.split("/");
        if (appIdParts.length > 1) {
            appId = appIdParts[0];
            if (appIdParts.length == 2) {
                ChabokLogger.i(ChabokLogger.TAG, "SenderId is removed from Chabok SDK v3.0.0. Remove it from appId.");
            }
        }
        this.apiKey = apiKey;
        this.appId = appId;
        PreferencesStore.setAppId(getApplicationContext(), this.appId);

        // Stored topics replace channels, with the current channels as the default when nothing is
        // stored.
        Set topics = PreferencesStore.getTopics(getApplicationContext(), new HashSet<String>(Arrays.asList(channels)));
        this.channels = (String[]) topics.toArray(new String[topics.size()]);

        String settings = getSharedPreferences().getString("notificationSettings", null);
        if (settings != null) {
            try {
                notificationSettings = new JSONObject(settings);
            } catch (JSONException e) {
                ChabokLogger.e(TAG, e.getMessage(), e);
            }
        }

        // Restores the notified ids so duplicates are still skipped after a process restart.
        Set<String> notifiedIds = getSharedPreferences().getStringSet("notifs", null);
        if (notifiedIds != null) {
            notifs.addAll(notifiedIds);
        }

        // isNewInstall stays true until the "chabokInstallation" flag is set.
        isNewInstall = !getSharedPreferences().getBoolean("chabokInstallation", false);
        // The first run stores now under "installDate", and later runs reuse it, so installDate
        // stays fixed.
        installDate = getSharedPreferences().getLong("installDate", -1L);
        if (installDate == -1L) {
            long now = System.currentTimeMillis();
            getSharedPreferences().edit().putLong("installDate", now).apply();
            installDate = now;
        }
    }

    public final Context getApplicationContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    // The id is stored encrypted as a JSON array, so a decrypted '["abc"]' yields "abc". A null
    // decryption result or unparseable JSON returns null.
    public String getInstallationId() {
        String installationId = getSharedPreferences().getString("installationId", null);
        String data = CryptoHelper.decrypt(context, installationId);

        if (data == null) return null;
        try {
            JSONArray arr = new JSONArray(data);
            return (String) arr.get(0);
        } catch (JSONException e) {
            String errorMsg = "Cannot parse installation id '" + data + "'";
            ChabokLogger.e(TAG, errorMsg, e);
            return null;
        }
    }

    // The delay is max(2^n, 32) seconds for attempt n: 32 s for attempts 1 to 5, then 64, 128,
    // 256, 512 and 1024 s for attempts 6 to 10. An 11th call schedules nothing.
    public final void retryRegistrationBackoff() {
        if (++installationRetries <= TOTAL_RETRIES) {
            RegisterRetryTask task = new RegisterRetryTask(this);
            double s = Math.pow(2, installationRetries);
            long retryIn = (long) Math.max(s, 32);
            ChabokLogger.d(TAG, String.format(Locale.getDefault(), "retryRegistration with `%d` seconds Backoff", retryIn));
            worker.schedule(task, retryIn, TimeUnit.SECONDS);
        }
    }

    // The delay is max(2^n, 10) seconds: 10 s for attempts 1 to 3, then 16 and 32 s. After the
    // fifth attempt nothing is scheduled.
    public final void retryGetTokenBackoff() {
        if (++tokenRetries <= 5) {
            TokenRetryTask task = new TokenRetryTask(this);
            double s = Math.pow(2, tokenRetries);
            long retryIn = (long) Math.max(s, 10);
            ChabokLogger.d(TAG, String.format(Locale.getDefault(), "retryGetToken with `%d` seconds Backoff", retryIn));
            tokenWorker.schedule(task, retryIn, TimeUnit.SECONDS);
        }
    }

    public int getAppLaunchCount() {
        return getSharedPreferences().getInt(APPLICATION_LAUNCH, 0);
    }

    // Defaults to now when no launch has been recorded yet.
    public long getAppLaunchTime() {
        return getSharedPreferences().getLong(APPLICATION_LAUNCH_TS, System.currentTimeMillis());
    }

    public long getLastAppLaunchTime() {
        return lastLaunchTime;
    }

    // The previous timestamp becomes lastLaunchTime (-1 when none was stored). Then the counter
    // and the timestamp are advanced with two separate applies.
    public final void updateLaunchStats() {
        lastLaunchTime = getSharedPreferences().getLong(APPLICATION_LAUNCH_TS, -1);
        int counter = getSharedPreferences().getInt(APPLICATION_LAUNCH, 0);
        getSharedPreferences().edit().putInt(APPLICATION_LAUNCH, ++counter).apply();
        getSharedPreferences().edit().putLong(APPLICATION_LAUNCH_TS, System.currentTimeMillis()).apply();
        this.isLaunched = true;
    }

    // Raw referrer stored encrypted by sendInstallReferrer; null when none was recorded.
    private String getRawInstallReferrer() {
        SharedPreferences prefs = getSharedPreferences();
        String rawInstallReferrer = prefs.getString("CHK_RAW_INSTALL_REFERRER", null);
        if (rawInstallReferrer == null) return null;
        return CryptoHelper.decrypt(context, rawInstallReferrer);
    }

    private long getRawInstallReferrerClickTs() {
        try {
            SharedPreferences prefs = getSharedPreferences();
            return prefs.getLong("CHK_RAW_INSTALL_REF_CLICK_TS_L", 0);
        } catch (NumberFormatException e) {
            ChabokLogger.e("AdpPushLibrary", "Exception happen to get RawInstallRefClickTs", e);
        }
        return 0;
    }

    // URL-decodes the raw referrer and parses it as a query string into a map, so
    // "utm_source=a&utm_medium=b" gives {utm_source=a, utm_medium=b}. A decoding failure parses
    // the literal text "malformed" instead, and a repeated name keeps its last pair.
    private Map<String, String> getRawInstallReferrerParams() {
        String s = getRawInstallReferrer();
        String referrerDecoded;

        try {
            referrerDecoded = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ChabokLogger.d(ChabokLogger.TAG, "Referrer decoding failed due to UnsupportedEncodingException. Message: ("
                    + e.getMessage() + ")");
            referrerDecoded = "malformed";
        } catch (IllegalArgumentException e) {
            ChabokLogger.d(ChabokLogger.TAG, "Referrer decoding failed due to IllegalArgumentException. Message: ("
                    + e.getMessage() + ")");
            referrerDecoded = "malformed";
        } catch (Exception e) {
            ChabokLogger.d(ChabokLogger.TAG, "Referrer decoding failed. Message: (" + e.getMessage() + ")");
            referrerDecoded = "malformed";
        }

        ChabokLogger.v(ChabokLogger.TAG, "Referrer to parse (" + referrerDecoded + ")");

        // Parse Referrer to Dictionary
        UrlQuerySanitizer parser = new UrlQuerySanitizer();
        // Unregistered parameter names are accepted and their values sanitized with the
        // all-but-NUL rule, so arbitrary referrer keys are kept.
        parser.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
        parser.setAllowUnregisteredParamaters(true);
        parser.parseQuery(referrerDecoded);
        HashMap<String, String> pairs = new HashMap<String, String>();
        List<UrlQuerySanitizer.ParameterValuePair> pairList = parser.getParameterList();
        for (UrlQuerySanitizer.ParameterValuePair i : pairList) {
            pairs.put(i.mParameter, i.mValue);
        }

        return pairs;
    }

    // True only when all three referrer keys exist.
    public boolean hasInstallReferrerData() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.contains("CHK_INSTALL_REFERRER")
                && prefs.contains("CHK_INSTALL_REF_CLICK_TS_L")
                && prefs.contains("CHK_INSTALL_REF_BEGIN_TS_L");
    }

    public String getInstallReferrer() {
        SharedPreferences prefs = getSharedPreferences();
        String installationId = prefs.getString("CHK_INSTALL_REFERRER", null);
        if (installationId == null) return null;
        return CryptoHelper.decrypt(context, installationId);
    }

    public long getInstallReferrerClickTs() {
        try {
            SharedPreferences prefs = getSharedPreferences();
            return prefs.getLong("CHK_INSTALL_REF_CLICK_TS_L", 0);
        } catch (NumberFormatException e) {
            ChabokLogger.e("AdpPushLibrary", "Exception happen to get ReferrerClickTimestampSeconds", e);
        }
        return 0;
    }

    public long getInstallReferrerInstallBeginTs() {
        try {
            SharedPreferences prefs = getSharedPreferences();
            return prefs.getLong("CHK_INSTALL_REF_BEGIN_TS_L", 0);
        } catch (NumberFormatException e) {
            ChabokLogger.e("AdpPushLibrary", "Exception happen to get InstallBeginTimestampSeconds", e);
        }
        return 0;
    }

    // The fetcher object is not kept; results reach InstallReferrerCallback.
    public void getApplicationInstallReferrer() {
        new InstallReferrerFetcher(context, new InstallReferrerCallback(this));
    }

    // Converts {"name":{"sound":..,"alert":..}} into name -> {"alert": text, "sound": text}; a
    // boolean alert becomes "true" or "false" through optString. Returns null when nothing was
    // stored or set.
    public HashMap<String, HashMap> getNotificationSettings() {
        if (notificationSettings != null) {
            HashMap<String, HashMap> keys = new HashMap<>();
            for (Iterator iter = notificationSettings.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();

                JSONObject alertSound = notificationSettings.optJSONObject(key);
                HashMap<String, String> values = new HashMap<>();
                values.put("alert", alertSound.optString("alert", null));
                values.put("sound", alertSound.optString("sound", null));
                keys.put(key, values);
            }
            return keys;
        }
        return null;
    }

    @Deprecated
    private String getDeviceId() {
        return Build.SERIAL;
    }

    public String getUserId() {
        return PreferencesStore.getUserId(getApplicationContext());
    }

    public String getReregisteredFrom() {
        return PreferencesStore.getReregisteredFrom(getApplicationContext());
    }

    // Uses reflection on Process.myUserHandle and UserManager.getSerialNumberForUser. Returns ""
    // when the service is missing or any reflective step fails.
    private String getUserSerial() {
        Object userManager = getApplicationContext().getSystemService(Context.USER_SERVICE);

        if (null == userManager) return "";

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);

            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);

            if (userSerial != null) {
                return String.valueOf(userSerial);
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }

        return "";
    }

    // Needs a live current activity. It starts from display metrics, replaced by the raw size on
    // API 14 to 16 and by the real size on 17 and later, giving strings like "1080x2340". Returns
    // null without an activity.
    private String getDeviceScreenResolution() {
        if (currentActivity != null && currentActivity.get() != null) {
            Display display = currentActivity.get().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                try {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    screenWidth = (Integer) mGetRawW.invoke(display);
                    screenHeight = (Integer) mGetRawH.invoke(display);
                } catch (Exception ignored) {
                }
            }

            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                    screenWidth = realSize.x;
                    screenHeight = realSize.y;
                } catch (Exception ignored) {
                }
            }
            return screenWidth + "x" + screenHeight;
        }
        return null;
    }

    // A version set through setClientVersion wins; otherwise the app's versionName, or null when
    // the package lookup fails.
    public String getClientVersion() {
        String version = CryptoHelper.decrypt(context, getSharedPreferences().getString("clientVersion", null));
        if (version == null) {
            try {
                version = getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public final long getRegisterTs() {
        return getSharedPreferences().getLong("CHK_REGISTER_TS", 0L);
    }

    private void setRegisterTs(long registerTs) {
        getSharedPreferences().edit().putLong("CHK_REGISTER_TS", registerTs).apply();
    }

    public SharedPreferences getSharedPreferences() {
        return PreferencesStore.getSharedPreferences(getApplicationContext());
    }

    // A loaded config decides alone. Without one, a stored CHK_DISABLE_REALTIME value is inverted;
    // otherwise the manifest key is only logged, and realtime defaults to true, as on the
    // exception paths.
    public boolean isEnabledRealtime() {
        try {
            if (config != null) {
                if (!config.realtime()) {
                    ChabokLogger.i(TAG, String.format(Locale.getDefault(), "Chabok realtime is disabled. To enable set realtime in Chabok.%s.json file to true.", config.environment()));
                    return false;
                }
                return true;
            }

            if (getSharedPreferences().contains("CHK_DISABLE_REALTIME")) {
                return !getSharedPreferences().getBoolean("CHK_DISABLE_REALTIME", true);
            } else if (context != null) {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null && metaData.containsKey(DISABLE_REALTIME)) {
                    ChabokLogger.i(ChabokLogger.TAG, DISABLE_REALTIME + " meta-data does not support anymore.");
                    if (config != null) {
                        ChabokLogger.i(ChabokLogger.TAG, String.format(Locale.getDefault(), "For config realtime change it from Chabok.%s.json file.", config.environment()));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChabokLogger.e(TAG, "isEnabledRealtime: NameNotFoundException -->", e);
        } catch (NullPointerException e) {
            ChabokLogger.e(TAG, "isEnabledRealtime: NullPointerException -->", e);
        }
        return true;
    }

    // Only a config can turn push notifications off; with no config they are on.
    public boolean isEnabledPushNotification() {
        if (config != null) {
            if (!config.pushNotification()) {
                ChabokLogger.w(TAG, "Chabok push notification has been disabled in configuration.");
                return false;
            }
            return true;
        }
        return true;
    }

    // Any value other than "disable", a missing key or a failed lookup leaves the advertising id
    // enabled.
    public boolean isAdvertisingIdEnabled() {
        try {
            if (context != null) {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    String enabled = metaData.getString(ADVERTISING_ID_ENABLED);
                    if (enabled != null && enabled.toLowerCase().equals("disable")) {
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChabokLogger.e(TAG, "isAdvertisingIdEnabled: NameNotFoundException -->", e);
        } catch (NullPointerException e) {
            ChabokLogger.e(TAG, "isAdvertisingIdEnabled: NullPointerException -->", e);
        }
        return true;
    }

    // Up to three rounds: a non-null Play Services id returns at once, otherwise the fallback
    // provider is tried and a non-null result ends the loop. Null after three empty rounds.
    private String getPlayAdId(Context context) {
        String result = null;
        for (int i = 0; i < 3; i++) {
            try {
                result = AdvertisingInfoProvider.getGooglePlayServicesInfo(context).getGpsAdid();
                if (result != null)
                    return result;
            } catch (Exception ignore) {
                // fall back to the secondary provider below
            }

            result = FallbackAdIdProvider.getAdId(context);

            if (result != null)
                break;

        }

        return result;
    }

    // A stored guest id alone decides this, whatever userId holds.
    public final boolean isGuestUser() {
        return getGuestUserId() != null;
    }

    // Both foreground checks rely on the ForegroundManager created in the constructor.
    public boolean isBackground() {
        return getForegroundManager().isBackground();
    }

    public boolean isForeground() {
        return getForegroundManager().isForeground();
    }

    private ForegroundManager getForegroundManager() {
        return foreground;
    }

    public boolean isFreshStart() {
        return isFreshStart;
    }

    // unregister removes this flag again.
    public void makeSubsDirty() {
        getSharedPreferences().edit().putBoolean("subscriptionDirty", true).apply();
    }

    public void requestVerificationCode(String userId, Callback callback) {
        requestCode(userId, callback);
    }

    // Resolves the package's launcher activity and loads its class. Returns null, with a warning,
    // when there is no launch intent or the class cannot be loaded.
    public static Class getActivityClass(Context context) {
        try {
            String appName = context.getPackageName();
            String mainActClass = context.getPackageManager().getLaunchIntentForPackage(appName).getComponent().getClassName();
            return Class.forName(mainActClass);
        } catch (Exception e) {
            e.printStackTrace();
            ChabokLogger.w(TAG, "Could not find main activity class. Please before calling Chabok init method call AdpPushClient.setActivityClass(MainActivity.getClass())");
        }

        return null;
    }

    // Negates the stored flag, which is true when Play Services were found missing.
    public boolean isPlayServicesSupported() {
        return !PreferencesStore.isSupportPlayServices(getApplicationContext());
    }

    // False when the SDK is disabled or before the adapter exists.
    public boolean isConnected() {
        if (isDisabledSdk()) {
            return false;
        }
        return adapter != null && adapter.isConnected();
    }

    private void setConfiguration(ChabokConfig config) {
        this.config = config;
    }

    // Has no effect before API 26, where notification channels do not exist.
    public void setDefaultNotificationChannel(String channelName) {
        if (Build.VERSION.SDK_INT >= 26) { // VERSION_CODES.O
            createOrUpdateNotificationChannel("default", channelName);
        }
    }

    // Off by default, until enableDeliveryTopic stores true.
    public boolean deliveryTopicEnabled() {
        return getSharedPreferences().getBoolean("deliveryTopicEnabled", false);
    }

    public AdpPushClient enableDeliveryTopic() {
        getSharedPreferences().edit().putBoolean("deliveryTopicEnabled", true).apply();
        return this;
    }

    public AdpPushClient disableDeliveryTopic() {
        getSharedPreferences().edit().putBoolean("deliveryTopicEnabled", false).apply();
        return this;
    }

    // Detects payloads only by the presence of a fixed marker key, whatever its value.
    @Deprecated
    public boolean isChabokPushNotification(Map<String, String> data) {
        return data != null && data.containsKey("fromChabok");
    }

    @Deprecated
    public boolean isChabokPushNotification(Bundle data) {
        return data != null && data.containsKey("fromChabok");
    }

    // Checks only that the encrypted key exists, not that getInstallationId can decode it.
    public boolean isRegistered() {
        return getSharedPreferences().getString("installationId", null) != null;
    }

    // Returns topics in the new convention: a stored "default" comes back as "private/default" and
    // "public/news" as "news".
    public String[] getSubscriptions() {
        List<String> topics = new ArrayList<String>();
        for (String channel : this.channels) {
            topics.add(convertChannelName2newConvention(channel));
        }
        return topics.toArray(new String[topics.size()]);
    }

    // Reports DISCONNECTED without touching the connection when PushService is not running;
    // otherwise it returns the connection's status. Both answers are given synchronously.
    public void getStatus(Callback<ConnectionStatus> callback) {

        if (!PushService.isRunning(getApplicationContext())) {
            callback.onSuccess(ConnectionStatus.DISCONNECTED);
            return;
        }

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());
        callback.onSuccess(pushConnection.getStatus());
    }

    /**
     * <p>
     * Creates or updates a push notification channel.
     *
     * @param id The channel ID
     * @param name The channel name
     */
    @TargetApi(26)
    public void createOrUpdateNotificationChannel(String id, String name) {
        if (Build.VERSION.SDK_INT >= 26) { // VERSION_CODES.O
            new ChannelBuilder(id, getApplicationContext())
                    .setChannelName(name)
                    .build();
        }
    }

    // Only logs, instead of deleting, before API 26.
    @TargetApi(26)
    public void deleteNotificationChannel(String id) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(id);
            }
        } else {
            ChabokLogger.d(TAG, "Couldn't delete notification channel, because is require api level 26");
        }
    }

    // False for a null id, before API 26, or when the notification manager is unavailable.
    @TargetApi(26)
    public boolean hasNotificationChannel(String id) {
        if (id == null) return false;

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean has = false;
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager != null && notificationManager.getNotificationChannel(id) != null) {
                has = true;
            }
        }

        return has;
    }

    // Posts a GotDeepLink envelope {"type":0,"deepLinkClickTs":now,"deepLinkUrl":url} on the bus;
    // blank urls are only logged.
    public void appWillOpenUrl(Uri url) {
        if (url == null || url.toString().trim().isEmpty()) {
            ChabokLogger.d(TAG, "Deeplink url is not vaild!!");
            return;
        }

        long clickTimestampMillis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
            jsonObject.put("deepLinkClickTs", clickTimestampMillis);
            jsonObject.put("deepLinkUrl", url.toString());

            final EventEnvelope envelope = new EventEnvelope(jsonObject, ChabokEventType.GotDeepLink);
            eventBus.post(envelope);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Null when nothing is stored or decryption and parsing fail; otherwise a map converted by
    // JsonUtils.
    public HashMap<String, Object> getUserAttributes() {
        try {
            String jsonString = getSharedPreferences().getString("CHK_USER_INFO", null);
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(CryptoHelper.decrypt(context, jsonString));
                return (HashMap<String, Object>) JsonUtils.jsonToMap(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Replaces the entry for name, persists all settings, then sends an installation update
    // carrying the whole settings map.
    public void updateNotificationSettings(String name, String sound, boolean alert) {
        if (notificationSettings == null) {
            notificationSettings = new JSONObject();
        }
        JSONObject settings = new JSONObject();
        notificationSettings.remove(name);
        try {
            settings.put("sound", sound);
            settings.put("alert", alert);
            notificationSettings.put(name, settings);

            getSharedPreferences().edit().putString("notificationSettings", notificationSettings.toString()).apply();
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, HashMap> notificationSettings = getNotificationSettings();
            if (notificationSettings != null) {
                map.put("notificationSettings", notificationSettings);
            }
            updateInstallation(map);

        } catch (JSONException e) {
            ChabokLogger.e(TAG, e.getMessage(), e);
        }
    }

    public void setClientVersion(String version) {
        getSharedPreferences().edit().putString("clientVersion", CryptoHelper.encrypt(context, version)).apply();
    }

    // Order matters: validateAndPopulate must set appId and apiKey before initializeAdapter runs
    // at the end. The bus registration wires up the onEvent handlers for token and GCM events.
    private AdpPushClient(String appId, String apiKey, String username, String password) {
        ChabokLogger.i(TAG, "Creating a new AdpPushClient instance");

        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        this.isFreshStart = true;
        validateAndPopulate(appId, apiKey, username, password);
        eventBus.register(this);

        // Stores the inverted Play Services flag that shouldBeSticky reads just below.
        if (!checkPlayServices()) {
            PreferencesStore.setIsSupportPlayServices(getApplicationContext(), true);
            ChabokLogger.w(TAG, "No valid Google Play Services found.");
        } else {
            PreferencesStore.setIsSupportPlayServices(getApplicationContext(), false);
        }

        // When the client must be sticky on a device from one of the listed manufacturers,
        // PROTECTED_GRANT_NEEDED is posted on the bus.
        if (this.shouldBeSticky() && this.hasProtectedAppSupport()) {
            eventBus.post(AppState.PROTECTED_GRANT_NEEDED);
        }

        // The foreground manager must exist before isForeground, isBackground or the foreground
        // listener are used.
        this.foreground = ForegroundManager.get(getApplicationContext());
        this.foreground.addListener(new AppForegroundListener(this));
        this.initializeAdapter();
    }

    // Logging out registers as a guest, reusing the stored guest id or creating a new one.
    public void logout() {
        logout(null);
    }

    public void login(String username) {
        register(username);
    }

    // The hash is kept for saveInstallation's "userHash" field.
    public void login(String username, String userHash) {
        this.userHash = userHash;
        register(username);
    }

    private void logout(final Callback<String> callback) {
        registerAsGuest(callback);
    }

    // Cancels every notification this app has posted, zeroes the unseen counter and sets the badge
    // to 0.
    public AdpPushClient resetBadge() {
        NotificationManager nm =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("androidUnseenBadge", 0);
        editor.apply();

        return setBadge(0);
    }

    public int getBadge() {
        return getSharedPreferences().getInt("androidBadge", 0);
    }

    // No counting while the app is in the foreground.
    public void incBadge() {
        if (get().isForeground()) {
            return;
        }
        setBadge(getSharedPreferences().getInt("androidBadge", 0) + 1);
    }

    // Records the previous in-memory user as the "reregistered from" id, unregisters while keeping
    // the server installation, then registers the new id with the callback stored by _register.
    private AdpPushClient reRegister(String userId, String[] topics) {
        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        PreferencesStore.setReregisteredFrom(getApplicationContext(), this.userId);

        unregister(true); //This causes a disconnect
        _register(userId, topics, this.registerCallback);

        return this;
    }

    // The callback is required, since failures call it directly. A session id derived by
    // getManufacturerId is added before the data goes out through the local installation's events
    // call.
    public void sendEventData(JSONArray eventData, final Callback callback) {

        if (eventData == null) {
            ChabokLogger.e(TAG, "Please provide a data parameter");
            callback.onFailure(new Throwable("Please provide a data parameter"));
            return;
        }

        if (get().getInstallationId() == null) {
            ChabokLogger.e(TAG, "Not initialized yet to send fallback event...");
            callback.onFailure(new Throwable("Not initialized yet to send fallback event..."));
            return;
        }

        Map<String, Object> dataMap = new HashMap<>();
        long timestampMillis = System.currentTimeMillis();
        String userId = this.getUserId();
        String installationId = this.getInstallationId();
        dataMap.put("createdAt", timestampMillis);
        dataMap.put("userId", userId);
        dataMap.put("installationId", installationId);
        dataMap.put("deviceType", "android");
        dataMap.put("eventData", eventData);

        try {
            // Length of the serialized map, with each backslash escape pair counted as one
            // character because it collapses to "/". For example, "a\/b" counts as 3.
            Integer messageSize = String.valueOf(JsonSerializer.toJson(dataMap)).replaceAll("(\\\\.)", "/").length();
            String deviceType = dataMap.get("deviceType").toString();
            String sessionId = get().getManufacturerId(userId, installationId, deviceType, timestampMillis, messageSize);
            // A null session id, which getManufacturerId returns on any failure, just leaves the
            // key out.
            if (sessionId != null) {
                dataMap.put("sessionId", sessionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChabokLogger.d(TAG, "-- Sending eventData");
        ChabokNoBackupPreferences installation = getLocalInstallation();
        installation.events(dataMap, callback);
    }

    // Needs realtime enabled. User and channel must not contain "/", otherwise the callback gets a
    // failure; the disabled and non-realtime cases return without calling it.
    public void publish(PushMessage message, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }
        if (message.getUser().contains("/") || message.getChannel().contains("/")) {
            if (callback != null) {
                callback.onFailure(new Throwable("Channel or user should not contain slashes"));
            }
            return;
        }

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());

        pushConnection.publish(message, callback);
    }

    // Stores the count and posts a BadgeUpdate on the bus, then applies the count to the launcher
    // icon when badges are enabled. A failed apply is only logged.
    public AdpPushClient setBadge(int count) {
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("androidBadge", count);
        editor.apply();


        eventBus.post(new BadgeUpdate(count));

        if (isBadgeEnabled()) {
            boolean success = ShortcutBadger.applyCount(getApplicationContext(), count);
            if (!success) {
                ChabokLogger.i(TAG, "Could not apply the badge " + count);
            }
        }

        return this;
    }

    // False when the manifest disables badges or the launcher has no badge support. Lookup
    // failures and a null context count as enabled.
    public boolean isBadgeEnabled() {

        try {
            if (context != null) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    String badge = bundle.getString(USE_BADGE_COUNT);
                    if (badge != null && badge.toLowerCase().equals("disable")) {
                        return false;
                    }
                }

                if (!ShortcutBadger.isBadgeCounterSupported(context)) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChabokLogger.e(TAG, "isBadgeEnabled: NameNotFoundException -->", e);
        } catch (NullPointerException e) {
            ChabokLogger.e(TAG, "isBadgeEnabled: NullPointerException -->", e);
        }

        return true;
    }

    public void setDeferredDataListener(DeferredDataListener deferredDataListener) {
        if (isDisabledSdk()) {
            return;
        }

        this.deferredDataListener = deferredDataListener;
    }

    public DeferredDataListener deferredDataListener;

    // The installation id may be null here; DeferredDeepLinkCallback receives the outcome.
    public final void getDeferredDeepLink() {

        ChabokNoBackupPreferences installation = getLocalInstallation();

        installation.deferredDeepLink(getInstallationId(), new DeferredDeepLinkCallback(this));
    }

    // Undoes the constructor's bus and foreground wiring and drops both listeners.
    @Deprecated
    public void dismiss() {
        if (isDisabledSdk()) {
            return;
        }
        ChabokLogger.i(TAG, "Dismiss AdpPushClient");
        eventBus.unregister(this);
        getForegroundManager().removeListeners();
        deferredDataListener = null;
        onDeeplinkResponseListener = null;
    }

    public AdpPushClient addAppListener(AppListener appListener) {
        getForegroundManager().addListener(appListener);
        return this;
    }

    public void addNotificationHandler(NotificationHandler handler) {
        this.handlers.add(handler);
    }

    // Static check against the bounded set of notified ids.
    public static boolean hasNotified(String messageId) {
        return notifs.contains(messageId);
    }

    // Persists a copy of the whole set on each call; returns false when the id was already
    // present.
    public boolean addNotifiedMessage(String messageId) {
        boolean result = notifs.add(messageId);
        getSharedPreferences().edit().putStringSet("notifs", new HashSet<>(Arrays.asList(notifs.toArray(new String[notifs.size()])))).apply();
        return result;
    }

    // Stops for ids already notified. Each handler may name an activity, with the last non-null
    // answer winning, and NotifyMessageTask then runs on the AsyncTask thread pool.
    public void notifyNewMessage(PushMessage message) {

        Class contentActivity = activityClass;
        if (hasNotified(message.getId())) {
            return;
        }

        for (NotificationHandler handler : this.handlers) {
            Class res = handler.getActivityClass(new ChabokNotification(message, 0));
            if (res != null) {
                contentActivity = res;
            }
        }

        final Class finalContentActivity = contentActivity;
        final PushMessage msg = message;
        new NotifyMessageTask(this, finalContentActivity, msg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
    }

    // The Firebase key wins when its value is non-negative; otherwise the fallback key's value is
    // used, or -1 when neither key exists or the lookup fails.
    public int getDefaultNotificationIconIdFromMetadata() {
        int notificationIcon = -1;
        try {
            if (context != null) {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context
                        .getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {

                    if (metaData.containsKey(FB_DEFAULT_NOTIFICATION_ICON)) {
                        notificationIcon = metaData.getInt(FB_DEFAULT_NOTIFICATION_ICON);
                        if (notificationIcon >= 0) {
                            return notificationIcon;
                        }
                    }

                    if (metaData.containsKey(CHABOK_DEFAULT_NOTIFICATION_ICON)) {
                        notificationIcon = metaData.getInt(CHABOK_DEFAULT_NOTIFICATION_ICON);
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChabokLogger.e(TAG, "getDefaultNotificationIconFromMetadata: NameNotFoundException -->", e);
        } catch (NullPointerException e) {
            ChabokLogger.e(TAG, "getDefaultNotificationIconFromMetadata: NullPointerException -->", e);
        }
        return notificationIcon;
    }

    // The keys hold color resource ids, resolved through getResources().getColor. The Firebase key
    // wins when non-negative, otherwise the fallback key is resolved, and any failed lookup
    // returns -1.
    public int getDefaultNotificationColorFromMetadata() {
        int notificationColor = -1;
        try {
            if (context != null) {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context
                        .getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {

                    if (metaData.containsKey(FB_DEFAULT_NOTIFICATION_COLOR)) {
                        notificationColor = metaData.getInt(FB_DEFAULT_NOTIFICATION_COLOR);

                        if (notificationColor >= 0) {
                            return context.getResources().getColor(notificationColor);
                        }
                    }

                    if (metaData.containsKey(CHABOK_DEFAULT_NOTIFICATION_COLOR)) {
                        notificationColor = metaData.getInt(CHABOK_DEFAULT_NOTIFICATION_COLOR);
                    }

                    return context.getResources().getColor(notificationColor);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ChabokLogger.e(TAG, "getDefaultNotificationColorFromMetadata: NameNotFoundException -->", e);
        } catch (NullPointerException e) {
            ChabokLogger.e(TAG, "getDefaultNotificationColorFromMetadata: NullPointerException -->", e);
        } catch (Exception e) {
            ChabokLogger.e(TAG, "getDefaultNotificationColorFromMetadata: Exception -->", e);
        }
        return -1;
    }

    // ANDs the results of all handlers. The non-short-circuit &= means each handler still runs
    // after one returns false, and an empty handler set gives true.
    public boolean prepareNotification(ChabokNotification message, NotificationCompat.Builder notification) {
        boolean result = true;
        for (NotificationHandler handler : this.handlers) {
            result &= handler.buildNotification(message, notification);
        }
        return result;
    }

    // Stores the action and the parsed notification for the getters below, then asks each handler.
    // The returned value is the last handler's answer, or true when there are no handlers.
    public boolean notificationOpened(Bundle data, ChabokNotificationAction action) {
        this.lastNotificationAction = action;

        boolean result = true;

        String messageId = data.getString("messageId");
        String msgFrom = data.getString("messageFrom");
        String title = data.getString("title");
        String message = data.getString("message");
        if (title == null) {
            title = msgFrom;
        }

        // The badge defaults to "0"; Integer.valueOf throws on non-numeric text.
        String badge = data.getString("androidBadge", "0");

        this.lastNotificationData = new ChabokNotification(messageId, title, message, Integer.valueOf(badge), data);


        for (NotificationHandler handler : this.handlers) {
            result = handler.notificationOpened(this.lastNotificationData, action);
        }

        return result;
    }

    public ChabokNotificationAction getLastNotificationAction() {
        return lastNotificationAction;
    }

    public ChabokNotification getLastNotificationData() {
        return lastNotificationData;
    }

    // Starts from the default activity class, and each handler's non-null answer replaces it, as
    // in notifyNewMessage.
    public Class getNotifActivityClass(Bundle data) throws ClassNotFoundException {
        Class activityClass = AdpPushClient.activityClass;
        String msgFrom = data.getString("messageFrom");
        String title = data.getString("title");
        String message = data.getString("message");
        if (title == null) {
            title = msgFrom;
        }
        String badge = data.getString("androidBadge", "0");
        for (NotificationHandler handler : this.handlers) {
            Class res = handler.getActivityClass(new ChabokNotification(data.getString("messageId"), title, message, Integer.valueOf(badge), data));
            if (res != null) {
                activityClass = res;
            }
        }
        return activityClass;
    }

    // Always writes to the singleton from get(), not to the instance it is called on.
    public AdpPushClient setCurrentActivity(Activity activity) {
        get().currentActivity = new WeakReference<Activity>(activity);
        return this;
    }

    public void setNotificationIcon(int resId) {
        this.notificationIcon = resId;
    }

    public void setNotificationIconSilhouette(int resId) {
        this.notificationIconSilhouette = resId;
    }

    // Fallback order is the explicit icon, then the meta-data icon, then the app's launcher icon;
    // -1 when even the package lookup fails.
    public int getNotificationIcon() {
        if (this.notificationIcon == -1) {
            try {

                int notificationIcon = getDefaultNotificationIconIdFromMetadata();

                if (notificationIcon >= 0) {
                    return notificationIcon;
                } else {
                    PackageInfo currentPackage =
                            getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    return getApplicationContext().getPackageManager().getApplicationInfo(currentPackage.packageName, 0).icon;
                }

            } catch (PackageManager.NameNotFoundException e) {
                // fall through to the default
            }
            return -1;
        }
        return this.notificationIcon;
    }

    // Falls back to the regular icon when no silhouette was set.
    public int getNotificationIconSilhouette() {
        if (this.notificationIconSilhouette == -1) {
            return getNotificationIcon();
        }
        return this.notificationIconSilhouette;
    }

    // Persists the flag before rebuilding the adapter, because initializeAdapter reads useDev back
    // from preferences.
    @Deprecated
    public AdpPushClient setDevelopment(boolean useDevelopment) {
        if (isDisabledSdk()) {
            return pushClientInstance;
        }

        this.useDev = useDevelopment;
        getSharedPreferences().edit().putBoolean("useDev", this.useDev).apply();
        initializeAdapter();
        return this;
    }

    public void setEnableAlertForNotSupportingGcm(boolean enable) {
        getSharedPreferences().edit().putBoolean("CHK_SHOW_DIALOG_FOR_NOT_SUPPORT_GCM", enable).apply();
    }

    // The click time is taken before validation, and an empty referrer stores nothing. The static
    // context is replaced with mContext before the writes.
    public void sendInstallReferrer(String referrer, Context mContext) {
        final long refClickTimestampMillis = System.currentTimeMillis();
        if (referrer == null || referrer.length() == 0) {
            return;
        }
        AdpPushClient.context = mContext;
        getSharedPreferences().edit().putString("CHK_RAW_INSTALL_REFERRER", CryptoHelper.encrypt(mContext, referrer)).apply();
        getSharedPreferences().edit().putLong("CHK_RAW_INSTALL_REF_CLICK_TS_L", refClickTimestampMillis).apply();

    }

    @Deprecated
    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        if (isDisabledSdk()) {
            return;
        }

        this.onDeeplinkResponseListener = listener;
    }

    // Idempotent: adding a listener twice or removing an unknown one is ignored.
    public AdpPushClient removeListener(Object listener) {
        if (eventBus.isRegistered(listener)) {
            eventBus.unregister(listener);
        }
        return this;
    }

    public AdpPushClient addListener(Object listener) {
        if (!eventBus.isRegistered(listener)) {
            eventBus.register(listener);
        }
        return this;
    }

    public AdpPushClient removePushListener(Object listener) {
        return removeListener(listener);
    }

    public AdpPushClient setPushListener(Object listener) {
        return addListener(listener);
    }

    // EventBus handler for token events. It runs on the posting thread and passes the event and a
    // fresh local installation to DeviceTokenTask on the thread pool.
    public void onEvent(final DeviceTokenEvent event) {
        ChabokLogger.d(TAG, String.format(Locale.getDefault(), "DeviceToken onEvent called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));
        final ChabokNoBackupPreferences installationPrefs = getLocalInstallation();
        ChabokLogger.d(TAG, "on event DeviceToken " + event.getToken() + " ?== " + installationPrefs.getDeviceToken());
        new DeviceTokenTask(this, event, installationPrefs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
    }

    // GCM messages that arrive in the foreground are dropped. Otherwise the message id is checked
    // against received ids, and GcmMessageHandler gets the answer.
    public void onEvent(GcmMessageEvent event) {
        ChabokLogger.w(TAG, "New GCM message (foreground:" + isForeground() + "): " + event.getIntent().getExtras());

        if (isForeground()) {
            ChabokLogger.w(TAG, "How is this happening...!? we are in foreground, so ignore GCM message");
            return;
        }
        Bundle extra = event.getIntent().getExtras();
        isReceivedMessage(extra.getString("messageId"), new GcmMessageHandler(this, this, event));
    }

    // The single-tag form checks only the user id and emptiness before delegating; the callback
    // must be non-null.
    public void addTag(String tag, final Callback callback) {

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            callback.onFailure(new Throwable("userId not initialized yet"));
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            ChabokLogger.e(TAG, "addTag: tag is empty");
            callback.onFailure(new Throwable("addTag: tag is empty"));
            return;
        }
        addTag(new String[]{tag}, callback);
    }

    public void removeTag(String tag, final Callback callback) {

        if (this.userId == null) {
            ChabokLogger.e(TAG, "userId not initialized yet");
            callback.onFailure(new Throwable("userId not initialized yet"));
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            ChabokLogger.e(TAG, "removeTag: tag is empty");
            callback.onFailure(new Throwable("removeTag: tag is empty"));
            return;
        }
        removeTag(new String[]{tag}, callback);
    }

    // Compares the launcher activity's class name with the active activity name reported by the
    // foreground manager.
    public boolean isFocused() {
        return this.isForeground() && this.getActivityClass(getApplicationContext()).getName().equals(getForegroundManager()
                .getActiveActivityClassName());
    }

    // Passes "+" as the message-id part of the event topic.
    public void unsubscribeEvent(String eventName, Callback callback) {
        unsubscribeEvent(eventName, "+", callback);
    }

    public void unsubscribeEvent(String eventName, String messageId, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }
        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());

        // The connection state is checked under the PushConnection class lock. When disconnected
        // the callback fails at once; nothing is queued.
        synchronized (PushConnection.class) {
            if (!pushConnection.isConnected()) {
                ChabokLogger.w(PushConnection.TAG, "No Connection or not connected, Delay event unsubscribe");
                callback.onFailure(new Exception("Not Connected"));
                return;
            }
            final String topic = pushConnection.eventTopic(eventName, messageId);
            new EventUnsubscribeTask(pushConnection, topic, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
        }
    }

    public void subscribeEvent(String eventName, Callback callback) {
        subscribeEvent(eventName, "+", false, callback);
    }

    public void subscribeEvent(String eventName, boolean skipListener, Callback callback) {
        subscribeEvent(eventName, "+", skipListener, callback);
    }

    public void subscribeEvent(String eventName, String messageId, Callback callback) {
        subscribeEvent(eventName, messageId, false, callback);
    }

    // Needs realtime enabled; skipListener and the message id go to the connection unchanged.
    public void subscribeEvent(String eventName, String messageId, boolean skipListener, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());
        pushConnection.subscribeEvent(eventName, messageId, skipListener, callback);
    }

    public void publishEvent(String eventName, final JSONObject data, boolean highPriority) {
        publishEvent(eventName, data, highPriority, false);

    }

    // highPriority and onlyToMe become emit's retry and isForce arguments. "geo" events, and
    // "matchUserFeedback" for the two listed app ids, get id and createdAt written into the
    // caller's own object; all others are wrapped as {"id","createdAt","data"}.
    public void publishEvent(String eventName, final JSONObject data, boolean highPriority, boolean onlyToMe) {
        if (isDisabledSdk()) {
            return;
        }

        if (eventName == null || eventName.isEmpty()) {
            ChabokLogger.e(TAG, "eventName parameter is null. Please, provide an eventName");
            return;
        } else {
            if (data == null) {
                ChabokLogger.e(TAG, "data parameter is null. Please, provide a data");
                return;
            }
        }

        JSONObject json = new JSONObject();
        try {
            boolean isActionsFeedback = eventName.contentEquals("matchUserFeedback");
            boolean isTestApp = get().getAppId().contentEquals("customer-dev")
                    || get().getAppId().contentEquals("customer-demo");
            boolean shouldPushDataDirectly = isActionsFeedback && isTestApp;
            if (eventName.contentEquals("geo") || shouldPushDataDirectly) {
                json = data;
                json.put("id", UUID.randomUUID().toString());
                json.put("createdAt", System.currentTimeMillis());
            } else {
                json.put("id", UUID.randomUUID().toString());
                json.put("createdAt", System.currentTimeMillis());
                json.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without an installation id, the payload goes to a PublishEventTask registered on the
        // bus.
        if (getInstallationId() == null) {
            eventBus.register(new PublishEventTask(this, eventName, json, highPriority, onlyToMe));
        } else {
            ChabokLogger.d(TAG, "publishEvent: sending data, event: " + eventName);
            emit(EmitType.event, eventName, getInstallationId(), json, highPriority, onlyToMe);
        }

    }

    // Sends nothing directly: it posts a PublishInBackground envelope
    // {"type":3,"data":{...,"eventName","id","createdAt"}} on the bus, and "geo" data is extended
    // in place.
    @Deprecated
    public void publishBackground(String eventName, final JSONObject data) {

        if (isDisabledSdk()) {
            return;
        }

        if (eventName == null || eventName.isEmpty()) {
            ChabokLogger.e(TAG, "eventName parameter is null. Please, provide an eventName");
            return;
        } else {
            if (data == null) {
                ChabokLogger.e(TAG, "data parameter is null. Please, provide a data");
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            if (eventName.equals("geo")) {
                json = data;
            } else {
                json.put("data", data);
            }
            json.put("eventName", eventName);
            json.put("id", UUID.randomUUID().toString());
            json.put("createdAt", System.currentTimeMillis());
            jsonObject.put("type", 3);
            jsonObject.put("data", json);

            final EventEnvelope envelope = new EventEnvelope(jsonObject, ChabokEventType.PublishInBackground);
            eventBus.post(envelope);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeFromUserAttributeArray(String attribute, String value) {
        removeFromUserAttributeArrayInternal(attribute, new String[]{value}, null);
    }

    public void removeFromUserAttributeArray(String attribute, String[] value) {
        removeFromUserAttributeArrayInternal(attribute, value, null);
    }

    public void addToUserAttributeArray(String attribute, String value) {
        addToUserAttributeArrayInternal(attribute, new String[]{value}, null);
    }

    public void addToUserAttributeArray(String attribute, String[] values) {
        addToUserAttributeArrayInternal(attribute, values, null);
    }

    public void subscribe(String topic, Callback callback) {
        subscribe(topic, false, callback);
    }

    // Without offlineMessages, the topic is added to the stored topics in the old convention, the
    // installation is updated, and public or unprefixed topics are subscribed on Firebase. In
    // every case a notification channel is created on API 26 and later, and the connection
    // subscribes.
    public void subscribe(String topic, boolean offlineMessages, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }

        if (!offlineMessages) {
            Set<String> topicsStorage = new HashSet<String>(Arrays.asList(channels));
            topicsStorage.add(convertChannelName2OldConvention(topic));
            PreferencesStore.setTopics(getApplicationContext(), topicsStorage);

            this.channels = topicsStorage.toArray(new String[topicsStorage.size()]);
            updateInstallation(new HashMap<String, Object>());

            if (topic.startsWith("public/") || !topic.startsWith("private/")) {
                ChabokFirebaseMessaging.subscribe(topic);
            }
        }
        createOrUpdateNotificationChannel(topic, ChabokFirebaseMessaging.getTopicDisplayName(topic));
        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());
        pushConnection.subscribe(topic, offlineMessages, callback);

    }

    // Undoes each step of subscribe: stored topics, the installation, Firebase for public or
    // unprefixed names, and the notification channel, then the connection. The callback must be
    // non-null for the disconnected case.
    public void unsubscribe(String topic, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }
        Set<String> topicsStorage = new HashSet<String>(Arrays.asList(channels));
        topicsStorage.remove(convertChannelName2OldConvention(topic));
        PreferencesStore.setTopics(getApplicationContext(), topicsStorage);
        this.channels = topicsStorage.toArray(new String[topicsStorage.size()]);

        updateInstallation(new HashMap<String, Object>());
        if (topic.startsWith("public/") || !topic.startsWith("private/")) {
            ChabokFirebaseMessaging.unsubscribe(topic);
        }

        if (hasNotificationChannel(topic)) {
            deleteNotificationChannel(topic);
        }

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());
        // Local state has already changed by the time this disconnected check can fail.
        synchronized (PushConnection.class) {
            if (!pushConnection.isConnected()) {
                ChabokLogger.w(PushConnection.TAG, "No Connection or not connected, How to unsub?");
                callback.onFailure(new Exception("Not Connected"));
                return;
            }
            final String t = pushConnection.topicPath(topic);
            new UnsubscribeTask(pushConnection, t, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, (Void) null, (Void) null);
        }
    }

    // Zero revenue is accepted. The event's own data object, when given, is extended in place, so
    // revenue 9.99 with currency "USD" and no data sends
    // {"isRevenue":true,"value":9.99,"currency":"USD"}.
    public void trackPurchase(String eventName, ChabokEvent chabokEvent) {
        if (chabokEvent == null) {
            ChabokLogger.e(TAG, "chabokEvent is null, please provide a revenue");
            return;
        }

        double value = chabokEvent.revenue;
        String currency = chabokEvent.currency;

        // Negative revenue is logged, and the event is not tracked.
        if (value < 0.0) {
            ChabokLogger.e(TAG, "Could not track event, Invalid amount");
            return;
        }
        JSONObject valObj = new JSONObject();

        try {
            if (chabokEvent.data != null) {
                valObj = chabokEvent.data;
            }
            valObj.put("isRevenue", true);
            valObj.put("value", value);
            if (currency != null) {
                valObj.put("currency", currency);
            }
            final JSONObject metaData = prepareMetaData(valObj);
            trackInternal(eventName, valObj, metaData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    // Tracks under the event name "Purchase", without a currency.
    public void trackRevenue(double revenue) {
        trackPurchase("Purchase", new ChabokEvent(revenue));
    }

    public Class getActivityClass() {
        return AdpPushClient.activityClass;
    }

    public void launchSingleTaskUri(String uri, String logTag) {
        try {
            if (!uri.contains("://")) {
                uri = "http://" + uri;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            browserIntent.setData(Uri.parse(uri));
            ChabokLogger.d(ChabokLogger.TAG, logTag + " " + uri);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Posts any object on the bus to its subscribers.
    public AdpPushClient notify(Object event) {
        if (eventBus != null) {
            eventBus.post(event);
        }
        return this;
    }


    public void setUserAttributes(HashMap<String, Object> attribute) {
        setUserAttributes(attribute, null);
    }

    public void incrementUserAttribute(String attributeName) {
        incrementUserAttribute(attributeName, (Callback) null);
    }

    // Public single-attribute form without a callback; a null name is only logged.
    public void incrementUserAttribute(String attributeName, double value) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributeName == null) {
            ChabokLogger.e(TAG, "attributeName is null. Please provide an attributeName");
            return;
        }

        HashMap<String, Double> attr = new HashMap<>();
        attr.put(attributeName, value);
        incrementUserAttribute(attr, null);
    }

    public void incrementUserAttribute(ArrayList<String> attributes) {
        incrementUserAttribute(attributes, null);
    }

    // Sent as an increment of -1.
    public void decrementUserAttribute(String attributeName) {
        incrementUserAttribute(attributeName, -1.0, null);
    }

    // Negates the value, so a decrement by 3 sends -3, and a negative argument increments.
    public void decrementUserAttribute(String attributeName, double value) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributeName == null) {
            ChabokLogger.e(TAG, "attributeName is null. Please provide an attributeName");
            return;
        }

        HashMap<String, Double> attr = new HashMap<>();
        attr.put(attributeName, -value);
        incrementUserAttribute(attr, null);
    }

    public void decrementUserAttribute(ArrayList<String> attributes) {
        decrementUserAttribute(attributes, null);
    }

    // Builds a message with a new UUID id and the current time; a channel containing "/" is
    // rejected through the callback.
    public void publish(String channel, String msg, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }

        if (channel.contains("/")) {
            if (callback != null) {
                callback.onFailure(new Throwable("Channel should not contain slashes"));
            }
            return;

        }

        PushMessage message = new PushMessage();
        message.setId(UUID.randomUUID().toString());
        message.setCreatedAt(System.currentTimeMillis());
        message.setBody(msg);
        message.setChannel(channel);

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());

        pushConnection.publish(message, callback);
    }

    // Same as the channel form, with the target user also set; neither part may contain "/".
    public void publish(String user, String channel, String msg, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (!isEnabledRealtime()) {
            return;
        }

        if (channel.contains("/") || user.contains("/")) {
            if (callback != null) {
                callback.onFailure(new Throwable("Channel or user should not contain slashes"));
            }
            return;
        }

        PushMessage message = new PushMessage();
        message.setId(UUID.randomUUID().toString());
        message.setCreatedAt(System.currentTimeMillis());
        message.setBody(msg);
        message.setChannel(channel);
        message.setUser(user);

        PushConnection pushConnection = PushConnection.getInstance(getApplicationContext());

        pushConnection.publish(message, callback);
    }

    // Each named attribute is sent with a delta of +1.
    private void incrementUserAttribute(ArrayList<String> attributes, Callback callback) {

        if (isDisabledSdk()) {
            return;
        }

        if (attributes == null) {
            ChabokLogger.e(TAG, "attributes is null. Please provide an attribute");
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("attributes is null. Please provide an attribute"));
            }
            return;
        }

        HashMap<String, Double> attr = new HashMap<>();
        for (String attribute : attributes) {
            attr.put(attribute, (double) 1);
        }
        incrementUserAttribute(attr, callback);
    }

    public void decrementUserAttribute(HashMap<String, Double> attributes) {
        decrementUserAttribute(attributes, null);
    }

    public void publishEvent(String eventName, final Bundle data) {
        publishEvent(eventName, data, true, false);
    }

    public void publishEvent(String eventName, final Bundle data, boolean highPriority) {
        publishEvent(eventName, data, highPriority, false);
    }

    // Bundle form: converts the Bundle to JSON and adds date metadata under "__meta". It either
    // extends the converted object (for "geo" and the feedback case) or wraps it under "data"; on
    // a JSONException the partly built wrapper is sent.
    public void publishEvent(String eventName, final Bundle data, boolean highPriority, boolean onlyToMe) {

        if (isDisabledSdk()) {
            return;
        }

        if (eventName == null || eventName.isEmpty()) {
            ChabokLogger.e(TAG, "eventName parameter is null. Please, provide an eventName");
            return;
        } else {
            if (data == null) {
                ChabokLogger.e(TAG, "data parameter is null. Please, provide a data");
                return;
            }
        }


        final JSONObject metaData = prepareMetaData(data);
        JSONObject json = JsonUtils.bundleToJson(data);
        JSONObject newJson = new JSONObject();
        try {
            boolean isActionsFeedback = eventName.contentEquals("matchUserFeedback");
            boolean isTestApp = get().getAppId().contentEquals("customer-dev")
                    || get().getAppId().contentEquals("customer-demo");
            boolean shouldPushDataDirectly = isActionsFeedback && isTestApp;
            if (eventName.contentEquals("geo") || shouldPushDataDirectly) {
                json.put("id", UUID.randomUUID().toString());
                json.put("createdAt", System.currentTimeMillis());
                if (metaData != null)
                    json.put(META_DATA, metaData);
            } else {
                newJson.put("id", UUID.randomUUID().toString());
                newJson.put("createdAt", System.currentTimeMillis());
                newJson.put("data", json);
                if (metaData != null)
                    newJson.put(META_DATA, metaData);
                json = newJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = newJson;
        }

        // Without an installation id, the payload goes to a BundlePublishEventTask registered on
        // the bus.
        if (getInstallationId() == null) {
            eventBus.register(new BundlePublishEventTask(this, eventName, json, highPriority, onlyToMe));
        } else {
            ChabokLogger.d(TAG, "publishEvent: sending data, event: " + eventName);
            emit(EmitType.event, eventName, getInstallationId(), json, highPriority, onlyToMe);
        }
    }

    // Stores the inverse as CHK_DISABLE_REALTIME; a loaded config still takes precedence in
    // isEnabledRealtime.
    @Deprecated
    public void setEnableRealtime(boolean result) {
        getSharedPreferences().edit().putBoolean("CHK_DISABLE_REALTIME", !result).apply();
    }

    // Defaults to true when never set.
    public boolean isAutoResetBadge() {
        return getSharedPreferences().getBoolean("CHK_AUTO_RESET_BADGE", true);
    }

    public void setAutoResetBadge(boolean enabled) {
        getSharedPreferences().edit().putBoolean("CHK_AUTO_RESET_BADGE", enabled).apply();
    }

    // Same class, action and request code on each call, so the PendingIntent matches the earlier
    // one and resetBackgroundTimer's cancel finds it.
    private PendingIntent getBackgroundIntent() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PushService.class);
        intent.setAction("BackgroundTimeExceeded");
        return PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    }

    // Schedules the BackgroundTimeExceeded action 170000 ms from now on the elapsed-time clock,
    // waking the device; the timing is exact from API 19.
    public final void startBackgroundTimer() {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent backgroundIntent = getBackgroundIntent();
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 170000L, backgroundIntent);
            return;
        }
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 170000L, backgroundIntent);
    }

    // Cancels any pending background alarm; with none set this has no effect.
    public final void resetBackgroundTimer() {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(getBackgroundIntent());
    }

    /**
     * Derives a session id from the timestamp digits, the device type and the payload length.
     */
    public String getManufacturerId(
            String customerId,
            String installationId,
            String deviceType,
            long timestamp,
            Integer messageLength
    ) {
        try {
            ManufacturerIdHelper helper = new ManufacturerIdHelper();
            int tempId;
            // Character code used when deviceType has fewer than three characters; otherwise its
            // third character is used, which is 'd' (code 100) for "android".
            char charRandomLetter = (char) 2;

            if (deviceType.length() > 2){
                charRandomLetter = deviceType.charAt(2);
            }

            // Round-trips through a string, so remainedTime equals timestamp.
            long remainedTime = Long.parseLong(Long.toString(timestamp));

            String strTime = Long.toString(remainedTime);
            char[] arrTime =  strTime.toCharArray();
            // Last non-zero digit of the timestamp, or 9 when all digits are zero. Zeros are
            // skipped, so the modulo below never divides by zero.
            int lastChar = 9;
            for (int i = arrTime.length - 1; i >= 0; i-- ){
                if (!Character.toString(arrTime[i]).contains("0")){
                    lastChar = Integer.parseInt(Character.toString(arrTime[i]));
                    break;
                }
            }

            // Example: timestamp 98765120 with "android" gives lastChar 2 and tempId 100 % 2 = 0.
            tempId = charRandomLetter % lastChar;

            // The third digit from the end sets the split point: for 98765120 it is 1, so the
            // digits split into [9] and [8,7,6,5,1,2,0]. Timestamps shorter than three digits
            // throw and end in null.
            int remainedPartSourceSize = Integer.parseInt(
                    Character.toString(strTime.charAt(strTime.length() - 3))
            );

            String strRemainedTime = Long.valueOf(remainedTime).toString();

            char[] arrRemainedTime = strRemainedTime.toCharArray();

            long[] remainedTimes = new long[arrRemainedTime.length];

            for (int i = 0; i < arrRemainedTime.length; i++) {
                remainedTimes[i] = Character.getNumericValue(arrRemainedTime[i]);
            }

            // Both parts pass through the helper's reorder, and tempId is placed between them.
            List<Long> remainedTimeFirstPart =  helper.reorder(Arrays.copyOfRange(remainedTimes, 0, remainedPartSourceSize));

            List<Long> remainedTimeSecondPart =  helper.reorder(Arrays.copyOfRange(remainedTimes, remainedPartSourceSize, strTime.length()));

            remainedTimeFirstPart.add((long) tempId);
            remainedTimeFirstPart.addAll(remainedTimeSecondPart);

            String convertedTime = "";

            for(Long temp : remainedTimeFirstPart) {
                convertedTime += Long.toString(temp);
            }

            StringBuilder sbConvertedTime = new StringBuilder(convertedTime);
            // The message length is inserted at the middle, so "12345" with length 42 becomes
            // "1242345".
            sbConvertedTime.insert(convertedTime.length()/2, messageLength);
            convertedTime = sbConvertedTime.toString();

            String newData;

            String strTimestamp = Long.toString(timestamp);
            // With all three ids present they are joined with the helper's separator before the
            // converted time; otherwise only the converted time is hashed.
            if(customerId != null && installationId != null && strTimestamp != null) {
                newData = TextUtils.join(helper.separator(), new String[]{
                        customerId,
                        installationId,
                        strTimestamp
                });
            } else {
                newData = "";
            }

            newData += convertedTime;

            return helper.hash(newData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any exception, such as a timestamp too short for the split, so callers get
        // null.
        return null;
    }
}
