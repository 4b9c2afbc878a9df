/*
 * Holds a keyed entry list and moves it to and from a Dispatcher stream as tagged fields. readFrom
 * reads a count, then a numeric tag for each field, and stores each decoded value in the shared
 * entryList under a key hash chosen by the tag. writeTo walks that list and emits the matching tag
 * for each key hash, so a written object reads back into the same keys. Tag 3 carries a nested
 * DigitalEnvelope built over the entry under key hash -520715992. Equality, hashing and text all
 * come from the wrapped list.
 */
package com.valvirix.cbps.impl.protocol.provider;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.FieldCodec;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.c.crypto.PinCodec;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

public final class KeyReplenishmentRs implements ClosableSource, ZoneAdjustable<KeyReplenishmentRs, EntryList> {

    /**
     * Used by every read and write; it is public and final, so the reference is fixed but its
     * contents can still be changed from outside.
     */
    public final EntryList entryList;

    public KeyReplenishmentRs() {
        this.entryList = new EntryList();
    }

    public KeyReplenishmentRs(final EntryList entryList) {
        // Throws NullPointerException for a null list here, instead of failing later in readFrom
        // or writeTo.
        this.entryList = Objects.requireNonNull(entryList);
    }

    public static KeyReplenishmentRs wrap(final EntryList entryList) {
        return new KeyReplenishmentRs(entryList);
    }

    public EntryList getEntryList() {
        return this.entryList;
    }

    public DigitalEnvelope toEnvelope() {
        // Wraps whatever select returns for the tag-3 key hash; readFrom and writeTo both use this
        // same key for the nested envelope.
        return new DigitalEnvelope(this.entryList.select(-520715992));
    }

    @Override
    public void readFrom(final Dispatcher sentinel) {
        // a negative size means the entries run until an end marker is read
        final int size = (Integer) Dispatcher.invoke(new Object[]{sentinel}, 815120687, -815120665, System.identityHashCode(sentinel));
        // With size 2 the loop reads exactly two tagged fields; with size -1 it calls the end
        // check before each field instead.
        for (int i = 0; size >= 0 ? i < size : !(Boolean) Dispatcher.invoke(new Object[]{sentinel}, -1014706746, 1014706759, System.identityHashCode(sentinel)); i++) {
            // The tag arrives as a long and is narrowed to int; tags other than 1 to 4 match no
            // case below and store nothing.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{sentinel}, 1223668793, -1223668793, System.identityHashCode(sentinel))).longValue();
            final EntryList list = this.entryList;
            switch (tag) {
                case 1: {
                    final Object[] args = new Object[3];
                    args[0] = list;
                    args[2] = FieldCodec.invoke(new Object[]{sentinel}, -241019805, 241019823, (int) System.currentTimeMillis());
                    // The key hash goes both into args[1] and into the last invoke argument; cases
                    // 1, 2 and 4 differ only in this key and, for 4, in the decoder used.
                    args[1] = 1752981687;
                    EntryList.invoke(args, 2116549048, -2116549025, 1752981687);
                    break;
                }
                case 2: {
                    final Object[] args = new Object[3];
                    args[0] = list;
                    args[2] = FieldCodec.invoke(new Object[]{sentinel}, -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    EntryList.invoke(args, 2116549048, -2116549025, -1004478178);
                    break;
                }
                case 3:
                    // Fills the nested envelope in place, instead of storing a new value through
                    // EntryList.invoke.
                    this.toEnvelope().readFrom(sentinel);
                    break;
                case 4: {
                    final Object[] args = new Object[3];
                    args[0] = list;
                    // Unlike tags 1 and 2, this field is decoded with PinCodec.keyChars passed
                    // along as a second argument.
                    args[2] = FieldCodec.invoke(new Object[]{sentinel, PinCodec.keyChars}, -1199257055, 1199257074, (int) System.currentTimeMillis());
                    args[1] = 80999923;
                    EntryList.invoke(args, 2116549048, -2116549025, 80999923);
                    break;
                }
            }
        }
    }

    @Override
    public TaggedBuffer toTagged() {
        return this.getEntryList();
    }

    @Override
    public void writeTo(final Dispatcher sentinel) {
        final EntryList manifest = this.entryList;
        final int size = (Integer) EntryList.invoke(new Object[]{manifest}, 206574900, -206574866, System.identityHashCode(manifest));
        // An empty list is written as a single call with 0, without the calls made before and
        // after the loop.
        if (size == 0) {
            Dispatcher.invoke(new Object[]{sentinel, 0}, 2027605755, -2027605748, 0);
        }
        else {
            Dispatcher.invoke(new Object[]{sentinel}, 1208310311, -1208310305, System.identityHashCode(sentinel));
            for (int i = 0; i < size; i++) {
                final SecureToken pointer = (SecureToken) EntryList.invoke(new Object[]{manifest, i}, -476052109, 476052115, i);
                // Each key hash maps back to the tag readFrom used: 1752981687 to 1, -1004478178
                // to 2, -520715992 to 3 and 80999923 to 4; entries under any other key hash are
                // not written.
                switch (pointer.getKeyHash()) {
                    case 1752981687:
                        Dispatcher.invoke(new Object[]{sentinel, 1L}, -1172939656, 1172939670, System.identityHashCode(sentinel));
                        FieldCodec.invoke(new Object[]{SecureToken.invoke(new Object[]{pointer}), sentinel}, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        break;
                    case -1004478178:
                        Dispatcher.invoke(new Object[]{sentinel, 2L}, -1172939656, 1172939670, System.identityHashCode(sentinel));
                        FieldCodec.invoke(new Object[]{SecureToken.invoke(new Object[]{pointer}), sentinel}, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        break;
                    case -520715992:
                        final Object value = SecureToken.invoke(new Object[]{pointer});
                        final EntryList ledger = (EntryList) TaggedBuffer.invoke(new Object[]{value}, 1821810299, -1821810299, System.identityHashCode(value));
                        // If the stored value yields no EntryList, neither tag 3 nor the envelope
                        // is written for this entry.
                        if (ledger != null) {
                            Dispatcher.invoke(new Object[]{sentinel, 3L}, -1172939656, 1172939670, System.identityHashCode(sentinel));
                            new DigitalEnvelope(ledger).writeTo(sentinel);
                        }
                        break;
                    case 80999923:
                        Dispatcher.invoke(new Object[]{sentinel, 4L}, -1172939656, 1172939670, System.identityHashCode(sentinel));
                        // Encoded with a different FieldCodec operation than tags 1 and 2,
                        // matching the separate decoder readFrom uses for tag 4.
                        FieldCodec.invoke(new Object[]{SecureToken.invoke(new Object[]{pointer}), sentinel}, 148616186, -148616183, (int) System.currentTimeMillis());
                        break;
                }
            }
            // Pairs with the call made before the loop, so it runs even when every entry was
            // skipped.
            Dispatcher.invoke(new Object[]{sentinel}, -1564088360, 1564088362, System.identityHashCode(sentinel));
        }
    }

    @Override
    public ZoneAdjustable<KeyReplenishmentRs, EntryList> from(final TaggedBuffer source) {
        // The source is cast directly, so a TaggedBuffer that is not an EntryList throws
        // ClassCastException; the list is wrapped, not copied.
        return wrap((EntryList) source);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class; since the class is final, only other KeyReplenishmentRs
        // objects match.
        if (o != null && KeyReplenishmentRs.class == o.getClass()) {
            return this.entryList.equals(((KeyReplenishmentRs) o).entryList);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.entryList.hashCode();
    }

    @Override
    public String toString() {
        return this.entryList.toString();
    }
}
