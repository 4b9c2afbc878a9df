/*
 * Implements the codec interface by sending every public method through one static dispatcher,
 * which picks an operation from the sum of the two integer keys each caller passes. Sealing always
 * throws UnsupportedOperationException. Wrapping returns the codec itself, but only for null
 * associated data. Decoding passes the input and engine to the delegate cipher's dispatcher and
 * turns the returned long into bytes through LongBytes. Closing forwards the delegate to that same
 * cipher dispatcher, and both fields are read without null checks.
 */
package com.e.c.crypto;

public final class ByteCodec3 implements Codec2 {
    /**
     * Passed as the third cipher argument during decode; public and mutable, so any caller can
     * replace it.
     */
    public BaseBlockCodec engine;
    /**
     * Cipher that decode and close hand to AesBlockCipher's dispatcher; its identity hash is that
     * call's seed.
     */
    public AesBlockCipher delegate;

    @Override
    public byte[] seal(byte[] input) {
        // The keys sum to 1, the operation that always throws, so seal never returns.
        return (byte[]) ByteCodec3.dispatch(new Object[]{this, input}, 263487742, -263487741, System.identityHashCode(this));
    }

    public static Object dispatch(Object[] args, int selector, int complement, int seed) {
        // Derives the operation number from the three key values
        int notSeed = ~seed;
        int mixed = ~selector | notSeed;
        // The weighted bitwise terms cancel bit by bit, so operation always equals selector +
        // complement, whatever the seed; checking all eight bit patterns of selector, complement
        // and seed confirms this. For example, decode passes -1270791297 and 1270791299, giving 2.
        int operation = (~(selector | seed) | ~(~complement | selector) | ~(complement | mixed)) * 369
                + ((~mixed | complement) * -369 + ((selector | complement | notSeed) * -369 + (complement * 370 + selector * 370)));
        // The casts run first, so wrong argument types surface as ClassCastException before the
        // unsupported-operation error.
        if (operation == 1) {
            ByteCodec3 codec = (ByteCodec3) args[0];
            byte[] input = (byte[]) args[1];
            throw new UnsupportedOperationException();
        }
        Object result = null;
        // Operations other than 1, 2 and 3, such as wrap's 0, return the codec when the second
        // argument is null and throw otherwise; operation 3 leaves result null.
        if (operation != 2) {
            if (operation != 3) {
                result = (ByteCodec3) args[0];
                if ((byte[]) args[1] != null) {
                    throw new UnsupportedOperationException();
                }
            } else {
                // Close passes a one-element array, so this branch reads only args[0].
                Object[] closeArgs = new Object[1];
                // The delegate is stored and hashed for the seed in one expression; these keys sum
                // to 0.
                AesBlockCipher.processBlock(closeArgs,
                        1920712610, -1920712610,
                        System.identityHashCode(closeArgs[0] = ((ByteCodec3) args[0]).delegate));
            }
        } else {
            ByteCodec3 codec = (ByteCodec3) args[0];
            byte[] input = (byte[]) args[1];
            // Every mask below depends only on this identity hash and fixed constants, so the
            // branch taken is fixed for a given codec object.
            int hash = System.identityHashCode(codec);
            int andMask = 0xf5aff9e8 & hash;
            int xorMask = ~andMask & (0xf5aff9e8 | hash);
            int notHash = ~hash;
            int orMask = andMask & xorMask | xorMask ^ andMask;
            int notOrMask = ~orMask;
            int clearedOrMask = (orMask | notOrMask) & notOrMask;
            int scaledLow = (clearedOrMask & 0x400405 | 0x400405 ^ clearedOrMask) * 576;
            int offsetLow = (0x2a30aa24 ^ scaledLow) + ((scaledLow & 0x2a30aa24) << 1);
            int notHashOrMask = notHash & 0xf5aff9e8 | 0xf5aff9e8 ^ notHash;
            int andHigh = notHashOrMask & 0x10c5b50d;
            int orHigh = (notHashOrMask | 0x10c5b50d) & ~andHigh | andHigh;
            int notOrHigh = ~orHigh;
            int clearedOrHigh = (orHigh | notOrHigh) & notOrHigh;
            int xorHigh = ~clearedOrHigh & 0x1085b108 | 0xef7a4ef7 & clearedOrHigh;
            int maskedHigh = clearedOrHigh & 0x1085b108;
            int scaledHigh = -(-((maskedHigh & xorHigh | xorHigh ^ maskedHigh) * 576));
            int carry = offsetLow & scaledHigh;
            int leftSide = carry + (scaledHigh ^ offsetLow | carry) - 1878455488;
            // Same object, so hash2 equals hash; this second chain builds the comparison's right
            // side.
            int hash2 = System.identityHashCode(codec);
            int notHash2 = ~hash2;
            int keptNotHash2 = notHash2 & (notHash2 | hash2);
            int orLow2 = keptNotHash2 & 0xf0f17e50 | 0xf0f17e50 ^ keptNotHash2;
            int andLow2 = orLow2 & 0x294709dc;
            int orMid2 = (orLow2 | 0x294709dc) & ~andLow2 | andLow2;
            int notOrMid2 = ~orMid2;
            int scaledMid2 = -(-(((orMid2 | notOrMid2) & notOrMid2) * 130));
            int sumMid2 = ((0xe7a064b1 | scaledMid2) << 1) - (scaledMid2 ^ 0xe7a064b1);
            int offsetMid2 = ((sumMid2 | 0xdf5ddc75) << 1) - (0xdf5ddc75 ^ sumMid2) - 1;
            int andHigh2 = 0xf9f77fdc & hash2;
            int notOrHigh2 = ~((hash2 | 0xf9f77fdc) & ~andHigh2 | andHigh2);
            int scaledHigh2 = -~((notOrHigh2 & 0x20410850 | (~notOrHigh2 & 0x20410850 | 0xdfbef7af & notOrHigh2)) * 130);
            // Both branches make the same calls; the first one ends by throwing
            if (leftSide > ((offsetMid2 | scaledHigh2) << 1) - (scaledHigh2 ^ offsetMid2) - 1) {
                Object[] longArgs = new Object[1];
                Object[] cipherArgs = new Object[3];
                AesBlockCipher cipher = (AesBlockCipher) (cipherArgs[0] = codec.delegate);
                cipherArgs[1] = input;
                cipherArgs[2] = codec.engine;
                // The cipher dispatcher's result is cast to Long; these keys sum to 1, and
                // LongBytes's keys sum to 14.
                longArgs[0] = ((Long) AesBlockCipher.processBlock(cipherArgs,
                        1093165021, -1093165020, System.identityHashCode(cipher))).longValue();
                byte[] discarded = (byte[]) LongBytes.dispatch(longArgs,
                        -508297649, 508297663, (int) System.currentTimeMillis());
                // throw null raises NullPointerException, discarding the bytes just computed.
                throw null;
            }
            Object[] longArgs = new Object[1];
            Object[] cipherArgs = new Object[3];
            AesBlockCipher cipher = (AesBlockCipher) (cipherArgs[0] = codec.delegate);
            cipherArgs[1] = input;
            cipherArgs[2] = codec.engine;
            longArgs[0] = ((Long) AesBlockCipher.processBlock(cipherArgs,
                    1093165021, -1093165020, System.identityHashCode(cipher))).longValue();
            result = (byte[]) LongBytes.dispatch(longArgs,
                    -508297649, 508297663, (int) System.currentTimeMillis());
        }
        return result;
    }

    @Override
    public byte[] decode(byte[] input) {
        // The keys sum to 2, the decoding branch.
        return (byte[]) ByteCodec3.dispatch(new Object[]{this, input}, -1270791297, 1270791299, System.identityHashCode(this));
    }
    @Override
    public Codec2 wrap(byte[] aad) {
        // The keys sum to 0: wrap(null) returns this, and any non-null aad throws.
        return (Codec2) ByteCodec3.dispatch(new Object[]{this, aad}, -792816032, 792816032, System.identityHashCode(this));
    }

    @Override
    public void close() {
        // The keys sum to 3; the dispatcher's null result is ignored.
        ByteCodec3.dispatch(new Object[]{this}, 945998789, -945998786, System.identityHashCode(this));
    }
}
