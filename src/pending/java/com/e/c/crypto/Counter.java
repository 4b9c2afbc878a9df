/*
 * Chains values through the slice's second cipher with a running seed that starts at the slice
 * key. Every public method packs this object and its value into an array and calls runOperation.
 * The selector pair picks the forward mix, the backward mix or the close step, and each step also
 * moves two static counters shared by all instances. The forward mix returns
 * second.mixForward(value) XOR seed and stores value as the seed. The backward mix stores and
 * returns second.mixBackward(seed XOR value).
 */
package com.e.c.crypto;

import flow.FlowMath;

public final class Counter
    extends BlockCipherBase
{
    /**
     * Reduced modulo 128 on each update and shared by every Counter instance.
     */
    public static int state;
    public static int shadow = 1;
    public final Slice slice;
    public long seed;

    public Counter(Slice source) {
        super();
        this.slice = source;
        this.seed = source.key;
    }

    // Picks the operation from the two selector arguments; the hash does not change the choice.
    public static Long runOperation(Object[] args, int selectorA, int selectorB, int hash) {
        int notA = ~selectorA;
        int notB = ~selectorB;
        int notHash = ~hash;
        int selector = (~(notB | notHash) | notA) * 68
                + (~(selectorB | (notA | notHash)) * -68 + ((~(selectorA | selectorB) | ~(notA | notB | notHash) | ~(hash | selectorB)) * -68 + (selectorB * -67 + selectorA * 69)));
        Long result;
        // Selector 1 runs the forward mix, 2 runs the backward mix, and any other value only
        // resets the seed.
        if (selector != 1) {
            result = null;
            if (selector != 2) {
                Counter self = (Counter) args[0];
                int current = shadow;
                int common = current & 0x2b;
                int distinct = (current | 0x2b) & ~common;
                int carry = common << 1;
                // next equals shadow plus 43, since the two terms are the XOR and the shifted AND
                // of the operands; with shadow 1, state becomes 44.
                int next = (distinct ^ carry) + ((distinct & carry) << 1);
                state = next % 128;
                int parity = next % 2;
                self.seed = 0L;
            } else {
                Counter self = (Counter) args[0];
                long value = ((Number) args[1]).longValue();
                int current = state;
                int common = current & 0x11;
                int merged = -(-(current ^ 0x11 | common));
                shadow = ((common & merged) + (merged | common)) % 128;
                // If second.mixBackward undoes second.mixForward, then feeding a forward output
                // back in with the same starting seed returns the original value and leaves the
                // same seed.
                long output = self.seed = self.slice.second.mixBackward(self.seed ^ value);
                int after = shadow;
                int next = ((after ^ 0x49 | after & 0x49) << 1) - ~-(~after & 0x49 | after & ~0x49) - 1;
                state = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                result = output;
            }
        } else {
            Counter self = (Counter) args[0];
            long value = ((Number) args[1]).longValue();
            int current = state;
            shadow = FlowMath.Ops.add(current & 0x52, current | 0x52, -1, 128);
            long output = self.slice.second.mixForward(value) ^ self.seed;
            self.seed = value;
            int after = state;
            int next = (after ^ 0x5f) + ((after & 0x5f) << 1);
            shadow = next % 128;
            if (next % 2 == 0) {
                int trap = 95 / 0;
            }
            result = output;
        }
        return result;
    }

    @Override
    public final long mixForward(long value) {
        return runOperation(new Object[]{this, value}, 2063288285, -2063288284, System.identityHashCode(this)).longValue();
    }

    @Override
    public final long mixBackward(long value) {
        return runOperation(new Object[]{this, value}, 442137106, -442137104, System.identityHashCode(this)).longValue();
    }

    @Override
    public final void close() {
        runOperation(new Object[]{this}, -1856240332, 1856240332, System.identityHashCode(this));
    }
}
