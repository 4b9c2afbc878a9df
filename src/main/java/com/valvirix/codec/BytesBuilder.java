/*
 * Produces a byte array from args[0], branching on callSite + shift. For any sum other than 1,
 * args[0] is a number: it goes to ByteCodec.dispatch with the constant 2, and the array that call
 * returns is the result. For a sum of 1, args[0] is a byte array that is copied to a new length.
 * The copy, the source length and two constants then go to ByteCodec.dispatch, and the copy is
 * returned. The shared step and state counters change on each call, and their parity picks the
 * copy length.
 */
package com.valvirix.codec;

import com.e.c.crypto.ByteCodec;

import java.util.Arrays;

// 按调用参数生成或复制字节数组；step / state 计数只参与控制流混淆。
public final class BytesBuilder {
    public static int step;
    public static int state = 1;

    public static Object buildBytes(final Object[] args,
            final int callSite, final int shift, final int opcode) {
        int siteOnly = ~(~callSite | shift);
        int notShift = ~shift;
        int shiftOnly = ~(notShift | callSite);
        Integer two = 2;
        byte[] bytes;
        // Per bit the weighted terms come to -398 × (callSite + shift), so adding 399 × (callSite
        // + shift) leaves the plain sum. For example, callSite 5 with shift -4 gives 1.
        if ((~(~opcode | notShift) | siteOnly | shiftOnly) * 398 + ((callSite | shift) * -1194 + ((siteOnly | shiftOnly | ~(notShift | opcode)) * 398 + (shift * 399 + callSite * 399)))
                != 1) {
            Object[] codecArgs = new Object[2];
            int value = ((Number) args[0]).intValue();
            step = (state
                    + 113) % 128;
            codecArgs[0] = value;
            codecArgs[1] = two;
            bytes = (byte[]) ByteCodec.dispatch(codecArgs,
                    -1966457091, 1966457112, value);
            int current = step;
            // The XOR/AND form equals current + 57.
            int next = (current & ~0x39 | ~current & 0x39) - ~((current & 0x39) << 1) - 1;
            state = next
                    % 128;
            if (next % 2 == 0) {
                throw null;
            }
        } else {
            byte[] source = (byte[]) args[0];
            int current = step;
            int common = current & 0x27;
            // This equals step + 39. With the initial step of 0, state becomes 39, which is odd,
            // so the lengthening copy is chosen.
            int next = ((current | 0x27) & ~common) - ~(common << 1) - 1;
            state = next
                    % 128;
            if (next % 2 == 0) {
                Object[] codecArgs = new Object[4];
                int length = source.length;
                // Keeps only the first quarter of the source; a 10-byte array becomes 2 bytes.
                bytes = Arrays.copyOf(source, length >>> 2);
                codecArgs[0] = bytes;
                codecArgs[1] = length;
                codecArgs[2] = 36864;
                codecArgs[3] = 3;
                ByteCodec.dispatch(codecArgs,
                        -998087647, 998087657, length);
            } else {
                Object[] codecArgs = new Object[4];
                int length = source.length;
                // The expression equals length + 2, so 10 bytes become 12, with two zero bytes
                // appended by Arrays.copyOf.
                bytes = Arrays.copyOf(source, (2 & ~length | length & ~2) + ((length & 2) << 1));
                codecArgs[0] = bytes;
                codecArgs[1] = length;
                codecArgs[2] = 36864;
                codecArgs[3] = two;
                ByteCodec.dispatch(codecArgs,
                        -998087647, 998087657, length);
            }
        }
        return bytes;
    }
}
