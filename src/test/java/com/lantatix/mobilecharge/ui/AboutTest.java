package com.lantatix.mobilecharge.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest;
import com.lantatix.mobilemancard.ui.update.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import updates.AppUpdateFlags;

/** The charge app's about, about-us and guide screens, opened from its menus; the about screen's update button. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void tearDown() {
        AppUpdateFlags.updateNeeded = false;
        AppUpdateFlags.forceUpdate = false;
    }

    @Test
    public void aNewerVersionIsOfferedAndYesOpensTheDownloadAddresses() {
        AppUpdateFlags.updateNeeded = true;
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        touch(a.findViewById(R.id.update_button));
        ShadowActivity shadow = Shadows.shadowOf(a);
        ShadowActivity.IntentForResult offer = shadow.getNextStartedActivityForResult();
        assertEquals(AlertActivity.class.getName(), offer.intent.getComponent().getClassName());
        assertEquals(100, offer.requestCode);
        // the offer shows its title, text and OK/Cancel row, not its single back button nor the app's dialog's buttons; its
        // «تایید» answers yes
        AlertActivity alert = MainScreenTaps.open(offer.intent, AlertActivity.class);
        assertEquals("به‌روزرسانی|برای ادامه، برنامه را به‌روزرسانی کنید|تایید|انصراف", TollPaymentTest.shown(alert));
        touch(alert.findViewById(R.id.ok_button));
        shadow.receiveResult(offer.intent, Shadows.shadowOf(alert).getResultCode(), Shadows.shadowOf(alert).getResultIntent());
        assertEquals(UpdateActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoNewerVersionTheButtonSaysSo() {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        touch(a.findViewById(R.id.update_button));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_up_to_date), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void contactingUsBeforeLoginShowsAnError() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Shadows.shadowOf(a).clickMenuItem(R.id.action_contact_us);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_first), next.getStringExtra("ALERT_TEXT"));
    }

    @Test
    public void theGuideOpensTheAboutScreenFromItsMenu() {
        GuidelineActivity a = Robolectric.buildActivity(GuidelineActivity.class).setup().get();
        Shadows.shadowOf(a).clickMenuItem(R.id.action_about_app);
        assertEquals(AboutAppActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
