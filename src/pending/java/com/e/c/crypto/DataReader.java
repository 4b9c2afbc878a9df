/*
 * Passes values through to the delegate cipher of the Wrapper it was built from. runOperation
 * sends selector 1 to delegate.mixForward and any selector other than 1 or 2 to
 * delegate.mixBackward. Selector 2 is the close step, which only moves a static counter. Each
 * branch also steps the static state and shadow counters shared by every DataReader, and both mix
 * branches throw when the new counter is even.
 */
package com.e.c.crypto;

public final class DataReader
    extends BlockCipherBase
{
    public static int state;
    public static int shadow = 1;
    public final Wrapper wrapper;

    public DataReader(Wrapper owner) {
        super();
        this.wrapper = owner;
    }

    // Picks the operation from the two selector arguments; the hash does not change the choice.
    public static Long runOperation(Object[] args, int selectorA, int selectorB, int hash) {
        int notHash = ~hash;
        int mixed = ~selectorA | notHash;
        int selector = (~(selectorA | hash) | ~(~selectorB | selectorA) | ~(selectorB | mixed)) * 369
                + ((~mixed | selectorB) * -369 + ((selectorA | selectorB | notHash) * -369 + (selectorB * 370 + selectorA * 370)));
        Long result;
        if (selector != 1) {
            result = null;
            if (selector != 2) {
                DataReader self = (DataReader) args[0];
                long value = ((Number) args[1]).longValue();
                System.identityHashCode(self);
                System.identityHashCode(self);
                long output = self.wrapper.delegate.mixBackward(value);
                int current = state;
                // next is state plus 97; an even result throws a NullPointerException before
                // result is set.
                int next = ((current | 0x62) << 1) - (current ^ 0x62) - 1;
                shadow = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                result = output;
            } else {
                DataReader self = (DataReader) args[0];
                // Closing touches neither the wrapper nor its delegate.
                shadow = (state + 119) % 128;
            }
        } else {
            DataReader self = (DataReader) args[0];
            long value = ((Number) args[1]).longValue();
            state = (shadow + 97) % 128;
            long output = self.wrapper.delegate.mixForward(value);
            int current = state;
            int flipped = current ^ 0x39;
            // next is state plus 57; with the initial shadow 1, state becomes 98 and next 155,
            // which is odd, so the value is returned.
            int next = ((current & 0x39 | flipped) << 1) - ~-flipped - 1;
            shadow = next % 128;
            if (next % 2 == 0) {
                int trap = 15 / 0;
            }
            result = output;
        }
        return result;
    }

    @Override
    public final long mixForward(long value) {
        return runOperation(new Object[]{this, value}, -742363826, 742363827, System.identityHashCode(this)).longValue();
    }

    @Override
    public final long mixBackward(long value) {
        return runOperation(new Object[]{this, value}, -2007497324, 2007497324, System.identityHashCode(this)).longValue();
    }

    @Override
    public final void close() {
        runOperation(new Object[]{this}, 603903024, -603903022, System.identityHashCode(this));
    }
}
