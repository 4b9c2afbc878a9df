/*
 * Holds one profile as an EntryList of keyed entries and moves it to and from a codec as a
 * sequence of tag-value pairs. The getters and putLong read or store single entries through
 * EntryList.dispatch. Each entry key is paired with one tag: readFrom stores tag 1 under
 * 882901243, tag 2 under 1931071374, tag 3 under 681994155 and tag 4 under -1563803460, and
 * writeTo maps those keys back to the same tags. fromDigest and toDigest convert between a profile
 * and its list without copying. Every method also updates the two static scratch integers, which
 * all instances share.
 */
package com.valvirix.cbps.impl.repo;

import support.BiometricAuthCallback;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/*

  Profile record kept in an EntryList and serialized as tagged fields:
  1 and 3 hold bytes, 2 a long, 4 a nested buffer.

*/

public final class HceProfile implements ClosableSource, ZoneAdjustable<HceProfile, EntryList> {

    // Scratch state changed on every call; its parity selects the trap branches.
    public static int counter;
    /**
     * Starts at 1. With that value, the first getFirstBytes call computes 1 + 0x41 = 66, which is
     * even, so it takes the normal return path.
     */
    public static int step = 1;

    /**
     * The list that backs this profile. toDigest hands it out directly, and fromDigest adopts a
     * given list directly, so both sides see later changes.
     */
    public final EntryList data;

    public HceProfile() {
        data = new EntryList();
    }

    /**
     * Wraps an existing list rather than copying it. A null list fails here with a
     * NullPointerException instead of failing later on first use.
     */
    public HceProfile(EntryList data) {
        this.data = Objects.requireNonNull(data);
    }

    /**
     * Returns the entry stored under key 882901243, which readFrom fills from tag 1. Both branches
     * make the same lookup.
     */
    public final byte[] getFirstBytes() {
        int next = step + 0x41;
        counter = next % 128;
        EntryList entries = data;
        if (next % 2 != 0) {
            byte[] bytes = (byte[]) EntryList.dispatch(new Object[]{entries, 882901243}, -2043086592, 2043086635, 882901243);
            throw null;
        }
        return (byte[]) EntryList.dispatch(new Object[]{entries, 882901243}, -2043086592, 2043086635, 882901243);
    }

    /**
     * Reads the entry under key 1931071374 (tag 2) and unboxes it, so the dispatch must return a
     * Long.
     */
    public final long getLong() {
        step = (counter + 0x23) % 128;
        long returnValue = ((Long) EntryList.dispatch(new Object[]{data, 1931071374}, -58677266, 58677307, 1931071374)).longValue();
        step = (counter + 0x75) % 128;
        return returnValue;
    }

    /**
     * Returns the entry under key 681994155, which readFrom fills from tag 3.
     */
    public final byte[] getSecondBytes() {
        counter = (step + 0x67) % 128;
        byte[] bytes = (byte[]) EntryList.dispatch(new Object[]{data, 681994155}, -2043086592, 2043086635, 681994155);
        int next = step + 0x4f;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    /**
     * Returns the nested buffer under key -1563803460 (tag 4). Both branches make the same lookup.
     * The comparison between left and right, both derived from this object's identity hash, only
     * decides which branch runs.
     */
    public final TaggedBuffer getBuffer() {
        int hash = System.identityHashCode(this);
        // Opaque predicate built from the identity hash
        int left = ~(~hash | 0x1d16a89d | 0x43b1faa7) * 130 + 12085503 + 0x36daab00
                + (~(hash | 0x5fb7fabf) | 0x110a885) * 130;
        int right = ((~hash & 0x10400944 | hash & 0x043142a1)
                + (hash & 0x18c61d46 | 0x08861402 | ~hash & 0x043142a1)) * 497 + 0xf0f639b4;
        EntryList entries = data;
        TaggedBuffer buffer;
        if (left > right) {
            buffer = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -1563803460}, -259198221, 259198234, -1563803460);
            int trap = 29 / 0;
        } else {
            buffer = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -1563803460}, -259198221, 259198234, -1563803460);
        }
        return buffer;
    }

    /**
     * Stores val under key 1931071374, the same key getLong reads and writeTo emits as tag 2. The
     * buffer the dispatch returns is not used.
     */
    public final void putLong(long val) {
        int next = step + 0x5d;
        counter = next % 128;
        EntryList entries = data;
        if (next % 2 != 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 1931071374, val}, 711052233, -711052208, 1931071374);
            throw null;
        }
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 1931071374, val}, 711052233, -711052208, 1931071374);
    }

    /**
     * Casts the digest to EntryList, so any other TaggedBuffer throws ClassCastException. The new
     * profile shares that list instead of copying it.
     */
    @Override
    public final ZoneAdjustable fromDigest(TaggedBuffer digest) {
        counter = (step + 0x15) % 128;
        HceProfile profile = new HceProfile((EntryList) digest);
        int current = step;
        int adjusted = BiometricAuthCallback.diffMod(current ^ 0x47, ~((current & 0x47) << 1), 1, 128);
        counter = adjusted;
        int next = adjusted + 0x2b;
        step = next % 128;
        if (next % 2 == 0) {
            int trap = 70 / 0;
        }
        return profile;
    }

    /**
     * Returns the backing list itself. A later fromDigest on the result therefore gives a profile
     * that shares entries with this one.
     */
    @Override
    public final TaggedBuffer toDigest() {
        int current = (counter + 0x43) % 128;
        step = current;
        int next = current + 0xb;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        next = current + 0x7d;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return data;
    }

    /**
     * Writes the entries as a stream. An empty list produces a single dispatch carrying 0.
     * Otherwise the entries go between one codec dispatch before the loop and one after it.
     */
    @Override
    public final void writeTo(Dispatcher codec) {
        int next = counter + 0x15;
        step = next % 128;
        EntryList entries = data;
        // The entry count, taken from the list at the start. The loop indexes from 0 up to this
        // value.
        int size = ((Integer) EntryList.dispatch(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        if (next % 2 == 0) {
            int trap = 26 / 0;
        }
        if (size == 0) {
            // The empty case writes nothing more and returns before the bracketing dispatches.
            Dispatcher.dispatch(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            int after = counter + 75;
            step = after % 128;
            if (after % 2 == 0) {
                int trap = 19 / 0;
            }
            return;
        }
        Dispatcher.dispatch(new Object[]{codec}, 1208310311, -1208310305, System.identityHashCode(codec));
        int nextStep = (counter + 9) % 128;
        int index = 0;
        while (true) {
            step = nextStep;
            if (index >= size) {
                break;
            }
            step = (counter + 11) % 128;
            SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{entries, index}, -476052109, 476052115, index);
            // Each field is written as its tag followed by its value
            switch (token.getKeyHash()) {

                // Key 1931071374 is emitted as tag 2. Its stored value is first unwrapped to a
                // long through TaggedBuffer.dispatch, then written with the same codec call used
                // for the tag.
                case 1931071374: {
                    System.identityHashCode(token);
                    Object[] valueArgs = {SecureToken.getValue(new Object[]{token})};
                    long writeValue = ((Long) TaggedBuffer.dispatch(valueArgs, -1260180363, 1260180373, System.identityHashCode(valueArgs[0]))).longValue();
                    Dispatcher.dispatch(new Object[]{codec, 2L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    Dispatcher.dispatch(new Object[]{codec, writeValue}, -1172939656, 1172939670, System.identityHashCode(codec));
                    step = (counter + 0x25) % 128;
                    break;
                }

                // Key 882901243 becomes tag 1. The byte payload is written by OpcodeDispatcher
                // with the same opcode as tag 3, and readFrom reads both with one shared opcode.
                case 882901243: {
                    Dispatcher.dispatch(new Object[]{codec, 1L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    System.identityHashCode(token);
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{token}), codec}, 148616186, -148616183, (int) System.currentTimeMillis());
                    counter = (step + 0x6d) % 128;
                    break;
                }
                case 681994155: {
                    Dispatcher.dispatch(new Object[]{codec, 3L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    System.identityHashCode(token);
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{token}), codec}, 148616186, -148616183, (int) System.currentTimeMillis());
                    int current = counter;
                    step = BiometricAuthCallback.diffMod(current & 0x1b, ~(current | 0x1b), 1, 128);
                    break;
                }

                // Tag 4 uses its own opcode for the nested buffer, matching the separate read
                // opcode that readFrom uses for tag 4.
                case -1563803460: {
                    Dispatcher.dispatch(new Object[]{codec, 4L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    System.identityHashCode(token);
                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{token}), codec}, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    counter = (step + 0x5b) % 128;
                    break;
                }
                // Entries under any other key are skipped and produce no output, so they are lost
                // in a write-then-read round trip.
                default:
                    break;
            }
            index = index + 1;
            int latest = counter;
            nextStep = BiometricAuthCallback.sumMod(latest ^ 0x40, (latest & 0x40) << 1, 1, 128);
        }
        Dispatcher.dispatch(new Object[]{codec}, -1564088360, 1564088362, System.identityHashCode(codec));
        int last = counter + 0x4f;
        step = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    /**
     * Reads an entry count first. A count of zero or more reads exactly that many tag-value pairs,
     * so 0 returns at once. A negative count keeps reading until the codec reports its end.
     */
    @Override
    public final void readFrom(Dispatcher codec) {
        counter = (step + 0x1b) % 128;
        int size = ((Integer) Dispatcher.dispatch(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec))).intValue();
        counter = (step + 0x2d) % 128;
        int read = 0;
        while (true) {
            boolean hasNext;
            if (size >= 0) {
                int next = step + 7;
                int current = next % 128;
                counter = current;
                if (next % 2 != 0) {
                    throw null;
                }
                hasNext = read < size;
                if (hasNext) {
                    step = (current + 0x23) % 128;
                }
            } else {
                // A negative size means the entries run until the codec reports the end
                boolean atEnd = (Boolean) Dispatcher.dispatch(new Object[]{codec}, -1014706746, 1014706759, System.identityHashCode(codec));
                hasNext = !atEnd;
            }
            if (!hasNext) {
                int end = counter + 0x59;
                step = end % 128;
                if (end % 2 == 0) {
                    int trap = 32 / 0;
                }
                return;
            }
            // The tag is read with the same long-reading call used for tag 2's value, then
            // narrowed to int.
            int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{codec}, 1223668793, -1223668793, System.identityHashCode(codec))).longValue();
            EntryList entries = data;
            switch (tag) {
                case 1: {
                    // Tags 1 and 3 share this payload opcode, which mirrors the single write
                    // opcode that writeTo uses for them.
                    TaggedBuffer payload = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec}, -1807999328, 1807999342, (int) System.currentTimeMillis());
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 882901243, payload}, 2116549048, -2116549025, 882901243);
                    int current = step;
                    counter = BiometricAuthCallback.diffMod(current ^ 0x27, ~((current & 0x27) << 1), 1, 128);
                    break;
                }
                case 2: {
                    // Tag 2's value follows directly as a long and goes under the same key that
                    // putLong uses.
                    long val = ((Long) Dispatcher.dispatch(new Object[]{codec}, 1223668793, -1223668793, System.identityHashCode(codec))).longValue();
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 1931071374, val}, 711052233, -711052208, 1931071374);
                    step = (counter + 0x6b) % 128;
                    break;
                }
                case 3: {
                    TaggedBuffer payload = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec}, -1807999328, 1807999342, (int) System.currentTimeMillis());
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, 681994155, payload}, 2116549048, -2116549025, 681994155);
                    int current = counter;
                    step = BiometricAuthCallback.diffMod((current | 0xf) << 1, ~-(current ^ 0xf), 1, 128);
                    break;
                }
                case 4: {
                    // Tag 4 has its own read opcode, which pairs with writeTo's separate opcode
                    // for nested buffers.
                    TaggedBuffer payload = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{codec}, -241019805, 241019823, (int) System.currentTimeMillis());
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -1563803460, payload}, 2116549048, -2116549025, -1563803460);
                    int current = counter;
                    step = BiometricAuthCallback.diffMod(current ^ 0x4f, ~((current & 0x4f) << 1), 1, 128);
                    break;
                }
                // An unknown tag stores nothing and reads no value, so the codec's next item is
                // taken as the following tag.
                default:
                    break;
            }
            // Counts every pair, unknown tags included, toward the declared size.
            read = read + 1;
            counter = (step + 0x63) % 128;
        }
    }

    /**
     * Two profiles are equal only when both are exactly HceProfile and their lists are equal.
     * Identity returns true first, and null falls through to false.
     */
    @Override
    public final boolean equals(Object o) {
        int current = counter;
        step = BiometricAuthCallback.diffMod(current ^ 0x7d, ~((current & 0x7d) << 1), 1, 128);
        if (this == o) {
            current += 37;
            step = current % 128;
            return true;
        }
        if (o != null) {
            int next = current + 5;
            step = next % 128;
            if (next % 2 == 0) {
                o.getClass();
                throw null;
            }
            if (HceProfile.class == o.getClass()) {
                HceProfile session = (HceProfile) o;
                boolean equal = data.equals(session.data);
                step = (counter + 0x21) % 128;
                return equal;
            }
        }
        step = (counter + 0x41) % 128;
        return false;
    }

    /**
     * Delegates to the list, so profiles that equals treats as equal produce equal hash codes.
     */
    @Override
    public final int hashCode() {
        step = (counter + 0x31) % 128;
        int run = data.hashCode();
        step = (counter + 0x19) % 128;
        return run;
    }

    /**
     * Uses the list's text, so a profile prints the same as its digest.
     */
    @Override
    public final String toString() {
        int next = counter + 0xf;
        step = next % 128;
        TaggedBuffer buffer = data;
        if (next % 2 == 0) {
            buffer.toString();
            throw null;
        }
        String text = buffer.toString();
        int after = step + 0x67;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return text;
    }

}
