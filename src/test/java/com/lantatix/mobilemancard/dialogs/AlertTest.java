package com.lantatix.mobilemancard.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    @Test
    public void oneButtonAlertShowsItsTextAndConfirms() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertActivity.execAlert(host, "پیام", "تراکنش انجام شد", "باشه", 7);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals("تراکنش انجام شد", ((TextView) alert.findViewById(R.id.alert_text_view)).getText().toString());

        Button confirm = alert.findViewById(R.id.btnConfirmButton);
        assertEquals("باشه", confirm.getText().toString());
        long now = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        assertTrue(alert.isFinishing());
    }
}
