/*
 * Reads unsigned numbers from a byte array at the position kept in offset, in one of two forms.
 * The test in readUnsigned reduces to selector + salt: a sum of 1 reads a variable-width number,
 * and any other sum reads a fixed-width one of args[1] bits through BitReader.readBits. The
 * variable form calls readUnsigned with selector and salt summing to zero, so it reads its flag
 * bits and its payload in fixed-width form. The static flowState and flowCounter are shared by all
 * instances and change on every read.
 */
package com.e.c.crypto;

import com.e.c.crypto.Resource;

public class ByteCursor2 {
    public static int flowState;
    public static int flowCounter;
    public byte[] data;
    public int offset;

    static {
        int low = 1 & 0x5b;
        int doubled = (1 ^ 0x5b | low) << 1;
        int negated = -(~low & (1 | 0x5b));
        // seed = doubled + negated = 182 - 90 = 92, so flowState starts at 92 and flowCounter at
        // (92 + 0x7d) % 128 = 217 % 128 = 89.
        int seed = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
        flowState = seed;
        flowCounter = (((seed
                ^ 0x7d | seed & 0x7d) << 1) - (seed & ~0x7d | ~seed & 0x7d)) % 128;
    }

    public ByteCursor2() {
    }

    public ByteCursor2(byte[] bArr) {
        this.data = bArr;
    }

    public static Integer readUnsigned(Object[] args, int selector, int salt, int extra) {
        int notSelector = ~selector;
        int notExtra = ~extra;
        int notSalt = ~salt;
        int mask = selector | notExtra;
        Integer integer;
        if ((~mask | (~(salt | notSelector) | ~(extra | notSalt))) * 904
                + ((~(mask | salt) | ~(notSelector | notSalt | extra)) * 904 + ((~(notSelector | extra) | ~(notExtra | salt)) * -1808 + (salt * -903 + selector * 905)))
                != 1) {
            // Reads a value of args[1] bits at the current offset and advances past it
            ByteCursor2 cursor = (ByteCursor2) args[0];
            int count = ((Number) args[1]).intValue();
            int state = flowState;
            // Equals flowState + 0x2f; its parity picks how offset is updated after the read.
            int next = (state ^ 0x30) + ((state & 0x30) << 1) - 1;
            flowCounter = next
                    % 128;
            int value;
            if (next % 2 == 0) {
                Object[] readArgs = new Object[3];
                readArgs[0] = cursor.data;
                int position = cursor.offset;
                readArgs[1] = position;
                readArgs[2] = count;
                value = ((Integer) BitReader.readBits(readArgs,
                        -1585503961, 1585503966, position)).intValue();
                cursor.offset %= count;
            } else {
                Object[] readArgs = new Object[3];
                readArgs[0] = cursor.data;
                int position = cursor.offset;
                readArgs[1] = position;
                readArgs[2] = count;
                value = ((Integer) BitReader.readBits(readArgs,
                        -1585503961, 1585503966, position)).intValue();
                int current = cursor.offset;
                // This is a sum written as xor plus shifted carry, so offset moves forward by
                // count; for example, 8 + 5 = 13.
                cursor.offset = (current
                        ^ count) + ((count & current) << 1);
            }
            int stateAfter = flowState;
            flowCounter = Resource.computeOffset((stateAfter
                    ^ 0x1b | stateAfter & 0x1b) << 1, ~-(~stateAfter & 0x1b | stateAfter & ~0x1b), 1, 128);
            integer = value;
        } else {
            // Each leading 1 bit widens the following field by two bits (at most 32)
            ByteCursor2 cursor = (ByteCursor2) args[0];
            int counter = flowCounter;
            // Reduces to flowCounter + 0x5b, so the starting width is 5 when flowCounter is even
            // and 2 when it is odd.
            int next = ((counter | 0x5b) << 1) - ~-(~counter & 0x5b | counter & ~0x5b) - 1;
            flowState = next
                    % 128;
            int width;
            if (next % 2 != 0) {
                width = 5;
            } else {
                width = 2;
            }
            // Each call consumes one flag bit, including the terminating zero; starting from width
            // 2, flags 1, 1, 0 give width 6 and use three bits before the payload.
            while (readUnsigned(new Object[]{cursor,
                    Integer.valueOf(1)}, 1326700980, -1326700980, 1).intValue() == 1) {
                int loopState = flowState;
                int stepped = ((loopState ^ 0x7d | loopState & 0x7d) << 1) - (~loopState & 0x7d | loopState & ~0x7d);
                int wrapped = stepped % 128;
                flowCounter = wrapped;
                if (stepped % 2 == 0) {
                    int fault = 41 / 0;
                }
                // Adds 2 to width by the same (a | b) * 2 - (a ^ b) identity.
                width = ((width | 2) << 1) - (width ^ 2);
                flowState = ((wrapped
                        ^ 0x57) + ((wrapped & 0x57) << 1)) % 128;
            }
            Object[] readArgs = new Object[2];
            readArgs[0] = cursor;
            // Caps the payload at 32 bits so it fits an int; without the cap, a long run of 1
            // flags would ask for more bits than the result can hold.
            int min = Math.min(32, width);
            readArgs[1] = min;
            int value = readUnsigned(readArgs,
                    1326700980, -1326700980, min).intValue();
            int finalState = flowState;
            int finalStep = ((finalState | 0xa) << 1) - (finalState ^ 0xa) - 1;
            flowCounter = finalStep
                    % 128;
            if (finalStep % 2 == 0) {
                int fault = 25 / 0;
                integer = value;
            } else {
                integer = value;
            }
        }
        return integer;
    }
}
