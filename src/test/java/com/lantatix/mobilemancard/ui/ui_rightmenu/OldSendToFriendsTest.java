package com.lantatix.mobilemancard.ui.ui_rightmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldSendToFriendsTest {

    @Test
    public void linkIsSentByMessage() {
        SendToFriendsActivity activity = Robolectric.buildActivity(SendToFriendsActivity.class).setup().get();

        activity.findViewById(R.id.btnOkSelectSendType).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains("لینک دانلود اپلیکیشن"));
    }

    @Test
    public void tapOutsideTheChoiceClosesTheScreen() {
        SendToFriendsActivity activity = Robolectric.buildActivity(SendToFriendsActivity.class).setup().get();

        activity.findViewById(R.id.selectSendToFriendLayout).performClick();

        assertTrue(activity.isFinishing());
    }
}
