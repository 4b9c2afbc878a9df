package com.e.a.a.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's text scanner: fixed-width numbers, expected characters, and a bad digit consuming nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SequenceScannerTest {
    private static Object op(int op, Object... args) {
        return SequenceScanner.dispatch(args, op, 0, 0);
    }

    @Test
    public void aDateReadsFieldByField() {
        SequenceScanner s = new SequenceScanner("2026-12-14T02:43");
        assertEquals(2026, op(2, s, 4));
        assertEquals(Boolean.FALSE, op(0, s, (int) '/'));
        assertEquals(Boolean.TRUE, op(0, s, (int) '-'));
        assertEquals(12, op(2, s, 2));
        assertEquals(Boolean.TRUE, op(0, s, (int) '-'));
        assertEquals(14, op(2, s, 2));
        assertEquals(10, op(1, s, (int) 'T', (int) ' '));
        assertEquals((int) 'T', op(3, s));
    }

    @Test
    public void aNumberWithABadDigitConsumesNothing() {
        SequenceScanner s = new SequenceScanner("20x6");
        assertThrows(NumberFormatException.class, () -> op(2, s, 4));
        assertEquals(0, s.position);
    }
}
