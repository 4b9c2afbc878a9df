package com.lantatix.mobilemancard.ui.security_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The security question screen, started to set a password: an answer without a chosen question is refused. */
@RunWith(RobolectricTestRunner.class)
public class Part01SecurityQuestionTest {

    @Test
    public void anAnswerWithoutAChosenQuestionIsRefused() {
        Intent intent = new Intent().putExtra("passwordOperation", "enablePassword").putExtra("password", "1234");
        SecurityQuestionActivity activity = Robolectric.buildActivity(SecurityQuestionActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.enterAnswerEditText)).setText("blue");
        activity.findViewById(R.id.btnConfirmSecurityQuestion).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("لطفا یکی از سوالات را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
    }
}
