/*
 * Defines two fixed Phase instances, each pairing a numeric code with a position index, and maps
 * either value back to an instance through fromIndex and lookup. Equality and hashing rest on code
 * alone, getId reports index, and toString turns code into text through CodeTable. Every method
 * also rewrites the shared static counters cursor and marker from each other, using bitwise
 * arithmetic reduced by remainder 128. Several methods branch on the parity of that result and
 * throw before returning, so outcomes depend on the order of earlier calls.
 */
package switch_;

import arith.Arithmetic;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class Phase implements Identified {
    // State counters that every call updates as opaque predicates.
    public static int cursor;
    /**
     * Static fields and the static block run in textual order, so ONE and TWO exist before marker
     * is first set.
     */
    public static final Phase ONE = new Phase(67370663, 0);
    public static final Phase TWO = new Phase(605771508, 1);
    public static int marker;
    public final int code;
    public final int index;

    static {
        // t1 is 122 - 61 = 61, so marker starts at 61, and because 61 is odd the throw is not
        // reached.
        int t1 = (61 << 1) - 61;
        marker = t1 % 128;
        if (t1 % 2 == 0) {
            throw null;
        }
    }

    public Phase(int code, int index) {
        this.code = code;
        this.index = index;
    }

    /**
     * Index 0 gives ONE and 1 gives TWO. Any other index returns null, unless the parity check
     * throws first. Each path stores a fresh counter value before returning.
     */
    public static Phase fromIndex(int index) {
        int state = Phase.marker;
        int t1 = state & 0x3d;
        int t2 = -(-(state ^ 0x3d | t1));
        int next = (((t1 | t2) << 1) - (t1 ^ t2)) % 128;
        cursor = next;
        if (index != 0) {
            if (index != 1) {
                int t3 = (state & ~0xb | ~state & 0xb) + ((state & 0xb) << 1);
                cursor = t3 % 128;
                // throw null raises a NullPointerException, so an out-of-range index fails with an
                // exception whenever t3 is odd.
                if (t3 % 2 != 0) {
                    throw null;
                }
                return null;
            }
            Phase phase = TWO;
            int t3 = next & 0x17;
            int t4 = next | 0x17;
            Phase.marker = ((t3 ^ t4) + ((t3 & t4) << 1)) % 128;
            return phase;
        }
        Phase phase = ONE;
        int t3 = next & 0x5f;
        int t4 = next ^ 0x5f | t3;
        Phase.marker = ((t3 ^ t4) + ((t3 & t4) << 1)) % 128;
        return phase;
    }

    /**
     * Reverses the codes given to ONE and TWO, and an unknown code returns null. The opening
     * parity test can throw before code is even compared.
     */
    public static Phase lookup(int code) {
        int state = Phase.marker;
        int t1 = state & 1;
        int t2 = -(-(state ^ 1 | t1));
        // (a & b) + (a | b) equals a + b, which here works out to state + 1. For example, a marker
        // of 61 yields 62, which is even, so the check below passes.
        int t3 = (t1 & t2) + (t1 | t2);
        int next = t3 % 128;
        cursor = next;
        if (t3 % 2 != 0) {
            throw null;
        }
        if (code != 67370663) {
            if (code != 605771508) {
                int t4 = (next & 0x2b) + (next | 0x2b);
                Phase.marker = t4 % 128;
                if (t4 % 2 == 0) {
                    throw null;
                }
                return null;
            }
            Phase phase = TWO;
            int t4 = state & ~0x27 | ~state & 0x27;
            int t5 = (state & 0x27) << 1;
            int t6 = (t4 & t5) + (t5 | t4);
            cursor = t6 % 128;
            if (t6 % 2 != 0) {
                throw null;
            }
            return phase;
        }
        Phase phase = ONE;
        int t4 = state & 0x2d;
        int t5 = state ^ 0x2d | t4;
        cursor = (((t4 | t5) << 1) - (t5 ^ t4)) % 128;
        return phase;
    }

    /**
     * No branch here throws. It only advances marker and cursor, then returns index.
     */
    @Override
    public final int getId() {
        int state = cursor;
        int t1 = state & 0xb;
        int t2 = (state | 0xb) & ~t1;
        int t3 = t1 << 1;
        int next = ((t2 & t3) + (t2 | t3)) % 128;
        marker = next;
        cursor = (-2 - ~(((next | 0x12) << 1) - (next ^ 0x12))) % 128;
        return index;
    }

    /**
     * Identical references are equal. Otherwise only a non-null object whose runtime class is
     * exactly Phase, with the same code, counts as equal.
     */
    @Override
    public final boolean equals(Object object) {
        int state = Phase.marker;
        int t1 = state & 0x4f;
        int t2 = ((state ^ 0x4f | t1) << 1) - (~t1 & (state | 0x4f));
        cursor = t2 % 128;
        notSame: {
            if (t2 % 2 != 0) {
                // 0 / 0 throws ArithmeticException, so an odd t2 ends the call before any
                // comparison.
                int t3 = 0 / 0;
                if (this != object) {
                    break notSame;
                }
            } else if (this != object) {
                break notSame;
            }
            int t3 = state & 0x2b;
            int t4 = (state | 0x2b) & ~t3;
            int t5 = t3 << 1;
            int t6 = ((t4 | t5) << 1) - (t5 ^ t4);
            cursor = t6 % 128;
            if (t6 % 2 != 0) {
                int t7 = 93 / 0;
            }
            return true;
        }
        if (object != null) {
            state += 95;
            cursor = state % 128;
            Class<?> type = object.getClass();
            if (Phase.class == type) {
                Phase other = (Phase) object;
                if (code == other.code) {
                    int t3 = cursor;
                    int t4 = (t3 ^ 0x47) + ((t3 & 0x47) << 1);
                    Phase.marker = t4 % 128;
                    if (t4 % 2 == 0) {
                        throw null;
                    }
                    return true;
                }
                int t3 = Phase.marker + 37;
                cursor = t3 % 128;
                if (t3 % 2 != 0) {
                    throw null;
                }
                return false;
            }
        }
        int t3 = cursor;
        Phase.marker = ((t3 ^ 0x71) + ((t3 & 0x71) << 1)) % 128;
        return false;
    }

    /**
     * Returns code, which matches equals comparing only code, so equal instances hash alike.
     */
    @Override
    public final int hashCode() {
        int state = marker;
        int t1 = ((state ^ 0xd | state & 0xd) << 1) - ~-(~state & 0xd | state & ~0xd) - 1;
        cursor = t1 % 128;
        if (t1 % 2 != 0) {
            throw null;
        }
        return code;
    }

    /**
     * Returns code as well, not index; getId is the method that reports index.
     */
    @Override
    public final int name() {
        int state = marker;
        int t1 = (state & 0x25) + (state | 0x25);
        cursor = t1 % 128;
        if (t1 % 2 != 0) {
            int t2 = 55 / 0;
        }
        return code;
    }

    @Override
    public final String toString() {
        int state = cursor;
        int t1 = state & 0x19;
        marker = Arithmetic.Modular.subtractMod((state ^ 0x19 | t1) << 1, ~-((state | 0x19) & ~t1), 1, 128);
        Object[] args = new Object[1];
        int value = code;
        args[0] = value;
        // The code goes both into args and into the last argument, after two fixed integers. The
        // result is cast to String, so a non-String result throws ClassCastException.
        String text = (String) CodeTable.invoke(args, 4186275, -4186272, value);
        int t2 = marker;
        int t3 = t2 & 0x67;
        int t4 = t2 ^ 0x67 | t3;
        int t5 = (t3 ^ t4) + ((t4 & t3) << 1);
        cursor = t5 % 128;
        if (t5 % 2 != 0) {
            throw null;
        }
        return text;
    }
}
