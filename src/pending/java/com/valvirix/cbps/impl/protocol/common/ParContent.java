/*
 * Wraps one Element so it can be turned into a Digest and back, and written to or read from a
 * Codec. writeTo walks the element's tokens and emits each token whose key hash is one of two
 * fixed values as an opcode (1 or 2) followed by the token's value. readFrom reads a length, then
 * opcode and value pairs, and hands each value to the element under the hash that matches its
 * opcode. Every method also rewrites the two static counters, which all instances share.
 */
package com.valvirix.cbps.impl.protocol.common;

import support.BiometricAuthCallback;

import com.e.a.a.dispatch.ClosableSource;
import com.shared.wire.core.dispatch.Codec;
import com.shared.wire.core.dispatch.Digest;
import com.shared.wire.core.dispatch.Element;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class ParContent implements ClosableSource, ZoneAdjustable<ParContent, Element> {
    /**
     * The wrapped element. Equality, hashing, toString and both codec paths work on it. The
     * reference is final, and the constructors keep it non-null.
     */
    public final Element content;
    /**
     * Shared by all instances. Each method derives one counter from the other with bitwise
     * arithmetic reduced modulo 128, and some methods branch on the parity of the intermediate
     * value.
     */
    public static int stateCounter = 1;
    public static int initialState;

    /**
     * Returns the wrapped element after advancing the shared counters. encode reads the element
     * through this method.
     */
    public final Element getContent() {
        int state = initialState;
        int next = (stateCounter = (((state | 0x75) << 1) - (state ^ 0x75)) % 128) + 83;
        initialState = next % 128;
        int parity = next % 2;
        Element element = content;
        if (parity != 0) {
            int trap = 4 / 0;
        }
        return element;
    }

    public ParContent() {
        // Starts from a newly constructed Element rather than taking one from the caller.
        content = new Element();
    }

    public ParContent(Element element) {
        // A null element is rejected here with NullPointerException, so content is never null
        // afterwards.
        Objects.requireNonNull(element);
        content = element;
    }

    /**
     * Factory used by decode. It builds the instance first, then updates the counters.
     */
    public static ParContent of(Element element) {
        ParContent result = new ParContent(element);
        int state = initialState;
        int next = (state & 0x59) + (state | 0x59);
        stateCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final Digest encode() {
        int state = initialState;
        int low = state & 0x67;
        int next = ((state ^ 0x67 | low) << 1) - ((state | 0x67) & ~low);
        stateCounter = next % 128;
        if (next % 2 == 0) {
            getContent();
            throw null;
        }
        Element element = getContent();
        int after = initialState;
        int common = after & 0x79;
        int rest = (after | 0x79) & ~common;
        int carry = -(-(common << 1));
        stateCounter = ((rest & carry) + (rest | carry)) % 128;
        return element;
    }

    @Override
    public final ZoneAdjustable decode(Digest digest) {
        int state = stateCounter;
        int xor = state ^ 0x2f;
        int carry = (state & 0x2f) << 1;
        int next = (xor & carry) + (carry | xor);
        initialState = next % 128;
        int parity = next % 2;
        Element element = (Element) digest;
        if (parity != 0) {
            of(element);
            throw null;
        }
        return of(element);
    }

    @Override
    public final void writeTo(Codec codec) {
        stateCounter = (initialState + 115) % 128;
        Object[] sizeArgs = new Object[1];
        Element element = content;
        sizeArgs[0] = element;
        // Asks the element for its entry count through Element.dispatch and unboxes the Integer
        // result. The loop below uses it as the index bound.
        int length = ((Integer) Element.dispatch(sizeArgs, 206574900, -206574866, System.identityHashCode(element))).intValue();
        int i = 0;
        // An empty element writes only 0 to the codec and returns early, so neither the opening
        // nor the closing codec call happens.
        if (length == 0) {
            int next = stateCounter + 81;
            initialState = next % 128;
            if (next % 2 != 0) {
                Codec.dispatch(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            } else {
                Codec.dispatch(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // Opening codec call made before any entry is written. It is paired with the closing call
        // after the loop.
        Codec.dispatch(new Object[]{codec}, 1208310311, -1208310305, System.identityHashCode(codec));
        int state = stateCounter;
        int common = state & 0x17;
        int either = state | 0x17;
        initialState = (((common | either) << 1) - (either ^ common)) % 128;
        // Only entries tagged with one of the two known key hashes are written.
        while (i < length) {
            int loopState = initialState;
            stateCounter = BiometricAuthCallback.differenceMod(loopState & ~0x4d | ~loopState & 0x4d, ~((loopState & 0x4d) << 1), 1, 128);
            // Fetches the token at index i. Its key hash decides which opcode, if any, is written
            // for it.
            SecureToken token = (SecureToken) Element.dispatch(new Object[]{element, i}, -476052109, 476052115, i);
            int keyHash = token.getKeyHash();
            // For example, a token with hash -270556199 takes the else branch and writes 1L then
            // its value, and a token with -232641414 writes 2L then its value. A token with any
            // other hash matches neither branch, so only i advances and nothing is written for it.
            if (keyHash != -270556199) {
                if (keyHash == -232641414) {
                    Codec.dispatch(new Object[]{codec, 2L}, -1172939656, 1172939670, System.identityHashCode(codec));
                    Object[] writeArgs = new Object[2];
                    Object[] valueArgs = {token};
                    System.identityHashCode(token);
                    // The value comes from SecureToken.getValue and is passed together with the
                    // codec to OpcodeDispatcher, which writes it after the opcode.
                    writeArgs[0] = SecureToken.getValue(valueArgs);
                    writeArgs[1] = codec;
                    OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int branchState = stateCounter;
                    initialState = (((branchState | 0x1d) << 1) - (branchState ^ 0x1d)) % 128;
                }
            } else {
                Codec.dispatch(new Object[]{codec, 1L}, -1172939656, 1172939670, System.identityHashCode(codec));
                Object[] writeArgs = new Object[2];
                Object[] valueArgs = {token};
                System.identityHashCode(token);
                writeArgs[0] = SecureToken.getValue(valueArgs);
                writeArgs[1] = codec;
                OpcodeDispatcher.dispatch(writeArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                stateCounter = (-2 - ~(initialState + 44)) % 128;
            }
            i++;
            int endState = initialState;
            stateCounter = BiometricAuthCallback.differenceMod(endState & 0x27, ~(endState | 0x27), 1, 128);
        }
        // Closing codec call, reached only on the non-empty path, after every index has been
        // visited.
        Codec.dispatch(new Object[]{codec}, -1564088360, 1564088362, System.identityHashCode(codec));
        int finalState = stateCounter;
        int low = finalState & 0x2d;
        int next = ((finalState ^ 0x2d | low) << 1) - ~-((finalState | 0x2d) & ~low) - 1;
        initialState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void readFrom(Codec codec) {
        int state = stateCounter;
        initialState = BiometricAuthCallback.differenceMod(state & ~7 | ~state & 7, ~((state & 7) << 1), 1, 128);
        // Reads the entry count first. Its sign picks between a counted loop and a read-until-end
        // loop.
        int length = ((Integer) Codec.dispatch(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec))).intValue();
        stateCounter = (initialState + 81) % 128;
        int i = 0;
        while (true) {
            // With a non-negative length the loop reads exactly that many entries. For length 3, i
            // takes 0, 1 and 2, and the loop breaks when i reaches 3. A length of 0 reads nothing.
            if (length >= 0) {
                int loopState = stateCounter;
                int shifted = (loopState | 0x47) << 1;
                int negated = -(~loopState & 0x47 | loopState & ~0x47);
                int next = ((shifted | negated) << 1) - (negated ^ shifted);
                int reduced = next % 128;
                initialState = reduced;
                if (next % 2 != 0) {
                    int trap = 29 / 0;
                    if (i >= length) {
                        break;
                    }
                } else if (i >= length) {
                    break;
                }
                int common = reduced & 0x31;
                int either = reduced | 0x31;
                stateCounter = (((common | either) << 1) - (either ^ common)) % 128;
            } else if ((Boolean) Codec.dispatch(new Object[]{codec}, -1014706746, 1014706759, System.identityHashCode(codec))) {
                // A negative length means entries are read until the codec reports the end.
                break;
            }
            // Each entry starts with an opcode read as a long and narrowed to int.
            int opCode = (int) ((Long) Codec.dispatch(new Object[]{codec}, 1223668793, -1223668793, System.identityHashCode(codec))).longValue();
            Element element = content;
            // Opcode 1 stores its value under hash -270556199, and opcode 2 stores under
            // -232641414, mirroring the pairs writeTo emits. Any other opcode leaves the element
            // untouched.
            if (opCode != 1) {
                if (opCode == 2) {
                    Object[] args = new Object[3];
                    args[0] = element;
                    Digest value = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec}, -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -232641414;
                    args[2] = value;
                    // Element.dispatch receives the element, the hash and the value read by
                    // OpcodeDispatcher. The Digest it returns is not kept.
                    Digest updated = (Digest) Element.dispatch(args, 2116549048, -2116549025, -232641414);
                    int branchState = initialState;
                    stateCounter = BiometricAuthCallback.sumMod(branchState ^ 4, (branchState & 4) << 1, 1, 128);
                }
            } else {
                Object[] args = new Object[3];
                args[0] = element;
                Digest value = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec}, -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = -270556199;
                args[2] = value;
                Digest updated = (Digest) Element.dispatch(args, 2116549048, -2116549025, -270556199);
                int branchState = stateCounter;
                int low = branchState & 0x6b;
                initialState = (((branchState ^ 0x6b | low) << 1) - ((branchState | 0x6b) & ~low)) % 128;
            }
            // Counts entries in both modes, although only the non-negative length path compares it
            // to length.
            i++;
            int endState = stateCounter;
            int low = endState & 0x53;
            initialState = BiometricAuthCallback.differenceMod(low, ~-(-(endState ^ 0x53 | low)), 1, 128);
        }
        int finalState = stateCounter;
        int low = finalState & 7;
        int combined = -(-(finalState ^ 7 | low));
        int next = (low ^ combined) + ((combined & low) << 1);
        initialState = next % 128;
        if (next % 2 != 0) {
            int trap = 38 / 0;
        }
    }

    @Override
    public final boolean equals(Object object) {
        int sum = initialState + 25;
        int state = sum % 128;
        stateCounter = state;
        if (sum % 2 == 0) {
            throw null;
        }
        if (this == object) {
            state += 95;
            initialState = state % 128;
            return true;
        }
        if (object != null) {
            int low = state & 0x6b;
            initialState = (low + (state ^ 0x6b | low)) % 128;
            Class clazz = object.getClass();
            if (ParContent.class == clazz) {
                Element element2 = ((ParContent) object).content;
                // Delegates to Element.equals, which matches hashCode delegating to the element's
                // hashCode.
                boolean result = content.equals(element2);
                int after = stateCounter;
                int common = after & 5;
                int either = after ^ 5 | common;
                initialState = ((common & either) + (either | common)) % 128;
                return result;
            }
        }
        int after = stateCounter;
        int next = (after ^ 0x5a) + ((after & 0x5a) << 1);
        initialState = (~next + (next << 1)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = initialState;
        int next = -2 - ~((state & 0x34) + (state | 0x34));
        stateCounter = next % 128;
        int parity = next % 2;
        Element element = content;
        if (parity == 0) {
            element.hashCode();
            throw null;
        }
        int result = element.hashCode();
        stateCounter = (initialState + 39) % 128;
        return result;
    }

    @Override
    public final String toString() {
        int state = stateCounter;
        int shifted = (state ^ 0x25 | state & 0x25) << 1;
        int negated = -(~state & 0x25 | state & ~0x25);
        int next = (shifted & negated) + (negated | shifted);
        initialState = next % 128;
        int parity = next % 2;
        Digest digest = content;
        if (parity != 0) {
            digest.toString();
            throw null;
        }
        return digest.toString();
    }

}
