/*
 * Holds a list of tagged entries and converts it to and from a Dispatcher stream. encode walks the
 * entries by index and writes each one with a numeric kind chosen from its key hash. decode reads
 * a count, then a kind and a value per entry, and stores each value under the key hash that
 * matches its kind. Keys 1752981687 and -1004478178 (kinds 1 and 2) go through OpcodeDispatcher,
 * and key 1489858883 (kind 3) goes through an Evaluator. Every method also updates the static
 * counters val and loc, and on some parities of their sums it throws NullPointerException or
 * ArithmeticException instead of finishing.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import support.IntMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.Evaluator;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Final, so the exact-class test in equals matches every instance of this type.
 */
public final class CardUpdateRs implements ClosableSource, ZoneAdjustable<CardUpdateRs, EntryList> {
    /**
     * All instances and methods share this counter with loc; a method reads one of them, adds a
     * constant and stores the sum modulo 128, mostly into the other.
     */
    public static int val;
    /**
     * Starts at 1, so the first call made after the class loads sees an odd loc.
     */
    public static int loc = 1;

    /**
     * Builds a new EntryList of its own for decode to fill.
     */
    public CardUpdateRs() {
        delegate = new EntryList();
    }

    /**
     * The list that encode reads and decode stores into. It is final, so an instance never
     * switches lists, though the list's contents change.
     */
    public final EntryList delegate;


    /**
     * Keeps the given reference, so the caller and this instance share one list. A null list fails
     * here with NullPointerException.
     */
    public CardUpdateRs(EntryList entries) {
        Objects.requireNonNull(entries);
        delegate = entries;
    }


    @Override
    public final ZoneAdjustable wrap(TaggedBuffer buffer) {
        int state = loc;
        val = IntMath.subtractMod(state ^ 0x2b, ~((state & 0x2b) << 1), 1, 128);
        // The buffer must really be an EntryList; any other TaggedBuffer fails this cast with
        // ClassCastException before an instance is built.
        EntryList entries = (EntryList) buffer;
        CardUpdateRs rs = new CardUpdateRs(entries);
        int current = val;
        int xor = current ^ 0xb;
        // Twice (current | 11) minus (current ^ 11) equals current + 11. From val 0 this gives 11,
        // which is odd, so loc becomes 11. Then 11 + 33 = 44 is even, and the new instance is
        // returned.
        int sum = ((current & 0xb | xor) << 1) - xor;
        int next = sum % 128;
        loc = next;
        if (sum % 2 == 0) {
            throw null;
        }
        next += 33;
        val = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return rs;
    }


    @Override
    public final TaggedBuffer getDelegate() {
        int state = val;
        int both = state & 0x17;
        int either = state ^ 0x17 | both;
        // This works out to val + 23, so the list is returned only when val is even; val 4 gives
        // 27, which is odd.
        int sum = ((both | either) << 1) - (either ^ both);
        loc = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return delegate;
    }


    @Override
    public final void encode(Dispatcher dispatcher) {
        int state = loc;
        // With the next two lines this sets val to loc + 97 modulo 128: doubled is 2 × (loc | 97)
        // and negated is −(loc ^ 97).
        int doubled = (state ^ 0x61 | state & 0x61) << 1;
        int negated = -(~state & 0x61 | state & ~0x61);
        val = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        Object[] args = new Object[1];
        EntryList entries = delegate;
        args[0] = entries;
        // The Integer from this call is the count that the loop below walks by index.
        int size = ((Integer) EntryList.dispatch(args, 206574900, -206574866, System.identityHashCode(entries))).intValue();

        // With no entries, only a 0 goes to the dispatcher, and the start and end calls used for a
        // non-empty list are skipped.
        if (size == 0) {
            loc = (val + 121) % 128;
            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int current = loc;
            int xor = current ^ 0x11;
            int carry = -(-((current & 0x11) << 1));
            // The sum is loc + 17, and the method returns normally only when it is even.
            int sum = ((xor | carry) << 1) - (carry ^ xor);
            val = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return;
        }
        // Called once before the first entry and matched by the call after the loop.
        Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int current = val;
        int both = current & 0x2f;
        int either = current ^ 0x2f | both;
        loc = (((both | either) << 1) - (either ^ both)) % 128;
        int index = 0;
        // Fetches each SecureToken from the list by index, from 0 up to size − 1 in order.
        while (index < size) {
            int step = loc;
            int stepBoth = step & 0x17;
            // stepSum is loc + 23.
            int stepSum = ((step | 0x17) & ~stepBoth) + (stepBoth << 1);
            val = stepSum % 128;
            if (stepSum % 2 != 0) {
                ((SecureToken) EntryList.dispatch(new Object[]{entries, index}, -476052109, 476052115, index)).getKeyHash();
                throw null;
            }
            SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{entries, index}, -476052109, 476052115, index);

            // Each entry is preceded by its kind: 1, 2 or 3
            switch (token.getKeyHash()) {
                // Key 1489858883 is written as kind 3, but only if its value converts to a
                // non-null ElementList. Otherwise nothing at all is written for that entry.
                case 1489858883: {
                    Object[] listArgs = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    ElementList list = (ElementList) TaggedBuffer.dispatch(listArgs, -1741918908, 1741918916,
                            System.identityHashCode(listArgs[0] = SecureToken.getValue(tokenArgs)));
                    if (list != null) {
                        Dispatcher.dispatch(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] evalArgs = new Object[2];
                        // The Evaluator built over the list does the writing, with the dispatcher
                        // as its second argument.
                        Evaluator evaluator = (Evaluator) (evalArgs[0] = new Evaluator(list));
                        evalArgs[1] = dispatcher;
                        Evaluator.dispatch(evalArgs, 332576966, -332576961, System.identityHashCode(evaluator));
                        int next = val;
                        int diff = next ^ 0x13;
                        int carried = -(-((next & 0x13) << 1));
                        int total = ((diff | carried) << 1) - (carried ^ diff);
                        loc = total % 128;
                    }
                    break;
                }

                case 1752981687: {
                    // Key 1752981687 is written as kind 1, then its value goes through
                    // OpcodeDispatcher; the millisecond clock fills the last argument.
                    Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] valueArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    valueArgs[0] = SecureToken.getValue(tokenArgs);
                    valueArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(valueArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int next = val;
                    int common = next & 0x6f;
                    loc = (((next | 0x6f) & ~common) + (common << 1)) % 128;
                    break;
                }

                case -1004478178: {
                    // Key -1004478178 is handled like kind 1 but tagged 2. A key hash outside
                    // these three cases writes neither a kind nor a value.
                    Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] valueArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    valueArgs[0] = SecureToken.getValue(tokenArgs);
                    valueArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(valueArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int next = val;
                    int common = next & 0x73;
                    int merged = -(-(next ^ 0x73 | common));
                    int total = (common & merged) + (merged | common);
                    loc = total % 128;
                    break;
                }
            }
            int low = index & 1;
            // Adds one. For an even index, index | 1 is index + 1 and low is 0; for an odd index,
            // index | 1 is index and low is 1. So 4 becomes 5 and 5 becomes 6.
            index = (index ^ 1 | low) + low;
            int round = val;
            loc = IntMath.addMod(round ^ 0x12, (round & 0x12) << 1, 1, 128);
        }
        // Closes the sequence that was opened before the loop.
        Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int last = loc;
        int lastXor = last ^ 0x15;
        int lastCarry = (last & 0x15) << 1;
        // lastSum is loc + 21, and an odd total ends in ArithmeticException from the division by
        // zero.
        int lastSum = (lastXor & lastCarry) + (lastCarry | lastXor);
        val = lastSum % 128;
        if (lastSum % 2 != 0) {
            int trap = 77 / 0;
        }
    }


    /**
     * Reads entries in the order encode writes them: a count, then a kind and its value for each
     * entry, storing the value into delegate under that kind's key hash.
     */
    @Override
    public final void decode(Dispatcher dispatcher) {
        int state = val;
        int either = state | 0x25;
        // The sum is val + 37, and both branches take the count from the same dispatcher call.
        int sum = (either << 1) - (~(state & 0x25) & either);
        loc = sum % 128;
        int count;
        int index;
        if (sum % 2 == 0) {
            count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 1;
        } else {
            count = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 0;
        }

        // A negative count means the length is unknown and the end is asked of the dispatcher
        while (true) {
            if (count >= 0) {
                int step = loc;
                int stepBoth = step & 0x35;
                // stepSum is loc + 53, and an odd value stops decoding with NullPointerException.
                int stepSum = ((step ^ 0x35 | stepBoth) << 1) - (~stepBoth & (step | 0x35));
                val = stepSum % 128;
                if (stepSum % 2 != 0) {
                    throw null;
                }
                // With a known count the loop ends once index reaches it, so a count of 0 reads
                // nothing.
                if (index >= count) {
                    break;
                }
                int stepMask = step & 0x15;
                val = (((step ^ 0x15 | stepMask) << 1) - ((step | 0x15) & ~stepMask)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }

            // The kind comes back as a Long and is narrowed to int before the switch.
            int kind = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = delegate;
            switch (kind) {
                // Kind 1 reads one value through OpcodeDispatcher and stores it under key
                // 1752981687.
                case 1: {
                    Object[] putArgs = new Object[3];
                    putArgs[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                    putArgs[1] = 1752981687;
                    putArgs[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(putArgs, 2116549048, -2116549025, 1752981687);
                    int after = loc;
                    int xor = after ^ 0x77;
                    int doubled = (after & 0x77 | xor) << 1;
                    int negated = -xor;
                    // doubled plus negated, so val becomes loc + 119 modulo 128.
                    val = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
                    break;
                }

                // Kind 2 is handled the same way but stored under key -1004478178.
                case 2: {
                    Object[] putArgs = new Object[3];
                    putArgs[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                    putArgs[1] = -1004478178;
                    putArgs[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(putArgs, 2116549048, -2116549025, -1004478178);
                    int after = loc;
                    val = (((after | 0x45) << 1) - (after ^ 0x45)) % 128;
                    break;
                }

                // For kind 3, an Evaluator bound to the list and key 1489858883 reads the value.
                // Any other kind reads nothing more before index advances.
                case 3: {
                    Object[] evalArgs = new Object[2];
                    Evaluator evaluator = (Evaluator) (evalArgs[0] = new Evaluator(entries, 1489858883));
                    evalArgs[1] = dispatcher;
                    int before = val;
                    loc = (((before | 3) << 1) - (3 ^ before)) % 128;
                    Evaluator.dispatch(evalArgs, 1374958610, -1374958610, System.identityHashCode(evaluator));
                    int after = loc;
                    val = IntMath.addMod(after ^ 0x70, (after & 0x70) << 1, 1, 128);
                    break;
                }
            }
            int low = index & 1;
            int raised = -(-(index ^ 1 | low));
            // Again index + 1, by the same bit steps that encode uses.
            index = (raised | low) + (low & raised);
            int round = loc;
            // -2 - ~x equals x - 1, so val becomes loc + 45 modulo 128; loc 10 gives 55.
            val = (-2 - ~((round ^ 0x2e) + ((round & 0x2e) << 1))) % 128;
        }
        int last = loc;
        // Leaves val at loc + 89 modulo 128.
        val = ((last ^ 0x59) + ((last & 0x59) << 1)) % 128;
    }


    /**
     * Two instances are equal when their lists are equal by EntryList.equals, and the other object
     * must be exactly CardUpdateRs.
     */
    @Override
    public final boolean equals(Object o) {
        int state = loc;
        int doubled = (state ^ 9 | state & 9) << 1;
        int negated = -(state & ~9 | ~state & 9);
        // The sum is loc + 9, and only an even sum lets the comparison run.
        int sum = (doubled & negated) + (doubled | negated);
        int next = sum % 128;
        val = next;
        if (sum % 2 != 0) {
            throw null;
        }
        if (this == o) {
            int common = state & 0x4d;
            int shifted = (state ^ 0x4d | common) << 1;
            int diff = -((state | 0x4d) & ~common);
            int total = (shifted ^ diff) + ((shifted & diff) << 1);
            val = total % 128;
            if (total % 2 != 0) {
                int trap = 77 / 0;
            }
            return true;
        }

        if (o != null) {
            int common = next & 0x6f;
            int merged = next | 0x6f;
            // Sets loc to val + 111 modulo 128.
            loc = (((common | merged) << 1) - (common ^ merged)) % 128;
            Class<?> type = o.getClass();
            if (CardUpdateRs.class == type) {
                EntryList other = ((CardUpdateRs) o).delegate;
                boolean equals = delegate.equals(other);
                int after = loc;
                int xor = after ^ 0x47;
                int carry = -(-((after & 0x47) << 1));
                val = ((xor & carry) + (carry | xor)) % 128;
                return equals;
            }
        }
        // Reached for null or another class; false is returned only when val + 79 is odd.
        int last = val + 79;
        loc = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Returns the list's own hash code, so it stays in step with equals. The sum is val + 39, and
     * only an odd sum returns.
     */
    @Override
    final public int hashCode() {
        int state = val;
        int both = state & 0x27;
        int either = state ^ 0x27 | both;
        int sum = (both & either) + (either | both);
        loc = sum % 128;
        int parity = sum % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            entries.hashCode();
            throw null;
        }
        int hashCode = entries.hashCode();
        int after = loc;
        val = (((after | 0x49) << 1) - (after ^ 0x49)) % 128;
        return hashCode;
    }


    /**
     * Returns the list's text. The sum is loc + 1, so the method returns only when loc is odd;
     * otherwise the division by zero throws ArithmeticException.
     */
    @Override
    final public String toString() {
        int state = loc;
        int doubled = (state | 1) << 1;
        int negated = -(~state & 1 | state & ~1);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        val = sum % 128;
        int parity = sum % 2;
        String s = delegate.toString();
        if (parity != 0) {
            int trap = 89 / 0;
        }
        int after = loc;
        int both = after & 0x67;
        val = IntMath.subtractMod((after ^ 0x67 | both) << 1, ~-((after | 0x67) & ~both), 1, 128);
        return s;
    }
}
