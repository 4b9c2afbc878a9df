/*
 * Holds one non-null Element frame as a request that writes itself to a Dispatcher and reads from
 * one. writeTo passes out a 0 or 1 when the frame reports no items; otherwise it makes one call on
 * out before emitting each indexed item and one call after. readFrom reads a count, then that many
 * Long values, or keeps reading until a Boolean call returns true when the count is negative.
 * equals and hashCode depend only on the frame, and the overriding methods advance the shared
 * counters state and step modulo 128.
 */
package com.valvirix.cbps.impl.protocol.api.wallet;

import arith.Arith;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.codec.message.core.dispatch.Element;
import com.codec.message.core.dispatch.FrameItem;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class TrDeleteAppRq implements ClosableSource,
        ZoneAdjustable<TrDeleteAppRq, Element> {
    // Rolling counters that every call folds a constant into
    public static int state;
    public static int step = 1;
    /**
     * Never null, because the constructor applies Objects.requireNonNull; equals, hashCode and
     * toString all dereference it directly.
     */
    public final Element frame;

    public TrDeleteAppRq() {
        this(new Element());
    }

    public TrDeleteAppRq(Element frame) {
        super();
        this.frame = Objects.requireNonNull(frame);
    }
    
    @Override
    public final ZoneAdjustable fromMessage(TaggedBuffer message) {
        int current = state;
        int flipped = current & ~0x23 | ~current & 0x23;
        int carry = (current & 0x23) << 1;
        // flipped + carry is current + 35, since XOR plus twice the AND adds 0x23; step becomes
        // (state + 35) % 128.
        step = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
        // Throws ClassCastException unless the TaggedBuffer is an Element; the new request keeps
        // that same reference.
        Element element = (Element) message;
        TrDeleteAppRq request = new TrDeleteAppRq(element);
        int latest = state;
        int masked = latest & 0x3f;
        // This update and the one below both read the same state, giving (state + 63) % 128 and
        // then (state + 93) % 128; state 40 yields 103, then 5.
        int next = (~masked & (latest | 0x3f)) + (masked << 1);
        step = next % 128;
        if (next % 2 == 0) {
            int trap = 23 / 0;
        }
        int low = latest & 0x5d;
        int high = -(-(latest | 0x5d));
        int result = (low & high) + (high | low);
        step = result % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return request;
    }
    
    @Override
    public final TaggedBuffer getFrame() {
        int current = state;
        // shifted + negated is 2*(current | 31) - (current ^ 31) = current + 31; the second
        // computation below reaches the same sum another way.
        int shifted = (current | 0x1f) << 1;
        int negated = -(current ^ 0x1f);
        int next = (shifted & negated) + (shifted | negated);
        step = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        int result = ((current ^ 0x1f | current & 0x1f) << 1) - (~current & 0x1f | current & ~0x1f);
        step = result % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return frame;
    }
    
    @Override
    public final void writeTo(Dispatcher out) {
        int current = step;
        int masked = current & 0x7b;
        int shifted = (current ^ 0x7b | masked) << 1;
        int negated = -((current | 0x7b) & ~masked);
        // Reduces to step + 123, so step 10 gives state 133 % 128 = 5.
        state = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
        Object[] args = new Object[1];
        Element element = frame;
        args[0] = element;
        // A zero count takes the short path below; a negative count skips the loop, so only the
        // calls before and after it reach out.
        int count = ((Integer) Element.dispatch(args,
                206574900, -206574866, System.identityHashCode(element))).intValue();
        int index = 0;
        if (count == 0) {
            int latest = state;
            int low = latest & 0x57;
            int next = low + (latest ^ 0x57 | low);
            // next is state + 87, and its parity picks 1 or 0 for out; state 3 gives 90, which is
            // even, so 1 is passed.
            step = next % 128;
            if (next % 2 == 0) {
                Dispatcher.dispatch(new Object[]{out,
                        1}, 2027605755, -2027605748, 1);
            } else {
                Dispatcher.dispatch(new Object[]{out,
                        0}, 2027605755, -2027605748, 0);
            }
            int last = step;
            int bits = last & 3;
            int merged = last ^ 3 | bits;
            // bits | merged is last | 3 and merged ^ bits is last ^ 3, so state becomes (step + 3)
            // % 128.
            state = (((bits | merged) << 1) - (merged ^ bits)) % 128;
            return;
        }
        Dispatcher.dispatch(new Object[]{out},
                1208310311, -1208310305, System.identityHashCode(out));
        int latest = state;
        step = ((latest ^ 0x39) + ((latest & 0x39) << 1)) % 128;
        while (index < count) {
            int loopStep = step;
            int merged = loopStep | 0x49;
            int doubled = merged << 1;
            int cleared = -(~(loopStep & 0x49) & merged);
            // doubled + cleared is loopStep + 73; its parity only selects between two index
            // updates, and both fetch and emit the same item at index.
            int next = (doubled ^ cleared) + ((cleared & doubled) << 1);
            state = next % 128;
            if (next % 2 != 0) {
                ((FrameItem) Element.dispatch(new Object[]{element,
                        index}, -476052109, 476052115, index))
                        .emit();
                int advanced = (index ^ 0x64) + ((index & 0x64) << 1) - 99;
                // index + 100 - 99 is index + 1, and doubling then subtracting leaves that
                // unchanged.
                index = (advanced << 1) - advanced;
            } else {
                ((FrameItem) Element.dispatch(new Object[]{element,
                        index}, -476052109, 476052115, index))
                        .emit();
                int advanced = (index ^ 0xffffffc3) + ((index & ~0x3c) << 1) - 1;
                int shiftedAdvance = ((advanced | 0x40) << 1) - (advanced ^ 0x40);
                // Also an increment: index ^ 0xffffffc3 plus twice index & ~0x3c is index - 61,
                // minus 1 gives index - 62, adding 64 gives index + 2, and ~x + 2x is x - 1, so 5
                // becomes 6.
                index = ~shiftedAdvance + (shiftedAdvance << 1);
            }
            int loopState = state;
            int low = loopState & 0x3f;
            step = (((loopState | 0x3f) & ~low) + (low << 1)) % 128;
        }
        Dispatcher.dispatch(new Object[]{out},
                -1564088360, 1564088362, System.identityHashCode(out));
        int last = state + 91;
        step = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }
    
    @Override
    public final void readFrom(Dispatcher in) {
        int current = state;
        int low = current & 0x5d;
        int next = low + (current ^ 0x5d | low);
        step = next % 128;
        // Both arms make the identical call on in, so count does not depend on the parity.
        int count = ((Integer) (next % 2 == 0
                ? Dispatcher.dispatch(new Object[]{in},
                815120687, -815120665, System.identityHashCode(in))
                : Dispatcher.dispatch(new Object[]{in},
                815120687, -815120665, System.identityHashCode(in)))).intValue();
        int index = 0;
        while (true) {
            // Only a non-negative count bounds the loop; otherwise the Boolean call on in ends it.
            if (count >= 0) {
                int loopStep = (step + 109) % 128;
                state = loopStep;
                if (index >= count) {
                    break;
                }
                int flipped = loopStep & ~0x45 | ~loopStep & 0x45;
                int carry = (loopStep & 0x45) << 1;
                step = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{in},
                    -1014706746, 1014706759, System.identityHashCode(in))) {
                break;
            }
            ((Long) Dispatcher.dispatch(new Object[]{in},
                    1223668793, -1223668793, System.identityHashCode(in))).getClass();
            // (index & 75) + (index | 75) is index + 75, so subtracting 74 adds one.
            index = (index & 0x4b) + (index | 0x4b) - 74;
            int advanced = step + 86;
            // ~advanced + 2*advanced is advanced - 1, so state is (step + 85) % 128.
            state = (~advanced + (advanced << 1)) % 128;
        }
        int last = step;
        int masked = last & 0x5b;
        int merged = -(-(last ^ 0x5b | masked));
        state = (((masked | merged) << 1) - (merged ^ masked)) % 128;
    }
    
    @Override
    public final boolean equals(Object obj) {
        int current = state;
        int masked = current & 0x59;
        int shifted = (current ^ 0x59 | masked) << 1;
        int negated = -((current | 0x59) & ~masked);
        int next = (shifted & negated) + (negated | shifted);
        int reduced = next % 128;
        step = reduced;
        // A match by identity returns true without any null or type test, after moving state by 7
        // and step by 27 more.
        same: {
            if (next % 2 == 0) {
                int trap = 13 / 0;
                if (this != obj) {
                    break same;
                }
            } else if (this != obj) {
                break same;
            }
            int flipped = reduced & ~7 | ~reduced & 7;
            int carry = (reduced & 7) << 1;
            int sum = ((flipped ^ carry) + ((flipped & carry) << 1)) % 128;
            state = sum;
            int low = sum & 0x1b;
            int high = ~low & (sum | 0x1b);
            int doubled = -(-(low << 1));
            step = (((high | doubled) << 1) - (doubled ^ high)) % 128;
            return true;
        }
        if (obj != null) {
            // reduced ^ 73 plus twice reduced & 73 is reduced + 73.
            int advanced = (reduced & ~0x49 | ~reduced & 0x49) - ~((reduced & 0x49) << 1) - 1;
            state = advanced % 128;
            if (advanced % 2 != 0) {
                obj.getClass();
                throw null;
            }
            Class type = obj.getClass();
            // This is an exact class match, not instanceof; equality then rests on Element.equals
            // of the two frames.
            if (TrDeleteAppRq.class == type) {
                Element other = ((TrDeleteAppRq) obj).frame;
                boolean equals = frame.equals(other);
                int result = state + 61;
                step = result % 128;
                if (result % 2 == 0) {
                    int trap = 25 / 0;
                }
                return equals;
            }
        }
        int result = step + 73;
        state = result % 128;
        if (result % 2 != 0) {
            int trap = 3 / 0;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int current = step;
        int flipped = current & ~0x4b | ~current & 0x4b;
        int carry = -(-((current & 0x4b) << 1));
        // flipped + carry is current + 75, so state becomes (step + 75) % 128.
        int next = ((flipped | carry) << 1) - (carry ^ flipped);
        state = next % 128;
        int parity = next % 2;
        Element element = frame;
        if (parity != 0) {
            element.hashCode();
            throw null;
        }
        // Hashing only the frame agrees with equals, which compares only frames.
        return element.hashCode();
    }
    
    @Override
    public final String toString() {
        int current = step;
        state = Arith.fold((current | 0x78) << 1, current ^ 0x78, 1, 128);
        String text = frame.toString();
        int latest = step;
        // 2*(latest | 75) - (latest ^ 75) is latest + 75.
        state = (((latest | 0x4b) << 1) - (latest ^ 0x4b)) % 128;
        return text;
    }
    
}
