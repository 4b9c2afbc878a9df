package com.lantatix.mobilemancard.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.HarimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewAlertTest {
    @Test
    public void confirmRefusesToOpenAnUnexportedScreenOfTheApp() {
        Intent embedded = new Intent(RuntimeEnvironment.getApplication(), HarimActivity.class);
        Intent intent = new Intent()
                .putExtra("ALERT_TEXT", "پیام جدید")
                .putExtra("IMAGE_URL", "")
                .putExtra("HAS_URL", true)
                .putExtra(Intent.EXTRA_INTENT, embedded);

        NewAlertActivity alert = Robolectric.buildActivity(NewAlertActivity.class, intent).setup().get();
        assertEquals("پیام جدید", ((TextView) alert.findViewById(R.id.alert_text_view)).getText().toString());

        View confirm = alert.findViewById(R.id.btnConfirmButton);
        long now = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        assertNull(shadowOf(alert).getNextStartedActivity());
        assertTrue(alert.isFinishing());
    }
}
