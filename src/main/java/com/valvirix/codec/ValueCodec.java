/*
 * Decodes packed BCD integers (two decimal digits per byte) into longs, and checks that a packed
 * value holds only decimal nibbles. convertValue branches on callSite + shift: 1 decodes four
 * bytes, 2 decodes two bytes, 3 decodes eight bytes, and any other sum runs the nibble check. The
 * wider decodes split their input and call convertValue again with argument pairs summing to 1 or
 * 2. As a result every digit lookup ends in the 2-byte path, which reads the table built once at
 * class load. The public state and step counters are rewritten on most calls, and their parity
 * steers several branches.
 */
package com.valvirix.codec;

import counter.CounterMath;

// 压缩 BCD 数值的解码与校验；state / step 计数只参与控制流混淆。
public final class ValueCodec {
    // 下标为 BCD 字节，值为该字节对应的十进制数 (0-99)。
    public static final int[] table;
    /**
     * Shared by all calls; most paths set one counter from the other and then test the result's
     * parity.
     */
    public static int state;
    public static int step;

    static {
        step = 1;
        table = new int[256];
        // State starts at 24. Each loop pass sets step to state + 93 and then state to step + 13,
        // so state stays even and step stays odd for the whole loop.
        state = (1 + 23)
                % 128;
        int value = 0;
        int units = 0;
        int tens = 0;
        // Entries are written only at the indices 0x00–0x99 whose two nibbles are both 0–9. Every
        // other byte keeps Java's default of 0, so a non-BCD byte decodes as 0.
        while (value < 100) {
            int current = state;
            int common = current & 0x5d;
            int doubled = (current ^ 0x5d | common) << 1;
            int negated = -((current | 0x5d) & ~common);
            int next = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
            step = next;
            int diff = ~units & tens | ~tens & units;
            int both = tens & units;
            // The index reduces to tens | units. For example, value 37 has tens 48 (3 × 16) and
            // units 7, giving index 0x37 = 55, so table[55] = 37.
            table[diff
                    & both | diff ^ both] = value;
            // After the tenth units digit the tens nibble must move up by 16. Here sum is the odd
            // step plus 19, so it is always even. That selects the else branch, which adds 47,
            // then subtracts 30, then subtracts 1, for a net +16.
            if (++units == 10) {
                int common2 = next & 0x13;
                int doubled2 = (next ^ 0x13 | common2) << 1;
                int negated2 = -(~common2 & (next | 0x13));
                int sum = ((doubled2 | negated2) << 1) - (doubled2 ^ negated2);
                state = sum
                        % 128;
                if (sum % 2 != 0) {
                    tens = ((tens | 0xdf) << 1) - (tens ^ 0xdf) - 124;
                } else {
                    int partial = (tens & 0x2f) - ~(tens | 0x2f) - 1;
                    int masked = (partial ^ 0xffffffe2) + ((partial & ~0x1d) << 1);
                    tens = ~masked + (masked << 1);
                }
                units = 0;
            }
            // Together with the next line, this only increments value by one: it adds 121, then
            // subtracts 120.
            int advanced = -2 - ~((value ^ 0x7a) + ((value & 0x7a) << 1));
            value = ((advanced | 0xffffff88) << 1) - ~-(advanced ^ 0xffffff88) - 1;
            state = ((next
                    ^ 0xd) + ((next & 0xd) << 1)) % 128;
        }
        int current = step;
        int doubled = (current | 0x39) << 1;
        int negated = -(~current & 0x39 | current & ~0x39);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        state = sum
                % 128;
        if (sum % 2 != 0) {
            int trap = 78 / 0;
        }
    }

    public static Object convertValue(final Object[] args,
            final int callSite, final int shift, final int opcode) {
        int notSite = ~callSite;
        int notShift = ~shift;
        int either = notSite | notShift;
        // Per bit the three bracketed terms add up to callSite + shift. The selector is therefore
        // 345 × (callSite + shift) − 344 × (callSite + shift), which is just callSite + shift. For
        // example, 258577528 and -258577527 give 1.
        int selector = ~(either | opcode) * 345
                + ((~(callSite | notShift) | ~(notSite | ~opcode)) * 345 + ((~either | ~(notSite | opcode)) * 345 + (shift * -344 + callSite * -344)));
        long converted = 0L;
        Object result;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // 校验每个半字节都不大于 9
                    long packed = ((Number) args[0]).longValue();
                    System.currentTimeMillis();
                    System.currentTimeMillis();
                    // highBits keeps bit 3 of each nibble. Shifting it right by 2 and by 1 lands
                    // on bits 1 and 2 of the same nibble, and a nibble exceeds 9 only when bit 3
                    // and bit 1 or 2 are set. For example, 0x1A has nibble 1010, so the AND is 0x2
                    // and the result is FALSE; 0x19 gives 0 and TRUE.
                    long highBits = 0x8888888888888888L & packed;
                    if ((packed & (highBits >>> 2 | highBits >>> 1)) == 0L) {
                        int current = state;
                        step = (-2
                                - ~((current & 0x68) + (current | 0x68))) % 128;
                        result = Boolean.TRUE;
                    } else {
                        int current = state;
                        int sum = ((current ^ 0x2d | current & 0x2d) << 1) - ~-(~current & 0x2d | current & ~0x2d) - 1;
                        step = sum
                                % 128;
                        if (sum % 2 == 0) {
                            throw null;
                        }
                        result = Boolean.FALSE;
                    }
                } else {
                    // 8 字节 BCD：高低两个 4 字节分别解码
                    long packed = ((Number) args[0]).longValue();
                    int current = state;
                    int sum = ((current | 0x63) << 1) - (current ^ 0x63);
                    step = sum
                            % 128;
                    if (sum % 2 == 0 ? packed == 0L : packed == 0L) {
                        int either2 = current | 0x57;
                        int doubled = either2 << 1;
                        int negated = -(~(current & 0x57) & either2);
                        int next = (doubled ^ negated) + ((negated & doubled) << 1);
                        step = next
                                % 128;
                        result = next % 2 == 0 ? 1L : converted;
                    } else {
                        Object[] highArgs = new Object[1];
                        // The upper and lower four bytes each decode through the 4-byte path
                        // (their pair sums to 1), and the upper result is scaled by 10^8. For
                        // example, 0x0000001212345678 gives 12 × 100000000 + 12345678 =
                        // 1212345678.
                        int high = (int) (packed >> 32);
                        highArgs[0] = high;
                        long highPart = ((Long) convertValue(highArgs,
                                258577528, -258577527, high)).longValue() * 100000000L;
                        Object[] lowArgs = new Object[1];
                        int low = (int) packed;
                        lowArgs[0] = low;
                        long total = ((Long) convertValue(lowArgs,
                                258577528, -258577527, low)).longValue() + highPart;
                        int counter = state;
                        int common = counter & 0x21;
                        int next = common - ~(counter ^ 0x21 | common) - 1;
                        step = next
                                % 128;
                        if (next % 2 == 0) {
                            int trap = 99 / 0;
                        }
                        result = total;
                    }
                }
            } else {
                // 2 字节 BCD
                int packed = ((Number) args[0]).intValue();
                int current = state;
                int sum = current + 69;
                int next = sum % 128;
                step = next;
                if (sum % 2 == 0) {
                    throw null;
                }
                // Zero returns 0 without touching the table.
                if (packed == 0) {
                    step = CounterMath.addMod(current
                            ^ 0x42, (current & 0x42) << 1, -1, 128);
                    result = 0L;
                } else {
                    int[] digits = table;
                    // Only the low two bytes are read, so callers may pass wider values unmasked.
                    // For example, 0x1234 gives 12 × 100 + 34 = 1234.
                    int hundreds = digits[packed >> 8 & 0xff] * 100;
                    int ones = -(-digits[packed & 0xff]);
                    int mixed = next ^ 0x2b;
                    int doubled = (next & 0x2b | mixed) << 1;
                    int negated = -mixed;
                    state = ((doubled
                            & negated) + (negated | doubled)) % 128;
                    // The XOR-plus-shifted-AND form is plain addition of hundreds and ones.
                    result = (long) ((hundreds ^ ones) + ((ones & hundreds) << 1));
                }
            }
        } else {
            // 4 字节 BCD：高低两个 2 字节分别解码
            int packed = ((Number) args[0]).intValue();
            int current = state;
            int sum = (current & ~0x59 | ~current & 0x59) - ~-(-((current & 0x59) << 1)) - 1;
            step = sum
                    % 128;
            done: {
                convert: {
                    if (sum % 2 == 0) {
                        int trap = 5 / 0;
                        if (packed != 0) {
                            break convert;
                        }
                    } else if (packed != 0) {
                        break convert;
                    }
                    int mixed = current ^ 0x45;
                    int carry = -(-((current & 0x45) << 1));
                    int next = (mixed ^ carry) + ((mixed & carry) << 1);
                    step = next
                            % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    break done;
                }
                Object[] highArgs = new Object[1];
                // Both halves go to the 2-byte path, since the pair sums to 2. The low call passes
                // packed whole because that path reads only the low 16 bits. For example,
                // 0x12345678 gives 1234 × 10000 + 5678 = 12345678.
                int high = packed >> 16;
                highArgs[0] = high;
                long highPart = ((Long) convertValue(highArgs,
                        -1496368016, 1496368018, high)).longValue() * 10000L;
                converted = ((Long) convertValue(new Object[]{packed},
                        -1496368016, 1496368018, packed)).longValue() + highPart;
                int counter = step;
                int common = counter & 0x33;
                int either2 = counter ^ 0x33 | common;
                int next = (common ^ either2) + ((either2 & common) << 1);
                state = next
                        % 128;
                if (next % 2 != 0) {
                    int trap = 24 / 0;
                }
            }
            // converted is still 0L when packed was 0 and both recursive decodes were skipped.
            result = converted;
        }
        return result;
    }
}
