/*
 * Holds an enrollment request as one mutable MessageNode of keyed fields and moves it to and from
 * a WireStream. writeTo walks the node's entries and emits each known key as a numbered tag (1 to
 * 5) followed by its value, with the certificate entry written through DigitalEnvelope. readFrom
 * reverses this, mapping each tag back to its key and storing the decoded value into the same
 * node. fromMessage and toMessage wrap and expose that node for the MessageAdapter contract, and
 * sendMessage and processEnvelope add fields to it before serialization. Every method also steps
 * two static counters shared by all instances.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModCounter;

import com.codec.base.core.message.WireStream;
import com.codec.base.core.message.MessageNode;
import com.codec.base.core.message.MessageValue;
import com.codec.base.core.message.StreamCodable;
import com.codec.base.core.message.MessageAdapter;
import com.codec.base.core.message.MessageEntry;
import com.codec.base.core.message.ValueCodec;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Equality, hash code and text all derive from payload alone, so two requests holding equal nodes
 * compare equal and hash alike.
 */
public final class AppEnrollmentRq implements StreamCodable,
        MessageAdapter<AppEnrollmentRq, MessageNode> {

    /**
     * Set once at construction and never replaced; reads, adds and deserialization all mutate this
     * same object, so a caller that obtained it through getPayload or toMessage sees later
     * changes.
     */
    public final MessageNode payload;
    // Mixing counters stepped on every call.
    public static int flowSeed = 1, flowIndex;

    /**
     * Starts with an empty node, so writeTo on a fresh request emits only the zero marker.
     */
    public AppEnrollmentRq() {
        payload = new MessageNode();
    }

    public AppEnrollmentRq(MessageNode payload) {
        // A null node is rejected here with NullPointerException, before any serialization can
        // reach it.
        Objects.requireNonNull(payload);
        this.payload = payload;
    }

    public final MessageNode getPayload() {
        int i = flowSeed;
        // (i & 0x55) + (i | 0x55) equals i + 0x55, so from the initial seed 1 flowIndex becomes
        // 86; the next steps give 82 and 127, whose sum 209 leaves flowSeed at 81.
        int i1 = ((i & 0x55) + (i | 0x55)) % 128;
        flowIndex = i1;
        int i2 = i1 & 0x7b;
        int i3 = -(-(i1 ^ 0x7b | i2));
        flowSeed = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
        // Returns the live node itself, not a copy.
        return payload;
    }

    public final void processEnvelope(DigitalEnvelope envelope) {
        int i = flowIndex;
        int i1 = i ^ 0x73;
        int i2 = (i & 0x73) << 1;
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        flowSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        Object[] os = new Object[3];
        MessageNode certificateMsg = envelope.getDelegate();
        int i4 = flowSeed;
        flowIndex = (((i4 ^ 0x5d | i4 & 0x5d) << 1) - (~i4 & 0x5d | i4 & ~0x5d)) % 128;
        Integer integer = -786393671;
        os[0] = payload;
        os[1] = integer;
        os[2] = certificateMsg;
        // Uses the same selector readFrom uses to store each decoded field, passing payload, the
        // key that writeTo serializes as tag 5, and the envelope's node; the returned value is not
        // kept.
        MessageValue certificateField = (MessageValue) MessageNode.dispatch(os, 2116549048, -2116549025, -786393671);
        int i5 = flowSeed;
        int i6 = i5 & 0x6f;
        flowIndex = ModCounter.combine(i6, ~-(-(i5 ^ 0x6f | i6)), 1, 128);
    }

    public final void sendMessage(CharSequence data) {
        int i = flowSeed;
        int i1 = (i | 0x59) << 1;
        int i2 = -(~i & 0x59 | i & ~0x59);
        int i3 = (i1 & i2) + (i2 | i1);
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        MessageNode node = payload;
        if (i4 != 0) {
            // Passes data with the key that writeTo serializes as tag 1, through a different
            // selector than readFrom's field stores.
            MessageValue dataField = (MessageValue) MessageNode.dispatch(new Object[]{node, 1752981687, data},
                    -1925167351, 1925167393, 1752981687);
            throw null;
        }
        MessageValue dataField = (MessageValue) MessageNode.dispatch(new Object[]{node, 1752981687, data},
                -1925167351, 1925167393, 1752981687);
    }

    @Override
    public final MessageAdapter fromMessage(MessageValue payload) {
        int i = flowSeed;
        flowIndex = ModCounter.combine(i & ~0x57 | ~i & 0x57, ~-(-((i & 0x57) << 1)), 1, 128);
        AppEnrollmentRq request = new AppEnrollmentRq((MessageNode) payload);
        System.identityHashCode(this);
        System.identityHashCode(this);
        int i1 = flowIndex;
        int i2 = i1 ^ 0x4b;
        int i3 = (i1 & 0x4b) << 1;
        flowSeed = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
        return request;
    }

    @Override
    public final MessageValue toMessage() {
        int i = flowIndex;
        int i1 = ((i | 0x37) << 1) - (i ^ 0x37);
        flowSeed = i1 % 128;
        if (i1 % 2 == 0) {
            getPayload();
            throw null;
        }
        MessageNode node = getPayload();
        int i2 = flowIndex;
        int i3 = i2 & 0x3d;
        flowSeed = ModCounter.combine((i2 ^ 0x3d | i3) << 1, ~-((i2 | 0x3d) & ~i3), 1, 128);
        return node;
    }

    @Override
    public final void writeTo(WireStream output) {
        int i = flowSeed;
        flowIndex = ((i & 0x29) + (i | 0x29)) % 128;
        Object[] os = new Object[1];
        MessageNode node = payload;
        os[0] = node;
        // The result is used as the number of entries in the node; each index from 0 to chunks
        // minus 1 is later fetched as a MessageEntry.
        int chunks = ((Integer) MessageNode.dispatch(os, 206574900, -206574866,
                System.identityHashCode(node))).intValue();
        int i1 = 0;
        // An empty node writes one small marker (0) with no start or end frame, and then
        // returns.
        if (chunks == 0) {
            int i2 = flowIndex;
            int i3 = i2 & 0x41;
            int i4 = i2 ^ 0x41 | i3;
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            flowSeed = i5 % 128;
            if (i5 % 2 == 0) {
                WireStream.dispatch(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            } else {
                WireStream.dispatch(new Object[]{output, 0}, 2027605755, -2027605748, 0);
            }
            int i6 = flowSeed;
            int i7 = i6 & 0x5f;
            flowIndex = (i7 + (i6 ^ 0x5f | i7)) % 128;
            return;
        }
        // For a non-empty node a start frame is written first and the closing call after the loop
        // ends it, so all tagged fields sit between the two.
        WireStream.dispatch(new Object[]{output}, 1208310311, -1208310305, System.identityHashCode(output));
        int i2 = flowSeed;
        flowIndex = ((i2 & 0x25) + (i2 | 0x25)) % 128;
        while (i1 < chunks) {
            int i3 = flowIndex;
            int i4 = i3 ^ 0x71;
            int i5 = (i3 & 0x71 | i4) << 1;
            int i6 = -i4;
            flowSeed = ((i5 & i6) + (i5 | i6)) % 128;
            MessageEntry chunk = (MessageEntry) MessageNode.dispatch(new Object[]{node, i1},
                    -476052109, 476052115, i1);
            int i7;
            int i8;
            // Entries are identified by key hash; tags 1 to 4 are each written as a long followed
            // by the entry's value through ValueCodec, so tag order on the wire follows the node's
            // entry order, not tag number.
            switch (chunk.getKeyHash()) {
                case 1752981687: {
                    WireStream.dispatch(new Object[]{output, 1L}, -1172939656, 1172939670,
                            System.identityHashCode(output));
                    Object[] os1 = new Object[2];
                    Object[] os2 = {chunk};
                    System.identityHashCode(chunk);
                    os1[0] = MessageEntry.getValue(os2);
                    os1[1] = output;
                    ValueCodec.dispatch(os1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i9 = flowSeed;
                    int i10 = i9 & 0x11;
                    i7 = ModCounter.combine(i10, ~(i9 ^ 0x11 | i10), 1, 128);
                    flowIndex = i7;
                    break;
                }
                case -1004478178: {
                    WireStream.dispatch(new Object[]{output, 2L}, -1172939656, 1172939670,
                            System.identityHashCode(output));
                    Object[] os1 = new Object[2];
                    Object[] os2 = {chunk};
                    System.identityHashCode(chunk);
                    os1[0] = MessageEntry.getValue(os2);
                    os1[1] = output;
                    ValueCodec.dispatch(os1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    i8 = flowSeed + 91;
                    i7 = i8 % 128;
                    flowIndex = i7;
                    break;
                }
                case 1191988092: {
                    WireStream.dispatch(new Object[]{output, 3L}, -1172939656, 1172939670,
                            System.identityHashCode(output));
                    Object[] os1 = new Object[2];
                    Object[] os2 = {chunk};
                    System.identityHashCode(chunk);
                    os1[0] = MessageEntry.getValue(os2);
                    os1[1] = output;
                    ValueCodec.dispatch(os1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    i8 = flowSeed + 97;
                    i7 = i8 % 128;
                    flowIndex = i7;
                    break;
                }
                case 1795378125: {
                    WireStream.dispatch(new Object[]{output, 4L}, -1172939656, 1172939670,
                            System.identityHashCode(output));
                    Object[] os1 = new Object[2];
                    Object[] os2 = {chunk};
                    System.identityHashCode(chunk);
                    os1[0] = MessageEntry.getValue(os2);
                    os1[1] = output;
                    ValueCodec.dispatch(os1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    break;
                }
                // The certificate entry is first unwrapped to a MessageNode; when that yields
                // null, neither tag 5 nor any bytes are written for it.
                case -786393671: {
                    Object[] os1 = new Object[1];
                    Object[] os2 = {chunk};
                    System.identityHashCode(chunk);
                    MessageNode certificateMsg = (MessageNode) MessageValue.dispatch(os1, 1821810299, -1821810299,
                            System.identityHashCode(os1[0] = MessageEntry.getValue(os2)));
                    if (certificateMsg != null) {
                        WireStream.dispatch(new Object[]{output, 5L}, -1172939656, 1172939670,
                                System.identityHashCode(output));
                        DigitalEnvelope envelope = new DigitalEnvelope(certificateMsg);
                        envelope.writeTo(output);
                        int i9 = flowSeed;
                        int i10 = i9 & 0x65;
                        int i11 = (i9 | 0x65) & ~i10;
                        int i12 = -(-(i10 << 1));
                        flowIndex = ((i11 ^ i12) + ((i11 & i12) << 1)) % 128;
                    }
                    break;
                }
                // Entries with any other key hash are skipped, so they do not survive a round trip
                // through writeTo and readFrom.
                default:
                    break;
            }
            i1++;
            int i9 = flowSeed;
            int i10 = i9 & 0xd;
            int i11 = -(-(i9 ^ 0xd | i10));
            flowIndex = ((i10 ^ i11) + ((i11 & i10) << 1)) % 128;
        }
        // Written once after the last entry; readFrom itself stops on the field count or the
        // stream's exhausted flag, not on this frame.
        WireStream.dispatch(new Object[]{output}, -1564088360, 1564088362, System.identityHashCode(output));
        int i3 = flowIndex;
        int i4 = (i3 ^ 9 | i3 & 9) << 1;
        int i5 = -(~i3 & 9 | i3 & ~9);
        flowSeed = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
    }

    @Override
    public final void readFrom(WireStream input) {
        flowIndex = (flowSeed + 117) % 128;
        // The leading Integer sets the mode: a non-negative value is the number of fields to read,
        // a negative one means read until the stream reports it is exhausted.
        int length = ((Integer) WireStream.dispatch(new Object[]{input}, 815120687, -815120665,
                System.identityHashCode(input))).intValue();
        int i = flowIndex;
        flowSeed = ModCounter.combine((i ^ 0x45 | i & 0x45) << 1, ~-(~i & 0x45 | i & ~0x45), 1, 128);
        int index = 0;
        while (true) {
            readField: {
                if (length >= 0) {
                    int i2 = flowIndex;
                    int i3 = i2 + 91;
                    flowSeed = i3 % 128;
                    if (i3 % 2 == 0) {
                        throw null;
                    }
                    // With a known length the loop reads fields until index reaches length, so a
                    // length of 0 reads nothing and returns.
                    if (index < length) {
                        i2 += 21;
                        flowSeed = i2 % 128;
                        break readField;
                    }
                } else {
                    // Without a known length, another field is read while the stream reports false here.
                    boolean exhausted = (Boolean) WireStream.dispatch(new Object[]{input}, -1014706746, 1014706759,
                            System.identityHashCode(input));
                    if (!exhausted) {
                        break readField;
                    }
                }
                int i2 = flowSeed;
                int i3 = i2 & 0x51;
                int i4 = -(-(i2 ^ 0x51 | i3));
                int i5 = (i3 & i4) + (i4 | i3);
                flowIndex = i5 % 128;
                if (i5 % 2 != 0) {
                    throw null;
                }
                return;
            }

            // Each field begins with a long tag narrowed to int; tags 1 to 4 map back to the same
            // keys writeTo uses, and each value is decoded by ValueCodec and stored into payload
            // under that key.
            int keyHash = (int) ((Long) WireStream.dispatch(new Object[]{input}, 1223668793, -1223668793,
                    System.identityHashCode(input))).longValue();
            MessageNode node = payload;
            int i3;
            // For any tag outside 1 to 5 nothing more is read, and the loop moves straight on to
            // the next field.
            if (keyHash != 1) {
                if (keyHash != 2) {
                    int i4;
                    int i5;
                    if (keyHash != 3) {
                        if (keyHash != 4) {
                            // Tag 5 wraps the child node returned for the certificate key in a
                            // DigitalEnvelope and lets it read its own bytes, so the decoded
                            // certificate lands in that child.
                            if (keyHash == 5) {
                                MessageNode child = node.getChild(-786393671);
                                DigitalEnvelope envelope = new DigitalEnvelope(child);
                                int i6 = flowSeed;
                                flowIndex = ((i6 ^ 0x5d) + ((i6 & 0x5d) << 1)) % 128;
                                envelope.readFrom(input);
                                int i7 = flowSeed;
                                int i8 = i7 ^ 0x1f;
                                int i9 = (i7 & 0x1f | i8) << 1;
                                int i10 = -i8;
                                flowIndex = ((i9 & i10) + (i9 | i10)) % 128;
                            }
                        } else {
                            Object[] os = new Object[3];
                            os[0] = node;
                            MessageValue binaryField = (MessageValue) ValueCodec.dispatch(new Object[]{input},
                                    -241019805, 241019823, (int) System.currentTimeMillis());
                            os[1] = 1795378125;
                            os[2] = binaryField;
                            MessageValue stored = (MessageValue) MessageNode.dispatch(os, 2116549048, -2116549025,
                                    1795378125);
                            int i6 = flowIndex;
                            i4 = i6 ^ 0x1d;
                            i5 = -(-((i6 & 0x1d) << 1));
                            flowSeed = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
                        }
                    } else {
                        Object[] os = new Object[3];
                        os[0] = node;
                        MessageValue field = (MessageValue) ValueCodec.dispatch(new Object[]{input},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        os[1] = 1191988092;
                        os[2] = field;
                        MessageValue stored = (MessageValue) MessageNode.dispatch(os, 2116549048, -2116549025,
                                1191988092);
                        int i6 = flowIndex;
                        i4 = i6 & 0x57;
                        i5 = i6 | 0x57;
                        flowSeed = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
                    }
                } else {
                    Object[] os = new Object[3];
                    os[0] = node;
                    MessageValue field = (MessageValue) ValueCodec.dispatch(new Object[]{input},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    os[1] = -1004478178;
                    os[2] = field;
                    MessageValue stored = (MessageValue) MessageNode.dispatch(os, 2116549048, -2116549025,
                            -1004478178);
                    int i4 = flowSeed;
                    int i5 = (i4 & 0x5e) + (i4 | 0x5e);
                    i3 = ~i5 + (i5 << 1);
                    flowIndex = i3 % 128;
                }
            } else {
                Object[] os = new Object[3];
                os[0] = node;
                MessageValue dataField = (MessageValue) ValueCodec.dispatch(new Object[]{input},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                os[1] = 1752981687;
                os[2] = dataField;
                MessageValue stored = (MessageValue) MessageNode.dispatch(os, 2116549048, -2116549025,
                        1752981687);
                i3 = flowSeed + 55;
                flowIndex = i3 % 128;
            }
            // Advances index by one.
            int it = (index & ~0x15) + (index | 0xffffffea) - 1;
            // The first step equals index + ~0x15 - 1, which is index - 23, and this one adds 0x18
            // (24); for example 4 becomes -19 and then 5.
            index = (it & 0x18) + (it | 0x18);
            flowSeed = (flowIndex + 83) % 128;
        }
    }

    @Override
    public final boolean equals(Object o) {
        int i = flowSeed;
        int i1 = ((i ^ 0x7d | i & 0x7d) << 1) - ~-(i & ~0x7d | ~i & 0x7d) - 1;
        int i2 = i1 % 128;
        flowIndex = i2;
        if (i1 % 2 != 0) {
            throw null;
        }
        // The identity check returns true before the null and class checks run.
        if (this == o) {
            flowSeed = (((i2 | 0x45) << 1) - (i2 ^ 0x45)) % 128;
            return true;
        }
        if (o != null) {
            int i3 = ((i | 0x66) << 1) - (i ^ 0x66) - 1;
            flowIndex = i3 % 128;
            if (i3 % 2 != 0) {
                o.getClass();
                throw null;
            }
            @SuppressWarnings("rawtypes") Class cls = o.getClass();
            // Requires the exact class, then compares only the payloads.
            if (AppEnrollmentRq.class == cls) {
                AppEnrollmentRq other = (AppEnrollmentRq) o;
                boolean equals = payload.equals(other.payload);
                flowIndex = (flowSeed + 123) % 128;
                return equals;
            }
        }
        int i3 = flowIndex;
        int i4 = ((i3 | 0x15) << 1) - (i3 ^ 0x15);
        flowSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = flowSeed;
        int i1 = i & 0x4b;
        int i2 = (i | 0x4b) & ~i1;
        int i3 = -(-(i1 << 1));
        flowIndex = ((i2 & i3) + (i2 | i3)) % 128;
        // Uses only payload's hash, matching equals, which compares only payload.
        int hashCode = payload.hashCode();
        int i4 = flowIndex + 77;
        flowSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        flowIndex = (flowSeed + 93) % 128;
        // The text is the payload's own string form, with nothing added for the request.
        String s = payload.toString();
        int i = flowIndex;
        int i1 = (i & ~0x4f | ~i & 0x4f) + ((i & 0x4f) << 1);
        flowSeed = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return s;
    }
}
