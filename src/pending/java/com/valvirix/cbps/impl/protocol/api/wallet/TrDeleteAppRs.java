/*
 * Wraps an EntryList as a message body that can be written to and read from a Dispatcher. Writing
 * walks the list and lets each entry write itself between two dispatcher calls. Reading consumes a
 * counted or open-ended sequence of values without storing anything in the list. Equality, hashing
 * and the text form all come from the payload.
 */
package com.valvirix.cbps.impl.protocol.api.wallet;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.ListEntry;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class TrDeleteAppRs
    implements ClosableSource, ZoneAdjustable<TrDeleteAppRs, EntryList> {

    /**
     * Never null, because the no-argument constructor makes an empty list and the other
     * constructor rejects null.
     */
    public final EntryList payload;

    public TrDeleteAppRs() {
        this.payload = new EntryList();
    }

    public TrDeleteAppRs(final EntryList payload) {
        // Failing fast with NullPointerException here lets equals, hashCode and toString use
        // payload without null checks.
        Objects.requireNonNull(payload);
        this.payload = payload;
    }

    public static TrDeleteAppRs wrap(final EntryList payload) {
        final TrDeleteAppRs boxedValue = new TrDeleteAppRs(payload);
        return boxedValue;
    }

    public final EntryList getPayload() {
        return this.payload;
    }

    @Override
    public final ZoneAdjustable fromDigest(final TaggedBuffer buffer) {
        // Throws ClassCastException when the buffer is not an EntryList.
        return wrap((EntryList) buffer);
    }

    @Override
    public final TaggedBuffer toPayload() {
        return getPayload();
    }

    @Override
    public final void writeTo(final Dispatcher dispatcher) {
        final EntryList m = this.payload;
        // number of entries in the list
        final int size = ((Integer) EntryList.invoke(new Object[]{m},
                206574900, -206574866, System.identityHashCode(m))).intValue();
        // An empty list takes a single dispatcher call carrying 0 and skips the two calls that
        // bracket the loop below.
        if (size == 0) {
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            return;
        }
        Dispatcher.invoke(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        for (int i = 0; i < size; i++) {
            final ListEntry entry = (ListEntry) EntryList.invoke(new Object[]{m, i},
                    -476052109, 476052115, i);
            // Each entry writes itself, and the dispatcher is not passed to it.
            entry.write();
        }
        Dispatcher.invoke(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
    }

    @Override
    public final void readFrom(final Dispatcher dispatcher) {
        // The sign of the count decides how the loop ends, and a non-negative value is the exact
        // number of elements to consume.
        final int count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int i = 0;
        while (true) {
            if (count >= 0) {
                if (i >= count) {
                    break;
                }
            } else {
                // with a negative count, reading stops when the dispatcher reports the end
                if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                        -1014706746, 1014706759, System.identityHashCode(dispatcher)))
                    break;
            }

            // each element is read and discarded
            ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).getClass();

            // For example, a count of 3 consumes three values and leaves payload unchanged.
            i++;
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes instead of using instanceof keeps equals symmetric.
        if (obj != null &&
        this.getClass() == obj.getClass())
        {
            final TrDeleteAppRs other = (TrDeleteAppRs) obj;
            return this.payload.equals(other.payload);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, so wrappers of equal payloads hash alike.
        return this.payload.hashCode();
    }

    @Override
    public final String toString() {
        return this.payload.toString();
    }

}
