/*
 * Defines seven fixed CodeEnum constants, each pairing an int code with an ordinal from 0 to 6,
 * and finds them by ordinal (fromIndex) or by code (fromCode), returning null for any other input.
 * Equality and hashing go by the code alone, getId gives the ordinal, and toString passes the code
 * to CodeTable.invoke. Every lookup and overridden method first reads and rewrites the two static
 * cursors shared by all instances, and can throw when a derived value has the wrong parity.
 * Whether a call succeeds therefore depends on the cursor values left by earlier calls.
 */
package enums;

import arith.ModMath;
import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class CodeEnum implements Identified {

    /**
     * Each code and ordinal here must match a case in fromCode and fromIndex, so adding a variant
     * needs a new case in both switches.
     */
    public static final CodeEnum Variant0 = new CodeEnum(-1469015996, 0);

    public static final CodeEnum Variant1 = new CodeEnum(-1147502842, 1);

    public static final CodeEnum Variant2 = new CodeEnum(1206948873, 2);

    public static final CodeEnum Variant3 = new CodeEnum(-379892667, 3);

    public static final CodeEnum Variant4 = new CodeEnum(-2043783707, 4);

    public static final CodeEnum Variant5 = new CodeEnum(-615517421, 5);

    public static final CodeEnum Variant6 = new CodeEnum(-1678800811, 6);

    /**
     * Static and unsynchronized, so every instance and thread shares it. Values come from a signed
     * remainder by 128, so they stay in -127..127 and keep the sign of the sum.
     */
    public static int stateCursor;

    /**
     * Never set in the static block, so it starts at 0. Most methods derive their first step from
     * it.
     */
    public static int mirrorCursor;


    /**
     * Returned by getId and matched by fromIndex. It plays no part in equals or hashCode.
     */
    public final int ordinal;

    /**
     * The only field that equals, hashCode and name look at.
     */
    public final int code;

    // Seeds the cursor; an even seed throws.
    static {
        int doubled = 73 << 1;
        int negated = -(~0 & 0x49);
        // The XOR-plus-shifted-AND form equals plain addition, so seed is 146 + (-73) = 73. That
        // is odd, so stateCursor becomes 73 and nothing is thrown.
        int seed = (doubled ^ negated) + ((doubled & negated) << 1);
        stateCursor = seed % 128;
        if (seed % 2 == 0) {
            throw null;
        }
    }

    public CodeEnum(int code, int ordinal) {
        this.code = code;
        this.ordinal = ordinal;
    }

    public static CodeEnum fromIndex(int code) {
        int mirror = mirrorCursor;
        // With mirrorCursor at its initial 0, step is 105. That is odd, so the check passes and
        // stateCursor becomes 105.
        int step = mirror + 105;
        int next = step % 128;
        stateCursor = next;
        if (step % 2 == 0) {
            throw null;
        }
        switch (code) {
            case 0: {
                int left = (next | 0x1d) << 1;
                int right = -(next ^ 0x1d);
                // Twice the OR minus the XOR is a sum, so this gives next + 29. From the example
                // above, 105 + 29 = 134, stored as 6; it is even, so Variant0 is returned.
                int sum = (left & right) + (left | right);
                mirrorCursor = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return Variant0;
            }
            case 1: {
                int sum = ((mirror | 0x2d) << 1) - (mirror ^ 0x2d);
                stateCursor = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return Variant1;
            }
            case 2: {
                int overlap = mirror & 0x25;
                // The "- ~-x - 1" tail cancels to "- x", so sum is mirror + 37, computed from the
                // old mirrorCursor rather than from next.
                int sum = ((mirror ^ 0x25 | overlap) << 1) - ~-((mirror | 0x25) & ~overlap) - 1;
                stateCursor = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return Variant2;
            }
            case 3: {
                int left = next & ~0x6f | ~next & 0x6f;
                int right = (next & 0x6f) << 1;
                mirrorCursor = ((left ^ right) + ((left & right) << 1)) % 128;
                return Variant3;
            }
            case 4: {
                int sum = ((next | 0x6c) << 1) - (next ^ 0x6c);
                // "~sum + (sum << 1)" is sum - 1, so the cursor becomes next + 107 taken modulo
                // 128.
                mirrorCursor = (~sum + (sum << 1)) % 128;
                return Variant4;
            }
            case 5: {
                int overlap = mirror & 0x3b;
                int sum = ((mirror ^ 0x3b | overlap) << 1) - ((mirror | 0x3b) & ~overlap);
                stateCursor = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return Variant5;
            }
            case 6: {
                int sum = (next ^ 0x5c) + ((next & 0x5c) << 1);
                mirrorCursor = (~sum + (sum << 1)) % 128;
                return Variant6;
            }
            // Any ordinal outside 0..6, including negatives, yields null, unless the parity check
            // throws first.
            default: {
                int sum = (next & 0x4b) + (next | 0x4b);
                mirrorCursor = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return null;
            }
        }
    }

    public static CodeEnum fromCode(int code) {
        int mirror = mirrorCursor;
        int overlap = mirror & 0x51;
        // The double negation is a no-op, so merged is mirror | 0x51, and step below works out to
        // mirror + 81.
        int merged = -(-(mirror ^ 0x51 | overlap));
        int step = ((overlap | merged) << 1) - (overlap ^ merged);
        int next = step % 128;
        stateCursor = next;
        if (step % 2 == 0) {
            throw null;
        }
        switch (code) {
            case -1469015996: {
                mirrorCursor = (((next | 0x21) << 1) - (next ^ 0x21)) % 128;
                return Variant0;
            }
            case -1147502842: {
                // ModMath.addMod receives the AND and OR of next with 0x1c plus -1 and 128. Its
                // arithmetic is done there.
                mirrorCursor = ModMath.addMod(next & 0x1c, next | 0x1c, -1, 128);
                return Variant1;
            }
            case 1206948873: {
                int low = mirror & 0x1b;
                int high = -(-(mirror | 0x1b));
                stateCursor = ((low ^ high) + ((high & low) << 1)) % 128;
                return Variant2;
            }
            case -379892667: {
                // Both the local and the cursor use next + 87. next was already stored in
                // stateCursor, so only mirrorCursor sees the addition.
                next += 87;
                mirrorCursor = next % 128;
                return Variant3;
            }
            case -2043783707: {
                // "-2 - ~x" is x - 1, so sum is mirror + 31. An even result throws before Variant4
                // is returned.
                int sum = -2 - ~((mirror ^ 0x20) + ((mirror & 0x20) << 1));
                stateCursor = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return Variant4;
            }
            case -615517421: {
                int union = next | 0x61;
                int doubled = union << 1;
                int negated = -(union & ~(next & 0x61));
                int sum = (doubled ^ negated) + ((negated & doubled) << 1);
                mirrorCursor = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return Variant5;
            }
            case -1678800811: {
                int common = next & 0x37;
                int distinct = (next | 0x37) & ~common;
                int carry = common << 1;
                mirrorCursor = ((distinct & carry) + (carry | distinct)) % 128;
                return Variant6;
            }
            // Codes not listed yield null, after mirrorCursor is advanced through ModMath.stepMod.
            default:
                mirrorCursor = ModMath.stepMod(next ^ 0x47, ~-(-((next & 0x47) << 1)), 1, 128);
                return null;
        }
    }

    @Override
    public final int getId() {
        int state = stateCursor;
        int flipped = state ^ 0x29;
        // This reduces to stateCursor + 41, and the total below to stateCursor + 117. Both offsets
        // are odd, so the call throws exactly when stateCursor is even. For stateCursor 105 the
        // results are 146 and 222, both even, and the ordinal is returned.
        int sum = ((state & 0x29 | flipped) << 1) - ~-flipped - 1;
        mirrorCursor = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        int total = (state & 0x75) + (state | 0x75);
        mirrorCursor = total % 128;
        if (total % 2 != 0) {
            throw null;
        }
        return this.ordinal;
    }


    @Override
    public final boolean equals(Object o) {
        int mirror = mirrorCursor;
        int flipped = mirror ^ 0xd;
        // step equals mirrorCursor + 13. When it is even, the division by zero below throws
        // ArithmeticException before the identity test runs.
        int step = ((mirror & 0xd | flipped) << 1) - ~-flipped - 1;
        int next = step % 128;
        stateCursor = next;
        if (step % 2 == 0) {
            int trap = 94 / 0;
            if (this == o) {
                stateCursor = ModMath.stepMod((mirror | 0x3e) << 1, mirror ^ 0x3e, 1, 128);
                System.identityHashCode(this);
                System.identityHashCode(this);
                return true;
            }
        } else if (this == o) {
            stateCursor = ModMath.stepMod((mirror | 0x3e) << 1, mirror ^ 0x3e, 1, 128);
            System.identityHashCode(this);
            System.identityHashCode(this);
            return true;
        }
        // A null argument skips this block and ends at the final return false, after stateCursor
        // is set to mirrorCursor + 79.
        if (o != null) {
            int overlap = next & 3;
            int left = (next ^ 3 | overlap) << 1;
            int right = -((next | 3) & ~overlap);
            mirrorCursor = ((left & right) + (left | right)) % 128;
            // An exact class match is required, so only another CodeEnum can compare equal.
            // Equality then depends on code alone, which keeps it consistent with hashCode.
            if (getClass() == o.getClass()) {
                CodeEnum other = (CodeEnum) o;
                if (this.code == other.code) {
                    int state = stateCursor;
                    int union = state | 0x37;
                    int doubled = union << 1;
                    int negated = -(~(state & 0x37) & union);
                    mirrorCursor = ((doubled & negated) + (negated | doubled)) % 128;
                    return true;
                }
                int state = stateCursor;
                int toggled = state ^ 0x39;
                int shifted = (state & 0x39 | toggled) << 1;
                int negated = -toggled;
                int sum = (shifted ^ negated) + ((shifted & negated) << 1);
                mirrorCursor = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return false;
            }
        }
        stateCursor = (-2 - ~(mirrorCursor + 80)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int mirror = mirrorCursor;
        int flipped = mirror & ~0x21 | ~mirror & 0x21;
        int carry = -(-((mirror & 0x21) << 1));
        // next is mirrorCursor + 33 and sum is next + 69. An odd sum, which means an even next,
        // makes the division by zero throw instead of returning the code.
        int next = ((flipped & carry) + (carry | flipped)) % 128;
        stateCursor = next;
        int left = (next ^ 0x45 | next & 0x45) << 1;
        int right = -(next & ~0x45 | ~next & 0x45);
        int sum = (left ^ right) + ((left & right) << 1);
        mirrorCursor = sum % 128;
        int parity = sum % 2;
        int result = this.code;
        if (parity != 0) {
            int trap = 62 / 0;
        }
        return result;
    }

    @Override
    public final int name() {
        int state = stateCursor;
        int overlap = state & 0x4b;
        int union = state ^ 0x4b | overlap;
        // The sum reduces to stateCursor + 75, so an even stateCursor makes this throw. Otherwise
        // the int code is returned.
        int sum = (overlap ^ union) + ((union & overlap) << 1);
        mirrorCursor = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return this.code;
    }

    @Override
    public final String toString() {
        int mirror = mirrorCursor;
        int flipped = mirror & ~0x2d | ~mirror & 0x2d;
        int carry = -(-((mirror & 0x2d) << 1));
        // sum is mirrorCursor + 45. CodeTable.invoke runs on both branches, but on the even branch
        // the division by zero throws before result can be used.
        int sum = (flipped & carry) + (carry | flipped);
        stateCursor = sum % 128;
        int parity = sum % 2;
        int value = this.code;
        String result;
        if (parity == 0) {
            result = (String) CodeTable.invoke(new Object[]{value}, 4186275, -4186272, value);
            int trap = 5 / 0;
        } else {
            result = (String) CodeTable.invoke(new Object[]{value}, 4186275, -4186272, value);
        }
        int current = mirrorCursor;
        // total is mirrorCursor + 95, read after the invoke call. An even total throws
        // ArithmeticException instead of returning the string.
        int total = (current & 0x5f) + (current | 0x5f);
        stateCursor = total % 128;
        if (total % 2 == 0) {
            int trap = 6 / 0;
        }
        return result;
    }
}
