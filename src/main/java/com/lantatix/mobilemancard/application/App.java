package com.lantatix.mobilemancard.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lantatix.mobilemancard.G;

import java.lang.ref.WeakReference;

import common.SessionStore;

/**
 * The program's Application: keeps the application context, the version the app reports to the
 * server, the screen in front and the process-wide flags the screens share.
 */
public class App extends Application {

    public static final String APP_VERSION = "1.0";
    public static String appVersion = APP_VERSION;
    public static String AppVersion = APP_VERSION;
    public static String versionName = APP_VERSION;
    public static String appInfo = APP_VERSION;
    public static String appCode = APP_VERSION;

    public static Context appContext;
    public static Context context;
    public static App instance;
    public static App settings;
    public static App storage;
    public static SessionStore prefs;
    public static final Shared Companion = new Shared();

    /** Set once the credit has been read from the server; the screens then skip reloading it. */
    public static boolean creditLoaded;
    public static boolean suppressChargeList;
    public static boolean skipCreditRefresh;
    public static boolean skipAutoCharge;

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public SessionStore preferences;
    public SessionStore cipherPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = this;
        storage = this;
        initialize(this);
    }

    /**
     * Makes the app usable from a screen that was opened without the normal start-up (a deep
     * link): keeps the context, reads the version and opens the stores.
     */
    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appContext = app;
        context = app;
        G.context = app;
        if (app instanceof App) {
            instance = (App) app;
            settings = instance;
            storage = instance;
            G.instance = instance;
            G.app = instance;
        }
        if (ctx instanceof Activity) currentActivity = new WeakReference<>((Activity) ctx);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (info.versionName != null) {
                appVersion = info.versionName;
                AppVersion = info.versionName;
                versionName = info.versionName;
                appInfo = info.versionName;
                appCode = info.versionName;
            }
        } catch (Exception ignored) {
            // the version stays APP_VERSION
        }
        SessionStore store = SessionStore.getInstance();
        store.setContext(app);
        prefs = store;
        if (instance != null) {
            instance.preferences = store;
            instance.cipherPrefs = store;
        }
    }

    public static void attachActivity(Activity activity) {
        initialize(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getApplicationVersion() {
        return appVersion;
    }

    /** The operator as the screens number them: 0 MCI, 1 Irancell, 2 Rightel, 3 Shatel, 4 Fennolin. */
    public static String getOperatorName(int operator) {
        switch (operator) {
            case 0: return "MCI";
            case 1: return "MTN";
            case 2: return "RTL";
            case 3: return "SHATEL";
            case 4: return "FENNOLIN";
            default: return "";
        }
    }

    /** What Kotlin callers reach as App.Companion. */
    public static final class Shared {
        public Context getAppContext() {
            return appContext;
        }

        public App getInstance() {
            return instance;
        }
    }

    /** The preferences that the payment services read their switches from (the NFC payment flag ...). */
    public android.content.SharedPreferences getSecurePreferences() {
        return getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    /** Opens the app's stores before a bimeh screen reads them (the same step as a screen opened without the start-up). */
    public void prepareStorage() {
        initialize(this);
    }

    /** Reloads the stored preferences, so what a screen saved is what the next one reads. */
    public void load() {
        initialize(this);
    }
}
