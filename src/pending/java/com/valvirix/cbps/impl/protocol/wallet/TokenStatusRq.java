/*
 * Wraps an EntryList payload and moves it through a Dispatcher as a run of tagged fields. decode
 * walks the payload's entries and gives the dispatcher a numeric tag and a value for each
 * recognised key hash. encode reads a count, tags and values back and passes each one to the
 * payload under the key hash paired with its tag; tags 1 to 5 pair with the same hashes in both
 * directions. Apart from the constructors, every method rewrites the static opState and opSeed and
 * can throw when a parity test on them fails, so the order of calls across all instances decides
 * whether a call completes.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import com.e.a.a.dispatch.ZoneAdjustable;

import com.e.a.a.dispatch.ClosableSource;
import com.codec.runtime.core.dispatch.DeliverActivationCodeCoroutine;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;

import java.util.Objects;

import enums.Mode2;

/**
 * Final, so the exact-class test in equals matches every instance of this type. Both counters
 * below are static and shared by every instance.
 */
public final class TokenStatusRq implements ClosableSource, DeliverActivationCodeCoroutine<TokenStatusRq, EntryList> {
    // Rolling state shared by the parity checks in every member; an unexpected parity throws.
    public static int opState;
    /**
     * opSeed starts at 1 and opState at 0. With these values a first toString passes its test (0 +
     * 57 = 57, odd), and a first decode computes 1 + 103 = 104, even, so it avoids the division by
     * zero.
     */
    public static int opSeed = 1;
    /**
     * Never null: the no-arg constructor creates an empty list and the other rejects null, so
     * every method dereferences it without a check.
     */
    public final EntryList payload;

    public TokenStatusRq() {
        this.payload = new EntryList();
    }

    public TokenStatusRq(final EntryList element) {
        // Fails fast with NullPointerException so the non-null rule on payload holds; the given
        // list is stored by reference.
        Objects.requireNonNull(element);
        this.payload = element;
    }

    /**
     * Returns the payload after one state step and throws NullPointerException when mixedSum is
     * odd, that is when scrambleRange yields an even opSeed.
     */
    public final EntryList unwrapElement() {
        int seedScrambler = opState;
        int masked = seedScrambler & 9;
        int scrambledSeed = ZoneAdjustable.scrambleRange(masked, ~-(-(seedScrambler ^ 9 | masked)), 1, 128);
        opSeed = scrambledSeed;
        // The two lines reduce to scrambledSeed + 0x5e - 1: ((a | b) << 1) - (a ^ b) equals a + b,
        // and ~x + (x << 1) equals x - 1. The same identities recur throughout.
        int sum = ((scrambledSeed | 0x5e) << 1) - (scrambledSeed ^ 0x5e);
        int mixedSum = ~sum + (sum << 1);
        opState = mixedSum % 128;
        if (mixedSum % 2 != 0) {
            throw null;
        }
        return payload;
    }

    /**
     * Builds a new instance around the given buffer, which must be an EntryList or the cast throws
     * ClassCastException; the receiver is unchanged. opSeed becomes (opState + 103) % 128, and the
     * call throws unless that value is odd.
     */
    @Override
    public final DeliverActivationCodeCoroutine wrap(final TaggedBuffer element) {
        System.identityHashCode(this);
        System.identityHashCode(this);
        EntryList entryList = (EntryList) element;
        TokenStatusRq wrapped = new TokenStatusRq(entryList);
        int obfuscatedState = opState;
        int obfuscatedSum = ((obfuscatedState | 0x68) << 1) - (obfuscatedState ^ 0x68);
        int opMix = (~obfuscatedSum + (obfuscatedSum << 1)) % 128;
        opSeed = opMix;
        // These steps sum to opMix + 0x55: opResult is twice (opMix | 0x55) and waveCheck is
        // -(opMix ^ 0x55), so waveAdj is odd exactly when opMix is even.
        int shared = opMix & 0x55;
        int opResult = (opMix ^ 0x55 | shared) << 1;
        int waveCheck = -((opMix | 0x55) & ~shared);
        int waveAdj = (opResult ^ waveCheck) + ((waveCheck & opResult) << 1);
        opState = waveAdj % 128;
        if (waveAdj % 2 != 0) {
            throw null;
        }
        return wrapped;
    }

    /**
     * mix is opState + 0x69. When opState is odd, mix is even: unwrapElement still runs and
     * advances state, and then the call throws. Otherwise the payload is returned and opState
     * becomes opSeed + 0x0b.
     */
    @Override
    public final TaggedBuffer getPayload() {
        int seed = opState;
        int mix = (seed ^ 0x69) + ((seed & 0x69) << 1);
        opSeed = mix % 128;
        if (mix % 2 == 0) {
            unwrapElement();
            throw null;
        }
        EntryList unwrapped = unwrapElement();
        int opSeedTransform = opSeed;
        opState = (((opSeedTransform | 0xb) << 1) - (opSeedTransform ^ 0xb)) % 128;
        return unwrapped;
    }

    /**
     * Reads the entry count from the payload. An empty list yields one dispatcher call carrying 0
     * and returns. A non-empty list is framed by a start call and an end call around one tagged
     * field per recognised entry; entries with any other key hash are skipped.
     */
    @Override
    public final void decode(final Dispatcher dispatcher) {
        int obfuscatedState = opSeed;
        // flipped is opSeed ^ 0x67 and carry is twice the shared bits, so mixedState is opSeed +
        // 103. With opSeed 1 it is 104 and the else branch runs.
        int flipped = obfuscatedState & ~0x67 | ~obfuscatedState & 0x67;
        int carry = (obfuscatedState & 0x67) << 1;
        int mixedState = ((flipped | carry) << 1) - (carry ^ flipped);
        opState = mixedState % 128;
        int opCheck = mixedState % 2;
        int i = 0;
        EntryList entries = payload;
        int count;
        entriesPresent: {
            if (opCheck != 0) {
                count = ((Integer) EntryList.dispatchEntry(new Object[] { entries }, 206574900, -206574866, System.identityHashCode(entries))).intValue();
                // Integer division by zero throws ArithmeticException, so this branch never
                // reaches its count test; decode only continues when opSeed is odd.
                int trap = 65 / 0;
                if (count != 0) {
                    break entriesPresent;
                }
            } else {
                count = ((Integer) EntryList.dispatchEntry(new Object[] { entries }, 206574900, -206574866, System.identityHashCode(entries))).intValue();
                if (count != 0) {
                    break entriesPresent;
                }
            }
            // Empty-payload path: 0 goes to the dispatcher instead of the framed list. The test
            // after it throws unless opSeed + 7 is even.
            Object[] targetObject = new Object[] { dispatcher, 0 };
            Dispatcher.dispatch(targetObject, 2027605755, -2027605748, 0);
            int adjustedOp = opSeed;
            // (a & 8) + (a | 8) equals a + 8 and -2 - ~x equals x - 1, so flag is opSeed + 7.
            int flag = -2 - ~((adjustedOp & 8) + (adjustedOp | 8));
            opState = flag % 128;
            if (flag % 2 != 0) {
                throw null;
            }
            return;
        }
        // The start call here and the end call after the loop frame the per-entry output; both run
        // only when the count is non-zero.
        Object[] beginTarget = new Object[] { dispatcher };
        Dispatcher.dispatch(beginTarget, 1208310311, -1208310305, System.identityHashCode(dispatcher));

        int streamState = opSeed;
        opState = (((streamState | 0x17) << 1) - (streamState ^ 0x17)) % 128;

        // count is read once before the loop, so the loop visits exactly indices 0 to count - 1.
        while (i < count) {
            int streamFlag = opState;
            // mask, blend and adjust add up to opState + 0x35. An even result fetches the token
            // and then throws, so each pass needs opState odd on entry.
            int mask = streamFlag & 0x35;
            int blend = (streamFlag | 0x35) & ~mask;
            int adjust = -(-(mask << 1));
            int res = (blend ^ adjust) + ((blend & adjust) << 1);
            opSeed = res % 128;
            if (res % 2 == 0) {
                ((SecureToken) EntryList.dispatchEntry(new Object[] { entries, i }, -476052109, 476052115, i)).getKeyHash();
                throw null;
            }
            SecureToken testToken = (SecureToken) EntryList.dispatchEntry(new Object[] { entries, i }, -476052109, 476052115, i);
            Mode2 mode;
            // Each recognised hash sends a long tag and then the token's value with the dispatcher
            // through OpcodeDispatcher. The pairs are -1842058026 to 3, 1752981687 to 1,
            // -1004478178 to 2, 1790522850 to 4 and -900543307 to 5, which are the tags encode
            // maps back to the same hashes.
            switch (testToken.getKeyHash()) {
                case -1842058026: {
                    Object[] dispatch1 = new Object[] { dispatcher, 3L };
                    Dispatcher.dispatch(dispatch1, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] dispatch2Args = new Object[2];
                    Object[] access1 = { testToken };
                    System.identityHashCode(testToken);
                    dispatch2Args[0] = SecureToken.getValue(access1);
                    dispatch2Args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(dispatch2Args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int opUpdate = opSeed;
                    int shared = opUpdate & 0x6f;
                    int merged = opUpdate ^ 0x6f | shared;
                    opState = ((shared & merged) + (merged | shared)) % 128;
                    break;
                }

                case 1752981687: {
                    Object[] dispatch3 = new Object[] { dispatcher, 1L };
                    Dispatcher.dispatch(dispatch3, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    Object[] dispatch4Args = new Object[2];
                    Object[] access2 = { testToken };
                    System.identityHashCode(testToken);
                    dispatch4Args[0] = SecureToken.getValue(access2);
                    dispatch4Args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(dispatch4Args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int op = opState;
                    int opFlipped = op ^ 0x4f;
                    int opShifted = (op & 0x4f | opFlipped) << 1;
                    int opNegated = -opFlipped;
                    opSeed = (((opShifted | opNegated) << 1) - (opShifted ^ opNegated)) % 128;
                    break;
                }

                case -1004478178: {
                    Object[] dispatch5 = new Object[] { dispatcher, 2L };
                    Dispatcher.dispatch(dispatch5, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] dispatch6Args = new Object[2];
                    Object[] access3 = { testToken };
                    System.identityHashCode(testToken);
                    dispatch6Args[0] = SecureToken.getValue(access3);
                    dispatch6Args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(dispatch6Args, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    int updatedOp = opState;
                    opSeed = (((updatedOp | 0x51) << 1) - (~updatedOp & 0x51 | updatedOp & ~0x51)) % 128;
                    break;
                }

                case -900543307: {
                    Object[] token4Args = new Object[1];
                    Object[] accessToken4 = { testToken };
                    System.identityHashCode(testToken);
                    // Java evaluates arguments left to right, so the assignment inside the
                    // identityHashCode argument fills token4Args[0] before TaggedBuffer.dispatch
                    // runs. The int it returns is looked up as a Mode2.
                    mode = Mode2.fromIndex(((Integer) TaggedBuffer.dispatch(token4Args, 133283821, -133283820,
                            System.identityHashCode(token4Args[0] = SecureToken.getValue(accessToken4)))).intValue());
                    // An index with no Mode2 writes nothing for this entry, not even the tag.
                    if (mode != null) {
                        int opUpdate = opState;
                        int either = opUpdate | 0x7b;
                        int doubled = either << 1;
                        int negated = -(~(opUpdate & 0x7b) & either);
                        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                        opSeed = sum % 128;
                        // sum is opState + 0x7b. When it is even, tag 5 and the index are written
                        // and then the call throws.
                        if (sum % 2 == 0) {
                            Object[] dispatchSymbol = new Object[] { dispatcher, 5L };
                            Dispatcher.dispatch(dispatchSymbol, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            Object[] dispatchResult4 = new Object[] { dispatcher, (long) mode.getIndex() };
                            Dispatcher.dispatch(dispatchResult4, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            throw null;
                        }
                        Object[] dispatchSymbol = new Object[] { dispatcher, 5L };
                        Dispatcher.dispatch(dispatchSymbol, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] dispatchResult4 = new Object[] { dispatcher, (long) mode.getIndex() };
                        Dispatcher.dispatch(dispatchResult4, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    }
                    break;
                }

                case 1790522850: {
                    Object[] dispatch7 = new Object[] { dispatcher, 4L };
                    Dispatcher.dispatch(dispatch7, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    Object[] dispatch8Args = new Object[2];
                    Object[] access5 = { testToken };
                    System.identityHashCode(testToken);
                    dispatch8Args[0] = SecureToken.getValue(access5);
                    dispatch8Args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(dispatch8Args, 1204756384, -1204756363, (int) System.currentTimeMillis());

                    opSeed = (opState + 23) % 128;
                    break;
                }
                // An unrecognised hash produces no output but still advances the index and state.
                default:
                    break;
            }
            // Advances the index by one.
            int streamUpdate = -2 - ~(((i | 0x45) << 1) - (i ^ 0x45));
            // streamUpdate is i + 0x45 - 1 = i + 68. The next lines add ~0x42, which is -67, so i
            // = 0 goes to 68 and then to 1.
            int streamKept = streamUpdate & ~0x42;
            int streamResult = (streamUpdate | 0xffffffbd) & ~streamKept;
            int streamCarry = streamKept << 1;
            i = (streamResult & streamCarry) + (streamResult | streamCarry);
            // -2 - ~x is x - 1, so opState becomes opSeed + 59 before the next pass.
            opState = (-2 - ~(opSeed + 60)) % 128;
        }
        // End call matching the start call above; the empty path returns before reaching it.
        Object[] endObject = new Object[] { dispatcher };
        Dispatcher.dispatch(endObject, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int finalOpSeed = opSeed;
        opState = ((finalOpSeed ^ 0x69) + ((finalOpSeed & 0x69) << 1)) % 128;
    }

    /**
     * Reads a field count from the dispatcher, then one long tag per field. Tags 1 to 4 also read
     * a value through OpcodeDispatcher and pass it, with the payload and that tag's key hash, to
     * EntryList.dispatchEntry. Tag 5 reads a second long as a Mode2 index, and any other tag reads
     * nothing more.
     */
    @Override
    public final void encode(final Dispatcher dispatcher) {
        int seed = opState;
        // Reduces to opSeed = (opState + 0x67) % 128. Java's % keeps the sign of the left operand,
        // so the counters can go negative, and an odd negative value gives -1 % 2, which is
        // non-zero.
        opSeed = (((seed ^ 0x67 | seed & 0x67) << 1) - (~seed & 0x67 | seed & ~0x67)) % 128;
        // The count is read once; a negative value switches the loop to asking the dispatcher
        // before each field.
        int dispatchResult = ((Integer) Dispatcher.dispatch(new Object[] { dispatcher }, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int seedUpdate = opSeed;
        int seedSum = ((seedUpdate | 0x48) << 1) - (seedUpdate ^ 0x48);
        opState = (~seedSum + (seedSum << 1)) % 128;
        int i = 0;
        while (true) {
            // A negative count means the field list is read until the dispatcher reports its end.
            fieldsPending: {
                if (dispatchResult >= 0) {
                    // loopSum is opState + 0x5f and the call throws when it is even, so with a
                    // non-negative count each pass needs opState odd. A negative count skips this
                    // test.
                    int loopState = opState;
                    int loopSum = (loopState & 0x5f) + (loopState | 0x5f);
                    opSeed = loopSum % 128;
                    if (loopSum % 2 == 0) {
                        throw null;
                    }
                    // While i is below the count, control leaves the block to read a field. With
                    // count 0 the first pass falls through to the return without reading anything.
                    if (i < dispatchResult) {
                        int flipped = loopState & ~0x19 | ~loopState & 0x19;
                        int carry = (loopState & 0x19) << 1;
                        opSeed = ((flipped & carry) + (carry | flipped)) % 128;
                        break fieldsPending;
                    }
                } else if (!((Boolean) Dispatcher.dispatch(new Object[] { dispatcher }, -1014706746, 1014706759, System.identityHashCode(dispatcher))).booleanValue()) {
                    break fieldsPending;
                }
                // Reached when the counted fields are all read or the dispatcher's query returns
                // false; state advances once more before the return.
                int endState = opState;
                int endShared = endState & 0x57;
                int endMerged = -(-(endState ^ 0x57 | endShared));
                opSeed = ((endShared ^ endMerged) + ((endMerged & endShared) << 1)) % 128;
                return;
            }
            // The tag arrives as a long and is narrowed to int, which keeps only its low 32 bits.
            int opTarget = (int) ((Long) Dispatcher.dispatch(new Object[] { dispatcher }, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList currentPayload = payload;

            if (opTarget == 5) {
                // A second long is consumed as the Mode2 index even when the lookup returns null
                // and nothing is passed on.
                Mode2 modeResult = Mode2.fromIndex((int) ((Long) Dispatcher.dispatch(new Object[] { dispatcher }, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue());
                if (modeResult != null) {
                    int modeSeed = opSeed;
                    int modeFlipped = modeSeed ^ 0x71;
                    int modeShifted = (modeSeed & 0x71 | modeFlipped) << 1;
                    int modeNegated = -modeFlipped;
                    int modeSum = (modeShifted & modeNegated) + (modeShifted | modeNegated);
                    opState = modeSum % 128;
                    // modeSum is opSeed + 0x71. An odd sum hands the mode to the payload and then
                    // throws.
                    if (modeSum % 2 != 0) {
                        Object[] dispatch = new Object[3];
                        dispatch[0] = currentPayload;
                        int name = modeResult.name();
                        dispatch[1] = -900543307;
                        dispatch[2] = name;
                        TaggedBuffer ciphertextBytes = (TaggedBuffer) EntryList.dispatchEntry(dispatch, -901054084, 901054088, -900543307);
                        throw null;
                    }
                    Object[] dispatch = new Object[3];
                    dispatch[0] = currentPayload;
                    int name = modeResult.name();
                    dispatch[1] = -900543307;
                    dispatch[2] = name;
                    TaggedBuffer ciphertextBytes = (TaggedBuffer) EntryList.dispatchEntry(dispatch, -901054084, 901054088, -900543307);
                }

            } else if (opTarget == 4) {
                // Tags 1 to 4 share this shape: read a value from the dispatcher, then pass it
                // with the key hash that decode maps to the same tag, so one round trip keeps each
                // entry under its hash.
                Object[] computeShare = new Object[3];
                computeShare[0] = currentPayload;
                TaggedBuffer keyPair = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { dispatcher }, -241019805, 241019823, (int) System.currentTimeMillis());
                computeShare[1] = 1790522850;
                computeShare[2] = keyPair;
                TaggedBuffer sealedWord = (TaggedBuffer) EntryList.dispatchEntry(computeShare, 2116549048, -2116549025, 1790522850);
                opSeed = (opState + 53) % 128;

            } else if (opTarget == 3) {
                Object[] computeShare = new Object[3];
                computeShare[0] = currentPayload;
                TaggedBuffer keyPair = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { dispatcher }, -241019805, 241019823, (int) System.currentTimeMillis());
                computeShare[1] = -1842058026;
                computeShare[2] = keyPair;
                TaggedBuffer sealedWord = (TaggedBuffer) EntryList.dispatchEntry(computeShare, 2116549048, -2116549025, -1842058026);
                System.identityHashCode(this);
                System.identityHashCode(this);

            } else if (opTarget == 2) {
                Object[] computeShare = new Object[3];
                computeShare[0] = currentPayload;
                TaggedBuffer keyPair = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { dispatcher }, -241019805, 241019823, (int) System.currentTimeMillis());
                computeShare[1] = -1004478178;
                computeShare[2] = keyPair;
                TaggedBuffer sealedWord = (TaggedBuffer) EntryList.dispatchEntry(computeShare, 2116549048, -2116549025, -1004478178);
                int tagSeed = opSeed;
                int tagShared = tagSeed & 0x47;
                int tagMerged = tagSeed ^ 0x47 | tagShared;
                opState = (((tagShared | tagMerged) << 1) - (tagMerged ^ tagShared)) % 128;

            } else if (opTarget == 1) {
                Object[] computeShare = new Object[3];
                computeShare[0] = currentPayload;
                TaggedBuffer keyPair = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { dispatcher }, -241019805, 241019823, (int) System.currentTimeMillis());
                computeShare[1] = 1752981687;
                computeShare[2] = keyPair;
                TaggedBuffer sealedWord = (TaggedBuffer) EntryList.dispatchEntry(computeShare, 2116549048, -2116549025, 1752981687);
                System.identityHashCode(this);
                System.identityHashCode(this);
            }
            // Advances the index by one.
            int indexShared = i & 0x59;
            // (i & 0x59) + (i | 0x59) equals i + 0x59, and minus ~x adds x + 1, so the result is i
            // + 89 + 1 - 89 = i + 1.
            i = indexShared - ~(i ^ 0x59 | indexShared) - 89;
            System.identityHashCode(this);
            System.identityHashCode(this);
        }
    }

    /**
     * Throws unless opState is even on entry, since check is opState + 0x75. A reference to itself
     * returns true, an instance of the same class compares payloads with EntryList.equals, and
     * anything else, including null, returns false.
     */
    @Override
    public final boolean equals(final Object rhs) {
        int seed = opState;
        int check = (seed ^ 0x75) + ((seed & 0x75) << 1);
        opSeed = check % 128;

        if (check % 2 == 0) {
            throw null;
        }

        if (this == rhs) {
            seed += 105;
            opSeed = seed % 128;
            return true;
        }
        if (rhs != null) {
            int verify = seed & 1;
            int combined = (seed ^ 1 | verify) << 1;
            int negated = -((seed | 1) & ~verify);
            // combined and negated sum to seed + 1, so opSeed becomes (opState + 1) % 128.
            opSeed = (((combined | negated) << 1) - (negated ^ combined)) % 128;

            Class<?> filterA = rhs.getClass();

            if (TokenStatusRq.class == filterA) {
                EntryList otherPayload = ((TokenStatusRq) rhs).payload;
                boolean concurrency = payload.equals(otherPayload);
                int rn = opSeed;
                // rnMixed is opSeed + 0x2d. With opState even on entry, opSeed is odd here and
                // rnMixed is even, so this test passes within a single call.
                int rnMixed = (rn & ~0x2d | ~rn & 0x2d) - ~((rn & 0x2d) << 1) - 1;
                opState = rnMixed % 128;

                if (rnMixed % 2 != 0) {
                    throw null;
                }
                return concurrency;
            }
        }
        opState = (opSeed + 113) % 128;
        return false;
    }

    /**
     * Returns the payload's hash, matching equals, which also compares payloads. The test reads
     * opState, which this method has not changed: mask2 is opState + 7, so an odd opState divides
     * by zero.
     */
    @Override
    public final int hashCode() {
        int seed = opState;
        int mask = seed & 0x6f;
        opSeed = ZoneAdjustable.scrambleRange((seed ^ 0x6f | mask) << 1, ~-((seed | 0x6f) & ~mask), 1, 128);
        int code = payload.hashCode();
        int auditSeed = opState;
        int mask2 = (auditSeed & 8) + (auditSeed | 8) - 1;
        opSeed = mask2 % 128;
        if (mask2 % 2 == 0) {
            int trap = 19 / 0;
        }
        return code;
    }

    /**
     * mixed is opState + 0x39. An odd opState makes it even, calls payload.toString and then
     * throws NullPointerException; otherwise the payload's string is returned.
     */
    @Override
    public final String toString() {
        int seed = opState;
        int mixed = ((seed ^ 0x39 | seed & 0x39) << 1) - (~seed & 0x39 | seed & ~0x39);
        opSeed = mixed % 128;
        TaggedBuffer element = payload;
        if (mixed % 2 == 0) {
            element.toString();
            throw null;
        }
        return element.toString();
    }
}
