/*
 * Holds a metadata map of card information and moves it between that map and a protocol stream.
 * wrap builds a new instance around a map taken from a ProtocolMessage, and unwrap hands the same
 * map back. write emits the map's entries to a stream and read fills the map from one, using field
 * keys 1 and 2 on the wire. equals, hashCode and toString all defer to the map. Every method other
 * than the constructors also steps the two static counters, which all instances share, so their
 * values depend on the order of calls across the whole program.
 */
package com.valvirix.cbps.impl.protocol.common;

import support.BiometricAuthCallback;

import com.sdk.api.model.base.FieldEntry;
import com.sdk.api.model.base.Marshallable;
import com.sdk.api.model.base.MessageCodec;
import com.sdk.api.model.base.MessageWrapper;
import com.sdk.api.model.base.MetaDataMap;
import com.sdk.api.model.base.ProtocolMessage;
import com.sdk.api.model.base.ProtocolStream;

import java.util.Objects;

public final class CardInfoMetaData implements Marshallable,
    MessageWrapper<com.valvirix.cbps.impl.protocol.common.CardInfoMetaData, MetaDataMap> {

    /**
     * Backing map, set once at construction and held by reference, so changes callers make to it
     * show up in later writes and comparisons.
     */
    public final MetaDataMap action;
    // Shared counters mixed on every call; their parity selects the branches below.
    public static int baseSequence = 1;
    /**
     * Starts at zero by the int default; methods recompute each counter from the other, and the
     * remainder by 128 keeps results in 0 to 127 while the inputs stay non-negative.
     */
    public static int EMPTY;

    /**
     * Starts with a new, empty map, so writing a fresh instance takes the zero-size path.
     */
    public CardInfoMetaData() {
        this.action = new MetaDataMap();
    }

    public CardInfoMetaData(final MetaDataMap fields) {
        // Fails fast with NullPointerException on a null map; the given map is kept itself, not
        // copied.
        action = Objects.requireNonNull(fields);
    }

    @Override
    public final MessageWrapper wrap(final ProtocolMessage unwrapped) {
        int seed = EMPTY;
        int common = seed & 0x29;
        int either = -(-(seed | 0x29));
        // The two terms add up to seed plus 0x29, so baseSequence becomes (EMPTY + 41) mod 128;
        // with EMPTY at 0 it becomes 41.
        baseSequence = ((common ^ either) + ((either & common) << 1)) % 128;

        // Any ProtocolMessage that is not a MetaDataMap fails here with ClassCastException; the
        // result is a new instance, and this one is left unchanged.
        final MetaDataMap unwrappedAction = (MetaDataMap) unwrapped;
        final CardInfoMetaData result = new CardInfoMetaData(unwrappedAction);

        int index = baseSequence;
        int doubled = (index ^ 0x35 | index & 0x35) << 1;
        int negated = -(index & ~0x35 | ~index & 0x35);
        // doubled is twice (index | 0x35) and negated is minus (index ^ 0x35), so counter is index
        // + 53; from 41 it is 94, which is even.
        int counter = (doubled ^ negated) + ((doubled & negated) << 1);
        EMPTY = counter % 128;
        if (counter % 2 != 0) {
            int unused = 67 / 0;
        }

        int low = index & 0x2b;
        int high = -(-(index ^ 0x2b | low));
        EMPTY = (((low | high) << 1) - (high ^ low)) % 128;
        return result;
    }

    @Override
    public final ProtocolMessage unwrap() {
        int counter = baseSequence;
        int sum = (counter & 0x56) + (counter | 0x56);
        // sum is counter + 86, and ~sum + 2*sum equals sum - 1, so shifted is (counter + 85) mod
        // 128 before 51 more is added below.
        int shifted = (~sum + (sum << 1)) % 128;
        int next = ((shifted & 0x33) + (shifted | 0x33)) % 128;
        baseSequence = next;
        EMPTY = (((next | 0x17) << 1) - (next ^ 0x17)) % 128;
        // Returns the held map itself, the same object wrap was given.
        return action;
    }

    @Override
    public final void write(final ProtocolStream writable) {
        int index = EMPTY;
        int common = index & 0x1f;
        int exclusive = (index | 0x1f) & ~common;
        int carry = -(-(common << 1));
        // The two parts add up to EMPTY + 31; the parity of this sum picks the branch below.
        int counter = (exclusive ^ carry) + ((exclusive & carry) << 1);
        baseSequence = counter % 128;
        int parity = counter % 2;
        MetaDataMap fields = action;
        if (parity == 0) {
            ((Integer) MetaDataMap.dispatch(new Object[]{fields},
                    206574900, -206574866, System.identityHashCode(fields))).getClass();
            throw null;
        }
        // Entry count of the map, used as the loop bound below.
        int size = ((Integer) MetaDataMap.dispatch(new Object[]{fields},
                206574900, -206574866, System.identityHashCode(fields))).intValue();

        // An empty map takes a short path: both parity branches make the same call with 0, and
        // neither the entry loop nor the closing call follows.
        if (size == 0) {
            int current = baseSequence;
            int low = current & 0x73;
            int high = -(-(current ^ 0x73 | low));
            int next = (low ^ high) + ((high & low) << 1);
            EMPTY = next % 128;
            if (next % 2 != 0) {
                ProtocolStream.dispatch(new Object[]{writable, 0}, 2027605755, -2027605748, 0);
            } else {
                ProtocolStream.dispatch(new Object[]{writable, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }

        // The non-empty path makes this call on the stream first, then writes the entries, then
        // makes the closing call after the loop.
        ProtocolStream.dispatch(new Object[]{writable},
                1208310311, -1208310305, System.identityHashCode(writable));
        // Steps EMPTY to (baseSequence + 57) mod 128 before the first entry.
        EMPTY = (baseSequence + 57) % 128;

        // Entries keyed 938330044 hold nested messages (written as key 1),
        // entries keyed -270556199 hold numbers (written as key 2).
        int position = 0;
        while (position < size) {
            int current = EMPTY;
            int low = current & 0x3f;
            int high = -(-(current ^ 0x3f | low));
            int next = ((low | high) << 1) - (high ^ low);
            baseSequence = next % 128;
            // Breaking out of entryDone ends work on one entry; breaking out of numericEntry
            // instead falls through to the number writer below.
            entryDone: {
                FieldEntry entry;
                numericEntry: {
                    if (next % 2 == 0) {
                        // Fetches the entry at position; the even and odd branches do the same
                        // lookup and the same key tests.
                        entry = (FieldEntry) MetaDataMap.dispatch(new Object[]{fields,
                                position}, -476052109, 476052115, position);
                        int key = entry.getKeyHash();
                        int unused = 28 / 0;
                        if (key == -270556199) {
                            break numericEntry;
                        }
                        // Keys other than the two known ones are skipped and write nothing.
                        if (key != 938330044) {
                            break entryDone;
                        }
                    } else {
                        entry = (FieldEntry) MetaDataMap.dispatch(new Object[]{fields,
                                position}, -476052109, 476052115, position);
                        int key = entry.getKeyHash();
                        if (key == -270556199) {
                            break numericEntry;
                        }
                        if (key != 938330044) {
                            break entryDone;
                        }
                    }
                    // Nested message: writes field key 1, then the entry's value through the
                    // message codec into the same stream.
                    ProtocolStream.dispatch(new Object[]{writable,
                            1L}, -1172939656, 1172939670, System.identityHashCode(writable));
                    Object[] codecArgs = new Object[2];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    codecArgs[0] = FieldEntry.dispatch(entryArgs);
                    codecArgs[1] = writable;
                    MessageCodec.dispatch(codecArgs,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int mixed = baseSequence;
                    int masked = mixed & 0x35;
                    int merged = -(-(mixed ^ 0x35 | masked));
                    EMPTY = (((masked | merged) << 1) - (merged ^ masked)) % 128;
                    break entryDone;
                }
                Object[] writeArgs = new Object[2];
                Object[] valueArgs = new Object[1];
                Object[] entryArgs = {entry};
                System.identityHashCode(entry);
                // The entry's value is turned into an Integer through ProtocolMessage.dispatch,
                // then written as a long after field key 2.
                int number = ((Integer) ProtocolMessage.dispatch(valueArgs,
                        1668574130, -1668574118,
                        System.identityHashCode(valueArgs[0] = FieldEntry.dispatch(entryArgs))))
                        .intValue();
                Object[] keyArgs = {writable, 2L};
                writeArgs[0] = writable;
                ProtocolStream.dispatch(keyArgs,
                        -1172939656, 1172939670, System.identityHashCode(writable));
                writeArgs[1] = (long) number;
                ProtocolStream.dispatch(writeArgs,
                        -1172939656, 1172939670, System.identityHashCode(writable));
                int mixed = baseSequence;
                int masked = mixed & 0x6b;
                int merged = mixed ^ 0x6b | masked;
                EMPTY = (((masked | merged) << 1) - (merged ^ masked)) % 128;
            }
            // Advances position by one.
            int twice = (position ^ 0x11 | position & 0x11) << 1;
            int negatedStep = -(~position & 0x11 | position & ~0x11);
            int sum = (twice & negatedStep) + (negatedStep | twice);
            int cleared = sum & ~0xf;
            int left = (sum ^ 0xfffffff0 | cleared) << 1;
            int right = -(~cleared & (sum | 0xfffffff0));
            // Worked trace: twice plus negatedStep is position + 17, and the masked steps add
            // 0xfffffff0, which is -16, so from 0 the sum is 17 and position ends at 1.
            position = ((left | right) << 1) - (left ^ right);
            int tail = EMPTY;
            baseSequence = ((tail & 0x4d) + (tail | 0x4d)) % 128;
        }

        ProtocolStream.dispatch(new Object[]{writable},
                -1564088360, 1564088362, System.identityHashCode(writable));
        int last = baseSequence;
        int lastMask = last & 0x4d;
        EMPTY = (((last | 0x4d) & ~lastMask) + (lastMask << 1)) % 128;
    }

    @Override
    public final void read(final ProtocolStream readable) {
        int seed = baseSequence;
        int exclusive = seed ^ 0x5f;
        EMPTY = BiometricAuthCallback.differenceMod((seed
                & 0x5f | exclusive) << 1, ~-exclusive, 1, 128);
        // Entry count, read from the stream before any keys.
        int mapSize = ((Integer) ProtocolStream.dispatch(new Object[]{readable},
                815120687, -815120665, System.identityHashCode(readable))).intValue();
        int counter = baseSequence;
        int common = counter & 0x49;
        int doubled = (counter ^ 0x49 | common) << 1;
        int negated = -((counter | 0x49) & ~common);
        EMPTY = ((doubled & negated) + (negated | doubled)) % 128;

        // A negative size means the map is read until its end marker.
        int index = 0;
        while (true) {
            readEntry: {
                // With a known size the loop stops once index reaches it; otherwise it stops when
                // the stream's Boolean check returns false.
                if (mapSize >= 0) {
                    int current = EMPTY;
                    int low = current & 7;
                    int high = current ^ 7 | low;
                    int next = (((low | high) << 1) - (high ^ low)) % 128;
                    baseSequence = next;
                    if (index < mapSize) {
                        EMPTY = ((next & 0x6b) + (next | 0x6b)) % 128;
                        break readEntry;
                    }
                } else if (!(Boolean) ProtocolStream.dispatch(new Object[]{readable},
                        -1014706746, 1014706759, System.identityHashCode(readable))) {
                    break readEntry;
                }
                int current = EMPTY;
                int low = current & 0x69;
                int high = -(-(current ^ 0x69 | low));
                baseSequence = ((low & high) + (high | low)) % 128;
                // Leaving the loop is the only way out of read; entries already stored stay in the
                // map.
                return;
            }

            // Each entry starts with its field key, read as a long and cut to int.
            int key = (int) ((Long) ProtocolStream.dispatch(new Object[]{readable},
                    1223668793, -1223668793, System.identityHashCode(readable))).longValue();
            MetaDataMap fields = action;
            // A key other than 1 or 2 stores nothing and reads no value, so the next pass reads
            // the following long as a key.
            if (key != 1) {
                if (key == 2) {
                    Object[] entryArgs = new Object[3];
                    entryArgs[0] = fields;
                    // The value is narrowed to int before being widened back, so a stream value of
                    // 2^32 + 5 is stored as 5.
                    long number = (int) ((Long) ProtocolStream.dispatch(new Object[]{readable},
                            1223668793, -1223668793, System.identityHashCode(readable))).longValue();
                    entryArgs[1] = -270556199;
                    entryArgs[2] = number;
                    // Stores the number under -270556199, the same key write looks for when it
                    // emits field 2.
                    ProtocolMessage previous = (ProtocolMessage) MetaDataMap.dispatch(entryArgs,
                            711052233, -711052208, -270556199);
                    int current = EMPTY;
                    int flipped = current & ~0x13 | ~current & 0x13;
                    int carry = -(-((current & 0x13) << 1));
                    baseSequence = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
                }
            } else {
                Object[] entryArgs = new Object[3];
                entryArgs[0] = fields;
                // Key 1 means a nested message, decoded from the stream by the message codec and
                // stored under 938330044, matching write.
                ProtocolMessage message = (ProtocolMessage) MessageCodec.dispatch(new Object[]{readable},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                entryArgs[1] = 938330044;
                entryArgs[2] = message;
                ProtocolMessage previous = (ProtocolMessage) MetaDataMap.dispatch(entryArgs,
                        2116549048, -2116549025, 938330044);
                int current = baseSequence;
                EMPTY = BiometricAuthCallback.sumMod(current
                        & 6, current | 6, -1, 128);
            }

            int low = index & 1;
            int high = index ^ 1 | low;
            // high is index | 1 and low is index & 1, so their sum is index + 1.
            index = (high | low) + (low & high);
            int tail = baseSequence;
            int exclusiveTail = tail ^ 0x1d;
            int carryTail = -(-((tail & 0x1d) << 1));
            EMPTY = (((exclusiveTail | carryTail) << 1) - (carryTail ^ exclusiveTail)) % 128;
        }
    }

    @Override
    public final boolean equals(final Object other) {
        int hash = EMPTY;
        int common = hash & 5;
        int next = ((~common & (hash | 5)) + (common << 1)) % 128;
        baseSequence = next;
        // Identity is checked first, so an object always equals itself.
        if (this == other) {
            int shifted = (-2 - ~((hash ^ 0x7a) + ((hash & 0x7a) << 1))) % 128;
            baseSequence = shifted;
            int low = shifted & 0x13;
            int high = shifted ^ 0x13 | low;
            int counter = (low ^ high) + ((high & low) << 1);
            EMPTY = counter % 128;
            if (counter % 2 != 0) {
                int unused = 28 / 0;
            }
            return true;
        }
        if (other != null) {
            int merged = next | 0x2d;
            int doubled = merged << 1;
            int negated = -(merged & ~(next & 0x2d));
            EMPTY = ((doubled & negated) + (negated | doubled)) % 128;
            Class otherClass = other.getClass();
            // Requires exactly this class, then defers to the maps' equals, so two instances over
            // equal maps compare equal.
            if (CardInfoMetaData.class == otherClass) {
                final MetaDataMap otherAction = ((CardInfoMetaData) other).action;
                final boolean result = this.action.equals(otherAction);
                int tail = EMPTY;
                baseSequence = ((tail ^ 0x2b) + ((tail & 0x2b) << 1)) % 128;
                return result;
            }
        }
        // Null and objects of any other class fall through to false.
        EMPTY = (baseSequence + 59) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        // position is EMPTY + 111; only its parity picks a branch below.
        int position = EMPTY + 111;
        baseSequence = position % 128;
        int parity = position % 2;
        MetaDataMap fields = action;
        int hash;
        // Both branches take the map's hash, which keeps hashCode consistent with equals.
        if (parity == 0) {
            hash = fields.hashCode();
            int unused = 8 / 0;
        } else {
            hash = fields.hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        int cursor = baseSequence;
        int common = cursor & 0x7d;
        int exclusive = (cursor | 0x7d) & ~common;
        int carry = common << 1;
        EMPTY = ((exclusive ^ carry) + ((exclusive & carry) << 1)) % 128;

        // The text is the map's own toString, with nothing added.
        final String prepended = this.action.toString();
        int next = baseSequence;
        int low = next & 9;
        int high = next ^ 9 | low;
        int counter = (low & high) + (high | low);
        EMPTY = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return prepended;
    }
}
