/*
 * Holds a list of keyed entries and converts it to and from a numbered-field stream. encode writes
 * each entry whose key hash is one of four known values as field 1 to 4, and decode reads fields 1
 * to 4 back into the list under those same key hashes. fromBuffer wraps a given entry list in a
 * new instance, toBuffer hands back the held list, and equals, hashCode and toString all defer to
 * that list. Each method other than the constructors also rewrites the two static counters, which
 * all instances share, so the branch a call takes depends on earlier calls in the process.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.BitArithmetic;

import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.sdk.util.crypto.TypeAdapters;

import java.util.Objects;

public final class RequestCodeRs
        implements ClosableSource, ZoneAdjustable<RequestCodeRs, EntryList> {

    // Sequence counters mixed on every call; their parity selects the branches taken.
    public static int EMPTY;
    /**
     * Starts at 1, while EMPTY starts at the default 0; most updates take their result modulo 128,
     * which keeps both counters within 0 to 127.
     */
    public static int baseSequence = 1;

    /**
     * The one-argument constructor and fromBuffer store the given list itself, so changes made
     * through either reference are seen by both.
     */
    public final EntryList action;

    /**
     * Starts with a new empty list.
     */
    public RequestCodeRs() {
        action = new EntryList();
    }

    public RequestCodeRs(EntryList action) {
        // A null list is rejected here with a NullPointerException, so action is never null after
        // either constructor.
        Objects.requireNonNull(action);
        this.action = action;
    }

    /**
     * Advances the counters and returns action. The mixing for next reduces to (baseSequence + 23)
     * % 128, and stepped reduces to next + 125. For example, with baseSequence 1, doubled is 46
     * and negated is -22, so next is 24, stepped is 149, and baseSequence becomes 21 before action
     * is returned.
     */
    public final EntryList getAction() {
        int seq = baseSequence;
        int common = seq & 0x17;
        int doubled = (seq ^ 0x17 | common) << 1;
        int negated = -((seq | 0x17) & ~common);
        int next = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        EMPTY = next;
        int stepped = ((next | 0x7d) << 1) - (next ^ 0x7d);
        baseSequence = stepped % 128;
        if (stepped % 2 == 0) {
            throw null;
        }
        return action;
    }

    /**
     * Wraps the given buffer in a new instance, so it must be an EntryList. Any other TaggedBuffer
     * fails the cast with a ClassCastException, and null passes the cast but is rejected by the
     * constructor. The first update sets EMPTY to (baseSequence + 1) % 128, and stepped is EMPTY +
     * 77.
     */
    @Override
    public final ZoneAdjustable fromBuffer(TaggedBuffer buf) {
        int seq = baseSequence;
        int common = seq & 1;
        int doubled = (seq ^ 1 | common) << 1;
        int negated = -((seq | 1) & ~common);
        EMPTY = ((doubled & negated) + (negated | doubled)) % 128;
        EntryList entries = (EntryList) buf;
        RequestCodeRs gen_builder = new RequestCodeRs(entries);
        int other = EMPTY;
        int stepped = (other ^ 0x4d) + ((other & 0x4d) << 1);
        int next = stepped % 128;
        baseSequence = next;
        if (stepped % 2 == 0) {
            throw null;
        }
        EMPTY = ((next ^ 0x1d) + ((next & 0x1d) << 1)) % 128;
        return gen_builder;
    }

    /**
     * Returns the held list as a TaggedBuffer by way of getAction, so the counters advance again
     * inside that call. stepped reduces to EMPTY + 21, and next reduces to baseSequence + 19 as it
     * stands after getAction has run.
     */
    @Override
    public final TaggedBuffer toBuffer() {
        int seq = EMPTY;
        int diff = seq ^ 0x15;
        int doubled = (seq & 0x15 | diff) << 1;
        int negated = -diff;
        int stepped = ((doubled | negated) << 1) - (doubled ^ negated);
        baseSequence = stepped % 128;
        if (stepped % 2 == 0) {
            getAction();
            throw null;
        }
        TaggedBuffer s = getAction();
        int other = baseSequence;
        int otherCommon = other & 0x13;
        int otherDoubled = (other ^ 0x13 | otherCommon) << 1;
        int otherNegated = -((other | 0x13) & ~otherCommon);
        int next = (otherDoubled & otherNegated) + (otherNegated | otherDoubled);
        EMPTY = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return s;
    }

    /**
     * Writes the entries as one framed sequence. When the count from the first list call is zero,
     * only the marker call with 0 is made. Otherwise there is an opening call on output, one field
     * per entry with a recognised key hash, and a closing call after the last entry. Entries whose
     * key hash matches none of the four cases are passed over, so the output can hold fewer fields
     * than the list has entries.
     */
    @Override
    public final void encode(Dispatcher output) {
        int seq = EMPTY;
        int common = seq & 0x53;
        // sum works out to EMPTY + 83, since (a & b) + (a | b) equals a + b; with EMPTY 0,
        // baseSequence becomes 83.
        int sum = common + (seq ^ 0x53 | common);
        baseSequence = sum % 128;
        int parity = sum % 2;
        EntryList entries = action;
        int size;
        // Breaking out of hasEntries means the count was non-zero, and the framed write below
        // runs. Falling out of the if statements instead reaches the empty-list path, which
        // returns early.
        hasEntries: {
            if (parity == 0) {
                size = ((Integer) EntryList.dispatchList(new Object[]{entries},
                        206574900, -206574866, System.identityHashCode(entries))).intValue();
                int trap = 24 / 0;
                if (size != 0) {
                    break hasEntries;
                }
            } else {
                size = ((Integer) EntryList.dispatchList(new Object[]{entries},
                        206574900, -206574866, System.identityHashCode(entries))).intValue();
                if (size != 0) {
                    break hasEntries;
                }
            }
            // no entries: a single empty marker is written instead of an object
            int bumped = EMPTY + 24;
            // ~x + 2x equals x - 1, so stepped is EMPTY + 23; both branches issue the same call
            // with 0.
            int stepped = ~bumped + (bumped << 1);
            baseSequence = stepped % 128;
            if (stepped % 2 == 0) {
                Dispatcher.dispatchIo(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.dispatchIo(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // Issued once before the first field; the closing call after the loop pairs with it.
        Dispatcher.dispatchIo(new Object[]{output},
                1208310311, -1208310305, System.identityHashCode(output));
        baseSequence = (EMPTY + 23) % 128;
        // index walks from 0 up to, but not including, the count fetched above. Each pass fetches
        // the entry at index through a list call and branches on its key hash.
        int index = 0;
        while (index < size) {
            int loopSeq = EMPTY;
            int flipped = loopSeq & ~0x3b | ~loopSeq & 0x3b;
            int carry = -(-((loopSeq & 0x3b) << 1));
            // loopStep is EMPTY + 59, since the flipped bits plus twice the shared bits add up to
            // the plain sum.
            int loopStep = (flipped & carry) + (carry | flipped);
            baseSequence = loopStep % 128;
            // The nested labelled blocks act as the branch table. A break to a label jumps to the
            // code just after that labelled block, so the field 1 code sits innermost, then fields
            // 4 and 3, with field 2 outermost. Every branch ends at the index step below, and the
            // default case goes there directly.
            entryHandled: {
                SecureToken keyVal;
                writeFieldTwo: {
                    writeFieldThree: {
                        writeFieldFour: {
                            if (loopStep % 2 == 0) {
                                keyVal = (SecureToken) EntryList.dispatchList(new Object[]{entries,
                                        index}, -476052109, 476052115, index);
                                int key = keyVal.getKeyHash();
                                int trap = 61 / 0;
                                switch (key) {
                                    case -1004478178:
                                        break writeFieldTwo;
                                    case -455520439:
                                        break writeFieldThree;
                                    case 80999923:
                                        break writeFieldFour;
                                    case 1752981687:
                                        break;
                                    default:
                                        break entryHandled;
                                }
                            } else {
                                keyVal = (SecureToken) EntryList.dispatchList(new Object[]{entries,
                                        index}, -476052109, 476052115, index);
                                switch (keyVal.getKeyHash()) {
                                    case -1004478178:
                                        break writeFieldTwo;
                                    case -455520439:
                                        break writeFieldThree;
                                    case 80999923:
                                        break writeFieldFour;
                                    case 1752981687:
                                        break;
                                    default:
                                        break entryHandled;
                                }
                            }
                            // key 1752981687 is written as field 1
                            Dispatcher.dispatchIo(new Object[]{output,
                                    1L}, -1172939656, 1172939670, System.identityHashCode(output));
                            // The unwrapped token value goes first and output second, the same
                            // order and the same opcode pair that the field 2 branch uses.
                            Object[] args = new Object[2];
                            Object[] tokenArgs = {keyVal};
                            System.identityHashCode(keyVal);
                            args[0] = SecureToken.unwrapValue(tokenArgs);
                            args[1] = output;
                            OpcodeDispatcher.dispatchOpcode(args,
                                    1204756384, -1204756363, (int) System.currentTimeMillis());
                            int after = baseSequence;
                            int afterCommon = after & 0x59;
                            EMPTY = (afterCommon + (after ^ 0x59 | afterCommon)) % 128;
                            break entryHandled;
                        }
                        // key 80999923 is written as field 4
                        Dispatcher.dispatchIo(new Object[]{output,
                                4L}, -1172939656, 1172939670, System.identityHashCode(output));
                        // Field 4 uses a different opcode pair from fields 1 and 2 but keeps the
                        // value-then-output argument order.
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {keyVal};
                        System.identityHashCode(keyVal);
                        args[0] = SecureToken.unwrapValue(tokenArgs);
                        args[1] = output;
                        OpcodeDispatcher.dispatchOpcode(args,
                                148616186, -148616183, (int) System.currentTimeMillis());
                        int after = baseSequence;
                        int afterCommon = after & 0x39;
                        EMPTY = BitArithmetic.evaluate(afterCommon,
                                ~(after ^ 0x39 | afterCommon), 1, 128);
                        break entryHandled;
                    }
                    // key -455520439 is written as field 3, only when a value is present
                    Object[] args = new Object[1];
                    Object[] tokenArgs = {keyVal};
                    System.identityHashCode(keyVal);
                    // The unwrapped value is first converted through a buffer call into a
                    // CalendarTime. The assignment to args[0] sits inside the identityHashCode
                    // argument, and Java evaluates arguments before the call, so args is filled
                    // before dispatchBuffer runs.
                    CalendarTime formatted = (CalendarTime) TaggedBuffer.dispatchBuffer(args,
                            962892319, -962892312,
                            System.identityHashCode(args[0] = SecureToken.unwrapValue(tokenArgs)));
                    // When the conversion gives null, neither the field number nor a value is
                    // written for this entry.
                    if (formatted != null) {
                        int after = baseSequence;
                        int afterCommon = after & 0x5f;
                        // afterStep is 2(after | 0x5f) - (after ^ 0x5f), which equals after + 95.
                        int afterStep = ((after ^ 0x5f | afterCommon) << 1) - ((after | 0x5f) & ~afterCommon);
                        EMPTY = afterStep % 128;
                        if (afterStep % 2 != 0) {
                            Dispatcher.dispatchIo(new Object[]{output,
                                    3L}, -1172939656, 1172939670, System.identityHashCode(output));
                            OpcodeDispatcher.dispatchOpcode(new Object[]{output,
                                    formatted}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                            int trap = 68 / 0;
                        } else {
                            Dispatcher.dispatchIo(new Object[]{output,
                                    3L}, -1172939656, 1172939670, System.identityHashCode(output));
                            OpcodeDispatcher.dispatchOpcode(new Object[]{output,
                                    formatted}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                        }
                    }
                    break entryHandled;
                }
                // key -1004478178 is written as field 2
                Dispatcher.dispatchIo(new Object[]{output,
                        2L}, -1172939656, 1172939670, System.identityHashCode(output));
                Object[] args = new Object[2];
                Object[] tokenArgs = {keyVal};
                System.identityHashCode(keyVal);
                args[0] = SecureToken.unwrapValue(tokenArgs);
                args[1] = output;
                OpcodeDispatcher.dispatchOpcode(args,
                        1204756384, -1204756363, (int) System.currentTimeMillis());
                baseSequence = (EMPTY + 7) % 128;
            }
            // advances index by one
            int widened = index | 0xffffffb7;
            int doubledIndex = widened << 1;
            int negatedIndex = -(~(index & ~0x48) & widened);
            // Worked through, partial is index - 73, and the last line adds 75 and then subtracts
            // 1. For index 0, partial is -73, the inner sum is 2, and -2 - ~2 gives 1.
            int partial = (doubledIndex ^ negatedIndex) + ((negatedIndex & doubledIndex) << 1);
            index = -2 - ~((partial ^ 0x4b) + ((partial & 0x4b) << 1));
            int tailSeq = baseSequence;
            int tailCommon = tailSeq & 0x45;
            int tailMixed = tailSeq ^ 0x45 | tailCommon;
            // Both sums here reduce to plain additions, so EMPTY becomes (baseSequence + 69) %
            // 128.
            EMPTY = ((tailCommon & tailMixed) + (tailMixed | tailCommon)) % 128;
        }
        // Reached only on the non-empty path, after every entry has been visited; the empty path
        // returned before this point.
        Dispatcher.dispatchIo(new Object[]{output},
                -1564088360, 1564088362, System.identityHashCode(output));
        int endSeq = baseSequence;
        // endSum is baseSequence + 11.
        int endSum = (endSeq & 0xb) + (endSeq | 0xb);
        EMPTY = endSum % 128;
        if (endSum % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reads fields from input and adds each recognised one to action under the key hash that
     * encode maps to that field number, so the four keys round-trip between encode and decode. The
     * first input call yields the count that bounds the loop. Fields 1 and 2 share one value
     * opcode pair, field 3 passes 15, and field 4 passes the default adapter.
     */
    @Override
    public final void decode(Dispatcher input) {
        int seq = baseSequence;
        // sum is baseSequence + 77.
        int sum = (seq & 0x4d) + (seq | 0x4d);
        EMPTY = sum % 128;
        int count;
        int position;
        if (sum % 2 != 0) {
            count = ((Integer) Dispatcher.dispatchIo(new Object[]{input},
                    815120687, -815120665, System.identityHashCode(input))).intValue();
            position = 1;
        } else {
            count = ((Integer) Dispatcher.dispatchIo(new Object[]{input},
                    815120687, -815120665, System.identityHashCode(input))).intValue();
            position = 0;
        }
        while (true) {
            // a negative count means the end is detected by the input itself
            if (count >= 0) {
                int loopSeq = baseSequence;
                EMPTY = ((loopSeq & ~0x57 | ~loopSeq & 0x57) + ((loopSeq & 0x57) << 1)) % 128;
                // With a non-negative count, the loop stops once position reaches it, so a count
                // of 0 reads no fields at all.
                if (position >= count) {
                    break;
                }
                loopSeq += 81;
                EMPTY = loopSeq % 128;
            } else if ((Boolean) Dispatcher.dispatchIo(new Object[]{input},
                    -1014706746, 1014706759, System.identityHashCode(input))) {
                break;
            }
            // Field ids are read as a long and narrowed to int, so only the low 32 bits take part
            // in the comparisons below.
            int fieldId = (int) ((Long) Dispatcher.dispatchIo(new Object[]{input},
                    1223668793, -1223668793, System.identityHashCode(input))).longValue();
            EntryList entries = action;
            // Ids other than 1 to 4 fall through every test and add nothing to the list.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId == 4) {
                            // args carries the list, the key hash and the decoded value, in that
                            // order, to the list call that adds the entry; the key hash is also
                            // passed as that call's last argument.
                            Object[] args = new Object[3];
                            args[0] = entries;
                            TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcode(new Object[]{input,
                                    TypeAdapters.DEFAULT_ADAPTER},
                                    -1199257055, 1199257074, (int) System.currentTimeMillis());
                            args[1] = 80999923;
                            args[2] = value;
                            TaggedBuffer added = (TaggedBuffer) EntryList.dispatchList(args,
                                    2116549048, -2116549025, 80999923);
                            int caseSeq = baseSequence;
                            EMPTY = ((caseSeq ^ 0x45) + ((caseSeq & 0x45) << 1)) % 128;
                        }
                    } else {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcode(new Object[]{input,
                                15}, -1789894780, 1789894787, 15);
                        args[1] = -455520439;
                        args[2] = value;
                        TaggedBuffer added = (TaggedBuffer) EntryList.dispatchList(args,
                                2116549048, -2116549025, -455520439);
                        int caseSeq = EMPTY;
                        baseSequence = (((caseSeq ^ 0x2f | caseSeq & 0x2f) << 1)
                                - (~caseSeq & 0x2f | caseSeq & ~0x2f)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcode(new Object[]{input},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.dispatchList(args,
                            2116549048, -2116549025, -1004478178);
                    int caseSeq = baseSequence;
                    int caseDoubled = (caseSeq | 0x51) << 1;
                    int caseNegated = -(caseSeq ^ 0x51);
                    EMPTY = ((caseDoubled ^ caseNegated) + ((caseNegated & caseDoubled) << 1)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcode(new Object[]{input},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer added = (TaggedBuffer) EntryList.dispatchList(args,
                        2116549048, -2116549025, 1752981687);
                int caseSeq = baseSequence;
                EMPTY = (((caseSeq | 0x75) << 1) - (caseSeq ^ 0x75)) % 128;
            }
            // advances position by one
            int shifted = (position ^ 0xffffff82 | position & ~0x7d) << 1;
            int negated = -(~position & ~0x7d | position & 0x7d);
            int partial = (shifted & negated) + (negated | shifted);
            position = ((partial ^ 0x7f | partial & 0x7f) << 1) - (partial & ~0x7f | ~partial & 0x7f);
            EMPTY = (baseSequence + 109) % 128;
        }
        int endSeq = baseSequence;
        int endCommon = endSeq & 0x63;
        int endDoubled = (endSeq ^ 0x63 | endCommon) << 1;
        int endNegated = -((endSeq | 0x63) & ~endCommon);
        // Once the loop ends, this reduces to EMPTY = (baseSequence + 99) % 128.
        EMPTY = (((endDoubled | endNegated) << 1) - (endNegated ^ endDoubled)) % 128;
    }

    /**
     * The same reference is equal. Otherwise o must be non-null and of exactly this class, and the
     * two held lists are compared with the list's own equals. stepped works out to EMPTY + 109.
     */
    @Override
    public final boolean equals(Object o) {
        int seq = EMPTY;
        int diff = seq ^ 0x6d;
        int carry = (seq & 0x6d) << 1;
        int stepped = ((diff | carry) << 1) - (diff ^ carry);
        int next = stepped % 128;
        baseSequence = next;
        // Breaking out of notSame means the references differ; falling through means o is this
        // very object, and true is returned.
        notSame: {
            if (stepped % 2 == 0) {
                int trap = 91 / 0;
                if (this != o) {
                    break notSame;
                }
            } else if (this != o) {
                break notSame;
            }
            next += 45;
            int bumped = next % 128;
            EMPTY = bumped;
            int flipped = bumped & ~0x65 | ~bumped & 0x65;
            int doubled = (bumped & 0x65) << 1;
            int mixed = ((flipped | doubled) << 1) - (flipped ^ doubled);
            baseSequence = mixed % 128;
            if (mixed % 2 == 0) {
                int trap = 35 / 0;
            }
            return true;
        }
        if (o != null) {
            seq += 51;
            baseSequence = seq % 128;
            Class<?> type = o.getClass();
            // Comparing Class objects with == rejects subclasses and other types, which keeps
            // equality symmetric between the two sides.
            if (RequestCodeRs.class == type) {
                EntryList other = ((RequestCodeRs) o).action;
                boolean product = action.equals(other);
                int afterSeq = EMPTY;
                int afterFlip = afterSeq & ~0x53 | ~afterSeq & 0x53;
                int afterCarry = -(-((afterSeq & 0x53) << 1));
                baseSequence = ((afterFlip & afterCarry) + (afterCarry | afterFlip)) % 128;
                return product;
            }
        }
        // last is baseSequence + 33, where baseSequence was set just above, either at the start of
        // the method or, for a non-null o, at seq + 51.
        int last = baseSequence + 33;
        EMPTY = last % 128;
        if (last % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Delegates to the held list, so it agrees with equals, which also compares only the lists.
     * next is -2 - ~(EMPTY + 76), which equals EMPTY + 75; with EMPTY 0, baseSequence becomes 75.
     */
    @Override
    public final int hashCode() {
        int next = -2 - ~(EMPTY + 76);
        baseSequence = next % 128;
        int parity = next % 2;
        EntryList entries = action;
        if (parity == 0) {
            entries.hashCode();
            throw null;
        }
        return entries.hashCode();
    }

    /**
     * Returns the list's own text. stepped reduces to baseSequence + 47, and the last update sets
     * baseSequence to (EMPTY + 105) % 128.
     */
    @Override
    public final String toString() {
        int seq = baseSequence;
        int doubled = (seq ^ 0x2f | seq & 0x2f) << 1;
        int negated = -(~seq & 0x2f | seq & ~0x2f);
        int stepped = (doubled ^ negated) + ((negated & doubled) << 1);
        EMPTY = stepped % 128;
        int parity = stepped % 2;
        TaggedBuffer buffer = action;
        if (parity != 0) {
            buffer.toString();
            throw null;
        }
        String s = buffer.toString();
        int after = EMPTY;
        baseSequence = (((after ^ 0x69 | after & 0x69) << 1) - (~after & 0x69 | after & ~0x69)) % 128;
        return s;
    }
}
