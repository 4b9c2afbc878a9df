/*
 * Wraps an EntryList and moves its entries to and from a Dispatcher as numbered fields. writeTo
 * walks the list and maps each entry's key hash to field tag 1, 2 or 3. readFrom maps those tags
 * back to the same key hashes when it stores the values it reads. Equality, hashing and text all
 * come from the wrapped list, which is held by reference.
 */
package com.valvirix.cbps.impl.protocol.provider;

import com.sdk.common.crypto.HexConstants;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class AppEnrollmentRs implements ClosableSource, ZoneAdjustable<AppEnrollmentRs, EntryList> {

    /**
     * Never null: the no-argument constructor makes an empty list, and the other constructor
     * throws NullPointerException on null.
     */
    public final EntryList delegate;

    public AppEnrollmentRs() {
        delegate = new EntryList();
    }

    public AppEnrollmentRs(EntryList delegate) {
        this.delegate = Objects.requireNonNull(delegate);
    }

    public static AppEnrollmentRs wrap(EntryList delegate) {
        return new AppEnrollmentRs(delegate);
    }

    @Override
    public ZoneAdjustable<AppEnrollmentRs, EntryList> parse(TaggedBuffer document) {
        // The cast assumes the buffer is an EntryList, so any other TaggedBuffer fails with
        // ClassCastException. The new wrapper holds the given buffer itself.
        return wrap((EntryList) document);
    }

    @Override
    public TaggedBuffer getDelegate() {
        return delegate;
    }

    @Override
    public void writeTo(Dispatcher sink) {
        // With a count of 0, the sink gets a single call carrying 0 in place of the call before
        // the loop, the loop itself and the call after it.
        int count = (Integer) EntryList.invoke(new Object[]{delegate}, 206574900, -206574866, System.identityHashCode(delegate));
        if (count == 0) {
            Dispatcher.invoke(new Object[]{sink, 0}, 2027605755, -2027605748, 0);
        } else {
            Dispatcher.invoke(new Object[]{sink}, 1208310311, -1208310305, System.identityHashCode(sink));
            // Each entry is written as its field tag followed by its value.
            for (int index = 0; index < count; index++) {
                SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{delegate, index}, -476052109, 476052115, index);
                // Only these three key hashes are written. An entry with any other key hash
                // produces no output, so it does not survive a write followed by a read.
                switch (entry.getKeyHash()) {
                    case 1752981687: {
                        // Tags 1 and 2 send their values through the same call. Tag 3 uses a
                        // different one, matching the different read call used for tag 3 in
                        // readFrom.
                        Dispatcher.invoke(new Object[]{sink, 1L}, -1172939656, 1172939670, System.identityHashCode(sink));
                        OpcodeDispatcher.invoke(new Object[]{SecureToken.getValue(new Object[]{entry}), sink}, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        break;
                    }

                    case -1004478178: {
                        Dispatcher.invoke(new Object[]{sink, 2L}, -1172939656, 1172939670, System.identityHashCode(sink));
                        OpcodeDispatcher.invoke(new Object[]{SecureToken.getValue(new Object[]{entry}), sink}, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        break;
                    }

                    case 80999923: {
                        Dispatcher.invoke(new Object[]{sink, 3L}, -1172939656, 1172939670, System.identityHashCode(sink));
                        OpcodeDispatcher.invoke(new Object[]{SecureToken.getValue(new Object[]{entry}), sink}, 148616186, -148616183, (int) System.currentTimeMillis());
                        break;
                    }
                }

            }
            // Runs once after the loop, so non-empty output is bracketed by this call and the one
            // before the loop.
            Dispatcher.invoke(new Object[]{sink}, -1564088360, 1564088362, System.identityHashCode(sink));
        }
    }

    @Override
    public void readFrom(Dispatcher source) {
        // With a negative size, fields are read until the source signals the end.
        for (int size = (Integer) Dispatcher.invoke(new Object[]{source}, 815120687, -815120665, System.identityHashCode(source)),
             index = 0; size < 0 ? !(Boolean) Dispatcher.invoke(new Object[]{source}, -1014706746, 1014706759, System.identityHashCode(source)) : (index < size); index++) {
            // The tag is read as a Long and narrowed to int. Tags 1 to 3 select the same key hash
            // that writeTo used for that tag, so written entries come back under their original
            // keys.
            switch ((int) ((Long) Dispatcher.invoke(new Object[]{source}, 1223668793, -1223668793, System.identityHashCode(source))).longValue()) {
                case 1: {
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{source}, -241019805, 241019823, (int) System.currentTimeMillis());
                    EntryList.invoke(new Object[]{delegate, 1752981687, value}, 2116549048, -2116549025, 1752981687);
                    break;
                }

                case 2: {
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{source}, -241019805, 241019823, (int) System.currentTimeMillis());
                    EntryList.invoke(new Object[]{delegate, -1004478178, value}, 2116549048, -2116549025, -1004478178);
                    break;
                }

                case 3: {
                    // Unlike tags 1 and 2, tag 3 is read with a separate call that also receives
                    // HexConstants.upperHexDigits.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{source, HexConstants.upperHexDigits}, -1199257055, 1199257074, (int) System.currentTimeMillis());
                    EntryList.invoke(new Object[]{delegate, 80999923, value}, 2116549048, -2116549025, 80999923);
                    break;
                }

            }

        }

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The getClass comparison rejects null and every other type before the cast.
        if (obj != null && getClass() == obj.getClass()) {
            AppEnrollmentRs other = (AppEnrollmentRs) obj;

            // This agrees with hashCode below, which uses the same list, so equal wrappers always
            // hash alike.
            return delegate.equals(other.delegate);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return getDelegate().toString();
    }
}
