/*
 * Converts between ByteSlice values and TaggedBuffer values tagged 34 for a BackingMap built on an
 * EntryList, and makes new wrappers from an EntryList. Each public method packs its operands into
 * an Object array and calls the static dispatch, which picks the operation from the sum of its
 * first two keys. wrap and unwrap pass through dispatch twice: first to a forwarding case, then to
 * the case that does the conversion. attach and detach hand the EntryList returned by
 * binderHolder, together with the dispatcher, to EntryListBridge.dispatch. The static counters
 * counterValue and counterBase are advanced on each call and shared by all instances.
 */
package com.e.a.a.dispatch;

public class ProxyWrapper extends BackingMap<ByteSlice> implements DeliverActivationCodeCoroutine<ProxyWrapper, EntryList> {
    /**
     * Counters shared by all instances and advanced modulo 128 by each method; no returned value
     * is computed from them.
     */
    public static int counterValue;
    public static int counterBase = 1;


    @Override
    public final TaggedBuffer wrap(Object obj) {
        // The keys sum to 2, so obj, which must be a ByteSlice, ends up in a new tag-34
        // TaggedBuffer; the identity hash in the third slot does not affect the choice.
        return (TaggedBuffer) dispatch(new Object[]{this, obj}, -1794995092, 1794995094, System.identityHashCode(this));
    }

    @Override
    public final Object unwrap(TaggedBuffer buffer) {
        // The keys sum to 1, which forwards buffer to the sum-4 case and returns the ByteSlice
        // produced by TaggedBuffer.dispatch.
        return dispatch(new Object[]{this, buffer}, -1699034716, 1699034717, System.identityHashCode(this));
    }

    @Override
    public final DeliverActivationCodeCoroutine toWrapper(TaggedBuffer buffer) {
        int i = ((counterBase ^ 25) + ((counterBase & 25) << 1)) % 128;
        counterValue = i;
        // The cast throws ClassCastException unless buffer is an EntryList; keys summing to 3 then
        // build a new ProxyWrapper around it.
        Object[] objArr = {(EntryList) buffer};
        long currentTimeMillis = System.currentTimeMillis();
        if (i % 2 != 0) {
            ProxyWrapper wrapper = (ProxyWrapper) dispatch(objArr, -1775133058, 1775133061, (int) currentTimeMillis);
            throw null;
        }
        ProxyWrapper wrapper = (ProxyWrapper) dispatch(objArr, -1775133058, 1775133061, (int) currentTimeMillis);
        int i2 = (counterBase ^ 0x5d) + ((counterBase & 0x5d) << 1);
        counterValue = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return wrapper;
    }

    @Override
    public final void attach(Dispatcher dispatcher) {
        int i = counterBase;
        counterValue = Holder.ZoneAdjustable.offset(i ^ 0x3e, (i & 0x3e) << 1, 1, 128);
        // Passes the EntryList from binderHolder and the dispatcher to EntryListBridge.dispatch
        // with keys -1839986857 and 1839986861, and discards the result.
        EntryListBridge.dispatch(new Object[]{(EntryList) binderHolder._____________________________________________________________________________________________________(), dispatcher}, -1839986857, 1839986861, (int) System.currentTimeMillis());
        int i4 = (counterValue & 51) + (counterValue | 51);
        counterBase = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void detach(Dispatcher dispatcher) {
        com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 holder = binderHolder;
        int i = ((counterBase & 103) + (counterBase | 103)) % 128;
        counterValue = i;
        Object[] objArr = {(EntryList) holder.__________________________________________________________________________________________________________________________________________(), dispatcher};
        // Same operands as attach, but with a different key pair.
        EntryListBridge.dispatch(objArr, -1687906625, 1687906626, (int) System.currentTimeMillis());
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Backs a fresh wrapper with a new, empty EntryList.
     */
    public ProxyWrapper() {
        super(new EntryList());
    }

    public ProxyWrapper(EntryList f) {
        super(f);
    }

    public ProxyWrapper(EntryList f, int i) {
        super(f, i);
    }

    // Picks the operation from the three key values and runs it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object obj;
        // The expression equals i + i2 for every input and ignores i3; for example, wrap passes
        // -1794995092 and 1794995094, which sum to 2. Sums 1 to 4 pick the named branches, and any
        // other sum, such as 0 from 686861007 and -686861007, builds a tagged buffer.
        int i4 = ((~i) * 490) + ((~(i | (~i2)) | ~((~i2) | i3)) * 490) + (((~i) | (~i2) | (~i3)) * -490) + (i2 * -489) + (i * 491);
        if (i4 != 1) {
            if (i4 != 2) {
                if (i4 != 3) {
                    if (i4 != 4) {
                        // Any sum other than 1 to 4 wraps objArr[0], cast to ByteSlice, in a new
                        // TaggedBuffer tagged 34.
                        ByteSlice slice = (ByteSlice) objArr[0];
                        obj = new TaggedBuffer((byte) 34, slice);
                        int i5 = (counterBase & 0x1d) + (counterBase | 0x1d);
                        counterValue = i5 % 128;
                        if (i5 % 2 != 0) {
                            throw null;
                        }
                    } else {
                        // Sum 4 turns the TaggedBuffer back into a ByteSlice by calling
                        // TaggedBuffer.dispatch with keys -213662060 and 213662063 and casting the
                        // result.
                        Object[] objArr2 = new Object[1];
                        TaggedBuffer buffer = (TaggedBuffer) (objArr2[0] = (TaggedBuffer) objArr[0]);
                        int i5 = counterBase & 0x11;
                        int i6 = counterBase | 0x11;
                        counterValue = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
                        obj = (ByteSlice) TaggedBuffer.dispatch(objArr2, -213662060, 213662063, System.identityHashCode(buffer));
                        int i7 = counterValue;
                        int i8 = i7 & ~0x41 | ~i7 & 0x41;
                        int i9 = (i7 & 0x41) << 1;
                        int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
                        counterBase = i10 % 128;
                        if (i10 % 2 == 0) {
                            int i11 = 59 / 0;
                        }
                    }
                } else {
                    // Sum 3 builds a ProxyWrapper backed by the given EntryList.
                    EntryList f = (EntryList) objArr[0];
                    obj = new ProxyWrapper(f);
                    int i5 = counterBase;
                    int i6 = i5 & 3;
                    int i7 = i6 + (i5 ^ 3 | i6);
                    counterValue = i7 % 128;
                    if (i7 % 2 != 0) {
                        throw null;
                    }
                }
            } else {
                // Sum 2 casts objArr[1] to ByteSlice and forwards it to the sum-0 branch, so wrap
                // returns that new tag-34 buffer.
                ProxyWrapper wrapper = (ProxyWrapper) objArr[0];
                Object[] objArr3 = new Object[1];
                Object arg = objArr[1];
                int i5 = counterBase + 45;
                counterValue = i5 % 128;
                int i6 = i5 % 2;
                objArr3[0] = (ByteSlice) arg;
                if (i6 != 0) {
                    TaggedBuffer buffer = (TaggedBuffer) dispatch(objArr3, 686861007, -686861007, (int) System.currentTimeMillis());
                    throw null;
                }
                obj = (TaggedBuffer) dispatch(objArr3, 686861007, -686861007, (int) System.currentTimeMillis());
                int i7 = counterValue;
                counterBase = Holder.ZoneAdjustable.adjust(i7 & ~0x35 | ~i7 & 0x35, ~-(-((i7 & 0x35) << 1)), 1, 128);
            }
        } else {
            // Sum 1 forwards objArr[1] to the sum-4 branch using keys 1233502197 and -1233502193,
            // and returns the ByteSlice that branch yields.
            ProxyWrapper wrapper = (ProxyWrapper) objArr[0];
            Object[] objArr4 = {(TaggedBuffer) objArr[1]};
            int i5 = counterValue;
            int i6 = i5 & 0x17;
            int i7 = ((i5 ^ 0x17 | i6) << 1) - ((i5 | 0x17) & ~i6);
            counterBase = i7 % 128;
            if (i7 % 2 == 0) {
                ByteSlice slice = (ByteSlice) dispatch(objArr4, 1233502197, -1233502193, (int) System.currentTimeMillis());
                throw null;
            }
            obj = (ByteSlice) dispatch(objArr4, 1233502197, -1233502193, (int) System.currentTimeMillis());
            int i8 = counterValue;
            int i9 = i8 & 0x51;
            int i10 = i9 + (i8 ^ 0x51 | i9);
            counterBase = i10 % 128;
            if (i10 % 2 == 0) {
                throw null;
            }
        }
        return obj;
    }
}
