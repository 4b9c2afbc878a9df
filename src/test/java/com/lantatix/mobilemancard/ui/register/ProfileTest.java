package com.lantatix.mobilemancard.ui.register;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.settle;
import static actions.MainScreenTaps.tapSideMenu;
import static actions.MainScreenTaps.touch;
import static actions.MainScreenTaps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/**
 * Completing the profile after registration: the birth date and national code go to the server, which holds the change
 * until the code sent to the user confirms it; the name kept then is the user's after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String PHONE = "09121234567";
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        SessionStore.instance.putString("cellphoneNumber", PHONE);
    }

    @After
    public void tearDown() throws InterruptedException {
        settle();
        server.stop();
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void completeProfileSendsTheDateAndCodeAndOpensTheConfirmation() throws Exception {
        Intent intent = new Intent(context, CompleteProfileActivity.class)
                .putExtra("firstName", "Ali").putExtra("lastName", "Ahmadi").putExtra("nickName", "ali");
        CompleteProfileActivity screen = Robolectric.buildActivity(CompleteProfileActivity.class, intent).setup().get();
        screen.birthDateEditText.setText("1370  /  05  /  09");
        screen.nationalCodeEditText.setText("0012345678");

        actions.MainScreenTaps.touch(screen.btnCompleteProfile);
        Intent next = waitForNextActivity(screen);

        assertNotNull("the profile screen went nowhere", next);
        assertEquals(UserProfileEditConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1370/05/09", next.getStringExtra("birthDate"));
        assertEquals("0012345678", next.getStringExtra("nationalCode"));
        assertNotNull(server.store.get("pendingProfile:" + PHONE));
    }

    @Test
    public void aShortNationalCodeIsRefusedBeforeAnyCall() throws Exception {
        CompleteProfileActivity screen = Robolectric.buildActivity(CompleteProfileActivity.class,
                new Intent(context, CompleteProfileActivity.class)).setup().get();
        screen.birthDateEditText.setText("1370  /  05  /  09");
        screen.nationalCodeEditText.setText("12345");

        actions.MainScreenTaps.touch(screen.btnCompleteProfile);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("لطفا کدملی را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.store.get("pendingProfile:" + PHONE));
    }

    /** The launcher again, as Android starts it: the splash asks the registered user for the password, then the main screen. */
    private static MainActivity restart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        SecurityPassActivity pass = open(NewUser.nextScreen(splash), SecurityPassActivity.class);
        pass.passEditText.append(NewUser.PASSWORD);
        touch(pass.btnEnterApp);
        return open(NewUser.nextScreen(pass), MainActivity.class);
    }

    /**
     * A new user's name, nickname, province and city saved on the side menu's profile screen, confirmed with the code sent
     * again to the phone (another code is refused), are the user's on the next start and on the profile screen.
     */
    @Test
    public void aNameSavedInTheProfileIsKeptAcrossARestart() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        UserProfileActivity profile = open(tapSideMenu(main, "userProfile"), UserProfileActivity.class);
        // the screen's help, its text and not its key
        assertEquals(profile.getString(R.string.profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("علی");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("احمدی");
        ((EditText) profile.findViewById(R.id.nickNameEditText)).setText("علیجان");
        ((EditText) profile.findViewById(R.id.nationalCodeEditText)).setText("0012345678");
        touch(profile.findViewById(R.id.birthDateEditText));
        pickDate(1370, 5, 9); // the picker opens at 1365/12/29
        // the province's and the city's rows, each with its list: خراسان رضوی, then نیشابور
        NewUser.pick(profile, R.id.stateLayout, 2);
        NewUser.pick(profile, R.id.cityLayout, 1);
        touch(profile.findViewById(R.id.btnEditProfile));
        UserProfileEditConfirmActivity confirm = open(next(profile), UserProfileEditConfirmActivity.class);
        String sent = String.valueOf(server.store.get("profileCode:" + NewUser.PHONE)); // the code as the phone receives it
        confirm.editProfileConfirmEditText.setText(sent.equals("11111") ? "22222" : "11111");
        touch(confirm.btnEditProfileConfirm);
        assertEquals("unsuccessful", next(confirm).getStringExtra("operationResult"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown to «درخواست دوباره کد»
        touch(confirm.retryGetOTPLayout);
        settle();
        sent = String.valueOf(server.store.get("profileCode:" + NewUser.PHONE)); // the code sent again
        confirm.editProfileConfirmEditText.setText(sent);
        touch(confirm.btnEditProfileConfirm);
        Intent done = next(confirm);
        assertEquals("successfulOperation", done.getStringExtra("operationResult"));
        assertEquals("اطلاعات حساب کاربری شما به‌روزرسانی شد", done.getStringExtra("alertText"));
        assertEquals("1370/05/09", new JSONObject(String.valueOf(server.store.get("profile:" + NewUser.PHONE))).getString("birthDate"));
        settle();

        MainActivity again = restart();
        assertEquals("علی احمدی", again.rightDrawerFragment.txtName.getText().toString());
        UserProfileActivity reopened = open(tapSideMenu(again, "userProfile"), UserProfileActivity.class);
        assertEquals("علی", ((EditText) reopened.findViewById(R.id.firstNameEditText)).getText().toString());
        assertEquals("علیجان", ((EditText) reopened.findViewById(R.id.nickNameEditText)).getText().toString());
        assertEquals("خراسان رضوی", ((EditText) reopened.findViewById(R.id.stateEditText)).getText().toString());
        assertEquals("نیشابور", ((EditText) reopened.findViewById(R.id.cityEditText)).getText().toString());
    }

    /** The user turns the date picker's wheels to this year, month and day, and confirms it. */
    public static void pickDate(int... date) {
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        for (int i = 0; i < 3; i++) wheels.get(i).setValue(date[i]);
        touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** A receiver code beginning with a letter, typed on the main screen's QR payment, asks a new user to complete the profile. */
    @Test
    public void aLetterCodeOnTheQrPaymentAsksANewUserToCompleteTheProfile() throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        // a phone on silent: the scan screen loads no beep
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        touch(main.findViewById(R.id.payQRLayout));
        QRScanActivity scan = open(next(main), QRScanActivity.class);
        assertEquals(scan.getString(R.string.qr_code), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        scan.receiverCodeEditText.setText("A1234");
        scan.confirmClickButton();
        Intent shown = next(scan);
        // the scan screen may have asked for the camera first (the system's dialog, no screen of the app): the code was typed instead
        if (shown.getComponent() == null) shown = next(scan);
        assertEquals("podNotComplete", shown.getStringExtra("errorResult"));
        assertEquals("لطفا اطلاعات حساب کاربری خود را تکمیل کنید", shown.getStringExtra("alertText"));
    }
}
