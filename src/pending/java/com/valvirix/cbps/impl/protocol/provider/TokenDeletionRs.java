/*
 * Wraps an EntryList of secure tokens and moves it across a Dispatcher in both directions. storeTo
 * walks the list and writes a wire tag of 1 or 2 for each entry whose type id is one of two known
 * values, then hands the token's encoded form to ValueCodec. loadFrom reads a count (or reads
 * until an end check succeeds), then tag/value pairs, and adds each decoded value back under the
 * matching type id. Tag 1 pairs with type id 1752981687 and tag 2 with -1004478178 on both paths,
 * so the two methods must stay in step. Every method also advances the two static counters, which
 * are unsynchronized and shared by all instances, and several methods throw when a counter lands
 * on a particular parity.
 */
package com.valvirix.cbps.impl.protocol.provider;

import guard.BiometricConstraint;

import com.sdk.wire.core.dispatch.BiometricAuthCallback;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.sdk.wire.core.dispatch.ValueCodec;
import com.e.a.a.dispatch.ZoneAdjustable;

public final class TokenDeletionRs implements BiometricAuthCallback, ZoneAdjustable<TokenDeletionRs, EntryList> {
    // Rolling state shared by all instances and mixed on every call; some states deliberately trap.
    public static int secondaryState = 1;
    /**
     * Most updates set one counter to the other plus a constant, reduced modulo 128; primaryState
     * starts at 0 and secondaryState at 1.
     */
    public static int primaryState = 0;
    /**
     * The list every method reads or appends to; the one-argument constructor guarantees it is not
     * null.
     */
    public final EntryList entries;

    /**
     * Starts with a fresh EntryList so that loadFrom has a list to append decoded values to.
     */
    public TokenDeletionRs() {
        this.entries = new EntryList();
    }

    public TokenDeletionRs(EntryList entryList) {
        if (entryList == null) {
            throw new NullPointerException();
        }
        this.entries = entryList;
    }

    /**
     * Builds a wrapper, so a null list throws NullPointerException from the constructor, then sets
     * secondaryState to primaryState + 119 mod 128. For example, primaryState 0 gives 119, which
     * is odd, so the wrapper is returned; an even sum divides by zero and throws
     * ArithmeticException.
     */
    public static TokenDeletionRs wrap(EntryList entryList) {
        TokenDeletionRs tokenDeletionRs = new TokenDeletionRs(entryList);
        int state = primaryState;
        // (a ^ b) - ~(2(a & b)) - 1 equals a + b, so next is state + 0x77.
        int next = (state ^ 0x77) - ~-(-((state & 0x77) << 1)) - 1;
        secondaryState = next % 128;
        if (next % 2 == 0) {
            int trap = 53 / 0;
        }
        return tokenDeletionRs;
    }

    @Override
    public final ZoneAdjustable create(TaggedBuffer value) {
        int state = secondaryState;
        int flipped = state & ~0x6b | ~state & 0x6b;
        int carry = -(-((state & 0x6b) << 1));
        int next = (flipped ^ carry) + ((carry & flipped) << 1);
        primaryState = next % 128;
        int parity = next % 2;
        EntryList entryList = (EntryList) value;
        if (parity != 0) {
            wrap(entryList);
            throw null;
        }
        return wrap(entryList);
    }

    @Override
    public final TaggedBuffer asTagged() {
        // Returns the wrapped list itself after four counter steps: first = secondaryState + 27,
        // second = first + 99, third = second + 43, and finally primaryState = second + 125, each
        // mod 128. With secondaryState 1 this gives first 28, second 127 (odd, passes), third 170
        // (even, passes) and a final 124.
        int state = secondaryState;
        int shared = state & 0x1b;
        int exclusive = (state | 0x1b) & ~shared;
        int carry = shared << 1;
        int first = ((exclusive ^ carry) + ((exclusive & carry) << 1)) % 128;
        primaryState = first;
        // -2 - ~x equals x - 1, and 2(a | b) - (a ^ b) equals a + b, so second is first + 0x64 -
        // 1.
        int second = -2 - ~(((first | 0x64) << 1) - (first ^ 0x64));
        int secondMod = second % 128;
        secondaryState = secondMod;
        if (second % 2 == 0) {
            int trap = 5 / 0;
        }
        int sharedBits = secondMod & 0x2b;
        int third = (~sharedBits & (secondMod | 0x2b)) - ~(sharedBits << 1) - 1;
        primaryState = third % 128;
        if (third % 2 != 0) {
            int trap = 10 / 0;
        }
        int flippedBits = secondMod & ~0x7d | ~secondMod & 0x7d;
        int doubledBits = (secondMod & 0x7d) << 1;
        primaryState = (((flippedBits | doubledBits) << 1) - (flippedBits ^ doubledBits)) % 128;
        return this.entries;
    }

    @Override
    public final void storeTo(Dispatcher dispatcher) {
        int state = primaryState;
        // The combineMod result is only stored here and is not tested.
        secondaryState = BiometricConstraint.combineMod((state | 0x19) << 1, ~-(state ^ 0x19), 1, 128);
        Object[] sizeArgs = new Object[1];
        EntryList entryList = this.entries;
        sizeArgs[0] = entryList;
        // This Integer result bounds the loop below, and zero takes the early-return path.
        int count = ((Integer) EntryList.invoke(sizeArgs, 206574900, -206574866, System.identityHashCode(entryList))).intValue();
        int index = 0;
        // With no entries, the dispatcher receives a single 0 argument and the method returns,
        // skipping the opening and closing dispatcher calls that a non-empty list gets.
        if (count == 0) {
            int current = primaryState;
            int shared = current & 0x73;
            int combined = current ^ 0x73 | shared;
            secondaryState = ((shared & combined) + (combined | shared)) % 128;
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int after = secondaryState;
            int sharedAfter = after & 0x39;
            int exclusive = (after | 0x39) & ~sharedAfter;
            int carry = sharedAfter << 1;
            primaryState = ((exclusive & carry) + (exclusive | carry)) % 128;
            return;
        }
        // The opening call is made once before the per-entry writes, and the matching closing call
        // follows the loop.
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int current = primaryState;
        int shared = current & 0x17;
        int combined = current ^ 0x17 | shared;
        secondaryState = (((shared | combined) << 1) - (combined ^ shared)) % 128;
        while (index < count) {
            int loopState = secondaryState;
            int loopShared = loopState & 0x17;
            primaryState = (loopShared + (loopState ^ 0x17 | loopShared)) % 128;
            // Fetches the entry at index as a SecureToken; an element of any other type throws
            // ClassCastException.
            SecureToken securedToken = (SecureToken) EntryList.invoke(new Object[]{entryList, index}, -476052109, 476052115, index);
            int type = securedToken.getTypeId();
            // Only the two type ids handled here are written. An entry with any other id produces
            // no output, so a later loadFrom does not bring it back.
            if (type != -1004478178) {
                if (type == 1752981687) {
                    // Writes tag 1 ahead of the token's encoded value; loadFrom maps tag 1 back to
                    // this same id.
                    Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] tokenArgs = {securedToken};
                    System.identityHashCode(securedToken);
                    writeArgs[0] = SecureToken.invoke(tokenArgs);
                    writeArgs[1] = dispatcher;
                    ValueCodec.invoke(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int branchState = primaryState;
                    int doubled = (branchState | 0x27) << 1;
                    int negated = -(~branchState & 0x27 | branchState & ~0x27);
                    secondaryState = ((doubled & negated) + (negated | doubled)) % 128;
                }
            } else {
                // Tag 2 pairs with -1004478178, mirroring the tag 2 branch of loadFrom.
                Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                Object[] writeArgs = new Object[2];
                Object[] tokenArgs = {securedToken};
                System.identityHashCode(securedToken);
                writeArgs[0] = SecureToken.invoke(tokenArgs);
                writeArgs[1] = dispatcher;
                ValueCodec.invoke(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                int branchState = secondaryState;
                int masked = branchState & 0x3d;
                int folded = -(-(branchState ^ 0x3d | masked));
                primaryState = ((masked ^ folded) + ((folded & masked) << 1)) % 128;
            }
            // increments index by one
            int orOne = index | 1;
            // For index 2: orOne is 3, doubledOr 6, negatedLow -3, and 6 + -3 gives 3. For index
            // 3: orOne is 3, doubledOr 6, negatedLow -2, giving 4.
            int doubledOr = orOne << 1;
            int negatedLow = -(~(index & 1) & orOne);
            index = ((doubledOr | negatedLow) << 1) - (negatedLow ^ doubledOr);
            int tailState = secondaryState;
            int tailShared = tailState & 0x5d;
            primaryState = (tailShared + (tailState ^ 0x5d | tailShared)) % 128;
        }
        // After the closing call, primaryState becomes secondaryState + 0x4f mod 128. An odd sum
        // throws NullPointerException after all entries have already been written.
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int endState = secondaryState;
        int endShared = endState & 0x4f;
        int endValue = ((endState ^ 0x4f | endShared) << 1) - ~-((endState | 0x4f) & ~endShared) - 1;
        primaryState = endValue % 128;
        if (endValue % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void loadFrom(Dispatcher dispatcher) {
        System.identityHashCode(this);
        System.identityHashCode(this);
        // A non-negative leading value is the exact number of tag/value pairs to read. A negative
        // value means reading continues until the dispatcher's Boolean check returns true.
        int intValue = ((Integer) Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int state = primaryState;
        int shared = state & 0x45;
        int exclusive = (state | 0x45) & ~shared;
        int carry = shared << 1;
        secondaryState = ((exclusive & carry) + (exclusive | carry)) % 128;
        int i = 0;
        while (true) {
            // Counted mode ends once i reaches intValue, so a count of 0 adds nothing.
            if (intValue >= 0) {
                int loopState = primaryState;
                int flipped = loopState & ~0x3f | ~loopState & 0x3f;
                int doubled = -(-((loopState & 0x3f) << 1));
                secondaryState = ((flipped & doubled) + (flipped | doubled)) % 128;
                if (i >= intValue) {
                    break;
                }
                int masked = loopState & 0x5b;
                int combined = -(-(loopState ^ 0x5b | masked));
                secondaryState = ((masked ^ combined) + ((combined & masked) << 1)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // The tag is read as a long and narrowed to int. Only tags 1 and 2 are followed by a
            // value read, so any other tag consumes no value and adds nothing, yet still counts
            // toward intValue.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entryList = this.entries;
            if (tag != 1) {
                if (tag == 2) {
                    Object[] addArgs = new Object[3];
                    addArgs[0] = entryList;
                    // Decodes the next value with ValueCodec and appends it to entries under type
                    // id -1004478178, matching what storeTo writes after tag 2.
                    TaggedBuffer value = (TaggedBuffer) ValueCodec.invoke(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                    addArgs[1] = -1004478178;
                    addArgs[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025, -1004478178);
                    secondaryState = (primaryState + 97) % 128;
                }
            } else {
                Object[] addArgs = new Object[3];
                addArgs[0] = entryList;
                // Decodes the next value and appends it under type id 1752981687, the id that
                // storeTo writes after tag 1.
                TaggedBuffer value = (TaggedBuffer) ValueCodec.invoke(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                addArgs[1] = 1752981687;
                addArgs[2] = value;
                TaggedBuffer added = (TaggedBuffer) EntryList.invoke(addArgs, 2116549048, -2116549025, 1752981687);
                int branchState = primaryState;
                secondaryState = (((branchState ^ 0x2f | branchState & 0x2f) << 1) - (~branchState & 0x2f | branchState & ~0x2f)) % 128;
            }
            // i advances for every tag read, including unrecognized ones.
            i++;
            int tailState = primaryState;
            int tailFlipped = tailState ^ 0x59;
            int tailCarry = -(-((tailState & 0x59) << 1));
            secondaryState = ((tailFlipped ^ tailCarry) + ((tailCarry & tailFlipped) << 1)) % 128;
        }
        // primaryState becomes secondaryState + 5. An odd result divides by zero and throws
        // ArithmeticException after the entries were already appended.
        int end = secondaryState + 5;
        primaryState = end % 128;
        if (end % 2 != 0) {
            int trap = 7 / 0;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        int state = primaryState;
        int shared = state & 0x33;
        int next = (shared + (state ^ 0x33 | shared)) % 128;
        secondaryState = next;
        boolean z = false;
        if (this == obj) {
            int sum = ((next | 0x4f) << 1) - (next ^ 0x4f);
            int sumMod = sum % 128;
            primaryState = sumMod;
            boolean same = sum % 2 == 0 ? true : z;
            secondaryState = ((sumMod & 0x77) + (sumMod | 0x77)) % 128;
            return same;
        }
        // Non-null objects of exactly the same runtime class compare by their entries lists
        // through EntryList.equals; every other object falls through to false.
        if (obj != null) {
            secondaryState = (-2 - ~((state & 6) + (state | 6))) % 128;
            if (getClass() == obj.getClass()) {
                TokenDeletionRs other = (TokenDeletionRs) obj;
                boolean equals = this.entries.equals(other.entries);
                int after = secondaryState;
                int masked = after & 0x6b;
                int folded = ((after ^ 0x6b | masked) << 1) - ((after | 0x6b) & ~masked);
                primaryState = folded % 128;
                // An odd folded value throws NullPointerException even though the comparison has
                // already finished.
                if (folded % 2 != 0) {
                    throw null;
                }
                return equals;
            }
        }
        int tail = primaryState;
        int tailShared = tail & 0x3d;
        int doubled = (tail ^ 0x3d | tailShared) << 1;
        int negated = -((tail | 0x3d) & ~tailShared);
        secondaryState = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = secondaryState;
        int shared = state & 0x3d;
        int combined = -(-(state ^ 0x3d | shared));
        primaryState = ((shared ^ combined) + ((combined & shared) << 1)) % 128;
        // The hash comes only from the entries list, in line with equals comparing only entries.
        // An even sum of primaryState + 9 throws NullPointerException instead of returning it.
        int hashCode = this.entries.hashCode();
        int after = primaryState;
        int masked = after & 9;
        int sum = masked + (after ^ 9 | masked);
        secondaryState = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int state = secondaryState;
        primaryState = ((state ^ 0x4b) + ((state & 0x4b) << 1)) % 128;
        // The text is exactly the list's own toString. The counter steps around it add 0x4b and
        // 0x6f mod 128 and never throw.
        String entryList = this.entries.toString();
        int after = primaryState;
        int flipped = after & ~0x6f | ~after & 0x6f;
        int doubled = -(-((after & 0x6f) << 1));
        secondaryState = ((flipped ^ doubled) + ((doubled & flipped) << 1)) % 128;
        return entryList;
    }
}
