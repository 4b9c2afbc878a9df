package com.e.c.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The block codecs that pad a short last block: the mode picks the codec; padding strips back off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaddingTest {
    private static final byte[] DATA = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    @Test
    public void theModeChoosesTheSharedCodec() {
        assertSame(BaseBlockCodec.DEFAULT_BLOCK, BaseBlockCodec.create(new Object[]{1}));
        assertSame(BaseBlockCodec.ZERO_BLOCK, BaseBlockCodec.create(new Object[]{4}));
        assertSame(BaseBlockCodec.EMPTY_CIPHER, BaseBlockCodec.create(new Object[]{7}));
    }

    @Test
    public void defaultPaddingFillsWithThePadCountAndStripsBack() {
        BaseBlockCodec codec = BaseBlockCodec.create(new Object[]{1});
        byte[] block = new byte[16];
        assertEquals(16, codec.transform(0, DATA.length, DATA, block));
        byte[] expected = Arrays.copyOf(DATA, 16);
        Arrays.fill(expected, 11, 16, (byte) 5);
        assertArrayEquals(expected, block);
        assertEquals(11, codec.checksum(block));
    }

    @Test
    public void aBrokenPadIsNotStripped() {
        BaseBlockCodec codec = BaseBlockCodec.create(new Object[]{1});
        byte[] block = new byte[16];
        codec.transform(0, DATA.length, DATA, block);
        block[12] = 9;
        assertEquals(16, codec.checksum(block));
    }

    @Test
    public void theBlockLengthRoundsUpToSixteen() {
        BaseBlockCodec codec = BaseBlockCodec.create(new Object[]{1});
        assertEquals(12, codec.blockLength(20));
        assertEquals(16, codec.blockLength(32));
        assertEquals(3, codec.offsetFor(13));
    }
}
