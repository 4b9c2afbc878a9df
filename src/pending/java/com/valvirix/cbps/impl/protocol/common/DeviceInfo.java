package com.valvirix.cbps.impl.protocol.common;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import enums.CodeEnum;
import enums.Mode;
import arith.Mixer;

import java.util.Objects;

/**
 * Wraps an EntryList and moves its entries to and from a Dispatcher. Each entry carries a type
 * tag, and writeTo and readFrom map each tag to a small numeric kind (1 to 5) that precedes its
 * payload. The same tag-to-kind pairs must be used on both sides.
 */
public final class DeviceInfo
        implements ClosableSource, ZoneAdjustable<DeviceInfo, EntryList> {

    // State counters updated on every call
    public static int opState;
    /**
     * Both counters are static, so every instance and every thread shares them. They are rewritten
     * with plain reads and writes on almost every call and are kept in the range 0 to 127 by the
     * "% 128" steps.
     */
    public static int phase = 1;

    /**
     * The list is final but not copied. Entries added through this object and through any other
     * holder of the same EntryList go into one shared list.
     */
    public final EntryList delegate;

    public DeviceInfo() {
        delegate = new EntryList();
    }

    public DeviceInfo(final EntryList input) {
        // Rejects a null list here, so every later use of delegate can assume it is set.
        Objects.requireNonNull(input);
        delegate = input;
    }

    public final EntryList getDelegate() {
        int i = opState;
        int i1 = ((i | 0x45) << 1) - (i ^ 0x45);
        phase = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 8 / 0;
        }
        return delegate;
    }

    public final void putString(String s) {
        int i = phase;
        int i1 = i & 0x11;
        int i2 = (i | 0x11) & ~i1;
        int i3 = i1 << 1;
        int i4 = (i2 & i3) + (i2 | i3);
        opState = i4 % 128;
        int i5 = i4 % 2;
        EntryList list = delegate;
        if (i5 != 0) {
            // The string is stored under tag 120924872. writeTo sends that tag as kind 1, and
            // readFrom reads kind 1 back under the same tag.
            TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{list, 120924872, s},
                    -1925167351, 1925167393, 120924872);
            throw null;
        }
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{list, 120924872, s},
                -1925167351, 1925167393, 120924872);
    }

    public final void putCode(CodeEnum code) {
        int i = phase;
        opState = Mixer.diffMod((i ^ 0x71 | i & 0x71) << 1, ~-(~i & 0x71 | i & ~0x71), 1, 128);
        Object[] args = new Object[3];
        int name = code.name();
        int i1 = phase;
        int i2 = (i1 ^ 0x2b | i1 & 0x2b) << 1;
        int i3 = -(~i1 & 0x2b | i1 & ~0x2b);
        opState = ((i2 & i3) + (i3 | i2)) % 128;
        Integer tag = -1624715654;
        // The tag -1624715654 is paired with kind 3 in writeTo and readFrom. Changing it here
        // without changing both loops breaks the round trip.
        Integer value = name;
        args[0] = delegate;
        args[1] = tag;
        args[2] = value;
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, -901054084, 901054088, -1624715654);
        int i4 = opState;
        int i5 = (i4 ^ 0x4a) + ((i4 & 0x4a) << 1) - 1;
        phase = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 3 / 0;
        }
    }

    public final void putMode(Mode mode) {
        int i = phase;
        int i1 = i & ~7 | ~i & 7;
        int i2 = -(-((i & 7) << 1));
        opState = ((i1 & i2) + (i2 | i1)) % 128;
        Object[] args = new Object[3];
        int name = mode.name();
        opState = (phase + 7) % 128;
        Integer tag = -1700038032;
        // The tag -1700038032 is paired with kind 4 in writeTo and readFrom.
        Integer value = name;
        args[0] = delegate;
        args[1] = tag;
        args[2] = value;
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, -901054084, 901054088, -1700038032);
        int i3 = phase;
        int i4 = i3 & 0x2b;
        int i5 = -(-(i3 ^ 0x2b | i4));
        int i6 = (i4 & i5) + (i5 | i4);
        opState = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final ZoneAdjustable fromBuffer(TaggedBuffer buffer) {
        int i = phase;
        opState = Mixer.sumMod(i & 0x20, i | 0x20, 1, 128);
        // The cast throws ClassCastException unless the buffer is in fact an EntryList. The new
        // instance shares that list rather than a copy.
        EntryList list = (EntryList) buffer;
        DeviceInfo info = new DeviceInfo(list);
        int i1 = phase;
        int i2 = i1 + 41;
        opState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        int i3 = i1 & 0x3f;
        int i4 = i1 ^ 0x3f | i3;
        opState = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
        return info;
    }

    @Override
    public final TaggedBuffer asBuffer() {
        int i = phase;
        int i1 = (i ^ 0x45) + ((i & 0x45) << 1);
        opState = i1 % 128;
        if (i1 % 2 != 0) {
            getDelegate();
            throw null;
        }
        return getDelegate();
    }

    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int i = phase;
        int i1 = (i ^ 1 | i & 1) << 1;
        int i2 = -(~i & 1 | i & ~1);
        opState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        Object[] args = new Object[1];
        EntryList list = delegate;
        args[0] = list;
        // The entry count is read before anything is written, because an empty list takes a
        // shorter path with a different header.
        int count = ((Integer) EntryList.invoke(args,
                206574900, -206574866, System.identityHashCode(list))).intValue();
        int i3 = 0;
        if (count == 0) {
            int i4 = opState;
            phase = ((i4 ^ 0x65) + ((i4 & 0x65) << 1)) % 128;
            // An empty list is written as a single 0 and returns, so no entries and no closing
            // call follow. The reader must accept a count of 0 with nothing after it.
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int i5 = opState + 107;
            phase = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return;
        }
        // A non-empty list opens with this call and is closed by the matching call after the loop.
        // Any early return between the two leaves the output unbalanced.
        Dispatcher.invoke(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        int i4 = phase;
        opState = Mixer.diffMod((i4 ^ 0x13 | i4 & 0x13) << 1, ~-(~i4 & 0x13 | i4 & ~0x13), 1, 128);
        // Each entry is written as a numeric kind followed by its payload
        while (i3 < count) {
            int i5 = opState;
            int i6 = i5 & 0x7d;
            int i7 = (i5 | 0x7d) & ~i6;
            int i8 = i6 << 1;
            int i9 = (i7 ^ i8) + ((i7 & i8) << 1);
            phase = i9 % 128;
            if (i9 % 2 == 0) {
                ((SecureToken) EntryList.invoke(new Object[]{list, i3}, -476052109, 476052115, i3))
                        .getType();
                throw null;
            }
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{list, i3},
                    -476052109, 476052115, i3);
            int i10;
            // Tags not listed below fall into default, where nothing is written for them. They are
            // silently dropped from the output, and the reader never sees them.
            switch (token.getType()) {
                case -1700038032: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    Mode mode = Mode.fromCode(((Integer) TaggedBuffer.invoke(args1,
                            133283821, -133283820,
                            System.identityHashCode(args1[0] = SecureToken.getValue(args2))))
                            .intValue());
                    // If the stored value maps to no Mode, neither the kind nor the value is
                    // written, so the entry vanishes rather than leaving a kind with no payload.
                    // Numbers of written entries can therefore be lower than count.
                    if (mode != null) {
                        int i11 = phase;
                        int i12 = ((i11 ^ 0x4d | i11 & 0x4d) << 1) - ~-(~i11 & 0x4d | i11 & ~0x4d) - 1;
                        opState = i12 % 128;
                        if (i12 % 2 != 0) {
                            // Kind 4 is followed by the mode code as a long. readFrom reads
                            // exactly two longs for kind 4, in this order.
                            Dispatcher.invoke(new Object[]{dispatcher, 4L},
                                    -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            Dispatcher.invoke(new Object[]{dispatcher, (long) mode.getCode()},
                                    -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            throw null;
                        }
                        Dispatcher.invoke(new Object[]{dispatcher, 4L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Dispatcher.invoke(new Object[]{dispatcher, (long) mode.getCode()},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        int i13 = opState;
                        int i14 = i13 & 0x65;
                        i10 = Mixer.diffMod((i13 | 0x65) & ~i14, ~(i14 << 1), 1, 128);
                        phase = i10;
                    }
                    break;
                }
                case -1624715654: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    CodeEnum code = CodeEnum.fromCode(((Integer) TaggedBuffer.invoke(args1,
                            133283821, -133283820,
                            System.identityHashCode(args1[0] = SecureToken.getValue(args2))))
                            .intValue());
                    // An unknown code is skipped as a whole, like an unknown mode above.
                    if (code != null) {
                        int i11 = opState + 21;
                        phase = i11 % 128;
                        if (i11 % 2 == 0) {
                            Dispatcher.invoke(new Object[]{dispatcher, 3L},
                                    -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            Dispatcher.invoke(new Object[]{dispatcher, (long) code.getCode()},
                                    -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            throw null;
                        }
                        // Kind 3 is followed by the code as a long, which mirrors the kind 3
                        // branch of readFrom.
                        Dispatcher.invoke(new Object[]{dispatcher, 3L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Dispatcher.invoke(new Object[]{dispatcher, (long) code.getCode()},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    }
                    break;
                }
                case 120924872: {
                    // Kinds 1, 2 and 5 write the kind first and then hand the payload to
                    // OpcodeDispatcher. readFrom reads these three kinds back through
                    // OpcodeDispatcher as well.
                    Dispatcher.invoke(new Object[]{dispatcher, 1L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.getValue(args2);
                    args1[1] = dispatcher;
                    OpcodeDispatcher.invoke(args1,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = opState;
                    phase = Mixer.diffMod(i11 & 0x11, ~-(-(i11 | 0x11)), 1, 128);
                    break;
                }
                case 596787123: {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.getValue(args2);
                    args1[1] = dispatcher;
                    OpcodeDispatcher.invoke(args1,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = phase;
                    int i12 = i11 & ~0x35 | ~i11 & 0x35;
                    int i13 = -(-((i11 & 0x35) << 1));
                    opState = ((i12 ^ i13) + ((i13 & i12) << 1)) % 128;
                    break;
                }
                case 1412240707: {
                    Dispatcher.invoke(new Object[]{dispatcher, 5L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.getValue(args2);
                    args1[1] = dispatcher;
                    OpcodeDispatcher.invoke(args1,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = opState;
                    int i12 = i11 | 0x63;
                    i10 = Mixer.diffMod(i12 << 1, ~-(~(i11 & 0x63) & i12), 1, 128);
                    phase = i10;
                    break;
                }
                default:
                    break;
            }
            i3++;
            int i11 = phase;
            opState = ((i11 ^ 0x47) + ((i11 & 0x47) << 1)) % 128;
        }
        // Closes the block opened before the loop. It runs only on the non-empty path.
        Dispatcher.invoke(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int i5 = opState;
        phase = ((i5 & 0x71) + (i5 | 0x71)) % 128;
    }

    @Override
    public final void readFrom(Dispatcher dispatcher) {
        int i = opState;
        int i1 = (i & 0x12) + (i | 0x12);
        phase = (~i1 + (i1 << 1)) % 128;
        // The count comes from the dispatcher. A value of 0 or more bounds the loop, and a
        // negative value switches to checking the end flag before each entry.
        int count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int i2 = phase;
        opState = ((i2 & 0x29) + (i2 | 0x29)) % 128;
        int i3 = 0;
        // A negative count means the entries run until the dispatcher reports the end
        while (true) {
            if (count >= 0) {
                int i4 = opState;
                int i5 = (i4 & 0x1d) + (i4 | 0x1d);
                phase = i5 % 128;
                if (i5 % 2 == 0) {
                    int i6 = 32 / 0;
                    if (i3 >= count) {
                        break;
                    }
                } else if (i3 >= count) {
                    break;
                }
                int i6 = i4 & 0x3f;
                phase = (i6 + (i4 ^ 0x3f | i6)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Every entry starts with its kind as a long, narrowed to int. A kind outside 1 to 5
            // matches no branch, no payload is read for it, and the next read treats the following
            // value as a new kind.
            int i4 = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList list = delegate;
            if (i4 != 1) {
                if (i4 != 2) {
                    if (i4 != 3) {
                        if (i4 != 4) {
                            if (i4 == 5) {
                                Object[] args = new Object[3];
                                args[0] = list;
                                TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                                        -241019805, 241019823, (int) System.currentTimeMillis());
                                args[1] = 1412240707;
                                args[2] = buffer;
                                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                                        2116549048, -2116549025, 1412240707);
                                opState = (phase + 99) % 128;
                            }
                        } else {
                            // For kind 4 a second long is read. It is consumed even when it maps
                            // to no Mode, so the stream stays aligned while the entry is dropped.
                            Mode mode = Mode.forCode((int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue());
                            if (mode != null) {
                                int i5 = opState;
                                int i6 = i5 & ~0x2d | ~i5 & 0x2d;
                                int i7 = (i5 & 0x2d) << 1;
                                int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                                phase = i8 % 128;
                                if (i8 % 2 == 0) {
                                    Object[] args = new Object[3];
                                    args[0] = list;
                                    int name = mode.name();
                                    args[1] = -1700038032;
                                    args[2] = name;
                                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                                            -901054084, 901054088, -1700038032);
                                    int i9 = 71 / 0;
                                } else {
                                    Object[] args = new Object[3];
                                    args[0] = list;
                                    int name = mode.name();
                                    args[1] = -1700038032;
                                    args[2] = name;
                                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                                            -901054084, 901054088, -1700038032);
                                }
                                int i9 = opState;
                                int i10 = i9 | 0x33;
                                int i11 = i10 << 1;
                                int i12 = -(~(i9 & 0x33) & i10);
                                phase = (((i11 | i12) << 1) - (i12 ^ i11)) % 128;
                            }
                        }
                    } else {
                        // For kind 3 the second long is likewise always consumed, and an unknown
                        // code only drops the entry.
                        CodeEnum code = CodeEnum.forCode((int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                                1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue());
                        if (code != null) {
                            int i5 = phase;
                            int i6 = ((i5 ^ 0x7b | i5 & 0x7b) << 1) - ~-(~i5 & 0x7b | i5 & ~0x7b) - 1;
                            opState = i6 % 128;
                            if (i6 % 2 != 0) {
                                Object[] args = new Object[3];
                                args[0] = list;
                                int name = code.name();
                                args[1] = -1624715654;
                                args[2] = name;
                                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                                        -901054084, 901054088, -1624715654);
                                int i7 = 33 / 0;
                            } else {
                                Object[] args = new Object[3];
                                args[0] = list;
                                int name = code.name();
                                args[1] = -1624715654;
                                args[2] = name;
                                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                                        -901054084, 901054088, -1624715654);
                            }
                            int i7 = opState;
                            int i8 = i7 & 0x65;
                            phase = (((i7 ^ 0x65 | i8) << 1) - ((i7 | 0x65) & ~i8)) % 128;
                        }
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = list;
                    // Kinds 1, 2 and 5 differ only in the tag the payload is stored under. That
                    // tag must be the same one writeTo maps back to the same kind.
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 596787123;
                    args[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, 596787123);
                    int i5 = phase;
                    int i6 = i5 ^ 0x2f;
                    int i7 = (i5 & 0x2f) << 1;
                    opState = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = list;
                TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 120924872;
                args[2] = buffer;
                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args,
                        2116549048, -2116549025, 120924872);
                int i5 = phase;
                opState = Mixer.diffMod(i5 & 0x41, ~(i5 | 0x41), 1, 128);
            }
            // Advances the entry index by one
            i3 += 72;
            // With a starting index of 3, the steps give 75 after the add, then i5 = 74, then 74 -
            // 70 = 4. In general i5 is the original index plus 71, and the bit steps subtract 70.
            int i5 = -2 - ~i3;
            int i6 = i5 & ~0x45;
            int i7 = (i5 | 0xffffffba) & ~i6;
            int i8 = -(-(i6 << 1));
            i3 = ((i7 | i8) << 1) - (i7 ^ i8);
            int i9 = opState;
            phase = (((i9 ^ 0x73 | i9 & 0x73) << 1) - (~i9 & 0x73 | i9 & ~0x73)) % 128;
        }
        opState = (phase + 63) % 128;
    }

    @Override
    public final boolean equals(Object o) {
        int i = opState;
        int i1 = (i ^ 0x3d | i & 0x3d) << 1;
        int i2 = -(i & ~0x3d | ~i & 0x3d);
        int i3 = (((i1 | i2) << 1) - (i1 ^ i2)) % 128;
        phase = i3;
        if (this == o) {
            phase = Mixer.diffMod(i & ~0x45 | ~i & 0x45, ~((i & 0x45) << 1), 1, 128);
            int i4 = (i ^ 4) + ((i & 4) << 1) - 1;
            phase = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return true;
        }
        if (o != null) {
            i3 += 107;
            opState = i3 % 128;
            if (i3 % 2 != 0) {
                o.getClass();
                throw null;
            }
            Class c = o.getClass();
            // Only an exact DeviceInfo class matches, not a subclass. Equality then depends only
            // on the two delegates, which is consistent with hashCode.
            if (DeviceInfo.class == c) {
                EntryList other = ((DeviceInfo) o).delegate;
                boolean equals = delegate.equals(other);
                int i4 = phase;
                opState = (((i4 | 0x2d) << 1) - (i4 ^ 0x2d)) % 128;
                return equals;
            }
        }
        opState = (phase + 73) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int i = opState;
        int i1 = (i ^ 0x61 | i & 0x61) << 1;
        int i2 = -(~i & 0x61 | i & ~0x61);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        phase = i3 % 128;
        int i4 = i3 % 2;
        EntryList list = delegate;
        if (i4 == 0) {
            list.hashCode();
            throw null;
        }
        // The hash comes from the delegate alone, so it changes whenever entries are added to the
        // shared list. An instance used as a map key must not be changed while it is in the map.
        return list.hashCode();
    }

    @Override
    public final String toString() {
        int i = phase;
        int i1 = i & 0x55;
        int i2 = (i ^ 0x55 | i1) << 1;
        int i3 = -((i | 0x55) & ~i1);
        opState = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
        // The text form is the delegate's text form, with nothing added for this wrapper.
        String s = delegate.toString();
        int i4 = opState;
        int i5 = i4 & 0x3d;
        int i6 = ((i4 | 0x3d) & ~i5) + (i5 << 1);
        phase = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 9 / 0;
        }
        return s;
    }
}
