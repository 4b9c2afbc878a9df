/*
 * Wraps an EntryList so it can be written to and read back from a Dispatcher, and hands equality,
 * hashing and text to that list. writeTo takes an entry count from the list, then either makes one
 * call with 0 for an empty list, or makes one output call, calls process() on each indexed
 * SecureToken, and makes a second output call. readFrom takes a count from the input and reads one
 * Long-typed value per entry. For a negative count it keeps reading until an end check on the
 * input returns true. Every method also updates the two static counters, which every instance
 * shares, so their values depend on the order of calls across the process.
 */
package com.valvirix.cbps.impl.protocol.hce;

import arith.Arith;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CbpsHceScheme
        implements ClosableSource, ZoneAdjustable<CbpsHceScheme, EntryList> {

    // Rolling counters mixed on every call; some parity checks on them throw.
    public static int sessionDepth = 0, sessionState = 1;

    public final EntryList delegate;

    public CbpsHceScheme() {
        // Builds its own new EntryList, so this instance never shares a list with a caller.
        this.delegate = new EntryList();
    }

    public CbpsHceScheme(EntryList delegate) {
        // A null list fails here with NullPointerException, so delegate is never null.
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    static public CbpsHceScheme wrap(EntryList delegate) {
        CbpsHceScheme scheme = new CbpsHceScheme(delegate);
        int state = sessionState;
        // The XOR plus the doubled AND equals state + 19, so the initial state 1 gives 20.
        int next = (state ^ 0x13) + ((state & 0x13) << 1);
        sessionDepth = next % 128;
        if (next % 2 != 0) {
            int trap = 64 / 0;
        }
        return scheme;
    }

    @Override
    final public ZoneAdjustable fromSource(TaggedBuffer buff) {
        int state = sessionDepth;
        int common = state & 9;
        // Equals state + 9, because (state & 9) + (state | 9) is the sum.
        int next = common + (state ^ 9 | common);
        sessionState = next % 128;
        int parity = next % 2;
        // The buffer is cast to EntryList, so any other TaggedBuffer type raises
        // ClassCastException, and a null one fails in the constructor.
        CbpsHceScheme scheme = wrap((EntryList) buff);
        if (parity == 0) {
            int trap = 43 / 0;
        }
        int after = sessionState;
        // Twice the OR minus the XOR is the sum, so this stores after + 87, reduced mod 128.
        sessionDepth = (((after | 0x57) << 1) - (after ^ 0x57)) % 128;
        return scheme;
    }

    @Override
    final public TaggedBuffer getDelegate() {
        int state = sessionDepth;
        int common = state & 7;
        int first = (common + (state ^ 7 | common)) % 128;
        int flipped = first ^ 0x47;
        // Together with the next two lines this adds 0x47, so second is first + 71 before the
        // modulus.
        int doubled = (first & 0x47 | flipped) << 1;
        int negated = -flipped;
        int second = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        sessionDepth = second;
        int xored = second ^ 0x2d;
        int carry = -(-((second & 0x2d) << 1));
        // The XOR plus the shifted AND is second + 45.
        sessionState = ((xored & carry) + (xored | carry)) % 128;
        return delegate;
    }

    @Override
    final public void writeTo(Dispatcher output) {
        int state = sessionState;
        int common = state & 0x59;
        int differing = (state | 0x59) & ~common;
        int carry = common << 1;
        // Adds 89 to sessionState: differing holds the bits set in only one operand, and carry
        // doubles the shared ones.
        int next = (differing & carry) + (differing | carry);
        sessionDepth = next % 128;
        int parity = next % 2;
        EntryList entries = this.delegate;
        if (parity != 0) {
            ((Integer) EntryList.invoke(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // The count comes back boxed as an Integer and bounds the loop below.
        int size = ((Integer) EntryList.invoke(new Object[]{entries},
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        int length = 0;
        if (size == 0) {
            int current = sessionState;
            // Equals current + 89.
            int sum = (current & 0x59) + (current | 0x59);
            sessionDepth = sum % 128;
            if (sum % 2 != 0) {
                // Both branches make the same call with 0, so an empty list is written the same
                // way whatever the counter's parity.
                Dispatcher.invoke(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }

        Dispatcher.invoke(new Object[]{output},
                1208310311, -1208310305, System.identityHashCode(output));
        int current = sessionState;
        sessionDepth = ((current ^ 0x77) + ((current & 0x77) << 1)) % 128;

        // Entries are processed strictly in index order from 0 to size - 1.
        while (length < size) {
            sessionDepth = (sessionState + 1) % 128;
            ((SecureToken) EntryList.invoke(new Object[]{entries, length},
                    -476052109, 476052115, length)).process();
            length++;
            int stepBase = sessionState;
            int shared = stepBase & 0x4d;
            int merged = stepBase ^ 0x4d | shared;
            // Equals stepBase + 77, since shared | merged is stepBase | 0x4d and merged ^ shared
            // is stepBase ^ 0x4d.
            sessionDepth = (((shared | merged) << 1) - (merged ^ shared)) % 128;
        }
        Dispatcher.invoke(new Object[]{output},
                -1564088360, 1564088362, System.identityHashCode(output));
        int last = sessionState;
        int doubled = (last ^ 0x43 | last & 0x43) << 1;
        int negated = -(~last & 0x43 | last & ~0x43);
        // Sums to last + 67.
        int result = (doubled ^ negated) + ((negated & doubled) << 1);
        sessionDepth = result % 128;
        if (result % 2 != 0) {
            throw null;
        }
    }

    @Override
    final public void readFrom(Dispatcher input) {
        int state = sessionDepth;
        int common = state & 3;
        // Equals state + 3: the first term is state ^ 3, and the rest reduces to twice the shared
        // bits.
        int next = ((state | 3) & ~common) - ~-(-(common << 1)) - 1;
        sessionState = next % 128;
        // Both sides of the conditional make the same call, so the count is read the same way
        // whatever the parity.
        int size = ((Integer) (next % 2 == 0
                ? Dispatcher.invoke(new Object[]{input},
                815120687, -815120665, System.identityHashCode(input))
                : Dispatcher.invoke(new Object[]{input},
                815120687, -815120665, System.identityHashCode(input)))).intValue();

        int i = 0;
        // A negative count means the entries run until the input reports its end.
        while (true) {
            if (size >= 0) {
                int current = sessionDepth;
                sessionState = Arith.mod(current ^ 0x21, ~((current & 0x21) << 1), 1, 128);
                // A count of 0 stops here before any value is read.
                if (i >= size) {
                    break;
                }
                current += 55;
                sessionState = current % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{input},
                    -1014706746, 1014706759, System.identityHashCode(input))) {
                break;
            }
            ((Long) Dispatcher.invoke(new Object[]{input},
                    1223668793, -1223668793, System.identityHashCode(input))).getClass();
            // The Long read just above is discarded. These lines add exactly one to i: for i = 0,
            // low is 0, high is -127, partial is -127, and the last step adds 128 to give 1.
            int low = i & ~0x7e;
            int high = i | 0xffffff81;
            int partial = ((low | high) << 1) - (high ^ low);
            int bit = partial & 0x80;
            int rest = partial ^ 0x80 | bit;
            i = ((bit | rest) << 1) - (bit ^ rest);
            int counter = sessionState;
            sessionDepth = Arith.mod(counter ^ 0x13, ~-(-((counter & 0x13) << 1)), 1, 128);
        }
        int last = sessionState;
        sessionDepth = ((last ^ 0x41) + ((last & 0x41) << 1)) % 128;
    }

    @Override
    final public boolean equals(Object object) {
        int state = sessionState;
        int next = Arith.mod(state & ~0x63 | ~state & 0x63, ~((state & 0x63) << 1), 1, 128);
        sessionDepth = next;
        if (this == object) {
            next += 77;
            int reduced = next % 128;
            sessionState = reduced;
            // Equals reduced + 5.
            int after = (reduced ^ 6) + ((reduced & 6) << 1) - 1;
            sessionDepth = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return true;
        }
        if (object != null) {
            state += 102;
            // Equals state - 1, because ~state is -state - 1.
            int after = ~state + (state << 1);
            sessionDepth = after % 128;
            if (after % 2 != 0) {
                object.getClass();
                throw null;
            }
            Class type = object.getClass();
            // Needs the exact runtime class, and then defers to the lists' own equals, so the
            // result matches hashCode, which also comes only from delegate.
            if (CbpsHceScheme.class == type) {
                EntryList other = ((CbpsHceScheme) object).delegate;
                boolean equals = delegate.equals(other);
                sessionDepth = (sessionState + 29) % 128;
                return equals;
            }
        }
        int after = sessionDepth + 17;
        sessionState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    final public int hashCode() {
        int state = sessionState;
        int merged = state | 0x4f;
        int doubled = merged << 1;
        int negated = -(~(state & 0x4f) & merged);
        // Adds 0x4f to state.
        sessionDepth = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        int hashCode = delegate.hashCode();
        int current = sessionDepth;
        int shifted = (current ^ 0x3d | current & 0x3d) << 1;
        int offset = -(~current & 0x3d | current & ~0x3d);
        // Adds 0x3d to the new sessionDepth.
        sessionState = ((shifted ^ offset) + ((offset & shifted) << 1)) % 128;
        return hashCode;
    }

    @Override
    final public String toString() {
        sessionState = (sessionDepth + 37) % 128;
        String text = delegate.toString();
        int state = sessionDepth;
        // Equals state + 71, that is state + 0x48 - 1.
        int next = ((state | 0x48) << 1) - (state ^ 0x48) - 1;
        sessionState = next % 128;
        if (next % 2 == 0) {
            int trap = 51 / 0;
        }
        return text;
    }

}
