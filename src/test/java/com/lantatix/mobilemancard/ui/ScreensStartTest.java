package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.NewNotificationActivity;
import com.lantatix.mobilemancard.ui.main_page.ShowShebaActivity;
import com.lantatix.mobilemancard.ui.profile.NationalCardSerialActivity;
import com.lantatix.mobilemancard.ui.profile.VerificationVideoActivity;
import com.lantatix.mobilemancard.ui.register.CompleteProfileDataActivity;
import com.lantatix.mobilemancard.ui.register.RegisterUsingWebActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import common.SessionStore;

/** The start and main screens that no other test starts, each started with the intent its opener builds. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen's server notice: its title and body, the confirm button only. */
    @Test
    public void theNoticeShowsItsTitleBodyAndConfirm() {
        Intent i = intent(NewNotificationActivity.class).putExtra("notifTitle", "Title").putExtra("notifBody", "Body")
                .putExtra("notifConfirmTitle", "Go").putExtra("notifRejectTitle", "No")
                .putExtra("notifConfirmDeepLink", "").putExtra("notifHasConfirm", true).putExtra("notifHasReject", false)
                .putExtra("notifDuration", 0).putExtra("notifExpireDate", System.currentTimeMillis() + 60000L);
        NewNotificationActivity a = Robolectric.buildActivity(NewNotificationActivity.class, i).setup().get();
        assertEquals("Title", text(a, R.id.txtNotifTitle));
        assertEquals("Body", text(a, R.id.txtNotifBody));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnNotifConfirm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnNotifReject).getVisibility());
    }

    /** The profile screen's state list: the answer's (id, name) pairs from index 3 fill the list. */
    @Test
    public void theStateListShowsTheStates() {
        Bundle b = new Bundle();
        b.putStringArrayList("result", new ArrayList<>(Arrays.asList("0", "false", "OK", "1", "Tehran", "2", "Fars")));
        Intent i = intent(ListActivity.class).putExtra("originActivity", "UserProfileActivity-state").putExtras(b);
        ListActivity a = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("لیست استان", text(a, R.id.txtToolbarText));
    }

    /** The main screen's sheba button: the credit and the digital sheba it read. */
    @Test
    public void theShebaScreenShowsTheSheba() {
        Intent i = intent(ShowShebaActivity.class).putExtra("credit", 250000).putExtra("digitalSheba", "IR120000000000000000000001");
        ShowShebaActivity a = Robolectric.buildActivity(ShowShebaActivity.class, i).setup().get();
        assertEquals("IR120000000000000000000001", text(a, R.id.txtDigitalSheba));
        assertEquals(common.AppUtils.formatAmount(250000), text(a, R.id.txtShebaCredit));
    }

    /** The profile screen opens it with no extras; a serial goes on to the video screen under "nationalCodeSerial". */
    @Test
    public void theSerialGoesToTheVideoScreen() {
        NationalCardSerialActivity a = Robolectric.buildActivity(NationalCardSerialActivity.class, intent(NationalCardSerialActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.nationalCardSerialEditText)).setText("1A23456789");
        tap(a.findViewById(R.id.btnNationalCardSerialConfirm));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(VerificationVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1A23456789", next.getStringExtra("nationalCodeSerial"));
    }

    /** Opened with the serial: the serial is kept and the record button shows. */
    @Test
    public void theVideoScreenShowsTheRecordButton() {
        Intent i = intent(VerificationVideoActivity.class).putExtra("nationalCodeSerial", "1A23456789");
        VerificationVideoActivity a = Robolectric.buildActivity(VerificationVideoActivity.class, i).setup().get();
        assertEquals("1A23456789", a.nationalCodeSerial);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRecordVideo).getVisibility());
    }

    /** The launcher opens it with the names it read; the guide text the config gave shows. */
    @Test
    public void theCompleteProfileScreenShowsTheGuide() {
        SessionStore.getInstance().setValue("complete_profile_guide", "Enter your birth date");
        Intent i = intent(CompleteProfileDataActivity.class).putExtra("firstName", "Ali").putExtra("lastName", "Rezaei").putExtra("nickName", "null");
        CompleteProfileDataActivity a = Robolectric.buildActivity(CompleteProfileDataActivity.class, i).setup().get();
        assertEquals("Enter your birth date", text(a, R.id.txtGuideText));
        assertEquals("Ali", a.firstName);
    }

    /** The register screen opens it with no extras; an empty user name is refused before any call. */
    @Test
    public void theWebLoginRefusesAnEmptyUserName() {
        RegisterUsingWebActivity a = Robolectric.buildActivity(RegisterUsingWebActivity.class, intent(RegisterUsingWebActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.passwordEditText)).setText("secret");
        tap(a.findViewById(R.id.btnRegister));
        assertEquals("لطفا نام کاربری را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    /** The main screen's survey message: the page loads with the toolbar hidden. */
    @Test
    public void theSurveyPageLoads() {
        Intent i = intent(WebViewDynamicActivity.class).putExtra("url", "https://example.invalid/survey").putExtra("paymentConfirmAddress", "")
                .putExtra("toolbarDisplay", "false").putExtra("toolbarColor", "#0042ae").putExtra("productName", "Survey");
        WebViewDynamicActivity a = Robolectric.buildActivity(WebViewDynamicActivity.class, i).setup().get();
        assertEquals("https://example.invalid/survey", Shadows.shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
    }
}
