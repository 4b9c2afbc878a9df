/*
 * Holds a keyed list of tagged values and moves it between the list form, single-value lookups and
 * a dispatcher stream. Three getters each fetch one value by a fixed key. fromValue and toValue
 * convert to and from the bare list. writeTo and readFrom serialize the list by pairing each of
 * six key hashes with a numeric tag from 1 to 6. Equality, hashing and text all delegate to the
 * wrapped list. Two static counters shared by every instance are rewritten with modular arithmetic
 * by each method except the constructors, and their parity picks which branch runs, so results
 * depend on earlier calls.
 */
package com.valvirix.cbps.impl.protocol.common;

import counter.CounterMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Instances are compared, hashed and printed purely through the wrapped list, so two wrappers
 * around equal lists are interchangeable.
 */
public final class TokenInfo implements ClosableSource, ZoneAdjustable<TokenInfo, EntryList> {
    /**
     * Never null: the no-argument constructor creates a fresh list and the other constructor
     * rejects null.
     */
    public final EntryList token;
    // Rolling counters; their parity guards the trap branches below.
    public static int stateCounter;
    /**
     * Starts at 1 while stateCounter starts at 0; every update reduces these values modulo 128, so
     * while they stay non-negative they remain in 0..127.
     */
    public static int stateSeed = 1;

    /**
     * Starts with an empty list, so writeTo on a new instance takes its zero-count path.
     */
    public TokenInfo() {
        token = new EntryList();
    }

    /**
     * The given list is stored by reference, so later changes made through the caller's list show
     * up here and the reverse; a null argument throws NullPointerException.
     */
    public TokenInfo(EntryList token) {
        Objects.requireNonNull(token);
        this.token = token;
    }

    /**
     * Reads stateCounter and writes only stateSeed. For example, with stateCounter at 0, next is
     * 81, stateSeed becomes 81 and the odd branch returns the value stored under this key.
     */
    public final TaggedBuffer getPrimaryValue() {
        int counter = stateCounter;
        // (a | b) * 2 - (a ^ b) equals a + b, so this is stateCounter + 0x52 - 1, that is
        // stateCounter + 81.
        int next = ((counter | 0x52) << 1) - (counter ^ 0x52) - 1;
        stateSeed = next % 128;
        int parity = next % 2;
        EntryList entries = token;
        TaggedBuffer value;
        if (parity == 0) {
            value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -2142010166}, -259198221, 259198234, -2142010166);
            int trap = 87 / 0;
        } else {
            value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -2142010166}, -259198221, 259198234, -2142010166);
        }
        return value;
    }

    /**
     * Same shape as getPrimaryValue with another key; stateCounter 0 gives next 91, which is odd.
     */
    public final TaggedBuffer getSecondaryValue() {
        int counter = stateCounter;
        // (a & b) + (a | b) equals a + b, so next is stateCounter + 91.
        int next = (counter & 0x5b) + (counter | 0x5b);
        stateSeed = next % 128;
        int parity = next % 2;
        EntryList entries = token;
        TaggedBuffer value;
        if (parity == 0) {
            value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -270556199}, -259198221, 259198234, -270556199);
            int trap = 57 / 0;
        } else {
            value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, -270556199}, -259198221, 259198234, -270556199);
        }
        return value;
    }

    /**
     * Unlike the other two getters, this one also rewrites stateCounter before returning.
     */
    public final TaggedBuffer getTertiaryValue() {
        int counter = stateCounter;
        int sum = (counter & 0x5c) + (counter | 0x5c);
        // ~sum + 2 * sum equals sum - 1, so next is stateCounter + 91; stateCounter 0 gives 91,
        // which is odd, so the lookup below runs.
        int next = ~sum + (sum << 1);
        stateSeed = next % 128;
        int parity = next % 2;
        EntryList entries = token;
        if (parity == 0) {
            TaggedBuffer value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, 501894977}, -259198221, 259198234, 501894977);
            throw null;
        }
        TaggedBuffer value = (TaggedBuffer) EntryList.invoke(new Object[]{entries, 501894977}, -259198221, 259198234, 501894977);
        int seed = stateSeed;
        int mixed = seed & ~0x6b | ~seed & 0x6b;
        int carry = -(-((seed & 0x6b) << 1));
        // mixed is seed ^ 0x6b and carry is twice seed & 0x6b, so after is seed + 107. Continuing
        // the example, seed 91 gives 198, stateCounter becomes 70, and because 198 is even the
        // value is returned.
        int after = ((mixed | carry) << 1) - (carry ^ mixed);
        stateCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * The cast requires an EntryList and throws ClassCastException for any other TaggedBuffer; a
     * null argument passes the cast but fails in the constructor. The list is wrapped without
     * copying.
     */
    @Override
    public final ZoneAdjustable fromValue(TaggedBuffer taggedBuffer) {
        int counter = stateCounter;
        // (a ^ b) + 2 * (a & b) equals a + b, so stateSeed becomes stateCounter + 47.
        stateSeed = ((counter ^ 0x2f) + ((counter & 0x2f) << 1)) % 128;
        EntryList entries = (EntryList) taggedBuffer;
        TokenInfo info = new TokenInfo(entries);
        // -2 - ~x equals x - 1, so next is stateSeed + 41. For example, stateCounter 0 gives
        // stateSeed 47 and next 88, which is even, so the new wrapper is returned.
        int next = -2 - ~(stateSeed + 42);
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return info;
    }

    /**
     * Returns the wrapped list itself rather than a copy, so fromValue(toValue()) wraps the same
     * list.
     */
    @Override
    public final TaggedBuffer toValue() {
        int counter = stateSeed;
        int both = counter & 0x65;
        int either = counter ^ 0x65 | both;
        // both + either equals (c & 0x65) + (c | 0x65), which is stateSeed + 101.
        int reduced = ((both & either) + (either | both)) % 128;
        // The inner sum is reduced + 0x62 and -2 - ~x subtracts one, giving reduced + 97. With
        // stateSeed 1 this yields 102, then 199 % 128 = 71.
        int next = (-2 - ~((reduced ^ 0x62) + ((reduced & 0x62) << 1))) % 128;
        stateSeed = next;
        int low = next & 0x21;
        int high = next | 0x21;
        // low + high equals next + 33, so 71 gives 104, which is even, and the list is returned.
        int after = (low ^ high) + ((high & low) << 1);
        stateCounter = after % 128;
        int parity = after % 2;
        EntryList entries = token;
        if (parity != 0) {
            int trap = 15 / 0;
        }
        return entries;
    }

    /**
     * An empty list is written as a single call carrying 0. A non-empty list is written as an
     * opening call, one tag and value pair per recognised entry, and a closing call. The tag
     * numbers must match the cases in readFrom.
     */
    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int counter = stateCounter;
        // Equals stateCounter + 7.
        int next = ((counter | 7) << 1) - (counter ^ 7);
        stateSeed = next % 128;
        int parity = next % 2;
        EntryList entries = token;
        if (parity == 0) {
            ((Integer) EntryList.invoke(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // Number of entries, read through the list itself; it bounds the loop below.
        int count = ((Integer) EntryList.invoke(new Object[]{entries},
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        if (count == 0) {
            // Only this path passes an explicit count, and that count is 0.
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int seed = stateCounter;
            int both = seed & 0x21;
            int either = -(-(seed ^ 0x21 | both));
            // both + either equals seed + 33, where seed here is read from stateCounter.
            int after = (both ^ either) + ((either & both) << 1);
            stateSeed = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return;
        }
        // The non-empty form opens without passing a count, so entries skipped by the default case
        // do not affect any written count.
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int seed = stateSeed;
        stateCounter = CounterMath.advance(seed & ~0x67 | ~seed & 0x67, ~-(-((seed & 0x67) << 1)), 1, 128);
        int index = 0;
        while (index < count) {
            int loopSeed = stateSeed;
            int loopMixed = loopSeed ^ 0x43;
            int loopCarry = (loopSeed & 0x43) << 1;
            // Adds 0x43 to stateSeed, using the identity (a ^ b) + 2 * (a & b) = a + b.
            stateCounter = ((loopMixed ^ loopCarry) + ((loopCarry & loopMixed) << 1)) % 128;
            // Entries are fetched by position from 0 up to count - 1, so the output follows list
            // order.
            SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index);
            // Each known key is written as its wire tag followed by the entry's value.
            switch (entry.getKeyHash()) {
                // Key to tag pairs are -2142010166 to 2, -362932159 to 1, -270556199 to 4,
                // 501894977 to 3, 938330044 to 5 and 2001678614 to 6. readFrom reverses exactly
                // these pairs. Each case writes the tag as a long, then passes the entry's value
                // and the dispatcher on for writing.
                case -2142010166: {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int current = stateCounter;
                    int mixed = current ^ 0x19;
                    // 2 * (current | 0x19) - (current ^ 0x19) equals current + 25.
                    stateSeed = (((current & 0x19 | mixed) << 1) - mixed) % 128;
                    break;
                }
                case -362932159: {
                    Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int current = stateCounter;
                    stateSeed = ((current & 0x69) + (current | 0x69)) % 128;
                    break;
                }
                case -270556199: {
                    Dispatcher.invoke(new Object[]{dispatcher, 4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int current = stateCounter;
                    int mixed = current & ~0x59 | ~current & 0x59;
                    int carry = (current & 0x59) << 1;
                    stateSeed = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
                    break;
                }
                case 501894977: {
                    Dispatcher.invoke(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    stateCounter = (stateSeed + 43) % 128;
                    break;
                }
                case 938330044: {
                    Dispatcher.invoke(new Object[]{dispatcher, 5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int current = stateSeed;
                    int sum = (current ^ 0x76) + ((current & 0x76) << 1);
                    // sum is stateSeed + 118 and ~sum + 2 * sum subtracts one, giving stateSeed +
                    // 117.
                    stateCounter = (~sum + (sum << 1)) % 128;
                    break;
                }
                case 2001678614: {
                    Dispatcher.invoke(new Object[]{dispatcher, 6L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.getValue(valueArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int current = stateSeed;
                    int low = current & 3;
                    int doubled = (current ^ 3 | low) << 1;
                    int diff = -((current | 3) & ~low);
                    // doubled is twice current | 3 and diff is the negation of current ^ 3, so
                    // their sum is current + 3.
                    stateCounter = ((doubled & diff) + (diff | doubled)) % 128;
                    break;
                }
                default:
                    // A key outside the six pairs is left out of the output, and the loop moves to
                    // the next index.
                    break;
            }
            int indexMixed = index ^ 1;
            int indexCarry = -(-((index & 1) << 1));
            // mixed + carry equals index + 1, so this is a plain increment.
            index = ((indexCarry & indexMixed) << 1) + (indexMixed ^ indexCarry);
            int tail = stateCounter;
            int tailEither = tail | 0x29;
            int tailDoubled = tailEither << 1;
            int tailDiff = -(~(tail & 0x29) & tailEither);
            // tailDoubled + tailDiff equals 2 * (tail | 0x29) - (tail ^ 0x29), which is
            // stateCounter + 41.
            stateSeed = ((tailDoubled ^ tailDiff) + ((tailDiff & tailDoubled) << 1)) % 128;
        }
        // Closes the sequence opened before the loop; this call is reached only on the non-empty
        // path.
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int last = stateSeed;
        int both = last & 0x47;
        // (last ^ 0x47) + 2 * (last & 0x47) equals last + 0x47, so stateCounter becomes stateSeed
        // + 71.
        int after = ((last | 0x47) & ~both) - ~(both << 1) - 1;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 69 / 0;
        }
    }

    /**
     * Adds each decoded entry to the existing list in place without clearing it first, so reading
     * into a non-empty instance merges with what it already holds.
     */
    @Override
    public final void readFrom(Dispatcher dispatcher) {
        // stateCounter + 17 both sets stateSeed and chooses between the two otherwise identical
        // count reads.
        int next = stateCounter + 17;
        stateSeed = next % 128;
        int count;
        int index;
        if (next % 2 == 0) {
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 1;
        } else {
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 0;
        }
        int start = stateCounter;
        // 2 * (s | 9) - (s ^ 9) equals s + 9.
        stateSeed = (((start | 9) << 1) - (~start & 9 | start & ~9)) % 128;
        // A negative count means the entries run until the dispatcher reports the end.
        while (true) {
            // With a known count the loop stops when index reaches it. A count of 0 ends the loop
            // at once and leaves the list unchanged.
            if (count >= 0) {
                int current = stateCounter;
                int mixed = current ^ 0x67;
                int carry = -(-((current & 0x67) << 1));
                // Equals stateCounter + 103.
                int sum = (mixed ^ carry) + ((carry & mixed) << 1);
                int reduced = sum % 128;
                stateSeed = reduced;
                if (sum % 2 == 0) {
                    int trap = 85 / 0;
                    if (index >= count) {
                        break;
                    }
                } else if (index >= count) {
                    break;
                }
                int doubled = (reduced | 7) << 1;
                int diff = -(~reduced & 7 | reduced & ~7);
                // doubled plus diff is 2 * (r | 7) - (r ^ 7), so stateCounter becomes reduced + 7.
                stateCounter = ((doubled ^ diff) + ((diff & doubled) << 1)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // The tag is read as a long and narrowed to int before the switch, so only its low 32
            // bits select a case.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = token;
            int advanced;
            switch (tag) {
                // Each case reads one value from the dispatcher and stores it under the key paired
                // with the tag. Tag 1 maps to key -362932159, matching writeTo.
                case 1: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -362932159;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -362932159);
                    // stateSeed + 109, reduced modulo 128 on the next line.
                    advanced = stateSeed + 109;
                    stateCounter = advanced % 128;
                    break;
                }
                case 2: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -2142010166;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -2142010166);
                    int current = stateSeed;
                    // (current & 2) + (current | 2) is current + 2, and -2 - ~x subtracts one,
                    // giving current + 1.
                    stateCounter = (-2 - ~((current & 2) + (current | 2))) % 128;
                    break;
                }
                case 3: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 501894977;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 501894977);
                    int current = stateCounter;
                    stateSeed = ((current & 0x27) + (current | 0x27)) % 128;
                    break;
                }
                case 4: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -270556199;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -270556199);
                    advanced = stateSeed + 55;
                    stateCounter = advanced % 128;
                    break;
                }
                case 5: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 938330044;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 938330044);
                    int current = stateSeed;
                    int low = current & 0x27;
                    int either = -(-(current ^ 0x27 | low));
                    // low + either equals (current & 0x27) + (current | 0x27), which is stateSeed
                    // + 39.
                    stateCounter = ((low ^ either) + ((either & low) << 1)) % 128;
                    break;
                }
                case 6: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 2001678614;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 2001678614);
                    int current = stateCounter;
                    stateSeed = CounterMath.advance((current ^ 0x4d | current & 0x4d) << 1,
                            ~-(~current & 0x4d | current & ~0x4d), 1, 128);
                    break;
                }
                default:
                    break;
            }
            int indexLow = index & 1;
            int indexRest = (index | 1) & ~indexLow;
            int indexCarry = indexLow << 1;
            // indexRest is index ^ 1 and indexCarry is twice index & 1, so the result is index +
            // 1. In the open-ended form index still counts up but is never compared.
            index = ((indexRest | indexCarry) << 1) - (indexRest ^ indexCarry);
            int tail = stateCounter;
            int tailBoth = tail & 0x69;
            // tailBoth + (tail | 0x69) equals stateCounter + 105.
            stateSeed = (tailBoth + (tail ^ 0x69 | tailBoth)) % 128;
        }
        int last = stateSeed;
        int both = last & 0x63;
        // Final counter step once the loop ends, by either the count or the dispatcher's end
        // signal.
        stateCounter = CounterMath.advance(both, ~(last ^ 0x63 | both), 1, 128);
    }

    @Override
    public final boolean equals(Object o) {
        int counter = stateSeed;
        int both = counter & 5;
        int either = -(-(counter | 5));
        // Equals stateSeed + 5.
        int reduced = (((both | either) << 1) - (either ^ both)) % 128;
        stateCounter = reduced;
        if (this == o) {
            // stateSeed becomes reduced + 79, and next adds 49 more before it decides the branch.
            int next = (stateSeed = (-2 - ~((reduced ^ 0x50) + ((reduced & 0x50) << 1))) % 128) + 49;
            stateCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return true;
        }
        if (o != null) {
            // Adds 0x13 to reduced.
            stateSeed = ((reduced & 0x13) + (reduced | 0x13)) % 128;
            Class<?> type = o.getClass();
            // An exact class match, rather than instanceof, since the class is final. Any other
            // type, or null, falls through to false.
            if (TokenInfo.class == type) {
                EntryList other = ((TokenInfo) o).token;
                // Equality is the lists' equality, which keeps it consistent with hashCode below.
                boolean equals = token.equals(other);
                int current = stateSeed;
                int next = (current ^ 0x7b) + ((current & 0x7b) << 1);
                stateCounter = next % 128;
                if (next % 2 != 0) {
                    int trap = 33 / 0;
                }
                return equals;
            }
        }
        int current = stateSeed;
        int low = current & 0x35;
        int rest = (current | 0x35) & ~low;
        int carry = -(-(low << 1));
        // rest + carry equals (current ^ 0x35) + 2 * (current & 0x35), which is stateSeed + 53.
        stateCounter = ((rest & carry) + (rest | carry)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int counter = stateSeed;
        int sum = (counter & 0x14) + (counter | 0x14);
        // ~sum + 2 * sum is sum - 1, so stateCounter becomes stateSeed + 19.
        stateCounter = (~sum + (sum << 1)) % 128;
        // The hash comes only from the list, so equal lists give equal hashes whatever the
        // counters hold.
        int hashCode = token.hashCode();
        int current = stateCounter;
        int either = current | 0x37;
        int doubled = either << 1;
        int diff = -(~(current & 0x37) & either);
        // doubled + diff equals 2 * (current | 0x37) - (current ^ 0x37), which is stateCounter +
        // 55.
        stateSeed = ((doubled ^ diff) + ((diff & doubled) << 1)) % 128;
        return hashCode;
    }

    @Override
    public final String toString() {
        int counter = stateCounter;
        int both = counter & 0x3b;
        // both + (counter | 0x3b) equals stateCounter + 59; stateCounter 0 gives 59, which is odd,
        // so the list's own text is returned.
        int next = both + (counter ^ 0x3b | both);
        stateSeed = next % 128;
        int parity = next % 2;
        TaggedBuffer value = token;
        if (parity == 0) {
            value.toString();
            throw null;
        }
        String text = value.toString();
        // Leaves stateCounter at stateSeed + 79, which changes the branch the next call on any
        // instance takes.
        stateCounter = (stateSeed + 79) % 128;
        return text;
    }
}
