/*
 * Wraps an EntryList as a card that can be written to and read from a Dispatcher, and converted to
 * and from its base list. writeTo sends each entry's key hash inside a list. readFrom reads a
 * counted or end-terminated run of longs from the input. Equality, hashing and text all go to the
 * wrapped list.
 */
package com.valvirix.cbps.impl.protocol.hce;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;

import java.util.Objects;

public final class CbpsHceCard implements TaggedBuffer, ZoneAdjustable<CbpsHceCard, EntryList> {

    /**
     * toBaseCard returns this same instance, so changes made through either reference are seen by
     * both.
     */
    public final EntryList delegate;

    public CbpsHceCard() {
        this.delegate = new EntryList();
    }

    public CbpsHceCard(EntryList baseCard) {
        super();
        // requireNonNull rejects null here, so the other methods can use delegate without checks.
        this.delegate = Objects.requireNonNull(baseCard);
    }

    public static CbpsHceCard of(EntryList baseCard) {
        return new CbpsHceCard(baseCard);
    }

    @Override
    public final EntryList toBaseCard() {
        return delegate;
    }

    @Override
    public final CbpsHceCard convert(EntryList modifiedBaseCard) {
        // Builds a new wrapper around the given list; this card keeps its own delegate unchanged.
        return CbpsHceCard.of(modifiedBaseCard);
    }

    @Override
    public final void writeTo(Dispatcher out) {
        int mapSize = delegate.size();
        // An empty list is written as the single value 0 rather than as an empty begin/end pair.
        if (mapSize == 0) {
            out.dispatch(0);
            return;
        }
        out.beginList();
        for (int i = 0; i < mapSize; i++) {
            SecureToken entry = delegate.get(i);
            out.dispatch(entry.getKeyHash());
        }
        out.endList();
    }

    @Override
    public final void readFrom(Dispatcher in) {
        int entriesCount = in.readSize();
        // A negative count means the size is unknown; the input then signals the end itself.
        for (int i = 0; entriesCount >= 0 ? i < entriesCount : !in.isEnd(); i++) {
            in.readLong();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        CbpsHceCard that = (CbpsHceCard) o;
        return delegate.equals(that.delegate);
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
