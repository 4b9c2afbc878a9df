/*
 * Holds a CipherPrimitives context and reaches it through a static dispatch that picks a branch
 * from the sum of two integers. Each branch reads and rewrites the shared static counters
 * flagState and stateIndex with % 128. A parity check on the new value then decides whether the
 * branch returns or throws. Branch 2 writes flag -1963706364 to the context.
 */
package crypto;

import arith.BitMath;
import com.e.c.crypto.CipherPrimitives;
import com.app.codec.core.CloseableResource;

public final class CipherSession implements CloseableResource {
   public static int stateIndex;
   public static int flagState = 1;
   public CipherPrimitives context;

    // The selector works out to first + second: 1 returns the context,
    // 2 returns context.writeFlag(...), 3 returns TRUE, other values return null.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        int notSecond = ~second;
        int selector = (first | hash) * 104
                + (~(second | (~hash | first)) * -104 + ((~(~first | notSecond) | ~(notSecond | hash)) * 104 + (second * -103 + first * -103)));
        Object result;
        if (selector != 1) {
            result = null;
            if (selector != 2) {
                if (selector != 3) {
                    CipherSession session = (CipherSession) args[0];
                    int state = stateIndex;
                    // next equals stateIndex + 89; with stateIndex 0, flagState becomes 89, and
                    // because next is odd, the division is skipped.
                    int next = ((state | 0x5a) << 1) - (state ^ 0x5a) - 1;
                    flagState = next % 128;
                    if (next % 2 == 0) {
                        int trap = 16 / 0;
                    }
                } else {
                    CipherSession session = (CipherSession) args[0];
                    int state = flagState;
                    int common = state & 0x19;
                    int doubled = (state ^ 0x19 | common) << 1;
                    int negated = -((state | 0x19) & ~common);
                    // doubled plus negated is 2 * (s | 25) - (s ^ 25), which equals s + 25; the
                    // result is stored modulo 128 as stateIndex.
                    int next = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                    stateIndex = next;
                    int mixed = next & ~0x37 | ~next & 0x37;
                    int carry = -(-((next & 0x37) << 1));
                    // sum is next + 55, so the throw runs only when next is even; for example,
                    // next 25 gives 80.
                    int sum = ((mixed | carry) << 1) - (mixed ^ carry);
                    flagState = sum % 128;
                    if (sum % 2 == 0) {
                        throw null;
                    }
                    result = Boolean.TRUE;
                }
            } else {
                CipherSession session = (CipherSession) args[0];
                int state = flagState;
                int mixed = state & ~0xd | ~state & 0xd;
                int carry = (state & 0xd) << 1;
                // sum is flagState + 13; when the sum is odd, writeFlag is still called before the
                // throw, so the flag write happens on both paths.
                int sum = (mixed ^ carry) + ((carry & mixed) << 1);
                stateIndex = sum % 128;
                int parity = sum % 2;
                CipherPrimitives primitives = session.context;
                if (parity != 0) {
                    primitives.writeFlag(-1963706364);
                    throw null;
                }
                result = primitives.writeFlag(-1963706364);
            }
        } else {
            CipherSession session = (CipherSession) args[0];
            int state = flagState;
            stateIndex = BitMath.combine(state & 0x6d, ~-(-(state | 0x6d)), 1, 128);
            result = session.context;
            // next is flagState + 9, so the division by zero runs when flagState is even; the
            // starting flagState of 1 gives 10, which avoids it.
            int next = ((state | 0xa) << 1) - (state ^ 0xa) - 1;
            stateIndex = next % 128;
            if (next % 2 != 0) {
                int trap = 20 / 0;
            }
        }
        return result;
    }

    @Override
    public final void close() {
        // The arguments sum to 0, so close runs the default branch, which advances flagState and
        // returns null.
        dispatch(new Object[]{this}, 1253775962, -1253775962, System.identityHashCode(this));
    }
}
