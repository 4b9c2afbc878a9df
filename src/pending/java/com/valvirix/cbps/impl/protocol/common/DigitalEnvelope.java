/*
 * Keeps an EntryList of byte buffers filed under integer key hashes and moves it to and from a
 * Dispatcher stream. Accessors read or store a byte array under one of two fixed keys. writeTo
 * emits an opening call, then a numeric tag and the encoded token for each entry, then a closing
 * call. readFrom reads tags and buffers back and files each under the key that tag stands for.
 * Every method also steps the static cursor and counter modulo 128, and the parity of the stepped
 * value picks which of two paths runs. equals, hashCode and toString defer to the list.
 */
package com.valvirix.cbps.impl.protocol.common;

import util.DeliverActivationCodeCoroutine;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.engine.common.crypto.HexDigits;

import java.util.Objects;

/**
 * Serves as a ZoneAdjustable over EntryList, so wrap and unwrap convert between an envelope and a
 * bare list. Because the class is final, the exact-class test in equals behaves like an instanceof
 * test.
 */
public final class DigitalEnvelope implements ClosableSource, ZoneAdjustable<DigitalEnvelope, EntryList> {
    // Shared state stepped on every call; its parity selects the trap branches below.
    public static int cursor;
    /**
     * counter starts at 1 and cursor at 0. Both are static, so a call on any envelope changes the
     * values that the next call on any other envelope sees.
     */
    public static int counter = 1;
    /**
     * The list that every read and write goes through. It is fixed at construction and is shared
     * with anyone who holds the same EntryList, such as callers of getDelegate or unwrap.
     */
    public final EntryList delegate;

    public DigitalEnvelope() {
        // A default envelope starts with a fresh, empty EntryList.
        this.delegate = new EntryList();
    }

    public DigitalEnvelope(EntryList delegate) {
        // A null list is rejected with NullPointerException, so delegate is never null afterwards.
        this.delegate = Objects.requireNonNull(delegate);
    }

    public final byte[] getBytes() {
        int state = cursor;
        // The xor-plus-doubled-and pattern is plain addition, so next is cursor + 35. From cursor
        // 0 it is 35, which is odd, and the else path fetches the bytes.
        int next = (state ^ 0x23) + ((state & 0x23) << 1);
        counter = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        byte[] bytes;
        if (parity == 0) {
            bytes = (byte[]) EntryList.dispatch(new Object[]{entries, -982512956}, -2043086592, 2043086635, -982512956);
            int trap = 59 / 0;
        } else {
            // Reads the array stored under key -982512956, the key writeBytes stores under and
            // writeTo marks with tag 2.
            bytes = (byte[]) EntryList.dispatch(new Object[]{entries, -982512956}, -2043086592, 2043086635, -982512956);
        }
        return bytes;
    }

    public final byte[] getEncodedBytes() {
        int state = cursor;
        // (state & 0x47) + (state | 0x47) equals state + 71, so cursor 0 gives 71, which is odd,
        // and the second lookup runs.
        int next = (state & 0x47) + (state | 0x47);
        counter = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            byte[] bytes = (byte[]) EntryList.dispatch(new Object[]{entries, -463179689}, -2043086592, 2043086635, -463179689);
            throw null;
        }
        // Reads the array under key -463179689, the key writeRawBytes uses and writeTo marks with
        // tag 3.
        byte[] bytes = (byte[]) EntryList.dispatch(new Object[]{entries, -463179689}, -2043086592, 2043086635, -463179689);
        int current = counter;
        int common = current & 0x41;
        int shifted = (current ^ 0x41 | common) << 1;
        int negated = -((current | 0x41) & ~common);
        // shifted is twice (counter | 0x41) and negated is minus (counter ^ 0x41), so sum is
        // counter + 65; its parity decides whether the method returns.
        int sum = (shifted ^ negated) + ((negated & shifted) << 1);
        cursor = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    public final EntryList getDelegate() {
        int state = cursor;
        int common = state & 0x67;
        int merged = -(-(state | 0x67));
        // common + merged is (state & 0x67) + (state | 0x67), which is cursor + 103.
        int next = (common ^ merged) + ((merged & common) << 1);
        counter = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            int trap = 55 / 0;
        }
        // Returns the live list rather than a copy, so callers can change the envelope's contents
        // through it.
        return entries;
    }

    public final void writeBytes(byte[] value) {
        int state = cursor;
        // The same addition trick makes next cursor + 39.
        int next = (state ^ 0x27) + ((state & 0x27) << 1);
        counter = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity == 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -982512956, value}, -2010918906, 2010918933, -982512956);
            int trap = 83 / 0;
        } else {
            // Stores value under key -982512956, where getBytes later finds it; the returned
            // TaggedBuffer is not used.
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -982512956, value}, -2010918906, 2010918933, -982512956);
        }
    }

    public final void writeRawBytes(byte[] value) {
        // Unlike the other accessors, this one reads counter and writes cursor, with next being
        // counter + 77.
        int state = counter;
        int next = (state ^ 0x4d) + ((state & 0x4d) << 1);
        cursor = next % 128;
        int parity = next % 2;
        EntryList entries = delegate;
        if (parity != 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -463179689, value}, -2010918906, 2010918933, -463179689);
            throw null;
        }
        // Stores value under key -463179689, where getEncodedBytes reads it back.
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entries, -463179689, value}, -2010918906, 2010918933, -463179689);
        int current = counter;
        int common = current & 0xd;
        // ~x here is -x - 1, so after = common + (counter | 0xd), which is counter + 13.
        int after = common - ~-(-(current ^ 0xd | common)) - 1;
        cursor = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer source) {
        int state = cursor;
        int merged = state | 0x6b;
        // 2(state | 0x6b) - (state ^ 0x6b) is state + 107, so counter becomes cursor + 107 mod
        // 128.
        counter = ((merged << 1) - (~(state & 0x6b) & merged)) % 128;
        // The source must really be an EntryList, or the cast throws ClassCastException. The
        // receiver's own delegate plays no part in the result.
        EntryList entries = (EntryList) source;
        DigitalEnvelope envelope = new DigitalEnvelope(entries);
        int current = counter;
        int common = current & 0x6b;
        int shifted = (current ^ 0x6b | common) << 1;
        int negated = -((current | 0x6b) & ~common);
        int next = ((shifted & negated) + (negated | shifted)) % 128;
        cursor = next;
        int overlap = next & 0x71;
        // after is next + 113, found the same way.
        int after = ((next ^ 0x71 | overlap) << 1) - (~overlap & (next | 0x71));
        counter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return envelope;
    }

    @Override
    public final TaggedBuffer unwrap() {
        int state = cursor;
        counter = DeliverActivationCodeCoroutine.differenceMod((state | 0x46) << 1, state ^ 0x46, 1, 128);
        // Going through getDelegate rather than the field steps cursor and counter a second time
        // within this call.
        EntryList entries = getDelegate();
        int current = cursor;
        int common = current & 0x3f;
        int merged = current ^ 0x3f | common;
        // counter becomes cursor + 63, since common xor merged plus twice their and adds (cursor &
        // 0x3f) to (cursor | 0x3f).
        counter = ((common ^ merged) + ((merged & common) << 1)) % 128;
        // Returns the same list object that wrap was given, so wrap followed by unwrap gives back
        // the identical list.
        return entries;
    }

    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int state = counter + 9;
        cursor = state % 128;
        int parity = state % 2;
        int index = 0;
        EntryList entries = delegate;
        int size;
        populated: {
            if (parity != 0) {
                size = ((Integer) EntryList.dispatch(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
                int trap = 1 / 0;
                if (size != 0) {
                    break populated;
                }
            } else {
                // The entry count comes from the list; zero entries falls through to the empty
                // case below.
                size = ((Integer) EntryList.dispatch(new Object[]{entries}, 206574900, -206574866, System.identityHashCode(entries))).intValue();
                if (size != 0) {
                    break populated;
                }
            }
            int current = cursor;
            int common = current & 0x75;
            // common + (cursor | 0x75) is cursor + 117.
            counter = (common + (current ^ 0x75 | common)) % 128;
            // Empty list: write a zero-length header and stop.
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            // counter becomes cursor + 61 before the early return.
            counter = (cursor + 61) % 128;
            return;
        }
        // For a non-empty list the opening call carries no count, unlike the empty case, which
        // passes 0.
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int current = cursor;
        int flipped = current ^ 0x79;
        int shifted = (current & 0x79 | flipped) << 1;
        int negated = -flipped;
        // shifted is twice (cursor | 0x79) and negated is minus (cursor ^ 0x79), and the outer
        // form adds them, giving cursor + 121.
        counter = (((shifted | negated) << 1) - (shifted ^ negated)) % 128;
        // Entries are visited in list order from index 0. size is read once before the loop, so
        // entries added during it are not written.
        while (index < size) {
            int step = cursor;
            counter = DeliverActivationCodeCoroutine.sumMod(step ^ 0x78, (step & 0x78) << 1, -1, 128);
            SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{entries, index}, -476052109, 476052115, index);
            // The key hash picks the tag: -1688289974 writes 1, -982512956 writes 2 and -463179689
            // writes 3. Any other key writes nothing for that entry, though index still advances.
            int keyHash = token.getKeyHash();
            // Each entry kind is written with its own tag: 1L, 2L or 3L.
            if (keyHash != -1688289974) {
                int next;
                if (keyHash != -982512956) {
                    if (keyHash == -463179689) {
                        // After the tag, SecureToken.dispatch produces the token's encoded form,
                        // which OpcodeDispatcher writes to the dispatcher.
                        Dispatcher.invoke(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.dispatch(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.dispatch(args, 148616186, -148616183, (int) System.currentTimeMillis());
                        // -2 - ~x equals x - 1, so cursor becomes counter + 83.
                        next = (-2 - ~(counter + 84)) % 128;
                        cursor = next;
                    }
                } else {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    args[0] = SecureToken.dispatch(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatch(args, 148616186, -148616183, (int) System.currentTimeMillis());
                    int latest = counter;
                    int overlap = latest & 0x3d;
                    next = DeliverActivationCodeCoroutine.differenceMod((latest | 0x3d) & ~overlap, ~-(-(overlap << 1)), 1, 128);
                    cursor = next;
                }
            } else {
                Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                Object[] args = new Object[2];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                args[0] = SecureToken.dispatch(tokenArgs);
                args[1] = dispatcher;
                OpcodeDispatcher.dispatch(args, 148616186, -148616183, (int) System.currentTimeMillis());
                int latest = counter;
                int overlap = latest & 0x5d;
                int merged = -(-(latest ^ 0x5d | overlap));
                // (overlap & merged) + (merged | overlap) is counter + 93.
                cursor = ((overlap & merged) + (merged | overlap)) % 128;
            }
            int low = index & 0x56;
            // raised is index + 86. For index 0, low is 0, index | 0x56 is 86, and 0 - ~86 - 1 is
            // 86.
            int raised = low - ~-(-(index ^ 0x56 | low)) - 1;
            int trimmed = raised & ~0x54;
            // These two lines subtract 85, so index advances by one. Raised 86 gives trimmed 2,
            // raised ^ ~0x54 | 2 is -1, and 2 + (-1) is 1.
            index = trimmed + (raised ^ 0xffffffab | trimmed);
            // counter becomes cursor + 89 for the next pass.
            counter = (cursor + 89) % 128;
        }
        // The closing call follows the last entry; the empty case returns before reaching it.
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int last = counter;
        // The flipped bits plus twice the shared bits add 0x41, so cursor becomes counter + 65.
        cursor = ((last & ~0x41 | ~last & 0x41) + ((last & 0x41) << 1)) % 128;
    }

    @Override
    public final void readFrom(Dispatcher dispatcher) {
        int state = cursor;
        // doubled is cursor + 114, and ~doubled + 2 * doubled is doubled - 1, so counter becomes
        // cursor + 113.
        int doubled = ((state | 0x72) << 1) - (state ^ 0x72);
        counter = (~doubled + (doubled << 1)) % 128;
        // The count read first decides how the loop below ends.
        int size = ((Integer) Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        // cursor becomes counter + 91.
        cursor = (counter + 91) % 128;
        int index = 0;
        while (true) {
            readNext: {
                // A negative size means the end is signalled by the stream itself.
                if (size >= 0) {
                    int current = counter;
                    int common = current & 0x41;
                    int merged = current ^ 0x41 | common;
                    int next = (common ^ merged) + ((common & merged) << 1);
                    cursor = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    // With a known count, the loop stops once index reaches size, so a size of 0
                    // reads nothing.
                    if (index < size) {
                        cursor = ((current & 0x1b) + (current | 0x1b)) % 128;
                        break readNext;
                    }
                } else if (!(Boolean) Dispatcher.invoke(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                    break readNext;
                }
                int latest = cursor;
                int shifted = (latest | 0x61) << 1;
                int negated = -(~latest & 0x61 | latest & ~0x61);
                int sum = (shifted & negated) + (negated | shifted);
                counter = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return;
            }
            // Each entry starts with a long tag narrowed to int. Tags 1, 2 and 3 map back to the
            // three keys writeTo uses, and any other value stores nothing while index still grows.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = delegate;
            if (tag != 1) {
                if (tag != 2) {
                    if (tag == 3) {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // The buffer is read from the dispatcher with HexDigits.keyChars as an
                        // extra argument, then filed in the delegate under the tag-3 key; the
                        // returned TaggedBuffer is unused.
                        TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher, HexDigits.keyChars}, -1199257055, 1199257074, (int) System.currentTimeMillis());
                        args[1] = -463179689;
                        args[2] = buffer;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -463179689);
                        int latest = counter;
                        cursor = ((latest ^ 0x3f) + ((latest & 0x3f) << 1)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher, HexDigits.keyChars}, -1199257055, 1199257074, (int) System.currentTimeMillis());
                    args[1] = -982512956;
                    args[2] = buffer;
                    // Tag 2 files the buffer under -982512956, the key getBytes reads.
                    TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -982512956);
                    int latest = counter;
                    int shifted = (latest | 0x63) << 1;
                    int negated = -(~latest & 0x63 | latest & ~0x63);
                    cursor = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher, HexDigits.keyChars}, -1199257055, 1199257074, (int) System.currentTimeMillis());
                args[1] = -1688289974;
                args[2] = buffer;
                // Tag 1 files the buffer under -1688289974, a key that no accessor here reads.
                TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -1688289974);
                // -2 - ~(cursor + 54) is cursor + 53.
                counter = (-2 - ~(cursor + 54)) % 128;
            }
            // The inner form is index + 2, and -2 - ~y is y - 1, so index grows by one: from 0, y
            // is 2 and the result is 1.
            index = -2 - ~(((index | 2) << 1) - (index ^ 2));
            int latest = cursor;
            // counter becomes cursor + 61.
            counter = ((latest ^ 0x3d) + ((latest & 0x3d) << 1)) % 128;
        }
    }

    @Override
    public final boolean equals(Object other) {
        int state = counter + 39;
        int next = state % 128;
        cursor = next;
        if (state % 2 != 0) {
            throw null;
        }
        // An identical reference counts as equal without the list being examined.
        if (this == other) {
            int common = next & 0x5b;
            counter = (((next ^ 0x5b | common) << 1) - ((next | 0x5b) & ~common)) % 128;
            return true;
        }
        if (other != null) {
            next += 91;
            counter = next % 128;
            if (next % 2 == 0) {
                other.getClass();
                throw null;
            }
            Class<?> otherClass = other.getClass();
            // Only an exact DigitalEnvelope qualifies, and equality is then whatever
            // EntryList.equals reports for the two lists.
            if (DigitalEnvelope.class == otherClass) {
                EntryList otherEntries = ((DigitalEnvelope) other).delegate;
                boolean equals = delegate.equals(otherEntries);
                int current = cursor;
                int common = current & 0x41;
                int after = common - ~-(-(current ^ 0x41 | common)) - 1;
                counter = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                return equals;
            }
        }
        // A null or any other class falls through to false.
        int current = counter;
        cursor = (((current | 0x25) << 1) - (current ^ 0x25)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        cursor = (counter + 121) % 128;
        // The hash is the list's own, which keeps it consistent with equals comparing lists.
        int hashCode = delegate.hashCode();
        int state = cursor;
        // The flipped bits plus twice the shared bits give cursor + 47.
        int next = (state & ~0x2f | ~state & 0x2f) + ((state & 0x2f) << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            int trap = 19 / 0;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        counter = (cursor + 77) % 128;
        // The text is the list's toString, with nothing about the envelope added.
        String text = delegate.toString();
        int state = counter;
        int flipped = state & ~0x7b | ~state & 0x7b;
        int doubled = -(-((state & 0x7b) << 1));
        // flipped is counter ^ 0x7b and doubled is twice counter & 0x7b, and the outer form adds
        // them, giving counter + 123.
        cursor = (((flipped | doubled) << 1) - (doubled ^ flipped)) % 128;
        return text;
    }
}
