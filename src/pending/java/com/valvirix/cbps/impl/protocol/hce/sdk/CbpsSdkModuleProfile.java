/*
 * Wraps an EntryList of tokens as a module profile that can be written out through a Dispatcher
 * and rebuilt from one. applyUpdates walks the list, resolves each token whose key hash matches
 * one fixed value into an ElementList, and hands it to an UpdateBinding. dispatchUpdates reads a
 * count or a stop flag from the dispatcher, and for each round whose long value reads as 1 it
 * passes the dispatcher to an UpdateBinding built over this profile's list. wrap and getStorage
 * convert between the profile and its raw buffer, and equality, hashing and text all come from the
 * wrapped list. The static flowState and flowSeed are rewritten by every method except the
 * constructors.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import arith.ModCounter;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.SliceCursor;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.UpdateBinding;

import java.util.Objects;

public final class CbpsSdkModuleProfile implements ClosableSource, ZoneAdjustable<CbpsSdkModuleProfile, EntryList> {
    // Rolling counters that drive the parity checks guarding each branch.
    public static int flowState;
    /**
     * flowSeed starts at 1 and flowState at 0, and because both are static, every instance reads
     * and rewrites the same pair.
     */
    public static int flowSeed = 1;
    /**
     * The constructor keeps the given reference as is, so later changes to that list show up in
     * this profile's equals, hashCode and toString.
     */
    public final EntryList storage;

    /**
     * Starts with a new, empty EntryList of its own.
     */
    public CbpsSdkModuleProfile() {
        this.storage = new EntryList();
    }

    public CbpsSdkModuleProfile(EntryList value) {
        // Rejecting null here with NullPointerException keeps storage non-null, so the methods
        // that delegate to it need no null checks.
        Objects.requireNonNull(value);
        this.storage = value;
    }

    /**
     * Builds a fresh profile around the given buffer instead of changing this one; the buffer must
     * be an EntryList or the cast throws ClassCastException, and a null buffer fails in the
     * constructor.
     */
    @Override
    public final ZoneAdjustable wrap(TaggedBuffer buffer) {
        int i = flowSeed;
        flowState = ModCounter.sum(i & 0x36, i | 0x36, -1, 128);
        EntryList entries = (EntryList) buffer;
        CbpsSdkModuleProfile profile = new CbpsSdkModuleProfile(entries);
        int i1 = flowSeed;
        int i2 = i1 & 0x2d;
        int i3 = i1 ^ 0x2d | i2;
        // i2 is the seed ANDed with 0x2d and i3 reduces to the seed ORed with 0x2d, so adding them
        // gives seed + 0x2d; with seed 1 that is 1 + 45 = 46.
        int i4 = (i2 & i3) + (i3 | i2);
        int i5 = i4 % 128;
        flowState = i5;
        if (i4 % 2 != 0) {
            throw null;
        }
        i5 += 105;
        flowSeed = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return profile;
    }

    /**
     * Returns the very list held in storage, so wrapping its result gives a profile over that same
     * list.
     */
    @Override
    public final TaggedBuffer getStorage() {
        int i = flowState;
        int i1 = i & 1;
        int i2 = i | 1;
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        int i4 = i3 % 128;
        flowSeed = i4;
        if (i3 % 2 == 0) {
            flowState = ((i4 ^ 0x1b) + ((i4 & 0x1b) << 1)) % 128;
            throw null;
        }
        flowState = ((i4 ^ 0x1b) + ((i4 & 0x1b) << 1)) % 128;
        return storage;
    }

    /**
     * Reads the entry count first; with no entries it makes a single dispatch carrying 0 and
     * returns, otherwise one dispatch comes before the loop over entries and another after it.
     */
    @Override
    public final void applyUpdates(Dispatcher dispatcher) {
        int i = flowState + 29;
        flowSeed = i % 128;
        int i1 = i % 2;
        EntryList entries = storage;
        if (i1 == 0) {
            ((Integer) EntryList.lookup(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        int intValue = ((Integer) EntryList.lookup(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        int i2 = 0;
        if (intValue == 0) {
            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int i3 = flowState + 125;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 67 / 0;
            }
            return;
        }
        Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        flowSeed = (-2 - ~(flowState + 86)) % 128;
        // Visits indices 0 to count - 1; only tokens whose getKeyHash equals the fixed value are
        // written, and all others are passed over without any dispatch.
        while (i2 < intValue) {
            int i3 = flowSeed;
            int i4 = i3 & ~0x61 | ~i3 & 0x61;
            int i5 = (i3 & 0x61) << 1;
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            flowState = i6 % 128;
            if (i6 % 2 != 0) {
                ((SecureToken) EntryList.lookup(new Object[]{entries, i2}, -476052109, 476052115, i2)).getKeyHash();
                throw null;
            }
            SecureToken token = (SecureToken) EntryList.lookup(new Object[]{entries, i2}, -476052109, 476052115, i2);
            if (token.getKeyHash() == -544304585) {
                Object[] args = new Object[1];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                // The resolved token is stored into args[0] inside the call's own argument list,
                // so the array already holds it when TaggedBuffer.dispatch runs.
                ElementList elements = (ElementList) TaggedBuffer.dispatch(args, -1741918908, 1741918916,
                        System.identityHashCode(args[0] = SecureToken.resolve(tokenArgs)));
                // A null ElementList skips the entry entirely, including the dispatch of 1L that
                // would precede it.
                if (elements != null) {
                    // Emits 1L just before the element's own updates, so each written element is
                    // preceded by a 1 value.
                    Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    // Each element goes through a new UpdateBinding paired with a CbpsSdkUpdate
                    // over the empty cursor.
                    new UpdateBinding<>(elements, new CbpsSdkUpdate(EntryList.EMPTY)).applyUpdates(dispatcher);
                    int i7 = flowSeed;
                    int i8 = i7 & ~0x35 | ~i7 & 0x35;
                    int i9 = (i7 & 0x35) << 1;
                    flowState = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
                }
            }
            int i7 = i2 & 1;
            // Bitwise form of i2 + 1: twice (i2 | 1) minus (i2 ^ 1); for i2 = 2 that is 6 - 3 = 3.
            i2 = ((i2 ^ 1 | i7) << 1) - ((i2 | 1) & ~i7);
            flowState = (flowSeed + 119) % 128;
        }
        Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int i3 = flowState;
        int i4 = ((i3 ^ 0x75 | i3 & 0x75) << 1) - ~-(~i3 & 0x75 | i3 & ~0x75) - 1;
        flowSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
    }

    /**
     * The first dispatch yields a count; a count of zero or more bounds the loop by index, while a
     * negative count makes each round ask the dispatcher for a Boolean and stop once it is true.
     */
    @Override
    public final void dispatchUpdates(Dispatcher dispatcher) {
        int i = flowSeed;
        int i1 = (i & 0x7c) + (i | 0x7c) - 1;
        flowState = i1 % 128;
        int intValue;
        int i2;
        if (i1 % 2 != 0) {
            intValue = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            i2 = 1;
        } else {
            intValue = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            i2 = 0;
        }
        while (true) {
            if (intValue >= 0) {
                int i3 = flowState;
                int i4 = i3 & 0x19;
                int i5 = (i3 | 0x19) & ~i4;
                int i6 = -(-(i4 << 1));
                int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
                int i8 = i7 % 128;
                flowSeed = i8;
                if (i7 % 2 == 0) {
                    int i9 = 90 / 0;
                    if (i2 >= intValue) {
                        break;
                    }
                } else if (i2 >= intValue) {
                    break;
                }
                int i9 = (i8 | 3) << 1;
                int i10 = -(~i8 & 3 | i8 & ~3);
                flowState = ((i9 & i10) + (i10 | i9)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // The long is narrowed to int before comparing, which keeps only the low 32 bits, so
            // 4294967297L also counts as 1; any other value leaves the round with nothing built.
            if ((int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue() == 1) {
                SliceCursor cursor = EntryList.EMPTY;
                CbpsSdkUpdate update = new CbpsSdkUpdate(cursor);
                EntryList entries = storage;
                // Uses the same key hash value that applyUpdates filters on, with the binding
                // built over this profile's own storage list.
                UpdateBinding binding = new UpdateBinding<>(entries, -544304585, update);
                int i3 = flowState;
                int i4 = i3 & ~0x75 | ~i3 & 0x75;
                int i5 = -(-((i3 & 0x75) << 1));
                flowSeed = ((i4 & i5) + (i5 | i4)) % 128;
                binding.dispatchUpdates(dispatcher);
                int i6 = flowSeed;
                flowState = ((i6 & 0x29) + (i6 | 0x29)) % 128;
            }
            int i3 = i2 & 1;
            int i4 = (i2 | 1) & ~i3;
            int i5 = i3 << 1;
            // Another bitwise i2 + 1: (i2 ^ 1) plus twice (i2 & 1), combined as 2(a | b) - (a ^ b)
            // = a + b; for i2 = 1 that gives 0 + 2 = 2.
            i2 = ((i4 | i5) << 1) - (i4 ^ i5);
            int i6 = flowSeed;
            flowState = ModCounter.difference((i6 ^ 0x71 | i6 & 0x71) << 1, ~-(~i6 & 0x71 | i6 & ~0x71), 1, 128);
        }
        int i3 = flowSeed;
        int i4 = (i3 ^ 0x5f) - ~-(-((i3 & 0x5f) << 1)) - 1;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Equal only to the same instance or to another object of exactly this class whose list is
     * equal; since the class is final no subclass can match, and null or other types give false.
     */
    @Override
    public final boolean equals(Object o2) {
        int i = flowSeed;
        int i1 = ((i & ~0x51 | ~i & 0x51) + ((i & 0x51) << 1)) % 128;
        flowState = i1;
        if (this == o2) {
            int i2 = i1 & 0x79;
            int i3 = i1 | 0x79;
            int i4 = (i2 & i3) + (i2 | i3);
            flowSeed = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return true;
        }
        if (o2 != null) {
            flowSeed = ModCounter.difference((i1 | 8) << 1, i1 ^ 8, 1, 128);
            Class c = o2.getClass();
            if (CbpsSdkModuleProfile.class == c) {
                EntryList other = ((CbpsSdkModuleProfile) o2).storage;
                boolean equals = storage.equals(other);
                int i2 = flowSeed;
                int i3 = (i2 & 0x4b) - ~(i2 | 0x4b) - 1;
                flowState = i3 % 128;
                if (i3 % 2 != 0) {
                    int i4 = 92 / 0;
                }
                return equals;
            }
        }
        int i2 = flowState + 63;
        flowSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * The hash comes from the list alone, matching equals, so equal profiles hash alike.
     */
    @Override
    public final int hashCode() {
        int i = flowState;
        int i1 = i & 0x4b;
        flowSeed = ModCounter.difference((i ^ 0x4b | i1) << 1, ~-((i | 0x4b) & ~i1), 1, 128);
        int hashCode = storage.hashCode();
        int i2 = flowState + 73;
        flowSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    /**
     * The text is the wrapped list's own toString with nothing added.
     */
    @Override
    public final String toString() {
        int i = flowState + 73;
        flowSeed = i % 128;
        int i1 = i % 2;
        TaggedBuffer buffer = storage;
        String s;
        if (i1 == 0) {
            s = buffer.toString();
            int i2 = 53 / 0;
        } else {
            s = buffer.toString();
        }
        int i2 = flowState;
        int i3 = (i2 & 9) + (i2 | 9);
        flowSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return s;
    }
}
