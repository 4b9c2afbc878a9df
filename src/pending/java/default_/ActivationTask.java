/*
 * Nine fixed instances each pair a code with an ordinal id and expose them through the Identified
 * interface. Equality and hashing use only the code, and toString gets a name for the code from
 * CodeTable. Every method also rewrites the shared static fields seed and cursor from one another,
 * adding a fixed offset and reducing modulo 128. Several methods throw depending on the parity of
 * the new value, so each call's outcome depends on the calls made before it.
 */
package default_;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class ActivationTask implements Identified {

    // Rolling state mixed on every call; some values make the calls below throw.
    public static int seed = 1;

    /**
     * Each constant's code is what equals, hashCode, name and toString work from, while getId
     * returns the second argument.
     */
    public static final ActivationTask ENTRY_0 = new ActivationTask(-450422450, 0);
    public static final ActivationTask ENTRY_1 = new ActivationTask(871085674, 1);
    public static final ActivationTask ENTRY_2 = new ActivationTask(-978218601, 2);
    public static final ActivationTask ENTRY_3 = new ActivationTask(1894237356, 3);
    public static final ActivationTask ENTRY_4 = new ActivationTask(1460287496, 4);
    public static final ActivationTask ENTRY_5 = new ActivationTask(-633466521, 5);
    public static final ActivationTask ENTRY_6 = new ActivationTask(-1147502842, 6);
    public static final ActivationTask ENTRY_7 = new ActivationTask(-1244227, 7);
    public static final ActivationTask ENTRY_8 = new ActivationTask(-876365997, 8);

    public static int cursor;

    public final int code;
    public final int id;

    static {
        // start works out to 0x4c plus 2, which is 78, so cursor begins at 78 and, being even,
        // skips the division by zero.
        int start = (1 ^ 0x4d) + ((1 & 0x4d) << 1);
        cursor = start % 128;
        if (start % 2 != 0) {
            int trap = 41 / 0;
        }
    }

    public ActivationTask(int code, int id) {
        this.code = code;
        this.id = id;
    }

    @Override public final int getId() {
        int state = seed;
        int low = state & 0x1f;
        // This adds low to (seed | 0x1f), so with seed 1 it is 1 + 31 and cursor becomes 32.
        cursor = (low + (state ^ 0x1f | low)) % 128;
        return id;
    }

    @Override public final boolean equals(Object o) {
        int state = cursor;
        int masked = state | 0x1f;
        // The expression reduces to cursor + 31, modulo 128.
        int next = ((masked << 1) - (~(state & 0x1f) & masked)) % 128;
        seed = next;
        if (this == o) {
            next += 53;
            cursor = next % 128;
            return true;
        }
        if (o != null) {
            next += 78;
            // step equals next + 77, and an odd step throws before the argument's type is checked.
            int step = -2 - ~next;
            cursor = step % 128;
            if (step % 2 != 0) {
                o.getClass();
                throw null;
            }
            Class<?> type = o.getClass();
            // An exact class match is required, and two instances compare equal when their codes
            // match, whatever their ids.
            if (ActivationTask.class == type) {
                int otherCode = ((ActivationTask) o).code;
                if (code == otherCode) {
                    seed = (cursor + 33) % 128;
                    return true;
                }
                int current = seed;
                int both = current & 0x19;
                int either = current | 0x19;
                cursor = ((both ^ either) + ((either & both) << 1)) % 128;
                return false;
            }
        }
        int last = cursor;
        // result is cursor + 81, and only an odd result reaches return false; an even one throws.
        int result = -2 - ~(((last | 0x52) << 1) - (last ^ 0x52));
        seed = result % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override public final int hashCode() {
        int state = seed;
        // This reduces to seed + 47, so seed 1 gives cursor 48.
        cursor = (((state | 0x2f) << 1) - (state ^ 0x2f)) % 128;
        return code;
    }

    @Override public final int name() {
        int state = seed;
        int sum = (state ^ 0x6a) + ((state & 0x6a) << 1);
        // next equals seed + 105, so with seed 1 it is 106, which is even, and the code is
        // returned.
        int next = ~sum + (sum << 1);
        cursor = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return code;
    }

    @Override public final String toString() {
        int state = seed;
        // This simplifies to seed + 27, so seed 1 gives 28 and the lookup below returns normally.
        int next = ((state ^ 0x1b | state & 0x1b) << 1) - ~-(~state & 0x1b | state & ~0x1b) - 1;
        cursor = next % 128;
        int parity = next % 2;
        int value = code;
        if (parity != 0) {
            String discarded = (String) CodeTable.nameOf(new Object[]{value}, 4186275, -4186272, value);
            throw null;
        }
        // CodeTable.nameOf receives the code both boxed in an array and as its last argument,
        // together with two fixed constants.
        return (String) CodeTable.nameOf(new Object[]{value}, 4186275, -4186272, value);
    }
}
