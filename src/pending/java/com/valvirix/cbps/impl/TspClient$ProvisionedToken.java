/*
 * Wraps the raw bytes of a provisioned token and lazily decodes them into a TokenProvisionRs. The
 * decoded form is cached in a transient field, so only the bytes pass through Java serialization
 * and the cache is rebuilt on first use afterwards. buildMethods, getTokenString, getExpiry and
 * getLabel all reach the response through the static getOrProvision, which takes the token as
 * args[0]. Equality and hashing rest only on the byte contents, and toString shows those bytes as
 * UTF-8 text. The static flowCounter and flowToggle are shared by all instances and rewritten on
 * most calls.
 */
package com.valvirix.cbps.impl;

import com.e.a.a.dispatch.ByteCodec;
import com.encoding.tlv.core.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.encoding.tlv.core.dispatch.NodeType;
import com.encoding.tlv.core.dispatch.Pin;
import com.valvirix.cbps.impl.protocol.common.ActivationMethod;
import com.valvirix.cbps.impl.protocol.common.ParContent;
import com.valvirix.cbps.impl.protocol.provider.TokenProvisionRs;

import util.IntOps;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TspClient$ProvisionedToken implements Serializable {

    // Counters that drive the opaque branch predicates.
    public static int flowCounter;
    public static int flowToggle = 1;

    /**
     * Cache for the decoded response; because it is transient, it is null after deserialization,
     * and getOrProvision rebuilds it from tokenBytes.
     */
    public transient TokenProvisionRs provisionRs;

    /**
     * Private copy owned by this object; it is the whole serialized state and the sole basis of
     * equals, hashCode and toString.
     */
    public final byte[] tokenBytes;

    /**
     * Clones the input so later changes to the caller's array do not reach this object; a null
     * array throws NullPointerException.
     */
    public TspClient$ProvisionedToken(byte[] cmsTokenBytes) {
        this.tokenBytes = cmsTokenBytes.clone();
    }

    // Decodes the provisioning response from the stored bytes on first use and caches it.
    public static TokenProvisionRs getOrProvision(Object[] args) {
        // Throws ClassCastException if args[0] is not a token, and ArrayIndexOutOfBoundsException
        // if args is empty.
        TspClient$ProvisionedToken token = (TspClient$ProvisionedToken) args[0];
        int i = flowToggle + 93;
        flowCounter = i % 128;
        TokenProvisionRs rs;
        resolved: {
            if (i % 2 != 0) {
                rs = token.provisionRs;
                int i1 = 9 / 0;
                if (rs != null) {
                    break resolved;
                }
            } else {
                rs = token.provisionRs;
                if (rs != null) {
                    break resolved;
                }
            }
            // If decoding or the EntryList cast throws, the cache stays null and the next call
            // tries again.
            rs = new TokenProvisionRs((EntryList) ByteCodec.decode(new Object[]{token.tokenBytes},
                    639232817, -639232793, (int) System.currentTimeMillis()));
            // Stored without locking, so first calls that race may each decode, and the last write
            // remains.
            token.provisionRs = rs;
            int i1 = flowToggle;
            int i2 = i1 & 0x59;
            int i3 = i1 | 0x59;
            flowCounter = ((i2 & i3) + (i3 | i2)) % 128;
        }
        int i1 = flowToggle;
        int i2 = i1 & 0x6f;
        int i3 = -(-(i1 ^ 0x6f | i2));
        flowCounter = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
        return rs;
    }

    /**
     * Returns null, not an empty array, when the method list is empty; otherwise it returns one
     * ActivationSession per listed method. Example: three methods give an array of length 3 whose
     * entries share a label and reference and differ only in their method.
     */
    public final ActivationSession[] buildMethods() {
        flowCounter = (-2 - ~(flowToggle + 102)) % 128;
        Object[] args = {this};
        System.identityHashCode(this);
        TokenProvisionRs tokenProvisionRs = getOrProvision(args);
        NodeType nodeType = EntryList.defaultType;
        ActivationMethod prototype = new ActivationMethod(nodeType);
        EntryList methodsNode = tokenProvisionRs.methods;
        // Pin wraps the methods node together with an ActivationMethod prototype; items read from
        // it are cast to ActivationMethod in the loop.
        ElementList methodsList = new Pin<>(methodsNode, -2058386521, prototype);
        System.identityHashCode(tokenProvisionRs);
        System.identityHashCode(tokenProvisionRs);
        int size = methodsList.size();
        int i = 0;
        if (size == 0) {
            int i1 = flowCounter + 81;
            flowToggle = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 20 / 0;
            }
            return null;
        }
        // Read once, outside the loop, so every session gets the same label and reference.
        String label = tokenProvisionRs.getLabel();
        String reference = tokenProvisionRs.getReference();
        ActivationSession[] result = new ActivationSession[size];
        int i1 = flowToggle;
        int i2 = i1 & 0x5b;
        int i3 = i1 ^ 0x5b | i2;
        int i4 = (i2 & i3) + (i3 | i2);
        while (true) {
            flowCounter = i4 % 128;
            if (i >= size) {
                break;
            }
            ActivationMethod amsMethod = (ActivationMethod) methodsList.get(i);
            result[i] = new ActivationSession(label,
                    reference, amsMethod);
            int i5 = i & 0x6f;
            int i6 = -(-(i ^ 0x6f | i5));
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            // The two steps add 111 and then subtract 110, so i advances by one; for example, 0
            // becomes 111 and then 1.
            i = ((i7 ^ 0xffffff92 | i7 & ~0x6d) << 1) - (i7 & 0x6d | ~i7 & ~0x6d);
            int i8 = flowToggle;
            int i9 = i8 ^ 0x73;
            int i10 = (i8 & 0x73 | i9) << 1;
            int i11 = -i9;
            i4 = ((i10 | i11) << 1) - (i10 ^ i11);
        }
        int i5 = flowCounter;
        int i6 = i5 & ~0x29 | ~i5 & 0x29;
        int i7 = -(-((i5 & 0x29) << 1));
        flowToggle = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
        return result;
    }

    /**
     * Reads the PAR node from the cached response, wraps it in ParContent and converts that
     * wrapper's node to a String; along the way it also rewrites ParContent's static counters.
     */
    public final String getTokenString() {
        Object[] args = {this};
        System.identityHashCode(this);
        EntryList parNode = getOrProvision(args).getPar();
        ParContent content = new ParContent(parNode);
        int i = ParContent.flowCounter;
        int i1 = i & 0x41;
        int i2 = -(-(i ^ 0x41 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        ParContent.flowToggle = i3 % 128;
        int i4 = i3 % 2;
        EntryList valueNode = content.node;
        String tokenString;
        if (i4 == 0) {
            tokenString = (String) EntryList.stringValue(new Object[]{valueNode,
                    -232641414}, -294506830, 294506862, -232641414);
            int i5 = 55 / 0;
        } else {
            tokenString = (String) EntryList.stringValue(new Object[]{valueNode,
                    -232641414}, -294506830, 294506862, -232641414);
        }
        int i5 = ParContent.flowCounter + 121;
        ParContent.flowToggle = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        int i6 = flowCounter;
        int i7 = (i6 & 0x15) + (i6 | 0x15);
        flowToggle = i7 % 128;
        if (i7 % 2 == 0) {
            throw null;
        }
        return tokenString;
    }

    /**
     * Returns the response's expiration as epoch milliseconds; nothing here compares it with the
     * current time.
     */
    public final long getExpiry() {
        int i = flowToggle;
        int i1 = i & 0x37;
        int i2 = i ^ 0x37 | i1;
        int i3 = (i1 & i2) + (i2 | i1);
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        Object[] args = {this};
        System.identityHashCode(this);
        if (i4 != 0) {
            getOrProvision(args).getExpiration().toEpochMillis();
            throw null;
        }
        long expiry = getOrProvision(args).getExpiration().toEpochMillis();
        int i5 = flowCounter + 95;
        flowToggle = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 16 / 0;
        }
        return expiry;
    }

    /**
     * Returns the label straight from the cached response, the same value buildMethods copies into
     * each session.
     */
    public final String getLabel() {
        int i = flowToggle;
        int i1 = i & 0xd;
        int i2 = i1 + (i ^ 0xd | i1);
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        Object[] args = {this};
        System.identityHashCode(this);
        String label;
        if (i3 != 0) {
            label = getOrProvision(args).getLabel();
            int i4 = 89 / 0;
        } else {
            label = getOrProvision(args).getLabel();
        }
        flowCounter = (flowToggle + 83) % 128;
        return label;
    }

    /**
     * The same instance gives true, and null or a different runtime class gives false; otherwise
     * the two byte arrays are compared element by element, so the cached response never affects
     * the result.
     */
    @Override
    public final boolean equals(Object obj) {
        int i = flowCounter;
        int i1 = i | 0x47;
        int i2 = i1 << 1;
        int i3 = -(i1 & ~(i & 0x47));
        flowToggle = (((i2 | i3) << 1) - (i3 ^ i2)) % 128;
        if (this == obj) {
            flowToggle = (((i ^ 0x65 | i & 0x65) << 1) - (i & ~0x65 | ~i & 0x65)) % 128;
            flowToggle = IntOps.mixMod((i | 0x36) << 1, i ^ 0x36, 1, 128);
            return true;
        }
        if (obj != null) {
            int i4 = (i ^ 0x12) + ((i & 0x12) << 1) - 1;
            flowToggle = i4 % 128;
            if (i4 % 2 == 0) {
                obj.getClass();
                throw null;
            }
            if (getClass() == obj.getClass()) {
                TspClient$ProvisionedToken that = (TspClient$ProvisionedToken) obj;
                boolean equals = Arrays.equals(tokenBytes, that.tokenBytes);
                int i5 = flowToggle;
                int i6 = i5 & 0xd;
                int i7 = (i5 | 0xd) & ~i6;
                int i8 = -(-(i6 << 1));
                int i9 = ((i7 | i8) << 1) - (i7 ^ i8);
                flowCounter = i9 % 128;
                if (i9 % 2 != 0) {
                    throw null;
                }
                return equals;
            }
        }
        int i4 = flowToggle;
        int i5 = i4 & 0x63;
        flowCounter = IntOps.mixMod((i4 | 0x63) & ~i5, ~-(-(i5 << 1)), 1, 128);
        return false;
    }

    /**
     * Uses Arrays.hashCode on the same bytes that equals compares, so equal tokens always hash
     * alike.
     */
    @Override
    public final int hashCode() {
        int i = flowCounter;
        int i1 = (i ^ 0x6c) + ((i & 0x6c) << 1);
        flowToggle = (~i1 + (i1 << 1)) % 128;
        int result = Arrays.hashCode(tokenBytes);
        int i2 = flowCounter;
        int i3 = i2 ^ 0x77;
        flowToggle = (((i2 & 0x77 | i3) << 1) - i3) % 128;
        return result;
    }

    @Override
    public final String toString() {
        // Bytes that are not valid UTF-8 become replacement characters rather than raising an
        // error.
        String text = new String(tokenBytes, StandardCharsets.UTF_8);
        int identityHashCode = System.identityHashCode(this);
        int i = ~identityHashCode;
        int i1 = i ^ 0x420202a;
        int i2 = i & 0x420202a;
        int i3 = i2 & i1 | i1 ^ i2;
        int i4 = -1708706298 - ~-(-((i3 & 0x38889180 | i3 ^ 0x38889180) * 1444));
        int i5 = ~(0xc466203f & identityHashCode | 0xc466203f ^ identityHashCode);
        int i6 = ~i5 & 0x38889180 | 0xc7776e7f & i5;
        int i7 = i5 & 0x38889180;
        int i8 = i7 & i6 | i6 ^ i7;
        int i9 = 0x7316e6a & identityHashCode;
        int i10 = (identityHashCode | 0x7316e6a) & ~i9;
        int i11 = i10 & i9 | i10 ^ i9;
        int i12 = (i11 | ~i11) & ~i11;
        int i13 = (i12 & i8 | (~i12 & i8 | ~i8 & i12)) * -1444;
        int i14 = i4 & i13;
        int i15 = i13 ^ i4 | i14;
        int i16 = ((i14 | i15) << 1) - (i15 ^ i14);
        int i17 = i16 | 0xec3aebba;
        int i18 = i17 << 1;
        int i19 = -(~(0xec3aebba & i16) & i17);
        int i20 = ((i18 | i19) << 1) - (i19 ^ i18);
        // System.identityHashCode returns the same value for an object over its lifetime, so i21
        // is the complement of identityHashCode read above.
        int i21 = ~System.identityHashCode(this);
        int i22 = i21 & 0x81d37fd2;
        int i23 = ~i22 & (i21 | 0x81d37fd2);
        int i24 = ~(i22 & i23 | i23 ^ i22);
        int i25 = i24 & 0x7e240001;
        int i26 = (i24 | 0x7e240001) & ~i25;
        int i27 = -(-((i26 & i25 | i26 ^ i25) * -160));
        int i28 = ((0x343e47ae ^ i27 | 0x343e47ae & i27) << 1) - (i27 & 0xcbc1b851 | 0x343e47ae & ~i27);
        int i29 = i21 & ~0x1aaa7c | 0xffe55583 ^ i21;
        int i30 = (i29 | ~i29) & ~i29;
        int i31 = 0x81d37fd2 & i30;
        int i32 = (i30 | 0x81d37fd2) & ~i31;
        int i33 = -(-((i32 & i31 | i32 ^ i31) * 160));
        int i34 = i28 & i33;
        if (i20 <= i34 - ~(i33 ^ i28 | i34) - 1) {
            throw null;
        }
        return text;
    }
}
