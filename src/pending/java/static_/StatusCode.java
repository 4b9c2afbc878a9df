/*
 * StatusCode defines a fixed set of eleven instances, each pairing an int code with a zero-based
 * index, and maps either value back to its instance with fromIndex or fromCode, both of which
 * return null for unknown input. Equality and hashing use only the code, getId exposes the index
 * and name exposes the code.
 */
package static_;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class StatusCode implements Identified {

    /**
     * Each constant's index matches its trailing comment and its case in fromIndex.
     */
    public static final StatusCode ALPHA = new StatusCode(68653346, 0); // 0
    public static final StatusCode BETA = new StatusCode(-1932010902, 1); // 1
    public static final StatusCode GAMMA = new StatusCode(-1670060188, 2); // 2
    public static final StatusCode DELTA = new StatusCode(-371930118, 3); // 3
    public static final StatusCode EPSILON = new StatusCode(50957744, 4); // 4
    public static final StatusCode ZETA = new StatusCode(1308518649, 5); // 5
    public static final StatusCode ETA = new StatusCode(1208617421, 6); // 6
    public static final StatusCode THETA = new StatusCode(-1264435050, 7); // 7
    public static final StatusCode IOTA = new StatusCode(-1030947610, 8); // 8
    public static final StatusCode KAPPA = new StatusCode(-1048270903, 9); // 9
    public static final StatusCode LAMBDA = new StatusCode(584624256, 10); // 10

    public final int code;

    public final int index;

    /**
     * The constructor is public, so callers can build instances outside the set; such an instance
     * still equals a constant that has the same code.
     */
    public StatusCode(int code, int index) {
        this.code = code;
        this.index = index;
    }

    /**
     * For example, fromIndex(3) returns DELTA, while 11 or -1 falls through the switch and returns
     * null.
     */
    public static StatusCode fromIndex(int index) {
        switch (index) {
        case 0:
            return ALPHA;
        case 1:
            return BETA;
        case 2:
            return GAMMA;
        case 3:
            return DELTA;
        case 4:
            return EPSILON;
        case 5:
            return ZETA;
        case 6:
            return ETA;
        case 7:
            return THETA;
        case 8:
            return IOTA;
        case 9:
            return KAPPA;
        case 10:
            return LAMBDA;
        }
        return null;
    }

    /**
     * The case order differs from the declaration order, which does not affect the result; any
     * code not listed returns null.
     */
    public static StatusCode fromCode(int code) {
        switch (code) {
        case 1308518649:
            return ZETA;
        case 1208617421:
            return ETA;
        case 68653346:
            return ALPHA;
        case -371930118:
            return DELTA;
        case 584624256:
            return LAMBDA;
        case 50957744:
            return EPSILON;
        case -1048270903:
            return KAPPA;
        case -1030947610:
            return IOTA;
        case -1264435050:
            return THETA;
        case -1670060188:
            return GAMMA;
        case -1932010902:
            return BETA;
        }
        return null;
    }

    @Override
    public final int getId() {
        return this.index;
    }

    @Override
    public final boolean equals(Object o) {
        // The index is ignored here, so two instances with equal codes but different indexes
        // compare equal.
        return (this == o) || ((o != null) && (getClass() == o.getClass()) && (code == ((StatusCode) o).code));
    }

    @Override
    public final int hashCode() {
        return code;
    }

    /**
     * This returns the same value as hashCode.
     */
    @Override
    public final int name() {
        return code;
    }

    @Override
    public final String toString() {
        // The text form is resolved through the shared code table.
        return (String) CodeTable.decodeValue(new Object[]{code}, 4186275, -4186272, code);
    }
}
