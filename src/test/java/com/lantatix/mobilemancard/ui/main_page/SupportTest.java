package com.lantatix.mobilemancard.ui.main_page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @Test
    public void callButtonDialsTheSupportNumber() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SessionStore.instance.setValue("SupportPhoneNumber", "02112345678");

        ((Button) activity.findViewById(R.id.button_support_call)).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getDataString());
    }

    @Test
    public void backButtonShowsTheBackArrow() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();

        assertEquals(R.drawable.arrow_back, shadowOf(activity.findViewById(R.id.button_back).getBackground()).getCreatedFromResId());
    }
}
