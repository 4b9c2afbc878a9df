/*
 * Moves the entries of a wrapped FieldMap to and from a WireProtocol stream. writeRecords writes
 * each entry whose key hash is one of six known values as a numeric id from 1 to 6, followed by
 * the encoded value. readRecords maps those ids back to the same six hashes and stores the decoded
 * values in the wrapped map. equals, hashCode and toString defer to the wrapped map, and
 * wrap/unwrap convert between this type and a FieldMap passed as a WireValue. Every method also
 * advances the two static counters, which every instance shares, so which branch a call takes
 * depends on the calls made before it.
 */
package com.valvirix.cbps.impl.protocol.common;

import com.e.a.a.dispatch.UnitShiftable;

import com.e.a.a.dispatch.ClosableSource;
import com.engine.wire.core.types.FieldEntry;
import com.engine.wire.core.types.FieldMap;
import com.engine.wire.core.types.ValueCodec;
import com.engine.wire.core.types.WireProtocol;
import com.engine.wire.core.types.WireValue;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Message wrapping a {@link FieldMap} that is written and read field by field.
 */
public final class ReadRecords
        implements ClosableSource, ZoneAdjustable<ReadRecords, FieldMap> {
    // Counters mixed on every call; their parity picks the branches that throw.
    public static int sequenceState = 0;
    /**
     * Second shared counter. Methods alternate writing sequenceState and sequenceSeed, each
     * derived from the other plus a constant and reduced modulo 128.
     */
    public static int sequenceSeed = 1;
    /**
     * The map every method reads or writes. It is final and set once by a constructor, and
     * readRecords adds to it in place rather than replacing it.
     */
    public final FieldMap wrapped;

    public ReadRecords() {
        // The no-argument form starts with an empty map, which readRecords can then fill from a
        // stream.
        wrapped = new FieldMap();
    }

    public ReadRecords(FieldMap entries) {
        // A null map is rejected here, so wrapped is never null and later calls such as
        // wrapped.hashCode() need no null check.
        Objects.requireNonNull(entries);
        // The caller's map is kept by reference, not copied, so changes made through either
        // reference are seen by both.
        wrapped = entries;
    }

    public final FieldMap getWrapped() {
        // The flipped bits plus the carry add back to state + 17. For state 0, flipped is 17 and
        // carry is 0, giving sum 17.
        int state = sequenceState;
        int flipped = state & ~0x11 | ~state & 0x11;
        int carry = (state & 0x11) << 1;
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        int next = sum % 128;
        sequenceSeed = next;
        if (sum % 2 == 0) {
            throw null;
        }
        // (next & 0x5f) + (next | 0x5f) equals next + 95. With next 17 this is 112, which is
        // stored back modulo 128 as 112.
        int mixed = (next & 0x5f) + (next | 0x5f);
        sequenceState = mixed
                % 128;
        int parity = mixed % 2;
        // The map is read only after both counters are updated, so each call moves the shared
        // state even though it returns the same map.
        FieldMap map = wrapped;
        if (parity != 0) {
            int fault = 49 / 0;
        }
        return map;
    }

    public final byte[] toBytes() {
        int state = sequenceState;
        // The masked sum works out to state + 87. For state 10, common is 2, the OR gives 95,
        // clearing common leaves 93, and adding 4 gives 97.
        int common = state & 0x57;
        sequenceSeed = (((state
                | 0x57) & ~common) + (common << 1)) % 128;
        // The map and a fixed key go to the FieldMap dispatcher, whose result is cast to byte[]. A
        // result of any other type fails here with ClassCastException.
        Object[] args = new Object[2];
        Integer key = -1507981412;
        args[0] = wrapped;
        args[1] = key;
        byte[] bytes = (byte[]) FieldMap.dispatch(args,
                1045590603, -1045590575, -1507981412);
        // The next state is taken from the seed just written, plus 125.
        int mixed = sequenceSeed
                + 125;
        sequenceState = mixed
                % 128;
        if (mixed % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    @Override
    public final ZoneAdjustable wrap(WireValue delegate) {
        int mixed = sequenceState
                + 103;
        sequenceSeed = mixed
                % 128;
        int parity = mixed % 2;
        // The argument must be a FieldMap at run time or this cast throws ClassCastException. The
        // new wrapper then shares that map rather than copying it.
        FieldMap map = (FieldMap) delegate;
        ReadRecords records;
        if (parity == 0) {
            records = new ReadRecords(map);
            sequenceSeed = (sequenceState
                    + 27) % 128;
            int fault = 86 / 0;
        } else {
            records = new ReadRecords(map);
            sequenceSeed = (sequenceState
                    + 27) % 128;
        }
        return records;
    }

    @Override
    public final WireValue unwrap() {
        int state = sequenceState;
        // Both halves reduce to state + 77, since twice (state | 77) minus (state ^ 77) is the
        // sum. State 3 gives 2·79 − 78 = 80.
        int mixed = ((state ^ 0x4d | state & 0x4d) << 1) - (~state & 0x4d | state & ~0x4d);
        sequenceSeed = mixed
                % 128;
        if (mixed % 2 == 0) {
            getWrapped();
            throw null;
        }
        // The map is returned through getWrapped, so that method's counter steps also run as part
        // of unwrap.
        return getWrapped();
    }

    @Override
    public final void writeRecords(WireProtocol writer) {
        int state = sequenceState;
        sequenceSeed = UnitShiftable.subtractMod(state
                & ~0x65 | ~state & 0x65, ~-(-((state & 0x65) << 1)), 1, 128);
        Object[] countArgs = new Object[1];
        FieldMap map = wrapped;
        countArgs[0] = map;
        // The field count arrives as a boxed Integer, and the loop below visits positions 0 to
        // fieldCount − 1.
        int fieldCount = ((Integer) FieldMap.dispatch(countArgs,
                206574900, -206574866, System.identityHashCode(map))).intValue();
        int index = 0;
        // An empty map takes a short path: a single writer call whose second argument, 1 or 0,
        // follows the parity of seed + 113. The method then returns without making the two calls
        // that enclose the field loop.
        if (fieldCount == 0) {
            int seed = sequenceSeed;
            int shifted = (seed ^ 0x71 | seed & 0x71) << 1;
            int negated = -(~seed & 0x71 | seed & ~0x71);
            int mixed = (shifted ^ negated) + ((negated & shifted) << 1);
            sequenceState = mixed
                    % 128;
            if (mixed % 2 != 0) {
                WireProtocol.dispatch(new Object[]{writer,
                        1}, 2027605755, -2027605748, 1);
            } else {
                WireProtocol.dispatch(new Object[]{writer,
                        0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // For a non-empty map, this writer call comes before the first field and another follows
        // the loop, so the field records sit between the two.
        WireProtocol.dispatch(new Object[]{writer},
                1208310311, -1208310305, System.identityHashCode(writer));
        int before = sequenceState;
        int common = before & 0x39;
        int either = before | 0x39;
        // common ^ either is state ^ 57, and adding twice common restores the shared bits, so the
        // seed becomes state + 57.
        sequenceSeed = ((common
                ^ either) + ((either & common) << 1)) % 128;
        while (index < fieldCount) {
            int seed = sequenceSeed;
            sequenceState = UnitShiftable.addMod(seed
                    ^ 0x74, (seed & 0x74) << 1, 1, 128);
            // Entries are fetched by position, not by key, so fields are written in the map's own
            // index order.
            FieldEntry entry = (FieldEntry) FieldMap.dispatch(new Object[]{map,
                    index}, -476052109, 476052115, index);
            int mixed;
            // Each of the six recognised key hashes writes its own id (1 to 6) as a long, then the
            // entry's value encoded through the ValueCodec dispatcher with this writer.
            // readRecords holds the inverse table, so changing a hash or id on one side requires
            // the same change on the other.
            switch (entry.getKeyHash()) {
                case -2002770656:
                    {
                        // Id 3 pairs with case 3 in readRecords, which stores the value under this
                        // same hash. The other cases pair the same way.
                        WireProtocol.dispatch(new Object[]{writer,
                                3L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        int current = sequenceState;
                        int masked = current & 0x3f;
                        // Clearing the shared bits and adding them back doubled gives current +
                        // 63.
                        sequenceSeed = (((current
                                | 0x3f) & ~masked) + (masked << 1)) % 128;
                        break;
                    }
                case -1507981412:
                    {
                        WireProtocol.dispatch(new Object[]{writer,
                                1L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        mixed = sequenceState
                                + 51;
                        sequenceSeed = mixed
                                % 128;
                        break;
                    }
                case -1126564168:
                    {
                        WireProtocol.dispatch(new Object[]{writer,
                                5L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        int current = sequenceSeed;
                        int masked = current & 0x5b;
                        // shifted is twice (current | 91) and negated is −(current ^ 91), so their
                        // sum is current + 91.
                        int shifted = (current ^ 0x5b | masked) << 1;
                        int negated = -((current | 0x5b) & ~masked);
                        sequenceState = ((shifted
                                ^ negated) + ((negated & shifted) << 1)) % 128;
                        break;
                    }
                case -620188187:
                    {
                        WireProtocol.dispatch(new Object[]{writer,
                                2L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        mixed = sequenceState
                                + 57;
                        sequenceSeed = mixed
                                % 128;
                        break;
                    }
                case -77165717:
                    {
                        WireProtocol.dispatch(new Object[]{writer,
                                4L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        int current = sequenceSeed;
                        int masked = current & 0x25;
                        sequenceState = UnitShiftable.subtractMod(masked,
                                ~(current ^ 0x25 | masked), 1, 128);
                        break;
                    }
                case 1195240648:
                    {
                        WireProtocol.dispatch(new Object[]{writer,
                                6L}, -1172939656, 1172939670, System.identityHashCode(writer));
                        Object[] valueArgs = new Object[2];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        valueArgs[0] = FieldEntry.extractValue(entryArgs);
                        valueArgs[1] = writer;
                        ValueCodec.dispatch(valueArgs,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        int current = sequenceState;
                        // The AND plus the OR of the same two values equals their sum, here
                        // current + 119.
                        sequenceSeed = ((current
                                & 0x77) + (current | 0x77)) % 128;
                        break;
                    }
                // An entry with any other key hash writes nothing, so it is absent from the stream
                // and will not be restored by a read.
                default:
                    break;
            }
            // This equals index + 1: twice (index | 11) minus (index ^ 11) is index + 11, less 10.
            // For index 0 that is 22 − 11 − 10 = 1.
            index = ((index | 0xb) << 1) - (index ^ 0xb) - 10;
            sequenceSeed = (sequenceState
                    + 75) % 128;
        }
        // The second of the two calls that enclose the field records, made after the last field
        // whatever the count.
        WireProtocol.dispatch(new Object[]{writer},
                -1564088360, 1564088362, System.identityHashCode(writer));
        sequenceSeed = (sequenceState
                + 77) % 128;
    }

    @Override
    public final void readRecords(WireProtocol reader) {
        int state = sequenceState;
        int common = state & 0x3f;
        int either = state ^ 0x3f | common;
        // This reduces to state + 63. The XOR of the masked and ORed values is state ^ 63, and the
        // doubled AND adds back the shared bits.
        sequenceSeed = ((common
                ^ either) + ((either & common) << 1)) % 128;
        // The count read first decides how the loop stops. A non-negative count reads exactly that
        // many records, while a negative one keeps reading until the reader's Boolean check
        // returns true.
        int recordCount = ((Integer) WireProtocol.dispatch(new Object[]{reader},
                815120687, -815120665, System.identityHashCode(reader))).intValue();
        sequenceState = (sequenceSeed
                + 11) % 128;
        int i = 0;
        while (true) {
            // With recordCount 0, the first test of i >= recordCount ends the loop before any
            // field id is read.
            if (recordCount >= 0) {
                int seed = sequenceSeed;
                int low = seed & 0xb;
                int high = seed ^ 0xb | low;
                // low + high is seed + 11, since the AND plus OR of two values equals their sum.
                int mixed = (low & high) + (low | high);
                sequenceState = mixed
                        % 128;
                if (mixed % 2 != 0) {
                    int fault = 78 / 0;
                    if (i >= recordCount) {
                        break;
                    }
                } else if (i >= recordCount) {
                    break;
                }
                int masked = seed & 0x37;
                int merged = -(-(seed ^ 0x37 | masked));
                // masked plus merged, by the same XOR-and-carry sum, is seed + 55.
                sequenceState = ((masked
                        ^ merged) + ((merged & masked) << 1)) % 128;
            } else if ((Boolean) WireProtocol.dispatch(new Object[]{reader},
                    -1014706746, 1014706759, System.identityHashCode(reader))) {
                break;
            }
            // Ids arrive as a long and are narrowed to int, so only the low 32 bits choose the
            // case below.
            int fieldId = (int) ((Long) WireProtocol.dispatch(new Object[]{reader},
                    1223668793, -1223668793, System.identityHashCode(reader))).longValue();
            // Decoded values go into the existing wrapped map rather than a fresh one, so reading
            // into a non-empty wrapper adds to what it already held.
            FieldMap map = wrapped;
            int low;
            int high;
            int mixed;
            switch (fieldId) {
                case 1:
                    {
                        // Each case builds the same three-slot array of map, key hash and decoded
                        // value, differing only in the hash. That hash is the one writeRecords
                        // maps to this id.
                        Object[] args = new Object[3];
                        args[0] = map;
                        // The value is read from the stream before it is stored, leaving the
                        // reader positioned at the next id.
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = -1507981412;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, -1507981412);
                        int current = sequenceState;
                        // current + 83, by the AND-plus-OR sum.
                        sequenceSeed = ((current
                                & 0x53) + (current | 0x53)) % 128;
                        break;
                    }
                case 2:
                    {
                        Object[] args = new Object[3];
                        args[0] = map;
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = -620188187;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, -620188187);
                        int current = sequenceSeed;
                        low = current & 0x57;
                        high = current | 0x57;
                        // low + high is current + 87.
                        sequenceState = (low
                                + high) % 128;
                        break;
                    }
                case 3:
                    {
                        Object[] args = new Object[3];
                        args[0] = map;
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = -2002770656;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, -2002770656);
                        int current = sequenceState;
                        int masked = current & 0x75;
                        mixed = UnitShiftable.subtractMod(masked,
                                ~(current ^ 0x75 | masked), 1, 128);
                        sequenceSeed = mixed;
                        break;
                    }
                case 4:
                    {
                        Object[] args = new Object[3];
                        args[0] = map;
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = -77165717;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, -77165717);
                        int current = sequenceState;
                        mixed = UnitShiftable.addMod(current
                                & 0x54, current | 0x54, 1, 128);
                        sequenceSeed = mixed;
                        break;
                    }
                case 5:
                    {
                        Object[] args = new Object[3];
                        args[0] = map;
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = -1126564168;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, -1126564168);
                        int current = sequenceState;
                        int flipped = current & ~0x3d | ~current & 0x3d;
                        int carry = -(-((current & 0x3d) << 1));
                        // (flipped | carry) doubled minus (carry ^ flipped) equals their sum,
                        // current + 61.
                        sequenceSeed = (((flipped
                                | carry) << 1) - (carry ^ flipped)) % 128;
                        break;
                    }
                case 6:
                    {
                        Object[] args = new Object[3];
                        args[0] = map;
                        WireValue value = (WireValue) ValueCodec.dispatch(new Object[]{reader},
                                -1807999328, 1807999342, (int) System.currentTimeMillis());
                        args[1] = 1195240648;
                        args[2] = value;
                        WireValue stored = (WireValue) FieldMap.dispatch(args,
                                2116549048, -2116549025, 1195240648);
                        int current = sequenceSeed;
                        low = current & 9;
                        high = current ^ 9 | low;
                        // This is current + 9. For current 3, low is 1 and high is 11, giving 12.
                        sequenceState = (low
                                + high) % 128;
                        break;
                    }
                default:
                    // An unknown id still has its value decoded and dropped, so the stream stays
                    // aligned on the next id instead of reading value data as an id.
                    ValueCodec.dispatch(new Object[]{reader},
                            -1807999328, 1807999342, (int) System.currentTimeMillis());
                    break;
            }
            // Equal to i + 1, since ~-(i ^ 1) is (i ^ 1) − 1. For i 0 the expression is 2 − 0 − 1
            // = 1.
            i = ((i | 1) << 1) - ~-(i ^ 1) - 1;
            int seed = sequenceSeed;
            int masked = seed & 0x6d;
            sequenceState = UnitShiftable.subtractMod((seed
                    | 0x6d) & ~masked, ~-(-(masked << 1)), 1, 128);
        }
        int end = sequenceState
                + 61;
        sequenceSeed = end
                % 128;
        if (end % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        int seed = sequenceSeed;
        // The AND plus the OR gives seed + 81.
        int mixed = (seed & 0x51) + (seed | 0x51);
        sequenceState = mixed
                % 128;
        if (mixed % 2 != 0) {
            throw null;
        }
        // Identity returns true before any map comparison.
        if (this == other) {
            seed += 98;
            // ~seed + 2·seed is seed − 1, so after adding 98 the state becomes the original seed +
            // 97.
            sequenceState = (~seed
                    + (seed << 1)) % 128;
            return true;
        }
        if (other != null) {
            int flipped = seed ^ 0x7b;
            int carry = -(-((seed & 0x7b) << 1));
            sequenceState = (((flipped
                    | carry) << 1) - (carry ^ flipped)) % 128;
            Class<?> otherClass = other.getClass();
            // An exact class match is required rather than instanceof, and the wrapped maps are
            // then compared with their own equals.
            if (ReadRecords.class == otherClass) {
                FieldMap otherRec = ((ReadRecords) other).wrapped;
                boolean eq = wrapped.equals(otherRec);
                int state = sequenceState;
                sequenceSeed = (((state
                        ^ 0x7d | state & 0x7d) << 1) - (~state & 0x7d | state & ~0x7d)) % 128;
                return eq;
            }
        }
        int current = sequenceSeed;
        int either = current | 0x51;
        // Reduces to current + 81. ~(current & 81) & either is current ^ 81, and applying ~- to it
        // subtracts one, which the trailing − 1 cancels.
        int result = (either << 1) - ~-(~(current & 0x51) & either) - 1;
        sequenceState = result
                % 128;
        if (result % 2 != 0) {
            throw null;
        }
        // Null and objects of any other class reach here and compare unequal.
        return false;
    }

    @Override
    public final int hashCode() {
        int mixed = sequenceState
                + 69;
        sequenceSeed = mixed
                % 128;
        int parity = mixed % 2;
        FieldMap map = wrapped;
        if (parity == 0) {
            map.hashCode();
            throw null;
        }
        // The hash is the wrapped map's own hash, which keeps it consistent with equals comparing
        // those maps.
        int hash = map.hashCode();
        int state = sequenceState;
        int flipped = state & ~0x1f | ~state & 0x1f;
        int carry = (state & 0x1f) << 1;
        // state + 31, by the same doubled-OR-minus-XOR sum.
        int result = ((flipped | carry) << 1) - (carry ^ flipped);
        sequenceSeed = result
                % 128;
        if (result % 2 == 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final String toString() {
        int seed = sequenceSeed;
        int masked = seed & 0x25;
        // masked plus (seed ^ 37 | masked) is seed + 37.
        sequenceState = (masked
                + (seed ^ 0x25 | masked)) % 128;
        // The text is the wrapped map's toString with nothing added.
        String toStr = wrapped.toString();
        int current = sequenceSeed;
        int flipped = current ^ 0x5b;
        int carry = -(-((current & 0x5b) << 1));
        // current + 91, overwriting the state set before the map was converted to text.
        sequenceState = ((flipped
                ^ carry) + ((carry & flipped) << 1)) % 128;
        return toStr;
    }
}
