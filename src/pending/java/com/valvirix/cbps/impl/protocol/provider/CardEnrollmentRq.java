/*
 * Wraps one EntryList of fields, each stored under a fixed integer key, and moves it to and from a
 * Dispatcher stream. readEnvelope, checkPayload and applySequence put values into the payload
 * under keys that process and execute map to kind numbers 1 to 5: kind 1 is key 1752981687, 2 is
 * -1004478178, 3 is 1191988092, 4 is 1795378125, and 5 is a nested DigitalEnvelope under
 * -933663982. process walks the entries and writes a kind number followed by a value, and execute
 * reads kind and value back under the matching key, so each known field can travel out and back
 * under the same key. wrap and unwrap convert between this type and a raw TaggedBuffer, and equals
 * and hashCode both defer to the payload. Nearly every method also advances the two static
 * counters with additions modulo 128.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.BitOps;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.codec.wire.core.model.ListEntry;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.codec.wire.core.model.Serializable;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Implements ZoneAdjustable over EntryList so generic code can turn a raw field list into this
 * type with wrap and get it back with unwrap; the class is final, so an exact class test in equals
 * matches instanceof.
 */
public final class CardEnrollmentRq implements Serializable, ZoneAdjustable<CardEnrollmentRq, EntryList> {

    // Counters stirred on every call.
    public static int dispatchPhase = 1;
    /**
     * Both counters are static, so every instance and every call shares one pair; dispatchPhase
     * starts at 1 and dispatchState at 0, and the updates below reduce with % 128 or pass 128 to a
     * BitOps call.
     */
    public static int dispatchState;

    /**
     * Never null: the no-argument constructor creates an empty list and the other rejects null
     * through requireNonNull; because it is final, wrap builds a new instance rather than swapping
     * lists.
     */
    public final EntryList payload;

    public CardEnrollmentRq() {
        this.payload = new EntryList();
    }

    /**
     * Keeps the given list itself rather than a copy, so changes made through this instance are
     * seen by anyone else holding f.
     */
    public CardEnrollmentRq(EntryList f) {
        this.payload = Objects.requireNonNull(f);
    }

    public final EntryList getPayload() {
        int stepState = dispatchState;
        // lockedBits is s ^ 9 and opcodeFlags is 2·(s & 9), and (a & b) + (a | b) equals a + b, so
        // the phase becomes dispatchState + 9; for s = 5 that is 12 + 2 = 14.
        int lockedBits = (~stepState & 9) | (stepState & ~9);
        int opcodeFlags = (stepState & 9) << 1;
        int stepIndexCodeMs = ((opcodeFlags & lockedBits) + (opcodeFlags | lockedBits)) % 128;
        dispatchPhase = stepIndexCodeMs;
        dispatchState = BitOps.shift(stepIndexCodeMs & 42, stepIndexCodeMs | 42, 1, 128);
        return this.payload;
    }

    /**
     * Stores the envelope's entry list in the payload under key -933663982, the key that process
     * writes as kind 5 and that execute reads back through getChild.
     */
    public final void readEnvelope(DigitalEnvelope envelope) {
        int stepIndexCodeMs = dispatchPhase;
        int mask2 = stepIndexCodeMs & 91;
        // mask1 reduces to s ^ 91, so mask1 + 2·(s & 91) is dispatchPhase + 91; with phase 1 this
        // is 90 + 2 = 92.
        int mask1 = (stepIndexCodeMs | 91) & ~(stepIndexCodeMs & 91);
        int stepPairSeed = (mask1 + (mask2 << 1));
        dispatchState = stepPairSeed % 128;
        if (stepPairSeed % 2 != 0) {
            throw null;
        }
        Object[] args = new Object[3];
        // A null envelope fails here with a NullPointerException, before the payload is touched.
        EntryList envelopePayload = envelope.getEntries();
        int state = dispatchState;
        int flipped = state & ~0x2b | ~state & 0x2b;
        int carry = (state & 0x2b) << 1;
        // flipped plus carry is ordinary addition, so dispatchPhase becomes dispatchState + 43
        // (0x2b).
        dispatchPhase = ((flipped & carry) + (carry | flipped)) % 128;
        Integer fieldKey = -933663982;
        // Arguments go in the order list, key, value, and the key is repeated as the last invoke
        // argument; any change to the key has to change both places.
        args[0] = payload;
        args[1] = fieldKey;
        args[2] = envelopePayload;
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -933663982);
        // Sets dispatchState to dispatchPhase + 9, mod 128.
        dispatchState = (dispatchPhase + 9) % 128;
    }

    /**
     * Puts a fixed digit string in the payload under key -1004478178, which process emits as kind
     * 2 and execute fills for kind 2.
     */
    public final void checkPayload() {
        int stepPairSeed = dispatchPhase;
        // xor plus twice the overlap is ordinary addition, so dispatchState becomes dispatchPhase
        // + 75 (0x4b).
        int stepIndexCodeMs = (stepPairSeed ^ 0x4b) + ((stepPairSeed & 0x4b) << 1);
        dispatchState = stepIndexCodeMs % 128;
        int parity = stepIndexCodeMs % 2;
        EntryList fields = payload;
        if (parity != 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{fields, -1004478178, "97091400001"},
                    -1925167351, 1925167393, -1004478178);
            throw null;
        }
        // Uses selector -1925167351, the same one applySequence uses for character data, not the
        // 2116549048 selector that readEnvelope and execute use.
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{fields, -1004478178, "97091400001"},
                -1925167351, 1925167393, -1004478178);
        int state = dispatchState;
        // Adds 29 (0x1d) to dispatchState to form the next phase.
        int next = (state ^ 0x1d) + ((state & 0x1d) << 1);
        dispatchPhase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Stores the given characters under key 1752981687, which process emits as kind 1 and execute
     * refills for kind 1; the sequence reference is passed through unchanged.
     */
    public final void applySequence(CharSequence observations) {
        int stepIndexCodeMs = dispatchState;
        int mask1 = stepIndexCodeMs & 0x65;
        // 2·(s | 0x65) − (s ^ 0x65) equals s + 0x65, so dispatchPhase becomes dispatchState + 101
        // mod 128; for s = 0 this is 202 − 101 = 101.
        int stepPairSeed = ((stepIndexCodeMs ^ 0x65 | mask1) << 1) - ((stepIndexCodeMs | 0x65) & ~mask1);
        dispatchPhase = stepPairSeed % 128;
        int parity = stepPairSeed % 2;
        EntryList fields = payload;
        if (parity == 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{fields, 1752981687, observations},
                    -1925167351, 1925167393, 1752981687);
            throw null;
        }
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(new Object[]{fields, 1752981687, observations},
                -1925167351, 1925167393, 1752981687);
    }

    /**
     * Builds a new instance around the buffer without copying it; a buffer that is not an
     * EntryList fails the cast with ClassCastException, and a null buffer passes the cast but
     * fails in the constructor's requireNonNull.
     */
    @Override
    public final ZoneAdjustable wrap(TaggedBuffer envelope) {
        int stepPairSeed = dispatchPhase;
        int low = stepPairSeed & 0x4b;
        // high reduces to s | 0x4b, and (low ^ high) + 2·(low & high) is low + high, so
        // dispatchState becomes dispatchPhase + 75.
        int high = -(-(stepPairSeed ^ 0x4b | low));
        dispatchState = ((low ^ high) + ((high & low) << 1)) % 128;
        EntryList list = (EntryList) envelope;
        CardEnrollmentRq msg = new CardEnrollmentRq(list);
        // dispatchState is set to dispatchPhase + 13, and ~next + 2·next equals next − 1, so the
        // phase ends at that state + 11; from phase 0 this gives state 13 and phase 24.
        int next = (dispatchState = (dispatchPhase + 13) % 128) + 12;
        dispatchPhase = (~next + (next << 1)) % 128;
        return msg;
    }

    /**
     * Returns the live payload through getPayload, so the counters move once more inside that call
     * and the caller receives the list itself, not a copy.
     */
    @Override
    public final TaggedBuffer unwrap() {
        final int stepIndexCodeMs = dispatchPhase;
        // Sets dispatchState to dispatchPhase + 119 (0x77).
        dispatchState = ((stepIndexCodeMs & 0x77) + (stepIndexCodeMs | 0x77)) % 128;
        final EntryList payload2 = getPayload();
        // Reads dispatchPhase as getPayload just left it, then adds 121.
        int next = dispatchPhase + 121;
        dispatchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return payload2;
    }

    // Writes every known field, each preceded by its kind number.
    @Override
    public final void process(Dispatcher d) {
        int stepIndexCodeMs = dispatchPhase;
        // high is s ^ 0x7d and carry is 2·(s & 0x7d); 2·(high | carry) − (high ^ carry) is high +
        // carry, which gives dispatchPhase + 125.
        int low = stepIndexCodeMs & 0x7d;
        int high = (stepIndexCodeMs | 0x7d) & ~low;
        int carry = low << 1;
        int stepPairSeed = ((high | carry) << 1) - (high ^ carry);
        dispatchState = stepPairSeed % 128;
        int parity = stepPairSeed % 2;
        EntryList fields = payload;
        int size;
        // The hasFields block handles an empty payload and returns; breaking out of it with a
        // non-zero size leads on to the header call and the field loop.
        hasFields: {
            if (parity != 0) {
                // The entry count comes from EntryList.invoke, with the list as the only argument
                // and its identity hash as the last parameter.
                size = ((Integer) EntryList.invoke(new Object[]{fields},
                        206574900, -206574866, System.identityHashCode(fields))).intValue();
                int trap = 42 / 0;
                if (size != 0) {
                    break hasFields;
                }
            } else {
                size = ((Integer) EntryList.invoke(new Object[]{fields},
                        206574900, -206574866, System.identityHashCode(fields))).intValue();
                if (size != 0) {
                    break hasFields;
                }
            }
            int state = dispatchPhase;
            int flipped = state ^ 0x5f;
            int doubled = -(-((state & 0x5f) << 1));
            dispatchState = ((flipped & doubled) + (doubled | flipped)) % 128;
            // An empty payload is written as a single 0 through storeValue, without the calls that
            // open and close the non-empty path.
            Dispatcher.storeValue(new Object[]{d, 0}, 2027605755, -2027605748, 0);
            int next = dispatchPhase;
            int nextLow = next & 0x43;
            int nextHigh = (next | 0x43) & ~nextLow;
            int nextCarry = nextLow << 1;
            int nextSum = ((nextHigh | nextCarry) << 1) - (nextHigh ^ nextCarry);
            dispatchState = nextSum % 128;
            if (nextSum % 2 != 0) {
                int trap = 26 / 0;
            }
            return;
        }
        // First of the two dispatcher calls that bracket the field loop; its partner follows the
        // loop.
        Dispatcher.storeValue(new Object[]{d}, 1208310311, -1208310305, System.identityHashCode(d));
        int headerState = dispatchState;
        int headerOverlap = headerState & 0x71;
        // Sets dispatchPhase to dispatchState + 113 (0x71).
        dispatchPhase = (((headerState | 0x71) & ~headerOverlap) + (headerOverlap << 1)) % 128;
        int index = 0;
        // size is read once before the loop, so the loop visits only the entries present at that
        // point.
        while (index < size) {
            int loopState = dispatchPhase;
            int loopFlipped = loopState ^ 0x49;
            int loopCarry = (loopState & 0x49) << 1;
            // Adds 73 (0x49) to dispatchPhase.
            int loopSum = (loopFlipped & loopCarry) + (loopCarry | loopFlipped);
            dispatchState = loopSum % 128;
            // The nested labels act as a switch on the entry's key hash: each break lands on the
            // code for one kind, laid out from top to bottom as kinds 4, 1, 3, 5 and 2, while
            // fieldDone jumps to the index step.
            fieldDone: {
                int nextPhase;
                phaseReady: {
                    ListEntry entry;
                    kindTwo: {
                        kindEnvelope: {
                            kindThree: {
                                kindOne: {
                                    if (loopSum % 2 != 0) {
                                        entry = (ListEntry) EntryList.invoke(new Object[]{fields, index},
                                                -476052109, 476052115, index);
                                        int keyHash = entry.getKeyHash();
                                        int trap = 53 / 0;
                                        switch (keyHash) {
                                            case -1004478178:
                                                break kindTwo;
                                            case -933663982:
                                                break kindEnvelope;
                                            case 1191988092:
                                                break kindThree;
                                            case 1752981687:
                                                break kindOne;
                                            case 1795378125:
                                                // The plain break leaves only the switch, so key
                                                // 1795378125 falls into the kind 4 code just below.
                                                break;
                                            default:
                                                break fieldDone;
                                        }
                                    } else {
                                        entry = (ListEntry) EntryList.invoke(new Object[]{fields, index},
                                                -476052109, 476052115, index);
                                        // Any key without a case leaves through fieldDone, so
                                        // unknown fields are left out of the output, kind number
                                        // included.
                                        switch (entry.getKeyHash()) {
                                            case -1004478178:
                                                break kindTwo;
                                            case -933663982:
                                                break kindEnvelope;
                                            case 1191988092:
                                                break kindThree;
                                            case 1752981687:
                                                break kindOne;
                                            case 1795378125:
                                                break;
                                            default:
                                                break fieldDone;
                                        }
                                    }
                                    // Kind 4: the kind goes out as a long, then the entry's value
                                    // and the dispatcher go to dispatchFixtureNumericAddition;
                                    // kinds 1, 3 and 2 follow the same two steps.
                                    Dispatcher.storeValue(new Object[]{d, 4L}, -1172939656, 1172939670, System.identityHashCode(d));
                                    Object[] args = new Object[2];
                                    Object[] entryArgs = {entry};
                                    System.identityHashCode(entry);
                                    args[0] = ListEntry.getValue(entryArgs);
                                    args[1] = d;
                                    OpcodeDispatcher.dispatchFixtureNumericAddition(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                                    int s = dispatchState;
                                    int sLow = s & 7;
                                    int sHigh = s | 7;
                                    // 2·(sLow | sHigh) − (sHigh ^ sLow) is sLow + sHigh, so
                                    // dispatchPhase becomes dispatchState + 7.
                                    dispatchPhase = (((sLow | sHigh) << 1) - (sHigh ^ sLow)) % 128;
                                    break fieldDone;
                                }
                                // Kind 1, key 1752981687, the field that applySequence fills.
                                Dispatcher.storeValue(new Object[]{d, 1L}, -1172939656, 1172939670, System.identityHashCode(d));
                                Object[] args = new Object[2];
                                Object[] entryArgs = {entry};
                                System.identityHashCode(entry);
                                args[0] = ListEntry.getValue(entryArgs);
                                args[1] = d;
                                OpcodeDispatcher.dispatchFixtureNumericAddition(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                                int s = dispatchState;
                                nextPhase = BitOps.shift(s ^ 0x2c, (s & 0x2c) << 1, 1, 128);
                                break phaseReady;
                            }
                            // Kind 3, key 1191988092; in this class only execute's kind 3 branch
                            // sets this key.
                            Dispatcher.storeValue(new Object[]{d, 3L}, -1172939656, 1172939670, System.identityHashCode(d));
                            Object[] args = new Object[2];
                            Object[] entryArgs = {entry};
                            System.identityHashCode(entry);
                            args[0] = ListEntry.getValue(entryArgs);
                            args[1] = d;
                            OpcodeDispatcher.dispatchFixtureNumericAddition(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                            int s = dispatchState;
                            int sLow = s & 0x37;
                            dispatchPhase = BitOps.offset((s ^ 0x37 | sLow) << 1, ~-((s | 0x37) & ~sLow), 1, 128);
                            break fieldDone;
                        }
                        Object[] args = new Object[1];
                        Object[] entryArgs = {entry};
                        System.identityHashCode(entry);
                        // Kind 5 first resolves the entry's value to a nested list through
                        // TaggedBuffer.find; when that gives null, the entry is skipped and not
                        // even its kind number is written.
                        EntryList envelopePayload = (EntryList) TaggedBuffer.find(args, 1821810299, -1821810299,
                                System.identityHashCode(args[0] = ListEntry.getValue(entryArgs)));
                        if (envelopePayload != null) {
                            // Writes kind 5 and then the nested envelope's own fields through
                            // DigitalEnvelope.process; execute mirrors this by handing the same
                            // dispatcher to DigitalEnvelope.execute.
                            Dispatcher.storeValue(new Object[]{d, 5L}, -1172939656, 1172939670, System.identityHashCode(d));
                            new DigitalEnvelope(envelopePayload).process(d);
                            int s = dispatchPhase;
                            // Sets dispatchState to dispatchPhase + 51 (0x33).
                            dispatchState = ((s & 0x33) + (s | 0x33)) % 128;
                        }
                        break fieldDone;
                    }
                    // Kind 2, key -1004478178, where checkPayload puts its fixed string.
                    Dispatcher.storeValue(new Object[]{d, 2L}, -1172939656, 1172939670, System.identityHashCode(d));
                    Object[] args = new Object[2];
                    Object[] entryArgs = {entry};
                    System.identityHashCode(entry);
                    args[0] = ListEntry.getValue(entryArgs);
                    args[1] = d;
                    OpcodeDispatcher.dispatchFixtureNumericAddition(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    // -2 − ~x equals x − 1, so the next phase is dispatchState + 119.
                    nextPhase = (-2 - ~(dispatchState + 120)) % 128;
                }
                // Only kinds 1 and 2 reach this assignment; the other kinds set the counter
                // themselves and jump past it.
                dispatchPhase = nextPhase;
            }
            // (index & 2) + (index | 2) is index + 2, so this adds one; from 3 it gives 2 + 3 − 1
            // = 4.
            index = (index & 2) + (index | 2) - 1;
            int tail = dispatchState;
            int tailLow = tail & 0x69;
            dispatchPhase = BitOps.offset((tail ^ 0x69 | tailLow) << 1, ~-((tail | 0x69) & ~tailLow), 1, 128);
        }
        // Closes the non-empty encoding once every entry has been visited.
        Dispatcher.storeValue(new Object[]{d}, -1564088360, 1564088362, System.identityHashCode(d));
        int end = dispatchPhase;
        int endFlipped = end & ~0x73 | ~end & 0x73;
        // endFlipped plus endCarry sums to dispatchPhase + 115 (0x73).
        int endCarry = -(-((end & 0x73) << 1));
        int endSum = (endFlipped & endCarry) + (endCarry | endFlipped);
        dispatchState = endSum % 128;
        if (endSum % 2 != 0) {
            throw null;
        }
    }

    // Reads fields by kind number until the count is reached or the source reports the end.
    @Override
    public final void execute(Dispatcher d) {
        int state = dispatchState;
        // doubled is 2·(s | 0x71) and negated is −(s ^ 0x71); combining them gives their sum, so
        // the phase becomes dispatchState + 113.
        int overlap = state & 0x71;
        int doubled = (state ^ 0x71 | overlap) << 1;
        int negated = -((state | 0x71) & ~overlap);
        dispatchPhase = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        // A count of zero or more limits the loop through j; a negative count makes the loop ask
        // the dispatcher before each field whether the input has ended.
        int count = ((Integer) Dispatcher.storeValue(new Object[]{d}, 815120687, -815120665, System.identityHashCode(d))).intValue();
        // Sets dispatchState to dispatchPhase + 21.
        dispatchState = (dispatchPhase + 21) % 128;
        int j = 0;
        while (true) {
            if (count >= 0) {
                int s = dispatchState;
                int sLow = s & 3;
                int sHigh = s | 3;
                // This s + 3 stands only when the loop exits here; otherwise the assignment below
                // replaces it with the same starting s plus 119.
                dispatchPhase = (((sLow | sHigh) << 1) - (sLow ^ sHigh)) % 128;
                if (j >= count) {
                    break;
                }
                s += 119;
                dispatchPhase = s % 128;
            } else if ((Boolean) Dispatcher.storeValue(new Object[]{d}, -1014706746, 1014706759, System.identityHashCode(d))) {
                break;
            }
            // The kind arrives as a long and is narrowed to int; kinds outside 1 to 5 read nothing
            // further but still count toward j.
            int kind = (int) ((Long) Dispatcher.storeValue(new Object[]{d}, 1223668793, -1223668793, System.identityHashCode(d))).longValue();
            EntryList fields = payload;
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        int shifted;
                        int lowOnly;
                        int highOnly;
                        int negatedBits;
                        if (kind != 4) {
                            if (kind == 5) {
                                // Kind 5 builds a DigitalEnvelope over getChild(-933663982) and
                                // lets it keep reading from the same dispatcher, the mirror of
                                // process writing the envelope through DigitalEnvelope.process.
                                EntryList key = fields.getChild(-933663982);
                                DigitalEnvelope env = new DigitalEnvelope(key);
                                int s = dispatchPhase;
                                dispatchState = BitOps.adjust(s & 0x78, s | 0x78, -1, 128);
                                env.execute(d);
                                int after = dispatchPhase;
                                shifted = (after ^ 0x61 | after & 0x61) << 1;
                                lowOnly = after & ~0x61;
                                highOnly = ~after & 0x61;
                                negatedBits = -(highOnly | lowOnly);
                                dispatchState = ((shifted & negatedBits) + (negatedBits | shifted)) % 128;
                            }
                        } else {
                            Object[] args = new Object[3];
                            args[0] = fields;
                            // Kind 4: reads one value from the dispatcher, then stores it under
                            // 1795378125 through the same selector that readEnvelope uses.
                            TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchFixtureNumericAddition(new Object[]{d},
                                    -241019805, 241019823, (int) System.currentTimeMillis());
                            args[1] = 1795378125;
                            args[2] = value;
                            TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1795378125);
                            int s = dispatchPhase;
                            // shifted + negatedBits is 2·(s | 0x25) − (s ^ 0x25), so dispatchState
                            // becomes dispatchPhase + 37.
                            shifted = (s ^ 0x25 | s & 0x25) << 1;
                            lowOnly = s & ~0x25;
                            highOnly = ~s & 0x25;
                            negatedBits = -(highOnly | lowOnly);
                            dispatchState = ((shifted & negatedBits) + (negatedBits | shifted)) % 128;
                        }
                    } else {
                        Object[] args = new Object[3];
                        args[0] = fields;
                        // Kind 3: the value read here is stored under key 1191988092.
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchFixtureNumericAddition(new Object[]{d},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1191988092;
                        args[2] = value;
                        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1191988092);
                        // ~s + 2·s is s − 1, so dispatchState becomes dispatchPhase + 55.
                        int s = dispatchPhase + 56;
                        dispatchState = (~s + (s << 1)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = fields;
                    // Kind 2: the value read here is stored under key -1004478178.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchFixtureNumericAddition(new Object[]{d},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1004478178);
                    int s = dispatchState;
                    int sLow = s & 0x5f;
                    // Sets dispatchPhase to dispatchState + 95 (0x5f).
                    dispatchPhase = (((s | 0x5f) & ~sLow) + (sLow << 1)) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = fields;
                // Kind 1: the value read here is stored under key 1752981687.
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchFixtureNumericAddition(new Object[]{d},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1752981687);
                int s = dispatchState;
                // Sets dispatchPhase to dispatchState + 9.
                dispatchPhase = ((s & 9) + (s | 9)) % 128;
            }
            // incHigh is j | 1, and (j | 1) + (j & 1) is j + 1; for j = 4 that is 5 + 0 = 5.
            int incLow = j & 1;
            int incHigh = -(-(j ^ 1 | incLow));
            j = (incHigh | incLow) + (incLow & incHigh);
            int tail = dispatchPhase;
            int tailLow = tail & 0x3b;
            dispatchState = BitOps.offset(tailLow, ~-(-(tail ^ 0x3b | tailLow)), 1, 128);
        }
        int end = dispatchState;
        // 2·(s | 0x6f) − (s ^ 0x6f) gives dispatchState + 111.
        int endSum = ((end | 0x6f) << 1) - (end ^ 0x6f);
        dispatchPhase = endSum % 128;
        if (endSum % 2 == 0) {
            final int x = 28 / 0;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // sum is 2·(s | 0x5b) plus −(s ^ 0x5b), which is dispatchState + 91.
        int cleanupThreshold = dispatchState;
        int lockedBits = cleanupThreshold & 0x5b;
        int doubled = (cleanupThreshold ^ 0x5b | lockedBits) << 1;
        int negated = -(~lockedBits & (cleanupThreshold | 0x5b));
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        int phase = sum % 128;
        dispatchPhase = phase;
        if (sum % 2 == 0) {
            throw null;
        }
        // Returns true for the same object before any payload is compared.
        if (this == obj) {
            dispatchState = ((phase & 0x23) + (phase | 0x23)) % 128;
            // dispatchState first gets phase + 35 and is then overwritten with phase + 63, since
            // low + high equals phase + 0x3f.
            int low = phase & 0x3f;
            int high = phase | 0x3f;
            int next = (low ^ high) + ((low & high) << 1);
            dispatchState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return true;
        }
        if (obj != null) {
            int low = cleanupThreshold & 0xb;
            int high = cleanupThreshold ^ 0xb | low;
            // Sets dispatchPhase to dispatchState + 11 (0xb).
            dispatchPhase = (((low | high) << 1) - (high ^ low)) % 128;
            Class<?> type = obj.getClass();
            // Exact class match; because the class is final, this gives the same answer as
            // instanceof.
            if (CardEnrollmentRq.class == type) {
                EntryList other = ((CardEnrollmentRq) obj).payload;
                // Equality comes from EntryList.equals on the two payloads, which agrees with
                // hashCode returning the payload's hash.
                boolean equals = payload.equals(other);
                int s = dispatchState;
                int sDoubled = (s | 0x3b) << 1;
                int sNegated = -(s ^ 0x3b);
                // sDoubled + sNegated is 2·(s | 0x3b) − (s ^ 0x3b), so dispatchPhase becomes
                // dispatchState + 59.
                dispatchPhase = (((sDoubled | sNegated) << 1) - (sNegated ^ sDoubled)) % 128;
                return equals;
            }
        }
        int s = dispatchPhase;
        // Adds 81 (0x51) to dispatchPhase for the new state.
        int next = (s & 0x51) + (s | 0x51);
        dispatchState = next % 128;
        if (next % 2 != 0) {
            int trap = 84 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int statusCode = dispatchState;
        // -2 − ~x is x − 1 with x = s + 30, so dispatchPhase becomes dispatchState + 29.
        dispatchPhase = (-2 - ~((statusCode & 0x1e) + (statusCode | 0x1e))) % 128;
        // The result is exactly the payload's hash, so instances that are equal under equals hash
        // alike.
        int hashCode = payload.hashCode();
        int s = dispatchState;
        int sLow = s & 0x3b;
        // sHigh is s ^ 0x3b and carry is 2·(s & 0x3b), and their sum is dispatchState + 59.
        int sHigh = (s | 0x3b) & ~sLow;
        int carry = sLow << 1;
        int sum = (sHigh & carry) + (sHigh | carry);
        dispatchPhase = sum % 128;
        if (sum % 2 == 0) {
            int trap = 86 / 0;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int cleanupThreshold = dispatchState;
        // mask2 + mask1 is 2·(s | 0x77) − (s ^ 0x77), which is dispatchState + 119.
        int mask2 = (cleanupThreshold ^ 0x77 | cleanupThreshold & 0x77) << 1;
        int mask1 = -(~cleanupThreshold & 0x77 | cleanupThreshold & ~0x77);
        int sum = (mask2 ^ mask1) + ((mask1 & mask2) << 1);
        dispatchPhase = sum % 128;
        int parity = sum % 2;
        TaggedBuffer message = payload;
        if (parity == 0) {
            message.toString();
            throw null;
        }
        // The text is the payload's own toString, with nothing added for this wrapper.
        final String result = message.toString();
        int s = dispatchState;
        int sLow = s & 0x4b;
        dispatchPhase = BitOps.offset(sLow, ~-(-(s ^ 0x4b | sLow)), 1, 128);
        return result;
    }
}
