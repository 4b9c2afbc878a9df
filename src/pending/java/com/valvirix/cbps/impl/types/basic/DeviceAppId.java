/*
 * Wraps an EntryList of keyed entries and streams it through a Dispatcher. pipeTo emits a numeric
 * tag chosen by each entry's key, then that entry's value. pipeFrom reads tags back and stores
 * each value under the matching key, so tags 1 to 5 must map to the same keys on both sides. Key
 * 1678673211 holds a nested list, which both directions hand to DeviceId. fromDigest and toDigest
 * convert between this wrapper and a TaggedBuffer, and equals, hashCode and toString delegate to
 * the list. Every method except the constructors updates two static counters, seed and mixer,
 * modulo 128, and all instances share them.
 */
package com.valvirix.cbps.impl.types.basic;

import context.AndroidKeyStoreLoader;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class DeviceAppId implements ClosableSource,
                                          ZoneAdjustable<DeviceAppId, EntryList>
{
    // Counters that are mixed on every call.
    public static int mixer;
    /**
     * Paired with mixer: a method reads one counter, mixes in a constant and stores the result
     * modulo 128 in the other. None of the methods' returned values is computed from these
     * counters.
     */
    public static int seed = 1;
    /**
     * Backing list for every read and write. It is final, and toDigest and getHandle hand out this
     * same instance, so changes made through them show up here.
     */
    public final EntryList handle;

    public DeviceAppId()
    {
        // The no-argument form starts from an empty new EntryList, which pipeFrom can then fill.
        this.handle = new EntryList();
    }

    public DeviceAppId(final EntryList handle)
    {
        // A null list is rejected here with NullPointerException, so later methods use handle
        // without null checks.
        Objects.requireNonNull(handle);
        this.handle = handle;
    }

    public final DeviceId toDeviceId()
    {
        // Key 1678673211 is the key that pipeTo writes under tag 1 and that pipeFrom fills through
        // this method, so the returned DeviceId wraps that nested list.
        EntryList local = this.handle.get(1678673211);
        final DeviceId ret = new DeviceId(local);
        int i = mixer;
        // Mixes constant 0x5f into mixer as a plain addition: (i | 95) * 2 - (i ^ 95) equals i +
        // 95, so mixer 10 gives seed 105.
        seed = (((i | 0x5f) << 1) - (i ^ 0x5f)) % 128;
        return ret;
    }

    public final EntryList getHandle()
    {
        int i = seed;
        int i1 = i & 1;
        // Works out to seed + 1. With seed 1, ((1 | 1) & ~1) is 0, subtracting ~2 adds 3, and the
        // final minus 1 leaves 2, which goes into mixer.
        int i2 = ((i | 1) & ~i1) - ~-(-(i1 << 1)) - 1;
        mixer = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 59 / 0;
        }
        return this.handle;
    }

    @Override
    public final ZoneAdjustable fromDigest(final TaggedBuffer entryList)
    {
        int i = mixer;
        int i1 = i & 0x3b;
        int i2 = -(-(i ^ 0x3b | i1));
        seed = ((i1 & i2) + (i2 | i1)) % 128;
        // The incoming buffer must itself be an EntryList; any other TaggedBuffer fails this cast
        // with ClassCastException.
        EntryList local = (EntryList) entryList;
        // The constructor stores the given list as its handle, so the new wrapper and the caller
        // share one list.
        final DeviceAppId deviceId = new DeviceAppId(local);
        int i3 = seed;
        int i4 = (mixer = AndroidKeyStoreLoader.foldCounter(i3 & 0x3a, i3 | 0x3a, 1, 128)) + 26;
        int i5 = ~i4 + (i4 << 1);
        seed = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return deviceId;
    }

    @Override
    public final TaggedBuffer toDigest()
    {
        int i = seed;
        // Adds 0x1f to seed: (i ^ 31) + (i & 31) * 2 is i + 31, so seed 1 gives 30 + 2 = 32.
        mixer = ((i ^ 0x1f) + ((i & 0x1f) << 1)) % 128;
        // Returns the handle itself, so a caller holding the digest sees and makes the same
        // changes as this object.
        EntryList prod = this.getHandle();
        int i1 = seed;
        int i2 = i1 & ~0x3f | ~i1 & 0x3f;
        int i3 = -(-((i1 & 0x3f) << 1));
        mixer = ((i2 & i3) + (i3 | i2)) % 128;
        return prod;
    }

    @Override
    public final void pipeTo(final Dispatcher dispatcher)
    {
        int i = seed;
        int i1 = i & ~0x77 | ~i & 0x77;
        int i2 = (i & 0x77) << 1;
        mixer = ((i1 & i2) + (i2 | i1)) % 128;
        Object[] os = new Object[1];
        EntryList local = this.handle;
        os[0] = local;
        // The integer from this call bounds the index loop below, so it acts as the entry count of
        // the list.
        int intValue = ((Integer) EntryList.dispatch(os,
                206574900, -206574866, System.identityHashCode(local))).intValue();
        int i3 = 0;
        // An empty list makes a single call passing 0 to the dispatcher and returns, skipping both
        // the per-entry output and the closing call at the end.
        if (intValue == 0) {
            int i4 = mixer;
            int i5 = i4 & 0x29;
            int i6 = i4 ^ 0x29 | i5;
            seed = ((i5 & i6) + (i6 | i5)) % 128;
            Dispatcher.call(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int i7 = seed + 93;
            mixer = i7 % 128;
            if (i7 % 2 != 0) {
                throw null;
            }
            return;
        }
        // A non-empty list starts with this call, made once before the loop.
        Dispatcher.call(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        seed = (mixer + 115) % 128;
        while (i3 < intValue) {
            int i4 = seed;
            int i5 = i4 & ~0x27 | ~i4 & 0x27;
            int i6 = (i4 & 0x27) << 1;
            mixer = ((i5 & i6) + (i6 | i5)) % 128;
            // Fetches the entry at index i3 as an OpcodeDispatcher; its key chooses the branch
            // below.
            OpcodeDispatcher entry = (OpcodeDispatcher) EntryList.dispatch(new Object[]{local, i3},
                    -476052109, 476052115, i3);
            int i7;
            // Each entry key selects the tag written before the entry itself.
            switch (entry.key()) {
                // Tag 4. pipeFrom maps tag 4 back to this same key, and the value goes out through
                // the same route as tag 2.
                case -1261995068:
                    {
                        Dispatcher.call(new Object[]{dispatcher, 4L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] os1 = new Object[2];
                        Object[] os2 = {entry};
                        System.identityHashCode(entry);
                        os1[0] = OpcodeDispatcher.unwrap(os2);
                        os1[1] = dispatcher;
                        SecureToken.route(os1,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        i7 = mixer + 17;
                        seed = i7 % 128;
                        break;
                    }
                case -979784159:
                    {
                        // Tag 3 shares its value route with tag 5, matching pipeFrom, which reads
                        // tags 3 and 5 the same way.
                        Dispatcher.call(new Object[]{dispatcher, 3L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] os1 = new Object[2];
                        Object[] os2 = {entry};
                        System.identityHashCode(entry);
                        os1[0] = OpcodeDispatcher.unwrap(os2);
                        os1[1] = dispatcher;
                        SecureToken.route(os1,
                                398408985, -398408968, (int) System.currentTimeMillis());
                        int i8 = seed;
                        int i9 = i8 ^ 5;
                        int i10 = (i8 & 5) << 1;
                        mixer = ((i9 & i10) + (i10 | i9)) % 128;
                        break;
                    }
                case 1282088511:
                    {
                        // Tag 2, which pipeFrom stores back under key 1282088511.
                        Dispatcher.call(new Object[]{dispatcher, 2L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] os1 = new Object[2];
                        Object[] os2 = {entry};
                        System.identityHashCode(entry);
                        os1[0] = OpcodeDispatcher.unwrap(os2);
                        os1[1] = dispatcher;
                        SecureToken.route(os1,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i8 = mixer;
                        int i9 = i8 & 0x15;
                        int i10 = -(-(i8 ^ 0x15 | i9));
                        seed = (((i9 | i10) << 1) - (i10 ^ i9)) % 128;
                        break;
                    }
                case 1491835735:
                    {
                        // Tag 5, which pipeFrom stores back under key 1491835735.
                        Dispatcher.call(new Object[]{dispatcher, 5L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] os1 = new Object[2];
                        Object[] os2 = {entry};
                        System.identityHashCode(entry);
                        os1[0] = OpcodeDispatcher.unwrap(os2);
                        os1[1] = dispatcher;
                        SecureToken.route(os1,
                                398408985, -398408968, (int) System.currentTimeMillis());
                        int i8 = seed;
                        mixer = ((i8 & 0x4f) + (i8 | 0x4f)) % 128;
                        break;
                    }
                case 1678673211:
                    {
                        Object[] os1 = new Object[1];
                        Object[] os2 = {entry};
                        System.identityHashCode(entry);
                        // Resolves the nested list held by this entry. When it is null, nothing is
                        // emitted for the entry, not even its tag.
                        EntryList nested = (EntryList) TaggedBuffer.resolve(os1,
                                1821810299, -1821810299,
                                System.identityHashCode(os1[0] = OpcodeDispatcher.unwrap(os2)));
                        if (nested != null) {
                            Dispatcher.call(new Object[]{dispatcher, 1L},
                                    -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            // Tag 1 is followed by the nested list's own output, and pipeFrom
                            // reads it back through toDeviceId.
                            new DeviceId(nested).pipeTo(dispatcher);
                            int i8 = mixer;
                            int i9 = i8 & 0x73;
                            i7 = ((i8 | 0x73) & ~i9) + (i9 << 1);
                            seed = i7 % 128;
                        }
                        break;
                    }
                // Keys outside these five are skipped without output, so pipeFrom never restores
                // them.
                default:
                    break;
            }
            // Increments i3 by one: (i3 | 2) * 2 - (i3 ^ 2) is i3 + 2, less 1. From 0 this gives 4
            // - 2 - 1 = 1.
            i3 = ((i3 | 2) << 1) - (i3 ^ 2) - 1;
            int i8 = mixer;
            seed = ((i8 & 0x55) + (i8 | 0x55)) % 128;
        }
        // Closing call after the last entry; the empty-list path returns before reaching it.
        Dispatcher.call(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int i4 = mixer;
        int i5 = i4 & 9;
        seed = (((i4 | 9) & ~i5) + (i5 << 1)) % 128;
    }

    @Override
    public final void pipeFrom(final Dispatcher dispatcher)
    {
        int i = seed;
        mixer = ((i ^ 0x2f) + ((i & 0x2f) << 1)) % 128;
        // Reads the number of entries to expect. A negative number makes the loop ask the
        // dispatcher before each entry whether to stop.
        int intValue = ((Integer) Dispatcher.call(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int i1 = seed;
        int i2 = i1 & 0x6f;
        int i3 = -(-(i1 | 0x6f));
        mixer = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
        int i4 = 0;
        while (true) {
            l1: {
                // With a known count, entries are read while i4 is below it; once the count is
                // reached, the method returns through the block after the label.
                if (intValue >= 0) {
                    int i5 = mixer;
                    int i6 = i5 & 0x3f;
                    int i7 = ((i5 | 0x3f) & ~i6) + (i6 << 1);
                    seed = i7 % 128;
                    if (i7 % 2 == 0) {
                        throw null;
                    }
                    if (i4 < intValue) {
                        System.identityHashCode(this);
                        System.identityHashCode(this);
                        break l1;
                    }
                } else if (!(Boolean) Dispatcher.call(new Object[]{dispatcher},
                        -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                    break l1;
                }
                int i5 = seed;
                int i6 = (i5 ^ 0x41) + ((i5 & 0x41) << 1);
                mixer = i6 % 128;
                if (i6 % 2 != 0) {
                    int i7 = 99 / 0;
                }
                return;
            }
            // Reads the tag as a long and narrows it to int. Values are read only inside the tag
            // branches, so a tag outside 1 to 5 stores nothing and reads nothing more before the
            // next tag.
            int i5 = (int) ((Long) Dispatcher.call(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            if (i5 != 1) {
                EntryList local = this.handle;
                int i6;
                int i7;
                int i8;
                // Tags 2 and 4 read their value through one route and tags 3 and 5 through
                // another, mirroring the two routes pipeTo uses for the same keys.
                if (i5 != 2) {
                    if (i5 == 3) {
                        Object[] os = new Object[3];
                        os[0] = local;
                        TaggedBuffer value = (TaggedBuffer) SecureToken.route(new Object[]{dispatcher},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        os[1] = -979784159;
                        os[2] = value;
                        // Stores the value under key -979784159, which pipeTo emits as tag 3.
                        TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(os,
                                2116549048, -2116549025, -979784159);
                        int i9 = seed;
                        int i10 = i9 & 0x7d;
                        mixer = AndroidKeyStoreLoader.stepCounter((i9 | 0x7d) & ~i10, ~-(-(i10 << 1)), 1, 128);
                    } else if (i5 == 4) {
                        Object[] os = new Object[3];
                        os[0] = local;
                        TaggedBuffer value = (TaggedBuffer) SecureToken.route(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        os[1] = -1261995068;
                        os[2] = value;
                        // Key -1261995068 pairs with tag 4 in pipeTo.
                        TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(os,
                                2116549048, -2116549025, -1261995068);
                        System.identityHashCode(this);
                        System.identityHashCode(this);
                    } else if (i5 == 5) {
                        Object[] os = new Object[3];
                        os[0] = local;
                        TaggedBuffer value = (TaggedBuffer) SecureToken.route(new Object[]{dispatcher},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        os[1] = 1491835735;
                        os[2] = value;
                        // Key 1491835735 pairs with tag 5 in pipeTo.
                        TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(os,
                                2116549048, -2116549025, 1491835735);
                        int i9 = mixer;
                        i6 = i9 & 0x33;
                        i7 = -(i9 ^ 0x33 | i6);
                        i8 = -i7;
                        seed = ((i6 ^ i8) + ((i8 & i6) << 1)) % 128;
                    }
                } else {
                    Object[] os = new Object[3];
                    os[0] = local;
                    TaggedBuffer value = (TaggedBuffer) SecureToken.route(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    os[1] = 1282088511;
                    os[2] = value;
                    // Tag 2 lands under key 1282088511, matching pipeTo.
                    TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(os,
                            2116549048, -2116549025, 1282088511);
                    int i9 = mixer;
                    int i10 = i9 & 0x75;
                    i6 = (i9 ^ 0x75 | i10) << 1;
                    i7 = (i9 | 0x75) & ~i10;
                    i8 = -i7;
                    seed = ((i6 ^ i8) + ((i8 & i6) << 1)) % 128;
                }
            } else {
                // Tag 1 passes the same dispatcher to a DeviceId built over the nested list at key
                // 1678673211.
                toDeviceId().pipeFrom(dispatcher);
                int i6 = seed;
                int i7 = i6 ^ 0x5b;
                int i8 = (i6 & 0x5b | i7) << 1;
                int i9 = -i7;
                mixer = ((i8 ^ i9) + ((i8 & i9) << 1)) % 128;
            }
            // These two lines add 1 to i4: i6 is i4 + 2, and ~i6 + 2 * i6 is i6 - 1. From 0, i6 is
            // 2 and i4 becomes -3 + 4 = 1.
            int i6 = (i4 ^ 2) + ((i4 & 2) << 1);
            i4 = ~i6 + (i6 << 1);
            int i7 = seed;
            int i8 = i7 & 0x71;
            int i9 = i7 ^ 0x71 | i8;
            mixer = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
        }
    }

    @Override
    public final boolean equals(Object other)
    {
        int i = mixer;
        int i1 = i & 0x19;
        int i2 = ~i1 & (i | 0x19);
        int i3 = -(-(i1 << 1));
        int i4 = (i2 & i3) + (i3 | i2);
        seed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        // Identity returns true before any handle comparison.
        if (this == other) {
            int i5 = (i & 0x36) + (i | 0x36);
            seed = (~i5 + (i5 << 1)) % 128;
            return true;
        }
        if (other != null) {
            int i5 = i & 0x29;
            int i6 = ((i | 0x29) & ~i5) - ~(i5 << 1) - 1;
            seed = i6 % 128;
            if (i6 % 2 == 0) {
                other.getClass();
                throw null;
            }
            Class c = other.getClass();
            // Requires exactly this class, then compares the two handles, so equality is that of
            // the underlying lists.
            if (DeviceAppId.class == c) {
                EntryList otherHandle = ((DeviceAppId) other).handle;
                final boolean result = this.handle.equals(otherHandle);
                int i7 = seed;
                int i8 = (i7 ^ 0x63) + ((i7 & 0x63) << 1);
                mixer = i8 % 128;
                if (i8 % 2 != 0) {
                    int i9 = 81 / 0;
                }
                return result;
            }
        }
        int i5 = seed;
        int i6 = i5 & 0x41;
        int i7 = (i5 ^ 0x41 | i6) << 1;
        int i8 = -((i5 | 0x41) & ~i6);
        int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
        mixer = i9 % 128;
        if (i9 % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        int i = seed;
        int i1 = i & 0x4d;
        int i2 = (i ^ 0x4d | i1) << 1;
        int i3 = -((i | 0x4d) & ~i1);
        mixer = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
        // Uses the list's hash, so equal wrappers, which have equal lists, hash alike.
        final int result = this.handle.hashCode();
        int i4 = mixer + 83;
        seed = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 49 / 0;
        }
        return result;
    }

    @Override
    public final String toString()
    {
        int i = seed;
        int i1 = i ^ 0x11;
        int i2 = (i & 0x11) << 1;
        mixer = ((i1 & i2) + (i2 | i1)) % 128;
        // The text is that of the list alone, with nothing added for the wrapper.
        final String result = this.handle.toString();
        int i3 = seed;
        mixer = ((i3 ^ 0x35) + ((i3 & 0x35) << 1)) % 128;
        return result;
    }
}
