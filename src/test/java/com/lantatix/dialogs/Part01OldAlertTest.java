package com.lantatix.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Part01OldAlertTest {
    @Test
    public void alertShownFromAScreenAnswersCanceledOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertActivity.show(host, "خطا", "شماره همراه درست نیست");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals("شماره همراه درست نیست", ((TextView) alert.findViewById(R.id.alert_text_view)).getText().toString());

        alert.findViewById(R.id.back_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alert).getResultCode());
        assertTrue(alert.isFinishing());
    }
}
