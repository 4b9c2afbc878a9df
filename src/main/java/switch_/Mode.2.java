package switch_;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

/**
 * Each constant carries a fixed int code and a zero-based index. fromIndex resolves by index and
 * lookup resolves by code, so both must stay unique across the four constants.
 */
public final class Mode implements Identified {
    // State counters that every call updates as opaque predicates.
    public static int cursor = 1;
    /**
     * The code here must match the case label in lookup, and the index must match its branch in
     * fromIndex. Otherwise one of the two resolvers misses this constant.
     */
    public static final Mode Alpha = new Mode(-574108763, 0);
    public static final Mode Beta = new Mode(1646015152, 1);
    public static final Mode Gamma = new Mode(-2096993864, 2);
    public static final Mode Delta = new Mode(-1777072684, 3);
    public static int marker;
    public final int code;
    public final int index;

    static {
        int t1 = 1 & 0x63;
        int t2 = -(-(1 ^ 0x63 | t1));
        // The counters are reduced with Java's %, which keeps the sign of the left operand. A
        // negative intermediate leaves a value in -127..127, not 0..127.
        marker = (((t1 | t2) << 1) - (t1 ^ t2)) % 128;
    }

    public Mode(int code, int index) {
        this.code = code;
        this.index = index;
    }

    /**
     * Maps 0 to Alpha, 1 to Beta, 2 to Gamma and 3 to Delta. Any other index returns null, so
     * callers must handle a missing mode.
     */
    public static Mode fromIndex(int index) {
        int state = cursor;
        int next = ((state & 0x45) + (state | 0x45)) % 128;
        marker = next;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        int t1 = next & 0x33;
                        int t2 = next ^ 0x33 | t1;
                        cursor = ((t1 & t2) + (t1 | t2)) % 128;
                        return null;
                    }
                    Mode mode = Delta;
                    cursor = ((next & 1) + (next | 1)) % 128;
                    return mode;
                }
                Mode mode = Mode.Gamma;
                cursor = (((next | 7) << 1) - (next ^ 7)) % 128;
                return mode;
            }
            Mode mode = Beta;
            int t1 = (state & 0x16) + (state | 0x16);
            int t2 = ~t1 + (t1 << 1);
            marker = t2 % 128;
            // The Beta path can throw a NullPointerException instead of returning when the mixed
            // counter is odd. The result then depends on the counter state left by earlier calls,
            // not only on the argument.
            if (t2 % 2 != 0) {
                throw null;
            }
            return mode;
        }
        Mode mode = Alpha;
        state += 81;
        marker = state % 128;
        return mode;
    }

    /**
     * Resolves a mode from its code, the reverse of the code field. An unknown code yields null,
     * or a NullPointerException when the derived counter is even.
     */
    public static Mode lookup(int code) {
        int state = marker;
        int next = (state + 109) % 128;
        cursor = next;
        switch (code) {
            case -2096993864: {
                Mode mode = Mode.Gamma;
                int t1 = state ^ 0x51;
                int t2 = (state & 0x51) << 1;
                cursor = (((t1 | t2) << 1) - (t2 ^ t1)) % 128;
                return mode;
            }
            case -1777072684: {
                Mode mode = Delta;
                int t1 = 0xc7faf341 & code;
                int t2 = (0xc7faf341 | code) & ~t1;
                int t3 = ~code;
                int t4 = t2 & t1 | t2 ^ t1;
                int t5 = (t4 | ~t4) & ~t4;
                int t6 = 0x8050402 & t5;
                int t7 = (t5 | 0x8050402) & ~t6;
                int t8 = -(-((t7 & t6 | t7 ^ t6) * 1504));
                int t9 = 0xa0edb200 & t8;
                int t10 = t9 + (t8 ^ 0xa0edb200 | t9);
                int t11 = 0xcffff743 ^ code;
                int t12 = 0xcffff743 & code;
                int t13 = -(-(~(t12 & t11 | t11 ^ t12) * -1504));
                int t14 = t10 & t13;
                int t15 = ((t13 | t10) & ~t14) - ~-(-(t14 << 1)) - 1;
                int t16 = (t15 ^ 0xc2955440) + ((t15 & 0xc2955440) << 1);
                int t17 = (code | t3) & ~code;
                int t18 = 0x57cf1e65 & t17;
                int t19 = (t17 | 0x57cf1e65) & ~t18;
                int t20 = t19 & t18 | t19 ^ t18;
                int t21 = t20 & 0xd8e6fa61 | ~t20 & 0x2719059e;
                int t22 = t20 & 0x2719059e;
                int t23 = ~(t22 & t21 | t21 ^ t22) * -783;
                int t24 = 0x3ccbf04d & t23;
                int t25 = t3 & 0xd8e6fa61 | ~t3 & 0x2719059e;
                int t26 = t3 & 0x2719059e;
                int t27 = ~(t25 & t26 | t25 ^ t26);
                int t28 = 0x57cf1e65 & t27;
                int t29 = (t27 | 0x57cf1e65) & ~t28;
                // The Delta path returns Delta unless this derived comparison holds, in which case
                // it throws a NullPointerException.
                if (t16 > (t29 & t28 | t29 ^ t28) * 783 + (t24 + (t23 ^ 0x3ccbf04d | t24))) {
                    throw null;
                }
                return mode;
            }
            case -574108763: {
                Mode mode = Alpha;
                cursor = Arithmetic.Modular.subtractMod(state & ~0x5b | ~state & 0x5b, ~((state & 0x5b) << 1), 1, 128);
                return mode;
            }
            case 1646015152: {
                Mode mode = Beta;
                int t1 = next ^ 0x3d;
                int t2 = (next & 0x3d) << 1;
                int t3 = ((t1 | t2) << 1) - (t1 ^ t2);
                marker = t3 % 128;
                // When the counter is odd, the Beta path divides by zero and raises
                // ArithmeticException before returning.
                if (t3 % 2 != 0) {
                    int t4 = 95 / 0;
                }
                return mode;
            }
            default: {
                int t1 = -2 - ~(((state | 0x6a) << 1) - (state ^ 0x6a));
                cursor = t1 % 128;
                if (t1 % 2 == 0) {
                    throw null;
                }
                return null;
            }
        }
    }

    @Override
    public final int getId() {
        int state = cursor;
        marker = (((state ^ 0x57 | state & 0x57) << 1) - (~state & 0x57 | state & ~0x57)) % 128;
        return index;
    }

    @Override
    public final boolean equals(Object object) {
        int state = marker;
        int t1 = state ^ 7;
        int t2 = (state & 7 | t1) << 1;
        int t3 = -t1;
        int t4 = ((t2 | t3) << 1) - (t3 ^ t2);
        cursor = t4 % 128;
        // The parity check runs before any comparison, so an even counter makes equals throw even
        // for identical references.
        if (t4 % 2 == 0) {
            throw null;
        }
        if (this == object) {
            state += 41;
            int t5 = (cursor = state % 128) + 12;
            int t6 = ~t5 + (t5 << 1);
            marker = t6 % 128;
            if (t6 % 2 != 0) {
                int t7 = 6 / 0;
            }
            return true;
        }
        if (object != null) {
            state += 4;
            cursor = (-2 - ~state) % 128;
            Class<?> type = object.getClass();
            // An exact class match is required, so a subclass or proxy never compares equal.
            // Equality is by code alone, matching hashCode.
            if (Mode.class == type) {
                int otherCode = ((Mode) object).code;
                if (code == otherCode) {
                    int t6 = cursor;
                    marker = (((t6 | 0x55) << 1) - (t6 ^ 0x55)) % 128;
                    return true;
                }
                int t6 = marker + 113;
                cursor = t6 % 128;
                if (t6 % 2 == 0) {
                    int t7 = 24 / 0;
                }
                return false;
            }
        }
        int t5 = cursor;
        int t6 = t5 | 0x2f;
        marker = Arithmetic.Modular.subtractMod(t6 << 1, ~-(~(t5 & 0x2f) & t6), 1, 128);
        return false;
    }

    @Override
    public final int hashCode() {
        int state = cursor;
        int t1 = state & 0x57;
        int t2 = state ^ 0x57 | t1;
        int t3 = (t1 ^ t2) + ((t1 & t2) << 1);
        marker = t3 % 128;
        if (t3 % 2 != 0) {
            throw null;
        }
        state += 62;
        marker = (-2 - ~state) % 128;
        return code;
    }

    @Override
    public final int name() {
        int state = marker;
        int t1 = state & ~0x29 | ~state & 0x29;
        int t2 = -(-((state & 0x29) << 1));
        int t3 = (t1 ^ t2) + ((t2 & t1) << 1);
        cursor = t3 % 128;
        if (t3 % 2 == 0) {
            throw null;
        }
        return code;
    }

    @Override
    public final String toString() {
        int state = marker;
        cursor = Arithmetic.Modular.subtractMod(state ^ 0x7d, ~-(-((state & 0x7d) << 1)), 1, 128);
        Object[] args = new Object[1];
        int value = code;
        args[0] = value;
        // The text comes from CodeTable keyed by the code, with the code passed both in the array
        // and as the last argument.
        String text = (String) CodeTable.invoke(args, 4186275, -4186272, value);
        System.identityHashCode(this);
        System.identityHashCode(this);
        return text;
    }
}
