package com.lantatix.mobilemancard.ui.register;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import common.SessionStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * A user who registered before reaches the main screen: the launcher is started from the manifest's MAIN/LAUNCHER
 * intent and its Intent is followed to the main screen (as Part01StartTest does). Temporary: issue 24's NewUser,
 * which walks a fresh install through registration, replaces it.
 */
public final class NewUser {
    public static final String PHONE = "09121234567";

    private NewUser() {
    }

    public static MainActivity reachMainScreen(StubServer server) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789000:android:0123456789abcdef").setApiKey("AIzaSyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").setProjectId("mobilemancard").build());
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{-15, 2, 6, -14, 11, -7, 7})};
        SessionStore session = SessionStore.instance;
        session.putString("pageIsFirstTime", "true");
        session.putString("login", "true");
        session.putString("forceLogOut", "done");
        session.putString("ondestorey", "true");
        session.putString("timeEnter", "false");
        session.putString("showCase", "true");
        session.putString("cellphoneNumber", PHONE);
        App.instance.preferences.setBoolean("masterKeyDone", true);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        if (next == null) throw new AssertionError("the launcher went nowhere");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
