/*
 * Declares the block-codec contract that subclasses fill in (transform, mixLong, checksum) and
 * supplies buffer helpers for copying, filling and padding lengths, plus a static factory that
 * hands out one of three shared instances. Each concrete method, the factory included, reads one
 * of the two static counters, adds a constant, stores the sum mod 128 in the other counter and
 * lets the sum's parity choose between two paths. Results can therefore depend on which calls ran
 * earlier, in any thread, on any subclass.
 */
package com.e.c.crypto;

import arith.Arith;

/**
 * Base for block codecs; {@link #create} picks one of the shared instances by mode.
 */
public abstract class BaseBlockCodec {
    /**
     * Static state shared by every instance and subclass; each helper here reads flowCounter or
     * flowSeed and writes a mod-128 value into the other.
     */
    public static int flowCounter;
    public static int flowSeed = 21;
    public static final CipherStream3 EMPTY_CIPHER = new CipherStream3(0);
    public static final ByteCodec2 DEFAULT_BLOCK = new ByteCodec2(0);
    public static final BlockCodec ZERO_BLOCK = new BlockCodec(0);

    public abstract int transform(int offset, int blockSize, byte[] input, byte[] output);

    /** Copies all of {@code input} into {@code output} starting at {@code offset}. */
    public void copyInto(int offset, byte[] input, byte[] output) {
        int i1 = flowCounter;
        // i2 is flowCounter + 111, since (a ^ b) + ((a & b) << 1) equals a + b; flowCounter 0
        // gives 111, which is odd, so the subtraction path below runs.
        int i2 = (i1 ^ 0x6f) + ((i1 & 0x6f) << 1);
        int i3 = i2 % 128;
        flowSeed = i3;
        int remaining;
        copy: {
            if (i2 % 2 == 0) {
                remaining = output.length / offset;
                if (remaining != 0) {
                    break copy;
                }
            } else {
                int length = output.length;
                int i5 = -offset;
                // remaining is output.length - offset, because (a | b) + (a & b) equals a + b; a
                // 16-byte output written at offset 4 leaves 12.
                remaining = (length | i5) + (length & i5);
                if (remaining != 0) {
                    break copy;
                }
            }
            // Reached only when remaining is zero: the method returns without copying and without
            // throwing, even for non-empty input.
            flowCounter = Arith.Mod.combine((i3 ^ 0x73 | i3 & 0x73) << 1, ~-(i3 & ~0x73 | ~i3 & 0x73), 1, 128);
            return;
        }
        // An offset past the end makes remaining negative and also throws, as does input longer
        // than the room left.
        if (remaining < input.length) {
            throw new BufferSizeException();
        }
        System.arraycopy(input, 0, output, offset, input.length);
        int i5 = flowCounter;
        int i6 = (i5 ^ 1) + ((i5 & 1) << 1);
        flowSeed = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 27 / 0;
        }
    }

    /** Fills all of {@code output} from {@code input[index..]}; {@code offset} must not be less than the output length. */
    public void fillFrom(int index, int offset, byte[] input, byte[] output) {
        int i2 = flowSeed + 47;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        // offset is only a capacity bound here; the copy always starts at output[0] and needs
        // output.length bytes of input from index.
        if (offset < output.length) {
            throw new BufferSizeException();
        }
        System.arraycopy(input, index, output, 0, output.length);
        flowSeed = (flowCounter + 1) % 128;
    }

    public abstract long mixLong(int index, long value);

    public abstract int checksum(byte[] data);

    /** Number of bytes needed to reach the next multiple of 16 (1 to 16). */
    public int blockLength(int increment) {
        int i1 = flowCounter;
        int i2 = (i1 ^ 0x13 | i1 & 0x13) << 1;
        int i3 = -(~i1 & 0x13 | i1 & ~0x13);
        // i4 is flowCounter + 19: i2 is 2(a | b), i3 is -(a ^ b), and 2(a | b) - (a ^ b) equals a
        // + b.
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        flowSeed = i4 % 128;
        // On the odd path, increment 20 gives 16 - 4 = 12, and an already aligned 32 gives a full
        // 16.
        return i4 % 2 == 0 ? 112 << (increment & 0x15) : 16 - (increment & 0xf);
    }

    /** Number of bytes needed to reach the next multiple of 8 (1 to 8). */
    public int offsetFor(int index) {
        int i1 = flowSeed;
        int i2 = i1 & 0x47;
        int i3 = i2 - ~(i1 ^ 0x47 | i2) - 1;
        flowCounter = i3 % 128;
        int i4;
        if (i3 % 2 != 0) {
            i4 = 59 / (index & 9);
        } else {
            int i5 = -(index & 7);
            int i6 = i5 & 8;
            int i7 = i5 | 8;
            // i4 is i5 + 8, that is 8 - (index & 7); index 13 gives 3 and index 16 gives 8.
            i4 = (i6 ^ i7) + ((i7 & i6) << 1);
        }
        return i4;
    }

    /** Returns the shared codec for the mode in {@code args[0]}. */
    public static BaseBlockCodec create(Object[] args) {
        int mode = ((Number) args[0]).intValue();
        int i = flowCounter;
        int i1 = i & 0x6b;
        int i2 = (i ^ 0x6b | i1) << 1;
        int i3 = -(~i1 & (i | 0x6b));
        int i4 = (i2 & i3) + (i2 | i3);
        int i5 = i4 % 128;
        flowSeed = i5;
        BaseBlockCodec codec;
        useDefault: {
            useZero: {
                // The parity of flowCounter + 107 picks the mask, 0x33 when even and 0xf when odd.
                // A masked 1 returns DEFAULT_BLOCK, a masked 4 returns ZERO_BLOCK, and anything
                // else falls through to EMPTY_CIPHER; every call returns the same shared object
                // for its case.
                if (i4 % 2 == 0) {
                    int i6 = mode & 0x33;
                    if (i6 == 1) {
                        break useDefault;
                    }
                    if (i6 == 4) {
                        break useZero;
                    }
                } else {
                    int i6 = mode & 0xf;
                    if (i6 == 1) {
                        break useDefault;
                    }
                    if (i6 == 4) {
                        break useZero;
                    }
                }
                codec = EMPTY_CIPHER;
                int i6 = i5 & 0x57;
                int i7 = (i5 ^ 0x57 | i6) << 1;
                int i8 = -(~i6 & (i5 | 0x57));
                int i9 = ((i7 | i8) << 1) - (i7 ^ i8);
                flowCounter = i9 % 128;
                if (i9 % 2 != 0) {
                    throw null;
                }
                return codec;
            }
            codec = ZERO_BLOCK;
            int i6 = i & 0x45;
            int i7 = i ^ 0x45 | i6;
            int i8 = (i6 & i7) + (i7 | i6);
            flowSeed = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 37 / 0;
            }
            return codec;
        }
        codec = DEFAULT_BLOCK;
        int i6 = i5 & 0x3d;
        int i7 = (~i6 & (i5 | 0x3d)) - ~-(-(i6 << 1)) - 1;
        flowCounter = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        return codec;
    }
}
