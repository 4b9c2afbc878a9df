/*
 * Computes an HMAC over a wrapped CipherSpec digest. The constructor shortens over-long keys with
 * that digest and builds the inner and outer pads. update hashes ipad followed by the message,
 * then hashes opad followed by that inner result. Every public method calls the static dispatch,
 * which adds token and indexer to choose a branch, and the full-HMAC branch calls dispatch again
 * for each of its two digest passes. Both passes share the seed buffer, which is replaced when too
 * short and zeroed before reuse.
 */
package com.e.c.crypto;

import arith.Mixer;

import java.io.Serializable;
import java.util.Arrays;

/**
 * the hmac wrapper. the seed buffer holding pad and message is reused across calls when it is large enough,
 * so instances are not safe for concurrent use.
 */

public final class HmacDigest implements CipherSpec {

    /**
     * Static, so every instance reads and rewrites the same counter on each dispatch.
     */
    public static int cycle;
    public static int phase = 1;

    /**
     * Wrapped digest; its update performs both passes, and its block size fixes the length of each
     * pad.
     */
    public final CipherSpec action;
    /**
     * blockSize bytes, first filled with 0x5C and then handed to ByteCodec.dispatch together with
     * the processed key.
     */
    public final byte[] opad;
    public final byte[] ipad;
    public final int blockSize;

    /**
     * Scratch array holding pad followed by message for a single pass; it is null until the first
     * update and is replaced whenever it is shorter than blockSize + length.
     */
    public byte[] seed;

    public HmacDigest(CipherSpec digest, byte[] key) {
        int bs = digest.getBlockSize();
        byte[] processedKey = key;
        byte[] retained = null;

        // Keys longer than the block size are digested first; for example, a 100-byte key with a
        // 64-byte block is replaced by the digest output, while keys of at most blockSize bytes
        // are used as given.
        if (key.length > bs) {
            processedKey = digest.update(0, key.length, key, null);
            // Only an array newly returned by the digest is kept for wiping, so the caller's key
            // array is never passed to ArrayWiper.
            if (processedKey != key) {
                retained = processedKey;
            }
        }

        this.action = digest;
        this.blockSize = bs;

        opad = new byte[bs];
        ipad = new byte[bs];

        // 0x36 and 0x5C are the standard HMAC inner and outer pad constants; the key is applied to
        // them afterwards.
        Arrays.fill(ipad, (byte) 0x36);
        Arrays.fill(opad, (byte) 0x5C);

        // Each pad is passed along with the processed key and its length; both calls use the same
        // keys and differ only in the target pad.
        ByteCodec.dispatch(new Object[]{ipad, 0, processedKey.length, processedKey}, 271068254, -271068228, 0);
        ByteCodec.dispatch(new Object[]{opad, 0, processedKey.length, processedKey}, 271068254, -271068228, 0);
        // retained is null unless the key was digested into a new array, and the wipe call
        // receives it in either case.
        ArrayWiper.wipe(new Object[]{retained}, -1821864722, 1821864723, (int) System.currentTimeMillis());
    }

    @Override
    public byte[] update(int offset, int length, byte[] data, byte[] scratch) {
        // token and indexer sum to 0, selecting the full two-pass HMAC; offset goes in as the
        // opcode key, which cannot change the branch.
        return (byte[]) dispatch(new Object[]{this, data, offset, length, scratch}, 707011347, -707011347, offset);
    }

    @Override
    public int getBlockSize() {
        // The keys sum to 3; dispatch returns blockSize boxed as an Integer, which is unboxed
        // here.
        return ((Integer) dispatch(new Object[]{this}, -1581260665, 1581260668, System.identityHashCode(this))).intValue();
    }

    @Override
    public void close() {
        // The keys sum to 2, the branch that wipes the pads and the digest.
        dispatch(new Object[]{this}, 1218762001, -1218761999, System.identityHashCode(this));
    }

    // the operation is selected by arithmetic on the three keys; cycle and phase only feed the branch traps
    public static Serializable dispatch(Object[] data, int token, int indexer, int opcode) {
        int notToken = ~token;
        int notIndexer = ~indexer;
        // The opcode terms cancel, leaving selector equal to token + indexer: 0 runs the full
        // HMAC, 1 a single digest pass, 2 close, and 3 the block size.
        int selector = ~(notIndexer | notToken | opcode) * 283 + (~(token | notIndexer) * 283
                + ((~(notToken | indexer) | ~(notToken | opcode)) * -283 + (indexer * -282 + token * 284)));
        Serializable result;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // full hmac: digest(ipad || message), then digest(opad || inner)
                    Object[] outerArgs = new Object[6];
                    Object[] innerArgs = new Object[6];
                    HmacDigest self = (HmacDigest) data[0];
                    byte[] input = (byte[]) data[1];
                    int offset = ((Number) data[2]).intValue();
                    int length = ((Number) data[3]).intValue();
                    byte[] out = (byte[]) data[4];
                    int current = phase;
                    cycle = Mixer.Lanes.step(current & 0x32, current | 0x32, 1, 128);
                    byte[] innerPad = self.ipad;
                    // The inner pass receives the caller's out as its scratch argument and hashes
                    // input[offset, offset + length) after ipad.
                    HmacDigest target = (HmacDigest) (innerArgs[0] = self);
                    innerArgs[1] = innerPad;
                    innerArgs[2] = input;
                    innerArgs[3] = offset;
                    innerArgs[4] = length;
                    innerArgs[5] = out;
                    outerArgs[0] = target;
                    // The keys sum to 1, the single-pass branch.
                    byte[] inner = (byte[]) dispatch(innerArgs, 1391224286, -1391224285, offset);
                    outerArgs[1] = self.opad;
                    outerArgs[2] = inner;
                    // The outer pass hashes opad followed by the whole inner digest from index 0,
                    // and it passes inner both as the message and as the scratch argument.
                    outerArgs[3] = 0;
                    outerArgs[4] = inner.length;
                    outerArgs[5] = inner;
                    result = (byte[]) dispatch(outerArgs, 1391224286, -1391224285, 0);
                    // By now cycle has been rewritten by the two nested passes; an even next
                    // raises an ArithmeticException from the division by zero, so the computed
                    // result is discarded.
                    int next = cycle + 33;
                    phase = next % 128;
                    if (next % 2 == 0) {
                        int trap = 57 / 0;
                    }
                } else {
                    HmacDigest self = (HmacDigest) data[0];
                    int current = cycle;
                    // phase is set to (current + 25) % 128 and then immediately overwritten by
                    // Mixer.Lanes.step.
                    phase = (current + 25) % 128;
                    int size = self.blockSize;
                    phase = Mixer.Lanes.step(current ^ 0x7e, (current & 0x7e) << 1, 1, 128);
                    result = size;
                }
            } else {
                HmacDigest self = (HmacDigest) data[0];
                // left and right are derived only from the identity hash of self and fixed
                // constants.
                int hash = System.identityHashCode(self);
                int notHash = ~hash;
                int leftScaled = -(-((0xffffffff ^ notHash | notHash) * 184));
                int leftCommon = 0xe8be1104 & leftScaled;
                int leftBase = ((0xe8be1104 ^ leftScaled | leftCommon) << 1) - ~-((leftScaled | 0xe8be1104) & ~leftCommon) - 1;
                int leftInverted = (hash | notHash) & notHash;
                int leftMaskCommon = leftInverted & 0x395d7d6e;
                int leftMaskDiff = (leftInverted | 0x395d7d6e) & ~leftMaskCommon;
                int leftMasked = ~(leftMaskDiff & leftMaskCommon | leftMaskDiff ^ leftMaskCommon);
                int leftMerged = leftMasked & 0x29551466 | 0x29551466 ^ leftMasked;
                int leftMergedDiff = leftMerged ^ 0xc6a28291;
                int leftMergedCommon = leftMerged & 0xc6a28291;
                int leftTerm = (leftMergedCommon & leftMergedDiff | leftMergedDiff ^ leftMergedCommon) * 184;
                int leftCarry = leftBase & leftTerm;
                int left = ((leftTerm | leftBase) & ~leftCarry) + (leftCarry << 1);
                int hashAgain = System.identityHashCode(self);
                int notHashAgain = ~hashAgain;
                int rightScaled = -(-((0x5f198069 ^ notHashAgain | 0x5f198069 & notHashAgain) * 495));
                int rightDiff = 0x94021aee ^ rightScaled;
                int rightCarry = (rightScaled & 0x94021aee) << 1;
                int rightBase = ((rightDiff | rightCarry) << 1) - (rightCarry ^ rightDiff);
                int rightInverted = (hashAgain | notHashAgain) & notHashAgain;
                int rightMaskCommon = rightInverted & 0x5f198069;
                int rightMaskDiff = (rightInverted | 0x5f198069) & ~rightMaskCommon;
                int rightMasked = rightMaskDiff & rightMaskCommon | rightMaskDiff ^ rightMaskCommon;
                int rightMaskedInverted = ~rightMasked;
                int rightCleared = (rightMasked | rightMaskedInverted) & rightMaskedInverted;
                int rightOrCommon = 0xa108048 & rightCleared;
                int rightOrDiff = (rightCleared | 0xa108048) & ~rightOrCommon;
                int rightTerm = (rightOrDiff & rightOrCommon | rightOrDiff ^ rightOrCommon) * 495;
                int rightSumCarry = (rightBase ^ rightTerm | rightBase & rightTerm) << 1;
                int rightSumDiff = -(rightTerm & ~rightBase | ~rightTerm & rightBase);
                // Both sides wipe ipad, opad and action the same way; this comparison only decides
                // whether an ArithmeticException follows the wipes.
                if (left <= (rightSumCarry ^ rightSumDiff) + ((rightSumDiff & rightSumCarry) << 1)) {
                    ArrayWiper.wipe(new Object[]{self.ipad}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    ArrayWiper.wipe(new Object[]{self.opad}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    // action goes through a different key pair than the two pad arrays.
                    ArrayWiper.wipe(new Object[]{self.action}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                    int trap = 44 / 0;
                } else {
                    ArrayWiper.wipe(new Object[]{self.ipad}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    ArrayWiper.wipe(new Object[]{self.opad}, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    ArrayWiper.wipe(new Object[]{self.action}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                }
                // close yields no value.
                result = null;
            }
        } else {
            // one digest pass over pad || input[offset, offset + length)
            HmacDigest self = (HmacDigest) data[0];
            byte[] pad = (byte[]) data[1];
            byte[] input = (byte[]) data[2];
            int offset = ((Number) data[3]).intValue();
            int length = ((Number) data[4]).intValue();
            byte[] out = (byte[]) data[5];
            int current = cycle;
            int next = Mixer.Lanes.step(current & 2, current | 2, 1, 128);
            phase = next;
            // seed is reused only when it holds at least blockSize + length bytes.
            byte[] buffer = self.seed;
            int padLength = self.blockSize;
            fill: {
                if (buffer != null) {
                    int bufferLength = buffer.length;
                    int negatedPad = -(-padLength);
                    int common = length & negatedPad;
                    int union = -(-(negatedPad ^ length | common));
                    // common + union reduces to padLength + length; for example, block size 64 and
                    // a 10-byte message need 74 bytes, and a 74-byte buffer later serves a 5-byte
                    // message after being zeroed.
                    if (bufferLength >= (common & union) + (common | union)) {
                        // Zeroing clears bytes left from a longer earlier message, which would
                        // otherwise stay past the new data.
                        Arrays.fill(buffer, (byte) 0);
                        int counter = cycle;
                        // Reduces to phase = (counter + 27) % 128.
                        phase = (-2 - (0xffffffff ^ (counter & 0x1c) + (counter | 0x1c))) % 128;
                        break fill;
                    }
                }
                int padPlusOne = -~padLength;
                // The size expression equals length + padLength, so a new buffer is exactly big
                // enough.
                self.seed = new byte[(length & padPlusOne) + (padPlusOne | length) - 1];
                int doubled = (next ^ 0x41 | next & 0x41) << 1;
                int negated = -(~next & 0x41 | next & ~0x41);
                // doubled + negated is next + 65, reduced modulo 128.
                cycle = ((doubled & negated) + (doubled | negated)) % 128;
            }
            // System.arraycopy throws IndexOutOfBoundsException when offset and length run past
            // the end of input or when either is negative.
            System.arraycopy(pad, 0, self.seed, 0, padLength);
            System.arraycopy(input, offset, self.seed, padLength, length);
            byte[] filled = self.seed;
            // These terms through totalUnion add up to padLength + length: the -661 and 662
            // multiples combine with 1324 times padLength & length, so 64 and 10 give 74 and only
            // the filled prefix is hashed, never a reused tail.
            int padScaled = padLength * -661;
            int lengthScaled = -(-(length * -661));
            int scaledCommon = padScaled & lengthScaled;
            int scaledDiff = (padScaled | lengthScaled) & ~scaledCommon;
            int scaledCarry = -(-(scaledCommon << 1));
            int scaledSum = (scaledDiff & scaledCarry) + (scaledDiff | scaledCarry);
            int notOffset = ~offset;
            int notPad = ~padLength;
            int notLength = ~length;
            int lengthInverted = (notLength | length) & notLength;
            int padLengthCommon = notPad & lengthInverted;
            int padLengthDiff = ~padLengthCommon & (notPad | lengthInverted);
            int padLengthNor = ~(padLengthDiff ^ padLengthCommon | padLengthCommon & padLengthDiff);
            int offsetCommon = notOffset & padLengthNor;
            int offsetDiff = ~offsetCommon & (padLengthNor | notOffset);
            int offsetTerm = -(-((offsetDiff & offsetCommon | offsetDiff ^ offsetCommon) * 1324));
            int partialSum = (~offsetTerm & scaledSum | ~scaledSum & offsetTerm) + ((offsetTerm & scaledSum) << 1);
            int padOffsetCommon = padLength & offset;
            int padOffsetNor = ~(padOffsetCommon | ~padOffsetCommon & (padLength | offset));
            int offsetLengthDiff = notOffset & length | offset & notLength;
            int offsetLengthCommon = offset & length;
            int offsetLengthNor = ~(offsetLengthDiff & offsetLengthCommon | offsetLengthDiff ^ offsetLengthCommon);
            int norDiff = ~offsetLengthNor & padOffsetNor | ~padOffsetNor & offsetLengthNor;
            int norCommon = padOffsetNor & offsetLengthNor;
            int norTerm = -(-((norCommon & norDiff | norDiff ^ norCommon) * -1324));
            int mixedDiff = partialSum ^ norTerm;
            int mixedCarry = -(-((norTerm & partialSum) << 1));
            int mixedSum = (mixedDiff & mixedCarry) + (mixedCarry | mixedDiff);
            int padLengthXnor = notPad & notLength | ~notPad & length;
            int notPadAndLength = notPad & length;
            int xnorNor = ~(padLengthXnor & notPadAndLength | padLengthXnor ^ notPadAndLength);
            int padNor = ~(lengthInverted ^ padLength | lengthInverted & padLength);
            int padTerm = -(-((xnorNor & padNor | (~padNor & xnorNor | ~xnorNor & padNor)) * 662));
            int totalCommon = mixedSum & padTerm;
            int totalUnion = padTerm ^ mixedSum | totalCommon;
            // action.update reads filled from index 0 and is given out as its scratch argument;
            // its return value becomes the result of the pass.
            result = self.action.update(0, (totalCommon & totalUnion) + (totalUnion | totalCommon), filled, out);
            int counter = phase;
            int low = counter & 0x13;
            int carry = (counter ^ 0x13 | low) << 1;
            int negated = -((counter | 0x13) & ~low);
            // following equals counter + 19; an odd value divides by zero and throws
            // ArithmeticException after the digest has been computed.
            int following = ((carry | negated) << 1) - (negated ^ carry);
            cycle = following % 128;
            if (following % 2 != 0) {
                int trap = 0 / 0;
            }
        }
        return result;
    }
}
