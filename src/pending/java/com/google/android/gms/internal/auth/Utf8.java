/*
 * UTF-8 helpers: a shared Utf8Processor, a validity check delegated to it, and partialState, which
 * packs an incomplete sequence into an int.
 */
package com.google.android.gms.internal.auth;

public abstract class Utf8 {
    public static final Utf8Processor INSTANCE;

    static {
        if (Platform.isAndroid && Platform.hasUnsafe) {
            int offset = UnsafeAccess.ARRAY_BASE_OFFSET;
        }
        // Assigned a Utf8Processor whatever the platform flags are.
        INSTANCE = new Utf8Processor();
    }

    // Packs the bytes of an unfinished UTF-8 sequence (starting at i - 1, ending at i2) into a state value, or -1 if malformed.
    public static int partialState(int i, int i2, byte[] bArr) {
        byte first = bArr[i - 1];
        // Count of bytes after the lead byte at i - 1. For example, i = 5 and i2 = 7 give 2,
        // reading bArr[5] and bArr[6]. Any count other than 0, 1 or 2 raises AssertionError.
        int remaining = i2 - i;
        if (remaining != 0) {
            if (remaining != 1) {
                if (remaining == 2) {
                    byte second = bArr[i];
                    byte third = bArr[i + 1];
                    if (first <= -12 && second <= -65 && third <= -65) {
                        // Bytes are XORed in at shifts of 0, 8 and 16 bits; -1 means some byte
                        // fell outside the allowed bounds.
                        return first ^ (second << 8) ^ (third << 16);
                    }
                    return -1;
                }
                throw new AssertionError();
            }
            byte second = bArr[i];
            if (first <= -12) {
                if (second > -65) {
                    return -1;
                }
                return (second << 8) ^ first;
            }
            return -1;
        }
        if (first <= -12) {
            return first;
        }
        return -1;
    }

    public static boolean isValid(int i, int i2, byte[] bArr) {
        return Utf8Processor.isValidUtf8(i, i2, bArr);
    }
}
