package com.e.c.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes and back for the byte codec, in UTF-8.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(int length, byte[] bytes) {
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
