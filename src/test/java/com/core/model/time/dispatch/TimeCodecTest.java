package com.core.model.time.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's packed date-time: fields and a quarter-hour offset in one tagged long, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeCodecTest {
    private static long pack(CalendarTime t) {
        return (Long) Dispatcher.convert(new Object[]{t}, 0, 0, 0);
    }

    private static CalendarTime unpack(long v) {
        return (CalendarTime) Dispatcher.convert(new Object[]{v}, 1, 0, 0);
    }

    @Test
    public void aTimeWithItsOffsetSurvivesPackingAndCarriesTheTag() {
        // 2026-12-14 02:43:07.250 at +03:30
        CalendarTime t = new CalendarTime(2026, 12, 14, 2, 43, 7, 250, 12_600_000);
        long v = pack(t);
        assertEquals(0xEL, v >>> 60);
        assertEquals(0L, v & 0xf);
        CalendarTime back = unpack(v);
        assertEquals(2026, back.year);
        assertEquals(12, back.month);
        assertEquals(14, back.day);
        assertEquals(2, back.hour);
        assertEquals(43, back.minute);
        assertEquals(7, back.second);
        assertEquals(250, back.millisecond);
        assertEquals(12_600_000, back.offsetMillis);
    }

    @Test
    public void aNegativeOffsetComesBack() {
        CalendarTime back = unpack(pack(new CalendarTime(1999, 1, 1, 23, 59, 59, 999, -18_000_000)));
        assertEquals(-18_000_000, back.offsetMillis);
        assertEquals(999, back.millisecond);
    }

    @Test
    public void aValueWithoutTheTagIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> unpack(123L));
    }
}
