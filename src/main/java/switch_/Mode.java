package switch_;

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

}
