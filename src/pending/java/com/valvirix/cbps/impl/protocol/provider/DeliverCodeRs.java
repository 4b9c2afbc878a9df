/*
 * Holds one EntryList of keyed tokens and turns it into dispatcher calls and back again. encode
 * asks the list for its entry count. For a non-empty list it writes each entry after a numeric tag
 * that comes from the entry's key hash, with one dispatcher call before the loop and one after it.
 * decode reads a count and then tag/value pairs, and stores each value in the list under the key
 * its tag maps to. read wraps a given list in a new instance, and write hands back the list this
 * instance holds. Every method also updates the static counters phase and EMPTY, which all
 * instances share, and branches on whether they are even or odd.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModArith;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.engine.common.crypto.CryptoConstants;

import java.util.Objects;

public final class DeliverCodeRs
        implements ClosableSource, ZoneAdjustable<DeliverCodeRs, EntryList> {
    /**
     * EMPTY starts at 0 and phase at 1. Both are static, so every instance and every call reads
     * and overwrites the same two values, and most updates reduce them with % 128.
     */
    public static int EMPTY;
    public static int phase = 1;
    /**
     * Final and never replaced. encode reads it, decode passes it with each value it reads to
     * EntryList.invoke, and write returns this same object.
     */
    public final EntryList action;

    public DeliverCodeRs() {
        this.action = new EntryList();
    }

    /**
     * Objects.requireNonNull rejects a null list, and the default constructor builds a fresh one,
     * so action is never null.
     */
    public DeliverCodeRs(EntryList action) {
        Objects.requireNonNull(action);
        this.action = action;
    }

    /**
     * Builds a new instance around the given buffer rather than filling this one; a buffer that is
     * not an EntryList fails the cast with ClassCastException. With phase at its starting value 1,
     * sum is 34 and sum2 is 84, both even, so rs is returned.
     */
    @Override
    public final ZoneAdjustable read(TaggedBuffer buffer) {
        int p = phase;
        int and = p & 0x4f;
        EMPTY = ModArith.subMod((p
                | 0x4f) & ~and, ~-(-(and << 1)), 1, 128);
        EntryList list = (EntryList) buffer;
        DeliverCodeRs rs = new DeliverCodeRs(list);
        int q = phase;
        // (q & 0x22) + (q | 0x22) equals q + 0x22, so sum is phase + 33.
        int sum = (q & 0x22) + (q | 0x22) - 1;
        EMPTY = sum
                % 128;
        if (sum % 2 != 0) {
            int trap = 23 / 0;
        }
        int xor = q ^ 0x53;
        // Doubling q & 0x53 | xor, which is q | 0x53, and subtracting q ^ 0x53 gives q + 0x53, so
        // sum2 is phase + 83.
        int sum2 = ((q & 0x53 | xor) << 1) - xor;
        EMPTY = sum2
                % 128;
        if (sum2 % 2 != 0) {
            throw null;
        }
        return rs;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through the result show up in this
     * object. Along the way, phase is set to (sum + 65) % 128.
     */
    @Override
    public final TaggedBuffer write() {
        int p = phase;
        int sum = ModArith.subMod((p
                | 9) << 1, ~-(p ^ 9), 1, 128);
        EMPTY = sum;
        // (a ^ b) + ((a & b) << 1) is a + b. For sum = 10 this gives sum2 = 75, phase becomes 75,
        // and the odd value lets the method go on.
        int sum2 = (sum ^ 0x41) + ((sum & 0x41) << 1);
        int next = sum2 % 128;
        phase = next;
        if (sum2 % 2 == 0) {
            throw null;
        }
        // EMPTY becomes (phase + 119) % 128; for phase 75 that is 194 % 128 = 66.
        next += 119;
        EMPTY = next
                % 128;
        return action;
    }

    /**
     * The outcome depends only on the count. A count of zero gives one dispatcher call with 0 and
     * an early return. Otherwise there is a call before the loop, one tagged write per entry whose
     * key hash is recognized, and a final call after the loop.
     */
    @Override
    public final void encode(Dispatcher dispatcher) {
        int p = phase;
        EMPTY = ModArith.addMod(p
                & 0x78, p | 0x78, 1, 128);
        Object[] args = new Object[1];
        EntryList list = action;
        args[0] = list;
        // The count comes from a call on the list and is fixed before the loop starts; index
        // starts at 0.
        int count = ((Integer) EntryList.invoke(args,
                206574900, -206574866, System.identityHashCode(list))).intValue();
        int index = 0;
        // Both branches make the same call, so an empty list produces the same output whichever
        // parity the counter has.
        if (count == 0) {
            int e = EMPTY;
            int xor = e & ~0x4d | ~e & 0x4d;
            int carry = (e & 0x4d) << 1;
            int sum = ((xor | carry) << 1) - (carry ^ xor);
            phase = sum
                    % 128;
            if (sum % 2 == 0) {
                Dispatcher.invoke(new Object[]{dispatcher,
                        0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{dispatcher,
                        0}, 2027605755, -2027605748, 0);
            }
            int next = EMPTY
                    + 99;
            phase = next
                    % 128;
            if (next % 2 == 0) {
                int trap = 83 / 0;
            }
            return;
        }
        // Runs only for a non-empty list and comes before every entry write; the call at the end
        // of the method comes after the last one.
        Dispatcher.invoke(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        int e = EMPTY;
        phase = ModArith.subMod(e
                & ~0x79 | ~e & 0x79, ~((e & 0x79) << 1), 1, 128);
        // Each pass handles position index, from 0 up to count - 1, and writes at most one tagged
        // value.
        while (index < count) {
            int e1 = EMPTY;
            int xor = e1 & ~0x27 | ~e1 & 0x27;
            int carry = (e1 & 0x27) << 1;
            int sum = (xor ^ carry) + ((carry & xor) << 1);
            phase = sum
                    % 128;
            if (sum % 2 == 0) {
                ((SecureToken) EntryList.invoke(new Object[]{list,
                        index}, -476052109, 476052115, index))
                        .getKeyHash();
                throw null;
            }
            // The entry is fetched by position and used as a SecureToken; its key hash alone
            // decides which tag and write opcode it gets.
            SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{list,
                    index}, -476052109, 476052115, index);
            int keyHash = entry.getKeyHash();
            // Each entry is written after its type tag, chosen by the entry's key hash.
            if (keyHash != -1004478178) {
                if (keyHash != 80999923) {
                    if (keyHash == 1752981687) {
                        // The tag goes out before the value. The value comes from
                        // SecureToken.invoke on the entry and is written by an OpcodeDispatcher
                        // call that uses the same opcode as the tag 2 branch.
                        Dispatcher.invoke(new Object[]{dispatcher,
                                1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] writeArgs = new Object[2];
                        Object[] valueArgs = {entry};
                        System.identityHashCode(entry);
                        writeArgs[0] = SecureToken.invoke(valueArgs);
                        writeArgs[1] = dispatcher;
                        OpcodeDispatcher.invoke(writeArgs,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int p1 = EMPTY;
                        int and = p1 & 0x47;
                        int or = -(-(p1 ^ 0x47 | and));
                        phase = (((and
                                | or) << 1) - (or ^ and)) % 128;
                    }
                } else {
                    // Tag 3 uses its own OpcodeDispatcher opcode, and decode reads tag 3 values
                    // with CryptoConstants.keyChars as an extra argument.
                    Dispatcher.invoke(new Object[]{dispatcher,
                            3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] writeArgs = new Object[2];
                    Object[] valueArgs = {entry};
                    System.identityHashCode(entry);
                    writeArgs[0] = SecureToken.invoke(valueArgs);
                    writeArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(writeArgs,
                            148616186, -148616183, (int) System.currentTimeMillis());
                    int p1 = phase;
                    EMPTY = ModArith.addMod(p1
                            & 0x78, p1 | 0x78, 1, 128);
                }
            } else {
                Dispatcher.invoke(new Object[]{dispatcher,
                        2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                Object[] writeArgs = new Object[2];
                Object[] valueArgs = {entry};
                System.identityHashCode(entry);
                writeArgs[0] = SecureToken.invoke(valueArgs);
                writeArgs[1] = dispatcher;
                OpcodeDispatcher.invoke(writeArgs,
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                int p1 = EMPTY;
                int or = p1 | 3;
                phase = ModArith.subMod(or
                        << 1, ~-(~(p1 & 3) & or), 1, 128);
            }
            // Adds 1 to index without using +. For an even index, (index | 1) is index + 1 and low
            // is 0. For an odd index such as 3, (3 | 1) & ~1 is 2 and low << 1 adds 2, giving 4.
            int low = index & 1;
            index = ((index | 1) & ~low) + (low << 1);
            int p2 = phase;
            int xor2 = p2 ^ 0x21;
            EMPTY = (((p2
                    & 0x21 | xor2) << 1) - xor2) % 128;
        }
        // Runs once every position has been visited, whether or not any tag was written.
        Dispatcher.invoke(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int e2 = EMPTY;
        int xor = e2 ^ 0x71;
        int shifted = (e2 & 0x71 | xor) << 1;
        int neg = -xor;
        phase = ((shifted
                ^ neg) + ((shifted & neg) << 1)) % 128;
    }

    /**
     * Fills action from the dispatcher: it reads a count, then reads tag/value pairs and stores
     * each value under the key its tag stands for. phase here becomes EMPTY + 77 reduced mod 128,
     * because (e1 ^ 0x4d) plus the doubled e1 & 0x4d is a sum.
     */
    @Override
    public final void decode(Dispatcher dispatcher) {
        int e = EMPTY
                + 3;
        phase = e
                % 128;
        int count;
        int index;
        if (e % 2 == 0) {
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 1;
        } else {
            count = ((Integer) Dispatcher.invoke(new Object[]{dispatcher},
                    815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
            index = 0;
        }
        int e1 = EMPTY;
        int xor = e1 ^ 0x4d;
        int carry = -(-((e1 & 0x4d) << 1));
        phase = ((xor
                & carry) + (carry | xor)) % 128;
        // A negative count means the entries run until the dispatcher reports the end.
        while (true) {
            // With a count of zero or more, the loop stops once index reaches count. sum is phase
            // + 3, since (p ^ 3 | p & 3) is p | 3 and ~-x is x - 1; with phase 77 it is 80, which
            // is even, so the index test runs.
            if (count >= 0) {
                int p = phase;
                int and = p & 3;
                int sum = ((p ^ 3 | and) << 1) - ~-((p | 3) & ~and) - 1;
                int next = sum % 128;
                EMPTY = next;
                if (sum % 2 != 0) {
                    throw null;
                }
                if (index >= count) {
                    break;
                }
                phase = (((next
                        | 0x21) << 1) - (next ^ 0x21)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // The tag arrives as a Long and is narrowed to int before it is compared.
            int tag = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList list = action;
            // The type tag selects the key under which the read value is stored.
            if (tag != 1) {
                if (tag != 2) {
                    if (tag == 3) {
                        Object[] args = new Object[3];
                        args[0] = list;
                        // Only this read passes CryptoConstants.keyChars to the opcode call; tags
                        // 1 and 2 share a different opcode that takes the dispatcher alone.
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher,
                                CryptoConstants.keyChars},
                                -1199257055, 1199257074, (int) System.currentTimeMillis());
                        args[1] = 80999923;
                        args[2] = value;
                        TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(args,
                                2116549048, -2116549025, 80999923);
                        int p = phase;
                        int and = p & 0x67;
                        int xor2 = (p | 0x67) & ~and;
                        int carry2 = -(-(and << 1));
                        EMPTY = ((xor2
                                & carry2) + (xor2 | carry2)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = list;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -1004478178);
                    int p = EMPTY;
                    phase = ((p
                            & 0x1f) + (p | 0x1f)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = list;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer stored = (TaggedBuffer) EntryList.invoke(args,
                        2116549048, -2116549025, 1752981687);
                int p = EMPTY;
                int shifted = (p ^ 0x1d | p & 0x1d) << 1;
                int neg = -(~p & 0x1d | p & ~0x1d);
                phase = ((shifted
                        & neg) + (neg | shifted)) % 128;
            }
            // step is index - 51, and the next line adds 0x35 - 1 = 52, so index grows by 1. For
            // index 0, step is ~0x32 = -51 and the new index is 1.
            int step = (index & 0x32 | ~index & ~0x32) + ((index & ~0x32) << 1);
            index = (step & 0x35) + (step | 0x35) - 1;
            int e2 = EMPTY;
            int and2 = e2 & 0x41;
            phase = (and2
                    + (e2 ^ 0x41 | and2)) % 128;
        }
        // shifted plus neg is EMPTY + 27, so phase becomes (EMPTY + 27) % 128, and an even sum
        // throws instead of returning normally.
        int e3 = EMPTY;
        int xor3 = e3 ^ 0x1b;
        int shifted = (e3 & 0x1b | xor3) << 1;
        int neg = -xor3;
        int sum = (shifted ^ neg) + ((shifted & neg) << 1);
        phase = sum
                % 128;
        if (sum % 2 == 0) {
            throw null;
        }
    }

    /**
     * Two instances are equal when o has exactly this class and their lists are equal by
     * EntryList.equals. sum is phase + 65, and it is checked before the identity test.
     */
    @Override
    public final boolean equals(Object o) {
        int p = phase;
        int sum = p + 65;
        EMPTY = sum
                % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        if (this == o) {
            int next = ModArith.subMod(p
                    & ~0x5d | ~p & 0x5d, ~((p & 0x5d) << 1), 1, 128);
            EMPTY = next;
            int xor = next ^ 3;
            int carry = (next & 3) << 1;
            phase = (((xor
                    | carry) << 1) - (carry ^ xor)) % 128;
            return true;
        }
        if (o != null) {
            // (p & 0x2d) + (p | 0x2d) is p + 45, so EMPTY becomes (phase + 45) % 128.
            int sum2 = (p & 0x2d) + (p | 0x2d);
            EMPTY = sum2
                    % 128;
            if (sum2 % 2 != 0) {
                o.getClass();
                throw null;
            }
            // Comparing Class objects with == matches this exact class only.
            Class c = o.getClass();
            if (DeliverCodeRs.class == c) {
                EntryList other = ((DeliverCodeRs) o).action;
                boolean equals = action.equals(other);
                int e = EMPTY;
                int sum3 = ((e | 0x77) << 1) - (e ^ 0x77);
                phase = sum3
                        % 128;
                if (sum3 % 2 == 0) {
                    throw null;
                }
                return equals;
            }
        }
        int e = EMPTY;
        phase = ModArith.subMod((e
                | 0x16) << 1, e ^ 0x16, 1, 128);
        return false;
    }

    /**
     * Delegates to the list's hashCode, which fits equals because equals also compares only the
     * lists. sum is EMPTY + 93, formed as doubled (e | 0x5d) minus (e ^ 0x5d).
     */
    @Override
    public final int hashCode() {
        int e = EMPTY;
        int shifted = (e ^ 0x5d | e & 0x5d) << 1;
        int neg = -(~e & 0x5d | e & ~0x5d);
        int sum = (shifted & neg) + (neg | shifted);
        phase = sum
                % 128;
        int parity = sum % 2;
        EntryList list = action;
        if (parity == 0) {
            list.hashCode();
            throw null;
        }
        return list.hashCode();
    }

    /**
     * Returns the list's own string form. sum is EMPTY + 0x6d, because the xor plus the doubled
     * and adds the two values; for EMPTY 0 that gives 109, which is odd, so the method continues.
     */
    @Override
    public final String toString() {
        int e = EMPTY;
        int xor = e & ~0x6d | ~e & 0x6d;
        int carry = -(-((e & 0x6d) << 1));
        int sum = (xor ^ carry) + ((carry & xor) << 1);
        phase = sum
                % 128;
        int parity = sum % 2;
        TaggedBuffer buffer = action;
        if (parity == 0) {
            buffer.toString();
            throw null;
        }
        String s = buffer.toString();
        int e1 = EMPTY;
        // phase becomes (EMPTY + 0x57) % 128; for EMPTY 10 that is 97.
        phase = ((e1
                & ~0x57 | ~e1 & 0x57) + ((e1 & 0x57) << 1)) % 128;
        return s;
    }
}
