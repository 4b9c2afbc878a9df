/*
 * Holds an activation request as a mode number plus a private copy of its payload bytes. Equality,
 * hashing, writing into a ByteCursor and other payload work all go through one static dispatcher,
 * which picks a case from the sum of two selector ints. Each case updates at least one of two
 * static counters, mostly by adding a constant and reducing modulo 128, and the parity of the new
 * value chooses between the normal path and a path that throws. The counters are static and shared
 * by all instances, so the outcome of one call depends on the calls made before it.
 */
package activation;

import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.ByteCursor;
import com.e.c.crypto.EngineDispatcher;
import support.IntMath;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Immutable encoded activation request.
 *
 * <p>Payload bytes are compared and hashed by content.
 */
public final class ActivationCodeRequester {

    /**
     * Rolling state counters, updated on every dispatch call; their parity selects
     * between the regular path and a trap path.
     */
    public static int DuplicateBillCheck = 0;
    /**
     * Both counters start at different values, 0 and 1. Their updates are written as bitwise
     * identities that amount to addition, for example (s & k) + (s | k) equals s + k.
     */
    public static int dispatchState = 1;

    /**
     * Request mode integer.
     */
    public final int mode;

    /**
     * Opaque encoded activation request bytes. Copied on construction.
     */
    public final byte[] payload;


    /**
     * Create an activation-code requester with an encoded body.
     *
     * @throws IllegalArgumentException if {@code mode == 4} and
     *                                  {@code payload.length != 8}
     */
    public ActivationCodeRequester(int mode, byte[] payload) {
        // Only mode 4 checks the length. A null payload throws NullPointerException here for mode
        // 4, and at the clone below for any other mode.
        if (mode == 4) {
            if (payload.length != 8) throw new IllegalArgumentException();
        }
        this.mode = mode;
        // The clone keeps later writes to the caller's array from changing this request.
        this.payload = payload.clone();
    }

    @Override public final boolean equals(Object o) {
        // The two selectors sum to 5, the equality case. The identity hash only feeds selectorC,
        // which does not affect which case runs.
        return (Boolean) dispatch(new Object[]{this, o}, 1954916174, -1954916169, System.identityHashCode(this));
    }

    @Override public final int hashCode() {
        // The two selectors sum to 3, the hash case, and the boxed Integer result is unwrapped.
        return ((Integer) dispatch(new Object[]{this}, 358318945, -358318942, System.identityHashCode(this))).intValue();
    }

    /**
     * Selector-encoded operation dispatcher: the three ints are folded into an
     * operation number (1 write, 2 payload copy, 3 hash, 4 payload hand-off,
     * 5 equality, anything else payload value).
     */
    public static Serializable dispatch(Object[] args, int selectorA, int selectorB, int selectorC) {
        int invertedB = ~selectorB;
        // For every combination of bits this reduces to selectorA + selectorB, so selectorC never
        // changes the branch. For example, 1954916174 + (-1954916169) gives 5.
        int branch = (~(~selectorA | selectorC) | invertedB) * 301
                + ((~(invertedB | selectorC) | ~(~selectorC | selectorA)) * -301
                + (~(selectorA | selectorB | selectorC) * -301 + (selectorB * 302 + selectorA * -300)));
        Serializable result = null;
        switch (branch) {
            case 1: {
                {
                    ActivationCodeRequester requester = (ActivationCodeRequester) args[0];
                    // args[1] must be a ByteCursor. The ByteCursor calls below use selector sums
                    // of 13, 18 and 1, whose meaning lives in that class.
                    ByteCursor buffer = (ByteCursor) args[1];
                    int state = DuplicateBillCheck;
                    int common = state & 0x21;
                    int either = -(-(state | 0x21));
                    // (s & 33) + (s | 33) equals s + 33, so with DuplicateBillCheck at 0, next is
                    // 33, which is odd, and the else branch runs.
                    int next = (common & either) + (either | common);
                    dispatchState = next % 128;
                    skipLength: {
                        // Both branches write the mode first. They differ only in which mode skips
                        // the length: mode 2 on the even path and mode 4 on the odd path, where
                        // the constructor has fixed the payload at eight bytes.
                        if (next % 2 == 0) {
                            ByteCursor.dispatch(new Object[]{buffer, requester.mode}, 872296946, -872296933, requester.mode);
                            if (requester.mode == 2) {
                                break skipLength;
                            }
                        } else {
                            ByteCursor.dispatch(new Object[]{buffer, requester.mode}, 872296946, -872296933, requester.mode);
                            if (requester.mode == 4) {
                                break skipLength;
                            }
                        }
                        int length = requester.payload.length;
                        ByteCursor.dispatch(new Object[]{buffer, length}, -1412464505, 1412464523, length);
                        int lengthState = DuplicateBillCheck;
                        int lengthCommon = lengthState & 0x3f;
                        int lengthEither = -(-(lengthState ^ 0x3f | lengthCommon));
                        // This evaluates to (DuplicateBillCheck + 63) % 128.
                        dispatchState = ((lengthCommon ^ lengthEither) + ((lengthEither & lengthCommon) << 1)) % 128;
                    }
                    ByteCursor.dispatch(new Object[]{buffer, requester.payload}, -623922764, 623922765, System.identityHashCode(buffer));
                    int finalState = dispatchState;
                    int finalCommon = finalState & 0x13;
                    int finalEither = -(-(finalState ^ 0x13 | finalCommon));
                    // This evaluates to (dispatchState + 19) % 128 and runs whether or not the
                    // length was skipped.
                    DuplicateBillCheck = (((finalCommon | finalEither) << 1) - (finalEither ^ finalCommon)) % 128;
                }
                break;
            }
            case 2: {
                {
                    ActivationCodeRequester requester = (ActivationCodeRequester) args[0];
                    int state = dispatchState;
                    int either = state | 0x39;
                    // This equals dispatchState + 57. Starting from 1 it gives 58, so the even
                    // branch returns a fresh copy.
                    int next = (either << 1) - (~(state & 0x39) & either);
                    DuplicateBillCheck = next % 128;
                    byte[] bytes = requester.payload;
                    if (next % 2 != 0) {
                        result = bytes.clone();
                        // On odd parity the clone is assigned, but the integer division by zero
                        // then throws ArithmeticException, so no copy reaches the caller.
                        int trap = 3 / 0;
                    } else {
                        result = bytes.clone();
                    }
                }
                break;
            }
            case 3: {
                {
                    ActivationCodeRequester requester = (ActivationCodeRequester) args[0];
                    int state = DuplicateBillCheck;
                    int common = state & 0x1d;
                    // XOR plus twice AND is addition, so next is DuplicateBillCheck + 29.
                    int next = ((state | 0x1d) & ~common) + (common << 1);
                    dispatchState = next % 128;
                    int hash;
                    if (next % 2 == 0) {
                        // On even parity the hash is (mode - 114) shifted right unsigned by the
                        // payload hash; Java uses only the low five bits of that hash as the shift
                        // count.
                        hash = requester.mode - 114 >>> Arrays.hashCode(requester.payload);
                    } else {
                        int scaledMode = requester.mode * 31;
                        int payloadHash = Arrays.hashCode(requester.payload);
                        int mixed = scaledMode ^ payloadHash;
                        // This simplifies to payloadHash + scaledMode, that is 31 * mode +
                        // Arrays.hashCode(payload). With mode 2 and an empty payload (hash 1) the
                        // result is 63.
                        hash = ((payloadHash & scaledMode | mixed) << 1) - ~-mixed - 1;
                    }
                    int afterState = DuplicateBillCheck;
                    // This adds 65 to DuplicateBillCheck, modulo 128, after the hash is chosen.
                    dispatchState = ((afterState ^ 0x41) + ((afterState & 0x41) << 1)) % 128;
                    result = hash;
                }
                break;
            }
            case 4: {
                {
                    ActivationCodeRequester instance = (ActivationCodeRequester) args[0];
                    int state = DuplicateBillCheck;
                    // This reduces to DuplicateBillCheck + 95. On even parity the payload is
                    // handed over and NullPointerException is then thrown.
                    int next = ((state ^ 0x5f | state & 0x5f) << 1) - ~-(~state & 0x5f | state & ~0x5f) - 1;
                    dispatchState = next % 128;
                    if (next % 2 == 0) {
                        // The EngineDispatcher selectors sum to 1, and the internal payload array
                        // itself is passed, not a clone.
                        EngineDispatcher.dispatch(new Object[]{instance.payload}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                        throw null;
                    }
                    EngineDispatcher.dispatch(new Object[]{instance.payload}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    int afterState = DuplicateBillCheck;
                    int common = afterState & 0x1d;
                    int either = -(-(afterState ^ 0x1d | common));
                    // after is DuplicateBillCheck + 29. It differs from next by 66, so it has the
                    // same parity.
                    int after = (common ^ either) + ((either & common) << 1);
                    dispatchState = after % 128;
                    if (after % 2 == 0) {
                        throw null;
                    }
                }
                break;
            }
            case 5: {
                {
                    ActivationCodeRequester requester = (ActivationCodeRequester) args[0];
                    Object other = args[1];
                    int state = DuplicateBillCheck;
                    // 87 is odd, so the call continues only when DuplicateBillCheck is even; an
                    // odd counter throws NullPointerException.
                    int next = state + 87;
                    int reduced = next % 128;
                    dispatchState = reduced;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    if (requester == other) {
                        int common = reduced & 0x75;
                        // This adds 117 to the reduced value: for example 87 + 117 = 204, stored
                        // as 76.
                        DuplicateBillCheck = ((~common & (reduced | 0x75)) + (common << 1)) % 128;
                        result = Boolean.TRUE;
                    } else {
                        mismatch: {
                            if (other != null) {
                                // This evaluates to state + 101, which has the same parity as
                                // state + 87, so on this path check is odd.
                                int check = (state & 0x65) - ~(state | 0x65) - 1;
                                dispatchState = check % 128;
                                if (check % 2 == 0) {
                                    requester.getClass();
                                    throw null;
                                }
                                // This is an exact runtime-class comparison, so any other type
                                // yields false.
                                if (requester.getClass() == other.getClass()) {
                                    ActivationCodeRequester candidate = (ActivationCodeRequester) other;
                                    if (requester.mode != candidate.mode) {
                                        int modeState = dispatchState;
                                        int modeCommon = modeState & 0x79;
                                        int modeEither = -(-(modeState | 0x79));
                                        // This equals dispatchState + 121. With check odd the sum
                                        // is even, so break mismatch jumps straight to the false
                                        // result.
                                        int modeAfter = ((modeCommon | modeEither) << 1) - (modeEither ^ modeCommon);
                                        DuplicateBillCheck = modeAfter % 128;
                                        if (modeAfter % 2 != 0) {
                                            throw null;
                                        }
                                        break mismatch;
                                    }
                                    // Payloads compare by length and then element by element.
                                    boolean equal = Arrays.equals(requester.payload, candidate.payload);
                                    int equalState = DuplicateBillCheck;
                                    int equalCommon = equalState & 0x31;
                                    int equalEither = -(-(equalState ^ 0x31 | equalCommon));
                                    int equalAfter = (equalCommon & equalEither) + (equalEither | equalCommon);
                                    dispatchState = equalAfter % 128;
                                    if (equalAfter % 2 == 0) {
                                        int trap = 60 / 0;
                                        result = equal;
                                        break;
                                    }
                                    result = equal;
                                    // This unlabeled break leaves the switch, so the Boolean.FALSE
                                    // assignment below is skipped.
                                    break;
                                }
                            }
                            // This is reached for a null argument or a different class. Both leave
                            // dispatchState odd, so adding 91 gives an even value.
                            int falseState = dispatchState;
                            int falseCommon = falseState & 0x5b;
                            int falseEither = -(-(falseState ^ 0x5b | falseCommon));
                            int falseAfter = (falseCommon & falseEither) + (falseEither | falseCommon);
                            DuplicateBillCheck = falseAfter % 128;
                            if (falseAfter % 2 != 0) {
                                throw null;
                            }
                        }
                        result = Boolean.FALSE;
                    }
                }
                break;
            }
            default: {
                {
                    ActivationCodeRequester requester = (ActivationCodeRequester) args[0];
                    // args[1] must be a Number. Its int value is returned unless the short-payload
                    // branch replaces it.
                    int value = ((Number) args[1]).intValue();
                    int next = dispatchState + 17;
                    int reduced = next % 128;
                    DuplicateBillCheck = reduced;
                    int updated;
                    // next is dispatchState + 17. Odd parity keeps payloads longer than 3 bytes
                    // and even parity those longer than 4, so the outcome for a 4-byte payload
                    // depends on the counter.
                    if (next % 2 != 0 ? requester.payload.length > 3 : requester.payload.length > 4) {
                        updated = ((reduced & 0x75) + (reduced | 0x75)) % 128;
                    } else {
                        byte[] bytes = requester.payload;
                        int length = bytes.length;
                        // ByteCodec is called over the whole payload with selectors summing to 24,
                        // and its Integer result becomes the return value.
                        value = ((Integer) ByteCodec.dispatch(new Object[]{bytes, 0, length}, -2077011104, 2077011128, 0)).intValue();
                        int afterState = DuplicateBillCheck;
                        updated = IntMath.subtractMod(afterState ^ 0x7b, ~-(-((afterState & 0x7b) << 1)), 1, 128);
                    }
                    dispatchState = updated;
                    // The int is autoboxed to Integer, which satisfies the Serializable return
                    // type.
                    result = value;
                }
                break;
            }
        }
        // result stays null for case 1, and for case 4 when it completes.
        return result;
    }
}
