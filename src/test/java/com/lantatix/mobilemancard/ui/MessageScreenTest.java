package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The result screen as MessageScreen opens it after a failed payment. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

    @Test
    public void aLowCreditFailureShowsItsTitleAndReturnCloses() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MessageScreen.unsuccessfulMessageScreen(caller, caller, "unsuccessful", "creditIsLow", "خطا", "اعتبار کافی نیست");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        MessageScreenActivity activity = Robolectric.buildActivity(MessageScreenActivity.class, intent).setup().get();

        assertEquals("خطا", ((TextView) activity.findViewById(R.id.txtToolbarText)).getText().toString());
        activity.findViewById(R.id.btnReturn).performClick();
        assertTrue(activity.isFinishing());
    }
}
