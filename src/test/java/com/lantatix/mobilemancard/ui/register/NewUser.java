package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lantatix.mobilecharge.ui.PagerActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * A new user's way in, on a fresh install with the server stand-in running: the launcher from the
 * manifest's MAIN/LAUNCHER intent, the intro by its button, registration, the activation code the
 * stand-in sent, the security password and the main screen. Each screen is the one the previous
 * screen started; no preference is set here.
 */
public final class NewUser {
    public static final String PHONE = "09357654321";
    public static final String PASSWORD = "2468";

    private NewUser() {}

    /** The device as a phone with its own id, the app's Google services settings and the app's own signature. */
    public static void prepareDevice() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d68");
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:123456789000:android:0123456789abcdef").setApiKey("AIzaSyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").setProjectId("mobilemancard").build());
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{-15, 2, 6, -14, 11, -7, 7})};
    }

    /** Runs the main looper (its clock with the real one) until the screen starts another one, or the time is up. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** A finger's press and release on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The launcher as Android starts it, through the intro to the registration screen. */
    public static RegisterActivity reachRegistration() throws Exception {
        prepareDevice();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        Intent next = nextScreen(splash);
        assertNotNull("the launcher opened nothing", next);
        assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
        PagerActivity intro = Robolectric.buildActivity(PagerActivity.class, next).setup().get();

        // Five slides: the button shows the next one, and past the last one opens registration.
        View button = intro.findViewById(R.id.btnIntroNext);
        Intent registration = null;
        for (int i = 0; i < 5 && registration == null; i++) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            registration = shadowOf(intro).getNextStartedActivity();
        }
        assertNotNull("the intro led nowhere", registration);
        assertEquals(RegisterActivity.class.getName(), registration.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, registration).setup().get();
    }

    /** Through registration with the test's phone number to the activation screen. */
    public static ActivationActivity reachActivation() throws Exception {
        RegisterActivity register = reachRegistration();
        register.identityEditText.append(PHONE);
        tap(register.btnRegister);
        Intent next = nextScreen(register);
        assertNotNull("registration opened nothing", next);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
    }

    /** The code the stand-in sent to the phone, as the SMS brings it. */
    public static String sentCode(StubServer server, ActivationActivity activation) {
        Object code = server.store.get("otp:" + activation.keyId);
        assertNotNull("no code was sent", code);
        return String.valueOf(code);
    }

    /** The whole walk of a new user; answers the main screen, set up and idle. */
    public static MainActivity reachMainScreen(StubServer server) throws Exception {
        ActivationActivity activation = reachActivation();
        activation.otpEditText.append(sentCode(server, activation));
        tap(activation.btnActivate);
        Intent next = nextScreen(activation);
        assertNotNull("activation opened nothing", next);
        assertEquals(SecurityPassActivity.class.getName(), next.getComponent().getClassName());
        SecurityPassActivity pass = Robolectric.buildActivity(SecurityPassActivity.class, next).setup().get();

        pass.passEditText.append(PASSWORD);
        pass.btnEnterApp.performClick();
        next = nextScreen(pass);
        assertNotNull("the password opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen asks for the wallet's credit as it opens; its answer is handled here.
        int seen = -1;
        for (int i = 0; i < 200 && (seen < 0 || i < seen + 20); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (seen < 0 && server.requests.stream().anyMatch(r -> r.path.endsWith("/wallet/getCredit"))) seen = i;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
