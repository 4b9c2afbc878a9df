/*
 * Extracts one byte, or six bits of one byte, from an int, choosing the operation from three
 * selector arguments passed alongside an Object array of operands. Modes 1 and 2 call the byte
 * operation recursively and mask its result. Each call also advances the public phase and cursor
 * counters, and several paths throw when a counter lands on an even value, so whether a call
 * completes can depend on the counters that earlier calls left.
 */
package com.valvirix.blob;

import counter.CounterMath;

public class IntCodec {
    /**
     * phase and cursor are shared, unsynchronized counters written modulo 128; most decodeInt
     * paths read one of them and write the other.
     */
    public static int phase;

    public static int cursor;
    /**
     * True, because the seed 14 in the static block is even, so the position check inside
     * decodeInt is skipped.
     */
    private static final boolean assertionsOff;

    static {
        phase = 1;
        int seed = 1 + 13;
        int nextCursor = seed % 128;
        cursor = nextCursor;
        boolean even = seed % 2 == 0;
        nextCursor += 123;
        int nextPhase = nextCursor % 128;
        phase = nextPhase;
        assertionsOff = even;
        // doubled and negated add up to phase + 0x51: with phase 9, doubled is 178 and negated is
        // -88, and 2(a|b) - (a^b) equals a + b, so sum is 90.
        int doubled = (nextPhase | 0x51) << 1;
        int negated = -(~nextPhase & 0x51 | nextPhase & ~0x51);
        int sum = ((doubled | negated) << 1) - (doubled ^ negated);
        cursor = sum
                % 128;
        // 90 is even, so with these constants the throw is not reached.
        if (sum % 2 != 0) {
            throw null;
        }
    }

    /**
     * args[0] holds the int value, and on the byte path args[1] holds a byte index; modes 1 and 2
     * recurse with a two-element array of that shape.
     */
    public static Integer decodeInt(Object[] args,
            int selectorA, int selectorB, int selectorC) {
        int notB = ~selectorB;
        int mixed = ~(selectorB | (~selectorC | selectorA));
        // the three selectors choose the operation
        int mode = (~(selectorA | notB | selectorC) | mixed) * 470
                + ((~(~selectorA | notB) | ~(notB | selectorC) | mixed) * -470 + ((selectorA | selectorB) * -470 + (selectorB * 471 + selectorA * 471)));
        Integer result;
        if (mode != 1) {
            if (mode != 2) {
                int value = ((Number) args[0]).intValue();
                int index = ((Number) args[1]).intValue();
                int step = cursor
                        + 126;
                // ~step + 2*step equals step - 1, so phase becomes cursor + 125 modulo 128.
                int next = (~step + (step << 1)) % 128;
                phase = next;
                check: {
                    if (!assertionsOff) {
                        cursor = CounterMath.sumMod(next
                                & 0x30, next | 0x30, 1, 128);
                        if (index > 0) {
                            int parity = -2 - (0xffffffff ^ ((next | 0x56) << 1) - (next ^ 0x56));
                            cursor = parity
                                    % 128;
                            if (parity % 2 != 0 ? index <= 5 : index <= 4) {
                                break check;
                            }
                        }
                        throw new AssertionError();
                    }
                }
                int negIndex = -index;
                // The shift is (4 - index) * 8, because ((a|4)<<1) - (a^4) adds -index and 4;
                // index 1 picks the top byte and index 4 the lowest, e.g. 0x12345678 with index 3
                // gives 0x56. Java masks shift counts to five bits, so index 0 shifts by 32, which
                // is no shift.
                int byteValue = value >> (((negIndex | 4) << 1) - (negIndex ^ 4) << 3) & 0xff;
                int current = cursor;
                int low = current & 0x2d;
                // low - ~x - 1 equals low + x, which here is cursor + 45; an even total throws
                // NullPointerException through throw null.
                int updated = low - ~(current ^ 0x2d | low) - 1;
                phase = updated
                        % 128;
                if (updated % 2 == 0) {
                    throw null;
                }
                result = byteValue;
            } else {
                Object[] inner = new Object[2];
                int value = ((Number) args[0]).intValue();
                int current = phase;
                cursor = CounterMath.diffMod(current
                        ^ 0x24, (current & 0x24) << 1, -1, 128);
                inner[0] = value;
                inner[1] = 3;
                // Index 3 selects bits 8 to 15, so after the 0x3f mask the result is bits 8 to 13
                // of value.
                int bits = decodeInt(inner,
                        -2141348920, 2141348920, value).intValue() & 0x3f;
                int step = cursor
                        + 113;
                phase = step
                        % 128;
                if (step % 2 == 0) {
                    // The division by zero throws ArithmeticException whenever cursor + 113 is
                    // even.
                    int trap = 18 / 0;
                }
                result = bits;
            }
        } else {
            Object[] inner = new Object[2];
            int value = ((Number) args[0]).intValue();
            int current = cursor;
            int low = current & 0x27;
            int doubled = (current ^ 0x27 | low) << 1;
            int negated = -((current | 0x27) & ~low);
            // doubled + negated reduces to cursor + 39.
            phase = ((doubled
                    & negated) + (negated | doubled)) % 128;
            inner[0] = value;
            inner[1] = 1;
            // Index 1 selects the top byte, so the result is bits 24 to 29 of value; e.g.
            // 0xD2345678 gives 0x12.
            int bits = decodeInt(inner,
                    -2141348920, 2141348920, value).intValue() & 0x3f;
            int next = cursor;
            // This reduces to cursor + 117; cursor is read after the recursive call, which with
            // checks off writes only phase.
            int step = -2 - ~(((next | 0x76) << 1) - (next ^ 0x76));
            phase = step
                    % 128;
            if (step % 2 == 0) {
                int trap = 94 / 0;
            }
            result = bits;
        }
        return result;
    }
}
