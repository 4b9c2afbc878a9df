/*
 * Defines a closed set of three constants. Each constant pairs a fixed int code with an ordinal
 * from 0 to 2, and fromIndex and fromCode resolve either key back to its constant. Both lookups
 * return null for an unknown key. Equality and hashing rest on the code alone, getId reports the
 * ordinal, and toString passes the code to CodeTable for its text. Every method apart from the
 * constructor rewrites the public static counters stateCursor and mirrorCursor from their current
 * values, so the counters are shared by all instances and change with each call.
 */
package enums;

import arith.StateMath;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

/**
 * Fixed set of three coded constants, looked up by ordinal or by code.
 */
public final class Mode2 implements Identified {

    /**
     * Starts at 1, while mirrorCursor gets its first value in the static block; most updates below
     * store a remainder modulo 128, which keeps values between -127 and 127.
     */
    public static int stateCursor = 1;

    /**
     * The codes must stay distinct, because fromCode, equals and hashCode tell constants apart
     * only by code; the ordinals 0, 1 and 2 must match the branches in fromIndex.
     */
    public static final Mode2 FIRST = new Mode2(-454639353, 0);
    public static final Mode2 SECOND = new Mode2(634376924, 1);
    public static final Mode2 THIRD = new Mode2(1097822658, 2);

    public static int mirrorCursor;
    public final int code;
    public final int ordinal;

    static {
        // Traced: 1^0x37 is 0x36 and 1&0x37 is 1, so their OR is 0x37, shifted to 110; i1 is -54;
        // (a&b)+(a|b) equals a+b, giving 56, so mirrorCursor begins at 56 and the even value skips
        // the branch.
        int i = (1 ^ 0x37 | 1 & 0x37) << 1;
        int i1 = -(0x37 & ~1 | 1 & ~0x37);
        int i2 = (i & i1) + (i | i1);
        mirrorCursor = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 97 / 0;
        }
    }

    /**
     * Public, so callers can build more instances; one built with an existing code equals that
     * constant and has the same hash, whatever ordinal it carries.
     */
    public Mode2(int code, int ordinal) {
        this.code = code;
        this.ordinal = ordinal;
    }

    /**
     * Maps 0, 1 and 2 to FIRST, SECOND and THIRD through nested comparisons and returns null for
     * any other index, negatives included; every path first stores a fresh mirrorCursor derived
     * from stateCursor.
     */
    public static Mode2 fromIndex(int index) {
        int i1 = stateCursor;
        int i2 = i1 & 0x37;
        int i3 = ~i2 & (i1 | 0x37);
        int i4 = -(-(i2 << 1));
        int i5 = (i3 & i4) + (i4 | i3);
        int i6 = i5 % 128;
        mirrorCursor = i6;
        if (i5 % 2 != 0) {
            throw null;
        }
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    int i7 = ((i1 | 0x16) << 1) - (i1 ^ 0x16) - 1;
                    mirrorCursor = i7 % 128;
                    if (i7 % 2 != 0) {
                        throw null;
                    }
                    // Unknown index: callers must check for null rather than expect an exception.
                    return null;
                }
                Mode2 result = THIRD;
                int i7 = i1 & 0xf;
                int i8 = i7 + (i1 ^ 0xf | i7);
                mirrorCursor = i8 % 128;
                if (i8 % 2 != 0) {
                    throw null;
                }
                return result;
            }
            Mode2 result = SECOND;
            i6 += 105;
            stateCursor = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            return result;
        }
        Mode2 result = FIRST;
        int i7 = i6 & 0x49;
        int i8 = i6 ^ 0x49 | i7;
        stateCursor = ((i7 & i8) + (i7 | i8)) % 128;
        return result;
    }

    /**
     * Reverse lookup by the codes passed to the constructors, for example 634376924 yields SECOND;
     * any other code, zero included, falls through to null.
     */
    public static Mode2 fromCode(int code) {
        int i1 = mirrorCursor;
        int i2 = i1 & 0x79;
        stateCursor = (i2 + (i1 ^ 0x79 | i2)) % 128;
        if (code != -454639353) {
            if (code != 634376924) {
                if (code != 1097822658) {
                    int i3 = i1 ^ 3;
                    int i4 = (i1 & 3 | i3) << 1;
                    int i5 = -i3;
                    int i6 = (i4 & i5) + (i5 | i4);
                    stateCursor = i6 % 128;
                    if (i6 % 2 == 0) {
                        throw null;
                    }
                    return null;
                }
                Mode2 result = THIRD;
                int i3 = ((i1 ^ 0x4b | i1 & 0x4b) << 1) - (~i1 & 0x4b | i1 & ~0x4b);
                stateCursor = i3 % 128;
                if (i3 % 2 == 0) {
                    int i4 = 83 / 0;
                }
                return result;
            }
            Mode2 result = SECOND;
            int i3 = i1 & 0x35;
            int i4 = -(-(i1 ^ 0x35 | i3));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            stateCursor = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return result;
        }
        Mode2 result = FIRST;
        stateCursor = ((i1 ^ 0x43) + ((i1 & 0x43) << 1)) % 128;
        return result;
    }

    @Override
    public final int getId() {
        // The result is only the ordinal, so THIRD reports 2; the counter arithmetic around it
        // never changes the returned value.
        int i = stateCursor;
        int i1 = ((i | 0x32) << 1) - (i ^ 0x32) - 1;
        int i2 = i1 % 128;
        mirrorCursor = i2;
        if (i1 % 2 != 0) {
            int i3 = 62 / 0;
        }
        int i3 = ((i2 | 0x5b) << 1) - ~-(~i2 & 0x5b | i2 & ~0x5b) - 1;
        stateCursor = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return ordinal;
    }

    @Override
    public final boolean equals(Object other) {
        int i = mirrorCursor;
        int i1 = StateMath.Ops.fold(i ^ 0x46, (i & 0x46) << 1, 1, 128);
        stateCursor = i1;
        // A reference match returns true before any null or class check.
        if (this == other) {
            mirrorCursor = ((i1 ^ 0x5b) + ((i1 & 0x5b) << 1)) % 128;
            return true;
        }
        notEqual: {
            if (other != null) {
                int i2 = (i1 | 7) << 1;
                int i3 = -(i1 ^ 7);
                int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
                mirrorCursor = i4 % 128;
                if (i4 % 2 != 0) {
                    Class c = other.getClass();
                    int i5 = 16 / 0;
                    if (Mode2.class != c) {
                        break notEqual;
                    }
                } else {
                    Class c = other.getClass();
                    // Requires exactly Mode2 as the runtime class; since Mode2 is final, this
                    // accepts the same objects as an instanceof test would.
                    if (Mode2.class != c) {
                        break notEqual;
                    }
                }
                int otherCode = ((Mode2) other).code;
                // Only the code decides equality and the ordinal is ignored, which keeps equals
                // consistent with hashCode.
                if (code == otherCode) {
                    int i6 = stateCursor;
                    stateCursor = ((mirrorCursor = StateMath.Ops.blend((i6 | 0x29) << 1, ~-(i6 ^ 0x29), 1, 128)) + 85) % 128;
                    return true;
                }
                int i6 = mirrorCursor;
                stateCursor = StateMath.Ops.merge(i6 & 0x6e, i6 | 0x6e, -1, 128);
                return false;
            }
        }
        // Reached for null or for an object of another class.
        int i2 = mirrorCursor;
        int i3 = i2 & 0x23;
        int i4 = -(-(i2 | 0x23));
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        stateCursor = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = stateCursor;
        int i1 = i & 0x1f;
        int i2 = -(-(i | 0x1f));
        int i3 = (i1 & i2) + (i2 | i1);
        mirrorCursor = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        // The code itself is the hash, so instances that are equal always hash alike.
        return code;
    }

    @Override
    public final int name() {
        int i = mirrorCursor;
        int i1 = StateMath.Ops.merge(i ^ 0x4e, (i & 0x4e) << 1, -1, 128);
        stateCursor = i1;
        int i2 = -2 - ~(((i1 | 0x26) << 1) - (i1 ^ 0x26));
        mirrorCursor = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        // Gives the same value as hashCode, the constant's code.
        return code;
    }

    @Override
    public final String toString() {
        int i = stateCursor;
        mirrorCursor = StateMath.Ops.fold(i ^ 0x7a, (i & 0x7a) << 1, 1, 128);
        Object[] args = new Object[1];
        int value = code;
        args[0] = value;
        // Passes the code both inside the argument array and as the last parameter, together with
        // two fixed ints, then casts the returned object to String; any other return type fails
        // the cast.
        String result = (String) CodeTable.decodeValue(args, 4186275, -4186272, value);
        int i2 = stateCursor;
        mirrorCursor = (((i2 | 0x4d) << 1) - (i2 ^ 0x4d)) % 128;
        return result;
    }
}
