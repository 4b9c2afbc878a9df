/*
 * Computes a 20-byte message digest over 64-byte blocks with a five-word chaining state and an
 * 80-word message schedule. Every public entry point routes through the static dispatch method,
 * which picks an operation from the sum of its two integer codes: reset, block compression,
 * buffered update, finalisation, wiping or a length query. A full digest runs reset, then update,
 * then finish, and finish resets the object again so it can be reused. The static fields
 * baseSequence and counter are shared by all instances and stepped modulo 128 as the code runs; a
 * few branches depend on their parity.
 */
package com.e.c.crypto;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds one running digest; instances share the static sequence fields, so concurrent use of
 * several instances updates the same counters.
 */
public final class BlockDigest implements CipherSpec {
    /**
     * Both this field and counter stay in the range 0..127 because every update takes a value
     * modulo 128 or comes from Resource.Codec2.dispatch with 128 as its last argument.
     */
    public static int baseSequence = 1;
    /**
     * Words 0 to 4 seed stateA to stateE on each reset; words 5 to 8 are the additive constants of
     * the four 20-step rounds.
     */
    public static final int initialWord0;
    public static final int initialWord1;
    public static final int initialWord2;
    public static final int initialWord3;
    public static final int initialWord4;
    public static final int initialWord5;
    public static final int initialWord6;
    public static final int initialWord7;
    public static final int initialWord8;
    public static int counter;
    /**
     * Number of bytes in the current block, from 0 to 64; compression sets it back to 0.
     */
    public int bufferLength;
    /**
     * Total bytes fed in since the last reset; finalisation stores it multiplied by eight as the
     * message bit length.
     */
    public int bufferCount;
    /**
     * Five chaining words, updated by each compression and written out in order A to E as the 20
     * result bytes.
     */
    public int stateA;
    public int stateB;
    public int stateC;
    public int stateD;
    public int stateE;
    /**
     * Words 0 to 15 hold the current 64-byte block, and words 16 to 79 are filled by the schedule
     * expansion during compression.
     */
    public final int[] schedule;

    static {
        int[] constants = {1819207892, 1646728184, 1342513937, -695778050, -1035293221, 472119576, -1238039714, 1274867616,
                -611453705, -525685855, 181287429, 363715812, -1566765996, 1710928336};
        // The array is passed to ByteCodec.dispatch before any element is read, so the initial
        // words are whatever the array holds after that call.
        ByteCodec.dispatch(new Object[]{constants}, -487308214, 487308214, (int) System.currentTimeMillis());
        initialWord0 = constants[0];
        initialWord1 = constants[1];
        initialWord2 = constants[2];
        initialWord3 = constants[3];
        initialWord4 = constants[4];
        initialWord5 = constants[5];
        initialWord6 = constants[6];
        initialWord7 = constants[7];
        initialWord8 = constants[8];
        // After the nine words are copied into the static finals, the local array is cleared with
        // ArrayWiper.
        ArrayWiper.wipe(new Object[]{constants}, -779100846, 779100851, (int) System.currentTimeMillis());
        int seq = baseSequence;
        counter = Resource.Codec2.dispatch(seq & 0x73, ~(seq | 0x73), 1, 128);
    }

    public BlockDigest() {
        schedule = new int[80];
        // Codes 1052130047 and -1052130045 sum to 2, which resets the chaining state and both byte
        // counts.
        dispatch(new Object[]{this}, 1052130047, -1052130045, System.identityHashCode(this));
    }

    /**
     * Sums reached by the shown callers: 0 buffers input, 1 runs a whole digest, 2 resets, 3
     * returns the length value, 4 compresses one block, 5 wipes the schedule, 7 finalises. The
     * object array carries the digest first, then operation-specific arguments.
     */
    public static Serializable dispatch(Object[] os, int left, int right, int seed) {
        int blockRemainder = 64;
        Object result = 64;
        // The operation is selected by the sum of the first two codes
        switch (left + right) {
            case 1:
                result = computeDigest(os);
                break;
            case 2: {
                // Reset the state to the initial words
                BlockDigest digest = (BlockDigest) os[0];
                int seq = counter;
                baseSequence = (seq + 53) % 128;
                // Only the state and the counts are reset; the schedule words keep their old
                // contents until new input overwrites them.
                digest.stateA = initialWord0;
                digest.stateB = initialWord1;
                digest.stateC = initialWord2;
                digest.stateD = initialWord3;
                digest.stateE = initialWord4;
                digest.bufferLength = 0;
                digest.bufferCount = 0;
                baseSequence = (seq + 15) % 128;
                result = null;
                break;
            }
            case 3: {
                int seq = counter;
                int next = seq + 21;
                baseSequence = next % 128;
                // The result depends only on the parity of counter + 21: for example, counter 1
                // gives 22, which is even, so the value is 81; counter 0 gives 21, which is odd,
                // so it is 20.
                int value = next % 2 == 0 ? 81 : 20;
                baseSequence = (seq + 19) % 128;
                result = value;
                break;
            }
            case 4: {
                // Compress one 64-byte block
                BlockDigest digest = (BlockDigest) os[0];
                int seq = counter;
                int next = seq + 113;
                baseSequence = next % 128;
                // The expansion start depends on the parity of counter + 113: odd gives 16, so
                // words 16 to 79 are derived; even gives 73, so only words 73 to 79 are.
                int t = next % 2 == 0 ? 73 : 16;
                baseSequence = Resource.Codec2.dispatch(seq ^ 5, ~((seq & 5) << 1), 1, 128);
                int[] words = digest.schedule;
                // Message schedule expansion
                while (t < 80) {
                    counter = (baseSequence + 21) % 128;
                    // Each new word is the XOR of the words 3, 8, 14 and 16 places back, rotated
                    // left by one bit; for t = 16 that is words 13, 8, 2 and 0.
                    words[t] = Integer.rotateLeft(words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16], 1);
                    t++;
                    baseSequence = (counter + 79) % 128;
                }
                int a = digest.stateA;
                int b = digest.stateB;
                int c = digest.stateC;
                int d = digest.stateD;
                int e = digest.stateE;
                counter = (baseSequence + 111) % 128;
                // First round: the choose function takes bits of c where b is 1 and bits of d
                // where b is 0.
                for (int i = 0; i < 20; i++) {
                    counter = (baseSequence + 25) % 128;
                    int temp = Integer.rotateLeft(a, 5) + ((b & c) | (~b & d)) + e + words[i] + initialWord5;
                    counter = (baseSequence + 43) % 128;
                    e = d;
                    d = c;
                    c = Integer.rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }
                counter = (baseSequence + 69) % 128;
                // Second round: plain parity of b, c and d, with the second additive constant.
                for (int i = 20; i < 40; i++) {
                    baseSequence = Resource.Codec2.dispatch((counter | 0x3c) << 1, counter ^ 0x3c, 1, 128);
                    int temp = Integer.rotateLeft(a, 5) + (b ^ c ^ d) + e + words[i] + initialWord6;
                    counter = (baseSequence + 3) % 128;
                    e = d;
                    d = c;
                    c = Integer.rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }
                counter = (baseSequence + 23) % 128;
                // Third round: the majority function sets a bit when at least two of b, c and d
                // have it set.
                for (int i = 40; i < 60; i++) {
                    baseSequence = (counter + 47) % 128;
                    int temp = Integer.rotateLeft(a, 5) + ((b & c) | (b & d) | (c & d)) + e + words[i] + initialWord7;
                    baseSequence = (counter + 57) % 128;
                    e = d;
                    d = c;
                    c = Integer.rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }
                counter = (baseSequence + 63) % 128;
                // Fourth round: parity again, with the fourth additive constant.
                for (int i = 60; i < 80; i++) {
                    int temp = Integer.rotateLeft(a, 5) + (b ^ c ^ d) + e + words[i] + initialWord8;
                    counter = (baseSequence + 69) % 128;
                    e = d;
                    d = c;
                    c = Integer.rotateLeft(b, 30);
                    b = a;
                    a = temp;
                }
                // The working values are added back into the chaining state modulo 2^32 by int
                // overflow.
                digest.stateA = digest.stateA + a;
                digest.stateB = digest.stateB + b;
                digest.stateC = digest.stateC + c;
                digest.stateD = digest.stateD + d;
                digest.stateE = digest.stateE + e;
                // Clearing the block length here lets update and finalisation start a fresh block
                // right after calling compression.
                digest.bufferLength = 0;
                baseSequence = (counter + 91) % 128;
                result = null;
                break;
            }
            case 5:
                wipeBuffer(os);
                result = null;
                break;
            case 6: {
                BlockDigest digest = (BlockDigest) os[0];
                int next = (baseSequence + 13) % 128;
                counter = next;
                baseSequence = Resource.Codec2.mix(next & 0xc, next | 0xc, 1, 128);
                break;
            }
            case 7: {
                // Append the padding and the bit length, then write out the state
                BlockDigest digest = (BlockDigest) os[0];
                byte[] output = (byte[]) os[1];
                counter = (baseSequence + 101) % 128;
                // Free bytes left in the current block; 0 means the block is full and is
                // compressed first.
                int remaining = -digest.bufferLength + 64;
                if (remaining == 0) {
                    int next = baseSequence + 117;
                    counter = next % 128;
                    if (next % 2 != 0) {
                        dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                        blockRemainder = 106;
                    } else {
                        dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                    }
                    counter = (baseSequence + 79) % 128;
                    // blockRemainder is 106 on the odd branch and stays 64 on the even one; either
                    // way the value is at least 9, so the next test passes.
                    remaining = blockRemainder;
                }
                int length = digest.bufferLength;
                int[] words = digest.schedule;
                BlockBuffer.dispatch(new Object[]{words, length}, -974398049, 974398067, length);
                // One byte is counted for the byte written at the old block length.
                int padded = digest.bufferLength + 1;
                digest.bufferLength = padded;
                // Eight bytes are needed for the length field. With bufferLength 50, remaining is
                // 14, and 13 ≥ 8, so the length fits in this block; with bufferLength 60,
                // remaining is 4, so an extra block is needed.
                if (remaining - 1 >= 8) {
                    baseSequence = (counter + 75) % 128;
                    BlockBuffer.dispatch(new Object[]{words, padded, 60}, -87865323, 87865330, padded);
                    int seq = counter;
                    baseSequence = Resource.Codec2.dispatch((seq | 0x39) << 1, ~-(seq ^ 0x39), 1, 128);
                } else {
                    BlockBuffer.dispatch(new Object[]{words, padded, result}, -87865323, 87865330, padded);
                    // Rounding up to whole words: for a padded length of 61, used is 64 and 64 >>
                    // 2 clears 16 words after the extra compression.
                    int used = digest.bufferLength + 3;
                    dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                    Arrays.fill(words, 0, used >> 2, 0);
                    counter = (baseSequence + 45) % 128;
                }
                // Only the low 32 bits of the bit count are kept: for example, 3 input bytes store
                // 24.
                words[15] = digest.bufferCount << 3;
                dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                // With no caller buffer, a new array is made whose size follows the parity of
                // counter + 61: 88 bytes when even, 20 when odd.
                if (output == null) {
                    int next = counter + 0x3d;
                    baseSequence = next % 128;
                    result = next % 2 == 0 ? new byte[88] : new byte[20];
                } else {
                    result = output;
                }
                // The five state words go to offsets 0, 4, 8, 12 and 16, so the output array needs
                // at least 20 bytes.
                BlockBuffer.dispatch(new Object[]{result, 0, digest.stateA}, -1543392264, 1543392267, 0);
                BlockBuffer.dispatch(new Object[]{result, 4, digest.stateB}, -1543392264, 1543392267, 4);
                BlockBuffer.dispatch(new Object[]{result, 8, digest.stateC}, -1543392264, 1543392267, 8);
                BlockBuffer.dispatch(new Object[]{result, 12, digest.stateD}, -1543392264, 1543392267, 12);
                BlockBuffer.dispatch(new Object[]{result, 16, digest.stateE}, -1543392264, 1543392267, 16);
                // The closing reset (codes summing to 2) leaves the digest ready for a new
                // message.
                dispatch(new Object[]{digest}, 1052130047, -1052130045, System.identityHashCode(digest));
                break;
            }
            default:
                update(os);
                result = null;
                break;
        }
        return (Serializable) result;
    }

    /**
     * Clears the schedule array, which holds the buffered block, through ArrayWiper; the chaining
     * state and counts are left as they are.
     */
    public static void wipeBuffer(Object[] os) {
        BlockDigest digest = (BlockDigest) os[0];
        int seq = baseSequence;
        counter = Resource.Codec2.dispatch(seq & 0x2b, ~(seq | 0x2b), 1, 128);
        ArrayWiper.wipe(new Object[]{digest.schedule}, -779100846, 779100851, (int) System.currentTimeMillis());
        int next = counter + 0x77;
        baseSequence = next % 128;
        if (next % 2 == 0) {
            int fault = 54 / 0;
        }
    }

    /**
     * Copies bytes into the block buffer and compresses each block as it fills. For example, with
     * bufferLength 60 and 10 input bytes: 4 bytes complete the block, which is compressed, and the
     * other 6 start the next block, leaving bufferLength at 6.
     */
    public static void update(Object[] os) {
        BlockDigest digest = (BlockDigest) os[0];
        byte[] input = (byte[]) os[1];
        int offset = ((Number) os[2]).intValue();
        int length = ((Number) os[3]).intValue();
        int seq = (baseSequence + 67) % 128;
        counter = seq;
        // Free space in the current block; it becomes 64 after each compression inside the loop.
        int space = -digest.bufferLength + 64;
        baseSequence = (seq + 77) % 128;
        int position = offset;
        while (length > 0) {
            int next = (baseSequence + 11) % 128;
            counter = next;
            int[] words = digest.schedule;
            // Input longer than the free space fills the block; the compression then resets
            // bufferLength, so it is not advanced here.
            if (space < length) {
                // Fill the rest of the buffered block and compress it
                BlockBuffer.dispatch(new Object[]{input, position, words, digest.bufferLength, space},
                        780586421, -780586389, position);
                digest.bufferCount = space + digest.bufferCount;
                dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                position = position + space;
                length = length - space;
                baseSequence = (counter + 99) % 128;
                // The loop continues with the rest of the input against an empty block; a length
                // of 0 on entry skips the loop entirely.
                space = 64;
                continue;
            }
            baseSequence = (next + 77) % 128;
            BlockBuffer.dispatch(new Object[]{input, position, words, digest.bufferLength, length},
                    780586421, -780586389, position);
            digest.bufferCount = digest.bufferCount + length;
            digest.bufferLength = digest.bufferLength + length;
            // Input that exactly fills the block is compressed at once, so a later finalisation
            // never sees a full block from this path.
            if (space == length) {
                baseSequence = (counter + 19) % 128;
                dispatch(new Object[]{digest}, -1202290320, 1202290324, System.identityHashCode(digest));
                counter = (baseSequence + 45) % 128;
                return;
            }
            break;
        }
        int tail = baseSequence + 11;
        counter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
    }

    /**
     * Runs reset, update and finish in that order, with codes summing to 2, 0 and 7, over
     * input[offset..offset+length). It returns the finish result: the caller's output array, or a
     * new one when output is null.
     */
    public static Object computeDigest(Object[] os) {
        BlockDigest digest = (BlockDigest) os[0];
        byte[] input = (byte[]) os[1];
        int offset = ((Number) os[2]).intValue();
        int length = ((Number) os[3]).intValue();
        byte[] output = (byte[]) os[4];
        int next = baseSequence + 71;
        counter = next % 128;
        if (next % 2 != 0) {
            dispatch(new Object[]{digest}, 1052130047, -1052130045, System.identityHashCode(digest));
            dispatch(new Object[]{digest, input, offset, length}, -427042891, 427042891, offset);
            byte[] digestBytes = (byte[]) dispatch(new Object[]{digest, output}, -1877061387, 1877061394,
                    System.identityHashCode(digest));
            throw null;
        }
        dispatch(new Object[]{digest}, 1052130047, -1052130045, System.identityHashCode(digest));
        dispatch(new Object[]{digest, input, offset, length}, -427042891, 427042891, offset);
        return (byte[]) dispatch(new Object[]{digest, output}, -1877061387, 1877061394,
                System.identityHashCode(digest));
    }

    @Override
    public final int getDigestLength() {
        // Codes summing to 3 select the parity-driven length value.
        return ((Integer) dispatch(new Object[]{this}, -2118122480, 2118122483, System.identityHashCode(this))).intValue();
    }

    @Override
    public final byte[] digestBlock(int offset, int length, byte[] input, byte[] output) {
        // Codes summing to 1 run the whole reset, update and finish sequence over the given slice.
        return (byte[]) dispatch(new Object[]{this, input, offset, length, output}, 904458684, -904458683, offset);
    }

    @Override
    public final void close() {
        // Codes summing to 5 clear the buffered block words.
        dispatch(new Object[]{this}, 560666207, -560666202, System.identityHashCode(this));
    }
}
