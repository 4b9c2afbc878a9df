package com.lantatix.mobilemancard.ui.bimeh;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import android.content.Intent;

import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;
import com.lantatix.mobilemancard.ui.bimeh.intro.IntroActivity;
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity;
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import android.widget.TextView;
import com.lantatix.mobilemancard.R;

import java.util.concurrent.TimeUnit;

/** The bimeh wallet's password and activation-code screens, opened as RegisterActivity.createIntent opens them. */
@RunWith(RobolectricTestRunner.class)
public class BimehTest {

    @Test
    public void registerEnablesConfirmAtTwoSixCharacterPasswords() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.Companion.createIntent(Robolectric.buildActivity(com.lantatix.mobilemancard.base.BaseActivity.class).get()))
                .setup().get();
        activity.getBinding().etPassword1.setText("123456");
        activity.getBinding().etPassword2.setText("654321");
        assertTrue(activity.getBinding().btnConfirm.isEnabled());

        touch(activity.getBinding().ivEye1);
        assertTrue(activity.isPassword1Visible());
    }

    @Test
    public void registerKeepsConfirmOffWhenAPasswordIsShort() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.getBinding().etPassword1.setText("123456");
        activity.getBinding().etPassword2.setText("12345 ");
        assertFalse(activity.getBinding().btnConfirm.isEnabled());
    }

    @Test
    public void activationCountsDownThenOffersResend() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.getBinding().tvTime.getVisibility());
        assertEquals(View.GONE, activity.getBinding().btnResendCode.getVisibility());

        activity.getBinding().etCode1.setText("1");
        activity.getBinding().etCode2.setText("2");
        activity.getBinding().etCode3.setText("3");
        activity.getBinding().etCode4.setText("4");
        activity.getBinding().etCode5.setText("5");
        assertFalse(activity.getBinding().btnConfirm.isEnabled());
        activity.getBinding().etCode6.setText("6");
        assertTrue(activity.getBinding().btnConfirm.isEnabled());

        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.getBinding().btnResendCode.getVisibility());
    }

    @Test
    public void introWalksItsFourPagesThenOpensRegister() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(4, activity.getBinding().indicatorLayout.getChildCount());

        touch(activity.getBinding().clPrevious);
        assertEquals(0, activity.getBinding().viewPager.getCurrentItem());
        for (int page = 0; page < 4; page++) {
            touch(activity.getBinding().clNext);
            ShadowLooper.idleMainLooper();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introBackStepsOnePageBackBeforeClosing() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        touch(activity.getBinding().clNext);
        touch(activity.getBinding().toolbar.ivBack);
        assertEquals(0, activity.getBinding().viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        touch(activity.getBinding().toolbar.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payClosesWithAMessageOnAPhoneWithoutNfc() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage);
        assertEquals(activity.getString(R.string.nfc_not_support), message.getText().toString());
    }
}
