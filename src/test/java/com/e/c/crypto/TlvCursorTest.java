package com.e.c.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's tag-length-value cursor: short and long length forms, and a wrong tag refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TlvCursorTest {
    private static byte[] record(byte[] value) {
        ByteCursor out = new ByteCursor(new byte[value.length + 8]);
        ByteCursor.dispatch(new Object[]{out, value}, 9, 0, 0);
        return Arrays.copyOf(out.buffer, out.position);
    }

    @Test
    public void shortLengthsTakeOneByteAndReadBack() {
        byte[] rec = record(new byte[]{7, 8, 9});
        assertArrayEquals(new byte[]{2, 3, 7, 8, 9}, rec);
        ByteCursor in = new ByteCursor(rec);
        assertEquals(3, in.readTaggedLength(2));
        assertArrayEquals(new byte[]{7, 8, 9}, in.readBytes(3));
    }

    @Test
    public void longLengthsCarryTheirWidthInThePrefix() {
        byte[] value = new byte[300];
        Arrays.fill(value, (byte) 0x5a);
        byte[] rec = record(value);
        assertArrayEquals(new byte[]{2, (byte) 0x82, 0x01, 0x2c}, Arrays.copyOf(rec, 4));
        assertEquals(304, rec.length);
        ByteCursor in = new ByteCursor(rec);
        assertEquals(300, in.readTaggedLength(2));
        assertArrayEquals(value, in.readBytes(300));
    }

    @Test
    public void aRecordUnderAnotherTagIsRefused() {
        ByteCursor in = new ByteCursor(record(new byte[]{1}));
        assertThrows(CorruptDataException.class, () -> in.readTaggedLength(4));
    }

    @Test
    public void readingPastTheEndIsRefused() {
        ByteCursor in = new ByteCursor(new byte[]{2, 5, 1, 2});
        assertEquals(5, in.readTaggedLength(2));
        assertThrows(CorruptDataException.class, () -> in.readBytes(5));
    }
}
