/*
 * Wraps an EntryList as a card profile and converts it to and from a Codec stream. write walks the
 * list by index, maps each entry's key hash to a tag number from 1 to 10 and emits that tag
 * followed by the entry's payload. read consumes tags and stores each payload back under the key
 * hash that write mapped to that tag, so the two switch tables must stay in step. getEntryList,
 * toBuffer, equals, hashCode and toString all work on the single list held by the instance. Two
 * static counters, shared by every instance, are advanced by each method as a running sum reduced
 * modulo 128.
 */
package com.valvirix.cbps.impl.protocol.hce;

import counter.CounterMath;

import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.ClosableSource;
import com.engine.core.api.dispatch.Codec;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.CardInfoMetaData;

import java.util.Objects;

import static_.Status2;

/**
 * Implements ClosableSource and ZoneAdjustable so generic code can rebuild a profile from a
 * TaggedBuffer and get the same list back through toBuffer. A profile holds no state of its own
 * besides entryList; the two counters are static.
 */
public final class CbpsModuleProfile implements ClosableSource, ZoneAdjustable<CbpsModuleProfile, EntryList> {
    /**
     * Static, so one value is shared by all instances and threads with no synchronization. Each
     * method except the constructors reads one counter and stores into the other, adding a fixed
     * constant and taking the remainder by 128. Starts at 0.
     */
    public static int flowCounter;

    /**
     * Starts at 1 and pairs with flowCounter. Neither counter feeds into the bytes produced by
     * write or into the list contents built by read.
     */
    public static int flowCounterNext = 1;

    /**
     * Final and never reassigned, but the list is reachable through getEntryList, toBuffer and
     * this public field, so callers can change its contents; equals, hashCode and the written
     * output follow those changes.
     */
    public final EntryList entryList;

    /**
     * Starts with a fresh empty list, which read can then fill.
     */
    public CbpsModuleProfile() {
        this.entryList = new EntryList();
    }

    /**
     * Rejects null with NullPointerException so every later method can dereference entryList
     * without checks. The list is kept by reference, not copied, so the caller and this profile
     * share it.
     */
    public CbpsModuleProfile(final EntryList entryList) {
        Objects.requireNonNull(entryList);
        this.entryList = entryList;
    }

    /**
     * Factory used by rebuild. The profile is built before the counter step, so a null list fails
     * in the constructor first.
     */
    public static CbpsModuleProfile create(final EntryList entryList) {
        final CbpsModuleProfile profile = new CbpsModuleProfile(entryList);
        int i = flowCounter;
        // The expression reduces to i + 0x65: twice (i | 0x65) minus (i ^ 0x65) counts every set
        // bit of both operands once. With flowCounter at 0 this gives 101, and flowCounterNext
        // becomes 101 % 128 = 101.
        int i1 = ((i ^ 0x65 | i & 0x65) << 1) - ~-(~i & 0x65 | i & ~0x65) - 1;
        flowCounterNext = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return profile;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change this profile's
     * equals, hashCode and written output.
     */
    public final EntryList getEntryList() {
        int i = flowCounter;
        // (i & 0x75) + (i | 0x75) equals i + 0x75, because the AND and the OR together count each
        // bit of both operands once; with i = 10 this gives 127.
        int i1 = (i & 0x75) + (i | 0x75);
        flowCounterNext = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 33 / 0;
        }
        // Overwrites the value stored above with i + 0x65 modulo 128: the XOR holds the bits set
        // in only one operand and the shifted AND supplies the carries.
        flowCounterNext = ((i ^ 0x65) + ((i & 0x65) << 1)) % 128;
        return this.entryList;
    }

    /**
     * Casts the buffer to EntryList, so any other TaggedBuffer type fails with ClassCastException.
     * The returned profile is built by create around that same list object, so rebuild(toBuffer())
     * yields a profile sharing this profile's list.
     */
    @Override
    public final ZoneAdjustable rebuild(final TaggedBuffer taggedBuffer) {
        int i = flowCounterNext;
        // (i & 0x21) + (i | 0x21) is flowCounterNext + 33; the remainder by 128 goes into
        // flowCounter.
        int i1 = (i & 0x21) + (i | 0x21);
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        EntryList entries = (EntryList) taggedBuffer;
        if (i2 != 0) {
            create(entries);
            throw null;
        }
        CbpsModuleProfile profile = create(entries);
        // Overwrites the flowCounterNext value that create just stored, deriving it from
        // flowCounter + 57 instead.
        flowCounterNext = (flowCounter + 57) % 128;
        return profile;
    }

    /**
     * Returns the held list as the TaggedBuffer form that rebuild accepts; no copy is made.
     */
    @Override
    public final TaggedBuffer toBuffer() {
        int i = flowCounterNext;
        int i1 = i ^ 0x73;
        int i2 = (i & 0x73) << 1;
        // With i1 = i ^ 0x73 and i2 the shifted carries, ((i1 | i2) << 1) - (i1 ^ i2) equals i1 +
        // i2, which is i + 0x73; for i = 13 that is 128, stored as 0.
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            getEntryList();
            throw null;
        }
        EntryList entries = getEntryList();
        System.identityHashCode(this);
        System.identityHashCode(this);
        return entries;
    }

    // Writes every entry as a tag followed by its payload, then an end marker.
    @Override
    public final void write(final Codec codec) {
        // The next steps compute flowCounter + 0x35: i2 is twice (i | 0x35), i3 is minus (i ^
        // 0x35), and (i2 & i3) + (i2 | i3) is their sum. From 0 the stored value is 53.
        int i = flowCounter;
        int i1 = i & 0x35;
        int i2 = (i ^ 0x35 | i1) << 1;
        int i3 = -((i | 0x35) & ~i1);
        flowCounterNext = ((i2 & i3) + (i3 | i2)) % 128;
        Object[] args = new Object[1];
        EntryList entries = this.entryList;
        args[0] = entries;
        // Fetches the entry count through EntryList.lookup with the list as its argument. The loop
        // below visits indexes 0 to count - 1 in list order, so the written records follow that
        // order.
        int count = ((Integer) EntryList.lookup(args,
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        int index = 0;
        // An empty list takes its own path: a single codec call carrying 0, then an early return,
        // so neither the start call nor the closing call of the non-empty path is made.
        if (count == 0) {
            int i5 = flowCounter;
            int i6 = i5 & 0x51;
            int i7 = i5 ^ 0x51 | i6;
            // i6 + i7 is (i & 0x51) + (i | 0x51), which is flowCounter + 81.
            flowCounterNext = ((i6 & i7) + (i7 | i6)) % 128;
            Codec.dispatch(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            int i8 = flowCounter;
            int i9 = i8 ^ 0x7b;
            int i10 = -(-((i8 & 0x7b) << 1));
            flowCounterNext = ((i9 ^ i10) + ((i10 & i9) << 1)) % 128;
            return;
        }
        // Starts the non-empty form. The call carries no count, and entries whose value is null or
        // whose key hash has no case write nothing below, so the number of tagged records can be
        // smaller than count.
        Codec.dispatch(new Object[]{codec},
                1208310311, -1208310305, System.identityHashCode(codec));
        flowCounter = (flowCounterNext + 19) % 128;
        // Each pass fetches the entry at index and branches on its key hash; every branch writes
        // the tag number before the payload, which is the order read expects.
        while (index < count) {
            int i5 = flowCounter;
            flowCounterNext = CounterMath.difference(i5 & ~0x49 | ~i5 & 0x49, ~-(-((i5 & 0x49) << 1)), 1, 128);
            SecureToken secureToken = (SecureToken) EntryList.lookup(new Object[]{entries, index},
                    -476052109, 476052115, index);
            int i6;
            int i7;
            int i8;
            int i9;
            int i10;
            // Tag numbers pair with key hashes one to one. For example key hash 442514281 is
            // written as tag 2, and read maps tag 2 back to 442514281. A new key needs a case here
            // and a matching case in read.
            switch (secureToken.getKeyHash()) {
                case -2108870610:
                    {
                        // Tag 4. Tags 2, 3 and 4 write the unwrapped token through one
                        // OpcodeDispatcher call; tags 5, 6, 8 and 9 share another, and read uses a
                        // matching pair of calls for the two groups.
                        Codec.dispatch(new Object[]{codec, 4L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 398408985, -398408968, (int) System.currentTimeMillis());
                        int i11 = flowCounterNext;
                        int i12 = i11 & 0x19;
                        i10 = CounterMath.difference(i12, ~(i11 ^ 0x19 | i12), 1, 128);
                        flowCounter = i10;
                        break;
                    }
                case -842096717:
                    {
                        Object[] args1 = new Object[1];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        // Tag 10 holds a nested EntryList. The tag is written only when the
                        // unwrapped value yields a non-null list, so an absent value leaves no
                        // record at all.
                        EntryList cardInfo = (EntryList) TaggedBuffer.dispatch(args1,
                                1821810299, -1821810299,
                                System.identityHashCode(args1[0] = SecureToken.unwrap(args2)));
                        if (cardInfo != null) {
                            Codec.dispatch(new Object[]{codec, 10L},
                                    -1172939656, 1172939670, System.identityHashCode(codec));
                            // The nested list is serialized by CardInfoMetaData, whose read method
                            // restores it on the reading side.
                            new CardInfoMetaData(cardInfo).write(codec);
                            System.identityHashCode(this);
                            System.identityHashCode(this);
                        }
                        break;
                    }
                case -617910646:
                    {
                        // Tag 5, written with the second payload call shared with tags 6, 8 and 9.
                        Codec.dispatch(new Object[]{codec, 5L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        i10 = (flowCounterNext + 83) % 128;
                        flowCounter = i10;
                        break;
                    }
                case -527547821:
                    {
                        Codec.dispatch(new Object[]{codec, 6L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i11 = flowCounterNext;
                        // -2 - ~x equals x - 1, so this stores flowCounterNext + 0x16 - 1, that is
                        // flowCounterNext + 21, modulo 128.
                        flowCounter = (-2 - ~((i11 ^ 0x16) + ((i11 & 0x16) << 1))) % 128;
                        break;
                    }
                case -372721026:
                    {
                        Object[] args1 = new Object[1];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        // Tag 7 converts the unwrapped value to a CalendarTime and, as with tag
                        // 10, writes nothing when that is null. The time itself goes through its
                        // own OpcodeDispatcher call, with the codec as the first argument.
                        CalendarTime calendarTime = (CalendarTime) TaggedBuffer.dispatch(args1,
                                962892319, -962892312,
                                System.identityHashCode(args1[0] = SecureToken.unwrap(args2)));
                        if (calendarTime != null) {
                            System.identityHashCode(this);
                            System.identityHashCode(this);
                            Codec.dispatch(new Object[]{codec, 7L},
                                    -1172939656, 1172939670, System.identityHashCode(codec));
                            OpcodeDispatcher.dispatch(new Object[]{codec, calendarTime},
                                    2133055120, -2133055120, (int) System.currentTimeMillis());
                            int i11 = flowCounter;
                            i9 = CounterMath.difference(i11 ^ 0xd, ~((i11 & 0xd) << 1), 1, 128);
                            flowCounterNext = i9;
                        }
                        break;
                    }
                case -286004410:
                    {
                        Object[] args1 = new Object[1];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        // Tag 1 translates the stored integer into a Status2; values that map to
                        // no status are skipped entirely rather than written.
                        Status2 status = Status2.fromStoredValue(((Integer) TaggedBuffer.dispatch(args1,
                                133283821, -133283820,
                                System.identityHashCode(args1[0] = SecureToken.unwrap(args2))))
                                .intValue());
                        if (status != null) {
                            int i11 = flowCounterNext + 45;
                            flowCounter = i11 % 128;
                            // Both branches write tag 1 and then the status's wire value as a long
                            // through the same call, so the counter's parity does not change the
                            // output. read turns that value back with Status2.fromWireValue.
                            if (i11 % 2 != 0) {
                                Codec.dispatch(new Object[]{codec, 1L},
                                        -1172939656, 1172939670, System.identityHashCode(codec));
                                Codec.dispatch(new Object[]{codec, (long) status.wireValue()},
                                        -1172939656, 1172939670, System.identityHashCode(codec));
                            } else {
                                Codec.dispatch(new Object[]{codec, 1L},
                                        -1172939656, 1172939670, System.identityHashCode(codec));
                                Codec.dispatch(new Object[]{codec, (long) status.wireValue()},
                                        -1172939656, 1172939670, System.identityHashCode(codec));
                            }
                            int i12 = flowCounterNext;
                            int i13 = i12 & 0x2f;
                            int i14 = -(-(i12 ^ 0x2f | i13));
                            // (i13 & i14) + (i14 | i13) is (i & 0x2f) + (i | 0x2f), which is
                            // flowCounterNext + 47.
                            flowCounter = ((i13 & i14) + (i14 | i13)) % 128;
                        }
                        break;
                    }
                case 442514281:
                    {
                        // Tag 2, in the first payload group with tags 3 and 4.
                        Codec.dispatch(new Object[]{codec, 2L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 398408985, -398408968, (int) System.currentTimeMillis());
                        int i11 = flowCounterNext;
                        flowCounter = ((i11 & 0x1f) + (i11 | 0x1f)) % 128;
                        break;
                    }
                case 1259044443:
                    {
                        // Tag 9, in the second payload group.
                        Codec.dispatch(new Object[]{codec, 9L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i11 = flowCounter;
                        i6 = i11 & 0x19;
                        i7 = i11 ^ 0x19;
                        i8 = -(-(i7 | i6));
                        flowCounterNext = ((i6 & i8) + (i8 | i6)) % 128;
                        break;
                    }
                case 1371007321:
                    {
                        // Tag 3, in the first payload group.
                        Codec.dispatch(new Object[]{codec, 3L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 398408985, -398408968, (int) System.currentTimeMillis());
                        int i11 = flowCounter;
                        i9 = CounterMath.sum(i11 & 0x3a, i11 | 0x3a, -1, 128);
                        flowCounterNext = i9;
                        break;
                    }
                case 2099113864:
                    {
                        // Tag 8, in the second payload group.
                        Codec.dispatch(new Object[]{codec, 8L},
                                -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] args1 = new Object[2];
                        Object[] args2 = {secureToken};
                        System.identityHashCode(secureToken);
                        args1[0] = SecureToken.unwrap(args2);
                        args1[1] = codec;
                        OpcodeDispatcher.dispatch(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i11 = flowCounter;
                        i6 = i11 & 0x55;
                        i7 = i11 ^ 0x55;
                        i8 = -(-(i7 | i6));
                        flowCounterNext = ((i6 & i8) + (i8 | i6)) % 128;
                        break;
                    }
                // Key hashes with no case write nothing, so such entries do not come back after a
                // write followed by read.
                default:
                    break;
            }
            // Increments index by one: (index ^ 1) plus twice (index & 1) is index + 1. For index
            // 3 this is 2 + 2 = 4.
            index = (index & ~1 | ~index & 1) - ~((index & 1) << 1) - 1;
            int i11 = flowCounterNext;
            flowCounter = ((i11 & ~0x65 | ~i11 & 0x65) + ((i11 & 0x65) << 1)) % 128;
        }
        // Closes the non-empty form after the last entry. The note on read describes the end
        // marker that its negative-count mode stops on.
        Codec.dispatch(new Object[]{codec},
                -1564088360, 1564088362, System.identityHashCode(codec));
        int i5 = flowCounterNext;
        int i6 = i5 & 0x57;
        // Twice (i | 0x57) minus (i ^ 0x57) is flowCounterNext + 0x57.
        int i7 = ((i5 ^ 0x57 | i6) << 1) - ((i5 | 0x57) & ~i6);
        flowCounter = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
    }

    // A negative count means entries are read until the codec reports the end marker.
    @Override
    public final void read(final Codec codec) {
        int i = flowCounterNext;
        int i1 = i & 0x23;
        int i2 = -(-(i ^ 0x23 | i1));
        // Reduces to flowCounterNext + 0x23 modulo 128, stored in flowCounter.
        flowCounter = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        // Reads the leading count from the codec. A value of zero or more bounds the loop by
        // index, while a negative value switches to asking the codec before each record.
        int count = ((Integer) Codec.dispatch(new Object[]{codec},
                815120687, -815120665, System.identityHashCode(codec))).intValue();
        int i3 = flowCounterNext;
        int i4 = i3 & ~0x47 | ~i3 & 0x47;
        int i5 = (i3 & 0x47) << 1;
        flowCounter = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
        int index = 0;
        while (true) {
            // In counted mode the loop stops once index reaches count and consumes no end marker.
            // In the other mode each pass first asks the codec whether the end has been reached
            // and stops on true.
            if (count >= 0) {
                int i7 = flowCounter;
                int i8 = i7 & 0xd;
                // i8 + (i | 0xd) is (i & 0xd) + (i | 0xd), which is flowCounter + 13.
                int i9 = (i8 + (i7 ^ 0xd | i8)) % 128;
                flowCounterNext = i9;
                if (index >= count) {
                    break;
                }
                int i10 = i9 & 0x7b;
                flowCounter = CounterMath.difference((i9 ^ 0x7b | i10) << 1, ~-((i9 | 0x7b) & ~i10), 1, 128);
            } else if ((Boolean) Codec.dispatch(new Object[]{codec},
                    -1014706746, 1014706759, System.identityHashCode(codec))) {
                break;
            }
            // Each record starts with a tag read as a long and narrowed to int; the cases below
            // must mirror the tag numbers chosen in write.
            int tag = (int) ((Long) Codec.dispatch(new Object[]{codec},
                    1223668793, -1223668793, System.identityHashCode(codec))).longValue();
            EntryList entries = this.entryList;
            int i8;
            int i9;
            int i10;
            int i11;
            int i12;
            int i13;
            switch (tag) {
                case 1:
                    {
                        // Tag 1 reads the status wire value. If it maps to no Status2, the value
                        // is still consumed but nothing is stored, so the next tag is read from
                        // the right place.
                        Status2 status = Status2.fromWireValue((int) ((Long) Codec.dispatch(new Object[]{codec},
                                1223668793, -1223668793, System.identityHashCode(codec))).longValue());
                        if (status != null) {
                            int i14 = flowCounter;
                            int i15 = i14 & 0x73;
                            flowCounterNext = CounterMath.difference(i15, ~-(-(i14 ^ 0x73 | i15)), 1, 128);
                            Object[] args = new Object[3];
                            args[0] = entries;
                            // status.name() is held as an int and stored under key hash
                            // -286004410, the key that write turns into tag 1.
                            int name = status.name();
                            args[1] = -286004410;
                            args[2] = name;
                            TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                    -901054084, 901054088, -286004410);
                            i10 = flowCounterNext + 113;
                            i8 = i10 % 128;
                            flowCounter = i8;
                        }
                        break;
                    }
                case 2:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // Tags 2, 3 and 4 read their payload with one OpcodeDispatcher call and
                        // tags 5, 6, 8 and 9 with another, matching the two payload groups in
                        // write. Each result is stored under the key hash write mapped to that
                        // tag, here 442514281 for tag 2.
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        args[1] = 442514281;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, 442514281);
                        int i14 = flowCounterNext;
                        i11 = i14 & 0x29;
                        i13 = i14 | 0x29;
                        flowCounter = (i11 + i13) % 128;
                        break;
                    }
                case 3:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        // Stores under 1371007321, the key hash write emits as tag 3.
                        args[1] = 1371007321;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, 1371007321);
                        int i14 = flowCounterNext;
                        i11 = i14 ^ 0x17;
                        i12 = i14 & 0x17;
                        i13 = i12 << 1;
                        flowCounter = (i11 + i13) % 128;
                        break;
                    }
                case 4:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        args[1] = -2108870610;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, -2108870610);
                        int i14 = flowCounter;
                        int i15 = i14 ^ 5;
                        // With i15 = i ^ 5, twice (i | 5) minus i15 is i + 5; from 0 this gives 5.
                        i9 = ((i14 & 5 | i15) << 1) - i15;
                        flowCounterNext = i9 % 128;
                        break;
                    }
                case 5:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // Tag 5 is the first case to use the second payload read call.
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -617910646;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, -617910646);
                        int i14 = flowCounterNext;
                        i11 = i14 ^ 0x6f;
                        i12 = i14 & 0x6f;
                        i13 = i12 << 1;
                        flowCounter = (i11 + i13) % 128;
                        break;
                    }
                case 6:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -527547821;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, -527547821);
                        int i14 = flowCounterNext;
                        int i15 = i14 & ~0x3f | ~i14 & 0x3f;
                        int i16 = -(-((i14 & 0x3f) << 1));
                        flowCounter = ((i15 ^ i16) + ((i16 & i15) << 1)) % 128;
                        break;
                    }
                case 7:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // Tag 7 uses its own read call, taking the codec and 15, which pairs with
                        // the CalendarTime write; the result is stored under -372721026.
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec,
                                15}, -1789894780, 1789894787, 15);
                        args[1] = -372721026;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, -372721026);
                        int i14 = flowCounterNext;
                        // -2 - ~x is x - 1, and x is i + 0x1e, so the sum is flowCounterNext + 29.
                        i10 = -2 - ~((i14 & 0x1e) + (i14 | 0x1e));
                        i8 = i10 % 128;
                        flowCounter = i8;
                        break;
                    }
                case 8:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 2099113864;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, 2099113864);
                        int i14 = flowCounter;
                        int i15 = i14 ^ 0x1b;
                        int i16 = (i14 & 0x1b | i15) << 1;
                        int i17 = -i15;
                        // i16 is twice (i | 0x1b) and i17 is minus (i ^ 0x1b); their sum is
                        // flowCounter + 27.
                        flowCounterNext = ((i16 & i17) + (i16 | i17)) % 128;
                        break;
                    }
                case 9:
                    {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer taggedBuffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1259044443;
                        args[2] = taggedBuffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.lookup(args,
                                2116549048, -2116549025, 1259044443);
                        i9 = -2 - ~(flowCounter + 78);
                        flowCounterNext = i9 % 128;
                        break;
                    }
                case 10:
                    {
                        // Tag 10 creates no new entry: it takes the nested list already held under
                        // -842096717 and fills it through CardInfoMetaData.read, so the nested
                        // data lands in whatever list that key already holds.
                        EntryList cardInfo = entries.getEntry(-842096717);
                        final CardInfoMetaData cardInfoMetaData = new CardInfoMetaData(cardInfo);
                        int i14 = flowCounter;
                        flowCounterNext = (((i14 | 0x2d) << 1) - (i14 ^ 0x2d)) % 128;
                        cardInfoMetaData.read(codec);
                        int i15 = flowCounterNext;
                        i8 = CounterMath.difference(i15 & ~0x59 | ~i15 & 0x59, ~((i15 & 0x59) << 1), 1, 128);
                        flowCounter = i8;
                        break;
                    }
                // Unknown tags store nothing; only the tag number itself has been consumed.
                default:
                    break;
            }
            int i14 = index & 1;
            // index + 1: (index ^ 1 | index & 1) is index | 1, and adding index & 1 restores the
            // carry. For 1 this is 1 + 1 = 2; for 2 it is 3 + 0 = 3.
            index = (index ^ 1 | i14) + i14;
            int i15 = flowCounter;
            flowCounterNext = CounterMath.sum(i15 ^ 0x6e, (i15 & 0x6e) << 1, -1, 128);
        }
        int i7 = flowCounterNext;
        // (i & 9) + (i | 9) is flowCounterNext + 9.
        flowCounter = ((i7 & 9) + (i7 | 9)) % 128;
    }

    /**
     * Two profiles are equal when they are the same object, or when they have exactly this class
     * and equal lists by EntryList.equals; null and any other class give false.
     */
    @Override
    public final boolean equals(final Object obj) {
        int i = flowCounterNext;
        boolean same = true;
        // (i ^ 0x29) + ((i & 0x29) << 1) is flowCounterNext + 41.
        int i1 = (i ^ 0x29) + ((i & 0x29) << 1);
        int i2 = i1 % 128;
        flowCounter = i2;
        if (i1 % 2 != 0) {
            throw null;
        }
        if (this == obj) {
            i2 += 47;
            flowCounterNext = i2 % 128;
            return i2 % 2 == 0 ? false : same;
        }
        if (obj != null) {
            System.identityHashCode(this);
            System.identityHashCode(this);
            Class otherClass = obj.getClass();
            // Compares classes exactly rather than with instanceof; since the class is final, the
            // two tests agree.
            if (CbpsModuleProfile.class == otherClass) {
                EntryList otherEntries = ((CbpsModuleProfile) obj).entryList;
                boolean equals = this.entryList.equals(otherEntries);
                int i3 = flowCounter;
                int i4 = (i3 & ~0x5b | ~i3 & 0x5b) + ((i3 & 0x5b) << 1);
                flowCounterNext = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
                return equals;
            }
        }
        int i3 = flowCounter + 55;
        flowCounterNext = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Delegates to the list's hash, which matches equals, since equals also compares only the
     * lists. Because the list can change, a profile's hash changes with it, so its list should not
     * be changed while the profile is a key in a hash-based collection.
     */
    @Override
    public final int hashCode() {
        int i = flowCounterNext;
        int i1 = i & 0xd;
        // (i ^ 0xd) plus twice (i & 0xd) is i + 13; with i = 120 the stored remainder is 133 % 128
        // = 5.
        int i2 = ((i | 0xd) & ~i1) - ~(i1 << 1) - 1;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        EntryList entries = this.entryList;
        int hashCode;
        if (i3 != 0) {
            hashCode = entries.hashCode();
            int i4 = 69 / 0;
        } else {
            hashCode = entries.hashCode();
        }
        return hashCode;
    }

    /**
     * Returns the list's own toString text; the profile adds nothing of its own.
     */
    @Override
    public final String toString() {
        int i = flowCounterNext;
        int i1 = i & ~0x4f | ~i & 0x4f;
        int i2 = (i & 0x4f) << 1;
        // Adds the XOR part and the shifted carry part, which gives flowCounterNext + 0x4f, or 79.
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        TaggedBuffer taggedBuffer = this.entryList;
        if (i4 != 0) {
            taggedBuffer.toString();
            throw null;
        }
        String s = taggedBuffer.toString();
        int i5 = flowCounter;
        // (i ^ 0x79) + ((i & 0x79) << 1) is flowCounter + 121, stored modulo 128 in
        // flowCounterNext.
        flowCounterNext = ((i5 ^ 0x79) + ((i5 & 0x79) << 1)) % 128;
        return s;
    }
}
