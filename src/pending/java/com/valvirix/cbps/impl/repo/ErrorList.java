/*
 * Adapts an EntryList so its error entries can be written to and read from a Dispatcher, wrapped
 * around another list, compared and hashed. Each instance owns one non-null EntryList. toPin pairs
 * that list with an Error in ERROR_MODE under a fixed key, and writeTo and readFrom pass nested
 * error blocks to such a Pin. Every method also rewrites the static counter and step, so their
 * values depend on the order of calls across all instances. equals, hashCode and toString defer to
 * the wrapped list.
 */
package com.valvirix.cbps.impl.repo;

import com.engine.core.base.dispatch.Closable;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.engine.core.base.dispatch.EntryMode;
import com.engine.core.base.dispatch.Pin;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import counter.CounterMath;

import java.util.Objects;

public final class ErrorList implements Closable, ZoneAdjustable<ErrorList, EntryList> {

    // Shared counters mixed on every call; some parities end in throw null or a division by zero.
    public static int counter;
    public static int step = 1;

    /**
     * The list this wrapper reads and writes; it is final and never null, since both constructors
     * assign a non-null list.
     */
    public final EntryList wrapped;

    public ErrorList(EntryList wrapped) {
        // Null is rejected here so that every later method can dereference wrapped without a
        // check.
        this.wrapped = Objects.requireNonNull(wrapped);
    }

    public ErrorList() {
        // Starts from a fresh, empty list that only this instance refers to.
        this.wrapped = new EntryList();
    }

    public final Pin toPin() {
        // The Pin is built over this instance's own entries, so a read through it fills wrapped.
        // Its key -752368150 is the value that writeTo compares token key hashes against.
        EntryMode mode = EntryList.ERROR_MODE;
        Error error = new Error(mode);
        EntryList entries = this.wrapped;
        Pin pin = new Pin<>(entries, -752368150, error);
        int next = step + 99;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return pin;
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer delegate) {
        step = (-2 - ~(counter + 66)) % 128;
        // The cast means any TaggedBuffer other than an EntryList raises ClassCastException, and
        // null reaches requireNonNull and raises NullPointerException. The new ErrorList shares
        // the delegate list; nothing is copied here.
        EntryList entryList = (EntryList) delegate;
        ErrorList delayedErrorList = new ErrorList(entryList);
        int state = counter;
        step = CounterMath.shiftedDifference((state | 0x40) << 1, state ^ 0x40, 1, 128);
        return delayedErrorList;
    }

    @Override
    public final TaggedBuffer getWrapped() {
        int state = step;
        int mixed = ((state ^ 0x25) + ((state & 0x25) << 1)) % 128;
        counter = mixed;
        int next = mixed + 57;
        step = next % 128;
        if (next % 2 == 0) {
            int trap = 67 / 0;
        }
        mixed += 114;
        int folded = ~mixed + (mixed << 1);
        step = folded % 128;
        int parity = folded % 2;
        // Returns the wrapped list itself, so changes a caller makes through it show up in this
        // instance.
        EntryList entryList = this.wrapped;
        if (parity == 0) {
            int trap = 55 / 0;
        }
        return entryList;
    }

    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int state = step;
        int mixed = (state & 0x6b) + (state | 0x6b);
        counter = mixed % 128;
        int parity = mixed % 2;
        // An empty list produces a single dispatcher call carrying 0 and nothing else. A non-empty
        // list produces one call before its entries, the matching error blocks, and one call
        // after.
        EntryList entryList = this.wrapped;
        int index = 0;
        int size;
        // Both branches read the size with the same call; break nonEmpty skips the empty-list path
        // and goes to the entry loop.
        nonEmpty: {
            if (parity != 0) {
                size = ((Integer) EntryList.invoke(new Object[]{entryList},
                        206574900, -206574866, System.identityHashCode(entryList))).intValue();
                int trap = 1 / 0;
                if (size != 0) {
                    break nonEmpty;
                }
            } else {
                size = ((Integer) EntryList.invoke(new Object[]{entryList},
                        206574900, -206574866, System.identityHashCode(entryList))).intValue();
                if (size != 0) {
                    break nonEmpty;
                }
            }
            // Reached only when size is 0: the dispatcher receives the value 0 and the method
            // returns before either call around the loop.
            int next = step + 13;
            counter = next % 128;
            if (next % 2 != 0) {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int before = step;
        int lowBits = before & 0x5d;
        int highBits = before | 0x5d;
        counter = (((lowBits | highBits) << 1) - (highBits ^ lowBits)) % 128;
        // Visits indexes 0 to size - 1 in order; size was read once, so entries added during the
        // loop are not visited.
        while (index < size) {
            int current = step;
            int low = current & 0xf;
            int merged = current ^ 0xf | low;
            counter = ((low & merged) + (merged | low)) % 128;
            // Only tokens whose key hash equals the toPin key are written; every other entry is
            // skipped with no output at all.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entryList, index},
                    -476052109, 476052115, index);
            if (token.getKeyHash() == -752368150) {
                Object[] resolved = new Object[1];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                // The token is resolved and the result is read as an ElementList; a null list
                // writes nothing for this entry.
                ElementList errors = (ElementList) TaggedBuffer.invoke(resolved, -1741918908, 1741918916,
                        System.identityHashCode(resolved[0] = SecureToken.resolve(tokenArgs)));
                if (errors != null) {
                    // Writes the value 8L ahead of the nested Pin; readFrom checks for this same
                    // tag before passing a block to toPin().readFrom.
                    Dispatcher.invoke(new Object[]{dispatcher, 8L}, -1172939656, 1172939670,
                            System.identityHashCode(dispatcher));
                    new Pin<>(errors, new Error(EntryList.ERROR_MODE)).writeTo(dispatcher);
                    int after = step;
                    int afterMask = after & 0xf;
                    counter = CounterMath.shiftedDifference(afterMask, ~(after ^ 0xf | afterMask), 1, 128);
                }
            }
            int bit = index & 1;
            // Adds one to index, because bit - ~x - 1 equals bit + x. For index 2: bit is 0, (2 ^
            // 1) | 0 is 3, and 0 + 3 gives 3.
            index = bit - ~(index ^ 1 | bit) - 1;
            int tail = counter;
            int tailMask = tail & 0x6f;
            int tailMerged = -(-(tail ^ 0x6f | tailMask));
            step = (((tailMask | tailMerged) << 1) - (tailMerged ^ tailMask)) % 128;
        }
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int end = counter;
        int endMask = end & 7;
        int doubled = (end ^ 7 | endMask) << 1;
        int negated = -((end | 7) & ~endMask);
        step = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
    }

    @Override
    public final void readFrom(Dispatcher dispatcher) {
        int state = step;
        int xored = state ^ 0x3b;
        int carry = -(-((state & 0x3b) << 1));
        int mixed = ((xored | carry) << 1) - (carry ^ xored);
        counter = mixed % 128;
        int count;
        int index;
        if (mixed % 2 != 0) {
            // The count is read first. A negative count means the length is not known ahead, and
            // the loop then ends when the dispatcher query below returns true.
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 1;
        } else {
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 0;
        }
        while (true) {
            // With a known count the loop stops once index reaches count, so a count of 0 reads no
            // elements.
            if (count >= 0) {
                int current = counter;
                step = (current + 49) % 128;
                if (index >= count) {
                    break;
                }
                step = CounterMath.carrySum(current ^ 0x54, (current & 0x54) << 1, 1, 128);
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each element starts with a long tag. Only tag 8, which writeTo emits before each
            // error block, is parsed, into wrapped through toPin; this method makes no further
            // reads for other tags.
            if ((int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue() == 8) {
                toPin().readFrom(dispatcher);
                int current = counter;
                step = CounterMath.shiftedDifferenceNegated((current | 0x66) << 1, current ^ 0x66, -1, 128);
            }
            int low = index & ~0x13;
            int partial = low + (index ^ 0xffffffec | low);
            int masked = partial & 0x15;
            // Adds one to index. For index 0: low is 0, partial is -20, masked is 4, and ~(-3) is
            // 2, so the result is 4 - 2 - 1 = 1.
            index = masked - ~(partial ^ 0x15 | masked) - 1;
            int current = step;
            counter = (-2 - ~((current ^ 0x50) + ((current & 0x50) << 1))) % 128;
        }
        int last = step;
        int lastMask = last & 0x23;
        int shifted = (last ^ 0x23 | lastMask) << 1;
        int negated = -((last | 0x23) & ~lastMask);
        int result = ((shifted | negated) << 1) - (negated ^ shifted);
        counter = result % 128;
        if (result % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        int state = counter;
        int low = state & 0x7b;
        int merged = -(-(state ^ 0x7b | low));
        int sum = (low ^ merged) + ((low & merged) << 1);
        int reduced = sum % 128;
        step = reduced;
        if (sum % 2 == 0) {
            throw null;
        }
        // Identity returns true before any class check.
        if (this == obj) {
            int next = CounterMath.carrySumNegated(state ^ 0x5c, (state & 0x5c) << 1, -1, 128);
            step = next;
            counter = CounterMath.shiftedDifferenceNegated((next | 4) << 1, next ^ 4, -1, 128);
            return true;
        }
        if (obj != null) {
            int next = (reduced ^ 0x5f) + ((reduced & 0x5f) << 1);
            counter = next % 128;
            if (next % 2 != 0) {
                Class type = obj.getClass();
                int trap = 47 / 0;
                if (ErrorList.class != type) {
                    counter = (step + 13) % 128;
                    return false;
                }
            } else {
                // getClass is used rather than instanceof, so only exact ErrorList instances can
                // be equal; equality then rests on the wrapped lists.
                Class type = obj.getClass();
                if (ErrorList.class != type) {
                    counter = (step + 13) % 128;
                    return false;
                }
            }
            EntryList f = ((ErrorList) obj).wrapped;
            boolean b = this.wrapped.equals(f);
            int after = counter;
            int afterMask = after & 0x13;
            step = (afterMask + (after ^ 0x13 | afterMask)) % 128;
            return b;
        }
        // Null never equals an ErrorList.
        counter = (step + 13) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = counter;
        int mixed = (state ^ 0x6d) + ((state & 0x6d) << 1);
        step = mixed % 128;
        int parity = mixed % 2;
        EntryList entryList = this.wrapped;
        if (parity == 0) {
            entryList.hashCode();
            throw null;
        }
        // The hash is the wrapped list's hash, which matches equals comparing the wrapped lists.
        int result = entryList.hashCode();
        int after = counter;
        int flipped = after ^ 0x23;
        step = (((after & 0x23 | flipped) << 1) - flipped) % 128;
        return result;
    }

    @Override
    public final String toString() {
        int state = counter;
        int mixed = -2 - ~((state ^ 0x7e) + ((state & 0x7e) << 1));
        step = mixed % 128;
        int parity = mixed % 2;
        TaggedBuffer buffer = this.wrapped;
        if (parity == 0) {
            buffer.toString();
            throw null;
        }
        // The text comes from the wrapped list alone.
        String text = buffer.toString();
        int after = step;
        int flipped = after & ~0x21 | ~after & 0x21;
        int carry = -(-((after & 0x21) << 1));
        int result = (flipped & carry) + (carry | flipped);
        counter = result % 128;
        if (result % 2 != 0) {
            int trap = 85 / 0;
        }
        return text;
    }

}
