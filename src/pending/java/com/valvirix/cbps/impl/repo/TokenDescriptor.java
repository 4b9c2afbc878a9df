/*
 * Wraps an EntryList of keyed tokens, reads four string fields from it by fixed integer keys, and
 * serializes it to and from a Dispatcher stream. Each getter passes the list and one key to
 * EntryList.invoke. writeTo walks the list and emits each recognized token as a field number from
 * 2 to 5 followed by its payload. readFrom reads field numbers back and stores each value under
 * the key paired with that number, so both methods must keep the same pairing. Equality, hashing
 * and text all come from the wrapped list, and every non-constructor method also moves the static
 * counters cursor and seed.
 */
package com.valvirix.cbps.impl.repo;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.TaggedBuffer;
import com.engine.api.model.dispatch.Token;
import com.e.a.a.dispatch.ZoneAdjustable;

import com.e.c.crypto.Resource;

import java.util.Objects;

public final class TokenDescriptor implements ClosableSource, ZoneAdjustable<TokenDescriptor, EntryList> {
    // rolling counters, updated on every call
    public static int cursor;
    /**
     * Starts at 1 while cursor starts at 0. Both are static, so calls on any instance, from any
     * thread, move the same pair. Because Java's % keeps the sign of its left operand, each value
     * stays within -127 to 127.
     */
    public static int seed = 1;
    /**
     * Holds the tokens that every getter, writeTo and readFrom work on. It is final and is stored
     * as given, so descriptors built from the same list by the second constructor or wrap see each
     * other's changes.
     */
    public final EntryList delegate;

    /**
     * Gives the descriptor a freshly constructed EntryList of its own, shared with no other
     * descriptor.
     */
    public TokenDescriptor() {
        delegate = new EntryList();
    }

    public TokenDescriptor(final EntryList entries) {
        // A null list fails here with NullPointerException instead of later inside a getter or
        // writeTo.
        Objects.requireNonNull(entries);
        delegate = entries;
    }

    /**
     * Reads the entry stored under the key that writeTo emits as field 3 and readFrom fills from
     * field 3. The first counter step works out to seed + 29, so seed 1 gives cursor 30.
     */
    public final String getValue() {
        int state = seed;
        int common = state & 0x1d;
        int next = ((state | 0x1d) & ~common) - ~-(-(common << 1)) - 1;
        cursor = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        String s;
        if (parity != 0) {
            s = (String) EntryList.invoke(new Object[]{entries, 1438802751}, -113510719, 113510737, 1438802751);
            int trap = 27 / 0;
        } else {
            s = (String) EntryList.invoke(new Object[]{entries, 1438802751}, -113510719, 113510737, 1438802751);
        }
        // ((a | b) << 1) - (a ^ b) equals a + b, so this step is seed + 40 - 1. Seed 1 gives 40.
        int after = seed;
        int afterNext = ((after | 0x28) << 1) - (after ^ 0x28) - 1;
        cursor = afterNext % 128;
        if (afterNext % 2 != 0) {
            throw null;
        }
        return s;
    }

    /**
     * Reads the entry under the key that writeTo emits as field 2 and readFrom fills from field 2.
     * It uses the same EntryList.invoke selector pair as the other getters, and only the key
     * differs.
     */
    public final String getSignature() {
        int state = cursor;
        seed = Resource.scramble((state ^ 1 | state & 1) << 1, ~-(~state & 1 | state & ~1), 1, 128);
        Object[] args = new Object[2];
        Integer key = 574462895;
        args[0] = delegate;
        args[1] = key;
        String s = (String) EntryList.invoke(args, -113510719, 113510737, 574462895);
        int after = cursor;
        // (a ^ b) + ((a & b) << 1) equals a + b, so next is cursor + 59. Cursor 30 gives 89, and
        // seed becomes 89.
        int next = (after ^ 0x3c) + ((after & 0x3c) << 1) - 1;
        seed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return s;
    }

    /**
     * Reads the entry paired with field 4. (state & 0x73) + (state | 0x73) equals state + 115, so
     * seed 1 gives cursor 116, and then seed becomes (116 + 113) % 128 = 101.
     */
    public final String getTokenId() {
        int state = seed;
        cursor = ((state & 0x73) + (state | 0x73)) % 128;
        Object[] args = new Object[2];
        Integer key = 802663841;
        args[0] = delegate;
        args[1] = key;
        String s = (String) EntryList.invoke(args, -113510719, 113510737, 802663841);
        seed = (cursor + 113) % 128;
        return s;
    }

    /**
     * Reads the entry paired with field 5. Cursor 0 gives next 27, so seed becomes 27.
     */
    public final String getCode() {
        int next = cursor + 27;
        seed = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            String s = (String) EntryList.invoke(new Object[]{entries, -1509919542}, -113510719, 113510737, -1509919542);
            throw null;
        }
        return (String) EntryList.invoke(new Object[]{entries, -1509919542}, -113510719, 113510737, -1509919542);
    }

    /**
     * Builds a new descriptor around the given buffer and leaves this one untouched. The buffer
     * must actually be an EntryList, or the cast throws ClassCastException. The new descriptor
     * shares that list rather than copying it.
     */
    @Override
    public final ZoneAdjustable wrap(final TaggedBuffer buffer) {
        int state = cursor;
        int common = state & 7;
        int either = -(-(state | 7));
        // Both halves reduce to (state & 7) + (state | 7), which is cursor + 7.
        int next = (common ^ either) + ((either & common) << 1);
        seed = next % 128;
        int parity = next % 2;
        EntryList entries = (EntryList) buffer;
        if (parity == 0) {
            new TokenDescriptor(entries);
            cursor = (seed + 63) % 128;
            throw null;
        }
        TokenDescriptor descriptor = new TokenDescriptor(entries);
        int after = (seed + 63) % 128;
        cursor = after;
        // diff is after ^ 0x27 and carry is twice after & 0x27, so their sum is after + 39. With
        // seed 0, after is 63 and seed becomes 102.
        int diff = after & ~0x27 | ~after & 0x27;
        int carry = -(-((after & 0x27) << 1));
        seed = ((diff & carry) + (carry | diff)) % 128;
        return descriptor;
    }

    /**
     * Returns the wrapped list itself, so changes a caller makes through it show up in this
     * descriptor's getters, equals and hashCode.
     */
    @Override
    public final TaggedBuffer getDelegate() {
        int state = cursor;
        int common = state & 9;
        // (state | 9) with the common bits removed, plus twice the common bits, is cursor + 9,
        // kept mod 128.
        int next = (((state | 9) & ~common) + (common << 1)) % 128;
        seed = next;
        int step = ((next | 1) << 1) - (next ^ 1);
        cursor = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        int low = next & 0x49;
        int high = next ^ 0x49 | low;
        int sum = ((low | high) << 1) - (low ^ high);
        cursor = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        int tail = next & 0x67;
        cursor = (((next | 0x67) & ~tail) + (tail << 1)) % 128;
        return delegate;
    }

    /**
     * Writes the list to out in one of two shapes. An empty list is a single invoke carrying 0.
     * Any other list is an opening call, then one field per recognized token in list order, then a
     * closing call.
     */
    @Override
    public final void writeTo(final Dispatcher out) {
        int next = cursor + 25;
        seed = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            ((Integer) EntryList.invoke(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // The count is taken once before the loop. Entries are then fetched by position from 0 to
        // count - 1.
        int count = ((Integer) EntryList.invoke(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        // With zero entries, only the 0 is written, and the opening and closing calls are skipped.
        if (count == 0) {
            Dispatcher.invoke(new Object[]{out, 0}, 2027605755, -2027605748, 0);
            int state = cursor;
            seed = Resource.blend((state | 0x52) << 1, state ^ 0x52, -1, 128);
            return;
        }
        Dispatcher.invoke(new Object[]{out}, 1208310311, -1208310305, System.identityHashCode(out));
        seed = (cursor + 85) % 128;
        int index = 0;
        while (index < count) {
            int state = cursor;
            int common = state & 0x69;
            seed = Resource.scramble((state ^ 0x69 | common) << 1, ~-((state | 0x69) & ~common), 1, 128);
            // Each token is fetched by its position. Its key hash alone decides which field
            // number, if any, it is written under.
            Token token = (Token) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index);
            int step;
            // each entry is written as its field number followed by its payload
            switch (token.getKeyHash()) {
                // Field 5 carries the key read by getCode. readFrom maps 5 back to this same key,
                // so the two switches must change together.
                case -1509919542:
                    {
                        // The field number goes out as a long. readFrom reads it back as a Long
                        // and narrows it to int.
                        Dispatcher.invoke(new Object[]{out, 5L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = Token.extract(tokenArgs);
                        args[1] = out;
                        // The payload is what Token.extract returns for this token, handed to
                        // OpcodeDispatcher together with the output.
                        OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        step = cursor + 121;
                        seed = step % 128;
                        break;
                    }
                // Field 2 carries the key read by getSignature, and readFrom pairs field 2 with
                // the same key.
                case 574462895:
                    {
                        Dispatcher.invoke(new Object[]{out, 2L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = Token.extract(tokenArgs);
                        args[1] = out;
                        OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        cursor = (seed + 87) % 128;
                        break;
                    }
                // Field 4 carries the key read by getTokenId, matching the field 4 branch in
                // readFrom.
                case 802663841:
                    {
                        Dispatcher.invoke(new Object[]{out, 4L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = Token.extract(tokenArgs);
                        args[1] = out;
                        OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int current = cursor;
                        int masked = current & 0xf;
                        seed = (masked + (current ^ 0xf | masked)) % 128;
                        break;
                    }
                // Field 3 carries the key read by getValue, matching the field 3 branch in
                // readFrom.
                case 1438802751:
                    {
                        Dispatcher.invoke(new Object[]{out, 3L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = Token.extract(tokenArgs);
                        args[1] = out;
                        OpcodeDispatcher.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int current = cursor;
                        int diff = current ^ 0x5d;
                        step = ((current & 0x5d | diff) << 1) - diff;
                        seed = step % 128;
                        break;
                    }
                // A token whose key hash matches none of the four keys writes nothing. The loop
                // still moves on to the next position.
                default:
                    break;
            }
            // advances index by one
            int cleared = index & ~0x3c;
            int merged = (index | 0xffffffc3) & ~cleared;
            int doubled = -(-(cleared << 1));
            int sum = (merged & doubled) + (merged | doubled);
            int flipped = sum ^ 0x3e;
            int shifted = (sum & 0x3e | flipped) << 1;
            int negated = -flipped;
            index = ((shifted | negated) << 1) - (negated ^ shifted);
            int tail = cursor;
            int diff = tail & ~0x75 | ~tail & 0x75;
            int carry = (tail & 0x75) << 1;
            seed = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
        }
        // Closing call, reached only after a non-empty list has been written.
        Dispatcher.invoke(new Object[]{out}, -1564088360, 1564088362, System.identityHashCode(out));
        int closing = cursor;
        int end = (closing ^ 0x5d) + ((closing & 0x5d) << 1);
        seed = end % 128;
        if (end % 2 == 0) {
            int trap = 85 / 0;
        }
    }

    /**
     * Fills the wrapped list from in. A count is read first. A count of zero or more reads exactly
     * that many fields. A negative count keeps reading until the stream check in the else branch
     * returns true.
     */
    @Override
    public final void readFrom(final Dispatcher in) {
        int state = seed;
        int next = (state & 0x36) + (state | 0x36) - 1;
        cursor = next % 128;
        int count = ((Integer) (next % 2 != 0
                ? Dispatcher.invoke(new Object[]{in}, 815120687, -815120665, System.identityHashCode(in))
                : Dispatcher.invoke(new Object[]{in}, 815120687, -815120665, System.identityHashCode(in)))).intValue();
        seed = (cursor + 13) % 128;
        int index = 0;
        while (true) {
            // With count 3, index takes the values 0, 1 and 2, and the loop leaves when it reaches
            // 3. With count 0, the loop leaves at once without reading any field.
            if (count >= 0) {
                int current = seed;
                int step = ((current | 0x67) << 1) - (current ^ 0x67);
                cursor = step % 128;
                if (step % 2 != 0) {
                    int trap = 86 / 0;
                    if (index >= count) {
                        break;
                    }
                } else if (index >= count) {
                    break;
                }
                cursor = ((current & 0x29) + (current | 0x29)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{in}, -1014706746, 1014706759, System.identityHashCode(in))) {
                break;
            }
            // Each field starts with a long field number that is narrowed to int here. A number
            // outside int range therefore wraps before it is compared.
            int fieldId = (int) ((Long) Dispatcher.invoke(new Object[]{in}, 1223668793, -1223668793, System.identityHashCode(in))).longValue();
            EntryList entries = delegate;
            // Numbers 2 to 5 each read one value and store it under the key of the matching
            // getter. Any other number reads no value and leaves the list unchanged, though it
            // still counts toward index.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId == 5) {
                            Object[] args = new Object[3];
                            args[0] = entries;
                            TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
                            args[1] = -1509919542;
                            args[2] = value;
                            // The value returned by the store call is not used by any of the four
                            // branches.
                            TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1509919542);
                            int tail = cursor;
                            int common = tail & 0x61;
                            seed = Resource.scramble(common, ~-(-(tail ^ 0x61 | common)), 1, 128);
                        }
                    } else {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 802663841;
                        args[2] = value;
                        TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 802663841);
                        int tail = cursor;
                        seed = (((tail | 0x13) << 1) - (tail ^ 0x13)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1438802751;
                    args[2] = value;
                    TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1438802751);
                    int tail = seed;
                    int common = tail & 0x6b;
                    int either = tail ^ 0x6b | common;
                    cursor = (((common | either) << 1) - (either ^ common)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{in}, -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 574462895;
                args[2] = value;
                TaggedBuffer previous = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 574462895);
                int tail = seed;
                cursor = ((tail & 0x25) + (tail | 0x25)) % 128;
            }
            // advances index by one
            index = -55 - ~((index & 0x37) + (index | 0x37));
            // This step adds 0x60 to seed and one more, giving seed + 97, kept mod 128.
            int last = seed;
            cursor = (-2 - ~(((last | 0x60) << 1) - (last ^ 0x60))) % 128;
        }
        int closing = seed;
        cursor = Resource.fold(closing & 2, closing | 2, 1, 128);
    }

    /**
     * Equal only to another TokenDescriptor whose list is equal by EntryList.equals. The same
     * reference returns true at once, and null or any other class returns false.
     */
    @Override
    public final boolean equals(final Object o) {
        int state = seed;
        int next = -2 - ~(state + 100);
        cursor = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (this == o) {
            int doubled = (state | 0x63) << 1;
            int negated = -(state ^ 0x63);
            cursor = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
            return true;
        }
        compare: {
            if (o != null) {
                int step = ((state | 0x74) << 1) - (state ^ 0x74) - 1;
                cursor = step % 128;
                if (step % 2 != 0) {
                    Class<?> type = o.getClass();
                    int trap = 24 / 0;
                    if (TokenDescriptor.class != type) {
                        break compare;
                    }
                } else {
                    Class<?> type = o.getClass();
                    // The classes are compared exactly rather than with instanceof. Since the
                    // class is final, the two tests agree here.
                    if (TokenDescriptor.class != type) {
                        break compare;
                    }
                }
                EntryList other = ((TokenDescriptor) o).delegate;
                boolean equal = delegate.equals(other);
                int current = cursor;
                int sum = (current & 0x27) + (current | 0x27);
                seed = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return equal;
            }
        }
        int current = cursor;
        int sum = ((current | 0x31) << 1) - (current ^ 0x31);
        seed = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Returns the list's own hash. That keeps it consistent with equals, because both depend only
     * on delegate.
     */
    @Override
    public final int hashCode() {
        int state = seed;
        // (state ^ 0x26) + ((state & 0x26) << 1) is seed + 38, so next is seed + 37. Seed 1 gives
        // 38.
        int next = (state ^ 0x26) + ((state & 0x26) << 1) - 1;
        cursor = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity != 0) {
            entries.hashCode();
            throw null;
        }
        int hash = entries.hashCode();
        int after = seed + 104;
        cursor = (~after + (after << 1)) % 128;
        return hash;
    }

    /**
     * Returns the wrapped list's toString text unchanged. Only the counters are updated around it.
     */
    @Override
    public final String toString() {
        int state = cursor;
        int diff = state ^ 0x67;
        // The first part of the expression is cursor + 0x67 - diff. Subtracting ~-diff and then 1
        // adds diff back, so next is cursor + 103.
        int next = ((state & 0x67 | diff) << 1) - ~-diff - 1;
        seed = next % 128;
        int parity = next % 2;
        TaggedBuffer buffer = delegate;
        String s;
        if (parity == 0) {
            s = buffer.toString();
            int trap = 89 / 0;
        } else {
            s = buffer.toString();
        }
        seed = (cursor + 93) % 128;
        return s;
    }
}
