/*
 * Wraps element lists as notifiers that convert between ByteSlice payloads, TaggedBuffer values
 * and new Dispatcher2 instances, and that serialize their resource's current or element list
 * through ElementSerializer. The public instance methods either funnel into the static invoke or
 * call ElementSerializer directly. invoke picks a case from three int keys, with the current time
 * or an identity hash passed as the third key. The static tick and tock counters are shared by all
 * instances, and each path rewrites one from the other. In some cases their parity decides whether
 * a call returns or throws.
 */
package com.e.a.a.dispatch;

import support.IntMath;

public class Dispatcher2 extends EnrolledCardResultNotifier implements ZoneAdjustable<Dispatcher2, ElementList> {
    /**
     * Public and static, so every Dispatcher2 and every thread sees the same pair; most updates
     * below reduce a sum with % 128.
     */
    public static int tick;
    public static int tock = 1;

    public Dispatcher2() {
        super(new ElementList());
    }

    public Dispatcher2(ElementList elements) {
        super(elements);
    }

    public Dispatcher2(EntryList entries, int i) {
        super(entries, i);
    }

    // Runs the operation selected by the three key arguments.
    public static Object invoke(Object[] objArr, int i, int i2, int i3) {
        Object obj;
        int notI2 = ~i2;
        int masked = ~(i2 | (~i3 | i));
        // The case comes from a weighted sum of bitwise combinations of all three keys, so a
        // caller must pass a matching triple rather than a plain case number.
        switch ((~(i | notI2 | i3) | masked) * 470 + ((~(~i | notI2) | ~(notI2 | i3) | masked) * -470 + ((i | i2) * -470 + (i2 * 471 + i * 471)))) {
            case 1: {
                Dispatcher2 self = (Dispatcher2) objArr[0];
                Object[] args = {(TaggedBuffer) objArr[1]};
                int i4 = tick;
                int i5 = (i4 | 119) << 1;
                int i6 = -(~i4 & 119 | i4 & ~119);
                // (a | b) * 2 - (a ^ b) equals a + b, so tock becomes tick + 119 modulo 128, for
                // example 119 from tick 0.
                tock = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
                // Recurses with the buffer alone, so the ByteSlice comes from another case of this
                // same switch.
                obj = (ByteSlice) invoke(args, -1799116040, 1799116043, (int) System.currentTimeMillis());
                int i7 = tock;
                tick = IntMath.Modular.reduce(i7 & ~59 | ~i7 & 59, ~((i7 & 59) << 1), 1, 128);
                break;
            }
            case 2: {
                // Packs the slice with tag 34, the same tag Evaluator gives its UTF-8 string
                // buffers.
                obj = new TaggedBuffer(34, (ByteSlice) objArr[0]);
                int i4 = tock;
                int i5 = (i4 | 55) << 1;
                int i6 = -(~i4 & 55 | i4 & ~55);
                // The sum reduces to tock + 55, so tick becomes 56 when tock is 1.
                tick = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
                break;
            }
            case 3: {
                TaggedBuffer buffer = (TaggedBuffer) objArr[0];
                Object[] args = {buffer};
                int i4 = tock;
                int i5 = i4 & 43;
                int i6 = (i4 | 43) & ~i5;
                int i7 = i5 << 1;
                tick = (((i6 | i7) << 1) - (i6 ^ i7)) % 128;
                // Extracting the slice is left to TaggedBuffer's own keyed invoke, keyed by the
                // buffer's identity hash.
                obj = (ByteSlice) TaggedBuffer.invoke(args, -213662060, 213662063, System.identityHashCode(buffer));
                int i8 = tick;
                int i9 = i8 ^ 115;
                // tock becomes tick + 115 modulo 128.
                tock = (((i8 & 115 | i9) << 1) - i9) % 128;
                break;
            }
            case 4: {
                Dispatcher2 self = (Dispatcher2) objArr[0];
                Object[] args = new Object[1];
                Object value = objArr[1];
                int i4 = tock;
                int i5 = i4 ^ 67;
                int i6 = ((i4 & 67 | i5) << 1) - i5;
                tick = i6 % 128;
                // i6 is tock + 67. From tock 1 it is 68, which is even, so the odd branch, which
                // throws a NullPointerException after the call, is skipped.
                int i7 = i6 % 2;
                args[0] = (ByteSlice) value;
                if (i7 != 0) {
                    TaggedBuffer discarded = (TaggedBuffer) invoke(args, 1736223937, -1736223935, (int) System.currentTimeMillis());
                    throw null;
                }
                obj = (TaggedBuffer) invoke(args, 1736223937, -1736223935, (int) System.currentTimeMillis());
                int i8 = tock;
                int i9 = i8 & 97;
                int i10 = i8 ^ 97 | i9;
                // tick becomes tock + 97 modulo 128.
                tick = ((i9 ^ i10) + ((i10 & i9) << 1)) % 128;
                break;
            }
            default: {
                obj = new Dispatcher2((ElementList) objArr[0]);
                int i4 = -2 - ~(tick + 30);
                tock = i4 % 128;
                // -2 - ~(tick + 30) equals tick + 29. From tick 0 this is 29, which is odd, so the
                // new instance is returned, while an even result throws a NullPointerException.
                if (i4 % 2 == 0) {
                    throw null;
                }
                break;
            }
        }
        return obj;
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer taggedBuffer) {
        // tock advances to tick + 79 modulo 128 before the call.
        tock = (tick + 79) % 128;
        // The buffer is cast to ElementList, so a buffer of any other runtime type fails with
        // ClassCastException before invoke runs.
        Dispatcher2 wrapped = (Dispatcher2) invoke(new Object[]{(ElementList) taggedBuffer}, 1888570787, -1888570787, (int) System.currentTimeMillis());
        int i = tick;
        // (i & 61) + (i | 61) equals i + 61.
        tock = ((i & 61) + (i | 61)) % 128;
        return wrapped;
    }

    @Override
    public final void send(Dispatcher dispatcher) {
        int i = tick;
        int i1 = i & 125;
        tock = IntMath.Modular.reduce((i | 125) & ~i1, ~(i1 << 1), 1, 128);
        // Serializes the resource's current() list, while dispatchTo sends element() through a
        // different key triple.
        ElementSerializer.invoke(new Object[]{(ElementList) resource.current(), dispatcher}, 79371702, -79371682, (int) System.currentTimeMillis());
        int i2 = tick;
        // The expression reduces to tock = i2 + 113 modulo 128.
        tock = (((i2 ^ 113 | i2 & 113) << 1) - (~i2 & 113 | i2 & ~113)) % 128;
    }

    @Override
    public final TaggedBuffer wrapValue(Object obj) {
        // Delegates with this instance and the raw value, keyed partly by this object's identity
        // hash.
        return (TaggedBuffer) invoke(new Object[]{this, obj}, -539559041, 539559045, System.identityHashCode(this));
    }

    @Override
    public final void dispatchTo(Dispatcher dispatcher) {
        int i = tick;
        int i1 = i & 119;
        int i2 = -(-(i ^ 119 | i1));
        // i2 equals i | 119, and (i1 & i2) + (i2 | i1) reduces to i + 119.
        tock = ((i1 & i2) + (i2 | i1)) % 128;
        ElementSerializer.invoke(new Object[]{(ElementList) resource.element(), dispatcher}, -641749352, 641749358, (int) System.currentTimeMillis());
        int i3 = tick;
        tock = ((i3 & 113) + (i3 | 113)) % 128;
    }

    @Override
    public final Object dispatch(TaggedBuffer taggedBuffer) {
        return invoke(new Object[]{this, taggedBuffer}, -2122836406, 2122836407, System.identityHashCode(this));
    }
}
