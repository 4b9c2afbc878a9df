package com.lantatix.mobilemancard.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import actions.MainScreenTaps;
import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lantatix.mobilecharge.ui.PagerActivity;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditAmountActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.AppUtils;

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
        Robolectric.setupContentProvider(PicassoProvider.class); // the manifest's provider, which Robolectric does not start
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
            MainScreenTaps.touch(button);
            shadowOf(Looper.getMainLooper()).idle();
            registration = shadowOf(intro).getNextStartedActivity();
        }
        assertNotNull("the intro led nowhere", registration);
        assertEquals(RegisterActivity.class.getName(), registration.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, registration).setup().get();
    }

    /** Through registration with the test's phone number to the activation screen. */
    public static ActivationActivity reachActivation() throws Exception {
        return activation(reachRegistration(), PHONE);
    }

    static ActivationActivity activation(RegisterActivity register, String phone) throws Exception {
        register.identityEditText.append(phone);
        MainScreenTaps.touch(register.btnRegister);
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
        return mainScreen(server, reachActivation());
    }

    /**
     * Another user on this phone: the launcher again opens the signed-in user's security password, whose "forgot it",
     * confirmed, signs him out to registration; then the new user's walk with his phone number to the main screen.
     */
    public static MainActivity anotherUser(StubServer server, String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        SecurityPassActivity pass = MainScreenTaps.open(MainScreenTaps.next(splash), SecurityPassActivity.class);
        MainScreenTaps.touch(pass.btnForgetPass);
        Intent asked = MainScreenTaps.next(pass);
        AlertActivity alert = MainScreenTaps.open(asked, AlertActivity.class);
        MainScreenTaps.touch(alert.btnConfirmButton1);
        shadowOf(pass).receiveResult(asked, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        RegisterActivity register = MainScreenTaps.open(MainScreenTaps.next(pass), RegisterActivity.class);
        return mainScreen(server, activation(register, phone));
    }

    static MainActivity mainScreen(StubServer server, ActivationActivity activation) throws Exception {
        activation.otpEditText.append(sentCode(server, activation));
        MainScreenTaps.touch(activation.btnActivate);
        Intent next = nextScreen(activation);
        assertNotNull("activation opened nothing", next);
        assertEquals(SecurityPassActivity.class.getName(), next.getComponent().getClassName());
        // the activation screen finished as it opened the password; Android destroys it, which drops its SMS receiver
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activation);
        instrumentation.callActivityOnStop(activation);
        instrumentation.callActivityOnDestroy(activation);
        SecurityPassActivity pass = Robolectric.buildActivity(SecurityPassActivity.class, next).setup().get();

        pass.passEditText.append(PASSWORD);
        MainScreenTaps.touch(pass.btnEnterApp);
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

    /**
     * On the main screen the user taps increase credit ("افزایش موجودی"), types the amount and confirms; answers the
     * page the app then hands to the browser (Chrome, installed on this phone).
     */
    public static String gatewayPage(MainActivity main, long rials) throws Exception {
        browserInstalled(main);
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity amount = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        amount.creditAmountEditText.setText(String.valueOf(rials));
        MainScreenTaps.touch(amount.btnIncreaseCredit);
        return browserReads(main, MainScreenTaps.next(amount));
    }

    /** Chrome installed on this phone, before the app writes a page for it. */
    public static void browserInstalled(android.app.Activity screen) throws Exception {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(screen.getPackageManager()).installPackage(chrome);
        // FileProvider keeps the roots it found for the process; each test's app has its own data directory
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The page the app handed to the browser, as the browser reads it. */
    public static String browserReads(android.app.Activity screen, Intent browser) throws Exception {
        assertNotNull("the page was not handed to the browser", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the app's FileProvider as its manifest declares it (Robolectric starts no manifest providers)
        Robolectric.buildContentProvider(FileProvider.class).create(screen.getPackageManager().resolveContentProvider(browser.getData().getAuthority(), 0));
        // read as the browser reads it, left open: its close needs java.io opened to Robolectric on Java 17
        return new String(screen.getContentResolver().openInputStream(browser.getData()).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The browser: posts the page's form, then each form the answers post as they load; answers the last page. */
    public static String submit(String page) throws Exception {
        return submit(page, Integer.MAX_VALUE);
    }

    /** The browser posts the page's form, then each form the answers post as they load, this many forms at most. */
    public static String submit(String page, int forms) throws Exception {
        Pattern action = Pattern.compile("<form[^>]*action=['\"]([^'\"]*)"), input = Pattern.compile("<input[^>]*name=['\"]([^'\"]*)['\"][^>]*value=['\"]([^'\"]*)");
        for (Matcher form = action.matcher(page); forms-- > 0 && form.find(); form = action.matcher(page)) {
            StringBuilder fields = new StringBuilder();
            for (Matcher field = input.matcher(page); field.find(); ) {
                fields.append(fields.length() == 0 ? "" : "&").append(URLEncoder.encode(text(field.group(1)), "UTF-8"))
                        .append('=').append(URLEncoder.encode(text(field.group(2)), "UTF-8"));
            }
            HttpURLConnection post = (HttpURLConnection) new URL(text(form.group(1))).openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            post.getOutputStream().write(fields.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream answer = post.getInputStream()) {
                page = new String(answer.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return page;
    }

    private static String text(String html) {
        return html.replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /**
     * Adds credit as a user does: increase credit on the main screen by the amount, the bank gateway's page submitted by
     * the browser, then back on the main screen its credit refreshed, which has risen by the amount.
     */
    public static void addCredit(StubServer server, MainActivity main, long rials) throws Exception {
        long before = refreshedCredit(main);
        submit(gatewayPage(main, rials));
        assertEquals(before + rials, refreshedCredit(main));
        assertEquals(AppUtils.formatAmount(before + rials), ((android.widget.TextView) main.findViewById(R.id.txtWalletCredit)).getText().toString());
    }

    /** Taps a field that opens a list (ui.ListActivity) and the row the user chooses; the screen gets the list's answer. */
    public static void pick(Activity screen, int field, int row) throws InterruptedException {
        MainScreenTaps.touch(screen.findViewById(field));
        Intent asked = MainScreenTaps.next(screen);
        ListActivity list = MainScreenTaps.open(asked, ListActivity.class);
        View choice = list.listView.getVisibility() == View.VISIBLE ? list.listView.getChildAt(row) : list.listViewLayout.getChildAt(row);
        MainScreenTaps.touch(choice);
        shadowOf(screen).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * The side menu's profile completed (name, national code, the date picker's birth date, a state and city from their
     * lists, postal code, address) and confirmed with the code sent to the phone.
     */
    public static void completeProfile(StubServer server, MainActivity main) throws InterruptedException {
        UserProfileActivity profile = MainScreenTaps.open(MainScreenTaps.tapSideMenu(main, "userProfile"), UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("علی");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("احمدی");
        ((EditText) profile.findViewById(R.id.nationalCodeEditText)).setText("0012345678");
        MainScreenTaps.touch(profile.findViewById(R.id.birthDateEditText));
        MainScreenTaps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        pick(profile, R.id.stateEditText, 0);
        pick(profile, R.id.cityEditText, 1);
        ((EditText) profile.findViewById(R.id.postalCodeEditText)).setText("1234567890");
        ((EditText) profile.findViewById(R.id.addressEditText)).setText("خیابان آزادی");
        MainScreenTaps.touch(profile.findViewById(R.id.btnEditProfile));
        UserProfileEditConfirmActivity code = MainScreenTaps.open(MainScreenTaps.next(profile), UserProfileEditConfirmActivity.class);
        ((EditText) code.findViewById(R.id.confirmEditProfileEditText)).setText(String.valueOf(server.store.get("profileCode:" + PHONE))); // as the phone receives it
        MainScreenTaps.touch(code.findViewById(R.id.btnEditProfileConfirm));
        assertEquals("successfulOperation", MainScreenTaps.next(code).getStringExtra("operationResult"));
    }

    /** The main screen's credit once its refresh button has brought the server's answer. */
    public static long refreshedCredit(MainActivity main) throws InterruptedException {
        MainScreenTaps.touch(main.findViewById(R.id.btnRefreshCredit));
        for (int i = 0; i < 200 && main.creditProgress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return main.creditAmount;
    }
}
