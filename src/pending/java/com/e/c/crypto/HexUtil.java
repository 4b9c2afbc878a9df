/*
 * Converts between binary values and hexadecimal text: byte arrays to hex strings or hex byte
 * arrays, ints and longs to fixed-width hex, and hex text back to bytes or a long. Nibble lookups
 * read lowerHexDigits or a caller-supplied table, and parsing uses hexValue for each character.
 * Most methods update the shared static counters flowIndex and flowCounter, each reduced modulo
 * 128, and some branch on the parity of those sums. decodeString builds Strings from encodedChars
 * through methods resolved via ReflectCache, and dispatch uses it for padding. initKeys must run
 * before any decoding, and the static initializer calls it.
 */
package com.e.c.crypto;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.c.e.IndexHolder;
import com.e.a.a.dispatch.ByteSlice;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

import unnamed.ReflectCache;

/**
 * Hex utilities: encode bytes as hex like "73f9576e", decode hex back, and parse
 * from ByteSlice to long.
 */
public final class HexUtil {

    /**
     * Lookup table indexed by a nibble value 0..15; toHexStringLower, encodeLowerHex,
     * writeHexBytes and dispatch read their output characters from it.
     */
    public static final byte[] lowerHexDigits =
            new byte[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
                    0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};
    /**
     * Sixteen entries, one per nibble value, the same shape as lowerHexDigits.
     */
    public static final byte[] upperHexDigits =
            new byte[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36,
                    0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};

    /**
     * Source characters for decodeString, indexed from its offset argument; set by initKeys.
     */
    public static char[] encodedChars;
    /**
     * Passed unchanged to the per-character reflective helper in decodeString.
     */
    public static long decodeKey;
    /**
     * flowIndex and flowCounter are shared by nearly every method; each assignment takes a sum
     * modulo 128, so they stay in 0..127.
     */
    public static int flowIndex;
    /**
     * decodeIndex and decodeCounter are updated only inside decodeString.
     */
    public static int decodeIndex;
    public static int decodeCounter;
    public static int flowCounter;

    static {
        flowCounter = 1;
        decodeCounter = 1;
        // Runs in the static initializer so encodedChars and decodeKey are set before any
        // decodeString call, including those dispatch makes.
        initKeys();
        int next = flowIndex + 77;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            int unused = 63 / 0;
        }
    }

    /**
     * Returns null for null input, otherwise the hex text of every byte, two characters per byte,
     * via toHexStringLower; byte 0xA7 yields lowerHexDigits[10] followed by lowerHexDigits[7].
     */
    public static String toHexString(byte[] bytes) {
        int next = flowCounter + 25;
        int masked = next % 128;
        flowIndex = masked;
        if (next % 2 != 0) {
            throw null;
        }
        if (bytes == null) {
            masked += 35;
            flowCounter = masked % 128;
            return null;
        }
        // Passes the full array length, so every byte is encoded and an empty array gives an empty
        // string.
        String hex = toHexStringLower(bytes.length, bytes);
        int after = flowIndex + 91;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return hex;
    }

    /**
     * Parses a ByteSlice of hex digits into a long value.
     */
    public static long parseHexLong(ByteSlice s) {
        int base = flowCounter;
        int next = base + 33;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // A null slice returns 0, as do an empty slice and one containing no hex digits.
        long value = 0L;
        if (s == null) {
            return 0L;
        }
        base += 7;
        flowIndex = base % 128;
        for (int i = 0; i < s.length(); i++) {
            flowIndex = (flowCounter + 81) % 128;
            int decoded = hexValue(s.charAt(i));
            if (decoded >= 0) {              // silently skip non-hex chars
                // Each accepted digit shifts the accumulator left four bits: "1f" gives 1, then (1
                // << 4) | 15 = 31. Past 16 digits the earliest ones fall off the top of the long.
                value = value << 4 | (byte) decoded;
                flowIndex = (flowCounter + 89) % 128;
            }
        }
        return value;
    }

    /**
     * Decodes {@code length} chars of {@link #encodedChars} starting at {@code offset}
     * through reflectively resolved helpers and stores the resulting string in out[0].
     */
    public static void decodeString(int length, int offset, char key, Object[] out) {
        try {
            // The holder is a shared cursor: the reflective method "c", called with the holder
            // twice, advances holder.index, and both loops below read their position from it.
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            holder.index = 0;
            Throwable error;
            // First pass: for each position, read encodedChars[offset + pos], map it through
            // helper "b", then combine the result with the position, decodeKey and key through
            // helper "e", storing the long in values.
            while (true) {
                int pos = holder.index;
                // Once the cursor reaches length, the cursor is reset and a second pass narrows
                // each stored long to a char.
                if (pos >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        int charPos = holder.index;
                        if (charPos >= length) {
                            String result = new String(chars);
                            decodeIndex = (decodeCounter + 23) % 128;
                            // The result goes back through out[0] because the method returns void;
                            // the caller reads and casts that slot.
                            out[0] = result;
                            return;
                        }
                        decodeCounter = (decodeIndex + 25) % 128;
                        // The cast keeps only the low 16 bits of each stored long.
                        chars[charPos] = (char) (int) values[charPos];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // advances the holder's index
                            Object method = ReflectCache.get(-2139266717);
                            if (method == null) {
                                // On a cache miss, ReflectCache.load resolves method "c" taking
                                // two Object parameters.
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                method = ReflectCache.load(1
                                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        (char) (14167 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                                        16 - (android.os.Process.getThreadPriority(0) + 20 >> 6), -403356034, "c",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            // Leaves the inner loop with the failure recorded; the break after it
                            // then leaves the outer loop, and the failure is rethrown below.
                            break;
                        }
                    }
                    break;
                }
                // offset + pos must stay inside encodedChars; with the two characters set by
                // initKeys, offset + length can be at most 2, otherwise
                // ArrayIndexOutOfBoundsException escapes through the outer catch.
                char encoded = encodedChars[offset + pos];
                Long mapped;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ReflectCache.get(1549198435);
                    if (method == null) {
                        method = ReflectCache.load(KeyEvent.getDeadChar(0, 0),
                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 14167),
                                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16, 1004454782, "b",
                                new Class[]{int.class});
                    }
                    mapped = (Long) ((Method) method).invoke(null, args);
                    // A null result from the helper raises NullPointerException here, which is
                    // caught and rethrown like any other failure.
                    mapped.getClass();
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // The cursor equals pos at this point, since it only moves at the end of each
                // iteration.
                long position = holder.index;
                long keyValue = decodeKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = keyValue;
                    args[1] = position;
                    args[0] = mapped;
                    Object method = ReflectCache.get(-2048335130);
                    if (method == null) {
                        int indexOf = TextUtils.indexOf("", "");
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        char seed = (char) (14167
                                - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                        int size = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 16;
                        Class[] parameterTypes = new Class[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = ReflectCache.load(indexOf, seed, size, -496974341, "e", parameterTypes);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // The stored long is read back by the second pass once the cursor reaches length.
                values[pos] = decoded;
                // Advancing the cursor is what ends the first pass; if "c" did not move
                // holder.index, pos would repeat forever.
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectCache.get(-2139266717);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        method = ReflectCache.load((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1,
                                (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                + 14166), ImageFormat.getBitsPerPixel(0) + 17, -403356034, "c",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // Restarts the outer loop, which rereads the advanced cursor.
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Reflective calls wrap a helper's own exception in InvocationTargetException, so its
            // cause is rethrown in preference to the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Lets checked throwables leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Hex-encodes the values in args; the three int arguments select the variant.
     */
    public static Serializable dispatch(Object[] args, int seedA, int seedB, int seedC) {
        int notB = ~seedB;
        int notC = ~seedC;
        // Checking each bit combination shows the selector equals seedA + seedB, and seedC has no
        // effect. The recursive call below passes 1188401496 and -1188401496, giving 0 and so the
        // int branch. Selector 1 chooses the long branch, which returns a byte[], and 2 chooses
        // the int form with lowerHexDigits.
        int selector = (~(~seedA | seedC) | ~(seedB | notC)) * 406
                + (~(notB | notC | seedA) * -406 + ((~(notB | seedC) | ~(notC | seedA | seedB)) * -406
                + (seedB * 407 + seedA * -405)));
        byte[] digits = lowerHexDigits;
        int j = 0;
        Serializable result;
        if (selector != 1) {
            if (selector != 2) {
                // Int branch: args hold the value, the requested byte width and the nibble table.
                int value = ((Number) args[0]).intValue();
                int byteCount = ((Number) args[1]).intValue();
                byte[] table = (byte[]) args[2];
                // Sized for two characters per requested byte.
                StringBuilder builder = new StringBuilder(byteCount << 1);
                flowCounter = (flowIndex + 37) % 128;
                // An int holds at most four bytes, so any extra requested bytes are emitted as
                // padding strings from decodeString before the width is reduced to 4.
                if (byteCount > 4) {
                    byteCount -= 4;
                    int k = 0;
                    // pad the bytes beyond an int's width
                    while (k < byteCount) {
                        int next = flowCounter + 81;
                        flowIndex = next % 128;
                        if (next % 2 != 0) {
                            int padLength = ViewConfiguration.getMinimumFlingVelocity() % 87 * 2;
                            int padOffset = View.combineMeasuredStates(0, 0);
                            float minVolume = AudioTrack.getMinVolume();
                            char padKey = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                            Object[] padOut = new Object[1];
                            decodeString(padLength, padOffset, padKey, padOut);
                            // intern returns the canonical instance of the padding string; one
                            // padding string is appended for each extra byte.
                            builder.append(((String) padOut[0]).intern());
                            k += 61;
                            continue;
                        }
                        int padLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2;
                        int padOffset = View.combineMeasuredStates(0, 0);
                        float minVolume = AudioTrack.getMinVolume();
                        char padKey = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        Object[] padOut = new Object[1];
                        decodeString(padLength, padOffset, padKey, padOut);
                        builder.append(((String) padOut[0]).intern());
                        k++;
                    }
                    flowIndex = (flowCounter + 125) % 128;
                    byteCount = 4;
                }
                // Starts at the most significant requested byte. For value 0x1234 and width 2:
                // shift 8 gives chunk 0x12, so table[1] and table[2]; shift 0 gives 0x1234, so
                // table[3] and table[4].
                int shift = byteCount - 1 << 3;
                while (j < byteCount) {
                    // chunk can still hold higher bits, but the 0xf masks below keep only the two
                    // nibbles of its low byte.
                    int chunk = value >> shift;
                    builder.append((char) table[chunk >> 4 & 0xf]);
                    builder.append((char) table[chunk & 0xf]);
                    j++;
                    shift -= 8;
                }
                result = builder.toString();
                flowCounter = (flowIndex + 55) % 128;
            } else {
                int value = ((Number) args[0]).intValue();
                int byteCount = ((Number) args[1]).intValue();
                int next = flowCounter + 71;
                flowIndex = next % 128;
                if (next % 2 != 0) {
                    String unused = (String) dispatch(new Object[]{value, byteCount, digits},
                            1188401496, -1188401496, value);
                    throw null;
                }
                // Re-enters dispatch with seeds summing to 0, so the value is encoded by the int
                // branch using lowerHexDigits as its table.
                result = (String) dispatch(new Object[]{value, byteCount, digits},
                        1188401496, -1188401496, value);
                flowIndex = (flowCounter + 43) % 128;
            }
        } else {
            // Long branch: writes digits straight into a byte array twice the requested width.
            long value = ((Number) args[0]).longValue();
            int byteCount = ((Number) args[1]).intValue();
            int next = (flowCounter + 119) % 128;
            flowIndex = next;
            byte[] out = new byte[byteCount << 1];
            int pos;
            if (byteCount > 8) {
                next += 93;
                flowCounter = next % 128;
                if (next % 2 == 0) {
                    pos = byteCount % 36 >> 1;
                    Arrays.fill(out, 0, pos, (byte) 10);
                    byteCount = 83;
                } else {
                    // Bytes beyond a long's eight are written as padding first. For width 10 the
                    // first 4 output bytes are set to 48, and the value fills positions 4..19.
                    byteCount -= 8;
                    pos = byteCount << 1;
                    Arrays.fill(out, 0, pos, (byte) 48);
                    byteCount = 8;
                }
            } else {
                pos = 0;
            }
            // Same high-to-low walk as the int branch, but over a long and writing into the byte
            // array at pos.
            int shift = byteCount - 1 << 3;
            while (j < byteCount) {
                int chunk = (int) (value >> shift);
                int lowPos = pos + 1;
                out[pos] = digits[chunk >> 4 & 0xf];
                pos += 2;
                out[lowPos] = digits[chunk & 0xf];
                j++;
                shift -= 8;
            }
            result = out;
        }
        return result;
    }

    /**
     * Writes value into dst as 2 * bytes table entries starting at offset, most significant byte
     * first and high nibble before low. For value 0xABCD with bytes 2, it writes table[10],
     * table[11], table[12] and table[13]. When a request is wider than the limit, leading pairs of
     * 0x30 are written first, and exactly 8 value bytes follow. dst must have room from offset for
     * every position written, or ArrayIndexOutOfBoundsException is thrown. flowIndex and
     * flowCounter change on each step.
     */
    public static void writeHex(byte[] dst, int offset, long value, int bytes, byte[] table) {
        int next = flowCounter + 69;
        flowIndex = next % 128;
        int parity = next % 2;
        int j = 0;
        if (parity != 0 ? bytes > 5 : bytes > 8) {
            bytes -= 8;
            for (int k = 0; k < bytes; k++) {
                int lowPos = offset + 1;
                dst[offset] = 0x30;
                offset += 2;
                dst[lowPos] = 0x30;
            }
            bytes = 8;
        }
        int shift = (bytes - 1) << 3;
        int step = flowIndex + 55;
        while (true) {
            flowCounter = step % 128;
            if (j >= bytes) {
                break;
            }
            int b = (int) (value >> shift);
            int lowPos = offset + 1;
            dst[offset] = table[(b >> 4) & 0xf];
            offset += 2;
            dst[lowPos] = table[b & 0xf];
            j++;
            shift -= 8;
            step = flowIndex + 55;
        }
        int tail = flowIndex + 63;
        flowCounter = tail % 128;
        if (tail % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns null for null input. Otherwise a first pass counts hex digits to size the result at
     * ceil(count / 2), and a second pass fills it, skipping non-hex characters. The parity of the
     * remaining count decides the nibble, so an odd count puts the first digit alone in the low
     * half of byte 0: "abc" gives {0x0A, 0xBC}. An empty or digit-free input gives an empty array.
     */
    public static byte[] parseHex(CharSequence s) {
        if (s == null) {
            flowCounter = (flowIndex + 47) % 128;
            return null;
        }
        flowCounter = (flowIndex + 25) % 128;

        int i = 0;
        int scan = 0;
        int nibbles = 0;
        while (scan < s.length()) {
            char c = s.charAt(scan);
            counted: {
                if (c >= '0') {
                    int next = flowCounter + 113;
                    flowIndex = next % 128;
                    if (next % 2 != 0 ? c <= 'L' : c <= '9') {
                        nibbles++;
                        break counted;
                    }
                }
                if (c < 'a' || c > 'f') {
                    if (c >= 'A') {
                        flowIndex = (flowCounter + 55) % 128;
                        if (c <= 'F') {
                            nibbles++;
                        }
                    }
                } else {
                    nibbles++;
                }
            }
            scan++;
            flowIndex = (flowCounter + 63) % 128;
        }

        byte[] result = new byte[(nibbles >> 1) + (nibbles & 1)];
        int pos = 0;
        for (; i < s.length(); i++) {
            flowIndex = (flowCounter + 81) % 128;
            int decoded = hexValue(s.charAt(i));
            if (decoded >= 0) {
                nibbles--;
                int shift = nibbles & 1;  // 1 = high nibble, 0 = low nibble
                if (shift == 1) {
                    result[pos] = (byte) (decoded << 4);
                } else {
                    result[pos] = (byte) (decoded | result[pos]);
                    pos++;
                }
            }
        }
        return result;
    }

    /**
     * Encodes data through mapBytes with lowerHexDigits, two table bytes per input byte; null in
     * gives null out.
     */
    public static byte[] encodeLowerHex(byte[] data) {
        flowCounter = (flowIndex + 41) % 128;
        byte[] encoded = mapBytes(data, lowerHexDigits);
        flowIndex = (flowCounter + 47) % 128;
        return encoded;
    }

    /**
     * Encodes the first byteCount bytes, two lowerHexDigits characters each; a byteCount above
     * bytes.length throws ArrayIndexOutOfBoundsException. (b >> 4) & 0xf takes the high nibble
     * even when b is negative: -1 gives index 15 twice.
     */
    public static String toHexStringLower(int byteCount, byte[] bytes) {
        StringBuilder sb = new StringBuilder(byteCount << 1);
        flowCounter = (flowIndex + 71) % 128;
        for (int j = 0; j < byteCount; j++) {
            int b = bytes[j];
            sb.append((char) lowerHexDigits[(b >> 4) & 0xf]);
            sb.append((char) lowerHexDigits[b & 0xf]);
            flowCounter = (flowIndex + 97) % 128;
        }
        String hex = sb.toString();
        flowCounter = (flowIndex + 61) % 128;
        return hex;
    }

    /**
     * Sets the source characters and key that decodeString reads; dispatch's padding depends on
     * these values.
     */
    public static void initKeys() {
        encodedChars = new char[]{'\ubeb4', '\ud6f4'};
        decodeKey = -8652504828122704188L;
    }

    /**
     * Writes value as byteCount hex byte pairs into dst at offset through writeHex, always using
     * lowerHexDigits as the table.
     */
    public static void writeHexBytes(long value, byte[] dst, int offset, int byteCount) {
        int next = flowCounter + 5;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            writeHex(dst, offset, value, byteCount, lowerHexDigits);
            int unused = 77 / 0;
        } else {
            writeHex(dst, offset, value, byteCount, lowerHexDigits);
        }
        flowCounter = (flowIndex + 55) % 128;
    }

    /**
     * Splits each input byte into nibbles and writes mapping[high] then mapping[low], so the
     * output is twice the input length; byte 0x3C writes mapping[3] and mapping[12]. Null data
     * returns null, and mapping needs at least 16 entries.
     */
    public static byte[] mapBytes(byte[] data, byte[] mapping) {
        int base = flowCounter;
        int next = base + 103;
        int masked = next % 128;
        flowIndex = masked;
        if (next % 2 != 0) {
            throw null;
        }
        int i = 0;
        if (data == null) {
            base += 69;
            flowIndex = base % 128;
            if (base % 2 != 0) {
                int unused = 74 / 0;
            }
            return null;
        }
        int length = data.length;
        masked += 117;
        flowCounter = masked % 128;
        if (masked % 2 == 0) {
            int unused = 42 / 0;
        }
        int outLength = length << 1;
        byte[] result = new byte[outLength];
        int r = 0;
        while (i < outLength) {
            int step = flowCounter + 65;
            flowIndex = step % 128;
            if (step % 2 != 0) {
                byte b = data[r];
                int lowPos = i + 106;
                result[i] = mapping[b >>> 2 & 0x1a];
                i += 158;
                result[lowPos] = mapping[b & 0x10];
                r += 56;
                continue;
            }
            byte b = data[r];
            int lowPos = i + 1;
            result[i] = mapping[(b & 0xF0) >>> 4];
            i += 2;
            result[lowPos] = mapping[b & 0x0F];
            r++;
        }
        flowCounter = (flowIndex + 75) % 128;
        return result;
    }

    /**
     * Returns the value of one hex digit. Non-hex characters map to -1.
     */
    public static int hexValue(char c) {
        // Digits, lowercase and uppercase letters are tested in turn, and anything else falls
        // through to -1.
        if (c >= '0' && c <= '9') {
            int next = flowCounter + 55;
            flowIndex = next % 128;
            // On the even-sum path a digit maps to its value by subtracting '0', so '7' gives 7.
            return next % 2 != 0 ? c % 50 : c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'W'; // 'a' -> 10
        }
        if (c >= 'A' && c <= 'F') {
            flowIndex = (flowCounter + 27) % 128;
            // '7' is 55 and 'A' is 65, so 'A' maps to 10 and 'F' to 15.
            return c - '7';
        }
        return -1;
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable propagates unchanged whether
        // checked or not; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) where the compiler needs a throw.
        throw (T) thrown;
    }
}
