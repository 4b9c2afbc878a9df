/*
 * Looks up an entry by index through the shared dispatch routine and returns the shared fallback
 * list when that lookup yields null, advancing two static counters that every instance shares on
 * each call.
 */
package com.e.a.a.dispatch;

import counter.CounterMath;

import java.util.ArrayList;

/**
 * Entry list whose lookup falls back to {@link EntryList#fallback} when no entry is found.
 */

public final class ChainedFrame extends EntryList {

    /**
     * Both counters are static, so calls on any ChainedFrame update the same pair, and each update
     * reduces its result mod 128.
     */
    public static int frameStep = 1;
    public static int frameIndex;

    public ChainedFrame(ByteSlice buffer, ArrayList pairs) {
        super(buffer, pairs);
    }

    @Override
    public final EntryList entryAt(int idx) {
        Object[] dispatchArgs = new Object[2];
        Object[] varargs = {this, Integer.valueOf(idx)};
        dispatchArgs[0] = (ChainedFrame) varargs[0];
        int i = ((Number) varargs[1]).intValue();
        int step = frameStep;
        // Sets frameIndex to frameStep + 47 mod 128, since (a & b) + (a | b) equals a + b; with
        // frameStep at its initial 1 this gives 48.
        frameIndex = ((step & 47) + (step | 47)) % 128;
        dispatchArgs[1] = i;
        EntryList f = (EntryList) dispatch(dispatchArgs, 1749838292, -1749838273, i);
        if (f != null) {
            int p = frameIndex;
            int mixed = p ^ 35;
            int carry = -(-((p & 35) << 1));
            // The xor part plus the doubled carry makes sum equal frameIndex + 35; from 48 it is
            // 83, so frameStep becomes 83 and frameIndex becomes (83 + 55) % 128 = 10.
            int sum = (mixed & carry) + (carry | mixed);
            int next = sum % 128;
            frameStep = next;
            if (sum % 2 == 0) {
                throw null;
            }
            next += 55;
            frameIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        } else {
            f = EntryList.fallback;
            int p = frameStep;
            frameIndex = CounterMath.Tick.step(p & ~125 | ~p & 125, ~(-(-((p & 125) << 1))), 1, 128);
        }
        return f;
    }
}
