/*
 * Defines a fixed set of nine opcode instances, each pairing an integer key with a position index
 * from 0 to 8, all built once in the static initializer. fromKey and fromIndex map either number
 * back to the shared instance and return null for any value outside the set. Equality and hashing
 * use only the key, and the text form comes from CodeTable.lookup.
 */
package switch_;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class Opcode implements Identified {
    public final int key;
    public final int index;

    /**
     * Reports the position index, so ALPHA yields 0 and IOTA yields 8.
     */
    @Override
    public final int getId() {
        return this.index;
    }

    /**
     * Returns the numeric key, not text; the string form comes from toString instead.
     */
    @Override
    public final int name() {
        return this.key;
    }

    public Opcode(int key, int index) {
        this.key = key;
        this.index = index;
    }

    @Override
    public final String toString() {
        // Passes the key twice, once inside the argument array and once as the last parameter,
        // together with two fixed constants, and casts the table's result to String.
        return (String) CodeTable.lookup(new Object[]{this.key}, 4186275, -4186272, this.key);
    }

    @Override
    public final int hashCode() {
        // Hash and equality both depend on the key alone, so they stay consistent with each other.
        return this.key;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && other.getClass() == Opcode.class) {
            // Two instances with the same key but different indexes count as equal.
            return this.key == ((Opcode)other).key;
        } else {
            return false;
        }
    }

    public static final Opcode ALPHA;
    public static final Opcode BETA;
    public static final Opcode GAMMA;
    public static final Opcode DELTA;
    public static final Opcode EPSILON;
    public static final Opcode ZETA;
    public static final Opcode ETA;
    public static final Opcode THETA;
    public static final Opcode IOTA;

    /**
     * For example, 180436919 returns ALPHA, and an unknown key yields null, so callers must check
     * the result.
     */
    public static Opcode fromKey(int key) {
        switch (key) {
            case 99263613 -> {
                return IOTA;
            }
            case 156467237 -> {
                return THETA;
            }
            case 180436919 -> {
                return ALPHA;
            }
            case 1211037657 -> {
                return DELTA;
            }
            case 1646015152 -> {
                return BETA;
            }
            case 1691488127 -> {
                return GAMMA;
            }
            case -2096993864 -> {
                return ZETA;
            }
            case -1041148776 -> {
                return ETA;
            }
            case -574108763 -> {
                return EPSILON;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Inverse of getId, so fromIndex(ALPHA.getId()) returns ALPHA itself.
     */
    public static Opcode fromIndex(int index) {
        switch (index) {
            case 0 -> {
                return ALPHA;
            }
            case 1 -> {
                return BETA;
            }
            case 2 -> {
                return GAMMA;
            }
            case 3 -> {
                return DELTA;
            }
            case 4 -> {
                return EPSILON;
            }
            case 5 -> {
                return ZETA;
            }
            case 6 -> {
                return ETA;
            }
            case 7 -> {
                return THETA;
            }
            case 8 -> {
                return IOTA;
            }
            default -> {
                return null;
            }
        }
    }

    static {
        // Post-increment hands out 0 first, so indexes follow declaration order from ALPHA at 0 to
        // IOTA at 8, matching fromIndex.
        byte ordinal = 0;
        ALPHA = new Opcode(180436919, ordinal++);
        BETA = new Opcode(1646015152, ordinal++);
        GAMMA = new Opcode(1691488127, ordinal++);
        DELTA = new Opcode(1211037657, ordinal++);
        EPSILON = new Opcode(-574108763, ordinal++);
        ZETA = new Opcode(-2096993864, ordinal++);
        ETA = new Opcode(-1041148776, ordinal++);
        THETA = new Opcode(156467237, ordinal++);
        IOTA = new Opcode(99263613, ordinal++);
    }
}
