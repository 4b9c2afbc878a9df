/*
 * Holds an EntryList of SecureToken entries and moves it to and from a Dispatcher stream. writeTo
 * emits each entry under a small numeric tag chosen from its key hash. readFrom maps those tags
 * back to the same key hashes as it stores the values read into the list, so the two methods must
 * stay in step. restore and of wrap a given list in a new instance, and asBuffer, equals, hashCode
 * and toString all work on the wrapped list. Every method also advances the static step and
 * counter fields, whose parity checks decide whether a path completes.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import util.TextUtil;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CbpsSdkError implements ClosableSource, ZoneAdjustable<CbpsSdkError, EntryList> {

    public static int step = 1;

    // Scrambled state advanced by every method; its parity guards each path.
    public static int counter;

    /**
     * The field is final, so it is never replaced after construction. asBuffer hands out this same
     * reference, so changes made through it show in equals, hashCode and toString.
     */
    public final EntryList entryList;

    public CbpsSdkError() {
        this.entryList = new EntryList();
    }

    /**
     * Null is rejected here, and the no-argument constructor creates its own list, so entryList is
     * non-null in either case.
     */
    public CbpsSdkError(EntryList entryList) {
        Objects.requireNonNull(entryList);
        this.entryList = entryList;
    }

    /**
     * Counter becomes step + 0x3f, because the xor part plus the doubled common bits adds the two
     * operands; with step 1 that gives 64.
     */
    public static CbpsSdkError of(EntryList entryList) {
        CbpsSdkError result = new CbpsSdkError(entryList);
        int seed = step;
        int common = seed & 0x3f;
        int diff = (seed | 0x3f) & ~common;
        int carry = common << 1;
        counter = (((diff | carry) << 1) - (diff ^ carry)) % 128;
        return result;
    }

    @Override
    public final ZoneAdjustable<CbpsSdkError, EntryList> restore(TaggedBuffer taggedBuffer) {
        int seed = step;
        int sum = (seed & 0x79) + (seed | 0x79);
        counter = sum % 128;
        int parity = sum % 2;
        EntryList entries = (EntryList) taggedBuffer;
        if (parity != 0) {
            CbpsSdkError.of(entries);
            throw null;
        }
        return CbpsSdkError.of(entries);
    }

    @Override
    public final TaggedBuffer asBuffer() {
        // The sum is step + 0x1f, which is 32 for step 1; only an even sum lets the list be
        // returned.
        int seed = step;
        int sum = (seed ^ 0x1f) + ((seed & 0x1f) << 1);
        int next = sum % 128;
        counter = next;
        if (sum % 2 != 0) {
            step = TextUtil.combine((next | 0x56) << 1, next ^ 0x56, 1, 128);
            int trap = 33 / 0;
        } else {
            step = TextUtil.combine((next | 0x56) << 1, next ^ 0x56, 1, 128);
        }
        return this.entryList;
    }

    @Override
    public final void writeTo(Dispatcher dispatcher) {
        int seed = counter;
        step = TextUtil.combine((seed ^ 0x73 | seed & 0x73) << 1, ~-(~seed & 0x73 | seed & ~0x73), 1, 128);
        Object[] sizeArgs = new Object[1];
        EntryList entryList = this.entryList;
        sizeArgs[0] = entryList;
        // The value returned here is used as the entry count. Zero takes the short branch below.
        // Any other value leads to an opening dispatch on the dispatcher alone, one record per
        // index from 0 to size - 1, and a closing dispatch after the loop.
        int size = ((Integer) EntryList.invoke(sizeArgs, 206574900, -206574866, System.identityHashCode(entryList))).intValue();
        if (size == 0) {
            int emptySeed = step;
            int emptySum = (emptySeed & 2) + (emptySeed | 2);
            counter = (~emptySum + (emptySum << 1)) % 128;
            // An empty list is written with this single dispatch carrying 0, and none of the calls
            // below are made.
            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int doneSeed = step;
            int doneCommon = doneSeed & 0x5f;
            int doneMixed = doneSeed ^ 0x5f | doneCommon;
            int doneSum = ((doneCommon | doneMixed) << 1) - (doneMixed ^ doneCommon);
            counter = doneSum % 128;
            if (doneSum % 2 != 0) {
                int trap = 18 / 0;
            }
            return;
        }
        Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int startSeed = counter;
        int startCommon = startSeed & 0x17;
        int startCarry = (startSeed ^ 0x17 | startCommon) << 1;
        int startNeg = -((startSeed | 0x17) & ~startCommon);
        step = ((startCarry ^ startNeg) + ((startNeg & startCarry) << 1)) % 128;
        int index = 0;
        while (index < size) {
            int loopSeed = counter;
            step = TextUtil.combine((loopSeed ^ 0x35 | loopSeed & 0x35) << 1, ~-(~loopSeed & 0x35 | loopSeed & ~0x35), 1, 128);
            // Each entry is fetched by index and sorted by its key hash. Hashes 1853176582,
            // 3191576 and -970674652 are written with tags 1, 3 and 2. These are the same pairs
            // readFrom decodes, so changing one side alone breaks reading back what was written.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entryList, index}, -476052109, 476052115, index);
            int keyHash = token.getKeyHash();
            int sum;
            int carry;
            if (keyHash != -970674652) {
                if (keyHash != 3191576) {
                    if (keyHash == 1853176582) {
                        // The tag goes out first, then the token's value is passed with the
                        // dispatcher to OpcodeDispatcher. A token whose hash matches none of the
                        // three branches writes nothing, but the loop still moves past it.
                        Dispatcher.dispatch(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] writeArgs = new Object[2];
                        Object[] valueArgs = {token};
                        System.identityHashCode(token);
                        writeArgs[0] = SecureToken.getValue(valueArgs);
                        writeArgs[1] = dispatcher;
                        OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int entrySeed = counter;
                        int entryCommon = entrySeed & 3;
                        int entryMixed = entrySeed ^ 3 | entryCommon;
                        step = (((entryCommon | entryMixed) << 1) - (entryMixed ^ entryCommon)) % 128;
                    }
                } else {
                    Dispatcher.dispatch(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] valueArgs = {token};
                    System.identityHashCode(token);
                    writeArgs[0] = SecureToken.getValue(valueArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int entrySeed = step;
                    int entryCommon = entrySeed & 0x77;
                    int entryMixed = -(-(entrySeed ^ 0x77 | entryCommon));
                    sum = entryCommon ^ entryMixed;
                    carry = entryMixed & entryCommon;
                    counter = (sum + (carry << 1)) % 128;
                }
            } else {
                Dispatcher.dispatch(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                Object[] writeArgs = new Object[2];
                Object[] valueArgs = {token};
                System.identityHashCode(token);
                writeArgs[0] = SecureToken.getValue(valueArgs);
                writeArgs[1] = dispatcher;
                OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                int entrySeed = step;
                int entryCommon = entrySeed & 0x67;
                int entryDiff = (entrySeed | 0x67) & ~entryCommon;
                int entryCarry = -(-(entryCommon << 1));
                sum = entryDiff ^ entryCarry;
                carry = entryDiff & entryCarry;
                counter = (sum + (carry << 1)) % 128;
            }
            index = index + 1;
            int stepSeed = counter;
            step = (((stepSeed | 0x71) << 1) - (stepSeed ^ 0x71)) % 128;
        }
        Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int endSeed = counter;
        int endCommon = endSeed & 0x7b;
        int endCarry = (endSeed ^ 0x7b | endCommon) << 1;
        int endNeg = -((endSeed | 0x7b) & ~endCommon);
        // This works out to counter + 0x7b, so the method only returns normally when counter is
        // even at this point.
        int endSum = (endCarry & endNeg) + (endNeg | endCarry);
        step = endSum % 128;
        if (endSum % 2 == 0) {
            int trap = 16 / 0;
        }
    }

    @Override
    public final void readFrom(Dispatcher dispatcher) {
        int seed = counter;
        int common = seed & 0x4f;
        step = (((seed | 0x4f) & ~common) + (common << 1)) % 128;
        // A count of 0 ends the loop at its first bound check, so nothing is read or stored.
        int size = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        step = (counter + 1) % 128;
        int index = 0;
        // A negative size means the entry count is unknown and an end marker is read instead.
        while (true) {
            if (size >= 0) {
                int boundSeed = step;
                int boundCommon = boundSeed & 0x4d;
                int boundMixed = boundSeed ^ 0x4d | boundCommon;
                int boundNext = ((boundCommon ^ boundMixed) + ((boundMixed & boundCommon) << 1)) % 128;
                counter = boundNext;
                // Counter is updated before this check, so on the final pass it already holds step
                // + 0x4d.
                if (index >= size) {
                    break;
                }
                int boundDiff = boundNext ^ 0x2f;
                int boundCarry = (boundNext & 0x2f | boundDiff) << 1;
                int boundNeg = -boundDiff;
                step = ((boundCarry & boundNeg) + (boundNeg | boundCarry)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each entry starts with a tag, read as a long and narrowed to int. Tags 1, 2 and 3
            // map to key hashes 1853176582, -970674652 and 3191576, the same pairing writeTo uses,
            // and the value read next is stored under that key.
            int keyTag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entryList = this.entryList;
            int sum;
            int carry;
            // Any other tag reads no value and stores nothing, yet index still advances, so with a
            // known size that entry counts toward the total.
            if (keyTag != 1) {
                if (keyTag == 2) {
                    Object[] putArgs = new Object[3];
                    putArgs[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                    putArgs[1] = -970674652;
                    putArgs[2] = value;
                    // The value goes into the list held by this instance, so readFrom changes this
                    // object in place instead of building a new one.
                    TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, -970674652);
                    int entrySeed = counter;
                    step = TextUtil.combine((entrySeed ^ 0x3d | entrySeed & 0x3d) << 1, ~-(~entrySeed & 0x3d | entrySeed & ~0x3d), 1, 128);
                } else if (keyTag == 3) {
                    Object[] putArgs = new Object[3];
                    putArgs[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                    putArgs[1] = 3191576;
                    putArgs[2] = value;
                    TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, 3191576);
                    int entrySeed = counter;
                    sum = (entrySeed | 0x67) << 1;
                    carry = -(~entrySeed & 0x67 | entrySeed & ~0x67);
                    step = ((sum ^ carry) + ((carry & sum) << 1)) % 128;
                }
            } else {
                Object[] putArgs = new Object[3];
                putArgs[0] = entryList;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int) System.currentTimeMillis());
                putArgs[1] = 1853176582;
                putArgs[2] = value;
                TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(putArgs, 2116549048, -2116549025, 1853176582);
                int entrySeed = counter;
                sum = entrySeed & 0x6d;
                carry = entrySeed ^ 0x6d | sum;
                step = ((sum ^ carry) + ((carry & sum) << 1)) % 128;
            }
            index = index + 1;
            int stepSeed = counter;
            step = TextUtil.combine((stepSeed | 0x64) << 1, stepSeed ^ 0x64, 1, 128);
        }
        int endSeed = counter;
        int endDiff = endSeed ^ 0x43;
        int endCarry = (endSeed & 0x43 | endDiff) << 1;
        int endNeg = -endDiff;
        step = ((endCarry & endNeg) + (endCarry | endNeg)) % 128;
    }

    @Override
    public final boolean equals(Object o) {
        int seed = counter;
        // This simplifies to counter + 0x73, so the check passes only when counter is even; for
        // example, counter 0 gives 115, which is odd and passes.
        int sum = -2 - ~((seed & 0x74) + (seed | 0x74));
        int next = sum % 128;
        step = next;
        if (sum % 2 == 0) {
            throw null;
        }
        if (this == o) {
            int diff = next & ~0x3f | ~next & 0x3f;
            int carry = (next & 0x3f) << 1;
            int total = (diff & carry) + (diff | carry);
            counter = total % 128;
            if (total % 2 != 0) {
                throw null;
            }
            return true;
        }
        if (o != null) {
            int common = seed & 0x69;
            int carry = (seed ^ 0x69 | common) << 1;
            int neg = -((seed | 0x69) & ~common);
            step = ((carry ^ neg) + ((neg & carry) << 1)) % 128;
            Class<?> otherClass = o.getClass();
            // The exact class is compared rather than using instanceof, so only another
            // CbpsSdkError can be equal. Equality then rests entirely on the wrapped lists.
            if (CbpsSdkError.class == otherClass) {
                EntryList other = ((CbpsSdkError) o).entryList;
                boolean equal = this.entryList.equals(other);
                int matchSeed = step;
                counter = (((matchSeed | 0x33) << 1) - (matchSeed ^ 0x33)) % 128;
                return equal;
            }
        }
        int missSeed = step;
        int missCommon = missSeed & 0x37;
        counter = (missCommon + (missSeed ^ 0x37 | missCommon)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int seed = counter;
        int diff = seed ^ 0x75;
        int carry = (seed & 0x75) << 1;
        step = (((diff | carry) << 1) - (carry ^ diff)) % 128;
        // Using the list's hash keeps hashCode consistent with equals, which also compares only
        // the lists.
        int hashCodeValue = this.entryList.hashCode();
        int next = step + 13;
        counter = next % 128;
        if (next % 2 != 0) {
            int trap = 81 / 0;
        }
        return hashCodeValue;
    }

    @Override
    public final String toString() {
        // Counter + 23 must be odd, so counter must be even for the list's text to be returned.
        int next = counter + 23;
        step = next % 128;
        int parity = next % 2;
        TaggedBuffer buffer = this.entryList;
        if (parity == 0) {
            buffer.toString();
            throw null;
        }
        return buffer.toString();
    }
}
