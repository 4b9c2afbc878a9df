/*
 * Reads ASCII decimal digits from a byte buffer through one static entry point, parse, which takes
 * the holder in args[0] and picks a mode from op, dispatchKey and branchSeed. One mode moves
 * offset by args[1]. One reads a single digit at offset and steps past it. The default mode reads
 * two digits through nested parse calls and combines them. Every mode rewrites the static
 * lastState or initialState values mod 128, and their parity picks between paired paths; being
 * static, they are shared by all holders and threads.
 */
package com.valvirix.cbps.impl;

public final class ValueHolder {
    public static int lastState;
    public static int initialState = 1;
    /**
     * Buffer read by parse; only indices below length are ever read.
     */
    public byte[] bytes;
    /**
     * Exclusive end of the readable region; once offset reaches it, a digit read returns -1
     * instead of throwing.
     */
    public int length;
    /**
     * Index of the next byte to read; a successful digit read moves it one past that digit.
     */
    public int offset;

    /**
     * Returns an Integer: 0 to 9 for one digit, 0 to 99 for two, -1 when input ran out, and null
     * from the offset mode; a non-digit byte throws NumberFormatException carrying the offset.
     * args[0] must be a ValueHolder or the cast fails.
     */
    public static Integer parse(Object[] args, int op, int dispatchKey, int branchSeed) {
        int keyOnly = ~(~dispatchKey | op);
        int neither = ~(op | branchSeed);
        // Opaque selector: 1 advances the offset, 2 reads one digit, anything else reads two digits
        int selector = (neither | keyOnly) * 658 + (keyOnly * 658 + ((~(~op | dispatchKey) | keyOnly | neither) * -658 + (dispatchKey * -657 + op * 659)));
        Integer result;
        if (selector != 1) {
            if (selector == 2) {
                ValueHolder holder = (ValueHolder) args[0];
                int state = lastState;
                int doubled = (state ^ 0x5f | state & 0x5f) << 1;
                int negXor = -(0x5f & ~state | state & ~0x5f);
                int next = (doubled ^ negXor) + ((negXor & doubled) << 1);
                int nextState = next % 128;
                initialState = nextState;
                int position;
                if (next % 2 == 0) {
                    position = holder.offset;
                    int trap = 18 / 0;
                    if (position >= holder.length) {
                        lastState = ((nextState
                                & ~0x25 | ~nextState & 0x25) + ((nextState & 0x25) << 1)) % 128;
                        return -1;
                    }
                } else {
                    position = holder.offset;
                    // Running out of input is not an error: the caller gets -1 and offset is left
                    // where it was.
                    if (position >= holder.length) {
                        lastState = ((nextState
                                & ~0x25 | ~nextState & 0x25) + ((nextState & 0x25) << 1)) % 128;
                        return -1;
                    }
                }
                byte current = holder.bytes[position];
                // Masking turns the signed byte into 0 to 255, so a high byte such as 0xB0 becomes
                // 176 and fails the digit range instead of going negative.
                int unsigned = current & 0xff;
                // '0'..'9'
                if (unsigned >= 48) {
                    state += 63;
                    initialState = state
                            % 128;
                    if (unsigned <= 57) {
                        // The identity-hash terms below cancel out: tracing the masks shows the
                        // new offset is always position + 1, so a digit at offset 3 leaves offset
                        // at 4.
                        int identityHashCode = System.identityHashCode(holder);
                        int scaledPos = position * -279;
                        int adjusted = ((0x8d | scaledPos) << 1) - (scaledPos ^ 0x8d);
                        int scaledOr = -(-((position ^ identityHashCode | position & identityHashCode) * 140));
                        int posXorMask = 0xfffffffe ^ position;
                        int posHigh = ~1 & position;
                        int posLowMask = ~(posXorMask ^ posHigh | posXorMask & posHigh);
                        int notHash = ~identityHashCode;
                        int hashOrPos = notHash ^ position | notHash & position;
                        int notHashOrPos = ~hashOrPos;
                        int clearedHashOrPos = (hashOrPos | notHashOrPos) & notHashOrPos;
                        int partial = (~scaledOr & adjusted | ~adjusted & scaledOr) - ~((scaledOr & adjusted) << 1) - 1
                                - ~((posLowMask & clearedHashOrPos | posLowMask ^ clearedHashOrPos) * -280) - 1;
                        int notPos = ~position;
                        int notPosFlip = notPos & ~1 | ~notPos & 1;
                        int notPosLow = notPos & 1;
                        int maskA = ~(notPosLow & notPosFlip | notPosFlip ^ notPosLow);
                        int notHashAll = notHash & ~1 | ~notHash & 1 | notHash & 1;
                        int inverted = ~notHashAll;
                        int cleared = (notHashAll | inverted) & inverted;
                        int maskB = maskA & cleared | maskA ^ cleared;
                        int posMask = posHigh | posXorMask;
                        int hashAnd = posMask & identityHashCode;
                        int hashXor = (identityHashCode | posMask) & ~hashAnd;
                        int maskC = ~(hashXor & hashAnd | hashXor ^ hashAnd);
                        int maskXor = maskB ^ maskC;
                        int maskAnd = maskC & maskB;
                        int scaledMask = -(-((maskAnd & maskXor | maskXor ^ maskAnd) * 140));
                        int sumAnd = partial & scaledMask;
                        int sumDoubled = (partial ^ scaledMask | sumAnd) << 1;
                        int sumNeg = -((scaledMask | partial) & ~sumAnd);
                        holder.offset = (sumDoubled
                                ^ sumNeg) + ((sumNeg & sumDoubled) << 1);
                        // digit = byte - '0', done by bitwise addition: for '5' (0x35), highBits
                        // is 0x10 and digitBits is 0xfffffff5, and their sum wraps to 5.
                        int highBits = current & 0xd0;
                        int digitBits = -(-(unsigned ^ 0xffffffd0 | highBits));
                        int digit = (highBits ^ digitBits) + ((highBits & digitBits) << 1);
                        int exitBase = lastState;
                        int exitState = (exitBase & 0x15) + (exitBase | 0x15);
                        initialState = exitState
                                % 128;
                        if (exitState % 2 == 0) {
                            int trap = 83 / 0;
                            return digit;
                        }
                        return digit;
                    }
                }
                // Reached for any byte below '0' or above '9'; offset is not advanced, so the
                // message names the index of the rejected byte.
                throw new NumberFormatException(""
                        + holder.offset);
            }
            // Two-digit mode: tens and then ones come from nested parse calls on the same holder,
            // each consuming one byte.
            ValueHolder holder = (ValueHolder) args[0];
            int state = initialState;
            int next = (state ^ 0x4a) + ((state & 0x4a) << 1) - 1;
            lastState = next
                    % 128;
            invalid: {
                int tens;
                int ones;
                if (next % 2 != 0) {
                    tens = parse(new Object[]{holder},
                            854070749, -854070747,
                            System.identityHashCode(holder))
                            .intValue();
                    // The ones read runs even when tens already came back -1; the result is -1
                    // either way.
                    ones = parse(new Object[]{holder},
                            854070749, -854070747,
                            System.identityHashCode(holder))
                            .intValue();
                    int trap = 71 / 0;
                    if (tens < 0) {
                        break invalid;
                    }
                } else {
                    tens = parse(new Object[]{holder},
                            854070749, -854070747,
                            System.identityHashCode(holder))
                            .intValue();
                    ones = parse(new Object[]{holder},
                            854070749, -854070747,
                            System.identityHashCode(holder))
                            .intValue();
                    if (tens < 0) {
                        break invalid;
                    }
                }
                // Both reads must be non-negative; for the input "42" this returns 4 * 10 + 2 =
                // 42, with the addition done as xor plus doubled carry.
                if (ones >= 0) {
                    int scaledTens = tens * 10;
                    int onesValue = -(-ones);
                    int common = scaledTens & onesValue;
                    int base = lastState;
                    int lowBits = base & 7;
                    initialState = arith.StateMath.combine(lowBits,
                            ~(base ^ 7 | lowBits), 1, 128);
                    return ((onesValue | scaledTens) & ~common) + (common << 1);
                }
            }
            // Reached when either digit read was negative, so the caller sees -1.
            int exitState = initialState
                    + 93;
            lastState = exitState
                    % 128;
            if (exitState % 2 != 0) {
                int trap = 21 / 0;
                result = -1;
            } else {
                result = -1;
            }
        } else {
            // Offset mode: args[1] must be a Number, and on the odd-parity path it is added to
            // offset.
            ValueHolder holder = (ValueHolder) args[0];
            int amount = ((Number) args[1]).intValue();
            int state = lastState;
            int xor = state ^ 0x5f;
            int carry = (0x5f & state) << 1;
            int next = (xor & carry) + (carry | xor);
            initialState = next
                    % 128;
            if (next % 2 == 0) {
                holder.offset *= amount;
            } else {
                int current = holder.offset;
                int diff = current ^ amount;
                // current + amount
                holder.offset = ((amount
                        & current | diff) << 1) - ~-diff - 1;
            }
            // This mode yields null, so callers must not unbox its result.
            result = null;
        }
        return result;
    }
}
