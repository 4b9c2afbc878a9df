/*
 * Wraps one EntryList of SecureToken entries as a request message that can be converted to and
 * from a TaggedBuffer and streamed through a Dispatcher. writeTo walks the list and, for each
 * recognised key hash, passes a small tag number (1 to 5) followed by the entry's value. readFrom
 * reads a count and then tag/value pairs, storing each value under the key hash matching its tag;
 * tag 5 holds a nested list handled by DigitalEnvelope. Every method also advances the two static
 * counters, which all instances share, by adding a constant and reducing mod 128.
 */
package com.valvirix.cbps.impl.protocol.provider;

import support.BiometricAuthCallback;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Equality, hashing and text form all delegate to the wrapped list, so two requests with equal
 * lists are interchangeable.
 */
public final class RequestCodeRq implements ClosableSource, ZoneAdjustable<RequestCodeRq, EntryList> {
    // Shared state counters advanced on every call.
    public static int stepCounter;

    /**
     * Evaluates to 1; after any update both counters lie in -127..127, since Java's % keeps the
     * sign of the dividend.
     */
    public static int stepSeed = 1 % 128;

    /**
     * Owned list that readFrom fills and writeTo reads; it is final, so one instance always works
     * on the same list.
     */
    public final EntryList entry;

    /**
     * Starts with an empty list, ready for readFrom to populate.
     */
    public RequestCodeRq() {
        super();
        this.entry = new EntryList();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made through either
     * reference are visible to both.
     */
    public RequestCodeRq(final EntryList entry) {
        super();
        // A null list fails here with NullPointerException, so entry is never null in any
        // instance.
        this.entry = Objects.<EntryList>requireNonNull(entry);
    }

    /**
     * Besides returning the list, moves stepSeed and stepCounter forward; toBuffer reaches the
     * list through here.
     */
    public final EntryList getEntry() {
        int state = stepCounter;
        int masked = state & 0x3b;
        // The bit mix works out to state + 59, so a stepCounter of 0 gives a sum of 59 and a
        // stepSeed of 59.
        int sum = ((state | 0x3b) & ~masked) - ~-(-(masked << 1)) - 1;
        int next = sum % 128;
        stepSeed = next;
        if (sum % 2 == 0) {
            int trap = 24 / 0;
        }
        // These lines reduce to next + 123; with next 59 that gives 182, so stepCounter becomes
        // 54.
        int shifted = (next | 0x7b) << 1;
        int negated = -(~next & 0x7b | next & ~0x7b);
        stepCounter = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
        return this.entry;
    }

    @Override
    public final ZoneAdjustable fromBuffer(final TaggedBuffer buffer) {
        // The buffer must really be an EntryList, or the cast below throws ClassCastException; the
        // new request shares that same list.
        stepSeed = (stepCounter + 111) % 128;
        final EntryList list = (EntryList) buffer;
        final RequestCodeRq request = new RequestCodeRq(list);
        int state = stepSeed;
        int flipped = state ^ 7;
        int carry = (state & 7) << 1;
        // The sum is state + 7, and the later stepSeed update is next + 7.
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        int next = sum % 128;
        stepCounter = next;
        if (sum % 2 != 0) {
            int trap = 81 / 0;
        }
        int low = next & 7;
        stepSeed = (low + (next ^ 7 | low)) % 128;
        return request;
    }

    @Override
    public final TaggedBuffer toBuffer() {
        int state = stepCounter;
        // This is state + 93 (0x5d); the counter update below adds 95 (0x5f).
        int next = ((state | 0x5d) << 1) - (state ^ 0x5d);
        stepSeed = next % 128;
        if (next % 2 == 0) {
            getEntry();
            throw null;
        }
        final EntryList list = getEntry();
        int seed = stepSeed;
        int masked = seed & 0x5f;
        int sum = ((seed | 0x5f) & ~masked) + (masked << 1);
        stepCounter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 82 / 0;
        }
        return list;
    }

    /**
     * The entry count comes first; an empty list sends a single 0 and returns, while a non-empty
     * one is bracketed by the calls before and after the loop.
     */
    @Override
    public final void writeTo(final Dispatcher dispatcher) {
        int state = stepSeed + 59;
        stepCounter = state % 128;
        int parity = state % 2;
        EntryList list = this.entry;
        if (parity != 0) {
            ((Integer) EntryList.invoke(new Object[]{list}, 206574900, -206574866, System.identityHashCode(list))).getClass();
            throw null;
        }
        // Size of the list, read through the EntryList.invoke helper with the list as its only
        // argument.
        int size = ((Integer) EntryList.invoke(new Object[]{list}, 206574900, -206574866, System.identityHashCode(list))).intValue();
        int index = 0;
        if (size == 0) {
            int emptySeed = stepCounter;
            int emptyMasked = emptySeed & 5;
            int emptyMixed = emptySeed ^ 5 | emptyMasked;
            // Equal to emptySeed + 5; both branches below issue the same call, so the counter
            // value does not change what gets sent.
            int emptyNext = ((emptyMasked | emptyMixed) << 1) - (emptyMixed ^ emptyMasked);
            stepSeed = emptyNext % 128;
            if (emptyNext % 2 == 0) {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int seed = stepSeed;
        // Works out to seed + 31, because -2 - ~x equals x - 1 and the inner expression is seed +
        // 32.
        stepCounter = (-2 - ~(((seed | 0x20) << 1) - (seed ^ 0x20))) % 128;
        while (index < size) {
            int loopState = stepSeed;
            int loopLow = loopState & 0x75;
            int loopShifted = (loopState ^ 0x75 | loopLow) << 1;
            int loopNegated = -((loopState | 0x75) & ~loopLow);
            // Adds 117 (0x75) to the loop state.
            int loopSum = (loopShifted & loopNegated) + (loopNegated | loopShifted);
            stepCounter = loopSum % 128;
            if (loopSum % 2 != 0) {
                ((SecureToken) EntryList.invoke(new Object[]{list, index}, -476052109, 476052115, index)).getKeyHash();
                throw null;
            }
            // Fetches the token at the current index; its key hash picks the tag number sent ahead
            // of its value.
            final SecureToken token = (SecureToken) EntryList.invoke(new Object[]{list, index}, -476052109, 476052115, index);
            int next;
            // Keys map to tags as follows: 1752981687 to 1, -1004478178 to 2, -1842058026 to 3,
            // 1790522850 to 4 and 1048672853 to 5, matching the tags readFrom decodes. Tokens with
            // any other key send nothing.
            switch (token.getKeyHash()) {
                case -1842058026: {
                    Dispatcher.invoke(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.invoke(tokenArgs);
                    args[1] = dispatcher;
                    // Hands the token's value together with the dispatcher to OpcodeDispatcher;
                    // the same step is used for tags 1 to 4.
                    OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseSeed = stepCounter;
                    next = (caseSeed ^ 0x1b) + ((caseSeed & 0x1b) << 1);
                    stepSeed = next % 128;
                    break;
                }
                case -1004478178: {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.invoke(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseSeed = stepCounter;
                    stepSeed = (((caseSeed | 9) << 1) - (caseSeed ^ 9)) % 128;
                    break;
                }
                case 1048672853: {
                    Object[] args = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // For tag 5, the token's value is turned into a nested EntryList instead of
                    // being sent directly.
                    final EntryList nested = (EntryList) TaggedBuffer.invoke(args, 1821810299, -1821810299,
                            System.identityHashCode(args[0] = SecureToken.invoke(tokenArgs)));
                    // A null nested list sends neither tag 5 nor any body, so this entry is left
                    // out of the stream.
                    if (nested != null) {
                        Dispatcher.invoke(new Object[]{dispatcher, 5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        // The nested list is streamed by DigitalEnvelope, which readFrom also uses
                        // to read tag 5.
                        new DigitalEnvelope(nested).writeTo(dispatcher);
                        stepSeed = (stepCounter + 81) % 128;
                    }
                    break;
                }
                case 1752981687: {
                    Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.invoke(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseSeed = stepSeed;
                    stepCounter = BiometricAuthCallback.subtractMod(caseSeed & ~0xb | ~caseSeed & 0xb, ~((caseSeed & 0xb) << 1), 1, 128);
                    break;
                }
                case 1790522850: {
                    Dispatcher.invoke(new Object[]{dispatcher, 4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.invoke(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseSeed = stepCounter;
                    int caseHigh = caseSeed | 0x6f;
                    int caseShifted = caseHigh << 1;
                    int caseNegated = -(~(caseSeed & 0x6f) & caseHigh);
                    // Reduces to caseSeed + 111 (0x6f) before the mod.
                    next = ((caseShifted | caseNegated) << 1) - (caseNegated ^ caseShifted);
                    stepSeed = next % 128;
                    break;
                }
                default:
                    break;
            }
            // Together with the next line this is index + 1: (x & ~8) + (x | ~8) = x - 9, and the
            // following line adds 10. For example, index 0 gives -9 and then 1.
            int stepped = (index & ~8) + (index | 0xfffffff7);
            index = (stepped ^ 0xa) + ((stepped & 0xa) << 1);
            int tail = stepSeed;
            stepCounter = (((tail | 0x65) << 1) - (tail ^ 0x65)) % 128;
        }
        // Closing call made once the whole list has been walked.
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        // Equal to stepSeed + 23.
        stepCounter = (-2 - ~(stepSeed + 24)) % 128;
    }

    @Override
    public final void readFrom(final Dispatcher dispatcher) {
        int state = stepCounter;
        int masked = state & 0x41;
        int mixed = state ^ 0x41 | masked;
        stepSeed = (((masked | mixed) << 1) - (mixed ^ masked)) % 128;
        // Count of entries to expect; a negative value switches to the end-marker mode described
        // below.
        int count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int seed = stepCounter;
        int low = seed & 0x19;
        int shifted = (seed ^ 0x19 | low) << 1;
        int negated = -((seed | 0x19) & ~low);
        stepSeed = ((shifted & negated) + (negated | shifted)) % 128;
        int index = 0;
        // A negative count means the list is read until the end marker.
        while (true) {
            // In counted mode the loop stops after count pairs; in the other branch it stops once
            // the dispatcher's Boolean call returns true.
            if (count >= 0) {
                int loopSeed = stepCounter;
                int loopLow = loopSeed & 0x49;
                int loopHigh = (loopSeed | 0x49) & ~loopLow;
                int loopCarry = loopLow << 1;
                int loopSum = (loopHigh ^ loopCarry) + ((loopHigh & loopCarry) << 1);
                int loopNext = loopSum % 128;
                stepSeed = loopNext;
                if (loopSum % 2 == 0) {
                    throw null;
                }
                if (index >= count) {
                    break;
                }
                int bit = loopNext & 3;
                int rest = (loopNext | 3) & ~bit;
                int twice = bit << 1;
                stepCounter = ((rest ^ twice) + ((twice & rest) << 1)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each pair starts with a tag read as a long and narrowed to int; tags 1 to 4 read one
            // value and store it under the matching key hash.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            final EntryList list = this.entry;
            int next;
            if (tag != 1) {
                int scratch;
                if (tag != 2) {
                    if (tag == 3) {
                        Object[] args = new Object[3];
                        args[0] = list;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1842058026;
                        args[2] = value;
                        // Stores the value under key -1842058026 and gets back whatever buffer was
                        // there before; an existing entry under the same key is replaced.
                        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1842058026);
                        next = (stepCounter + 19) % 128;
                        stepSeed = next;
                    } else if (tag == 4) {
                        Object[] args = new Object[3];
                        args[0] = list;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1790522850;
                        args[2] = value;
                        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1790522850);
                        int caseSeed = stepSeed;
                        int caseMixed = caseSeed ^ 0x63;
                        int caseCarry = -(-((caseSeed & 0x63) << 1));
                        stepCounter = ((caseMixed & caseCarry) + (caseCarry | caseMixed)) % 128;
                    } else if (tag == 5) {
                        // Tag 5 gets the nested list stored under 1048672853 from the entry list,
                        // and DigitalEnvelope then reads its contents from the same dispatcher.
                        final EntryList nested = list.getNestedList(1048672853);
                        final DigitalEnvelope envelope = new DigitalEnvelope(nested);
                        int caseSeed = stepCounter;
                        // addMod comes from the unshown helper class; the arguments are the two
                        // halves of caseSeed + 34 (0x22).
                        stepSeed = BiometricAuthCallback.addMod(caseSeed ^ 0x22, (caseSeed & 0x22) << 1, 1, 128);
                        envelope.readFrom(dispatcher);
                        int afterSeed = stepCounter;
                        scratch = (afterSeed ^ 0x49) + ((afterSeed & 0x49) << 1);
                        stepSeed = scratch % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = list;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1004478178);
                    int caseSeed = stepCounter;
                    scratch = ((caseSeed | 0x11) << 1) - (caseSeed ^ 0x11);
                    stepSeed = scratch % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = list;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1752981687);
                int caseSeed = stepCounter;
                // The same split form as above, this time around 0x35, passed to the subtractMod
                // helper.
                next = BiometricAuthCallback.subtractMod(caseSeed & ~0x35 | ~caseSeed & 0x35, ~((caseSeed & 0x35) << 1), 1, 128);
                stepSeed = next;
            }
            int flip = index ^ 1;
            // This is index + 1: (index & 1 | flip) equals index | 1, and twice that minus flip
            // leaves index + 1. For example, index 2 gives flip 3 and then 6 - 2 - 1 = 3.
            index = ((index & 1 | flip) << 1) - ~-flip - 1;
            int tailSeed = stepSeed;
            int tailMixed = tailSeed & ~0x4b | ~tailSeed & 0x4b;
            int tailCarry = (tailSeed & 0x4b) << 1;
            // Adds 75 (0x4b) to tailSeed.
            stepCounter = ((tailMixed & tailCarry) + (tailCarry | tailMixed)) % 128;
        }
        int endSeed = stepSeed;
        // Equal to endSeed + 45.
        int endNext = ((endSeed | 0x2d) << 1) - (endSeed ^ 0x2d);
        stepCounter = endNext % 128;
        if (endNext % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(final Object other) {
        int state = stepCounter;
        int masked = state & 0x11;
        int next = BiometricAuthCallback.subtractMod((state ^ 0x11 | masked) << 1, ~-(~masked & (state | 0x11)), 1, 128);
        stepSeed = next;
        // Same reference is equal without looking at the list.
        if (this == other) {
            // (state & 3) + (state | 3) equals state + 3.
            int sameSeed = ((state & 3) + (state | 3)) % 128;
            stepSeed = sameSeed;
            int sameLow = sameSeed & 9;
            stepCounter = BiometricAuthCallback.subtractMod((sameSeed | 9) & ~sameLow, ~-(-(sameLow << 1)), 1, 128);
            return true;
        }
        check: {
            // A null argument skips this block and falls through to return false.
            if (other != null) {
                next += 116;
                int shifted = ~next + (next << 1);
                stepCounter = shifted % 128;
                if (shifted % 2 != 0) {
                    Class<?> otherClass = other.getClass();
                    int trap = 22 / 0;
                    // Only an exact RequestCodeRq class is accepted; any other runtime class
                    // returns false.
                    if (RequestCodeRq.class != otherClass) {
                        break check;
                    }
                } else {
                    Class<?> otherClass = other.getClass();
                    if (RequestCodeRq.class != otherClass) {
                        break check;
                    }
                }
                final EntryList otherEntry = ((RequestCodeRq) other).entry;
                // Equality is decided entirely by the two entry lists.
                final boolean equal = this.entry.equals(otherEntry);
                int afterSeed = stepSeed;
                int afterLow = afterSeed & 0x79;
                int afterMixed = afterSeed ^ 0x79 | afterLow;
                int afterSum = (afterLow ^ afterMixed) + ((afterMixed & afterLow) << 1);
                stepCounter = afterSum % 128;
                if (afterSum % 2 != 0) {
                    throw null;
                }
                return equal;
            }
        }
        // Reached for null or a different class, and the result is always false.
        int failSeed = stepSeed;
        int failLow = failSeed & 0x73;
        int failSum = failLow - ~-(-(failSeed ^ 0x73 | failLow)) - 1;
        stepCounter = failSum % 128;
        if (failSum % 2 != 0) {
            int trap = 52 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int state = stepCounter;
        // Reduces to state + 63, since the 0x40 mix adds 64 and then 1 is subtracted.
        int next = ((state | 0x40) << 1) - (state ^ 0x40) - 1;
        stepSeed = next % 128;
        int parity = next % 2;
        // Depends only on the list, which keeps it consistent with equals.
        int hash = this.entry.hashCode();
        if (parity == 0) {
            int trap = 94 / 0;
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Adds 19 to stepSeed; the text returned is the list's own toString.
        int state = stepSeed + 19;
        stepCounter = state % 128;
        int parity = state % 2;
        TaggedBuffer buffer = this.entry;
        if (parity != 0) {
            buffer.toString();
            throw null;
        }
        return buffer.toString();
    }
}
