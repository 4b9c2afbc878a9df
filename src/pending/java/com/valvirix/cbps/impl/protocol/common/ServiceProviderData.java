/*
 * Wraps an entry list so that it can be written to and read from a Dispatcher stream, compared,
 * hashed and printed, with each operation delegating to that list. writeTo sends an empty list as
 * a single call carrying 0. Otherwise it sends an opening call, then for each entry a numeric tag
 * chosen from the entry's key hash followed by the value encoded through EntryCodec, then a
 * closing call. readFrom reads a count, then tag and value pairs, and appends each value to the
 * same list under the kind its tag names. The two static counters are shared by all instances and
 * rewritten by each method other than the constructors, so calls on any instance change what later
 * calls see.
 */
package com.valvirix.cbps.impl.protocol.common;

import arith.ModularMath;

import com.e.a.a.dispatch.Dispatcher;
import com.engine.core.api.dispatch.EntryCodec;
import com.e.a.a.dispatch.EntryList;
import com.engine.core.api.dispatch.ServiceProviderEntryAllocator;
import com.e.a.a.dispatch.TaggedBuffer;
import com.engine.core.api.dispatch.WireSerializable;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

final public class ServiceProviderData implements WireSerializable, ZoneAdjustable<ServiceProviderData, EntryList> {
    /**
     * Fixed for the object's lifetime, but its contents are not: readFrom appends to this same
     * list in place, so reading into a non-empty instance keeps the entries it already had.
     */
    public final EntryList entries;
    // Counters advanced by the mixing arithmetic in every method.
    public static int baseSequence = 1;
    /**
     * Like baseSequence, this is only ever assigned results reduced with % 128, so it stays
     * between -127 and 127, and it is shared by every instance.
     */
    public static int action = 0;

    /**
     * Starts with a fresh list owned only by this object.
     */
    public ServiceProviderData() {
        this.entries = new EntryList();
    }

    /**
     * @param entries the entry list, must not be null
     */
    public ServiceProviderData(final EntryList entries) {
        // Keeps the caller's list itself, not a copy, so later changes through either reference
        // are seen by both; a null argument fails here with NullPointerException from
        // Objects.requireNonNull.
        this.entries = Objects.requireNonNull(entries);
    }

    /**
     * Static factory used by adjust: it builds the wrapper, then advances the shared counters from
     * baseSequence before returning it.
     */
    public static ServiceProviderData of(final EntryList entries) {
        ServiceProviderData result = new ServiceProviderData(entries);
        int i = baseSequence;
        int i1 = i & 0x2f;
        int i2 = i1 + (i ^ 0x2f | i1);
        action = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Hands out the wrapped list itself, so callers can change this object's contents;
     * toTaggedBuffer reads through this accessor while the other methods use the field directly.
     */
    public final EntryList getEntries() {
        int i = baseSequence;
        int i1 = i & ~0x6d | ~i & 0x6d;
        int i2 = -(-((i & 0x6d) << 1));
        int i3 = (i1 & i2) + (i2 | i1);
        int i4 = i3 % 128;
        action = i4;
        if (i3 % 2 != 0) {
            int i5 = 48 / 0;
        }
        int i5 = i4 & 0x21;
        int i6 = i4 ^ 0x21 | i5;
        int i7 = (i5 & i6) + (i6 | i5);
        baseSequence = i7 % 128;
        int i8 = i7 % 2;
        EntryList list = entries;
        if (i8 == 0) {
            int i9 = 38 / 0;
        }
        return list;
    }

    /**
     * Treats the given buffer as an entry list and wraps it in a new instance through of; this
     * object and its own entries are left untouched.
     */
    @Override
    public final ZoneAdjustable adjust(TaggedBuffer rSerializer) {
        int i = action;
        int i1 = i & 0x1f;
        int i2 = ((i | 0x1f) & ~i1) - ~-(-(i1 << 1)) - 1;
        baseSequence = i2 % 128;
        int i3 = i2 % 2;
        ServiceProviderData result = ServiceProviderData.of((EntryList) rSerializer);
        if (i3 == 0) {
            int i4 = 74 / 0;
        }
        System.identityHashCode(this);
        System.identityHashCode(this);
        return result;
    }

    /**
     * Returns the entry list as the serialized form, which the return type shows is possible
     * because EntryList is a TaggedBuffer.
     */
    @Override
    public final TaggedBuffer toTaggedBuffer() {
        int i = action;
        int i1 = i & 0x3b;
        int i2 = (i | 0x3b) & ~i1;
        int i3 = i1 << 1;
        baseSequence = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;
        EntryList list = getEntries();
        int i4 = baseSequence;
        int i5 = (i4 ^ 0x73 | i4 & 0x73) << 1;
        int i6 = -(~i4 & 0x73 | i4 & ~0x73);
        action = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
        return list;
    }

    /**
     * Writes the entries in list order; the size is taken once up front, so this snapshot bounds
     * the loop.
     */
    @Override
    public final void writeTo(final Dispatcher u) {
        int i = action;
        int i1 = (i & 8) + (i | 8) - 1;
        baseSequence = i1 % 128;
        int i2 = i1 % 2;
        final EntryList list = entries;
        if (i2 == 0) {
            ((Integer) EntryList.invoke(new Object[]{list},
                    206574900, -206574866, System.identityHashCode(list))).getClass();
            throw null;
        }
        int size = ((Integer) EntryList.invoke(new Object[]{list},
                206574900, -206574866, System.identityHashCode(list))).intValue();
        int index = 0;
        // An empty list produces only the call carrying 0 and returns at once, with no opening or
        // closing call; both branches below make the same call, so the parity test changes only
        // the counters.
        if (size == 0) {
            int i4 = action;
            int i5 = (i4 ^ 0x39 | i4 & 0x39) << 1;
            int i6 = -(~i4 & 0x39 | i4 & ~0x39);
            int i7 = (i5 & i6) + (i6 | i5);
            baseSequence = i7 % 128;
            if (i7 % 2 == 0) {
                Dispatcher.invoke(new Object[]{u, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{u, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // Opening call for a non-empty list, paired with the closing call after the loop.
        Dispatcher.invoke(new Object[]{u}, 1208310311, -1208310305, System.identityHashCode(u));
        int i4 = baseSequence;
        int i5 = i4 & ~0x5f | ~i4 & 0x5f;
        int i6 = (i4 & 0x5f) << 1;
        action = ((i5 & i6) + (i6 | i5)) % 128;
        // Walks the indexes from 0 to size-1, one step per pass; see the update at the end of the
        // loop body.
        while (index < size) {
            int firstHash = System.identityHashCode(this);
            int i7 = 0x3c31f278 & firstHash;
            int i8 = ~i7 & (0x3c31f278 | firstHash);
            int i9 = i7 & i8 | i8 ^ i7;
            int i10 = i9 ^ 0x3ad74cf1;
            int i11 = i9 & 0x3ad74cf1;
            int i12 = 706610759 - ~((i11 & i10 | i10 ^ i11) * -381);
            int i13 = ~firstHash;
            int i14 = 0xc3ce0d87 & i13 | ~i13 & 0x3c31f278;
            int i15 = i13 & 0x3c31f278;
            int i16 = ~(i15 & i14 | i14 ^ i15);
            int i17 = i16 & 0x420b208 | (~i16 & 0x420b208 | 0xfbdf4df7 & i16);
            int i18 = i17 & 0x2c60c81;
            int i19 = (i17 | 0x2c60c81) & ~i18;
            int i20 = -(-((i19 & i18 | i19 ^ i18) * 381));
            int i21 = ((i12 | i20) << 1) - (i20 & ~i12 | ~i20 & i12);
            int i22 = i21 & 0x48e985ee;
            int i23 = (i21 ^ 0x48e985ee | i22) << 1;
            int i24 = -((0x48e985ee | i21) & ~i22);
            int i25 = ((i23 | i24) << 1) - (i24 ^ i23);
            int secondHash = System.identityHashCode(this);
            int i26 = ~secondHash;
            int i27 = 0xfa146b8c & i26;
            int i28 = 0xfa146b8c ^ i26 | i27;
            int i29 = ~i28;
            int i30 = (i28 | i29) & i29;
            int i31 = 0xfbf5fbdc & i30 | ~i30 & 0x40a0423;
            int i32 = i30 & 0x40a0423;
            int i33 = (i32 & i31 | i31 ^ i32) * 98;
            int i34 = 0xc3d7bb0d ^ i33;
            int i35 = -(-((i33 & 0xc3d7bb0d) << 1));
            int i36 = (i34 & i35) + (i35 | i34);
            int i37 = i26 & 0xa3e1d1d0;
            int i38 = ~(i26 & 0x5c1e2e2f | (~i26 & 0x5c1e2e2f | i37));
            int i39 = i38 & 0xfa146b8c | 0xfa146b8c ^ i38;
            int i40 = ~(secondHash & 0x5c1e2e2f | i37 | 0xa3e1d1d0 & secondHash);
            int i41 = ~i40 & i39 | ~i39 & i40;
            int i42 = i39 & i40;
            int i43 = -(-((i42 & i41 | i41 ^ i42) * -49));
            int i44 = (i36 ^ i43) + ((i43 & i36) << 1);
            int i45 = 0x5eb9473 & secondHash | i27;
            int i46 = secondHash & 0xfa146b8c;
            int i47 = ~(i46 & i45 | i45 ^ i46);
            int i48 = (i47 & 0x58142a0c | i47 ^ 0x58142a0c) * 49;
            if (i25 <= ((i44 | i48) << 1) - ~-(i48 ^ i44) - 1) {
                ((ServiceProviderEntryAllocator) EntryList.invoke(new Object[]{list,
                        index}, -476052109, 476052115, index))
                        .getKeyHash();
                throw null;
            }
            // Fetches the entry at the current index; its key hash alone decides which tag, if
            // any, is written.
            ServiceProviderEntryAllocator entry_allocator = (ServiceProviderEntryAllocator) EntryList.invoke(new Object[]{list,
                    index}, -476052109, 476052115, index);
            int kind = entry_allocator.getKeyHash();
            // Each entry is written as a tag (1, 2 or 3) chosen by its kind, followed by its value.
            if (kind != -860793985) {
                if (kind != -231968504) {
                    // A key hash matching none of the three known kinds writes neither tag nor
                    // value, but the index still advances, so such an entry does not appear in the
                    // output.
                    if (kind == 1066669013) {
                        // The tag goes out before the value, so a reader can pick the kind before
                        // decoding what EntryCodec writes next.
                        Dispatcher.invoke(new Object[]{u, 3L}, -1172939656, 1172939670, System.identityHashCode(u));
                        Object[] args = new Object[2];
                        Object[] entryArgs = {entry_allocator};
                        System.identityHashCode(entry_allocator);
                        // extractValue receives the entry wrapped in a one-element array, and its
                        // result is passed to EntryCodec together with the dispatcher.
                        args[0] = ServiceProviderEntryAllocator.extractValue(entryArgs);
                        args[1] = u;
                        EntryCodec.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i50 = baseSequence;
                        action = (((i50 | 0x5f) << 1) - (i50 ^ 0x5f)) % 128;
                    }
                } else {
                    // Kind -231968504 is written as tag 1, which readFrom maps back to the same
                    // kind.
                    Dispatcher.invoke(new Object[]{u, 1L}, -1172939656, 1172939670, System.identityHashCode(u));
                    Object[] args = new Object[2];
                    Object[] entryArgs = {entry_allocator};
                    System.identityHashCode(entry_allocator);
                    args[0] = ServiceProviderEntryAllocator.extractValue(entryArgs);
                    args[1] = u;
                    EntryCodec.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i50 = action;
                    int i51 = i50 & 0x5f;
                    int i52 = (i50 ^ 0x5f | i51) << 1;
                    int i53 = -((i50 | 0x5f) & ~i51);
                    baseSequence = (((i52 | i53) << 1) - (i53 ^ i52)) % 128;
                }
            } else {
                // Kind -860793985 is written as tag 2, matching readFrom's mapping for tag 2.
                Dispatcher.invoke(new Object[]{u, 2L}, -1172939656, 1172939670, System.identityHashCode(u));
                Object[] args = new Object[2];
                Object[] entryArgs = {entry_allocator};
                System.identityHashCode(entry_allocator);
                args[0] = ServiceProviderEntryAllocator.extractValue(entryArgs);
                args[1] = u;
                EntryCodec.invoke(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                int i50 = baseSequence;
                action = ((i50 ^ 0x77) + ((i50 & 0x77) << 1)) % 128;
            }
            // Taken together, these three lines add exactly one. Let x = index + 31 and m = 0x1d:
            // i50 is x & ~m and i51 works out to x | ~m, and their sum is x + ~m = x - 30.
            // Example: from index 0, x = 31, i50 = 2, i51 = -1, and index becomes 1.
            index += 31;
            int i50 = index & ~0x1d;
            int i51 = -(-(index ^ 0xffffffe2 | i50));
            index = (i51 | i50) + (i50 & i51);
            int i52 = action;
            int i53 = i52 & 0x1d;
            int i54 = -(-(i52 ^ 0x1d | i53));
            baseSequence = ((i53 ^ i54) + ((i54 & i53) << 1)) % 128;
        }
        // Closing call that ends the sequence opened before the loop.
        Dispatcher.invoke(new Object[]{u}, -1564088360, 1564088362, System.identityHashCode(u));
        int i7 = baseSequence;
        action = ((i7 & 0x49) + (i7 | 0x49)) % 128;
    }

    /**
     * Reads entries from the dispatcher and appends them to this object's existing list; nothing
     * is cleared first, so repeated reads accumulate.
     */
    @Override
    final public void readFrom(final Dispatcher u) {
        int i = baseSequence;
        int i1 = (i ^ 0x37) + ((i & 0x37) << 1);
        action = i1 % 128;
        int ctimes;
        int index;
        if (i1 % 2 != 0) {
            // Number of entries to read. A negative value leaves the loop unbounded, and it then
            // stops when the dispatcher's boolean check reports true.
            ctimes = ((Integer) Dispatcher.invoke(new Object[]{u},
                    815120687, -815120665, System.identityHashCode(u))).intValue();
            index = 1;
        } else {
            ctimes = ((Integer) Dispatcher.invoke(new Object[]{u},
                    815120687, -815120665, System.identityHashCode(u))).intValue();
            index = 0;
        }
        int i3 = baseSequence;
        int i4 = i3 & 0x6d;
        int i5 = -(-(i3 ^ 0x6d | i4));
        action = ((i4 & i5) + (i5 | i4)) % 128;
        while (true) {
            // With a non-negative count, reading stops once index reaches ctimes, so a count of 0
            // starting from index 0 reads nothing.
            if (ctimes >= 0) {
                int i6 = baseSequence;
                int i7 = ((i6 | 0x6b) << 1) - ~-(i6 ^ 0x6b) - 1;
                action = i7 % 128;
                if (i7 % 2 != 0) {
                    throw null;
                }
                if (index >= ctimes) {
                    break;
                }
                int i8 = i6 & 0x59;
                int i9 = i6 ^ 0x59 | i8;
                action = ((i8 ^ i9) + ((i8 & i9) << 1)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{u},
                    -1014706746, 1014706759, System.identityHashCode(u))) {
                break;
            }
            // The tag arrives as a long and is narrowed to int before it is compared with 1, 2 and
            // 3.
            int code = (int) ((Long) Dispatcher.invoke(new Object[]{u},
                    1223668793, -1223668793, System.identityHashCode(u))).longValue();
            EntryList list = entries;
            // The tag read selects the kind of the entry that is added.
            if (code != 1) {
                if (code != 2) {
                    // A tag other than 1, 2 or 3 adds nothing and decodes no value, yet the
                    // iteration still counts toward ctimes.
                    if (code == 3) {
                        Object[] args = new Object[3];
                        args[0] = list;
                        // The value is decoded from the stream first and then added to the list
                        // under the kind hash, 1066669013 for tag 3, the reverse of writeTo's
                        // mapping.
                        TaggedBuffer in = (TaggedBuffer) EntryCodec.invoke(new Object[]{u},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1066669013;
                        args[2] = in;
                        TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                                2116549048, -2116549025, 1066669013);
                        int i7 = baseSequence;
                        int i8 = i7 & 0xd;
                        action = (((i7 ^ 0xd | i8) << 1) - ((i7 | 0xd) & ~i8)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = list;
                    TaggedBuffer in = (TaggedBuffer) EntryCodec.invoke(new Object[]{u},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    // Tag 2 restores kind -860793985.
                    args[1] = -860793985;
                    args[2] = in;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -860793985);
                    baseSequence = (-2 - ~(action + 118)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = list;
                TaggedBuffer in = (TaggedBuffer) EntryCodec.invoke(new Object[]{u},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                // Tag 1 restores kind -231968504.
                args[1] = -231968504;
                args[2] = in;
                TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                        2116549048, -2116549025, -231968504);
                action = (baseSequence + 7) % 128;
            }
            // (index & 2) + (index | 2) always equals index + 2, so this adds one; for example, 0
            // becomes 0 + 2 - 1 = 1.
            index = (index & 2) + (index | 2) - 1;
            int i7 = baseSequence;
            int i8 = i7 ^ 0x4b;
            int i9 = -(-((i7 & 0x4b) << 1));
            action = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
        }
        int i6 = baseSequence;
        int i7 = i6 & 0x51;
        int i8 = i6 ^ 0x51 | i7;
        int i9 = (i7 & i8) + (i8 | i7);
        action = i9 % 128;
        if (i9 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Two objects are equal only when the other's class is exactly ServiceProviderData and the two
     * entry lists are equal by EntryList.equals; no other state takes part.
     */
    @Override
    final public boolean equals(final Object object) {
        int i = baseSequence;
        int i1 = (i + 77) % 128;
        action = i1;
        // Same reference returns true without comparing the lists.
        if (this == object) {
            baseSequence = ((action = ModularMath.combine(i & 0x46, i | 0x46, 1, 128)) + 29) % 128;
            return true;
        }
        equal: {
            if (object != null) {
                int i2 = (i1 ^ 0x69) + ((i1 & 0x69) << 1);
                baseSequence = i2 % 128;
                if (i2 % 2 == 0) {
                    Class otherClass = object.getClass();
                    int i3 = 75 / 0;
                    if (ServiceProviderData.class != otherClass) {
                        break equal;
                    }
                } else {
                    Class otherClass = object.getClass();
                    if (ServiceProviderData.class != otherClass) {
                        break equal;
                    }
                }
                // The cast cannot fail here, because the exact class was checked just above.
                EntryList other = ((ServiceProviderData) object).entries;
                boolean _return = entries.equals(other);
                int i3 = baseSequence + 77;
                action = i3 % 128;
                if (i3 % 2 != 0) {
                    throw null;
                }
                return _return;
            }
        }
        // Reached for null or for an object of any other class.
        int i2 = action;
        int i3 = (i2 ^ 0x2f) + ((i2 & 0x2f) << 1);
        baseSequence = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 63 / 0;
        }
        return false;
    }

    /**
     * Uses the list's hash alone, in step with equals comparing only the lists; changing the list,
     * for example through readFrom, changes this value too.
     */
    @Override
    final public int hashCode() {
        int i = baseSequence;
        int i1 = i ^ 0x49;
        int i2 = -(-((i & 0x49) << 1));
        action = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        int hash = entries.hashCode();
        int i3 = action;
        baseSequence = ((i3 & ~0x6f | ~i3 & 0x6f) + ((i3 & 0x6f) << 1)) % 128;
        return hash;
    }

    /**
     * The text is the list's own toString, with no class name or extra wrapping added.
     */
    @Override
    final public String toString() {
        int i = action;
        int i1 = (i & ~0x4d | ~i & 0x4d) + ((i & 0x4d) << 1);
        baseSequence = i1 % 128;
        int i2 = i1 % 2;
        TaggedBuffer buffer = entries;
        if (i2 == 0) {
            buffer.toString();
            throw null;
        }
        String returnValue = buffer.toString();
        int i3 = action;
        int i4 = (i3 ^ 6) + ((i3 & 6) << 1) - 1;
        baseSequence = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return returnValue;
    }
}
