/*
 * Defines a closed set of six constants. Each constant pairs a fixed int code with an ordinal from
 * 0 to 5. fromIndex walks nested comparisons on the ordinal and fromCode switches on the code, and
 * both return null for an unknown key. Equality and hashing use only the code, getId gives the
 * ordinal, and toString hands the code to CodeTable. Most methods also rewrite the public static
 * counters stateCursor and mirrorCursor from each other's current value, so the counters are
 * shared across all instances.
 */
package static_;

import counter.CounterMath;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

/**
 * Fixed set of six coded constants, looked up by ordinal or by code.
 */
public final class Status2 implements Identified {

    /**
     * Starts at the default 0, because no initializer or static block assigns it.
     */
    public static int stateCursor;

    /**
     * Codes must be unique across the six constants, since fromCode's switch cases and equals rely
     * on them; the ordinals must follow fromIndex's branches.
     */
    public static final Status2 SLOT_0 = new Status2(-369908451, 0);
    public static final Status2 SLOT_1 = new Status2(663713859, 1);
    public static final Status2 SLOT_2 = new Status2(1806192443, 2);
    public static final Status2 SLOT_3 = new Status2(-865946139, 3);
    public static final Status2 SLOT_4 = new Status2(-564090374, 4);
    public static final Status2 SLOT_5 = new Status2(-1870635800, 5);

    public static int mirrorCursor;
    public final int code;
    public final int ordinal;

    static {
        // Traced: i is 218 and i1 is -109, and (a^b)+((a&b)<<1) equals a+b, so i2 is 109;
        // mirrorCursor therefore begins at 109 and the odd value skips the branch.
        int i = 109 << 1;
        int i1 = -109;
        int i2 = (i ^ i1) + ((i & i1) << 1);
        mirrorCursor = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Public, so more instances may exist; an instance sharing a constant's code equals that
     * constant regardless of its ordinal.
     */
    public Status2(int code, int ordinal) {
        this.code = code;
        this.ordinal = ordinal;
    }

    /**
     * The first step always derives stateCursor from mirrorCursor; indexes 0 to 5 then return
     * SLOT_0 to SLOT_5, and anything else gives null.
     */
    public static Status2 fromIndex(int index) {
        int i1 = mirrorCursor;
        int i2 = i1 & 3;
        int i3 = (((i1 ^ 3 | i2) << 1) - (~i2 & (i1 | 3))) % 128;
        stateCursor = i3;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index != 5) {
                                int i4 = (i1 | 0x53) << 1;
                                int i5 = -(~i1 & 0x53 | i1 & ~0x53);
                                int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
                                stateCursor = i6 % 128;
                                if (i6 % 2 != 0) {
                                    int i7 = 6 / 0;
                                }
                                return null;
                            }
                            Status2 result = SLOT_5;
                            int i4 = ((i3 | 0x6a) << 1) - (i3 ^ 0x6a);
                            mirrorCursor = (~i4 + (i4 << 1)) % 128;
                            return result;
                        }
                        Status2 result = SLOT_4;
                        int i4 = i3 & 0x45;
                        int i5 = i3 ^ 0x45 | i4;
                        int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
                        mirrorCursor = i6 % 128;
                        if (i6 % 2 == 0) {
                            throw null;
                        }
                        return result;
                    }
                    Status2 result = SLOT_3;
                    int i4 = i1 & 0x23;
                    int i5 = (i1 ^ 0x23 | i4) << 1;
                    int i6 = -((i1 | 0x23) & ~i4);
                    stateCursor = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
                    return result;
                }
                // Index 2 returns at once, so stateCursor keeps the value set above and
                // mirrorCursor is left unchanged.
                return SLOT_2;
            }
            Status2 result = SLOT_1;
            int i4 = ((i3 | 0x31) << 1) - (~i3 & 0x31 | i3 & ~0x31);
            mirrorCursor = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return result;
        }
        Status2 result = SLOT_0;
        int i4 = i3 ^ 0xb;
        int i5 = (i3 & 0xb | i4) << 1;
        int i6 = -i4;
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        mirrorCursor = i7 % 128;
        if (i7 % 2 == 0) {
            int i8 = 74 / 0;
        }
        return result;
    }

    public static Status2 fromCode(int code) {
        int i1 = stateCursor;
        int i2 = i1 ^ 0x49;
        int i3 = -(-((i1 & 0x49) << 1));
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        int i5 = i4 % 128;
        mirrorCursor = i5;
        if (i4 % 2 == 0) {
            throw null;
        }
        // Cases appear in numeric order of the code, not in ordinal order, so each case must name
        // the constant whose constructor used that code, for example -865946139 to SLOT_3.
        switch (code) {
            case -1870635800: {
                Status2 result = SLOT_5;
                int i6 = i5 ^ 0x5f;
                stateCursor = (((i5 & 0x5f | i6) << 1) - i6) % 128;
                return result;
            }
            case -865946139: {
                Status2 result = SLOT_3;
                int i6 = i1 & 0x7b;
                int i7 = i1 | 0x7b;
                int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
                mirrorCursor = i8 % 128;
                if (i8 % 2 == 0) {
                    throw null;
                }
                return result;
            }
            case -564090374: {
                Status2 result = SLOT_4;
                int i6 = i5 & 0x2d;
                int i7 = ((i5 | 0x2d) & ~i6) - ~(i6 << 1) - 1;
                stateCursor = i7 % 128;
                if (i7 % 2 != 0) {
                    throw null;
                }
                return result;
            }
            case -369908451: {
                Status2 result = SLOT_0;
                // Traced: with stateCursor at 0, i1 becomes 47 and mirrorCursor is set to 47.
                i1 += 47;
                mirrorCursor = i1 % 128;
                return result;
            }
            case 663713859: {
                Status2 result = SLOT_1;
                stateCursor = (((i5 ^ 1 | i5 & 1) << 1) - (~i5 & 1 | i5 & ~1)) % 128;
                return result;
            }
            case 1806192443: {
                Status2 result = SLOT_2;
                int i6 = -2 - ~(((i5 | 0x20) << 1) - (i5 ^ 0x20));
                stateCursor = i6 % 128;
                if (i6 % 2 != 0) {
                    throw null;
                }
                return result;
            }
            // Any code that belongs to no constant yields null, so callers must check the result.
            default: {
                int i6 = i1 ^ 0x4f;
                int i7 = (i1 & 0x4f) << 1;
                int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
                mirrorCursor = i8 % 128;
                if (i8 % 2 == 0) {
                    int i9 = 29 / 0;
                }
                return null;
            }
        }
    }

    @Override
    public final int getId() {
        // Returns the ordinal, for example 4 for SLOT_4; the preceding arithmetic only updates
        // mirrorCursor.
        int i = stateCursor;
        int i1 = i & 0xf;
        int i2 = (i | 0xf) & ~i1;
        int i3 = i1 << 1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        mirrorCursor = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 4 / 0;
        }
        return ordinal;
    }

    @Override
    public final boolean equals(Object other) {
        int i = stateCursor;
        int i1 = ((i & 0x61) + (i | 0x61)) % 128;
        mirrorCursor = i1;
        // Same reference is equal without looking at class or code.
        if (this == other) {
            int i2 = ((i1 & ~0x3b | ~i1 & 0x3b) + ((i1 & 0x3b) << 1)) % 128;
            stateCursor = i2;
            mirrorCursor = ((i2 ^ 0x7d) + ((i2 & 0x7d) << 1)) % 128;
            return true;
        }
        // Null and objects of another class both skip to the final false path.
        if (other != null) {
            i1 += 43;
            stateCursor = i1 % 128;
            Class c = other.getClass();
            // An exact class match is needed; Status2 is final, so no subclass instance can reach
            // this check.
            if (Status2.class == c) {
                int otherCode = ((Status2) other).code;
                // Compares codes only and ignores ordinals, matching hashCode, which returns the
                // code.
                if (code == otherCode) {
                    int i3 = stateCursor;
                    int i4 = i3 & 0x4d;
                    int i5 = i3 ^ 0x4d | i4;
                    mirrorCursor = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    return true;
                }
                int i3 = mirrorCursor;
                int i4 = i3 & 0x51;
                int i5 = (i3 | 0x51) & ~i4;
                int i6 = i4 << 1;
                stateCursor = ((i5 & i6) + (i5 | i6)) % 128;
                return false;
            }
        }
        // Covers null and objects of other classes; every path here returns false.
        int i2 = stateCursor;
        int i3 = i2 & 0x27;
        int i4 = -(-(i2 ^ 0x27 | i3));
        mirrorCursor = ((i3 & i4) + (i4 | i3)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        // Returns the code, so equal instances share a hash; mirrorCursor is read and stateCursor
        // is rewritten.
        int i = mirrorCursor;
        int i1 = ((i | 0x3e) << 1) - (i ^ 0x3e) - 1;
        stateCursor = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 7 / 0;
        }
        return code;
    }

    @Override
    public final int name() {
        // Returns the code, as hashCode does; the blended value from CounterMath becomes the new
        // stateCursor before the return.
        int i = mirrorCursor;
        int i1 = i & 0x73;
        int i2 = CounterMath.Ops.blend((i | 0x73) & ~i1, ~(i1 << 1), 1, 128);
        stateCursor = i2;
        int i3 = ((i2 ^ 0x21 | i2 & 0x21) << 1) - (~i2 & 0x21 | i2 & ~0x21);
        mirrorCursor = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return code;
    }

    @Override
    public final String toString() {
        // Derives mirrorCursor from stateCursor, and its parity chooses between two branches that
        // make the same CodeTable call.
        int i = stateCursor;
        int i1 = (i ^ 0x6b | i & 0x6b) << 1;
        int i2 = -(~i & 0x6b | i & ~0x6b);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        mirrorCursor = i3 % 128;
        int parity = i3 % 2;
        int value = code;
        if (parity == 0) {
            String result = (String) CodeTable.decodeValue(new Object[]{value}, 4186275, -4186272, value);
            throw null;
        }
        // Same call as in Mode2.toString: the code is sent in a one-element array and as the last
        // argument with two fixed ints, and the result is cast to String.
        return (String) CodeTable.decodeValue(new Object[]{value}, 4186275, -4186272, value);
    }
}
