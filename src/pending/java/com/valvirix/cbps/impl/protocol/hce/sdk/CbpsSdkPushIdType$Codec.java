/*
 * Resolves Phase values by index or by code, passing each lookup through the shared static
 * counters flowState and flowKey. Every method updates a counter with a bitwise sum, and that
 * sum's parity decides whether the call returns or throws, so outcomes depend on the order of
 * earlier calls.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import switch_.Phase;

/**
 * Maps integer values to {@link Phase} instances.
 */
public final class CbpsSdkPushIdType$Codec implements UnitShiftable {

    /**
     * Counters mixed on every call; some parities throw.
     */
    public static int flowState;
    public static int flowKey = 1;

    public static Phase fromIndex(final int index) {
        int key = flowKey;
        // Equals flowKey + 55; from the initial flowKey of 1 this gives 56, which is even, so the
        // lookup proceeds.
        int next = ((key | 0x37) << 1) - (key ^ 0x37);
        flowState = next % 128;
        if (next % 2 != 0) {
            Phase.byIndex(index);
            throw null;
        }
        Phase result = Phase.byIndex(index);
        int state = flowState;
        int low = state & 0x67;
        int high = state ^ 0x67 | low;
        // Equals low + high; with flowState 56, low is 32 and high is 127, giving 159, so flowKey
        // becomes 31 and the result is returned.
        int mixed = ((low | high) << 1) - (high ^ low);
        flowKey = mixed % 128;
        if (mixed % 2 == 0) {
            throw null;
        }
        return result;
    }

    public static Phase fromCode(final int code) {
        int next = flowKey + 91;
        flowState = next % 128;
        int parity = next % 2;
        Phase result = Phase.byCode(code);
        if (parity != 0) {
            int unused = 57 / 0;
        }
        int state = flowState;
        // Adds state and 61; after flowKey 1, state is 92, so flowKey becomes 25.
        flowKey = ((state & 0x3d) + (state | 0x3d)) % 128;
        return result;
    }

    @Override
    public final Identified minusUnits(final int value) {
        int state = flowState;
        int doubled = (state ^ 3 | state & 3) << 1;
        int negated = -(~state & 3 | state & ~3);
        // Equals flowState + 3, so this throws whenever flowState is odd.
        int next = (doubled & negated) + (negated | doubled);
        flowKey = next % 128;
        if (next % 2 == 0) {
            fromCode(value);
            throw null;
        }
        return fromCode(value);
    }

    @Override
    public final Identified plusUnits(final int value) {
        int state = flowState;
        // Equals flowState + 117.
        int next = (state ^ 0x75) + ((state & 0x75) << 1);
        flowKey = next % 128;
        int parity = next % 2;
        Phase result = fromIndex(value);
        if (parity == 0) {
            int unused = 61 / 0;
        }
        return result;
    }
}
