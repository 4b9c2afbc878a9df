package com.lantatix.mobilemancard.ui.direct_debit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DirectDebitTest {

    @Test
    public void disablingABillsDirectDebitHandsTheBillBack() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisableScheduleDirectDebitActivity.class)
                .putExtra("originActivity", "BillInfoAdapter").putExtra("switchType", "schedule")
                .putExtra("billIdentifier", "1234567").putExtra("billType", "BillType_WA").putExtra("ownerName", "Ali");
        DisableScheduleDirectDebitActivity a = Robolectric.buildActivity(DisableScheduleDirectDebitActivity.class, i).setup().get();
        View button = a.findViewById(R.id.btnChange);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("1234567", Shadows.shadowOf(a).getResultIntent().getStringExtra("billIdentifier"));
    }
}
