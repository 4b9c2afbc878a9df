/*
 * Computes a BLAKE2b-style hash: input is taken in 128-byte blocks, and each block runs 12 rounds
 * of the G mixing step over a 16-word working state, which is then folded back into eight chain
 * words. Each public method, and each step inside, goes through the static dispatch switch:
 * transform resets, absorbs the range and finalizes; update compresses each full block;
 * compression loads the working state, reads 16 message words, runs the rounds and folds the
 * result. Per-hash state lives in the instance fields. The two static scramble counters are shared
 * by every instance and rewritten on most calls.
 */
package com.e.c.crypto;

import arith.ModularArithmetic;

import java.io.Serializable;
import java.util.Arrays;

public final class Blake2bDigest implements CipherSpec {
    // Opaque counters that are stirred throughout to obscure the control flow.
    public static int scrambleIndex = 1;
    /**
     * Paired with scrambleIndex: each one is recomputed from the other and reduced with % 128, so
     * both stay between -127 and 127. Several branches and throw null statements test their
     * parity.
     */
    public static int scrambleState = 0;
    /**
     * Ten longs are listed, but only indexes 0 to 7 are read, all after the static initializer has
     * rewritten the array in place.
     */
    public static final long[] initVector;
    /**
     * Round r reads entries 16r to 16r+15, so the 12 rounds need at least 192 entries. Once the
     * static initializer has run, each entry must be a word index from 0 to 15, because it indexes
     * the 16-element messageBlock.
     */
    public static final byte[] sigma;
    /**
     * Output size in bytes, from 1 to 64 after the constructor's check. The 64 here is always
     * replaced by bits >>> 3 before use.
     */
    public int digestLength = 64;
    /**
     * Holds input not yet compressed. It may hold a full 128-byte block, because a block is
     * compressed only once more input arrives or at finalization.
     */
    public byte[] buffer = null;
    /**
     * Number of valid bytes at the front of buffer, from 0 to 128.
     */
    public int bufferOffset = 0;
    /**
     * Working state v[0..15], rebuilt from chainValues and the IV at the start of each compression
     * and wiped at finalization.
     */
    public final long[] workVector = new long[16];
    /**
     * Eight chain words h[0..7]. Null until the setup branch builds it; reset zeroes it, sets it
     * to null and rebuilds it.
     */
    public long[] chainValues = null;
    /**
     * Low 64 bits of the byte count. It grows by 128 for each full block and by bufferOffset at
     * finalization.
     */
    public long counterLow = 0L;
    /**
     * High 64 bits of the byte count, raised by one whenever counterLow wraps around to exactly
     * zero.
     */
    public long counterHigh = 0L;
    /**
     * Zero while absorbing. Finalization sets it to -1 (all bits set), so XORing it into state[14]
     * inverts that IV word for the last block only.
     */
    public long finalFlag = 0L;
    /**
     * The 16 message words of the block being compressed, reloaded from the input on each
     * compression.
     */
    public final long[] messageBlock = new long[16];

    /**
     * 160 bits gives digestLength 20.
     */
    public Blake2bDigest() {
        this(160);
    }

    public Blake2bDigest(int bits) {
        
        // The size must be a multiple of 8 from 8 to 512. For example, 256 is accepted and gives
        // 32 bytes, while 12 (not a multiple of 8) and 520 (too large) throw.
        if(bits < 8 || bits > 512 || (bits & 7) != 0) {
            throw new IllegalArgumentException();
        }else {
            this.buffer = new byte[128];
            // An unsigned shift by three turns bits into bytes: 256 >>> 3 = 32.
            this.digestLength = bits >>> 3;
            // The selectors sum to 0, which no case matches, so the default branch builds
            // chainValues. It must run after digestLength is set, because the parameter word XORed
            // into chain[0] uses it.
            dispatch(new Object[] {this}, 1532826554, -1532826554, System.identityHashCode(this));
        }
    }

    // Runs the operation selected by selectorA + selectorB; salt does not influence the choice.
    public static Serializable dispatch(Object[] args, int selectorA, int selectorB, int salt) {
        int t3 = ~selectorA | ~salt;
        // The selectors used by the callers give: 0 for setup (default), 1 for loading the working
        // state, 2 for one-shot hashing, 3 for finalization, 4 for close, 5 for the size query, 6
        // for rotation, 7 for reset, 8 for update, 9 for G and 10 for compression. For example,
        // the constructor's 1532826554 and -1532826554 give 0.
        int selector = (selectorA | ~(selectorB | salt)) * 519
                + ((~(t3 | selectorB) | ~(selectorA | selectorB | salt)) * -519 + ((~t3 | selectorB) * 519 + (selectorB * -518 + selectorA * -518)));
        // These boxed constants are reused as argument values, mostly the four state positions
        // handed to each G call.
        Integer six = 6;
        Integer three = 3;
        Integer eight = 8;
        Integer four = 4;
        Integer five = 5;
        Integer two = 2;
        Integer zero = 0;
        Integer one = 1;
        // A local alias of the static IV, read by the load, setup and rotation-free branches
        // below.
        long[] iv = initVector;
        Integer seven = 7;
        Integer thirteen = 13;
        Integer twelve = 12;
        Integer fifteen = 15;
        // Each case reads its operands from args by position. A wrong type or a short array fails
        // with a cast or index exception.
        switch (selector) {
            case 1: {
                // Loads the working state from the chain values, the IV and the counters.
                Blake2bDigest digest = (Blake2bDigest) args[0];
                int t5 = scrambleIndex;
                scrambleState = ((t5 & 0x55) + (t5 | 0x55)) % 128;
                // The copy length comes from chain.length, and the IV copy below starts at the
                // same offset, so eight chain words are needed for state[0..11] to line up.
                long[] chain = digest.chainValues;
                int length = chain.length;
                long[] state = digest.workVector;
                System.arraycopy(chain, 0, state, 0, length);
                // With eight chain words this puts iv[0..3] into state[8..11].
                System.arraycopy(iv, 0, state, digest.chainValues.length, 4);
                // The 128-bit byte count is mixed into state[12] and state[13] by XOR with iv[4]
                // and iv[5].
                state[12] = digest.counterLow ^ iv[4];
                state[13] = digest.counterHigh ^ iv[5];
                // finalFlag is 0 or -1, so state[14] is iv[6] itself during absorption and its
                // bitwise complement for the last block.
                state[14] = digest.finalFlag ^ iv[6];
                // state[15] always takes iv[7] unchanged, because this code never sets a second
                // finalization flag.
                state[15] = iv[7];
                int t6 = scrambleIndex;
                int t7 = t6 & 0x7b;
                int t8 = -(-(t6 ^ 0x7b | t7));
                int t9 = ((t7 | t8) << 1) - (t8 ^ t7);
                scrambleState = t9 % 128;
                // Throws a NullPointerException when t9 is odd, so the load completes only on even
                // parity.
                if (t9 % 2 != 0) {
                    throw null;
                }
                break;
            }
            case 2: {
                // Resets, absorbs the input range and writes the digest into the output.
                Object[] finalArgs = new Object[2];
                Object[] updateArgs = new Object[4];
                Object[] resetArgs = new Object[1];
                // The arguments arrive in the order digest, input, offset, length, output, as
                // packed by transform.
                Blake2bDigest digest = (Blake2bDigest) args[0];
                resetArgs[0] = digest;
                byte[] input = (byte[]) args[1];
                int offset = ((Number) args[2]).intValue();
                int length = ((Number) args[3]).intValue();
                byte[] output = (byte[]) args[4];
                int t5 = scrambleState;
                scrambleIndex = ((t5 ^ 0x5f) + ((t5 & 0x5f) << 1)) % 128;
                updateArgs[0] = digest;
                updateArgs[1] = input;
                // Reset (selector 7) runs before anything is absorbed, so the result depends only
                // on this input range and not on any earlier update calls on the instance.
                dispatch(resetArgs, -1695917708, 1695917715, System.identityHashCode(digest));
                updateArgs[2] = offset;
                updateArgs[3] = length;
                finalArgs[0] = digest;
                finalArgs[1] = output;
                // Update (selector 8). The offset passed as salt plays no part in choosing the
                // case.
                dispatch(updateArgs, 692960110, -692960102, offset);
                // Finalization (selector 3) returns the output array, which it allocates when
                // output is null.
                Serializable result = (byte[]) dispatch(finalArgs, 1518562156, -1518562153, System.identityHashCode(digest));
                int t6 = scrambleState;
                int t7 = t6 ^ 0x7d;
                int t8 = (t6 & 0x7d) << 1;
                scrambleIndex = ((t7 ^ t8) + ((t8 & t7) << 1)) % 128;
                return result;
            }
            case 3: {
                // Finalizes: compresses the last block and writes the chain values out little-endian.
                int outOffset = 0;
                Blake2bDigest digest = (Blake2bDigest) args[0];
                byte[] output = (byte[]) args[1];
                int t6 = scrambleState;
                int t7 = (-2 - ~((t6 ^ 0x34) + ((t6 & 0x34) << 1))) % 128;
                scrambleIndex = t7;
                // The final flag has to be set before the compression below, because the load step
                // reads it into state[14].
                digest.finalFlag = -1L;
                long low = digest.counterLow;
                int pending = digest.bufferOffset;
                // The tail bytes still in the buffer are counted here. For example, after update
                // calls totalling 300 bytes, 256 were counted as two blocks and bufferOffset is
                // 44, so counterLow becomes 300.
                long newLow = low + pending;
                digest.counterLow = newLow;
                if (pending > 0) {
                    int t9 = t7 & 0x7d;
                    int t10 = t7 ^ 0x7d | t9;
                    int t11 = (t9 ^ t10) + ((t10 & t9) << 1);
                    int t12 = t11 % 128;
                    scrambleState = t12;
                    // Both arms test the same condition. A low counter of exactly zero after the
                    // addition means it wrapped, so the high counter takes the carry.
                    if (t11 % 2 != 0 ? newLow == 0L : newLow == 0L) {
                        digest.counterHigh += 1L;
                        int t13 = t12 & 0x3d;
                        int t14 = t12 ^ 0x3d | t13;
                        scrambleIndex = (((t13 | t14) << 1) - (t14 ^ t13)) % 128;
                    }
                }
                Object[] compressArgs = new Object[3];
                byte[] buffer = digest.buffer;
                compressArgs[0] = digest;
                compressArgs[1] = buffer;
                compressArgs[2] = zero;
                // Compression (selector 10) of the buffer from offset 0. It runs even when
                // bufferOffset is 0, and the buffer is zeroed after each compression, so an empty
                // input hashes one all-zero block with a count of 0.
                dispatch(compressArgs, -118859240, 118859250, 0);
                // Wipes the last block and the working state once they are no longer needed for
                // the output.
                Arrays.fill(buffer, (byte) 0);
                Arrays.fill(digest.workVector, 0L);
                int outLength = digest.digestLength;
                // A null output gets a fresh array of digestLength bytes. On even parity of t12
                // the branch instead throws a NullPointerException.
                if (output == null) {
                    int t10 = scrambleState;
                    int t11 = t10 & 0x5d;
                    int t12 = ((t10 | 0x5d) & ~t11) + (t11 << 1);
                    int t13 = t12 % 128;
                    scrambleIndex = t13;
                    if (t12 % 2 == 0) {
                        byte[] discarded = new byte[outLength];
                        throw null;
                    }
                    output = new byte[outLength];
                    int t14 = t13 & ~0x4b | ~t13 & 0x4b;
                    int t15 = -(-((t13 & 0x4b) << 1));
                    scrambleState = ((t14 & t15) + (t15 | t14)) % 128;
                }
                System.identityHashCode(digest);
                System.identityHashCode(digest);
                int word = 0;
                // Writes eight bytes per chain word and stops at the earlier of the two limits:
                // all chain words written, or outOffset reaching digestLength.
                while (true) {
                    long[] chain = digest.chainValues;
                    if (word >= chain.length) {
                        break;
                    }
                    int t11 = scrambleIndex;
                    int t12 = t11 + 24;
                    scrambleState = (~t12 + (t12 << 1)) % 128;
                    if (outOffset >= outLength) {
                        break;
                    }
                    int t13 = (-2 - ~(((t11 | 0x7e) << 1) - (t11 ^ 0x7e))) % 128;
                    scrambleState = t13;
                    // t15 + t16 simplifies to outLength - 8. With L = t14 + r and r = L & 7, t15
                    // is -t14 - 8 + r and t16 is 2 * t14.
                    int t14 = outLength & ~7;
                    int t15 = ~t14 & (outLength | 0xfffffff8);
                    int t16 = t14 << 1;
                    int nextIndex;
                    // Whole words are written while outOffset < outLength - 8, and the partial
                    // branch handles the rest. For outLength 20, offsets 0 and 8 take whole words
                    // and offset 16 takes the partial branch with 4 bytes. For 64, offsets 0 to 48
                    // take whole words and offset 56 takes the partial branch with 8.
                    if (outOffset < (t15 & t16) + (t16 | t15)) {
                        scrambleIndex = ModularArithmetic.Operations.subtractMod(t13
                                & ~3 | ~t13 & 3, ~((t13 & 3) << 1), 1, 128);
                        Object[] packArgs = new Object[3];
                        packArgs[0] = output;
                        long value = chain[word];
                        packArgs[1] = outOffset;
                        packArgs[2] = value;
                        // Hands the output array, the offset and the chain word to
                        // LittleEndianCodec.dispatch, with selectors summing to 23.
                        LittleEndianCodec.dispatch(packArgs, -1439544519, 1439544542, outOffset);
                        int t18 = scrambleState;
                        int t19 = t18 & 0x79;
                        nextIndex = ModularArithmetic.Operations.subtractMod(t19,
                                ~-(-(t18 ^ 0x79 | t19)), 1, 128);
                    } else {
                        // Last, partial word: only the remaining output bytes are written.
                        Object[] packArgs = new Object[4];
                        packArgs[0] = output;
                        long value = chain[word];
                        int t18 = -outOffset;
                        int identityHash = System.identityHashCode(digest);
                        int t19 = 609 - ~-(-(t18 * 306));
                        int t20 = -(-(outLength * 306));
                        int t21 = (t19 & t20) + (t19 | t20);
                        int t22 = -(-((~(t18 ^ outLength | t18 & outLength) | ~(t18 | identityHash)) * 305));
                        int t23 = (t21 & t22) + (t22 | t21);
                        int t24 = ~outLength;
                        int t25 = t24 & (t24 | outLength);
                        int t26 = ~(t18 | ~identityHash);
                        int t27 = ~t26 & t25 | ~t25 & t26;
                        int t28 = t26 & t25;
                        int t29 = -(-((t28 & t27 | t27 ^ t28) * 305));
                        packArgs[1] = outOffset;
                        packArgs[2] = value;
                        // The count passed here always works out to outLength - outOffset, because
                        // the identity-hash terms cancel bit by bit. For example, with outLength
                        // 20 and outOffset 16 it is 4.
                        packArgs[3] = (t23 ^ t29) + ((t29 & t23) << 1);
                        LittleEndianCodec.dispatch(packArgs, -1447524308, 1447524317, outOffset);
                        int t30 = scrambleState;
                        nextIndex = ModularArithmetic.Operations.addMod(t30
                                ^ 0x2e, (t30 & 0x2e) << 1, -1, 128);
                    }
                    scrambleIndex = nextIndex;
                    int t18 = (word ^ 1 | word & 1) << 1;
                    int t19 = -(word & ~1 | ~word & 1);
                    // Simplifies to word + 1, since (w | 1) * 2 - (w ^ 1) equals w + 1 for both
                    // even and odd w.
                    word = (t18 ^ t19) + ((t18 & t19) << 1);
                    int t20 = (outOffset ^ 8 | outOffset & 8) << 1;
                    int t21 = -(outOffset & ~8 | ~outOffset & 8);
                    // Simplifies to outOffset + 8, by the same identity with 8 in place of 1.
                    outOffset = (t20 ^ t21) + ((t20 & t21) << 1);
                    int t22 = scrambleState + 58;
                    scrambleIndex = (~t22 + (t22 << 1)) % 128;
                }
                // Reset (selector 7) after the output is written wipes the counters, the buffer
                // and the chain, then builds the chain again, so the instance is ready for a new
                // hash.
                dispatch(new Object[]{digest}, -1695917708, 1695917715, System.identityHashCode(digest));
                int t11 = scrambleIndex;
                int t12 = t11 & 0x67;
                int t13 = (t11 | 0x67) & ~t12;
                int t14 = -(-(t12 << 1));
                scrambleState = ((t13 & t14) + (t13 | t14)) % 128;
                // Returns the caller's array when one was given, otherwise the one allocated
                // above.
                return output;
            }
            case 4: {
                // The close operation only stirs the scramble counter. It reads the digest but
                // changes none of its fields.
                Blake2bDigest digest = (Blake2bDigest) args[0];
                int t5 = scrambleIndex;
                int t6 = t5 & 0x23;
                scrambleState = ModularArithmetic.Operations.subtractMod((t5
                        | 0x23) & ~t6, ~-(-(t6 << 1)), 1, 128);
                break;
            }
            case 5: {
                Blake2bDigest digest = (Blake2bDigest) args[0];
                int t5 = scrambleIndex + 123;
                scrambleState = t5 % 128;
                // Returns 128 when scrambleIndex + 123 is even and 10912 otherwise. digestLength
                // is not read here.
                return t5 % 2 != 0 ? 10912 : 128;
            }
            case 6: {
                // Rotates a 64-bit word right by the given distance.
                long value = ((Number) args[0]).longValue();
                int distance = ((Number) args[1]).intValue();
                // t6 works out to t5 + 31 and t7 below to t5 + 61. They differ by 30 and so share
                // parity: whenever the first formula is chosen, the method throws before
                // returning, and only the second formula's result is returned.
                int t5 = scrambleState;
                int t6 = -2 - (0xffffffff ^ t5 + 32);
                scrambleIndex = t6 % 128;
                long rotated;
                if (t6 % 2 == 0) {
                    rotated = (value >> distance) + (value >>> 34 / distance);
                } else {
                    int t7 = -distance;
                    // The left shift is (-d & 0x40) + (-d | 0x40), which is 64 - d. For d = 24 the
                    // word is shifted right by 24 and left by 40, and Java applies only the low
                    // six bits of a long shift count.
                    rotated = value >>> distance | value << (t7 & 0x40) + (t7 | 0x40);
                }
                int t7 = (t5 & ~0x3d | ~t5 & 0x3d) + ((t5 & 0x3d) << 1);
                scrambleIndex = t7 % 128;
                // Throws a NullPointerException when t7 is even.
                if (t7 % 2 == 0) {
                    throw null;
                }
                return rotated;
            }
            case 7: {
                // Resets counters, chain values and buffers, then initializes again.
                Blake2bDigest digest = (Blake2bDigest) args[0];
                int t5 = scrambleState;
                int t6 = t5 & 0xb;
                int t7 = -(-(t5 ^ 0xb | t6));
                scrambleIndex = ((t6 & t7) + (t6 | t7)) % 128;
                // All per-hash counters go back to zero, so the next compression counts from the
                // start.
                digest.bufferOffset = 0;
                digest.finalFlag = 0L;
                digest.counterLow = 0L;
                digest.counterHigh = 0L;
                long[] chain = digest.chainValues;
                // chainValues is null only before the first setup, so this guards the fill on a
                // digest that was never set up.
                if (chain != null) {
                    int t8 = (t5 | 0x73) << 1;
                    int t9 = -(~t5 & 0x73 | t5 & ~0x73);
                    scrambleIndex = ((t8 & t9) + (t9 | t8)) % 128;
                    Arrays.fill(chain, 0L);
                    digest.chainValues = null;
                    int t10 = scrambleIndex;
                    scrambleState = (((t10 ^ 0xf | t10 & 0xf) << 1) - (~t10 & 0xf | t10 & ~0xf)) % 128;
                }
                // The buffer and the message words are zeroed here. The working state is not
                // touched by reset, but finalization wipes it.
                Arrays.fill(digest.buffer, (byte) 0);
                Arrays.fill(digest.messageBlock, 0L);
                // Setup (selector 0) rebuilds chainValues from the IV and digestLength, which the
                // null assignment above forces it to do.
                dispatch(new Object[]{digest}, 1532826554, -1532826554, System.identityHashCode(digest));
                int t8 = scrambleState;
                int t9 = t8 & 0x45;
                int t10 = t8 ^ 0x45 | t9;
                int t11 = (t9 ^ t10) + ((t10 & t9) << 1);
                scrambleIndex = t11 % 128;
                if (t11 % 2 == 0) {
                    throw null;
                }
                break;
            }
            // The update method reads the digest, input, offset and length from args.
            case 8:
                update(args);
                break;
            case 9: {
                // Mixing function G on four positions of the working state.
                Object[] rotate63Args = new Object[2];
                Object[] rotate16Args = new Object[2];
                Object[] rotate24Args = new Object[2];
                Object[] rotate32Args = new Object[2];
                Blake2bDigest digest = (Blake2bDigest) args[0];
                long m1 = ((Number) args[1]).longValue();
                long m2 = ((Number) args[2]).longValue();
                int posA = ((Number) args[3]).intValue();
                int posB = ((Number) args[4]).intValue();
                int posC = ((Number) args[5]).intValue();
                int posD = ((Number) args[6]).intValue();
                int t5 = scrambleIndex;
                int t6 = t5 | 5;
                int t7 = t6 << 1;
                int t8 = -(~(t5 & 5) & t6);
                scrambleState = ((t7 & t8) + (t8 | t7)) % 128;
                long[] state = digest.workVector;
                // G step 1: a += b + m1. Each step reads values written by the one before it, so
                // the order of these eight updates cannot change.
                long sumA = state[posA] = state[posA] + state[posB] + m1;
                rotate32Args[0] = state[posD] ^ sumA;
                rotate32Args[1] = 32;
                // d = rotr(d ^ a, 32) through selector 6. The salt passed equals the rotation
                // count, but it does not affect the selected case.
                state[posD] = ((Long) dispatch(rotate32Args, -1356905332, 1356905338, 32)).longValue();
                long[] state2 = digest.workVector;
                // c += d, and the rotation input is then the new c XOR b.
                rotate24Args[0] = (state2[posC] += state2[posD]) ^ state2[posB];
                rotate24Args[1] = 24;
                long newB = state2[posB] = ((Long) dispatch(rotate24Args, -1356905332, 1356905338, 24)).longValue();
                // a += b + m2, using the b just rotated by 24.
                long newA = state2[posA] = state2[posA] + newB + m2;
                rotate16Args[0] = state2[posD] ^ newA;
                rotate16Args[1] = 16;
                long newD = state2[posD] = ((Long) dispatch(rotate16Args, -1356905332, 1356905338, 16)).longValue();
                // c += d with the d just rotated by 16, and the last rotation by 63 then sets b.
                long newC = state2[posC] += newD;
                rotate63Args[0] = state2[posB] ^ newC;
                rotate63Args[1] = 63;
                state2[posB] = ((Long) dispatch(rotate63Args, -1356905332, 1356905338, 63)).longValue();
                int t9 = scrambleIndex;
                scrambleState = (((t9 | 0x69) << 1) - (t9 ^ 0x69)) % 128;
                break;
            }
            case 10: {
                // Compresses one 128-byte block of the message starting at offset.
                Object[] initArgs = new Object[1];
                Blake2bDigest digest = (Blake2bDigest) args[0];
                initArgs[0] = digest;
                byte[] message = (byte[]) args[1];
                int offset = ((Number) args[2]).intValue();
                int t5 = scrambleIndex;
                int t6 = t5 & 0x67;
                scrambleState = (t6 + (t5 ^ 0x67 | t6)) % 128;
                // The working state must be loaded (selector 1) before the message words are read
                // and mixed into it.
                dispatch(initArgs, -1801337703, 1801337704, System.identityHashCode(digest));
                long[] words = digest.messageBlock;
                int t7 = scrambleState;
                scrambleIndex = ((t7 & 0x47) + (t7 | 0x47)) % 128;
                int wordIndex = 0;
                // Fills all 16 message words from the 128 bytes starting at offset.
                while (wordIndex < 16) {
                    int t9 = scrambleState;
                    int t10 = t9 & 0x39;
                    int t11 = t10 - ~-(-(t9 ^ 0x39 | t10)) - 1;
                    scrambleIndex = t11 % 128;
                    // On even parity this branch adds 100 to wordIndex, ending the loop after one
                    // word.
                    if (t11 % 2 == 0) {
                        words[wordIndex] = ((Long) LittleEndianCodec.dispatch(new Object[]{message,
                                offset}, -1426793929, 1426793959, offset)).longValue();
                        int t12 = offset & 0x52;
                        int t13 = (offset | 0x52) & ~t12;
                        int t14 = -(-(t12 << 1));
                        wordIndex = (wordIndex ^ 0x64) + ((wordIndex & 0x64) << 1);
                        offset = ((t13 | t14) << 1) - (t13 ^ t14);
                        continue;
                    }
                    words[wordIndex] = ((Long) LittleEndianCodec.dispatch(new Object[]{message,
                            offset}, -1426793929, 1426793959, offset)).longValue();
                    int t12 = wordIndex ^ 1;
                    int t13 = (wordIndex & 1 | t12) << 1;
                    int t14 = -t12;
                    int t15 = (offset ^ 0xffffffd6) + ((offset & ~0x29) << 1) + 51;
                    offset = ~t15 + (t15 << 1);
                    // On this path the offset step simplifies to offset + 8 and the index step to
                    // wordIndex + 1. For example, the word at index 3 comes from offset + 24.
                    wordIndex = (t13 & t14) + (t14 | t13);
                }
                scrambleIndex = (scrambleState + 93) % 128;
                int round = 0;
                // Twelve rounds. Each runs G on the four columns (0,4,8,12) through (3,7,11,15),
                // then on the four diagonals (0,5,10,15), (1,6,11,12), (2,7,8,13) and (3,4,9,14).
                while (round < 12) {
                    scrambleState = (scrambleIndex + 47) % 128;
                    Object[] step7Args = new Object[7];
                    Object[] step6Args = new Object[7];
                    Object[] step5Args = new Object[7];
                    Object[] step4Args = new Object[7];
                    Object[] step3Args = new Object[7];
                    Object[] step2Args = new Object[7];
                    Object[] step1Args = new Object[7];
                    Object[] step0Args = new Object[7];
                    // base = 16 * round, so its low four bits are zero, and every expression below
                    // that combines base with k by XOR, OR or AND-complement reduces to base + k.
                    int base = round << 4;
                    byte[] schedule = sigma;
                    long m0 = words[schedule[base]];
                    // base ^ 1 | base & 1 is base | 1, which is base + 1. For round 2, base is 32
                    // and m1 comes from schedule[33].
                    long m1 = words[schedule[base ^ 1 | base & 1]];
                    Long boxed0 = m0;
                    Long boxed1 = m1;
                    step0Args[0] = digest;
                    step0Args[1] = boxed0;
                    step0Args[2] = boxed1;
                    step0Args[3] = zero;
                    step0Args[4] = four;
                    step0Args[5] = eight;
                    step0Args[6] = twelve;
                    // Column G on positions 0, 4, 8 and 12, with schedule entries base and base +
                    // 1.
                    dispatch(step0Args, -942071709, 942071718, 0);
                    int notBase = ~base;
                    int t12 = base & ~2 | notBase & 2;
                    int t13 = base & 2;
                    long m2 = words[schedule[t12 ^ t13 | t12 & t13]];
                    int t14 = base ^ 3;
                    int t15 = base & 3;
                    long m3 = words[schedule[t14 ^ t15 | t14 & t15]];
                    Long boxed2 = m2;
                    Long boxed3 = m3;
                    Integer nine = 9;
                    step1Args[0] = digest;
                    step1Args[1] = boxed2;
                    step1Args[2] = boxed3;
                    step1Args[3] = one;
                    Integer alsoFive = (Integer) (step1Args[4] = five);
                    step1Args[5] = nine;
                    step1Args[6] = thirteen;
                    dispatch(step1Args, -942071709, 942071718, 1);
                    int t16 = base & ~4 | notBase & 4;
                    int t17 = base & 4;
                    long m4 = words[schedule[t16 & t17 | t16 ^ t17]];
                    long m5 = words[schedule[base ^ 5 | base & 5]];
                    Long boxed4 = m4;
                    Long boxed5 = m5;
                    Integer ten = 10;
                    Integer fourteen = 14;
                    step2Args[0] = digest;
                    step2Args[1] = boxed4;
                    step2Args[2] = boxed5;
                    step2Args[3] = two;
                    step2Args[4] = six;
                    step2Args[5] = ten;
                    step2Args[6] = fourteen;
                    dispatch(step2Args, -942071709, 942071718, 2);
                    int t18 = base & ~6 | notBase & 6;
                    int t19 = base & 6;
                    long m6 = words[schedule[t18 & t19 | t18 ^ t19]];
                    long m7 = words[schedule[base & ~7 | notBase & 7 | base & 7]];
                    Long boxed6 = m6;
                    Long boxed7 = m7;
                    Integer eleven = 11;
                    step3Args[0] = digest;
                    step3Args[1] = boxed6;
                    step3Args[2] = boxed7;
                    step3Args[3] = three;
                    step3Args[4] = seven;
                    step3Args[5] = eleven;
                    step3Args[6] = fifteen;
                    dispatch(step3Args, -942071709, 942071718, 3);
                    int t20 = base & ~8 | notBase & 8;
                    int t21 = base & 8;
                    long m8 = words[schedule[t20 & t21 | t20 ^ t21]];
                    int t22 = base ^ 9;
                    int t23 = base & 9;
                    long m9 = words[schedule[t22 & t23 | t22 ^ t23]];
                    Long boxed8 = m8;
                    Long boxed9 = m9;
                    Integer anotherTen = 10;
                    step4Args[0] = digest;
                    step4Args[1] = boxed8;
                    step4Args[2] = boxed9;
                    step4Args[3] = zero;
                    step4Args[4] = alsoFive;
                    step4Args[5] = anotherTen;
                    step4Args[6] = fifteen;
                    // First diagonal G on 0, 5, 10 and 15. The boxed five from step 1 is reused
                    // here.
                    dispatch(step4Args, -942071709, 942071718, 0);
                    int t24 = base & ~0xa | notBase & 0xa;
                    int t25 = base & 0xa;
                    long m10 = words[schedule[t24 & t25 | t24 ^ t25]];
                    long m11 = words[schedule[base ^ 0xb | base & 0xb]];
                    Long boxed10 = m10;
                    Long boxed11 = m11;
                    Integer anotherEleven = 11;
                    step5Args[0] = digest;
                    step5Args[1] = boxed10;
                    step5Args[2] = boxed11;
                    step5Args[3] = one;
                    step5Args[4] = six;
                    step5Args[5] = anotherEleven;
                    step5Args[6] = twelve;
                    dispatch(step5Args, -942071709, 942071718, 1);
                    int t26 = base & 0xc;
                    int t27 = ~t26 & (base | 0xc);
                    long m12 = words[schedule[t26 & t27 | t27 ^ t26]];
                    int t28 = base ^ 0xd;
                    int t29 = base & 0xd;
                    long m13 = words[schedule[t28 & t29 | t28 ^ t29]];
                    Long boxed12 = m12;
                    Long boxed13 = m13;
                    step6Args[0] = digest;
                    step6Args[1] = boxed12;
                    step6Args[2] = boxed13;
                    step6Args[3] = two;
                    step6Args[4] = seven;
                    step6Args[5] = eight;
                    step6Args[6] = thirteen;
                    dispatch(step6Args, -942071709, 942071718, 2);
                    long m14 = words[schedule[base | 0xe]];
                    int t30 = base & 0xf;
                    int t31 = ~t30 & (base | 0xf);
                    long m15 = words[schedule[t30 & t31 | t31 ^ t30]];
                    Long boxed14 = m14;
                    Long boxed15 = m15;
                    Integer anotherNine = 9;
                    Integer anotherFourteen = 14;
                    step7Args[0] = digest;
                    step7Args[1] = boxed14;
                    step7Args[2] = boxed15;
                    step7Args[3] = three;
                    step7Args[4] = four;
                    step7Args[5] = anotherNine;
                    step7Args[6] = anotherFourteen;
                    dispatch(step7Args, -942071709, 942071718, 3);
                    round++;
                    int t32 = scrambleState;
                    scrambleIndex = ((t32 & 0x5a) + (t32 | 0x5a) - 1) % 128;
                }
                // Folding back into the chain happens only after all 12 rounds.
                scrambleIndex = (scrambleState + 9) % 128;
                int chainIndex = 0;
                while (true) {
                    long[] chain = digest.chainValues;
                    if (chainIndex >= chain.length) {
                        break;
                    }
                    int t11 = scrambleIndex;
                    scrambleState = ((t11 & 5) + (t11 | 5)) % 128;
                    long value = chain[chainIndex];
                    long[] state = digest.workVector;
                    long mixed = value ^ state[chainIndex];
                    int t12 = chainIndex & 8;
                    int t13 = (chainIndex ^ 8 | t12) << 1;
                    int t14 = -(~t12 & (chainIndex | 8));
                    // The second index simplifies to chainIndex + 8, so h[i] becomes h[i] ^ v[i] ^
                    // v[i+8]. For example, h[3] takes v[3] and v[11].
                    chain[chainIndex] = mixed ^ state[(t13 ^ t14) + ((t13 & t14) << 1)];
                    int t15 = (chainIndex ^ 0xffffffc1 | chainIndex & ~0x3e) << 1;
                    int t16 = -(chainIndex & 0x3e | ~chainIndex & ~0x3e);
                    // Simplifies to chainIndex + 1. t15 + t16 comes to chainIndex - 63, and the
                    // outer expression adds 64.
                    chainIndex = -2 - ~(((t15 | t16) << 1) - (t15 ^ t16) + 65);
                }
                int t11 = scrambleIndex;
                int t12 = (t11 | 0x6f) << 1;
                int t13 = -(t11 ^ 0x6f);
                scrambleState = (((t12 | t13) << 1) - (t13 ^ t12)) % 128;
                break;
            }
            default: {
                // Sets up the chain values from the IV and the parameter block.
                Blake2bDigest digest = (Blake2bDigest) args[0];
                int t5 = scrambleIndex;
                int t6 = (((t5 ^ 0x21 | t5 & 0x21) << 1) - (~t5 & 0x21 | t5 & ~0x21)) % 128;
                scrambleState = t6;
                // Runs only when no chain exists, which is at construction and after reset nulls
                // it.
                if (digest.chainValues == null) {
                    int t7 = (t6 & ~0x3f | ~t6 & 0x3f) + ((t6 & 0x3f) << 1);
                    scrambleIndex = t7 % 128;
                    if (t7 % 2 == 0) {
                        long[] chain = Arrays.copyOf(iv, 0);
                        digest.chainValues = chain;
                        long first = chain[0];
                        int size = digest.digestLength;
                        int t9 = 0xfefeffff & size | ~size & 0x1010000;
                        int t10 = size & 0x1010000;
                        chain[0] = first - (t10 & t9 | t9 ^ t10);
                    } else {
                        // The first eight IV words become the chain.
                        long[] chain = Arrays.copyOf(iv, 8);
                        digest.chainValues = chain;
                        long first = chain[0];
                        int size = digest.digestLength;
                        // The mask expression reduces to digestLength | 0x01010000. For
                        // digestLength 20, chain[0] is XORed with 0x01010014.
                        chain[0] = first ^ (size & 0x1010000 | (0xfefeffff & size | ~size & 0x1010000));
                    }
                    scrambleIndex = (-2 - ~(scrambleState + 62)) % 128;
                }
                int t7 = scrambleState;
                scrambleIndex = (((t7 | 0x4f) << 1) - (t7 ^ 0x4f)) % 128;
                break;
            }
        }
        return null;
    }

    // Absorbs length bytes of input from offset, compressing every full block.
    public static void update(Object[] args) {
        // Expects args as digest, input, offset, length. The range must lie inside input, or
        // System.arraycopy throws.
        Blake2bDigest digest = (Blake2bDigest) args[0];
        byte[] input = (byte[]) args[1];
        int offset = ((Number) args[2]).intValue();
        int length = ((Number) args[3]).intValue();
        int t0 = scrambleIndex;
        int t1 = t0 & 0x5b;
        int t2 = (t0 ^ 0x5b | t1) << 1;
        int t3 = -((t0 | 0x5b) & ~t1);
        int t4 = ((t2 ^ t3) + ((t3 & t2) << 1)) % 128;
        scrambleState = t4;
        // A null input leaves the digest unchanged.
        if (input != null) {
            t4 += 67;
            int t5 = t4 % 128;
            scrambleIndex = t5;
            if (t4 % 2 == 0) {
                throw null;
            }
            // A zero length returns without touching the buffer or the counters.
            if (length != 0) {
                int pending = digest.bufferOffset;
                byte[] buffer = digest.buffer;
                int space;
                if (pending != 0) {
                    int t8 = t5 & 0x17;
                    int t9 = t5 ^ 0x17 | t8;
                    scrambleState = ((t8 ^ t9) + ((t8 & t9) << 1)) % 128;
                    int t10 = -~-pending;
                    // Simplifies to 128 - pending. t10 is 1 - pending, and the expression adds
                    // 0x80 - 1.
                    space = ((t10 | 0x80) << 1) - (t10 ^ 0x80) - 1;
                    // When the input fits, it is only appended, even if it fills the buffer
                    // exactly. The full block then waits, so the last block can still be
                    // compressed with the final flag.
                    if (space >= length) {
                        System.arraycopy(input, offset, buffer, pending, length);
                        int t11 = digest.bufferOffset;
                        int t12 = t11 & length;
                        int t13 = (t11 ^ length | t12) << 1;
                        int t14 = -((t11 | length) & ~t12);
                        // The sum simplifies to bufferOffset + length.
                        digest.bufferOffset = (t13 & t14) + (t14 | t13);
                        return;
                    }
                    int t11 = t5 & 0x73;
                    int t12 = -(-(t5 | 0x73));
                    int t13 = ((t11 | t12) << 1) - (t12 ^ t11);
                    scrambleState = t13 % 128;
                    carryHandled: {
                        if (t13 % 2 != 0) {
                            System.arraycopy(input, offset, buffer, pending, space);
                            if ((digest.counterLow |= 0x80L) != 0L) {
                                break carryHandled;
                            }
                        } else {
                            System.arraycopy(input, offset, buffer, pending, space);
                            // Counts the completed block. A result of exactly zero means the low
                            // word wrapped, and the code below adds the carry.
                            if ((digest.counterLow += 128L) != 0L) {
                                break carryHandled;
                            }
                        }
                        digest.counterHigh += 1L;
                        int t14 = scrambleState;
                        int t15 = t14 & 0x37;
                        int t16 = -(-(t14 ^ 0x37 | t15));
                        scrambleIndex = ((t15 & t16) + (t16 | t15)) % 128;
                    }
                    // Compresses the now-full buffer from offset 0 before any whole block is taken
                    // straight from the input.
                    dispatch(new Object[]{digest, buffer, 0}, -118859240, 118859250, 0);
                    // The buffer is empty again, so the tail copy below starts at index 0.
                    digest.bufferOffset = 0;
                    Arrays.fill(buffer, (byte) 0);
                    int t14 = scrambleIndex;
                    int t15 = t14 & 0x45;
                    scrambleState = (t15 + (t14 ^ 0x45 | t15)) % 128;
                } else {
                    // With an empty buffer no bytes are taken up front, so direct compression
                    // starts at offset.
                    space = 0;
                }
                int t8 = length * 624;
                int t9 = -(-(offset * -622));
                int t10 = t8 & t9;
                int t11 = ~t10 & (t8 | t9);
                int t12 = -(-(t10 << 1));
                int t13 = (t11 & t12) + (t11 | t12);
                int t14 = ~offset;
                int t15 = t14 ^ length;
                int t16 = ~length;
                int t17 = t14 & length;
                int t18 = t15 ^ t17 | t15 & t17;
                int t19 = -(-(~(t18 & offset | (t18 & t14 | ~t18 & offset)) * 623));
                int t20 = (t13 ^ t19) + ((t19 & t13) << 1);
                int t21 = (t16 | length) & t16;
                int t22 = t21 & offset | t21 ^ offset;
                int t23 = ~t22;
                int t24 = (t22 | t23) & t23;
                int t25 = ~t14;
                int t26 = ~t24 & t14 | t24 & t25;
                int t27 = t24 & t14;
                int t28 = -(-((t26 ^ t27 | t27 & t26) * -623));
                int t29 = (t20 ^ t28 | t20 & t28) << 1;
                int t30 = -(t28 & ~t20 | ~t28 & t20);
                int t31 = (t29 ^ t30) + ((t30 & t29) << 1);
                int t32 = t14 & t16;
                int t33 = length & t25 | t32;
                int t34 = ~(t33 & t17 | t33 ^ t17);
                int t35 = offset & t25 | t14;
                int t36 = t14 & offset;
                int t37 = ~(t35 ^ t36 | t35 & t36);
                int t38 = t34 & t37;
                int t39 = ~t38 & (t34 | t37) | t38;
                int t40 = offset & t16;
                int t41 = t17 | t40;
                int t42 = length & offset;
                int t43 = t41 ^ t42 | t41 & t42;
                int t44 = ~t43;
                int t45 = (t43 | t44) & t44;
                int t46 = t39 & t45;
                int t47 = (t39 | t45) & ~t46;
                int t48 = -(-((t47 & t46 | t47 ^ t46) * 623));
                int t49 = (t31 | t48) << 1;
                int t50 = -(t48 & ~t31 | ~t48 & t31);
                int t51 = ((t49 | t50) << 1) - (t50 ^ t49);
                int t52 = t51 & ~0x7f;
                int t53 = ~t52 & (t51 | 0xffffff80);
                int t54 = t52 << 1;
                // limit works out to offset + length - 128, by the same masking identity as in
                // finalization but with 0x7f. Blocks are compressed only while at least one byte
                // remains after them.
                int limit = (t53 ^ t54) + ((t54 & t53) << 1);
                int t56 = space * 905;
                int t57 = offset * -903;
                int t58 = t56 & t57;
                int t59 = ~space;
                int t60 = t59 ^ offset;
                int t61 = t59 & offset;
                int t62 = t60 ^ t61 | t60 & t61;
                int t63 = ~t62;
                int t64 = (t62 | t63) & t63;
                int t65 = t14 ^ offset;
                int t66 = ~(t65 | t36);
                int t67 = t64 ^ t66;
                int t68 = t64 & t66;
                int t69 = t58 + (t56 ^ t57 | t58) - ~-~((t67 & t68 | t67 ^ t68) * -1808) - 2;
                int t70 = t59 & t14;
                int t71 = t59 & t25 | ~t59 & t14 | t70;
                int t72 = t71 & t14 | ~t71 & offset;
                int t73 = t71 & offset;
                int t74 = ~(t72 ^ t73 | t73 & t72);
                int t75 = t14 | offset;
                int t76 = t14 & t75;
                int t77 = t76 ^ space | t76 & space;
                int t78 = ~(t77 ^ offset | t77 & offset);
                int t79 = -(-((t74 ^ t78 | t74 & t78) * 904));
                int t80 = ~t79 & t69 | ~t69 & t79;
                int t81 = -(-((t79 & t69) << 1));
                int t82 = (t80 ^ t81) + ((t81 & t80) << 1);
                int t83 = t59 & (t59 | space);
                int t84 = t83 & offset;
                int t85 = (t83 | offset) & ~t84;
                int t86 = ~(t85 & t84 | t85 ^ t84) | ~(t65 ^ t36 | t65 & t36);
                int t87 = space & t25 | t70 | t14 & space;
                int t88 = ~t87;
                int t89 = (t87 | t88) & t88;
                int t90 = -(-((t86 & t89 | t86 ^ t89) * 904));
                int t91 = (t82 ^ t90 | t82 & t90) << 1;
                int t92 = -(t90 & ~t82 | ~t90 & t82);
                // position works out to offset + space, the first input byte not already placed in
                // the buffer.
                int position = (t91 & t92) + (t92 | t91);
                int t94 = scrambleIndex;
                int t95 = t94 ^ 0x6f;
                int t96 = -(-((t94 & 0x6f) << 1));
                scrambleState = ((t95 ^ t96) + ((t96 & t95) << 1)) % 128;
                // Example with an empty buffer, offset 0 and length 300: limit is 172, blocks at 0
                // and 128 are compressed, and position stops at 256. With length 256, limit is
                // 128, so only the block at 0 is compressed and 128 bytes are held back.
                while (position < limit) {
                    int t97 = scrambleIndex;
                    int t98 = ((t97 | 0x3b) << 1) - (t97 ^ 0x3b);
                    scrambleState = t98 % 128;
                    // On even parity the low counter gains 128, and a wrap to exactly zero carries
                    // into counterHigh.
                    if (t98 % 2 != 0
                            ? (digest.counterLow -= 128L) == 1L
                            : (digest.counterLow += 128L) == 0L) {
                        digest.counterHigh += 1L;
                    }
                    // Compresses straight from the input at position, without copying through the
                    // buffer.
                    dispatch(new Object[]{digest, input, position}, -118859240, 118859250, position);
                    // Simplifies to position + 128.
                    position = ((position & 0x80) << 1) + (position ^ 0x80);
                    int t99 = scrambleIndex;
                    int t100 = (t99 ^ 0x1d | t99 & 0x1d) << 1;
                    int t101 = -(t99 & ~0x1d | 0x1d & ~t99);
                    scrambleState = (((t100 | t101) << 1) - (t101 ^ t100)) % 128;
                }
                int t97 = t16 & t25 | ~t16 & t14;
                int t98 = t97 & t32 | t97 ^ t32;
                int t99 = ~t76;
                int t100 = t98 & t99 | ~t98 & t76;
                int t101 = t98 & t76;
                int t102 = ~(t101 & t100 | t100 ^ t101);
                int t103 = ~t42 & (length | offset);
                int t104 = t103 & t42 | t103 ^ t42;
                int t105 = ~(t104 ^ offset | t104 & offset);
                int t106 = ~t102 & t105 | ~t105 & t102;
                int t107 = t102 & t105;
                int t108 = (t107 & t106 | t106 ^ t107) * -272 + (offset * -271 + length * 273);
                int t109 = ~t40 & (t16 | offset);
                int t110 = ~(t109 ^ t40 | t109 & t40);
                int t111 = t16 ^ offset;
                int t112 = ~(t111 | t40);
                int t113 = -~((~t112 & t110 | ~t110 & t112 | t110 & t112) * -272);
                int t114 = -2 - ~((t108 ^ t113) + ((t108 & t113) << 1));
                int t115 = ~t104;
                int t116 = t115 & (t115 | t104);
                int t117 = offset & t116;
                int t118 = (t116 | offset) & ~t117;
                int t119 = -(-((t118 & t117 | t118 ^ t117) * 272));
                int t120 = t114 & t119;
                int t121 = -(-(t114 ^ t119 | t120));
                int t122 = ((t120 | t121) << 1) - (t121 ^ t120);
                int t123 = -position;
                int t124 = (t122 ^ t123 | t122 & t123) << 1;
                int t125 = ~t123;
                int t126 = -(~t122 & t123 | t122 & t125);
                // The copy length works out to offset + length - position: 44 bytes in the
                // 300-byte example, 128 in the 256-byte one.
                System.arraycopy(input, position, buffer, 0, (t124 ^ t126) + ((t126 & t124) << 1));
                int t127 = digest.bufferOffset;
                int t128 = length * 399;
                int t129 = offset * 399;
                int t130 = (t128 & t129) + (t128 | t129);
                int t131 = ~(t109 | t40);
                int t132 = ~(t14 | length);
                int t133 = ~t132 & t131 | ~t131 & t132;
                int t134 = t131 & t132;
                int t135 = t134 & t133 | t133 ^ t134;
                int t136 = ~t36 & t75;
                int t137 = t136 & t36 | t136 ^ t36;
                int t138 = ~t137;
                int t139 = (t137 | t138) & t138;
                int t140 = ~t139 & t135 | ~t135 & t139;
                int t141 = t135 & t139;
                int t142 = -(-((t141 & t140 | t140 ^ t141) * 398));
                int t143 = t130 & t142;
                int t144 = length ^ offset;
                int t145 = (t144 & t42 | t144 ^ t42) * -1194 + (t143 - ~-(-(t142 ^ t130 | t143)) - 1);
                int t146 = t14 & t25;
                int t147 = ~(t111 & t40 | t111 ^ t40) | ~(t146 & t14 | t146 ^ t14);
                int t148 = t76 ^ length;
                int t149 = t76 & length;
                int t150 = ~(t149 & t148 | t148 ^ t149);
                int t151 = -(-((t147 & t150 | (~t150 & t147 | ~t147 & t150)) * 398));
                int t152 = t145 & t151;
                int t153 = -(-(t151 ^ t145 | t152));
                int t154 = (t152 ^ t153) + ((t153 & t152) << 1);
                int t155 = t154 * 192 + t123 * -381;
                int t156 = ((t125 | t123) & t125) * -191;
                int t157 = (t155 ^ t156 | t155 & t156) << 1;
                int t158 = -(t156 & ~t155 | ~t156 & t155);
                int t159 = ((t157 | t158) << 1) - (t158 ^ t157);
                int t160 = ~t154;
                int t161 = t14 & t154 | offset & t160;
                int t162 = offset & t154;
                int t163 = ~(t161 & t162 | t161 ^ t162);
                int t164 = ~t163 & t123 | t163 & t125;
                int t165 = t163 & t123;
                int t166 = (t165 & t164 | t164 ^ t165) * 191;
                int t167 = ((t159 | t166) << 1) - (t166 ^ t159);
                int t168 = t125 & t160 | ~t125 & t154;
                int t169 = t125 & t154;
                int t170 = ~(t168 & t169 | t168 ^ t169);
                int t171 = t76 & t160 | t154 & t99;
                int t172 = t76 & t154;
                int t173 = ~(t171 & t172 | t171 ^ t172);
                int t174 = (t170 & t173 | t170 ^ t173) * 191;
                int t175 = (~t174 & t167 | ~t167 & t174) - ~-(-((t174 & t167) << 1)) - 1;
                // bufferOffset, which is 0 on every path reaching here, gains the same tail length
                // that was just copied.
                digest.bufferOffset = ((t127 ^ t175 | t127 & t175) << 1) - (~t175 & t127 | ~t127 & t175);
                int t176 = scrambleState;
                int t177 = (t176 & 0x52) + (t176 | 0x52) - 1;
                scrambleIndex = t177 % 128;
                if (t177 % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        int t5 = scrambleIndex;
        scrambleState = (((t5 | 0x4d) << 1) - (t5 ^ 0x4d)) % 128;
    }

    @Override
    public final int getDigestSize() {
        // Selectors sum to 5, the size query.
        return ((Integer) dispatch(new Object[] {this}, 1216112263, -1216112258, System.identityHashCode(this))).intValue();
    }

    @Override
    public final byte[] transform(int offset, int length, byte[] input, byte[] output) {
        // Selectors sum to 2. The arguments are repacked as this, input, offset, length, output,
        // and a null output makes finalization allocate one.
        return (byte[]) dispatch(new Object[] {this, input, offset, length, output}, -1437182111, 1437182113, offset);
    }

    @Override
    public final void close() {
        // Selectors sum to 4, which changes only the shared scramble counter.
        dispatch(new Object[] {this}, 360012152, -360012148, System.identityHashCode(this));
    }
    static {
        // Both tables are rewritten in place before any instance can use them.
        initVector = new long[]{-7184315393151044013L,
                -3987906450285838403L, -4024130491372335606L, -3126213765757155729L, -1837352946281844311L,
                -4417485429324721468L, -8006552217973419845L, 5135203017364665154L, 3644337124849673284L,
                -8612545968516185823L};
        sigma = new byte[]{-121,
                -114, 12, 116, -27, 123, 124, 77, -109, 67, -10, 29, -72, -105, 66, 68, -28, 86, 5, 47, -10, -59, -77,
                -60, 47, -24, 102, 42, -50, -78, -113, -80, -54, -108, -124, 108, 99, 78, -15, 124, 84, 22, -69, 5, -65,
                115, 107, 119, -31, -23, -41, 74, -101, -75, -122, 61, 120, -87, 24, 12, -119, -44, 4, 17, -26, -16, 56,
                -121, 1, 56, -62, -62, 12, 24, -48, 33, 30, 76, 44, -106, -86, 20, -106, 17, -30, -42, 72, -88, 50, 10,
                -28, -109, 17, -47, 104, 77, 47, -47, 66, -90, -68, -75, 11, -18, 126, 34, -50, -61, 48, 89, 33, 49,
                -92, 21, -95, 73, 105, -101, -121, -45, 85, 77, 50, 88, 28, 125, 20, 94, 27, 127, 101, 115, 34, -83,
                -97, 64, -13, -44, -82, 39, -119, 32, -108, 120, 56, -9, 27, 40, -38, 106, -86, 0, -24, 52, -52, -124,
                2, 104, 126, -20, -121, -114, 12, 116, -27, 123, 124, 77, -109, 67, -10, 29, -72, -105, 66, 68, -28, 86,
                5, 47, -10, -59, -77, -60, 47, -24, 102, 42, -50, -78, -113, -80, -54, 85, -87, 37, -97, 125, 81, 115,
                40, -43, 18, 40, -100, -123, -105, 47};
        // Both tables are stored encoded and decoded in place here.
        TeaCipher.dispatch(new Object[]{initVector}, -1995799193, 1995799196, (int)System.currentTimeMillis());
        // The current time is passed only as the salt argument.
        TeaCipher.dispatch(new Object[]{sigma}, -1025497909, 1025497910, (int)System.currentTimeMillis());
        int t0 = scrambleState;
        int t1 = t0 ^ 0x7d;
        int t2 = (t0 & 0x7d) << 1;
        int t3 = (t1 ^ t2) + ((t2 & t1) << 1);
        scrambleIndex = t3 % 128;
        // Throws a NullPointerException during class initialization when t3 is even.
        if (t3 % 2 == 0) {
            throw null;
        }
    }

}
