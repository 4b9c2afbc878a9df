/*
 * Wraps one EntryList and moves it to and from a wire stream: each entry whose key hash matches
 * one of two fixed values is written as tag 1 or 2 followed by its encoded value, and read back by
 * mapping each tag to its key hash. Every member first advances the two static counters with
 * masked arithmetic, most of which reduces to a plain sum modulo 128, and many then throw on a
 * parity check. The result of a call therefore depends on the order of all earlier calls on any
 * instance. Equality, hashing and text all defer to the wrapped list.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import arith.ModMath;

import com.codec.api.core.dispatch.DataRecord;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.codec.api.core.dispatch.ListEntry;
import com.codec.api.core.dispatch.ValueCodec;
import com.codec.api.core.dispatch.WireSerializable;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class TokenStatusRs implements WireSerializable, ZoneAdjustable<TokenStatusRs, EntryList> {
// Shared rolling state; every member updates it and the parity checks throw on unexpected values.
public static int counter = 0, baseSequence = 1;

public TokenStatusRs() {
    token = new EntryList();
}

public TokenStatusRs(final EntryList token) {
    // Null is rejected with NullPointerException, so instances built here always hold a list.
    this.token = Objects.requireNonNull(token);
}

public static TokenStatusRs of(final EntryList token) {
    final var newInstance = new TokenStatusRs(token);
    // (counter & 89) + (counter | 89) equals counter + 89. From the initial counter of 0 this is
    // 89, so baseSequence becomes 89 and the odd value lets the instance be returned.
    final int next = (counter & 89) + (counter | 89);
    baseSequence = next % 128;
    if (next % 2 == 0) {
        throw null;
    }
    return newInstance;
}

public final EntryList getToken() {
    // Both updates are plain additions: with counter 0, baseSequence becomes 43 and next becomes
    // 108, which is even, so the token is returned.
    baseSequence = (((counter ^ 43) + ((counter & 43) << 1)) % 128);
    final int next = ((baseSequence | 65) << 1) - ((baseSequence & 65) ^ (baseSequence | 65));
    counter = next % 128;
    if (next % 2 != 0) {
        throw null;
    }
    return token;
}

public final EntryList token;

@Override
public final ZoneAdjustable fromRecord(final DataRecord dataRecord) {
    // next is baseSequence + 119. The cast requires the record to be an EntryList and throws
    // ClassCastException before the parity check otherwise.
    final int next = (baseSequence ^ 119) + ((baseSequence & 119) << 1);
    counter = next % 128;
    final EntryList entryList = (EntryList) dataRecord;
    if (next % 2 != 0) {
        TokenStatusRs.of(entryList);
        throw null;
    }
    return TokenStatusRs.of(entryList);
}

@Override
public final DataRecord toRecord() {
    // next is counter + 43. The record handed back is the wrapped list itself.
    final int next = ((counter | 43) << 1) - ((counter & 43) ^ (counter | 43));
    baseSequence = next % 128;
    if (next % 2 == 0) {
        getToken();
        throw null;
    }
    return getToken();
}

@Override
public final void writeTo(final Dispatcher dispatch) {
    counter = (((baseSequence | 21) << 1) - (baseSequence ^ 21)) % 128;
    final EntryList entries = this.token;
    // The result of this call is used as the entry count that bounds the loop.
    final int size = ((Integer) EntryList.dispatch(new Object[]{entries},
            206574900, -206574866, System.identityHashCode(entries))).intValue();
    int i = 0;
    // An empty list makes a single call with the argument 0 and returns early, skipping the two
    // calls that bracket a non-empty list.
    if (size == 0) {
        final int low = baseSequence & 101;
        counter = ModMath.combine((baseSequence | 101) & ~low, ~-(-(low << 1)), 1, 128);
        Dispatcher.dispatch(new Object[]{dispatch, 0}, 2027605755, -2027605748, 0);
        final int next = ((counter | 39) << 1) - (counter ^ 39);
        baseSequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return;
    }
    Dispatcher.dispatch(new Object[]{dispatch}, 1208310311, -1208310305, System.identityHashCode(dispatch));
    baseSequence = (((counter | 91) << 1) - (counter ^ 91)) % 128;
    while (i < size) {
        // next is counter + 69, recomputed for every entry, and is checked before the entry is
        // written.
        final int next = (counter ^ 69) + ((counter & 69) << 1);
        baseSequence = next % 128;
        if (next % 2 == 0) {
            ((ListEntry) EntryList.dispatch(new Object[]{entries, i}, -476052109, 476052115, i)).getKeyHash();
            throw null;
        }
        final ListEntry entry = (ListEntry) EntryList.dispatch(new Object[]{entries, i}, -476052109, 476052115, i);
        final int keyHash = entry.getKeyHash();
        // Each entry is written with tag 1 or 2 chosen by its key hash.
        if (keyHash != -1004478178) {
            // Entries whose key hash matches neither constant are skipped: nothing is written for
            // them, but the index still advances.
            if (keyHash == 1752981687) {
                // The tag is written as a long before the entry's value is encoded, the same order
                // in which readFrom consumes them.
                Dispatcher.dispatch(new Object[]{dispatch, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatch));
                System.identityHashCode(entry);
                ValueCodec.dispatch(new Object[]{ListEntry.extractValue(new Object[]{entry}), dispatch},
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                baseSequence = (((counter | 23) << 1) - (counter ^ 23)) % 128;
            }
        } else {
            Dispatcher.dispatch(new Object[]{dispatch, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatch));
            System.identityHashCode(entry);
            ValueCodec.dispatch(new Object[]{ListEntry.extractValue(new Object[]{entry}), dispatch},
                    1204756384, -1204756363, (int) System.currentTimeMillis());
            baseSequence = (counter + 15) % 128;
        }
        i += 1;
        counter = (((baseSequence | 89) << 1) - (baseSequence ^ 89)) % 128;
    }
    Dispatcher.dispatch(new Object[]{dispatch}, -1564088360, 1564088362, System.identityHashCode(dispatch));
    baseSequence = (counter + 1) % 128;
}

@Override
public final void readFrom(final Dispatcher dispatch) {
    final int start = (baseSequence ^ 109) + ((baseSequence & 109) << 1);
    counter = start % 128;
    // Both branches make the same call, and its Integer result is the count that bounds the loop.
    final int listCounted = ((Integer) (start % 2 != 0
            ? Dispatcher.dispatch(new Object[]{dispatch}, 815120687, -815120665, System.identityHashCode(dispatch))
            : Dispatcher.dispatch(new Object[]{dispatch}, 815120687, -815120665, System.identityHashCode(dispatch)))).intValue();
    int i = 0;
    // A negative count means the list is read until its end marker.
    while (true) {
        if (listCounted >= 0) {
            final int current = baseSequence;
            // counter is set to baseSequence + 33 before the bound check, so it changes even on
            // the pass that breaks.
            counter = (((current | 33) << 1) - (current ^ 33)) % 128;
            if (i >= listCounted) {
                break;
            }
            final int mixed = current ^ 61;
            counter = ModMath.combine((current & 61 | mixed) << 1, ~-mixed, 1, 128);
        } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatch}, -1014706746, 1014706759, System.identityHashCode(dispatch))) {
            break;
        }
        // The tag arrives as a long and is narrowed to int. Tag 1 is stored under the key hash
        // that writeTo turns into tag 1, and tag 2 under the one it turns into tag 2.
        final int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatch},
                1223668793, -1223668793, System.identityHashCode(dispatch))).longValue();
        final EntryList entries = this.token;
        // For any other tag no value is read and nothing is stored, so only the tag is consumed on
        // that pass.
        if (tag != 1) {
            if (tag == 2) {
                final DataRecord value = (DataRecord) ValueCodec.dispatch(new Object[]{dispatch},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                final DataRecord result = (DataRecord) EntryList.dispatch(new Object[]{entries, -1004478178, value},
                        2116549048, -2116549025, -1004478178);
                final int shifted = baseSequence + 126;
                // ~x + (x << 1) equals x - 1, so counter becomes baseSequence + 125 modulo 128.
                counter = (~shifted + (shifted << 1)) % 128;
            }
        } else {
            final DataRecord value = (DataRecord) ValueCodec.dispatch(new Object[]{dispatch},
                    -241019805, 241019823, (int) System.currentTimeMillis());
            final DataRecord result = (DataRecord) EntryList.dispatch(new Object[]{entries, 1752981687, value},
                    2116549048, -2116549025, 1752981687);
            final int current = baseSequence;
            counter = ModMath.combine((current ^ 71 | current & 71) << 1, ~-(~current & 71 | current & ~71), 1, 128);
        }
        i += 1;
        counter = (((baseSequence | 61) << 1) - (baseSequence ^ 61)) % 128;
    }
    // By the same identity, baseSequence ends as counter + 7 modulo 128.
    final int last = counter + 8;
    baseSequence = (~last + (last << 1)) % 128;
}

@Override
public final boolean equals(final Object obj) {
    final int low = baseSequence & 95;
    final int high = baseSequence | 95;
    // start is baseSequence + 95 modulo 128, because the XOR plus the doubled AND of the two masks
    // is their sum.
    final int start = ((low ^ high) + ((high & low) << 1)) % 128;
    counter = start;
    if (this == obj) {
        // For the same reference, the result is true only when start + 29 is odd. With start 0,
        // next is 29, so true is returned.
        final int next = (start ^ 29) + ((start & 29) << 1);
        baseSequence = next % 128;
        return next % 2 != 0;
    }
    if (obj != null) {
        baseSequence = ((start ^ 69) + ((start & 69) << 1)) % 128;
        // Only an exact class match is compared, and equality is then that of the two wrapped
        // lists.
        if (TokenStatusRs.class == obj.getClass()) {
            final var otherToken = ((TokenStatusRs) obj).token;
            final var same = token.equals(otherToken);
            // next is baseSequence + 77, and an odd value throws instead of returning the
            // comparison.
            final int next = (baseSequence ^ 78) + ((baseSequence & 78) << 1) - 1;
            counter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return same;
        }
    }
    final int current = baseSequence;
    final int mixed = current ^ 39;
    // This reduces to current + 39, since (current & 39 | mixed) is current | 39 and ~-mixed is
    // mixed - 1.
    final int next = ((current & 39 | mixed) << 1) - ~-mixed - 1;
    counter = next % 128;
    if (next % 2 != 0) {
        final int trap = 74 / 0;
    }
    return false;
}

@Override
public final int hashCode() {
    final int low = counter & 73;
    baseSequence = ModMath.combine(low, ~-(-(counter ^ 73 | low)), 1, 128);
    // The hash is the wrapped list's own hash, which is consistent with equals comparing those
    // lists.
    var hashFn = token.hashCode();
    final int current = counter;
    final int bits = current & 13;
    // bits - ~x - 1 equals bits + x, and (current & 13) + (current | 13) is current + 13.
    final int next = bits - ~(current ^ 13 | bits) - 1;
    baseSequence = next % 128;
    if (next % 2 == 0) {
        throw null;
    }
    return hashFn;
}

@Override
public final String toString() {
    // next is counter + 61, and the returned text is exactly the wrapped list's toString.
    final int next = ((counter | 61) << 1) - ((counter & 61) ^ (counter | 61));
    baseSequence = next % 128;
    if (next % 2 == 0) {
        token.toString();
        throw null;
    }
    return token.toString();
}
}
