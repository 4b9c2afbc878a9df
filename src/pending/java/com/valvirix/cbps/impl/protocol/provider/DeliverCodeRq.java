/*
 * Holds one request's list of entries and passes it to and from a Dispatcher. attach, reset and
 * addSequence each store one value in the list under a fixed integer key. writeTo walks the stored
 * tokens and, for each known key, routes a numeric tag from 1 to 5 before handing on the value;
 * readFrom reads tags back and stores each value under the key that writeTo maps to that tag.
 * Every method also moves the two static counters, which all instances share, by a fixed offset.
 */
package com.valvirix.cbps.impl.protocol.provider;

import util.DeliverActivationCodeCoroutine;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

public final class DeliverCodeRq implements ClosableSource, ZoneAdjustable<DeliverCodeRq, EntryList> {

    // Two rolling counters updated on every call; their parity selects the trap branches.
    public static int CURSOR;
    /**
     * Starts at 1, while CURSOR starts at the int default of 0; most updates below reduce a sum
     * modulo 128.
     */
    public static int EMPTY = 1;
    /**
     * Never null: the no-argument constructor creates an empty list and the other rejects null. It
     * is the same object the caller passed in, not a copy, so changes made through either
     * reference are seen by both.
     */
    public final EntryList action;

    public DeliverCodeRq() {
        this.action = new EntryList();
    }

    public DeliverCodeRq(final EntryList action) {
        // A null list throws NullPointerException here, before the field is assigned.
        Objects.requireNonNull(action);
        this.action = action;
    }

    public final EntryList getAction() {
        // EMPTY becomes (CURSOR + 95) % 128; for example, CURSOR 10 gives 105.
        int next = CURSOR + 95;
        EMPTY = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return this.action;
    }

    public final void attach(DigitalEnvelope envelope) {
        int state = CURSOR;
        // Equals CURSOR + 9 written with bit operations, because ~-(-x) is -x - 1 and (s & 9) + (s
        // | 9) is s + 9; CURSOR 4 gives 13.
        int next = (state & 9) - ~-(-(state | 9)) - 1;
        EMPTY = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        Object[] args = new Object[3];
        // Only the envelope's delegate list is stored, not the envelope itself; a null envelope
        // throws NullPointerException here.
        EntryList delegate = envelope.getDelegate();
        EMPTY = (CURSOR + 55) % 128;
        // The same key goes in args[1] and as the last dispatch argument. writeTo's switch sends
        // this key as tag 5, and readFrom's tag 5 reads it back into the delegate that
        // getDelegateFor returns for this key.
        Integer key = -1383363011;
        args[0] = action;
        args[1] = key;
        args[2] = delegate;
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                2116549048, -2116549025, -1383363011);
        int shifted = EMPTY + 12;
        // Simplifies to shifted - 1, so CURSOR becomes (EMPTY + 11) % 128.
        int mixed = ~shifted + (shifted << 1);
        CURSOR = mixed % 128;
        if (mixed % 2 != 0) {
            int trap = 51 / 0;
        }
    }

    public final void reset() {
        int state = CURSOR;
        // (s & 84) + (s | 84) - 1 is s + 83.
        int next = (state & 0x54) + (state | 0x54) - 1;
        EMPTY = next % 128;
        int parity = next % 2;
        EntryList entries = this.action;
        if (parity == 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                    -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
            throw null;
        }
        // Stores the fixed string under key -1004478178, which writeTo sends as tag 2 and readFrom
        // restores from tag 2.
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
        int current = EMPTY;
        // These three lines add 5: flipped is current ^ 5, carry is twice (current & 5), and ((f |
        // c) << 1) - (c ^ f) equals f + c. EMPTY 7 gives CURSOR 12.
        int flipped = current & ~5 | ~current & 5;
        int carry = -(-((current & 5) << 1));
        CURSOR = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
    }

    public final void addSequence(final CharSequence sequence) {
        int state = CURSOR;
        // ((s | 117) << 1) - (s ^ 117) is s + 117.
        int next = ((state | 0x75) << 1) - (state ^ 0x75);
        EMPTY = next % 128;
        int parity = next % 2;
        EntryList entries = action;
        if (parity == 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                    1752981687, sequence}, -1925167351, 1925167393, 1752981687);
            int trap = 94 / 0;
        } else {
            // Stores the caller's sequence under key 1752981687, the key that writeTo sends as tag
            // 1.
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries,
                    1752981687, sequence}, -1925167351, 1925167393, 1752981687);
        }
    }

    @Override
    public final ZoneAdjustable wrap(final TaggedBuffer buffer) {
        // CURSOR becomes (EMPTY + 73) % 128 before the wrapper is built.
        CURSOR = (EMPTY + 73) % 128;
        // A buffer that is not an EntryList throws ClassCastException. A null buffer passes the
        // cast and is then rejected by the constructor.
        final EntryList action = (EntryList) buffer;
        DeliverCodeRq request = new DeliverCodeRq(action);
        int next = EMPTY + 59;
        int reduced = next % 128;
        CURSOR = reduced;
        if (next % 2 != 0) {
            throw null;
        }
        // These three lines compute reduced + 97 as twice (r | 97) minus (r ^ 97), so EMPTY
        // becomes (CURSOR + 97) % 128.
        int doubled = (reduced | 0x61) << 1;
        int negated = -(~reduced & 0x61 | reduced & ~0x61);
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        EMPTY = sum % 128;
        if (sum % 2 == 0) {
            int trap = 42 / 0;
        }
        return request;
    }

    @Override
    public final TaggedBuffer unwrap() {
        int state = EMPTY;
        // flipped plus carry is s + 123; for example, EMPTY 5 gives 128, which leaves CURSOR at 0.
        int flipped = state & ~0x7b | ~state & 0x7b;
        int carry = (state & 0x7b) << 1;
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        CURSOR = sum % 128;
        if (sum % 2 != 0) {
            getAction();
            throw null;
        }
        // Returns the held list itself, so wrap(unwrap()) builds a second request over the same
        // list.
        return getAction();
    }

    @Override
    public final void writeTo(final Dispatcher dispatcher) {
        int state = EMPTY;
        // ((s | 107) << 1) - (s ^ 107) is s + 107.
        int next = ((state | 0x6b) << 1) - (state ^ 0x6b);
        CURSOR = next % 128;
        int parity = next % 2;
        EntryList entries = this.action;
        if (parity != 0) {
            ((Integer) EntryList.dispatch(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // The number of stored tokens, taken from the list through dispatch. It bounds the index
        // loop below.
        int count = ((Integer) EntryList.dispatch(new Object[]{entries},
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        int index = 0;
        // An empty list routes a single 0 and returns early, so neither the opening route nor the
        // closing route below runs for it.
        if (count == 0) {
            EMPTY = (CURSOR + 97) % 128;
            Dispatcher.route(new Object[]{dispatcher,
                    0}, 2027605755, -2027605748, 0);
            int current = CURSOR;
            int flipped = current & ~0x1b | ~current & 0x1b;
            int carry = -(-((current & 0x1b) << 1));
            // Adds 27 to CURSOR, worked the same way as the add-5 steps in reset.
            EMPTY = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
            return;
        }
        // For a non-empty list this call comes before any token, and the route after the loop
        // comes after the last one.
        Dispatcher.route(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        int current = EMPTY;
        int flipped = current & ~0x79 | ~current & 0x79;
        int carry = -(-((current & 0x79) << 1));
        // Adds 121 to EMPTY to give CURSOR.
        CURSOR = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
        while (index < count) {
            int loopState = EMPTY;
            // Adds 75 to EMPTY on each pass.
            int loopNext = ((loopState | 0x4b) << 1) - (loopState ^ 0x4b);
            CURSOR = loopNext % 128;
            if (loopNext % 2 != 0) {
                ((SecureToken) EntryList.dispatch(new Object[]{entries,
                        index}, -476052109, 476052115, index))
                        .getKeyHash();
                throw null;
            }
            // Fetches the token at position index; indices run from 0 to count - 1.
            SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{entries,
                    index}, -476052109, 476052115, index);
            int low;
            int high;
            // Maps each key to a tag: 1752981687 to 1, -1004478178 to 2, -1842058026 to 3,
            // 1790522850 to 4, and -1383363011 to 5. readFrom uses the reverse mapping. A token
            // with any other key hash falls to default and is skipped without a tag.
            switch (token.getKeyHash()) {
                case -1842058026:
                    {
                        // The tag is routed before the value, so readFrom can choose the key
                        // before it reads the value.
                        Dispatcher.route(new Object[]{dispatcher,
                                3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.extractValue(tokenArgs);
                        args[1] = dispatcher;
                        // Hands the token's extracted value and the dispatcher to execute. The
                        // last argument is the current time in milliseconds cast to int.
                        OpcodeDispatcher.execute(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int value = EMPTY;
                        CURSOR = (((value
                                | 3) << 1) - (value ^ 3)) % 128;
                        break;
                    }
                case -1383363011:
                    {
                        Object[] args = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // Resolves the token's value to the nested envelope list, which may be
                        // null.
                        EntryList digitalEnvelope = (EntryList) TaggedBuffer.resolve(args,
                                1821810299, -1821810299,
                                System.identityHashCode(args[0] = SecureToken.extractValue(tokenArgs)));
                        // When resolve yields null, this entry produces no tag and no data, and
                        // the counters are left unchanged.
                        if (digitalEnvelope != null) {
                            Dispatcher.route(new Object[]{dispatcher,
                                    5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            // The nested envelope writes its own fields through its own writeTo,
                            // on the same dispatcher.
                            new DigitalEnvelope(digitalEnvelope)
                                    .writeTo(dispatcher);
                            int value = EMPTY;
                            // low + high is (v & 45) + (v | 45), which is v + 45.
                            low = value & 0x2d;
                            high = value ^ 0x2d | low;
                            CURSOR = ((low
                                    ^ high) + ((high & low) << 1)) % 128;
                        }
                        break;
                    }
                case -1004478178:
                    {
                        Dispatcher.route(new Object[]{dispatcher,
                                2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.extractValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.execute(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int value = EMPTY;
                        // Adds 47 using the same toggle-and-carry form.
                        int toggled = value & ~0x2f | ~value & 0x2f;
                        int shifted = -(-((value & 0x2f) << 1));
                        CURSOR = (((toggled
                                | shifted) << 1) - (shifted ^ toggled)) % 128;
                        break;
                    }
                case 1752981687:
                    {
                        Dispatcher.route(new Object[]{dispatcher,
                                1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.extractValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.execute(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int value = EMPTY;
                        // Adds 35; high works out to v | 35.
                        low = value & 0x23;
                        high = -(-(value ^ 0x23 | low));
                        CURSOR = ((low
                                ^ high) + ((high & low) << 1)) % 128;
                        break;
                    }
                case 1790522850:
                    {
                        Dispatcher.route(new Object[]{dispatcher,
                                4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.extractValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.execute(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        // Unlike the other cases, this one reads CURSOR and writes EMPTY: EMPTY =
                        // (CURSOR + 89) % 128.
                        int value = CURSOR;
                        int masked = value & 0x59;
                        int merged = -(-(value ^ 0x59 | masked));
                        EMPTY = (((masked
                                | merged) << 1) - (merged ^ masked)) % 128;
                        break;
                    }
                default:
                    break;
            }
            // Increments index by one: 2 * (i | 1) - (i ^ 1). For index 2 this is 2 * 3 - 3 = 3.
            int lowBit = index & 1;
            int merged = -(-(index ^ 1 | lowBit));
            index = ((lowBit | merged) << 1) - (merged ^ lowBit);
            EMPTY = (CURSOR
                    + 15) % 128;
        }
        Dispatcher.route(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int last = EMPTY;
        // ((last | 39) & ~masked) is last ^ 39, and adding twice masked gives last + 39.
        int masked = last & 0x27;
        CURSOR = (((last
                | 0x27) & ~masked) + (masked << 1)) % 128;
    }

    @Override
    public final void readFrom(final Dispatcher dispatcher) {
        int state = CURSOR;
        // EMPTY becomes (CURSOR + 49) % 128.
        int flipped = state & ~0x31 | ~state & 0x31;
        int carry = -(-((state & 0x31) << 1));
        EMPTY = ((flipped
                ^ carry) + ((carry & flipped) << 1)) % 128;
        // Reads the entry count first; a negative count means the number of entries is not known
        // in advance.
        int count = ((Integer) Dispatcher.route(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int current = EMPTY;
        // 2 * (c | 37) - (c ^ 37) is c + 37.
        CURSOR = (((current
                ^ 0x25 | current & 0x25) << 1) - (~current & 0x25 | current & ~0x25)) % 128;
        int index = 0;
        while (true) {
            // With a count of 0 or more, the loop stops when index reaches count. With a negative
            // count, it stops once this route call returns true, which is checked before each
            // entry.
            if (count >= 0) {
                int loopState = CURSOR;
                int toggled = loopState & ~0x3b | ~loopState & 0x3b;
                int shifted = (loopState & 0x3b) << 1;
                // Adds 59 to CURSOR, the same toggle-and-carry form used in the other methods.
                int sum = ((toggled | shifted) << 1) - (shifted ^ toggled);
                int reduced = sum % 128;
                EMPTY = reduced;
                if (sum % 2 == 0) {
                    int trap = 24 / 0;
                    if (index >= count) {
                        break;
                    }
                } else if (index >= count) {
                    break;
                }
                // Adds 31: doubled plus negated is 2 * (r | 31) - (r ^ 31).
                int masked = reduced & 0x1f;
                int doubled = (reduced ^ 0x1f | masked) << 1;
                int negated = -((reduced | 0x1f) & ~masked);
                CURSOR = ((doubled
                        ^ negated) + ((negated & doubled) << 1)) % 128;
            } else if ((Boolean) Dispatcher.route(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // The tag arrives as a Long and is narrowed to int.
            int tag = (int) ((Long) Dispatcher.route(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = action;
            int result;
            // Inverse of writeTo's mapping. Any tag outside 1 to 5 stores nothing, but it still
            // advances index, so it counts toward count.
            if (tag != 1) {
                int low;
                int high;
                int sum;
                if (tag != 2) {
                    if (tag == 3) {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // Reads the value from the dispatcher, then stores it under key
                        // -1842058026 through the same three-slot form that attach uses.
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1842058026;
                        args[2] = value;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args,
                                2116549048, -2116549025, -1842058026);
                        int value1 = EMPTY;
                        int masked = value1 & 0x1d;
                        result = DeliverActivationCodeCoroutine.fold((value1
                                ^ 0x1d | masked) << 1, ~-((value1 | 0x1d) & ~masked), 1, 128);
                        CURSOR = result;
                    } else if (tag == 4) {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1790522850;
                        args[2] = value;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args,
                                2116549048, -2116549025, 1790522850);
                        int value1 = EMPTY;
                        // Adds 69: 2 * (v | 69) - (v ^ 69).
                        int masked = value1 & 0x45;
                        int merged = -(-(value1 ^ 0x45 | masked));
                        sum = ((masked | merged) << 1) - (merged ^ masked);
                        CURSOR = sum
                                % 128;
                    } else if (tag == 5) {
                        // Tag 5 does not store through dispatch. It fills the nested list that
                        // getDelegateFor returns for the envelope key, so the envelope's fields
                        // come next in the stream.
                        EntryList delegate = entries.getDelegateFor(-1383363011);
                        DigitalEnvelope envelope = new DigitalEnvelope(delegate);
                        int value1 = CURSOR;
                        int masked = value1 & 0xf;
                        // masked + (v | 15) is v + 15.
                        int next = masked + (value1 ^ 0xf | masked);
                        EMPTY = next
                                % 128;
                        if (next % 2 == 0) {
                            throw null;
                        }
                        // The nested envelope reads its own fields from the same dispatcher before
                        // the next tag is read.
                        envelope.readFrom(dispatcher);
                        int value2 = EMPTY;
                        // doubled + negated is 2 * (v | 55) - (v ^ 55), which is v + 55.
                        int xored = value2 ^ 0x37;
                        int doubled = (value2 & 0x37 | xored) << 1;
                        int negated = -xored;
                        low = doubled & negated;
                        high = doubled | negated;
                        sum = low + high;
                        CURSOR = sum
                                % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args,
                            2116549048, -2116549025, -1004478178);
                    int value1 = EMPTY;
                    // low reduces to masked and high to merged, so sum is v + 33.
                    int masked = value1 & 0x21;
                    int merged = value1 ^ 0x21 | masked;
                    low = masked & merged;
                    high = merged | masked;
                    sum = low + high;
                    CURSOR = sum
                            % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args,
                        2116549048, -2116549025, 1752981687);
                // CURSOR becomes (EMPTY + 117) % 128.
                result = (EMPTY
                        + 117) % 128;
                CURSOR = result;
            }
            // These steps add one to index overall. sum is index + 19, and (a ^ ~16) + ((a & ~16)
            // << 1) - 1 is a - 18. For index 0: 19, then 1.
            int low = index & 0x13;
            int high = index | 0x13;
            int sum = (low ^ high) + ((high & low) << 1);
            index = (sum ^ 0xffffffef) + ((sum & ~0x10) << 1) - 1;
            int value = EMPTY;
            // Adds 107 to EMPTY on each pass.
            int masked = value & 0x6b;
            int merged = value ^ 0x6b | masked;
            CURSOR = (((masked
                    | merged) << 1) - (merged ^ masked)) % 128;
        }
        int last = CURSOR;
        // (s & 120) + (s | 120) - 1 is s + 119.
        int next = (last & 0x78) + (last | 0x78) - 1;
        EMPTY = next
                % 128;
        if (next % 2 == 0) {
            int trap = 9 / 0;
        }
    }

    @Override
    public final boolean equals(final Object object) {
        int state = CURSOR;
        int masked = state & 0x39;
        // masked - ~(x) - 1 is masked + x, which is (s & 57) + (s | 57), or s + 57.
        int next = masked - ~(state ^ 0x39 | masked) - 1;
        int reduced = next % 128;
        EMPTY = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        if (this == object) {
            // Based on the original CURSOR value in state, not on reduced: state + 105.
            int sameNext = (state & 0x6a) + (state | 0x6a) - 1;
            EMPTY = sameNext
                    % 128;
            if (sameNext % 2 == 0) {
                throw null;
            }
            return true;
        }
        if (object != null) {
            // reduced + 115, stored into CURSOR.
            int otherNext = (reduced & 0x74) + (reduced | 0x74) - 1;
            CURSOR = otherNext
                    % 128;
            if (otherNext % 2 != 0) {
                object.getClass();
                throw null;
            }
            Class type = object.getClass();
            // Requires the exact class, so an object of any other type is never equal to this one,
            // even if it holds the same list.
            if (DeliverCodeRq.class == type) {
                final EntryList otherDigitalEnvelope = ((DeliverCodeRq) object).action;
                // Equality depends only on the held lists, via EntryList.equals.
                boolean equal = this.action.equals(otherDigitalEnvelope);
                int value = EMPTY;
                // doubled + negated adds 5 to EMPTY.
                int xored = value ^ 5;
                int doubled = (value & 5 | xored) << 1;
                int negated = -xored;
                CURSOR = ((doubled
                        ^ negated) + ((doubled & negated) << 1)) % 128;
                return equal;
            }
        }
        // Reached for null or for any other class: CURSOR becomes (EMPTY + 81) % 128.
        CURSOR = (EMPTY
                + 81) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = EMPTY;
        // (s ^ 4) + ((s & 4) << 1) - 1 is s + 3.
        int next = (state ^ 4) + ((state & 4) << 1) - 1;
        CURSOR = next
                % 128;
        int parity = next % 2;
        EntryList entries = this.action;
        if (parity != 0) {
            entries.hashCode();
            throw null;
        }
        // Uses only the held list, the same field that equals compares, so equal requests give
        // equal hashes.
        int hash = entries.hashCode();
        int value = EMPTY;
        // 2 * (v | 125) - (v ^ 125) is v + 125.
        CURSOR = (((value
                | 0x7d) << 1) - (value ^ 0x7d)) % 128;
        return hash;
    }

    @Override
    public final String toString() {
        // EMPTY becomes (CURSOR + 27) % 128.
        int next = CURSOR
                + 27;
        EMPTY = next
                % 128;
        int parity = next % 2;
        TaggedBuffer buffer = this.action;
        if (parity == 0) {
            buffer.toString();
            throw null;
        }
        // The text is the list's own toString; nothing is added for the request.
        String text = buffer.toString();
        int value = CURSOR;
        EMPTY = DeliverActivationCodeCoroutine.fold(value
                ^ 0x5d, ~-(-((value & 0x5d) << 1)), 1, 128);
        return text;
    }

}
