/*
 * Writes a response's entry list out through a Dispatcher and reads one back into it. process
 * walks each TaggedSet entry of data and switches on its key hash. For four known keys it passes
 * the pipeline a long tag (1L to 4L) and then the entry's content. execute reads a frame size,
 * then reads opcodes 1 to 4 and stores what follows under the same four keys, so the two methods
 * must stay in step. buildPin and toResult work on the entries under two of those keys, and
 * fromResult wraps an EntryList in a new instance. Every method except the constructors also
 * updates the static flowState and flowCounter, which all instances share.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.c.crypto.Resource;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.sdk.core.api.dispatch.Pipeline;
import com.e.a.a.dispatch.SliceCursor;
import com.e.a.a.dispatch.TaggedBuffer;
import com.sdk.core.api.dispatch.TaggedSet;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * The only instance state is the final data list; everything else the methods touch is static.
 */
public final class CbpsSdkResponse implements ZoneAdjustable<CbpsSdkResponse, EntryList>, ClosableSource {

    // Shared state for the parity checks spread through the methods below.
    public static int flowState;
    /**
     * flowCounter starts at 1 and flowState at 0; every later update is reduced with % 128, which
     * in Java keeps the sign of the dividend.
     */
    public static int flowCounter = 1;
    /**
     * Never null: the no-argument constructor makes an empty list and the other constructor
     * rejects null, which equals, hashCode and toString depend on.
     */
    public final EntryList data;

    public CbpsSdkResponse() {
        data = new EntryList();
    }

    public CbpsSdkResponse(EntryList data) {
        // The given list is stored by reference, so later changes by the caller show up in this
        // response.
        this.data = Objects.requireNonNull(data);
    }

    @Override
    public final void process(Dispatcher pipeline) {
        // With the initial flowCounter of 1 this sets flowState to 106.
        flowState = (flowCounter + 105) % 128;
        Object[] args = new Object[]{this.data};
        // The Integer returned for the data list bounds the entry loop; zero takes the
        // early-return branch below.
        int count = ((Integer) EntryList.dispatch(args, 206574900, -206574866, System.identityHashCode(this.data))).intValue();
        if (count == 0) {
            int state = flowCounter;
            int low = state & 0x37;
            int high = (state ^ 0x37 | low) << 1;
            int negated = -((state | 0x37) & ~low);
            // high is 2*(state|0x37) and negated is -(state^0x37), so next is their sum, state +
            // 0x37; with flowCounter 1 that is 56.
            int next = (high ^ negated) + ((negated & high) << 1);
            flowState = next % 128;
            // Both branches pass the pipeline with a boxed int; only 1 (odd next) versus 0 (even
            // next) differs, so next = 56 sends 0.
            if (next % 2 != 0) {
                Dispatcher.dispatch(new Object[]{pipeline, 1}, 2027605755, -2027605748, 1);
            } else {
                Dispatcher.dispatch(new Object[]{pipeline, 0}, 2027605755, -2027605748, 0);
            }
            // Returning here skips both the dispatch before the loop and the closing dispatch
            // after it.
            return;
        }
        // For a non-empty list the pipeline is dispatched once here and once after the loop,
        // bracketing the per-entry output.
        Dispatcher.dispatch(new Object[]{pipeline}, 1208310311, -1208310305, System.identityHashCode(pipeline));
        flowState = (flowCounter + 79) % 128;
        int index = 0;
        while (index < count) {
            int state = flowState;
            int low = state & 0x69;
            // ~-x equals x - 1, so this reduces to 2*(state|0x69) - (state^0x69), which is state +
            // 0x69 (105).
            int next = ((state ^ 0x69 | low) << 1) - ~-((state | 0x69) & ~low) - 1;
            flowCounter = next % 128;
            // The entry at index is read as a TaggedSet, and its key hash chooses the case below.
            TaggedSet entry = (TaggedSet) EntryList.dispatch(new Object[]{this.data, index}, -476052109, 476052115, index);
            int keyHash = entry.getKeyHash();
            if (next % 2 == 0) {
                int trap = 4 / 0;
            }
            // Only four key hashes produce output; any other entry is skipped silently. Each
            // handled case sends a long tag that equals the opcode execute uses to restore that
            // key: 1770865346 gives 1L, 442064690 gives 2L, 1752981687 gives 3L, and -544304585
            // gives 4L.
            switch (keyHash) {
                // -544304585 is also the key buildPin passes to Pipeline, which execute uses for
                // opcode 4.
                case -544304585: {
                    System.identityHashCode(entry);
                    Object value = TaggedSet.getValue(new Object[]{entry});
                    ElementList elements = (ElementList) TaggedBuffer.dispatch(new Object[]{value}, -1741918908, 1741918916, System.identityHashCode(value));
                    // When the value yields no ElementList, nothing at all is written for this
                    // entry, not even the 4L tag.
                    if (elements != null) {
                        Dispatcher.dispatch(new Object[] {pipeline, 4L}, -1172939656, 1172939670, System.identityHashCode(pipeline)) ;
                        // A nested Pipeline over the elements, with a CbpsSdkUpdate built from
                        // EntryList.mode, writes them right after the 4L tag.
                        Pipeline pin = new Pipeline<>(elements, new CbpsSdkUpdate(EntryList.mode));
                        pin.process(pipeline);
                        int pinState = flowState;
                        int pinLow = pinState & 0x43;
                        flowCounter = (((pinState | 0x43) & ~pinLow) + (pinLow << 1)) % 128;
                    }
                    break;
                }
                case 442064690: {
                    // After tag 2L, the entry's value and the pipeline go to OpcodeDispatcher;
                    // execute's opcode 2 reads a TaggedBuffer back through OpcodeDispatcher. The
                    // last argument is the current time cast to int.
                    Dispatcher.dispatch(new Object[]{pipeline, 2L}, -1172939656, 1172939670, System.identityHashCode(pipeline));
                    Object[] entryArgs = new Object[2];
                    System.identityHashCode(entry);
                    entryArgs[0] = TaggedSet.getValue(new Object[]{entry});
                    entryArgs[1] = pipeline;
                    OpcodeDispatcher.dispatch(entryArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseState = flowCounter;
                    flowState = ((caseState ^ 0x1d) + ((caseState & 0x1d) << 1)) % 128;
                    break;
                }
                case 1752981687: {
                    // Same as the 442064690 case but with tag 3L, which execute's opcode 3 maps
                    // back to key 1752981687.
                    Dispatcher.dispatch(new Object[] {pipeline, 3L}, -1172939656, 1172939670, System.identityHashCode(pipeline));
                    Object[] entryArgs = new Object[2];
                    System.identityHashCode(entry);
                    entryArgs[0] = TaggedSet.getValue(new Object[]{entry});
                    entryArgs[1] = pipeline;
                    OpcodeDispatcher.dispatch(entryArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    // These identityHashCode results are discarded and change nothing.
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    break;
                }
                case 1770865346: {
                    System.identityHashCode(entry);
                    Object value = TaggedSet.getValue(new Object[]{entry});
                    // The Integer obtained from the value is sent, widened to long, right after
                    // tag 1L; execute's opcode 1 reads one further long after the tag to match.
                    int length = ((Integer) TaggedBuffer.dispatch(new Object[]{value}, 1668574130, -1668574118, System.identityHashCode(value))).intValue();
                    Dispatcher.dispatch(new Object[] {pipeline, 1L}, -1172939656, 1172939670, System.identityHashCode(pipeline));
                    Dispatcher.dispatch(new Object[]{pipeline, (long) length}, -1172939656, 1172939670, System.identityHashCode(pipeline));
                    // -2 - ~x equals x - 1, so flowCounter becomes (flowState + 25) % 128.
                    flowCounter = (-2 - ~(flowState + 26)) % 128;
                    break;
                }
                default:
                    break;
            }
            // Every case ends in a break that leads here, so each index from 0 to count - 1 is
            // visited exactly once.
            index++;
            int stepState = flowState;
            int stepLow = stepState & 0x5d;
            int stepHigh = (stepState ^ 0x5d | stepLow) << 1;
            int stepNegated = -((stepState | 0x5d) & ~stepLow);
            // (a & b) + (a | b) equals a + b, so this is (state + 0x5d) % 128.
            flowCounter = ((stepHigh & stepNegated) + (stepNegated | stepHigh)) % 128;
        }
        Dispatcher.dispatch(new Object[] {pipeline},-1564088360,1564088362,System.identityHashCode(pipeline));
        int endState = flowState;
        // (a & k) + (a | k) equals a + k, so endNext is flowState + 121.
        int endNext = (endState & 0x79) + (endState | 0x79);
        flowCounter = endNext % 128;
        if (endNext % 2 == 0) {
            int trap = 31 / 0;
        }
    }

    /**
     * Returns the field itself, so callers that change the list change this response.
     */
    public final EntryList getData() {
        int state = (flowState + 61) % 128;
        flowCounter = state;
        int low = state & 7;
        // ((s | 7) & ~low) is s ^ 7, and subtracting ~(low << 1) adds 2*low + 1, so next is state
        // + 7; from flowState 0 that gives 61 + 7 = 68.
        int next = ((state | 7) & ~low) - ~(low << 1) - 1;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return this.data;
    }

    /**
     * Builds a Pipeline over the whole data list for key -544304585 with a fresh CbpsSdkUpdate;
     * execute calls it for opcode 4.
     */
    public final Pipeline buildPin() {
        CbpsSdkUpdate update = new CbpsSdkUpdate((SliceCursor)(EntryList.mode));
        Pipeline pin = new Pipeline<>(data, -544304585, update);
        int state = flowState;
        int flipped = state ^ 0x7d;
        // ((state & k) | flipped) is state | k, so next is 2*(state|k) - (state^k), that is state
        // + 0x7d.
        int next = ((state & 0x7d | flipped) << 1) - flipped;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 96 / 0;
        }
        return pin;
    }

    /**
     * Looks up the TaggedBuffer stored in data under 442064690, the same key that execute's opcode
     * 2 fills.
     */
    public final TaggedBuffer toResult() {
        int state = flowCounter + 39;
        flowState = state % 128;
        int parity = state % 2;
        // The lookup runs before the parity of state is checked, so it happens on every call.
        TaggedBuffer buffer = (TaggedBuffer) EntryList.dispatch(new Object[]{data, 442064690}, -259198221, 259198234, 442064690);
        if (parity != 0) {
            int trap = 74 / 0;
        }
        int endState = flowState;
        int sum = (endState ^ 0x4a) + ((0x4a & endState) << 1);
        // sum is endState + 0x4a, and ~sum + 2*sum is sum - 1, giving endState + 73.
        int next = ~sum + (sum << 1);
        flowCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return buffer;
    }


    @Override
    public final ZoneAdjustable fromResult(TaggedBuffer taggedBuffer) {
        int state = flowCounter;
        int low = state & 0x5f;
        flowState = Resource.subMod(low, ~(state ^ 0x5f | low), 1, 128);
        // The cast throws ClassCastException unless the buffer is an EntryList; a null buffer
        // passes the cast but is rejected by the constructor.
        CbpsSdkResponse taggedBufferType = new CbpsSdkResponse((EntryList) taggedBuffer);
        int current = flowCounter;
        int first = current + 83;
        flowState = first % 128;
        if (first % 2 != 0) {
            throw null;
        }
        // (c ^ 0x62) + ((c & 0x62) << 1) is c + 98, so second is current + 97.
        int second = (current ^ 0x62) + ((current & 0x62) << 1) - 1;
        flowState = second % 128;
        if (second % 2 != 0) {
            throw null;
        }
        return taggedBufferType;
    }

    @Override
    public final void execute(Dispatcher pipeline) {
        int state = flowCounter;
        int low = state & 0x23;
        int high = (state | 0x23) & ~low;
        int doubled = -(-(low << 1));
        flowState = (((high | doubled) << 1) - (high ^ doubled)) % 128;
        // A non-negative Integer fixes how many opcodes are read; a negative one switches the loop
        // to the Boolean check below.
        int frameSize = ((Integer) Dispatcher.dispatch(new Object[]{pipeline},815120687,-815120665,System.identityHashCode(pipeline))).intValue();
        int sizeState = flowState;
        int sizeMixed = sizeState | 0x19;
        flowCounter = ((sizeMixed << 1) - (~(sizeState & 0x19) & sizeMixed)) % 128;
        int handled = 0;
        while (true) {
            if (frameSize >= 0) {
                int loopState = flowState;
                int loopNext = Resource.addMod(loopState & 0x4a, loopState | 0x4a, -1, 128);
                flowCounter = loopNext;
                // frameSize 0 exits before any opcode is read; frameSize 3 reads three opcodes
                // with handled at 0, 1 and 2, then stops at 3.
                if (handled >= frameSize) {
                    break;
                }
                flowState = ((loopNext ^ 0xb) + ((loopNext & 0xb) << 1)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[] {pipeline}, -1014706746, 1014706759, System.identityHashCode(pipeline))) {
                break;
            }
            // The opcode arrives as a Long and is narrowed to int. A value other than 1 to 4
            // matches no branch, reads nothing more and still counts toward handled.
            int opcode = (int) ((Long) Dispatcher.dispatch(new Object[] {pipeline}, 1223668793, -1223668793, System.identityHashCode(pipeline))).longValue();
            // entries aliases data, so every store below goes into this response's own list.
            EntryList entries = data;
            if (opcode != 1) {
                if (opcode != 2) {
                    if (opcode != 3) {
                        if (opcode == 4) {
                            // Opcode 4 hands the same pipeline to the Pipeline from buildPin,
                            // which holds data and key -544304585.
                            buildPin().execute(pipeline);
                            int caseState = flowCounter;
                            int caseLow = caseState & 0x23;
                            int caseHigh = -(-(caseState ^ 0x23 | caseLow));
                            flowState = (((caseLow | caseHigh) << 1) - (caseHigh ^ caseLow)) % 128;
                        }
                    } else {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        // Opcode 3 reads a TaggedBuffer through OpcodeDispatcher and stores it in
                        // entries under 1752981687.
                        TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{pipeline}, -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1752981687;
                        args[2] = buffer;
                        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 1752981687);
                        int caseState = flowState;
                        int caseLow = caseState & 0x25;
                        int caseHigh = (caseState ^ 0x25 | caseLow) << 1;
                        int caseNegated = -((caseState | 0x25) & ~caseLow);
                        flowCounter = (((caseHigh | caseNegated) << 1) - (caseNegated ^ caseHigh)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    // Opcode 2 does the same for key 442064690, the entry toResult later returns.
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{pipeline}, -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 442064690;
                    args[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 442064690);
                    flowState = (flowCounter + 23) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                // Opcode 1 reads the next long from the pipeline, matching the value process
                // writes after tag 1L, and stores it under 1770865346.
                long value = (int) ((Long) Dispatcher.dispatch(new Object[]{pipeline}, 1223668793, -1223668793, System.identityHashCode(pipeline))).longValue();
                args[1] = 1770865346;
                args[2] = value;
                TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 711052233, -711052208, 1770865346);
                int caseState = flowState;
                flowCounter = Resource.subMod((caseState ^ 0x2b | caseState & 0x2b) << 1, ~-(~caseState & 0x2b | caseState & ~0x2b), 1, 128);
            }
            // handled counts every opcode read, including unknown ones; it bounds the loop only
            // when frameSize is non-negative.
            handled++;
            // -2 - ~x equals x - 1, so this is (flowCounter + 59) % 128.
            flowState = (-2 - ~(flowCounter + 60)) % 128;
        }
        int endState = flowState;
        int endFlipped = endState & ~0x71 | ~endState & 0x71;
        int endCarry = (endState & 0x71) << 1;
        // endFlipped is state ^ 0x71 and endCarry twice state & 0x71, so their carry-add gives
        // endState + 113.
        int endNext = (endFlipped ^ endCarry) + ((endCarry & endFlipped) << 1);
        flowCounter = endNext % 128;
        if (endNext % 2 == 0) {
            int trap = 52 / 0;
        }
    }

    @Override
    public final TaggedBuffer getResult()
    {
        int state = flowCounter;
        int low = state & 0x5f;
        int high = (state | 0x5f) & ~low;
        int doubled = low << 1;
        // high is state ^ 0x5f and doubled is twice state & 0x5f, so next is flowCounter + 95.
        int next = (high ^ doubled) + ((high & doubled) << 1);
        flowState = next % 128;
        if (next % 2 != 0) {
            getData();
            throw null;
        }
    // Returns the data list through getData, so getData's own flow-state update also runs; the
    // return type works because EntryList is a TaggedBuffer, which toString relies on as well.
    return this.getData();
    }

    @Override
    public final boolean equals ( Object obj )
    {
        int state = flowState;
        int flipped = state ^ 0x23;
        int carry = -(-((state & 0x23) << 1));
        flowCounter = ((flipped & carry) + (flipped | carry)) % 128;
       // The same instance is equal at once; null or any class other than exactly CbpsSdkResponse
       // gives false.
       if ( this==obj) {
           int sameLow = state & 0x71;
           int sameHigh = -(-(state ^ 0x71 | sameLow));
           int sameState = ((sameLow & sameHigh) + (sameLow | sameHigh)) % 128;
           flowCounter = sameState;
           int sameNext = (sameState & 0x5f) + (sameState | 0x5f);
           flowState = sameNext % 128;
           if (sameNext % 2 != 0) {
               throw null;
           }
           return true;
       }
        if ( obj != null ) {
            state += 2;
            // ~x + 2x equals x - 1, so after the += 2 next is the original state + 1.
            int next = ~state + (state << 1);
            flowCounter = next % 128;
            Class objClass = obj.getClass();
            if (next % 2 == 0) {
                int trap = 64 / 0;
            }
            if (CbpsSdkResponse.class == objClass) {
                CbpsSdkResponse ot = (CbpsSdkResponse) obj;
                // Equality rests only on EntryList.equals, in step with hashCode below, which uses
                // data.hashCode.
                boolean equals = data.equals(ot.data);
                int resultState = flowState + 99;
                flowCounter = resultState % 128;
                if (resultState % 2 == 0) {
                    throw null;
                }
                return equals;
            }
        }
        int endState = flowState + 19;
        flowCounter = endState % 128;
        if (endState % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode ( )
    {
        int state = flowCounter + 15;
        flowState = state % 128;
        int parity = state % 2;
        // The hash is taken from data alone, so equal responses hash the same.
        int hashCode = data.hashCode();
        if (parity != 0) {
            int trap = 78 / 0;
        }
        return hashCode;
    }

    @Override
    public final String toString()
    {
        int state = flowCounter;
        int low = state & 0x2f;
        int high = -(-(state ^ 0x2f | low));
        // high is state | 0x2f and low is state & 0x2f, so next is state + 47.
        int next = (low ^ high) + ((high & low) << 1);
        flowState = next % 128;
        int parity = next % 2;
        TaggedBuffer buffer = data;
        if (parity != 0) {
            buffer.toString();
            throw null;
        }
        // The text is the data list's own toString.
        return buffer.toString();
    }

}
