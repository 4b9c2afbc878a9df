/*
 * Wraps one int as a serializable value. equals compares that value and requires the exact class,
 * hashCode returns it, and toString gives its decimal text. Before producing a result, each method
 * advances the shared static counters generation and sequence. Depending on the parity of the new
 * counter, the method may throw NullPointerException or ArithmeticException instead of returning.
 */
package com.valvirix.cbps;

import util.StateMixer;

import java.io.Serializable;

public final class TokenStatus implements Serializable {

    // rolling state values, updated by every member
    public static int generation;
    /**
     * sequence starts at 1 and generation at 0. Each method derives a new value of one counter
     * from the current value of the other.
     */
    public static int sequence = 1;
    
    /**
     * The only per-instance data. equals, hashCode and toString all report on this field alone.
     */
    public final int value;

    public TokenStatus(final int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object obj) {
        int state = generation;
        int masked = state & 0x43;
        // The bit expression reduces to generation + 0x43. With generation at 0 this gives 67,
        // which is odd, so execution goes on past the throw.
        int next = ((state ^ 0x43 | masked) << 1) - ~-(~masked & (state | 0x43)) - 1;
        int reduced = next % 128;
        sequence = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        if (this == obj) {
            sequence = StateMixer.mixDifference(state ^ 0x3d, ~((state & 0x3d) << 1), 1, 128);
            return true;
        }
        if (obj != null) {
            generation = StateMixer.mixOffsetDifference((reduced | 0x12) << 1, reduced ^ 0x12, -1, 128);
            Class<?> type = obj.getClass();
            // Requires an exact class match rather than instanceof, so equality is symmetric.
            if (TokenStatus.class == type) {
                final TokenStatus other = (TokenStatus)obj;
                // Equal values give true, which agrees with hashCode returning value.
                if (value == other.value) {
                    int current = sequence;
                    int low = current & 0x59;
                    int shifted = (current ^ 0x59 | low) << 1;
                    int negated = -((current | 0x59) & ~low);
                    generation = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    return true;
                }
                int current = generation;
                int low = current & 0x59;
                int combined = current ^ 0x59 | low;
                int after = (low & combined) + (combined | low);
                sequence = after % 128;
                if (after % 2 == 0) {
                    int trap = 54 / 0;
                }
                return false;
            }
        }
        int current = generation;
        int after = (current ^ 0x29) + ((current & 0x29) << 1);
        sequence = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With sequence at its initial 1, next is 96 and generation becomes 96. Because 96 is
        // even, value is returned.
        int next = sequence + 95;
        generation = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return value;
    }

    @Override
    public final String toString() {
        int state = generation;
        int low = state & 0x7b;
        int rest = (state | 0x7b) & ~low;
        int doubled = low << 1;
        // The sum equals generation + 0x7b. The decimal text is built before the parity check that
        // can end in ArithmeticException.
        int next = (rest ^ doubled) + ((rest & doubled) << 1);
        sequence = next % 128;
        int parity = next % 2;
        String text = String.valueOf(value);
        if (parity == 0) {
            int trap = 26 / 0;
        }
        return text;
    }

}
