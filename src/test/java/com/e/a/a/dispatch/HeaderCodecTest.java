package com.e.a.a.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.e.c.crypto.PacketBuffer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's tagged header codec (Dispatcher over PacketBuffer) against known encodings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderCodecTest {
    // operation pairs as the SDK's callers pass them (the operation is their sum)
    private static final int[] WRITE_LONG = {-1172939656, 1172939670};
    private static final int[] READ_LONG = {1223668793, -1223668793};
    private static final int[] READ_BOOLEAN = {-241019805, 241019823};

    private static byte[] written(Dispatcher d) {
        return Arrays.copyOf(d.codec.data, d.codec.position);
    }

    private static Object op(int[] pair, Object... args) {
        return Dispatcher.dispatch(args, pair[0], pair[1], 0);
    }

    @Test
    public void signedLongsUseTheWidthAndSignOfTheHeader() {
        Dispatcher d = new Dispatcher(new PacketBuffer());
        op(WRITE_LONG, d, 10L);
        op(WRITE_LONG, d, 300L);
        op(WRITE_LONG, d, -300L);
        op(WRITE_LONG, d, 1_000_000L);
        // 10 fits the header; 300 takes two bytes; -300 is tag 1 over 299; 1000000 takes four bytes
        assertArrayEquals(new byte[]{0x0a, 0x19, 0x01, 0x2c, 0x39, 0x01, 0x2b, 0x1a, 0x00, 0x0f, 0x42, 0x40}, written(d));

        Dispatcher r = new Dispatcher(new PacketBuffer(written(d)));
        assertEquals(10L, ((Number) op(READ_LONG, r)).longValue());
        assertEquals(300L, ((Number) op(READ_LONG, r)).longValue());
        assertEquals(-300L, ((Number) op(READ_LONG, r)).longValue());
        assertEquals(1_000_000L, ((Number) op(READ_LONG, r)).longValue());
    }

    @Test
    public void booleansAreSimpleValuesTwentyAndTwentyOne() {
        Dispatcher d = new Dispatcher(new PacketBuffer());
        Dispatcher.dispatch(new Object[]{d, true}, 9, 0, 0);
        Dispatcher.dispatch(new Object[]{d, false}, 9, 0, 0);
        assertArrayEquals(new byte[]{(byte) 0xf5, (byte) 0xf4}, written(d));
        Dispatcher r = new Dispatcher(new PacketBuffer(written(d)));
        assertEquals(Boolean.TRUE, op(READ_BOOLEAN, r));
        assertEquals(Boolean.FALSE, op(READ_BOOLEAN, r));
    }

    @Test
    public void aBooleanHeaderWhereALongIsExpectedIsRefused() {
        Dispatcher r = new Dispatcher(new PacketBuffer(new byte[]{(byte) 0xf5}));
        assertThrows(RuntimeException.class, () -> op(READ_LONG, r));
    }
}
