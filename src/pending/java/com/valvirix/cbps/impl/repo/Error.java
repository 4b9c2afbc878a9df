/*
 * Holds an EntryList of SecureToken entries and moves it to and from a Dispatcher stream, behind
 * the ZoneAdjustable wrap and unwrap contract. writeTo walks the list by index and, for each token
 * whose key hash is one of three known values, sends a numeric tag (1, 2 or 3) followed by the
 * token's value. readFrom reads a count, then tag and value pairs, and stores each value back into
 * the wrapped list under the key hash that matches its tag. equals, hashCode and toString all
 * delegate to the wrapped list. Every method also updates the shared static counters x and y
 * modulo 128, so their values depend on the order of all earlier calls across every instance.
 */
package com.valvirix.cbps.impl.repo;

import arith.ModArithmetic;

import com.engine.api.core.dispatch.BiometricAuthCallback;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class Error implements BiometricAuthCallback, ZoneAdjustable<Error, EntryList> {
    // Counters stirred on every call; some parities end the call by throwing.
    public static int x;
    /**
     * y starts at 1 and x at 0; for example, a first hashCode call computes (1 + 71) % 128 = 72,
     * which is even, so it returns normally.
     */
    public static int y = 1;

    /**
     * The list every method reads or fills; the field is never reassigned, but readFrom adds
     * entries to this same list in place.
     */
    public final EntryList wrapped;

    /**
     * Starts with a fresh empty list, the usual target for readFrom.
     */
    public Error() {
        wrapped = new EntryList();
    }

    /**
     * Rejects a null list up front with a NullPointerException, so later methods can use wrapped
     * without null checks.
     */
    public Error(EntryList w) {
        wrapped = Objects.requireNonNull(w);
    }

    /**
     * Builds a new Error around the given buffer instead of changing this one; the cast fails with
     * ClassCastException when the buffer is not an EntryList.
     */
    @Override
    public final ZoneAdjustable wrap(TaggedBuffer buffer) {
        int state = y;
        x = ModArithmetic.subtractMod(state & ~0x35 | ~state & 0x35, ~((state & 0x35) << 1), 1, 128);
        EntryList entries = (EntryList) buffer;
        Error error = new Error(entries);
        int next = y;
        int flipped = next ^ 0x29;
        x = (((next & 0x29 | flipped) << 1) - flipped) % 128;
        return error;
    }

    /**
     * Returns the wrapped list itself, so changes made through the result are seen by this object.
     */
    @Override
    public final TaggedBuffer unwrap() {
        int state = x;
        int low = state & 0x55;
        int high = state ^ 0x55 | low;
        // low plus (state | 0x55) equals state + 85; before any other call x is 0, so this gives
        // 85, which is odd, and the call goes on.
        int sum = (low ^ high) + ((low & high) << 1);
        y = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        y = ((state & ~3 | ~state & 3) + ((state & 3) << 1)) % 128;
        return wrapped;
    }

    /**
     * Entries are written in index order. An empty list produces a single call passing 0, while a
     * non-empty one is bracketed by an opening call before the loop and a closing call after it.
     */
    @Override
    public final void writeTo(Dispatcher secureStorage) {
        int state = y;
        // The xor plus the doubled and equals state + 29; with y at 1 this is 30, an even parity,
        // so the write continues.
        int mixed = (state ^ 0x1d) + ((state & 0x1d) << 1);
        x = mixed % 128;
        int parity = mixed % 2;
        EntryList entries = wrapped;
        if (parity != 0) {
            ((Integer) EntryList.invoke(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // The size is read once, so entries added to the list while writing are not visited.
        int size = ((Integer) EntryList.invoke(new Object[]{entries},
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        int index = 0;
        if (size == 0) {
            // The empty case passes 0 and returns at once, skipping the opening and closing calls
            // used below.
            Dispatcher.invoke(new Object[]{secureStorage, 0}, 2027605755, -2027605748, 0);
            int emptyState = x;
            int emptyLow = emptyState & 0x4f;
            int emptyHigh = emptyState ^ 0x4f | emptyLow;
            y = (((emptyLow | emptyHigh) << 1) - (emptyHigh ^ emptyLow)) % 128;
            return;
        }
        Dispatcher.invoke(new Object[]{secureStorage},
                1208310311, -1208310305, System.identityHashCode(secureStorage));
        int headerState = y;
        x = ((headerState & 0x67) + (headerState | 0x67)) % 128;
        while (index < size) {
            int loopState = y;
            x = ModArithmetic.subtractMod((loopState ^ 0x65 | loopState & 0x65) << 1,
                    ~-(~loopState & 0x65 | loopState & ~0x65), 1, 128);
            // Each token is fetched by its position, with index passed both in the argument array
            // and as the last key.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries, index},
                    -476052109, 476052115, index);
            // The key hash picks the tag: 1853176582 goes out as tag 1, -2058513491 as tag 2 and
            // 3191576 as tag 3. Any other hash matches no branch, so that entry is skipped without
            // writing anything.
            int keyHash = token.getKeyHash();
            if (keyHash != -2058513491) {
                if (keyHash != 3191576) {
                    if (keyHash == 1853176582) {
                        Object[] args = new Object[2];
                        Object[] valueArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // The token's value is converted to an int through TaggedBuffer and then
                        // written as a long after the tag 1 call, so the target receives two long
                        // values per entry.
                        int intValue = ((Integer) TaggedBuffer.invoke(valueArgs,
                                1668574130, -1668574118,
                                System.identityHashCode(valueArgs[0] = SecureToken.getValue(tokenArgs))))
                                .intValue();
                        Object[] tagArgs = {secureStorage, 1L};
                        args[0] = secureStorage;
                        Dispatcher.invoke(tagArgs,
                                -1172939656, 1172939670, System.identityHashCode(secureStorage));
                        args[1] = (long) intValue;
                        Dispatcher.invoke(args,
                                -1172939656, 1172939670, System.identityHashCode(secureStorage));
                        int branchState = x;
                        y = ((branchState & 0x3d) + (branchState | 0x3d)) % 128;
                    }
                } else {
                    // Tag 3 is written first; the value itself is then handed, together with the
                    // target, to OpcodeDispatcher, which writes it.
                    Dispatcher.invoke(new Object[]{secureStorage, 3L},
                            -1172939656, 1172939670, System.identityHashCode(secureStorage));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = secureStorage;
                    OpcodeDispatcher.invoke(args,
                            398408985, -398408968, (int) System.currentTimeMillis());
                    int branchState = y;
                    x = ModArithmetic.subtractMod((branchState | 0x32) << 1, branchState ^ 0x32, 1, 128);
                }
            } else {
                Object[] args = new Object[2];
                Object[] valueArgs = new Object[1];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                // The value is fetched as a long and written whole after tag 2, without the
                // narrowing used for tag 1.
                long longValue = ((Long) TaggedBuffer.invoke(valueArgs,
                        -1260180363, 1260180373,
                        System.identityHashCode(valueArgs[0] = SecureToken.getValue(tokenArgs))))
                        .longValue();
                Object[] tagArgs = {secureStorage, 2L};
                args[0] = secureStorage;
                Dispatcher.invoke(tagArgs,
                        -1172939656, 1172939670, System.identityHashCode(secureStorage));
                args[1] = longValue;
                Dispatcher.invoke(args,
                        -1172939656, 1172939670, System.identityHashCode(secureStorage));
                int branchState = x;
                y = ModArithmetic.subtractMod(branchState & ~0x39 | ~branchState & 0x39,
                        ~((branchState & 0x39) << 1), 1, 128);
            }
            // (index & 1) * 2 plus (index ^ 1) equals index + 1; for index 2 this is 0 + 3 = 3.
            index = ((index & 1) << 1) + (index ^ 1);
            int stepState = x;
            int stepLow = stepState & 0x39;
            int stepShifted = (stepState ^ 0x39 | stepLow) << 1;
            int stepNegated = -((stepState | 0x39) & ~stepLow);
            y = ((stepShifted & stepNegated) + (stepNegated | stepShifted)) % 128;
        }
        // This closing call ends the sequence begun before the loop; it runs only for non-empty
        // lists.
        Dispatcher.invoke(new Object[]{secureStorage},
                -1564088360, 1564088362, System.identityHashCode(secureStorage));
        int endState = x;
        int endShifted = (endState ^ 0x63 | endState & 0x63) << 1;
        int endNegated = -(~endState & 0x63 | endState & ~0x63);
        y = ((endShifted ^ endNegated) + ((endNegated & endShifted) << 1)) % 128;
    }

    /**
     * Reads a count first, then one tag and its value per entry, storing each value into wrapped
     * through a keyed call on the list; the value that call returns is not used.
     */
    @Override
    public final void readFrom(Dispatcher eraser) {
        // With y at 1 this sets x to 12.
        x = (y + 11) % 128;
        int count = ((Integer) Dispatcher.invoke(new Object[]{eraser},
                815120687, -815120665, System.identityHashCode(eraser))).intValue();
        int state = x;
        // The doubled or-value minus the xor-value equals state + 21, so y becomes x + 21 modulo
        // 128.
        int shifted = (state | 0x15) << 1;
        int negated = -(state ^ 0x15);
        y = ((shifted & negated) + (negated | shifted)) % 128;
        int index = 0;
        // The labelled block decides between reading one more entry (break readEntry) and
        // finishing; falling through it leads to return.
        while (true) {
            readEntry: {
                // A negative count means entries continue until the source reports its end.
                if (count >= 0) {
                    int loopState = x;
                    int loopShifted = (loopState ^ 0x61 | loopState & 0x61) << 1;
                    int loopNegated = -(loopState & ~0x61 | ~loopState & 0x61);
                    int loopSum = ((loopShifted | loopNegated) << 1) - (loopShifted ^ loopNegated);
                    y = loopSum % 128;
                    if (loopSum % 2 == 0) {
                        throw null;
                    }
                    // With a non-negative count, reading stops once index reaches it, so a count
                    // of 0 reads nothing.
                    if (index < count) {
                        y = ((loopState ^ 0x75) + ((loopState & 0x75) << 1)) % 128;
                        break readEntry;
                    }
                } else if (!(Boolean) Dispatcher.invoke(new Object[]{eraser},
                        -1014706746, 1014706759, System.identityHashCode(eraser))) {
                    break readEntry;
                }
                int doneState = y;
                int doneSum = (doneState & ~0x63 | ~doneState & 0x63) + ((doneState & 0x63) << 1);
                x = doneSum % 128;
                if (doneSum % 2 != 0) {
                    int fault = 99 / 0;
                }
                return;
            }
            // The tag arrives as a long and is narrowed to int. Values other than 1, 2 and 3 match
            // no branch, so nothing is stored and no value is read for that tag, yet index still
            // advances.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{eraser},
                    1223668793, -1223668793, System.identityHashCode(eraser))).longValue();
            EntryList entries = wrapped;
            int doubledState;
            int xorState;
            if (tag != 1) {
                if (tag != 2) {
                    // Tag 3 values are read as a TaggedBuffer through OpcodeDispatcher, mirroring
                    // how writeTo hands them off, and are stored under key 3191576.
                    if (tag == 3) {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{eraser},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        args[1] = 3191576;
                        args[2] = value;
                        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                                2116549048, -2116549025, 3191576);
                        int branchState = y;
                        x = ModArithmetic.offsetMod((branchState | 0x7c) << 1, branchState ^ 0x7c, -1, 128);
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    // Tag 2 reads the next long and stores it whole under key -2058513491.
                    long longValue = ((Long) Dispatcher.invoke(new Object[]{eraser},
                            1223668793, -1223668793, System.identityHashCode(eraser))).longValue();
                    args[1] = -2058513491;
                    args[2] = longValue;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                            711052233, -711052208, -2058513491);
                    int branchState = x;
                    doubledState = (branchState | 0x45) << 1;
                    xorState = branchState ^ 0x45;
                    y = (doubledState - xorState) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                // Tag 1 reads a long, truncates it to int and widens it back, so only the low 32
                // bits survive; for example, 4294967301 (2^32 + 5) is stored as 5 under key
                // 1853176582.
                long value = (int) ((Long) Dispatcher.invoke(new Object[]{eraser},
                        1223668793, -1223668793, System.identityHashCode(eraser))).longValue();
                args[1] = 1853176582;
                args[2] = value;
                TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args,
                        711052233, -711052208, 1853176582);
                int branchState = x;
                doubledState = (branchState | 0x53) << 1;
                xorState = branchState ^ 0x53;
                y = (doubledState - xorState) % 128;
            }
            // (index | 75) * 2 minus (index ^ 75) equals index + 75, and subtracting 74 leaves
            // index + 1, so index 0 becomes 1.
            index = ((index | 0x4b) << 1) - (index ^ 0x4b) - 74;
            x = (y + 33) % 128;
        }
    }

    /**
     * Two objects are equal only when both are exactly Error and their wrapped lists are equal;
     * null or any other class yields false.
     */
    @Override
    public final boolean equals(Object ffo) {
        int state = x;
        int low = state & 0x71;
        int high = state ^ 0x71 | low;
        y = (((low | high) << 1) - (low ^ high)) % 128;
        if (this == ffo) {
            int sameLow = state & 0x15;
            int sameShifted = (state ^ 0x15 | sameLow) << 1;
            int sameNegated = -((state | 0x15) & ~sameLow);
            int sameSum = ((sameShifted | sameNegated) << 1) - (sameShifted ^ sameNegated);
            y = sameSum % 128;
            if (sameSum % 2 == 0) {
                throw null;
            }
            return true;
        }
        if (ffo != null) {
            int otherLow = state & 0x39;
            int otherHigh = state | 0x39;
            y = (((otherLow | otherHigh) << 1) - (otherHigh ^ otherLow)) % 128;
            Class otherClass = ffo.getClass();
            if (Error.class == otherClass) {
                EntryList otherWrapped = ((Error) ffo).wrapped;
                boolean equals = wrapped.equals(otherWrapped);
                int resultState = y;
                int resultSum = (resultState & 0x78) + (resultState | 0x78) - 1;
                x = resultSum % 128;
                if (resultSum % 2 != 0) {
                    throw null;
                }
                return equals;
            }
        }
        int endState = y;
        int endLow = endState & 0x13;
        int endHigh = (endState | 0x13) & ~endLow;
        int endDoubled = -(-(endLow << 1));
        x = (((endHigh | endDoubled) << 1) - (endHigh ^ endDoubled)) % 128;
        return false;
    }

    /**
     * Delegates to the wrapped list, which keeps hashCode consistent with equals, since equals
     * also compares only the lists.
     */
    @Override
    public final int hashCode() {
        int state = y;
        // (state & 72) + (state | 72) is state + 72, and ~sum + 2 * sum is sum - 1, so mixed is y
        // + 71; with y at 1 it is 72, which is even.
        int sum = (state & 0x48) + (state | 0x48);
        int mixed = ~sum + (sum << 1);
        x = mixed % 128;
        int parity = mixed % 2;
        EntryList entries = wrapped;
        if (parity != 0) {
            entries.hashCode();
            throw null;
        }
        int hashCode = entries.hashCode();
        int next = y;
        x = (-2 - ~((next ^ 0x56) + ((next & 0x56) << 1))) % 128;
        return hashCode;
    }

    /**
     * The text is the wrapped list's own representation, with no wrapper prefix.
     */
    @Override
    public final String toString() {
        int state = y;
        // Adds 0x51 to y in the same way; with y at 1 the sum is 82, which is even, so the list's
        // text is returned.
        int sum = (state & 0x51) + (state | 0x51);
        x = sum % 128;
        int parity = sum % 2;
        TaggedBuffer buffer = wrapped;
        if (parity != 0) {
            buffer.toString();
            throw null;
        }
        String text = buffer.toString();
        int next = y;
        int nextLow = next & 0x59;
        x = (nextLow + (next ^ 0x59 | nextLow)) % 128;
        return text;
    }
}
