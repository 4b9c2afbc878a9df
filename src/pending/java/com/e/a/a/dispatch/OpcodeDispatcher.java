/*
 * Runs one of twenty-four numbered read and write operations, plus a default, chosen by the sum of
 * two int keys given to the static dispatch method. The operands come in an Object array whose
 * layout each case fixes. The operations read or write entry lists, value lists, tagged values,
 * longs held in a LongBox and whole RecordModel objects through WireStream and other keyed
 * helpers. Several build on each other by calling dispatch again: encoding a model goes through
 * cases 5 and 2, and decoding one goes through cases 22 and 15. Byte arrays that carry
 * intermediate data are handed to ArrayWiper on the paths that drop them. Nearly every path
 * advances the two shared static counters, and every throwable leaves unchanged through rethrow.
 */
package com.e.a.a.dispatch;

import arith.Arith;

import com.e.c.crypto.ArrayWiper;
import com.e.c.crypto.Codec2;

import java.util.Objects;

/**
 * Routes keyed calls to the routines that read and write tagged values, entry
 * lists and value lists on a {@link WireStream}.
 */
public final class OpcodeDispatcher {
    // Rolling counters updated on every call.
    public static int secondaryState;
    /**
     * Starts at 1, while secondaryState starts at 0. Most updates add a constant to the other
     * counter and reduce the sum % 128, so the two counters leapfrog each other from call to call.
     */
    public static int primaryState = 1;

    /**
     * args is positional, and its layout depends on the case chosen. The result is whatever that
     * case produces, or null for the cases that only write or fill a list. The recursive calls
     * below reach other cases by passing their key pairs.
     */
    public static Object dispatch(Object[] args,
            int slot, int digest, int seed) {
        // The try spans the whole body so that every throwable, checked or not, reaches the single
        // rethrow at the end.
        try {
            int notSlot = ~slot;
            int notDigest = ~digest;
            int notEither = notSlot | notDigest;
            int notSeed = ~seed;
            // Loop counter shared by the list cases 11, 12 and 20. It starts at 0 on every call,
            // and each case uses it for only one loop.
            int index = 0;
            // Boxed once and reused: it is the size written for a null list in cases 11 and 20,
            // and the second creation argument in case 8.
            Integer zero = 0;
            // Returned by the cases that end in return result, and null unless a case sets it. On
            // error paths it temporarily holds an array so that the array can be wiped before the
            // rethrow.
            Object result = null;
            Object value;
            // A break to this label resumes after the block and returns value. A plain break only
            // leaves the switch and returns early instead.
            produced: {
                // Set only by case 18 and by case 22, and returned after a plain break from the
                // switch.
                Object early;
                // the three keys together select the operation
                switch ((~(slot | notDigest | seed) | (~(digest | notSlot | seed) | ~(notEither | notSeed))) * 920
                        + ((~notEither | ~(notSlot | notSeed)) * 920 + ((~(notEither | seed) | ~(notDigest | notSeed | slot)) * 920 + (digest * -919 + slot * -919)))) {
                    // Each case label equals slot + digest, with int wraparound. Per bit, the
                    // three OR-groups multiplied by 920 add up to slot + digest for every
                    // combination of slot, digest and seed bits. The switch value is therefore
                    // 920·(slot + digest) − 919·(slot + digest), and seed never changes which
                    // branch runs. For example, the recursive call in case 5 passes −1744196202
                    // and 1744196204, which sum to 2. Any sum outside 1 to 24 takes the default
                    // branch.
                    case 1:
                        // Fills the EntryList in args[0] from the WireStream in args[1]. The
                        // helper returns nothing, so this case yields null.
                        readEntryList(args);
                        return result;
                    case 2:
                        {
                            // args[0] is the Persistable and args[1] the raw ByteStream. Case 5
                            // reaches this branch with a Sink as that stream.
                            Persistable persistable = (Persistable) args[0];
                            com.e.c.crypto.ByteStream stream = (com.e.c.crypto.ByteStream) args[1];
                            // A new WireStream wrapper is built on every call, and the Persistable
                            // performs all of its stream work through that wrapper.
                            persistable.load(new WireStream(stream));
                            int state = primaryState;
                            // Equals (primaryState + 0x73) % 128. (a ^ b | a & b) is a | b, the
                            // subtrahend is a ^ b, and 2·(a | b) − (a ^ b) is a + b.
                            secondaryState = (((state
                                    ^ 0x73 | state & 0x73) << 1) - (~state & 0x73 | state & ~0x73)) % 128;
                            return result;
                        }
                    case 3:
                        // Extracts the tagged value's bytes, writes them to the wire and wipes
                        // them; yields null.
                        writeTaggedValue(args);
                        return result;
                    case 4:
                        // Writes raw key and value slices. Case 11 differs by writing each value
                        // through case 23.
                        writeEntryList(args);
                        return result;
                    case 5:
                        {
                            // Turns a Persistable into a byte array: it runs case 2 against a new
                            // Sink, then asks the Sink for the resulting byte[].
                            Persistable persistable = (Persistable) args[0];
                            int state = secondaryState;
                            int both = state & 0x63;
                            int either = (state | 0x63) & ~both;
                            int carry = both << 1;
                            // Equals (secondaryState + 0x63) % 128. Here either is the XOR of the
                            // operands and carry is twice their AND, and (x & y) + (x | y) is x +
                            // y.
                            int next = ((either & carry) + (either | carry)) % 128;
                            primaryState = next;
                            // A null Persistable never gets a Sink. On the branch that completes,
                            // value stays null and the call returns null.
                            if (persistable
                                    == null) {
                                int low = next & 0x17;
                                int high = -(-(next | 0x17));
                                // low + high, with low = next & 0x17 and high = next | 0x17, gives
                                // next + 0x17 before the % 128.
                                int mixed = (((low | high) << 1) - (low ^ high)) % 128;
                                secondaryState = mixed;
                                int shared = mixed & 0x2d;
                                int diff = ~shared & (mixed | 0x2d);
                                int shifted = shared << 1;
                                // diff + shifted is mixed + 0x2d, by the XOR-plus-doubled-AND
                                // identity.
                                int sum = (diff ^ shifted) + ((shifted & diff) << 1);
                                primaryState = sum
                                        % 128;
                                int parity = sum % 2;
                                value = null;
                                if (parity == 0) {
                                    throw null;
                                }
                                break produced;
                            }
                            // The Sink is created only after the null check. Every Sink made here
                            // reaches one of the two trailing Sink calls with keys 504606634 and
                            // −504606632.
                            com.e.c.crypto.ByteStream.Sink sink = new com.e.c.crypto.ByteStream.Sink();
                            try {
                                // The keys sum to 2, so this recursion runs the load step of case
                                // 2 with the Sink as the stream. The time-based seed has no effect
                                // on the branch.
                                dispatch(new Object[]{persistable,
                                        sink}, -1744196202, 1744196204, (int) System.currentTimeMillis());
                                // This Sink call runs only after case 2 has returned, and it
                                // yields the byte[] that becomes this case's value.
                                value = (byte[]) com.e.c.crypto.ByteStream.Sink.dispatch(new Object[]{sink},
                                        -725439402, 725439403, System.identityHashCode(sink));
                            } catch (Throwable e) {
                                // Failure path. The first throwable is kept so that a failure in
                                // the trailing Sink call is attached to it as suppressed instead
                                // of replacing it.
                                Throwable primary = e;
                                try {
                                    // Throwing and catching the same object once more leaves it
                                    // unchanged, so pending and primary refer to one throwable.
                                    throw primary;
                                } catch (Throwable rethrown) {
                                    Throwable pending = rethrown;
                                    closing: {
                                        try {
                                            // The same trailing Sink call as on the success path
                                            // runs here before the first error propagates.
                                            com.e.c.crypto.ByteStream.Sink.dispatch(new Object[]{sink},
                                                    504606634, -504606632, System.identityHashCode(sink));
                                        } catch (Throwable suppressed) {
                                            primary.addSuppressed(suppressed);
                                            // Skips the counter update when the trailing call
                                            // fails. The first error is thrown in either case.
                                            break closing;
                                        }
                                        int current = secondaryState;
                                        int flipped = current ^ 0x25;
                                        int carried = (current & 0x25) << 1;
                                        // Equals (secondaryState + 0x25) % 128, by the
                                        // XOR-plus-carry identity.
                                        primaryState = ((flipped
                                                & carried) + (carried | flipped)) % 128;
                                    }
                                    // The first throwable leaves, now carrying any suppressed
                                    // failure from the trailing call.
                                    throw pending;
                                }
                            }
                            // Success path. The trailing call runs after the bytes are taken; if
                            // it throws, that throwable propagates and the bytes are not returned.
                            com.e.c.crypto.ByteStream.Sink.dispatch(new Object[]{sink},
                                    504606634, -504606632, System.identityHashCode(sink));
                            // Sets secondaryState to (primaryState + 13) % 128.
                            secondaryState = (primaryState
                                    + 13) % 128;
                            // Leaves the labeled block, so the byte array in value becomes the
                            // returned result.
                            break produced;
                        }
                    case 6:
                        readValueList(args);
                        return result;
                    case 7:
                        {
                            // Reads a long from the wire in args[0] and boxes it through case 16
                            // (the keys sum to 16). It then hands the box, with the int from
                            // args[1], to ValueFactory.
                            WireStream wire = (WireStream) args[0];
                            // Accepts any Number; intValue drops the fractional part of a floating
                            // value.
                            int flags = ((Number) args[1]).intValue();
                            int state = primaryState;
                            int diff = state ^ 0x29;
                            // Equals primaryState + 0x29. With diff = state ^ 0x29, (state & 0x29
                            // | diff) is state | 0x29, and 2·(a | b) − (a ^ b) is a + b.
                            int sum = ((state & 0x29 | diff) << 1) - diff;
                            secondaryState = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                value = (TaggedValue) ValueFactory.dispatch(new Object[]{(LongBox) dispatch(new Object[]{((Long) WireStream.dispatch(new Object[]{wire},
                                        1030133440, -1030133424, System.identityHashCode(wire))).longValue()},
                                        -1431455637, 1431455653, (int) System.currentTimeMillis()), flags},
                                        -1650911185, 1650911207, flags);
                                int trap = 37 / 0;
                                break produced;
                            }
                            // The order is fixed by nesting: the long is read from the wire, then
                            // converted by case 16, then passed as the first ValueFactory
                            // argument. flags is passed both inside the array and as the last key.
                            value = (TaggedValue) ValueFactory.dispatch(new Object[]{(LongBox) dispatch(new Object[]{((Long) WireStream.dispatch(new Object[]{wire},
                                    1030133440, -1030133424, System.identityHashCode(wire))).longValue()}, -1431455637,
                                    1431455653, (int) System.currentTimeMillis()), flags}, -1650911185, 1650911207,
                                    flags);
                            break produced;
                        }
                    case 8:
                        {
                            // Reads one byte array from the wire in args[0] and builds a tagged
                            // value over it through a SliceView, with the boxed zero as the second
                            // creation argument.
                            Object[] createArgs = new Object[2];
                            Object[] readArgs = new Object[1];
                            // The wire is stored into readArgs inside the identityHashCode
                            // argument. Java evaluates that argument before the call, so the array
                            // is filled by the time WireStream.dispatch receives it.
                            byte[] bytes = (byte[]) WireStream.dispatch(readArgs,
                                    24549061, -24549040, System.identityHashCode(readArgs[0] = (WireStream) args[0]));
                            try {
                                createArgs[0] = new SliceView(new ByteSlice(bytes));
                                createArgs[1] = zero;
                                result = (TaggedValue) ValueFactory.dispatch(createArgs,
                                        -764779709, 764779729, 0);
                            } catch (Exception e) {
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                throw e;
                            }
                            // Sets secondaryState to (primaryState + 105) % 128.
                            int next = primaryState
                                    + 105;
                            secondaryState = next
                                    % 128;
                            if (next % 2 != 0) {
                                int trap = 32 / 0;
                            }
                            return result;
                        }
                    case 9:
                        {
                            // Decodes a tagged value into a RecordModel in three steps: bytes from
                            // the tag, codec decoding, then case 22 (the keys sum to 22). Case 22
                            // runs on the model that withEntries returns for a new empty
                            // EntryList.
                            TaggedValue tagged = (TaggedValue) args[0];
                            RecordModel model = (RecordModel) args[1];
                            Codec2 codec = (Codec2) args[2];
                            byte[] bytes;
                            Throwable error;
                            // A failing step records error and leaves this block. bytes and result
                            // are set so that the wipe calls after the block receive whichever
                            // arrays exist at that point.
                            failed: {
                                try {
                                    bytes = (byte[]) TaggedValue.dispatch(new Object[]{tagged},
                                            -778502650, 778502655, System.identityHashCode(tagged));
                                } catch (Throwable caught) {
                                    error = caught;
                                    // The first step failed before producing anything, so bytes is
                                    // null and result is still null.
                                    bytes = null;
                                    break failed;
                                }
                                byte[] decoded;
                                try {
                                    decoded = codec.decodeBytes(bytes);
                                } catch (Throwable caught) {
                                    error = caught;
                                    // Decoding failed: result is still null, so only bytes holds
                                    // an array to wipe.
                                    break failed;
                                }
                                try {
                                    result = (RecordModel) dispatch(new Object[]{decoded,
                                            model.withEntries(new EntryList())},
                                            -841510832, 841510854, (int) System.currentTimeMillis());
                                } catch (Throwable caught) {
                                    error = caught;
                                    // Parsing failed: result takes the decoded array so that it is
                                    // wiped together with bytes.
                                    result = decoded;
                                    break failed;
                                }
                                // On success both intermediate arrays are wiped, and the returned
                                // value is the RecordModel from case 22.
                                ArrayWiper.wipe(new Object[]{decoded},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                // Sets secondaryState to (primaryState + 49) % 128.
                                secondaryState = (primaryState
                                        + 49) % 128;
                                return result;
                            }
                            // Reached only through break failed. It wipes result, which holds the
                            // decoded array only when the last step failed, then the raw bytes,
                            // then rethrows.
                            ArrayWiper.wipe(new Object[]{result},
                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                            ArrayWiper.wipe(new Object[]{bytes},
                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw error;
                        }
                    case 10:
                        {
                            // Reads bytes with a different wire key pair from case 8 and passes
                            // them through Transcoder. The array it returns is wrapped in a
                            // TaggedValue with tag 34.
                            Object[] readArgs = new Object[1];
                            byte[] bytes = (byte[]) WireStream.dispatch(readArgs,
                                    770038050, -770038039, System.identityHashCode(readArgs[0] = (WireStream) args[0]));
                            try {
                                value = new TaggedValue(34,
                                        new ByteSlice((byte[]) com.e.c.crypto.Transcoder.dispatch(new Object[]{bytes},
                                        1042190779, -1042190779, (int) System.currentTimeMillis())));
                            } finally {
                                // The raw array is wiped whether or not Transcoder or the
                                // constructors throw. Only the Transcoder output is kept in the
                                // ByteSlice.
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                            }
                            int state = secondaryState;
                            // diff is state ^ 0xf and carry is twice state & 0xf, so primaryState
                            // becomes (secondaryState + 0xf) % 128.
                            int diff = state & ~0xf | ~state & 0xf;
                            int carry = (state & 0xf) << 1;
                            primaryState = ((diff
                                    ^ carry) + ((carry & diff) << 1)) % 128;
                            break produced;
                        }
                    case 11:
                        {
                            // Writes an entry list as a size, then each entry's key slice followed
                            // by its value through case 23 (the keys sum to 23). A null list is
                            // written as size zero.
                            EntryList entries = (EntryList) args[0];
                            WireStream wire = (WireStream) args[1];
                            int state = primaryState;
                            int inverted = ~state;
                            // sum is primaryState + 0x1f, by the OR-minus-XOR identity.
                            int sum = ((state ^ 0x1f | state & 0x1f) << 1) - (state & ~0x1f | inverted & 0x1f);
                            secondaryState = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                throw null;
                            }
                            if (entries != null) {
                                // Sets (state + 0x7d) % 128, using the primaryState value read
                                // before the first update.
                                secondaryState = (((state
                                        | 0x7d) << 1) - (state & ~0x7d | inverted & 0x7d)) % 128;
                                Object[] sizeArgs = new Object[2];
                                sizeArgs[0] = wire;
                                // The size is read once and written before any entry, and the loop
                                // bound uses that same value. When no call throws, the count on
                                // the wire matches the entries written.
                                int size = ((Integer) EntryList.dispatch(new Object[]{entries},
                                        206574900, -206574866, System.identityHashCode(entries))).intValue();
                                sizeArgs[1] = size;
                                // The size is also passed as the last key.
                                WireStream.dispatch(sizeArgs,
                                        2027605755, -2027605748, size);
                                secondaryState = (primaryState
                                        + 57) % 128;
                                while (index < size) {
                                    int current = secondaryState;
                                    // −2 − ~x equals x − 1, and x is current + 0x3a, so
                                    // primaryState becomes (secondaryState + 57) % 128.
                                    primaryState = (-2
                                            - ~(((current | 0x3a) << 1) - (current ^ 0x3a))) % 128;
                                    Object[] valueArgs = new Object[2];
                                    Object[] keyArgs = new Object[4];
                                    keyArgs[0] = wire;
                                    Entry entry = (Entry) EntryList.dispatch(new Object[]{entries,
                                            index}, -476052109, 476052115, index);
                                    ByteSlice key = entry.key;
                                    // The key is written as its backing array, offset and length,
                                    // so only the slice's window is sent. The offset doubles as
                                    // the last key.
                                    keyArgs[1] = key.bytes;
                                    int offset = key.offset;
                                    keyArgs[2] = offset;
                                    keyArgs[3] = key.length;
                                    WireStream.dispatch(keyArgs,
                                            1099750571, -1099750551, offset);
                                    valueArgs[0] = entry.value;
                                    valueArgs[1] = wire;
                                    // The keys sum to 23: the entry's tagged value is written
                                    // right after its key.
                                    dispatch(valueArgs,
                                            -578445087, 578445110, (int) System.currentTimeMillis());
                                    int low = index & 1;
                                    // Adds 1. For an even index, low is 0 and index ^ 1 is index +
                                    // 1. For an odd index, low is 1 and (index ^ 1) | 1 is index,
                                    // so adding low gives index + 1. Example: 4 gives 0 + 5 = 5,
                                    // and 5 gives 1 + 5 = 6.
                                    index = low + (index ^ 1 | low);
                                    System.currentTimeMillis();
                                    System.currentTimeMillis();
                                }
                                int tail = primaryState;
                                // next is tail + 0x65, by the OR-minus-XOR identity.
                                int next = ((tail | 0x65) << 1) - (tail ^ 0x65);
                                secondaryState = next
                                        % 128;
                                if (next % 2 != 0) {
                                    throw null;
                                }
                                return result;
                            }
                            // Null list: the boxed zero is written with the size key pair, and no
                            // entries follow.
                            WireStream.dispatch(new Object[]{wire,
                                    zero}, 2027605755, -2027605748, 0);
                            int tail = primaryState;
                            int shared = tail & 0x7b;
                            // total equals tail + 0x7b. shared is the AND, (tail ^ 0x7b | shared)
                            // is tail | 0x7b, and (tail | 0x7b) & ~shared is the XOR.
                            int total = ((tail ^ 0x7b | shared) << 1) - ((tail | 0x7b) & ~shared);
                            secondaryState = total
                                    % 128;
                            if (total % 2 != 0) {
                                int trap = 42 / 0;
                            }
                            return result;
                        }
                    case 12:
                        {
                            // Reads an entry list whose values are tagged values and puts each
                            // pair into args[0]. It reads a count, then per entry the key bytes
                            // and a tagged value from case 8 (the keys sum to 8).
                            EntryList entries = (EntryList) args[0];
                            Object[] countArgs = new Object[1];
                            WireStream wire = (WireStream) args[1];
                            countArgs[0] = wire;
                            int state = primaryState;
                            int both = state & 0x3f;
                            int either = state ^ 0x3f | both;
                            // Equals (primaryState + 0x3f) % 128: both is the AND and either works
                            // out to the OR.
                            secondaryState = ((both
                                    & either) + (either | both)) % 128;
                            // A null list is rejected before anything is read from the wire.
                            Objects.requireNonNull(entries);
                            // A non-negative count bounds the loop. A negative count switches to
                            // reading until the Boolean wire call returns true.
                            int count = ((Integer) WireStream.dispatch(countArgs,
                                    815120687, -815120665, System.identityHashCode(wire))).intValue();
                            System.currentTimeMillis();
                            System.currentTimeMillis();
                            while (true) {
                                // Counted mode: index is compared to count before any read, so a
                                // count of 0 reads no entries.
                                if (count >= 0) {
                                    int current = secondaryState;
                                    // sum is current + 0x79, by XOR plus doubled AND.
                                    int sum = (current ^ 0x79) + ((current & 0x79) << 1);
                                    int next = sum % 128;
                                    primaryState = next;
                                    if (sum % 2 == 0) {
                                        throw null;
                                    }
                                    if (index >= count) {
                                        break;
                                    }
                                    next += 47;
                                    secondaryState = next
                                            % 128;
                                } else if ((Boolean) WireStream.dispatch(new Object[]{wire},
                                        -1014706746, 1014706759, System.identityHashCode(wire))) {
                                    break;
                                }
                                // error and the labeled block let both reads share one
                                // wipe-and-rethrow tail.
                                Exception error;
                                failed: {
                                    Object[] putArgs;
                                    byte[] keyBytes;
                                    try {
                                        putArgs = new Object[3];
                                        putArgs[0] = entries;
                                        keyBytes = (byte[]) WireStream.dispatch(new Object[]{wire},
                                                24549061, -24549040, System.identityHashCode(wire));
                                    } catch (Exception caught) {
                                        // The key read failed, so result is still null and the
                                        // wipe gets no key array.
                                        error = caught;
                                        break failed;
                                    }
                                    WireStream source;
                                    TaggedValue tagged;
                                    try {
                                        Object[] readArgs = {wire};
                                        source = wire;
                                        // The keys sum to 8: the value is read as a tagged value
                                        // built over a SliceView.
                                        tagged = (TaggedValue) dispatch(readArgs,
                                                -1216320721, 1216320729, (int) System.currentTimeMillis());
                                    } catch (Exception caught) {
                                        error = caught;
                                        // The value read failed, so the key bytes move to result
                                        // and are wiped before the error is rethrown.
                                        result = keyBytes;
                                        break failed;
                                    }
                                    int before = secondaryState;
                                    // Sets (secondaryState + 0xb) % 128.
                                    primaryState = ((before
                                            & ~0xb | ~before & 0xb) + ((before & 0xb) << 1)) % 128;
                                    putArgs[1] = new ByteSlice(keyBytes);
                                    putArgs[2] = tagged;
                                    TaggedValue previous = (TaggedValue) EntryList.dispatch(putArgs,
                                            -1585937774, 1585937809, System.identityHashCode(entries));
                                    int low = index & 1;
                                    // The same +1 increment as in case 11.
                                    index = low + (index ^ 1 | low);
                                    int after = secondaryState;
                                    primaryState = (-2
                                            - ~((after ^ 0xa) + ((after & 0xa) << 1))) % 128;
                                    wire = source;
                                    continue;
                                }
                                // Wipes result, which holds the key bytes only when the value read
                                // failed, then rethrows.
                                ArrayWiper.wipe(new Object[]{result},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                throw error;
                            }
                            int tail = primaryState;
                            secondaryState = Arith.Ops.subtractMod((tail
                                    | 0x41) << 1, ~-(tail ^ 0x41), 1, 128);
                            return result;
                        }
                    case 13:
                        {
                            // Encodes a RecordModel in three steps. It serializes the model
                            // through case 5 (the keys sum to 5), encodes those bytes with the
                            // codec, and turns the encoded array into a TaggedValue through
                            // ValueFactory.
                            RecordModel model = (RecordModel) args[0];
                            Codec2 codec = (Codec2) args[1];
                            int state = secondaryState;
                            int both = state & 0x5f;
                            // Sets (secondaryState + 0x5f) % 128: (state | 0x5f) & ~both is the
                            // XOR and both << 1 the carry.
                            primaryState = (((state
                                    | 0x5f) & ~both) + (both << 1)) % 128;
                            byte[] bytes;
                            Throwable error;
                            failed: {
                                try {
                                    // Case 5 treats the model as its Persistable and returns its
                                    // bytes.
                                    bytes = (byte[]) dispatch(new Object[]{model},
                                            30084472, -30084467, (int) System.currentTimeMillis());
                                } catch (Throwable caught) {
                                    error = caught;
                                    bytes = null;
                                    break failed;
                                }
                                try {
                                    // result holds the encoded array for a while, so that both the
                                    // success and failure paths can wipe it. The TaggedValue in
                                    // value replaces it as the returned result.
                                    result = codec.encodeBytes(bytes);
                                    value = (TaggedValue) ValueFactory.dispatch(new Object[]{result},
                                            -1503507066, 1503507091, (int) System.currentTimeMillis());
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                // Both arrays are wiped only after ValueFactory has returned, so
                                // the factory receives the encoded array intact.
                                ArrayWiper.wipe(new Object[]{result},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                int next = secondaryState
                                        + 103;
                                primaryState = next
                                        % 128;
                                if (next % 2 == 0) {
                                    int trap = 97 / 0;
                                }
                                break produced;
                            }
                            // If encoding failed, result is still null. If ValueFactory failed,
                            // result holds the encoded array.
                            ArrayWiper.wipe(new Object[]{result},
                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                            ArrayWiper.wipe(new Object[]{bytes},
                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw error;
                        }
                    case 14:
                        {
                            // Reads a tagged value through case 19 (the keys sum to 19), with
                            // Presets.DEFAULT as the extra argument.
                            WireStream wire = (WireStream) args[0];
                            int state = primaryState;
                            int both = state & 0x57;
                            // ~-x is x − 1, so subtracting ~-x and then 1 subtracts x. That makes
                            // sum equal to state + 0x57.
                            int sum = ((state ^ 0x57 | both) << 1) - ~-((state | 0x57) & ~both) - 1;
                            secondaryState = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                TaggedValue tagged = (TaggedValue) dispatch(new Object[]{wire,
                                        com.e.c.crypto.Presets.DEFAULT},
                                        -1199257055, 1199257074, (int) System.currentTimeMillis());
                                throw null;
                            }
                            return (TaggedValue) dispatch(new Object[]{wire,
                                    com.e.c.crypto.Presets.DEFAULT},
                                    -1199257055, 1199257074, (int) System.currentTimeMillis());
                        }
                    case 15:
                        {
                            // Reads a RecordModel from a raw stream. The model reads itself
                            // through a new WireStream, then a TaggedValue made from its snapshot
                            // is attached with withValue.
                            com.e.c.crypto.ByteStream stream = (com.e.c.crypto.ByteStream) args[0];
                            RecordModel model = (RecordModel) args[1];
                            WireStream wire = new WireStream(stream);
                            try {
                                model.readFrom(wire);
                                // snapshot() is called here and again in the finally block, so the
                                // second ValueFactory call gets its own snapshot result even when
                                // readFrom throws.
                                result = model.withValue((TaggedValue) ValueFactory.dispatch(new Object[]{model.snapshot()},
                                        -1296773578, 1296773591, (int) System.currentTimeMillis()));
                            } finally {
                                // Runs whether or not readFrom or the first ValueFactory call
                                // fails.
                                ValueFactory.dispatch(new Object[]{model.snapshot()},
                                        -48417458, 48417477, (int) System.currentTimeMillis());
                            }
                            int state = secondaryState;
                            int sum = (state ^ 6) + ((state & 6) << 1);
                            // ~sum + 2·sum is sum − 1, so primaryState becomes (secondaryState +
                            // 5) % 128.
                            primaryState = (~sum
                                    + (sum << 1)) % 128;
                            return result;
                        }
                    case 16:
                        {
                            // Turns a long into a LongBox through LongCodec and settles any
                            // pending amount the box reports before returning the box.
                            Object[] longArgs = new Object[1];
                            // Accepts any Number; longValue truncates a floating value.
                            long number = ((Number) args[0]).longValue();
                            int state = primaryState;
                            int diff = state ^ 7;
                            int doubled = (state & 7 | diff) << 1;
                            int negated = -diff;
                            secondaryState = (((doubled
                                    | negated) << 1) - (doubled ^ negated)) % 128;
                            longArgs[0] = number;
                            LongBox box = (LongBox) LongCodec.dispatch(longArgs,
                                    1068922185, -1068922184, (int) System.currentTimeMillis());
                            value = box;
                            // A non-zero pending field is cleared on the box before flush is
                            // called with the old value and the box's handle. flush therefore gets
                            // the amount while the box already reads zero.
                            int pending = box.pending;
                            if (pending != 0) {
                                int current = primaryState;
                                int both = current & 0x6b;
                                int sum = both + (current ^ 0x6b | both);
                                secondaryState = sum
                                        % 128;
                                int parity = sum % 2;
                                box.pending = 0;
                                box.flush(pending,
                                        box.handle());
                                int later = primaryState;
                                secondaryState = Arith.Ops.differenceMod((later
                                        | 0x50) << 1, later ^ 0x50, -1, 128);
                            }
                            int tail = primaryState;
                            int both = tail & 0x61;
                            int either = tail ^ 0x61 | both;
                            // Sets (tail + 0x61) % 128: both | either is tail | 0x61, and either ^
                            // both is tail ^ 0x61.
                            secondaryState = (((both
                                    | either) << 1) - (either ^ both)) % 128;
                            break produced;
                        }
                    case 17:
                        {
                            // Writes a tagged value. One TaggedValue call extracts its bytes and
                            // one wire call writes them; the array is wiped on success and on
                            // failure.
                            TaggedValue tagged = (TaggedValue) args[0];
                            WireStream wire = (WireStream) args[1];
                            int state = primaryState;
                            // sum is state + 0x51, by the OR-minus-XOR identity.
                            int sum = ((state ^ 0x51 | state & 0x51) << 1) - (~state & 0x51 | state & ~0x51);
                            secondaryState = sum
                                    % 128;
                            byte[] bytes;
                            Throwable error;
                            failed: {
                                if (sum % 2 == 0) {
                                    bytes = (byte[]) TaggedValue.dispatch(new Object[]{tagged},
                                            2046272216, -2046272214, System.identityHashCode(tagged));
                                    try {
                                        WireStream.dispatch(new Object[]{wire,
                                                bytes}, 1341493090, -1341493075, System.identityHashCode(wire));
                                    } catch (Throwable caught) {
                                        error = caught;
                                        break failed;
                                    }
                                    ArrayWiper.wipe(new Object[]{bytes},
                                            -1821864722, 1821864723, (int) System.currentTimeMillis());
                                    return result;
                                }
                                bytes = (byte[]) TaggedValue.dispatch(new Object[]{tagged},
                                        2046272216, -2046272214, System.identityHashCode(tagged));
                                try {
                                    WireStream.dispatch(new Object[]{wire,
                                            bytes}, 1341493090, -1341493075, System.identityHashCode(wire));
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                                throw null;
                            }
                            // Reached only when the wire write threw; the extracted array is wiped
                            // before the error is rethrown.
                            ArrayWiper.wipe(new Object[]{bytes},
                                    -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw error;
                        }
                    case 18:
                        {
                            // Reads bytes with the same wire call as case 8, but wraps them
                            // directly in a TaggedValue with tag 34, with no SliceView and no
                            // ValueFactory.
                            Object[] readArgs = new Object[1];
                            byte[] bytes = (byte[]) WireStream.dispatch(readArgs,
                                    24549061, -24549040, System.identityHashCode(readArgs[0] = (WireStream) args[0]));
                            early = new TaggedValue(34, new ByteSlice(bytes));
                            int state = primaryState;
                            secondaryState = (((state
                                    | 0x2f) << 1) - (state ^ 0x2f)) % 128;
                            // A plain break leaves the switch rather than the labeled block, so
                            // the value comes back through early.
                            break;
                        }
                    case 19:
                        {
                            // Reads bytes with the same wire call as case 10 and passes them, with
                            // the extra byte array from args[1], to ValueFactory. The read array
                            // is wiped afterwards whatever happens.
                            Object[] readArgs = new Object[1];
                            WireStream wire = (WireStream) (readArgs[0] = (WireStream) args[0]);
                            byte[] extra = (byte[]) args[1];
                            int state = secondaryState;
                            int both = state & 0x23;
                            primaryState = Arith.Ops.subtractMod((state
                                    | 0x23) & ~both, ~(both << 1), 1, 128);
                            byte[] bytes = (byte[]) WireStream.dispatch(readArgs,
                                    770038050, -770038039, System.identityHashCode(wire));
                            try {
                                result = (TaggedValue) ValueFactory.dispatch(new Object[]{bytes,
                                        extra}, 775528302, -775528298, (int) System.currentTimeMillis());
                            } finally {
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                            }
                            int tail = secondaryState;
                            // (tail & 0x1b) + (tail | 0x1b) is tail + 0x1b.
                            primaryState = ((tail
                                    & 0x1b) + (tail | 0x1b)) % 128;
                            return result;
                        }
                    case 20:
                        {
                            // Writes a value list as a size from ValueList, then each value's
                            // slice as array, offset and length. A null list is written as size
                            // zero.
                            ValueList values = (ValueList) args[0];
                            WireStream wire = (WireStream) args[1];
                            int state = secondaryState;
                            // primaryState becomes (secondaryState + 11) % 128.
                            int sum = state + 11;
                            primaryState = sum
                                    % 128;
                            if (sum % 2 == 0) {
                                throw null;
                            }
                            if (values != null) {
                                int both = state & 0x4f;
                                // Sets (state + 0x4f) % 128, from the secondaryState read at the
                                // start of the case.
                                primaryState = (((state
                                        | 0x4f) & ~both) + (both << 1)) % 128;
                                Object[] sizeArgs = new Object[2];
                                sizeArgs[0] = wire;
                                int size = ((Integer) ValueList.dispatch(new Object[]{values},
                                        -12238436, 12238441, System.identityHashCode(values))).intValue();
                                sizeArgs[1] = size;
                                // The size is written with its own key pair, distinct from the one
                                // the entry-list writers use.
                                WireStream.dispatch(sizeArgs,
                                        984540814, -984540795, size);
                                int current = primaryState;
                                int low = current & 0x29;
                                secondaryState = Arith.Ops.subtractMod(low,
                                        ~-(-(current ^ 0x29 | low)), 1, 128);
                                while (index < size) {
                                    int step = secondaryState;
                                    int bits = step & 0x11;
                                    primaryState = (bits
                                            + (step ^ 0x11 | bits)) % 128;
                                    Object[] writeArgs = new Object[4];
                                    writeArgs[0] = wire;
                                    Object[] sliceArgs = new Object[1];
                                    // The value at index is fetched from the list and stored in
                                    // sliceArgs inside the identityHashCode argument. A
                                    // TaggedValue call then returns its ByteSlice.
                                    ByteSlice slice = (ByteSlice) TaggedValue.dispatch(sliceArgs,
                                            -213662060, 213662063,
                                            System.identityHashCode(sliceArgs[0] = (TaggedValue) ValueList.dispatch(new Object[]{values,
                                            index}, -690092357, 690092363, index)));
                                    writeArgs[1] = slice.bytes;
                                    int offset = slice.offset;
                                    writeArgs[2] = offset;
                                    writeArgs[3] = slice.length;
                                    WireStream.dispatch(writeArgs,
                                            1099750571, -1099750551, offset);
                                    // ((index | 2) << 1) − (index ^ 2) is index + 2, and the
                                    // trailing − 1 leaves index + 1. Example: 3 gives (3 << 1) − 1
                                    // − 1 = 4.
                                    index = ((index | 2) << 1) - (index ^ 2) - 1;
                                    int after = secondaryState;
                                    int diff = after & ~0x11 | ~after & 0x11;
                                    int carry = (after & 0x11) << 1;
                                    // Sets (secondaryState + 0x11) % 128.
                                    primaryState = ((diff
                                            ^ carry) + ((carry & diff) << 1)) % 128;
                                }
                                int tail = secondaryState;
                                int doubled = (tail | 0xf) << 1;
                                int negated = -(~tail & 0xf | tail & ~0xf);
                                primaryState = (((doubled
                                        | negated) << 1) - (negated ^ doubled)) % 128;
                                return result;
                            }
                            // Null list: the boxed zero is written with the size key pair and
                            // nothing else.
                            WireStream.dispatch(new Object[]{wire,
                                    zero}, 984540814, -984540795, 0);
                            int tail = primaryState;
                            int diff = tail & ~0x2f | ~tail & 0x2f;
                            int carry = -(-((tail & 0x2f) << 1));
                            secondaryState = ((diff
                                    & carry) + (carry | diff)) % 128;
                            return result;
                        }
                    case 21:
                        {
                            // Writes one tagged value as its slice, using the same two calls as a
                            // single round of the loop in case 20.
                            Object[] writeArgs = new Object[4];
                            Object[] sliceArgs = new Object[1];
                            TaggedValue tagged = (TaggedValue) (sliceArgs[0] = (TaggedValue) args[0]);
                            WireStream wire = (WireStream) args[1];
                            // Sets (secondaryState + 33) % 128.
                            primaryState = (secondaryState
                                    + 33) % 128;
                            writeArgs[0] = wire;
                            ByteSlice slice = (ByteSlice) TaggedValue.dispatch(sliceArgs,
                                    -213662060, 213662063, System.identityHashCode(tagged));
                            writeArgs[1] = slice.bytes;
                            int offset = slice.offset;
                            writeArgs[2] = offset;
                            writeArgs[3] = slice.length;
                            WireStream.dispatch(writeArgs,
                                    1099750571, -1099750551, offset);
                            int state = primaryState;
                            // Sets (state + 0x5d) % 128, via XOR plus doubled AND.
                            secondaryState = ((state
                                    ^ 0x5d) + ((state & 0x5d) << 1)) % 128;
                            return result;
                        }
                    case 22:
                        {
                            // Parses a RecordModel from a byte array. A non-null array is wrapped
                            // in a ByteStream.Source and handed with the model to case 15 (the
                            // keys sum to 15).
                            byte[] bytes = (byte[]) args[0];
                            // The model is stored in early first, so a null array returns it
                            // unchanged through the plain break.
                            early = (RecordModel) args[1];
                            int state = primaryState;
                            int both = state & 0x63;
                            secondaryState = (((state
                                    ^ 0x63 | both) << 1) - (~both & (state | 0x63))) % 128;
                            if (bytes != null) {
                                value = (RecordModel) dispatch(new Object[]{new com.e.c.crypto.ByteStream.Source(bytes),
                                        early}, -1873929538, 1873929553, (int) System.currentTimeMillis());
                                int current = secondaryState;
                                int sum = ((current ^ 0x63 | current & 0x63) << 1) - ~-(~current & 0x63 | current & ~0x63) - 1;
                                primaryState = sum
                                        % 128;
                                if (sum % 2 == 0) {
                                    int trap = 47 / 0;
                                }
                                break produced;
                            }
                            // (state & 0x7b) + (state | 0x7b) is state + 0x7b.
                            secondaryState = ((state
                                    & 0x7b) + (state | 0x7b)) % 128;
                            break;
                        }
                    case 23:
                        {
                            // Writes a tagged value with a different TaggedValue call and a
                            // different wire write than writeTaggedValue and case 17. Case 11 uses
                            // this branch for each entry value.
                            Object[] readArgs = new Object[1];
                            TaggedValue tagged = (TaggedValue) (readArgs[0] = (TaggedValue) args[0]);
                            WireStream wire = (WireStream) args[1];
                            System.currentTimeMillis();
                            System.currentTimeMillis();
                            byte[] bytes = (byte[]) TaggedValue.dispatch(readArgs,
                                    1067361433, -1067361427, System.identityHashCode(tagged));
                            try {
                                WireStream.dispatch(new Object[]{wire,
                                        bytes}, 1623732375, -1623732374, System.identityHashCode(wire));
                            } finally {
                                // The extracted array is wiped even when the write throws.
                                ArrayWiper.wipe(new Object[]{bytes},
                                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                            }
                            int state = primaryState;
                            // sum is state + 0x19.
                            int sum = ((state ^ 0x19 | state & 0x19) << 1) - (~state & 0x19 | state & ~0x19);
                            secondaryState = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                throw null;
                            }
                            return result;
                        }
                    case 24:
                        {
                            // Reads the long from a LongBox. With no pending amount the box is
                            // decoded directly. Otherwise a second box on the same handle carries
                            // the pending amount, is decoded and then closed, while the first
                            // box's pending field stays as it was.
                            LongBox box = (LongBox) args[0];
                            int state = primaryState;
                            int both = state & 0x4f;
                            int sum = ((state | 0x4f) & ~both) + (both << 1);
                            secondaryState = sum
                                    % 128;
                            if (sum % 2 != 0) {
                                int pending = box.pending;
                                throw null;
                            }
                            int pending = box.pending;
                            if (pending == 0) {
                                long number = ((Long) LongCodec.dispatch(new Object[]{box},
                                        -1433808419, 1433808419, (int) System.currentTimeMillis())).longValue();
                                int current = secondaryState;
                                int low = current & 0xd;
                                int diff = (current | 0xd) & ~low;
                                int carry = -(-(low << 1));
                                // diff + carry, with carry = 2·(current & 0xd), is current + 0xd,
                                // and the OR-minus-XOR step keeps that sum.
                                int next = ((diff | carry) << 1) - (diff ^ carry);
                                primaryState = next
                                        % 128;
                                if (next % 2 == 0) {
                                    throw null;
                                }
                                value = number;
                                break produced;
                            }
                            // The copy receives the pending amount read from the first box; the
                            // first box is not written.
                            LongBox copy = new LongBox(box.handle(),
                                    0);
                            long number;
                            try {
                                copy.pending = pending;
                                number = ((Long) LongCodec.dispatch(new Object[]{copy},
                                        -1433808419, 1433808419, (int) System.currentTimeMillis())).longValue();
                            } catch (Throwable e) {
                                // Same pattern as case 5: the copy is closed on the failure path,
                                // and a failure from close is added to the first error as
                                // suppressed.
                                Throwable primary = e;
                                try {
                                    throw primary;
                                } catch (Throwable rethrown) {
                                    Throwable pendingError = rethrown;
                                    closing: {
                                        try {
                                            copy.close();
                                        } catch (Throwable suppressed) {
                                            primary.addSuppressed(suppressed);
                                            break closing;
                                        }
                                        int current = primaryState;
                                        secondaryState = Arith.Ops.sumMod(current
                                                ^ 0x7a, (current & 0x7a) << 1, -1, 128);
                                    }
                                    throw pendingError;
                                }
                            }
                            // Success path: close runs after decoding. If it throws, that
                            // throwable propagates and the decoded number is not returned.
                            copy.close();
                            int tail = primaryState;
                            int low = tail & 0x57;
                            int high = -(-(tail | 0x57));
                            // (low & high) + (high | low) is low + high, which is tail + 0x57.
                            secondaryState = ((low
                                    & high) + (high | low)) % 128;
                            value = number;
                            break produced;
                        }
                    default:
                        {
                            // Handles every key sum not listed above. It writes the long held by
                            // the LongBox in args[1] to the wire in args[0], reading that long
                            // through case 24 (the keys sum to 24).
                            Object[] writeArgs = new Object[2];
                            WireStream wire = (WireStream) (writeArgs[0] = (WireStream) args[0]);
                            Object[] boxArgs = {(LongBox) args[1]};
                            // Sets (secondaryState + 99) % 128.
                            primaryState = (secondaryState
                                    + 99) % 128;
                            writeArgs[1] = ((Long) dispatch(boxArgs,
                                    927946316, -927946292, (int) System.currentTimeMillis())).longValue();
                            WireStream.dispatch(writeArgs,
                                    -385608099, 385608103, System.identityHashCode(wire));
                            System.currentTimeMillis();
                            System.currentTimeMillis();
                            return result;
                        }
                }
                // Reached only by a plain break, from case 18 or from case 22 with a null array.
                return early;
            }
            // Reached by break produced; every case that breaks to the label sets value first.
            result = value;
            return result;
        } catch (Throwable thrown) {
            // rethrow never returns. The throw only makes this branch end abruptly, and the caller
            // sees the first throwable, checked or not, without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads a count from the wire in args[1], then a key array and a value array per entry. Each
     * key is put as a ByteSlice and each value as a TaggedValue with tag 34 into the EntryList in
     * args[0]. A negative count reads until the Boolean wire call returns true.
     */
    public static void readEntryList(Object[] args) {
        int index = 0;
        EntryList entries = (EntryList) args[0];
        Object[] countArgs = new Object[1];
        WireStream wire = (WireStream) args[1];
        countArgs[0] = wire;
        int state = secondaryState;
        int both = state & 0x35;
        primaryState = Arith.Ops.subtractMod((state
                ^ 0x35 | both) << 1, ~-((state | 0x35) & ~both), 1, 128);
        // A null list is rejected before the count is read.
        Objects.requireNonNull(entries);
        int count = ((Integer) WireStream.dispatch(countArgs,
                815120687, -815120665, System.identityHashCode(wire))).intValue();
        int current = secondaryState;
        int low = current & 0x19;
        int diff = (current | 0x19) & ~low;
        int carry = low << 1;
        // Sets (secondaryState + 0x19) % 128, via diff plus carry.
        primaryState = (((diff
                | carry) << 1) - (diff ^ carry)) % 128;
        while (true) {
            // Reset each round, so a failed key read wipes null rather than the previous key,
            // which now belongs to a stored entry.
            byte[] keyBytes = null;
            if (count >= 0) {
                int step = primaryState;
                // −2 − ~x is x − 1, so this is (primaryState + 0x27) % 128.
                secondaryState = (-2
                        - ~((step & 0x28) + (step | 0x28))) % 128;
                // A count of 0 exits before any read.
                if (index >= count) {
                    break;
                }
                int bits = step & 0x75;
                int mixed = -(-(step ^ 0x75 | bits));
                secondaryState = (((bits
                        | mixed) << 1) - (mixed ^ bits)) % 128;
            } else if ((Boolean) WireStream.dispatch(new Object[]{wire},
                    -1014706746, 1014706759, System.identityHashCode(wire))) {
                break;
            }
            Object[] putArgs;
            byte[] valueBytes;
            try {
                putArgs = new Object[3];
                putArgs[0] = entries;
                // Both arrays are read before anything is put, so a failed read leaves the list
                // without a half-built entry.
                keyBytes = (byte[]) WireStream.dispatch(new Object[]{wire},
                        24549061, -24549040, System.identityHashCode(wire));
                valueBytes = (byte[]) WireStream.dispatch(new Object[]{wire},
                        24549061, -24549040, System.identityHashCode(wire));
            } catch (Exception e) {
                // Only the key array is wiped; valueBytes is never assigned when either read
                // fails.
                ArrayWiper.wipe(new Object[]{keyBytes},
                        -1821864722, 1821864723, (int) System.currentTimeMillis());
                throw e;
            }
            int next = secondaryState
                    + 24;
            // ~next + 2·next is next − 1, so primaryState becomes (secondaryState + 23) % 128.
            primaryState = (~next
                    + (next << 1)) % 128;
            putArgs[1] = new ByteSlice(keyBytes);
            // Uses tag 34, the same tag cases 10 and 18 give to values built from raw bytes.
            putArgs[2] = new TaggedValue(34, new ByteSlice(valueBytes));
            TaggedValue previous = (TaggedValue) EntryList.dispatch(putArgs,
                    -1585937774, 1585937809, System.identityHashCode(entries));
            // Counts entries in both modes, though only counted mode compares it against a bound.
            index++;
            int after = secondaryState;
            primaryState = Arith.Ops.subtractMod((after
                    ^ 0x49 | after & 0x49) << 1, ~-(~after & 0x49 | after & ~0x49), 1, 128);
        }
        int tail = primaryState;
        int flipped = tail ^ 0x6b;
        int doubled = (tail & 0x6b | flipped) << 1;
        int negated = -flipped;
        // sum is doubled + negated, that is tail + 0x6b.
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        secondaryState = sum
                % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    /**
     * Extracts a tagged value's bytes with the same call as case 9 and writes them with the same
     * wire call as case 17. The array is wiped even when the write throws.
     */
    public static void writeTaggedValue(Object[] args) {
        Object[] readArgs = new Object[1];
        TaggedValue tagged = (TaggedValue) (readArgs[0] = (TaggedValue) args[0]);
        WireStream wire = (WireStream) args[1];
        // Sets (secondaryState + 5) % 128.
        primaryState = (secondaryState
                + 5) % 128;
        byte[] bytes = (byte[]) TaggedValue.dispatch(readArgs,
                -778502650, 778502655, System.identityHashCode(tagged));
        try {
            WireStream.dispatch(new Object[]{wire,
                    bytes}, 1341493090, -1341493075, System.identityHashCode(wire));
        } finally {
            ArrayWiper.wipe(new Object[]{bytes},
                    -1821864722, 1821864723, (int) System.currentTimeMillis());
        }
        int state = primaryState;
        int both = state & 0x29;
        int doubled = (state ^ 0x29 | both) << 1;
        int negated = -((state | 0x29) & ~both);
        // doubled is 2·(state | 0x29) and negated is −(state ^ 0x29); their sum, formed by (a & b)
        // + (a | b), is state + 0x29.
        int sum = (doubled & negated) + (negated | doubled);
        secondaryState = sum
                % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reads a count with its own key pair, then one byte array per value, appending each as a
     * TaggedValue with tag 34 to the ValueList in args[0]. A negative count reads until the
     * Boolean wire call returns true.
     */
    public static void readValueList(Object[] args) {
        int index = 0;
        ValueList values = (ValueList) args[0];
        Object[] countArgs = new Object[1];
        WireStream wire = (WireStream) args[1];
        countArgs[0] = wire;
        int state = primaryState;
        // Sets (primaryState + 0x2d) % 128.
        secondaryState = (((state
                | 0x2d) << 1) - (state ^ 0x2d)) % 128;
        Objects.requireNonNull(values);
        int count = ((Integer) WireStream.dispatch(countArgs,
                943995623, -943995618, System.identityHashCode(wire))).intValue();
        int current = secondaryState;
        int low = current & 0x21;
        int diff = (current | 0x21) & ~low;
        int carry = -(-(low << 1));
        // doubled − overlap is taken at each loop top. The first round yields secondaryState +
        // 0x21 from before the loop; later rounds yield secondaryState + 0x45 as read at the end
        // of the previous round.
        int doubled = (diff | carry) << 1;
        int overlap = diff ^ carry;
        while (true) {
            // In counted mode this value is replaced at once by secondaryState + 25.
            primaryState = (doubled
                    - overlap) % 128;
            if (count >= 0) {
                int next = (secondaryState
                        + 25) % 128;
                primaryState = next;
                // A count of 0 exits before any read.
                if (index >= count) {
                    break;
                }
                next += 115;
                secondaryState = next
                        % 128;
            } else if ((Boolean) WireStream.dispatch(new Object[]{wire},
                    -1014706746, 1014706759, System.identityHashCode(wire))) {
                break;
            }
            Object[] putArgs = new Object[2];
            putArgs[0] = values;
            byte[] bytes = (byte[]) WireStream.dispatch(new Object[]{wire},
                    24549061, -24549040, System.identityHashCode(wire));
            putArgs[1] = new TaggedValue(34, new ByteSlice(bytes));
            ValueList.dispatch(putArgs,
                    -956620354, 956620356, System.identityHashCode(values));
            // plus is index + 0x51, by XOR plus doubled AND.
            int plus = (index & ~0x51 | ~index & 0x51) + ((index & 0x51) << 1);
            int masked = plus | 0xffffffb0;
            int shifted = masked << 1;
            int negated = -(masked & ~(plus & ~0x4f));
            // masked & ~(plus & ~0x4f) is plus ^ ~0x4f, so index becomes plus + ~0x4f, which is
            // plus − 0x50: a net +1. Example: index 2 gives plus 0x53, and 0x53 − 0x50 = 3.
            index = ((shifted | negated) << 1) - (negated ^ shifted);
            int after = secondaryState;
            int bits = after & 0x45;
            int mixed = -(-(after ^ 0x45 | bits));
            // Prepares the next loop-top value: bits + mixed, which is after + 0x45.
            doubled = (bits | mixed) << 1;
            overlap = mixed ^ bits;
        }
        int tail = secondaryState;
        // sum is tail + 7.
        int sum = ((tail | 7) << 1) - (tail ^ 7);
        primaryState = sum
                % 128;
        if (sum % 2 == 0) {
            throw null;
        }
    }

    /**
     * Writes an entry list as a size followed by each key slice and value slice, each as array,
     * offset and length. A null list is written as size 0.
     */
    public static void writeEntryList(Object[] args) {
        int index = 0;
        EntryList entries = (EntryList) args[0];
        WireStream wire = (WireStream) args[1];
        // primaryState becomes (secondaryState + 49) % 128.
        int sum = secondaryState
                + 49;
        int state = sum % 128;
        primaryState = state;
        if (sum % 2 == 0) {
            throw null;
        }
        if (entries != null) {
            int low = state & 0x1f;
            int either = state ^ 0x1f | low;
            // Sets (state + 0x1f) % 128, using low as the AND and either as the OR.
            secondaryState = (((low
                    | either) << 1) - (either ^ low)) % 128;
            Object[] sizeArgs = new Object[2];
            sizeArgs[0] = wire;
            int size = ((Integer) EntryList.dispatch(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).intValue();
            sizeArgs[1] = size;
            // Uses the same size key pair as case 11, so both entry-list writers produce the same
            // size field.
            WireStream.dispatch(sizeArgs,
                    2027605755, -2027605748, size);
            int current = primaryState;
            int both = current & 0xb;
            int any = current | 0xb;
            while (true) {
                // both + any is current + 0xb in the first round. In later rounds it is after +
                // 0x29, where after is the primaryState from the end of the previous round.
                secondaryState = (both
                        + any) % 128;
                if (index >= size) {
                    break;
                }
                int step = secondaryState;
                int bits = step & 0x77;
                // Sets (step + 0x77) % 128.
                primaryState = (((step
                        | 0x77) & ~bits) + (bits << 1)) % 128;
                Object[] valueArgs = new Object[4];
                Object[] keyArgs = new Object[4];
                keyArgs[0] = wire;
                Object[] sliceArgs = new Object[1];
                Entry entry = (Entry) EntryList.dispatch(new Object[]{entries,
                        index}, -476052109, 476052115, index);
                ByteSlice key = entry.key;
                // The value's ByteSlice is fetched before the key is written, with the same
                // TaggedValue call as case 20.
                ByteSlice slice = (ByteSlice) TaggedValue.dispatch(sliceArgs,
                        -213662060, 213662063,
                        System.identityHashCode(sliceArgs[0] = entry.value));
                keyArgs[1] = key.bytes;
                int keyOffset = key.offset;
                keyArgs[2] = keyOffset;
                keyArgs[3] = key.length;
                valueArgs[0] = wire;
                // The key slice goes first, then the value slice, each passing its offset as the
                // last key.
                WireStream.dispatch(keyArgs,
                        1099750571, -1099750551, keyOffset);
                valueArgs[1] = slice.bytes;
                int valueOffset = slice.offset;
                valueArgs[2] = valueOffset;
                valueArgs[3] = slice.length;
                WireStream.dispatch(valueArgs,
                        1099750571, -1099750551, valueOffset);
                int doubled = (index ^ 1 | index & 1) << 1;
                int negated = -(~index & 1 | index & ~1);
                // 2·(index | 1) − (index ^ 1) is index + 1. Example: 6 gives 14 − 7 = 7.
                index = ((doubled | negated) << 1) - (negated ^ doubled);
                int after = primaryState;
                both = after & ~0x29 | ~after & 0x29;
                any = (after & 0x29) << 1;
            }
            int tail = primaryState;
            int shared = tail & 0x37;
            // total is tail + 0x37.
            int total = ((tail | 0x37) & ~shared) + (shared << 1);
            secondaryState = total
                    % 128;
            if (total % 2 != 0) {
                throw null;
            }
            return;
        }
        // Null list: a literal 0 is boxed as an Integer and written with the size key pair.
        WireStream.dispatch(new Object[]{wire,
                0}, 2027605755, -2027605748, 0);
        int tail = secondaryState;
        primaryState = Arith.Ops.subtractMod(tail
                & 1, ~(tail | 1), 1, 128);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time. A throws
        // clause with an otherwise free type variable is inferred as RuntimeException at the call
        // site, which lets checked throwables escape undeclared. The declared return value is
        // never produced.
        throw (T) thrown;
    }
}
