/*
 * Defines two fixed instances, ALPHA and BETA, each pairing an int code with an index, and finds
 * them by either value, returning null for other inputs. Each lookup and overridden method first
 * moves the shared static counters, counter and shadowCounter, by a fixed step modulo 128 and
 * tests the parity of the new value. On one parity it throws, through throw null (a
 * NullPointerException) or an int division by zero (an ArithmeticException), so results depend on
 * the order of earlier calls across all instances.
 */
package switch_;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class Mode2 implements Identified {

    // Opaque control-flow counters, each method reads one and updates the other.
    public static int counter = 1;
    public static final Mode2
            ALPHA = new Mode2(-546673880, 0),
            BETA  = new Mode2(89228382, 1);
    public static int shadowCounter;
    public final int code;
    public final int index;

    static {
        int low = 1 & 0x1f;
        // With low = 1, the first argument is (30 | 1) << 1 = 62 and the second is ~-(30) = 29.
        shadowCounter = counters.Seeds.compute((1 ^ 0x1f | low) << 1, ~-(~low & (1 | 0x1f)), 1, 128);
    }

    public Mode2(int code, int index) {
        this.code = code;
        this.index = index;
    }

    public static Mode2 fromCode(int code) {
        int start = counter;
        int flipped = start ^ 5;
        int doubled = (start & 5 | flipped) << 1;
        int negated = -flipped;
        // The bit expressions reduce to a sum: doubled + negated equals start + 5, so from counter
        // = 1 next is 6.
        int next = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        shadowCounter = next;
        if (code != -546673880) {
            if (code != 89228382) {
                // (a & b) + (a | b) equals a + b, so step is next + 81.
                int step = (next & 0x52) + (next | 0x52) - 1;
                counter = step % 128;
                if (step % 2 == 0) {
                    throw null;
                }
                return null;
            }
            Mode2 result = BETA;
            int common = start & 0xf;
            int left = (start | 0xf) & ~common;
            int right = -(-(common << 1));
            // left is start ^ 15 and right is twice start & 15, so their sum is start + 15.
            shadowCounter = ((left ^ right) + ((left & right) << 1)) % 128;
            return result;
        }
        Mode2 result = ALPHA;
        // step is next + 0x71; from next = 6 it is 119, which is odd, so counter becomes 119 and
        // ALPHA is returned.
        int step = (next ^ 0x71) + ((next & 0x71) << 1);
        counter = step % 128;
        if (step % 2 == 0) {
            int trap = 33 / 0;
        }
        return result;
    }

    public static Mode2 fromIndex(int index) {
        int start = shadowCounter;
        int doubled = (start ^ 0x6b | start & 0x6b) << 1;
        int negated = -(start & ~0x6b | ~start & 0x6b);
        // Adds 0x6b to shadowCounter, writing the result into counter rather than back into
        // shadowCounter.
        int next = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
        counter = next;
        if (index != 0) {
            if (index != 1) {
                int step = (next ^ 0x33) + ((next & 0x33) << 1);
                shadowCounter = step % 128;
                if (step % 2 != 0) {
                    int trap = 85 / 0;
                }
                return null;
            }
            Mode2 result = BETA;
            int common = start & 9;
            // Reduces to start + 9, modulo 128.
            counter = (((start ^ 9 | common) << 1) - ((start | 9) & ~common)) % 128;
            return result;
        }
        Mode2 result = ALPHA;
        // Uses start, not next, and reduces to start + 0x5d.
        int step = (start & ~0x5d | ~start & 0x5d) - ~-(-((start & 0x5d) << 1)) - 1;
        counter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        int start = shadowCounter;
        boolean matched = true;
        // step is start + 0x31; the identity check follows on either parity, after the trap on the
        // even one.
        int step = ((start | 0x31) << 1) - (start ^ 0x31);
        counter = step % 128;
        if (step % 2 == 0) {
            int trap = 11 / 0;
            if (this == obj) {
                counter = (((start | 0x27) << 1) - (start ^ 0x27)) % 128;
                return true;
            }
        } else if (this == obj) {
            counter = (((start | 0x27) << 1) - (start ^ 0x27)) % 128;
            return true;
        }
        if (obj != null) {
            int common = start & 0x37;
            int check = ((start ^ 0x37 | common) << 1) - ~-((start | 0x37) & ~common) - 1;
            counter = check % 128;
            if (check % 2 == 0) {
                throw null;
            }
            Class type = obj.getClass();
            // Compares the exact runtime class, so only Mode2 objects reach the code comparison;
            // index is never compared.
            if (Mode2.class == type) {
                int otherCode = ((Mode2) obj).code;
                if (code == otherCode) {
                    int current = counter;
                    int low = current & 9;
                    int high = -(-(current | 9));
                    int sum = (low & high) + (high | low);
                    shadowCounter = sum % 128;
                    // sum is current + 9; even when the codes match, an odd sum makes the result
                    // false.
                    return sum % 2 != 0 ? false : matched;
                }
                int current = shadowCounter;
                int sum = (current ^ 0x59) + ((current & 0x59) << 1);
                counter = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return false;
            }
        }
        // -2 - ~x is x - 1, so tail is counter + 115.
        int tail = -2 - ~(counter + 116);
        shadowCounter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int getId() {
        int start = counter;
        int low = start & 0xf;
        int high = start ^ 0xf | low;
        // sum is (start & 15) + (start | 15), that is start + 15.
        int sum = (low & high) + (high | low);
        shadowCounter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 42 / 0;
        }
        return index;
    }

    @Override
    public final int name() {
        int start = counter;
        // step reduces to start + 29; shadowCounter is then overwritten with start + 59.
        int step = -2 - ~(((start | 0x1e) << 1) - (start ^ 0x1e));
        shadowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        start += 59;
        shadowCounter = start % 128;
        return code;
    }

    @Override
    public final int hashCode() {
        // Returns code, so equal objects, which need equal codes, get equal hash codes.
        int sum = shadowCounter + 117;
        counter = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return code;
    }

    @Override
    public final String toString() {
        int start = shadowCounter;
        int doubled = (start ^ 0x17 | start & 0x17) << 1;
        int negated = -(~start & 0x17 | start & ~0x17);
        // step is start + 0x17; both branches below make the same CodeTable call and cast its
        // result to String.
        int step = ((doubled | negated) << 1) - (negated ^ doubled);
        counter = step % 128;
        int parity = step % 2;
        int value = code;
        String text;
        if (parity == 0) {
            text = (String) CodeTable.invoke(new Object[]{value}, 4186275, -4186272, value);
            int trap = 64 / 0;
        } else {
            text = (String) CodeTable.invoke(new Object[]{value}, 4186275, -4186272, value);
        }
        return text;
    }
}
