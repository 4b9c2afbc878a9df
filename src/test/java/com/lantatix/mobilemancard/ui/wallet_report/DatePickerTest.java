package com.lantatix.mobilemancard.ui.wallet_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    static void tap(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aPickedRangeIsKeptForTheWalletReport() {
        DatePickerActivity a = Robolectric.buildActivity(DatePickerActivity.class).setup().get();
        a.findViewById(R.id.btnDateFrom).performClick();
        ir.hamsaa.persiandatepicker.PersianDatePickerBuilder.shown.pick(1402, 1, 5);
        a.findViewById(R.id.btnDateTo).performClick();
        ir.hamsaa.persiandatepicker.PersianDatePickerBuilder.shown.pick(1402, 2, 15);
        assertEquals("1402/01/05", ((EditText) a.findViewById(R.id.dateFromEditText)).getText().toString());
        tap(a.findViewById(R.id.btnOKSelectDate));
        assertEquals("1402/01/05", SessionStore.getInstance().getString("dateFrom"));
        assertEquals("1402/02/15", SessionStore.getInstance().getString("dateTo"));
        assertEquals("true", SessionStore.getInstance().getString("getReportList"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefused() {
        DatePickerActivity a = Robolectric.buildActivity(DatePickerActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.dateFromEditText)).setText("1402/03/01");
        ((EditText) a.findViewById(R.id.dateToEditText)).setText("1402/02/01");
        tap(a.findViewById(R.id.btnOKSelectDate));
        assertEquals("زمان شروع نباید بعد از زمان پایان باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionStore.getInstance().getString("dateFrom"));
        assertFalse(a.isFinishing());
    }
}
