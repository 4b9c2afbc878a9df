package switch_;

import arith.Arithmetic;

import com.e.a.a.dispatch.Identified;
import com.engine.api.base.dispatch.ValueText;

import com.e.a.a.dispatch.CodeTable;

/**
 * One of three fixed modes, each with an integer code and an ordinal.
 */
public final class Mode implements Identified {

    /**
     * Codes and ordinals must stay unique, because fromCode and fromIndex map them back to these
     * three instances.
     */
    public static final Mode FIRST = new Mode(-821093299, 0);
    public static final Mode SECOND = new Mode(1208617421, 1);
    public static final Mode THIRD = new Mode(1308518649, 2);
    /** Four more modes, resolved by code through lookup; their index is the ordinal. */
    public static final Mode Alpha = new Mode(-574108763, 0);
    public static final Mode Beta = new Mode(1646015152, 1);
    public static final Mode Gamma = new Mode(-2096993864, 2);
    public static final Mode Delta = new Mode(-1777072684, 3);

    public final int code;

    public final int ordinal;

    public static int flowCounter;

    /**
     * The counter starts at 79, which is odd, so the static check below never throws.
     */
    public static int flowToggle = 79 % 128;

    static {
        if (79 % 2 == 0) {
            throw null;
        }
    }

    public Mode(int code, int ordinal) {
        this.code = code;
        this.ordinal = ordinal;
    }

    /**
     * Resolves a mode using a stable zero-based index.
     *
     * @param index the index of the mode in the ordered declaration
     * @return the matching mode or {@code null} when the index is out of range
     */
    public static Mode fromIndex(int index) {
        int seed = flowToggle;
        // Adding the AND and the OR of two values equals their sum, so this is seed plus 17 modulo
        // 128.
        int next = ((seed & 0x11) + (seed | 0x11)) % 128;
        flowCounter = next;

        // Indexes other than 0, 1 and 2 return null instead of throwing, unless the counter parity
        // check fails first.
        switch (index) {
            case 0: {
                Mode mode = FIRST;
                int low = next & 0x3b;
                int high = next | 0x3b;
                int sum = (low & high) + (low | high);
                flowToggle = sum % 128;
                if (sum % 2 == 0) {
                    // An even counter here throws ArithmeticException from the division by zero
                    // before the mode is returned.
                    int trap = 93 / 0;
                }
                return mode;
            }
            case 1: {
                Mode mode = SECOND;
                seed += 87;
                flowCounter = seed % 128;
                return mode;
            }
            case 2: {
                Mode mode = THIRD;
                int either = seed | 0x37;
                int doubled = either << 1;
                int negated = -(~(seed & 0x37) & either);
                int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                flowCounter = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return mode;
            }
            default: {
                int sum = ((seed ^ 0x6b | seed & 0x6b) << 1) - ~-(~seed & 0x6b | seed & ~0x6b) - 1;
                flowCounter = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return null;
            }
        }
    }

    /**
     * Resolves a mode using the stable integer code.
     *
     * @param code the mode code
     * @return the matching mode or {@code null} when the code is unknown
     */
    public static Mode fromCode(int code) {
        int seed = flowToggle;
        int next = CodeTable.decodeValue(seed ^ 0x62, (seed & 0x62) << 1, 1, 128);
        flowCounter = next;
        // The case labels must match the codes given to the three constants above, or a valid code
        // resolves to null.
        switch (code) {
            case -821093299:
                return FIRST;
            case 1208617421: {
                Mode mode = SECOND;
                flowToggle = ((next & 0x37) + (next | 0x37)) % 128;
                return mode;
            }
            case 1308518649: {
                Mode mode = THIRD;
                int both = seed & 0x3f;
                int doubled = (seed ^ 0x3f | both) << 1;
                int negated = -((seed | 0x3f) & ~both);
                flowCounter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                return mode;
            }
            default: {
                int both = seed & 0x73;
                int doubled = (seed ^ 0x73 | both) << 1;
                int negated = -((seed | 0x73) & ~both);
                int sum = (doubled & negated) + (doubled | negated);
                flowCounter = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return null;
            }
        }
    }

    /**
     * Returns the ordinal of this mode.
     *
     * @return zero based ordinal used for array indexing
     */
    @Override
    public final int getId() {
        int seed = flowCounter;
        int sum = (seed & 0x78) + (seed | 0x78) - 1;
        int next = sum % 128;
        flowToggle = next;
        // The ordinal is returned only when both counter steps have the expected parity; otherwise
        // an exception is thrown.
        if (sum % 2 == 0) {
            throw null;
        }
        next += 99;
        flowCounter = next % 128;
        int parity = next % 2;
        int result = ordinal;
        if (parity != 0) {
            int trap = 86 / 0;
        }
        return result;
    }

    /**
     * @return {@code true} when {@code o} represents the same mode
     */
    @Override
    public final boolean equals(Object o) {
        int seed = flowCounter;
        flowToggle = (seed + 13) % 128;
        // Identity short-circuits the code comparison; any other object equals this only if it is
        // exactly a Mode with the same code.
        if (this == o) {
            int both = seed & 0x1d;
            int either = seed ^ 0x1d | both;
            int sum = (both ^ either) + ((both & either) << 1);
            flowToggle = sum % 128;
            if (sum % 2 == 0) {
                int trap = 73 / 0;
            }
            return true;
        }
        if (o != null) {
            flowToggle = ((seed & 0x2f) + (seed | 0x2f)) % 128;
            Class type = o.getClass();
            // An exact class check is used, so a null or foreign type falls through to false.
            if (Mode.class == type) {
                int otherCode = ((Mode) o).code;
                if (code == otherCode) {
                    int state = flowToggle;
                    int both = state & 0x2b;
                    int either = state ^ 0x2b | both;
                    int sum = (both ^ either) + ((either & both) << 1);
                    flowCounter = sum % 128;
                    if (sum % 2 != 0) {
                        int trap = 3 / 0;
                    }
                    return true;
                }
                int state = flowCounter;
                int sum = ((state | 0x5f) << 1) - ~-(state ^ 0x5f) - 1;
                flowToggle = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return false;
            }
        }
        System.identityHashCode(this);
        System.identityHashCode(this);
        return false;
    }

    /**
     * @return hash code derived from the numeric {@link #code}
     */
    @Override
    public final int hashCode() {
        int seed = flowToggle;
        int both = seed & 0x2d;
        int either = seed ^ 0x2d | both;
        flowCounter = ((both & either) + (either | both)) % 128;
        // The hash is the code itself, which keeps it consistent with equals comparing codes.
        return code;
    }

    /**
     * @return numeric mode code
     */
    @Override
    public final int name() {
        // Returns the same value as hashCode, but may throw on an odd counter sum.
        int seed = flowCounter;
        int next = ((seed ^ 7) + ((seed & 7) << 1)) % 128;
        flowToggle = next;
        int both = next & 0x6b;
        int doubled = (next ^ 0x6b | both) << 1;
        int negated = -((next | 0x6b) & ~both);
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return code;
    }

    /**
     * Renders the numeric code as text.
     *
     * @return textual identifier of the mode
     */
    @Override
    public final String toString() {
        flowToggle = (flowCounter + 105) % 128;
        Object[] args = new Object[1];
        int value = code;
        args[0] = value;
        // The code is passed both inside the argument array and as a separate value, together with
        // two fixed integers.
        String text = (String) ValueText.render(args, 4186275, -4186272, value);
        int seed = flowCounter;
        flowToggle = ((seed & 0x1b) + (seed | 0x1b)) % 128;
        return text;
    }

    // State counters of the four modes below (from the second Mode).
    public static int cursor = 1;
    public static int marker;

    static {
        int t1 = 1 & 0x63;
        int t2 = -(-(1 ^ 0x63 | t1));
        // The counters are reduced with Java's %, which keeps the sign of the left operand. A
        // negative intermediate leaves a value in -127..127, not 0..127.
        marker = (((t1 | t2) << 1) - (t1 ^ t2)) % 128;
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
}
