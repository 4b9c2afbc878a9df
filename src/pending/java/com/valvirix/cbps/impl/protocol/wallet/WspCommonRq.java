/*
 * Wraps an EntryList as a wallet request and moves it to and from a Dispatcher stream. writeTo
 * makes an opening call for a non-empty list. It then writes each entry as a numeric type code
 * chosen from the entry's tag, followed by the entry's token data, and finishes with a closing
 * call. readFrom reverses this, turning each type code back into the same tag and passing the
 * decoded value to the list. fromMessage and toMessage convert between the wrapper and the bare
 * list without copying, and equals, hashCode and toString all defer to the list.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import util.DeliverActivationCodeCoroutine;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Holds one EntryList reference that cannot be reassigned, though the list's contents can still
 * change through any other holder of the same reference.
 */
public final class WspCommonRq implements ClosableSource, ZoneAdjustable<WspCommonRq, EntryList> {
    /**
     * Public and static, so one value is shared by every instance and thread; each method reads
     * one of flowState and flowCounter, mixes it with constants and stores the result in the other
     * as a remainder mod 128.
     */
    public static int flowState;
    /**
     * Starts at 1 while flowState starts at the default 0; both are updated as described for
     * flowState.
     */
    public static int flowCounter = 1;
    /**
     * The only instance state; the stream methods, the conversions and equals, hashCode and
     * toString all work on it directly.
     */
    public final EntryList entryList;

    /**
     * Starts with a fresh list of its own, not shared with any other instance.
     */
    public WspCommonRq() {
        entryList = new EntryList();
    }

    public WspCommonRq(EntryList msg) {
        // Rejecting null here lets every later method use entryList without its own null checks.
        Objects.requireNonNull(msg);
        // Stored by reference, not copied, so the caller and this wrapper see the same entries.
        entryList = msg;
    }

    @Override
    public final ZoneAdjustable fromMessage(TaggedBuffer message) {
        int i = flowState;
        int i1 = i & 0x17;
        int i2 = (i ^ 0x17 | i1) << 1;
        int i3 = -((i | 0x17) & ~i1);
        flowCounter = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
        // The buffer must actually be an EntryList; any other TaggedBuffer implementation fails
        // with ClassCastException before a wrapper is built.
        EntryList list = (EntryList) message;
        // The new wrapper shares the incoming list, so fromMessage followed by toMessage gives
        // back the same list object.
        WspCommonRq rq = new WspCommonRq(list);
        int i4 = flowCounter;
        int i5 = (i4 ^ 0x55 | i4 & 0x55) << 1;
        int i6 = -(i4 & ~0x55 | ~i4 & 0x55);
        int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
        flowState = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        int i8 = (i4 ^ 0x37 | i4 & 0x37) << 1;
        int i9 = -(~i4 & 0x37 | i4 & ~0x37);
        flowState = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
        return rq;
    }

    @Override
    public final TaggedBuffer toMessage() {
        int i = flowState;
        int i1 = i & ~0xb | ~i & 0xb;
        int i2 = -(-((i & 0xb) << 1));
        int i3 = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        flowCounter = i3;
        int i4 = (i3 ^ 7) + ((i3 & 7) << 1);
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        i3 += 39;
        flowState = i3 % 128;
        int i5 = i3 % 2;
        // Hands out the wrapped list itself rather than a copy, so changes made through the
        // returned buffer show up in this request.
        EntryList list = entryList;
        if (i5 != 0) {
            int i6 = 3 / 0;
        }
        return list;
    }

    /**
     * Пустой список пишется отдельным вызовом; иначе каждая запись пишется
     * с кодом типа 1, 2 или 3 по её тегу.
     */
    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int i = flowCounter;
        int i1 = i & 0x77;
        int i2 = -(-(i ^ 0x77 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        flowState = i3 % 128;
        int i4 = i3 % 2;
        EntryList list = entryList;
        if (i4 != 0) {
            ((Integer) EntryList.invoke(new Object[]{list},
                    206574900, -206574866, System.identityHashCode(list))).getClass();
            throw null;
        }
        // The count is read once; the loop below then fetches entries by position from 0 to count
        // minus 1.
        int count = ((Integer) EntryList.invoke(new Object[]{list},
                206574900, -206574866, System.identityHashCode(list))).intValue();
        // An empty list is written as a single dispatcher call carrying 0 and returns at once,
        // without the opening and closing calls used on the non-empty path.
        if (count == 0) {
            Dispatcher.invoke(new Object[]{dispatcher,
                    0}, 2027605755, -2027605748, 0);
            int i5 = flowCounter;
            int i6 = i5 | 0x47;
            int i7 = (i6 << 1) - (~(i5 & 0x47) & i6);
            flowState = i7 % 128;
            if (i7 % 2 != 0) {
                throw null;
            }
            return;
        }
        // Opening call for a non-empty list, paired with the closing call after the loop.
        Dispatcher.invoke(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        int i5 = flowCounter;
        int i6 = i5 & 0x3b;
        flowState = (((i5 | 0x3b) & ~i6) + (i6 << 1)) % 128;
        int index = 0;
        while (index < count) {
            int i8 = flowCounter;
            int i9 = i8 & 0x2b;
            int i10 = i8 | 0x2b;
            flowState = (((i9 | i10) << 1) - (i10 ^ i9)) % 128;
            // Entry at the current position, fetched through EntryList.invoke with the list and
            // index.
            SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{list,
                    index}, -476052109, 476052115, index);
            int tag = entry.getTag();
            // Tags map to type codes: 1752981687 writes 1, -1004478178 writes 2 and -1842058026
            // writes 3. An entry with any other tag writes nothing at all, so fewer codes than
            // count can be written.
            if (tag != -1842058026) {
                if (tag != -1004478178) {
                    if (tag == 1752981687) {
                        // The type code is passed as a long; readFrom reads it back as a Long and
                        // narrows it to int.
                        Dispatcher.invoke(new Object[]{dispatcher,
                                1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        // What is written after the code is the token form that SecureToken.invoke
                        // derives from the entry, handed with the dispatcher to
                        // OpcodeDispatcher.invoke. The same three steps repeat in each tag branch,
                        // with only the code differing.
                        args[0] = SecureToken.invoke(entryArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.invoke(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        flowState = (flowCounter + 5) % 128;
                    }
                } else {
                    // Same write sequence as the tag 1752981687 branch, with type code 2.
                    Dispatcher.invoke(new Object[]{dispatcher,
                            2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = SecureToken.invoke(entryArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.invoke(args,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i12 = flowCounter;
                    int i13 = i12 & 0xb;
                    int i14 = -(-(i12 ^ 0xb | i13));
                    flowState = (((i13 | i14) << 1) - (i14 ^ i13)) % 128;
                }
            } else {
                // Type code 3, used for tag -1842058026.
                Dispatcher.invoke(new Object[]{dispatcher,
                        3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                Object[] args = new Object[2];
                Object[] entryArgs = {entry};
                System.identityHashCode(entry);
                args[0] = SecureToken.invoke(entryArgs);
                args[1] = dispatcher;
                OpcodeDispatcher.invoke(args,
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                int i12 = flowState;
                int i13 = i12 & ~0x21 | ~i12 & 0x21;
                int i14 = -(-((i12 & 0x21) << 1));
                flowCounter = (((i13 | i14) << 1) - (i14 ^ i13)) % 128;
            }
            // index += 1
            int i12 = index & 0x6a | ~index & ~0x6a;
            int i13 = (index & ~0x6a) << 1;
            int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
            index = (i14 & 0x6d) + (i14 | 0x6d) - 1;
            int i15 = flowCounter;
            flowState = DeliverActivationCodeCoroutine.combine(i15
                    & ~0x6f | ~i15 & 0x6f, ~-(-((i15 & 0x6f) << 1)), 1, 128);
        }
        // Closing call, reached only on the non-empty path after every position up to count has
        // been visited.
        Dispatcher.invoke(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int i8 = flowState;
        int i9 = (i8 | 0x43) << 1;
        int i10 = -(~i8 & 0x43 | i8 & ~0x43);
        int i11 = ((i9 | i10) << 1) - (i10 ^ i9);
        flowCounter = i11 % 128;
        if (i11 % 2 == 0) {
            int i12 = 39 / 0;
        }
    }

    /**
     * При отрицательном количестве записи читаются, пока вызов диспетчера
     * не вернёт true.
     */
    @Override
    public final void readFrom(Dispatcher dispatcher) {
        flowCounter = (flowState + 37) % 128;
        // The first value read is the entry count. A non-negative count bounds the loop, and a
        // negative one switches to reading until the end check below returns true.
        int count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int i = flowState;
        int i1 = i & 0x4d;
        int i2 = -(-(i ^ 0x4d | i1));
        flowCounter = ((i1 & i2) + (i2 | i1)) % 128;
        // Counts loop passes, including passes whose type code matched no branch.
        int index = 0;
        while (true) {
            // For example, with a count of 2, index 0 and 1 each read an entry and the loop breaks
            // at index 2; a count of 0 breaks before any type code is read.
            if (count >= 0) {
                int i4 = flowState;
                flowCounter = (i4 + 123) % 128;
                if (index >= count) {
                    break;
                }
                flowCounter = DeliverActivationCodeCoroutine.combine(i4
                        ^ 0x79, ~((i4 & 0x79) << 1), 1, 128);
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each entry starts with a type code read as a Long and narrowed to int, so only its
            // low 32 bits decide the branch.
            int typeCode = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList list = entryList;
            int i5;
            // Codes invert the mapping in writeTo: 1 gives tag 1752981687, 2 gives -1004478178 and
            // 3 gives -1842058026. Any other code reads no value and adds nothing, yet index still
            // advances. With a count of 2 and codes 5 then 1, only one entry is added.
            if (typeCode != 1) {
                if (typeCode == 2) {
                    Object[] args = new Object[3];
                    args[0] = list;
                    // The value is read through OpcodeDispatcher.invoke, as writeTo writes through
                    // it, and is then passed with the list and tag to EntryList.invoke; the buffer
                    // that call returns is not used.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -1004478178);
                    int i6 = flowCounter;
                    int i7 = i6 & 0xd;
                    flowState = (((i6 | 0xd) & ~i7) + (i7 << 1)) % 128;
                } else if (typeCode == 3) {
                    Object[] args = new Object[3];
                    args[0] = list;
                    // Same read as the code 2 branch, stored under tag -1842058026.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1842058026;
                    args[2] = value;
                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -1842058026);
                    int i6 = flowState;
                    int i7 = i6 & 0x65;
                    i5 = ((i6 | 0x65) & ~i7) + (i7 << 1);
                    flowCounter = i5 % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = list;
                // Code 1 branch: the value is stored under tag 1752981687.
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                        2116549048, -2116549025, 1752981687);
                i5 = flowState + 3;
                flowCounter = i5 % 128;
            }
            // index += 1
            int i6 = index & 1;
            index = ((index | 1) & ~i6) - ~(i6 << 1) - 1;
            int i7 = flowCounter;
            flowState = DeliverActivationCodeCoroutine.combine(i7
                    & ~0x65 | ~i7 & 0x65, ~((i7 & 0x65) << 1), 1, 128);
        }
        int i4 = flowState;
        int i5 = i4 & 0x3d;
        int i6 = i4 | 0x3d;
        flowCounter = ((i5 & i6) + (i6 | i5)) % 128;
    }

    @Override
    public final boolean equals(Object o) {
        int i = flowState;
        int i1 = (i & ~0x2b | ~i & 0x2b) + ((i & 0x2b) << 1);
        int i2 = i1 % 128;
        flowCounter = i2;
        // Same reference returns true without looking at the list.
        sameObject: {
            if (i1 % 2 == 0) {
                int i3 = 86 / 0;
                if (this != o) {
                    break sameObject;
                }
            } else if (this != o) {
                break sameObject;
            }
            int i3 = i2 | 0x37;
            int i4 = i3 << 1;
            int i5 = -(i3 & ~(i2 & 0x37));
            int i6 = (i4 & i5) + (i5 | i4);
            flowState = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return true;
        }
        // A null argument skips straight to the final false.
        if (o != null) {
            int identityHashCode = System.identityHashCode(this);
            int i3 = ~identityHashCode & 0xf97a9f1f | 0x68560e0 & identityHashCode;
            int i4 = 0xf97a9f1f & identityHashCode;
            int i5 = ~(i3 & i4 | i3 ^ i4);
            int i6 = 0xaff7e8fd & identityHashCode;
            int i7 = (0xaff7e8fd | identityHashCode) & ~i6;
            int i8 = ~(i7 & i6 | i7 ^ i6);
            int i9 = 761785532 - ~-~-(-((i5 & i8 | (~i8 & i5 | ~i5 & i8)) * 69));
            int i10 = 0xf93a171a & identityHashCode;
            int i11 = (0xf93a171a | identityHashCode) & ~i10;
            int i12 = i11 & i10 | i11 ^ i10;
            int i13 = (i12 | ~i12) & ~i12;
            int i14 = i13 & 0x408805 | (~i13 & 0x408805 | ~0x408805 & i13);
            int i15 = 0xafb760f8 & identityHashCode;
            int i16 = (identityHashCode | 0xafb760f8) & ~i15;
            int i17 = i16 & i15 | i16 ^ i15;
            int i18 = (i17 | ~i17) & ~i17;
            int i19 = i14 & i18;
            int i20 = -~(((i18 | i14) & ~i19 | i19) * -69);
            int i21 = (i9 ^ i20) + ((i20 & i9) << 1) - 1;
            int i22 = (i21 & 0x9a7a0678) + (0x9a7a0678 | i21);
            int identityHashCode1 = System.identityHashCode(this);
            int i23 = ~identityHashCode1;
            int i24 = ~(0x1dd2a137 | i23);
            int i25 = ~i24 & 0xa2044a40 | i24 & 0x5dfbb5bf;
            int i26 = i24 & 0xa2044a40;
            int i27 = -(-((i26 & i25 | i25 ^ i26) * 168));
            int i28 = (0xf542500a ^ i27) + ((i27 & 0xf542500a) << 1);
            int i29 = 0x5dfbb5bf ^ identityHashCode1 | 0x5dfbb5bf & identityHashCode1;
            int i30 = -(-(((i29 | ~i29) & ~i29) * 168));
            int i31 = i28 & i30;
            int i32 = -(-(i30 ^ i28 | i31));
            int i33 = ((i31 | i32) << 1) - (i32 ^ i31);
            int i34 = 0x4d6b15ad & i23;
            int i35 = (i23 | 0x4d6b15ad) & ~i34;
            int i36 = ~(i35 & i34 | i35 ^ i34);
            int i37 = i36 & 0x1090a012 | i36 ^ 0x1090a012;
            int i38 = 0xbfd6eb77 & identityHashCode1;
            int i39 = (identityHashCode1 | 0xbfd6eb77) & ~i38 | i38;
            int i40 = (i39 | ~i39) & ~i39;
            int i41 = ~i40 & i37 | ~i37 & i40;
            int i42 = i40 & i37;
            int i43 = (i42 & i41 | i41 ^ i42) * 168;
            int i44 = i33 & i43;
            if (i22 <= ((i33 ^ i43 | i44) << 1) - ~-((i43 | i33) & ~i44) - 1) {
                o.getClass();
                throw null;
            }
            // Exact class comparison, so only another WspCommonRq can compare equal; because the
            // class is final, this matches an instanceof test.
            Class c = o.getClass();
            if (WspCommonRq.class == c) {
                EntryList other = ((WspCommonRq) o).entryList;
                // Equality is decided entirely by the two wrapped lists, so wrappers that share
                // one list or hold equal lists are equal.
                boolean equals = entryList.equals(other);
                int i45 = flowCounter;
                int i46 = i45 & ~0x67 | ~i45 & 0x67;
                int i47 = (i45 & 0x67) << 1;
                flowState = ((i46 ^ i47) + ((i47 & i46) << 1)) % 128;
                return equals;
            }
        }
        int i3 = flowCounter;
        flowState = ((i3 & 9) + (i3 | 9)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int i = flowState;
        int i1 = (i ^ 0x19 | i & 0x19) << 1;
        int i2 = -(~i & 0x19 | i & ~0x19);
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        EntryList list = entryList;
        if (i4 == 0) {
            list.hashCode();
            throw null;
        }
        // Taken from the list alone, which keeps it consistent with equals comparing only the
        // lists.
        int hashCode = list.hashCode();
        int i5 = flowCounter;
        int i6 = i5 & 0x1f;
        int i7 = (i5 ^ 0x1f | i6) << 1;
        int i8 = -((i5 | 0x1f) & ~i6);
        flowState = ((i7 & i8) + (i8 | i7)) % 128;
        return hashCode;
    }

    @Override
    public final String toString() {
        int i = flowState;
        int i1 = i & ~0x47 | ~i & 0x47;
        int i2 = -(-((i & 0x47) << 1));
        int i3 = (i1 & i2) + (i2 | i1);
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        // The text is the list's own toString, with nothing added for the wrapper.
        String s = entryList.toString();
        if (i4 == 0) {
            int i5 = 46 / 0;
        }
        return s;
    }
}
