/*
 * Wraps one EntryList holding a device's entries, each tagged by a key hash. of, fromValue and the
 * constructors wrap a list, and toBytes and getCommand read single entries back through
 * EntryList.dispatch. writeTo passes every entry to a Codec behind a kind marker, 1 for a command
 * and 2 for bytes, and readFrom reads a count and then marked entries back into the same list.
 * Equality, hashing and text all delegate to the wrapped list. Every method also advances the
 * static counters m and n, each step reducing a sum modulo 128.
 */
package com.valvirix.cbps.impl.types.basic;

import com.engine.api.core.dispatch.BlobParser;
import com.e.a.a.dispatch.ClosableSource;
import com.engine.api.core.dispatch.Codec;
import com.engine.api.core.dispatch.EntryHolder;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import defaults.DeviceCommand;

import java.util.Objects;

/**
 * Final, so equals can match classes exactly; handle is the only instance state, and the counters
 * are static, so every instance advances the same two values.
 */
public final class DeviceId implements ClosableSource, ZoneAdjustable<DeviceId, EntryList> {
    // Rolling counters that drive the parity checks in every method.
    public static int m;
    /**
     * With n starting at 1 and m at 0, the first call to of computes 96, an even value, and
     * returns normally.
     */
    public static int n = 1;
    /**
     * The reference never changes after construction, but the list it points to is filled in place
     * by readFrom.
     */
    public final EntryList handle;

    /**
     * Starts from a fresh empty list, so readFrom on a new instance fills a list that no other
     * object has been given.
     */
    public DeviceId() {
        handle = new EntryList();
    }

    public DeviceId(final EntryList handle) {
        // Rejecting null here lets toBytes, equals, hashCode and toString dereference handle
        // without checking.
        Objects.requireNonNull(handle);
        this.handle = handle;
    }

    public static DeviceId of(final EntryList handle) {
        final DeviceId candidate = new DeviceId(handle);
        int counter = n;
        // The expression equals counter + 95, because 2(a|b) − (a^b) is a + b, and then one is
        // taken off; with n = 1 it gives 96, so m becomes 96 and the even result returns the new
        // instance.
        int next = ((counter | 0x60) << 1) - (counter ^ 0x60) - 1;
        m = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return candidate;
    }

    public final byte[] toBytes() {
        int counter = n;
        // Equals n + 53, reduced modulo 128.
        m = (((counter | 0x35) << 1) - (counter ^ 0x35)) % 128;
        Object[] args = new Object[2];
        Integer tag = -1737061407;
        args[0] = handle;
        args[1] = tag;
        // Looks up the entry with key hash -1737061407 and casts the result to a byte array; the
        // tag goes both into args and into the last argument.
        final byte[] value = (byte[]) EntryList.dispatch(args, 308722771, -308722762, -1737061407);
        m = (n + 65) % 128;
        return value;
    }

    public final DeviceCommand getCommand() {
        int counter = m;
        // Stores m + 5 in n, then adds 63; the parity of that sum picks one of the two branches
        // below.
        int next = (n = (((counter | 5) << 1) - (counter ^ 5)) % 128) + 63;
        m = next % 128;
        int parity = next % 2;
        EntryList list = handle;
        DeviceCommand value;
        found: {
            missing: {
                if (parity != 0) {
                    value = DeviceCommand.fromIndex(((Integer) EntryList.dispatch(new Object[]{list, -335348587},
                            1418429785, -1418429783, -335348587)).intValue());
                    int trap = 59 / 0;
                    if (value == null) {
                        break missing;
                    }
                } else {
                    // Reads the integer stored under key hash -335348587 and maps it to a
                    // DeviceCommand; a null mapping jumps past this block, where value is set to
                    // null.
                    value = DeviceCommand.fromIndex(((Integer) EntryList.dispatch(new Object[]{list, -335348587},
                            1418429785, -1418429783, -335348587)).intValue());
                    if (value == null) {
                        break missing;
                    }
                }
                int current = m;
                int shared = current & 0xd;
                // Evaluates to current + 13, since (c|13) & ~(c&13) is c^13.
                int step = ((current | 0xd) & ~shared) + (shared << 1);
                n = step % 128;
                if (step % 2 == 0) {
                    int trap = 28 / 0;
                }
                break found;
            }
            int current = m;
            int sum = (current ^ 0x1c) + ((current & 0x1c) << 1);
            // sum is current + 28 and ~sum + 2·sum is sum − 1, so n becomes current + 27.
            n = (~sum + (sum << 1)) % 128;
            value = null;
        }
        // An index with no matching command therefore ends in NullPointerException instead of a
        // null return.
        Objects.requireNonNull(value);
        int current = n;
        int shared = current & 0x33;
        // Equals current + 51, because (c^51) | (c&51) is c|51.
        int step = shared + (current ^ 0x33 | shared);
        m = step % 128;
        if (step % 2 != 0) {
            int trap = 70 / 0;
        }
        return value;
    }

    public final EntryList toValue() {
        // m becomes n + 39; -2 - ~x is x − 1, so next is m + 47.
        int next = -2 - ~((m = (n + 39) % 128) + 48);
        n = next % 128;
        int parity = next % 2;
        // Returns the live list itself, so changes made through the result change this id.
        final EntryList value = handle;
        if (parity == 0) {
            int trap = 44 / 0;
        }
        return value;
    }

    @Override
    public final ZoneAdjustable fromValue(final TaggedBuffer source) {
        int counter = m;
        // Equals counter + 17.
        int next = ((counter | 0x11) << 1) - (counter ^ 0x11);
        n = next % 128;
        int parity = next % 2;
        // The cast accepts only an EntryList; any other TaggedBuffer throws ClassCastException,
        // and a null source fails inside of through the constructor's null check.
        EntryList list = (EntryList) source;
        if (parity == 0) {
            of(list);
            throw null;
        }
        final DeviceId candidate = of(list);
        // n becomes m + 49, using the m that of has just set.
        n = (m + 49) % 128;
        return candidate;
    }

    @Override
    public final TaggedBuffer toTagged() {
        int counter = m;
        int shifted = (counter | 0x5d) << 1;
        int negated = -(~counter & 0x5d | counter & ~0x5d);
        // The result is shifted + negated, which is 2(c|93) − (c^93), so n becomes m + 93.
        n = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
        // Going through toValue also runs toValue's counter steps; the value returned is the same
        // live handle.
        final EntryList value = toValue();
        int next = n + 39;
        m = next % 128;
        if (next % 2 != 0) {
            int trap = 63 / 0;
        }
        return value;
    }

    @Override
    public final void writeTo(final Codec target) {
        int counter = n;
        int sum = (counter & 0x78) + (counter | 0x78);
        // sum is n + 120 and next is sum − 1, so m becomes n + 119.
        int next = ~sum + (sum << 1);
        m = next % 128;
        int parity = next % 2;
        EntryList list = handle;
        int entries;
        nonEmpty: {
            if (parity != 0) {
                entries = ((Integer) EntryList.dispatch(new Object[]{list},
                        206574900, -206574866, System.identityHashCode(list))).intValue();
                int trap = 39 / 0;
                if (entries != 0) {
                    break nonEmpty;
                }
            } else {
                // Reads the number of entries in the list; zero falls through to the empty case
                // below.
                entries = ((Integer) EntryList.dispatch(new Object[]{list},
                        206574900, -206574866, System.identityHashCode(list))).intValue();
                if (entries != 0) {
                    break nonEmpty;
                }
            }
            // An empty list sends only the value 0 to the target and returns, skipping both the
            // opening call and the closing call used for a non-empty list.
            Codec.dispatch(new Object[]{target, 0}, 2027605755, -2027605748, 0);
            int emptyBase = n;
            int emptyStep = (emptyBase & ~0x7d | ~emptyBase & 0x7d) - ~-(-((emptyBase & 0x7d) << 1)) - 1;
            m = emptyStep % 128;
            if (emptyStep % 2 != 0) {
                int trap = 86 / 0;
            }
            return;
        }
        // Opening call, made once before the loop and paired with the closing call after it.
        Codec.dispatch(new Object[]{target}, 1208310311, -1208310305, System.identityHashCode(target));
        int base = m;
        int low = base & 0x61;
        int high = -(-(base ^ 0x61 | low));
        // low + high equals base + 97, since high works out to base | 0x61.
        n = ((low ^ high) + ((high & low) << 1)) % 128;
        int index = 0;
        // Visits entries 0 through entries − 1 in order; the count is read once before the loop,
        // so the list must keep its size while it is written.
        while (index < entries) {
            int step = m + 49;
            n = step % 128;
            handled: {
                EntryHolder entry;
                bytesEntry: {
                    // -1737061407 marks a raw bytes entry, -335348587 a command entry
                    if (step % 2 == 0) {
                        entry = (EntryHolder) EntryList.dispatch(new Object[]{list, index},
                                -476052109, 476052115, index);
                        int keyHash = entry.getKeyHash();
                        int trap = 73 / 0;
                        if (keyHash == -1737061407) {
                            break bytesEntry;
                        }
                        if (keyHash != -335348587) {
                            break handled;
                        }
                    } else {
                        // Fetches the entry at index and branches on its key hash; an entry with
                        // any other key hash is skipped and nothing is sent for it.
                        entry = (EntryHolder) EntryList.dispatch(new Object[]{list, index},
                                -476052109, 476052115, index);
                        int keyHash = entry.getKeyHash();
                        if (keyHash == -1737061407) {
                            break bytesEntry;
                        }
                        if (keyHash != -335348587) {
                            break handled;
                        }
                    }
                    Object[] outer = new Object[1];
                    Object[] inner = {entry};
                    System.identityHashCode(entry);
                    // Extracts the entry's value, turns it into an integer index through
                    // TaggedBuffer.dispatch and maps that to a DeviceCommand; a null command sends
                    // nothing for this entry.
                    final DeviceCommand command = DeviceCommand.fromIndex(((Integer) TaggedBuffer.dispatch(outer,
                            133283821, -133283820,
                            System.identityHashCode(outer[0] = EntryHolder.extractValue(inner))))
                            .intValue());
                    if (command != null) {
                        int current = m;
                        n = (((current | 0xd) << 1) - (current ^ 0xd)) % 128;
                        // Sends kind 1L and then the command's id, both as longs; readFrom treats
                        // kind 1 as a second long that it resolves with DeviceCommand.fromCode.
                        Codec.dispatch(new Object[]{target, 1L},
                                -1172939656, 1172939670, System.identityHashCode(target));
                        Codec.dispatch(new Object[]{target, (long) command.getId()},
                                -1172939656, 1172939670, System.identityHashCode(target));
                        int after = m;
                        int xor = after ^ 9;
                        int carry = (after & 9) << 1;
                        n = (((xor | carry) << 1) - (carry ^ xor)) % 128;
                    }
                    break handled;
                }
                // A bytes entry sends kind 2L, then BlobParser.dispatch receives the entry's value
                // and the target together.
                Codec.dispatch(new Object[]{target, 2L}, -1172939656, 1172939670, System.identityHashCode(target));
                Object[] args = new Object[2];
                Object[] entryArgs = {entry};
                System.identityHashCode(entry);
                args[0] = EntryHolder.extractValue(entryArgs);
                args[1] = target;
                BlobParser.dispatch(args, 398408985, -398408968, (int) System.currentTimeMillis());
                int current = n;
                int shifted = (current ^ 0x5c) + ((current & 0x5c) << 1);
                m = (~shifted + (shifted << 1)) % 128;
            }
            // (index&1)·2 + (index^1) is index + 1: index 0 gives 0 + 1, and index 1 gives 2 + 0.
            index = ((index & 1) << 1) + (index ^ 1);
            int loopBase = n;
            m = (-2 - ~((loopBase ^ 0x2e) + ((loopBase & 0x2e) << 1))) % 128;
        }
        // Closing call, paired with the opening call made before the loop.
        Codec.dispatch(new Object[]{target}, -1564088360, 1564088362, System.identityHashCode(target));
        int tail = m + 104;
        // This is tail − 1, so n becomes m + 103.
        int finalStep = ~tail + (tail << 1);
        n = finalStep % 128;
        if (finalStep % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void readFrom(final Codec stream) {
        int counter = m;
        int low = counter & 0x35;
        int merged = counter ^ 0x35 | low;
        // low + merged is counter + 53, and its parity picks the starting index.
        int next = (low & merged) + (merged | low);
        n = next % 128;
        int count;
        int index;
        if (next % 2 == 0) {
            // Reads the entry count from the stream before any entry.
            count = ((Integer) Codec.dispatch(new Object[]{stream},
                    815120687, -815120665, System.identityHashCode(stream))).intValue();
            index = 1;
        } else {
            count = ((Integer) Codec.dispatch(new Object[]{stream},
                    815120687, -815120665, System.identityHashCode(stream))).intValue();
            index = 0;
        }
        int base = n;
        m = ((base & 0x31) + (base | 0x31)) % 128;
        // A negative count means the stream signals its own end.
        while (true) {
            // A count of zero or more bounds the loop by index; a negative count instead asks the
            // stream before each entry, and true ends the loop.
            if (count >= 0) {
                int current = n;
                int shared = current & 0x2d;
                int rest = ~shared & (current | 0x2d);
                int doubled = shared << 1;
                m = ((rest & doubled) + (doubled | rest)) % 128;
                // With a known count, the loop stops after count entries, so a count of 0 reads
                // nothing.
                if (index >= count) {
                    break;
                }
                m = ((current ^ 0x13) + ((current & 0x13) << 1)) % 128;
            } else if ((Boolean) Codec.dispatch(new Object[]{stream},
                    -1014706746, 1014706759, System.identityHashCode(stream))) {
                break;
            }
            // Reads the entry kind as a long and narrows it to int; kinds other than 1 and 2
            // consume nothing more and store nothing.
            int kind = (int) ((Long) Codec.dispatch(new Object[]{stream},
                    1223668793, -1223668793, System.identityHashCode(stream))).longValue();
            EntryList list = handle;
            if (kind != 1) {
                if (kind == 2) {
                    Object[] args = new Object[3];
                    args[0] = list;
                    // Parses the bytes straight from the stream and stores them under key hash
                    // -1737061407; the buffer that the store returns is not used.
                    TaggedBuffer bytes = (TaggedBuffer) BlobParser.dispatch(new Object[]{stream},
                            1044636992, -1044636982, (int) System.currentTimeMillis());
                    args[1] = -1737061407;
                    args[2] = bytes;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                            2116549048, -2116549025, -1737061407);
                    int current = n;
                    m = counter.CounterMath.step((current | 0x52) << 1, current ^ 0x52, 1, 128);
                }
            } else {
                // A kind 1 entry carries a second long that is resolved to a command by code; an
                // unknown code yields null, and nothing is stored.
                final DeviceCommand command = DeviceCommand.fromCode((int) ((Long) Codec.dispatch(new Object[]{stream},
                        1223668793, -1223668793, System.identityHashCode(stream))).longValue());
                if (command != null) {
                    int stepped = -2 - ~(m + 74);
                    n = stepped % 128;
                    if (stepped % 2 == 0) {
                        Object[] args = new Object[3];
                        args[0] = list;
                        int name = command.name();
                        args[1] = -335348587;
                        args[2] = name;
                        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                                -901054084, 901054088, -335348587);
                        int trap = 4 / 0;
                    } else {
                        Object[] args = new Object[3];
                        args[0] = list;
                        int name = command.name();
                        args[1] = -335348587;
                        args[2] = name;
                        // Stores the command under key hash -335348587, the key that getCommand
                        // and writeTo read.
                        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                                -901054084, 901054088, -335348587);
                    }
                }
            }
            // These steps compute index + 1: combined is index − 99, and the bit and kept pair
            // then adds 0x64, so index 0 becomes -99 and then 1.
            int cleared = index & ~0x62;
            int shiftedOr = (index ^ 0xffffff9d | cleared) << 1;
            int negated = -((index | 0xffffff9d) & ~cleared);
            int combined = ((shiftedOr | negated) << 1) - (negated ^ shiftedOr);
            int bit = combined & 0x64;
            int kept = ~bit & (combined | 0x64);
            int doubledBit = -(-(bit << 1));
            index = (doubledBit | kept) + (kept & doubledBit);
            int loopBase = m;
            int lowBits = loopBase & 0xf;
            n = counter.CounterMath.step(lowBits, ~-(-(loopBase ^ 0xf | lowBits)), 1, 128);
        }
        int tail = m;
        int flipped = tail & ~5 | ~tail & 5;
        int carry = -(-((tail & 5) << 1));
        // flipped + carry is tail + 5, so n ends at m + 5.
        n = ((flipped & carry) + (carry | flipped)) % 128;
    }

    @Override
    public final boolean equals(final Object o) {
        int counter = n;
        int xor = counter ^ 0x5f;
        int carry = -(-((counter & 0x5f) << 1));
        // Equals counter + 95.
        int next = ((xor & carry) + (xor | carry)) % 128;
        m = next;
        // The identity check returns before any list comparison.
        if (this == o) {
            int shared = next & 0x43;
            int step = shared - ~-(-(next ^ 0x43 | shared)) - 1;
            n = step % 128;
            if (step % 2 == 0) {
                int trap = 13 / 0;
            }
            return true;
        }
        if (o != null) {
            m = ((counter ^ 0x63) + ((counter & 0x63) << 1)) % 128;
            Class<?> type = o.getClass();
            // Matches the exact class rather than using instanceof; the class is final, so no
            // subclass can reach this point.
            if (DeviceId.class == type) {
                EntryList other = ((DeviceId) o).handle;
                // Two ids are equal when their lists are equal, which matches hashCode's use of
                // the same handle.
                final boolean condition = handle.equals(other);
                int current = n;
                int shared = current & 0x71;
                int step = shared + (current ^ 0x71 | shared);
                m = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                return condition;
            }
        }
        int current = n;
        int sum = (current & 0x6a) + (current | 0x6a);
        // This is sum − 1, that is current + 105; it is reached for null and for any other class.
        m = (~sum + (sum << 1)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int counter = n;
        m = ((counter ^ 0x67) + ((counter & 0x67) << 1)) % 128;
        // Delegates to the list, so ids with equal handles get the same hash code.
        int hashCode = handle.hashCode();
        int current = n;
        m = counter.CounterMath.step((current ^ 0x73 | current & 0x73) << 1,
                ~-(~current & 0x73 | current & ~0x73), 1, 128);
        return hashCode;
    }

    @Override
    public final String toString() {
        int counter = n;
        // Equals counter + 85.
        int next = ((counter | 0x55) << 1) - (counter ^ 0x55);
        m = next % 128;
        int parity = next % 2;
        // The text is the list's own toString, with nothing added.
        final String s = handle.toString();
        if (parity != 0) {
            int trap = 35 / 0;
        }
        int current = m;
        int shared = current & 0x2d;
        int either = current | 0x2d;
        // shared + either is current + 45.
        int step = (shared ^ either) + ((either & shared) << 1);
        n = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return s;
    }

}
