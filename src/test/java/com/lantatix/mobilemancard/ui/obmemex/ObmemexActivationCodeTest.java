package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The wallet card's activation code step: the code typed goes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexActivationCodeTest {

    @Test
    public void aTypedCodeGoesBackToTheCaller() {
        ObmemexActivationCodeActivity activity = Robolectric.buildActivity(ObmemexActivationCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.activationCodeEditText);
        code.setText("12345");
        assertTrue(activity.btnConfirm.isEnabled());

        touch(activity.btnConfirm);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("12345", shadow.getResultIntent().getStringExtra("activationCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortCodeKeepsConfirmOff() {
        ObmemexActivationCodeActivity activity = Robolectric.buildActivity(ObmemexActivationCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activationCodeEditText)).setText("12");

        assertFalse(activity.btnConfirm.isEnabled());
    }

    @Test
    public void confirmingAnEmptyCodeAsksForOne() {
        ObmemexActivationCodeActivity activity = Robolectric.buildActivity(ObmemexActivationCodeActivity.class).setup().get();

        touch(activity.btnConfirm);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.enter_activation_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesWithoutACode() {
        ObmemexActivationCodeActivity activity = Robolectric.buildActivity(ObmemexActivationCodeActivity.class).setup().get();

        touch(activity.btnBack);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
