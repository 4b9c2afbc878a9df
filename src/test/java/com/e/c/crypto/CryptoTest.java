package com.e.c.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's block hash (MurmurHash3 x86/32, seed 0) and the wiping of held key material. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoTest {
    private static int hashBytes(String text) {
        byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
        return HashHelper.hash(new Object[]{data, 0, data.length}, 1, 0, 0);
    }

    private static int hashChars(String text) {
        return HashHelper.hash(new Object[]{text}, -1502486484, 1502486486, 0);
    }

    @Test
    public void blockHashMatchesMurmur3Vectors() {
        assertEquals(0, hashBytes(""));
        assertEquals(0x248bfa47, hashBytes("hello"));
        assertEquals(0x2e4ff723, hashBytes("The quick brown fox jumps over the lazy dog"));
        assertEquals(0xb3dd93fa, hashBytes("abc"));
    }

    @Test
    public void textAndItsBytesHashAlikeForEveryTailLength() {
        for (String s : new String[]{"abcd", "abcde", "abcdef", "abcdefg", "hello"}) {
            assertEquals(s, hashBytes(s), hashChars(s));
        }
    }

    @Test
    public void closingAMatcherWipesTheKeyItHolds() throws Exception {
        byte[] key = {1, 2, 3, 4};
        char[] pin = {'1', '2', '3', '4'};
        try (ObjectMatcher m = new ObjectMatcher(key)) {
            assertEquals(Boolean.TRUE, ObjectMatcher.dispatch(new Object[]{m, key}, 0, 0, 0));
            assertEquals(Boolean.FALSE, ObjectMatcher.dispatch(new Object[]{m, key.clone()}, 0, 0, 0));
        }
        new ObjectMatcher(pin).close();
        assertArrayEquals(new byte[4], key);
        assertArrayEquals(new char[4], pin);
    }
}
