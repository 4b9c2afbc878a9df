package com.lantatix.mobilemancard.ui.direct_debit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing a vehicle's automatic payment, and setting up a scheduled inquiry. */
@RunWith(RobolectricTestRunner.class)
public class ActiveScheduleInquiryTest {

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The vehicle list's change screen opens the schedule screen; the new amount comes back through both, with the plate. */
    @Test
    public void directDebitAmountIsChanged() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangeScheduleDirectDebitActivity.class)
                .putExtra("originActivity", "AddVehicleInfoAdapter").putExtra("switchType", "switchDirectDebit")
                .putExtra("licensePlate1", "12").putExtra("licensePlate2", "ب").putExtra("licensePlate3", "345")
                .putExtra("licensePlate4", "67").putExtra("vehicleId", "v1")
                .putExtra("isScheduledInquiry", true).putExtra("scheduleInquiryDayOfMonth", 3)
                .putExtra("isPayableSchedule", true).putExtra("maxAmount", 100000);
        ChangeScheduleDirectDebitActivity change = Robolectric.buildActivity(ChangeScheduleDirectDebitActivity.class, start).setup().get();
        press(change.findViewById(R.id.btnChange));
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(ActiveScheduleInquiryActivity.class.getName(), next.getComponent().getClassName());

        ActiveScheduleInquiryActivity a = Robolectric.buildActivity(ActiveScheduleInquiryActivity.class, next).setup().get();
        assertEquals("3", ((EditText) a.findViewById(R.id.dayOfMonthEditText)).getText().toString());
        ((EditText) a.findViewById(R.id.maxAmountEditText)).setText("500000");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        change.onActivityResult(change.CHANGE_SCHEDULE_DIRECT_DEBIT_ACTIVITY, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        Intent back = shadowOf(change).getResultIntent();
        assertEquals(500000, back.getIntExtra("maxAmount", -1));
        assertEquals(3, back.getIntExtra("scheduleInquiryDayOfMonth", -1));
        assertTrue(back.getBooleanExtra("isPayableSchedule", false));
        assertEquals("345", back.getStringExtra("licensePlate3"));
        assertTrue(change.isFinishing());
    }

}
