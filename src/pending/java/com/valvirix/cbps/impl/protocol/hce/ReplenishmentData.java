package com.valvirix.cbps.impl.protocol.hce;

import counter.CounterMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.Dispatcher2;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.engine.app.core.dispatch.Pipeline;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.SliceCursor;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Wraps an EntryList of keyed entries and moves it to and from a Dispatcher stream: execute writes
 * each entry with a type code, and drain reads those codes back and rebuilds entries. Type 1
 * carries a nested list written and read through a Pipeline keyed 1434663418, and type 2 carries
 * an int value stored under key 550270097, so both directions use the same codes and keys. Every
 * method also rewrites the static counters state and sequence, which all instances share, and some
 * branches throw depending on the counter parity.
 */
public final class ReplenishmentData implements ClosableSource, ZoneAdjustable<ReplenishmentData, EntryList> {

    /**
     * Never null: both constructors either create a fresh list or reject null.
     */
    public final EntryList envelope;

    // Counters advanced on every call; their parity selects the trap branches.
    public static int state;
    /**
     * Both counters are reduced with % 128, so they stay in 0..127 while the sums before the
     * reduction are non-negative.
     */
    public static int sequence = 1;

    public ReplenishmentData() { this.envelope = new EntryList(); }

    public ReplenishmentData(final EntryList element) {
        // Rejecting null here lets equals, hashCode and toString dereference envelope without
        // checks.
        Objects.requireNonNull(element);
        this.envelope = element;
    }

    public final Pipeline createPipeline() {
        final SliceCursor cursor = EntryList.defaultCursor;
        final CbpsSuk holder = new CbpsSuk(cursor);
        final EntryList element = this.envelope;
        // Key 1434663418 is the same key that dispatch stores and that execute treats as a
        // nested-list entry.
        final Pipeline pipeline = new Pipeline<>(element, 1434663418, holder);
        int v = sequence;
        // (v | k) * 2 - (v ^ k) equals v + k, and ~r + 2r equals r - 1: with sequence 1, r = 70 -
        // 35 = 35 and state becomes 34.
        int r = ((v | 0x22) << 1) - (v ^ 0x22);
        state = (~r + (r << 1)) % 128;
        return pipeline;
    }

    public final EntryList unwrap() {
        int v = state;
        // (v ^ k) + ((v & k) << 1) is v + k: with state 34, 34 ^ 73 = 107 and 34 & 73 = 0, so
        // sequence becomes 107 and the parity is odd.
        int r = (v ^ 0x49) + ((v & 0x49) << 1);
        sequence = r % 128;
        int parity = r % 2;
        EntryList element = this.envelope;
        // An even sum reaches the division by zero, which throws ArithmeticException before the
        // envelope is returned.
        if (parity == 0) {
            int trap = 96 / 0;
        }
        return element;
    }

    public final void dispatch(final Dispatcher2 wrapper) {
        int v = state;
        int mixed = v ^ 0x67;
        // This reduces to v + 103: (v | k) * 2 minus (mixed - 1) minus 1 leaves (v | k) * 2 - (v ^
        // k).
        int r = ((v & 0x67 | mixed) << 1) - ~-mixed - 1;
        sequence = r % 128;
        if (r % 2 == 0) {
            // throw null raises a NullPointerException whenever the sum is even.
            throw null;
        }
        final Object[] array = new Object[3];
        final ElementList wrap = wrapper.wrap();
        int current = state;
        int both = current & 0x4d;
        sequence = CounterMath.advance((current | 0x4d) & ~both, ~-(-(both << 1)), 1, 128);
        final Integer key = 1434663418;
        array[0] = this.envelope;
        array[1] = key;
        array[2] = wrap;
        // The argument order is envelope, key, wrapped list; the key matches the one
        // createPipeline uses.
        final TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(array, 2116549048, -2116549025, 1434663418);
        int next = sequence;
        state = (-2 - ~((next ^ 0x4c) + ((next & 0x4c) << 1))) % 128;
    }

    @Override
    public final ZoneAdjustable fromResult(final TaggedBuffer buffer) {
        int v = sequence;
        int a = v & 0x25;
        int b = (v | 0x25) & ~a;
        int c = a << 1;
        // a + b and then the xor/and pair together give v + 0x25, built in two additions.
        int r = (b ^ c) + ((b & c) << 1);
        state = r % 128;
        int parity = r % 2;
        // Throws ClassCastException if the buffer is not an EntryList.
        final EntryList element = (EntryList) buffer;
        final ReplenishmentData data;
        // Both branches build the same wrapper around the cast buffer; the odd branch then throws
        // ArithmeticException.
        if (parity != 0) {
            data = new ReplenishmentData(element);
            int current = state;
            int both = current & 0x65;
            sequence = (both + (current ^ 0x65 | both)) % 128;
            int trap = 18 / 0;
        } else {
            data = new ReplenishmentData(element);
            int current = state;
            int both = current & 0x65;
            sequence = (both + (current ^ 0x65 | both)) % 128;
        }
        return data;
    }

    @Override
    public final TaggedBuffer toResult() {
        int v = state;
        int b = (v | 0x69) << 1;
        int c = -(v ^ 0x69);
        // b + c is (v | k) * 2 - (v ^ k), so sequence becomes state + 0x69.
        sequence = (((b | c) << 1) - (c ^ b)) % 128;
        // Going through unwrap rather than reading the field means the counters are updated twice
        // and unwrap's even-parity throw can fire as well.
        final EntryList element = this.unwrap();
        int current = sequence;
        int shifted = (current ^ 0x2d | current & 0x2d) << 1;
        int negated = -(~current & 0x2d | current & ~0x2d);
        int r = (shifted & negated) + (negated | shifted);
        state = r % 128;
        if (r % 2 != 0) {
            throw null;
        }
        return element;
    }

    @Override
    public final void execute(final Dispatcher uo) {
        sequence = (state + 109) % 128;
        final Object[] array = new Object[1];
        final EntryList element = this.envelope;
        array[0] = element;
        // The count returned here bounds the loop below.
        int count = ((Integer) EntryList.invoke(array, 206574900, -206574866, System.identityHashCode(element))).intValue();
        int index = 0;
        // An empty list writes only one dispatch carrying 0 and returns before the header and
        // closing calls.
        if (count == 0) {
            int v = sequence;
            int both = v & 0x7b;
            state = (both + (v ^ 0x7b | both)) % 128;
            Dispatcher.dispatch(new Object[] { uo, 0 }, 2027605755, -2027605748, 0);
            int current = sequence;
            int masked = current & 0x33;
            int either = -(-(current ^ 0x33 | masked));
            int r = (masked & either) + (either | masked);
            state = r % 128;
            if (r % 2 != 0) {
                int trap = 5 / 0;
            }
            return;
        }
        // A non-empty list gets this opening call, one record per recognised entry, and the
        // closing call after the loop.
        Dispatcher.dispatch(new Object[] { uo }, 1208310311, -1208310305, System.identityHashCode(uo));
        state = (sequence + 25) % 128;
        while (index < count) {
            int v = sequence;
            state = ((v & ~0x1b | ~v & 0x1b) + ((v & 0x1b) << 1)) % 128;
            final SecureToken token = (SecureToken) EntryList.invoke(new Object[] { element, index }, -476052109, 476052115, index);
            int keyHash = token.getKeyHash();
            // Entries whose key hash is neither 550270097 nor 1434663418 write nothing, but the
            // index still advances.
            if (keyHash != 550270097) {
                if (keyHash == 1434663418) {
                    final Object[] lookupArgs = new Object[1];
                    final Object[] tokenArgs = { token };
                    System.identityHashCode(token);
                    // The token value is turned into an ElementList; a null result writes nothing
                    // for that entry.
                    final ElementList tokenized = (ElementList) TaggedBuffer.invoke(lookupArgs, -1741918908, 1741918916,
                            System.identityHashCode(lookupArgs[0] = SecureToken.getValue(tokenArgs)));
                    if (tokenized != null) {
                        // Writes type code 1, then the nested list through a new Pipeline, which
                        // drain reads back through createPipeline.
                        Dispatcher.dispatch(new Object[] { uo, 1L }, -1172939656, 1172939670, System.identityHashCode(uo));
                        new Pipeline<>(tokenized, new CbpsSuk(EntryList.defaultCursor)).execute(uo);
                        int current = state;
                        int both = current & 7;
                        int shifted = (current ^ 7 | both) << 1;
                        int negated = -((current | 7) & ~both);
                        sequence = ((shifted & negated) + (negated | shifted)) % 128;
                    }
                }
            } else {
                final Object[] writeArgs = new Object[2];
                final Object[] lookupArgs = new Object[1];
                final Object[] tokenArgs = { token };
                System.identityHashCode(token);
                // Writes type code 2 and then the value widened to long, the pair that drain's
                // type 2 branch reads.
                int value = ((Integer) TaggedBuffer.invoke(lookupArgs, 1668574130, -1668574118,
                        System.identityHashCode(lookupArgs[0] = SecureToken.getValue(tokenArgs)))).intValue();
                final Object[] typeArgs = { uo, 2L };
                writeArgs[0] = uo;
                Dispatcher.dispatch(typeArgs, -1172939656, 1172939670, System.identityHashCode(uo));
                writeArgs[1] = (long) value;
                Dispatcher.dispatch(writeArgs, -1172939656, 1172939670, System.identityHashCode(uo));
                int current = sequence;
                state = CounterMath.accumulate(current ^ 0x1e, (current & 0x1e) << 1, 1, 128);
            }
            // ((i | 2) << 1) - (i ^ 2) is i + 2, so the result is i + 1: from 0, 4 - 2 - 1 gives
            // 1.
            index = ((index | 2) << 1) - (index ^ 2) - 1;
            int current = state;
            int mixed = current & ~0x75 | ~current & 0x75;
            int carry = (current & 0x75) << 1;
            sequence = ((mixed & carry) + (carry | mixed)) % 128;
        }
        Dispatcher.dispatch(new Object[] { uo }, -1564088360, 1564088362, System.identityHashCode(uo));
        int v = sequence;
        state = CounterMath.advance((v ^ 0x6b | v & 0x6b) << 1, ~-(~v & 0x6b | v & ~0x6b), 1, 128);
    }

    @Override
    public final void drain(final Dispatcher uo) {
        int v = state;
        int a = v & 0x61;
        int c = v ^ 0x61 | a;
        sequence = ((a ^ c) + ((c & a) << 1)) % 128;
        // A negative count makes the loop below run until the end-check dispatch returns true
        // instead of counting.
        int count = ((Integer) Dispatcher.dispatch(new Object[] { uo }, 815120687, -815120665, System.identityHashCode(uo))).intValue();
        int current = state;
        int mixed = current & ~0x57 | ~current & 0x57;
        int carry = (current & 0x57) << 1;
        sequence = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
        int index = 0;
        while (true) {
            int last;
            if (count >= 0) {
                int seq = sequence;
                int next = ((seq & 0x5f) + (seq | 0x5f)) % 128;
                state = next;
                // With a non-negative count the loop stops after count records.
                if (index >= count) {
                    last = sequence;
                    state = ((last & 0x3f) + (last | 0x3f)) % 128;
                    return;
                }
                int both = next & 0x21;
                int either = next | 0x21;
                sequence = (((both | either) << 1) - (both ^ either)) % 128;
            } else if (!!(Boolean) Dispatcher.dispatch(new Object[] { uo }, -1014706746, 1014706759, System.identityHashCode(uo))) {
                last = sequence;
                state = ((last & 0x3f) + (last | 0x3f)) % 128;
                return;
            }
            // Each record starts with a long type code, truncated to int.
            int type = (int) ((Long) Dispatcher.dispatch(new Object[] { uo }, 1223668793, -1223668793, System.identityHashCode(uo))).longValue();
            // Codes other than 1 and 2 read no further data for that record.
            if (type != 1) {
                if (type == 2) {
                    final Object[] o2 = new Object[3];
                    // The value is read as long, truncated to int and widened back, so only the
                    // low 32 bits survive.
                    long value = (int) ((Long) Dispatcher.dispatch(new Object[] { uo }, 1223668793, -1223668793, System.identityHashCode(uo))).longValue();
                    final Integer key = 550270097;
                    final Long boxedValue = value;
                    o2[0] = this.envelope;
                    o2[1] = key;
                    o2[2] = boxedValue;
                    // Stores the value under key 550270097, the same key execute checks for
                    // integer entries.
                    final TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(o2, 711052233, -711052208, 550270097);
                    int s = state;
                    int both = s & 0x21;
                    int only = (s | 0x21) & ~both;
                    int doubled = -(-(both << 1));
                    sequence = ((only & doubled) + (only | doubled)) % 128;
                }
            } else {
                // Type 1 hands the stream to a Pipeline over this envelope, which reads the nested
                // record.
                this.createPipeline().drain(uo);
                int s = sequence;
                state = CounterMath.advance(s & 0x1f, ~(s | 0x1f), 1, 128);
            }
            int both = index & 0x47;
            // sum is (index & k) + (index | k), that is index + 71; the next line subtracts 70,
            // giving index + 1. From 0: sum = 71, then -3 + 4 = 1.
            int sum = both - ~(index ^ 0x47 | both) - 1;
            index = (sum & 0x45 | ~sum & ~0x45) + ((sum & ~0x45) << 1);
            int s = sequence;
            int masked = s & 0x5f;
            int only = (s | 0x5f) & ~masked;
            int doubled = -(-(masked << 1));
            state = ((only ^ doubled) + ((only & doubled) << 1)) % 128;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        int v = state;
        // -2 - ~x equals x - 1, so r is state + 1; an even r throws NullPointerException before
        // any comparison.
        int r = -2 - ~((v ^ 2) + ((v & 2) << 1));
        sequence = r % 128;
        if (r % 2 == 0) {
            throw null;
        }
        // The identity check comes before the null and class checks, so equals(this) returns true
        // as long as the parity check above passes.
        if (this == o) {
            v += 35;
            sequence = v % 128;
            return true;
        }
        if (o != null) {
            int both = v & 0x49;
            int either = -(-(v ^ 0x49 | both));
            int sum = (both & either) + (either | both);
            sequence = sum % 128;
            if (sum % 2 == 0) {
                o.getClass();
                throw null;
            }
            final Class class1 = o.getClass();
            // Exact class comparison; the class is final, so no subclass can be equal.
            if (ReplenishmentData.class == class1) {
                final EntryList entryList = ((ReplenishmentData) o).envelope;
                boolean b = this.envelope.equals(entryList);
                int current = state;
                int shifted = (current ^ 0x31 | current & 0x31) << 1;
                int negated = -(~current & 0x31 | current & ~0x31);
                sequence = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                return b;
            }
        }
        int current = sequence;
        // When o is null or of another class, an odd n throws ArithmeticException instead of
        // returning false.
        int n = (current & 0xf) - ~-(-(current | 0xf)) - 1;
        state = n % 128;
        if (n % 2 != 0) {
            int trap = 5 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int v = state;
        sequence = ((v ^ 0x31) + ((v & 0x31) << 1)) % 128;
        // The hash is the envelope's, matching equals, which compares envelopes.
        int hash = this.envelope.hashCode();
        int next = state + 71;
        sequence = next % 128;
        // state + 71 is even whenever state is odd, and then a NullPointerException replaces the
        // hash.
        if (next % 2 == 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final String toString() {
        int v = sequence;
        int both = v & 0x1b;
        int only = (v | 0x1b) & ~both;
        int doubled = both << 1;
        state = (((only | doubled) << 1) - (only ^ doubled)) % 128;
        // The text is the envelope's own string form; an odd sum below throws ArithmeticException
        // instead of returning it.
        final String s = this.envelope.toString();
        int current = sequence;
        int masked = current & 0x1d;
        int either = current ^ 0x1d | masked;
        int sum = (masked ^ either) + ((either & masked) << 1);
        state = sum % 128;
        if (sum % 2 != 0) {
            int trap = 63 / 0;
        }
        return s;
    }
}
