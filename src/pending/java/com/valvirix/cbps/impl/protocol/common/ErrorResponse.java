/*
 * Wraps one Element and moves its entries to and from a Codec as a counted list of tagged entries.
 * writeTo asks the element for its entry count and writes a lone zero when it is zero; otherwise
 * it makes a header call, then writes each token whose key hash is known with tag 1 (a number), 2
 * (a nested payload) or 3 (a reason, only if present), then makes a closing call. readFrom reads a
 * count, then reads a tag per entry and stores the value back into the element under the key hash
 * that writeTo matches for that tag. The static dispatchIndex and dispatchSeed are rewritten by
 * each method except the constructors, always reduced modulo 128, and are shared by all instances.
 * equals, hashCode and toString all delegate to the wrapped element.
 */
package com.valvirix.cbps.impl.protocol.common;

import com.core.protocol.wire.dispatch.BiometricAuthCallback;
import com.core.protocol.wire.dispatch.Codec;
import com.core.protocol.wire.dispatch.DeliverActivationCodeCoroutine;
import com.core.protocol.wire.dispatch.Digest;
import com.core.protocol.wire.dispatch.Element;
import com.core.protocol.wire.dispatch.Envelope;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.core.protocol.wire.dispatch.Tagged;

import counter.CounterMath;

import java.util.Objects;

public final class ErrorResponse implements BiometricAuthCallback, DeliverActivationCodeCoroutine<ErrorResponse, Element> {
    // Shared state stepped by the control-flow checks in every method.
    public static int dispatchIndex;
    public static int dispatchSeed = 1;
    /**
     * Never null, because both constructors pass through requireNonNull, so the other methods
     * dereference it without checks.
     */
    public final Element inner;

    /**
     * A null argument fails here with NullPointerException rather than later during serialization.
     */
    public ErrorResponse(Element inner) {
        this.inner = Objects.requireNonNull(inner);
    }

    /**
     * Starts with a fresh Element, so readFrom has somewhere to store decoded entries.
     */
    public ErrorResponse() {
        this(new Element());
    }

    public final Element getInner() {
        int i = dispatchIndex;
        int i1 = i & 0x69;
        int i2 = -(-(i | 0x69));
        // (a ^ b) + ((a & b) << 1) equals a + b, and here a + b is i + 0x69; for dispatchIndex 0
        // this gives 105, so dispatchSeed becomes 105.
        int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
        dispatchSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        int i4 = i ^ 0x47;
        int i5 = -(-((i & 0x47) << 1));
        // The same sum rule makes this dispatchSeed = (dispatchIndex + 0x47) % 128.
        dispatchSeed = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
        return this.inner;
    }

    @Override
    public final Digest toPayload() {
        // The wrapped Element is handed out directly as the payload Digest; the arithmetic below
        // only feeds a comparison built from the identity hash.
        int identityHashCode = System.identityHashCode(this);
        int i = 0xe13fb52d | identityHashCode;
        int i1 = (i | ~i) & ~i;
        int i2 = 0x12800890 ^ i1;
        int i3 = i1 & 0x12800890;
        int i4 = -(-((i3 & i2 | i2 ^ i3) * -140));
        int i5 = (0xd1563d2e & i4) + (i4 | 0xd1563d2e)
                - ~-~-(-(~(0xf3bfbdbd & identityHashCode | 0xf3bfbdbd ^ identityHashCode) * 70)) - 2;
        int i6 = -(-((~(identityHashCode & 0xb295a9b9 | 0xb295a9b9 ^ identityHashCode) | 0x53aa1c94) * 70));
        int i7 = (~i6 & i5 | ~i5 & i6) + ((i6 & i5) << 1);
        int identityHashCode1 = System.identityHashCode(this);
        int i8 = ~(0xce5f62f0 & identityHashCode1 | 0xce5f62f0 ^ identityHashCode1);
        int i9 = (i8 & 0x30000401 | 0x30000401 ^ i8) * 1504;
        int i10 = 0x29a710f0 & i9;
        int i11 = i9 | 0x29a710f0;
        int i12 = (i10 ^ i11) + ((i11 & i10) << 1);
        int i13 = 0xfe5f66f1 ^ identityHashCode1;
        int i14 = identityHashCode1 & 0xfe5f66f1;
        int i15 = -(-(~(i14 & i13 | i13 ^ i14) * -1504));
        int i16 = i12 ^ i15;
        int i17 = (i15 & i12) << 1;
        int i18 = (i16 ^ i17) + ((i17 & i16) << 1);
        int i19 = (i18 | 0xc4222b20) << 1;
        int i20 = -(0xc4222b20 ^ i18);
        if (i7 > ((i19 | i20) << 1) - (i20 ^ i19)) {
            getInner();
            throw null;
        }
        Element element = getInner();
        int i21 = dispatchSeed;
        // ((x | y) << 1) - (x ^ y) also equals x + y, so dispatchIndex becomes (dispatchSeed +
        // 0x29) % 128.
        dispatchIndex = (((i21 | 0x29) << 1) - (i21 ^ 0x29)) % 128;
        return element;
    }

    @Override
    public final void writeTo(Codec codec) {
        int i = dispatchIndex + 15;
        dispatchSeed = i % 128;
        int i1 = i % 2;
        Element element = this.inner;
        int intValue;
        entries: {
            if (i1 == 0) {
                // Both branches make the same Element.dispatch call, and its Integer result is the
                // number of entries the loop below visits.
                intValue = ((Integer) Element.dispatch(new Object[]{element},
                        206574900, -206574866, System.identityHashCode(element))).intValue();
                int i2 = 75 / 0;
                if (intValue != 0) {
                    break entries;
                }
            } else {
                intValue = ((Integer) Element.dispatch(new Object[]{element},
                        206574900, -206574866, System.identityHashCode(element))).intValue();
                if (intValue != 0) {
                    break entries;
                }
            }
            // No entries: only a zero is written.
            int i2 = dispatchSeed;
            int i3 = i2 & ~0x71 | ~i2 & 0x71;
            int i4 = (i2 & 0x71) << 1;
            // Reduces to (dispatchSeed + 0x71) % 128 by the sum rule.
            dispatchIndex = ((i3 & i4) + (i4 | i3)) % 128;
            // For an empty element the zero is the whole output: no header call, no tags and no
            // closing call, so a reader sees a count of zero and reads nothing more.
            Codec.dispatch(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            int i5 = dispatchSeed;
            int i6 = i5 & 0x31;
            int i7 = i6 + (i5 ^ 0x31 | i6);
            dispatchIndex = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 38 / 0;
            }
            return;
        }
        // Header call made only for a non-empty element; it pairs with the closing call after the
        // loop.
        Codec.dispatch(new Object[]{codec}, 1208310311, -1208310305, System.identityHashCode(codec));
        int i2 = dispatchIndex;
        int i3 = i2 & 0x4f;
        int i4 = -(-(i2 ^ 0x4f | i3));
        dispatchSeed = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
        int i5 = 0;
        while (i5 < intValue) {
            int i6 = dispatchIndex;
            int i7 = i6 & 0x4b;
            int i8 = (i6 | 0x4b) & ~i7;
            int i9 = -(-(i7 << 1));
            int i10 = (i8 & i9) + (i8 | i9);
            dispatchSeed = i10 % 128;
            if (i10 % 2 == 0) {
                ((SecureToken) Element.dispatch(new Object[]{element, i5}, -476052109, 476052115, i5))
                        .getKeyHash();
                throw null;
            }
            // Fetches the entry at position i5; its key hash alone decides which tag, if any, is
            // written.
            SecureToken token = (SecureToken) Element.dispatch(new Object[]{element, i5}, -476052109, 476052115, i5);
            int keyHash = token.getKeyHash();
            int i12;
            // -900543307 selects tag 1, -162253460 tag 2 and 442064690 tag 3, the same keys
            // readFrom stores under; a token with any other hash writes nothing, though the loop
            // still advances.
            if (keyHash != -900543307) {
                if (keyHash == -162253460) {
                    // Entry kind 2: nested payload.
                    Codec.dispatch(new Object[]{codec, 2L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // The token's value and the codec are handed together to OpcodeDispatcher,
                    // which receives the codec right after tag 2.
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = codec;
                    OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i13 = dispatchSeed;
                    dispatchIndex = (((i13 | 0x29) << 1) - (i13 ^ 0x29)) % 128;
                } else if (keyHash == 442064690) {
                    // Entry kind 3: reason, written only when present.
                    Object[] digestArgs = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // Digest.dispatch turns the token value into a Tagged; a null result skips
                    // both the tag and the body, so an absent reason leaves no trace in the
                    // output.
                    Tagged tagged = (Tagged) Digest.dispatch(digestArgs, -1741918908, 1741918916,
                            System.identityHashCode(digestArgs[0] = SecureToken.getValue(tokenArgs)));
                    if (tagged != null) {
                        Codec.dispatch(new Object[]{codec, 3L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        // The Envelope pairs the Tagged with a Reason over the default element and
                        // writes itself straight after tag 3.
                        new Envelope<>(tagged, new Reason(Element.DEFAULT_ELEMENT)).writeTo(codec);
                        int i13 = dispatchSeed;
                        int i14 = ((i13 | 0x56) << 1) - (i13 ^ 0x56);
                        i12 = ~i14 + (i14 << 1);
                        dispatchIndex = i12 % 128;
                    }
                }
            } else {
                // Entry kind 1: numeric value.
                Object[] args = new Object[2];
                Object[] digestArgs = new Object[1];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                // The token value is converted to an int and then widened to a long, written after
                // tag 1, so a value such as 7 goes out as tag 1L followed by 7L.
                int intValue1 = ((Integer) Digest.dispatch(digestArgs, 1668574130, -1668574118,
                        System.identityHashCode(digestArgs[0] = SecureToken.getValue(tokenArgs)))).intValue();
                Object[] tagArgs = {codec, 1L};
                args[0] = codec;
                Codec.dispatch(tagArgs, -1172939656, 1172939670, System.identityHashCode(codec));
                args[1] = (long) intValue1;
                Codec.dispatch(args, -1172939656, 1172939670, System.identityHashCode(codec));
                i12 = dispatchSeed + 89;
                dispatchIndex = i12 % 128;
            }
            // These steps reduce to i5 + 1: i16 is i5 + ~0x2c, which is i5 - 45, and adding 0x2e
            // (46) gives i5 + 1, for example 0 becomes 1.
            int i13 = i5 & ~0x2c;
            int i14 = (i5 | 0xffffffd3) & ~i13;
            int i15 = i13 << 1;
            int i16 = (i14 ^ i15) + ((i14 & i15) << 1);
            int i17 = i16 & 0x2e;
            int i18 = -(-(i16 ^ 0x2e | i17));
            i5 = (i17 | i18) + (i17 & i18);
            int i19 = dispatchIndex;
            int i20 = i19 ^ 0x73;
            int i21 = (i19 & 0x73) << 1;
            dispatchSeed = (((i20 | i21) << 1) - (i21 ^ i20)) % 128;
        }
        // Closing call after the last entry; it runs even when every token had an unknown hash and
        // nothing was written inside the loop.
        Codec.dispatch(new Object[]{codec}, -1564088360, 1564088362, System.identityHashCode(codec));
        // The identity-hash arithmetic below changes neither the codec nor the wrapped element.
        int identityHashCode = System.identityHashCode(this);
        int i6 = 0xc3df8a9c & identityHashCode;
        int i7 = (0xc3df8a9c | identityHashCode) & ~i6;
        int i8 = ~(i7 & i6 | i7 ^ i6);
        int i9 = ~i8 & 0x28202141 | 0xd7dfdebe & i8;
        int i10 = i8 & 0x28202141;
        int i11 = (i10 & i9 | i9 ^ i10) * -283;
        int i12 = 0x58a71dc0 & i11;
        int i13 = i11 ^ 0x58a71dc0 | i12;
        int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
        int i15 = i14 ^ 0xd602f730;
        int i16 = ((0xd602f730 & i14 | i15) << 1) - i15;
        int i17 = 0xebffabdd & identityHashCode;
        int i18 = -(-(~((identityHashCode | 0xebffabdd) & ~i17 | i17) * 283));
        int i19 = ((i16 | i18) << 1) - (i18 ^ i16);
        int identityHashCode1 = System.identityHashCode(this);
        int i20 = ~(~identityHashCode1 & 0x3e6966c9 | 0xc1969936 & identityHashCode1 | 0x3e6966c9 & identityHashCode1);
        int i21 = 0x160920 ^ i20;
        int i22 = i20 & 0x160920;
        int i23 = -(-((i22 & i21 | i21 ^ i22) * 1504));
        int i24 = (0xedb8758f ^ i23 | 0xedb8758f & i23) << 1;
        int i25 = -(i23 & 0x12478a70 | 0xedb8758f & ~i23);
        int i26 = (i24 & i25) + (i25 | i24);
        int i27 = -~-(-(~(identityHashCode1 & 0x3e7f6fe9 | 0x3e7f6fe9 ^ identityHashCode1) * -1504));
        int i28 = ((i26 | i27) << 1) - (i27 ^ i26) - 1;
        int i29 = i28 ^ 0x6487b710;
        int i30 = (0x6487b710 & i28) << 1;
        if (i19 > (i29 & i30) + (i30 | i29)) {
            int i31 = 54 / 0;
        }
    }

    @Override
    public final void readFrom(Codec codec) {
        int i = dispatchSeed;
        int i1 = i & 0x7d;
        int i2 = i | 0x7d;
        // Sums to dispatchSeed + 0x7d before the modulo.
        int i3 = (i1 & i2) + (i2 | i1);
        dispatchIndex = i3 % 128;
        int intValue;
        int i4;
        // Both branches read the same count and start the entry counter at zero.
        if (i3 % 2 != 0) {
            intValue = ((Integer) Codec.dispatch(new Object[]{codec},
                    815120687, -815120665, System.identityHashCode(codec))).intValue();
            i4 = 0;
        } else {
            intValue = ((Integer) Codec.dispatch(new Object[]{codec},
                    815120687, -815120665, System.identityHashCode(codec))).intValue();
            i4 = 0;
        }
        // A negative count means the entries run until the codec reports the end.
        while (true) {
            // With a known count the loop ends once i4 entries have been read; for a count of 0 it
            // ends before reading any tag.
            if (intValue >= 0) {
                int i5 = dispatchSeed;
                int i6 = i5 & 7;
                int i7 = i6 + (i5 ^ 7 | i6);
                dispatchIndex = i7 % 128;
                if (i7 % 2 != 0) {
                    throw null;
                }
                if (i4 >= intValue) {
                    break;
                }
                int i8 = i5 & 0x6f;
                int i9 = (i5 | 0x6f) & ~i8;
                int i10 = -(-(i8 << 1));
                dispatchIndex = ((i9 ^ i10) + ((i9 & i10) << 1)) % 128;
            } else if ((Boolean) Codec.dispatch(new Object[]{codec},
                    -1014706746, 1014706759, System.identityHashCode(codec))) {
                break;
            }
            // Each entry starts with its tag, read as a long and narrowed to int to choose the
            // branch.
            int i5 = (int) ((Long) Codec.dispatch(new Object[]{codec},
                    1223668793, -1223668793, System.identityHashCode(codec))).longValue();
            Element element = this.inner;
            // Tags other than 1, 2 and 3 consume only the tag itself, yet still count as one
            // entry.
            if (i5 != 1) {
                if (i5 != 2) {
                    if (i5 == 3) {
                        // Keyed with 442064690, the hash writeTo matches for tag 3, so a reason
                        // read here is found again when the response is written.
                        Envelope envelope = new Envelope<>(element, 442064690,
                                new Reason(Element.DEFAULT_ELEMENT));
                        int i6 = dispatchIndex;
                        int i7 = (i6 ^ 0x50) + ((i6 & 0x50) << 1);
                        dispatchSeed = (~i7 + (i7 << 1)) % 128;
                        envelope.readFrom(codec);
                        dispatchIndex = (-2 - ~(dispatchSeed + 52)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = element;
                    // OpcodeDispatcher reads the nested payload from the codec, and the resulting
                    // Digest is stored in the element under -162253460, the tag 2 key.
                    Digest digest = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -162253460;
                    args[2] = digest;
                    Digest result = (Digest) Element.dispatch(args,
                            2116549048, -2116549025, -162253460);
                    dispatchSeed = (dispatchIndex + 27) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = element;
                // The long value is narrowed to int and widened back, so only its low 32 bits
                // survive; 4294967301 (2^32 + 5) is stored as 5 under the tag 1 key.
                long value = (int) ((Long) Codec.dispatch(new Object[]{codec},
                        1223668793, -1223668793, System.identityHashCode(codec))).longValue();
                args[1] = -900543307;
                args[2] = value;
                Digest result = (Digest) Element.dispatch(args,
                        711052233, -711052208, -900543307);
                int i6 = dispatchSeed;
                int i7 = (i6 ^ 3 | i6 & 3) << 1;
                int i8 = -(~i6 & 3 | i6 & ~3);
                dispatchIndex = (((i7 | i8) << 1) - (i8 ^ i7)) % 128;
            }
            // Counts entries in both modes; with a negative count it never ends the loop, only the
            // codec's end signal does.
            i4++;
            int i6 = dispatchIndex;
            int i7 = i6 & 0x39;
            dispatchSeed = CounterMath.difference((i6 ^ 0x39 | i7) << 1, ~-((i6 | 0x39) & ~i7), 1, 128);
        }
        int i5 = dispatchIndex;
        int i6 = i5 & ~0x5f | ~i5 & 0x5f;
        int i7 = -(-((i5 & 0x5f) << 1));
        // Reduces to (dispatchIndex + 0x5f) % 128 by the sum rule.
        dispatchSeed = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
    }

    @Override
    public final DeliverActivationCodeCoroutine fromPayload(Digest digest) {
        int i = dispatchSeed;
        dispatchIndex = CounterMath.sum(i ^ 0x76, (i & 0x76) << 1, 1, 128);
        // A Digest that is not an Element fails this cast with ClassCastException; a null one
        // passes the cast and is rejected by the constructor's requireNonNull.
        Element element = (Element) digest;
        // The new response shares the given element rather than copying it, so later changes to
        // either are seen through both.
        ErrorResponse response = new ErrorResponse(element);
        int i1 = dispatchSeed + 71;
        int i2 = i1 % 128;
        dispatchIndex = i2;
        if (i1 % 2 != 0) {
            int i3 = 57 / 0;
        }
        i2 += 25;
        dispatchSeed = i2 % 128;
        return response;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        System.identityHashCode(this);
        System.identityHashCode(this);
        // Identity short-circuit before any class check.
        if (this == obj) {
            dispatchSeed = (dispatchIndex + 13) % 128;
            return true;
        }
        if (obj != null) {
            dispatchSeed = (dispatchIndex + 47) % 128;
            Class<?> c = obj.getClass();
            // Requires the exact class, so equality holds only between two ErrorResponse objects
            // whose wrapped elements are equal under Element.equals.
            if (ErrorResponse.class == c) {
                Element other = ((ErrorResponse) obj).inner;
                boolean equals = this.inner.equals(other);
                int i = dispatchIndex;
                int i1 = i ^ 0x3b;
                int i2 = -(-((i & 0x3b) << 1));
                int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
                dispatchSeed = i3 % 128;
                if (i3 % 2 == 0) {
                    int i4 = 71 / 0;
                }
                return equals;
            }
        }
        // Reached for null and for objects of any other class; both give false.
        int i = dispatchSeed;
        int i1 = i ^ 0x13;
        int i2 = -(-((i & 0x13) << 1));
        dispatchIndex = ((i1 & i2) + (i2 | i1)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int i = dispatchIndex;
        dispatchSeed = CounterMath.difference((i | 0xe) << 1, i ^ 0xe, 1, 128);
        // Uses only the wrapped element's hash, which keeps it consistent with equals comparing
        // only the wrapped elements.
        int hashCode = this.inner.hashCode();
        int i1 = dispatchIndex + 70;
        int i2 = ~i1 + (i1 << 1);
        dispatchSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        int i = dispatchSeed;
        int i1 = i & 0x55;
        int i2 = i1 - ~-(-(i ^ 0x55 | i1)) - 1;
        dispatchIndex = i2 % 128;
        int i3 = i2 % 2;
        Digest digest = this.inner;
        if (i3 != 0) {
            digest.toString();
            throw null;
        }
        // The text is whatever the wrapped element produces, with nothing added for this wrapper.
        return digest.toString();
    }
}
