/*
 * A BackingMap of TaggedBuffer values keyed by an Element, exposed through the ZoneAdjustable
 * contract. toRequest and unwrap both route through the static dispatch method. dispatch chooses a
 * branch from the sum of two integer arguments and may call itself again with a new pair. resolve
 * builds a fresh Segment around an element through copyWith. push and pull pass an element taken
 * from the inherited holder, together with the channel, to Invoker.invoke with fixed selector
 * pairs. Each method also rewrites the static flowCounter/flowSeed pair, kept modulo 128.
 */
package com.e.a.a.dispatch;

import arith.Mixer;

public class Segment extends BackingMap<TaggedBuffer> implements ZoneAdjustable<Segment, Element>
{
    public static int flowCounter;
    public static int flowSeed = 1;
    
    /**
     * Uses a newly created Element as the key.
     */
    public Segment() {
        super(new Element());
    }
    
    public Segment(final Element key) {
        super(key);
    }
    
    public Segment(final Element key, final int value) {
        super(key, value);
    }
    
    // Picks the branch from left + right.
    public static TaggedBuffer dispatch(Object[] args, int left, int right, int noise) {
        // The noise argument cancels out: per bit, the weighted terms below reduce to left + right
        // for either noise bit, so opcode equals left + right.
        int notLeft = ~left;
        int notNoise = ~noise;
        int masked = ~(~right | noise);
        int opcode = (~(left | notNoise) | ~(noise | notLeft)) * 575
                + ((~(right | notNoise) | masked) * -575 + ((~(notLeft | notNoise) | masked) * 1150 + (right * -574 + left * -574)));
        TaggedBuffer result;
        // Opcode 1 converts args[1] and re-dispatches; opcodes 2 and any other value outside 1–3
        // return args[0]; opcode 3 re-dispatches args[1] with opcode 0.
        if (opcode != 1) {
            if (opcode != 2) {
                if (opcode != 3) {
                    result = (TaggedBuffer) args[0];
                    int next = flowCounter + 110;
                    flowCounter = ((flowSeed = (~next + (next << 1)) % 128) + 89) % 128;
                } else {
                    Segment segment = (Segment) args[0];
                    // Only the buffer is forwarded; the Segment in args[0] does not affect the
                    // result.
                    Object[] forwarded = {(TaggedBuffer) args[1]};
                    int seed = flowSeed;
                    int both = seed & 0x41;
                    int either = seed ^ 0x41 | both;
                    int sum = (both ^ either) + ((either & both) << 1);
                    flowCounter = sum % 128;
                    if (sum % 2 != 0) {
                        dispatch(forwarded, 2078812834, -2078812834, (int) System.currentTimeMillis());
                        throw null;
                    }
                    // 2078812834 + -2078812834 is 0, so the inner call takes the default branch
                    // and returns the buffer unchanged.
                    result = dispatch(forwarded, 2078812834, -2078812834, (int) System.currentTimeMillis());
                    int counter = flowCounter;
                    int low = counter & 0x13;
                    int high = -(-(counter | 0x13));
                    int next = (low ^ high) + ((high & low) << 1);
                    flowSeed = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                }
            } else {
                result = (TaggedBuffer) args[0];
                int next = (flowSeed + 47) % 128;
                flowCounter = next;
                flowSeed = Mixer.mix(next ^ 0x26, (next & 0x26) << 1, 1, 128);
            }
        } else {
            Segment segment = (Segment) args[0];
            Object[] forwarded = new Object[1];
            Object value = args[1];
            int counter = flowCounter;
            int both = counter & 0xb;
            flowSeed = Mixer.mixNegated((counter | 0xb) & ~both, ~(both << 1), 1, 128);
            // The cast raises ClassCastException when the value is not a TaggedBuffer.
            forwarded[0] = (TaggedBuffer) value;
            // 2059239742 + -2059239740 is 2, so the inner call returns the cast buffer as is.
            result = dispatch(forwarded, 2059239742, -2059239740, (int) System.currentTimeMillis());
            int seed = flowSeed;
            int common = seed & 0x65;
            int shifted = (seed ^ 0x65 | common) << 1;
            int negated = -((seed | 0x65) & ~common);
            flowCounter = ((shifted & negated) + (negated | shifted)) % 128;
        }
        return result;
    }
    
    @Override
    public final TaggedBuffer toRequest(final Object o) {
        // -357557367 + 357557368 is 1: opcode 1 re-dispatches with opcode 2, so the result is o
        // cast to TaggedBuffer.
        return dispatch(new Object[]{this, o}, -357557367, 357557368, System.identityHashCode(this));
    }
    
    @Override
    public final Object unwrap(final TaggedBuffer taggedBuffer) {
        // -1969834807 + 1969834810 is 3: opcode 3 re-dispatches with opcode 0, returning
        // taggedBuffer itself.
        return dispatch(new Object[]{this, taggedBuffer}, -1969834807, 1969834810, System.identityHashCode(this));
    }
    
    @Override
    public ZoneAdjustable resolve(final TaggedBuffer taggedBuffer) {
        int seed = flowSeed;
        int both = seed & 0x6b;
        int either = -(-(seed ^ 0x6b | both));
        flowCounter = ((both & either) + (either | both)) % 128;
        // The argument must be an Element at run time, or the cast fails; this segment is left
        // unchanged.
        Segment segment = this.copyWith((Element) taggedBuffer);
        int counter = flowCounter;
        flowSeed = Mixer.mix(counter & 0x56, counter | 0x56, 1, 128);
        return segment;
    }
    
    @Override
    public final void push(final Channel channel) {
        int seed = flowSeed;
        int both = seed & 0x49;
        int next = both - ~-(-(seed ^ 0x49 | both)) - 1;
        flowCounter = next % 128;
        int parity = next % 2;
        com.google.android.gms.dynamite.__________________________________________________________________________________________________________2 current = holder;
        if (parity != 0) {
            // Sends the holder's element and the channel under selector pair 335218777 /
            // -335218766.
            Invoker.invoke(new Object[]{(Element) current._____________________________________________________________________________________________________(),
                    channel}, 335218777, -335218766, (int) System.currentTimeMillis());
            throw null;
        }
        Invoker.invoke(new Object[]{(Element) current._____________________________________________________________________________________________________(),
                channel}, 335218777, -335218766, (int) System.currentTimeMillis());
        int counter = flowCounter;
        int shifted = (counter | 3) << 1;
        int negated = -(~counter & 3 | counter & ~3);
        flowSeed = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
    }
    
    /**
     * Builds an independent Segment through the single-argument constructor; the receiver's own
     * state is not read.
     */
    public Segment copyWith(final Element element) {
        Segment segment = new Segment(element);
        int counter = flowCounter;
        int both = counter & 0x43;
        int shifted = (counter ^ 0x43 | both) << 1;
        int negated = -((counter | 0x43) & ~both);
        flowSeed = ((shifted & negated) + (negated | shifted)) % 128;
        return segment;
    }
    
    @Override
    public final void pull(final Channel channel) {
        int counter = flowCounter;
        flowSeed = Mixer.mixReversed((counter | 0x6a) << 1, counter ^ 0x6a, -1, 128);
        // Mirrors push but uses a different holder accessor and the selector pair 1320771331 /
        // -1320771319.
        Invoker.invoke(new Object[]{(Element) holder.__________________________________________________________________________________________________________________________________________(),
                channel}, 1320771331, -1320771319, (int) System.currentTimeMillis());
        flowCounter = (flowSeed + 57) % 128;
    }
}
