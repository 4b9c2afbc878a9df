/*
 * Holds a CipherPrimitives context and a shared static stateIndex counter, both reached through
 * one static dispatch method that picks a branch from the sum of two integers. Branch 1 returns
 * the context and advances the counter, while close calls branch 2.
 */
package crypto;

import com.e.c.crypto.CipherPrimitives;
import com.app.codec.core.CloseableResource;

public final class CipherGuard implements CloseableResource {
   public static int stateIndex;
   public CipherPrimitives context;

    // The selector works out to first + second: 1 returns the context,
    // 2 returns null, other values return TRUE.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        int onlyFirst = ~(~first | second);
        int selector = (~(first | hash) | (~(~second | first) | onlyFirst)) * 70
                + (~(first | second | hash) * 70 + ((~(second | hash) | onlyFirst) * -140 + (second * -69 + first * 71)));
        Object result;
        if (selector != 1) {
            if (selector != 2) {
                CipherGuard guard = (CipherGuard) args[0];
                result = Boolean.TRUE;
            } else {
                CipherGuard guard = (CipherGuard) args[0];
                int state = stateIndex;
                // (state ^ 7) + 2 * (state & 7) equals state + 7, so the throw runs only when
                // stateIndex is odd.
                int parity = ((state ^ 7) + ((state & 7) << 1)) % 2;
                result = null;
                if (parity == 0) {
                    throw null;
                }
            }
        } else {
            CipherGuard guard = (CipherGuard) args[0];
            int state = stateIndex;
            int common = state & 0x27;
            // next is (state + 39) % 128, so the stored value becomes (state + 98) % 128; for
            // example, 0 becomes 98.
            int next = (((state | 0x27) & ~common) + (common << 1)) % 128;
            result = guard.context;
            stateIndex = (next + 59) % 128;
        }
        return result;
    }

    @Override
    public final void close() {
        // The arguments sum to 2, so close takes the parity branch, and the identity hash cancels
        // out of the selector.
        dispatch(new Object[]{this}, -1700871345, 1700871347, System.identityHashCode(this));
   }
}
