/*
 * Carries a list of keyed secure tokens and moves it to and from a Dispatcher stream as a sequence
 * of numbered fields. writeTo walks the EntryList, maps each known key hash to a tag (1, 2, 3 or
 * 4) and writes the tag and the value, with tag 4 holding a nested DigitalEnvelope. readFrom reads
 * tags back and stores each value under the matching key, so the two methods must keep the same
 * tag-to-key mapping. wrap, unwrap and the second constructor move the same list in and out of a
 * TaggedBuffer. Every method also reads and rewrites the two static counters shared by all
 * instances.
 */
package com.valvirix.cbps.impl.protocol.provider;

import util.DeliverActivationCodeCoroutine;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Implements both the stream side (writeTo and readFrom) and the buffer side (wrap and unwrap)
 * over a single EntryList payload.
 */
public final class KeyReplenishmentRq implements ClosableSource, ZoneAdjustable<KeyReplenishmentRq, EntryList> {

    // Interleaved state counters, advanced on every call
    public static int stateCounter;

    /**
     * Holds the keyed entries; equals, hashCode and toString all defer to it, and the one-argument
     * constructor stores the caller's list by reference, so later changes to that list show up
     * here.
     */
    public final EntryList atomize;

    /**
     * Starts at 1 while stateCounter starts at 0; each method reads one counter, mixes it with a
     * constant and stores the result, reduced modulo 128, into the other, so the values seen
     * depend on the order of all earlier calls on any instance.
     */
    public static int stateSeed = 1;

    /**
     * Starts with a fresh empty EntryList, which readFrom can then fill.
     */
    public KeyReplenishmentRq() {
        super();
        this.atomize = new EntryList();
    }

    public KeyReplenishmentRq(EntryList entryList) {
        super();
        // Rejects null here so that every later method can use the list without a null check.
        Objects.requireNonNull(entryList);
        this.atomize = entryList;
    }

    public final EntryList getPayload() {
        int s = stateSeed;
        int t1 = s & 0x41;
        // The bit expression equals s + 0x41, because ((s | 0x41) & ~(s & 0x41)) is s ^ 0x41 and
        // adding twice the common bits gives the sum; with the initial stateSeed of 1 this is 1 +
        // 65 = 66, which is even, so the list is returned.
        int t2 = ((s | 0x41) & ~t1) + (t1 << 1);
        stateCounter = t2 % 128;
        if (t2 % 2 != 0) {
            throw null;
        }
        // Returns the held list itself, not a copy.
        return this.atomize;
    }

    public final void processEnvelope(DigitalEnvelope digitalEnvelope) {
        int s = stateSeed;
        stateCounter = ((s ^ 0x3f) + ((s & 0x3f) << 1)) % 128;
        Object[] args = new Object[3];
        // A null envelope fails here, after the first counter update and before any later one.
        EntryList content = digitalEnvelope.getContent();
        int t1 = stateSeed;
        stateCounter = (-2 - ~((t1 & 0x54) + (t1 | 0x54))) % 128;
        Integer label = 823578326;
        // The argument layout (list, key, value) is the same one readFrom uses to add values read
        // from the stream, and the key is the one writeTo emits as tag 4.
        args[0] = this.atomize;
        args[1] = label;
        args[2] = content;
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 823578326);
        int t2 = stateSeed;
        int t3 = t2 & 0x63;
        int t4 = (t2 ^ 0x63 | t3) << 1;
        int t5 = -((t2 | 0x63) & ~t3);
        int t6 = (t4 & t5) + (t5 | t4);
        stateCounter = t6 % 128;
        if (t6 % 2 != 0) {
            throw null;
        }
    }

    public final void validatePayload() {
        int s = stateSeed;
        int t1 = s & 0x73;
        // Because ~y equals -y - 1, this reduces to (s & 0x73) + (s | 0x73), which is s + 115;
        // with stateSeed 1 it gives 116.
        int t2 = t1 - ~-(-(s ^ 0x73 | t1)) - 1;
        stateCounter = t2 % 128;
        int t3 = t2 % 2;
        EntryList entryList = this.atomize;
        if (t3 != 0) {
            TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entryList,
                    -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
            throw null;
        }
        // Passes the payload, the key that writeTo emits as tag 3 and a fixed string to an
        // EntryList operation whose selector differs from the one used for adding entries.
        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(new Object[]{entryList,
                -1004478178, "97091400001"}, -1925167351, 1925167393, -1004478178);
        int t4 = stateSeed;
        stateCounter = ((t4 & 7) + (t4 | 7)) % 128;
    }

    @Override
    public final ZoneAdjustable wrap(final TaggedBuffer taggedBuffer) {
        int s = stateSeed;
        // Reduces to s + 91; with stateSeed 1 this is 92, which takes the else branch.
        int t1 = -2 - ~((s ^ 0x5c) + ((s & 0x5c) << 1));
        stateCounter = t1 % 128;
        int t2 = t1 % 2;
        // The cast throws ClassCastException unless the buffer really is an EntryList; the new
        // instance shares that list rather than copying it.
        EntryList entryList = (EntryList) taggedBuffer;
        KeyReplenishmentRq rq;
        if (t2 != 0) {
            rq = new KeyReplenishmentRq(entryList);
            int t3 = stateSeed;
            int t4 = t3 & 0x55;
            stateCounter = (t4 + (t3 ^ 0x55 | t4)) % 128;
            int t5 = 53 / 0;
        } else {
            rq = new KeyReplenishmentRq(entryList);
            int t3 = stateSeed;
            int t4 = t3 & 0x55;
            stateCounter = (t4 + (t3 ^ 0x55 | t4)) % 128;
        }
        return rq;
    }

    @Override
    public final TaggedBuffer unwrap() {
        int s = stateCounter;
        // Computes stateCounter + 0x7b, since (s & ~b | ~s & b) is s ^ b; from the initial
        // stateCounter of 0 this is 123, which is odd, so the payload is fetched once and
        // returned. This method writes stateSeed rather than stateCounter.
        int t1 = (s & ~0x7b | ~s & 0x7b) + ((s & 0x7b) << 1);
        stateSeed = t1 % 128;
        if (t1 % 2 == 0) {
            this.getPayload();
            throw null;
        }
        EntryList entryList = this.getPayload();
        int t2 = stateCounter;
        int t3 = t2 & 0x43;
        int t4 = -(-(t2 ^ 0x43 | t3));
        stateSeed = ((t3 & t4) + (t4 | t3)) % 128;
        return entryList;
    }

    @Override
    public final void writeTo(final Dispatcher dispatcher) {
        int s = stateSeed + 35;
        stateCounter = s % 128;
        int t1 = s % 2;
        EntryList entryList = this.atomize;
        if (t1 != 0) {
            ((Integer) EntryList.dispatch(new Object[]{entryList},
                    206574900, -206574866, System.identityHashCode(entryList))).getClass();
            throw null;
        }
        // The entry count is fetched once; entries are then read by index from 0 to size - 1.
        int size = ((Integer) EntryList.dispatch(new Object[]{entryList},
                206574900, -206574866, System.identityHashCode(entryList))).intValue();
        // An empty list writes a single call carrying 0 and returns at once, skipping both the
        // opening call and the closing call that non-empty lists get.
        if (size == 0) {
            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int t2 = stateCounter;
            int t3 = t2 & ~0x65 | ~t2 & 0x65;
            int t4 = (t2 & 0x65) << 1;
            int t5 = (t3 ^ t4) + ((t4 & t3) << 1);
            stateSeed = t5 % 128;
            if (t5 % 2 == 0) {
                int t6 = 49 / 0;
            }
            return;
        }
        // Opening call for a non-empty sequence; it is matched by the closing call after the loop.
        Dispatcher.dispatch(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        int t2 = stateSeed;
        stateCounter = ((t2 & 3) + (t2 | 3)) % 128;
        int idx = 0;
        while (idx < size) {
            int t4 = stateCounter;
            stateSeed = ((t4 ^ 0x37) + ((t4 & 0x37) << 1)) % 128;
            // Fetches the token at position idx; its key hash alone decides the tag written, and a
            // hash not listed in the switch writes nothing for that entry.
            SecureToken secureToken = (SecureToken) EntryList.dispatch(new Object[]{entryList,
                    idx}, -476052109, 476052115, idx);
            int t5;
            switch (secureToken.getKeyHash()) {
                case -1004478178:
                    {
                        // Key -1004478178 is written as tag 3 followed by the token's value;
                        // readFrom maps tag 3 back to this key.
                        Dispatcher.dispatch(new Object[]{dispatcher,
                                3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {secureToken};
                        System.identityHashCode(secureToken);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.dispatch(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        stateSeed = (stateCounter + 9) % 128;
                        break;
                    }
                // secure data in form of digital envelope
                case 823578326:
                    {
                        Object[] args = new Object[1];
                        Object[] tokenArgs = {secureToken};
                        System.identityHashCode(secureToken);
                        // The token value is resolved to a nested EntryList; when that yields
                        // null, neither the tag nor the envelope is written, so the entry does not
                        // appear in the stream.
                        EntryList entryList2 = (EntryList) TaggedBuffer.resolve(args,
                                1821810299, -1821810299,
                                System.identityHashCode(args[0] = SecureToken.getValue(tokenArgs)));
                        if (entryList2 != null) {
                            Dispatcher.dispatch(new Object[]{dispatcher,
                                    4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                            // Wraps the nested list and lets the envelope write its own fields to
                            // the same dispatcher right after tag 4.
                            new DigitalEnvelope(entryList2).writeTo(dispatcher);
                            int t6 = stateCounter + 108;
                            stateSeed = (~t6 + (t6 << 1)) % 128;
                        }
                        break;
                    }
                case 1752981687:
                    {
                        // Key 1752981687 goes out as tag 1, mirroring readFrom's opcode 1 branch.
                        Dispatcher.dispatch(new Object[]{dispatcher,
                                1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {secureToken};
                        System.identityHashCode(secureToken);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.dispatch(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int t6 = stateSeed;
                        int t7 = t6 & 0x59;
                        t5 = DeliverActivationCodeCoroutine.subtractMod((t6
                                ^ 0x59 | t7) << 1, ~-((t6 | 0x59) & ~t7), 1, 128);
                        stateCounter = t5;
                        break;
                    }
                case 1790522850:
                    {
                        // Key 1790522850 goes out as tag 2, mirroring readFrom's opcode 2 branch.
                        Dispatcher.dispatch(new Object[]{dispatcher,
                                2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {secureToken};
                        System.identityHashCode(secureToken);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = dispatcher;
                        OpcodeDispatcher.dispatch(args,
                                1204756384, -1204756363, (int) System.currentTimeMillis());
                        int t6 = stateSeed;
                        int t7 = t6 & 0x27;
                        t5 = (((t6 | 0x27) & ~t7) + (t7 << 1)) % 128;
                        stateCounter = t5;
                        break;
                    }
                default:
                    break;
            }
            // advances idx by one
            int t6 = idx & 0x7c;
            int t7 = -(-(idx | 0x7c));
            // (idx & 0x7c) + (idx | 0x7c) equals idx + 124, so subtracting 123 leaves idx + 1;
            // from 0 this gives 124 - 123 = 1.
            idx = (t6 & t7) + (t7 | t6) - 123;
            int t8 = stateCounter;
            int t9 = t8 & 0x6f;
            int t10 = -(-(t8 ^ 0x6f | t9));
            stateSeed = ((t9 & t10) + (t10 | t9)) % 128;
        }
        // Closes the sequence opened before the loop; it runs only for non-empty lists.
        Dispatcher.dispatch(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int t4 = stateCounter;
        int t5 = ((t4 | 0x7a) << 1) - (t4 ^ 0x7a) - 1;
        stateSeed = t5 % 128;
        if (t5 % 2 == 0) {
            int t6 = 6 / 0;
        }
    }

    @Override
    public final void readFrom(final Dispatcher dispatcher) {
        System.identityHashCode(this);
        System.identityHashCode(this);
        // The first value read sets how the loop ends: a count of zero or more limits it to that
        // many fields, while a negative value makes it read until the dispatcher's end check
        // reports true.
        int stored = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
        int s = stateCounter;
        stateSeed = DeliverActivationCodeCoroutine.addMod(s
                ^ 0x74, (s & 0x74) << 1, 1, 128);
        // Counts the fields read so far; with stored = 2 the loop reads at index 0 and 1 and stops
        // when index reaches 2.
        int index = 0;
        while (true) {
            if (stored >= 0) {
                // integrity guard derived from the identity hash
                int selfHash = System.identityHashCode(this);
                int t2 = ~selfHash;
                int t3 = ~t2;
                int t4 = ~(0xf49fa4c0 & t2 | 0xb605b3f & t3 | t2 & 0xb605b3f);
                int t5 = ~t4 & 0xbbd8c38 | t4 & 0xf44273c7;
                int t6 = t4 & 0xbbd8c38;
                int t7 = -~((t5 ^ t6 | t6 & t5) * -1042);
                int t8 = ((0xd4c69238 | t7) << 1) - (t7 ^ 0xd4c69238) - 1;
                int t9 = 0xb605b3f ^ selfHash;
                int t10 = 0xb605b3f & selfHash;
                int t11 = -(-((t9 ^ t10 | t9 & t10) * 521));
                int t12 = (t8 ^ t11) + ((t8 & t11) << 1);
                int t13 = 0xf44273c7 & selfHash;
                int t14 = ~(~t13 & (selfHash | 0xf44273c7) | t13);
                int t15 = t14 & 0xb200838 | 0xb200838 ^ t14;
                int t16 = t2 & 0xf44273c7 | 0xbbd8c38 & t3;
                int t17 = t2 & 0xbbd8c38;
                int t18 = t16 & t17 | t16 ^ t17;
                int t19 = ~(t18 & 0xb605b3f | t18 ^ 0xb605b3f);
                int t20 = -(-((t15 & t19 | (~t19 & t15 | ~t15 & t19)) * 521));
                int t21 = (t12 ^ t20) + ((t20 & t12) << 1);
                int selfHash2 = System.identityHashCode(this);
                int t22 = ~selfHash2;
                int t23 = 0x7dc2c83f & t22;
                int t24 = 0x7dc2c83f ^ t22 | t23;
                int t25 = t24 & 0x1c54796 | 0xfe3ab869 & ~t24;
                int t26 = t24 & 0xfe3ab869;
                int t27 = ~(t26 & t25 | t25 ^ t26);
                int t28 = (selfHash2 | t22) & t22;
                int t29 = t28 & 0x1c54796 | 0x1c54796 ^ t28;
                int t30 = t29 & 0x7dc2c83f | 0x823d37c0 & ~t29;
                int t31 = t29 & 0x823d37c0;
                int t32 = ~(t31 & t30 | t30 ^ t31);
                int t33 = (t32 & t27 | (~t32 & t27 | ~t27 & t32)) * -184;
                int t34 = 0x2a4352b1 & t33;
                int t35 = t33 ^ 0x2a4352b1 | t34;
                int t36 = (t34 ^ t35) + ((t35 & t34) << 1);
                int t37 = ~t23 & (0x7dc2c83f | t22);
                int t38 = ~(t37 & t23 | t37 ^ t23);
                int t39 = 0x82383040 ^ t38;
                int t40 = t38 & 0x82383040;
                int t41 = t40 & t39 | t39 ^ t40;
                int t42 = ~(t22 & 0x1c54796 | 0x1c54796 ^ t22);
                int t43 = (t41 & t42 | t41 ^ t42) * 184;
                int t44 = t36 & t43;
                int t45 = t44 - ~(t43 ^ t36 | t44) - 1;
                // Every operand here comes from this object's identity hash and constants, so this
                // test has the same outcome on each pass of the loop.
                if (t21 <= ((t45 ^ 0xbdd1ef78 | t45 & 0xbdd1ef78) << 1) - (0xbdd1ef78 & ~t45 | 0x422e1087 & t45)) {
                    throw null;
                }
                // Reached only with a non-negative count; this is the normal exit for counted
                // input.
                if (index >= stored) {
                    break;
                }
                int t46 = stateSeed;
                int t47 = t46 & 0x69;
                int t48 = (t46 ^ 0x69 | t47) << 1;
                int t49 = -((t46 | 0x69) & ~t47);
                stateCounter = (((t48
                        | t49) << 1) - (t49 ^ t48)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each field starts with a long tag narrowed to int; tags 1, 2, 3 and 4 are handled,
            // and any other tag adds nothing while index still advances.
            int opcode = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entryList = this.atomize;
            if (opcode != 1) {
                int t3;
                if (opcode != 2) {
                    if (opcode == 3) {
                        Object[] args = new Object[3];
                        args[0] = entryList;
                        // Reads one value from the stream and adds it under key -1004478178, the
                        // key writeTo sends as tag 3.
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1004478178;
                        args[2] = value;
                        TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                                2116549048, -2116549025, -1004478178);
                        stateSeed = (stateCounter + 31) % 128;
                    } else if (opcode == 4) {
                        // secure data in form of digital envelope
                        EntryList entryList2 = entryList.entryAt(823578326);
                        // The envelope is built around the nested list returned for the envelope
                        // key and then reads its own fields from the stream, so no separate value
                        // is read here for tag 4.
                        DigitalEnvelope digitalEnvelope = new DigitalEnvelope(entryList2);
                        int t4 = stateSeed;
                        int t5 = t4 & 0x75;
                        int t6 = t4 | 0x75;
                        int t7 = ((t5 | t6) << 1) - (t6 ^ t5);
                        stateCounter = t7 % 128;
                        if (t7 % 2 != 0) {
                            int t8 = 75 / 0;
                        }
                        digitalEnvelope.readFrom(dispatcher);
                        int t8 = stateSeed;
                        t3 = (-2 - ~((t8 & 4) + (t8 | 4))) % 128;
                        stateCounter = t3;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    // For tag 2 the value read is added under key 1790522850, matching writeTo's
                    // tag 2 case.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1790522850;
                    args[2] = value;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                            2116549048, -2116549025, 1790522850);
                    int t4 = stateSeed;
                    t3 = DeliverActivationCodeCoroutine.addMod(t4
                            ^ 4, (t4 & 4) << 1, 1, 128);
                    stateCounter = t3;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entryList;
                // For tag 1 the value read is added under key 1752981687, matching writeTo's tag 1
                // case.
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args,
                        2116549048, -2116549025, 1752981687);
                int t3 = stateCounter;
                stateSeed = (((t3
                        | 0x17) << 1) - (t3 ^ 0x17)) % 128;
            }
            // advances index by one
            index = (index & 2) + (index | 2) - 1;
            int t3 = stateCounter;
            int t4 = t3 & 0x15;
            int t5 = (t3 ^ 0x15 | t4) << 1;
            int t6 = -((t3 | 0x15) & ~t4);
            stateSeed = ((t5
                    ^ t6) + ((t6 & t5) << 1)) % 128;
        }
        int t2 = stateSeed;
        // Reduces to 2(s | 0x75) - (s ^ 0x75), which is stateSeed + 117.
        int t3 = ((t2 ^ 0x75 | t2 & 0x75) << 1) - ~-(~t2 & 0x75 | t2 & ~0x75) - 1;
        stateCounter = t3 % 128;
        if (t3 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        int s = stateSeed;
        int t1 = s ^ 0x51;
        int t2 = (s & 0x51 | t1) << 1;
        int t3 = -t1;
        stateCounter = ((t2
                ^ t3) + ((t3 & t2) << 1)) % 128;
        boolean result = false;
        // Worked through from stateSeed 1: the first update stores 82, then 23 maps to ~23 + 46 =
        // 22, which is even, so result becomes true; 1 + 0x6d = 110 is also even, so true is
        // returned.
        if (this == o) {
            int t4 = s + 22;
            int t5 = ~t4 + (t4 << 1);
            stateCounter = t5 % 128;
            if (t5 % 2 == 0) {
                result = true;
            }
            int t6 = (s ^ 0x6d) + ((s & 0x6d) << 1);
            stateCounter = t6 % 128;
            if (t6 % 2 != 0) {
                throw null;
            }
            return result;
        }
        if (o != null) {
            int t4 = (s & ~0x45 | ~s & 0x45) - ~-(-((s & 0x45) << 1)) - 1;
            stateCounter = t4 % 128;
            if (t4 % 2 != 0) {
                o.getClass();
                throw null;
            }
            Class<?> otherClass = o.getClass();
            // Requires the exact class, so equality rests only on the two payload lists, which
            // matches hashCode.
            if (KeyReplenishmentRq.class == otherClass) {
                EntryList otherPayload = ((KeyReplenishmentRq) o).atomize;
                boolean equals = this.atomize.equals(otherPayload);
                int t5 = stateCounter;
                int t6 = t5 & 7;
                int t7 = ((t5 | 7) & ~t6) - ~-(-(t6 << 1)) - 1;
                stateSeed = t7 % 128;
                if (t7 % 2 == 0) {
                    int t8 = 65 / 0;
                }
                return equals;
            }
        }
        // Reached for null or for a different class; with stateSeed 1 the sum is 1 + 15 = 16,
        // which is even, so false is returned.
        int t4 = stateSeed;
        int t5 = t4 ^ 0xf;
        int t6 = ((t4 & 0xf | t5) << 1) - t5;
        stateCounter = t6 % 128;
        if (t6 % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int s = stateSeed;
        int t1 = s & 0x57;
        int t2 = s ^ 0x57 | t1;
        stateCounter = ((t1
                & t2) + (t2 | t1)) % 128;
        // Delegates to the payload, so equal payloads give equal hash codes, as equals requires.
        int hashCode = this.atomize.hashCode();
        int t3 = stateCounter;
        int t4 = t3 & 0x27;
        int t5 = -(-(t3 ^ 0x27 | t4));
        int t6 = ((t4 | t5) << 1) - (t5 ^ t4);
        stateSeed = t6 % 128;
        if (t6 % 2 == 0) {
            int t7 = 24 / 0;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int s = stateCounter;
        int t1 = s & 0x3f;
        int t2 = -(-(s ^ 0x3f | t1));
        stateSeed = (((t1
                | t2) << 1) - (t2 ^ t1)) % 128;
        // The text is just the payload's own string form; nothing about this wrapper is added.
        final String toStr = this.atomize.toString();
        int t3 = stateCounter;
        int t4 = t3 & 0x25;
        int t5 = (t3 | 0x25) & ~t4;
        int t6 = t4 << 1;
        int t7 = ((t5 | t6) << 1) - (t5 ^ t6);
        stateSeed = t7 % 128;
        if (t7 % 2 == 0) {
            int t8 = 84 / 0;
        }
        return toStr;
    }
}
