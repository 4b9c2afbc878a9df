/*
 * Wraps one Element delegate as a scheme that can be sent to, and rebuilt from, a Codec handler.
 * Equality, hashing and text all come from that delegate. run asks the delegate for its entry
 * count, reports an empty delegate with a single handler call carrying 0, and otherwise places a
 * pass over the entries between an opening and a closing handler call, passing on only entries
 * whose SecureToken key hash equals the constant that process stores under. process gets a count
 * from the handler, or loops until the handler returns true when that count is negative, and puts
 * each value it receives into the delegate under that key hash. Each overridden method also
 * updates the static guardState and guardStep counters, which all instances share, using % 128
 * arithmetic.
 */
package com.valvirix.cbps.impl.protocol.hce.app;

import arith.ArithGuard;

import com.e.a.a.dispatch.ClosableSource;
import com.sdk.engine.model.dispatch.Codec;
import com.sdk.engine.model.dispatch.Digest;
import com.sdk.engine.model.dispatch.Element;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class HceCbpsScheme implements ClosableSource, ZoneAdjustable<HceCbpsScheme, Element> {

    // counters advanced by the guard arithmetic in every method
    public static int guardState;
    public static int guardStep = 1;
    /**
     * Holds the entries that run walks and process fills; it is set only by the constructors and
     * is never reassigned, and wrap does not change it.
     */
    public final Element delegate;

    /**
     * A new Element is created here, so each instance made without arguments gets its own delegate
     * rather than sharing one.
     */
    public HceCbpsScheme() {
        this.delegate = new Element();
    }

    public HceCbpsScheme(Element delegate) {
        // requireNonNull rejects a null delegate with a NullPointerException, so the later calls
        // on delegate in equals, hashCode and toString need no null check.
        this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public final ZoneAdjustable wrap(Digest digest) {
        int seed = guardState;
        int masked = seed & 0x13;
        int merged = seed ^ 0x13 | masked;
        // The bit expression adds 0x13 to the seed, for example guardState 0 gives merged 19 and
        // guardStep (38 - 19) % 128 = 19.
        guardStep = (((masked | merged) << 1) - (merged ^ masked)) % 128;
        // A digest that is not an Element fails this cast with ClassCastException; otherwise the
        // new scheme wraps the given element and this instance is left as it was.
        Element element = (Element) digest;
        HceCbpsScheme hceCbpsScheme = new HceCbpsScheme(element);
        int state = guardState;
        int bits = state & 0x6f;
        guardStep = ArithGuard.combine((state | 0x6f) & ~bits, ~(bits << 1), 1, 128);
        return hceCbpsScheme;
    }

    @Override
    public final Digest getDelegate() {
        int next = (guardState + 117) % 128;
        int flipped = next & ~0x61 | ~next & 0x61;
        int doubled = -(-((next & 0x61) << 1));
        int state = (((flipped | doubled) << 1) - (doubled ^ flipped)) % 128;
        guardState = state;
        int step = (state & 0x6b) + (state | 0x6b);
        guardStep = step % 128;
        if (step % 2 == 0) {
            int trap = 42 / 0;
        }
        int masked = state & 0x43;
        guardStep = ArithGuard.combine(masked, ~-(-(state ^ 0x43 | masked)), 1, 128);
        // The held delegate itself is returned, so changes made through the returned object are
        // seen by this scheme.
        return this.delegate;
    }

    @Override
    public final void run(Codec handler) {
        int seed = guardState;
        int masked = seed & 0x1f;
        int merged = -(-(seed ^ 0x1f | masked));
        int step = (masked ^ merged) + ((merged & masked) << 1);
        guardStep = step % 128;
        int parity = step % 2;
        Element elements = this.delegate;
        if (parity == 0) {
            ((Integer) Element.invoke(new Object[]{elements},
                    206574900, -206574866, System.identityHashCode(elements))).getClass();
            throw null;
        }
        // number of entries held by the delegate
        int count = ((Integer) Element.invoke(new Object[]{elements},
                206574900, -206574866, System.identityHashCode(elements))).intValue();
        int index = 0;
        // An empty delegate is reported by one handler call carrying 0 and then returns early, so
        // neither the opening nor the closing call around the loop is made for it.
        if (count == 0) {
            Codec.invoke(new Object[]{handler, 0}, 2027605755, -2027605748, 0);
            int state = guardState;
            int bits = state & 0x57;
            int next = ((state | 0x57) & ~bits) + (bits << 1);
            guardStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        // Opening handler call for a non-empty delegate; the matching closing call follows the
        // loop.
        Codec.invoke(new Object[]{handler},
                1208310311, -1208310305, System.identityHashCode(handler));
        System.identityHashCode(this);
        System.identityHashCode(this);
        while (index < count) {
            int current = guardStep;
            int flipped = current & ~0x13 | ~current & 0x13;
            int carry = (current & 0x13) << 1;
            int next = (flipped ^ carry) + ((carry & flipped) << 1);
            guardState = next % 128;
            if (next % 2 != 0) {
                ((SecureToken) Element.invoke(new Object[]{elements, index},
                        -476052109, 476052115, index)).getKeyHash();
                throw null;
            }
            // Entries are fetched by position from 0 up to count - 1, and the index is passed both
            // inside the argument array and as the last parameter.
            SecureToken zhq = (SecureToken) Element.invoke(new Object[]{elements, index},
                    -476052109, 476052115, index);
            // only entries tagged with this key hash are written out
            if (zhq.getKeyHash() == 2045916435) {
                // 1L goes to the handler before each matching entry, which fits process reading a
                // value only when the long it gets equals 1.
                Codec.invoke(new Object[]{handler, 1L},
                        -1172939656, 1172939670, System.identityHashCode(handler));
                Object[] args = new Object[2];
                Object[] tokenArgs = {zhq};
                System.identityHashCode(zhq);
                // The token's value, not the token object, is what goes to OpcodeDispatcher
                // together with the handler.
                args[0] = SecureToken.getValue(tokenArgs);
                args[1] = handler;
                OpcodeDispatcher.invoke(args,
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                int matched = guardState;
                guardStep = (((matched | 0x55) << 1) - (matched ^ 0x55)) % 128;
            }
            // Together with the next line this adds 1 to index: (index & 0x10) + (index | 0x10) is
            // index + 16, and (a & ~0xe) + (a | ~0xe) is a + ~0xe, which is a - 15, so index 0
            // becomes 16 and then 1.
            int advanced = (index & 0x10) + (index | 0x10);
            index = (advanced & ~0xe) + (advanced | 0xfffffff1);
            int state = guardState;
            int bits = state & 0x3b;
            guardStep = (((state | 0x3b) & ~bits) + (bits << 1)) % 128;
        }
        // Closing handler call, made only after all count entries have been visited.
        Codec.invoke(new Object[]{handler},
                -1564088360, 1564088362, System.identityHashCode(handler));
        int tail = guardState;
        int last = (tail ^ 0x15) + ((tail & 0x15) << 1);
        guardStep = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void process(Codec handler) {
        int seed = guardState;
        guardStep = ((seed & ~0x63 | ~seed & 0x63) + ((seed & 0x63) << 1)) % 128;
        // This count chooses the loop form: zero or more runs exactly that many iterations, while
        // a negative count loops until the handler returns true.
        int decisionTrees = ((Integer) Codec.invoke(new Object[]{handler},
                815120687, -815120665, System.identityHashCode(handler))).intValue();
        int step = guardStep;
        int masked = step & 0x67;
        guardState = ArithGuard.combine((step | 0x67) & ~masked, ~-(-(masked << 1)), 1, 128);
        int k = 0;
        while (true) {
            if (decisionTrees >= 0) {
                int current = guardStep;
                int low = current | 1;
                int shifted = low << 1;
                int negated = -(low & ~(current & 1));
                guardState = ((shifted & negated) + (negated | shifted)) % 128;
                // The bound is checked before any read, so a count of 0 leaves the delegate
                // untouched.
                if (k >= decisionTrees) {
                    break;
                }
                int bits = current & 0x59;
                int merged = current ^ 0x59 | bits;
                guardState = ((bits ^ merged) + ((merged & bits) << 1)) % 128;
            } else if ((Boolean) Codec.invoke(new Object[]{handler},
                    -1014706746, 1014706759, System.identityHashCode(handler))) {
                break;
            }
            // Each iteration reads a long, and only a value of 1 leads to reading a Digest; other
            // values store nothing but still advance k.
            if ((int) ((Long) Codec.invoke(new Object[]{handler},
                    1223668793, -1223668793, System.identityHashCode(handler))).longValue() == 1) {
                Object[] args = new Object[3];
                Digest value = (Digest) OpcodeDispatcher.invoke(new Object[]{handler},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                Integer keyHash = 2045916435;
                args[0] = this.delegate;
                args[1] = keyHash;
                args[2] = value;
                // The value goes into the delegate under the same key hash that run filters on, so
                // entries stored here are the ones run later passes on.
                Digest stored = (Digest) Element.invoke(args,
                        2116549048, -2116549025, 2045916435);
                guardStep = (guardState + 65) % 128;
            }
            k++;
            int state = guardState;
            int stateBits = state & 0x31;
            guardStep = ArithGuard.combine(stateBits, ~-(-(state ^ 0x31 | stateBits)), 1, 128);
        }
        int tail = guardState;
        int flipped = tail ^ 0x3f;
        int doubled = (tail & 0x3f | flipped) << 1;
        int negated = -flipped;
        guardStep = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
    }

    @Override
    public final boolean equals(Object obj) {
        int state = guardState;
        int sum = (state & 0x71) + (state | 0x71);
        int step = sum % 128;
        guardStep = step;
        if (sum % 2 == 0) {
            throw null;
        }
        boolean result = true;
        // The same instance compares equal without consulting the delegate.
        if (this == obj) {
            int next = -2 - ~((step & 0x50) + (step | 0x50));
            guardState = next % 128;
            return next % 2 != 0 ? false : result;
        }
        if (obj != null) {
            int next = ((step | 0x7b) << 1) - (step ^ 0x7b);
            guardState = next % 128;
            Element other;
            boolean equals;
            if (next % 2 != 0) {
                Class type = obj.getClass();
                int trap = 86 / 0;
                if (HceCbpsScheme.class == type) {
                    other = ((HceCbpsScheme) obj).delegate;
                    equals = this.delegate.equals(other);
                    guardState = (guardStep + 77) % 128;
                    return equals;
                }
            } else {
                Class type = obj.getClass();
                // getClass is compared exactly, so only another HceCbpsScheme qualifies and
                // subclasses never do; the result is then the delegates' own equals.
                if (HceCbpsScheme.class == type) {
                    other = ((HceCbpsScheme) obj).delegate;
                    equals = this.delegate.equals(other);
                    guardState = (guardStep + 77) % 128;
                    return equals;
                }
            }
        }
        int tail = guardStep;
        int shifted = (tail ^ 0x59 | tail & 0x59) << 1;
        int negated = -(~tail & 0x59 | tail & ~0x59);
        int last = (shifted ^ negated) + ((negated & shifted) << 1);
        guardState = last % 128;
        if (last % 2 != 0) {
            int trap = 98 / 0;
        }
        // null and objects of any other class are unequal.
        return false;
    }

    @Override
    public final int hashCode() {
        guardState = (guardStep + 61) % 128;
        // The hash comes from the delegate alone, so schemes whose delegates are equal, and which
        // equals therefore reports as equal, get the same hash.
        int hashCode = this.delegate.hashCode();
        int step = guardStep;
        int next = -2 - ~(((step | 0x78) << 1) - (step ^ 0x78));
        guardState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int step = guardStep;
        int bits = step & 0x2b;
        int flipped = (step | 0x2b) & ~bits;
        int doubled = bits << 1;
        guardState = ((flipped & doubled) + (flipped | doubled)) % 128;
        // The text is the delegate's own toString with nothing added.
        String delegate0 = this.delegate.toString();
        int next = guardStep;
        int shifted = (next | 0x29) << 1;
        int negated = -(~next & 0x29 | next & ~0x29);
        guardState = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
        return delegate0;
    }
}
