/*
 * Wraps element lists as notifiers that convert between Java strings, UTF-8 TaggedBuffer values
 * and new Evaluator instances, and that serialize their resource's current or element list through
 * ElementSerializer. Each public instance method passes this and its argument to the static invoke
 * under a fixed key pair plus the identity hash. invoke picks a case and may recurse into itself
 * or into TaggedBuffer's keyed invoke. The static tick and tock counters are shared by all
 * instances and rewritten modulo 128 on each path. In several cases their parity decides whether
 * the call returns normally or throws.
 */
package com.e.a.a.dispatch;

import java.nio.charset.StandardCharsets;

public final class Evaluator extends EnrolledCardResultNotifier implements ZoneAdjustable<Evaluator, ElementList> {
    /**
     * These counters are separate from Dispatcher2's fields of the same names.
     */
    public static int tick;
    public static int tock = 1;

    public Evaluator() {
        super(new ElementList());
    }

    public Evaluator(ElementList elements) {
        super(elements);
    }

    public Evaluator(EntryList entries, int i) {
        super(entries, i);
    }

    // Runs the operation selected by the three key arguments.
    public static Object invoke(Object[] objArr, int i, int i2, int i3) {
        int notI = ~i;
        Object obj = null;
        // As in Dispatcher2, the case is derived from all three keys through bitwise terms and
        // weights, so only matching triples reach a given case.
        switch ((~(i | ~i2) | ~(i2 | notI | i3)) * 235 + ((~(notI | i3) | i2) * -470 + ((~(~i3 | notI) | i2) * -235 + (i2 * 471 + i * 236)))) {
            case 1: {
                Evaluator self = (Evaluator) objArr[0];
                Object[] args = new Object[1];
                TaggedBuffer buffer = (TaggedBuffer) objArr[1];
                int i4 = tock + 10;
                // ~i4 + (i4 << 1) equals i4 - 1, so tick becomes tock + 9 modulo 128.
                tick = (~i4 + (i4 << 1)) % 128;
                // The buffer object itself is handed on as an ElementList, so a buffer of another
                // runtime type throws ClassCastException.
                args[0] = (ElementList) buffer;
                obj = (Evaluator) invoke(args, -204562536, 204562539, (int) System.currentTimeMillis());
                int i5 = tick;
                // -2 - ~x equals x - 1, so tock becomes tick + 107 modulo 128.
                tock = (-2 - ~((i5 ^ 108) + ((i5 & 108) << 1))) % 128;
                break;
            }
            case 2: {
                Evaluator self = (Evaluator) objArr[0];
                Object[] args = new Object[1];
                Object value = objArr[1];
                int i4 = tick;
                int i5 = i4 & 105;
                int i6 = i4 ^ 105 | i5;
                int i7 = (i5 & i6) + (i6 | i5);
                tock = i7 % 128;
                // i7 equals tick + 105. From tick 0 it is 105, which is odd, so the call runs
                // once; an even value throws a NullPointerException after the call.
                int i8 = i7 % 2;
                // The value must be a String, or the cast throws ClassCastException.
                args[0] = (String) value;
                if (i8 == 0) {
                    TaggedBuffer discarded = (TaggedBuffer) invoke(args, -501496823, 501496830, (int) System.currentTimeMillis());
                    throw null;
                }
                obj = (TaggedBuffer) invoke(args, -501496823, 501496830, (int) System.currentTimeMillis());
                break;
            }
            case 3: {
                obj = new Evaluator((ElementList) objArr[0]);
                int i4 = tock;
                // tick becomes tock + 13 modulo 128.
                tick = ((i4 ^ 13) + ((i4 & 13) << 1)) % 128;
                break;
            }
            case 4: {
                TaggedBuffer buffer = (TaggedBuffer) objArr[0];
                int i4 = tock + 73;
                tick = i4 % 128;
                // From tock 1, i4 is 74, which is even, so the text is fetched once and the method
                // continues.
                if (i4 % 2 != 0) {
                    String discarded = (String) TaggedBuffer.invoke(new Object[]{buffer}, -909611690, 909611701, System.identityHashCode(buffer));
                    throw null;
                }
                String text = (String) TaggedBuffer.invoke(new Object[]{buffer}, -909611690, 909611701, System.identityHashCode(buffer));
                int i5 = tick;
                int i6 = ((i5 | 69) << 1) - (i5 ^ 69);
                tock = i6 % 128;
                // i6 is tick + 69. After the 74 above it is 143, which is odd, so the text is
                // returned and tock becomes 15.
                if (i6 % 2 == 0) {
                    throw null;
                }
                obj = text;
                break;
            }
            case 5: {
                // Serializes the notifier's current() list, while the default case sends element()
                // under a different key triple.
                EnrolledCardResultNotifier notifier = (Evaluator) objArr[0];
                Dispatcher dispatcher = (Dispatcher) objArr[1];
                int i4 = tock;
                int i5 = i4 & ~105 | ~i4 & 105;
                int i6 = (105 & i4) << 1;
                int i7 = (i5 & i6) + (i6 | i5);
                tick = i7 % 128;
                // i7 equals tock + 105. From tock 1 it is 106, which is even, so serialization
                // runs once and obj stays null.
                if (i7 % 2 != 0) {
                    ElementSerializer.invoke(new Object[]{(ElementList) notifier.resource.current(), dispatcher}, 79371702, -79371682, (int) System.currentTimeMillis());
                    throw null;
                }
                ElementSerializer.invoke(new Object[]{(ElementList) notifier.resource.current(), dispatcher}, 79371702, -79371682, (int) System.currentTimeMillis());
                break;
            }
            case 6: {
                Evaluator self = (Evaluator) objArr[0];
                Object[] args = {(TaggedBuffer) objArr[1]};
                // tick is advanced to tock + 19 before recursing.
                tick = (tock + 19) % 128;
                // The string is produced by a nested invoke given only the buffer.
                obj = (String) invoke(args, 1252755620, -1252755616, (int) System.currentTimeMillis());
                int i4 = tock;
                int i5 = (i4 | 77) << 1;
                int i6 = -(~i4 & 77 | i4 & ~77);
                // The sum reduces to tick = tock + 77 modulo 128.
                tick = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
                break;
            }
            case 7: {
                String text = (String) objArr[0];
                // The text is encoded as UTF-8 and wrapped with tag 34, matching Dispatcher2. A
                // null text throws NullPointerException at getBytes.
                TaggedBuffer buffer = new TaggedBuffer(34, new ByteSlice(text.getBytes(StandardCharsets.UTF_8)));
                int i4 = tick;
                int i5 = i4 & 59;
                int i6 = (i4 | 59) & ~i5;
                int i7 = i5 << 1;
                int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
                tock = i8 % 128;
                // i8 is tick + 59. From tick 0 it is 59, which is odd, so the buffer is returned.
                if (i8 % 2 == 0) {
                    throw null;
                }
                obj = buffer;
                break;
            }
            default: {
                EnrolledCardResultNotifier notifier = (Evaluator) objArr[0];
                Dispatcher dispatcher = (Dispatcher) objArr[1];
                int i4 = tock;
                int i5 = (i4 & 89) + (i4 | 89);
                tick = i5 % 128;
                // i5 equals tock + 89. An even value serializes once and returns null, while an
                // odd value serializes and then fails with ArithmeticException from the division
                // by zero.
                if (i5 % 2 != 0) {
                    ElementSerializer.invoke(new Object[]{(ElementList) notifier.resource.element(), dispatcher}, -641749352, 641749358, (int) System.currentTimeMillis());
                    int i6 = 17 / 0;
                    break;
                }
                ElementSerializer.invoke(new Object[]{(ElementList) notifier.resource.element(), dispatcher}, -641749352, 641749358, (int) System.currentTimeMillis());
                break;
            }
        }
        // Cases that only serialize leave obj at its initial null, and send and dispatchTo discard
        // the return value.
        return obj;
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer taggedBuffer) {
        // Unlike Dispatcher2.wrap, this passes the receiver as well as the buffer and keys the
        // call by identity hash.
        return (ZoneAdjustable) invoke(new Object[]{this, taggedBuffer}, 2083687299, -2083687298, System.identityHashCode(this));
    }

    @Override
    public final void send(Dispatcher dispatcher) {
        // Serialization is routed through invoke instead of calling ElementSerializer directly, so
        // the counters advance inside the selected case.
        invoke(new Object[]{this, dispatcher}, 332576966, -332576961, System.identityHashCode(this));
    }

    @Override
    public final TaggedBuffer wrapValue(Object obj) {
        return (TaggedBuffer) invoke(new Object[]{this, obj}, 126807697, -126807695, System.identityHashCode(this));
    }

    @Override
    public final void dispatchTo(Dispatcher dispatcher) {
        invoke(new Object[]{this, dispatcher}, 1374958610, -1374958610, System.identityHashCode(this));
    }

    @Override
    public final Object dispatch(TaggedBuffer taggedBuffer) {
        // The result type depends on the selected case, so callers get a plain Object.
        return invoke(new Object[]{this, taggedBuffer}, -1141985866, 1141985872, System.identityHashCode(this));
    }
}
